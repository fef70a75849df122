/*
 * Shows a bottom payment dialog for one slot's goods, with its image, name, price and slot number,
 * and one of three payment panels: QR code, cash or card. Payment progress comes from the vending
 * service through tcnDataListener while the dialog is shown. QR events draw a code, countdown
 * events update the back button and close the dialog at zero, and credit-related events re-request
 * the balance, which comes back as an event stored by setBalance. show re-runs init, so every
 * opening rebuilds the views from the Coil_info and restarts the loading spinner, while dismiss
 * unregisters the listener and notifies the service.
 */
package com.tallanor.cpt_dialog.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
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

import com.bumptech.glide.Glide;
import com.tallanor.cpt_dialog.BaseView.BaseButtonView;
import com.tallanor.cpt_dialog.BaseView.BaseTextView;
import com.tallanor.cpt_dialog.R;
import com.tallanor.cpt_dialog.facePayView.BaseDialog;
import com.tallanor.cpt_dialog.utils.SendMsgUtils;
import com.tallanor.cpt_dialog.utils.TcnAppToVendID;
import com.tallanor.cpt_dialog.utils.TcnShareData;
import com.tallanor.cpt_dialog.utils.ZxingUtils;
import com.tallanor.cpt_dialog.view.TcnImageView;
import com.tallanor.cpt_dialog.view.TcnUtilityUI;
import com.tallanor.romate.Coil_info;
import com.tallanor.romate.TcnDataListener;
import com.tallanor.romate.TcnVendIF;
import com.tallanor.romate.UIGoodsInfo;
import com.tallanor.romate.VendEventInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DialogWmPay extends BaseDialog implements View.OnClickListener {
	private final static String TAG = "DialogWmPay";
	private BaseButtonView key_board_back;

	private ImageView goods_image;
	private ImageView pay_loading_wx;
	private ImageView cash_iamge_hint;
	private RotateAnimation m_AnimLoad;
	private Animation m_AnimGoods = null;
	private Context m_Context = null;
	private LinearLayout pay_qrcode_load_layout_wx = null;
	private BaseTextView pay_backgound_title, goods_name, goods_price, goods_slot_no,cash_textview;
	private TcnImageView pay_qrcode_wx;
	private LinearLayout qrcode_layout,cash_layout,iccard_layout,img_layout;
	private ImageView xqtp_img;
	private RelativeLayout qr_code_relayout;
	private Coil_info mCoil_info = null;
	/**
	 * amount, shipMethod, slotNo and tradeNo are written only when event 316 switches the dialog
	 * to cash payment.
	 */
	private String amount;
	private String shipMethod;
	private int slotNo = 0;
	private String tradeNo = "";
	/**
	 * Sum of the two balance strings from the latest balance event; it stays null until that event
	 * arrives with cash payment enabled.
	 */
	private BigDecimal balance = null;
	protected List<String> listCustom = new ArrayList<String>();


	public DialogWmPay(Context context) {
		super(context, R.style.ui_base_Dialog_bocop);
	}

	/**
	 * Only this constructor stores the goods info and builds the content, and init relies on
	 * mCoil_info being non-null.
	 */
	public DialogWmPay(Context context, Coil_info info) {
		super(context, R.style.ui_base_Dialog_bocop);
		this.mCoil_info = info;
		// The listener is registered here and again on every show; dismiss unregisters it.
		TcnVendIF.getInstance().registerListener(tcnDataListener);
		init(context);
	}
	private void init(Context context) {
		m_Context = context;
		// Each init call inflates a fresh view tree and re-finds every view, so references from an
		// earlier showing are replaced.
		setContentView(View.inflate(context, R.layout.app_dialog_wm_pay, null));

		Window window = getWindow();
		window.setWindowAnimations(R.style.ui_base_alpha_in_window);
		window.setGravity(Gravity.BOTTOM);

		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = 1380;
		lp.dimAmount = 0;
		window.setAttributes(lp);

		pay_backgound_title = findViewById(R.id.pay_backgound_title);
		qr_code_relayout = findViewById(R.id.qr_code_relayout);
		key_board_back = findViewById(R.id.pay_back);

		goods_image = findViewById(R.id.pay_goods_image);
		pay_loading_wx = findViewById(R.id.pay_loading_wx);
		goods_name = findViewById(R.id.pay_goods_name);
		goods_slot_no = findViewById(R.id.goods_slot_no);
		goods_price = findViewById(R.id.pay_goods_price);
		pay_qrcode_load_layout_wx = findViewById(R.id.pay_qrcode_load_layout_wx);
		pay_qrcode_wx = findViewById(R.id.pay_qrcode_wx);
		qrcode_layout = findViewById(R.id.qrcode_layout);
		cash_layout = findViewById(R.id.cash_layout);
		iccard_layout = findViewById(R.id.iccard_layout);
		cash_iamge_hint = findViewById(R.id.cash_iamge_hint);
		cash_textview = findViewById(R.id.cash_textview);
		xqtp_img = findViewById(R.id.xqtp_img);
		img_layout = findViewById(R.id.img_layout);
		//清除bitmap
		pay_qrcode_wx.setImageBitmap(null);
		if (goods_image != null) {
			Glide.with(m_Context).load(mCoil_info.getImg_url()).placeholder(R.mipmap.empty).into(goods_image);
		}
		if (goods_name != null) {
			goods_name.setText(mCoil_info.getPar_name());
		}

		if (goods_price != null) {
			goods_price.setText(mCoil_info.getPar_price());
		}

		if (goods_slot_no != null) {
			goods_slot_no.setSkinText(R.string.dialog_base_solt_no, String.valueOf(mCoil_info.getCoil_id()));
		}

		initAnim(context);

		key_board_back.setOnClickListener(this);
		pay_loading_wx.startAnimation(m_AnimLoad);

		// Panel priority: cash when enabled, otherwise card when present, otherwise QR code.
		if(TcnShareData.getInstance().isCashPayOpen()){//打开了纸币支付使能
			showPayType(2);
		}else  {
			if(TcnShareData.getInstance().isCardExist()){//打开卡的使能
				showPayType(3);
			}else{
				showPayType(1);
			}
		}

		detailsImg();
	}

	private void initAnim(Context context) {
		// One full turn around the view's centre every 1.5 s, repeated forever at constant speed
		// through the linear interpolator, until stopAnimLoad cancels it.
		m_AnimLoad = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		m_AnimLoad.setDuration(1500);
		m_AnimLoad.setRepeatCount(RotateAnimation.INFINITE);
		m_AnimLoad.setRepeatMode(RotateAnimation.RESTART);
		m_AnimLoad.setStartTime(RotateAnimation.START_ON_FIRST_FRAME);
		LinearInterpolator lin = new LinearInterpolator();
		m_AnimLoad.setInterpolator(lin);

		m_AnimGoods = AnimationUtils.loadAnimation(context, R.anim.ui_base_in_translate_top);
	}

	private void stopAnimLoad() {
		if (m_AnimLoad != null) {
			m_AnimLoad.cancel();
		}
		if (pay_loading_wx != null) {
			pay_loading_wx.clearAnimation();
		}

	}

	/**
	 *  商品详情图片
	 */
	public void detailsImg(){
		if(mCoil_info==null) {
			return;
		}else{
			String goods_details_url = mCoil_info.getGoods_details_url();
			// A non-empty details URL shows the image area and loads into it; otherwise the image
			// is cleared and the area hidden so that no empty space is left.
			if(goods_details_url!=null && !"".equals(goods_details_url)){
				img_layout.setVisibility(View.VISIBLE);
				Glide.with(m_Context).load(goods_details_url).into(xqtp_img);
			}else{
				xqtp_img.setImageResource(0);
				img_layout.setVisibility(View.GONE);
			}
		}
	}

	private void setQrCode(VendEventInfo gEvent){
		// Any QR result ends the loading state first, so the spinner stops even when decoding
		// fails.
		stopAnimLoad();
		pay_loading_wx.setVisibility(View.GONE);;

		// m_lParam8 carries the code image as a Base64 string; Base64.decode throws
		// IllegalArgumentException on malformed input, which leads to the fallback image.
		String base64 = (String) gEvent.m_lParam8;
		try {
			byte[] bitmapArray;
			bitmapArray = Base64.decode(base64, Base64.DEFAULT);
			Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
			pay_qrcode_wx.setImageBitmap(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
			Bitmap bitmap = BitmapFactory.decodeResource(m_Context.getResources(), R.mipmap.juy);
			pay_qrcode_wx.setImageBitmap(bitmap);
		}
	}

	//记录纸币余额
	public void setBalance(String s, String s1) {
		//非纸币模式直接退出
		if (!TcnShareData.getInstance().isCashPayOpen()) return;

		// Either string may be empty and then counts as zero: "1.50" and "" give 1.50, and "1.50"
		// and "2" give 3.50; both empty leaves the old balance untouched.
		if (TextUtils.isEmpty(s) && TextUtils.isEmpty(s1)) return;
		BigDecimal bigDecimal = new BigDecimal("0");
		BigDecimal bigDecimal_s = !TextUtils.isEmpty(s)?new BigDecimal (s):bigDecimal;
		BigDecimal bigDecimal_x = new BigDecimal("0");
		BigDecimal bigDecimal_t = !TextUtils.isEmpty(s1)?new BigDecimal (s1):bigDecimal_x;
		balance = bigDecimal_s.add(bigDecimal_t);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Unregistering here pairs with the registration in show, and cancelDialog(1) tells the
		// service that the payment dialog closed; init recreates the nulled animations on the next
		// show.
		TcnVendIF.getInstance().unregisterListener(tcnDataListener);
		SendMsgUtils.cancelDialog(1);
		m_AnimLoad = null;
		m_AnimGoods = null;
	}

	@Override
	public void show() {
		super.show();
		// Registers again, requests the current balance and announces the dialog before init
		// rebuilds the views.
		TcnVendIF.getInstance().registerListener(tcnDataListener);
		SendMsgUtils.getBalance();
		SendMsgUtils.showDialog();
		init(m_Context);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.pay_back) {
			dismiss();
		}
	}

	TcnDataListener tcnDataListener = new TcnDataListener() {
		@Override
		public void VendEvent(String str) {

		}

		@Override
		public void VendEventGoodsInfo(List<UIGoodsInfo> list) {

		}

		@Override
		public void VendEventMachineId(String str) {

		}

		@Override
		public void VendEventInfo(VendEventInfo gEvent) {
			switch (gEvent.m_iEventID) {
				// All of these event IDs deliver a ready-made Base64 code image and share one
				// handler.
				case 220:
				case 230:
				case 570:
				case 572:
				case 575:
				case 578:
				case 581:
				case 585:
				case 586:
				case 591:
				case 594:
				case 596:
				case 598: {
					setQrCode(gEvent);
					break;
				}
				case 108: { // 获取微信支付的二维码
					stopAnimLoad();
					pay_loading_wx.setVisibility(View.GONE);;
					// m_lParam1 == 1 means the code text in m_lParam4 is rendered locally with
					// ZXing; any other value shows the fallback image.
					if (1 == gEvent.m_lParam1) {
						Bitmap bitmap = ZxingUtils.createQRCode(gEvent.m_lParam4);
						pay_qrcode_wx.setImageBitmap(bitmap);
					} else {// 二维码获取失败的情况
						Bitmap bitmap = BitmapFactory.decodeResource(m_Context.getResources(), R.mipmap.juy);
						pay_qrcode_wx.setImageBitmap(bitmap);
					}
					break;
				}
				case 34: { // 扫码倒计时
					// m_lParam1 holds the remaining seconds: 15 relabels the back button with
					// "(15s)", and 0 or less closes the dialog.
					if (gEvent.m_lParam1 <= 0) {
						dismiss();
						break;
					}
					if (key_board_back != null) {
						key_board_back.setSkinText(R.string.dialog_base_backs, "(" + gEvent.m_lParam1 + "s)");
					}
					break;
				}

				case 463:{
					// This event closes the dialog only when m_lParam1 is 1.
					if (gEvent.m_lParam1 == 1){
						dismiss();
					}
					break;
				}
				case 14:
				case 49:
				case 78:
				case 79:
				case 80:
				case 310:
				case 311:
				case 312:
				case 324:
					// These events only trigger a fresh balance request; the reply arrives as
					// VENDING_APP_GET_BALANCE below.
					SendMsgUtils.getBalance();
					break;
				case TcnAppToVendID.VENDING_APP_GET_BALANCE: { //获得当前余额
					// m_lParam4 and m_lParam5 are the two parts that setBalance adds together.
					setBalance(gEvent.m_lParam4, gEvent.m_lParam5);
					break;
				}
				case TcnAppToVendID.CONTROL_TO_VENDING_FACE_ERROR: {
					// Shows the service's message for a long toast before closing the payment
					// dialog.
					TcnUtilityUI.getToastAndShow(m_Context, gEvent.m_lParam4, Toast.LENGTH_LONG);
					dismiss();
					break;
				}
				case 316:{ //支付方式切换
					// Switches to the cash panel and records the order details carried by the
					// event before refreshing the balance.
					showPayType(2);
					slotNo =  gEvent.m_lParam1;
					shipMethod = gEvent.m_lParam6;
					amount = gEvent.m_lParam5;
					tradeNo = gEvent.m_lParam7;
					SendMsgUtils.getBalance();

				}
				default:
					break;
			}
		}

		@Override
		public void VendEventCoilInfo(List<Coil_info> arrayCoil) {

		}
	};

	/**
	 * 切换支付类型界面
	 * @param i (1：qrcode_layout二维码支付 2：cash_layout纸币,硬币等 3:iccard_layout)
	 */
	private void showPayType(int i) {
		// Only 1, 2 and 3 are handled; any other value leaves the current panel visibility as it
		// is.
		if(i==1){
			if(qrcode_layout!=null){
				qrcode_layout.setVisibility(View.VISIBLE);
			}

			if(cash_layout!=null){
				cash_layout.setVisibility(View.GONE);
			}
			if(iccard_layout!=null){
				iccard_layout.setVisibility(View.GONE);
			}
		}else if(i==2){
			if(qrcode_layout!=null){
				qrcode_layout.setVisibility(View.GONE);
			}

			if(cash_layout!=null){
				cash_layout.setVisibility(View.VISIBLE);
			}
			if(iccard_layout!=null){
				iccard_layout.setVisibility(View.GONE);
			}

		}else if (i==3){
			if(qrcode_layout!=null){
				qrcode_layout.setVisibility(View.GONE);
			}
			if(cash_layout!=null){
				cash_layout.setVisibility(View.GONE);
			}
			if(iccard_layout!=null){
				iccard_layout.setVisibility(View.VISIBLE);
			}
		}
	}
}
