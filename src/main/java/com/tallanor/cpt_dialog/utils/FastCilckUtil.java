/*
 * Delegates to TcnUtility.isFastClick, so both share one last-click time.
 */
package com.tallanor.cpt_dialog.utils;

public class FastCilckUtil {

    public static boolean isFastClick() {
        return TcnUtility.isFastClick();
    }
}
