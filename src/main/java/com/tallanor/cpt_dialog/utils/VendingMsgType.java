/*
 * Holds the String tags used to name message types. Members of an interface are implicitly public,
 * static and final, so any class can read them as VendingMsgType.NAME or implement the interface
 * to use the bare names. Each constant is a plain String, so matching must be on the exact value.
 */
package com.tallanor.cpt_dialog.utils;

public interface VendingMsgType {
    String DIALOG_SHOW = "DIALOG_SHOW";
    String QUERY_SLOT_2_DB = "QUERY_SLOT_2_DB";
    String LOGIN_BACKGROUND = "LOGIN_BACKGROUND";
    String APP_INIT = "APP_INIT";
    String PAY_METHOD = "PAY_METHOD";
    String START_FACE="START_FACE";
    String SKIN_SET_FTP="SKIN_SET_FTP";

    String GOODS_CODE_CLOSE = "GOODS_CODE_CLOSE";
    String GOODS_CODE_OPEN = "GOODS_CODE_OPEN";

    /**
     * The value is lowercase while the constant name is uppercase, so code comparing raw text must
     * use "select_slot", not "SELECT_SLOT"; the same holds for DIALOG_DISMISS, SELECT_GOODS_SLOT
     * and GET_BALANCE.
     */
    String SELECT_SLOT = "select_slot";
    String SELECT_SLOT_GOODS_CODE = "SELECT_SLOT_GOODS_CODE";
    String DIALOG_DISMISS = "dialog_dismiss";

    String CAR_GOODS_CODE_MSG_TEMP_MSG = "CAR_GOODS_CODE_MSG_TEMP_MSG";
    String SELECT_GOODS_SLOT = "select_goods_slot";

    String CAR_SELECT_SLOT = "CAR_SELECT_SLOT";
    String UPDATE_SLOT_INFO = "UPDATE_SLOT_INFO";
    String CAR_PAY = "CAR_PAY";

    String CASH_CAR_CLEAR_BALANCE = "CASH_CAR_CLEAR_BALANCE";

    String ALI_CAR_PAY = "ALI_CAR_PAY";

    String WX_FACE_PAY_BACK_INFO ="WX_FACE_PAY_BACK_INFO";

    String FACE_PAY_BACK_INFO ="FACE_PAY_BACK_INFO";

    String GET_WM_PAYINFO = "GET_WM_PAYINFO";
    String GET_CAN_GIVE_BALANCE = "GET_CAN_GIVE_BALANCE";

    String GET_BALANCE = "get_balance";
    String GET_CONTROL_CONFIG = "GET_CONTROL_CONFIG";

    String CASH_REFUND = "CASH_REFUND";
    String CASH_SHIP = "CASH_SHIP";




}
