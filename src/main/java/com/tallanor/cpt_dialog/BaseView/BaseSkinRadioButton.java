/*
 * A radio button that takes part in the skin-support library's skin switching by delegating to
 * CustomRadioButtonHelper, which reads the view's attributes at construction and reapplies them in
 * applySkin.
 */
package com.tallanor.cpt_dialog.BaseView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.tallanor.cpt_dialog.BaseView.helper.CustomRadioButtonHelper;

import skin.support.widget.SkinCompatSupportable;

public class BaseSkinRadioButton extends RadioButton implements SkinCompatSupportable {

    CustomRadioButtonHelper customRadioButtonHelper;

    public BaseSkinRadioButton(Context context) {
        this(context, null);
    }

    public BaseSkinRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.radioButtonStyle);
    }

    public BaseSkinRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public BaseSkinRadioButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Every shorter constructor chains here with radioButtonStyle and no style resource as
        // defaults, so the helper is always created and loaded; this four-argument super
        // constructor needs API 21 or later.
        super(context, attrs, defStyleAttr, defStyleRes);
        customRadioButtonHelper = CustomRadioButtonHelper.create(this);
        customRadioButtonHelper.loadFromAttributes(attrs, defStyleAttr);

    }


    @Override
    public void applySkin() {
        if (customRadioButtonHelper != null) {
            customRadioButtonHelper.applySkin();
        }
    }
}
