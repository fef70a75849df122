/*
 * A shopping screen with a category list beside a product grid, built on BaseTypeActivity.
 * initCreate sets up the views and then the two adapters. The base class later delivers goods
 * through initTypeData, which fills the grid and builds category tabs from the distinct goods_type
 * values, with "全部" first. Tapping a tab selects it and filters coil_infoList into the grid.
 * Tapping a product stores it in AppCoil_info and sends a vend request, whose last argument is "1"
 * or "0" depending on the serial-port flag. postMsg2Activity reacts to vending events and passes
 * any ID it does not list to the base handler.
 */
package com.tallanor.tcnstand.ui.screen21.carclose;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallanor.cpt_background.BackGroundMainActivity;
import com.tallanor.cpt_dialog.BaseView.BaseTextView;
import com.tallanor.cpt_dialog.BaseView.BaseTypeActivity;
import com.tallanor.cpt_dialog.dialog.DialogHelp;
import com.tallanor.cpt_dialog.dialog.DialogVerify;
import com.tallanor.cpt_dialog.dialog.goods.DialogResultGoods;
import com.tallanor.cpt_dialog.facePayUtils.utils.AuthUtils;
import com.tallanor.cpt_dialog.shimmer.Shimmer;
import com.tallanor.cpt_dialog.shimmer.ShimmerTextView;
import com.tallanor.cpt_dialog.utils.SendMsgUtils;
import com.tallanor.cpt_dialog.utils.SkinUtils;
import com.tallanor.cpt_dialog.utils.TcnAppToVendID;
import com.tallanor.cpt_dialog.utils.TcnShareData;
import com.tallanor.cpt_dialog.view.TcnUtilityUI;
import com.tallanor.romate.UIGoodsInfo;
import com.tallanor.romate.VendEventInfo;
import com.tallanor.romate.log.TcnLog;
import com.tallanor.tcnstand.R;
import com.tallanor.tcnstand.adapter.CustomGridLayout;
import com.tallanor.tcnstand.adapter.ShopAdapter;
import com.tallanor.tcnstand.adapter.ShopTypeAdapter;
import com.tallanor.tcnstand.adapter.SpacesItemDecoration;
import com.tallanor.tcnstand.utils.TypeBean;
import com.tallanor.tcnstand.utils.Util;
import com.tallanor.tcnstand.view.AutoPollRecyclerView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 带商品分类的购物界面
 */
public class ShopNoCarFullCodeActivity extends BaseTypeActivity implements ShopAdapter.RecyclerViewItem, ShopTypeAdapter.RecyclerViewItem {
    private static final String TAG = "ShopNoCarFullCodeActivity";

    /**
     * Not assigned or read in the code of this class.
     */
    private DialogResultGoods m_DialogResult = null;

    private AutoPollRecyclerView m_RecyclerView;
    private BaseTextView        balance_hint_text;
    private ShimmerTextView     m_ShimmerTextView;          // 加载中的闪光文字

    private ShopAdapter         shopAdapter;
    ShopTypeAdapter shopTypeAdapter;
    RecyclerView tabLayout;

    /**
     * The list given to ShopAdapter when it is built. It starts empty, and later grid content
     * arrives through shopAdapter.refreshData.
     */
    List<UIGoodsInfo>   infos                           = new ArrayList<>();
    /**
     * The unfiltered goods last delivered to initTypeData. selectData always filters from this
     * list.
     */
    List<UIGoodsInfo>   coil_infoList                   = new ArrayList<>();
    /**
     * A separate list holding the same items as coil_infoList, used for the first grid fill after
     * each load.
     */
    List<UIGoodsInfo>   refreshData                     = new ArrayList<>();
    /**
     * LinkedHashSet drops repeated type names but keeps their first-seen order. Because "全部" is
     * added first, it stays the first tab.
     */
    Set<String>         goodsType                       = new LinkedHashSet<>();
    List<TypeBean>      goodsBase                       = new ArrayList<>();
    private List<TypeBean> tabList;
    private Shimmer     m_Shimmer                       =null;
    private DialogVerify             m_DialogVerify;
    /**
     * The tab label used for goods whose type is empty. selectData compares against it to pick
     * those goods.
     */
    private String  tabFlag = "其他";

