/*
 * Robolectric tests of WXFaceOffLineHttpRequest, the offline WeChat face-pay singleton, run in a
 * host where only aliface and WxFacePayOff are switched on. Each test first calls
 * FaceShop.servers() to get the stub endpoints. It then drives the singleton through getInstall(),
 * either from the code-screen face dialog or by calling startFace, searchOrderInfo or
 * balanceQueryNew24 directly. Finally it checks what reached the stub servers, the recorded
 * broadcasts or the ship commands. The singleton's resultFacePayBean and handler persist between
 * calls, so a test reads them right after the call that set them.
 */
package com.tallanor.cpt_dialog.facePayUtils.offlineWxface;

import static com.tallanor.cpt_dialog.facePayUtils.FaceShop.await;
import static com.tallanor.cpt_dialog.facePayUtils.FaceShop.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallanor.cpt_dialog.R;
import com.tallanor.cpt_dialog.facePayUtils.FaceShop;
import com.tallanor.cpt_dialog.facePayUtils.faceBean.FacePayBean;
import com.tallanor.cpt_dialog.facePayUtils.utils.AuthUtils;
import com.tallanor.romate.Coil_info;
import com.tallanor.start.HostedApp;
import com.tallanor.start.StartApp;
import com.tallanor.stubs.server.FacePayEndpoints;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApp.class, qualifiers = "w1080dp-h1920dp")
@ConscryptMode(ConscryptMode.Mode.OFF)
public class WXFaceOffLineHttpRequestTest {

    @BeforeClass
    public static void open() throws Exception {
        // The switch JSON turns on only aliface and WxFacePayOff; open runs once, before every
        // test in the class, and close at the end undoes it.
        FaceShop.open("stubs/sample/host_config_code.json",
                "{\"wxface\":false,\"aliface\":true,\"cash\":false,\"WxFacePayOff\":true,\"ICCard\":false}");
    }

    @AfterClass
    public static void close() {
        FaceShop.close();
    }

    @Test
    public void inCustomerIpModeTheFacePayTokenGoesToTheMainApp() throws Exception {
        FaceShop.servers();
        // UseCustomerIP 6 together with a V4 machine id selects customer-IP mode; commit writes
        // synchronously, so both values are in place before the dialog opens.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.tallanor.tcnstand_key_value", 0).edit()
                .putString("UseCustomerIP", "6").putString("V4_MACHINE_ID", "2024000003").commit();
        Dialog dialog = FaceShop.faceDialog(StartApp.launch(FaceShop.CODE_SCREEN, 3), "可乐");
        FaceShop.click(dialog.findViewById(R.id.face_click_iamge));
        // The token is handed to the main app by broadcast, so the test waits until at least one
        // send-action intent has been recorded.
        await("broadcast", () -> !sent().isEmpty());

        Intent intent = sent().get(0);
        // Command 24 carries the face-pay request as JSON in MESSAGE_KEY; slot 3 and 3.50 come
        // from the cola chosen on the code screen.
        assertEquals(24, intent.getIntExtra("CMD_KEY", 0));
        JsonObject bean = JsonParser.parseString(intent.getStringExtra("MESSAGE_KEY")).getAsJsonObject();
        assertEquals("4", bean.get("terminal_params").getAsString());
        assertEquals(SPUtils.getInstance().getString(AuthUtils.APP_ID_KEY), bean.get("machine_id").getAsString());
        assertEquals(Arrays.asList(3, "3.50"), Arrays.asList(bean.get("slot_no").getAsInt(), bean.get("total_amount").getAsString()));
        assertTrue(bean.get("auth_code").getAsString().length() > 0 && bean.get("doctorCode").getAsString().length() > 0);
        // In this mode no offline transaction pay request reaches the stub server, because the
        // main app receives the token instead.
        assertTrue(requests("/wxfacepay/OfflinefaceTransactionspay").isEmpty());
    }

