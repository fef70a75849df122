/*
 * Shows the shopping cart's items, count and total with payment choices, then drives payment
 * through outgoing messages and incoming vend events. On show() it rebuilds the layout, starts a
 * 90-second auto-close countdown and sends the cart pay request with the cart's slot numbers. It
 * also sends, per slot to ship, whether the cart would use up that slot's stock. The vend listener
 * fills in QR codes from either a text string or a Base64 image, updates the back label, or closes
 * the dialog. dismiss() unregisters the listener, notifies the other side and stops the countdown.
 */
package com.tallanor.cpt_dialog.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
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
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.tallanor.cpt_dialog.BaseView.BaseButtonView;
import com.tallanor.cpt_dialog.BaseView.BaseCarCodeActivity;
import com.tallanor.cpt_dialog.BaseView.BaseTextView;
import com.tallanor.cpt_dialog.R;
import com.tallanor.cpt_dialog.facePayUtils.faceBean.GoodsCarBean;
import com.tallanor.cpt_dialog.facePayUtils.wxface.WxFaceHttpRequest;
import com.tallanor.cpt_dialog.facePayView.BaseDialog;
import com.tallanor.cpt_dialog.utils.CommualCarData;
import com.tallanor.cpt_dialog.utils.SendMsgUtils;
import com.tallanor.cpt_dialog.utils.ShoppingCarPayAdapter;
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
import java.util.HashMap;
import java.util.List;

/**
 * Cart payment dialog. The vend listener is registered in the constructor and on every show, and
 * unregistered in dismiss. The layout is built on every show.
 */
public class DialogCarCodePay extends BaseDialog implements View.OnClickListener {

	/**
	 * 返回倒计时
	 */
	public static final int COUNT_DOWN_BTN_BACK = 2020;

	private static final String TAG = "DialogPay";
	private Animation m_AnimGoods = null;
	private Context m_Context = null;
	private LinearLayout qrcode_pay_layout = null;
	private TcnImageView pay_qrcode_wx_frist = null;

	/**
	 * Stays null until setPrice finds a non-empty cart; afterwards it holds the running sum up to
	 * the last item read.
	 */
	public BigDecimal priceTotal = null;
	/**
	 * Seconds left before auto-close; countDownBtnBack sets it to 90 and the handler counts it
	 * down.
	 */
	public int timeScond_T = 0;

	// 各种view结果定义
	private ConstraintLayout qr_code_pay_layout;
	private LinearLayout pay_icon_layout;
	private BaseTextView pay_icon_hint;
	private ConstraintLayout pay_layout;
	private BaseTextView key_board_back;
	private BaseTextView pay_type_change;
	private BaseTextView goods_sum_text;// 共有多少件商品
	private BaseTextView goods_price_text;// 共计多少元
	private BaseTextView goods_price_text_title;// 合计：

	private ImageView pay_loading_wx;
	private ImageView pay_loading_wx_first;
	private LinearLayout pay_qrcode_load_layout_wx;
	private LinearLayout pay_qrcode_load_layout_wx_frist;
	private TcnImageView pay_qrcode_wx;
	private ImageView key_board_back_icon;
	private LinearLayout face_pay_layout;
	private BaseButtonView face_pay_button;
	private RecyclerView goodsInfo_recycler;
	private ShoppingCarPayAdapter mAdapter;
	private BaseButtonView face_pay_base_btn;
	protected BaseTextView qr_code_text;
	// 刷脸支付中的加载显示
	protected View viewLoad;
	protected BaseTextView tvPayloading;
	protected ImageView ivFaceLoad;

	/**
	 * setPrice totals this list, fetched once when the dialog is created. show() and the face-pay
	 * click fetch the cart again from CommualCarData.
	 */
	List<GoodsCarBean> list=CommualCarData.getInstall().getListShop();
	/**
	 * Stock data used in show() to work out each slot's remaining quantity.
	 */
	private List<Coil_info> coil_infos=new ArrayList<>();

