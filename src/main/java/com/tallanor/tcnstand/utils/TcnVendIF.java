/*
 * Acts as a process-wide event hub and image helper. Callers queue an event through
 * sendMsgToUIDelay. The event's integers and log text travel in a Bundle to a Handler, which hands
 * them to handleMessageToUI. That method rebuilds a VendEventInfo and passes it to every
 * registered VendEventListener on the Handler's thread. displayImage separately loads a local
 * image file into an ImageView through the shared image loader, falling back to a default
 * resource.
 */
package com.tallanor.tcnstand.utils;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tallanor.cpt_dialog.utils.ImageController;
import com.tallanor.romate.VendEventInfo;
import com.tallanor.romate.log.TcnLog;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class TcnVendIF {

    private static final String TAG = "TcnVendIF";

    private static TcnVendIF m_Instance = null;

    private ConcurrentHashMap<ImageView, Short> failMap = new ConcurrentHashMap<>();

    /**
     * The no-argument Handler binds to the Looper of the thread that first calls getInstance, so
     * that thread must have a Looper, and all listener callbacks run on it. handleMessage expects
     * msg.obj to be a Bundle; the message code itself is ignored.
     */
    private final Handler m_cEventHandlerForUI = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            TcnVendIF.this.handleMessageToUI(msg.what, (Bundle) msg.obj);
        }
    };

    /**
     * A copy-on-write list lets listeners be added or removed while an event is being delivered
     * without disturbing the iteration in progress.
     */
    private final CopyOnWriteArrayList<VendEventListener> m_Callbacks = new CopyOnWriteArrayList<VendEventListener>();

    public interface VendEventListener {
        void VendEvent(VendEventInfo eventInfo);
    }

    public void registerListener(VendEventListener listener) {
        // addIfAbsent keeps a listener from being registered twice, so it never receives the same
        // event twice.
        m_Callbacks.addIfAbsent(listener);
    }

    public void unregisterListener(VendEventListener listener) {
        m_Callbacks.remove(listener);
    }

    /**
     * Lazily creates the single shared instance; synchronized so two threads calling at once
     * cannot create two instances.
     */
    public static synchronized TcnVendIF getInstance() {
        if (m_Instance == null) {
            m_Instance = new TcnVendIF();
        }
        return m_Instance;
    }

    public void sendMsgToUIDelay(int eventID, int lparam1, int lparam2, long lparam3, long delayTime, String msgLog) {
        Bundle bundle = new Bundle();
        bundle.putInt("eID", eventID);
        bundle.putInt("lP1", lparam1);
        bundle.putInt("lP2", lparam2);
        bundle.putLong("lP3", lparam3);
        bundle.putString("lP4", msgLog);
        // Pending messages for the same event ID are cleared first, so repeated calls within the
        // delay leave only the latest one scheduled.
        TcnUtility.removeMessages(m_cEventHandlerForUI, eventID);
        TcnUtility.sendMsgDelayed(m_cEventHandlerForUI, eventID, -1, delayTime, bundle);
    }

    /**
     * Bundle getters return 0 for missing ints and null for missing strings. An event queued
     * through sendMsgToUIDelay therefore arrives with lP5 to lP8 null.
     */
    public void handleMessageToUI(int what, Bundle bundle) {
        int intEventID = bundle.getInt("eID");
        int lp1 = bundle.getInt("lP1");
        int lp2 = bundle.getInt("lP2");
        long lp3 = bundle.getLong("lP3");
        String lp4 = bundle.getString("lP4");
        String lp5 = bundle.getString("lP5");
        String lp6 = bundle.getString("lP6");
        String lp7 = bundle.getString("lP7");
        String lp8 = bundle.getString("lP8");
        notifyUI(intEventID, lp1, lp2, lp3, lp4, lp5, lp6, lp7, lp8);

    }

    private void notifyUI(int eventID, int lparam1, int lparam2, long lparam3, String lParam4, String lParam5, String lParam6, String lParam7,
                          Object lParam8) {
        VendEventInfo eventInfo = new VendEventInfo();
        eventInfo.SetEventID(eventID);
        eventInfo.SetlParam1(lparam1);
        eventInfo.SetlParam2(lparam2);
        eventInfo.SetlParam3(lparam3);
        eventInfo.SetlParam4(lParam4);
        eventInfo.SetlParam5(lParam5);
        eventInfo.SetlParam6(lParam6);
        eventInfo.SetlParam7(lParam7);
        eventInfo.SetlParam8(lParam8);
        sendNotifyToUI(eventInfo);
    }

    private void sendNotifyToUI(VendEventInfo eventInfo) {
        // Listeners are called one after another on the Handler's thread while holding the list's
        // lock. A listener that throws stops delivery to the rest.
        synchronized (m_Callbacks) {
            for (VendEventListener callback : m_Callbacks) {
                callback.VendEvent(eventInfo);
            }
        }
    }

    /**
     * A null view is ignored, and a null or empty URL shows defResIcon straight away without
     * touching the loader.
     */
    public void displayImage(String imgUrl, ImageView mImageView, int defResIcon) {
        if (mImageView == null) {
            return;
        }
        if (imgUrl == null || imgUrl.length() < 1) {
            mImageView.setImageResource(defResIcon);
            return;
        }

        // 获取图片加载实例
        ImageLoader mImageLoader = ImageController.instance().getImageLoader();
        // 监听

        ImageLoadingListener animateFirstListener = new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                TcnLog.LoggerInfo(TAG, "onLoadingCancelled 图片加载失败： " + imageUri);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                TcnLog.LoggerInfo(TAG, "onLoadingCancelled 图片加载取消： " + imageUri);

            }
        };

        // The ImageController's loader is only checked for null; the image itself is loaded
        // through ImageLoader's global instance.
        if (mImageLoader != null) {
            if (imgUrl.startsWith("file:///")) {
                ImageLoader.getInstance().displayImage(imgUrl, mImageView,
                        ImageController.instance().getImageOptions(defResIcon), animateFirstListener);

            } else {
                ImageLoader.getInstance().displayImage("file:///" + imgUrl,
                        mImageView, ImageController.instance().getImageOptions(defResIcon), animateFirstListener);

            }
        }

    }


}
