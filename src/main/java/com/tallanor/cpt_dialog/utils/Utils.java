package com.tallanor.cpt_dialog.utils;

import android.os.Environment;
import android.widget.ImageView;

import java.io.File;

public class Utils {

    /**
     * The external storage root, or null when no storage is mounted.
     */
    public static String getExternalStorageDirectory() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static boolean isTcnVideo(String path) {
        return TcnUtility.endsWith(path, TcnUtility.VIDEO_SUFFIXES);
    }

    /**
     * Size in bytes of the file at a path or a "file://" uri; 0 when it does not exist.
     */
    public static int findFileData(String uri) {
        String path = uri.startsWith("file://") ? uri.substring("file://".length()) : uri;
        return (int) new File(path).length();
    }

    public static void displayImage(String url, ImageView imageView, int defaultImg) {
        TcnVendIF.getInstance().displayImage(url, imageView, defaultImg);
    }
}
