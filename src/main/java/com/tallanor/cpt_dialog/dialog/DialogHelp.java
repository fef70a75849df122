package com.tallanor.cpt_dialog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.tallanor.cpt_dialog.R;
import com.tallanor.cpt_dialog.utils.TcnShareData;

/**
 * Help dialog of the status bar: how to buy, the machine id and the app version.
 */
public class DialogHelp extends Dialog {
    private TextView help_info;

    public DialogHelp(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.app_help_dialog);
        help_info = findViewById(R.id.help_info);
        findViewById(R.id.help_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        refresh();
    }

    /**
     * Re-reads the machine id and version (event 75).
     */
    public void refresh() {
        help_info.setText("机器编号：" + TcnShareData.getInstance().getMachineID()
                + "\n版本：" + AppUtils.getAppVersionName());
    }
}
