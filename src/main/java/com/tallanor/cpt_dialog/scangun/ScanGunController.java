/*
 * Bridges a barcode scan gun, which types into the app as key events, to the vending UI. Key
 * events go to ScanGunKeyEventHelper, which calls back ScanSuccessListener with a finished scan,
 * and that listener passes the text on to TcnVendIF. setSendHandler stores a Handler for results
 * and sets the helper's slot length and card-id mode.
 */
package com.tallanor.cpt_dialog.scangun;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.tallanor.cpt_dialog.utils.TcnVendIF;
import com.tallanor.romate.log.TcnLog;

/**
 * 扫码枪 Controller
 */
public class ScanGunController {

    private static final String TAG = "ScanGunController";

    /**
     * volatile, so a Handler set on one thread is seen by reads on another.
     */
    private volatile Handler m_SendHandler = null;

    private static ScanGunController s_m = null;

    public static synchronized ScanGunController instance() {
        if (s_m == null) {
            s_m = new ScanGunController();
        }
        return s_m;
    }

    public ScanGunController() {
        // The field's null initialiser runs before this body, so the listener must be assigned
        // here, before the helper that holds it is built.
        mScanSuccessListener = new ScanSuccessListener();
        mScanGunKeyEventHelper = new ScanGunKeyEventHelper(mScanSuccessListener);
    }

    public void setSendHandler(Handler send, int slotLengthCount, boolean useCardId) {
        m_SendHandler = send;
        if (mScanGunKeyEventHelper != null) {
            // Lengths below 2 are raised to 2: 0 or 1 becomes 2, while 5 stays 5.
            mScanGunKeyEventHelper.setSlotLengthCount(slotLengthCount < 2 ? 2 : slotLengthCount);
            mScanGunKeyEventHelper.setUseCardIdScan(useCardId);
            TcnLog.LoggerInfo(TAG, " init scan ---" + useCardId);
        }
    }

    private void sendReceiveData(int state, int serial, int status, Object obj) {
        // With no Handler set, the result is dropped silently.
        if (m_SendHandler == null) {
            return;
        }
        Message message = m_SendHandler.obtainMessage();
        message.what = state;
        message.arg1 = serial;
        message.arg2 = status;
        message.obj = obj;
        m_SendHandler.sendMessage(message);
    }

    /**
     * 第一步找到扫码枪  ScanGunKeyEventHelper
     */
    private ScanGunKeyEventHelper mScanGunKeyEventHelper;

    /**
     * Returns false when there is no helper, and otherwise the helper's answer.
     */
    public boolean analysisKeyEvent(KeyEvent event) {
        boolean result = false;
        if (mScanGunKeyEventHelper != null) {
            result = mScanGunKeyEventHelper.analysisKeyEvent(event);
        }
        return result;
    }

    /**
     * 第二步  扫码成功返回监听
     */
    private ScanSuccessListener mScanSuccessListener = null;

    private class ScanSuccessListener implements ScanGunKeyEventHelper.OnScanSuccessListener {
        @Override
        public void onScanSuccess(int scanType, String scanResult) {
            TcnVendIF.getInstance().sendMsgToUI(192, -1, -1, -1L,
                    scanResult);
        }
    }

}
