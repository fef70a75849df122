/*
 * Shows a bottom-anchored payment dialog for one goods slot, with its image, name, price and slot
 * number, and three panes for QR code, cash and IC card payment. The dialog registers a
 * TcnDataListener with TcnVendIF, and incoming vend events drive it: they hide the loading
 * overlay, update the countdown on the back button, draw the QR code, store order details, refresh
 * balances and close the dialog. show() starts a CountDownTimer and asks for the balance, then
 * rebuilds the views through init. dismiss() cancels the timer and unregisters the listener. For
 * cash, balances from both sources are summed and compared with the order amount before
 * SendMsgUtils.cashShip is called.
 */
package com.tallanor.cpt_dialog.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.tallanor.cpt_dialog.BaseView.BaseButtonView;
import com.tallanor.cpt_dialog.BaseView.BaseTextView;
import com.tallanor.cpt_dialog.R;
import com.tallanor.cpt_dialog.facePayView.BaseDialog;
import com.tallanor.cpt_dialog.utils.SendMsgUtils;
import com.tallanor.cpt_dialog.utils.TcnAppToVendID;
import com.tallanor.cpt_dialog.utils.TcnShareData;
import com.tallanor.cpt_dialog.utils.ZxingUtils;
import com.tallanor.cpt_dialog.view.TcnImageView;
import com.tallanor.cpt_dialog.view.TcnUtilityUI;
import com.tallanor.romate.Coil_info;
import com.tallanor.romate.TcnDataListener;
import com.tallanor.romate.TcnVendIF;
import com.tallanor.romate.UIGoodsInfo;
import com.tallanor.romate.VendEventInfo;

import java.math.BigDecimal;
import java.util.List;

/**
 * Implements View.OnClickListener so that one onClick handles pane switching, the back controls
 * and both cash balance buttons.
 */
public class DialogPay extends BaseDialog implements View.OnClickListener {


    /**
     * Spinner rotation for pay_loading_wx. It is built in initAnim, stopped by stopAnimLoad once a
     * QR event arrives, and set to null in dismiss.
     */
    private RotateAnimation m_AnimLoad = null;
    private Animation m_AnimGoods = null;
    private Context m_Context = null;
    private ImageView goods_image, pay_loading_wx;
    private LinearLayout pay_type_qrcode, pay_type_cash, pay_type_iccard, qrcode_layout, cash_layout, iccard_layout, pay_icon_layout;
    private BaseTextView qrcode_text, cash_text, iccard_text, iccard_balance_text, cash_balance_text;
    private ImageView qrcode_image, cash_image, iccard_image;
    private BaseTextView pay_icon_hint, cash_textview;
    private ImageView cash_iamge_hint;
    private BaseTextView tv_payloading;

    private BaseTextView goods_name, goods_slot_no, goods_price, cash_goods_total_price, key_board_back;
    private RelativeLayout pay_qrcode_load_layout_wx = null, view_load;
    private TcnImageView pay_qrcode_wx = null;
    /**
     * Supplies the name, price, image URL and coil id shown in init. Its price is also the
     * fallback limit in the cash shopping check when no order amount has arrived.
     */
    private Coil_info mCoil_info = null;

    private BaseButtonView cash_balance_cancle, cash_balance_shopping;

    private LinearLayout cash_balance_btn_layout;

    private ImageView key_board_back_icon;
    /**
     * slotNo, shipMethod, amount and tradeNo are filled by event 316 and read by the
     * cash_balance_shopping click, which clears them after shipping.
     */
    private int slotNo = 0;
    private String shipMethod;
    private String amount;
    private String tradeNo = "";
    /**
     * Stays null until setBalance runs with cash payment enabled and at least one non-empty
     * balance. It then holds the cash plus IC card sum.
     */
    private BigDecimal balance = null;


    private final static String TAG = "DialogPay";
    private LottieAnimationView animationView;


    public DialogPay(Context context) {
        super(context, R.style.ui_base_Dialog_bocop);
    }

    /**
     * mCoil_info must not be null, because init reads its price, name, image and coil id without
     * checking. Only this constructor builds the views.
     */
    public DialogPay(Context context, Coil_info mCoil_info) {
        super(context, R.style.ui_base_Dialog_bocop);
        this.mCoil_info = mCoil_info;
        TcnVendIF.getInstance().registerListener(tcnDataListener);
        this.init(context);
    }

