/*
 * Lazily created singleton over one SharedPreferences file named after the package. Every
 * getInstance call re-attaches to the application context, and the prefs are reopened only when
 * that context object changed. put dispatches on the runtime type; other types are stored as Gson
 * JSON strings and read back with getObject. Writes use apply, so they show up in memory at once
 * while the disk write happens later.
 */
package com.norrovex.lib.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.norrovex.core.app.AppContext;

/**
 * 应用唯一的键值存储（SharedPreferences），对象以 JSON 保存。
 */
public class KeyValueStore {

    /**
     * volatile makes the double-checked creation publish a fully built instance.
     */
    private static volatile KeyValueStore instance;

    private final Gson gson = new Gson();
    private Context context;
    private SharedPreferences prefs;

    private KeyValueStore() {
    }

    public static KeyValueStore getInstance() {
        if (instance == null) {
            synchronized (KeyValueStore.class) {
                if (instance == null) {
                    instance = new KeyValueStore();
                }
            }
        }
        // Runs on every call, outside the creation lock; attach has its own lock.
        instance.attach(AppContext.Companion.getInstance().getContext());
        return instance;
    }

    /** 跟随当前的 Application */
    private synchronized void attach(Context context) {
        // Compares by reference, so a different Context object reopens the prefs even for the same
        // package.
        if (this.context != context) {
            this.context = context;
            prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        }
    }

    public void put(String key, Object value) {
        // After a null put, getObject returns null and getString returns "" for the key.
        if (value == null) {
            remove(key);
        } else if (value instanceof Boolean) {
            putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            putInt(key, (Integer) value);
        } else if (value instanceof String) {
            putString(key, (String) value);
        } else {
            putObject(key, value);
        }
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putObject(String key, Object value) {
        putString(key, gson.toJson(value));
    }

    public String getString(String key) {
        // A missing key reads as "", so callers cannot tell it apart from a stored empty string;
        // getObject uses a null default instead.
        return prefs.getString(key, "");
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public <T> T getObject(String key, Class<T> clazz) {
        String json = prefs.getString(key, null);
        // Absent gives null; present text is parsed by Gson into clazz. A boolean or int stored
        // under the key makes SharedPreferences.getString throw ClassCastException.
        return json == null ? null : gson.fromJson(json, clazz);
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
