/*
 * Installs a process-wide handler for uncaught exceptions. init stores the context and the
 * previous default handler once, then registers the singleton in its place. When a thread dies,
 * uncaughtException writes the full stack trace to TcnLog and shows a toast through
 * handleException. It then waits two seconds and kills the process. The saved handler is used only
 * when handleException returns false, which happens only for a null throwable. isBackgroundV2 is a
 * separate query that uses the same stored context.
 */
package com.tallanor.cpt_dialog.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.tallanor.romate.log.TcnLog;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

/**
 * 描 述：意外崩溃处理类
 */
public class TcnCrashHandler implements Thread.UncaughtExceptionHandler {

    public final static String TAG = "TcnCrashHandler";

    /**
     * 系统默认的UncaughtExceptionHandler处理类
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    /**
     * 单例对象
     */
    private static TcnCrashHandler INSTANCE = new TcnCrashHandler();

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 获取单例的全局异常捕获对象
     */
    public static TcnCrashHandler getInstance() {
        // The instance is created eagerly when the class loads, so every caller shares the same
        // handler and the same stored context.
        return INSTANCE;
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        // The null check lets init take effect only once, and later calls with another context
        // change nothing. Because of this, the saved default handler can never be this instance
        // itself, which would otherwise call back into itself.
        if (mContext == null) {
            mContext = context;
            // 获取系统默认的UncaughtException处理器
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            // 设置为我们自己的实例
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    /**
     * replace the uncaught exception class
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Printing into a StringWriter turns the whole trace, including its causes, into one
        // string for a single log entry.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);
        TcnLog.LoggerInfo("uncaughtException", "exception: " + sw.toString());

        if (!handleException(ex)) {//如果系统提供了默认的异常处理器,则交给系统去结束我们的程序,否则就由我们自己结束自己
            if (mDefaultHandler != null) {
                mDefaultHandler.uncaughtException(thread, ex);
                return;
            }

        }
        // Waits two seconds before ending the process. An interrupt is ignored and only cuts the
        // wait short.
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
        }

        //退出程序
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);//杀死该应用进程
    }

    //最后匹配到的应用进程处于前台或可见状态时返回 true
    public boolean isBackgroundV2() {
        // Requires init to have run first, because mContext is still null before that.
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        boolean isBackground = true;
        // Every process whose name equals the package name is checked, and the last match decides
        // the result. If none matches, isBackground stays true and the method returns false.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(mContext.getPackageName())) {
                /*
                BACKGROUND=400 EMPTY=500 FOREGROUND=100
                GONE=1000 PERCEPTIBLE=130 SERVICE=300 VISIBLE=200
                 */
                isBackground = appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND
                        || (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE);
            }
        }
        // The result is inverted, so true means foreground or visible. For example, importance 100
        // or 200 gives true, while 130, 300 or 400 gives false.
        return !isBackground;
    }

    /**
     * Returns true for any non-null throwable, so the caller then ends the process itself instead
     * of passing the exception to the saved default handler.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        // This uses the context from init and shows the toast from the crashing thread, which
        // needs a Looper for it: a worker thread without one gets one here.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        // The toast text includes the throwable's toString, which is its class name and message.
        Toast.makeText(mContext, "ComponentController handleException ex: " + ex, Toast.LENGTH_SHORT).show();

        return true;
    }
}
