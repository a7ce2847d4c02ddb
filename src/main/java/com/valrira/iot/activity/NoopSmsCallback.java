package com.valrira.iot.activity;

import callback.ApiCallback;

/**
 * Ignores the answer to an SMS code request.
 */
public final class NoopSmsCallback implements ApiCallback<Object> {
    NoopSmsCallback() {
    }

    @Override
    public void onError(int code, String msg) {
    }

    @Override
    public void onSuccess(Object resp) {
    }
}
