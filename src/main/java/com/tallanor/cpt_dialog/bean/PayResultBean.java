/*
 * Gson fills the private fields by matching key names, and the fields are read through getters
 * only.
 */
package com.tallanor.cpt_dialog.bean;

import java.util.List;

/**
 * 刷脸离线支付（余额支付）返回结果，Gson 解析
 */
public class PayResultBean {
    private int errcode;
    private String errmsg;
    /**
     * Stays null when the answer has no slots key.
     */
    private List<SlotsBean> slots;

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public List<SlotsBean> getSlots() {
        return slots;
    }

    public static class SlotsBean {
        private int slot;
        private double price;
        /**
         * Read from the key orderId, spelled differently from orderid in PayResultNewBean.
         */
        private String orderId;
        private int count;

        public int getSlot() {
            return slot;
        }

        public double getPrice() {
            return price;
        }

        public String getOrderId() {
            return orderId;
        }

        public int getCount() {
            return count;
        }
    }
}
