package com.obbedor.wise.seller.basedata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.wise.seller.AppDriver;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.basedata.InputInitialValueActivity;
import com.obbedor.wise.seller.activity.basedata.MerchandiseListActivity;
import com.obbedor.wise.seller.activity.basedata.MerchandiseSaveActivity;
import com.obbedor.wise.seller.activity.basedata.PriceManageActivity;
import com.obbedor.wise.seller.activity.basedata.ProductClassActivity;
import com.obbedor.wise.seller.activity.basedata.UnitListActivity;
import com.obbedor.wise.seller.activity.basedata.UnitSaveActivity;
import com.obbedor.wise.seller.activity.basedata.UnitSelectActivity;
import com.obbedor.wise.seller.activity.goods.inventory.InventoryQueryListActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Base data behind the login: warehouses, units, classes, branches, accounts and products. */
@RunWith(RobolectricTestRunner.class)
public class BaseDataTest {

    /** The session of the last login, for asking the stand-in what it holds. */
    public static String token;

    /** Registers the phone, logs in through the app's login and waits for the main screen. */
    public static AppDriver loggedIn(String phone) throws Exception {
        AppDriver app = new AppDriver();
        token = app.shop(phone);
        app.run(1000);
        return app;
    }

    /** Starts the menu's list action from the current screen, as a menu entry does. */
    public static void openMenu(AppDriver app, String action, Class<?> screen) {
        app.screen.startActivity(new Intent(action));
        app.runUntil(screen, 5000);
        app.run(1500);
    }

    /** The finished screen is gone: the one under it restarts, as Android brings it back (no result asked). */
    public static void comeBack(AppDriver app, android.app.Activity under) {
        android.app.Instrumentation in = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        in.callActivityOnRestart(under);
        in.callActivityOnStart(under);
        in.callActivityOnResume(under);
        app.screen = under;
    }

    /** A warehouse or account row shows the default mark. */
    static boolean marked(android.view.View row) {
        return row.findViewById(R.id.default_img).getVisibility() == android.view.View.VISIBLE;
    }

    @Test
    public void productWithEmptyNameIsRefused() throws Exception {
        AppDriver app = loggedIn("13900001302");
        openMenu(app, "com.obbedor.wise.seller.free.action.merchandiseList", MerchandiseListActivity.class);
        app.press(R.id.btnRightSecond); // 新增商品
        assertTrue(app.runUntil(MerchandiseSaveActivity.class, 5000) instanceof MerchandiseSaveActivity);
        app.run(2000);
        app.press(R.id.btnRightFirst); // 保存, with no name typed
        app.run(1000);
        assertEquals("提示\n请输入商品名称\n确定\n", AppDriver.dialog());
    }

    @Test
    public void addUnitShowsInList() throws Exception {
        AppDriver app = loggedIn("13900001303");
        openMenu(app, WiseActions.UnitList_Action, UnitListActivity.class);
        android.app.Activity list = app.screen;
        app.press(R.id.btnRightSecond); // 新增单位
        assertTrue(app.runUntil(UnitSaveActivity.class, 5000) instanceof UnitSaveActivity);
        app.typeIn(R.id.unit_name, "箱");
        app.press(R.id.decimal_state_img); // 小数点 on
        app.press(R.id.stop_state_img); // 状态: 停用
        app.press(R.id.btn_yes);
        app.until(() -> "保存成功".equals(AppDriver.toast()), 15000);
        assertEquals("保存成功", AppDriver.toast());
        assertTrue(app.screen.isFinishing());
        comeBack(app, list);
        app.until(() -> app.rows().contains("箱\n允许小数\n"), 15000);
        android.widget.ListView units = ((UnitListActivity) app.screen).listView_one; // the list of the unit tab
        android.view.View row = units.getAdapter().getView(0, null, units);
        assertEquals("箱\n允许小数\n", AppDriver.texts(row));
        android.widget.ImageView stopped = row.findViewById(R.id.is_stop); // the 停用 mark beside the name
        assertTrue(stopped.getVisibility() == android.view.View.VISIBLE && stopped.getDrawable() != null);
    }


