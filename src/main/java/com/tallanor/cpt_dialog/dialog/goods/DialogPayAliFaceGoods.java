/*
 * Runs a full-screen payment dialog for one goods item: it shows the item and a face-pay entry,
 * then follows the vend events the shared TcnVendIF broadcasts to move through face recognition,
 * the user's details, payment confirmation and the end of the order. Each constructor or
 * setGoods() runs init() and registers tcnDataListener, and dismiss() unregisters it and stops
 * every timer. State is shared through isCanBack, which gates the back controls, and through
 * timeScond_T, which several steps reset before they start a new per-second countdown on handler.
 * Three clocks run together: the 90 s total on handlerPayTotal, the 24 s order watchdog in
 * MyCountTime, and the face or pay countdown on handler.
 */
package com.tallanor.cpt_dialog.dialog.goods;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.Gson;
import com.tallanor.cpt_dialog.BaseView.BaseTextView;
import com.tallanor.cpt_dialog.BaseView.CircleSurfaceView;
import com.tallanor.cpt_dialog.R;
import com.tallanor.cpt_dialog.bean.UserInfos;
import com.tallanor.cpt_dialog.facePayUtils.offlineWxface.WXFaceOffLineHttpRequest;
import com.tallanor.cpt_dialog.facePayUtils.offlineWxface.WxFaceOfflineDialog;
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
import com.tallanor.romate.log.TcnLog;

import java.util.List;

public class DialogPayAliFaceGoods extends BaseDialog implements View.OnClickListener, SurfaceHolder.Callback {
    private static final int MAX_SELECT_TIME = 20;
    private static final String TAG = "DialogPayAliFaceGoods";
    /**
     * Order-generation watchdog; only setDownTime() creates or replaces it, so at most one
     * MyCountTime is referenced here at a time.
     */
    MyCountTime countTime;
    private ImageView face_click_iamge;
    private BaseTextView title_bar_back_text;
    private BaseTextView reselect;
    private BaseTextView sele_time;
    private BaseTextView pay_goods_name;
    private BaseTextView change_scan_code_text;
    private BaseTextView select_scan_code_text;
    private ImageView pay_goods_picture;
    private BaseTextView pay_goods_price;
    private LinearLayout select_face_layout;
    private LinearLayout select_scan_code_layout;
    private View ali_pay_line;
    private ImageView pay_loading_wx;
    private Context mContext;
    private ImageView key_board_back_icon;
    private LottieAnimationView animationView;
    private BaseTextView tv_payloading;
    private BaseTextView change_shuaka_text;
    private ConstraintLayout view_load;
    private Context m_Context = null;
    private UIGoodsInfo mGoodsInfo = null;
    private Coil_info coil_info = null;
    /**
     * Chooses the theme: true gives the weixin_greencom colours and the wx_pay.json animation,
     * false gives the dialog_base_keyboard_button_bg colours and ali_pay.json; it is read by
     * showFaceType() during init().
     */
    public boolean isFaceWxOpen = true;
    private RotateAnimation m_AnimLoad;
    private TcnImageView pay_qrcode_wx;
    private TextView wxface_pau_offline_username;
    private TextView wxface_pau_offline_banji;
    private TextView wxface_pau_offline_price;
    private Button pay_button;

    private TextView machine_id_textview;
    private TextView textView;
    private LinearLayout wxface_pay_offline_layout;
    /**
     * Seconds left on the countdown that handler is running. Each start point sets it one higher
     * than the number it should first show, because every tick decrements before it displays.
     */
    public int timeScond_T = 10;
    /**
     * Phone-number dialog opened by the WXFACEOFFLINE_USERINFO_PHONE event; it is held here so
     * that a later event or dismiss() can close it.
     */
    private WxFaceOfflineDialog wxFaceOfflineDialog = null;
    /**
     * Gates the back text, the back icon and reselect. It is cleared once the user taps the face
     * image, and it is set again by setGoods(), the close text, a face error and a cancelled phone
     * entry.
     */
    private Boolean isCanBack = true;
    private CircleSurfaceView surfaceView;
    private TextView goods_name;
    private LinearLayout goods_price_layout;
    private TextView goods_price;
    private Button pay_btn;
    private TextView app_textview;

    /**
     * Message codes for handler: two per-second countdowns that both end in dismiss(), and a
     * one-shot code that switches to a short 4 s countdown after a failed recognition.
     */
    public static final int COUNT_DOWN_OFF_LINE_BACK = 2021;
    public static final int COUNT_DOWN_WX_PAY_TIME = 2022;
    public static final int COUNT_DOWN_SHIBIE_TIME = 2023;
    private TextView wxface_pay_ing;


    /**
     * Runs init() with mGoodsInfo still null, and registers no vend listener.
     */
    public DialogPayAliFaceGoods(Context context) {
        super(context, R.style.ui_base_Dialog_bocop);
        init(context);
    }

