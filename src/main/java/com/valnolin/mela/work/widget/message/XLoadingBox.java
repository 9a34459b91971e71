/*
 * Shows a progress dialog the user cannot dismiss, and keeps it so closeLoading can close it
 * later.
 */
package com.valnolin.mela.work.widget.message;

import android.app.Activity;

import com.valnolin.mela.work.widget.message.sweetalert.SweetAlertDialog;

public abstract class XLoadingBox {
    private Activity activity;
    private SweetAlertDialog sd;

    public XLoadingBox(Activity activity){
        this.activity=activity;
    }

    public void showDialog() {
        this.sd = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
        this.sd.setTitleText("Loading...");
        this.sd.setCancelable(false);
        this.sd.setCanceledOnTouchOutside(false);
        this.sd.show();
    }

    public void closeLoading() {
        // Calling close before any show does nothing. After repeated shows, only the most recent
        // dialog is closed.
        if(sd!=null){
            sd.dismiss();
        }
    }

    public void onClickOK(){}

}
