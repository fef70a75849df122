/*
 * Tests buying slot 3 on the slot screen by QR, cash, IC card, and an order the host never
 * confirms, against the board from HostedApp.host.getBoard(). Each test opens a fresh screen, taps
 * the cell with buy and then drives the board's simulated payments. It checks the pay dialog's
 * views, the shipping dialog that replaces it and the toasts. Commands the screen sent are looked
 * up from a receivedCount mark taken before the tap, so earlier traffic cannot satisfy an
 * assertion. run advances time in milliseconds, and several checks depend on those amounts, such
 * as the 14 seconds before an unconfirmed order closes.
 */
package com.tallanor.cpt_dialog.dialog;

import static com.tallanor.start.Shopper.command;
import static com.tallanor.start.Shopper.dialog;
import static com.tallanor.start.Shopper.host;
import static com.tallanor.start.Shopper.open;
import static com.tallanor.start.Shopper.receivedCount;
import static com.tallanor.start.Shopper.run;
import static com.tallanor.start.Shopper.tap;
import static com.tallanor.start.Shopper.texts;
import static com.tallanor.start.Shopper.toasted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tallanor.cpt_dialog.R;
import com.tallanor.romate.VendEventInfo;
import com.tallanor.start.HostedApp;
import com.tallanor.vending.service.VendingBoard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Buying one item on the slot screen: stubs/sample/slots.json has slot 3, cola at 3.50. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApp.class, qualifiers = "w1080dp-h1920dp")
public class DialogPayTest {
    /**
     * Flags that make open show the plain slot screen: no cart, not full screen, no goods-code
     * view.
     */
    private static final String SLOT_SCREEN = "{\"isGoodsCar\":false,\"isFullScreen\":false,\"isGoodsCodeShow\":false}";

    /** Taps the cell of a slot and returns the pay dialog it opens. */
    private static Dialog buy(Activity screen, int slot) {
        screen.findViewById(com.tallanor.tcnstand.R.id.goods_frame).findViewWithTag(slot).performClick();
        run(500);
        return dialog();
    }

    private static VendingBoard board() {
        return HostedApp.host.getBoard();
    }

    /**
     * Short form of findViewById on a dialog.
     */
    private static View view(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }

    @Test
    public void aQrPaymentShipsTheSlot() throws Exception {
        Activity screen = open(SLOT_SCREEN);
        int from = receivedCount();
        Dialog pay = buy(screen, 3);

        // The slot tap sends select_slot with the slot number as value1.
        assertEquals("3", command(from, "select_slot").get("value1").getAsString());
        assertTrue(pay instanceof DialogPay && pay.isShowing());
        // view_load is gone once the host has answered the select, unlike the unconfirmed order
        // below, where it stays visible.
        assertEquals(View.GONE, view(pay, R.id.view_load).getVisibility());
        tap(pay.getWindow().getDecorView(), R.id.pay_type_qrcode);
        assertEquals(View.VISIBLE, view(pay, R.id.qrcode_layout).getVisibility());
        assertNotNull(((ImageView) view(pay, R.id.pay_qrcode_wx)).getDrawable());
        // Just after opening, the back button's text holds a countdown that starts with 5.
        assertTrue(texts(pay), texts(pay).contains("返回(5"));

        assertTrue(board().payQr());
        // 100 ms is enough for the pay dialog to give way to the shipping dialog; 1000 ms more
        // brings the success toast.
        run(100);
        assertFalse(pay.isShowing());
        assertTrue(dialog() instanceof ShippingDialog && dialog().isShowing());
        run(1000);
        assertTrue(toasted("出货成功！"));
    }

