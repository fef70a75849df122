/*
 * Adds a tappable text view as an overlay window in onCreate and removes it in onDestroy. Binding
 * returns null, so the service runs only when started.
 */
package com.tallanor.tcnstand.view;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Float button over other apps while the service runs; a tap brings the shop app back to the front.
 */
public class FloatViewService extends Service {
    private WindowManager mWindowManager;
    private TextView mFloatView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Without the overlay permission no window can be added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            stopSelf();
            return;
        }
        mFloatView = new TextView(this);
        mFloatView.setText("返回");
        mFloatView.setTextSize(24);
        mFloatView.setTextColor(Color.WHITE);
        // ARGB: the high byte makes the dark grey background partly transparent.
        mFloatView.setBackgroundColor(0xAA333333);
        mFloatView.setPadding(30, 20, 30, 20);
        mFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null when the package has no launcher activity; the tap then does nothing.
                Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                if (intent != null) {
                    // Starting an activity from a service context needs a new task flag.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mWindowManager.addView(mFloatView, lp);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when onCreate stopped early for lack of permission; the window manager was then
        // never fetched either, and removeView would fail.
        if (mFloatView != null) {
            mWindowManager.removeView(mFloatView);
        }
    }
}
