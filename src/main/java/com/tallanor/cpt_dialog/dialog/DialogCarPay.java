/*
 * Shows a full-screen, bottom-anchored payment dialog for the items in the shared cart held by
 * CommualCarData, totals their count and price, and waits for the vending layer to send a QR code
 * or a payment outcome. show() registers tcnDataListener with TcnVendIF, sends requests through
 * SendMsgUtils, rebuilds every view through init() and starts a 90-second countdown on the
 * handler. Events on the listener swap the loading spinner for a QR bitmap, update the back-button
 * countdown, or close the dialog. dismiss() unregisters the listener, notifies SendMsgUtils, drops
 * the animations and clears pending handler messages; TcnShareData flags decide which payment
 * panel is shown.
 */
package com.tallanor.cpt_dialog.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallanor.cpt_dialog.BaseView.BaseButtonView;
import com.tallanor.cpt_dialog.BaseView.BaseTextView;
import com.tallanor.cpt_dialog.R;
import com.tallanor.cpt_dialog.facePayUtils.faceBean.GoodsCarBean;
import com.tallanor.cpt_dialog.facePayUtils.wxface.WxFaceHttpRequest;
import com.tallanor.cpt_dialog.facePayView.BaseDialog;
import com.tallanor.cpt_dialog.utils.CommualCarData;
import com.tallanor.cpt_dialog.utils.SendMsgUtils;
import com.tallanor.cpt_dialog.utils.ShoppingCarPayAdapter;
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
 * 购物车支付弹窗
 */

public class DialogCarPay extends BaseDialog implements View.OnClickListener {

