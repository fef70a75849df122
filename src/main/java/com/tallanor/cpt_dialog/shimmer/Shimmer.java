/*
 * start() drives a ValueAnimator from 0 to 1 over each duration, forever, and passes each value to
 * the view as its progress. cancel() stops it and sets the view's progress to -1.
 */
package com.tallanor.cpt_dialog.shimmer;

import android.animation.ValueAnimator;

/**
 * Sweeps a light band across a ShimmerTextView again and again until cancelled.
 */
public class Shimmer {
    /**
     * Read only in start(), so a new duration needs another start. With 1000, progress is 0.5 at
     * 500 ms of each sweep.
     */
    private int duration = 1000;
    private ValueAnimator animator;
    private ShimmerTextView shimmerView;

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void start(ShimmerTextView view) {
        // Stops any earlier run first, so only one animator drives a view.
        cancel();
        shimmerView = view;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (shimmerView != null) {
                    shimmerView.setProgress((Float) animation.getAnimatedValue());
                }
            }
        });
        animator.start();
    }

    public void cancel() {
        if (animator != null) {
            animator.cancel();
        }
        if (shimmerView != null) {
            shimmerView.setProgress(-1);
        }
    }

    /**
     * Lets go of the view, so a finished screen is not held.
     */
    public void removeListener() {
        if (animator != null) {
            animator.removeAllUpdateListeners();
        }
        // After this, cancel() no longer resets the view's progress.
        shimmerView = null;
    }
}
