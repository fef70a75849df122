/*
 * Base screen for vending-machine activities. It sets up a full-screen layout with status views
 * (machine id, temperature, clock, signal), help and keypad buttons, a side advert image and a
 * looping advert player, then registers a TcnDataListener on each resume to receive vending
 * events. Slot lists, goods lists and events go to subclass hooks; subclasses implement
 * postMsg2Activity and can delegate to setDefaultBaseListener, which updates status views, the
 * shared TcnShareData settings and the payment, shipping and result dialogs. A keypad goods code
 * is sent out through SendMsgUtils, and a CONTROL_TO_VEND_COIL_GOODS event carries the chosen slot
 * as JSON into showCodeBySlot, which opens a payment dialog. Shipping events then close it and
 * show shipping and result dialogs that read the static AppCoil_info.
 */
package com.tallanor.cpt_dialog.BaseView;

import android.content.DialogInterface;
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
import com.tallanor.cpt_dialog.bean.ConfigBean;
import com.tallanor.cpt_dialog.dialog.DialogHelp;
import com.tallanor.cpt_dialog.dialog.DialogVerify;
import com.tallanor.cpt_dialog.dialog.RefundCoinDialog;
import com.tallanor.cpt_dialog.dialog.goods.DialogPayAliFaceGoods;
import com.tallanor.cpt_dialog.dialog.goods.DialogPayGoods;
import com.tallanor.cpt_dialog.dialog.goods.DialogResultGoods;
import com.tallanor.cpt_dialog.dialog.goods.ShippingDialogGoods;
import com.tallanor.cpt_dialog.facePayUtils.offlineWxface.WXFaceOffLineHttpRequest;
import com.tallanor.cpt_dialog.facePayUtils.utils.AuthUtils;
import com.tallanor.cpt_dialog.facePayView.BaseDialog;
import com.tallanor.cpt_dialog.facePayView.DialogFaceResult;
import com.tallanor.cpt_dialog.facePayView.DialogPayAliFace;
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
import java.util.HashMap;
import java.util.List;

import skin.support.SkinCompatManager;

/**
 * Subclasses supply every layout and view id through the abstract getters, because onCreate
 * inflates and binds with them before initCreate runs.
 */
public abstract class BaseTypeActivity extends BaseConfigActivity {

    //选中的商品
    public static UIGoodsInfo AppCoil_info;
    /**
     * Last signal event seen by any instance; being static, it lets a newly resumed screen redraw
     * the signal before a fresh event arrives.
     */
    public static VendEventInfo signalVendInfo;
    public static final String TAG = "BaseTypeActivity";
    public String machine_id;
    public BaseTextView m_main_machine_id;
    public BaseTextView m_main_temperature;
    public BaseTextView m_main_time;
    public ImageView m_ButtonHelp;
    public DialogHelp m_DialogHelp;
    /**
     * Payment dialog currently owned by this screen; it is replaced on each selection, dismissed
     * by shipping, fault and sold-out events, and deInit is called on it in onDestroy.
     */
    public BaseDialog mDialogPay = null;
    public VideoControl videoControl;
    private BaseButtonView m_ButtonKeyboard;
    public RefundCoinDialog mRefundCoinDialog;
    private DialogVerify m_DialogVerify;
    private DialogResultGoods m_DialogResult = null;
    public BigDecimal baseBalance = null;
    /**
     * Holds the UI type read just before initConfig applies new config, so a change of type can be
     * detected and the activity recreated.
     */
    public int screenType = 0;
    private View rootView;
    public ImageView main_signal;
    /**
     * True when any face-pay mode (Alipay face, WeChat face or offline WeChat face) is enabled; it
     * picks the dialog kind in showCode and showCodeBySlot and is recomputed by initPay after each
     * pay-method event.
     */
    public boolean isFace;
    private DialogFaceResult mDialogFaceResult;
    private ImageView main_advert_right;
    private SignalView signalView;
    /**
     * Guards the one-time creation of videoControl in onResume, so later resumes only resume
     * playback.
     */
    boolean isInit;
    private Guideline guideline02;
    private ShippingDialogGoods shippingDialog;
    /**
     * Last slot list received from the vending side, stored by initSlotData.
     */
    public List<Coil_info> queryCoilInfoData;
    /**
     * Application-wide view model whose backgroundConnectionData LiveData carries the server
     * connection state from freshSignal to the signal view.
     */
    GlobalViewModel globalViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SendMsgUtils.setGoodsCodeOpen();
        SendMsgUtils.setFtpSkinAdr("skin");
        //隐藏状态栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The window feature and fullscreen flag are set before super.onCreate and setContentView,
        // because Android rejects a window feature requested after content is added.
        super.onCreate(savedInstanceState);

        // The subclass layout is inflated without a parent and kept as rootView.
        rootView = LayoutInflater.from(this).inflate(getLayoutId(), null);
        setContentView(rootView);
        // Base views are bound before initCreate, so subclass setup can already use them.
        initBaseView();
        main_advert_right = findViewById(getImageRightId());
        main_signal =  findViewById(getSignalId());
        initCreate();

        ManagerActivity.getInstance().addActivity(this);
        String rightImage = initRightImage();
        // The side image is loaded only when the layout has that view and a file was found;
        // otherwise the view keeps its layout content.
        if (main_advert_right != null && !TextUtils.isEmpty(rightImage)){
            Glide.with(BaseTypeActivity.this)
                    .load(rightImage)
                    .into(main_advert_right);
        }

        // Starts with the full 4G icon until freshSignal sets the real state.
        if(main_signal != null){
            main_signal.setImageResource(R.drawable.ic_qs_signal_full_4);
        }
        // With the red-packet option on, the guideline moves to 100% of the layout; otherwise it
        // sits at 76.5%.
        if(guideline02 != null){
            if(uiConfigBean.isHongBao()){
                guideline02.setGuidelinePercent(1f);
            }else{
                guideline02.setGuidelinePercent(0.765f);
            }
        }

