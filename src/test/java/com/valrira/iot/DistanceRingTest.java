/*
 * Opens the main screen's guard fragment with one tag, feeds it the Bluetooth helper's broadcasts
 * and checks the results. The checks cover the ring's distance, the row's state text, the SOS
 * messages the test server receives and the vibrator. The tab bar's index sets the alarm distance,
 * with tab 0 being the 10 m setting. The alarm switch is the stored "alarm" flag, which is written
 * before the screen opens or between samples.
 */
package com.valrira.iot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.valrira.iot.model.Sos;
import com.valrira.iot.widget.RoundProgress;

import devlight.io.library.ntb.NavigationTabBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

import app.alarm.MediaFragment;
import app.device.BluetoothHelper;
import util.KeyValueStore;

/** The BLE module's broadcasts drive the distance ring, the device's state and the alarm. */
public class DistanceRingTest extends MainTestCase {
    private MediaFragment guard;
    private RoundProgress ring;

    /**
     * Adds the tag on the server before the main screen opens, keeps the fragment and its ring,
     * and switches the distance tab without animation.
     */
    private void open(String mac, int distanceTab) throws Exception {
        addDevice(mac, "小明", 0);
        guard = openMain(1);
        ring = guard.requireView().findViewById(R.id.progressRing);
        ((NavigationTabBar) guard.requireView().findViewById(R.id.ntb)).setModelIndex(distanceTab, false);
    }

    /** SOS calls the server holds for the tag: from the guard tab, or (deviceId "1") from the ring. */
    private static long sos(String mac, String deviceId) {
        // Objects.equals lets a null deviceId match only SOS messages that have none.
        return server.getSosMessages().stream()
                .filter(sos -> mac.equals(sos.getAlias()) && java.util.Objects.equals(deviceId, sos.getDeviceId())).count();
    }

    @Test
    public void anRssiSampleMovesTheRingToTheAveragedDistance() throws Exception {
        String mac = "C0:00:00:00:01:01";
        open(mac, 1);
        broadcast(BluetoothHelper.Companion.getRssiAction(), mac, -75);
        // The first sample alone puts the ring at 10; the second is averaged in and brings it to
        // 7.
        assertEquals(10.0, ring.getProgress(), 0.001);
        broadcast(BluetoothHelper.Companion.getRssiAction(), mac, -50);
        assertEquals(7.0, ring.getProgress(), 0.001);
        // at the 10 m setting the estimate is halved: (5 + 1 + 10) / 3
        ((NavigationTabBar) guard.requireView().findViewById(R.id.ntb)).setModelIndex(0, false);
        broadcast(BluetoothHelper.Companion.getRssiAction(), mac, -75);
        assertEquals(5.33, ring.getProgress(), 0.001);
        assertEquals(mac, ring.getAddress());
        // At the wider setting none of these samples reaches the alarm distance, so no SOS is
        // sent.
        assertEquals(0, sos(mac, null));
    }

    @Test
    public void reachingTheDistanceSendsAnSosAndSoundsTheAlarmWhenItIsOn() throws Exception {
        String mac = "C0:00:00:00:01:02";
        KeyValueStore.getInstance().putBoolean("alarm", true);
        open(mac, 0);
        // At the 10 m setting, a -100 sample puts the ring exactly at 10, which counts as reaching
        // the distance. Both kinds of SOS go out with 10 as the distance, and with the alarm on
        // the phone vibrates.
        broadcast(BluetoothHelper.Companion.getRssiAction(), mac, -100);
        assertEquals(10.0, ring.getProgress(), 0.001);
        await(() -> sos(mac, null) == 1 && sos(mac, "1") == 1);
        Sos sent = server.getSosMessages().stream().filter(sos -> mac.equals(sos.getAlias())).findFirst().get();
        assertEquals(10.0, sent.getDistance(), 0.001);
        assertTrue(shadowOf(main.getSystemService(Vibrator.class)).isVibrating());

        // with the alarm off only the ring's own SOS goes out
        KeyValueStore.getInstance().putBoolean("alarm", false);
        // The flag is read again for the new sample: with it off, only the ring's SOS is added and
        // the guard's count stays at one.
        broadcast(BluetoothHelper.Companion.getRssiAction(), mac, -100);
        await(() -> sos(mac, "1") == 2);
        assertEquals(1, sos(mac, null));
    }

