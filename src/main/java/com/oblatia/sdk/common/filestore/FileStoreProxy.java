/*
 * Static wrapper over SharedPreferences for the app's key-value storage. init must run first,
 * because every read and write goes through store(), which throws IllegalStateException without a
 * Context and picks the file to use. The String methods can name a store, while the boolean, int
 * and long methods always use the global file. Most public methods are alias names that forward to
 * a core get or set method, so changing a core method changes all of its aliases.
 */
package com.oblatia.sdk.common.filestore;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的键值存储：SharedPreferences文件"G_FileStoreProxy"(全局)。带存储名参数的方法用以该名字命名的文件，
 * 存储名为null或空串时也是全局文件。没有值时取回给出的默认值，不带默认值的字符串取回null。
 */
public class FileStoreProxy {

    /**
     * 全局存储的文件名
     */
    static final String STORE_NAME = "G_FileStoreProxy";

    /**
     * switchUser记下的当前用户，存在全局存储里
     */
    static final String KEY_CURRENT_USER = "G_current_user";

    /**
     * Null until init is called; every store lookup checks it.
     */
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * 切换当前用户
     */
    public static void switchUser(String userId) {
        // The user id is saved like any other string, under KEY_CURRENT_USER in the global file;
        // nothing in this class reads it back.
        setString(KEY_CURRENT_USER, userId);
    }

    private static SharedPreferences store(String storeName) {
        if (sContext == null) {
            throw new IllegalStateException("FileStoreProxy.init has not been called");
        }
        // Null and empty names both map to the global file, so getValue(key, "") and
        // getString(key) read the same entry.
        String name = storeName == null || storeName.length() == 0 ? STORE_NAME : storeName;
        // The SharedPreferences object is fetched again on each call rather than kept.
        return sContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static SharedPreferences store() {
        return store(null);
    }

    // ---------------- String ----------------

    public static String getStringOrDefault(String key, String defValue, String storeName) {
        return store(storeName).getString(key, defValue);
    }

    public static void setValue(String key, String value, String storeName) {
        // apply() returns at once and writes to disk in the background; a read right afterwards
        // already sees the new value in memory.
        store(storeName).edit().putString(key, value).apply();
    }

    public static String getValue(String key, String storeName) {
        return getStringOrDefault(key, null, storeName);
    }

    public static String getString(String key) {
        return getStringOrDefault(key, null, null);
    }

    public static void setString(String key, String value) {
        setValue(key, value, null);
    }

    // ---------------- boolean ----------------

    public static boolean getBoolean(String key, boolean defValue) {
        // SharedPreferences throws ClassCastException if the key holds another type, e.g. a key
        // written by setString and read here.
        return store().getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        store().edit().putBoolean(key, value).apply();
    }

    // ---------------- int ----------------

    public static int getInt(String key, int defValue) {
        return store().getInt(key, defValue);
    }

    public static void setInt(String key, int value) {
        store().edit().putInt(key, value).apply();
    }

    // ---------------- long ----------------

    public static long getLong(String key, long defValue) {
        return store().getLong(key, defValue);
    }

    public static void setLong(String key, long value) {
        store().edit().putLong(key, value).apply();
    }

    /**
     * The aliases from here on forward unchanged to the core methods; only getValueWithDefault
     * takes a store name, and all the others use the global file.
     */
    public static String getValue(String key) {
        return getString(key);
    }

    public static String getStringValue(String key) {
        return getString(key);
    }

    public static String getValueWithDefault(String key, String defValue, String storeName) {
        return getStringOrDefault(key, defValue, storeName);
    }

    public static void setValue(String key, String value) {
        setString(key, value);
    }

    public static void setStringValue(String key, String value) {
        setString(key, value);
    }

    public static void putString(String key, String value) {
        setString(key, value);
    }

    public static void saveString(String key, String value) {
        setString(key, value);
    }

    public static boolean getBoolValue(String key, boolean defValue) {
        return getBoolean(key, defValue);
    }

    public static boolean getBooleanValue(String key, boolean defValue) {
        return getBoolean(key, defValue);
    }

    public static boolean readBoolean(String key, boolean defValue) {
        return getBoolean(key, defValue);
    }

    /**
     * Overloads setValue(String, String): a boolean argument selects this one and stores a
     * boolean, not the string "true".
     */
    public static void setValue(String key, boolean value) {
        setBoolean(key, value);
    }

    public static void setBooleanValue(String key, boolean value) {
        setBoolean(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        setBoolean(key, value);
    }

    public static void saveBoolean(String key, boolean value) {
        setBoolean(key, value);
    }

    public static void writeBoolean(String key, boolean value) {
        setBoolean(key, value);
    }

    public static int getIntValue(String key, int defValue) {
        return getInt(key, defValue);
    }

    public static int readInt(String key, int defValue) {
        return getInt(key, defValue);
    }

    public static void setIntValue(String key, int value) {
        setInt(key, value);
    }

    public static void putInt(String key, int value) {
        setInt(key, value);
    }

    public static void writeInt(String key, int value) {
        setInt(key, value);
    }

    public static void putLong(String key, long value) {
        setLong(key, value);
    }

    public static void saveLong(String key, long value) {
        setLong(key, value);
    }
}