        // Repeated taps on the machine id open the background login, through MultiClickListener.
        if (m_main_machine_id != null){
            m_main_machine_id.setOnClickListener(new MultiClickListener() {
                @Override
                public void onClickValid(View v) {
                    SendMsgUtils.loginBackground();
                }
            });
        }
        // The application is cast to TcnApplication to reach the shared view model, so this
        // activity must run under that application class.
        TcnApplication tcnApplication = (TcnApplication) getApplication();
        globalViewModel = tcnApplication.getGlobalViewModel();
    }

    /**
     * Returns the first file listed in the right-image folder on external storage, or "" when
     * storage is unavailable or the folder is empty; for example, with one file present, its full
     * path is returned.
     */
    private String initRightImage(){
        String sdcardPath = Utils.getExternalStorageDirectory();
        if (sdcardPath == null) {
            return "";
        }
        String rightImage = "";
        String strImagePath = TcnUtility.m_strImageRightPath;
        strImagePath = sdcardPath + strImagePath;
        // The folder is created when absent so the later listing has a directory to read.
        FileUtils.createOrExistsDir(strImagePath);

        List<String> filePathList = TcnUtility.getVideoAndImagePathFromUDisk(strImagePath);
        if (filePathList != null && filePathList.size() != 0){
            rightImage = filePathList.get(0);
        }
        return rightImage;
    }

    /**
     * Binds the status views by subclass ids, any of which may be absent; each later use checks
     * for null.
     */
    private void initBaseView() {
        main_signal =  findViewById(getSignalId());
        m_main_temperature =  findViewById(getTemperatureId());
        m_main_machine_id =  findViewById(getMachineId());
        m_main_time =  findViewById(getTimeId());
        m_ButtonHelp = findViewById(getHelpId());
        guideline02 = findViewById(R.id.guideline02);

        if (m_ButtonHelp != null) {
            m_ButtonHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The help dialog is created on first tap and reused afterwards, so event 75
                    // can refresh the same instance.
                    if (m_DialogHelp == null) {
                        m_DialogHelp = new DialogHelp(BaseTypeActivity.this);
                    }
                    m_DialogHelp.show();
                }
            });
        }

        m_ButtonKeyboard =  findViewById(getKeyBoard());
        if (m_ButtonKeyboard != null) {
            m_ButtonKeyboard.setSkinText(R.string.ui_base_keyboard, "");
            m_ButtonKeyboard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The verify dialog is built once with the cash-pay flag read at that moment;
                    // later changes to that flag don't reach an existing dialog.
                    if (m_DialogVerify == null) {
                        m_DialogVerify = new DialogVerify(BaseTypeActivity.this, TcnShareData.getInstance().isCashPayOpen(), false);
                        m_DialogVerify.setSelectGoodsListener(new DialogVerify.selectGoodsListener() {
                            @Override
                            public void selectGoodsListener(int goodsCode) {
                                // When goods codes are displayed, keypad selection must also be
                                // enabled or the user gets a toast; with codes hidden, the code is
                                // sent without that check. The second argument is "1" when the
                                // serial port flag is set and "0" otherwise.
                                if (uiConfigBean.isGoodsCodeShow()) {
                                    if (uiConfigBean.isCodeKeySelect()) {
                                        // AuthUtils.getSerialPort is called right before the
                                        // serial-port flag is read in each branch.
                                        AuthUtils.getSerialPort();
                                        if (TcnShareData.getInstance().isSerialPortOpen()) {
                                            SendMsgUtils.selectGoodsCodeSlot(String.valueOf(goodsCode), "1");
                                        } else {
                                            SendMsgUtils.selectGoodsCodeSlot(String.valueOf(goodsCode), "0");
                                        }
                                    } else {
                                        TcnUtilityUI.getToast(BaseTypeActivity.this, SkinUtils.getSkinString(R.string.dialog_base_goods_no_tips));
                                    }
                                } else {
                                    // Same send as above, used when goods codes are not displayed.
                                    AuthUtils.getSerialPort();
                                    if (TcnShareData.getInstance().isSerialPortOpen()){
                                        SendMsgUtils.selectGoodsCodeSlot(String.valueOf(goodsCode), "1");
                                    }else{
                                        SendMsgUtils.selectGoodsCodeSlot(String.valueOf(goodsCode), "0");
                                    }
                                }
                            }
                        });
                    }
                    m_DialogVerify.show();
                }
            });
        }
        // When the layout has a SignalView, freshSignal leaves the icon alone and the connection
        // state reaches this view through the LiveData observer set in onResume.
        signalView = findViewById(R.id.signalView);
    }


    /**
     * Receives data from the vending side while registered between onResume and onDestroy; slot
     * lists, events and goods lists go to initSlotData, postMsg2Activity and initTypeData.
     */
    TcnDataListener tcnDataListener = new TcnDataListener() {
        @Override
        public void VendEvent(String actionInfo) {

        }

        @Override
        public void VendEventCoilInfo(List<Coil_info> listSlot) {
            // The slot list is cached here and then handed to this module's TcnVendIF, which is a
            // separate class from com.tallanor.romate.TcnVendIF.
            initSlotData(listSlot);
            TcnVendIF.getInstance().setListSlot(listSlot);
        }

        @Override
        public void VendEventInfo(VendEventInfo vendEventInfo) {
            postMsg2Activity(vendEventInfo);
        }

        @Override
        public void VendEventMachineId(String machineId) {
            // Without a machine-id view, the id is neither shown nor stored in machine_id or
            // TcnShareData.
            if (m_main_machine_id == null){
                return;
            }
            m_main_machine_id.setSkinText(R.string.app_machine_id_tip, machineId);
            TcnShareData.getInstance().setMachineID(machineId);
            machine_id = machineId;
        }

        @Override
        public void VendEventGoodsInfo(List<UIGoodsInfo> goodsInfoList) {
            initTypeData(goodsInfoList);
        }
    };

    /**
     * 子类给各个模块赋值
     */
    protected abstract void postMsg2Activity(VendEventInfo vendEventInfo);


    /**
     * Subclasses fill their goods display from the list delivered through the listener.
     */
    protected abstract void initTypeData(List<UIGoodsInfo> goodsInfoList);

    /**
     * Subclass setup hook, called in onCreate after base views are bound and before the side image
     * and signal icon are set.
     */
    protected abstract void initCreate();


    @Override
    protected void onResume() {
        // The video player is created on the first resume rather than in onCreate; later resumes
        // reuse it.
        super.onResume();
        if (!isInit){
            // The advert interval is the entry of the inherited more_ad_show_time_list at the
            // index from adConfigBean, parsed to an Integer; for example, index 1 selects the
            // second entry.
            videoControl = new VideoControl(findViewById(getGSYVideoId()), findViewById(getImageViewPlayerId()), Integer.valueOf(more_ad_show_time_list[adConfigBean.getShowIntervalAdTime()]), TcnUtility.m_strAdvertPath);
            videoControl.initPlayVideo();
            isInit = true;
        }

        // Registration here pairs with unregisterListener in onDestroy.
        com.tallanor.romate.TcnVendIF.getInstance().registerListener(tcnDataListener);
        if (videoControl != null) {
            videoControl.onVideoResume();
        }
        // Replays the last known signal state so the icon is right before a new signal event
        // arrives.
        if (signalVendInfo != null){
            freshSignal(signalVendInfo);
        }

        //查询机器编号
        LiveDataObserver.getInstance().getMachineID();
        // These queries ask the vending side for machine id, slots, balances, pay methods, WeChat
        // face info and config; their answers come back as events handled by the listener and
        // setDefaultBaseListener.
        LiveDataObserver.getInstance().querySlotInfo();
        //查询当前余额
        SendMsgUtils.getBalance();
        // Balance that can be given back, after the plain balance query above.
        SendMsgUtils.getCanGiveBalance();
        SendMsgUtils.getPayMethod();
        SendMsgUtils.getWxFaceBackInfo();
        SendMsgUtils.getConfigInfo(); //查询配置

        // 监听通讯状态: the observer of the last resume goes first, so one observer is kept.
        globalViewModel.backgroundConnectionData.removeObservers(this);
        // Removing this activity's observers first keeps a single observer across repeated
        // resumes.
        globalViewModel.backgroundConnectionData.observe(this, isConnected -> {
            if(signalView != null){
                signalView.setBackgroundConnected(isConnected);
            }
        });
    }


    @Override
    protected void onPause() {
        // Adverts pause while the screen is not in front and resume through onVideoResume in
        // onResume.
        super.onPause();
        if (videoControl != null){
            videoControl.adPause();
        }
    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stops event delivery, releases every GSY video player and lets the payment dialog
        // release its resources.
        super.onDestroy();
        com.tallanor.romate.TcnVendIF.getInstance().unregisterListener(tcnDataListener);
        GSYVideoManager.releaseAllVideos();
        if (mDialogPay != null){
            mDialogPay.deInit();
        }
    }




    /**
     * isFace becomes true when any of the three face-pay flags is set in TcnShareData, and false
     * otherwise.
     */
    private void initPay() {
        if(TcnShareData.getInstance().isAliFacePay() || TcnShareData.getInstance().isWXfacePay() || TcnShareData.getInstance().isWxFacePayOffLine()){
            isFace = true;
        }else{
            isFace = false;
        }
    }

    private void getSkinApk(){
        String sdcardPath = Utils.getExternalStorageDirectory();
        if (sdcardPath == null) {
            return;
        }
        String strSkinPath = sdcardPath + "/TcnFolder/skins";
        FileUtils.createOrExistsDir(strSkinPath);

        List<String> filePathList = TcnUtility.getSkinPathFromUDisk(strSkinPath);
        if (filePathList.size() > 0){
            String skinPath = filePathList.get(0);
            String skinName = skinPath.substring(skinPath.lastIndexOf("/")+1);
            try {
                SkinCompatManager.getInstance().loadSkin(skinName, null, Integer.MAX_VALUE);
            }catch (Exception e){
                SkinCompatManager.getInstance().restoreDefaultTheme();
                e.printStackTrace();
            }
        }else{
            SkinCompatManager.getInstance().restoreDefaultTheme();
        }

        screenType = TcnShareData.getInstance().getUIType();


    }


    /**
     * Layout id inflated in onCreate; the following getters give the ids of the player, help
     * button, keyboard button, signal icon, temperature, machine id, clock and side image views.
     */
    protected abstract int getLayoutId();

    protected abstract int getGSYVideoId();

    protected abstract int getImageViewPlayerId();

    protected abstract int getHelpId();

    protected abstract int getKeyBoard();

    protected abstract int getSignalId();

    protected abstract int getTemperatureId();

    protected abstract int getMachineId();

    protected abstract int getTimeId();
    protected abstract int getImageRightId();

    /**
     * Default slot-list handling just keeps the reference; subclasses can override it.
     */
    protected void initSlotData(List<Coil_info> listSlot){
        queryCoilInfoData = listSlot;
    }


    /**
     * Shared handling for vending events keyed by m_iEventID; ids not listed are ignored. It runs
     * on whatever thread calls it and touches views and dialogs, so callers need to be on the UI
     * thread.
     */
    protected void setDefaultBaseListener(VendEventInfo vendEventInfo) {
        switch (vendEventInfo.m_iEventID) {
            case 74: // 刷新信号
                // Signal state: m_lParam1 gives the network type, m_lParam2 the bar count and
                // m_lParam3 the connection state.
                freshSignal(vendEventInfo);
                break;
            case 77: // 更新时间
                if (m_main_time != null){
                    // m_lParam4 carries the clock text; AuthUtils.getV4AuthInfo runs on every time
                    // update.
                    m_main_time.setText(vendEventInfo.m_lParam4);
                }
                AuthUtils.getV4AuthInfo();
                break;
            case 17: // 出货失败
                // Reports the failure to the matching face-pay channel, WeChat (online or offline)
                // first, then Alipay with code "2", before the toast.
                if (TcnShareData.getInstance().isWXfacePay() || TcnShareData.getInstance().isWxFacePayOffLine()) {
                    WXFaceOffLineHttpRequest.getInstall().exeResult(false, vendEventInfo.GetlParam1(), vendEventInfo.GetlParam5(), vendEventInfo.GetlParam7());
                } else if (TcnShareData.getInstance().isAliFacePay()) {
                    SendMsgUtils.facePayFail("2", String.valueOf(vendEventInfo.m_lParam1), vendEventInfo.m_lParam5, vendEventInfo.m_lParam7);
                }
                TcnUtilityUI.getToast(this, "出货失败！");
                break;
            case 16: // 出货成功
                // Reports the success the same way, with code "1" on the Alipay path.
                if (TcnShareData.getInstance().isWXfacePay() || TcnShareData.getInstance().isWxFacePayOffLine()) {
                    WXFaceOffLineHttpRequest.getInstall().exeResult(true, vendEventInfo.GetlParam1(), vendEventInfo.GetlParam5(), vendEventInfo.GetlParam7());
                } else if (TcnShareData.getInstance().isAliFacePay()) {
                    SendMsgUtils.facePayFail("1", String.valueOf(vendEventInfo.m_lParam1), vendEventInfo.m_lParam5, vendEventInfo.m_lParam7);
                }
                TcnUtilityUI.getToast(this, "出货成功！");
                break;
            case 15: // 出货中
                // Closes the payment dialog and shows the shipping dialog for AppCoil_info.
                showShippingDialog();
                break;
            case 18: // 货道故障
                TcnUtilityUI.getToast(this, getStrings(R.string.ui_base_notify_slot_fault) + vendEventInfo.m_lParam1 + getStrings(R.string.ui_base_notify_slot_code) + vendEventInfo.m_lParam4);
                break;
            case 190: // 提示信息
                // In offline WeChat face mode, the swipe-card prompt is dropped; two in-progress
                // notices are also dropped, and empty text shows nothing.
                if (TcnShareData.getInstance().isWxFacePayOffLine() && vendEventInfo.m_lParam4.equals("请刷手牌")) {
                    break;
                }
                if (!TextUtils.isEmpty(vendEventInfo.m_lParam4)) {
                    if (vendEventInfo.m_lParam4.equals("正在消费，请稍候！") || vendEventInfo.m_lParam4.equals("正在出货中，请勿操作！")) {
                        break;
                    }
                    TcnUtilityUI.getToast(this, vendEventInfo.m_lParam4);
                }
                break;
            case TcnAppToVendID.CONTROL_TO_VEND_COIL_GOODS: // 商品编码选货结果
                // Getting a selection reply is taken as proof the serial port works, so the flag
                // is set and the time of that moment is saved under SERIAL_PORT_OPEN.
                if (!TcnShareData.getInstance().isSerialPortOpen()){
                    SPUtils.getInstance().put("SERIAL_PORT_OPEN", System.currentTimeMillis());
                    TcnShareData.getInstance().setSerialPortOpen(true);
                }
                String goodsCodeInfo = vendEventInfo.m_lParam4;
                TcnLog.LoggerInfo(TAG, "商品编码选货后返回 = " + goodsCodeInfo);
                // m_lParam4 holds the chosen slot as Coil_info JSON.
                showCodeBySlot(GsonUtils.fromJson(goodsCodeInfo, Coil_info.class));
                break;
            case TcnAppToVendID.VENDING_APP_GET_PAY_METHOD: // 支付方式开关
                // m_lParam4 is a JSON map of flag names to Booleans; the keys read are wxface,
                // aliface, cash, WxFacePayOff and ICCard. isFace is then recomputed.
                HashMap result = GsonUtils.fromJson(vendEventInfo.m_lParam4, new TypeToken<HashMap<String, Boolean>>() {
                }.getType());
                TcnShareData.getInstance().setWXfacePay((Boolean) result.get("wxface"));
                TcnShareData.getInstance().setAliFacePay((Boolean) result.get("aliface"));
                TcnShareData.getInstance().setCashPayOpen((Boolean) result.get("cash"));
                TcnShareData.getInstance().setWxFacePayOffLine((Boolean) result.get("WxFacePayOff"));
                TcnShareData.getInstance().setICCardPayOpen((Boolean) result.get("ICCard"));
                initPay();
                break;
            case 198: // 微信刷脸参数
                if(TcnShareData.getInstance().isWXfacePay() || TcnShareData.getInstance().isWxFacePayOffLine()){
                    // Only values 0 and 1 change the WeChat face info flag, and only when a WeChat
                    // face mode is on.
                    if(vendEventInfo.m_lParam1 == 0){
                        TcnShareData.getInstance().setWxFacePayInfo(false);
                    }else if(vendEventInfo.m_lParam1 == 1){
                        TcnShareData.getInstance().setWxFacePayInfo(true);
                    }
                }
                break;
            case 1716: // 微信刷脸提示
                // Outside offline WeChat face mode, this notice also closes the payment dialog.
                if(!TcnShareData.getInstance().isWxFacePayOffLine()){
                    if(mDialogPay != null){
                        mDialogPay.dismiss();
                    }
                }
                TcnUtilityUI.getToast(this, vendEventInfo.m_lParam4);
                break;
            case 2001: // 微信刷脸设备参数
                // Stores the camera serial and business order number, and turns forced mode on
                // only when m_lParam4 is exactly "1"; showCodeBySlot refuses WeChat face payment
                // in forced mode while either value is empty.
                TcnShareData.getInstance().setCameraSN(vendEventInfo.m_lParam5);
                TcnShareData.getInstance().setBusinessOrderNumber(vendEventInfo.m_lParam6);
                if(vendEventInfo.m_lParam4.equals("1")){
                    TcnShareData.getInstance().setWxFaceForce(true);
                }else{
                    TcnShareData.getInstance().setWxFaceForce(false);
                }
                break;
            case 159:
            case 270: // 请关门
                TcnUtilityUI.getToast(this,getStrings(R.string.ui_base_tip_close_door));
                break;
            case 75: // 刷新帮助弹窗
                if (m_DialogHelp != null) {
                    m_DialogHelp.refresh();
                }
                break;
            case 461:
                TcnUtilityUI.getToastAndShow(this, getStrings(R.string.ui_base_card_consuming), Toast.LENGTH_LONG);
                break;
            case 462:
                TcnUtilityUI.getToastAndShow(this, vendEventInfo.m_lParam4, Toast.LENGTH_LONG);
                break;
            case 463: // 卡内余额
                // m_lParam1 0 shows the card balance only. With 1, m_lParam4 is split at its first
                // comma into spend and balance; for example "3.00,12.50" gives spend "3.00" and
                // balance "12.50".
                if (vendEventInfo.m_lParam1 == 0) {
                    TcnUtilityUI.getToastAndShow(this, getStrings(R.string.the_remaining_amount_in_the_card) + vendEventInfo.m_lParam4, Toast.LENGTH_LONG);
                } else if (vendEventInfo.m_lParam1 == 1) {
                    String nowBuy = vendEventInfo.m_lParam4.substring(0, vendEventInfo.m_lParam4.indexOf(","));
                    String cardBalance = vendEventInfo.m_lParam4.substring(vendEventInfo.m_lParam4.indexOf(",") + 1);
                    TcnUtilityUI.getToastAndShow(this, getStrings(R.string.current_consumption) + nowBuy + "\n" + getStrings(R.string.the_remaining_amount_in_the_card) + cardBalance + "\n" + getStrings(R.string.consumption_please_wait), Toast.LENGTH_LONG);
                }
                break;
            case 464:
                TcnUtilityUI.getToastAndShow(this, vendEventInfo.m_lParam4, Toast.LENGTH_LONG);
                break;
            case 465:
                TcnUtilityUI.getToastAndShow(this, vendEventInfo.m_lParam4, Toast.LENGTH_LONG);
                break;
            case 191: // 温度状态
                if (m_main_temperature != null) {
                    m_main_temperature.setText(vendEventInfo.m_lParam4);
                }
                if (!TextUtils.isEmpty(vendEventInfo.m_lParam4)) {
                    // Shows the whole text first, then cuts off a label before a full-width colon,
                    // or failing that an ASCII colon. For example "Temp:5C" has no full-width
                    // colon, so the ASCII colon at index 4 gives label "Temp" and the view shows
                    // "5C". Text without a colon stays as is.
                    int colonIndex = vendEventInfo.m_lParam4.indexOf("：");
                    String hint = colonIndex >= 0 ? vendEventInfo.m_lParam4.substring(0, colonIndex) : "";
                    if (TextUtils.isEmpty(hint)) {
                        colonIndex = vendEventInfo.m_lParam4.indexOf(":");
                        hint = colonIndex >= 0 ? vendEventInfo.m_lParam4.substring(0, colonIndex) : "";
                    }

                    if (!TextUtils.isEmpty(hint)) {
                        String status = vendEventInfo.m_lParam4.substring(hint.length()+ 1, vendEventInfo.m_lParam4.length());
                        if (m_main_temperature != null) {
                            m_main_temperature.setText(status);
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
            case 51: // 故障
                // m_lParam2 carries the fault text; an open payment dialog is closed.
                TcnUtilityUI.getToastAndShow(this, SkinUtils.getSkinString(R.string.ui_base_fault) + "：" + vendEventInfo.m_lParam2, Toast.LENGTH_LONG);
                if(mDialogPay != null){
                    mDialogPay.dismiss();
                }
                break;

            case 315: // 退币检测
                // The refund dialog is created once and reused; type 1 is the detection view and
                // type 2 the result view set by event 316.
                if(mRefundCoinDialog == null){
                    mRefundCoinDialog = new RefundCoinDialog(this);
                }
                mRefundCoinDialog.setType(1);
                if(mRefundCoinDialog != null && !mRefundCoinDialog.isShowing()){
                    mRefundCoinDialog.show();
                }
                break;

            case 158: // 货道故障
                // m_lParam1 values below 1000 use the layer-fault text; 1000 and up use the
                // slot_err text, and m_lParam2 is shown as the code in both.
                if (vendEventInfo.m_lParam1 < 1000) {//层故障
                    TcnUtilityUI.getToast(this, getStrings(R.string.ui_base_notify_slot_fault) + vendEventInfo.m_lParam1 + " " + getStrings(R.string.ui_base_notify_slot_code) + vendEventInfo.m_lParam2);
                } else {//仓门故障
                    TcnUtilityUI.getToast(this, getStrings(R.string.ui_base_notify_slot_err) + vendEventInfo.m_lParam1 + " " + getStrings(R.string.ui_base_notify_slot_code) + vendEventInfo.m_lParam2);
                }
                break;

            case 316: // 退币结果
                if(mRefundCoinDialog == null){
                    mRefundCoinDialog = new RefundCoinDialog(this);
                }
                // Parameters are set before the type switch so the result view has its data when
                // shown.
                mRefundCoinDialog.setParameter(vendEventInfo.m_lParam1,vendEventInfo.m_lParam6,vendEventInfo.m_lParam5,vendEventInfo.m_lParam7);
                mRefundCoinDialog.setType(2);
                if(mRefundCoinDialog != null && !mRefundCoinDialog.isShowing()){
                    mRefundCoinDialog.show();
                }
                break;

            case TcnAppToVendID.CONTROL_TO_VENDING_FACE_ERROR: // 后台返回提示
                TcnUtilityUI.getToastAndShow(this, vendEventInfo.m_lParam4, Toast.LENGTH_LONG);
                // The message always shows; m_lParam1 == -100 also closes the payment dialog.
                if(vendEventInfo.m_lParam1 == -100){

                    if(mDialogPay != null){
                        mDialogPay.dismiss();
                    }
                }
                break;
            case 21: // 售罄
                // A positive m_lParam1 is a slot number to name in the message; either way every
                // payment and result dialog is closed.
                if (vendEventInfo.m_lParam1 > 0) {
                    TcnUtilityUI.getToast(getApplicationContext(),
                            getStrings(R.string.app_base_solt_name) + vendEventInfo.m_lParam1 + getStrings(R.string.ui_base_notify_sold_out));
                } else {
                    TcnUtilityUI.getToast(getApplicationContext(),
                            getStrings(R.string.ui_base_notify_sold_out));
                }
                dismissAllDialog();// 售卖完关闭所有弹窗
                break;
            case 20: // 无效货道
                TcnUtilityUI.getToast(getApplicationContext(),
                        getStrings(R.string.ui_base_notify_invalid_slot), 35);
                dismissAllDialog();// 商品货道不存在关闭所有弹窗
                break;
            case TcnAppToVendID.CONTROL_TO_VEND_GOODS_CODE_INFO:
                // Stores both JSON strings from m_lParam4 and m_lParam5 in TcnShareData for later
                // use.
                TcnShareData.getInstance().setShipGoodsJson(vendEventInfo.m_lParam4);
                TcnShareData.getInstance().setWhenShipNextJson(vendEventInfo.m_lParam5);
                break;
            case TcnAppToVendID.CONTROL_TO_VEND_CONFIG: // 配置数据
                // Replaces the inherited configBean, which showCodeBySlot later reads for the pay
                // time.
                configBean = GsonUtils.fromJson(vendEventInfo.m_lParam4, ConfigBean.class);

                initConfig(configBean);
                TcnLog.LoggerInfo(TAG,"获取配置数据 --->" +configBean.toString());
                break;
        }
    }

    private void initConfig(ConfigBean configBean){
        // Takes the current UI type before writing the new one: inch index 0 with orientation
        // index 0 gives 0, inch 0 with another orientation gives 2, another inch with orientation
        // 0 gives 1, and otherwise 3.
        screenType = TcnShareData.getInstance().getUIType();
        if(configBean.getScreenInch().equals(TcnUtility.SCREEN_INCH[0])){
            if(configBean.getScreenOrientation().equals(TcnUtility.SCREEN_ORIENTATION[0])){
                TcnShareData.getInstance().setUIType(0);
            }else{
                TcnShareData.getInstance().setUIType(2);
            }
        }else{
            if(configBean.getScreenOrientation().equals(TcnUtility.SCREEN_ORIENTATION[0])){
                TcnShareData.getInstance().setUIType(1);
            }else{
                TcnShareData.getInstance().setUIType(3);
            }
        }
        // A changed UI type recreates the activity so the matching layout is used; the password is
        // still saved by the running instance.
        if(screenType != TcnShareData.getInstance().getUIType()){
            recreate();
        }
        TcnShareData.getInstance().setPassWord(configBean.getPwd());//设置后台密码
        TcnLog.LoggerInfo(TAG,"uiType = "+ screenType);
    }

    /**
     * Closes only the payment and result dialogs; the shipping, refund and face result dialogs are
     * left as they are.
     */
    public void dismissAllDialog() {
        // Skipped while the activity is finishing.
        if (isFinishing()) return;
        if (mDialogPay != null) {
            mDialogPay.dismiss();
        }
        if (m_DialogResult != null) {
            m_DialogResult.dismiss();
        }
    }

    /**
     * 刷新底部状态栏信号
     */
    protected void freshSignal(VendEventInfo vendEventInfo) {
        Log.e("print","信号刷新 ===");
        // Kept statically before any drawing, so onResume on any screen can replay it.
        signalVendInfo = vendEventInfo;

        TcnApplication tcnApplication = (TcnApplication) getApplication();
        GlobalViewModel globalViewModel = tcnApplication.getGlobalViewModel();
        // m_lParam3 == 0 means connected; the value is posted, so observers get it on the main
        // thread.
        globalViewModel.backgroundConnectionData.postValue(vendEventInfo.m_lParam3 == 0);

        // With a SignalView present, the icon below is not updated.
        if (signalView != null){
            return;
        }

        //更新波的数量
        if (1 == vendEventInfo.m_lParam1) { // WIFI
            // WiFi: m_lParam2 1 to 4 picks that bar icon, any other value the no-signal icon, and
            // a nonzero m_lParam3 selects the "_b" variant. For example 2 bars with m_lParam3 = 1
            // shows ic_qs_wifi_full_2_b.
            if (vendEventInfo.m_lParam2 == 1) {
                if (vendEventInfo.m_lParam3 == 0){
                    main_signal.setImageResource(R.drawable.ic_qs_wifi_full_1);
                }else{
                    main_signal.setImageResource(R.drawable.ic_qs_wifi_full_1_b);
                }
            } else if (vendEventInfo.m_lParam2 == 2) {
                if (vendEventInfo.m_lParam3 == 0){
                    main_signal.setImageResource(R.drawable.ic_qs_wifi_full_2);
                }else{
                    main_signal.setImageResource(R.drawable.ic_qs_wifi_full_2_b);
                }
            } else if (vendEventInfo.m_lParam2 == 3) {
                if (vendEventInfo.m_lParam3 == 0){
                    main_signal.setImageResource(R.drawable.ic_qs_wifi_full_3);
                }else{
                    main_signal.setImageResource(R.drawable.ic_qs_wifi_full_3_b);
                }
            } else if (vendEventInfo.m_lParam2 == 4) {
                if (vendEventInfo.m_lParam3 == 0){
                    main_signal.setImageResource(R.drawable.ic_qs_wifi_full_4);
                }else{
                    main_signal.setImageResource(R.drawable.ic_qs_wifi_full_4_b);
                }
            } else {
                if (vendEventInfo.m_lParam3 == 0){
                    main_signal.setImageResource(R.drawable.ic_qs_wifi_0);
                }else{
                    main_signal.setImageResource(R.drawable.ic_qs_wifi_0_b);
                }
            }

        } else if (9 == vendEventInfo.m_lParam1) { // 以太网
            // Ethernet has one icon, with a "_b" variant when m_lParam3 is nonzero.
            if (vendEventInfo.m_lParam3 == 0) {
                main_signal.setImageResource(R.drawable.ic_settings_ethernet);
            } else {
                main_signal.setImageResource(R.drawable.ic_settings_ethernet_b);
            }
        }else if (0 == vendEventInfo.m_lParam1) { // 4G
            // 4G follows the same bar rule as WiFi; network types other than 1, 9 and 0 leave the
            // icon unchanged.
            if (vendEventInfo.m_lParam2 == 1) {
                if (vendEventInfo.m_lParam3 == 0){
                    main_signal.setImageResource(R.drawable.ic_qs_signal_full_1);
                }else{
                    main_signal.setImageResource(R.drawable.ic_qs_signal_full_1_b);
                }
            } else if (vendEventInfo.m_lParam2 == 2) {
                if (vendEventInfo.m_lParam3 == 0){
                    main_signal.setImageResource(R.drawable.ic_qs_signal_full_2);
                }else{
                    main_signal.setImageResource(R.drawable.ic_qs_signal_full_2_b);
                }
            } else if (vendEventInfo.m_lParam2 == 3) {
                if (vendEventInfo.m_lParam3 == 0){
                    main_signal.setImageResource(R.drawable.ic_qs_signal_full_3);
                }else{
                    main_signal.setImageResource(R.drawable.ic_qs_signal_full_3_b);
                }
            } else if (vendEventInfo.m_lParam2 == 4) {
                if (vendEventInfo.m_lParam3 == 0){
                    main_signal.setImageResource(R.drawable.ic_qs_signal_full_4);
                }else{
                    main_signal.setImageResource(R.drawable.ic_qs_signal_full_4_b);
                }
            } else {
                if (vendEventInfo.m_lParam3 == 0){
                    main_signal.setImageResource(R.drawable.ic_qs_signal_full_0);
                }else {
                    main_signal.setImageResource(R.drawable.ic_qs_signal_full_0_b);
                }
            }
        }

    }


    /**
     * 为选中的商品弹出支付弹窗
     */
    public void showCode() {
        // AppCoil_info must already be set, since it is logged before anything else.
        TcnLog.LoggerInfo(TAG, "---选货" + AppCoil_info.toString());
        // Rapid repeat taps are dropped before any dialog is built.
        if(TcnUtility.isFastClick()){
            return;
        }
        // Each call builds a new payment dialog for AppCoil_info; in face mode both branches build
        // the same DialogPayAliFaceGoods with the WeChat flag. Adverts pause while it shows.
        if (!isFace){
            mDialogPay = new DialogPayGoods(BaseTypeActivity.this,
                    AppCoil_info);
            mDialogPay.show();
            if (videoControl != null){
                videoControl.adPause();
            }
        }else{//人脸支付
            if(TcnShareData.getInstance().isAliFacePay()){
                mDialogPay = new DialogPayAliFaceGoods(BaseTypeActivity.this,
                        AppCoil_info,TcnShareData.getInstance().isWXfacePay());
                mDialogPay.show();
                if (videoControl != null){
                    videoControl.adPause();
                }
            }else{
                mDialogPay = new DialogPayAliFaceGoods(BaseTypeActivity.this,
                        AppCoil_info,TcnShareData.getInstance().isWXfacePay());
                mDialogPay.show();
                if (videoControl != null){
                    videoControl.adPause();
                }
            }
        }

        // Adverts resume when the payment dialog closes.
        if(mDialogPay != null){
            mDialogPay.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (videoControl != null){
                        videoControl.adPlay();
                    }
                }
            });
        }
    }

    /**
     * 获取 层id或货道
     */
    public int getSlotNoFromGoods(String slotNo) {
        // Reads the leading number of a slot text: one leading "~" is dropped and anything from
        // the next "~" is cut. For example " ~12~3 " gives 12, "7" gives 7, and empty or
        // non-numeric text gives -1, as judged by TcnUtility.isDigital.
        int realSlotNo = -1;
        if (TextUtils.isEmpty(slotNo)) {
            return realSlotNo;
        }
        String strRealSlotNo = slotNo.trim();

        if (strRealSlotNo.startsWith("~")) {
            strRealSlotNo = strRealSlotNo.substring(1);
        }

        if (strRealSlotNo.contains("~")) {
            strRealSlotNo = strRealSlotNo.substring(0, strRealSlotNo.indexOf("~"));
            //校验是否是数字
            if (TcnUtility.isDigital(strRealSlotNo)) {
                realSlotNo = Integer.valueOf(strRealSlotNo);
            }
        } else {
            //校验是否是数字
            if (TcnUtility.isDigital(strRealSlotNo)) {
                realSlotNo = Integer.valueOf(strRealSlotNo);
            }
        }
        return realSlotNo;
    }

    public void showCodeBySlot(Coil_info coil_info) {
        // AppCoil_info is rebuilt from the slot before the checks below, so even a refused
        // selection replaces the shared item used by the shipping and result dialogs.
        AppCoil_info = new UIGoodsInfo();
        AppCoil_info.setGoods_name(coil_info.getPar_name());
        AppCoil_info.setCoil_id(coil_info.getCoil_id());
        AppCoil_info.setGoods_id(coil_info.getGoodsCode());
        AppCoil_info.setGoods_price(coil_info.getPar_price());
        AppCoil_info.setGoods_type(coil_info.getType());
        AppCoil_info.setGoods_introduce(coil_info.getContent());
        AppCoil_info.setGoods_status(coil_info.getWork_status());
        AppCoil_info.setGoods_details_url(coil_info.getGoods_details_url());
        AppCoil_info.setGoods_stock(coil_info.getExtant_quantity());
        AppCoil_info.setGoods_url(coil_info.getImg_url());
        AppCoil_info.setKeyNum(coil_info.getKeyNum());
        AppCoil_info.setDiscountRate(coil_info.getDiscountRate());
        AppCoil_info.setEnableDiscount(coil_info.getEnableDiscount());
        AppCoil_info.setEnableHot(coil_info.getEnableHot());
        AppCoil_info.setiEnableQualityPeriod(coil_info.getEnableExpire());
        AppCoil_info.setExpireTimeStamp(coil_info.getExpireTimeStamp());
        AppCoil_info.setSalePrice(coil_info.getSalePrice());
        AppCoil_info.setM_QrPayUrl(coil_info.getQrPayUrl());

        TcnLog.LoggerInfo(TAG, "选货" + coil_info.toString());
        //选货条件
        if (!(coil_info.getCoil_id() > 0) || !(coil_info.getWork_status() == 0) || !(coil_info.getExtant_quantity() > 0) || !(coil_info.getSlotStatus() < 200)) {
            // Reached unless the slot id is positive, its work status is 0, its stock is positive
            // and its slot status is below 200.
            TcnUtilityUI.getToast(this, getStrings(R.string.pay_tips));
            return;
        }
        // Without face pay, a new DialogPayGoods is built; with Alipay face, a
        // DialogPayAliFaceGoods that also gets the raw slot.
        if (!isFace){
            mDialogPay = new DialogPayGoods(BaseTypeActivity.this,
                    AppCoil_info);
            mDialogPay.show();
            if (videoControl != null){
                videoControl.adPause();
            }
        }else{//人脸支付
            if(TcnShareData.getInstance().isAliFacePay()){
                mDialogPay = new DialogPayAliFaceGoods(BaseTypeActivity.this,
                        AppCoil_info,TcnShareData.getInstance().isWXfacePay(), coil_info);
                mDialogPay.show();
                if (videoControl != null){
                    videoControl.adPause();
                }
            }else{
                // WeChat face path: forced mode with an empty camera serial or business order
                // number stops with a toast before any dialog opens.
                if(TcnShareData.getInstance().getWxWxFaceForce() && (TextUtils.isEmpty(TcnShareData.getInstance().getCameraSN()) || TextUtils.isEmpty(TcnShareData.getInstance().getBusinessOrderNumber()))){
                    TcnUtilityUI.getToast(this, "请先提交微信刷脸设备相关参数");
                    return;
                }
                TcnLog.LoggerInfo(TAG, "showCodeBySlot 11 currentTimeMillis:" + System.currentTimeMillis());
                // An existing DialogPayAliFace is reused and refreshed through setAliFaceGoods. A
                // new one is built when there is none, or the dialog kept is of another kind.
                if(!(mDialogPay instanceof DialogPayAliFace)){
                    mDialogPay = new DialogPayAliFace(BaseTypeActivity.this, coil_info, TcnShareData.getInstance().isWxFacePayOffLine(), configBean.getPayTime());
                }
                // The goods and pay time from configBean are set on each call, so a reused dialog
                // shows the new selection.
                mDialogPay.setAliFaceGoods(coil_info, TcnShareData.getInstance().isWxFacePayOffLine(), configBean.getPayTime());
                mDialogPay.show();
                if (videoControl != null){
                    videoControl.adPause();
                }
            }
        }

        // Adverts resume when whichever payment dialog was chosen is closed.
        if(mDialogPay != null){
            mDialogPay.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (videoControl != null){
                        videoControl.adPlay();
                    }
                }
            });
        }

    }

    /**
     * 出货成功后显示结果弹窗
     */
    protected void shipSuccessTips(VendEventInfo vendEventInfo) {
        // Closes payment, result and shipping dialogs before one result dialog is shown.
        dismissAllDialog();
        if(shippingDialog != null && shippingDialog.isShowing()){
            shippingDialog.cancel();
            shippingDialog.dismiss();
        }
        // WeChat face (online or offline) reports success via exeResult and shows DialogFaceResult
        // with its first flag true; Alipay face reports code "1" and passes false; other modes
        // show DialogResultGoods for AppCoil_info.
        if(TcnShareData.getInstance().isWXfacePay() || TcnShareData.getInstance().isWxFacePayOffLine()){
            if(mDialogFaceResult != null){
                mDialogFaceResult.dismiss();
            }

            WXFaceOffLineHttpRequest.getInstall().exeResult(true, vendEventInfo.GetlParam1(), vendEventInfo.GetlParam5(), vendEventInfo.GetlParam7());
            mDialogFaceResult = new DialogFaceResult(this, true, true, machine_id);
            mDialogFaceResult.show();
        }else if(TcnShareData.getInstance().isAliFacePay()){
            if(mDialogFaceResult != null){
                mDialogFaceResult.dismiss();
            }
            SendMsgUtils.facePayFail("1",String.valueOf(vendEventInfo.m_lParam1), vendEventInfo.m_lParam5,  vendEventInfo.m_lParam7 );
            mDialogFaceResult = new DialogFaceResult(this, false, true, machine_id);
            mDialogFaceResult.show();
        }else{
            // An older result dialog is closed before its replacement.
            if(m_DialogResult != null){
                m_DialogResult.dismiss();
            }
            m_DialogResult = new DialogResultGoods(BaseTypeActivity.this, true, AppCoil_info);
            m_DialogResult.show();
        }
    }

    /**
     * 出货失败后显示结果弹窗
     */
    protected void shipFail(VendEventInfo vendEventInfo) {
        // Same flow as shipSuccessTips with the outcome false and Alipay code "2".
        dismissAllDialog();
        if(shippingDialog != null && shippingDialog.isShowing()){
            shippingDialog.cancel();
            shippingDialog.dismiss();
        }
        // WeChat face modes are checked before Alipay, so with both on the WeChat path is taken.
        if(TcnShareData.getInstance().isWXfacePay() || TcnShareData.getInstance().isWxFacePayOffLine()){
            if(mDialogFaceResult != null){
                mDialogFaceResult.dismiss();
            }
            WXFaceOffLineHttpRequest.getInstall().exeResult(false, vendEventInfo.GetlParam1(), vendEventInfo.GetlParam5(), vendEventInfo.GetlParam7());
            mDialogFaceResult = new DialogFaceResult(this, true, false, machine_id);
            mDialogFaceResult.show();
        }else if(TcnShareData.getInstance().isAliFacePay()){
            if(mDialogFaceResult != null){
                mDialogFaceResult.dismiss();
            }
            SendMsgUtils.facePayFail("2",String.valueOf(vendEventInfo.m_lParam1), vendEventInfo.m_lParam5, vendEventInfo.m_lParam7);
            mDialogFaceResult = new DialogFaceResult(this, false, false, machine_id);
            mDialogFaceResult.show();
        }else{
            if(m_DialogResult != null){
                m_DialogResult.dismiss();
            }
            m_DialogResult = new DialogResultGoods(BaseTypeActivity.this, false, AppCoil_info);
            m_DialogResult.show();
        }
    }

    /**
     * 关闭支付弹窗并显示出货中弹窗
     */

    protected void showShippingDialog() {
        // The payment dialog closes first, even when a shipping dialog is already open.
        if(mDialogPay != null){
            mDialogPay.dismiss();
        }
        // A shipping dialog already showing is kept, so repeated shipping events don't stack
        // dialogs.
        if(shippingDialog != null && shippingDialog.isShowing()){
            return;
        }
        // Built for the current AppCoil_info with 0 as its second argument.
        shippingDialog = new ShippingDialogGoods(BaseTypeActivity.this, 0, AppCoil_info);
        shippingDialog.show();
    }

}
