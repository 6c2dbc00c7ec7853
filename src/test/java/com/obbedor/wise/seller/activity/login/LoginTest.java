package com.obbedor.wise.seller.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obbedor.app.core.db.LoginUserDBHelper;
import com.obbedor.wise.seller.AppDriver;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.main.MainWithFragmentsActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Login by phone and password, from the first start's login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** An account made through the stand-in's own registration routes, as the register screens make it. */
    static String account(String phone, String password) throws Exception {
        AppDriver.server();
        AppDriver app = new AppDriver();
        app.post("Register/Yzm", null, "ContactPhone", phone);
        app.post("Register/SubmitPhone", null, "ContactPhone", phone, "LoginPassword", password, "ReLoginPassword", password,
                "VerifyCode", AppDriver.server().lastSmsCode(phone));
        return phone;
    }

    /** The first start up to the login screen. */
    static AppDriver loginScreen() {
        AppDriver app = new AppDriver();
        assertTrue(app.loginScreen() instanceof LoginRegisterActivity);
        return app;
    }

    /** Phone and login button: the password screen of a registered account. */
    static void passwordScreen(AppDriver app, String phone) {
        app.type(R.id.et_account, phone);
        app.tap(R.id.tv_login_register);
        assertTrue(app.runUntil(InputPasswordActivity.class, 5000) instanceof InputPasswordActivity);
    }

    /** Phone, login button, password, confirm, the trade of a new shop: the main screen. */
    static AppDriver logIn(String phone, String password) {
        AppDriver app = loginScreen();
        app.logIn(phone, password);
        return app;
    }

    /** The local rows that a query finds (the cursor closed). */
    private static int rows(String sql, String[] args) {
        try (android.database.Cursor c = LoginUserDBHelper.querySQL(sql, args)) { return c.getCount(); }
    }

    /** The main screen, and the account kept in the local login database. */
    @Test
    public void logsInWithPhoneAndPassword() throws Exception {
        String phone = account("13900000101", "abc123");
        String printed = AppDriver.printed(() -> logIn(phone, "abc123"));
        assertFalse(printed, printed.contains("SQLiteException")); // the empty local database was laid before it was asked
        assertEquals(1, rows("select * from sys_local_user where login_name = ? and is_last_login = 1", new String[] {phone}));
    }

    /** A wrong password: the stand-in's message, still the password screen; an empty phone: the login button does nothing. */
    @Test
    public void refusesAWrongPasswordAndAnEmptyPhone() throws Exception {
        String phone = account("13900000102", "abc123");
        AppDriver app = loginScreen();
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        app.tap(R.id.tv_login_register);
        app.run(2000);
        assertTrue(app.screen instanceof LoginRegisterActivity);
        assertSame(before, ShadowDialog.getLatestDialog());
        passwordScreen(app, phone);
        app.type(R.id.etPassword, "wrong12");
        app.tap(R.id.tv_confirm);
        app.until(() -> AppDriver.dialog().contains("密码错误"), 15000);
        assertTrue(app.screen instanceof InputPasswordActivity);
        assertTrue(AppDriver.dialog(), AppDriver.dialog().contains("密码错误"));
    }

    /** After a login, the next start logs in by itself with the remembered account. */
    @Test
    public void nextStartLogsInByItself() throws Exception {
        String phone = account("13900000103", "abc123");
        logIn(phone, "abc123");
        AppDriver again = new AppDriver();
        again.launch();
        assertTrue(again.runUntil(MainWithFragmentsActivity.class, 15000) instanceof MainWithFragmentsActivity);
        // the remembered account is the one kept, not kept twice
        assertEquals(1, rows("select * from sys_local_user where login_name = ?", new String[] {phone}));
    }

    /** Two accounts one after the other, then the first again: the local table keeps one row for each, under its own name. */
    @Test
    public void eachAccountKeepsItsOwnLocalRow() throws Exception {
        String first = account("13900000105", "abc123"), second = account("13900000106", "abc123");
        AppDriver app = logIn(first, "abc123");
        for (String phone : new String[] {second, first}) { // 注销 in the main screen's menu, then the other account
            app.menu("注销");
            assertTrue(app.runUntil(LoginRegisterActivity.class, 10000) instanceof LoginRegisterActivity);
            passwordScreen(app, phone);
            app.type(R.id.etPassword, "abc123");
            app.tap(R.id.tv_confirm);
            app.until(() -> app.screen instanceof SelectTradeActivity || app.screen instanceof MainWithFragmentsActivity, 10000);
            if (app.screen instanceof SelectTradeActivity) app.tap(R.id.ll_select_trade_0); // the second account's new shop
            assertTrue(app.runUntil(MainWithFragmentsActivity.class, 10000) instanceof MainWithFragmentsActivity);
        }
        for (String phone : new String[] {first, second})
            assertEquals(phone, 1, rows("select * from sys_local_user where login_name = ?", new String[] {phone}));
        assertEquals(1, rows("select * from sys_local_user where login_name = ? and is_last_login = 1", new String[] {first}));
    }

    /**
     * A second account added from the account picker (账户信息 → 切换账号 → 添加账号), the first picked there again, and the
     * next start: the local table keeps one row for each, under its own name.
     */
    @Test
    public void aSwitchOfAccountKeepsEachAccountsLocalRow() throws Exception {
        String first = account("13900000107", "abc123"), second = account("13900000108", "abc123");
        AppDriver app = logIn(first, "abc123");
        for (String phone : new String[] {second, first}) {
            android.app.Activity main = app.screen;
            app.run(1000);
            app.screen = main; // the main screen's side menu, under any guide it opened
            com.obbedor.wise.seller.setting.SignedIn.openMenu(app); // 菜单
            app.press(R.id.main_sliding_menu_account);
            assertTrue(app.runUntil(com.obbedor.wise.seller.activity.setting.AccountInfoActivity.class, 5000)
                    instanceof com.obbedor.wise.seller.activity.setting.AccountInfoActivity);
            app.press(R.id.change_account);
            assertTrue(app.runUntil(LoginUserSelectActivity.class, 5000) instanceof LoginUserSelectActivity);
            if (phone.equals(second)) { // 添加账号: the login form
                app.press(R.id.other_user);
                assertTrue(app.runUntil(LoginActivity.class, 5000) instanceof LoginActivity);
                app.type(R.id.etUserName, second);
                app.type(R.id.etPassword, "abc123");
                app.press(R.id.btn_login);
                app.until(() -> app.screen instanceof SelectTradeActivity || app.screen instanceof MainWithFragmentsActivity, 10000);
                if (app.screen instanceof SelectTradeActivity) app.tap(R.id.ll_select_trade_0); // its new shop
            } else { // its row, then back: the main screen
                app.chooseRow(first);
                app.until(() -> "切换成功".equals(AppDriver.toast()), 10000);
                assertTrue(AppDriver.dialogs(), AppDriver.dialogs().contains("加载数据中...")); // the loading dialog
                app.press(R.id.btnLeft);
            }
            assertTrue(AppDriver.dialogs(), app.runUntil(MainWithFragmentsActivity.class, 15000) instanceof MainWithFragmentsActivity);
        }
        AppDriver again = new AppDriver();
        again.launch();
        assertTrue(again.runUntil(MainWithFragmentsActivity.class, 15000) instanceof MainWithFragmentsActivity);
        for (String phone : new String[] {first, second})
            assertEquals(phone, 1, rows("select * from sys_local_user where login_name = ?", new String[] {phone}));
        assertEquals(1, rows("select * from sys_local_user where login_name = ? and is_last_login = 1", new String[] {first}));
    }

    /** The main screen's menu logs out: the login screen, with the phone still offered. */
    @Test
    public void logsOutFromTheMainScreensMenu() throws Exception {
        String phone = account("13900000104", "abc123");
        AppDriver app = logIn(phone, "abc123");
        app.menu("注销");
        assertTrue(app.runUntil(LoginRegisterActivity.class, 10000) instanceof LoginRegisterActivity);
        assertEquals(phone, ((android.widget.TextView) app.view(R.id.et_account)).getText().toString());
    }
}
