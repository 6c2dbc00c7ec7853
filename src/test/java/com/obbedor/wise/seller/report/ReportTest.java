package com.obbedor.wise.seller.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.obbedor.wise.seller.AppDriver;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.report.busistate.BusiStatePagerReportActivity;
import com.obbedor.wise.seller.activity.report.busistate.BusiStateReportActivity;
import com.obbedor.wise.seller.activity.report.buy.BuyReportActivity;
import com.obbedor.wise.seller.activity.report.buy.BuyReportListActivity;
import com.obbedor.wise.seller.activity.report.employeesale.EmployeeSaleReportActivity;
import com.obbedor.wise.seller.activity.report.profit.ProfitReportActivity;
import com.obbedor.wise.seller.activity.report.sale.SaleProductDetailListActivity;
import com.obbedor.wise.seller.activity.report.sale.SaleReportActivity;
import com.obbedor.wise.seller.activity.report.stockstate.StockInOutStatisticsActivity;
import com.obbedor.wise.seller.activity.report.stockstate.StockRunningActivity;
import com.obbedor.wise.seller.activity.report.stockstate.StockStateActivity;
import com.obbedor.wise.seller.activity.report.stockstate.TotalTypeSelectActivity;
import com.obbedor.wise.seller.activity.report.sale.SaleReportListActivity;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reports of the bills a shop made: business state, sales, purchases, profit, staff, stock in and out. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    private AppDriver app;
    private Activity main;
    private String token;
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    /** The analysis tab's report menu item (its list part), as a person presses it on the main screen. */
    private void analysisMenu(int item) {
        app.screen = main;
        app.press(R.id.bottom_btn_55);
        app.run(1000);
        AppDriver.press(app.view(item).findViewById(R.id.menu_list_btn));
    }

    /**
     * A shop that bought a product today (JH001: 10 at 6.00, paid 60.00 from its bank account of 1000.00) and sold it
     * twice to two clients (XS001: 2 for 40.00, XS002: 1 for 15.00, both paid into the account).
     */
    private void shopWithBills(String phone) throws Exception {
        app = new AppDriver();
        token = app.shop(phone);
        main = app.screen;
        String bank = AppDriver.id(app.post("Account/SaveAccount", token, "AccountSimpleName", "工商银行", "InitAmt", "1000", "DefaultOption", "1"), "AccountId"); // as the account form names it
        String tea = AppDriver.id(app.postJson("Product/SaveProduct", token, new org.json.JSONObject().put("ProductName", "绿茶").put("ProductCode", "T01")
                .put("UnitList", new org.json.JSONArray().put(new org.json.JSONObject().put("UnitName", "袋").put("UnitRatio", 1).put("IsMainUnit", 1).put("SalePrice", "20")))), "ProductId");
        String supplier = AppDriver.id(app.post("Supplier/SaveSupplier", token, "SupplierName", "茶叶批发"), "SupplierId");
        String zhang = AppDriver.id(app.post("Customer/SaveCustomer", token, "ClientName", "张三"), "ClientId");
        String li = AppDriver.id(app.post("Customer/SaveCustomer", token, "ClientName", "李四"), "ClientId");
        app.post("Buy/SaveBuy", token, "BuyDate", today, "BuyNo", "JH001", "SupplierId", supplier, "AccountId", bank, "PayAmt", "60",
                "BuyDetailList", "[{\"ProductId\":\"" + tea + "\",\"BuyCount\":\"10\",\"BuyAmt\":\"60\"}]");
        String me = com.obbedor.app.core.bean.UserLoginInfo.getInstances().getUserId(); // the one who sells, as the sale form sends it
        app.post("Sale/SaveSale", token, "SaleDate", today, "SaleNo", "XS001", "ClientId", zhang, "AccountId", bank, "ReceAmt", "40", "CreateUserId", me,
                "SaleDetailList", "[{\"ProductId\":\"" + tea + "\",\"SaleCount\":\"2\",\"SaleAmt\":\"40\"}]");
        app.post("Sale/SaveSale", token, "SaleDate", today, "SaleNo", "XS002", "ClientId", li, "AccountId", bank, "ReceAmt", "15", "CreateUserId", me,
                "SaleDetailList", "[{\"ProductId\":\"" + tea + "\",\"SaleCount\":\"1\",\"SaleAmt\":\"15\"}]");
    }

    @Test
    public void businessStateOfToday() throws Exception {
        shopWithBills("13900001501");
        analysisMenu(R.id.item_405); // 经营状况
        assertTrue(app.runUntil(BusiStateReportActivity.class, 5000) instanceof BusiStateReportActivity);
        app.run(1000);
        app.press(R.id.date); // 日报: today
        app.press(R.id.detail);
        assertTrue(app.runUntil(BusiStatePagerReportActivity.class, 5000) instanceof BusiStatePagerReportActivity);
        app.until(() -> app.texts().contains("收入¥ 55.00\n支出¥ 18.00") && app.texts().contains("销售额：\n¥ 55.00\n销售毛利：\n¥ 37.00\n销售笔数：\n2\n"), 15000);
        String sales = app.texts();
        // sales 55.00, their cost 3 x 6.00, gross profit 37.00, two bills; money in 55.00 and out (the cost) 18.00
        assertTrue(sales, sales.contains(today + "日报\n利润：\n37\n.00\n收入：\n55\n.00\n支出：\n18\n.00\n收入¥ 55.00\n支出¥ 18.00"));
        assertTrue(sales, sales.contains("销售额：\n¥ 55.00\n销售毛利：\n¥ 37.00\n销售笔数：\n2\n"));
        android.support.v4.view.ViewPager pages = app.view(R.id.busi_state_pager);
        AppDriver.swipeLeft(pages);
        AppDriver.swipeLeft(pages); // the money page: the account after the bills, 1000.00 + 55.00 - 60.00
        app.until(() -> app.texts().contains("995\n.00") && app.texts().contains("张三\n¥ 40.00\n李四\n¥ 15.00"), 15000);
        String money = app.texts();
        assertTrue(money, money.contains("995\n.00") && money.contains("工商银行"));
        assertTrue(money, money.contains("张三\n¥ 40.00\n李四\n¥ 15.00")); // the clients' page beside it
    }

    /** 经营状况's clients page with seven clients who bought today: a row for each. */
    @Test
    public void businessStateOfSevenClients() throws Exception {
        shopWithBills("13900001510");
        org.json.JSONObject sold = app.post("Sale/QuerySaleList", token).getJSONArray("Data").getJSONObject(0);
        for (int i = 1; i <= 5; i++) // five more clients, each buying one bag for i.00
            app.post("Sale/SaveSale", token, "SaleDate", today, "ClientId", AppDriver.id(app.post("Customer/SaveCustomer", token, "ClientName", "客户" + i), "ClientId"),
                    "AccountId", sold.getString("AccountId"), "ReceAmt", "" + i, "CreateUserId", com.obbedor.app.core.bean.UserLoginInfo.getInstances().getUserId(), "SaleDetailList",
                    "[{\"ProductId\":\"" + sold.getJSONArray("SaleDetails").getJSONObject(0).getString("ProductId") + "\",\"SaleCount\":\"1\",\"SaleAmt\":\"" + i + "\"}]");
        analysisMenu(R.id.item_405); // 经营状况
        app.runUntil(BusiStateReportActivity.class, 5000);
        app.run(1000);
        app.press(R.id.detail);
        assertTrue(app.runUntil(BusiStatePagerReportActivity.class, 5000) instanceof BusiStatePagerReportActivity);
        for (int i = 0; i < 3; i++)
            AppDriver.swipeLeft(app.view(R.id.busi_state_pager)); // the clients page
        app.until(() -> app.texts().contains("客户1\n¥ 1.00"), 15000);
        assertTrue(app.texts(), app.texts().contains("张三\n¥ 40.00\n李四\n¥ 15.00\n客户5\n¥ 5.00\n客户4\n¥ 4.00\n客户3\n¥ 3.00\n客户2\n¥ 2.00\n客户1\n¥ 1.00"));
    }

    /** 经营状况's date picker: 31 January, then the month wheel turned to April, gives 30 April, not 1 May. */
    @Test
    public void aPickedDayPastTheMonthsEndKeepsTheMonth() throws Exception {
        app = new AppDriver();
        token = app.shop("13900001511");
        main = app.screen;
        analysisMenu(R.id.item_405); // 经营状况
        assertTrue(app.runUntil(BusiStateReportActivity.class, 5000) instanceof BusiStateReportActivity);
        app.run(1000);
        app.press(R.id.date); // 日报
        app.press(R.id.select_date);
        app.run(500);
        android.view.View picker = AppDriver.window("确定");
        com.obbedor.app.core.views.WheelView month = picker.findViewById(R.id.month), day = picker.findViewById(R.id.day);
        month.setCurrentItem(0); // the wheels as turned: January, its 31st, then April (the turn's own listeners run)
        day.setCurrentItem(30);
        month.setCurrentItem(3);
        assertTrue(AppDriver.click(picker, "确定"));
        app.run(1000);
        String picked = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + "-04-30";
        assertTrue(app.texts(), app.texts().contains(picked));
    }

    /** Today's sales with a return of one of them, from the analysis tab's 销售报表: by product and by client, and the detail of a row. */
    @Test
    public void salesByProductAndClientAndTheDetailOfARow() throws Exception {
        shopWithBills("13900001502");
        org.json.JSONObject sold = app.post("Sale/QuerySaleList", token).getJSONArray("Data").getJSONObject(1); // 张三's (newest first): 1 of his 2 back
        app.post("SaleReturn/SaveSaleReturn", token, "ReturnDate", today, "ClientId", sold.getString("ClientId"), "SaleId", sold.getString("SaleId"),
                "AccountId", sold.getString("AccountId"), "RealPayAmt", "20", "ReturnDetailList",
                "[{\"ProductId\":\"" + sold.getJSONArray("SaleDetails").getJSONObject(0).getString("ProductId") + "\",\"ReturnCount\":\"1\",\"ReturnAmt\":\"20\"}]");
        analysisMenu(R.id.item_402); // 销售报表
        assertTrue(app.runUntil(SaleReportActivity.class, 5000) instanceof SaleReportActivity);
        app.until(() -> app.texts().contains("商品\n绿茶\n¥ 35.00\n客户\n张三\n"), 15000);
        String sale = app.texts(); // today's sales less the return (55.00 - 20.00), gross profit 37.00 - (20.00 - 6.00) and bills; the top product and client
        assertTrue(sale, sale.contains("销售额：\n35\n.00\n销售毛利：\n23\n.00\n销售笔数：\n2\n") && sale.contains("商品\n绿茶\n¥ 35.00\n客户\n张三\n"));
        app.press(R.id.sale_detail);
        assertTrue(app.runUntil(SaleReportListActivity.class, 5000) instanceof SaleReportListActivity);
        app.until(() -> app.rows().startsWith("绿茶\n2\n"), 15000);
        assertTrue(app.rows(), app.rows().startsWith("绿茶\n2\n销售量：\n¥ 35.00\n"));
        app.press(R.id.customer_btn); // each client's sale bills: 张三's return is no bill of his
        app.until(() -> app.rows().startsWith("张三\n1\n销售笔数：\n¥ 20.00\n李四"), 15000);
        assertTrue(app.rows(), app.rows().startsWith("张三\n1\n销售笔数：\n¥ 20.00\n李四\n1\n销售笔数：\n¥ 15.00\n")); // ranked
        app.press(R.id.product_btn);
        app.until(() -> app.rows().contains("绿茶\n"), 15000);
        app.chooseRow("绿茶");
        app.run(2000);
        app.until(() -> app.texts().contains("绿茶\n今日\n"), 15000);
        String stat = app.texts(); // 3 sold less 1 returned, 55.00 less 20.00; the return: 1 for 20.00
        assertTrue(stat, stat.contains("绿茶\n今日\n销售量\n2\n销售额\n35.00\n") && stat.contains("退货量\n1\n") && stat.contains("退货额\n20.00"));
        app.until(() -> app.<android.view.ViewGroup>view(R.id.chart_view).getChildCount() > 0, 15000);
        assertEquals(1, app.<android.view.ViewGroup>view(R.id.chart_view).getChildCount()); // the chart of the product's sales by day
        app.press(R.id.sale_running);
        assertTrue(app.runUntil(SaleProductDetailListActivity.class, 5000) instanceof SaleProductDetailListActivity);
        app.until(() -> app.rows().contains("李四\n销售量：") && app.rows().contains("张三\n销售量："), 15000);
        assertTrue(app.rows(), app.rows().contains("李四\n销售量：\n1\n销售额：\n¥ 15.00") && app.rows().contains("张三\n销售量：\n2\n销售额：\n¥ 40.00"));
    }

    /** 销售报表's arrow to the day before (the day's number beside today's date): that day's sales. */
    @Test
    public void salesOfTheDayBefore() throws Exception {
        shopWithBills("13900001508");
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DATE, -1);
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        org.json.JSONObject sold = app.post("Sale/QuerySaleList", token).getJSONArray("Data").getJSONObject(0);
        app.post("Sale/SaveSale", token, "SaleDate", yesterday, "ClientId", sold.getString("ClientId"), "AccountId", sold.getString("AccountId"), "ReceAmt", "18",
                "CreateUserId", com.obbedor.app.core.bean.UserLoginInfo.getInstances().getUserId(), "SaleDetailList",
                "[{\"ProductId\":\"" + sold.getJSONArray("SaleDetails").getJSONObject(0).getString("ProductId") + "\",\"SaleCount\":\"1\",\"SaleAmt\":\"18\"}]");
        analysisMenu(R.id.item_402); // 销售报表
        assertTrue(app.runUntil(SaleReportActivity.class, 5000) instanceof SaleReportActivity);
        app.until(() -> app.texts().contains("销售额：\n55\n.00\n销售毛利：\n37\n.00\n销售笔数：\n2\n"), 15000);
        assertEquals(day.get(java.util.Calendar.DATE) + "日", app.<android.widget.TextView>view(R.id.previews_date).getText().toString());
        app.press(R.id.previews_date_ll);
        app.until(() -> app.texts().contains(yesterday + "\n") && app.texts().contains("销售额：\n18\n.00\n销售毛利：\n12\n.00\n销售笔数：\n1\n"), 15000);
        String sale = app.texts(); // yesterday's one bill: 18.00, its cost 6.00
        assertTrue(sale, sale.contains(yesterday + "\n") && sale.contains("销售额：\n18\n.00\n销售毛利：\n12\n.00\n销售笔数：\n1\n"));
    }

    /** 销售报表's own range (自定义) that starts after it ends is refused: the day report keeps its day, and its arrow goes to the day before. */
    @Test
    public void aRefusedRangeKeepsTheDayOfTheReport() throws Exception {
        shopWithBills("13900001509");
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DATE, -1);
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        analysisMenu(R.id.item_402); // 销售报表
        assertTrue(app.runUntil(SaleReportActivity.class, 5000) instanceof SaleReportActivity);
        app.until(() -> app.texts().contains("销售额：\n55\n.00\n"), 15000);
        app.press(R.id.btnRightSecond); // 销售搜索
        app.press(R.id.selfdate); // 自定义: from today to today
        yearsBack(R.id.createStartDate, 1); // from a year ago to two years ago
        yearsBack(R.id.createEndDate, 2);
        app.press(R.id.finish_btn);
        app.until(() -> String.valueOf(AppDriver.dialog()).contains("开始日期不能大于结束日期"), 5000);
        assertTrue(AppDriver.dialogs(), String.valueOf(AppDriver.dialog()).contains("开始日期不能大于结束日期"));
        AppDriver.clickInDialog("确定");
        app.screen.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        app.press(R.id.previews_date_ll);
        app.until(() -> app.texts().contains(yesterday + "\n"), 15000);
        assertTrue(app.texts(), app.texts().contains(yesterday + "\n"));
    }

    /** The date field's picker turned back by whole years, then 确定. */
    private void yearsBack(int field, int years) {
        AppDriver.press(app.view(field).findViewById(R.id.ll_main));
        com.obbedor.app.core.views.DateTimePickerDialog picker = AppDriver.dialog(com.obbedor.app.core.views.DateTimePickerDialog.class);
        android.widget.NumberPicker year = picker.findViewById(R.id.select_year);
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(year, "setValueInternal",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, year.getValue() - years),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(boolean.class, true));
        AppDriver.clickInDialog("确定");
    }

    @Test
    public void purchasesByProductAndSupplier() throws Exception {
        shopWithBills("13900001503");
        analysisMenu(R.id.item_401); // 进货报表
        assertTrue(app.runUntil(BuyReportActivity.class, 5000) instanceof BuyReportActivity);
        app.until(() -> app.texts().contains("供应商\n茶叶批发\n¥ 60.00\n商品\n绿茶\n¥ 60.00"), 15000);
        String buy = app.texts(); // this month's purchases: 60.00 in one bill, the top supplier and the top product
        assertTrue(buy, buy.contains("进货金额：\n60\n.00\n进货次数：\n1\n") && buy.contains("供应商\n茶叶批发\n¥ 60.00\n商品\n绿茶\n¥ 60.00"));
        app.press(R.id.buy_detail);
        assertTrue(app.runUntil(BuyReportListActivity.class, 5000) instanceof BuyReportListActivity);
        app.until(() -> app.rows().startsWith("绿茶\n10\n"), 15000);
        assertTrue(app.rows(), app.rows().startsWith("绿茶\n10\n进货量：\n¥ 60.00\n"));
        app.press(R.id.supplier_btn);
        app.until(() -> app.rows().startsWith("茶叶批发\n"), 15000);
        assertTrue(app.rows(), app.rows().startsWith("茶叶批发\n1\n进货笔数：\n¥ 60.00\n"));
    }

    /** A shop without bills: the purchase and sales reports' own no-purchase and no-sale texts, and an empty list. */
    @Test
    public void aPeriodWithoutBills() throws Exception {
        app = new AppDriver();
        token = app.shop("13900001507");
        main = app.screen;
        analysisMenu(R.id.item_401); // 进货报表
        assertTrue(app.runUntil(BuyReportActivity.class, 5000) instanceof BuyReportActivity);
        app.until(() -> app.texts().contains("供应商\n未发生进货\n商品\n未发生进货"), 15000);
        assertTrue(app.texts(), app.texts().contains("进货金额：\n0\n.00\n进货次数：\n0\n") && app.texts().contains("供应商\n未发生进货\n商品\n未发生进货"));
        analysisMenu(R.id.item_402); // 销售报表
        assertTrue(app.runUntil(SaleReportActivity.class, 5000) instanceof SaleReportActivity);
        app.until(() -> app.texts().contains("商品\n未发生销售\n客户\n未发生销售"), 15000);
        assertTrue(app.texts(), app.texts().contains("销售额：\n0\n.00\n销售毛利：\n0\n.00\n销售笔数：\n0\n") && app.texts().contains("商品\n未发生销售\n客户\n未发生销售"));
        app.press(R.id.sale_detail);
        app.runUntil(SaleReportListActivity.class, 5000);
        app.until(() -> "数据已加载完毕\n".equals(app.rows()) && app.view(R.id.llNoDataRoot).isShown(), 15000);
        assertEquals("数据已加载完毕\n", app.rows()); // no rows: the list's end line only, and its empty view
        assertTrue(app.view(R.id.llNoDataRoot).isShown());
    }

    @Test
    public void profitOfThePeriod() throws Exception {
        shopWithBills("13900001504");
        String printed = AppDriver.printed(() -> {
            analysisMenu(R.id.item_406); // 利润
            app.runUntil(ProfitReportActivity.class, 5000);
            app.until(() -> app.texts().contains("收入¥ 55.00\n支出¥ 18.00"), 15000);
        });
        assertTrue(printed, !printed.contains("JSONException")); // it read each answer it asked for (the in/out setting too)
        String profit = app.texts(); // today's gross profit 37.00: sales 55.00 in, their cost 18.00 out
        assertTrue(profit, profit.contains(today + "\n") && profit.contains("利润：\n37\n.00\n收入：\n55\n.00\n支出：\n18\n.00\n收入¥ 55.00\n支出¥ 18.00"));
        assertTrue(profit, profit.contains("销售收入\n100.00%\n¥ 55.00") && profit.contains("销售成本\n100.00%\n¥ 18.00")); // each the whole of its side
    }

    @Test
    public void salesPerEmployee() throws Exception {
        shopWithBills("13900001505");
        analysisMenu(R.id.item_407); // 员工业绩
        assertTrue(app.runUntil(EmployeeSaleReportActivity.class, 5000) instanceof EmployeeSaleReportActivity);
        app.until(() -> app.rows().contains("¥ 55.00"), 15000);
        // the shop's user sold both bills today: 55.00, all of the sales
        assertTrue(app.rows(), app.rows().startsWith("1\n13900001505\n100.00%\n2\n¥ 55.00\n"));
        assertTrue(app.texts(), app.texts().contains("13900001505\n¥ 55.00\n")); // the chart's top seller, and the period's sales
        assertEquals("¥ 55.00|¥ 37.00|2", app.<android.widget.TextView>view(R.id.sale_amt).getText() + "|"
                + app.<android.widget.TextView>view(R.id.sale_profit).getText() + "|" + app.<android.widget.TextView>view(R.id.sale_count).getText());
    }

    @Test
    public void stockInAndOutOfThePeriod() throws Exception {
        shopWithBills("13900001506");
        app.post("Product/SaveProduct", token, "ProductName", "红茶", "ProductCode", "T02", "ProductState", "0"); // stopped
        analysisMenu(R.id.item_403); // 库存报表
        assertTrue(app.runUntil(StockStateActivity.class, 5000) instanceof StockStateActivity);
        app.until(() -> app.rows().startsWith("绿茶\n") && app.texts().contains("库存总额合计\n¥ 42.00"), 15000);
        // all the time: 10 in, 3 out, 7 left at 6.00
        assertTrue(app.rows(), app.rows().startsWith("绿茶\n库存数量：\n7\n库存总额：\n¥ 42.00\n出库数量：\n3\n入库数量：\n10\n"));
        assertTrue(app.texts(), app.texts().contains("库存总额合计\n¥ 42.00\n库存数量\n7"));
        assertEquals(android.view.View.VISIBLE, app.row("红茶\n").findViewById(R.id.disable_img).getVisibility()); // the stopped product's mark
        Activity report = app.screen;
        app.press(R.id.btnRightSecond); // 筛选条件: the total of the retail prices, 7 at 20.00
        AppDriver.press(app.view(R.id.total_type).findViewById(R.id.ll_main)); // 合计值
        assertTrue(app.runUntil(TotalTypeSelectActivity.class, 5000) instanceof TotalTypeSelectActivity);
        app.pressText("零售价总额合计");
        app.returnTo(report, 5000);
        app.press(R.id.finish_btn);
        app.until(() -> app.texts().contains("零售价总额合计\n¥ 140.00"), 15000);
        assertTrue(app.texts(), app.texts().contains("零售价总额合计\n¥ 140.00") && app.rows().contains("零售价总额：\n¥ 140.00"));
        app.chooseRow("绿茶");
        app.run(2000);
        assertTrue(app.screen instanceof StockInOutStatisticsActivity);
        app.until(() -> app.texts().contains("库存数量\n7\n提示\n成本价\n6.00"), 15000);
        String inOut = app.texts(); // opening 0, now 7 at 6.00 (42.00), out 3, in 10
        assertTrue(inOut, inOut.contains("绿茶\n全部时间\n期初库存\n0\n库存数量\n7\n提示\n成本价\n6.00\n库存总额\n42.00\n") && inOut.contains("出库数量\n3\n入库数量\n10\n"));
        app.press(R.id.stock_running); // 库存流水: the bills that moved it, newest first
        assertTrue(app.runUntil(StockRunningActivity.class, 5000) instanceof StockRunningActivity);
        app.until(() -> app.rows().contains("进货单："), 15000);
        assertTrue(app.rows(), app.rows().startsWith(today + "\n销售单：\nXS002\n客户：\n李四\n出库量：\n1\n销售单：\nXS001\n客户：\n张三\n出库量：\n2\n进货单：\nJH001\n供应商：\n茶叶批发\n入库量：\n10\n"));
        app.press(R.id.btnRightFirst); // 搜索 by 单号: that bill's row alone
        app.type(R.id.top_search, "XS001");
        app.press(R.id.btnRightFirst);
        app.until(() -> app.rows().contains("XS001") && !app.rows().contains("李四"), 15000);
        assertTrue(app.rows(), app.rows().startsWith(today + "\n销售单：\nXS001\n客户：\n张三\n出库量：\n2\n") && !app.rows().contains("JH001"));
    }
}
