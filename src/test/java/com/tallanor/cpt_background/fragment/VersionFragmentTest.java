/*
 * Checks the back office's version tab against an in-process FakeFtpServer on which data.json
 * announces V03.03. The update button downloads the matching apk to external storage. By board
 * model, the apk then goes either to the system installer as a content URI or to su, followed by a
 * broadcast. A missing apk must end in the fail event with nothing installed. Each test polls the
 * recorded host events rather than waiting a fixed time.
 */
package com.tallanor.cpt_background.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tallanor.cpt_background.BackGroundMainActivity;
import com.tallanor.cpt_background.R;
import com.tallanor.cpt_background.update.FTPUtils;
import com.tallanor.romate.VendEventInfo;
import com.tallanor.start.HostedApp;
import com.tallanor.start.Shopper;
import com.tallanor.start.UpdateFtp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApp.class, qualifiers = "w1080dp-h1920dp")
public class VersionFragmentTest {
    private static final String DIR = "/SkinApp/TcnStandPluginWxOffline/";
    /**
     * Known bytes, so the saved file can be compared exactly with what the server held.
     */
    private static final byte[] APK = "the apk of V03.03".getBytes(StandardCharsets.UTF_8);

    private FakeFtpServer ftp;
    private final UnixFakeFileSystem files = new UnixFakeFileSystem();
    private List<VendEventInfo> events;

    @Before
    public void serveTheUpdate() {
        // Served in every test; only the tests that expect a download add the apk as well.
        files.add(new FileEntry(DIR + "data.json", "{\"version\":\"V03.03\",\"needUpdate\":\"1\"}"));
        ftp = UpdateFtp.serve(files);
        // a 3288 board installs through the system installer; others run su
        ShadowBuild.setModel("rk3288");
        // waitFor polls this list repeatedly, so it has to keep receiving events after it is
        // taken.
        events = Shopper.events();
    }

    @After
    public void stop() {
        // Frees the server after every test so the next @Before can serve again.
        UpdateFtp.stop(ftp);
    }

    @Test
    public void theVersionTabShowsTheServedVersionAndInstallsItsApk() throws Exception {
        FileEntry apk = new FileEntry(DIR + "V03.03.apk");
        apk.setContents(APK);
        files.add(apk);
        View update = openTheVersionTab();

        update.performClick();
        waitFor(FTPUtils.Down_Apk_End);
        // The full success run: these three ids, in this order.
        assertEquals(Arrays.asList(10001, 10002, 10003), ftpEvents());
        File saved = new File(Environment.getExternalStorageDirectory(), "TcnFolder/SkinApk/V03.03.apk");
        assertArrayEquals(APK, Files.readAllBytes(saved.toPath()));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer receives a content URI of this authority rather than a raw file path.
        assertEquals("com.tallanor.vending.tcnstand", install.getData().getAuthority());
        // The last dialog shown has to be closed again after the download.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Other boards hand the apk to su's pm install; an apk pm does not take (no pm here) goes to the board's installer. */
    @Test
    public void anApkThatPmDoesNotInstallIsBroadcastToTheBoardsInstaller() throws Exception {
        // Replaces the model set in @Before, so the su path is taken.
        ShadowBuild.setModel("rk3399");
        FileEntry apk = new FileEntry(DIR + "V03.03.apk");
        apk.setContents(APK);
        files.add(apk);

        openTheVersionTab().performClick();
        waitFor(FTPUtils.Down_Apk_End);
        // Lets broadcasts posted to the main looper go out before they are collected.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> installed = new ArrayList<>();
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.box.intent.OPENAPI_INSTALL_APP".equals(sent.getAction())) {
                installed.add(sent.getStringExtra("path"));
            }
        }
        File saved = new File(Environment.getExternalStorageDirectory(), "TcnFolder/SkinApk/V03.03.apk");
        // Exactly one install broadcast, and it carries the saved apk's path.
        assertEquals(Collections.singletonList(saved.getPath()), installed);
    }

    @Test
    public void anApkTheServerLacksGives10004AndNoInstall() throws Exception {
        // No apk was added to the server, so the download must fail.
        View update = openTheVersionTab();

        update.performClick();
        waitFor(FTPUtils.Down_Apk_Fail);
        assertEquals(Arrays.asList(10001, 10004), ftpEvents());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Opens the back office on its version tab, waits for data.json and returns the update button. */
    private View openTheVersionTab() throws InterruptedException {
        BackGroundMainActivity office = Robolectric.buildActivity(BackGroundMainActivity.class).setup().get();
        office.findViewById(R.id.rbtn_version).performClick();
        // Waits for data.json before reading the version label that is filled from it.
        waitFor(FTPUtils.Down_App_Config_Success);
        assertEquals("V03.03", ((TextView) office.findViewById(R.id.layout_lag_type)).getText().toString());
        View update = office.findViewById(R.id.updatepro);
        assertEquals(View.VISIBLE, update.getVisibility());
        return update;
    }

    private List<Integer> ftpEvents() {
        return Shopper.ids(events, FTPUtils.Down_App_Config_Success, FTPUtils.Down_Apk_Fail);
    }

    private void waitFor(int event) throws InterruptedException {
        // Up to 100 rounds of 100 ms, about ten seconds. Sleeping lets the FTP work on other
        // threads go on, and idling delivers to the main thread what that work posted. On timeout
        // it returns quietly, and the next assertion fails.
        for (int i = 0; i < 100 && !ftpEvents().contains(event); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
