/*
 * Shows an update prompt with one button and then calls the overridable onClickOK hook, behaving
 * according to isForce. When isForce is true, the dialog cannot be cancelled and stays open after
 * the button is pressed, so the hook runs again on every press. When it is false, the dialog
 * behaves like an ordinary dismissible message.
 */
package com.valnolin.mela.work.widget.message;

import android.app.Activity;

import com.valnolin.mela.work.widget.message.sweetalert.SweetAlertDialog;

public abstract class XUpdateBox {
    private Activity activity;
    private String title = "更新提示";
    private String msg;
    private String btnText = "马上更新";
    /**
     * This must be non-null before showDialog runs, because showDialog unboxes it with the !
     * operator and would otherwise throw a NullPointerException.
     */
    private Boolean isForce;

    public XUpdateBox(Activity activity, String msg,Boolean isForce){
        this.activity=activity;
        this.msg=msg;
        this.isForce = isForce;
    }

    public XUpdateBox(Activity activity, String title , String msg,Boolean isForce){
        this.activity=activity;
        this.msg=msg;
        this.title=title;
        this.isForce = isForce;
    }

    public XUpdateBox(Activity activity, String title , String msg,Boolean isForce, String btnText){
        this.activity=activity;
        this.msg=msg;
        this.title=title;
        this.isForce = isForce;
        this.btnText=btnText;
    }

    public void showDialog() {
        final SweetAlertDialog sd = new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE);
        sd.setTitleText(title);
        sd.setCancelable(!isForce);
        sd.setCanceledOnTouchOutside(!isForce);
        sd.setContentText(msg);
        sd.setConfirmText(btnText);
        sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                if(!isForce){
                    sd.dismiss();
                }
                onClickOK();
            }
        });
        sd.show();
    }

    public void onClickOK(){}

}
