/*
 * Handles a successful rename from DeviceListAdapter, whose item already carries the new alias. It
 * redraws the whole list, posts MessageEvent 1, passes the MAC and alias to the BluetoothHelper
 * singleton, and then posts MessageEvent 4.
 */
package app.devicelist;

import com.valrira.iot.model.Device;
import com.valrira.iot.model.MessageEvent;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

import app.device.BluetoothHelper;

import callback.ApiCallback;

public final class RenameCallback implements ApiCallback<Boolean> {
    final DeviceListAdapter adapter;
    final Device device;

    RenameCallback(DeviceListAdapter adapter, Device device) {
        this.adapter = adapter;
        this.device = device;
    }

    @Override
    public void onError(int code, String msg) {
    }

    @Override
    public void onSuccess(Boolean r) {
        adapter.notifyDataSetChanged();
        EventBus.getDefault().post(new MessageEvent(1));
        BluetoothHelper helper = BluetoothHelper.Companion.getInstance();
        String mac = device.getMac();
        String alias = device.getAlias();
        // A null alias throws here, after the list refresh and the first event but before
        // BluetoothHelper is updated and event 4 is posted.
        Objects.requireNonNull(alias);
        helper.updateAlias(mac, alias);

        EventBus.getDefault().post(new MessageEvent(4));
    }
}
