package com.tallanor.cpt_dialog.shimmer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view that Shimmer sweeps a light band across.
 */
public class ShimmerTextView extends TextView {
    private final Matrix matrix = new Matrix();
    /**
     * Where the band is, from 0 (left of the text) to 1 (right of it); below 0 there is none.
     */
    private float progress = -1;

    public ShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        if (progress < 0 || width == 0) {
            getPaint().setShader(null);
        } else {
            int color = getCurrentTextColor();
            LinearGradient gradient = new LinearGradient(-width, 0, 0, 0, new int[]{color, Color.WHITE, color},
                    new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP);
            matrix.setTranslate(2 * width * progress, 0);
            gradient.setLocalMatrix(matrix);
            getPaint().setShader(gradient);
        }
        super.onDraw(canvas);
    }
}
