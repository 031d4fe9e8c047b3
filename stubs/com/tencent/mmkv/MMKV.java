// Stand-in for MMKV (com.tencent.mmkv.MMKV): a persistent key-value store, kept here in SharedPreferences.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public class MMKV {
    public static final int MULTI_PROCESS_MODE = 2;

    private static Context appContext;
    private final String id;

    private MMKV(String id) {
        this.id = id;
    }

    public static String initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Only the path is returned. Values go to SharedPreferences named "mmkv_" plus the id, so
        // nothing is written under this folder.
        return appContext.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    public static MMKV mmkvWithID(String mmapID, int mode) {
        // The mode is ignored, and each call gives a new object over the same preferences file, so
        // MULTI_PROCESS_MODE brings no cross-process sharing here.
        return new MMKV(mmapID);
    }

    /** Looked up on each use, so the store follows the context given to the latest initialize(). */
    private SharedPreferences prefs() {
        if (appContext == null) throw new IllegalStateException("MMKV.initialize(context) not called");
        return appContext.getSharedPreferences("mmkv_" + id, Context.MODE_PRIVATE);
    }

    private Object get(String key) {
        return prefs().getAll().get(key);
    }

    public boolean encode(String key, boolean value) { return prefs().edit().putBoolean(key, value).commit(); }

    public boolean encode(String key, int value) { return prefs().edit().putInt(key, value).commit(); }

    public boolean encode(String key, long value) { return prefs().edit().putLong(key, value).commit(); }

    public boolean encode(String key, String value) {
        return value == null ? prefs().edit().remove(key).commit() : prefs().edit().putString(key, value).commit();
    }

    public boolean decodeBool(String key) { return decodeBool(key, false); }

    public boolean decodeBool(String key, boolean defaultValue) {
        Object v = get(key);
        return v instanceof Boolean ? (Boolean) v : defaultValue;
    }

    public int decodeInt(String key) { return decodeInt(key, 0); }

    public int decodeInt(String key, int defaultValue) {
        Object v = get(key);
        return v instanceof Number ? ((Number) v).intValue() : defaultValue;
    }

    public long decodeLong(String key, long defaultValue) {
        Object v = get(key);
        return v instanceof Number ? ((Number) v).longValue() : defaultValue;
    }

    public String decodeString(String key) { return decodeString(key, null); }

    public String decodeString(String key, String defaultValue) {
        Object v = get(key);
        return v instanceof String ? (String) v : defaultValue;
    }

    public int getInt(String key, int defValue) { return decodeInt(key, defValue); }

    public String getString(String key, String defValue) { return decodeString(key, defValue); }

    public boolean getBoolean(String key, boolean defValue) { return decodeBool(key, defValue); }

    public void clear() { prefs().edit().clear().commit(); }
}
