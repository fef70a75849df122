/*
 * Downloads update files from an FTP server and installs APKs on the device. Every download reads
 * from the remote folder SkinApp/ plus the skin app URL held in TcnShareData. Files are saved in
 * the folder from getLocalPath, except APKs on LeiXian boards, which go to the storage root. Each
 * download method has two forms: one reports to a FtpDownloadListener, the other only posts result
 * codes through TcnVendIF.sendMsgToUI, and the listener form of downSkinApk does both. The install
 * helpers choose a route by board type: a su shell running pm install, a broadcast, or the system
 * install screen.
 */
package com.tallanor.cpt_background.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.tallanor.cpt_dialog.utils.TcnShareData;
import com.tallanor.cpt_dialog.utils.TcnUtility;
import com.tallanor.cpt_dialog.utils.TcnVendIF;
import com.tallanor.romate.log.TcnLog;

import it.sauronsoftware.ftp4j.FTPDataTransferListener;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStreamReader;

public class FTPUtils {


    /**
     * Callbacks for one transfer. downSuccess follows the FTP completed event; downFail follows a
     * failed event or an exception thrown while starting the transfer; an aborted transfer calls
     * neither.
     */
    public interface FtpDownloadListener {

        void downSuccess();

        void downFail();
    }

    private static final String TAG = "FTPUtils";

    public static int serverPort = 21;

    /**
     * hostName, userName and password are passed to every downloadHua call, and being public
     * static they can be changed by any code before the next download.
     */
    public static String hostName = "ftp.vendor.example";

    public static String userName = "YOUR_FTP_USER";

    public static String password = "YOUR_FTP_PASSWORD";

    /**
     * Folder under the external storage root where getLocalPath saves files. dataJson is the
     * downloaded config's path relative to that same root, which is how UpdateVersion finds it.
     */
    public static String m_strAdvertPath = "/TcnFolder/SkinApk";

    public static String dataJson=m_strAdvertPath+"/data.json";


    /**
     * Remote base folder with the skin app URL appended, so a URL of "shopA" gives SkinApp/shopA.
     */
    private final static String FTP_DIR = "SkinApp/";


    /**
     * Message codes posted to the UI through sendMsgToUI. Down_Apk_End carries the saved APK path
     * as its object argument; the other codes carry null.
     */
    public static final int Down_App_Config_Success = 10001;

  public static final int DOWN_CONFIG_FAIL = 1;

    public static final int Down_Apk_Start = 10002;

    public static final int Down_Apk_End = 10003;

    public static final int Down_Apk_Fail = 10004;

