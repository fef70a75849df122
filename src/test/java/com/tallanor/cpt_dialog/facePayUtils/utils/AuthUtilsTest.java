/*
 * Robolectric tests of AuthUtils fetching the face device's authinfo. Starting the hosted app
 * triggers the fetch, and the tests wait until AUTH_REFRESH_KEY in SPUtils holds a positive time.
 * They then inspect the request that reached the stub and the keys stored. That request is the
 * auth host's getauthinfo path, or in customer-IP mode the recognizer path for the V4 machine. A
 * network failure is seen as event 2000/101 with nothing stored. Later getV4AuthInfo calls fetch
 * again only when the stored refresh time is far enough from now.
 */
package com.tallanor.cpt_dialog.facePayUtils.utils;

import static com.tallanor.cpt_dialog.facePayUtils.FaceShop.await;
import static com.tallanor.cpt_dialog.facePayUtils.FaceShop.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.util.Base64;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallanor.start.Shopper;
import com.tallanor.cpt_dialog.facePayUtils.FaceShop;
import com.tallanor.romate.VendEventInfo;
import com.tallanor.start.HostedApp;
import com.tallanor.stubs.server.FacePayEndpoints;
import com.tallanor.stubs.server.Request;
import com.tallanor.stubs.server.StubServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.io.IOException;
import java.util.List;

/** The face device's authinfo, fetched when the app starts and kept 50 minutes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApp.class, qualifiers = "w1080dp-h1920dp")
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AuthUtilsTest {
    /**
     * Path of the authinfo request on the stub auth host.
     */
    private static final String AUTH_PATH = "/wxfacepay/getauthinfo";
    /** A V4 machine id as the host sets it (KeyValueStorage V4_MACHINE_ID). */
    private static final String V4_MACHINE = "2024000007";

    @Test
    public void theAppTradesTheFaceDevicesRawdataForTheAuthinfoWhenItStarts() throws Exception {
        FaceShop.servers();
        // A positive refresh time means the fetch finished and its results were stored.
        await("authinfo", () -> SPUtils.getInstance().getLong(AuthUtils.AUTH_REFRESH_KEY) > 0);

        Request asked = requests(AUTH_PATH).get(0);
        assertEquals(FacePayEndpoints.AUTH, asked.host);
        JsonObject body = JsonParser.parseString(asked.body).getAsJsonObject();
        // rawdata is Base64 of a string beginning MANUFACTURER|MODEL|.
        String rawdata = new String(Base64.decode(body.get("rawdata").getAsString(), Base64.DEFAULT));
        assertTrue(rawdata, rawdata.startsWith(Build.MANUFACTURER + "|" + Build.MODEL + "|"));
        SPUtils sp = SPUtils.getInstance();
        assertFalse(sp.getString(AuthUtils.AUTH_KEY).isEmpty());
        assertEquals(FacePayEndpoints.ORGANIZATION, sp.getString(AuthUtils.ORGANIZATION_ID_KEY));
        assertEquals("1900000001", sp.getString(AuthUtils.MERCHANT_ID_KEY));
        assertEquals("1900000002", sp.getString(AuthUtils.SUBMERCHANT_ID_KEY));
        assertTrue(sp.getString(AuthUtils.APP_ID_KEY).startsWith("wx"));
        // STORE_ID is the mid sent in the request, and OUT_TRADE_NO begins with that mid.
        assertEquals(body.get("mid").getAsString(), sp.getString(AuthUtils.STORE_ID));
        assertTrue(sp.getString(AuthUtils.OUT_TRADE_NO).startsWith(body.get("mid").getAsString()));
    }

    @Test
    public void inCustomerIpModeTheAuthinfoComesFromThePaasRecognizer() throws Exception {
        FaceShop.servers();
        RuntimeEnvironment.getApplication().getSharedPreferences("com.tallanor.tcnstand_key_value", 0).edit()
                .putString("UseCustomerIP", "6").putString("V4_MACHINE_ID", V4_MACHINE).commit();
        await("authinfo", () -> SPUtils.getInstance().getLong(AuthUtils.AUTH_REFRESH_KEY) > 0);

        assertTrue(requests(AUTH_PATH).isEmpty());
        Request asked = requests("/Paying/Payments/Recognizers/" + V4_MACHINE + "/wechat/offline").get(0);
        // In this mode the body is plain-text Base64, not JSON, and decodes to a string beginning
        // with the manufacturer.
        assertTrue(asked.headers.get("Content-Type"), asked.headers.get("Content-Type").startsWith("text/plain"));
        assertTrue(new String(Base64.decode(asked.body, Base64.DEFAULT)).startsWith(Build.MANUFACTURER + "|"));
        assertEquals(FacePayEndpoints.ORGANIZATION, SPUtils.getInstance().getString(AuthUtils.ORGANIZATION_ID_KEY));
        assertFalse(SPUtils.getInstance().getString(AuthUtils.AUTH_KEY).isEmpty());
    }

    @Test
    public void aNetworkFailureIsReportedAs101AndNothingIsStored() throws Exception {
        FaceShop.servers();
        // The auth route throws, so the fetch fails as if there were no network.
        StubServers.start().on(FacePayEndpoints.AUTH, AUTH_PATH, request -> {
            throw new IOException("no network");
        });
        List<VendEventInfo> events = Shopper.events();
        await("error 101", () -> FaceShop.event(events, 2000, 101) != null);

        assertEquals("获取Authinfo失败 请检查网络设置！", FaceShop.event(events, 2000, 101).m_lParam4);
        assertEquals("", SPUtils.getInstance().getString(AuthUtils.AUTH_KEY));
        // -1 is SPUtils.getLong's default, so the refresh key was never written.
        assertEquals(-1, SPUtils.getInstance().getLong(AuthUtils.AUTH_REFRESH_KEY));
    }

    @Test
    public void theAuthinfoIsRefreshedWhenTheLastRefreshIsMoreThan50MinutesAway() throws Exception {
        FaceShop.servers();
        await("authinfo", () -> SPUtils.getInstance().getLong(AuthUtils.AUTH_REFRESH_KEY) > 0);
        long minute = 60 * 1000;
        // 49 minutes ago is within 50 minutes, so this call must not fetch.
        SPUtils.getInstance().put(AuthUtils.AUTH_REFRESH_KEY, System.currentTimeMillis() - 49 * minute);
        AuthUtils.getV4AuthInfo();
        // Refresh times 51 minutes in the past and 51 minutes in the future both fetch again. With
        // the fetch at start, that gives three requests in all.
        for (long ago : new long[]{51 * minute, -51 * minute}) {
            SPUtils.getInstance().put(AuthUtils.AUTH_REFRESH_KEY, System.currentTimeMillis() - ago);
            AuthUtils.getV4AuthInfo();
            // Each refetch rewrites the key to about now, and the wait checks that within one
            // minute.
            await("refresh", () -> Math.abs(System.currentTimeMillis() - SPUtils.getInstance().getLong(AuthUtils.AUTH_REFRESH_KEY)) < minute);
        }
        assertEquals(3, requests(AUTH_PATH).size());
    }
}
