/*
 * Runs a face-paid vending sale from camera capture to shipping and refund through chained
 * callbacks. startFace builds a FacePayBean. The WxPayFace SDK returns raw face data, the server
 * at urlpath turns it into auth info, the SDK returns a face code and openid, and a pay request
 * returns the order. firstShop ships one slot at once, or queues a cart's slots in shipList for
 * startShip, which a Handler message advances. exeResult matches each shipment result to an order
 * in refundBeanMap or carMap and refunds failed ones. Errors and cart completion reach the vending
 * side through setError.
 */
package com.tallanor.cpt_dialog.facePayUtils.wxface;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.tallanor.cpt_dialog.facePayUtils.faceBean.FacePayBean;
import com.tallanor.cpt_dialog.facePayUtils.faceBean.FacePayInfo;
import com.tallanor.cpt_dialog.facePayUtils.faceBean.GoodsCarBean;
import com.tallanor.cpt_dialog.facePayUtils.faceBean.OrderBean;
import com.tallanor.cpt_dialog.facePayUtils.faceBean.RefundBean;
import com.tallanor.cpt_dialog.facePayUtils.faceBean.ShipMentInfo;
import com.tallanor.cpt_dialog.facePayUtils.faceutils.RSAEncry;
import com.tallanor.cpt_dialog.facePayUtils.utils.AuthUtils;
import com.tallanor.cpt_dialog.utils.SendMsgUtil;
import com.tallanor.cpt_dialog.utils.SendMsgUtils;
import com.tallanor.cpt_dialog.utils.TcnAppToVendID;
import com.tallanor.cpt_dialog.utils.TcnShareData;
import com.tallanor.cpt_dialog.utils.TcnUtility;
import com.tallanor.romate.Coil_info;
import com.tallanor.romate.VendEventInfo;
import com.tallanor.romate.log.TcnLog;
import com.tencent.wxpayface.IWxPayfaceCallback;
import com.tencent.wxpayface.WxPayFace;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WxFaceHttpRequest {

    private String TAG="WxFaceHttpRequest";
    /**
     * Shared instance created lazily by getInstall; its fields carry order and shipment state
     * between the callbacks below.
     */
    private static WxFaceHttpRequest httpRequest;
    private Context mContext;
    private Coil_info mCoil_info;
    /**
     * Error code posted when a pay request fails on the network or returns a nonzero errcode from
     * the Pay endpoint.
     */
    final int HttpFail=-4;

    public WxFaceHttpRequest() {

    }

    public static WxFaceHttpRequest getInstall(){
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each creating one.
        if (null == httpRequest){
            synchronized(WxFaceHttpRequest.class){
                if (null == httpRequest){
                    httpRequest = new WxFaceHttpRequest();
                }
            }
        }
        return httpRequest;
    }

    /**
     * Base URL joined with every endpoint path below, so changing it moves the auth, pay and
     * refund requests together.
     */
    private String urlpath = "http://api.vending.example";

    /**
     * 初始化
     *
     * @param context
     * @param initType
     */
    public void initData(Context context, int initType) {
        // Only initType 3 starts anything: the SDK in low-performance mode, then
        // AuthUtils.getV4AuthInfo once the SDK answers. Other values only store the context.
        // exeFace re-runs this with the stored context, so an earlier call must have set mContext.
        mContext = context;
        switch (initType) {
            case 3:
                Map<String,String> map = new HashMap<String, String>();
                map.put("perform_mode", "LOW_PERFORM");//低性能模式
                try {
                    // Exceptions from starting the SDK are caught and logged here, and failures
                    // inside the callback are logged there, so initData itself never throws.
                    WxPayFace.getInstance().initWxpayface(mContext, map, new IWxPayfaceCallback() {
                        @Override
                        public void response(Map info) {
                            try {
                                TcnLog.LoggerInfo("WXFaceHttpRequest","init initWxpayface "+info.get("return_msg"));
                                AuthUtils.getV4AuthInfo();
                            } catch (Exception e) {
                                TcnLog.LoggerInfo("WXFaceHttpRequest","init initWxpayface fail");
                            }
                        }
                    } );
                }catch (Exception e){
                    TcnLog.LoggerInfo("WXFaceHttpRequest","init Build.SERIAL  "+"微信加载失败： "+e.toString());
                }
                break;
        }
    }

    /**
     * 获取图像和返回 人脸标识
     * @param facePayBean
     */
    public void exeFace(final FacePayBean facePayBean) {
        // Everything after this call runs in the SDK callback. A non-empty rawdata string moves on
        // to getTcnAuthinfo with the same bean; otherwise the SDK's whole reply becomes the text
        // of a -5 error.
        WxPayFace.getInstance().getWxpayfaceRawdata(new IWxPayfaceCallback() {
            @Override
            public void response(Map info) {
                try {
                    String message = "";
                    Object rawdata = info.get("rawdata");
                    if (rawdata != null) {
                        String rawdatastr = rawdata.toString();
                        if (!TextUtils.isEmpty(rawdatastr)) {
                            getTcnAuthinfo(rawdatastr,facePayBean);
                        } else {
                            // Each entry is appended as key=value, so the posted message shows
                            // every field the SDK returned.
                            for (Map.Entry<String, String> entry : ((Map<String, String>) info).entrySet()) {
                                message = message + entry.toString();
                            }
                            message = "未获取摄像头信息\n" + message;
                            // When the SDK text contains its not-initialized wording, the SDK is
                            // started again with the stored context. The -5 error is still posted,
                            // so the payment must be retried.
                            if (message.contains("未初始化")) {
                                TcnLog.LoggerInfo(TAG, "exeFace: releaseWxpayface ");
                                initData(mContext,3);
                            }
                            setError(-5, message);
                            TcnLog.LoggerInfo(TAG, message);
                        }
                    }else{
                        // A missing rawdata key gives the same -5 error but makes no re-init
                        // attempt.
                        for (Map.Entry<String, String> entry : ((Map<String, String>) info).entrySet()) {
                            message = message + entry.toString();
                        }
                        message = "未获取摄像头信息\n" + message;
                        setError(-5, message);
                        Log.e(TAG, message);
                    }
                } catch (Exception e) {
                    // Any exception in the callback ends the attempt with a generic -5 error.
                    e.printStackTrace();
                    setError(-5, "未获取摄像头信息");
                    TcnLog.LoggerInfo(TAG, "未获取摄像头信息");
                }
            }
        });
    }

    /**
     * 第一步，获取Auth认证 （图像面部信息）
     *
     * @param
     */
    public void getTcnAuthinfo(String rawdata,final FacePayBean facePayBean) {
        // First server step. It posts JSON {mid, rawdata} and expects an AuthBean. errcode 0 moves
        // on to OpenCamera. A nonzero errcode, an unparsable body or a network failure all end the
        // sale with code -2.
        String getAuthUrl = urlpath + "/wxfacepay/getauthinfo";
        JsonObject jjlistobject=new JsonObject();
        jjlistobject.addProperty("mid", TcnShareData.getInstance().getMachineID());
        jjlistobject.addProperty("rawdata", rawdata);
        PostRequest paramsa = OkGo.post(getAuthUrl);
        paramsa.upJson(jjlistobject.toString()).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String responses = response.body();
                Log.e("response:", responses);
                try {
                    Gson gson = new Gson();
                    // A body Gson cannot map throws, and an empty body yields null and fails on
                    // getErrcode. Both land in the catch below. Exceptions from OpenCamera land
                    // there too and are reported as the same parse error.
                    AuthBean dataParse = gson.fromJson(responses, AuthBean.class);
                    if (dataParse.getErrcode() == 0) {
                        OpenCamera(dataParse,facePayBean);
                    } else {
                        Log.e("Auth请求异常：", dataParse.getErrmsg());
                        setError(-2, "Auth请求异常：" + dataParse.getErrmsg());
                    }
                } catch (Exception e) {
                    Log.e("getTcnAuthinfo 数据解析异常", "");
                    setError(-2, "Authinfo 数据解析异常");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                Log.e("getTcnAuthinfo 网络连接失败", "");
                setError(-2, "网络异常,请求Authinfo失败");
            }
        });
    }


    /**
     * 第二步 开始摄像
     *
     * @param dataParse
     */
    void OpenCamera(AuthBean dataParse,FacePayBean facePayBean) {
        // appid and mch_id must both be present and not the literal text "null"; otherwise the
        // sale stops with -3 before the SDK is called.
        if (TextUtils.isEmpty(dataParse.getAppid()) || TextUtils.isEmpty(dataParse.getMch_id())
                || "null".equals(dataParse.getAppid()) || "null".equals(dataParse.getMch_id())) {
            TcnLog.LoggerInfo(TAG, "getTcnPay 人脸信息获取异常：face_code==openid==null");
            setError(-3, "人脸信息获取异常");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put(PARAMS_FACE_AUTHTYPE, "FACEPAY");
        params.put(PARAMS_APPID, dataParse.getAppid());
        params.put(PARAMS_MCH_ID, dataParse.getMch_id());
        params.put(PARAMS_STORE_ID, dataParse.getStore_id());
        params.put(PARAMS_OUT_TRADE_NO, dataParse.getOut_trade_no());
        // total_fee goes to the SDK in whole cents: getStringprice turns "3.50" into "350".
        params.put(PARAMS_TOTAL_FEE, getStringprice(facePayBean.getTotal_amount()));
        if (!(("null").equals(dataParse.getAppid())) && !(("null").equals(dataParse.getMch_id()))) {
            params.put(PARAMS_sub_mch_id, dataParse.getSub_mch_id());
        }
        params.put(PARAMS_AUTHINFO, dataParse.getAuthinfo());
        logMap(params);
        // The server's out_trade_no is stored on the bean as terminal_params, where the
        // four-argument httpTcnPay reads it back.
        facePayBean.setTerminal_params(dataParse.getOut_trade_no());
        // The SDK runs the face-payment screen. A return_code other than SUCCESS is turned into a
        // message by WxFaceHttpUtils.getcode and posted as -5. On success face_code becomes the
        // bean's auth code and openid is passed to the pay step.
        WxPayFace.getInstance().getWxpayfaceCode(params, new IWxPayfaceCallback() {
            @Override
            public void response(Map info) {
                if (!"SUCCESS".equals(info.get("return_code"))) {
                    setError(-5, WxFaceHttpUtils.getInstall().getcode((String) info.get("return_code"), (String) info.get("return_msg")));
                    return;
                }
                facePayBean.setAuth_code((String) info.get("face_code"));
                httpTcnPay((String) info.get("openid"), dataParse, facePayBean);
            }
        });
    }

    /**
     * 支付
     *
     * @param openid    刷脸用户的 openid
     * @param info      vmx务器返回的支付参数
     */
    void httpTcnPay(String openid,final AuthBean info,final FacePayBean facePayBean) {
        // Pay step for the getWxpayfaceCode path. It posts the JSON built by
        // WxFaceHttpUtils.getPayBeanJosn from openid and the bean to /wxfacepay/cartpay and
        // expects an OrderBean. errcode 0 hands the order to firstShop for shipping; a nonzero
        // errcode posts code 2 with the server text and the face code.
        String pamentjson = WxFaceHttpUtils.getInstall().getPayBeanJosn(openid,facePayBean);
        String postPayUrl = urlpath + "/wxfacepay/cartpay";//上传支付的url
        TcnLog.LoggerInfo(TAG,"payFace json: "+pamentjson);
        TcnLog.LoggerInfo(TAG,"payFace path: "+postPayUrl);
        HttpHeaders headers = new HttpHeaders();
        headers.put("Content-Type", "application/json; charset=utf-8");
        PostRequest paramsb = OkGo.post(postPayUrl);
        paramsb.upJson(WxFaceHttpUtils.getInstall().getPayBeanJosn(openid,facePayBean)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String responses = response.body();
                TcnLog.LoggerInfo(TAG, "payFace: onResponse " + responses);
                if (facePayBean == null) {
                    setError(2, "未查询到商品信息");
                    TcnLog.LoggerInfo(TAG, "payFace: onResponse info == null");
                    return;
                }
                // This map only gathers the auth fields plus payresult for the log written in
                // finally; it is not sent anywhere.
                Map<String, String> params = setupdateMap(info);
                try {
                    Gson gson = new Gson();
                    OrderBean dataParse = gson.fromJson(responses, OrderBean.class);
                    if (dataParse.getErrcode() == 0) {
                        params.put("payresult", "SUCCESS");
                        firstShop(dataParse,facePayBean);
                    } else {
                        params.put("payresult", "FAIL");
                        setError(2, dataParse.getErrmsg() + "\nftoken=" + facePayBean.getAuth_code());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    setError(2, "支付数据解析失败" + e.toString());
                    TcnLog.LoggerInfo(TAG, "支付数据解析失败" + e.toString());
                } finally {
                    // finally logs the map on every outcome, including a parse failure, where
                    // payresult is never set.
                    logMap(params);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                Map<String, String> params = setupdateMap(info);
                params.put("payresult", "FAIL");
                // On a network failure the sale ends with error events and nothing is shipped.
                setError(HttpFail, "支付异常");
                TcnLog.LoggerInfo(TAG, "payFace: onResponse： 请求支付结果网络连接异常 " + response.toString());
                setError(2, "请求支付结果网络连接异常");
            }
        });
    }
    /**
     * Alternative pay step taking the face code directly. It posts face_code, openid, mid,
     * out_trade_no, price and the slot under the key "solt" to /wxfacepay/Pay and expects a
     * PayInfo. out_trade_no is read from terminal_params, so OpenCamera must already have run for
     * this bean.
     */
    public void httpTcnPay(String face_code,String openid,final AuthBean info,final FacePayBean facePayBean) {

        String postPayUrl = urlpath + "/wxfacepay/Pay";//上传支付的url
        JsonObject jjlistobject=new JsonObject();
        jjlistobject.addProperty("face_code", face_code);
        jjlistobject.addProperty("openid", openid);
        jjlistobject.addProperty("mid", TcnShareData.getInstance().getMachineID());
        jjlistobject.addProperty("out_trade_no", facePayBean.getTerminal_params());
        jjlistobject.addProperty("price", facePayBean.getTotal_amount());
        jjlistobject.addProperty("solt", facePayBean.getSlot_no()+"");

        PostRequest paramsb = OkGo.post(postPayUrl);
        paramsb.upJson(jjlistobject.toString()).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String responses = response.body();

                Map<String, String> params = setupdateMap(info);
                try {
                    Gson gson = new Gson();
                    PayInfo dataParse = gson.fromJson(responses, PayInfo.class);
                    // PayInfo carries no trade number. On success an OrderBean is therefore built
                    // here with errmsg set to out_trade_no, because firstShop reads the trade
                    // number from errmsg.
                    if (dataParse.getErrcode() == 0) {
                        params.put("payresult", "SUCCESS");
                        OrderBean orderBean=new OrderBean();
                        orderBean.setErrmsg(facePayBean.getTerminal_params());
                        firstShop(orderBean,facePayBean);
                    } else {
                        params.put("payresult", "FAIL");
                        setError(HttpFail, dataParse.getErrmsg());
                        TcnLog.LoggerInfo(TAG, "httpTcnPay 支付数据异常：" + dataParse.getErrmsg());
                    }
                } catch (Exception e) {
                    setError(HttpFail, "支付数据异常");
                    TcnLog.LoggerInfo(TAG, "httpTcnPay 支付数据异常：" + e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                Map<String, String> params = setupdateMap(info);
                params.put("payresult", "FAIL");
                setError(HttpFail, "支付异常");
                TcnLog.LoggerInfo(TAG, "httpTcnPay 支付异常："+response.toString());
            }
        });
    }

    public HashMap  setupdateMap(AuthBean info){
        // Builds a fresh map of appid, mch_id, store_id and authinfo from the auth reply. Callers
        // add payresult and log it. The raw HashMap return makes their assignment to Map<String,
        // String> unchecked.
        HashMap<String,String> params = new HashMap<String, String>();
        params.put(PARAMS_APPID, info.getAppid());
        params.put(PARAMS_MCH_ID, info.getMch_id());
        params.put(PARAMS_STORE_ID, info.getStore_id());
        params.put(PARAMS_AUTHINFO, info.getAuthinfo());
        return params;
    }

    private void updateWxpayfacePayResult(HashMap params) {
        logMap(params);
    }


    String getStringprice(String price) {
        // Converts a decimal price string to whole cents: "12.34" × 100 = 1234.00, and intValue
        // gives 1234. A fraction of a cent is dropped, not rounded, so "0.015" gives 1. A
        // non-numeric or null price throws, and the catch in getTcnAuthinfo reports that as a -2
        // parse error.
        BigDecimal amount = new BigDecimal(price);
        BigDecimal totalBill = amount.multiply(new BigDecimal(100));
        return totalBill.intValue() + "";
    }


    /**
     * 返回结果
     *
     * @param isResult
     * @param slot
     * @param order
     */
    public FacePayInfo httpReuslt(boolean isResult, int slot, String order,String result) {
        // Entry point for a shipment result. exeResult matches the order, refunds it if shipping
        // failed and schedules the next cart slot.
        TcnLog.LoggerInfo(TAG, "httpResult: " + isResult + "  " + slot + "   order: " + order);
        RefundBean refundBean=   exeResult(isResult,slot,order,result);
        // Clearing shipMentInfo means a later result without an order number can no longer be
        // matched to this shipment by slot or result code.
        shipMentInfo=null;
        if (refundBean==null){
            return null;
        }
        Map<String, String> param = new HashMap<>();
        param.put(PARAMS_MCH_ID, TcnShareData.getInstance().getMachineID());
        param.put(PARAMS_OUT_TRADE_NO, refundBean.getTrade_no());
        return null;
    }


    void logMap(Map map) {
        // Writes one log line per entry. A null map is ignored, and a failure while iterating is
        // logged rather than thrown.
        if (map == null) {
            return;
        }
        try {
            for (Object entry : map.entrySet()) {
                TcnLog.LoggerInfo(TAG, "logMap: "+entry);
            }
        } catch (Exception e) {
            TcnLog.LoggerInfo(TAG, "logMap"+e.toString());
        }
    }

    public void exeReFund(String refundStr) {
        // The plain refund text is encrypted by RSAEncry and posted as form field d to
        // /wxmall/JRefund. The reply is only logged, whether it succeeds or fails. An encryption
        // exception is printed and no request is sent.
        String httpTainfo = urlpath + "/wxmall/JRefund";
        TcnLog.LoggerInfo(TAG, "httReFund："+refundStr);
        try {
            PostRequest paramsb = OkGo.post(httpTainfo);
            paramsb.params("d", RSAEncry.EncryRSA(refundStr))
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String responses = response.body();
                            TcnLog.LoggerInfo(TAG, "httReFund response: " + responses);
                        }

                        @Override
                        public void onError(Response<String> response) {
                            TcnLog.LoggerInfo(TAG, "httReFund 网络连接失败");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
        TcnLog.LoggerInfo(TAG, "httReFund: "+httpTainfo);
    }
    public void exeReFund(String out_trade_no, String total_fee) {
        // The refund payload joins order number and amount with a bar, e.g. "T1001" and "3.50"
        // give "T1001|3.50".
        String tainfo = out_trade_no + "|" + total_fee;
        exeReFund(tainfo);
    }

    /**
     * Keys of the parameter maps passed to the SDK in OpenCamera and logged through setupdateMap.
     */
    private static final String PARAMS_FACE_AUTHTYPE="face_authtype";
    private static final String PARAMS_APPID="appid";
    private static final String PARAMS_MCH_ID ="mch_id";
    private static final String PARAMS_STORE_ID="store_id";
    private static final String PARAMS_OUT_TRADE_NO="out_trade_no";
    private static final String PARAMS_TOTAL_FEE="total_fee";
    private static final String PARAMS_sub_mch_id="sub_mch_id";
    private static final String PARAMS_AUTHINFO="authinfo";

    public void httpRelease(Context context){
        WxPayFace.getInstance().releaseWxpayface(context);
    }

    protected void setError(int errcode, String errstr) {
        // Sends every failure, and also the cart-finished event with code 9, to the vending side
        // as a CONTROL_TO_VENDING_FACE_ERROR event, with the code in lParam1 and the text in
        // lParam4. Codes used here: -5 SDK or camera, -3 missing merchant ids, -2 auth request, 2
        // and -4 pay request, 9 cart done with its total as text.
        VendEventInfo vEventInfo = new VendEventInfo();
        vEventInfo.SetEventID(TcnAppToVendID.CONTROL_TO_VENDING_FACE_ERROR);
        vEventInfo.SetlParam1(errcode);
        vEventInfo.SetlParam4(errstr);
        SendMsgUtil.postValue(TcnAppToVendID.CONTROL_TO_VENDING_FACE_ERROR, vEventInfo);
    }


    public void startFace(Coil_info info) {
        // The list price is discounted only when the discount is enabled and the rate lies
        // strictly between 0 and 100, read as a percent. Price "5.00" at rate 80 gives 5.00 × 0.8
        // = "4.000". Dividing by 100 always terminates, so divide without a scale cannot throw
        // here. A null record is only logged.
        if (info != null) {
            String price = info.getPar_price();
            if (info.getEnableDiscount()==1&&info.getDiscountRate() > 0 && info.getDiscountRate() < 100) {
                BigDecimal priceBig = new BigDecimal(price);
                BigDecimal discountRateBig = new BigDecimal(info.getDiscountRate());
                price = priceBig.multiply(discountRateBig.divide(new BigDecimal(100))).toString();
            }
            TcnLog.LoggerInfo(TAG, "startFace: slot " + info.getCoil_id() + "  price: " + price+
                    "  getEnableDiscount: "+info.getEnableDiscount()+"   getDiscountRate: "+info.getDiscountRate());
            mCoil_info = info;
            startFace(info.getCoil_id(), price);
        } else {
            TcnLog.LoggerInfo(TAG, "startFace info==null");
        }
    }

    //启动多货道支付
    public void startFace(List<GoodsCarBean> datas, String doctorCode) {
        // Sums signPrice × num over every item, e.g. 2.50 × 3 + 1.00 × 2 = 9.50, and records each
        // item's slot, count and price in the bean's list. An empty cart is logged and never opens
        // the camera. A bad price or count is caught and logged, and no error event is posted.
        try {
            FacePayBean facePayBean = new FacePayBean();
            facePayBean.setCar(true);
            facePayBean.setDoctorCode(doctorCode);
            facePayBean.setMachine_id(TcnShareData.getInstance().getMachineID());
            List<FacePayBean.carBean> beans = new ArrayList<>();
            BigDecimal totalBigDecimal = new BigDecimal(0);
            for (GoodsCarBean bean : datas) {
                FacePayBean.carBean carBean = new FacePayBean.carBean();
                String slotPrice = bean.getSignPrice();
                carBean.setCount(bean.getNum());
                carBean.setPrice(slotPrice);
                carBean.setSlot(bean.getSno());
                totalBigDecimal = totalBigDecimal.add(new BigDecimal(slotPrice).multiply(new BigDecimal(bean.getNum())));
                beans.add(carBean);
            }
            facePayBean.setTotal_amount(TcnUtility.getBigDecimalTwo(totalBigDecimal));
            if (beans.size()>0){
                facePayBean.setList(beans);
                exeFace(facePayBean);
            }else {
                TcnLog.LoggerInfo(TAG, "购物车数据错误 beans.size==0");
            }

        } catch (Exception e) {
            e.printStackTrace();
            TcnLog.LoggerInfo(TAG, "购物车数据错误 "+e.toString());
        }
    }

    public void startFace(int slot, String price) {
        // Builds a single-slot bean. This overload has no catch, so a price that does not parse as
        // a BigDecimal throws to the caller.
        FacePayBean facePayBean = new FacePayBean();
        facePayBean.setSlot_no(slot);
        facePayBean.setCar(false);
        facePayBean.setMachine_id(TcnShareData.getInstance().getMachineID());
        facePayBean.setTotal_amount(TcnUtility.getBigDecimalTwo(new BigDecimal(price)));
        exeFace(facePayBean);
    }





    /**
     * When false, firstShop only logs a paid single-slot order; it neither ships the order nor
     * stores it for refund.
     */
    protected boolean isShipMent = true;

    public void firstShop(OrderBean bean,FacePayBean facePayBean) {
        // Turns a paid order into shipping, reading the trade number from the OrderBean's errmsg
        // field. The RefundBean keeps what a later refund needs. Cart orders push every returned
        // slot onto shipList, map each slot's order id to that one RefundBean in carMap, and start
        // the queue. A single slot is stored in refundBeanMap under trade_no, recorded as the
        // current shipment and shipped at once.
        String trade_no = bean.getErrmsg();
        TcnLog.LoggerInfo(TAG, "firstShop: " + trade_no);
        RefundBean refundBean = new RefundBean();
        refundBean.setDoctorCode(facePayBean.getDoctorCode());
        refundBean.setTrade_no(trade_no);
        refundBean.setBuyerpayamount(bean.getBuyerpayamount());
        refundBean.setReceiptamount(bean.getReceiptamount());//实收
        refundBean.setTotalamount(bean.getTotalamount());
        // The server's total is used when non-empty; otherwise the locally computed total is used.
        if (!TextUtils.isEmpty(bean.getTotalamount())) {
            refundBean.setTotalamount(bean.getTotalamount());
        } else {
            refundBean.setTotalamount(facePayBean.getTotal_amount());
        }
        refundBean.setPrice(facePayBean.getTotal_amount());
        if (facePayBean.isCar()) {
            isCar = true;
            carAmount = facePayBean.getTotal_amount();
            refundBean.setGoodsCar(true);
            refundBean.setSlots(bean.getSlots());
            List<OrderBean.SlotsBean> beans = bean.getSlots();
            if (beans != null && beans.size() > 0) {
                for (OrderBean.SlotsBean slot : beans) {
                    shipList.add(slot);
                    carMap.put(slot.getOrderId(), refundBean);
                }
                startShip();
            } else {
                TcnLog.LoggerInfo(TAG, "货道数据返回错误");
            }
        } else {
            refundBean.setGoodsCar(false);
            refundBean.setSlot(facePayBean.getSlot_no());
            if (isShipMent) {
                refundBeanMap.put(trade_no, refundBean);
                shipMentInfo = new ShipMentInfo();
                shipMentInfo.setSlot(refundBean.getSlot());
                shipMentInfo.setPrice(facePayBean.getTotal_amount());
                shipMentInfo.setOrder(refundBean.getTrade_no());
                ship(refundBean.getSlot(), getPayMent(), refundBean.getTotalamount(), bean.getErrmsg());
            }else{
                TcnLog.LoggerInfo(TAG, "payFace OTHERSHIPMENT: "+trade_no);
            }
        }
    }

    public void ship(int slot, String payType, String payAmount, String tradeno) {
        // Hands one slot to the vending side through SendMsgUtils.cashShip, with pay type, amount
        // and trade number.
        TcnLog.LoggerInfo(TAG, "ship: " + slot + "   " + payAmount + "   " + payType + "   " + tradeno);
        SendMsgUtils.cashShip(slot, payType, payAmount, tradeno);
    }

    /**
     * Last paySuccess seen by exeResult. startShip reads it when the cart queue empties to decide
     * whether to post code 9.
     */
    boolean isresult;
    /**
     * Total of the cart being shipped, sent as the text of the code 9 event.
     */
    String carAmount;
    /**
     * Set by firstShop for a cart order and cleared once the code 9 event is posted.
     */
    boolean isCar;

    /**
     * 处理结果出货的订单
     *
     * @param slot
     */

    public RefundBean exeResult(boolean paySuccess, int slot, String order,String result) {
        // With an order number, the lookup tries refundBeanMap first, then carMap; a carMap hit is
        // removed so one slot is settled once. Without one, the current shipMentInfo supplies the
        // order when result is "75" (the value getPayMent returns) or "76", or when a positive
        // slot equals the current slot.
        RefundBean refundBean = null;
        isresult = paySuccess;
        if (!TextUtils.isEmpty(order)) {//有订单号要去处理
            refundBean = refundBeanMap.get(order);
            if (refundBean == null) {
                refundBean = carMap.get(order);
                if (refundBean != null) {
                    carMap.remove(order);
                }
            }
        } else {
            if (!TextUtils.isEmpty(result)){
                if (shipMentInfo != null&&("76".equals(result)||"75".equals(result))) {
                    order=shipMentInfo.getOrder();
                }else if (slot>0&&shipMentInfo != null&&shipMentInfo.getSlot()==slot){
                    order=shipMentInfo.getOrder();
                }
            }
            if (!TextUtils.isEmpty(order)) {//有订单号要去处理
                // This lookup uses shipMentInfo's order, which equals order, since in this branch
                // order was only filled from shipMentInfo.
                refundBean = refundBeanMap.get(shipMentInfo.getOrder());
                if (refundBean == null) {
                    refundBean = carMap.get(order);//车订单。
                    if (refundBean != null) {
                        carMap.remove(order);
                    }
                }
            }
        }
        // The matched order is removed from refundBeanMap whether it was found there or not, so a
        // repeated result for it finds nothing and no second refund is sent.
        if (!TextUtils.isEmpty(order)) {
            refundBeanMap.remove(order);
        }
        // Replaces startShip's two-minute timeout with a 1.5 s delay, so the next cart slot ships
        // soon after this result. With an empty queue, startShip only finishes up.
        handler.removeMessages(100);
        handler.sendEmptyMessageDelayed(100, 1500);
        if (refundBean==null){
            return null;
        }
        // A failed shipment refunds the amount getPrice picks for this order; a successful one
        // refunds nothing.
        if (!paySuccess) {
            String price=getPrice(refundBean,order);
            exeReFund(order,price);
        }
        return  refundBean;
    }

    public String getPrice(RefundBean refundBean,String order){
        // Single-slot orders, and calls without an order, refund the whole price. For a cart the
        // refund uses the current shipment's price when its order matches. Otherwise it uses the
        // price of the slot whose order id matches, and failing that the cart's whole price. For
        // example, a cart of slots at 2.50 and 1.00 refunds 1.00 when the second slot's order
        // fails.
        if (TextUtils.isEmpty(order)) {
            return refundBean.getPrice();
        }
        if (!refundBean.isGoodsCar()){
            return refundBean.getPrice();
        }else {
            if (shipMentInfo != null&&order.equals(shipMentInfo.getOrder())) {
                return shipMentInfo.getPrice();
            }
            List<OrderBean.SlotsBean> slotsBeans = refundBean.getSlots();
            if (slotsBeans != null && slotsBeans.size() > 0) {
                for (int i = 0; i < slotsBeans.size(); i++) {
                    if (slotsBeans.get(i) != null && order.equals(slotsBeans.get(i).getOrderId())) {
                        return slotsBeans.get(i).getPrice() + "";
                    }
                }
            }
        }
        return refundBean.getPrice();
    }
    //多货道出货
    protected List<OrderBean.SlotsBean> shipList = new ArrayList<>();
    /**
     * Maps each cart slot's order id to its cart's shared RefundBean. Entries leave as results
     * arrive, and the whole map is cleared when the queue empties.
     */
    protected Map<String, RefundBean> carMap = new HashMap();

    public synchronized void startShip() {
        // Ships the head of the cart queue and makes it the current shipMentInfo, so a result
        // without an order number can still be matched to it. Message 100 is scheduled two minutes
        // ahead as a timeout: if no result arrives, the handler calls startShip again and moves
        // on. The method is synchronized so calls from firstShop and from the handler do not take
        // the same slot twice.
        if (shipList != null && shipList.size() > 0) {
            OrderBean.SlotsBean bean = shipList.get(0);
            int slot = bean.getSlot();
            shipMentInfo = new ShipMentInfo();
            shipMentInfo.setSlot(slot);
            shipMentInfo.setOrder(bean.getOrderId());
            shipMentInfo.setPrice(bean.getPrice() + "");
            shipList.remove(0);
            handler.removeMessages(100);
            handler.sendEmptyMessageDelayed(100, 1000 * 60 * 2);
            if (shipList.size() > 0) {
                handler.sendEmptyMessageDelayed(100, 1000 * 60 * 2);
            }
            ship(slot, getPayMent(), bean.getPrice() + "", bean.getOrderId());
        } else {
            // With the queue empty, a cart whose last result succeeded posts code 9 with the cart
            // total. All cart mappings are then dropped, so late results for this cart no longer
            // match.
            if (isCar&&isresult) {
                isCar = false;
                setError(9, carAmount);
            }
            carMap.clear();
        }
    }

    /**
     * Slot, order and price of the shipment in progress. firstShop or startShip sets it, and
     * httpReuslt clears it.
     */
    protected ShipMentInfo shipMentInfo;
    /**
     * Single-slot paid orders keyed by trade number, each waiting for its shipment result.
     */
    protected Map<String, RefundBean> refundBeanMap = new HashMap<>();
    /**
     * Message 100 drives the cart queue by calling startShip. The no-argument Handler constructor
     * binds it to the Looper of the thread that creates this instance, so that thread must have a
     * Looper or construction throws.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    startShip();
                    break;
            }
        }
    };

    /**
     * Pay type sent with every shipment. exeResult also accepts this value as a result code.
     */
    public String getPayMent(){
        return "75";//微信刷脸支付
    }

}