    @Test
    public void cashThatCoversThePriceShipsOnShop() throws Exception {
        Activity screen = open(SLOT_SCREEN);
        int from = receivedCount();
        Dialog pay = buy(screen, 3);

        // Two coins of 2, each followed by 300 ms, make 4.00 against the 3.50 price.
        board().insertCoin("2");
        run(300);
        board().insertCoin("2");
        run(300);
        // 316 also offers the purchase on the screen's own dialog, over the pay dialog.
        Dialog offer = dialog();
        assertTrue(offer instanceof RefundCoinDialog && offer.isShowing());
        // btn_refund closes the offer and leaves the purchase to the pay dialog's cash buttons.
        tap(offer.getWindow().getDecorView(), R.id.btn_refund);
        assertEquals(View.VISIBLE, view(pay, R.id.cash_layout).getVisibility());
        assertEquals("4.00", ((TextView) view(pay, R.id.cash_balance_text)).getText().toString());
        // The cash buttons take the theme's button style: a button background.
        assertNotNull(view(pay, R.id.cash_balance_shopping).getBackground());
        tap(pay.getWindow().getDecorView(), R.id.cash_balance_shopping);

        JsonObject ship = command(from, "CASH_SHIP");
        assertEquals("3", ship.get("value1").getAsString());
        // The ship command carries slot 3 and the price 3.50, and the title bar is left with 4.00
        // - 3.50 = 0.50.
        assertEquals("3.50", ship.get("value3").getAsString());
        assertTrue(dialog() instanceof ShippingDialog && dialog().isShowing());
        run(1000);
        assertTrue(toasted("出货成功！"));
        assertEquals("0.50", ((TextView) screen.findViewById(com.tallanor.tcnstand.R.id.title_bar_balance)).getText().toString());
    }

    @Test
    public void cashBelowThePriceIsNotShippedAndCancelRefundsIt() throws Exception {
        Activity screen = open(SLOT_SCREEN);
        int from = receivedCount();
        Dialog pay = buy(screen, 3);
        // 1.00 is below the 3.50 price, so shopping must toast the keep-inserting text and send no
        // CASH_SHIP.
        board().insertCoin("1");
        run(300);

        tap(pay.getWindow().getDecorView(), R.id.cash_balance_shopping);
        assertTrue(toasted(screen.getString(R.string.please_continue_to_coin)));
        assertNull(command(from, "CASH_SHIP"));
        assertTrue(pay.isShowing());
        // Cancel both refunds and closes: CASH_REFUND and dialog_dismiss must each follow the
        // mark.
        tap(pay.getWindow().getDecorView(), R.id.cash_balance_cancle);

        assertNotNull(command(from, "CASH_REFUND"));
        assertFalse(pay.isShowing());
        assertNotNull(command(from, "dialog_dismiss"));
    }

    @Test
    public void theScreensPayDialogShownAgainShowsTheCoinsInserted() throws Exception {
        Activity screen = open(SLOT_SCREEN);
        Dialog pay = buy(screen, 3);
        tap(pay.getWindow().getDecorView(), R.id.key_board_back);
        assertFalse(pay.isShowing());

        // The dialog object is kept after back and shown again; a coin inserted afterwards must
        // still reach its cash balance, here 2.00.
        pay.show();
        board().insertCoin("2");
        run(300);
        assertEquals("2.00", ((TextView) view(pay, R.id.cash_balance_text)).getText().toString());
    }

    @Test
    public void anIcCardPaysTheSlotWhenItsBalanceCoversThePrice() throws Exception {
        Activity screen = open(SLOT_SCREEN);
        Dialog pay = buy(screen, 3);
        tap(pay.getWindow().getDecorView(), R.id.pay_type_iccard);
        assertEquals(View.VISIBLE, view(pay, R.id.iccard_layout).getVisibility());

        // A card balance of 1.00 is below 3.50, so the card is refused with its balance toasted
        // and the dialog stays open.
        board().tapCard("1.00");
        run(100);
        assertTrue(toasted("卡内余额不足：1.00"));
        assertTrue(pay.isShowing());
        board().tapCard("20.00");
        run(100);
        assertTrue(toasted(screen.getString(R.string.ui_base_card_consuming)));
        // A card balance of 20.00 covers the price: the toast shows 3.50 spent and 20.00 - 3.50 =
        // 16.50 left, and the pay dialog closes.
        assertTrue(toasted(screen.getString(R.string.current_consumption) + "3.50\n"
                + screen.getString(R.string.the_remaining_amount_in_the_card) + "16.50\n"
                + screen.getString(R.string.consumption_please_wait)));
        assertFalse(pay.isShowing());
        run(1000);
        assertTrue(toasted("出货成功！"));

        // With the pay dialog closed, tapping the card toasts its 16.50 balance.
        board().tapCard("16.50");
        run(100);
        assertTrue(toasted(screen.getString(R.string.the_remaining_amount_in_the_card) + "16.50"));
        // Events 464 and 465 toast their fourth parameter as given.
        host(464, 0, "card text 464");
        host(465, 0, "card text 465");
        assertTrue(toasted("card text 464"));
        assertTrue(toasted("card text 465"));
    }

