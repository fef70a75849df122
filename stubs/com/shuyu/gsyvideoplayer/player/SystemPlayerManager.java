// Stands in for GSYVideoPlayer's SystemPlayerManager: names the android.media.MediaPlayer kernel.
package com.shuyu.gsyvideoplayer.player;

public class SystemPlayerManager {
}
