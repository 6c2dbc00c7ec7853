/*
 * Robolectric tests of sending a saved sale bill from its detail screen. Each test seeds a
 * product, a client and a sale over the API. The sale uses the bill number the server hands out
 * for type "1". The test then walks the goods tab, the sale list and the bill's detail, and opens
 * the send screen from the 更多 popup. The first test checks the bill text, the client name and the
 * web page behind the link, then tries WeChat and expects its not-installed toast. The second test
 * opens the send page twice to show that the remark tick does not carry over.
 */
package com.obbedor.wise.seller.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.PopupWindow;
import android.widget.TextView;
import com.obbedor.app.core.views.PullDownView;
import com.obbedor.wise.seller.AppDriver;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.SaleDetailActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleListActivity;
import com.obbedor.wise.seller.activity.share.SendBillActivity;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Sending a saved sale bill to its client from the bill's 更多 menu: the web copy from the stand-in, and WeChat, which the share stand-in lacks. */
@RunWith(RobolectricTestRunner.class)
public class ShareBillTest {

    @Test
    public void sendsASavedBillsWebCopy() throws Exception {
        String phone = "13900001805";
        AppDriver app = Session.logIn(phone);
        String token = app.post("LoginPhone/LoginPhone", null, "UserPhone", phone, "password", Session.PASSWORD).getJSONObject("Data").getString("Token");
        // AppDriver.id pulls the named id out of the server's answer, and that id ties the sale's
        // detail line to this product.
        String product = AppDriver.id(app.post("Product/SaveProduct", token, "ProductName", "青花瓷杯", "ProductUnitName", "个", "InitStock", "10"), "ProductId");
        String client = AppDriver.id(app.post("Customer/SaveCustomer", token, "ClientName", "王五"), "ClientId");
        // The sale's number is fetched from the server for bill type "1" rather than made up. The
        // later list search and the content check both look for this exact number.
        String saleNo = app.post("BillNo/QueryBillNoByType", token, "BillType", "1").getJSONObject("Data").getString("BillNo");
        // The sale is one line of 2 at 12.50, which is 25.00. That 25.00 is the total later read
        // back on the send page and on the web page.
        app.postJson("Sale/SaveSale", token, new JSONObject().put("SaleDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                .put("SaleNo", saleNo).put("ClientId", client)
                .put("SaleDetailList", new JSONArray().put(new JSONObject().put("ProductId", product).put("ProductName", "青花瓷杯")
                        .put("SaleCount", "2").put("SalePrice", "12.50").put("SaleAmt", "25.00"))));

        // the goods tab's sale list, the bill, and its 更多 menu's 发送
        app.press(R.id.bottom_btn_22);
        app.run(1000);
        // Within the goods tab, the sale menu's list button opens the sale list.
        AppDriver.press(app.view(R.id.sale_menu).findViewById(R.id.menu_list_btn));
        app.runUntil(SaleListActivity.class, 5000);
        app.until(() -> app.rows().contains(saleNo), 15000);
        // Row position 1 is chosen once the list shows the saved number. Only this one sale exists
        // for the new shop.
        AppDriver.chooseRow(app.<PullDownView>view(R.id.pull_down_view).getListView(), 1);
        app.runUntil(SaleDetailActivity.class, 5000);
        app.until(() -> app.texts().contains("青花瓷杯\n"), 15000);
        app.press(R.id.btnRightThird); // 更多
        // The 更多 popup belongs to the title bar and is reached by reflection through its
        // popupWindow field, which must exist.
        PopupWindow more = ReflectionHelpers.getField(app.view(R.id.titleBar), "popupWindow");
        // click reports whether a view with the text "发送" was found and pressed. On failure, the
        // popup's texts are given as the message.
        assertTrue(AppDriver.texts(more.getContentView()), AppDriver.click(more.getContentView(), "发送"));
        // The dialogs are the failure message, so an error shown instead of the send screen is
        // visible in the report.
        assertTrue(AppDriver.dialogs(), app.runUntil(SendBillActivity.class, 10000) instanceof SendBillActivity);

        // Both the bill text and the link load from the server, so the test waits until both have
        // filled in before reading them.
        app.until(() -> app.<TextView>view(R.id.bill_content).getText().toString().contains("单据总金额： ￥25.00")
                && app.<TextView>view(R.id.link).getText().toString().startsWith("http"), 15000);
        String content = ((TextView) app.view(R.id.bill_content)).getText().toString();
        assertTrue(content, content.contains("销售单编号：" + saleNo) && content.contains("单据总金额： ￥25.00"));
        // The bill was saved with client 王五, and the send page addresses that client.
        assertEquals("王五", ((TextView) app.view(R.id.username)).getText().toString()); // to the bill's client
        String link = ((TextView) app.view(R.id.link)).getText().toString();
        // Fetches the linked page over a real connection and decodes it as UTF-8. readAllBytes
        // needs Java 9 or later.
        String page = new String(new java.net.URL(link).openStream().readAllBytes(), "UTF-8");
        assertTrue(page, page.contains(saleNo) && page.contains("青花瓷杯") && page.contains("合计 25.00"));

        app.press(R.id.btnRightFirst); // 分享
        PopupWindow menu = ReflectionHelpers.getField(app.view(R.id.titleBar), "popupWindow");
        // In the share popup, the WeChat entry must end in the not-installed toast.
        AppDriver.press(menu.getContentView().findViewById(R.id.wechat));
        app.until(() -> "未安装微信客户端".equals(AppDriver.toast()), 15000);
        assertEquals("未安装微信客户端", AppDriver.toast());
    }

    /**
     * Each pass through the loop below opens a fresh send page, ticks 添加备注, checks the remark
     * shows, and leaves.
     */
    @Test
    public void aNewSendPageStartsWithoutTheRemark() throws Exception {
        String phone = "13900001808";
        AppDriver app = Session.logIn(phone);
        String token = app.post("LoginPhone/LoginPhone", null, "UserPhone", phone, "password", Session.PASSWORD).getJSONObject("Data").getString("Token");
        String product = AppDriver.id(app.post("Product/SaveProduct", token, "ProductName", "白瓷碗", "ProductUnitName", "个", "InitStock", "10"), "ProductId");
        String client = AppDriver.id(app.post("Customer/SaveCustomer", token, "ClientName", "赵六"), "ClientId");
        String saleNo = app.post("BillNo/QueryBillNoByType", token, "BillType", "1").getJSONObject("Data").getString("BillNo");
        app.postJson("Sale/SaveSale", token, new JSONObject().put("SaleDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                .put("SaleNo", saleNo).put("ClientId", client)
                .put("SaleDetailList", new JSONArray().put(new JSONObject().put("ProductId", product).put("ProductName", "白瓷碗")
                        .put("SaleCount", "1").put("SalePrice", "8.00").put("SaleAmt", "8.00"))));
        app.press(R.id.bottom_btn_22);
        app.run(1000);
        AppDriver.press(app.view(R.id.sale_menu).findViewById(R.id.menu_list_btn));
        app.runUntil(SaleListActivity.class, 5000);
        app.until(() -> app.rows().contains(saleNo), 15000);
        AppDriver.chooseRow(app.<PullDownView>view(R.id.pull_down_view).getListView(), 1);
        // The detail screen is kept so each pass can wait for the app to come back to it.
        android.app.Activity detail = app.runUntil(SaleDetailActivity.class, 5000);
        app.until(() -> app.texts().contains("白瓷碗\n"), 15000);

        // 添加备注 ticked on one send page, which is then left; the next send page starts unticked, so one tap opens the remark
        for (int visit = 0; visit < 2; visit++) {
            app.press(R.id.btnRightThird); // 更多
            PopupWindow more = ReflectionHelpers.getField(app.view(R.id.titleBar), "popupWindow");
            assertTrue(AppDriver.texts(more.getContentView()), AppDriver.click(more.getContentView(), "发送"));
            assertTrue(AppDriver.dialogs(), app.runUntil(SendBillActivity.class, 10000) instanceof SendBillActivity);
            // If a page started already ticked, this press would untick it and hide the remark.
            // The second pass would then fail on VISIBLE.
            app.press(R.id.add_remark);
            assertEquals(android.view.View.VISIBLE, app.view(R.id.remark).getVisibility());
            app.press(R.id.btnLeft);
            // Waits up to 5 s for the detail screen to be shown again, so the next 更多 press lands
            // on it.
            app.returnTo(detail, 5000);
        }
    }
}
