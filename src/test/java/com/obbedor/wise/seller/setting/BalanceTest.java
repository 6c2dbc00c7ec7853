package com.obbedor.wise.seller.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import com.obbedor.wise.seller.AppDriver;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.setting.BalanceActivity;
import com.obbedor.wise.seller.activity.setting.SettingActivity;
import com.obbedor.wise.seller.activity.setting.SobSetingActivity;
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
        android.app.Activity settings = app.screen;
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
        assertTrue(AppDriver.click(AppDriver.dialog(com.obbedor.app.core.views.BalanceLineUpDialog.class).getWindow().getDecorView(), "确认")); // the queue left as it runs
        assertEquals("今年已结存1次,本年剩余结存次数2次", closesThisYear(app, settings));
        app.press(R.id.balance_btn); // the queued close's dialog again
        assertTrue(app.until(() -> AppDriver.dialog(com.obbedor.app.core.views.BalanceLineUpDialog.class).isShowing(), 15000));
        assertTrue(AppDriver.click(AppDriver.dialog(com.obbedor.app.core.views.BalanceLineUpDialog.class)
                .getWindow().getDecorView(), "取消排队")); // the queued close taken back
        app.until(() -> closesThisYear(app, settings).startsWith("今年已结存0次"), 15000); // looked at again once the cancel is answered
        assertEquals("今年已结存0次,本年剩余结存次数3次", closesThisYear(app, settings));
    }

    /** Settings → 结存 opened anew (it counts the year's closes as it opens): the count it shows. */
    private static String closesThisYear(AppDriver app, android.app.Activity settings) {
        app.screen = settings;
        app.pressText("结存");
        app.runUntil(BalanceActivity.class, 5000);
        app.until(() -> app.<TextView>view(R.id.balance_leftcount).getText().length() > 0, 15000);
        return app.<TextView>view(R.id.balance_leftcount).getText().toString();
    }

    /** The bill of the sale list's row that shows the text, opened: its detail with its lines. */
    private static void openSale(AppDriver app, String text) {
        app.chooseRow(text);
        app.runUntil(com.obbedor.wise.seller.activity.goods.sale.SaleDetailActivity.class, 5000);
        app.until(() -> app.texts().contains("结存前配件\n"), 15000);
    }

    /** The open sale copied by its 更多 → 复制新增: the new sale's screen with its lines. */
    private static void copySale(AppDriver app) {
        app.press(R.id.btnRightThird); // 更多
        AppDriver.click(((android.widget.PopupWindow) org.robolectric.util.ReflectionHelpers
                .getField(app.view(R.id.titleBar), "popupWindow")).getContentView(), "复制新增");
        assertTrue(app.runUntil(com.obbedor.wise.seller.activity.goods.sale.SaleAddActivity.class, 10000)
                instanceof com.obbedor.wise.seller.activity.goods.sale.SaleAddActivity);
        app.until(() -> app.texts().contains("共3件\n¥ 21.00"), 15000);
        assertTrue(app.texts(), app.texts().contains("共3件\n¥ 21.00"));
    }

    /** A wheel turned by a row, as its drag ends: the next value, told to its listener. */
    private static void turn(android.widget.NumberPicker wheel, int rows) {
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(wheel, "setValueInternal",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, wheel.getValue() + rows),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(boolean.class, true));
    }

    /**
     * Last month closed by its screens after a sale of that month made on the sale screen: its 红冲 is refused; its copy
     * (更多 → 复制新增) holds its lines and, saved with its day, is refused; dated today (the date picker refuses a closed
     * day) it saves. The next start lists the closed months as an account set,
     * the period close has nothing left to close, and a copy opens without its closed day.
     */
    @Test
    public void closedPeriodHoldsForCopiedSalesInTheSessionAndAfterTheNextStart() throws Exception {
        SignedIn shop = new SignedIn("13900001712", "pw171201", 2);
        AppDriver app = shop.app;
        android.app.Activity main = app.screen;
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        String month = new SimpleDateFormat("yyyy-MM").format(last.getTime());
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        shop.save("Customer/SaveCustomer", "ClientName", "张三", "DefaultOption", "0"); // as the client form saves it
        shop.save("Account/SaveAccount", "AccountSimpleName", "现金", "AccountType", "0", "DefaultOption", "1"); // as the account form saves it
        for (String[] p : new String[][]{{"结存前商品", "8"}, {"结存前配件", "5"}}) // as the product form saves them: one unit with its prices
            app.postJson("Product/SaveProduct", shop.token, new JSONObject().put("ProductName", p[0]).put("PFPrice", p[1]).put("ProductUnitName", "个")
                    .put("UnitList", new org.json.JSONArray().put(new JSONObject().put("UnitName", "个").put("UnitRatio", 1).put("IsMainUnit", 1)
                            .put("IsDecimal", 0).put("PFPrice", p[1]).put("LSPrice", p[1]))).put("InitStock", "10"));

        // last month's sale, made on the sale screen (the goods tab's 销售单 +): 张三 chosen, two products, the 15th, nothing received
        app.press(R.id.bottom_btn_22);
        app.run(1000);
        AppDriver.press(app.view(R.id.sale_menu).findViewById(R.id.quick_menu_add_btn));
        android.app.Activity sale = app.runUntil(com.obbedor.wise.seller.activity.goods.sale.SaleAddActivity.class, 5000);
        app.run(2000);
        AppDriver.press(app.view(R.id.clientId).findViewById(R.id.btn)); // 选择客户
        app.runUntil(com.obbedor.wise.seller.activity.contacts.ContactsSelectListActivity.class, 5000);
        app.until(() -> app.rows().contains("张三"), 15000);
        app.chooseRow("张三");
        app.back(sale);
        app.press(R.id.add_product);
        app.run(3000);
        app.pick("结存前商品", 2);
        app.pick("结存前配件", 1);
        app.press(R.id.btn_finish);
        app.run(1000);
        app.screen = sale;
        app.until(() -> app.texts().contains("共3件\n¥ 21.00"), 10000);
        app.click("基本信息");
        app.click("销售日期");
        com.obbedor.app.core.views.DateTimePickerDialog day = AppDriver.dialog(com.obbedor.app.core.views.DateTimePickerDialog.class);
        Calendar now = Calendar.getInstance();
        turn(day.findViewById(R.id.select_day), 15 - now.get(Calendar.DAY_OF_MONTH));
        turn(day.findViewById(R.id.select_month), last.get(Calendar.MONTH) - now.get(Calendar.MONTH));
        turn(day.findViewById(R.id.select_year), last.get(Calendar.YEAR) - now.get(Calendar.YEAR));
        AppDriver.clickInDialog("确定");
        app.typeIn(R.id.realPayAmt, "0.00");
        app.press(R.id.finish_btn);
        assertTrue(AppDriver.dialogs(), app.until(() -> "保存成功".equals(AppDriver.toast()), 15000));
        String no = app.screen.getIntent().getStringExtra("SaleNo");
        app.screen = main;

        // last month closed by the period close's screens (settings → 结存), and the queue left as it runs
        shop.openMenu();
        app.press(R.id.main_sliding_menu_setting);
        app.runUntil(SettingActivity.class, 5000);
        app.pressText("结存");
        app.runUntil(BalanceActivity.class, 5000);
        app.press(R.id.balance_btn);
        assertTrue(app.runUntil(ConfirmBalanceActivity.class, 5000) instanceof ConfirmBalanceActivity);
        app.press(R.id.confirm_btn);
        app.until(() -> String.valueOf(AppDriver.dialog()).contains("排队预计耗时"), 15000);
        app.pressInDialog("确认");
        android.app.Dialog password = ShadowDialog.getLatestDialog();
        AppDriver.typeIn(password.findViewById(R.id.et_password), "pw171201");
        AppDriver.press(password.findViewById(R.id.tv_confirm));
        assertTrue(app.until(() -> "结存已提交".equals(AppDriver.toast()), 15000));
        assertTrue(AppDriver.click(AppDriver.dialog(com.obbedor.app.core.views.BalanceLineUpDialog.class).getWindow().getDecorView(), "确认"));

        // the same session: last month's sale is not written back (红冲); its copy keeps its day, its lines their units
        app.saleList(main, no);
        openSale(app, no);
        app.press(R.id.delete_sale); // 红冲
        app.until(() -> String.valueOf(AppDriver.dialog()).contains("确定要红冲该单据吗？"), 5000);
        app.pressInDialog("确定");
        app.until(() -> String.valueOf(AppDriver.dialog()).contains("该期间已结存/待结存"), 15000);
        assertTrue(AppDriver.dialogs(), String.valueOf(AppDriver.dialog()).contains("该期间已结存/待结存，无法新增/编辑单据"));
        AppDriver.clickInDialog("确定");
        copySale(app);
        com.obbedor.app.core.views.DropDownView date = app.view(R.id.saleDate);
        assertTrue(date.getText(), date.getText().startsWith(month + "-15"));
        android.app.Activity copy = app.screen;
        app.click("已选2种"); // the copy's lines: their counts with their units
        app.runUntil(com.obbedor.wise.seller.activity.goods.select.selected.ProductSelectedListActivity.class, 5000);
        app.until(() -> app.rows().contains("结存前配件\n"), 15000);
        assertTrue(app.rows(), app.rows().contains("结存前商品\n¥ 8.00*2个\n") && app.rows().contains("结存前配件\n¥ 5.00*1个\n"));
        app.press(R.id.btnLeft);
        app.back(copy);
        app.click("结算账户"); // the copy leaves its account to be chosen again
        app.until(() -> AppDriver.dialog(com.obbedor.wise.seller.activity.common.CommonSelectDialog.class).isShowing(), 15000);
        android.widget.ListView accounts = AppDriver.dialog(com.obbedor.wise.seller.activity.common.CommonSelectDialog.class).findViewById(R.id.listview);
        AppDriver.chooseRow(accounts, 0); // 现金
        assertEquals("现金", app.<com.obbedor.app.core.views.DropDownView>view(R.id.account).getText());
        app.press(R.id.finish_btn);
        app.until(() -> String.valueOf(AppDriver.dialog()).contains("本单产生欠款"), 15000);
        AppDriver.clickInDialog("确认"); // nothing received: the client owes it
        app.until(() -> String.valueOf(AppDriver.dialog()).contains("该期间已结存/待结存"), 15000);
        assertTrue(AppDriver.dialogs(), String.valueOf(AppDriver.dialog()).contains("该期间已结存/待结存，无法新增/编辑单据"));
        AppDriver.clickInDialog("确定");
        app.click("基本信息");
        app.click("销售日期"); // the date row opens the date picker on the bill's day
        com.obbedor.app.core.views.DateTimePickerDialog picker = AppDriver.dialog(com.obbedor.app.core.views.DateTimePickerDialog.class);
        android.widget.NumberPicker year = picker.findViewById(R.id.select_year);
        turn(year, -1); // the year wheel turned a row back: a closed day
        AppDriver.clickInDialog("确定");
        assertEquals("该期间已结存/待结存，无法新增/编辑单据", AppDriver.toast());
        assertTrue(picker.isShowing());
        // and on to today
        turn(year, 1 + now.get(Calendar.YEAR) - last.get(Calendar.YEAR));
        turn(picker.findViewById(R.id.select_month), now.get(Calendar.MONTH) - last.get(Calendar.MONTH));
        turn(picker.findViewById(R.id.select_day), now.get(Calendar.DAY_OF_MONTH) - 15);
        AppDriver.clickInDialog("确定");
        assertTrue(!picker.isShowing() && date.getText().startsWith(today));
        app.press(R.id.finish_btn);
        app.until(() -> String.valueOf(AppDriver.dialog()).contains("本单产生欠款"), 15000);
        AppDriver.clickInDialog("确认");
        app.until(() -> "保存成功".equals(AppDriver.toast()), 15000);
        assertEquals(AppDriver.dialogs(), "保存成功", AppDriver.toast());
        String rows = app.saleList(main, today);
        assertTrue(rows, rows.startsWith(today + "\n张三\n") && rows.contains("¥ 21.00\n结存前商品、结存前配件\n" + month + "-15\n张三\n" + no + "\n¥ 21.00\n"));
        assertTrue(app.texts(), app.texts().contains("合计：¥ 42.00")); // last month's sale still counts: not written back

        // the next start: told of the close, it lists the closed months as an account set of their own
        AppDriver next = new AppDriver();
        next.launch();
        assertTrue(next.runUntil(MainWithFragmentsActivity.class, 15000) instanceof MainWithFragmentsActivity);
        next.run(1000);
        android.app.Activity home = next.screen;
        SignedIn.openMenu(next);
        next.press(R.id.cur_sob); // the side menu's 切换账套: the open period, and the closed months
        assertTrue(next.runUntil(SobSetingActivity.class, 5000) instanceof SobSetingActivity);
        assertTrue(next.rows(), next.until(() -> next.rows().contains("期初至" + month), 15000));
        assertTrue(next.rows(), next.rows().contains(today.substring(0, 7) + "至今"));
        next.screen = home;
        SignedIn.openMenu(next);
        next.press(R.id.main_sliding_menu_setting);
        assertTrue(next.runUntil(SettingActivity.class, 5000) instanceof SettingActivity);
        next.pressText("结存");
        assertTrue(next.runUntil(BalanceActivity.class, 5000) instanceof BalanceActivity);
        assertEquals("您已结存至" + last.get(Calendar.YEAR) + "年" + (last.get(Calendar.MONTH) + 1) + "月,您当前无需结存",
                next.<TextView>view(R.id.balance_time).getText().toString());
        // a copy of last month's sale opens without its closed day: it is not saved
        next.saleList(home, no);
        openSale(next, no);
        copySale(next);
        assertEquals("", next.<com.obbedor.app.core.views.DropDownView>view(R.id.saleDate).getText());
        next.press(R.id.finish_btn);
        next.until(() -> String.valueOf(AppDriver.dialog()).contains("请选择业务时间"), 15000);
        assertTrue(AppDriver.dialogs(), String.valueOf(AppDriver.dialog()).contains("请选择业务时间"));
        rows = next.saleList(home, no);
        assertTrue(rows, rows.startsWith(today + "\n张三\n") && rows.endsWith(no + "\n¥ 21.00\n结存前商品、结存前配件\n数据已加载完毕\n") && next.texts().contains("合计：¥ 42.00"));
    }
}
