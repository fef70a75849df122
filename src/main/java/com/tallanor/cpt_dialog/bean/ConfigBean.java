/*
 * Collects general machine settings, such as payment, screen, keyboard, protection timing, cart
 * and QR options, in package-private fields read and written through accessors. Every string
 * getter turns a null field into text: "元" for the pay unit and an empty string for all the
 * others. As a result, callers going through getters never receive null. Int and boolean getters
 * return 0 and false until set. Because the fields are package-private, other classes in this
 * package can read or assign them directly and bypass those fallbacks.
 */
package com.tallanor.cpt_dialog.bean;

public class ConfigBean {

    /**
     * 支付金额单位，默认为元
     */
    String payUnitPrice;
    /**
     * Like the other fields without a modifier, this is package-private. A direct read from the
     * same package can still see null, where getPayTips would return "".
     */
    String payTips;

    int payTime;

    String qrCodeShowType;

    String screenInch;

    String pwd;

    String weclcome;

    /**
     * landscape
     */
    String screenOrientation;


    /**
     * 键盘提示类型，ShopTypes，AislCode，ShopCode，支持多个用空格隔开
     */
    String KeyBoardTips;

    /**
     * 是否开启屏幕保护
     */
    boolean ScreenProtect;

    /**
     * 屏幕保存动图的启用时间
     */
    int ScreenProtectTime;

    /**
     * 图片轮播时间
     */
    int imageProtectTime;


    /**
     * 是否开启支持支付设置
     */
    boolean isSupportPay;

    /**
     * 出货出错，是否弹框提示
     */
    boolean isShipWhenError;

    /**
     * 语音键盘设置，0是默认的语音键盘，1是自定义语音键盘
     */
    int YsBoardType;

    /**
     * 是否开启大车功能，1开
     */
    int CMXIsBigCar;

    /**
     * 购物车数量
     */
    int ShopCarNum;

    /**
     * 货道类型查询Json
     */
    String GoodsTypeJson;

    /**
     * 是否开启二维码
     */
    boolean isOpenQRCode;

    /**
     * 是否支持展示选货按照商品编码展示
     */
    boolean showByGoodsCode;

    public boolean isShowByGoodsCode() {
        return showByGoodsCode;
    }

    public void setShowByGoodsCode(boolean showByGoodsCode) {
        this.showByGoodsCode = showByGoodsCode;
    }

    public boolean isOpenQRCode() {
        return isOpenQRCode;
    }

    public void setOpenQRCode(boolean openQRCode) {
        isOpenQRCode = openQRCode;
    }

    public String getGoodsTypeJson() {
        // An unset value comes back as "", so callers that parse this JSON get empty input instead
        // of a null reference and must handle that case.
        if (GoodsTypeJson == null) return "";

        return GoodsTypeJson;
    }

    public void setGoodsTypeJson(String goodsTypeJson) {
        GoodsTypeJson = goodsTypeJson;
    }

    public int getShopCarNum() {
        return ShopCarNum;
    }

    public void setShopCarNum(int shopCarNum) {
        ShopCarNum = shopCarNum;
    }

    public int getCMXIsBigCar() {
        return CMXIsBigCar;
    }

    /**
     * Takes an int, not a boolean. Per the field doc, 1 turns the feature on, and no other value
     * is rejected here.
     */
    public void setCMXIsBigCar(int CMXIsBigCar) {
        this.CMXIsBigCar = CMXIsBigCar;
    }

    public int getYsBoardType() {
        return YsBoardType;
    }

    public void setYsBoardType(int ysBoardType) {
        // Per the field doc, only 0 and 1 have a meaning, but any int is stored.
        YsBoardType = ysBoardType;
    }

    public boolean isShipWhenError() {
        return isShipWhenError;
    }

    public void setShipWhenError(boolean shipWhenError) {
        isShipWhenError = shipWhenError;
    }

    public boolean isSupportPay() {
        return isSupportPay;
    }

    public void setSupportPay(boolean supportPay) {
        isSupportPay = supportPay;
    }

