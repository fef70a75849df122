/*
 * A cash-payment dialog shows the total amount, the product amount and the current balance, with
 * two buttons: wmpone requests a cash refund and wmptwo continues. The field type selects how
 * continuing works. Type 1 just closes; otherwise cashShip is sent with the four values stored by
 * setParameter. While the dialog is shown it listens to vend events: several IDs trigger a fresh
 * balance query, 728/736 act like the continue button, 727 closes and also refunds for type 1, and
 * the balance reply updates the balance label. show() requests the balance and registers the
 * listener; dismiss() unregisters it.
 */
package com.tallanor.cpt_dialog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.tallanor.cpt_dialog.BaseView.BaseButtonView;
import com.tallanor.cpt_dialog.BaseView.BaseTextView;
import com.tallanor.cpt_dialog.R;
import com.tallanor.cpt_dialog.utils.SendMsgUtils;
import com.tallanor.cpt_dialog.utils.TcnAppToVendID;
import com.tallanor.cpt_dialog.utils.TcnShareData;
import com.tallanor.romate.Coil_info;
import com.tallanor.romate.TcnDataListener;
import com.tallanor.romate.TcnVendIF;
import com.tallanor.romate.UIGoodsInfo;
import com.tallanor.romate.VendEventInfo;

import java.math.BigDecimal;
import java.util.List;

public class WmProductDialog extends Dialog {
    private static final String TAG = WmProductDialog.class.getSimpleName();
    private Context m_context = null;
    private BaseButtonView wmpone_bt;
    private BaseButtonView wmptwo_bt;
    /**
     * These four values are passed unchanged to cashShip. They hold 0 and null until setParameter
     * is called, so set them before a non-type-1 continue can happen.
     */
    int parameter1;
    String parameter2;
    String parameter3;
    String parameter4;
    /**
     * 1 means continuing only closes. Any other value sends cashShip on continue and skips the
     * refund on event 727.
     */
    private int type = 1;
    private BaseTextView Amount_tv;
    private BaseTextView Productprice_tv;
    private BaseTextView Balance_tv;
    /**
     * Stored by init so that setType can show it on the balance label.
     */
    private String balance = "";

    /**
     * balance fills the total-amount label and the initial balance label. balances fills the
     * product-amount label.
     */
    public WmProductDialog(Context context, int type, String balance, String balances) {
        super(context, R.style.ui_base_Dialog_bocop);
        init(context, type, balance, balances);
    }


    /**
     * Needs the views bound by init. Types 1 and 2 show the stored balance and the two button
     * labels; any other value only changes type.
     */
    public void setType(int type1) {
        type = type1;
        if (type == 1) {
            Productprice_tv.setSkinText(R.string.app_wm_dqsye, balance);
            wmpone_bt.setSkinText(R.string.app_wm_tb, "");
            wmptwo_bt.setSkinText(R.string.app_wm_jxgm, "");
        } else if (type == 2) {
            Productprice_tv.setSkinText(R.string.app_wm_dqsye, balance);
            wmpone_bt.setSkinText(R.string.app_wm_tb, "");
            wmptwo_bt.setSkinText(R.string.app_wm_jxgm, "");
        }
    }


    public void setParameter(int i1, String s1, String s2, String s3) {
        parameter1 = i1;
        parameter2 = s1;
        parameter3 = s2;
        parameter4 = s3;
    }

    public void init(Context context, int type, String balance, String balances) {
        setContentView(View.inflate(context, R.layout.app_wm_product_dialog, null));
        this.balance = balance;
        m_context = context;
        wmpone_bt = findViewById(R.id.wmpone_bt);
        wmptwo_bt = findViewById(R.id.wmptwo_bt);
        wmpone_bt.setOnClickListener(m_cClickListener);
        wmptwo_bt.setOnClickListener(m_cClickListener);
        Productprice_tv = findViewById(R.id.Productprice_tv);
        Amount_tv = findViewById(R.id.Amount_tv);
        // An empty or null balance is shown as an empty string, not as null.
        if (TextUtils.isEmpty(balance)) {
            Amount_tv.setSkinText(R.string.app_totalamount, "");
        } else {
            Amount_tv.setSkinText(R.string.app_totalamount, balance);
        }
        Balance_tv = findViewById(R.id.Balance_tv);
        Balance_tv.setSkinText(R.string.app_spje, balances);

        setType(type);
    }

