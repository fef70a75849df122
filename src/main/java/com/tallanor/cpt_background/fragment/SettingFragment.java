/*
 * Edits the UI configuration held in the UIConfigBean taken from TcnShareData. Switches, paired
 * check boxes and list dialogs write into that bean as the user changes them. The commit button
 * copies in the four text fields, stores the whole bean as JSON and asks the vending UI to
 * restart. The layout list on offer depends on the screen-size and full-screen flags, so changing
 * either one resets the layout index to 0. Picking a language loads a skin at once, and the
 * image-show switch writes TcnShareData directly; the bean's other changes are stored only on
 * commit.
 */
package com.tallanor.cpt_background.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.GsonUtils;
import com.tallanor.cpt_background.R;
import com.tallanor.cpt_background.base.BaseBackgroundActivity;
import com.tallanor.cpt_background.base.BaseFragment;
import com.tallanor.cpt_dialog.bean.UIConfigBean;
import com.tallanor.cpt_dialog.utils.SkinUtils;
import com.tallanor.cpt_dialog.utils.TcnAppToVendID;
import com.tallanor.cpt_dialog.utils.TcnShareData;
import com.tallanor.cpt_dialog.utils.TcnVendIF;
import com.tallanor.cpt_dialog.view.TcnUtilityUI;
import com.xuexiang.xui.widget.button.SmoothCheckBox;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import skin.support.SkinCompatManager;

public class SettingFragment extends BaseFragment implements View.OnClickListener {

    private EditText ad_text_setting;
    private EditText keyboard_text_setting;
    private EditText keyboard_input_setting;
    private EditText keyboard_voice_setting;

    private LinearLayout bg_screen_set10_layout;
    private LinearLayout bg_screen_set21_layout;
    private SmoothCheckBox screen_10;
    private SmoothCheckBox screen_21;

    private LinearLayout layout_screen_50;
    private LinearLayout layout_screen_100;
    private SmoothCheckBox screen_50;
    private SmoothCheckBox screen_100;

    private LinearLayout layout_goods_code;
    private LinearLayout layout_goods_slot;
    private SmoothCheckBox goods_code;
    private SmoothCheckBox goods_slot;

    private Switch goods_type_switch;
    private Switch goods_car_switch;
    private Switch hongbao_switch;
    private Switch show_hint_switch;
    private Switch showcode_key_select_switch;
    private Switch image_show_select_switch;

    private TextView layout_type;
    private LinearLayout layout_type_layout;
    private LinearLayout layout_lag_layout;
    private TextView layout_lag_type;
    private ConstraintLayout layoutShopType;
    private ConstraintLayout payShowType;
    private LinearLayout sell_type_layout;
    private TextView sell_type_content;
    /**
     * Fetched once in onViewCreated; every listener below changes this same instance, and it is
     * written out as JSON only by the commit button.
     */
    UIConfigBean uiConfigBean;
    /**
     * Language codes offered in the language dialog: for each skin name, the part before its first
     * underscore, with "CN" in the last slot.
     */
    String[] arr;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_back_ground_set;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        uiConfigBean = TcnShareData.getInstance().getUIConfigBean();
        // One slot more than there are skins, for the trailing "CN" entry; changeLanguage restores
        // the default theme for it unless some skin name contains "CN".
        arr = new String[BaseBackgroundActivity.skinsList.size() + 1];
        for (int i = 0; i < BaseBackgroundActivity.skinsList.size(); i++) {
            String[] strings = BaseBackgroundActivity.skinsList.get(i).split("_");
            // A skin name such as "EN_blue" gives "EN"; a name with no underscore is kept whole.
            arr[i] = strings[0];
        }
        arr[arr.length - 1] = "CN";

        ad_text_setting = view.findViewById(R.id.ad_text_setting);
        keyboard_text_setting = view.findViewById(R.id.keyboard_text_setting);
        keyboard_input_setting = view.findViewById(R.id.keyboard_input_setting);
        keyboard_voice_setting = view.findViewById(R.id.keyboard_voice_setting);

        layoutShopType = view.findViewById(R.id.layoutShopType);

