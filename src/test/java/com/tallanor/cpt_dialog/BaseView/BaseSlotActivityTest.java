/*
 * Robolectric tests of the slot screen that drive it from outside and then check toasts, the
 * latest dialog and the screen's mDialogPay field. The screen is driven by a tap on a slot cell
 * through buy, or by host events built with send. Each test opens a fresh screen with the same
 * layout flags. Where a test later looks up the commands the screen sent, it first records
 * receivedCount. assertPromptsToasted and send are static and package-visible, so
 * BaseTypeActivityTest runs the same checks against the goods-code screen.
 */
package com.tallanor.cpt_dialog.BaseView;

import static com.tallanor.start.Shopper.command;
import static com.tallanor.start.Shopper.dialog;
import static com.tallanor.start.Shopper.host;
import static com.tallanor.start.Shopper.open;
import static com.tallanor.start.Shopper.receivedCount;
import static com.tallanor.start.Shopper.run;
import static com.tallanor.start.Shopper.toasted;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.tallanor.cpt_dialog.R;
import com.tallanor.cpt_dialog.dialog.DialogPay;
import com.tallanor.cpt_dialog.utils.TcnVendIF;
import com.tallanor.romate.VendEventInfo;
import com.tallanor.start.HostedApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Faults, prompts and the checks before paying on the slot screen (stubs/sample/slots.json). */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApp.class, qualifiers = "w1080dp-h1920dp")
public class BaseSlotActivityTest {
    /**
     * Layout flags passed to open: no cart, not full screen, no goods-code view; the casts to
     * BaseSlotActivity below rely on open returning that screen for these flags.
     */
    private static final String SLOT_SCREEN = "{\"isGoodsCar\":false,\"isFullScreen\":false,\"isGoodsCodeShow\":false}";

    /**
     * Clicks the cell tagged with the slot number in the goods grid and waits 500 ms, so the
     * latest dialog returned is the one the click led to.
     */
    private static Dialog buy(Activity screen, int slot) {
        screen.findViewById(com.tallanor.tcnstand.R.id.goods_frame).findViewWithTag(slot).performClick();
        run(500);
        return dialog();
    }

    /**
     * Sets the id and the first, second and fourth parameters, leaving the third at its default,
     * and hands the event to the host helper; BaseTypeActivityTest imports this too.
     */
    static void send(int id, int param1, int param2, String param4) {
        VendEventInfo event = new VendEventInfo();
        event.m_iEventID = id;
        event.m_lParam1 = param1;
        event.m_lParam2 = param2;
        event.m_lParam4 = param4;
        host(event);
    }

    /** The prompts every shop screen toasts, each with a text of its own. */
    static void assertPromptsToasted(Activity screen) {
        send(17, 3, 0, null);
        assertTrue(toasted("出货失败！"));
        send(18, 4, 0, "E18");
        // Event 18 joins the fault text, slot 4, the code text and the fourth parameter with no
        // space, whereas 158 below puts a space after the number.
        assertTrue(toasted(screen.getString(R.string.ui_base_notify_slot_fault) + "4"
                + screen.getString(R.string.ui_base_notify_slot_code) + "E18"));
        send(158, 5, 6, null);
        assertTrue(toasted(screen.getString(R.string.ui_base_notify_slot_fault) + "5 "
                + screen.getString(R.string.ui_base_notify_slot_code) + "6"));
        // With first parameter 1001, event 158 toasts the error text rather than the fault text it
        // used for 5, so both branches are checked.
        send(158, 1001, 7, null);
        assertTrue(toasted(screen.getString(R.string.ui_base_notify_slot_err) + "1001 "
                + screen.getString(R.string.ui_base_notify_slot_code) + "7"));
        for (int id : new int[]{159, 270}) {
            // Clearing the shown toasts first makes each id prove its own close-door toast instead
            // of passing on the one the previous id left.
            shadowOf(screen.getApplication()).getShownToasts().clear();
            send(id, 0, 0, null);
            assertTrue(String.valueOf(id), toasted(screen.getString(R.string.ui_base_tip_close_door)));
        }
        send(190, 0, 0, "prompt 190");
        // A second 190 that carries the shipping-in-progress text must not toast it, while the
        // first 190's own text is toasted.
        send(190, 0, 0, "正在出货中，请勿操作！");
        assertTrue(toasted("prompt 190"));
        assertFalse(toasted("正在出货中，请勿操作！"));
        send(280, 0, 0, "text 280");
        send(451, 0, 0, "text 451");
        assertTrue(toasted("text 280") && toasted("text 451"));
        send(373, 0, 0, null);
        // Event 373 must also switch TcnVendIF into face mode, read back through isStartFace.
        assertTrue(toasted("开门") && TcnVendIF.getInstance().isStartFace());
        send(374, 0, 0, null);
        assertTrue(toasted("关门"));
    }

