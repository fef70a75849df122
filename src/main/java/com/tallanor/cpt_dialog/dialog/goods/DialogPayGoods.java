/*
 * Shows a bottom-anchored payment dialog for one goods item, where the buyer switches between
 * QR-code, cash and IC-card panels. Construction and every show run init, which inflates the
 * layout, fills in the goods fields and picks the starting panel from shared settings. show also
 * starts a 14-second countdown and requests the balance. Vend events reaching the listener update
 * the QR image, the balances and the back-button countdown, and store the cash ship parameters
 * that the shopping button later sends. dismiss stops the countdown, unregisters the listener and
 * clears the animations, which show rebuilds through init.
 */
package com.tallanor.cpt_dialog.dialog.goods;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.tallanor.cpt_dialog.BaseView.BaseButtonView;
import com.tallanor.cpt_dialog.BaseView.BaseTextView;
import com.tallanor.cpt_dialog.R;
import com.tallanor.cpt_dialog.facePayView.BaseDialog;
import com.tallanor.cpt_dialog.utils.SendMsgUtils;
import com.tallanor.cpt_dialog.utils.TcnAppToVendID;
import com.tallanor.cpt_dialog.utils.TcnShareData;
import com.tallanor.cpt_dialog.utils.Utils;
import com.tallanor.cpt_dialog.utils.ZxingUtils;
import com.tallanor.cpt_dialog.view.TcnImageView;
import com.tallanor.cpt_dialog.view.TcnUtilityUI;
import com.tallanor.romate.Coil_info;
import com.tallanor.romate.TcnDataListener;
import com.tallanor.romate.TcnVendIF;
import com.tallanor.romate.UIGoodsInfo;
import com.tallanor.romate.VendEventInfo;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

public class DialogPayGoods extends BaseDialog implements View.OnClickListener {

	private static final String TAG = "DialogPay";
	/**
	 * show adds 4 to this, so the countdown runs 14 seconds, and onTick starts warning once fewer
	 * than 6 remain.
	 */
	private static final int MAX_SELECT_TIME = 10;

	/**
	 * m_Context : 上下文对象
	 */
	private Context m_Context = null;

	/**
	 * pay_qrcode_load_layout_wx : 微信支付二维码加载布局
	 */
	private RelativeLayout pay_qrcode_load_layout_wx = null;

	/**
	 * pay_loading_wx : 微信支付加载视图
	 */
	private ImageView pay_loading_wx = null;

	/**
	 * pay_qrcode_wx : 微信支付TcnImageView视图
	 */
	private TcnImageView pay_qrcode_wx = null;

	/**
	 * m_AnimLoad : 微信支付二维码加载动画
	 */
	private RotateAnimation m_AnimLoad = null;

	/**
	 * m_AnimGoods : 商品图加载动画
	 */
	private Animation m_AnimGoods = null;

	/**
	 * goods_image : 商品图
	 */
	private ImageView goods_image = null;

	/**
	 * goods_name : 商品名称
	 */
	private BaseTextView goods_name = null;

	/**
	 * goods_slot_no : 商品货道号
	 */
	private BaseTextView goods_slot_no = null;

	/**
	 * goods_price : 商品价格
	 */
	private BaseTextView goods_price = null;

	/**
	 * mGoodsInfo : 商品信息
	 */
	private UIGoodsInfo mGoodsInfo = null;

	/**
	 * key_board_back : 返回
	 */
	private BaseTextView key_board_back = null;

	/**
	 * key_board_back_icon：返回图标
	 */
	private ImageView key_board_back_icon;

