/*
 * Covers the age check that a slot screen asks for before selecting a slot with a minimum age, and
 * the host's answer to that check. Setup stores MdbBoardType 0x0100 through SPUtils and opens the
 * plain slot screen; one test sets it to 0, and after that no check appears. select types a
 * one-digit slot on the keypad and returns the WmAgeProvingDialog among the shown dialogs, or
 * null. answer posts event 1657 with the age result in m_lParam2. Outcomes are read from whether
 * the dialog shows, from the latest toast, and from whether select_slot reached the host.
 */
package com.tallanor.cpt_dialog.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.tallanor.cpt_dialog.BaseView.BaseSlotActivity;
import com.tallanor.cpt_dialog.R;
import com.tallanor.cpt_dialog.utils.SendMsgUtil;
import com.tallanor.romate.VendEventInfo;
import com.tallanor.start.HostedApp;
import com.tallanor.start.Shopper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApp.class, qualifiers = "w1080dp-h1920dp")
public class WmAgeProvingDialogTest {
    private BaseSlotActivity screen;

    @Before
    public void start() throws Exception {
        SPUtils.getInstance().put("MdbBoardType", 0x0100);
        screen = (BaseSlotActivity) Shopper.open("{\"is10Screen\":false,\"isGoodsCar\":false,\"isFullScreen\":false,"
                + "\"isGoodsCodeShow\":false}");
    }

    @Test
    public void aSlotWithAnAgeAsksForTheCheckThatTheMachineAnswers() {
        // stubs/sample/slots.json: slot 4 (beer) is for 18 and over.
        WmAgeProvingDialog dialog = select(4);
        assertTrue(dialog.isShowing());
        // The title is built as age_tips1 + 18 + age_tips2, with 18 being slot 4's minimum age.
        assertEquals(screen.getString(R.string.age_tips1) + 18 + screen.getString(R.string.age_tips2),
                ((TextView) dialog.findViewById(R.id.age_hint_title)).getText().toString());
        // An answer of 30 is at least 18, so the dialog closes with the success toast.
        answer(30);
        assertFalse(dialog.isShowing());
        assertEquals(screen.getString(R.string.age_proving_sucess), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMachineTellsTooYoungOrNoCheck() {
        WmAgeProvingDialog dialog = select(4);
        // An answer of 14 is under 18, so the dialog closes with an error toast naming 18. An
        // answer of 0 at 303 gives the separate no-check toast.
        answer(14);
        assertFalse(dialog.isShowing());
        assertEquals(screen.getString(R.string.age_proving_error1) + 18 + screen.getString(R.string.age_proving_error2),
                ShadowToast.getTextOfLatestToast());
        dialog = select(4);
        answer(0);
        assertFalse(dialog.isShowing());
        assertEquals(screen.getString(R.string.age_no_proving_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSlotIsSelectedOnlyWhenTheCheckPasses() {
        int from = Shopper.receivedCount();
        select(4);
        answer(14);
        // A failed check sends no select_slot. Because of that, the lookup at 316 from the same
        // index finds the command sent by the passing check.
        assertNull(Shopper.command(from, "select_slot"));
        select(4);
        answer(30);
        assertEquals("4", Shopper.command(from, "select_slot").get("value1").getAsString());
    }

    @Test
    public void noCheckForASlotWithoutAgeOrOnAnotherBoard() {
        // Slot 3 has no age, so no dialog opens. With the board type set to 0, slot 4 gets no
        // dialog either.
        assertNull(select(3));
        SPUtils.getInstance().put("MdbBoardType", 0);
        assertNull(select(4));
    }

    /** Types the slot on the keypad; returns the age dialog it opened, if any. */
    private WmAgeProvingDialog select(int slotNo) {
        // Clears Robolectric's dialog record so that getLatestDialog returns the keypad this call
        // opens, not a dialog left over from an earlier select.
        ShadowDialog.reset();
        screen.findViewById(com.tallanor.tcnstand.R.id.function_bar_btn_keyboard).performClick();
        Dialog keypad = ShadowDialog.getLatestDialog();
        // slotNo indexes the key array directly, so only slots 0 to 9 can be typed.
        keypad.findViewById(new int[]{R.id.keyboard_key_0, R.id.keyboard_key_1, R.id.keyboard_key_2, R.id.keyboard_key_3,
                R.id.keyboard_key_4, R.id.keyboard_key_5, R.id.keyboard_key_6, R.id.keyboard_key_7, R.id.keyboard_key_8,
                R.id.keyboard_key_9}[slotNo]).performClick();
        keypad.findViewById(R.id.keyboard_enter).performClick();
        idle(500);
        // Searches every shown dialog rather than taking the latest, and returns the first age
        // dialog found.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof WmAgeProvingDialog) {
                return (WmAgeProvingDialog) dialog;
            }
        }
        return null;
    }

    private static void answer(int result) {
        VendEventInfo event = new VendEventInfo();
        // The result goes in m_lParam2, and the same id is used as the SendMsgUtil key.
        event.m_iEventID = 1657;
        event.m_lParam2 = result;
        SendMsgUtil.postValue(1657, event);
        idle(100);
    }

    private static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }
}
