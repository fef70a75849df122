/*
 * Shows the machine's goods as a grid with a shopping-cart strip, and turns vending events into
 * screen updates. initCreate wires the views, the grid adapter (initData) and the cart adapter,
 * then starts the welcome-text loop. Tapping a goods tile sends the slot number to the vending
 * side, and the base class then calls addCarsSuccess or cleanCar to redraw the cart. The running
 * total of items lives in the shared CommualCarData instance, so the add listener, the checkout
 * button and cleanCars all read and write the same count. postMsg2Activity routes each incoming
 * event by its ID to balance, change-hint, dispatch and screen-switch handling, and passes unknown
 * IDs to the base class.
 */
package com.tallanor.tcnstand.ui.screen21.caropen;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.tallanor.cpt_background.BackGroundMainActivity;
import com.tallanor.cpt_dialog.BaseView.BaseCarSlotActivity;
import com.tallanor.cpt_dialog.BaseView.BaseTextSwitcher;
import com.tallanor.cpt_dialog.BaseView.BaseTextView;
import com.tallanor.cpt_dialog.dialog.DialogCarPay;
import com.tallanor.cpt_dialog.facePayUtils.faceBean.GoodsCarBean;
import com.tallanor.cpt_dialog.shimmer.Shimmer;
import com.tallanor.cpt_dialog.shimmer.ShimmerTextView;
import com.tallanor.cpt_dialog.utils.CommualCarData;
import com.tallanor.cpt_dialog.utils.HorizontalPageLayoutManager;
import com.tallanor.cpt_dialog.utils.SendMsgUtils;
import com.tallanor.cpt_dialog.utils.TcnAppToVendID;
import com.tallanor.cpt_dialog.utils.TcnShareData;
import com.tallanor.cpt_dialog.view.TcnUtilityUI;
import com.tallanor.romate.Coil_info;
import com.tallanor.romate.VendEventInfo;
import com.tallanor.romate.log.TcnLog;
import com.tallanor.tcnstand.R;
import com.tallanor.tcnstand.adapter.CustomGridLayout;
import com.tallanor.tcnstand.adapter.ShopCarAdapter;
import com.tallanor.tcnstand.adapter.ShopSlotAdapter;
import com.tallanor.tcnstand.adapter.SpacesItemDecoration;
import com.tallanor.tcnstand.utils.Util;
import com.tallanor.tcnstand.view.AutoPollRecyclerView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述： 无货道图购物车
 */
public class ShopCarNoFullSlotActivity extends BaseCarSlotActivity implements ShopSlotAdapter.RecyclerViewItem {
    private static final String TAG = "ShopStandActivity";
    private BaseTextView m_main_balance;
    private BaseTextView balance_hint_text;
    private BaseTextView app_balance_text_title;
    private AutoPollRecyclerView m_RecyclerView;
    private BaseTextSwitcher m_TextSwitcher;
    private ShimmerTextView m_ShimmerTextView;
    /**
     * Grid adapter for the goods tiles; it reports taps back through ItemClick because this
     * activity is its RecyclerViewItem.
     */
    private ShopSlotAdapter shopAdapter;
    public Shimmer m_Shimmer = null;
    /**
     * List handed to the grid adapter at construction and searched by the dispatch-result event to
     * find the dispensed slot.
     */
    List<Coil_info> infos = new ArrayList<>();
    /**
     * Holds the latest slot list from initSlotData; it is cleared and refilled on each update
     * before being passed to the grid adapter.
     */
    List<Coil_info> refreshData = new ArrayList<>();

    private BaseTextView showCode;
    private BaseTextView cleanCar;

    private RecyclerView shopCarView;
    private ShopCarAdapter shopCarAdapter;

