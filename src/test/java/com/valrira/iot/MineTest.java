/*
 * Robolectric tests of the account fragment inside the main screen and the screens it leads to.
 * The static helpers read and change the signed-in user's record on the server with blocking
 * execute calls, so a test can set up server data before a screen loads it and can check what a
 * screen saved. The tests cover these paths: a posted MessageEvent refreshes the header, each row
 * opens its screen, logout clears the session, the information screens close from the up arrow,
 * and the profile form validates, uploads an avatar and saves.
 */
package com.valrira.iot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.jpush.android.api.JPushInterface;

import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.valrira.iot.activity.AboutActivity;
import com.valrira.iot.activity.AlarmSettingActivity;
import com.valrira.iot.activity.ChangePwdActivity;
import com.valrira.iot.activity.DeviceActivity;
import com.valrira.iot.activity.LoginActivity;
import com.valrira.iot.activity.MessageActivity;
import com.valrira.iot.activity.ProfileActivity;
import com.valrira.iot.activity.SosNoticeActivity;
import com.valrira.iot.model.MessageEvent;
import com.valrira.iot.model.User;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;

import app.device.ApiClient;
import app.device.BluetoothHelper;
import util.KeyValueStore;

public class MineTest extends MainTestCase {
    /**
     * Returns the user record the server now holds, so assertions can see what a screen actually
     * saved rather than what it shows.
     */
    private static User profile() throws Exception {
        return ApiClient.Companion.getInstance().getUserApi().getProfile().execute().body().getResult();
    }

    /**
     * Sends a fixed real name along with the nickname, so every test that calls this starts from
     * the known real name "王小明", which the profile test then waits for.
     */
    private static void setNickname(String nickname) throws Exception {
        User user = new User();
        user.setNickname(nickname);
        user.setRealname("王小明");
        ApiClient.Companion.getInstance().getUserApi().updateProfile(user).execute();
    }

    /**
     * Relies on the account fragment being the second fragment in the main screen's fragment
     * manager; if the main screen adds its fragments in another order, index 1 picks the wrong
     * one. The wait is needed because the fragment's view may not exist yet when openMain returns,
     * and findViewById on it would fail.
     */
    private Fragment openMine() {
        openMain(0);
        Fragment mine = main.getSupportFragmentManager().getFragments().get(1);
        await(() -> mine.getView() != null);
        return mine;
    }

    @Test
    public void theHeaderShowsTheNicknameAgainAfterEvent3() throws Exception {
        setNickname("小明妈妈");
        Fragment mine = openMine();
        TextView name = mine.requireView().findViewById(R.id.text1);
        await(() -> "小明妈妈".contentEquals(name.getText()));
        // Changing the server alone leaves the header as it is; the test depends on the event with
        // code 3 making the fragment fetch the profile again.
        setNickname("小明爸爸");
        EventBus.getDefault().post(new MessageEvent(3));
        await(() -> "小明爸爸".contentEquals(name.getText()));
    }

    @Test
    public void theRowsOpenTheAccountsScreens() {
        Fragment mine = openMine();
        // The rows and screens arrays are paired by index, so the six ids must stay in the same
        // order and count as the six classes.
        int[] rows = {R.id.i1, R.id.i2, R.id.i3, R.id.i4, R.id.i5, R.id.i6};
        Class<?>[] screens = {ProfileActivity.class, DeviceActivity.class, MessageActivity.class,
                AlarmSettingActivity.class, ChangePwdActivity.class, AboutActivity.class};
        // Without this drain, the first nextStartedActivity after a row click would return an
        // intent the main screen started while opening, and the class comparison would fail.
        while (nextStartedActivity() != null) {
            // what the main screen started itself
        }
        for (int i = 0; i < rows.length; i++) {
            mine.requireView().findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), nextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void logoutForgetsTheLoginTheAliasAndTheTagsAndOpensLogin() {
        Fragment mine = openMine();
        // An alias and an open Bluetooth link are set up first so that logout has real state to
        // clear; otherwise the three checks below would pass trivially.
        JPushInterface.setAlias(main, 1, "9");
        BluetoothHelper.Companion.getInstance().connect("A0:00:00:00:00:01", true);
        mine.requireView().findViewById(R.id.b1).performClick();
        // Lets work that logout posted to the main looper run before the checks read the token,
        // alias and connections.
        shadowOf(Looper.getMainLooper()).idle();
        // Logout leaves the token as an empty string, not a missing key, so the test compares with
        // "".
        assertEquals("", KeyValueStore.getInstance().getString("token"));
        assertNull(JPushInterface.getAlias(main));
        assertTrue(bleService.getOpenMacs().isEmpty());
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("logout", false));
    }

