/*
 * Base activity that loads shared configuration and manages runtime skin packages used for
 * language switching. onCreate reads the ad and UI config beans, initialises ImageController and
 * collects the names of skin files under TcnFolder/skins. changeLanguage later picks one of those
 * names and hands it to SkinCompatManager, or restores the default theme. The static fields are
 * shared with other screens and dialogs: onResume refreshes more_ad_show_time_list, which
 * BaseVideoDialog indexes, so that dialog depends on some BaseConfigActivity having resumed first.
 */
package com.tallanor.cpt_dialog.BaseView;

import android.os.Bundle;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.tallanor.cpt_dialog.R;
import com.tallanor.cpt_dialog.TcnApplication;
import com.tallanor.cpt_dialog.bean.AdConfigBean;
import com.tallanor.cpt_dialog.bean.ConfigBean;
import com.tallanor.cpt_dialog.bean.UIConfigBean;
import com.tallanor.cpt_dialog.utils.ImageController;
import com.tallanor.cpt_dialog.utils.SkinUtils;
import com.tallanor.cpt_dialog.utils.TcnShareData;
import com.tallanor.cpt_dialog.utils.TcnUtility;
import com.tallanor.cpt_dialog.utils.TcnVendIF;
import com.tallanor.cpt_dialog.utils.Utils;
import com.tallanor.romate.log.TcnLog;
import com.tallanor.romate.skin.TcnSkinActivity;
import com.ys.lib_persistence.keyValue.core.KeyValueStorage;

import java.util.ArrayList;
import java.util.List;

import skin.support.SkinCompatManager;

public abstract class BaseConfigActivity extends TcnSkinActivity {
    public static final int LANGUAGE_TYPE_CN = 3;
    public static final int LANGUAGE_TYPE_ENG = 1;
    public static final int LANGUAGE_TYPE_FR = 2;
    /**
     * 用于记录跟配置文件相关的数据
     */
    public AdConfigBean adConfigBean;
    /**
     * Static, so every subclass instance shares it, and each onCreate overwrites it with the
     * current TcnShareData value.
     */
    public static UIConfigBean uiConfigBean;
    public static ConfigBean configBean;
    /**
     * Refilled from the skin's string array on every onResume so it follows the current language;
     * BaseVideoDialog parses the entry at the ad interval index as an integer.
     */
    public static String[] more_ad_show_time_list;
    //UI界面类型配置：
    public static final int UI_21_CarOpen_FullScreen_GoodsCode = 0X01;  //通信板型号2.1货道  购物车开启  全屏， 以货道号售卖的界面
    public static final int UI_21_CarOpen_FullScreen_GoodsSlot = 0X02;  //通信板型号2.1货道  购物车开启  全屏， 以格子号售卖的界面
    public static final int UI_21_CarOpen_NoFullScreen_GoodsCode = 0X03;//通信板型号2.1货道  购物车开启  非全屏， 以货道号售卖的界面
    public static final int UI_21_CarOpen_NoFullScreen_GoodsSlot = 0X04;//通信板型号2.1货道  购物车开启  非全屏， 以格子号售卖的界面

    public static final int UI_21_CarClose_FullScreen_GoodsCode = 0X05;  //通信板型号2.1货道  购物车关闭  全屏， 以货道号售卖的界面
    public static final int UI_21_CarClose_FullScreen_GoodsSlot = 0X06;  //通信板型号2.1货道  购物车关闭  全屏， 以格子号售卖的界面
    public static final int UI_21_CarClose_NoFullScreen_GoodsCode = 0X07;//通信板型号2.1货道  购物车关闭  非全屏， 以货道号售卖的界面
    public static final int UI_21_CarClose_NoFullScreen_GoodsSlot = 0X08;//通信板型号2.1货道  购物车关闭  非全屏， 以格子号售卖的界面

    public static final int UI_10_CarOpen_FullScreen_GoodsCode = 0X09;  // 通信板型号1.0货道  购物车开启  全屏， 以货道号售卖的界面
    public static final int UI_10_CarOpen_FullScreen_GoodsSlot = 0X0A;   // 通信板型号1.0货道  购物车开启  全屏， 以格子号售卖的界面
    public static final int UI_10_CarOpen_NoFullScreen_GoodsCode = 0X0B;//通信板型号1.0货道  购物车开启  非全屏， 以货道号售卖的界面
    public static final int UI_10_CarOpen_NoFullScreen_GoodsSlot = 0X0C;//通信板型号1.0货道  购物车开启  非全屏， 以格子号售卖的界面

