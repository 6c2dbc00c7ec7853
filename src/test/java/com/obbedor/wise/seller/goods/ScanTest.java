/*
 * Walks the sale form's PDA scan path end to end under Robolectric. Shop registers a shop, saves a
 * product with its barcode and buys stock of it. Then the goods tab opens a new sale, and its code
 * button opens the capture screen switched to PDA input. A barcode of no product must raise the
 * no-match toast. The product's own barcode then opens the scanned list, whose select-all carries
 * one line back to the sale.
 */
package com.obbedor.wise.seller.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.zxing.client.android.NotOpenWarehouseSaleCaptureActivity;
import com.obbedor.wise.seller.AppDriver;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.SaleAddActivity;
import com.obbedor.wise.seller.activity.pdascan.PdaScanActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Scanning on the sale screen: the PDA scanner types what it read; a known barcode adds its product, an unknown one is refused. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @Test
    public void aScannedBarcodeAddsItsProductToTheSale() throws Exception {
        Shop shop = new Shop("13900001104");
        AppDriver app = shop.app;
        String b = shop.product("扫码商品B", "6901000000042", "瓶", false);
        // Twenty bought at 3 each leave the product in stock in the default warehouse before the
        // sale screen scans it.
        shop.buy(b, shop.defaultWarehouse(), 20, "3", null);

        app.press(R.id.bottom_btn_22); // 慧管货
        app.run(1000);
        AppDriver.press(app.view(R.id.sale_menu).findViewById(R.id.quick_menu_add_btn)); // 销售单's add
        assertTrue(app.followUntil(SaleAddActivity.class, 5000) instanceof SaleAddActivity);
        app.follow(2000);
        app.press(R.id.code_btn);
        assertTrue(app.followUntil(NotOpenWarehouseSaleCaptureActivity.class, 5000) instanceof NotOpenWarehouseSaleCaptureActivity);
        app.press(R.id.pda); // the PDA scanner, not the camera

        app.type(R.id.edit_for_pda, "6909999999999");
        // The refusal comes as a toast after the lookup, so the test waits for it; the assertion
        // that follows reports the actual toast text if the wait ran out.
        app.until(() -> "未扫描到匹配的商品".equals(AppDriver.toast()), 15000);
        assertEquals("未扫描到匹配的商品", AppDriver.toast());

        app.type(R.id.edit_for_pda, "6901000000042");
        assertTrue(app.followUntil(PdaScanActivity.class, 5000) instanceof PdaScanActivity); // the scanned list
        app.until(() -> app.rows().contains("扫码商品B"), 15000);
        assertTrue(app.rows(), app.rows().contains("扫码商品B"));
        app.press(R.id.selectAllBtn);
        assertTrue(app.followUntil(SaleAddActivity.class, 5000) instanceof SaleAddActivity);
        // ¥ 18.00 for one unit matches the PFPrice of 18 that Shop.product gives the unit, not its
        // SalePrice of 20.
        app.until(() -> (app.texts() + app.rows()).contains("¥ 18.00"), 15000);
        String sale = app.texts() + app.rows();
        assertTrue(sale, sale.contains("已选1种") && sale.contains("共1件") && sale.contains("¥ 18.00"));
        assertEquals("扫码商品B", SaleAddActivity.listData.get(0).get("ProductName"));
    }
}
