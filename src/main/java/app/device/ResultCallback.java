/*
 * Turns a Retrofit result wrapped in RestVo into a call on the app's ApiCallback, showing a toast
 * for most failures. Transport failures and non-2xx HTTP responses both report code 404 with the
 * fixed network-error message. A 2xx body is then sorted by its own code field: 200 passes the
 * result to onSuccess, 401 logs the user out unless the context is the login screen, and any other
 * code goes to onError with the body's message.
 */
package app.device;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.ToastUtils;
import com.valrira.iot.activity.LoginActivity;
import com.valrira.iot.model.RestVo;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import callback.ApiCallback;

public final class ResultCallback implements Callback {

    final ApiCallback callback;
    final Context context;

    @Override
    public void onFailure(Call invocation, Throwable throwable) {
        ToastUtils.showShort("网络异常，请检查网络设置");
        this.callback.onError(404, "网络异常，请检查网络设置");
    }

    @Override
    public void onResponse(Call invocation, Response response) {
        // isSuccessful means an HTTP status from 200 to 299; the body's code field is a separate
        // application status checked below.
        if (response.isSuccessful()) {
            RestVo body = (RestVo) response.body();
            // A 2xx response with an empty body throws NullPointerException here rather than
            // reaching the callback.
            Objects.requireNonNull(body);
            int code = body.getCode();
            if (code != 200) {
                if (code != 401) {
                    if (code != 500) {
                        ApiCallback callback = this.callback;
                        int errorCode = body.getCode();
                        String msg = body.getMsg();
                        Objects.requireNonNull(msg);
                        callback.onError(errorCode, msg);
                        String toastMsg = body.getMsg();
                        Objects.requireNonNull(toastMsg);
                        ToastUtils.showShort(toastMsg);
                        return;
                    }
                    ApiCallback callback = this.callback;
                    int errorCode = body.getCode();
                    String msg = body.getMsg();
                    Objects.requireNonNull(msg);
                    callback.onError(errorCode, msg);
                    String toastMsg = body.getMsg();
                    Objects.requireNonNull(toastMsg);
                    ToastUtils.showShort(toastMsg);
                    return;
                }
                // Session expired: send the user back to the login screen unless already there.
                Context context = this.context;
                // On the login screen a 401 is passed to the caller as an ordinary error, with no
                // toast or redirect.
                if (!(context instanceof LoginActivity)) {
                    String msg = body.getMsg();
                    Objects.requireNonNull(msg);
                    ToastUtils.showShort(msg);
                    // Clears the device's push alias before returning to login; 1 is the sequence
                    // number passed to JPush.
                    JPushInterface.deleteAlias(this.context.getApplicationContext(), 1);
                    Intent intent = new Intent(this.context, LoginActivity.class);
                    intent.putExtra("logout", true);
                    // NEW_TASK allows starting from a non-activity context, and CLEAR_TOP finishes
                    // activities above an existing LoginActivity. On this path the callback gets
                    // neither onSuccess nor onError.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    this.context.startActivity(intent);
                    return;
                }
                ApiCallback callback = this.callback;
                int errorCode = body.getCode();
                String msg = body.getMsg();
                Objects.requireNonNull(msg);
                callback.onError(errorCode, msg);
                return;
            }
            this.callback.onSuccess(body.getResult());
            return;
        }
        ToastUtils.showShort("网络异常，请检查网络设置");
        this.callback.onError(404, "网络异常，请检查网络设置");
    }

    ResultCallback(ApiCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }
}
