package app.devicelist;

import com.blankj.utilcode.util.ToastUtils;

import o1.c_2;

import app.callback.ApiCallback;

/**
 * The dialog closes only on success. After an error it stays open with the number still entered.
 */
public final class InviteCallback implements ApiCallback<Boolean> {
    final c_2 dialog;

    InviteCallback(c_2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onError(int code, String msg) {
    }

    @Override
    public void onSuccess(Boolean r) {
        dialog.dismiss();
        ToastUtils.r("邀请已发送");
    }
}
