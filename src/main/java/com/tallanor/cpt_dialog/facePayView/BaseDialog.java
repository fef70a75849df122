/*
 * Abstract base for the face-pay dialogs. Subclasses must handle clicks, may override the empty
 * hooks for clearing, teardown and loading goods, and can be given a listener that reports a
 * WeChat face payment for a Coil_info.
 */
package com.tallanor.cpt_dialog.facePayView;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.tallanor.cpt_dialog.utils.ImageController;
import com.tallanor.romate.Coil_info;
import com.tallanor.romate.UIGoodsInfo;

public abstract class BaseDialog extends Dialog {
    protected BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * The context and theme constructors set up the shared ImageController before a subclass loads
     * images; the cancelable constructor does not.
     */
    public BaseDialog(Context context) {
        super(context);
        ImageController.instance().init(context);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        ImageController.instance().init(context);
    }

    abstract public void onClick(View v);

    @Override
    public void show() {
        super.show();
    }

    public void clear() {
    }


    public void setAliFaceGoods(Coil_info coil_info, boolean iswx, int payTime) {

    }

    public void deInit() {

    }

    public void setAliFaceGoods(UIGoodsInfo uiGoodsInfo) {

    }

    public void setAliFaceGoods(UIGoodsInfo uiGoodsInfo, boolean isSuccess, Coil_info mcoil_info) {

    }


    /**
     * Public, and set through setWxFacePayListener; it stays null until one is set.
     */
    public WxFacePayListener wxFacePayListener;

    public interface WxFacePayListener {

        public void wxFacePayListener(Coil_info coil_info);
    }

    public void setWxFacePayListener(WxFacePayListener wxFacePayListener) {
        this.wxFacePayListener = wxFacePayListener;
    }
}
