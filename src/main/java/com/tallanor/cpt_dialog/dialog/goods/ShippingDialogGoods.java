/*
 * Shows a bottom panel while goods are being dispensed, with the item image and, when a count is
 * given, a line stating the number of products and an estimated time. show() starts a one-second
 * CountDownTimer whose finish calls dismiss(), and dismiss() cancels the timer. The panel
 * therefore closes itself about a second after it appears, and no timer outlives it.
 */
package com.tallanor.cpt_dialog.dialog.goods;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.tallanor.cpt_dialog.R;
import com.tallanor.cpt_dialog.utils.TcnVendIF;
import com.tallanor.romate.UIGoodsInfo;

public class ShippingDialogGoods extends Dialog {

	MyCountTime myCountTime;
	private TextView shipSum;
	private LottieAnimationView lottieAnimationView;
	private ImageView shiping_goods_image;

	public ShippingDialogGoods(final Context context, int shippingNumber, UIGoodsInfo goodsInfo) {
		super(context, R.style.ui_base_Dialog_bocop);
		View view = View.inflate(context, R.layout.app_dialog_ship_tips2, null);
		setContentView(view);

		shipSum = view.findViewById(R.id.shipSum);
		// Estimate of 15 seconds per product, e.g. 3 products give 45, shown as "45s)" at the end
		// of the summary.
		int time = shippingNumber * 15;
		// A count of zero leaves the summary line blank instead of showing a zero estimate.
		if (shippingNumber == 0 ) {
			shipSum.setText("");
		} else {
			shipSum.setText(context.getString(R.string.app_total_of) + shippingNumber + context.getString(R.string.app_dialog_products) + time + "s)");
		}
		lottieAnimationView = findViewById(R.id.lottieAnimationView);
		shiping_goods_image = findViewById(R.id.shiping_goods_image);
		TcnVendIF.getInstance().displayImage(goodsInfo.getGoods_url(), shiping_goods_image, R.mipmap.empty);

		Window window = getWindow();
		window.setWindowAnimations(R.style.ui_base_alpha_in_window);
		window.setGravity(Gravity.BOTTOM);

		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = 1380;
		layoutParams.dimAmount = 0.0F;// 去背景遮盖
		window.setAttributes(layoutParams);

	}

	public void show() {
		super.show();
		setDownTime(1);
	}

	public void dismiss() {
		super.dismiss();
		// Cancelling here also covers dismissal from outside, so a pending onFinish cannot fire on
		// a closed dialog.
		setDownTime(0);
	}


	void setDownTime(int time) {
		if (myCountTime != null) {
			myCountTime.cancel();
		}
		myCountTime = null;
		// Zero only clears the timer; dismiss() relies on this to stop the countdown without
		// starting another.
		if (time == 0) {
			return;
		}
		myCountTime = new MyCountTime(1000 * time, 1000);
		myCountTime.start();
	}


	/**
	 * 内部类 倒计时
	 *
	 */
	class MyCountTime extends CountDownTimer {

		public MyCountTime(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			// Goes through the overridden dismiss, which also cancels and clears myCountTime.
			dismiss();
		}
	}
}
