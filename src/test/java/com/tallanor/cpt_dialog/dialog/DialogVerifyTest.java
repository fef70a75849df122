/*
 * Drives the slot keypad of the vending screen through Robolectric and checks what each key
 * sequence sends to the host and what opens next. Each test opens a screen from a JSON flags
 * string and records the host's received count as `from`, so command lookups in that test start at
 * that index. keypad taps the keyboard button on the function bar and takes the latest dialog.
 * type presses digits, then one final key, and lets 500 ms pass. Results are read as host
 * commands, toasts, shown dialogs and started activities.
 */
package com.tallanor.cpt_dialog.dialog;

import static com.tallanor.start.Shopper.command;
import static com.tallanor.start.Shopper.dialog;
import static com.tallanor.start.Shopper.open;
import static com.tallanor.start.Shopper.receivedCount;
import static com.tallanor.start.Shopper.run;
import static com.tallanor.start.Shopper.tap;
import static com.tallanor.start.Shopper.texts;
import static com.tallanor.start.Shopper.toasted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.tallanor.cpt_background.BackGroundMainActivity;
import com.tallanor.cpt_dialog.R;
import com.tallanor.cpt_dialog.utils.CommualCarData;
import com.tallanor.start.HostedApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApp.class, qualifiers = "w1080dp-h1920dp")
public class DialogVerifyTest {
    /**
     * Flags for the plain slot screen. CART_SLOT_SCREEN differs only in isGoodsCar, which makes a
     * typed slot go into the cart instead of opening a pay dialog.
     */
    private static final String SLOT_SCREEN = "{\"isGoodsCar\":false,\"isFullScreen\":false,\"isGoodsCodeShow\":false}";
    private static final String CART_SLOT_SCREEN = "{\"isGoodsCar\":true,\"isFullScreen\":false,\"isGoodsCodeShow\":false}";
    /**
     * Indexed by digit value, so DIGITS[c - '0'] maps a typed character to its key. Any character
     * outside '0'..'9' in a typed string falls out of range.
     */
    private static final int[] DIGITS = {R.id.keyboard_key_0, R.id.keyboard_key_1, R.id.keyboard_key_2,
            R.id.keyboard_key_3, R.id.keyboard_key_4, R.id.keyboard_key_5, R.id.keyboard_key_6,
            R.id.keyboard_key_7, R.id.keyboard_key_8, R.id.keyboard_key_9};

    /**
     * Returns whichever dialog is latest right after the tap, so no other dialog may open in
     * between.
     */
    private static Dialog keypad(Activity screen) {
        tap(screen.getWindow().getDecorView(), com.tallanor.tcnstand.R.id.function_bar_btn_keyboard);
        return dialog();
    }

    /** Types digits on the keypad, then the key after them. */
    private static void type(Dialog keypad, String digits, int key) {
        View keys = keypad.getWindow().getDecorView();
        // An empty string taps no digit and only the final key is pressed; the clear test relies
        // on this to press Clear on empty input.
        for (char digit : digits.toCharArray()) {
            tap(keys, DIGITS[digit - '0']);
        }
        // The 500 ms run lets work posted after the final key execute before the caller asserts.
        tap(keys, key);
        run(500);
    }

    @Test
    public void aSlotTypedOnTheKeypadOpensItsPayDialog() throws Exception {
        Dialog keypad = keypad(open(SLOT_SCREEN));
        // command(from, name) is given this index, so commands sent while the screen opened are
        // not matched.
        int from = receivedCount();

        type(keypad, "3", R.id.keyboard_enter);

        // value1 of select_slot carries the typed slot number, here "3".
        assertEquals("3", command(from, "select_slot").get("value1").getAsString());
        Dialog pay = dialog();
        assertTrue(pay instanceof DialogPay && pay.isShowing());
        assertTrue(texts(pay), texts(pay).contains("可乐"));
        // Opening the pay dialog also closes the keypad.
        assertFalse(keypad.isShowing());
    }

