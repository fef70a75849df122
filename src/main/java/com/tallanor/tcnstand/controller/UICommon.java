/*
 * Holds shared screen state in one lazily created instance reached through getInstance, and
 * attaches SurfaceView callbacks for four kinds of display surface. init stores the context and
 * activity and then stops the floating button service. init must therefore run before
 * setButtonVisibility or any other call that uses m_Context. Each setSurfaceView* method builds a
 * SurfaceHolderCallback tagged with one of four type constants and registers it on that view's
 * holder. The matching removeSurfaceCallback* method unregisters that stored callback and clears
 * its field.
 */
package com.tallanor.tcnstand.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.animation.RotateAnimation;

import com.tallanor.romate.log.TcnLog;
import com.tallanor.tcnstand.view.FloatViewService;

public class UICommon
{
    private static final String TAG = "UICommon";

    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static UICommon m_Instance = null;

    private boolean       m_isCanRefund       = false;    // 是否能进行退款
    private boolean       m_bIsShipSuccessed  = false;   // 是否出货成功
    private boolean       m_bIsInited         = false;

    private volatile int  m_iPage             = 0;   // 屏幕

    private Activity      m_MainActivity      = null;

    // 广告类型
    private final static int ADVERT_TYPE_ADVERT_VIDEO    = 1;
    private final static int ADVERT_TYPE_ADVERT_IMAGE    = 2;
    private final static int ADVERT_TYPE_STANDBY_VIDEO   = 3;
    private final static int ADVERT_TYPE_STANDBY_IMAGE   = 4;


    /**
     * One stored callback per surface type. Each setSurfaceView* call replaces it, and the
     * matching remove method clears it. A remove call therefore acts on whatever callback the last
     * set call for that type stored.
     */
    private SurfaceHolderCallback m_callback_ad_video    = null;
    private SurfaceHolderCallback m_callback_ad_image    = null;
    private SurfaceHolderCallback m_callback_stdby_video = null;
    private SurfaceHolderCallback m_callback_stdby_image = null;


    private RotateAnimation m_AnimLoad        = null;       // 正在加载的动画

    private Context         m_Context         = null;

    private boolean         m_isScreenShowing = false;
    private boolean         m_isPayShowing    = false;


    /**
     * The constructor is public, so an instance made with new keeps its own state, separate from
     * the one getInstance returns.
     */
    public UICommon()
    {
    }

    /*
     * 获取单例
     */
    public static synchronized UICommon getInstance()
    {
        // The method is synchronized on the class, so two threads making the first call at the
        // same time still get the same object.
        if (m_Instance == null)
        {
            m_Instance = new UICommon();
        }
        return m_Instance;
    }


    public boolean isShipSuccessed()
    {
        return m_bIsShipSuccessed;
    }

    public void setShipSuccessed(boolean m_bIsShipSuccessed)
    {
        this.m_bIsShipSuccessed = m_bIsShipSuccessed;
    }
    /*
     * 初始化
     */
    public void init(Context context, Activity act)
    {
        // The flag only records that init has run at least once. The assignments below run on
        // every call, so a later init replaces the stored context and activity.
        if (!m_bIsInited)
        {
            m_bIsInited = true;
        }

        m_Context      = context;
        m_MainActivity = act;

        // Hides the floating button at startup. This depends on m_Context being set on the line
        // above, because setButtonVisibility builds its Intent from it.
        setButtonVisibility(false);
    }


    /*
     * 显示或隐藏悬浮按钮
     */

    public void setButtonVisibility(boolean bIsShowing)
    {
        // true starts FloatViewService and false stops it, both through an explicit Intent on the
        // stored context. Android's stopService simply returns false when the service is not
        // running.
        if(bIsShowing)
        {
            // 启动悬浮按钮窗口显示
            Intent intent = new Intent(m_Context, FloatViewService.class);
            m_Context.startService(intent);
        }
        else
        {
            // 关闭悬浮按钮窗口显示
            Intent intent = new Intent(m_Context, FloatViewService.class);
            m_Context.stopService(intent);
        }
    }