    /**
     * Drives the welcome text loop: each message 706 shows the next line and posts another 706 ten
     * seconds later, so the loop keeps itself going until onDestroy removes its messages.
     */
    private Handler welcomeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
//主界面文字轮播
            if (msg.what == 706) {
                switchText(welcomeIndex);
                welcomeHandler.sendEmptyMessageDelayed(706, 10 * 1000);
            }
        }
    };


    @Override
    protected void initCreate() {
        // Marks the UI config as cart mode with the goods-code display off before any views are
        // set up.
        uiConfigBean.setGoodsCar(true);
        uiConfigBean.setGoodsCodeShow(false);

        m_main_balance = findViewById(R.id.title_bar_balance);
        app_balance_text_title = findViewById(R.id.app_balance_text_title);
        balance_hint_text = findViewById(R.id.balance_hint_text);
        m_RecyclerView = findViewById(R.id.goods_frame);
        app_balance_text_title.setSkinText(R.string.ui_base_balance, "");
        m_TextSwitcher = findViewById(R.id.main_text_switcher);
        // The switcher inflates its child views from banner_text; the factory must be set before
        // switchText calls setText.
        m_TextSwitcher.setFactory(() -> {
            View view = LayoutInflater.from(this).inflate(R.layout.banner_text, null, false);
            return view;
        });

        m_ShimmerTextView = findViewById(R.id.goods_shimmer_tv_loading);

        //购物车界面初始化
        showCode = findViewById(R.id.showCode);
        cleanCar = findViewById(R.id.cleanCar);
        shopCarView = findViewById(R.id.shopCarView);

        m_Shimmer = new Shimmer();
        m_Shimmer.setDuration(3000);
        // The first welcome line appears one second after start; later ones follow every ten
        // seconds from the handler.
        welcomeHandler.sendEmptyMessageDelayed(706, 1000);
        initData();


        shopCarAdapter = new ShopCarAdapter(this);
        HorizontalPageLayoutManager hor = new HorizontalPageLayoutManager(1, 5);
        shopCarView.setLayoutManager(hor);
        shopCarView.setAdapter(shopCarAdapter);

        // Adds one unit of an item already in the cart. The whole-cart limit is checked before the
        // stock limit, and neither count changes unless both checks pass. Example: with 3 units
        // left in the slot and 3 already in the cart, bnum becomes 4, which is over 3, so the
        // stock toast shows and nothing is stored.
        shopCarAdapter.setAddListener((bean, position) -> {
            //添加数量
            int extant_quantity = bean.getCoil_info().getExtant_quantity();
            int bnum = bean.getNum() + 1;
            int carNum = CommualCarData.getInstall().getNum() + 1;
            if (carNum > CommualCarData.GOODS_MAX) {
                TcnUtilityUI.getToast(this, getStrings(R.string.app_theshoppingcart));
                return;
            }
            if (extant_quantity < bnum) {
                TcnUtilityUI.getToast(this, getStrings(R.string.app_thereareonly));
                return;
            }
            // The shared total is written before the item count so both stay in step with what the
            // limit check just allowed.
            CommualCarData.getInstall().setNum(carNum);
            bean.setNum(bnum);
            shopCarAdapter.notifyDataSetChanged();
        });

        // Removal only redraws the cart list here; this listener does not touch the counts.
        shopCarAdapter.setRemoveListener(new ShopCarAdapter.RemoveListener() {
            @Override
            public void removeClickListener(GoodsCarBean bean, int position) {
                shopCarAdapter.notifyDataSetChanged();
            }
        });

        m_main_machine_id.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning false leaves the long click unconsumed, so it is not handled here.
                return false;
            }
        });

        // Checkout: refuses an empty cart and refuses while cash payment is on, then opens the
        // cart payment dialog.
        showCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommualCarData.getInstall().getNum() < 1) {
                    TcnUtilityUI.getToast(ShopCarNoFullSlotActivity.this,getStrings(R.string.app_pleaseadd));
                    return;
                }
                if (TcnShareData.getInstance().isCashPayOpen()) {
                    TcnUtilityUI.getToast(ShopCarNoFullSlotActivity.this, getStrings(R.string.app_not_cash_car));
                    return;
                }
                // Any earlier payment dialog is dismissed first so only one is ever showing.
                if (mDialogPay != null) {
                    mDialogPay.dismiss();
                    mDialogPay = null;
                }
                //初始化创建
                mDialogPay = new DialogCarPay(ShopCarNoFullSlotActivity.this);
                mDialogPay.show();
            }
        });

        cleanCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cleanCars();
            }
        });

    }

    /**
     * Empties the shared cart (its count data and its stored entries) and redraws the cart list.
     * The null check covers calls made before initCreate has built the adapter.
     */
    public void cleanCars() {
        CommualCarData.getInstall().cleanData();
        CommualCarData.getInstall().deleteAll();
        if (shopCarAdapter != null) {
            shopCarAdapter.refreshData();
        }
    }

    /**
     * Sets up the goods grid with a large view cache and fixed size for smoother scrolling.
     */
    private void initData() {
        m_RecyclerView.setHasFixedSize(true);
        m_RecyclerView.setNestedScrollingEnabled(false);
        // 设置RecyclerView缓冲
        m_RecyclerView.setItemViewCacheSize(60);
        m_RecyclerView.setDrawingCacheEnabled(true);
        m_RecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        CustomGridLayout customGridLayout = null;
        // On 10-inch screens this adapter is replaced by one built with an extra argument of 2;
        // both branches pass 4 to the grid layout, so only the adapter differs by screen size.
        shopAdapter = new ShopSlotAdapter(this, infos, this);
        if (uiConfigBean.is10Screen()) {
            shopAdapter = new ShopSlotAdapter(this, infos, this, 2);
            customGridLayout = new CustomGridLayout(this, 4);
        } else {
            customGridLayout = new CustomGridLayout(this, 4);
        }
        m_RecyclerView.setLayoutManager(customGridLayout);
        m_RecyclerView.addItemDecoration(new SpacesItemDecoration(10));
        m_RecyclerView.setAdapter(shopAdapter);
        m_RecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Shows the sum of the two balance strings and stores it in baseBalance. With cash payment off
     * both balance views are hidden and baseBalance is left unchanged. An empty string counts as
     * zero, e.g. "1.50" and "" give 1.50; if both are empty the views are hidden. A non-numeric
     * string makes BigDecimal throw NumberFormatException.
     */
    public void setBalance(String value, String giveBalance) {
        if ((!TcnShareData.getInstance().isCashPayOpen())) {
            if (m_main_balance != null) {
                m_main_balance.setVisibility(View.GONE);
            }
            if (app_balance_text_title != null) {
                app_balance_text_title.setVisibility(View.GONE);
            }
            return;
        }

        if (m_main_balance != null) {
            if (TextUtils.isEmpty(value) && TextUtils.isEmpty(giveBalance)) {
                app_balance_text_title.setVisibility(View.GONE);
                m_main_balance.setVisibility(View.GONE);
            } else {
                app_balance_text_title.setVisibility(View.VISIBLE);
                m_main_balance.setVisibility(View.VISIBLE);
                BigDecimal decimal = new BigDecimal("0");
                decimal = TextUtils.isEmpty(value) ? decimal : new BigDecimal(value);
                BigDecimal decimal2 = new BigDecimal("0");
                decimal2 = TextUtils.isEmpty(giveBalance) ? decimal2 : new BigDecimal(giveBalance);
                BigDecimal total = decimal.add(decimal2);
                m_main_balance.setText(total.toString());
                baseBalance = total;
            }
        }
    }

    /**
     * Updates the hint showing how much change the machine can give. When hidden, only the view is
     * hidden; an empty amount changes nothing, and a negative amount shows no text and no toast.
     */
    public void setCanGiveBalance(boolean isShow, String canAmount, int minBalance) {
        if (!isShow) {
            if (balance_hint_text != null) {
                balance_hint_text.setVisibility(View.GONE);
            }
            return;
        }
        if (TextUtils.isEmpty(canAmount)) {
            return;
        }
        BigDecimal decimal = new BigDecimal(canAmount);
        if (decimal.compareTo(BigDecimal.ZERO) >= 0) {
            SpannableStringBuilder span = new SpannableStringBuilder(getStrings(R.string.change_balance) + "\n" + decimal.toString() + getStrings(R.string.within));
            // The colour covers characters from index 4 up to two before the end of the built
            // text; the resource texts must be long enough for these bounds to stay valid.
            span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_icec_btn_bg_back)), 4, span.length() - 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            if (balance_hint_text != null) {
                balance_hint_text.setText(span);
            }

            BigDecimal canGiveBalance = new BigDecimal(canAmount);
            // Warns when available change is below the minimum, e.g. canAmount "5" with minBalance
            // 10.
            if (canGiveBalance.compareTo(new BigDecimal(minBalance)) < 0) {
                TcnUtilityUI.getToast(this, getStrings(R.string.insufficient_change_balance));
            }
        }
    }

    /** The welcome line shown now, -1 before the first. */
    private int welcomeIndex = -1;

    /**
     * Picks the welcome line after param and shows it. Text without a line break is shown whole
     * each time. With "A\nB\nC", param -1 shows "A" (index 0), param 1 shows "C", and param 2
     * wraps back to "A". Trimming first drops leading and trailing breaks, so "A\n" counts as one
     * line; an empty line between two breaks is shown as blank.
     */
    private void switchText(int param) {
        if (m_TextSwitcher == null) {
            return;
        }
        String roolText = configBean.getWeclcome();
        if (TextUtils.isEmpty(roolText)) {
            return;
        } else {
            roolText = roolText.trim();
            String texts[] = null;
            if (roolText.contains("\n")) {
                texts = roolText.split("\n");
            }
            if (texts == null) {
                m_TextSwitcher.setText(roolText);
            } else {
                if (texts.length > 0) {
                    // Reaching or passing the last index wraps to the first line, so an index that
                    // is out of range never reaches the array lookup.
                    if (param >= texts.length -1) {
                        param = 0;
                    } else {
                        param = param + 1;
                    }
                    m_TextSwitcher.setText(texts[param]);
                    welcomeIndex = param;
                } else {
                    m_TextSwitcher.setText(roolText);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TcnLog.LoggerInfo(TAG, "onResume（）");
        // Restarts the loading shimmer each time the screen returns, since onPause may have
        // interrupted it.
        m_Shimmer.start(m_ShimmerTextView);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cart is emptied on leaving the screen so no items carry over to the next customer.
        cleanCars();
        if (welcomeHandler != null) {
            // Removing pending messages stops the self-reposting welcome loop from running after
            // the activity is gone.
            welcomeHandler.removeCallbacksAndMessages(null);
        }
        if (m_Shimmer != null) {
            m_Shimmer.cancel();
            m_Shimmer.removeListener();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The cart is also emptied on pause, not only on destroy.
        cleanCars();
    }

    @Override
    protected void initSlotData(List<Coil_info> slotData) {
        // An empty update is ignored: the loading shimmer stays visible and the grid keeps its
        // previous items.
        if (slotData.size() > 0) {
            if (m_ShimmerTextView != null) {
                m_ShimmerTextView.setVisibility(View.GONE);
            }
            refreshData.clear();
            refreshData.addAll(slotData);
            shopAdapter.refreshData(refreshData);
        }
    }

    @Override
    protected void postMsg2Activity(VendEventInfo vendEventInfo) {
        // Event IDs 14, 49, 326 and 78, 79, 80 share the same handling: a positive amount in
        // m_lParam4 shows a cash toast and requests a fresh balance.
        switch (vendEventInfo.m_iEventID) {
            case 14:
            case 49:
            case 326: {
                if (!TextUtils.isEmpty(vendEventInfo.m_lParam4) && new BigDecimal(vendEventInfo.m_lParam4).compareTo(BigDecimal.ZERO) > 0) {
                    TcnUtilityUI.getCashToast(this, vendEventInfo.m_lParam4);
                    SendMsgUtils.getBalance();
                }
            }
            break;
            //出货结果
            case 15: {
                // After dispatch the cart is emptied, then AppCoil_info is set to the slot whose
                // id equals m_lParam1; the last match wins, and with no match it keeps its
                // previous value, such as the last tapped item.
                cleanCars();
                for (Coil_info coil_info : infos) {
                    if (coil_info.getCoil_id() == vendEventInfo.m_lParam1) {
                        AppCoil_info = coil_info;
                    }
                }
                showShippingDialog();
            }
            break;
            case 205: {
                Intent intent_start = new Intent(this, BackGroundMainActivity.class);
                startActivity(intent_start);
            }
            break;
            case 324: {
                SendMsgUtils.getCanGiveBalance();
            }
            break;

            //余额
            case TcnAppToVendID.VENDING_APP_GET_BALANCE: {
                setBalance(vendEventInfo.m_lParam4, vendEventInfo.m_lParam5);
            }
            break;
            //可找零金额
            case TcnAppToVendID.VENDING_APP_GET_CANGIVE_BALANCE: {
                // m_lParam1 equal to 1 shows the change hint; any other value hides it. m_lParam2
                // is the minimum change used for the warning toast.
                if (vendEventInfo.m_lParam1 == 1) {
                    balance_hint_text.setVisibility(View.VISIBLE);
                    setCanGiveBalance(true, vendEventInfo.m_lParam4, vendEventInfo.m_lParam2);
                } else {
                    balance_hint_text.setVisibility(View.GONE);
                    setCanGiveBalance(false, vendEventInfo.m_lParam4, vendEventInfo.m_lParam2);
                }
            }
            break;

            case 2116: {
                Util.handlerMessage(this,vendEventInfo.m_lParam1);
            }
            break;


            case 78:
            case 79:
            case 80: {
                if (!TextUtils.isEmpty(vendEventInfo.m_lParam4) && new BigDecimal(vendEventInfo.m_lParam4).compareTo(BigDecimal.ZERO) > 0) {
                    TcnUtilityUI.getCashToast(this, vendEventInfo.m_lParam4);
                    SendMsgUtils.getBalance();
                }
            }
            break;

            case 310:
            case 311: {
                // These two IDs always request a balance, and request it once more when m_lParam4
                // holds a positive amount.
                SendMsgUtils.getBalance();
                if (!TextUtils.isEmpty(vendEventInfo.m_lParam4) && new BigDecimal(vendEventInfo.m_lParam4).compareTo(BigDecimal.ZERO) > 0) {
                    TcnUtilityUI.getCashToast(this, vendEventInfo.m_lParam4);
                    SendMsgUtils.getBalance();
                }
            }
            break;
            case 312: {
                SendMsgUtils.getBalance();
            }
            break;
            //文字轮播
            case 706: {
                // Lets a vending event set the welcome line directly, using m_lParam1 as the
                // current index.
                switchText(vendEventInfo.m_lParam1);
            }
            break;
            default:
                setDefaultBaseListener(vendEventInfo);
                break;
        }
    }

    /**
     * Selecting a tile sets AppCoil_info before sending the slot number, so the item is already
     * known when the vending side replies. Taps that come too fast are refused with a toast.
     */
    @Override
    public void ItemClick(Coil_info info) {
        if (TcnUtilityUI.isFastClick()) {
            TcnUtilityUI.getCashToast(getApplicationContext(), "请慢点点击！");
            return;
        }
        if (AppCoil_info != null) {
            AppCoil_info = null;
        }
        AppCoil_info = info;
        SendMsgUtils.carSelectSlotNo(info.getCoil_id());
    }

    /**
     * Called by the base class when its cart is cleared; this only redraws the cart list.
     */
    @Override
    protected void cleanCar() {
        if (shopCarAdapter!=null){
            shopCarAdapter.refreshData();
        }
    }

    /**
     * Called by the base class after an item is added to the cart; this redraws the cart list so
     * the new entry appears.
     */
    @Override
    protected void addCarsSuccess() {
        TcnLog.LoggerInfo(TAG,"购物车添加成功 --- >");
        if (shopCarAdapter!=null){
            shopCarAdapter.refreshData();
        }
    }

    /**
     * These getters give the base class the resource ids it uses to find its shared views and to
     * set the layout.
     */
    @Override
    protected int getGSYVideoId() {
        return R.id.videoPlayer;
    }

    @Override
    protected int getHelpId() {
        return R.id.function_bar_btn_help;
    }

    @Override
    protected int getImageRightId() {
        return R.id.main_advert_right;
    }

    @Override
    protected int getImageViewPlayerId() {
        return R.id.imagePlayer;
    }

    @Override
    protected int getKeyBoard() {
        return R.id.function_bar_btn_keyboard;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_stand_shopping_car_ui_v2;
    }

    @Override
    protected int getMachineId() {
        return R.id.title_bar_machine_id;
    }

    @Override
    protected int getSignalId() {
        // Returns 0 in place of a view id for the signal indicator.
        return 0;
    }

    @Override
    protected int getTemperatureId() {
        return R.id.title_bar_temperature;
    }

    @Override
    protected int getTimeId() {
        return R.id.title_bar_time;
    }
}
