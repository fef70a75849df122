/*
 * Shows a vending product grid with a balance header, a rotating welcome banner and a loading
 * shimmer, and turns taps on products into slot-selection requests. initCreate finds the views,
 * starts the banner timer and calls initData, which picks the adapter style and grid value from
 * the screen-size and layout-type settings. Slot data arriving through initSlotData hides the
 * shimmer and refreshes the adapter. postMsg2Activity routes vend events to balance queries,
 * balance display, banner switching, list refreshes or the base class default. Balance replies
 * come back as events that land in setBalance and setCanGiveBalance, so asking for a balance and
 * showing it happen in separate steps.
 */
package com.tallanor.tcnstand.ui.screen21.carclose;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;

import com.tallanor.cpt_background.BackGroundMainActivity;
import com.tallanor.cpt_dialog.BaseView.BaseSlotActivity;
import com.tallanor.cpt_dialog.BaseView.BaseTextSwitcher;
import com.tallanor.cpt_dialog.BaseView.BaseTextView;
import com.tallanor.cpt_dialog.facePayUtils.utils.AuthUtils;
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
import com.tallanor.tcnstand.adapter.SpacesItemDecoration;
import com.tallanor.tcnstand.utils.Util;
import com.tallanor.tcnstand.view.AutoPollRecyclerView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Product screen that receives item taps from ShopSlotAdapter through the RecyclerViewItem
 * callback and vend events through postMsg2Activity.
 */
public class ShopNoCarNoFullSlotActivity extends BaseSlotActivity implements ShopSlotAdapter.RecyclerViewItem {

    private static final String TAG = "ShopNoCarNoFullSlotActivity";


    // 显示商品的界面
    private AutoPollRecyclerView m_RecyclerView;
    /**
     * Replaced in initData depending on the screen settings, so only the instance set there is
     * attached to the list and refreshed later.
     */
    private ShopSlotAdapter shopAdapter;
    private ImageView payTipsImage;

    /**
     * Total of cash and given balance, filled by setBalance; hidden when cash payment is off or
     * both balances are empty.
     */
    private BaseTextView m_main_balance;
    private BaseTextView app_balance_text_title;
    /**
     * Change hint text, shown or hidden by the can-give-balance event before setCanGiveBalance
     * fills it.
     */
    private BaseTextView balance_hint_text;

    /**
     * 数据加载动画视图
     */
    private ShimmerTextView m_ShimmerTextView;

    /**
     * 数据加载动画
     */
    public Shimmer m_Shimmer = null;
    /**
     * Banner whose views come from the factory set in initCreate; its text is changed by
     * switchText.
     */
    private BaseTextSwitcher m_TextSwitcher; // 主界面广告条




