/*
 * Gson result read through getters, where a missing errcode stays 0.
 */
package com.tallanor.cpt_dialog.facePayUtils.wxface;

/**
 * 支付接口的返回（Gson），errcode 为 0 时成功
 */
public class PayInfo {

    private int errcode;
    private String errmsg;

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
