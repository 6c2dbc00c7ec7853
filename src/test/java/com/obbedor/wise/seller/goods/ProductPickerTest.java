/*
 * Drives the product picker from the sale and purchase add screens, then checks what comes back to
 * the bill. Each test builds a `Shop` for a new phone number and stocks its products through
 * `shop.buy` or the save calls. It opens the add screen from the goods tab and the picker through
 * `add_product`, picks rows into the single-product dialog, confirms with `btn_finish` twice, and
 * returns to the bill. The picked lines are read from the add screens' static `listData` and from
 * the bill's shown texts. Search by name or barcode, a second unit with its own price, serial
 * numbers with their remarks and the sale-price list each get a test; `listIn`, `search`,
 * `notebookTo` and `prices` hold the steps they share.
 */
package com.obbedor.wise.seller.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import com.obbedor.wise.seller.AppDriver;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.buy.PurchasedAddActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleAddActivity;
import com.obbedor.wise.seller.activity.goods.select.list.ProductSelectActivity;
import com.obbedor.wise.seller.activity.goods.select.simple.SelectSingleProductSimpleDialog;
import com.obbedor.wise.seller.activity.goods.sn.SNSelectListActivity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The product picker as the sale and purchase screens open it: search by name and by barcode, counts, a second unit, a serial number; the lines come back to the bill. */
@RunWith(RobolectricTestRunner.class)
public class ProductPickerTest {

    @Test
    public void picksProductsFoundByNameAndByBarcode() throws Exception {
        Shop shop = new Shop("13900001105");
        AppDriver app = shop.app;
        String wh = shop.defaultWarehouse();
        // Stock of 30 cups, 10 boxes of tea and 10 towels, so the picker has counts to show.
        shop.buy(shop.product("拣选水杯", "6901000000059", "个", false), wh, 30, "5", null);
        shop.buy(shop.product("拣选茶叶", "6901000000066", "盒", false), wh, 10, "40", null);
        shop.buy(shop.product("拣选毛巾", "6901000000073", "条", false), wh, 10, "8", null);

        app.press(R.id.bottom_btn_22); // 慧管货
        app.run(1000);
        AppDriver.press(app.view(R.id.sale_menu).findViewById(R.id.quick_menu_add_btn)); // 销售单's add
        // The sale add screen is kept so that `returnTo` can come back to it after the picker.
        Activity sale = app.followUntil(SaleAddActivity.class, 5000);
        assertTrue(sale instanceof SaleAddActivity);
        app.follow(2000);
        app.press(R.id.add_product);
        assertTrue(app.followUntil(ProductSelectActivity.class, 5000) instanceof ProductSelectActivity);
        shop.until(() -> app.rows().contains("拣选毛巾"), 15000);
        // The stock column shows the cup's 30 with its unit.
        assertTrue(app.rows(), app.rows().contains("拣选水杯") && app.rows().contains("拣选毛巾") && app.rows().contains("库存数量:30个"));

        search(shop, "水杯", "拣选水杯"); // by name
        // A name search narrows the list: the cup stays and the towel goes.
        app.until(() -> app.rows().contains("拣选水杯") && !app.rows().contains("拣选毛巾"), 15000);
        assertTrue(app.rows(), app.rows().contains("拣选水杯") && !app.rows().contains("拣选毛巾"));
        app.pick("拣选水杯", 3);

        search(shop, "6901000000066", "拣选茶叶"); // by barcode
        // The barcode belongs to the tea, so the earlier cup result must leave the list.
        app.until(() -> app.rows().contains("拣选茶叶") && !app.rows().contains("拣选水杯"), 15000);
        assertTrue(app.rows(), app.rows().contains("拣选茶叶") && !app.rows().contains("拣选水杯"));
        app.pick("拣选茶叶", 2);

        app.press(R.id.btn_finish);
        app.returnTo(sale, 5000);
        app.until(() -> (app.texts() + app.rows()).contains("¥ 90.00"), 15000);
        String bill = app.texts() + app.rows();
        // Two products picked, 3 + 2 = 5 pieces.
        assertTrue(bill, bill.contains("已选2种") && bill.contains("共5件") && bill.contains("¥ 90.00")); // 3 × 18 + 2 × 18 wholesale
        // The lines are read from the sale screen's static list, in the order they were picked.
        assertEquals(2, SaleAddActivity.listData.size());
        assertEquals("拣选水杯", SaleAddActivity.listData.get(0).get("ProductName"));
        assertEquals(3.0, SaleAddActivity.listData.get(0).get("SaleCount"));
        assertEquals("个", SaleAddActivity.listData.get(0).get("UnitName"));
        // 3 × 18 = 54 for the cups' line.
        assertEquals(54.0, SaleAddActivity.listData.get(0).get("SaleAmt"));
        assertEquals("拣选茶叶", SaleAddActivity.listData.get(1).get("ProductName"));
        assertEquals(2.0, SaleAddActivity.listData.get(1).get("SaleCount"));
    }

