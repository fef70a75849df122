package com.tallanor.romate;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The hub of the vending host's events: every registered TcnDataListener gets each event, on the
 * main thread, since the listeners touch views.
 */
public class TcnVendIF {
    private static TcnVendIF instance;

    private final CopyOnWriteArrayList<TcnDataListener> m_Listeners = new CopyOnWriteArrayList<>();
    private final Handler m_MainHandler = new Handler(Looper.getMainLooper());

    public static synchronized TcnVendIF getInstance() {
        if (instance == null) {
            instance = new TcnVendIF();
        }
        return instance;
    }

    public void registerListener(TcnDataListener listener) {
        if (listener != null) {
            m_Listeners.addIfAbsent(listener);
        }
    }

    public void unregisterListener(TcnDataListener listener) {
        m_Listeners.remove(listener);
    }

    public void sendVendEventInfo(final VendEventInfo info) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (TcnDataListener listener : m_Listeners) {
                    listener.VendEventInfo(info);
                }
            }
        });
    }

    /** The listeners registered now, for LiveDataObserver's slot, goods and machine-id lists. */
    List<TcnDataListener> getListeners() {
        return m_Listeners;
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            m_MainHandler.post(runnable);
        }
    }
}
