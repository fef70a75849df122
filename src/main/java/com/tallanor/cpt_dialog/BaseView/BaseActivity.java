/*
 * Base for the full-screen vending screens. onCreate sets up the window, loads a skin from
 * external storage and binds the shared header views through ids that subclasses supply, then
 * calls initCreate. On the first onResume it sets up the video player and starts an advert loop,
 * driven by a Handler, that cycles through the video and image files in the advert folder.
 * Subclasses pass vend events to setDefaultBaseListener, which shows toasts, updates header text,
 * stores payment flags in TcnShareData and redraws the signal icon. The static signalVendInfo
 * keeps the last signal event for every screen, so a resumed screen can redraw it.
 */
package com.tallanor.cpt_dialog.BaseView;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.tallanor.cpt_dialog.R;
import com.tallanor.cpt_dialog.dialog.DialogHelp;
import com.tallanor.cpt_dialog.dialog.DialogVerify;
import com.tallanor.cpt_dialog.dialog.RefundCoinDialog;
import com.tallanor.cpt_dialog.utils.SendMsgUtils;
import com.tallanor.cpt_dialog.utils.TcnAppToVendID;
import com.tallanor.cpt_dialog.utils.TcnShareData;
import com.tallanor.cpt_dialog.utils.TcnUtility;
import com.tallanor.cpt_dialog.utils.Utils;
import com.tallanor.cpt_dialog.video.EmptyControlVideo;
import com.tallanor.cpt_dialog.view.TcnUtilityUI;
import com.tallanor.romate.LiveDataObserver;
import com.tallanor.romate.VendEventInfo;
import com.tallanor.romate.skin.TcnSkinActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

import skin.support.SkinCompatManager;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Subclasses provide the layout and the view ids through the abstract getters. Any id whose view
 * is absent makes findViewById return null, and most base features check for that before use.
 */
public abstract class BaseActivity extends TcnSkinActivity {
    /**
     * Static, so it is shared by all BaseActivity instances. freshSignal writes it, and onResume
     * replays it so a screen shows the latest signal even if the event arrived while another
     * screen was in front.
     */
    public static VendEventInfo signalVendInfo = null;
    public BaseTextView m_main_balance, app_balance_text_title, m_main_temperature, m_main_machine_id,
            m_main_time;
    private BaseTextView balance_hint_text;
    public ImageView m_ButtonHelp, main_signal;
    public DialogHelp m_DialogHelp;
    public RefundCoinDialog mRefundCoinDialog;
    //    投币和易扫码相关参数：
    public BigDecimal baseBalance = null;
    private BaseButtonView m_ButtonKeyboard;// 键盘
    private DialogVerify m_DialogVerify;
    private View rootView;

    /**
     * Set only by initPay, to true when any of the Alipay face, WeChat face or offline WeChat face
     * flags in TcnShareData is on.
     */
    public boolean isFace;//是否开通一种刷脸方式支付
    //视频播放相关
    private EmptyControlVideo videoPlayer;
    private ImageView imageViewPlayer;
    /**
     * True while an advert item is on screen. The loop moves to the next item only after this is
     * cleared, by a player callback for videos or by the IMAGE_PLAY_ING timer for images.
     */
    private boolean isPlay;
    /**
     * Set when a video item starts and cleared by the player callbacks. adPause and adPlay act
     * only while both this and isPlay are true.
     */
    private boolean isVideoPlay;

    /**
     * 0 by default, on a skin load failure or with no skin file; 1 to 3 are chosen from the skin
     * file name in getSkinApk.
     */
    public int screenType = 0;

    /**
     * Maps each advert file to true for a video and false for an image. initAdvPlay reads only its
     * size, to decide whether to start the loop; playback walks the path list instead.
     */
    HashMap<File, Boolean> VideoAndImagePath = new HashMap<>();
    /**
     * Path of the advert item now shown; empty until the first loop tick takes the first entry of
     * the list.
     */
    private String playPath;
    /**
     * Created only when the advert folder has at least one file, so it stays null otherwise;
     * onDestroy checks for that.
     */
    private VideoHandler videoHandler;

    protected abstract int getLayoutId();