    @Test
    public void purchasePickerTakesABoxOfAProductWithTwoUnits() throws Exception {
        Shop shop = new Shop("13900001106");
        AppDriver app = shop.app;
        PurchasedAddActivity.listData.clear(); // a fresh app process: no rows left by an earlier purchase screen
        // 个 is the main unit (ratio 1) and carries the product's barcode; 箱 holds 12 with its own
        // prices and no barcode yet.
        JSONArray units = new JSONArray()
                .put(new JSONObject().put("UnitId", "U-个").put("UnitName", "个").put("UnitRatio", 1).put("IsMainUnit", true)
                        .put("BarCode", "6901000000080").put("SalePrice", "2").put("PFPrice", "1.8").put("BuyPrice", "1.2"))
                .put(new JSONObject().put("UnitId", "U-箱").put("UnitName", "箱").put("UnitRatio", 12).put("IsMainUnit", false)
                        .put("SalePrice", "24").put("PFPrice", "21").put("BuyPrice", "14"));
        shop.save("Product/SaveProduct", new JSONObject().put("ProductName", "拣选纸杯").put("ProductCode", "6901000000080")
                .put("ProductState", 1).put("SNManage", 0).put("ProductForm", "").put("UnitList", units).put("IsDecimal", "0"));
        shop.save("Supplier/SaveSupplier", new JSONObject().put("SupplierName", "拣选供应商"));
        shop.save("Account/SaveAccount", new JSONObject().put("AccountName", "现金").put("InitAmt", "100").put("DefaultOption", "1"));
        // The main screen is kept so the driver can be pointed back at it after the product form.
        Activity main = app.screen;

        // the box's barcode, given on the product form: the product list, the product, 编辑, 条码, the box's row, 保存, 保存
        app.screen.startActivity(new android.content.Intent("com.obbedor.wise.seller.free.action.merchandiseList"));
        assertTrue(app.followUntil(com.obbedor.wise.seller.activity.basedata.MerchandiseListActivity.class, 5000)
                instanceof com.obbedor.wise.seller.activity.basedata.MerchandiseListActivity);
        app.until(() -> app.rows().contains("拣选纸杯"), 15000);
        app.chooseRow("拣选纸杯");
        Activity form = app.followUntil(com.obbedor.wise.seller.activity.basedata.MerchandiseSaveActivity.class, 5000);
        app.until(() -> app.texts().contains("拣选纸杯"), 15000);
        app.press(R.id.btnRightFirst); // 编辑
        app.press(R.id.manage_bar_code); // 条码
        assertTrue(app.followUntil(com.obbedor.wise.seller.activity.basedata.BarCodeSaveActivity.class, 5000)
                instanceof com.obbedor.wise.seller.activity.basedata.BarCodeSaveActivity);
        android.view.ViewGroup codes = app.view(R.id.bar_code_list);
        assertEquals(2, codes.getChildCount()); // 个 and 箱
        // Child 1 is the 箱 row, which gets the new barcode.
        AppDriver.typeIn(codes.getChildAt(1).findViewById(R.id.bar_code_text), "6901000000097");
        app.press(R.id.btnRightFirst); // 保存
        // Saving the barcodes must return to the same form instance, not a new one.
        assertTrue(app.followUntil(form.getClass(), 15000) == form); // back on the form with the barcodes
        // The toast count is taken before saving, so the wait below only ends on a new toast and
        // not on one shown earlier.
        int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
        app.press(R.id.btnRightFirst); // 保存
        assertTrue(app.until(() -> org.robolectric.shadows.ShadowToast.shownToastCount() > toasts, 15000));
        assertEquals("保存成功", AppDriver.toast());
        app.screen = main;

        app.press(R.id.bottom_btn_22); // 慧管货
        app.run(1000);
        AppDriver.press(app.view(R.id.buy_menu).findViewById(R.id.quick_menu_add_btn)); // 进货单's add
        Activity buy = app.followUntil(PurchasedAddActivity.class, 5000);
        assertTrue(buy instanceof PurchasedAddActivity);
        app.follow(2000);
        app.press(R.id.add_product);
        assertTrue(app.followUntil(ProductSelectActivity.class, 5000) instanceof ProductSelectActivity);
        assertTrue(app.rows(), shop.until(() -> app.rows().contains("拣选纸杯"), 15000));
        search(shop, "6901000000097", "拣选纸杯"); // by the box's barcode
        // Found by the box's barcode, the row still shows the main unit's buy price.
        assertTrue(app.rows(), app.rows().contains("拣选纸杯") && app.rows().contains("参考进货价:¥ 1.20")); // the main unit's buy price
        app.chooseRow("拣选纸杯");
        app.until(() -> AppDriver.dialog(SelectSingleProductSimpleDialog.class).isShowing(), 15000);
        android.app.Dialog d = AppDriver.dialog(SelectSingleProductSimpleDialog.class);
        app.until(() -> AppDriver.texts(d.getWindow().getDecorView()).contains("1.20"), 15000);
        assertTrue(AppDriver.texts(d.getWindow().getDecorView()), AppDriver.texts(d.getWindow().getDecorView()).contains("1.20")); // a 个 at its buy price
        AppDriver.press(d.findViewById(R.id.ll_unit)); // the unit, picked from its popup
        app.follow(1000);
        // The latest popup window opened in the application, read through Robolectric's shadow.
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(app.screen.getApplication()).getLatestPopupWindow();
        android.widget.ListView list = listIn(popup.getContentView());
        // Every row whose text holds 箱 is chosen; only the box unit's row is expected to match.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (AppDriver.texts(list.getAdapter().getView(i, null, list)).contains("箱"))
                AppDriver.chooseRow(list, i);
        // Switching to 箱 brings in its buy price of 14.
        app.until(() -> AppDriver.texts(d.getWindow().getDecorView()).contains("箱") && AppDriver.texts(d.getWindow().getDecorView()).contains("14"), 15000);
        String picked = AppDriver.texts(d.getWindow().getDecorView());
        assertTrue(picked, picked.contains("箱") && picked.contains("14"));
        AppDriver.press(d.findViewById(R.id.tv_add_count)); // 2 箱
        AppDriver.press(d.findViewById(R.id.btn_finish));
        app.follow(500);

        app.press(R.id.btn_finish);
        app.returnTo(buy, 5000);
        // 2 × 14 = 28 for the line.
        app.until(() -> (app.texts() + app.rows()).contains("¥ 28.00"), 15000);
        String bill = app.texts() + app.rows();
        assertEquals(bill, 1, PurchasedAddActivity.listData.size());
        assertEquals("拣选纸杯", PurchasedAddActivity.listData.get(0).get("ProductName"));
        assertEquals("箱", PurchasedAddActivity.listData.get(0).get("ProductUnitName"));
        // Parsing the value's string form lets the check hold whether the line keeps its count as
        // a number or as text.
        assertEquals(2.0, Double.parseDouble("" + PurchasedAddActivity.listData.get(0).get("BuyCount")), 0);
        assertEquals(14.0, Double.parseDouble("" + PurchasedAddActivity.listData.get(0).get("BuyPrice")), 0);
        assertTrue(bill, bill.contains("¥ 28.00")); // 2 箱 × 14

        // saved: 2 箱 of 12 add 24 to the stock, as the stock query shows
        shop.saveOnCredit("拣选供应商");
        // The save leaves the add screen.
        app.until(() -> app.screen != buy, 15000); // the saved purchase's finished page
        app.screen = main;
        app.press(R.id.bottom_btn_11); // the home tab
        app.run(1000);
        shop.quickMenu("库存查询");
        assertTrue(app.followUntil(com.obbedor.wise.seller.activity.goods.inventory.InventoryQueryListActivity.class, 5000)
                instanceof com.obbedor.wise.seller.activity.goods.inventory.InventoryQueryListActivity);
        app.until(() -> app.rows().contains("拣选纸杯"), 15000);
        // 2 boxes × 12 = 24, shown in the main unit.
        assertTrue(app.rows(), app.rows().contains("24个"));
    }