    @Test
    public void anOrderTheHostNeverConfirmsClosesAfter14SecondsAndBackCancels() throws Exception {
        Activity screen = open(SLOT_SCREEN);
        int from = receivedCount();
        // The host reports the slot chosen but opens no order, so it never answers with 19.
        VendEventInfo selected = new VendEventInfo();
        selected.m_iEventID = 2105;
        selected.m_lParam4 = "{\"coil_id\":3,\"par_name\":\"可乐\",\"par_price\":\"3.50\",\"extant_quantity\":8}";
        host(selected);
        Dialog pay = dialog();
        assertTrue(pay instanceof DialogPay && pay.isShowing());
        assertEquals(View.VISIBLE, view(pay, R.id.view_load).getVisibility());

        // At 9500 ms the timeout text shows and dialog_dismiss has been sent, yet the dialog stays
        // up; 5000 ms later, at 14500 ms, it closes.
        run(9500);
        assertTrue(texts(pay), texts(pay).contains("订单生成超时,"));
        assertNotNull(command(from, "dialog_dismiss"));
        assertTrue(pay.isShowing());
        run(5000);
        assertFalse(pay.isShowing());

        // A normal buy gets its order answered, so 20000 ms of waiting leaves the dialog open, and
        // back then closes it and sends dialog_dismiss.
        pay = buy(screen, 3);
        run(20000);
        assertTrue(pay.isShowing());
        // The mark is taken again so that only the dismiss sent by back counts.
        from = receivedCount();
        tap(pay.getWindow().getDecorView(), R.id.key_board_back);
        assertFalse(pay.isShowing());
        assertNotNull(command(from, "dialog_dismiss"));
    }

    @Test
    public void moneyReceivedIsToastedAndTheChangeTheMachineCanGiveIsShown() throws Exception {
        Activity screen = open(SLOT_SCREEN);
        // The hint joins the change_balance text, a line break, 50.00 and the within text.
        TextView hint = screen.findViewById(com.tallanor.tcnstand.R.id.balance_hint_text);
        // stubs/sample/host_config.json: 50.00 of change, 10 the least change wanted.
        assertEquals(screen.getString(R.string.change_balance) + "\n50.00" + screen.getString(R.string.within),
                hint.getText().toString());

        board().insertCoin("1");
        run(300);
        // An inserted coin of 1 is toasted and shown in the title bar as 1.00.
        assertTrue(toasted("1.00"));
        assertEquals("1.00", ((TextView) screen.findViewById(com.tallanor.tcnstand.R.id.title_bar_balance)).getText().toString());

        // Event 2108 with these parameters toasts insufficient_change_balance; 2108 with 0 and an
        // empty text then hides the hint.
        VendEventInfo change = new VendEventInfo();
        change.m_iEventID = 2108;
        change.m_lParam1 = 1;
        change.m_lParam2 = 10;
        change.m_lParam4 = "5.00";
        host(change);
        assertTrue(toasted(screen.getString(R.string.insufficient_change_balance)));
        host(2108, 0, "");
        assertEquals(View.GONE, hint.getVisibility());
    }
}
