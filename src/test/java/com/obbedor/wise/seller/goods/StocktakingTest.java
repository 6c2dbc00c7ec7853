package com.obbedor.wise.seller.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import com.google.zxing.client.android.CaptureActivity;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.wise.seller.AppDriver;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.inventory.InventoryCountsListActivity;
import com.obbedor.wise.seller.activity.goods.inventory.InventoryCountsNewActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Stocktaking: lock the account set, scan product A, count 7 where the books say 9, save; A's stock is 7. */
@RunWith(RobolectricTestRunner.class)
public class StocktakingTest {

    @Test
    public void countedQuantityBecomesTheStock() throws Exception {
        Shop shop = new Shop("13900001102");
        AppDriver app = shop.app;
        String wh = shop.defaultWarehouse();
        String a = shop.product("盘点商品A", "6901000000028", "件", false);
        shop.buy(a, wh, 9, "5", null);

        // the stocktaking list, as the account-set-locked prompt of the bill screens opens it
        app.screen.startActivity(new Intent(WiseActions.InventoryCountsList_Action));
        assertTrue(app.followUntil(InventoryCountsListActivity.class, 5000) instanceof InventoryCountsListActivity);
        app.follow(2000);
        app.press(R.id.btnRightSecond); // 新增盘点: the account set must be locked first
        AppDriver.clickInDialog("快捷锁定");
        assertTrue(AppDriver.toast(), shop.until(() -> "帐套已锁定".equals(AppDriver.toast()), 8000));
        app.press(R.id.btnRightSecond);
        assertTrue(app.followUntil(InventoryCountsNewActivity.class, 5000) instanceof InventoryCountsNewActivity);
        app.follow(2000);

        app.press(R.id.scan_inventory);
        assertTrue(app.followUntil(CaptureActivity.class, 5000) instanceof CaptureActivity);
        app.type(R.id.edit_for_pda, "6901000000028"); // the PDA scanner types the code it read
        assertTrue(app.followUntil(InventoryCountsNewActivity.class, 5000) instanceof InventoryCountsNewActivity);
        shop.until(() -> AppDriver.dialog() != null && AppDriver.dialog().contains("盘点商品A"), 8000);
        android.app.Dialog count = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.dialog(), AppDriver.dialog().contains("盘点商品A") && AppDriver.dialog().contains("9件"));
        ((EditText) count.findViewById(R.id.real_count)).setText("7");
        count.findViewById(R.id.btn_cancel).performClick(); // save the count and close
        app.follow(1000);
        assertTrue(app.texts(), app.texts().contains("盘点商品A"));

        app.press(R.id.btnRightFirst); // 保存
        AppDriver.clickInDialog("确定");
        app.follow(3000);

        JSONObject stock = new JSONObject().put("ProductId", a).put("WarehouseId", wh);
        assertTrue(shop.until(() -> app.screen instanceof InventoryCountsListActivity, 8000));
        assertEquals("7", shop.save("Product/GetProductCountByWarehouseIdProductId", stock));
        assertTrue(app.followUntil(InventoryCountsListActivity.class, 5000) instanceof InventoryCountsListActivity);
        shop.until(() -> app.rows().contains("有盈亏"), 8000);
        assertTrue(app.rows(), app.rows().contains("有盈亏"));
    }
}
