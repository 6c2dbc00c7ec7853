/*
 * Two tests drive password screens for a signed-in shop, then check the outcome by posting
 * directly to the LoginPhone route without a session. The first changes the password from account
 * info, first with a wrong old password, which must raise an error dialog, and then with the right
 * one, after which the app opens the login-register screen. The old password must then be refused
 * and the new one accepted. The second reaches the forgotten-password screen by switching
 * accounts, types the SMS code the server recorded, and checks that mismatched new passwords leave
 * the original password working.
 */
package com.obbedor.wise.seller.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obbedor.wise.seller.AppDriver;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.forgetpassword.ForgetPasswordActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.login.LoginRegisterActivity;
import com.obbedor.wise.seller.activity.login.LoginUserSelectActivity;
import com.obbedor.wise.seller.activity.setting.AccountInfoActivity;
import com.obbedor.wise.seller.activity.setting.ModPasswordActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Account info's password change: the stand-in checks the old password; the next login takes only the new one. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    @Test
    public void changedPasswordLogsInAndTheOldOneNoLonger() throws Exception {
        SignedIn shop = new SignedIn("13900001701", "pw170001");
        AppDriver app = shop.app;
        shop.openMenu();
        app.press(R.id.main_sliding_menu_account);
        assertTrue(app.runUntil(AccountInfoActivity.class, 5000) instanceof AccountInfoActivity);
        app.pressText("密码修改");
        assertTrue(app.runUntil(ModPasswordActivity.class, 5000) instanceof ModPasswordActivity);

        // The new password and its confirmation match, so only the old-password check can fail.
        app.typeIn(R.id.oldPassword, "wrong-1");
        app.typeIn(R.id.newPassword, "pw170002");
        app.typeIn(R.id.newPasswordConfirm, "pw170002");
        app.press(R.id.btnRightFirst);
        app.until(() -> AppDriver.dialog().contains("原密码错误"), 15000);
        // The until result above is ignored and the check is repeated here; String.valueOf turns a
        // missing dialog into "null" so the message and contains never see null.
        assertTrue(String.valueOf(AppDriver.dialog()), String.valueOf(AppDriver.dialog()).contains("原密码错误"));

        // The new password fields keep their values from the refused attempt; only the old
        // password is retyped.
        app.typeIn(R.id.oldPassword, "pw170001");
        app.press(R.id.btnRightFirst);
        app.runUntil(LoginRegisterActivity.class, 5000);
        assertEquals("密码修改成功", AppDriver.toast());

        // The post is expected to throw IllegalStateException; if it returns, the AssertionError
        // is not caught by the IllegalStateException handler and fails the test.
        try {
            app.post("LoginPhone/LoginPhone", null, "UserPhone", shop.phone, "password", "pw170001");
            throw new AssertionError("the old password still logs in");
        } catch (IllegalStateException refused) {
            assertTrue(refused.getMessage(), refused.getMessage().contains("密码错误"));
        }
        assertTrue(app.post("LoginPhone/LoginPhone", null, "UserPhone", shop.phone, "password", "pw170002")
                .getBoolean("IsSuccess"));
    }

    /** 忘记密码 on the login screen: a confirmation that differs from the new password resets nothing. */
    @Test
    public void forgottenPasswordStaysWhenTheConfirmationDiffers() throws Exception {
        SignedIn shop = new SignedIn("13900001702", "pw170101");
        AppDriver app = shop.app;
        shop.openMenu();
        app.press(R.id.main_sliding_menu_account);
        assertTrue(app.followUntil(AccountInfoActivity.class, 5000) instanceof AccountInfoActivity);
        app.press(R.id.change_account);
        assertTrue(app.followUntil(LoginUserSelectActivity.class, 5000) instanceof LoginUserSelectActivity);
        app.press(R.id.other_user);
        assertTrue(app.followUntil(LoginActivity.class, 5000) instanceof LoginActivity);
        app.press(R.id.btn_forget);
        assertTrue(app.followUntil(ForgetPasswordActivity.class, 5000) instanceof ForgetPasswordActivity);

        app.type(R.id.etPhone, shop.phone);
        app.press(R.id.get_veri_code_btn);
        // Polls the server's record of the last SMS code sent to this phone, which the next line
        // types in.
        assertTrue(app.until(() -> AppDriver.server().lastSmsCode(shop.phone) != null, 10000));
        app.type(R.id.veri_code, AppDriver.server().lastSmsCode(shop.phone));
        app.type(R.id.etNewPassword, "pw170102");
        // The confirmation differs from the new password only in its last digit.
        app.type(R.id.etConfirmPassword, "pw170103");
        app.press(R.id.btn_login);
        // No screen change is expected, so the test runs a fixed time before reading the toast.
        app.run(3000);
        assertEquals("两次输入的新密码不一致", AppDriver.toast());
        // The original password still logs in, showing that the mismatch reset nothing.
        assertTrue(app.post("LoginPhone/LoginPhone", null, "UserPhone", shop.phone, "password", "pw170101")
                .getBoolean("IsSuccess"));
    }
}