    /**
     * 初始化控件
     *
     * @param context 上下文
     */
    private void init(Context context) {
        // Kept so that show() can call init again and so the listener and showPayType can reach
        // resources.
        this.m_Context = context;
        View dialogView = View.inflate(context, R.layout.app_dialog_pay, null);
        // The content view must be set before the findViewById calls below, because they search
        // this dialog's content.
        setContentView(dialogView);
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.ui_base_alpha_in_window);
        // 描述一下窗体的位置
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();

        // The window spans the full width at a fixed pixel height, anchored to the bottom by the
        // gravity set above.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = 1380;
        params.dimAmount = 0f;//遮罩层的透明度
        window.setAttributes(params);

        key_board_back = findViewById(R.id.key_board_back);
        goods_image = findViewById(R.id.pay_goods_image);
        pay_loading_wx = findViewById(R.id.pay_loading_wx);
        goods_name = findViewById(R.id.pay_goods_name);
        goods_slot_no = findViewById(R.id.goods_slot_no);
        goods_price = findViewById(R.id.pay_goods_price);
        pay_qrcode_load_layout_wx = findViewById(R.id.pay_qrcode_load_layout_wx);
        pay_qrcode_wx = findViewById(R.id.pay_qrcode_wx);
        key_board_back_icon = findViewById(R.id.key_board_back_icon);
        pay_type_qrcode = findViewById(R.id.pay_type_qrcode);
        pay_type_cash = findViewById(R.id.pay_type_cash);
        pay_type_iccard = findViewById(R.id.pay_type_iccard);

        qrcode_layout = findViewById(R.id.qrcode_layout);
        qrcode_image = findViewById(R.id.qrcode_image);
        cash_image = findViewById(R.id.cash_image);
        iccard_image = findViewById(R.id.iccard_image);
        qrcode_text = findViewById(R.id.qrcode_text);
        cash_text = findViewById(R.id.cash_text);
        iccard_text = findViewById(R.id.iccard_text);
        cash_layout = findViewById(R.id.cash_layout);
        iccard_layout = findViewById(R.id.iccard_layout);
        iccard_balance_text = findViewById(R.id.iccard_balance_text);

        cash_iamge_hint = findViewById(R.id.cash_iamge_hint);
        cash_textview = findViewById(R.id.cash_textview);
        cash_balance_btn_layout = findViewById(R.id.cash_balance_btn_layout);

        cash_balance_text = findViewById(R.id.cash_balance_text);
        cash_goods_total_price = findViewById(R.id.cash_goods_total_price);
        cash_balance_cancle = findViewById(R.id.cash_balance_cancle);
        cash_balance_shopping = findViewById(R.id.cash_balance_shopping);
        animationView = findViewById(R.id.animationView);
        view_load = findViewById(R.id.view_load);
        tv_payloading = findViewById(R.id.tv_payloading);
        pay_icon_layout = findViewById(R.id.pay_icon_layout);
        pay_icon_hint = findViewById(R.id.pay_icon_hint);

        //置空
        pay_qrcode_wx.setImageBitmap(null);

        // These null checks let the layout leave out the goods views. The listener setup further
        // down has no checks, so those clickable views must exist in the layout.
        if (cash_goods_total_price != null) {
            cash_goods_total_price.setSkinText(R.string.lump_sum, mCoil_info.getPar_price());
        }

        if (goods_image != null) {
            Glide.with(m_Context).load(mCoil_info.getImg_url()).placeholder(R.mipmap.empty).into(goods_image);
        }
        if (goods_name != null) {
            goods_name.setText(mCoil_info.getPar_name());
        }

        if (goods_price != null) {
            goods_price.setText(mCoil_info.getPar_price());
        }

        if (goods_slot_no != null) {
            // The slot label is formatted from the coil id, for example coil 12 gives the
            // dialog_base_solt_no string filled with "12".
            goods_slot_no.setSkinText(R.string.dialog_base_solt_no, String.valueOf(mCoil_info.getCoil_id()));
        }

        // initAnim must run before the startAnimation call below, or m_AnimLoad would still be
        // null there.
        this.initAnim(context);

