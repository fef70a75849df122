/*
 * Wraps a face-payment HTTP client behind a lazily created singleton, so callers reach face start,
 * refund queries and error callbacks through one shared instance. initFaceData must run first: it
 * stores the context and may create the FaceHttpRequest, and until one exists each delegating
 * method does nothing or returns null. Each delegating method also returns early below Android
 * KitKat.
 */
package com.tallanor.cpt_dialog.facePayUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.tallanor.cpt_dialog.facePayUtils.faceBean.FacePayInfo;
import com.tallanor.cpt_dialog.facePayUtils.faceBean.GoodsCarBean;
import com.tallanor.cpt_dialog.facePayUtils.utils.FaceHttpRequest;
import com.tallanor.cpt_dialog.facePayUtils.utils.OnErrorInterFace;
import com.tallanor.cpt_dialog.utils.TcnShareData;
import com.tallanor.romate.Coil_info;

import java.util.List;

public class FacePayControl {

	public static FacePayControl aliFacePayControl;
	private FaceHttpRequest faceHttpRequest;
	Context mContext;

	/**
	 * synchronized keeps two simultaneous first callers from building two instances.
	 */
	public static synchronized FacePayControl getInstall() {
		if (aliFacePayControl == null) {
			aliFacePayControl = new FacePayControl();
		}
		return aliFacePayControl;
	}

	private void initFaceHttpRequest() {
		// The client is created only when WX face pay is off and the offline flag is on; otherwise
		// it stays null and the delegating calls are no-ops.
		if (!TcnShareData.getInstance().isWXfacePay()) {
			if (TcnShareData.getInstance().isWxFacePayOffLine()) {
				faceHttpRequest = new  FaceHttpRequest();
			}
		}
	}
	public void initFaceData(Context context) {
		this.mContext = context;
		initFaceHttpRequest();
		// With WX face pay on, only the first-run preference bookkeeping runs and no HTTP client
		// is created.
		if (TcnShareData.getInstance().isWXfacePay()) {
			initWx(context);
		}
	}

	public void startFace(Coil_info goodsBean) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return;
		}
		if (faceHttpRequest != null) {
			faceHttpRequest.startFace(goodsBean);
		}
	}
	public void startFace(final List<GoodsCarBean> goodsBeans) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return;
		}
		if (faceHttpRequest != null) {
			faceHttpRequest.startFace(goodsBeans);
		}
	}
	public void httpGetBase(Context context, int faceCode) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return;
		}
		if (faceHttpRequest != null) {
			faceHttpRequest.initData(context, faceCode);
		}
	}

	public synchronized FacePayInfo httpReund(boolean supplyGoods,
								int payWay,String tradeNo, String alipayNum) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return null;
		}
		FacePayInfo facePayInfo = null;
		if (faceHttpRequest == null) {
			return null;
		}
		// Stays 0 when no context was stored; otherwise it becomes the active network type, or -1
		// when offline.
		int linkStatus = 0;
		if (mContext != null) {
			linkStatus = getNetWorkType(mContext);
		}
		facePayInfo = faceHttpRequest.httpReuslt(supplyGoods, payWay, tradeNo, "", linkStatus);
		return facePayInfo;
	}

	public void setOnErrorInterFace(OnErrorInterFace onErrorInterFace) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return;
		}
		if (faceHttpRequest != null) {
			faceHttpRequest.setOnErrorInterFace(onErrorInterFace);
		}
	}

	public FacePayInfo getPayBean() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return null;
		}
		if (faceHttpRequest == null) {
			return null;
		}
		return faceHttpRequest.getPayBean();
	}

	private void initWx(final Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("info_config", Context.MODE_PRIVATE);
		// 使用getBoolean()方法获取boolean值，如果找不到singleUse1这个值，就返回true
		boolean isFirstRun1 = sharedPreferences.getBoolean("singleUse1", true);
		// Runs once per install: the flag defaults to true when absent, and committing false makes
		// later calls skip this block.
		if (isFirstRun1) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			// 标记下已经非第一次使用了
			TcnShareData.getInstance().setWXfacePay(true);
			editor.putBoolean("singleUse1", false);
			editor.commit();
		}
	}

	/**
	 * 获取网络类型
	 */
	public static int getNetWorkType(Context mContext) {
		// Returns a ConnectivityManager type constant such as TYPE_WIFI when a network is
		// available and connected; a null NetworkInfo (no active network) or a disconnected one
		// gives -1.
		int netType = -1;
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isAvailable()
				&& networkInfo.isConnected()) {
			netType = networkInfo.getType();
		} else {
			netType = -1;
		}
		return netType;
	}
}
