/*
 * Collects a four-digit entry through a PasswordInputView in a non-cancelable dialog and reports
 * one outcome string to a Callback: the digits, "close" when the close text is tapped, or an empty
 * string when a countdown runs out. onCreate starts the countdown by posting DIALOG_DISMISS to the
 * handler, which re-posts itself each second and shows the remaining seconds on the close text.
 * dismiss clears the handler queue so no tick outlives the dialog. deInit also drops the handler
 * and every listener, after which no countdown can start again.
 */
package com.tallanor.cpt_dialog.facePayUtils.offlineWxface;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.tallanor.cpt_dialog.BaseView.PasswordInputView;
import com.tallanor.cpt_dialog.R;

public class WxFaceOfflineDialog extends Dialog {

    /**
     * The what code of the countdown tick; the handler ignores messages with any other what.
     */
    public static final int DIALOG_DISMISS = 2000 ;

    private PasswordInputView wx_face_off_line_phone ;
    /**
     * Only the one-argument constructor sets this; setPayTime does nothing while it is null.
     */
    private Context mContext;
    private TextView app_textview ;

    public WxFaceOfflineDialog(Context context) {
        super(context);
        mContext = context ;
    }

    public WxFaceOfflineDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public interface Callback {
        void onCallback(String entry);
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
     * Seconds left, decremented before each display: from 15 the text first shows 14 and the
     * timeout fires on the fifteenth tick, about 14 seconds after onCreate. Set it before show to
     * change the start.
     */
    public int timeScond_T = 15;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setContentView(R.layout.wx_face_offline_phone);
        app_textview = findViewById(R.id.app_textview);
        wx_face_off_line_phone = findViewById(R.id.wx_face_off_line_phone) ;
        wx_face_off_line_phone.setInputListener(new PasswordInputView.InputListener() {
            @Override
            public void onInputCompleted(String password) {
                // Inputs of any other length are ignored and the dialog stays open.
                if (password.length() == 4){
                    if (null != mCallback) {
                        mCallback.onCallback(password);
                    }
                    dismiss();
                }
            }
        });
        if (null != app_textview){
            app_textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pending ticks are removed first so the empty-string timeout cannot also be
                    // reported after "close".
                    if (null != handler) {
                        handler.removeMessages(DIALOG_DISMISS);
                    }
                    if (null != mCallback) {
                        mCallback.onCallback("close");
                    }
                    dismiss();
                }
            });
        }

        if (null != handler) {
            handler.sendEmptyMessage(DIALOG_DISMISS);
        }

    }


    @Override
    public void dismiss() {
        super.dismiss();
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Built with the default constructor, so ticks run on the Looper of the thread that created
     * the dialog.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == DIALOG_DISMISS) {
                //关闭dialog
                timeScond_T--;
                if (timeScond_T <= 0) {
                    if (null != mCallback) {
                        mCallback.onCallback("");
                    }
                    dismiss();
                } else {
                    setPayTime(timeScond_T);
                }
                // Reschedules only while time remains; at zero dismiss has already cleared the
                // queue and nothing more is posted.
                if (timeScond_T > 0) {
                    if (null != handler) {
                        handler.sendEmptyMessageDelayed(DIALOG_DISMISS, 1000);
                    }
                }
            }

        }
    };

    /**
     * Call when the dialog is no longer needed; afterwards handler is null, so onCreate and the
     * close listener skip every timer step.
     */
    public void deInit() {
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (null != app_textview){
            app_textview.setOnClickListener(null);
        }
        if (null != wx_face_off_line_phone){
            wx_face_off_line_phone.setInputListener(null);
        }
        setCallback(null);

        setOnDismissListener(null);
        setOnShowListener(null);
        setOnCancelListener(null);
    }

}
