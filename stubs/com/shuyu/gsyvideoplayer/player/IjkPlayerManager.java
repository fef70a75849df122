// Stands in for GSYVideoPlayer's IjkPlayerManager: there is no ijk kernel, so no ijk log.
package com.shuyu.gsyvideoplayer.player;

public class IjkPlayerManager {
    public static void setLogLevel(int logLevel) {
    }
}