    @Test
    public void unitPickersDeleteNoUnitForAUserWithoutTheDeletePermission() throws Exception {
        AppDriver app = loggedIn("13900071302");
        String piece = AppDriver.id(app.post("UnitSetting/SaveUnit", token, "UnitName", "个", "IsDecimal", "0", "IsStop", "0"), "UnitId");
        String box = AppDriver.id(app.post("UnitSetting/SaveUnit", token, "UnitName", "箱", "IsDecimal", "0", "IsStop", "0"), "UnitId");
        app.postJson("Product/SaveProduct", token, new JSONObject().put("ProductName", "纸杯").put("ProductCode", "6901000000097")
                .put("ProductState", 1).put("SNManage", 0).put("ProductForm", "").put("IsDecimal", "0").put("UnitList", new org.json.JSONArray()
                        .put(new JSONObject().put("UnitId", piece).put("UnitName", "个").put("UnitRatio", 1).put("IsMainUnit", 1).put("IsDecimal", 0))
                        .put(new JSONObject().put("UnitId", box).put("UnitName", "箱").put("UnitRatio", 12).put("IsMainUnit", 0).put("IsDecimal", 0))));
        openMenu(app, "com.obbedor.wise.seller.free.action.merchandiseList", MerchandiseListActivity.class);
        Activity list = app.screen;
        app.press(R.id.btnRightSecond); // 新增商品
        app.runUntil(MerchandiseSaveActivity.class, 5000);
        app.run(2000);
        app.press(R.id.unit);
        app.runUntil(UnitSelectActivity.class, 5000);
        app.until(() -> app.rows().contains("箱"), 15000);
        // an employee's session: products and units may be viewed, added and edited, not deleted
        com.obbedor.app.core.config.LoginSession.getInstance().loginInfo.put("IsAdmin", false).put("UserPerm", new org.json.JSONArray()
                .put(new JSONObject().put("MenuId", "140101").put("PERM_VIEW", true).put("PERM_ADD_EDIT", true))
                .put(new JSONObject().put("MenuId", "140104").put("PERM_VIEW", true).put("PERM_ADD_EDIT", true)));
        AppDriver.longPress(app.shownRow("箱")); // 编辑 / 删除
        app.run(500);
        assertTrue("no action pad shown", AppDriver.click(AppDriver.window("删除"), "删除"));
        app.run(500);
        assertEquals("您无该操作权限", AppDriver.toast());

        // the two-unit product's form, 编辑, 单位: its base unit's own picker
        app.screen = list;
        app.clickRow("纸杯");
        app.runUntil(MerchandiseSaveActivity.class, 5000);
        app.until(() -> app.texts().contains("纸杯"), 15000);
        app.press(R.id.btnRightFirst); // 编辑
        app.press(R.id.unit);
        app.runUntil(UnitSelectActivity.class, 5000);
        app.run(1500);
        app.press(R.id.main_unit);
        app.runUntil(com.obbedor.wise.seller.order.product.OrderSelectUnitActivity.class, 5000);
        app.until(() -> app.rows().contains("个"), 15000);
        org.robolectric.shadows.ShadowToast.reset();
        AppDriver.longPress(app.shownRow("个")); // the base unit's row (the box, a vice unit, is not offered)
        app.run(500);
        assertTrue("no action pad shown", AppDriver.click(AppDriver.window("删除"), "删除"));
        app.run(500);
        assertEquals("您无该操作权限", AppDriver.toast());
        assertEquals(2, app.post("UnitSetting/QueryUnitDropDownList", token).getJSONArray("Data").length());
    }

