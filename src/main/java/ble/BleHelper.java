/*
 * Keeps scan state in static fields: the platform scanner, its callback, and the app's callback.
 * startScan stops any scan in progress, then wraps the app callback so each platform result
 * becomes a LeScanResult with its own parsed ScanRecord. It also schedules stopScan on the main
 * handler. stopScan cancels that timer, does nothing when idle, and clears state before it reports
 * the stop. The permission helpers pick the Bluetooth permissions that match the platform version.
 */
package ble;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * BLE scans on the platform's BluetoothLeScanner, one at a time and ten seconds long, and the
 * permissions they need. Call from the main thread.
 */
public final class BleHelper {
    public static final int REQUEST_BLUETOOTH = 11;
    public static final int REQUEST_LOCATION = 12;
    private static final long SCAN_PERIOD = 10000L;

    /**
     * Bound to the main looper, so the timed stop runs on the same thread as the callers.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so removeCallbacks can cancel exactly the pending stop.
     */
    private static final Runnable stopRunnable = BleHelper::stopScan;
    private static BluetoothLeScanner scanner;
    /**
     * Not null only while a scan runs; stopScan treats it as the running flag.
     */
    private static ScanCallback platformCallback;
    private static LeScanCallback scanCallback;

    private BleHelper() {
    }

    /**
     * Stops a running scan first. Without an enabled adapter the callback hears an error.
     */
    public static void startScan(LeScanCallback callback) {
        stopScan();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A missing or disabled adapter yields null here, as does getBluetoothLeScanner when
        // Bluetooth is off.
        BluetoothLeScanner leScanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
        if (leScanner == null) {
            // Only onScanError is called in this case; onScanStarted and onScanStopped never
            // follow.
            callback.onScanError(ScanCallback.SCAN_FAILED_INTERNAL_ERROR);
            return;
        }
        platformCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                android.bluetooth.le.ScanRecord record = result.getScanRecord();
                // A missing record becomes an empty array, which parses to a record with no
                // structures.
                byte[] bytes = record == null ? new byte[0] : record.getBytes();
                callback.onScanResult(new LeScanResult(result.getDevice(), result.getRssi(), ScanRecord.parseFromBytes(bytes)));
            }

            @Override
            public void onScanFailed(int errorCode) {
                callback.onScanError(errorCode);
            }
        };
        try {
            leScanner.startScan(platformCallback);
        } catch (SecurityException e) {
            platformCallback = null;
            callback.onScanError(ScanCallback.SCAN_FAILED_INTERNAL_ERROR);
            return;
        }
        // State is stored only after the platform has accepted the scan.
        scanner = leScanner;
        scanCallback = callback;
        callback.onScanStarted();
        // After SCAN_PERIOD, 10000 ms, the runnable calls stopScan, which reports onScanStopped.
        handler.postDelayed(stopRunnable, SCAN_PERIOD);
    }

    public static void stopScan() {
        // Removed first, so a manual stop leaves no pending stop that could cut a later scan
        // short.
        handler.removeCallbacks(stopRunnable);
        if (platformCallback == null) {
            return;
        }
        try {
            scanner.stopScan(platformCallback);
        } catch (SecurityException e) {
            // the scan ends with the permission anyway
        }
        // Fields are cleared before onScanStopped runs. A listener that starts a new scan from
        // there keeps its new state instead of having it wiped.
        LeScanCallback callback = scanCallback;
        platformCallback = null;
        scanCallback = null;
        callback.onScanStopped();
    }

    public static boolean hasBluetoothPermission(Context context) {
        return granted(context, bluetoothPermissions());
    }

    public static boolean hasLocationPermission(Context context) {
        return granted(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static void requestBluetoothPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, bluetoothPermissions(), REQUEST_BLUETOOTH);
    }

    public static void requestLocationPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
    }

    private static String[] bluetoothPermissions() {
        // VERSION_CODES.S is API 31. From there the runtime scan and connect permissions apply;
        // below it, BLUETOOTH and BLUETOOTH_ADMIN do.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}
                : new String[]{Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN};
    }

    private static boolean granted(Context context, String... permissions) {
        for (String permission : permissions) {
            // Returns false at the first permission not granted. An empty list would return true.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
