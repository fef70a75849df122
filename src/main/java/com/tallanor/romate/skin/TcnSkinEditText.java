/*
 * Skinnable edit text that pairs SkinCompatEditText with a CustomTextHelper. The helper reads the
 * same attributes and default style as the base view, and each skin pass reapplies it after the
 * base skin.
 */
package com.tallanor.romate.skin;

import android.content.Context;
import android.util.AttributeSet;

import skin.support.widget.SkinCompatEditText;

public class TcnSkinEditText extends SkinCompatEditText {

    CustomTextHelper customTextHelper;

    public TcnSkinEditText(Context context) {
        this(context, null);
    }

    public TcnSkinEditText(Context context, AttributeSet attrs) {
        // When no style is given, the chain ends with the platform editTextStyle.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public TcnSkinEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        customTextHelper = CustomTextHelper.create(this);
        customTextHelper.loadFromAttributes(attrs, defStyleAttr);
    }

    @Override
    public void applySkin() {
        super.applySkin();
        // Skips the helper while the field is still unassigned, as it is before the constructor's
        // last two lines run.
        if (customTextHelper != null) {
            customTextHelper.applySkin();
        }
    }
}
