/*
 * Hosts a three-page settings screen in a ViewPager driven by a RadioGroup of three buttons.
 * onCreate wires the views and clicks, while the pages are built in onCreateFragment, which the
 * base class calls from onResume, so the adapter is replaced on every resume. Button clicks and
 * page selection keep each other in step: a click checks its button and moves to its page, and a
 * selected page checks the matching button. The back label asks TcnVendIF to start the launch
 * activity before closing this one.
 */
package com.tallanor.cpt_background;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.tallanor.cpt_background.adapter.ConfigAdapter;
import com.tallanor.cpt_background.base.BaseBackgroundActivity;
import com.tallanor.cpt_background.base.NoScrollViewPager;
import com.tallanor.cpt_background.fragment.AdFragment;
import com.tallanor.cpt_background.fragment.CashCarFragment;
import com.tallanor.cpt_background.fragment.CopyFragment;
import com.tallanor.cpt_background.fragment.SettingFragment;
import com.tallanor.cpt_background.fragment.VersionFragment;
import com.tallanor.cpt_background.fragment.feibiao.SettingMhJFragment;
import com.tallanor.cpt_dialog.BaseView.BaseSkinRadioButton;
import com.tallanor.cpt_dialog.BaseView.BaseTextView;
import com.tallanor.cpt_dialog.utils.TcnAppToVendID;
import com.tallanor.cpt_dialog.utils.TcnShareData;
import com.tallanor.cpt_dialog.utils.TcnVendIF;

import java.util.ArrayList;
import java.util.List;

public class BackGroundMainActivity extends BaseBackgroundActivity {
    /**
     * Pages 0, 1 and 2 pair with rbtn_config, rbtn_adv and rbtn_version, both in the click
     * handlers and in onPageSelected.
     */
    RadioGroup radioGroup;
    NoScrollViewPager viewPager;
    /**
     * Replaced with new fragments each time onCreateFragment runs.
     */
    ConfigAdapter configAdapter;

    BaseSkinRadioButton rbtn_config;
    BaseSkinRadioButton rbtn_adv;
    BaseSkinRadioButton rbtn_version;
    BaseTextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_ground_main);

        findViewById(R.id.back_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message goes out before finish(), with zero arguments and no payload.
                TcnVendIF.getInstance().sendMsgToUI(TcnAppToVendID.START_LAUNCH_ACTIVITY, 0, 0, 0, null);
                finish();
            }
        });
        tv_title = findViewById(R.id.tv_title);
        radioGroup = findViewById(R.id.radioGroup);
        viewPager = findViewById(R.id.viewPager);

        rbtn_config = findViewById(R.id.rbtn_config);
        rbtn_adv = findViewById(R.id.rbtn_adv);
        rbtn_version = findViewById(R.id.rbtn_version);

        rbtn_config.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each button checks itself and jumps to its fixed page index; onPageSelected then
                // checks the same button again, which leaves the group unchanged.
                radioGroup.check(R.id.rbtn_config);
                viewPager.setCurrentItem(0);
            }
        });

        rbtn_adv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                radioGroup.check(R.id.rbtn_adv);
                viewPager.setCurrentItem(1);
            }
        });

        rbtn_version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                radioGroup.check(R.id.rbtn_version);
                viewPager.setCurrentItem(2);
            }
        });
    }

    @Override
    public void onCreateFragment() {
        super.onCreateFragment();
        List<Fragment> fragmentList = new ArrayList<>();
        // The first page depends on the stored version: 1 gives CashCarFragment, 0
        // SettingFragment, 4 SettingMhJFragment, and 2 or any other value CopyFragment, so version
        // 3 falls to the else branch.
        int myVersion = TcnShareData.getInstance().getVersion();
        if (myVersion == 1) {
            fragmentList.add(new CashCarFragment());
        } else if (myVersion == 0) {
            fragmentList.add(new SettingFragment());
        } else if (myVersion == 2) {
            fragmentList.add(new CopyFragment());
        } else if (myVersion == 4) {
            fragmentList.add(new SettingMhJFragment());
        } else {
            fragmentList.add(new CopyFragment());
        }
        // Pages 1 and 2 are the same for every version and match rbtn_adv and rbtn_version.
        fragmentList.add(new AdFragment());
        fragmentList.add(new VersionFragment());
        configAdapter = new ConfigAdapter(getSupportFragmentManager(), fragmentList);

        viewPager.setAdapter(configAdapter);

        // onResume builds the pages again: the listener of the last build goes first.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions outside 0 to 2 leave the group as it is, and the adapter holds only
                // three pages.
                if (position == 0) {
                    radioGroup.check(R.id.rbtn_config);
                } else if (position == 1) {
                    radioGroup.check(R.id.rbtn_adv);
                } else if (position == 2) {
                    radioGroup.check(R.id.rbtn_version);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
