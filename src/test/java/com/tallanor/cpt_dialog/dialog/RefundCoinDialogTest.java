/*
 * Checks the coin refund prompt that a slot screen shows when the host posts event 315 while a
 * coin is held. Before each test the app is launched on the plain slot screen, a 1.00 coin is
 * inserted on the host board, and the main looper is idled for 100 ms. host fakes a host event by
 * posting a VendEventInfo with only its id set through SendMsgUtil, then idles so the screen's
 * handlers run. Refunds are counted as exact matches of the CASH_REFUND JSON string among the
 * board's received commands.
 */
package com.tallanor.cpt_dialog.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.tallanor.cpt_dialog.BaseView.BaseSlotActivity;
import com.tallanor.cpt_dialog.R;
import com.tallanor.cpt_dialog.utils.SendMsgUtil;
import com.tallanor.romate.VendEventInfo;
import com.tallanor.start.HostedApp;
import com.tallanor.start.StartApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApp.class, qualifiers = "w1080dp-h1920dp")
public class RefundCoinDialogTest {
    /**
     * Compared as a whole string with Collections.frequency, so a refund command with any other
     * fields or field order would not be counted.
     */
    private static final String REFUND = "{\"value0\":\"CASH_REFUND\"}";
    private BaseSlotActivity screen;

    @Before
    public void start() throws Exception {
        screen = (BaseSlotActivity) StartApp.launch("{\"is10Screen\":false,\"isGoodsCar\":false,\"isFullScreen\":false,"
                + "\"isGoodsCodeShow\":false}", 3);
        HostedApp.host.getBoard().insertCoin("1.00");
        idle(100);
    }

    @Test
    public void theCoinPromptRefundsTheCoinsInserted() {
        TextView balance = screen.findViewById(com.tallanor.tcnstand.R.id.title_bar_balance);
        // The title bar balance shows the inserted 1.00 before the prompt is raised.
        assertEquals("1.00", balance.getText().toString());
        // The prompt is read from the screen's mRefundCoinDialog field rather than from the shown
        // dialogs.
        host(315);
        RefundCoinDialog dialog = screen.mRefundCoinDialog;
        assertTrue(dialog.isShowing());
        assertEquals(screen.getString(R.string.app_coin_pay_money), ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.btn_refund).performClick();
        idle(100);
        assertFalse(dialog.isShowing());
        // Exactly one CASH_REFUND was sent for the one refund click.
        assertEquals(1, Collections.frequency(HostedApp.host.getBoard().getReceived(), REFUND));
        // The host gave the coin back (310) and the balance is gone.
        assertEquals(View.GONE, balance.getVisibility());
    }

    @Test
    public void theMachineKeysAnswerThePromptEveryTimeItShows() {
        RefundCoinDialog dialog = null;
        // For each key, event 315 raises the prompt again and the key event closes it. The
        // assertSame at 221 proves that the screen reuses one dialog instance across the three
        // showings.
        for (int key : new int[]{728, 736, 727}) {
            host(315);
            if (dialog == null) {
                dialog = screen.mRefundCoinDialog;
            }
            assertSame(dialog, screen.mRefundCoinDialog);
            assertTrue(dialog.isShowing());
            host(key);
            assertFalse(String.valueOf(key), dialog.isShowing());
        }
        // Only the refund key (727) gives the coins back; the others keep them for shopping.
        assertEquals(1, Collections.frequency(HostedApp.host.getBoard().getReceived(), REFUND));
    }

    /**
     * Posts the event under its own id as the message key, then idles 100 ms so the screen reacts
     * before the next assertion.
     */
    private static void host(int eventId) {
        VendEventInfo event = new VendEventInfo();
        event.m_iEventID = eventId;
        SendMsgUtil.postValue(eventId, event);
        idle(100);
    }

    /**
     * Advances the Robolectric main looper clock by millis and runs every task that falls due in
     * that span.
     */
    private static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }
}
