package com.obbedor.wise.seller.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import com.google.zxing.client.android.CaptureActivity;
import com.obbedor.wise.seller.AppDriver;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.inventory.InventoryCountsDetailActivity;
import com.obbedor.wise.seller.activity.goods.inventory.InventoryCountsDetailProductActivity;
import com.obbedor.wise.seller.activity.goods.inventory.InventoryCountsListActivity;
import com.obbedor.wise.seller.activity.goods.inventory.InventoryCountsNewActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Stocktaking from the goods tab: lock the account set, scan products B and A (the scan bar this edition offers), count 6 of B where the books say 4 and 7 of A where they say 9, save; A's stock is 7, the 盘盈 tab lists B's gain and the 盘亏 tab A's loss. */
@RunWith(RobolectricTestRunner.class)
public class StocktakingTest {

    @Test
    public void countedQuantityBecomesTheStock() throws Exception {
        Shop shop = new Shop("13900001102");
        AppDriver app = shop.app;
        android.app.Activity main = app.screen;
        String wh = shop.defaultWarehouse();
        String a = shop.product("盘点商品A", "6901000000028", "件", false);
        shop.buy(a, wh, 9, "5", null);
        shop.buy(shop.product("盘点商品B", "6901000000127", "件", false), wh, 4, "5", null);

        app.press(R.id.bottom_btn_22); // 慧管货
        assertTrue(app.until(() -> app.view(R.id.inventory_counts_menu).isShown(), 15000));
        AppDriver.press(app.view(R.id.inventory_counts_menu).findViewById(R.id.menu_list_btn)); // 库存盘点
        assertTrue(app.followUntil(InventoryCountsListActivity.class, 5000) instanceof InventoryCountsListActivity);
        TextView lock = app.view(R.id.inventory_lock_text);
        assertTrue(app.until(() -> "盘点前锁定".contentEquals(lock.getText()), 15000)); // the warehouses have come
        app.press(R.id.btnRightSecond); // 新增盘点: the account set must be locked first
        AppDriver.clickInDialog("快捷锁定");
        app.until(() -> "帐套已锁定".equals(AppDriver.toast()), 15000);
        assertEquals("帐套已锁定", AppDriver.toast());
        app.press(R.id.btnRightSecond);
        assertTrue(app.followUntil(InventoryCountsNewActivity.class, 5000) instanceof InventoryCountsNewActivity);

        // this edition hides 添加商品 (InventoryCountsNewActivity.java:247-249) and shows the scan bar in its place:
        // each product scanned, then counted in the dialog its code brings up (B at 6, A at 7)
        scan(app, "6901000000127", "盘点商品B", "4件", "6");
        scan(app, "6901000000028", "盘点商品A", "9件", "7");

        app.press(R.id.btnRightFirst); // 保存
        AppDriver.clickInDialog("确定");
        assertTrue(app.followUntil(InventoryCountsListActivity.class, 15000) instanceof InventoryCountsListActivity); // saved

        android.app.Activity counts = app.screen;
        assertEquals("7件", app.stock(main, "盘点商品A")); // the stock query's count
        app.screen = counts;
        app.until(() -> app.rows().contains("有盈亏"), 15000);
        assertTrue(app.rows(), app.rows().contains("有盈亏"));

        app.clickRow("有盈亏"); // the saved count: its detail, with the counted product
        assertTrue(app.followUntil(InventoryCountsDetailActivity.class, 5000) instanceof InventoryCountsDetailActivity);
        app.until(() -> app.rows().contains("盘点商品A"), 15000);
        assertTrue(app.texts() + app.rows(), app.rows().contains("盘点商品A\n盘亏\n") && app.rows().contains("账面数量：\n9件\n实际数量：\n7件\n")); // book 9, counted 7

        app.press(R.id.gains_btn); // 盘盈: B's gain of 2, and not A
        assertTrue(AppDriver.rows(shownTab(app)), app.until(() -> AppDriver.rows(shownTab(app)).contains("盘点商品B\n盘盈数量：\n2件\n"), 15000));
        assertTrue(AppDriver.rows(shownTab(app)), !AppDriver.rows(shownTab(app)).contains("盘点商品A"));
        app.press(R.id.losses_btn); // 盘亏: A's loss of 2, and not B
        assertTrue(AppDriver.rows(shownTab(app)), app.until(() -> AppDriver.rows(shownTab(app)).contains("盘点商品A\n盘亏数量：\n2件\n"), 15000));
        assertTrue(AppDriver.rows(shownTab(app)), !AppDriver.rows(shownTab(app)).contains("盘点商品B"));

        AppDriver.chooseRow(shownTab(app), 0); // A's line: its book and counted stock, and the loss
        assertTrue(app.followUntil(InventoryCountsDetailProductActivity.class, 5000) instanceof InventoryCountsDetailProductActivity);
        app.until(() -> app.texts().contains("盘点商品A"), 15000);
        assertTrue(app.texts(), app.texts().contains("9件\n") && app.texts().contains("7件\n") && app.texts().contains("2件\n"));
    }

    /** The list of the detail's tab in sight: on the pager's page laid out where its current item stands (off a device the pager's scroll to it is never drawn). */
    static android.widget.ListView shownTab(AppDriver app) {
        android.support.v4.view.ViewPager pager = app.view(R.id.vPager);
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth())
                return ((com.obbedor.app.core.views.PullDownView) pager.getChildAt(i).findViewById(R.id.pull_down_view)).getListView();
        throw new IllegalStateException("no tab in sight");
    }

    /** The scan bar, the code as the PDA scanner types it, the product's count dialog (its name and book stock), the count saved: the product on the bill. */
    static void scan(AppDriver app, String code, String name, String book, String counted) {
        app.press(R.id.scan_inventory);
        assertTrue(app.followUntil(CaptureActivity.class, 5000) instanceof CaptureActivity);
        app.type(R.id.edit_for_pda, code);
        assertTrue(app.followUntil(InventoryCountsNewActivity.class, 5000) instanceof InventoryCountsNewActivity);
        app.until(() -> AppDriver.dialog() != null && AppDriver.dialog().contains(name), 15000);
        android.app.Dialog count = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.dialog(), AppDriver.dialog().contains(name) && AppDriver.dialog().contains(book));
        AppDriver.typeIn(count.findViewById(R.id.real_count), counted);
        AppDriver.press(count.findViewById(R.id.btn_cancel)); // save the count and close
        app.until(() -> app.texts().contains(name), 15000);
        assertTrue(app.texts(), app.texts().contains(name));
    }
}
