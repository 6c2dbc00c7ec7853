/*
 * Hands the scanned rows back to the bill screen that opened the scanner. It first stores the
 * whole list as text under productInfo in the result intent. Then, for the screen named by
 * PdaScanActivity.classNameforpda, it walks every row: it sets ProductUnitName, computes the line
 * amount, and passes the row to that screen's static add method. For rows carrying SNList, the
 * serial numbers are cached through cacheSnList in the sale, multi-warehouse sale and transfer
 * branches. Finally it clears the shared list, sets result code 221 and finishes.
 */
package com.obbedor.wise.seller.activity.pdascan;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.adapter.PdaScanAdapter;
import com.obbedor.wise.seller.activity.goods.buy.PurchasedAddActivity;
import com.obbedor.wise.seller.activity.goods.buy.PurchasedReturnAddActivity;
import com.obbedor.wise.seller.activity.goods.buy.order.PurchasedOrderAdd;
import com.obbedor.wise.seller.activity.goods.sale.SaleAddActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleAddForMultiWarehouseActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleReturnAddActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleReturnAddForMultiWarehouseActivity;
import com.obbedor.wise.seller.activity.goods.sale.order.SaleOrderAdd;
import com.obbedor.wise.seller.activity.goods.sale.order.SaleOrderAddForMultiWarehouseActivity;
import com.obbedor.wise.seller.activity.goods.transfer.TransferAddActivity;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

class ScanResultSubmitListener implements View.OnClickListener {
    final PdaScanActivity activity;

