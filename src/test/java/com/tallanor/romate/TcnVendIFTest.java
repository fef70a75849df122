/*
 * Checks that TcnVendIF's hub delivers VendEventInfo to every registered TcnDataListener, both
 * when the event is posted on the AppData channel through SendMsgUtil and when it is sent to the
 * hub directly. It also checks that unregistered listeners get nothing more. Recorder keeps only
 * events tagged with the test's own lParam4 text, so events the app sends meanwhile do not change
 * the counts.
 */
package com.tallanor.romate;

import static org.junit.Assert.assertEquals;

import com.tallanor.start.HostedApp;

import com.tallanor.cpt_dialog.utils.SendMsgUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApp.class)
public class TcnVendIFTest {
    /**
     * Tag put into lParam4 and matched by Recorder, which sets the test's events apart from any
     * others.
     */
    private static final String TEXT = "tip text";

    /**
     * Records only VendEventInfo callbacks whose lParam4 equals text; the other callbacks do
     * nothing.
     */
    static class Recorder implements TcnDataListener {
        final List<VendEventInfo> events = new ArrayList<>();
        final String text;

        Recorder(String text) {
            this.text = text;
        }

        @Override public void VendEvent(String event) { }
        @Override public void VendEventCoilInfo(List<Coil_info> coilInfoList) { }
        @Override public void VendEventGoodsInfo(List<UIGoodsInfo> uiGoodsInfoList) { }
        @Override public void VendEventInfo(VendEventInfo vendEventInfo) {
            // Calling equals on text takes a null lParam4 without throwing, and such an event is
            // simply skipped.
            if (text.equals(vendEventInfo.m_lParam4)) {
                events.add(vendEventInfo);
            }
        }
        @Override public void VendEventMachineId(String machineId) { }
    }

    /** The app's own LiveDataObserver.init (TcnApplication) joins "AppData" to the hub. */
    @Test
    public void anEventPostedOnAppDataReachesTheHubsListeners() {
        Recorder recorder = new Recorder(TEXT);
        TcnVendIF.getInstance().registerListener(recorder);
        try {
            VendEventInfo info = new VendEventInfo();
            info.SetEventID(2000);
            info.SetlParam1(-100);
            info.SetlParam4(TEXT);
            // The posted event is only checked after the main looper has run, since it travels
            // through the event bus before reaching the hub.
            SendMsgUtil.postValue(2000, info);
            ShadowLooper.idleMainLooper();

            assertEquals(1, recorder.events.size());
            VendEventInfo got = recorder.events.get(0);
            assertEquals(2000, got.m_iEventID);
            assertEquals(-100, got.m_lParam1);
        } finally {
            TcnVendIF.getInstance().unregisterListener(recorder);
        }
    }

    @Test
    public void sendVendEventInfoReachesEveryListenerUntilUnregistered() {
        Recorder first = new Recorder(TEXT);
        Recorder second = new Recorder(TEXT);
        TcnVendIF.getInstance().registerListener(first);
        TcnVendIF.getInstance().registerListener(second);
        VendEventInfo info = new VendEventInfo();
        info.SetEventID(2000);
        info.SetlParam4(TEXT);
        // Counts are checked right after the call without running the looper, so delivery here
        // must be synchronous.
        TcnVendIF.getInstance().sendVendEventInfo(info);
        assertEquals(1, first.events.size());
        assertEquals(1, second.events.size());

        TcnVendIF.getInstance().unregisterListener(first);
        TcnVendIF.getInstance().unregisterListener(second);
        // The same info is sent again after both listeners are removed; the counts stay at 1.
        TcnVendIF.getInstance().sendVendEventInfo(info);
        assertEquals(1, first.events.size());
        assertEquals(1, second.events.size());
    }
}
