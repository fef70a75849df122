/*
 * Application entry point that prepares the WXFaceOffLineHttpRequest singleton, shared settings
 * and the update checker, then registers a vending-event listener. The listener switches on the
 * event ID. Depending on the event, it restarts the app, opens LauncherActivity, sets or clears
 * the face-start flag on the cpt_dialog TcnVendIF, or passes failed payment results to the face
 * request object. Event 77 runs two checks: one compares the stored UI config with the base config
 * and restarts on a mismatch, and the other reads the face-start flag that other events write.
 */
package com.tallanor.tcnstand;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.tallanor.cpt_background.fragment.update.UpdateVersion;
import com.tallanor.cpt_dialog.BaseView.BaseConfigActivity;
import com.tallanor.cpt_dialog.TcnApplication;
import com.tallanor.cpt_dialog.bean.PayResult;
import com.tallanor.cpt_dialog.facePayUtils.offlineWxface.WXFaceOffLineHttpRequest;
import com.tallanor.cpt_dialog.facePayUtils.utils.AuthUtils;
import com.tallanor.cpt_dialog.utils.JsonUtil;
import com.tallanor.cpt_dialog.utils.TcnAppToVendID;
import com.tallanor.cpt_dialog.utils.TcnShareData;
import com.tallanor.cpt_dialog.utils.TcnVendIF;
import com.tallanor.cpt_dialog.view.TcnUtilityUI;
import com.tallanor.romate.Coil_info;
import com.tallanor.romate.TcnDataListener;
import com.tallanor.romate.UIGoodsInfo;
import com.tallanor.romate.VendEventInfo;
import com.tallanor.romate.log.TcnLog;
import com.tallanor.tcnstand.utils.Util;

import java.util.List;

public class App extends TcnApplication {

    public static final int COMMAND_OPEN_DOOR = 0x01;

    @Override
    public void onCreate() {
        super.onCreate();

        // Release and initData run on every start before the listener is registered, so any event
        // this listener handles comes after initData has run.
        WXFaceOffLineHttpRequest.getInstall().releaseWxpayface();
        WXFaceOffLineHttpRequest.getInstall().initData(this, 3);

        TcnShareData.getInstance().setVersion(0);
        TcnShareData.getInstance().setSkinAppURL("TcnStandPluginWxOffline");

        // Fully qualified because the imported TcnVendIF is a different class, the one whose
        // face-start flag the listener changes.
        com.tallanor.romate.TcnVendIF.getInstance().registerListener(tcnDataListener);
        UpdateVersion.getInstance().init(App.this);

        // Stores -1 under this key on every start, before getV4AuthInfo runs.
        SPUtils.getInstance().put("AUTH_REFRESH_KEY", -1L);

        AuthUtils.getV4AuthInfo();
        WXFaceOffLineHttpRequest.getInstall().manualUpdateFaceDatas();
    }

    /**
     * Parses the Build.VERSION.SDK string; a value that is not a number yields 0 instead of an
     * exception.
     */
    public static int getSDKVersionNumber()
    {
        int sdkVersion;
        try {
            sdkVersion = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            sdkVersion = 0;
        }
        return sdkVersion;
    }