    /**
     * Runs at the end of onCreate, after the skin, the header views, the player views and
     * screenType are all set, so subclasses can rely on them.
     */
    protected abstract void initCreate();
    protected abstract int getVideoId();
    protected abstract int getImageViewPlayerId();
    protected abstract int getGSYVideoId();
    protected abstract int getSignalId();
    protected abstract int getTemperatureId();
    protected abstract int getMachineId();
    protected abstract int getTimeId();
    protected abstract int getHelpId();
    protected abstract int getKeyBoard();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SendMsgUtils.setGoodsCodeOpen();
        SendMsgUtils.setFtpSkinAdr("skin");
        // requestWindowFeature has to come before any content is set, which is why these window
        // calls precede super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(this).inflate(getLayoutId(), null);
        setContentView(rootView);
        //获取皮肤
        getSkinApk();
        initBaseView();
        videoPlayer = findViewById(getGSYVideoId());
        imageViewPlayer = findViewById(getImageViewPlayerId());
        main_signal = findViewById(getSignalId());
        initCreate();
        ManagerActivity.getInstance().addActivity(this);
    }

    /**
     * 播放器配置
     */
    private void initVideo() {
        // Without a player in the layout the method returns here, and initAdvPlay is never
        // reached, so no advert loop starts.
        if (videoPlayer == null) return;
        IjkPlayerManager.setLogLevel(IjkMediaPlayer.IJK_LOG_SILENT);
        OrientationUtils orientationUtils = new OrientationUtils(this, videoPlayer);
        // 设置比例 使用 EXOPlayer 内核适配,适配一下平铺 ,使用 ijkPlayer 内核 ,适配全屏（其实是拉伸）
        GSYVideoType.setShowType(-4);
        String path = "path";
        videoPlayer.setUp(path, true, "");
        videoPlayer.setAutoFullWithSize(true);
        // Completion, auto-completion and playback errors all clear both flags, so on the next 500
        // ms tick the loop moves on instead of stalling on a failed video.
        videoPlayer.setVideoAllCallBack(new GSYSampleCallBack() {

            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
                Log.e("print", "onAutoComplete = ");
                isPlay = false;
                isVideoPlay = false;
            }

            @Override
            public void onComplete(String url, Object... objects) {
                super.onComplete(url, objects);
                Log.e("print", "onComplete = ");
                isPlay = false;
                isVideoPlay = false;
            }

            @Override
            public void onPlayError(String url, Object... objects) {
                super.onPlayError(url, objects);
                Log.e("print", "onPlayError = ");
                isPlay = false;
                isVideoPlay = false;
            }
        });
        // Started only after the callbacks are registered, so the first video can already report
        // its end.
        initAdvPlay();
    }

    /**
     * Rebuilds the advert list from the advert folder under external storage. It returns without
     * creating a handler when there is no storage root or no files.
     */
    private void initAdvPlay() {
        VideoAndImagePath.clear();
        String root = Utils.getExternalStorageDirectory();
        if (root == null) return;
        root += TcnUtility.m_strAdvertPath;
        // Makes sure the folder exists before it is listed.
        FileUtils.createOrExistsDir(root);
        List<String> path = TcnUtility.getVideoAndImagePathFromUDisk(root);
        for (String filePath : path) {
            if (Utils.isTcnVideo(filePath)) {
                File file = new File(filePath);
                VideoAndImagePath.put(file, true);
            } else {
                File file = new File(filePath);
                VideoAndImagePath.put(file, false);
            }
        }
        if (VideoAndImagePath.size() == 0) {
            return;
        }
        // The handler keeps the listing order, and playback follows it; the first tick fires 500
        // ms later.
        videoHandler = new VideoHandler(this, path);
        videoHandler.sendEmptyMessageDelayed(VIDEO_IMAGE_LOOP, VIDEO_IMAGE_LOOP_TIME);
    }

    /**
     * Affects only a running video advert; an image's 10 second timer keeps running through a
     * pause.
     */
    public void adPause() {
        if (isPlay && isVideoPlay) {
            if (videoPlayer != null) {
                videoPlayer.onVideoPause();
            }
        }
    }

    public void adPlay() {
        if (isPlay && isVideoPlay) {
            if (videoPlayer != null) {
                videoPlayer.onVideoResume();
            }
        }
    }

    /**
     * Message codes for VideoHandler: periodic loop tick, play current item, and end of an image's
     * display time.
     */
    public static final int VIDEO_IMAGE_LOOP = 1;
    public static final int VIDEO_IMAGE_LOOP_PLAY = 2;
    public static final int IMAGE_PLAY_ING = 3;
    /**
     * Display time for an image advert, 10,000 ms.
     */
    public static final int VIDEO_IMAGE_LOOP_PLAY_TIME = 1000 * 10;
    /**
     * Interval between loop ticks, 500 ms.
     */
    public static final int VIDEO_IMAGE_LOOP_TIME = 500;

    /**
     * Static with a weak reference, so queued messages do not keep a destroyed activity alive; if
     * the activity is gone, a message is dropped. It is created in onResume, so its messages run
     * on the main thread.
     */
    private static class VideoHandler extends Handler {
        private WeakReference<BaseActivity> mWeakReference;
        private List<String> paths;

        public VideoHandler(BaseActivity activity, List<String> paths) {
            mWeakReference = new WeakReference<>(activity);
            this.paths = paths;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseActivity activity = mWeakReference.get();
            if (activity == null) return;
            switch (msg.what) {
                case VIDEO_IMAGE_LOOP://循环
                    // Reschedules itself first, so ticks continue every 500 ms whatever the
                    // playback state, until onDestroy removes all messages.
                    sendEmptyMessageDelayed(VIDEO_IMAGE_LOOP, VIDEO_IMAGE_LOOP_TIME);
                    // Advances only when the previous item has finished. Example: an image starts
                    // and sets isPlay, IMAGE_PLAY_ING clears it 10 s later, and the next tick
                    // within 500 ms picks the following path.
                    if (!activity.isPlay) {
                        if (paths == null && paths.size() == 0) {
                            return;
                        }
                        // On the first pass playPath is still empty, so playback starts at index
                        // 0.
                        if (TextUtils.isEmpty(activity.playPath)) {
                            activity.playPath = paths.get(0);
                        } else {
                            activity.playPath = getNextPlayPath(activity.playPath, paths);
                        }
                        // Playback runs as its own message, after this tick has been handled.
                        sendEmptyMessage(VIDEO_IMAGE_LOOP_PLAY);
                    }
                    break;
                case VIDEO_IMAGE_LOOP_PLAY:
                    activity.playVideoAndImage();
                    break;
                case IMAGE_PLAY_ING:
                    activity.isPlay = false;
                    break;
            }
        }

        /**
         * Finds the first index equal to the current path and returns the entry after it, wrapping
         * to the start after the last. Example: with three paths and the current one at index 2,
         * the method returns the path at index 0.
         */
        private String getNextPlayPath(String path, List<String> paths) {
            for (int i = 0; i < paths.size(); i++) {
                if (paths.get(i).equals(path)) {
                    return paths.get((i == paths.size() - 1) ? 0 : i + 1);
                }
            }
            // 未找到当前路径时按从第一项开始处理
            return paths.get((paths.size() - 1 == 0) ? 0 : 1);
        }
    }

    public void playVideoAndImage() {
        if (videoPlayer == null || imageViewPlayer == null) return;
        // Set before playback starts so that ticks arriving meanwhile do not advance the list.
        isPlay = true;
        Log.e("print", "playPath = " + playPath);
        // Videos hide the image view and leave isPlay to be cleared by the player callbacks;
        // images are loaded with Glide, the player is hidden, and a timer clears isPlay after 10
        // s.
        if (Utils.isTcnVideo(playPath)) {
            isVideoPlay = true;
            videoPlayer.setUp(playPath, false, "");
            videoPlayer.startPlayLogic();
            imageViewPlayer.setVisibility(View.GONE);
            videoPlayer.setVisibility(View.VISIBLE);
        } else {
            Glide.with(this).load(playPath).into(imageViewPlayer);
            imageViewPlayer.setVisibility(View.VISIBLE);
            videoPlayer.setVisibility(View.GONE);
            videoHandler.sendEmptyMessageDelayed(IMAGE_PLAY_ING, VIDEO_IMAGE_LOOP_PLAY_TIME);
        }
    }

    /**
     * 初始化框架布局View
     */
    private void initBaseView() {
        main_signal = findViewById(getSignalId());
        m_main_temperature = findViewById(getTemperatureId());
        m_main_machine_id = findViewById(getMachineId());
        m_main_time = findViewById(getTimeId());

        m_ButtonHelp = findViewById(getHelpId());
        if (m_ButtonHelp != null) {
            m_ButtonHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Created lazily on the first tap and reused for later taps.
                    if (m_DialogHelp == null) {
                        m_DialogHelp = new DialogHelp(BaseActivity.this);
                    }
                    m_DialogHelp.show();
                }
            });
        }

        m_ButtonKeyboard = findViewById(getKeyBoard());
        if (m_ButtonKeyboard != null) {
            m_ButtonKeyboard.setSkinText(R.string.ui_base_keyboard, "");
            m_ButtonKeyboard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Created once, on the first tap. The cash-pay flag is read only at that
                    // moment, so later changes to it do not reach the existing dialog.
                    if (m_DialogVerify == null) {
                        m_DialogVerify = new DialogVerify(BaseActivity.this, TcnShareData.getInstance().isCashPayOpen()
                                , false);
                        m_DialogVerify.setSelectGoodsListener(new DialogVerify.selectGoodsListener() {
                            @Override
                            public void selectGoodsListener(int i) {
                                // Forwards the slot number chosen in the dialog to the shared
                                // LiveDataObserver.
                                LiveDataObserver.getInstance().selectSlot(i);
                            }
                        });
                    }
                    m_DialogVerify.show();
                }
            });
        }
    }

    /**
     * Ensures initVideo runs only once, on the first onResume; later resumes only resume the
     * player.
     */
    boolean isInit;

    @Override
    protected void onResume() {
        super.onResume();
        if (!isInit) {
            initVideo();
            isInit = true;
        }
        if (videoPlayer != null) {
            videoPlayer.onVideoResume();
        }

        // Replays the last stored signal event, which may have reached another screen while this
        // one was not in front.
        if (signalVendInfo != null) {// 刷新信号源
            freshSignal(signalVendInfo);
        }
    }

    /**
     * 支付信息
     */
    private void initPay() {
        // Recomputed each time the pay-method event is handled, so isFace follows the latest flags
        // stored in TcnShareData.
        if (TcnShareData.getInstance().isAliFacePay() || TcnShareData.getInstance().isWXfacePay() ||
                TcnShareData.getInstance().isWxFacePayOffLine()) {
            isFace = true;
        } else {
            isFace = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            videoPlayer.onVideoPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Releases every player held by the global video manager, not only this activity's, and
        // stops this activity's advert loop.
        super.onDestroy();
        //视频资源释放
        GSYVideoManager.releaseAllVideos();
        if (videoHandler != null) {
            videoHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 隐藏Dialog
     */
    public void dismissAllDialog() {
    }

    /**
     * Uses only the first file listed in the skins folder. Its file name decides screenType and is
     * passed to the skin manager; any exception while loading falls back to screenType 0 and the
     * default theme.
     */
    private void getSkinApk() {
        String skinPath = Utils.getExternalStorageDirectory();
        if (skinPath == null) return;
        skinPath += "/TcnFolder/skins";
        FileUtils.createOrExistsDir(skinPath);
        List<String> paths = TcnUtility.getSkinPathFromUDisk(skinPath);
        if (paths.size() > 0) {
            String skin = paths.get(0);
            // Keeps the text after the last slash, for example "x.skin" from a path ending in
            // "/skins/x.skin".
            String skinName = skin.substring(skin.lastIndexOf("/") + 1);
            try {
                // Three exact file names map to screenType 1, 2 and 3; any other name gives 0 but
                // is still loaded as a skin.
                if (skinName.equals("10~bin.skin")) {
                    this.screenType = 1;
                } else if (skinName.equals("10~bin~v.skin")) {
                    this.screenType = 2;
                } else if (skinName.equals("21.5~bin~v.skin")) {
                    this.screenType = 3;
                }else {
                    screenType = 0;
                }
                SkinCompatManager.getInstance().loadSkin(skinName, null, Integer.MAX_VALUE);
            } catch (Exception e) {
                screenType = 0;
                SkinCompatManager.getInstance().restoreDefaultTheme();
                e.printStackTrace();
            }
        } else {
            screenType = 0;
            SkinCompatManager.getInstance().restoreDefaultTheme();
        }
    }

    /**
     * Default handling of vend events, keyed by m_iEventID. Events that match no case are ignored.
     * Several cases read m_lParam4 as text, and cases 2001 and 463 call methods on it directly, so
     * it must not be null for them.
     */
    protected void setDefaultBaseListener(VendEventInfo vendInfo) {
        switch (vendInfo.m_iEventID) {
            case 18:
                // The toast joins the fault text, the slot from m_lParam1, the code label and the
                // code from m_lParam4.
                TcnUtilityUI.getToast(this, getString(R.string.ui_base_notify_slot_fault)
                        + vendInfo.m_lParam1 + getString(R.string.ui_base_notify_slot_code) + vendInfo.m_lParam4);
                break;
            case 280:
            case 451:
                TcnUtilityUI.getToast(this, vendInfo.m_lParam4);
                break;
            case 20:
                TcnUtilityUI.getToast(getApplicationContext(), getString(R.string.ui_base_notify_invalid_slot), 35);
                dismissAllDialog();
                break;
            case 21:
                // The slot number is shown only when it is positive; otherwise only the sold-out
                // text appears.
                if (vendInfo.m_lParam1 > 0) {
                    TcnUtilityUI.getToast(getApplicationContext(), getString(R.string.app_base_solt_name) + vendInfo.m_lParam1 + getString(R.string.ui_base_notify_sold_out));
                } else {
                    TcnUtilityUI.getToast(getApplicationContext(), getString(R.string.ui_base_notify_sold_out));
                }
                dismissAllDialog();
                break;
            case 74:
                freshSignal(vendInfo);
                break;
            case 75:
                if (m_DialogHelp != null) {
                    m_DialogHelp.refresh();
                }
                break;
            case 158:
                // Values below 1000 use the slot fault text and the rest use the slot error text;
                // for example 12 gives the fault text and 1005 the error text, both followed by
                // the code from m_lParam2.
                if (vendInfo.m_lParam1 < 1000) {
                    TcnUtilityUI.getToast(this, getString(R.string.ui_base_notify_slot_fault)
                            + vendInfo.m_lParam1 + " " + getString(R.string.ui_base_notify_slot_code) + vendInfo.m_lParam2);
                } else {
                    TcnUtilityUI.getToast(this, getString(R.string.ui_base_notify_slot_err)
                            + vendInfo.m_lParam1 + " " + getString(R.string.ui_base_notify_slot_code) + vendInfo.m_lParam2);
                }
                break;
            case 159:
            case 270:
                TcnUtilityUI.getToast(this, getString(R.string.ui_base_tip_close_door));
                break;
            case 191:
                if (m_main_temperature != null) {
                    m_main_temperature.setText(vendInfo.m_lParam4);
                }
                break;
            case 77:
                if (m_main_time != null) {
                    m_main_time.setText(vendInfo.m_lParam4);
                }
                break;
            case 190:
                // Shows m_lParam4 unless it is empty or equals the one fixed message that is
                // filtered out.
                if (!TextUtils.isEmpty(vendInfo.m_lParam4)) {
                    if (!vendInfo.m_lParam4.equals("正在消费，请稍候！")) {
                        TcnUtilityUI.getToast(this, vendInfo.m_lParam4);
                    }
                }
                break;

            case 2001:
                // Stores the camera serial and order number from m_lParam5 and m_lParam6.
                // m_lParam4 "1" turns the forced WeChat face flag on, and any other value turns it
                // off.
                TcnShareData.getInstance().setCameraSN(vendInfo.m_lParam5);
                TcnShareData.getInstance().setBusinessOrderNumber(vendInfo.m_lParam6);
                if (vendInfo.m_lParam4.equals("1")) {
                    TcnShareData.getInstance().setWxFaceForce(true);
                } else {
                    TcnShareData.getInstance().setWxFaceForce(false);
                }
                break;

            //开启关闭三方
            case TcnAppToVendID.VENDING_APP_GET_PAY_METHOD:
                // m_lParam4 holds a JSON object of booleans keyed "wxface", "aliface", "cash",
                // "WxFacePayOff" and "ICCard", each copied to its TcnShareData flag before initPay
                // recomputes isFace.
                HashMap<String, Boolean> objectMap = GsonUtils.fromJson(vendInfo.m_lParam4,
                        new TypeToken<HashMap<String, Boolean>>() {
                        }.getType());
                TcnShareData.getInstance().setWXfacePay(objectMap.get("wxface"));
                TcnShareData.getInstance().setAliFacePay(objectMap.get("aliface"));
                TcnShareData.getInstance().setCashPayOpen(objectMap.get("cash"));
                TcnShareData.getInstance().setWxFacePayOffLine(objectMap.get("WxFacePayOff"));
                TcnShareData.getInstance().setICCardPayOpen(objectMap.get("ICCard"));
                initPay();
                break;

            case 198:
                // Applies only while WeChat face pay or offline WeChat face pay is enabled.
                // m_lParam1 0 clears the info flag, 1 sets it, and other values leave it as it
                // was.
                if (TcnShareData.getInstance().isWXfacePay() || TcnShareData.getInstance().isWxFacePayOffLine()) {
                    if (vendInfo.m_lParam1 == 0) {
                        TcnShareData.getInstance().setWxFacePayInfo(false);
                    } else if (vendInfo.m_lParam1 == 1) {
                        TcnShareData.getInstance().setWxFacePayInfo(true);
                    }
                }
                break;
            //  --------------------- 联网支付提示 -------------
            case 461:
                TcnUtilityUI.getToastAndShow(this, getResources().getString(R.string.ui_base_card_consuming), Toast.LENGTH_LONG);
                break;
            case 462:
                TcnUtilityUI.getToastAndShow(this, vendInfo.m_lParam4, Toast.LENGTH_LONG);
                break;
            case 463:
                if (vendInfo.m_lParam1 == 0) {
                    // m_lParam1 0 shows only the remaining card balance from m_lParam4; values
                    // other than 0 and 1 show nothing.
                    TcnUtilityUI.getToastAndShow(this, getResources().getString(R.string.the_remaining_amount_in_the_card) + vendInfo.m_lParam4, Toast.LENGTH_LONG);
                } else if (vendInfo.m_lParam1 == 1) {
                    // Here m_lParam4 must contain a comma. The text before the first comma is the
                    // current consumption, the text after it the remaining balance.
                    String balance = vendInfo.m_lParam4.substring(0, vendInfo.m_lParam4.indexOf(","));
                    String leaveBalance = vendInfo.m_lParam4.substring(vendInfo.m_lParam4.indexOf(",") + 1);
                    TcnUtilityUI.getToastAndShow(this, getResources().getString(R.string.current_consumption) + balance + "\n" +
                            getResources().getString(R.string.the_remaining_amount_in_the_card) + leaveBalance + "\n" +
                            getResources().getString(R.string.consumption_please_wait), Toast.LENGTH_LONG);
                }
                break;
            case TcnAppToVendID.CONTROL_TO_VENDING_FACE_ERROR:
                TcnUtilityUI.getToastAndShow(this, vendInfo.m_lParam4, Toast.LENGTH_LONG);
                break;
            case 464:
            case 465:
                TcnUtilityUI.getToastAndShow(this, vendInfo.m_lParam4, Toast.LENGTH_LONG);
                break;
            default:
                break;
        }
    }

    /**
     * 信号刷新
     *
     * @param vendInfo
     */
    protected void freshSignal(VendEventInfo vendInfo) {
        // The event is stored before drawing, so onResume can redraw it later. m_lParam1 picks the
        // icon family (1, 9 or 0), m_lParam2 from 1 to 4 picks the bar count, and any other
        // m_lParam2 picks the zero-bar icon. m_lParam3 of 0 picks the plain icon and any other
        // value the "_b" variant. Other m_lParam1 values leave the icon unchanged. Example: 1, 3,
        // 0 gives ic_qs_wifi_full_3.
        Log.e("print", "信号刷新 ===");
        signalVendInfo = vendInfo;

        if (1 == vendInfo.m_lParam1)// 无线网络连接
        {
            if (vendInfo.m_lParam2 == 1) {// 当前是一格
                if (vendInfo.m_lParam3 == 0L) {
                    main_signal.setImageResource(R.drawable.ic_qs_wifi_full_1);
                } else {
                    main_signal.setImageResource(R.drawable.ic_qs_wifi_full_1_b);
                }
            } else if (vendInfo.m_lParam2 == 2) {// 当前是二格
                if (vendInfo.m_lParam3 == 0L) {
                    main_signal.setImageResource(R.drawable.ic_qs_wifi_full_2);
                } else {
                    main_signal.setImageResource(R.drawable.ic_qs_wifi_full_2_b);
                }
            } else if (vendInfo.m_lParam2 == 3) {// 当前是三格
                if (vendInfo.m_lParam3 == 0L) {
                    main_signal.setImageResource(R.drawable.ic_qs_wifi_full_3);
                } else {
                    main_signal.setImageResource(R.drawable.ic_qs_wifi_full_3_b);
                }
            }else if(vendInfo.m_lParam2 == 4){
                if (vendInfo.m_lParam3 == 0L) {
                    main_signal.setImageResource(R.drawable.ic_qs_wifi_full_4);
                }else{
                    main_signal.setImageResource(R.drawable.ic_qs_wifi_full_4_b);
                }
            } else// 网络信号未知
            {
                if (vendInfo.m_lParam3 == 0L) {
                    main_signal.setImageResource(R.drawable.ic_qs_wifi_0);
                } else {
                    main_signal.setImageResource(R.drawable.ic_qs_wifi_0_b);
                }
            }
        } else if (9 == vendInfo.m_lParam1)   // 网口网络
        {
            // The wired icon ignores m_lParam2; only m_lParam3 picks between the plain and the
            // "_b" variant.
            if (vendInfo.m_lParam3 == 0L) {
                main_signal.setImageResource(R.drawable.ic_settings_ethernet);
            } else {
                main_signal.setImageResource(R.drawable.ic_settings_ethernet_b);
            }
        } else if (vendInfo.m_lParam1 == 0) // 手机网络
        {
            if (vendInfo.m_lParam2 == 1) {// 当前网络信号强划分为五格,当前是一格
                if (vendInfo.m_lParam3 == 0L) {
                    main_signal.setImageResource(R.drawable.ic_qs_signal_full_1);
                } else {
                    main_signal.setImageResource(R.drawable.ic_qs_signal_full_1_b);
                }
            } else if (vendInfo.m_lParam2 == 2) // 当前网络信号强划分为五格,当前是二格
            {
                if (vendInfo.m_lParam3 == 0L) {
                    main_signal.setImageResource(R.drawable.ic_qs_signal_full_2);
                } else {
                    main_signal.setImageResource(R.drawable.ic_qs_signal_full_2_b);
                }
            } else if (vendInfo.m_lParam2 == 3) // 当前网络信号强划分为五格,当前是三格
            {
                if (vendInfo.m_lParam3 == 0L) {
                    main_signal.setImageResource(R.drawable.ic_qs_signal_full_3);
                } else {
                    main_signal.setImageResource(R.drawable.ic_qs_signal_full_3_b);
                }
            } else if (vendInfo.m_lParam2 == 4) {
                if (vendInfo.m_lParam3 == 0L) {
                    main_signal.setImageResource(R.drawable.ic_qs_signal_full_4);
                } else {
                    main_signal.setImageResource(R.drawable.ic_qs_signal_full_4_b);
                }
            } else// 网络信号未知
            {
                if (vendInfo.m_lParam3 == 0L) {
                    main_signal.setImageResource(R.drawable.ic_qs_signal_full_0);
                } else {
                    main_signal.setImageResource(R.drawable.ic_qs_signal_full_0_b);
                }
            }
        }
    }
}
