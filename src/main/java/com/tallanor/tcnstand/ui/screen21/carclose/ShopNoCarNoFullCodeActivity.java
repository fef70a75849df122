/*
 * Shows a vending stand's goods grid and reacts to vending events. Goods lists arrive through
 * initTypeData, are stored in coil_infoList and handed to ShopAdapter, and tab filtering in
 * selectData reads that same stored list. A tap on an item goes through ItemClick, which records
 * the item in AppCoil_info and sends its slot map with a serial-port flag. A self-repeating
 * welcomeHandler rotates the welcome lines through switchText, sharing welcomeIndex with it, and
 * onDestroy clears its queue. postMsg2Activity maps event ids to balance requests, cash toasts,
 * change hints, grid refreshes or the base listener.
 */
package com.tallanor.tcnstand.ui.screen21.carclose;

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

import com.google.android.material.tabs.TabLayout;
import com.tallanor.cpt_background.BackGroundMainActivity;
import com.tallanor.cpt_dialog.BaseView.BaseConfigActivity;
import com.tallanor.cpt_dialog.BaseView.BaseTextSwitcher;
import com.tallanor.cpt_dialog.BaseView.BaseTextView;
import com.tallanor.cpt_dialog.BaseView.BaseTypeActivity;
import com.tallanor.cpt_dialog.facePayUtils.utils.AuthUtils;
import com.tallanor.cpt_dialog.shimmer.Shimmer;
import com.tallanor.cpt_dialog.shimmer.ShimmerTextView;
import com.tallanor.cpt_dialog.utils.SendMsgUtils;
import com.tallanor.cpt_dialog.utils.TcnAppToVendID;
import com.tallanor.cpt_dialog.utils.TcnShareData;
import com.tallanor.cpt_dialog.view.TcnUtilityUI;
import com.tallanor.romate.UIGoodsInfo;
import com.tallanor.romate.VendEventInfo;
import com.tallanor.romate.log.TcnLog;
import com.tallanor.tcnstand.R;
import com.tallanor.tcnstand.adapter.CustomGridLayout;
import com.tallanor.tcnstand.adapter.ShopAdapter;
import com.tallanor.tcnstand.utils.SpacesItemDecorationTwo;
import com.tallanor.tcnstand.utils.Util;
import com.tallanor.tcnstand.view.AutoPollRecyclerView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Implements ShopAdapter.RecyclerViewItem and passes itself to each ShopAdapter it builds, so item
 * taps come back to ItemClick.
 */
public class ShopNoCarNoFullCodeActivity extends BaseTypeActivity implements ShopAdapter.RecyclerViewItem {
    private static final String TAG = "ShopNoCarNoFullCodeActivity";
    private BaseTextView m_main_balance;
    private BaseTextView app_balance_text_title;
    private TabLayout tabLayout;
    private BaseTextSwitcher m_TextSwitcher;
    private ShopAdapter shopAdapter;
    private BaseTextView balance_hint_text;
    private AutoPollRecyclerView m_RecyclerView;

    private ShimmerTextView m_ShimmerTextView;
    public Shimmer m_Shimmer = null;
    /**
     * Holds the latest goods list; after initTypeData it is the very list object passed in, not a
     * copy.
     */
    List<UIGoodsInfo> coil_infoList = new ArrayList<>();
    Set<String> goodsType = new LinkedHashSet<>();

    List<UIGoodsInfo> infos = new ArrayList<>();
    /**
     * A separate list owned here and handed to the adapter, so the adapter's data is not the
     * caller's list object.
     */
    List<UIGoodsInfo> refreshData = new ArrayList<>();

