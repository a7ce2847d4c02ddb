/*
 * Base class for tests that need MainActivity. Before each test it grants the location, storage
 * and Bluetooth permissions, turns the adapter on, creates the BLE module's service, registers its
 * binder for bindService and signs up a new user. Its helpers add devices on the server, open the
 * main screen and wait for its device list, read row text, and check that a label fits. They also
 * feed scan results or tag broadcasts into the code under test, idling the main looper so that
 * posted work runs before the caller asserts.
 */
package com.valrira.iot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ble.ble.BleService;
import com.valrira.iot.activity.MainActivity;
import com.valrira.iot.model.Device;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import app.alarm.MediaFragment;
import app.device.ApiClient;
import app.device.BluetoothHelper;

/**
 * A signed-in user on a phone with Bluetooth on, every permission granted and the BLE module's
 * service ready to bind, as MainActivity expects.
 */
@Config(qualifiers = "w400dp-h1000dp")
public abstract class MainTestCase extends AppTestCase {
    /**
     * This is the instance MainActivity receives when it binds, so tests can read which addresses
     * it has open.
     */
    protected BleService bleService;
    /**
     * Set by openMain, or directly by a test; null until then.
     */
    protected MainActivity main;

    @Before
    public void setUpPhone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        bleService = Robolectric.buildService(BleService.class).create().get();
        // Without this mapping, the activity's bindService call would not reach this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleService.class), bleService.onBind(null));
        signUp(newMobile(), "secret1");
    }

    protected static void addDevice(String mac, String alias, int selected) throws Exception {
        Device device = new Device();
        device.setMac(mac);
        device.setAlias(alias);
        device.setSelected(selected);
        // Stores the device for the signed-in user. Selected is passed through, and tests use 1
        // for the device the screen should connect to.
        ApiClient.Companion.getInstance().getUserApi().updateDevice(device).execute();
    }

    /** The user's devices as the server holds them. */
    protected static List<Device> serverList() throws Exception {
        return ApiClient.Companion.getInstance().getUserApi().getDeviceList().execute().body().getResult();
    }

    /** Opens the main screen and lets its tabs lay out and its first requests come back. */
    protected MediaFragment openMain(int devices) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Fragment 0 is taken as the guard tab once the short idle has let the fragments attach.
        MediaFragment guard = (MediaFragment) main.getSupportFragmentManager().getFragments().get(0);
        awaitRows(guard.requireView().findViewById(R.id.recyclerView), devices);
        return guard;
    }

    /** Waits until the list holds that many items and shows a row for each. */
    protected static void awaitRows(RecyclerView list, int count) {
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Both counts are needed, because the adapter can already hold the items before the
            // RecyclerView has laid out their rows.
            return list.getAdapter().getItemCount() == count && list.getChildCount() == count;
        });
    }

    protected static String rowText(MediaFragment guard, int position, int id) {
        RecyclerView list = guard.requireView().findViewById(R.id.recyclerView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // This holder is null for a row that is not laid out, so callers wait with awaitRows or
        // openMain first.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Fails unless the text shows whole on one line, inside the part of the screen it belongs to. */
    protected static void assertShown(ViewGroup area, TextView view) {
        Rect bounds = new Rect(0, 0, view.getWidth(), view.getHeight());
        // Converts the view's own rectangle into the area's coordinates, so the bounds can be
        // compared with the area's size.
        area.offsetDescendantRectToMyCoords(view, bounds);
        String text = view.getText().toString();
        assertTrue(text + " at " + bounds, bounds.left >= 0 && bounds.top >= 0 && bounds.right <= area.getWidth() && bounds.bottom <= area.getHeight());
        assertEquals(text, 1, view.getLineCount());
        // Line width and layout height must fit inside the padding, so a label that is clipped
        // without wrapping also fails.
        assertTrue(text, view.getLayout().getLineWidth(0) <= view.getWidth() - view.getTotalPaddingLeft() - view.getTotalPaddingRight());
        assertTrue(text, view.getLayout().getHeight() <= view.getHeight() - view.getTotalPaddingTop() - view.getTotalPaddingBottom());
    }

    protected static ScanCallback scanCallback() {
        // Takes the first registered callback, and throws NoSuchElementException if no scan has
        // started yet.
        return shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().iterator().next();
    }

    /** The platform reports an advertisement with the name in its record. */
    protected static void advertise(String name, String mac, int rssi) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(device).setName(name);
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        // The record holds two AD structures, each made of a length byte, a type byte and data:
        // Flags (type 0x01) with value 0x06, then Complete Local Name (type 0x09). For "Phone", 5
        // name bytes give a 10-byte record with 6 in byte 3, since the length counts the type
        // byte.
        byte[] record = new byte[nameBytes.length + 5];
        record[0] = 2;
        record[1] = 0x01;
        record[2] = 0x06;
        record[3] = (byte) (nameBytes.length + 1);
        record[4] = 0x09;
        System.arraycopy(nameBytes, 0, record, 5, nameBytes.length);
        scanCallback().onScanResult(1, new ScanResult(device, ScanRecord.parseFromBytes(record), rssi, 0));
        // Idling lets the work that the scan callback posted to the main thread run before the
        // caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends a broadcast the way the BLE module's service reports on a tag. */
    protected static void broadcast(String action, String mac, Integer rssi) {
        Intent intent = new Intent(action).putExtra(BluetoothHelper.Companion.getMacExtra(), mac);
        // A null rssi leaves the extra out, for broadcasts that carry only an address.
        if (rssi != null) {
            intent.putExtra(BluetoothHelper.Companion.getRssiExtra(), rssi.intValue());
        }
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
