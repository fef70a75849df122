/*
 * One shared cached thread pool for background work, made on first getInstance().
 */
package com.tallanor.cpt_dialog.facePayUtils.offlineWxface;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程池（单例），用于处理网络返回的数据
 */
public class ThreadPoolManager {

    private static ThreadPoolManager instance;
    /**
     * Starts a new thread whenever none is idle and ends threads left idle for 60 seconds, so
     * tasks may run at once and in any order.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static synchronized ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
