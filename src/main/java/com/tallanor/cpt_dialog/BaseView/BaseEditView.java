/*
 * An edit text that inherits skin handling from TcnSkinEditText; its three constructors only pass
 * their arguments on and add no behaviour of their own.
 */
package com.tallanor.cpt_dialog.BaseView;

import android.content.Context;
import android.util.AttributeSet;

import com.tallanor.romate.skin.TcnSkinEditText;

public class BaseEditView extends TcnSkinEditText {
    public BaseEditView(Context context) {
        super(context);
    }

    public BaseEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


}
