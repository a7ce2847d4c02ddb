/*
 * Builds one shared Retrofit client whose service proxies the app uses to call the backend, and
 * routes every enqueued call through ResultCallback. Companion.getInstance creates the singleton
 * lazily; init then builds an OkHttp client with both interceptors, creates Retrofit and fills the
 * four service fields, so the getters return null until init has run. request enqueues a call
 * whose body is wrapped in RestVo and hands the outcome to an ApiCallback on the main thread.
 */
package app.device;

import android.content.Context;

import com.valrira.iot.model.RestVo;

import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.DeviceUtils;

import util.KeyValueStore;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import api.GateApi;
import api.MessageApi;
import api.UserApi;
import api.WalletApi;

import callback.ApiCallback;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class ApiClient {
    public static final Companion Companion = new Companion();
    /**
     * Volatile so the double-checked lock in Companion never hands another thread a partly
     * constructed client.
     */
    private static volatile ApiClient instance;
    public GateApi gateApi;
    public MessageApi messageApi;
    public UserApi userApi;
    public WalletApi walletApi;

    public static final class Companion {
        private Companion() {
        }

        // Lazily creates the shared client with double-checked locking.
        public final ApiClient getInstance() {
            // The unlocked check skips the lock once a client exists; the second check inside the
            // lock stops two racing threads from each building one.
            if (ApiClient.getInstance() == null) {
                synchronized (ApiClient.class) {
                    if (ApiClient.getInstance() == null) {
                        ApiClient.setInstance(new ApiClient());
                    }
                }
            }
            ApiClient instance = ApiClient.getInstance();
            // Companion never calls init(), so the returned client may still have no service proxies.
            Objects.requireNonNull(instance);
            return instance;
        }
    }

    // Appends the auth token and device/platform identifiers as query parameters to every request.
    public final class AuthInterceptor implements Interceptor {
        public AuthInterceptor() {
        }

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            // The URL is rebuilt from the original, so existing query parameters are kept and the
            // four new ones are added. The token is read from KeyValueStore on every request, so a
            // new login applies to the next call without rebuilding the client.
            HttpUrl url = request.url().newBuilder().addQueryParameter("ak", KeyValueStore.getInstance().getString("token")).addQueryParameter("dk", DeviceUtils.getAndroidID()).addQueryParameter("pk", "iot").addQueryParameter("pt", "android").build();
            Response response = chain.proceed(request.newBuilder().url(url).build());
            return response;
        }
    }

    // Forwards the request unchanged.
    public final class PassthroughInterceptor implements Interceptor {
        public PassthroughInterceptor() {
        }

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Response response = chain.proceed(chain.request());
            return response;
        }
    }

    static {
        Charset.forName("UTF-8");
    }

    private ApiClient() {
    }

    /**
     * Raw accessor: null until Companion.getInstance or setInstance stores a client; setInstance
     * replaces it without taking the lock.
     */
    public static final ApiClient getInstance() {
        return instance;
    }

    public static final void setInstance(ApiClient apiClient) {
        instance = apiClient;
    }

    /**
     * Each call builds a new OkHttpClient and Retrofit. The scalars converter is registered first,
     * so String and primitive types are read as plain text and other types go to Gson.
     */
    private final Retrofit createRetrofit() {
        TimeUnit timeUnit = TimeUnit.SECONDS;
        // The auth interceptor is a network interceptor, so it runs for each network request
        // including redirects, while the passthrough one runs once per call at application level.
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10L, timeUnit).readTimeout(10L, timeUnit).writeTimeout(30L, timeUnit).addInterceptor(new PassthroughInterceptor()).addNetworkInterceptor(new AuthInterceptor()).build();
        // The base URL can be pointed elsewhere (the stand-in server) with -Diot.api.url; answers are
        // handed to the callbacks on the main thread.
        Retrofit retrofit = new Retrofit.Builder().client(client).baseUrl(System.getProperty("iot.api.url", "https://api.service.example")).callbackExecutor(new Handler(Looper.getMainLooper())::post).addConverterFactory(ScalarsConverterFactory.create()).addConverterFactory(GsonConverterFactory.create()).build();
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
     * Must run before any getter is used; all four proxies come from one Retrofit instance and
     * share its client, interceptors and main-thread executor.
     */
    public final void init() {
        Retrofit retrofit = createRetrofit();
        setGateApi(retrofit.create(GateApi.class));
        setUserApi(retrofit.create(UserApi.class));
        setWalletApi(retrofit.create(WalletApi.class));
        setMessageApi(retrofit.create(MessageApi.class));
    }

    /**
     * Enqueue runs the call off the main thread, and ResultCallback is invoked through the
     * main-thread executor, so callbacks may touch the UI. The context decides the 401 handling.
     */
    public final <T> void request(Context context, Call<RestVo<T>> response, ApiCallback<T> callback) {
        response.enqueue(new ResultCallback(callback, context));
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
