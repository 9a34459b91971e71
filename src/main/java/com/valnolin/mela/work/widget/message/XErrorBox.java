/*
 * Shows a one-button error-style SweetAlertDialog and calls the overridable onClickOK hook after
 * the user presses its button. The constructors set the title and button label only when given,
 * and otherwise the field defaults apply. showDialog builds a new dialog from these fields on each
 * call.
 */
package com.valnolin.mela.work.widget.message;

import android.app.Activity;

import com.valnolin.mela.work.widget.message.sweetalert.SweetAlertDialog;

public abstract class XErrorBox {

    private Activity activity;
    private String title = "错误";
    private String msg;
    private String buttonText = "知道了";

    public XErrorBox(Activity activity, String msg){
        this.activity=activity;
        this.msg=msg;
    }

    public XErrorBox(Activity activity, String title , String msg){
        this.activity=activity;
        this.msg=msg;
        this.title=title;
    }

    public XErrorBox(Activity activity, String title , String msg, String buttonText){
        this.activity=activity;
        this.msg=msg;
        this.title=title;
        this.buttonText=buttonText;
    }

    public void showDialog() {
        final SweetAlertDialog sd = new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE);
        sd.setTitleText(title);
        // Besides the button, the back key and an outside tap can also close this dialog.
        sd.setCancelable(true);
        sd.setCanceledOnTouchOutside(true);
        sd.setContentText(msg);
        sd.setConfirmText(buttonText);
        sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // The dialog is dismissed first, so the hook runs with it already closing.
                sd.dismiss();
                onClickOK();
            }
        });
        sd.show();
    }

    public void onClickOK(){}

}
