/*
 * Base for the settings pages: each subclass names its layout through getLayoutId, and
 * onCreateView inflates it. Two helpers open a single-choice list dialog whose title and buttons
 * come from SkinUtils strings, and the chosen item goes to the caller's listener.
 */
package com.tallanor.cpt_background.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tallanor.cpt_background.R;
import com.tallanor.cpt_dialog.utils.SkinUtils;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

public abstract class BaseFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        View v = LayoutInflater.from(getActivity()).inflate(layoutId, container, false); //添加第三个参数，防止在Fragment的layout文件中定义的LayoutPrams在添加布局时丢失
        return v;
    }


    /**
     * Must return a layout resource id; onCreateView inflates it against the container without
     * attaching it.
     */
    protected abstract int getLayoutId();

    /**
     * Always opens with the first item preselected; use showDialogIndex to preselect another.
     */
    public void showDialog(String[] items, MaterialDialog.ListCallbackSingleChoice listener) {
        new MaterialDialog.Builder(getActivity())
                .title(SkinUtils.getSkinString(R.string.background_chose))
                .items(items)
                .itemsCallbackSingleChoice(0, listener)
                .positiveText(SkinUtils.getSkinString(R.string.dialog_base_confirm))
                .negativeText(SkinUtils.getSkinString(R.string.dialog_base_cancel) + "  ")
                .show();
    }

    /**
     * index is passed straight to the dialog as the preselected item, so 2 marks the third entry.
     */
    public void showDialogIndex(String[] items, int index, MaterialDialog.ListCallbackSingleChoice listener) {
        new MaterialDialog.Builder(getActivity())
                .title(SkinUtils.getSkinString(R.string.background_chose))
                .items(items)
                .itemsCallbackSingleChoice(index, listener)
                .positiveText(SkinUtils.getSkinString(R.string.dialog_base_confirm))
                .negativeText(SkinUtils.getSkinString(R.string.dialog_base_cancel) + "  ")
                .show();
    }


}