    public String getKeyBoardTips() {
        // The field doc says several tip types may be separated by spaces. An unset field yields
        // "", and "".split(" ") gives one empty token, not an empty array.
        if (KeyBoardTips == null) return "";

        return KeyBoardTips;
    }

    public void setKeyBoardTips(String keyBoardTips) {
        KeyBoardTips = keyBoardTips;
    }

    public String getPayUnitPrice() {
        // Falls back to "元" rather than "", matching the field doc's default unit. A value
        // explicitly set to "" is returned as "".
        if (payUnitPrice == null) return "元";
        return payUnitPrice;
    }

    public void setPayUnitPrice(String payUnitPrice) {
        this.payUnitPrice = payUnitPrice;
    }

    public String getPayTips() {
        if (payTips == null) return "";
        return payTips;
    }

    public void setPayTips(String payTips) {
        this.payTips = payTips;
    }

    /**
     * Returned as stored; 0 if never set.
     */
    public int getPayTime() {
        return payTime;
    }

    public void setPayTime(int payTime) {
        this.payTime = payTime;
    }

    public String getQrCodeShowType() {
        if (qrCodeShowType == null) return "";
        return qrCodeShowType;
    }

    public void setQrCodeShowType(String qrCodeShowType) {
        this.qrCodeShowType = qrCodeShowType;
    }

    public String getScreenInch() {
        if (screenInch == null) return "";
        return screenInch;
    }

    public void setScreenInch(String screenInch) {
        this.screenInch = screenInch;
    }

    public String getPwd() {
        // An unset password and one explicitly set to "" both read as "", so callers cannot tell
        // them apart.
        if (pwd == null) return "";
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getWeclcome() {
        if (weclcome == null) return "";
        return weclcome;
    }

    public void setWeclcome(String weclcome) {
        this.weclcome = weclcome;
    }

    public String getScreenOrientation() {
        if (screenOrientation == null) return "";
        return screenOrientation;
    }

    public void setScreenOrientation(String screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public boolean isScreenProtect() {
        return ScreenProtect;
    }

    public void setScreenProtect(boolean screenProtect) {
        ScreenProtect = screenProtect;
    }

    public int getScreenProtectTime() {
        return ScreenProtectTime;
    }

    /**
     * Separate from imageProtectTime; setting one does not touch the other, and both start at 0.
     */
    public void setScreenProtectTime(int screenProtectTime) {
        ScreenProtectTime = screenProtectTime;
    }

    public int getImageProtectTime() {
        return imageProtectTime;
    }

    public void setImageProtectTime(int imageProtectTime) {
        this.imageProtectTime = imageProtectTime;
    }

    @Override
    public String toString() {
        // Builds the text from the raw fields, not the getters. Unset strings therefore print as
        // null here even though their getters return "" or "元". The pwd value is included as
        // stored.
        return "ConfigBean{" +
                "payTips='" + payTips + '\'' +
                ", payTime=" + payTime +
                ", qrCodeShowType='" + qrCodeShowType + '\'' +
                ", screenInch='" + screenInch + '\'' +
                ", pwd='" + pwd + '\'' +
                ", weclcome='" + weclcome + '\'' +
                ", screenOrientation='" + screenOrientation + '\'' +
                ", payUnitPrice='" + payUnitPrice + '\'' +
                ", KeyBoardTips='" + KeyBoardTips + '\'' +
                ", ScreenProtect=" + ScreenProtect +
                ", ScreenProtectTime=" + ScreenProtectTime +
                ", imageProtectTime=" + imageProtectTime +
                ", isSupportPay=" + isSupportPay +
                ", isShipWhenError=" + isShipWhenError +
                ", YsBoardType=" + YsBoardType +
                ", CMXIsBigCar=" + CMXIsBigCar +
                ", ShopCarNum=" + ShopCarNum +
                ", GoodsTypeJson='" + GoodsTypeJson + '\'' +
                ", isOpenQRCode=" + isOpenQRCode +
                ", showByGoodsCode=" + showByGoodsCode +
                '}';
    }
}
