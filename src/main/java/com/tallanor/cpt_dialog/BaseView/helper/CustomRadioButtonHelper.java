/*
 * Skins a RadioButton's label: loadFromAttributes reads the text and text-size resource ids from
 * the XML attributes and then calls applySkin, which sets the label from the active skin or,
 * failing that, from the app's own resources. Because applySkin is public, it can run again later
 * to re-apply the same stored text id.
 */
package com.tallanor.cpt_dialog.BaseView.helper;

import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.ViewSwitcher;

import com.tallanor.romate.R;
import com.tallanor.romate.skin.Util;

import skin.support.widget.SkinCompatHelper;

public class CustomRadioButtonHelper extends SkinCompatHelper {
    private int mTextContentResId = 0;
    private int mTextSizeResId = 0;
    final RadioButton mView;

    public CustomRadioButtonHelper(RadioButton view) {
        mView = view;
    }

    public static CustomRadioButtonHelper create(RadioButton view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return new CustomRadioButtonHelper(view);
        }
        return new CustomRadioButtonHelper(view);
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        // An absent attribute leaves its id at 0, which later means there is nothing to apply. The
        // array is recycled only after both reads, because a recycled TypedArray must not be read.
        TypedArray a = mView.getContext().obtainStyledAttributes(attrs, R.styleable.SkinTextContentHelper, defStyleAttr, 0);
        if (a.hasValue(R.styleable.SkinTextContentHelper_android_text)) {
            mTextContentResId = a.getResourceId(R.styleable.SkinTextContentHelper_android_text, 0);
        }
        if (a.hasValue(R.styleable.SkinTextContentHelper_android_textSize)) {
            mTextSizeResId = a.getResourceId(R.styleable.SkinTextContentHelper_android_textSize, 0);
        }
        a.recycle();
        applySkin();
    }

    private ViewSwitcher.ViewFactory viewFactory;

    public void setViewFactory(ViewSwitcher.ViewFactory viewFactory) {
        this.viewFactory = viewFactory;
    }

    @Override
    public void applySkin() {
        applyTextContentResource();
    }


    private void applyTextContentResource() {
        // The checked id is stored back, so each later applySkin call starts from it. A result of
        // 0 leaves the current label unchanged.
        mTextContentResId = checkResourceId(mTextContentResId);
        if (mTextContentResId != 0) {
            // Prefer the skin's text, fall back to the app's own resource
            String content = Util.getSkinText(mView.getContext(), mTextContentResId);
            // Null and empty skin text both count as missing. For example, a skin without this
            // string falls through to getText, which keeps any styling the resource carries.
            if (!TextUtils.isEmpty(content)) {
                mView.setText(content);
            } else {
                mView.setText(mView.getContext().getResources().getText(mTextContentResId));
            }
        }
    }


}
