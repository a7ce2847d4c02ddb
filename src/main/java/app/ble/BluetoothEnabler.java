/*
 * Static helper that cannot be instantiated. It opens the system prompt to enable Bluetooth, and
 * the user's answer reaches the activity's onActivityResult under REQUEST_ENABLE_BT.
 */
package app.ble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

/**
 * Asks the user to turn Bluetooth on.
 */
public final class BluetoothEnabler {
    public static final int REQUEST_ENABLE_BT = 1;

    private BluetoothEnabler() {
    }

    public static void requestEnable(Activity activity) {
        activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
    }
}
