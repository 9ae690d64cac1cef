/*
 * Serialises objects as JSON into one file per key in a directory under java.io.tmpdir. Both
 * methods synchronise on the single instance, so reads and writes from this process do not
 * interleave. Write errors are printed and dropped, while reads give null on any failure.
 */
package com.norrovex.lib.util;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * 以 JSON 文件缓存对象；目录在 java.io.tmpdir 下（Android 上即应用的 cache 目录）
 */
public final class CacheManager {

    private static final CacheManager INSTANCE = new CacheManager();

    private final Gson gson = new Gson();
    private final File dir = new File(System.getProperty("java.io.tmpdir"), "cache_manager");

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public synchronized void putObject(String key, Object value) {
        try {
            // Runs on every write so a deleted directory is recreated; its false return when the
            // directory already exists is ignored.
            dir.mkdirs();
            // FileWriter truncates an existing file, and both it and FileReader use the platform
            // default charset, so they match.
            try (Writer out = new FileWriter(new File(dir, key))) {
                gson.toJson(value, out);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** 没有缓存或内容无法解析时返回 null */
    public synchronized <T> T getObject(String key, Class<T> type) {
        File file = new File(dir, key);
        if (!file.isFile()) {
            return null;
        }
        try (Reader in = new FileReader(file)) {
            return gson.fromJson(in, type);
        } catch (Exception e) {
            return null;
        }
    }
}
