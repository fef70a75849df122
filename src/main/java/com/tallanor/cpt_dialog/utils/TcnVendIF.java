/*
 * Keeps the current slot and goods lists in a lazily created singleton and relays UI events. The
 * sendMsgToUI methods pack an event ID and its parameters into a Bundle and post it to a Handler.
 * Its handleMessage unpacks the Bundle in handleMessageToUI, and notifyUI turns the values into a
 * VendEventInfo that is passed to com.tallanor.romate.TcnVendIF. Slot lookups scan the list stored
 * by setListSlot. Other helpers send Android broadcasts and load images through Universal Image
 * Loader, turning bare file paths into file URIs first.
 */
package com.tallanor.cpt_dialog.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tallanor.cpt_dialog.TcnApplication;
import com.tallanor.romate.Coil_info;
import com.tallanor.romate.UIGoodsInfo;
import com.tallanor.romate.VendEventInfo;
import com.tallanor.romate.log.TcnLog;
import com.ys.lib_persistence.keyValue.core.KeyValueStorage;

import java.util.List;

/**
 * Singleton that holds the slot and goods lists and turns queued UI messages into VendEventInfo
 * objects, which are forwarded to com.tallanor.romate.TcnVendIF.
 */
public class TcnVendIF {
	private static TcnVendIF m_Instance = null;

	/**
	 * Lazily creates the single instance; synchronized so concurrent first calls share one object.
	 * The handler field is built with the plain Handler constructor during construction, which
	 * binds it to the creating thread's Looper, so the first call must come from a thread that has
	 * one.
	 */
	public synchronized static TcnVendIF getInstance() {
		if (null == m_Instance) {
			m_Instance = new TcnVendIF();
		}
		return m_Instance;
	}

	public interface VendEventListener {
		void VendEvent(VendEventInfo event);
	}

	private boolean isStartFace = false;

	/**
	 * Stores the flag and writes 0 when true or 2 when false under the package name plus
	 * "_KpAliveType" through putWithObserver, so TcnApplication.mContext must already be set.
	 */
	public void setStartFace(boolean startFace) {
		isStartFace = startFace;
		TcnLog.LoggerInfo(TAG,"设置是否拉起"+isStartFace);
		if (isStartFace){
			KeyValueStorage.putWithObserver(TcnApplication.mContext.getPackageName() + "_KpAliveType", 0);

		}else {
			KeyValueStorage.putWithObserver(TcnApplication.mContext.getPackageName() + "_KpAliveType", 2);

		}
	}

	public boolean isStartFace() {
		return isStartFace;
	}

	private static final String TAG = "TcnVendIF";

	// 定义机器类型
	public final static int VERSION_TYPE_STAND = 0; // 带升降货道版本
	public final static int VERSION_TYPE_CASH_CAR = 1; // 现金车版本
	public final static int VERSION_TYPE_NAYAKE_CAR = 2; // 纳雅车版本
	public final static int VERSION_TYPE_NO_STAND = 3; // 不带升降版本
	public final static int VERSION_TYPE_MHJ_STAND = 4;



	/**
	 * Shared slot list, replaced as a whole by setListSlot and handed out as the same reference by
	 * getListSlotData; it stays null until first set, which getCoilInfoBySlotNo tolerates.
	 */
	public List<Coil_info> data;

	/***
	 * 设置货道数据
	 * 
	 * @param info
	 */
	public void setListSlot(List<Coil_info> info) {
		data = info;
	}

	/***
	 * 获取货道数据
	 * 
	 * @return
	 */
	public List<Coil_info> getListSlotData() {
		return data;
	}

	/**
	 * Shared goods list, replaced as a whole by setListGoods and returned as the same reference;
	 * null until set.
	 */
	public List<UIGoodsInfo> GoodsData;

	public void setListGoods(List<UIGoodsInfo> info) {
		GoodsData = info;
	}

	public List<UIGoodsInfo> getListGoodsData() {
		return GoodsData;
	}

	public final static int SCREEN_TYPE_S768X1360 = 1;
	public final static int SCREEN_TYPE_S1360X768 = 2;
	public final static int SCREEN_TYPE_S768X1366 = 3;
	public final static int SCREEN_TYPE_S1366X768 = 4;
	public final static int SCREEN_TYPE_S1080X1920 = 5;
	public final static int SCREEN_TYPE_S1920X1080 = 6;
	public final static int SCREEN_TYPE_S600X1024 = 7;
	public final static int SCREEN_TYPE_S1024X600 = 8;
	public final static int SCREEN_TYPE_S800X1280 = 9;
	public final static int SCREEN_TYPE_S1280X800 = 10;
	public final static int SCREEN_TYPE_S480X800 = 11;
	public final static int SCREEN_TYPE_S800X480 = 12;
	public final static int SCREEN_TYPE_S1680X1050 = 13;
	public final static int SCREEN_TYPE_S1050X1680 = 14;
	public final static int SCREEN_TYPE_S1280X720 = 15;
	public final static int SCREEN_TYPE_S720X1280 = 16;
	public final static int SCREEN_TYPE_S1280X1024 = 17;