    private int count = 0;
    /**
     * Event IDs not matched in the switch are ignored, and the other four callbacks do nothing.
     */
    TcnDataListener tcnDataListener = new TcnDataListener() {

        @Override
        public void VendEventInfo(VendEventInfo info) {
            switch (info.m_iEventID) {
                case 77:
                    checkGoodsCodeSwitch();
                    checkAppTopRunningState();
                    break;
                case TcnAppToVendID.RESTART_ACTIVITY:
                    Util.restartApp(App.this);
                    break;
                case TcnAppToVendID.START_LAUNCH_ACTIVITY:
                    Intent intent = new Intent(getApplicationContext(), LauncherActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(intent);
                    break;
                case TcnAppToVendID.CONTROL_TO_VENDING_FACE_ERROR:
                    // A first parameter of 101 leaves the face-start flag as it is; any other
                    // value, such as 100, clears it.
                    if (info.m_lParam1 != 101) {
                        TcnVendIF.getInstance().setStartFace(false);
                    }
                    break;
                // Only shows a toast and writes a log line; unlike 373, the face-start flag is
                // left unchanged.
                case 374: {
                    //关门
                    TcnUtilityUI.getToast(getApplicationContext(), "关门");
                    TcnLog.LoggerInfo("App", "关门 " + info.toString());
                }

                break;
                // Sets the face-start flag to true before the toast and the log line.
                case 373: {
                    //开门
                    TcnVendIF.getInstance().setStartFace(true);
                    TcnUtilityUI.getToast(getApplicationContext(), "开门");
                    TcnLog.LoggerInfo("App", "开门 " + info.toString());
                }
                break;
                case TcnAppToVendID.V4_PAY_RESULT:
                    // m_lParam4 holds the payment result as JSON; a null from the conversion drops
                    // the event with no action.
                    PayResult payResult = (PayResult) JsonUtil.stringToObject(info.m_lParam4, PayResult.class);
                    if (payResult != null) {
                        // Only failed, ambiguous or cancelled statuses are reported; any other
                        // status falls through silently.
                        if (payResult.getStatus() == PayResult.PayStatus.PAY_STATUS_FAILED.value()
                                || payResult.getStatus() == PayResult.PayStatus.PAY_STATUS_AMBIGUITY.value()
                                || payResult.getStatus() == PayResult.PayStatus.PAY_STATUS_CANCELLED.value()) {
                            String mesg = payResult.getDescription();
                            // TextUtils.isEmpty covers both null and "", so either is replaced by
                            // the default text before setErrors is called.
                            if (TextUtils.isEmpty(mesg)) {
                                mesg = "支付失败";
                            }
                            WXFaceOffLineHttpRequest.getInstall().setErrors(-8, mesg);
                        }
                    }
                    break;

            }
        }

        @Override
        public void VendEventMachineId(String jsonMachineId) {

        }

        @Override
        public void VendEventCoilInfo(List<Coil_info> listCoilInfos) {

        }

        @Override
        public void VendEventGoodsInfo(List<UIGoodsInfo> listGoodsInfos) {

        }

        @Override
        public void VendEvent(String message) {



        }
    };

    /**
     * 检测商品编码的开关状态
     */
    private void checkGoodsCodeSwitch() {
        // Reloads the static UI bean from TcnShareData first, so the comparison uses the stored
        // value rather than whatever copy was held before.
        BaseConfigActivity.uiConfigBean = TcnShareData.getInstance().getUIConfigBean();
        // Does nothing if either bean is null; configBean itself is read as it stands and is not
        // reloaded here.
        if(BaseConfigActivity.configBean != null && BaseConfigActivity.uiConfigBean != null){
            boolean goodsCodeConfig =  BaseConfigActivity.configBean.isShowByGoodsCode();

            // Example: stored goodsCodeShow true and isShowByGoodsCode false, so the UI bean is
            // set to false, saved as JSON, and the app restarts; equal values leave everything
            // untouched.
            if(BaseConfigActivity.uiConfigBean.isGoodsCodeShow() != goodsCodeConfig ){
                TcnLog.LoggerInfo("App", "检测商品编码开关不一致，即将自动重启APP" + BaseConfigActivity.uiConfigBean.toString());
                BaseConfigActivity.uiConfigBean.setGoodsCodeShow(goodsCodeConfig);
                // The corrected bean is written before restartApp is called, so the saved JSON
                // already matches the base config at the restart.
                TcnShareData.getInstance().setUIConfigJson(GsonUtils.toJson(BaseConfigActivity.uiConfigBean));

                Toast.makeText(this, "检测商品编码开关不一致，即将自动重启APP", Toast.LENGTH_SHORT).show();
                Util.restartApp(this);
            }
        }
    }

    /**
     * 检测APP前台启动状态
     */
    private void checkAppTopRunningState() {

        // Only writes a log line; it reads the flag that the listener sets on event 373 and clears
        // on face errors.
        if(TcnVendIF.getInstance().isStartFace()){
            TcnLog.LoggerInfo("App", "前台检测正在刷脸中");
        }
    }
}
