/*
 * Shows a bottom-anchored prompt with the clear-balance hint and countdown seconds taken from the
 * bean. Both the refund button and the countdown's expiry send a clear-balance message with the
 * given balance string, request the balance and close the dialog. The shopping button only closes
 * it. show() starts the countdown and dismiss() cancels it, so the timer runs only while the
 * dialog is up.
 */
package com.tallanor.cpt_dialog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tallanor.cpt_dialog.BaseView.BaseButtonView;
import com.tallanor.cpt_dialog.BaseView.BaseTextView;
import com.tallanor.cpt_dialog.R;
import com.tallanor.cpt_dialog.bean.CashCarBean;
import com.tallanor.cpt_dialog.utils.SendMsgUtils;

public class CashCarBClearBalanceDialog extends Dialog {

	private BaseTextView shipSum;
	private BaseButtonView btn_refund, btn_shopping;
	private BaseTextView distimes;

	MyCountTime countTime;
	/**
	 * Countdown length in seconds, read from the bean once in the constructor and reused by every
	 * show().
	 */
	private int times = 0;
	private String hint = "";
	private String mBalance = "";

	public CashCarBClearBalanceDialog(final Context context, final CashCarBean bean, final String clearBalance) {
		super(context, R.style.ui_base_Dialog_bocop);

		View view = View.inflate(context, R.layout.app_dialog_cashcar_clear_balance, null);
		setContentView(view);

		shipSum = view.findViewById(R.id.shipSum);
		btn_refund = view.findViewById(R.id.btn_refund);
		btn_shopping = view.findViewById(R.id.btn_shopping);
		distimes = view.findViewById(R.id.distimes);

		shipSum.setText(bean.getClearHint());
		times = bean.getCountdown();
		mBalance = clearBalance;
		btn_refund.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Same steps as the countdown's onFinish: clear first, then ask for the new
				// balance, then close.
				SendMsgUtils.clearBalance(clearBalance);
				SendMsgUtils.getBalance();
				dismiss();
			}
		});
		btn_shopping.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dismiss();
			}
		});

		Window window = this.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.ui_base_alpha_in_window);
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams wl = window.getAttributes();

		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		// Fixed height in pixels, not dp, so the visible size depends on the screen density.
		wl.height = 1380;
		wl.dimAmount = 0.0f;
		window.setAttributes(wl);
	}

	@Override
	public void show() {

		super.show();
		// Starting the timer here rather than in the constructor restarts the full countdown on
		// each show.
		setDownTime(times);
	}

	void setDownTime(int msTime) {
		// Cancelling any previous timer first keeps a second show() from leaving two timers
		// ticking on the same label.
		if (countTime != null) {
			countTime.cancel();
		}
		countTime = null;
		// A countdown of 0 starts no timer, so the dialog stays until a button is pressed.
		if (msTime == 0) {
			return;
		}
		// Seconds become milliseconds with one tick per second, e.g. 30 gives 30000 ms and up to
		// 30 label updates.
		countTime = new MyCountTime(msTime * 1000, 1000);
		countTime.start();
	}

	@Override
	public void dismiss() {
		super.dismiss();

		if (countTime != null) {
			countTime.cancel();
		}
	}

	class MyCountTime extends CountDownTimer {
		public MyCountTime(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division rounds down, so 29500 ms left shows "29S".
			distimes.setText(millisUntilFinished / 1000 + "S");
		}

		@Override
		public void onFinish() {
			// Any exception from sending or dismissing is swallowed, so the timer callback never
			// throws.
			try {
				SendMsgUtils.clearBalance(mBalance);
				SendMsgUtils.getBalance();
				dismiss();
			} catch (Exception ex) {
			}

		}
	}
}
