/*
 * Runs offline face payment for single goods on the code screen against stub payment servers, from
 * tapping a goods name to the ship command and any refund. Before the class, FaceShop.open writes
 * a host config that turns on aliface and WxFacePayOff and turns the other pay switches off; close
 * clears it after the class. Each test calls FaceShop.servers so that request lookups start at its
 * own traffic, launches the code screen, and gets a ready dialog from FaceShop.faceDialog. verify
 * and phoneTail tap the face image and wait for the result. Outcomes are read from host commands,
 * stub refunds and host events.
 */
package com.tallanor.cpt_dialog.dialog.goods;

import static com.tallanor.cpt_dialog.facePayUtils.FaceShop.await;
import static com.tallanor.cpt_dialog.facePayUtils.FaceShop.click;
import static com.tallanor.cpt_dialog.facePayUtils.FaceShop.event;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallanor.start.Shopper;
import com.tallanor.cpt_dialog.R;
import com.tallanor.cpt_dialog.facePayUtils.FaceShop;
import com.tallanor.cpt_dialog.facePayUtils.offlineWxface.WxFaceOfflineDialog;
import com.tallanor.cpt_dialog.facePayView.DialogPayAliFace;
import com.tallanor.romate.VendEventInfo;
import com.tallanor.start.HostedApp;
import com.tallanor.start.StartApp;
import com.tallanor.stubs.server.FacePayEndpoints;
import com.tallanor.stubs.server.StubServers;
import com.tencent.wxpayface.WxPayFace;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/** WeChat offline face pay of one item on the code screens (Ali face flag with the offline flag). */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApp.class, qualifiers = "w1080dp-h1920dp")
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DialogPayAliFaceGoodsTest {

    @BeforeClass
    public static void open() throws Exception {
        // Has to run before any launch, because the app reads its config through the start.config
        // property that open sets.
        FaceShop.open("stubs/sample/host_config_code.json",
                "{\"wxface\":false,\"aliface\":true,\"cash\":false,\"WxFacePayOff\":true,\"ICCard\":false}");
    }

    @AfterClass
    public static void close() {
        FaceShop.close();
    }

    @Test
    public void aShopperPaysAColaByFaceAndGetsIt() throws Exception {
        FacePayEndpoints servers = FaceShop.servers();
        // Captures the host event list before the purchase; event() scans a copy of it later.
        List<VendEventInfo> events = Shopper.events();
        Dialog dialog = FaceShop.faceDialog(StartApp.launch(FaceShop.CODE_SCREEN, 3), "可乐");
        verify(dialog);

        // The name and class are the ones the student lookup gave for the face's out_user_id.
        await("student", () -> text(dialog, R.id.wxface_pau_offline_username).startsWith("学生"));
        // The expected student is recomputed by passing the first recorded student-info request
        // back to servers.answer, so the test names no fixed student.
        JsonObject student = JsonParser.parseString(servers.answer(FaceShop.requests("/FaceAppletsApi/GetStudentInfoByFSTUID")
                .get(0))).getAsJsonObject().getAsJsonObject("Data");
        assertEquals(student.get("Name").getAsString(), text(dialog, R.id.wxface_pau_offline_username));
        assertEquals(student.get("Class").getAsString(), text(dialog, R.id.wxface_pau_offline_banji));
        assertEquals("￥3.50", text(dialog, R.id.wxface_pau_offline_price));
        click(dialog.findViewById(R.id.pay_button));
        await("ship", () -> !FaceShop.commands("CASH_SHIP").isEmpty());
        JsonObject ship = FaceShop.commands("CASH_SHIP").get(0);
        // CASH_SHIP value1 is slot 3 and value3 is the 3.5 price; value2 is compared as the given
        // string "75".
        assertEquals(Arrays.asList("3", "75", "3.5"), Arrays.asList(ship.get("value1").getAsString(),
                ship.get("value2").getAsString(), ship.get("value3").getAsString()));
        // After one second, host event 16 with lParam1 3 carries in lParam5 the same value4 as the
        // ship command.
        FaceShop.seconds(1);
        assertEquals(ship.get("value4").getAsString(), event(events, 16, 3).m_lParam5);
    }

    @Test
    public void aLookalikeFaceIsToldApartByThePhoneTail() throws Exception {
        FaceShop.servers();
        Activity screen = StartApp.launch(FaceShop.CODE_SCREEN, 3);
        // The stub face SDK is set to show a lookalike face whose phone tail is 5678.
        WxPayFace.getInstance().showLookalikeFace("5678");

        Dialog dialog = FaceShop.faceDialog(screen, "可乐");
        // The wrong tail, 1234, closes the dialog. A new dialog with the right tail, 5678, reaches
        // the pay button.
        phoneTail(dialog, "1234");
        assertFalse(dialog.isShowing());

        dialog = FaceShop.faceDialog(screen, "可乐");
        phoneTail(dialog, "5678");
        assertTrue(dialog.findViewById(R.id.pay_button).isShown());
    }

    @Test
    public void aFailedShipIsRefundedAndALostPayAnswerIsFoundByTheOrderQueryAndRefunded() throws Exception {
        final FacePayEndpoints servers = FaceShop.servers();
        Activity screen = StartApp.launch(FaceShop.CODE_SCREEN, 3);
        Dialog dialog = FaceShop.faceDialog(screen, "可乐");
        verify(dialog);
        // Jamming slot 3 makes the ship fail. One second later the stub records a refund of the
        // ship's value4 joined with 3.50 by "|".
        HostedApp.host.getBoard().jam(3);
        click(dialog.findViewById(R.id.pay_button));
        await("ship", () -> !FaceShop.commands("CASH_SHIP").isEmpty());
        FaceShop.seconds(1);
        await("refund", () -> servers.refunds.size() == 1);
        assertEquals(FaceShop.commands("CASH_SHIP").get(0).get("value4").getAsString() + "|3.50", servers.refunds.get(0));

        // The server takes the payment but its answer is lost.
        StubServers.start().on(FacePayEndpoints.VENDOR, "/wxfacepay/OfflinefaceTransactionspay", request -> {
            servers.answer(request);
            throw new IOException("answer lost");
        });
        dialog = FaceShop.faceDialog(screen, "矿泉水");
        verify(dialog);
        click(dialog.findViewById(R.id.pay_button));
        // The second refund comes without any answer from the pay call. It ends with "-1|2.0", the
        // dialog closes, and CASH_SHIP stays at one, so the water is not shipped.
        await("refund", () -> servers.refunds.size() == 2);
        assertTrue(servers.refunds.get(1), servers.refunds.get(1).endsWith("-1|2.0"));
        assertFalse(dialog.isShowing());
        assertEquals(1, FaceShop.commands("CASH_SHIP").size());
    }

    @Test
    public void withNoAuthinfoTheOrderTimeoutIsCountedDownThenTheDialogCloses() throws Exception {
        FaceShop.servers();
        // With the auth endpoint throwing, OrganizationId never arrives. The goods are therefore
        // tapped directly, because faceDialog would wait for authinfo until it timed out.
        StubServers.start().on(FacePayEndpoints.AUTH, "/wxfacepay/getauthinfo", request -> {
            throw new IOException("auth server down");
        });
        Activity screen = StartApp.launch(FaceShop.CODE_SCREEN, 3);
        FaceShop.tap(screen.getWindow().getDecorView(), "可乐");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // At 10 s the loading text counts down with 13 or 14 s left, as the regex allows. After 14
        // s more (24 s in all) the dialog has closed.
        FaceShop.seconds(10);
        assertTrue(dialog.isShowing());
        assertTrue(text(dialog, R.id.tv_payloading), text(dialog, R.id.tv_payloading).matches("订单生成超时,1[34]s后退出"));
        FaceShop.seconds(14);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void inWeChatFaceModeTheDialogKeptByTheCodeScreenSellsTheNextGoodsToo() throws Exception {
        FaceShop.servers();
        Activity screen = StartApp.launch(FaceShop.CODE_SCREEN, 3);
        // A dialog of the Ali face flag, closed, is not the one the WeChat face mode shows next.
        click(FaceShop.faceDialog(screen, "可乐").findViewById(R.id.title_bar_back_text));
        // Event 1719 carries in lParam4 a pay-method JSON with aliface off and WxFacePayOff still
        // on, which switches the screen into WeChat face mode.
        FaceShop.host(1719, 0, "{\"wxface\":false,\"aliface\":false,\"cash\":false,\"WxFacePayOff\":true,\"ICCard\":false}");
        String[][] purchases = {{"可乐", "3"}, {"矿泉水", "1"}};
        // Each purchase must get a DialogPayAliFace showing that goods name. The CASH_SHIP count
        // grows by one per purchase, with value1 being "3" and then "1".
        for (int i = 0; i < purchases.length; i++) {
            Dialog dialog = FaceShop.faceDialog(screen, purchases[i][0]);
            assertTrue(dialog instanceof DialogPayAliFace);
            assertEquals(purchases[i][0], text(dialog, R.id.pay_goods_name));
            verify(dialog);
            click(dialog.findViewById(R.id.pay_button));
            // A final copy of the loop index, so the await lambda can capture it.
            int ships = i + 1;
            await("ship", () -> FaceShop.commands("CASH_SHIP").size() == ships);
            assertEquals(purchases[i][1], FaceShop.commands("CASH_SHIP").get(i).get("value1").getAsString());
            FaceShop.seconds(1);
            assertFalse(dialog.isShowing());
        }
    }

    private static void verify(Dialog dialog) throws Exception {
        click(dialog.findViewById(R.id.face_click_iamge));
        // The pay button being shown is what marks the face as verified.
        await("pay button", () -> dialog.findViewById(R.id.pay_button).isShown());
    }

    private static void phoneTail(Dialog dialog, String digits) throws Exception {
        click(dialog.findViewById(R.id.face_click_iamge));
        // Waits for the phone-digits prompt, types the tail into it, then waits until the face
        // dialog has either closed or shown its pay button.
        await("phone dialog", () -> ShadowDialog.getLatestDialog() instanceof WxFaceOfflineDialog);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.wx_face_off_line_phone)).setText(digits);
        await("verify", () -> !dialog.isShowing() || dialog.findViewById(R.id.pay_button).isShown());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
