/*
 * A bottom-anchored dialog offers a choice between returning inserted coins and continuing, with
 * its texts and actions chosen by a mode set through setType. Button taps and vend events from the
 * TcnVendIF singleton follow the same two paths. On the refund path, mode 1 sends a cash refund
 * and every mode closes the dialog. On the shopping path, modes other than 1 ship with the four
 * values stored by setParameter before closing, while mode 1 only closes. The vend listener is
 * attached only between show and dismiss.
 */
package com.tallanor.cpt_dialog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tallanor.cpt_dialog.BaseView.BaseButtonView;
import com.tallanor.cpt_dialog.BaseView.BaseTextView;
import com.tallanor.cpt_dialog.R;
import com.tallanor.cpt_dialog.utils.SendMsgUtils;
import com.tallanor.romate.Coil_info;
import com.tallanor.romate.TcnDataListener;
import com.tallanor.romate.TcnVendIF;
import com.tallanor.romate.UIGoodsInfo;
import com.tallanor.romate.VendEventInfo;

import java.util.List;

public class RefundCoinDialog extends Dialog {
    private Context m_context = null;

    private BaseTextView title = null;
    private BaseButtonView btnCancel = null;
    private BaseButtonView btnConfirm = null;

    /**
     * Read by both the click handler and the vend listener at the moment they fire; it starts at
     * 1, so a dialog never given setType behaves as mode 1 but keeps the layout's own texts.
     */
    private int type = 1;

    private ButtonClick m_BtnClickListener = new ButtonClick();

    public RefundCoinDialog(Context context) {
        super(context, R.style.ui_base_Dialog_bocop);
        m_context = context;
        init();
    }

    /**
     * Only 1 and 2 change the labels; any other value is still stored and takes the non-1 branches
     * in both handlers, leaving the previous texts shown.
     */
    public void setType(int type) {
        this.type = type;
        if (type == 1) {
            title.setSkinText(R.string.app_coin_pay_money, "");
            btnCancel.setSkinText(R.string.app_key_cancel_return_coin, "");
            btnConfirm.setSkinText(R.string.app_coin_pay, "");
        } else if (type == 2) {
            title.setSkinText(R.string.app_coin_pay_shopping, "");
            btnCancel.setSkinText(R.string.app_key_cancel_return_coin_dismiss, "");
            btnConfirm.setSkinText(R.string.app_coin_shopping, "");
        }
    }

    /**
     * Passed through unchanged to SendMsgUtils.cashShip; if setParameter was never called, the
     * field defaults 0 and null are what get sent.
     */
    int parameter1;
    String parameter2;
    String parameter3;
    String parameter4;

    public void setParameter(int parameter1, String parameter2, String parameter3, String parameter4) {
        this.parameter1 = parameter1;
        this.parameter2 = parameter2;
        this.parameter3 = parameter3;
        this.parameter4 = parameter4;
    }

    /**
     * Runs from the constructor, so title and both buttons are looked up before setType can be
     * called.
     */
    private void init() {
        View view = View.inflate(m_context, R.layout.app_dialog_refund_coin_layout, null);
        setContentView(view);
        title = view.findViewById(R.id.tv_title);
        btnCancel = view.findViewById(R.id.btn_refund);
        btnConfirm = view.findViewById(R.id.btn_shopping);

        // A button missing from the layout simply gets no listener.
        if (btnCancel != null) {
            btnCancel.setOnClickListener(m_BtnClickListener);
        }

        if (btnConfirm != null) {
            btnConfirm.setOnClickListener(m_BtnClickListener);
        }

        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.ui_base_alpha_in_window); // 添加动画
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        // A fixed pixel height, not scaled by screen density, with no dimming behind the dialog.
        lp.height = 1380; // 高度
        lp.dimAmount = 0.0f; // 背景变暗程度
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void show() {
        super.show();
        // Registered on every show and released in dismiss(): the screens keep and reuse one
        // dialog.
        TcnVendIF.getInstance().registerListener(tcnDataListener);
    }

    @Override
    public void dismiss() {
        // Removing the listener here means vend events that arrive while the dialog is hidden no
        // longer trigger refunds or shipping.
        TcnVendIF.getInstance().unregisterListener(tcnDataListener);
        super.dismiss();
    }

    private class ButtonClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();

            // Each of the two id checks stands alone, and a view matches at most one of them.
            if (id == R.id.btn_refund) {
                if (type == 1) {
                    SendMsgUtils.cashRefund();
                }
                dismiss();
            }

            if (id == R.id.btn_shopping) {
                if (type == 1) {
                    dismiss();
                } else {
                    SendMsgUtils.cashShip(parameter1, parameter2, parameter3, parameter4);
                    dismiss();
                }
            }
        }
    }

    TcnDataListener tcnDataListener = new TcnDataListener() {
        @Override
        public void VendEvent(String message) {

        }

        @Override
        public void VendEventInfo(VendEventInfo tcnVendEventInfo) {
            // The event ids mirror the buttons: 727 takes the refund path, 728 and 736 take the
            // shopping path, and any other id is ignored; for example, in mode 2, event 736 calls
            // cashShip with the stored parameters and then dismisses.
            int iEventIDTmp = tcnVendEventInfo.m_iEventID;
            switch (iEventIDTmp) {
                case 727:
                    if (type == 1) {
                        SendMsgUtils.cashRefund();
                    }
                    dismiss();
                    break;
                case 728:
                case 736:
                    if (type == 1) {
                        dismiss();
                    } else {
                        SendMsgUtils.cashShip(parameter1, parameter2, parameter3, parameter4);
                        dismiss();
                    }
                    break;

            }
        }

        @Override
        public void VendEventGoodsInfo(List<UIGoodsInfo> goodsInfo) {

        }

        @Override
        public void VendEventCoilInfo(List<Coil_info> coil_infoList) {

        }

        @Override
        public void VendEventMachineId(String mac_id) {

        }
    };

}
