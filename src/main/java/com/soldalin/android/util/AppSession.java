/*
 * Lazily creates one shared instance with double-checked locking; its value map is private, and
 * clear empties it.
 */
package com.soldalin.android.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 一次流程（如选图上传）里暂存的数据，流程结束时清空
 */
public class AppSession {

    private static volatile AppSession instance;

    private final Map<String, Object> values = new HashMap<>();

    private AppSession() {
    }

    public static AppSession getInstance() {
        // The volatile field lets the check inside the lock see an instance another thread made.
        if (instance == null) {
            synchronized (AppSession.class) {
                if (instance == null) {
                    instance = new AppSession();
                }
            }
        }
        return instance;
    }

    public void clear() {
        values.clear();
    }
}
