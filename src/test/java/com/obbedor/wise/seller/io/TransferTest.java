/*
 * Tests stock transfers between two warehouses through the transfer screens. shop builds the
 * common start: a second warehouse, the unit 个, product A added on the product form, and a
 * purchase of 10. InOutTest uses shop too. enterTransfer and pick drive the add screen, its two
 * warehouse pickers and the product picker; stock reads one product's count in one warehouse from
 * the server. The cases cover a move of 5, and refusals for a count larger than stock, whether
 * typed in pieces or in boxes. They also cover the same warehouse on both sides, and a pasted
 * count with three decimals cut to two.
 */
package com.obbedor.wise.seller.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.wise.seller.AppDriver;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.basedata.MerchandiseListActivity;
import com.obbedor.wise.seller.basedata.BaseDataTest;
import com.obbedor.wise.seller.activity.common.CommonSelectHasHeadActivity;
import com.obbedor.wise.seller.activity.goods.transfer.MerchandiseTransferSelectListActivity;
import com.obbedor.wise.seller.activity.goods.transfer.TransferAddActivity;
import com.obbedor.wise.seller.activity.goods.transfer.TransferDetailActivity;
import com.obbedor.wise.seller.activity.goods.transfer.TransferListActivity;
import com.obbedor.wise.seller.activity.goods.transfer.TransferProductEditActivity;
import com.obbedor.wise.seller.activity.setting.config.ConfigMainActivity;
import com.obbedor.wise.seller.activity.setting.config.ConfigPreferencesActivity;
import com.obbedor.wise.seller.setting.SignedIn;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Transfers between two warehouses, entered on the transfer screens. */
@RunWith(RobolectricTestRunner.class)

public class TransferTest {

    /** A shop with a second warehouse and product A (saved on the product form), 10 of which a purchase put into the first warehouse. */
    static String[] shop(SignedIn shop) throws Exception {
        // Saved with an empty WarehouseId. The value save returns becomes the second warehouse's
        // id, at index 0 of the result.
        String wh2 = shop.save("WareHouse/SaveWareHouse", "WarehouseId", "", "WarehouseName", "二号仓");
        // Saved first because the product form below is given the unit 个 by name.
        shop.save("UnitSetting/SaveUnit", "UnitName", "个", "IsDecimal", "0", "IsStop", "0");
        Activity main = shop.app.screen;
        // The product list is opened from the main screen; addProduct then fills and saves the
        // product form with name, barcode and unit.
        BaseDataTest.openMenu(shop.app, WiseActions.MerchandiseList_Action, MerchandiseListActivity.class);
        BaseDataTest.addProduct(shop.app, "商品A", "6901000000042", "个");
        assertEquals("CommonFinishedActivity", shop.app.screen.getClass().getSimpleName()); // saved
        shop.app.screen = main; // back down to the main screen
        // The first row of the product list is taken to be A. This holds only while A is the
        // shop's one product, as in a new shop.
        String product = shop.app.post("Product/QueryProductList", shop.token).getJSONArray("Data").getJSONObject(0).getString("ProductId");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // A purchase with no number or supplier: 10 of A for 100 in all. Later cases read these 10
        // in the default warehouse.
        shop.save("Buy/SaveBuy", "BuyDate", today, "BuyDetailList",
                "[{\"ProductId\":\"" + product + "\",\"BuyCount\":\"10\",\"BuyAmt\":\"100\"}]");
        return new String[]{wh2, product};
    }