    private static final String TAG = "DialogPay";
    protected BaseTextView tvPayloading;
    protected ImageView ivFaceLoad;
    protected View viewLoad;
    private Animation m_AnimGoods = null;
    // 动画
    private RotateAnimation m_AnimLoad;
    private Context m_Context = null;
    private LinearLayout pay_qrcode_load_layout_wx;
    private LinearLayout pay_qrcode_load_layout_wx_frist;
    private ImageView pay_loading_wx;
    private ImageView pay_loading_wx_first;
    private TcnImageView pay_qrcode_wx;
    private LinearLayout face_pay_layout;
    private LinearLayout pay_icon_layout;
    private LinearLayout qrcode_pay_layout = null;
    private TcnImageView pay_qrcode_wx_frist = null;
    private BaseButtonView face_pay_button;
    private BaseButtonView face_pay_base_btn;
    private BaseTextView pay_type_change;
    private BaseTextView pay_icon_hint;
    private BaseTextView key_board_back;
    private ImageView key_board_back_icon;
    private ConstraintLayout pay_layout;
    private ConstraintLayout qr_code_pay_layout;
    private RecyclerView goodsInfo_recycler;
    private ShoppingCarPayAdapter mAdapter;
    private BaseTextView goods_sum_text;
    private BaseTextView goods_price_text;
    private BaseTextView goods_price_text_title;
    /**
     * Cart items captured once in the constructor; setPrice totals this reference, while the
     * adapter and the payment requests read the cart from CommualCarData again.
     */
    List<GoodsCarBean> list;
    /**
     * Total item count, the sum of every item's quantity, rebuilt from zero by each full pass of
     * setPrice.
     */
    int num;
    /**
     * Set to zero and then to the running sum in setPrice; stays null if setPrice has only met an
     * empty cart, and holds a partial sum if an item with an empty price stops the loop.
     */
    public BigDecimal priceTotal = null;
    /************************************************* 倒计时返回 *************************************************/
    public final static int COUNT_DOWN_BTN_BACK = 2020;// 倒计时
    // 人工触发按钮 返回时间
    public int timeScond_T = 0;
    /**
     * Each COUNT_DOWN_BTN_BACK message lowers timeScond_T by one, then either closes the dialog or
     * refreshes the back label, so from 90 the label shows 89s down to 1s and the 90th tick
     * dismisses.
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
                // After dismiss() isShowing() is false and the queue has been cleared, so the
                // one-second re-post only keeps the loop running while the dialog is visible.
                if (isShowing()) {
                    handler.sendEmptyMessageDelayed(COUNT_DOWN_BTN_BACK, 1000);
                }
            }
        }
    };

    public DialogCarPay(Context context) {
        // The dialog style comes from resources; views are not inflated here but in init(), called
        // from show().
        super(context, R.style.ui_base_Dialog_bocop);
        m_Context = context;
        // Snapshot of the cart used by setPrice; it is not read again when the dialog is shown
        // later.
        list = CommualCarData.getInstall().getListShop();
        // The listener is registered here and again on every show(), and is unregistered in
        // dismiss().
        TcnVendIF.getInstance().registerListener(tcnDataListener);
    }


    /**
     * 布局 监听事件设置
     */
    private void init(Context context) {
        m_Context = context;
        // A fresh layout is inflated on every call, and show() calls this each time, so all view
        // fields and the adapter are rebound to new views on each show.
        View view = View.inflate(context, R.layout.app_dialog_car_pay, null);
        setContentView(view);
        Window window = getWindow();
        window.setWindowAnimations(R.style.ui_base_alpha_in_window);
        window.setGravity(Gravity.BOTTOM);
        // Width and height fill the screen and dimAmount 0 leaves the content behind the dialog
        // undimmed.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.dimAmount = 0f;
        window.setAttributes(lp);
        viewLoad = findViewById(R.id.view_load);
        tvPayloading = findViewById(R.id.tv_payloading);
        ivFaceLoad = findViewById(R.id.iv_faceload);
        key_board_back = findViewById(R.id.key_board_back);
        pay_loading_wx = findViewById(R.id.pay_loading_wx);
        pay_loading_wx_first = findViewById(R.id.pay_loading_wx_frist);
        face_pay_layout = findViewById(R.id.face_pay_layout);
        qrcode_pay_layout = findViewById(R.id.qrcode_pay_layout);
        pay_qrcode_load_layout_wx = findViewById(R.id.pay_qrcode_load_layout_wx);
        pay_qrcode_load_layout_wx_frist = findViewById(R.id.pay_qrcode_load_layout_wx_frist);
        pay_qrcode_wx = findViewById(R.id.pay_qrcode_wx);
        pay_qrcode_wx_frist = findViewById(R.id.pay_qrcode_wx_frist);
        key_board_back_icon = findViewById(R.id.key_board_back_icon);
        pay_icon_layout = findViewById(R.id.pay_icon_layout);
        pay_icon_hint = findViewById(R.id.pay_icon_hint);
        pay_layout = findViewById(R.id.pay_layout);
        qr_code_pay_layout = findViewById(R.id.qr_code_pay_layout);
        goodsInfo_recycler = findViewById(R.id.goodsInfo_recycler);
        goods_sum_text = findViewById(R.id.goods_sum_text);
        goods_price_text = findViewById(R.id.goods_price_text);
        goods_price_text_title = findViewById(R.id.goods_price_text_title);
        pay_type_change = findViewById(R.id.pay_type_change);
        face_pay_button = findViewById(R.id.face_pay_button);
        face_pay_base_btn = findViewById(R.id.face_pay_base_btn);
        // The QR panel starts hidden and only the pay_type_change click in onClick makes it
        // visible.
        qr_code_pay_layout.setVisibility(View.GONE);
        // Both QR views are cleared so no earlier code is shown before the listener delivers a new
        // one.
        pay_qrcode_wx.setImageBitmap(null);
        pay_qrcode_wx_frist.setImageBitmap(null);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        goodsInfo_recycler.setLayoutManager(linearLayoutManager);
        // A new adapter is made per init; show() calls setList() and notifyDataSetChanged() on it
        // again right after init returns.
        mAdapter = new ShoppingCarPayAdapter(context);
        mAdapter.setList();
        goodsInfo_recycler.setAdapter(mAdapter);
        goodsInfo_recycler.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        // Must run before pay_loading_wx starts m_AnimLoad below, because dismiss() sets
        // m_AnimLoad to null and this is where it is rebuilt.
        initAnim(context);
        setPrice(goods_price_text, goods_sum_text);
        key_board_back.setOnClickListener(this);
        key_board_back_icon.setOnClickListener(this);
        face_pay_button.setOnClickListener(this);
        face_pay_base_btn.setOnClickListener(this);
        pay_type_change.setOnClickListener(this);
        pay_loading_wx.startAnimation(m_AnimLoad);
        // The WX flag is checked before the Ali flag, so if both are set the WX drawable wins;
        // with neither set only the QR panel is shown, and the offline WX flag checked in onClick
        // plays no part here.
        if(TcnShareData.getInstance().isWXfacePay()) {
            if(face_pay_layout!=null){
                face_pay_layout.setVisibility(View.VISIBLE);
            }
            if(qrcode_pay_layout!=null){
                qrcode_pay_layout.setVisibility(View.GONE);
            }
            if(face_pay_button!=null){
                face_pay_button.setBackground(m_Context.getResources().getDrawable(R.drawable.ic_wx_new_2021));
            }
            if(face_pay_base_btn!=null){
                face_pay_base_btn.setBackground(m_Context.getResources().getDrawable(R.drawable.ic_wx_new_2021));
            }
        }else if(TcnShareData.getInstance().isAliFacePay()){
            if(face_pay_layout!=null){
                face_pay_layout.setVisibility(View.VISIBLE);
            }
            if(qrcode_pay_layout!=null){
                qrcode_pay_layout.setVisibility(View.GONE);
            }
            if(face_pay_button!=null){
                face_pay_button.setBackground(m_Context.getResources().getDrawable(R.drawable.ali_face_image));
            }
            if(face_pay_base_btn!=null){
                face_pay_base_btn.setBackground(m_Context.getResources().getDrawable(R.drawable.ali_face_image));
            }
        }else {
            if(face_pay_layout!=null){
                face_pay_layout.setVisibility(View.GONE);
            }
            if(qrcode_pay_layout!=null){
                qrcode_pay_layout.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * 倒计时返回
     */
    public void countDownBtnBack() {
        // Ninety seconds; the first message goes out at once, so the label shows 89s straight
        // away.
        timeScond_T = 90;
        handler.sendEmptyMessage(COUNT_DOWN_BTN_BACK);
    }

    /**
     * 设置返回倒计时
     */
    private void setPayTime(int payTime) {
        // The label text is built from a string resource, which needs the context.
        if (m_Context == null) {
            return;
        }
        if (key_board_back != null) {
            // The resource text plus a suffix such as "(45s)" for 45 seconds left.
            key_board_back.setSkinText(R.string.dialog_base_backs,
                    "(" + payTime + "s)");
        }
    }


    /**
     * 设置产品价格详情
     */
    void setPrice(BaseTextView mPrice, BaseTextView goodSum) {
        //设置总价
        if (list == null || list.size() < 1) {
            // An empty or null cart shows "0.0" and returns before num, priceTotal or the count
            // label change.
            if (mPrice != null) {
                mPrice.setText("0.0");
            }
            return;
        }
        num = 0;
        BigDecimal price = new BigDecimal(0);    //价格
        priceTotal = new BigDecimal(0);
        for (int i = 0; i < list.size(); i++) {
            GoodsCarBean bean = list.get(i);
            // One item with an empty price replaces the total with the error string and stops,
            // leaving the count label unchanged and priceTotal holding the earlier items only.
            if (TextUtils.isEmpty(bean.getCoil_info().getPar_price())) {      //读取异常，显示"读取故障"
                if (mPrice != null) {
                    mPrice.setText(m_Context.getString(R.string.app_wrong));        //读取故障
                }
                return;
            }
            Log.d("DialogGoodsCar", "setPrice: " + bean.getCoil_info().toString());
            // The price string is parsed as a BigDecimal; text that is not a number throws
            // NumberFormatException, which is not caught here, in init() or in show().
            BigDecimal itemPrice = new BigDecimal(bean.getCoil_info().getPar_price());
            // Both branches give the same sum; e.g. items at 2.50 x1 and 3.00 x3 give num 4 and
            // price 2.50 + 9.00 = 11.50.
            if (bean.getNum() == 1) {
                num = num + 1;
                price = price.add(itemPrice);
                priceTotal = price;
            } else {
                BigDecimal numBigDecimal = new BigDecimal(bean.getNum());
                num = num + bean.getNum();
                price = price.add(itemPrice.multiply(numBigDecimal));
                priceTotal = price;
            }
        }
        if (mPrice != null) {
            // BigDecimal keeps the scale of the parsed strings, so the example above shows "￥
            // 11.50" rather than a rounded value.
            mPrice.setText(("￥ " + price.toString()));
        }
        if (goodSum != null) {
            goodSum.setText(("共" + num + "件商品"));
        }
    }


    /**
     * 初始化动画
     *
     */
    private void initAnim(Context context) {
        // One full turn about the view's centre every 1.5 s, repeated without end at a steady
        // speed; the same object spins pay_loading_wx and, after a face-pay click, ivFaceLoad.
        m_AnimLoad = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        m_AnimLoad.setDuration(1500);
        m_AnimLoad.setRepeatCount(Animation.INFINITE);
        m_AnimLoad.setRepeatMode(Animation.RESTART);
        m_AnimLoad.setStartTime(Animation.START_ON_FIRST_FRAME);
        LinearInterpolator lirInterPolator = new LinearInterpolator();
        m_AnimLoad.setInterpolator(lirInterPolator);
        m_AnimGoods = AnimationUtils.loadAnimation(context,
                R.anim.ui_base_in_translate_top);
    }

    /**
     * Called before each QR image is shown so the spinner stops and its view can be hidden.
     */
    private void stopAnimLoad() {
        if (m_AnimLoad != null) {
            m_AnimLoad.cancel();
        }
        if (pay_loading_wx != null) {
            pay_loading_wx.clearAnimation();
        }
    }

    /**
     * Only VendEventInfo does anything; the other callbacks are empty.
     */
    TcnDataListener tcnDataListener = new TcnDataListener() {
        @Override
        public void VendEvent(String event) {

        }

        @Override
        public void VendEventCoilInfo(List<Coil_info> coil_info_list) {

        }

        @Override
        public void VendEventGoodsInfo(List<UIGoodsInfo> uiGoods_info_list) {

        }

        @Override
        public void VendEventMachineId(String MachineId) {

        }

        @Override
        public void VendEventInfo(VendEventInfo eventInfo) {
            // The event ID picks the action; the first group of IDs all carry a Base64 image in
            // m_lParam8 and go to setQrCode.
            switch (eventInfo.m_iEventID) {
                // 二维码图片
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
                    setQrCode(eventInfo);
                    break;
                // 返回倒计时
                case 34:
                    // m_lParam1 is the seconds left: zero or less closes the dialog, otherwise it
                    // writes the same back label the local handler countdown also writes.
                    if (eventInfo.m_lParam1 <= 0) {
                        dismiss();
                    } else {
                        if (key_board_back != null) {
                            key_board_back.setSkinText(R.string.dialog_base_backs
                                    , "(" + eventInfo.m_lParam1 + "s)");
                        }
                    }
                    break;
                // 支付结果
                case 463:
                    // A result of 0 does nothing, 1 closes the dialog, and any other value is
                    // ignored.
                    if (eventInfo.m_lParam1 == 0) {

                    } else if (eventInfo.m_lParam1 == 1) {
                        dismiss();
                    }
                    break;
                // 二维码内容
                case 108:
                    // With m_lParam1 equal to 1, the text in m_lParam4 is turned into a QR bitmap
                    // on the device; any other value shows the bundled fallback image instead.
                    if (eventInfo.m_lParam1 == 1) {
                        stopAnimLoad();
                        pay_loading_wx.setVisibility(View.GONE);
                        Bitmap bitmap = ZxingUtils.createQRCode(eventInfo.m_lParam4);
                        pay_qrcode_wx.setImageBitmap(bitmap);
                        pay_qrcode_wx_frist.setImageBitmap(bitmap);
                    } else {
                        stopAnimLoad();
                        pay_loading_wx.setVisibility(View.GONE);
                        Bitmap bitmap = BitmapFactory.decodeResource(m_Context.getResources(),R.mipmap.juy);
                        pay_qrcode_wx.setImageBitmap(bitmap);
                        pay_qrcode_wx_frist.setImageBitmap(bitmap);
                    }
                    break;
                // 提示消息
                case TcnAppToVendID.CONTROL_TO_VENDING_FACE_ERROR:
                    // Shows the text in m_lParam4 as a long toast and then closes the dialog.
                    TcnUtilityUI.getToastAndShow(m_Context, eventInfo.m_lParam4, Toast.LENGTH_LONG);
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 设置二维码
     */
    private void setQrCode(VendEventInfo eventInfo) {
        // The spinner is stopped and hidden before decoding, so it goes away whether or not the
        // image decodes.
        stopAnimLoad();
        pay_loading_wx.setVisibility(View.GONE);
        try {
            // The cast needs m_lParam8 to be a String; a non-String value or bad Base64 throws,
            // and the catch below shows the fallback image in both QR views.
            byte[] bytes = Base64.decode((String) eventInfo.m_lParam8, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            pay_qrcode_wx.setImageBitmap(bitmap);
            pay_qrcode_wx_frist.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            Bitmap bitmap = BitmapFactory.decodeResource(m_Context.getResources(),R.mipmap.juy);
            pay_qrcode_wx.setImageBitmap(bitmap);
            pay_qrcode_wx_frist.setImageBitmap(bitmap);
        }
    }


    /************************************************* 倒计时退出 *************************************************/
    @Override
    public void dismiss() {
        // super.dismiss() runs first so isShowing() is already false if a handler tick is still
        // queued.
        super.dismiss();
        TcnVendIF.getInstance().unregisterListener(tcnDataListener);
        // Tells the vending side the dialog has closed; show() sent the matching showDialog().
        SendMsgUtils.cancelDialog(1);
        // Both animations are dropped here; init() on the next show builds them again before use.
        m_AnimLoad = null;
        m_AnimGoods = null;
        // Removes every queued countdown message, so the tick loop stops even mid-second.
        handler.removeCallbacksAndMessages(null);
    }

    /************************************************* 布局 *************************************************/
    @Override
    public void show() {

        // The window is shown before init() sets its content view and layout parameters.
        super.show();
        // The listener is registered before the requests below are sent, so replies arriving soon
        // after are handled.
        TcnVendIF.getInstance().registerListener(tcnDataListener);
        SendMsgUtils.getBalance();
        SendMsgUtils.showDialog();
        init(m_Context);
        // Refreshes the adapter that init() just created so it lists the current cart.
        mAdapter.setList();
        mAdapter.notifyDataSetChanged();
        countDownBtnBack();
        // Sends the cart's slot numbers; the QR code or result comes back later through
        // tcnDataListener.
        SendMsgUtils.carPay(CommualCarData.getInstall().getListShopSlotNosList());
    }


    @Override
    public void onClick(View v) {
        // The back text and the back icon both close the dialog, which also stops the countdown
        // and unregisters the listener.
        if (v.getId() == R.id.key_board_back || v.getId() == R.id.key_board_back_icon) {
            dismiss();
        } else if (v.getId() == R.id.pay_type_change) {
            // Switches from the main panel to the QR panel; no shown click switches back, only the
            // next init() hides the QR panel again.
            if (pay_layout != null) {
                pay_layout.setVisibility(View.GONE);
            }
            if (qr_code_pay_layout != null) {
                qr_code_pay_layout.setVisibility(View.VISIBLE);
            }
        }else if(v.getId() == R.id.face_pay_button || v.getId() == R.id.face_pay_base_btn){
            // Shows the loading overlay and spins ivFaceLoad with the same m_AnimLoad used for the
            // QR spinner.
            tvPayloading.setText(m_Context.getString(R.string.app_thepayment));
            viewLoad.setVisibility(View.VISIBLE);
            ivFaceLoad.startAnimation(m_AnimLoad);
            // The WX path also runs when only the offline WX flag is set and passes the full cart
            // list with an empty string, while the Ali path passes just the slot numbers.
            if(TcnShareData.getInstance().isWXfacePay() || TcnShareData.getInstance().isWxFacePayOffLine()){
                WxFaceHttpRequest.getInstall().startFace(CommualCarData.getInstall().getListShop(),"");
            }else if(TcnShareData.getInstance().isAliFacePay()){
                SendMsgUtils.AlicarPay(CommualCarData.getInstall().getListShopSlotNosList());
            }
        }
    }

}
