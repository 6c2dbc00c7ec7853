package com.obbedor.wise.seller.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.FormCanEditSaleSpinner;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.wise.seller.AppDriver;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.CommonFinishedActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleAddActivity;
import com.obbedor.wise.seller.activity.goods.select.selected.ProductSelectedListActivity;
import com.obbedor.wise.seller.activity.goods.sale.order.SaleOrderAdd;
import com.obbedor.wise.seller.activity.goods.sale.order.SaleOrderDetail;
import com.obbedor.wise.seller.activity.goods.sale.order.SaleOrderList;
import com.obbedor.wise.seller.activity.goods.select.list.ProductSelectActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sales orders: made on the order screen, listed, approved and turned into a sale. */
@RunWith(RobolectricTestRunner.class)
public class SaleOrderTest {

    static String token;
    /** A bill number of the day: the type's prefix, today's date, the first serial (as the stand-in numbers bills). */
    static String today(String prefix) { return prefix + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + "0001"; }
    static final String ORDER_NO = today("25");

    /** A client, a default account and two products with opening stock, then the order list as the 销售订单 menu opens it. */
    static AppDriver orderList(String phone) throws Exception {
        AppDriver app = new AppDriver();
        token = app.shop(phone);
        app.post("Customer/SaveCustomer", token, "ClientName", "张三");
        app.post("Account/SaveAccount", token, "AccountName", "现金", "DefaultOption", "1");
        app.post("Product/SaveProduct", token, "ProductName", "苹果", "ProductUnitName", "个", "PFPrice", "5", "SalePrice", "6", "InitStock", "100");
        app.post("Product/SaveProduct", token, "ProductName", "香蕉", "ProductUnitName", "个", "PFPrice", "3", "SalePrice", "4", "InitStock", "50");
        app.screen.startActivity(new Intent(WiseActions.SaleOrderList_Action));
        assertTrue(app.runUntil(SaleOrderList.class, 5000) instanceof SaleOrderList);
        app.run(1000);
        return app;
    }

    /** The list's add button, two products picked: 2 苹果 at 5.00 and 3 香蕉 at 3.00. */
    static Activity newOrder(AppDriver app) {
        app.press(R.id.btnRightFirst);
        Activity order = app.runUntil(SaleOrderAdd.class, 5000);
        app.run(1000);
        app.press(R.id.add_product);
        app.runUntil(ProductSelectActivity.class, 5000);
        app.run(1500);
        app.pick("苹果", 2);
        app.pick("香蕉", 3);
        app.press(R.id.btn_finish);
        app.returnTo(order, 5000);
        return order;
    }

    /** The order of newOrder for 张三, saved; back on the list from the screen that tells it is saved. */
    static void saveOrderFor张三(AppDriver app, Activity list) {
        newOrder(app);
        assertTrue(app.texts(), app.texts().contains("¥ 19.00\n共5.0件"));
        String offered = AppDriver.suggestions(app, R.id.clientId, "张");
        assertTrue(offered, offered.equals("张\n张三\n")); // the typed text as a new client, then the one that matches
        AppDriver.typeIn(app.<FormCanEditSaleSpinner>view(R.id.clientId).getValueView(), "张三");
        app.press(R.id.finish_btn);
        assertTrue(app.runUntil(CommonFinishedActivity.class, 5000) instanceof CommonFinishedActivity);
        app.until(() -> "保存成功".equals(AppDriver.toast()), 15000);
        assertEquals("保存成功", AppDriver.toast());
        assertTrue(app.texts(), app.texts().contains("新增销售订单（" + ORDER_NO + ")完成"));
        assertTrue(app.texts(), app.texts().contains("继续新增\n审核\n打印\n")); // what each button does
        app.press(R.id.btnLeft);
        app.returnTo(list, 5000);
        app.until(() -> app.rows().contains(ORDER_NO), 15000);
    }

    @Test
    public void savesAnOrderForAClientThatTheListShowsNotApproved() throws Exception {
        AppDriver app = orderList("13900000901");
        saveOrderFor张三(app, app.screen);
        assertTrue(app.rows(), app.rows().contains("张三\n" + ORDER_NO + "\n¥ 19.00\n苹果、香蕉\n未审核"));
        JSONObject order = app.post("SaleOrder/QuerySaleOrderList", token).getJSONArray("Data").getJSONObject(0);
        assertEquals("0", order.getString("AuditState"));
        assertEquals("19.00", order.getString("SaleAmt"));
    }

