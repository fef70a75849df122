// Part of the skin-support stand-in: reloads a text view's text colour and background from the
// skin, or from the app when no skin has them.
package skin.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import skin.support.content.res.SkinCompatResources;

class SkinCompatTextHelper extends SkinCompatHelper {
    /**
     * Only text colour and background are read; skin-support's helper also skins hint colour and
     * compound drawables, with backgrounds handled by a separate helper.
     */
    private static final int[] ATTRS = {android.R.attr.textColor, android.R.attr.background};
    private final TextView view;
    private final int textColorResId;
    private final int backgroundResId;

    SkinCompatTextHelper(TextView view, AttributeSet attrs, int defStyleAttr) {
        this.view = view;
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, ATTRS, defStyleAttr, 0);
        textColorResId = checkResourceId(a.getResourceId(0, 0));
        backgroundResId = checkResourceId(a.getResourceId(1, 0));
        a.recycle();
    }

    @Override
    public void applySkin() {
        SkinCompatResources skin = SkinCompatResources.getInstance();
        Context context = view.getContext();
        if (textColorResId != 0) {
            int id = skin.getTargetResId(context, textColorResId);
            view.setTextColor(id != 0 ? skin.getSkinResources().getColorStateList(id, null)
                    : AppCompatResources.getColorStateList(context, textColorResId));
        }
        if (backgroundResId != 0) {
            int id = skin.getTargetResId(context, backgroundResId);
            view.setBackground(id != 0 ? skin.getSkinResources().getDrawable(id, null)
                    : AppCompatResources.getDrawable(context, backgroundResId));
        }
    }
}
