/*
 * Sets up process-wide services when the application starts. onCreate prepares toasts, builds a
 * GlobalViewModel, and registers a data listener that reacts only to vend event 251 by finishing
 * the ManagerActivity instance. It then installs a crash handler, configures OkGo with one OkHttp
 * client, and initializes key-value storage through initConfig. Last, it schedules two delayed
 * main-thread jobs: SendMsgUtils.appInit after 10 s and a version report after 60 s. The static
 * mContext exposes the application to code without a Context.
 */
package com.tallanor.cpt_dialog;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import androidx.lifecycle.ViewModelProvider;
import androidx.multidex.MultiDex;

import com.blankj.utilcode.util.GsonUtils;
import com.hjq.toast.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.Response;
import com.tallanor.cpt_dialog.BaseView.ManagerActivity;
import com.tallanor.cpt_dialog.utils.SendMsgUtils;
import com.tallanor.cpt_dialog.utils.TcnCrashHandler;
import com.tallanor.cpt_dialog.utils.TcnShareData;
import com.tallanor.cpt_dialog.utils.TcnUtility;
import com.tallanor.cpt_dialog.viewModel.GlobalViewModel;
import com.tallanor.romate.Coil_info;
import com.tallanor.romate.LiveDataObserver;
import com.tallanor.romate.TcnDataListener;
import com.tallanor.romate.UIGoodsInfo;
import com.tallanor.romate.VendEventInfo;
import com.tallanor.romate.log.TcnLog;
import com.ys.lib_persistence.keyValue.core.KeyValueStorage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

public class TcnApplication extends Application {
    /**
     * Assigned in onCreate, so it is null for any code that reads it before the application is
     * created.
     */
    public static Context mContext;

    public static final int COMMAND_OPEN_DOOR       = 0x0001;

    /**
     * One value in milliseconds, used for the read, write and connect timeouts of the shared HTTP
     * client: 15000 ms, that is 15 s each.
     */
    public static final long DEFAULT_MILLISECONDS = 15000;      //默认的超时时间

    /**
     * Built directly by the factory instead of through an activity's ViewModelStore, so this one
     * instance lives as long as the process and is reached only through getGlobalViewModel.
     */
    GlobalViewModel globalViewModel;

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        ToastUtils.init(this);
        globalViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(this)
                .create(GlobalViewModel.class);
        mContext = this;
        // Called after ToastUtils.init so the custom layout replaces the library's default toast
        // view.
        ToastUtils.setView(R.layout.ui_base_toast_new);
        // Of the listener's callbacks, only VendEventInfo has a body; goods, coil, machine-id and
        // plain string events are received and dropped.
        LiveDataObserver.getInstance().init(this, new TcnDataListener() {
            @Override
            public void VendEventGoodsInfo(List<UIGoodsInfo> list) {
            }

            @Override
            public void VendEventCoilInfo(List<Coil_info> list) {
            }

            @Override
            public void VendEventMachineId(String s) {

            }

            @Override
            public void VendEvent(String s) {

            }

            @Override
            public void VendEventInfo(VendEventInfo vendEventInfo) {
                // Any event ID other than 251 is ignored here.
                if (vendEventInfo.m_iEventID == 251) {
                    TcnLog.LoggerInfo("TcnApplication", "关闭activity");
                    ManagerActivity.getInstance().finish();
                }
            }
        });
        TcnCrashHandler.getInstance().init(this);

        /** 初始化网络框架 */
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);        //log打印级别，决定了log显示的详细程度
        loggingInterceptor.setColorLevel(Level.INFO);                               //log颜色级别，决定了log在控制台显示的颜色
        builder.addInterceptor(loggingInterceptor);                                 //添加OkGo默认debug日志
        //全局超时配置
        builder.readTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS);                   //全局的读取超时时间
        builder.writeTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS);                  //全局的写入超时时间
        builder.connectTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS);                //全局的连接超时时间
        OkHttpClient okHttpClient = builder.build();
        // OkGo sends every request through this client, so the logging and the 15 s timeouts apply
        // to all calls made with it.
        OkGo.getInstance().init(this)                           //必须调用初始化
                .setOkHttpClient(okHttpClient);               //必须设置OkHttpClient
        // A retry count of 0 means a failed request goes straight to onError with no second
        // attempt.
        OkGo.getInstance().setRetryCount(0);

        // Runs before the delayed jobs are posted, so key-value storage is ready when they fire.
        initConfig();

        /*** 延时上报版本信息 **/
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                uploadInfo();
            }

        }, 1000*60);


        // The no-argument Handler uses the current thread's looper, which here is the main thread;
        // appInit fires after 10000 ms, before the version report.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SendMsgUtils.appInit();
            }
        }, 10000);
    }

    /**
     * Reads four BuildConfig fields and passes them, with a fixed namespace string, to
     * KeyValueStorage.init. It then logs them with the version name, including the keep-alive
     * value stored before this launch (0 if absent), and overwrites that key with 2.
     */
    public void initConfig() {
        /** 初始化share data配置信息 */
        String tcnName = TcnUtility.getBuildConfigValue(this, "PROGRAM_ID");
        String moduleName = TcnUtility.getBuildConfigValue(this, "MODULE_NAME");
        String flag = TcnUtility.getBuildConfigValue(this,"Flag");
        String remark = TcnUtility.getBuildConfigValue(this,"Remark");


        KeyValueStorage.init(this,
                "com.tallanor.tcnstand",
                tcnName,
                moduleName,
                flag,
                remark);
        TcnLog.LoggerInfo("TcnApplication","程序基础信息: "+tcnName+" "+moduleName+" "
                +flag+" "
                +remark+" 当前版本："+TcnUtility.getVersionName(this)
                +" 当前保活机制 "+KeyValueStorage.getInt(getPackageName() + "_KpAliveType", 0));

        // Written after the log line, so the log shows the previous keep-alive type, for example 0
        // on the first launch, while storage now holds 2.
        KeyValueStorage.putWithObserver(getPackageName() + "_KpAliveType", 2);
    }

    public GlobalViewModel getGlobalViewModel() {
        return globalViewModel;
    }

    /**
     * Reports the machine ID and four app version names in one JSON POST, then ignores the
     * outcome.
     */
    private void uploadInfo(){
        Map<String,Object> map = new HashMap<>();
        map.put("order_no", TcnShareData.getInstance().getMachineID());
        Map<String,Object> versionsList = new HashMap<>();
        versionsList.put("SkinAppVersion", TcnUtility.getVersionName(this));
        versionsList.put("MainAppVersion",TcnUtility.getVersionName(this,"com.tallanor.vending"));
        versionsList.put("ServiceAppVersion",TcnUtility.getVersionName(this,"com.ys.service"));
        versionsList.put("SystemAppVersion",TcnUtility.getVersionName(this,"com.ys.system"));
        // The inner map is turned into a string before it is added, so the body carries
        // versionList as a JSON string, for example "versionList":"{\"SkinAppVersion\":...}", not
        // as a nested object.
        map.put("versionList", GsonUtils.toJson(versionsList));
        String json = GsonUtils.toJson(map);
        String url = "http://203.0.113.1/v2/postMachineInfo";
        // Asynchronous with empty callbacks: success does nothing and onError only runs the
        // default handling, so a failed report is not retried, because the retry count is 0.
        OkGo.<String>post(url)
                .upJson(json)
                .execute(new StringCallback(){
                    @Override
                    public void onSuccess(Response<String> response) {
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }
}
