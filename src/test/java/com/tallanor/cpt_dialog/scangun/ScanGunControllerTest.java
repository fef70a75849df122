/*
 * Feeds ScanGunController the raw key presses a barcode gun sends, a shifted "a" and then "b",
 * "1", "2" and Enter. It collects the events TcnVendIF hands its listeners through Shopper.events.
 * It checks that the scan yields exactly one event with id 192 whose lParam4 is the typed text.
 * Shopper.events is called before any key, so the listener is in place when the event comes.
 */
package com.tallanor.cpt_dialog.scangun;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import com.tallanor.romate.VendEventInfo;
import com.tallanor.start.HostedApp;
import com.tallanor.start.Shopper;

import org.junit.Test;

import java.util.List;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApp.class, qualifiers = "w1080dp-h1920dp")
public class ScanGunControllerTest {

    @Test
    public void theKeysOfAScannedCodeComeOutAsItsText() {
        List<VendEventInfo> events = Shopper.events();
        // The gun types "Ab12" and Enter, the capital with shift held.
        press(KeyEvent.KEYCODE_SHIFT_LEFT, KeyEvent.ACTION_DOWN);
        press(KeyEvent.KEYCODE_A, KeyEvent.ACTION_DOWN);
        press(KeyEvent.KEYCODE_A, KeyEvent.ACTION_UP);
        press(KeyEvent.KEYCODE_SHIFT_LEFT, KeyEvent.ACTION_UP);
        // Each key goes down and then up. Enter comes last, after the four characters whose text
        // the assertion expects.
        for (int key : new int[]{KeyEvent.KEYCODE_B, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_ENTER}) {
            press(key, KeyEvent.ACTION_DOWN);
            press(key, KeyEvent.ACTION_UP);
        }
        // Runs the tasks queued on the main looper, so anything posted there reaches the listener
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        // Shopper.ids keeps ids from 192 to 192, so "[192]" means exactly one such event and no
        // second one.
        assertEquals("[192]", Shopper.ids(events, 192, 192).toString());
        for (VendEventInfo event : events) {
            if (event.m_iEventID == 192) {
                assertEquals("Ab12", event.m_lParam4);
            }
        }
    }

    /**
     * Sends each key straight to the controller's shared instance, with no view or window in
     * between.
     */
    private static void press(int keyCode, int action) {
        ScanGunController.instance().analysisKeyEvent(new KeyEvent(action, keyCode));
    }
}