	/**
	 * 设置延迟发送UI信息
	 * 
	 * @param iEventID
	 * @param iP1
	 * @param iP2
	 * @param iP3
	 * @param iDelaySeconds
	 */
	public void sendMsgToUIDelay(int iEventID, int iP1, int iP2, long iP3, long iDelaySeconds, String strSession) {
		// Packs the event ID, two int params, one long and the session under keys eID and lP1 to
		// lP4; handleMessageToUI reads the same keys back.
		Bundle messageData = new Bundle();
		messageData.putInt("eID", iEventID);
		messageData.putInt("lP1", iP1);
		messageData.putInt("lP2", iP2);
		messageData.putLong("lP3", iP3);
		messageData.putString("lP4", strSession);
		// Clears any still-queued message with this event ID first, so a burst of the same event
		// ends in only the latest payload being delivered.
		TcnUtility.removeMessages(m_cEventHandlerForUI, iEventID);
		// The delay is handed to sendMsgDelayed as given, with no unit conversion here, and arg1
		// set to -1.
		TcnUtility.sendMsgDelayed(m_cEventHandlerForUI, iEventID, -1, iDelaySeconds, messageData);

	}

	/**
	 * 设置发送UI信息
	 *
	 * @param iEventID
	 * @param iP1
	 * @param iP2
	 * @param iP3
	 */
	public void sendMsgToUI(int iEventID, int iP1, int iP2, long iP3, String strSession) {
		Bundle messageData = new Bundle();
		messageData.putInt("eID", iEventID);
		messageData.putInt("lP1", iP1);
		messageData.putInt("lP2", iP2);
		messageData.putLong("lP3", iP3);
		messageData.putString("lP4", strSession);
		TcnUtility.removeMessages(m_cEventHandlerForUI, iEventID);
		// Posts at once with arg1 -1 and arg2 -2; lP5 and lP6 are not written, so they reach
		// notifyUI as null.
		TcnUtility.sendMsg(m_cEventHandlerForUI, iEventID, -1,-2, messageData);

	}

	/**
	 * Same as the five-argument form but also carries yssession and expire under lP5 and lP6.
	 */
	public void sendMsgToUI(int iEventID, int iP1, int iP2, long iP3, String strSession, String yssession, String expire){
		Bundle messageData = new Bundle();
		messageData.putInt("eID", iEventID);
		messageData.putInt("lP1", iP1);
		messageData.putInt("lP2", iP2);
		messageData.putLong("lP3", iP3);
		messageData.putString("lP4", strSession);
		messageData.putString("lP5", yssession);
		messageData.putString("lP6", expire);
		TcnUtility.removeMessages(m_cEventHandlerForUI, iEventID);
		TcnUtility.sendMsg(m_cEventHandlerForUI, iEventID, -1,-2, messageData);
	}

