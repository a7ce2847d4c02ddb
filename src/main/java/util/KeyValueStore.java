/*
 * Keeps every setting in one private SharedPreferences file named "iot", reached through a single
 * shared instance. Each getter reads the file afresh. Each setter builds a one-entry edit that
 * save() writes with commit or apply, so every put is a separate write. putString, putLong and the
 * two-argument putBoolean and putInt always apply; only the three-argument forms and remove let
 * the caller choose a blocking commit.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

/**
 * The app's settings (token, alarm switch, distance, heartbeat period, intro flag), kept in the
 * application's SharedPreferences. Without a default, an absent string reads as "" and an absent
 * boolean as false; commit=true writes synchronously.
 */
public final class KeyValueStore {
    private static final KeyValueStore INSTANCE = new KeyValueStore();

    private KeyValueStore() {
    }

    public static KeyValueStore getInstance() {
        return INSTANCE;
    }

    /**
     * Looks the file up on every call through the utility library's application object, so that
     * library must be initialised first; the tests do this with Utils.init before anything is
     * read.
     */
    private SharedPreferences preferences() {
        return Utils.getApp().getSharedPreferences("iot", Context.MODE_PRIVATE);
    }

    /**
     * commit blocks until the write is done, and its success flag is dropped. apply queues the
     * write and returns at once, yet a read that follows already sees the new value.
     */
    private static void save(SharedPreferences.Editor editor, boolean commit) {
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public String getString(String key) {
        return preferences().getString(key, "");
    }

    public void putString(String key, String value) {
        save(preferences().edit().putString(key, value), false);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        putBoolean(key, value, false);
    }

    public void putBoolean(String key, boolean value, boolean commit) {
        save(preferences().edit().putBoolean(key, value), commit);
    }

    public int getInt(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        putInt(key, value, false);
    }

    public void putInt(String key, int value, boolean commit) {
        save(preferences().edit().putInt(key, value), commit);
    }

    public long getLong(String key, long defaultValue) {
        return preferences().getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        save(preferences().edit().putLong(key, value), false);
    }

    public void remove(String key, boolean commit) {
        save(preferences().edit().remove(key), commit);
    }
}
