/*
 * A dialog that plays standby video or images through VideoControl, with subclasses supplying the
 * ids of the player and image views. The control is built on the first show and only resumed on
 * later shows, while every dismiss releases all GSY players. Each constructor reads adConfigBean
 * because show needs its interval index.
 */
package com.tallanor.cpt_dialog.BaseView;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.tallanor.cpt_dialog.bean.AdConfigBean;
import com.tallanor.cpt_dialog.utils.TcnShareData;
import com.tallanor.cpt_dialog.utils.TcnUtility;
import com.tallanor.cpt_dialog.video.EmptyControlVideo;
import com.tallanor.cpt_dialog.video.VideoControl;

public abstract class BaseVideoDialog extends Dialog {
    public EmptyControlVideo daiji_videoPlayer;
    public VideoControl videoControl;
    protected abstract int getVideoId();
    protected abstract int getImageViewId();
    public AdConfigBean adConfigBean;
    public ImageView imageViewPlayer;
    private Context mContext;
    /**
     * getVideoId and getImageViewId are called from this constructor, before subclass fields are
     * set, so they must return constants. Every constructor loads adConfigBean, which show()
     * needs.
     */
    public BaseVideoDialog(Context context) {
        this(context,0);
        mContext=context;
        initView( context);
    }

    protected void initView(Context context) {
        daiji_videoPlayer = findViewById(getVideoId());
        imageViewPlayer = findViewById(getImageViewId());
    }

    public BaseVideoDialog(Context context, int themeResId) {
        super(context, themeResId);
        adConfigBean = TcnShareData.getInstance().getAdConfigBean();
    }

    protected BaseVideoDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        adConfigBean = TcnShareData.getInstance().getAdConfigBean();
    }

    boolean isInit;

    @Override
    public void show() {
        super.show();
        if (!isInit) {
            // Built once. The interval is the more_ad_show_time_list entry at the ad config's
            // index, parsed as an integer, so a resumed BaseConfigActivity must have filled the
            // list, the index must be in range and the entry must be numeric.
            videoControl = new VideoControl(
                    findViewById(getVideoId())
                    , findViewById(getImageViewId())
                    , Integer.valueOf(BaseConfigActivity.more_ad_show_time_list[adConfigBean.getShowIntervalAdTime()])
                    , TcnUtility.m_standbyPath);
            videoControl.initPlayVideo();
            isInit = true;
        }
        if (videoControl != null) {
            videoControl.onVideoResume();
        }
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after super.dismiss and releases every player GSYVideoManager holds, not only this
        // dialog's; isInit stays true, so the next show only resumes the existing control.
        GSYVideoManager.releaseAllVideos();
    }
}
