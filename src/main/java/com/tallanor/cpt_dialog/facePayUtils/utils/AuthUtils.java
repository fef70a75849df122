/*
 * Refreshes the offline face-payment authorization data and keeps it in SPUtils storage under the
 * key constants declared here. getV4AuthInfo is the entry point: unless a successful refresh was
 * stored within the last 50 minutes, it asks the WxPayFace SDK for rawdata. getV4AuthFromV4 then
 * exchanges that rawdata at one of two servers, chosen by the stored UseCustomerIP setting, and
 * writes the returned fields and then the refresh time. Failures are logged through logx, and some
 * are also posted to the vending side through setErrors as a CONTROL_TO_VENDING_FACE_ERROR event.
 * getSerialPort separately clears the shared serial-port-open flag once its stored timestamp is
 * more than ten minutes old.
 */
package com.tallanor.cpt_dialog.facePayUtils.utils;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tallanor.cpt_dialog.facePayUtils.offlineWxface.ThreadPoolManager;
import com.tallanor.cpt_dialog.utils.SendMsgUtil;
import com.tallanor.cpt_dialog.utils.TcnAppToVendID;
import com.tallanor.cpt_dialog.utils.TcnShareData;
import com.tallanor.romate.VendEventInfo;
import com.tallanor.romate.log.TcnLog;
import com.tencent.wxpayface.IWxPayfaceCallback;
import com.tencent.wxpayface.WxPayFace;
import com.ys.lib_persistence.keyValue.core.KeyValueStorage;
import com.ys.lib_persistence.keyValue.core.TcnConstant;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 授权工具类
 */

public class AuthUtils {


    /**
     * Key for the authinfo string itself; both server branches write it.
     */
    public static final String AUTH_KEY = "OrganizationId";

    /**
     * Key of the epoch-millisecond time of the last successful refresh, read by getV4AuthInfo to
     * throttle refreshes.
     */
    public static final String AUTH_REFRESH_KEY = "AUTH_REFRESH_KEY";

    //APPPID
    public static final String APP_ID_KEY = "APP_ID_KEY";

    //商户ID
    public static final String MERCHANT_ID_KEY = "MERCHANT_ID_KEY";

    //子商户ID
    public static final String SUBMERCHANT_ID_KEY = "SUBMERCHANT_ID_KEY";

    //机构ID
    public static final String ORGANIZATION_ID_KEY = "ORGANIZATION_ID_KEY";

    //订单号
    public static final String OUT_TRADE_NO = "Out_trade_no";


    public static final String STORE_ID = "store_id";

    /**
     * Key of a millisecond timestamp read by getSerialPort; the code here only reads it.
     */
    public static  final  String SERIAL_PORT_OPEN = "SERIAL_PORT_OPEN" ;


    /**
     * Non-blocking: the SDK call and the server request both answer through callbacks, so this
     * returns before any value is stored.
     */
    public static void getV4AuthInfo() {
        /**
         * 微信授权信息相关
         */
        long currentTimeMillis = System.currentTimeMillis();
        long auth_refresh_key = SPUtils.getInstance().getLong(AuthUtils.AUTH_REFRESH_KEY, -1);

        // The comparison is in whole seconds. With no stored time the default -1 becomes 0 after
        // /1000, so the gap equals the current epoch seconds and a refresh runs. With a refresh 30
        // minutes ago the gap is 1800, not above 3000, so only the log line below is written.
        // Math.abs also treats a stored time more than 50 minutes in the future as stale.
        if (Math.abs(currentTimeMillis /1000 - auth_refresh_key / 1000) > 50*60) {
            // The SDK answers through this callback, and rawdata is the only key read from its
            // map.
            WxPayFace.getInstance().getWxpayfaceRawdata(new IWxPayfaceCallback() {
                @Override
                public void response(Map info) {
                    logx("获取AuthInfo URL : " + info.toString());
                    Object rawData = info.get("rawdata");
                    // With no rawdata, every map entry is joined into err_msg for the log, and
                    // error 101 is posted so the vending side can report a network problem.
                    if (null == rawData) {
                        String err_msg = "";
                        for (Iterator j = info.entrySet().iterator(); j.hasNext(); ) {
                            Map.Entry entry1 = (Map.Entry) j.next();
                            err_msg += entry1.toString();
                        }
                        setErrors(101, "获取rawData失败 请检查网络设置！");
                        logx("获取rawData失败:"+err_msg);

                        return;
                    }

                    String rawDataStr = rawData.toString();
                    // An empty rawdata string is only logged, with no error event.
                    if (!TextUtils.isEmpty(rawDataStr)) {
                        //rawData获取成功，请求更新服务器
                        getV4AuthFromV4(rawDataStr);
                    } else {
                        logx("获取到的rawData为空");
                    }
                }
            });
        } else {
            logx("获取AuthInfo 当前时间 : " + currentTimeMillis + " lastRefreshTime "+auth_refresh_key);
        }
    }

