/*
 * Plain record for one paid order: the trade number, the three amounts taken from the order
 * answer, and the slots it covered, all moved through accessors. It holds both a single slot with
 * its price and a list of slot rows, with goodsCar kept beside them.
 */
package com.tallanor.cpt_dialog.facePayUtils.faceBean;

import java.util.List;

/**
 * 已支付订单的出货/退款记录
 */
public class RefundBean {

    private String trade_no;
    private String doctorCode;
    private String buyerpayamount;
    private String receiptamount;
    private String totalamount;
    private String price;
    private int slot;
    /**
     * Same row type as OrderBean.getSlots(), so the order's list can be stored here as is.
     */
    private List<OrderBean.SlotsBean> slots;
    /**
     * False unless a caller sets it, and it is not derived from slots.
     */
    private boolean goodsCar;

    public String getTrade_no() {
        return trade_no;
    }

    public void setTrade_no(String trade_no) {
        this.trade_no = trade_no;
    }

    public void setDoctorCode(String doctorCode) {
        this.doctorCode = doctorCode;
    }

    public String getBuyerpayamount() {
        return buyerpayamount;
    }

    public void setBuyerpayamount(String buyerpayamount) {
        this.buyerpayamount = buyerpayamount;
    }

    public void setReceiptamount(String receiptamount) {
        this.receiptamount = receiptamount;
    }

    public String getTotalamount() {
        return totalamount;
    }

    public void setTotalamount(String totalamount) {
        this.totalamount = totalamount;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getSlot() {
        return slot;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public List<OrderBean.SlotsBean> getSlots() {
        return slots;
    }

    public void setSlots(List<OrderBean.SlotsBean> slots) {
        this.slots = slots;
    }

    public boolean isGoodsCar() {
        return goodsCar;
    }

    public void setGoodsCar(boolean goodsCar) {
        this.goodsCar = goodsCar;
    }
}
