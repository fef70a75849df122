/*
 * Keeps one shared set of screen facts and image-loading settings for the app. init reads the
 * default display's pixel size and density once, then sorts the size into one of the SCREEN_TYPE
 * codes, keeping 1080x1920 when no pattern fits. getFitScreenSize divides a pixel size by that
 * density. getImageLoader sets up the Universal Image Loader singleton on first use with
 * m_context, so init must run first. getImageOptions builds one rounded-corner DisplayImageOptions
 * and hands the same object to every later call.
 */
package com.tallanor.cpt_dialog.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

public class ImageController {
    private static final String TAG = "ImageController";

    /**
     * Codes name width by height in pixels as read at init; each size appears in both orientations
     * except 1280x1024.
     */
    public static final int SCREEN_TYPE_S768X1360 = 1;
    public static final int SCREEN_TYPE_S1360X768 = 2;
    public static final int SCREEN_TYPE_S768X1366 = 3;
    public static final int SCREEN_TYPE_S1366X768 = 4;
    public static final int SCREEN_TYPE_S1080X1920 = 5;
    public static final int SCREEN_TYPE_S1920X1080 = 6;
    public static final int SCREEN_TYPE_S600X1024 = 7;
    public static final int SCREEN_TYPE_S1024X600 = 8;
    public static final int SCREEN_TYPE_S800X1280 = 9;
    public static final int SCREEN_TYPE_S1280X800 = 10;
    public static final int SCREEN_TYPE_S480X800 = 11;
    public static final int SCREEN_TYPE_S800X480 = 12;
    public static final int SCREEN_TYPE_S1680X1050 = 13;
    public static final int SCREEN_TYPE_S1050X1680 = 14;
    public static final int SCREEN_TYPE_S1280X720 = 15;
    public static final int SCREEN_TYPE_S720X1280 = 16;
    public static final int SCREEN_TYPE_S1280X1024 = 17;

    // 视频播放结束
    private static final int EVENT_MEDIA_COMPLETION = 11;
    // 视频播放错误
    private static final int EVENT_MEDIA_ERR = 12;
    // 自动播放下一个图片
    private static final int EVENT_PLAY_IMAGE_NEXT = 15;

    public static final int CMD_PLAY_SCREEN_IMAGE = 20;
    public static final int CMD_PLAY_SCREEN_VIDEO = 21;
    // 播放结束通知屏幕
    public static final int TRK_PLAY_COMPLETION_SCREEN = 65;

    /**
     * Stay -1 until init runs, and only init sets them, so they keep the size the display reported
     * at that moment.
     */
    private volatile int m_iScreenWidth = -1;
    private volatile int m_iScreenHeight = -1;
    /**
     * Default kept when init finds no matching pattern or has not run yet.
     */
    private volatile int m_iScreenType = ImageController.SCREEN_TYPE_S1080X1920;

    private volatile int m_iPlayPos = 0;
    private volatile int m_Screen_Count = 0;

    private volatile int m_iWidthScreen = 0;
    private volatile int m_iHeightScreen = 0;

    /**
     * Zero until init, which makes getFitScreenSize return sizes unchanged.
     */
    private float m_fDensity = 0.0f;

    private static ImageController s_m = null;
    private boolean m_bIsImageLoadInited = false;

    private Context m_context = null;

    /**
     * Lazily creates the shared instance; synchronized so concurrent first callers get the same
     * object. The public constructor can still make separate instances that share none of this
     * state.
     */
    public static synchronized ImageController instance() {
        if (null == s_m) {
            s_m = new ImageController();
        }

        return s_m;
    }

    private DisplayImageOptions m_options;

    public ImageController() {

    }

