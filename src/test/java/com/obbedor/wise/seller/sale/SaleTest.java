/*
 * Robolectric tests that drive the seller app's sale and sale-return screens through AppDriver and
 * check the results against the server. Each test first calls shop() under its own phone number.
 * shop() registers and logs in, saves a cash account, a client and two stocked products, then
 * brings up the main screen. Some tests build a sale through the UI with newSale and the product
 * picker; others post one directly with saleBill. The tests then read lists, detail screens, stock
 * and client debt. The fields below are filled by shop and read by saleBill, so shop must come
 * first in every test.
 */
package com.obbedor.wise.seller.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import com.obbedor.app.core.views.FormCanEditSaleSpinner;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.PullDownView;
import com.obbedor.wise.seller.activity.goods.sale.CommonFinishedActivity;
import com.obbedor.wise.seller.activity.share.SendBillActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleDetailActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleListActivity;
import com.welsavel.qsm.wise.seller.camera.activity.MobilePayScanActivity;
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
    /**
     * Written by shop for the shop it registers and read by saleBill and by the tests' server
     * queries; calling saleBill before shop would send the bill with null ids.
     */
    private String token, user, warehouse, account, productA, productB;

    /** Registers and logs in through the app's login, with a client and products A and B in stock. */
    private AppDriver shop(String phone) throws Exception {
        AppDriver app = new AppDriver();
        // Starts on the login screen; its activity is later cast to BaseActivity for executeLogin.
        app.loginScreen();
        String password = "pw123456";
        // Asks for an SMS code so the server holds one for lastSmsCode to hand to the registration
        // request.
        app.post("Register/Yzm", null, "ContactPhone", phone);
        app.post("Register/SubmitPhone", null, "ContactPhone", phone, "LoginPassword", password,
                "ReLoginPassword", password, "VerifyCode", AppDriver.server().lastSmsCode(phone), "ContactIndustry", "1");
        app.post("LoginPhone/LoginPhone", null, "UserPhone", phone, "password", password);
        JSONObject login = app.post("LoginPhone/LoginPhone", null, "UserPhone", phone, "password", password);
        // The login's Data object carries the token that every later request sends, plus the
        // warehouse and user ids that the sale bill needs.
        token = login.getJSONObject("Data").getString("Token");
        warehouse = login.getJSONObject("Data").getString("DefaultWarehouseId");
        user = login.getJSONObject("Data").getString("UserId");
        // AppDriver.id pulls the AccountId out of the save response; this account is the one the
        // first test expects the sale screen to show by name.
        account = AppDriver.id(app.post("Account/SaveAccount", token, "AccountSimpleName", "现金", "AccountType", "0", "DefaultOption", "1", // as the account form saves it
                "BranchId", login.getJSONObject("Data").getString("BranchId")), "AccountId");
        app.post("Customer/SaveCustomer", token, "ClientName", "张三", "ClientTel", "13811112222", "ClientCode", "", "ClassId", "", "DefaultOption", "0",
                "IsShared", "0", "BranchId", login.getJSONObject("Data").getString("BranchId")); // as the client form saves it
        // Product A at 10 with 20 in stock, product B at 25.5 with 8, the opening figures every
        // stock check starts from.
        productA = product(app, token, "商品A", "10", "20");
        productB = product(app, token, "商品B", "25.5", "8");
        // Logs in through the app's own path with the server's login response, then waits for the
        // main screen and lets it load.
        LoginUtil.executeLogin((BaseActivity) app.screen, login, phone, password);
        app.runUntil(MainWithFragmentsActivity.class, 10000);
        app.run(2000);
        return app;
    }

    /** A product as the product screen saves it: one main unit with its wholesale price, and opening stock. */
    private static String product(AppDriver app, String token, String name, String price, String stock) throws Exception {
        // Unit ratio 1 and no decimals, so stock reads as whole units such as 18个.
        JSONObject unit = new JSONObject().put("UnitName", "个").put("UnitRatio", 1).put("IsMainUnit", 1).put("IsDecimal", 0)
                .put("PFPrice", price).put("LSPrice", price);
        // InitStock sets the opening stock; the returned ProductId is what productA and productB
        // hold.
        JSONObject rq = new JSONObject().put("ProductName", name).put("PFPrice", price).put("ProductUnitName", "个").put("ProductState", 1).put("SNManage", 0)
                .put("UnitList", new org.json.JSONArray().put(unit)).put("InitStock", stock);
        return AppDriver.id(app.postJson("Product/SaveProduct", token, rq), "ProductId");
    }

    /** From the main screen's goods tab, the sale entry's add button: the new sale screen with client 张三. */
    private SaleAddActivity newSale(AppDriver app) {
        // bottom_btn_22 is the goods tab, whose sale_menu holds the quick add and list buttons
        // used in these tests.
        app.press(R.id.bottom_btn_22);
        app.run(1000);
        AppDriver.press(app.view(R.id.sale_menu).findViewById(R.id.quick_menu_add_btn));
        SaleAddActivity sale = (SaleAddActivity) app.runUntil(SaleAddActivity.class, 5000);
        app.run(2000);
        assertTrue(app.texts(), app.texts().contains("销售类型\n批发\n")); // the type it sells at, before a client is picked
        // Types the client name into the spinner's text view and sends the search key so the
        // screen looks the client up.
        android.widget.AutoCompleteTextView client = app.<FormCanEditSaleSpinner>view(R.id.clientId).getValueView();
        AppDriver.typeIn(client, "张三");
        AppDriver.searchKey(client);
        app.run(2000);
        return sale;
    }

    /** A list row as the list's adapter draws it. */
    private static android.view.View rowView(AppDriver app, int i) {
        // Asks the adapter for a fresh view of row i rather than a laid-out child, so a row can be
        // read whether or not it is on screen.
        ListView list = app.<PullDownView>view(R.id.pull_down_view).getListView();
        return list.getAdapter().getView(i, null, list);
    }

    /**
     * Text of row i as AppDriver.texts joins it; the tests search it with contains or compare it
     * whole.
     */
    private static String row(AppDriver app, int i) {
        return AppDriver.texts(rowView(app, i));
    }

    /**
     * Full sale through the UI, from picking the client and lines to sending the bill and checking
     * list, debt and stock.
     */
    @Test
    public void saleSavedFromTheMainScreenChangesStockAndDebt() throws Exception {
        AppDriver app = shop("13900000801");
        // Kept so the test can come back to the main screen for the list, debt and stock checks.
        Activity main = app.screen;
        SaleAddActivity sale = newSale(app);
        assertFalse(AppDriver.dialogs(), AppDriver.dialogs().contains("没有此接口")); // the screen's mobile-pay query is answered
        android.widget.AutoCompleteTextView client = app.<FormCanEditSaleSpinner>view(R.id.clientId).getValueView();
        // Output is captured while the client is picked, so a JSONException raised while his last
        // sale type is looked up fails the assertion below.
        String printed = AppDriver.printed(() -> { // 张三 picked from what the typed 张 suggests: the type of his last sale is asked for
            AppDriver.suggestions(app, R.id.clientId, "张");
            client.showDropDown();
            // The dropdown's ListView sits in AutoCompleteTextView's private mPopup field, reached
            // by reflection so a suggestion can be chosen like a tap.
            ListView offered = ((android.widget.ListPopupWindow) org.robolectric.util.ReflectionHelpers.getField(client, "mPopup")).getListView();
            // Chooses every suggestion whose JSON text holds the client's name; with one client
            // saved by shop, that is a single row.
            for (int i = 0; i < client.getAdapter().getCount(); i++)
                if (String.valueOf(client.getAdapter().getItem(i)).contains("\"ClientName\":\"张三\""))
                    AppDriver.chooseRow(offered, i);
            app.run(2000);
        });
        assertFalse(printed, printed.contains("JSONException"));
        assertEquals("批发", app.<android.widget.TextView>view(R.id.sale_type_str).getText().toString()); // he has none yet: 批发
        app.press(R.id.add_product);
        app.run(3000);
        // Two of A at 10 and one of B at 25.5 make 2 × 10 + 25.5 = 45.50 over 3 items, the total
        // waited for below.
        app.pick("商品A", 2, "10");
        app.pick("商品B", 1, "25.5");
        app.press(R.id.btn_finish); // the picker's finish: back to the sale screen with both lines
        app.run(1000);
        // The picker had become the current screen; pointing app.screen back at the sale screen
        // makes later view lookups read its views.
        app.screen = sale;
        app.until(() -> app.texts().contains("共3件\n¥ 45.50"), 10000);
        assertTrue(app.texts(), app.texts().contains("共3件\n¥ 45.50"));
        assertEquals("现金", app.<com.obbedor.app.core.views.DropDownView>view(R.id.account).getText()); // the default account by its name
        // 30.00 is received of 45.50, leaving 15.50 owed, which the debt check at the end expects.
        app.typeIn(R.id.realPayAmt, "30.00");
        app.press(R.id.finish_btn);
        app.until(() -> "保存成功".equals(AppDriver.toast()), 15000);
        assertEquals("保存成功", AppDriver.toast());
        assertTrue(app.texts(), app.screen instanceof CommonFinishedActivity && app.texts().contains("新增销售单"));
        assertTrue(app.texts(), app.texts().contains("继续新增\n发送\n打印\n") && !app.texts().contains("OK")); // what each button does
        Activity finished = app.screen;
        // Reads the finished screen's billData field by reflection and presses 发送 only once it is
        // set.
        app.until(() -> org.robolectric.util.ReflectionHelpers.getField(finished, "billData") != null, 15000); // the screen has its bill, which its buttons act on
        app.pressText("发送"); // the bill to its client: the send screen, with the bill's number and total
        assertTrue(AppDriver.dialogs(), app.runUntil(SendBillActivity.class, 10000) instanceof SendBillActivity);
        app.until(() -> app.<android.widget.TextView>view(R.id.bill_content).getText().toString().contains("单据总金额： ￥45.50"), 15000);
        String sent = app.<android.widget.TextView>view(R.id.bill_content).getText().toString();
        // The number in the sent text must match the SaleNo extra the finished screen was started
        // with.
        assertTrue(sent, sent.contains("销售单编号：" + finished.getIntent().getStringExtra("SaleNo") + ",") && sent.contains("单据总金额： ￥45.50"));

        app.screen = main;
        // menu_list_btn is the sale entry's list button, next to the add button newSale uses.
        AppDriver.press(app.view(R.id.sale_menu).findViewById(R.id.menu_list_btn));
        app.runUntil(SaleListActivity.class, 5000);
        app.until(() -> app.rows().contains("张三"), 15000);
        // The server's record of the bill, whose number the list row must show.
        JSONObject bill = app.record("Sale/QuerySaleList", token, "ClientName", "张三");
        assertTrue(row(app, 1), row(app, 1).contains(bill.getString("SaleNo") + "\n") && row(app, 1).contains("¥ 45.50"));
        assertTrue(app.texts(), app.texts().contains("合计：¥ 45.50"));
        assertEquals(android.view.View.GONE, rowView(app, 1).findViewById(R.id.list_icon).getVisibility()); // nothing returned: no mark
        // Readings taken from the main screen: 45.50 − 30.00 = 15.50 owed, A 20 − 2 = 18, B 8 − 1
        // = 7.
        assertEquals("¥ 15.50", app.debt(main, "张三", false));
        assertEquals("18个", app.stock(main, "商品A"));
        assertEquals("7个", app.stock(main, "商品B"));
    }

    /**
     * Checks the empty-sale refusal, deleting one of two lines, and leaving without saving.
     */
    @Test
    public void saleWithoutProductsIsRefusedAndOneLeftIsNotSaved() throws Exception {
        AppDriver app = shop("13900000802");
        Activity main = app.screen;
        SaleAddActivity sale = newSale(app);
        // Saving with no product lines brings up a refusal dialog instead of saving.
        app.press(R.id.finish_btn);
        app.run(2000);
        assertTrue(AppDriver.dialog(), AppDriver.dialog().contains("请选择商品"));
        AppDriver.clickInDialog("确定");
        app.press(R.id.add_product);
        app.run(3000);
        app.pick("商品A", 1);
        app.pick("商品B", 1);
        app.press(R.id.btn_finish);
        app.run(1000);
        app.screen = sale;
        // The selected-count text opens the list of chosen lines.
        app.click("已选2种"); // 已选商品: a long press on A's line deletes that line only
        app.runUntil(com.obbedor.wise.seller.activity.goods.select.selected.ProductSelectedListActivity.class, 5000);
        app.until(() -> app.rows().contains("商品A\n"), 15000);
        AppDriver.longPress(app.shownRow("商品A").findViewById(R.id.ll_main));
        assertTrue(AppDriver.dialog(), AppDriver.dialog().contains("确定要删除该商品吗\n取消\n确定"));
        AppDriver.clickInDialog("确定");
        app.until(() -> !app.rows().contains("商品A\n"), 5000);
        assertTrue(app.rows(), app.rows().contains("商品B\n"));
        app.press(R.id.btnLeft);
        // With the sale screen current again, the total falls to B alone: 1 item at 25.50.
        app.returnTo(sale, 5000);
        app.until(() -> app.texts().contains("共1件\n¥ 25.50"), 10000);
        app.press(R.id.btnLeft); // 返回 asks first, the line unsaved
        assertTrue(AppDriver.dialog(), AppDriver.dialog().contains("单据尚未保存，确定要离开吗？\n确认退出\n继续结算"));
        // 继续结算 dismisses the dialog and keeps the screen open; 确认退出, on the second press, finishes
        // it without saving.
        AppDriver.clickInDialog("继续结算");
        assertFalse(sale.isFinishing());
        app.press(R.id.btnLeft);
        AppDriver.clickInDialog("确认退出");
        assertTrue(sale.isFinishing());
        // The list holds only its end-of-data line, showing the unsaved line never reached the
        // server.
        assertEquals("数据已加载完毕\n", app.saleList(main, "数据已加载完毕")); // the sale list holds no bill
    }

    /**
     * Saving to a mobile-pay account opens a payment choice, then the pay-code screen, then the
     * scan screen.
     */
    @Test
    public void saleToAnAlipayAccountAsksHowToBePaid() throws Exception {
        AppDriver app = shop("13900000806");
        // Saved with AccountType 1 and DefaultOption 0, so it must be picked by hand from the
        // account list.
        app.post("Account/SaveAccount", token, "AccountSimpleName", "支付宝收款", "AccountType", "1", "DefaultOption", "0"); // a mobile-pay account, as the server keeps it
        SaleAddActivity sale = newSale(app);
        app.press(R.id.add_product);
        app.run(3000);
        app.pick("商品A", 1);
        app.press(R.id.btn_finish);
        app.run(1000);
        app.screen = sale;
        app.until(() -> app.texts().contains("共1件\n¥ 10.00"), 10000);
        app.press(R.id.account); // 结算账户: 支付宝收款 from the picker
        app.until(() -> AppDriver.dialog(com.obbedor.wise.seller.activity.common.CommonSelectDialog.class).isShowing(), 15000);
        AppDriver.chooseRow(AppDriver.dialog(com.obbedor.wise.seller.activity.common.CommonSelectDialog.class).findViewById(R.id.listview), "支付宝收款");
        app.until(() -> "支付宝收款".equals(app.<com.obbedor.app.core.views.DropDownView>view(R.id.account).getText()), 5000);
        // The form's text before saving, compared after the popup closes to show that closing
        // changes nothing.
        String form = app.texts();
        String printed = AppDriver.printed(() -> { app.press(R.id.finish_btn); app.run(2000); }); // 保存: a popup asks how the money is taken
        // Robolectric's latest popup window is the payment choice that 保存 opened.
        android.widget.PopupWindow pay = org.robolectric.Shadows.shadowOf(sale.getApplication()).getLatestPopupWindow();
        assertTrue(printed, pay != null && pay.isShowing() && !printed.contains("Exception"));
        assertTrue(AppDriver.texts(pay.getContentView()), AppDriver.texts(pay.getContentView()).contains("扫码支付\n条码支付\n"));
        AppDriver.press(pay.getContentView().findViewById(R.id.iv_close)); // close: the form as it was
        assertFalse(pay.isShowing());
        assertEquals(form, app.texts());
        assertTrue(app.screen == sale && !sale.isFinishing());
        printed = AppDriver.printed(() -> { // 保存 again, 扫码支付: the sale is saved, the pay screen shows the amount, unpaid
            app.press(R.id.finish_btn);
            app.run(2000);
            // ll_qr chooses 扫码支付 in the popup that the second save opened.
            AppDriver.press(org.robolectric.Shadows.shadowOf(sale.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_qr));
            app.followUntil(com.obbedor.wise.seller.activity.salepay.SalePayCodeActivity.class, 15000);
            app.follow(2000);
        });
        assertTrue(printed + AppDriver.dialogs(), app.texts().startsWith("扫码支付(支付宝)\n") && !printed.contains("Exception") && !AppDriver.dialogs().contains("没有此接口"));
        // The pay screen is a WebView; the last URL it loaded is URL-decoded so its amount and
        // status text can be searched.
        String page = java.net.URLDecoder.decode(org.robolectric.Shadows.shadowOf(app.<android.webkit.WebView>view(R.id.webView)).getLastLoadedUrl(), "UTF-8");
        // 1 × 10.00 for product A, not yet paid.
        assertTrue(page, page.contains("收款 ¥10.00") && page.contains("待支付"));
        app.press(R.id.btnRightFirst); // 条码支付: the scan screen for the payer's code
        MobilePayScanActivity scan = (MobilePayScanActivity) app.followUntil(MobilePayScanActivity.class, 10000);
        assertTrue(app.texts(), app.texts().contains("条码支付(支付宝)\n"));
        android.view.SurfaceView preview = app.view(R.id.capture_preview); // the camera (a device): its surface comes up, it reads a code
        // Robolectric has no camera, so surfaceCreated is called on each registered callback as if
        // the preview surface had appeared; the loop runs over a copy so a callback that changes
        // the list does not disturb it.
        for (android.view.SurfaceHolder.Callback c : new java.util.ArrayList<>(org.robolectric.Shadows.shadowOf(preview).getFakeSurfaceHolder().getCallbacks()))
            c.surfaceCreated(preview.getHolder());
        printed = AppDriver.printed(() -> { // the form sends the code and waits for the payer's check
            // A decoded CODE_128 result with a fixed code is handed straight to the scan screen as
            // if the camera had read it.
            scan.handleDecode(new com.google.zxing.Result("281234567890123456", null, null, com.google.zxing.BarcodeFormat.CODE_128), new android.os.Bundle());
            app.followUntil(SaleAddActivity.class, 5000);
            app.followUntil(com.obbedor.wise.seller.activity.salepay.SalePayCodeActivity.class, 15000);
        });
        assertTrue(printed + app.texts(), app.texts().startsWith("等待验证\n") && !printed.contains("Exception"));
        app.press(R.id.btnLeft); // 返回: not paid, the saved sale's detail offers to go on paying or to close it
        app.followUntil(SaleDetailActivity.class, 10000);
        // until returns whether the text appeared in time, and the latest toast must report the
        // failed payment.
        assertTrue(app.texts(), app.until(() -> app.texts().contains("继续支付\n关闭\n"), 10000) && "支付失败".equals(AppDriver.toast()));
    }

    /** The sale of job (a) as the sale screen sends it: A x2 at 10.00, B x1 at 25.50, 30.00 received. */
    private String saleBill(AppDriver app) throws Exception {
        // The current time, in the format the save request sends as SaleDate.
        String date = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        // Lines worth 2 × 10 = 20 and 1 × 25.5 = 25.5, the same as the UI sale in the first test,
        // so SaleAmt and FAReceAmt are 45.50.
        JSONArray rows = new JSONArray()
                .put(new JSONObject().put("ProductId", productA).put("ProductName", "商品A").put("UnitName", "个").put("UnitRatio", 1)
                        .put("SaleCount", 2).put("SalePrice", 10).put("SaleAmt", 20).put("SNManage", "0"))
                .put(new JSONObject().put("ProductId", productB).put("ProductName", "商品B").put("UnitName", "个").put("UnitRatio", 1)
                        .put("SaleCount", 1).put("SalePrice", 25.5).put("SaleAmt", 25.5).put("SNManage", "0"));
        // A fresh bill number is taken from the server for BillType 1, the same type the save
        // sends.
        String no = app.post("BillNo/QueryBillNoByType", token, "BillType", "1").getJSONObject("Data").getString("BillNo");
        // ClientId is given as the client's name; DiscountRate 100 with DisAmt 0 is no discount,
        // and ReceAmt 30.00 leaves 15.50 owed.
        return AppDriver.id(app.postJson("Sale/SaveSale", token, new JSONObject().put("SaleNo", no).put("ClientId", "张三")
                .put("SaleDate", date)
                .put("SaleAmt", "45.50").put("DiscountType", 0).put("DiscountRate", "100").put("DisAmt", "0").put("FAReceAmt", "45.50").put("ReceAmt", "30.00").put("BillType", "1").put("WarehouseId", warehouse).put("AccountId", account).put("SaleUser", user)
                .put("SaleDetailList", rows)), "SaleId");
    }

    /** The main screen's sale list (the goods tab's sale entry). */
    private static Activity openSaleList(AppDriver app) {
        // The main screen is captured before saleList moves on, so the caller can return to it.
        Activity main = app.screen;
        app.saleList(main, "张三");
        return main;
    }

    /** The main screen's sale list, and the bill of its first row opened. */
    private void openFirstSale(AppDriver app) {
        openSaleList(app);
        // Row 1 is the first bill, as the other list checks read it; the detail counts as loaded
        // once its line for A shows.
        AppDriver.chooseRow(app.<PullDownView>view(R.id.pull_down_view).getListView(), 1);
        app.runUntil(SaleDetailActivity.class, 5000);
        app.until(() -> app.texts().contains("商品A\n"), 15000);
    }

    /**
     * A bill posted straight to the server opens from the list with its lines, totals, debt and
     * account.
     */
    @Test
    public void saleOpensFromTheListWithItsLines() throws Exception {
        AppDriver app = shop("13900000803");
        // Posting the bill directly gives a known sale without going through the UI.
        saleBill(app);
        openFirstSale(app);
        String texts = app.texts();
        // Each line reads amount, then price, then count: 2 × 10.00 = 20.00 for A.
        assertTrue(texts, texts.contains("商品A\n") && texts.contains("¥ 20.00\n¥ 10.00\n2个"));
        assertTrue(texts, texts.contains("商品B\n") && texts.contains("¥ 25.50\n¥ 25.50\n1个"));
        assertTrue(texts, texts.contains("合计数量：3") && texts.contains("应收金额\n45.50\n实收金额\n30.00"));
        app.until(() -> app.view(R.id.accumulate_debt).isShown(), 15000); // 张三's debt after the bill: 45.50 less 30.00
        assertEquals("15.50", app.<FormEditText>view(R.id.accumulate_debt).getText());
        assertEquals("现金", app.<FormEditText>view(R.id.account).getText()); // the account by the name its form gave it
        assertFalse(texts, texts.contains(productA) || texts.contains(productB)); // no product's id under its name
    }

    /**
     * Writing the bill back through 红冲 marks it in the list and restores its stock.
     */
    @Test
    public void writtenBackSaleGivesItsStockBack() throws Exception {
        AppDriver app = shop("13900000804");
        saleBill(app);
        Activity main = app.screen;
        // Stock after saleBill is 20 − 2 = 18 for A, checked before the write-back.
        assertEquals("18个", app.stock(main, "商品A"));
        openFirstSale(app);
        app.press(R.id.delete_sale);
        app.run(1000);
        assertTrue(AppDriver.dialog(), AppDriver.dialog().contains("确定要红冲该单据吗？"));
        // The confirm button is found by its text in the latest dialog's decor view.
        AppDriver.click(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        app.run(3000);
        assertEquals("红冲成功", AppDriver.toast());
        app.screen = main;
        openSaleList(app);
        assertEquals(android.view.View.VISIBLE, rowView(app, 1).findViewById(R.id.list_icon).getVisibility()); // the written-back mark
        // With the bill written back, the list total drops to 0.00 and stock returns to the
        // opening 20 and 8.
        assertTrue(app.texts(), app.texts().contains("合计：¥ 0.00"));
        assertEquals("20个", app.stock(main, "商品A"));
        assertEquals("8个", app.stock(main, "商品B"));
    }

    /**
     * One unit of A is returned against the sale, with the effects checked in stock, debt and both
     * lists.
     */
    @Test
    public void returnOfOneProductFromTheSale() throws Exception {
        AppDriver app = shop("13900000805");
        saleBill(app);
        Activity main = app.screen;
        app.press(R.id.bottom_btn_22);
        app.run(1000);
        // sale_return_menu is the goods tab's return entry, which has the same add and list
        // buttons as sale_menu.
        AppDriver.press(app.view(R.id.sale_return_menu).findViewById(R.id.quick_menu_add_btn));
        app.run(3000);
        Activity ret = app.screen;
        app.until(() -> app.texts().contains("关联销售单"), 10000);
        assertFalse(app.texts(), app.view(R.id.add_product).isShown() || app.view(R.id.clientId).isShown()); // a return against a sale: no products nor client before the sale
        for (int i = 0; i < 10 && app.screen == ret; i++) { // the relate-sale button works once the screen has loaded
            app.press(R.id.relation_sale);
            app.run(1000);
        }
        app.until(() -> app.rows().contains("张三"), 15000);
        // In the list of sales, row 1 is the bill made by saleBill.
        AppDriver.chooseRow(app.<PullDownView>view(R.id.pull_down_view).getListView(), 1); // the sale
        // Waits until row 0 of the sale's lines, drawn by the adapter, names A; this list is read
        // from index 0.
        app.until(() -> AppDriver.texts(app.<ListView>view(R.id.list).getAdapter().getView(0, null, app.view(R.id.list))).contains("商品A"), 15000);
        ListView lines = app.view(R.id.list); // the sale's lines to return from
        AppDriver.chooseRow(lines, 0);
        // Tapping a line opens a product dialog that asks how many to return.
        app.until(() -> AppDriver.productDialog() != null, 15000);
        android.view.View d = AppDriver.productDialog();
        assertTrue(AppDriver.texts(d), AppDriver.texts(d).startsWith("商品A\n") && AppDriver.texts(d).contains("退货数量"));
        AppDriver.press(d.findViewById(R.id.btn_finish)); // one A, at the sale's price
        app.run(1000);
        app.press(R.id.btn_finish);
        app.run(1000);
        app.screen = ret;
        // One A at the sale's price: 1 × 10.00.
        app.until(() -> app.texts().contains("共1件\n¥ 10.00"), 10000);
        assertTrue(app.texts(), app.texts().contains("共1件\n¥ 10.00"));
        app.typeIn(R.id.realReceAmt, "0.00"); // nothing paid back: the return goes against the debt
        app.press(R.id.finish_btn);
        app.until(() -> "保存成功".equals(AppDriver.toast()), 15000);
        assertEquals("保存成功", AppDriver.toast());
        // A becomes 18 + 1 = 19 and B stays at 7; the debt is 15.50 − 10.00 = 5.50.
        assertEquals("19个", app.stock(main, "商品A"));
        assertEquals("7个", app.stock(main, "商品B"));
        assertEquals("¥ 5.50", app.debt(main, "张三", false));
        // The return's number from the server, which the list row below must match in full.
        String returnNo = app.record("SaleReturn/QuerySaleReturnList", token, "ClientName", "张三").getString("ReturnNo");

        app.press(R.id.bottom_btn_22); // the goods tab again
        AppDriver.press(app.view(R.id.sale_return_menu).findViewById(R.id.menu_list_btn));
        app.runUntil(com.obbedor.wise.seller.activity.goods.sale.ReturnedSaleListActivity.class, 5000);
        app.run(3000);
        assertTrue(row(app, 1), row(app, 1).equals("张三\n" + returnNo + "\n¥ 10.00\n商品A\n"));
        AppDriver.chooseRow(app.<PullDownView>view(R.id.pull_down_view).getListView(), 1); // the return opens with its line and the sale it names
        app.runUntil(com.obbedor.wise.seller.activity.goods.sale.SaleReturnDetailActivity.class, 5000);
        app.until(() -> app.texts().contains("商品A\n"), 15000);
        String sold = app.record("Sale/QuerySaleList", token, "ClientName", "张三").getString("SaleNo");
        // The return's detail names, by number, the sale it came from.
        assertTrue(app.texts(), app.texts().contains("商品A\n¥ 10.00\n¥ 10.00\n1个") && app.texts().contains(sold + "\n") && app.texts().contains("红冲"));
        app.screen = main;
        openSaleList(app);
        // The mark that a write-back shows also appears after a partial return.
        assertEquals(android.view.View.VISIBLE, rowView(app, 1).findViewById(R.id.list_icon).getVisibility()); // part of the sale came back
    }

    /**
     * A sale number entered through the PDA field opens that sale's lines for a return.
     */
    @Test
    public void scannedSaleNumberOpensItsLinesToReturn() throws Exception {
        AppDriver app = shop("13900000807");
        saleBill(app);
        // The sale's number, which is typed into the PDA field as the scan.
        String no = app.record("Sale/QuerySaleList", token, "ClientName", "张三").getString("SaleNo");
        app.press(R.id.bottom_btn_22); // 慧管货: 销售退货's add
        app.run(1000);
        AppDriver.press(app.view(R.id.sale_return_menu).findViewById(R.id.quick_menu_add_btn));
        app.followUntil(com.obbedor.wise.seller.activity.goods.sale.SaleReturnAddActivity.class, 5000);
        app.until(() -> app.texts().startsWith("新增销售退货\n"), 10000); // the form, loaded
        app.press(R.id.code_btn); // the bill number's scan, by the PDA scanner
        app.followUntil(com.google.zxing.client.android.CaptureActivity.class, 5000);
        // pda switches the capture screen to typed input; the number typed into its field opens
        // the sale's lines.
        app.press(R.id.pda);
        app.type(R.id.edit_for_pda, no);
        app.followUntil(com.obbedor.wise.seller.activity.goods.select.list.frombill.SelectBillProductActivity.class, 15000);
        app.until(() -> app.rows().contains("商品B"), 15000);
        assertTrue(app.rows() + AppDriver.dialogs(), app.rows().contains("商品A") && app.rows().contains("商品B"));
        app.pick("商品A", 1);
        app.press(R.id.ll_selected); // 已选, then its 添加商品: the sale's lines again, with 商品A still chosen
        app.followUntil(com.obbedor.wise.seller.activity.goods.select.selected.ProductSelectedListActivity.class, 5000);
        app.press(R.id.add_product);
        app.followUntil(com.obbedor.wise.seller.activity.goods.select.list.frombill.SelectBillProductActivity.class, 5000);
        app.until(() -> app.rows().contains("商品B"), 15000);
        assertTrue(app.view(R.id.btn_finish).isClickable()); // 确定 takes the selection
    }

    /**
     * Backing out of a scanned sale's lines must leave the form's own product adding working.
     */
    @Test
    public void scannedSaleLeftUnpickedStillLetsProductsBeAdded() throws Exception {
        AppDriver app = shop("13900810761");
        saleBill(app);
        String no = app.record("Sale/QuerySaleList", token, "ClientName", "张三").getString("SaleNo");
        app.press(R.id.bottom_btn_22);
        app.run(1000);
        AppDriver.press(app.view(R.id.sale_return_menu).findViewById(R.id.quick_menu_add_btn));
        Activity ret = app.followUntil(com.obbedor.wise.seller.activity.goods.sale.SaleReturnAddActivity.class, 5000);
        app.until(() -> app.texts().startsWith("新增销售退货\n"), 10000);
        app.press(R.id.code_btn); // the sale's number scanned, its lines left with 返回
        app.followUntil(com.google.zxing.client.android.CaptureActivity.class, 5000);
        app.press(R.id.pda);
        app.type(R.id.edit_for_pda, no);
        app.followUntil(com.obbedor.wise.seller.activity.goods.select.list.frombill.SelectBillProductActivity.class, 15000);
        app.until(() -> app.rows().contains("商品B"), 15000);
        app.press(R.id.btnLeft); // the sale list it goes back to, then 返回 again
        app.followUntil(SaleListActivity.class, 5000);
        app.press(R.id.btnLeft);
        // Waits for the return form's own class to be current again.
        app.followUntil(ret.getClass(), 5000);
        app.press(R.id.type_img); // by hand: 添加商品 opens the picker
        app.run(2000);
        String printed = AppDriver.printed(() -> { app.press(R.id.add_product); app.follow(5000); });
        // Passes when the press left the return form and no NullPointerException was printed;
        // AppDriver.caught is added to the failure message.
        assertTrue(printed + AppDriver.caught(), app.screen != ret && !printed.contains("NullPointerException"));
    }

    /**
     * A discount given as an amount is saved as a percentage rate of the undiscounted total.
     */
    @Test
    public void saleWithADiscountAmountSavesTheRateOfTheUndiscountedTotal() throws Exception {
        AppDriver app = shop("13900000808");
        SaleAddActivity sale = newSale(app);
        app.press(R.id.add_product);
        app.run(3000);
        app.pick("商品A", 2, "10");
        app.pick("商品B", 1, "25.5");
        app.press(R.id.btn_finish);
        app.run(1000);
        app.screen = sale;
        app.until(() -> app.texts().contains("共3件\n¥ 45.50"), 10000);
        // 折扣额 takes off an amount rather than a rate: 45.50 − 5.00 = 40.50, which is received in
        // full below.
        app.press(R.id.discount_btn); // 折扣额(元): 5.00 off 45.50
        AppDriver.clickInDialog("折扣额(元)");
        app.typeIn(R.id.discountRate, "5.00");
        app.run(1000);
        app.typeIn(R.id.realPayAmt, "40.50");
        app.press(R.id.finish_btn);
        app.until(() -> "保存成功".equals(AppDriver.toast()), 15000);
        assertEquals("保存成功", AppDriver.toast());
        JSONObject bill = app.record("Sale/QuerySaleList", token, "ClientName", "张三");
        // 40.50 / 45.50 × 100 = 89.0109…, which lies within the 0.001 tolerance of 89.011.
        assertEquals(bill.toString(), 89.011, bill.getDouble("DiscountRate"), 0.001); // (45.50 - 5.00) / 45.50
    }
}