    @Test
    public void theDiscountRateIsChargedOnlyWhenOnAndBetween1And99() throws Exception {
        FaceShop.servers();
        // Waits until the auth key is stored before any payment is started.
        await("authinfo", () -> !SPUtils.getInstance().getString(AuthUtils.AUTH_KEY).isEmpty());
        List<String> charged = new ArrayList<>();
        // Each entry is enableDiscount,discountRate at par_price 10.00. For 1,80 the charge is
        // 10.00 × 80 / 100 = 8.00. Rate 100 and rate 0 fall outside 1..99, and 0,80 has the
        // discount off, so all three charge 10.00.
        for (String discount : new String[]{"1,80", "1,100", "1,0", "0,80"}) {
            String[] onRate = discount.split(",");
            WXFaceOffLineHttpRequest.getInstall().startFace(new Gson().fromJson("{\"coil_id\":4,\"par_price\":\"10.00\","
                    + "\"enableDiscount\":" + onRate[0] + ",\"discountRate\":" + onRate[1] + "}", Coil_info.class));
            // resultFacePayBean is read straight after each startFace, before the next call
            // replaces it.
            charged.add(WXFaceOffLineHttpRequest.getInstall().resultFacePayBean.getTotal_amount());
        }
        assertEquals(Arrays.asList("8.00", "10.00", "10.00", "10.00"), charged);
    }

    @Test
    public void anUnpaidOrderIsQueriedThreeTimesMoreThenRefunded() throws Exception {
        FacePayEndpoints servers = FaceShop.servers();
        FacePayBean unpaid = new FacePayBean();
        unpaid.setTerminal_params("T-unpaid");
        unpaid.setTotal_amount("2.00");
        // Starts the order query at retry count 0 for terminal T-unpaid, amount 2.00.
        WXFaceOffLineHttpRequest.getInstall().searchOrderInfo(unpaid, 0);
        for (int retry = 1; retry <= 3; retry++) {
            // Each retry shows up as message 100 pending on the singleton's handler. After seeing
            // it, the test passes (retry + 1) × 30 to FaceShop.seconds, which is 60, 90 and 120
            // for retries 1 to 3.
            await("retry " + retry, () -> WXFaceOffLineHttpRequest.getInstall().handler.hasMessages(100));
            FaceShop.seconds((retry + 1) * 30);
        }
        // After the third retry the order is refunded once, keyed as terminal|amount. The first
        // query plus three retries make four out-trade-no requests.
        await("refund", () -> servers.refunds.size() == 1);
        assertEquals("T-unpaid|2.00", servers.refunds.get(0));
        assertEquals(4, requests("/wxfacepay/OfflinefaceTransactionsOutTradeNo").size());
    }

    @Test
    public void aPaidCartShipsItsSlotsByTheirOwnStockNotByTheSlotChosenBefore() throws Exception {
        FaceShop.servers();
        StartApp.launch(FaceShop.CODE_SCREEN, 3);
        Gson gson = new Gson();
        // Chocolate (slot 6, sold out) was chosen before; the cart holds cola (slot 3).
        WXFaceOffLineHttpRequest.getInstall().startFace(gson.fromJson("{\"coil_id\":6,\"par_price\":\"6.50\",\"extant_quantity\":0}", Coil_info.class));
        // The cart bean names slot 3, so the ship must use the cart's slot and not slot 6 from the
        // earlier startFace. The first CASH_SHIP value1 is therefore 3.
        WXFaceOffLineHttpRequest.getInstall().balanceQueryNew24("face-token", "out-user", new AuthBeans(), gson.fromJson(
                "{\"car\":true,\"total_amount\":\"3.50\",\"list\":[{\"slot\":3,\"price\":\"3.50\",\"count\":1}]}", FacePayBean.class));
        await("ship", () -> !FaceShop.commands("CASH_SHIP").isEmpty());
        assertEquals("3", FaceShop.commands("CASH_SHIP").get(0).get("value1").getAsString());
    }

    /**
     * Collects the broadcasts Robolectric recorded whose action is com.ys.vending.send, in send
     * order; broadcasts with any other action are skipped.
     */
    private static List<Intent> sent() {
        List<Intent> sent = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.ys.vending.send".equals(intent.getAction())) {
                sent.add(intent);
            }
        }
        return sent;
    }
}
