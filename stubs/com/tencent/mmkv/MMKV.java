/*
 * Stand-in for MMKV (com.tencent.mmkv), whose native library cannot load on the JVM that
 * Robolectric runs on. A small persisted key/value store with the members this project calls:
 * each id is a properties file under the root dir that initialize sets, loaded on first use and
 * written on every change.
 */
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Keeps every value as text in a Properties file, where MMKV stores values in binary. The typed
 * getters parse that text: for ints and longs, text that does not parse gives the default, and
 * getBoolean reads any text other than a case-insensitive true as false.
 */
public class MMKV {

    private static String rootDir;
    private static final Map<String, MMKV> instances = new HashMap<>();

    private final String id;
    private File loadedFile;
    private final Properties values = new Properties();

    private MMKV(String id) {
        this.id = id;
    }

    /** Sets the root dir to files/mmkv of the app and returns it. */
    public static synchronized String initialize(Context context) {
        rootDir = new File(context.getFilesDir(), "mmkv").getAbsolutePath();
        return rootDir;
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID("mmkv.default");
    }

    public static synchronized MMKV mmkvWithID(String id) {
        if (rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        MMKV kv = instances.get(id);
        if (kv == null) {
            kv = new MMKV(id);
            instances.put(id, kv);
        }
        return kv;
    }

    public boolean encode(String key, String value) {
        return write(key, value);
    }

    public boolean encode(String key, int value) {
        return write(key, String.valueOf(value));
    }

    public boolean encode(String key, long value) {
        return write(key, String.valueOf(value));
    }

    public boolean encode(String key, boolean value) {
        return write(key, String.valueOf(value));
    }

    public String decodeString(String key) {
        return decodeString(key, null);
    }

    public synchronized String decodeString(String key, String defaultValue) {
        return load().getProperty(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        String value = decodeString(key);
        try {
            return value == null ? defaultValue : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public long getLong(String key, long defaultValue) {
        String value = decodeString(key);
        try {
            return value == null ? defaultValue : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = decodeString(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public MMKV putString(String key, String value) {
        encode(key, value);
        return this;
    }

    public MMKV putInt(String key, int value) {
        encode(key, value);
        return this;
    }

    public MMKV putLong(String key, long value) {
        encode(key, value);
        return this;
    }

    public MMKV putBoolean(String key, boolean value) {
        encode(key, value);
        return this;
    }

    /** A null value removes the key. */
    private synchronized boolean write(String key, String value) {
        Properties props = load();
        if (value == null) {
            props.remove(key);
        } else {
            props.setProperty(key, value);
        }
        loadedFile.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(loadedFile)) {
            props.store(out, null);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Reads the file of this id under the current root dir, once per root dir. */
    private Properties load() {
        File file;
        synchronized (MMKV.class) {
            file = new File(rootDir, id + ".properties");
        }
        if (!file.equals(loadedFile)) {
            values.clear();
            if (file.exists()) {
                try (InputStream in = new FileInputStream(file)) {
                    values.load(in);
                } catch (IOException e) {
                    values.clear();
                }
            }
            loadedFile = file;
        }
        return values;
    }
}
