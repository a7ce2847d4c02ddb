package com.valrira.iot.service;

import com.blankj.utilcode.util.l_2;
import com.valrira.iot.model.Track;

import network.ApiCallback;

/**
 * Logs the result of one track upload, tagged with that track's MAC list.
 */
final class UploadCallback implements ApiCallback<Boolean> {
    final Track track;

    @Override
    public void onFailure(int code, String msg) {
        l_2.j(track.getMacs() + "上传失败: " + msg);
    }

    @Override
    public void onSuccess(Boolean value) {
        l_2.r(track.getMacs() + "上传成功");
    }

    UploadCallback(Track track) {
        this.track = track;
    }
}
