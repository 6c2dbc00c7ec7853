package com.obbedor.wise.seller.activity.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obbedor.wise.seller.AppDriver;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.login.InputPasswordActivity;
import com.obbedor.wise.seller.activity.login.LoginRegisterActivity;
import com.obbedor.wise.seller.activity.login.SelectTradeActivity;
import com.obbedor.wise.seller.activity.login.VerificationCodeActivity;
import com.obbedor.wise.seller.activity.common.CommonSelectActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.login.LoginUserSelectActivity;
import com.obbedor.wise.seller.activity.setting.AccountInfoActivity;
import com.obbedor.wise.seller.setting.SignedIn;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A new account from the login screen, the only way to register before any account exists (RegisterActivity opens
 * from LoginActivity, which only the account switch of a logged-in session opens): an unregistered phone, the SMS
 * code, a password.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Test
    public void registersWithPhoneSmsCodeAndPassword() {
        String phone = "13900000601";
        AppDriver app = new AppDriver();
        assertTrue(app.loginScreen() instanceof LoginRegisterActivity);

        app.type(R.id.et_account, phone);
        app.press(R.id.tv_login_register);
        assertTrue(app.runUntil(VerificationCodeActivity.class, 10000) instanceof VerificationCodeActivity);

        app.type(R.id.et_verification_code, AppDriver.server().lastSmsCode(phone)); // read as the text message
        assertTrue(app.runUntil(InputPasswordActivity.class, 10000) instanceof InputPasswordActivity);

        app.type(R.id.etPassword, "abc12345");
        app.press(R.id.tv_confirm);
        // registered, then logged in with that password: a new shop picks its trade first
        assertTrue(app.runUntil(SelectTradeActivity.class, 10000) instanceof SelectTradeActivity);
        assertEquals("注册成功", AppDriver.toast());
        assertTrue(AppDriver.server().hasAccount(phone));
    }

    /**
     * The login screen's register link, reached from a session: account info, 切换账号, 其他账号, 注册. The industry
     * picker lists the trades; with the phone, the SMS code, the passwords and a trade, 完成 registers the shop.
     */
    @Test
    public void registersFromTheLoginScreensRegisterLink() throws Exception {
        String phone = "13900000602";
        SignedIn shop = new SignedIn("13900000603", "abc12345");
        AppDriver app = shop.app;
        shop.openMenu(); // 菜单
        app.press(R.id.main_sliding_menu_account);
        assertTrue(app.followUntil(AccountInfoActivity.class, 5000) instanceof AccountInfoActivity);
        app.press(R.id.change_account);
        assertTrue(app.followUntil(LoginUserSelectActivity.class, 5000) instanceof LoginUserSelectActivity);
        app.press(R.id.other_user);
        assertTrue(app.followUntil(LoginActivity.class, 5000) instanceof LoginActivity);
        app.pressText("注册");
        assertTrue(app.followUntil(RegisterActivity.class, 5000) instanceof RegisterActivity);
        RegisterActivity form = (RegisterActivity) app.screen;

        app.type(R.id.etUserPhone, phone);
        app.press(R.id.get_veri_code_btn);
        assertTrue(app.until(() -> AppDriver.server().lastSmsCode(phone) != null, 10000));
        app.type(R.id.veri_code, AppDriver.server().lastSmsCode(phone));
        app.type(R.id.etPassword, "abc12345");
        app.type(R.id.etConfirmPassword, "abc12345");
        app.press(R.id.ContactIndustry);
        assertTrue(app.followUntil(CommonSelectActivity.class, 5000) instanceof CommonSelectActivity);
        assertTrue(app.until(() -> app.rows().contains("家电数码"), 10000));
        app.chooseRow("家电数码");
        assertTrue(app.follow(5000) == form);
        assertTrue(app.texts(), app.texts().contains("家电数码"));

        app.press(R.id.btnRightFirst); // 完成
        assertTrue(app.until(() -> "注册成功".equals(AppDriver.toast()), 10000));
        assertEquals(8, app.post("LoginPhone/LoginPhone", null, "UserPhone", phone, "password", "abc12345")
                .getJSONObject("Data").getInt("TradeCode"));
    }
}
