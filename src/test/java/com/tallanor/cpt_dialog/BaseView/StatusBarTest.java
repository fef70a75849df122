/*
 * Tests that the title bar and the help dialog follow host events delivered through SendMsgUtil.
 * hostSends builds an event, posts it under its own id and idles the main looper, so observers
 * have updated the views before the next assertion. text and helpText read the TextViews back. The
 * slot and code screens are checked apart because they cut the temperature text differently. The
 * full screens are checked apart because their help dialog opens from help_click.
 */
package com.tallanor.cpt_dialog.BaseView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.tallanor.cpt_dialog.utils.SendMsgUtil;
import com.tallanor.romate.LiveDataObserver;
import com.tallanor.romate.VendEventInfo;
import com.tallanor.start.HostedApp;
import com.tallanor.start.StartApp;
import com.tallanor.tcnstand.R;
import com.ys.view.signal.SignalView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApp.class, qualifiers = "w1080dp-h1920dp")
public class StatusBarTest {
    /**
     * Layout flags for the slot screen and, with isGoodsCodeShow on, the code screen.
     */
    private static final String NO_FULL_SLOT = "{\"isGoodsCar\":false,\"isFullScreen\":false,\"isGoodsCodeShow\":false}";
    private static final String NO_FULL_CODE = "{\"isGoodsCar\":false,\"isFullScreen\":false,\"isGoodsCodeShow\":true}";

    @Test
    public void theStatusBarShowsTheHostsTimeTemperatureSignalAndMachineIdAndTheHelpDialogIsRefreshedBy75() throws Exception {
        Activity screen = StartApp.launch(NO_FULL_SLOT, 2);
        // stubs/sample/host_config.json: machine 2024000001.
        assertEquals("机器编号：2024000001", text(screen, R.id.title_bar_machine_id));

        // Events 77 and 191 carry their text in the fourth parameter; the time is shown whole, the
        // temperature only after its "：".
        hostSends(77, 0, 0, 0, "2025-01-02 03:04:05");
        hostSends(191, 0, 0, 0, "温度：5℃");
        assertEquals("2025-01-02 03:04:05", text(screen, R.id.title_bar_time));
        assertEquals("5℃", text(screen, R.id.title_bar_temperature));

        SignalView signal = screen.findViewById(R.id.signalView);
        // With the first two parameters kept at 1 and 3, event 74 leaves the signal view inactive
        // when the third is 1 and activates it when the third is 0.
        hostSends(74, 1, 3, 1, null);
        assertFalse(signal.isActivated());
        hostSends(74, 1, 3, 0, null);
        assertTrue(signal.isActivated());

        screen.findViewById(R.id.function_bar_btn_help).performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        assertTrue(helpText(help).startsWith("机器编号：2024000001\n"));
        // The new machine id is posted first; event 75 then has to rewrite the open help dialog,
        // whose first line is the id, and the title bar shows the new id too.
        SendMsgUtil.postValue(LiveDataObserver.TYPE_MACHINE_ID, "2024000002");
        hostSends(75, 0, 0, 0, null);
        assertTrue(helpText(help).startsWith("机器编号：2024000002\n"));
        assertEquals("机器编号：2024000002", text(screen, R.id.title_bar_machine_id));
    }

    /** The slot screens show the text after the first "：" or ":", and nothing new without one. */
    @Test
    public void theSlotScreensShowTheTemperatureAfterItsLabel() throws Exception {
        Activity screen = StartApp.launch(NO_FULL_SLOT, 1);
        hostSends(191, 0, 0, 0, "Temp:7C");
        assertEquals("7C", text(screen, R.id.title_bar_temperature));
        // A text with no colon leaves the earlier 7C in place.
        hostSends(191, 0, 0, 0, "制冷中");
        assertEquals("7C", text(screen, R.id.title_bar_temperature));
    }

    /** The code screens show the whole text when it has no label. */
    @Test
    public void theCodeScreensShowTheTemperatureAfterItsLabelOrWhole() throws Exception {
        // The board's control config is set to showByGoodsCode before the code screen launches, as
        // the full-screen loop below does for its code pass.
        HostedApp.host.getBoard().changeControlConfig("{\"showByGoodsCode\":true}");
        Activity screen = StartApp.launch(NO_FULL_CODE, 1);
        hostSends(191, 0, 0, 0, "温度：5℃");
        assertEquals("5℃", text(screen, R.id.title_bar_temperature));
        hostSends(191, 0, 0, 0, "制冷中");
        assertEquals("制冷中", text(screen, R.id.title_bar_temperature));
    }

    /** The full screens open the help dialog from a button of their own. */
    @Test
    public void theHelpDialogOfTheFullScreensIsRefreshedBy75() throws Exception {
        // Pass 0 is the slot full screen and pass 1 the code full screen; they post 2024000002 and
        // 2024000003, so help text left over from the other pass cannot match.
        for (int code = 0; code < 2; code++) {
            HostedApp.host.getBoard().changeControlConfig("{\"showByGoodsCode\":" + (code == 1) + "}");
            Activity screen = StartApp.launch("{\"isGoodsCar\":false,\"isFullScreen\":true,\"isGoodsCodeShow\":" + (code == 1) + "}", 1);
            screen.findViewById(R.id.help_click).performClick();
            Dialog help = ShadowDialog.getLatestDialog();
            String machineId = "202400000" + (code + 2);
            SendMsgUtil.postValue(LiveDataObserver.TYPE_MACHINE_ID, machineId);
            hostSends(75, 0, 0, 0, null);
            assertTrue(screen.getClass().getSimpleName(), helpText(help).startsWith("机器编号：" + machineId + "\n"));
        }
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String helpText(Dialog help) {
        return ((TextView) help.findViewById(com.tallanor.cpt_dialog.R.id.help_info)).getText().toString();
    }

    /**
     * Sets the id and all four parameters through the setters, posts the event with its id as the
     * type, and runs pending main-looper work before returning.
     */
    private static void hostSends(int id, int param1, int param2, long param3, String param4) {
        VendEventInfo info = new VendEventInfo();
        info.SetEventID(id);
        info.SetlParam1(param1);
        info.SetlParam2(param2);
        info.SetlParam3(param3);
        info.SetlParam4(param4);
        SendMsgUtil.postValue(id, info);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
