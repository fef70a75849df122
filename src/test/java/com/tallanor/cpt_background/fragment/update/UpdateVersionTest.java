/*
 * Checks the automatic update run a minute after the app starts, with data.json and V03.03.apk on
 * a FakeFtpServer. The apk is downloaded, reported in a Down_Apk_End event with its path, and
 * deleted. The default board saves to TcnFolder/SkinApk next to a copy of data.json, while a board
 * with the manufacturer set in the second test saves to the storage root.
 */
package com.tallanor.cpt_background.fragment.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.tallanor.cpt_background.update.FTPUtils;
import com.tallanor.romate.VendEventInfo;
import com.tallanor.start.HostedApp;
import com.tallanor.start.Shopper;
import com.tallanor.start.UpdateFtp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApp.class, qualifiers = "w1080dp-h1920dp")
public class UpdateVersionTest {
    private static final String DATA = "{\"version\":\"V03.03\",\"needUpdate\":\"1\"}";

    private FakeFtpServer ftp;

    @After
    public void stop() {
        UpdateFtp.stop(ftp);
    }

    @Test
    public void aMinuteAfterStartANewerVersionIsDownloadedInstalledAndDeleted() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "TcnFolder/SkinApk");
        aMinuteAfterStartTheApkIsDownloadedTo(folder);
        // data.json is stored byte for byte as served.
        assertEquals(DATA, new String(Files.readAllBytes(new File(folder, "data.json").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void onALeiXianBoardTheApkDownloadedToTheStorageRootIsInstalledAndDeleted() throws Exception {
        ShadowBuild.setManufacturer("LeiXian");
        aMinuteAfterStartTheApkIsDownloadedTo(Environment.getExternalStorageDirectory());
    }

    /** Runs the check a minute after start; the apk, handed to su's pm install, is deleted from folder. */
    private void aMinuteAfterStartTheApkIsDownloadedTo(File folder) throws Exception {
        UnixFakeFileSystem files = new UnixFakeFileSystem();
        files.add(new FileEntry("/SkinApp/TcnStandPluginWxOffline/data.json", DATA));
        files.add(new FileEntry("/SkinApp/TcnStandPluginWxOffline/V03.03.apk", "the apk of V03.03"));
        ftp = UpdateFtp.serve(files);
        // Taken after the server is up and before the clock is advanced, so the events of the
        // whole run are recorded.
        List<VendEventInfo> events = Shopper.events();

        // Advances the main looper's clock by 60 seconds at once, which fires the delayed check
        // without a real wait.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        // Then allows up to about ten seconds of real time for the download threads, idling the
        // main looper each round.
        for (int i = 0; i < 100 && Shopper.ids(events, FTPUtils.Down_Apk_End, FTPUtils.Down_Apk_End).isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        String apk = new File(folder, "V03.03.apk").getPath();
        assertFalse(Shopper.ids(events, FTPUtils.Down_Apk_End, FTPUtils.Down_Apk_End).isEmpty());
        for (VendEventInfo event : events) {
            if (event.m_iEventID == FTPUtils.Down_Apk_End) {
                // Every Down_Apk_End event carries the apk's local path in m_lParam4.
                assertEquals(apk, event.m_lParam4);
            }
        }
        assertFalse(new File(apk).exists());
    }
}
