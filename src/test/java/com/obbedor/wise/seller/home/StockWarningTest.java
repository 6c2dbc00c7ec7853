/*
 * Robolectric tests of the warnings screen opened from the main screen's bell. The first test
 * saves two products. One has a warning level of 5 to 50 in all warehouses and no stock. The other
 * has a lowest price of 8 and is sold once at 6. The test then checks the counts on the bell
 * screen and the lists its rows open. The second test delivers a push of type "1" at the login
 * screen and checks that both red dots show after login.
 */
package com.obbedor.wise.seller.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import com.obbedor.app.core.receiver.UmengReceiver;
import com.obbedor.wise.seller.AppDriver;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.inventory.StockWarningActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleUndersellingListActivity;
import com.obbedor.wise.seller.activity.main.PrecautionActivity;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The warnings screen from the main screen's bell: a product under its stock warning level is counted. */
@RunWith(RobolectricTestRunner.class)
public class StockWarningTest {

    @Test
    public void listsAProductUnderItsWarningLevel() throws Exception {
        String phone = "13900001804";
        AppDriver app = Session.logIn(phone);
        // A token from a separate API login is used for the product and sale posts below.
        String token = app.post("LoginPhone/LoginPhone", null, "UserPhone", phone, "password", Session.PASSWORD).getJSONObject("Data").getString("Token");
        // no stock yet, and a warning below 5 and above 50 in every warehouse
        app.postJson("Product/SaveProduct", token, new JSONObject().put("ProductName", "青花瓷杯").put("ProductCode", "SP001")
                .put("IsAllStockWarnSame", true).put("ProductWarningList", new JSONArray()
                        .put(new JSONObject().put("WarehouseId", "").put("LowerStock", "5").put("HighStock", "50"))));
        // sold at 6 under its lowest price of 8
        String plate = AppDriver.id(app.postJson("Product/SaveProduct", token, new JSONObject().put("ProductName", "白瓷盘").put("ProductCode", "SP002")
                .put("UnitList", new JSONArray().put(new JSONObject().put("UnitId", "U-个").put("UnitName", "个").put("UnitRatio", 1)
                        .put("IsMainUnit", true).put("SalePrice", "10").put("LowerPrice", "8")))), "ProductId");
        // One 白瓷盘 sold at 6 against its lowest price of 8 is the single sale the 低价销售 row must
        // count.
        app.postJson("Sale/SaveSale", token, new JSONObject().put("SaleDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date())).put("SaleNo", "XS-1")
                .put("SaleDetailList", new JSONArray().put(new JSONObject().put("ProductId", plate).put("SaleCount", 1).put("SalePrice", "6").put("SaleAmt", "6"))));

        // The bell opens the warnings screen, whose counts load from the server and are waited
        // for.
        app.press(R.id.ll_right); // the bell
        assertTrue(app.run(1000) instanceof PrecautionActivity);
        // Only 青花瓷杯 has a warning level: with no stock, 0 is below its lower level of 5, so 1 is
        // short and 0 are over.
        app.until(() -> AppDriver.texts(app.view(R.id.smv_stock_warning)).contains("1个商品库存不足，0个商品库存超限"), 15000);
        String warning = AppDriver.texts(app.view(R.id.smv_stock_warning));
        assertTrue(warning, warning.contains("库存预警\n1个商品库存不足，0个商品库存超限"));
        assertTrue(AppDriver.texts(app.view(R.id.smv_LowSalesNumber)), AppDriver.texts(app.view(R.id.smv_LowSalesNumber)).contains("低价销售\n有1个商品低于成本销售"));

        // The warnings screen is kept so it can be resumed after the stock list.
        android.app.Activity warnings = app.screen;
        AppDriver.press(app.view(R.id.smv_stock_warning).findViewById(R.id.menu_list_btn)); // the row opens the warning list
        assertTrue(app.run(2000) instanceof StockWarningActivity);
        app.until(() -> app.rows().contains("青花瓷杯"), 15000);
        // 白瓷盘 has no warning level, so it must not appear in the list. 青花瓷杯 is shown with its
        // lower level of 5.
        assertTrue(app.texts() + app.rows(), app.rows().contains("青花瓷杯") && app.rows().contains("低于5") && !app.rows().contains("白瓷盘"));

        // Brings the warnings screen back in front, so the next press finds its 低价销售 row.
        app.resume(warnings);
        AppDriver.press(app.view(R.id.smv_LowSalesNumber).findViewById(R.id.menu_list_btn)); // 低价销售: the sale's line, its real price, its number and its lowest
        assertTrue(app.runUntil(SaleUndersellingListActivity.class, 5000) instanceof SaleUndersellingListActivity);
        app.until(() -> app.rows().contains("白瓷盘"), 15000);
        // Each row's texts come in this order: name, price sold at, product code, lowest price. So
        // 白瓷盘 reads 6.00, SP002, 8.00.
        assertTrue(app.rows(), app.rows().contains("白瓷盘\n6.00\nSP002\n8.00"));
    }

    /** A push of type 1 (出货) that came at the login screen, before the main screen: the bell's dot and the 待出库 row's dot both show. */
    @Test
    public void aPushBeforeTheMainScreenMarksTheBellAndItsRow() throws Exception {
        // This test builds its own driver instead of calling Session.logIn, so that the push can
        // arrive while the login screen is up.
        String phone = "13900795001";
        AppDriver app = new AppDriver();
        app.loginScreen();
        // The receiver is called directly with type "1" and the login screen as context, before
        // any shop exists or anyone is logged in.
        new UmengReceiver().onReceive(app.screen, new Intent().putExtra("type", "1"));
        app.post("Register/Yzm", null, "ContactPhone", phone);
        app.post("Register/SubmitPhone", null, "ContactPhone", phone, "LoginPassword", Session.PASSWORD, "ReLoginPassword", Session.PASSWORD,
                "VerifyCode", AppDriver.server().lastSmsCode(phone));
        app.post("LoginPhone/LoginPhone", null, "UserPhone", phone, "password", Session.PASSWORD); // the first login's guide aside
        app.logIn(phone, Session.PASSWORD);
        app.run(2000);
        // After login, the red dot on the main screen's top bar must be showing, because the
        // earlier push was kept.
        assertEquals(View.VISIBLE, app.view(R.id.top).findViewById(R.id.tips_red_dot1).getVisibility());

        app.press(R.id.ll_right); // the bell
        assertTrue(app.run(1000) instanceof PrecautionActivity);
        // On the warnings screen, the 待出库 row's dot must show too.
        assertEquals(View.VISIBLE, app.view(R.id.smv_pending_out_warehouse).findViewById(R.id.iv_menu_icon_red_dot).getVisibility());
    }
}
