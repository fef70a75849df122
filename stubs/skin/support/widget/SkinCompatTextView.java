// Stands in for skin-support's SkinCompatTextView: an AppCompatTextView that applies the current skin.
package skin.support.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import skin.support.content.res.SkinCompatResources;

public class SkinCompatTextView extends AppCompatTextView implements SkinCompatSupportable {
    private final SkinCompatTextHelper skinHelper;

    /**
     * Only this constructor exists; skin-support's class also has one- and two-argument
     * constructors.
     */
    public SkinCompatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        skinHelper = new SkinCompatTextHelper(this, attrs, defStyleAttr);
        if (SkinCompatResources.getInstance().getSkinResources() != null) {
            applySkin();
        }
    }

    @Override
    public void applySkin() {
        skinHelper.applySkin();
    }
}