    @Test
    public void addProductWithClassUnitPricesBarcodeAndStock() throws Exception {
        AppDriver app = loggedIn("13900001304");
        openMenu(app, "com.obbedor.wise.seller.free.action.merchandiseList", MerchandiseListActivity.class);
        Activity list = app.screen;
        app.press(R.id.btnRightSecond); // 新增商品
        app.runUntil(MerchandiseSaveActivity.class, 5000);
        app.run(2000);
        Activity save = app.screen;
        app.typeIn(R.id.product_name, "可乐");
        app.type(R.id.bar_code_text, "6901234567892");

        // the class: the class picker's add button and its dialog, then the new class's row
        app.press(R.id.product_class);
        app.runUntil(ProductClassActivity.class, 5000);
        app.run(1500);
        app.press(R.id.btnRightFirst); // 新增分类
        Dialog d = ShadowDialog.getLatestDialog();
        AppDriver.typeIn(d.findViewById(R.id.className), "饮料");
        AppDriver.press(d.findViewById(R.id.btn_yes));
        app.until(() -> app.texts().contains("饮料\n"), 15000);
        app.click("饮料");
        app.back(save, 11);

        // the unit: the unit picker's add button and the unit form, then the new unit's row
        app.press(R.id.unit);
        app.runUntil(UnitSelectActivity.class, 5000);
        app.run(1500);
        Activity picker = app.screen;
        app.press(R.id.btnRightFirst); // 新增单位
        app.runUntil(UnitSaveActivity.class, 5000);
        app.typeIn(R.id.unit_name, "瓶");
        app.press(R.id.btn_yes);
        Activity unitForm = app.screen;
        app.until(unitForm::isFinishing, 15000);
        comeBack(app, picker);
        app.until(() -> app.rows().contains("瓶"), 15000);
        app.clickRow("瓶");
        app.back(save, 12);

        // the prices of the unit: sale 3.50, purchase 2.00
        app.press(R.id.manage_price);
        app.runUntil(PriceManageActivity.class, 5000);
        app.typeIn(R.id.sale_price, "3.50");
        app.typeIn(R.id.cost_price, "2.00");
        app.press(R.id.btnRightFirst); // 保存
        app.back(save, 1000); // the price screen hands its result back (it finished without one)

        // the opening stock: 10 at 2.00 in the default warehouse
        app.press(R.id.init_value);
        app.runUntil(InputInitialValueActivity.class, 5000);
        app.run(2000);
        assertFalse(app.texts(), app.texts().matches("(?s).*\\p{XDigit}{8}-\\p{XDigit}{4}-.*")); // the warehouse's row shows no ids
        app.typeIn(R.id.initCount, "10");
        app.typeIn(R.id.initPrice, "2.00");
        app.press(R.id.btnRightFirst); // 保存
        app.run(1000);
        app.back(save, 16);
        String form = app.texts();
        assertTrue(form, form.contains("饮料") && form.contains("瓶") && form.contains("10"));

        app.press(R.id.btnRightFirst); // 保存
        app.until(() -> app.screen != save, 15000); // the finished page
        assertEquals("保存成功", AppDriver.toast());
        app.screen.finish(); // the finished page's back
        comeBack(app, list);
        app.until(() -> app.rows().contains("可乐"), 15000);
        assertTrue(app.rows(), app.rows().contains("可乐"));

        // the stand-in holds it with its class, unit, prices, barcode and stock 10
        JSONObject p = app.post("Product/QueryProductList", token).getJSONArray("Data").getJSONObject(0);
        assertEquals("可乐", p.getString("ProductName"));
        assertEquals("饮料", p.getString("ClassName"));
        JSONObject unit = p.getJSONArray("UnitList").getJSONObject(0);
        assertEquals("瓶|6901234567892|3.50|2.00", unit.getString("UnitName") + "|" + unit.getString("BarCode") + "|"
                + unit.getString("SalePrice") + "|" + unit.getString("BuyPrice"));
        assertEquals(10, p.getInt("StockCount"));

        // the stock query shows it with 10
        openMenu(app, WiseActions.InventoryQueryList_Action, InventoryQueryListActivity.class);
        app.until(() -> app.rows().startsWith("可乐\n零售价：\n¥ 3.50\n参考进货价：\n¥ 2.00\n库存数量：\n10瓶\n"), 15000);
        assertTrue(app.rows(), app.rows().startsWith("可乐\n零售价：\n¥ 3.50\n参考进货价：\n¥ 2.00\n库存数量：\n10瓶\n"));
    }

    @Test
    public void classPickerKeepsThePickWhenAnAddIsCancelled() throws Exception {
        AppDriver app = loggedIn("13900071301");
        openMenu(app, "com.obbedor.wise.seller.free.action.merchandiseList", MerchandiseListActivity.class);
        app.press(R.id.btnRightSecond); // 新增商品
        app.runUntil(MerchandiseSaveActivity.class, 5000);
        app.run(2000);
        Activity save = app.screen;
        app.press(R.id.product_class); // a class added in the picker and picked
        app.runUntil(ProductClassActivity.class, 5000);
        app.run(1500);
        app.press(R.id.btnRightFirst); // 新增分类
        AppDriver.typeIn(ShadowDialog.getLatestDialog().findViewById(R.id.className), "饮料");
        AppDriver.press(ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes));
        app.until(() -> app.texts().contains("饮料\n"), 15000);
        app.click("饮料");
        String picked = org.robolectric.Shadows.shadowOf(app.screen).getResultIntent().getStringExtra("ClassId");
        app.back(save, 11);

