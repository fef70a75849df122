/*
 * Scrolls the list with a task that reposts itself on the view's own message queue; setCanRun
 * starts and stops it, and reattaching restarts it.
 */
package com.tallanor.tcnstand.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Goods list that, once setCanRun(true), scrolls down by itself and starts again from the top at
 * the end. A touch holds it until the finger is lifted.
 */
public class AutoPollRecyclerView extends RecyclerView {
    private static final long TIME_AUTO_POLL = 20;
    private boolean canRun = false;
    private boolean touching = false;

    /**
     * Moves 2 px every 20 ms, about 100 px a second. At the bottom it jumps to the top, and a list
     * that fits its view does not move. It reposts itself even while touched, so only
     * removeCallbacks ends the loop.
     */
    private final Runnable autoPollTask = new Runnable() {
        @Override
        public void run() {
            if (!touching) {
                if (canScrollVertically(1)) {
                    scrollBy(0, 2);
                } else if (canScrollVertically(-1)) {
                    scrollToPosition(0);
                }
            }
            postDelayed(this, TIME_AUTO_POLL);
        }
    };

    public AutoPollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanRun(boolean canRun) {
        this.canRun = canRun;
        // Clearing first keeps repeated calls from starting a second loop that would double the
        // speed.
        removeCallbacks(autoPollTask);
        if (canRun) {
            postDelayed(autoPollTask, TIME_AUTO_POLL);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        touching = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        return super.dispatchTouchEvent(e);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setCanRun(canRun);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(autoPollTask);
    }
}
