/*
 * Edits a shared UIConfigBean from a settings screen. onViewCreated binds the views, wires the
 * click and switch listeners, then calls initData to copy the bean's current values into the
 * widgets. Paired checkboxes (10/21 screen, 50/100 screen, code/slot) are kept mutually exclusive
 * by the select helpers, which also write the bean. The layout-type, sell-type and language rows
 * open single-choice dialogs and store the chosen index or code. The commit button copies the text
 * fields into the bean, serializes it to JSON through TcnShareData and raises a restart flag,
 * while a language choice swaps the skin at once.
 */
package com.tallanor.cpt_background.fragment.feibiao;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tallanor.cpt_background.R;
import com.tallanor.cpt_background.base.BaseBackgroundActivity;
import com.tallanor.cpt_background.base.BaseFragment;
import com.tallanor.cpt_dialog.bean.UIConfigBean;
import com.tallanor.cpt_dialog.utils.SkinUtils;
import com.tallanor.cpt_dialog.utils.TcnShareData;
import com.tallanor.cpt_dialog.view.TcnUtilityUI;
import com.xuexiang.xui.widget.button.SmoothCheckBox;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import skin.support.SkinCompatManager;

public class SettingMhJFragment extends BaseFragment implements View.OnClickListener {
    private TextView hot_goods_01;
    private TextView hot_goods_02;

    private EditText ad_text_setting;
    private EditText keyboard_text_setting;
    private EditText keyboard_input_setting;
    private EditText keyboard_voice_setting;
    private ConstraintLayout layoutShopType;


    private LinearLayout bg_screen_set10_layout;
    private LinearLayout bg_screen_set21_layout;
    private SmoothCheckBox screen_10;
    private SmoothCheckBox screen_21;

    private LinearLayout layout_screen_50;
    private LinearLayout layout_screen_100;
    private SmoothCheckBox screen_50;
    private SmoothCheckBox screen_100;


    private ConstraintLayout payShowType;
    private LinearLayout layout_goods_code;
    private LinearLayout layout_goods_slot;
    private SmoothCheckBox goods_code;
    private SmoothCheckBox goods_slot;

    private Switch goods_type_switch;

