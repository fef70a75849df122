/*
 * Base activity for a full-screen vending slot screen: subclasses supply the layout and view ids,
 * and this class wires the shared header, help and keypad, adverts, payment dialogs and vend-event
 * handling. onCreate inflates the layout and binds views. onResume starts the advert player once,
 * registers tcnDataListener and asks the vending side for the machine id, slot list, balances, pay
 * methods and config. Replies reach postMsg2Activity in the subclass, which can hand them to
 * setDefaultBaseListener, a switch on the event id. Slot choice then flows through showCodeBySlot
 * into a payment dialog, then the shipping dialog, then shipSuccessTips or shipFail; these steps
 * share mDialogPay, isFace and the static AppCoil_info.
 */
package com.tallanor.cpt_dialog.BaseView;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.constraintlayout.widget.Guideline;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.tallanor.cpt_dialog.R;
import com.tallanor.cpt_dialog.TcnApplication;
import com.tallanor.cpt_dialog.bean.CashCarBean;
import com.tallanor.cpt_dialog.bean.ConfigBean;
import com.tallanor.cpt_dialog.dialog.DialogHelp;
import com.tallanor.cpt_dialog.dialog.DialogPay;
import com.tallanor.cpt_dialog.dialog.DialogResult;
import com.tallanor.cpt_dialog.dialog.DialogVerify;
import com.tallanor.cpt_dialog.dialog.RefundCoinDialog;
import com.tallanor.cpt_dialog.dialog.ShippingDialog;
import com.tallanor.cpt_dialog.dialog.WmAgeProvingDialog;
import com.tallanor.cpt_dialog.dialog.WmProductDialog;
import com.tallanor.cpt_dialog.facePayUtils.faceBean.GoodsCarBean;
import com.tallanor.cpt_dialog.facePayUtils.offlineWxface.WXFaceOffLineHttpRequest;
import com.tallanor.cpt_dialog.facePayUtils.utils.AuthUtils;
import com.tallanor.cpt_dialog.facePayView.BaseDialog;
import com.tallanor.cpt_dialog.facePayView.DialogFaceResult;
import com.tallanor.cpt_dialog.facePayView.DialogPayAliFace;
import com.tallanor.cpt_dialog.utils.CommualCarData;
import com.tallanor.cpt_dialog.utils.SendMsgUtils;
import com.tallanor.cpt_dialog.utils.SkinUtils;
import com.tallanor.cpt_dialog.utils.TcnAppToVendID;
import com.tallanor.cpt_dialog.utils.TcnShareData;
import com.tallanor.cpt_dialog.utils.TcnUtility;
import com.tallanor.cpt_dialog.utils.TcnVendIF;
import com.tallanor.cpt_dialog.utils.Utils;
import com.tallanor.cpt_dialog.video.VideoControl;
import com.tallanor.cpt_dialog.view.TcnUtilityUI;
import com.tallanor.cpt_dialog.viewModel.GlobalViewModel;
import com.tallanor.romate.Coil_info;
import com.tallanor.romate.LiveDataObserver;
import com.tallanor.romate.TcnDataListener;
import com.tallanor.romate.UIGoodsInfo;
import com.tallanor.romate.VendEventInfo;
import com.tallanor.romate.log.TcnLog;
import com.ys.view.signal.SignalView;
import com.ys.view.widget.MultiClickListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Subclasses supply the layout, view ids, slot-list handling and event routing; onCreate,
 * initBaseView and onResume call the id getters to find the shared widgets.
 */
public abstract class BaseSlotActivity extends BaseConfigActivity {

    public static final String TAG = "BaseSlotActivity";

    /**
     * The id getters name views inside getLayoutId's layout; findViewById gives null for an id not
     * in it, and onCreate, initBaseView and the event cases test the header views for null before
     * use.
     */
    protected abstract int getGSYVideoId();

    protected abstract int getImageViewPlayerId();

    protected abstract int getSignalId();

    protected abstract int getTemperatureId();

    protected abstract int getMachineId();

    protected abstract int getTimeId();

    protected abstract int getHelpId();

    protected abstract int getImageRightId();

    protected abstract int getLayoutId();

    protected abstract int getKeyBoard();

    /**
     * Called from onCreate after initBaseView has bound the header views and keypad, but before
     * the right-hand advert, signal icon, guideline ratio and machine-id listener are set up.
     */
    protected abstract void initCreate();


    /**
     * Holds the payment dialog currently open, whatever its concrete type. Every path that opens a
     * new one first dismisses and nulls the old one, so at most one payment dialog is referenced;
     * several events and dismissAllDialog also close and null it.
     */
    public BaseDialog mDialogPay = null;
    public DialogHelp m_DialogHelp;
    /**
     * Result dialog for non-face payments, replaced on each ship result and closed by
     * dismissAllDialog.
     */
    public DialogResult m_DialogResult = null;
    public BigDecimal baseBalance = null;
    private BaseButtonView m_ButtonKeyboard;
    public ImageView m_ButtonHelp;
    /**
     * Set after the first onResume builds videoControl, so later resumes only resume playback and
     * do not build a second player.
     */
    boolean isInit;
    public BaseTextView m_main_temperature;
    public BaseTextView m_main_machine_id;
    public BaseTextView m_main_time;
    public String machine_id;
    public ImageView main_signal;
    /**
     * UI type read from TcnShareData at the start of initConfig, before the new config is applied;
     * initConfig compares the two to decide whether to rebuild the activity.
     */
    public int screenType = 0;
    private WmAgeProvingDialog mWmAgeProvingDialog = null;
    // True only while a slot whose age check has just passed is selected.
    private boolean ageProved;
    /**
     * Application-wide view model, fetched at the end of onCreate and used by the observer that
     * onResume sets up, which always runs after onCreate.
     */
    GlobalViewModel globalViewModel;
    private View rootView;
    /**
     * Optional view from the layout; when present it shows connection state from the observer in
     * onResume, and freshSignal then leaves the older main_signal icon untouched.
     */
    private SignalView signalView;
    private BaseTextView balance_hint_text;
    public CashCarBean cashCarBean;

    //视频播放控制
    public VideoControl videoControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SendMsgUtils.setGoodsCodeClose();
        SendMsgUtils.setFtpSkinAdr("skin");
        // Android only honours requestWindowFeature before content is set, so the title removal
        // and full-screen flag come before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //得到当前窗口
        final Window win = getWindow();
        win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        // Inflated with no parent and kept in rootView, then set as the whole content view.
        rootView = LayoutInflater.from(this).inflate(getLayoutId(), null);

