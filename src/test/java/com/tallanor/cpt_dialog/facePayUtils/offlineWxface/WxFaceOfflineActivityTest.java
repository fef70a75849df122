/*
 * Robolectric tests of WxFaceOfflineActivity. Each test builds the activity from an intent with a
 * FacePayBean, a V4AuthBean for trade T100 and the vendor stub host. It waits in start() until the
 * student and the pay button show, clicks pay, and then checks ship commands, the result dialog,
 * requests to the vendor stub or reported events. Failure cases replace vendor routes through
 * StubServers before the activity starts. The shared failed() helper checks the failure dialog,
 * and checks that closing it finishes the activity.
 */
package com.tallanor.cpt_dialog.facePayUtils.offlineWxface;

import static com.tallanor.cpt_dialog.facePayUtils.FaceShop.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallanor.start.Shopper;
import com.tallanor.cpt_dialog.R;
import com.tallanor.cpt_dialog.facePayUtils.FaceShop;
import com.tallanor.cpt_dialog.facePayUtils.faceBean.FacePayBean;
import com.tallanor.romate.VendEventInfo;
import com.tallanor.start.HostedApp;
import com.tallanor.start.StartApp;
import com.tallanor.stubs.server.FacePayEndpoints;
import com.tallanor.stubs.server.StubServers;
import com.tencent.wxpayface.WxPayFace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/** The WeChat offline face activity pays the slot and amount it is given. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApp.class, qualifiers = "w1080dp-h1920dp")
@ConscryptMode(ConscryptMode.Mode.OFF)
public class WxFaceOfflineActivityTest {
    /**
     * Cola goods: slot 3 at 3.50 on machine 2024000001; other tests derive variants from this
     * string with replace.
     */
    private static final String COLA = "{\"slot_no\":3,\"total_amount\":\"3.50\",\"machine_id\":\"2024000001\"}";
    /**
     * Vendor-stub path of the balance payment request, whose JSON body carries the auth_code.
     */
    private static final String BALANCE = "/wxfacepay/offlinefacetransactionsbalance";

    @Test
    public void itShowsTheStudentAndThePaymentThenShipsTheSlot() throws Exception {
        FaceShop.servers();
        Activity activity = start(COLA);
        FaceShop.click(activity.findViewById(R.id.pay_button));
        await("ship", () -> !FaceShop.commands("CASH_SHIP").isEmpty());

        JsonObject ship = FaceShop.commands("CASH_SHIP").get(0);
        // The first ship command carries slot 3 in value1 and the amount 3.5 in value3. value4
        // holds trade T100 with a -1 suffix, and value2 is expected to be 75.
        assertEquals(Arrays.asList("3", "75", "3.5", "T100-1"), Arrays.asList(ship.get("value1").getAsString(),
                ship.get("value2").getAsString(), ship.get("value3").getAsString(), ship.get("value4").getAsString()));
        assertEquals("货道：3", text(activity, R.id.goods_name));
        assertEquals("￥3.50", text(activity, R.id.goods_price));
    }

    @Test
    public void aRefusedPaymentShowsItsReasonAndEndsTheActivity() throws Exception {
        FaceShop.servers();
        // Both the balance endpoint and the transaction endpoint answer errcode 2 with the same
        // errmsg, so whichever one is called, the refusal reason is that errmsg.
        for (String path : new String[]{"/wxfacepay/offlinefacetransactionsbalance", "/wxfacepay/offlinefacetransactions"}) {
            StubServers.start().on(FacePayEndpoints.VENDOR, path, request -> "{\"errcode\":2,\"errmsg\":\"余额不足\"}");
        }
        // The event list is taken before the activity starts, so the error reported later can be
        // found in it.
        List<VendEventInfo> events = Shopper.events();
        Activity activity = start(COLA);
        FaceShop.click(activity.findViewById(R.id.pay_button));
        await("result", () -> ShadowDialog.getLatestDialog() instanceof WxFaceOfflineResultDialog);

        WxFaceOfflineResultDialog result = (WxFaceOfflineResultDialog) ShadowDialog.getLatestDialog();
        assertEquals("支付失败", ((TextView) result.findViewById(R.id.app_title_textview)).getText().toString());
        assertEquals("余额不足", ((TextView) result.findViewById(R.id.app_conten_textview)).getText().toString());
        FaceShop.click(result.findViewById(R.id.cancel_btn));
        // Cancelling the result dialog finishes the activity.
        assertTrue(activity.isFinishing());
        await("error reported", () -> events.toString().contains("余额不足"));
        // The refusal is reported as event 2000 with -4, carrying the errmsg in m_lParam4, and
        // nothing is shipped.
        assertEquals("余额不足", FaceShop.event(events, 2000, -4).m_lParam4);
        assertTrue(FaceShop.commands("CASH_SHIP").isEmpty());
    }

    @Test
    public void aCartPaidFromBalanceShipsEachItemInTurn() throws Exception {
        FaceShop.servers();
        // The screen gives the app the slot list whose stock each cart slot is shipped by.
        StartApp.launch(FaceShop.SLOT_SCREEN, 3);
        // A cart of slot 3 (3.50) and slot 1 (2.00), total 5.50; items ship one after the other.
        Activity activity = start("{\"car\":true,\"total_amount\":\"5.50\",\"list\":[{\"slot\":3,\"price\":\"3.50\",\"count\":1},"
                + "{\"slot\":1,\"price\":\"2.00\",\"count\":1}]}");
        FaceShop.click(activity.findViewById(R.id.pay_button));
        await("ship", () -> !FaceShop.commands("CASH_SHIP").isEmpty());
        // The second item ships only after FaceShop.seconds(120), and its CASH_SHIP names slot 1.
        FaceShop.seconds(120);
        await("next ship", () -> FaceShop.commands("CASH_SHIP").size() == 2);
        assertEquals("1", FaceShop.commands("CASH_SHIP").get(1).get("value1").getAsString());
    }

    @Test
    public void aPriceOf110IsAskedAs110FenAndItsTokenIsNotWrittenToStorage() throws Exception {
        FaceShop.servers();
        // External storage is mounted so the parameter file can be written and then read back
        // below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A price of 1.10 must be asked as 1.10 × 100 = 110 fen; the replace leaves slot 3
        // unchanged.
        WxFaceOfflineActivity activity = (WxFaceOfflineActivity) start(COLA.replace("3.50", "1.10"));
        FaceShop.click(activity.findViewById(R.id.pay_button));
        await("balance pay", () -> !FaceShop.requests(BALANCE).isEmpty());

        // The face SDK's credential names the user, the fen and the trade.
        String token = JsonParser.parseString(FaceShop.requests(BALANCE).get(0).body).getAsJsonObject().get("auth_code").getAsString();
        // The test expects the auth_code to equal the name-based UUID of this credential's bytes
        // with the dashes removed.
        String credential = "token:" + activity.userInfo.getUserId() + "|110|T100";
        assertEquals(UUID.nameUUIDFromBytes(credential.getBytes()).toString().replace("-", ""), token);
        // The parameter file is read as UTF-8 and must not contain the token.
        File written = new File(Environment.getExternalStorageDirectory(), "TcnFolder/TcnPayParm/zzzz.txt");
        assertFalse(new String(Files.readAllBytes(written.toPath()), StandardCharsets.UTF_8).contains(token));
    }

    @Test
    public void aStudentLookupThatFailsOrCannotBeReadIsShownAndEndsTheActivity() throws Exception {
        // The three lookup answers are an IOException from the stub, a Code 200 reply with empty
        // Data, and a non-JSON body. Each one must end in the same failure dialog.
        for (String answer : new String[]{"down", "{\"Code\":\"200\",\"Data\":{}}", "<html>"}) {
            FaceShop.servers();
            // Each case calls servers() first and then replaces only the student lookup route.
            StubServers.start().on(FacePayEndpoints.VENDOR, "/FaceAppletsApi/GetStudentInfoByFSTUID", request -> {
                if ("down".equals(answer)) {
                    throw new IOException(answer);
                }
                return answer;
            });
            // The activity is built directly rather than through start(), because start() waits
            // for a pay button that a failed lookup never shows.
            failed(Robolectric.buildActivity(WxFaceOfflineActivity.class, intent(COLA)).setup().get(), "获取用户信息失败，请检查网络设置！");
        }
    }

    @Test
    public void aFailureAfterPayIsShownAndEndsTheActivity() throws Exception {
        // {balance answer, pay answer, reason shown}; with no answers the face SDK has let the user go.
        String[][] failures = {{null, null, "获取凭证失败ERROR"}, {"{}", null, "支付数据解析失败"},
                {"{\"errcode\":2}", "<html>", "支付数据异常 "}};
        for (String[] failure : failures) {
            FaceShop.servers();
            StubServers.start().on(FacePayEndpoints.VENDOR, BALANCE, request -> failure[0]);
            StubServers.start().on(FacePayEndpoints.VENDOR, "/wxfacepay/offlinefacetransactions", request -> failure[1]);
            Activity activity = start(COLA);
            // Only the row with no answers releases the face SDK right after start, before pay is
            // clicked.
            if (failure[0] == null) {
                WxPayFace.getInstance().releaseWxpayface(activity);
            }
            FaceShop.click(activity.findViewById(R.id.pay_button));
            // failed() matches by prefix, so a reason such as the third one, with its trailing
            // space, still matches text that continues after it.
            failed(activity, failure[2]);
        }
    }

    /** The payment-failure dialog shows the reason, and closing it ends the activity. */
    private static void failed(Activity activity, String reason) throws Exception {
        // Waits until the latest dialog is a WxFaceOfflineResultDialog that is actually showing,
        // not just created.
        await("result", () -> ShadowDialog.getLatestDialog() instanceof WxFaceOfflineResultDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("支付失败", ((TextView) result.findViewById(R.id.app_title_textview)).getText().toString());
        String shown = ((TextView) result.findViewById(R.id.app_conten_textview)).getText().toString();
        // The shown text is the assertion message, so a mismatch prints what was displayed.
        assertTrue(shown, shown.startsWith(reason));
        FaceShop.click(result.findViewById(R.id.cancel_btn));
        assertTrue(activity.isFinishing());
    }

    /** The activity with these goods to pay, up to the student shown and the pay button. */
    private static Activity start(String goods) throws Exception {
        Activity activity = Robolectric.buildActivity(WxFaceOfflineActivity.class, intent(goods)).setup().get();
        // The pay button appears only after the student lookup. The name must then start with the
        // student label, and the price must equal the goods' total_amount after the currency sign.
        await("student", () -> activity.findViewById(R.id.pay_button).isShown());
        assertTrue(text(activity, R.id.wxface_pau_offline_username).startsWith("学生"));
        assertEquals("￥" + new Gson().fromJson(goods, FacePayBean.class).getTotal_amount(), text(activity, R.id.wxface_pau_offline_price));
        return activity;
    }

    /** The activity's start: these goods to pay, trade T100, the vendor host's face pay. */
    private static Intent intent(String goods) {
        Gson gson = new Gson();
        FacePayBean pay = gson.fromJson(goods, FacePayBean.class);
        // The auth bean's organization_id is the stub organization, the same value as the
        // organization_id extra; T100 is the trade that ships and credentials are checked against.
        AuthBeans auth = gson.fromJson("{\"authinfo\":\"auth-1\",\"appid\":\"wx01\",\"mch_id\":\"1900000001\",\"sub_mch_id\":\"1900000002\","
                + "\"organization_id\":\"" + FacePayEndpoints.ORGANIZATION + "\",\"store_id\":\"S1\",\"out_trade_no\":\"T100\"}", AuthBeans.class);
        // Extras under the keys V4AuthBean, FacePayBean, organization_id, urlpath (https to the
        // vendor stub host) and macId.
        return new Intent(RuntimeEnvironment.getApplication(), WxFaceOfflineActivity.class)
                .putExtra("V4AuthBean", auth).putExtra("FacePayBean", pay).putExtra("organization_id", FacePayEndpoints.ORGANIZATION)
                .putExtra("urlpath", "https://" + FacePayEndpoints.VENDOR).putExtra("macId", "2024000001");
    }

    /**
     * The id must belong to a TextView, or the cast throws.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
