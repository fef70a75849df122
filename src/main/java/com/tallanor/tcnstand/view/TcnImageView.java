package com.tallanor.tcnstand.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The goods image of the shop lists; the same view as cpt_dialog's.
 */
public class TcnImageView extends com.tallanor.cpt_dialog.view.TcnImageView {

    public TcnImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
