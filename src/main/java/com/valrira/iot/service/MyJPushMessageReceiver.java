/*
 * Receives JPush results for alias, tag-check, mobile-number and tag operations and passes each
 * one on to the shared TagAliasHelper before the JPush base receiver handles it. All four
 * overrides follow the same steps: check that both arguments are non-null, call the helper, then
 * call super.
 */
package com.valrira.iot.service;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import java.util.Objects;

import push.TagAliasHelper;

/**
 * Tag/Alias 等操作结果回调
 */
public final class MyJPushMessageReceiver extends JPushMessageReceiver {
    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasHelper helper = TagAliasHelper.Companion.getInstance();
        // requireNonNull throws NullPointerException before either the helper or the base class
        // sees a null context or message.
        Objects.requireNonNull(context);
        Objects.requireNonNull(jPushMessage);
        helper.onAliasOperatorResult(context, jPushMessage);
        // Super is called after the helper, so the helper always sees the result first.
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // Same check, forward and super order as the alias result.
        TagAliasHelper helper = TagAliasHelper.Companion.getInstance();
        Objects.requireNonNull(context);
        Objects.requireNonNull(jPushMessage);
        helper.onCheckTagOperatorResult(context, jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasHelper helper = TagAliasHelper.Companion.getInstance();
        Objects.requireNonNull(context);
        Objects.requireNonNull(jPushMessage);
        helper.onMobileNumberOperatorResult(context, jPushMessage);
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasHelper helper = TagAliasHelper.Companion.getInstance();
        Objects.requireNonNull(context);
        Objects.requireNonNull(jPushMessage);
        helper.onTagOperatorResult(context, jPushMessage);
        super.onTagOperatorResult(context, jPushMessage);
    }
}
