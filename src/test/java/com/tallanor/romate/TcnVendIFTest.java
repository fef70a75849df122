package com.tallanor.romate;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.tallanor.cpt_dialog.utils.SendMsgUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TcnVendIFTest {

    static class Recorder implements TcnDataListener {
        final List<VendEventInfo> events = new ArrayList<>();

        @Override public void VendEvent(String event) { }
        @Override public void VendEventCoilInfo(List<Coil_info> coilInfoList) { }
        @Override public void VendEventGoodsInfo(List<UIGoodsInfo> uiGoodsInfoList) { }
        @Override public void VendEventInfo(VendEventInfo vendEventInfo) { events.add(vendEventInfo); }
        @Override public void VendEventMachineId(String updateKey) { }
    }

    @Test
    public void anEventPostedOnAppDataReachesTheHubsListeners() {
        Recorder recorder = new Recorder();
        LiveDataObserver.getInstance().init(RuntimeEnvironment.getApplication(), new Recorder());
        TcnVendIF.getInstance().registerListener(recorder);
        try {
            VendEventInfo info = new VendEventInfo();
            info.SetEventID(2000);
            info.SetlParam1(-100);
            info.SetlParam4("tip text");
            SendMsgUtil.postValue(2000, info);
            ShadowLooper.idleMainLooper();

            assertEquals(1, recorder.events.size());
            VendEventInfo got = recorder.events.get(0);
            assertEquals(2000, got.m_iEventID);
            assertEquals(-100, got.m_lParam1);
            assertEquals("tip text", got.m_lParam4);
        } finally {
            TcnVendIF.getInstance().unregisterListener(recorder);
        }
    }

    @Test
    public void sendVendEventInfoReachesEveryListenerUntilUnregistered() {
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        TcnVendIF.getInstance().registerListener(first);
        TcnVendIF.getInstance().registerListener(second);
        VendEventInfo info = new VendEventInfo();
        info.SetEventID(77);
        TcnVendIF.getInstance().sendVendEventInfo(info);
        assertEquals(1, first.events.size());
        assertEquals(1, second.events.size());

        TcnVendIF.getInstance().unregisterListener(first);
        TcnVendIF.getInstance().unregisterListener(second);
        TcnVendIF.getInstance().sendVendEventInfo(info);
        assertEquals(1, first.events.size());
        assertEquals(1, second.events.size());
    }
}
