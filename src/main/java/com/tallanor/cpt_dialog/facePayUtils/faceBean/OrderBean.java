/*
 * Gson fills the private fields from the order answer by matching key names, and errcode tells
 * success. The three amounts stay strings as the server sends them, while each slot row's price is
 * a double. Setters let the same type be filled by hand.
 */
package com.tallanor.cpt_dialog.facePayUtils.faceBean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 刷脸支付下单结果（Gson），errcode 为 0 时成功
 */
public class OrderBean {

    /**
     * A missing key leaves errcode at 0, which counts as success.
     */
    private int errcode;
    private String errmsg;
    private String totalamount;
    private String buyerpayamount;
    private String receiptamount;
    /**
     * Stays null when the answer has no slots key.
     */
    private List<SlotsBean> slots;

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public String getTotalamount() {
        return totalamount;
    }

    public void setTotalamount(String totalamount) {
        this.totalamount = totalamount;
    }

    public String getBuyerpayamount() {
        return buyerpayamount;
    }

    public void setBuyerpayamount(String buyerpayamount) {
        this.buyerpayamount = buyerpayamount;
    }

    public String getReceiptamount() {
        return receiptamount;
    }

    public void setReceiptamount(String receiptamount) {
        this.receiptamount = receiptamount;
    }

    public List<SlotsBean> getSlots() {
        return slots;
    }

    public void setSlots(List<SlotsBean> slots) {
        this.slots = slots;
    }

    /**
     * One row per slot: slot, price, order id and count. RefundBean reuses this type for its slot
     * list.
     */
    public static class SlotsBean {

        private int slot;
        private double price;
        // The balance payment's answer names it orderId.
        @SerializedName(value = "OrderId", alternate = "orderId")
        private String OrderId;
        private int count;

        public int getSlot() {
            return slot;
        }

        public void setSlot(int slot) {
            this.slot = slot;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public String getOrderId() {
            return OrderId;
        }

        public void setOrderId(String OrderId) {
            this.OrderId = OrderId;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
