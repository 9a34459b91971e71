package com.valnolin.mela.ui.popup;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valnolin.mela.R;
import com.valnolin.mela.config.MCode;
import com.valnolin.mela.config.MConst;
import com.valnolin.mela.config.MiUri;
import com.valnolin.mela.config.enumt.PageLoadingEnum;
import com.valnolin.mela.config.enumt.PageToastEnum;
import com.valnolin.mela.listener.IClosePopupWindow;
import com.valnolin.mela.listener.IPageInteractionListener;
import com.valnolin.mela.work.app.http.HttpAuthorization;
import com.valnolin.mela.work.app.task.XTaskHelper;
import com.valnolin.mela.work.data.dao.DataRequest;
import com.valnolin.mela.work.data.info.AppInfo;
import com.valnolin.mela.work.data.listener.IRequestDataCallback;
import com.valnolin.mela.work.data.user.bean.MUser;
import com.valnolin.mela.work.data.user.data.MenuData;
import com.valnolin.mela.work.data.user.data.UserData;
import com.valnolin.mela.work.utils.XDevice;
import com.valnolin.mela.work.utils.XMD5;
import com.valnolin.mela.work.utils.XString;
import com.valnolin.mela.work.utils.XUri;
import com.valnolin.mela.work.widget.message.XConfirm;

import java.util.Random;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONObject;

public class LoginPopupWindow {

    private Dialog dialog;
    private Activity activity;
    private TextView titleTextView, copyTextView, nameTextView;
    private EditText unameEditText, pwdEditText, vcodeEditText;
    private SimpleDraweeView logoImg, vcodeImg;
    private FancyButton loginButton, cancelButton;
    /**
     * Sent to the server as remember=1 or 0 and saved into UserData after a successful login.
     */
    private Boolean isAutoLogin = false;
    /**
     * When true, the login click also requires a non-empty captcha before submitting.
     */
    private Boolean needVCode = false;
    private LinearLayout vcodeLayout;
    /**
     * Authorization token fetched on a worker thread in loadVCode and put into the captcha image
     * URL; it stays at its previous value if the fetch throws.
     */
    private String myToken = "";
    private IPageInteractionListener interactionListener;
    private IClosePopupWindow closePopupWindow;

    /**
     * init must run first, because every view lookup in initElement searches the dialog's content
     * view that init sets.
     */
    public LoginPopupWindow(Activity activity ){
        this.activity = activity;
        this.init();
        this.initElement();
        this.initInterface();
        this.initData();
        this.initEvent();
    }

    /**
     * Guarded so a second call while the dialog is already visible does nothing.
     */
    public void showDialog(){
        if(!dialog.isShowing()){
            dialog.show();
        }
    }

    public void setClosePopupWindow(IClosePopupWindow closePopupWindow) {
        this.closePopupWindow = closePopupWindow;
    }

    /**
     * Clears the shared popup flag but does not notify closePopupWindow, unlike a successful
     * login.
     */
    public void closeDialog(){
        MConst.IS_OPEN_POPUP_LOGIN_PAGE = false;
        dialog.dismiss();
    }