    @Override
    protected void initCreate() {
        // finish() does not return from this method, so the views below are still set up when
        // initUIType ends the screen.
        initUIType();
        // 初始化状态栏
        m_main_balance = findViewById(R.id.title_bar_balance);
        app_balance_text_title = findViewById(R.id.app_balance_text_title);

        app_balance_text_title.setSkinText(R.string.ui_base_balance, "");
        tabLayout = findViewById(R.id.tab);

        if (!uiConfigBean.isShowGoodsType()) {
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
        }

        balance_hint_text = findViewById(R.id.balance_hint_text);

        m_RecyclerView = findViewById(R.id.goods_frame);
        m_TextSwitcher = findViewById(R.id.main_text_switcher);
        // The factory must be set before switchText calls setText, which the welcome timer queued
        // below will do.
        m_TextSwitcher.setFactory(() -> LayoutInflater.from(this).inflate(R.layout.banner_text, null, false));

        m_ShimmerTextView = findViewById(R.id.goods_shimmer_tv_loading);
        m_Shimmer = new Shimmer();
        // The shimmer is only created here and is started in onResume without a null check, so
        // this must run first.
        m_Shimmer.setDuration(3000);
        // The first welcome switch comes after 1 s, then welcomeHandler repeats it every 10 s.
        welcomeHandler.sendEmptyMessageDelayed(MSG_SWITCH_TEXT_VIEW, 1000);

        initData();
        // Returning false reports the long press as not consumed.
        m_main_machine_id.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });

    }

    private void initUIType() {
        // Screen types 2 and 3 end this activity.
        if (screenType == 2 || screenType == 3) {
            finish();
        }

    }

    /**
     * Picks the adapter variant, grid count and spacing from the screen size and layout type, and
     * attaches them to the list.
     */
    private void initData() {
        //1\基本属性
        m_RecyclerView.setHasFixedSize(true);
        m_RecyclerView.setNestedScrollingEnabled(false); //禁用RecyclerView本身的滑动属性。让其滑动的功能
        m_RecyclerView.setItemViewCacheSize(60); //设置RecyclerView缓存item的个数
        m_RecyclerView.setDrawingCacheEnabled(true); //用来设定RecyclerView是否使用缓存的
        m_RecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH); //设定缓存的大小。当setDrawingCacheEnabled设置为true时 才做有效操作
        // Some branches below replace this adapter; only the last one assigned is attached at the
        // end and used by the refresh calls.
        shopAdapter = new ShopAdapter(this, infos, this);
        CustomGridLayout gridLayoutManager = null;

        // The 10-inch path uses adapter variant 2 with no item decoration: layout type 1 gives
        // grid 5, any other type gives 4.
        if (uiConfigBean.is10Screen()) {
            shopAdapter = new ShopAdapter(this, infos, this, 2);
            if (uiConfigBean.getLayoutType() == 0) {
                gridLayoutManager = new CustomGridLayout(this, 4);
            } else if (uiConfigBean.getLayoutType() == 1) {
                gridLayoutManager = new CustomGridLayout(this, 5);
            } else {
                gridLayoutManager = new CustomGridLayout(this, 4);
            }
        } else {
            // In each branch the decoration's second argument equals the grid count (5, 2, 8), so
            // change the two together.
            if (uiConfigBean.getLayoutType() == 0) {
                m_RecyclerView.addItemDecoration(new SpacesItemDecorationTwo(10, 5));
                gridLayoutManager = new CustomGridLayout(this, 5);
            } else if (uiConfigBean.getLayoutType() == 1) {
                m_RecyclerView.addItemDecoration(new SpacesItemDecorationTwo(30, 2));
                gridLayoutManager = new CustomGridLayout(this, 2);
                shopAdapter = new ShopAdapter(this, infos, this, 3);
            } else {
                m_RecyclerView.addItemDecoration(new SpacesItemDecorationTwo(10, 8));
                shopAdapter = new ShopAdapter(this, infos, this, 2);
                gridLayoutManager = new CustomGridLayout(this, 8);
            }
        }
        m_RecyclerView.setCanRun(true);
        m_RecyclerView.setLayoutManager(gridLayoutManager);
        m_RecyclerView.setAdapter(shopAdapter);

        m_RecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * 是否可以纸币找零
     *
     * @param bGive         是否可以找零
     * @param strAllowance  找零额度
     * @param maxChange 与找零额度比较的金额，额度不足时提示
     */
    public void setCanGiveBalance(boolean bGive, String strAllowance, int maxChange) {
        // An empty allowance returns early and leaves the hint as it was; a non-numeric one makes
        // new BigDecimal throw NumberFormatException.
        if (bGive) {
            if (TextUtils.isEmpty(strAllowance)) {
                return;
            }
            BigDecimal bigDecimal = new BigDecimal(strAllowance);
            // A negative allowance changes nothing on screen.
            if (bigDecimal.compareTo(BigDecimal.ZERO) >= 0) {
                SpannableStringBuilder ssb = new SpannableStringBuilder(getStrings(R.string.change_balance) + "\n" + bigDecimal.toString() + getStrings(R.string.within));
                // The colored range runs from character 4 to two characters before the end, so it
                // depends on the lengths of the two string resources around the amount.
                ssb.setSpan(new ForegroundColorSpan(getResources().getColor((R.color.app_icec_btn_bg_back))), 4, ssb.length() - 2, Spannable
                        .SPAN_EXCLUSIVE_INCLUSIVE);
                if (null != balance_hint_text) {
                    balance_hint_text.setText(ssb);
                }
                // compareTo ignores scale: allowance "10.00" against maxChange 10 gives 0 and no
                // toast, while "5" against 10 gives -1 and the insufficient-change toast.
                if ((new BigDecimal(strAllowance)).compareTo(new BigDecimal(maxChange)) < 0) {
                    TcnUtilityUI.getToast(this, getStrings(R.string.insufficient_change_balance));
                }
            }
        } else {
            // bGive false only hides the hint; the text already in it is kept.
            if (null != balance_hint_text) {
                balance_hint_text.setVisibility(View.GONE);
            }
        }

    }

    /** The welcome line shown now, -1 before the first. */
    private int welcomeIndex = -1;

    /**
     * Shows the next welcome line after index i, wrapping to the first line.
     */
    private void switchText(int i) {
        if (m_TextSwitcher == null) {
            return;
        }
        if (BaseConfigActivity.configBean == null) {
            return;
        }
        if (!TextUtils.isEmpty(BaseConfigActivity.configBean.getWeclcome())) {
            String welName = BaseConfigActivity.configBean.getWeclcome().trim();
            String[] mWelNames = null;
            // The text is split only when it still holds a newline after trim(), so leading and
            // trailing newlines never make extra lines; a blank line between two newlines is shown
            // as empty text.
            if (welName.contains("\n")) {
                mWelNames = welName.split("\n");
            }

            if (mWelNames != null && mWelNames.length > 0) {
                int currentIndex = 0;
                // With three lines the index goes -1 → 0 → 1 → 2, then 2 ≥ 2 wraps to 0; any index
                // past the end also wraps to 0.
                if (i >= mWelNames.length - 1) {
                    currentIndex = 0;
                } else {
                    currentIndex = i + 1;
                }
                m_TextSwitcher.setText(mWelNames[currentIndex]);
                welcomeIndex = currentIndex;
            } else {
                // Single-line text is shown whole every time, and welcomeIndex is not updated.
                m_TextSwitcher.setText(welName);
            }
        }
    }

    @Override
    public void ItemClick(UIGoodsInfo uiGoodsInfo) {
        TcnLog.LoggerInfo(TAG, "ItemClick position=" + uiGoodsInfo.toString());
        // A tap during the fast-click window only shows a toast and does not record or select the
        // item.
        if (TcnUtilityUI.isselectFastClick()) {
            TcnUtilityUI.getToast(getApplicationContext(), "请慢点点击！");
            return;
        }
        if (AppCoil_info != null) {
            AppCoil_info = null;
        }
        AppCoil_info = uiGoodsInfo;

        AuthUtils.getSerialPort();
        // The second argument to selectGoodsCode is "1" when the serial port reports open and "0"
        // otherwise.
        if (TcnShareData.getInstance().isSerialPortOpen()) {
            SendMsgUtils.selectGoodsCode(uiGoodsInfo.getGoodsSlotMap(), "1");
        } else {
            SendMsgUtils.selectGoodsCode(uiGoodsInfo.getGoodsSlotMap(), "0");
        }
    }


    /**
     * onResume是Activity从后台切换到前台, 亦或从不可见到可见时调用。
     */
    @Override
    protected void onResume() {
        super.onResume();
        TcnLog.LoggerInfo(TAG, "onResume（）");
        // Restarted on every resume because onPause cancels it and removes its listener.
        m_Shimmer.start(m_ShimmerTextView);
    }

    /**
     * onPause 是从前台转入后台 / 不可见 时调用的!
     */
    @Override
    protected void onPause() {
        super.onPause();
        TcnLog.LoggerInfo(TAG, "onPause（）");

        if (null != m_Shimmer) {
            m_Shimmer.cancel();
            m_Shimmer.removeListener();
        }
    }


    /**
     * 任务线程消息
     */
    private static final int MSG_SWITCH_TEXT_VIEW = 706;
    /**
     * Created on the thread that builds the activity, so handleMessage runs there and can touch
     * the views.
     */
    private Handler welcomeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_SWITCH_TEXT_VIEW:
                    switchText(welcomeIndex);
                    // Each message queues the next one 10 s later; the loop only stops when
                    // onDestroy removes the pending message.
                    welcomeHandler.sendEmptyMessageDelayed(MSG_SWITCH_TEXT_VIEW, 10000);
                    break;
            }
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (welcomeHandler != null) {
            // A null token removes every pending message and callback, which ends the welcome
            // loop.
            welcomeHandler.removeCallbacksAndMessages(null);
        }

    }

    @Override
    protected void initTypeData(List<UIGoodsInfo> UIGoodsInfo_list) {
        // size() is never negative, so the check only skips finishing screens; a null list would
        // throw here.
        if (UIGoodsInfo_list.size() >= 0 && !isFinishing()) {
            // clear() empties the list object stored before, which after the first call is the
            // list an earlier call passed in.
            coil_infoList.clear();
            coil_infoList = UIGoodsInfo_list;
            if (null != m_ShimmerTextView) {
                m_ShimmerTextView.setVisibility(View.GONE);
            }

            refreshData.clear();
            refreshData.addAll(coil_infoList);
            shopAdapter.refreshData(refreshData);


        }
    }


    private List<String> tabList;

    /**
     * Builds one tab per goods type, in the set's order, using tabFlag as the label for an empty
     * type.
     */
    private void initTable(Set<String> goodsType) {
        tabList = new ArrayList();
        tabList.clear();
        for (String s : goodsType) {
            if (TextUtils.isEmpty(s)) {
                tabList.add(tabFlag);
            } else {
                tabList.add(s);
            }
        }
        if (null != tabLayout) {
            tabLayout.removeAllTabs();
        }
        // More than five types, for example six, makes the tabs scrollable; five or fewer share
        // the width.
        if (goodsType.size() > 5) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
        for (int i = 0; i < tabList.size(); i++) {
            tabLayout.addTab(tabLayout.newTab());
        }
        for (int i = 0; i < tabList.size(); i++) {
            tabLayout.getTabAt(i).setText(tabList.get(i));
        }

        // Tab positions match tabList indexes, so a selected tab's label is passed to selectData;
        // a failed lookup is logged with the list size and position.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                try {
                    String name = tabList.get(position);
                    selectData(name);

                } catch (Exception e) {
                    e.printStackTrace();
                    TcnLog.LoggerInfo(TAG, "大小 = " + tabList.size() + ",点击的位置 " + position);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Selecting the first tab fires onTabSelected, so the grid is filtered by the first type
        // right away.
        tabLayout.selectTab(tabLayout.getTabAt(0));
    }

    private String tabFlag = "", tabAll = "";

    private void selectData(String type) {

        // Checked in this order: the all-goods label passes coil_infoList itself, the empty-type
        // label keeps items whose type is "", and any other label keeps exact matches.
        if (type.equals(tabAll)) {
            shopAdapter.refreshData(coil_infoList);
        } else if (type.equals(tabFlag)) {
            List<UIGoodsInfo> infoList = new ArrayList<>();
            for (UIGoodsInfo uiGoodsInfo : coil_infoList) {
                if (uiGoodsInfo.getGoods_type().equals("")) {
                    infoList.add(uiGoodsInfo);
                }
            }
            shopAdapter.refreshData(infoList);
        } else {
            List<UIGoodsInfo> infoList = new ArrayList<>();
            // For example, selecting "Snacks" keeps only items whose type is exactly "Snacks"; a
            // case or spacing difference drops them.
            for (UIGoodsInfo v : coil_infoList) {
                // Comparing from type keeps a goods item with a null type from throwing.
                if (type.equals(v.getGoods_type())) {
                    infoList.add(v);
                }
            }
            shopAdapter.refreshData(infoList);
        }
    }


    @Override
    protected void postMsg2Activity(VendEventInfo tcnVendEventInfo) {
        // Event ids arrive from the vending side; ids with no case here go to
        // setDefaultBaseListener.
        switch (tcnVendEventInfo.m_iEventID) {
            case 311:// 纸币找零
            case 310:// 硬币找零
                SendMsgUtils.getBalance();
                // A change amount above zero shows a cash toast and asks for the balance a second
                // time; "0" or an empty value only makes the first request, and non-numeric text
                // throws.
                if (!TextUtils.isEmpty(tcnVendEventInfo.m_lParam4) && new BigDecimal(tcnVendEventInfo.m_lParam4).compareTo(BigDecimal.ZERO) > 0) {
                    TcnUtilityUI.getCashToast(this, tcnVendEventInfo.m_lParam4);
                    SendMsgUtils.getBalance();
                }
                break;

            case 312:
                SendMsgUtils.getBalance();
                break;
            case 801:// VEND_REFRESH_DATA
                TcnLog.LoggerInfo(TAG, "VEND_REFRESH_DATA： " + tcnVendEventInfo.toString());
                if (null != shopAdapter) {
                    // Marks the adapter for refresh and redraws every item without replacing its
                    // data.
                    shopAdapter.setRefresh(1);
                    shopAdapter.notifyDataSetChanged();
                }
                break;
            case 205:// 主页广告
                Intent i = new Intent(this, BackGroundMainActivity.class);
                startActivity(i);
                break;
            case 2116:
                Util.handlerMessage(this, tcnVendEventInfo.m_lParam1);
                break;
            case 324:
                SendMsgUtils.getCanGiveBalance();
                break;
            case TcnAppToVendID.VENDING_APP_GET_CANGIVE_BALANCE:// 是否支持纸币找零
                // m_lParam1 == 1 means change is supported; m_lParam4 is the allowance and
                // m_lParam2 the amount it is compared with, so 1, "20", 50 shows 20 in the hint
                // and then the insufficient-change toast.
                if (tcnVendEventInfo.m_lParam1 == 1) {
                    // balance_hint_text is used here without the null check that setCanGiveBalance
                    // makes.
                    balance_hint_text.setVisibility(View.VISIBLE);
                    setCanGiveBalance(true, tcnVendEventInfo.m_lParam4, tcnVendEventInfo.m_lParam2);
                } else {
                    balance_hint_text.setVisibility(View.GONE);
                    setCanGiveBalance(false, tcnVendEventInfo.m_lParam4, tcnVendEventInfo.m_lParam2);
                }
                break;

            case 706:
                // Goes through the same next-index rule as the timer, and a multi-line text
                // updates welcomeIndex, so the timer continues from the line shown here.
                switchText(tcnVendEventInfo.m_lParam1);
                break;
            case 49:// 收到支付扫描
            case 14:// 碰卡支付
            case 326:
            case 78:// 接收到投币
            case 79:// 接收到投纸币
            case 80:// 接收到投币和纸币
                // Payment and coin events toast only a positive amount: "0.00" compares equal to
                // zero and does nothing.
                if (!TextUtils.isEmpty(tcnVendEventInfo.m_lParam4) && new BigDecimal(tcnVendEventInfo.m_lParam4).compareTo(BigDecimal.ZERO) > 0) {
                    TcnUtilityUI.getCashToast(this, tcnVendEventInfo.m_lParam4);
                    SendMsgUtils.getBalance();
                }
                break;
            default:
                setDefaultBaseListener(tcnVendEventInfo);
        }
    }

    /**
     * These overrides supply the layout and view ids for the screen's shared parts.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.app_stand_shopping_ui_v2;
    }

    @Override
    protected int getTimeId() {
        return R.id.title_bar_time;
    }

    @Override
    protected int getTemperatureId() {
        return R.id.title_bar_temperature;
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
    protected int getKeyBoard() {
        return R.id.function_bar_btn_keyboard;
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
    protected int getImageRightId() {
        return R.id.main_advert_right;
    }

    @Override
    protected int getSignalId() {
        // 0 is not a valid resource id.
        return 0;
    }

}
