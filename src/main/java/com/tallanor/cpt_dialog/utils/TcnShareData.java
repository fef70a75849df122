/*
 * Keeps the module's persisted settings in the default SPUtils preferences store and exposes each
 * one as a getter/setter pair over a fixed string key. Getters read the store on every call and
 * fall back to a built-in default when the key was never written. Nothing is cached, so a value
 * written by any caller is seen by the next read. Three getters turn stored JSON into
 * UIConfigBean, CashCarBean and AdConfigBean, returning a newly constructed bean when nothing is
 * stored. setWXfacePay is the only setter that also changes a second key.
 */
package com.tallanor.cpt_dialog.utils;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.tallanor.cpt_dialog.bean.AdConfigBean;
import com.tallanor.cpt_dialog.bean.CashCarBean;
import com.tallanor.cpt_dialog.bean.UIConfigBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 共享数据
 */
public class TcnShareData {
    // 唯一实例
    private static TcnShareData m_Instance = null;

    // 上下文
    public Context m_context = null;

    /**
     * Used by the cash-cart and advertising getters. The UI config getter parses by hand with
     * JSONObject instead, so its per-field fallbacks are set in that method.
     */
    private Gson gson = new Gson();



    /**
     * The instance is created lazily under synchronization, so two threads asking at the same time
     * still get one instance. It holds no settings itself, so every read goes to the shared store.
     */
    public synchronized static TcnShareData getInstance() {
        if (m_Instance == null) {
            m_Instance = new TcnShareData();
        }
        return m_Instance;
    }

    public String getMachineID() {
        // Returns an empty string, not null, until setMachineID has stored a value under "id".
        return SPUtils.getInstance().getString("id","");
    }

    public void setMachineID(String machineID) {
        SPUtils.getInstance().put("id",machineID);
    }


    /**
     * 是否开启银行刷卡支付
     */
    public boolean isICCardPayOpen(){
        // Like almost every boolean flag here, this reads false when the key was never written.
        return SPUtils.getInstance().getBoolean("ICCardPayOpen",false);
    }
    /**
     * 是否开启银行刷卡支付
     */
    public void setICCardPayOpen(boolean ICCardPayOpen){
        SPUtils.getInstance().put("ICCardPayOpen",ICCardPayOpen);
    }


    /**
     * 是否开启现金支付
     */
    public void setCashPayOpen(boolean isCashPay) {
        // Stored under "isopencash", which isCashPayOpen also reads. Renaming the key in only one
        // of the two would make the flag always read back false.
        SPUtils.getInstance().put("isopencash",isCashPay);
    }

    public boolean isCashPayOpen() {
        return SPUtils.getInstance().getBoolean("isopencash",false);
    }


    /**
     * 是否开启支付宝刷脸支付
     */
    public boolean isAliFacePay() {
        return SPUtils.getInstance().getBoolean("isAliFacePay",false);
    }

    public void setAliFacePay(boolean isAliFacePay) {
        SPUtils.getInstance().put("isAliFacePay",isAliFacePay);
    }


    /**
     * 是否开启微信刷脸支付
     */
    public boolean isWXfacePay() {
        return SPUtils.getInstance().getBoolean("isWXfacePay",false);
    }
    public void setWXfacePay(boolean isWXfacePay) {
        // Enabling WeChat face pay first switches Alipay face pay off, while disabling it leaves
        // the Alipay flag as it was. Example: with isAliFacePay true, setWXfacePay(true) leaves
        // Alipay false and WeChat true, and a later setWXfacePay(false) leaves both false.
        // setAliFacePay has no matching step, so enabling Alipay does not clear WeChat.
        if(isWXfacePay){
            setAliFacePay(false);
        }
        SPUtils.getInstance().put("isWXfacePay",isWXfacePay);
    }


    /**
     * 是否开启微信刷脸在线支付
     */
    public void setWxFacePayInfo(boolean isWxFacePayInfo) {
        SPUtils.getInstance().put("WxFacePayInfo",isWxFacePayInfo);
    }
    public boolean getWxFacePayInfo() {
        return SPUtils.getInstance().getBoolean("WxFacePayInfo",false);
    }

    /**
     * 是否开启微信刷脸离线支付
     */
    public void setWxFacePayOffLine(boolean isWxFacePayOffLineInfo) {
        SPUtils.getInstance().put("WxFacePayOffLine",isWxFacePayOffLineInfo);
    }
    public boolean isWxFacePayOffLine() {
        return SPUtils.getInstance().getBoolean("WxFacePayOffLine",false);
    }


