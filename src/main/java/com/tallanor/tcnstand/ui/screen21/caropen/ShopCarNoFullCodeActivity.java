/*
 * Runs a vending-machine shopping-cart screen: goods taps from the grid (ShopAdapter) come into
 * ItemClick, which picks a slot for that goods and adds it through addcars to the cart held by
 * CommualCarData, while a paged cart strip (ShopCarAdapter) lets the user raise quantities, empty
 * the cart or open a code-payment dialog. Vending events reach postMsg2Activity, which updates the
 * cash balance and change hint, rotates welcome text, and reacts to door-open, boot and slot-query
 * events. Slot choice reads two JSON maps from TcnShareData and uses the shared cursor fields
 * whenSlotNo, maxSlotNo and findNum, which ItemClick resets before getCoilInfoSlotNo walks the
 * slot list. The cart is emptied on pause, on destroy and on the door-open event.
 */
package com.tallanor.tcnstand.ui.screen21.caropen;

import android.annotation.SuppressLint;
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

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tallanor.cpt_background.BackGroundMainActivity;
import com.tallanor.cpt_dialog.BaseView.BaseCarCodeActivity;
import com.tallanor.cpt_dialog.BaseView.BaseTextSwitcher;
import com.tallanor.cpt_dialog.BaseView.BaseTextView;
import com.tallanor.cpt_dialog.dialog.DialogCarCodePay;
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
import com.tallanor.romate.UIGoodsInfo;
import com.tallanor.romate.VendEventInfo;
import com.tallanor.romate.log.TcnLog;
import com.tallanor.tcnstand.R;
import com.tallanor.tcnstand.adapter.CustomGridLayout;
import com.tallanor.tcnstand.adapter.ShopAdapter;
import com.tallanor.tcnstand.adapter.ShopCarAdapter;
import com.tallanor.tcnstand.adapter.SpacesItemDecoration;
import com.tallanor.tcnstand.utils.Util;
import com.tallanor.tcnstand.view.AutoPollRecyclerView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own ShopAdapter.RecyclerViewItem, so every tap on a goods tile in the grid lands in
 * ItemClick.
 */
public class ShopCarNoFullCodeActivity extends BaseCarCodeActivity  implements ShopAdapter.RecyclerViewItem {


    private static final String TAG = "ShopCarNoFullCodeActivity";

    private BaseTextView m_main_balance;
    private BaseTextView app_balance_text_title;
    private BaseTextView balance_hint_text;
    private AutoPollRecyclerView m_RecyclerView;
    private BaseTextSwitcher m_TextSwitcher;
    private ShimmerTextView m_ShimmerTextView;
    public Shimmer m_Shimmer = null;
    private ShopAdapter shopAdapter;

    private ShopCarAdapter shopCarAdapter;
    private BaseTextView showCode;
    private BaseTextView cleanCar;
    private RecyclerView shopCarView;

    /**
     * Last goods tile tapped; set in ItemClick before the slot search.
     */
    UIGoodsInfo selectInfo;
    /**
     * Holds a copy of the most recent list passed to initTypeData; it is cleared and refilled
     * there rather than replaced, and then handed to shopAdapter.
     */
    List<UIGoodsInfo> refreshData = new ArrayList<>();
    List<UIGoodsInfo> goodsBase = new ArrayList<>();
    /**
     * Index into the tapped goods' slot array where getCoilInfoSlotNo starts or continues;
     * ItemClick resets it for every tap.
     */
    int whenSlotNo = 0;
    /**
     * Length of that slot array; getCoilInfoSlotNo treats whenSlotNo at or past this value as
     * having run off the end.
     */
    int maxSlotNo = 0;
    /**
     * Set to 1 once getCoilInfoSlotNo has wrapped back to index 0, so a second run past the end
     * returns null instead of looping forever.
     */
    int findNum = 0;
    Gson gson = new Gson();

