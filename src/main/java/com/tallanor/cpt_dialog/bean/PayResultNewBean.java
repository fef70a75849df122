/*
 * Gson fills the private fields by name: data holds the status, message, amount and order rows,
 * and each row gives slot, price, order id and count.
 */
package com.tallanor.cpt_dialog.bean;

import java.util.List;

/**
 * 新支付接口返回结果，Gson 解析
 */
public class PayResultNewBean {
    /**
     * Stays null when the answer has no data key, so getData() must be checked before use.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        // 0 支付成功，1 支付中
        private int code;
        private String msg;
        private double amount;
        private List<OrdersBean> orders;

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public double getAmount() {
            return amount;
        }

        public List<OrdersBean> getOrders() {
            return orders;
        }

        public static class OrdersBean {
            private int slot;
            private double price;
            /**
             * Lower-case orderid: the field name is the JSON key, since no SerializedName is
             * given.
             */
            private String orderid;
            private int count;

            public int getSlot() {
                return slot;
            }

            public double getPrice() {
                return price;
            }

            public String getOrderid() {
                return orderid;
            }

            public int getCount() {
                return count;
            }
        }
    }
}
