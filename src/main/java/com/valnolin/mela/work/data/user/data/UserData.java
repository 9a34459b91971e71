/*
 * Stores the signed-in user's profile as separate keys in a private SharedPreferences file named
 * by the inherited sharedName, and builds smaller views of it. setUserInfo writes each MUser field
 * under its own key, and getUserInfo reads them back into a fresh MUser. getIsDebug and
 * getUserObject read the same file, so they reflect whatever setUserInfo last wrote. get creates
 * one shared instance on first use.
 */
package com.valnolin.mela.work.data.user.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.valnolin.mela.work.MApplication;
import com.valnolin.mela.work.data.info.UserDataBase;
import com.valnolin.mela.work.data.user.bean.MUser;
import com.valnolin.mela.work.utils.XJson;
import com.valnolin.mela.work.utils.XString;

import org.json.JSONException;
import org.json.JSONObject;

public class UserData extends UserDataBase<MUser> {
    private static UserData instance;

    /**
     * The instance is created on the first call, and every later call returns the same object.
     */
    public static UserData get() {
        if (instance == null) {
            instance = new UserData();
        }
        return instance;
    }

    @Override
    public void setUserInfo(MUser muser) {
        // apply() writes to disk in the background, but the in-memory preferences change at once,
        // so a getUserInfo right after sees the new values.
        SharedPreferences.Editor editor = MApplication.getContext().getSharedPreferences(sharedName,
                Context.MODE_PRIVATE).edit();
        editor.putLong("user_id", muser.getOid());
        editor.putString("username", muser.getUserName());
        editor.putString("name", muser.getName());
        editor.putString("icon", muser.getIcon());
        editor.putString("lang", muser.getLang());
        editor.putString("theme", muser.getTheme());
        editor.putString("role_id", muser.getRoleId());
        editor.putString("themecolor", muser.getThemeColor());
        editor.putString("nickname", muser.getNickName());
        // "ext" is read back by getUserInfo and by getIsDebug.
        editor.putString("ext",muser.getExtFields());
        editor.putString("permissions",muser.getPermission());
        editor.apply();
    }

    @Override
    public MUser getUserInfo() {
        // A missing key falls back to 0 for user_id and to the empty string for the rest, so a
        // file never written yields an MUser with those defaults, not null.
        MUser muser = new MUser();
        SharedPreferences preference = MApplication.getContext().getSharedPreferences(sharedName, Context.MODE_PRIVATE);
        muser.setOid(preference.getLong("user_id",0L));
        muser.setUserName(preference.getString("username", ""));
        muser.setNickName(preference.getString("nickname",""));
        muser.setName(preference.getString("name", ""));
        muser.setIcon(preference.getString("icon", ""));
        muser.setLang(preference.getString("lang", ""));
        muser.setTheme(preference.getString("theme", ""));
        muser.setRoleId(preference.getString("role_id", ""));
        muser.setPermission(preference.getString("permissions",""));
        muser.setThemeColor(preference.getString("themecolor",""));
        muser.setExtFields(preference.getString("ext",""));
        return muser;
    }

    /**
     * Reads the "ext" key and expects a JSON object in it. A missing or empty key, or unparsable
     * JSON, gives false.
     */
    public Boolean getIsDebug(){
        Boolean isdebug = false;
        String ext = MApplication.getContext().getSharedPreferences(sharedName,Context.MODE_PRIVATE).getString("ext","");
        if(!XString.isEmpty(ext)){
            try {
                JSONObject js = new JSONObject(ext);
                // A JSON object without is_debug also gives false, through the default passed
                // here.
                isdebug = XJson.getBool(js, "is_debug", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return isdebug;
    }

    public String getUserObject(){
         // Only username, nickname, user_id and role_id go into the string, read from the stored
         // values; if a put throws, the fields added before it are still returned.
         MUser muser = this.getUserInfo();
        JSONObject jsobj = new JSONObject();
        try {
            jsobj.put("username", muser.getUserName());
            jsobj.put("nickname", muser.getNickName());
            jsobj.put("user_id",muser.getOid());
            jsobj.put("role_id",muser.getRoleId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsobj.toString();
    }
}