    /**
     * 设置备用视频 SurfaceView
     */
    public void setSurfaceViewStandbyVideo(SurfaceView surfaceView)
    {
        if (null == surfaceView)
        {
            TcnLog.LoggerInfo(TAG, "setSurfaceViewStandbyVideo() surfaceView is null");
            return;
        }

        // The field is assigned before the holder check. If getHolder returns null, the field
        // keeps a callback that was never registered.
        m_callback_stdby_video = new SurfaceHolderCallback(ADVERT_TYPE_STANDBY_VIDEO,surfaceView);

        SurfaceHolder mHolder = surfaceView.getHolder();
        if (null == mHolder)
        {
            TcnLog.LoggerInfo(TAG, "setSurfaceViewStandbyVideo() mHolder is null");
            return;
        }

        mHolder.addCallback(m_callback_stdby_video);						// 添加监听
        // Android ignores this deprecated surface-type setting on all but very old platform levels
        // and sets the type itself.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * 设置广告图片 SurfaceView
     */
    public void setSurfaceViewAdvertImage(SurfaceView surfaceView)
    {
        if (null == surfaceView)
        {
            TcnLog.LoggerInfo(TAG, "setSurfaceViewAdvertImage() surfaceView is null");
            return;
        }

        // Same pattern as the standby video setter, tagged ADVERT_TYPE_ADVERT_IMAGE so the log
        // lines from this surface show type 2.
        m_callback_ad_image = new SurfaceHolderCallback(ADVERT_TYPE_ADVERT_IMAGE,surfaceView);
        SurfaceHolder mHolder = surfaceView.getHolder();
        if (null == mHolder)
        {
            TcnLog.LoggerInfo(TAG, "setSurfaceViewAdvertImage() mHolder is null");
            return;
        }

        mHolder.addCallback(m_callback_ad_image);
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }


    /**
     * 设置备用图片 SurfaceView
     */
    public void setSurfaceViewStandbyImage(SurfaceView surfaceView)
    {
        if (null == surfaceView)
        {
            TcnLog.LoggerInfo(TAG, "setSurfaceViewStandbyImage() surfaceView is null");
            return;
        }

        // Tagged ADVERT_TYPE_STANDBY_IMAGE, so this surface logs type 4.
        m_callback_stdby_image = new SurfaceHolderCallback(ADVERT_TYPE_STANDBY_IMAGE,surfaceView);
        SurfaceHolder mHolder = surfaceView.getHolder();
        if (null == mHolder)
        {
            TcnLog.LoggerInfo(TAG, "setSurfaceViewStandbyImage() mHolder is null");
            return;
        }

        mHolder.addCallback(m_callback_stdby_image);
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * 设置广告视频 SurfaceView
     */
    public void setSurfaceViewAdvertVideo(SurfaceView surfaceView)
    {
        if (null == surfaceView)
        {
            TcnLog.LoggerInfo(TAG, "setSurfaceViewAdvertVideo() surfaceView is null");
            return;
        }
        // Tagged ADVERT_TYPE_ADVERT_VIDEO, so this surface logs type 1.
        m_callback_ad_video = new SurfaceHolderCallback(ADVERT_TYPE_ADVERT_VIDEO,surfaceView);

        SurfaceHolder mHolder = surfaceView.getHolder();
        if (null == mHolder)
        {
            TcnLog.LoggerInfo(TAG, "setSurfaceViewAdvertVideo() mHolder is null");
            return;
        }

        mHolder.addCallback(m_callback_ad_video);						// 添加监听
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }


    /**
     * 移除surface监听
     */
    public void removeSurfaceCallbackAdvertVideo( SurfaceView surfaceView )
    {
        if ( null == surfaceView )
        {
            return;
        }

        SurfaceHolder mHolder = surfaceView.getHolder();
        if (null == mHolder )
        {
            return;
        }

        // Unregisters the callback stored by setSurfaceViewAdvertVideo. Each holder keeps its own
        // callback list, so the view passed here should be the same one passed to the setter.
        mHolder.removeCallback(m_callback_ad_video);
        // Clearing the field means a second remove call, with no set call in between, passes null
        // to removeCallback.
        m_callback_ad_video = null ;
    }

    /**
     * 移除surface监听
     */
    public void removeSurfaceCallbackAdvertImage( SurfaceView surfaceView )
    {
        if ( null == surfaceView )
        {
            return;
        }

        SurfaceHolder mHolder = surfaceView.getHolder();
        if (null == mHolder )
        {
            return;
        }

        mHolder.removeCallback(m_callback_ad_image);
        m_callback_ad_image = null ;
    }

    /**
     * 移除surface监听
     */
    public void removeSurfaceCallbackStandbyVideo( SurfaceView surfaceView )
    {
        if ( null == surfaceView )
        {
            return;
        }

        SurfaceHolder mHolder = surfaceView.getHolder();
        if (null == mHolder )
        {
            return;
        }

        mHolder.removeCallback(m_callback_stdby_video);
        m_callback_stdby_video = null ;
    }

    /**
     * 移除surface监听
     */
    public void removeSurfaceCallbackStandbyImage( SurfaceView surfaceView )
    {
        if ( null == surfaceView )
        {
            return;
        }

        SurfaceHolder mHolder = surfaceView.getHolder();
        if (null == mHolder )
        {
            return;
        }

        mHolder.removeCallback(m_callback_stdby_image);
        m_callback_stdby_image = null ;
    }

    /**
     * SurfaceHolder 监听回调
     */
    private class SurfaceHolderCallback implements SurfaceHolder.Callback
    {
        /**
         * Holds one of the four ADVERT_TYPE_* constants. The -1 default is always overwritten by
         * the constructor.
         */
        private int         iAdType       = -1;
        private SurfaceView mSurfaceView  = null;

        public SurfaceHolderCallback( int iAdType, SurfaceView surfaceView )
        {
            this.iAdType = iAdType;
            this.mSurfaceView = surfaceView;
        }

        /*
         * 窗口改变
         */
        @Override
        public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3)
        {
        }

        /*
         * 窗口创建
         */
        @Override
        public void surfaceCreated(SurfaceHolder holder)
        {
            // The framework calls this once the surface exists. The work is done in a private
            // helper so the public callback stays thin.
            setSurfaceCreated( holder );

        }

        /*
         * 窗口销毁
         */
        @Override
        public void surfaceDestroyed(SurfaceHolder holder)
        {
            // Called by the framework before the surface goes away.
            setSurfaceDestroyed( holder );
        }

        /**
         * surface 被创建
         */
        private void setSurfaceCreated(SurfaceHolder holder)
        {
            // Logs the type tag so creation events from the four surfaces can be told apart in the
            // log.
            TcnLog.LoggerInfo(TAG, "setSurfaceCreated() iAdType: " + iAdType );

            // 窗口创建
            if (null == holder)
            {
                // A null holder is logged and ends the method before the type switch.
                TcnLog.LoggerInfo(TAG, "setSurfaceCreated() holder is null");
                return;
            }

            switch (iAdType)
            {
                case ADVERT_TYPE_ADVERT_IMAGE:
                {
                    break;
                }
                case ADVERT_TYPE_STANDBY_IMAGE:
                {
                    break;
                }
                case ADVERT_TYPE_ADVERT_VIDEO:
                {
                    break;
                }
                case ADVERT_TYPE_STANDBY_VIDEO:
                {
                    break;
                }
                default:
                    break;
            }
        }

        /**
         * surface 被销毁
         */
        private void setSurfaceDestroyed(SurfaceHolder holder)
        {
            // No holder check here, because the destroy path never reads the holder.
            TcnLog.LoggerInfo(TAG, "setSurfaceDestroyed() iAdType: " + iAdType );

            switch (iAdType)
            {
                case ADVERT_TYPE_ADVERT_IMAGE:
                {
                    break;
                }
                case ADVERT_TYPE_STANDBY_IMAGE:
                {
                    break;
                }
                case ADVERT_TYPE_ADVERT_VIDEO:
                {
                    break;
                }
                case ADVERT_TYPE_STANDBY_VIDEO:
                {
                    break;
                }
                default:
                    break;
            }
        }
    }
}
