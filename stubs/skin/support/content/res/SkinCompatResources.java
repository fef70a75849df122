// Stands in for skin-support's SkinCompatResources: the loaded skin's resources, looked up by the
// type and name of the app's own resource.
package skin.support.content.res;

import android.content.Context;
import android.content.res.Resources;

public class SkinCompatResources {
    private static final SkinCompatResources INSTANCE = new SkinCompatResources();
    private Resources skinResources;
    private String skinPackageName;

    public static SkinCompatResources getInstance() {
        return INSTANCE;
    }

    public void setSkin(Resources resources, String packageName) {
        skinResources = resources;
        skinPackageName = packageName;
    }

    public Resources getSkinResources() {
        return skinResources;
    }

    /** The skin's id of the resource named like resId, or 0 with no skin or no such resource. */
    public int getTargetResId(Context context, int resId) {
        if (skinResources == null) {
            return 0;
        }
        Resources res = context.getResources();
        return skinResources.getIdentifier(res.getResourceEntryName(resId), res.getResourceTypeName(resId), skinPackageName);
    }
}
