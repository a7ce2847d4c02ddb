/*
 * Collects a mobile number and password, validates them and logs in through the user API. On
 * success it saves the returned token, turns on the "alarm" flag, opens the main screen and
 * registers a push alias from the user id. The clickable labels lead to registration and password
 * screens, which are the same PwdActivity told apart by a "reg" extra, and to web pages for the
 * terms and privacy policy. Listeners are attached in onCreate after the binding is inflated,
 * because every handler goes through that binding.
 */
package com.valrira.iot.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.valrira.iot.model.User;

import callback.ApiCallback;

import app.device.ApiClient;

import util.KeyValueStore;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.StringUtils;

import java.util.Locale;
import java.util.Objects;

import ui.binding.LinearFormBinding;

public final class LoginActivity extends AppCompatActivity {
    private LinearFormBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = LinearFormBinding.inflate(getLayoutInflater());
        this.setContentView(this.binding.getRoot());
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        // This must follow inflate, since bindListeners dereferences the binding fields.
        this.bindListeners();
    }

    private final void bindListeners() {
        this.binding.button.setOnClickListener((v) -> onLoginClick(this, v));
        this.binding.labelThree.setOnClickListener((v) -> onRegisterClick(this, v));
        this.binding.labelOne.setOnClickListener((v) -> onForgotPasswordClick(v));
        this.binding.labelFour.setOnClickListener((v) -> onUserAgreementClick(this, v));
        this.binding.labelTwo.setOnClickListener((v) -> onPrivacyPolicyClick(this, v));
    }

    private static final void onLoginClick(LoginActivity activity, View it) {
        activity.login();
    }

    private static final void onRegisterClick(LoginActivity activity, View it) {
        Intent intent = new Intent(activity, PwdActivity.class);
        // A "reg" extra of 1 marks the registration path; the forgot-password label starts the
        // same activity without the extra.
        intent.putExtra("reg", 1);
        ActivityUtils.startActivity(intent);
    }

    private static final void onForgotPasswordClick(View it) {
        ActivityUtils.startActivity(PwdActivity.class);
    }

    private static final void onUserAgreementClick(LoginActivity activity, View it) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", "https://vendor.example/iot/terms.html");
        ActivityUtils.startActivity(intent);
    }

    private static final void onPrivacyPolicyClick(LoginActivity activity, View it) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", "https://vendor.example/iot/privacy.html");
        ActivityUtils.startActivity(intent);
    }

    private final void login() {
        // Checks run in order and stop at the first failure: agreement checkbox, then mobile
        // format, then a non-empty password. Each failure shows a toast or a field error and sends
        // no request.
        if (!this.binding.checkBox.isChecked()) {
            ToastUtils.showShort("请先钩选同意后再进行登录");
        } else {
            User user = new User();
            // String.valueOf turns a null text into the literal "null", which fails the mobile
            // check instead of throwing.
            user.setMobile(String.valueOf(this.binding.firstEdit.getText()));
            if (!RegexUtils.isMobileExact(user.getMobile())) {
                this.binding.firstEdit.setError("请输入有效手机号码");
                return;
            }

            // isEmpty only rejects an empty string, so a password made only of spaces passes and
            // is hashed.
            if (StringUtils.isEmpty(String.valueOf(this.binding.secondEdit.getText()))) {
                this.binding.secondEdit.setError("请输入登录密码");
            } else {
                CharSequence passwordText = this.binding.secondEdit.getText();
                // The password is sent as its upper-case MD5 hash
                String md5 = EncryptUtils.encryptMD5ToString(String.valueOf(passwordText));
                // The MD5 digest is 32 hex characters; upper-casing raises a–f to A–F, and
                // Locale.ROOT keeps the result the same on every device locale.
                String password = md5.toUpperCase(Locale.ROOT);
                user.setPassword(password);
                ApiClient.Companion companion = ApiClient.Companion;
                companion.getInstance().request(this, companion.getInstance().getUserApi().login(user), new ApiCallback<User>() {
                    @Override
                    public void onSuccess(User data) {
                        // If the response has no token, requireNonNull throws before anything is
                        // saved or any screen opens.
                        KeyValueStore.getInstance().putString("token", Objects.requireNonNull(data.getToken()));
                        // The "alarm" flag is set to true on every successful login.
                        KeyValueStore.getInstance().putBoolean("alarm", true, true);
                        ActivityUtils.startActivity(MainActivity.class);
                        // The 1 is JPush's sequence number, echoed back in its alias callback; the
                        // alias is the user id returned by the server.
                        JPushInterface.setAlias(LoginActivity.this.getApplicationContext(), 1, data.getId());
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // On any error only the password field is cleared; the mobile number stays
                        // for another try.
                        LoginActivity.this.binding.secondEdit.setText(null);
                    }
                });
            }
        }
    }
}
