/*
 * Hosts the app's main web page in an AgentWeb view inside a slide-menu layout, and connects a
 * JavaScript bridge (BridgeBuilder) to it; this activity is the bridge's IPageInteractionListener,
 * so the methods below handle the title, the right-hand nav buttons, loading views, tips and the
 * login popup. The WebViewClient checks every page that starts loading. A URL containing "/logout"
 * logs the user out. An http URL containing "/pay_success" rebuilds the web view on a home URL
 * built from that URL's fragment. Both logout listeners clear user data, stop push, open
 * LauncherActivity and finish. Push messages arrive through a local broadcast receiver that is
 * registered in initContentView and unregistered in onDestroy.
 */
package com.valnolin.mela.ui.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.valnolin.mela.R;
import com.valnolin.mela.config.MConst;
import com.valnolin.mela.config.enumt.PageLoadingEnum;
import com.valnolin.mela.config.enumt.PageToastEnum;
import com.valnolin.mela.listener.IClosePopupWindow;
import com.valnolin.mela.listener.ILogOutListener;
import com.valnolin.mela.listener.IPageInteractionListener;
import com.valnolin.mela.listener.IUpgradeListener;
import com.valnolin.mela.listener.MessageReceiver;
import com.valnolin.mela.ui.LauncherActivity;
import com.valnolin.mela.ui.LeftMenuViewPage;
import com.valnolin.mela.ui.plugin.Upgrade;
import com.valnolin.mela.ui.plugin.bridge.BridgeBuilder;
import com.valnolin.mela.ui.popup.LoginPopupWindow;
import com.valnolin.mela.ui.user.LoginActivity;
import com.valnolin.mela.work.activity.XBaseActivity;
import com.valnolin.mela.work.activity.nav.NavMenuView;
import com.valnolin.mela.work.activity.nav.NavOtherView;
import com.valnolin.mela.work.data.info.AppInfo;
import com.valnolin.mela.work.data.user.data.UserData;
import com.valnolin.mela.work.utils.XDelayHandler;
import com.valnolin.mela.work.utils.XJson;
import com.valnolin.mela.work.utils.XString;
import com.valnolin.mela.work.widget.jsbrage.JavascriptBridge;
import com.jkb.slidemenu.SlideMenuLayout;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebViewClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页
 */

public class MainActivity extends XBaseActivity implements IPageInteractionListener {

    // title
    private String title = "";
    // url
    private String url = "";
    // 当前APP URL
    private String uposUrl;

    /**
     * Null until initData runs, which is why each lifecycle override checks it; replaced by a new
     * instance on every initData call.
     */
    private AgentWeb agentWeb;
    /**
     * Container that AgentWeb attaches its web view to, filling it; it is emptied before each
     * rebuild.
     */
    private ViewGroup contentLayout;

    /**
     * The nav bar's menu button toggles this layout's left slide.
     */
    public SlideMenuLayout slideMenuLayout;
    // 左侧边栏页面
    private LeftMenuViewPage leftMenuViewPage;

    /**
     * Reused by renderRight, which clears it first, so each call replaces the right-hand buttons
     * instead of appending to them.
     */
    private List<View> rightList = new ArrayList<>();

    // 三方通信
    private BridgeBuilder bridgeBuilder;

    /**
     * Kept as a field so onDestroy can unregister the same instance that was registered.
     */
    private MessageReceiver messageReceiver;

