/*
 * Shows a bottom-anchored dialog with a coil's slot number and image during shipping, and closes
 * it again about one second after it appears. show starts a CountDownTimer through setDownTime,
 * and that timer's onFinish calls dismiss. dismiss in turn calls setDownTime(0), which cancels and
 * clears the timer, so closing the dialog by hand also stops any pending auto-close.
 */
package com.tallanor.cpt_dialog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.tallanor.cpt_dialog.BaseView.BaseTextView;
import com.tallanor.cpt_dialog.R;
import com.tallanor.cpt_dialog.utils.TcnVendIF;
import com.tallanor.romate.Coil_info;

public class ShippingDialog extends Dialog {

    private BaseTextView shipSum;

    private ImageView shiping_goods_image;
    private LottieAnimationView lottieAnimationView;


    public ShippingDialog(Context context, int time, Coil_info coil_info) {
        super(context, R.style.ui_base_Dialog_bocop);

        View view = View.inflate(context, R.layout.app_dialog_ship_tips2, null);
        setContentView(view);
        shipSum = view.findViewById(R.id.shipSum);
        // The coil id becomes text through concatenation with an empty string before it fills the
        // slot-number string.
        shipSum.setSkinText(R.string.dialog_base_solt_no, coil_info.getCoil_id() + "");

        lottieAnimationView = findViewById(R.id.lottieAnimationView);
        shiping_goods_image = findViewById(R.id.shiping_goods_image);
        // Loads the coil's image URL into the image view, passing R.mipmap.empty as the third
        // argument.
        TcnVendIF.getInstance().displayImage(coil_info.getImg_url(), shiping_goods_image, R.mipmap.empty);

        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.ui_base_alpha_in_window); // 添加动画
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = 1380; // 高度
        lp.dimAmount = 0.0f; // 背景变暗程度
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void show() {
        super.show();
        // setDownTime(1) gives 1 × 1000 = 1000 ms with a 1000 ms tick, so onFinish fires about one
        // second after show. Showing again cancels the earlier timer and restarts the full second.
        setDownTime(1);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        setDownTime(0);
    }

    MyCountTime myCountTime;

    /**
     * The time is in seconds, and 0 only cancels. Any earlier timer is cancelled first, so at most
     * one timer runs per dialog.
     */
    void setDownTime(int time) {
        if (myCountTime != null) {
            myCountTime.cancel();
        }
        myCountTime = null;

        if (time == 0) {
            return;
        }

        myCountTime = new MyCountTime(time * 1000, 1000);
        myCountTime.start();
    }

    class MyCountTime extends CountDownTimer {

        public MyCountTime(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {//计时完毕时触发
            dismiss();
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }
}
