/*
 * Passes the path straight to the utilcode library's createOrExistsDir and returns its result.
 */
package com.tallanor.cpt_background.update;

public class FileUtils {

    public static boolean createOrExistsDir(String dirPath) {
        return com.blankj.utilcode.util.FileUtils.createOrExistsDir(dirPath);
    }
}