    public static final int UI_10_CarClose_FullScreen_GoodsCode = 0X0D;   // 通信板型号1.0货道  购物车关闭  全屏， 以货道号售卖的界面
    public static final int UI_10_CarClose_FullScreen_GoodsSlot = 0X0E;   // 通信板型号1.0货道  购物车关闭  全屏， 以格子号售卖的界面
    public static final int UI_10_CarClose_NoFullScreen_GoodsCode = 0X0F;  //通信板型号1.0货道  购物车关闭  非全屏， 以货道号售卖的界面
    public static final int UI_10_CarClose_NoFullScreen_GoodsSlot = 0X10;  //通信板型号1.0货道  购物车关闭  非全屏， 以格子号售卖的界面

    public static int UIType;

    public BaseConfigActivity() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adConfigBean = TcnShareData.getInstance().getAdConfigBean();
        uiConfigBean = TcnShareData.getInstance().getUIConfigBean();

        ImageController.instance().init(this);


        getSkinApk();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TcnVendIF.getInstance().setStartFace(false);

        more_ad_show_time_list = SkinUtils.getSkinArrayString(R.array.more_ad_show_time_list);
    }

    @Override
    protected void onPause() {
        super.onPause();

        TcnLog.LoggerInfo("BaseConfigActivity", "App onPause() ");
        // Writes 0 under the key made of the package name plus "_KpAliveType" on every pause of
        // any subclass.
        KeyValueStorage.putWithObserver(TcnApplication.mContext.getPackageName() + "_KpAliveType", 0);
    }

    /**
     * Holds bare file names of the skin packages found by getSkinApk, not full paths.
     */
    protected List<String> skinsList = new ArrayList<>();

    // 切换语言
    protected void changeLanguage(String language) {
        String path = null;
        // Matches by substring, and the last match wins; for example, with [en.skin, fr.skin] and
        // "fr" the path is fr.skin, and with no match the default theme comes back.
        for (String data : skinsList) {
            if (data.contains(language)) {
                path = data;
            }
        }

        if (!TextUtils.isEmpty(path)) {
            loadSkins(path);
        } else {
            //换回默认语言
            SkinCompatManager.getInstance().restoreDefaultTheme();
        }
    }

    // 加载接口
    private void loadSkins(String skinPathName, SkinCompatManager.SkinLoaderListener listener) {
        SkinCompatManager.getInstance()
                .loadSkin(skinPathName,
                        listener,
                        Integer.MAX_VALUE);
    }

    // 获取移动语言包
    private void getSkinApk() {
        skinsList.clear();
        // Without an external storage directory the list stays empty and the current skin is left
        // as it is.
        String skinPath = Utils.getExternalStorageDirectory();
        if (skinPath == null) {
            return;
        }

        // 路径不存在，创建目录
        skinPath += "/TcnFolder/skins";
        FileUtils.createOrExistsDir(skinPath);

        // 读取移动语言包保存到List
        List<String> skinsPathList = TcnUtility.getSkinPathFromUDisk(skinPath);
        if (skinsPathList.size() > 0) {
            for (String data : skinsPathList) {
                // Keeps only the part after the last slash, so <dir>/TcnFolder/skins/fr.skin
                // becomes fr.skin.
                String substring = data.substring(data.lastIndexOf("/") + 1);
                skinsList.add(substring);
            }
        } else {
            // Finding no skin packages restores the default theme, undoing any skin loaded
            // earlier.
            SkinCompatManager.getInstance().restoreDefaultTheme();
        }
    }

    // 加载接口
    protected void loadSkins(String skinPathName) {
        // The strategy key Integer.MAX_VALUE tells SkinCompatManager which registered loader
        // resolves the bare file name.
        SkinCompatManager.getInstance()
                .loadSkin(skinPathName,
                        null,
                        Integer.MAX_VALUE);
    }

    /**
     * 获取皮肤字符串
     */
    public String getStrings(int id) {
        return SkinUtils.getSkinString(id);
    }
}
