/*
 * Set-only holder for one slot and its paid and product prices, kept as text.
 */
package com.tallanor.cpt_dialog.facePayUtils.faceBean;

/**
 * 刷脸支付结果
 */
public class FacePayInfo {

    private String payPrice;
    private String productPrice;
    private int slot;

    public void setPayPrice(String payPrice) {
        this.payPrice = payPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }
}
