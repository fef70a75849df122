/*
 * Runs one offline face-payment session: a round camera preview, recognition through the WxPayFace
 * SDK, a student lookup on the server, a confirm step, then payment and shipping of the bought
 * slots. Control passes along SDK and OkGo callbacks, from setCamera through startVerify,
 * finishFaceVerify, getUserInfo and getFacePayCredential to balanceQuery and one of the httpTcnPay
 * forms, and each step reports to the screen only by posting numbered messages to the handler. The
 * handler owns the dialogs and three one-second countdowns that share timeScond_T. Results go to
 * WXFaceOffLineHttpRequest through setErrors and logMap, and getBasicParams needs mAuthBean, so
 * the intent extras must be read before setCamera.
 */
package com.tallanor.cpt_dialog.facePayUtils.offlineWxface;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Outline;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WxFaceOfflineActivity extends Activity {
    private GLSurfaceView surfaceView;
    /**
     * Set by finishFaceVerify from the SDK's user_info. Its user id and out-user id feed the
     * credential request and the single-slot payment body. The pay buttons only appear after
     * getUserInfo ran, and getUserInfo is only called once this holds a non-empty user id.
     */
    public UserInfo userInfo;
    /**
     * The three screens that showView switches between: the camera view (1), the confirmed-payment
     * view (2) and the shipped-goods view (3).
     */
    private LinearLayout wxface_pay_offline_layout ,userinfo_result, pay_result;
    private TextView app_textview, machine_id_textview, goods_name, goods_price;
    private static final String TAG = "WxFaceOfflineActivity";
    private static final String PARAMS_APPID = "appid";
    private static final String PARAMS_MCH_ID = "mch_id";
    private static final String PARAMS_STORE_ID = "store_id";
    private static final String PARAMS_AUTHINFO = "authinfo";
    private static final String PARAMS_OUT_TRADE_NO = "out_trade_no";
    private Toast toast;
    private TextView textView, wxface_pau_offline_username, wxface_pau_offline_banji, wxface_pau_offline_price;
    private WxFaceOfflineResultDialog wxFaceOfflineResultDialog;
    private Button pay_button, pay_btn;
    private FacePayBean mFacePayBean;
    private AuthBeans mAuthBean;
    /**
     * The face_token from a successful credential call; it becomes auth_code in the balance and
     * face payment bodies.
     */
    private String payToken;
    /**
     * The server's student record from getUserInfo; case 100 reads its name and class, so it must
     * be filled before message 100 is sent.
     */
    private UserInfos mUserInfo;
    /**
     * user_info_list from the last successful verify. A non-empty list is what stops the
     * recognition countdown and moves on to finishing the verify.
     */
    private List<UserInfo> mLastUserInfos = null;
    /**
     * The phone number typed into the phone dialog. Once set it stays set, so every later
     * finishFaceVerify call sends it as user_phone.
     */
    private String offLinePhone = "";
    private WxFaceOfflineDialog wxFaceOfflineDialog = null;
    protected String errorMsg;
    /**
     * Handler message codes. They share one switch with the plain codes 1, 2, 100, 101, 200, 201
     * and 202, so a new code must not reuse any of those values.
     */
    public static final int COUNT_DOWN_OFF_LINE_BACK = 2021;
    public static final int COUNT_DOWN_OFF_LINE_PAYOUT = 2022;
    public static final int COUNT_DOWN_OFF_PHONE = 2023;
    public static final int COUNT_DOWN_OFF_CANCEL_PAY = 2024;
    /**
     * One counter shared by the recognition, confirm-pay and payout countdowns. Only one of them
     * should be queued at a time, since each tick decrements this same field; the confirm and
     * payout starters reset it to 10 and 3 before their first tick.
     */
    public int timeScond_T = 10;
    /**
     * Fallback organization id from the intent, used by getBasicParams only when the auth bean has
     * none.
     */
    private String mOrganization_id = "";
    /**
     * Base address from the intent; every server endpoint here is this prefix plus a fixed path,
     * so a null extra yields a path starting with "null".
     */
    private String urlpath = "";
    /**
     * Error code -4, passed to setErrors and carried as arg2 of message 201 for network, payment
     * and cancel outcomes.
     */
    final int HttpFail = -4;
    /**
     * Machine id from the intent, sent as "mid" in both payment bodies.
     */
    private String mMacId = "";
    /**
     * Text recorded through setErrors when the user leaves by tapping the close label. It starts
     * as the cancel-payment text and is cleared by messages 1 and 2, so closing after confirming
     * or paying records nothing.
     */
    private String error = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Feature requests must come before any content is added, which is why this precedes
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Keeps a stray touch outside the window from ending the session with no result recorded.
        setFinishOnTouchOutside(false);
        View view = View.inflate(this, R.layout.wxface_pay_offline_activity, null);
        setContentView(view);

        // Makes the window fill the screen with no dimming behind it, so the activity looks like a
        // full page even if its theme is a dialog.
        Window win = this.getWindow();
        win.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.dimAmount = 0.0f;
        win.setAttributes(lp);

        machine_id_textview = findViewById(R.id.machine_id_textview);
        textView = findViewById(R.id.wxface_pau_offline_info);
        surfaceView = findViewById(R.id.wxface_pay_offline);
        surfaceView.setRenderer(new MyGLRenderer());
        app_textview = findViewById(R.id.app_textview);
        wxface_pau_offline_username = findViewById(R.id.wxface_pau_offline_username);
        wxface_pau_offline_banji = findViewById(R.id.wxface_pau_offline_banji);
        wxface_pau_offline_price = findViewById(R.id.wxface_pau_offline_price);
        pay_button = findViewById(R.id.pay_button);

        wxface_pay_offline_layout = findViewById(R.id.wxface_pay_offline_layout);
        userinfo_result = findViewById(R.id.userinfo_result);
        pay_result = findViewById(R.id.pay_result);
        goods_name = findViewById(R.id.goods_name);
        goods_price = findViewById(R.id.goods_price);
        pay_btn = findViewById(R.id.pay_btn);

        // Shows the machine number from shared settings on the face screen.
        machine_id_textview.setText("机器编号：" + TcnShareData.getInstance().getMachineID());
        // Until payment is confirmed, leaving through the close label is reported as a cancelled
        // payment.
        error = "取消支付";
        showView(1);

        surfaceView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Clips the preview to a circle whose diameter is the view width, centred
                // vertically. For a 400 by 600 view, top is (600 - 400) / 2 = 100 and bottom is
                // 100 + 400 = 500, giving a 400-pixel circle.
                outline.setOval(0, (view.getHeight() - view.getWidth()) / 2,
                        view.getWidth(), (view.getHeight() - view.getWidth()) / 2 + view.getWidth());
            }
        });

        // Drawing on top with a translucent format, together with clipping to the outline, is what
        // lets the round preview show over the layout.
        surfaceView.setZOrderOnTop(true);
        surfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        surfaceView.setClipToOutline(true);
        // These extras must be read before setCamera below, because getBasicParams dereferences
        // mAuthBean for every SDK call.
        mAuthBean = (AuthBeans) getIntent().getSerializableExtra("V4AuthBean");
        mFacePayBean = (FacePayBean) getIntent().getSerializableExtra("FacePayBean");
        mOrganization_id = getIntent().getStringExtra("organization_id");
        urlpath = getIntent().getStringExtra("urlpath");
        mMacId = getIntent().getStringExtra("macId");

        if (null != app_textview) {
            // The close label doubles as the countdown display (setPayTime) and the way out. It
            // stops the recognition countdown first so no tick fires after leaving, then records
            // the current error text if any, stops verification, stops the camera and finishes.
            app_textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (handler != null) {
                        handler.removeMessages(COUNT_DOWN_OFF_LINE_BACK);
                    }
                    if (!TextUtils.isEmpty(error)) {
                        WXFaceOffLineHttpRequest.getInstall().setErrors(HttpFail, error);
                    }
                    stopVerify(mAuthBean);
                    stopCamera(mAuthBean);
                    finish();
                }
            });
        }

        // Starts the chain: preview first, and recognition only after the preview reports success.
        setCamera();
    }

    /**
     * Ends the activity with no exit animation, since every exit path goes through this override.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    //设置摄像头预览，成功后开始识别
    public synchronized void setCamera() {
        // Params are built before the null check, so mAuthBean must already be set even when there
        // is no surface view.
        Map params = getBasicParams();
        if (surfaceView == null) {
            return;
        }
        // The SDK renders the preview into surfaceView and answers once through this callback.
        WxPayFace.getInstance().setCameraPreview(surfaceView, params, new IWxPayfaceCallback() {
            @Override
            public void response(Map response) throws RemoteException {
                if (response == null) {
                    RuntimeException rex = new RuntimeException("调用返回为空");
                    rex.printStackTrace();
                    return;
                }
                String return_code = (String) response.get("return_code");
                final String return_msg = (String) response.get("return_msg");

                if (TextUtils.equals(return_code, "SUCCESS")) {
                    // Recognition begins and, in the same step, the recognition countdown starts
                    // with an immediate first tick.
                    startVerify();

                    if (handler != null) {
                        handler.sendEmptyMessage(COUNT_DOWN_OFF_LINE_BACK);
                    }
                } else {
                    // A failed preview start only shows the SDK message. No countdown is queued on
                    // this path, so the close label is the only way out.
                    if (null != textView) {
                        textView.post(new Runnable() {
                            @Override
                            public void run() {
                                textView.setText(return_msg);
                            }
                        });
                        return;
                    }
                }
                // Replaces the surface view's background with the tran colour 700 ms after the
                // callback. The return above sits inside the textView check, so with textView null
                // this also runs after a failed start.
                surfaceView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        surfaceView.setBackgroundColor(getResources().getColor(R.color.tran));
                    }
                }, 700);
            }
        });
    }

    public void startVerify() {
        reportAction("click_face_scan");
        Map params = getBasicParams();
        // The SDK reports one recognition attempt through this callback; a success with no users
        // leaves the countdown running so it can still time out.
        WxPayFace.getInstance().startVerify(params, new IWxPayfaceCallback() {
            @Override
            public void response(Map response) throws RemoteException {
                if (response == null) {
                    RuntimeException rex = new RuntimeException("调用返回为空");
                    rex.printStackTrace();
                    return;
                }
                String return_code = (String) response.get("return_code");
                final String return_msg = (String) response.get("return_msg");
                if (TextUtils.equals(return_code, "SUCCESS")) {
                    reportAction("recognize_success");
                    Integer err_code = null;
                    if (response.containsKey("err_code")) {
                        err_code = (Integer) response.get("err_code");
                    }
                    String face_verify_id = (String) response.get("face_verify_id");
                    Boolean needExtVerify = (Boolean) response.get("need_ext_verify");

                    mLastUserInfos = (ArrayList) response.get("user_info_list");
                    // needExtVerify asks for a phone number in a dialog (message 200) before the
                    // verify is finished. Otherwise the verify is finished at once. With a null or
                    // empty user list nothing further is sent, and the recognition countdown runs on.
                    if (mLastUserInfos != null && mLastUserInfos.size() != 0) {
                        if (handler != null) {
                            handler.removeMessages(COUNT_DOWN_OFF_LINE_BACK);
                        }
                        if (needExtVerify) {
                            if (handler != null) {
                                handler.sendEmptyMessage(200);
                            }
                        } else {
                            finishFaceVerify();
                        }
                    }
                } else {
                    // A failed attempt only shows the SDK message; the recognition countdown keeps
                    // running and ends the session when it reaches 0.
                    if (null != textView) {
                        textView.post(new Runnable() {
                            @Override
                            public void run() {
                                textView.setText(return_msg);
                            }
                        });
                    }
                }
            }
        });
    }

    public void finishFaceVerify() {
        Map params = getBasicParams();
        // Adds the phone typed into the dialog so the SDK can pick among several matching users.
        if (!TextUtils.isEmpty(offLinePhone)) {
            params.put("user_phone", offLinePhone);
            if (null != app_textview) {
                // Clears the countdown text left on the close label, since the recognition
                // countdown was already removed before this point.
                app_textview.setText("");
            }
        }
        // The SDK returns the chosen user here; success leads to the server lookup, failure to a
        // failure dialog.
        WxPayFace.getInstance().finishFaceVerify(params, new IWxPayfaceCallback() {
            @Override
            public void response(Map response) throws RemoteException {
                if (response == null) {
                    RuntimeException rex = new RuntimeException("调用返回为空");
                    rex.printStackTrace();
                    return;
                }
                String return_code = (String) response.get("return_code");
                String return_msg = (String) response.get("return_msg");

                if (TextUtils.equals(return_code, "SUCCESS")) {
                    if (handler != null) {
                        // A success removes any failure dialog request still queued from an
                        // earlier attempt of this call.
                        handler.removeMessages(COUNT_DOWN_OFF_PHONE);
                    }
                    userInfo = (UserInfo) response.get("user_info");

                    if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserId())) {
                        TcnLog.LoggerInfo("学生信息微信返回 ： ", userInfo.toString());
                        // The SDK's out-user id is what the server knows as FSTUID.
                        getUserInfo(userInfo.getOutUserId());
                    } else {
                        if (handler != null) {
                            // arg1 2 gives the recognition-failure title, and arg2 -7 is the code
                            // recorded when that dialog is dismissed.
                            Message message = handler.obtainMessage();
                            message.what = 201;
                            message.arg1 = 2;
                            message.arg2 = -7;
                            message.obj = "完成识别成功但是没有用户返回";
                            handler.sendMessage(message);
                        }
                    }
                } else {
                    if (handler != null) {
                        Message message = handler.obtainMessage();
                        // The COUNT_DOWN_OFF_PHONE case shows a recognition-failure
                        // dialog with return_msg, and dismissing it records that text with
                        // HttpFail and finishes. A later successful finishFaceVerify removes any
                        // such message still queued.
                        message.what = COUNT_DOWN_OFF_PHONE;
                        message.obj = (String) response.get("return_msg");
                        handler.sendMessage(message);
                    }
                }
            }
        });
    }


    /**
     * This fetches the student by FSTUID. Code "200" with both class and name leads to message
     * 100, which shows them. Any other Code leads to 101, which shows only the price and pay
     * button. A failed or unreadable lookup, or one without class or name, shows the failure
     * dialog (201).
     */
    private void getUserInfo(final String fstuid) {
        String url = urlpath + "/FaceAppletsApi/GetStudentInfoByFSTUID";
        TcnLog.LoggerInfo("学生信息ID ： ", fstuid);
        // GET with FSTUID as a query parameter; the callback reports only through handler
        // messages.
        OkGo.<String>get(url).params("FSTUID", fstuid).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String json = response.body();
                TcnLog.LoggerInfo("学生信息 请求 URL ： ", urlpath + "/FaceAppletsApi/GetStudentInfoByFSTUID" + " 请求结果 ： " + json);
                JsonParser parser = new JsonParser();
                try {
                    JsonObject jsonObject = parser.parse(json).getAsJsonObject();
                    // Code is compared as text, so a numeric 200 also matches because getAsString
                    // turns it into "200". A body without Code throws here and ends in the catch
                    // below.
                    if (jsonObject.get("Code").getAsString().equals("200")) {
                        Gson gson = new Gson();
                        mUserInfo = gson.fromJson(json, UserInfos.class);
                        // A Code of 200 is not enough: both class and name must be non-empty, or
                        // the lookup is treated as failed.
                        if (TextUtils.isEmpty(mUserInfo.getData().getClasss()) || TextUtils.isEmpty(mUserInfo.getData().getName())) {
                            if (handler != null) {
                                Message message = handler.obtainMessage();
                                message.what = 201;
                                message.arg1 = 1;
                                message.arg2 = HttpFail;
                                message.obj = "获取用户信息失败，请检查网络设置！";
                                handler.sendMessage(message);
                            }
                        } else {
                            if (handler != null) {
                                Message message = handler.obtainMessage();
                                message.what = 100;
                                handler.sendMessage(message);
                            }
                        }
                    } else {
                        // Any Code other than 200 still lets the buyer pay, only without the name
                        // and class shown.
                        if (handler != null) {
                            Message message = handler.obtainMessage();
                            message.what = 101;
                            handler.sendMessage(message);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.sendMessage(handler.obtainMessage(201, 1, HttpFail, "获取用户信息失败，请检查网络设置！"));
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (handler != null) {
                    Message message = handler.obtainMessage();
                    message.what = 201;
                    message.arg1 = 1;
                    message.arg2 = HttpFail;
                    message.obj = "获取用户信息失败，请检查网络设置！";
                    handler.sendMessage(message);
                }

            }
        });

    }

    /**
     * Created with no explicit Looper while the activity is being built on the main thread, so
     * every case runs on the main thread and may touch views and dialogs.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 200:
                    // A phone dialog already open is torn down and replaced, so a repeated 200
                    // never stacks two dialogs. Both branches install the same callback.
                    if (wxFaceOfflineDialog != null) {
                        wxFaceOfflineDialog.deInit();
                        wxFaceOfflineDialog.dismiss();
                        wxFaceOfflineDialog = null;
                        wxFaceOfflineDialog = new WxFaceOfflineDialog(WxFaceOfflineActivity.this);
                        wxFaceOfflineDialog.setCallback(new WxFaceOfflineDialog.Callback() {
                            @Override
                            public void onCallback(String phone) {
                                // An empty phone is treated as the input timing out; a timeout is
                                // recorded and the activity finishes 300 ms later through message
                                // 202.
                                if (TextUtils.isEmpty(phone)) {
                                    WXFaceOffLineHttpRequest.getInstall().setErrors(HttpFail, "输入手机号码超时");
                                    if (handler != null) {
                                        handler.sendEmptyMessageDelayed(202, 300);
                                    }
                                } else {
                                    // "close" is the dialog's cancel answer; it records a
                                    // cancelled payment and finishes the same way.
                                    if (phone.equals("close")) {
                                        WXFaceOffLineHttpRequest.getInstall().setErrors(HttpFail, "取消支付");
                                        if (handler != null) {
                                            handler.sendEmptyMessageDelayed(202, 300);
                                        }
                                    } else {
                                        // Any other text is taken as the phone number and the
                                        // verify is finished again with it as user_phone.
                                        offLinePhone = phone;
                                        finishFaceVerify();
                                    }
                                }
                            }
                        });
                    } else {
                        wxFaceOfflineDialog = new WxFaceOfflineDialog(WxFaceOfflineActivity.this);
                        wxFaceOfflineDialog.setCallback(new WxFaceOfflineDialog.Callback() {
                            @Override
                            public void onCallback(String phone) {
                                if (TextUtils.isEmpty(phone)) {
                                    WXFaceOffLineHttpRequest.getInstall().setErrors(HttpFail, "输入手机号码超时");
                                    if (handler != null) {
                                        handler.sendEmptyMessageDelayed(202, 300);
                                    }
                                } else {
                                    if (phone.equals("close")) {
                                        WXFaceOffLineHttpRequest.getInstall().setErrors(HttpFail, "取消支付");
                                        if (handler != null) {
                                            handler.sendEmptyMessageDelayed(202, 300);
                                        }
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
                case 201:
                    // Only one result dialog exists at a time; an earlier one is torn down before
                    // the new one is built.
                    if (wxFaceOfflineResultDialog != null) {
                        wxFaceOfflineResultDialog.deInit();
                        wxFaceOfflineResultDialog.dismiss();
                        wxFaceOfflineResultDialog = null;
                    }
                    // A null obj becomes the text "null". The code is read now: the Looper recycles
                    // msg once this returns.
                    final String ErrorData = String.valueOf(msg.obj);
                    final int errorCode = msg.arg2;
                    wxFaceOfflineResultDialog = new WxFaceOfflineResultDialog(WxFaceOfflineActivity.this);

                    // arg1 picks the dialog: 1 payment failure, 2 recognition failure, 3 no
                    // network. With arg1 3 the dialog shows fixed text, but the dismiss listener
                    // still records msg.obj. Any other arg1 leaves setData uncalled.
                    if (msg.arg1 == 1) {
                        wxFaceOfflineResultDialog.setData(msg.arg1, "支付失败", ErrorData);
                    } else if (msg.arg1 == 2) {
                        wxFaceOfflineResultDialog.setData(msg.arg1, "识别失败", ErrorData);
                    } else if (msg.arg1 == 3) {
                        wxFaceOfflineResultDialog.setData(msg.arg1, "网络未链接", "请联系客服");
                    }
                    wxFaceOfflineResultDialog.setTime(4);
                    // Dismissing the dialog is the only way this path ends: it records arg2 and
                    // the message text, then finishes.
                    wxFaceOfflineResultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            WXFaceOffLineHttpRequest.getInstall().setErrors(errorCode, ErrorData);
                            finish();
                        }
                    });
                    wxFaceOfflineResultDialog.show();
                    break;
                // Delayed finish used by the phone dialog, giving it 300 ms before the activity
                // goes.
                case 202:
                    finish();
                    break;
                // This is the recognition countdown, first queued right after a successful preview
                // start. The first tick is immediate, so starting from 10 the label reads 9s. The
                // count reaches 0 about 9 s later, and then verification stops and the "cannot
                // recognise you" dialog opens. Dismissing that dialog stops the camera, records
                // the timeout with HttpFail and finishes. A verify result with a user removes this
                // message before that happens.
                case COUNT_DOWN_OFF_LINE_BACK:
                    timeScond_T--;
                    // At 0 the timeout dialog replaces the label text; the tick is rescheduled
                    // only while the count is above 0, so the countdown stops by itself.
                    if (timeScond_T <= 0) {
                        stopVerify(mAuthBean);
                        if (wxFaceOfflineResultDialog != null) {
                            wxFaceOfflineResultDialog.deInit();
                            wxFaceOfflineResultDialog.dismiss();
                            wxFaceOfflineResultDialog = null;
                        }
                        wxFaceOfflineResultDialog = new WxFaceOfflineResultDialog(WxFaceOfflineActivity.this);
                        wxFaceOfflineResultDialog.setData(2, "无法识别到您", "请通知家长开通或联系客服");
                        wxFaceOfflineResultDialog.setTime(4);
                        wxFaceOfflineResultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                stopCamera(mAuthBean);
                                WXFaceOffLineHttpRequest.getInstall().setErrors(HttpFail, "识别超时");
                                finish();
                            }
                        });
                        wxFaceOfflineResultDialog.show();
                    } else {
                        setPayTime(timeScond_T);
                    }
                    if (timeScond_T > 0) {
                        if (handler != null) {
                            handler.sendEmptyMessageDelayed(COUNT_DOWN_OFF_LINE_BACK, 1000);
                        }
                    }
                    break;
                case COUNT_DOWN_OFF_PHONE:
                    if (wxFaceOfflineResultDialog != null) {
                        wxFaceOfflineResultDialog.deInit();
                        wxFaceOfflineResultDialog.dismiss();
                        wxFaceOfflineResultDialog = null;
                    }
                    // The SDK's return_msg is both shown and recorded; a null message appears as
                    // the text "null".
                    final String waring = String.valueOf(msg.obj);
                    wxFaceOfflineResultDialog = new WxFaceOfflineResultDialog(WxFaceOfflineActivity.this);
                    wxFaceOfflineResultDialog.setData(2, "识别失败", waring);
                    wxFaceOfflineResultDialog.setTime(4);
                    wxFaceOfflineResultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            WXFaceOffLineHttpRequest.getInstall().setErrors(HttpFail, waring);
                            finish();
                        }
                    });
                    wxFaceOfflineResultDialog.show();
                    break;
                // The payout countdown follows a payment success. Message 2 sets the counter to 3
                // and is queued just before this one, so the ticks read 2s, 1s and then finish
                // about 2 s after success. Unlike the other countdowns, running out records no
                // error.
                case COUNT_DOWN_OFF_LINE_PAYOUT:
                    timeScond_T--;
                    if (timeScond_T <= 0) {
                        finish();
                    } else {
                        setPayTime(timeScond_T);
                    }
                    if (timeScond_T > 0) {
                        if (handler != null) {
                            handler.sendEmptyMessageDelayed(COUNT_DOWN_OFF_LINE_PAYOUT, 1000);
                        }
                    }
                    break;
                case 1://点击确认支付
                    // Switches to the confirmed view and clears the cancel text, so closing from
                    // here no longer records a cancelled payment.
                    showView(2);
                    error = "";
                    if (null != app_textview) {
                        app_textview.setText("");
                    }
                    break;
                // Payment succeeded: shows the slot and amount, and primes the counter for the
                // payout countdown that is queued right after this message.
                case 2://支付成功，显示出货信息
                    error = "";
                    showView(3);
                    timeScond_T = 3;

                    if (null != goods_name) {
                        goods_name.setText("货道：" + mFacePayBean.getSlot_no());

                    }
                    if (null != goods_price) {
                        goods_price.setText("￥" + mFacePayBean.getTotal_amount());
                    }
                    if (null != pay_btn) {
                        // Tapping this ends the session at once and stops the payout countdown so
                        // it cannot fire after finishing.
                        pay_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (handler != null) {
                                    handler.removeMessages(COUNT_DOWN_OFF_LINE_PAYOUT);
                                }
                                finish();
                            }
                        });
                    }
                    break;
                // The student was found: shows name, class and price, then starts the confirm-pay
                // countdown from 10.
                case 100:
                    if (null != wxface_pau_offline_username) {
                        wxface_pau_offline_username.setVisibility(View.VISIBLE);
                        wxface_pau_offline_username.setText(mUserInfo.getData().getName());
                    }
                    if (null != wxface_pau_offline_banji) {
                        wxface_pau_offline_banji.setVisibility(View.VISIBLE);
                        wxface_pau_offline_banji.setText(mUserInfo.getData().getClasss());
                    }
                    timeScond_T = 10;
                    if (handler != null) {
                        handler.sendEmptyMessage(COUNT_DOWN_OFF_CANCEL_PAY);
                    }
                    if (null != wxface_pau_offline_price) {
                        wxface_pau_offline_price.setVisibility(View.VISIBLE);
                        wxface_pau_offline_price.setText("￥" + mFacePayBean.getTotal_amount());
                    }
                    if (null != pay_button) {
                        pay_button.setVisibility(View.VISIBLE);
                        // Confirming stops the confirm countdown before it can time out, switches
                        // to the confirmed view through message 1, then asks the SDK for a payment
                        // credential with the ids from userInfo.
                        pay_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (handler != null) {
                                    handler.removeMessages(COUNT_DOWN_OFF_CANCEL_PAY);
                                    handler.sendEmptyMessage(1);
                                }
                                getFacePayCredential(userInfo.getUserId(), userInfo.getOutUserId());
                            }
                        });
                    }
                    break;
                // The server did not return Code 200: same confirm step as case 100 but with only
                // the price shown.
                case 101:
                    timeScond_T = 10;
                    if (handler != null) {
                        handler.sendEmptyMessage(COUNT_DOWN_OFF_CANCEL_PAY);
                    }
                    if (null != wxface_pau_offline_price) {
                        wxface_pau_offline_price.setVisibility(View.VISIBLE);
                        wxface_pau_offline_price.setText("￥" + mFacePayBean.getTotal_amount());
                    }
                    if (null != pay_button) {
                        pay_button.setVisibility(View.VISIBLE);
                        pay_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (handler != null) {
                                    handler.removeMessages(COUNT_DOWN_OFF_CANCEL_PAY);
                                    handler.sendEmptyMessage(1);
                                }
                                getFacePayCredential(userInfo.getUserId(), userInfo.getOutUserId());
                            }
                        });
                    }
                    break;
                // Confirm-pay countdown: starting from 10 the first tick shows 9s, and about 9 s
                // later it records a confirm timeout with HttpFail and finishes unless the pay
                // button was pressed.
                case COUNT_DOWN_OFF_CANCEL_PAY:
                    timeScond_T--;
                    if (timeScond_T <= 0) {
                        WXFaceOffLineHttpRequest.getInstall().setErrors(HttpFail, "确认支付超时");
                        finish();
                    } else {
                        setPayTime(timeScond_T);
                    }
                    if (timeScond_T > 0) {
                        if (handler != null) {
                            handler.sendEmptyMessageDelayed(COUNT_DOWN_OFF_CANCEL_PAY, 1000);
                        }
                    }
                    break;
            }
        }
    };

    public void getFacePayCredential(String user_id, String out_user_id) {
        Map params = getBasicParams();
        // Start time for the log of how long the credential took to arrive.
        final long tokenTime = System.currentTimeMillis();
        // user_id is sent only when known; total_fee is always added below.
        if (user_id != null) {
            params.put("user_id", user_id);
        }
        // total_fee is sent as a whole number of hundredths, rounded to the nearest. For example,
        // "1.10" becomes 110 and "1.234" becomes 123. An amount string that is not a number makes
        // Double.valueOf throw before the call is made.
        params.put("total_fee", String.valueOf((int) Math.round(Double.valueOf(mFacePayBean.getTotal_amount()) * 100)));
        // The credential callback leads to balanceQuery with the token, or to a payment-failure
        // dialog.
        WxPayFace.getInstance().getFacePayCredential(params, new IWxPayfaceCallback() {
            @Override
            public void response(Map response) throws RemoteException {
                if (response == null) {
                    RuntimeException rex = new RuntimeException("调用返回为空");
                    rex.printStackTrace();
                    return;
                }
                // Every non-null credential response is written to zzzz.txt, whatever its return
                // code, without its face token.
                Map written = new HashMap(response);
                written.remove("face_token");
                FileUtils.writeFile(false, written.toString(), "/TcnFolder/TcnPayParm", "zzzz.txt");

                reportAction("get_pay_cred_success");
                String return_code = (String) response.get("return_code");
                String return_msg = (String) response.get("return_msg");

                // A refused request shows both return code and message after the
                // credential-failure prefix.
                if (TextUtils.equals(return_code, "SUCCESS")) {
                    payToken = (String) response.get("face_token");
                    String verifyId = (String) response.get("face_verify_id");

                    // An empty face_token fails the payment with return_msg, as a refused request does.
                    if (!TextUtils.isEmpty(payToken)) {
                        Log.d(TAG, "  获取凭证成功:" + (System.currentTimeMillis() - tokenTime) + "ms，可以启动扣款\nverifyId:" + verifyId);
                        // The out-user id passed in is the same id later sent as out_user_id in
                        // the balance body.
                        balanceQuery(payToken, out_user_id, mAuthBean, mFacePayBean);
                    } else {
                        Log.d(TAG, "  获取凭证成功 MSG:" + return_msg);
                        if (handler != null) {
                            handler.sendMessage(handler.obtainMessage(201, 1, HttpFail, "获取凭证失败" + return_msg));
                        }
                    }
                } else {
                    Log.d(TAG, "  获取凭证失败:" + return_code + "," + return_msg);
                    if (handler != null) {
                        handler.sendMessage(handler.obtainMessage(201, 1, HttpFail, "获取凭证失败" + return_code + "," + return_msg));
                    }
                }
            }
        });
    }

    /**
     * This tries a balance payment first. errcode "0" is success. Any other errcode, or a network
     * error, falls back to the face payment: the cart form for a cart, the single-slot form
     * otherwise. An answer that cannot be read shows the payment-failure dialog.
     */
    void balanceQuery(String payToken, String out_user_id, AuthBeans mAuthBean, FacePayBean mFacePayBean) {
        TcnLog.LoggerInfo("balanceQuery学生信息ID ： ", out_user_id);

        // Body for the balance payment: the face token as auth_code plus order, user, machine and
        // amount fields.
        JsonObject mObj = new JsonObject();

        mObj.addProperty("auth_code", payToken);
        mObj.addProperty("out_trade_no", mAuthBean.getOut_trade_no());
        mObj.addProperty("out_user_id", out_user_id);
        mObj.addProperty("mid", mMacId);
        mObj.addProperty("total_amount", mFacePayBean.getTotal_amount());

        // A cart sends each line's slot, price and count as the bean holds them.
        if (mFacePayBean.isCar()) {
            List<FacePayBean.carBean> list = mFacePayBean.getList();
            JsonArray jsonArray = new JsonArray();
            for (FacePayBean.carBean carBean : list) {
                JsonObject object = new JsonObject();
                object.addProperty("slot", carBean.getSlot());
                object.addProperty("price", carBean.getPrice());
                object.addProperty("count", carBean.getCount());
                jsonArray.add(object);
            }

            mObj.add("slots", jsonArray);
        } else {
            // A single item becomes one slot entry with count 1, all three values sent as strings.
            JsonArray jsonArray = new JsonArray();
            JsonObject object = new JsonObject();
            object.addProperty("slot", String.valueOf(mFacePayBean.getSlot_no()));
            object.addProperty("price", String.valueOf(mFacePayBean.getTotal_amount()));
            object.addProperty("count", String.valueOf(1));
            jsonArray.add(object);
            mObj.add("slots", jsonArray);
        }

        TcnLog.LoggerInfo("余额支付 URL ： ", "参数 " + mObj.toString());
        // The balance endpoint is tried first; any outcome other than errcode "0" falls back to a
        // face payment.
        String payPath = urlpath + "/wxfacepay/offlinefacetransactionsbalance";
        OkGo.<String>post(payPath)
                .upJson(mObj.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        TcnLog.LoggerInfo("余额支付 URL ： ", urlpath + "/wxfacepay/offlinefacetransactionsbalance" + "请求结果 ： " + json);
                        try {
                            JsonParser parser = new JsonParser();
                            JsonObject asJsonObject = parser.parse(json).getAsJsonObject();
                            // errcode is read as text, so both 0 and "0" count as success. A body
                            // without errcode throws and shows the parse-failure dialog rather
                            // than falling back.
                            if (asJsonObject.get("errcode").getAsString().equals("0")) {
                                if (handler != null) {
                                    // Message 2 sets the counter to 3 before the payout
                                    // countdown's first tick runs, because both are queued in this
                                    // order.
                                    handler.sendEmptyMessage(2);
                                    handler.sendEmptyMessage(COUNT_DOWN_OFF_LINE_PAYOUT);
                                }
                                // Parsed only to get the single item's slot, price and order id
                                // for shipping.
                                PayResultBean resultBean = new Gson().fromJson(json, PayResultBean.class);
                                HashMap map = new HashMap();
                                map.put(PARAMS_APPID, mAuthBean.getAppid());
                                map.put(PARAMS_MCH_ID, mAuthBean.getMch_id());
                                map.put(PARAMS_STORE_ID, mAuthBean.getStore_id());
                                map.put(PARAMS_AUTHINFO, mAuthBean.getAuthinfo());
                                map.put("payresult", "SUCCESS");
                                // A cart's slots are shipped one after another by firstShop, as a
                                // cart face payment's are. A single item ships its slot here; "75"
                                // is the same value sent as shipMethod elsewhere.
                                if (mFacePayBean.isCar()) {
                                    WXFaceOffLineHttpRequest.getInstall().firstShop(new Gson().fromJson(json, OrderBean.class), mFacePayBean);
                                } else {
                                    SendMsgUtils.cashShip(resultBean.getSlots().get(0).getSlot(), "75", String.valueOf(resultBean.getSlots().get(0).getPrice()), resultBean.getSlots().get(0).getOrderId());
                                }
                                // The payment outcome is handed on as a map of the auth fields
                                // plus payresult.
                                WXFaceOffLineHttpRequest.getInstall().logMap(map);
                            } else {
                                //余额支付未成功，改用刷脸支付
                                if (mFacePayBean.isCar()) {
                                    // Cart and single item use different face payment endpoints
                                    // and bodies.
                                    httpTcnPay(payToken, mAuthBean, mFacePayBean);
                                } else {
                                    httpTcnPay("200", payToken, mAuthBean, mFacePayBean);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (handler != null) {
                                handler.sendMessage(handler.obtainMessage(201, 1, HttpFail, "支付数据解析失败"));
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A network error on the balance call also falls back to the face payment
                        // rather than failing.
                        if (mFacePayBean.isCar()) {
                            httpTcnPay(payToken, mAuthBean, mFacePayBean);
                        } else {
                            httpTcnPay("200", payToken, mAuthBean, mFacePayBean);
                        }
                    }
                });
    }

    /**
     * Face payment for a cart: posts the body built by WxFaceHttpUtils from the token and bean to
     * the cart endpoint. errcode 0 ships through firstShop, any other errcode shows the
     * payment-failure dialog, and the SDK is released after every response.
     */
    void httpTcnPay(final String payToken, final AuthBeans mAuthBean, final FacePayBean mFacePayBean) {
        WxFaceHttpUtils.getInstall().getPayBeanJosn(payToken, mFacePayBean);
        String url = urlpath + "/wxface/offlinefacetransactions";
        TcnLog.LoggerInfo("请求支付111 URL ： ", url);
        HttpHeaders headers = new HttpHeaders();
        headers.put("Content-Type", "application/json; charset=utf-8");
        OkGo.<String>post(url)
                .upJson(WxFaceHttpUtils.getInstall().getPayBeanJosn(payToken, mFacePayBean))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // A failure reading the body leaves backResult null, which makes the parse
                        // below fail and show the parse-failure dialog.
                        String backResult = null;
                        try {
                            backResult = response.body();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        TcnLog.LoggerInfo("payFace: onResponse： ", backResult);
                        Log.d(TAG, "payFace: onResponse" + backResult);
                        HashMap map = new HashMap();
                        try {
                            // With no bean nothing is parsed and no dialog is sent; only the -5
                            // no-goods error is recorded.
                            if (mFacePayBean != null) {
                                map.put(PARAMS_APPID, mAuthBean.getAppid());
                                map.put(PARAMS_MCH_ID, mAuthBean.getMch_id());
                                map.put(PARAMS_STORE_ID, mAuthBean.getStore_id());
                                map.put(PARAMS_AUTHINFO, mAuthBean.getAuthinfo());
                                OrderBean orderBean = new Gson().fromJson(backResult, OrderBean.class);
                                // errcode 0 counts as paid: success screen, payout countdown, then
                                // firstShop ships the cart from the returned order.
                                if (0 == orderBean.getErrcode()) {
                                    map.put("payresult", "SUCCESS");
                                    if (handler != null) {
                                        handler.sendEmptyMessage(2);
                                        handler.sendEmptyMessage(COUNT_DOWN_OFF_LINE_PAYOUT);
                                    }
                                    WXFaceOffLineHttpRequest.getInstall().firstShop(orderBean, mFacePayBean);

                                } else if (1 == orderBean.getErrcode()) {
                                    WxPayFace.getInstance().releaseWxpayface(WxFaceOfflineActivity.this);
                                    map.put("payresult", "FAIL");
                                    if (handler != null) {
                                        Message message = handler.obtainMessage();
                                        message.what = 201;
                                        message.arg1 = 1;
                                        message.arg2 = HttpFail;
                                        message.obj = orderBean.getErrmsg();
                                        handler.sendMessage(message);
                                    }
                                } else {
                                    map.put("payresult", "FAIL");
                                    if (handler != null) {
                                        Message message = handler.obtainMessage();
                                        message.what = 201;
                                        message.arg1 = 1;
                                        message.arg2 = HttpFail;
                                        message.obj = orderBean.getErrmsg();
                                        handler.sendMessage(message);
                                    }

                                }
                            } else {
                                WXFaceOffLineHttpRequest.getInstall().setErrors(-5, "未查询到商品信息");
                                Log.d(TAG, "payFace: onResponse info == null");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (handler != null) {
                                Message message = handler.obtainMessage();
                                message.what = 201;
                                message.arg1 = 1;
                                message.arg2 = HttpFail;
                                message.obj = "支付数据解析失败";
                                handler.sendMessage(message);
                            }
                        } finally {
                            // Runs after every response, including parse failures: the outcome map
                            // is logged and the SDK released.
                            WXFaceOffLineHttpRequest.getInstall().logMap(map);
                            Log.d(TAG, " WxPayFace.getInstance().updateWxpayfacePayResult");
                            WxPayFace.getInstance().releaseWxpayface(WxFaceOfflineActivity.this);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        TcnLog.LoggerInfo("请求支付111  ： ", "onError  " + response.body());
                        // On a network error the order is looked up again, since the payment may
                        // have gone through; the dialog shows no-network text.
                        WXFaceOffLineHttpRequest.getInstall().searchOrderInfo(mFacePayBean, 0);
                        if (handler != null) {
                            Message message = handler.obtainMessage();
                            message.what = 201;
                            message.arg1 = 3;
                            message.arg2 = HttpFail;
                            message.obj = "请求支付结果网络连接异常";
                            handler.sendMessage(message);
                        }
                    }
                });
    }

    /**
     * Face payment for a single item: builds a one-slot body with count 1 and the buyer's out-user
     * id, posts it, and on errcode 0 ships the returned slot directly. The first argument is not
     * part of the body.
     */
    public void httpTcnPay(final String score, final String payToken, final AuthBeans mAuthBean, final FacePayBean mFacePayBean) {

        JsonArray array = new JsonArray();
        JsonObject object = new JsonObject();
        // The slot is sent as a number here, unlike the balance body where it is a string.
        object.addProperty("slot", Integer.valueOf(mFacePayBean.getSlot_no()));
        object.addProperty("price", mFacePayBean.getTotal_amount());
        object.addProperty("count", 1);
        array.add(object);

        JsonObject mObj = new JsonObject();
        mObj.addProperty("mid", mMacId);
        mObj.addProperty("out_trade_no", mAuthBean.getOut_trade_no());
        mObj.addProperty("total_amount", mFacePayBean.getTotal_amount());
        mObj.add("slots", array);
        // The out-user id comes from the SDK userInfo field, so this must only run after
        // finishFaceVerify succeeded.
        mObj.addProperty("out_user_id", userInfo.getOutUserId());
        mObj.addProperty("auth_code", payToken);

        String url = urlpath + "/wxfacepay/offlinefacetransactions";
        TcnLog.LoggerInfo("请求支付222 URL ： ", url);
        OkGo.<String>post(url)
                .upJson(mObj.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        TcnLog.LoggerInfo("请求支付 结果 ： ", json);
                        HashMap map = new HashMap();
                        map.put(PARAMS_APPID, mAuthBean.getAppid());
                        map.put(PARAMS_MCH_ID, mAuthBean.getMch_id());
                        map.put(PARAMS_STORE_ID, mAuthBean.getStore_id());
                        map.put(PARAMS_AUTHINFO, mAuthBean.getAuthinfo());
                        try {
                            PayResultBean payResultBean = new Gson().fromJson(json, PayResultBean.class);
                            // errcode 0 ships the first returned slot at once with the returned
                            // price and order id; "75" is the same value as the balance path's
                            // single-item ship.
                            if (payResultBean.getErrcode() == 0) {

                                if (handler != null) {
                                    handler.sendEmptyMessage(2);
                                    handler.sendEmptyMessage(COUNT_DOWN_OFF_LINE_PAYOUT);
                                }
                                map.put("payresult", "SUCCESS");

                                JsonObject object = new JsonObject();
                                object.addProperty("shipMethod", "75");
                                object.addProperty("amount", Double.valueOf(payResultBean.getSlots().get(0).getPrice()));
                                object.addProperty("tradeNo", payResultBean.getSlots().get(0).getOrderId());
                                SendMsgUtils.cashShip(payResultBean.getSlots().get(0).getSlot(), "75", String.valueOf(payResultBean.getSlots().get(0).getPrice()), payResultBean.getSlots().get(0).getOrderId());
                            } else if (payResultBean.getErrcode() == 1) {
                                //重新查询订单结果
                                WXFaceOffLineHttpRequest.getInstall().searchOrderInfo(mFacePayBean, 0);
                                if (handler != null) {
                                    Message message = handler.obtainMessage();
                                    message.what = 201;
                                    message.arg1 = 1;
                                    message.arg2 = HttpFail;
                                    message.obj = payResultBean.getErrmsg();
                                    handler.sendMessage(message);
                                }
                                map.put("payresult", "FAIL");
                            } else {
                                if (handler != null) {
                                    Message message = handler.obtainMessage();
                                    message.what = 201;
                                    message.arg1 = 1;
                                    message.arg2 = HttpFail;
                                    message.obj = payResultBean.getErrmsg();
                                    handler.sendMessage(message);
                                }
                                map.put("payresult", "FAIL");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (handler != null) {
                                Message message = handler.obtainMessage();
                                message.what = 201;
                                message.arg1 = 1;
                                message.arg2 = HttpFail;
                                message.obj = "支付数据异常 " + e;
                                handler.sendMessage(message);
                            }
                        } finally {
                            // The outcome map is logged after every response; on a parse failure
                            // it holds only the auth fields, with no payresult.
                            WXFaceOffLineHttpRequest.getInstall().logMap(map);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        TcnLog.LoggerInfo("请求支付  ： ", "onError  " + response.body());
                        // A network error triggers an order lookup, as in the cart form, and shows
                        // the no-network dialog with "网络异常" recorded.
                        WXFaceOffLineHttpRequest.getInstall().searchOrderInfo(mFacePayBean, 0);
                        if (handler != null) {
                            Message message = handler.obtainMessage();
                            message.what = 201;
                            message.arg1 = 3;
                            message.arg2 = HttpFail;
                            message.obj = "网络异常";
                            handler.sendMessage(message);
                        }
                    }
                });
    }

    /**
     * Stops the SDK camera; only a non-SUCCESS answer is reported, recorded with code -7 and the
     * SDK message. The argument is not read; getBasicParams uses the field.
     */
    public void stopCamera(AuthBeans mAuthBean) {
        Log.d("TAG", "stopCamera");
        HashMap params = getBasicParams();
        WxPayFace.getInstance().stopCamera(params, new IWxPayfaceCallback() {
            @Override
            public void response(Map response) throws RemoteException {
                if (response == null) {
                    RuntimeException rex = new RuntimeException("调用返回为空");
                    rex.printStackTrace();
                    return;
                }
                String return_code = (String) response.get("return_code");
                String return_msg = (String) response.get("return_msg");

                if (!TextUtils.equals(return_code, "SUCCESS")) {
                    WXFaceOffLineHttpRequest.getInstall().setErrors(-7, return_msg);
                }

            }
        });
    }

    /**
     * Stops SDK recognition, reporting a non-SUCCESS answer the same way as stopCamera, with code
     * -7.
     */
    public void stopVerify(AuthBeans mAuthBean) {
        Log.d("TAG", "stopVerify");
        final HashMap params = getBasicParams();
        WxPayFace.getInstance().stopVerify(params, new IWxPayfaceCallback() {
            @Override
            public void response(Map response) throws RemoteException {
                if (response == null) {
                    RuntimeException rex = new RuntimeException("调用返回为空");
                    rex.printStackTrace();
                    return;
                }
                String return_code = (String) response.get("return_code");
                String return_msg = (String) response.get("return_msg");

                if (!TextUtils.equals(return_code, "SUCCESS")) {
                    WXFaceOffLineHttpRequest.getInstall().setErrors(-7, return_msg);
                }

            }
        });
    }

    private void reportAction(String action) {

    }

    /**
     * Shared display for all three countdowns; for example a time of 9 shows "关闭(9s)" on the close
     * label.
     */
    private void setPayTime(int time) {
        if (null != app_textview) {
            app_textview.setText("关闭(" + time + "s)");
        }
    }

    /**
     * Common SDK parameters for every call that takes them. authinfo is added only when non-empty,
     * and organization_id prefers the auth bean's value, falling back to the intent's. Needs
     * mAuthBean to be non-null.
     */
    public HashMap getBasicParams() {
        HashMap params = new HashMap();
        if (!TextUtils.isEmpty(mAuthBean.getAuthinfo())) {
            params.put(PARAMS_AUTHINFO, mAuthBean.getAuthinfo());
        }
        params.put("face_authtype", "FACEPAY");
        params.put(PARAMS_APPID, mAuthBean.getAppid());
        params.put("mch_id", mAuthBean.getMch_id());
        params.put("sub_mch_id", mAuthBean.getSub_mch_id());   //子商户号
        if (TextUtils.isEmpty(mAuthBean.getOrganization_id())) {
            params.put("organization_id", mOrganization_id);
        } else {
            params.put("organization_id", mAuthBean.getOrganization_id());
        }
        params.put(PARAMS_OUT_TRADE_NO, mAuthBean.getOut_trade_no());
        return params;
    }

    /**
     * Shows a long centred toast with a custom layout and text size, reusing one Toast instance.
     * It does nothing for a null context or a finishing activity, and swallows any exception.
     */
    public void getToast(Context context, String message, float size) {
        if (context == null) {
            return;
        }
        try {
            if (context instanceof Activity) {
                if (((Activity) context).isFinishing()) {
                    return;
                }
            }
            if (toast == null) {
                toast = new Toast(context);
            }

            View v = LayoutInflater.from(context).inflate(R.layout.ui_base_toast, null);
            TextView msg = v.findViewById(R.id.msg);
            msg.setText(message);
            msg.setTextSize(size);

            v.setBackgroundResource(R.drawable.ui_base_toaststyle);
            toast.setView(v);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
        } catch (Exception e) {
        }
    }

    /**
     * Shows exactly one of the three screens for 1, 2 or 3; any other value changes nothing.
     */
    private void showView(int i) {
        if (i == 1) {
            if (null != wxface_pay_offline_layout) {
                wxface_pay_offline_layout.setVisibility(View.VISIBLE);
            }
            if (null != userinfo_result) {
                userinfo_result.setVisibility(View.GONE);
            }
            if (null != pay_result) {
                pay_result.setVisibility(View.GONE);
            }
        } else if (i == 2) {
            if (null != wxface_pay_offline_layout) {
                wxface_pay_offline_layout.setVisibility(View.GONE);
            }
            if (null != userinfo_result) {
                userinfo_result.setVisibility(View.VISIBLE);
            }
            if (null != pay_result) {
                pay_result.setVisibility(View.GONE);
            }
        } else if (i == 3) {
            if (null != wxface_pay_offline_layout) {
                wxface_pay_offline_layout.setVisibility(View.GONE);
            }
            if (null != userinfo_result) {
                userinfo_result.setVisibility(View.GONE);
            }
            if (null != pay_result) {
                pay_result.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Clears the handler queue first so no countdown tick, delayed finish or queued dialog runs
     * after destruction, then tears down any open dialogs and drops the listeners set in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (null != wxFaceOfflineResultDialog) {
            wxFaceOfflineResultDialog.deInit();
            wxFaceOfflineResultDialog.dismiss();
        }
        if (null != wxFaceOfflineDialog) {
            wxFaceOfflineDialog.deInit();
            wxFaceOfflineDialog.dismiss();
        }
        if (null != surfaceView) {
            surfaceView.setOutlineProvider(null);
        }
        if (null != app_textview) {
            app_textview.setOnClickListener(null);
        }
    }
}
