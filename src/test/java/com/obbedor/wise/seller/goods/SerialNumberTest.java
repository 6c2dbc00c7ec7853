package com.obbedor.wise.seller.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.wise.seller.AppDriver;
import com.obbedor.wise.seller.R;
import com.obbedor.app.core.views.SearchDropDownView;
import com.obbedor.wise.seller.activity.goods.select.simple.SelectSingleProductSimpleDialog;
import com.obbedor.wise.seller.activity.goods.sn.QuerySnActivity;
import com.obbedor.wise.seller.activity.goods.sn.SNStateSelectActivity;
import com.obbedor.wise.seller.activity.goods.sn.TrackSnActivity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Serial numbers: two bought, one sold; the serial number query finds it and its track shows both bills. */
@RunWith(RobolectricTestRunner.class)
public class SerialNumberTest {

    @Test
    public void tracingASoldNumberShowsItsPurchaseAndItsSale() throws Exception {
        Shop shop = new Shop("13900001103");
        AppDriver app = shop.app;
        String wh = shop.defaultWarehouse();
        String phone = shop.product("序列号手机", "6901000000035", "台", true);
        shop.buy(phone, wh, 2, "800", new JSONArray().put(new JSONObject().put("SerialNo", "SN20261001"))
                .put(new JSONObject().put("SerialNo", "SN20261002")));
        shop.sell(phone, wh, 1, "1200", new JSONArray().put(new JSONObject().put("SerialNo", "SN20261001")));

        // the serial number query of the goods tab's 序列号 menu
        app.screen.startActivity(new Intent(WiseActions.QuerySN_Action));
        assertTrue(app.followUntil(QuerySnActivity.class, 5000) instanceof QuerySnActivity);
        app.until(() -> app.rows().contains("SN20261001") && app.rows().contains("SN20261002"), 15000);
        assertTrue(app.rows(), app.rows().contains("SN20261001") && app.rows().contains("SN20261002"));
        // the filter menu's 序列号状态 row opens its picker; 在库 leaves the number still in stock
        app.press(R.id.btnRightSecond); // the title bar's filter button opens the menu
        AppDriver.press(app.view(R.id.serial_state).findViewById(R.id.ll_main));
        assertTrue(app.followUntil(SNStateSelectActivity.class, 5000) instanceof SNStateSelectActivity);
        app.pressText("在库");
        assertTrue(app.followUntil(QuerySnActivity.class, 5000) instanceof QuerySnActivity);
        assertEquals("在库", app.<SearchDropDownView>view(R.id.serial_state).getText());
        if (!app.view(R.id.finish_btn).isShown()) app.press(R.id.btnRightSecond); // the menu again, where it closed behind the picker
        app.press(R.id.finish_btn);
        app.until(() -> app.rows().contains("SN20261002") && !app.rows().contains("SN20261001"), 15000);
        assertTrue(app.rows(), app.rows().contains("SN20261002") && !app.rows().contains("SN20261001"));
        app.press(R.id.btnRightSecond); // the filter menu again
        app.press(R.id.clear_btn); // the menu's reset: every state again
        app.type(R.id.search_key, "SN20261001");
        AppDriver.searchKey(app.view(R.id.search_key));
        app.until(() -> app.rows().contains("SN20261001\n") && !app.rows().contains("SN20261002"), 15000);
        String rows = app.rows();
        assertTrue(rows, rows.contains("SN20261001\n") && rows.contains("已出库") && !rows.contains("SN20261002"));

        app.clickRow("SN20261001");
        assertTrue(app.followUntil(TrackSnActivity.class, 5000) instanceof TrackSnActivity);
        app.until(() -> (app.texts() + app.rows()).contains("XS-2"), 15000);
        String track = app.texts() + app.rows();
        assertTrue(track, track.contains("序列号手机") && track.contains("进货") && track.contains("JH-1")
                && track.contains("销售") && track.contains("XS-2"));
    }

