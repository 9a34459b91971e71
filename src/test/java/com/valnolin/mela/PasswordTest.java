/*
 * Drives two password flows end to end through Robolectric activities and the test server. The
 * first recovers a forgotten password with a captcha and a mailed code; the second changes the
 * password from the main menu. Robolectric only records the activities that get started, so each
 * step builds the next screen from the intent the previous one started. The helpers `type`,
 * `click`, `toast` and `waitFor` are inherited from the base class, and `waitFor` polls until
 * answers that arrive off the main thread have landed.
 */
package com.valnolin.mela;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valnolin.mela.config.MiUri;
import com.valnolin.mela.host.Phone;
import com.valnolin.mela.ui.user.ChangePwdActivity;
import com.valnolin.mela.ui.user.ForgetPwdActivity;
import com.valnolin.mela.ui.user.LoginActivity;
import com.valnolin.mela.ui.user.ResetPwdActivity;
import com.valnolin.mela.work.data.dao.DataDao;
import com.valnolin.mela.work.utils.XMD5;
import com.valnolin.mela.work.utils.XPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PasswordTest extends AppTestBase {

    @Test
    public void forgottenPasswordIsResetByTheCodeSent() throws Exception {
        String name = newUser("first1");
        // The server keeps captchas per session token, so the token the app stored at start is the
        // key for reading the code back.
        String token = XPreferences.readSharedString("app_token");
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        // Loading the captcha image is what makes the server draw a find_pwd captcha for this
        // token; before that, `captchaOf` has nothing to return.
        assertTrue(SignInTest.loadImage((SimpleDraweeView) forget.findViewById(R.id.app_vcode_img)).contains("type=find_pwd"));
        type(forget, R.id.app_user_name_txt, name);
        type(forget, R.id.app_vcode_txt, server.captchaOf(token, "find_pwd"));
        click(forget, R.id.app_next_action_btn);
        LinearLayout ways = (LinearLayout) forget.findViewById(R.id.app_user_account_layout);
        // The ways list fills only after the server answers, so the test waits for it. A single
        // row means the user has only an email, masked as first letter, three stars, then the
        // domain from the @.
        waitFor(() -> ways.getChildCount() == 1);
        assertEquals(View.VISIBLE, forget.findViewById(R.id.app_user_ways_layout).getVisibility());
        assertEquals("u***@mail.example", firstText(ways));

        ways.getChildAt(0).performClick();
        Intent resetIntent = shadowOf(forget).getNextStartedActivityForResult().intent;
        ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class, resetIntent).setup().get();
        TextView sendButton = (TextView) reset.findViewById(R.id.app_get_vcode_btn);
        // Opening the reset screen sends the code at once. The button then counts down from 59
        // seconds and stays unclickable until the count ends.
        waitFor(() -> sendButton.getText().toString().endsWith("s后获取"));
        assertEquals(string(R.string.ver_code_su), toast());
        assertEquals("59s后获取", sendButton.getText().toString());
        assertTrue(!sendButton.isClickable());

        // No mail is delivered in tests, so `lastCodeSent` reads back the code the server would
        // have sent.
        type(reset, R.id.app_vcode_txt, server.lastCodeSent(name));
        type(reset, R.id.app_user_new_pwd_box, "second2");
        click(reset, R.id.app_ok_btn);
        waitFor(reset::isFinishing);
        assertEquals(string(R.string.retrieve_pwd_su), toast());
        assertEquals(1001, shadowOf(reset).getResultCode());
        // Signing in straight through `DataDao` with the MD5 of the new password proves the server
        // stored it. `go_on` set to 1 lets the login go ahead even if another session holds the
        // account.
        assertTrue(new DataDao().setAction(MiUri.URI_LOGIN).addParams("username", name)
                .addParams("password", XMD5.Md5("second2")).addParams("go_on", 1).post().getSuccess());
    }

    @Test
    public void changePasswordFromTheMenuThenSignInAgain() throws Exception {
        Activity main = signIn();
        LinearLayout menu = (LinearLayout) main.findViewById(R.id.menu_list_layout);
        // The second row of the side menu opens the password change screen for a result.
        menu.getChildAt(1).performClick();
        Intent changeIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ChangePwdActivity.class.getName(), changeIntent.getComponent().getClassName());
        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class, changeIntent).setup().get();

        // Each step fills one more field (0 fills none) and expects the tip for the next rule
        // broken. The rules are: old password empty, new password empty, confirmation empty, then
        // a confirmation (other3) that differs from the new password.
        int[][] steps = {{0, R.string.old_pwd_holder}, {R.id.app_user_old_pwd_box, R.string.new_pwd_holder},
                {R.id.app_user_new_pwd_box, R.string.new_cpwd_holder}, {R.id.app_user_confirm_pwd_box, R.string.two_passw_placeholder}};
        for (int[] step : steps) {
            if (step[0] != 0) {
                type(change, step[0], step[0] == R.id.app_user_confirm_pwd_box ? "other3" : "third3");
            }
            click(change, R.id.app_user_submit_btn);
            assertEquals(string(step[1]), toast());
        }
        // With matching fields the request reaches the server, which turns down third3 as the old
        // password.
        type(change, R.id.app_user_confirm_pwd_box, "third3");
        click(change, R.id.app_user_submit_btn);
        waitFor(() -> "原密码错误".equals(toast()));

        // secret1 is the signed-in user's real password, so this change succeeds and the screen
        // finishes with 1000.
        type(change, R.id.app_user_old_pwd_box, "secret1");
        click(change, R.id.app_user_submit_btn);
        waitFor(change::isFinishing);
        assertEquals(1000, shadowOf(change).getResultCode());

        // Feeding result 1000 back to the main screen makes it start sign-in and finish itself,
        // since the old session no longer fits the new password.
        shadowOf(main).receiveResult(changeIntent, 1000, null);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        Phone.tick();
    }
}