    /**
     * Must run before getImageLoader, because initImageLoader hands m_context to the loader
     * configuration and it is null until here.
     */
    public void init(Context context) {
        m_context = context;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        m_iScreenWidth = metrics.widthPixels;
        m_iScreenHeight = metrics.heightPixels;
        m_fDensity = metrics.density;

        // The branches are tried in order and the first match wins, so order decides overlaps.
        // Example: 1360x768 also passes the 1366x768 test (|1366-1360| = 6 < 60) but is caught
        // first as S1360X768; 1280x720 fails the 1280x800 test since |800-720| = 80 > 50 and lands
        // on S1280X720.
        if (768 == m_iScreenWidth && 1360 == m_iScreenHeight) {
            m_iScreenType = ImageController.SCREEN_TYPE_S768X1360;
        } else if (1360 == m_iScreenWidth && 768 == m_iScreenHeight) {
            m_iScreenType = ImageController.SCREEN_TYPE_S1360X768;
        } else if (768 == m_iScreenWidth && 1366 >= m_iScreenHeight && 1300 <= m_iScreenHeight) {
            m_iScreenType = ImageController.SCREEN_TYPE_S768X1366;
        } else if (Math.abs(1366 - m_iScreenWidth) < 60 && Math.abs(768 - m_iScreenHeight) < 60) {
            m_iScreenType = ImageController.SCREEN_TYPE_S1366X768;
        } else if (1080 == m_iScreenWidth && 1920 >= m_iScreenHeight && 1800 <= m_iScreenHeight) {
            m_iScreenType = ImageController.SCREEN_TYPE_S1080X1920;
        } else if (1920 == m_iScreenWidth && 1080 >= m_iScreenHeight && 1000 <= m_iScreenHeight) {
            m_iScreenType = ImageController.SCREEN_TYPE_S1920X1080;
        } else if (600 == m_iScreenWidth && 1024 >= m_iScreenHeight && 950 <= m_iScreenHeight) {
            m_iScreenType = ImageController.SCREEN_TYPE_S600X1024;
        } else if (1024 == m_iScreenWidth && 600 >= m_iScreenHeight && 520 <= m_iScreenHeight) {
            m_iScreenType = ImageController.SCREEN_TYPE_S1024X600;
        } else if (800 == m_iScreenWidth && Math.abs(1280 - m_iScreenHeight) <= 50) {
            m_iScreenType = ImageController.SCREEN_TYPE_S800X1280;
        } else if (1280 == m_iScreenWidth && Math.abs(800 - m_iScreenHeight) <= 50) {
            m_iScreenType = ImageController.SCREEN_TYPE_S1280X800;
        } else if (Math.abs(480 - m_iScreenWidth) < 50 && Math.abs(800 - m_iScreenHeight) < 50) {
            m_iScreenType = ImageController.SCREEN_TYPE_S480X800;
        } else if (Math.abs(800 - m_iScreenWidth) < 50 && Math.abs(480 - m_iScreenHeight) < 50) {
            m_iScreenType = ImageController.SCREEN_TYPE_S800X480;
        } else if (1680 == m_iScreenWidth && Math.abs(1050 - m_iScreenHeight) < 80) {
            m_iScreenType = ImageController.SCREEN_TYPE_S1680X1050;
        } else if (1050 == m_iScreenWidth && Math.abs(1680 - m_iScreenHeight) < 80) {
            m_iScreenType = ImageController.SCREEN_TYPE_S1050X1680;
        } else if (Math.abs(1280 - m_iScreenWidth) < 100 && 720 == m_iScreenHeight) {
            m_iScreenType = ImageController.SCREEN_TYPE_S1280X720;
        } else if (720 == m_iScreenWidth && Math.abs(1280 - m_iScreenHeight) < 100) {
            m_iScreenType = ImageController.SCREEN_TYPE_S720X1280;
        } else if (1280 == m_iScreenWidth && Math.abs(1024 - m_iScreenHeight) < 100) {
            m_iScreenType = ImageController.SCREEN_TYPE_S1280X1024;
        }
    }

    public int getScreenType() {
        return m_iScreenType;
    }

    public int getScreenWidth() {
        return m_iScreenWidth;
    }

    public int getScreenHeight() {
        return m_iScreenHeight;
    }

    /**
     * Converts a pixel size to density-independent units by dividing by the density and
     * truncating: with density 1.5, 300 becomes 200. Densities below 1, including 0 before init,
     * return the size unchanged.
     */
    public int getFitScreenSize(int size) {
        if (m_fDensity < 1) {
            return size;
        }

        float proportion_x = 1.0f / m_fDensity;
        return (int) (size * proportion_x);
    }

    /**
     * Builds and applies the loader configuration only on the first call; later calls return the
     * already configured singleton.
     */
    public ImageLoader getImageLoader() {
        if (m_bIsImageLoadInited == false) {
            initImageLoader();
        }
        return ImageLoader.getInstance();
    }

    /**
     * defaultImage only counts on the first call, when the options are built; later calls return
     * the cached options whatever id they pass, until setImageOptions replaces them.
     */
    public DisplayImageOptions getImageOptions(int defaultImage) {
        if (null == m_options) {
            m_options = new DisplayImageOptions.Builder().showImageOnLoading(defaultImage) // 设置图片在下载期间显示的图片
                    .showImageForEmptyUri(defaultImage)// 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(defaultImage) // 设置图片加载或解码过程中发生错误显示的图片
                    .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                    .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                    .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                    .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
                    .displayer(new RoundedBitmapDisplayer(20))// 设置为圆角
                    .build();// 构建完成
        }

        return m_options;
    }

    /**
     * Replaces the options every later getImageOptions call returns; passing null makes the next
     * call build the default set again.
     */
    public void setImageOptions(final DisplayImageOptions options) {
        m_options = options;
    }

    private void initImageLoader() {
        m_bIsImageLoadInited = true;

        // Timeouts are 5 s to connect and 30 s to read. LIFO loads the most recently requested
        // image first. Memory cache entries are capped at 480x800. The disk cache is the one the
        // builder makes for the size and file count below, so it keeps to both.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(m_context).memoryCacheExtraOptions(480, 800)
                // 内存缓存文件的最大长宽
                .threadPoolSize(3)
                // 线程池内加载的数量
                .threadPriority(3)
                // 设置线程的优先级
                .denyCacheImageMultipleSizesInMemory().memoryCache(new WeakMemoryCache())
                // 设置内存缓存
                .memoryCacheSize(2 * 1024 * 1024) // 2m
                .discCacheSize(50 * 1024 * 1024).tasksProcessingOrder(QueueProcessingType.LIFO)
                // 50m
                .discCacheFileCount(100) // 缓存一百张图片
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                // 设置图片下载器，连接时间、read时间
                .imageDownloader(new BaseImageDownloader(m_context, 5 * 1000, 30 * 1000))
                .writeDebugLogs().build();// 开始构建
        // 设置图片加载的配置
        ImageLoader.getInstance().init(config);
    }
}
