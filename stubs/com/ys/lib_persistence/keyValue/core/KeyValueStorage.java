// Stands in for the vendor persistence library's KeyValueStorage: keys and values in the app's
// SharedPreferences.
package com.ys.lib_persistence.keyValue.core;

import android.content.Context;
import android.content.SharedPreferences;

public class KeyValueStorage {
    private static SharedPreferences sPreferences;

    public static void init(Context context, String appPackage, String programId, String moduleName, String flag, String remark) {
        sPreferences = context.getSharedPreferences(appPackage + "_key_value", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return sPreferences.getString(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return sPreferences.getInt(key, defValue);
    }

    public static void putWithObserver(String key, int value) {
        sPreferences.edit().putInt(key, value).apply();
    }
}