    /**
     * 请求服务器更新AuthInfo
     *
     * @param rawData 人脸SDK返回的rawdata
     */
    private static void getV4AuthFromV4(String rawData) {
        // The stored UseCustomerIP value (default element 0) is compared with element 6 of
        // TcnConstant.USE_TCN_OR_CUSTOMER_IP. Any other value sends JSON to the first server and
        // returns before the second branch.
        if (!KeyValueStorage.getString("UseCustomerIP",TcnConstant.USE_TCN_OR_CUSTOMER_IP[0]).equals(TcnConstant.USE_TCN_OR_CUSTOMER_IP[6])){
            // The request body carries the machine ID as mid and the SDK rawdata unchanged.
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("mid", TcnShareData.getInstance().getMachineID());
            jsonObject.addProperty("rawdata", rawData);

            //请求服务器换取authinfo
            String aurl = "https://www.facepay-host.example/wxfacepay/getauthinfo";
            logx("获取授权地址 URL : " + aurl);

            OkGo.<String>post(aurl).upJson(jsonObject.toString()).execute(new StringCallback() {
                @Override
                public void onSuccess(final Response<String> response) {
                    // The reply is handled on a ThreadPoolManager thread, so parsing and the
                    // SPUtils writes do not run in the OkGo callback itself.
                    ThreadPoolManager.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            String resStr = response.body();
                            logx("getauthinfo 返回 : " + resStr.toString());
                            JsonParser parser = new JsonParser();
                            JsonObject jsonObject1 = parser.parse(resStr).getAsJsonObject();
                            JsonElement errorCode = jsonObject1.get("errcode");
                            // errcode 1 posts error -2 with the server's errmsg, yet processing
                            // continues, so any fields present in the same body are still stored.
                            if (Integer.valueOf(errorCode.getAsInt()) == 1) {
                                AuthUtils.setErrors(-2, jsonObject1.get("errmsg").getAsString());
                            }
                            if (resStr.length() > 0) {
                                if (response.isSuccessful()) {
                                    //请求成功
                                    try {
                                        JSONObject jsonObject = new JSONObject(resStr);
                                        // Each field is written only if present, so a partial
                                        // reply keeps the earlier stored values for missing keys.
                                        if (jsonObject.has("authinfo")) {
                                            SPUtils.getInstance().put(AuthUtils.AUTH_KEY, jsonObject.getString("authinfo"));
                                        }
                                        if (jsonObject.has("appid")) {
                                            SPUtils.getInstance().put(AuthUtils.APP_ID_KEY, jsonObject.getString("appid"));
                                        }
                                        if (jsonObject.has("mch_id")) {
                                            SPUtils.getInstance().put(AuthUtils.MERCHANT_ID_KEY, jsonObject.getString("mch_id"));
                                        }
                                        if (jsonObject.has("sub_mch_id")) {
                                            SPUtils.getInstance().put(AuthUtils.SUBMERCHANT_ID_KEY, jsonObject.getString("sub_mch_id"));
                                        }
                                        if (jsonObject.has("organization_id")) {
                                            SPUtils.getInstance().put(AuthUtils.ORGANIZATION_ID_KEY, jsonObject.getString("organization_id"));
                                        }
                                        if (jsonObject.has("out_trade_no")) {
                                            SPUtils.getInstance().put(AuthUtils.OUT_TRADE_NO, jsonObject.getString("out_trade_no"));
                                        }
                                        if (jsonObject.has("store_id")) {
                                            SPUtils.getInstance().put(AuthUtils.STORE_ID, jsonObject.getString("store_id"));
                                        }
                                        // The refresh time is written last and only after parsing
                                        // succeeds; if anything above throws, the old time stays
                                        // and the next getV4AuthInfo call tries again.
                                        long currentTimeMillis = System.currentTimeMillis();
                                        SPUtils.getInstance().put(AuthUtils.AUTH_REFRESH_KEY, currentTimeMillis);
                                    } catch (Exception e) {
                                        logx("Authinfo 数据解析异常");
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        JSONObject jsonObject = new JSONObject(resStr);
                                        if (jsonObject.has("Message")) {
                                            logx(jsonObject.getString("Message"));
                                        } else {
                                            logx("未知错误");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        logx("Authinfo 数据解析异常");
                                    }
                                }
                            } else {
                                logx("Authinfo 数据长度为0");
                            }
                        }
                    });
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    Log.d("AuthUtils", "getV4AuthFromV4,onError,response=" + response.toString());
                    // A network or HTTP error reported by OkGo posts error 101.
                    setErrors(101, "获取Authinfo失败 请检查网络设置！");
                }
            });
            return;
        }
        //请求PasS服务器换取authinfo
        MediaType mediaType = MediaType.parse("text/plain; charset=utf-8");
        // The %s placeholder is filled with the stored V4_MACHINE_ID.
        String aurl = "https://iot.api.payment-host.example/Paying/Payments/Recognizers/%s/wechat/offline";

        StringBuilder method = new StringBuilder(aurl);

        // Type 1 inserts "test." and type 2 inserts "dev." just before "iot" in the host; any
        // other value keeps the host as it is. The builder holds the unformatted template, so the
        // placeholder survives until String.format.
        if (KeyValueStorage.getInt("V4_SERVER_TYPE", 0) == 1) {
            aurl = method.insert(aurl.indexOf("iot"), "test.").toString();
        }
        if (KeyValueStorage.getInt("V4_SERVER_TYPE", 0) == 2) {
            aurl = method.insert(aurl.indexOf("iot"), "dev.").toString();
        }
        String MachineId = KeyValueStorage.getString("V4_MACHINE_ID", "");
        aurl = String.format(aurl, MachineId);
        logx("当前环境:" + KeyValueStorage.getInt("V4_SERVER_TYPE", 0) + " 获取授权地址 URL : " + aurl + " rawData:  " + rawData);  //获取授权

        // rawdata is sent as a plain-text body, not as JSON as in the first branch, and a new
        // OkHttpClient is built for each call.
        Request request = new Request.Builder().url(aurl).post(RequestBody.create(mediaType, rawData)).build();
        OkHttpClient client = new OkHttpClient.Builder().build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            // Failure is only logged here; unlike the first branch, no error event is posted.
            @Override
            public void onFailure(Call call, IOException e) {
                //请求失败
                if (e != null) {
                    logx("get v4 auth info fail:" + e.getMessage());
                }
                logx("网络异常,请求Authinfo失败");

            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // onResponse runs on an OkHttp background thread, and body().string() reads the
                // whole body at once.
                String resStr = response.body().string();
                logx("get v4 auth info response:" + resStr);

                if (resStr.length() > 0) {
                    if (response.isSuccessful()) {
                        //请求成功
                        try {
                            JSONObject jsonObject = new JSONObject(resStr);
                            // Value is stored as the authinfo under AUTH_KEY; the other fields map
                            // to the same keys as in the first branch, but no trade number or
                            // store ID is written here.
                            if (jsonObject.has("Value")) {
                                SPUtils.getInstance().put(AuthUtils.AUTH_KEY, jsonObject.getString("Value"));
                            }
                            if (jsonObject.has("AppId")) {
                                SPUtils.getInstance().put(AuthUtils.APP_ID_KEY, jsonObject.getString("AppId"));
                            }
                            if (jsonObject.has("MerchantId")) {
                                SPUtils.getInstance().put(AuthUtils.MERCHANT_ID_KEY, jsonObject.getString("MerchantId"));
                            }
                            if (jsonObject.has("SubMerchantId")) {
                                SPUtils.getInstance().put(AuthUtils.SUBMERCHANT_ID_KEY, jsonObject.getString("SubMerchantId"));
                            }
                            if (jsonObject.has("OrganizationId")) {
                                SPUtils.getInstance().put(AuthUtils.ORGANIZATION_ID_KEY, jsonObject.getString("OrganizationId"));
                            }
                            // As in the first branch, the refresh time is written only after a
                            // clean parse, so a failed parse leads to a retry on the next call.
                            long currentTimeMillis = System.currentTimeMillis();
                            SPUtils.getInstance().put(AuthUtils.AUTH_REFRESH_KEY, currentTimeMillis);
                        } catch (Exception e) {
                            logx("Authinfo 数据解析异常");
                            e.printStackTrace();
                        }
                    } else {
                        // Replies that are not successful log the server's Message field when the
                        // body is JSON; otherwise only the parse failure is logged.
                        try {
                            JSONObject jsonObject = new JSONObject(resStr);
                            if (jsonObject.has("Message")) {
                                logx(jsonObject.getString("Message"));
                            } else {
                                logx("未知错误");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            logx("Authinfo 数据解析异常");
                        }
                    }
                } else {
                    logx("Authinfo 数据长度为0");
                }
            }
        });
    }

    /**
     * Every log line carries the simple class name as its tag.
     */
    protected static void logx(String message){
        TcnLog.LoggerInfo(AuthUtils.class.getSimpleName(), message);
    }


    /**
     * Codes used in this class are 101, when rawdata or the first server's reply cannot be
     * obtained, and -2, when that server answers errcode 1. The code goes in lParam1 and the text
     * in lParam4 of the posted event.
     */
    public static void setErrors( int errorid, String errorString){
        VendEventInfo eventInfo = new VendEventInfo();
        eventInfo.SetEventID(TcnAppToVendID.CONTROL_TO_VENDING_FACE_ERROR);
        eventInfo.SetlParam1(errorid);
        eventInfo.SetlParam4(errorString);
        SendMsgUtil.postValue(TcnAppToVendID.CONTROL_TO_VENDING_FACE_ERROR, eventInfo);
    }


    /**
     * Only clears the flag; nothing here sets it or writes SERIAL_PORT_OPEN.
     */
    public static void getSerialPort(){
        long currentTimeMillis = System.currentTimeMillis();

        long serial_port_open = SPUtils.getInstance().getLong(AuthUtils.SERIAL_PORT_OPEN, -1);

        // A timestamp stored 15 minutes ago gives a gap of 900 seconds, above 600, so the flag
        // becomes false. With no stored value, the default -1 also counts as stale.
        if (Math.abs(currentTimeMillis / 1000 - serial_port_open / 1000) > 60*10) {
            TcnShareData.getInstance().setSerialPortOpen(false);
        }
    }

}
