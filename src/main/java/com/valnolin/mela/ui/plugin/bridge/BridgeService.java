/*
 * Registers the page-facing service calls: login and logout, the title and right navigation
 * button, toasts and confirm dialogs, opening, closing and leaving web windows, and token
 * requests. UI changes go through the shared page listener, mostly posted to the UI thread.
 * Results travel back to the page through named require calls such as callbackToken, confirmOk or
 * callbackCloseWindow. A window opened with code 200 reports its close through onActivityResult.
 * The public methods at the end let native code push a logout, right-button clicks and a fresh
 * token to the page.
 */
package com.valnolin.mela.ui.plugin.bridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.valnolin.mela.R;
import com.valnolin.mela.config.MConst;
import com.valnolin.mela.config.enumt.PageToastEnum;
import com.valnolin.mela.listener.IClosePopupWindow;
import com.valnolin.mela.listener.ILogOutListener;
import com.valnolin.mela.ui.activity.MainActivity;
import com.valnolin.mela.ui.activity.WebSiteActivity;
import com.valnolin.mela.ui.popup.LoginPopupWindow;
import com.valnolin.mela.work.app.http.HttpAuthorization;
import com.valnolin.mela.work.app.log.XLogger;
import com.valnolin.mela.work.app.task.XTaskHelper;
import com.valnolin.mela.work.data.info.AppInfo;
import com.valnolin.mela.work.data.user.data.UserData;
import com.valnolin.mela.work.utils.XJson;
import com.valnolin.mela.work.utils.XPreferences;
import com.valnolin.mela.work.utils.XString;
import com.valnolin.mela.work.widget.jsbrage.JavascriptBridge;
import com.valnolin.mela.work.widget.message.XConfirm;

import org.json.JSONObject;

public class BridgeService extends BaseBridge {
    /**
     * Written by reqToken's doThread and read by its onSuccess. If the fetch fails, the field
     * keeps its previous value, which starts as the empty string.
     */
    private String token = "";
    private ILogOutListener logOutListener;

    /**
     * logOutListener is assigned only after super returns. This works because logoutSuccess reads
     * it only when the page calls that handler.
     */
    public BridgeService(Activity activity, JavascriptBridge bridge, ILogOutListener logOutListener) {
        super(activity, bridge);
        this.logOutListener = logOutListener;
    }