    @Test
    public void salePickerTakesAPickedSerialNumber() throws Exception {
        Shop shop = new Shop("13900001107");
        AppDriver app = shop.app;
        String wh = shop.defaultWarehouse();
        // A product with serial numbers: two units bought, one serial number each.
        shop.buy(shop.product("拣选手机", "6901000000103", "台", true), wh, 2, "800", new JSONArray()
                .put(new JSONObject().put("SerialNo", "SN20261201")).put(new JSONObject().put("SerialNo", "SN20261202")));

        app.press(R.id.bottom_btn_22); // 慧管货
        app.run(1000);
        AppDriver.press(app.view(R.id.sale_menu).findViewById(R.id.quick_menu_add_btn)); // 销售单's add
        Activity sale = app.followUntil(SaleAddActivity.class, 5000);
        assertTrue(sale instanceof SaleAddActivity);
        app.follow(2000);
        app.press(R.id.add_product);
        assertTrue(app.followUntil(ProductSelectActivity.class, 5000) instanceof ProductSelectActivity);
        assertTrue(app.rows(), shop.until(() -> app.rows().contains("拣选手机"), 15000));
        // The picker is kept so that `returnTo` can come back to it from the serial-number list.
        Activity picker = app.screen;
        app.chooseRow("拣选手机");
        app.until(() -> AppDriver.dialog(SelectSingleProductSimpleDialog.class).isShowing(), 15000);
        android.app.Dialog d = AppDriver.dialog(SelectSingleProductSimpleDialog.class);
        AppDriver.press(d.findViewById(R.id.ll_select_sn)); // 选择序列号
        assertTrue(app.followUntil(SNSelectListActivity.class, 5000) instanceof SNSelectListActivity);
        assertTrue(app.rows(), shop.until(() -> app.rows().contains("SN20261202"), 15000));
        android.widget.ListView list = listIn(app.screen.getWindow().getDecorView());
        // The row's text is read from a freshly built view, but the press goes to the check image
        // of the row shown in the list.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (AppDriver.texts(list.getAdapter().getView(i, null, list)).contains("SN20261202"))
                AppDriver.press(AppDriver.shownRow(list, i).findViewById(R.id.check_img));
        app.press(R.id.btnRightFirst); // 保存
        app.returnTo(picker, 5000);
        app.follow(1000);
        // Read only to add to the failure message below.
        String picked = AppDriver.texts(d.getWindow().getDecorView());
        AppDriver.press(d.findViewById(R.id.btn_finish));
        app.follow(500);

        app.press(R.id.btn_finish);
        app.returnTo(sale, 5000);
        app.until(() -> (app.texts() + app.rows()).contains("共1件"), 15000);
        String bill = app.texts() + app.rows();
        assertEquals(picked + bill, 1, SaleAddActivity.listData.size());
        assertEquals("拣选手机", SaleAddActivity.listData.get(0).get("ProductName"));
        assertEquals(1.0, Double.parseDouble("" + SaleAddActivity.listData.get(0).get("SaleCount")), 0);
        String sn = "" + SaleAddActivity.listData.get(0).get("SNList");
        // Only the checked number, 02, is on the line; 01 stays in stock.
        assertTrue(sn, sn.contains("SN20261202") && !sn.contains("SN20261201"));
    }

