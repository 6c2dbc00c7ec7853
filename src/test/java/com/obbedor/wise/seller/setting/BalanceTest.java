package com.obbedor.wise.seller.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import com.obbedor.wise.seller.AppDriver;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.setting.BalanceActivity;
import com.obbedor.wise.seller.activity.setting.SettingActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Period close from the settings: the screen's state for a new shop and its answer to the close button. */
@RunWith(RobolectricTestRunner.class)
public class BalanceTest {

    @Test
    public void periodCloseOfANewShopHasNothingToClose() throws Exception {
        SignedIn shop = new SignedIn("13900001704", "pw170401");
        AppDriver app = shop.app;
        app.press(R.id.main_sliding_menu_setting);
        assertTrue(app.runUntil(SettingActivity.class, 5000) instanceof SettingActivity);
        app.pressText("balance");
        assertTrue(app.runUntil(BalanceActivity.class, 5000) instanceof BalanceActivity);
        app.run(1500);
        assertEquals("您尚未进行过结存，您当前无需结存", app.<TextView>view(R.id.balance_time).getText().toString());
        assertEquals("今年已结存0次,本年剩余结存次数3次", app.<TextView>view(R.id.balance_leftcount).getText().toString());

        app.press(R.id.balance_btn);
        app.run(500);
        // a shop registered this month has no finished month to close
        assertEquals("您当前无需结存", AppDriver.toast());
        assertTrue(app.screen instanceof BalanceActivity);
    }
}