        app.press(R.id.product_class); // the picker again: 新增分类 opened and cancelled, then back
        app.runUntil(ProductClassActivity.class, 5000);
        app.run(1500);
        app.press(R.id.btnRightFirst);
        AppDriver.press(ShadowDialog.getLatestDialog().findViewById(R.id.btn_no));
        app.screen.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        android.content.Intent back = org.robolectric.Shadows.shadowOf(app.screen).getResultIntent();
        assertTrue(picked.length() > 0);
        assertEquals(picked + "|饮料", back.getStringExtra("ClassId") + "|" + back.getStringExtra("ClassName"));
    }

    /** The product list's add button, a name, a barcode and the unit picked in the unit picker, then 保存. */
    public static void addProduct(AppDriver app, String name, String barcode, String unit) {
        app.press(R.id.btnRightSecond); // 新增商品
        app.runUntil(MerchandiseSaveActivity.class, 5000);
        app.run(2000);
        Activity save = app.screen;
        app.typeIn(R.id.product_name, name);
        app.type(R.id.bar_code_text, barcode);
        app.press(R.id.unit);
        app.runUntil(UnitSelectActivity.class, 5000);
        app.until(() -> app.rows().contains(unit), 15000);
        app.clickRow(unit);
        app.back(save, 12);
        app.press(R.id.btnRightFirst); // 保存
        app.until(() -> app.screen != save || ShadowDialog.getLatestDialog().isShowing() && AppDriver.dialog().contains("提示"), 15000); // saved, or refused
    }

    @Test
    public void secondProductWithTheSameBarcodeIsRefused() throws Exception {
        AppDriver app = loggedIn("13900001307");
        app.post("UnitSetting/SaveUnit", token, "UnitName", "个", "IsDecimal", "0", "IsStop", "0");
        openMenu(app, "com.obbedor.wise.seller.free.action.merchandiseList", MerchandiseListActivity.class);
        Activity list = app.screen;
        addProduct(app, "雪碧", "6901234567892", "个");
        assertEquals("CommonFinishedActivity", app.screen.getClass().getSimpleName()); // saved
        app.screen.finish(); // the finished page's back
        comeBack(app, list);
        app.run(1000);
        addProduct(app, "可乐", "6901234567892", "个");
        assertTrue(app.screen instanceof MerchandiseSaveActivity);
        assertEquals("提示\n条码6901234567892已被商品【雪碧】使用\n确定\n", AppDriver.dialog());
        assertEquals(1, app.post("Product/QueryProductList", token).getJSONArray("Data").length());
    }

    @Test
    public void editedPriceShowsAndStoppedProductIsNotOfferedInSale() throws Exception {
        AppDriver app = loggedIn("13900001309");
        Activity main = app.screen;
        app.post("UnitSetting/SaveUnit", token, "UnitName", "个", "IsDecimal", "0", "IsStop", "0");
        openMenu(app, "com.obbedor.wise.seller.free.action.merchandiseList", MerchandiseListActivity.class);
        Activity list = app.screen;
        addProduct(app, "雪碧", "6901234567809", "个");
        app.screen.finish(); // the finished page's back
        comeBack(app, list);
        addProduct(app, "芬达", "6901234567816", "个");
        app.screen.finish();
        comeBack(app, list);
        app.until(() -> app.rows().contains("芬达"), 15000);

        // the product's detail, 编辑, its sale price 4.50, 保存: the list shows it
        app.clickRow("芬达");
        app.runUntil(MerchandiseSaveActivity.class, 5000);
        Activity save = app.screen;
        app.until(() -> app.texts().contains("芬达"), 15000);
        app.press(R.id.btnRightFirst); // 编辑
        app.press(R.id.manage_price);
        app.runUntil(PriceManageActivity.class, 5000);
        app.typeIn(R.id.sale_price, "4.50");
        app.press(R.id.btnRightFirst); // 保存
        comeBack(app, save);
        int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
        app.press(R.id.btnRightFirst); // 保存
        app.until(() -> org.robolectric.shadows.ShadowToast.shownToastCount() > toasts, 15000);
        assertFalse(AppDriver.dialogs(), AppDriver.dialogs().contains("没有此接口")); // the detail's checks of bills and waiting in/out bills answered
        app.screen.finish();
        comeBack(app, list);
        assertTrue(app.rows(), app.until(() -> app.rows().contains("芬达\n零售价：\n¥ 4.50"), 15000));

        // again: 编辑, the state's switch to 停用, 保存
        app.clickRow("芬达");
        app.runUntil(MerchandiseSaveActivity.class, 5000);
        app.until(() -> app.texts().contains("芬达"), 15000);
        app.press(R.id.btnRightFirst); // 编辑
        app.press(R.id.stop_state_img); // 停用
        int shown = org.robolectric.shadows.ShadowToast.shownToastCount();
        app.press(R.id.btnRightFirst); // 保存
        app.until(() -> org.robolectric.shadows.ShadowToast.shownToastCount() > shown, 15000);

        // a new sale from the main screen's goods tab: its product picker offers 雪碧, not 芬达
        newSale(app, main);
        app.press(R.id.add_product);
        assertTrue(app.rows(), app.until(() -> app.rows().contains("雪碧"), 15000));
        assertFalse(app.rows(), app.rows().contains("芬达"));
    }

    /** Back down to the main screen, then the goods tab's 销售单 add: a new sale. */
    static void newSale(AppDriver app, Activity main) {
        app.screen = main;
        app.press(R.id.bottom_btn_22);
        app.run(1000);
        AppDriver.press(app.view(R.id.sale_menu).findViewById(R.id.quick_menu_add_btn));
        app.runUntil(com.obbedor.wise.seller.activity.goods.sale.SaleAddActivity.class, 5000);
        app.run(2000);
    }

    @Test
    public void addBankAccountShowsInList() throws Exception {
        AppDriver app = loggedIn("13900001308");
        Activity main = app.screen;
        app.post("Account/SaveAccount", token, "AccountName", "", "AccountSimpleName", "现金", "InitAmt", "0", "IsStop", "0", "DefaultOption", "1"); // the default, as the account form saves it
        openMenu(app, WiseActions.BankAccountList_Action, com.obbedor.wise.seller.activity.basedata.BankAccountListActivity.class);
        Activity list = app.screen;
        app.press(R.id.btnRightSecond); // 新增账户
        app.runUntil(com.obbedor.wise.seller.activity.basedata.BankAccountSaveActivity.class, 5000);
        app.run(1500);
        app.typeIn(R.id.accountShortName, "工商银行");
        app.typeIn(R.id.initAmt, "500");
        app.press(R.id.btnRightFirst); // 保存
        app.until(() -> "保存成功".equals(AppDriver.toast()), 15000);
        assertEquals("保存成功", AppDriver.toast());
        assertTrue(app.screen.isFinishing());
        comeBack(app, list);
        app.until(() -> app.rows().contains("工商银行\n¥ 500.00\n"), 15000);
        assertTrue(app.rows(), app.rows().contains("工商银行\n¥ 500.00\n"));
        assertTrue(app.rows(), marked(app.row("现金")) && !marked(app.row("工商银行")));

        // the account's detail, 编辑, a new name, 默认 on, 保存: the list shows it with its balance kept, the default mark moved to it
        app.clickRow("工商银行");
        app.runUntil(com.obbedor.wise.seller.activity.basedata.BankAccountSaveActivity.class, 5000);
        Activity account = app.screen;
        app.until(() -> app.texts().contains("500"), 15000);
        app.press(R.id.btnRightFirst); // 编辑
        app.typeIn(R.id.accountShortName, "工行卡");
        app.press(R.id.default_img); // 默认: on
        app.press(R.id.btnRightFirst); // 保存
        app.until(account::isFinishing, 15000);
        comeBack(app, list);
        app.until(() -> app.rows().contains("工行卡"), 15000);
        assertTrue(app.rows(), app.rows().contains("工行卡\n¥ 500.00\n"));
        assertTrue(app.rows(), marked(app.row("工行卡")) && !marked(app.row("现金")));

        // a new sale from the main screen's goods tab: its account picker offers the account by its name
        newSale(app, main);
        app.press(R.id.account);
        app.until(() -> AppDriver.dialog(com.obbedor.wise.seller.activity.common.CommonSelectDialog.class).isShowing(), 15000);
        Dialog accounts = AppDriver.dialog(com.obbedor.wise.seller.activity.common.CommonSelectDialog.class);
        android.widget.ListView rows = accounts.findViewById(R.id.listview);
        String offered = AppDriver.texts(rows.getAdapter().getView(0, null, rows));
        assertTrue(offered, offered.contains("工行卡"));
    }

    @Test
    public void addWarehouseAndBranchShowInTheirLists() throws Exception {
        // this edition (product_type 2) offers no add button on the warehouse list: a new branch brings its warehouse
        AppDriver app = loggedIn("13900001310");
        openMenu(app, WiseActions.BranchList_Action, com.obbedor.wise.seller.activity.basedata.BranchListActivity.class);
        Activity list = app.screen;
        app.press(R.id.btnRightSecond); // 新增门店
        app.runUntil(com.obbedor.wise.seller.activity.basedata.BranchSaveActivity.class, 5000);
        app.run(1500);
        Activity branch = app.screen;
        app.typeIn(R.id.branch_name, "东门店");
        app.press(R.id.btnRightFirst); // 下一步: the new branch's warehouse
        app.until(() -> app.screen instanceof com.obbedor.wise.seller.activity.basedata.BranchWarehouseSaveActivity, 15000);
        app.run(1500);
        app.typeIn(R.id.warehouseName, "东门仓");
        app.press(R.id.btnRightFirst); // 保存
        app.returnTo(branch, 15000); // its result closes the branch screen too
        assertTrue(branch.isFinishing());
        comeBack(app, list);
        assertTrue(app.rows(), app.until(() -> app.rows().contains("东门店"), 15000));

        // the branch's detail, 编辑, a new name, 保存: its page again with the new name, and the list shows it
        app.clickRow("东门店");
        app.runUntil(com.obbedor.wise.seller.activity.basedata.BranchSaveActivity.class, 5000);
        Activity detail = app.screen;
        app.until(() -> app.texts().contains("东门店"), 15000);
        app.press(R.id.btnRightFirst); // 编辑
        app.typeIn(R.id.branch_name, "东门路店");
        app.press(R.id.btnRightFirst); // 保存
        app.until(() -> app.screen != detail && app.texts().contains("东门路店"), 15000);
        assertTrue(app.texts(), detail.isFinishing() && app.texts().contains("门店详细") && app.texts().contains("东门路店"));
        app.screen.finish(); // the branch page's back
        comeBack(app, list);
        assertTrue(app.rows(), app.until(() -> app.rows().contains("东门路店"), 15000));

        openMenu(app, WiseActions.WarehouseList_Action, com.obbedor.wise.seller.activity.basedata.WarehouseListActivity.class);
        assertTrue(app.rows(), app.until(() -> app.rows().contains("东门仓"), 15000));
        assertTrue(app.rows(), app.rows().contains("默认仓库") && !app.rows().contains("null")); // the shop's own warehouse by its name
        android.view.View home = app.row("默认仓库"); // its contact and phone by their labels, and its 默认 mark
        assertTrue(AppDriver.texts(home), AppDriver.texts(home).contains("联系人：\n无\n电话：\n无\n"));
        assertTrue(marked(home) && ((android.widget.ImageView) home.findViewById(R.id.default_img)).getDrawable() != null);

        // the new warehouse's row opens its detail; 编辑, 默认 on, 保存: in the list it alone is marked default
        Activity warehouses = app.screen;
        app.clickRow("东门仓");
        app.runUntil(com.obbedor.wise.seller.activity.basedata.WarehouseSaveActivity.class, 5000);
        Activity warehouse = app.screen;
        assertTrue(app.texts(), app.until(() -> app.texts().contains("仓库详细") && app.texts().contains("东门仓"), 15000));
        app.press(R.id.btnRightFirst); // 编辑
        app.until(() -> app.texts().contains("编辑仓库") && app.texts().contains("东门仓"), 15000);
        app.run(1000);
        app.press(R.id.default_img); // 默认仓库: on
        app.press(R.id.btnRightFirst); // 保存
        app.until(warehouse::isFinishing, 15000);
        comeBack(app, warehouses);
        app.until(() -> app.row("东门仓") != null && marked(app.row("东门仓")), 15000);
        assertTrue(app.rows(), marked(app.row("东门仓")) && !marked(app.row("默认仓库")));

        // the next login takes it as the user's default warehouse (the one 新增盘点 counts in)
        JSONObject login = app.post("LoginPhone/LoginPhone", null, "UserPhone", "13900001310", "password", "pw123456");
        com.obbedor.wise.seller.activity.login.LoginUtil.executeLogin((com.obbedor.app.core.activity.BaseActivity) app.screen, login, "13900001310", "pw123456");
        assertEquals(app.record("WareHouse/QueryWareHouseList", token, "WarehouseName", "东门仓").getString("WarehouseId"),
                com.obbedor.app.core.bean.UserLoginInfo.getInstances().getDefaultWarehouseId());
    }
}
