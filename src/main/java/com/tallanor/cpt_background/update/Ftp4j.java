package com.tallanor.cpt_background.update;

import java.io.File;

import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPDataTransferListener;

/**
 * Downloads one file from the FTP server into a local folder, on FTPUtils.serverPort.
 */
public class Ftp4j {
    private static Ftp4j mInstall;

    public static synchronized Ftp4j getInstall() {
        if (mInstall == null) {
            mInstall = new Ftp4j();
        }
        return mInstall;
    }

    /**
     * Runs on the calling thread; the listener hears of the transfer, and a failed connection,
     * login or transfer is thrown to the caller.
     */
    public void downloadHua(String host, String user, String password, String remoteDir, String fileName,
                            String localPath, FTPDataTransferListener listener) throws Exception {
        FTPClient client = new FTPClient();
        client.connect(host, FTPUtils.serverPort);
        try {
            client.login(user, password);
            client.changeDirectory(remoteDir);
            client.download(fileName, new File(localPath, fileName), listener);
        } finally {
            client.disconnect(true);
        }
    }
}
