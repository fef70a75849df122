package com.tallanor.romate;

import android.text.TextUtils;
import android.util.Log;

/**
 * Log lines of the app, written through android.util.Log.
 */
public class ALog {
    private static final String DEFAULT_TAG = "TcnStand";

    public static void aTag(String tag, String message) {
        Log.i(TextUtils.isEmpty(tag) ? DEFAULT_TAG : tag, message == null ? "null" : message);
    }
}
