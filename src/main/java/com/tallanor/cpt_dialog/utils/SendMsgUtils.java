/*
 * Sends vending commands as JSON strings on the VendingApp LiveEventBus channel. Each public
 * method calls postData with a command name first and its arguments as strings; getData numbers
 * them into keys value0, value1 and so on, so receivers tell commands apart by value0 and read
 * arguments by position. startFace and AlicarPay also set the start-face flag on TcnVendIF after
 * posting.
 */
package com.tallanor.cpt_dialog.utils;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.Gson;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tallanor.romate.Coil_info;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendMsgUtils {

    private static Gson gson = new Gson();

    //开始识别人脸
    public static void startFace() {
        postData("START_FACE");
        TcnVendIF.getInstance().setStartFace(true);
    }

    //取消弹窗
    public static void cancelDialog(int value) {
        // The int is sent as its decimal string in value1.
        postData("dialog_dismiss", String.valueOf(value));
    }


    //刷新余额
    public static void getBalance() {
        postData("get_balance");
    }

    //货道出货
    public static void selectSlotNo(int slot_no, String docker) {
        postData("select_slot", String.valueOf(slot_no), docker);
    }

    //获取微信刷脸支付返回信息
    public static void getWxFaceBackInfo() {
        postData("WX_FACE_PAY_BACK_INFO");
    }

    //查询货道信息
    public static void querySlot2DB(int slot_no) {
        postData("QUERY_SLOT_2_DB", String.valueOf(slot_no));
    }

    //刷脸支付结果回传
    public static void facePayFail(String value1, String value2, String value3, String value4) {
        // The four values go to value1 through value4 in argument order.
        postData("FACE_PAY_BACK_INFO", value1, value2, value3, value4);
    }

    //编码
    public static void selectGoodsCode(String code, String name) {
        postData("select_goods_slot", code, name);
    }

    //编码 第二页面
    public static void selectGoodsCodeSlot(String code, String name) {
        postData("SELECT_SLOT_GOODS_CODE", code, name);
    }

    //获取配置信息
    public static void getConfigInfo() {
        postData("GET_CONTROL_CONFIG");
    }

    //显示弹窗
    public static void showDialog() {
        postData("DIALOG_SHOW");
    }

    public static void loginBackground() {
        postData("LOGIN_BACKGROUND");
    }

    public static void appInit() {
        postData("APP_INIT");
    }

    //云现金出货
    public static void cashShip(int type, String ip, String token, String user_id) {
        postData("CASH_SHIP", String.valueOf(type), ip, token, user_id);
    }

    //云现金查询可找零余额
    public static void getCanGiveBalance() {
        postData("GET_CAN_GIVE_BALANCE");
    }

    //云现金退币
    public static void cashRefund() {
        postData("CASH_REFUND");
    }

    public static void setFtpSkinAdr(String value) {
        postData("SKIN_SET_FTP", value);
    }

    public static void getPayMethod() {
        postData("PAY_METHOD");
    }

    private static void postData(final String... values) {
        // Broadcasts the string getData builds; each call makes a fresh map, so calls share no
        // state.
        LiveEventBus.get("VendingApp", String.class).broadcast(getData(values), false, false);

    }

    /**
     * Example: selectSlotNo(12, "A") yields {"value0":"select_slot","value1":"12","value2":"A"};
     * HashMap order means the keys may appear in any order in the text.
     */
    private static String getData(final String... values) {
        Map<String, String> datas = new HashMap<>();
        for (int i = 0; i < values.length; i++) {
            datas.put("value" + i, values[i]);
        }
        return gson.toJson(datas);
    }

    public static void getWMPayInfo() {
        postData("GET_WM_PAYINFO");
    }

    /*--------------------------车机商品----------------------*/
    //车机出货
    public static void carSelectSlotNo(int slot_no) {
        postData("CAR_SELECT_SLOT", String.valueOf(slot_no));
    }


    //车机商品编码
    public static void carCodeShowMsg(String code,String msg) {
        postData("CAR_GOODS_CODE_MSG_TEMP_MSG", code,msg);
    }

    public static void carPay(List<Integer> list) {
        // Joins the ids with commas: [3, 7, 9] becomes "3,7,9", and an empty list sends an empty
        // string as value1.
        String s = "";
        for (Integer integer : list) {
            if (TextUtils.isEmpty(s)) {
                s = String.valueOf(integer);
            } else {
                s += "," + integer;
            }
        }
        postData("CAR_PAY", s);
    }

    public static void AlicarPay(List<Integer> list) {
        // Same comma join as carPay, posted under ALI_CAR_PAY.
        String s = "";
        for (Integer integer : list) {
            if (TextUtils.isEmpty(s)) {
                s = String.valueOf(integer);
            } else {
                s += "," + integer;
            }
        }
        postData("ALI_CAR_PAY", s);
        TcnVendIF.getInstance().setStartFace(true);
    }

    //车机云现金结余退款
    public static void clearBalance(String from) {
        postData("CASH_CAR_CLEAR_BALANCE", from);
    }

    public static void setGoodsCodeOpen() {

    }

    public static void setGoodsCodeClose() {

    }

    //更新货道信息
    public static void updateSlot(Coil_info coil_info, boolean refresh, boolean shop) {
        // The slot goes in value1 as a JSON string inside the JSON, and the two flags become "1"
        // or "0" in value2 and value3.
        postData("UPDATE_SLOT_INFO", GsonUtils.toJson(coil_info), refresh ? "1" : "0", shop ? "1" : "0");
    }
}