    /*后台更新检测apk是否有更新*/
    public static void checkBGFtpConfig(FtpDownloadListener  ftpDownloadListener) {
        // The log line is built before the empty-path check, and each getLocalPath call also
        // creates the local folder. When no storage path exists, the method returns without
        // calling either listener method.
        StringBuilder sb = new StringBuilder();
        sb.append("本地保存路径：").append(getLocalPath()).append(" FTP路径：").append(FTP_DIR + TcnShareData.getInstance().getSkinAppURL());
        TcnLog.LoggerInfo(TAG, sb.toString());
        if (TextUtils.isEmpty(getLocalPath())) return;
        try {
            Ftp4j.getInstall().downloadHua(hostName, userName, password,
                    FTP_DIR + TcnShareData.getInstance().getSkinAppURL(), "data.json", getLocalPath(), new FTPDataTransferListener() {

                        @Override
                        public void transferred(int size) {

                        }

                        @Override
                        public void started() {
                            TcnLog.LoggerInfo(TAG, "开始下载");
                        }

                        @Override
                        public void completed() {
                            TcnLog.LoggerInfo(TAG, "下载完成");
                            ftpDownloadListener.downSuccess();
                        }

                        @Override
                        public void aborted() {

                        }

                        @Override
                        public void failed() {
                            TcnLog.LoggerInfo(TAG, "下载失败");
                            ftpDownloadListener.downFail();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            // An exception while starting the transfer is reported through downFail as well, so
            // the listener alone tells callers the outcome.
            ftpDownloadListener.downFail();
            TcnLog.LoggerInfo(TAG, "下载失败" + e.getMessage());
        }
    }



    /*后台更新检测apk是否有更新*/
    public static void checkBGFtpConfig() {
        // Runs the same download as the listener version, but success is only announced to the UI
        // as Down_App_Config_Success, and failure is only logged.
        StringBuilder sb = new StringBuilder();
        sb.append("本地保存路径：").append(getLocalPath()).append(" FTP路径：").append(FTP_DIR + TcnShareData.getInstance().getSkinAppURL());
        TcnLog.LoggerInfo(TAG, sb.toString());
        if (TextUtils.isEmpty(getLocalPath())) return;

        try {
            Ftp4j.getInstall().downloadHua(hostName, userName, password,
                    FTP_DIR + TcnShareData.getInstance().getSkinAppURL(), "data.json", getLocalPath(), new FTPDataTransferListener() {

                        @Override
                        public void transferred(int size) {

                        }

                        @Override
                        public void started() {
                            TcnLog.LoggerInfo(TAG, "开始下载");
                        }

                        @Override
                        public void completed() {
                            TcnLog.LoggerInfo(TAG, "下载完成");
                            TcnVendIF.getInstance().sendMsgToUI(Down_App_Config_Success, -1, -1, -1, null);
                        }

                        @Override
                        public void aborted() {

                        }

                        @Override
                        public void failed() {
                            TcnLog.LoggerInfo(TAG, "下载失败");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            TcnLog.LoggerInfo(TAG, "下载失败" + e.getMessage());
        }
    }

    /*下载升级的APK*/
    public static void downSkinApk(String apkName,FtpDownloadListener  ftpDownloadListener) {
        // The save folder depends on the board type and must match the path rebuilt in completed,
        // which UpdateVersion also rebuilds the same way.
        if (TextUtils.isEmpty(getLocalPath())) return;

        String savePath;
        if (!TcnUtility.isAndroidBoardLeiXian()) {
            savePath = getLocalPath();
        } else {
            savePath = Utils.getExternalStorageDirectory();
        }

        try {
            Ftp4j.getInstall().downloadHua(hostName, userName, password, FTP_DIR + TcnShareData.getInstance().getSkinAppURL(),
                    apkName, savePath, new FTPDataTransferListener() {

                        @Override
                        public void transferred(int size) {

                        }

                        @Override
                        public void started() {
                            TcnLog.LoggerInfo(TAG, "APK下载开始");
                        }

                        @Override
                        public void completed() {
                            // For example, "2.1.0.apk" gives <storage>/2.1.0.apk on a LeiXian
                            // board and <storage>/TcnFolder/SkinApk/2.1.0.apk elsewhere.
                            String apkPath;
                            if (!TcnUtility.isAndroidBoardLeiXian()) {
                                apkPath = getLocalPath() + "/" + apkName;
                            } else {
                                apkPath = Utils.getExternalStorageDirectory() + "/" + apkName;
                            }

                            TcnLog.LoggerInfo(TAG, "APK下载完成" + apkPath);
                            // The listener returns before Down_Apk_End is posted, so the UI
                            // message comes after whatever the listener does synchronously.
                            ftpDownloadListener.downSuccess();
                            TcnVendIF.getInstance().sendMsgToUI(Down_Apk_End, -1, -1, -1, apkPath);
                        }

                        @Override
                        public void aborted() {

                        }

                        @Override
                        public void failed() {
                            TcnLog.LoggerInfo(TAG, "APK下载失败");
                            ftpDownloadListener.downFail();
                            TcnVendIF.getInstance().sendMsgToUI(Down_Apk_Fail, -1, -1, -1, null);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            TcnLog.LoggerInfo(TAG, "APK下载失败2" + e.getMessage());
            ftpDownloadListener.downFail();
            TcnVendIF.getInstance().sendMsgToUI(Down_Apk_Fail, -1, -1, -1, null);
        }
    }

    /*下载升级的APK*/
    public static void downSkinApk(String apkName) {
        // Unlike the listener version, this one also posts Down_Apk_Start when the transfer
        // begins, so the UI sees a start code followed by an end or fail code.
        if (TextUtils.isEmpty(getLocalPath())) return;

        String savePath;
        if (!TcnUtility.isAndroidBoardLeiXian()) {
            savePath = getLocalPath();
        } else {
            savePath = Utils.getExternalStorageDirectory();
        }

        try {
            Ftp4j.getInstall().downloadHua(hostName, userName, password, FTP_DIR + TcnShareData.getInstance().getSkinAppURL(),
                    apkName, savePath, new FTPDataTransferListener() {

                        @Override
                        public void transferred(int size) {

                        }

                        @Override
                        public void started() {
                            TcnLog.LoggerInfo(TAG, "APK下载开始");
                            TcnVendIF.getInstance().sendMsgToUI(Down_Apk_Start, -1, -1, -1, null);
                        }

                        @Override
                        public void completed() {
                            String apkPath;
                            if (!TcnUtility.isAndroidBoardLeiXian()) {
                                apkPath = getLocalPath() + "/" + apkName;
                            } else {
                                apkPath = Utils.getExternalStorageDirectory() + "/" + apkName;
                            }

                            TcnLog.LoggerInfo(TAG, "APK下载完成" + apkPath);
                            TcnVendIF.getInstance().sendMsgToUI(Down_Apk_End, -1, -1, -1, apkPath);
                        }

                        @Override
                        public void aborted() {

                        }

                        @Override
                        public void failed() {
                            TcnLog.LoggerInfo(TAG, "APK下载失败");
                            TcnVendIF.getInstance().sendMsgToUI(Down_Apk_Fail, -1, -1, -1, null);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            TcnLog.LoggerInfo(TAG, "APK下载失败2" + e.getMessage());
            TcnVendIF.getInstance().sendMsgToUI(Down_Apk_Fail, -1, -1, -1, null);
        }
    }


    /**
     * Returns <storage>/TcnFolder/SkinApk and creates that folder if needed, or returns an empty
     * string when Utils reports no storage. The download methods treat an empty result as no
     * storage and skip the transfer.
     */
    public static String getLocalPath() {
        String localPath = "";

        String storagePath = Utils.getExternalStorageDirectory();
        if (storagePath == null) return localPath;

        String strContent = storagePath + m_strAdvertPath;
        FileUtils.createOrExistsDir(strContent);
        localPath = strContent;

        return localPath;
    }

    /**
     * Computes the same path as getLocalPath and creates the same folder.
     */
    public static String getSkinPathBase() {
        String localPath = "";

        String storagePath = Utils.getExternalStorageDirectory();
        if (storagePath == null) return localPath;

        String strContent = storagePath + m_strAdvertPath;
        FileUtils.createOrExistsDir(strContent);
        localPath = strContent;
        return localPath;
    }


    /***
     * @Description:检查packageName所对应的apk是否安装
     */
    public static boolean isAppInstalled(String packageName, Context context) {
        // getPackageInfo throws NameNotFoundException when no package of that name is installed,
        // which becomes false; any other exception propagates to the caller.
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            // Not installed
            installed = false;
        }
        return installed;
    }


    /**
     * Qiay3288 boards use their own installer and LeiXian boards open the system install screen.
     * All other boards first try pm install through su. Only when that does not report Success do
     * they send the install broadcast and then delete the file at the path getInstallApkPath gives
     * for apkPath.
     */
    public static void installAppClient(Context context, String apkPath) {
        if (TcnUtility.isAndroidBoardQiay3288()) {
            // 3288板安装apk
            TcnUtility.installQiaYouApk(context, apkPath);
        } else if (TcnUtility.isAndroidBoardLeiXian()) {
            installApplx(context, apkPath);
        } else {
            // 默认安装
            if (!installSlientSuRyd(apkPath)) {
                installSlientSuYht(context, apkPath);
                //强制删除安装包
                String apkPath2 = TcnUtility.getInstallApkPath(apkPath);
                TcnUtility.deleteApk(apkPath2);
            }
        }
    }

    public static void installApplx(Context context, String apkPath) {
        String apkPath2 = TcnUtility.getInstallApkPath(apkPath);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File file = (new File(apkPath2));
            // 参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致   参数3  共享的文件
            Uri apkUri = FileProvider.getUriForFile(context, "com.tallanor.vending.tcnstand", file);
            // 添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(apkPath2)), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    /**
     * Returns silently when the resolved APK file does not exist; otherwise the boolean returned
     * by update is ignored.
     */
    public static void installSlinetLeiXian(Context context, String path) {
        String softDownPath = TcnUtility.getInstallApkPath(path);
        File apkFile = new File(softDownPath);
        if (!apkFile.exists()) {
            return;
        }
        update(context, softDownPath);
    }

    /**
     * Returns true once startActivity accepts the Intent, which only means the install screen was
     * requested, not that the install succeeded. Returns false if any step throws, for example
     * getUriForFile rejecting a path outside the provider's roots. The provider authority differs
     * from the one installApplx uses.
     */
    public static boolean update(Context context, String filePath) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                File file = (new File(filePath));
                // 参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致   参数3  共享的文件
                Uri apkUri = FileProvider.getUriForFile(context, "com.tallanor.vending.fileprovider", file);
                // 添加这一句表示对目标应用临时授权该Uri所代表的文件
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.e("TcnUtility", "tcn-- update e: " + e);
        }
        return false;
    }

    /*通过广播静默安装*/
    public static void installSlientSuYht(Context context, String path) {
        // Sends the APK path under "path" with type 1 to whatever receives this broadcast. Sending
        // gives no result back, so this method cannot report whether the install worked.
        if (context == null) {
            return;
        }

        Intent mIntentBox2 = new Intent("com.box.intent.OPENAPI_INSTALL_APP");
        mIntentBox2.putExtra("path", path);
        mIntentBox2.putExtra("type", 1);
        context.sendBroadcast(mIntentBox2);

    }


    public static boolean installSlientSuRyd(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        boolean result = false;
        // 路径加引号，避免被 shell 解释
        String cmd = "pm install -r '" + path.replace("'", "'\\''") + "'";
        Process process = null;
        DataOutputStream os = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        StringBuilder successMsg = new StringBuilder();
        StringBuilder errorMsg = new StringBuilder();
        try {
            process = TcnUtility.getBoardSU();
            os = new DataOutputStream(process.getOutputStream());
            // Writing the command, a newline and then exit makes the su shell run pm and
            // terminate, which lets waitFor return.
            os.write(cmd.getBytes());
            os.writeBytes("\n");
            os.writeBytes("exit\n");
            os.flush();
            process.waitFor();

            // Output is read only after the process has exited. stderr is collected, but only
            // stdout decides the result.
            successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
            errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            String s;
            while ((s = successResult.readLine()) != null) {
                successMsg.append(s);
            }
            while ((s = errorResult.readLine()) != null) {
                errorMsg.append(s);
            }

            // pm prints Success once the package is installed, Failure [reason] when it refuses it.
            result = successMsg.toString().contains("Success");
        } catch (Exception e) {
            // Any exception, including failure to start su, leaves result false, so
            // installAppClient falls back to the broadcast.
            e.printStackTrace();
        } finally {
            // Releases the shell's input stream, the process and both readers, each only if it was
            // created before an exception interrupted the try block.
            try {
                if (os != null) {
                    os.close();
                }

                if (process != null) {
                    process.destroy();
                }

                if (successResult != null) {
                    successResult.close();
                }

                if (errorResult != null) {
                    errorResult.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

}
