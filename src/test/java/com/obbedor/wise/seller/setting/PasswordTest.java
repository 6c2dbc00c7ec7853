package com.obbedor.wise.seller.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obbedor.wise.seller.AppDriver;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.login.LoginRegisterActivity;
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

        app.typeIn(R.id.oldPassword, "wrong-1");
        app.typeIn(R.id.newPassword, "pw170002");
        app.typeIn(R.id.newPasswordConfirm, "pw170002");
        app.press(R.id.btnRightFirst);
        app.until(() -> AppDriver.dialog().contains("原密码错误"), 15000);
        assertTrue(String.valueOf(AppDriver.dialog()), String.valueOf(AppDriver.dialog()).contains("原密码错误"));

        app.typeIn(R.id.oldPassword, "pw170001");
        app.press(R.id.btnRightFirst);
        app.runUntil(LoginRegisterActivity.class, 5000);
        assertEquals("密码修改成功", AppDriver.toast());

        try {
            app.post("LoginPhone/LoginPhone", null, "UserPhone", shop.phone, "password", "pw170001");
            throw new AssertionError("the old password still logs in");
        } catch (IllegalStateException refused) {
            assertTrue(refused.getMessage(), refused.getMessage().contains("密码错误"));
        }
        assertTrue(app.post("LoginPhone/LoginPhone", null, "UserPhone", shop.phone, "password", "pw170002")
                .getBoolean("IsSuccess"));
    }
}
