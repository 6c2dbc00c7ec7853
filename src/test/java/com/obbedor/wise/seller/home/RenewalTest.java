package com.obbedor.wise.seller.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.obbedor.wise.seller.AppDriver;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.pay.OrderListActivity;
import com.obbedor.wise.seller.activity.pay.PayTypeSelectActivity;
import com.obbedor.wise.seller.activity.pay.ProductPayActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Renewal: the product page's order (the account screen's pay button hides in this edition), Alipay: the pay stand-in answers unpaid, the order stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class RenewalTest {

    @Test
    public void renewalStaysUnpaid() throws Exception {
        String phone = "13900001806";
        AppDriver app = Session.logIn(phone);
        // this edition (product type 2) hides the account screen's 购买确认 (buy_now): begin behind it, with the intent it sends
        app.open(new Intent().setClass(app.screen, ProductPayActivity.class));
        assertTrue(app.run(1000) instanceof ProductPayActivity);
        ProductPayActivity pay = (ProductPayActivity) app.screen;
        // what the product page's script hands over when the user picks 1 user for 1 year
        pay.new SysClientJsImpl().selectPayType("{\"userName\":\"" + phone + "\",\"proYears\":\"1\",\"proSum\":\"198.00\","
                + "\"userNum\":\"1\",\"order_No\":\"R20261214001\",\"endtime\":\"2027-12-14\",\"CmbUrl\":\"\"}");
        Intent chooser = shadowOf(pay).getNextStartedActivity();
        Activity select = app.open(chooser);
        assertTrue(select instanceof PayTypeSelectActivity);
        app.press(R.id.ali_pay_btn); // Alipay
        assertTrue(select.isFinishing());
        shadowOf(pay).receiveResult(chooser, shadowOf(select).getResultCode(), null);
        app.screen = pay;
        app.until(() -> AppDriver.dialog().contains("支付失败"), 15000);
        assertTrue(AppDriver.dialog(), AppDriver.dialog().contains("支付失败。Alipay is not available"));
        assertFalse(AppDriver.dialogs(), AppDriver.dialogs().contains("支付缴费成功")); // no new login asked for
        assertTrue(app.texts(), app.texts().contains("购买确认") && !pay.isFinishing()); // still on the page to buy
        // the account's buy records (缴费记录, hidden beside 购买确认 in this edition: begun behind it, as its row opens them) list the order unpaid
        app.open(new Intent().setClass(pay, OrderListActivity.class));
        app.until(() -> app.rows().contains("R20261214001"), 15000);
        assertTrue(app.rows(), app.rows().contains("R20261214001") && app.rows().contains("未支付"));
    }
}
