/*
 * Walks the sign-in screen against the test server. It covers the empty-field tips, a wrong
 * password that makes the server demand a captcha, and a captcha login that reaches the main
 * screen with name, permissions and menu loaded. It then signs the same user in on a second token,
 * which asks before taking over. `loadImage` is also used by `PasswordTest` to fetch the captcha
 * an image view was given.
 */
package com.valnolin.mela;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valnolin.mela.host.Phone;
import com.valnolin.mela.ui.activity.MainActivity;
import com.valnolin.mela.ui.user.LoginActivity;
import com.valnolin.mela.work.data.user.data.MenuData;
import com.valnolin.mela.work.data.user.data.UserData;
import com.valnolin.mela.work.utils.XPreferences;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SignInTest extends AppTestBase {

    /** Fetches the captcha image the way the image loader would; returns the address it came from. */
    static String loadImage(SimpleDraweeView view) throws Exception {
        // The controller's text carries the image address only after the app has set it, so this
        // waits for uri= to appear first.
        waitFor(() -> String.valueOf(view.getController()).contains("uri="));
        String controller = String.valueOf(view.getController());
        // The address runs from just after uri= up to the first } or , that closes it in the
        // controller's description.
        String uri = controller.substring(controller.indexOf("uri=") + 4).split("[},]")[0];
        // Reading the address for real is what makes the server draw and store a captcha. 0x89 is
        // the first byte of every PNG file.
        InputStream in = new URL(uri).openStream();
        assertEquals(0x89, in.read());
        in.close();
        return uri;
    }

    @Test
    public void signInScreen() throws Exception {
        Activity login = reach(Phone.launch(), LoginActivity.class);
        String token = XPreferences.readSharedString("app_token");

        click(login, R.id.app_login_btn);
        assertEquals(string(R.string.uname_placeholder), toast());
        type(login, R.id.app_user_name_txt, "admin");
        click(login, R.id.app_login_btn);
        assertEquals(string(R.string.pwd_placeholder), toast());
        // Both empty-field checks fail before any request is made, so no dialog has opened.
        assertNull(dialog());

        type(login, R.id.app_user_pwd_txt, "wrong-password");
        click(login, R.id.app_login_btn);
        // The captcha row shows only once the server has answered the wrong password, hence the
        // wait.
        waitFor(() -> login.findViewById(R.id.app_vcode_layout).getVisibility() == View.VISIBLE);
        assertEquals("用户名或密码错误", toast());
        String uri = loadImage((SimpleDraweeView) login.findViewById(R.id.app_vcode_img));
        assertTrue(uri, uri.contains("vcode?type=login&token=" + token));

        type(login, R.id.app_user_pwd_txt, "123456");
        // The captcha is read back from the server for the same token the image was requested
        // with.
        type(login, R.id.app_vcode_txt, server.captchaOf(token, "login"));
        click(login, R.id.app_login_btn);
        assertTrue(nextStarted(login).getComponent().getClassName().endsWith("MainActivity"));
        assertEquals("管理员", UserData.get().getUserInfo().getName());
        assertTrue(UserData.get().hasPermission("order.edit"));
        assertFalse(UserData.get().hasPermission("order.delete"));
        assertEquals("left_menu", MenuData.get().getLeftMenu().getCode());

        // Signed in under that token, admin now signs in on another device.
        XPreferences.remove("app_token");
        LoginActivity other = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(other, R.id.app_user_name_txt, "admin");
        type(other, R.id.app_user_pwd_txt, "123456");
        click(other, R.id.app_login_btn);
        // The server reports the account as signed in elsewhere. The alert's confirm button
        // carries the continue label, and pressing it signs in anyway.
        assertEquals(string(R.string.login_next), text(alert(), R.id.sweet_confirm_button));
        click(alert(), R.id.sweet_confirm_button);
        assertTrue(nextStarted(other).getComponent().getClassName().endsWith("MainActivity"));
    }
}