    ScanResultSubmitListener(PdaScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent data = new Intent();
        // This text is captured before the loops run, so it lacks the ProductUnitName and amount
        // keys they add. Those values reach the target screen only through the map objects passed
        // to its add method.
        data.putExtra("productInfo", PdaScanActivity.listData.toString());
        // Plain sale screen: every row gets SaleAmt and ProductUnitName, and serial numbers are
        // cached first for rows that carry them.
        if (SaleAddActivity.class.getName().equals(PdaScanActivity.classNameforpda)) {
            for (int i = 0; i < PdaScanActivity.listData.size(); i++) {
                @SuppressWarnings("unchecked")
                Map<String, Object> map = PdaScanActivity.listData.get(i);

                // A row with SNList must also hold ProductId, or toString throws
                // NullPointerException. SNList itself must be a JSONArray, or the cast throws
                // ClassCastException.
                if (map.containsKey("SNList")) {
                    String productId = map.get("ProductId").toString();
                    JSONArray snList = (JSONArray) map.get("SNList");

                    // The serial array is cached under the product id before the row is handed to
                    // the sale screen.
                    activity.cacheSnList(productId, snList);
                }

                // SaleAmt is SaleCount times SalePrice; for example, SaleCount "3" and SalePrice
                // "2.5" give 7.5. Both keys must be present, because toString on a missing value
                // throws.
                map.put("SaleAmt", StringUtil.strToDouble(map.get("SaleCount").toString())
                        * StringUtil.strToDouble(map.get("SalePrice").toString()));
                // Unit rule: a row with IsMain is judged by that key, otherwise by IsMainUnit. The
                // value must equal the String "1" to pick PARAM_Unit; anything else, including a
                // non-String 1, picks PARAM_CurUnit.
                if (map.containsKey("IsMain")) {
                    if (!map.get("IsMain").equals("1"))
                        map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_CurUnit).toString());
                    else
                        map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_Unit).toString());
                } else {
                    // A row without IsMain must carry IsMainUnit, since a missing key gives null
                    // and calling equals on it throws NullPointerException.
                    if (!map.get("IsMainUnit").equals("1"))
                        map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_CurUnit).toString());
                    else
                        map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_Unit).toString());
                }
                // The same map object, now carrying ProductUnitName and SaleAmt, is passed to the
                // sale screen's static method.
                SaleAddActivity.addProductInforToListData(map);
            }
        } else if (SaleAddForMultiWarehouseActivity.class.getName().equals(PdaScanActivity.classNameforpda)) {
            // Multi-warehouse sale: the unit name and SaleAmt are set only for rows that carry
            // SNList. Rows without SNList are passed on exactly as scanned.
            for (int i = 0; i < PdaScanActivity.listData.size(); i++) {
                @SuppressWarnings("unchecked")
                Map<String, Object> map = PdaScanActivity.listData.get(i);
                if (map.containsKey("SNList")) {
                    String productId = map.get("ProductId").toString();
                    JSONArray snList = (JSONArray) map.get("SNList");

                    // Serial numbers are cached before the unit and amount are set, all within the
                    // SNList check.
                    activity.cacheSnList(productId, snList);
                    if (map.containsKey("IsMain")) {
                        if (!map.get("IsMain").equals("1"))
                            map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_CurUnit).toString());
                        else
                            map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_Unit).toString());
                    } else {
                        if (!map.get("IsMainUnit").equals("1"))
                            map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_CurUnit).toString());
                        else
                            map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_Unit).toString());
                    }
                    // Example: SaleCount "2" and SalePrice "15" give SaleAmt 30.0 on a
                    // serial-numbered row.
                    map.put("SaleAmt", StringUtil.strToDouble(map.get("SaleCount").toString())
                            * StringUtil.strToDouble(map.get("SalePrice").toString()));
                }
                // Every row is added, whether or not the SNList block above ran for it.
                SaleAddForMultiWarehouseActivity.addProductInforToListData(map);
            }
        } else if (SaleOrderAddForMultiWarehouseActivity.class.getName().equals(PdaScanActivity.classNameforpda)) {
            // The sale-order screen's static list is created here when it is null, before any row
            // is added to it.
            if (SaleOrderAddForMultiWarehouseActivity.listData == null)
                SaleOrderAddForMultiWarehouseActivity.listData = new ArrayList<Map<String, Object>>();

            for (int i = 0; i < PdaScanActivity.listData.size(); i++) {
                @SuppressWarnings("unchecked")
                Map<String, Object> map = PdaScanActivity.listData.get(i);
                // Same unit rule as the sale branch: the String "1" picks PARAM_Unit, any other
                // value picks PARAM_CurUnit.
                if (map.containsKey("IsMain")) {
                    if (!map.get("IsMain").equals("1"))
                        map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_CurUnit).toString());
                    else
                        map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_Unit).toString());
                } else {
                    if (!map.get("IsMainUnit").equals("1"))
                        map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_CurUnit).toString());
                    else
                        map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_Unit).toString());
                }
                //计算金额
                map.put("SaleAmt", StringUtil.strToDouble(map.get("SaleCount").toString())
                        * StringUtil.strToDouble(map.get("SalePrice").toString()));
                // No serial numbers are cached for multi-warehouse sale orders; each row goes
                // straight to the target list after its amount is set.
                SaleOrderAddForMultiWarehouseActivity.addProductInforToListData(map);
            }
        } else if (SaleOrderAdd.class.getName().equals(PdaScanActivity.classNameforpda)) {
            // Sale order: same unit rule and SaleAmt calculation, delivered through
            // addProductInfoToListData, whose name is spelled differently from the other targets.
            if (SaleOrderAdd.listData == null) SaleOrderAdd.listData = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < PdaScanActivity.listData.size(); i++) {
                @SuppressWarnings("unchecked")
                Map<String, Object> map = PdaScanActivity.listData.get(i);
                if (map.containsKey("IsMain")) {
                    if (!map.get("IsMain").equals("1"))
                        map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_CurUnit).toString());
                    else
                        map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_Unit).toString());
                } else {
                    if (!map.get("IsMainUnit").equals("1"))
                        map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_CurUnit).toString());
                    else
                        map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_Unit).toString());
                }
                //计算金额
                map.put("SaleAmt", StringUtil.strToDouble(map.get("SaleCount").toString())
                        * StringUtil.strToDouble(map.get("SalePrice").toString()));
                // The target's static list was created above if needed, so the add call starts
                // from a non-null list.
                SaleOrderAdd.addProductInfoToListData(map);
            }
        } else if (SaleReturnAddActivity.class.getName().equals(PdaScanActivity.classNameforpda)) {
            // Sale return: the amount goes under ReturnAmt, computed from ReturnCount and
            // ReturnPrice, and no serial numbers are cached.
            if (SaleReturnAddActivity.listData == null) SaleReturnAddActivity.listData = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < PdaScanActivity.listData.size(); i++) {
                @SuppressWarnings("unchecked")
                Map<String, Object> map = PdaScanActivity.listData.get(i);
                if (map.containsKey("IsMain")) {
                    if (!map.get("IsMain").equals("1"))
                        map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_CurUnit).toString());
                    else
                        map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_Unit).toString());
                } else {
                    if (!map.get("IsMainUnit").equals("1"))
                        map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_CurUnit).toString());
                    else
                        map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_Unit).toString());
                }
                // Example: ReturnCount "2" and ReturnPrice "10" give ReturnAmt 20.0.
                map.put("ReturnAmt", StringUtil.strToDouble(map.get("ReturnCount").toString())
                        * StringUtil.strToDouble(map.get("ReturnPrice").toString()));
                SaleReturnAddActivity.addProductInforToListData(map);
            }
        } else if (SaleReturnAddForMultiWarehouseActivity.class.getName().equals(PdaScanActivity.classNameforpda)) {
            // Multi-warehouse sale return: same unit rule and ReturnAmt calculation as the plain
            // sale return.
            if (SaleReturnAddForMultiWarehouseActivity.listData == null) SaleReturnAddForMultiWarehouseActivity.listData = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < PdaScanActivity.listData.size(); i++) {
                @SuppressWarnings("unchecked")
                Map<String, Object> map = PdaScanActivity.listData.get(i);
                if (map.containsKey("IsMain")) {
                    if (!map.get("IsMain").equals("1"))
                        map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_CurUnit).toString());
                    else
                        map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_Unit).toString());
                } else {
                    if (!map.get("IsMainUnit").equals("1"))
                        map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_CurUnit).toString());
                    else
                        map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_Unit).toString());
                }
                map.put("ReturnAmt", StringUtil.strToDouble(map.get("ReturnCount").toString())
                        * StringUtil.strToDouble(map.get("ReturnPrice").toString()));
                // Rows are handed over in list order, one call per scanned row.
                SaleReturnAddForMultiWarehouseActivity.addProductInforToListData(map);
            }
        } else if (PurchasedOrderAdd.class.getName().equals(PdaScanActivity.classNameforpda)) {
            // Purchase order: the amount goes under BuyAmt, computed from BuyCount and BuyPrice.
            if (PurchasedOrderAdd.listData == null) PurchasedOrderAdd.listData = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < PdaScanActivity.listData.size(); i++) {
                @SuppressWarnings("unchecked")
                Map<String, Object> map = PdaScanActivity.listData.get(i);
                if (map.containsKey("IsMain")) {
                    if (!map.get("IsMain").equals("1"))
                        map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_CurUnit).toString());
                    else
                        map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_Unit).toString());
                } else {
                    if (!map.get("IsMainUnit").equals("1"))
                        map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_CurUnit).toString());
                    else
                        map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_Unit).toString());
                }
                //计算金额
                map.put("BuyAmt", StringUtil.strToDouble(map.get("BuyCount").toString())
                        * StringUtil.strToDouble(map.get("BuyPrice").toString()));
                // Example: BuyCount "4" and BuyPrice "12.5" give BuyAmt 50.0 before the row is
                // added.
                PurchasedOrderAdd.addProductInforToListData(map);
            }
        } else if (PurchasedAddActivity.class.getName().equals(PdaScanActivity.classNameforpda)) {
            // Purchase entry: same unit rule and BuyAmt calculation as the purchase order, with
            // the static list created first when null.
            if (PurchasedAddActivity.listData == null) PurchasedAddActivity.listData = new ArrayList<Map<String, Object>>();

            for (int i = 0; i < PdaScanActivity.listData.size(); i++) {
                @SuppressWarnings("unchecked")
                Map<String, Object> map = PdaScanActivity.listData.get(i);
                if (map.containsKey("IsMain")) {
                    if (!map.get("IsMain").equals("1"))
                        map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_CurUnit).toString());
                    else
                        map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_Unit).toString());
                } else {
                    if (!map.get("IsMainUnit").equals("1"))
                        map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_CurUnit).toString());
                    else
                        map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_Unit).toString());
                }
                //计算金额
                map.put("BuyAmt", StringUtil.strToDouble(map.get("BuyCount").toString())
                        * StringUtil.strToDouble(map.get("BuyPrice").toString()));
                // Each row must carry BuyCount and BuyPrice, or toString on the missing value
                // throws before this call.
                PurchasedAddActivity.addProductInforToListData(map);
            }
        } else if (PurchasedReturnAddActivity.class.getName().equals(PdaScanActivity.classNameforpda)) {
            // Purchase return: same unit rule and ReturnAmt from ReturnCount and ReturnPrice; this
            // branch has no list-creation step before the loop.
            for (int i = 0; i < PdaScanActivity.listData.size(); i++) {
                @SuppressWarnings("unchecked")
                Map<String, Object> map = PdaScanActivity.listData.get(i);
                if (map.containsKey("IsMain")) {
                    if (!map.get("IsMain").equals("1"))
                        map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_CurUnit).toString());
                    else
                        map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_Unit).toString());
                } else {
                    if (!map.get("IsMainUnit").equals("1"))
                        map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_CurUnit).toString());
                    else
                        map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_Unit).toString());
                }

                map.put("ReturnAmt", StringUtil.strToDouble(map.get("ReturnCount").toString())
                        * StringUtil.strToDouble(map.get("ReturnPrice").toString()));

                // ReturnAmt is set on the row before it is passed to the purchase-return screen.
                PurchasedReturnAddActivity.addProductInforToListData(map);
            }
        } else if (TransferAddActivity.class.getName().equals(PdaScanActivity.classNameforpda)) {
            // Transfer: no amount is computed. The unit name is set and serial numbers are cached
            // only for rows with SNList, yet every row is still added.
            if (TransferAddActivity.listData == null) TransferAddActivity.listData = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < PdaScanActivity.listData.size(); i++) {
                @SuppressWarnings("unchecked")
                Map<String, Object> map = PdaScanActivity.listData.get(i);
                if (map.containsKey("SNList")) {
                    // ProductId is read before the unit update and used as the cache key once the
                    // unit name is set.
                    String productId = map.get("ProductId").toString();
                    if (map.containsKey("IsMain")) {
                        if (!map.get("IsMain").equals("1"))
                            map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_CurUnit).toString());
                        else
                            map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_Unit).toString());
                    } else {
                        if (!map.get("IsMainUnit").equals("1"))
                            map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_CurUnit).toString());
                        else
                            map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_Unit).toString());
                    }
                    JSONArray snList = (JSONArray) map.get("SNList");

                    activity.cacheSnList(productId, snList);
                }
                // Rows without SNList reach the transfer screen with no ProductUnitName added
                // here.
                TransferAddActivity.addProductInforToListData(map);
            }
        }
        // listData is static, so without this clear the rows would remain in it after the activity
        // finishes.
        PdaScanActivity.listData.clear();
        // The opening screen receives code 221 together with the productInfo extra in its
        // onActivityResult.
        activity.setResult(221, data);
        activity.finish();
    }
}
