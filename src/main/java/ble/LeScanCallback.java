package ble;

/**
 * Hears about one BLE scan: its start, each device seen, an error and its end.
 */
public interface LeScanCallback {
    void onScanStarted();

    void onScanStopped();

    void onScanError(int errorCode);

    void onScanResult(LeScanResult result);
}
