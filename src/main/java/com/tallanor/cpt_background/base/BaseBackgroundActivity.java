/*
 * Base for the background screens: it runs them full screen with no title bar. On every resume it
 * reloads a set of shared string arrays from SkinUtils, lets a subclass build its pages through
 * the onCreateFragment hook, and then rescans the skins folder on external storage. The static
 * arrays and skinsList are shared by every instance and are overwritten on each resume.
 */
package com.tallanor.cpt_background.base;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.blankj.utilcode.util.FileUtils;
import com.tallanor.cpt_background.R;
import com.tallanor.cpt_dialog.utils.SkinUtils;
import com.tallanor.cpt_dialog.utils.TcnUtility;
import com.tallanor.cpt_dialog.utils.Utils;
import com.tallanor.romate.skin.TcnSkinActivity;

import java.util.ArrayList;
import java.util.List;

import skin.support.SkinCompatManager;

public class BaseBackgroundActivity extends TcnSkinActivity {
    public static String[] aisle_style;
    public static String[] layout_21_type_50;
    public static String[] layout_21_type_100;
    public static String[] layout_10_type_50;
    public static String[] layout_10_type_100;
    public static String[] language_style;
    public static String[] sell_type;
    public static String[] ad_show_time_list;
    public static String[] more_ad_show_time_list;
    /**
     * Holds only file names, not full paths, of the skins found by getSkinApk.
     */
    public static List<String> skinsList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //This method should be called before {@link #setContentView} to request the feature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onResume() {
        super.onResume();
        aisle_style = SkinUtils.getSkinArrayString(R.array.aisle_style);
        layout_21_type_50 = SkinUtils.getSkinArrayString(R.array.layout_21_type_50);
        layout_21_type_100 = SkinUtils.getSkinArrayString(R.array.layout_21_type_100);
        layout_10_type_50 = SkinUtils.getSkinArrayString(R.array.layout_10_type_50);
        layout_10_type_100 = SkinUtils.getSkinArrayString(R.array.layout_10_type_100);
        language_style = SkinUtils.getSkinArrayString(R.array.language_style);
        sell_type = SkinUtils.getSkinArrayString(R.array.sell_type);
        ad_show_time_list = SkinUtils.getSkinArrayString(R.array.ad_show_time_list);
        more_ad_show_time_list = SkinUtils.getSkinArrayString(R.array.more_ad_show_time_list);
        // Runs after the arrays are loaded, so pages built here can read them.
        onCreateFragment();

        getSkinApk();
    }

    /**
     * Starts from an empty list each time; a name is the part after the last slash, so
     * .../TcnFolder/skins/blue.apk becomes blue.apk.
     */
    private void getSkinApk(){

        skinsList.clear();
        String uDiskFolder = Utils.getExternalStorageDirectory();
        // Without a storage directory the list stays empty and the current theme is kept.
        if(uDiskFolder == null){
            return;
        }
        String folder = uDiskFolder + "/TcnFolder/skins";
        // 查看文件夹是否存在
        FileUtils.createOrExistsDir(folder);
        List<String> skinPath = TcnUtility.getSkinPathFromUDisk(folder);

        if(skinPath.size() > 0){
            for(String path : skinPath){
                String substring = path.substring(path.lastIndexOf("/") + 1);
                skinsList.add(substring);
            }
        }else{
            // An empty skins folder resets the app to the default theme.
            SkinCompatManager.getInstance().restoreDefaultTheme();
        }

    }

    /**
     * Empty hook; subclasses override it to build their pages, and it runs on every resume.
     */
    public void onCreateFragment() {

    }


}