    @Test
    public void theInformationScreensOpenAndGoBackWithTheUpArrow() {
        // Each screen is built and set up on its own; its simple name is the assertion message, so
        // a failure names the screen that did not finish.
        for (Class<? extends Activity> screen : Collections.<Class<? extends Activity>>unmodifiableList(java.util.Arrays.asList(
                AboutActivity.class, AlarmSettingActivity.class, MessageActivity.class, SosNoticeActivity.class))) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            shadowOf(activity).clickMenuItem(android.R.id.home);
            assertTrue(screen.getSimpleName(), activity.isFinishing());
        }
    }

    @Test
    public void theProfileChecksItsFieldsUploadsTheAvatarAndSavesAll() throws Exception {
        setNickname("小明妈妈");
        ProfileActivity screen = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        EditText nickname = screen.findViewById(R.id.et_nickname);
        EditText realname = screen.findViewById(R.id.et_realname);
        // The real name comes from the server, so this waits for the load; it is the "王小明" that
        // setNickname stored.
        await(() -> "王小明".contentEquals(realname.getText()));
        String mobile = profile().getMobile();
        // The masked mobile keeps characters 0 to 2 and from index 7 on, with four stars between;
        // for "13812345678" this gives "138****5678". The mobile number must therefore have at
        // least 7 characters.
        assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7), ((TextView) screen.findViewById(R.id.tv_mobile)).getText().toString());

        // Only one field is emptied per save, and the other is valid each time, so each error
        // message is checked on its own field.
        nickname.setText("");
        shadowOf(screen).clickMenuItem(R.id.menu_save);
        assertEquals("请填写昵称", nickname.getError().toString());
        nickname.setText("明明妈");
        realname.setText("");
        shadowOf(screen).clickMenuItem(R.id.menu_save);
        assertEquals("请填写真实姓名", realname.getError().toString());
        realname.setText("王明");

        // a picked picture goes to the object store and its address into the profile
        screen.findViewById(R.id.avatar).performClick();
        // A three-byte temp file stands in as the cropped picture; its bytes are read back from
        // the store further down to prove the upload carried the content.
        File picture = File.createTempFile("avatar", ".jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setCutPath(picture.getPath());
        // the screen goes on while the picture uploads
        pickWhileTheStoreHangs(() -> PictureSelectionConfig.listener.onResult(Collections.singletonList(media)));
        // The second pick runs with the store answering, and this is the one expected to set the
        // avatar.
        screen.findViewById(R.id.avatar).performClick();
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        await(() -> ProfileActivity.getUser(screen).getAvatar() != null);
        String link = ProfileActivity.getUser(screen).getAvatar();
        // The avatar link must lie under the store base URL taken from the iot.oss.url system
        // property, in the iot/avatar/ folder.
        assertTrue(link.startsWith(System.getProperty("iot.oss.url") + "iot/avatar/"));
        try (InputStream in = new URL(link).openStream()) {
            assertArrayEquals(new byte[]{1, 2, 3}, in.readAllBytes());
        }

        // Saving must send the edited names and the uploaded link together; the screen finishes
        // only after that, so the server check waits for isFinishing.
        shadowOf(screen).clickMenuItem(R.id.menu_save);
        await(screen::isFinishing);
        User saved = profile();
        assertEquals("明明妈", saved.getNickname());
        assertEquals("王明", saved.getRealname());
        assertEquals(link, saved.getAvatar());
    }
}
