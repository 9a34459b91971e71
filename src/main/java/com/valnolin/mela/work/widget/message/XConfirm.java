/*
 * Shows a two-button SweetAlertDialog and reports the user's choice through the onClickOK and
 * onClickCancel hooks, which subclasses override because both default to doing nothing. The
 * constructors only store text and the dialog type, and each showDialog call builds a fresh dialog
 * from those fields.
 */
package com.valnolin.mela.work.widget.message;

import android.app.Activity;

import com.valnolin.mela.work.widget.message.sweetalert.SweetAlertDialog;

public abstract class XConfirm {
    private Activity activity;
    private String title = "提示";
    private String msg;
    private int type;
    private String oktext = "确定";
    private String canceltext = "取消";

    public XConfirm(Activity activity, String msg){
        this.activity=activity;
        this.msg=msg;
        // The two shorter constructors keep the default labels and use the warning style. Only the
        // five-argument form switches to the plain style.
        this.type = SweetAlertDialog.WARNING_TYPE;
    }

    public XConfirm(Activity activity, String title , String msg){
        this.activity=activity;
        this.msg=msg;
        this.title=title;
        this.type = SweetAlertDialog.WARNING_TYPE;
    }

    public XConfirm(Activity activity, String title , String msg, String oktext, String canceltext){
        this.activity=activity;
        this.msg=msg;
        this.title=title;
        this.oktext=oktext;
        this.canceltext=canceltext;
        this.type = SweetAlertDialog.NORMAL_TYPE;
    }

    public void showDialog() {
        final SweetAlertDialog sd = new SweetAlertDialog(activity, type);
        sd.setTitleText(title);
        sd.setCancelable(true);
        sd.setCanceledOnTouchOutside(true);
        sd.setContentText(msg);
        sd.setCancelText(canceltext);
        sd.setConfirmText(oktext);
        sd.showCancelButton(true);
        sd.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // This closes the dialog through the captured sd rather than the callback
                // argument. It does so before the hook, so the dialog is already closing when
                // subclass code runs.
                sd.dismiss();
                onClickCancel();
            }
        });
        sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sd.dismiss();
                onClickOK();
            }
        });
        sd.show();
    }

    public void onClickOK(){}
    public void onClickCancel(){}

}
