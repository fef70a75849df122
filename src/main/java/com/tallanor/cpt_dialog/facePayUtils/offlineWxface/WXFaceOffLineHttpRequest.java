/*
 * Runs an offline face-payment session for a vending machine on the WeChat Pay face SDK, then
 * charges the recognized user through the server's balance-pay endpoints and passes paid orders to
 * firstShop. Calls are expected in this order: initData, setView, exeFace, startVerify,
 * finishFaceVerify, then confrimPay. exeFace loads the auth parameters from preferences, makes a
 * new trade number, preloads the SDK and starts the camera preview. finishFaceVerify looks the
 * user up and fetches the face credential. The singleton's fields carry the session across these
 * asynchronous callbacks: resultBean, resultFacePayBean, outTradeNO, userInfo and payToken, part
 * of which clearInfo resets. Failures reach the UI through setErrors, and a pay outcome that stays
 * unknown goes to searchOrderInfo, which re-queries the order and can end in a refund.
 */
package com.tallanor.cpt_dialog.facePayUtils.offlineWxface;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.tallanor.cpt_dialog.bean.PayResultBean;
import com.tallanor.cpt_dialog.bean.PayResultNewBean;
import com.tallanor.cpt_dialog.bean.UserInfos;
import com.tallanor.cpt_dialog.facePayUtils.faceBean.FacePayBean;
import com.tallanor.cpt_dialog.facePayUtils.faceBean.OrderBean;
import com.tallanor.cpt_dialog.facePayUtils.faceBean.RefundBean;
import com.tallanor.cpt_dialog.facePayUtils.faceutils.RSAEncry;
import com.tallanor.cpt_dialog.facePayUtils.utils.AuthUtils;
import com.tallanor.cpt_dialog.facePayUtils.utils.FaceHttpRequest;
import com.tallanor.cpt_dialog.facePayUtils.wxface.WxFaceHttpRequest;
import com.tallanor.cpt_dialog.facePayUtils.wxface.WxFaceHttpUtils;
import com.tallanor.cpt_dialog.utils.FileUtils;
import com.tallanor.cpt_dialog.utils.Ping;
import com.tallanor.cpt_dialog.utils.SendMsgUtil;
import com.tallanor.cpt_dialog.utils.TcnAppToVendID;
import com.tallanor.cpt_dialog.utils.TcnShareData;
import com.tallanor.cpt_dialog.utils.TcnUtility;
import com.tallanor.cpt_dialog.utils.TcnVendIF;
import com.tallanor.cpt_dialog.view.TcnUtilityUI;
import com.tallanor.romate.VendEventInfo;
import com.tallanor.romate.log.TcnLog;
import com.tencent.wxpayface.IWxPayfaceCallback;
import com.tencent.wxpayface.WxPayFace;
import com.tencent.wxpayface.constants.JsonUtil;
import com.tencent.wxpayface.data.UserInfo;
import com.ys.lib_persistence.keyValue.core.KeyValueStorage;
import com.ys.lib_persistence.keyValue.core.TcnConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class WXFaceOffLineHttpRequest extends FaceHttpRequest {
    private static final String TAG = "WXFaceOffLineHttpRequest";
    private static WXFaceOffLineHttpRequest httpRequest;
    private SurfaceView mSurfaceView;
    private Context mContext;
    public UserInfo userInfo;
    /**
     * Counts down in isSuccessInfo on each answer saying the SDK service is not ready. Starting
     * from 5, the fifth such answer brings it to zero, and from then on each further one releases
     * the SDK before the re-init is scheduled.
     */
    private int retryCount = 5;
    private OkHttpClient okHttpClient;
    /**
     * Face token from getFacePayCredential, sent as auth_code by every pay request. clearInfo sets
     * it to an empty string, which sends confrimPay down its delayed path.
     */
    private String payToken;
    private WxFaceOfflineResultDialog wxFaceOfflineResultDialog = null;
    /**
     * Posts the delayed SDK re-init and the deferred confrimPay call. Because it is built with no
     * explicit Looper, it runs them on the looper of the thread that constructed the singleton.
     */
    public Handler m_sendHandler = new Handler();
    private String urlpath = "";
    /**
     * Last user list returned by a successful startVerify. It is only tested for emptiness, to
     * decide whether verification goes on.
     */
    private List<UserInfo> mLastUserInfos = null;

    /**
     * Trade number of the current session, rebuilt by each exeFace. getBasicParams puts it into
     * every SDK map and the pay methods send it and copy it into the bean's terminal params, so
     * the later order query and refund use the same number.
     */
    String outTradeNO = "";
    /**
     * Written only by the manualUpdateFaceDatas callback. While it is false, every exeFace asks
     * the SDK again to update its offline face data.
     */
    public boolean isUpdateSuccess = false;
    /**
     * 20000 ms, applied by initData to the connect, read and write timeouts of the HTTP client
     * shared by all OkGo requests.
     */
    private Long outTime = 20000L;
    /**
     * Best face image from the last verification that returned users. startVerify recycles the
     * previous bitmap before storing a new one, so a caller must not keep drawing an old bitmap
     * returned by getFaceResultBitmap.
     */
    private Bitmap face_result_bitmap = null;

    // 延迟重新查询订单
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Only what 100 is handled. searchOrderInfo posts these messages with the pay bean in
            // obj and the next attempt number in arg1, so a delayed message re-enters the query at
            // that attempt count. The Handler is built without a Looper argument, so the thread
            // that creates the singleton must have a Looper.
            if (message.what == 100) {
                FacePayBean facePayBean = (FacePayBean) message.obj;
                int count = message.arg1;
                searchOrderInfo(facePayBean, count);
            }
        }
    };

    /**
     * Creates the single shared instance on first call and returns it afterwards. The second null
     * check inside the class lock stops a caller that waited on the lock from building a second
     * instance after another caller has already created one.
     */
    public static WXFaceOffLineHttpRequest getInstall() {
        if (httpRequest == null) {
            synchronized (WXFaceOffLineHttpRequest.class) {
                if (httpRequest == null) {
                    httpRequest = new WXFaceOffLineHttpRequest();
                }
            }
        }
        return httpRequest;
    }

    /**
     * Must run before anything that calls isRoyal or uses urlpath, since both depend on mContext
     * being set here. It replaces the OkHttp client inside the global OkGo instance, so its
     * logging interceptor and 20000 ms timeouts apply to every OkGo request in the process, not
     * only those of this class.
     */
    @Override
    public void initData(Context context, int initOrPayType) {
        super.initContext(context);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);        //log打印级别，决定了log显示的详细程度
        loggingInterceptor.setColorLevel(Level.INFO);               //log颜色级别，决定了log在控制台显示的颜色
        builder.addInterceptor(loggingInterceptor);  //添加OkGo默认debug日志

        builder.readTimeout(outTime, TimeUnit.MILLISECONDS);   //全局的读取超时时间
        builder.writeTimeout(outTime, TimeUnit.MILLISECONDS);  //全局的写入超时时间
        builder.connectTimeout(outTime, TimeUnit.MILLISECONDS);//全局的连接超时时间
        okHttpClient = builder.build();

        OkGo.getInstance().setOkHttpClient(okHttpClient);
        mContext = context;
        // The module name from the build config picks the server base: Royal builds use one host
        // and all others use the other. Every endpoint path in this class is appended to urlpath,
        // except for the two fixed pay endpoints in balanceQueryNew and balanceQueryNew24.
        if (isRoyal()) {
            urlpath = "http://www.customer.example";
        } else {
            urlpath = "https://www.vendor.example";
        }
        // Only init type 3 reads the machine id and initializes the face SDK. Any other type just
        // sets up HTTP and the base URL. The init result and any exception thrown are only logged,
        // so a failed init shows up later as errors from preloadEnv or setCamera.
        if (3 == initOrPayType) {
            macId = TcnShareData.getInstance().getMachineID();
            // 初始化微信接口
            try {
                WxPayFace.getInstance().initWxpayface(mContext, new IWxPayfaceCallback() {
                    @Override
                    public void response(Map map) {

                        try {
                            logx("initData,initWxpayface=" + map.get("return_msg"));
                        } catch (Exception ex) {
                            logx("initData,initWxpayface   fail");
                        }
                    }
                });
            } catch (Exception ex) {
                logx("WXFaceHttpRequest ,  init Build.SERIAL  微信加载失败： " + ex.toString());
            }
        }
    }

    /**
     * Compares the build-config value MODULE_NAME with "Royal". It uses mContext, so it returns
     * false until initData has set the context. Every branch between the two server variants in
     * this class goes through this check.
     */
    public boolean isRoyal() {
        String runingModule = TcnUtility.getBuildConfigValue(mContext, "MODULE_NAME");
        if ("Royal".equals(runingModule)) {
            return true;
        }
        return false;
    }

    public void setView(SurfaceView surfaceView) {
        this.mSurfaceView = surfaceView;
    }

    public Bitmap getFaceResultBitmap() {
        return face_result_bitmap;
    }

    /**
     * Session state written by exeFace and read by getBasicParams and every later step. Until an
     * exeFace has found stored auth data, resultBean stays null, and getBasicParams, and so
     * startVerify, stopVerify and stopCamera, would fail on it.
     */
    FacePayBean resultFacePayBean;
    AuthBeans resultBean;
    String resultOrId;

    /**
     * Set at the start of exeFace; setCamera logs the time from here to a successful preview.
     */
    private long faceStartTime = 0;


    /**
     * When no OrganizationId is stored, it only forces an auth refresh by setting AUTH_REFRESH_KEY
     * to -1 and requesting auth. It does not start a face session, so the caller has to call again
     * once auth has arrived. Otherwise it rebuilds the auth bean from preferences, remembers the
     * pay bean, makes a new trade number and starts preloadEnv, which leads to the camera preview.
     */
    @Override
    public void exeFace(FacePayBean facePayBean) {
        faceStartTime = System.currentTimeMillis();
        // open face or auth
        if (TextUtils.isEmpty(SPUtils.getInstance().getString("OrganizationId", ""))) {
            logx("未获取到Auth");
            SPUtils.getInstance().put("AUTH_REFRESH_KEY", -1L);
            AuthUtils.getV4AuthInfo();
        } else {
            resultBean = new AuthBeans();
            resultBean.setAuthinfo(SPUtils.getInstance().getString("OrganizationId"));
            resultBean.setAppid(SPUtils.getInstance().getString("APP_ID_KEY"));
            resultBean.setMch_id(SPUtils.getInstance().getString("MERCHANT_ID_KEY"));
            resultBean.setSub_mch_id(SPUtils.getInstance().getString("SUBMERCHANT_ID_KEY"));
            resultBean.setOrganization_id(SPUtils.getInstance().getString("ORGANIZATION_ID_KEY"));
            resultFacePayBean = facePayBean;
            resultOrId = resultBean.getOrganization_id();
            outTradeNO = "";
            // The trade number is the stored store_id followed by the current time in
            // milliseconds. For example, store "S01" at 1234 ms gives "S011234", so two sessions
            // started in the same millisecond would share one number.
            outTradeNO = SPUtils.getInstance().getString("store_id") + System.currentTimeMillis();

            // The face-data update is asynchronous and is not awaited: preloadEnv starts at once,
            // and isUpdateSuccess only changes when the SDK answers.
            if (!isUpdateSuccess) {
                manualUpdateFaceDatas();
            }
            preloadEnv(resultBean, resultFacePayBean, resultOrId);
        }
    }

    /**
     * Asks the SDK to refresh its offline face data with the stored auth values and records the
     * result in isUpdateSuccess. If no OrganizationId is stored, it only logs and leaves the flag
     * unchanged, so exeFace will ask again next time.
     */
    public void manualUpdateFaceDatas() {

        Map<String, String> mapAuth = new HashMap();
        if (!TextUtils.isEmpty(SPUtils.getInstance().getString("OrganizationId"))) {
            mapAuth.put(PARAMS_AUTHINFO, SPUtils.getInstance().getString("OrganizationId"));
            mapAuth.put("face_authtype", "FACEPAY");
            mapAuth.put(PARAMS_APPID, SPUtils.getInstance().getString("APP_ID_KEY"));
            mapAuth.put(PARAMS_MCH_ID, SPUtils.getInstance().getString("MERCHANT_ID_KEY"));
            mapAuth.put("sub_mch_id", SPUtils.getInstance().getString("SUBMERCHANT_ID_KEY"));

            mapAuth.put("organization_id", SPUtils.getInstance().getString("ORGANIZATION_ID_KEY"));
            // The trade number comes from the stored Out_trade_no preference, not from the
            // outTradeNO of the current session.
            mapAuth.put(PARAMS_OUT_TRADE_NO, SPUtils.getInstance().getString("Out_trade_no"));


            logx("getTcnPay 离线人脸信息获取 参数 ：" + mapAuth.toString());
            WxPayFace.getInstance().manualUpdateFaceDatas(mapAuth, new IWxPayfaceCallback() {
                @Override
                public void response(Map info) throws RemoteException {

                    logx("离线人脸信息：info ： " + info.toString());

                    String return_code = (String) info.get("return_code");
                    String return_msg = (String) info.get("return_msg");


                    // Any return code other than exactly "ERROR" counts as success, including
                    // codes the SDK might add later.
                    if (return_code.equals("ERROR")) {
                        isUpdateSuccess = false;
                    } else {
                        isUpdateSuccess = true;
                    }
                }
            });
        } else {
            logx("getTcnPay 离线人脸信息获取异常：face_code==openid==null");
        }
    }


    /**
     * 预加载微信人脸sdk运行环境
     *
     * @param resultBean
     * @param resultFacePayBean
     * @param resultOrId
     */
    public void preloadEnv(AuthBeans resultBean, FacePayBean resultFacePayBean, String resultOrId) {
        // Builds the shared parameter map and asks the SDK to prepare its runtime. It clears isPre
        // first, so isPre only turns true again after setCamera's preview succeeds for this
        // session.
        Map<String, String> mapPre = getBasicParams(resultBean, resultOrId);
        logx("预加载环境：start ");
        isPre = false;
        WxPayFace.getInstance().preloadSdkEnv(mapPre, new IWxPayfaceCallback() {
            @Override
            public void response(Map info) throws RemoteException {

                logx("预加载环境：info ： " + info.toString());
                // On failure, isSuccessInfo has already posted a -6 error with the SDK message,
                // and this then posts -100. The UI therefore receives two errors and errorMsg ends
                // up holding the second text.
                if (!isSuccessInfo(" 预加载：", info)) {
                    // 预览
                    setErrors(-100, "摄像头预览失败,请重新选货");
                } else {
                    // 预览
                    setCamera();
                }

            }

        });
    }

    /**
     * 预查询是否完成
     *
     * @return
     */
    public boolean isPre() {
        // True only after the last setCamera preview answered SUCCESS. preloadEnv and any failed
        // preview answer reset it to false.
        return isPre;
    }

    boolean isPre = false;

    /**
     * Synchronized so that two preload callbacks cannot start the preview at the same time. It
     * needs the SurfaceView given to setView, and it marks the vending side as being in face mode
     * before asking the SDK to draw the preview into that view.
     */
    private synchronized void setCamera() {
        TcnVendIF.getInstance().setStartFace(true);
        Map<String, String> map = getBasicParams(resultBean, resultOrId);
        // Without a view, the preview cannot start. The session stops here with a -100 error and
        // isPre stays false.
        if (mSurfaceView == null) {
            setErrors(-100, "surfaceView加载失败,请重新选货");
            return;
        }
        Log.e("print", "setCamera 02");
        logx("离线人脸信息：info ：" + "setCamera 02 ");

        WxPayFace.getInstance().setCameraPreview(mSurfaceView, map, new IWxPayfaceCallback() {
            @Override
            public void response(Map map) throws RemoteException {
                if (map == null) {
                    new RuntimeException("调用返回为空").printStackTrace();
                    return;
                }
                String return_code = (String) map.get("return_code");
                String return_msg = (String) map.get("return_msg");
                Log.e("print", GsonUtils.toJson(map));
                logx("离线人脸信息：setCameraPreview ，info ： " + GsonUtils.toJson(map));
                // These three return codes are answered by requesting auth again and posting -1.
                // Since they are not SUCCESS, the check below then also posts -100, so the UI sees
                // both errors.
                if ("271377920".equals(return_code) || "271378435".equals(return_code) || "271378525".equals(return_code)) {
                    // 微信 初始化 失败
                    AuthUtils.getV4AuthInfo();
                    setErrors(-1, "机器凭证未获取到,请稍后重试");
                }

                // Only an exact SUCCESS sets isPre and tells the UI the camera is ready. Any other
                // code, including a missing one, resets isPre and posts -100.
                if (TextUtils.equals(return_code, "SUCCESS")) {
                    // 预览成功
                    isPre = true;
                    TcnVendIF.getInstance().sendMsgToUI(TcnAppToVendID.WXFACEOFFLINE_SETCAMERA, -1, -1, -1, null);
                    TcnLog.LoggerInfo("k12刷脸 ", "设置预览成功， 开始识别人脸  微信sdk  = " + System.currentTimeMillis() + " 耗时 ： " + (System.currentTimeMillis() - faceStartTime));
                } else {
                    // 预览
                    isPre = false;
                    setErrors(-100, "预览回调失败,请重新选货");
                }
            }
        });
    }

    /**
     * sdk 释放
     */
    public void releaseWxpayface() {
        // Releases the SDK with the context stored by initData. After this, initWxpayface has to
        // run again before any SDK call can work.
        WxPayFace.getInstance().releaseWxpayface(mContext);
    }

    //  判断 {return code} 为 SUCCESS表示成功，其他表示失败，此时请看 {return msg} 字段的文字说明。
    private boolean isSuccessInfo(String type, Map info) {
        // Returns true only for a SUCCESS return code. Every other answer posts a -6 error with
        // the SDK message. Two cases go further: a service that is not ready is re-initialized
        // after 500 ms, and one specific error code triggers a forced auth refresh. A null answer
        // only prints a stack trace and counts as a failure.
        if (info == null) {
            new RuntimeException("调用返回为空").printStackTrace();
            return false;
        }
        String return_code = (String) info.get("return_code");
        String return_msg = (String) info.get("return_msg");
        // 判断 {return code} 为 SUCCESS表示成功，其他表示失败，此时请看 {return msg} 字段的文字说明
        int result_code = -1;

        // err_code is cast straight to int, so it must come back as an Integer. When it is absent,
        // -1 matches none of the special cases below.
        if (info.containsKey("err_code")) {
            result_code = (int) info.get("err_code");
        }


        if (TextUtils.equals(return_code, "SUCCESS")) {
            return true;
        } else {
            setErrors(-6, return_msg);
            /**
             * SDK 服务初始化 线程未开始
             */
            if (result_code == WxPayFace.ERR_FACE_APP_CONNECT_SERVICE_NOT_INIT//服务
                    || result_code == WxPayFace.ERR_FACE_APP_CONNECT_SERVICE_INITING//服务初始化中
            ) {
                // Each not-ready answer takes one from retryCount. Once it reaches zero the SDK is
                // released, but the re-init below is still scheduled, so the service gets another
                // chance either way.
                if (--retryCount <= 0) {
                    WxPayFace.getInstance().releaseWxpayface(mContext);
                }
                //重试
                if (m_sendHandler != null) {
                    // The re-init's answer goes back through isSuccessInfo. A service that stays
                    // not ready therefore keeps re-initializing every 500 ms, posting a -6 error
                    // and lowering retryCount each time.
                    m_sendHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            WxPayFace.getInstance().initWxpayface(mContext, new IWxPayfaceCallback() {
                                @Override
                                public void response(Map info) throws RemoteException {
                                    if (!isSuccessInfo("init", info)) {
                                    }
                                }
                            });
                        }
                    }, 500);
                }
            }
            // This is the same error code that setCamera answers by requesting auth. Here
            // AUTH_REFRESH_KEY is set to -1 first so that the auth request refreshes.
            if (result_code == 271378525) {
                SPUtils.getInstance().put("AUTH_REFRESH_KEY", -1L);
                AuthUtils.getV4AuthInfo();
            }
            return false;
        }
    }

    /**
     * Logs each map entry in its key=value form. A null map is ignored, and any exception while
     * iterating is logged instead of thrown.
     */
    void logMap(Map<String, String> sParaTemp) {
        try {
            if (sParaTemp == null) {
                return;
            }
            String key = null;

            Iterator<Map.Entry<String, String>> iterator = sParaTemp.entrySet().iterator();

            while (iterator.hasNext()) {
                key = iterator.next().toString();
                logx("logMap: " + key);
            }
        } catch (Exception ex) {
            logx("logMap" + ex.toString());
        }
    }


    /**
     * Sends one refund request. The data is expected as "orderId|amount", built by the
     * two-argument overload. Success and error answers are only logged: there is no retry and no
     * status check, so a failed refund leaves no trace beyond the log.
     */
    public void exeReFund(String data) {
        String url = urlpath + "/wxmall/JRefund";
        JsonObject jsonObject = new JsonObject();
        try {
            // The request body is {"d": <RSA-encrypted data>}. If encryption throws, nothing is
            // sent and the exception is only printed.
            jsonObject.addProperty("d", RSAEncry.EncryRSA(data));

            logx("httReFund1：" + data);
            logx("httReFund2：" + RSAEncry.EncryRSA(data));
            PostRequest postRequest = OkGo.post(url).upJson(jsonObject.toString());
            postRequest.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    String xmls2 = response.body();
                    logx("退款结果 Success: " + xmls2 + ";data=" + data);
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    String xmls2 = response.body();
                    logx("退款结果 Error: " + xmls2 + ";data=" + data);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        logx("httReFund: " + url);
    }


    /**
     * 查询订单 和退款
     *
     * @param facePayBean
     */
    public void searchOrderInfo(FacePayBean facePayBean, int count) {
        // Asks the server for the state of the order under the bean's terminal params. count is
        // the attempt number, starting at 0 from the pay methods. Answer errcode 0 refunds right
        // away. Errcode 1 re-queries after a growing delay and refunds after attempt 3. Any other
        // errcode stops without action. A network error re-queries every 5 s and refunds after
        // attempt 3. Both server variants share this logic and differ only in the endpoint.
        String urls = urlpath + "/wxfacepay/OfflinefaceTransactionsOutTradeNo";
        TcnLog.LoggerInfo("当前查询的订单号 ： ", facePayBean.getTerminal_params() + " 金额：" + facePayBean.getTotal_amount() + " 当前查询次数 " + count);

        // Royal builds query their own school-pay endpoint; the request parameters and the
        // handling of the answer are the same as in the other branch.
        if (isRoyal()) {
            // 查询功能
            PostRequest postRequest1 =
                    OkGo.post(urlpath + "/wxschoolfacepay/query").
                            params("mid", TcnShareData.getInstance().getMachineID(), new boolean[0]).
                            params("out_trade_no", facePayBean.getTerminal_params(), new boolean[0]);

            postRequest1.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    // The answer is parsed on the pool thread, so the refund request and any
                    // delayed re-query are started from there, not from the OkGo callback.
                    ThreadPoolManager.getInstance().execute(() -> {
                        String xmlss = response.body();
                        try {
                            logx("查询订单结果:" + xmlss + ";out_trade_no=" + facePayBean.getTerminal_params());
                            JSONObject obj = new JSONObject(xmlss);
                            int errorcode = obj.getInt("errcode");
                            // errcode 0 refunds every listed slot by its own OrderId and price.
                            // Without slots, the errmsg field is taken as the order id and
                            // totalamount as the amount, for example, errmsg "A1" and 2.5 refund
                            // "A1|2.5".
                            if (errorcode == 0) {
                                // 退款
                                if (obj.has("slots")) {
                                    JSONArray jsonArray = obj.getJSONArray("slots");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                        exeReFund(jsonObject.getString("OrderId"), jsonObject.getDouble("price") + "");
                                    }
                                } else {
                                    exeReFund(obj.getString("errmsg"), obj.getDouble("totalamount") + "");
                                }
                            } else if (errorcode == 1) {
                                //查询
                                if (count < 3) {
                                    // The delay is (count + 2) × 30 s: attempt 0 waits 60 s,
                                    // attempt 1 waits 90 s and attempt 2 waits 120 s. The next
                                    // query runs with count + 1, so the query made at count 3 is
                                    // the last one and goes to a refund.
                                    Message message = new Message();
                                    message.what = 100;
                                    message.arg1 = (count + 1);
                                    message.obj = facePayBean;
                                    handler.sendMessageDelayed(message, (count + 2) * 30000);
                                } else if (count >= 3) {
                                    // After the fourth answer saying errcode 1, the refund uses
                                    // the trade number and the total amount held by the bean
                                    // instead of anything returned by the server.
                                    logx("查询超过3次 开始尝试退款：" + facePayBean.getTerminal_params());
                                    exeReFund(facePayBean.getTerminal_params(), facePayBean.getTotal_amount());
                                }
                            }
                        } catch (Exception exx) {
                            logx("httpTcnPay 支付数据异常：" + exx.toString());
                            exx.printStackTrace();
                        }
                    });

                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    // A failed request retries after a flat 5 s rather than the growing delay.
                    // Attempts 0 to 2 re-query, and the failure at count 3 refunds the whole
                    // amount under the bean's trade number.
                    if (count < 3) {
                        Message message = new Message();
                        message.what = 100;
                        message.arg1 = (count + 1);
                        message.obj = facePayBean;
                        handler.sendMessageDelayed(message, 5000);
                    } else if (count >= 3) {
                        exeReFund(facePayBean.getTerminal_params(), facePayBean.getTotal_amount());
                    }
                    logx("httpTcnPay 支付异常：" + response.toString());
                }
            });
        } else {
            // Same parameters and handling as the Royal branch; only the query endpoint differs.
            PostRequest postRequest1 =
                    OkGo.post(urls).
                            params("mid", TcnShareData.getInstance().getMachineID(), new boolean[0]).
                            params("out_trade_no", facePayBean.getTerminal_params(), new boolean[0]);
            postRequest1.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    ThreadPoolManager.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            String xmlss = response.body();
                            try {
                                logx("查询订单结果:" + xmlss + ";out_trade_no=" + facePayBean.getTerminal_params());
                                JSONObject obj = new JSONObject(xmlss);
                                int errorcode = obj.getInt("errcode");
                                if (errorcode == 0) {
                                    // 退款
                                    if (obj.has("slots")) {
                                        JSONArray jsonArray = obj.getJSONArray("slots");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                            exeReFund(jsonObject.getString("OrderId"), jsonObject.getDouble("price") + "");
                                        }
                                    } else {
                                        exeReFund(obj.getString("errmsg"), obj.getDouble("totalamount") + "");
                                    }
                                } else if (errorcode == 1) {
                                    //查询
                                    if (count < 3) {
                                        Message message = new Message();
                                        message.what = 100;
                                        message.arg1 = (count + 1);
                                        message.obj = facePayBean;
                                        handler.sendMessageDelayed(message, (count + 2) * 30000);
                                    } else if (count >= 3) {
                                        logx("查询超过3次 开始尝试退款：" + facePayBean.getTerminal_params());
                                        exeReFund(facePayBean.getTerminal_params(), facePayBean.getTotal_amount());
                                    }
                                }
                            } catch (Exception exx) {
                                logx("httpTcnPay 支付数据异常：" + exx.toString());
                                exx.printStackTrace();
                            }
                        }
                    });
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    if (count < 3) {
                        Message message = new Message();
                        message.what = 100;
                        message.arg1 = (count + 1);
                        message.obj = facePayBean;
                        handler.sendMessageDelayed(message, 5000);
                    } else if (count >= 3) {
                        exeReFund(facePayBean.getTerminal_params(), facePayBean.getTotal_amount());
                    }
                    logx("httpTcnPay 支付异常：" + response.toString());
                }
            });
        }
    }


    @Override
    public String getPayMent() {
        return "75";
    }

    @Override
    public void exeReFund(String orderId, String totalAmount) {
        // Joins the two parts as "orderId|amount", for example "A1" and "2.5" give "A1|2.5", and
        // sends that through the one-string refund.
        exeReFund(orderId + "|" + totalAmount);
    }

    // A cart paid by WeChat face ships through WxFaceHttpRequest, which takes the same ship results.
    @Override
    public RefundBean exeResult(boolean result, int slot, String orderId, String badcode) {
        WxFaceHttpRequest.getInstall().httpReuslt(result, slot, orderId, badcode);
        return super.exeResult(result, slot, orderId, badcode);
    }

    /**
     * Stores the message in errorMsg and posts a face-error event to the vending side, with the
     * code in param 1. Only codes below 100 carry the text in param 4, which every negative code
     * used in this class does.
     */
    public void setErrors(int errCode, String err) {
        this.errorMsg = err;
        VendEventInfo data = new VendEventInfo();
        data.SetEventID(TcnAppToVendID.CONTROL_TO_VENDING_FACE_ERROR);
        data.SetlParam1(errCode);
        // Codes of 100 or more reach the UI without any text.
        if (errCode < 100) {
            data.SetlParam4(err);
        }
        SendMsgUtil.postValue(TcnAppToVendID.CONTROL_TO_VENDING_FACE_ERROR, data);
    }


    /**
     * Same event and the same below-100 rule as setErrors. It is used for progress tips around the
     * user lookup, and it also overwrites errorMsg.
     */
    public void setWxFaceTips(int errCode, String err) {
        this.errorMsg = err;
        VendEventInfo data = new VendEventInfo();
        data.SetEventID(TcnAppToVendID.CONTROL_TO_VENDING_FACE_ERROR);
        data.SetlParam1(errCode);
        if (errCode < 100) {
            data.SetlParam4(err);
        }
        SendMsgUtil.postValue(TcnAppToVendID.CONTROL_TO_VENDING_FACE_ERROR, data);
    }

    /**
     * 释放 wx_sdk
     */
    public void httpRelease(Context context) {
        // Same release as releaseWxpayface but with a caller-supplied context, so it also works
        // when initData has not stored one.
        WxPayFace.getInstance().releaseWxpayface(context);
    }


    /**
     * Builds the parameter map that every face SDK call in this class sends. It always holds the
     * same trade number for one session, and resultBean must already be set by exeFace. authinfo
     * is skipped when empty, while the other keys are put even when their values are null.
     */
    public HashMap getBasicParams(AuthBeans resultBean, String resultOrId) {
        HashMap<String, String> map = new HashMap<>();
        // An empty authinfo is left out of the map rather than sent as an empty value.
        if (!TextUtils.isEmpty(resultBean.getAuthinfo())) {
            map.put(PARAMS_AUTHINFO, resultBean.getAuthinfo());
        }
        map.put("face_authtype", "FACEPAY");
        map.put(PARAMS_APPID, resultBean.getAppid());
        map.put(PARAMS_MCH_ID, resultBean.getMch_id());
        map.put("sub_mch_id", resultBean.getSub_mch_id());
        map.put("organization_id", resultOrId);
        map.put(PARAMS_OUT_TRADE_NO, outTradeNO);
        return map;
    }

    /**
     * 开启人脸识别采集
     */
    public void startVerify(boolean isStart) {
        // Starts face recognition with the session's parameters. With isStart true, the answer is
        // ignored after its null check, so nothing further happens. With false, a failure text or
        // "识别成功" is sent to the UI. When users come back, the best face image is kept and the flow
        // goes on either to the phone check or straight to finishFaceVerify.
        Log.e("print", " isStart " + isStart);
        reportAction("click_face_scan");
        Map<String, String> mapStart = getBasicParams(resultBean, resultOrId);
        WxPayFace.getInstance().startVerify(mapStart, new IWxPayfaceCallback() {
            @Override
            public void response(Map info) throws RemoteException {

                if (info == null) {
                    new RuntimeException("调用返回为空").printStackTrace();
                    return;
                }
                // With isStart set, the result is ignored and neither the UI nor the pay flow is
                // notified.
                if (isStart) return;

                String return_code = (String) info.get("return_code");
                String return_msg = (String) info.get("return_msg");
                if (!TextUtils.equals(return_code, "SUCCESS")) {
                    TcnVendIF.getInstance().sendMsgToUI(TcnAppToVendID.WXFACEOFFLINE_FACEVERIFY_TEXT, -1, -1, -1, return_msg);
                } else {
                    TcnVendIF.getInstance().sendMsgToUI(TcnAppToVendID.WXFACEOFFLINE_FACEVERIFY_TEXT, -1, -1, -1, "识别成功");
                    reportAction("recognize_success");

                    int result_code = -1;
                    if (info.containsKey("err_code")) {
                        result_code = (int) info.get("err_code");
                    }

                    String faceCode = (String) info.get("face_verify_id");
                    // 是否需要二次验证
                    Boolean needVerify = (Boolean) info.get("need_ext_verify");

                    // The user list has to be an ArrayList of UserInfo. When it is null or empty
                    // after a SUCCESS, nothing more is sent and the session waits.
                    mLastUserInfos = (ArrayList<UserInfo>) info.get("user_info_list");
                    if (mLastUserInfos != null && mLastUserInfos.size() != 0) {
                        // Recycle the previous capture before replacing it, so only one face
                        // bitmap stays alive between sessions.
                        if (face_result_bitmap != null && !face_result_bitmap.isRecycled()) {
                            face_result_bitmap.recycle();
                            face_result_bitmap = null;
                        }

                        //人脸识别抓拍成功图片
                        face_result_bitmap = (Bitmap) info.get("best_face_img");
                        TcnVendIF.getInstance().sendMsgToUI(TcnAppToVendID.WXFACEOFFLINE_VERIFY_SUCCESS, -1, -1, -1, "");
                        // need_ext_verify is unboxed here, so the SDK must send it whenever users
                        // come back. When it is true, the UI asks for the phone number, and its
                        // handler is expected to call setPhone and then finishFaceVerify.
                        if (needVerify) {
                            //出手机验证码 Dialog
                            TcnVendIF.getInstance().sendMsgToUI(TcnAppToVendID.WXFACEOFFLINE_USERINFO_PHONE, -1, -1, -1, "");
                        } else {
                            // 自动开始支付
                            finishFaceVerify();
                        }

                    }
                }
            }
        });
    }

    /**
     * Phone number for the extra verification; used by exactly one finishFaceVerify.
     */
    private String offLinePhone = "";

    /**
     * An empty number is ignored, so a blank entry keeps any number that was set before.
     */
    public void setPhone(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            offLinePhone = phone;
        }
    }

    public void finishFaceVerify() {
        // Completes verification and gets the identified user. On success with a non-empty user
        // id, it tells the UI ("1") and requests the pay credential. Outside customer-IP mode it
        // also looks up the student's details. A success without a usable user, or any failure
        // code, posts -4.
        Map<String, String> mapFinish = getBasicParams(resultBean, resultOrId);

        if (!TextUtils.isEmpty(offLinePhone)) {
            mapFinish.put("user_phone", offLinePhone);
        }
        // The number is cleared before the call returns, so a later verification without setPhone
        // does not reuse it.
        offLinePhone = "";

        WxPayFace.getInstance().finishFaceVerify(mapFinish, new IWxPayfaceCallback() {
            @Override
            public void response(Map info) throws RemoteException {
                if (info == null) {
                    new RuntimeException("调用返回为空").printStackTrace();
                    return;
                }
                String return_code = (String) info.get("return_code");
                String return_msg = (String) info.get("return_msg");
                if (TextUtils.equals(return_code, "SUCCESS")) {
                    userInfo = (UserInfo) info.get("user_info");

                    // userInfo stays set after this, because getFacePayCredential, getUserInfo and
                    // the four-argument httpTcnPay all read it later.
                    if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserId())) {
                        // 同步成功
                        TcnLog.LoggerInfo("学生信息微信返回 ： ", userInfo.toString());
                        TcnVendIF.getInstance().sendMsgToUI(TcnAppToVendID.WXFACEOFFLINE_FACEVERIFY, -1, -1, -1, "1");
                        // The selected IP mode is compared with entry 6 of the constant list,
                        // which the code marks as customer-provided. Both branches build a
                        // UserInfos with just the user name and request the credential.
                        String useCustomerIP = KeyValueStorage.getString("UseCustomerIP", TcnConstant.USE_TCN_OR_CUSTOMER_IP[0]);
                        if (useCustomerIP.equals(TcnConstant.USE_TCN_OR_CUSTOMER_IP[6])) { // 客户提供的IP
                            UserInfos userInfos = new UserInfos();
                            UserInfos.DataBean dataBean = new UserInfos.DataBean();
                            dataBean.setName(userInfo.getUserName());
                            userInfos.setData(dataBean);
                            getFacePayCredential(userInfo.getUserId(), userInfo.getOutUserId(), userInfos);
                        } else {
                            UserInfos userInfos = new UserInfos();
                            UserInfos.DataBean dataBean = new UserInfos.DataBean();
                            dataBean.setName(userInfo.getUserName());
                            userInfos.setData(dataBean);
                            getFacePayCredential(userInfo.getUserId(), userInfo.getOutUserId(), userInfos);
                            // Only outside customer-IP mode is the student lookup also started. It
                            // runs in parallel with the credential request, so the two UI messages
                            // can arrive in either order.
                            getUserInfo(userInfo.getOutUserId());
                        }
                    } else {
                        setErrors(-4, "完成识别成功但是没有用户返回");
                    }
                } else {
                    setErrors(-4, (String) info.get("return_msg"));
                }
            }
        });
    }

    /**
     * Last student details read by getUserInfo.
     */
    private UserInfos mUserInfo;

    private void getUserInfo(String out_user_id) {
        // Looks up the student's name and class and sends them to the UI only when both are
        // present. The START tip goes out before the request, and the FINISH tip goes out on both
        // success and error, so a progress indicator driven by them always closes. Royal queries
        // by out_user_id. Others query by FSTUID and expect a Code of 200.
        if (isRoyal()) {
            String url = urlpath + "/WxAppletFace/GetFaceByWxApplet?out_user_id=" + out_user_id;
            setWxFaceTips(WxFaceCode.WX_FACE_VERIFYING_USER_INFORMATION_START, "正在提交用户信息");
            OkGo.get(url)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            // FINISH is posted before parsing, so an answer that cannot be read
                            // still closes the progress tip.
                            setWxFaceTips(WxFaceCode.WX_FACE_VERIFYING_USER_INFORMATION_FINISH, "");

                            String result = response.body();

                            TcnLog.LoggerInfo("学生信息 请求 URL ： ", urlpath + "/FaceAppletsApi/GetStudentInfoByFSTUID" + " 请求结果 ： " + result);
                            JsonParser parser = new JsonParser();
                            String user_name = "";
                            String class_name = "";
                            // An answer that cannot be read leaves both empty, as a lookup without
                            // them does.
                            try {
                                JsonObject object = parser.parse(result).getAsJsonObject();
                                if (object.has("user_name")) {
                                    user_name = object.get("user_name").getAsString();
                                }
                                if (object.has("student_info")) {
                                    JsonObject object1 = object.get("student_info").getAsJsonObject();
                                    if (object1 != null) {
                                        if (object1.has("class_name")) {
                                            class_name = object1.get("class_name").getAsString();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mUserInfo = new UserInfos();
                            UserInfos.DataBean data = new UserInfos.DataBean();
                            data.setName(user_name);
                            data.setClasss(class_name);
                            mUserInfo.setData(data);

                            // Name and class must both be non-empty before the UI gets the
                            // details, along with the user id and out_user_id from the verified
                            // user.
                            if (!TextUtils.isEmpty(user_name) && !TextUtils.isEmpty(class_name)) {
                                String mUserInfoStr = JsonUtil.toJson(mUserInfo);
                                TcnVendIF.getInstance().sendMsgToUI(TcnAppToVendID.WXFACEOFFLINE_USERINFO_INFO, -1, -1, -1, mUserInfoStr, userInfo.getUserId(), userInfo.getOutUserId());
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            setWxFaceTips(WxFaceCode.WX_FACE_VERIFYING_USER_INFORMATION_FINISH, "");
                            TcnLog.LoggerInfo("WXFaceOffLineHttpRequest", "获取用户信息超时 " + response.message());
                        }
                    });
        } else {
            // Non-Royal lookup: a GET with the student id as the FSTUID parameter. Unlike the
            // Royal branch, it forwards the raw server JSON to the UI.
            String url = urlpath + "/FaceAppletsApi/GetStudentInfoByFSTUID";
            TcnLog.LoggerInfo("学生信息ID ： ", out_user_id);
            setWxFaceTips(WxFaceCode.WX_FACE_VERIFYING_USER_INFORMATION_START, "正在提交用户信息");
            GetRequest request = OkGo.get(url).params("FSTUID", out_user_id, new boolean[0]);
            request.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    setWxFaceTips(WxFaceCode.WX_FACE_VERIFYING_USER_INFORMATION_FINISH, "");
                    String result = response.body();

                    TcnLog.LoggerInfo("学生信息 请求 URL ： ", urlpath + "/FaceAppletsApi/GetStudentInfoByFSTUID" + " 请求结果 ： " + result);

                    JsonParser parser = new JsonParser();
                    try {
                        JsonObject object = parser.parse(result).getAsJsonObject();
                        // Code is required, so an answer without it throws and lands in the catch,
                        // with nothing sent to the UI. Message is read but only kept locally.
                        String code = object.get("Code").getAsString();
                        String message = "";
                        if (object.has("Message")) {
                            message = object.get("Message").getAsString();
                        }
                        if (code.equals("200")) {
                            Gson gson = new Gson();
                            mUserInfo = gson.fromJson(result,UserInfos.class);

                            // The whole answer is mapped onto UserInfos, and the UI only gets it
                            // when both class and name are non-empty.
                            if (!TextUtils.isEmpty(mUserInfo.getData().getClasss()) && !TextUtils.isEmpty(mUserInfo.getData().getName())) {
                                TcnVendIF.getInstance().sendMsgToUI(TcnAppToVendID.WXFACEOFFLINE_USERINFO_INFO, -1, -1, -1, result, userInfo.getUserId(), userInfo.getOutUserId());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    // A failed request still sends FINISH, so the UI leaves the "submitting"
                    // state.
                    setWxFaceTips(WxFaceCode.WX_FACE_VERIFYING_USER_INFORMATION_FINISH, "");
                    TcnLog.LoggerInfo("WXFaceOffLineHttpRequest", "获取用户信息超时 " + response.message());
                }
            });
        }
    }

    /**
     * Asks the SDK for the face token that pays for the current cart, using the shared parameters
     * plus user_id and the fee in cents. The whole answer, minus the token, is written to a file.
     * On success the token is kept for confrimPay and the UI gets the user details. In customer-IP
     * mode the pay bean is broadcast instead, and the charge happens elsewhere.
     */
    public void getFacePayCredential(String user_id, String out_user_id, UserInfos userInfos) {
        Map<String, String> map = getBasicParams(resultBean, resultOrId);

        long tokenTime = System.currentTimeMillis();
        if (user_id != null) {
            map.put("user_id", user_id);
        }

        // The fee is the amount times 100, rounded rather than truncated. For example, "0.29"
        // gives 28.999999999999996, which rounds to 29 where a plain int cast would give 28. "2.5"
        // gives 250.
        double total_fee = Double.valueOf(resultFacePayBean.getTotal_amount()) * 100;
        int feeValue = (int) Math.round(total_fee);
        map.put("total_fee", String.valueOf(feeValue));
        WxPayFace.getInstance().getFacePayCredential(map, new IWxPayfaceCallback() {
            @Override
            public void response(Map info) throws RemoteException {
                // The response is written without its face token.
                Map written = info == null ? null : new HashMap(info);
                if (written != null) {
                    written.remove("face_token");
                }
                // The file is written before the null check, so a missing answer is written as
                // "null". Each call passes false to writeFile with the same file name.
                FileUtils.writeFile(false, String.valueOf(written), "/TcnFolder/TcnPayParm", "zzzz.txt");
                if (info == null) {
                    new RuntimeException("调用返回为空").printStackTrace();
                    return;
                }
                reportAction("get_pay_cred_success");

                String return_code = (String) info.get("return_code");
                String return_msg = (String) info.get("return_msg");
                if (TextUtils.equals(return_code, "SUCCESS")) {
                    // payToken is overwritten on every SUCCESS, even when empty. An empty token
                    // then posts -4, and confrimPay will take its delayed path.
                    payToken = (String) info.get("face_token");
                    String faceCode = (String) info.get("face_verify_id");
                    if (!TextUtils.isEmpty(payToken)) {

                        // The UI gets the name-only UserInfos built in finishFaceVerify, with the
                        // ids of the user stored there.
                        TcnVendIF.getInstance().sendMsgToUI(TcnAppToVendID.WXFACEOFFLINE_USERINFO, -1, -1, -1, JsonUtil.toJson(userInfos), userInfo.getUserId(), userInfo.getOutUserId());

                        String useCustomerIP = KeyValueStorage.getString("UseCustomerIP", TcnConstant.USE_TCN_OR_CUSTOMER_IP[0]);
                        if (useCustomerIP.equals(TcnConstant.USE_TCN_OR_CUSTOMER_IP[6])) { // 客户提供的IP
                            // sendPayInfoBroadcast
                            resultFacePayBean.setAuth_code(payToken);
                            resultFacePayBean.setTerminal_params("4");
                            resultFacePayBean.setDoctorCode(out_user_id); // student id
                            resultFacePayBean.setMachine_id(resultBean.getAppid()); // appid
                            TcnVendIF.getInstance().sendBroadcast(mContext, "com.ys.vending.send", "CMD_KEY", 24, "MESSAGE_KEY", JsonUtil.toJson(resultFacePayBean));
                            logx("sendPayInfoBroadcast:" + JsonUtil.toJson(resultFacePayBean));
                            return;
                        }

                        // Outside customer-IP mode, nothing is charged yet; the charge starts when
                        // the UI calls confrimPay.
                        logx("WXFaceOffLineHttpRequest" + "  获取凭证成功:" + (System.currentTimeMillis() - tokenTime) + "ms，可以启动扣款\nverifyId:" + faceCode);

                    } else {
                        setErrors(-4, "获取凭证失败" + return_msg);
                    }
                } else {
                    setErrors(-4, "获取凭证失败" + return_code + "," + return_msg);
                }
            }
        });
    }


    /**
     * 最终扣款
     *
     * @param price
     */
    public void confrimPay(String price, String out_user_id) {

        // Charges with the face token: Royal builds use balanceQuery and others use
        // balanceQueryNew24. The price argument is not sent, because the amount comes from the
        // session's pay bean.
        if (!TextUtils.isEmpty(payToken)) {
            // 支付调用
            if (isRoyal()) {
                balanceQuery(payToken, out_user_id, resultBean, resultFacePayBean);
            } else {
                balanceQueryNew24(payToken, out_user_id, resultBean, resultFacePayBean);
            }
        } else {
            // Without a token, it waits 500 ms once and then charges with whatever payToken holds
            // by then, even if it is still empty.
            if (m_sendHandler != null) {
                m_sendHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 支付调用
                        if (isRoyal()) {
                            balanceQuery(payToken, out_user_id, resultBean, resultFacePayBean);
                        } else {
                            balanceQueryNew24(payToken, out_user_id, resultBean, resultFacePayBean);
                        }
                    }
                }, 500);
            }
        }
    }

    //新免密支付

    void balanceQuery(String authCode, String outuserId, AuthBeans bean, FacePayBean info) {
        // Posts the balance payment. The body carries the face token as auth_code, the session
        // trade number, the student id, the machine id, the total and the slot list. A success
        // becomes an OrderBean for firstShop. An error answer, or an error code in Royal builds,
        // goes to searchOrderInfo. In other builds, errcode 2 falls back to httpTcnPay.
        TcnLog.LoggerInfo("balanceQuery学生信息ID ： ", outuserId);
        if (isRoyal()) {
            String urlBalance = urlpath + "/wxschoolfacepay/pay";
            JsonObject jsonobject = new JsonObject();
            jsonobject.addProperty("auth_code", authCode);
            // The trade number is copied into the pay bean before sending, because searchOrderInfo
            // and the refunds read it from there.
            info.setTerminal_params(outTradeNO);
            jsonobject.addProperty("out_trade_no", outTradeNO);
            jsonobject.addProperty("out_user_id", outuserId);
            jsonobject.addProperty("mid", TcnShareData.getInstance().getMachineID());
            jsonobject.addProperty("total_amount", info.getTotal_amount());

            // A cart sends one entry per item with its own slot, price and count. A single item
            // sends its slot with the whole total as price and count "1". For example, slot 12 at
            // 2.5 becomes [{"slot":"12","price":"2.5","count":"1"}].
            if (info.isCar()) {
                List<FacePayBean.carBean> list = info.getList();
                JsonArray array = new JsonArray();
                for (FacePayBean.carBean carbean : list) {
                    JsonObject js = new JsonObject();
                    js.addProperty("slot", carbean.getSlot());
                    js.addProperty("price", carbean.getPrice());
                    js.addProperty("count", carbean.getCount());
                    array.add(js);
                }
                jsonobject.add("slots", array);
            } else {
                JsonArray array = new JsonArray();
                JsonObject js = new JsonObject();
                js.addProperty("slot", String.valueOf(info.getSlot_no()));
                js.addProperty("price", String.valueOf(info.getTotal_amount()));
                js.addProperty("count", String.valueOf(1));
                array.add(js);
                jsonobject.add("slots", array);
            }
            TcnLog.LoggerInfo("余额支付 URL ： ", "参数 " + jsonobject.toString());
            PostRequest postRequest = OkGo.post(urlBalance).upJson(jsonobject.toString());
            postRequest.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    String result = response.body();
                    TcnLog.LoggerInfo("余额支付 URL ： ", urlpath + "/wxfacepay/offlinefacetransactionsbalance" + "请求结果 ： " + result);
                    try {
                        JsonParser parser = new JsonParser();
                        JsonObject object = parser.parse(result).getAsJsonObject();
                        String errorCode = object.get("errcode").getAsString();
                        String errorMsg = object.get("errmsg").getAsString();
                        // Only the string errcode "0" counts as paid. errcode and errmsg must both
                        // be present, or the parse falls through to "json 解析失败".
                        if (errorCode.equals("0")) {
                            //余额支付扣款成功
                            PayResultBean payResultBean = new Gson().fromJson(result, PayResultBean.class);
                            HashMap<String, String> map = new HashMap<>();
                            map.put(PARAMS_APPID, bean.getAppid());
                            map.put(PARAMS_MCH_ID, bean.getMch_id());
                            map.put(PARAMS_STORE_ID, bean.getStore_id());
                            map.put(PARAMS_AUTHINFO, bean.getAuthinfo());
                            map.put("payresult", "SUCCESS");
                            OrderBean orderBean = new OrderBean();
                            orderBean.setErrcode(payResultBean.getErrcode());
                            // The first slot supplies the order id (stored in errmsg) and all
                            // three amounts, so for a cart these show that slot's price rather
                            // than the total. The slots list must be non-empty.
                            orderBean.setErrmsg(payResultBean.getSlots().get(0).getOrderId());
                            orderBean.setTotalamount(String.valueOf(payResultBean.getSlots().get(0).getPrice()));
                            orderBean.setReceiptamount(String.valueOf(payResultBean.getSlots().get(0).getPrice()));
                            orderBean.setBuyerpayamount(String.valueOf(payResultBean.getSlots().get(0).getPrice()));

                            List<OrderBean.SlotsBean> list = new ArrayList<>();
                            List<PayResultBean.SlotsBean> slots = payResultBean.getSlots();
                            // Every slot is copied one-to-one into the OrderBean, so firstShop
                            // gets the full slot list with each slot's own order id.
                            for (PayResultBean.SlotsBean slotsBean : slots) {
                                OrderBean.SlotsBean slotsBean1 = new OrderBean.SlotsBean();
                                slotsBean1.setCount(slotsBean.getCount());
                                slotsBean1.setOrderId(slotsBean.getOrderId());
                                slotsBean1.setPrice(slotsBean.getPrice());
                                slotsBean1.setSlot(slotsBean.getSlot());
                                list.add(slotsBean1);
                            }

                            orderBean.setSlots(list);
                            firstShop(orderBean, info);
                        } else {
                            // In Royal builds, any non-zero errcode starts the order query before
                            // the error is shown, so an order that was really paid still ends in a
                            // refund.
                            searchOrderInfo(info, 0);
                            setErrors(-4, errorMsg);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        setErrors(-4, "json 解析失败");
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    // A failed request leaves the charge unknown, so the order is queried and can
                    // end in a refund.
                    TcnLog.LoggerInfo("余额支付 URL ： ", " 网络异常 开始查询订单");
                    setErrors(-4, "网络链接失败，请检查网络");
                    // 开始查询订单   退款
                    searchOrderInfo(info, 0);
                }
            });

        } else {
            // Same request body as the Royal branch, posted to the balance endpoint under urlpath.
            // This branch adds the errcode 2 fallback.
            JsonObject jsonobject = new JsonObject();
            jsonobject.addProperty("auth_code", authCode);
            info.setTerminal_params(outTradeNO);
            jsonobject.addProperty("out_trade_no", outTradeNO);
            jsonobject.addProperty("out_user_id", outuserId);
            jsonobject.addProperty("mid", TcnShareData.getInstance().getMachineID());
            jsonobject.addProperty("total_amount", info.getTotal_amount());

            if (info.isCar()) {
                List<FacePayBean.carBean> list = info.getList();
                JsonArray array = new JsonArray();
                for (FacePayBean.carBean carbean : list) {
                    JsonObject js = new JsonObject();
                    js.addProperty("slot", carbean.getSlot());
                    js.addProperty("price", carbean.getPrice());
                    js.addProperty("count", carbean.getCount());
                    array.add(js);
                }
                jsonobject.add("slots", array);
            } else {
                JsonArray array = new JsonArray();
                JsonObject js = new JsonObject();
                js.addProperty("slot", String.valueOf(info.getSlot_no()));
                js.addProperty("price", String.valueOf(info.getTotal_amount()));
                js.addProperty("count", String.valueOf(1));
                array.add(js);
                jsonobject.add("slots", array);
            }
            TcnLog.LoggerInfo("余额支付 URL ： ", "参数 " + jsonobject.toString());
            PostRequest postRequest = OkGo
                    .post(urlpath + "/wxfacepay/offlinefacetransactionsbalance")
                    .upJson(jsonobject.toString());
            postRequest.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    String result = response.body();
                    TcnLog.LoggerInfo("余额支付 URL ： ", urlpath + "/wxfacepay/offlinefacetransactionsbalance" + "请求结果 ： " + result);
                    try {
                        JsonParser parser = new JsonParser();
                        JsonObject object = parser.parse(result).getAsJsonObject();
                        String errorCode = object.get("errcode").getAsString();
                        String errorMsg = object.get("errmsg").getAsString();
                        if (errorCode.equals("0")) {
                            //余额支付扣款成功
                            PayResultBean payResultBean = new Gson().fromJson(result, PayResultBean.class);
                            HashMap<String, String> map = new HashMap<>();
                            map.put(PARAMS_APPID, bean.getAppid());
                            map.put(PARAMS_MCH_ID, bean.getMch_id());
                            map.put(PARAMS_STORE_ID, bean.getStore_id());
                            map.put(PARAMS_AUTHINFO, bean.getAuthinfo());
                            map.put("payresult", "SUCCESS");
                            OrderBean orderBean = new OrderBean();
                            orderBean.setErrcode(payResultBean.getErrcode());
                            orderBean.setErrmsg(payResultBean.getSlots().get(0).getOrderId());
                            orderBean.setTotalamount(String.valueOf(payResultBean.getSlots().get(0).getPrice()));
                            orderBean.setReceiptamount(String.valueOf(payResultBean.getSlots().get(0).getPrice()));
                            orderBean.setBuyerpayamount(String.valueOf(payResultBean.getSlots().get(0).getPrice()));

                            List<OrderBean.SlotsBean> list = new ArrayList<>();
                            List<PayResultBean.SlotsBean> slots = payResultBean.getSlots();
                            for (PayResultBean.SlotsBean slotsBean : slots) {
                                OrderBean.SlotsBean slotsBean1 = new OrderBean.SlotsBean();
                                slotsBean1.setCount(slotsBean.getCount());
                                slotsBean1.setOrderId(slotsBean.getOrderId());
                                slotsBean1.setPrice(slotsBean.getPrice());
                                slotsBean1.setSlot(slotsBean.getSlot());
                                list.add(slotsBean1);
                            }

                            orderBean.setSlots(list);
                            firstShop(orderBean, info);

                        } else {
                            // errcode 2 retries the charge on the plain face-pay endpoint with the
                            // same token. Carts use the three-argument httpTcnPay and single items
                            // the four-argument one.
                            if (errorCode.equals("2")) {
                                if (info.isCar()) {
                                    httpTcnPay(payToken, bean, info);
                                } else {
                                    httpTcnPay("200", payToken, bean, info);
                                }
                            } else {
                                // Other non-zero codes query the order and show the server's
                                // message.
                                searchOrderInfo(info, 0);
                                setErrors(-4, errorMsg);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        setErrors(-4, "json 解析失败");
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    TcnLog.LoggerInfo("余额支付 URL ： ", " 支付请求异常 开始查询订单");
                    setErrors(-4, "支付请求超时失败，请检查网络");
                    // 开始查询订单   退款
                    searchOrderInfo(info, 0);
                }
            });
        }
    }

    public static String decodeUnicode(String unicodeStr) {
        if (!unicodeStr.contains("\\u")) {
            return unicodeStr;
        }
        StringBuffer retBuf = new StringBuffer();
        String[] hex = unicodeStr.split("\\\\u");
        for (int i = 1; i < hex.length; i++) {
            int data = Integer.parseInt(hex[i], 16);
            retBuf.append((char) data);
        }
        return retBuf.toString();
    }

    /**
     * Same request body as balanceQuery, posted to a fixed pay endpoint that answers with
     * statusCode and data.code instead of errcode. A status other than 200 only shows the error.
     * data.code 0 ships. data.code 1 means still paying and starts the order query. Any other code
     * does nothing.
     */
    void balanceQueryNew(String authCode, String outuserId, AuthBeans bean, FacePayBean info) {
        TcnLog.LoggerInfo("balanceQueryNew学生信息ID ： ", outuserId);

        JsonObject jsonobject = new JsonObject();
        jsonobject.addProperty("auth_code", authCode);
        info.setTerminal_params(outTradeNO);
        jsonobject.addProperty("out_trade_no", outTradeNO);
        jsonobject.addProperty("out_user_id", outuserId);
        jsonobject.addProperty("mid", TcnShareData.getInstance().getMachineID());
        jsonobject.addProperty("total_amount", info.getTotal_amount());

        if (info.isCar()) {
            List<FacePayBean.carBean> list = info.getList();
            JsonArray array = new JsonArray();
            for (FacePayBean.carBean carbean : list) {
                JsonObject js = new JsonObject();
                js.addProperty("slot", carbean.getSlot());
                js.addProperty("price", carbean.getPrice());
                js.addProperty("count", carbean.getCount());
                array.add(js);
            }
            jsonobject.add("slots", array);
        } else {
            JsonArray array = new JsonArray();
            JsonObject js = new JsonObject();
            js.addProperty("slot", String.valueOf(info.getSlot_no()));
            js.addProperty("price", String.valueOf(info.getTotal_amount()));
            js.addProperty("count", String.valueOf(1));
            array.add(js);
            jsonobject.add("slots", array);
        }
        TcnLog.LoggerInfo("新支付接口 URL ： https://www.vendor.example/pay/api/wechat/offlineface/pay", "   参数 " + jsonobject.toString());
        PostRequest postRequest = OkGo
                .post("https://www.vendor.example/pay/api/wechat/offlineface/pay")
                .upJson(jsonobject.toString());
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                TcnLog.LoggerInfo("新支付接口 URL ： ", "https://www.vendor.example/pay/api/wechat/offlineface/pay" + "请求结果 ： " + result);
                try {
                    JsonParser parser = new JsonParser();
                    JsonObject object = parser.parse(result).getAsJsonObject();
                    String errorCode = "";
                    // errors is read as a plain string when present. If it is missing or not a
                    // primitive, errorCode stays empty and an error with no text is shown.
                    if (isJsonObjectHasKey(object, "errors")) {
                        if (object.get("errors") != null) {
                            try {
                                errorCode = (object.get("errors")).getAsString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // statusCode is required. Any value other than 200 shows the decoded error
                    // text and does not query the order.
                    int statusCode = object.get("statusCode").getAsInt();
                    if (statusCode != 200) {
                        //都是请求错误
                        setErrors(-4, decodeUnicode(errorCode));
                    } else {
                        PayResultNewBean payResultNewBean = new Gson().fromJson(result, PayResultNewBean.class);
                        if (payResultNewBean.getData().getCode() == 0) {
                            OrderBean orderBean = new OrderBean();
                            orderBean.setErrcode(payResultNewBean.getData().getCode());
                            orderBean.setErrmsg(payResultNewBean.getData().getOrders().get(0).getOrderid());
                            // Unlike the errcode variants, the total comes from data.amount, while
                            // the order id and the received amounts come from the first order in
                            // the list.
                            orderBean.setTotalamount(String.valueOf(payResultNewBean.getData().getAmount()));
                            orderBean.setReceiptamount(String.valueOf(payResultNewBean.getData().getOrders().get(0).getPrice()));
                            orderBean.setBuyerpayamount(String.valueOf(payResultNewBean.getData().getOrders().get(0).getPrice()));

                            List<OrderBean.SlotsBean> list = new ArrayList<>();
                            List<PayResultNewBean.DataBean.OrdersBean> slots = payResultNewBean.getData().getOrders();
                            for (PayResultNewBean.DataBean.OrdersBean slotsBean : slots) {
                                OrderBean.SlotsBean slotsbean = new OrderBean.SlotsBean();
                                slotsbean.setCount(slotsBean.getCount());
                                slotsbean.setOrderId(slotsBean.getOrderid());
                                slotsbean.setPrice(slotsBean.getPrice());
                                slotsbean.setSlot(slotsBean.getSlot());
                                list.add(slotsbean);
                            }
                            orderBean.setSlots(list);
                            firstShop(orderBean, info);
                        } else if (payResultNewBean.getData().getCode() == 1) { // 支付中
                            // Code 1 is logged as still paying: the order is queried, and possibly
                            // refunded, before the decoded message is shown.
                            TcnLog.LoggerInfo("新支付接口 URL ： ", " getData().getCode() == 1 支付中。 ");
                            String msg = payResultNewBean.getData().getMsg();
                            searchOrderInfo(info, 0);
                            setErrors(-4, decodeUnicode(msg));
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    setErrors(-4, "json 解析失败");
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // The trade number is only logged when the bean and its terminal params exist;
                // searchOrderInfo below still needs a non-null bean.
                if (info != null && info.getTerminal_params() != null) {
                    TcnLog.LoggerInfo("新支付接口 URL ： ", " 支付请求异常 开始查询订单 order=" + info.getTerminal_params());
                }
                setErrors(-4, "支付请求异常，如网络异常，请检查网络！网络无问题稍后重试！");
                // 开始查询订单   退款
                searchOrderInfo(info, 0);
            }
        });
    }


    /**
     * Same request body as balanceQuery, posted to a fixed pay endpoint. A non-zero errcode only
     * shows the decoded message and does not query the order. A network error does query it.
     */
    void balanceQueryNew24(String authCode, String outuserId, AuthBeans bean, FacePayBean info) {
        TcnLog.LoggerInfo("balanceQueryNew学生信息ID ： ", outuserId);

        JsonObject jsonobject = new JsonObject();
        jsonobject.addProperty("auth_code", authCode);
        info.setTerminal_params(outTradeNO);
        jsonobject.addProperty("out_trade_no", outTradeNO);
        jsonobject.addProperty("out_user_id", outuserId);
        jsonobject.addProperty("mid", TcnShareData.getInstance().getMachineID());
        jsonobject.addProperty("total_amount", info.getTotal_amount());

        if (info.isCar()) {
            List<FacePayBean.carBean> list = info.getList();
            JsonArray array = new JsonArray();
            for (FacePayBean.carBean carbean : list) {
                JsonObject js = new JsonObject();
                js.addProperty("slot", carbean.getSlot());
                js.addProperty("price", carbean.getPrice());
                js.addProperty("count", carbean.getCount());
                array.add(js);
            }
            jsonobject.add("slots", array);
        } else {
            JsonArray array = new JsonArray();
            JsonObject js = new JsonObject();
            js.addProperty("slot", String.valueOf(info.getSlot_no()));
            js.addProperty("price", String.valueOf(info.getTotal_amount()));
            js.addProperty("count", String.valueOf(1));
            array.add(js);
            jsonobject.add("slots", array);
        }
        TcnLog.LoggerInfo("新支付接口 URL ： https://www.vendor.example/wxfacepay/OfflinefaceTransactionspay", "   参数 " + jsonobject.toString());
        PostRequest postRequest = OkGo
                .post("https://www.vendor.example/wxfacepay/OfflinefaceTransactionspay")
                .upJson(jsonobject.toString());
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                TcnLog.LoggerInfo("新支付接口 URL ： ", "https://www.vendor.example/wxfacepay/OfflinefaceTransactionspay" + "请求结果 ： " + result);
                try {
                    JsonParser parser = new JsonParser();
                    JsonObject object = parser.parse(result).getAsJsonObject();
                    String errorCode = object.get("errcode").getAsString();
                    String errorMsg = object.get("errmsg").getAsString();
                    if (!errorCode.equals("0")) {
                        // Unicode to UTF-8
                        setErrors(-4, decodeUnicode(errorMsg));
                    } else {
                        // errcode "0": the slots are mapped exactly as in balanceQuery, so the
                        // first slot supplies the order id and amounts, and firstShop gets all
                        // slots.
                        PayResultBean payResultBean = new Gson().fromJson(result, PayResultBean.class);
                        HashMap<String, String> map = new HashMap<>();
                        map.put(PARAMS_APPID, bean.getAppid());
                        map.put(PARAMS_MCH_ID, bean.getMch_id());
                        map.put(PARAMS_STORE_ID, bean.getStore_id());
                        map.put(PARAMS_AUTHINFO, bean.getAuthinfo());
                        map.put("payresult", "SUCCESS");
                        OrderBean orderBean = new OrderBean();
                        orderBean.setErrcode(payResultBean.getErrcode());
                        orderBean.setErrmsg(payResultBean.getSlots().get(0).getOrderId());
                        orderBean.setTotalamount(String.valueOf(payResultBean.getSlots().get(0).getPrice()));
                        orderBean.setReceiptamount(String.valueOf(payResultBean.getSlots().get(0).getPrice()));
                        orderBean.setBuyerpayamount(String.valueOf(payResultBean.getSlots().get(0).getPrice()));

                        List<OrderBean.SlotsBean> list = new ArrayList<>();
                        List<PayResultBean.SlotsBean> slots = payResultBean.getSlots();
                        for (PayResultBean.SlotsBean slotsBean : slots) {
                            OrderBean.SlotsBean slotsBean1 = new OrderBean.SlotsBean();
                            slotsBean1.setCount(slotsBean.getCount());
                            slotsBean1.setOrderId(slotsBean.getOrderId());
                            slotsBean1.setPrice(slotsBean.getPrice());
                            slotsBean1.setSlot(slotsBean.getSlot());
                            list.add(slotsBean1);
                        }

                        orderBean.setSlots(list);
                        firstShop(orderBean, info);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    setErrors(-4, "json 解析失败");
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (info != null && info.getTerminal_params() != null) {
                    TcnLog.LoggerInfo("新支付接口 URL ： ", " 支付请求异常 开始查询订单 order=" + info.getTerminal_params());
                }
                // The charge outcome is unknown, so the error is shown and the order query starts
                // at attempt 0.
                setErrors(-4, "支付请求异常，如网络异常，请检查网络！网络无问题稍后重试！");
                // 开始查询订单   退款
                searchOrderInfo(info, 0);
            }
        });
    }

    /**
     * Null-safe has() check: a null object reports no key.
     */
    private boolean isJsonObjectHasKey(JsonObject jsonObj, String key) {
        if (jsonObj != null) {
            return jsonObj.has(key);
        }
        return false;
    }

    /**
     * Fallback charge on the plain face-pay endpoint, with a body built by WxFaceHttpUtils from
     * the token and the pay bean. errcode 0 ships, 1 shows the error and queries the order, and
     * anything else only shows the error. A network error queries the order.
     */
    void httpTcnPay(String faceCode, AuthBeans bean, FacePayBean info) {
        WxFaceHttpUtils.getInstall().getPayBeanJosn(faceCode, info);
        String payUrl =  urlpath + "/wxface/offlinefacetransactions";
        TcnLog.LoggerInfo("请求支付 URL ： ", payUrl);
        final HttpHeaders headers = new HttpHeaders();
        headers.put("Content-Type", "application/json; charset=utf-8");
        PostRequest commonAssistantRequest = OkGo.post(payUrl).upJson(WxFaceHttpUtils.getInstall().getPayBeanJosn(faceCode, info));
        commonAssistantRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = null;
                try {
                    result = response.body();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                TcnLog.LoggerInfo("payFace: onResponse： ", result);
                Log.d(TAG, "payFace: onResponse" + result);
                HashMap<String, String> map = new HashMap<>();
                try {
                    if (info != null) {
                        map.put(PARAMS_APPID, bean.getAppid());
                        map.put(PARAMS_MCH_ID, bean.getMch_id());
                        map.put(PARAMS_STORE_ID, bean.getStore_id());
                        map.put(PARAMS_AUTHINFO, bean.getAuthinfo());
                        // The whole answer is mapped onto OrderBean, so a successful answer
                        // already has the shape firstShop expects.
                        OrderBean orderBean = new Gson().fromJson(result, OrderBean.class);
                        //支付成功
                        if (orderBean.getErrcode() == 0) {
                            map.put("payresult", "SUCCESS");
                            firstShop(orderBean, info);
                        } else if (1 == orderBean.getErrcode()) {
                            map.put("payresult", "FAIL");
                            setErrors(-4, orderBean.getErrmsg());
                            // 开始查询订单   退款
                            searchOrderInfo(info, 0);
                        } else {
                            map.put("payresult", "FAIL");
                            setErrors(-4, orderBean.getErrmsg());
                        }
                        // The return still runs the finally block, so the SDK is released whenever
                        // an answer was received, whatever its outcome.
                        return;
                    } else {
                        setErrors(-5, "未查询到商品信息");
                        Log.d(TAG, "payFace: onResponse info == null");
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    setErrors(-4, "支付数据解析失败");
                } finally {
                    // Every received answer releases the face SDK, so the next session needs
                    // initWxpayface again before preloadEnv can work.
                    logMap(map);
                    Log.d(TAG, " WxPayFace.getInstance().updateWxpayfacePayResult");
                    WxPayFace.getInstance().releaseWxpayface(mContext);
                }
            }

            // Only the network-error path skips the release: the order is queried first and then
            // the error is shown.
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // 开始查询订单   退款
                searchOrderInfo(info, 0);
                setErrors(-4, "请求支付结果网络连接异常");
            }
        });
    }

    /**
     * Single-item fallback charge with the face token as auth_code. The slot list holds one entry
     * with the whole total and count 1, and the session trade number is copied into the bean for
     * later queries. The format argument does not enter the request.
     */
    public void httpTcnPay(String format, String faceCode, AuthBeans bean, FacePayBean info) {
        JsonArray array = new JsonArray();
        JsonObject js = new JsonObject();
        js.addProperty("slot", info.getSlot_no());
        js.addProperty("price", info.getTotal_amount());
        js.addProperty("count", 1);

        array.add(js);
        JsonObject data = new JsonObject();
        data.addProperty("mid", TcnShareData.getInstance().getMachineID());
        data.addProperty("out_trade_no", outTradeNO);
        info.setTerminal_params(outTradeNO);
        data.addProperty("total_amount", info.getTotal_amount());
        data.add("slots", array);
        // userInfo from finishFaceVerify must still be set; after clearInfo it is null and this
        // line throws.
        data.addProperty("out_user_id", userInfo.getOutUserId());
        data.addProperty("auth_code", faceCode);

        String payUrl = urlpath + "/wxfacepay/offlinefacetransactions";
        TcnLog.LoggerInfo("请求支付111 URL ： ", payUrl + "  参数： " + data.toString());

        PostRequest commonAssistantRequest = OkGo.post(payUrl).upJson(data.toString());
        commonAssistantRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                TcnLog.LoggerInfo("请求支付 结果 ： ", result);
                HashMap<String, String> map = new HashMap<>();
                map.put(PARAMS_APPID, bean.getAppid());
                map.put(PARAMS_MCH_ID, bean.getMch_id());
                map.put(PARAMS_STORE_ID, bean.getStore_id());
                map.put(PARAMS_AUTHINFO, bean.getAuthinfo());
                try {
                    PayResultBean payResultBean = new Gson().fromJson(result, PayResultBean.class);
                    // errcode 0 maps the slots onto an OrderBean as in balanceQuery, and firstShop
                    // gets all slots. errcode 1 queries the order, since the charge may still be
                    // in progress.
                    if (payResultBean.getErrcode() == 0) {
                        map.put("payresult", "SUCCESS");
                        OrderBean orderBean = new OrderBean();
                        orderBean.setErrcode(payResultBean.getErrcode());
                        orderBean.setErrmsg(payResultBean.getSlots().get(0).getOrderId());
                        orderBean.setTotalamount(String.valueOf(payResultBean.getSlots().get(0).getPrice()));
                        orderBean.setReceiptamount(String.valueOf(payResultBean.getSlots().get(0).getPrice()));
                        orderBean.setBuyerpayamount(String.valueOf(payResultBean.getSlots().get(0).getPrice()));

                        List<OrderBean.SlotsBean> list = new ArrayList<>();
                        List<PayResultBean.SlotsBean> slots = payResultBean.getSlots();
                        for (PayResultBean.SlotsBean slotsBean : slots) {
                            OrderBean.SlotsBean slotsBean1 = new OrderBean.SlotsBean();
                            slotsBean1.setCount(slotsBean.getCount());
                            slotsBean1.setOrderId(slotsBean.getOrderId());
                            slotsBean1.setPrice(slotsBean.getPrice());
                            slotsBean1.setSlot(slotsBean.getSlot());
                            list.add(slotsBean1);
                        }

                        orderBean.setSlots(list);
                        firstShop(orderBean, info);

                    } else if (payResultBean.getErrcode() == 1) {
                        // 开始查询订单   退款
                        searchOrderInfo(info, 0);
                        setErrors(-4, payResultBean.getErrmsg());
                    } else {
                        setErrors(-4, payResultBean.getErrmsg());
                        // Other codes only show the server message; the order is not queried.
                        map.put("payresult", "FAIL");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // An unreadable answer leaves the payment unknown: the order is queried, as on a
                    // network error.
                    searchOrderInfo(info, 0);
                    setErrors(-4, "支付数据异常 " + ex);
                } finally {
                    logMap(map);
                }

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // 开始查询订单   退款
                searchOrderInfo(info, 0);
                setErrors(-4, "网络异常");
            }
        });
    }


    /**
     * Stops recognition with the session parameters. The SDK answer is ignored.
     */
    public void stopVerify() {
        Log.d("TAG", "stopVerify");
        Map<String, String> mapFinish = getBasicParams(resultBean, resultOrId);
        WxPayFace.getInstance().stopVerify(mapFinish, new IWxPayfaceCallback() {
            @Override
            public void response(Map info) throws RemoteException {
            }
        });
    }

    /**
     * Clears the per-customer data: verified user, phone and face token. It keeps resultBean, the
     * pay bean and outTradeNO, which only the next exeFace replaces.
     */
    public void clearInfo() {
        userInfo = null;
        offLinePhone = "";
        payToken = "";
    }

    /**
     * Stops the camera preview. A missing answer is only printed; a non-SUCCESS answer posts -7
     * with the SDK message.
     */
    public void stopCamera() {
        Log.d("TAG", "stopCamera");
        Map<String, String> mapFinish = getBasicParams(resultBean, resultOrId);
        WxPayFace.getInstance().stopCamera(mapFinish, new IWxPayfaceCallback() {
            @Override
            public void response(Map info) throws RemoteException {
                if (info == null) {
                    new RuntimeException("调用返回为空").printStackTrace();
                    return;
                }
                String return_code = (String) info.get("return_code");
                String return_msg = (String) info.get("return_msg");
                if (!TextUtils.equals(return_code, "SUCCESS")) {
                    setErrors(-7, return_msg);
                }
            }
        });
    }

    /**
     * On a new thread, pings two hosts through Ping.ping and collects the counts, loss and times
     * into a JSON array. The result is logged and shown as a toast.
     */
    private void ping() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JsonObject jsonObject = new JsonObject();
                String[] urlList = {"www.baidu.com", "www.vendor.example"};
                JsonArray array = new JsonArray();
                for (int i = 0; i < urlList.length; i++) {
                    String url = urlList[i];
                    Ping ping = Ping.ping(url, 3, 1000);
                    jsonObject.addProperty("RequestUrl", url);
                    jsonObject.addProperty("SendNum", ping.send);
                    jsonObject.addProperty("ReceiveNum", ping.receive);
                    jsonObject.addProperty("LossRate", ping.loss);
                    jsonObject.addProperty("MinTime", ping.min);
                    jsonObject.addProperty("MaxTime", ping.max);
                    jsonObject.addProperty("AvgTime", ping.avg);
                    array.add(jsonObject);
                }

                Gson gson = new Gson();
                String urlPing = gson.toJson(array);

                TcnLog.LoggerInfo(TAG, "balanceQueryNew,urlPing=" + urlPing);

                TcnUtilityUI.getToast(mContext, "Ping,:" + urlPing);

            }
        }).start();
    }

    private void reportAction(String action) {
    }


    /**
     * Parameter keys shared by the SDK parameter maps and the pay-result maps built in this class.
     */
    private static final String PARAMS_APPID = "appid";
    private static final String PARAMS_MCH_ID = "mch_id";
    private static final String PARAMS_OUT_TRADE_NO = "out_trade_no";
    private static final String PARAMS_STORE_ID = "store_id";
    private static final String PARAMS_AUTHINFO = "authinfo";

}