    private LinearLayout layout_type_layout;
    private LinearLayout sell_type_layout;
    private LinearLayout layout_lag_layout;
    private TextView layout_type;
    private TextView sell_type_content;
    private TextView layout_lag_type;
    private Switch goods_car_switch;
    /**
     * Read once in onViewCreated and mutated by every listener and helper below; the commit button
     * serializes this same instance.
     */
    UIConfigBean uiConfigBean;
    /**
     * Language codes shown by the language dialog, so a dialog position maps straight to an entry
     * here.
     */
    String[] arr;
    /**
     * Items for the dialog opened by selectLayoutHotGoods; nothing else reads them.
     */
    String[] hotGoodsItems = new String[]{"1~机器人", "2~手办", "3~测试", "4~手办AAA"};

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_back_ground_mhj;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        hot_goods_01 = view.findViewById(R.id.layout_type_1);
        hot_goods_02 = view.findViewById(R.id.layout_type_01);
        hot_goods_01.setOnClickListener(this);
        hot_goods_02.setOnClickListener(this);
        uiConfigBean = TcnShareData.getInstance().getUIConfigBean();
        // One slot per skin name plus one for "CN". Each entry is the part before the first
        // underscore, or the whole name if it has none, so skins ["EN_x", "JP_y"] give ["EN",
        // "JP", "CN"].
        arr = new String[BaseBackgroundActivity.skinsList.size() + 1];
        for (int i = 0; i < BaseBackgroundActivity.skinsList.size(); i++) {
            String[] split = BaseBackgroundActivity.skinsList.get(i).split("_");
            arr[i] = split[0];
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
        // The switch writes the bean directly on each toggle, including the setChecked call made
        // later by initData.
        goods_type_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                uiConfigBean.setShowGoodsType(isChecked);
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


        goods_car_switch = view.findViewById(R.id.goods_car_switch);
        // With goods car on, the shop-type section is hidden; initData applies the same rule when
        // the screen opens.
        goods_car_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                uiConfigBean.setGoodsCar(isChecked);
                if (uiConfigBean.isGoodsCar()) {
                    layoutShopType.setVisibility(View.GONE);
                } else {
                    layoutShopType.setVisibility(View.VISIBLE);
                }
            }
        });

        // The text fields are not synced while typing, so their contents reach the bean only here,
        // just before it is serialized.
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
            }
        });

        // Must run after every findViewById above, because initData touches each of these widgets.
        initData();

    }

    private void initData() {
        // Only ticks the checkboxes; selectScreenType would also reset the stored layout type to 0
        // and lose the saved choice.
        initSelectScreenType(uiConfigBean.isFullScreen());
        selectGoodsType(uiConfigBean.isGoodsCodeShow());
        // selectUIType sets the label to entry 0, and the two lines below then overwrite it with
        // the stored index, so this order matters.
        selectUIType(uiConfigBean.is10Screen());
        goods_type_switch.setChecked(uiConfigBean.isShowGoodsType());
        goods_car_switch.setChecked(uiConfigBean.isGoodsCar());
        // The array depends on both screen flags, so the stored index must be in range for the
        // array those flags pick.
        String showType = getLayoutType()[uiConfigBean.getLayoutType()];
        layout_type.setText(showType);

        String languageString = uiConfigBean.getLanguageString();
        layout_lag_type.setText(languageString);
        ad_text_setting.setText(uiConfigBean.getPublicAdContent());
        keyboard_text_setting.setText(uiConfigBean.getKeyboardContent());
        keyboard_input_setting.setText(uiConfigBean.getKeyInputContent());
        keyboard_voice_setting.setText(uiConfigBean.getVoiceContent());
        // The stored sell type is used as an index into sell_type, so it must be within that
        // array.
        String s = BaseBackgroundActivity.sell_type[uiConfigBean.getSellType()];
        sell_type_content.setText(s);

        if (uiConfigBean.isGoodsCar()) {
            layoutShopType.setVisibility(View.GONE);
        } else {
            layoutShopType.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Picks one of four label arrays from two flags; for example 10-inch and not full screen gives
     * layout_10_type_50. The result is never null because every branch assigns it.
     */
    private String[] getLayoutType() {
        String[] showType = null;
        if (uiConfigBean.is10Screen()) {
            if (uiConfigBean.isFullScreen()) {
                showType = BaseBackgroundActivity.layout_10_type_100;
            } else {
                showType = BaseBackgroundActivity.layout_10_type_50;
            }
        } else {
            if (uiConfigBean.isFullScreen()) {
                showType = BaseBackgroundActivity.layout_21_type_100;
            } else {
                showType = BaseBackgroundActivity.layout_21_type_50;
            }
        }
        return showType;
    }

    @Override
    public void onClick(View view) {
        // The row and its checkbox in each pair go to the same helper, so a tap on either one
        // selects that option.
        int id = view.getId();
        if (id == R.id.layout_screen_50 || id == R.id.screen_50) {
            selectScreenType(false);
        } else if (id == R.id.layout_type_1) {
            selectLayoutHotGoods(1);
        } else if (id == R.id.layout_type_01) {
            // no action
        } else if (id == R.id.layout_screen_100 || id == R.id.screen_100) {
            selectScreenType(true);
        } else if (id == R.id.layout_goods_code || id == R.id.goods_code) {
            selectGoodsType(true);
        } else if (id == R.id.layout_goods_slot || id == R.id.goods_slot) {
            selectGoodsType(false);
        } else if (id == R.id.bg_screen_set10_layout || id == R.id.screen_10) {
            selectUIType(true);
        } else if (id == R.id.bg_screen_set21_layout || id == R.id.screen_21) {
            selectUIType(false);
        } else if (id == R.id.layout_type_layout) {
            String showType[] = getLayoutType();
            // The dialog preselects the stored index. The callback stores the new index and
            // refreshes the label from the same array, since neither screen flag can change while
            // the dialog is open.
            showDialogIndex(showType, uiConfigBean.getLayoutType(), new MaterialDialog.ListCallbackSingleChoice() {
                @Override
                public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                    uiConfigBean.setLayoutType(which);
                    layout_type.setText(getLayoutType()[which]);
                    return true;
                }
            });
        } else if (id == R.id.sell_type_layout) {
            // Labels and stored value both come from sell_type, so the position the user picks is
            // saved as is.
            showDialog(BaseBackgroundActivity.sell_type, new MaterialDialog.ListCallbackSingleChoice() {
                @Override
                public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                    uiConfigBean.setSellType(which);
                    sell_type_content.setText(BaseBackgroundActivity.sell_type[which]);
                    return true;
                }
            });
        } else if (id == R.id.layout_lag_layout) {
            // Preselects the current language in the dialog.
            int languageIndex = getLanguageIndex(uiConfigBean.getLanguageString());
            showDialogIndex(arr, languageIndex, (dialog, itemView, which, text) -> {

                String language = arr[which];
                uiConfigBean.setLanguageString(language);
                layout_lag_type.setText(arr[which]);
                // Applies the matching skin at once, before the bean is committed.
                changeLanguage(language);
                return true;
            });
        }
    }


    private void selectLayoutHotGoods(int type) {

        // Opens the fixed item list with the first item preselected; a pick only shows a toast
        // with its position and text and leaves the bean unchanged.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext())
                .title("标题");
        builder.items(hotGoodsItems);

        builder.itemsCallbackSingleChoice(0, (dialog, itemView, which, text) -> {
            ToastUtils.showLong(which + " " + String.valueOf(text));
            return true; // 允许设置类型
        })
                .positiveText(R.string.dialog_base_confirm)
                .negativeText(R.string.dialog_base_cancel)
                .show();
    }


    /**
     * 获取语言在列表中的下标，找不到时返回 0
     */
    private int getLanguageIndex(String languageString) {
        int index = 0;
        for (int i = 0; i < arr.length; i++) {
            // Entries of arr are never null, so equals is safe to call on them; the first match
            // wins.
            if (arr[i].equals(languageString)) {
                index = i;
                break;
            }
        }
        return index;
    }


    /**
     * 加载皮肤
     */
    protected void loadSkins(String skinName) {
        // Loads the named skin with no listener passed.
        SkinCompatManager.getInstance().loadSkin(skinName, null, Integer.MAX_VALUE);
    }

    protected void changeLanguage(String language) {
        String userSkin = null;
        // The loop has no break, so if several skin names contain the code, the last one wins.
        // Matching is by substring, so "CN" fits any name that has those letters anywhere.
        for (String fileName : BaseBackgroundActivity.skinsList) {
            if (fileName.contains(language)) {
                userSkin = fileName;
            }
        }
        // If no skin name contains the code, for example "CN" when no skin has it, the default
        // theme comes back.
        if (!TextUtils.isEmpty(userSkin)) {
            loadSkins(userSkin);
        } else {
            SkinCompatManager.getInstance().restoreDefaultTheme();
        }

    }


    /**
     * Passes false as the second argument so both checkboxes switch at the same time and always
     * stay opposite.
     */
    private void selectUIType(boolean is10Set) {
        screen_10.setChecked(is10Set, false);
        screen_21.setChecked(!is10Set, false);
        uiConfigBean.setIs10Screen(is10Set);
        // The label shows entry 0 of the new array, but the stored layout type is left as it was.
        String showType = getLayoutType()[0];
        layout_type.setText(showType);
    }


    private void selectGoodsType(boolean codeSelect) {
        goods_code.setChecked(codeSelect, false);
        goods_slot.setChecked(!codeSelect, false);
        uiConfigBean.setGoodsCodeShow(codeSelect);
    }

    /**
     * Changing the size picks a new label array, so the label and the stored layout type both go
     * back to index 0.
     */
    private void selectScreenType(boolean is100Set) {
        screen_50.setChecked(!is100Set, false);
        screen_100.setChecked(is100Set, false);
        uiConfigBean.setFullScreen(is100Set);
        String showType = getLayoutType()[0];
        layout_type.setText(showType);
        uiConfigBean.setLayoutType(0);
    }

    /**
     * Used only while the screen loads, so the stored layout type is kept.
     */
    private void initSelectScreenType(boolean is100Set) {
        screen_50.setChecked(!is100Set, false);
        screen_100.setChecked(is100Set, false);
    }

}
