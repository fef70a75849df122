/*
 * Shows a bottom-anchored shopping-cart payment dialog that lists the cart items, totals their
 * prices and quantities, and closes itself when a 90-second countdown on the back button runs out.
 * Each show() registers the vend listener, requests the balance, rebuilds the layout through
 * init(), restarts the countdown and sends the cart's slot numbers with SendMsgUtils.carPay. Vend
 * events arriving at tcnDataListener do the rest: some event IDs request the balance again, others
 * put a QR image on screen from a Base64 payload or an encoded string, and balance replies go to
 * setBalance, which compares the inserted money with priceTotal. dismiss() unregisters the
 * listener, notifies SendMsgUtils with cancelDialog(1) and drops every pending countdown message.
 */
package com.tallanor.cpt_dialog.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallanor.cpt_dialog.BaseView.BaseButtonView;
import com.tallanor.cpt_dialog.BaseView.BaseTextView;
import com.tallanor.cpt_dialog.R;
import com.tallanor.cpt_dialog.facePayUtils.faceBean.GoodsCarBean;
import com.tallanor.cpt_dialog.facePayView.BaseDialog;
import com.tallanor.cpt_dialog.utils.CommualCarData;
import com.tallanor.cpt_dialog.utils.ImageController;
import com.tallanor.cpt_dialog.utils.SendMsgUtils;
import com.tallanor.cpt_dialog.utils.SkinUtils;
import com.tallanor.cpt_dialog.utils.TcnAppToVendID;
import com.tallanor.cpt_dialog.utils.TcnShareData;
import com.tallanor.cpt_dialog.utils.WMShoppingCarPayAdapter;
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

public class DialogPayWmShopCar extends BaseDialog {
    private static final String TAG = DialogPayWmShopCar.class.getSimpleName();
    private Context m_context;
    private LinearLayout wmzfup_layout;//界面外层布局

    private ImageView wmshuaka_img;//刷卡图片
    private ImageView wmzhibi_img;//纸币图片
    private ImageView wmsaoma_img;//扫码图片

    private BaseTextView zongji_text;//总计
    private BaseTextView shuliang_text;

    private LinearLayout qrcode_total_layout;//在线支付界面
    private LinearLayout qrcode_layout;
    private LinearLayout pay_qrcode_load_layout_wx;
    private LinearLayout cash_layout;//现金支付
    private LinearLayout iccard_layout;
    private BaseTextView pay_backgound_title;//选择支付方式背景标题

    private RelativeLayout qr_code_relayout;//纯二维码区域
    private RelativeLayout qr_code2_relayout;

    private BaseTextView cash_textview;//纸币提示
    private BaseButtonView key_board_back;

    private ImageView cash_iamge_hint;//纸币图片
    private ImageView pay_loading_wx;
    private ImageView pay_loading2_wx;

    private TcnImageView pay_qrcode_wx;//二维码
    private TcnImageView pay_qrcode2_wx;//二维码

    private BaseTextView goods_count_text;
    private BaseTextView goods_money_text;
    private RecyclerView goods_list_recyclerview;
    private WMShoppingCarPayAdapter mAdapter;

    private RotateAnimation m_AnimLoad;//加载动画


    /**
     * Sum of the coin and bill balances, computed by setBalance from the latest balance reply.
     */
    private BigDecimal balance = null;
    /**
     * Seconds left before the dialog closes; countDownBtnBack sets it to 90 and each
     * COUNT_DOWN_BTN_BACK message lowers it by one.
     */
    public int timeScond_T = 0;
    /**
     * Cart total set by setPrice during init(); setBalance compares the balance against it, so
     * init() has to run before a balance reply is handled.
     */
    public BigDecimal priceTotal = null;
    /**
     * Becomes true the first time the balance covers priceTotal, so later balance replies return
     * early; show() clears it for each new showing.
     */
    private boolean isPay = false;

    public static final int COUNT_DOWN_BTN_BACK = 2020;
    /**
     * 倒计时
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        // Each message lowers the counter, then either dismisses at zero or writes the remaining
        // seconds on the back button. Example: the first message is sent at once, so the label
        // reads (89s) straight away and (88s) one second later; after 90 messages the counter
        // reaches 0 and the dialog closes.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == COUNT_DOWN_BTN_BACK) {
                --timeScond_T;
                if (timeScond_T <= 0) {
                    dismiss();
                } else {
                    setPayTime(timeScond_T);
                }
                // The message re-posts itself only while the dialog is visible, so the loop ends
                // after dismiss(), which also removes any message still queued.
                if (isShowing()) {
                    handler.sendEmptyMessageDelayed(COUNT_DOWN_BTN_BACK, 1000);
                }

            }

        }

    };

    public DialogPayWmShopCar(@NonNull Context context) {
        super(context, R.style.ui_base_Dialog_bocop);
        this.m_context = context;
        // The listener is registered here and again on every show(); dismiss() unregisters it.
        TcnVendIF.getInstance().registerListener(tcnDataListener);
    }

    /**
     * Taken from CommualCarData when the dialog is constructed; setPrice reads this same list
     * reference every time init() runs.
     */
    List<GoodsCarBean> list = CommualCarData.getInstall().getListShop();

