/*
 * Handles a successful device-delete reply; DeviceListAdapter's delete button creates it with the
 * confirm dialog, the device and that row's position. On success it closes the dialog and drops
 * the device by MAC from the BluetoothHelper singleton. It then removes the row, posts
 * MessageEvent 4 on the default EventBus and shows a short toast.
 */
package app.devicelist;

import com.blankj.utilcode.util.ToastUtils;
import com.valrira.iot.model.Device;
import com.valrira.iot.model.MessageEvent;

import java.util.Objects;

import com.afollestad.materialdialogs.MaterialDialog;

import org.greenrobot.eventbus.EventBus;

import app.device.BluetoothHelper;

import callback.ApiCallback;

public final class DeleteCallback implements ApiCallback<Boolean> {
    final MaterialDialog dialog;
    final Device device;
    final DeviceListAdapter adapter;
    final int position;

    DeleteCallback(MaterialDialog dialog, Device device, DeviceListAdapter adapter, int position) {
        this.dialog = dialog;
        this.device = device;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onError(int code, String msg) {
    }

    @Override
    public void onSuccess(Boolean r) {
        dialog.dismiss();
        // requireNonNull throws for a device with no MAC, after the dialog is already dismissed
        // but before the row is removed.
        BluetoothHelper.Companion.getInstance().removeDevice(Objects.requireNonNull(device.getMac()));
        adapter.removeItem(position);
        EventBus.getDefault().post(new MessageEvent(4));
        ToastUtils.showShort("删除成功");
    }
}