    public void setWxFaceForce(boolean isWxFaceForce) {
        SPUtils.getInstance().put("WxFaceForce",isWxFaceForce);
    }
    public boolean getWxWxFaceForce() {
        // Reads the key "WxFaceForce" that setWxFaceForce writes.
        return SPUtils.getInstance().getBoolean("WxFaceForce",false);
    }

    public void setCameraSN(String cameraSN) {
        SPUtils.getInstance().put("WX_FACE_CAMERA_SN",cameraSN);
    }
    public String getCameraSN() {
        return SPUtils.getInstance().getString("WX_FACE_CAMERA_SN","");
    }

    public void setBusinessOrderNumber(String code) {
        SPUtils.getInstance().put("BusinessOrderNumber",code);
    }
    public String getBusinessOrderNumber() {
        return SPUtils.getInstance().getString("BusinessOrderNumber","");
    }



    public int getUIType() {
        // Reads 0 until setUIType stores a type.
        return SPUtils.getInstance().getInt("UIType",0);
    }
    public void setUIType(int type) {
        SPUtils.getInstance().put("UIType",type);
    }



    public String getPassWord(){
        // The built-in fallback applies only when no password was ever stored. A stored empty
        // string is returned as it is.
        return SPUtils.getInstance().getString("PassWord","73194653");
    }
    public void setPassWord(String passWord) {
        SPUtils.getInstance().put("PassWord",passWord);
    }



    public int getMdbBoardType() {
        return SPUtils.getInstance().getInt("MdbBoardType",0);
    }
    public void setMdbBoardType(int type) {
        SPUtils.getInstance().put("MdbBoardType",type);
    }



    /**
     * 是否开启银联二维码
     */
    public void setUnionQRCodeOpen(boolean unionQRCodeOpen) {
        SPUtils.getInstance().put("UnionQRCode",unionQRCodeOpen);
    }
    public boolean isUnionQRCodeOpen() {
        return SPUtils.getInstance().getBoolean("UnionQRCode",false);
    }


    /**
     * 是否开启上网手机app生成的银联二维码
     */
    public void setUnionAppQRCodeOpen(boolean unionAppQRCodeOpen) {
        SPUtils.getInstance().put("UnionAppQRCode",unionAppQRCodeOpen);
    }
    public boolean isUnionAppQRCodeOpen() {
        return SPUtils.getInstance().getBoolean("UnionAppQRCode",false);
    }

    /**
     * 是否开启单独的银联，微信，支付宝二维码显示
     */
    public boolean isShowSingleQRCode() {
        return SPUtils.getInstance().getBoolean("SingleQRCodeDisplay",false);
    }
    public void setShowSingleQRCode(boolean boolShowSingleQRCode) {
        SPUtils.getInstance().put("SingleQRCodeDisplay",boolShowSingleQRCode);
    }


    /**
     * 远程支付系统
     */
    public String getPaySystemType() {
        // The fallback is element 1 of TcnUtility.PAY_SYSTEM_TYPE, not element 0. It is evaluated
        // on every call, even when a value is stored, so that array needs at least two entries or
        // this read throws.
        return SPUtils.getInstance().getString("PaySystemType", TcnUtility.PAY_SYSTEM_TYPE[1]);
    }
    public void setPaySystemType(String paySystemType) {
        SPUtils.getInstance().put("PaySystemType",paySystemType);
    }

    /**
     * 显示二维码类型
     */
    public String getQrCodeShowType() {
        // Same pattern: the fallback is element 1 of TcnUtility.QRCODE_SHOW_TYPE, evaluated on
        // each call.
        return SPUtils.getInstance().getString("QrCodeShowType",TcnUtility.QRCODE_SHOW_TYPE[1]);
    }
    public void setQrCodeShowType(String qrCodeShowType) {
        SPUtils.getInstance().put("QrCodeShowType",qrCodeShowType);
    }


    /**
     * 支付提示
     */
    public String getPayTips() {
        return SPUtils.getInstance().getString("PayTips","");
    }
    public void setPayTips(String payTips) {
        SPUtils.getInstance().put("PayTips",payTips);
    }


    /**
     * 是否有卡存在 false没卡 true有卡
     */
    public void setCardExist(boolean isCardExist) {
        SPUtils.getInstance().put("isCardExist", isCardExist);
    }

