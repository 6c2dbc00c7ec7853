package com.obbedor.wise.seller.activity.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obbedor.wise.seller.AppDriver;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.login.InputPasswordActivity;
import com.obbedor.wise.seller.activity.login.LoginRegisterActivity;
import com.obbedor.wise.seller.activity.login.SelectTradeActivity;
import com.obbedor.wise.seller.activity.login.VerificationCodeActivity;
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
}
