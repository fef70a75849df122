/*
 * Shows two DialogFaceResult instances over a plain activity, one with both flags true and one
 * with both false. It checks which layout each makes visible, the machine-id label and the failure
 * text, and checks that both have closed after one second.
 */
package com.tallanor.cpt_dialog.facePayView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.tallanor.cpt_dialog.R;
import com.tallanor.cpt_dialog.facePayUtils.FaceShop;
import com.tallanor.start.HostedApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

/** The face-pay result: WeChat or Ali page, shipped or failed, with the machine id; it closes itself. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApp.class, qualifiers = "w1080dp-h1920dp")
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DialogFaceResultTest {

    @Test
    public void itShowsTheShipResultOnThePayersPageAndClosesItself() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With both flags true, the success layout shows and the machine id appears after its
        // label.
        DialogFaceResult shipped = new DialogFaceResult(activity, true, true, "2024000001");
        shipped.show();
        assertEquals(View.VISIBLE, shipped.findViewById(R.id.rl_paysuccess).getVisibility());
        assertEquals("机器编号：2024000001", ((TextView) shipped.findViewById(R.id.top_macid)).getText().toString());

        // With both flags false, the failure view shows its fixed text.
        DialogFaceResult failed = new DialogFaceResult(activity, false, false, "2024000001");
        failed.show();
        assertEquals(View.VISIBLE, failed.findViewById(R.id.view_payfail).getVisibility());
        assertEquals("出货失败，请联系客服", ((TextView) failed.findViewById(R.id.tv_payfail)).getText().toString());

        // One second later neither dialog is showing, though the test never dismissed them.
        FaceShop.seconds(1);
        assertFalse(shipped.isShowing() || failed.isShowing());
    }
}