    public boolean isCardExist() {
        return SPUtils.getInstance().getBoolean("isCardExist", false);
    }

    /*
     * activity 涉及的配置字段操作==============================================================
     */

    /**
     * 界面配置
     */
    public void setUIConfigJson(String jsonUIConfig) {
        SPUtils.getInstance().put("UIConfigJson", jsonUIConfig);
    }

    public UIConfigBean getUIConfigBean() {
        // A new bean is built on every call, so callers may change it without affecting the stored
        // JSON. When nothing usable is stored, it keeps whatever the UIConfigBean constructor
        // sets.
        UIConfigBean uiConfigBean = new UIConfigBean();
        String json = SPUtils.getInstance().getString("UIConfigJson","");
        // Empty or never-written JSON skips parsing entirely.
        if (!TextUtils.isEmpty(json)) {
            try {
                // Only this constructor can throw here. The opt calls below return their fallback
                // for a missing or mistyped key instead of throwing.
                JSONObject jsonObject = new JSONObject(json);

                // Each field takes its own fallback when its key is absent. Example: stored
                // {"language":2} gives language 2, languageString "CN", layoutType 0 and every
                // flag false.
                uiConfigBean.setIs10Screen(jsonObject.optBoolean("is10Screen",false));
                uiConfigBean.setFullScreen(jsonObject.optBoolean("isFullScreen",false));
                uiConfigBean.setGoodsCar(jsonObject.optBoolean("isGoodsCar",false));
                uiConfigBean.setGoodsCodeShow(jsonObject.optBoolean("isGoodsCodeShow",false));
                uiConfigBean.setShowGoodsType(jsonObject.optBoolean("isShowGoodsType",false));
                uiConfigBean.setKeyInputContent(jsonObject.optString("keyInputContent","请输入货道号"));
                uiConfigBean.setKeyboardContent(jsonObject.optString("keyboardContent","键盘"));
                uiConfigBean.setLanguage(jsonObject.optInt("language",0));
                uiConfigBean.setLanguageString(jsonObject.optString("languageString","CN"));
                uiConfigBean.setLayoutType(jsonObject.optInt("layoutType",0));
                uiConfigBean.setPublicAdContent(jsonObject.optString("publicAdContent","欢迎来到自动售货机"));
                uiConfigBean.setSellType(jsonObject.optInt("sellType",0));
                uiConfigBean.setVoiceContent(jsonObject.optString("voiceContent","欢迎光临"));

                uiConfigBean.setHongBao(jsonObject.optBoolean("isHongBao",false));
                uiConfigBean.setShowHint(jsonObject.optBoolean("isShowHint",false));
                uiConfigBean.setCodeKeySelect(jsonObject.optBoolean("isCodeKeySelect",false));

            } catch (JSONException e) {
                // On malformed JSON, the trace is printed and the bean is returned as constructed,
                // with none of the setters above applied.
                e.printStackTrace();
            }
        }
        return uiConfigBean;
    }

    /**
     * 现金购物车配置
     */
    public void setCashCarConfigJson(String jsonCashCarConfig) {
        SPUtils.getInstance().put("CashCarConfigJson", jsonCashCarConfig);
    }

    public CashCarBean getCashCarConfigBean() {
        CashCarBean cashCarBean = new CashCarBean();
        String json = SPUtils.getInstance().getString("CashCarConfigJson","");
        if (!TextUtils.isEmpty(json)) {
            // A stored string replaces the default bean with Gson's result. A string Gson cannot
            // parse makes fromJson throw, and nothing here catches it, so the exception reaches
            // the caller.
            cashCarBean = gson.fromJson(json,CashCarBean.class);
        }

        return cashCarBean;
    }

    /**
     * 广告
     */
    public void setAdConfigJson(String jsonAdConfig) {
        // The key is "adConfigBean", which getAdConfigBean below reads back.
        SPUtils.getInstance().put("adConfigBean", jsonAdConfig);
    }

    public AdConfigBean getAdConfigBean() {
        AdConfigBean adConfigBean = new AdConfigBean();
        String json = SPUtils.getInstance().getString("adConfigBean","");
        if (!TextUtils.isEmpty(json)) {
            // Handled the same way as the cash-cart bean: Gson's result replaces the default, and
            // unparseable JSON throws to the caller.
            adConfigBean = gson.fromJson(json,AdConfigBean.class);
        }
        return adConfigBean;
    }

    /*
     * 出货==============================================================
     */

