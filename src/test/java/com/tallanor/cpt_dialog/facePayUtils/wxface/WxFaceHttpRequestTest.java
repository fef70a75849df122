/*
 * Robolectric tests of WeChat face pay for a cart on the cart screen, in a host where only wxface
 * is on. payCart taps two slots into the cart, opens the code dialog and presses its face-pay
 * button. It then waits for two CASH_SHIP commands, letting time pass after each one. The tests
 * check the cartpay request, the slots shipped, the lone refund when one item jams, and the event
 * that reports the total.
 */
package com.tallanor.cpt_dialog.facePayUtils.wxface;

import static com.tallanor.cpt_dialog.facePayUtils.FaceShop.await;
import static com.tallanor.cpt_dialog.facePayUtils.FaceShop.commands;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallanor.start.Shopper;
import com.tallanor.cpt_dialog.R;
import com.tallanor.cpt_dialog.facePayUtils.FaceShop;
import com.tallanor.romate.VendEventInfo;
import com.tallanor.start.HostedApp;
import com.tallanor.start.StartApp;
import com.tallanor.stubs.server.FacePayEndpoints;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** WeChat face pay of a cart, and the ship results of its items. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApp.class, qualifiers = "w1080dp-h1920dp")
@ConscryptMode(ConscryptMode.Mode.OFF)
public class WxFaceHttpRequestTest {

    @BeforeClass
    public static void open() throws Exception {
        // Only wxface is on for every test in this class.
        FaceShop.open("stubs/sample/host_config.json",
                "{\"wxface\":true,\"aliface\":false,\"cash\":false,\"WxFacePayOff\":false,\"ICCard\":false}");
    }

    @AfterClass
    public static void close() {
        FaceShop.close();
    }

    @Test
    public void aShopperPaysACartByFaceAndGetsEachItemThenTheTotal() throws Exception {
        FaceShop.servers();
        List<VendEventInfo> events = Shopper.events();
        payCart(StartApp.launch(FaceShop.CART_SCREEN, 3), false);

        JsonObject pay = JsonParser.parseString(FaceShop.requests("/wxfacepay/cartpay").get(0).body).getAsJsonObject();
        // The cart total 3.50 + 5.00 = 8.50 is sent in cartpay and reported again as event 2000/9.
        assertEquals("8.50", pay.get("total_amount").getAsString());
        assertEquals(Arrays.asList("3", "5"), shipped());
        assertEquals("8.50", FaceShop.event(events, 2000, 9).m_lParam4);
    }

    @Test
    public void aCartItemThatFailsToShipIsRefundedAloneAndNoTotalIsReported() throws Exception {
        FacePayEndpoints servers = FaceShop.servers();
        List<VendEventInfo> events = Shopper.events();
        payCart(StartApp.launch(FaceShop.CART_SCREEN, 3), true);

        assertEquals(Arrays.asList("3", "5"), shipped());
        await("refund", () -> servers.refunds.size() == 1);
        // The refund names the second ship's value4 with amount 5.0, the chips alone; no total
        // event 2000/9 follows a partly failed cart.
        assertEquals(commands("CASH_SHIP").get(1).get("value4").getAsString() + "|5.0", servers.refunds.get(0));
        assertNull(FaceShop.event(events, 2000, 9));
    }

    /** Cola (3.50) and chips (5.00) into the cart, paid by face; chips jammed when asked. */
    private static void payCart(Activity screen, boolean jamChips) throws Exception {
        // Each slot is tapped by its label after a second has passed, slot 3 first and then slot
        // 5.
        for (String slot : new String[]{"货道号：3", "货道号：5"}) {
            FaceShop.seconds(1);
            FaceShop.tap(screen.getWindow().getDecorView(), slot);
        }
        if (jamChips) {
            // Jamming slot 5 on the board makes the second item fail to ship.
            HostedApp.host.getBoard().jam(5);
        }
        FaceShop.click(screen.findViewById(R.id.showCode));
        FaceShop.click(ShadowDialog.getLatestDialog().findViewById(R.id.face_pay_button));
        await("first ship", () -> commands("CASH_SHIP").size() == 1);
        // Time is passed in a 1-second and then a 2-second step after each ship, so the next item
        // can ship and, after the last, the result can follow.
        FaceShop.seconds(1);
        FaceShop.seconds(2);
        await("next ship", () -> commands("CASH_SHIP").size() == 2);
        FaceShop.seconds(1);
        FaceShop.seconds(2);
    }

    /**
     * Slot (value1) of each CASH_SHIP, in the order the commands were issued.
     */
    private static List<String> shipped() {
        List<String> slots = new ArrayList<>();
        for (JsonObject ship : commands("CASH_SHIP")) {
            slots.add(ship.get("value1").getAsString());
        }
        return slots;
    }
}
