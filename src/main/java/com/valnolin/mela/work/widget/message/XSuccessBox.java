/*
 * Shows a one-button success-style SweetAlertDialog and calls the overridable onClickOK hook after
 * the button is pressed. The constructors store text only and keep the default title and button
 * label unless they are given. showDialog builds a fresh dialog from these fields on each call.
 */
package com.valnolin.mela.work.widget.message;

import android.app.Activity;

import com.valnolin.mela.work.widget.message.sweetalert.SweetAlertDialog;

public abstract class XSuccessBox {

    private Activity activity;
    private String title = "成功";
    private String msg;
    private String btnText = "好的";

    public XSuccessBox(Activity activity, String msg){
        this.activity=activity;
        this.msg=msg;
    }

    public XSuccessBox(Activity activity, String title , String msg){
        this.activity=activity;
        this.msg=msg;
        this.title=title;
    }

    public XSuccessBox(Activity activity, String title , String msg, String btnText){
        this.activity=activity;
        this.msg=msg;
        this.title=title;
        this.btnText=btnText;
    }

    public void showDialog() {
        final SweetAlertDialog sd = new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE);
        sd.setTitleText(title);
        // The back key and an outside tap can also close it, not only the button.
        sd.setCancelable(true);
        sd.setCanceledOnTouchOutside(true);
        sd.setContentText(msg);
        sd.setConfirmText(btnText);
        sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // The dialog is already closing when the hook runs.
                sd.dismiss();
                onClickOK();
            }
        });
        sd.show();
    }

    public void onClickOK(){}

}
