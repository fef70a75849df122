package com.tallanor.romate.skin;

import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.tallanor.romate.R;

import skin.support.widget.SkinCompatHelper;

/**
 * Keeps the text and text size resource ids of a TextView, Button or EditText and applies them
 * again from the active skin on every skin change.
 */
public class CustomTextHelper extends SkinCompatHelper {
    private int mTextContentResId = 0;
    private int mTextSizeResId = 0;
    final TextView mView;

    public CustomTextHelper(TextView view) {
        mView = view;
    }

    public static CustomTextHelper create(TextView view) {
        return new CustomTextHelper(view);
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        // Literal text or sizes in XML have no id and are never re-skinned.
        TypedArray a = mView.getContext().obtainStyledAttributes(attrs, R.styleable.SkinTextContentHelper, defStyleAttr, 0);
        mTextContentResId = a.getResourceId(R.styleable.SkinTextContentHelper_android_text, 0);
        mTextSizeResId = a.getResourceId(R.styleable.SkinTextContentHelper_android_textSize, 0);
        a.recycle();
        applySkin();
    }

    @Override
    public void applySkin() {
        mTextContentResId = checkResourceId(mTextContentResId);
        if (mTextContentResId != 0) {
            // Prefer the skin's text, fall back to the app's own resource
            String content = Util.getSkinText(mView.getContext(), mTextContentResId);
            if (!TextUtils.isEmpty(content)) {
                mView.setText(content);
            } else {
                mView.setText(mView.getResources().getText(mTextContentResId));
            }
        }
        mTextSizeResId = checkResourceId(mTextSizeResId);
        if (mTextSizeResId != 0) {
            int textSize = Util.getSkinSize(mView.getContext(), mTextSizeResId);
            if (textSize == 0) {
                textSize = mView.getResources().getDimensionPixelSize(mTextSizeResId);
            }
            mView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }
}
