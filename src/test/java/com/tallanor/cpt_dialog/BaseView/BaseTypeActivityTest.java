/*
 * Robolectric tests of the goods-code screen, run for the whole class with the host config
 * switched to host_config_code.json and restored afterwards. A purchase starts from a slot cell
 * through buy or from the keypad through typeOnKeypad. The tests then read the commands the screen
 * sent after a receivedCount mark, the latest dialog and the toasts. The fault and prompt cases
 * reuse send and assertPromptsToasted from BaseSlotActivityTest, so both screens are held to the
 * same events. This screen differs in that its mDialogPay keeps the last pay dialog when a slot is
 * unsellable.
 */
package com.tallanor.cpt_dialog.BaseView;

import static com.tallanor.cpt_dialog.BaseView.BaseSlotActivityTest.assertPromptsToasted;
import static com.tallanor.cpt_dialog.BaseView.BaseSlotActivityTest.send;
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

import com.tallanor.cpt_dialog.R;
import com.tallanor.cpt_dialog.dialog.RefundCoinDialog;
import com.tallanor.cpt_dialog.dialog.goods.DialogPayGoods;
import com.tallanor.cpt_dialog.dialog.goods.ShippingDialogGoods;
import com.tallanor.start.HostedApp;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The goods-code screen: goods 102 is cola at 3.50 in slot 3 (stubs/sample/slots.json). */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApp.class, qualifiers = "w1080dp-h1920dp")
public class BaseTypeActivityTest {
    /**
     * Same flags as the slot screen, with the goods-code view on and isCodeKeySelect true; one
     * test turns the key off by string replace, so the exact spelling "isCodeKeySelect":true must
     * stay.
     */
    private static final String CODE_SCREEN = "{\"isGoodsCar\":false,\"isFullScreen\":false,\"isGoodsCodeShow\":true,\"isCodeKeySelect\":true}";

    @BeforeClass
    public static void goodsCodeConfig() {
        // Set before any test of the class runs, so every screen here reads the goods-code host
        // config.
        System.setProperty("start.config", "stubs/sample/host_config_code.json");
    }

    @AfterClass
    public static void defaultConfig() {
        // Clearing the property puts the test classes that run afterwards back on the default
        // config.
        System.clearProperty("start.config");
    }

    /**
     * Clicks the cell tagged with the slot number and waits 500 ms before taking the latest
     * dialog.
     */
    private static Dialog buy(Activity screen, int firstSlot) {
        screen.findViewById(com.tallanor.tcnstand.R.id.goods_frame).findViewWithTag(firstSlot).performClick();
        run(500);
        return dialog();
    }

    /**
     * Opens the keypad from the function bar, taps the given keys in order on the dialog it shows,
     * and returns the latest dialog after 500 ms; keys 1, 0, 2 and enter make goods code 102.
     */
    private static Dialog typeOnKeypad(Activity screen, int... keys) {
        tap(screen.getWindow().getDecorView(), com.tallanor.tcnstand.R.id.function_bar_btn_keyboard);
        tap(dialog().getWindow().getDecorView(), keys);
        run(500);
        return dialog();
    }

    @Test
    public void aGoodsCodeTypedOnTheKeypadOpensItsPayDialog() throws Exception {
        Activity screen = open(CODE_SCREEN);
        int from = receivedCount();

        Dialog pay = typeOnKeypad(screen, R.id.keyboard_key_1, R.id.keyboard_key_0, R.id.keyboard_key_2, R.id.keyboard_enter);

        assertEquals("102", command(from, "SELECT_SLOT_GOODS_CODE").get("value1").getAsString());
        assertTrue(pay instanceof DialogPayGoods && pay.isShowing());
        assertTrue(texts(pay), texts(pay).contains("可乐"));
    }

