/*
 * A SurfaceView clipped to a circle: onMeasure derives a radius from the smaller requested
 * dimension, and draw clips the canvas to that circle before normal drawing.
 */
package com.tallanor.cpt_dialog.BaseView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;

public class CircleSurfaceView extends SurfaceView {
    private int mRadius;
    private Point mOrigin = new Point(0, 0);

    public CircleSurfaceView(Context context) {
        super(context);
        init();

    }

    public CircleSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        // SurfaceView skips its own drawing by default; clearing willNotDraw makes draw run so the
        // clip is applied.
        this.setWillNotDraw(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Uses the spec sizes, not the measured size; for example, width 400 and height 300 give
        // radius 150 and centre (150, 150), so the circle sits at the top left.
        int size = View.MeasureSpec.getSize(widthMeasureSpec);

        {
            int height = View.MeasureSpec.getSize(heightMeasureSpec);
            if (height < size) {
                size = height;
            }
        }

        mRadius = size / 2;
        mOrigin = new Point(mRadius, mRadius);

    }

    @Override
    public void draw(Canvas canvas) {
        Path path = new Path();
        path.addCircle(mOrigin.x, mOrigin.y, mRadius, Path.Direction.CCW);
        canvas.clipPath(path, Region.Op.INTERSECT);
        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

}
