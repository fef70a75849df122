/*
 * Shows a dialog whose layout holds a SurfaceView and only logs, under the tag "print", each
 * surface lifecycle event: creation, size or format change, and destruction.
 */
package com.tallanor.cpt_dialog.facePayUtils.offlineWxface;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.tallanor.cpt_dialog.R;

public class TestDialog extends Dialog {

    public TestDialog(Context context) {
        super(context);
        View inflate = View.inflate(context, R.layout.test_layout, null);
        setContentView(inflate);
        SurfaceView surfaceView = inflate.findViewById(R.id.SuFaceView);
        // The callback is registered in the constructor, before the dialog is shown, so no surface
        // event is missed; tags 01, 02 and 03 mark created, changed and destroyed.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                Log.e("print", " su 01");
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Log.e("print", " su 02");
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Log.e("print", " su 03");
            }
        });
    }
}
