/*
 * Robolectric tests of the tag scan screen. openScan builds the main screen first and then the
 * scan screen, and drains the intents they started, so the later checks see only what scanning
 * itself starts. Tags the user already owns are left out once the server's answer has filled the
 * screen's static filteredNames list; tests read that list by reflection and wait for it before
 * advertising. The tests cover the permission prompts in their order, the list contents, the
 * long-press details, pull to refresh, and naming a found tag. Naming a tag saves it on the server
 * and posts MessageEvent 4, which the subscriber counts.
 */
package com.valrira.iot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.afollestad.materialdialogs.input.DialogInputExtKt;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.valrira.iot.activity.MainActivity;
import com.valrira.iot.activity.ScanActivity;
import com.valrira.iot.model.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

public class ScanTest extends MainTestCase {
    /**
     * Counts only events with message 4, and only while this test object is registered on the
     * EventBus.
     */
    private int event4;

    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        event4 += event.getMessage() == 4 ? 1 : 0;
    }

    private ScanActivity openScan() {
        // the scan list is reached from the main screen
        Robolectric.buildActivity(MainActivity.class).setup();
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        // 100 ms of main-looper time lets the scan screen's start-up work run before the drain
        // below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        while (nextStartedActivity() != null) {
            // forget what the main screen started
        }
        return scan;
    }

    /** The addresses of the user's tags that the scan screen leaves out, once the server has answered. */
    private static List<?> knownTags() {
        try {
            Field names = ScanActivity.class.getDeclaredField("filteredNames");
            names.setAccessible(true);
            return (List<?>) names.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aMissingPermissionIsAskedForBluetoothFirstAndCancelClosesTheScreen() {
        // All three permissions are denied so the order of the prompts can be checked: the
        // Bluetooth prompt comes first.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<ScanActivity> controller = Robolectric.buildActivity(ScanActivity.class).setup();
        ScanActivity scan = controller.get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(scan.getString(R.string.bluetooth_permission_not_enabled), shadowOf(dialog).getMessage().toString());
        // Only the Bluetooth permissions are granted; pausing and resuming makes the screen check
        // again, and now only location is missing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        controller.pause().resume();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(scan.getString(R.string.location_permission_not_enabled), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scan.isFinishing());
    }

    @Test
    public void theListShowsEachNewTagOnceWithItsDistance() throws Exception {
        // E0:00:00:00:00:01 becomes one of the user's tags, so its advert must be left out of the
        // list.
        addDevice("E0:00:00:00:00:01", "小明", 0);
        ScanActivity scan = openScan();
        ListView list = scan.findViewById(R.id.lv_devices);
        // until the known tags' answer arrives nothing is filtered, so the tags are advertised after it
        await(() -> knownTags().contains("E0:00:00:00:00:01"));
        advertise("DODEAR-1", "E0:00:00:00:00:02", -75);
        advertise("TTC-9", "E0:00:00:00:00:01", -60);
        // The known tag "TTC-9" is left out, leaving one row.
        assertEquals(1, list.getAdapter().getCount());
        advertise("DODEAR-1", "E0:00:00:00:00:02", -70);
        advertise("Phone", "E0:00:00:00:00:03", -40);
        advertise("TTC-2", "E0:00:00:00:00:04", -50);
        // The same address seen again with another signal adds no row, and "Phone" is not listed;
        // only the new "TTC-2" tag adds one, giving 2.
        assertEquals(2, list.getAdapter().getCount());
        // A ListView creates child views only on layout, so measure and layout are needed before
        // getChildAt(0) returns a row.
        list.measure(0, 0);
        list.layout(0, 0, 400, 800);
        TextView distance = list.getChildAt(0).findViewById(R.id.distance);
        assertEquals("距离: 10.0米", distance.getText().toString());
        // the main screen is open below, so finding a tag does not open it again
        assertNull(nextStartedActivity());

        // a long press shows the address, the record's bytes and the record
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        // The dialog text is read from the first child of its content view.
        Dialog details = ShadowDialog.getLatestDialog();
        String text = ((TextView) ((ViewGroup) details.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
        assertTrue(text, text.startsWith("E0:00:00:00:00:02\n\n[020106090944"));
        assertTrue(text, text.endsWith("ScanRecord [0x01=06, 0x09=DODEAR-1]"));

        // pulling to refresh clears the list and scans again
        ScanCallback first = scanCallback();
        ((SmartRefreshLayout) scan.findViewById(R.id.refresh_layout)).autoRefresh();
        // One second of looper time lets the refresh finish. After it the list is empty and a new
        // ScanCallback is in use, which shows that a new scan was started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, list.getAdapter().getCount());
        assertNotSame(first, scanCallback());
    }

    @Test
    public void namingAFoundTagSavesItClosesTheScreenAndPostsEvent4() throws Exception {
        // Registers before opening the screen so that the event posted on save is counted.
        EventBus.getDefault().register(this);
        ScanActivity scan = openScan();
        ListView list = scan.findViewById(R.id.lv_devices);
        advertise("DODEAR-7", "E0:00:00:00:00:07", -60);
        // Layout is needed for the row, and its action button, to exist.
        list.measure(0, 0);
        list.layout(0, 0, 400, 800);
        list.getChildAt(0).findViewById(R.id.action_button).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        DialogInputExtKt.getInputField(dialog).setText("小七");
        DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();
        await(scan::isFinishing);
        // Unregisters before the asserts so that later events cannot change the count.
        EventBus.getDefault().unregister(this);
        // Exactly one event 4 must be posted, and the server's first device must carry the typed
        // name.
        assertEquals(1, event4);
        assertEquals("小七", serverList().get(0).getAlias());
    }
}
