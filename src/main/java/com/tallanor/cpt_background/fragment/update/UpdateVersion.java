/*
 * Polls an FTP-hosted data.json file on a fixed schedule. When that file asks for an update to a
 * version other than the running one, it downloads that APK and installs it silently. init must be
 * called first: it stores the Context and starts a Handler loop whose first tick comes 60 seconds
 * later, with each later tick 300 seconds after the previous one. Every tick queues the config
 * download on one background thread. A successful download leads to parseDataJson, which may queue
 * the APK download on that same thread, so downloads run one at a time in submission order.
 */
package com.tallanor.cpt_background.fragment.update;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.tallanor.cpt_background.update.FTPUtils;
import com.tallanor.cpt_background.update.Utils;
import com.tallanor.cpt_dialog.utils.TcnUtility;
import com.tallanor.romate.log.TcnLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateVersion {
    // 轮询检查FTP配置文件的消息
    public static final int LOOP_CHECK_FTP_JSON = 0x01;

    Context mContext ;

    LoopHandler loopHandler ;

    private static UpdateVersion instance;

    /**
     * Single-threaded, so an APK download queued by parseDataJson always waits until the config
     * task that queued it has finished, and two checks never overlap.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();


    public static UpdateVersion getInstance(){
        if (instance == null) {
            instance = new UpdateVersion();
        }
        return instance;
    }

    public   void init(Context context){
        mContext = context;

        // The Handler is bound to the Looper of the thread that calls init, so every tick and
        // every call to initUpdate run on that thread.
        loopHandler = new LoopHandler();
        loopHandler.removeMessages(LOOP_CHECK_FTP_JSON);
        loopHandler.sendEmptyMessageDelayed(LOOP_CHECK_FTP_JSON, 60 * 1000);
    }

    private void initUpdate() {

        TcnLog.LoggerInfo("update","开始更新");

        EXECUTOR.execute(DownFtpConfig);

    }

    Runnable DownFtpConfig = new Runnable() {
        @Override
        public void run() {
            FTPUtils.checkBGFtpConfig(new FTPUtils.FtpDownloadListener() {
                @Override
                public void downSuccess() {
                    /*解析json文件获得版本号*/
                    parseDataJson();
                }

                @Override
                public void downFail() {

                }
            });
        }
    };



    /**
     * 检查服务器是否需要远程更新
     */
    private void parseDataJson() {
        String json;
        String storagePath = Utils.getExternalStorageDirectory();
        if (storagePath == null) return;
        // Reads the data.json that checkBGFtpConfig saved under the same storage root, e.g.
        // <storage>/TcnFolder/SkinApk/data.json.
        json = FileIOUtils.readFile2String(storagePath + FTPUtils.dataJson);
        JSONObject object;
        try {
            object = new JSONObject(json);
            final String version = object.optString("version", "");

            String needUpdate = object.optString("needUpdate", "0");// 0 不需要更新 1 需要跟新
            // An update needs needUpdate to be exactly "1" and a version that differs from the
            // running version name. For example, version "2.1.0" against an installed "2.0.9"
            // queues "2.1.0.apk", while equal names do nothing.
            if (needUpdate.equals("1")) {// 默认0不需要跟新
                if (!version.equals(AppUtils.getAppVersionName())) {

                    TcnLog.LoggerInfo("update","版本不一致，开始更新");
                    Runnable down = () -> {
                        FTPUtils.downSkinApk(version + ".apk", new FTPUtils.FtpDownloadListener() {
                            @Override
                            public void downSuccess() {
                                // 覆盖安装
                                TcnLog.LoggerInfo("update","版本不一致，开始更新");
                                // Rebuilds the folder downSkinApk saved into: the storage root on
                                // LeiXian boards, otherwise the SkinApk folder. The file is
                                // deleted right after the install call returns.
                                String apkPath=(TcnUtility.isAndroidBoardLeiXian() ? Utils.getExternalStorageDirectory() : FTPUtils.getLocalPath())+"/"+version+".apk";
                                TcnUtility.installSlientSu(mContext,apkPath);
                                TcnUtility.deleteFile(apkPath);
                            }

                            @Override
                            public void downFail() {

                            }
                        });
                    };
                    EXECUTOR.execute(down);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    private class LoopHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOOP_CHECK_FTP_JSON:

                    initUpdate();
                    /*每5分钟检测一次*/
                    loopHandler.removeMessages(LOOP_CHECK_FTP_JSON);
                    // Re-arms after initUpdate has only queued the work, so the five-minute
                    // cadence does not depend on how long the download takes; removeMessages keeps
                    // this handler at one pending tick.
                    sendEmptyMessageDelayed(LOOP_CHECK_FTP_JSON,  300 * 1000);

                    break;
            }
        }
    }

}
