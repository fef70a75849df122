package com.tallanor.cpt_dialog.utils;

import com.tallanor.cpt_dialog.facePayUtils.faceBean.GoodsCarBean;
import com.tallanor.romate.Coil_info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 购物车：每个货道一行，num 为购物车内商品总件数。
 * Callers change a line's count and the total together through setNum; addData and removeData
 * keep the total themselves.
 */
public class CommualCarData {
    // 购物车最多商品件数
    public static final int GOODS_MAX = 10;

    private static CommualCarData mInstance;

    private final List<GoodsCarBean> listShop = new ArrayList<>();
    private int num;

    public static synchronized CommualCarData getInstall() {
        if (mInstance == null) {
            mInstance = new CommualCarData();
        }
        return mInstance;
    }

    public List<GoodsCarBean> getListShop() {
        return listShop;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /**
     * One more item of the slot: its line's count goes up, or a new line of one is added.
     */
    public void addData(Coil_info coil_info, int slotNo) {
        GoodsCarBean line = null;
        for (GoodsCarBean bean : listShop) {
            if (bean.getSno() == slotNo) {
                line = bean;
                break;
            }
        }
        if (line == null) {
            listShop.add(new GoodsCarBean(coil_info, slotNo));
        } else {
            line.setNum(line.getNum() + 1);
        }
        num++;
    }

    /**
     * True when the slot is held by exactly one line, so an add did not split it into two.
     */
    public boolean addDataNotContaintwo(Coil_info coil_info) {
        int lines = 0;
        for (GoodsCarBean bean : listShop) {
            if (bean.getSno() == coil_info.getCoil_id()) {
                lines++;
            }
        }
        return lines == 1;
    }

    public int findgoodsNum(Coil_info coil_info) {
        return findGoodsNumBySlotNo(coil_info.getCoil_id());
    }

    /**
     * 购物车内该货道的件数
     */
    public int findGoodsNumBySlotNo(Integer slotNo) {
        int count = 0;
        for (GoodsCarBean bean : listShop) {
            if (bean.getSno() == slotNo) {
                count += bean.getNum();
            }
        }
        return count;
    }

    public void removeData(GoodsCarBean bean) {
        if (listShop.remove(bean)) {
            num -= bean.getNum();
        }
    }

    // 清空商品行
    public void cleanData() {
        listShop.clear();
    }

    // 清空总件数
    public void deleteAll() {
        num = 0;
    }

    /**
     * One slot number per item, e.g. [3, 3, 7] for two of slot 3 and one of slot 7.
     */
    public List<Integer> getListShopSlotNosList() {
        List<Integer> slotNos = new ArrayList<>();
        for (GoodsCarBean bean : listShop) {
            for (int i = 0; i < bean.getNum(); i++) {
                slotNos.add(bean.getSno());
            }
        }
        return slotNos;
    }

    /**
     * Goods code to the slot its items ship from; with several slots for one code the last wins.
     */
    public HashMap<String, Integer> getWhenShipSlot() {
        HashMap<String, Integer> map = new HashMap<>();
        for (GoodsCarBean bean : listShop) {
            map.put(bean.getCoil_info().getGoodsCode(), bean.getSno());
        }
        return map;
    }
}
