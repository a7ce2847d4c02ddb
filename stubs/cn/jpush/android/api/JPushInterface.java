// Stand-in for the JPush SDK's JPushInterface: keeps the alias locally and reports each alias
// operation to the app by the broadcast the SDK uses. No push service. Not the real SDK.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public final class JPushInterface {
    // Broadcast and extra names; JPushMessageReceiver reads the same strings.
    private static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    private static final String EXTRA_OPERATION = "cn.jpush.android.stand_in.OPERATION";
    private static final String EXTRA_SEQUENCE = "cn.jpush.android.stand_in.SEQUENCE";
    private static final String EXTRA_ALIAS = "cn.jpush.android.stand_in.ALIAS";
    private static final String EXTRA_ERROR_CODE = "cn.jpush.android.stand_in.ERROR_CODE";
    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_ALIAS = "alias";

    private static boolean debugMode;
    private static boolean initialized;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initialized = true;
    }

    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString(KEY_ALIAS, alias).apply();
        reportAlias(context, sequence, alias);
    }

    public static void deleteAlias(Context context, int sequence) {
        prefs(context).edit().remove(KEY_ALIAS).apply();
        reportAlias(context, sequence, null);
    }

    // For tests: the kept alias, or null.
    public static String getAlias(Context context) {
        return prefs(context).getString(KEY_ALIAS, null);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // Every operation succeeds locally, so errorCode is always 0.
    private static void reportAlias(Context context, int sequence, String alias) {
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName());
        intent.putExtra(EXTRA_OPERATION, "alias");
        intent.putExtra(EXTRA_SEQUENCE, sequence);
        intent.putExtra(EXTRA_ALIAS, alias);
        intent.putExtra(EXTRA_ERROR_CODE, 0);
        context.sendBroadcast(intent);
    }
}
