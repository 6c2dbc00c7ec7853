/*
 * Seeds a shop's stock by posting products and bills through Shop, then checks what the stock
 * query screens reached from the home quick menu show. The first test buys into two warehouses and
 * sells from one. It then reads the list's total, both sort orders, the product detail and its
 * per-warehouse split. The second test turns on in/out bills in settings midway, so the later sale
 * and purchase wait. It checks awaiting, current and available stock, the running list and its
 * bill-number search. Every read waits with until first, since the screens fill after asynchronous
 * replies.
 */
package com.obbedor.wise.seller.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.obbedor.wise.seller.AppDriver;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.inventory.InventoryQueryDetailActivity;
import com.obbedor.wise.seller.activity.goods.inventory.InventoryQueryListActivity;
import com.obbedor.wise.seller.activity.goods.inventory.InventoryStockDetailActivity;
import com.obbedor.wise.seller.activity.goods.inventory.StockRunningListActivity;
import com.obbedor.wise.seller.activity.setting.config.ConfigMainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Stock query from the home screen's quick menu: the list, a product's detail, its stock per warehouse. */
@RunWith(RobolectricTestRunner.class)
public class StockQueryTest {

    @Test
    public void showsStockOfPurchasesAndSalesPerWarehouse() throws Exception {
        Shop shop = new Shop("13900001101");
        String main = shop.defaultWarehouse();
        String second = shop.warehouse("二号仓");
        String a = shop.product("蓝色水杯", "6901000000011", "个", false);
        shop.buy(a, main, 10, "12", null);
        shop.buy(a, second, 5, "12", null);
        shop.sell(a, main, 3, "20", null);
        shop.buy(shop.product("红色水杯", "6901000000028", "个", false), main, 2, "12", null);
        // Stock is now blue 10 + 5 - 3 = 12 across both warehouses, red 2 and yellow 5, a total of
        // 19.
        shop.buy(shop.product("黄色水杯", "6901000000042", "个", false), main, 5, "12", null);

        shop.quickMenu("库存查询");
        assertTrue(shop.app.runUntil(InventoryQueryListActivity.class, 5000) instanceof InventoryQueryListActivity);
        shop.app.until(() -> shop.app.rows().contains("12个"), 15000);
        String list = shop.app.rows();
        assertTrue(list, list.contains("蓝色水杯") && list.contains("12个"));
        assertEquals("库存数量 19", shop.app.<android.widget.TextView>view(R.id.totalCountname).getText() + " "
                + shop.app.<android.widget.TextView>view(R.id.totalCount).getText()); // the header's total: 10 + 5 - 3, 2 and 5
        // (?s) lets . cross newlines, so each pattern checks only the top-to-bottom order of the
        // three names. Most first is blue 12, yellow 5, red 2, and fewest first reverses it.
        for (String order : new String[]{"(?s)蓝色水杯\n.*黄色水杯\n.*红色水杯\n.*", "(?s)红色水杯\n.*黄色水杯\n.*蓝色水杯\n.*"}) {
            shop.app.press(R.id.ll_rank_price); // the sort bar's 库存: most first, then fewest first (newest first before)
            shop.app.until(() -> shop.app.rows().matches(order), 15000);
            assertTrue(shop.app.rows(), shop.app.rows().matches(order));
        }

        shop.app.clickRow("蓝色水杯");
        assertTrue(shop.app.runUntil(InventoryQueryDetailActivity.class, 5000) instanceof InventoryQueryDetailActivity);
        shop.app.until(() -> shop.app.texts().contains("12个"), 15000);
        String detail = shop.app.texts();
        assertTrue(detail, detail.contains("蓝色水杯") && detail.contains("12个"));

        shop.app.press(R.id.stock_count_close_io); // in/out bills off: the screen shows the stock row of that block
        assertTrue(shop.app.runUntil(InventoryStockDetailActivity.class, 5000) instanceof InventoryStockDetailActivity);
        shop.app.until(() -> shop.app.texts().contains("二号仓\n5个"), 15000);
        String perWarehouse = shop.app.texts();
        // The default warehouse keeps 10 - 3 = 7 of the blue cup and the second warehouse its 5,
        // which is the detail's 12 split.
        assertTrue(perWarehouse, perWarehouse.contains("默认仓库\n7个") && perWarehouse.contains("二号仓\n5个"));
    }

