// Stands in for hjq's ToastUtils: one android.widget.Toast whose view comes from setView.
package com.hjq.toast;

import android.app.Application;
import android.view.LayoutInflater;
import android.widget.Toast;

public class ToastUtils {
    private static Application sApplication;
    private static Toast sToast;

    public static void init(Application application) {
        sApplication = application;
        sToast = new Toast(application);
    }

    public static void setView(int layoutId) {
        sToast.setView(LayoutInflater.from(sApplication).inflate(layoutId, null));
    }
}
