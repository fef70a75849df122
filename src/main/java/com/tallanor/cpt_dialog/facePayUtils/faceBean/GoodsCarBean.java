/*
 * Pairs a slot's goods with a slot number and a quantity for the cart.
 */
package com.tallanor.cpt_dialog.facePayUtils.faceBean;

import com.tallanor.romate.Coil_info;

/**
 * 购物车中的一行：一个货道的商品及其数量
 */
public class GoodsCarBean {
    private Coil_info coil_info;
    private int sno;
    /**
     * Starts at 1, so a new row counts one item until setNum changes it.
     */
    private int num = 1;

    public GoodsCarBean(Coil_info coil_info, int sno) {
        this.coil_info = coil_info;
        this.sno = sno;
    }

    public Coil_info getCoil_info() {
        return coil_info;
    }

    public int getSno() {
        return sno;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /**
     * 单价
     */
    public String getSignPrice() {
        // Read from coil_info on each call, so it follows that object rather than a stored copy.
        return coil_info.getPar_price();
    }
}
