/*
 * Tests of the daily sign-in screen opened from the main screen's side menu; the results depend on
 * the real current date. The expected points follow the weekday rule in base, which is 1 on
 * weekdays and 2 on Saturday or Sunday, with 5 more when today is the fifth day in a row. Each
 * test presses ivSign, compares the toast, and checks the outcome on the screen and through posts
 * to the server. It leaves the screen by sending it a back key and then returning to the saved
 * main activity.
 */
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
import com.obbedor.wise.seller.activity.setting.IntegralActivity;
import com.obbedor.wise.seller.activity.setting.IntegralDetailListActivity;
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
        // The day of the month as two digits, such as "07" on the 7th; after the only sign-in of
        // the month, the server's MonthSignDays must equal it.
        String today = new SimpleDateFormat("dd").format(new Date());
        int dow = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // The same rule as base, written inline; a Saturday gives "2" and a Tuesday gives "1".
        String points = dow == Calendar.SATURDAY || dow == Calendar.SUNDAY ? "2" : "1";
        MainWithFragmentsActivity main = (MainWithFragmentsActivity) app.screen;

        shop.openMenu();
        app.press(R.id.iv_main_sign);
        assertTrue(app.runUntil(IntegralSignActivity.class, 5000) instanceof IntegralSignActivity);
        app.run(1000);
        app.pressText("签到规则"); // its rules, every line in sight, and 确定 closes them
        // Finds the rules dialog among all shown dialogs by the view it contains; get() throws if
        // no such dialog is shown.
        android.app.Dialog rule = org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.findViewById(R.id.tv_sign_rule) != null).findFirst().get();
        TextView rules = AppDriver.seen(rule.<TextView>findViewById(R.id.tv_sign_rule));
        assertTrue(rules.getText().toString(), rules.getText().toString().startsWith("每天只可签到一次"));
        // The laid-out text must fit in the view's height minus its padding, so no line is cut
        // off; the message reports the line count and the height.
        assertTrue(rules.getLineCount() + " lines, " + rules.getHeight() + "px",
                rules.getLayout().getHeight() <= rules.getHeight() - rules.getTotalPaddingTop() - rules.getTotalPaddingBottom());
        View ok = rule.findViewById(R.id.confirm_btn);
        assertTrue(ok.getHeight() + "px", ok.getHeight() >= ok.getMinimumHeight()); // 确定 whole
        app.pressInDialog("确定");
        // Pressing 确定 must have dismissed the dialog.
        assertTrue(!rule.isShowing());
        assertEquals(View.VISIBLE, app.view(R.id.ivSign).getVisibility());
        app.press(R.id.ivSign);
        app.run(2000);
        assertEquals("签到成功！积分+" + points, AppDriver.toast());
        // After signing in, the button is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, app.view(R.id.ivSign).getVisibility());
        assertEquals("1", app.<TextView>view(R.id.tvAlreadySign).getText().toString());
        // Only one day has been signed this month, so the list is exactly today's day.
        assertEquals(today, shop.app.post("ContactPoint/PointCurrentMonthSignDaysList", shop.token)
                .getJSONObject("Data").getString("MonthSignDays"));

        // back on the main screen and in again: today is signed, there is nothing to press
        app.screen.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        // The back key is sent to the sign screen first, then the driver returns to the kept main
        // activity.
        app.back(main, 1001);
        shop.openMenu();
        app.press(R.id.iv_main_sign);
        assertTrue(app.runUntil(IntegralSignActivity.class, 5000) instanceof IntegralSignActivity);
        app.run(1000);
        // On the second visit the same day, the button stays hidden and the count stays at 1.
        assertEquals(View.INVISIBLE, app.view(R.id.ivSign).getVisibility());
        assertEquals("1", app.<TextView>view(R.id.tvAlreadySign).getText().toString());
    }

    /** Points of a day's sign-in, the first of a streak: one, two on a weekend (the sign screen's rule). */
    static int base(Calendar day) {
        // A Sunday gives 2 and a Wednesday gives 1.
        int d = day.get(Calendar.DAY_OF_WEEK);
        return d == Calendar.SATURDAY || d == Calendar.SUNDAY ? 2 : 1;
    }

    /** Signed in on the four days before: today's sign-in is the fifth in a row, 5 more; the points screen and its history hold them. */
    @Test
    public void fifthDayInARowEarnsTheBonusAndThePointsShowIt() throws Exception {
        SignedIn shop = new SignedIn("13900001713", "pw171301");
        // Seeds sign-ins on the four days before today before any screen loads them.
        AppDriver.server().signedDaysBefore(shop.phone, 4);
        AppDriver app = shop.app;
        MainWithFragmentsActivity main = (MainWithFragmentsActivity) app.screen;
        int total = 0;
        // Sums base for the seeded days from oldest (i = 4) to yesterday (i = 1); if today is
        // Monday, Thursday through Sunday give 1+1+2+2 = 6.
        for (int i = 4; i >= 1; i--) {
            Calendar d = Calendar.getInstance();
            d.add(Calendar.DATE, -i);
            total += base(d);
        }
        // The bonus for the fifth day in a row; on that Monday, 1 + 5 = 6, which makes the total
        // 12.
        int today = base(Calendar.getInstance()) + 5;
        total += today;

        shop.openMenu();
        app.press(R.id.iv_main_sign);
        assertTrue(app.runUntil(IntegralSignActivity.class, 5000) instanceof IntegralSignActivity);
        app.run(1000);
        app.press(R.id.ivSign);
        // Waits for any success toast, then the next line compares the exact points.
        assertTrue(app.until(() -> String.valueOf(AppDriver.toast()).startsWith("签到成功"), 10000));
        assertEquals("签到成功！积分+" + today, AppDriver.toast());

        app.screen.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        app.back(main, 1001);
        shop.openMenu();
        app.press(R.id.main_sliding_menu_integral);
        assertTrue(app.runUntil(IntegralActivity.class, 5000) instanceof IntegralActivity);
        String points = String.valueOf(total);
        // Both the current and the total points field must show the sum of all five days.
        assertTrue(app.until(() -> points.equals(app.<TextView>view(R.id.tv_now_integral).getText().toString()), 10000));
        assertEquals(points, app.<TextView>view(R.id.tv_all_integral).getText().toString());
        app.press(R.id.ll_integral_detail);
        assertTrue(app.runUntil(IntegralDetailListActivity.class, 5000) instanceof IntegralDetailListActivity);
        // Waits for today's row, such as "+6" on the Monday of the example.
        assertTrue(app.until(() -> app.rows().contains("+" + today), 10000));
        String rows = app.rows();
        // Counts occurrences of 签到 by splitting with limit -1, which keeps trailing empty pieces,
        // so n occurrences give n+1 pieces; five are expected, four seeded plus today.
        assertEquals(rows, 5, rows.split("签到", -1).length - 1);
    }
}
