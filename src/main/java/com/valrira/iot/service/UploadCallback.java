/*
 * Logs the result of one track upload started by HeartService, prefixing each message with the MAC
 * list of the track given to the constructor; the returned Boolean is not used.
 */
package com.valrira.iot.service;

import com.blankj.utilcode.util.LogUtils;
import com.valrira.iot.model.Track;

import callback.ApiCallback;

final class UploadCallback implements ApiCallback<Boolean> {
    final Track track;

    @Override
    public void onError(int code, String msg) {
        LogUtils.e(track.getMacs() + "上传失败: " + msg);
    }

    @Override
    public void onSuccess(Boolean value) {
        LogUtils.i(track.getMacs() + "上传成功");
    }

    UploadCallback(Track track) {
        this.track = track;
    }
}
