package com.tallanor.cpt_dialog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view of the layouts (QR codes, goods images).
 */
public class TcnImageView extends ImageView {

    public TcnImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