    /** From the transfer list's add button: the two warehouses picked, count of A typed, save pressed; the list. */
    static Activity enterTransfer(AppDriver app, String outName, String inName, String count) {
        // The list opens through its intent action. It is kept and returned, so a caller can
        // resume it after the add screen finishes.
        app.screen.startActivity(new Intent(WiseActions.TransferList_Action));
        assertTrue(app.run(3000) instanceof TransferListActivity);
        Activity list = app.screen;
        app.press(R.id.btnRightFirst);
        // btnRightFirst on the list is its add button.
        assertTrue(app.runUntil(TransferAddActivity.class, 5000) instanceof TransferAddActivity);
        app.until(() -> app.texts().contains("默认仓库"), 15000); // the shop's defaults have come
        Activity add = app.screen;
        // 2 and 3 are the request codes that pick hands back to the add screen for the out and in
        // dropdowns.
        pick(app, add, R.id.warehouse_out, 2, outName);
        pick(app, add, R.id.warehouse_in, 3, inName);
        app.press(R.id.add_product);
        assertTrue(app.runUntil(MerchandiseTransferSelectListActivity.class, 5000) instanceof MerchandiseTransferSelectListActivity);
        EditText key = app.view(R.id.search_key);
        AppDriver.typeIn(key, "商品A");
        AppDriver.searchKey(key);
        // The product picker's list view exists only once the search has answered. Pressing the
        // list as a whole picks its row, so the search must leave A as the only match.
        app.until(() -> app.view(R.id.list_main) != null, 15000);
        app.press(R.id.list_main); // the row of product A
        app.run(500);
        // The count goes into the picker's amount field, in the unit the picker shows.
        app.typeIn(R.id.amount, count);
        app.press(R.id.btnSave);
        app.run(300);
        // On a refusal the list is returned at once and the driver stays on the picker. The caller
        // checks which screen it is on, as the over-stock case does.
        if (String.valueOf(AppDriver.dialog()).contains("库存不足")) return list; // refused on the picker's 确认选择
        // Back to the add screen with request code 5, which carries the picker's choice. The add
        // screen's save button is then pressed.
        app.back(add, 5);
        app.run(1000);
        app.press(R.id.btnRightFirst);
        // The wait ends either way: a saved transfer finishes the add screen, and a refused one
        // shows the 库存不足 dialog. Callers tell the two apart by isFinishing and by the toast.
        app.until(() -> app.screen.isFinishing() || String.valueOf(AppDriver.dialog()).contains("库存不足"), 15000); // saved, or refused
        return list;
    }

    /** A warehouse picked on the select screen that the dropdown opens. */
    static void pick(AppDriver app, Activity parent, int dropdown, int requestCode, String name) {
        app.press(dropdown);
        assertTrue(app.runUntil(CommonSelectHasHeadActivity.class, 5000) instanceof CommonSelectHasHeadActivity);
        app.until(() -> app.texts().contains(name), 15000);
        app.pressText(name);
        app.run(500);
        app.back(parent, requestCode);
    }

    /**
     * Stock comes back as a double so decimal counts can be read. The cases compare it with a
     * delta of 0, which requires an exact match.
     */
    static double stock(SignedIn shop, String product, String warehouse) throws Exception {
        return shop.app.post("Product/GetProductCountByWarehouseIdProductId", shop.token, "ProductId", product,
                "WarehouseId", warehouse).getDouble("Data");
    }

    @Test
    public void transferMovesFiveFromTheFirstWarehouseToTheSecond() throws Exception {
        SignedIn shop = new SignedIn("13900001201", "pw120101");
        String[] s = shop(shop);
        AppDriver app = shop.app;
        // shop does not return the default warehouse's id, so a fresh login reads it from the
        // DefaultWarehouseId field of the login answer.
        String wh1 = shop.app.post("LoginPhone/LoginPhone", null, "UserPhone", shop.phone, "password", shop.password)
                .getJSONObject("Data").getString("DefaultWarehouseId");
        // All 10 of the purchase are in the default warehouse before the transfer.
        assertEquals(10, stock(shop, s[1], wh1), 0);

        // 5 of the 10 go from 默认仓库 to 二号仓, leaving 5 in each, as the two checks below assert.
        Activity list = enterTransfer(app, "默认仓库", "二号仓", "5");
        assertEquals("保存成功", AppDriver.toast());
        // The add screen finishing is the sign that the save went through and was not refused.
        assertTrue(app.screen.isFinishing());
        assertEquals(5, stock(shop, s[1], wh1), 0);
        assertEquals(5, stock(shop, s[1], s[0]), 0);

        app.resume(list);
        app.until(() -> app.texts().contains("二号仓"), 15000);
        assertTrue(app.texts(), app.texts().contains("默认仓库") && app.texts().contains("二号仓"));
        // The transfer row is opened by pressing the second warehouse's name on it.
        app.pressText("二号仓");
        assertTrue(app.runUntil(TransferDetailActivity.class, 5000) instanceof TransferDetailActivity);
        app.until(() -> app.texts().contains("商品A") && app.texts().contains("5个"), 15000);
        String detail = app.texts();
        assertTrue(detail, detail.contains("商品A") && detail.contains("5个") && detail.contains("共5件") && detail.contains(shop.phone)); // the operator by name
        // The pattern finds eight hex digits, a hyphen, four hex digits and another hyphen
        // anywhere in the text. (?s) lets .* cross line breaks. A match would mean a raw id is
        // showing.
        assertFalse(detail, detail.matches("(?s).*\\p{XDigit}{8}-\\p{XDigit}{4}-.*")); // no id where a name belongs
    }

