/*
 * Checks the machine-info report sent after launch. Three packages with known version names are
 * installed in Robolectric's package manager, and the slot screen is launched with 61. The stub
 * servers' received requests are then polled for the path /v2/postMachineInfo. The report's body
 * must carry the host config's machine id as order_no and a versionList JSON string with the skin,
 * main, service and system versions.
 */
package com.tallanor.cpt_dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.tallanor.start.HostedApp;
import com.tallanor.start.StartApp;
import com.tallanor.stubs.server.Request;
import com.tallanor.stubs.server.StubServers;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApp.class, qualifiers = "w1080dp-h1920dp")
public class TcnApplicationTest {

    @Test
    public void aMinuteAfterStartTheMachineIdAndTheVersionsReachTheMachineInfoServer() throws Exception {
        // Package name and version name pairs the report must pick up as the main, service and
        // system versions.
        String[][] apps = {{"com.tallanor.vending", "MAIN_V1.2"}, {"com.ys.service", "SERVICE_V3"}, {"com.ys.system", "SYSTEM_V5"}};
        for (String[] app : apps) {
            PackageInfo info = new PackageInfo();
            info.packageName = app[0];
            info.versionName = app[1];
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        // The scan starts at this index, so requests received before the launch are skipped.
        int before = StubServers.start().received().size();
        StartApp.launch("{\"is10Screen\":false,\"isGoodsCar\":false,\"isFullScreen\":false,\"isGoodsCodeShow\":false}", 61);

        Request report = null;
        // Polls every 100 ms for at most 100 rounds, about 10 seconds, and stops once a match is
        // found; within one round the last match wins.
        for (int i = 0; i < 100 && report == null; i++) {
            Thread.sleep(100);
            List<Request> received = StubServers.start().received();
            for (Request request : received.subList(before, received.size())) {
                if (request.path.equals("/v2/postMachineInfo")) {
                    report = request;
                }
            }
        }
        assertNotNull(report);
        assertEquals("203.0.113.1", report.host);
        JSONObject body = new JSONObject(report.body);
        // stubs/sample/host_config.json's machine id, stored by the shop screen from the host's event
        assertEquals("2024000001", body.getString("order_no"));
        // versionList is a JSON string nested inside the body, so it is parsed a second time.
        JSONObject versions = new JSONObject(body.getString("versionList"));
        assertEquals("TCN_SKIN_WxOffline_V03.02.20240123.07", versions.getString("SkinAppVersion"));
        assertEquals("MAIN_V1.2", versions.getString("MainAppVersion"));
        assertEquals("SERVICE_V3", versions.getString("ServiceAppVersion"));
        assertEquals("SYSTEM_V5", versions.getString("SystemAppVersion"));
    }
}
