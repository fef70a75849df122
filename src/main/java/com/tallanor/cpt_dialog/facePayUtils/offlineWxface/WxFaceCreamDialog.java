/*
 * Runs one offline face-payment attempt inside a dialog. The four-argument constructor inflates
 * the layout and registers a surface callback; once the preview surface exists, the WxPayFace
 * camera preview starts, followed by face verification and a countdown that runs on handler
 * messages. A recognised face goes to finishFaceVerify, either directly or after a phone-entry
 * dialog when the SDK asks for extra verification. The user's out id is then looked up at urlpath,
 * a pay credential is fetched, and a balance payment is tried, with the offline transaction
 * endpoints as the fallback. Every outcome leaves through WXFaceOffLineHttpRequest: setErrors for
 * failures, and firstShop or SendMsgUtils.cashShip plus logMap for successes. Each SDK parameter
 * map comes from getBasicParams, which reads mAuthBean.
 */
package com.tallanor.cpt_dialog.facePayUtils.offlineWxface;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Outline;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.tallanor.cpt_dialog.R;
import com.tallanor.cpt_dialog.bean.PayResultBean;
import com.tallanor.cpt_dialog.bean.UserInfos;
import com.tallanor.cpt_dialog.facePayUtils.faceBean.FacePayBean;
import com.tallanor.cpt_dialog.facePayUtils.faceBean.OrderBean;
import com.tallanor.cpt_dialog.facePayUtils.wxface.WxFaceHttpUtils;
import com.tallanor.cpt_dialog.utils.FileUtils;
import com.tallanor.cpt_dialog.utils.SendMsgUtils;
import com.tallanor.cpt_dialog.utils.TcnShareData;
import com.tallanor.romate.log.TcnLog;
import com.tencent.wxpayface.IWxPayfaceCallback;
import com.tencent.wxpayface.WxPayFace;
import com.tencent.wxpayface.data.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 微信刷脸支付
 *
 */
public class WxFaceCreamDialog extends Dialog {
    /**
     * Message code for the one-second countdown tick. Each tick decrements timeScond_T and posts
     * the next tick while the count is still above zero.
     */
    public static final int COUNT_DOWN_OFF_LINE_BACK = 2021;
    private Context mContext;
    /**
     * Authorisation data that getBasicParams and the payment requests read. Only the four-argument
     * constructor sets it, so with the two-argument constructor it stays null.
     */
    private AuthBeans mAuthBean;
    /**
     * Goods being paid for. Its total_amount is a yuan string that is shown in the UI, sent to the
     * server and converted to fen for the SDK.
     */
    private FacePayBean mFacePayBean;

    private static final String TAG = "WxFaceOfflineActivity";
    private TextView textView;
    private static final String PARAMS_OUT_TRADE_NO = "out_trade_no";
    private static final String PARAMS_APPID = "appid";
    private static final String PARAMS_MCH_ID = "mch_id";
    private static final String PARAMS_STORE_ID = "store_id";
    private static final String PARAMS_AUTHINFO = "authinfo";

    /**
     * face_token taken from a successful getFacePayCredential. It is sent as auth_code to the
     * balance and transaction endpoints.
     */
    private String payToken;
    /**
     * Set by finishFaceVerify on SUCCESS. The pay_button click and the four-argument httpTcnPay
     * read its ids, so they depend on that earlier call.
     */
    public UserInfo userInfo;
    /**
     * Parsed from the student lookup only when Code is "200". Message 100 reads the name and class
     * from it.
     */
    private UserInfos mUserInfo;

    /**
     * User list from the last startVerify callback. Only whether it is non-empty decides whether
     * the flow goes on.
     */
    private List<UserInfo> mLastUserInfos = null;
    /**
     * Phone number entered in the phone-entry dialog. When it is not empty, finishFaceVerify sends
     * it as user_phone.
     */
    private String offLinePhone = "";
    /**
     * Phone-entry dialog for extra verification. Message 200 replaces it with a fresh instance
     * each time it is handled.
     */
    private WxFaceOfflineDialog wxFaceOfflineDialog = null;