    @Test
    public void transferBeyondTheStockOrWithinOneWarehouseIsRefused() throws Exception {
        SignedIn shop = new SignedIn("13900001202", "pw120201");
        String[] s = shop(shop);
        AppDriver app = shop.app;
        // negative stock off in the preferences, a row of the feature settings (the free edition's settings open their own
        // screen, so the run begins at the feature settings the other editions' entry opens)
        ConfigMainActivity.launchActivity(app.screen);
        assertTrue(app.run(2000) instanceof ConfigMainActivity);
        app.press(R.id.sv_config);
        assertTrue(app.run(2000) instanceof ConfigPreferencesActivity);
        // ib_allow_negative switches off negative stock, so the stock check below refuses counts
        // the warehouse does not hold.
        app.press(R.id.ib_allow_negative);
        app.until(() -> "系统设置更新成功".equals(AppDriver.toast()), 15000);
        assertEquals("系统设置更新成功", AppDriver.toast());
        // The setting is read back from the server, not just from the switch on screen.
        assertEquals("0", app.post("SystemConfig/SysConfig", shop.token, "ConfigCode", "IsAllowNegativeInventory")
                .getJSONObject("Data").getString("ConfigValue"));

        // 12 are asked for against 10 in stock. The picker refuses, so enterTransfer returns
        // before any save on the add screen.
        enterTransfer(app, "默认仓库", "二号仓", "12");
        assertTrue(app.screen instanceof MerchandiseTransferSelectListActivity); // 确认选择 refuses the count
        assertTrue(AppDriver.dialog(), AppDriver.dialog().contains("商品A库存不足，无法继续调拨"));
        // Nothing reached the second warehouse.
        assertEquals(0, stock(shop, s[1], s[0]), 0);

        // This time the add screen opens straight through its own action, without the list.
        app.screen.startActivity(new Intent(WiseActions.TransferAdd_Action));
        assertTrue(app.run(3000) instanceof TransferAddActivity);
        app.until(() -> app.texts().contains("默认仓库"), 15000);
        Activity add = app.screen;
        pick(app, add, R.id.warehouse_out, 2, "二号仓");
        pick(app, add, R.id.warehouse_in, 3, "二号仓");
        app.press(R.id.add_product);
        app.run(500);
        // With 二号仓 on both sides, the add-product button leaves the driver on the add screen and
        // shows the same-warehouse message. The product picker never opens.
        assertTrue(app.screen instanceof TransferAddActivity);
        assertTrue(AppDriver.dialog(), AppDriver.dialog().contains(app.screen.getString(R.string.warehouse_in_out_same)));
    }

    @Test
    public void boxesBeyondThePiecesInStockAreRefused() throws Exception {
        SignedIn shop = new SignedIn("13900840001", "pw840001");
        AppDriver app = shop.app;
        shop.save("WareHouse/SaveWareHouse", "WarehouseId", "", "WarehouseName", "二号仓");
        JSONArray units = new JSONArray().put(new JSONObject().put("UnitId", "U-个").put("UnitName", "个").put("UnitRatio", 1).put("IsMainUnit", 1))
                .put(new JSONObject().put("UnitId", "U-箱").put("UnitName", "箱").put("UnitRatio", 12).put("IsMainUnit", 0)); // a box of twelve
        // The product is saved by a JSON post carrying its unit list, not through the form.
        // AppDriver.id pulls the ProductId out of the answer.
        String product = AppDriver.id(app.postJson("Product/SaveProduct", shop.token, new JSONObject().put("ProductName", "商品A")
                .put("ProductCode", "6901000840017").put("ProductState", 1).put("SNManage", 0).put("ProductForm", "")
                .put("UnitList", units).put("IsDecimal", "0")), "ProductId");
        shop.save("Buy/SaveBuy", "BuyDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()), "BuyDetailList",
                "[{\"ProductId\":\"" + product + "\",\"BuyCount\":\"20\",\"BuyAmt\":\"100\"}]"); // 20 pieces

        ConfigMainActivity.launchActivity(app.screen); // negative stock off, as in the case above
        app.run(2000);
        app.press(R.id.sv_config);
        app.run(2000);
        app.press(R.id.ib_allow_negative);
        app.until(() -> "系统设置更新成功".equals(AppDriver.toast()), 15000);

        MerchandiseTransferSelectListActivity.selectedDataList = null; // an earlier case's picker drops its rows, as on its destroy
        // The add screen opens by its action, with no list in between.
        app.screen.startActivity(new Intent(WiseActions.TransferAdd_Action));
        assertTrue(app.run(3000) instanceof TransferAddActivity);
        app.until(() -> app.texts().contains("默认仓库"), 15000);
        Activity add = app.screen;
        pick(app, add, R.id.warehouse_out, 2, "默认仓库");
        pick(app, add, R.id.warehouse_in, 3, "二号仓");
        app.press(R.id.add_product);
        assertTrue(app.runUntil(MerchandiseTransferSelectListActivity.class, 5000) instanceof MerchandiseTransferSelectListActivity);
        EditText key = app.view(R.id.search_key);
        AppDriver.typeIn(key, "商品A");
        AppDriver.searchKey(key);
        app.until(() -> app.view(R.id.list_main) != null, 15000);
        app.press(R.id.list_main);
        app.until(() -> app.view(R.id.select_unit_btn).isShown(), 15000); // the product's units have come
        app.press(R.id.select_unit_btn); // 个 to 箱
        app.typeIn(R.id.amount, "2");
        app.press(R.id.btnSave); // 确认选择: 2 boxes are 24 pieces
        app.run(300);
        // 2 boxes of 12 make 24 pieces against the 20 in stock. The refusal shows the check counts
        // through the box's ratio, not the 2 that were typed.
        assertTrue(String.valueOf(AppDriver.dialog()), String.valueOf(AppDriver.dialog()).contains("商品A库存不足，无法继续调拨"));
    }

