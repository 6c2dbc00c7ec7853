/*
 * Robolectric tests of purchase orders. The first test drives the UI end to end: it makes an order
 * for a supplier, approves it and turns it into a purchase, checking each screen's text and the
 * server's records through AppDriver.post along the way. The second test builds a wholly turned
 * order through server calls alone, then checks the mark beside it in the list. Each test works on
 * a new shop, keyed by its own phone number, so its order is that shop's first bill of the day.
 * The first test sets SaleOrderTest.token, which SaleOrderTest.stockOf reads, so it must be set
 * before any stock is checked.
 */
package com.obbedor.wise.seller.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.FormCanEditSaleSpinner;
import com.obbedor.wise.seller.AppDriver;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.buy.PurchasedAddActivity;
import com.obbedor.wise.seller.activity.goods.buy.order.PurchasedOrderAdd;
import com.obbedor.wise.seller.activity.goods.buy.order.PurchasedOrderDetail;
import com.obbedor.wise.seller.activity.goods.buy.order.PurchasedOrderList;
import com.obbedor.wise.seller.activity.goods.sale.CommonFinishedActivity;
import com.obbedor.wise.seller.activity.goods.select.list.ProductSelectActivity;
import com.obbedor.wise.seller.activity.goods.select.selected.ProductSelectedListActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Purchase orders: made from a supplier, approved and turned into a purchase. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseOrderTest {
    /**
     * The prefix 24, today's yyyyMMdd and serial 0001, computed when the class loads; it matches
     * the saved order only because the shop is new and its order is the day's first bill.
     */
    static final String ORDER_NO = SaleOrderTest.today("24");

    @Test
    public void approvesAnOrderFromASupplierAndTurnsItIntoAPurchase() throws Exception {
        PurchasedAddActivity.listData.clear(); // a fresh app process: no rows left by an earlier test's purchase screen
        AppDriver app = new AppDriver();
        String token = SaleOrderTest.token = app.shop("13900000911"); // SaleOrderTest.stockOf reads it too
        app.post("Supplier/SaveSupplier", token, "SupplierName", "李四");
        app.post("Account/SaveAccount", token, "AccountName", "现金", "DefaultOption", "1");
        // The cost prices, 4 and 2, are what the order prices its lines at, not PFPrice; the
        // opening stocks of 100 and 50 are the base the final stock checks add to.
        app.post("Product/SaveProduct", token, "ProductName", "苹果", "ProductUnitName", "个", "PFPrice", "5", "ProductCostPrice", "4", "InitStock", "100");
        app.post("Product/SaveProduct", token, "ProductName", "香蕉", "ProductUnitName", "个", "PFPrice", "3", "ProductCostPrice", "2", "InitStock", "50");
        app.screen.startActivity(new Intent(WiseActions.PurchasedOrderList_Action)); // the 采购订单 menu's list
        Activity list = app.runUntil(PurchasedOrderList.class, 5000);
        app.run(1000);

        app.press(R.id.btnRightFirst); // 新增进货订单
        Activity order = app.runUntil(PurchasedOrderAdd.class, 5000);
        app.run(1000);
        app.press(R.id.add_product);
        app.runUntil(ProductSelectActivity.class, 5000);
        app.run(1500);
        app.pick("苹果", 2);
        app.pick("香蕉", 3);
        app.press(R.id.btn_finish);
        app.returnTo(order, 5000);
        app.run(1000);
        // Two kinds of product are picked, with counts 2 + 3 = 5.
        assertTrue(app.texts(), app.texts().contains("已选2种\n共5件"));
        assertEquals("", AppDriver.caught()); // the screen set itself up whole (its keyboard-resize layout too)
        String offered = AppDriver.suggestions(app, R.id.supplierId, "李");
        assertTrue(offered, offered.equals("李\n李四\n")); // the typed text as a new supplier, then the one that matches
        AppDriver.typeIn(app.<FormCanEditSaleSpinner>view(R.id.supplierId).getValueView(), "李四");
        app.press(R.id.btn_finish);
        assertTrue(app.runUntil(CommonFinishedActivity.class, 5000) instanceof CommonFinishedActivity);
        // The toast is polled on its own, as it may come only after the finished screen has
        // opened.
        app.until(() -> "保存成功".equals(AppDriver.toast()), 15000);
        assertEquals("保存成功", AppDriver.toast());
        assertTrue(app.texts(), app.texts().contains("新增进货订单（" + ORDER_NO + ")完成") && app.texts().contains("继续新增\n审核\n打印\n"));
        android.widget.ImageView back = AppDriver.seen(app.view(R.id.iv_title_back)); // the title bar's 返回, top left
        // The back arrow is checked by its drawable's resource id, not just by some image being
        // shown.
        assertEquals(R.drawable.title_back_btn, shadowOf(back.getDrawable()).getCreatedFromResId());
        // btnLeft leaves the finished screen, and returnTo waits until the list held in list is
        // current again.
        app.press(R.id.btnLeft);
        app.returnTo(list, 5000);
        // The list reloads from the server, so the new row is waited for before its text is
        // checked.
        app.until(() -> app.rows().contains(ORDER_NO), 15000);
        // ¥ 14.00 is 2 × 4.00 + 3 × 2.00 at the cost prices; 未审核 because nothing has approved the
        // order yet.
        assertTrue(app.rows(), app.rows().contains("李四\n" + ORDER_NO + "\n¥ 14.00\n苹果、香蕉\n未审核\n"));

        app.clickRow(ORDER_NO);
        assertTrue(app.runUntil(PurchasedOrderDetail.class, 5000) instanceof PurchasedOrderDetail);
        app.until(() -> app.texts().contains("苹果\n"), 15000); // the order and its lines have come
        String shown = app.texts();
        assertTrue(shown, shown.contains("李四") && shown.contains("编辑\n审核\n")
                && shown.contains("苹果\n¥ 8.00\n¥ 4.00\n2个\n") && shown.contains("香蕉\n¥ 6.00\n¥ 2.00\n3个\n"));
        assertEquals("", AppDriver.caught()); // the detail filled itself whole
        // The first product's ProductId must not appear in the screen text, because the lines are
        // shown by product name, not by id.
        assertTrue(shown, !shown.contains(app.post("Product/QueryProductList", token).getJSONArray("Data").getJSONObject(0).getString("ProductId")));
        // turn_buy is one button whose job follows the order's state: here it approves, and after
        // approval, below, it turns the order into a purchase.
        app.press(R.id.turn_buy); // 审核
        app.until(() -> "审核成功".equals(AppDriver.toast()), 15000);
        assertEquals("审核成功", AppDriver.toast());
        assertTrue(app.texts(), app.texts().contains("反审核\n转进货\n"));
        // Data's first entry is the shop's only order; AuditState 1 is what approval sets, and
        // BuyAmt keeps the 14.00 total.
        JSONObject saved = app.post("BuyOrder/QueryBuyOrderList", token).getJSONArray("Data").getJSONObject(0);
        assertEquals("1", saved.getString("AuditState"));
        assertEquals("14.00", saved.getString("BuyAmt"));

        app.press(R.id.turn_buy); // 转进货
        Activity buy = app.runUntil(PurchasedAddActivity.class, 10000);
        // Turning opens the purchase screen, which in turn opens the list of products still to
        // turn.
        assertTrue(app.runUntil(ProductSelectedListActivity.class, 10000) instanceof ProductSelectedListActivity); // 待转商品
        // The amounts are 4.00 × 2 = 8.00 and 2.00 × 3 = 6.00, a total of 14.00 for 5 items; the
        // check below also rules out an empty list through 未选择商品.
        String lines = "苹果\n¥ 4.00*2个\n¥ 8.00\n数量\n-\n2\n+\n扫描\n单位\n个\n香蕉\n¥ 2.00*3个\n¥ 6.00\n数量\n-\n3\n+\n扫描\n单位\n个\n结算（共5件，¥ 14.00）"; // each row: its count between - and +, its unit
        app.until(() -> app.texts().contains(lines), 15000); // each row's count comes with its units
        assertTrue(app.texts(), app.texts().contains(lines) && !app.texts().contains("未选择商品"));
        app.press(R.id.btn_finish); // 结算
        app.returnTo(buy, 5000);
        // the purchase screen, filled from the order
        app.until(() -> app.texts().contains("共5件") && SaleOrderTest.numberAndAccountCame(app), 15000); // the save is wired once they have come
        assertTrue(app.texts(), app.texts().contains("李四\n待转商品") && app.texts().contains("新增订单转进货")
                && app.texts().contains("¥ 14.00") && app.texts().contains(ORDER_NO));
        app.press(R.id.finish_btn);
        app.until(() -> AppDriver.dialog().contains("未填写实付金额，本单产生欠款，是否确认保存？"), 15000);
        AppDriver.clickInDialog("确认"); // nothing paid yet: the purchase is owed to 李四
        app.until(() -> "保存成功".equals(AppDriver.toast()), 15000);
        assertEquals("保存成功", AppDriver.toast());
        // A purchase adds stock: 100 + 2 = 102 苹果 and 50 + 3 = 53 香蕉.
        assertEquals(102, SaleOrderTest.stockOf(app, "苹果"));
        assertEquals(53, SaleOrderTest.stockOf(app, "香蕉"));
        JSONObject bought = app.post("Buy/QueryBuyList", token).getJSONArray("Data").getJSONObject(0);
        assertEquals("14.00", bought.getString("BuyAmt"));
        // BillState 2 is the order's state once all of it has been turned into a purchase, the
        // same value the second test sets up by hand.
        assertEquals("2", app.post("BuyOrder/QueryBuyOrderList", token).getJSONArray("Data").getJSONObject(0).getString("BillState"));
    }

    @Test
    public void listsAnOrderTurnedWhollyIntoAPurchaseWithItsMark() throws Exception {
        AppDriver app = new AppDriver();
        String token = app.shop("13900000912");
        // yyyy-MM-dd, the form BuyDate takes in both calls below.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        // AppDriver.id picks the new product's id out of the save's reply.
        String product = AppDriver.id(app.post("Product/SaveProduct", token, "ProductName", "梨", "ProductUnitName", "个", "ProductCostPrice", "4"), "ProductId");
        // A single line of 2 at 4 for 8 serves as the lines of both the order and the purchase, so
        // the purchase covers the order's whole count.
        String lines = "[{\"ProductId\":\"" + product + "\",\"BuyCount\":\"2\",\"BuyPrice\":\"4\",\"BuyAmt\":\"8\"}]";
        String order = AppDriver.id(app.post("BuyOrder/AddBuyOrder", token, "BuyNo", "CG-ALL-1", "BuyDate", today, "BuyDetailList", lines), "BuyId");
        // The order is approved at the server, as the UI's 审核 does, before it is turned.
        app.post("BuyOrder/UpdateBuyOrderAuditState", token, "BuyId", order, "AuditState", "1");
        app.post("Buy/SaveBuy", token, "OrderId", order, "BuyDate", today, "BuyDetailList", lines); // all of it turned into a purchase
        assertEquals("2", app.post("BuyOrder/QueryBuyOrderList", token).getJSONArray("Data").getJSONObject(0).getString("BillState"));

        app.screen.startActivity(new Intent(WiseActions.PurchasedOrderList_Action)); // the 采购订单 menu's list
        app.runUntil(PurchasedOrderList.class, 5000);
        app.until(() -> app.rows().contains("CG-ALL-1"), 15000);
        // shownRow gives the row's laid-out view, so isShown checks real visibility, and the
        // drawable is compared by its resource id.
        android.widget.ImageView mark = app.shownRow("CG-ALL-1").findViewById(R.id.list_icon);
        assertTrue(mark.isShown()); // the all-turned mark beside the order
        assertEquals(R.drawable.all_turn_buy, shadowOf(mark.getDrawable()).getCreatedFromResId());
    }
}
