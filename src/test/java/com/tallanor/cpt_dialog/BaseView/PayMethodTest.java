/*
 * Checks which pay dialog a tap on slot 3 opens as host events change the pay switches and the
 * face device parameters. FaceShop starts the servers and supplies the screen flags, the host
 * events and the tap. The private open helper taps the cell whose text is "货道号：3" and returns
 * Robolectric's latest dialog. Each block builds on the switches that the earlier host events
 * left, so the order of the blocks matters.
 */
package com.tallanor.cpt_dialog.BaseView;

import static com.tallanor.cpt_dialog.facePayUtils.FaceShop.host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.tallanor.cpt_dialog.dialog.DialogPay;
import com.tallanor.cpt_dialog.facePayUtils.FaceShop;
import com.tallanor.cpt_dialog.facePayView.DialogPayAliFace;
import com.tallanor.cpt_dialog.utils.TcnShareData;
import com.tallanor.start.HostedApp;
import com.tallanor.start.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApp.class, qualifiers = "w1080dp-h1920dp")
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PayMethodTest {

    @Test
    public void theHostsPaySwitchesAndFaceDeviceParamsDecideTheDialogATapOpens() throws Exception {
        FaceShop.servers();
        Activity screen = StartApp.launch(FaceShop.SLOT_SCREEN, 3);
        // Before any pay switch event arrives, the tap opens a plain DialogPay.
        assertEquals(DialogPay.class, open(screen).getClass());

        // With both face switches off but WxFacePayOff true, the ali-face dialog opens with its
        // WeChat face flag set.
        host(1719, 0, "{\"wxface\":false,\"aliface\":false,\"cash\":true,\"WxFacePayOff\":true,\"ICCard\":false}");
        Dialog dialog = open(screen);
        assertTrue(dialog instanceof DialogPayAliFace && ((DialogPayAliFace) dialog).isFaceWxOpen);

        host(1719, 0, "{\"wxface\":false,\"aliface\":true,\"cash\":true,\"WxFacePayOff\":false,\"ICCard\":false}");
        dialog = open(screen);
        assertTrue(dialog instanceof DialogPayAliFace && !((DialogPayAliFace) dialog).isFaceWxOpen);

        // Forced WeChat face waits for the face device's camera SN and business order number.
        host(1719, 0, "{\"wxface\":true,\"aliface\":false,\"cash\":true,\"WxFacePayOff\":false,\"ICCard\":false}");
        host(2001, 0, "1", "", "");
        // An empty camera SN and order number leave the latest dialog not showing.
        assertFalse(open(screen).isShowing());
        host(2001, 0, "1", "CAM-01", "BO-01");
        assertTrue(open(screen) instanceof DialogPayAliFace);

        // Event 198 with 1 turns on the WeChat face pay info held in TcnShareData.
        host(198, 1);
        assertTrue(TcnShareData.getInstance().getWxFacePayInfo());
    }

    /**
     * FaceShop.seconds(1) runs before each tap; the result is whatever dialog is latest, so a tap
     * that opens nothing returns the earlier one.
     */
    private static Dialog open(Activity screen) throws Exception {
        FaceShop.seconds(1);
        FaceShop.tap(screen.getWindow().getDecorView(), "货道号：3");
        return ShadowDialog.getLatestDialog();
    }
}
