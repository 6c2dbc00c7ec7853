package com.obbedor.wise.seller.setting;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.wise.seller.AppDriver;
import com.obbedor.wise.seller.activity.login.LoginUtil;
import com.obbedor.wise.seller.activity.main.MainWithFragmentsActivity;
import org.json.JSONObject;

/** A shop registered on the stand-in, logged in through the app's login screen up to the main screen. */
public class SignedIn {
    public final AppDriver app = new AppDriver();
    public final String phone, password, token;

    public SignedIn(String phone, String password) throws Exception {
        this(phone, password, 0);
    }

    /** As above, for a shop registered months before today. */
    public SignedIn(String phone, String password, int registeredMonthsAgo) throws Exception {
        this.phone = phone;
        this.password = password;
        app.loginScreen();
        app.post("Register/Yzm", null, "ContactPhone", phone);
        app.post("Register/SubmitPhone", null, "ContactPhone", phone, "LoginPassword", password,
                "ReLoginPassword", password, "VerifyCode", AppDriver.server().lastSmsCode(phone), "ContactIndustry", "1");
        AppDriver.server().registeredMonthsAgo(phone, registeredMonthsAgo);
        app.post("LoginPhone/LoginPhone", null, "UserPhone", phone, "password", password); // the first login's guide aside
        JSONObject login = app.post("LoginPhone/LoginPhone", null, "UserPhone", phone, "password", password);
        token = login.getJSONObject("Data").getString("Token");
        LoginUtil.executeLogin((BaseActivity) app.screen, login, phone, password);
        app.runUntil(MainWithFragmentsActivity.class, 10000);
        app.run(2000);
    }

    /** A record saved on the stand-in under this shop's session, as the app's screens save it; its id. */
    public String save(String route, String... keyValues) {
        try {
            return app.post(route, token, keyValues).get("Data").toString();
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
