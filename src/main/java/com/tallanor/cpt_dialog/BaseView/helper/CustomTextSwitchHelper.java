/*
 * Skins a TextSwitcher's text and text size from resource ids read out of the XML attributes.
 * loadFromAttributes stores the ids and calls applySkin, which sets the text through the switcher
 * and then resizes each child view. Until setViewFactory has stored a non-null factory, applySkin
 * changes nothing.
 */
package com.tallanor.cpt_dialog.BaseView.helper;

import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.tallanor.romate.R;
import com.tallanor.romate.skin.Util;

import skin.support.widget.SkinCompatHelper;

public class CustomTextSwitchHelper extends SkinCompatHelper {
    private int mTextContentResId = 0;
    private int mTextSizeResId = 0;
    final TextSwitcher mView;

    public CustomTextSwitchHelper(TextSwitcher view) {
        mView = view;
    }

    public static CustomTextSwitchHelper create(TextSwitcher view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return new CustomTextSwitchHelper(view);
        }
        return new CustomTextSwitchHelper(view);
    }

    private ViewSwitcher.ViewFactory viewFactory;

    public void setViewFactory(ViewSwitcher.ViewFactory viewFactory) {
        this.viewFactory = viewFactory;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        // Absent attributes leave their ids at 0, which later means skip. The array is recycled
        // only after both reads, since a recycled array must not be read.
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


    private void applyTextContentResource() {
        // With a null factory this returns before any id is checked, so the stored ids stay as
        // loaded for a later call.
        if(viewFactory == null) {
            return;
        }
        // Each checked id is written back, so repeated applySkin calls reuse it.
        mTextContentResId = checkResourceId(mTextContentResId);
        if (mTextContentResId != 0) {
            // Prefer the skin's text, fall back to the app's own resource
            String content = Util.getSkinText(mView.getContext(), mTextContentResId);
            if (!TextUtils.isEmpty(content)) {
                mView.setText(content);
            } else {
                mView.setText(mView.getContext().getResources().getText(mTextContentResId));
            }
        }
        // Size is handled on its own, so a text id of 0 does not stop this step.
        mTextSizeResId = checkResourceId(mTextSizeResId);
        if (mTextSizeResId != 0) {
            int textSize = Util.getSkinSize(mView.getContext(), mTextSizeResId);
            // The size goes to the switcher's own views, the two the factory made. A size of 0
            // from the skin means the skin has no value, so the app's own dimension is read
            // instead. Both are pixels.
            for (int i = 0; i < mView.getChildCount(); i++) {
                // Every child must be a TextView, or this cast throws ClassCastException. For
                // example, a skin size of 24 sets 24 px on each child. A skin size of 0 reads the
                // app's dimension instead, which getDimensionPixelSize rounds to whole pixels.
                TextView textView = (TextView) mView.getChildAt(i);
                if (textSize != 0) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                } else {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mView.getResources().getDimensionPixelSize(mTextSizeResId));
                }
            }
        }
    }

    @Override
    public void applySkin() {
        applyTextContentResource();
    }
}
