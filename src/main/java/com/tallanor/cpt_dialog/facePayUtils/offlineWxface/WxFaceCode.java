/*
 * Holds two integer codes marking the start (100) and finish (101) of user-information
 * verification.
 */
package com.tallanor.cpt_dialog.facePayUtils.offlineWxface;

public interface WxFaceCode {
    int  WX_FACE_VERIFYING_USER_INFORMATION_START = 100 ;//正在验证中
    int  WX_FACE_VERIFYING_USER_INFORMATION_FINISH = 101 ;//验证完成
}