    /**
     * Registers the listener only after init(), because the event handlers write to views that
     * init() finds.
     */
    public DialogPayAliFaceGoods(Context context, UIGoodsInfo goods, boolean iswx) {
        super(context, R.style.ui_base_Dialog_bocop);
        this.mGoodsInfo = goods;
        this.isFaceWxOpen = iswx;
        init(context);
        TcnVendIF.getInstance().registerListener(tcnDataListener);
    }

    /**
     * Same as the previous constructor, and also keeps the slot info that show() passes to
     * startFace().
     */
    public DialogPayAliFaceGoods(Context context, UIGoodsInfo goods, boolean iswx, Coil_info coil_info) {
        super(context, R.style.ui_base_Dialog_bocop);
        this.mGoodsInfo = goods;
        this.coil_info = coil_info;
        this.isFaceWxOpen = iswx;
        init(context);
        TcnVendIF.getInstance().registerListener(tcnDataListener);
    }

    /**
     * Makes this dialog, closed, the one a new dialog for these goods would be: its views, flags and
     * countdowns start again, and it listens to vend events until the next dismiss().
     */
    protected void setGoods(UIGoodsInfo goods, boolean iswx, Coil_info coil_info) {
        this.mGoodsInfo = goods;
        this.coil_info = coil_info;
        this.isFaceWxOpen = iswx;
        isCanBack = true;
        init(m_Context);
        TcnVendIF.getInstance().registerListener(tcnDataListener);
    }

    /**
     * Shows the loading overlay with the skinned order-generation text; MyCountTime.onTick() later
     * overwrites this same label.
     */
    private void showLoadingView() {
        view_load.setVisibility(View.VISIBLE);
        tv_payloading.setSkinText(R.string.order_gener_loading, "");
    }

    /**
     * Shows the loading overlay with a caller-given message, used while the user's details are
     * being checked.
     */
    private void showLoadingViewSetText(String string) {
        view_load.setVisibility(View.VISIBLE);
        tv_payloading.setText(string);
    }


    private void hideLoadingView() {
        view_load.setVisibility(View.GONE);
    }

