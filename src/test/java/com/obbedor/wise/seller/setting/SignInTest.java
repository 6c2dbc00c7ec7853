package com.obbedor.wise.seller.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import com.obbedor.wise.seller.AppDriver;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.main.MainWithFragmentsActivity;
import com.obbedor.wise.seller.activity.setting.IntegralSignActivity;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The daily sign-in of the main menu: the first counts; the same day the screen offers no second one. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void signingInCountsOnceADay() throws Exception {
        SignedIn shop = new SignedIn("13900001705", "pw170501");
        AppDriver app = shop.app;
        String today = new SimpleDateFormat("dd").format(new Date());
        int dow = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        String points = dow == Calendar.SATURDAY || dow == Calendar.SUNDAY ? "2" : "1";
        MainWithFragmentsActivity main = (MainWithFragmentsActivity) app.screen;

        app.press(R.id.iv_main_sign);
        assertTrue(app.runUntil(IntegralSignActivity.class, 5000) instanceof IntegralSignActivity);
        app.run(1000);
        assertEquals(View.VISIBLE, app.view(R.id.ivSign).getVisibility());
        app.press(R.id.ivSign);
        app.run(2000);
        assertEquals("签到成功！积分+" + points, AppDriver.toast());
        assertEquals(View.INVISIBLE, app.view(R.id.ivSign).getVisibility());
        assertEquals("1", app.<TextView>view(R.id.tvAlreadySign).getText().toString());
        assertEquals(today, shop.app.post("ContactPoint/PointCurrentMonthSignDaysList", shop.token)
                .getJSONObject("Data").getString("MonthSignDays"));

        // back on the main screen and in again: today is signed, there is nothing to press
        app.screen.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        app.back(main, 1001);
        app.press(R.id.iv_main_sign);
        assertTrue(app.runUntil(IntegralSignActivity.class, 5000) instanceof IntegralSignActivity);
        app.run(1000);
        assertEquals(View.INVISIBLE, app.view(R.id.ivSign).getVisibility());
        assertEquals("1", app.<TextView>view(R.id.tvAlreadySign).getText().toString());
    }
}
