/*
 * A bottom-anchored shopping-cart dialog lists cart items through WMShoppingCarAdapter. Users can
 * raise an item's quantity within a cart cap and the item's stock, clear the whole cart after
 * confirming, go back to selecting goods, or pay. The cart total lives in the CommualCarData
 * singleton, which other code shares. Results go to the caller's Handler as what=1 (keep shopping)
 * or what=2 (cart emptied), with the current total in arg1, and the dialog then dismisses itself.
 * The pay tap is handed to a PayBtnClickListener set through setPayListener.
 */
package com.tallanor.cpt_dialog.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallanor.cpt_dialog.BaseView.BaseButtonView;
import com.tallanor.cpt_dialog.BaseView.BaseTextView;
import com.tallanor.cpt_dialog.R;
import com.tallanor.cpt_dialog.facePayUtils.faceBean.GoodsCarBean;
import com.tallanor.cpt_dialog.facePayView.BaseDialog;
import com.tallanor.cpt_dialog.utils.CommualCarData;
import com.tallanor.cpt_dialog.utils.ImageController;
import com.tallanor.cpt_dialog.utils.TcnShareData;
import com.tallanor.cpt_dialog.utils.WMShoppingCarAdapter;
import com.tallanor.cpt_dialog.view.TcnUtilityUI;

public class ShoppingCarGoodsListDialog extends BaseDialog implements View.OnClickListener {
    private static final String TAG = ShoppingCarGoodsListDialog.class.getSimpleName();
    /**
     * Kept for init and for building the confirmation AlertDialog and its inflated view in
     * onClick.
     */
    private Context m_context = null;
    private LinearLayout one_key_clear_layout;
    private LinearLayout select_goods_layout;
    /**
     * Supplied by the caller and used without a null check by every message-sending path, so it
     * must be non-null.
     */
    private Handler mHandler;

    /**
     * Only stores arguments; views and mAdapter are created in onCreate, which Dialog runs on the
     * first show().
     */
    public ShoppingCarGoodsListDialog(Context context, Handler handler) {
        super(context, R.style.ui_base_Dialog_bocop);
        m_context = context;
        mHandler = handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(m_context);
        Window window = getWindow();
        window.setWindowAnimations(R.style.ui_base_alpha_in_window);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Raw pixel heights: 1380 on the 1080x1920 screen type, 915 on every other screen type.
        if (ImageController.SCREEN_TYPE_S1080X1920 == ImageController.instance().getScreenType()) {
            wlp.height = 1380;
        } else {
            wlp.height = 915;
        }
        // A dim amount of 0 leaves whatever is behind the dialog undimmed.
        wlp.dimAmount = 0f;
        window.setAttributes(wlp);
    }

