package com.valrira.iot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;

import com.ble.ble.BleService;
import com.valrira.iot.activity.LoginActivity;
import com.valrira.iot.activity.SosNoticeActivity;
import com.valrira.iot.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import app.device.BluetoothHelper;
import util.KeyValueStore;

public class PushTest extends AppTestCase {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Broadcasts a notification as the push SDK does, with its extras JSON or without. */
    private void push(String action, String extras) {
        // setPackage limits the broadcast to this app's receivers. Notification id 7 is sent with
        // every push.
        Intent intent = new Intent(action).setPackage(app.getPackageName()).putExtra("cn.jpush.android.NOTIFICATION_ID", 7);
        if (extras != null) {
            intent.putExtra("cn.jpush.android.EXTRA", extras);
        }
        app.sendBroadcast(intent);
        // Delivers the broadcast and whatever the receiver posts before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Matches on a substring of any message logged under the tag, so extra text around it is
     * allowed.
     */
    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text));
    }

    @Test
    public void aliasResultsReachTheReceiverAndItsHelper() {
        JPushInterface.setAlias(app, 3, "42");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("42", JPushInterface.getAlias(app));
        assertTrue(logged("TagAliasHelper", "alias #3: 42 ok"));
        JPushInterface.deleteAlias(app, 4);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(JPushInterface.getAlias(app));
        // A deleted alias is reported as null and logged as "null".
        assertTrue(logged("TagAliasHelper", "alias #4: null ok"));
    }

    @Test
    public void notificationsPlayTheSirenOpenTheNoticeOrEndTheSession() {
        List<MediaPlayer> players = new ArrayList<>();
        // Collects every MediaPlayer that is created, so the first one, expected to be the siren,
        // can have its state checked.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "{\"code\":\"101\"}");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());

        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "{\"code\":\"122\"}");
        assertEquals(SosNoticeActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        // Neither a notification without extras nor a CONNECTION broadcast may start a screen. The
        // CONNECTION intent carries no state extra, and the log reports false.
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", null);
        push("cn.jpush.android.intent.CONNECTION", null);
        assertNull(nextStartedActivity());
        assertTrue(logged("JPush", "connected state change to false"));

        // A real BleService is bound to the helper, with Bluetooth enabled and the connect
        // permission granted, so a link can be opened that code 401 must then close.
        BleService ble = Robolectric.buildService(BleService.class).create().get();
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothHelper.Companion.getInstance().setBinder(ble.onBind(null));
        BluetoothHelper.Companion.getInstance().connect("A0:00:00:00:00:09", true);
        // A token and an alias are set as well, so that code 401 has the whole session to clear.
        KeyValueStore.getInstance().putString("token", "t");
        JPushInterface.setAlias(app, 1, "42");
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "{\"code\":\"401\"}");
        assertTrue(ble.getOpenMacs().isEmpty());
        assertEquals("", KeyValueStore.getInstance().getString("token"));
        assertNull(JPushInterface.getAlias(app));
        Intent login = nextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("logout", false));
    }

    @Test
    public void anOpenedNotificationAndTheLoginLinksShowTheirPagesInAWebView() {
        // Code 001 with a url opens a page; the started intent is then built into a
        // WebViewActivity by hand so that its view can be inspected.
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"code\":\"001\",\"url\":\"https://vendor.example/notice/1\"}");
        Intent opened = nextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, opened).setup().get();
        assertEquals("通知", page.getSupportActionBar().getTitle());
        // Finds the WebView as the first child of the content view's first child, so this lookup
        // breaks if the page layout adds another level.
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals("https://vendor.example/notice/1", shadowOf(web).getLastLoadedUrl());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_terms).performClick();
        // The terms and privacy links pass their page address in the "url" extra.
        assertEquals("https://vendor.example/iot/terms.html", nextStartedActivity().getStringExtra("url"));
        login.findViewById(R.id.tv_privacy).performClick();
        assertEquals("https://vendor.example/iot/privacy.html", nextStartedActivity().getStringExtra("url"));
    }
}
