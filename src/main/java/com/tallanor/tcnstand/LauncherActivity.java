/*
 * Startup activity that picks a shop screen from four UI config flags and records the choice as a
 * numbered UIType. When a matching activity exists, it starts that activity and finishes itself.
 * If no activity matches, it stays open and shows the UIType in a tip that opens the background
 * activity when tapped. The bean it reads is the static one on BaseConfigActivity, which App can
 * reload and rewrite.
 */
package com.tallanor.tcnstand;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tallanor.cpt_background.BackGroundMainActivity;
import com.tallanor.cpt_dialog.BaseView.BaseConfigActivity;
import com.tallanor.cpt_dialog.BaseView.BaseTextView;
import com.tallanor.cpt_dialog.bean.UIConfigBean;
import com.tallanor.romate.log.TcnLog;
import com.tallanor.tcnstand.ui.screen21.carclose.ShopNoCarFullCodeActivity;
import com.tallanor.tcnstand.ui.screen21.carclose.ShopNoCarFullSlotActivity;
import com.tallanor.tcnstand.ui.screen21.carclose.ShopNoCarNoFullCodeActivity;
import com.tallanor.tcnstand.ui.screen21.carclose.ShopNoCarNoFullSlotActivity;
import com.tallanor.tcnstand.ui.screen21.caropen.ShopCarNoFullCodeActivity;
import com.tallanor.tcnstand.ui.screen21.caropen.ShopCarNoFullSlotActivity;

public class LauncherActivity extends BaseConfigActivity {


    private BaseTextView tips;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Runs before the views are looked up; finish() only schedules closing, so the log and tip
        // setup below still run even after another activity starts.
        parserUIType(uiConfigBean);

        // Logs the UIType that parserUIType just set, whether or not it launched an activity.
        TcnLog.LoggerInfo("LauncherActivity"," UI 类型：" + UIType);

        tips = findViewById(R.id.tips);
        // Returns early without text or a click handler when the layout has no tips view.
        if (tips == null) {
            return;
        }
        tips.setText(" UI 类型：" + UIType + " 如果长时间未启动，则页面没有进行开发完毕,点我进入后台...");
        // Tapping the tip opens BackGroundMainActivity on top; this activity is not finished.
        tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LauncherActivity.this, BackGroundMainActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * UIType is 1, plus 4 without goods car, plus 2 when not full screen, plus 1 without goods
     * code, plus 8 when is10Screen is true. For example, not 10-screen, no car, full screen and
     * code shown gives 1+4 = 5 and ShopNoCarFullCodeActivity. The target activity depends only on
     * the last three flags.
     */
    private void parserUIType(UIConfigBean uiConfigBean) {

        // Stays null for the goods-car full-screen cases (UIType 1, 2, 9, 10), which keeps the
        // launcher and its tip on screen.
        Intent intent = null;

        // This branch mirrors the else branch below: the same activities, with each UIType 8
        // higher.
        if(uiConfigBean.is10Screen()){
            if(uiConfigBean.isGoodsCar()){
                if(uiConfigBean.isFullScreen()){
                    if(uiConfigBean.isGoodsCodeShow()){

                        UIType = 9;
                    }else {
                        UIType = 10;
                    }
                }else {
                    if(uiConfigBean.isGoodsCodeShow()){
                        UIType = 11;
                        intent = new Intent(this, ShopCarNoFullCodeActivity.class);
                    }else {
                        UIType = 12;
                        intent = new Intent(this, ShopCarNoFullSlotActivity.class);
                    }
                }
            }else {
                if(uiConfigBean.isFullScreen()){

                    if(uiConfigBean.isGoodsCodeShow()){
                        UIType = 13;
                        intent = new Intent(this, ShopNoCarFullCodeActivity.class);
                    }else {
                        UIType = 14;
                        intent = new Intent(this, ShopNoCarFullSlotActivity.class);
                    }
                }else {
                    if(uiConfigBean.isGoodsCodeShow()){
                        UIType = 15;
                        intent = new Intent(this, ShopNoCarNoFullCodeActivity.class);
                    }else {
                        UIType = 16;
                        intent = new Intent(this, ShopNoCarNoFullSlotActivity.class);
                    }
                }
            }
        }else {
            if(uiConfigBean.isGoodsCar()){
                if(uiConfigBean.isFullScreen()){

                    if(uiConfigBean.isGoodsCodeShow()){
                        UIType = 1;
                    }else {
                        UIType = 2;
                    }
                }else {
                    if(uiConfigBean.isGoodsCodeShow()){
                        UIType = 3;
                        intent = new Intent(this, ShopCarNoFullCodeActivity.class);
                    }else {
                        UIType = 4;
                        intent = new Intent(this, ShopCarNoFullSlotActivity.class);
                    }
                }
            }else {
                if(uiConfigBean.isFullScreen()){

                    if(uiConfigBean.isGoodsCodeShow()){
                        UIType = 5;
                        intent = new Intent(this, ShopNoCarFullCodeActivity.class);
                    }else {
                        UIType = 6;
                        intent = new Intent(this, ShopNoCarFullSlotActivity.class);
                    }
                }else {
                    if(uiConfigBean.isGoodsCodeShow()){
                        UIType = 7;
                        intent = new Intent(this, ShopNoCarNoFullCodeActivity.class);
                    }else {
                        UIType = 8;
                        intent = new Intent(this, ShopNoCarNoFullSlotActivity.class);
                    }
                }
            }
        }

        // finish() removes the launcher from the back stack, so Back from the shop screen does not
        // return here.
        if(intent != null){
            startActivity(intent);
            finish();
        }
    }
}
