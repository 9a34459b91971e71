/*
 * Sets up process-wide state once, when the Application is created and before any activity starts.
 * onCreate keeps the application context in a static for getContext, initializes Fresco, calls
 * XApp.setSetupCount, then loads assets/config.json and writes its values into MConst through a
 * chained MiInit, configures the Album picker's image loader, and starts JPush. Screens read
 * MConst values such as the app code when they build requests, so initAppConfig has to finish in
 * onCreate before they run.
 */
package com.valnolin.mela.work;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.valnolin.mela.work.utils.XApp;
import com.valnolin.mela.work.utils.XFile;
import com.valnolin.mela.work.utils.XJson;
import com.valnolin.mela.work.utils.img.AlbumImageLoader;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业态应用程序类
 * 主要主机软件初始化配置
 *
 * 1、初始化应用基本设置，取得约定参数，注册到静态常量类中。
 * 2、初始化应用接口地址
 * 3、初始化应用Token、设备信息、屏幕信息等数据
 */

public class MApplication extends Application {
    private static Context context;

    /**
     * Public static flag that starts false; any code may read or change it.
     */
    public static Boolean canDownloadImage = false;

    @Override
    public void onCreate() {
        super.onCreate();

        // Stored first so that getContext returns this context to everything that runs afterward,
        // for the whole life of the process.
        context = getApplicationContext();

        Fresco.initialize(this);

        XApp.setSetupCount();
        initAppConfig();
        initAlbum();

        // Debug mode is set before init, so it applies when JPush starts.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
    }

    /**
     * 初始化业态配置文件配置
     */
    protected void initAppConfig(){
        //取得业态Assets文件夹内的config.json文件数据
        JSONObject config = null;
        // If the file is missing or is not valid JSON, config stays null, the exception is only
        // printed, and each XJson call below receives that null together with its fallback value.
        try {
            config = XFile.readAssetFileJson("config.json");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String appCode = XJson.getString(config, "appcode", "mela_shop_app");
        String appSecret = XJson.getString(config, "secret", "1234567890");
        String apiUrl = XJson.getString(config, "api", "http://api.appbuilder.example/");
        int retryTimes = XJson.getInt(config, "retry", 3);
        String userName = XJson.getString(config, "username", "");
        String userPassword = XJson.getString(config, "password", "");
        int isState = XJson.getInt(config, "is_state", 0);

        // The MiInit constructor also fills MConst.SCREEN_SIZE and MConst.DEVICE_INFO, and each
        // chained call writes its own MConst fields; the token path is fixed here rather than read
        // from config.
        MiInit init  = new MiInit();
        init
            .App(appCode, appSecret)
            .Url(apiUrl, "token/get")
            .Retry(retryTimes)
            .UserState(userName, userPassword, isState);

    }

    private void initAlbum(){
        // Album uses AlbumImageLoader for every image it displays.
        Album.initialize(AlbumConfig.newBuilder(this)
            .setAlbumLoader(new AlbumImageLoader())
            .build()
        );
    }



    /**
     * 取得当前应用上下文
     *
     * @return 当前应用上下文
     */
    public static Context getContext() {
        return context;
    }
}
