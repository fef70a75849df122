// Stands in for GSYVideoPlayer's GSYVideoType: the stand-in player always fills its view.
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {
    public static void setShowType(int type) {
    }

    public static void setRenderType(int type) {
    }
}
