/*
 * A dialog that fills the whole screen as an application panel window with the status bar hidden;
 * its constructors only forward to Dialog.
 */
package com.tallanor.cpt_dialog.BaseView;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class BaseNoTitleDialog extends Dialog {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These window settings run in onCreate, which Dialog calls on the first show, so they
        // apply to every subclass that calls super.onCreate.
        Window window = getWindow();
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    public BaseNoTitleDialog(Context context) {
        super(context);
    }

    public BaseNoTitleDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BaseNoTitleDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
}
