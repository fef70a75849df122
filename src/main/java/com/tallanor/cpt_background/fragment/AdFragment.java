/*
 * Shows the stored ad settings and lets the user change them, then saves them and asks the app to
 * restart its screen. onViewCreated loads the shared AdConfigBean, wires the views and calls
 * initData to show its values. The switch and the two list dialogs change only this in-memory
 * bean. Nothing reaches TcnShareData until the commit button writes the whole bean back as JSON,
 * sets the restart flag and sends RESTART_ACTIVITY.
 */
package com.tallanor.cpt_background.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.tallanor.cpt_background.R;
import com.tallanor.cpt_background.base.BaseBackgroundActivity;
import com.tallanor.cpt_background.base.BaseFragment;
import com.tallanor.cpt_dialog.bean.AdConfigBean;
import com.tallanor.cpt_dialog.utils.SkinUtils;
import com.tallanor.cpt_dialog.utils.TcnAppToVendID;
import com.tallanor.cpt_dialog.utils.TcnShareData;
import com.tallanor.cpt_dialog.utils.TcnVendIF;
import com.tallanor.cpt_dialog.view.TcnUtilityUI;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

public class AdFragment extends BaseFragment implements View.OnClickListener {

    private Switch ad_screen_type_switch;

    /**
     * Working copy of the ad settings, shared by the switch listener, the two dialog callbacks and
     * the commit handler; edits stay here until commit.
     */
    private AdConfigBean adConfigBean;

    private TextView ad_show_time,layout_more_ad;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_back_ground_ad;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adConfigBean= TcnShareData.getInstance().getAdConfigBean();
        ad_show_time=view.findViewById(R.id.ad_show_time);
        layout_more_ad=view.findViewById(R.id.layout_more_ad);
        ad_screen_type_switch = view.findViewById(R.id.ad_screen_type_switch);
        view.findViewById(R.id.ad_show_time_layout).setOnClickListener(this);
        view.findViewById(R.id.more_ad_show_time_layout).setOnClickListener(this);
        view.findViewById(R.id.config_commit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole bean is serialized at once, so choices made before commit are saved
                // together and unsaved ones are lost if the fragment is left.
                TcnShareData.getInstance().setAdConfigJson(GsonUtils.toJson(adConfigBean));
                TcnShareData.getInstance().setRestartActivity(true);
                TcnUtilityUI.getToast(getContext(), SkinUtils.getSkinString(R.string.cash_tips_08));
                // The restart flag is set before the message is sent, so code that handles
                // RESTART_ACTIVITY can read it.
                TcnVendIF.getInstance().sendMsgToUI(TcnAppToVendID.RESTART_ACTIVITY, 0, 0, 0, null);
            }
        });
        initData(adConfigBean);
    }

    private void initData(AdConfigBean adConfigBean) {
        // The switch is set before its listener is attached, so restoring the saved state does not
        // write back into the bean.
        ad_screen_type_switch.setChecked(adConfigBean.isShowAD());
        ad_screen_type_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                adConfigBean.setShowAD(isChecked);
            }
        });
        // Both durations are stored as positions in the shared label arrays, not as times; a
        // stored 1 shows ad_show_time_list[1].
        ad_show_time.setText(BaseBackgroundActivity.ad_show_time_list[adConfigBean.getShowAdTime()]);
        layout_more_ad.setText(BaseBackgroundActivity.more_ad_show_time_list[adConfigBean.getShowIntervalAdTime()]);
    }
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ad_show_time_layout) {
            showDialog(BaseBackgroundActivity.ad_show_time_list, new MaterialDialog.ListCallbackSingleChoice() {
                @Override
                public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                    // which is the chosen row's position in ad_show_time_list, so it is saved as
                    // an index that matches the lookup in initData; returning true accepts the
                    // choice.
                    adConfigBean.setShowAdTime(which);
                    ad_show_time.setText(BaseBackgroundActivity.ad_show_time_list[which]);
                    return true;
                }
            });
        } else if (id == R.id.more_ad_show_time_layout) {
            showDialog(BaseBackgroundActivity.more_ad_show_time_list, new MaterialDialog.ListCallbackSingleChoice() {
                @Override
                public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                    // Same index scheme as above, applied to more_ad_show_time_list and the
                    // interval setting.
                    adConfigBean.setShowIntervalAdTime(which);
                    layout_more_ad.setText(BaseBackgroundActivity.more_ad_show_time_list[which]);
                    return true;
                }
            });
        }
    }
}
