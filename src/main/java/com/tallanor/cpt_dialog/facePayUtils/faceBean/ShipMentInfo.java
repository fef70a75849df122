/*
 * Plain holder for one dispense: the slot number, with order number and price as text.
 */
package com.tallanor.cpt_dialog.facePayUtils.faceBean;

/**
 * 一次出货：货道、订单号和价格
 */
public class ShipMentInfo {

    private int slot;
    /**
     * Taken as given, since no format is checked here.
     */
    private String order;
    private String price;

    public int getSlot() {
        return slot;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
