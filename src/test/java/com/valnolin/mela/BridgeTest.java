/*
 * Drives the signed-in main screen's JavaScript bridge the way a page would, then checks what the
 * app does in response. Each pageCalls hands a call name and its JSON to the interface registered
 * on the WebView. The native effect is then checked: the title, navigation buttons, started
 * activities, toasts, dialogs or the sign-in state. Replies to the page are collected with
 * pageCallbacks, which records each new script the app evaluates, and argument parses the JSON
 * inside the last parentheses of a call. The first test chains its steps on one activity, so later
 * steps rely on the user, token and sign-in state that earlier steps left behind.
 */
package com.valnolin.mela;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnolin.mela.ui.activity.MainActivity;
import com.valnolin.mela.ui.activity.WebSiteActivity;
import com.valnolin.mela.work.data.user.data.UserData;
import com.valnolin.mela.work.utils.XPreferences;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class BridgeTest extends AppTestBase {

    @Test
    public void pageCallsReachTheAppAndItsCallbacksReachThePage() throws Exception {
        Activity main = signIn();
        // The name is read now because the later login step finds the user signed out and signs
        // back in with this name and signIn's password.
        String user = UserData.get().getUserInfo().getUserName();

        pageCalls(main, "setTitle", "{\"title\":\"订单\"}");
        assertEquals("订单", ((TextView) main.findViewById(R.id.app_navigation_title_view)).getText().toString());

        // The arr value is itself a JSON array held in a string, so its quotes are escaped twice,
        // once for JSON and once for Java; its two entries, ids 7 and 8, become two buttons.
        pageCalls(main, "renderRightNavigate", "{\"arr\":\"[{\\\"app_img\\\":\\\"&#x2605;\\\",\\\"id\\\":7},{\\\"id\\\":8}]\"}");
        ViewGroup right = (ViewGroup) main.findViewById(R.id.app_navigation_right_layout);
        assertEquals(2, right.getChildCount());
        right.getChildAt(0).performClick();
        // The click's data is again a JSON string, so it is parsed a second time to reach the
        // first button's id, 7.
        String click = pageCallbacks(main).get(0);
        assertTrue(click, click.startsWith("window.rightNavigateClick"));
        assertEquals(7, new JSONObject(argument(click).getString("data")).getInt("id"));

        // reqToken runs inside the trigger so that pageCallbacks records its baseline script
        // first; a reply evaluated before that would become the baseline and never be collected.
        String tokenCall = pageCallbacks(main, () -> bridge(main).call("reqToken", "{}")).get(0);
        assertTrue(tokenCall.startsWith("window.callbackToken"));
        JSONObject token = argument(tokenCall);
        // The token handed to the page is the one stored under app_token, while user, app and
        // menus arrive as nested JSON strings and are each parsed again.
        assertEquals(XPreferences.readSharedString("app_token"), token.getString("token"));
        assertEquals(user, new JSONObject(token.getString("user")).getString("username"));
        assertEquals("Mela", new JSONObject(token.getString("app")).getString("name"));
        assertTrue(token.getString("menus").contains("left_menu"));

        pageCalls(main, "openWindow", "{\"urlString\":\"file:///#/detail\",\"title\":\"详情\"}");
        Intent window = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("file:///android_asset/dist/index.html#/detail", window.getStringExtra("url"));
        assertEquals("详情", window.getStringExtra("title"));
        // Returning RESULT_OK from the window makes the main screen call the page twice,
        // callbackEventBack and then callbackCloseWindow.
        shadowOf(main).receiveResult(window, Activity.RESULT_OK, null);
        List<String> back = pageCallbacks(main);
        assertTrue(back.get(0).startsWith("window.callbackEventBack"));
        assertTrue(back.get(1).startsWith("window.callbackCloseWindow"));

        // Info, success, error and warning tips carry the blue, green, red and orange icons.
        int[] colours = {Color.rgb(21, 101, 192), Color.rgb(46, 125, 50), Color.rgb(198, 40, 40), Color.rgb(239, 108, 0)};
        // The type goes in as a string from 0 to 3; these tips carry their own view, so toast()
        // reads its first non-empty TextView, and the icon is the first child, sampled at its
        // centre pixel.
        for (int type = 0; type < 4; type++) {
            pageCalls(main, "showToast", "{\"type\":\"" + type + "\",\"msg\":\"提示" + type + "\"}");
            assertEquals("提示" + type, toast());
            Bitmap icon = ((BitmapDrawable) ((ImageView) ((ViewGroup) ShadowToast.getLatestToast().getView())
                    .getChildAt(0)).getDrawable()).getBitmap();
            assertEquals(colours[type], icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
        }

        // Both confirm calls show a SweetAlertDialog, which alert() waits for; the confirm button
        // answers window.confirmOk and the cancel button window.confirmCancel, and a title may be
        // left out.
        pageCalls(main, "confirm", "{\"title\":\"删除\",\"msg\":\"确定删除？\"}");
        Dialog confirm = alert();
        assertEquals("确定删除？", text(confirm, R.id.sweet_content_text));
        click(confirm, R.id.sweet_confirm_button);
        assertTrue(pageCallbacks(main).get(0).startsWith("window.confirmOk"));
        pageCalls(main, "confirm", "{\"msg\":\"再想想\"}");
        click(alert(), R.id.sweet_cancel_button);
        assertTrue(pageCallbacks(main).get(0).startsWith("window.confirmCancel"));

        // The login call leaves a popup showing with the user signed out; submitting the popup
        // answers with window.callbackToken with isLoading 0, closes the popup and signs the user
        // in again.
        pageCalls(main, "login", "{}");
        Dialog popup = dialog();
        assertTrue(popup.isShowing());
        assertFalse(UserData.get().isLogined());
        ((TextView) popup.findViewById(R.id.app_user_name_txt)).setText(user);
        ((TextView) popup.findViewById(R.id.app_user_pwd_txt)).setText("secret1");
        popup.findViewById(R.id.app_login_btn).performClick();
        String again = pageCallbacks(main).get(0);
        assertTrue(again.startsWith("window.callbackToken"));
        assertEquals(0, argument(again).getInt("isLoading"));
        assertFalse(popup.isShowing());
        assertTrue(UserData.get().isLogined());

        // openHomePage restarts MainActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes the current
        // screen.
        pageCalls(main, "openHomePage", "{}");
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(main.isFinishing());
    }

    @Test
    public void pageClosesItsWindowAndLogoutAddressSignsOut() throws Exception {
        Activity main = signIn();
        Intent intent = new Intent(main, WebSiteActivity.class).putExtra("url", "file:///android_asset/dist/index.html#/a");
        // The window page is built directly from an intent carrying its url, rather than reached
        // through openWindow.
        WebSiteActivity page = Robolectric.buildActivity(WebSiteActivity.class, intent).setup().get();
        pageCalls(page, "closeWindow", "{}");
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

        WebView web = webView(main);
        // Calling the client's onPageStarted with the logout address is enough to sign out and
        // send window.setLogout; no page has to load.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://localhost:18080/logout", null);
        assertFalse(UserData.get().isLogined());
        assertTrue(pageCallbacks(main).get(0).startsWith("window.setLogout"));
    }
}
