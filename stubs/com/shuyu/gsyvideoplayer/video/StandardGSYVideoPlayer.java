// Stands in for GSYVideoPlayer's StandardGSYVideoPlayer: a FrameLayout that plays its url in a
// VideoView (android.media.MediaPlayer) under the layout getLayoutId() names, if any.
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class StandardGSYVideoPlayer extends FrameLayout {
    private static final Set<StandardGSYVideoPlayer> PLAYERS =
            Collections.newSetFromMap(new WeakHashMap<StandardGSYVideoPlayer, Boolean>());

    protected boolean mChangePosition;
    protected boolean mChangeVolume;
    protected boolean mBrightness;

    private final VideoView videoView;
    private final GestureDetector gestureDetector;
    private GSYSampleCallBack callBack;
    private String url;
    private float downX;

    /**
     * The fullFlag is ignored here, so this builds the same player as the other constructors.
     */
    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        this(context, (AttributeSet) null);
    }

    public StandardGSYVideoPlayer(Context context) {
        this(context, (AttributeSet) null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        if (getLayoutId() != 0) {
            inflate(context, getLayoutId(), this);
        }
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (callBack != null) {
                    callBack.onAutoComplete(url);
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (callBack != null) {
                    callBack.onPlayError(url, what, extra);
                }
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                downX = e.getX();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                touchDoubleUp(e);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                touchSurfaceMoveFullLogic(Math.abs(e2.getX() - downX), Math.abs(distanceY));
                if (mChangePosition) {
                    videoView.seekTo(videoView.getCurrentPosition() - (int) (distanceX * 100));
                } else if (mChangeVolume) {
                    AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                    audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                            distanceY > 0 ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, 0);
                } else if (mBrightness && getContext() instanceof Activity) {
                    WindowManager.LayoutParams lp = ((Activity) getContext()).getWindow().getAttributes();
                    float current = lp.screenBrightness < 0 ? 0.5f : lp.screenBrightness;
                    lp.screenBrightness = Math.max(0.01f, Math.min(1f, current + distanceY / getHeight()));
                    ((Activity) getContext()).getWindow().setAttributes(lp);
                }
                return true;
            }
        });
        PLAYERS.add(this);
    }

    public static void releaseAll() {
        for (StandardGSYVideoPlayer player : new ArrayList<>(PLAYERS)) {
            player.videoView.stopPlayback();
            if (player.callBack != null) {
                player.callBack.onComplete(player.url);
            }
        }
    }

    /**
     * Returns 0 here, so no controls layout is inflated, unlike GSYVideoPlayer's standard player,
     * which supplies its own layout of controls.
     */
    public int getLayoutId() {
        return 0;
    }

    /**
     * Keeps only the url; cacheWithPlay and title are ignored here, unlike GSYVideoPlayer, which
     * can cache while playing and shows the title.
     */
    public void setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
    }

    /**
     * Does nothing here; in GSYVideoPlayer it makes fullscreen pick portrait or landscape from the
     * video's size.
     */
    public void setAutoFullWithSize(boolean autoFullWithSize) {
    }

    public void setVideoAllCallBack(GSYSampleCallBack callBack) {
        this.callBack = callBack;
    }

    public void startPlayLogic() {
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    public void onVideoPause() {
        videoView.pause();
    }

    public void onVideoResume() {
        videoView.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    protected void touchDoubleUp(MotionEvent e) {
        if (videoView.isPlaying()) {
            videoView.pause();
        } else {
            videoView.start();
        }
    }

    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        mChangePosition = absDeltaX > absDeltaY;
        mBrightness = !mChangePosition && downX < getWidth() / 2f;
        mChangeVolume = !mChangePosition && !mBrightness;
    }
}
