/*
 * Shows the vending machine's slots as a product grid, with an optional left-hand column of type
 * tabs that filters it. When the base activity delivers slot data through initSlotData, the
 * adapter gets the new list, and the tab list is rebuilt from the distinct slot types, with "全部"
 * first. Tapping a tab filters the inherited coil_infoList into the grid. Tapping a product, or
 * entering a number in the verify dialog, records the choice and sends the slot number through
 * SendMsgUtils. Events reported through postMsg2Activity trigger balance queries, cash toasts, a
 * grid redraw or a switch to the background activity, and anything else goes to the base handler.
 */
package com.tallanor.tcnstand.ui.screen21.carclose;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallanor.cpt_background.BackGroundMainActivity;
import com.tallanor.cpt_dialog.BaseView.BaseSlotActivity;
import com.tallanor.cpt_dialog.BaseView.BaseTextView;
import com.tallanor.cpt_dialog.dialog.DialogHelp;
import com.tallanor.cpt_dialog.dialog.DialogVerify;
import com.tallanor.cpt_dialog.dialog.goods.DialogResultGoods;
import com.tallanor.cpt_dialog.dialog.goods.ShippingDialogGoods;
import com.tallanor.cpt_dialog.facePayUtils.utils.AuthUtils;
import com.tallanor.cpt_dialog.facePayView.BaseDialog;
import com.tallanor.cpt_dialog.facePayView.DialogFaceResult;
import com.tallanor.cpt_dialog.shimmer.Shimmer;
import com.tallanor.cpt_dialog.shimmer.ShimmerTextView;
import com.tallanor.cpt_dialog.utils.SendMsgUtils;
import com.tallanor.cpt_dialog.utils.TcnAppToVendID;
import com.tallanor.cpt_dialog.utils.TcnShareData;
import com.tallanor.cpt_dialog.view.TcnUtilityUI;
import com.tallanor.romate.Coil_info;
import com.tallanor.romate.VendEventInfo;
import com.tallanor.romate.log.TcnLog;
import com.tallanor.tcnstand.R;
import com.tallanor.tcnstand.adapter.CustomGridLayout;
import com.tallanor.tcnstand.adapter.ShopSlotAdapter;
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

public class ShopNoCarFullSlotActivity extends BaseSlotActivity implements ShopSlotAdapter.RecyclerViewItem, ShopTypeAdapter.RecyclerViewItem {
    private static final String TAG = "ShopNoCarFullSlotActivity";
    private BaseDialog mDialogPay = null;
    private DialogResultGoods m_DialogResult = null;
    private DialogVerify m_DialogVerify;
    private DialogFaceResult mDialogFaceResult;
    private ShippingDialogGoods shippingDialog;

    private BaseTextView balance_hint_text;

    private Guideline guideline03;

    private AutoPollRecyclerView m_RecyclerView;

    /**
     * Empty list given to the first adapter; the grid's real contents arrive later through the
     * adapter's refreshData calls.
     */
    List<Coil_info> infos = new ArrayList<>();
    /**
     * Holds a copy of the list passed to the latest initSlotData call, so the adapter is fed this
     * activity's own list rather than the caller's.
     */
    List<Coil_info> refreshData = new ArrayList<>();
    private ShopSlotAdapter shopAdapter;
    RecyclerView tabLayout;
    ShopTypeAdapter shopTypeAdapter;
    /**
     * A LinkedHashSet drops repeated slot types and keeps their first-seen order, so tabs follow
     * slot order with "全部" always first; for types A, B, A the tabs are 全部, A, B.
     */
    Set<String> goodsType = new LinkedHashSet<>();
    List<TypeBean> goodsBase = new ArrayList<>();
    /**
     * Rebuilt on every initTable call; ItemClick(TypeBean) changes the selection flags in this
     * list and passes it back to the tab adapter.
     */
    private List<TypeBean> tabList;
    // 无类型商品使用的分类名称
    private String tabFlag = "其他";

    private Shimmer m_Shimmer = null;
    private ShimmerTextView m_ShimmerTextView;

    @Override
    protected void initCreate() {
        initView();
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_stand_shopping_ui_type;
    }

