/*
 * Shows the goods categories as a list of tabs built from TypeBean items and reports a tapped
 * category to the RecyclerViewItem callback. Which tab looks selected comes only from each bean's
 * isSelect flag. The adapter never changes that flag, so the callback's owner has to update the
 * beans and redraw.
 */
package com.tallanor.tcnstand.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallanor.romate.UIGoodsInfo;
import com.tallanor.tcnstand.R;
import com.tallanor.tcnstand.utils.TypeBean;

import java.util.List;

public class ShopTypeAdapter extends RecyclerView.Adapter<ShopTypeAdapter.PageHolder> {

	public Context context;
	public List<TypeBean> types;
	public UIGoodsInfo mInfo=null;
	public ShopTypeAdapter.RecyclerViewItem recyclerViewItem;

	public class PageHolder extends RecyclerView.ViewHolder{
		public TextView  type;
		public View  selectView;
		public PageHolder(View view) {
			super(view);
			type = view.findViewById(R.id.type);
			selectView = view.findViewById(R.id.selectView);
		}
	}

	public ShopTypeAdapter(Context context, List<TypeBean> types, ShopTypeAdapter.RecyclerViewItem recyclerViewItem){
		this.context=context;
		this.types= types;
		this.recyclerViewItem=recyclerViewItem;
	}

	@Override
	public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return (new PageHolder(LayoutInflater.from(context).inflate(R.layout.app_layout_commodity_item_type, parent, false)));
	}

	@Override
	public void onBindViewHolder(PageHolder holder, final int position) {
		final TypeBean typeBean= types.get(position);
		holder.type.setText(typeBean.getType());
		// A selected tab shows its marker and the highlight color. Other tabs get white text and
		// an INVISIBLE marker, which keeps its space so the tabs do not shift.
		if(typeBean.isSelect()){
			holder.selectView.setVisibility(View.VISIBLE);
			holder.type.setTextColor(context.getResources().getColor(R.color.dialog_base_keyboard_button_bg));
		}else{
			holder. type.setTextColor(context.getResources().getColor(R.color.white));
			holder.selectView.setVisibility(View.INVISIBLE);
		}
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The bean itself is handed over, so the receiver can change its selection flag
				// directly.
				recyclerViewItem.ItemClick(typeBean);
			}
		});

	}

	@Override
	public int getItemCount() {
		return types.size();
	}

	public interface RecyclerViewItem{
		void ItemClick(TypeBean bean);
	}
	/**
	 * Null leaves the tabs unchanged. Otherwise the constructor's list is refilled in place and
	 * redrawn.
	 */
	public void refreshData(List<TypeBean> list) {
        if (list != null) {
			types.clear();
            types.addAll(list);
            notifyDataSetChanged();
        }
    }
}
