/*
 * Base for the logged-in user store. The login and remember-me flags live in shared preferences,
 * and subclasses decide how user data of type T is read and saved. A comma-separated permission
 * list is kept in memory for checks.
 */
package com.valnolin.mela.work.data.info;

import com.valnolin.mela.work.utils.XPreferences;
import com.valnolin.mela.work.utils.XString;

import java.util.HashMap;

public abstract class UserDataBase<T> {

    protected String sharedName = "ts_user_info";

    public void setLogined() {
        XPreferences.writeSharedBool("is_login", true);
    }

    public Boolean isLogined() {
        return XPreferences.readSharedBool("is_login");
    }

    public void setAutoLogin(Boolean autoLogin) {
        XPreferences.writeSharedBool("is_rem", autoLogin);
    }

    public Boolean autoLogin() {
        return XPreferences.readSharedBool("is_rem");
    }

    /**
     * Clears both flags, the "app_token" entry and the entry named by sharedName; the in-memory
     * permissions map is not cleared.
     */
    public void logOut() {
        XPreferences.remove("is_login");
        XPreferences.remove("is_rem");
        XPreferences.remove("app_token");
        XPreferences.remove(this.sharedName);
    }

    public abstract T getUserInfo();

    public abstract void setUserInfo(T data);

    protected HashMap<String, String> permissions = new HashMap<>();


    public void initPermission(String permission) {
        if (!XString.isEmpty(permission)) {
            String[] arr = permission.split("\\,");
            for (String per : arr) {
                permissions.put(per, per);
            }
        }
    }

    /**
     * An empty map grants every permission, so all checks pass until initPermission has added an
     * entry.
     */
    public Boolean hasPermission(String permission) {
        if (permissions.size() <= 0)
            return true;
        else
            return permissions.containsKey(permission);
    }
}