    @Override
    protected int getMachineId() {
        return R.id.title_bar_machine_id;
    }

    /**
     * The getters that return 0 give the base class no resource id for that element, unlike those
     * returning R.id values.
     */
    @Override
    protected int getSignalId() {
        return 0;
    }

    @Override
    protected int getHelpId() {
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

    @Override
    protected int getGSYVideoId() {
        return 0;
    }

    private void initView() {
        tabLayout = findViewById(R.id.tabLayout);
        m_RecyclerView = findViewById(R.id.goods_frame);
        balance_hint_text = findViewById(R.id.balance_hint_text);

        m_ShimmerTextView = findViewById(R.id.goods_shimmer_tv_loading);

        guideline03 = findViewById(R.id.guideline03);

        // With types hidden, the guideline at 0 gives the tab column no width; otherwise 0.2f
        // reserves a fifth of the width for it.
        if (!uiConfigBean.isShowGoodsType()) {
            guideline03.setGuidelinePercent(0);
            tabLayout.setVisibility(View.GONE);
        } else {
            guideline03.setGuidelinePercent(0.2f);
            tabLayout.setVisibility(View.VISIBLE);
        }

        m_Shimmer = new Shimmer();
        m_Shimmer.setDuration(3000);

        //实物按键点击事件
        findViewById(R.id.key_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is built once and reused on later clicks, so its listener is attached
                // only once.
                if (m_DialogVerify == null) {
                    m_DialogVerify = new DialogVerify(ShopNoCarFullSlotActivity.this, TcnShareData.getInstance().isCashPayOpen(), false);
                    m_DialogVerify.setSelectGoodsListener(new DialogVerify.selectGoodsListener() {
                        @Override
                        public void selectGoodsListener(int select) {
                            AuthUtils.getSerialPort();
                            if (TcnShareData.getInstance().isSerialPortOpen()) {
                                // The second argument is "1" when the serial-port flag, read right
                                // after AuthUtils.getSerialPort(), is open, and "0" otherwise.
                                SendMsgUtils.selectSlotNo(select, "1");
                            } else {
                                SendMsgUtils.selectSlotNo(select, "0");
                            }
                        }
                    });
                }
                m_DialogVerify.show();
            }
        });
        //帮助对话框
        findViewById(R.id.help_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // m_DialogHelp is inherited and created lazily, the same way as the verify dialog.
                if (m_DialogHelp == null) {
                    m_DialogHelp = new DialogHelp(ShopNoCarFullSlotActivity.this);
                }
                m_DialogHelp.show();

            }
        });

        m_main_machine_id.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed, so it does nothing here.
                return false;
            }
        });
    }

    private void initData() {
        m_RecyclerView.setHasFixedSize(true);
        m_RecyclerView.setNestedScrollingEnabled(false);
        // Up to 60 off-screen item views are kept before recycling, so scrolling back over
        // products does not rebind them.
        m_RecyclerView.setItemViewCacheSize(60);
        m_RecyclerView.setDrawingCacheEnabled(true);
        m_RecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        shopAdapter = new ShopSlotAdapter(this, infos, this);


        Log.e("print"," ui "+uiConfigBean.is10Screen());
        CustomGridLayout gridLayoutManager = null;
        // The column count depends on screen size and layout type. On the 10-inch layout, type 1
        // gives 5 columns and any other type gives 4, with the adapter built with 2. Otherwise
        // type 0 gives 6, type 1 gives 4, and other types give 8 with the adapter built with 2.
        if (uiConfigBean.is10Screen()) {
            shopAdapter = new ShopSlotAdapter(this, infos, this, 2);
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
                shopAdapter = new ShopSlotAdapter(this, infos, this, 2);
                gridLayoutManager = new CustomGridLayout(this, 8);
            }
        }


        m_RecyclerView.setLayoutManager(gridLayoutManager);
        m_RecyclerView.addItemDecoration(
                new SpacesItemDecoration(10)
        );
        m_RecyclerView.setAdapter(shopAdapter);
        m_RecyclerView.setItemAnimator(new DefaultItemAnimator());


        tabLayout.setHasFixedSize(true);
        tabLayout.setNestedScrollingEnabled(false);
        tabLayout.setItemViewCacheSize(60);
        tabLayout.setDrawingCacheEnabled(true);
        tabLayout.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // The tab list starts from the empty goodsBase and fills only once initTable passes it new
        // TypeBeans.
        shopTypeAdapter = new ShopTypeAdapter(this, goodsBase, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        tabLayout.setLayoutManager(layoutManager);
        tabLayout.setAdapter(shopTypeAdapter);
        tabLayout.setItemAnimator(new DefaultItemAnimator());
    }


    @Override
    protected void onResume() {
        super.onResume();

        TcnLog.LoggerInfo(TAG, "onResume（）");

        // The shimmer plays on the loading text until initSlotData hides that text when the first
        // slot data arrives.
        m_Shimmer.start(m_ShimmerTextView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (m_Shimmer != null) {
            m_Shimmer.cancel();
            m_Shimmer.removeListener();
        }
    }


    /**
     * 监听货道刷新, 必须实现
     *
     * @param coilInfos 货道对象
     */
    @Override
    protected void initSlotData(List<Coil_info> coilInfos) {
        // Data can still arrive while the activity is closing; it is ignored then, so views being
        // torn down are not updated.
        if (isFinishing()) {
            return;
        }

        if (m_ShimmerTextView != null) {
            m_ShimmerTextView.setVisibility(View.GONE);
        }
        refreshData.clear();
        refreshData.addAll(coilInfos);
        shopAdapter.refreshData(refreshData);
        // The type set is cleared before each refresh, so types of slots that have disappeared
        // drop out of the tabs.
        goodsType.clear();
        goodsType.add("全部");
        for (Coil_info coilInfo : coilInfos) {
            goodsType.add(coilInfo.getType());
        }
        initTable(goodsType);
    }

    /**
     * 监听事件上报, 必须实现
     *
     * @param event 事件对象
     */
    @Override
    protected void postMsg2Activity(VendEventInfo event) {
        // Each branch works only from the event's ID and its m_lParam1 and m_lParam4 fields;
        // unlisted IDs fall through to setDefaultBaseListener.
        switch (event.m_iEventID) {
            case 14:
            case 49:
            case 78:
            case 79:
            case 80:
            case 326:
                if (!TextUtils.isEmpty(event.m_lParam4)) {
                    // m_lParam4 is parsed as a decimal amount; "2.50" is greater than zero, so a
                    // cash toast shows and the balance is requested, while "0" or "-1" do nothing.
                    if (new BigDecimal(event.m_lParam4).compareTo(BigDecimal.ZERO) > 0) {
                        TcnUtilityUI.getCashToast(this, event.m_lParam4);
                        SendMsgUtils.getBalance();
                    }
                }
                break;
            case 19:
                // Finds the slot whose coil id equals m_lParam1 and stores it as the current
                // selection; if none matches, AppCoil_info keeps its old value.
                for (Coil_info coilInfo : coil_infoList) {
                    if (coilInfo.getCoil_id() == event.m_lParam1) {
                        AppCoil_info = coilInfo;
                    }
                }
                break;
            case 205:
                // Opens the background activity and finishes this one so it leaves the back stack.
                Intent i1 = new Intent(this, BackGroundMainActivity.class);
                startActivity(i1);
                finish();
                break;
            case 310:
            case 311:
                SendMsgUtils.getBalance();
                if (!TextUtils.isEmpty(event.m_lParam4)) {
                    if (new BigDecimal(event.m_lParam4).compareTo(BigDecimal.ZERO) > 0) {
                        TcnUtilityUI.getCashToast(this, event.m_lParam4);
                        SendMsgUtils.getBalance();
                    }
                }
                break;
            case 312:
                SendMsgUtils.getBalance();
                break;
            case 324:
                SendMsgUtils.getCanGiveBalance();
                break;
            case 706:
            case TcnAppToVendID.VENDING_APP_GET_BALANCE:
                break;
            case 801:
                TcnLog.LoggerInfo(TAG, "VEND_REFRESH_DATA： " + event.toString());
                if (shopAdapter != null) {
                    shopAdapter.notifyDataSetChanged();
                }
                break;
            case TcnAppToVendID.VENDING_APP_GET_CANGIVE_BALANCE:
                // The balance hint is shown only when m_lParam1 is exactly 1; any other value
                // hides it.
                if (event.m_lParam1 == 1) {
                    balance_hint_text.setVisibility(View.VISIBLE);
                } else {
                    balance_hint_text.setVisibility(View.GONE);
                }
                break;
            case 2116:
                Util.handlerMessage(this, event.m_lParam1);

                break;
            default:
                setDefaultBaseListener(event);
                break;
        }
    }

    private void initTable(Set<String> goodsType) {
        // A fresh list on each call means the selection a user set through ItemClick is reset to
        // "全部".
        tabList = new ArrayList<TypeBean>();
        tabList.clear();
        for (String s : goodsType) {
            TypeBean typeBean = new TypeBean();
            // A null or empty slot type becomes a tab named tabFlag, which selectData then matches
            // against slots with empty types.
            if (TextUtils.isEmpty(s)) {
                typeBean.setSelect(false);
                typeBean.setType(tabFlag);
            } else {
                // Only the "全部" tab starts selected, matching the unfiltered list the grid was
                // just given.
                if (s.equals("全部")) {
                    typeBean.setSelect(true);
                    typeBean.setType("全部");
                } else {
                    typeBean.setSelect(false);
                    typeBean.setType(s);
                }
            }
            tabList.add(typeBean);
        }
        shopTypeAdapter.refreshData(tabList);
    }

    @Override
    public void ItemClick(TypeBean typeBean) {
        if (TcnUtilityUI.isFastClick()) {
            TcnUtilityUI.getToast(getApplicationContext(), "请慢点点击！");
            return;
        }
        // Tabs are matched by type text, so exactly the tabs with the clicked name end up selected
        // and all others are cleared.
        for (TypeBean tab : tabList) {
            if (tab.getType().equals(typeBean.getType())) {
                tab.setSelect(true);
            } else {
                tab.setSelect(false);
            }
        }
        shopTypeAdapter.refreshData(tabList);
        selectData(typeBean.getType());
    }

    private void selectData(String type) {
        // "全部" shows every slot in coil_infoList; the tabFlag name shows slots with empty types,
        // and any other name shows slots whose type equals it.
        if (type.equals("全部")) {
            shopAdapter.refreshData(coil_infoList);
        } else if (type.equals(tabFlag)) {
            List<Coil_info> otherType = new ArrayList<>();
            for (Coil_info coilInfo : coil_infoList) {
                // Slots with a null or empty type are listed under the tabFlag tab.
                if (TextUtils.isEmpty(coilInfo.getType())) {
                    otherType.add(coilInfo);
                }
            }
            shopAdapter.refreshData(otherType);
        } else {
            // type.equals is called on the tab's non-null name, so slots with a null type are
            // simply skipped here.
            List<Coil_info> clickType = new ArrayList<>();
            for (Coil_info coilInfo : coil_infoList) {
                if (type.equals(coilInfo.getType())) {
                    clickType.add(coilInfo);
                }
            }
            shopAdapter.refreshData(clickType);
        }
    }

    @Override
    public void ItemClick(Coil_info coilInfo) {
        TcnLog.LoggerInfo(TAG, "ItemClick position=" + coilInfo.toString());
        // Rapid repeat taps are rejected with a toast before anything is recorded or sent.
        if (TcnUtilityUI.isFastClick()) {
            TcnUtilityUI.getToast(getApplicationContext(), "请慢点点击！");
            return;
        }
        if (AppCoil_info != null) {
            AppCoil_info = null;
        }
        // The tapped slot becomes the current selection before the selection message goes out, so
        // later event handling can use it.
        AppCoil_info = coilInfo;

        // The serial-port flag is refreshed the same way as in the verify dialog, and decides
        // whether "1" or "0" goes with the coil id.
        AuthUtils.getSerialPort();
        if (TcnShareData.getInstance().isSerialPortOpen()) {
            SendMsgUtils.selectSlotNo(coilInfo.getCoil_id(), "1");
        } else {
            SendMsgUtils.selectSlotNo(coilInfo.getCoil_id(), "0");
        }
    }
}
