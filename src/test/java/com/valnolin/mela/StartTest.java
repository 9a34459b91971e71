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
        Activity screen = Phone.settle(Phone.launch(), 25);
        assertTrue(screen instanceof LoginActivity);
        assertFalse(XPreferences.readSharedString("app_token").isEmpty());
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
        Activity screen = Phone.settle(Phone.launch(), 25);
        assertTrue(screen instanceof MainActivity);
        assertEquals(user, UserData.get().getUserInfo().getUserName());
    }

    @Test
    public void stateOneSignsInWithConfiguredUser() throws Exception {
        Activity screen = signIn();
        assertTrue(screen instanceof MainActivity);
        assertEquals(MConst.USERNAME, UserData.get().getUserInfo().getUserName());
        assertTrue(UserData.get().isLogined());
    }

    @Test
    public void stateTwoOpensMainScreenDirectly() throws Exception {
        MConst.IS_STATE = 2;
        Activity launcher = Phone.launch();
        MConst.IS_STATE = 0;
        assertTrue(launcher.isFinishing());
        assertTrue(Phone.settle(launcher, 5) instanceof MainActivity);
    }

    @Test
    public void refusedTokenRequestEndsAndGoesOnToSignIn() throws Exception {
        MConst.APP_CODE = "unknown_app";
        Activity screen = Phone.settle(Phone.launch(), 25);
        assertTrue(screen instanceof LoginActivity);
        assertTrue(XPreferences.readSharedString("app_token").isEmpty());
    }
}
