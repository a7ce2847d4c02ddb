/*
 * Runs one screen for both account registration and password reset, picked by the "reg" int extra:
 * 1 means register, and any other value, including the default 0, takes the reset path for the
 * action button. The user first enters a phone number and taps verify. The user API reports
 * whether that number is registered. If the answer fits the mode, the form switches to its second
 * container and an SMS code is sent, which also starts a 60-second countdown on the resend button.
 * The action button then checks the code and password, sends the password as an uppercase MD5 hex
 * string, and closes the screen on success. The mode field is shared by the click handlers and the
 * async callbacks.
 */
package com.valrira.iot.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.valrira.iot.model.Sms;
import com.valrira.iot.model.User;

import app.device.ApiClient;

import callback.ApiCallback;

import ui.binding.LinearButtonsBinding;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.StringUtils;

import java.util.Locale;

public final class PwdActivity extends AppCompatActivity {

    private LinearButtonsBinding binding;

    /**
     * Read once in initView. Both the SMS code type and the choice between submitRegister and
     * submitResetPassword depend on it.
     */
    private int mode;

    /**
     * Shared by every code request and locks buttonOne for 60 seconds, ticking once per second. It
     * is cancelled in onDestroy so that no tick touches the binding after the screen is gone.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000L, 1000L) {
        @Override
        public void onFinish() {
            binding.buttonOne.setEnabled(true);
            binding.buttonOne.setText("重新获取");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            binding.buttonOne.setEnabled(false);
            // Integer division truncates, so 59400 ms left shows "59s".
            binding.buttonOne.setText(String.valueOf(millisUntilFinished / 1000) + "s");
        }
    };
    /**
     * Takes the phone number from fieldTwo and asks the gateway to send a code of a type that
     * matches the mode. NoopSmsCallback discards the reply, so the countdown is the only feedback.
     */
    private void sendSmsCode() {
        String type = mode == 1 ? "register_code" : "reset_password_code";
        // The timer starts before the request is sent, so the button is disabled whatever the
        // server answers.
        countDownTimer.start();
        ApiClient.Companion.getInstance().request(this, ApiClient.Companion.getInstance().getGateApi().sendSms(new Sms(String.valueOf(binding.fieldTwo.getText()), type)), new NoopSmsCallback());
    }

    private void initView() {
        // Missing extra gives 0, which is the reset mode.
        mode = getIntent().getIntExtra("reg", 0);
        if (mode == 1) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle("用户注册");
            }
            binding.buttonTwo.setText("立即注册");
        } else {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle("密码重置");
            }
            binding.buttonTwo.setText("确认重置");
        }
        PwdActivity activity = this;
        // The static handlers receive the activity explicitly; the clicked view is passed but
        // unused.
        binding.buttonOne.setOnClickListener(it-> onSendCodeClick(activity, it));
        binding.buttonThree.setOnClickListener(it-> onVerifyClick(activity, it));
        binding.buttonTwo.setOnClickListener(it-> onActionClick(activity, it));
    }

    private static final void onSendCodeClick(PwdActivity activity, View it) {
        activity.sendSmsCode();
    }

    private static final void onVerifyClick(PwdActivity activity, View it) {
        activity.checkMobileExists();
    }

    private static final void onActionClick(PwdActivity activity, View it) {
        if (activity.mode == 1) {
            activity.submitRegister();
        } else {
            activity.submitResetPassword();
        }
    }

    private void checkMobileExists() {
        // The number format is checked locally first, so no request is made for a malformed number
        // and the error is shown on the field.
        if (!RegexUtils.isMobileExact(String.valueOf(this.binding.fieldTwo.getText()))) {
            this.binding.fieldTwo.setError("请输入有效手机号码");
        } else {
            ApiClient.Companion.getInstance().request(this, ApiClient.Companion.getInstance().getUserApi().checkMobile(String.valueOf(binding.fieldTwo.getText())), new ApiCallback<Boolean>() {
                @Override
                public void onError(int code, String msg) {
                }

                @Override
                public void onSuccess(Boolean resp) {
                    // Registering needs an unknown number, resetting needs a known one
                    if (resp && mode == 1) {
                        ToastUtils.showShort("手机号码已注册");
                    } else if (!resp && mode == 0) {
                        ToastUtils.showShort("手机号码不存在");
                    } else {
                        // Hides the phone-entry step and reveals the code and password step, then
                        // sends the first code automatically.
                        binding.containerOne.setVisibility(View.GONE);
                        binding.containerTwo.setVisibility(View.VISIBLE);
                        sendSmsCode();
                    }
                }
            });
        }
    }

    /**
     * Collects phone, SMS code and password from the three fields. It stops at the first empty one
     * and marks that field with an error instead of calling the server.
     */
    private void submitRegister() {
        User req = new User();
        req.setMobile(String.valueOf(this.binding.fieldTwo.getText()));
        // Registration sends the code as smsCaptcha, while reset sends it through setCode.
        req.setSmsCaptcha(String.valueOf(this.binding.fieldOne.getText()));
        if (StringUtils.isEmpty(req.getSmsCaptcha())) {
            this.binding.fieldOne.setError("请输入验证码");
        } else {
            if (StringUtils.isEmpty(String.valueOf(binding.fieldThree.getText()))) {
                this.binding.fieldThree.setError("请输入登录密码");
            } else {
                String passwordMd5 = EncryptUtils.encryptMD5ToString(String.valueOf(this.binding.fieldThree.getText()));
                // Locale.ROOT keeps the uppercase conversion independent of the device language,
                // so the same password always yields the same hex string.
                String password = passwordMd5.toUpperCase(Locale.ROOT);
                req.setPassword(password);
                ApiClient.Companion.getInstance().request(this, ApiClient.Companion.getInstance().getUserApi().register(req), new ApiCallback<User>() {
                    @Override
                    public void onError(int code, String msg) {

                    }

                    @Override
                    public void onSuccess(User resp) {
                        // Success simply closes the screen and returns to the one that started it.
                        finish();
                    }
                });
            }
        }
    }

    /**
     * Same validation order as registration: code first, then password. On success a toast is
     * shown before the screen closes.
     */
    private void submitResetPassword() {
        User req = new User();
        req.setMobile(String.valueOf(this.binding.fieldTwo.getText()));
        req.setCode(String.valueOf(this.binding.fieldOne.getText()));
        if (StringUtils.isEmpty(req.getCode())) {
            this.binding.fieldOne.setError("请输入手机验证码");
        } else if (StringUtils.isEmpty(String.valueOf(this.binding.fieldThree.getText()))) {
            binding.fieldThree.setError("请输入登录密码");
        } else {
            String passwordMd5 = EncryptUtils.encryptMD5ToString(String.valueOf(this.binding.fieldThree.getText()));
            String password = passwordMd5.toUpperCase(Locale.ROOT);
            req.setPassword(password);
            ApiClient.Companion.getInstance().request(this, ApiClient.Companion.getInstance().getUserApi().resetPassword(req), new ApiCallback<Boolean>() {
                @Override
                public void onError(int code, String msg) {
                }

                @Override
                public void onSuccess(Boolean resp) {
                    ToastUtils.showShort("修改成功");
                    finish();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = LinearButtonsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        this.initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks that would otherwise update buttonOne after destruction.
        countDownTimer.cancel();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // The action bar's up arrow, enabled in onCreate, behaves like the back key.
            case android.R.id.home:
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
