/*
 * Drives the app under Robolectric from the first start's login screen into what follows the
 * login. Each test first sets up an account by posting to AppDriver's server: Register/Yzm, then
 * Register/SubmitPhone with the SMS code that server recorded, then two LoginPhone/LoginPhone
 * posts, keeping the second reply. That reply goes to LoginUtil.executeLogin on the current login
 * screen, which decides the next screen. Anything the login should see, such as today's bills or
 * the push extras, is put in place before that call.
 */
package com.obbedor.wise.seller.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.wise.seller.AppDriver;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.login.LoginRegisterActivity;
import com.obbedor.wise.seller.activity.login.LoginUtil;
import com.obbedor.wise.seller.activity.pay.ProductPayActivity;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main screen right behind the login: its four tabs, and the home tab's figures from the server. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void mainScreenShowsTodaysSalesAndSwitchesTabs() throws Exception {
        AppDriver app = new AppDriver();
        // app.screen is the login activity from here on; it is cast to BaseActivity for
        // executeLogin later.
        assertTrue(app.loginScreen() instanceof LoginRegisterActivity);

        String phone = "13900000031", password = "pw123456";
        app.post("Register/Yzm", null, "ContactPhone", phone);
        app.post("Register/SubmitPhone", null, "ContactPhone", phone, "LoginPassword", password,
                "ReLoginPassword", password, "VerifyCode", AppDriver.server().lastSmsCode(phone), "ContactIndustry", "1");
        app.post("LoginPhone/LoginPhone", null, "UserPhone", phone, "password", password); // the first login's guide aside
        JSONObject login = app.post("LoginPhone/LoginPhone", null, "UserPhone", phone, "password", password);
        // This token authorises the Sale/SaveSale posts below.
        String token = login.getJSONObject("Data").getString("Token");
        // Formatted from the local clock so that both bills fall on the day the home tab sums.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Two bills of one item each: 1200.50 + 34.00 = 1234.50 over 2 bills, giving "1234", ".50"
        // and "2笔" below.
        for (String amt : new String[]{"1200.50", "34.00"})
            app.post("Sale/SaveSale", token, "SaleDate", today,
                    "SaleDetailList", "[{\"ProductId\":\"P1\",\"SaleCount\":\"1\",\"SaleAmt\":\"" + amt + "\"}]");

        LoginUtil.executeLogin((BaseActivity) app.screen, login, phone, password);
        assertTrue(app.runUntil(MainWithFragmentsActivity.class, 10000) instanceof MainWithFragmentsActivity);
        // The figures load after the screen opens, so the test polls for up to 15 s; once the
        // count reads 2笔, the amount fields are read.
        app.until(() -> "2笔".equals(app.<TextView>view(R.id.tv_sale_count).getText().toString()), 15000);
        // today's sales and their count, as Sale/ReportTotal sums them from the two bills
        assertEquals("1234", app.<TextView>view(R.id.tv_xiaoshou_first).getText().toString());
        // The sum is split across two views: the whole part "1234" and the fraction ".50".
        assertEquals(".50", app.<TextView>view(R.id.tv_xiaoshou_second).getText().toString());
        assertEquals("2笔", app.<TextView>view(R.id.tv_sale_count).getText().toString());

        app.press(R.id.bottom_btn_22);
        // The goods tab loads its summary asynchronously; 34.00 is the later of the two bills, so
        // it is shown as the latest sale.
        app.until(() -> app.texts().contains("慧管货") && app.texts().contains("销售单\n最近新增销售¥ 34.00\n"), 15000);
        assertTrue(app.texts(), app.texts().contains("慧管货") && app.texts().contains("销售单\n最近新增销售¥ 34.00\n") && app.texts().contains("进货单"));
        app.press(R.id.bottom_btn_33);
        // One second lets the tab draw before its texts are read.
        app.run(1000);
        assertTrue(app.texts(), app.texts().contains("慧管账") && app.texts().contains("资金流水"));
        app.press(R.id.bottom_btn_55);
        app.run(1000);
        assertTrue(app.texts(), app.texts().contains("慧分析"));
        app.press(R.id.bottom_btn_11);
        // The home tab's figures are awaited again rather than read at once.
        app.until(() -> "1234".equals(app.<TextView>view(R.id.tv_xiaoshou_first).getText().toString()), 15000);
        assertEquals("1234", app.<TextView>view(R.id.tv_xiaoshou_first).getText().toString());
    }

    /** A renewal push (type 21) tapped before the login: the login hands PushType on, Productversion not; the pay screen opens. */
    @Test
    public void renewalPushOpensThePayScreenAfterTheLogin() throws Exception {
        AppDriver app = new AppDriver();
        assertTrue(app.loginScreen() instanceof LoginRegisterActivity);
        // Set on the login screen's intent before executeLogin is called, so the login finds
        // PushType 21 and routes to the pay screen instead of the main screen.
        app.screen.getIntent().putExtra("PushType", "21").putExtra("Productversion", "1"); // as Splash passes a push on

        String phone = "13900000032", password = "pw123456";
        app.post("Register/Yzm", null, "ContactPhone", phone);
        app.post("Register/SubmitPhone", null, "ContactPhone", phone, "LoginPassword", password,
                "ReLoginPassword", password, "VerifyCode", AppDriver.server().lastSmsCode(phone), "ContactIndustry", "1");
        app.post("LoginPhone/LoginPhone", null, "UserPhone", phone, "password", password); // the first login's guide aside
        JSONObject login = app.post("LoginPhone/LoginPhone", null, "UserPhone", phone, "password", password);

        LoginUtil.executeLogin((BaseActivity) app.screen, login, phone, password);
        assertTrue(app.runUntil(ProductPayActivity.class, 10000) instanceof ProductPayActivity);
    }
}