    @Test
    public void aSlotTypedOnTheCartScreensKeypadGoesIntoTheCart() throws Exception {
        Activity screen = open(CART_SLOT_SCREEN);
        int from = receivedCount();

        type(keypad(screen), "3", R.id.keyboard_enter);

        assertEquals("3", command(from, "CAR_SELECT_SLOT").get("value1").getAsString());
        // One item is in the cart, and the cart view shows slot 3's price of ￥3.50.
        assertEquals(1, CommualCarData.getInstall().getNum());
        assertTrue(texts(screen.findViewById(com.tallanor.tcnstand.R.id.shopCarView)).contains("￥3.50"));
    }

    @Test
    public void theBackOfficePasswordOpensTheBackOffice() throws Exception {
        Activity screen = open(SLOT_SCREEN);
        int from = receivedCount();

        // stubs/sample/host_config.json: the control config's pwd.
        type(keypad(screen), "123456", R.id.keyboard_enter);

        // The password sends LOGIN_BACKGROUND and also starts BackGroundMainActivity, which is
        // read from the shadow application's started intents.
        assertTrue(command(from, "LOGIN_BACKGROUND") != null);
        Intent started = shadowOf(screen.getApplication()).getNextStartedActivity();
        assertEquals(BackGroundMainActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void theMachineIdTappedFiveTimesOpensTheBackOffice() throws Exception {
        Activity screen = open(SLOT_SCREEN);
        int from = receivedCount();
        View machineId = screen.findViewById(com.tallanor.tcnstand.R.id.title_bar_machine_id);

        // Five taps on the machine id open the back office the same way the password does. Each
        // tap goes through the root view with the view's id.
        for (int i = 0; i < 5; i++) {
            tap(machineId.getRootView(), machineId.getId());
        }

        assertTrue(command(from, "LOGIN_BACKGROUND") != null);
        Intent started = shadowOf(screen.getApplication()).getNextStartedActivity();
        assertEquals(BackGroundMainActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void theKeypadRefusesWhatIsNeitherASlotNorThePassword() throws Exception {
        Activity screen = open(SLOT_SCREEN);
        int from = receivedCount();
        Dialog keypad = keypad(screen);

        // More than three digits and not the password.
        type(keypad, "654321", R.id.keyboard_enter);
        // A refused entry leaves the keypad open, so the next entry at 122 is typed into the same
        // dialog.
        assertTrue(toasted(screen.getString(R.string.dialog_base_notify_invalid_slot)));
        assertTrue(keypad.isShowing());
        // A slot the machine does not have.
        type(keypad, "9", R.id.keyboard_enter);
        // Slot 9 passes the length check but the machine has no such lane, so a different toast
        // appears.
        assertTrue(toasted(screen.getString(R.string.app_no_current_cargo_lane)));

        // Neither refused entry sends a login or a selection.
        assertNull(command(from, "LOGIN_BACKGROUND"));
        assertNull(command(from, "select_slot"));
    }

    @Test
    public void theKeypadClosesAMinuteAfterTheLastKey() throws Exception {
        Dialog keypad = keypad(open(SLOT_SCREEN));
        tap(keypad.getWindow().getDecorView(), DIGITS[1]);

        // The timer counts from the digit tap at 132: after 59 900 ms the keypad still shows, and
        // after 100 ms more (60 000 ms in all) it has closed.
        run(59900);
        assertTrue(keypad.isShowing());
        run(100);
        assertFalse(keypad.isShowing());
    }

    @Test
    public void clearOnAnEmptyInputRefundsTheCash() throws Exception {
        Activity screen = open(SLOT_SCREEN);
        // Inserts a coin so that there is cash to refund.
        HostedApp.host.getBoard().insertCoin("1");
        Dialog keypad = keypad(screen);
        int from = receivedCount();

        // With "3" typed, Clear only empties the input and sends no refund. A second Clear on the
        // now empty input sends CASH_REFUND, and the keypad shows the cancel-return-coin text.
        type(keypad, "3", R.id.keyboard_clear);
        assertNull(command(from, "CASH_REFUND"));
        type(keypad, "", R.id.keyboard_clear);

        assertTrue(command(from, "CASH_REFUND") != null);
        assertTrue(texts(keypad).contains(screen.getString(R.string.app_key_cancel_return_coin)));
    }
}