        bg_screen_set10_layout = view.findViewById(R.id.bg_screen_set10_layout);
        bg_screen_set21_layout = view.findViewById(R.id.bg_screen_set21_layout);
        screen_10 = view.findViewById(R.id.screen_10);
        screen_21 = view.findViewById(R.id.screen_21);
        bg_screen_set10_layout.setOnClickListener(this);
        bg_screen_set21_layout.setOnClickListener(this);
        screen_10.setOnClickListener(this);
        screen_21.setOnClickListener(this);

        layout_screen_50 = view.findViewById(R.id.layout_screen_50);
        layout_screen_100 = view.findViewById(R.id.layout_screen_100);
        screen_50 = view.findViewById(R.id.screen_50);
        screen_100 = view.findViewById(R.id.screen_100);
        layout_screen_50.setOnClickListener(this);
        layout_screen_100.setOnClickListener(this);
        screen_50.setOnClickListener(this);
        screen_100.setOnClickListener(this);

        layout_goods_code = view.findViewById(R.id.layout_goods_code);
        layout_goods_slot = view.findViewById(R.id.layout_goods_slot);
        payShowType = view.findViewById(R.id.payShowType);

        goods_code = view.findViewById(R.id.goods_code);
        goods_slot = view.findViewById(R.id.goods_slot);
        layout_goods_code.setOnClickListener(this);
        layout_goods_slot.setOnClickListener(this);
        goods_code.setOnClickListener(this);
        goods_slot.setOnClickListener(this);

        goods_type_switch = view.findViewById(R.id.goods_type_switch);
        goods_car_switch = view.findViewById(R.id.goods_car_switch);
        hongbao_switch = view.findViewById(R.id.hongbao_switch);
        show_hint_switch = view.findViewById(R.id.show_hint_switch);
        showcode_key_select_switch = view.findViewById(R.id.showcode_key_select_switch);
        image_show_select_switch = view.findViewById(R.id.image_show_select_switch);