	private LinearLayout pay_type_qrcode;
	private LinearLayout pay_type_cash;
	private LinearLayout pay_type_iccard;
	private LinearLayout qrcode_layout;
	private LinearLayout cash_layout;
	private LinearLayout iccard_layout;
	private ImageView qrcode_image;
	private ImageView cash_image;
	private ImageView iccard_image;
	private ImageView cash_iamge_hint;
	private BaseTextView cash_textview;
	private BaseTextView qrcode_text;
	private BaseTextView cash_text;
	private BaseTextView iccard_text;
	private BaseTextView iccard_balance_text;
	private LinearLayout cash_balance_btn_layout;
	private BaseTextView cash_balance_text;
	private BaseTextView cash_goods_total_price;
	private BaseButtonView cash_balance_cancle;
	private BaseButtonView cash_balance_shopping;

	private LottieAnimationView animationView;
	private RelativeLayout view_load;
	private BaseTextView tv_payloading;

	/**
	 * slotNo, amount, shipMethod and tradeNo are filled by event 316 and read only when the
	 * shopping button sends cashShip; after sending they are reset to 0 and empty strings.
	 */
	private int slotNo = 0;
	private String amount;
	private String shipMethod;
	private String tradeNo = "";

	public DialogPayGoods(Context context) {
		super(context, R.style.ui_base_Dialog_bocop);
	}

	/**
	 * mGoodsInfo must be non-null, because init reads its price, image URL, name and id without a
	 * check.
	 */
	public DialogPayGoods(Context context, UIGoodsInfo mGoodsInfo) {
		super(context, R.style.ui_base_Dialog_bocop);
		this.mGoodsInfo = mGoodsInfo;
		// The listener is registered here and again on every show; dismiss removes it.
		TcnVendIF.getInstance().registerListener(tcnDataListener);
		init(context);
	}

