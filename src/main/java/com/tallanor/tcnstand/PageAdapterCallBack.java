/*
 * Supplies the cells for a paged recycler view. PageRecyclerView calls into this class to create
 * and bind each cell, and each cell shows one Coil_info slot: its name, slot number, image, and
 * either its price or an error. Call setItemLayout and setData before any cell is created, because
 * the layout id starts at 0 and the list starts empty. A tap on a shown slot goes to the
 * OnHandleAisleListener with the position and the item. The page, click, long-click and touch
 * callbacks of the interface do nothing.
 */
package com.tallanor.tcnstand;

import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tallanor.cpt_dialog.BaseView.BaseTextView;
import com.tallanor.cpt_dialog.view.PageRecyclerView;
import com.tallanor.romate.Coil_info;

import java.util.ArrayList;
import java.util.List;

/**
 * 翻页适配器
 */
public class PageAdapterCallBack implements PageRecyclerView.CallBack {

	/**
	 * Looks up its views once. A view is null when the chosen layout lacks that id, which is why
	 * binding checks some of them before use.
	 */
	class PageHolder extends RecyclerView.ViewHolder{

		public ImageView imageGoods = null;

		public BaseTextView  textname = null;
		public BaseTextView  textprice = null;
		public BaseTextView  slot_no_text = null;

		public PageHolder(View view) {
			super(view);
			slot_no_text = view.findViewById(R.id.slot_no_text);
			textprice = view.findViewById(R.id.textprice);
			textname = view.findViewById(R.id.textname);
			imageGoods = view.findViewById(R.id.img);
		}
	}

   /**存储全部数据*/
    private List<Coil_info> data = new ArrayList<>();
	/**
	 * Holds only the item of the most recent bind; the click handler reads the list again instead
	 * of this field.
	 */
	private Coil_info coilInfo = null;

	private Activity mActivity;
	/**
	 * Layout resource id inflated for every cell; it stays 0 until setItemLayout is called.
	 */
	int res=0;

	private OnHandleAisleListener onHandleAisleListener;

	public PageAdapterCallBack(Activity activity) {
		mActivity=activity;
    }
	public void setItemLayout(int res){
        this.res=res;
	}
	/**
	 * Swaps the list reference without notifying the view, so a redraw has to be triggered
	 * separately.
	 */
	public void setData(List<Coil_info> data) {
		this.data = data;
	}

	public void setOnHandleAisleListener(OnHandleAisleListener onHandleAisleListener){
		this.onHandleAisleListener=onHandleAisleListener;
	}

	@Override
	public void onPageChange(int page) {

	}

	@Override
	public void onItemClickListener(View view, int position) {

	}

	@Override
	public void onItemLongClickListener(View view, int position) {

	}

	@Override
	public void onItemTouchListener(View view, int position, MotionEvent event) {

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View view = LayoutInflater.from(mActivity).inflate(res,parent,false);
		return new PageHolder(view);
	}

 /**
  * True when there is no activity, when it is finishing, or, on API 17 and up, when it has been
  * destroyed; isDestroyed exists only from API 17.
  */
 public static boolean  isDestroy(Activity activity){
		return activity == null || activity.isFinishing() || (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed());
 }

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

		coilInfo= data.get(position);
		holder.itemView.setTag(coilInfo.getCoil_id());
		// Items with coil id 0 or less only get the tag and an empty cell: a recycled cell is hidden,
		// with what it showed and its click listener.
		holder.itemView.setVisibility(coilInfo.getCoil_id()>0 ? View.VISIBLE : View.INVISIBLE);
		if(coilInfo.getCoil_id()>0) {

			PageHolder pageHolder= (PageHolder) holder;
			if (pageHolder.textname != null) {
				pageHolder.textname.setText(coilInfo.getPar_name());
			}
			if (pageHolder.slot_no_text != null) {
				pageHolder.slot_no_text.setText(String.valueOf(coilInfo.getCoil_id()));
			}

			if (pageHolder.imageGoods != null) {
				// Glide does not accept a destroyed activity, so the image load is skipped once
				// the screen is going away.
				if(!isDestroy(mActivity)){
					Glide.with(mActivity).load(coilInfo.getImg_url()).placeholder(R.mipmap.empty).into(pageHolder.imageGoods);
				}
			}
			// Status is checked before stock. A non-zero status shows the error text with the
			// status number, dims the image to 0.2 and disables the cell. Otherwise a slot with no
			// stock still shows its price but dims to 0.3 and is disabled.
			if(coilInfo.getWork_status()!=0) {
				pageHolder.textprice.setSkinText(R.string.ui_base_notify_slot_err,String.valueOf(coilInfo.getWork_status()));
				pageHolder.imageGoods.setAlpha(0.2f);
				pageHolder.itemView.setEnabled(false);
			}else {
				if(coilInfo.getExtant_quantity()>0){
					pageHolder.textprice.setText(String.valueOf(coilInfo.getPar_price()));
					pageHolder.imageGoods.setAlpha(1.0f);
					pageHolder.itemView.setEnabled(true);
				}else{
					pageHolder.textprice.setText(String.valueOf(coilInfo.getPar_price()));
					pageHolder.imageGoods.setAlpha(0.3f);
					pageHolder.itemView.setEnabled(false);
				}
			}

			pageHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The position is fixed when the cell is bound, and the item is read from the
					// list at that index when the tap happens.
					onHandleAisleListener.onItemView(position,data.get(position));
				}
			});
		}
	}

	public interface OnHandleAisleListener{
    	void onItemView(int position,Coil_info info);
	}
}
