package com.obbedor.wise.seller.activity;

import static org.junit.Assert.assertTrue;

import com.obbedor.wise.seller.AppDriver;
import com.obbedor.wise.seller.activity.help.HelpActivity;
import com.obbedor.wise.seller.activity.login.LoginRegisterActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The program's start, from the manifest's launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** First start, no remembered account: Splash passes the version check, the guide, then the login screen. */
    @Test
    public void firstStartShowsTheLoginScreen() {
        AppDriver app = new AppDriver();
        assertTrue(app.launch() instanceof Splash);
        assertTrue(app.runUntil(HelpActivity.class, 10000) instanceof HelpActivity);
        assertTrue(app.texts(), app.texts().contains("慧管货")); // the guide's first page
        app.passGuide();
        assertTrue(app.runUntil(LoginRegisterActivity.class, 5000) instanceof LoginRegisterActivity);
    }
}
