package com.tallanor.cpt_dialog.facePayView;

import android.content.Context;

import com.tallanor.cpt_dialog.dialog.goods.DialogPayAliFaceGoods;
import com.tallanor.romate.Coil_info;
import com.tallanor.romate.UIGoodsInfo;

/**
 * 货道界面的刷脸支付：把货道当作商品交给 DialogPayAliFaceGoods。payTime（秒）大于 0 时
 * 代替它 90 秒的支付倒计时。
 */
public class DialogPayAliFace extends DialogPayAliFaceGoods {
    private int payTime;

    public DialogPayAliFace(Context context, Coil_info coil_info, boolean iswx, int payTime) {
        super(context, toGoods(coil_info), iswx, coil_info);
        this.payTime = payTime;
    }

    private static UIGoodsInfo toGoods(Coil_info coil_info) {
        UIGoodsInfo goods = new UIGoodsInfo();
        goods.setGoods_name(coil_info.getPar_name());
        goods.setGoods_price(coil_info.getPar_price());
        goods.setGoods_url(coil_info.getImg_url());
        return goods;
    }

    /** The goods of another slot, for the next show(): BaseTypeActivity reuses one dialog. */
    @Override
    public void setAliFaceGoods(Coil_info coil_info, boolean iswx, int payTime) {
        setGoods(toGoods(coil_info), iswx, coil_info);
        this.payTime = payTime;
    }

    @Override
    public void show() {
        super.show();
        // The first tick that super.show() queued has not run yet, so it counts down from here.
        if (payTime > 0) {
            timeScond_Total = payTime;
        }
    }
}
