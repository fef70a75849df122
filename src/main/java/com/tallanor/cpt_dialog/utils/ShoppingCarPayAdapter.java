/*
 * RecyclerView adapter showing the shopping cart being paid for, one row per cart entry. setList
 * takes the current cart from CommualCarData and redraws every row; each bound row shows the
 * entry's name and price from its Coil_info, its quantity, and its image loaded through TcnVendIF
 * with R.mipmap.empty passed as the default image.
 */
package com.tallanor.cpt_dialog.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallanor.cpt_dialog.BaseView.BaseTextView;
import com.tallanor.cpt_dialog.R;
import com.tallanor.cpt_dialog.facePayUtils.faceBean.GoodsCarBean;
import com.tallanor.romate.Coil_info;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCarPayAdapter extends RecyclerView.Adapter<ShoppingCarPayAdapter.GoodsViewHolder> {

    private List<GoodsCarBean> goodsCarBeanList = new ArrayList<>();
    private RecyclerView.ViewHolder vh;
    private static final String TAG = "ShoppingCarAdapter";
    private Context context;

    public ShoppingCarPayAdapter(Context context) {
        this.context = context;
    }

    @Override
    public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.app_item_wm_goodscar_pay_v_layout, parent, false);
        return new GoodsViewHolder(inflate, viewType);
    }

    @Override
    public void onBindViewHolder(GoodsViewHolder holder, int position) {
        // Rows are only bound when the list has entries; the price is shown as the text Coil_info
        // returns, without formatting.
        if (goodsCarBeanList.size() > 0) {
            GoodsCarBean goodsCarBean = goodsCarBeanList.get(position);
            Coil_info coil_info = goodsCarBean.getCoil_info();
            holder.name.setText(coil_info.getPar_name());
            holder.num.setText(String.valueOf(goodsCarBean.getNum()));
            holder.price.setText(coil_info.getPar_price());
            TcnVendIF.getInstance().displayImage(coil_info.getImg_url(), holder.ig_goods, R.mipmap.empty);
        }
    }

    @Override
    public int getItemCount() {
        // A null list from CommualCarData gives zero rows instead of an exception.
        if (goodsCarBeanList != null) {
            return goodsCarBeanList.size();
        }
        return 0;
    }

    public void setList() {
        // Keeps the returned list object itself, so later changes to it show only after another
        // notify call; notifyDataSetChanged redraws all rows, not just changed ones.
        goodsCarBeanList = CommualCarData.getInstall().getListShop();
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once per holder so each bind reuses them.
     */
    public static final class GoodsViewHolder extends RecyclerView.ViewHolder {

        BaseTextView name;
        BaseTextView num;
        BaseTextView price;
        ImageView ig_goods;

        public GoodsViewHolder(View itemView, int viewType) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_goods_name);
            num = itemView.findViewById(R.id.tv_goods_num);
            price = itemView.findViewById(R.id.tv_goods_price);
            ig_goods = itemView.findViewById(R.id.ig_goos_car);
        }
    }

}