        setContentView(rootView);

        // Binding the shared views before initCreate lets the subclass rely on the header fields
        // and keypad listeners being in place.
        initBaseView();

        main_advert_right = findViewById(getImageRightId());
        main_signal = findViewById(getSignalId());

        initCreate();

        /**
         * 右上角广告图设置
         */
        String rightPath = initRightImage();
        // Glide loads the right-hand advert only when that view exists and initRightImage found a
        // file; an empty path leaves the view as the layout defines it.
        if (main_advert_right != null && !TextUtils.isEmpty(rightPath)) {
            Glide.with(this).load(rightPath).into(main_advert_right);
        }

        if (main_signal != null) {
            // Full four-bar cellular icon as the starting state, until a signal event or the
            // replay in onResume calls freshSignal.
            main_signal.setImageResource(R.drawable.ic_qs_signal_full_4);
        }

        // With the red-packet option on, the guideline sits at 100% of the parent; otherwise at
        // 76.5%, leaving the rest of the width for the area past the guideline.
        if (guideline02 != null) {
            if (uiConfigBean.isHongBao()) {
                /**
                 * 打开红包功能，布局显示为 比例=1
                 */
                guideline02.setGuidelinePercent(1);
            } else {
                guideline02.setGuidelinePercent(0.765f);
            }
        }

        if (m_main_machine_id != null) {
            // MultiClickListener only fires onClickValid after its own multi-tap rule is met, so
            // one tap on the machine id does not open the back-office login.
            m_main_machine_id.setOnClickListener(new MultiClickListener() {
                @Override
                public void onClickValid(View v) {
                    SendMsgUtils.loginBackground();
                }
            });

        }

