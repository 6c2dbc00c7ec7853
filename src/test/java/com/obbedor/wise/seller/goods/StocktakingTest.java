package com.obbedor.wise.seller.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;
import com.google.zxing.client.android.CaptureActivity;
import com.obbedor.wise.seller.AppDriver;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.inventory.InventoryCountsDetailActivity;
import com.obbedor.wise.seller.activity.goods.inventory.InventoryCountsDetailProductActivity;
import com.obbedor.wise.seller.activity.goods.inventory.InventoryCountsListActivity;
import com.obbedor.wise.seller.activity.goods.inventory.InventoryCountsNewActivity;
import com.obbedor.wise.seller.activity.goods.inventory.MerchandiseInventorySelectListActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Stocktaking from the goods tab: lock the account set, tick product B in 添加商品, scan product A, count 7 where the books say 9, save; A's stock is 7. */
@RunWith(RobolectricTestRunner.class)
public class StocktakingTest {

    @Test
    public void countedQuantityBecomesTheStock() throws Exception {
        Shop shop = new Shop("13900001102");
        AppDriver app = shop.app;
        String wh = shop.defaultWarehouse();
        String a = shop.product("盘点商品A", "6901000000028", "件", false);
        shop.buy(a, wh, 9, "5", null);
        shop.buy(shop.product("盘点商品B", "6901000000127", "件", false), wh, 4, "5", null);

        app.press(R.id.bottom_btn_22); // 慧管货
        assertTrue(app.until(() -> app.view(R.id.inventory_counts_menu).isShown(), 15000));
        app.view(R.id.inventory_counts_menu).findViewById(R.id.menu_list_btn).performClick(); // 库存盘点
        assertTrue(app.followUntil(InventoryCountsListActivity.class, 5000) instanceof InventoryCountsListActivity);
        TextView lock = app.view(R.id.inventory_lock_text);
        assertTrue(app.until(() -> "盘点前锁定".contentEquals(lock.getText()), 15000)); // the warehouses have come
        app.press(R.id.btnRightSecond); // 新增盘点: the account set must be locked first
        AppDriver.clickInDialog("快捷锁定");
        app.until(() -> "帐套已锁定".equals(AppDriver.toast()), 15000);
        assertEquals("帐套已锁定", AppDriver.toast());
        app.press(R.id.btnRightSecond);
        assertTrue(app.followUntil(InventoryCountsNewActivity.class, 5000) instanceof InventoryCountsNewActivity);

        // 添加商品: one tap on B's row ticks it. This edition shows the scan bar in its place and hides the button
        // (InventoryCountsNewActivity.java:249), so its own click opens the list here
        app.view(R.id.add_product_inventory).performClick();
        assertTrue(app.followUntil(MerchandiseInventorySelectListActivity.class, 5000) instanceof MerchandiseInventorySelectListActivity);
        app.until(() -> app.rows().contains("盘点商品B"), 15000);
        android.view.View tapped = app.row("盘点商品B").findViewById(R.id.product_name); // a finger on B's name: the row part that takes clicks
        while (!tapped.isClickable()) tapped = (android.view.View) tapped.getParent();
        tapped.performClick();
        assertEquals("确认选择(1种)", app.<TextView>view(R.id.btnSave).getText().toString());
        assertTrue(app.rows(), app.rows().contains("盘点商品B\n库存数量：\n4\n件\n实际数量\n-\n4\n+")); // its book stock, then the count it takes with its -/+
        app.press(R.id.btnSave);
        assertTrue(app.followUntil(InventoryCountsNewActivity.class, 5000) instanceof InventoryCountsNewActivity);
        app.until(() -> app.texts().contains("盘点商品B"), 15000);
        assertTrue(app.texts(), app.texts().contains("盘点商品B"));

        app.press(R.id.scan_inventory);
        assertTrue(app.followUntil(CaptureActivity.class, 5000) instanceof CaptureActivity);
        app.type(R.id.edit_for_pda, "6901000000028"); // the PDA scanner types the code it read
        assertTrue(app.followUntil(InventoryCountsNewActivity.class, 5000) instanceof InventoryCountsNewActivity);
        app.until(() -> AppDriver.dialog() != null && AppDriver.dialog().contains("盘点商品A"), 15000);
        android.app.Dialog count = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.dialog(), AppDriver.dialog().contains("盘点商品A") && AppDriver.dialog().contains("9件"));
        ((EditText) count.findViewById(R.id.real_count)).setText("7");
        count.findViewById(R.id.btn_cancel).performClick(); // save the count and close
        app.until(() -> app.texts().contains("盘点商品A"), 15000);
        assertTrue(app.texts(), app.texts().contains("盘点商品A"));

        app.press(R.id.btnRightFirst); // 保存
        AppDriver.clickInDialog("确定");
        assertTrue(app.followUntil(InventoryCountsListActivity.class, 15000) instanceof InventoryCountsListActivity); // saved

        JSONObject stock = new JSONObject().put("ProductId", a).put("WarehouseId", wh);
        assertEquals("7", shop.save("Product/GetProductCountByWarehouseIdProductId", stock));
        app.until(() -> app.rows().contains("有盈亏"), 15000);
        assertTrue(app.rows(), app.rows().contains("有盈亏"));

        app.clickRow("有盈亏"); // the saved count: its detail, with the counted product
        assertTrue(app.followUntil(InventoryCountsDetailActivity.class, 5000) instanceof InventoryCountsDetailActivity);
        app.until(() -> app.rows().contains("盘点商品A"), 15000);
        assertTrue(app.texts() + app.rows(), app.rows().contains("盘点商品A\n盘亏\n") && app.rows().contains("账面数量：\n9件\n实际数量：\n7件\n")); // book 9, counted 7

        app.chooseRow("盘点商品A"); // the counted line: its book and counted stock, and the loss
        assertTrue(app.followUntil(InventoryCountsDetailProductActivity.class, 5000) instanceof InventoryCountsDetailProductActivity);
        app.until(() -> app.texts().contains("盘点商品A"), 15000);
        assertTrue(app.texts(), app.texts().contains("9件\n") && app.texts().contains("7件\n") && app.texts().contains("2件\n"));
    }
}