	/**
	 * Runs from the constructor and again from show, so each show inflates a fresh layout,
	 * re-finds every view and resets the QR image, loading overlay and selected panel. Views are
	 * looked up only after setContentView, or findViewById would return null.
	 */
	private void init(Context context) {
		m_Context = context;
		setContentView(View.inflate(m_Context, R.layout.app_dialog_pay, null));
		Window window = getWindow();
		window.setWindowAnimations(R.style.ui_base_alpha_in_window);
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		// A fixed height in pixels at full width; dimAmount 0 leaves the screen behind the dialog
		// undarkened.
		lp.height = 1380;
		lp.dimAmount = 0.0f;
		window.setAttributes(lp);

		key_board_back = findViewById(R.id.key_board_back);

		/* 商品图 */
		goods_image = findViewById(R.id.pay_goods_image);

		/* 微信支付加载 */
		pay_loading_wx = findViewById(R.id.pay_loading_wx);

		/* 商品名称 */
		goods_name = findViewById(R.id.pay_goods_name);

		/* 商品货道号 */
		goods_slot_no = findViewById(R.id.goods_slot_no);

		/* 商品价格 */
		goods_price = findViewById(R.id.pay_goods_price);

		pay_qrcode_load_layout_wx = findViewById(R.id.pay_qrcode_load_layout_wx);
		pay_qrcode_wx = findViewById(R.id.pay_qrcode_wx);

		key_board_back_icon = findViewById(R.id.key_board_back_icon);

		pay_type_qrcode = findViewById(R.id.pay_type_qrcode);
		pay_type_cash = findViewById(R.id.pay_type_cash);
		pay_type_iccard = findViewById(R.id.pay_type_iccard);

		qrcode_layout = findViewById(R.id.qrcode_layout);
		cash_layout = findViewById(R.id.cash_layout);
		iccard_layout = findViewById(R.id.iccard_layout);

		qrcode_image = findViewById(R.id.qrcode_image);
		cash_image = findViewById(R.id.cash_image);
		iccard_image = findViewById(R.id.iccard_image);
		qrcode_text = findViewById(R.id.qrcode_text);
		cash_text = findViewById(R.id.cash_text);
		iccard_text = findViewById(R.id.iccard_text);
		iccard_balance_text = findViewById(R.id.iccard_balance_text);

		cash_iamge_hint = findViewById(R.id.cash_iamge_hint);
		cash_textview = findViewById(R.id.cash_textview);

		cash_balance_btn_layout = findViewById(R.id.cash_balance_btn_layout);
		cash_balance_text = findViewById(R.id.cash_balance_text);
		cash_goods_total_price = findViewById(R.id.cash_goods_total_price);
		cash_balance_cancle = findViewById(R.id.cash_balance_cancle);
		cash_balance_shopping = findViewById(R.id.cash_balance_shopping);
		animationView = findViewById(R.id.animationView);
		view_load = findViewById(R.id.view_load);
		tv_payloading = findViewById(R.id.tv_payloading);

		// Clears the QR so no earlier code stays visible until event 108 supplies a new one.
		pay_qrcode_wx.setImageBitmap(null);
		if (cash_goods_total_price != null) {
			// 总价
			cash_goods_total_price.setSkinText(R.string.lump_sum, mGoodsInfo.getGoods_price());
		}
		// Each goods field is written only if its view exists, so layouts that leave a field out
		// still bind. Back, QR loading and pay-type views are used without such checks and must be
		// present.
		if (goods_image != null) {
			Utils.displayImage(mGoodsInfo.getGoods_url(), goods_image, R.mipmap.empty);
		}
		if (goods_name != null) {
			goods_name.setText(mGoodsInfo.getGoods_name());
		}
		if (goods_price != null) {
			goods_price.setText(mGoodsInfo.getGoods_price());
		}
		if (goods_slot_no != null) {
			goods_slot_no.setSkinText(R.string.dialog_base_goods_no, mGoodsInfo.getGoods_id());
		}
		initAnim(context);

		key_board_back.setOnClickListener(this);
		key_board_back_icon.setOnClickListener(this);
		// 加载动画
		pay_loading_wx.startAnimation(m_AnimLoad);

		pay_type_qrcode.setOnClickListener(this);
		pay_type_cash.setOnClickListener(this);
		pay_type_iccard.setOnClickListener(this);
		qrcode_image.setOnClickListener(this);
		cash_image.setOnClickListener(this);
		iccard_image.setOnClickListener(this);
		qrcode_text.setOnClickListener(this);
		cash_text.setOnClickListener(this);
		iccard_text.setOnClickListener(this);

		cash_balance_cancle.setOnClickListener(this);
		cash_balance_shopping.setOnClickListener(this);

		// The loading overlay stays visible until event 19 hides it.
		showLoadingView();

		// The string form of setAnimation loads the named file from the app's assets.
		animationView.setAnimation("ali_pay.json");
		tv_payloading.setTextColor(m_Context.getResources().getColor(R.color.dialog_base_keyboard_button_bg));

		// Starting panel priority: cash if enabled, else IC card if enabled, else QR code (types
		// 2, 3, 1 in showPayType).
		if (TcnShareData.getInstance().isCashPayOpen()) {
			showPayType(2);
		} else {
			if (TcnShareData.getInstance().isICCardPayOpen()) {
				showPayType(3);
			} else {
				showPayType(1);
			}
		}

	}

	private void showLoadingView() {
		view_load.setVisibility(View.VISIBLE);
	}

	/**
	 * initAnim : 初始化动画
	 */
	private void initAnim(Context context) {
		// One full turn about the view's centre every 1500 ms, repeated forever; the linear
		// interpolator keeps the spin speed even.
		m_AnimLoad = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		m_AnimLoad.setDuration(1500);
		m_AnimLoad.setRepeatCount(Animation.INFINITE);
		m_AnimLoad.setRepeatMode(Animation.RESTART);
		m_AnimLoad.setStartTime(Animation.START_ON_FIRST_FRAME);
		LinearInterpolator lin = new LinearInterpolator();
		m_AnimLoad.setInterpolator(lin);

		m_AnimGoods = AnimationUtils.loadAnimation(context, R.anim.ui_base_in_translate_top);
	}

	/**
	 * stopAnimLoad : 停止动画
	 */
	private void stopAnimLoad() {
		if (m_AnimLoad != null) {
			m_AnimLoad.cancel();
		}
		if (pay_loading_wx != null) {
			pay_loading_wx.clearAnimation();
		}
	}