    @Test
    public void salePickerKeepsEachSerialNumbersRemarkWhenOneIsUnchecked() throws Exception {
        Shop shop = new Shop("13900001161");
        AppDriver app = shop.app;
        String wh = shop.defaultWarehouse();
        // Three serial numbers, and only 02 has a remark.
        shop.buy(shop.product("备注手机", "6901000000127", "台", true), wh, 3, "800", new JSONArray()
                .put(new JSONObject().put("SerialNo", "SN20261301").put("SerialRemark", ""))
                .put(new JSONObject().put("SerialNo", "SN20261302").put("SerialRemark", "样机"))
                .put(new JSONObject().put("SerialNo", "SN20261303").put("SerialRemark", "")));

        app.press(R.id.bottom_btn_22); // 慧管货
        app.run(1000);
        AppDriver.press(app.view(R.id.sale_menu).findViewById(R.id.quick_menu_add_btn)); // 销售单's add
        Activity sale = app.followUntil(SaleAddActivity.class, 5000);
        app.follow(2000);
        app.press(R.id.add_product);
        assertTrue(app.followUntil(ProductSelectActivity.class, 5000) instanceof ProductSelectActivity);
        assertTrue(app.rows(), shop.until(() -> app.rows().contains("备注手机"), 15000));
        Activity picker = app.screen;
        app.chooseRow("备注手机");
        app.until(() -> AppDriver.dialog(SelectSingleProductSimpleDialog.class).isShowing(), 15000);
        android.app.Dialog d = AppDriver.dialog(SelectSingleProductSimpleDialog.class);
        AppDriver.press(d.findViewById(R.id.ll_select_sn)); // 选择序列号
        assertTrue(app.followUntil(SNSelectListActivity.class, 5000) instanceof SNSelectListActivity);
        assertTrue(app.rows(), shop.until(() -> app.rows().contains("SN20261303"), 15000));
        android.widget.ListView list = listIn(app.screen.getWindow().getDecorView());
        // Maps each serial number (01, 02, 03) to its adapter position, found by the rows' texts,
        // so the presses need not assume the list's order.
        int[] rows = new int[3];
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            for (int n = 0; n < 3; n++)
                if (AppDriver.texts(list.getAdapter().getView(i, null, list)).contains("SN2026130" + (n + 1)))
                    rows[n] = i;
        for (int n = 0; n < 3; n++) // 01, 02 and 03 checked, in that order
            AppDriver.press(AppDriver.shownRow(list, rows[n]).findViewById(R.id.check_img));
        AppDriver.press(AppDriver.shownRow(list, rows[2]).findViewById(R.id.check_img)); // 03 unchecked again
        app.press(R.id.btnRightFirst); // 保存
        app.returnTo(picker, 5000);
        app.follow(1000);
        AppDriver.press(d.findViewById(R.id.btn_finish));
        app.follow(500);
        app.press(R.id.btn_finish);
        app.returnTo(sale, 5000);
        app.until(() -> (app.texts() + app.rows()).contains("共2件"), 15000);
        // The line's serial list is parsed from its string form as a JSON array.
        JSONArray sn = new JSONArray("" + SaleAddActivity.listData.get(0).get("SNList"));
        StringBuilder pairs = new StringBuilder();
        for (int i = 0; i < sn.length(); i++)
            pairs.append(sn.getJSONObject(i).getString("SerialNo")).append('=').append(sn.getJSONObject(i).optString("SerialRemark")).append(';');
        assertEquals("SN20261301=;SN20261302=样机;", pairs.toString()); // each number with its own remark
    }

