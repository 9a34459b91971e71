/*
 * Checks the app's data holders directly, with no screens, on the fresh singletons left by the
 * base class's setup. AppInfo builds addresses on the bundled index page, and MenuData keeps a
 * list of menus that its left menu, tabs and bundle are read from. Clearing MenuData's instance
 * field shows that kept menus come back in a new object. UserData's permission list and the
 * extended fields of a user are checked last.
 */
package com.valnolin.mela;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.valnolin.mela.work.data.info.AppInfo;
import com.valnolin.mela.work.data.user.bean.MMenu;
import com.valnolin.mela.work.data.user.bean.MUser;
import com.valnolin.mela.work.data.user.data.MenuData;
import com.valnolin.mela.work.data.user.data.UserData;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class DataRulesTest extends AppTestBase {

    private static final String HOME = "file:///android_asset/dist/index.html";

    @Test
    public void homeAddressAndPagesOnIt() throws Exception {
        assertEquals(HOME + "#/shop_home", AppInfo.get().HomeUrl());
        // A bare path gets "#/" in front, a path that already starts with a slash only gets "#",
        // and an absolute address passes through unchanged whatever the case of its scheme.
        assertEquals(HOME + "#/orders", AppInfo.get().getRootHomeByParams("orders"));
        assertEquals(HOME + "#/orders?id=1", AppInfo.get().getRootHomeByParams("/orders?id=1"));
        assertEquals("HTTPS://shop.example/a", AppInfo.get().getRootHomeByParams("HTTPS://shop.example/a"));
        // A home_android pointing elsewhere leaves the home address on the bundled page, and a
        // null theme_color falls back to #1f9fdb.
        AppInfo.setAppInfo(new JSONObject().put("home_android", "http://elsewhere.example/").put("theme_color", JSONObject.NULL));
        assertEquals(HOME + "#/shop_home", AppInfo.get().HomeUrl());
        assertEquals("#1f9fdb", AppInfo.get().ThemeColor());
    }

    /**
     * Each menu gets one child whose code is its own plus "_child", so a test can tell which menu
     * a child came from.
     */
    private static MMenu menu(String code, int isApp) throws Exception {
        return new MMenu().fromJson(new JSONObject().put("code", code).put("is_app", isApp)
                .put("children", new JSONArray().put(new JSONObject().put("code", code + "_child"))));
    }

    @Test
    public void storedMenusGiveTheLeftMenuAndTabs() throws Exception {
        // With nothing kept, the left menu still exists but has no children.
        assertEquals(0, MenuData.get().getLeftMenu().getChildren().size());
        // Three of the four menus have is_app 1; the left menu is the last of them, last_app,
        // while tabs is found by its code and not by its place.
        MenuData.get().keepMenus(Arrays.asList(menu("first_app", 1), menu("tabs", 1), menu("web", 0), menu("last_app", 1)));
        assertEquals("last_app", MenuData.get().getLeftMenu().getCode());
        assertEquals("tabs_child", MenuData.get().getTabs().getChildren().get(0).getCode());

        Field instance = MenuData.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Setting instance to null makes MenuData.get build a new object, which still returns
        // last_app's child, so the menus were stored and not only held in memory.
        instance.set(null, null);
        assertEquals("last_app_child", MenuData.get().getLeftMenu().getChildren().get(0).getCode());

        // Each menu, and each of its children, keeps its own place in the menus' bundle.
        MenuData.get().keepMenus(Arrays.asList(menu("tabs", 1), new MMenu().fromJson(new JSONObject().put("code", "app").put("is_app", 1)
                .put("children", new JSONArray().put(new JSONObject().put("code", "a")).put(new JSONObject().put("code", "b"))))));
        // Keys are positions written as strings: "0" is tabs and "1" the app menu, whose children
        // bundle again keys a and b by "0" and "1".
        Bundle bundle = MenuData.get().getMenuBundle();
        assertEquals("tabs", bundle.getBundle("0").getString("code"));
        Bundle children = bundle.getBundle("1").getBundle("children");
        assertEquals(Arrays.asList("a", "b"), Arrays.asList(children.getBundle("0").getString("code"), children.getBundle("1").getString("code")));
        // A menu no longer stored is no longer shown.
        MenuData.get().keepMenus(Arrays.asList(menu("tabs", 1)));
        // After keeping only tabs, the left menu has no children again.
        assertEquals(0, MenuData.get().getLeftMenu().getChildren().size());
    }

    @Test
    public void permissionsAndExtendedFields() throws Exception {
        // Before initPermission any name is granted; after it, only whole listed names match, so
        // "order" does not match through "order.view".
        assertTrue(UserData.get().hasPermission("anything"));
        UserData.get().initPermission("order.view,order.edit");
        assertTrue(UserData.get().hasPermission("order.edit"));
        assertFalse(UserData.get().hasPermission("order"));

        assertFalse(UserData.get().getIsDebug());
        // ext_fields is a JSON object held in a string inside the user JSON, and its is_debug is
        // what turns getIsDebug true.
        UserData.get().setUserInfo(new MUser().fromJson(new JSONObject().put("user_id", 7)
                .put("ext_fields", "{\"is_debug\":true}")));
        assertTrue(UserData.get().getIsDebug());
    }
}