        key_board_back.setOnClickListener(this);
        key_board_back_icon.setOnClickListener(this);

        pay_loading_wx.startAnimation(m_AnimLoad);

        pay_type_qrcode.setOnClickListener(this);
        pay_type_cash.setOnClickListener(this);
        pay_type_iccard.setOnClickListener(this);

        qrcode_image.setOnClickListener(this);
        cash_image.setOnClickListener(this);
        iccard_image.setOnClickListener(this);

        qrcode_text.setOnClickListener(this);
        cash_text.setOnClickListener(this);
        iccard_text.setOnClickListener(this);
        cash_balance_cancle.setOnClickListener(this);
        cash_balance_shopping.setOnClickListener(this);

        // The loading overlay stays visible until vend event 19 hides it.
        showLoadingView();
        //动画
        animationView.setAnimation("ali_pay.json");
        tv_payloading.setTextColor(m_Context.getResources().getColor(R.color.dialog_base_keyboard_button_bg));

        // The starting pane follows the enabled options: cash first, then IC card, then QR code.
        // With both cash and IC card enabled, the cash pane (2) is chosen.
        if (TcnShareData.getInstance().isCashPayOpen()) {
            showPayType(2);
        } else if (TcnShareData.getInstance().isICCardPayOpen()) {
            showPayType(3);
        } else {
            this.showPayType(1);
        }
    }

    /**
     * Shows the overlay that covers the panes while the order is generated and fills its text with
     * an empty argument.
     */
    private void showLoadingView() {
        view_load.setVisibility(View.VISIBLE);
        tv_payloading.setSkinText(R.string.order_gener_loading, "");
    }

    /**
     * 初始化加载动画和商品动画
     *
     * @param context 上下文
     */
    private void initAnim(Context context) {
        // 为加载和进度读取设置动画
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // The rotation pivots on the view's own centre (0.5, 0.5) and makes one full turn every
        // 1500 ms. It repeats forever from 0 degrees, and the linear interpolator keeps the speed
        // constant.
        m_AnimLoad = rotateAnimation;
        m_AnimLoad.setDuration(1500);
        m_AnimLoad.setRepeatCount(Animation.INFINITE);
        m_AnimLoad.setRepeatMode(Animation.RESTART);
        m_AnimLoad.setStartTime(Animation.START_ON_FIRST_FRAME);
        LinearInterpolator lirInt = new LinearInterpolator();
        m_AnimLoad.setInterpolator(lirInt);
        // 商品从下往上弹出的动画
        m_AnimGoods = AnimationUtils.loadAnimation(context, R.anim.ui_base_in_translate_top);
    }


    // 停止动画
    private void stopAnimLoad() {
        // dismiss sets m_AnimLoad to null, so this guard stops a later call from failing on it.
        if (null != m_AnimLoad) {
            m_AnimLoad.cancel();
        }

        if (null != pay_loading_wx) {
            pay_loading_wx.clearAnimation();
        }
    }

    /**
     * When cash payment is off, this hides the balance text and returns with balance unchanged.
     * When both arguments are empty, it shows the insert-cash hint, hides the totals and buttons,
     * and again leaves balance unchanged. Otherwise it sums the two values, for example "2.50" and
     * "1" give 3.50. A non-numeric string makes the BigDecimal constructor throw
     * NumberFormatException.
     */
    public void setBalance(String cashBalace, String iccarBalace) {
        if (!TcnShareData.getInstance().isCashPayOpen()) {
            if (cash_balance_text != null) {
                cash_balance_text.setVisibility(View.GONE);
            }
            return;
        }

        // Only cash_balance_text is null-checked; the other cash views in this block are used
        // without checks.
        if (cash_balance_text != null) {

            if (TextUtils.isEmpty(cashBalace) && TextUtils.isEmpty(iccarBalace)) {
                cash_iamge_hint.setVisibility(View.VISIBLE);
                cash_textview.setVisibility(View.VISIBLE);
                cash_balance_text.setVisibility(View.GONE);
                cash_goods_total_price.setVisibility(View.GONE);
                cash_balance_btn_layout.setVisibility(View.GONE);
                return;
            }


            cash_balance_text.setVisibility(View.VISIBLE);
            cash_goods_total_price.setVisibility(View.VISIBLE);
            cash_balance_btn_layout.setVisibility(View.VISIBLE);
            cash_iamge_hint.setVisibility(View.GONE);
            cash_textview.setVisibility(View.GONE);
            // An empty balance string counts as zero, so a cash-only reply of "3" gives a total of
            // 3.
            BigDecimal bigDecimalCash = new BigDecimal("0");
            if (!TextUtils.isEmpty(cashBalace)) {
                bigDecimalCash = new BigDecimal(cashBalace);
            }
            BigDecimal bigDecimalIcCard = new BigDecimal("0");
            if (!TextUtils.isEmpty(iccarBalace)) {
                bigDecimalIcCard = new BigDecimal(iccarBalace);
            }
            BigDecimal total = bigDecimalCash.add(bigDecimalIcCard);
            cash_balance_text.setText(total.toString());
            // Stored for the cash_balance_shopping click, which compares it with the order amount.
            balance = total;
        }
    }

    @Override
    public void dismiss() {
        // setDownTime(0) cancels the running timer without starting a new one.
        super.dismiss();
        this.setDownTime(0);
        // Pairs with the registration in the constructor and show(). Without it, the closed dialog
        // would keep handling vend events.
        TcnVendIF.getInstance().unregisterListener(tcnDataListener);
        // m_AnimLoad and m_AnimGoods are cleared below, and init creates them again if the dialog
        // is shown later.
        SendMsgUtils.cancelDialog(1);
        m_AnimLoad = null;
        m_AnimGoods = null;
    }

    @Override
    public void show() {
        // Steps run in this order: register the listener, start a 14-second timer, request the
        // balance, notify, then rerun init. init inflates a fresh layout, so the goods data, pane
        // choice and loading overlay are reset on every show.
        super.show();
        TcnVendIF.getInstance().registerListener(tcnDataListener);
        this.setDownTime(14);
        SendMsgUtils.getBalance();
        SendMsgUtils.showDialog();
        this.init(m_Context);
    }

    private static final int MAX_SELECT_TIME = 10;
    MyCountTime countTime;

    /**
     * Cancels any running timer first, so only one timer runs at a time. A time of 0 just stops
     * it; otherwise time is in seconds, for example 14 gives 14000 ms with a tick every 1000 ms.
     */
    void setDownTime(int time) {

        if (countTime != null) {
            countTime.cancel();
        }
        countTime = null;
        if (time == 0) {
            return;
        }
        countTime = new MyCountTime(1000 * time, 1000);
        countTime.start();
    }

    @Override
    public void onClick(View view) {
        // The container, image and text of each pane all map to the same showPayType value, so a
        // tap on any of them selects that pane.
        if (view.getId() == R.id.key_board_back || view.getId() == R.id.key_board_back_icon) {
            dismiss();
        } else if (view.getId() == R.id.pay_type_qrcode || view.getId() == R.id.qrcode_image || view.getId() == R.id.qrcode_text) {
            showPayType(1);
        } else if (view.getId() == R.id.pay_type_cash || view.getId() == R.id.cash_image || view.getId() == R.id.cash_text) {
            showPayType(2);
        } else if (view.getId() == R.id.pay_type_iccard || view.getId() == R.id.iccard_image || view.getId() == R.id.iccard_text) {
            showPayType(3);
        } else if (view.getId() == R.id.cash_balance_cancle) {
            // Asks for the inserted cash to be refunded before the dialog closes.
            SendMsgUtils.cashRefund();
            dismiss();
        } else if (view.getId() == R.id.cash_balance_shopping) {
            // Shipping needs both a known balance and an order amount from event 316. For example,
            // balance 5.00 against amount "3.50" ships and closes, while balance 2 against "3.50"
            // only shows the keep-inserting toast.
            if (balance != null && !TextUtils.isEmpty(amount)) {
                if (balance.compareTo(new BigDecimal(amount)) >= 0) {
                    SendMsgUtils.cashShip(slotNo, shipMethod, amount, tradeNo);
                    // Clears the order details so a later click cannot ship the same order again.
                    slotNo = 0;
                    shipMethod = "";
                    amount = "";
                    tradeNo = "";
                    dismiss();
                } else {
                    TcnUtilityUI.getToastAndShow(m_Context, m_Context.getString(R.string.please_continue_to_coin), Toast.LENGTH_LONG);
                }
            } else if (balance != null && balance.compareTo(new BigDecimal(mCoil_info.getPar_price())) < 0) {
                TcnUtilityUI.getToastAndShow(m_Context, m_Context.getString(R.string.please_continue_to_coin), Toast.LENGTH_LONG);
            }
        }
    }


    /**
     * Every callback branches on m_iEventID and reads m_lParam1 to m_lParam7 as each event needs.
     */
    TcnDataListener tcnDataListener = new TcnDataListener() {
        @Override
        public void VendEventCoilInfo(List<Coil_info> list) {
        }

        @Override
        public void VendEventGoodsInfo(List<UIGoodsInfo> list) {

        }

        @Override
        public void VendEventMachineId(String machineId) {
        }

        @Override
        public void VendEventInfo(VendEventInfo vendEventInfo) {
            int id = vendEventInfo.m_iEventID;

            // Event 19 hides the loading overlay and cancels the timer, so the timeout no longer
            // closes the dialog.
            if (id == 19) {
                view_load.setVisibility(View.GONE);
                countTime.cancel();
            } else if (id == 34) {
                // 倒计时
                if (vendEventInfo.m_lParam1 <= 0) {
                    // A remaining time of zero or less closes the dialog; otherwise the seconds go
                    // on the back button, for example 8 shows "(8s)".
                    DialogPay.this.dismiss();
                    return;
                }

                if (key_board_back != null) {
                    key_board_back.setSkinText(R.string.dialog_base_backs, "(" + vendEventInfo.m_lParam1 + "s)");
                }
            } else if (id == 108) {
                // 显示二维码
                DialogPay.this.stopAnimLoad();
                pay_loading_wx.setVisibility(View.GONE);
                if (vendEventInfo.m_lParam1 == 1) {
                    Bitmap bmp = ZxingUtils.createQRCode(vendEventInfo.m_lParam4);
                    pay_qrcode_wx.setImageBitmap(bmp);
                } else {
                    Bitmap icon = BitmapFactory.decodeResource(m_Context.getResources(), R.mipmap.juy);
                    pay_qrcode_wx.setImageBitmap(icon);
                }
            } else if (id == 316) {
                //主动购物
                showPayType(2);
                slotNo = vendEventInfo.m_lParam1;
                shipMethod = vendEventInfo.m_lParam6;
                amount = vendEventInfo.m_lParam5;
                tradeNo = vendEventInfo.m_lParam7;
                SendMsgUtils.getBalance();
            } else if (id == 463) {
                // For event 463, m_lParam1 of 0 shows m_lParam4 as the IC card balance, and 1
                // closes the dialog; any other value is ignored.
                if (vendEventInfo.m_lParam1 == 0) {
                    if (iccard_balance_text != null) {
                        iccard_balance_text.setSkinText(R.string.ui_base_balance, vendEventInfo.m_lParam4);
                    }
                } else if (vendEventInfo.m_lParam1 == 1) {
                    DialogPay.this.dismiss();
                }
            } else if (id == TcnAppToVendID.VENDING_APP_GET_BALANCE) {
                // The balance reply carries the cash balance in m_lParam4 and the IC card balance
                // in m_lParam5.
                DialogPay.this.setBalance(vendEventInfo.m_lParam4, vendEventInfo.m_lParam5);
            } else if (id == TcnAppToVendID.CONTROL_TO_VENDING_FACE_ERROR) {
                // Shows the error text from m_lParam4 as a long toast, then closes the dialog.
                TcnUtilityUI.getToastAndShow(m_Context, vendEventInfo.m_lParam4, Toast.LENGTH_LONG);
                DialogPay.this.dismiss();
            } else if (id == 14 || id == 49 || id == 324
                    || id == 78 || id == 79 || id == 80
                    || id == 310 || id == 311 || id == 312) {
                // 重新查询余额
                SendMsgUtils.getBalance();
            }
        }

        @Override
        public void VendEvent(String imei) {
        }
    };

    /**
     * Highlights the chosen option with its active icon and button colour, gives the other two
     * their un_ icons and the slot colour, and shows only the matching layout. Values other than
     * 1, 2 and 3 change nothing.
     */
    private void showPayType(int payType) {
        if (payType == 1) {
            if (qrcode_image != null) {
                qrcode_image.setBackground(m_Context.getResources().getDrawable(R.mipmap.qrcode_icon));
            }
            if (qrcode_text != null) {
                qrcode_text.setTextColor(m_Context.getResources().getColor(R.color.dialog_base_keyboard_button_bg));
            }
            if (cash_image != null) {
                cash_image.setBackground(m_Context.getResources().getDrawable(R.mipmap.un_cash_icon));
            }
            if (cash_text != null) {
                cash_text.setTextColor(m_Context.getResources().getColor(R.color.dialog_base_pay_slot_color));
            }
            if (iccard_image != null) {
                iccard_image.setBackground(m_Context.getResources().getDrawable(R.mipmap.un_iccard_icon));
            }
            if (iccard_text != null) {
                iccard_text.setTextColor(m_Context.getResources().getColor(R.color.dialog_base_pay_slot_color));
            }
            if (qrcode_layout != null) {
                qrcode_layout.setVisibility(View.VISIBLE);
            }
            if (cash_layout != null) {
                cash_layout.setVisibility(View.GONE);
            }
            if (iccard_layout != null) {
                iccard_layout.setVisibility(View.GONE);
            }
        } else if (payType == 2) {
            if (qrcode_image != null) {
                qrcode_image.setBackground(m_Context.getResources().getDrawable(R.mipmap.un_qrcode_icon));
            }
            if (qrcode_text != null) {
                qrcode_text.setTextColor(m_Context.getResources().getColor(R.color.dialog_base_pay_slot_color));
            }
            if (cash_image != null) {
                cash_image.setBackground(m_Context.getResources().getDrawable(R.mipmap.cash_icon));
            }
            if (cash_text != null) {
                cash_text.setTextColor(m_Context.getResources().getColor(R.color.dialog_base_keyboard_button_bg));
            }
            if (iccard_image != null) {
                iccard_image.setBackground(m_Context.getResources().getDrawable(R.mipmap.un_iccard_icon));
            }
            if (iccard_text != null) {
                iccard_text.setTextColor(m_Context.getResources().getColor(R.color.dialog_base_pay_slot_color));
            }
            if (qrcode_layout != null) {
                qrcode_layout.setVisibility(View.GONE);
            }
            if (cash_layout != null) {
                cash_layout.setVisibility(View.VISIBLE);
            }
            if (iccard_layout != null) {
                iccard_layout.setVisibility(View.GONE);
            }

        } else if (payType == 3) {
            if (qrcode_image != null) {
                qrcode_image.setBackground(m_Context.getResources().getDrawable(R.mipmap.un_qrcode_icon));
            }
            if (qrcode_text != null) {
                qrcode_text.setTextColor(m_Context.getResources().getColor(R.color.dialog_base_pay_slot_color));
            }
            if (cash_image != null) {
                cash_image.setBackground(m_Context.getResources().getDrawable(R.mipmap.un_cash_icon));
            }
            if (cash_text != null) {
                cash_text.setTextColor(m_Context.getResources().getColor(R.color.dialog_base_pay_slot_color));
            }
            if (iccard_image != null) {
                iccard_image.setBackground(m_Context.getResources().getDrawable(R.mipmap.iccard_icon));
            }
            if (iccard_text != null) {
                iccard_text.setTextColor(m_Context.getResources().getColor(R.color.dialog_base_keyboard_button_bg));
            }
            if (qrcode_layout != null) {
                qrcode_layout.setVisibility(View.GONE);
            }
            if (cash_layout != null) {
                cash_layout.setVisibility(View.GONE);
            }
            if (iccard_layout != null) {
                iccard_layout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Inner class so the ticks can update tv_payloading and onFinish can call the outer dismiss.
     */
    class MyCountTime extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public MyCountTime(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Remaining seconds are truncated, so 5400 ms gives 5. Below 6 seconds, each tick
            // rewrites the overlay with the timeout message and sends cancelDialog(1) again.
            int time = (int) (millisUntilFinished / 1000);
            if (time < 6) {
                tv_payloading.setText("订单生成超时," + time + "s后退出");
                SendMsgUtils.cancelDialog(1);

            }
        }

        @Override
        public void onFinish() {
            // Closing through dismiss also cancels this timer and unregisters the vend listener.
            dismiss();
        }
    }
}
