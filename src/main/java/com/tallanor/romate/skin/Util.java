package com.tallanor.romate.skin;

import android.content.Context;

import skin.support.content.res.SkinCompatResources;

/**
 * Values of the loaded skin by the app's resource id: "" or 0 when the skin has none, and the
 * caller then takes the app's own value.
 */
public class Util {

    public static String getSkinText(Context context, int resId) {
        int targetResId = SkinCompatResources.getInstance().getTargetResId(context, resId);
        if (targetResId == 0) {
            return "";
        }
        return SkinCompatResources.getInstance().getSkinResources().getString(targetResId);
    }

    /**
     * Text size in pixels.
     */
    public static int getSkinSize(Context context, int resId) {
        int targetResId = SkinCompatResources.getInstance().getTargetResId(context, resId);
        if (targetResId == 0) {
            return 0;
        }
        return SkinCompatResources.getInstance().getSkinResources().getDimensionPixelSize(targetResId);
    }
}
