/*
 * Shows the shopping cart: each GoodsCarBean becomes a cell with an image, a count and a line
 * price, and the plus and minus buttons change the count. The list comes from CommualCarData
 * through refreshData, which has to run before anything shows, since the adapter starts empty.
 * Adding is checked here against the cart limit and the stock, but the count change itself is left
 * to the AddListener. Removing updates CommualCarData here and then tells the RemoveListener. Both
 * listeners need to be set before a button is pressed.
 */
package com.tallanor.tcnstand.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.tallanor.cpt_dialog.BaseView.BaseTextView;
import com.tallanor.cpt_dialog.facePayUtils.faceBean.GoodsCarBean;
import com.tallanor.cpt_dialog.utils.CommualCarData;
import com.tallanor.cpt_dialog.utils.FastCilckUtil;
import com.tallanor.cpt_dialog.utils.TcnVendIF;
import com.tallanor.cpt_dialog.view.TcnUtilityUI;
import com.tallanor.romate.Coil_info;
import com.tallanor.tcnstand.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ShopCarAdapter extends RecyclerView.Adapter<ShopCarAdapter.PageHolder> {


	private RemoveListener removeListener;
	private AddListener addListener;

	public interface RemoveListener{
		void removeClickListener(GoodsCarBean info, int position);
	}

	public interface AddListener{
		void clickListener(GoodsCarBean info, int position);
	}

	public class PageHolder extends RecyclerView.ViewHolder{
		public ImageView imageGoods = null;
		public BaseTextView textNumber = null;
		public BaseTextView textprice = null;
		public BaseTextView add = null;
		public BaseTextView cut = null;

		public PageHolder(View view) {
			super(view);
			textNumber = view.findViewById(R.id.textNumber);
			imageGoods = view.findViewById(R.id.item_img);
			textprice = view.findViewById(R.id.textprice);
			add = view.findViewById(R.id.add);
			cut = view.findViewById(R.id.cut);
		}
	}

	private Context context;
	private List<GoodsCarBean> coilInfos;
	public ShopCarAdapter(Context context) {
		this.context = context;
        coilInfos=new ArrayList<>();
	}
	@Override
	public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new PageHolder(LayoutInflater.from(context).inflate(R.layout.app_layout_commodity_item_shop_car_item, parent, false));
	}

	@Override
	public void onBindViewHolder(PageHolder holder, final int position) {
		final GoodsCarBean goodsCarBean = coilInfos.get(position);
		final Coil_info info=goodsCarBean.getCoil_info();
		TcnVendIF.getInstance().displayImage(info.getImg_url(),  holder.imageGoods,R.mipmap.empty);
		holder.textNumber.setText(String.valueOf(goodsCarBean.getNum()));
		// The line price is an exact BigDecimal product: a sign price of 2.5 and a count of 3 show
		// ￥7.5.
		BigDecimal signPrice=new BigDecimal(goodsCarBean.getSignPrice());
		BigDecimal decimal=new BigDecimal(String.valueOf(goodsCarBean.getNum()));
		holder.textprice.setText("￥"+signPrice.multiply(decimal));

		holder.add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int extant_quantity=info.getExtant_quantity();
				int addNum=goodsCarBean.getNum()+1;
				// The cart total is checked before this item's stock. For example, with stock 3
				// and 3 already in the cart, addNum is 4 and the add is refused.
				if(CommualCarData.getInstall().getNum()+1 > CommualCarData.GOODS_MAX){
					TcnUtilityUI.getToast(context,"购物车已满，请先付款再后续添加");
				}else if(extant_quantity<addNum){
					TcnUtilityUI.getToast(context,"现存数量只有这么多了");
				}else{
					addListener.clickListener(goodsCarBean,position);
					notifyDataSetChanged();
				}
			}
		});

		holder.cut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Fast repeated taps on minus only show a toast and change nothing.
				if (FastCilckUtil.isFastClick()) {
					Toast.makeText(context, R.string.app_slowclick, Toast.LENGTH_SHORT).show();
				} else {
					int num=goodsCarBean.getNum()-1;
					int allNum=CommualCarData.getInstall().getNum()-1;
					// At a count of 1, the item leaves the cart data entirely. Above that, both
					// the item count and the cart total drop by one, the total only while it stays
					// at 0 or more.
					if(num<=0){
						CommualCarData.getInstall().removeData(goodsCarBean);
						removeListener.removeClickListener(goodsCarBean,position);
						notifyDataSetChanged();
					}else{
						if(allNum>-1){
							CommualCarData.getInstall().setNum(allNum);
							goodsCarBean.setNum(num);
							removeListener.removeClickListener(goodsCarBean,position);
							notifyDataSetChanged();
						}
					}
				}
			}
		});

	}

	@Override
	public int getItemCount() {
		return coilInfos.size();
	}

	/**
	 * Takes the current list from CommualCarData and redraws every cell.
	 */
	public void refreshData() {
        coilInfos=CommualCarData.getInstall().getListShop();
        notifyDataSetChanged();
	}



	public void setAddListener(AddListener addListener){
		this.addListener=addListener;
	}

	public void setRemoveListener(RemoveListener listener){
		this.removeListener=listener;
	}
}
