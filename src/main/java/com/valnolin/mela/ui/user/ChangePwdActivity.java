/*
 * Screen where the signed-in user enters old, new and confirmed passwords and sends the hashed old
 * and new values to the change-password endpoint. XBaseActivity's init hooks set the layout, look
 * up views, style the navigation bar and button, and wire the submit click, which validates fields
 * in order and only then calls changePwdFunc. On success the activity returns result code 1000 and
 * finishes. It also implements IPageInteractionListener so a login popup opened on a re-login
 * request can drive this screen's loading and tip views.
 */
package com.valnolin.mela.ui.user;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.valnolin.mela.R;
import com.valnolin.mela.config.MConst;
import com.valnolin.mela.config.MiUri;
import com.valnolin.mela.config.enumt.PageLoadingEnum;
import com.valnolin.mela.config.enumt.PageToastEnum;
import com.valnolin.mela.listener.IPageInteractionListener;
import com.valnolin.mela.ui.popup.LoginPopupWindow;
import com.valnolin.mela.work.activity.XBaseActivity;
import com.valnolin.mela.work.data.dao.DataRequest;
import com.valnolin.mela.work.data.info.AppInfo;
import com.valnolin.mela.work.data.listener.IRequestDataCommitCallback;
import com.valnolin.mela.work.utils.XMD5;
import com.valnolin.mela.work.utils.XString;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePwdActivity extends XBaseActivity implements IPageInteractionListener {


    @Override
    protected int getNavigationBar() {
        // Id the base activity uses to find the navigation bar view in this layout.
        return R.id.app_navigation_bar;
    }

    private EditText oldpwdBox, newpwdBox, confirmpwdBox;
    private FancyButton submitBtn;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_change_pwd_layout);
    }

    @Override
    protected void initElements() {
        oldpwdBox = findViewById(R.id.app_user_old_pwd_box);
        newpwdBox = findViewById(R.id.app_user_new_pwd_box);
        confirmpwdBox = findViewById(R.id.app_user_confirm_pwd_box);
        submitBtn = findViewById(R.id.app_user_submit_btn);
    }

    @Override
    protected void initNavigationBar() {
        navigationBar
                .setTitle(getResources().getString(R.string.change_password))
                .setBgColor(AppInfo.get().ThemeColor());
        navigationBar.setBackArrowListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initInterface() {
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
                // Checks run in order: old, new, confirm, then equality; the first failure shows
                // its hint and nothing is sent.
                if(XString.isEmpty(getOldPwd())){
                    showInfo(getResources().getString(R.string.old_pwd_holder));
                }
                else if(XString.isEmpty(getNewPwd())){
                    showInfo(getResources().getString(R.string.new_pwd_holder));
                }
                else if(XString.isEmpty(getConfirmPwd())){
                    showInfo(getResources().getString(R.string.new_cpwd_holder));
                }
                else if(!getNewPwd().equals(getConfirmPwd())){
                    showInfo(getResources().getString(R.string.two_passw_placeholder));
                }
                else {
                    changePwdFunc();
                }
            }
        });
    }

    /**
     * The two hashed values travel as a single JSON object under the key "params".
     */
    private void changePwdFunc() {
        JSONObject params = new JSONObject();
        try {
            // Both passwords are trimmed and MD5-hashed before sending.
            params.put("old_pwd", XMD5.Md5(getOldPwd()));
            params.put("new_pwd", XMD5.Md5(getNewPwd()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new DataRequest().url(MiUri.URI_CHANGE_PWD)
                .params("params", params)
                .commit(new IRequestDataCommitCallback() {
            @Override
            public void onSuccess() {
                closeLoading();
                // Result code 1000 tells the calling screen the change succeeded.
                setResult(1000);
                finish();
            }

            @Override
            public void onBegin() {
                showLoading();
            }

            @Override
            public void onFailed(Boolean isNetError, int code, String msg) {
                // The server or network message is shown, then the loading view closed.
                showInfo(msg);
                closeLoading();
            }

            @Override
            public void onNeedLogin(int code, String msg) {
                // The flag is set before the popup opens; the popup clears it on cancel or
                // successful login.
                MConst.IS_OPEN_POPUP_LOGIN_PAGE = true;
                LoginPopupWindow loginPopupWindow = new LoginPopupWindow(ChangePwdActivity.this);
                loginPopupWindow.setInteractionListener(ChangePwdActivity.this);
                loginPopupWindow.showDialog();
            }

            @Override
            public void onComplete() {
                closeLoading();
            }
        });
    }

    private String getOldPwd(){
        return oldpwdBox.getText().toString().trim();
    }

    private String getNewPwd(){
        return newpwdBox.getText().toString().trim();
    }

    private String getConfirmPwd(){
        return confirmpwdBox.getText().toString().trim();
    }

    /**
     * Maps the loading type to the base activity's view; types other than LOADING and COMMIT are
     * ignored.
     */
    @Override
    public void onShowLoading(PageLoadingEnum type) {
        switch (type){
            case LOADING:
                showLoading();
                break;
            case COMMIT:
                showCommitView();
                break;
            default:
                break;
        }
    }

    /**
     * Same mapping as above but with a caption, e.g. the popup's login-in-progress text.
     */
    @Override
    public void onShowLoading(PageLoadingEnum type, String title) {
        switch (type){
            case LOADING:
                showLoading(title);
                break;
            case COMMIT:
                showCommitView(title);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCloseLoading() {
        closeLoading();
    }

    /**
     * No default branch, so a type not listed shows nothing.
     */
    @Override
    public void onShowTips(PageToastEnum type, String message) {
        switch (type){
            case INFO:
                showInfo(message);
                break;
            case SUCCESS:
                showSuccess(message);
                break;
            case ERROR:
                showError(message);
                break;
            case WARNIG:
                showWarnig(message);
                break;
            case TOAST:
                showToast(message);
                break;
        }
    }

    @Override
    public void onNeedLogin(int code, String message) {
        // Unlike the commit callback's re-login path, this one leaves the shared popup flag
        // unchanged.
        LoginPopupWindow loginPopupWindow = new LoginPopupWindow(ChangePwdActivity.this);
        loginPopupWindow.setInteractionListener(ChangePwdActivity.this);
        loginPopupWindow.showDialog();
    }

    @Override
    public void modifyTitle(String title) {

    }

    @Override
    public void renderRight(String html) {

    }
}