    private LinearLayout wxface_pay_offline_layout;
    private TextView wxface_pau_offline_username, wxface_pau_offline_banji, wxface_pau_offline_price;
    private TextView goods_name, goods_price;
    private Button pay_button;
    private Button pay_btn;
    /**
     * Seconds left in the countdown, starting at 10. Message 100 sets it back to 10, but ticks
     * resume only if COUNT_DOWN_OFF_LINE_BACK is posted again.
     */
    public int timeScond_T = 10;
    /**
     * 机构号
     */
    private String mOrganization_id = "";
    /**
     * 域名
     */
    private String urlpath = "";
    /**
     * Error code passed to setErrors for the failures in this class. The stop calls use -7
     * instead, and a missing goods bean uses -5.
     */
    final int HttpFail = -4;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before content is added, which is why this call
        // comes ahead of super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //获取当前对话框所在的窗体
        Window dialogWindow = this.getWindow();
        //设置Window显示的位置
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // contentView is inflated by the four-argument constructor, so that constructor must have
        // been used before the dialog is shown.
        setContentView(contentView);
        //获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //设置窗口宽度为包裹内容
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        //设置窗口高度为包裹内容
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //设置窗口背景暗淡色
        lp.dimAmount = 0.0f;
        //将属性设置给窗体
        dialogWindow.setAttributes(lp);
        machine_id_textview = this.findViewById(R.id.machine_id_textview);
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
        // Reads the machine id again for display. The constructor already keeps it in mMacId for
        // the request bodies.
        machine_id_textview.setText("机器编号：" + TcnShareData.getInstance().getMachineID());
        // Preset so that a tap on the close control reports a cancellation through setErrors.
        error = "取消支付";
        if (app_textview != null) {
            app_textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing by hand reports the error, then clears every pending handler message
                    // so that neither a countdown tick nor a queued 100 or 200 can act after the
                    // dialog closes. It then stops verification and the camera, and dismisses.
                    if (!TextUtils.isEmpty(error)) {
                        WXFaceOffLineHttpRequest.getInstall().setErrors(HttpFail, error);
                    }
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                    stopVerify(mAuthBean);
                    stopCamera(mAuthBean);
                    dismiss();
                }
            });
        }
    }

    /**
     * Shows the countdown on the close control. For example, time 7 gives "关闭(7s)". Nothing is
     * shown when mContext is null.
     */
    private void setPayTime(int time) {
        if (mContext == null) {
            return;
        }
        if (app_textview != null) {
            app_textview.setText("关闭" + "(" + time + "s)");
        }
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that creates the
     * dialog. SDK callbacks send messages here to reach the views: the countdown tick, 100 to show
     * the user's details, and 200 to ask for a phone number.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case COUNT_DOWN_OFF_LINE_BACK:
                    // Worked example: the first tick is sent at once when the preview succeeds and
                    // takes 10 to 9, shown as "关闭(9s)". Later ticks follow every 1000 ms, so the
                    // tenth tick, about nine seconds later, reaches 0, reports the timeout and
                    // dismisses.
                    timeScond_T--;
                    //倒计时结束仍未识别成功，自动关闭并返回失败
                    if (timeScond_T <= 0) {
                        stopVerify(mAuthBean);
                        WXFaceOffLineHttpRequest.getInstall().setErrors(HttpFail, "识别超时");
                        dismiss();
                    } else {
                        //  界面展示时间
                        setPayTime(timeScond_T);
                    }
                    //处理界面上的时间
                    if (timeScond_T > 0 && handler != null) {
                        // Posts the next tick only while the count is still positive, so the loop
                        // ends on the tick that times out.
                        handler.sendEmptyMessageDelayed(COUNT_DOWN_OFF_LINE_BACK, 1000);
                    }
                    break;
                case 100:
                    //人脸识别登录成功展示的UI界面
                    if (wxface_pau_offline_username != null) {
                        wxface_pau_offline_username.setVisibility(View.VISIBLE);
                        wxface_pau_offline_username.setText(mUserInfo.getData().getName());
                    }
                    if (wxface_pau_offline_banji != null) {
                        wxface_pau_offline_banji.setVisibility(View.VISIBLE);
                        wxface_pau_offline_banji.setText(mUserInfo.getData().getClasss());
                    }
                    //重新计时10秒钟
                    timeScond_T = 10;
                    if (wxface_pau_offline_price != null) {
                        wxface_pau_offline_price.setVisibility(View.VISIBLE);
                        // The price is the raw total_amount string with a ￥ prefix. For example,
                        // "1.10" shows as "￥1.10".
                        wxface_pau_offline_price.setText("￥" + mFacePayBean.getTotal_amount());
                    }
                    if (pay_button != null) {
                        pay_button.setVisibility(View.VISIBLE);
                        pay_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Each tap starts a new credential request with the ids kept in
                                // userInfo by finishFaceVerify.
                                getFacePayCredential(userInfo.getUserId(), userInfo.getOutUserId());
                            }
                        });
                    }
                    break;
                case 200:
                    // Message 200 tears down any earlier phone dialog with deInit and dismiss
                    // before building a new one, so at most one stays referenced here.
                    if (wxFaceOfflineDialog != null) {
                        wxFaceOfflineDialog.deInit();
                        wxFaceOfflineDialog.dismiss();
                        wxFaceOfflineDialog = null;
                        wxFaceOfflineDialog = new WxFaceOfflineDialog(mContext);
                        wxFaceOfflineDialog.setCallback(new WxFaceOfflineDialog.Callback() {
                            @Override
                            public void onCallback(String phone) {
                                // An empty result from the phone dialog is reported as a
                                // phone-entry timeout, and the payment dialog closes.
                                if (TextUtils.isEmpty(phone)) {
                                    WXFaceOffLineHttpRequest.getInstall().setErrors(HttpFail, "输入手机号码超时");
                                    dismiss();
                                } else {
                                    // The literal "close" is how the phone dialog signals a
                                    // cancel. Any other text is taken as the phone number, and
                                    // verification is finished with it.
                                    if (phone.equals("close")) {
                                        WXFaceOffLineHttpRequest.getInstall().setErrors(HttpFail, "取消支付");
                                        dismiss();
                                    } else {
                                        offLinePhone = phone;
                                        finishFaceVerify();
                                    }
                                }
                            }
                        });
                    } else {
                        // Same callback as above, used when no earlier phone dialog exists.
                        wxFaceOfflineDialog = new WxFaceOfflineDialog(mContext);
                        wxFaceOfflineDialog.setCallback(new WxFaceOfflineDialog.Callback() {
                            @Override
                            public void onCallback(String phone) {
                                if (TextUtils.isEmpty(phone)) {
                                    WXFaceOffLineHttpRequest.getInstall().setErrors(HttpFail, "输入手机号码超时");
                                    dismiss();
                                } else {
                                    if (phone.equals("close")) {
                                        WXFaceOffLineHttpRequest.getInstall().setErrors(HttpFail, "取消支付");
                                        dismiss();
                                    } else {
                                        offLinePhone = phone;
                                        finishFaceVerify();
                                    }
                                }
                            }
                        });
                    }
                    wxFaceOfflineDialog.show();
                    break;
            }
        }
    };

    /**
     * Sets only the context. No layout, authorisation data or camera setup is done here.
     */
    public WxFaceCreamDialog(Context context) {
        super(context);
        mContext = context;
    }

    View contentView;
    private TextView machine_id_textview;
    private SurfaceView surfaceView;
    private TextView app_textview;
    private String mMacId = "";
    private String error = "";
    protected String errorMsg;

    /**
     * Keeps the payment inputs, inflates the layout, finds the preview surface and reads the
     * machine id. It then calls setCamera, which only registers a surface callback; the preview
     * itself starts when the surface is created after show.
     */
    public WxFaceCreamDialog(Context context, AuthBeans authBeans, FacePayBean facePayBean,
                             String organization_id, String path) {
        super(context);
        mContext = context;
        mAuthBean = authBeans;
        mFacePayBean = facePayBean;
        mOrganization_id = organization_id;
        urlpath = path;
        contentView = View.inflate(context, R.layout.wxface_pay_offline_dialog, null);
        surfaceView = contentView.findViewById(R.id.wxface_pay_offline);
        mMacId = TcnShareData.getInstance().getMachineID();
        //将预览区域裁剪为圆形
        surfaceView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Uses an oval the size of a width-sided square centred vertically. For example, a
                // view 400 wide and 600 high gives top (600-400)/2 = 100 and bottom 500, which is
                // a circle 400 across.
                outline.setOval(0, (view.getHeight() - view.getWidth()) / 2, view.getWidth(), (view.getHeight() - view.getWidth()) / 2 + view.getWidth());
            }
        });
        setCamera();
    }

    public synchronized void setCamera() {
        // The parameters are built before the null check, so mAuthBean must already be set even if
        // the method then returns.
        final Map params = getBasicParams();
        //摄像头预览
        if(surfaceView == null){
            return;
        }
        Log.e("print","setCamera 02");
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                Log.e("print","aaa 1");
                // The preview can only start once the surface exists, so it is started from
                // surfaceCreated. On SUCCESS, verification and the countdown begin; on any other
                // code, return_msg is shown and no countdown runs.
                WxPayFace.getInstance().setCameraPreview(surfaceView, params, new IWxPayfaceCallback() {
                    @Override
                    public void response(Map map) throws RemoteException {
                        // A null reply is only logged. The dialog stays open, and no countdown
                        // starts from here.
                        if (map == null) {
                            new RuntimeException("调用返回为空").printStackTrace();
                            return;
                        }
                        final String rc = (String) map.get("return_code");
                        final String msg = (String) map.get("return_msg");
                        Log.e("print",GsonUtils.toJson(map));
                        if (TextUtils.equals(rc, "SUCCESS")) {
                            startVerify();
                            //人脸识别开始计时
                            if (handler != null) {
                                handler.sendEmptyMessage(COUNT_DOWN_OFF_LINE_BACK);
                            }
                        } else {
                            if (textView != null) {
                                // Posting to the view runs the text update on the UI thread,
                                // whatever thread the SDK callback arrives on.
                                textView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        textView.setText(msg);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Log.e("print","aaa 2");
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Log.e("print","aaa 3");
            }
        });
    }

    /**
     * 开始脸部识别
     */
    public void startVerify() {
        // reportAction has an empty body, so this call and the others to it have no effect.
        reportAction("click_face_scan");
        final HashMap params = getBasicParams();
        WxPayFace.getInstance().startVerify(params, new IWxPayfaceCallback() {
            @Override
            public void response(Map map) throws RemoteException {
                if (map == null) {
                    new RuntimeException("调用返回为空").printStackTrace();
                    return;
                }
                final String rc = (String) map.get("return_code");
                final String msg = (String) map.get("return_msg");
                // A failed verification only shows its message. The countdown keeps running, so
                // the timeout still ends the attempt.
                if (!TextUtils.equals(rc, "SUCCESS")) {
                    if (textView != null) {
                        textView.post(new Runnable() {
                            @Override
                            public void run() {
                                textView.setText(msg);
                            }
                        });
                    }
                } else {
                    //识别成功
                    reportAction("recognize_success");
                    Integer errCode = null;
                    if (map.containsKey("err_code")) {
                        errCode = (Integer) map.get("err_code");
                    }
                    String verifyId = (String) map.get("face_verify_id");
                    Boolean needExtVerify = (Boolean) map.get("need_ext_verify");
                    // An unchecked cast of the SDK's user list. The branch below goes on only when
                    // the list has at least one entry.
                    mLastUserInfos = (List<UserInfo>) map.get("user_info_list");
                    if (mLastUserInfos != null && mLastUserInfos.size() != 0) {
                        if (handler != null) {
                            // Once a user is recognised the countdown stops. This keeps the timeout
                            // from dismissing the dialog during phone entry, user lookup or payment.
                            handler.removeMessages(COUNT_DOWN_OFF_LINE_BACK);
                        }
                        // needExtVerify is unboxed here, so a missing need_ext_verify with a
                        // non-empty user list throws inside the callback. With an empty or missing
                        // list, nothing further is done in this branch and the countdown runs on.
                        if (needExtVerify) {
                            //需要二次验证，弹出手机号输入框
                            if (handler != null) {
                                // Sent through the handler so that the phone dialog is built and
                                // shown on the handler's thread rather than the SDK callback
                                // thread.
                                handler.sendEmptyMessage(200);
                            }
                        } else {
                            // With no extra verification needed, offLinePhone is still empty here,
                            // so no user_phone is added.
                            finishFaceVerify();
                        }
                    }
                }
            }
        });
    }

    public void finishFaceVerify() {
        // Called either straight from startVerify or from the phone dialog callback after
        // offLinePhone is set.
        final Map params = getBasicParams();
        if (!TextUtils.isEmpty(offLinePhone)) {
            params.put("user_phone", offLinePhone);
            if (app_textview != null) {
                // Once a phone number is in use, the close control's countdown text is cleared,
                // since the countdown has already been stopped.
                app_textview.setText("");
            }
        }
        WxPayFace.getInstance().finishFaceVerify(params, new IWxPayfaceCallback() {
            @Override
            public void response(Map map) throws RemoteException {
                if (map == null) {
                    new RuntimeException("调用返回为空").printStackTrace();
                    return;
                }
                final String rc = (String) map.get("return_code");
                final String msg = (String) map.get("return_msg");
                if (TextUtils.equals(rc, "SUCCESS")) {
                    userInfo = (UserInfo) map.get("user_info");
                    // SUCCESS without a user or user id still counts as a failure and closes the
                    // dialog.
                    if (userInfo == null || TextUtils.isEmpty(userInfo.getUserId())) {
                        WXFaceOffLineHttpRequest.getInstall().setErrors(HttpFail, "完成识别成功但是没有用户返回");
                        dismiss();
                    } else {
                        TcnLog.LoggerInfo("学生信息微信返回 ： ", userInfo.toString());
                        // The user's out id is used as FSTUID for the server lookup. Payment later
                        // uses the user id and out id from the same userInfo.
                        getUserInfo(userInfo.getOutUserId());
                    }
                } else {
                    WXFaceOffLineHttpRequest.getInstall().setErrors(HttpFail, (String) map.get("return_msg"));
                    dismiss();
                }
            }
        });
    }

    /**
     * Sends a GET to urlpath plus the student-info path, with FSTUID as a query parameter. Its
     * answer decides whether details are shown or payment starts at once.
     */
    private void getUserInfo(String FSTUID) {
        String url = urlpath + "/FaceAppletsApi/GetStudentInfoByFSTUID";
        TcnLog.LoggerInfo("学生信息ID ： ", FSTUID);
        GetRequest getRequest = OkGo.get(url).params("FSTUID", FSTUID);
        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String responses = response.body();
                TcnLog.LoggerInfo("学生信息 请求 URL ： ", urlpath + "/FaceAppletsApi/GetStudentInfoByFSTUID" + " 请求结果 ： " + responses);
                JsonParser jp = new JsonParser();
                // Any Code other than "200" goes straight to payment without showing the name,
                // class and price. With "200" the details are shown and payment waits for
                // pay_button. An answer that cannot be read ends the attempt as a failed lookup.
                try {
                    JsonObject jb = jp.parse(responses).getAsJsonObject();
                    // A body without Code makes get(...) return null, so getAsString throws and
                    // the catch reports a failed lookup.
                    String Code = jb.get("Code").getAsString();
                    if (!Code.equals("200")) {
                        getFacePayCredential(userInfo.getUserId(), userInfo.getOutUserId());
                    } else {
                        Gson gson = new Gson();
                        mUserInfo = gson.fromJson(responses, UserInfos.class);
                        // A successful lookup that lacks the class or name is also treated as a
                        // failure.
                        if (TextUtils.isEmpty(mUserInfo.getData().getClasss()) || TextUtils.isEmpty(mUserInfo.getData().getName())) {
                            WXFaceOffLineHttpRequest.getInstall().setErrors(HttpFail, "获取用户信息失败，请检查网络设置！");
                            dismiss();
                        } else {
                            if (handler != null) {
                                // The details are shown through the handler's message 100 rather
                                // than set directly from this callback.
                                Message msg = handler.obtainMessage();
                                msg.what = 100;
                                handler.sendMessage(msg);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    WXFaceOffLineHttpRequest.getInstall().setErrors(HttpFail, "获取用户信息失败，请检查网络设置！");
                    dismiss();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // A network failure ends the attempt with the same message as a lookup that could
                // not be read.
                WXFaceOffLineHttpRequest.getInstall().setErrors(HttpFail, "获取用户信息失败，请检查网络设置！");
                dismiss();
            }
        });
    }

    /**
     * Adds user_id and total_fee to the basic parameters and asks the SDK for a face_token. On
     * success the token goes to balanceQuery together with out_user_id; on any failure the dialog
     * closes.
     */
    public void getFacePayCredential(String userId, String out_user_id) {
        final Map params = getBasicParams();
        // Used only to log how long the credential took.
        final long tokenTime = System.currentTimeMillis();
        // When userId is null, user_id is left out of the request.
        if (userId != null) {
            params.put("user_id", userId);
        }
        // Converts the yuan string to whole fen for total_fee, rounded to the nearest. For example
        // "1.10" gives 110, and half a fen or more becomes the next whole fen. A total that is not
        // a number throws here, before any SDK call is made.
        int totalCent = (int) Math.round(Double.valueOf(mFacePayBean.getTotal_amount()) * 100);
        params.put("total_fee", String.valueOf(totalCent));//单位转换为分
        //获取刷脸支付凭证
        WxPayFace.getInstance().getFacePayCredential(params, new IWxPayfaceCallback() {
            @Override
            public void response(final Map info) throws RemoteException {
                // This runs before the null check, so a null response is written out as the text
                // "null". The face token is left out.
                Map written = info == null ? null : new HashMap(info);
                if (written != null) {
                    written.remove("face_token");
                }
                FileUtils.writeFile(false, String.valueOf(written), "/TcnFolder/TcnPayParm", "zzzz.txt");
                if (info == null) {
                    new RuntimeException("调用返回为空").printStackTrace();
                    return;
                }
                reportAction("get_pay_cred_success");
                String return_code = (String) info.get("return_code");
                final String return_msg = (String) info.get("return_msg");
                if (TextUtils.equals(return_code, "SUCCESS")) {
                    //取出刷脸支付凭证
                    payToken = (String) info.get("face_token");
                    final String verifyId = (String) info.get("face_verify_id");
                    // SUCCESS with an empty face_token is still treated as a failure.
                    if (!TextUtils.isEmpty(payToken)) {
                        //获取凭证成功后再开启扣款
                        Log.d(TAG, "  获取凭证成功:" + (System.currentTimeMillis() - tokenTime) + "ms，可以启动扣款\nverifyId:" + verifyId);
                        balanceQuery(payToken, out_user_id, mAuthBean, mFacePayBean);
                    } else {
                        WXFaceOffLineHttpRequest.getInstall().setErrors(HttpFail, "获取凭证失败" + return_msg);
                        dismiss();
                    }
                } else {
                    WXFaceOffLineHttpRequest.getInstall().setErrors(HttpFail, "获取凭证失败" + return_code + "," + return_msg);
                    dismiss();
                }
            }
        });
    }

    /**
     * Builds the balance-payment body from auth_code, out_trade_no, out_user_id, mid, total_amount
     * and slots, and posts it as JSON. The parameters hide the fields of the same name; callers
     * pass those fields in.
     */
    void balanceQuery(String payToken, String out_user_id, AuthBeans mAuthBean, FacePayBean mFacePayBean) {
        String url = urlpath + "/wxfacepay/offlinefacetransactionsbalance";
        TcnLog.LoggerInfo("balanceQuery学生信息ID ： ", out_user_id);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("auth_code", payToken);
        jsonObject.addProperty("out_trade_no", mAuthBean.getOut_trade_no());
        jsonObject.addProperty("out_user_id", out_user_id);
        jsonObject.addProperty("mid", mMacId);
        jsonObject.addProperty("total_amount", mFacePayBean.getTotal_amount());
        if (mFacePayBean.isCar()) {
            List<FacePayBean.carBean> list = mFacePayBean.getList();
            JsonArray jsonArray = new JsonArray();
            // For a cart, each item becomes one slots entry. For example, two items give two
            // objects, each with its own slot, price and count.
            for (FacePayBean.carBean fb : list) {
                JsonObject jsonObject1 = new JsonObject();
                jsonObject1.addProperty("slot", fb.getSlot());
                jsonObject1.addProperty("price", fb.getPrice());
                jsonObject1.addProperty("count", fb.getCount());
                jsonArray.add(jsonObject1);
            }
            jsonObject.add("slots", jsonArray);
        } else {
            // A single item becomes one slots entry whose price is the whole total_amount and
            // whose count is the string "1".
            JsonArray jsonArray = new JsonArray();
            JsonObject jsonObject1 = new JsonObject();
            jsonObject1.addProperty("slot", String.valueOf(mFacePayBean.getSlot_no()));
            jsonObject1.addProperty("price", String.valueOf(mFacePayBean.getTotal_amount()));
            jsonObject1.addProperty("count", String.valueOf(1));
            jsonArray.add(jsonObject1);
            jsonObject.add("slots", jsonArray);
        }
        TcnLog.LoggerInfo("余额支付 URL ： ", "参数 " + jsonObject.toString());
        PostRequest postRequest = OkGo.post(url).upJson(jsonObject.toString());
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                TcnLog.LoggerInfo("余额支付 URL ： ", urlpath + "/wxfacepay/offlinefacetransactionsbalance" + "请求结果 ： " + result);
                try {
                    JsonParser jsonParser = new JsonParser();
                    JsonObject jsonObject = jsonParser.parse(result).getAsJsonObject();
                    String errcode = jsonObject.get("errcode").getAsString();
                    // Any errcode other than "0" falls back to an offline transaction. A cart uses
                    // the three-argument httpTcnPay, and a single item uses the four-argument one
                    // with "200". A body without errcode throws and is reported as a parse
                    // failure.
                    if (!errcode.equals("0")) {
                        if (mFacePayBean.isCar()) {
                            httpTcnPay(payToken, mAuthBean, mFacePayBean);
                        } else {
                            httpTcnPay("200", payToken, mAuthBean, mFacePayBean);
                        }
                    } else {
                        if (handler != null) {
                            // On success every pending handler message is cleared, so no countdown
                            // tick or queued UI message can close the dialog during shipping.
                            handler.removeCallbacksAndMessages(null);
                        }
                        Gson gson = new Gson();
                        // A single item ships from the first entry of slots. A missing or empty
                        // slots list throws and is reported as a parse failure.
                        PayResultBean mPayResultBean = gson.fromJson(result, PayResultBean.class);
                        HashMap payInfo = new HashMap();
                        payInfo.put(PARAMS_APPID, mAuthBean.getAppid());
                        payInfo.put(PARAMS_MCH_ID, mAuthBean.getMch_id());
                        payInfo.put(PARAMS_STORE_ID, mAuthBean.getStore_id());
                        payInfo.put(PARAMS_AUTHINFO, mAuthBean.getAuthinfo());
                        payInfo.put("payresult", "SUCCESS");
                        // A cart's slots are shipped one after another by firstShop, as a cart face
                        // payment's are. A single item ships its slot, with its own price and orderId.
                        if (mFacePayBean.isCar()) {
                            WXFaceOffLineHttpRequest.getInstall().firstShop(gson.fromJson(result, OrderBean.class), mFacePayBean);
                        } else {
                            SendMsgUtils.cashShip(mPayResultBean.getSlots().get(0).getSlot(), "75",
                                    String.valueOf(mPayResultBean.getSlots().get(0).getPrice()),
                                    mPayResultBean.getSlots().get(0).getOrderId());
                        }
                        // The payment record is logged only on the success path here. The fallback
                        // methods log their own records.
                        WXFaceOffLineHttpRequest.getInstall().logMap(payInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    WXFaceOffLineHttpRequest.getInstall().setErrors(HttpFail, "支付数据解析失败");
                    dismiss();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // A network failure on the balance request also falls back to the offline
                // transaction endpoints rather than ending the attempt.
                if (mFacePayBean.isCar()) {
                    httpTcnPay(payToken, mAuthBean, mFacePayBean);
                } else {
                    httpTcnPay("200", payToken, mAuthBean, mFacePayBean);
                }
            }
        });
    }

    /**
     * Posts the cart payment body from WxFaceHttpUtils.getPayBeanJosn to the offline transaction
     * path. An errcode of 0 hands the order to firstShop for shipping; any other code reports
     * errmsg and closes.
     */
    void httpTcnPay(String payToken, AuthBeans mAuthBean, FacePayBean mFacePayBean) {
        String mPayStr = WxFaceHttpUtils.getInstall().getPayBeanJosn(payToken, mFacePayBean);
        String url = urlpath + "/wxface/offlinefacetransactions";
        TcnLog.LoggerInfo("请求支付 URL ： ", url);
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("Content-Type", "application/json; charset=utf-8");
        PostRequest postRequest = OkGo.post(url).upJson(WxFaceHttpUtils.getInstall().getPayBeanJosn(payToken, mFacePayBean));
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // The body is read inside its own try, so result can be null when it reaches the
                // log calls and Gson below.
                String result = null;
                try {
                    result = response.body();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                TcnLog.LoggerInfo("payFace: onResponse： ", result);
                Log.d(TAG, "payFace: onResponse" + result);
                HashMap payInfo = new HashMap();
                try {
                    if (mFacePayBean != null) {
                        payInfo.put(PARAMS_APPID, mAuthBean.getAppid());
                        payInfo.put(PARAMS_MCH_ID, mAuthBean.getMch_id());
                        payInfo.put(PARAMS_STORE_ID, mAuthBean.getStore_id());
                        payInfo.put(PARAMS_AUTHINFO, mAuthBean.getAuthinfo());
                        Gson gson = new Gson();//创建Gson对象
                        // A body that Gson cannot map to an OrderBean ends in the catch, which
                        // reports a parse failure and closes the dialog.
                        OrderBean bean = gson.fromJson(result, OrderBean.class);//调用fromJson方法，参数为：json串、类名.class
                        int mErrCode = bean.getErrcode();
                        if (mErrCode == 0) {
                            payInfo.put("payresult", "SUCCESS");
                            if (handler != null) {
                                handler.removeCallbacksAndMessages(null);
                            }
                            WXFaceOffLineHttpRequest.getInstall().firstShop(bean, mFacePayBean);
                        } else {
                            payInfo.put("payresult", "FAIL");
                            WXFaceOffLineHttpRequest.getInstall().setErrors(HttpFail, bean.getErrmsg());
                            dismiss();
                        }
                    } else {
                        // A null mFacePayBean reports code -5 and does not dismiss here.
                        WXFaceOffLineHttpRequest.getInstall().setErrors(-5, "未查询到商品信息");
                        Log.d(TAG, "payFace: onResponse info == null");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    WXFaceOffLineHttpRequest.getInstall().setErrors(HttpFail, "支付数据解析失败");
                    dismiss();
                } finally {
                    // Runs on every onSuccess outcome, including failures and parse errors: it
                    // logs payInfo and releases WxPayFace. onError does neither.
                    WXFaceOffLineHttpRequest.getInstall().logMap(payInfo);
                    Log.d(TAG, " WxPayFace.getInstance().updateWxpayfacePayResult");
                    WxPayFace.getInstance().releaseWxpayface(mContext);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                WXFaceOffLineHttpRequest.getInstall().setErrors(HttpFail, "请求支付结果网络连接异常");
                dismiss();
            }
        });
    }

    /**
     * 调用线下刷脸支付接口
     *
     * @param code         未使用
     * @param payToken     支付凭证
     * @param info         授权信息
     * @param mFacePayBean 商品信息
     */
    public void httpTcnPay(String code, String payToken, final AuthBeans info, FacePayBean mFacePayBean) {
        JsonArray jsonArray = new JsonArray();
        JsonObject jsonObject1 = new JsonObject();
        jsonObject1.addProperty("slot", mFacePayBean.getSlot_no());
        jsonObject1.addProperty("price", mFacePayBean.getTotal_amount());
        jsonObject1.addProperty("count", 1);
        jsonArray.add(jsonObject1);

        String out_trade_no = info.getOut_trade_no();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mid", mMacId);
        jsonObject.addProperty("out_trade_no", out_trade_no);
        jsonObject.addProperty("total_amount", mFacePayBean.getTotal_amount());
        jsonObject.add("slots", jsonArray);
        jsonObject.addProperty("out_user_id", userInfo.getOutUserId());
        jsonObject.addProperty("auth_code", payToken);
        String url = urlpath + "/wxfacepay/offlinefacetransactions";
        TcnLog.LoggerInfo("请求支付 URL ： ", url);
        PostRequest postRequest = OkGo.post(url).upJson(jsonObject.toString());
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                TcnLog.LoggerInfo("请求支付 结果 ： ", result);

                HashMap payInfo = new HashMap();
                payInfo.put(PARAMS_APPID, info.getAppid());
                payInfo.put(PARAMS_MCH_ID, info.getMch_id());
                payInfo.put(PARAMS_STORE_ID, info.getStore_id());
                payInfo.put(PARAMS_AUTHINFO, info.getAuthinfo());
                try {
                    Gson mGson = new Gson();
                    PayResultBean mPayResultBean = mGson.fromJson(result, PayResultBean.class);
                    //判断请求是否成功 如果不成功关闭界面
                    if (mPayResultBean.getErrcode() == 0) {
                        if (handler != null) {
                            handler.removeCallbacksAndMessages(null);
                        }
                        payInfo.put("payresult", "SUCCESS");
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("shipMethod", "75");
                        jsonObject.addProperty("amount", mPayResultBean.getSlots().get(0).getPrice());
                        jsonObject.addProperty("tradeNo", mPayResultBean.getSlots().get(0).getOrderId());
                        // The price is turned into a string for cashShip. A missing or empty slots
                        // list throws and is reported with the exception text.
                        SendMsgUtils.cashShip(mPayResultBean.getSlots().get(0).getSlot(), "75",
                                String.valueOf(mPayResultBean.getSlots().get(0).getPrice()),
                                mPayResultBean.getSlots().get(0).getOrderId());
                    } else {
                        WXFaceOffLineHttpRequest.getInstall().setErrors(HttpFail, mPayResultBean.getErrmsg());
                        payInfo.put("payresult", "FAIL");
                        dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    WXFaceOffLineHttpRequest.getInstall().setErrors(HttpFail, "支付数据异常 " + e);
                    dismiss();
                } finally {
                    // Logged in every onSuccess outcome. payresult is missing from the record when
                    // parsing throws before it is set.
                    WXFaceOffLineHttpRequest.getInstall().logMap(payInfo);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                WXFaceOffLineHttpRequest.getInstall().setErrors(HttpFail, "网络异常 ");
                dismiss();
            }
        });
    }

    //关闭人脸识别
    public void stopVerify(AuthBeans mAuthBean) {
        // Uses the field mAuthBean through getBasicParams. A failed stop is reported with code -7
        // and does not dismiss.
        Log.d("TAG", "stopVerify");
        HashMap params = getBasicParams();
        WxPayFace.getInstance().stopVerify(params, new IWxPayfaceCallback() {
            @Override
            public void response(Map map) throws RemoteException {
                if (map == null) {
                    new RuntimeException("调用返回为空").printStackTrace();
                    return;
                }
                String rc = (String) map.get("return_code");
                String msg = (String) map.get("return_msg");
                if (!TextUtils.equals(rc, "SUCCESS")) {
                    WXFaceOffLineHttpRequest.getInstall().setErrors(-7, msg);
                }
            }
        });
    }

    //关闭摄像头
    public void stopCamera(AuthBeans mAuthBean) {
        // Like stopVerify, a failed stop is reported with code -7 and the dialog is left as it is.
        Log.d("TAG", "stopCamera");
        HashMap params = getBasicParams();
        WxPayFace.getInstance().stopCamera(params, new IWxPayfaceCallback() {
            @Override
            public void response(Map map) throws RemoteException {
                if (map == null) {
                    new RuntimeException("调用返回为空").printStackTrace();
                    return;
                }
                String rc = (String) map.get("return_code");
                String msg = (String) map.get("return_msg");
                if (!TextUtils.equals(rc, "SUCCESS")) {
                    WXFaceOffLineHttpRequest.getInstall().setErrors(-7, msg);
                }
            }
        });
    }

    private void reportAction(String action) {
    }

    //整理接口参数
    public HashMap getBasicParams() {
        // Returns a new map on each call, so callers can add keys freely. authinfo is added only
        // when it is not empty. organization_id comes from mAuthBean unless that is empty, in
        // which case the constructor's value is used; an empty bean value with constructor value
        // "X" sends "X".
        HashMap params = new HashMap();
        if (!TextUtils.isEmpty(mAuthBean.getAuthinfo())) {
            params.put(PARAMS_AUTHINFO, mAuthBean.getAuthinfo());
        }
        params.put("face_authtype", "FACEPAY");
        params.put(PARAMS_APPID, mAuthBean.getAppid());
        params.put(PARAMS_MCH_ID, mAuthBean.getMch_id());
        params.put("sub_mch_id", mAuthBean.getSub_mch_id());
        if (TextUtils.isEmpty(mAuthBean.getOrganization_id())) {
            params.put("organization_id", mOrganization_id);
        } else {
            params.put("organization_id", mAuthBean.getOrganization_id());
        }
        // out_trade_no is in every SDK call, so the preview, verification, credential and stop
        // calls all refer to the same order.
        params.put("out_trade_no", mAuthBean.getOut_trade_no());
        return params;
    }
}
