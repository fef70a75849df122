/*
 * Plays the videos and images found in a folder under external storage, one at a time, in one
 * video player and one image view, driven by a Handler loop. initPlayVideo sets up the player and
 * scans the folder into a handler, and adPlay or onVideoResume starts a poll every 500 ms. Each
 * poll that finds nothing playing picks the next path, wrapping to the start, and posts a play
 * message. A video ends through the player callbacks, and an image through a delayed message after
 * imageShowTime seconds. Both end by clearing isPlay so the next poll moves on, and adPause stops
 * the poll and pauses a running video.
 */
package com.tallanor.cpt_dialog.video;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.FileUtils;
import com.bumptech.glide.Glide;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.player.SystemPlayerManager;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.tallanor.cpt_dialog.utils.TcnUtility;
import com.tallanor.cpt_dialog.utils.Utils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoControl {

    /**
     * Message codes for the handler: 1 is the poll, 2 plays the chosen path, and 3 marks an
     * image's time as over.
     */
    public static final int IMAGE_PLAY_ING = 3;
    public static final int VIDEO_IMAGE_LOOP_TIME = 500;
    public static final int VIDEO_IMAGE_LOOP = 1;
    public static final int VIDEO_IMAGE_LOOP_PLAY = 2;
    public static final int VIDEO_IMAGE_LOOP_PLAY_TIME = 10000;

    /**
     * True while the current item is a video. Together with isPlay it decides whether pause and
     * resume reach the player.
     */
    private boolean isVideoPlay;

    /**
     * True while any item is showing. The poll only advances when it is false.
     */
    private boolean isPlay;
    /**
     * Path of the current item, which getNextPlayPath uses to find the next one. It stays empty
     * until the first poll.
     */
    private String playPath;
    private VideoHandler videoHandler;

    private final ImageView imageViewPlayer;
    private final EmptyControlVideo videoPlayer;
    private int imageShowTime;
    /**
     * Appended directly to the external storage path, with no separator added.
     */
    private String localPath;


    HashMap<File, Boolean> VideoAndImagePath = new HashMap<>();

    /**
     * All three handlers only clear the flags, so advancing is left to the next poll, at most 500
     * ms later.
     */
    GSYSampleCallBack gsySampleCallBack = new GSYSampleCallBack() {

        @Override
        public void onAutoComplete(String url, Object... objects) {
            super.onAutoComplete(url, objects);
            Log.e("print", "onAutoComplete = ");
            isPlay = false;//不要在这里马上播放下一个
            isVideoPlay = false;
        }

        @Override
        public void onComplete(String url, Object... objects) {
            Log.e("print", "onComplete = ");
            isPlay = false;//不要在这里马上播放下一个
            isVideoPlay = false;
        }

        @Override
        public void onPlayError(String url, Object... objects) {
            super.onPlayError(url, objects);
            Log.e("print", "onPlayError = ");
            isPlay = false;//不要在这里马上播放下一个
            isVideoPlay = false;
        }
    };

    public VideoControl(EmptyControlVideo videoPlayer, ImageView imageViewPlayer, int imageShowTime, String localPath) {
        this.videoPlayer = videoPlayer;
        this.imageViewPlayer = imageViewPlayer;
        this.imageShowTime = imageShowTime;
        this.localPath = localPath;
    }

    /**
     * Must run before adPlay, because it creates the handler. It does not start polling itself.
     */
    public void initPlayVideo() {
        if (videoPlayer == null) {
            return;
        }
        PlayerFactory.setPlayManager(SystemPlayerManager.class);//系统播放器
        IjkPlayerManager.setLogLevel(IjkMediaPlayer.IJK_LOG_SILENT);//关闭日志
        GSYVideoType.setShowType(-4);
        GSYVideoType.setRenderType(1);
        videoPlayer.setAutoFullWithSize(true);//设置是否按照视频本身尺寸来显示
        videoPlayer.setVideoAllCallBack(gsySampleCallBack);//设置播放器回调
        initAdvPlay();//开启播放
    }

    /**
     * 使用handler轮询播放图片或视频
     */
    private void initAdvPlay() {
        // Rebuilt on each init, so files added to the folder since the last init are picked up.
        // The poll of an earlier init stops first, so only one loop drives the player.
        if (videoHandler != null) {
            videoHandler.removeMessages(VIDEO_IMAGE_LOOP);
        }
        VideoAndImagePath.clear();
        String externalStorageDirectory = Utils.getExternalStorageDirectory();
        if (externalStorageDirectory == null) {
            return;
        }
        String advPath = externalStorageDirectory + localPath;
        FileUtils.createOrExistsDir(advPath);
        // Each path is sorted into video or image by Utils.isTcnVideo.
        List<String> imagePathsFromUSB = TcnUtility.getVideoAndImagePathFromUDisk(advPath);
        for (String imagePath : imagePathsFromUSB) {
            if (Utils.isTcnVideo(imagePath)) {
                File file = new File(imagePath);
                VideoAndImagePath.put(file, true);
            } else {
                File file = new File(imagePath);
                VideoAndImagePath.put(file, false);
            }
        }
        // A handler is created only when the scan found at least one file, and it keeps the list
        // in scan order, which sets the play order.
        if (VideoAndImagePath.size() != 0) {
            videoHandler = new VideoHandler(this, imagePathsFromUSB);
        }
    }

    private void start() {
        if (videoHandler != null) {
            // Any queued poll is removed before posting, so repeated adPlay calls do not stack
            // several loops.
            videoHandler.removeMessages(VIDEO_IMAGE_LOOP);
            videoHandler.sendEmptyMessageDelayed(VIDEO_IMAGE_LOOP, VIDEO_IMAGE_LOOP_TIME);
        }
    }

    /**
     * 播放器
     */
    private void playVideoAndImage() {
        if (videoPlayer == null || imageViewPlayer == null) {
            return;
        }
        isPlay = true;
        Log.e("VideoControl", "print,playPath = " + playPath);
        // When Utils.findFileData reports zero or less for the file URI, the file is deleted from
        // disk.
        if (Utils.findFileData("file://" + playPath) <= 0) {
            File file = new File(playPath);
            file.delete();
        }
        if (Utils.isTcnVideo(playPath)) {
            isVideoPlay = true;
            //循环开播
            videoPlayer.setUp("file://" + playPath, false, "");
            videoPlayer.startPlayLogic();//开始播放
            // The handler detached the callback before this call, so re-attaching it lets
            // completion or error clear the flags for the next poll.
            videoPlayer.setVideoAllCallBack(gsySampleCallBack);
            //视频播放，图片隐藏
            imageViewPlayer.setVisibility(View.GONE);
            videoPlayer.setVisibility(View.VISIBLE);
        } else {
            Glide.with(videoPlayer.getContext()).load(playPath).into(imageViewPlayer);//加载图片
            imageViewPlayer.setVisibility(View.VISIBLE);
            videoPlayer.setVisibility(View.GONE);
            // Seconds are turned into milliseconds: with imageShowTime 5, IMAGE_PLAY_ING arrives
            // after 5000 ms, and the next poll picks another file.
            videoHandler.sendEmptyMessageDelayed(IMAGE_PLAY_ING, imageShowTime * 1000);
        }
    }


    public void onVideoResume() {
        Log.e("print", " isPlay " + isPlay + " path " + localPath + " isVideoPlay " + isVideoPlay);
        adPlay();
    }

    public void onVideoPause() {
        adPause();
    }

    public void adPause() {
        // Stops polling, but an already queued IMAGE_PLAY_ING message still arrives. The flags
        // stay set, so adPlay resumes a paused video instead of moving on to the next file.
        if (videoHandler != null) {
            videoHandler.removeMessages(VIDEO_IMAGE_LOOP);
        }
        if (isPlay && isVideoPlay) {
            if (videoPlayer != null) {
                videoPlayer.onVideoPause();
            }
        }
    }

    public void adPlay() {
        // The player is resumed only if a video was mid-play, and then polling restarts after 500
        // ms.
        if (isPlay && isVideoPlay) {
            if (videoPlayer != null) {
                videoPlayer.onVideoResume();
            }
        }
        start();
    }

    /**
     * 消息机制，视频播放循环
     */
    private static class VideoHandler extends Handler {

        /**
         * Held weakly, so the handler does not keep the controller alive. Messages that arrive
         * after it is gone are ignored.
         */
        private WeakReference<VideoControl> mWeakReference;
        private List<String> paths;

        public VideoHandler(VideoControl videoControl, List<String> paths) {
            mWeakReference = new WeakReference<>(videoControl);
            this.paths = paths;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VideoControl videoControl = mWeakReference.get();
            if (videoControl != null) {
                switch (msg.what) {
                    case VIDEO_IMAGE_LOOP:
                        // The poll reschedules itself first, so it keeps running every 500 ms on
                        // every branch, including the early return. Only removeMessages stops it.
                        sendEmptyMessageDelayed(VIDEO_IMAGE_LOOP, VIDEO_IMAGE_LOOP_TIME);
                        if (!videoControl.isPlay) {
                            if (paths == null || paths.size() == 0)
                                return;
                            if (TextUtils.isEmpty(videoControl.playPath)) {
                                videoControl.playPath = paths.get(0);
                            } else {
                                videoControl.playPath = getNextPlayPath(videoControl.playPath, paths);
                            }
                            sendEmptyMessage(VIDEO_IMAGE_LOOP_PLAY);
                        }
                        break;
                    case IMAGE_PLAY_ING:
                        videoControl.isPlay = false;
                        break;
                    case VIDEO_IMAGE_LOOP_PLAY:
                        // The callback is detached before loading the next item. playVideoAndImage
                        // re-attaches it only for videos, so while an image shows no player
                        // callback touches the flags.
                        videoControl.videoPlayer.setVideoAllCallBack(null);
                        videoControl.playVideoAndImage();
                        break;
                }
            }
        }

        /**
         * With paths [a, b, c], current b returns c, and current c is the last entry so it returns
         * a. A path that is not found resets the index to 0 and returns b. A one-entry list always
         * returns that entry.
         */
        private String getNextPlayPath(String playPath, List<String> paths) {
            int index = 0;
            //如果当前路径中存在，则获取当前路径的下一个
            for (index = 0; index < paths.size(); index++) {
                String path = paths.get(index);
                if (path.equals(playPath)) {
                    break;
                }
            }
            if (index == paths.size()) {
                index = 0;
            }
            if (index != (paths.size() - 1)) {
                index++;
                return paths.get(index);
            }
            return paths.get(0);
        }
    }
}
