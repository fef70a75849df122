/*
 * Reads string and string-array resources so that an active skin from skin-support wins over the
 * app's own. Each method checks the id with SkinCompatHelper, asks SkinCompatResources for the
 * matching id in the loaded skin, reads from the skin's Resources when one is found and otherwise
 * from XUI's context, then resets the shared mResId.
 */
package com.tallanor.cpt_dialog.utils;

import com.xuexiang.xui.XUI;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatHelper;

public class SkinUtils {
    public static final int INVALID_ID = 0;
    /**
     * Static scratch slot shared by both methods; it holds INVALID_ID between calls.
     */
    private static int mResId = INVALID_ID;

    /**
     * mResId holds the checked ID only during this call. It is reset to INVALID_ID before
     * returning.
     */
    public static String[] getSkinArrayString(int resId) {
        String[] skinStringArray;
        mResId = SkinCompatHelper.checkResourceId(resId);
        if (mResId != INVALID_ID) {
            //当前存在皮肤生效状态
            int targetResId = SkinCompatResources.getInstance().getTargetResId(XUI.getContext(), mResId);
            if (targetResId != INVALID_ID) {
                //找到换肤后资源中对应的资源
                skinStringArray = SkinCompatResources.getInstance().getSkinResources().getStringArray(targetResId);
            } else {
                //当前非换肤资源包
                skinStringArray = XUI.getContext().getResources().getStringArray(mResId);
            }
        } else {
            //当前不存在皮肤生效状态
            skinStringArray = XUI.getContext().getResources().getStringArray(mResId);
        }

        mResId = INVALID_ID;//使用完生效后恢复默认状态
        return skinStringArray;
    }

    /**
     * Same lookup order as getSkinArrayString for a single string: the skin's target id first,
     * then the app's own resources.
     */
    public static String getSkinString(int resId) {
        String skinString;
        mResId = SkinCompatHelper.checkResourceId(resId);
        if (mResId != INVALID_ID) {
            //当前存在皮肤生效状态
            int targetResId = SkinCompatResources.getInstance().getTargetResId(XUI.getContext(), mResId);
            if (targetResId != INVALID_ID) {
                //找到换肤后资源中对应的资源
                skinString = SkinCompatResources.getInstance().getSkinResources().getString(targetResId);
            } else {
                //当前非换肤资源包
                skinString = XUI.getContext().getResources().getString(mResId);
            }
        } else {
            //当前不存在皮肤生效状态
            skinString = XUI.getContext().getResources().getString(mResId);
        }

        mResId = INVALID_ID;//使用完生效后恢复默认状态
        return skinString;
    }
}