    // WebView控制器
    private WebViewClient mWebViewClient = new WebViewClient(){

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i("TAG", "onPageStarted: " + url);

            // Both checks lowercase the URL with the default locale. The logout test runs first,
            // so a URL containing both "/logout" and "/pay_success" only logs out.
            if (url.toLowerCase(Locale.getDefault()).contains("/logout")){
                // 当前访问的URL 是退出URL 直接退出APP
                UserData.get().logOut();
                JPushInterface.stopPush(MainActivity.this);
                bridgeBuilder.getService().logOut();
            } else if (url.toLowerCase(Locale.getDefault()).contains("http") && url.toLowerCase(Locale.getDefault()).contains("/pay_success")) {
                String params = url.substring(url.indexOf("#") + 1);
                uposUrl = AppInfo.get().getRootHomeByParams(params);
                // The current web view is destroyed and removed first. initData builds a new
                // AgentWeb and a new BridgeBuilder each time, so the bridge service that the events
                // registered in initEvent were attached to is replaced here.
                agentWeb.getWebLifeCycle().onDestroy();
                // Without this, the new AgentWeb would be added beside the destroyed view in the
                // same container.
                contentLayout.removeAllViews();
                initData();
            }

        }
    };

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);// 动画透明
            try {
                // A failure here is only printed, and setup continues without the flag.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }catch (Exception e){
                e.printStackTrace();
            }
        // Must run before initElements, which looks up views in this layout.
        setContentView(R.layout.activity_siglepage_layout);

        // 注册消息推送广播
        registerMessageReceiver();
    }

    @Override
    protected void initElements() {
        // Both extras are null when the launching intent lacks them.
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        slideMenuLayout = findViewById(R.id.app_multi_layout);
        // The left menu gets its own upgrade listener, so its upgrade progress uses this
        // activity's loading and info views.
        leftMenuViewPage = new LeftMenuViewPage(this, new OnUpgradeCheckListener());
        contentLayout = findViewById(R.id.activity_conrainer);
    }

    @Override
    protected void initNavigationBar() {
        // initInterface also sets the title, from the intent's "title" extra, and whichever of the
        // two runs later decides what is shown.
        navigationBar
                .setTitle(AppInfo.get().Title())
                .setBgColor(AppInfo.get().ThemeColor());
        // 隐藏返回按钮
        navigationBar.hiddenBackArrow();
        // The menu button is added only when MConst.IS_STATE is 0; otherwise the nav bar has no
        // left control.
        if (MConst.IS_STATE == 0) {
            NavMenuView navMenuView = new NavMenuView(MainActivity.this);
            navMenuView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    slideMenuLayout.toggleLeftSlide();
                }
            });
            navigationBar.addLeftChild(navMenuView);
        }
    }

    @Override
    protected void initInterface() {
        navigationBar.setTitle(title);
        // initData needs this to be set, because it loads uposUrl; the pay_success branch later
        // overwrites it.
        uposUrl = AppInfo.get().HomeUrl();
    }

    @Override
    protected void initData() {
        Log.i("TAG", "initData: " + uposUrl);
        // Attaching mWebViewClient here is what makes the logout and pay_success checks apply to
        // every page loaded in this view.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(contentLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                // 设置Web控制器
                .setWebViewClient(mWebViewClient)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)// 禁止打开其他应用
                .createAgentWeb()
                .ready()
                .go(uposUrl);
        // The bridge wraps this particular WebView, so every rebuild also creates a new bridge.
        JavascriptBridge javascriptInterface = new JavascriptBridge(agentWeb.getWebCreator().getWebView());
        // OLogOutListener is handed to the bridge here, separately from the listener that
        // initEvent sets on the bridge service.
        bridgeBuilder = new BridgeBuilder(MainActivity.this, javascriptInterface, this, new OLogOutListener());
        // 加载左侧页面数据
        leftMenuViewPage.initAll();
        // The permission request is deferred through XDelayHandler, constructed with 2000, and
        // issued from doThread. Each initData call schedules another one.
        new XDelayHandler(2000) {
            @Override
            public void doThread() {
                super.doThread();
                // 请求权限
                reqPermission();
            }
        };
    }

    /**
     * 请求权限
     */
    private void reqPermission() {
        // 申请存储卡读写和定位权限
        XXPermissions.with(this)
                .constantRequest()
                .permission(Permission.Group.STORAGE,
                        Permission.Group.LOCATION)
                .request(new OnPermission() {
                    // Only logs when every requested permission is granted; a partial grant or a
                    // denial has no further effect.
                    @Override
                    public void hasPermission(List<String> granted, boolean all) {
                        if (all){
                            Log.i("权限获取", "所有成功");
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {

                    }
                });
    }


    @Override
        protected void initEvent() {
            // bridgeBuilder is read when the button is clicked, so the click reaches whichever
            // bridge is current at that moment.
            leftMenuViewPage.setOnLogOutListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 退出操作
                    bridgeBuilder.getService().logOut();
                }
            });

            // 静默检查更新
            checkUpdate();

            // 注册 退出
            bridgeBuilder.getService().setLogOutListener(new ILogOutListener() {
                @Override
                public void onLogOut() {
                    UserData.get().logOut();
                    JPushInterface.stopPush(MainActivity.this);
                    // 退出
                    Intent userIntent = new Intent(MainActivity.this, LauncherActivity.class);
                    startActivity(userIntent);
                    finish();
                }
            });

    }

    @Override
    protected void onDestroy() {
        // 注销消息推送广播
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        // Skipped when initData never ran.
        if(agentWeb!=null)
            agentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(agentWeb!=null)
            agentWeb.getWebLifeCycle().onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
        if(agentWeb!=null)
            agentWeb.getWebLifeCycle().onPause();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request and result codes of 1000 open LoginActivity and finish; the result is still
        // forwarded to the bridge below.
        if (requestCode == 1000 && resultCode == 1000) {
            // 打开登录页面
            Intent i = new Intent(MainActivity.this, LoginActivity.class);
            startActivity(i);
            finish();
        }
        // Every result goes to the bridge when one exists, including the 1000/1000 case handled
        // above.
        if (bridgeBuilder != null)
            bridgeBuilder.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 注册消息推送广播
     */
    private void registerMessageReceiver() {
        messageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // The receiver hears only broadcasts sent through LocalBroadcastManager in this process
        // with this action.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction("cn.jpush.android.intent.MESSAGE_RECEIVED");
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, filter);
    }

    /**
     * 检查更新
     */
    private void checkUpdate() {
        // Created afresh on each check; its callbacks map to the same base-class views as the left
        // menu's listener.
        Upgrade upgrade = new Upgrade(this, true);
        upgrade.setInteractionListener(new OnUpgradeCheckListener());
        upgrade.doCheck();
    }

    /**
     * 升级监听（集成升级检测，和升级完成后监听）
     */
    private class OnUpgradeCheckListener implements IUpgradeListener {
        /**
         * Forwards upgrade progress and tips to the base activity's loading and info views.
         */
        @Override
        public void onShowLoading(String text) {
            showLoading(text);
        }

        @Override
        public void onCloseLoading() {
            closeLoading();
        }

        @Override
        public void onShowTips(String text) {
            showInfo(text);
        }
    }

    /**
     * 标题
     *
     * @param title
     */
    @Override
    public void modifyTitle(String title) {
        navigationBar.setTitle(title);
    }


    @Override
    public void renderRight(String menuJson) {
        rightList.clear();
        Log.i("Main", "renderRight: " + menuJson);
        // Each array element becomes one button; an element that fails to parse is skipped, and
        // the remaining buttons are still shown.
        JSONArray array = XJson.getJSONArray(menuJson);
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject object = array.getJSONObject(i);
                // app_img selects the button: "&…" text becomes a NavOtherView with that text, an
                // http(s) URL becomes an image loaded by Glide, and any other value, or none,
                // becomes a NavOtherView with a fixed default.
                String appImg = XJson.getString(object, "app_img");
                // 判断是字体还是图片

                if (!XString.isEmpty(appImg)) {
                    if (appImg.startsWith("&")) {
                        NavOtherView view = new NavOtherView(appImg, this);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Each click hands the element's own JSONObject back to the bridge
                                // service, so the page can tell which button was pressed.
                                bridgeBuilder.getService().callRight(object);
                            }
                        });
                        rightList.add(view);
                    } else if (appImg.startsWith("http://") || appImg.startsWith("https://")) {
                        View view = LayoutInflater.from(this).inflate(R.layout.view_image_item_layout, null);
                        ImageView imageView = view.findViewById(R.id.image_right);
                        Glide.with(this).load(appImg).into(imageView);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                bridgeBuilder.getService().callRight(object);
                            }
                        });
                        rightList.add(view);
                    }else {
                        NavOtherView view = new NavOtherView("&#xe917", this);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                bridgeBuilder.getService().callRight(object);
                            }
                        });
                        rightList.add(view);
                    }
                } else {
                    NavOtherView view = new NavOtherView("&#xe917", this);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bridgeBuilder.getService().callRight(object);
                        }
                    });
                    rightList.add(view);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Passes the whole rebuilt list in a single call.
        navigationBar.setRightChildView(rightList);
    }


    @Override
    public void onShowLoading(PageLoadingEnum loadingEnum) {
        // Enum values without a case do nothing.
        switch (loadingEnum) {
            case LOADING:
                // 加载进度动画
                showLoading();
                break;
            case COMMIT:
                // 提交进度动画
                showCommitView();
                break;
        }
    }

    @Override
    public void onShowLoading(PageLoadingEnum loadingEnum, String text) {
        switch (loadingEnum) {
            case LOADING:
                // 加载进度动画
                showLoading(text);
                break;
            case COMMIT:
                // 提交进度动画
                showCommitView(text);
                break;
        }
    }

    @Override
    public void onCloseLoading() {
        closeLoading();
    }

    @Override
    public void onShowTips(PageToastEnum toastEnum, String text) {
        switch (toastEnum) {
            case INFO:
                // 普通提示信息
                showInfo(text);
                break;
            case ERROR:
                // 错误提示信息
                showError(text);
                break;
            case TOAST:
                // Toast吐司消息
                showToast(text);
                break;
            case WARNIG:
                // 警告提示消息
                showWarnig(text);
                break;
            case SUCCESS:
                // 成功提示消息
                showSuccess(text);
                break;
        }
    }

    @Override
    public void onNeedLogin(int loginSource, String token) {
        // A global flag that is set here and not cleared anywhere in this class.
        MConst.IS_OPEN_POPUP_LOGIN_PAGE = true;
        LoginPopupWindow popupWindow = new LoginPopupWindow(this);
        popupWindow.setInteractionListener(this);
        // When the popup closes, the bridge is asked to call back with the token.
        popupWindow.setClosePopupWindow(new IClosePopupWindow() {
            @Override
            public void onClose() {
                // 回调 token
                bridgeBuilder.getService().callBackToken();
            }
        });
        popupWindow.showDialog();
    }

    /**
     * 退出
     */
    private class OLogOutListener implements ILogOutListener {

        /**
         * Given to BridgeBuilder in initData; it runs the same steps as the listener registered in
         * initEvent.
         */
        @Override
        public void onLogOut() {
            UserData.get().logOut();
            JPushInterface.stopPush(MainActivity.this);
            // 退出
            Intent userIntent = new Intent(MainActivity.this, LauncherActivity.class);
            startActivity(userIntent);
            finish();
        }
    }

    @Override
    protected int getNavigationBar() {
        // Id of the navigation bar view in this activity's layout.
        return R.id.app_navigation_bar;
    }
}
