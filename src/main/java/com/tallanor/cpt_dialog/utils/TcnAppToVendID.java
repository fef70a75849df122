/*
 * Holds the integer message codes that the app and the vending module exchange, plus one directory
 * name. The codes fall into loose ranges: the 2000s for control-to-vending commands and errors,
 * 20000 to 20006 for the offline face-verification screen, and a few in the 1700s and 4000s for
 * payment events. They are plain compile-time constants with no lookup or checking, so sender and
 * receiver must agree on them by value. Several names share a value (2113, 2116 and 2117), so a
 * receiver sees one code for each such pair.
 */
package com.tallanor.cpt_dialog.utils;

/**
 * 模块间联系需统一通讯id
 */
public class TcnAppToVendID {
    /*
     * app 与 模块通讯协议=================================================================================================
     */

    public static final int CONTROL_TO_VENDING_FACE_ERROR = 2000;

    public static final int WX_FACE_BACK_INFO_ERROR =2001;

    //WxFaceOffline_Activity/
    public static final int WXFACEOFFLINE_FACEVERIFY = 20000;

    /**
     * The offline face-screen codes run one after another from 20000 to 20006, well above the
     * 2000-range commands, so the next one in this group would be 20007.
     */
    public static final int WXFACEOFFLINE_FACEVERIFY_TEXT = 20001;

    public static final int WXFACEOFFLINE_USERINFO = 20002;

    public static final int WXFACEOFFLINE_SETCAMERA = 20003;

    public static final int WXFACEOFFLINE_USERINFO_PHONE = 20004;

    public static final int WXFACEOFFLINE_VERIFY_SUCCESS = 20005;

    public static final int WXFACEOFFLINE_USERINFO_INFO=20006;


    /**
     * 地址
     */
    public static final int CONTROL_TO_VEND_PLAY_VIDEO = 2101;

    /**
     * 地址
     */
    public static final int CONTROL_TO_VEND_PLAY_IMAGE = 2102;

    public static final int CONTROL_TO_VEND_OPEN_CAMERA = 2103;

    /**
     * 货道
     */
    public static final int CONTROL_TO_VEND_COIL_GOODS = 2105;

    /**
     * 配置
     */
    public static final int CONTROL_TO_VEND_CONFIG = 2111;

    /**
     * 出货
     */
    public static final int CONTROL_TO_VEND_COIL_INFO = 2113;
    /**
     * Same value 2113 as CONTROL_TO_VEND_COIL_INFO just above, so a handler receiving 2113 cannot
     * tell which of the two was sent, and one switch cannot hold both as separate case labels.
     */
    public static final int CONTROL_TO_VEND_WM_PAY_INFO = 2113;


    /**
     *
     * 货道号
     */
    public static final int CONTROL_TO_VEND_GOODS_CODE_INFO = 2114;

    public static final int CONTROL_TO_VEND_CASH_CAR_OUT = 2115;


    /**
     * 获取到支付方式， 根据开关值，打开震动。然后，点在相应支付页面。
     */
    public static final int VENDING_APP_GET_PAY_METHOD = 1719;

    /**
     * 获取到金额，跟新在相应支付页面金额显示
     */
    public static final int VENDING_APP_GET_BALANCE = 1718;


    /**
     * 获取到找零金额，跟新在相应支付页面金额显示
     */
    public static final int VENDING_APP_GET_CANGIVE_BALANCE = 2108;

    /**
     * 出货成功，返回app模块界面
     */
    public static final int V4_PAY_RESULT = 4002;

    /**
     * 关闭activity
     */
    public static final int CLOSE_ACTIVITY = 2121;

    /**
     * 开始发消息，进入待机界面
     */
    public static final int VENDING_SHOW_STANDBY = 2116;

    /**
     * 开始发消息，恢复待机界面
     */
    public static final int VENDING_HIDE_STANDBY = 2117;

    /**
     * 重新打开启动页
     */
    public static final int START_LAUNCH_ACTIVITY = 2118;

    /**
     * 重新启动
     */
    public static final int RESTART_ACTIVITY = 2117;

    /**
     * 消息内容
     */
    public static final int SEND_MESSAGE_ACTIVITY = 2116;

    /**
     * The only String constant in this class; it is a directory name rather than a message code.
     */
    public static final String FTP_DEFAULT_DIR = "skin";


}
