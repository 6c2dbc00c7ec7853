package com.obbedor.wise.seller.goods;

import static org.junit.Assert.assertTrue;

import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.inventory.InventoryQueryDetailActivity;
import com.obbedor.wise.seller.activity.goods.inventory.InventoryQueryListActivity;
import com.obbedor.wise.seller.activity.goods.inventory.InventoryStockDetailActivity;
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

        shop.quickMenu("库存查询");
        assertTrue(shop.app.runUntil(InventoryQueryListActivity.class, 5000) instanceof InventoryQueryListActivity);
        shop.app.until(() -> shop.app.rows().contains("12个"), 15000);
        String list = shop.app.rows();
        assertTrue(list, list.contains("蓝色水杯") && list.contains("12个"));

        shop.app.clickRow("蓝色水杯");
        assertTrue(shop.app.runUntil(InventoryQueryDetailActivity.class, 5000) instanceof InventoryQueryDetailActivity);
        shop.app.until(() -> shop.app.texts().contains("12个"), 15000);
        String detail = shop.app.texts();
        assertTrue(detail, detail.contains("蓝色水杯") && detail.contains("12个"));

        shop.app.press(R.id.cur_stock);
        assertTrue(shop.app.runUntil(InventoryStockDetailActivity.class, 5000) instanceof InventoryStockDetailActivity);
        shop.app.until(() -> shop.app.texts().contains("二号仓\n5个"), 15000);
        String perWarehouse = shop.app.texts();
        assertTrue(perWarehouse, perWarehouse.contains("默认仓库\n7个") && perWarehouse.contains("二号仓\n5个"));
    }
}
