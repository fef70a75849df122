/*
 * Slot-based counterpart of the goods-code cart logic: each addCars call from BaseSlotActivity is
 * passed on to addcars together with this activity's mHandler. The checks match the goods-code
 * version, but the total limit can come from the cash-payment cart settings, and toast texts are
 * read through SkinUtils so they follow the loaded skin.
 */
package com.tallanor.cpt_dialog.BaseView;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tallanor.cpt_dialog.R;
import com.tallanor.cpt_dialog.facePayUtils.faceBean.GoodsCarBean;
import com.tallanor.cpt_dialog.utils.CommualCarData;
import com.tallanor.cpt_dialog.utils.SkinUtils;
import com.tallanor.cpt_dialog.utils.TcnShareData;
import com.tallanor.cpt_dialog.view.TcnUtilityUI;
import com.tallanor.romate.Coil_info;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCarSlotActivity extends BaseSlotActivity {
    private int shopping_car_num = 0;
    private List<GoodsCarBean> goodsCarBeanList = new ArrayList<>();


    @Override
    protected void addCars(Coil_info coil_info) {
        // The parent's addCars runs first, then the cart checks; a successful add ends in
        // addCarsSuccess through mHandler.
        super.addCars(coil_info);
        addcars(coil_info,mHandler);
    }

    public void addcars(Coil_info coil_info, Handler handler) {

        if (coil_info.getExtant_quantity() <= 0) {
            TcnUtilityUI.getToast(BaseCarSlotActivity.this, SkinUtils.getSkinString(R.string.app_inventory));
            return;
        }
        if (coil_info.getWork_status() > 0) {
            TcnUtilityUI.getToast(BaseCarSlotActivity.this, SkinUtils.getSkinString(R.string.app_faulty));
            return;
        }
        shopping_car_num=CommualCarData.GOODS_MAX;
        // With the cash-pay cart enabled and cashCarBean set, its getCashcarNum replaces GOODS_MAX
        // as the total limit; for example, a value of 3 refuses a fourth item.
        if (TcnShareData.getInstance().isCashPayCar()&&cashCarBean!=null){
            shopping_car_num=cashCarBean.getCashcarNum();
        }else {
            shopping_car_num=CommualCarData.GOODS_MAX;
        }
        if (CommualCarData.getInstall().getNum() < shopping_car_num) {
            if (!canAdd(coil_info)) {
                TcnUtilityUI.getToast(BaseCarSlotActivity.this, SkinUtils.getSkinString(R.string.app_thanfive));
            } else {
                // Needs stock of at least the quantity already in the cart plus one.
                if (coil_info.getExtant_quantity() < CommualCarData.getInstall().findgoodsNum(coil_info) + 1) {
                    TcnUtilityUI.getToast(BaseCarSlotActivity.this, SkinUtils.getSkinString(R.string.app_thereareonly));
                } else {
                    CommualCarData.getInstall().addData(coil_info, coil_info.getCoil_id());
                    goodsCarBeanList = CommualCarData.getInstall().getListShop();
                    // When addDataNotContaintwo returns false, no message is sent and no success
                    // toast is shown; the refusal is only logged.
                    if (CommualCarData.getInstall().addDataNotContaintwo(coil_info)) {
                        Message message = new Message();
                        message.what = 1;
                        message.arg1 = CommualCarData.getInstall().getNum();
                        handler.sendMessage(message);
                        TcnUtilityUI.getToast(BaseCarSlotActivity.this, SkinUtils.getSkinString(R.string.app_successfully));
                    } else {
                        Log.d("print", "添加失败");
                    }
                }
            }
        } else {
            // The refusal toast names the limit in force, so a cash limit of 3 puts 3 between the
            // two skin strings.
            TcnUtilityUI.getToast(BaseCarSlotActivity.this, SkinUtils.getSkinString(R.string.app_cannot) + shopping_car_num + SkinUtils.getSkinString(R.string.app_cashcar_shop_num));
        }
    }

    /**
     * Same five-entry rule as the goods-code screen: four or fewer entries always pass, five pass
     * only for an ID already present, and more than five fail.
     */
    private boolean canAdd(Coil_info coilInfo) {
        if (CommualCarData.getInstall().getListShop().size() > 4) {
            if (CommualCarData.getInstall().getListShop().size() == 5) {
                boolean canAdd = false;
                for (int i = 0; i < 5; i++) {
                    //该商品已在购物车
                    if (CommualCarData.getInstall().getListShop().get(i).getCoil_info().getID() == coilInfo.getID()) {
                        canAdd = true;
                    }
                }
                return canAdd;
            }
        } else {
            return true;
        }
        return false;
    }


    protected abstract void addCarsSuccess();

    protected abstract void cleanCar();

    /**
     * Runs addCarsSuccess for what=1 and cleanCar for what=2 on the thread that created the
     * activity; other codes are ignored.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {

                addCarsSuccess();
            }
            if (msg.what == 2) {

                cleanCar();
            }

        }
    };
}