	/**
	 * Switches the cash panel between two states by the sign of the balance. It returns early if
	 * the text view is missing or the string is empty. A non-numeric string makes the BigDecimal
	 * constructor throw NumberFormatException. For example, "2.50" is positive, so it shows "2.50"
	 * (scale kept by toString), the total and the cancel/shop buttons, and hides the insert hint.
	 * "0" or "-1" shows the hint and hides the balance row.
	 */
	private void setBalance(String balance) {
		if (cash_balance_text == null) {
			return;
		}

		if (TextUtils.isEmpty(balance)) {
			return;
		}

		BigDecimal balanceBigDecimal = new BigDecimal(balance);
		if (balance != null && balance.length() > 0
				&& balanceBigDecimal.compareTo(new BigDecimal(BigInteger.ZERO)) > 0) {
			cash_balance_text.setVisibility(View.VISIBLE);
			cash_balance_text.setSkinText(R.string.ui_base_balance, balanceBigDecimal.toString());
			cash_goods_total_price.setVisibility(View.VISIBLE);
			cash_balance_btn_layout.setVisibility(View.VISIBLE);
			cash_iamge_hint.setVisibility(View.GONE);
			cash_textview.setVisibility(View.GONE);
		} else {
			cash_iamge_hint.setVisibility(View.VISIBLE);
			cash_textview.setVisibility(View.VISIBLE);
			cash_balance_text.setVisibility(View.GONE);
			cash_goods_total_price.setVisibility(View.GONE);
			cash_balance_btn_layout.setVisibility(View.GONE);
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		setDownTime(0);
		// Removes the listener registered in the constructor and show, so later vend events no
		// longer reach this dialog.
		TcnVendIF.getInstance().unregisterListener(tcnDataListener);
		SendMsgUtils.cancelDialog(1);
		m_AnimLoad = null;
		m_AnimGoods = null;
	}

	@Override
	public void show() {
		super.show();
		TcnVendIF.getInstance().registerListener(tcnDataListener);
		setDownTime(MAX_SELECT_TIME + 4);
		SendMsgUtils.getBalance();
		SendMsgUtils.showDialog();
		init(m_Context);
	}

	/**
	 * Cancels any existing timer first, so at most one countdown is live. An argument of 0 only
	 * stops it. Otherwise num is seconds: 14 gives a 14000 ms timer ticking each 1000 ms.
	 */
	void setDownTime(int num) {
		if (countTime != null) {
			countTime.cancel();
		}
		countTime = null;
		// 如果等于0就不启动倒计时
		if (num == 0) {
			return;
		}
		countTime = new MyCountTime(num * 1000, 1000);
		countTime.start();
	}

	MyCountTime countTime;

	class MyCountTime extends CountDownTimer {
		// millisInFuture 总时间 countDownInterval 计时时间间隔
		public MyCountTime(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 5400 ms left gives 5. From then on, each tick
			// rewrites the loading text with the seconds left and calls cancelDialog(1) again.
			int second = (int) (millisUntilFinished / 1000);
			if (second < 6) {
				tv_payloading.setText("订单生成超时," + second + "s后退出");
				SendMsgUtils.cancelDialog(1);
			}
		}

		@Override
		public void onFinish() {
			// Closing here also runs setDownTime(0), which cancels this already-finished timer and
			// drops the reference.
			dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.key_board_back || v.getId() == R.id.key_board_back_icon) {
			dismiss();
		} else if (v.getId() == R.id.pay_type_qrcode || v.getId() == R.id.qrcode_image
				|| v.getId() == R.id.qrcode_text) {
			showPayType(1);
		} else if (v.getId() == R.id.pay_type_cash || v.getId() == R.id.cash_image || v.getId() == R.id.cash_text) {
			showPayType(2);
		} else if (v.getId() == R.id.pay_type_iccard || v.getId() == R.id.iccard_image
				|| v.getId() == R.id.iccard_text) {
			showPayType(3);
		} else if (v.getId() == R.id.cash_balance_cancle) {
			SendMsgUtils.cashRefund();
			dismiss();
		} else if (v.getId() == R.id.cash_balance_shopping) {
			SendMsgUtils.cashShip(slotNo, shipMethod, amount, tradeNo);
			// Reset after sending, so a later show does not carry this order's slot, method,
			// amount or trade number until event 316 sets them again.
			slotNo = 0;
			shipMethod = "";
			amount = "";
			tradeNo = "";
			dismiss();
		}
	}

	/**
	 * Type 1 is QR, 2 is cash and 3 is IC card. The chosen type gets the highlighted icon and
	 * colour, the other two get the un_ icons and the slot colour, and only the chosen layout is
	 * visible. Any other value changes nothing.
	 */
	private void showPayType(int type) {
		if (type == 1) {
			if (qrcode_image != null) {
				qrcode_image.setBackground(m_Context.getResources().getDrawable(R.drawable.qrcode_icon));
			}
			if (qrcode_text != null) {
				qrcode_text.setTextColor(m_Context.getResources().getColor(R.color.dialog_base_keyboard_button_bg));
			}
			if (cash_image != null) {
				cash_image.setBackground(m_Context.getResources().getDrawable(R.drawable.un_cash_icon));
			}
			if (cash_text != null) {
				cash_text.setTextColor(m_Context.getResources().getColor(R.color.dialog_base_pay_slot_color));
			}
			if (iccard_image != null) {
				iccard_image.setBackground(m_Context.getResources().getDrawable(R.drawable.un_iccard_icon));
			}
			if (iccard_text != null) {
				iccard_text.setTextColor(m_Context.getResources().getColor(R.color.dialog_base_pay_slot_color));
			}
			if (qrcode_layout != null) {
				qrcode_layout.setVisibility(View.VISIBLE);
			}
			if (cash_layout != null) {
				cash_layout.setVisibility(View.GONE);
			}
			if (iccard_layout != null) {
				iccard_layout.setVisibility(View.GONE);
			}
		} else if (type == 2) {
			if (qrcode_image != null) {
				qrcode_image.setBackground(m_Context.getResources().getDrawable(R.drawable.un_qrcode_icon));
			}
			if (qrcode_text != null) {
				qrcode_text.setTextColor(m_Context.getResources().getColor(R.color.dialog_base_pay_slot_color));
			}
			if (cash_image != null) {
				cash_image.setBackground(m_Context.getResources().getDrawable(R.drawable.cash_icon));
			}
			if (cash_text != null) {
				cash_text.setTextColor(m_Context.getResources().getColor(R.color.dialog_base_keyboard_button_bg));
			}
			if (iccard_image != null) {
				iccard_image.setBackground(m_Context.getResources().getDrawable(R.drawable.un_iccard_icon));
			}
			if (iccard_text != null) {
				iccard_text.setTextColor(m_Context.getResources().getColor(R.color.dialog_base_pay_slot_color));
			}
			if (qrcode_layout != null) {
				qrcode_layout.setVisibility(View.GONE);
			}
			if (cash_layout != null) {
				cash_layout.setVisibility(View.VISIBLE);
			}
			if (iccard_layout != null) {
				iccard_layout.setVisibility(View.GONE);
			}
		} else if (type == 3) {
			if (qrcode_image != null) {
				qrcode_image.setBackground(m_Context.getResources().getDrawable(R.drawable.un_qrcode_icon));
			}
			if (qrcode_text != null) {
				qrcode_text.setTextColor(m_Context.getResources().getColor(R.color.dialog_base_pay_slot_color));
			}
			if (cash_image != null) {
				cash_image.setBackground(m_Context.getResources().getDrawable(R.drawable.un_cash_icon));
			}
			if (cash_text != null) {
				cash_text.setTextColor(m_Context.getResources().getColor(R.color.dialog_base_pay_slot_color));
			}
			if (iccard_image != null) {
				iccard_image.setBackground(m_Context.getResources().getDrawable(R.drawable.iccard_icon));
			}
			if (iccard_text != null) {
				iccard_text.setTextColor(m_Context.getResources().getColor(R.color.dialog_base_keyboard_button_bg));
			}
			if (qrcode_layout != null) {
				qrcode_layout.setVisibility(View.GONE);
			}
			if (cash_layout != null) {
				cash_layout.setVisibility(View.GONE);
			}
			if (iccard_layout != null) {
				iccard_layout.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Only VendEventInfo acts; the list, machine-id and plain-string callbacks are left empty.
	 */
	TcnDataListener tcnDataListener = new TcnDataListener() {
		@Override
		public void VendEventCoilInfo(List<Coil_info> list) {
		}

		@Override
		public void VendEventGoodsInfo(List<UIGoodsInfo> list) {
		}

		@Override
		public void VendEventMachineId(String s) {
		}

		@Override
		public void VendEvent(String s) {
		}

		@Override
		public void VendEventInfo(VendEventInfo info) {
			switch (info.m_iEventID) {
			// m_lParam1 of 0 puts the balance text from m_lParam4 into the IC-card label; 1 closes
			// the dialog; other values are ignored.
			case 463: {
				// IC卡余额
				if (info.m_lParam1 == 0) {
					if (iccard_balance_text != null) {
						iccard_balance_text.setSkinText(R.string.ui_base_balance, info.m_lParam4);
					}
				} else if (info.m_lParam1 == 1) {
					dismiss();
				}
			}
				break;
			case 34: {
				// 返回倒计时
				if (info.m_lParam1 <= 0) {
					dismiss();
				} else {
					if (key_board_back != null) {
						key_board_back.setSkinText(R.string.dialog_base_backs, "(" + info.m_lParam1 + "s)");
					}
				}
			}
				break;
			case TcnAppToVendID.CONTROL_TO_VENDING_FACE_ERROR: {
				// Shows m_lParam4 as a long toast before closing, so the message outlives the
				// dialog.
				TcnUtilityUI.getToastAndShow(m_Context, info.m_lParam4, Toast.LENGTH_LONG);
				dismiss();
			}
				break;
			case 108: {
				// 支付二维码
				stopAnimLoad();
				pay_loading_wx.setVisibility(View.GONE);
				Bitmap bitmap;
				if (info.m_lParam1 == 1) {
					bitmap = ZxingUtils.createQRCode(info.m_lParam4);
					pay_qrcode_wx.setImageBitmap(bitmap);
				} else {
					bitmap = BitmapFactory.decodeResource(m_Context.getResources(), R.mipmap.juy);
					pay_qrcode_wx.setImageBitmap(bitmap);
				}
			}
				break;
			case 312: {
				// Only re-requests the balance; the answer comes back as the
				// VENDING_APP_GET_BALANCE event.
				SendMsgUtils.getBalance();
			}
				break;

			case 316: {
				// Switches to the cash panel and refreshes the balance, then stores slot, ship
				// method, amount and trade number from parameters 1, 6, 5 and 7 for the shopping
				// button.
				showPayType(2);
				SendMsgUtils.getBalance();
				slotNo = info.m_lParam1;
				shipMethod = info.m_lParam6;
				amount = info.m_lParam5;
				tradeNo = info.m_lParam7;
			}
				break;

			case 19: {
				// 隐藏加载视图并停止倒计时
				view_load.setVisibility(View.GONE);
				countTime.cancel();
			}
				break;

			case TcnAppToVendID.VENDING_APP_GET_BALANCE: {
				// Passes the balance string to setBalance, which decides between showing the
				// balance row and the insert-cash hint.
				setBalance(info.m_lParam4);
			}
				break;

			default:
				break;
			}

		}
	};

}