    @Override
    protected void addJsFunc() {
        // 退出登录
        bridge.addJavaMethod("logoutSuccess", new JavascriptBridge.Function() {
            @Override
            public Object execute(JSONObject object) {
                // Calls the listener directly, without posting to the UI thread, and ignores its
                // argument.
                logOutListener.onLogOut();
                return null;
            }
        });

        // 右侧导航按钮
        bridge.addJavaMethod("renderRightNavigate", new JavascriptBridge.Function() {
            @Override
            public Object execute(JSONObject object) {
                // arr is passed on as a raw string. An empty or missing value leaves the right
                // button unchanged.
                if (object != null) {
                    final String arr = XJson.getString(object, "arr");
                    if (!XString.isEmpty(arr)) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                interactionListener.renderRight(arr);
                            }
                        });
                    }
                }
                return null;
            }
        });


        // 设置标题
        bridge.addJavaMethod("setTitle", new JavascriptBridge.Function() {
            @Override
            public Object execute(JSONObject object) {
                XLogger.i("title", String.valueOf(object));
                if (object != null) {
                    final String title = XJson.getString(object, "title", "");
                    // An empty title is ignored, so the page cannot blank the current title.
                    if (!XString.isEmpty(title)) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                interactionListener.modifyTitle(title);
                            }
                        });
                    }
                }
                return null;
            }
        });

        // 打开网页
        bridge.addJavaMethod("openWindow", new JavascriptBridge.Function() {
            @Override
            public Object execute(JSONObject object) {
                // Without an object nothing opens, and the title defaults to empty.
                if (object != null) {
                    String url = XJson.getString(object, "urlString");
                    if (url.startsWith("file:///")) {
                        url = url.replace("file:///", "file:///android_asset/dist/index.html");
                    }
                    String title = XJson.getString(object, "title", "");
                    Log.e("url:", url);
                    Intent intent = new Intent(activity, WebSiteActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("url", url);
                    // Request code 200 is the code onActivityResult below waits for when the new
                    // window closes.
                    activity.startActivityForResult(intent, 200);
                }
                return null;
            }
        });


        // 关闭页面
        bridge.addJavaMethod("closeWindow", new JavascriptBridge.Function() {
            @Override
            public Object execute(JSONObject object) {
                // Sets RESULT_OK so that, when this window was opened by openWindow, the opener's
                // onActivityResult with code 200 notifies its own page.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                return null;
            }
        });

        // 请求token
        bridge.addJavaMethod("reqToken", new JavascriptBridge.Function() {
            @Override
            public Object execute(JSONObject object) {
                Log.i("TAG", "reqToken: " + object);
                // The token fetch runs in doThread. onSuccess then sends the token together with
                // the user, permissions, app info and stored menus through callbackToken.
                new XTaskHelper() {

                    @Override
                    public void onSuccess() {
                        super.onSuccess();
                        Bundle bundle = new Bundle();
                        bundle.putString("token", token);
                        // These fields match callBackToken's, except for the token source and the
                        // isLoading flag.
                        bundle.putString("user", UserData.get().getUserObject());
                        bundle.putString("permissions", UserData.get().getUserInfo().getPermission());
                        bundle.putString("app", AppInfo.get().getAllBundle());
                        bundle.putString("menus", XPreferences.readSharedString("local_menus"));
                        bridge.require("callbackToken", bundle, null);
                    }

                    @Override
                    public void doThread() {
                        super.doThread();
                        try {
                            // 获取Token
                            token = HttpAuthorization.get().token();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                return null;
            }
        });

        // 登录弹框
        bridge.addJavaMethod("login", new JavascriptBridge.Function() {
            @Override
            public Object execute(JSONObject object) {
                Log.i("TAG", "login-execute: " + object);
                // On the UI thread this clears the current user, stops push, sets the global popup
                // flag and then shows the login popup. When the popup closes, callBackToken sends
                // the new credentials to the page.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 退出当前用户后弹出登录框
                        UserData.get().logOut();
                        JPushInterface.stopPush(activity); // 停止推送服务
                        MConst.IS_OPEN_POPUP_LOGIN_PAGE = true;
                        LoginPopupWindow window = new LoginPopupWindow(activity);
                        window.setInteractionListener(interactionListener);
                        window.setClosePopupWindow(new IClosePopupWindow() {
                            @Override
                            public void onClose() {
                                callBackToken();
                            }
                        });
                        window.showDialog();
                    }
                });
                return null;
            }
        });


        // Toast
        bridge.addJavaMethod("showToast", new JavascriptBridge.Function() {
            @Override
            public Object execute(JSONObject object) {
                if (object != null) {
                    // type is read as a string: "0" means info, "1" success, "2" error and "3"
                    // warning, and anything else falls back to info.
                    String type = XJson.getString(object, "type", "0");
                    String msg = XJson.getString(object, "msg", "");

                    switch (type) {
                        case "0":
                            interactionListener.onShowTips(PageToastEnum.INFO, msg);
                            break;
                        case "1":
                            interactionListener.onShowTips(PageToastEnum.SUCCESS, msg);
                            break;
                        case "2":
                            interactionListener.onShowTips(PageToastEnum.ERROR, msg);
                            break;
                        case "3":
                            interactionListener.onShowTips(PageToastEnum.WARNIG, msg);
                            break;
                        default:
                            interactionListener.onShowTips(PageToastEnum.INFO, msg);
                            break;
                    }
                }
                return null;
            }
        });

        // 提示框
        bridge.addJavaMethod("confirm", new JavascriptBridge.Function() {
            @Override
            public Object execute(JSONObject object) {
                if (object != null) {
                    // A missing title falls back to the default dialog title resource. The page
                    // learns the user's choice only from which of confirmOk or confirmCancel is
                    // called, and neither call carries data.
                    String title = XJson.getString(object, "title", activity.getResources().getString(R.string.dialog_default_title));
                    String msg = XJson.getString(object, "msg", "");
                    new XConfirm(activity, title, msg, activity.getResources().getString(R.string.ok), activity.getResources().getString(R.string.cancel)) {
                        @Override
                        public void onClickOK() {
                            super.onClickOK();
                            bridge.require("confirmOk", null, null);
                        }

                        @Override
                        public void onClickCancel() {
                            super.onClickCancel();
                            bridge.require("confirmCancel", null, null);
                        }
                    }.showDialog();
                }
                return null;
            }
        });

        // 关闭webView，跳转到首页
        bridge.addJavaMethod("openHomePage", new JavascriptBridge.Function() {
            @Override
            public Object execute(JSONObject object) {
                // CLEAR_TOP brings an existing MainActivity forward and removes the activities
                // above it. This activity is then finished as well.
                Intent intent = new Intent(activity.getApplicationContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.finish();
                return null;
            }
        });
    }

    /**
     * Only code 200 with RESULT_OK, as set by closeWindow, triggers the two page notifications,
     * and all other results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("TAG", "onActivityResult: " + "requestCode" + requestCode + ";resultCode" + resultCode);
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            // 刷行数据
            bridge.require("callbackEventBack", null, null);
            XLogger.i("windown", "start" + data);

            // Blocks the calling thread for 300 ms to space callbackEventBack and
            // callbackCloseWindow apart. An interrupt is caught, and execution continues to the
            // second call.
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            XLogger.i("windown", "end");
            // 刷行数据
            bridge.require("callbackCloseWindow", null, null);
        }
    }

    /**
     * Replaces the listener given to the constructor, and logoutSuccess uses whichever listener is
     * set at the time of the call.
     */
    public void setLogOutListener(ILogOutListener logOutListener) {
        this.logOutListener = logOutListener;
    }

    /**
     * Asks the page to log out through setLogout, with no data attached.
     */
    public void logOut() {
        bridge.require("setLogout", null, null);
    }

    /**
     * Forwards a right navigation button click to the page as the JSON text of object under the
     * key data.
     */
    public void callRight(JSONObject object) {
        Bundle bundle = new Bundle();
        bundle.putString("data", object.toString());
        bridge.require("rightNavigateClick", bundle, null);
    }

    /**
     * Unlike reqToken, this reads the stored token from AppInfo without a network fetch and adds
     * isLoading 0. It is called when the login popup closes.
     */
    public void callBackToken() {
        Bundle bundle = new Bundle();
        bundle.putString("token", AppInfo.get().Token());
        bundle.putString("user", UserData.get().getUserObject());
        bundle.putString("permissions", UserData.get().getUserInfo().getPermission());
        bundle.putString("app", AppInfo.get().getAllBundle());
        bundle.putString("menus", XPreferences.readSharedString("local_menus"));
        bundle.putInt("isLoading", 0); // 弹窗登录结束后回调
        bridge.require("callbackToken", bundle, null);
    }
}
