/*
 * A plain holder with getters only; Gson fills it by setting the fields directly, so each field
 * name must match its JSON key exactly, and a key missing from the JSON leaves 0 or null. Prices
 * are kept as the host's text, and enableDiscount, enableHot and enableExpire as ints. coil_id is
 * the slot number that CommualCarData matches against cart lines, while toString prints only part
 * of the fields for logs.
 */
package com.tallanor.romate;

/**
 * One slot ("coil") of the machine as the vending host reports it: the goods it holds, their
 * price and stock, and the slot's state. Read from the host's JSON with Gson.
 */
public class Coil_info {
    private int ID;
    /**
     * The cart and LiveDataObserver.selectSlot work by this slot number, not by ID.
     */
    private int coil_id;
    private String par_name;
    /**
     * Price text as sent; nothing here parses it.
     */
    private String par_price;
    private int extant_quantity;
    private int work_status;
    private int slotStatus;
    private String img_url;
    private String goods_details_url;
    private String content;
    private String type;
    private String goodsCode;
    private int discountRate;
    private int enableDiscount;
    private int enableHot;
    private int enableExpire;
    /**
     * The only long field.
     */
    private long expireTimeStamp;
    private String keyNum;
    private String salePrice;
    private String qrPayUrl;
    private int verifyAge;

    public int getID() {
        return ID;
    }

    public int getCoil_id() {
        return coil_id;
    }

    public String getPar_name() {
        return par_name;
    }

    public String getPar_price() {
        return par_price;
    }

    public int getExtant_quantity() {
        return extant_quantity;
    }

    public int getWork_status() {
        return work_status;
    }

    public int getSlotStatus() {
        return slotStatus;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getGoods_details_url() {
        return goods_details_url;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public int getDiscountRate() {
        return discountRate;
    }

    public int getEnableDiscount() {
        return enableDiscount;
    }

    public int getEnableHot() {
        return enableHot;
    }

    public int getEnableExpire() {
        return enableExpire;
    }

    public long getExpireTimeStamp() {
        return expireTimeStamp;
    }

    public String getKeyNum() {
        return keyNum;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public String getQrPayUrl() {
        return qrPayUrl;
    }

    public int getVerifyAge() {
        return verifyAge;
    }

    @Override
    public String toString() {
        // content, goods_details_url, the discount, hot and expiry fields, keyNum, salePrice and
        // qrPayUrl are left out of the log text.
        return "Coil_info{ID=" + ID + ", coil_id=" + coil_id + ", par_name='" + par_name + "', par_price='" + par_price
                + "', extant_quantity=" + extant_quantity + ", work_status=" + work_status + ", slotStatus=" + slotStatus
                + ", type='" + type + "', goodsCode='" + goodsCode + "', img_url='" + img_url + "', verifyAge=" + verifyAge + '}';
    }
}
