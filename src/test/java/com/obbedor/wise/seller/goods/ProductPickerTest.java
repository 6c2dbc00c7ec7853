package com.obbedor.wise.seller.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import com.obbedor.wise.seller.AppDriver;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.SaleAddActivity;
import com.obbedor.wise.seller.activity.goods.select.list.ProductSelectActivity;
import com.obbedor.wise.seller.activity.goods.select.simple.SelectSingleProductSimpleDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The product picker as the sale screen opens it: search by name and by barcode, pick counts; the lines come back to the sale. */
@RunWith(RobolectricTestRunner.class)
public class ProductPickerTest {

    @Test
    public void picksProductsFoundByNameAndByBarcode() throws Exception {
        Shop shop = new Shop("13900001105");
        AppDriver app = shop.app;
        String wh = shop.defaultWarehouse();
        shop.buy(shop.product("拣选水杯", "6901000000059", "个", false), wh, 30, "5", null);
        shop.buy(shop.product("拣选茶叶", "6901000000066", "盒", false), wh, 10, "40", null);
        shop.buy(shop.product("拣选毛巾", "6901000000073", "条", false), wh, 10, "8", null);

        app.press(R.id.bottom_btn_22); // 慧管货
        app.run(1000);
        app.view(R.id.sale_menu).findViewById(R.id.quick_menu_add_btn).performClick(); // 销售单's add
        Activity sale = app.followUntil(SaleAddActivity.class, 5000);
        assertTrue(sale instanceof SaleAddActivity);
        app.follow(2000);
        app.press(R.id.add_product);
        assertTrue(app.followUntil(ProductSelectActivity.class, 5000) instanceof ProductSelectActivity);
        shop.until(() -> app.rows().contains("拣选毛巾"), 8000);
        assertTrue(app.rows(), app.rows().contains("拣选水杯") && app.rows().contains("拣选毛巾"));

        search(shop, "水杯", "拣选水杯"); // by name
        assertTrue(app.rows(), app.rows().contains("拣选水杯") && !app.rows().contains("拣选毛巾"));
        pick(app, "拣选水杯", 3);

        search(shop, "6901000000066", "拣选茶叶"); // by barcode
        assertTrue(app.rows(), app.rows().contains("拣选茶叶") && !app.rows().contains("拣选水杯"));
        pick(app, "拣选茶叶", 2);

        app.press(R.id.btn_finish);
        app.returnTo(sale, 5000);
        app.follow(2000);
        String bill = app.texts() + app.rows();
        assertTrue(bill, bill.contains("已选2种") && bill.contains("共5件") && bill.contains("¥ 90.00")); // 3 × 18 + 2 × 18 wholesale
        assertEquals(2, SaleAddActivity.listData.size());
        assertEquals("拣选水杯", SaleAddActivity.listData.get(0).get("ProductName"));
        assertEquals(3.0, SaleAddActivity.listData.get(0).get("SaleCount"));
        assertEquals("个", SaleAddActivity.listData.get(0).get("UnitName"));
        assertEquals(54.0, SaleAddActivity.listData.get(0).get("SaleAmt"));
        assertEquals("拣选茶叶", SaleAddActivity.listData.get(1).get("ProductName"));
        assertEquals(2.0, SaleAddActivity.listData.get(1).get("SaleCount"));
    }

    /** The search field, typed and sent; until the list shows the expected product. */
    static void search(Shop shop, String key, String expected) {
        EditText field = shop.app.view(R.id.search_key);
        field.setText(key);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shop.app.follow(1000);
        shop.until(() -> shop.app.rows().contains(expected), 6000);
    }

    /** A product's row, + in the picker's dialog up to the count (from the first one), confirmed. */
    static void pick(AppDriver app, String name, int count) {
        app.chooseRow(name);
        app.follow(1000);
        android.app.Dialog d = AppDriver.dialog(SelectSingleProductSimpleDialog.class);
        for (int n = 1; n < count; n++)
            d.findViewById(R.id.tv_add_count).performClick();
        d.findViewById(R.id.btn_finish).performClick();
        app.follow(500);
    }
}