    @Test
    public void approvesTheOrderAndTurnsItIntoASale() throws Exception {
        SaleAddActivity.listData.clear(); // a fresh app process: no rows left by an earlier test's sale screen
        AppDriver app = orderList("13900000902");
        saveOrderFor张三(app, app.screen);
        app.clickRow(ORDER_NO);
        assertTrue(app.runUntil(SaleOrderDetail.class, 5000) instanceof SaleOrderDetail);
        app.until(() -> app.texts().contains("未转销售数量"), 15000); // the order's lines have come
        assertTrue(app.texts(), app.texts().contains("编辑\n审核\n"));
        String lines = app.texts();
        assertTrue(lines, lines.contains("苹果\n¥ 10.00\n¥ 5.00\n2个\n") && lines.contains("香蕉\n¥ 9.00\n¥ 3.00\n3个\n")); // each line by its product's name
        assertTrue(lines, !lines.contains(app.post("Product/QueryProductList", token).getJSONArray("Data").getJSONObject(0).getString("ProductId")));
        app.press(R.id.turn_sale); // 审核
        app.until(() -> "审核成功".equals(AppDriver.toast()) && app.texts().contains("未转销售数量"), 15000); // the order again, audited
        assertEquals("审核成功", AppDriver.toast());
        assertTrue(app.texts(), app.texts().contains("反审核\n转销售\n"));
        assertEquals("1", app.post("SaleOrder/QuerySaleOrderList", token).getJSONArray("Data").getJSONObject(0).getString("AuditState"));

        app.press(R.id.turn_sale); // 转销售
        Activity sale = app.runUntil(SaleAddActivity.class, 10000);
        assertTrue(app.texts(), app.texts().contains("待转商品") && app.texts().contains("张三"));
        // the sale screen opens the order's products still to sell
        assertTrue(app.runUntil(ProductSelectedListActivity.class, 10000) instanceof ProductSelectedListActivity);
        String toSell = "苹果\n¥ 5.00*2个\n¥ 10.00\n数量\n-\n2\n+\n扫描\n单位\n个\n香蕉\n¥ 3.00*3个\n¥ 9.00\n数量\n-\n3\n+\n扫描\n单位\n个\n结算（共5件，¥ 19.00）";
        app.until(() -> app.texts().contains(toSell), 15000); // each row's count comes with its units
        assertTrue(app.texts(), app.texts().contains(toSell) && !app.texts().contains("未选择商品"));
        app.press(R.id.btn_finish); // 结算
        app.returnTo(sale, 5000);
        app.until(() -> app.texts().contains("¥ 19.00") && numberAndAccountCame(app), 15000);
        assertTrue(app.texts(), app.texts().contains("新增订单转销售") && app.texts().contains("¥ 19.00"));
        app.press(R.id.finish_btn);
        app.until(() -> AppDriver.dialog().contains("未填写实收金额，本单产生欠款，是否确认保存？"), 15000);
        AppDriver.clickInDialog("确认"); // nothing received yet: 张三 owes the sale
        assertTrue(app.runUntil(CommonFinishedActivity.class, 15000) instanceof CommonFinishedActivity);
        assertEquals("保存成功", AppDriver.toast());
        // the order is done, and the stock went out as a sale's does
        JSONObject order = app.post("SaleOrder/QuerySaleOrderList", token).getJSONArray("Data").getJSONObject(0);
        assertEquals("2", order.getString("BillState"));
        assertEquals(98, stockOf(app, "苹果"));
        assertEquals(47, stockOf(app, "香蕉"));
        assertEquals("19.00", app.post("Customer/QueryCustomerList", token).getJSONArray("Data").getJSONObject(0).getString("receivables"));
        app.screen.startActivity(new Intent(WiseActions.SaleOrderList_Action));
        assertTrue(app.runUntil(SaleOrderList.class, 5000) instanceof SaleOrderList);
        app.until(() -> app.rows().contains(ORDER_NO), 15000);
        assertTrue(app.rows(), app.rows().contains("张三\n" + ORDER_NO + "\n¥ 19.00\n苹果、香蕉\n") && !app.rows().contains("审核"));
        assertEquals(android.view.View.GONE, app.row(ORDER_NO).findViewById(R.id.ll_noReturnCount).getVisibility()); // nothing left to turn: no count shown
    }

    /** The bill screen's number and default account (the shop's 现金), which it loads last, after a chain of requests. */
    static boolean numberAndAccountCame(AppDriver app) {
        return app.<FormEditText>view(R.id.BillNo).getText().length() > 0 && "现金".equals(app.<DropDownView>view(R.id.account).getText());
    }

    static int stockOf(AppDriver app, String name) throws Exception {
        org.json.JSONArray products = app.post("Product/QueryProductList", token).getJSONArray("Data");
        for (int i = 0; i < products.length(); i++)
            if (name.equals(products.getJSONObject(i).getString("ProductName"))) return products.getJSONObject(i).getInt("CurStoreCount");
        throw new AssertionError("no product " + name);
    }

    @Test
    public void refusesAnOrderWithoutAClient() throws Exception {
        AppDriver app = orderList("13900000903");
        newOrder(app);
        app.press(R.id.finish_btn);
        app.until(() -> AppDriver.dialog().contains("请输入客户"), 15000);
        assertTrue(app.screen instanceof SaleOrderAdd);
        assertTrue(AppDriver.dialog(), AppDriver.dialog().contains("请输入客户"));
        assertEquals(0, app.post("SaleOrder/QuerySaleOrderList", token).getJSONArray("Data").length());
    }
    @Test
    public void savesTheDeliveryInfoTypedUnderMore() throws Exception {
        AppDriver app = orderList("13900000904");
        newOrder(app);
        AppDriver.typeIn(app.<FormCanEditSaleSpinner>view(R.id.clientId).getValueView(), "张三");
        app.press(R.id.more_btn); // 更多
        app.press(R.id.send_msg_btn); // 送货信息
        android.app.Dialog send = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        AppDriver.typeIn(send.findViewById(R.id.link_man), "李四");
        AppDriver.typeIn(send.findViewById(R.id.link_tel), "13800000000");
        AppDriver.press(send.findViewById(R.id.btn_save));
        app.press(R.id.finish_btn);
        assertTrue(app.runUntil(CommonFinishedActivity.class, 5000) instanceof CommonFinishedActivity);
        JSONObject order = app.post("SaleOrder/QuerySaleOrderList", token).getJSONArray("Data").getJSONObject(0);
        assertEquals("李四", order.getString("ClientLink"));
        assertEquals("13800000000", order.getString("ClientTel"));
    }
}
