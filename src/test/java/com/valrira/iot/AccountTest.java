/*
 * Drives the login, registration, password-reset, password-change and session-expiry screens in
 * Robolectric against the test REST server. Each test checks what the screen shows, what it stores
 * and which screen it starts next. Flows that need an existing account create it with signUp and
 * then remove the stored token with a blocking commit, so the screen starts logged out. Answers
 * that come back on the server's threads are waited for with await.
 */
package com.valrira.iot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import cn.jpush.android.api.JPushInterface;

import com.valrira.iot.activity.ChangePwdActivity;
import com.valrira.iot.activity.LoginActivity;
import com.valrira.iot.activity.MainActivity;
import com.valrira.iot.activity.PwdActivity;
import com.valrira.iot.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.device.ApiClient;
import callback.ApiCallback;
import util.KeyValueStore;

public class AccountTest extends AppTestCase {
    private static void type(AppCompatActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static CharSequence error(AppCompatActivity activity, int id) {
        return ((EditText) activity.findViewById(id)).getError();
    }

    private static void click(AppCompatActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs everything the click posted to the main looper, so a local validation error or
        // toast is already visible when the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a fresh login screen each time through create, start and resume. It fills both fields
     * and the agreement box, then presses login, and returns the screen so its field errors can be
     * read.
     */
    private static LoginActivity fillLogin(String mobile, String password, boolean agreed) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_mobile, mobile);
        type(login, R.id.et_password, password);
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(agreed);
        click(login, R.id.btn_login);
        return login;
    }

    @Test
    public void loginChecksTheFormBeforeAskingTheServer() {
        // With the box unticked, login is refused with a toast even though the number and the
        // password are both valid.
        fillLogin("13800000000", "secret1", false);
        assertEquals("请先钩选同意后再进行登录", latestToast());

        // Five digits are not accepted as a mobile number, so the error is set on the mobile
        // field.
        LoginActivity login = fillLogin("12345", "secret1", true);
        assertEquals("请输入有效手机号码", error(login, R.id.et_mobile).toString());

        login = fillLogin("13800000000", "", true);
        assertEquals("请输入登录密码", error(login, R.id.et_password).toString());
        // Advances the looper clock by one second so that any delayed work has run. Still no
        // screen is started, and the token reads as the empty default.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(nextStartedActivity());
        assertEquals("", KeyValueStore.getInstance().getString("token"));
    }

    @Test
    public void loginWithAWrongPasswordShowsTheServersMessageAndClearsIt() throws Exception {
        String mobile = newMobile();
        signUp(mobile, "secret1");
        KeyValueStore.getInstance().remove("token", true);
        LoginActivity login = fillLogin(mobile, "wrong", true);
        EditText password = login.findViewById(R.id.et_password);
        // The password field is emptied once the server's rejection arrives, so waiting on it also
        // waits for the toast.
        await(() -> password.getText().length() == 0);
        assertEquals("手机号码或密码错误", latestToast());
        assertNull(nextStartedActivity());
    }

    @Test
    public void loginStoresTheTokenSetsTheAlarmAndTheAliasAndOpensTheMainScreen() throws Exception {
        String mobile = newMobile();
        User user = signUp(mobile, "secret1");
        KeyValueStore.getInstance().remove("token", true);
        fillLogin(mobile, "secret1", true);
        // A one-element array lets the lambda hand back the intent it polled, because a captured
        // local must be effectively final.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = nextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertFalse(KeyValueStore.getInstance().getString("token").isEmpty());
        assertTrue(KeyValueStore.getInstance().getBoolean("alarm"));
        // The push alias is set to the user id that the server returned.
        assertEquals(user.getId(), JPushInterface.getAlias(RuntimeEnvironment.getApplication()));
    }

    private static PwdActivity openPwd(int mode) {
        // The "reg" extra chooses the mode: 1 opens registration and 0 opens password reset, as
        // the asserted titles show.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PwdActivity.class).putExtra("reg", mode);
        return Robolectric.buildActivity(PwdActivity.class, intent).setup().get();
    }

    @Test
    public void registerChecksTheMobileSendsACodeAndCreatesAnAccountThatCanLogIn() {
        PwdActivity register = openPwd(1);
        assertEquals("用户注册", register.getSupportActionBar().getTitle());
        type(register, R.id.et_mobile, "123");
        click(register, R.id.btn_next);
        assertEquals("请输入有效手机号码", error(register, R.id.et_mobile).toString());

        String mobile = newMobile();
        type(register, R.id.et_mobile, mobile);
        click(register, R.id.btn_next);
        // A valid number leads to an answer from the server before the password step appears, so
        // this waits until the mobile section has been swapped for the password section.
        await(() -> register.findViewById(R.id.ll_password).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, register.findViewById(R.id.ll_mobile).getVisibility());
        Button send = register.findViewById(R.id.btn_code);
        // The code is sent straight away: the send button is disabled and its countdown starts at
        // 59s.
        assertFalse(send.isEnabled());
        assertEquals("59s", send.getText().toString());
        // The code is read back from the server's record for this number and the register_code
        // purpose, once the SMS request has reached it.
        await(() -> server.getSmsCode(mobile, "register_code") != null);

        // Confirm checks the code before the password, so each click reports only the first empty
        // field.
        click(register, R.id.btn_confirm);
        assertEquals("请输入验证码", error(register, R.id.et_code).toString());
        type(register, R.id.et_code, server.getSmsCode(mobile, "register_code"));
        click(register, R.id.btn_confirm);
        assertEquals("请输入登录密码", error(register, R.id.et_password).toString());
        type(register, R.id.et_password, "secret2");
        click(register, R.id.btn_confirm);
        // The screen closes itself after a successful registration, and the login that follows
        // shows that the new password works.
        await(register::isFinishing);

        fillLogin(mobile, "secret2", true);
        await(() -> !KeyValueStore.getInstance().getString("token").isEmpty());

        // the same number cannot register twice
        PwdActivity again = openPwd(1);
        type(again, R.id.et_mobile, mobile);
        click(again, R.id.btn_next);
        // The server refuses the number. The refusal arrives as a toast, and the password step
        // never opens.
        await(() -> "手机号码已注册".equals(latestToast()));
        assertEquals(View.GONE, again.findViewById(R.id.ll_password).getVisibility());
    }

