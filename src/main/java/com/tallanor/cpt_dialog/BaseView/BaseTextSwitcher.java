/*
 * A TextSwitcher that takes part in skin switching through CustomTextSwitchHelper, which receives
 * its attributes and its view factory.
 */
package com.tallanor.cpt_dialog.BaseView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextSwitcher;
import android.widget.ViewSwitcher;

import com.tallanor.cpt_dialog.BaseView.helper.CustomTextSwitchHelper;

import skin.support.widget.SkinCompatSupportable;

public class BaseTextSwitcher extends TextSwitcher implements SkinCompatSupportable {

    CustomTextSwitchHelper customTextHelper;

    public BaseTextSwitcher(Context context) {
        // This constructor creates no helper, so a switcher built in code ignores skin changes,
        // and setFactory only forwards to the parent.
        super(context);
    }

    public BaseTextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        customTextHelper = CustomTextSwitchHelper.create(this);
        customTextHelper.loadFromAttributes(attrs, 0);
    }

    @Override
    public void setFactory(ViewSwitcher.ViewFactory factory) {
        super.setFactory(factory);
        // The helper is given the same factory that TextSwitcher uses to create its child views.
        if (customTextHelper != null) {
            customTextHelper.setViewFactory(factory);
        }
    }

    @Override
    public void applySkin() {
        if (customTextHelper != null) {
            customTextHelper.applySkin();
        }
    }
}
