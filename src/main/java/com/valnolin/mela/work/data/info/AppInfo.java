/*
 * Holds the app's configuration: a few values read from the config.json asset when an instance is
 * built, and many server-supplied values kept in shared preferences under "app_obj_" keys.
 * setAppInfo writes those preferences from a server JSON object. The instance getters read them
 * through XPreferences on each call and keep no copy, and getAllBundle packs them into one JSON
 * string. HomeUrl chooses between the debug home from the asset and the stored or default home,
 * and getRootHomeByParams builds page URLs on top of it.
 */
package com.valnolin.mela.work.data.info;

import com.valnolin.mela.work.utils.XFile;
import com.valnolin.mela.work.utils.XJson;
import com.valnolin.mela.work.utils.XPreferences;
import com.valnolin.mela.work.utils.XString;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfo {

    private static AppInfo instance = null;

    /**
     * Creates the shared instance on the first call and returns that same one afterwards. The
     * constructor is public, so other instances can still be built, and each one reads config.json
     * on its own.
     */
    public static AppInfo get() {
        if (instance == null)
            instance = new AppInfo();
        return instance;
    }

    /**
     * Used when no home is stored; the constructor replaces it with config.json's "def_home_url",
     * falling back to the local asset page below.
     */
    private String defHomeUrl = "";

    /**
     * Field initializers run before this body, so isDebug starts at 1 and debugHome at "". If
     * readAssetFileJson throws, the exception is only printed and those values stay, so HomeUrl
     * then returns an empty string.
     */
    public AppInfo() {
        try {
            JSONObject config = XFile.readAssetFileJson("config.json");
            // A missing "debug" key yields 0, which turns debug mode off; only the value 1 makes
            // HomeUrl return debugHome.
            this.isDebug = XJson.getInt(config, "debug", 0);
            this.debugHome = XJson.getString(config, "debug_home", "");
            this.defHomeUrl = XJson.getString(config, "def_home_url", "file:///android_asset/dist/index.html#/shop_home");

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String debugHome = "";
    private int isDebug = 1;

    public String id() {
        return XPreferences.readSharedString("app_obj_id");
    }

    public String Code() {
        return XPreferences.readSharedString("app_obj_code");
    }

    public String Name() {
        return XPreferences.readSharedString("app_obj_name");
    }

    public String AppType() {
        return XPreferences.readSharedString("app_obj_app_type");
    }

    public String DefaultPage() {
        return XPreferences.readSharedString("app_obj_default_page");
    }

    public String DefaultPageTitle() {
        return XPreferences.readSharedString("app_obj_default_page_title");
    }

    public int DefaultPageType() {
        return XPreferences.readSharedInt("app_obj_default_page_type");
    }

    public String Title() {
        return XPreferences.readSharedString("app_obj_title");
    }

    public String Logo() {
        return XPreferences.readSharedString("app_obj_logo");
    }

    public String CopyRight() {
        return XPreferences.readSharedString("app_obj_copyright");
    }

    public String CopyRightUrl() {
        return XPreferences.readSharedString("app_obj_copyright_url");

    }

    public String ImgRoot() {
        String root = XPreferences.readSharedString("app_obj_img_root");
        if (!XString.isEmpty(root) && !root.endsWith("/"))
            root = root + "/";
        return root;
    }

    /**
     * Same slash rule as ImgRoot, applied to the stored upload URL.
     */
    public String ImgUpload() {
        String root = XPreferences.readSharedString("app_obj_upload_url");
        if (!XString.isEmpty(root) && !root.endsWith("/"))
            root = root + "/";
        return root;
    }

    public String Theme() {
        return XPreferences.readSharedString("app_obj_theme");
    }

    /**
     * Falls back to "#1f9fdb" when no color is stored; getAllBundle bypasses this and sends the
     * raw stored value.
     */
    public String ThemeColor() {
        String color = XPreferences.readSharedString("app_obj_theme_color");
        if (XString.isEmpty(color))
            return "#1f9fdb";
        else
            return color;
    }

    public String ConfigJson() {
        return XPreferences.readSharedString("app_obj_config_json");
    }

    public String Token() {
        return XPreferences.readSharedString("app_obj_token");
    }

    /**
     * In debug mode the stored home is ignored entirely. Otherwise a stored "app_obj_home" is
     * used, and defHomeUrl fills in when it is empty.
     */
    public String HomeUrl() {
        if (isDebug == 1) {
            return debugHome;
        } else {
            String url = XPreferences.readSharedString("app_obj_home");
            if (XString.isEmpty(url)) {
                url = defHomeUrl;
            }
            return url;
        }
    }

    public String getRootHomeByParams(String params) {

        if (!params.toLowerCase(Locale.getDefault()).startsWith("http://") &&
                !params.toLowerCase(Locale.getDefault()).startsWith("https://")) {
            // Only the text before the first "#" is kept; an empty home splits to a single empty
            // part, giving "#/order/list".
            String[] homeParts = HomeUrl().split("#");
            if (!params.startsWith("/")) {
                params = "/" + params;
            }
            params = homeParts[0] + "#" + params;
        }
        return params;
    }

    /**
     * Returns "" instead of a JSON string if any put throws.
     */
    public String getAllBundle() {
        try {
            JSONObject info = new JSONObject();
            info.put("id", id());
            info.put("code", Code());
            info.put("name", Name());
            info.put("app_type", AppType());
            info.put("default_page", DefaultPage());
            info.put("default_page_title", DefaultPageTitle());
            info.put("default_page_type", DefaultPageType());
            info.put("title", Title());
            info.put("logo", Logo());
            info.put("copyright", CopyRight());
            info.put("copyright_url", CopyRightUrl());
            // img_root, upload_url, theme_color and token are read raw from preferences, so no
            // slash is added and no default color is filled in, unlike ImgRoot, ImgUpload and
            // ThemeColor.
            info.put("img_root", XPreferences.readSharedString("app_obj_img_root"));
            info.put("upload_url", XPreferences.readSharedString("app_obj_upload_url"));
            info.put("theme", Theme());
            info.put("theme_color", XPreferences.readSharedString("app_obj_theme_color"));
            // The stored config JSON is sent under both "config" and "config_json".
            info.put("config", ConfigJson());
            info.put("config_json", ConfigJson());
            info.put("token", XPreferences.readSharedString("app_obj_token"));
            // Carries the debug-aware HomeUrl result, not the raw stored home.
            info.put("home_android", HomeUrl());

            return info.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Copies each key that is present and not JSON null into preferences; absent or null keys keep
     * their earlier stored value, and a null data writes nothing. getInt throws JSONException when
     * default_page_type is not numeric, which ends the copy after the keys already written.
     */
    public static void setAppInfo(JSONObject data) throws JSONException {
        if (data != null) {
            if (data.has("id") && !data.isNull("id")) {
                XPreferences.writeSharedString("app_obj_id", data.getString("id"));
            }
            if (data.has("code") && !data.isNull("code")) {
                XPreferences.writeSharedString("app_obj_code", data.getString("code"));
            }
            if (data.has("name") && !data.isNull("name")) {
                XPreferences.writeSharedString("app_obj_name", data.getString("name"));
            }
            if (data.has("app_type") && !data.isNull("app_type")) {
                XPreferences.writeSharedString("app_obj_app_type", data.getString("app_type"));
            }
            if (data.has("default_page") && !data.isNull("default_page")) {
                XPreferences.writeSharedString("app_obj_default_page", data.getString("default_page"));
            }
            if (data.has("default_page_title") && !data.isNull("default_page_title")) {
                XPreferences.writeSharedString("app_obj_default_page_title", data.getString("default_page_title"));
            }
            if (data.has("default_page_type") && !data.isNull("default_page_type")) {
                XPreferences.writeSharedInt("app_obj_default_page_type", data.getInt("default_page_type"));
            }
            if (data.has("title") && !data.isNull("title")) {
                XPreferences.writeSharedString("app_obj_title", data.getString("title"));
            }
            if (data.has("logo") && !data.isNull("logo")) {
                XPreferences.writeSharedString("app_obj_logo", data.getString("logo"));
            }
            if (data.has("copyright") && !data.isNull("copyright")) {
                XPreferences.writeSharedString("app_obj_copyright", data.getString("copyright"));
            }
            if (data.has("copyright_url") && !data.isNull("copyright_url")) {
                XPreferences.writeSharedString("app_obj_copyright_url", data.getString("copyright_url"));
            }
            if (data.has("img_root") && !data.isNull("img_root")) {
                XPreferences.writeSharedString("app_obj_img_root", data.getString("img_root"));
            }
            if (data.has("upload_url") && !data.isNull("upload_url")) {
                XPreferences.writeSharedString("app_obj_upload_url", data.getString("upload_url"));
            }
            if (data.has("theme") && !data.isNull("theme")) {
                XPreferences.writeSharedString("app_obj_theme", data.getString("theme"));
            }
            if (data.has("theme_color") && !data.isNull("theme_color")) {
                XPreferences.writeSharedString("app_obj_theme_color", data.getString("theme_color"));
            }
            if (data.has("config_json") && !data.isNull("config_json")) {
                XPreferences.writeSharedString("app_obj_config_json", data.getString("config_json"));
            }
            if (data.has("token") && !data.isNull("token")) {
                XPreferences.writeSharedString("app_obj_token", data.getString("token"));
            }
            // Only the presence of home_android matters: the stored home is set to the fixed local
            // page below, not to the value sent.
            if (data.has("home_android") && !data.isNull("home_android")) {
                XPreferences.writeSharedString("app_obj_home",
                        "file:///android_asset/dist/index.html#/shop_home"
                );
            }
        }
    }
}