    /** With in/out bills on (the feature settings' 出入库 row), a sale waits to go out and a purchase to come in. */
    @Test
    public void showsWhatWaitsForItsInAndOutBills() throws Exception {
        Shop shop = new Shop("13900001108");
        String main = shop.defaultWarehouse();
        String a = shop.product("白色水杯", "6901000000035", "个", false);
        shop.buy(a, main, 10, "12", null);
        Activity home = shop.app.screen;
        // The in/out switch must be confirmed by its toast before the next bills are saved, since
        // only bills saved after it are expected to wait.
        ConfigMainActivity.launchActivity(home); // the other editions' settings entry
        shop.app.run(2000);
        shop.app.press(R.id.sv_io);
        shop.app.run(2000);
        shop.app.pressText("启用");
        assertTrue(shop.app.until(() -> "系统设置更新成功".equals(AppDriver.toast()), 15000));
        // Back to the home screen so the quick menu is reachable again.
        shop.app.resume(home);
        // Shop's shared counter numbers these XS-2 and JH-3 after the first purchase's JH-1; the
        // running list is searched by these numbers.
        shop.sell(a, main, 3, "20", null);
        shop.buy(a, main, 4, "12", null);

        shop.quickMenu("库存查询");
        assertTrue(shop.app.runUntil(InventoryQueryListActivity.class, 5000) instanceof InventoryQueryListActivity);
        shop.app.until(() -> shop.app.rows().contains("白色水杯"), 15000);
        shop.app.clickRow("白色水杯");
        assertTrue(shop.app.runUntil(InventoryQueryDetailActivity.class, 5000) instanceof InventoryQueryDetailActivity);
        shop.app.until(() -> AppDriver.texts(shop.app.view(R.id.awaiting_out_stock)).contains("3个"), 15000);
        String detail = shop.app.texts();
        assertTrue(detail, AppDriver.texts(shop.app.view(R.id.awaiting_out_stock)).contains("3个")
                && AppDriver.texts(shop.app.view(R.id.awaiting_in_stock)).contains("4个")
                && AppDriver.texts(shop.app.view(R.id.cur_stock)).contains("10个")
                && AppDriver.texts(shop.app.view(R.id.available_stock)).contains("11个")); // 10 + 4 - 3

        shop.app.press(R.id.stock_running); // 库存流水: the purchase before, and the sale and purchase still waiting
        assertTrue(shop.app.runUntil(StockRunningListActivity.class, 5000) instanceof StockRunningListActivity);
        shop.app.until(() -> shop.app.rows().contains("JH-1"), 15000);
        String running = shop.app.rows();
        // Each row's texts are joined by newlines in view order. A waiting bill carries the 待入库 or
        // 待出库 line that JH-1, saved before the switch, lacks.
        assertTrue(running, running.contains("进货单:\n往来单位：\n待入库\n入库量：4个\nJH-3") && running.contains("销售单:\n往来单位：\n待出库\n出库量：3个\nXS-2")
                && running.contains("进货单:\n往来单位：\n入库量：10个\nJH-1"));

        // the title bar's search (单据编号/往来单位名称): a bill's number lists that bill alone, a number of no bill lists none
        shop.app.press(R.id.btnRightFirst);
        shop.app.type(R.id.top_search, "XS-2");
        // The button is pressed again after typing to run the search for the typed number.
        shop.app.press(R.id.btnRightFirst);
        shop.app.until(() -> shop.app.rows().contains("XS-2") && !shop.app.rows().contains("JH-"), 15000);
        assertTrue(shop.app.rows(), shop.app.rows().contains("销售单:\n往来单位：\n待出库\n出库量：3个\nXS-2") && !shop.app.rows().contains("JH-"));
        // XS-9 was never issued, since the counter stopped at 3, so the list must empty and show
        // its no-data view.
        shop.app.type(R.id.top_search, "XS-9");
        shop.app.press(R.id.btnRightFirst);
        shop.app.until(() -> shop.app.view(R.id.llNoDataRoot).isShown(), 15000);
        assertTrue(shop.app.rows(), shop.app.view(R.id.llNoDataRoot).isShown() && !shop.app.rows().contains("XS-2"));
        assertTrue(shop.app.view(R.id.llNoDataRoot).getHeight() > 0); // its 没有数据 picture
    }
}