    @Override
    protected void initCreate() {
        // Runs before any view lookup; it reads only screenType.
        initUIType();
        // 支付提示图片
        payTipsImage = findViewById(R.id.payTipsImage);

        m_main_balance = findViewById(R.id.title_bar_balance);
        app_balance_text_title = findViewById(R.id.app_balance_text_title);
        balance_hint_text = findViewById(R.id.balance_hint_text);

        // 商品的界面
        m_RecyclerView = findViewById(R.id.goods_frame);

        // 设置余额标题
        app_balance_text_title.setSkinText(R.string.ui_base_balance, "");


        // 主界面广告条
        m_TextSwitcher = findViewById(R.id.main_text_switcher);
        // A TextSwitcher needs a factory before setText is called, because it builds its two child
        // views from it.
        m_TextSwitcher.setFactory(() -> {
            return LayoutInflater.from(ShopNoCarNoFullSlotActivity.this).inflate(R.layout.banner_text, null, false);
        });

        m_ShimmerTextView = findViewById(R.id.goods_shimmer_tv_loading);
        // Started in onResume and cancelled in onDestroy, so it runs only while this screen is
        // shown.
        m_Shimmer = new Shimmer();
        // 设置动画时长（毫秒）
        m_Shimmer.setDuration(3000);
        // 启动广告条轮播
        welcomeHandler.sendEmptyMessageDelayed(706, 1000);

        // Must follow the findViewById for goods_frame, since initData configures m_RecyclerView
        // directly.
        initData();

        // 根据配置显示或隐藏支付提示图片
        if (uiConfigBean.isShowHint()) {
            payTipsImage.setVisibility(View.GONE);
        }
        else {
            payTipsImage.setVisibility(View.VISIBLE);
        }

        // Returning false leaves the long press unconsumed, so the machine id view keeps its
        // normal click handling.
        m_main_machine_id.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });

    }

    private void initUIType(){
        if (screenType != 2) {
            int currentType = screenType;
        }
    }

    /**
     * Sets up the list and chooses the adapter style and the grid value from is10Screen and
     * getLayoutType.
     */
    private void initData() {

        // 设置商品列表
        m_RecyclerView.setHasFixedSize(true);
        m_RecyclerView.setNestedScrollingEnabled(false);
        m_RecyclerView.setItemViewCacheSize(60);
        m_RecyclerView.setDrawingCacheEnabled(true);
        m_RecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // Default adapter, kept only on a non-10-inch screen with layout type 0; every other
        // branch below replaces it.
        shopAdapter = new ShopSlotAdapter(this, infos, this);

        CustomGridLayout gridLayout;
        // 判断是否是10寸的屏
        if (uiConfigBean.is10Screen()) {
            // Example: on a 10-inch screen with layout type 1 this style-2 adapter is paired with
            // a grid value of 5; any other layout type gives 4.
            shopAdapter =  new ShopSlotAdapter(this, infos, this, 2);
            if(uiConfigBean.getLayoutType() == 0){
                gridLayout = new CustomGridLayout(this, 4);
            }else if(uiConfigBean.getLayoutType() == 1){
                gridLayout = new CustomGridLayout(this,5);
            }else{
                gridLayout = new CustomGridLayout(this, 4);
            }
        }else{
            if(uiConfigBean.getLayoutType() == 0){
                gridLayout = new CustomGridLayout(this,5);
            }else if(uiConfigBean.getLayoutType() == 1){
                gridLayout = new CustomGridLayout(this,1);
                // Layout type 1 on a smaller screen is the only case using a grid value of 1
                // together with adapter style 1.
                shopAdapter = new ShopSlotAdapter(this, infos, this, 1);
            }else{
                // Any layout type other than 0 or 1 on a smaller screen uses adapter style 2 with
                // a grid value of 8.
                shopAdapter = new ShopSlotAdapter(this, infos, this, 2);
                gridLayout = new CustomGridLayout(this,8);
            }
        }
        m_RecyclerView.setLayoutManager(gridLayout);
        // Adds a decoration each time initData runs, so it should run once per activity to avoid
        // stacked spacing.
        m_RecyclerView.addItemDecoration(new SpacesItemDecoration(10));
        m_RecyclerView.setAdapter(shopAdapter);
        // 动画
        m_RecyclerView.setItemAnimator(new DefaultItemAnimator());
    }


    /**
     * List handed to the adapter when it is built in initData.
     */
    List<Coil_info> infos = new ArrayList<>();
    /**
     * Buffer refilled from each slot update before it is passed to the adapter.
     */
    List<Coil_info> refreshData = new ArrayList<>();

    /**
     * 展示现金余额数据
     * @param  cash_balance 现金余额
     * @param  given_balance  優惠余额
     */
    public void setBalance(String cash_balance, String given_balance) {
        // With cash payment off, the balance views are hidden no matter what values arrive.
        if (!TcnShareData.getInstance().isCashPayOpen()) {
            if (m_main_balance != null) {
                m_main_balance.setVisibility(View.GONE);
            }

            if (app_balance_text_title != null) {
                app_balance_text_title.setVisibility(View.GONE);
            }
            return;
        }
        // The title view is used below without its own check, so both views are expected to come
        // from the same layout.
        if (m_main_balance == null) {
            return;
        }
        // 判断当前余额是否为空，余额为空，取消展示
        if (TextUtils.isEmpty(cash_balance) && TextUtils.isEmpty(given_balance)) {
            app_balance_text_title.setVisibility(View.GONE);
            m_main_balance.setVisibility(View.GONE);
        }
        else {
            app_balance_text_title.setVisibility(View.VISIBLE);
            m_main_balance.setVisibility(View.VISIBLE);
            // An empty side counts as zero. Example: cash "1.50" and given "" show "1.50"; cash
            // "1.50" and given "0.5" show "2.00", since BigDecimal keeps the larger scale when
            // adding.
            BigDecimal cashBalance = new BigDecimal("0");
            BigDecimal giveBalance = new BigDecimal("0");
            if (!TextUtils.isEmpty(cash_balance)) {
                cashBalance = new BigDecimal(cash_balance);
            }
            if (!TextUtils.isEmpty(given_balance)) {
                giveBalance = new BigDecimal(given_balance);
            }
            String value = cashBalance.add(giveBalance).toString();
            m_main_balance.setText(value);
            // Keeps the same sum as a BigDecimal in the inherited baseBalance.
            baseBalance = cashBalance.add(giveBalance);
        }
    }

    /**
     * 展示可找零余额
     * @param canChange true显示，false不显示
     * @param  can_give_balance 可找零余额
     */
    public void setCanGiveBalance(boolean canChange, String can_give_balance, int needChange) {
        // A false flag only hides the hint; the amount and needChange are ignored.
        if (!canChange) {
            if (balance_hint_text != null) {
                balance_hint_text.setVisibility(View.GONE);
            }
            return;
        }
        // An empty amount leaves the hint text as it was; a non-numeric string would make the
        // BigDecimal constructor throw.
        if (TextUtils.isEmpty(can_give_balance)) {
            return;
        }
        BigDecimal topCanGiveChangeBalance =  new BigDecimal(can_give_balance);
        // Negative amounts are skipped, so the hint keeps its previous text.
        if (topCanGiveChangeBalance.compareTo(BigDecimal.ZERO) >= 0) {
            String hint = getStrings(R.string.change_balance) + "\n" + topCanGiveChangeBalance.toString() + getStrings(R.string.within);
            SpannableStringBuilder builder = new SpannableStringBuilder(hint);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.app_icec_btn_bg_back));
            // Colours the hint from offset 4 up to two characters before the end, which is meant
            // to cover the amount placed after the first string.
            builder.setSpan(redSpan, 4, builder.length() - 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            if (balance_hint_text != null) {
                balance_hint_text.setText(builder);
            }
            // Example: an amount of "5" with needChange 10 still updates the hint but also shows
            // the insufficient-change toast.
            if (new BigDecimal(can_give_balance).compareTo(new BigDecimal(needChange)) < 0) {
                TcnUtilityUI.getToast(this, getStrings(R.string.insufficient_change_balance));
            }

        }
    }

    /** The welcome line shown now, -1 before the first. */
    private int welcomeIndex = -1;

    /**
     * 切换主界面广告条内容
     *
     * @param index
     */
    private void switchText(int index) {
        // Shows the next line of the configured welcome text; a text without line breaks is shown
        // whole every time.
        if (m_TextSwitcher == null) {
            return;
        }
        if (configBean == null) {
            return;
        }
        if (TextUtils.isEmpty(configBean.getWeclcome())) {
            return;
        }
        String hintText = configBean.getWeclcome();
        if (TextUtils.isEmpty(hintText)) {
            return;
        }
        hintText = hintText.trim();
        String[] arr = null;
        // Only a text containing a newline is split; otherwise arr stays null and the else branch
        // shows the trimmed text.
        if (hintText.contains("\n")) {
            arr = hintText.split("\n");
        }
        if (arr != null && arr.length > 0) {
            int nextIndex;
            // Wraps around. Example: for "A\nB\nC", index -1 shows "A" (0), index 1 shows "C" (2),
            // and index 2 goes back to "A".
            if (index >= arr.length - 1) {
                nextIndex = 0;
            }
            else {
                nextIndex = index + 1;
            }
            m_TextSwitcher.setText(arr[nextIndex]);
            // Stores the shown position so the next timer tick advances from it.
            welcomeIndex = nextIndex;
        }
        else {
            // welcomeIndex is left unchanged here, so it keeps its value until a multi-line text
            // appears.
            m_TextSwitcher.setText(hintText);
        }
    }

    /**
     * Drives banner rotation: first tick one second after initCreate, then every ten seconds.
     */
    private Handler welcomeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 706){
                switchText(welcomeIndex);
                // Reschedules itself on each tick, so the loop runs until onDestroy removes
                // pending messages.
                welcomeHandler.sendEmptyMessageDelayed(706, 1000 * 10);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        TcnLog.LoggerInfo(TAG, "onResume（）");
        // The shimmer restarts on every resume; initSlotData hides its view once data arrives.
        m_Shimmer.start(m_ShimmerTextView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (welcomeHandler != null) {
            // Passing null removes every pending message and callback, which stops the banner loop
            // from touching the destroyed activity.
            welcomeHandler.removeCallbacksAndMessages(null);
        }

        if (m_Shimmer!=null){
            //动画停止
            m_Shimmer.cancel();
            // 在应用程序关闭时移除事件监听器
            m_Shimmer.removeListener();
        }
    }

    @Override
    protected void initSlotData(List<Coil_info> coilInfos) {

        // Hides the loading shimmer as soon as any slot data arrives, even an empty list.
        if (m_ShimmerTextView!=null){
            m_ShimmerTextView.setVisibility(View.GONE);
        }

        // The list is cleared and refilled rather than replaced, so the same refreshData instance
        // is always passed to the adapter.
        refreshData.clear();
        refreshData.addAll(coilInfos);
        shopAdapter.refreshData(refreshData);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_stand_shopping_ui_v2;
    }

    @Override
    //    获取Topbar文字条显示的id
    protected int getMachineId() {
        return R.id.title_bar_machine_id;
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
    protected int getSignalId() {
        // Returns 0, so this layout has no signal view id for the base class to use.
        return 0;
    }

    @Override
    protected int getKeyBoard() {
        return R.id.function_bar_btn_keyboard;
    }

    @Override
    protected int getHelpId() {
        return R.id.function_bar_btn_help;
    }

    @Override
    //    获取右侧广告图片id
    protected int getImageRightId() {
        return R.id.main_advert_right;
    }

    @Override
    protected void postMsg2Activity(VendEventInfo event) {

        // Events not listed here fall through to setDefaultBaseListener in the base class.
        switch (event.m_iEventID) {
            case 14:
            case 49:
            case 78:
            case 79:
            case 80:
            case 326:
                // A positive amount in m_lParam4 shows a cash toast and asks for the balance;
                // empty, zero or negative values do nothing, and a non-numeric value would throw.
                if (!TextUtils.isEmpty(event.m_lParam4)) {
                    if (new BigDecimal(event.m_lParam4).compareTo(BigDecimal.ZERO) > 0) {
                        TcnUtilityUI.getCashToast(this, event.m_lParam4);
                        SendMsgUtils.getBalance();
                    }
                }
                break;

            case 19:
                // Remembers the slot whose coil id matches m_lParam1; with duplicate ids the last
                // match wins, and with none AppCoil_info keeps its old value.
                for (Coil_info coilInfo : coil_infoList) {
                    if (coilInfo.getCoil_id() == event.m_lParam1) {
                        AppCoil_info = coilInfo;
                    }
                }
                break;

            // Starts the background activity and finishes this one, so onDestroy then stops the
            // banner and shimmer.
            case 205:
                // 系统切后台
                Intent intent = new Intent(ShopNoCarNoFullSlotActivity.this, BackGroundMainActivity.class);
                startActivity(intent);
                ShopNoCarNoFullSlotActivity.this.finish();
                break;

            case 310:
            case 311:
                // These events ask for the balance every time, and again when m_lParam4 holds a
                // positive amount.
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
                // The reply arrives later as VENDING_APP_GET_CANGIVE_BALANCE and is shown by
                // setCanGiveBalance.
                SendMsgUtils.getCanGiveBalance();
                break;

            case 706:
                // Switches the banner from an event, advancing from the index given in m_lParam1
                // rather than from welcomeIndex.
                switchText(event.m_lParam1);
                break;

            // VEND_REFRESH_DATA
            case 801:
                // Redraws the adapter's current items without loading new slot data.
                TcnLog.LoggerInfo(TAG, "VEND_REFRESH_DATA： " + event.toString());
                if (shopAdapter != null) {
                    shopAdapter.notifyDataSetChanged();
                }

                break;

            // Balance reply: m_lParam4 is passed as the cash part and m_lParam5 as the given part.
            case TcnAppToVendID.VENDING_APP_GET_BALANCE:
                setBalance(event.m_lParam4, event.m_lParam5);
                break;

            case TcnAppToVendID.VENDING_APP_GET_CANGIVE_BALANCE:
                // m_lParam1 equal to 1 shows the change hint with the amount in m_lParam4 and the
                // needed change in m_lParam2; any other value hides it.
                if (event.m_lParam1 == 1) {
                    balance_hint_text.setVisibility(View.VISIBLE);
                    setCanGiveBalance(true, event.m_lParam4, event.m_lParam2);
                }
                else {
                    balance_hint_text.setVisibility(View.GONE);
                    setCanGiveBalance(false, event.m_lParam4, event.m_lParam2);
                }
                break;

            // Hands m_lParam1 to Util.handlerMessage with this activity as context.
            case 2116:
                Util.handlerMessage(this, event.m_lParam1);
                break;

            default:

                setDefaultBaseListener(event);
                break;
        }
    }

    @Override
    protected int getImageViewPlayerId() {
        return R.id.imagePlayer;
    }

    @Override
    protected int getGSYVideoId() {
        return R.id.videoPlayer;

    }

    @Override
    public void ItemClick(Coil_info info) {
        TcnLog.LoggerInfo(TAG, "ItemClick position=" + info.toString());
        // Rapid repeated taps are rejected with a toast before any state changes.
        if (TcnUtilityUI.isFastClick()) {
            TcnUtilityUI.getToast(getApplicationContext(), "请慢点点击！");
            return;
        }
        if (AppCoil_info != null) {
            AppCoil_info = null;
        }
        // Stores the tapped slot so later vend events can refer to the current selection.
        AppCoil_info = info;
        AuthUtils.getSerialPort();
        // Reads the serial-port flag after AuthUtils.getSerialPort, then sends "1" when the port
        // is open and "0" when it is not, along with the coil id.
        if (TcnShareData.getInstance().isSerialPortOpen()) {
            SendMsgUtils.selectSlotNo(info.getCoil_id(), "1");
        }
        else {
            SendMsgUtils.selectSlotNo(info.getCoil_id(), "0");
        }
    }
}
