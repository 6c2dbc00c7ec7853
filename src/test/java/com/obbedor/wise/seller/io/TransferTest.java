package com.obbedor.wise.seller.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.wise.seller.AppDriver;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.common.CommonSelectHasHeadActivity;
import com.obbedor.wise.seller.activity.goods.transfer.MerchandiseTransferSelectListActivity;
import com.obbedor.wise.seller.activity.goods.transfer.TransferAddActivity;
import com.obbedor.wise.seller.activity.goods.transfer.TransferDetailActivity;
import com.obbedor.wise.seller.activity.goods.transfer.TransferListActivity;
import com.obbedor.wise.seller.setting.SignedIn;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Transfers between two warehouses, entered on the transfer screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class TransferTest {
    static class AppDriverNames { static String n(android.view.View v) { try { return v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { return v.getClass().getSimpleName(); } } }

    /** A shop with a second warehouse and product A, 10 of which a purchase put into the first warehouse. */
    static String[] shop(SignedIn shop) throws Exception {
        String wh2 = shop.save("WareHouse/SaveWareHouse", "WarehouseId", "", "WarehouseName", "二号仓");
        String product = new org.json.JSONObject(shop.save("Product/SaveProduct", "ProductId", "", "ProductName", "商品A", "ProductCode", "A001",
                "ProductUnit", "U1", "ProductUnitName", "个", "UnitRatio", "1", "IsDecimal", "0", "SNManage", "0", "ProductState", "1",
                "ProductForm", "", "PropertyList", "", "ProductImg", "", "BarCode", "", "ProductRemark", "", "ClassName", "", "LowSalePrice", "0"))
                .getString("ProductId"); // a product's save answers the saved record
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        shop.save("Buy/SaveBuy", "BuyDate", today, "BuyDetailList",
                "[{\"ProductId\":\"" + product + "\",\"BuyCount\":\"10\",\"BuyAmt\":\"100\"}]");
        return new String[]{wh2, product};
    }

    /** From the transfer list's add button: the two warehouses picked, count of A typed, saved. */
    static void enterTransfer(AppDriver app, String outName, String inName, String count) {
        app.screen.startActivity(new Intent(WiseActions.TransferList_Action));
        assertTrue(app.run(3000) instanceof TransferListActivity);
        app.press(R.id.btnRightFirst);
        assertTrue(app.runUntil(TransferAddActivity.class, 5000) instanceof TransferAddActivity);
        app.run(1500);
        Activity add = app.screen;
        pick(app, add, R.id.warehouse_out, 2, outName);
        pick(app, add, R.id.warehouse_in, 3, inName);

        System.out.println("ADD TEXTS: " + app.texts().replace("\n", " | ") + " DLG " + AppDriver.dialog());
        app.press(R.id.add_product);
        assertTrue(app.runUntil(MerchandiseTransferSelectListActivity.class, 5000) instanceof MerchandiseTransferSelectListActivity);
        EditText key = app.view(R.id.search_key);
        key.setText("商品A");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.run(2000);
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) app.screen.findViewById(android.R.id.content)).getChildAt(0);
        StringBuilder hs = new StringBuilder();
        for (int i = 0; i < root.getChildCount(); i++) hs.append(AppDriverNames.n(root.getChildAt(i))).append('=').append(root.getChildAt(i).getHeight()).append(' ');
        System.out.println("HEIGHTS " + root + " " + root.getHeight() + " " + hs);
        System.out.println("SEL TEXTS: " + app.texts().replace("\n", " | ") + " LIST " + ((com.obbedor.app.core.activity.BaseListActivity) app.screen).listView.getCount() + "/" + ((com.obbedor.app.core.activity.BaseListActivity) app.screen).listView.getHeight() + " data " + ((com.obbedor.app.core.activity.BaseListActivity) app.screen).listData);
        app.press(R.id.list_main); // the row of product A
        app.run(500);
        app.<EditText>view(R.id.amount).setText(count);
        System.out.println("PICKED: " + MerchandiseTransferSelectListActivity.selectedDataList + " T " + AppDriver.toast() + " D " + AppDriver.dialog());
        app.press(R.id.btnSave);
        System.out.println("SAVED: " + app.screen.isFinishing() + " " + org.robolectric.Shadows.shadowOf(app.screen).getResultCode() + " " + TransferAddActivity.listData + " D " + AppDriver.dialog());
        app.back(add, 5);
        app.run(1000);
        System.out.println("BEFORE SAVE: " + app.texts().replace("\n", " | "));
        app.press(R.id.btnRightFirst);
        app.run(3000);
        System.out.println("AFTER SAVE: " + app.screen + " " + app.texts().replace("\n", " | ") + " DLG " + AppDriver.dialog() + " T " + AppDriver.toast());
    }

    /** A warehouse picked on the select screen that the dropdown opens. */
    static void pick(AppDriver app, Activity parent, int dropdown, int requestCode, String name) {
        app.press(dropdown);
        assertTrue(app.runUntil(CommonSelectHasHeadActivity.class, 5000) instanceof CommonSelectHasHeadActivity);
        app.run(1500);
        System.out.println("SELECT TEXTS: " + app.texts().replace("\n", " | ") + " LIST " + ((com.obbedor.app.core.activity.BaseListActivity) app.screen).listView.getCount() + "/" + ((com.obbedor.app.core.activity.BaseListActivity) app.screen).listView.getChildCount() + " h=" + ((com.obbedor.app.core.activity.BaseListActivity) app.screen).listView.getHeight() + " decor=" + app.screen.getWindow().getDecorView().getHeight() + " pdv=" + app.screen.findViewById(R.id.pull_down_view).getHeight() + " tb=" + app.screen.findViewById(R.id.titleBar).getHeight() + " content=" + ((android.view.ViewGroup) app.screen.findViewById(android.R.id.content)).getChildAt(0).getHeight() + " vis=" + ((com.obbedor.app.core.activity.BaseListActivity) app.screen).listView.getVisibility() + " ad=" + ((com.obbedor.app.core.activity.BaseListActivity) app.screen).listView.getAdapter());
        app.pressText(name);
        app.run(500);
        app.back(parent, requestCode);
    }

    static double stock(SignedIn shop, String product, String warehouse) throws Exception {
        return shop.app.post("Product/GetProductCountByWarehouseIdProductId", shop.token, "ProductId", product,
                "WarehouseId", warehouse).getDouble("Data");
    }

    @Test
    public void transferMovesFiveFromTheFirstWarehouseToTheSecond() throws Exception {
        SignedIn shop = new SignedIn("13900001201", "pw120101");
        String[] s = shop(shop);
        AppDriver app = shop.app;
        System.out.println("WH " + shop.app.post("WareHouse/QueryWareHouseDropDownList", shop.token, "BranchId", "", "Page", "1", "rp", "20"));
        String wh1 = shop.app.post("LoginPhone/LoginPhone", null, "UserPhone", shop.phone, "password", shop.password)
                .getJSONObject("Data").getString("DefaultWarehouseId");
        assertEquals(10, stock(shop, s[1], wh1), 0);

        enterTransfer(app, "默认仓库", "二号仓", "5");
        assertEquals(5, stock(shop, s[1], wh1), 0);
        assertEquals(5, stock(shop, s[1], s[0]), 0);

        assertTrue(app.runUntil(TransferListActivity.class, 5000) instanceof TransferListActivity);
        app.run(2000);
        assertTrue(app.texts(), app.texts().contains("默认仓库") && app.texts().contains("二号仓"));
        ListView list = (ListView) app.screen.findViewById(android.R.id.list);
        app.pressText("二号仓");
        assertTrue(app.runUntil(TransferDetailActivity.class, 5000) instanceof TransferDetailActivity);
        app.run(2000);
        assertTrue(app.texts(), app.texts().contains("商品A") && app.texts().contains("5个"));
    }
}
