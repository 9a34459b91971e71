/*
 * Shows a web page inside this screen, using the "url" and "title" extras from the launching
 * intent, in an AgentWeb view placed in the layout container. initElements reads the extras and
 * finds the container, and initData uses both to build the web view, so initElements must run
 * first. initData also wraps the same WebView in a JavascriptBridge and hands it to a
 * BridgeBuilder, together with this activity as the page-interaction listener and a logout
 * listener. The listener methods change the navigation bar title and right-side buttons, and show
 * loading views, tips or a login popup. Activity lifecycle events and activity results are
 * forwarded to AgentWeb and the bridge, and downloads are handed to another app through a view
 * intent.
 */
package com.valnolin.mela.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.valnolin.mela.R;
import com.valnolin.mela.config.MConst;
import com.valnolin.mela.config.enumt.PageLoadingEnum;
import com.valnolin.mela.config.enumt.PageToastEnum;
import com.valnolin.mela.listener.IClosePopupWindow;
import com.valnolin.mela.listener.ILogOutListener;
import com.valnolin.mela.listener.IPageInteractionListener;
import com.valnolin.mela.ui.LauncherActivity;
import com.valnolin.mela.ui.plugin.bridge.BridgeBuilder;
import com.valnolin.mela.ui.popup.LoginPopupWindow;
import com.valnolin.mela.work.activity.XBaseActivity;
import com.valnolin.mela.work.activity.nav.NavOtherView;
import com.valnolin.mela.work.app.log.XLogger;
import com.valnolin.mela.work.data.info.AppInfo;
import com.valnolin.mela.work.data.user.data.UserData;
import com.valnolin.mela.work.utils.XJson;
import com.valnolin.mela.work.utils.XString;
import com.valnolin.mela.work.widget.jsbrage.JavascriptBridge;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the WebView's DownloadListener, so file links leave the page through
 * onDownloadStart.
 */
public class WebSiteActivity extends XBaseActivity implements IPageInteractionListener, DownloadListener {
    private AgentWeb agentWeb;
    /**
     * Holds the views most recently built by renderRight, and is emptied on each call.
     */
    private List<View> rightList = new ArrayList<>();
    private String title = "";
    private String url = "";
    private ViewGroup contentLayout;
    private BridgeBuilder bridgeBuilder;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        try {
            // The window-level hardware acceleration flag is set inside a try, so a failure is
            // only logged and the layout is still set.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_website_layout);
    }

