/*
 * Receives the result of each SOS request sent by RoundProgress and ignores both success and
 * error.
 */
package com.valrira.iot.widget;

import callback.ApiCallback;

final class SosCallback implements ApiCallback<String> {
    SosCallback() {
    }

    @Override
    public void onError(int code, String msg) {
        // 结果忽略
    }

    @Override
    public void onSuccess(String value) {
        // 结果忽略
    }
}
