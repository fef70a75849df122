/*
 * Shows the shopping cart as a RecyclerView of rows with name, count and price, read from the list
 * that CommualCarData's getListShop returns. Nothing shows until setList is called, since the list
 * starts empty. A remove click updates CommualCarData's cart total and the row's count, or removes
 * the item, and then calls RemoveListener. An add click only checks the cart limit and the stock,
 * then hands the row to AddListener. Both listeners are called directly, so they must be set
 * before any row is clicked.
 */
package com.tallanor.cpt_dialog.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.tallanor.cpt_dialog.R;
import com.tallanor.cpt_dialog.facePayUtils.faceBean.GoodsCarBean;
import com.tallanor.cpt_dialog.view.TcnUtilityUI;
import com.tallanor.romate.Coil_info;

import java.util.ArrayList;
import java.util.List;

public class WMShoppingCarAdapter extends RecyclerView.Adapter<WMShoppingCarAdapter.GoodsViewHolder> {

    private static final String TAG = "ShoppingCarAdapter";
    /**
     * Starts empty and is replaced by whatever getListShop returns each time setList runs.
     */
    private List<GoodsCarBean> goodsCarBeanList = new ArrayList<>();
    private RecyclerView.ViewHolder vh;
    private Context context;
    private RemoveListener removeListener;


    private AddListener addListener;

    public void setAddListener(AddListener addListener) {
        this.addListener = addListener;
    }

    public void setRemoveListener(RemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    @NonNull
    @Override
    public GoodsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the constructor's context, with attachToRoot false, because RecyclerView
        // attaches the row view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.app_item_wm_goodscar_v_layout, parent, false);
        return new GoodsViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull GoodsViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // With an empty list, binding leaves the row's views and click handlers as they were.
        if (goodsCarBeanList.size() > 0) {
            final GoodsCarBean goodsCarBean = goodsCarBeanList.get(position);
            final Coil_info info = goodsCarBean.getCoil_info();
            holder.name.setText(info.getPar_name());
            holder.num.setText(String.valueOf(goodsCarBean.getNum()));
            holder.price.setText("￥ " + info.getPar_price());
            holder.btn_remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click too soon after the last one shows a toast and changes nothing.
                    if (FastCilckUtil.isFastClick()) {
                        Toast.makeText(context, R.string.app_slowclick, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Example: an item count of 3 and a cart total of 5 give itemNum 2 and num 4.
                    // An item count of 1 gives itemNum 0, which takes the removal branch.
                    int itemNum = goodsCarBean.getNum() - 1;
                    int num = CommualCarData.getInstall().getNum() - 1;
                    // When the last unit goes, the whole bean is passed to removeData instead of
                    // being kept with a count of zero.
                    if (itemNum <= 0) {
                        CommualCarData.getInstall().removeData(goodsCarBean);

                        removeListener.removeClickListener(goodsCarBean, position);
                        // Refreshes every row, since removing an item shifts the positions of the
                        // rows after it.
                        notifyDataSetChanged();
                    } else {
                        // A cart total of 0 gives num -1, so neither count changes and the
                        // listener is not called.
                        if (num > -1) {
                            CommualCarData.getInstall().setNum(num);
                            goodsCarBean.setNum(itemNum);
                            holder.num.setText(String.valueOf(itemNum));

                            removeListener.removeClickListener(goodsCarBean, position);
                            notifyDataSetChanged();
                        }
                    }


                }
            });

            // Only the displayed count changes here; the bean's count and the cart total are left
            // as they are for AddListener to handle.
            holder.btn_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //这里要求 库存一直大于零，并且没有超过支付的最大商品数量
                    int extantQuantity = info.getExtant_quantity();
                    int itemNum = goodsCarBean.getNum() + 1;
                    int num = CommualCarData.getInstall().getNum() + 1;
                    // The cart total is checked before stock. With a total of 5 and GOODS_MAX of 5,
                    // a sixth item is refused. With stock 2 and an item count of 2, a third is
                    // refused.
                    if (num > CommualCarData.GOODS_MAX) {
                        TcnUtilityUI.getToast(context, context.getString(R.string.app_theshoppingcart));
                    } else if (extantQuantity < itemNum) {
                        TcnUtilityUI.getToast(context, context.getString(R.string.app_thereareonly));
                    } else {
                        // Shows the new count right away, before the listener runs.
                        holder.num.setText(String.valueOf(itemNum));
                        addListener.clickListener(goodsCarBean, position);
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        if (goodsCarBeanList != null) {
            return goodsCarBeanList.size();
        } else {
            return 0;
        }

    }


    /**
     * Keeps the context for inflating rows and for the toasts in the click handlers.
     */
    public WMShoppingCarAdapter(Context context) {
        this.context = context;
    }


    public static final class GoodsViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView num;
        TextView price;
        ImageView ig_goods;
        ImageView btn_add;
        ImageView btn_remove;
        ImageView btn_remove_all_item;
        ConstraintLayout ll_items;

        public GoodsViewHolder(View view, int viewType) {
            super(view);
            name = view.findViewById(R.id.tv_goods_name);
            num = view.findViewById(R.id.tv_goods_num);
            price = view.findViewById(R.id.tv_goods_price);
            ig_goods = view.findViewById(R.id.ig_goos_car);
            btn_add = view.findViewById(R.id.btn_add);
            btn_remove = view.findViewById(R.id.btn_remove);
            btn_remove_all_item = view.findViewById(R.id.btn_remove_all_item);
            ll_items = view.findViewById(R.id.ll_items);
        }
    }


    /**
     * Called only after an add passes both the cart limit and the stock check. The position passed
     * is the one captured when the row was bound.
     */
    public interface AddListener {
        void clickListener(GoodsCarBean goodsCarBean, int position);
    }

    /**
     * Called after a remove has already updated CommualCarData, both when the count is lowered and
     * when the item is removed.
     */
    public interface RemoveListener {
        void removeClickListener(GoodsCarBean goodsCarBean, int position);
    }

    /**
     * Reloads the list from CommualCarData, so rows disappear only if that list has already been
     * emptied.
     */
    public void removeAllGoods() {
        setList();
        notifyDataSetChanged();
    }

    /**
     * Must be called again whenever CommualCarData replaces its list.
     */
    public void setList() {
        this.goodsCarBeanList = CommualCarData.getInstall().getListShop();
        notifyDataSetChanged();
    }

}
