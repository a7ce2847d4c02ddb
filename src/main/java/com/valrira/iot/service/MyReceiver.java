/*
 * Handles JPush broadcasts by comparing the intent action. Registration, custom-message, rich-push
 * and connection actions, and any other action, are only logged. A received notification's JSON
 * extras pick an action by its "code" value: an alert sound, an SOS screen, or a forced logout. An
 * opened notification with code "001" opens a web page taken from the extras. JSON parse errors
 * are printed and the broadcast is otherwise dropped.
 */
package com.valrira.iot.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.valrira.iot.R;
import com.valrira.iot.activity.LoginActivity;
import com.valrira.iot.activity.SosNoticeActivity;
import com.valrira.iot.activity.WebViewActivity;

import app.device.BluetoothHelper;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import util.KeyValueStore;
import com.blankj.utilcode.util.StringUtils;

public final class MyReceiver extends BroadcastReceiver {

    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String action = intent.getAction();
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            // A registration broadcast without an ID throws here instead of logging "null".
            Objects.requireNonNull(regId);
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
        } else {
            String target;
            String prefix;
            if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(action)) {
                target = TAG;
                String message = bundle.getString("cn.jpush.android.MESSAGE");
                Objects.requireNonNull(message);
                Log.d(target, "[MyReceiver] 接收到推送下来的自定义消息: " + message);
            } else {
                String extras;
                if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(action)) {
                    Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                    extras = bundle.getString("cn.jpush.android.EXTRA");
                    // StringUtils.isEmpty is true for null or "", so a notification without extras
                    // ends handling before any JSON parsing.
                    if (StringUtils.isEmpty(extras)) {
                        return;
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(extras);
                        // getString throws JSONException when "code" is absent; the catch below
                        // prints it and nothing else happens.
                        String code = jsonObject.getString("code");
                        if (code == null) {
                            return;
                        }

                        // Codes not listed here, including "001", do nothing when the notification
                        // arrives.
                        switch (code) {
                            case "101":
                            case "201":
                                try {
                                    // MediaPlayer.create returns null on failure; the catch then
                                    // absorbs the resulting exception, so a sound problem does not
                                    // stop the receiver.
                                    MediaPlayer player = MediaPlayer.create(context, R.raw.siren_sound_short);
                                    // Releasing on completion frees each player once its sound
                                    // ends, since every alert creates a new one.
                                    player.setOnCompletionListener(MediaPlayer::release);
                                    player.start();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case "122":
                                com.blankj.utilcode.util.ActivityUtils.startActivity(SosNoticeActivity.class);
                                break;
                            case "401":
                                // Code 401 drops the Bluetooth session and removes the stored
                                // token before any screen change, so the session is cleared even
                                // when no login screen is opened.
                                BluetoothHelper.Companion.getInstance().release();
                                KeyValueStore.getInstance().remove("token", true);
                                // Alias removal and the login screen are skipped only when the
                                // receiving context is itself a LoginActivity.
                                if (!(context instanceof LoginActivity)) {
                                    JPushInterface.deleteAlias(context.getApplicationContext(), 1);
                                    Intent loginIntent = new Intent(context, LoginActivity.class);
                                    loginIntent.putExtra("logout", true);
                                    // NEW_TASK is needed to start an activity from a receiver's
                                    // context; CLEAR_TOP removes activities above an existing
                                    // LoginActivity.
                                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    context.startActivity(loginIntent);
                                }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(action)) {
                    extras = bundle.getString("cn.jpush.android.EXTRA");
                    if (StringUtils.isEmpty(extras)) {
                        return;
                    }

                    try {
                        JSONObject jo = new JSONObject(extras);
                        if ("001".equals(jo.getString("code"))) {
                            Intent i = new Intent(context, WebViewActivity.class);
                            // get() throws JSONException when "url" is missing; toString accepts a
                            // url stored as a non-string value.
                            i.putExtra("url", jo.get("url").toString());
                            i.putExtra("source", "iot");
                            i.putExtra("title", "通知");
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(i);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                    target = TAG;
                    prefix = bundle.getString("cn.jpush.android.EXTRA");
                    Objects.requireNonNull(prefix);
                    Log.d(target, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + prefix);
                } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                    // Defaults to false when the broadcast carries no state extra.
                    boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                    Log.e(TAG, "[MyReceiver]" + action + " connected state change to " + connected);
                } else {
                    target = TAG;
                    prefix = intent.getAction();
                    // An intent with no action at all throws here instead of being logged.
                    Objects.requireNonNull(prefix);
                    Log.d(target, "[MyReceiver] Unhandled intent - " + prefix);
                }
            }

        }
    }
}
