package com.obbedor.wise.seller.goods;

import com.obbedor.wise.seller.AppDriver;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.json.JSONArray;
import org.json.JSONObject;

/** A shop of the test's own: registered through the stand-in's routes, the main screen right behind the login. */
final class Shop {
    final AppDriver app = new AppDriver();
    final String token;
    final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    private int bills; // the bills' numbers: JH-1, XS-2, ...

    Shop(String phone) throws Exception {
        token = app.shop(phone);
    }

    /** Follows the screens (AppDriver.follow) until the condition holds or ms have passed; whether it holds. */
    boolean until(java.util.function.BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
            app.follow(300);
        return condition.getAsBoolean();
    }

    /** The purchase form saved from a new supplier of the given name, its debt confirmed (本单产生欠款，是否确认保存？): 保存成功. */
    void saveOnCredit(String supplierName) {
        AppDriver.typeIn(((com.obbedor.app.core.views.FormCanEditSaleSpinner) app.view(com.obbedor.wise.seller.R.id.supplierId)).getValueView(), supplierName);
        int shown = org.robolectric.shadows.ShadowToast.shownToastCount();
        app.press(com.obbedor.wise.seller.R.id.finish_btn);
        app.until(() -> String.valueOf(AppDriver.dialog()).contains("未填写实付金额"), 15000);
        AppDriver.clickInDialog("确认");
        org.junit.Assert.assertTrue(AppDriver.dialogs(), app.until(() -> org.robolectric.shadows.ShadowToast.shownToastCount() > shown, 15000));
        org.junit.Assert.assertEquals("保存成功", AppDriver.toast());
    }

    /** The home screen's quick menu: the main area of the item with the given title. */
    void quickMenu(String title) {
        app.quickMenu(title);
    }

    /** Posts a record to the stand-in as the app's save screens do; returns the reply's Data. */
    String save(String route, JSONObject rq) throws Exception {
        return app.postJson(route, token, rq).optString("Data");
    }

    /** The shop's default warehouse, as the stand-in's defaults name it. */
    String defaultWarehouse() throws Exception {
        return new JSONObject(save("Common/QuerySystemAllDefault", new JSONObject()))
                .getJSONArray("DefaulstWarehouseList").getJSONObject(0).getString("WarehouseId");
    }

    String warehouse(String name) throws Exception {
        return save("WareHouse/SaveWareHouse", new JSONObject().put("WarehouseName", name).put("IsStop", "0"));
    }

    /** A product with one unit, as the product screen saves it. */
    String product(String name, String barCode, String unit, boolean sn) throws Exception {
        JSONArray units = new JSONArray().put(new JSONObject().put("UnitId", "U-" + unit).put("UnitName", unit)
                .put("UnitRatio", 1).put("IsMainUnit", true).put("BarCode", barCode).put("SalePrice", "20").put("PFPrice", "18").put("BuyPrice", "12"));
        return AppDriver.id(app.postJson("Product/SaveProduct", token, new JSONObject().put("ProductName", name).put("ProductCode", barCode)
                .put("ProductState", 1).put("SNManage", sn ? 1 : 0).put("ProductForm", "").put("UnitList", units)
                .put("IsDecimal", "0")), "ProductId"); // the unit's name and barcode only in its UnitList, as the product form saves them
    }

    /** A purchase bill of one row. */
    String buy(String productId, String warehouseId, int count, String price, JSONArray sn) throws Exception {
        JSONObject row = new JSONObject().put("ProductId", productId).put("WarehouseId", warehouseId).put("BuyCount", count)
                .put("BuyPrice", price).put("BuyAmt", count * Double.parseDouble(price));
        if (sn != null)
            row.put("SNList", sn);
        return save("Buy/SaveBuy", new JSONObject().put("BuyDate", today).put("BuyNo", "JH-" + (++bills)).put("WarehouseId", warehouseId)
                .put("BuyDetailList", new JSONArray().put(row)));
    }

    /** A sale bill of one row. */
    String sell(String productId, String warehouseId, int count, String price, JSONArray sn) throws Exception {
        JSONObject row = new JSONObject().put("ProductId", productId).put("WarehouseId", warehouseId).put("SaleCount", count)
                .put("SalePrice", price).put("SaleAmt", count * Double.parseDouble(price));
        if (sn != null)
            row.put("SNList", sn);
        return save("Sale/SaveSale", new JSONObject().put("SaleDate", today).put("SaleNo", "XS-" + (++bills)).put("WarehouseId", warehouseId)
                .put("SaleDetailList", new JSONArray().put(row)));
    }
}
