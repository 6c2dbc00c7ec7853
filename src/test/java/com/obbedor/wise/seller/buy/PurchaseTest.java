/*
 * Drives the purchase screens end to end: each test registers a fresh user with its own phone
 * number, seeds a supplier, a default cash account and two products through the server API, then
 * works the main screen's goods tab. Bills come either from the add screen, filled through the
 * product picker and its product dialog, or from `savedPurchase`, which posts the same bill
 * straight to the server. The checks read the toast, dialog and row texts and then the stock and
 * supplier debt shown on the main screen. The fields set in `goodsTab` (token, user, account,
 * product ids and the main activity) are shared by the helpers, so `goodsTab` must run first in
 * every test.
 */
package com.obbedor.wise.seller.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.views.FormCanEditSaleSpinner;
import com.obbedor.wise.seller.AppDriver;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.buy.PurchasedAddActivity;
import com.obbedor.wise.seller.activity.goods.buy.PurchasedDetailActivity;
import com.obbedor.wise.seller.activity.goods.buy.PurchasedListActivity;
import com.obbedor.wise.seller.activity.login.LoginRegisterActivity;
import com.obbedor.wise.seller.activity.login.LoginUtil;
import com.obbedor.wise.seller.activity.main.MainWithFragmentsActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Purchase bills, from the main screen's goods tab: buy, open, void, and the save checks. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    AppDriver app = new AppDriver();
    Activity main;
    /**
     * Filled by `goodsTab` from the login reply and the save replies; `savedPurchase` needs all of
     * them to build its bill.
     */
    String token, user, account, productA, productB;

    /** Logged in with a supplier, a default account and two products, on the main screen's goods tab. */
    void goodsTab(String phone) throws Exception {
        assertTrue(app.loginScreen() instanceof LoginRegisterActivity);
        String password = "pw123456";
        app.post("Register/Yzm", null, "ContactPhone", phone);
        // The verification code is read back from the server's last SMS for this phone, so
        // registration goes through without a real message.
        app.post("Register/SubmitPhone", null, "ContactPhone", phone, "LoginPassword", password,
                "ReLoginPassword", password, "VerifyCode", AppDriver.server().lastSmsCode(phone), "ContactIndustry", "1");
        app.post("LoginPhone/LoginPhone", null, "UserPhone", phone, "password", password); // the first login's guide aside
        JSONObject login = app.post("LoginPhone/LoginPhone", null, "UserPhone", phone, "password", password);
        token = login.getJSONObject("Data").getString("Token");
        user = login.getJSONObject("Data").getString("UserId");
        app.post("Supplier/SaveSupplier", token, "SupplierName", "供应商甲", "SupplierCode", "", "SupplierLink", "", "SupplierTel", "", "ClassId", "",
                "DefaultOption", "0", "IsShared", "0", "BranchId", login.getJSONObject("Data").getString("BranchId")); // as the supplier form saves it
        // The account is saved as the default one with 1000 to start; its id is the reply's `Data`
        // string, used as the bill's `AccountId`.
        account = app.post("Account/SaveAccount", token, "AccountName", "现金", "InitAmt", "1000", "DefaultOption", "1").getString("Data");
        productA = product("商品A", "A001");
        productB = product("商品B", "B001");
        // Logging in through the app's own login step takes the login screen on to the main
        // screen, which the next line waits up to 10 seconds for.
        LoginUtil.executeLogin((BaseActivity) app.screen, login, phone, password);
        main = app.runUntil(MainWithFragmentsActivity.class, 10000);
        assertTrue(main instanceof MainWithFragmentsActivity);
        app.run(1000);
        app.press(R.id.bottom_btn_22);
        app.run(1000);
    }

    /**
     * Saves a product through the API with zero cost and sale price, whole-number counts and no
     * serial numbers, and returns its new `ProductId`.
     */
    String product(String name, String code) throws Exception {
        return app.post("Product/SaveProduct", token, "ProductName", name, "ProductCode", code, "ProductUnitName", "个",
                "IsDecimal", "0", "SNManage", "0", "ProductCostPrice", "0", "ProductSalePrice", "0", "ProductState", "1").getJSONObject("Data").getString("ProductId");
    }

    /** The goods tab's purchase entry: its add button or its list. */
    Activity buyMenu(int button, Class<? extends Activity> screen) {
        // The driver is pointed back at the main screen first, so the tab press and the menu
        // button reach main's views even when another screen was last in use.
        app.screen = main;
        app.press(R.id.bottom_btn_22);
        AppDriver.press(app.<View>view(R.id.buy_menu).findViewById(button));
        assertTrue(screen.isInstance(app.runUntil(screen, 5000)));
        app.run(2000);
        return app.screen;
    }

    /** Picks the product shown with this name in the select list, with its count and price in the product dialog. */
    void pick(String name, String count, String price) {
        // Rows are built through the adapter's `getView` with no recycled view, so a row below the
        // visible part of the list is found too; the first row whose text holds the name is
        // chosen.
        app.until(() -> { // the list fills when the server answers
            ListView list = first(app.screen.getWindow().getDecorView(), ListView.class);
            for (int i = 0; list != null && i < list.getAdapter().getCount(); i++)
                if (AppDriver.texts(list.getAdapter().getView(i, null, list)).contains(name)) {
                    AppDriver.chooseRow(list, i);
                    return true;
                }
            return false;
        }, 15000);
        // A one-element array, because the lambda can only capture effectively final locals but
        // has to hand the dialog out.
        Dialog[] shown = {null};
        app.until(() -> { // the product dialog, once the server's stock is in (it resets the count)
            // Of all dialogs shown so far, the last one still showing with a count field is kept.
            for (Dialog x : ShadowDialog.getShownDialogs())
                if (x.isShowing() && x.findViewById(R.id.et_count) != null) shown[0] = x;
            return ((android.widget.TextView) shown[0].findViewById(R.id.tv_stock)).getText().length() > 0;
        }, 15000);
        Dialog d = shown[0];
        // Count and price are typed only once the stock text is filled, so the stock reply cannot
        // overwrite them.
        AppDriver.typeIn(d.findViewById(R.id.et_count), count);
        AppDriver.typeIn(d.findViewById(R.id.et_price), price);
        AppDriver.press(d.findViewById(R.id.btn_finish));
        app.run(1000);
    }

    /** The message dialog on show (alert or confirm): its message. */
    static Dialog messageDialog() {
        // The last showing dialog with a message view wins; null when none is showing.
        Dialog d = null;
        for (Dialog x : ShadowDialog.getShownDialogs())
            if (x.isShowing() && x.findViewById(R.id.alert_content) != null) d = x;
        return d;
    }

    static String message() {
        Dialog d = messageDialog();
        // Gives null when no message dialog is showing, so an `assertEquals` against the expected
        // text fails instead of throwing.
        return d == null ? null : ((android.widget.TextView) d.findViewById(R.id.alert_content)).getText().toString();
    }

    /**
     * Depth-first search that counts the root itself and returns the first match in child order,
     * or null when the tree has none.
     */
    static <T extends View> T first(View v, Class<T> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = first(((ViewGroup) v).getChildAt(i), cls);
                if (t != null) return t;
            }
        return null;
    }

    /** The new purchase screen: 商品A ×5 at 6.00 and 商品B ×2 at 15.00 picked, and the supplier typed in when given. */
    Activity purchase(String supplier) {
        Activity add = buyMenu(R.id.quick_menu_add_btn, PurchasedAddActivity.class);
        app.press(R.id.add_product);
        app.run(3000);
        pick("商品A", "5", "6.00");
        pick("商品B", "2", "15.00");
        app.press(R.id.btn_finish); // the picker's confirm: it closes and hands the lines to the purchase
        app.run(1000);
        // The picker screens have closed, so the driver is set back to the add screen before the
        // supplier field is looked up.
        app.screen = add;
        app.run(1000);
        if (supplier != null)
            AppDriver.typeIn(((FormCanEditSaleSpinner) app.view(R.id.supplierId)).getValueView(), supplier);
        return add;
    }

    /** A saved purchase as the add screen sends it: A ×5 at 6.00, B ×2 at 15.00, 40.00 paid. */
    void savedPurchase() throws Exception {
        // The first warehouse in the default list is used, under the key as the server spells it.
        String warehouse = app.post("Common/QuerySystemAllDefault", token).getJSONObject("Data")
                .getJSONArray("DefaulstWarehouseList").getJSONObject(0).getString("WarehouseId");
        // Lines: 5 × 6 = 30 and 2 × 15 = 30, so `BuyAmt` is 60; with 40 paid the supplier is owed
        // 60 − 40 = 20. The fixed `BuyNo` lets `openFirstPurchase` wait for this bill by its
        // number.
        app.post("Buy/SaveBuyBill", token, "SupplierId", "供应商甲", "WarehouseId", warehouse, "AccountId", account, "BuyUser", user, "CreateUserId", user, "BuyNo", "3209900000001", "BuyDate", "2026-01-05 10:00:00",
                "BuyAmt", "60.00", "FAReceAmt", "60.00", "RealPayAmt", "40.00", "IsOpenIO", "0", "BuyDetailList",
                "[{\"ProductId\":\"" + productA + "\",\"ProductName\":\"商品A\",\"ProductUnitName\":\"个\",\"BuyCount\":5,\"BuyPrice\":6,\"BuyAmt\":30},"
                + "{\"ProductId\":\"" + productB + "\",\"ProductName\":\"商品B\",\"ProductUnitName\":\"个\",\"BuyCount\":2,\"BuyPrice\":15,\"BuyAmt\":30}]");
    }

    /** The purchase list, and the first bill in it opened. */
    Activity openFirstPurchase() {
        buyMenu(R.id.menu_list_btn, PurchasedListActivity.class);
        app.until(() -> app.rows().contains("3209900000001"), 15000);
        // Row 0 is this bill, the only one the fresh user has.
        AppDriver.chooseRow(first(app.screen.getWindow().getDecorView(), ListView.class), 0);
        assertTrue(app.runUntil(PurchasedDetailActivity.class, 5000) instanceof PurchasedDetailActivity);
        // Waits for both the bill number and a line, because the detail's header and its lines can
        // fill at different times.
        app.until(() -> app.texts().contains("3209900000001") && app.texts().contains("商品B\n"), 15000);
        return app.screen;
    }

    @Test
    public void buysFromSupplierPayingPart() throws Exception {
        // Every test uses its own phone number, so no test sees another test's suppliers, bills or
        // stock.
        goodsTab("13900010001");
        purchase(null);
        String offered = AppDriver.suggestions(app, R.id.supplierId, "供应");
        assertTrue(offered, offered.equals("供应\n供应商甲\n")); // the typed text as a new supplier, then the one that matches
        AppDriver.typeIn(((FormCanEditSaleSpinner) app.view(R.id.supplierId)).getValueView(), "供应商乙"); // a new supplier, named on the bill
        // 5 × 6 + 2 × 15 = 60 in all, and 5 + 2 = 7 pieces.
        app.until(() -> app.texts().contains("¥ 60.00") && app.texts().contains("共7件"), 15000);
        assertTrue(app.texts(), app.texts().contains("¥ 60.00") && app.texts().contains("共7件"));
        assertEquals("", AppDriver.caught()); // the screen set itself up whole (its keyboard-resize layout too)
        // 40 of the 60 paid, which leaves 20 owed to the new supplier.
        AppDriver.typeIn(app.view(R.id.realPayAmt).findViewById(R.id.txtValue), "40.00");
        app.press(R.id.finish_btn);
        app.until(() -> "保存成功".equals(AppDriver.toast()), 15000);
        assertEquals("保存成功", AppDriver.toast());
        assertEquals("5个", app.stock(main, "商品A"));
        assertEquals("2个", app.stock(main, "商品B"));
        String[] owed = new String[1];
        // The output printed while the supplier list is read is kept, so a drawing failure shows
        // up as "Exception" in it.
        String printed = AppDriver.printed(() -> owed[0] = app.debt(main, "供应商乙", true)); // its row in the supplier list drawn whole
        assertEquals("¥ 20.00", owed[0]);
        assertFalse(printed, printed.contains("Exception"));
        buyMenu(R.id.menu_list_btn, PurchasedListActivity.class);
        app.until(() -> app.texts().contains("供应商乙") && app.texts().contains("60.00"), 15000);
        assertTrue(app.texts(), app.texts().contains("供应商乙") && app.texts().contains("60.00"));
        assertEquals("¥ 60.00", app.<android.widget.TextView>view(R.id.totalAmt).getText().toString()); // the list's total
    }

    @Test
    public void opensPurchaseWithItsLines() throws Exception {
        goodsTab("13900010002");
        savedPurchase();
        openFirstPurchase();
        String shown = app.texts();
        assertTrue(shown, shown.contains("3209900000001") && shown.contains("供应商甲") && shown.contains("现金")
                && shown.contains("商品A\n") && shown.contains("¥ 30.00\n¥ 6.00\n5个") // A: amount, price, count
                && shown.contains("商品B\n") && shown.contains("¥ 30.00\n¥ 15.00\n2个")
                && shown.contains("60.00") && shown.contains("40.00")); // the bill's amount and what was paid
        // The detail shows the product's name and never its server id.
        assertFalse(shown, shown.contains(productA) || shown.contains(productB)); // no product's id under its name
    }

    @Test
    public void voidedPurchaseGivesStockBack() throws Exception {
        goodsTab("13900010004");
        savedPurchase();
        // The saved bill added A's 5 to stock.
        assertEquals("5个", app.stock(main, "商品A"));
        openFirstPurchase();
        app.press(R.id.delete_buy);
        app.run(500);
        // Voiding asks first; nothing changes until the yes button is pressed.
        assertEquals("确定要关闭该单据吗？", message());
        AppDriver.press(messageDialog().findViewById(R.id.alert_btn_yes)); // 确定
        app.until(() -> "红冲成功".equals(AppDriver.toast()), 15000);
        assertEquals("红冲成功", AppDriver.toast());
        // Voiding takes the 5 of A and the 2 of B back off, and the 20 owed drops to 0.
        assertEquals("0个", app.stock(main, "商品A"));
        assertEquals("0个", app.stock(main, "商品B"));
        assertEquals("¥ 0.00", app.debt(main, "供应商甲", true));
    }

    @Test
    public void refusesSaveWithoutSupplierOrProduct() throws Exception {
        goodsTab("13900010005");
        buyMenu(R.id.quick_menu_add_btn, PurchasedAddActivity.class);
        // On this first add screen the supplier is filled but no product is picked.
        AppDriver.typeIn(((FormCanEditSaleSpinner) app.view(R.id.supplierId)).getValueView(), "供应商甲");
        assertFalse("no product: no save button", app.view(R.id.finish_btn).isShown());
        // `purchase` opens a second add screen from the main screen, where the supplier field is
        // empty; that is why saving stops at the supplier message.
        purchase(null);
        app.press(R.id.finish_btn);
        app.run(500);
        assertEquals("请输入供应商", message());
        // Nothing was saved, so stock stays at zero.
        assertEquals("0个", app.stock(main, "商品A"));
    }
    @Test
    public void searchKeyKeepsTheOneSupplierFound() throws Exception {
        goodsTab("13900010006");
        buyMenu(R.id.quick_menu_add_btn, PurchasedAddActivity.class);
        android.widget.AutoCompleteTextView field = ((FormCanEditSaleSpinner) app.view(R.id.supplierId)).getValueView();
        field.requestFocus();
        // The text is set directly instead of typed, and the wait lasts until the suggestion list
        // holds exactly one match.
        field.setText("供应商甲");
        app.until(() -> field.getAdapter() != null && field.getAdapter().getCount() == 1, 10000); // the one supplier that matches
        AppDriver.searchKey(field);
        assertEquals("供应商甲", field.getText().toString());
    }

    @Test
    public void returnsOneToSupplier() throws Exception {
        goodsTab("13900010003");
        savedPurchase();
        assertEquals("2个", app.stock(main, "商品B"));
        assertEquals("¥ 20.00", app.debt(main, "供应商甲", true));
        app.press(R.id.bottom_btn_22); // the goods tab again
        AppDriver.press(app.<View>view(R.id.buy_return_menu).findViewById(R.id.quick_menu_add_btn));
        // Polls in 500 ms steps, at most 20 times (10 seconds), until the return screen's title
        // shows.
        for (int t = 0; t < 20 && !app.texts().contains("新增进货退货"); t++) app.run(500);
        app.run(1000);
        Activity add = app.screen;
        AppDriver.typeIn(((FormCanEditSaleSpinner) app.view(R.id.supplierId)).getValueView(), "供应商甲");
        app.press(R.id.add_product);
        app.run(3000);
        pick("商品B", "1", "15.00");
        app.press(R.id.btn_finish);
        app.run(1000);
        app.screen = add;
        app.until(() -> app.texts().contains("¥ 15.00") && app.texts().contains("共1件"), 15000);
        assertTrue(app.texts(), app.texts().contains("¥ 15.00") && app.texts().contains("共1件"));
        AppDriver.typeIn(app.view(R.id.realReceAmt).findViewById(R.id.txtValue), "0"); // nothing back in cash: the supplier owes it
        app.press(R.id.finish_btn);
        app.until(() -> app.screen != add, 15000); // the saved return's finished page
        assertTrue(app.texts(), app.texts().contains("新增进货退货"));
        assertEquals("1个", app.stock(main, "商品B"));
        assertEquals("5个", app.stock(main, "商品A"));
        // The return is worth 1 × 15 = 15 and none of it came back in cash, so the 20 owed becomes
        // 20 − 15 = 5.
        assertEquals("¥ 5.00", app.debt(main, "供应商甲", true));
        // The fresh user has a single return, so the first entry of the server's list is it.
        String returnNo = app.post("BuyReturn/QueryBuyReturnList", token).getJSONArray("Data").getJSONObject(0).getString("ReturnNo");
        buyReturnList();
        app.until(() -> app.rows().contains(returnNo), 15000);
        // A row reads supplier, return number, amount, then product.
        assertTrue(app.rows(), app.rows().contains("供应商甲\n" + returnNo + "\n¥ 15.00\n商品B"));
        assertEquals("¥ 15.00", app.<android.widget.TextView>view(R.id.totalAmt).getText().toString());
        AppDriver.chooseRow(first(app.screen.getWindow().getDecorView(), ListView.class), 0); // the return opens with its line
        app.runUntil(com.obbedor.wise.seller.activity.goods.buy.PurchasedReturnDetailActivity.class, 5000);
        app.until(() -> app.texts().contains("商品B\n"), 15000);
        // One at 15.00 makes both the amount and the price 15.00, followed by the count.
        assertTrue(app.texts(), app.texts().contains(returnNo + "\n") && app.texts().contains("商品B\n¥ 15.00\n¥ 15.00\n1个") && app.texts().contains("作废"));
    }

    /** The goods tab's purchase-return list. */
    void buyReturnList() {
        // Same path as `buyMenu`, but through the purchase-return menu's list button.
        app.screen = main;
        app.press(R.id.bottom_btn_22);
        AppDriver.press(app.<View>view(R.id.buy_return_menu).findViewById(R.id.menu_list_btn));
        assertTrue(app.runUntil(com.obbedor.wise.seller.activity.goods.buy.ReturnedPurchaseListActivity.class, 5000)
                instanceof com.obbedor.wise.seller.activity.goods.buy.ReturnedPurchaseListActivity);
    }

    @Test
    public void refusesReturnWithNegativeCount() throws Exception {
        goodsTab("13900010007");
        savedPurchase();
        app.press(R.id.bottom_btn_22);
        AppDriver.press(app.<View>view(R.id.buy_return_menu).findViewById(R.id.quick_menu_add_btn));
        for (int t = 0; t < 20 && !app.texts().contains("新增进货退货"); t++) app.run(500);
        app.run(1000);
        Activity add = app.screen;
        AppDriver.typeIn(((FormCanEditSaleSpinner) app.view(R.id.supplierId)).getValueView(), "供应商甲");
        app.press(R.id.add_product);
        app.run(3000);
        pick("商品A", "5", "6.00");
        pick("商品B", "1", "15.00");
        app.press(R.id.btn_finish);
        app.run(1000);
        app.screen = add;
        // 5 of A and 1 of B make 6 pieces.
        app.until(() -> app.texts().contains("共6件"), 15000);
        app.press(R.id.selected_product); // B's count typed over as -1 in the selected list: ¥ 15.00 in all
        app.runUntil(com.obbedor.wise.seller.activity.goods.select.selected.ProductSelectedListActivity.class, 5000);
        app.until(() -> app.rows().contains("商品B\n"), 15000);
        // The -1 goes into the count field of B's row as it is shown in the selected list.
        AppDriver.typeIn(app.shownRow("商品B").findViewById(R.id.et_count), "-1");
        app.press(R.id.btn_finish);
        app.returnTo(add, 5000);
        AppDriver.typeIn(app.view(R.id.realReceAmt).findViewById(R.id.txtValue), "0");
        app.press(R.id.finish_btn);
        app.run(1000);
        // The save stops with this message about B's count.
        assertEquals("商品[商品B]退货数量必须大于0！", message());
        // Nothing reached the server: the user's return list is still empty.
        assertEquals(0, app.post("BuyReturn/QueryBuyReturnList", token).getJSONArray("Data").length());
    }
}
