/*
 * Drives a face-payment vending sale, from building the payment request to dispensing and refund
 * or success handling. The startFace overloads build a FacePayBean from a slot price, a possibly
 * discounted slot, or a shopping cart, and pass it to the overridable exeFace. After payment,
 * firstShop records each order in refundBeanMap (single item) or in carMap plus the shipList queue
 * (cart), then dispenses. exeResult matches each dispense result to its record and calls the
 * refund or success hook. Handler message 100 runs startShip for the next cart item, 1.5 s after a
 * result or as a 120 s fallback, and many hooks are left empty for overriding.
 */
package com.tallanor.cpt_dialog.facePayUtils.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.tallanor.cpt_dialog.facePayUtils.faceBean.BaseInfo;
import com.tallanor.cpt_dialog.facePayUtils.faceBean.FacePayBean;
import com.tallanor.cpt_dialog.facePayUtils.faceBean.FacePayInfo;
import com.tallanor.cpt_dialog.facePayUtils.faceBean.GoodsCarBean;
import com.tallanor.cpt_dialog.facePayUtils.faceBean.OrderBean;
import com.tallanor.cpt_dialog.facePayUtils.faceBean.RefundBean;
import com.tallanor.cpt_dialog.facePayUtils.faceBean.ShipMentInfo;
import com.tallanor.cpt_dialog.utils.SendMsgUtil;
import com.tallanor.cpt_dialog.utils.SendMsgUtils;
import com.tallanor.cpt_dialog.utils.TcnAppToVendID;
import com.tallanor.cpt_dialog.utils.TcnShareData;
import com.tallanor.cpt_dialog.utils.TcnUtility;
import com.tallanor.cpt_dialog.utils.TcnVendIF;
import com.tallanor.romate.Coil_info;
import com.tallanor.romate.VendEventInfo;
import com.tallanor.romate.log.TcnLog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FaceHttpRequest {


    //出货状态
    protected Map<String, RefundBean> refundBeanMap = new HashMap<>();
    protected OnErrorInterFace onErrorInterFace;
    /**
     * Slot, order and price of the dispense in progress; exeResult uses it to recover the order
     * when a result carries no order id.
     */
    protected ShipMentInfo shipMentInfo;
    protected Context mContext;
    protected BaseInfo baseInfo;
    protected String macId;
    protected String wifiMac;
    protected String wifiName;
    protected String geo;//地理位置
    protected int nettype;//网络类型
    protected String errorMsg;
    protected String urlpath;
    protected String brandCode;
    protected boolean isSendMsg;
    /**
     * When false, firstShop skips dispensing for single items and calls reusltSuccess instead.
     */
    protected boolean isShipMent=true;//是否启用出货
    //待出货
    protected List<OrderBean.SlotsBean> shipList = new ArrayList<>();
    /**
     * Set by firstShop for cart payments; cleared when startShip finds the queue empty after a
     * successful last result.
     */
    boolean isCar = false;
    /**
     * Cart slots keyed by their own order ids, all sharing one RefundBean; each entry is removed
     * when its result is matched.
     */
    protected Map<String, RefundBean> carMap = new HashMap<>();//用于支持多订单退款
    /**
     * Cart total, reported as the message of error code 9 when the cart queue finishes.
     */
    String carAmount ;
    /**
     * Last dispense result passed to exeResult; only when true does the empty-queue branch of
     * startShip report code 9.
     */
    boolean isresult ;


    public boolean isShipMent() {
        return isShipMent;
    }

    public void setShipMent(boolean shipMent) {
        isShipMent = shipMent;
    }

    public boolean isSendMsg() {
        return isSendMsg;
    }

    public void setOnErrorInterFace(OnErrorInterFace onErrorInterFace) {
        this.onErrorInterFace = onErrorInterFace;
    }

    //初始化系统信息
    public void initContext(Context context) {
        mContext = context;
        urlpath = "http://www.vendor.example";
    }

    //初始化参数数据
    public void initData(Context context, int initType) {

    }


    /**
     * 开始支付
     *
     * @param slot  货道号
     * @param price 销售价
     */
    public void startFace(int slot, String price) {
        FacePayBean bean = new FacePayBean();
        bean.setSlot_no(slot);
        bean.setCar(false);
        bean.setMachine_id(TcnShareData.getInstance().getMachineID());
        // The price string is parsed as a BigDecimal, so a non-numeric price throws
        // NumberFormatException here, uncaught.
        bean.setTotal_amount(TcnUtility.getBigDecimalTwo(new BigDecimal(price)));
        exeFace(bean);
    }


    //支付方式
    public String getPayMent() {
        // Payment type code passed to ship and httpReuslt; overridable.
        return "76";
    }


    private Coil_info mCoil_info = null;

    /**
     * 开始支付
     *
     * @param info
     */
    public void startFace(Coil_info info) {
        if (info != null) {
            String price = info.getPar_price();
            int discount=info.getEnableDiscount();
            // The discount applies only when enabled and the rate is strictly between 0 and 100;
            // the rate is the percent of the price charged, e.g. "10.00" at rate 80 gives 10.00 ×
            // 0.8 = "8.000".
            if (discount==1&&info.getDiscountRate()>0&&info.getDiscountRate()<100){
                BigDecimal bigDecimal = new BigDecimal(info.getDiscountRate()).divide(new BigDecimal(100));
                price=new BigDecimal(price).multiply(bigDecimal).toString();
            }
            logx("startFace: slot " + info.getCoil_id() + "  price: " + price+"  getEnableDiscount: " + info.getEnableDiscount()+"   getDiscountRate: " + info.getDiscountRate());
            mCoil_info = info;
            startFace(info.getCoil_id(), price);
        } else {
            logx("startFace info==null");
        }

    }

    /**
     * 开始支付
     *
     * @param list 购物车
     */
    public void startFace(List<GoodsCarBean> list) {
        startFace(list, "");
    }

    /**
     * 开始支付
     *
     * @param list 购物车
     * @param doctorCode 医生编码
     */
    public void startFace(List<GoodsCarBean> list, String doctorCode) {
        try {
            FacePayBean bean = new FacePayBean();
            bean.setCar(true);
            bean.setDoctorCode(doctorCode);
            bean.setMachine_id(TcnShareData.getInstance().getMachineID());
            List<FacePayBean.carBean> beans = new ArrayList<>();
            BigDecimal bigDecimal = new BigDecimal(0);
            // The total sums price × count for each item, e.g. two at "2.50" and one at "1.00"
            // give 6.00; an empty list yields the beans.size==0 error.
            for (GoodsCarBean item : list) {
                FacePayBean.carBean carBean = new FacePayBean.carBean();
                String price = item.getSignPrice();
                carBean.setCount(item.getNum());
                carBean.setPrice(price);
                carBean.setSlot(item.getSno());
                BigDecimal mul = new BigDecimal(price).multiply(new BigDecimal(item.getNum()));
                bigDecimal = bigDecimal.add(mul);
                beans.add(carBean);
            }
            bean.setTotal_amount(TcnUtility.getBigDecimalTwo(bigDecimal));
            if (beans.size() > 0) {
                bean.setList(beans);
                exeFace(bean);
            } else {
                setError("购物车数据错误 beans.size==0");
            }
        } catch (Exception e) {
            e.printStackTrace();
            setError("购物车数据错误 " + e.toString());
        }

    }

    //交易
    protected void exeFace(FacePayBean facePayBean) {

    }

    /**
     * 支付进行回调显示
     *
     * @param result
     */
    public void setFaceOnResult(final UnionPayReceiveBean result) {
        faceOnResult(result);
    }

    //支付的回调
    protected void faceOnResult(final UnionPayReceiveBean result) {

    }

    /**
     * 更新广告
     *
     * @param type
     */
    public void showAdStatus(int type) {

    }

    //打开相机成功的回调
    public void openCameraSuccess() {

    }

    /**
     * @param showSytleStatic
     * @param showSytleVideo
     */
    public void showRootView(ViewGroup showSytleStatic, ViewGroup.LayoutParams showSytleVideo) {

    }

    //是否成功
    public FacePayInfo httpReuslt(boolean result, int slot, String mTradeNo, String paytype,int netWorkType) {

        return null;
    }

    /**
     * 获取支付信息
     *
     * @return
     */
    public FacePayInfo getPayBean() {


        return null;
    }

    /**
     * 支付成功
     */
    public void reusltSuccess() {

    }

    /**
     * 出货
     */
    public synchronized void startShip() {
        // Synchronized because it runs both from firstShop and from the handler message. It
        // dispenses the head of shipList, records it as shipMentInfo, and rearms the 120 s
        // fallback, so the queue keeps advancing even if no result arrives.
        logx("startShip: "+isCar);
        if (shipList != null && shipList.size() > 0) {
            OrderBean.SlotsBean bean = shipList.get(0);
            int slot = bean.getSlot();
            shipMentInfo = new ShipMentInfo();
            shipMentInfo.setSlot(slot);
            shipMentInfo.setOrder(bean.getOrderId());
            shipMentInfo.setPrice(""+bean.getPrice());
            shipList.remove(0);
            // Clears pending triggers so only the fresh timeout fires; when more items remain, a
            // second message 100 is queued with the same delay.
            handler.removeMessages(100);
            handler.sendEmptyMessageDelayed(100, 120 * 1000);
            if (shipList.size()>0){
                handler.sendEmptyMessageDelayed(100, 120 * 1000);
            }

            Coil_info info = TcnVendIF.getInstance().getCoilInfoBySlotNo(slot);
            // Stock and status come from the app's slot list for this slot. With no such slot, no
            // stock or a non-zero work status, failure is reported instead of dispensing.
            if (info != null && info.getExtant_quantity()>0&&info.getWork_status()==0) {//物品数量大于0 说明存在
                ship(slot, getPayMent(), "" + bean.getPrice(), bean.getOrderId());
            } else {
                httpReuslt(false, slot, bean.getOrderId(), getPayMent(),nettype);
            }

        } else {
            // Empty queue: for a cart whose last result succeeded, code 9 is reported with the
            // cart total. carMap is cleared either way, so later results for cart orders find no
            // record.
            if (isCar&&isresult) {
                isCar = false;
                setError(9, carAmount);
            }
            carMap.clear();
        }
    }

    //定时器
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                startShip();
            }
        }
    };

    /**
     * 出货接口
     *
     * @param slot    出货货道
     * @param payType 支付方式
     * @param amount  金额
     * @param orderID 订单号
     */
    public void ship(int slot, String payType, String amount, String orderID) {
        logx("ship: "+ slot+"   "+amount+"   "+payType+"   "+orderID);
        SendMsgUtils.cashShip(slot, payType, amount, orderID);
    }

    /**
     * 处理支付结果
     *
     * @param payResult
     * @param facePayBean
     */
    public void firstShop(OrderBean payResult, FacePayBean facePayBean) {
        // The trade number is taken from the errmsg field of the payment result.
        String mTradeNo = payResult.getErrmsg();
        logx("firstShop: "+ mTradeNo);
        RefundBean bean = new RefundBean();
        bean.setDoctorCode(facePayBean.getDoctorCode());
        bean.setTrade_no(mTradeNo);
        bean.setBuyerpayamount(payResult.getBuyerpayamount());
        bean.setReceiptamount(payResult.getReceiptamount());
        bean.setTotalamount(payResult.getTotalamount());

        // Falls back to the requested amount when the server returns no total.
        if (TextUtils.isEmpty(payResult.getTotalamount())) {
            bean.setTotalamount(facePayBean.getTotal_amount());
        } else {
            bean.setTotalamount(payResult.getTotalamount());
        }
        bean.setPrice(facePayBean.getTotal_amount());
        if (facePayBean.isCar()) {
            isCar = true;
            carAmount = facePayBean.getTotal_amount();
            bean.setGoodsCar(true);
            bean.setSlots(payResult.getSlots());
            List<OrderBean.SlotsBean> slots = payResult.getSlots();
            if (slots != null && slots.size() > 0) {
                for (OrderBean.SlotsBean slot : slots) {
                    shipList.add(slot);
                    // Every cart slot maps to the same RefundBean under its own order id, so each
                    // dispense result can be resolved and refunded per slot.
                    carMap.put(slot.getOrderId(), bean);
                }
                //启动出货
                startShip();
            } else {
                // A paid cart with no slots gets the failure hook, then error code 2.
                dealError();
                setError("货道数据返回错误");
                logx("payFace  info.isCar: list出错");
            }


        } else {
            bean.setGoodsCar(false);
            bean.setSlot(facePayBean.getSlot_no());
            //需要出货
            if (isShipMent){
                // Keyed by trade number so exeResult can match the dispense result and remove the
                // record.
                refundBeanMap.put(mTradeNo, bean);
                shipMentInfo = new ShipMentInfo();
                shipMentInfo.setSlot(bean.getSlot());
                shipMentInfo.setPrice(facePayBean.getTotal_amount());
                shipMentInfo.setOrder(bean.getTrade_no());
                ship(bean.getSlot(), getPayMent(), bean.getTotalamount(), payResult.getErrmsg());
            }else {
                reusltSuccess();
                logx("payFace OTHERSHIPMENT: "+mTradeNo);
            }

        }

    }


    //交易退款

    public void exeReFund(String order, String price) {


    }

    /**
     * 出货的结果
     *
     * @param result
     * @param slot
     * @param orderId
     * @param badcode
     */
    public RefundBean exeResult(final boolean result, int slot, String orderId, String badcode) {
        // Lookup order: with an order id, refundBeanMap first, then carMap. Without one, badcode
        // "76" or "75", or a slot equal to the current shipment's, recovers the current order from
        // shipMentInfo.
        isresult=result;
        RefundBean refundBean = null;
        if (!TextUtils.isEmpty(orderId)) {
            refundBean = refundBeanMap.get(orderId);
            if (refundBean == null) {
                refundBean = carMap.get(orderId);
                if (refundBean != null) {
                    carMap.remove(orderId);
                }
            }

        } else {
            if (!TextUtils.isEmpty(badcode)) {
                if (shipMentInfo != null && ("76".equals(badcode) || "75".equals(badcode))) {
                    orderId = shipMentInfo.getOrder();
                } else if (slot > 0 && (shipMentInfo != null && shipMentInfo.getSlot() == slot)) {
                    orderId = shipMentInfo.getOrder();
                }
            }
            if (!TextUtils.isEmpty(orderId)) {
                // Reaching here means orderId came from shipMentInfo, so shipMentInfo is non-null
                // and both keys are equal.
                refundBean = refundBeanMap.get(shipMentInfo.getOrder());
                if (refundBean == null) {
                    refundBean = carMap.get(orderId);
                    if (refundBean != null) {
                        carMap.remove(orderId);
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(orderId)) {
            refundBeanMap.remove(orderId);
        }
        // Any result schedules the next queued cart item after 1.5 s, replacing the 120 s
        // fallback.
        handler.removeMessages(100);
        handler.sendEmptyMessageDelayed(100, 1500);
        if (refundBean == null) {
            logx("exeResult   refundBean == null");
            return null;
        }
        // A failed dispense refunds the amount chosen by getPrice; results with no matching record
        // skip both hooks.
        if (!result) {
            //退款
            exeReFund(orderId, getPrice(refundBean, orderId));
        } else {
            dealSuccess(orderId, refundBean);

        }
        return refundBean;
    }

    //支付成功
    public void dealSuccess(String orderId, RefundBean refundBean) {

    }

    //支付失败
    public void dealError() {

    }

    /**
     * 获取交易金额
     *
     * @param refundBean
     * @param orderId
     * @return
     */
    public String getPrice(RefundBean refundBean, String orderId) {
        // Single-item orders, or calls without an order id, get the stored price. For carts: the
        // current shipment's price if the order matches it, else that slot's price from the slots
        // list, else the whole cart price.
        if (TextUtils.isEmpty(orderId)) {
            return refundBean.getPrice();
        } else {
            if (!refundBean.isGoodsCar()) {
                return refundBean.getPrice();
            }
            if (shipMentInfo != null && orderId.equals(shipMentInfo.getOrder())) {
                return shipMentInfo.getPrice();
            }
            List<OrderBean.SlotsBean> beans = refundBean.getSlots();
            if (beans != null && beans.size() > 0) {
                for (int j = 0; j < beans.size(); j++) {
                    if (beans.get(j) != null && orderId.equals(beans.get(j).getOrderId())) {
                        return "" + beans.get(j).getPrice();
                    }
                }
            }
            return refundBean.getPrice();
        }
    }


    /**
     * With a listener the code and message go to it; without one, only the message is kept in
     * errorMsg. The vend event is posted in both cases.
     */
    protected void setError(int errorCode, String msg) {
        if (onErrorInterFace != null) {
            onErrorInterFace.onError(errorCode, msg);
        } else {
            errorMsg = msg;
        }

        VendEventInfo eventInfo = new VendEventInfo();
        eventInfo.SetEventID(TcnAppToVendID.CONTROL_TO_VENDING_FACE_ERROR);
        eventInfo.SetlParam1(errorCode);
        eventInfo.SetlParam4(msg);
        SendMsgUtil.postValue(TcnAppToVendID.CONTROL_TO_VENDING_FACE_ERROR, eventInfo);
    }

    protected void setError(String msg) {
        // Messages without an explicit code use code 2.
        setError(2, msg);
    }

    protected void logx(String msg) {
        // Tagged with the runtime class name, so overriding classes log under their own name.
        TcnLog.LoggerInfo(getClass().getSimpleName(), msg);
    }
}
