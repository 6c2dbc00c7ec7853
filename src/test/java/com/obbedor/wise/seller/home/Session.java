package com.obbedor.wise.seller.home;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.obbedor.wise.seller.AppDriver;
import com.obbedor.wise.seller.activity.login.LoginRegisterActivity;
import com.obbedor.wise.seller.activity.main.MainWithFragmentsActivity;

/** A new shop registered at the stand-in, logged in through the app's own login screens: the main screen. */
public class Session {
    public static final String PASSWORD = "abc123";

    public static AppDriver logIn(String phone) {
        AppDriver app = new AppDriver();
        assertTrue(app.loginScreen() instanceof LoginRegisterActivity);
        app.post("Register/Yzm", null, "ContactPhone", phone);
        app.post("Register/SubmitPhone", null, "ContactPhone", phone, "LoginPassword", PASSWORD, "ReLoginPassword", PASSWORD,
                "VerifyCode", AppDriver.server().lastSmsCode(phone));
        app.post("LoginPhone/LoginPhone", null, "UserPhone", phone, "password", PASSWORD); // the first login's guide aside
        app.logIn(phone, PASSWORD);
        Activity main = app.run(2000);
        assertTrue(main.getClass().getName(), main instanceof MainWithFragmentsActivity);
        return app;
    }
}
