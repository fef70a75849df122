/*
 * Returns the external storage path that the dialog module's Utils gives.
 */
package com.tallanor.cpt_background.update;

public class Utils {

    public static String getExternalStorageDirectory() {
        return com.tallanor.cpt_dialog.utils.Utils.getExternalStorageDirectory();
    }
}
