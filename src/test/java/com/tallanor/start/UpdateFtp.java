package com.tallanor.start;

import android.os.Environment;

import com.tallanor.cpt_background.update.FTPUtils;

import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.FileSystem;
import org.robolectric.shadows.ShadowEnvironment;

/** The update's FTP server: MockFtpServer on a free port with FTPUtils pointed at it, storage mounted. */
public final class UpdateFtp {
    private UpdateFtp() {
    }

    public static FakeFtpServer serve(FileSystem files) {
        FakeFtpServer ftp = new FakeFtpServer();
        ftp.setFileSystem(files);
        ftp.addUserAccount(new UserAccount(FTPUtils.userName, FTPUtils.password, "/"));
        ftp.setServerControlPort(0);
        ftp.start();
        FTPUtils.hostName = "127.0.0.1";
        FTPUtils.serverPort = ftp.getServerControlPort();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return ftp;
    }

    /** Stops it and points FTPUtils back at the update's own server. */
    public static void stop(FakeFtpServer ftp) {
        ftp.stop();
        FTPUtils.hostName = "ftp.vendor.example";
        FTPUtils.serverPort = 21;
    }
}