    /**
     * Builds the view tree, binds all five clickable views to this dialog's onClick, and installs
     * the adapter's add and remove callbacks.
     */
    private void init(Context context) {
        setContentView(View.inflate(context, R.layout.app_dialog_wm_shopcar_goods_list, null));
        one_key_clear_layout = findViewById(R.id.one_key_clear_layout);
        select_goods_layout = findViewById(R.id.select_goods_layout);
        clear_btn_one_keyboard = findViewById(R.id.clear_btn_one_keyboard);
        select_goods_btn_shopping = findViewById(R.id.select_goods_btn_shopping);
        goods_select_pay_btn = findViewById(R.id.goods_select_pay_btn);
        mRecyclerView = findViewById(R.id.goods_list_recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new WMShoppingCarAdapter(m_context);
        mAdapter.setList();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        one_key_clear_layout.setOnClickListener(this);
        clear_btn_one_keyboard.setOnClickListener(this);
        select_goods_layout.setOnClickListener(this);
        select_goods_btn_shopping.setOnClickListener(this);
        goods_select_pay_btn.setOnClickListener(this);
        // Computes the item and cart counts as they would be after the add, rejects the add with a
        // toast if either limit fails, and commits both counts only when both pass.
        mAdapter.setAddListener(new WMShoppingCarAdapter.AddListener() {
            @Override
            public void clickListener(GoodsCarBean goodsCarBean, int pos) {
                int extantQuantity = goodsCarBean.getCoil_info().getExtant_quantity();
                int newGoodsNum = goodsCarBean.getNum() + 1;
                int newTotalNum = CommualCarData.getInstall().getNum() + 1;

                // In cash-pay cart mode the cart total is capped by the configured cash cart
                // count. Otherwise the fixed GOODS_MAX cap applies.
                if (TcnShareData.getInstance().isCashPayCar()) {
                    if (newTotalNum > TcnShareData.getInstance().getCashCarConfigBean().getCashcarNum()) {
                        TcnUtilityUI.getToast(context, context.getString(R.string.app_theshoppingcart));
                        return;
                    }
                } else {
                    // The check uses >, so reaching the cap is allowed. With GOODS_MAX 10 and a
                    // total of 9, the new total 10 passes; at 10 the new total 11 is rejected.
                    if (newTotalNum > CommualCarData.GOODS_MAX) {
                        TcnUtilityUI.getToast(context, context.getString(R.string.app_theshoppingcart));
                        return;
                    }
                }

                // Runs after the cap checks, so when both limits fail the cart-full toast is
                // shown. Example: stock 3 and item count 3 gives newGoodsNum 4 > 3, which is
                // rejected.
                if (extantQuantity < newGoodsNum) {
                    TcnUtilityUI.getToast(context, context.getString(R.string.app_thereareonly));
                    return;
                }
                // Both counts are written only on the success path, so a rejected add leaves the
                // shared total and the item unchanged.
                CommualCarData.getInstall().setNum(newTotalNum);
                goodsCarBean.setNum(newGoodsNum);
                mAdapter.notifyDataSetChanged();
            }
        });

        // Changes no counts itself. It refreshes the list and reports whatever total
        // CommualCarData holds when the callback runs.
        mAdapter.setRemoveListener(new WMShoppingCarAdapter.RemoveListener() {
            @Override
            public void removeClickListener(GoodsCarBean goodsCarBean, int pos) {
                int oldGoodsNum = goodsCarBean.getNum();
                int oldTotalNum = CommualCarData.getInstall().getNum();
                mAdapter.notifyDataSetChanged();
                // Once the total is zero or below, the caller gets what=2 and the dialog closes.
                // Otherwise it gets what=1 and the dialog stays open.
                if (CommualCarData.getInstall().getNum() <= 0) {
                    Message msg = new Message();
                    msg.what = 2;
                    msg.arg1 = CommualCarData.getInstall().getNum();
                    mHandler.sendMessage(msg);
                    dismiss();
                } else {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = CommualCarData.getInstall().getNum();
                    mHandler.sendMessage(msg);
                }

            }
        });

    }

    private WMShoppingCarAdapter mAdapter;
    private RecyclerView mRecyclerView;


    private BaseButtonView clear_btn_one_keyboard;
    private BaseButtonView select_goods_btn_shopping;
    private BaseButtonView goods_select_pay_btn;

    /**
     * Empties both the shared cart data and the adapter, then reports what=2 with the resulting
     * total and closes. It is reached from the confirm button of the clear prompt.
     */
    public void cleanCar() {
        CommualCarData.getInstall().cleanData();
        CommualCarData.getInstall().deleteAll();
        mAdapter.removeAllGoods();
        mAdapter.notifyDataSetChanged();

        Message msg = new Message();
        msg.what = 2;
        msg.arg1 = CommualCarData.getInstall().getNum();
        mHandler.sendMessage(msg);
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // The button and its surrounding layout share one action: they open a confirm/cancel
        // prompt before anything is cleared.
        if (v.getId() == R.id.clear_btn_one_keyboard || v.getId() == R.id.one_key_clear_layout) {
            AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
            View v1 = LayoutInflater.from(m_context).inflate(R.layout.app_dialog_wm_shopcart_hint, null);
            BaseTextView content_text = v1.findViewById(R.id.content_text);
            BaseButtonView confirm_btn = v1.findViewById(R.id.confirm_btn);
            BaseButtonView cancel_btn = v1.findViewById(R.id.cancel_btn);
            ImageView close_backs = v1.findViewById(R.id.close_backs);
            // The custom view goes onto the window after show(), because the AlertDialog installs
            // its own content on first creation and would replace a view set earlier.
            Dialog dialog = builder.create();
            dialog.show();
            dialog.getWindow().setContentView(v1);
            close_backs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            confirm_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The prompt is dismissed first, and cleanCar then dismisses this dialog as
                    // well.
                    cleanCar();
                }
            });

            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        // Going back to goods selection reports what=1 with the unchanged total before closing.
        if (v.getId() == R.id.select_goods_btn_shopping || v.getId() == R.id.select_goods_layout) {
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = CommualCarData.getInstall().getNum();
            mHandler.sendMessage(msg);
            dismiss();
        }
        if (v.getId() == R.id.goods_select_pay_btn) {
            // setPayListener must have been called before the pay button can be tapped.
            payListener.clickListener(true);
        }
    }

    @Override
    public void show() {
        super.show();
        // Must follow super.show(): on the first show that call runs onCreate, which creates
        // mAdapter.
        mAdapter.removeAllGoods();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


    private PayBtnClickListener payListener;

    public void setPayListener(PayBtnClickListener listener) {
        this.payListener = listener;
    }

    /**
     * The pay button always passes true.
     */
    public interface PayBtnClickListener {
        void clickListener(boolean IsBack);
    }

}
