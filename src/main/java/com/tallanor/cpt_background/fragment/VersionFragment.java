/*
 * Shows the installed app version next to a version read from a configuration file fetched over
 * FTP, and offers an update button when the two differ. On view creation, a config download is
 * queued on a single background thread. Results arrive as vend events through tcnDataListener,
 * which is registered in onResume and removed in onDestroyView. A config-success event parses the
 * downloaded JSON; the update button queues an APK download, and the start, end and fail events
 * show a progress dialog, install the APK and dismiss the dialog. A switch saves the
 * foreground-check flag to TcnShareData as soon as it is toggled.
 */
package com.tallanor.cpt_background.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.tallanor.cpt_background.R;
import com.tallanor.cpt_background.base.BaseFragment;
import com.tallanor.cpt_background.update.FTPUtils;
import com.tallanor.cpt_background.update.Utils;
import com.tallanor.cpt_dialog.utils.TcnShareData;
import com.tallanor.cpt_dialog.view.TcnUtilityUI;
import com.tallanor.romate.Coil_info;
import com.tallanor.romate.TcnDataListener;
import com.tallanor.romate.TcnVendIF;
import com.tallanor.romate.UIGoodsInfo;
import com.tallanor.romate.VendEventInfo;
import com.tallanor.romate.log.TcnLog;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionFragment extends BaseFragment {

    private String TAG = "VersionFragment";
    private TextView when_version_content;
    private TextView remote_version_content;
    private Button updatepro;
    private Switch app_run_state;
    /**
     * Static and single-threaded, so the config and APK downloads from every instance run one at a
     * time, in the order they were queued.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_back_ground_version;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        when_version_content = view.findViewById(R.id.when_version_content);
        when_version_content.setText(AppUtils.getAppVersionName());

        // Holds the remote version, whose text later names the APK to download.
        remote_version_content = view.findViewById(R.id.layout_lag_type);
        updatepro = view.findViewById(R.id.updatepro);
        // Stays hidden until parseDataJson finds a remote version that differs from the installed
        // one.
        updatepro.setVisibility(View.GONE);
        app_run_state = view.findViewById(R.id.app_run_state);
        app_run_state.setVisibility(View.VISIBLE);
        app_run_state.setChecked(TcnShareData.getInstance().isAppForegroundCheck());
        app_run_state.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                TcnShareData.getInstance().setIsAppForegroundCheck(isChecked);
                TcnUtilityUI.getToast(getContext(), "保存成功");
            }
        });
        initUpdate();
    }


    @Override
    public void onResume() {
        super.onResume();
        TcnVendIF.getInstance().registerListener(tcnDataListener);
    }

    @Override
    public void onDestroyView() {
        TcnVendIF.getInstance().unregisterListener(tcnDataListener);
        super.onDestroyView();
    }


    /**
     * Only starts the download; the file is parsed when the Down_App_Config_Success event arrives.
     */
    private void initUpdate() {
        //下载配置文件
        EXECUTOR.execute(DownFtpConfig);
    }


    Runnable DownFtpConfig = new Runnable() {
        @Override
        public void run() {
            FTPUtils.checkBGFtpConfig();
        }
    };

    /**
     * The APK name is the remote version text plus ".apk", so "1.2.3" requests "1.2.3.apk"; the
     * text is read when the runnable runs, after parseDataJson has filled it.
     */
    Runnable DownApkRunnable = () -> FTPUtils.downSkinApk(remote_version_content.getText().toString() + ".apk");


    /**
     * Returns early when there is no external storage directory. A missing "version" key yields
     * "", which never equals the installed version, so the button is shown; malformed JSON is
     * printed and the views are left unchanged.
     */
    private void parseDataJson() {
        String localPath = Utils.getExternalStorageDirectory();
        if (localPath == null) {
            return;
        }
        String path = localPath + FTPUtils.dataJson;
        String config = FileIOUtils.readFile2String(path);
        try {
            JSONObject jsonObject = new JSONObject(config);
            String version = jsonObject.optString("version", "");
            remote_version_content.setText(version);
            // For example, an installed "1.0" and a remote "1.1" show the button, while equal
            // versions hide it.
            if (!version.equals(AppUtils.getAppVersionName())) {
                updatepro.setVisibility(View.VISIBLE);
                updatepro.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EXECUTOR.execute(DownApkRunnable);
                    }
                });
            }else {
                updatepro.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Holds the dialog from the most recent Down_Apk_Start; the end and fail events dismiss it
     * only if one exists.
     */
    MaterialDialog dialog;
    //主控事件监听
    TcnDataListener tcnDataListener = new TcnDataListener() {
        @Override
        public void VendEvent(final String s) {

        }

        @Override
        public void VendEventMachineId(String s) {

        }

        @Override
        public void VendEventCoilInfo(List<Coil_info> coilInfos) {

        }

        @Override
        public void VendEventGoodsInfo(List<UIGoodsInfo> goodsInfos) {

        }


        @Override
        public void VendEventInfo(final VendEventInfo vendEventInfo) {
            switch (vendEventInfo.m_iEventID) {
                case FTPUtils.Down_App_Config_Success: {
                    TcnLog.LoggerInfo(TAG, "下载成功 UI ");
                    FTPUtils.getLocalPath();
                    parseDataJson();
                }
                break;
                case FTPUtils.Down_Apk_Start:
                    //弹出下载进度Dialog
                    dialog = new MaterialDialog.Builder(getContext())
                            .limitIconToDefaultSize()
                            .title("Update")
                            .content("Down...")
                            .progress(true, 0)
                            .progressIndeterminateStyle(false)
                            .negativeText("Cancel")
                            .show();
                    break;
                case FTPUtils.Down_Apk_End:
                    // Installs using the value carried in the event's m_lParam4, then closes the
                    // progress dialog.
                    FTPUtils.installAppClient(getContext(), vendEventInfo.m_lParam4);
                    if (dialog != null)
                        dialog.dismiss();
                    break;
                case FTPUtils.Down_Apk_Fail: {
                    if (dialog != null)
                        dialog.dismiss();
                }
                break;
                // All other vend events are ignored.
                default:
                    break;
            }
        }
    };
}
