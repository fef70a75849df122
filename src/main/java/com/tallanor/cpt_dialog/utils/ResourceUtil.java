/*
 * Looks up resource ids by name and type in the app's own package through Resources.getIdentifier,
 * which returns 0 when no resource of that name and type exists.
 */
package com.tallanor.cpt_dialog.utils;

import android.content.Context;

public class ResourceUtil {

    public static int getLayoutId(Context context, String layoutId) {
        // The name is the bare resource name, the part that follows R.layout.
        return context.getResources().getIdentifier(layoutId, "layout", context.getPackageName());
    }

    public static int getStringId(Context context, String key) {
        return context.getResources().getIdentifier(key, "string", context.getPackageName());
    }

    public static int getDrawableId(Context context, String key) {
        return context.getResources().getIdentifier(key, "drawable", context.getPackageName());
    }

    public static int getStyleId(Context context, String key) {
        return context.getResources().getIdentifier(key, "style", context.getPackageName());
    }

    public static int getId(Context context, String key) {
        return context.getResources().getIdentifier(key, "id", context.getPackageName());
    }

    public static int getColorId(Context context, String key) {
        return context.getResources().getIdentifier(key, "color", context.getPackageName());
    }

    public static int getArrayId(Context context, String key) {
        return context.getResources().getIdentifier(key, "array", context.getPackageName());
    }

    /**
     * Searches the id type, so it returns what getId returns for the same name.
     */
    public static int getImg(Context context, String key) {
        return context.getResources().getIdentifier(key, "id", context.getPackageName());
    }
}
