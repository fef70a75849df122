/*
 * Builds an editable form from a saved JSON config and writes the edited values back to a file.
 * initConfig reads a count and that many title/value pairs, using keys from TcnConfig's parallel
 * arrays, and generateView inflates one row per pair. save rebuilds the same key layout from the
 * rows, but only when loading has succeeded. A separate button clears the config file and resets
 * the first-save flag.
 */
package com.tallanor.cpt_background.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tallanor.cpt_background.R;
import com.tallanor.cpt_background.base.BaseFragment;
import com.tallanor.cpt_background.base.TcnConfig;
import com.tallanor.cpt_dialog.utils.FileUtils;
import com.tallanor.cpt_dialog.utils.SkinUtils;
import com.tallanor.cpt_dialog.utils.TcnShareData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CopyFragment extends BaseFragment implements View.OnClickListener {
    LinearLayout configLayout;
    String json;
    /**
     * Set only after the JSON is parsed and every pair read; save does nothing while it is false,
     * so an empty or unreadable config is never written back.
     */
    boolean isInit;
    List<EditText> editTexts;
    List<TextView> textViews;
    /**
     * Number of rows loaded; save reads the same count back from editTexts and textViews, which
     * are filled in the same order.
     */
    int number = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_copy;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        configLayout = view.findViewById(R.id.configLayout);
        // The saved JSON is read once when the view is created, so changes saved later are not
        // shown until the view is rebuilt.
        json = TcnShareData.getInstance().getSaveJson();
        initConfig();
        view.findViewById(R.id.config_commit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        view.findViewById(R.id.cleanFileSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFile();
            }
        });
    }
    private void clearFile() {
        // The first-save flag is cleared together with the file, so both reflect that no config is
        // stored.
        TcnShareData.getInstance().setFirstSave(false);
        FileUtils.clearConfigFile();
        ToastUtils.showLong(SkinUtils.getSkinString(R.string.app_wm_cart_clear_success));
    }
    private void initConfig() {
        // With no saved JSON, no rows are built and isInit stays false, so the commit button does
        // nothing.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        editTexts = new ArrayList<>();
        textViews = new ArrayList<>();
        List<String> titleList = new ArrayList<>();
        List<String> valuedList = new ArrayList<>();
        List<String> aliasesList = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(json);
            // The count is read as a string and parsed, which also accepts a number stored by
            // save, since optString converts 3 to "3"; a missing key gives 0 rows.
            int maxNumber = Integer.valueOf(object.optString(TcnConfig.SaveMaxNumber, "0"));
            number = maxNumber;
            for (int i = 0; i < maxNumber; i++) {
                // Keys come from parallel arrays at the same index; a count larger than the arrays
                // throws, the catch below handles it, and no rows appear.
                String title = object.optString(TcnConfig.SaveTitleNumber[i]);
                String value = object.optString(TcnConfig.SaveValueNumber[i]);
                titleList.add(title);
                valuedList.add(value);
            }
            // Set before generateView, so the rows built there are what save reads.
            isInit = true;
            generateView(titleList, valuedList, aliasesList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void generateView(List<String> titleList, List<String> valuedList, List<String> aliasesList) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (int i = 0; i < titleList.size(); i++) {
            // Each row is added to configLayout and its views are stored in the lists in loading
            // order, so index i in both lists refers to the same pair.
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.layout_item, null);
            configLayout.addView(layout);
            EditText infoValue = layout.findViewById(R.id.infoValue);
            TextView infoTitle = layout.findViewById(R.id.infoTitle);
            infoValue.setText(valuedList.get(i));
            infoTitle.setText(titleList.get(i));
            editTexts.add(infoValue);
            textViews.add(infoTitle);
        }
    }

    private void save() {
        if (isInit) {
            HashMap<String, Object> map = new HashMap<>();
            // The titles come from the TextViews, which the user cannot edit here, so only the
            // values change between load and save.
            for (int i = 0; i < number; i++) {
                String title = textViews.get(i).getText().toString();
                String value = editTexts.get(i).getText().toString();
                map.put(TcnConfig.SaveValueNumber[i], value);
                map.put(TcnConfig.SaveTitleNumber[i], title);
            }
            // The count is written as a number, and initConfig reads it back through optString.
            map.put(TcnConfig.SaveMaxNumber, number);
            FileUtils.saveFile(GsonUtils.toJson(map));
        }
    }

    @Override
    public void onClick(View v) {

    }
}
