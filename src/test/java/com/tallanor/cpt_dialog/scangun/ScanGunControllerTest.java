package com.tallanor.cpt_dialog.scangun;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import com.tallanor.romate.Coil_info;
import com.tallanor.romate.TcnDataListener;
import com.tallanor.romate.TcnVendIF;
import com.tallanor.romate.UIGoodsInfo;
import com.tallanor.romate.VendEventInfo;
import com.tallanor.start.HostedApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApp.class, qualifiers = "w1080dp-h1920dp")
public class ScanGunControllerTest {

    @Test
    public void theKeysOfAScannedCodeComeOutAsItsText() {
        final List<String> scanned = new ArrayList<>();
        TcnVendIF.getInstance().registerListener(new TcnDataListener() {
            @Override
            public void VendEventInfo(VendEventInfo info) {
                if (info.m_iEventID == 192) {
                    scanned.add(info.m_lParam4);
                }
            }

            @Override
            public void VendEventCoilInfo(List<Coil_info> coils) {
            }

            @Override
            public void VendEventGoodsInfo(List<UIGoodsInfo> goods) {
            }

            @Override
            public void VendEventMachineId(String machineId) {
            }

            @Override
            public void VendEvent(String message) {
            }
        });
        // The gun types "Ab12" and Enter, the capital with shift held.
        press(KeyEvent.KEYCODE_SHIFT_LEFT, KeyEvent.ACTION_DOWN);
        press(KeyEvent.KEYCODE_A, KeyEvent.ACTION_DOWN);
        press(KeyEvent.KEYCODE_A, KeyEvent.ACTION_UP);
        press(KeyEvent.KEYCODE_SHIFT_LEFT, KeyEvent.ACTION_UP);
        for (int key : new int[]{KeyEvent.KEYCODE_B, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_ENTER}) {
            press(key, KeyEvent.ACTION_DOWN);
            press(key, KeyEvent.ACTION_UP);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[Ab12]", scanned.toString());
    }

    private static void press(int keyCode, int action) {
        ScanGunController.instance().analysisKeyEvent(new KeyEvent(action, keyCode));
    }
}
