/*
 * Video player view that uses its own layout and turns off two touch gestures of the standard
 * player: a double tap does nothing, and a full-screen drag still runs the parent's handling but
 * then clears the flags for seeking, volume and brightness.
 */
package com.tallanor.cpt_dialog.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.tallanor.cpt_dialog.R;

public class EmptyControlVideo extends StandardGSYVideoPlayer {



    public EmptyControlVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public EmptyControlVideo(Context context) {
        super(context);
    }


    public EmptyControlVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.empty_control_video;
    }

    /**
     * 双击暂停/播放
     * 这时候不需要
     */
    @Override
    protected void touchDoubleUp(MotionEvent e) {

    }

    /**
     * 移动的时候，不调整进度、音量和亮度
     */
    @Override
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);
        // These flags are reset after the parent call, which may have set them, so a drag changes
        // none of position, volume or brightness.
        mChangePosition = false;
        mChangeVolume = false;
        mBrightness = false;

    }
}
