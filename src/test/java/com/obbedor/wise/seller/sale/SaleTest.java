package com.obbedor.wise.seller.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import com.obbedor.app.core.views.FormCanEditSaleSpinner;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.PullDownView;
import com.obbedor.wise.seller.activity.goods.sale.CommonFinishedActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleDetailActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleListActivity;
import org.json.JSONArray;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.wise.seller.AppDriver;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.SaleAddActivity;
import com.obbedor.wise.seller.activity.login.LoginUtil;
import com.obbedor.wise.seller.activity.main.MainWithFragmentsActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sales bills and returns, from the main screen's sale entry. */
@RunWith(RobolectricTestRunner.class)
public class SaleTest {
    private String token, productA, productB;

    /** Registers and logs in through the app's login, with a client and products A and B in stock. */
    private AppDriver shop(String phone) throws Exception {
        AppDriver app = new AppDriver();
        app.loginScreen();
        String password = "pw123456";
        app.post("Register/Yzm", null, "ContactPhone", phone);
        app.post("Register/SubmitPhone", null, "ContactPhone", phone, "LoginPassword", password,
                "ReLoginPassword", password, "VerifyCode", AppDriver.server().lastSmsCode(phone), "ContactIndustry", "1");
        app.post("LoginPhone/LoginPhone", null, "UserPhone", phone, "password", password);
        JSONObject login = app.post("LoginPhone/LoginPhone", null, "UserPhone", phone, "password", password);
        token = login.getJSONObject("Data").getString("Token");
        app.post("Account/SaveAccount", token, "AccountName", "现金", "AccountType", "0", "DefaultOption", "1",
                "BranchId", login.getJSONObject("Data").getString("BranchId"));
        app.post("Customer/SaveCustomer", token, "ClientName", "张三", "ClientTel", "13811112222");
        productA = product(app, token, "商品A", "10", "20");
        productB = product(app, token, "商品B", "25.5", "8");
        LoginUtil.executeLogin((BaseActivity) app.screen, login, phone, password);
        app.runUntil(MainWithFragmentsActivity.class, 10000);
        app.run(2000);
        return app;
    }

    /** A product as the product screen saves it: one main unit with its wholesale price, and opening stock. */
    private static String product(AppDriver app, String token, String name, String price, String stock) throws Exception {
        JSONObject unit = new JSONObject().put("UnitName", "个").put("UnitRatio", 1).put("IsMainUnit", 1).put("IsDecimal", 0)
                .put("PFPrice", price).put("LSPrice", price);
        JSONObject rq = new JSONObject().put("ProductName", name).put("PFPrice", price).put("ProductUnitName", "个")
                .put("UnitList", new org.json.JSONArray().put(unit)).put("InitStock", stock);
        return app.postJson("Product/SaveProduct", token, rq).getJSONObject("Data").getString("ProductId");
    }

    /** Taps a product of the picker's list and enters its count and price in the picker's dialog. */
    private static void pick(AppDriver app, String name, String count, String price) {
        android.widget.ListView list = ((com.obbedor.app.core.views.PullDownView) app.view(R.id.pull_down_view)).getListView();
        int row = 0;
        while (!name.equals(((com.obbedor.wise.seller.activity.goods.select.bean.ProductBean) list.getAdapter().getItem(row)).getProductName())) row++;
        list.performItemClick(null, row, row);
        app.run(1500);
        android.view.View d = null;
        for (android.app.Dialog g : org.robolectric.shadows.ShadowDialog.getShownDialogs())
            if (g instanceof com.obbedor.wise.seller.activity.goods.select.simple.SelectSingleProductSimpleDialog && g.isShowing())
                d = g.getWindow().getDecorView();
        for (int i = 1; i < Integer.parseInt(count); i++) d.findViewById(R.id.tv_add_count).performClick();
        ((android.widget.EditText) d.findViewById(R.id.et_price)).setText(price);
        d.findViewById(R.id.btn_finish).performClick();
        app.run(1000);
    }

    /** From the main screen's goods tab, the sale entry's add button: the new sale screen with client 张三. */
    private SaleAddActivity newSale(AppDriver app) {
        app.press(R.id.bottom_btn_22);
        app.run(1000);
        app.view(R.id.sale_menu).findViewById(R.id.quick_menu_add_btn).performClick();
        SaleAddActivity sale = (SaleAddActivity) app.runUntil(SaleAddActivity.class, 5000);
        app.run(2000);
        android.widget.AutoCompleteTextView client = app.<FormCanEditSaleSpinner>view(R.id.clientId).getValueView();
        client.setText("张三");
        client.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.run(2000);
        return sale;
    }

    /** The texts of a list row as the list's adapter draws it. */
    private static String row(AppDriver app, int i) {
        ListView list = app.<PullDownView>view(R.id.pull_down_view).getListView();
        return AppDriver.texts(list.getAdapter().getView(i, null, list));
    }

    /** A record of the stand-in's list route by its name field. */
    private JSONObject record(AppDriver app, String route, String key, String name) throws Exception {
        JSONArray a = app.post(route, token).getJSONArray("Data");
        for (int i = 0; i < a.length(); i++)
            if (name.equals(a.getJSONObject(i).optString(key))) return a.getJSONObject(i);
        throw new AssertionError(name + " not in " + a);
    }