    @Override
    protected void initCreate() {
        initUIType();
        // Marks this screen as a cart screen with goods codes hidden, before initData reads
        // uiConfigBean for the grid layout.
        uiConfigBean.setGoodsCar(true);
        uiConfigBean.setGoodsCodeShow(false);
        // 余额信息
        m_main_balance = findViewById(R.id.title_bar_balance);
        app_balance_text_title = findViewById(R.id.app_balance_text_title);
        balance_hint_text = findViewById(R.id.balance_hint_text);
        m_RecyclerView = findViewById(R.id.goods_frame);
        app_balance_text_title.setSkinText(R.string.ui_base_balance,"");
        // 提示语
        m_TextSwitcher = findViewById(R.id.main_text_switcher);
        m_TextSwitcher.setFactory(() -> {
            @SuppressLint("InflateParams") View view = LayoutInflater.from(ShopCarNoFullCodeActivity.this).inflate(R.layout.banner_text, null, false);
            return view;
        });
        m_ShimmerTextView = findViewById(R.id.goods_shimmer_tv_loading);
        showCode = findViewById(R.id.showCode);
        cleanCar = findViewById(R.id.cleanCar);
        shopCarView = findViewById(R.id.shopCarView);
        m_Shimmer = new Shimmer();
        // 时间间隔
        m_Shimmer.setDuration(3000);
        // Starts the welcome-text loop: the first 706 message fires after one second, and
        // welcomeHandler then re-posts it every ten seconds.
        welcomeHandler.sendEmptyMessageDelayed(706, 1000);
        initData();
        shopCarAdapter = new ShopCarAdapter(this);
        // 定义一个新的HorizontalPageLayoutManager布局
        HorizontalPageLayoutManager manager = new HorizontalPageLayoutManager(1, 5);
        shopCarView.setLayoutManager(manager);
        shopCarView.setAdapter(shopCarAdapter);
        //给RecyclerView设置一个监听器
        shopCarAdapter.setAddListener((bean, position) -> {
            int extant_quantity = bean.getCoil_info().getExtant_quantity();
            int num = bean.getNum();
            int addNum = num + 1;
            int installNum = CommualCarData.getInstall().getNum();
            int nums = installNum + 1;
            if (nums > CommualCarData.GOODS_MAX) {
                TcnUtilityUI.getToast(ShopCarNoFullCodeActivity.this, getStrings(R.string.app_theshoppingcart));
                return;
            }
            if (extant_quantity < addNum) {
                TcnUtilityUI.getToast(ShopCarNoFullCodeActivity.this, getStrings(R.string.app_thereareonly));
            } else {
                CommualCarData.getInstall().setNum(nums);
                bean.setNum(addNum);
                shopCarAdapter.notifyDataSetChanged();
            }
        });
        shopCarAdapter.setRemoveListener(new ShopCarAdapter.RemoveListener() {
            /**
             * 给RecyclerView设置一个监听器方法
             */
            @Override
            public void removeClickListener(GoodsCarBean goodsCarBean, int position) {
                shopCarAdapter.notifyDataSetChanged();
            }
        });
        // Returning false leaves the long press unconsumed, so no long-press action happens on the
        // machine id here.
        m_main_machine_id.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
        showCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pay dialog opens only with at least one item in the cart; any earlier dialog
                // is dismissed first, so only one is shown at a time.
                int num = CommualCarData.getInstall().getNum();
                if (num < 1) {
                    TcnUtilityUI.getToast(ShopCarNoFullCodeActivity.this, getStrings(R.string.app_pleaseadd));
                } else {
                    if (mDialogPay != null) {
                        mDialogPay.dismiss();
                        mDialogPay = null;
                    }
                    // 售卖机拥有全部信息
                    mDialogPay = new DialogCarCodePay(ShopCarNoFullCodeActivity.this, queryCoilInfoData);
                    mDialogPay.show();
                }
            }
        });
        cleanCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanCars();
            }
        });
    }

    private void  initUIType(){
        if (screenType != 2) {
            // 竖版无需额外处理
        }
    }
    /**
     * 清空购物车
     */
    public void cleanCars() {
        // Empties both the cart counters and the cart list, then redraws the strip if it has been
        // built; onPause and onDestroy also call this.
        CommualCarData.getInstall().cleanData();
        CommualCarData.getInstall().deleteAll();
        if (shopCarAdapter != null) {
            shopCarAdapter.refreshData();
        }

    }

    /**
     * 初始化视图
     */
    private void initData() {



        // Tunes the goods grid for many tiles: a fixed size, no nested scrolling, and up to 60
        // off-screen item views kept ready.
        m_RecyclerView.setHasFixedSize(true);
        m_RecyclerView.setNestedScrollingEnabled(false);

        m_RecyclerView.setItemViewCacheSize(60);
        m_RecyclerView.setDrawingCacheEnabled(true);
        m_RecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);


        // Default adapter; some layout branches below replace it with a variant taking a fourth
        // argument.
        shopAdapter = new ShopAdapter(this, goodsBase, this);
        CustomGridLayout gridLayoutManager;
        //10寸屏
        if (uiConfigBean.is10Screen()) {
            shopAdapter = new ShopAdapter(this, goodsBase, this, 2);

            if (uiConfigBean.getLayoutType() == 0) {
                gridLayoutManager = new CustomGridLayout(this, 4);
            } else if (uiConfigBean.getLayoutType() == 1) {
                gridLayoutManager = new CustomGridLayout(this, 5);
            } else {
                gridLayoutManager = new CustomGridLayout(this, 4);
            }
        } else {

            if (uiConfigBean.getLayoutType() == 0) {
                gridLayoutManager = new CustomGridLayout(this, 5);
            } else if (uiConfigBean.getLayoutType() == 1) {
                gridLayoutManager = new CustomGridLayout(this, 1);
                shopAdapter = new ShopAdapter(this, goodsBase, this, 1);
            } else {
                shopAdapter = new ShopAdapter(this, goodsBase, this, 2);
                gridLayoutManager = new CustomGridLayout(this, 8);
            }

        }
        m_RecyclerView.setLayoutManager(gridLayoutManager);
        // Adds one spacing decoration; initData runs once from initCreate, so the spacing is not
        // doubled.
        m_RecyclerView.addItemDecoration(new SpacesItemDecoration(10));
        m_RecyclerView.setAdapter(shopAdapter);
        m_RecyclerView.setItemAnimator(new DefaultItemAnimator());

    }

    /**
     * 设置余额
     *
     * @param balance :投币余额
     */
    public void setBalance(String balance, String giveBalance) {
        // With cash payment off, the balance title and amount are hidden whatever values arrive.
        boolean cashPayOpen = TcnShareData.getInstance().isCashPayOpen();
        if (!cashPayOpen) {
            if (m_main_balance != null) {
                m_main_balance.setVisibility(View.GONE);
            }
            if (app_balance_text_title != null) {
                app_balance_text_title.setVisibility(View.GONE);
            }
            return;
        }

        if (m_main_balance != null) {
            // Both amounts empty hides the balance; if only one is given, the other counts as
            // zero.
            if (TextUtils.isEmpty(balance) && TextUtils.isEmpty(giveBalance)) {
                app_balance_text_title.setVisibility(View.GONE);
                m_main_balance.setVisibility(View.GONE);
            } else {
                app_balance_text_title.setVisibility(View.VISIBLE);
                m_main_balance.setVisibility(View.VISIBLE);
                // Coin balance and bonus balance are added. Example: "1.50" plus "0.50" shows
                // "2.00" and stores it in baseBalance. A non-numeric string makes the BigDecimal
                // constructor throw NumberFormatException.
                BigDecimal total = new BigDecimal("0");
                if (!TextUtils.isEmpty(balance)) {
                    total = new BigDecimal(balance);
                }
                BigDecimal giveValue = new BigDecimal("0");
                if (!TextUtils.isEmpty(giveBalance)) {
                    giveValue = new BigDecimal(giveBalance);
                }
                total = total.add(giveValue);
                m_main_balance.setText(total.toString());
                baseBalance = total;
            }
        }
    }

    /**
     * 能否找零标记、柜机支持的上限金额改变
     */
    public void setCanGiveBalance(boolean canGiveChangeFlag, String currentBalance, int maxChange) {
        if (!canGiveChangeFlag) {
            if (balance_hint_text != null) {
                balance_hint_text.setVisibility(View.GONE);
            }
            return;
        }
        // An empty amount leaves the hint text as it was.
        if (TextUtils.isEmpty(currentBalance)) {
            return;
        }
        BigDecimal currentBig = new BigDecimal(currentBalance);
        if (currentBig.compareTo(BigDecimal.ZERO) >= 0) {
            // Builds the text from the change_balance string, a newline, the amount and the within
            // string.
            SpannableStringBuilder builder = new SpannableStringBuilder(getStrings(R.string.change_balance) + "\n" + currentBig.toString() + getStrings(R.string.within));
            ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.app_icec_btn_bg_back));
            // Colours from index 4 up to the last two characters, so which characters turn red
            // depends on the lengths of the two string resources around the amount.
            builder.setSpan(redSpan, 4, builder.length() - 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            if (balance_hint_text != null) {
                balance_hint_text.setText(builder);
            }

            // 可找零金额低于上限时提示
            if (new BigDecimal(currentBalance).compareTo(new BigDecimal(maxChange)) < 0) {
                TcnUtilityUI.getToast(ShopCarNoFullCodeActivity.this, getStrings(R.string.insufficient_change_balance));
            }
        }
    }


    /**
     * welcomeHandler
     */
    private Handler welcomeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each 706 message shows the next line and re-posts itself, so one chain keeps running
            // until onDestroy removes the handler's messages.
            if (msg.what == 706) {
                switchText(welcomeIndex);
                welcomeHandler.sendEmptyMessageDelayed(706, 1000 * 10);
            }
        }
    };

    /** The welcome line shown now, -1 before the first. */
    private int welcomeIndex = -1;

    /**
     * 切换提示语
     *
     * @param welcomeLableNow :当前索引
     */
    private void switchText(int welcomeLableNow) {
        if (m_TextSwitcher != null) {
            String weclcome = configBean.getWeclcome();

            String[] newstr = null;
            // Lines are split only when the trimmed text contains a newline; single-line text is
            // set unchanged on every tick.
            if (!TextUtils.isEmpty(weclcome)) {
                weclcome = weclcome.trim();

                if (weclcome.contains("\n")) {
                    newstr = weclcome.split("\n");
                }
                if (newstr != null && newstr.length > 0) {

                    // Advances the index and wraps around. With three lines, -1 gives 0, then 1,
                    // then 2, and 2 wraps back to 0; the chosen index is stored in welcomeIndex
                    // for the next tick.
                    if (welcomeLableNow >= newstr.length - 1) {
                        welcomeLableNow = 0;
                    } else {
                        welcomeLableNow++;
                    }
                    m_TextSwitcher.setText(newstr[welcomeLableNow]);
                    welcomeIndex = welcomeLableNow;
                } else {

                    m_TextSwitcher.setText(weclcome);
                }
            }
        }
    }




    @Override
    protected void onResume() {
        super.onResume();
        TcnLog.LoggerInfo(TAG,"onResume（）");
        // 提示语
        m_Shimmer.start(m_ShimmerTextView);


    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the cart and stops the 706 welcome loop, so no message reaches the handler after
        // the screen is gone.
        cleanCars();
        if (welcomeHandler != null) {
            welcomeHandler.removeCallbacksAndMessages(null);
        }
        if (m_Shimmer != null) {
            m_Shimmer.cancel();
            m_Shimmer.removeListener();
        }
    }


    /**
     * 初始化类型视图
     *
     * @param algorithm_type :商品列表
     */
    @Override
    protected void initTypeData(List<UIGoodsInfo> algorithm_type) {
        // Both branches replace the grid data; only a non-empty list hides the loading shimmer, so
        // an empty list leaves it on screen.
        if (algorithm_type.size() > 0) {
            if (m_ShimmerTextView != null) {
                m_ShimmerTextView.setVisibility(View.GONE);
            }

            refreshData.clear();
            refreshData.addAll( algorithm_type);
            shopAdapter.refreshData(refreshData);
        } else {

            refreshData.clear();
            refreshData.addAll( algorithm_type);
            shopAdapter.refreshData(refreshData);
        }


    }



    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground always empties the cart, so items never carry over to a later
        // visit.
        cleanCars();
    }

    /**
     * 消息回调
     *
     * @param msg :交易消息
     */
    @Override
    protected void postMsg2Activity(VendEventInfo msg) {
        int msgID = msg.m_iEventID;
        switch (msgID) {
            case TcnAppToVendID.VENDING_APP_GET_BALANCE: {/// 投币状态改变
                // m_lParam4 carries the coin balance and m_lParam5 the bonus balance, which
                // setBalance adds together.
                setBalance(msg.m_lParam4, msg.m_lParam5);
                return;
            }
            case 14:
            case 49:
            case 326:
            case 78:
            case 79:
            case 80: {
                // For these events, a positive amount in m_lParam4 is shown as a cash toast and a
                // fresh balance is requested.
                if (!TextUtils.isEmpty(msg.m_lParam4) && new BigDecimal(msg.m_lParam4).compareTo(BigDecimal.ZERO) > 0) {
                    TcnUtilityUI.getCashToast(ShopCarNoFullCodeActivity.this, msg.m_lParam4);
                    SendMsgUtils.getBalance();
                }
                break;
            }

            case 15: //开门消息
            {
                // Empties the cart, then copies the Coil_info whose id matches m_lParam1 into
                // AppCoil_info. If no entry matches, AppCoil_info keeps its earlier value when
                // showShippingDialog runs.
                cleanCars();
                for (Coil_info coilInfo : queryCoilInfoData
                ) {

                    if (coilInfo.getCoil_id() == msg.m_lParam1) {
                        AppCoil_info = new UIGoodsInfo();
                        AppCoil_info.setGoods_name(coilInfo.getPar_name());
                        AppCoil_info.setCoil_id(coilInfo.getCoil_id());
                        AppCoil_info.setGoods_id(coilInfo.getGoodsCode());
                        AppCoil_info.setGoods_price(coilInfo.getPar_price());
                        AppCoil_info.setGoods_type(coilInfo.getType());
                        AppCoil_info.setGoods_introduce(coilInfo.getContent());
                        AppCoil_info.setGoods_status(coilInfo.getWork_status());
                        AppCoil_info.setGoods_details_url(coilInfo.getGoods_details_url());
                        AppCoil_info.setGoods_stock(coilInfo.getExtant_quantity());
                        AppCoil_info.setGoods_url(coilInfo.getImg_url());
                        AppCoil_info.setKeyNum(coilInfo.getKeyNum());
                        AppCoil_info.setDiscountRate(coilInfo.getDiscountRate());
                        AppCoil_info.setEnableDiscount(coilInfo.getEnableDiscount());
                        AppCoil_info.setEnableHot(coilInfo.getEnableHot());
                        AppCoil_info.setiEnableQualityPeriod(coilInfo.getEnableExpire());
                        AppCoil_info.setExpireTimeStamp(coilInfo.getExpireTimeStamp());
                        AppCoil_info.setSalePrice(coilInfo.getSalePrice());
                        AppCoil_info.setM_QrPayUrl(coilInfo.getQrPayUrl());
                    }
                }
                showShippingDialog();
                break;
            }
            case 205 : {//开机启动完成
                Intent intent = new Intent(this, BackGroundMainActivity.class);
                startActivity(intent);
                break;
            }
            case 310:
            case 311: {
                // Requests the balance at once, and again after showing the toast when m_lParam4
                // holds a positive amount.
                SendMsgUtils.getBalance();
                if (!TextUtils.isEmpty(msg.m_lParam4) && new BigDecimal(msg.m_lParam4).compareTo(BigDecimal.ZERO) > 0) {
                    TcnUtilityUI.getCashToast(ShopCarNoFullCodeActivity.this, msg.m_lParam4);
                    SendMsgUtils.getBalance();
                }
                break;
            }
            case 312: {
                SendMsgUtils.getBalance();
                break;
            }
            case TcnAppToVendID.VENDING_APP_GET_CANGIVE_BALANCE: {
                // m_lParam1 equal to 1 means change can be given; m_lParam4 is the change on hand
                // and m_lParam2 the cabinet maximum passed to setCanGiveBalance.
                boolean canGiveChangeFlag = msg.m_lParam1 == 1;
                if (canGiveChangeFlag) {
                    balance_hint_text.setVisibility(View.VISIBLE);
                    setCanGiveBalance(true, msg.m_lParam4, msg.m_lParam2);
                } else {
                    balance_hint_text.setVisibility(View.GONE);
                    setCanGiveBalance(false, msg.m_lParam4, msg.m_lParam2);
                }
                break;
            }
            case 706: {
                // Unlike the handler loop, this path takes its start index from m_lParam1 instead
                // of welcomeIndex.
                switchText(msg.m_lParam1);
                break;
            }
            case TcnAppToVendID.CONTROL_TO_VEND_COIL_INFO:
                //查询货道
                String mCoilInfoStr = msg.m_lParam4;
                TcnLog.LoggerInfo(TAG, "查询货道信息 = " + mCoilInfoStr);
                Coil_info coil_info = GsonUtils.fromJson(mCoilInfoStr, Coil_info.class);
                break;
            case 324: {
                SendMsgUtils.getCanGiveBalance();
                break;
            }
            case 2116: {
                // Hands m_lParam1 to Util.handlerMessage with this activity as context.
                Util.handlerMessage(this, msg.m_lParam1);

                break;
            }
            default:
                // Events not handled here go to the base class.
                setDefaultBaseListener(msg);
                break;
        }
    }

    @Override
    protected void cleanCar() {
        // Base-class hook that only redraws the cart strip from its adapter; unlike cleanCars, it
        // does not clear the CommualCarData counters.
        if (shopCarAdapter != null) {
            shopCarAdapter.refreshData();
        }
    }

    @Override
    protected void addCarsSuccess() {
        // After a successful add, the strip is redrawn so the new item or quantity appears.
        if (shopCarAdapter != null) {
            shopCarAdapter.refreshData();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_stand_shopping_car_ui_v2;
    }

    @Override
    protected int getImageRightId() {
        return R.id.main_advert_right;
    }


    @Override
    protected int getSignalId() {
        return 0;
    }



    @Override
    protected int getMachineId() {
        return R.id.title_bar_machine_id;
    }

    @Override
    protected int getHelpId() {
        return R.id.function_bar_btn_help;
    }

    @Override
    protected int getGSYVideoId() {

        return R.id.videoPlayer;
    }

    @Override
    protected int getImageViewPlayerId() {
        return R.id.imagePlayer;
    }




    @Override
    protected int getTimeId() {
        return R.id.title_bar_time;
    }

    @Override
    protected int getKeyBoard() {
        return R.id.function_bar_btn_keyboard;
    }

    /**
     * 温度
     */
    @Override
    protected int getTemperatureId() {
        return R.id.title_bar_temperature;
    }

    @Override
    public void ItemClick(UIGoodsInfo uiGoodsInfo) {
        // Rapid repeat taps are dropped with a toast before any slot lookup runs.
        if (TcnUtilityUI.isFastClick()) {//双击过快
            TcnUtilityUI.getCashToast(ShopCarNoFullCodeActivity.this.getApplicationContext(), "请慢点点击！");
            return;
        }

        // Slot data and the ship-next JSON must both be loaded, because checkIsShipNext parses
        // that JSON and getCoilInfoSlotNo looks up queryCoilInfoData.
        if (queryCoilInfoData == null || queryCoilInfoData.size() == 0 || TextUtils.isEmpty(TcnShareData.getInstance().getWhenShipNextJson())) {
            TcnUtilityUI.getToast(this, getStrings(R.string.please_wait_goods_code_init));
            return;
        }

        selectInfo = uiGoodsInfo;
        // Slot numbers are joined by "~". Example: "11~12~13" gives three slots and maxSlotNo 3; a
        // non-numeric part makes parseInt below throw.
        String[] goodsCodeSlotNoArray = uiGoodsInfo.getGoodsSlotMap().split("~");
        //当前串货商品所在索引
        whenSlotNo = 0;
        //是否找到串货下一层
        findNum = 0;
        maxSlotNo = goodsCodeSlotNoArray.length;
        // Picks the starting slot. Example: the ship map gives goods G1 slot 12; if the ship-next
        // map flags 12 as true, the next slot 13 is used and whenSlotNo becomes its index 2. If 12
        // is not flagged, the index of 12 (1) is used, and when no slot is found the search starts
        // at index 0.
        int whenGoodsCodeAndSlotNo = getWhenGoodsCodeAndSlotNo(uiGoodsInfo.getGoods_id());
        if (checkIsShipNext(whenGoodsCodeAndSlotNo)) {
            whenGoodsCodeAndSlotNo = getGoodsCodeAndSlotNo(goodsCodeSlotNoArray, uiGoodsInfo.getGoods_id());
        }
        if (whenGoodsCodeAndSlotNo != -1) {
            for (int i = 0; i < goodsCodeSlotNoArray.length; i++) {
                if (Integer.parseInt(goodsCodeSlotNoArray[i]) == whenGoodsCodeAndSlotNo) {
                    whenSlotNo = i;
                    break;
                }
            }
        } else {
            whenSlotNo = 0;
        }
        // Searches from whenSlotNo for a slot that can take one more item; null means no slot
        // qualifies and the pay-tips toast is shown.
        Coil_info coil_info = getCoilInfoSlotNo(goodsCodeSlotNoArray, uiGoodsInfo.getGoods_id());
        if (coil_info == null) {

            TcnUtilityUI.getToast(this, getStrings(R.string.pay_tips));
            return;
        }

        List<GoodsCarBean> listShop = CommualCarData.getInstall().getListShop();
        int size = 0;
        if (listShop != null) {
            size = listShop.size();
        }
        // Adds the chosen slot to the cart through the base class, with mHandler as its handler.
        addcars(coil_info, mHandler);
    }



    /**
     * 查找这层对自己还是下一个串货
     * @param goodsCodeSlotNoArray  商品槽位号 一维数组
     * @param goodsCode 当前点选商品id
     * @return 下一个串货槽位号，没有则为-1
     */
    private int getGoodsCodeAndSlotNo (String[] goodsCodeSlotNoArray,String goodsCode){
        // Returns the slot after the one mapped to this goods id. Example: with slots "11~12~13",
        // a mapping of 12 gives 13, while 13 gives -1 because it is last. An unmapped id, or a
        // mapped slot not in the array, also gives -1.
        int nextSlotNo = -1;
        String goodsCodeJson = TcnShareData.getInstance().getShipGoodsJson();
        HashMap<String, Integer> checkToGoodsMap = gson.fromJson(goodsCodeJson,
                new TypeToken<HashMap<String, Integer>>() {}.getType());
        if (checkToGoodsMap.get(goodsCode) == null){//这个商品id所有槽位号都没有串货
            return nextSlotNo;
        }

        int keyNum = checkToGoodsMap.get(goodsCode);
        for (int i = 0; i < goodsCodeSlotNoArray.length; i++) {
            if (keyNum == Integer.valueOf(goodsCodeSlotNoArray[i])){//相同槽位
                if (i == goodsCodeSlotNoArray.length - 1){//是最后一个
                    return nextSlotNo;
                }else {
                    return Integer.valueOf(goodsCodeSlotNoArray[i + 1]);
                }
            }
        }
        return nextSlotNo;
    }

    /**
     * 传入当前所在槽位商品id 若是有next 且正在串货
     * @param goodsCode  商品id
     * @return 槽位号
     */
    private int getWhenGoodsCodeAndSlotNo (String goodsCode){
        // Reads the goods-id-to-slot map from the ship goods JSON and returns the slot mapped to
        // this id, or -1 when the id is absent.
        String goodsCodeJson = TcnShareData.getInstance().getShipGoodsJson();
        HashMap<String, Integer> checkToGoodsMap = gson.fromJson(goodsCodeJson,
                new TypeToken<HashMap<String, Integer>>() {}.getType());
        if (checkToGoodsMap.get(goodsCode) == null){//这个商品id所有槽位号都没有串货
            return -1;
        }
       return checkToGoodsMap.get(goodsCode);
    }


    /**
     * Walks the slot array from whenSlotNo and accepts a slot whose stock covers the cart's
     * current count plus one, whose stock is above zero, and whose work status is zero or below;
     * any other slot advances the index and recurses. It asks querySlot2DB for every slot visited.
     */
    private Coil_info getCoilInfoSlotNo(String[] goodsCodeSlotNoArray, String goodsCode) {
        Coil_info coil_info = null;
        Coil_info result;
        try {
            // The first run past the end wraps to index 0 and sets findNum, and the second run
            // returns null. After the wrap, this call goes on from the index where the inner call
            // stopped; if that index is past the end, the array access throws, and the catch
            // returns the wrap result kept in coil_info.
            if (whenSlotNo >= maxSlotNo){//循环回来 找当前商品id
                if (findNum != 0){
                    return null;
                }
                whenSlotNo = 0;
                findNum = 1;
                coil_info = getCoilInfoSlotNo(goodsCodeSlotNoArray,goodsCode);
            }
            int slotNo = Integer.valueOf(goodsCodeSlotNoArray[whenSlotNo]);
            SendMsgUtils.querySlot2DB(slotNo);
            result = queryCoilInfo(slotNo, queryCoilInfoData);
            // Example: a slot with stock 2 that already has 2 in the cart fails 2 < 3, so the
            // search moves to the next slot.
            if (result.getExtant_quantity() < CommualCarData.getInstall().findgoodsNum(result) + 1) {
                ++whenSlotNo;
                result = getCoilInfoSlotNo(goodsCodeSlotNoArray, goodsCode);
            } else {
                if (result.getExtant_quantity() > 0) {
                    if (result.getWork_status() > 0) {
                        ++whenSlotNo;
                        result = getCoilInfoSlotNo(goodsCodeSlotNoArray, goodsCode);
                    }
                } else {

                    ++whenSlotNo;
                    result = getCoilInfoSlotNo(goodsCodeSlotNoArray, goodsCode);
                }
            }
        } catch (Exception e) {
            // Any exception in the lookup or parsing ends this level with coil_info, which is null
            // unless a wrap-around search already ran.
            result = coil_info;
        }

        return result;
    }

    /**
     * Reads the slot-to-flag map from the ship-next JSON; a slot with no entry, including -1,
     * counts as false.
     */
    private boolean checkIsShipNext(int slotNo){
        String whenShipNextJson = TcnShareData.getInstance().getWhenShipNextJson();
        HashMap<Integer, Boolean> isShipMap = gson.fromJson(whenShipNextJson,
                new TypeToken<HashMap<Integer, Boolean>>() {}.getType());
        if (isShipMap.get(slotNo) == null){//这个商品id所有槽位号都没有串货
            return false;
        }
        return isShipMap.containsKey(slotNo) ? isShipMap.get(slotNo) : false;
    }

}
