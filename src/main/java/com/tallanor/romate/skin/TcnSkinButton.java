/*
 * SkinCompatButton subclass that attaches a CustomTextHelper. The helper loads its attributes once
 * at construction, and each applySkin call reapplies the helper after the base skin.
 */
package com.tallanor.romate.skin;

import android.content.Context;
import android.util.AttributeSet;

import skin.support.widget.SkinCompatButton;

public class TcnSkinButton extends SkinCompatButton{

    CustomTextHelper customTextHelper;

    public TcnSkinButton(Context context) {
        this(context, null);
    }

    public TcnSkinButton(Context context, AttributeSet attrs) {
        // A button built without an explicit style falls back to the platform buttonStyle
        // attribute.
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public TcnSkinButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        customTextHelper = CustomTextHelper.create(this);
        customTextHelper.loadFromAttributes(attrs, defStyleAttr);
    }

    @Override
    public void applySkin() {
        super.applySkin();
        // The field stays null until the three-argument constructor assigns it, so a skin pass
        // before then skips the helper.
        if (customTextHelper != null) {
            customTextHelper.applySkin();
        }
    }
}
