package com.obbedor.wise.seller.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import com.obbedor.wise.seller.AppDriver;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.setting.BalanceActivity;
import com.obbedor.wise.seller.activity.setting.SettingActivity;
import com.obbedor.wise.seller.activity.setting.SobSetingActivity;
import android.widget.EditText;
import com.obbedor.wise.seller.activity.setting.ConfirmBalanceActivity;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import com.obbedor.wise.seller.activity.main.MainWithFragmentsActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Period close from the settings: nothing to close for a new shop; last month's close confirmed with the password. */
@RunWith(RobolectricTestRunner.class)
public class BalanceTest {

    @Test
    public void periodCloseOfANewShopHasNothingToClose() throws Exception {
        SignedIn shop = new SignedIn("13900001704", "pw170401");
        AppDriver app = shop.app;
        shop.openMenu();
        app.press(R.id.main_sliding_menu_setting);
        assertTrue(app.runUntil(SettingActivity.class, 5000) instanceof SettingActivity);
        app.pressText("结存");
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

    @Test
    public void periodCloseOfLastMonthIsConfirmedWithThePassword() throws Exception {
        SignedIn shop = new SignedIn("13900001711", "pw171101", 1);
        AppDriver app = shop.app;
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        shop.openMenu();
        app.press(R.id.main_sliding_menu_setting);
        assertTrue(app.runUntil(SettingActivity.class, 5000) instanceof SettingActivity);
        app.pressText("结存");
        assertTrue(app.runUntil(BalanceActivity.class, 5000) instanceof BalanceActivity);
        assertEquals("您尚未进行过结存，您当前最多可结存至" + last.get(Calendar.YEAR) + "年" + (last.get(Calendar.MONTH) + 1) + "月",
                app.<TextView>view(R.id.balance_time).getText().toString());
        assertTrue(app.until(() -> app.<TextView>view(R.id.balance_leftcount).getText().length() > 0, 15000));

        app.press(R.id.balance_btn);
        assertTrue(app.runUntil(ConfirmBalanceActivity.class, 5000) instanceof ConfirmBalanceActivity);
        String month = new SimpleDateFormat("yyyy-MM").format(last.getTime());
        assertTrue(app.texts(), app.texts().contains("从期初结存至\n" + month));
        app.press(R.id.confirm_btn);
        assertTrue(app.until(() -> String.valueOf(AppDriver.dialog()).contains("排队预计耗时 1分钟"), 15000));
        app.pressInDialog("确认");
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        AppDriver.typeIn(d.findViewById(R.id.et_password), "pw171101");
        AppDriver.press(d.findViewById(R.id.tv_confirm));
        assertTrue(app.until(() -> "结存已提交".equals(AppDriver.toast()), 15000));
        assertEquals(1, app.post("Balance/QueryNowYearBalanceCount", shop.token).getInt("Data"));
        assertTrue(AppDriver.click(AppDriver.dialog(com.obbedor.app.core.views.BalanceLineUpDialog.class)
                .getWindow().getDecorView(), "取消排队")); // the queued close taken back
        assertTrue(app.until(() -> app.post("Balance/QueryNowYearBalanceCount", shop.token).optInt("Data") == 0, 15000));
        assertTrue(AppDriver.toast(), !"取消排队失败".equals(AppDriver.toast()));
    }

    /** Last month closed: the next start is told so, lists the closed months as an account set, and the period close has nothing left to close. */
    @Test
    public void closedPeriodHoldsAfterTheNextStart() throws Exception {
        SignedIn shop = new SignedIn("13900001712", "pw171201", 2);
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        // last month closed, as the confirm screen sends it (the screens' close is the test above)
        String month = new SimpleDateFormat("yyyy-MM").format(last.getTime());
        String product = shop.save("Product/SaveProduct", "ProductName", "结存前商品", "ProductUnitName", "个", "InitStock", "10");
        shop.save("Sale/SaveSale", "SaleNo", "XS" + month.replace("-", "") + "150001", "SaleDate", month + "-15 10:00:00", "ClientName", "零售客户",
                "SaleDetailList", "[{\"ProductId\":\"" + new JSONObject(product).getString("ProductId") + "\",\"ProductName\":\"结存前商品\",\"SaleCount\":\"1\",\"SalePrice\":\"8\",\"SaleAmt\":\"8\"}]");
        shop.app.post("Balance/WaitBalanceInsert", shop.token, "StartDate", "1900-01", "EndDate", month);

        AppDriver app = new AppDriver();
        app.launch();
        assertTrue(app.runUntil(MainWithFragmentsActivity.class, 15000) instanceof MainWithFragmentsActivity);
        app.run(1000);
        android.app.Activity main = app.screen;
        SignedIn.openMenu(app);
        app.press(R.id.cur_sob); // the side menu's 切换账套: the open period, and the closed months as a set of their own
        assertTrue(app.runUntil(SobSetingActivity.class, 5000) instanceof SobSetingActivity);
        assertTrue(app.rows(), app.until(() -> app.rows().contains("期初至" + month), 15000));
        assertTrue(app.rows(), app.rows().contains(new SimpleDateFormat("yyyy-MM").format(new java.util.Date()) + "至今"));
        app.screen = main;
        SignedIn.openMenu(app);
        app.press(R.id.main_sliding_menu_setting);
        assertTrue(app.runUntil(SettingActivity.class, 5000) instanceof SettingActivity);
        app.pressText("结存");
        assertTrue(app.runUntil(BalanceActivity.class, 5000) instanceof BalanceActivity);
        assertEquals("您已结存至" + last.get(Calendar.YEAR) + "年" + (last.get(Calendar.MONTH) + 1) + "月,您当前无需结存",
                app.<TextView>view(R.id.balance_time).getText().toString());


        // a copy (the bill's 更多 → 复制新增) of last month's sale opens with its lines, but without its closed day: it is not saved
        app.screen = main;
        app.press(R.id.bottom_btn_22);
        app.run(1000);
        AppDriver.press(app.view(R.id.sale_menu).findViewById(R.id.menu_list_btn));
        app.runUntil(com.obbedor.wise.seller.activity.goods.sale.SaleListActivity.class, 5000);
        app.until(() -> app.rows().contains("零售客户"), 15000);
        app.chooseRow("零售客户");
        app.runUntil(com.obbedor.wise.seller.activity.goods.sale.SaleDetailActivity.class, 5000);
        app.until(() -> app.texts().contains("结存前商品\n"), 15000);
        app.press(R.id.btnRightThird); // 更多
        AppDriver.click(((android.widget.PopupWindow) org.robolectric.util.ReflectionHelpers
                .getField(app.view(R.id.titleBar), "popupWindow")).getContentView(), "复制新增");
        assertTrue(app.runUntil(com.obbedor.wise.seller.activity.goods.sale.SaleAddActivity.class, 10000)
                instanceof com.obbedor.wise.seller.activity.goods.sale.SaleAddActivity);
        app.until(() -> app.texts().contains("¥ 8.00"), 15000);
        assertTrue(app.texts(), app.texts().contains("¥ 8.00"));
        assertEquals("", app.<com.obbedor.app.core.views.DropDownView>view(R.id.saleDate).getText());
        app.press(R.id.finish_btn);
        app.until(() -> String.valueOf(AppDriver.dialog()).contains("请选择业务时间"), 15000);
        assertTrue(String.valueOf(AppDriver.dialog()), String.valueOf(AppDriver.dialog()).contains("请选择业务时间"));
        assertEquals(1, app.post("Sale/QuerySaleList", shop.token).getJSONArray("Data").length());
    }
}
