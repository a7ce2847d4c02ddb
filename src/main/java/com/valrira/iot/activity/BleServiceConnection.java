/*
 * Hands the binder from a bound service to the shared BluetoothHelper instance once the connection
 * is made; a disconnect is only logged.
 */
package com.valrira.iot.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import app.device.BluetoothHelper;

public final class BleServiceConnection implements ServiceConnection {
    /**
     * Package-private, so only classes in this package, such as MainActivity, create it.
     */
    BleServiceConnection() {
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        BluetoothHelper.Companion.getInstance().setBinder(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.i("Main", "onServiceDisconnected()");
    }
}
