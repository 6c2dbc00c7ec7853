/*
 * Both tests sign in a new shop, change one bill setting through its settings screen, and check
 * the change twice: by the toast and by reading the stored value back from SystemConfig/SysConfig.
 * Each test keeps the main screen it starts on so it can return there afterwards. It then checks
 * that a second screen follows the setting. In the first test the goods tab shows its in and out
 * menus. In the second, a new sale's received amount matches its total.
 */
package com.obbedor.wise.seller.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.wise.seller.AppDriver;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.setting.config.ConfigActivity;
import com.obbedor.app.core.views.FormCanEditSaleSpinner;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.wise.seller.activity.goods.sale.SaleAddActivity;
import com.obbedor.wise.seller.activity.setting.SettingActivity;
import com.obbedor.wise.seller.activity.setting.config.ConfigForFreeActivity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Bill settings saved in their settings screens and followed: in/out confirmation by the goods tab, 销售默认已收 by the sale screen. */
@RunWith(RobolectricTestRunner.class)
public class BillSettingsTest {

    @Test
    public void inOutConfirmationSavedAndFollowedByTheGoodsTab() throws Exception {
        SignedIn shop = new SignedIn("13900001708", "pw170801");
        AppDriver app = shop.app;
        Activity main = app.screen;
        // the free edition's settings list leaves this screen out; its own launcher opens it
        ConfigActivity.launchActivityForIO(main);
        // The launcher is given the main activity. The value run returns after 2000 ms is checked
        // to be the ConfigActivity it opened.
        assertTrue(app.run(2000) instanceof ConfigActivity);
        app.pressText("启用");
        app.run(1500);
        assertEquals("系统设置更新成功", AppDriver.toast());
        // The app's cached login info is checked as well as the server's copy below, so the flag
        // must be set on both sides.
        assertTrue(UserLoginInfo.getInstances().getIsOpenIO());
        // The server stores the switched-on setting as the string "1" under ConfigCode IsOpenIO.
        assertEquals("1", app.post("SystemConfig/SysConfig", shop.token, "ConfigCode", "IsOpenIO")
                .getJSONObject("Data").getString("ConfigValue"));

        app.resume(main);
        app.press(R.id.bottom_btn_22);
        app.run(2000);
        assertEquals(View.VISIBLE, app.view(R.id.in_menu).getVisibility());
        assertEquals(View.VISIBLE, app.view(R.id.out_menu).getVisibility());
    }

    /** 销售默认已收 turned on in the settings' function settings: a new sale's received amount is its total. */
    @Test
    public void saleDefaultReceivedSavedAndFollowedByTheSaleScreen() throws Exception {
        SignedIn shop = new SignedIn("13900001710", "pw171001");
        AppDriver app = shop.app;
        Activity main = app.screen;
        shop.save("Customer/SaveCustomer", "ClientName", "赵六");
        // One main unit with ratio 1 and wholesale price 8, so two units later make 16.00.
        JSONObject unit = new JSONObject().put("UnitName", "个").put("UnitRatio", 1).put("IsMainUnit", 1).put("PFPrice", "8");
        app.postJson("Product/SaveProduct", shop.token, new JSONObject().put("ProductName", "商品C").put("PFPrice", "8")
                .put("UnitList", new JSONArray().put(unit)).put("InitStock", "10"));

        shop.openMenu();
        app.press(R.id.main_sliding_menu_setting);
        assertTrue(app.runUntil(SettingActivity.class, 5000) instanceof SettingActivity);
        app.pressText("功能设置");
        assertTrue(app.runUntil(ConfigForFreeActivity.class, 5000) instanceof ConfigForFreeActivity);
        app.press(R.id.ib_sale_auto_complete_amt);
        // The switch saves at once on a single press. The toast is polled for up to 15000 ms
        // because the save waits for the server's answer.
        assertTrue(app.until(() -> "系统设置更新成功".equals(AppDriver.toast()), 15000));
        assertEquals("1", app.post("SystemConfig/SysConfig", shop.token, "ConfigCode", "AutoCompleteSaleReceAmt")
                .getJSONObject("Data").getString("ConfigValue"));

        // a new sale from the goods tab: client 赵六, two of 商品C at 8.00; the received amount follows the total
        app.resume(main);
        app.press(R.id.bottom_btn_22);
        app.run(1000);
        AppDriver.press(app.view(R.id.sale_menu).findViewById(R.id.quick_menu_add_btn));
        Activity sale = app.runUntil(SaleAddActivity.class, 5000);
        assertTrue(sale instanceof SaleAddActivity);
        // Typing waits until the client field's adapter is set, so that 赵六 can be matched from the
        // loaded clients.
        app.until(() -> app.<FormCanEditSaleSpinner>view(R.id.clientId).getValueView().getAdapter() != null, 15000); // the clients have come
        android.widget.AutoCompleteTextView client = app.<FormCanEditSaleSpinner>view(R.id.clientId).getValueView();
        AppDriver.typeIn(client, "赵六");
        AppDriver.searchKey(client);
        app.run(1000);
        app.press(R.id.add_product);
        app.pick("商品C", 2, "8");
        app.press(R.id.btn_finish); // the picker's finish: back to the sale screen
        app.run(500);
        // The product picker was the last screen, so the sale activity is made current again
        // before its texts are read.
        app.screen = sale;
        assertTrue(app.texts(), app.until(() -> app.texts().contains("共2件\n¥ 16.00"), 15000));
        // Worked case: 2 × 8.00 = 16.00 is the total. With AutoCompleteSaleReceAmt at 1, the
        // received field shows that same amount.
        assertEquals("16.00", app.<FormEditText>view(R.id.realPayAmt).getText().toString());
    }
}