        globalViewModel = ((TcnApplication) getApplication()).getGlobalViewModel();

    }

    /**
     *  右图广告处理
     *
     * @return 第一张右图广告的路径，没有时为空字符串
     */


    private String initRightImage() {
        // Returns "" when there is no external storage root; otherwise it makes sure the
        // right-image folder exists, so an empty folder yields "" instead of an error.
        String strDir = Utils.getExternalStorageDirectory();
        if (strDir == null) {
            return "";
        }
        strDir = strDir + TcnUtility.m_strImageRightPath;
        FileUtils.createOrExistsDir(strDir);

        // Only the first path in the list is used; an empty or null list gives "".
        List<String> mAdImagePaths = TcnUtility.getVideoAndImagePathFromUDisk(strDir);
        if (mAdImagePaths == null || mAdImagePaths.size() == 0) {

            return "";
        }
        return mAdImagePaths.get(0);
    }


    private ImageView main_advert_right;

    public RefundCoinDialog mRefundCoinDialog;

    /**
     * Binds the header views and wires the help and keypad buttons; each listener is set only if
     * its view exists in the subclass layout.
     */
    private void initBaseView() {

        main_signal = findViewById(getSignalId());
        m_main_temperature = findViewById(getTemperatureId());
        m_main_machine_id = findViewById(getMachineId());
        m_main_time = findViewById(getTimeId());
        m_ButtonHelp = findViewById(getHelpId());
        guideline02 = findViewById(R.id.guideline02);
        if (m_ButtonHelp != null) {
            m_ButtonHelp.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The help dialog is built on first tap and reused; event 75 refreshes this
                    // same instance.
                    if (m_DialogHelp == null) {
                        m_DialogHelp = new DialogHelp(BaseSlotActivity.this);
                    }
                    m_DialogHelp.show();
                }
            });
        }

        m_ButtonKeyboard = findViewById(getKeyBoard());
        if (m_ButtonKeyboard != null) {
            m_ButtonKeyboard.setSkinText(R.string.ui_base_keyboard, "");
            m_ButtonKeyboard.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The keypad dialog is built once per activity, so the cash-payment flag is
                    // read only at that first build and a later pay-method update does not reach
                    // it.
                    if (m_DialogVerify == null) {
                        m_DialogVerify = new DialogVerify(BaseSlotActivity.this,
                                TcnShareData.getInstance().isCashPayOpen(),
                                false);
                        m_DialogVerify.setSelectGoodsListener(new DialogVerify.selectGoodsListener() {
                            @Override
                            public void selectGoodsListener(int code) {
                                // Linear search of the latest slot list; the loop does not stop
                                // early, so if two entries share an id the last one wins.
                                Coil_info selectCoilInfo = null;
                                if (coil_infoList != null) {
                                    for (Coil_info coil_info : coil_infoList) {
                                        if (coil_info.getCoil_id() == code) {
                                            selectCoilInfo = coil_info;
                                        }
                                    }
                                    Log.d("print", " list is null " + coil_infoList.size());
                                } else {
                                    Log.d("print", " list is null");
                                }
                                // For this board type a slot that requires an age check is
                                // selected only once the age dialog reports a passed check.
                                if (TcnShareData.getInstance().getMdbBoardType() == 0x0100) {
                                    if (selectCoilInfo == null) {
                                        TcnUtilityUI.getToast(BaseSlotActivity.this, BaseSlotActivity.this.getStrings(R.string.app_no_current_cargo_lane));
                                    } else {
                                        if (selectCoilInfo.getVerifyAge() > 0 && !ageProved) {
                                            if (mWmAgeProvingDialog != null) {
                                                mWmAgeProvingDialog.dismiss();
                                            }
                                            // An age dialog still open from an earlier selection
                                            // is closed before the new one replaces it.
                                            mWmAgeProvingDialog = new WmAgeProvingDialog(BaseSlotActivity.this, selectCoilInfo.getVerifyAge());
                                            mWmAgeProvingDialog.setCallback(new WmAgeProvingDialog.ProvingCallback() {
                                                @Override
                                                public void onCallback(Boolean state, String error) {
                                                    TcnUtilityUI.getToast(BaseSlotActivity.this, error);
                                                    mWmAgeProvingDialog.dismiss();
                                                    // On a passed check the callback re-enters
                                                    // selectGoodsListener with ageProved true, so that
                                                    // call skips the age step and selects the slot;
                                                    // resetting it afterwards makes the next selection
                                                    // ask again.
                                                    if (state) {
                                                        ageProved = true;
                                                        selectGoodsListener(code);
                                                        ageProved = false;
                                                    }
                                                }
                                            });
                                            mWmAgeProvingDialog.show();
                                            return;
                                        }
                                    }
                                }

                                if (selectCoilInfo != null) {
                                    // With the shopping cart on and goods codes hidden, the slot
                                    // goes to the cart; otherwise the slot is selected directly
                                    // and the "1"/"0" argument carries whether the serial port is
                                    // marked open.
                                    if (uiConfigBean.isGoodsCar() && (!uiConfigBean.isGoodsCodeShow())) {
                                        SendMsgUtils.carSelectSlotNo(selectCoilInfo.getCoil_id());
                                    } else {
                                        // The serial-port flag passed next is set to true by the
                                        // CONTROL_TO_VEND_COIL_GOODS reply in
                                        // setDefaultBaseListener, so the first direct selection
                                        // sends "0" and later ones send "1".
                                        AuthUtils.getSerialPort();
                                        if (TcnShareData.getInstance().isSerialPortOpen()) {
                                            SendMsgUtils.selectSlotNo(selectCoilInfo.getCoil_id(), "1");
                                        } else {
                                            SendMsgUtils.selectSlotNo(selectCoilInfo.getCoil_id(), "0");
                                        }
                                    }
                                } else {
                                    TcnUtilityUI.getToast(BaseSlotActivity.this, BaseSlotActivity.this.getStrings(R.string.app_no_current_cargo_lane));
                                }
                            }
                        });
                    }

                    m_DialogVerify.show();
                }
            });
        }
        signalView = findViewById(R.id.signalView);
    }

    private Guideline guideline02;


    /**
     * isFace is true when any of the three face modes is on (Alipay face, WeChat face, offline
     * WeChat face); it decides which payment dialog showCode and showCodeBySlot open.
     */
    private void initPay() {
        if (TcnShareData.getInstance().isAliFacePay() || TcnShareData.getInstance().isWXfacePay() || TcnShareData.getInstance().isWxFacePayOffLine()) {
            isFace = true;
        } else {
            isFace = false;
        }
    }

    public boolean isFace;


    @Override
    protected void onResume() {
        super.onResume();
        /** app主页面加入收集 */
        ManagerActivity.getInstance().addActivity(this);

        //初始化广告控制类
        if (!isInit) {
            // The advert interval is looked up in more_ad_show_time_list using the configured
            // index and parsed as an integer; the player gets the video view, the image view and
            // the advert folder.
            videoControl = new VideoControl(
                    findViewById(getGSYVideoId()),
                    findViewById(getImageViewPlayerId()),
                    Integer.valueOf(more_ad_show_time_list[adConfigBean.getShowIntervalAdTime()]),
                    TcnUtility.m_strAdvertPath);
            videoControl.initPlayVideo();
            isInit = true;
        }

        // From here on, vend events reach tcnDataListener and then the subclass's
        // postMsg2Activity; the listener is removed in onDestroy.
        com.tallanor.romate.TcnVendIF.getInstance().registerListener(tcnDataListener);
        if (videoControl != null) {
            videoControl.onVideoResume();
        }

        // signalVendInfo is static and keeps the last signal event, so a resumed or recreated
        // screen shows the last known network state at once instead of the default icon.
        if (signalVendInfo != null) {
            freshSignal(signalVendInfo);
        }


        // Each request is answered later through tcnDataListener or setDefaultBaseListener:
        // machine id, slot list, then balance, pay-method, face-pay and config events.
        LiveDataObserver.getInstance().getMachineID();
        LiveDataObserver.getInstance().querySlotInfo();
        SendMsgUtils.getBalance();
        SendMsgUtils.getCanGiveBalance();
        SendMsgUtils.getPayMethod();
        SendMsgUtils.getWxFaceBackInfo();
        SendMsgUtils.getConfigInfo();
        // The observer is bound to this activity's lifecycle and is removed when it is destroyed;
        // the one of the last resume goes first, so one observer is kept.
        globalViewModel.backgroundConnectionData.removeObservers(this);
        globalViewModel.backgroundConnectionData.observe(this, state -> {
            if (signalView != null) {
                signalView.setBackgroundConnected(state);
            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Adverts pause while the screen is hidden; onResume resumes them through videoControl.
        if (videoControl != null) {
            videoControl.adPause();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering matches the registration in onResume so the vending side no longer calls
        // back into a destroyed activity; GSY players are released after it.
        com.tallanor.romate.TcnVendIF.getInstance().unregisterListener(tcnDataListener);

        GSYVideoManager.releaseAllVideos();
    }

    /**
     * Bridges the vending service to this screen: generic events go to postMsg2Activity, while the
     * machine id, goods list and slot list are stored here directly.
     */
    TcnDataListener tcnDataListener = new TcnDataListener() {
        @Override
        public void VendEventInfo(VendEventInfo info) {
            postMsg2Activity(info);
        }

        @Override
        public void VendEventMachineId(String strMachineId) {
            // Without a machine-id view in the layout the id is neither shown nor stored in
            // TcnShareData or machine_id.
            if (m_main_machine_id == null) {
                return;
            }
            m_main_machine_id.setSkinText(R.string.app_machine_id_tip, strMachineId);
            TcnShareData.getInstance().setMachineID(strMachineId);
            machine_id = strMachineId;
        }

        @Override
        public void VendEventGoodsInfo(List<UIGoodsInfo> goodsInfo) {

            TcnVendIF.getInstance().setListGoods(goodsInfo);
        }

        @Override
        public void VendEvent(String vendEventBean) {

        }

        @Override
        public void VendEventCoilInfo(List<Coil_info> objectList) {
            // The subclass sees the new list first; coil_infoList is then refilled in place, not
            // replaced, so code holding that list object sees the new slots.
            initSlotData(objectList);

            //设置列表
            coil_infoList.clear();
            coil_infoList.addAll(objectList);
            TcnVendIF.getInstance().setListSlot(objectList);
        }

    };


    protected abstract void initSlotData(List<Coil_info> objectList);

    protected abstract void postMsg2Activity(VendEventInfo vendEventInfo);


    /**
     * Default handling for shared event ids; subclasses call it from postMsg2Activity for events
     * they do not handle. Ids not listed fall to default and are ignored.
     */
    protected void setDefaultBaseListener(VendEventInfo vendEventInfo) {

        switch (vendEventInfo.m_iEventID) {
            case 20: //无效货道
                TcnUtilityUI.getToast(getApplicationContext(), getStrings(R.string.ui_base_notify_invalid_slot), 35);
                dismissAllDialog();
                break;
            case 21: //售罄
                // A positive slot number is put into the sold-out message; zero or less gives the
                // message alone. Both paths close the payment and result dialogs.
                if (vendEventInfo.m_lParam1 > 0) {
                    TcnUtilityUI.getToast(getApplicationContext(), getStrings(R.string.app_base_solt_name) + vendEventInfo.m_lParam1 + getStrings(R.string.ui_base_notify_sold_out));
                } else {
                    TcnUtilityUI.getToast(getApplicationContext(), getStrings(R.string.ui_base_notify_sold_out));
                }

                dismissAllDialog();

                break;
            case 74: //网络信号刷新
                freshSignal(vendEventInfo);
                break;
            case 75:
                if (null != m_DialogHelp) {
                    m_DialogHelp.refresh();
                }
                break;
            case 158: //货道故障
                // Slot numbers under 1000 use the slot-fault text and 1000 or more the slot-error
                // text; m_lParam2 is appended as the code in both.
                if (vendEventInfo.m_lParam1 < 1000) {
                    TcnUtilityUI.getToast(this, getStrings(R.string.ui_base_notify_slot_fault) + vendEventInfo.m_lParam1 + " " + getStrings(R.string.ui_base_notify_slot_code) + vendEventInfo.m_lParam2);
                } else {
                    TcnUtilityUI.getToast(this, getStrings(R.string.ui_base_notify_slot_err) + vendEventInfo.m_lParam1 + " " + getStrings(R.string.ui_base_notify_slot_code) + vendEventInfo.m_lParam2);
                }
                break;
            case 159:
            case 270:
                TcnUtilityUI.getToast(this, getStrings(R.string.ui_base_tip_close_door));
                break;

            case 190: {
                String dispenseBack = vendEventInfo.m_lParam4;
                // In offline WeChat face mode, and for two fixed in-progress texts, no toast is
                // shown; any other non-empty text is toasted as given.
                if (TcnShareData.getInstance().isWxFacePayOffLine() && dispenseBack.equals("请刷卡或者扫码")) {
                    break;
                }
                if (!TextUtils.isEmpty(dispenseBack)) {
                    if (dispenseBack.equals("正在消费，请稍候！")) {
                        break;
                    } else if (dispenseBack.equals("正在出货中，请勿操作！")) {
                        break;
                    }
                    TcnUtilityUI.getToast(this, dispenseBack);
                }
            }
            break;

            case 191: { //温度显示
                // Splits at the first full-width colon, or else at the first ASCII colon, and
                // shows what follows it; both colons are one char, so label length + 1 skips it.
                // Example: "Temp:5C" gives label "Temp" and shows "5C". Text without a colon is
                // not shown.
                if (!TextUtils.isEmpty(vendEventInfo.m_lParam4)) {
                    int index = vendEventInfo.m_lParam4.indexOf("：");
                    String label = index >= 0 ? vendEventInfo.m_lParam4.substring(0, index) : "";
                    if (TextUtils.isEmpty(label)) {
                        int asciiIndex = vendEventInfo.m_lParam4.indexOf(":");
                        label = asciiIndex >= 0 ? vendEventInfo.m_lParam4.substring(0, asciiIndex) : "";
                    }
                    if (!TextUtils.isEmpty(label)) {
                        String status = vendEventInfo.m_lParam4.substring(label.length() + 1, vendEventInfo.m_lParam4.length());
                        if (m_main_temperature != null) {
                            m_main_temperature.setText(status);
                        }
                        break;
                    }
                }
            }
            break;

            case 315: {
                // One refund dialog is reused for both events; type 1 is set for event 315, while
                // 316 also passes four parameters and sets type 2, and it is shown only if not
                // already showing.
                if (mRefundCoinDialog == null) {
                    mRefundCoinDialog = new RefundCoinDialog(this);
                }
                mRefundCoinDialog.setType(1);
                if (mRefundCoinDialog != null && !mRefundCoinDialog.isShowing()) {
                    mRefundCoinDialog.show();
                }
            }
            break;

            case 316: {
                if (mRefundCoinDialog == null) {
                    mRefundCoinDialog = new RefundCoinDialog(this);
                }
                mRefundCoinDialog.setParameter(vendEventInfo.m_lParam1, vendEventInfo.m_lParam6,
                        vendEventInfo.m_lParam5, vendEventInfo.m_lParam7);
                mRefundCoinDialog.setType(2);
                if (mRefundCoinDialog != null && !mRefundCoinDialog.isShowing()) {
                    mRefundCoinDialog.show();
                }
            }
            break;

            case TcnAppToVendID.CONTROL_TO_VENDING_FACE_ERROR: {
                TcnUtilityUI.getToastAndShow(this, vendEventInfo.m_lParam4, Toast.LENGTH_LONG);
                // The error text is always shown; only m_lParam1 of -100 also closes the payment
                // dialog.
                if (vendEventInfo.m_lParam1 == -100) {
                    if (mDialogPay != null) {
                        mDialogPay.dismiss();
                        mDialogPay = null;
                    }
                }
            }
            break;

            case 2001: {
                // Stores the camera serial and business order number and sets the forced-face flag
                // when m_lParam4 is "1"; showCodeBySlot refuses forced WeChat face payment until
                // both values are non-empty.
                TcnShareData.getInstance().setCameraSN(vendEventInfo.m_lParam5);
                TcnShareData.getInstance().setBusinessOrderNumber(vendEventInfo.m_lParam6);

                if (vendEventInfo.m_lParam4.equals("1")) {
                    TcnShareData.getInstance().setWxFaceForce(true);
                } else {
                    TcnShareData.getInstance().setWxFaceForce(false);
                }
            }
            break;

            case 15: {
                showShippingDialog();
            }
            break;

            case 16:

                // Ship success (16) and failure (17) are reported to the face-pay backend in use:
                // WeChat face modes through WXFaceOffLineHttpRequest, Alipay face through
                // facePayFail with "1" for success and "2" for failure.
                if (TcnShareData.getInstance().isWXfacePay() || TcnShareData.getInstance().isWxFacePayOffLine()) {
                    //微信离线刷脸交易回调
                    WXFaceOffLineHttpRequest.getInstall().exeResult(true, vendEventInfo.GetlParam1(),
                            vendEventInfo.GetlParam5(), vendEventInfo.GetlParam7());
                } else if (TcnShareData.getInstance().isAliFacePay()) {
                    SendMsgUtils.facePayFail("1", String.valueOf(vendEventInfo.m_lParam1),
                            vendEventInfo.m_lParam5, vendEventInfo.m_lParam7);
                }

                TcnUtilityUI.getToast(this, "出货成功！");
                break;

            case 17:

                if (TcnShareData.getInstance().isWXfacePay() || TcnShareData.getInstance().isWxFacePayOffLine()) {

                    WXFaceOffLineHttpRequest.getInstall().exeResult(false, vendEventInfo.GetlParam1(),
                            vendEventInfo.GetlParam5(), vendEventInfo.GetlParam7());

                } else if (TcnShareData.getInstance().isAliFacePay()) {
                    SendMsgUtils.facePayFail("2", String.valueOf(vendEventInfo.m_lParam1),
                            vendEventInfo.m_lParam5, vendEventInfo.m_lParam7);
                }

                TcnUtilityUI.getToast(this, "出货失败！");


                break;

            case 18:
                TcnUtilityUI.getToast(this, getStrings(R.string.ui_base_notify_slot_fault) + vendEventInfo.m_lParam1
                        + getStrings(R.string.ui_base_notify_slot_code) + vendEventInfo.m_lParam4);
                break;

            case 51: {
                TcnUtilityUI.getToastAndShow(this, SkinUtils.getSkinString(R.string.ui_base_fault) + "："
                        + vendEventInfo.m_lParam2, Toast.LENGTH_LONG);
                if (mDialogPay != null) {
                    mDialogPay.dismiss();
                    mDialogPay = null;
                }
            }
            break;

            case 77: { //时间显示
                if (m_main_time != null) {
                    m_main_time.setText(vendEventInfo.m_lParam4);
                }
                AuthUtils.getV4AuthInfo();
            }
            break;

            case 198: {
                // Only 0 or 1 change the stored WeChat face flag, and only when a WeChat face mode
                // is on; other values are ignored.
                if (TcnShareData.getInstance().isWXfacePay() || TcnShareData.getInstance().isWxFacePayOffLine()) {
                    if (vendEventInfo.m_lParam1 == 0) {
                        TcnShareData.getInstance().setWxFacePayInfo(false);
                    } else if (vendEventInfo.m_lParam1 == 1) {
                        TcnShareData.getInstance().setWxFacePayInfo(true);
                    }
                }

            }
            break;

            case 280:
                TcnUtilityUI.getToast(this, vendEventInfo.m_lParam4);
                break;

            case 451:
                TcnUtilityUI.getToast(this, vendEventInfo.m_lParam4);
                break;

            case 455: { //加入购物车

                Coil_info foundCoilInfo = null;
                int slotNo = vendEventInfo.m_lParam1;
                int resultType = vendEventInfo.m_lParam2;
                String orderNum = vendEventInfo.m_lParam4;

                // Only a result type of 0 adds to the cart; the slot is looked up in coil_infoList
                // as in the keypad path, and a missing slot gives the not-found toast instead of
                // addCars.
                if (resultType == 0) {
                    if (coil_infoList != null) {
                        for (Coil_info coil_info : coil_infoList) {
                            if (coil_info.getCoil_id() == slotNo) {
                                foundCoilInfo = coil_info;
                            }
                        }
                    }
                    if (foundCoilInfo == null) {
                        TcnUtilityUI.getToast(this, SkinUtils.getSkinString(R.string.app_no_current_cargo_lane));
                    } else {
                        Log.d("print", "添加购物车成功 --->" + foundCoilInfo.toString());
                        addCars(foundCoilInfo);
                        break;
                    }
                }
            }
            break;

            case 1716: {
                if (!TcnShareData.getInstance().isWxFacePayOffLine()) {
                    if (mDialogPay != null) {
                        mDialogPay.dismiss();
                        mDialogPay = null;
                    }
                }

                TcnUtilityUI.getToast(this, vendEventInfo.m_lParam4);
            }
            break;

            case TcnAppToVendID.VENDING_APP_GET_PAY_METHOD: { //支付方式配置
                // m_lParam4 is a JSON object of booleans keyed by method name; after storing them,
                // initPay recomputes isFace so the next selection opens the matching dialog.
                HashMap<String, Boolean> map = GsonUtils.fromJson(vendEventInfo.m_lParam4, new TypeToken<HashMap<String, Boolean>>() {
                }.getType());
                TcnShareData.getInstance().setWXfacePay(map.get("wxface"));
                TcnShareData.getInstance().setAliFacePay(map.get("aliface"));
                TcnShareData.getInstance().setCashPayOpen(map.get("cash"));
                TcnShareData.getInstance().setWxFacePayOffLine(map.get("WxFacePayOff"));
                TcnShareData.getInstance().setICCardPayOpen(map.get("ICCard"));
                initPay();
            }
            break;

            case TcnAppToVendID.CONTROL_TO_VEND_COIL_GOODS: { //按货道选货后返回
                // The first goods reply marks the serial port open and saves the current time
                // under "SERIAL_PORT_OPEN"; later keypad selections then pass "1".
                if (!TcnShareData.getInstance().isSerialPortOpen()) {
                    SPUtils.getInstance().put("SERIAL_PORT_OPEN", System.currentTimeMillis());
                    TcnShareData.getInstance().setSerialPortOpen(true);
                }
                String slotJson = vendEventInfo.m_lParam4;
                TcnLog.LoggerInfo(TAG, "按货道选货后返回 = " + slotJson);
                showCodeBySlot(GsonUtils.fromJson(slotJson, Coil_info.class));
            }
            break;

            case TcnAppToVendID.CONTROL_TO_VEND_CONFIG:
                // configBean is replaced by the parsed config, and initConfig may rebuild the
                // activity if the screen type changed.
                configBean = GsonUtils.fromJson(vendEventInfo.m_lParam4, ConfigBean.class);
                initConfig(configBean);

                TcnLog.LoggerInfo(TAG, "获取配置数据 --->" + configBean.toString());
                break;

            case 461: {
                TcnUtilityUI.getToastAndShow(this, getStrings(R.string.ui_base_card_consuming), Toast.LENGTH_LONG);
                break;
            }

            case 462: {
                TcnUtilityUI.getToastAndShow(this, vendEventInfo.m_lParam4, Toast.LENGTH_LONG);
                break;
            }

            case 463://获取卡余额
            {
                // Mode 0 shows only the card balance; mode 1 expects "price,balance", e.g.
                // "2.50,10.00" gives price "2.50" and balance "10.00", split at the first comma.
                if (vendEventInfo.m_lParam1 == 0) { //只有卡余额
                    TcnUtilityUI.getToastAndShow(this, getStrings(R.string.the_remaining_amount_in_the_card) + vendEventInfo.m_lParam4, Toast.LENGTH_LONG);
                } else if (vendEventInfo.m_lParam1 == 1) { //当前消费余额金额
                    String responseStr = vendEventInfo.m_lParam4;
                    String partPrice = responseStr.substring(0, responseStr.indexOf(","));
                    String cardBalance = responseStr.substring(responseStr.indexOf(",") + 1);
                    TcnUtilityUI.getToastAndShow(this, getStrings(R.string.current_consumption) + partPrice + "\n"
                            + getStrings(R.string.the_remaining_amount_in_the_card) + cardBalance + "\n"
                            + getStrings(R.string.consumption_please_wait), Toast.LENGTH_LONG);
                }
                break;
            }

            case 464: {
                TcnUtilityUI.getToastAndShow(this, vendEventInfo.m_lParam4, Toast.LENGTH_LONG);
                break;
            }

            case 465: {
                TcnUtilityUI.getToastAndShow(this, vendEventInfo.m_lParam4, Toast.LENGTH_LONG);
                break;
            }

            default:
                break;
        }
    }

    //设置当前界面类型
    private void initConfig(ConfigBean configBean) {
        // Maps screen size and orientation to a UI type: first size and first orientation give 0,
        // first size with another orientation 2, another size with the first orientation 1, and
        // any other pair 3.
        screenType = TcnShareData.getInstance().getUIType();

        if (configBean.getScreenInch().equals(TcnUtility.SCREEN_INCH[0])) {
            if (configBean.getScreenOrientation().equals(TcnUtility.SCREEN_ORIENTATION[0])) {
                TcnShareData.getInstance().setUIType(0);
            } else {
                TcnShareData.getInstance().setUIType(2);
            }

        } else {
            if (configBean.getScreenOrientation().equals(TcnUtility.SCREEN_ORIENTATION[0])) {
                TcnShareData.getInstance().setUIType(1);
            } else {
                TcnShareData.getInstance().setUIType(3);
            }
        }
        // Recreate only when the type really changed, so a repeated config event does not reload
        // the screen; recreate does not stop this method, so the password below is still saved.
        if (screenType != TcnShareData.getInstance().getUIType()) {
            recreate();
        }
        TcnShareData.getInstance().setPassWord(configBean.getPwd());

        TcnLog.LoggerInfo("BaseSlotActivity", "uiType = " + screenType);
    }

    /**
     * 信号图标内容
     */
    public static VendEventInfo signalVendInfo;
    /**
     * Slot being bought, shared by every instance; showCodeBySlot sets it and showCode, the
     * shipping dialog and the result dialog read it, so showCode needs it set first.
     */
    public static Coil_info AppCoil_info;


    public static boolean isWmCar;

    /**
     * 信号图标刷新显示
     */
    protected void freshSignal(VendEventInfo vendEventInfo) {
        /**
         备注请注意 ：这里 主事件是 刷新网络图标 和电信状态
         */
        Log.e("print", "信号刷新 ===");
        // The background-connected value is posted on every signal event even when the icon below
        // is skipped; it is true only when m_lParam3 is 0.
        signalVendInfo = vendEventInfo;
        ((TcnApplication) getApplication()).getGlobalViewModel().backgroundConnectionData
                .postValue(vendEventInfo.m_lParam3 == 0);
        if (signalView != null) {
            return;
        }
        // m_lParam1 chooses the icon family and m_lParam2 the level 1 to 4, with any other level
        // giving the zero-bar icon; a non-zero m_lParam3 chooses the "_b" variant. Example: 1, 3,
        // 0 gives ic_qs_wifi_full_3.
        if (1 == vendEventInfo.m_lParam1) { // WIFI
            if (vendEventInfo.m_lParam2 == 1) {
                if (vendEventInfo.m_lParam3 == 0) {
                    main_signal.setImageResource(R.drawable.ic_qs_wifi_full_1);
                } else {
                    main_signal.setImageResource(R.drawable.ic_qs_wifi_full_1_b);
                }

            } else if (vendEventInfo.m_lParam2 == 2) {
                if (vendEventInfo.m_lParam3 == 0) {
                    if (main_signal != null) {
                        main_signal.setImageResource(R.drawable.ic_qs_wifi_full_2);
                    }
                } else {
                    main_signal.setImageResource(R.drawable.ic_qs_wifi_full_2_b);
                }
            } else if (vendEventInfo.m_lParam2 == 3) {
                if (vendEventInfo.m_lParam3 == 0) {
                    main_signal.setImageResource(R.drawable.ic_qs_wifi_full_3);
                } else {
                    main_signal.setImageResource(R.drawable.ic_qs_wifi_full_3_b);
                }
            } else if (vendEventInfo.m_lParam2 == 4) {
                if (vendEventInfo.m_lParam3 == 0) {
                    main_signal.setImageResource(R.drawable.ic_qs_wifi_full_4);
                } else {
                    main_signal.setImageResource(R.drawable.ic_qs_wifi_full_4_b);
                }
            } else {
                if (vendEventInfo.m_lParam3 == 0) {
                    main_signal.setImageResource(R.drawable.ic_qs_wifi_0);
                } else {
                    main_signal.setImageResource(R.drawable.ic_qs_wifi_0_b);
                }
            }

        } else if (9 == vendEventInfo.m_lParam1) { // 以太网
            if (vendEventInfo.m_lParam3 == 0) {
                main_signal.setImageResource(R.drawable.ic_settings_ethernet);
            } else {
                main_signal.setImageResource(R.drawable.ic_settings_ethernet_b);
            }
        } else if (0 == vendEventInfo.m_lParam1) { // 信号显示
            if (vendEventInfo.m_lParam2 == 1) {
                if (vendEventInfo.m_lParam3 == 0) {
                    main_signal.setImageResource(R.drawable.ic_qs_signal_full_1);
                } else {
                    main_signal.setImageResource(R.drawable.ic_qs_signal_full_1_b);
                }
            } else if (vendEventInfo.m_lParam2 == 2) {
                if (vendEventInfo.m_lParam3 == 0) {
                    main_signal.setImageResource(R.drawable.ic_qs_signal_full_2);
                } else {
                    main_signal.setImageResource(R.drawable.ic_qs_signal_full_2_b);
                }
            } else if (vendEventInfo.m_lParam2 == 3) {
                if (vendEventInfo.m_lParam3 == 0) {
                    main_signal.setImageResource(R.drawable.ic_qs_signal_full_3);
                } else {
                    main_signal.setImageResource(R.drawable.ic_qs_signal_full_3_b);
                }
            } else if (vendEventInfo.m_lParam2 == 4) {
                if (vendEventInfo.m_lParam3 == 0) {
                    main_signal.setImageResource(R.drawable.ic_qs_signal_full_4);
                } else {
                    main_signal.setImageResource(R.drawable.ic_qs_signal_full_4_b);
                }


            } else {
                if (vendEventInfo.m_lParam3 == 0) {
                    main_signal.setImageResource(R.drawable.ic_qs_signal_full_0);
                } else {
                    main_signal.setImageResource(R.drawable.ic_qs_signal_full_0_b);
                }
            }
        }
    }


    public void showCode() {
        // Opens payment for AppCoil_info with no stock check, unlike showCodeBySlot; AppCoil_info
        // must already be set because it is logged before anything else.
        TcnLog.LoggerInfo(TAG, "--->选货111" + AppCoil_info.toString());

        // A fast repeat tap is dropped before any dialog work.
        if (TcnUtility.isFastClick()) {
            return;
        }
        // The old dialog is nulled here, so the null checks below always create a fresh dialog.
        if (mDialogPay != null) {
            mDialogPay.dismiss();
            mDialogPay = null;
        }
        // Non-face setups get DialogPay; face setups get DialogPayAliFace, whose flag is the
        // WeChat face setting when Alipay face is on and the offline WeChat setting otherwise.
        // Adverts pause while paying.
        if (!isFace) {
            if (mDialogPay == null) {
                mDialogPay = new DialogPay(this, AppCoil_info);
                mDialogPay.show();
            }
            if (videoControl != null) {
                videoControl.adPause();
            }
        } else {
            if (TcnShareData.getInstance().isAliFacePay()) {
                if (mDialogPay == null) {
                    mDialogPay = new DialogPayAliFace(this, AppCoil_info, TcnShareData.getInstance().isWXfacePay(), configBean.getPayTime());
                    mDialogPay.show();
                }
                if (videoControl != null) {
                    videoControl.adPause();
                }
            } else {
                if (mDialogPay == null) {
                    mDialogPay = new DialogPayAliFace(this, AppCoil_info, TcnShareData.getInstance().isWxFacePayOffLine(), configBean.getPayTime());
                    mDialogPay.show();
                }
                if (videoControl != null) {
                    videoControl.adPause();
                }
            }

        }
        // Whatever dialog was opened, closing it resumes the adverts.
        if (mDialogPay != null) {
            mDialogPay.setOnDismissListener(dialog -> {
                if (videoControl != null) {
                    videoControl.adPlay();
                }
            });

        }
    }

    /**
     * Latest slot list from VendEventCoilInfo; the keypad and cart lookups search it, and it stays
     * empty until the first slot reply.
     */
    public List<Coil_info> coil_infoList = new ArrayList<>();

    /**
     * Expands a snapshot of the cart: in face mode each entry adds its slot once per unit to
     * coil_infos and its price to the running total. Example: two units at "1.50" add the slot
     * twice and 3.00 to the total.
     */
    public void showCarCode() {

        TcnLog.LoggerInfo(TAG, "购物车选货" + CommualCarData.getInstall().getNum());
        if (TcnUtility.isFastClick()) {
            return;
        }
        List<Coil_info> coil_infos = new ArrayList<>();
        // The cart snapshot is kept in the list field, replacing whatever it held before.
        list = CommualCarData.getInstall().getListShop();

        if (isFace) {
            BigDecimal bigDecimal = new BigDecimal(0);
            String coilIds="";
            for (GoodsCarBean carBean : list) {
                if (carBean.getNum() > 1) {
                    for (int i = 0; i < carBean.getNum(); i++) {
                        coil_infos.add(carBean.getCoil_info());
                        coilIds+=carBean.getCoil_info().getCoil_id()+" ";
                        bigDecimal = bigDecimal.add(new BigDecimal(carBean.getCoil_info().getPar_price()));
                    }
                } else {
                    coilIds+=carBean.getCoil_info().getCoil_id()+" ";
                    coil_infos.add(carBean.getCoil_info());
                    bigDecimal = bigDecimal.add(new BigDecimal(carBean.getCoil_info().getPar_price()));
                }
            }
        }
    }

    public void showCodeBySlot(Coil_info coil_info) {
        AppCoil_info = coil_info;
        // Stored before the checks, so a rejected slot still becomes AppCoil_info. A slot is
        // rejected when its id is 0 or less, its work status is non-zero, its stock is 0 or less,
        // or its slot status is 200 or more.
        TcnLog.LoggerInfo(TAG, "选货333--->" + coil_info.toString());
        //判断商品数量库存
        if (coil_info.getCoil_id() <= 0 || coil_info.getWork_status() != 0
                || coil_info.getExtant_quantity() <= 0 || coil_info.getSlotStatus() >= 200) {
            TcnUtilityUI.getToast(this, getStrings(R.string.pay_tips));
            return;
        }

        if (mDialogPay != null) {
            mDialogPay.dismiss();
            mDialogPay = null;
        }
        if (!isFace) {
            if (mDialogPay == null) {
                mDialogPay = new DialogPay(this, AppCoil_info);
                mDialogPay.show();
            }
            if (videoControl != null) {
                videoControl.adPause();
            }
        } else {
            // Dialog choice as in showCode, except that forced WeChat face mode returns early with
            // a toast when the camera serial or business order number is missing.
            if (TcnShareData.getInstance().isAliFacePay()) {
                if (mDialogPay == null) {
                    mDialogPay = new DialogPayAliFace(this, AppCoil_info, TcnShareData.getInstance().isWXfacePay(), configBean.getPayTime());
                    mDialogPay.show();
                }
                if (videoControl != null) {
                    videoControl.adPause();
                }
            } else {
                try {
                    // An exception in the WeChat branch is only printed, so the adverts may stay
                    // playing and no dialog may open.
                    if (TcnShareData.getInstance().getWxWxFaceForce()) {
                        if (TextUtils.isEmpty(TcnShareData.getInstance().getCameraSN()) ||
                                TextUtils.isEmpty(TcnShareData.getInstance().getBusinessOrderNumber())) {
                            TcnUtilityUI.getToast(this, "请先提交微信刷脸设备相关参数");
                            return;
                        }
                    }

                    TcnLog.LoggerInfo(TAG, "选货微信刷脸--->");
                    if (mDialogPay == null) {
                        mDialogPay = new DialogPayAliFace(this, AppCoil_info, TcnShareData.getInstance().isWxFacePayOffLine(), configBean.getPayTime());
                        mDialogPay.show();
                    }
                    TcnLog.LoggerInfo(TAG, "选货微信刷脸44444--->");
                    if (videoControl != null) {
                        videoControl.adPause();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        // Adverts resume when the payment dialog closes, whether by success, cancel or another
        // path.
        if (mDialogPay != null) {
            mDialogPay.setOnDismissListener(dialog -> {
                if (videoControl != null) {
                    videoControl.adPlay();
                }
            });

        }
    }

    public ShippingDialog shippingDialog;
    /**
     * 验证
     */
    private DialogVerify m_DialogVerify;
    private DialogFaceResult mDialogFaceResult;

    /**
     * Closes the payment, result and shipping dialogs, reports success to the face-pay backend in
     * use, then shows one success dialog: DialogFaceResult for face modes, DialogResult with
     * AppCoil_info otherwise.
     */
    protected void shipSuccessTips(VendEventInfo vendEventInfo) {

        dismissAllDialog();
        if (shippingDialog != null && shippingDialog.isShowing()) {
            shippingDialog.cancel();
            shippingDialog.dismiss();
            mDialogFaceResult = null;
        }

        // The WeChat path reports through exeResult(true, …) and shows DialogFaceResult with true,
        // true; the Alipay path sends facePayFail "1" and uses false, true. The second flag marks
        // success.
        if (TcnShareData.getInstance().isWXfacePay() || TcnShareData.getInstance().isWxFacePayOffLine()) {
            if (mDialogFaceResult != null) {
                mDialogFaceResult.dismiss();
                mDialogFaceResult = null;
            }

            WXFaceOffLineHttpRequest.getInstall().exeResult(true, vendEventInfo.GetlParam1(),
                    vendEventInfo.GetlParam5(), vendEventInfo.GetlParam7());

            mDialogFaceResult = new DialogFaceResult(this, true, true, machine_id);
            mDialogFaceResult.show();
        } else if (TcnShareData.getInstance().isAliFacePay()) {
            if (mDialogFaceResult != null) {
                mDialogFaceResult.dismiss();
                mDialogFaceResult = null;
            }
            SendMsgUtils.facePayFail("1", String.valueOf(vendEventInfo.m_lParam1),
                    vendEventInfo.m_lParam5, vendEventInfo.m_lParam7);
            mDialogFaceResult = new DialogFaceResult(this, false, true, machine_id);
            mDialogFaceResult.show();
        } else {
            if (m_DialogResult != null) {
                m_DialogResult.dismiss();
                mDialogFaceResult = null;
            }
            m_DialogResult = new DialogResult(this, true, AppCoil_info);
            m_DialogResult.show();
        }


    }


    /**
     * Same flow as shipSuccessTips with failure values: exeResult(false, …), facePayFail "2", and
     * result dialogs built with success set to false.
     */
    protected void shipFail(VendEventInfo vendEventInfo) {
        dismissAllDialog();

        if (shippingDialog != null && shippingDialog.isShowing()) {
            shippingDialog.cancel();
            shippingDialog.dismiss();
        }
        if (TcnShareData.getInstance().isWXfacePay() || TcnShareData.getInstance().isWxFacePayOffLine()) {

            if (mDialogFaceResult != null) {
                mDialogFaceResult.dismiss();
            }

            WXFaceOffLineHttpRequest.getInstall().exeResult(false, vendEventInfo.GetlParam1(),
                    vendEventInfo.GetlParam5(), vendEventInfo.GetlParam7());

            mDialogFaceResult = new DialogFaceResult(this, true, false, machine_id);
            mDialogFaceResult.show();
        } else if (TcnShareData.getInstance().isAliFacePay()) {
            if (mDialogFaceResult != null) {
                mDialogFaceResult.dismiss();
            }
            SendMsgUtils.facePayFail("2", String.valueOf(vendEventInfo.m_lParam1),
                    vendEventInfo.m_lParam5, vendEventInfo.m_lParam7);
            mDialogFaceResult = new DialogFaceResult(this, false, false, machine_id);
            mDialogFaceResult.show();
        } else {
            if (m_DialogResult != null) {
                m_DialogResult.dismiss();
            }

            m_DialogResult = new DialogResult(this, false, AppCoil_info);
            m_DialogResult.show();
        }

    }

    /**
     * 正在出货中
     */
    protected void showShippingDialog() {
        // The payment dialog closes for good; if a shipping dialog is already showing it is kept,
        // so repeated shipping events do not stack dialogs.
        if (mDialogPay != null) {
            mDialogPay.dismiss();
            mDialogPay = null;
        }
        if (shippingDialog != null && shippingDialog.isShowing()) {
            return;
        }


        {
            // Type 1 with AppCoil_info, the slot picked in showCodeBySlot.
            shippingDialog = new ShippingDialog(this, 1, AppCoil_info);
            shippingDialog.show();
        }

    }

    /**
     * Does nothing once the activity is finishing; otherwise closes and nulls only the payment and
     * result dialogs, leaving the shipping, help and face-result dialogs open.
     */
    public void dismissAllDialog() {
        if (isFinishing()) {
            return;
        }
        if (mDialogPay != null) {
            mDialogPay.dismiss();
            mDialogPay = null;
        }

        if (m_DialogResult != null) {
            m_DialogResult.dismiss();
            m_DialogResult = null;
        }

    }

    public WmProductDialog wmProductDialog;


    /**
     * Snapshot of cart entries, refilled by showCarCode from CommualCarData.
     */
    List<GoodsCarBean> list = new ArrayList<>();

    /**
     * 微扫商品弹窗，全屏显示
     *
     * @param type
     * @param uuid
     * @param goodName
     */
    public void wmProduct(int type, String uuid, String goodName) {
        // Each call builds a new product dialog; its window fills the screen and dimAmount 0
        // leaves the screen behind it undimmed.
        wmProductDialog = new WmProductDialog(this, type, uuid, goodName);
        if (wmProductDialog != null) {
            Window dialogWindow = wmProductDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.dimAmount = 0.0f;
            dialogWindow.setAttributes(lp);
            wmProductDialog.show();
        }

    }


    /**
     * Hook for event 455 with the matched slot; empty here, so nothing is added unless a subclass
     * overrides it.
     */
    protected void addCars( Coil_info coil_info) {
    }


}