    @Test
    public void faultsAWrongSlotAndABackendErrorCloseThePayDialog() throws Exception {
        BaseSlotActivity screen = (BaseSlotActivity) open(SLOT_SCREEN);

        // Each case buys slot 3 again, because the previous event closed its pay dialog.
        Dialog pay = buy(screen, 3);
        send(51, 0, 9, null);
        assertTrue(toasted(screen.getString(R.string.ui_base_fault) + "：9"));
        assertFalse(pay.isShowing());
        // Closing also clears the screen's mDialogPay, not just hides the dialog.
        assertNull(screen.mDialogPay);

        pay = buy(screen, 3);
        send(20, 3, 0, null);
        assertTrue(toasted(screen.getString(R.string.ui_base_notify_invalid_slot)));
        assertFalse(pay.isShowing());

        pay = buy(screen, 3);
        // Event 2000 with first parameter -100 toasts the fourth parameter as given and closes the
        // dialog.
        send(2000, -100, 0, "order closed");
        assertTrue(toasted("order closed"));
        assertFalse(pay.isShowing());
        assertNull(screen.mDialogPay);

        // Slot 6 is sold out: the host answers the select with 21.
        buy(screen, 6);
        assertTrue(toasted(screen.getString(R.string.app_base_solt_name) + "6"
                + screen.getString(R.string.ui_base_notify_sold_out)));
    }

    @Test
    public void promptsOfTheMachineAreToasted() throws Exception {
        assertPromptsToasted(open(SLOT_SCREEN));
    }

    @Test
    public void aSlotThatIsFaultyEmptyBlockedOrUnnumberedOpensNoPayDialog() throws Exception {
        BaseSlotActivity screen = (BaseSlotActivity) open(SLOT_SCREEN);
        // command looks only at commands after this count, so only sends caused by the four events
        // below can match.
        int from = receivedCount();
        // Each JSON differs from a sellable slot 3 at 3.50 in one field: a nonzero work_status,
        // zero extant_quantity, slotStatus 200, or coil_id 0.
        String[] slots = {
                "{\"coil_id\":3,\"par_price\":\"3.50\",\"extant_quantity\":8,\"work_status\":1}",
                "{\"coil_id\":3,\"par_price\":\"3.50\",\"extant_quantity\":0}",
                "{\"coil_id\":3,\"par_price\":\"3.50\",\"extant_quantity\":8,\"slotStatus\":200}",
                "{\"coil_id\":0,\"par_price\":\"3.50\",\"extant_quantity\":8}"};

        for (String slot : slots) {
            // Event 2105 reports a chosen slot; none of the four may leave a pay dialog on the
            // screen.
            host(2105, 3, slot);
            assertNull(slot, screen.mDialogPay);
        }

        // The pay_tips text must have been toasted, and no DIALOG_SHOW command may have gone out
        // since the mark.
        assertTrue(toasted(screen.getString(R.string.pay_tips)));
        assertNull(command(from, "DIALOG_SHOW"));
        assertFalse(dialog() instanceof DialogPay);
    }
}
