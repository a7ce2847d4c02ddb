package app.devicelist;

import com.blankj.utilcode.util.ToastUtils;
import com.valrira.iot.model.Device;
import com.valrira.iot.model.MessageEvent;

import java.util.Objects;

import o1.c_2;

import app.device.BluetoothHelper;

import app.callback.ApiCallback;

/**
 * Runs only after the user confirmed deletion. An error leaves the dialog open and the row in
 * place.
 */
public final class DeleteCallback implements ApiCallback<Boolean> {
    final c_2 dialog;
    final Device device;
    final DeviceListAdapter adapter;
    final int position;

    DeleteCallback(c_2 dialog, Device device, DeviceListAdapter adapter, int position) {
        this.dialog = dialog;
        this.device = device;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onError(int code, String msg) {
    }

    /**
     * requireNonNull throws on a null MAC, in which case the row is neither removed nor announced.
     */
    @Override
    public void onSuccess(Boolean r) {
        dialog.dismiss();
        BluetoothHelper.Companion.getInstance().removeDevice(Objects.requireNonNull(device.getMac()));
        adapter.removeItem(position);
        org.greenrobot.eventbus.c_2.c().l(new MessageEvent(4));
        ToastUtils.r("删除成功");
    }
}
