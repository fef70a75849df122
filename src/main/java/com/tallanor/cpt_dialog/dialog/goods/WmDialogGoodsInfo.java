/*
 * Shows a bottom-anchored detail panel for one slot's goods: details image, name, price, slot
 * number and an optional description, with a close icon. The two-argument constructor stores the
 * Coil_info and runs init, which inflates the layout, sizes the window and binds every view from
 * that stored info. show() runs init again, so each showing rebuilds the content from mCoil_info.
 */
package com.tallanor.cpt_dialog.dialog.goods;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tallanor.cpt_dialog.BaseView.BaseTextView;
import com.tallanor.cpt_dialog.R;
import com.tallanor.cpt_dialog.facePayView.BaseDialog;
import com.tallanor.romate.Coil_info;

/**
 * 商品基础信息 对话单
 * 
 */
public class WmDialogGoodsInfo extends BaseDialog implements View.OnClickListener {


	private static final String TAG = "WmDialogGoodsInfo";
	private Context m_Context = null;
	private ImageView close_img, goods_info_details_img;
	private BaseTextView goods_name, goods_slot_no, goods_price, pay_goods_remark;
	/**
	 * Source of every displayed value; set only by the two-argument constructor.
	 */
	private Coil_info mCoil_info = null;

	/**
	 * Leaves mCoil_info null and builds no content.
	 */
	public WmDialogGoodsInfo(Context context) {
		super(context, R.style.ui_base_Dialog_bocop);
	}
	
	public WmDialogGoodsInfo(Context context, Coil_info coil_info) {
		super(context, R.style.ui_base_Dialog_bocop);
		mCoil_info = coil_info;
		init(context);
	}
	
	private void init(Context context) {
		m_Context = context;
		View view = View.inflate(m_Context, R.layout.app_dialog_goodsinfo, null);
		setContentView(view);

		Window window = getWindow();
		window.setWindowAnimations(R.style.ui_base_alpha_in_window);
		window.setGravity(Gravity.BOTTOM);

		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = 1380;
		layoutParams.dimAmount = 0.0F;// 去背景遮盖
		window.setAttributes(layoutParams);
		close_img = findViewById(R.id.close_img);
		goods_info_details_img = findViewById(R.id.goods_info_details_img);
		goods_name = findViewById(R.id.pay_goods_name);
		goods_slot_no = findViewById(R.id.goods_slot_no);
		goods_price = findViewById(R.id.pay_goods_price);
		pay_goods_remark = findViewById(R.id.pay_goods_remark);
		close_img.setOnClickListener(this);
		
		// Each view is filled only if the layout contains its id, so a layout missing one of them
		// still binds the rest.
		if (goods_info_details_img != null) {
			Glide.with(m_Context).load(mCoil_info.getGoods_details_url()).placeholder(m_Context.getDrawable(R.mipmap.empty)).into(goods_info_details_img);
		}
		if (goods_name != null) {
			goods_name.setText(mCoil_info.getPar_name());
		}
		if (goods_price != null) {
			goods_price.setSkinText(R.string.app_price, mCoil_info.getPar_price());
		}
		if (goods_slot_no != null) {
			// The empty-string concatenation converts the coil id to text whatever its type.
			goods_slot_no.setSkinText(R.string.dialog_base_solt_no, "" + mCoil_info.getCoil_id());
		}
		// A null or empty description hides the remark line rather than showing an empty label.
		if (TextUtils.isEmpty(mCoil_info.getContent())) { // 没有备注
			if (pay_goods_remark != null) {
				pay_goods_remark.setVisibility(View.GONE);
			}
		}  else {
			if (pay_goods_remark != null) {
				pay_goods_remark.setSkinText(R.string.app_description, mCoil_info.getContent());
			}
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
	@Override
	public void show() {
		super.show();
		// Re-inflates and rebinds on each show, so the panel reflects the current fields of
		// mCoil_info.
		init(m_Context);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.close_img) {
			dismiss();
		}
	}
}