    @Override
    protected void initElements() {
        // Both extras are null when the intent lacks them, and url is passed unchanged to
        // AgentWeb's go.
        title = this.getIntent().getStringExtra("title");
        url = this.getIntent().getStringExtra("url");
        XLogger.i("tsg", "url:" + url);
        contentLayout = this.findViewById(R.id.activity_conrainer);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initNavigationBar() {
        // Starts with the app-wide title and theme colour, and initInterface later overwrites the
        // title with the one from the intent.
        navigationBar.setTitle(AppInfo.get().Title())
                .setBgColor(AppInfo.get().ThemeColor());
        navigationBar.setBackArrowListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_OK is returned to the caller when the user leaves through the back arrow.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void initInterface() {
        navigationBar.setTitle(title);
    }

    @Override
    protected void initData() {
        // The web view fills contentLayout, and AgentWeb's handling of links that open other pages
        // is set to DISALLOW.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(contentLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb 的父控件。
                .useDefaultIndicator()// 使用默认进度条
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)
                .createAgentWeb()
                .ready()
                .go(url);
        // The bridge is bound to the WebView that AgentWeb created, so script calls from the
        // loaded page reach the BridgeBuilder.
        JavascriptBridge bridge = new JavascriptBridge(agentWeb.getWebCreator().getWebView());
        bridgeBuilder = new BridgeBuilder(WebSiteActivity.this, bridge, this,new OLogOutListener());
        // Replaces any download handling on the WebView with onDownloadStart below.
        agentWeb.getWebCreator().getWebView().setDownloadListener(this);
    }

    @Override
    protected void onDestroy() {
        // agentWeb is only assigned in initData, so every lifecycle hook checks for null before
        // forwarding.
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onPause();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from activities started by the bridge are passed back to it, and are skipped if
        // the bridge was never built.
        if (bridgeBuilder != null)
            bridgeBuilder.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void modifyTitle(String str) {
        navigationBar.setTitle(str);
    }

    @Override
    public void renderRight(String json) {
        // Clearing first makes each call replace the right-side buttons instead of appending to
        // them.
        rightList.clear();
        Log.i("website", "renderRight: " + json);
        JSONArray array = XJson.getJSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            try {
                final JSONObject object = array.getJSONObject(i);
                // Picks the view from app_img: empty gives the default glyph, a value starting
                // with "&" is used as the glyph, an http or https address loads an image, and
                // anything else falls back to the default glyph.
                String appImg = XJson.getString(object, "app_img");
                if (XString.isEmpty(appImg)) {
                    NavOtherView navOtherView = new NavOtherView("&#xe917", WebSiteActivity.this);
                    navOtherView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Every button, whatever its look, sends its whole JSON element back
                            // to the bridge service through callRight.
                            bridgeBuilder.getService().callRight(object);
                        }
                    });
                    rightList.add(navOtherView);
                } else {
                    if (appImg.startsWith("&")) {
                        NavOtherView navOtherView = new NavOtherView(appImg, WebSiteActivity.this);
                        navOtherView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                bridgeBuilder.getService().callRight(object);
                            }
                        });
                        rightList.add(navOtherView);
                    } else {
                        if (appImg.startsWith("http://") || appImg.startsWith("https://")) {
                            View view = LayoutInflater.from(WebSiteActivity.this).inflate(R.layout.view_image_item_layout, null);
                            ImageView imageView = view.findViewById(R.id.image_right);
                            Glide.with(WebSiteActivity.this).load(appImg).into(imageView);
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    bridgeBuilder.getService().callRight(object);
                                }
                            });
                            rightList.add(view);
                        } else {
                            NavOtherView navOtherView = new NavOtherView("&#xe917", WebSiteActivity.this);
                            navOtherView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    bridgeBuilder.getService().callRight(object);
                                }
                            });
                            rightList.add(navOtherView);
                        }
                    }
                }
            } catch (JSONException e) {
                // A malformed element is skipped and the loop goes on, so the other buttons still
                // appear.
                e.printStackTrace();
            }
        }
        // Hands the whole list to the navigation bar once, after all elements are built.
        navigationBar.setRightChildView(rightList);
    }

    @Override
    public void onShowLoading(PageLoadingEnum pageLoadingEnum) {
        // Only COMMIT and LOADING show a view, and any other value is ignored.
        switch (pageLoadingEnum) {
            case COMMIT:
                showCommitView();
                break;
            case LOADING:
                showLoading();
                break;
            default:
                break;
        }
    }

    @Override
    public void onShowLoading(PageLoadingEnum pageLoadingEnum, String msg) {
        switch (pageLoadingEnum) {
            case COMMIT:
                showCommitView(msg);
                break;
            case LOADING:
                showLoading(msg);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCloseLoading() {
        super.closeLoading();
    }

    @Override
    public void onShowTips(PageToastEnum pageToastEnum, String msg) {
        // Maps each tip kind to the matching base-class message view, and any unlisted value shows
        // nothing.
        switch (pageToastEnum) {
            case INFO:
                showInfo(msg);
                break;
            case ERROR:
                showError(msg);
                break;
            case TOAST:
                showToast(msg);
                break;
            case WARNIG:
                showWarnig(msg);
                break;
            case SUCCESS:
                showSuccess(msg);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNeedLogin(int statusCode, String msg) {
        // The shared flag is set before the popup opens and is not reset here.
        MConst.IS_OPEN_POPUP_LOGIN_PAGE = true;
        LoginPopupWindow loginPopupWindow = new LoginPopupWindow(WebSiteActivity.this);
        loginPopupWindow.setInteractionListener(WebSiteActivity.this);
        // When the login popup closes, the bridge service's callBackToken is run.
        loginPopupWindow.setClosePopupWindow(new IClosePopupWindow() {
            @Override
            public void onClose() {
                bridgeBuilder.getService().callBackToken();
            }
        });
        loginPopupWindow.showDialog();
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // This url is the download link from the WebView, not the page field, and it is opened by
        // whatever app handles ACTION_VIEW for it.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No installed app opens this link.
            e.printStackTrace();
        }
    }

    @Override
    protected int getNavigationBar() {
        return R.id.app_navigation_bar;
    }

    /**
     * Runs when the bridge reports a logout, and returns the user to the launcher with no stored
     * session.
     */
    private class OLogOutListener implements ILogOutListener {
        @Override
        public void onLogOut() {
            UserData.get().logOut();
            JPushInterface.stopPush(WebSiteActivity.this);
            Intent intent = new Intent(WebSiteActivity.this, LauncherActivity.class);
            // With CLEAR_TOP, an existing LauncherActivity in the task has the activities above it
            // closed, and finish then also removes this screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }
}
