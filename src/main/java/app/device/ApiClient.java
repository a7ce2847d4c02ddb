package app.device;

import android.content.Context;

import com.valrira.iot.model.RestVo;

import util.DeviceInfo;
import util.KeyValueStore;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import k8.u_2;

import l8.i_2;

import api.GateApi;
import api.MessageApi;
import api.UserApi;
import api.WalletApi;

import callback.ApiCallback;

import q7.a0_2;
import q7.d0_2;
import q7.g0_2;
import q7.i0_2;
import q7.y_2;

public final class ApiClient {
    public static final Holder Companion = new Holder();
    /**
     * Volatile so the double-checked lock in Holder never hands another thread a partly
     * constructed client.
     */
    private static volatile ApiClient instance;
    public GateApi gateApi;
    public MessageApi messageApi;
    public UserApi userApi;
    public WalletApi walletApi;

    public static final class Holder {
        private Holder() {
        }

        // Lazily creates the shared client with double-checked locking.
        public final ApiClient getInstance() {
            if (ApiClient.getInstance() == null) {
                synchronized (ApiClient.class) {
                    if (ApiClient.getInstance() == null) {
                        Holder holder = ApiClient.Companion;
                        ApiClient.setInstance(new ApiClient());
                    }
                }
            }
            ApiClient instance = ApiClient.getInstance();
            // Holder never calls init(), so the returned client may still have no service proxies.
            Objects.requireNonNull(instance);
            return instance;
        }
    }

    // Appends the auth token and device/platform identifiers as query parameters to every request.
    public final class AuthInterceptor implements a0_2 {
        public AuthInterceptor() {
        }

        @Override
        public i0_2 intercept(a0_2.a_2 chain) throws IOException {
            g0_2 request = chain.S();
            // The token is read on every request, so a new login takes effect without rebuilding
            // the client; pk and pt are fixed.
            y_2 url = request.d().f().g("ak", KeyValueStore.getInstance().getString("token")).g("dk", DeviceInfo.getDeviceId()).g("pk", "iot").g("pt", "android").e();
            i0_2 response = chain.a(request.g().h(url).b());
            return response;
        }
    }

    // Forwards the request unchanged.
    public final class PassthroughInterceptor implements a0_2 {
        public PassthroughInterceptor() {
        }

        @Override
        public i0_2 intercept(a0_2.a_2 chain) throws IOException {
            i0_2 response = chain.a(chain.S());
            return response;
        }
    }

    static {
        Charset.forName("UTF-8");
    }

    private ApiClient() {
    }

    public static final ApiClient getInstance() {
        return instance;
    }

    public static final void setInstance(ApiClient apiClient) {
        instance = apiClient;
    }

    private final u_2 createRetrofit() {
        TimeUnit timeUnit = TimeUnit.SECONDS;
        // Timeouts of 10, 10 and 30 seconds; both interceptors are attached to the one client
        // shared by all four APIs.
        d0_2 client = new d0_2.b_2().e(10L, timeUnit).m(10L, timeUnit).k(30L, timeUnit).a(new PassthroughInterceptor()).b(new AuthInterceptor()).c();
        u_2 retrofit = new u_2.b_2().g(client).c("https://api.service.example").b(m8.a_2.f()).a(i_2.d()).e();
        return retrofit;
    }

    public final GateApi getGateApi() {
        return this.gateApi;
    }

    public final MessageApi getMessageApi() {
        return this.messageApi;
    }

    public final UserApi getUserApi() {
        return this.userApi;
    }

    public final WalletApi getWalletApi() {
        return this.walletApi;
    }

    /**
     * Must run before the get*Api getters are used, which return null until then; each call builds
     * a new client and replaces all four proxies.
     */
    public final void init() {
        u_2 retrofit = createRetrofit();
        Object gate = retrofit.b(GateApi.class);
        setGateApi((GateApi) gate);
        Object user = retrofit.b(UserApi.class);
        setUserApi((UserApi) user);
        Object wallet = retrofit.b(WalletApi.class);
        setWalletApi((WalletApi) wallet);
        Object message = retrofit.b(MessageApi.class);
        setMessageApi((MessageApi) message);
    }

    /**
     * The context is kept for the 401 handling in ResultCallback, which opens the login screen
     * from it.
     */
    public final <T> void request(Context context, k8.b_2<RestVo<T>> response, ApiCallback<T> callback) {
        response.W(new ResultCallback(callback, context));
    }

    public final void setGateApi(GateApi gateApi) {
        this.gateApi = gateApi;
    }

    public final void setMessageApi(MessageApi messageApi) {
        this.messageApi = messageApi;
    }

    public final void setUserApi(UserApi userApi) {
        this.userApi = userApi;
    }

    public final void setWalletApi(WalletApi walletApi) {
        this.walletApi = walletApi;
    }
}
