// Stands in for ijkplayer's IjkMediaPlayer: only its log level constant is used.
package tv.danmaku.ijk.media.player;

public class IjkMediaPlayer {
    public static final int IJK_LOG_SILENT = 8;
}
