/*
 * Static helpers grouped around Handler messages, a 500 ms click guard, number and version text,
 * listing media, skin and apk files in a folder, board checks from Build fields, and apk installs.
 * getFilePaths and endsWith form the shared file filter behind the listing, install and delete
 * methods and behind Utils.isTcnVideo. lastClickTime is shared by every caller of isFastClick,
 * FastCilckUtil included.
 */
package com.tallanor.cpt_dialog.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class TcnUtility {
    private static final String TAG = "TcnUtility";

    // 屏幕尺寸、屏幕方向：下标0为默认的21.5寸竖屏
    public static final String[] SCREEN_INCH = {"21.5", "10"};
    public static final String[] SCREEN_ORIENTATION = {"竖屏", "横屏"};
    public static final String[] PAY_SYSTEM_TYPE = {"旧支付系统", "新支付系统"};
    public static final String[] QRCODE_SHOW_TYPE = {"单独二维码", "聚合二维码"};

    // 外部存储根目录下的广告、右图、待机文件夹
    public static String m_strAdvertPath = "/TcnFolder/Advert";
    public static String m_strImageRightPath = "/TcnFolder/ImageRight";
    public static String m_standbyPath = "/TcnFolder/Standby";

    /**
     * Package-private so Utils.isTcnVideo can use it; every suffix is lower case because endsWith
     * lowers the name before comparing.
     */
    static final String[] VIDEO_SUFFIXES = {".mp4", ".3gp", ".avi", ".mkv", ".mov", ".wmv", ".flv", ".rmvb", ".ts"};
    private static final String[] IMAGE_SUFFIXES = {".jpg", ".jpeg", ".png", ".bmp", ".gif", ".webp"};
    private static final String[] SKIN_SUFFIXES = {".skin"};
    private static final String[] APK_SUFFIXES = {".apk"};

    private static final long MIN_CLICK_DELAY_TIME = 500;
    /**
     * Starts one interval in the past, so the first click after boot is never counted as fast.
     */
    private static long lastClickTime = -MIN_CLICK_DELAY_TIME;

    public static void removeMessages(Handler handler, int what) {
        handler.removeMessages(what);
    }

    public static void sendMsg(Handler handler, int what, int arg1, int arg2, Bundle data) {
        // The Bundle travels as msg.obj, not through setData, so receivers must read it from obj.
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, data));
    }

    public static void sendMsgDelayed(Handler handler, int what, int arg1, long delayMillis, Bundle data) {
        // As in sendMsg, data goes in obj; arg2 stays 0 here.
        Message msg = handler.obtainMessage(what, data);
        msg.arg1 = arg1;
        handler.sendMessageDelayed(msg, delayMillis);
    }

    /**
     * True when the last accepted click was less than 500 ms ago; a rejected click does not
     * restart the interval.
     */
    public static boolean isFastClick() {
        long time = SystemClock.elapsedRealtime();
        // E.g. clicks at 1000, 1300 and 1600 ms: 1000 is accepted, 1300 is fast, and 1600 is
        // accepted because it is 600 ms after the last accepted click.
        if (time - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static boolean isDigital(String str) {
        // Null or empty gives false, since isDigitsOnly alone accepts the empty string; signs and
        // decimal points are not digits, so "-1" and "1.5" give false.
        return !TextUtils.isEmpty(str) && TextUtils.isDigitsOnly(str);
    }

    public static String getBigDecimalTwo(BigDecimal value) {
        // Half-up to two places, printed without an exponent: 2.345 gives "2.35" and 2 gives
        // "2.00".
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Reads a field of the app's BuildConfig by name; null when there is no such field.
     */
    public static String getBuildConfigValue(Context context, String fieldName) {
        try {
            // get(null) reads a static field, and the cast needs that field to be a String.
            return (String) Class.forName(context.getPackageName() + ".BuildConfig").getField(fieldName).get(null);
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "getBuildConfigValue " + fieldName + ": " + e);
            return null;
        }
    }

    public static String getVersionName(Context context) {
        return getVersionName(context, context.getPackageName());
    }

    /**
     * "" when the package is not installed.
     */
    public static String getVersionName(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static List<String> getVideoAndImagePathFromUDisk(String dir) {
        return getFilePaths(dir, VIDEO_SUFFIXES, IMAGE_SUFFIXES);
    }

    public static List<String> getSkinPathFromUDisk(String dir) {
        return getFilePaths(dir, SKIN_SUFFIXES);
    }

    /**
     * Full paths of the files in dir whose names end with one of the suffixes, sorted by name.
     */
    private static List<String> getFilePaths(String dir, String[]... suffixLists) {
        List<String> paths = new ArrayList<>();
        // listFiles gives null when dir is missing or not a folder, which yields an empty list.
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return paths;
        }
        // File objects sort by path, which inside one folder means by name.
        Arrays.sort(files);
        for (File file : files) {
            for (String[] suffixes : suffixLists) {
                // isFile leaves out folders whose names match, and break adds a file only once
                // even if several suffix lists match it.
                if (file.isFile() && endsWith(file.getName(), suffixes)) {
                    paths.add(file.getAbsolutePath());
                    break;
                }
            }
        }
        return paths;
    }

    static boolean endsWith(String name, String[] suffixes) {
        // Lower-casing first makes the match ignore case, e.g. CLIP.MP4 matches .mp4; Locale.ROOT
        // keeps the result the same whatever the device language.
        String lowerName = name.toLowerCase(Locale.ROOT);
        for (String suffix : suffixes) {
            if (lowerName.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    // 巧遇RK3288主板
    public static boolean isAndroidBoardQiay3288() {
        return Build.MODEL.contains("3288");
    }

    // 雷显主板
    public static boolean isAndroidBoardLeiXian() {
        return Build.MANUFACTURER.toLowerCase(Locale.ROOT).contains("leixian");
    }

    /**
     * Hands the apk to the system installer.
     */
    public static void installQiaYouApk(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed to start an activity from a context that may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A folder path resolves to its first apk by name through getInstallApkPath.
        File file = new File(getInstallApkPath(apkPath));
        Uri apkUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            apkUri = FileProvider.getUriForFile(context, "com.tallanor.vending.tcnstand", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            apkUri = Uri.fromFile(file);
        }
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Installs the apk silently with "pm install -r" in a root shell and waits for it to end.
     */
    public static void installSlientSu(Context context, String apkPath) {
        try {
            Process process = getBoardSU();
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            // The path is wrapped in single quotes, and each quote inside becomes '\'' so the
            // shell still reads one argument; -r replaces an already installed app.
            os.writeBytes("pm install -r '" + apkPath.replace("'", "'\\''") + "'\n");
            // exit ends the root shell, so waitFor returns once pm has finished.
            os.writeBytes("exit\n");
            os.flush();
            process.waitFor();
            os.close();
        } catch (Exception e) {
            Log.e(TAG, "installSlientSu " + apkPath + ": " + e);
        }
    }

    /**
     * The apk itself, or the first apk inside when path is a folder.
     */
    public static String getInstallApkPath(String path) {
        // A folder holding no apk falls through, and its own path is returned.
        if (new File(path).isDirectory()) {
            List<String> apks = getFilePaths(path, APK_SUFFIXES);
            if (apks.size() > 0) {
                return apks.get(0);
            }
        }
        return path;
    }

    public static void deleteApk(String path) {
        // Only paths ending in .apk, in any case, are deleted; the result of delete is ignored.
        if (endsWith(path, APK_SUFFIXES)) {
            new File(path).delete();
        }
    }

    public static void deleteFile(String path) {
        com.blankj.utilcode.util.FileUtils.delete(path);
    }

    public static Process getBoardSU() throws IOException {
        // The caller writes commands to the shell's input and must wait for or end the process.
        return Runtime.getRuntime().exec("su");
    }
}
