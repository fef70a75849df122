/*
 * Serializable holder for face-payment auth values, so it can travel as one Intent extra. Its
 * fields match AuthBean's, plus organization_id.
 */
package com.tallanor.cpt_dialog.facePayUtils.offlineWxface;

import java.io.Serializable;

/**
 * 离线刷脸的认证参数，随 Intent 传给刷脸页面
 */
public class AuthBeans implements Serializable {

    private String authinfo;
    private String appid;
    private String mch_id;
    private String sub_mch_id;
    /**
     * Has no counterpart in AuthBean, so it is filled only through setOrganization_id.
     */
    private String organization_id;
    private String store_id;
    /**
     * No setter here, so it is filled only when the object is deserialized.
     */
    private String out_trade_no;

    public String getAuthinfo() {
        return authinfo;
    }

    public void setAuthinfo(String authinfo) {
        this.authinfo = authinfo;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getMch_id() {
        return mch_id;
    }

    public void setMch_id(String mch_id) {
        this.mch_id = mch_id;
    }

    public String getSub_mch_id() {
        return sub_mch_id;
    }

    public void setSub_mch_id(String sub_mch_id) {
        this.sub_mch_id = sub_mch_id;
    }

    public String getOrganization_id() {
        return organization_id;
    }

    public void setOrganization_id(String organization_id) {
        this.organization_id = organization_id;
    }

    public String getStore_id() {
        return store_id;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }
}
