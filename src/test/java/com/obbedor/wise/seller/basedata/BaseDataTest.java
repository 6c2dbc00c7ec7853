package com.obbedor.wise.seller.basedata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.wise.seller.AppDriver;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.basedata.MerchandiseListActivity;
import com.obbedor.wise.seller.activity.basedata.MerchandiseSaveActivity;
import com.obbedor.wise.seller.activity.basedata.UnitListActivity;
import com.obbedor.wise.seller.activity.basedata.UnitSaveActivity;
import com.obbedor.wise.seller.activity.login.LoginUtil;
import com.obbedor.wise.seller.activity.main.MainWithFragmentsActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Base data behind the login: warehouses, units, classes, branches, accounts and products. */
@RunWith(RobolectricTestRunner.class)
public class BaseDataTest {

    /** Registers the phone, logs in through the app's login and waits for the main screen. */
    static AppDriver loggedIn(String phone) throws Exception {
        AppDriver app = new AppDriver();
        app.loginScreen();
        String password = "pw123456";
        app.post("Register/Yzm", null, "ContactPhone", phone);
        app.post("Register/SubmitPhone", null, "ContactPhone", phone, "LoginPassword", password,
                "ReLoginPassword", password, "VerifyCode", AppDriver.server().lastSmsCode(phone), "ContactIndustry", "1");
        app.post("LoginPhone/LoginPhone", null, "UserPhone", phone, "password", password);
        JSONObject login = app.post("LoginPhone/LoginPhone", null, "UserPhone", phone, "password", password);
        LoginUtil.executeLogin((BaseActivity) app.screen, login, phone, password);
        assertTrue(app.runUntil(MainWithFragmentsActivity.class, 10000) instanceof MainWithFragmentsActivity);
        app.run(2000);
        return app;
    }

    /** Starts the menu's list action from the current screen, as a menu entry does. */
    static void openMenu(AppDriver app, String action, Class<?> screen) {
        app.screen.startActivity(new Intent(action));
        app.runUntil(screen, 5000);
        app.run(1500);
    }

    /** The finished screen is gone: the one under it restarts, as Android brings it back (no result asked). */
    static void comeBack(AppDriver app, android.app.Activity under) {
        android.app.Instrumentation in = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        in.callActivityOnRestart(under);
        in.callActivityOnStart(under);
        in.callActivityOnResume(under);
        app.screen = under;
    }

    @Test
    public void productWithEmptyNameIsRefused() throws Exception {
        AppDriver app = loggedIn("13900001302");
        openMenu(app, "com.obbedor.wise.seller.free.action.merchandiseList", MerchandiseListActivity.class);
        app.press(R.id.btnRightSecond); // 新增商品
        assertTrue(app.runUntil(MerchandiseSaveActivity.class, 5000) instanceof MerchandiseSaveActivity);
        app.run(2000);
        app.press(R.id.btnRightFirst); // 保存, with no name typed
        app.run(1000);
        assertEquals("yes\n提示\n请输入商品名称\n", AppDriver.dialog());
    }

    @Test
    public void addUnitShowsInList() throws Exception {
        AppDriver app = loggedIn("13900001303");
        openMenu(app, WiseActions.UnitList_Action, UnitListActivity.class);
        android.app.Activity list = app.screen;
        app.press(R.id.btnRightSecond); // 新增单位
        assertTrue(app.runUntil(UnitSaveActivity.class, 5000) instanceof UnitSaveActivity);
        ((FormEditText) app.view(R.id.unit_name)).setText("箱");
        app.press(R.id.btn_yes);
        app.run(2000);
        assertEquals("保存成功", AppDriver.toast());
        assertTrue(app.screen.isFinishing());
        comeBack(app, list);
        app.run(2000);
        android.widget.ListView units = ((UnitListActivity) app.screen).listView_one; // the list of the unit tab
        assertEquals("箱\n不允许小数\n", AppDriver.texts(units.getAdapter().getView(0, null, units)));
    }

}
