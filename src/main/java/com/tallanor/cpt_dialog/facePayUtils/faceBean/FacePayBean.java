/*
 * Order data for a face payment, built through setters. It implements Serializable so it can be
 * written as a whole, and carBean does too, because every object reached from its fields must be
 * serializable. Amounts are kept as text.
 */
package com.tallanor.cpt_dialog.facePayUtils.faceBean;

import java.io.Serializable;
import java.util.List;

/**
 * 刷脸支付订单：单个货道或购物车（list）
 */
public class FacePayBean implements Serializable {

    private int slot_no;
    private boolean car;
    private String machine_id;
    /**
     * Kept as a string, so the amount is sent as it was written, for example "2.50", without float
     * rounding.
     */
    private String total_amount;
    private String doctorCode;
    private String auth_code;
    /**
     * 商户订单号 out_trade_no
     */
    private String terminal_params;
    /**
     * Stays null until setList is called, and the List implementation passed in must itself be
     * serializable for the whole object to serialize.
     */
    private List<carBean> list;

    public int getSlot_no() {
        return slot_no;
    }

    public void setSlot_no(int slot_no) {
        this.slot_no = slot_no;
    }

    public boolean isCar() {
        return car;
    }

    public void setCar(boolean car) {
        this.car = car;
    }

    public String getMachine_id() {
        return machine_id;
    }

    public void setMachine_id(String machine_id) {
        this.machine_id = machine_id;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public String getDoctorCode() {
        return doctorCode;
    }

    public void setDoctorCode(String doctorCode) {
        this.doctorCode = doctorCode;
    }

    public String getAuth_code() {
        return auth_code;
    }

    public void setAuth_code(String auth_code) {
        this.auth_code = auth_code;
    }

    public String getTerminal_params() {
        return terminal_params;
    }

    public void setTerminal_params(String terminal_params) {
        this.terminal_params = terminal_params;
    }

    public List<carBean> getList() {
        return list;
    }

    public void setList(List<carBean> list) {
        this.list = list;
    }

    /**
     * 购物车中的一行：货道、单价、数量
     */
    public static class carBean implements Serializable {

        private int slot;
        /**
         * Unit price kept as text, like total_amount, and count is the number of units.
         */
        private String price;
        private int count;

        public int getSlot() {
            return slot;
        }

        public void setSlot(int slot) {
            this.slot = slot;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
