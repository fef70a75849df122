/*
 * Skinnable text view built like the button and edit text variants. The constructors chain down to
 * the three-argument form, which creates a CustomTextHelper after the base view and loads it with
 * the same attributes and style. applySkin then runs the base skin first and the helper second.
 */
package com.tallanor.romate.skin;

import android.content.Context;
import android.util.AttributeSet;

import skin.support.widget.SkinCompatTextView;

public class TcnSkinTextView extends SkinCompatTextView {

    CustomTextHelper customTextHelper;

    public TcnSkinTextView(Context context) {
        this(context, null);
    }

    public TcnSkinTextView(Context context, AttributeSet attrs) {
        // Defaults to textViewStyle, as the Button and EditText subclasses default to their own.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public TcnSkinTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        customTextHelper = CustomTextHelper.create(this);
        customTextHelper.loadFromAttributes(attrs, defStyleAttr);
    }

    @Override
    public void applySkin() {
        super.applySkin();
        // The order matters: the helper's values are applied after the base skin, so they are not
        // overwritten by it.
        if (customTextHelper != null) {
            customTextHelper.applySkin();
        }
    }
}
