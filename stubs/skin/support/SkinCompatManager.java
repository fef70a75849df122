// Stands in for skin-support's SkinCompatManager: loads a skin package (an apk holding resources)
// and has every SkinCompatSupportable view of the live activities apply it.
package skin.support;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

public class SkinCompatManager {
    private static final SkinCompatManager INSTANCE = new SkinCompatManager();
    private final Map<Activity, Boolean> activities = new WeakHashMap<>();

    public interface SkinLoaderListener {
        void onSuccess();

        void onFailed(String errMsg);
    }

    public static SkinCompatManager getInstance() {
        return INSTANCE;
    }

    public void addObserver(Activity activity) {
        activities.put(activity, Boolean.TRUE);
    }

    /**
     * The one strategy the app names (Integer.MAX_VALUE) is its SD-card loader: skinName is a file
     * in the skins folder of the external storage.
     */
    public void loadSkin(String skinName, SkinLoaderListener listener, int strategy) {
        // Loading runs synchronously on the calling thread; skin-support loads in a background
        // task and also calls onStart.
        String path = new File(Environment.getExternalStorageDirectory(), "TcnFolder/skins/" + skinName).getPath();
        PackageManager pm = Utils.getApp().getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(path, 0);
        try {
            if (info == null) {
                throw new PackageManager.NameNotFoundException(path);
            }
            info.applicationInfo.sourceDir = path;
            info.applicationInfo.publicSourceDir = path;
            SkinCompatResources.getInstance().setSkin(pm.getResourcesForApplication(info.applicationInfo), info.packageName);
        } catch (PackageManager.NameNotFoundException e) {
            if (listener != null) {
                listener.onFailed("no skin package: " + path);
            }
            return;
        }
        notifyUpdateSkin();
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public void restoreDefaultTheme() {
        SkinCompatResources.getInstance().setSkin(null, null);
        notifyUpdateSkin();
    }

    private void notifyUpdateSkin() {
        for (Activity activity : new ArrayList<>(activities.keySet())) {
            if (activity.getWindow() != null && activity.getWindow().peekDecorView() != null) {
                applySkin(activity.getWindow().peekDecorView());
            }
        }
    }

    private static void applySkin(View view) {
        if (view instanceof SkinCompatSupportable) {
            ((SkinCompatSupportable) view).applySkin();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                applySkin(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
