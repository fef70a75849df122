/*
 * Shows a full-screen, undimmed result screen with an icon chosen by an error type, a title, a
 * message and the machine ID. It closes itself after a countdown, or when the close text or the
 * cancel button is tapped. setData and setTime only store values, and onCreate reads them when the
 * dialog is first shown, so they must be called before that. The countdown posts
 * COUNT_DOWN_OFF_LINE_BACK at once; each tick decrements timeScond_T, shows it on the close text
 * and re-posts after one second until it reaches zero and the dialog dismisses. deInit drops the
 * handler and the click listeners.
 */
package com.tallanor.cpt_dialog.facePayUtils.offlineWxface;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallanor.cpt_dialog.R;
import com.tallanor.cpt_dialog.utils.TcnShareData;
import com.tallanor.romate.log.TcnLog;

public class WxFaceOfflineResultDialog extends Dialog {

    public static final int COUNT_DOWN_OFF_LINE_BACK = 2021 ;
    private Context mContext;
    private TextView app_textview;
    private TextView app_title_textview;
    private TextView app_conten_textview;
    private Button cancel_btn ;
    private ImageView image ;
    private TextView machine_id_textview ;
    private String title = "" ;
    private String conten = "" ;
    /**
     * Stays -1 unless setData is called, in which case onCreate sets no icon drawable.
     */
    private int isError = -1 ;
    public WxFaceOfflineResultDialog(Context context) {
        super(context);
        mContext = context ;
    }

    public WxFaceOfflineResultDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context ;
    }

    public interface Callback {
        void onCallback();
    }

    private Callback mCallback;
    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    private void setPayTime(int time) {
        if(null == mContext){
            return ;
        }
        if (null != app_textview) {
            app_textview.setText("关闭(" + time + "s)");
        }
    }

    /**
     * Sets the start only if called before the first tick; a later call replaces the seconds still
     * left in a running countdown.
     */
    public void setTime(int time){
        timeScond_T = time ;
    }

    /**
     * The stored values are applied only in onCreate, so a call after the dialog was first shown
     * leaves the screen unchanged.
     */
    public void setData(int _isError ,String _title ,String _conten){
        title = _title ;
        conten = _conten ;
        isError = _isError ;
    }

    /**
     * From 10 the text first shows 9 and the dialog dismisses on the tenth tick, about 9 seconds
     * after onCreate.
     */
    public int timeScond_T = 10;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View inflate = View.inflate(mContext, R.layout.wx_face_offline_result, null) ;
        setContentView(inflate);
        // MATCH_PARENT in both directions and a dimAmount of 0 make the dialog cover the whole
        // window without darkening what lies behind it.
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.dimAmount = 0.0f;//设置Dialog背阴
        window.setAttributes(layoutParams);
        app_textview = inflate.findViewById(R.id.app_textview);
        app_title_textview = inflate.findViewById(R.id.app_title_textview) ;
        app_conten_textview = inflate.findViewById(R.id.app_conten_textview) ;
        cancel_btn = inflate.findViewById(R.id.cancel_btn) ;
        image = inflate.findViewById(R.id.image) ;
        machine_id_textview = inflate.findViewById(R.id.machine_id_textview) ;
        // The machine ID is read from TcnShareData each time the dialog is created.
        machine_id_textview.setText("机器编号："+TcnShareData.getInstance().getMachineID());

        // Values 1, 2 and 3 pick the error, no-face and network drawables; any other value leaves
        // the image with its layout background.
        if (isError == 1 && null != image){
            image.setBackground(mContext.getDrawable(R.drawable.wxface_offline_error));
        }else if (isError == 2 && null != image){
            image.setBackground(mContext.getDrawable(R.drawable.wxface_offline_notface));
        }else if (isError == 3 && null != image){
            image.setBackground(mContext.getDrawable(R.drawable.wxface_offline_network));
        }
        if (null != app_title_textview){
            app_title_textview.setText(title);
        }
        if (null != app_conten_textview){
            app_conten_textview.setText(conten);
        }
        if (null != app_textview){
            app_textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the close text or the cancel button ends the countdown the same way,
                    // by removing the pending tick and then dismissing.
                    if (null != handler) {
                        handler.removeMessages(COUNT_DOWN_OFF_LINE_BACK);
                    }
                    dismiss();
                }
            });
        }
        if (null != cancel_btn){
            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != handler) {
                        handler.removeMessages(COUNT_DOWN_OFF_LINE_BACK);
                    }
                    dismiss();
                }
            });
        }
        if (null != handler) {
            handler.sendEmptyMessage(COUNT_DOWN_OFF_LINE_BACK);
        }

    }


    @Override
    public void dismiss() {
        super.dismiss();
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
        // A context that is not an Activity makes the cast throw; the exception is caught and
        // logged, so dismiss still completes without propagating it.
        try{
            if (((Activity) mContext).isFinishing()){
                return ;
            }
        }catch (Exception e){
            TcnLog.LoggerInfo("TAG" , " dismiss "+e.getMessage());
        }


    }

    /**
     * Built with the default constructor, so ticks run on the Looper of the thread that created
     * the dialog.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == COUNT_DOWN_OFF_LINE_BACK) {
                //关闭dialog
                timeScond_T--;
                // At zero the dialog closes, and the check below posts no further tick.
                if (timeScond_T <= 0) {
                    dismiss();
                } else {
                    setPayTime(timeScond_T);
                }
                if (timeScond_T > 0) {
                    if (null != handler) {
                        handler.sendEmptyMessageDelayed(COUNT_DOWN_OFF_LINE_BACK, 1000);
                    }
                }
            }

        }
    };

    /**
     * Afterwards handler is null, so neither onCreate nor the tap handlers can start or touch the
     * timer again.
     */
    public void deInit() {
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (null != app_textview){
            app_textview.setOnClickListener(null);
        }
        if (null != cancel_btn){
            cancel_btn.setOnClickListener(null);
        }
        setCallback(null);
        setOnDismissListener(null);
        setOnShowListener(null);
        setOnCancelListener(null);
    }

}
