/*
 * Follows one signed-in session across the main screen and its side menu. It covers the permission
 * request, the upgrade dialog that opens by itself, and the navigation bar colour, user name and
 * version text. It then works through the menu rows that open pages, check for upgrades and clear
 * the cache, the payment end page and logout. row finds a menu row by its visible text and fails
 * the test if there is none. The stub offers 1.1.0 against the app's 1.0.0 until the test raises
 * the installed versionCode to 2.
 */
package com.valnolin.mela;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hjq.permissions.Permission;
import com.valnolin.mela.config.MConst;
import com.valnolin.mela.ui.LauncherActivity;
import com.valnolin.mela.ui.activity.WebSiteActivity;
import com.valnolin.mela.work.data.user.data.UserData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MainScreenTest extends AppTestBase {

    private static View row(LinearLayout menu, String name) {
        for (int i = 0; i < menu.getChildCount(); i++) {
            // Group headers have no menu_item_text, so the null check skips them and only item
            // rows can match.
            TextView text = (TextView) menu.getChildAt(i).findViewById(R.id.menu_item_text);
            if (text != null && text.getText().toString().equals(name)) {
                return menu.getChildAt(i);
            }
        }
        throw new AssertionError("no menu item " + name);
    }

    @Test
    public void mainScreenAndLeftMenu() throws Exception {
        Activity main = signIn();
        // Storage and location are asked for once the page has loaded.
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        // The request appears as an activity started for a result with the platform's
        // REQUEST_PERMISSIONS action, and its names extra lists the permissions asked for.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", asked.getAction());
        assertTrue(Arrays.asList(asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"))
                .containsAll(Arrays.asList(Permission.Group.STORAGE[1], Permission.Group.LOCATION[0])));
        // The silent upgrade check runs once the main screen opens.
        Dialog upgrade = alert();
        assertEquals(string(R.string.Update_tip), text(upgrade, R.id.sweet_title_text));
        assertTrue(text(upgrade, R.id.sweet_content_text).contains("1.1.0"));
        // Cancelling matters: alert() returns the latest showing SweetAlertDialog, so an upgrade
        // dialog left open would satisfy later waits at once.
        click(upgrade, R.id.sweet_cancel_button);

        View bar = main.findViewById(R.id.app_navigation_bar);
        assertEquals(Color.parseColor("#2b7bd6"), ((ColorDrawable) bar.getBackground()).getColor());
        assertEquals(MConst.USERNAME, ((TextView) main.findViewById(R.id.menu_user_name)).getText().toString());
        assertEquals("Mela v1.0.0", ((TextView) main.findViewById(R.id.menu_version_text)).getText().toString());

        LinearLayout menu = (LinearLayout) main.findViewById(R.id.menu_list_layout);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView group = (TextView) menu.getChildAt(i).findViewById(R.id.menu_item_group_text);
            // Headers are written in brackets to keep them apart from items: two groups, with two
            // items each.
            rows.add(group != null ? "[" + group.getText() + "]" : ((TextView) menu.getChildAt(i).findViewById(R.id.menu_item_text)).getText().toString());
        }
        assertEquals(Arrays.asList("[账号]", "修改密码", "我的订单", "[应用]", "检查更新", "清除缓存"), rows);
        // The last item of a group hides its under line, while an earlier item in the same group
        // shows it.
        assertEquals(View.GONE, row(menu, "我的订单").findViewById(R.id.menu_item_under_line).getVisibility());
        assertEquals(View.VISIBLE, row(menu, "修改密码").findViewById(R.id.menu_item_under_line).getVisibility());

        // The side menu is the parent of the user layout, and the last child of the left
        // navigation layout toggles it between gone and visible.
        View leftMenu = (View) main.findViewById(R.id.menu_user_layout).getParent();
        ViewGroup navLeft = (ViewGroup) main.findViewById(R.id.app_navigation_left_layout);
        assertEquals(View.GONE, leftMenu.getVisibility());
        navLeft.getChildAt(navLeft.getChildCount() - 1).performClick();
        assertEquals(View.VISIBLE, leftMenu.getVisibility());
        navLeft.getChildAt(navLeft.getChildCount() - 1).performClick();
        assertEquals(View.GONE, leftMenu.getVisibility());

        // A row opens a WebSiteActivity with the row's page on the bundled index and the row's
        // text as title.
        row(menu, "我的订单").performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebSiteActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("file:///android_asset/dist/index.html#/orders", page.getStringExtra("url"));
        assertEquals("我的订单", page.getStringExtra("title"));

        row(menu, "检查更新").performClick();
        click(alert(), R.id.sweet_confirm_button);
        // Confirming the offered upgrade starts a download screen for the stub's apk; nextStarted
        // waits because that start can follow pending work.
        Intent download = nextStarted(main);
        assertEquals("http://localhost:18080/download/mela-1.1.0.apk", download.getStringExtra("url"));
        assertEquals(string(R.string.version_updating), download.getStringExtra("title"));

        // With the installed versionCode raised to 2 the same check finds nothing newer, and the
        // toast only arrives after the request, so waitFor polls for it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(main.getPackageName()).versionCode = 2;
        row(menu, "检查更新").performClick();
        waitFor(() -> string(R.string.No_new_version_was_detected).equals(toast()));

        row(menu, "清除缓存").performClick();
        assertEquals(string(R.string.clean_success), toast());

        // A payment's end page gives way to the app's page it names, in one web view.
        WebView paid = webView(main);
        // An address containing pay_success followed by #/orders replaces the web view: the
        // container still holds one child, the old view is destroyed, and the new one loads
        // #/orders on the bundled index.
        shadowOf(paid).getWebViewClient().onPageStarted(paid, "https://pay.example/pay_success#/orders", null);
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.activity_conrainer)).getChildCount());
        assertTrue(shadowOf(paid).wasDestroyCalled());
        assertEquals("file:///android_asset/dist/index.html#/orders", shadowOf(webView(main)).getLastLoadedUrl());

        // Logout needs the confirm dialog; after that the user is signed out and the page is told,
        // and the launcher only starts once the page answers logoutSuccess.
        click(main, R.id.menu_logout_btn);
        Dialog confirm = alert();
        assertEquals(string(R.string.logout_text), text(confirm, R.id.sweet_title_text));
        click(confirm, R.id.sweet_confirm_button);
        assertFalse(UserData.get().isLogined());
        assertTrue(pageCallbacks(main).get(0).startsWith("window.setLogout"));
        pageCalls(main, "logoutSuccess", "{}");
        assertEquals(LauncherActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
