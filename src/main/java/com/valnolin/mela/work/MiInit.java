package com.valnolin.mela.work;

import com.valnolin.mela.config.MConst;
import com.valnolin.mela.config.MiUri;
import com.valnolin.mela.work.utils.XDevice;

/**
 * Writes app settings into static fields of MConst and MiUri. Each setter returns this so calls
 * can be chained, and a later call overwrites earlier values.
 */
public class MiInit {
    public MiInit(){
        // Screen size and device info are read once per instance, at construction.
        MConst.SCREEN_SIZE = XDevice.screenSize();
        MConst.DEVICE_INFO = XDevice.deviceInfo();
    }

    /**
     * 设定当前应用信息配置程序代码和密匙信息
     *
     * @param appCode  应用账号
     * @param appSecret     应用密钥
     * @return 当前应用程序初始化类实例
     */
    public MiInit App(String appCode, String appSecret){
        MConst.APP_CODE = appCode;
        MConst.APP_SECRET = appSecret;

        return this;
    }

    /**
     * 设定当前应用基本URL地址和token获取地址
     *
     * @param rootUrl   应用根目录接口地址
     * @param getTokenUrl   应用接口获取Token地址
     * @return 当前应用程序配置类实例
     */
    public MiInit Url(String rootUrl, String getTokenUrl){
        MConst.ROOT_URL = rootUrl;
        MConst.TOKEN_URL = getTokenUrl;

        return this;
    }

    /**
     * 设定当前应用错误返回重读次数
     *
     * @param times     重读次数
     * @return 当前应用程序配置类实例
     */
    public MiInit Retry(int times){
        MConst.RETRY_TIMES = times;

        return this;
    }

    /**
     * 设定当前应用登录信息
     *
     * @param username  登录用户名
     * @param password  登录密码
     * @param isState   是否已经登录
     * @return  当前应用程序配置类实例
     */
    public MiInit UserState(String username, String password, int isState){
        MConst.USERNAME = username;
        MConst.PASSWORD = password;
        // isState is stored as given; the config loader passes 0 when the key is not given.
        MConst.IS_STATE = isState;

        return this;
    }

    /**
     * 设置表单生成页 列表页 网页内容页面文件地址
     *
     * @param formPage  表单生成页
     * @param listPage  列表页
     * @param webPage   网页内容页面
     * @return 当前应用程序配置类实例
     */
    public MiInit Page(Class<?> formPage, Class<?> listPage, Class<?> webPage){
        MiUri.FORMPAGE_URI = formPage;
        MiUri.LISTPAGE_URI = listPage;
        MiUri.WEBPAGE_URI = webPage;

        return this;
    }
}