    @Test
    public void salePriceListOffersTheProductsPricesAndTheClientsLastOne() throws Exception {
        Shop shop = new Shop("13900001151");
        AppDriver app = shop.app;
        // One unit, 本, priced 10 retail, 8 wholesale and 6 to buy.
        JSONArray units = new JSONArray().put(new JSONObject().put("UnitId", "U-本").put("UnitName", "本").put("UnitRatio", 1).put("IsMainUnit", true)
                .put("BarCode", "6901000000110").put("SalePrice", "10").put("PFPrice", "8").put("BuyPrice", "6"));
        // 20 bought in at 6.
        shop.buy(AppDriver.id(app.postJson("Product/SaveProduct", shop.token, new JSONObject().put("ProductName", "笔记本").put("ProductCode", "6901000000110")
                .put("ProductState", 1).put("SNManage", 0).put("ProductForm", "").put("UnitList", units).put("IsDecimal", "0")), "ProductId"), shop.defaultWarehouse(), 20, "6", null);
        shop.save("Account/SaveAccount", new JSONObject().put("AccountName", "现金").put("InitAmt", "100").put("DefaultOption", "1"));

        app.press(R.id.bottom_btn_22); // 慧管货
        app.run(1000);
        AppDriver.press(app.view(R.id.sale_menu).findViewById(R.id.quick_menu_add_btn)); // 销售单's add
        Activity sale = app.followUntil(SaleAddActivity.class, 5000);
        app.follow(2000);
        android.app.Dialog d = notebookTo(shop, "李四海");
        AppDriver.typeIn(d.findViewById(R.id.et_price), "9");
        // 9 was typed first; taking 批发价 from the list replaces it, as the next check shows with
        // 8.00.
        String prices = prices(app, d, "批发价"); // the ▶ beside 单价: the list, 批发价 taken
        // No 最近售价 yet, because this client has no earlier sale.
        assertTrue(prices, prices.contains("零售价\n¥ 10.00\n批发价\n¥ 8.00\n") && !prices.contains("最近售价"));
        assertEquals("8.00", ((EditText) d.findViewById(R.id.et_price)).getText().toString());

        AppDriver.typeIn(d.findViewById(R.id.et_price), "9"); // sold to him at 9.00: his next sale lists it as 最近售价
        AppDriver.press(d.findViewById(R.id.btn_finish));
        app.follow(500);
        app.press(R.id.btn_finish);
        app.returnTo(sale, 5000);
        app.follow(1000);
        // The toast count is taken before saving, so the wait below only ends on a new toast.
        int shown = org.robolectric.shadows.ShadowToast.shownToastCount();
        app.press(R.id.finish_btn);
        // Saving with no amount received asks first; 确认 goes on with the save.
        app.until(() -> String.valueOf(AppDriver.dialog()).contains("未填写实收金额"), 15000);
        AppDriver.clickInDialog("确认");
        assertTrue(app.until(() -> org.robolectric.shadows.ShadowToast.shownToastCount() > shown, 15000));
        assertEquals("保存成功", AppDriver.toast());
        app.until(() -> app.<android.view.View>view(R.id.btn1).hasOnClickListeners(), 15000); // wired when the bill's reply arrives
        // A new sale add screen opens for the same shop.
        app.pressText("继续新增");
        app.followUntil(SaleAddActivity.class, 5000);
        app.follow(2000);
        // No row named, so the list is only read and nothing is taken.
        prices = prices(app, notebookTo(shop, "李四海"), null);
        // The first bill's 9.00 to this client now shows as 最近售价 after the product's own prices.
        assertTrue(prices, prices.contains("零售价\n¥ 10.00\n批发价\n¥ 8.00\n最近售价\n¥ 9.00\n"));
    }