    @Test
    public void resetPasswordNeedsAKnownMobileAndTheCode() throws Exception {
        // The first number has never registered, so the server reports it as unknown.
        PwdActivity reset = openPwd(0);
        assertEquals("密码重置", reset.getSupportActionBar().getTitle());
        type(reset, R.id.et_mobile, newMobile());
        click(reset, R.id.btn_next);
        await(() -> "手机号码不存在".equals(latestToast()));

        String mobile = newMobile();
        signUp(mobile, "secret1");
        KeyValueStore.getInstance().remove("token", true);
        type(reset, R.id.et_mobile, mobile);
        click(reset, R.id.btn_next);
        // Reset codes are recorded under their own purpose, separate from registration codes.
        await(() -> server.getSmsCode(mobile, "reset_password_code") != null);
        type(reset, R.id.et_code, server.getSmsCode(mobile, "reset_password_code"));
        type(reset, R.id.et_password, "secret3");
        click(reset, R.id.btn_confirm);
        await(reset::isFinishing);
        assertEquals("修改成功", latestToast());

        fillLogin(mobile, "secret3", true);
        await(() -> !KeyValueStore.getInstance().getString("token").isEmpty());
    }

    @Test
    public void changePasswordChecksBothFieldsAndTheOldPassword() throws Exception {
        // signUp stores this account's token, and the change screen's requests use that session.
        String mobile = newMobile();
        signUp(mobile, "secret1");
        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        // With both fields empty, only the old-password error shows. Once the old one is filled,
        // the new one is checked, and neither is compared with the account yet.
        click(change, R.id.btn_change);
        assertEquals("请输入旧密码", error(change, R.id.et_old_pwd).toString());
        type(change, R.id.et_old_pwd, "wrong");
        click(change, R.id.btn_change);
        assertEquals("请输入新密码", error(change, R.id.et_new_pwd).toString());

        type(change, R.id.et_new_pwd, "secret4");
        click(change, R.id.btn_change);
        // A wrong old password is caught only by the server: a toast appears and the screen stays
        // open.
        await(() -> "原密码错误".equals(latestToast()));
        assertFalse(change.isFinishing());

        type(change, R.id.et_old_pwd, "secret1");
        click(change, R.id.btn_change);
        await(change::isFinishing);
        assertEquals("修改成功", latestToast());
        // The token is removed so the login below starts logged out and shows that the new
        // password works.
        KeyValueStore.getInstance().remove("token", true);
        fillLogin(mobile, "secret4", true);
        await(() -> !KeyValueStore.getInstance().getString("token").isEmpty());
    }

    @Test
    public void anExpiredSessionSendsTheUserToLoginExceptFromTheLoginScreen() throws Exception {
        signUp(newMobile(), "secret1");
        // An alias is set with sequence 1 so the test can see the expired session clear it.
        JPushInterface.setAlias(RuntimeEnvironment.getApplication(), 1, "7");
        // An invented token makes the next authenticated request fail as an expired session.
        KeyValueStore.getInstance().putString("token", "expired");
        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        type(change, R.id.et_old_pwd, "secret1");
        type(change, R.id.et_new_pwd, "secret5");
        click(change, R.id.btn_change);
        Intent[] next = new Intent[1];
        await(() -> (next[0] = nextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        // The login screen is started with the logout flag set, the toast announces the expiry,
        // and the push alias is cleared.
        assertTrue(next[0].getBooleanExtra("logout", false));
        assertEquals("登录已过期，请重新登录", latestToast());
        assertNull(JPushInterface.getAlias(RuntimeEnvironment.getApplication()));

        // With the login screen as the context, the same expiry still reaches the callback as
        // error 401, but no further login screen is started.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A one-element array carries the error code out of the anonymous callback.
        int[] code = new int[1];
        ApiClient client = ApiClient.Companion.getInstance();
        client.request(login, client.getUserApi().getProfile(), new ApiCallback<User>() {
            @Override
            public void onSuccess(User data) {
            }

            @Override
            public void onError(int errorCode, String msg) {
                code[0] = errorCode;
            }
        });
        await(() -> code[0] == 401);
        assertNull(nextStartedActivity());
    }
}
