/*
 * Stores a config value, received as a decimal string, as a long under "heart"; a null result or
 * an error leaves the stored value untouched.
 */
package com.valrira.iot.activity;

import callback.ApiCallback;

import util.KeyValueStore;

public final class HeartCallback implements ApiCallback<String> {
    HeartCallback() {
    }

    @Override
    public void onSuccess(String data) {
        if (data != null) {
            // A string that is not a plain decimal long makes parseLong throw
            // NumberFormatException.
            KeyValueStore.getInstance().putLong("heart", Long.parseLong(data));
        }
    }

    @Override
    public void onError(int code, String msg) {
        // Nothing to do on failure
    }
}
