/*
 * Checks the launch paths that start from `Phone.launch`. A normal start fetches a token and app
 * info, then reaches sign-in. A remembered user is signed in again from the server's record.
 * `MConst.IS_STATE` set to 2 opens the main screen directly. An app code the server doesn't know
 * leaves no token but still reaches sign-in.
 */
package com.valnolin.mela;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.valnolin.mela.config.MConst;
import com.valnolin.mela.host.Phone;
import com.valnolin.mela.ui.activity.MainActivity;
import com.valnolin.mela.ui.user.LoginActivity;
import com.valnolin.mela.work.data.info.AppInfo;
import com.valnolin.mela.work.data.user.bean.MUser;
import com.valnolin.mela.work.data.user.data.UserData;
import com.valnolin.mela.work.utils.XPreferences;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void normalStartFetchesTokenAndLandsOnSignIn() throws Exception {
        reach(Phone.launch(), LoginActivity.class);
        assertFalse(XPreferences.readSharedString("app_token").isEmpty());
        // The name and theme colour come from the app record returned with the token.
        assertEquals("Mela", AppInfo.get().Name());
        assertEquals("#2b7bd6", AppInfo.get().ThemeColor());
    }

    @Test
    public void rememberedUserSignsInAgainByItself() throws Exception {
        signIn();
        // The stored name is dropped, so only the server's answer can bring it back.
        MUser stored = UserData.get().getUserInfo();
        String user = stored.getUserName();
        stored.setUserName("");
        UserData.get().setUserInfo(stored);
        // The relaunch signs in again on its own with the remembered session, and the server's
        // reply restores the name that was blanked.
        reach(Phone.launch(), MainActivity.class);
        assertEquals(user, UserData.get().getUserInfo().getUserName());
    }

    @Test
    public void stateOneSignsInWithConfiguredUser() throws Exception {
        signIn();
        assertEquals(MConst.USERNAME, UserData.get().getUserInfo().getUserName());
        assertTrue(UserData.get().isLogined());
    }

    @Test
    public void stateTwoOpensMainScreenDirectly() throws Exception {
        MConst.IS_STATE = 2;
        Activity launcher = Phone.launch();
        // `IS_STATE` is static, so it is reset right after launch, before any assertion could fail
        // and leave it set for later tests.
        MConst.IS_STATE = 0;
        assertTrue(launcher.isFinishing());
        reach(launcher, MainActivity.class);
    }

    @Test
    public void refusedTokenRequestEndsAndGoesOnToSignIn() throws Exception {
        MConst.APP_CODE = "unknown_app";
        reach(Phone.launch(), LoginActivity.class);
        // The server refuses the unknown app code, so no token is stored, yet the launch still
        // moves on.
        assertTrue(XPreferences.readSharedString("app_token").isEmpty());
    }
}
