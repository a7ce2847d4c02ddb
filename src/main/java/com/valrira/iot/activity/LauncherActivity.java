/*
 * Shows the splash screen and then routes the user. If the "appIntro" flag is unset or false, the
 * intro screen opens at once. Otherwise, after a three-second delay, the main screen opens when a
 * stored token passes server verification, and login opens when there is no token or verification
 * fails. The delayed jump is one Runnable, posted on a Handler built in the constructor and
 * removed in onDestroy, so leaving the splash early cancels navigation.
 */
package com.valrira.iot.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ActivityUtils;

import callback.ApiCallback;

import app.device.ApiClient;

import util.KeyValueStore;
import com.blankj.utilcode.util.StringUtils;
import androidx.core.view.WindowCompat;

import ui.binding.FrameRootBinding;

public final class LauncherActivity extends AppCompatActivity {
    private final Handler handler;
    private final Runnable jumpRunnable;
    private FrameRootBinding binding;

    public LauncherActivity() {
        // Activities are constructed on the main thread, so the handler normally posts there; with
        // no looper the handler is null and no delayed jump is ever scheduled.
        Looper looper = Looper.myLooper();
        this.handler = looper == null ? null : new Handler(looper);
        LauncherActivity activity = this;
        // A single Runnable instance is kept so the exact object posted in onCreate can be removed
        // in onDestroy.
        this.jumpRunnable = () -> navigateNext(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This is called before super.onCreate so the content is laid out behind the system bars.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        super.onCreate(savedInstanceState);
        this.binding = FrameRootBinding.inflate(getLayoutInflater());
        this.setContentView(this.binding.getRoot());
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        if (!KeyValueStore.getInstance().getBoolean("appIntro", false)) {
            ActivityUtils.startActivity(MyAppIntro.class);
            // Finishing here keeps the splash out of the back stack, and no delayed jump is posted
            // on this path.
            this.finish();
        } else if (this.handler != null) {
            // Keep the splash screen for three seconds before moving on
            this.handler.postDelayed(this.jumpRunnable, 3000L);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.handler != null) {
            // Without this removal, navigateNext could still start another screen after the splash
            // has been destroyed.
            this.handler.removeCallbacks(this.jumpRunnable);
        }

    }

    private static final void navigateNext(LauncherActivity activity) {
        // A stored token is checked with the server; without one the user has to log in
        if (!StringUtils.isEmpty(KeyValueStore.getInstance().getString("token"))) {
            ApiClient.Companion companion = ApiClient.Companion;
            // Both outcomes finish the splash; any error code, not only a rejected token, sends
            // the user to login.
            companion.getInstance().request(activity, companion.getInstance().getUserApi().verifyToken(), new ApiCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    ActivityUtils.startActivity(MainActivity.class);
                    activity.finish();
                }

                @Override
                public void onError(int code, String msg) {
                    ActivityUtils.startActivity(LoginActivity.class);
                    activity.finish();
                }
            });
        } else {
            ActivityUtils.startActivity(LoginActivity.class);
            activity.finish();
        }

    }
}