	// handle事件
	private final Handler m_cEventHandlerForUI = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Casts msg.obj to Bundle, so every message on this handler must carry the Bundle
			// built by a sendMsgToUI method; a message without one fails in handleMessageToUI.
			handleMessageToUI(msg.what, (Bundle) msg.obj);
		}
	};

	/**
	 * 处理UI消息
	 * 
	 * @param what
	 * @param messageData
	 */
	public void handleMessageToUI(int what, Bundle messageData) {
		// Missing keys fall back to Bundle defaults, 0 for the numbers and null for strings; lP7
		// and lP8 are never written by this class's senders, so messages from them carry null
		// there.
		notifyUI(messageData.getInt("eID"), messageData.getInt("lP1"), messageData.getInt("lP2"),
				messageData.getLong("lP3"), messageData.getString("lP4"),
				messageData.getString("lP5"), messageData.getString("lP6"),
				messageData.getString("lP7"), messageData.getString("lP8"));
	}

	/**
	 * 回调UI
	 * 
	 * @param iEventID
	 * @param iP1
	 * @param iP2
	 * @param iP3
	 */
	private void notifyUI(int iEventID, int iP1, int iP2, long iP3, String lP4, String lP5, String lP6, String lP7, Object lP8) {
		// Copies the nine values one to one into a new VendEventInfo; lP8 is typed Object but
		// receives a String from handleMessageToUI.
		VendEventInfo vDEventInfo = new VendEventInfo();
		vDEventInfo.SetEventID(iEventID);
		vDEventInfo.SetlParam1(iP1);
		vDEventInfo.SetlParam2(iP2);
		vDEventInfo.SetlParam3(iP3);
		vDEventInfo.SetlParam4(lP4);
		vDEventInfo.SetlParam5(lP5);
		vDEventInfo.SetlParam6(lP6);
		vDEventInfo.SetlParam7(lP7);
		vDEventInfo.SetlParam8(lP8);
		sendNotifyToUI(vDEventInfo);
	}

	/**
	 * 发送事件消息给UI
	 * 
	 * @param vDEventInfo
	 */
	private void sendNotifyToUI(VendEventInfo vDEventInfo) {
		// 发送消息通知
		com.tallanor.romate.TcnVendIF.getInstance().sendVendEventInfo(vDEventInfo);
	}

	/**
	 * 根据货道ID 获取到货道信息
	 *
	 * @param slotNo
	 * @return
	 */
	public Coil_info getCoilInfoBySlotNo(int slotNo) {
		// Linear scan that returns the first slot whose coil ID equals slotNo; returns null when
		// the list is unset or nothing matches, so callers must check.
		if (null != data) {
			for (Coil_info coil_info : data) {
				if (coil_info.getCoil_id() == slotNo) {
					return coil_info;
				}
			}
		}
		return null;
	}

	/**
	 * android 发送广播
	 *
	 * @param context
	 * @param strAction
	 * @param strEventID
	 * @param iEventID
	 * @param strMessage
	 * @param messageStr
	 */
	public void sendBroadcast(Context context, String strAction, String strEventID, int iEventID, String strMessage,
			String messageStr) {
		// A null context makes the call a silent no-op.
		if (null == context) {
			return;
		}
		Intent broadIntent = new Intent();
		// The caller chooses both extra keys; iEventID is stored as an int and messageStr as a
		// String.
		broadIntent.putExtra(strEventID, iEventID);
		broadIntent.putExtra(strMessage, messageStr);
		broadIntent.setAction(strAction);
		context.sendBroadcast(broadIntent);
	}

	/***
	 * 用于加载图片  ImageLoader 加载
	 * @param nativeImgName	文件路径  支持http 支持文件路径
	 * @param imageView		显示控件
	 * @param defaultImg	默认显示图片
	 */
	public void displayImage(String nativeImgName, ImageView imageView, int defaultImg) {
		// No view means nothing to draw into, so the call returns without work.
		if (null == imageView) {
			return;
		}
		// A null or empty path shows defaultImg directly and skips the loader entirely.
		if (nativeImgName == null || nativeImgName.length() < 1){
			imageView.setImageResource(defaultImg);
			return;
		}

		// 获取ImageLoader
		ImageLoader imageLoader = ImageController.instance().getImageLoader();

		// Only failures and cancellations are logged; start and completion callbacks do nothing.
		ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// failReason may be null, so it is checked before its type and cause are read.
				if (null == failReason) {
					TcnLog.LoggerInfo(TAG, "onLoadingFailed 图片加载失败： " + imageUri + "  reason:null");
				} else {
					TcnLog.LoggerInfo(TAG, "onLoadingFailed 图片加载失败： " + imageUri + "  type:" + failReason.getType()
							+ " exception:" + failReason.getCause());
				}
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				TcnLog.LoggerInfo(TAG, "onLoadingCancelled 图片加载取消： " + imageUri);
			}
		};

		// If ImageController returns no loader, nothing is displayed, not even defaultImg; the
		// calls below go through ImageLoader.getInstance() rather than the local reference.
		if (null != imageLoader) {
			if (nativeImgName.startsWith("file:///")) {
				//native path
				ImageLoader.getInstance().displayImage(nativeImgName, imageView,
						ImageController.instance().getImageOptions(defaultImg), imageLoadingListener);
			} else if (nativeImgName.contains("https:") || nativeImgName.contains("http:")) {
				//http path
				ImageLoader.getInstance().displayImage(nativeImgName, imageView,
						ImageController.instance().getImageOptions(defaultImg), imageLoadingListener);
			} else {
				if (nativeImgName.startsWith("/")){
					//unknown path  default append file://
					ImageLoader.getInstance().displayImage("file://" + nativeImgName, imageView,
							ImageController.instance().getImageOptions(defaultImg), imageLoadingListener);
				}else {
					//unknown path  default append file:///
					ImageLoader.getInstance().displayImage("file:///" + nativeImgName, imageView,
							ImageController.instance().getImageOptions(defaultImg), imageLoadingListener);
				}
			}
		}
	}
}
