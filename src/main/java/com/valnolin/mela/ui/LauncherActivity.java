/*
 * Decides where the app goes at launch, hands off to MainActivity or LoginActivity, and finishes
 * itself. initData branches on MConst.IS_STATE: 1 logs in with fixed credentials from MConst, 0
 * fetches a token and then routes on the saved login flags in UserData, and 2 opens MainActivity
 * directly. Each successful login path stores the user, permissions and menus in UserData and
 * MenuData before MainActivity starts, so the next screen can read them. A zero-height AgentWeb
 * view loads the home URL in the background, and its lifecycle is closed in onDestroy.
 */
package com.valnolin.mela.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import cn.jpush.android.api.JPushInterface;

import com.valnolin.mela.R;
import com.valnolin.mela.config.MConst;
import com.valnolin.mela.config.MiUri;
import com.valnolin.mela.ui.activity.MainActivity;
import com.valnolin.mela.ui.user.LoginActivity;
import com.valnolin.mela.work.activity.XBaseActivity;
import com.valnolin.mela.work.app.http.HttpAuthorization;
import com.valnolin.mela.work.app.task.XTaskHelper;
import com.valnolin.mela.work.data.dao.DataRequest;
import com.valnolin.mela.work.data.info.AppInfo;
import com.valnolin.mela.work.data.listener.IRequestDataCallback;
import com.valnolin.mela.work.data.user.bean.MUser;
import com.valnolin.mela.work.data.user.data.MenuData;
import com.valnolin.mela.work.data.user.data.UserData;
import com.valnolin.mela.work.utils.LogUtils;
import com.valnolin.mela.work.utils.XDelayHandler;
import com.valnolin.mela.work.utils.XMD5;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;

import org.json.JSONObject;

public class LauncherActivity extends XBaseActivity {

    /**
     * Set only in initData; it stays null if the activity is destroyed earlier, which is why
     * onDestroy checks it before use.
     */
    private AgentWeb agentWeb;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_launcher_layout);
    }

    @Override
    protected void initNavigationBar() {

    }

    @Override
    protected void initInterface() {

    }

    @Override
    protected void initElements() {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initData() {
        // An IS_STATE other than 0, 1 or 2 starts no navigation, and the activity stays on the
        // launcher layout.
        if (MConst.IS_STATE == 1) {
            login();
        } else if (MConst.IS_STATE == 0) {
            checkTokenAndNav();
        } else if (MConst.IS_STATE == 2) {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        }

        // This runs after the branch above, even when state 2 has already called finish(), because
        // finish() only schedules the close. A parent height of 0 keeps the web view invisible
        // while it loads the home URL, and opening other pages from it is disallowed.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(findViewById(R.id.webview_contenet), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0))
                .closeIndicator()
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)
                .createAgentWeb()
                .ready()
                .go(AppInfo.get().HomeUrl());
        Log.e("home", AppInfo.get().HomeUrl());

    }


    private void login() {
        // The push registration ID is read before the request so it can be sent as jpush_id;
        // resumePush restarts push delivery, which the side menu's logout stops.
        String jPushID = JPushInterface.getRegistrationID(getApplicationContext());
        JPushInterface.resumePush(getApplicationContext());
        // The password is sent as its XMD5 hash, and go_on is 1 here but 0 in autoLogin.
        new DataRequest()
                .url(MiUri.URI_LOGIN)
                .params("username", getUserName())
                .params("password", XMD5.Md5(getPassword()))
                .params("remember", 1)
                .params("go_on", 1)
                .params("jpush_id", jPushID)
                .params("code", "")
                .post(new IRequestDataCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        LogUtils.is("asd", "onSuccess: " + result.toString());
                        // The response JSON is parsed into MUser and passed to loginFunc; the
                        // loading dialog is closed by onComplete.
                        MUser user = new MUser().fromJson(result);
                        loginFunc(user);
                    }

                    @Override
                    public void onBegin() {
                        showLoading(getResources().getString(R.string.loading));
                    }

                    @Override
                    public void onComplete() {
                        closeLoading();
                    }

                    @Override
                    public void onFailed(Boolean isNetError, int code, String message) {
                        Log.i("asd", "onFailed: " + message);
                        showError(message);
                    }

                    @Override
                    public void onNeedLogin(int code, String message) {
                        // Only the loading dialog is closed; no error is shown and no screen is
                        // opened, so the user stays on the launcher.
                        closeLoading();
                    }
                });
    }

    private void loginFunc(MUser user) {
        // The JPush alias call uses the user's oid twice: its int value as the request sequence
        // and its string form as the alias.
        JPushInterface.setAlias(getApplicationContext(), user.getOid().intValue(), user.getOid().toString());
        // User state, permissions and menus are stored before MainActivity starts so it finds them
        // ready; finish() then takes the launcher off the back stack.
        UserData.get().setLogined();
        UserData.get().setAutoLogin(true);
        UserData.get().setUserInfo(user);
        UserData.get().initPermission(user.getPermission());
        MenuData.get().keepMenus(user.getMenus());
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Both credentials are fixed MConst values, and only the IS_STATE 1 path reads them.
     */
    protected String getUserName() {
        return MConst.USERNAME;
    }

    protected String getPassword() {
        return MConst.PASSWORD;
    }

    private void checkTokenAndNav() {
        new XTaskHelper() {

            @Override
            public void doThread() {
                // Any exception from the token fetch is caught and printed, so doThread returns
                // normally instead of throwing.
                super.doThread();
                try {
                    HttpAuthorization.get().token();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess() {
                super.onSuccess();

                // Routing waits one second (1000 ms) after the token step before it reads the
                // saved login flags.
                new XDelayHandler(1000) {
                    @Override
                    public void doThread() {
                        super.doThread();
                        // Auto-login runs only when both the logged-in and auto-login flags are
                        // set; if either is missing, LoginActivity opens instead.
                        if (UserData.get().isLogined()) {
                            if (UserData.get().autoLogin()) {
                                //自动登录
                                autoLogin();
                            } else {
                                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                                finish();
                            }
                        } else {
                            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                            finish();
                        }

                    }
                };
            }
        };
    }

    private void autoLogin() {
        // Identifies the user only by the oid from the stored user info; no password is sent.
        new DataRequest()
                .url(MiUri.URI_AUTO_LOGIN)
                .params("user_id", UserData.get().getUserInfo().getOid())
                .params("remember", 1)
                .params("go_on", 0)
                .post(new IRequestDataCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        // Stores the same data as loginFunc, but sets no push alias.
                        MUser user = new MUser().fromJson(result);
                        UserData.get().setAutoLogin(true);
                        UserData.get().setUserInfo(user);
                        UserData.get().setLogined();
                        UserData.get().initPermission(user.getPermission());
                        MenuData.get().keepMenus(user.getMenus());
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    // onBegin and onComplete are empty, so no loading dialog appears during
                    // auto-login.
                    @Override
                    public void onBegin() {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onFailed(Boolean isNetError, int code, String message) {
                        // A failure and a need-login reply both call logOut and open
                        // LoginActivity, so auto-login is not retried from here.
                        UserData.get().logOut();
                        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                        finish();
                    }

                    @Override
                    public void onNeedLogin(int code, String message) {
                        UserData.get().logOut();
                        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                        finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Shuts down the web view before the base class tears down the activity.
        if (agentWeb != null)
            agentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected int getNavigationBar() {
        return 0;
    }
}