    @Test
    public void theRebuiltViewSoundsTheAlarmAfterASampleCameWhileTheViewWasGone() throws Exception {
        String mac = "C0:00:00:00:01:05";
        KeyValueStore.getInstance().putBoolean("alarm", true);
        open(mac, 0);
        // the alarm's player fails on a wrong call as a phone's does
        Field player = MediaFragment.class.getDeclaredField("alarmPlayer");
        player.setAccessible(true);
        shadowOf((MediaPlayer) player.get(guard)).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        FragmentManager fragments = main.getSupportFragmentManager();
        // Detaching destroys the fragment's view while the fragment itself lives on, so this
        // sample arrives with no view. After reattaching, the ring must be looked up again in the
        // new view.
        fragments.beginTransaction().detach(guard).commitNow();
        broadcast(BluetoothHelper.Companion.getRssiAction(), mac, -100);
        fragments.beginTransaction().attach(guard).commitNow();
        ring = guard.requireView().findViewById(R.id.progressRing);
        broadcast(BluetoothHelper.Companion.getRssiAction(), mac, -100);
        assertEquals(10.0, ring.getProgress(), 0.001);
        assertTrue(shadowOf(main.getSystemService(Vibrator.class)).isVibrating());
    }

    @Test
    public void anAlarmOrAlertMarksTheDeviceAndStartsOneRepeatingAlarmUntilTheTagIsBackInRange() throws Exception {
        String mac = "C0:00:00:00:01:03";
        open(mac, 1);
        broadcast(BluetoothHelper.Companion.getAlarmAction(), mac, null);
        // An alarm broadcast sets the ring to 30.1, marks the row as disconnected and leads to one
        // SOS.
        assertEquals(30.1, ring.getProgress(), 0.001);
        assertEquals("（已断开）", rowText(guard, 0, R.id.tv_info));
        await(() -> sos(mac, null) == 1);
        // An alert, a return to range at -50 and a second alert bring the SOS count to two, and a
        // further in-range sample adds none.
        broadcast(BluetoothHelper.Companion.getAlertAction(), mac, null);
        broadcast(BluetoothHelper.Companion.getRssiAction(), mac, -50);
        broadcast(BluetoothHelper.Companion.getAlertAction(), mac, null);
        await(() -> sos(mac, null) == 2);
        broadcast(BluetoothHelper.Companion.getRssiAction(), mac, -50);
        assertEquals(2, sos(mac, null));
    }

    @Test
    public void disconnectResetsTheRingAndTheDeviceWhileRemoveOrResetMarkIt() throws Exception {
        String mac = "C0:00:00:00:01:04";
        open(mac, 1);
        ((ViewGroup) main.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        // With the row selected, a sample followed by a disconnect resets the ring to 0 and shows
        // the row as closed.
        broadcast(BluetoothHelper.Companion.getRssiAction(), mac, -75);
        broadcast(BluetoothHelper.Companion.getDisconnectAction(), mac, null);
        assertEquals(0.0, ring.getProgress(), 0.001);
        assertEquals("（已关闭）", rowText(guard, 0, R.id.tv_info));
        // A remove, or a reset after another disconnect, shows the row as connected again.
        broadcast(BluetoothHelper.Companion.getRemoveAction(), mac, null);
        assertEquals("（已连接）", rowText(guard, 0, R.id.tv_info));
        broadcast(BluetoothHelper.Companion.getDisconnectAction(), mac, null);
        broadcast(BluetoothHelper.Companion.getResetAction(), mac, null);
        assertEquals("（已连接）", rowText(guard, 0, R.id.tv_info));
        // A data broadcast appears as a toast that names the tag.
        broadcast(BluetoothHelper.Companion.getDataAction(), mac, null);
        assertEquals("收到数据 " + mac, latestToast());
    }
}
