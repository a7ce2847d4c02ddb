// Stand-in for the tag Bluetooth module's BleService: opens platform GATT connections per MAC,
// polls RSSI every second and reports events by local broadcast. Not the module's real code.
package com.ble.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BleService extends Service {
    public static final String ACTION_GATT_CONNECTED = "com.ble.ble.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.ble.ble.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_RSSI = "com.ble.ble.ACTION_RSSI";
    public static final String ACTION_DATA_AVAILABLE = "com.ble.ble.ACTION_DATA_AVAILABLE";
    public static final String ACTION_DEVICE_REMOVED = "com.ble.ble.ACTION_DEVICE_REMOVED";
    public static final String ACTION_ALARM = "com.ble.ble.ACTION_ALARM";
    public static final String ACTION_ALERT = "com.ble.ble.ACTION_ALERT";
    public static final String ACTION_RESET = "com.ble.ble.ACTION_RESET";
    public static final String ACTION_STATUS = "com.ble.ble.ACTION_STATUS";
    public static final String EXTRA_MAC = "com.ble.ble.EXTRA_MAC";
    public static final String EXTRA_RSSI = "com.ble.ble.EXTRA_RSSI";
    public static final String EXTRA_DATA = "com.ble.ble.EXTRA_DATA";
    public static final String EXTRA_STATUS = "com.ble.ble.EXTRA_STATUS";

    private static final long RSSI_PERIOD_MS = 1000L;

    private final IBinder binder = new LocalBinder();
    private final Handler main = new Handler(Looper.getMainLooper());
    // Open connections and their RSSI pollers, by MAC; touched on the main thread only.
    private final Map<String, BluetoothGatt> gatts = new HashMap<>();
    private final Map<String, Runnable> rssiPollers = new HashMap<>();

    public class LocalBinder extends Binder {
        public BleService getService() {
            return BleService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public boolean connect(String mac, boolean autoConnect) {
        if (mac == null || gatts.containsKey(mac)) {
            return mac != null; // already open
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            return false;
        }
        try {
            if (!adapter.isEnabled()) {
                return false;
            }
            BluetoothDevice device = adapter.getRemoteDevice(mac);
            BluetoothGatt gatt = device.connectGatt(this, autoConnect, new Callback(mac));
            if (gatt == null) {
                return false;
            }
            gatts.put(mac, gatt);
            return true;
        } catch (SecurityException | IllegalArgumentException e) {
            return false; // BLUETOOTH_CONNECT missing or bad address
        }
    }

    public void disconnect(String mac) {
        // Forget first so the callback's own disconnect report is not repeated.
        BluetoothGatt gatt = gatts.remove(mac);
        stopRssi(mac);
        if (gatt == null) {
            return;
        }
        try {
            gatt.disconnect();
        } catch (SecurityException ignored) {
            // closed below all the same
        }
        close(gatt);
        broadcast(new Intent(ACTION_GATT_DISCONNECTED), mac);
    }

    // For tests: the MACs with an open connection.
    public Set<String> getOpenMacs() {
        return new HashSet<>(gatts.keySet());
    }

    @Override
    public void onDestroy() {
        for (String mac : new HashSet<>(rssiPollers.keySet())) {
            stopRssi(mac);
        }
        for (BluetoothGatt gatt : gatts.values()) {
            close(gatt);
        }
        gatts.clear();
        super.onDestroy();
    }

    private void startRssi(String mac) {
        stopRssi(mac);
        Runnable poll = new Runnable() {
            @Override
            public void run() {
                BluetoothGatt gatt = gatts.get(mac);
                if (gatt == null) {
                    rssiPollers.remove(mac);
                    return;
                }
                try {
                    gatt.readRemoteRssi();
                } catch (SecurityException ignored) {
                    // no permission: this read fails, the next one is still tried
                }
                main.postDelayed(this, RSSI_PERIOD_MS);
            }
        };
        rssiPollers.put(mac, poll);
        main.postDelayed(poll, RSSI_PERIOD_MS);
    }

    private void stopRssi(String mac) {
        Runnable poll = rssiPollers.remove(mac);
        if (poll != null) {
            main.removeCallbacks(poll);
        }
    }

    private static void close(BluetoothGatt gatt) {
        try {
            gatt.close();
        } catch (SecurityException ignored) {
            // nothing more can be done
        }
    }

    private void broadcast(Intent intent, String mac) {
        intent.putExtra(EXTRA_MAC, mac);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    // Runs on the main thread: right away if already there, else posted.
    private void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            main.post(r);
        }
    }

    // One callback per connection; each event is handled on the main thread.
    private final class Callback extends BluetoothGattCallback {
        private final String mac;

        Callback(String mac) {
            this.mac = mac;
        }

        // Events of a gatt that was disconnected or replaced are dropped.
        private boolean isCurrent(BluetoothGatt gatt) {
            return gatts.get(mac) == gatt;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            onMain(() -> {
                if (!isCurrent(gatt)) {
                    return;
                }
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    broadcast(new Intent(ACTION_GATT_CONNECTED), mac);
                    startRssi(mac);
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    stopRssi(mac);
                    gatts.remove(mac);
                    close(gatt);
                    broadcast(new Intent(ACTION_GATT_DISCONNECTED), mac);
                }
            });
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                return;
            }
            onMain(() -> {
                if (isCurrent(gatt)) {
                    broadcast(new Intent(ACTION_RSSI).putExtra(EXTRA_RSSI, rssi), mac);
                }
            });
        }

        // API 33+ hands the value in; older platforms call the two-argument form below.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic c, byte[] value) {
            dataAvailable(gatt, value);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic c) {
            dataAvailable(gatt, c.getValue());
        }

        private void dataAvailable(BluetoothGatt gatt, byte[] value) {
            byte[] copy = value == null ? new byte[0] : value.clone();
            onMain(() -> {
                if (isCurrent(gatt)) {
                    broadcast(new Intent(ACTION_DATA_AVAILABLE).putExtra(EXTRA_DATA, copy), mac);
                }
            });
        }
    }
}
