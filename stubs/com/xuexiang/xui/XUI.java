// Stands in for XUI's entry point: its context is the application, found by blankj's Utils.
package com.xuexiang.xui;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

public class XUI {
    public static Context getContext() {
        return Utils.getApp();
    }
}
