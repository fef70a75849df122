// Stands in for XUI's SmoothCheckBox: a plain CheckBox.
package com.xuexiang.xui.widget.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class SmoothCheckBox extends CheckBox {
    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The animate flag is ignored here; XUI's SmoothCheckBox animates the check mark when it is
     * true.
     */
    public void setChecked(boolean checked, boolean animate) {
        setChecked(checked);
    }
}
