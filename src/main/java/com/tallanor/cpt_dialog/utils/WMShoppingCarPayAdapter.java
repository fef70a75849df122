/*
 * Shows a read-only summary of the cart for payment, one row per item with its name and count,
 * taken from the list in CommualCarData. Rows appear only after setList is called, because the
 * list starts empty. It has no click handling, so all changes must be made through CommualCarData
 * and then reloaded.
 */
package com.tallanor.cpt_dialog.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tallanor.cpt_dialog.BaseView.BaseTextView;
import com.tallanor.cpt_dialog.R;
import com.tallanor.cpt_dialog.facePayUtils.faceBean.GoodsCarBean;
import com.tallanor.romate.Coil_info;

import java.util.ArrayList;
import java.util.List;

public class WMShoppingCarPayAdapter extends RecyclerView.Adapter<WMShoppingCarPayAdapter.GoodsViewHolder>{

    private static final String TAG = "ShoppingCarAdapter";
    private List<GoodsCarBean> goodsCarBeanList = new ArrayList<>();
    private RecyclerView.ViewHolder vh;
    private Context context;

    public WMShoppingCarPayAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public GoodsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses a separate pay layout from the editable cart, with only name and count views
        // filled.
        View view = LayoutInflater.from(context).inflate(R.layout.app_item_wm_goodscar_pay_v_layout, parent, false);
        return new GoodsViewHolder(view, viewType);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(@NonNull GoodsViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Skips binding when the list is empty.
        if (goodsCarBeanList.size() > 0) {
            final GoodsCarBean goodsCarBean = goodsCarBeanList.get(position);
            Coil_info coil_info = goodsCarBean.getCoil_info();
            holder.name.setText(coil_info.getPar_name());
            // Example: a bean with count 3 shows as "x 3".
            holder.num.setText("x "+String.valueOf(goodsCarBean.getNum()));

        }
    }

    /**
     * Rebinds every row from CommualCarData's current list. Call it again after the cart changes,
     * or the rows go stale.
     */
    public void setList() {
        this.goodsCarBeanList = CommualCarData.getInstall().getListShop();
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        if( goodsCarBeanList !=null){
            return goodsCarBeanList.size();
        }else{
            return 0;
        }

    }

    public static final  class GoodsViewHolder extends RecyclerView.ViewHolder {
        BaseTextView name;
        BaseTextView num;
        ImageView ig_goods;

        public GoodsViewHolder(View view, int viewType){
            super(view);
            name = view.findViewById(R.id.tv_goods_name);
            num = view.findViewById(R.id.tv_goods_num);
            ig_goods = view.findViewById(R.id.ig_goos_car);


        }
    }
}