    @Test
    public void pastedCountWithTooManyDecimalsIsStoredAsShown() throws Exception {
        SignedIn shop = new SignedIn("13900001203", "pw120301");
        AppDriver app = shop.app;
        shop.save("WareHouse/SaveWareHouse", "WarehouseId", "", "WarehouseName", "二号仓");
        // A single unit, 千克, marked IsDecimal, so the count field takes a fractional count.
        JSONArray units = new JSONArray().put(new JSONObject().put("UnitId", "U-千克").put("UnitName", "千克").put("UnitRatio", 1)
                .put("IsMainUnit", true).put("BarCode", "6901000012038").put("IsDecimal", "1"));
        String product = AppDriver.id(app.postJson("Product/SaveProduct", shop.token, new JSONObject().put("ProductName", "商品A")
                .put("ProductCode", "6901000012038").put("ProductState", 1).put("SNManage", 0).put("ProductForm", "")
                .put("UnitList", units).put("IsDecimal", "1")), "ProductId"); // a product counted in decimals
        shop.save("Buy/SaveBuy", "BuyDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()), "BuyDetailList",
                "[{\"ProductId\":\"" + product + "\",\"BuyCount\":\"10\",\"BuyAmt\":\"100\"}]");

        TransferAddActivity.listData.clear(); // the screens an earlier case left open drop their rows, as on their destroy
        // Both static fields outlive a single case, so they are reset before the add screen opens.
        // Otherwise an earlier case's rows would sit in this case's lists.
        MerchandiseTransferSelectListActivity.selectedDataList = null;
        app.screen.startActivity(new Intent(WiseActions.TransferAdd_Action));
        assertTrue(app.run(3000) instanceof TransferAddActivity);
        app.until(() -> app.texts().contains("默认仓库"), 15000);
        Activity add = app.screen;
        pick(app, add, R.id.warehouse_out, 2, "默认仓库");
        pick(app, add, R.id.warehouse_in, 3, "二号仓");
        app.press(R.id.add_product);
        assertTrue(app.runUntil(MerchandiseTransferSelectListActivity.class, 5000) instanceof MerchandiseTransferSelectListActivity);
        EditText key = app.view(R.id.search_key);
        AppDriver.typeIn(key, "商品A");
        AppDriver.searchKey(key);
        app.until(() -> app.view(R.id.list_main) != null, 15000);
        app.press(R.id.list_main);
        app.run(500);
        // 5 of the 10 are picked first. The count is then changed on the row's own edit screen.
        app.typeIn(R.id.amount, "5");
        app.press(R.id.btnSave);
        app.run(300);
        // Back on the add screen with the picker's request code, after which its list holds A's
        // row.
        app.back(add, 5);
        app.run(1000);

        app.press(R.id.item_main); // the row of product A
        assertTrue(app.runUntil(TransferProductEditActivity.class, 5000) instanceof TransferProductEditActivity);
        app.until(() -> app.texts().contains("商品A"), 15000); // the product has come
        app.type(R.id.count, "2.345"); // pasted at once
        // 2.345 shows as 2.34: the third decimal is cut off, not rounded up to 2.35.
        assertEquals("2.34", ((EditText) app.view(R.id.count)).getText().toString());
        app.press(R.id.btnRightFirst); // 保存
        app.run(500);
        // The row in the add screen's static list carries the same 2.34 as TranCount, so what is
        // stored matches what was shown.
        assertEquals("2.34", String.valueOf(TransferAddActivity.listData.get(0).get("TranCount")));
    }
}
