/*
 * Handles a successful share request from DeviceListAdapter by closing the share dialog and
 * showing a short toast. The dialog uses noAutoDismiss, so it stays open until this point.
 */
package app.devicelist;

import com.blankj.utilcode.util.ToastUtils;

import com.afollestad.materialdialogs.MaterialDialog;

import callback.ApiCallback;

public final class InviteCallback implements ApiCallback<Boolean> {
    final MaterialDialog dialog;

    InviteCallback(MaterialDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onError(int code, String msg) {
    }

    @Override
    public void onSuccess(Boolean r) {
        dialog.dismiss();
        ToastUtils.showShort("邀请已发送");
    }
}
