/*
 * Tests the cart pay dialog on the slot cart screen with a host whose cash pay is off. The class
 * setup copies the sample host config to a temp file with cash set to false and points
 * start.config at that file. Each test opens a fresh ShopCarNoFullSlotActivity, adds slots by
 * tapping their cells and opens the cart with showCode. The screen's mDialogPay is cast to
 * DialogCarPay, and time is advanced with idleMainLooper so the host's answers reach the dialog.
 */
package com.tallanor.cpt_dialog.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallanor.cpt_dialog.utils.CommualCarData;
import com.tallanor.start.HostedApp;
import com.tallanor.start.Shopper;
import com.tallanor.tcnstand.R;
import com.tallanor.tcnstand.ui.screen21.caropen.ShopCarNoFullSlotActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApp.class, qualifiers = "w1080dp-h1920dp")
public class DialogCarPayTest {
    /**
     * Assigned anew before each test by start.
     */
    private ShopCarNoFullSlotActivity screen;

    /** The sample host with cash pay off: the slot cart is paid only by QR code or card. */
    @BeforeClass
    public static void hostWithoutCash() throws Exception {
        File config = File.createTempFile("host_config_nocash", ".json");
        // The file is removed when the JVM exits, not when the class ends.
        config.deleteOnExit();
        String json = new String(Files.readAllBytes(new File("stubs/sample/host_config.json").toPath()), StandardCharsets.UTF_8);
        // The replace matches "cash": true only with one space after the colon, so the sample file
        // must keep that spelling for cash to be turned off.
        Files.write(config.toPath(), json.replace("\"cash\": true", "\"cash\": false").getBytes(StandardCharsets.UTF_8));
        System.setProperty("start.config", config.getPath());
    }

    @AfterClass
    public static void defaultHost() {
        System.clearProperty("start.config");
    }

    @Before
    public void start() throws Exception {
        screen = (ShopCarNoFullSlotActivity) Shopper.open("{\"is10Screen\":false,\"isGoodsCar\":true,"
                + "\"isFullScreen\":false,\"isGoodsCodeShow\":false}");
    }

    @Test
    public void theSlotCartIsPaidByQrAndShippedSlotBySlot() {
        tapSlot(3);
        tapSlot(8);
        screen.findViewById(R.id.showCode).performClick();
        idle(500);
        DialogCarPay pay = (DialogCarPay) screen.mDialogPay;
        assertTrue(pay.isShowing());
        // 5.00 is slot 3's 3.50 plus 1.50 for slot 8, and the count text reports the two items.
        assertEquals("￥ 5.00", ((TextView) pay.findViewById(R.id.goods_price_text)).getText().toString());
        assertEquals("共2件商品", ((TextView) pay.findViewById(R.id.goods_sum_text)).getText().toString());
        // The cart reaches the board as one CAR_PAY command with the slots comma-separated, here
        // 3,8.
        assertTrue(HostedApp.host.getBoard().getReceived().contains("{\"value1\":\"3,8\",\"value0\":\"CAR_PAY\"}"));
        // The host answered with the QR code as a Base64 image (220).
        assertNotNull(((ImageView) pay.findViewById(R.id.pay_qrcode_wx)).getDrawable());

        assertTrue(HostedApp.host.getBoard().payQr());
        idle(500);
        // 15: slot 3 ships, the cart empties and the shipping dialog replaces the pay dialog.
        assertFalse(pay.isShowing());
        assertEquals(0, CommualCarData.getInstall().getNum());
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.shopCarView)).getAdapter().getItemCount());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShippingDialog);
        // 1000 ms more brings the success toast, and 1500 ms after that is given for slot 8.
        idle(1000);
        assertEquals("出货成功！", ShadowToast.getTextOfLatestToast());
        // Then slot 8; the host's lists show both with one less.
        idle(1500);
        assertEquals("库存：7", stock(3));
        assertEquals("库存：11", stock(8));
    }

    @Test
    public void theCartPayDialogShownAgainShowsTheNewQrCode() {
        tapSlot(3);
        screen.findViewById(R.id.showCode).performClick();
        idle(500);
        DialogCarPay pay = (DialogCarPay) screen.mDialogPay;
        // The back key hides the dialog, and the same object is shown again below.
        pay.findViewById(R.id.key_board_back).performClick();
        assertFalse(pay.isShowing());

        pay.show();
        idle(500);
        // The host's new QR code (220) takes the place of the spinner.
        assertEquals(View.GONE, pay.findViewById(R.id.pay_loading_wx).getVisibility());
    }

    /**
     * Reads the stock label inside the cell tagged with the slot number.
     */
    private String stock(int slotNo) {
        RecyclerView slots = screen.findViewById(R.id.goods_frame);
        return ((TextView) slots.findViewWithTag(slotNo).findViewById(R.id.stock)).getText().toString();
    }

    /**
     * Clicks the slot's cell and idles 600 ms so the cart has taken the slot before the next tap.
     */
    private void tapSlot(int slotNo) {
        RecyclerView slots = screen.findViewById(R.id.goods_frame);
        slots.findViewWithTag(slotNo).performClick();
        idle(600);
    }

    private static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }
}
