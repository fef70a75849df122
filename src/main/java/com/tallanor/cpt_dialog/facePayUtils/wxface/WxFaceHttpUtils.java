/*
 * Prepares and sends the HTTP traffic for face payment, namely refunds and the payment request
 * body. A refund goes through httpRefund, which RSA-encrypts the order text, and then exeRefund,
 * which posts it with OkGo as the single JSON field "d" and posts it again after each error until
 * its retry budget runs out. getPayBeanJosn turns a FacePayBean into the JSON body for a payment.
 * Callers reach the shared instance through getInstall.
 */
package com.tallanor.cpt_dialog.facePayUtils.wxface;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tallanor.cpt_dialog.facePayUtils.faceBean.FacePayBean;
import com.tallanor.cpt_dialog.facePayUtils.faceBean.FacePayInfo;
import com.tallanor.cpt_dialog.facePayUtils.faceBean.RefundBean;
import com.tallanor.cpt_dialog.facePayUtils.faceutils.RSAEncry;
import com.tallanor.romate.log.TcnLog;

import java.util.List;
import java.util.Map;

public class WxFaceHttpUtils {

    static WxFaceHttpUtils faceUtils;

    /**
     * The null test outside the lock skips locking once the instance exists. The second test
     * inside the lock stops two threads that both saw null from creating two instances.
     */
    public static WxFaceHttpUtils getInstall() {
        if (faceUtils == null) {
            synchronized (WxFaceHttpUtils.class) {
                if (faceUtils == null) faceUtils = new WxFaceHttpUtils();
            }
        }
        return faceUtils;
    }


    /**
     * Codes 1003 and 1005 give the same fixed text, with a trailing space on 1005, and 1004 gives
     * its own text. Any other code, null included, is joined to msg by a full-width colon.
     */
    String getcode(String code, String msg) {
        if ("1003".equals(code)) {
            return "已退出刷脸支付";
        } else if ("1004".equals(code)) {
            return "操作超时 ";
        } else if ("1005".equals(code)) {
            return "已退出刷脸支付 ";
        } else {
            return code + "：" + msg;
        }
    }

    public void httpRefund(String order, String url) {
        try {
            logx("httpReund :" + url + " order：" + order);
            // Encryption runs on the calling thread, so its failures land in the catch below.
            // Network failures arrive later in the OkGo callback instead.
            String parm = RSAEncry.EncryRSA(order);
            getInstall().exeRefund(url, parm, order, 3);
        } catch (Exception e) {
            logx("httpReund: " + "退款失败：未知异常");
            e.printStackTrace();
        }
    }

    /**
     * count is the number of retries left. httpRefund passes 3, so a refund that keeps failing is
     * posted four times (count 3, 2, 1, 0) before the failure is logged. Each retry is sent at
     * once, with no delay.
     */
    void exeRefund(String url, String parm, String order, int count) {
        JsonObject jsb = new JsonObject();
        jsb.addProperty("d", parm);

        OkGo.<String>post(url)
                .upJson(jsb.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(final Response<String> response) {
                        logx("httpReund: onResponse" + response);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // retry until the remaining count is used up
                        if (count > 0) {
                            exeRefund(url, parm, order, count - 1);
                        } else {
                            logx("httpReund 退款失败: " + order);
                        }
                    }
                });
    }


    FacePayInfo initFacePayInfo(RefundBean refundBean) {
        // Null in gives null out. Only the two amounts and the slot are copied.
        if (refundBean == null) return null;
        FacePayInfo info = new FacePayInfo();
        info.setPayPrice(refundBean.getBuyerpayamount());
        info.setProductPrice(refundBean.getTotalamount());
        info.setSlot(refundBean.getSlot());
        return info;
    }


    public String getPayBeanJosn(String openid, FacePayBean bean) {
        JsonObject jsb = new JsonObject();
        jsb.addProperty("face_code", bean.getAuth_code());
        jsb.addProperty("openid", openid);
        jsb.addProperty("mid", bean.getMachine_id());

        // A cart sends a "slots" array with one object per item, and otherwise a single "slot_no"
        // is sent as a string, never both.
        if (bean.isCar()) {
            List<FacePayBean.carBean> carBeans = bean.getList();
            JsonArray arrayobj = new JsonArray();
            for (FacePayBean.carBean carB : carBeans) {
                JsonObject jsb_slots = new JsonObject();
                jsb_slots.addProperty("slot", carB.getSlot());
                jsb_slots.addProperty("price", carB.getPrice());
                jsb_slots.addProperty("count", carB.getCount());
                arrayobj.add(jsb_slots);
            }
            jsb.add("slots", arrayobj);
        } else {
            jsb.addProperty("slot_no", String.valueOf(bean.getSlot_no()));
        }

        jsb.addProperty("out_trade_no", bean.getTerminal_params());
        jsb.addProperty("total_amount", bean.getTotal_amount());

        return jsb.toString();
    }


    void logx(String info) {
        TcnLog.LoggerInfo("AliFaceHttpUtils", info);
    }

    /**
     * Renders each entry as key, space, value, then a comma and two spaces, keeping that separator
     * after the last entry.
     */
    String getmap(Map map) {
        if (map == null) return "Map==null";
        StringBuffer buffer = new StringBuffer();
        for (Object key : map.keySet()) {
            buffer.append(key + " " + map.get(key) + ",  ");
        }
        return buffer.toString();
    }
}
