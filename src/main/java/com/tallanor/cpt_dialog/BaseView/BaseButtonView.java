/*
 * A skinnable button whose label is a string resource followed by a suffix; setSkinText stores
 * both, and applySkin, which runs on each skin change, rebuilds the label from the current skin so
 * that a language switch relabels the button.
 */
package com.tallanor.cpt_dialog.BaseView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.tallanor.romate.skin.TcnSkinButton;
import com.tallanor.romate.skin.Util;

public class BaseButtonView extends TcnSkinButton {


    public BaseButtonView(Context context) {
        super(context);
    }

    public BaseButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static final int INVALID_ID = 0;
    protected static final String SYSTEM_ID_PREFIX = "1";
    private int mTextContentResId = INVALID_ID;//屏幕显示的文字

    /**
     * 检查Resourcd Id是否是系统资源
     *
     * @param resId ResId
     * @return 如果是系统资源 返回0 否则 返回resId
     */
    public static final int checkResourceId(int resId) {
        // Only ids whose hex form begins with 1 are rejected. For example, framework id 0x01040000
        // gives "1040000" and returns 0, while app id 0x7f0e0012 gives "7f0e0012" and is returned
        // as is.
        String hex = Integer.toHexString(resId);
        if (hex.startsWith(SYSTEM_ID_PREFIX)) {
            return INVALID_ID;
        } else {
            return resId;
        }
    }

    private String msg;

    /**
     * 屏幕上要显示的文本
     *
     * @param id  屏幕上要显示的文本
     * @param msg 屏幕上要显示的文本
     */
    public void setSkinText(int id, String msg) {
        id = checkResourceId(id);
        mTextContentResId = id;
        this.msg = msg;
        // A zero or rejected id leaves the label unchanged but is still stored, so applySkin also
        // changes nothing; the suffix is appended exactly as given.
        if (id != INVALID_ID) {
            String text = Util.getSkinText(getContext(), id);
            if (!TextUtils.isEmpty(text)) {
                setText(text + msg);
            } else {
                setText(getContext().getResources().getText(id) + msg);
            }
        }
    }


    @Override
    public void applySkin() {
        super.applySkin();
        setSkinText(mTextContentResId, msg);
    }

    // 始终视为已获得焦点
    @Override
    public boolean isFocused() {
        return true;
    }
}