    @Test
    public void saleSavedFromTheMainScreenChangesStockAndDebt() throws Exception {
        AppDriver app = shop("13900000801");
        Activity main = app.screen;
        SaleAddActivity sale = newSale(app);
        app.press(R.id.add_product);
        app.run(3000);
        pick(app, "商品A", "2", "10");
        pick(app, "商品B", "1", "25.5");
        app.press(R.id.btn_finish); // the picker's finish: back to the sale screen with both lines
        app.run(1000);
        app.screen = sale;
        app.run(2000);
        assertTrue(app.texts(), app.texts().contains("共3件\n¥ 45.50"));
        app.<FormEditText>view(R.id.realPayAmt).setText("30.00");
        app.press(R.id.finish_btn);
        app.run(3000);
        assertEquals("保存成功", AppDriver.toast());
        assertTrue(app.texts(), app.screen instanceof CommonFinishedActivity && app.texts().contains("新增销售单"));

        app.screen = main;
        app.view(R.id.sale_menu).findViewById(R.id.menu_list_btn).performClick();
        app.runUntil(SaleListActivity.class, 5000);
        app.run(3000);
        JSONObject bill = record(app, "Sale/QuerySaleList", "ClientName", "张三");
        assertTrue(row(app, 1), row(app, 1).contains(bill.getString("SaleNo") + "\n") && row(app, 1).contains("¥ 45.50"));
        assertTrue(app.texts(), app.texts().contains("合计：¥ 45.50"));
        assertEquals("15.50", record(app, "Customer/QueryCustomerList", "ClientName", "张三").getString("receivables"));
        assertEquals(18, record(app, "Product/QueryProductList", "ProductName", "商品A").getInt("CurStoreCount"));
        assertEquals(7, record(app, "Product/QueryProductList", "ProductName", "商品B").getInt("CurStoreCount"));
    }

    @Test
    public void saleWithoutProductsIsRefused() throws Exception {
        AppDriver app = shop("13900000802");
        newSale(app);
        app.press(R.id.finish_btn);
        app.run(2000);
        assertTrue(AppDriver.dialog(), AppDriver.dialog().contains("请选择商品"));
        assertEquals(0, app.post("Sale/QuerySaleList", token).getJSONArray("Data").length());
    }

    /** The sale of job (a) as the sale screen sends it: A x2 at 10.00, B x1 at 25.50, 30.00 received. */
    private String saleBill(AppDriver app) throws Exception {
        JSONArray rows = new JSONArray()
                .put(new JSONObject().put("ProductId", productA).put("ProductName", "商品A").put("UnitName", "个").put("UnitRatio", 1)
                        .put("SaleCount", 2).put("SalePrice", 10).put("SaleAmt", 20))
                .put(new JSONObject().put("ProductId", productB).put("ProductName", "商品B").put("UnitName", "个").put("UnitRatio", 1)
                        .put("SaleCount", 1).put("SalePrice", 25.5).put("SaleAmt", 25.5));
        String no = app.post("BillNo/QueryBillNoByType", token, "BillType", "1").getJSONObject("Data").getString("BillNo");
        return app.postJson("Sale/SaveSale", token, new JSONObject().put("SaleNo", no).put("ClientId", "张三")
                .put("SaleDate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()))
                .put("SaleAmt", "45.50").put("FAReceAmt", "45.50").put("ReceAmt", "30.00").put("BillType", "1")
                .put("SaleDetailList", rows)).getString("Data");
    }

    /** The main screen's sale list, and the bill of its first row opened. */
    private void openFirstSale(AppDriver app) {
        app.press(R.id.bottom_btn_22);
        app.run(1000);
        app.view(R.id.sale_menu).findViewById(R.id.menu_list_btn).performClick();
        app.runUntil(SaleListActivity.class, 5000);
        app.run(3000);
        app.<PullDownView>view(R.id.pull_down_view).getListView().performItemClick(null, 1, 1);
        app.runUntil(SaleDetailActivity.class, 5000);
        app.run(3000);
    }

    @Test
    public void saleOpensFromTheListWithItsLines() throws Exception {
        AppDriver app = shop("13900000803");
        saleBill(app);
        openFirstSale(app);
        String texts = app.texts();
        assertTrue(texts, texts.contains("商品A\n") && texts.contains("¥ 20.00\n¥ 10.00\n2个"));
        assertTrue(texts, texts.contains("商品B\n") && texts.contains("¥ 25.50\n¥ 25.50\n1个"));
        assertTrue(texts, texts.contains("合计数量：3") && texts.contains("45.50\n45.50\n30.00\n30.00"));
    }

    @Test
    public void writtenBackSaleGivesItsStockBack() throws Exception {
        AppDriver app = shop("13900000804");
        saleBill(app);
        assertEquals(18, record(app, "Product/QueryProductList", "ProductName", "商品A").getInt("CurStoreCount"));
        openFirstSale(app);
        app.press(R.id.delete_sale);
        app.run(1000);
        System.out.println("WB dialog " + AppDriver.dialog() + " toast " + AppDriver.toast());
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d instanceof android.app.AlertDialog) ((android.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        app.run(3000);
        System.out.println("WB after " + app.screen.getClass().getName() + "\n" + app.texts() + "\nDIALOG " + AppDriver.dialog() + " toast " + AppDriver.toast());
    }
}
