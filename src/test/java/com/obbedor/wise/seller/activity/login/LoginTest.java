package com.obbedor.wise.seller.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obbedor.app.core.db.LoginUserDBHelper;
import com.obbedor.wise.seller.AppDriver;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpActivity;
import com.obbedor.wise.seller.activity.main.MainWithFragmentsActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Login by phone and password, from the first start's login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** An account made through the stand-in's own registration routes, as the register screens make it. */
    static String account(String phone, String password) throws Exception {
        AppDriver.post("Register/Yzm", new JSONObject().put("ContactPhone", phone).toString());
        String code = AppDriver.server().lastSmsCode(phone);
        AppDriver.post("Register/SubmitPhone", new JSONObject().put("ContactPhone", phone).put("LoginPassword", password)
                .put("ReLoginPassword", password).put("VerifyCode", code).toString());
        return phone;
    }

    /** The first start up to the login screen. */
    static AppDriver loginScreen() {
        AppDriver app = new AppDriver();
        app.launch();
        app.runUntil(HelpActivity.class, 10000);
        app.passGuide();
        assertTrue(app.runUntil(LoginRegisterActivity.class, 5000) instanceof LoginRegisterActivity);
        return app;
    }

    /** Phone, login button, password, confirm: the main screen, and the account kept in the local login database. */
    @Test
    public void logsInWithPhoneAndPassword() throws Exception {
        String phone = account("13900000101", "abc123");
        AppDriver app = loginScreen();
        app.type(R.id.et_account, phone);
        app.press(R.id.tv_login_register);
        assertTrue(app.runUntil(InputPasswordActivity.class, 5000) instanceof InputPasswordActivity);
        app.type(R.id.etPassword, "abc123");
        app.press(R.id.tv_confirm);
        assertTrue(app.runUntil(SelectTradeActivity.class, 10000) instanceof SelectTradeActivity); // a new shop has no trade yet
        app.press(R.id.ll_select_trade_0);
        app.runUntil(MainWithFragmentsActivity.class, 10000);
        System.out.println("SCREEN " + app.screen.getClass().getName() + "\n" + app.texts() + "\nDIALOG " + AppDriver.dialog());
        assertTrue(app.screen instanceof MainWithFragmentsActivity);
        assertEquals(1, LoginUserDBHelper.querySQL("select * from sys_local_user where login_name = ?", new String[] {phone}).getCount());
    }
}
