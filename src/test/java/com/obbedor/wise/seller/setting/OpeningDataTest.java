/*
 * Drives the app end to end for a signed-in shop to enter opening values for a product, a client
 * and a supplier. The three records are first saved through the same routes their screens use,
 * each with no opening value. The quick menu is then given the 期初数据 entry, and the test walks from
 * its menu through each list, detail and edit screen to type an opening stock or debt and save it.
 * The menu activity is kept and resumed between entries. The closing checks read the values back
 * through the main screen's stock and balance views and through the opening receivable list.
 */
package com.obbedor.wise.seller.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.wise.seller.AppDriver;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.basedata.InputInitialValueActivity;
import com.obbedor.wise.seller.activity.basedata.MerchandiseSaveActivity;
import com.obbedor.wise.seller.activity.contacts.CustomSupplierAddActivity;
import com.obbedor.wise.seller.activity.contacts.CustomSupplierDetailActivity;
import com.obbedor.wise.seller.activity.init.BeginningDataQueryActivity;
import com.obbedor.wise.seller.activity.init.InitPayListActivity;
import com.obbedor.wise.seller.activity.init.InitProductListActivity;
import com.obbedor.wise.seller.activity.init.InitReceiveListActivity;
import com.obbedor.wise.seller.activity.main.ManageQuickMenuActivity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Opening data (期初数据) from the home tab's quick menu: a product's opening stock, a client's and a supplier's opening debt. */
@RunWith(RobolectricTestRunner.class)
public class OpeningDataTest {

    @Test
    public void openingStockAndDebtsShowInStockAndBalances() throws Exception {
        // The phone number differs from those of the other tests here, so each test signs in as
        // its own shop.
        SignedIn shop = new SignedIn("13900001709", "pw170901");
        AppDriver app = shop.app;
        // Read from the login singleton once SignedIn's constructor has finished logging in; it is
        // sent as BranchId for the client, the supplier and both classes.
        String branch = UserLoginInfo.getInstances().getBranchId();
        // a product, a client and a supplier as their screens save them, with no opening values
        String unitId = app.post("UnitSetting/SaveUnit", shop.token, "UnitName", "个").getJSONObject("Data").getString("UnitId");
        // One main unit with ratio 1, sale and wholesale price 5, and empty strings for the fields
        // left unset.
        JSONObject unit = new JSONObject().put("UnitId", unitId).put("UnitName", "个").put("UnitRatio", 1).put("IsMainUnit", true).put("SalePrice", "5").put("PFPrice", "5").put("LowerPrice", "")
                .put("BuyPrice", "").put("BarCode", "");
        // InitStock is an empty array, so the product has no opening stock until it is entered
        // through the screens below.
        JSONObject product = new JSONObject().put("ProductName", "期初水杯").put("ProductCode", "SP0001").put("ClassId", "")
                .put("ProductForm", "").put("ProductRemark", "").put("ProductState", 1).put("SNManage", 0).put("ProductImg", "")
                .put("UnitList", new JSONArray().put(unit)).put("SNList", new JSONArray()).put("InitStock", new JSONArray());
        // Property1 through Property5 are each sent as an empty string.
        for (int i = 1; i <= 5; i++) product.put("Property" + i, "");
        app.postJson("Product/SaveProduct", shop.token, product);
        // The inner save runs first, and its Data, the new client class's id, becomes ClassId;
        // InitReceAmt "0" leaves the debt to be entered through the screens.
        shop.save("Customer/SaveCustomer", "ClientCode", "KH001", "ClientName", "期初客户", "ClassId",
                shop.save("Customer/SaveClientClass", "ClassName", "零售客户", "ParentClassId", "", "BranchId", branch), "InitReceAmt", "0",
                "CompanyTel", "", "DefaultOption", "0", "IsShared", "0", "ClientLink", "", "ClientTel", "", "ClientFax", "",
                "ClientEmail", "", "ClientZipCode", "", "ClientQQ", "", "ClientAddress", "", "BranchId", branch, "ClientRemark", "", "IsStop", "0");
        // The supplier follows the same pattern: its class is saved inside the call and InitPayAmt
        // starts at "0".
        shop.save("Supplier/SaveSupplier", "SupplierCode", "GY001", "SupplierName", "期初供应商", "ClassId",
                shop.save("Supplier/SaveSupplierClass", "ClassName", "厂家", "ParentClassId", "", "BranchId", branch), "InitPayAmt", "0",
                "CompanyTel", "", "DefaultOption", "0", "IsShared", "0", "SupplierLink", "", "SupplierTel", "", "SupplierFax", "",
                "SupplierEmail", "", "SupplierZipCode", "", "SupplierQQ", "", "SupplierAddress", "", "BranchId", branch, "SupplierRemark", "", "IsStop", "0");

        // the home tab's quick menu gets 期初数据 from its manage screen, and opens it
        Activity main = app.screen;
        // The add button is looked up inside the main screen's fragment container; pressing it
        // opens the quick menu's manage screen.
        AppDriver.press(main.findViewById(R.id.fragment).findViewById(R.id.add_quick_menu));
        assertTrue(app.runUntil(ManageQuickMenuActivity.class, 5000) instanceof ManageQuickMenuActivity);
        AppDriver.press(app.view(R.id.item_508).findViewById(R.id.menu_item));
        // The order matters: the entry is ticked, the manage screen is left, and only then is the
        // main screen's quick menu searched for 期初数据.
        app.press(R.id.btnLeft);
        app.back(main);
        app.quickMenu("期初数据");
        assertTrue(app.runUntil(BeginningDataQueryActivity.class, 5000) instanceof BeginningDataQueryActivity);
        // Kept so that openingDebt and the final list check can resume this menu rather than
        // navigate to it again.
        Activity menu = app.screen;

        // the product's opening stock: its detail from the opening stock list, edit, 期初库存 10 at 2.00, save
        app.press(R.id.init_product);
        assertTrue(app.runUntil(InitProductListActivity.class, 5000) instanceof InitProductListActivity);
        // The rows are polled rather than read once, because the list fills after the screen
        // opens.
        assertTrue(app.until(() -> app.rows().contains("期初水杯"), 15000));
        app.clickRow("期初水杯");
        assertTrue(app.runUntil(MerchandiseSaveActivity.class, 5000) instanceof MerchandiseSaveActivity);
        Activity detail = app.screen;
        // Its result is not asserted; the wait only makes sure the detail shows the product before
        // 编辑商品 is pressed.
        app.until(() -> app.texts().contains("期初水杯"), 15000);
        app.press(R.id.btnRightFirst); // 编辑商品
        app.press(R.id.init_value);
        assertTrue(app.runUntil(InputInitialValueActivity.class, 5000) instanceof InputInitialValueActivity);
        app.run(1000);
        app.typeIn(R.id.initCount, "10");
        app.typeIn(R.id.initPrice, "2.00");
        app.press(R.id.btnRightFirst);
        app.back(detail, 16);
        // Clears earlier toasts so that the wait below can only match the toast from this save.
        ShadowToast.reset();
        app.press(R.id.btnRightFirst); // 保存
        assertTrue(app.until(() -> "保存成功".equals(AppDriver.toast()), 15000));

        // the client's and the supplier's opening debts, from their lists' detail and edit screens
        openingDebt(app, menu, R.id.init_client, InitReceiveListActivity.class, "期初客户", "300");
        openingDebt(app, menu, R.id.init_supplier, InitPayListActivity.class, "期初供应商", "120.50");

        // The stock reads as count plus unit name, so 10 of unit 个 gives "10个"; the price 2.00 is
        // not checked here.
        assertEquals("10个", app.stock(main, "期初水杯"));
        // The flag is false for the client's balance and true for the supplier's.
        assertEquals("¥ 300.00", app.debt(main, "期初客户", false));
        assertEquals("¥ 120.50", app.debt(main, "期初供应商", true));
        app.resume(menu);
        app.press(R.id.init_client);
        assertTrue(app.runUntil(InitReceiveListActivity.class, 5000) instanceof InitReceiveListActivity);
        // The rows text is the failure message, so a failed check shows what the opening
        // receivable list held.
        assertTrue(app.rows(), app.until(() -> app.rows().contains("300.00"), 15000));
    }

