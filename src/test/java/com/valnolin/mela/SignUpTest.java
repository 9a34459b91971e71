/*
 * Checks that the sign-up form's checks run one at a time in field order, each submit showing the
 * tip for the first field still wrong. A valid form then registers and closes the screen. A second
 * sign-up with the same name stays open and shows the taken-name tip.
 */
package com.valnolin.mela;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valnolin.mela.ui.user.SignUpUserActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SignUpTest extends AppTestBase {

    private void submitExpecting(SignUpUserActivity screen, int tip) {
        click(screen, R.id.app_user_submit_btn);
        // The tip is awaited rather than read at once, because the last tips only appear after the
        // server answers.
        waitFor(() -> string(tip).equals(toast()));
    }

    @Test
    public void fieldRulesInOrderThenNewAndTakenName() {
        SignUpUserActivity screen = Robolectric.buildActivity(SignUpUserActivity.class).setup().get();
        submitExpecting(screen, R.string.uname_placeholder);
        type(screen, R.id.app_user_name_box, "abcd");
        submitExpecting(screen, R.string.uname_five_less);
        // The nanosecond clock modulo 100000 gives names such as signup42917, so a name is
        // unlikely to match one registered earlier.
        String name = "signup" + System.nanoTime() % 100000;
        type(screen, R.id.app_user_name_box, name);
        submitExpecting(screen, R.string.pwd_placeholder);
        type(screen, R.id.app_user_pwd_box, "abcd");
        submitExpecting(screen, R.string.passw_five_less);
        type(screen, R.id.app_user_pwd_box, "abcde1");
        submitExpecting(screen, R.string.passw_again_placeholder);
        type(screen, R.id.app_user_pwd_again_box, "abcde2");
        submitExpecting(screen, R.string.two_passw_placeholder);
        type(screen, R.id.app_user_pwd_again_box, "abcde1");
        submitExpecting(screen, R.string.email_placeholder);
        type(screen, R.id.app_user_email_box, name + "@mail.example");
        // Only the success tip finishes the screen; every earlier tip leaves it open for the next
        // field.
        submitExpecting(screen, R.string.sign_up_success);
        assertTrue(screen.isFinishing());

        SignUpUserActivity again = Robolectric.buildActivity(SignUpUserActivity.class).setup().get();
        type(again, R.id.app_user_name_box, name);
        type(again, R.id.app_user_pwd_box, "abcde1");
        type(again, R.id.app_user_pwd_again_box, "abcde1");
        type(again, R.id.app_user_email_box, "other@mail.example");
        // The server answers a taken name with a success code but a "Username Repeat!" status, and
        // the screen turns that status into this tip.
        submitExpecting(again, R.string.username_repeat);
        assertFalse(again.isFinishing());
    }
}
