/*
 * Static helpers for reading the screen size in pixels and restarting the app. The restart is done
 * by scheduling a relaunch of LauncherActivity and then killing the current process.
 */
package com.tallanor.tcnstand.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.tallanor.tcnstand.LauncherActivity;

public class Util {

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // If no WindowManager is returned, the fresh DisplayMetrics keeps its zero fields, so the
        // method returns 0.
        int width = 0;
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        width = dm.widthPixels;
        return width;
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int height = 0;
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }

        // Height comes from the same default-display metrics as getScreenWidth and is likewise 0
        // when no WindowManager is available.
        height = dm.heightPixels;
        return height;
    }

    /**
     * 重启APP（click_key未使用）
     *
     * @param context
     * @param click_key
     */
    public static void handlerMessage(final Context context, int click_key) {
        restartApp(context);
        // The log is written right after scheduling, before the restart actually happens one
        // second later.
        Log.d("print", "重启APP---->");
    }


    public static void restartApp(final Context context) {
        // The Handler binds to the calling thread's Looper, so this must be called from a thread
        // that has one, usually the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, LauncherActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity, such as
                // an application or service context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent); //自己启动自己 开启了之后  全部先杀死  再启动
                // Killing the process after requesting the launch ends all current state; the
                // system then starts LauncherActivity in a new process.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 1000);

    }

}
