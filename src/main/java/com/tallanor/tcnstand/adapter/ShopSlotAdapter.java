/*
 * Shows vending slots from a Coil_info list. Each cell has the slot number, stock, price plus the
 * configured pay unit, a fault label and an image, and a tapped slot is passed to the
 * RecyclerViewItem callback. The layout type set at construction chooses the cell layout, and
 * refreshData swaps the list contents in place. Images load through Glide or TcnVendIF, depending
 * on TcnShareData's isGlideShow flag.
 */
package com.tallanor.tcnstand.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tallanor.cpt_dialog.BaseView.BaseConfigActivity;
import com.tallanor.cpt_dialog.BaseView.BaseTextView;
import com.tallanor.cpt_dialog.utils.TcnShareData;
import com.tallanor.cpt_dialog.utils.TcnVendIF;
import com.tallanor.romate.Coil_info;
import com.tallanor.tcnstand.R;
import com.tallanor.tcnstand.view.TcnImageView;

import java.util.List;

/**
 * 商品适配器
 *
 */
public class ShopSlotAdapter extends RecyclerView.Adapter<ShopSlotAdapter.PageHolder> {

	public Context context;
	public List<Coil_info> coilInfos;
	/**
	 * Overwritten on every bind, so only the last bound slot is held here; clicks read the list
	 * instead.
	 */
	public Coil_info mInfo=null;
	public RecyclerViewItem recyclerViewItem;

	public class PageHolder extends RecyclerView.ViewHolder{
		public TcnImageView imageGoods = null;
		public BaseTextView  textname = null;
		public BaseTextView textprice = null;
		public BaseTextView  stock = null;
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
	 * 0, 3, 4 and any other unknown value use app_layout_commodity_item_shopcarv2, 1 uses
	 * app_list_item_21_1 and 2 uses app_list_item_21_50_40.
	 */
	private int LayoutType=0;
	public ShopSlotAdapter(Context context,List<Coil_info> coilInfos, RecyclerViewItem recyclerViewItem){
		this.context=context;
		this.coilInfos= coilInfos;
		this.recyclerViewItem=recyclerViewItem;
	}
	public ShopSlotAdapter(Context context,List<Coil_info> coilInfos, RecyclerViewItem recyclerViewItem, int layoutType){
		this.context=context;
		this.coilInfos= coilInfos;
		this.recyclerViewItem=recyclerViewItem;
		this.LayoutType=layoutType;
	}
	@Override
	public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if(LayoutType==0){
			return (new PageHolder(LayoutInflater.from(context).inflate(R.layout.app_layout_commodity_item_shopcarv2, parent, false)));
		}else if(LayoutType==2){
			return (new PageHolder(LayoutInflater.from(context).inflate(R.layout.app_list_item_21_50_40, parent, false)));
		}else if(LayoutType==1){
			return (new PageHolder(LayoutInflater.from(context).inflate(R.layout.app_list_item_21_1, parent, false)));
		}else{
			return (new PageHolder(LayoutInflater.from(context).inflate(R.layout.app_layout_commodity_item_shopcarv2, parent, false)));
		}
	}

	/**
	 * Returns the default type, so all cells share one view type and recycle into one pool.
	 */
	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public void onBindViewHolder(PageHolder holder, final int position) {
		mInfo = coilInfos.get(position);
		holder.itemView.setTag(mInfo.getCoil_id());
		// Slot number and stock are filled through skin string resources, and only when the layout
		// has a name view; the stock line is set only in that same case.
		if (holder.textname != null) {
			holder.textname.setSkinText(R.string.dialog_base_solt_no,String.valueOf(mInfo.getCoil_id()));
			holder.stock.setSkinText(R.string.dialog_base_stock,String.valueOf(mInfo.getExtant_quantity()));
		}
		holder. textprice.setText(mInfo.getPar_price()+ BaseConfigActivity.configBean.getPayUnitPrice());
		// Reset before the status check because a recycled holder may still carry the state of
		// another slot.
		holder.imageGoods.setAlpha(1.0f);
		holder.itemView.setEnabled(true);
		// A positive work status shows the fault label with an empty argument and disables the
		// cell. Zero or below hides the label with GONE.
		if(mInfo.getWork_status()>0){
			holder.item_status.setVisibility(View.VISIBLE);
			holder.item_status.setSkinText(R.string.ui_base_fault,"");
			holder.itemView.setEnabled(false);
		}else {
			holder.item_status.setVisibility(View.GONE);
			holder.itemView.setEnabled(true);
		}
			// The position is fixed at bind time, and the click reads the list at that index when
			// tapped.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					recyclerViewItem.ItemClick(coilInfos.get(position));
				}
			});
			if(TcnShareData.getInstance().isGlideShow()){
				Glide.with(context).load(mInfo.getImg_url()).placeholder(R.mipmap.empty).into( holder.imageGoods);
			}else{
				TcnVendIF.getInstance().displayImage(mInfo.getImg_url(),  holder.imageGoods,R.mipmap.empty);
			}
	}

	@Override
	public int getItemCount() {
		return coilInfos.size();
	}

	public interface RecyclerViewItem{
		void ItemClick(Coil_info coilInfo);
	}
	/**
	 * A null list changes nothing. Otherwise the constructor's list is cleared and refilled in
	 * place, and every cell is redrawn.
	 */
	public void refreshData(List<Coil_info> list) {
		if(list!=null){
			coilInfos.clear();
			coilInfos.addAll(list);
			notifyDataSetChanged();
		}

	}
}