	public DialogCarCodePay(Context context,List<Coil_info> coil_infos) {
		super(context, R.style.ui_base_Dialog_bocop);
		this.m_Context = context;
		this.coil_infos=coil_infos;
		TcnVendIF.getInstance().registerListener(m_Listener);
	}

	// 倒计时
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each message takes one second off. The first one is sent at once, so 90 becomes 89
			// immediately and the label reads "(89s)". At 0 it dismisses, which removes queued
			// messages, and isShowing() being false stops the reschedule.
			if (msg.what == COUNT_DOWN_BTN_BACK) {

				timeScond_T--;

				if (timeScond_T <= 0) {

					dismiss();
				} else {
					setPayTime(timeScond_T);
				}

				// 每s返回一次倒计时
				if (isShowing()) {
					handler.sendEmptyMessageDelayed(COUNT_DOWN_BTN_BACK, 1000);
				}
			}
		}
	};

	/**
	 * Runs on every show(): it inflates a fresh layout, looks up every view again, recreates the
	 * animation, fills the cart list and total, and picks the face-pay or QR layout from
	 * TcnShareData flags. Listener events touch these views, so it must run before they arrive.
	 */
	private void init(Context context) {
		m_Context = context;

		setContentView(View.inflate(context, R.layout.app_dialog_car_pay, null));

		Window window = this.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.ui_base_alpha_in_window);
		window.setGravity(Gravity.BOTTOM);

		// 获得窗体的属性
		WindowManager.LayoutParams wl = window.getAttributes();
		// 窗口的宽度
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.MATCH_PARENT;
		wl.dimAmount = 0.0f;
		window.setAttributes(wl);
		viewLoad = findViewById(R.id.view_load);
		tvPayloading = findViewById(R.id.tv_payloading);
		ivFaceLoad = findViewById(R.id.iv_faceload);
		pay_loading_wx = findViewById(R.id.pay_loading_wx);
		pay_loading_wx_first = findViewById(R.id.pay_loading_wx_frist);

		face_pay_layout = findViewById(R.id.face_pay_layout);// 推荐布局
		qrcode_pay_layout = findViewById(R.id.qrcode_pay_layout);
		pay_qrcode_load_layout_wx = findViewById(R.id.pay_qrcode_load_layout_wx);
		pay_qrcode_load_layout_wx_frist = findViewById(R.id.pay_qrcode_load_layout_wx_frist);
		pay_qrcode_wx = findViewById(R.id.pay_qrcode_wx);
		pay_qrcode_wx_frist = findViewById(R.id.pay_qrcode_wx_frist);
		key_board_back_icon = findViewById(R.id.key_board_back_icon);
		key_board_back = findViewById(R.id.key_board_back);
		qr_code_text = findViewById(R.id.qr_code_text);// 推荐支付方式

		pay_icon_layout = findViewById(R.id.pay_icon_layout);// 微信？ 或是支付宝
		pay_icon_hint = findViewById(R.id.pay_icon_hint);// 到底是微信还是支付宝
		pay_layout = findViewById(R.id.pay_layout);// 支付布局（所有）

		qr_code_pay_layout = findViewById(R.id.qr_code_pay_layout);// 扫码布局

		goodsInfo_recycler = findViewById(R.id.goodsInfo_recycler);
		goods_sum_text = findViewById(R.id.goods_sum_text);// 共计多少个商品
		goods_price_text = findViewById(R.id.goods_price_text);// 合计多少元
		goods_price_text_title = findViewById(R.id.goods_price_text_title);//合计多少

		pay_type_change = findViewById(R.id.pay_type_change);// 改变支付方式
		face_pay_button = findViewById(R.id.face_pay_button);// 启动 支付宝/微信
		face_pay_base_btn = findViewById(R.id.face_pay_base_btn);// 启动 支付宝/微信
		// The scan layout stays hidden until the pay-type-change button is clicked.
		qr_code_pay_layout.setVisibility(View.GONE);

		// 清空二维码
		pay_qrcode_wx.setImageBitmap(null);
		pay_qrcode_wx_frist.setImageBitmap(null);

		//设置recycler
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
		goodsInfo_recycler.setLayoutManager(linearLayoutManager);
		mAdapter=new ShoppingCarPayAdapter(context);
		mAdapter.setList();
		goodsInfo_recycler.setAdapter(mAdapter);
		DividerItemDecoration dividerItemDecoration=new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
		goodsInfo_recycler.addItemDecoration(dividerItemDecoration);

		// Must come before startAnimation below and before any face-pay click, because dismiss()
		// nulls m_AnimLoad and only this call recreates it.
		initAnim(context);

		// 显示商品信息和价格
		setPrice(goods_price_text,goods_sum_text);

		// 按钮点击
		key_board_back.setOnClickListener(this);
		key_board_back_icon.setOnClickListener(this);
		face_pay_button.setOnClickListener(this);
		face_pay_base_btn.setOnClickListener(this);
		pay_type_change.setOnClickListener(this);

		// 启动转圈
		pay_loading_wx.startAnimation(m_AnimLoad);

		// 根据是支持 “微信”还是“支付宝” 设置imageview----------------
		// 1) 支持“微信刷脸”
		if (TcnShareData.getInstance().isWXfacePay() == true) {

			// “微信刷脸”布局显示
			if (face_pay_layout != null) {
				// WeChat face pay is checked first, so when both face-pay flags are true the
				// WeChat layout and icons are used.
				face_pay_layout.setVisibility(View.VISIBLE);
			}
			if (qrcode_pay_layout != null) {
				qrcode_pay_layout.setVisibility(View.GONE);
			}


			// 设置img为 “微信刷脸”
			if (face_pay_button != null) {
				face_pay_button.setBackground(m_Context.getResources().getDrawable(R.drawable.ic_wx_new_2021));
			}
			if (face_pay_base_btn != null) {
				face_pay_base_btn.setBackground(m_Context.getResources().getDrawable(R.drawable.ic_wx_new_2021));
			}
			qr_code_text.setText("推荐使用微信支付");
			qr_code_text.setTextColor(m_Context.getResources().getColor(R.color.weixin_greencom));
		}
		// 2) 支持“支付宝”刷脸
		else if (TcnShareData.getInstance().isAliFacePay() == true) {

			// “刷脸”布局显示
			if (face_pay_layout != null) {
				face_pay_layout.setVisibility(View.VISIBLE);
			}
			if (qrcode_pay_layout != null) {
				qrcode_pay_layout.setVisibility(View.GONE);
			}

			// 设置img为 “支付宝”支付
			if (face_pay_button != null) {
				// 支付宝支付顶部
				face_pay_button.setBackground(m_Context.getResources().getDrawable(R.drawable.ali_face_image));
			}
			if (face_pay_base_btn != null) {
				face_pay_base_btn.setBackground(m_Context.getResources().getDrawable(R.drawable.ali_face_image));
			}
			qr_code_text.setText("推荐使用支付宝支付");
			qr_code_text.setTextColor(m_Context.getResources().getColor(R.color.dialog_base_keyboard_button_bg));
		}
		// 3) 都不支持，显示统一的扫码支付
		else {

			// 非“刷脸支付”布局显示,显示扫码支付
			if (face_pay_layout != null) {
				face_pay_layout.setVisibility(View.GONE);
			}
			if (qrcode_pay_layout != null) {
				qrcode_pay_layout.setVisibility(View.VISIBLE);
			}

			qr_code_text.setText("");
			qr_code_text.setTextColor(m_Context.getResources().getColor(R.color.app_default_bg_color));
		}
	}

	/**
	 * Resets to 90 seconds and sends the first message with no delay, which starts the
	 * one-per-second chain in the handler.
	 */
	public void countDownBtnBack() {
		timeScond_T = 90;
		handler.sendEmptyMessage(COUNT_DOWN_BTN_BACK);
	}

	private void setPayTime(int Time) {
		if (m_Context == null) {
			return;
		}

		if (key_board_back != null) {
			// Appends the seconds to the back button text, e.g. "(45s)".
			key_board_back.setSkinText(R.string.dialog_base_backs,"(" + Time + "s)");
		}
	}

	/**
	 * 商品信息价格显示
	 *
	 * @param mGoodsSum  合计多少
	 * @param mTextView  共多少件商品
	 */
	int num;
	/**
	 * Adds price times quantity for each cart item. Example: price "2.50" with quantity 1 and
	 * "3.00" with quantity 2 give num 3 and a total of 2.50 + 6.00 = 8.50, shown as "￥ 8.50" and
	 * "共3件商品". With an empty or null cart only "0.0" is written, and num and priceTotal keep their
	 * old values.
	 */
	void setPrice(BaseTextView mGoodsSum, BaseTextView mTextView){
		if(list!=null&&list.size()>0){
			num=0;
			BigDecimal defaultPrice = new BigDecimal(0);
			priceTotal = new BigDecimal(0);
			for(int i=0;i<list.size();i++){
				GoodsCarBean bean=list.get(i);
				// One item with no price writes the error text and stops. The count text is then
				// left unchanged and priceTotal holds the sum of the items read before it.
				if(TextUtils.isEmpty(bean.getCoil_info().getPar_price())){
					if(mGoodsSum!=null){
						mGoodsSum.setText(m_Context.getString(R.string.app_wrong));
					}
					return;
				}
				Log.d("DialogGoodsCar", "setPrice: "+bean.getCoil_info().toString());
				BigDecimal pricenumber = new BigDecimal(bean.getCoil_info().getPar_price());
				//如果选中为1
				if(bean.getNum()==1){
					num++;
					defaultPrice = defaultPrice.add(pricenumber);
				}else{//否则进行乘运算

					num+=bean.getNum();
					defaultPrice = defaultPrice.add(pricenumber.multiply(new BigDecimal(bean.getNum())));
				}
				// Rebuilt from the string after each item, so priceTotal is a separate BigDecimal
				// equal to the running sum.
				priceTotal = new BigDecimal(defaultPrice.toString());
			}
			if (mGoodsSum != null) {
				mGoodsSum.setText("￥ "+defaultPrice.toString());
			}
			if (mTextView != null) {
				mTextView.setText("共"+num+"件商品");
			}
		}else{
			if (mGoodsSum != null) {
				mGoodsSum.setText("0.0");
			}
			return;
		}

	}

	// 动画
	private RotateAnimation m_AnimLoad;

	/**
	 * Builds an endless, linear 1.5-second spin about the view's centre, shared by the QR loading
	 * icon and the face-pay loading icon.
	 */
	private void initAnim(Context context) {
		m_AnimLoad = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		m_AnimLoad.setDuration(1500);
		m_AnimLoad.setRepeatCount(Animation.INFINITE);
		m_AnimLoad.setRepeatMode(Animation.RESTART);
		m_AnimLoad.setStartTime(Animation.START_ON_FIRST_FRAME);
		LinearInterpolator lir = new LinearInterpolator();
		m_AnimLoad.setInterpolator(lir);

		m_AnimGoods = AnimationUtils.loadAnimation(context, R.anim.ui_base_in_translate_top);
	}

	// 各种监听响应
	@Override
	public void onClick(View v) {

		// 返回键, 退回
		if ((v.getId() == R.id.key_board_back) || (v.getId() == R.id.key_board_back_icon)) {

			dismiss();
		}

		// 支付方式改变
		else if (v.getId() == R.id.pay_type_change) {
			// Hides the whole payment area and shows the scan-to-pay layout in its place.
			if (pay_layout != null) {
				pay_layout.setVisibility(View.GONE);
			}
			if (qr_code_pay_layout != null) {
				qr_code_pay_layout.setVisibility(View.VISIBLE);
			}
		} else if (v.getId() == R.id.face_pay_button||v.getId()==R.id.face_pay_base_btn) {
			// Shows the loading overlay first. WeChat online or offline face pay starts face
			// payment with the cart list, otherwise Alipay face pay sends the cart slot numbers.
			// If neither flag is set, only the overlay appears.
			tvPayloading.setText(m_Context.getString(R.string.app_thepayment));
			viewLoad.setVisibility(View.VISIBLE);
			ivFaceLoad.startAnimation(m_AnimLoad);
			if(TcnShareData.getInstance().isWXfacePay()||TcnShareData.getInstance().isWxFacePayOffLine()){
				WxFaceHttpRequest.getInstall().startFace(CommualCarData.getInstall().getListShop(), "");
			}else if(TcnShareData.getInstance().isAliFacePay()){
				SendMsgUtils.AlicarPay(CommualCarData.getInstall().getListShopSlotNosList());
			}
		}
	}

	// dialog 显示
	@Override
	public void show() {
		// The window must be shown before init() sets its content. The listener is registered and
		// the balance and show messages are sent before the layout exists.
		super.show();
		TcnVendIF.getInstance().registerListener(m_Listener);
		SendMsgUtils.getBalance();
		SendMsgUtils.showDialog();
		init(m_Context);
		// The adapter is refreshed from the cart again after init() has already filled it.
		mAdapter.setList();
		mAdapter.notifyDataSetChanged();
		countDownBtnBack();
		SendMsgUtils.carPay(CommualCarData.getInstall().getListShopSlotNosList());
		// JSON of the slot map from getWhenShipSlot, whose values are slot numbers.
		String list=gson.toJson(CommualCarData.getInstall().getWhenShipSlot());
		HashMap<String,Integer> hashMap=CommualCarData.getInstall().getWhenShipSlot();
		HashMap<Integer,Boolean> remainDefault=new HashMap<>();
		for(String x:hashMap.keySet()){
			Integer slotNo=hashMap.get(x);
			int remandCount=CommualCarData.getInstall().findGoodsNumBySlotNo(slotNo);
			Coil_info coilInfo= BaseCarCodeActivity.queryCoilInfo(slotNo,coil_infos);
			// Remaining stock is the slot's current quantity minus what the cart takes from it.
			// For example, 3 in stock with 3 in the cart gives 0, which is stored as true.
			int remain=coilInfo.getExtant_quantity()-remandCount;
			remainDefault.put(slotNo,remain<=0?true:false);
		}
		String remaninDefaultList=gson.toJson(remainDefault);
		// Sends the slot map and the per-slot used-up flags as two JSON strings.
		SendMsgUtils.carCodeShowMsg(list,remaninDefaultList);
	}

	// dialog消失
	@Override
	public void dismiss() {
		super.dismiss();
		// Unregistering here undoes the registration made in the constructor and in show(), so
		// events stop reaching a closed dialog.
		TcnVendIF.getInstance().unregisterListener(m_Listener);
		SendMsgUtils.cancelDialog(1);
		// The animations are dropped here and recreated by init() on the next show(); stopAnimLoad
		// checks for null because of this.
		m_AnimLoad = null;
		m_AnimGoods = null;
		// Removing every queued message stops the countdown chain, so no late message can dismiss
		// or relabel the dialog.
		handler.removeCallbacksAndMessages(null);
	}


	TcnDataListener m_Listener = new TcnDataListener() {

		@Override
		public void VendEvent(String arg0) {

		}

		@Override
		public void VendEventCoilInfo(List<Coil_info> arg0) {
		}

		@Override
		public void VendEventGoodsInfo(List<UIGoodsInfo> lstInfo) {

		}

		@Override
		public void VendEventMachineId(String arg0) {

		}

		// 事件通知
		@Override
		public void VendEventInfo(VendEventInfo VendEvent) {
			switch (VendEvent.m_iEventID) {

			// 设置自动返回时间
			case 34:
				// A value of zero or less closes the dialog at once; a positive value replaces the
				// back label's seconds.
				if (VendEvent.m_lParam1 <= 0) {
					// 直接退回
					dismiss();
					break;
				}
				// 显示剩余时间
				if (key_board_back != null) {
					key_board_back.setSkinText(R.string.dialog_base_backs, "(" + VendEvent.m_lParam1 + "s)");
				}
				break;

			// 二维码字符串结果，生成二维码显示
			case 108:
				stopAnimLoad();
				pay_loading_wx.setVisibility(View.GONE);

				// Only 1 means m_lParam4 carries the QR text. Any other value shows the default
				// image, and both image views always get the same bitmap.
				if (VendEvent.m_lParam1 == 1) {
					// 显示二维码
					Bitmap bmp = ZxingUtils.createQRCode(VendEvent.m_lParam4);
					pay_qrcode_wx.setImageBitmap(bmp);
					pay_qrcode_wx_frist.setImageBitmap(bmp);
				} else {
					// 显示默认图片
					Bitmap bitmap = BitmapFactory.decodeResource(m_Context.getResources(),R.mipmap.juy);

					pay_qrcode_wx.setImageBitmap(bitmap);
					pay_qrcode_wx_frist.setImageBitmap(bitmap);
				}
				break;

			// 各种付款二维码，以Base64图片返回
			case 220:
			// All of these codes carry a Base64 image in m_lParam8 and share one handler.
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
			case 598:
				setQrCode(VendEvent);
				break;

			// 状态回调，为1时关闭
			case 463:
				// 0 and any value other than 1 leave the dialog open; only 1 closes it.
				if (VendEvent.m_lParam1 == 0) {

				} else if (VendEvent.m_lParam1 == 1) {
					dismiss();
				}
				break;

			// 提示信息后关闭
			case TcnAppToVendID.CONTROL_TO_VENDING_FACE_ERROR:
				// The message text from m_lParam4 is shown as a long toast before the dialog
				// closes.
				TcnUtilityUI.getToastAndShow(m_Context, VendEvent.m_lParam4, Toast.LENGTH_LONG);
				dismiss();
				break;
			default:
				break;
			}
		}
	};

	private Gson gson=new Gson();

	// 显示Base64二维码，失败时显示默认图片
	private void setQrCode(VendEventInfo VendEvent){
		stopAnimLoad();
		pay_loading_wx.setVisibility(View.GONE);
		// A non-String m_lParam8 (class cast) or invalid Base64 lands in the catch, which shows
		// the default image in both views.
		try{

				byte[] qrCode=Base64.decode((String)VendEvent.m_lParam8,Base64.DEFAULT);
				Bitmap bitmap = BitmapFactory.decodeByteArray(qrCode,0,qrCode.length);
				//显示二维码
				pay_qrcode_wx.setImageBitmap(bitmap);
				pay_qrcode_wx_frist.setImageBitmap(bitmap);
		}catch(Exception e) {
			e.printStackTrace();
			//如果没有二维码结果，显示一个默认
			Bitmap defaultBitmap = BitmapFactory.decodeResource(m_Context.getResources(),R.mipmap.juy);
			pay_qrcode_wx.setImageBitmap(defaultBitmap);
			pay_qrcode_wx_frist.setImageBitmap(defaultBitmap);
		}
	}


	/*
	* 关闭动画
	* */
	private void stopAnimLoad(){
		// Only the QR loading icon is cleared here; the face-pay loading icon keeps its animation
		// reference.
		if(m_AnimLoad!=null){
			m_AnimLoad.cancel();
		}
		if(pay_loading_wx!=null){
			pay_loading_wx.clearAnimation();
		}
	}
}
