/*
 * Exercises the main screen on the signed-in phone that MainTestCase prepares. It covers tab and
 * pager switching, tab label layout, location fixes shown as an address title, the heartbeat
 * service and its stored interval, and the Bluetooth-enable request. It also covers double back to
 * exit, the device list and its connect states, distance tabs, the header and content shortcuts,
 * and the alarm switch. Most tests open the screen with openMain, then read the guard fragment's
 * views, the key-value store or the bound BLE service.
 */
package com.valrira.iot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.valrira.iot.activity.MainActivity;
import com.valrira.iot.activity.MapActivity;
import com.valrira.iot.activity.SosActivity;
import com.valrira.iot.model.MessageEvent;
import com.valrira.iot.service.HeartService;
import com.valrira.iot.widget.RoundProgress;

import devlight.io.library.ntb.NavigationTabBar;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVibrator;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.alarm.MediaFragment;
import util.KeyValueStore;

public class MainScreenTest extends MainTestCase {
    /** The platform geocoder of a phone that knows one street. */
    @Implements(Geocoder.class)
    public static class StreetGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setAddressLine(0, "北京市朝阳区建国路1号");
            return Collections.singletonList(address);
        }
    }

    @Test
    public void theTabsSwitchThePager() {
        openMain(0);
        // The strip's first child holds one view per tab, so child 1 is the second tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(0);
        ViewPager2 pager = main.findViewById(R.id.view_pager);
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        tabs.getChildAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onAPhoneBothTabLabelsShowUnderTheirIcons() {
        openMain(0);
        ViewGroup strip = main.findViewById(R.id.tab_layout);
        ViewGroup tabs = (ViewGroup) strip.getChildAt(0);
        for (String label : new String[]{"守护", "我的"}) {
            ArrayList<View> found = new ArrayList<>();
            tabs.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
            // Each label must match exactly one view, which is then checked to show whole on one
            // line inside the strip.
            assertEquals(label, 1, found.size());
            assertShown(strip, (TextView) found.get(0));
        }
    }

    @Test
    @Config(shadows = StreetGeocoder.class)
    public void aNewLocationIsKeptAndShownAsTheGuardTabsTitle() {
        MediaFragment guard = openMain(0);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setTime(System.currentTimeMillis());
        // The fix is delivered through the shadow location manager, and idling the looper lets the
        // listener's work finish before the asserts run.
        shadowOf(main.getSystemService(LocationManager.class)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        // The geocoded line becomes both the kept last location's address and the guard tab's
        // title.
        assertEquals("北京市朝阳区建国路1号", MainActivity.Companion.getLastLocation().getAddress());
        assertEquals("北京市朝阳区建国路1号", ((TextView) guard.requireView().findViewById(R.id.text1)).getText().toString());
    }

    @Test
    public void startingBindsTheBleServiceStartsTheHeartbeatAndStoresItsInterval() throws Exception {
        addDevice("C0:00:00:00:00:01", "小明", 0);
        openMain(1);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream()
                .anyMatch(started -> HeartService.class.getName().equals(started.getComponent().getClassName())));
        // The interval is stored asynchronously, so the test waits until 30000 appears under the
        // heart key.
        await(() -> KeyValueStore.getInstance().getLong("heart", -1) == 30000L);
        // a tap connects through the service that MainActivity bound
        ((ViewGroup) main.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        assertTrue(bleService.getOpenMacs().contains("C0:00:00:00:00:01"));
    }

    @Test
    public void withBluetoothOffItAsksToTurnItOn() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // The screen is built directly rather than through openMain, because the adapter is
        // switched off first.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesTheApp() {
        openMain(0);
        main.onBackPressed();
        assertEquals("再按一次退出", latestToast());
        assertFalse(main.isFinishing());
        // System.exit cannot be caught, so a security manager turns it into an exception.
        // checkPermission does nothing, so installing and later restoring the manager stay
        // allowed, and checkExit throws.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // A second press within two seconds of the first exits the app; reaching fail means it
            // did not.
            main.onBackPressed();
            fail("the app did not exit");
        } catch (SecurityException exited) {
            assertTrue(main.isFinishing());
        } finally {
            // Restoring the manager in finally means later tests run with the previous one.
            System.setSecurityManager(previous);
        }
    }

    @Test
    public void theGuardTabListsTheDevicesAndConnectsTheStoredOne() throws Exception {
        // Selected 1 marks the stored device, which the screen connects to on opening; the
        // unselected device shows as closed.
        addDevice("C0:00:00:00:00:02", "小明", 1);
        addDevice("C0:00:00:00:00:03", "小红", 0);
        MediaFragment guard = openMain(2);
        assertEquals("小明", rowText(guard, 0, R.id.tv_bubble));
        assertEquals("（连接中）", rowText(guard, 0, R.id.tv_info));
        assertEquals("（已关闭）", rowText(guard, 1, R.id.tv_info));
        // The first row's status is drawn in the red colour resource.
        assertEquals(main.getColor(R.color.red), ((TextView) ((ViewGroup) main.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.tv_info)).getCurrentTextColor());
        // Only the stored device's address is open in the bound service.
        assertEquals(Collections.singleton("C0:00:00:00:00:02"), bleService.getOpenMacs());

        // a tap disconnects a connected device and connects a closed one
        ViewGroup list = main.findViewById(R.id.recyclerView);
        // Row 0 is connecting and row 1 is closed, so these two taps swap them, and the open set
        // becomes the second address alone.
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        assertEquals("（已关闭）", rowText(guard, 0, R.id.tv_info));
        assertEquals("（连接中）", rowText(guard, 1, R.id.tv_info));
        assertEquals(Collections.singleton("C0:00:00:00:00:03"), bleService.getOpenMacs());

        // event 4 marks what the platform reports as connected
        BluetoothManager manager = (BluetoothManager) main.getSystemService(Context.BLUETOOTH_SERVICE);
        // The shadow manager lists the first device as GATT-connected. The row updates
        // asynchronously after the event, hence the wait.
        shadowOf(manager).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED,
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C0:00:00:00:00:02"));
        EventBus.getDefault().post(new MessageEvent(4));
        await(() -> "（已连接）".equals(rowText(guard, 0, R.id.tv_info)));
    }

    @Test
    public void theDistanceTabsStoreTheChoiceAndSetTheRingWithTheServersLabels() {
        MediaFragment guard = openMain(0);
        NavigationTabBar tabs = guard.requireView().findViewById(R.id.ntb);
        RoundProgress ring = guard.requireView().findViewById(R.id.progressRing);
        // The tab is selected again on every poll until the ring shows tab 1's label, because the
        // labels come from the server asynchronously.
        await(() -> {
            tabs.setModelIndex(1, false);
            return "30米内".equals(ring.getPosition());
        });
        // Tab 1 means 30 metres, both on the ring and in the store, and its index is stored too;
        // tab 2 gives 50.
        assertEquals(30, ring.getDistance());
        assertEquals(30, KeyValueStore.getInstance().getInt("distance", -1));
        assertEquals(1, KeyValueStore.getInstance().getInt("distanceIndex", -1));
        tabs.setModelIndex(2, false);
        assertEquals(50, ring.getDistance());
        assertEquals("50米内", ring.getPosition());
        TextView balance = guard.requireView().findViewById(R.id.text2);
        // The balance is filled in asynchronously, and the freshly signed-up account shows 0.00.
        await(() -> "0.00".contentEquals(balance.getText()));
    }

    @Test
    public void theHeaderOpensSosAndTheContentOpensTheMap() {
        MediaFragment guard = openMain(0);
        guard.requireView().findViewById(R.id.header).performClick();
        assertEquals(SosActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        guard.requireView().findViewById(R.id.content).performClick();
        assertEquals(MapActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theAlarmSwitchStoresTheInvertedFlagAndSilencesTheAlarm() {
        KeyValueStore.getInstance().putBoolean("alarm", true);
        MediaFragment guard = openMain(0);
        // A very weak RSSI for a tag, sent as the BLE service would send it, sets off vibration
        // while the alarm flag is on.
        broadcast(app.device.BluetoothHelper.Companion.getRssiAction(), "C0:00:00:00:00:04", -100);
        ShadowVibrator vibrator = shadowOf(main.getSystemService(android.os.Vibrator.class));
        assertTrue(vibrator.isVibrating());
        guard.requireView().findViewById(R.id.s).performClick();
        // The default of true makes this assert pass only if false was actually stored under the
        // key.
        assertFalse(KeyValueStore.getInstance().getBoolean("alarm", true));
        assertFalse(vibrator.isVibrating());
    }
}
