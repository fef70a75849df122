// Stands in for GSYVideoPlayer's PlayerFactory: the stand-in player always uses MediaPlayer.
package com.shuyu.gsyvideoplayer.player;

public class PlayerFactory {
    public static void setPlayManager(Class<?> playManager) {
    }
}