    /*
     * 初始化
     */
    @Override
    protected void initCreate()
    {
        initView();
        initData();
    }

    private void initView() {
        Guideline guideline = findViewById(R.id.guideline03);
        tabLayout           =findViewById(R.id.tabLayout);
        // When categories are hidden, the guideline at 0 collapses the tab column so the grid
        // takes the full width. Otherwise the tab column gets 20% of the width.
        if (!uiConfigBean.isShowGoodsType()) {
            guideline.setGuidelinePercent(0.0f);
            if (tabLayout != null) {
                tabLayout.setVisibility(View.GONE);
            }
        } else {
            guideline.setGuidelinePercent(0.2f);
            if (tabLayout != null) {
                tabLayout.setVisibility(View.VISIBLE);
            }
        }

        m_RecyclerView          =findViewById(R.id.goods_frame);
        balance_hint_text       =findViewById(R.id.balance_hint_text);
        m_ShimmerTextView       =findViewById(R.id.goods_shimmer_tv_loading);
        m_Shimmer               = new Shimmer();
        m_Shimmer.setDuration(3000);

        findViewById(R.id.key_click).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // The dialog is built once and reused. Its listener is set only when the dialog is
                // created.
                if ( m_DialogVerify == null )
                {
                    m_DialogVerify = new DialogVerify(ShopNoCarFullCodeActivity.this, TcnShareData.getInstance().isCashPayOpen(),false);
                    m_DialogVerify.setSelectGoodsListener(new DialogVerify.selectGoodsListener() {
                        @Override
                        public void selectGoodsListener(int position) {
                            // With goods codes shown, a keypad entry vends only if code-key
                            // selection is also enabled; otherwise a toast appears. With codes
                            // hidden, every entry vends. In both cases the position is sent as
                            // text, so 12 becomes "12".
                            if (uiConfigBean.isGoodsCodeShow()) {
                                if (uiConfigBean.isCodeKeySelect()) {
                                    // Runs just before isSerialPortOpen is read, in every vend
                                    // path of this class.
                                    AuthUtils.getSerialPort();
                                    if (TcnShareData.getInstance().isSerialPortOpen()) {
                                        SendMsgUtils.selectGoodsCodeSlot(String.valueOf(position), "1");//出货
                                    } else {
                                        SendMsgUtils.selectGoodsCodeSlot(String.valueOf(position), "0");//出货
                                    }
                                } else {
                                    TcnUtilityUI.getToast(ShopNoCarFullCodeActivity.this, SkinUtils.getSkinString(R.string.dialog_base_goods_no_tips));
                                }
                            } else {
                                AuthUtils.getSerialPort();
                                if (TcnShareData.getInstance().isSerialPortOpen()) {
                                    SendMsgUtils.selectGoodsCodeSlot(String.valueOf(position), "1");//出货
                                } else {
                                    SendMsgUtils.selectGoodsCodeSlot(String.valueOf(position), "0");//出货
                                }
                            }
                        }
                    });
                }
                m_DialogVerify.show();
            }
        });

        findViewById(R.id.help_click).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // m_DialogHelp is inherited. It is created on first use and then reused.
                if ( m_DialogHelp == null )
                {
                    m_DialogHelp = new DialogHelp(ShopNoCarFullCodeActivity.this);
                }

                m_DialogHelp.show();
            }
        });

        m_main_machine_id.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View view)
            {
                // Returning false leaves the long press unconsumed, so the view's normal click
                // handling still applies.
                return false;
            }
        });

    }



    private void initData() {
        m_RecyclerView.setHasFixedSize(true);
        // 如果可以确定每个item的高度是固定的，设置这个选项可以提高性能
        m_RecyclerView.setNestedScrollingEnabled(false);
        // Keeps up to 60 off-screen item views bound, so scrolling back does not rebind them.
        m_RecyclerView.setItemViewCacheSize(60); // 设置缓存视图集的大小为60
        m_RecyclerView.setDrawingCacheEnabled(true);
        m_RecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        shopAdapter = new ShopAdapter(this, infos, this);
        CustomGridLayout gridLayoutManager = null;
        // Column counts work as follows. On a 10-inch screen, layout 1 gives 5 columns and any
        // other layout gives 4. On other screens, layout 0 gives 6, layout 1 gives 4, and any
        // other layout gives 8 with a different adapter. For example, a non-10-inch screen with
        // layout 2 gets 8 columns.
        if (uiConfigBean.is10Screen()) {
            if (uiConfigBean.getLayoutType() == 0) {
                gridLayoutManager = new CustomGridLayout(this, 4);
            } else if (uiConfigBean.getLayoutType() == 1) {
                gridLayoutManager = new CustomGridLayout(this, 5);
            } else {
                gridLayoutManager = new CustomGridLayout(this, 4);
            }
        } else {
            if (uiConfigBean.getLayoutType() == 0) {
                gridLayoutManager = new CustomGridLayout(this, 6);
            } else if (uiConfigBean.getLayoutType() == 1) {
                gridLayoutManager = new CustomGridLayout(this, 4);
            } else {
                // Replaces the adapter built above. This happens before setAdapter, so only this
                // one is attached.
                shopAdapter = new ShopAdapter(this, infos, this, 2);
                gridLayoutManager = new CustomGridLayout(this, 8);
            }
        }
        // 设置 RecyclerView 的布局管理器
        m_RecyclerView.setLayoutManager(gridLayoutManager);
        m_RecyclerView.addItemDecoration(new SpacesItemDecoration(10));
        m_RecyclerView.setAdapter(shopAdapter);

        m_RecyclerView.setItemAnimator(new DefaultItemAnimator());

        //分类列表
        tabLayout.setHasFixedSize(true);
        // 如果可以确定每个item的高度是固定的，设置这个选项可以提高性能
        tabLayout.setNestedScrollingEnabled(false);
        tabLayout.setItemViewCacheSize(60); // 设置缓存视图集的大小为60
        tabLayout.setDrawingCacheEnabled(true);
        tabLayout.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // The tab adapter starts with the empty goodsBase list. initTable later supplies the real
        // tab list.
        shopTypeAdapter = new ShopTypeAdapter(this, goodsBase, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        tabLayout.setLayoutManager(linearLayoutManager);
        tabLayout.setAdapter(shopTypeAdapter);

        tabLayout.setItemAnimator(new DefaultItemAnimator());

    }


    @Override
    protected void onResume() {
        super.onResume();
        TcnLog.LoggerInfo(TAG,"onResume（）");
        // The shimmer restarts on every resume and is cancelled in onPause, so it only animates
        // while the screen is in front.
        m_Shimmer.start(m_ShimmerTextView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TcnLog.LoggerInfo(TAG,"onPause（）");
        if(m_Shimmer != null) {
            m_Shimmer.cancel();
            m_Shimmer.removeListener();
        }
    }

    /*
     * 接收数据
     */
    @Override
    protected void initTypeData(List<UIGoodsInfo> infoList) {

        // Data that arrives while the activity is finishing is ignored.
        if (isFinishing()) {
            return;
        }
        coil_infoList.clear();
        // From here coil_infoList refers to the caller's list, not a copy.
        coil_infoList =infoList;
        if (m_ShimmerTextView != null) {
            // The loading text is hidden once any data arrives, including an empty list.
            m_ShimmerTextView.setVisibility(View.GONE);
        }

        refreshData.clear();
        refreshData.addAll(coil_infoList);
        shopAdapter.refreshData(refreshData);
        //大分类
        goodsType.clear();
        goodsType.add("全部");
        // Example: items with types A, "", A, B give the set {"全部", A, "", B}. initTable then
        // shows the empty type as the tabFlag tab.
        for (UIGoodsInfo grid_info : coil_infoList) {
            goodsType.add(grid_info.getGoods_type());

        }
        initTable(goodsType);
    }

    @Override
    protected void postMsg2Activity(VendEventInfo event) {
        switch (event.m_iEventID)
        {
            case 14:
            case 49:
            case 78:
            case 79:
            case 80:
            case 326:
                // m_lParam4 is read as a decimal amount. An empty value is skipped, and a
                // non-numeric value makes the BigDecimal constructor throw. Only an amount above
                // zero shows the cash toast and requests the balance.
                if (!TextUtils.isEmpty(event.m_lParam4)) {
                    BigDecimal bigDecimal1 = new BigDecimal(event.m_lParam4);
                    if (bigDecimal1.compareTo(BigDecimal.ZERO) > 0) {
                        TcnUtilityUI.getCashToast(ShopNoCarFullCodeActivity.this, event.m_lParam4);
                        SendMsgUtils.getBalance();
                    }
                }
                break;
            case 205:
            {
                // Opens the background screen and finishes this one, so back navigation does not
                // return here.
                startActivity(new Intent(this, BackGroundMainActivity.class));
                finish();
                break;
            }
            case 324:
                SendMsgUtils.getCanGiveBalance();
                break;
            case 706:
            // These two IDs are handled by doing nothing, which keeps them from reaching
            // setDefaultBaseListener.
            case TcnAppToVendID.VENDING_APP_GET_BALANCE:
            {
                break;
            }
            case 801: // VEND_REFRESH_DATA
            {
                TcnLog.LoggerInfo(TAG, "VEND_REFRESH_DATA： " + event.toString());
                //刷新完成,刷新界面
                if ( shopAdapter != null )
                {
                    // setRefresh(1) is called before notifyDataSetChanged, which rebinds every
                    // visible item.
                    shopAdapter.setRefresh(1);
                    shopAdapter.notifyDataSetChanged();
                }

                break;
            }
            case TcnAppToVendID.VENDING_APP_GET_CANGIVE_BALANCE:
                // A value of 1 shows the balance hint; any other value hides it.
                if (event.m_lParam1 == 1) {
                    if (balance_hint_text != null) {
                        balance_hint_text.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (balance_hint_text != null) {
                        balance_hint_text.setVisibility(View.GONE);
                    }
                }
                break;
            case 2116:
                Util.handlerMessage(this, event.m_lParam1);
                break;
            case 312:
                SendMsgUtils.getBalance();
                break;
            case 310:
            case 311:
                // getBalance is called for every such event, and a second time when a positive
                // amount is shown.
                SendMsgUtils.getBalance();
                if (!TextUtils.isEmpty(event.m_lParam4)) {
                    BigDecimal bigDecimal1 = new BigDecimal(event.m_lParam4);
                    if (bigDecimal1.compareTo(BigDecimal.ZERO) > 0) {
                        TcnUtilityUI.getCashToast(this, event.m_lParam4);
                        SendMsgUtils.getBalance();
                    }
                }
                break;
            default:
            {
                // 处理 BaseActivity 已处理的消息
                setDefaultBaseListener(event);
                break;
            }
        }
    }
    private void initTable(Set<String> goodsType) {
        // A new list is built on each load, so the adapter receives a fresh list and tabList
        // matches the latest goods.
        tabList =new ArrayList<>();
        tabList.clear();
        for (String typeTitle : goodsType) {
            TypeBean typeBean =new TypeBean();
            // An empty type becomes the tabFlag tab. The "全部" tab starts selected, so every data
            // load resets the selection to all goods.
            if (TextUtils.isEmpty(typeTitle)) {
                typeBean.setSelect(false);
                typeBean.setType(tabFlag);
            } else {
                if (typeTitle.equals("全部")) {
                    typeBean.setSelect(true);
                    typeBean.setType("全部");
                } else {
                    typeBean.setSelect(false);
                    typeBean.setType(typeTitle);
                }
            }
            tabList.add(typeBean);
        }
        shopTypeAdapter.refreshData(tabList);
    }

    @Override
    public void ItemClick(UIGoodsInfo info) {
        TcnLog.LoggerInfo(TAG, "ItemClick position=" + info.toString());
        // A tap that comes too soon after the last one shows a toast and returns, without changing
        // AppCoil_info or vending.
        if (TcnUtilityUI.isselectFastClick()) {
            TcnUtilityUI.getToast(getApplicationContext(), "请慢点点击！");
            return;
        }
        if (AppCoil_info != null) {
            AppCoil_info = null;
        }
        // Stores the tapped goods in the inherited AppCoil_info before the vend request is sent.
        AppCoil_info = info;
        //开始出货
        AuthUtils.getSerialPort();
        if (TcnShareData.getInstance().isSerialPortOpen()) {
            // Sends the goods' slot map, with "1" when the serial port reports open and "0"
            // otherwise.
            SendMsgUtils.selectGoodsCode(info.getGoodsSlotMap(), "1");//出货
        } else {
            SendMsgUtils.selectGoodsCode(info.getGoodsSlotMap(), "0");// 出货
        }
    }

    @Override
    public void ItemClick(TypeBean typeBean) {
        // Tab taps use isFastClick, which is a different guard from the one used for product taps.
        if (TcnUtilityUI.isFastClick()) {
            TcnUtilityUI.getToast(getApplicationContext(), "请慢点点击！");
        } else {
            for (TypeBean tab : tabList) {
                // Marks every tab whose type equals the tapped one and clears all the others. The
                // list is then redrawn and the grid is filtered.
                if (tab.getType().equals(typeBean.getType())) {
                    tab.setSelect(true);
                } else {
                    tab.setSelect(false);
                }
            }
            shopTypeAdapter.refreshData(tabList);
            selectData(typeBean.getType());
        }
    }

    /**
     * 点击事件商品筛选
     *
     * @param type
     */
    private void selectData(String type) {
        // "全部" shows the full list. tabFlag shows goods with an empty or null type. Any other
        // value matches goods_type exactly, so goods of types A, "", B under tab B leave only the
        // B item.
        if (type.equals("全部")) {
            shopAdapter.refreshData(coil_infoList);
        } else if (type.equals(tabFlag)) {
            List<UIGoodsInfo> otherList = new ArrayList<>();
            for (UIGoodsInfo uiGoodsInfo : coil_infoList) {
                if (TextUtils.isEmpty(uiGoodsInfo.getGoods_type())) {
                    otherList.add(uiGoodsInfo);
                }
            }
            shopAdapter.refreshData(otherList);
        } else {
            List<UIGoodsInfo> goodsList = new ArrayList<>();
            for (UIGoodsInfo goods : coil_infoList) {
                // type is never null here, so goods with a null type can appear only under "全部" or
                // the tabFlag tab.
                if (type.equals(goods.getGoods_type())) {
                    goodsList.add(goods);
                }
            }
            shopAdapter.refreshData(goodsList);
        }
    }

    //布局资源
    @Override
    protected int getLayoutId() {
        return R.layout.app_stand_shopping_ui_type;
    }

    @Override
    protected int getHelpId() {
        // Zero is never a valid Android resource ID, so these getters point to no view in this
        // layout.
        return 0;
    }

    @Override
    protected int getSignalId() {
        return 0;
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
    protected int getGSYVideoId() {
        return 0;
    }

    @Override
    protected int getKeyBoard() {
        return 0;
    }

    @Override
    protected int getImageViewPlayerId() {
        return 0;
    }

    @Override
    protected int getImageRightId() {
        return 0;
    }
}