    @Test
    public void goodsCodeKeysAreRefusedWhenTheUiConfigTurnsThemOff() throws Exception {
        Activity screen = open(CODE_SCREEN.replace("\"isCodeKeySelect\":true", "\"isCodeKeySelect\":false"));
        int from = receivedCount();

        typeOnKeypad(screen, R.id.keyboard_key_1, R.id.keyboard_key_0, R.id.keyboard_key_2, R.id.keyboard_enter);

        assertTrue(toasted(screen.getString(R.string.dialog_base_goods_no_tips)));
        // With the key turned off, the typed code must not reach the host as a code select.
        assertNull(command(from, "SELECT_SLOT_GOODS_CODE"));
    }

    @Test
    public void cashThatCoversThePriceShipsTheGoods() throws Exception {
        Activity screen = open(CODE_SCREEN);
        int from = receivedCount();
        Dialog pay = buy(screen, 3);
        // A slot tap on this screen sends select_goods_slot, not the select_slot that the plain
        // slot screen sends.
        assertEquals("3", command(from, "select_goods_slot").get("value1").getAsString());
        assertTrue(pay instanceof DialogPayGoods && pay.isShowing());
        tap(pay.getWindow().getDecorView(), R.id.pay_type_qrcode);
        assertNotNull(((ImageView) pay.findViewById(R.id.pay_qrcode_wx)).getDrawable());

        // Two coins of 2 make 4.00, which covers the 3.50 cola and brings up the refund-or-buy
        // offer.
        HostedApp.host.getBoard().insertCoin("2");
        HostedApp.host.getBoard().insertCoin("2");
        run(300);
        Dialog offer = dialog();
        assertTrue(offer instanceof RefundCoinDialog);
        // Tapping btn_refund closes the offer and leaves the pay dialog's cash layout showing
        // 4.00.
        tap(offer.getWindow().getDecorView(), R.id.btn_refund);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.cash_layout).getVisibility());
        assertTrue(texts(pay), texts(pay).contains("4.00"));
        tap(pay.getWindow().getDecorView(), R.id.cash_balance_shopping);

        // value3 carries the price, 3.50, not the 4.00 inserted.
        assertEquals("3.50", command(from, "CASH_SHIP").get("value3").getAsString());
        assertFalse(pay.isShowing());
        assertTrue(dialog() instanceof ShippingDialogGoods && dialog().isShowing());
        run(1000);
        assertTrue(toasted("出货成功！"));
    }

    @Test
    public void faultsAndAWrongSlotCloseThePayDialogAndGoodsNotForSaleOpenNone() throws Exception {
        BaseTypeActivity screen = (BaseTypeActivity) open(CODE_SCREEN);
        Dialog pay = buy(screen, 3);
        send(51, 0, 9, null);
        assertTrue(toasted(screen.getString(R.string.ui_base_fault) + "：9"));
        assertFalse(pay.isShowing());
        pay = buy(screen, 3);
        send(20, 3, 0, null);
        assertTrue(toasted(screen.getString(R.string.ui_base_notify_invalid_slot)));
        assertFalse(pay.isShowing());

        // Marked after the two closed dialogs, so DIALOG_SHOW is looked for only among commands
        // that the four events caused.
        int from = receivedCount();
        for (String slot : new String[]{
                "{\"coil_id\":3,\"par_price\":\"3.50\",\"extant_quantity\":8,\"work_status\":1}",
                "{\"coil_id\":3,\"par_price\":\"3.50\",\"extant_quantity\":0}",
                "{\"coil_id\":3,\"par_price\":\"3.50\",\"extant_quantity\":8,\"slotStatus\":200}",
                "{\"coil_id\":0,\"par_price\":\"3.50\",\"extant_quantity\":8}"}) {
            host(2105, 3, slot);
            // Unlike the slot screen, this screen keeps the last pay dialog as its mDialogPay for
            // every unsellable slot.
            assertTrue(slot, screen.mDialogPay == pay);
        }
        assertTrue(toasted(screen.getString(R.string.pay_tips)));
        assertNull(command(from, "DIALOG_SHOW"));
    }

    @Test
    public void promptsOfTheMachineAreToasted() throws Exception {
        assertPromptsToasted(open(CODE_SCREEN));
    }
}
