/*
 * Toasts are built either with the platform's default layout or with a white-on-dark TextView at a
 * size the caller gives, and every one goes through show, which cancels the one held in mToast.
 * Both click guards follow the 500 ms rule of TcnUtility.isFastClick but keep their own times, so
 * a general click does not make a goods selection count as fast.
 */
package com.tallanor.cpt_dialog.view;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toasts for the shop screens: a new toast replaces the one still showing. The two click guards
 * keep separate times.
 */
public class TcnUtilityUI {
    private static final long MIN_CLICK_DELAY_TIME = 500;
    private static long lastClickTime = -MIN_CLICK_DELAY_TIME;
    private static long lastSelectClickTime = -MIN_CLICK_DELAY_TIME;
    private static Toast mToast;

    public static void getToast(Context context, String msg) {
        // The application context keeps the toast from holding on to an Activity that may close
        // while it shows.
        show(Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT));
    }

    /**
     * size is the text size in sp.
     */
    public static void getToast(Context context, String msg, int size) {
        show(makeToast(context, msg, size, Toast.LENGTH_SHORT));
    }

    public static void getToastAndShow(Context context, String msg, int duration) {
        show(Toast.makeText(context.getApplicationContext(), msg, duration));
    }

    /**
     * 收款提示：屏幕中间的大字
     */
    public static void getCashToast(Context context, String msg) {
        Toast toast = makeToast(context, msg, 40, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        show(toast);
    }

    private static Toast makeToast(Context context, String msg, int size, int duration) {
        Context appContext = context.getApplicationContext();
        TextView textView = new TextView(appContext);
        textView.setText(msg);
        textView.setTextSize(size);
        textView.setTextColor(Color.WHITE);
        // Black with alpha 0xCC, i.e. 204 of 255.
        textView.setBackgroundColor(0xCC000000);
        // Padding is in pixels and follows the text size: size 40 gives 40 px left and right and
        // 20 px top and bottom.
        textView.setPadding(size, size / 2, size, size / 2);
        Toast toast = new Toast(appContext);
        toast.setView(textView);
        toast.setDuration(duration);
        return toast;
    }

    private static void show(Toast toast) {
        // Cancelling first means rapid calls show only the latest message instead of queueing
        // them.
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = toast;
        toast.show();
    }

    public static boolean isFastClick() {
        long time = SystemClock.elapsedRealtime();
        if (time - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    // 选货点击
    public static boolean isselectFastClick() {
        long time = SystemClock.elapsedRealtime();
        // E.g. selections at 2000 and 2300 ms: the second is fast, whatever isFastClick calls came
        // in between.
        if (time - lastSelectClickTime < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastSelectClickTime = time;
        return false;
    }
}
