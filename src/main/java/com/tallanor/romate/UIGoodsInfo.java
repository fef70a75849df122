/*
 * Holds one goods line for the shop screens as plain fields with getters and setters and no logic
 * of its own. There are no naming annotations here, so Gson fills each field from the JSON key
 * spelled exactly like it, and renaming a field leaves it unset on read. Code that builds a line
 * by hand goes through the setters instead.
 */
package com.tallanor.romate;

/**
 * One goods line as the shop screens show it: a goods code with its name, price and stock over the
 * slots that hold it ("slot~slot~..." in goodsSlotMap). Read from the host's JSON with Gson, or
 * filled from a Coil_info.
 */
public class UIGoodsInfo {
    /**
     * A key missing from the JSON leaves the int and long fields at 0 and the String fields null;
     * readers get those defaults, not an error.
     */
    private int coil_id;
    /**
     * It has a getter but no setter, and nothing in this class assigns it, so only reflection such
     * as Gson's can give it a value. It stays null on objects built through the setters.
     */
    private String goodsSlotMap;
    private String goods_id;
    private String goods_name;
    /**
     * The price is kept as the text received; nothing here parses or checks it, so any arithmetic
     * on it is left to the caller.
     */
    private String goods_price;
    private String goods_type;
    private String goods_introduce;
    private int goods_status;
    private String goods_details_url;
    private int goods_stock;
    private String goods_url;
    private String keyNum;
    private int discountRate;
    private int enableDiscount;
    private int enableHot;
    private int iEnableQualityPeriod;
    /**
     * A long, unlike the int fields, so a JSON number beyond the int range still fits.
     */
    private long expireTimeStamp;
    private String salePrice;
    private String m_QrPayUrl;

    public int getCoil_id() {
        return coil_id;
    }

    public void setCoil_id(int coil_id) {
        this.coil_id = coil_id;
    }

    public String getGoodsSlotMap() {
        return goodsSlotMap;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getGoods_type() {
        return goods_type;
    }

    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }

    public void setGoods_introduce(String goods_introduce) {
        this.goods_introduce = goods_introduce;
    }

    public int getGoods_status() {
        return goods_status;
    }

    public void setGoods_status(int goods_status) {
        this.goods_status = goods_status;
    }

    public void setGoods_details_url(String goods_details_url) {
        this.goods_details_url = goods_details_url;
    }

    public int getGoods_stock() {
        return goods_stock;
    }

    public void setGoods_stock(int goods_stock) {
        this.goods_stock = goods_stock;
    }

    public String getGoods_url() {
        return goods_url;
    }

    public void setGoods_url(String goods_url) {
        this.goods_url = goods_url;
    }

    public void setKeyNum(String keyNum) {
        this.keyNum = keyNum;
    }

    public void setDiscountRate(int discountRate) {
        this.discountRate = discountRate;
    }

    public void setEnableDiscount(int enableDiscount) {
        this.enableDiscount = enableDiscount;
    }

    public void setEnableHot(int enableHot) {
        this.enableHot = enableHot;
    }

    public void setiEnableQualityPeriod(int iEnableQualityPeriod) {
        this.iEnableQualityPeriod = iEnableQualityPeriod;
    }

    public void setExpireTimeStamp(long expireTimeStamp) {
        this.expireTimeStamp = expireTimeStamp;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    public void setM_QrPayUrl(String m_QrPayUrl) {
        this.m_QrPayUrl = m_QrPayUrl;
    }

    /**
     * Prints only identity, price, type, stock, status, slot map and coil id; discount, sale
     * price, expiry, key number and every URL stay out. Strings appear quoted, so a null shows as
     * 'null'.
     */
    @Override
    public String toString() {
        return "UIGoodsInfo{goods_id='" + goods_id + "', goods_name='" + goods_name + "', goods_price='" + goods_price
                + "', goods_type='" + goods_type + "', goods_stock=" + goods_stock + ", goods_status=" + goods_status
                + ", goodsSlotMap='" + goodsSlotMap + "', coil_id=" + coil_id + '}';
    }
}