    int countDown = 6;
    @SuppressLint("HandlerLeak")
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            countDown--;
            if (countDown <= 0) {
                dismiss();
                timeHandler.removeMessages(0);
            }
            timeHandler.sendEmptyMessageDelayed(1, 1000);
        }
    };

    @Override
    public void show() {
        super.show();
        TcnVendIF.getInstance().registerListener(tcnDataListener);
        SendMsgUtils.getBalance();
        SendMsgUtils.showDialog();
        init(m_context);
        mAdapter.setList();
        mAdapter.notifyDataSetChanged();
        countDownBtnBack();
        isPay = false;
        SendMsgUtils.carPay(CommualCarData.getInstall().getListShopSlotNosList());
    }

    /**
     * Restarts the countdown from 90 seconds and posts the first tick with no delay.
     */
    public void countDownBtnBack() {
        timeScond_T = 90;
        handler.sendEmptyMessage(COUNT_DOWN_BTN_BACK);
    }

    /**
     * 设置支付界面的超时界面
     *
     * @param timeout
     */
    private void setPayTime(int timeout) {
        if (null == m_context)
            return;

        if (null != key_board_back) {
            key_board_back.setSkinText(R.string.dialog_base_backs, "(" + timeout + "s)");
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }


    private int getPayLayout() {
        return R.layout.app_dialog_pay_wm_shopcar;
    }

    /**
     * Sizes the window to full width at the bottom of the screen, with a height of 1380 px on the
     * 1080x1920 screen type and 915 px otherwise. dimAmount 0 leaves whatever is behind the dialog
     * undimmed. The method then binds the views, fills the goods list, computes the totals and
     * opens on the cash layout.
     */
    private void init(Context context) {
        m_context = context;
        setContentView(View.inflate(context, getPayLayout(), null));
        Window dialogWindow = getWindow(); // 获取Window对象
        dialogWindow.setWindowAnimations(R.style.ui_base_alpha_in_window);
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值

        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        if (ImageController.SCREEN_TYPE_S1080X1920 == ImageController.instance().getScreenType()) {
            lp.height = 1380;
        } else {
            lp.height = 915;
        }

        lp.dimAmount = 0;
        dialogWindow.setAttributes(lp);

        wmzfup_layout = findViewById(R.id.wmzfup_layout);

        qrcode_total_layout = findViewById(R.id.qrcode_total_layout);
        qrcode_layout = findViewById(R.id.qrcode_layout);
        pay_qrcode_load_layout_wx = findViewById(R.id.pay_qrcode_load_layout_wx);
        cash_layout = findViewById(R.id.cash_layout);
        iccard_layout = findViewById(R.id.iccard_layout);
        pay_backgound_title = findViewById(R.id.pay_backgound_title);

        qr_code_relayout = findViewById(R.id.qr_code_relayout);
        qr_code2_relayout = findViewById(R.id.qr_code2_relayout);
        cash_textview = findViewById(R.id.cash_textview);
        key_board_back = findViewById(R.id.pay_back);

        pay_loading_wx = findViewById(R.id.pay_loading_wx);
        pay_loading2_wx = findViewById(R.id.pay_loading2_wx);

        cash_iamge_hint = findViewById(R.id.cash_iamge_hint);

        pay_qrcode_wx = findViewById(R.id.pay_qrcode_wx);
        pay_qrcode2_wx = findViewById(R.id.pay_qrcode2_wx);

        goods_count_text = findViewById(R.id.goods_count_text);
        goods_money_text = findViewById(R.id.goods_money_text);
        goods_list_recyclerview = findViewById(R.id.goods_list_recyclerview);


        // The recycler needs a layout manager before it can place any rows.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        goods_list_recyclerview.setLayoutManager(linearLayoutManager);


        mAdapter = new WMShoppingCarPayAdapter(m_context);
        mAdapter.setList();
        //设置适配器
        goods_list_recyclerview.setAdapter(mAdapter);


        goods_list_recyclerview.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        // This call sets priceTotal, which setBalance relies on later.
        setPrice(goods_money_text, goods_count_text);
        key_board_back.setOnClickListener(v -> {
            dismiss();
        });
        // Type 2 opens the cash layout; a 316 event selects it again.
        showPayType(2);
    }

    int num = 0;

    /**
     * Adds price × quantity for each cart item and counts the units. Example: items at 2.50 × 1
     * and 1.20 × 3 give num 4 and a total of 2.50 + 3.60 = 6.10, shown as "￥ 6.10" and "x 4". If
     * an item's price string is empty, the price text shows app_wrong and the method returns,
     * leaving priceTotal at the sum of the items before it.
     */
    void setPrice(BaseTextView good_price, BaseTextView num_text) {

        if (list == null
                && list.size() < 1) {
            if (null != good_price) {
                good_price.setText("0.0");
            }
            return;
        }

        // num is a field, so it is reset here; otherwise the counts would add up across repeated
        // init() calls.
        num = 0;
        BigDecimal decimal0 = new BigDecimal(0);
        priceTotal = new BigDecimal(0);
        for (int i = 0; i < list.size(); i++) {
            GoodsCarBean goodsBean = list.get(i);
            if (TextUtils.isEmpty(goodsBean.getCoil_info().getPar_price())) {
                if (null != good_price) {
                    good_price.setText(m_context.getString(R.string.app_wrong));
                }
                return;
            }
            BigDecimal price = new BigDecimal(goodsBean.getCoil_info().getPar_price());
            // A quantity of 1 adds the plain price; the other branch multiplies by the quantity,
            // so both branches give the same total.
            if (goodsBean.getNum() == 1) {
                num++;
                decimal0 = decimal0.add(price);
                priceTotal = decimal0;
            } else {
                num += goodsBean.getNum();
                decimal0 = decimal0.add(price.multiply(new BigDecimal(goodsBean.getNum())));
                priceTotal = decimal0;
            }
        }
        if (null != good_price) {
            good_price.setText("￥ " + decimal0.toString());
        }
        if (null != num_text) {
            num_text.setText("x " + num);
        }
    }

    //显示不同的支付方式，并刷新
    private void showPayType(int showType) {
        if (showType == 1) {
            if (null != qrcode_layout) {
                qrcode_layout.setVisibility(View.VISIBLE);
            }
            if (null != cash_layout) {
                cash_layout.setVisibility(View.GONE);
            }
            if (null != iccard_layout) {
                iccard_layout.setVisibility(View.GONE);
            }
        } else if (showType == 2) {
            if (null != qrcode_layout) {
                qrcode_layout.setVisibility(View.GONE);
            }
            if (null != cash_layout) {
                cash_layout.setVisibility(View.VISIBLE);
            }
            if (null != iccard_layout) {
                iccard_layout.setVisibility(View.GONE);
            }
        } else if (showType == 3) {
            if (null != qrcode_layout) {
                qrcode_layout.setVisibility(View.GONE);
            }
            if (null != cash_layout) {
                cash_layout.setVisibility(View.GONE);
            }
            if (null != iccard_layout) {
                iccard_layout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 动画
     */
    private void initAnim(Context context) {
        m_AnimLoad = new RotateAnimation(0, 360, TranslateAnimation.RELATIVE_TO_SELF, 0.5f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.5f);
        m_AnimLoad.setDuration(1500);// 设置动画持续时间
        m_AnimLoad.setRepeatCount(Animation.INFINITE); // -1一直循环
        m_AnimLoad.setRepeatMode(Animation.RESTART); // RESTART重新开始
        m_AnimLoad.setStartTime(Animation.START_ON_FIRST_FRAME);// 立即开始
        LinearInterpolator mInterpolatorAnim = new LinearInterpolator();
        m_AnimLoad.setInterpolator(mInterpolatorAnim);// 不停顿
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * 停止转轮动画，显示Base64图片二维码
     */
    private void setQrCode(VendEventInfo vendEventInfo) {
        stopAnimLoad();
        pay_loading_wx.setVisibility(View.GONE);
        try {
            String base64 = (String) vendEventInfo.m_lParam8;
            byte[] imageBytes = Base64.decode(base64, Base64.DEFAULT);
            Bitmap decodedImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            pay_qrcode_wx.setImageBitmap(decodedImage);
        } catch (Exception exception) {
            exception.printStackTrace();
            Bitmap bitmap = BitmapFactory.decodeResource(m_context.getResources(), R.mipmap.juy);
            pay_qrcode_wx.setImageBitmap(bitmap);
        }

    }

    /**
     * Of the listener callbacks, only VendEventInfo does any work; it dispatches on m_iEventID.
     */
    TcnDataListener tcnDataListener = new TcnDataListener() {
        @Override
        public void VendEventMachineId(String machine_id) {

        }

        @Override
        public void VendEventGoodsInfo(List<UIGoodsInfo> list) {

        }

        @Override
        public void VendEventCoilInfo(List<Coil_info> list) {

        }

        @Override
        public void VendEvent(String status) {

        }

        @Override
        public void VendEventInfo(VendEventInfo vendEventInfo) {
            // Each listed ID in this group only requests the balance again; the reply comes back
            // as VENDING_APP_GET_BALANCE.
            switch (vendEventInfo.m_iEventID) {
                case 14:
                case 49:
                case 78:
                case 79:
                case 80:
                case 310:
                case 311:
                case 312:
                case 324:
                    SendMsgUtils.getBalance();
                    break;

                // Dismisses only when m_lParam1 is 1; any other value leaves the dialog open.
                case 463:
                    if (vendEventInfo.m_lParam1 == 1) {
                        dismiss();
                    }
                    break;

                // Switches to the cash layout and asks for a fresh balance.
                case 316:
                    showPayType(2);
                    SendMsgUtils.getBalance();
                    break;

                //更新二维码支付
                case 220:
                case 230:
                case 570:
                case 572:
                case 575:
                case 578:
                case 581:
                case 585:
                case 586:
                case 591:
                case 594:
                case 596:
                case 598:
                    setQrCode(vendEventInfo);
                    break;

                // m_lParam4 carries the coin balance and m_lParam5 the bill balance.
                case TcnAppToVendID.VENDING_APP_GET_BALANCE:
                    setBalance(vendEventInfo.m_lParam4, vendEventInfo.m_lParam5);
                    break;

                // When m_lParam1 is 1, the text in m_lParam4 is encoded into a QR bitmap with
                // ZxingUtils; any other value shows the R.mipmap.juy image. The loading spinner is
                // hidden in both cases.
                case 108:
                    stopAnimLoad();
                    pay_loading_wx.setVisibility(View.GONE);
                    if (vendEventInfo.m_lParam1 == 1) {
                        Bitmap qrCodeWXUrl = ZxingUtils.createQRCode(vendEventInfo.m_lParam4);
                        pay_qrcode_wx.setImageBitmap(qrCodeWXUrl);
                    } else {
                        Bitmap qrCodeBmp = BitmapFactory.decodeResource(m_context.getResources(), R.mipmap.juy);
                        pay_qrcode_wx.setImageBitmap(qrCodeBmp);
                    }
                    break;

                // Shows the message from m_lParam4 as a long toast, then closes the dialog.
                case TcnAppToVendID.CONTROL_TO_VENDING_FACE_ERROR:
                    TcnUtilityUI.getToastAndShow(m_context, vendEventInfo.m_lParam4, Toast.LENGTH_LONG);
                    dismiss();
                    break;

                default:
                    break;
            }
        }


    };

    /**
     * Does nothing while cash payment is turned off. If both strings are empty, it shows the
     * cash_tips_09 toast. Otherwise an empty side counts as 0. Example: coins "5" and bills "10"
     * make 15, which covers a priceTotal of 6.10, so isPay becomes true; a total of 20 would show
     * the toast instead.
     */
    public void setBalance(String cash_b, String bill_b) {
        if (!TcnShareData.getInstance().isCashPayOpen()) {//未开启
            return;
        }

        if (TextUtils.isEmpty(cash_b) && TextUtils.isEmpty(bill_b)) {
            TcnUtilityUI.getToast(getContext(), SkinUtils.getSkinString(R.string.cash_tips_09));
            return;
        }

        BigDecimal c_b = new BigDecimal("0");
        if (TextUtils.isEmpty(cash_b)) {

        } else {
            c_b = new BigDecimal(cash_b);
        }
        BigDecimal b_b = new BigDecimal("0");
        if (TextUtils.isEmpty(bill_b)) {

        } else {
            b_b = new BigDecimal(bill_b);
        }

        balance = c_b.add(b_b);
        // compareTo >= 0 means the balance is equal to or greater than the total.
        if (balance.compareTo(priceTotal) >= 0) {
            if (isPay) {
                return;
            }
            isPay = true;
        } else {
            TcnUtilityUI.getToast(getContext(), SkinUtils.getSkinString(R.string.cash_tips_09));
        }

    }

    @Override
    public void dismiss() {
        super.dismiss();
        TcnVendIF.getInstance().unregisterListener(tcnDataListener);
        SendMsgUtils.cancelDialog(1);
        m_AnimLoad = null;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Cancels the rotation, if one was built, and clears any animation from the spinner view.
     */
    private void stopAnimLoad() {
        if (null != m_AnimLoad) {
            m_AnimLoad.cancel();
        }

        if (null != pay_loading_wx) {
            pay_loading_wx.clearAnimation();
        }
    }


}
