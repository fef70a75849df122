package com.tallanor.cpt_dialog.facePayUtils.offlineWxface;

import static com.tallanor.cpt_dialog.facePayUtils.FaceShop.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tallanor.start.Shopper;
import com.tallanor.cpt_dialog.R;
import com.tallanor.cpt_dialog.facePayUtils.FaceShop;
import com.tallanor.cpt_dialog.facePayUtils.faceBean.FacePayBean;
import com.tallanor.romate.VendEventInfo;
import com.tallanor.start.HostedApp;
import com.tallanor.stubs.server.FacePayEndpoints;
import com.tallanor.stubs.server.StubServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** The WeChat offline face activity pays the slot and amount it is given. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApp.class, qualifiers = "w1080dp-h1920dp")
@ConscryptMode(ConscryptMode.Mode.OFF)
public class WxFaceOfflineActivityTest {

    @Test
    public void itShowsTheStudentAndThePaymentThenShipsTheSlot() throws Exception {
        FaceShop.servers();
        Activity activity = start();
        FaceShop.click(activity.findViewById(R.id.pay_button));
        await("ship", () -> !FaceShop.commands("CASH_SHIP").isEmpty());

        JsonObject ship = FaceShop.commands("CASH_SHIP").get(0);
        assertEquals(Arrays.asList("3", "75", "3.5", "T100-1"), Arrays.asList(ship.get("value1").getAsString(),
                ship.get("value2").getAsString(), ship.get("value3").getAsString(), ship.get("value4").getAsString()));
        assertEquals("货道：3", text(activity, R.id.goods_name));
        assertEquals("￥3.50", text(activity, R.id.goods_price));
    }

    @Test
    public void aRefusedPaymentShowsItsReasonAndEndsTheActivity() throws Exception {
        FaceShop.servers();
        for (String path : new String[]{"/wxfacepay/offlinefacetransactionsbalance", "/wxfacepay/offlinefacetransactions"}) {
            StubServers.start().on(FacePayEndpoints.VENDOR, path, request -> "{\"errcode\":2,\"errmsg\":\"余额不足\"}");
        }
        List<VendEventInfo> events = Shopper.events();
        Activity activity = start();
        FaceShop.click(activity.findViewById(R.id.pay_button));
        await("result", () -> ShadowDialog.getLatestDialog() instanceof WxFaceOfflineResultDialog);

        WxFaceOfflineResultDialog result = (WxFaceOfflineResultDialog) ShadowDialog.getLatestDialog();
        assertEquals("支付失败", ((TextView) result.findViewById(R.id.app_title_textview)).getText().toString());
        assertEquals("余额不足", ((TextView) result.findViewById(R.id.app_conten_textview)).getText().toString());
        FaceShop.click(result.findViewById(R.id.cancel_btn));
        assertTrue(activity.isFinishing());
        await("error reported", () -> events.toString().contains("余额不足"));
        assertTrue(FaceShop.commands("CASH_SHIP").isEmpty());
    }

    /** The activity with cola (slot 3, 3.50) to pay, up to the student shown and the pay button. */
    private static Activity start() throws Exception {
        Gson gson = new Gson();
        FacePayBean pay = gson.fromJson("{\"slot_no\":3,\"total_amount\":\"3.50\",\"machine_id\":\"2024000001\"}", FacePayBean.class);
        AuthBeans auth = gson.fromJson("{\"authinfo\":\"auth-1\",\"appid\":\"wx01\",\"mch_id\":\"1900000001\",\"sub_mch_id\":\"1900000002\","
                + "\"organization_id\":\"" + FacePayEndpoints.ORGANIZATION + "\",\"store_id\":\"S1\",\"out_trade_no\":\"T100\"}", AuthBeans.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WxFaceOfflineActivity.class)
                .putExtra("V4AuthBean", auth).putExtra("FacePayBean", pay).putExtra("organization_id", FacePayEndpoints.ORGANIZATION)
                .putExtra("urlpath", "https://" + FacePayEndpoints.VENDOR).putExtra("macId", "2024000001");
        Activity activity = Robolectric.buildActivity(WxFaceOfflineActivity.class, intent).setup().get();
        await("student", () -> activity.findViewById(R.id.pay_button).isShown());
        assertTrue(text(activity, R.id.wxface_pau_offline_username).startsWith("学生"));
        assertEquals("￥3.50", text(activity, R.id.wxface_pau_offline_price));
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