        // Listeners are attached before initData sets the switches, so a switch that initData
        // flips fires its listener with the bean's own value and leaves the bean unchanged.
        goods_type_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                uiConfigBean.setShowGoodsType(isChecked);//是否显示商品类型
            }
        });
        layout_type = view.findViewById(R.id.layout_type);
        layout_type_layout = view.findViewById(R.id.layout_type_layout);
        layout_type_layout.setOnClickListener(this);

        sell_type_layout = view.findViewById(R.id.sell_type_layout);
        sell_type_content = view.findViewById(R.id.sell_type_content);
        sell_type_layout.setOnClickListener(this);

        layout_lag_type = view.findViewById(R.id.layout_lag_type);
        layout_lag_layout = view.findViewById(R.id.layout_lag_layout);
        layout_lag_layout.setOnClickListener(this);
        goods_car_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                uiConfigBean.setGoodsCar(isChecked);
                if (uiConfigBean.isGoodsCar()) {
                    layoutShopType.setVisibility(View.GONE);
                } else {
                    layoutShopType.setVisibility(View.GONE);
                }
            }
        });
        hongbao_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                uiConfigBean.setHongBao(isChecked);
            }
        });
        show_hint_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                uiConfigBean.setShowHint(isChecked);
            }
        });
        showcode_key_select_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                uiConfigBean.setCodeKeySelect(isChecked);
            }
        });

        // This switch is set before its listener is attached, so initialising it writes nothing
        // back; later toggles go straight to TcnShareData and take effect without the commit
        // button.
        image_show_select_switch.setChecked(TcnShareData.getInstance().isGlideShow());
        image_show_select_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                TcnShareData.getInstance().setGlideShow(isChecked);
            }
        });
        // Text fields are read only here, so typed text is lost unless committed; the restart flag
        // is set before the RESTART_ACTIVITY message so the rebuilt UI can see it along with the
        // new JSON.
        view.findViewById(R.id.config_commit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uiConfigBean.setKeyboardContent(keyboard_text_setting.getText().toString());
                uiConfigBean.setKeyInputContent(keyboard_input_setting.getText().toString());
                uiConfigBean.setPublicAdContent(ad_text_setting.getText().toString());
                uiConfigBean.setVoiceContent(keyboard_voice_setting.getText().toString());
                TcnShareData.getInstance().setRestartActivity(true);
                TcnShareData.getInstance().setUIConfigJson(GsonUtils.toJson(uiConfigBean));
                TcnUtilityUI.getToast(getContext(), SkinUtils.getSkinString(R.string.cash_tips_08));
                TcnVendIF.getInstance().sendMsgToUI(TcnAppToVendID.RESTART_ACTIVITY, 0, 0, 0L, null);
            }
        });
        // Must run last, once every view is bound and listener attached, because it reads all of
        // them.
        initData();
    }

    private void initData() {
        // Only updates the two check boxes; selectScreenType would also reset the saved layout
        // index to 0.
        initSelectScreenType(uiConfigBean.isFullScreen());
        selectGoodsType(uiConfigBean.isGoodsCodeShow());
        // Rewrites the current 10-screen flag and briefly shows layout 0's name, which the saved
        // layout name replaces just below.
        selectUIType(uiConfigBean.is10Screen());
        goods_type_switch.setChecked(uiConfigBean.isShowGoodsType());
        goods_car_switch.setChecked(uiConfigBean.isGoodsCar());

        hongbao_switch.setChecked(uiConfigBean.isHongBao());
        show_hint_switch.setChecked(uiConfigBean.isShowHint());
        showcode_key_select_switch.setChecked(uiConfigBean.isCodeKeySelect());
        Log.d("print", " type -- " + uiConfigBean.getLayoutType());
        // The saved index is relative to whichever array getLayoutType returns, so it must lie
        // within that array's length.
        String type = getLayoutType()[uiConfigBean.getLayoutType()];
        layout_type.setText(type);

        String language = uiConfigBean.getLanguageString();
        // A stored literal "null" is shown as "CN".
        if (language.equals("null")) {
            layout_lag_type.setText("CN");
        } else {
            layout_lag_type.setText(language);
        }
        ad_text_setting.setText(uiConfigBean.getPublicAdContent());
        keyboard_text_setting.setText(uiConfigBean.getKeyboardContent());
        keyboard_input_setting.setText(uiConfigBean.getKeyInputContent());
        keyboard_voice_setting.setText(uiConfigBean.getVoiceContent());

        // The saved sell type is used directly as an index into BaseBackgroundActivity.sell_type.
        String sell = BaseBackgroundActivity.sell_type[uiConfigBean.getSellType()];
        sell_type_content.setText(sell);

        if (uiConfigBean.isGoodsCar()) {
            layoutShopType.setVisibility(View.GONE);
        } else {
            layoutShopType.setVisibility(View.GONE);
        }
    }


    /**
     * Chooses the layout list from the two flags: for example, is10Screen true and fullScreen
     * false gives layout_10_type_50, and is10Screen false with fullScreen true gives
     * layout_21_type_100.
     */
    private String[] getLayoutType() {
        if (uiConfigBean.is10Screen()) {
            if (uiConfigBean.isFullScreen()) {
                return BaseBackgroundActivity.layout_10_type_100;
            } else {
                return BaseBackgroundActivity.layout_10_type_50;
            }
        } else {
            if (uiConfigBean.isFullScreen()) {
                return BaseBackgroundActivity.layout_21_type_100;
            } else {
                return BaseBackgroundActivity.layout_21_type_50;
            }
        }
    }


    /**
     * Each option's row layout and its check box lead to the same action, so tapping either one
     * behaves the same.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.layout_screen_50 || id == R.id.screen_50) {
            selectScreenType(false);
        } else if (id == R.id.layout_screen_100 || id == R.id.screen_100) {
            selectScreenType(true);
        } else if (id == R.id.layout_goods_code || id == R.id.goods_code) {
            selectGoodsType(true);
        } else if (id == R.id.layout_goods_slot || id == R.id.goods_slot) {
            selectGoodsType(false);
        } else if (id == R.id.bg_screen_set10_layout || id == R.id.screen_10) {
            // Switching between the 10 and 21 screens swaps the layout list, so the layout index
            // goes back to 0.
            selectUIType(true);
            uiConfigBean.setLayoutType(0);
        } else if (id == R.id.bg_screen_set21_layout || id == R.id.screen_21) {
            selectUIType(false);
            uiConfigBean.setLayoutType(0);
        } else if (id == R.id.layout_type_layout) {
            // Opens with the current layout preselected; the chosen index is stored and its name
            // is taken from the same list.
            showDialogIndex(getLayoutType(), uiConfigBean.getLayoutType(), new MaterialDialog.ListCallbackSingleChoice() {
                @Override
                public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                    uiConfigBean.setLayoutType(which);
                    layout_type.setText(getLayoutType()[which]);
                    return true;
                }
            });
        } else if (id == R.id.sell_type_layout) {
            // Only the bean's sell type is changed here; it is stored when the commit button is
            // pressed.
            showDialog(BaseBackgroundActivity.sell_type, new MaterialDialog.ListCallbackSingleChoice() {
                @Override
                public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                    uiConfigBean.setSellType(which);
                    return true;
                }
            });
        } else if (id == R.id.layout_lag_layout) {
            int index = getLanguageIndex(uiConfigBean.getLanguageString());
            // The chosen code is written to the bean and the matching skin is loaded straight
            // away, before any commit.
            showDialogIndex(arr, index, (dialog, view1, which, text) -> {
                String language = arr[which];
                uiConfigBean.setLanguageString(language);
                layout_lag_type.setText(arr[which]);
                changeLanguage(language);
                return true;
            });
        }
    }


    /**
     * Linear search that returns 0 when nothing matches: with arr {"EN", "CN"} and a stored
     * "null", the dialog preselects "EN", not "CN".
     */
    private int getLanguageIndex(String language) {
        int index = 0;
        for (int i = 0; i < arr.length; i++) {
            if (arr[i].equals(language)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * 换肤
     */
    protected void loadSkins(String skin) {
        // Loads the named skin through SkinCompatManager, with no load listener.
        SkinCompatManager.getInstance()
                .loadSkin(skin, null, Integer.MAX_VALUE);
    }

    /**
     * 换语言 使用换肤功能加载到语言
     */
    protected void changeLanguage(String language) {
        // Matches on substring, and a later matching skin overrides an earlier one, so the last
        // matching name in skinsList wins; with no match, skin stays null and the default theme is
        // restored.
        String skin = null;
        for (String s : BaseBackgroundActivity.skinsList) {
            if (s.contains(language))
                skin = s;
        }
        if (!TextUtils.isEmpty(skin)) {
            loadSkins(skin);
        } else {
            SkinCompatManager.getInstance().restoreDefaultTheme();
        }
    }


    /**
     * Keeps the 10 and 21 boxes opposite, stores the flag and shows the first name of the new
     * layout list; the callers reset the layout index to 0 to match.
     */
    private void selectUIType(boolean select) {
        screen_10.setChecked(select, false);
        screen_21.setChecked(!select, false);
        uiConfigBean.setIs10Screen(select);
        String type = getLayoutType()[0];
        layout_type.setText(type);
    }

    /**
     * Keeps the code and slot boxes opposite and stores true when codes are shown.
     */
    private void selectGoodsType(boolean select) {
        goods_code.setChecked(select, false);
        goods_slot.setChecked(!select, false);
        uiConfigBean.setGoodsCodeShow(select);
    }


    /**
     * The layout list changes with this flag (on a 21 screen, from layout_21_type_100 to
     * layout_21_type_50), so the label and the stored index both reset to entry 0.
     */
    private void selectScreenType(boolean select) {
        screen_50.setChecked(!select, false);
        screen_100.setChecked(select, false);
        uiConfigBean.setFullScreen(select);
        String type = getLayoutType()[0];
        layout_type.setText(type);
        uiConfigBean.setLayoutType(0);
    }

    /**
     * Used only when loading the screen; unlike selectScreenType it writes nothing to the bean.
     */
    private void initSelectScreenType(boolean select) {
        screen_50.setChecked(!select, false);
        screen_100.setChecked(select, false);
    }
}
