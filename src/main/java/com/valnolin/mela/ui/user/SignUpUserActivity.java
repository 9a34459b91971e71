/*
 * Runs the sign-up screen on top of XBaseActivity, whose onCreate calls initContentView,
 * initElements, initNavigationBar, initInterface, initData and initEvent in that order, so the
 * input boxes and button exist before they are styled or wired. A tap on submit runs a chain of
 * checks on the trimmed inputs; the first one that fails shows a toast and stops, and only when
 * every check passes does signUpUser post the form. The request callback shows the loading dialog
 * when the request begins, closes it on failure, login demand or completion, and turns the
 * server's "status" string into a toast.
 */
package com.valnolin.mela.ui.user;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.valnolin.mela.R;
import com.valnolin.mela.config.MConst;
import com.valnolin.mela.config.MiUri;
import com.valnolin.mela.work.activity.XBaseActivity;
import com.valnolin.mela.work.data.dao.DataRequest;
import com.valnolin.mela.work.data.info.AppInfo;
import com.valnolin.mela.work.data.listener.IRequestDataCallback;
import com.valnolin.mela.work.utils.XMD5;
import com.valnolin.mela.work.utils.XString;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONObject;

/**
 * 注册文件
 */
public class SignUpUserActivity extends XBaseActivity {

    /**
     * Bound in initElements; the click listener set in initEvent relies on it being non-null.
     */
    private FancyButton submitBtn;
    private EditText unameBox,upwdBox,upwdaBox,uemailBox;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // The base class calls this first, before any findViewById in initElements, so the layout
        // must be set here for those lookups to find anything.
        setContentView(R.layout.activity_sign_up_user);
    }

    @Override
    protected void initElements() {
        submitBtn = findViewById(R.id.app_user_submit_btn);

        unameBox = findViewById(R.id.app_user_name_box);
        upwdBox = findViewById(R.id.app_user_pwd_box);
        upwdaBox = findViewById(R.id.app_user_pwd_again_box);
        uemailBox = findViewById(R.id.app_user_email_box);
    }

    @Override
    protected void initNavigationBar() {
        // navigationBar exists here only because getNavigationBar returns a positive id, which
        // makes the base class build it before calling initNavigationBar.
        navigationBar
                .setTitle(getResources().getString(R.string.sign_up))
                .setBgColor(AppInfo.get().ThemeColor());

        navigationBar.setBackArrowListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initInterface() {
        // Color.parseColor throws IllegalArgumentException if ThemeColor returns a string it
        // cannot parse.
        submitBtn.setBackgroundColor(Color.parseColor(AppInfo.get().ThemeColor()));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in a fixed order and each failure returns at once, so the user
                // sees one message per tap; for example the username "  abc " trims to "abc",
                // passes the empty check and then fails the length check because 3 < 5.
                if(XString.isEmpty(getUserName())){
                    showInfo(getResources().getString(R.string.uname_placeholder));
                    return;
                }else if(getUserName().length() < 5){
                    showInfo(getResources().getString(R.string.uname_five_less));
                    return;
                }else if(XString.isEmpty(getPassword())){
                    showInfo(getResources().getString(R.string.pwd_placeholder));
                    return;
                }else if(getPassword().length() < 5){
                    showInfo(getResources().getString(R.string.passw_five_less));
                    return;
                }else if(XString.isEmpty(getPasswordAgain())){
                    showInfo(getResources().getString(R.string.passw_again_placeholder));
                    return;
                }else if(!getPasswordAgain().equals(getPassword())){
                    showInfo(getResources().getString(R.string.two_passw_placeholder));
                    return;
                }else if(XString.isEmpty(getUEmail())){
                    showInfo(getResources().getString(R.string.email_placeholder));
                    return;
                }else{
                    signUpUser();
                }
            }
        });
    }

    private void signUpUser(){
        // The password field's value goes through XMD5.Md5 before sending, and the app code comes
        // from MConst.APP_CODE, which MApplication fills at startup.
        new DataRequest().url(MiUri.URI_SIGNUP_USER)
            .params("AppID", MConst.APP_CODE)
            .params("username", getUserName())
            .params("password", XMD5.Md5(getPassword()))
            .params("email", getUEmail())
            .post(new IRequestDataCallback() {

                @Override
                public void onSuccess(JSONObject json) {
                    Log.i("SignTAG", "onSuccess: "+json.toString());

                    // optString returns an empty string when "status" is missing, so such a reply
                    // falls to the generic failure toast rather than throwing.
                    String status = json.optString("status");

                    // The comparisons are exact and case-sensitive, including the trailing "!", so
                    // any other wording gets the generic failure message.
                    if (status.equals("success!")) {
                        showInfo(getResources().getString(R.string.sign_up_success));
                        // finish only runs on success; on a duplicate username or other failure
                        // the screen stays open with the inputs kept.
                        finish();
                    }else if(status.equals("Username Repeat!")){
                        showInfo(getResources().getString(R.string.username_repeat));
                    }else{
                        showInfo(getResources().getString(R.string.sign_up_failure));
                    }
                }

                @Override
                public void onBegin() {
                    // Shows the default loading text; every exit callback below calls
                    // closeLoading.
                    showLoading();
                    Log.i("SignTAG", "onBegin: ");
                }

                @Override
                public void onFailed(Boolean isNetError, int code, String msg) {
                    closeLoading();

                    // The server or network message is shown exactly as received.
                    showInfo(msg);
                    Log.i("SignTAG", "onFailed: "+msg);
                }

                @Override
                public void onNeedLogin(int code, String msg) {
                    // No toast is shown here; the dialog is closed and the message is only logged.
                    closeLoading();

                    Log.i("SignTAG", "onNeedLogin: "+msg);
                }

                @Override
                public void onComplete() {
                    closeLoading();
                    Log.i("SignTAG", "onComplete: ");
                }
            });
    }

    /**
     * Each getter re-reads the box, so values used in validation and in the request are always the
     * current, trimmed text.
     */
    private String getUserName(){
        return unameBox.getText().toString().trim();
    }
    private String getPassword(){
        return upwdBox.getText().toString().trim();
    }
    private String getPasswordAgain(){
        return upwdaBox.getText().toString().trim();
    }
    private String getUEmail(){
        return uemailBox.getText().toString().trim();
    }

    @Override
    protected int getNavigationBar() {
        // A positive id makes XBaseActivity create navigationBar from this view.
        return R.id.app_navigation_bar;
    }
}