    /**
     * 出货成功的赠送商品
     */
    public void setShipGoodsJson(String str) {
        SPUtils.getInstance().put("ShipGoodsJson", str);
    }

    /**
     * Kept as raw JSON, with parsing left to the caller. An empty string means nothing has been
     * stored.
     */
    public String getShipGoodsJson() {
        return SPUtils.getInstance().getString("ShipGoodsJson","");
    }

    /**
     * 下一次出货数据
     */
    public String getWhenShipNextJson() {
        return SPUtils.getInstance().getString("WhenShipNextJson","");
    }

    public void setWhenShipNextJson(String str) {
        SPUtils.getInstance().put("WhenShipNextJson", str);
    }

    /*
     *语言===========================================================================================
     */
    public int getSelectLanguage() {
        // Defaults to 1, while the language inside the UI config JSON defaults to 0. They are
        // separate keys, and neither updates the other.
        return SPUtils.getInstance().getInt("SelectLanguage",1);
    }

    public void setSelectLanguage(int language) {
        SPUtils.getInstance().put("SelectLanguage", language);
    }

    /*
     * 支付模块================================================================================
     */

    /**
     * 是否现金购物车支付
     */
    public boolean isCashPayCar(){
        return SPUtils.getInstance().getBoolean("CashPayCar",false);
    }

    public void setCashPayCar(boolean cashPayCar){
        SPUtils.getInstance().put("CashPayCar",cashPayCar);
    }


    /**
     * 版本号
     */
    public void setVersion(int version) {
        SPUtils.getInstance().put("Version", version);
    }

    public int getVersion() {
        // Reads 0 until setVersion has stored a number.
        return SPUtils.getInstance().getInt("Version",0);
    }


    /**
     * 保存数据是否成功
     */
    public void setFirstSave(boolean isSave) {
        SPUtils.getInstance().put("isSave", isSave);
    }
    public boolean getFirstSave() {
        // Uses the key "isSave" and stays false until setFirstSave(true) is called.
        return SPUtils.getInstance().getBoolean("isSave", false);
    }



    public void setSaveJson(String saveJson) {
        SPUtils.getInstance().put("SaveJson", saveJson);
    }
    public String getSaveJson() {
        return SPUtils.getInstance().getString("SaveJson","");
    }



    /**
     * 重启
     */
    public void setRestartActivity(boolean restartActivity) {
        SPUtils.getInstance().put("RestartActivity", restartActivity);
    }
    public boolean isRestartActivity() {
        return SPUtils.getInstance().getBoolean("RestartActivity",false);
    }

    /**
     * 是否检测应用在前台
     */
    public boolean isAppForegroundCheck() {
        return SPUtils.getInstance().getBoolean("isAppForegroundCheck", false);
    }
    public void setIsAppForegroundCheck(boolean isAppForegroundCheck) {
        SPUtils.getInstance().put("isAppForegroundCheck", isAppForegroundCheck);
    }



    /**
     * 远程皮肤路径
     */
    public void setSkinAppURL(String url) {
        SPUtils.getInstance().put("SkinAppURL", url);
    }
    public String getSkinAppURL() {
        return SPUtils.getInstance().getString("SkinAppURL","");
    }




    /**
     * 是否键盘选择的出货
     */
    public boolean isKeySelectCodeSlot(){
        // Unlike every other flag in this class, this one defaults to true. Keyboard slot
        // selection therefore counts as on until it is explicitly set to false.
        return SPUtils.getInstance().getBoolean("isKeySelectCodeSlot",true);
    }
    public void setIsKeySelectCodeSlot(boolean isKeySelectCodeSlot){
        SPUtils.getInstance().put("isKeySelectCodeSlot",isKeySelectCodeSlot);
    }




    /**
     * glide显示sd卡图片
     */
    public boolean isGlideShow(){
        return SPUtils.getInstance().getBoolean("GlideShow",false);
    }
    public void setGlideShow(boolean isGlideShow){
        SPUtils.getInstance().put("GlideShow",isGlideShow);
    }




    /**
     * 是否开启串口
     */
    public boolean isSerialPortOpen(){
        // Reads false until setSerialPortOpen(true) has been stored.
        return SPUtils.getInstance().getBoolean("SerialPortOpen",false);
    }
    public void setSerialPortOpen(boolean isSerialPortOpen){
        SPUtils.getInstance().put("SerialPortOpen",isSerialPortOpen);
    }
}
