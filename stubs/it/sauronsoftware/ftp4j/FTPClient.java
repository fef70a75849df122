// Stands in for ftp4j's FTPClient: passive, binary transfers through Apache commons-net.
package it.sauronsoftware.ftp4j;

import org.apache.commons.net.ftp.FTP;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FTPClient {
    private final org.apache.commons.net.ftp.FTPClient ftp = new org.apache.commons.net.ftp.FTPClient();

    public String[] connect(String host, int port) throws IOException {
        ftp.connect(host, port);
        ftp.enterLocalPassiveMode();
        return ftp.getReplyStrings();
    }

    public void login(String username, String password) throws IOException {
        // Binary type is forced at login; ftp4j starts in automatic type, picking text or binary
        // by file extension.
        if (!ftp.login(username, password) || !ftp.setFileType(FTP.BINARY_FILE_TYPE)) {
            throw new IOException(ftp.getReplyString());
        }
    }

    public void changeDirectory(String path) throws IOException {
        if (!ftp.changeWorkingDirectory(path)) {
            throw new IOException(ftp.getReplyString());
        }
    }

    public void download(String remoteFileName, File localFile, FTPDataTransferListener listener) throws IOException {
        InputStream in = ftp.retrieveFileStream(remoteFileName);
        if (in == null) {
            throw new IOException(ftp.getReplyString());
        }
        // The listener must not be null here, unlike ftp4j, and aborted is never called.
        listener.started();
        try {
            OutputStream out = new FileOutputStream(localFile);
            try {
                byte[] buffer = new byte[8192];
                int length;
                while ((length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                    listener.transferred(length);
                }
            } finally {
                out.close();
            }
            in.close();
            if (!ftp.completePendingCommand()) {
                throw new IOException(ftp.getReplyString());
            }
        } catch (IOException e) {
            listener.failed();
            throw e;
        }
        listener.completed();
    }

    public void disconnect(boolean sendQuitCommand) throws IOException {
        if (sendQuitCommand) {
            ftp.logout();
        }
        ftp.disconnect();
    }
}