    /** From the opening-data menu: the list, the row's detail, its edit screen with the opening amount, saved. */
    private static void openingDebt(AppDriver app, Activity menu, int entry, Class<?> list, String name, String amount) {
        // Each call starts from the kept menu activity, so the second entry does not depend on
        // where the first one ended.
        app.resume(menu);
        app.press(entry);
        // The list class is held in a variable, so instanceof cannot be used; comparing getClass()
        // also rejects subclasses.
        assertTrue(app.runUntil(list, 5000).getClass() == list);
        assertTrue(app.until(() -> app.rows().contains(name), 15000));
        app.clickRow(name);
        assertTrue(app.runUntil(CustomSupplierDetailActivity.class, 5000) instanceof CustomSupplierDetailActivity);
        // Not asserted; it only waits for the detail to show the record before 编辑信息 is pressed.
        app.until(() -> app.texts().contains(name), 15000);
        app.press(R.id.btnRightFirst); // 编辑信息
        assertTrue(app.runUntil(CustomSupplierAddActivity.class, 5000) instanceof CustomSupplierAddActivity);
        app.run(1000);
        app.typeIn(R.id.initAmt, amount);
        // Cleared so that only this save's toast can satisfy the wait.
        ShadowToast.reset();
        app.press(R.id.btnRightFirst); // 保存
        // On failure, the dialog text is the message, which shows what the screen reported instead
        // of 保存成功.
        assertTrue(AppDriver.dialog(), app.until(() -> "保存成功".equals(AppDriver.toast()), 15000));
    }
}
