/*
 * Sends four pay results as event 4002 through FaceShop.host and collects the events with id 2000
 * and lParam1 -8 that the app reports in reply. Status 3 passes its Description on, and Status 2
 * reports nothing. Status 4 with no Description and Status 5 with an empty one both report the
 * same fixed text.
 */
package com.tallanor.tcnstand;

import static org.junit.Assert.assertEquals;

import com.tallanor.start.Shopper;
import com.tallanor.cpt_dialog.facePayUtils.FaceShop;
import com.tallanor.romate.VendEventInfo;
import com.tallanor.start.HostedApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The main app's V4 pay results (4002): failed, cancelled and ambiguous ones are reported as -8. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApp.class, qualifiers = "w1080dp-h1920dp")
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AppPayResultTest {

    @Test
    public void failedCancelledAndAmbiguousPaymentsAreReportedAsError8() {
        List<VendEventInfo> events = Shopper.events();
        // Order ids 1 to 4 go in this order; the reported list keeps the order of the events.
        FaceShop.host(4002, 0, "{\"OrderId\":1,\"Status\":3,\"Description\":\"余额不足\"}");
        FaceShop.host(4002, 0, "{\"OrderId\":2,\"Status\":2,\"Description\":\"ok\"}");
        FaceShop.host(4002, 0, "{\"OrderId\":3,\"Status\":4}");
        FaceShop.host(4002, 0, "{\"OrderId\":4,\"Status\":5,\"Description\":\"\"}");

        List<String> reported = new ArrayList<>();
        for (VendEventInfo event : events) {
            // Only events with id 2000 and lParam1 -8 count; other replies from the app are
            // ignored.
            if (event.m_iEventID == 2000 && event.m_lParam1 == -8) {
                reported.add(event.m_lParam4);
            }
        }
        // Three entries, for orders 1, 3 and 4; order 2 (Status 2) adds none.
        assertEquals(Arrays.asList("余额不足", "支付失败", "支付失败"), reported);
    }
}
