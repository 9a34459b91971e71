/*
 * User profile model holding account fields, theme settings, a permissions string and a list of
 * MMenu trees. fromJson reads server keys such as "user_id" and "permissions" into the fields and
 * builds each menu through MMenu.fromJson. toJson writes the same keys back, so a user can
 * round-trip through JSON.
 */
package com.valnolin.mela.work.data.user.bean;

import com.valnolin.mela.work.data.model.Bean;
import com.valnolin.mela.work.utils.XJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MUser extends Bean<MUser> {

    /**
     * Stored under the JSON key "user_id", while MMenu uses "id"; null until set.
     */
    private Long oid;

    private String userName = "";
    private String name = "";
    private String nickName = "";
    private String icon = "";
    private String lang = "";
    /**
     * Unlike the other strings it has no "" default, so it stays null until set and is then left
     * out of toJson's output.
     */
    private String extFields;
    private String theme = "";
    private String themeColor = "";
    /**
     * fromJson uses a default of 0 when "need_change_pwd" is missing.
     */
    private int needChangePwd = 0;
    /**
     * Kept exactly as the "permissions" string from the server; this class does not split it.
     */
    private String permission = "";
    private String roleId = "";

    public Long getOid() {
        return oid;
    }

    public void setOid(Long oid) {
        this.oid = oid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getExtFields() {
        return extFields;
    }

    public void setExtFields(String extFields) {
        this.extFields = extFields;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(String themeColor) {
        this.themeColor = themeColor;
    }

    public int getNeedChangePwd() {
        return needChangePwd;
    }

    public void setNeedChangePwd(int needChangePwd) {
        this.needChangePwd = needChangePwd;
    }


    /**
     * Top-level menu entries, each carrying its own children. It must not be set to null, since
     * fromJson appends to it and toJson iterates it.
     */
    private List<MMenu> menus = new ArrayList<>();

    public List<MMenu> getMenus() {
        return menus;
    }

    public void setMenus(List<MMenu> menus) {
        this.menus = menus;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    @Override
    public MUser fromJson(JSONObject json) {
        try {
            this.oid = XJson.getLong(json, "user_id");
            this.userName = XJson.getString(json, "user_name");
            this.nickName = XJson.getString(json, "nick_name");
            this.roleId = XJson.getString(json, "role_id");
            this.name = XJson.getString(json, "name");
            this.icon = XJson.getString(json, "icon");
            this.lang = XJson.getString(json, "lang");
            this.extFields = XJson.getString(json, "ext_fields");
            this.theme = XJson.getString(json, "theme");
            this.themeColor = XJson.getString(json, "theme_color");
            this.permission = XJson.getString(json, "permissions");
            this.needChangePwd = XJson.getInt(json, "need_change_pwd", 0);
            JSONArray arrays = XJson.getJSONArray(json, "menus");
            if (arrays != null) {
                for (int i = 0; i < arrays.length(); i++) {
                    JSONObject obj = arrays.getJSONObject(i);
                    this.menus.add(new MMenu().fromJson(obj));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", this.oid);
            json.put("user_name", this.userName);
            json.put("nick_name", this.nickName);
            json.put("role_id", this.roleId);
            json.put("name", this.name);
            json.put("icon", this.icon);
            json.put("lang", this.lang);
            json.put("ext_fields", this.extFields);
            json.put("theme", this.theme);
            json.put("theme_color", this.themeColor);
            json.put("need_change_pwd", this.needChangePwd);
            json.put("permissions", this.permission);
            JSONArray arrays = new JSONArray();
            for (MMenu m : this.menus) {
                // Null menu entries are skipped.
                if (m != null) {
                    arrays.put(m.toJson());
                }
            }
            json.put("menus", arrays);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
