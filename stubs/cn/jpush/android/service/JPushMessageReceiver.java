// Stand-in for the JPush SDK's JPushMessageReceiver: turns the operation-result broadcast
// back into a JPushMessage and dispatches it by operation. Not the real SDK.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushMessage;

import java.util.Arrays;
import java.util.LinkedHashSet;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    // Extra names; must match those JPushInterface sends.
    private static final String EXTRA_OPERATION = "cn.jpush.android.stand_in.OPERATION";
    private static final String EXTRA_SEQUENCE = "cn.jpush.android.stand_in.SEQUENCE";
    private static final String EXTRA_ALIAS = "cn.jpush.android.stand_in.ALIAS";
    private static final String EXTRA_TAGS = "cn.jpush.android.stand_in.TAGS";
    private static final String EXTRA_CHECK_TAG = "cn.jpush.android.stand_in.CHECK_TAG";
    private static final String EXTRA_TAG_CHECK_STATE = "cn.jpush.android.stand_in.TAG_CHECK_STATE";
    private static final String EXTRA_MOBILE_NUMBER = "cn.jpush.android.stand_in.MOBILE_NUMBER";
    private static final String EXTRA_ERROR_CODE = "cn.jpush.android.stand_in.ERROR_CODE";

    @Override
    public final void onReceive(Context context, Intent intent) {
        String operation = intent.getStringExtra(EXTRA_OPERATION);
        // Any broadcast without the operation extra is dropped here, so this stub reaches only the
        // four operation-result callbacks, unlike the JPush SDK, whose receiver also hands custom
        // messages, notifications and registration and connection events to further callbacks.
        if (operation == null) {
            return; // not an operation result
        }
        JPushMessage message = new JPushMessage();
        message.setSequence(intent.getIntExtra(EXTRA_SEQUENCE, 0));
        message.setErrorCode(intent.getIntExtra(EXTRA_ERROR_CODE, 0));
        message.setAlias(intent.getStringExtra(EXTRA_ALIAS));
        String[] tags = intent.getStringArrayExtra(EXTRA_TAGS);
        if (tags != null) {
            message.setTags(new LinkedHashSet<>(Arrays.asList(tags)));
        }
        message.setCheckTag(intent.getStringExtra(EXTRA_CHECK_TAG));
        message.setTagCheckStateResult(intent.getBooleanExtra(EXTRA_TAG_CHECK_STATE, false));
        message.setMobileNumber(intent.getStringExtra(EXTRA_MOBILE_NUMBER));
        switch (operation) {
            case "alias":
                onAliasOperatorResult(context, message);
                break;
            case "tags":
                onTagOperatorResult(context, message);
                break;
            case "check_tag":
                onCheckTagOperatorResult(context, message);
                break;
            case "mobile_number":
                onMobileNumberOperatorResult(context, message);
                break;
            default:
                break;
        }
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage message) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage message) {
    }
}
