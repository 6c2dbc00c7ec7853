package com.obbedor.wise.seller.setting;

import com.obbedor.wise.seller.AppDriver;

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
        token = app.shop(phone, password, registeredMonthsAgo);
        app.run(1000);
    }

    /** Opens the main screen's side menu as a person does, by 菜单 in its top bar (left as it is when already open). */
    public void openMenu() { openMenu(app); }

    /** The same on the main screen of another driver. */
    public static void openMenu(AppDriver app) {
        if (app.view(com.obbedor.wise.seller.R.id.main_sliding_menu_setting).isShown()) return;
        AppDriver.press(app.view(com.obbedor.wise.seller.R.id.top).findViewById(com.obbedor.wise.seller.R.id.ll_first));
        app.run(500);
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