    public void setInteractionListener(IPageInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    private void init(){
        // Transparent dialog style so only the inflated layout's own background shows.
        dialog = new Dialog(activity, R.style.dialogTransparent);
        dialog.setContentView(R.layout.page_login_popup_layout);
    }

    private void initElement(){
        titleTextView = dialog.findViewById(R.id.app_title_text);
        copyTextView = dialog.findViewById(R.id.app_copyright_text);
        logoImg = dialog.findViewById(R.id.app_logo_img);
        loginButton = dialog.findViewById(R.id.app_login_btn);
        unameEditText = dialog.findViewById(R.id.app_user_name_txt);
        pwdEditText = dialog.findViewById(R.id.app_user_pwd_txt);
        cancelButton = dialog.findViewById(R.id.app_cancel_login_btn);
        vcodeLayout = dialog.findViewById(R.id.app_vcode_layout);
        vcodeEditText = dialog.findViewById(R.id.app_vcode_txt);
        vcodeImg = dialog.findViewById(R.id.app_vcode_img);
        nameTextView = dialog.findViewById(R.id.app_name_text);
    }

    protected void initInterface() {
        // The captcha row stays hidden until the server answers with a captcha code.
        vcodeLayout.setVisibility(View.GONE);
        // Color.parseColor throws IllegalArgumentException if the theme color string cannot be
        // parsed.
        loginButton.setBackgroundColor(Color.parseColor(AppInfo.get().ThemeColor()));
        Window mWindow = dialog.getWindow();
        if (mWindow != null){
            WindowManager.LayoutParams params = mWindow.getAttributes();
            // Stretch the dialog to the device's screen width.
            params.width = XDevice.screenWidth();
            mWindow.setAttributes(params);
            mWindow.setWindowAnimations(R.style.PopupAnimation); //设置窗口弹出动画
        }
    }

    protected void initData() {
        logoImg.setImageURI(AppInfo.get().Logo());
        titleTextView.setText(AppInfo.get().Name());
        nameTextView.setText(AppInfo.get().Name());
        copyTextView.setText(AppInfo.get().CopyRight());
    }

    protected void initEvent() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and the first empty field shows an info tip and stops; for
                // example, with a name but no password only the password tip appears and no
                // request is sent.
                if(XString.isEmpty(getUserName())){
                    interactionListener.onShowTips(PageToastEnum.INFO, "请输入用户名");
                }
                else if(XString.isEmpty(getPassword())){
                    interactionListener.onShowTips(PageToastEnum.INFO, "请输密码");
                }
                else if(needVCode && XString.isEmpty(getVCode())){
                    interactionListener.onShowTips(PageToastEnum.INFO, "请输入验证码");
                }
                else {
                    login();
                }
            }
        });

        // Cancel clears the flag and dismisses without calling closePopupWindow.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MConst.IS_OPEN_POPUP_LOGIN_PAGE = false;
                dialog.dismiss();
            }
        });
    }

    /**
     * 登录操作
     */
    private void login() {
        // The username is trimmed, the password is sent as the MD5 of its untrimmed text, go_on is
        // fixed at 1, and code is sent even when the captcha row is hidden.
        new DataRequest().url(MiUri.URI_LOGIN)
                .params("username", getUserName())
                .params("password", XMD5.Md5(getPassword()))
                .params("remember", isAutoLogin ? 1 : 0)
                .params("go_on", 1)
                .params("code", getVCode())
                .post(new IRequestDataCallback() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        // Stores login state, auto-login choice, user info, permissions and menus
                        // before clearing the flag, so the close listener sees an already
                        // logged-in user.
                        MUser user = new MUser().fromJson(object);
                        UserData.get().setLogined();
                        UserData.get().setAutoLogin(isAutoLogin);
                        UserData.get().setUserInfo(user);
                        UserData.get().initPermission(user.getPermission());
                        MenuData.get().keepMenus(user.getMenus());
                        MConst.IS_OPEN_POPUP_LOGIN_PAGE = false;
                        if(closePopupWindow != null)
                            closePopupWindow.onClose();
                        dialog.dismiss();
                    }

                    // onBegin shows the loading view and onComplete closes it.
                    @Override
                    public void onBegin() {
                        interactionListener.onShowLoading(PageLoadingEnum.LOADING, "登录中...");
                    }

                    @Override
                    public void onFailed(Boolean isNetError, int code, String msg) {
                        // Every failure, network or server, is sorted out in handleLoginResult.
                        handleLoginResult(isNetError, code, msg);
                    }

                    @Override
                    public void onNeedLogin(int code, String msg) {
                        // Loading is closed before the re-login request is passed on to the
                        // listener.
                        interactionListener.onCloseLoading();
                        interactionListener.onNeedLogin(code, msg);
                    }

                    @Override
                    public void onComplete() {
                        interactionListener.onCloseLoading();
                    }
                });
    }

    /**
     * 对提交登录的结果进行处理
     */
    private void handleLoginResult(Boolean isNetError, int code, String msg) {
        // Network errors show the message as an error tip; otherwise the server code picks the
        // reaction.
        if (isNetError) {
            interactionListener.onShowTips(PageToastEnum.ERROR, msg);
        }
        else {
            // Already-logged-in code: ask the user to confirm, and on OK send the same login
            // again.
            if(code == MCode.CODE_USER_HAS_LOGINED){
                new XConfirm(activity, activity.getResources().getString(R.string.dialog_default_title), msg,
                        activity.getResources().getString(R.string.ok), activity.getResources().getString(R.string.cancel)) {
                    @Override
                    public void onClickOK() {
                        super.onClickOK();
                        // The retry reads the fields again, so anything edited while the confirm
                        // dialog was open is what gets sent.
                        login();
                    }
                }.showDialog();
            }
            else if(code == MCode.CODE_NEED_VCODE || code == MCode.CODE_VCODE_ERROR){
                // Captcha required or wrong: show the server's message and load a fresh captcha.
                interactionListener.onShowTips(PageToastEnum.INFO, msg);
                getValidateCode();
            }
            else {
                interactionListener.onShowTips(PageToastEnum.ERROR, msg);
            }
        }
    }

    /**
     * 获取验证码
     */
    private void getValidateCode() {
        // Clears the previous entry so an old answer is not submitted against the new image.
        vcodeEditText.setText("");
        vcodeLayout.setVisibility(View.VISIBLE);
        loadVCode();
    }

    /**
     * 加载验证码图片
     */
    private void loadVCode() {
        // The token is fetched in doThread and the image URL is built in onSuccess, so the URL
        // carries the token from that fetch.
        new XTaskHelper(){
            @Override
            public void onSuccess() {
                super.onSuccess();
                // The random r makes each URL differ, e.g. token T gives vcode?token=T&r=51 one
                // time and &r=-9 the next, so the image loader requests a new image instead of
                // reusing one.
                vcodeImg.setImageURI(XUri.formatRootUrl() + "vcode?token=" + myToken + "&r=" + new Random().nextInt());
            }
            @Override
            public void doThread() {
                super.doThread();
                try {
                    myToken = HttpAuthorization.get().token();
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
    }

    private String getUserName() {
        // Only the username is trimmed; spaces in the password are kept.
        return unameEditText.getText().toString().trim();
    }

    private String getPassword() {
        return pwdEditText.getText().toString();
    }

    private String getVCode() {
        return vcodeEditText.getText().toString();
    }

}
