/*
 * An age-verification prompt shows the required age and waits for a vend event that carries the
 * result. The outcome goes to a ProvingCallback: event 1657 with m_lParam2 0, 14 or 30 selects the
 * message and the success flag. A Handler-driven countdown labels the back text and closes the
 * dialog when it reaches zero; tapping that text also closes it. dismiss() unregisters the vend
 * listener, calls SendMsgUtils.cancelDialog(1), drops pending countdown messages and dismisses
 * m_DialogPay if one is set.
 */
package com.tallanor.cpt_dialog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tallanor.cpt_dialog.BaseView.BaseTextView;
import com.tallanor.cpt_dialog.R;
import com.tallanor.cpt_dialog.utils.SendMsgUtils;
import com.tallanor.romate.Coil_info;
import com.tallanor.romate.TcnDataListener;
import com.tallanor.romate.TcnVendIF;
import com.tallanor.romate.UIGoodsInfo;
import com.tallanor.romate.VendEventInfo;

import java.util.List;

public class WmAgeProvingDialog extends Dialog {
    private static final String TAG = WmAgeProvingDialog.class.getSimpleName();
    private Context m_context = null;
    private BaseTextView app_textview;
    private DialogPay m_DialogPay;
    private int m_iPageSmallFont = 20;
    private boolean m_bhasQrcode = false;
    /**
     * Stays -1 until init stores the constructor's age. It is inserted into the under-age error
     * text.
     */
    private int mAge = -1;
    private BaseTextView age_hint_title;

    public WmAgeProvingDialog(Context context, int age) {
        super(context, R.style.ui_base_Dialog_bocop);
        init(context, age);
        // The listener is registered here, so events arrive as soon as the dialog exists, and
        // again in show(). dismiss() unregisters it.
        TcnVendIF.getInstance().registerListener(tcnDataListener);
    }

    /**
     * Called without a null check when event 1657 arrives, so set it before that event can be
     * delivered.
     */
    ProvingCallback mCallback;

    public void setCallback(ProvingCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Seconds left before the dialog closes itself. Each countdown message decrements it.
     */
    public int timeScond_T = 0;//倒计时，秒

    public static final int COUNT_DOWN_BTN_BACK = 2020;//返回按钮倒计时

    //返回按钮开始倒计时
    public void countDownBtnBack() {
        // The first message is handled at once and drops the value to 89, showing "(89s)". It then
        // ticks once a second and dismisses when the value reaches 0, about 89 seconds later.
        timeScond_T = 90;
        handler.sendEmptyMessage(COUNT_DOWN_BTN_BACK);
    }

    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that builds the
     * dialog.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == COUNT_DOWN_BTN_BACK) {
                timeScond_T--;
                if (timeScond_T <= 0) {
                    dismiss();
                } else {
                    setPayTime(timeScond_T);
                }
                // The next tick is posted only while the dialog is showing. When the value hits 0,
                // dismiss() runs first and ends the loop.
                if (isShowing()) {
                    handler.sendEmptyMessageDelayed(COUNT_DOWN_BTN_BACK, 1000);
                }
            }
        }
    };

    @Override
    public void dismiss() {
        super.dismiss();
        // Pairs with the registrations in the constructor and show(), so a closed dialog stops
        // getting vend events.
        TcnVendIF.getInstance().unregisterListener(tcnDataListener);
        SendMsgUtils.cancelDialog(1);
        if (handler != null) {
            // Removes every queued countdown tick, so no stale message fires after closing.
            handler.removeCallbacksAndMessages(null);
        }
        if (m_DialogPay != null) {
            m_DialogPay.dismiss();
        }
    }

    TcnDataListener tcnDataListener = new TcnDataListener() {

        @Override
        public void VendEventMachineId(String data) {

        }

        @Override
        public void VendEventInfo(VendEventInfo vendEventInfo) {
            // Only event 1657 is handled, and its m_lParam2 selects the outcome. 0 and 14 report
            // failure, and 14 includes the required age. 30 reports success. Any other value is
            // ignored.
            if (vendEventInfo.m_iEventID == 1657) {
                if (vendEventInfo.m_lParam2 == 0) {
                    mCallback.onCallback(false, m_context.getString(R.string.age_no_proving_error));
                } else if (vendEventInfo.m_lParam2 == 14) {
                    mCallback.onCallback(false, m_context.getString(R.string.age_proving_error1) + mAge + m_context.getString(R.string.age_proving_error2));
                } else if (vendEventInfo.m_lParam2 == 30) {
                    mCallback.onCallback(true, m_context.getString(R.string.age_proving_sucess));
                }
            }
        }

        @Override
        public void VendEvent(String data) {

        }

        @Override
        public void VendEventCoilInfo(List<Coil_info> coil_infoList) {

        }

        @Override
        public void VendEventGoodsInfo(List<UIGoodsInfo> goodsInfoList) {

        }
    };

    /**
     * Stores the context and age, sizes the window full-width, 1380 px tall, bottom-anchored and
     * undimmed, makes the back text dismiss the dialog, and fills in the age title.
     */
    private void init(Context context, int age) {
        m_context = context;
        mAge = age;
        setContentView(View.inflate(context, R.layout.app_wm_age_proving_dialog, null));
        Window window = getWindow();
        window.setWindowAnimations(R.style.ui_base_alpha_in_window);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = 1380;
        wlp.dimAmount = 0f;
        window.setAttributes(wlp);
        app_textview = findViewById(R.id.app_textview);
        app_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        age_hint_title = findViewById(R.id.age_hint_title);
        // The title is optional: if the layout has no such view, the step is skipped.
        if (age_hint_title != null) {
            age_hint_title.setText(m_context.getString(R.string.age_tips1) + age + m_context.getString(R.string.age_tips2));
        }
    }

    @Override
    public void show() {
        super.show();
        // Registers again on every show, because dismiss() unregisters the listener.
        TcnVendIF.getInstance().registerListener(tcnDataListener);
        countDownBtnBack();
    }

    /**
     * 设置按钮名字
     */
    private void setPayTime(int time) {
        // Example: time 45 sets the label to the back string followed by "(45s)".
        if (m_context == null) {
            return;
        }
        if (app_textview != null) {
            app_textview.setText(m_context.getString(R.string.dialog_base_backs) + "(" + time + "s)");
        }
    }

    public interface ProvingCallback {
        void onCallback(Boolean isSuccess, String sMessage);
    }
}
