/*
 * Shows goods from a UIGoodsInfo list as cells with name, stock, price plus the configured pay
 * unit, a status label and an image. A tapped item is passed to the RecyclerViewItem callback. The
 * layout type given at construction picks the cell layout, and refreshData swaps the list contents
 * in place. setRefresh makes the next bind load its image past Glide's caches. Images go through
 * Glide or through TcnVendIF, as TcnShareData's isGlideShow flag decides.
 */
package com.tallanor.tcnstand.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tallanor.cpt_dialog.BaseView.BaseConfigActivity;
import com.tallanor.cpt_dialog.BaseView.BaseTextView;
import com.tallanor.cpt_dialog.utils.TcnShareData;
import com.tallanor.cpt_dialog.utils.TcnVendIF;
import com.tallanor.cpt_dialog.view.TcnUtilityUI;
import com.tallanor.romate.UIGoodsInfo;
import com.tallanor.tcnstand.R;
import com.tallanor.tcnstand.utils.TcnUtility;
import com.tallanor.tcnstand.view.TcnImageView;

import java.util.List;

public class ShopAdapter extends RecyclerView.Adapter<ShopAdapter.PageHolder> {
	public Context context;
	public List<UIGoodsInfo> coilInfos;
	/**
	 * Set on each bind to that position's item. Click handling reads the list instead, so this
	 * only reflects the last bound cell.
	 */
	public UIGoodsInfo mInfo=null;
	public ShopAdapter.RecyclerViewItem recyclerViewItem;
	public class PageHolder extends RecyclerView.ViewHolder{
		public TcnImageView imageGoods = null;
		public BaseTextView textname = null;
		public BaseTextView textprice = null;
		public BaseTextView stock = null;
		public BaseTextView  item_status;
		public PageHolder(View view) {
			super(view);
			stock = view.findViewById(R.id.stock);
			imageGoods = view.findViewById(R.id.item_img);
			textname = view.findViewById(R.id.textname);
			textprice = view.findViewById(R.id.textprice);
			item_status=view.findViewById(R.id.item_status);
		}
	}
	/**
	 * Picks the cell layout. 0 or any unknown value gives app_layout_commodity_item_shopcarv2, 1
	 * gives app_list_item_21_1, and 2, 3 and 4 share app_list_item_21_50_40.
	 */
	private int LayoutType=0;
	public ShopAdapter(Context context,List<UIGoodsInfo> coilInfos, ShopAdapter.RecyclerViewItem recyclerViewItem){
		this.context=context;
		this.coilInfos= coilInfos;
		this.recyclerViewItem=recyclerViewItem;
	}

	public ShopAdapter(Context context,List<UIGoodsInfo> coilInfos, ShopAdapter.RecyclerViewItem recyclerViewItem, int layoutType){
		this.context=context;
		this.coilInfos= coilInfos;
		this.recyclerViewItem=recyclerViewItem;
		this.LayoutType=layoutType;
	}
	/**
	 * When non-zero, the next single bind skips the memory and disk cache for its image, and that
	 * bind resets this to 0.
	 */
	private int refresh=0;

	public void setRefresh(int refresh) {
        this.refresh = refresh;
    }

	@Override
	public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if(LayoutType==0){
			return (new PageHolder(LayoutInflater.from(context).inflate(R.layout.app_layout_commodity_item_shopcarv2, parent, false)));
		}else if(LayoutType==2){
			return (new PageHolder(LayoutInflater.from(context).inflate(R.layout.app_list_item_21_50_40, parent, false)));
		}else if(LayoutType==3){
			return (new PageHolder(LayoutInflater.from(context).inflate(R.layout.app_list_item_21_50_40, parent, false)));
		}else if(LayoutType==1){
			return (new PageHolder(LayoutInflater.from(context).inflate(R.layout.app_list_item_21_1, parent, false)));
		}else if(LayoutType==4){
			return (new PageHolder(LayoutInflater.from(context).inflate(R.layout.app_list_item_21_50_40, parent, false)));
		}else{
			return (new PageHolder(LayoutInflater.from(context).inflate(R.layout.app_layout_commodity_item_shopcarv2, parent, false)));
		}
	}



	@Override
	public void onBindViewHolder(PageHolder holder, final int position) {
		mInfo = coilInfos.get(position);
		holder.itemView.setTag(mInfo.getCoil_id());
		if (holder.textname != null) {
			holder.textname.setText(mInfo.getGoods_name());
			// The stock text is set only when a name view exists, so a layout without a name view
			// also gets no stock line.
			holder.stock.setText("库存:"+mInfo.getGoods_stock());
		}
		holder. textprice.setText(mInfo.getGoods_price()+ BaseConfigActivity.configBean.getPayUnitPrice());
		// Alpha and enabled state are reset first because a recycled holder may keep what a
		// previous item set.
		holder.imageGoods.setAlpha(1.0f);
		holder.itemView.setEnabled(true);
		// A positive goods status shows the status label and disables the cell. Zero or below
		// hides the label with GONE, so it takes no room.
		if(mInfo.getGoods_status()>0){
			holder.item_status.setVisibility(View.VISIBLE);
			holder.itemView.setEnabled(false);
		}else {
			holder.item_status.setVisibility(View.GONE);
			holder.itemView.setEnabled(true);
		}
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A tap that comes too soon after the previous one only shows a toast. Otherwise
				// the item at the position captured at bind time is passed on.
				if (TcnUtility.isFastClick()) {
					TcnUtilityUI.getToast(context, "请慢点点击！");
				}else{
					recyclerViewItem.ItemClick(coilInfos.get(position));
				}
			}
		});
		if(TcnShareData.getInstance().isGlideShow()){
			// Example: after setRefresh(1) and a full redraw, the first cell bound fetches its
			// image fresh and clears the flag, and every cell after it uses the caches again.
			if(refresh==0){
				Glide.with(context).load(mInfo.getGoods_url()).placeholder(R.mipmap.empty).into( holder.imageGoods);
			}else{
				Glide.with(context).load(mInfo.getGoods_url()).placeholder(R.mipmap.empty).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into( holder.imageGoods);
				refresh=0;
			}
		}else{
			TcnVendIF.getInstance().displayImage(mInfo.getGoods_url(),  holder.imageGoods,R.mipmap.empty);
		}
	}

	@Override
	public int getItemCount() {
		return coilInfos.size();
	}

	public interface RecyclerViewItem{
		void ItemClick(UIGoodsInfo info);
	}
	/**
	 * A null list leaves the data untouched. Otherwise the list given to the constructor is
	 * emptied and refilled, so a caller holding that list sees the new contents.
	 */
	public void refreshData(List<UIGoodsInfo> list) {
        if (list != null) {
			coilInfos.clear();
            coilInfos.addAll(list);
            notifyDataSetChanged();
        }
    }
}
