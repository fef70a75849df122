/*
 * Shows a full-screen face-pay result that closes itself. The constructor picks the WeChat or
 * Alipay layout from wx_pay and the success or shipping-failure panel from shipSuccess, then fills
 * in the machine id. show starts a one-second countdown and dismiss cancels it, so the timer does
 * not outlive the dialog. When the countdown ends it calls dismiss, just as the back button does.
 */
package com.tallanor.cpt_dialog.facePayView;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.tallanor.cpt_dialog.BaseView.BaseNoTitleDialog;
import com.tallanor.cpt_dialog.BaseView.BaseTextView;
import com.tallanor.cpt_dialog.R;

/**
 * 刷脸的结果展示
 */
public class DialogFaceResult extends BaseNoTitleDialog {
    private boolean isWxFace = false;
    private Context mContext = null;

    private String mMachine_id = "";
    private boolean isShipSuccess = false;

    private BaseTextView top_macid;
    private BaseTextView tv_back;

    private BaseTextView tv_payfail;

    private BaseTextView time_ali;
    private ViewGroup rl_paysuccess;
    private ViewGroup view_payfail;

    public DialogFaceResult(Context context, boolean wx_pay, boolean shipSuccess, String machine_id) {
        super(context, R.style.ui_base_Dialog_bocop);
        isWxFace = wx_pay;
        mContext = context;
        isShipSuccess = shipSuccess;
        mMachine_id = machine_id;
        init(context);
    }

    /**
     * Must run after the flags and the machine id are stored, because it reads them to choose the
     * layout, the panel and the text.
     */
    private void init(Context context) {
        View view = null;
        if (isWxFace) {//  微信页面
            view = View.inflate(context, R.layout.dialog_result_wx_face, null);
        } else {    //支付宝页面
            view = View.inflate(context, R.layout.dialog_result_ali_face, null);
        }
        setContentView(view);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams dialogwindowAttr = dialogWindow.getAttributes();
        dialogWindow.setWindowAnimations(R.style.cusdialogWindowAnim);
        // Both dimensions fill the screen, so the result covers the whole display rather than
        // floating as a small box.
        dialogwindowAttr.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogwindowAttr.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogwindowAttr.dimAmount = 0.0f;//去掉dialog默认的背景灰色
        dialogWindow.setAttributes(dialogwindowAttr);

        top_macid = findViewById(R.id.top_macid);
        tv_back = findViewById(R.id.tv_back);
        tv_payfail = findViewById(R.id.tv_payfail);
        time_ali = findViewById(R.id.time_ali);
        rl_paysuccess = findViewById(R.id.rl_paysuccess);
        view_payfail = findViewById(R.id.view_payfail);

        if (isShipSuccess) {//支付成功页面
            rl_paysuccess.setVisibility(View.VISIBLE);
            view_payfail.setVisibility(View.GONE);
        } else {//出货失败页面
            rl_paysuccess.setVisibility(View.GONE);
            view_payfail.setVisibility(View.VISIBLE);
            tv_payfail.setSkinText(R.string.face_ship_fail_info, "");//出货失败，请联系客服
        }
        // Guarded, so a layout without this view still works.
        if (top_macid != null) {
            top_macid.setSkinText(R.string.app_machine_id_tip, mMachine_id);
        }
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFaceResult.this.dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        setDownTime(1);//1秒后自动返回
    }

    @Override
    public void dismiss() {
        super.dismiss();
        setDownTime(0);
    }

    MyCountTime myCountTime;//自动返回倒计时

    /**
     * Cancels and drops any running timer first, so calling this again restarts the countdown
     * rather than stacking timers. A time of 0 only stops it. For 1, the timer runs 1000 ms with a
     * tick every 1000 ms.
     */
    void setDownTime(int time) {
        if (myCountTime != null) {
            myCountTime.cancel();
        }
        myCountTime = null;
        if (time == 0) return;
        myCountTime = new MyCountTime(time * 1000, 1000);
        myCountTime.start();
    }

    class MyCountTime extends CountDownTimer {

        public MyCountTime(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds by truncation, so 999 ms left shows 0.
            int time = (int) (millisUntilFinished / 1000);
            if (time_ali != null) {
                time_ali.setText(time + mContext.getString(R.string.automatic_withdrawal));
            }
        }

        @Override
        public void onFinish() {
            DialogFaceResult.this.dismiss();
        }
    }
}
