/*
 * Callback receiving the error codes and messages that setError reports.
 */
package com.tallanor.cpt_dialog.facePayUtils.utils;

public interface OnErrorInterFace {
    void onError(int errorCode, String error);
}
