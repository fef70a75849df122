/*
 * Base for screens that sell by goods code and add items to the shared CommualCarData cart.
 * addcars runs a chain of checks on stock, fault status, total count, number of distinct entries
 * and per-item stock. It then either shows a toast for the refusal or adds the item and posts a
 * what=1 message to the given handler. mHandler turns what=1 into addCarsSuccess and what=2 into
 * cleanCar, which subclasses implement.
 */
package com.tallanor.cpt_dialog.BaseView;

import android.os.Handler;
import android.os.Message;

import com.tallanor.cpt_dialog.R;
import com.tallanor.cpt_dialog.facePayUtils.faceBean.GoodsCarBean;
import com.tallanor.cpt_dialog.utils.CommualCarData;
import com.tallanor.cpt_dialog.view.TcnUtilityUI;
import com.tallanor.romate.Coil_info;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCarCodeActivity extends BaseTypeActivity {
    private int shopping_car_num = 0;
    private List<GoodsCarBean> goodsCarBeanList = new ArrayList<>();

    public void addcars(Coil_info coil_info, Handler handler) {

        if (coil_info.getExtant_quantity() <= 0) {
            TcnUtilityUI.getToast(BaseCarCodeActivity.this, getString(R.string.app_inventory));
            return;
        }
        if (coil_info.getWork_status() > 0) {
            TcnUtilityUI.getToast(BaseCarCodeActivity.this, getString(R.string.app_faulty));
            return;
        }
        shopping_car_num = CommualCarData.GOODS_MAX;
        if (CommualCarData.getInstall().getNum() < shopping_car_num) {
            if (!canAdd(coil_info)) {
                TcnUtilityUI.getToast(BaseCarCodeActivity.this, getString(R.string.app_thanfive));
            } else {
                // Rejects the add when stock is below the quantity already in the cart plus one;
                // for example, stock 3 with 3 already in the cart gives 3 < 4, so nothing is
                // added.
                if (coil_info.getExtant_quantity() < CommualCarData.getInstall().findgoodsNum(coil_info) + 1) {
                    TcnUtilityUI.getToast(BaseCarCodeActivity.this, getString(R.string.app_thereareonly));
                } else {
                    CommualCarData.getInstall().addData(coil_info, coil_info.getCoil_id());
                    goodsCarBeanList = CommualCarData.getInstall().getListShop();
                    if (CommualCarData.getInstall().addDataNotContaintwo(coil_info)) {
                        // The message carries the new cart count in arg1 and goes to whichever
                        // handler the caller passed; only a handler like mHandler turns it into
                        // addCarsSuccess.
                        Message message = new Message();
                        message.what = 1;
                        message.arg1 = CommualCarData.getInstall().getNum();
                        handler.sendMessage(message);
                        TcnUtilityUI.getToast(BaseCarCodeActivity.this, getString(R.string.app_successfully));
                    }
                }
            }
        } else {
            TcnUtilityUI.getToast(BaseCarCodeActivity.this, getString(R.string.app_cannot));
        }
    }

    private boolean canAdd(Coil_info coilInfo) {
        // Limits the cart to five distinct entries: up to four entries always allow an add,
        // exactly five allow it only when an entry has the same ID as coilInfo, and more than five
        // never do.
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


    /**
     * 根据货道id 找到货道信息
     *
     * @param coilId
     * @return
     */
    public static Coil_info queryCoilInfo(int coilId, List<Coil_info> coilInfoBeans) {
        for (Coil_info coilInfoBean : coilInfoBeans) {
            if (coilInfoBean.getCoil_id() == coilId) {
                return coilInfoBean;
            }
        }
        return null;
    }


    @Override
    protected void onPause() {
        super.onPause();
        mHandler.removeCallbacks(null);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * addCarsSuccess and cleanCar run on that thread.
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

    protected abstract void addCarsSuccess();

    protected abstract void cleanCar();

}
