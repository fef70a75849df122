/*
 * Forwards fast-click checks, message removal and delayed message sending unchanged to the
 * cpt_dialog TcnUtility, so the shop code and the dialog module share one implementation.
 */
package com.tallanor.tcnstand.utils;

import android.os.Bundle;
import android.os.Handler;

/**
 * The shop's entry to com.tallanor.cpt_dialog.utils.TcnUtility.
 */
public class TcnUtility {

    public static boolean isFastClick() {
        return com.tallanor.cpt_dialog.utils.TcnUtility.isFastClick();
    }

    public static void removeMessages(Handler handler, int what) {
        com.tallanor.cpt_dialog.utils.TcnUtility.removeMessages(handler, what);
    }

    public static void sendMsgDelayed(Handler handler, int what, int arg1, long delayMillis, Bundle data) {
        com.tallanor.cpt_dialog.utils.TcnUtility.sendMsgDelayed(handler, what, arg1, delayMillis, data);
    }
}
