/*
 * Gson fills these private fields by name, and only getters read them.
 */
package com.tallanor.cpt_dialog.facePayUtils.wxface;

/**
 * getauthinfo 的返回（Gson）
 */
public class AuthBean {

    /**
     * A missing key leaves it at 0, the same value as a success code.
     */
    private int errcode;
    private String errmsg;
    private String appid;
    private String mch_id;
    private String sub_mch_id;
    private String store_id;
    private String authinfo;
    private String out_trade_no;

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public String getAppid() {
        return appid;
    }

    public String getMch_id() {
        return mch_id;
    }

    public String getSub_mch_id() {
        return sub_mch_id;
    }

    public String getStore_id() {
        return store_id;
    }

    public String getAuthinfo() {
        return authinfo;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }
}
