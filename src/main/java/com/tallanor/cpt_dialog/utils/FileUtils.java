/*
 * Writes and deletes files at the storage root from Utils.getExternalStorageDirectory, joined with
 * a relative folder and a file name; saveFile and clearConfigFile both work on the one config
 * path.
 */
package com.tallanor.cpt_dialog.utils;

import com.blankj.utilcode.util.FileIOUtils;

/**
 * Files under the external storage root; nothing is done when no storage is mounted.
 */
public class FileUtils {
    private static final String CONFIG_DIR = "/TcnFolder/TcnConfig";
    private static final String CONFIG_FILE = "config.json";

    public static void clearConfigFile() {
        String root = Utils.getExternalStorageDirectory();
        if (root != null) {
            com.blankj.utilcode.util.FileUtils.delete(root + CONFIG_DIR + "/" + CONFIG_FILE);
        }
    }

    /**
     * Overwrites rather than appends, so the file holds only the latest json.
     */
    public static void saveFile(String json) {
        writeFile(false, json, CONFIG_DIR, CONFIG_FILE);
    }

    /**
     * dir is joined straight after the root, so it should start with a slash as CONFIG_DIR does.
     */
    public static void writeFile(boolean append, String content, String dir, String fileName) {
        String root = Utils.getExternalStorageDirectory();
        if (root != null) {
            FileIOUtils.writeFileFromString(root + dir + "/" + fileName, content, append);
        }
    }
}
