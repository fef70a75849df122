/*
 * Robolectric tests of DialogPayAliFace opened from the slot screen. With WxFacePayOff set for the
 * class, the dialog runs WeChat face pay itself and ships the chosen slot. Once the host is
 * switched to aliface, clicking sends START_FACE to the host, and the outcome of the host's
 * payment and ship returns as FACE_PAY_BACK_INFO reports. Those reports are counted across both
 * orders in the second test.
 */
package com.tallanor.cpt_dialog.facePayView;

import static com.tallanor.cpt_dialog.facePayUtils.FaceShop.await;
import static com.tallanor.cpt_dialog.facePayUtils.FaceShop.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tallanor.cpt_dialog.R;
import com.tallanor.cpt_dialog.facePayUtils.FaceShop;
import com.tallanor.start.HostedApp;
import com.tallanor.start.StartApp;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.util.Arrays;
import java.util.List;

/** The slot screens' face dialog, WeChat (offline flag) and Ali. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApp.class, qualifiers = "w1080dp-h1920dp")
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DialogPayAliFaceTest {

    @BeforeClass
    public static void open() throws Exception {
        // Only WxFacePayOff is on for the class, which is what sets isFaceWxOpen on the dialog.
        FaceShop.open("stubs/sample/host_config.json",
                "{\"wxface\":false,\"aliface\":false,\"cash\":false,\"WxFacePayOff\":true,\"ICCard\":false}");
    }

    @AfterClass
    public static void close() {
        FaceShop.close();
    }

    @Test
    public void aShopperPaysTheSlotByWeChatFace() throws Exception {
        FaceShop.servers();
        Dialog dialog = FaceShop.faceDialog(StartApp.launch(FaceShop.SLOT_SCREEN, 3), "货道号：3");
        assertTrue(dialog instanceof DialogPayAliFace && ((DialogPayAliFace) dialog).isFaceWxOpen);
        assertEquals("可乐", ((TextView) dialog.findViewById(R.id.pay_goods_name)).getText().toString());
        // A second passes before the face image is clicked.
        FaceShop.seconds(1);
        click(dialog.findViewById(R.id.face_click_iamge));
        // Waits until the pay button is shown before clicking it.
        await("pay button", () -> dialog.findViewById(R.id.pay_button).isShown());
        click(dialog.findViewById(R.id.pay_button));
        await("ship", () -> !FaceShop.commands("CASH_SHIP").isEmpty());
        assertEquals("3", FaceShop.commands("CASH_SHIP").get(0).get("value1").getAsString());
    }

    @Test
    public void aliFaceStartsOnTheHostAndTheShipResultIsReportedBack() throws Exception {
        FaceShop.servers();
        Activity screen = StartApp.launch(FaceShop.SLOT_SCREEN, 3);
        // The switches change to aliface only after the screen has launched, so the dialog opened
        // next has isFaceWxOpen false.
        FaceShop.host(1719, 0, "{\"wxface\":false,\"aliface\":true,\"cash\":false,\"WxFacePayOff\":false,\"ICCard\":false}");
        Dialog dialog = FaceShop.faceDialog(screen, "货道号：3");
        assertTrue(!((DialogPayAliFace) dialog).isFaceWxOpen);
        FaceShop.seconds(1);
        click(dialog.findViewById(R.id.face_click_iamge));
        // Clicking the face image on the Ali dialog sends exactly one START_FACE command.
        assertEquals(1, FaceShop.commands("START_FACE").size());

        // The host's face pay takes the money (as a QR payment of the order) and ships.
        HostedApp.host.getBoard().payQr();
        FaceShop.seconds(2);
        dialog = FaceShop.faceDialog(screen, "货道号：3");
        FaceShop.seconds(1);
        click(dialog.findViewById(R.id.face_click_iamge));
        // The second order's slot 3 is jammed before the host takes payment.
        HostedApp.host.getBoard().jam(3);
        HostedApp.host.getBoard().payQr();
        FaceShop.seconds(2);
        List<JsonObject> reports = FaceShop.commands("FACE_PAY_BACK_INFO");
        // There is one report per order, both for slot 3. value1 is 1 for the shipped order and 2
        // for the jammed one, and the jammed report carries value4 2.
        assertEquals(2, reports.size());
        assertEquals(Arrays.asList("1", "3"), Arrays.asList(reports.get(0).get("value1").getAsString(), reports.get(0).get("value2").getAsString()));
        assertEquals(Arrays.asList("2", "3"), Arrays.asList(reports.get(1).get("value1").getAsString(), reports.get(1).get("value2").getAsString()));
        assertEquals("2", reports.get(1).get("value4").getAsString());
    }
}
