/*
 * Shows a bottom-anchored vend-result dialog with the slot number, the product image loaded by
 * Glide, and a success or failure text chosen by shipRes, and closes it three seconds after
 * show(). The constructor builds the layout once. show() starts a MyCountTime that updates the
 * back label every second and dismisses when it finishes. Tapping the back label stops the timer
 * and dismisses at once; tapping the root view dismisses while cancelable is true.
 */
package com.tallanor.cpt_dialog.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.tallanor.cpt_dialog.BaseView.BaseNoTitleDialog;
import com.tallanor.cpt_dialog.BaseView.BaseTextView;
import com.tallanor.cpt_dialog.R;
import com.tallanor.romate.Coil_info;

public class DialogResult extends BaseNoTitleDialog {
    private static final String TAG = DialogResult.class.getSimpleName();
    private ImageView shipment_goods_iamge;
    private BaseTextView shipResultTitle;
    private BaseTextView shipment_soltno;//出货货道号
    private BaseTextView shipment_result;//出货结果
    private BaseTextView backTime;
    private boolean cancelable = true;
    private Context m_Context = null;

    public DialogResult(@NonNull Context context, boolean shipRes, Coil_info coil_info) {
        super(context, R.style.ui_base_Dialog_bocop);
        this.m_Context = context;
        init(shipRes, coil_info);
    }

    private void init(boolean shipRes, Coil_info coil_info) {
        View view = View.inflate(m_Context, R.layout.app_tcn_shipment_success, null);
        setContentView(view);
        // Keeps the system back key from closing the dialog, so only the taps and the timer close
        // it.
        setCancelable(false);

        //空白背景和动画界面
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelable)
                    dismiss();
            }
        });
        //出货结果标题
        shipResultTitle = findViewById(R.id.shipResultTitle);
        backTime=findViewById(R.id.backTime);
        //出货货道号
        shipment_soltno = findViewById(R.id.shipment_soltno);
        //出货结果
        shipment_result = findViewById(R.id.shipment_result);
        shipment_goods_iamge = findViewById(R.id.shipment_goods_iamge);
        backTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancels the running timer first so that its onFinish cannot call dismiss() a
                // second time later.
                setDownTime(0);
                dismiss();
            }
        });

        //出货货道号
        shipment_soltno.setSkinText(R.string.dialog_base_solt_no, "" + coil_info.getCoil_id());
        // Until the image at getImg_url() loads, R.mipmap.empty is shown in its place.
        Glide.with(m_Context).load(coil_info.getImg_url()).placeholder(R.mipmap.empty).into(shipment_goods_iamge);
        if (shipRes) {
            shipment_result.setSkinText(R.string.shipment_suceess, "");
        } else {
            shipment_result.setSkinText(R.string.shipment_fail, "");
        }

        Window dialogWindow = getWindow(); // 获取Window对象
        dialogWindow.setWindowAnimations(R.style.ui_base_alpha_in_window);
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值

        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        // Fixed height of 1380 px, whatever the screen type.
        lp.height = 1380;

        lp.dimAmount = 0;
        dialogWindow.setAttributes(lp);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void show() {
        super.show();
        setDownTime(3);
    }

    /**
     * Resolves the resource ID to a string and passes it to the CharSequence overload.
     */
    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getString(titleId));
    }


    MyCountTime countTime;

    /**
     * Cancels any running timer before starting a new one. A timeout of 0 only stops the timer;
     * any other value is converted from seconds to milliseconds with a 1-second tick. Example: 3
     * gives 3000 ms.
     */
    void setDownTime(int timeout) {
        if (null != countTime) {
            countTime.cancel();
        }
        countTime = null;
        if (timeout == 0) {
            return;
        }
        countTime = new MyCountTime(timeout * 1000, 1000);
        countTime.start();

    }

    class MyCountTime extends CountDownTimer {

        /**
         * 参数依次为从开始计时到倒计时完成所经历的时间。计时间隔
         *
         * @param millisInFuture  总时间
         * @param countDownInterval 周期
         */
        public MyCountTime(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division rounds down, so 2400 ms remaining shows as (2s).
            int timeout= (int) (millisUntilFinished / 1000);
            if (null != backTime) {
                backTime.setSkinText(R.string.dialog_base_backs, "(" + timeout + "s)");
            }
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the dialog closes without any tap.
            dismiss();
        }
    }

}
