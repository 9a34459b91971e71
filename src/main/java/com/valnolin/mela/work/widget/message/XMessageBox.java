/*
 * Shows a one-button plain SweetAlertDialog and calls the overridable onClickOK hook after its
 * button is pressed. An omitted title or button label falls back to the field defaults, and each
 * showDialog call builds a new dialog.
 */
package com.valnolin.mela.work.widget.message;

import android.app.Activity;

import com.valnolin.mela.work.widget.message.sweetalert.SweetAlertDialog;

public abstract class XMessageBox {
    private Activity activity;
    private String title = "提示";
    private String msg;
    private String btnText = "知道了";

    public XMessageBox(Activity activity, String msg){
        this.activity=activity;
        this.msg=msg;
    }

    public XMessageBox(Activity activity, String title , String msg){
        this.activity=activity;
        this.msg=msg;
        this.title=title;
    }

    /**
     * Unlike the sibling boxes, this four-argument form takes the button label before the title
     * and message.
     */
    public XMessageBox(Activity activity, String btnText , String title , String msg){
        this.activity=activity;
        this.msg=msg;
        this.title=title;
        this.btnText=btnText;
    }

    public void showDialog() {
        final SweetAlertDialog sd = new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE);
        sd.setTitleText(title);
        sd.setCancelable(false);
        sd.setCanceledOnTouchOutside(true);
        sd.setContentText(msg);
        sd.setConfirmText(btnText);
        sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // This closes the dialog through the captured reference before the hook runs.
                sd.dismiss();
                onClickOK();
            }
        });
        sd.show();
    }

    public void onClickOK(){}

}
