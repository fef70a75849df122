/*
 * Robolectric tests of the cart screen in slot view, not full screen, with a new screen and cart
 * list before each test. Slots are tapped by their Integer tag. Cart lines are addressed by
 * adapter position, which follows the order slots were first added. Each click is followed by 600
 * ms of main-looper time.
 */
package com.tallanor.tcnstand.ui.screen21.caropen;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.tallanor.cpt_dialog.utils.CommualCarData;
import com.tallanor.start.HostedApp;
import com.tallanor.start.Shopper;
import com.tallanor.tcnstand.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApp.class, qualifiers = "w1080dp-h1920dp")
public class ShopCarNoFullSlotActivityTest {
    private ShopCarNoFullSlotActivity screen;
    private RecyclerView cart;

    @Before
    public void start() throws Exception {
        screen = (ShopCarNoFullSlotActivity) Shopper.open("{\"is10Screen\":false,\"isGoodsCar\":true,"
                + "\"isFullScreen\":false,\"isGoodsCodeShow\":false}");
        cart = screen.findViewById(R.id.shopCarView);
    }

    @Test
    public void aSlotTappedGoesToTheCartWhereItsCountChanges() {
        tapSlot(3);
        assertEquals("1", line(0, R.id.textNumber));
        // The line price is the line total: 3.50 per item, so 7.00 for two.
        assertEquals("￥3.50", line(0, R.id.textprice));
        tap(0, R.id.add);
        assertEquals("2", line(0, R.id.textNumber));
        assertEquals("￥7.00", line(0, R.id.textprice));
        assertEquals(2, CommualCarData.getInstall().getNum());
        tap(0, R.id.cut);
        assertEquals("1", line(0, R.id.textNumber));
        tap(0, R.id.cut);
        // Cutting a line at count 1 removes the line instead of leaving it at 0.
        assertEquals(0, cart.getAdapter().getItemCount());
        assertEquals(0, CommualCarData.getInstall().getNum());

        screen.findViewById(R.id.showCode).performClick();
        // With an empty cart, showCode only shows the app_pleaseadd toast.
        assertEquals(screen.getStrings(R.string.app_pleaseadd), ShadowToast.getTextOfLatestToast());
        tapSlot(8);
        // The host takes cash: a cart is not paid with cash.
        screen.findViewById(R.id.showCode).performClick();
        assertEquals(screen.getStrings(R.string.app_not_cash_car), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCartHoldsFiveLinesAndTenItemsWithinStock() {
        // Five slots give five cart lines, one item each.
        for (int slotNo : new int[]{1, 2, 3, 4, 5}) {
            tapSlot(slotNo);
        }
        tapSlot(8);
        // A sixth distinct slot is refused with app_thanfive and no line is added.
        assertEquals(screen.getStrings(R.string.app_thanfive), ShadowToast.getTextOfLatestToast());
        assertEquals(5, cart.getAdapter().getItemCount());
        tapSlot(1);
        assertEquals("2", line(0, R.id.textNumber));

        // Slot 4 holds 4.
        tap(3, R.id.add);
        tap(3, R.id.add);
        tap(3, R.id.add);
        assertEquals("4", line(3, R.id.textNumber));
        tap(3, R.id.add);
        // A fifth add is ignored: the count stays at the slot's stock of 4.
        assertEquals("4", line(3, R.id.textNumber));
        tapSlot(4);
        // Tapping the slot itself is refused too, with app_thereareonly.
        assertEquals(screen.getStrings(R.string.app_thereareonly), ShadowToast.getTextOfLatestToast());

        tap(4, R.id.add);
        // Lines now hold 2 + 1 + 1 + 4 + 1 = 9; this add on slot 5 brings the total to 10.
        assertEquals(10, CommualCarData.getInstall().getNum());
        tap(2, R.id.add);
        assertEquals("1", line(2, R.id.textNumber));
        tapSlot(3);
        // The refusal toast joins app_cannot, the limit 10 and app_cashcar_shop_num.
        assertEquals(screen.getStrings(R.string.app_cannot) + "10" + screen.getStrings(R.string.app_cashcar_shop_num),
                ShadowToast.getTextOfLatestToast());
        assertEquals(10, CommualCarData.getInstall().getNum());
    }

    @Test
    public void theCartEmptiesOnClearAndWhenTheScreenPauses() {
        tapSlot(3);
        tapSlot(8);
        // Slot 3 and slot 8 are in the cart, and cleanCar removes both lines at once.
        screen.findViewById(R.id.cleanCar).performClick();
        idle(100);
        assertEquals(0, cart.getAdapter().getItemCount());
        assertEquals(0, CommualCarData.getInstall().getNum());

        tapSlot(5);
        // Pausing the screen empties the cart just as cleanCar does.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        idle(100);
        assertEquals(0, cart.getAdapter().getItemCount());
        assertEquals(0, CommualCarData.getInstall().getNum());
    }

    private void tapSlot(int slotNo) {
        RecyclerView slots = screen.findViewById(R.id.goods_frame);
        slots.findViewWithTag(slotNo).performClick();
        idle(600);
    }

    private void tap(int line, int id) {
        // Only lines with a bound view holder can be reached; otherwise this throws.
        cart.findViewHolderForAdapterPosition(line).itemView.findViewById(id).performClick();
        idle(600);
    }

    private String line(int line, int id) {
        return ((TextView) cart.findViewHolderForAdapterPosition(line).itemView.findViewById(id)).getText().toString();
    }

    private static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }
}