    /** A purchase of a serial product: the picker's 序列号 screen takes a typed number, the purchase is saved, and the query finds the number in stock. */
    @Test
    public void purchaseKeepsATypedSerialNumber() throws Exception {
        Shop shop = new Shop("13900001109");
        AppDriver app = shop.app;
        String tablet = shop.product("序列号平板", "6901000000042", "台", true);
        shop.buy(tablet, shop.defaultWarehouse(), 1, "800", new JSONArray().put(new JSONObject().put("SerialNo", "HW8-A0000"))); // one in stock
        shop.save("Supplier/SaveSupplier", new JSONObject().put("SupplierName", "序列号供应商"));
        shop.save("Account/SaveAccount", new JSONObject().put("AccountName", "现金").put("InitAmt", "100").put("DefaultOption", "1"));
        com.obbedor.wise.seller.activity.goods.buy.PurchasedAddActivity.listData.clear(); // a fresh app process: no rows left by an earlier purchase screen
        app.press(R.id.bottom_btn_22); // 慧管货
        app.run(1000);
        AppDriver.press(app.view(R.id.buy_menu).findViewById(R.id.quick_menu_add_btn)); // 进货单's add
        android.app.Activity buy = app.followUntil(com.obbedor.wise.seller.activity.goods.buy.PurchasedAddActivity.class, 5000);
        app.follow(2000);
        app.press(R.id.add_product);
        app.followUntil(com.obbedor.wise.seller.activity.goods.select.list.ProductSelectActivity.class, 5000);
        assertTrue(app.rows(), shop.until(() -> app.rows().contains("序列号平板"), 15000));
        android.app.Activity picker = app.screen;
        app.chooseRow("序列号平板");
        app.until(() -> AppDriver.dialog(SelectSingleProductSimpleDialog.class).isShowing(), 15000);
        android.app.Dialog d = AppDriver.dialog(SelectSingleProductSimpleDialog.class);
        AppDriver.press(d.findViewById(R.id.ll_select_sn)); // 序列号
        assertTrue(app.followUntil(com.obbedor.wise.seller.activity.basedata.SNAddActivity.class, 5000)
                instanceof com.obbedor.wise.seller.activity.basedata.SNAddActivity);
        app.typeIn(R.id.sn, "HW8-A0001");
        app.press(R.id.add_sn);
        app.until(() -> "1".contentEquals(app.<android.widget.TextView>view(R.id.sn_count).getText()), 15000);
        assertEquals(AppDriver.toast(), "1", app.<android.widget.TextView>view(R.id.sn_count).getText().toString()); // 添加成功: the list holds it
        assertTrue(app.texts(), app.texts().contains("HW8-A0001\n"));
        assertTrue(app.texts(), app.texts().contains("【库存数量 1台】")); // the count with the line's unit
        app.typeIn(R.id.sn, "HW8-A0000"); // the number in stock already: refused
        app.press(R.id.add_sn);
        assertTrue(app.until(() -> "序列号已存在".equals(AppDriver.toast()), 15000));
        assertEquals("1", app.<android.widget.TextView>view(R.id.sn_count).getText().toString());
        app.press(R.id.btnLeft); // back, with the number
        assertTrue(app.followUntil(picker.getClass(), 5000) == picker);
        AppDriver.press(d.findViewById(R.id.btn_finish));
        app.follow(500);
        app.press(R.id.btn_finish);
        app.returnTo(buy, 5000);
        app.until(() -> app.texts().contains("共1件"), 15000);
        shop.saveOnCredit("序列号供应商");

        app.screen.startActivity(new Intent(WiseActions.QuerySN_Action)); // the serial number query: the number, in stock
        assertTrue(app.followUntil(QuerySnActivity.class, 5000) instanceof QuerySnActivity);
        app.until(() -> app.rows().contains("HW8-A0001"), 15000);
        assertTrue(app.rows(), app.rows().contains("HW8-A0001") && app.rows().contains("在库"));
    }

    /** The serial number query's scan button, the scanner left by its back button: the button opens the scanner again. */
    @Test
    public void scanButtonOpensTheScannerAgainAfterItIsLeft() throws Exception {
        Shop shop = new Shop("13900051101");
        AppDriver app = shop.app;
        app.screen.startActivity(new Intent(WiseActions.QuerySN_Action));
        assertTrue(app.followUntil(QuerySnActivity.class, 5000) instanceof QuerySnActivity);
        android.app.Activity query = app.screen;
        app.press(R.id.btn_bar);
        assertTrue(app.followUntil(com.google.zxing.client.android.CaptureActivity.class, 5000) instanceof com.google.zxing.client.android.CaptureActivity);
        app.press(R.id.back_ll); // left without a code
        assertTrue(app.followUntil(QuerySnActivity.class, 5000) == query);
        app.press(R.id.btn_bar);
        assertTrue(app.followUntil(com.google.zxing.client.android.CaptureActivity.class, 5000) instanceof com.google.zxing.client.android.CaptureActivity);
    }
}