    @Override
    public void show() {
        super.show();
        // Asks for the balance; the reply comes back as a VENDING_APP_GET_BALANCE event to the
        // listener registered next.
        SendMsgUtils.getBalance();

        TcnVendIF.getInstance().registerListener(tcnDataListener);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        TcnVendIF.getInstance().unregisterListener(tcnDataListener);
    }

    TcnDataListener tcnDataListener = new TcnDataListener() {
        @Override
        public void VendEventMachineId(String data) {

        }

        @Override
        public void VendEventInfo(VendEventInfo vendEventInfo) {
            switch (vendEventInfo.m_iEventID) {
                // Every ID in this group only triggers a new balance query, whose reply later
                // updates the label.
                case 14:
                case 49:
                case 324:
                case 78:
                case 79:
                case 80:
                case 310:
                case 311:
                case 312:
                    SendMsgUtils.getBalance();
                    break;

                // These two events take the same path as the wmptwo continue button.
                case 736:
                case 728:
                    if (type == 1) {
                        dismiss();
                    } else {
                        SendMsgUtils.cashShip(parameter1, parameter2, parameter3, parameter4);
                        dismiss();
                    }
                    break;
                // Refunds only for type 1, but closes for every type.
                case 727:
                    if (type == 1) {
                        SendMsgUtils.cashRefund();
                    }
                    dismiss();
                    break;
                case TcnAppToVendID.VENDING_APP_GET_BALANCE:
                    // The two balance strings arrive in m_lParam4 and m_lParam5 and are summed by
                    // setBalance.
                    setBalance(vendEventInfo.m_lParam4, vendEventInfo.m_lParam5);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void VendEvent(String data) {

        }

        @Override
        public void VendEventGoodsInfo(List<UIGoodsInfo> goodsInfoList) {

        }

        @Override
        public void VendEventCoilInfo(List<Coil_info> coil_infoList) {

        }
    };

    /**
     * Does nothing unless cash pay is open, the label exists and at least one string is non-empty.
     * An empty part counts as 0. Example: "1.50" and "2" give 3.50. A non-numeric string makes
     * BigDecimal throw NumberFormatException.
     */
    public void setBalance(String balance, String balance2) {
        if (!TcnShareData.getInstance().isCashPayOpen()) {
            return;
        }
        if (Productprice_tv == null || (TextUtils.isEmpty(balance) && TextUtils.isEmpty(balance2))) {
            return;
        }

        BigDecimal b1 = new BigDecimal("0");
        if (!TextUtils.isEmpty(balance)) {
            b1 = new BigDecimal(balance);
        }

        BigDecimal b2 = new BigDecimal("0");
        if (!TextUtils.isEmpty(balance2)) {
            b2 = new BigDecimal(balance2);
        }
        b1 = b1.add(b2);

        Productprice_tv.setSkinText(R.string.app_wm_dqsye, b1.toString());
    }

    private WmProductDialog.ClickListener m_cClickListener = new WmProductDialog.ClickListener();

    /**
     * Both buttons grey the refund button's text. The refund button sends cashRefund for types 1
     * and 2 and closes for any type. The continue button closes for type 1 and otherwise sends
     * cashShip first.
     */
    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.wmpone_bt) {
                wmpone_bt.setTextColor(Color.GRAY);
                if (type == 1) {
                    SendMsgUtils.cashRefund();
                }
                if (type == 2) {
                    SendMsgUtils.cashRefund();
                }

                dismiss();
            }
            if (v.getId() == R.id.wmptwo_bt) {
                wmpone_bt.setTextColor(Color.GRAY);

                if (type == 1) {
                    dismiss();
                } else {
                    SendMsgUtils.cashShip(parameter1, parameter2, parameter3, parameter4);
                    dismiss();
                }
            }

        }
    }

    /**
     * Starting at 6, the dialog closes on the sixth message handled. Each handled message
     * decrements countDown and posts another message one second later.
     */
    int countDown = 6;
    private android.os.Handler timeHandler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            countDown--;
            if (countDown <= 0) {
                WmProductDialog.this.dismiss();
                timeHandler.removeMessages(0);
            }
            timeHandler.sendEmptyMessageDelayed(1, 1000);
        }
    };
}
