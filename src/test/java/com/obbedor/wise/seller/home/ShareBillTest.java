package com.obbedor.wise.seller.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.obbedor.wise.seller.AppDriver;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.share.SendBillActivity;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Sending a saved sale bill to its client: the web copy from the stand-in, and WeChat, which the share stand-in lacks. */
@RunWith(RobolectricTestRunner.class)
public class ShareBillTest {

    @Test
    public void sendsASavedBillsWebCopy() throws Exception {
        String phone = "13900001805";
        AppDriver app = Session.logIn(phone);
        String token = app.post("LoginPhone/LoginPhone", null, "UserPhone", phone, "password", Session.PASSWORD).getJSONObject("Data").getString("Token");
        String saleId = app.postJson("Sale/SaveSale", token, new JSONObject().put("SaleDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()))
                .put("SaleNo", "XSD20261214005").put("ClientName", "零售客户")
                .put("SaleDetails", new JSONArray().put(new JSONObject().put("ProductId", "P1").put("ProductName", "青花瓷杯")
                        .put("SaleCount", "2").put("SalePrice", "12.50").put("SaleAmt", "25.00")))).getString("Data");

        // as the sale bill's send button opens it
        app.open(new Intent(app.screen, SendBillActivity.class).putExtra("classType", "com.obbedor.wise.seller.activity.goods.sale.SaleDetailActivity")
                .putExtra("BusiId", saleId).putExtra("SaleNo", "XSD20261214005").putExtra("ClientName", "零售客户"));
        app.until(() -> app.<TextView>view(R.id.bill_content).getText().toString().contains("单据总金额： ￥25.00")
                && app.<TextView>view(R.id.link).getText().toString().startsWith("http"), 15000);
        String content = ((TextView) app.view(R.id.bill_content)).getText().toString();
        assertTrue(content, content.contains("销售单编号：XSD20261214005") && content.contains("单据总金额： ￥25.00"));
        String link = ((TextView) app.view(R.id.link)).getText().toString();
        String page = new String(new java.net.URL(link).openStream().readAllBytes(), "UTF-8");
        assertTrue(page, page.contains("XSD20261214005") && page.contains("青花瓷杯") && page.contains("合计 25.00"));

        app.press(R.id.btnRightFirst); // 分享
        PopupWindow menu = ReflectionHelpers.getField(app.view(R.id.titleBar), "popupWindow");
        menu.getContentView().findViewById(R.id.wechat).performClick();
        app.until(() -> "未安装微信客户端".equals(AppDriver.toast()), 15000);
        assertEquals("未安装微信客户端", AppDriver.toast());
    }
}
