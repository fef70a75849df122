/*
 * Shows a numeric keypad dialog that either takes a slot number of up to three digits and hands it
 * to the registered listeners, or, when the keypad base reports a password match, starts a
 * background login. Keypad events arrive through the inner TcnInputHanppens, which the constructor
 * registers with the base. Number, clear and enter inputs restart a one-minute handler message
 * that dismisses the dialog when the user goes idle. show reloads the password and hint from the
 * shared config on every opening, and dismiss clears the input and any pending timeout. deInit is
 * the final teardown, releasing the handler, the base resources and the context.
 */
package com.tallanor.cpt_dialog.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.MotionEventCompat;

import com.tallanor.cpt_dialog.BaseView.BaseConfigActivity;
import com.tallanor.cpt_dialog.R;
import com.tallanor.cpt_dialog.utils.SendMsgUtils;
import com.tallanor.cpt_dialog.utils.SkinUtils;
import com.tallanor.cpt_dialog.view.TcnUtilityUI;
import com.tallanor.romate.log.TcnLog;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class DialogVerify extends KeyBoardDialog {
    private static final String TAG = "DialogVerify";
    private Context m_context = null;
    public selectGoodsListener selectListener;
    private ItemOnClickInterface itemOnClickInterface;

    private boolean isCashPay = false;
    /**
     * Keypad callback object handed to the base in the constructor; deInit drops it.
     */
    private TcnInputHanppens m_Input = new TcnInputHanppens();

    /**
     * 按键超时回退页面时间
     */
    private final static int TIME_GO_BACK = 1 * 60 * 1000;

    /**
     * Message code for the idle timeout; it is always posted TIME_GO_BACK (60000 ms) after the
     * latest input.
     */
    private final static int CMD_GO_BACK = 1;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the dialog, so the
     * timeout dismiss runs on that thread.
     */
    private Handler m_handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case CMD_GO_BACK: {
                    dismiss();
                    break;
                }
            }
        }

    };

    public DialogVerify(Context context, Boolean isCashPay, Boolean isFullscreen) {
        super(context);
        setInputListener(m_Input);

        m_context = context;
        this.isCashPay = isCashPay;
        TcnLog.LoggerInfo(TAG, "--DialogVerify--");

        Window window = getWindow();
        window.setWindowAnimations(R.style.ui_base_alpha_in_window);
        // Fullscreen centres a window of full height; otherwise the window sits at the bottom with
        // a fixed 1380 px height, and dimAmount 0 leaves the screen behind it undimmed.
        if (isFullscreen) {
            window.setGravity(Gravity.CENTER);
        } else {
            window.setGravity(Gravity.BOTTOM);
        }

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        if (isFullscreen) {
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            lp.height = 1380;
        }

        lp.dimAmount = 0;
        window.setAttributes(lp);
    }

    public void setSelectGoodsListener(selectGoodsListener listener) {
        this.selectListener = listener;
    }

    @Override
    public int getLayout() {
        return R.layout.app_tcn_fast_input_keyboard;
    }

    @Override
    public void show() {
        super.show();
        // A fixed built-in password is used when no config bean is loaded, so verification always
        // has something to compare against.
        String password = BaseConfigActivity.configBean != null ? BaseConfigActivity.configBean.getPwd() : "73194653";
        setPassWord(password);
        if (BaseConfigActivity.configBean != null) {
            setHintText(BaseConfigActivity.configBean.getKeyBoardTips());
        }
        // In cash mode the cancel key is relabelled, matching the refund that onClear sends on an
        // empty clear.
        if (isCashPay) {
            setCancelText(SkinUtils.getSkinString(R.string.app_key_cancel_return_coin));
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        clearAll();
        // Drops any pending CMD_GO_BACK so that a timeout from this showing cannot dismiss a later
        // one.
        if (m_handler != null) {
            m_handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Unlike dismiss, this also nulls the handler, context and input callback, so it belongs at
     * the end of the dialog's life.
     */
    public void deInit() {
        if (this.m_handler != null) {
            this.m_handler.removeCallbacksAndMessages(null);
            this.m_handler = null;
        }
        destroy();
        m_Input = null;
        m_context = null;
    }

    private class TcnInputHanppens implements InputHanppens {

        @Override
        public void onInputNumber(String m_str, int m_ibit, long m_lsum) {
            // Restarts the idle countdown: the old message is removed first so that only one
            // timeout is ever pending, e.g. typing at 0 s and 30 s dismisses at 90 s.
            m_handler.removeMessages(CMD_GO_BACK);
            m_handler.sendEmptyMessageDelayed(CMD_GO_BACK, TIME_GO_BACK);
        }

        @Override
        public void onSelectGoods(String m_str) {

        }

        @Override
        public void onTakeGoods(String m_str) {

        }

        @Override
        public void onClear(String m_str) {
            m_handler.removeMessages(CMD_GO_BACK);
            m_handler.sendEmptyMessageDelayed(CMD_GO_BACK, TIME_GO_BACK);
            // A clear with text present only deletes input; a clear on an empty field in cash mode
            // asks for a cash refund, and isFastClick filters repeated presses so that one refund
            // request goes out per tap burst.
            if (m_str != null && m_str.length() >= 1) {
            } else {
                if (!TcnUtilityUI.isFastClick() && isCashPay)
                {
                    SendMsgUtils.cashRefund();
                }
            }
        }

        @Override
        public void onClearAll() {
        }

        @Override
        public void onEnter(String m_str) {
            m_handler.removeMessages(CMD_GO_BACK);
            m_handler.sendEmptyMessageDelayed(CMD_GO_BACK, TIME_GO_BACK);
            if (m_str == null) {
                return;
            }
            // Slot numbers have at most three digits: "1234" is rejected with a toast, while "12"
            // becomes 12, goes to both listeners and closes the dialog.
            if (m_str.length() > 3) {
                TcnUtilityUI.getToast(m_context, SkinUtils.getSkinString(R.string.dialog_base_notify_invalid_slot));
            } else {
                // An empty string passes the length check but fails isDigital, so it also gets the
                // invalid-slot toast.
                if (isDigital(m_str)) {
                    TcnLog.LoggerInfo(TAG, "--getOpenShopCar() else--" + m_str);
                    int shopid = Integer.parseInt(m_str);
                    if (itemOnClickInterface != null) {
                        itemOnClickInterface.onItemClick(shopid);
                    }
                    if (selectListener != null) {
                        selectListener.selectGoodsListener(shopid);
                    }
                    dismiss();
                } else {
                    TcnUtilityUI.getToast(m_context, SkinUtils.getSkinString(R.string.dialog_base_notify_invalid_slot));
                }
            }
        }

        /**
         * 是否是数字
         */
        public boolean isDigital(String num) {
            // The regex "^[0-9]*$" would match "", so this length guard is what rejects empty
            // input; signs and decimals such as "-1" or "1.5" fail the match.
            if (num == null || num.length() < 1) {
                return false;
            }
            Pattern pattern = Pattern.compile("^[0-9]*$");
            java.util.regex.Matcher matcher = pattern.matcher(num);
            if (!matcher.matches()) {
                return false;
            }
            return true;
        }

        @Override
        public void onPassWordVerified() {
            TcnLog.LoggerInfo(TAG, "登陆后台");
            SendMsgUtils.loginBackground();


            dismiss();
        }

        @Override
        public void onBack() {
            if (m_verifyDismiss != null) {
                m_verifyDismiss.dismisslistener();
            }

        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The masked action is computed and discarded, and the touch goes on through the normal
        // dispatch unchanged.
        MotionEventCompat.getActionMasked(ev); //得到动作
        return super.dispatchTouchEvent(ev);
    }

    public interface selectGoodsListener {
        void selectGoodsListener(int index);
    }

    public interface ItemOnClickInterface {
        void onItemClick(int position);
    }

    public void setItemOnClickInterface(ItemOnClickInterface itemOnClickInterface) {
        this.itemOnClickInterface = itemOnClickInterface;
    }

    public interface verifyDismiss {
        void dismisslistener();
    }

    private verifyDismiss m_verifyDismiss;

    public void setVerifyDismiss(verifyDismiss e) {
        m_verifyDismiss = e;
    }

    private boolean isCancel = false;

    /**
     * Starts a new one-shot Timer on each call that resets isCancel to false after 6 seconds.
     */
    private void setCancel() {
        TimerTask m_timerTask = new TimerTask() {
            @Override
            public void run() {
                isCancel = false;
            }
        };

        Timer m_timer = new Timer();
        m_timer.schedule(m_timerTask, 6 * 1000);
    }

}