    /** On the sale screen: the client typed, 添加商品, 笔记本's row: its dialog. */
    private static android.app.Dialog notebookTo(Shop shop, String client) {
        // The client is typed before the product is picked, so the dialog's price list can use
        // that client's earlier sales.
        AppDriver.typeIn(shop.app.<com.obbedor.app.core.views.FormCanEditSaleSpinner>view(R.id.clientId).getValueView(), client);
        shop.app.press(R.id.add_product);
        assertTrue(shop.app.followUntil(ProductSelectActivity.class, 5000) instanceof ProductSelectActivity);
        assertTrue(shop.app.rows(), shop.until(() -> shop.app.rows().contains("笔记本"), 15000));
        shop.app.chooseRow("笔记本");
        shop.app.until(() -> AppDriver.dialog(SelectSingleProductSimpleDialog.class).isShowing(), 15000);
        // Lets the dialog finish filling before it is handed back.
        shop.app.follow(1000);
        return AppDriver.dialog(SelectSingleProductSimpleDialog.class);
    }

    /** The dialog's ▶ beside 单价: the price list's rows, the one named taken (if any). */
    private static String prices(AppDriver app, android.app.Dialog d, String take) {
        AppDriver.press(d.findViewById(R.id.ib_select_price));
        app.follow(1000);
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(app.screen.getApplication()).getLatestPopupWindow();
        // The last toast is the failure message when the popup did not open.
        assertTrue(AppDriver.toast(), popup != null && popup.isShowing());
        // The rows are read before any choice, while the popup is still open.
        String rows = AppDriver.rows(popup.getContentView());
        if (take != null)
            AppDriver.chooseRow(popup.getContentView(), take);
        app.follow(500);
        return rows;
    }

    /**
     * Depth-first search that counts the root itself and returns the first `ListView` in child
     * order, or null when there is none.
     */
    static android.widget.ListView listIn(android.view.View v) {
        if (v instanceof android.widget.ListView)
            return (android.widget.ListView) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.widget.ListView l = listIn(((android.view.ViewGroup) v).getChildAt(i));
                if (l != null)
                    return l;
            }
        return null;
    }

    /** The search field (opened by its button), typed and sent; until the list shows the expected product. */
    static void search(Shop shop, String key, String expected) {
        EditText field = shop.app.view(R.id.search_key);
        // The search field is hidden until the sort bar's search button is pressed; when it
        // already shows, that press is skipped.
        if (!field.isShown())
            shop.app.press(R.id.ll_search_rank); // the sort bar's search button opens the search field
        AppDriver.typeIn(field, key);
        AppDriver.searchKey(field);
        shop.app.follow(1000);
        // The wait's result is not checked here; the callers assert on the rows afterwards.
        shop.until(() -> shop.app.rows().contains(expected), 6000);
    }
}
