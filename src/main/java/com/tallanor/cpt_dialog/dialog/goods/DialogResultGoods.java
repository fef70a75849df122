/*
 * Shows a bottom-anchored panel reporting whether a goods delivery succeeded, with the item's name
 * and image, and closes itself on a countdown. The constructor builds the whole view once; show()
 * then starts an eight-second CountDownTimer whose ticks rewrite the back label and whose finish
 * dismisses the dialog. setDownTime is the one place that replaces the timer, cancelling any
 * running one first, so tapping the back label (which passes 0) stops the countdown before
 * dismissing.
 */
package com.tallanor.cpt_dialog.dialog.goods;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tallanor.cpt_dialog.BaseView.BaseTextView;
import com.tallanor.cpt_dialog.R;
import com.tallanor.romate.UIGoodsInfo;

public class DialogResultGoods extends Dialog {

    private static final String TAG = "DialogResult";
    /**
     * Current countdown, or null when none is running; only setDownTime assigns it.
     */
    MyCountTime countTime;
    /**
     * Gates dismissal by tapping the content view; nothing in this class reassigns it.
     */
    private boolean cancelable = true;
    private Context m_Context = null;
    private BaseTextView shipResultTitle;
    private BaseTextView backTime, shipment_soltno, shipment_result;
    private ImageView shipment_goods_iamge;

    public DialogResultGoods(Context context, boolean isSuccess, UIGoodsInfo goodsInfo) {
        super(context, R.style.ui_base_Dialog_bocop);
        m_Context = context;
        init(isSuccess, goodsInfo);
    }

    private void init(boolean isSuccess, UIGoodsInfo goodsInfo) {
        View view = View.inflate(m_Context,
                R.layout.app_tcn_shipment_success, null);
        setContentView(view);
        // The back key and outside touches cannot close the dialog; closing goes through the click
        // listeners below and the timer instead.
        this.setCancelable(false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelable) {
                    dismiss();
                }
            }
        });
        shipResultTitle = findViewById(R.id.shipResultTitle);
        backTime = findViewById(R.id.backTime);
        shipment_soltno = findViewById(R.id.shipment_soltno);
        shipment_result = findViewById(R.id.shipment_result);
        shipment_goods_iamge = findViewById(R.id.shipment_goods_iamge);

        backTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDownTime(0);
                dismiss();
            }
        });
        // Concatenating with an empty string turns a null goods name into the text "null" rather
        // than passing null.
        shipment_soltno.setSkinText(R.string.dialog_base_goods_name_no, "" + goodsInfo.getGoods_name());
        Glide.with(m_Context).load(goodsInfo.getGoods_url()).placeholder(R.mipmap.empty).into(shipment_goods_iamge);
        if (isSuccess) {
            shipment_result.setSkinText(R.string.shipment_suceess, "");
        } else {
            shipment_result.setSkinText(R.string.shipment_fail, "");
        }
        Window window = getWindow();
        window.setWindowAnimations(R.style.ui_base_alpha_in_window);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Fixed height in pixels, anchored to the bottom at full width; dimAmount 0 leaves the
        // screen behind undarkened.
        layoutParams.height = 1380;
        layoutParams.dimAmount = 0.0F;// 去背景遮盖
        window.setAttributes(layoutParams);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    public void show() {
        super.show();
        // Starts an 8000 ms countdown with 1000 ms ticks, after which onFinish dismisses the
        // dialog.
        setDownTime(8);
    }

    public void setTitle(int resId) {
        setTitle(getContext().getString(resId));
    }

    void setDownTime(int time) {
        if (countTime != null) {
            countTime.cancel();
        }
        countTime = null;
        // Zero means stop only: the old timer is already cancelled and no new one is started.
        if (time == 0) {
            return;
        }
        // Seconds to milliseconds, e.g. 8 becomes 8000 ms with a tick every 1000 ms.
        countTime = new MyCountTime(1000 * time, 1000);
        countTime.start();
    }


    /**
     * 内部类 倒计时
     *
     */
    class MyCountTime extends CountDownTimer {

        public MyCountTime(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 7400 ms remaining shows as "(7s)".
            int second = (int) (millisUntilFinished / 1000);
            if (backTime != null) {
                backTime.setSkinText(R.string.dialog_base_backs, "(" + second + "s)");
            }
        }

        @Override
        public void onFinish() {
            dismiss();
        }
    }
}