    /**
     * Must run after init() has found the views: animationView, tv_payloading, reselect and
     * pay_goods_price are used here without null checks.
     */
    private void showFaceType() {
        if (isFaceWxOpen) {
            if (face_click_iamge != null) {
                face_click_iamge.setBackground(m_Context.getResources().getDrawable(R.drawable.ic_wx_new_2021));
            }

            if(select_scan_code_text != null){
                select_scan_code_text.setSkinText(R.string.recommend_wechat_pay,"");
            }
            animationView.setAnimation("wx_pay.json");
            tv_payloading.setTextColor(m_Context.getResources().getColor(R.color.weixin_greencom));
            reselect.setTextColor(m_Context.getResources().getColor(R.color.weixin_greencom));
            pay_goods_price.setTextColor(m_Context.getResources().getColor(R.color.weixin_greencom));
            select_scan_code_text.setTextColor(m_Context.getResources().getColor(R.color.weixin_greencom));
        } else {
            if (face_click_iamge != null) {
                face_click_iamge.setBackground(m_Context.getResources().getDrawable(R.drawable.ali_face_image));
            }
            if(select_scan_code_text != null){
                select_scan_code_text.setSkinText(R.string.recommend_using_alipay_to_pay,"");
            }
            animationView.setAnimation("ali_pay.json");
            tv_payloading.setTextColor(m_Context.getResources().getColor(R.color.dialog_base_keyboard_button_bg));
            reselect.setTextColor(m_Context.getResources().getColor(R.color.dialog_base_keyboard_button_bg));
            pay_goods_price.setTextColor(m_Context.getResources().getColor(R.color.dialog_base_keyboard_button_bg));
            select_scan_code_text.setTextColor(m_Context.getResources().getColor(R.color.dialog_base_keyboard_button_bg));
        }
        // A click listener makes this layout clickable, so it takes the taps that land on it
        // instead of passing them to the views beneath it.
        findViewById(R.id.wxface_pay_offline_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Spins the loading icon around its own centre, once every 1500 ms and without end, at an even
     * speed; dismiss() sets the field to null, so each init() builds a new one.
     */
    private void initAnim() {
        m_AnimLoad = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        m_AnimLoad.setDuration(1500);
        m_AnimLoad.setRepeatCount(Animation.INFINITE);
        m_AnimLoad.setInterpolator(new LinearInterpolator());
    }

    /**
     * Stops the spinner once a QR code or image has arrived; both checks let it run after
     * dismiss() has already cleared m_AnimLoad.
     */
    private void stopAnimLoad() {
        if (null != m_AnimLoad) {
            m_AnimLoad.cancel();
        }
        if (null != pay_loading_wx) {
            pay_loading_wx.clearAnimation();
        }
    }

    private void showHideView() {
        if (null != wxface_pau_offline_username) {
            wxface_pau_offline_username.setVisibility(View.GONE);
            wxface_pau_offline_username.setText("");
        }
        if (null != wxface_pau_offline_banji) {
            wxface_pau_offline_banji.setVisibility(View.GONE);
            wxface_pau_offline_banji.setText("");
        }
        if (null != wxface_pau_offline_price) {
            wxface_pau_offline_price.setVisibility(View.GONE);
            wxface_pau_offline_price.setText("");
        }
        if (null != pay_button) {
            pay_button.setVisibility(View.GONE);
        }

    }

    /**
     * Rebuilds the whole content view each time it runs, so setGoods() gets fresh views and drops
     * any state left from the last order. mGoodsInfo must already be set, because its picture URL,
     * name and price are read here.
     */
    private void init(Context context) {
        m_Context = context;
        mContext = context;
        // The dialog cannot be cancelled with the system back key; it closes only through
        // dismiss() calls in this class.
        setCancelable(false);
        View view_box = View.inflate(context, R.layout.app_dialog_pay_face, null);
        setContentView(view_box);
        surfaceView = findViewById(R.id.wxface_pay_offline);
        // Registers this dialog as the surface callback; all three callbacks below do nothing, so
        // the camera surface itself is managed elsewhere.
        surfaceView.getHolder().addCallback(this);
        // Stretches the window to fill the screen and removes the dim behind it, so the dialog
        // covers the whole display.
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = LinearLayout.LayoutParams.MATCH_PARENT; // 高度
        lp.dimAmount = 0f; //设置窗口外面透明度0-1之间
        dialogWindow.setAttributes(lp);
        wxface_pay_ing = findViewById(R.id.wxface_pay_ing);
        key_board_back_icon = findViewById(R.id.key_board_back_icon);
        pay_goods_picture = findViewById(R.id.pay_goods_picture);
        pay_loading_wx = findViewById(R.id.pay_loading_wx);
        face_click_iamge = findViewById(R.id.face_click_iamge);
        title_bar_back_text = findViewById(R.id.title_bar_back_text);
        reselect = findViewById(R.id.reselect);
        sele_time = findViewById(R.id.sele_time);
        pay_goods_name = findViewById(R.id.pay_goods_name);
        goods_price_layout = findViewById(R.id.goods_price_layout);
        pay_goods_price = findViewById(R.id.pay_goods_price);
        change_scan_code_text = findViewById(R.id.change_scan_code_text);
        select_face_layout = findViewById(R.id.select_face_layout);
        select_scan_code_layout = findViewById(R.id.select_scan_code_layout);
        pay_qrcode_wx = findViewById(R.id.pay_qrcode_wx);
        ali_pay_line = findViewById(R.id.ali_pay_line);
        select_scan_code_text = findViewById(R.id.select_scan_code_text);
        animationView = findViewById(R.id.animationView);
        change_shuaka_text = findViewById(R.id.change_shuaka_text);
        view_load = findViewById(R.id.view_load);
        tv_payloading = findViewById(R.id.tv_payloading);


        // Clears any QR code left over, so a reused dialog does not show the last order's code
        // before event 108 arrives.
        pay_qrcode_wx.setImageBitmap(null);
        // Loads the goods picture from its URL, with R.mipmap.empty as the fallback image.
        com.tallanor.cpt_dialog.utils.TcnVendIF.getInstance().displayImage(mGoodsInfo.getGoods_url(), pay_goods_picture, R.mipmap.empty);
        if (null != pay_goods_name) {
            pay_goods_name.setText(mGoodsInfo.getGoods_name());
        }

        if (null != pay_goods_price) {
            pay_goods_price.setText(mGoodsInfo.getGoods_price());
        }
        // Starts in face mode: the face layout and the switch-to-scan text are visible and the
        // scan-code layout is hidden; change_scan_code_text reverses this.
        if (null != select_face_layout) {
            select_face_layout.setVisibility(View.VISIBLE);
        }
        if (null != select_scan_code_layout) {
            select_scan_code_layout.setVisibility(View.GONE);
        }
        if (null != change_scan_code_text) {
            change_scan_code_text.setVisibility(View.VISIBLE);
        }
        if (null != ali_pay_line) {
            ali_pay_line.setVisibility(View.VISIBLE);
        }

        key_board_back_icon.setOnClickListener(this);
        initAnim();
        pay_loading_wx.startAnimation(m_AnimLoad);
        title_bar_back_text.setOnClickListener(this);
        key_board_back_icon.setOnClickListener(this);
        face_click_iamge.setOnClickListener(this);
        change_scan_code_text.setOnClickListener(this);
        reselect.setOnClickListener(this);

        // Themes the views found so far; views looked up after this call are not themed.
        showFaceType();
        machine_id_textview = findViewById(R.id.machine_id_textview);
        textView = findViewById(R.id.wxface_pau_offline_info);

        app_textview = findViewById(R.id.app_textview);
        wxface_pau_offline_username = findViewById(R.id.wxface_pau_offline_username);
        wxface_pau_offline_banji = findViewById(R.id.wxface_pau_offline_banji);
        wxface_pau_offline_price = findViewById(R.id.wxface_pau_offline_price);
        pay_button = findViewById(R.id.pay_button);
        wxface_pay_offline_layout = findViewById(R.id.wxface_pay_offline_layout);
        goods_name = findViewById(R.id.goods_name);
        goods_price = findViewById(R.id.goods_price);
        pay_btn = findViewById(R.id.pay_btn);
        // Shows the machine ID from the shared settings in the dialog.
        machine_id_textview.setText("机器编号：" + TcnShareData.getInstance().getMachineID());

        // Hands the camera surface view to the shared offline face request object before show()
        // calls startFace().
        WXFaceOffLineHttpRequest.getInstall().setView(surfaceView);
        // The face-verification panel stays hidden until the face image is tapped and the preload
        // check passes.
        findViewById(R.id.wx_face_off_line_layout_wx).setVisibility(View.INVISIBLE);
        // The card-pay hint is visible only when IC card payment is enabled; tapping it only shows
        // a toast.
        if(TcnShareData.getInstance().isICCardPayOpen()){
            if(change_shuaka_text != null){
                change_shuaka_text.setVisibility(View.VISIBLE);
            }
        }else{
            if(change_shuaka_text != null){
                change_shuaka_text.setVisibility(View.INVISIBLE);
            }
        }
        change_shuaka_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TcnUtilityUI.getToast(mContext, "请刷卡支付");
            }
        });
        if(app_textview != null){
            app_textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the cancel to the face request object before dismissing, and sets
                    // isCanBack again for any later reuse of this dialog.
                    WXFaceOffLineHttpRequest.getInstall().setErrors(1, "取消支付");
                    isCanBack = true;
                    dismiss();
                }
            });
        }
    }

    /**
     * Seconds left on the overall payment clock; show() resets it to 90 each time.
     */
    public int timeScond_Total = 90;
    /**
     * Each message 1 takes one second off the total and shows it in sele_time. For example, show()
     * sends the first message at once, which shows 89s; after 89 more one-second steps it reaches
     * 0 and dismisses, about 89 s after show().
     */
    Handler handlerPayTotal = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    timeScond_Total--;
                    // Stops rescheduling once the count reaches zero, so the chain of messages
                    // ends on its own; dismiss() also removes any message still waiting.
                    if (timeScond_Total <= 0) {
                        dismiss();
                    } else {
                        setPayTime(timeScond_Total,2);
                    }
                    if (timeScond_Total > 0) {
                        if (handlerPayTotal != null) {
                            handlerPayTotal.sendEmptyMessageDelayed(1, 1000);
                        }
                    }
                    break;
            }

        }
    };

    /**
     * Tears down everything the dialog started: pending handler messages, the watchdog, the vend
     * listener and the phone dialog. Several timers and events can each call it, so every step
     * copes with being run again.
     */
    @Override
    public void dismiss() {
        // super.dismiss() runs first, so the window is gone before the timers and listener are
        // cleared.
        super.dismiss();
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
        if (null != handlerPayTotal) {
            handlerPayTotal.removeCallbacksAndMessages(null);
        }
        // setDownTime(0) only cancels the watchdog and starts no new one.
        setDownTime(0);
        SendMsgUtils.cancelDialog(1);
        // From here on, vend events no longer reach this dialog; setGoods() registers the listener
        // again.
        TcnVendIF.getInstance().unregisterListener(tcnDataListener);
        // Forces initAnim() to build a new animation on the next init().
        m_AnimLoad = null;
        if (wxFaceOfflineDialog != null) {
            wxFaceOfflineDialog.dismiss();
            wxFaceOfflineDialog = null;
        }
    }

    /**
     * On KitKat and later, hides the status and navigation bars in sticky immersive mode, so a
     * swipe shows them only for a moment; the layout flags keep the content laid out as if the
     * bars were absent.
     */
    private void fullScreenImmersive(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    View.SYSTEM_UI_FLAG_FULLSCREEN;
            view.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Starts everything in a fixed order after the window appears: the 24 s watchdog, the dialog
     * notice, immersive mode, and the face session with the current coil_info. The 90 s total
     * clock starts last.
     */
    @Override
    public void show() {
        super.show();
        Log.e("print11 : ", "DialogPayAliFaceGoods  Show()");
        // Starts the order-generation watchdog; see MyCountTime.
        setDownTime(24);
        SendMsgUtils.showDialog();
        // The decor view is used after super.show(), once the window is up.
        fullScreenImmersive(getWindow().getDecorView());
        WXFaceOffLineHttpRequest.getInstall().startFace(coil_info);
        // The first message is sent with no delay, so 89s appears at once.
        if(handlerPayTotal != null){
            timeScond_Total = 90;
            handlerPayTotal.sendEmptyMessage(1);
        }
    }

    /**
     * Runs one countdown at a time on timeScond_T, which every tick shows as "关闭(Ns)" through
     * setPayTime(…, 1). When it reaches zero it reports a timeout to the face request object and
     * dismisses.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Recognition countdown; the face tap starts it at 21, so the user sees 20s after
                // one second and the dialog closes after 21 s.
                case COUNT_DOWN_OFF_LINE_BACK:
                    timeScond_T--;
                    if (timeScond_T <= 0) {
                        WXFaceOffLineHttpRequest.getInstall().setErrors(1,"识别超时");
                        dismiss();
                    } else {
                        setPayTime(timeScond_T,1);
                    }
                    if (timeScond_T > 0) {
                        if (handler != null) {
                            handler.sendEmptyMessageDelayed(COUNT_DOWN_OFF_LINE_BACK, 1000);
                        }
                    }

                    break;
                // Payment countdown: at 11 after a recognition success, or at 26 after the pay
                // button is pressed.
                case COUNT_DOWN_WX_PAY_TIME:
                    timeScond_T--;
                    if (timeScond_T <= 0) {
                        WXFaceOffLineHttpRequest.getInstall().setErrors(1,"支付超时");
                        dismiss();
                    } else {
                        setPayTime(timeScond_T,1);
                    }
                    if (timeScond_T > 0) {
                        if (handler != null) {
                            handler.sendEmptyMessageDelayed(COUNT_DOWN_WX_PAY_TIME, 1000);
                        }
                    }
                    break;
                // Sent 5 s after a failed recognition text. It clears pending messages and
                // restarts at 4, so the close count shows 3, 2 and 1 and the dialog closes about 4
                // s later, about 9 s after the failure text.
                case COUNT_DOWN_SHIBIE_TIME:
                    handler.removeCallbacksAndMessages(null);
                    timeScond_T = 4;
                    handler.sendEmptyMessageDelayed(COUNT_DOWN_OFF_LINE_BACK, 1000);

                    break;
            }

        }
    };

    /**
     * Cancels any running watchdog and, unless downCount is 0, starts a new one for downCount
     * seconds that ticks each second; for example, 24 gives a 24000 ms timer.
     */
    void setDownTime(int downCount) {
        //非空判断 是否正在倒计时，
        if (null != countTime) {
            countTime.cancel();
        }
        //置为null
        countTime = null;
        // 0 means stop only, which dismiss() relies on.
        if (0 == downCount) {
            return;
        }
        //构造一个倒计时

        countTime = new MyCountTime(downCount * 1000, 1000);
        countTime.start();
    }


    /**
     * Back and reselect close the dialog only while isCanBack is set. The face image starts
     * verification, and the switch text changes to scan-code mode.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_bar_back_text || id == R.id.key_board_back_icon) {
            if (isCanBack) {
                dismiss();
            }
        } else if (id == R.id.face_click_iamge) {
            // Too-quick repeat taps get a toast and are otherwise ignored.
            if (TcnUtilityUI.isFastClick()) {
                TcnUtilityUI.getToast(mContext, "请慢点点击！");
                return;
            }
            // If either wx face setting is on, the shared face request must report a finished
            // preload before verification starts; otherwise the face start is handed to
            // SendMsgUtils.
            if (TcnShareData.getInstance().isWXfacePay() || TcnShareData.getInstance().isWxFacePayOffLine()) {
                if (WXFaceOffLineHttpRequest.getInstall().isPre()) {
                    WXFaceOffLineHttpRequest.getInstall().startVerify(false);
                    findViewById(R.id.wx_face_off_line_layout_wx).setVisibility(View.VISIBLE);
                    if (null != handler) {
                        // 21 gives 20 s on screen before the recognition timeout.
                        timeScond_T = 21;
                        handler.sendEmptyMessageDelayed(COUNT_DOWN_OFF_LINE_BACK, 1000);
                    }
                } else {
                    TcnUtilityUI.getToast(mContext, "预加载失败");
                }
            } else {
                SendMsgUtils.startFace();

            }

            // Set on every tap that gets past the fast-click check, including when the preload
            // check failed, so back and reselect stop working until something sets the flag again.
            isCanBack = false;
        } else if (id == R.id.change_scan_code_text) {
            if (null != select_face_layout) {
                select_face_layout.setVisibility(View.GONE);
            }
            if (null != select_scan_code_layout) {
                select_scan_code_layout.setVisibility(View.VISIBLE);
            }
            if (null != ali_pay_line) {
                ali_pay_line.setVisibility(View.GONE);
            }
            if (null != change_scan_code_text) {
                change_scan_code_text.setVisibility(View.GONE);
            }
            pay_goods_name.setVisibility(View.INVISIBLE);
            goods_price_layout.setVisibility(View.INVISIBLE);
        } else if (id == R.id.reselect) {
            if (isCanBack) {
                dismiss();
            }
        }
    }

    /**
     * Receives every vend event while the dialog is registered; only VendEventInfo does any work,
     * and it switches on the event ID.
     */
    TcnDataListener tcnDataListener = new TcnDataListener() {
        @Override
        public void VendEvent(String event) {
        }

        @Override
        public void VendEventInfo(VendEventInfo vendEventInfo) {
            switch (vendEventInfo.m_iEventID) {
                case 34: // remaining pay time
                    // Zero or less means the order timed out, which gets a toast and closes the
                    // dialog; otherwise the seconds are written to sele_time, the same view the 90
                    // s clock updates.
                    if (vendEventInfo.m_lParam1 <= 0) {
                        TcnUtilityUI.getToast(getContext(), "订单支付超时，已取消！");
                        dismiss();
                    } else {
                        if (null != sele_time) {
                            sele_time.setText(vendEventInfo.m_lParam1 + "s");
                        }
                    }
                    break;
                case 108: // pay QR code
                    // Whatever the image type, the spinner is stopped and hidden. m_lParam1 2
                    // shows a bundled image, 1 encodes m_lParam4 as a QR code, and any other value
                    // leaves the image unchanged.
                    stopAnimLoad();
                    pay_loading_wx.setVisibility(View.GONE);
                    if (vendEventInfo.m_lParam1 == 2) {
                        Bitmap bitmap = BitmapFactory.decodeResource(m_Context.getResources(), R.mipmap.juy);
                        pay_qrcode_wx.setImageBitmap(bitmap);
                    } else if (vendEventInfo.m_lParam1 == 1) {
                        Bitmap bitmap = ZxingUtils.createQRCode(vendEventInfo.m_lParam4);
                        pay_qrcode_wx.setImageBitmap(bitmap);
                    }

                    break;
                case 463: {
                    // 0 shows m_lParam4 as a balance toast and 1 closes the dialog; any other
                    // value is ignored.
                    if (vendEventInfo.m_lParam1 == 0) {
                        TcnUtilityUI.getToast(mContext, "余额：" + vendEventInfo.m_lParam4);
                    } else if (vendEventInfo.m_lParam1 == 1) {
                        dismiss();
                    }
                }
                break;
                case TcnAppToVendID.CONTROL_TO_VENDING_FACE_ERROR: // loading state of the user check
                    // 100 and 101 only show and hide the loading overlay. Any other code counts as
                    // a failure: back is enabled again, m_lParam4 is shown in a long toast, and
                    // the dialog closes.
                    if (vendEventInfo.m_lParam1 == 100) {
                        showLoadingViewSetText("正在验证用户信息");
                    } else if (vendEventInfo.m_lParam1 == 101) {
                        hideLoadingView();
                    } else {
                        isCanBack = true;
                        TcnUtilityUI.getToastAndShow(m_Context, vendEventInfo.m_lParam4, Toast.LENGTH_LONG);
                        dismiss();
                    }
                    break;
                case TcnAppToVendID.CONTROL_TO_VEND_COIL_GOODS: { // slot info returned after selecting by goods code
                    String goodsJson = vendEventInfo.m_lParam4;
                    TcnLog.LoggerInfo(TAG, "商品编码选货后返回 = " + goodsJson);
                    // Replaces the held slot info; show() passes the new value to startFace() the
                    // next time it runs.
                    coil_info = GsonUtils.fromJson(goodsJson, Coil_info.class);
                }
                break;
                case TcnAppToVendID.WXFACEOFFLINE_FACEVERIFY_TEXT: // face recognition result
                    try {
                        // The view and timer work is posted to the main looper, so it runs there
                        // whatever thread delivers the event.
                        new Handler(mContext.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // Only this exact success text starts the pay stage. Any other
                                // text is shown as the failure reason, and the short exit
                                // countdown follows 5 s later.
                                if (vendEventInfo.m_lParam4.equals("识别成功")) {
                                    handler.removeCallbacksAndMessages(null);
                                    // 11 gives 10 s on screen for the pay step, once the pending
                                    // recognition countdown has been cleared.
                                    timeScond_T = 11;
                                    handler.sendEmptyMessageDelayed(COUNT_DOWN_WX_PAY_TIME, 1000);
                                } else {
                                    if (null != textView) {
                                        textView.setText(vendEventInfo.m_lParam4);
                                        // Any later success clears this delayed message together
                                        // with the others, so a quick retry cancels the exit.
                                        handler.sendEmptyMessageDelayed(COUNT_DOWN_SHIBIE_TIME, 5000);
                                    }
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case TcnAppToVendID.WXFACEOFFLINE_USERINFO: // user info with pay confirmation
                    // The old status text is cleared at once, on the calling thread, before the
                    // user's details are posted.
                    if (textView != null) {
                        textView.setText("");
                    }
                    try {
                        new Handler(mContext.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {

                                // m_lParam4 holds the user's details as JSON; the name and class
                                // come from its data object and the price from the goods.
                                UserInfos userInfos = new Gson().fromJson(vendEventInfo.m_lParam4, UserInfos.class);
                                if (null != wxface_pau_offline_username) {
                                    wxface_pau_offline_username.setVisibility(View.VISIBLE);
                                    wxface_pau_offline_username.setText(userInfos.getData().getName());
                                }
                                if (null != wxface_pau_offline_banji) {
                                    wxface_pau_offline_banji.setVisibility(View.VISIBLE);
                                    wxface_pau_offline_banji.setText(userInfos.getData().getClasss());
                                }
                                if (null != wxface_pau_offline_price) {
                                    wxface_pau_offline_price.setVisibility(View.VISIBLE);
                                    wxface_pau_offline_price.setText("￥" + mGoodsInfo.getGoods_price());
                                }
                                if (null != pay_button) {
                                    pay_button.setVisibility(View.VISIBLE);
                                    // A listener is set again on each such event, each one tied to
                                    // that event's m_lParam5 and m_lParam6.
                                    pay_button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (null != handler) {
                                                handler.removeCallbacksAndMessages(null);
                                                // Restarts the pay countdown at 26, so the dialog
                                                // closes with the pay-timeout error unless
                                                // confirmation finishes first.
                                                timeScond_T = 26;
                                                handler.sendEmptyMessageDelayed(COUNT_DOWN_WX_PAY_TIME, 1000);
                                            }
                                            pay_button.setVisibility(View.GONE);
                                            if (null != textView) {
                                                textView.setText("");
                                            }
                                            if (null != wxface_pay_ing) {
                                                wxface_pay_ing.setVisibility(View.VISIBLE);
                                            }
                                            // The Handler here is created on the main thread,
                                            // where clicks are delivered, so confrimPay() runs
                                            // after this click returns and after the button and
                                            // labels have been updated.
                                            new Handler().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    WXFaceOffLineHttpRequest.getInstall().confrimPay(vendEventInfo.m_lParam5, vendEventInfo.m_lParam6);
                                                }
                                            });

                                        }
                                    });
                                }


                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case TcnAppToVendID.WXFACEOFFLINE_SETCAMERA: // hide the loading view
                    // With no loading view this returns from VendEventInfo at once, and no other
                    // work is done for this event.
                    if (view_load == null) {
                        return;
                    }
                    try {
                        new Handler(mContext.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // Hides the loading overlay and cancels the watchdog, so the
                                // order-timeout countdown stops once the camera is ready.
                                view_load.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        view_load.setVisibility(View.GONE);
                                        if (countTime != null) {
                                            countTime.cancel();
                                        }
                                    }
                                }, 0);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case TcnAppToVendID.WXFACEOFFLINE_USERINFO_PHONE: // ask for the phone number
                    try {
                        new Handler(mContext.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // Clears the face and pay countdowns, so they do not close the
                                // dialog while the phone number is being typed.
                                if (null != handler) {
                                    handler.removeCallbacksAndMessages(null);
                                }
                                // If a phone dialog is already held, it is shut down and replaced.
                                // A failure from its dismiss() is ignored, and the field is still
                                // set to null.
                                if (null != wxFaceOfflineDialog) {
                                    wxFaceOfflineDialog.deInit();
                                    try {
                                        wxFaceOfflineDialog.dismiss();
                                    } catch (Exception e) {
                                    } finally {
                                        wxFaceOfflineDialog = null;
                                    }
                                    wxFaceOfflineDialog = new WxFaceOfflineDialog(mContext);
                                    wxFaceOfflineDialog.setCallback(new WxFaceOfflineDialog.Callback() {
                                        @Override
                                        public void onCallback(String data) {

                                            // In this branch an empty result reports the
                                            // phone-entry timeout but leaves this dialog open, and
                                            // "close" cancels and dismisses. Any other value is
                                            // taken as the phone number and finishes the face
                                            // check.
                                            if (TextUtils.isEmpty(data)) {
                                                WXFaceOffLineHttpRequest.getInstall().setErrors(1,"输入手机号码超时");
                                            } else if (data.equals("close")) {
                                                isCanBack = true;
                                                WXFaceOffLineHttpRequest.getInstall().setErrors(1,"取消支付");
                                                dismiss();
                                            } else {
                                                WXFaceOffLineHttpRequest.getInstall().setPhone(data);
                                                WXFaceOffLineHttpRequest.getInstall().finishFaceVerify();
                                            }
                                        }
                                    });
                                } else {
                                    // The first phone dialog: an empty result reports the timeout
                                    // and dismisses, and "close" cancels. A number finishes
                                    // verification and starts a close countdown.
                                    wxFaceOfflineDialog = new WxFaceOfflineDialog(mContext);
                                    wxFaceOfflineDialog.setCallback(new WxFaceOfflineDialog.Callback() {
                                        @Override
                                        public void onCallback(String data) {

                                            if (TextUtils.isEmpty(data)) {
                                                WXFaceOffLineHttpRequest.getInstall().setErrors(1,"输入手机号码超时");
                                                dismiss();
                                            } else if (data.equals("close")) {
                                                isCanBack = true;
                                                WXFaceOffLineHttpRequest.getInstall().setErrors(1,"取消支付");
                                                dismiss();
                                            } else {
                                                WXFaceOffLineHttpRequest.getInstall().setPhone(data);
                                                WXFaceOffLineHttpRequest.getInstall().finishFaceVerify();
                                                // 11 gives 10 s on screen; when it reaches zero the
                                                // dialog closes with the recognition-timeout error
                                                // unless a later event clears it first.
                                                if(null != handler){
                                                    timeScond_T = 11;
                                                    handler.sendEmptyMessageDelayed(COUNT_DOWN_OFF_LINE_BACK, 1000);
                                                }
                                            }
                                        }
                                    });
                                }
                                // Both branches end here, so whichever phone dialog was just built
                                // is shown.
                                wxFaceOfflineDialog.show();

                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case TcnAppToVendID.WXFACEOFFLINE_USERINFO_INFO: // user info
                    // Like WXFACEOFFLINE_USERINFO, it shows name, class and price but adds no pay
                    // button.
                    if (textView != null) {
                        textView.setText("");
                    }
                    try {
                        new Handler(mContext.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                UserInfos userInfos = new Gson().fromJson(vendEventInfo.m_lParam4, UserInfos.class);
                                if (null != wxface_pau_offline_username) {
                                    wxface_pau_offline_username.setVisibility(View.VISIBLE);
                                    wxface_pau_offline_username.setText(userInfos.getData().getName());
                                }
                                if (null != wxface_pau_offline_banji) {
                                    wxface_pau_offline_banji.setVisibility(View.VISIBLE);
                                    wxface_pau_offline_banji.setText(userInfos.getData().getClasss());
                                }
                                if (null != wxface_pau_offline_price) {
                                    wxface_pau_offline_price.setVisibility(View.VISIBLE);
                                    wxface_pau_offline_price.setText("￥" + mGoodsInfo.getGoods_price());
                                }

                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }


        @Override
        public void VendEventGoodsInfo(List<UIGoodsInfo> goodsInfos) {

        }

        @Override
        public void VendEventCoilInfo(List<Coil_info> coilInfos) {

        }

        @Override
        public void VendEventMachineId(String machineId) {
        }
    };

    /**
     * type 2 writes plain seconds to sele_time, for the 90 s clock; any other type writes the
     * "关闭(Ns)" close label to app_textview, for handler's countdowns.
     */
    private void setPayTime(int timeScond_T,int type) {
        if(mContext == null){
            return;
        }
        if(type == 2){
            if (null != sele_time) {
                sele_time.setText(timeScond_T + "s");
            }
        }else{
            if(app_textview != null){
                app_textview.setText("关闭("+timeScond_T+"s)");
            }

        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    //内部类
    class MyCountTime extends CountDownTimer {

        //构造函数
        public MyCountTime(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        //计时过程
        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, rounded down; for example, 15400 ms left gives 15.
            int scond = (int) (millisUntilFinished / 1000);

            // show() starts this timer with 24 s: from about 8 s on, the last 15 s are counted
            // down on the loading view. Only event 20003, which cancels countTime, stops it.
            if(scond < 16){
                tv_payloading.setText("订单生成超时,"+scond+"s后退出");
            }

        }

        //计时完毕时触发
        @Override
        public void onFinish() {
            // About 24 s after show(), if no camera-ready event has cancelled the timer, the order
            // is treated as not generated: the dialog notice is cancelled, a toast is shown, and
            // the dialog closes.
            TcnLog.LoggerInfo(TAG, "订单超时，准备退出。");
            SendMsgUtils.cancelDialog(1);
            TcnUtilityUI.getToast(mContext, "订单生成超时");
            dismiss();

        }
    }
}
