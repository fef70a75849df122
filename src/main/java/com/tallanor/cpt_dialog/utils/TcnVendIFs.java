/*
 * Lazily created singleton that delivers delayed UI events to registered listeners.
 * sendMsgToUIDelay packs an event ID and parameters into a Bundle and posts it to a Handler,
 * handleMessageToUI unpacks it, notifyUI builds a VendEventInfo, and sendNotifyToUI hands that to
 * each registered VendEventListener. Listeners are called on the handler's thread in registration
 * order.
 */
package com.tallanor.cpt_dialog.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tallanor.romate.VendEventInfo;

import java.util.concurrent.CopyOnWriteArrayList;

public class TcnVendIFs 
{
	private static TcnVendIFs m_Instance = null;
	public synchronized static TcnVendIFs getInstance()
	{
		if (null == m_Instance)
		{
			// The handler field is created here with the plain Handler constructor, so the first
			// getInstance call fixes which thread's Looper runs all listener callbacks.
			m_Instance = new TcnVendIFs();
		}
		return m_Instance;
	}
	
	// 事件监听
	public interface VendEventListener
	{
		void VendEvent(VendEventInfo event);
	}
	
	// 事件监听
	private final CopyOnWriteArrayList<VendEventListener> m_Callbacks = new CopyOnWriteArrayList<VendEventListener>();

	public void registerListener(VendEventListener listener)
	{
		// addIfAbsent ignores a listener that is already in the list, so registering it twice
		// still yields one callback per event.
		m_Callbacks.addIfAbsent(listener);
	}
	
	private static final String TAG ="TcnVendIF";
	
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
	 * @param iEventID
	 * @param iP1
	 * @param iP2
	 * @param iP3
	 * @param iDelaySeconds
	 */
	public void sendMsgToUIDelay(int iEventID, int iP1, int iP2, long iP3, long iDelaySeconds, String strSession)
	{
		// Packs the event ID, params and session under keys eID and lP1 to lP4, matching what
		// handleMessageToUI reads.
		Bundle messageData = new Bundle();
		messageData.putInt("eID", iEventID);
		messageData.putInt("lP1", iP1);
		messageData.putInt("lP2", iP2);
		messageData.putLong("lP3", iP3);
		messageData.putString("lP4", strSession);
		// Any still-queued message with the same event ID is cleared, so only the newest request
		// for that event fires.
		TcnUtility.removeMessages(m_cEventHandlerForUI, iEventID);
		// Seconds are turned into milliseconds here, so a delay of 3 is posted as 3000.
		TcnUtility.sendMsgDelayed(m_cEventHandlerForUI, iEventID, -1, iDelaySeconds * 1000,messageData);
		
	}
	
	// handle 事件
	private final Handler m_cEventHandlerForUI = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			// msg.obj must be the Bundle posted by sendMsgToUIDelay; a message without one fails
			// in handleMessageToUI.
			handleMessageToUI(msg.what, (Bundle) msg.obj);
		}
	};
	
	/**
	 * 处理UI消息
	 * @param what
	 * @param messageData
	 */
	public void handleMessageToUI(int what, Bundle messageData)
	{
		// Keys never written, lP5 to lP8, come back as null strings from the Bundle.
		notifyUI(
				messageData.getInt("eID"),
				messageData.getInt("lP1"),
				messageData.getInt("lP2"),
				messageData.getLong("lP3"),
				messageData.getString("lP4"),
				messageData.getString("lP5"),
				messageData.getString("lP6"),
				messageData.getString("lP7"),
				messageData.getString("lP8"));	
	}
	
	/**
	 * 回调UI
	 * 
	 * @param iEventID
	 * @param iP1
	 * @param iP2
	 * @param iP3
	 */
	private void notifyUI(int iEventID, int iP1, int iP2, long iP3, String lP4, String lP5,
						  String lP6, String lP7, Object lP8)
	{
		// Copies the nine values one to one into a fresh VendEventInfo for each delivery.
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
	private void sendNotifyToUI(VendEventInfo vDEventInfo)
	{
		// 发送消息通知
		synchronized (m_Callbacks) 
		{
			// Iteration runs over a copy-on-write snapshot while holding the list's lock, so each
			// event reaches the listeners present when the loop starts; a listener that throws
			// stops delivery to the ones after it.
			for (VendEventListener mVendEventListener : m_Callbacks) 
			{
				mVendEventListener.VendEvent(vDEventInfo);
			}
		}
	}
}
