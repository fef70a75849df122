// Stands in for the vendor view library's SignalView: four signal bars, green when the link is
// up, grey and struck through when it is down (the view's activated state).
package com.ys.view.signal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class SignalView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SignalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackgroundConnected(boolean connected) {
        setActivated(connected);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / 4f;
        float h = getHeight();
        paint.setColor(isActivated() ? Color.GREEN : Color.GRAY);
        for (int i = 0; i < 4; i++) {
            canvas.drawRect(i * w + w / 5, h - h * (i + 1) / 4, (i + 1) * w - w / 5, h, paint);
        }
        if (!isActivated()) {
            paint.setColor(Color.RED);
            paint.setStrokeWidth(w / 4);
            canvas.drawLine(0, h, getWidth(), 0, paint);
        }
    }
}
