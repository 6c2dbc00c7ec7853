package com.obbedor.wise.seller.activity.pdascan;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.FormatUtil;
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

/**
 * Finish button of the scan screen. It hands each scanned item to the static list of the screen
 * named by callerClass, then clears scannedItems and returns result 221.
 */
class ScanResultSubmitListener implements View.OnClickListener {
    final PdaScanActivity activity;

    ScanResultSubmitListener(PdaScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent data = new Intent();
        // This string is taken before the loops run, so it holds the items without the
        // ProductUnitName and amount fields added below.
        data.putExtra("productInfo", PdaScanActivity.scannedItems.toString());
        // callerClass selects at most one branch. An unmatched caller receives nothing in its
        // lists, but the extra is still set and scannedItems is still cleared.
        if (SaleAddActivity.class.getName().equals(PdaScanActivity.callerClass)) {
            for (int i = 0; i < PdaScanActivity.scannedItems.size(); i++) {
                @SuppressWarnings("unchecked")
                Map<String, Object> map = (Map<String, Object>) PdaScanActivity.scannedItems.get(i);

                // Serial numbers are cached per ProductId before the item is added. SNList must
                // hold a JSONArray or the cast throws ClassCastException.
                if (map.containsKey("SNList")) {
                    String productId = map.get("ProductId").toString();
                    JSONArray snList = (JSONArray) map.get("SNList");

                    activity.cacheSnList(productId, snList);
                }

                // Amount is count × price, each parsed by parseDoubleSafe; SaleCount "3" and
                // SalePrice "2.5" give SaleAmt 7.5. A missing key makes toString() throw
                // NullPointerException.
                map.put("SaleAmt", FormatUtil.parseDoubleSafe(map.get("SaleCount").toString())
                        * FormatUtil.parseDoubleSafe(map.get("SalePrice").toString()));
                // Items that carry IsMain are judged by it, and others by IsMainUnit. Anything but
                // the String "1" takes the name under curUnitNameKey, and "1" takes the one under
                // productUnitNameKey. An Integer 1 does not equal "1".
                if (map.containsKey("IsMain")) {
                    if (!map.get("IsMain").equals("1"))
                        map.put("ProductUnitName", map.get(PdaScanAdapter.curUnitNameKey).toString());
                    else
                        map.put("ProductUnitName", map.get(PdaScanAdapter.productUnitNameKey).toString());
                } else {
                    if (!map.get("IsMainUnit").equals("1"))
                        map.put("ProductUnitName", map.get(PdaScanAdapter.curUnitNameKey).toString());
                    else
                        map.put("ProductUnitName", map.get(PdaScanAdapter.productUnitNameKey).toString());
                }
                // Every item reaches the sale screen, whether or not it has serial numbers.
                SaleAddActivity.addProductMap(map);
            }
        } else if (SaleAddForMultiWarehouseActivity.class.getName().equals(PdaScanActivity.callerClass)) {
            for (int i = 0; i < PdaScanActivity.scannedItems.size(); i++) {
                @SuppressWarnings("unchecked")
                Map<String, Object> map = (Map<String, Object>) PdaScanActivity.scannedItems.get(i);
                // On the multi-warehouse sale screen the unit name and SaleAmt are set only for
                // items with SNList, and other items are merged as they are.
                if (map.containsKey("SNList")) {
                    String productId = map.get("ProductId").toString();
                    JSONArray snList = (JSONArray) map.get("SNList");

                    activity.cacheSnListMultiWarehouse(productId, snList);
                    if (map.containsKey("IsMain")) {
                        if (!map.get("IsMain").equals("1"))
                            map.put("ProductUnitName", map.get(PdaScanAdapter.curUnitNameKey).toString());
                        else
                            map.put("ProductUnitName", map.get(PdaScanAdapter.productUnitNameKey).toString());
                    } else {
                        if (!map.get("IsMainUnit").equals("1"))
                            map.put("ProductUnitName", map.get(PdaScanAdapter.curUnitNameKey).toString());
                        else
                            map.put("ProductUnitName", map.get(PdaScanAdapter.productUnitNameKey).toString());
                    }
                    map.put("SaleAmt", FormatUtil.parseDoubleSafe(map.get("SaleCount").toString())
                            * FormatUtil.parseDoubleSafe(map.get("SalePrice").toString()));
                }
                // Every item is merged, whether or not it has serial numbers.
                SaleAddForMultiWarehouseActivity.mergeProductItem(map);
            }
        } else if (SaleOrderAddForMultiWarehouseActivity.class.getName().equals(PdaScanActivity.callerClass)) {
            // The target list is created when null before items are added.
            if (SaleOrderAddForMultiWarehouseActivity.selectedProducts == null)
                SaleOrderAddForMultiWarehouseActivity.selectedProducts = new ArrayList<Map<String, Object>>();

            // Sale orders have no serial-number step, and every item gets a unit name and SaleAmt.
            for (int i = 0; i < PdaScanActivity.scannedItems.size(); i++) {
                @SuppressWarnings("unchecked")
                Map<String, Object> map = (Map<String, Object>) PdaScanActivity.scannedItems.get(i);
                if (map.containsKey("IsMain")) {
                    if (!map.get("IsMain").equals("1"))
                        map.put("ProductUnitName", map.get(PdaScanAdapter.curUnitNameKey).toString());
                    else
                        map.put("ProductUnitName", map.get(PdaScanAdapter.productUnitNameKey).toString());
                } else {
                    if (!map.get("IsMainUnit").equals("1"))
                        map.put("ProductUnitName", map.get(PdaScanAdapter.curUnitNameKey).toString());
                    else
                        map.put("ProductUnitName", map.get(PdaScanAdapter.productUnitNameKey).toString());
                }
                //计算金额
                map.put("SaleAmt", FormatUtil.parseDoubleSafe(map.get("SaleCount").toString())
                        * FormatUtil.parseDoubleSafe(map.get("SalePrice").toString()));
                SaleOrderAddForMultiWarehouseActivity.addSelectedProduct(map);
            }
        } else if (SaleOrderAdd.class.getName().equals(PdaScanActivity.callerClass)) {
            // The single-warehouse sale order follows the same steps as above.
            if (SaleOrderAdd.selectedProducts == null) SaleOrderAdd.selectedProducts = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < PdaScanActivity.scannedItems.size(); i++) {
                @SuppressWarnings("unchecked")
                Map<String, Object> map = (Map<String, Object>) PdaScanActivity.scannedItems.get(i);
                if (map.containsKey("IsMain")) {
                    if (!map.get("IsMain").equals("1"))
                        map.put("ProductUnitName", map.get(PdaScanAdapter.curUnitNameKey).toString());
                    else
                        map.put("ProductUnitName", map.get(PdaScanAdapter.productUnitNameKey).toString());
                } else {
                    if (!map.get("IsMainUnit").equals("1"))
                        map.put("ProductUnitName", map.get(PdaScanAdapter.curUnitNameKey).toString());
                    else
                        map.put("ProductUnitName", map.get(PdaScanAdapter.productUnitNameKey).toString());
                }
                //计算金额
                map.put("SaleAmt", FormatUtil.parseDoubleSafe(map.get("SaleCount").toString())
                        * FormatUtil.parseDoubleSafe(map.get("SalePrice").toString()));
                SaleOrderAdd.addSelectedProduct(map);
            }
        } else if (SaleReturnAddActivity.class.getName().equals(PdaScanActivity.callerClass)) {
            // Returns fill ReturnAmt from ReturnCount × ReturnPrice; for example, 2 × 4.5 gives
            // 9.0.
            if (SaleReturnAddActivity.productList == null) SaleReturnAddActivity.productList = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < PdaScanActivity.scannedItems.size(); i++) {
                @SuppressWarnings("unchecked")
                Map<String, Object> map = (Map<String, Object>) PdaScanActivity.scannedItems.get(i);
                if (map.containsKey("IsMain")) {
                    if (!map.get("IsMain").equals("1"))
                        map.put("ProductUnitName", map.get(PdaScanAdapter.curUnitNameKey).toString());
                    else
                        map.put("ProductUnitName", map.get(PdaScanAdapter.productUnitNameKey).toString());
                } else {
                    if (!map.get("IsMainUnit").equals("1"))
                        map.put("ProductUnitName", map.get(PdaScanAdapter.curUnitNameKey).toString());
                    else
                        map.put("ProductUnitName", map.get(PdaScanAdapter.productUnitNameKey).toString());
                }
                map.put("ReturnAmt", FormatUtil.parseDoubleSafe(map.get("ReturnCount").toString())
                        * FormatUtil.parseDoubleSafe(map.get("ReturnPrice").toString()));
                SaleReturnAddActivity.mergeProductMap(map);
            }
        } else if (SaleReturnAddForMultiWarehouseActivity.class.getName().equals(PdaScanActivity.callerClass)) {
            // The multi-warehouse return follows the same steps as the single-warehouse return
            // above.
            if (SaleReturnAddForMultiWarehouseActivity.productList == null) SaleReturnAddForMultiWarehouseActivity.productList = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < PdaScanActivity.scannedItems.size(); i++) {
                @SuppressWarnings("unchecked")
                Map<String, Object> map = (Map<String, Object>) PdaScanActivity.scannedItems.get(i);
                if (map.containsKey("IsMain")) {
                    if (!map.get("IsMain").equals("1"))
                        map.put("ProductUnitName", map.get(PdaScanAdapter.curUnitNameKey).toString());
                    else
                        map.put("ProductUnitName", map.get(PdaScanAdapter.productUnitNameKey).toString());
                } else {
                    if (!map.get("IsMainUnit").equals("1"))
                        map.put("ProductUnitName", map.get(PdaScanAdapter.curUnitNameKey).toString());
                    else
                        map.put("ProductUnitName", map.get(PdaScanAdapter.productUnitNameKey).toString());
                }
                map.put("ReturnAmt", FormatUtil.parseDoubleSafe(map.get("ReturnCount").toString())
                        * FormatUtil.parseDoubleSafe(map.get("ReturnPrice").toString()));
                SaleReturnAddForMultiWarehouseActivity.mergeProduct(map);
            }
        } else if (PurchasedOrderAdd.class.getName().equals(PdaScanActivity.callerClass)) {
            // Purchase orders fill BuyAmt from BuyCount × BuyPrice.
            if (PurchasedOrderAdd.selectedProducts == null) PurchasedOrderAdd.selectedProducts = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < PdaScanActivity.scannedItems.size(); i++) {
                @SuppressWarnings("unchecked")
                Map<String, Object> map = (Map<String, Object>) PdaScanActivity.scannedItems.get(i);
                if (map.containsKey("IsMain")) {
                    if (!map.get("IsMain").equals("1"))
                        map.put("ProductUnitName", map.get(PdaScanAdapter.curUnitNameKey).toString());
                    else
                        map.put("ProductUnitName", map.get(PdaScanAdapter.productUnitNameKey).toString());
                } else {
                    if (!map.get("IsMainUnit").equals("1"))
                        map.put("ProductUnitName", map.get(PdaScanAdapter.curUnitNameKey).toString());
                    else
                        map.put("ProductUnitName", map.get(PdaScanAdapter.productUnitNameKey).toString());
                }
                //计算金额
                map.put("BuyAmt", FormatUtil.parseDoubleSafe(map.get("BuyCount").toString())
                        * FormatUtil.parseDoubleSafe(map.get("BuyPrice").toString()));
                PurchasedOrderAdd.addProduct(map);
            }
        } else if (PurchasedAddActivity.class.getName().equals(PdaScanActivity.callerClass)) {
            // purchasedProducts is created when null before merging.
            if (PurchasedAddActivity.purchasedProducts == null) PurchasedAddActivity.purchasedProducts = new ArrayList<Map<String, Object>>();

            for (int i = 0; i < PdaScanActivity.scannedItems.size(); i++) {
                @SuppressWarnings("unchecked")
                Map<String, Object> map = (Map<String, Object>) PdaScanActivity.scannedItems.get(i);
                if (map.containsKey("IsMain")) {
                    if (!map.get("IsMain").equals("1"))
                        map.put("ProductUnitName", map.get(PdaScanAdapter.curUnitNameKey).toString());
                    else
                        map.put("ProductUnitName", map.get(PdaScanAdapter.productUnitNameKey).toString());
                } else {
                    if (!map.get("IsMainUnit").equals("1"))
                        map.put("ProductUnitName", map.get(PdaScanAdapter.curUnitNameKey).toString());
                    else
                        map.put("ProductUnitName", map.get(PdaScanAdapter.productUnitNameKey).toString());
                }
                //计算金额
                map.put("BuyAmt", FormatUtil.parseDoubleSafe(map.get("BuyCount").toString())
                        * FormatUtil.parseDoubleSafe(map.get("BuyPrice").toString()));
                PurchasedAddActivity.mergeProduct(map);
            }
        } else if (PurchasedReturnAddActivity.class.getName().equals(PdaScanActivity.callerClass)) {
            // Purchase returns get a unit name and ReturnAmt, and this branch does not check the
            // target list for null.
            for (int i = 0; i < PdaScanActivity.scannedItems.size(); i++) {
                @SuppressWarnings("unchecked")
                Map<String, Object> map = (Map<String, Object>) PdaScanActivity.scannedItems.get(i);
                if (map.containsKey("IsMain")) {
                    if (!map.get("IsMain").equals("1"))
                        map.put("ProductUnitName", map.get(PdaScanAdapter.curUnitNameKey).toString());
                    else
                        map.put("ProductUnitName", map.get(PdaScanAdapter.productUnitNameKey).toString());
                } else {
                    if (!map.get("IsMainUnit").equals("1"))
                        map.put("ProductUnitName", map.get(PdaScanAdapter.curUnitNameKey).toString());
                    else
                        map.put("ProductUnitName", map.get(PdaScanAdapter.productUnitNameKey).toString());
                }

                map.put("ReturnAmt", FormatUtil.parseDoubleSafe(map.get("ReturnCount").toString())
                        * FormatUtil.parseDoubleSafe(map.get("ReturnPrice").toString()));

                PurchasedReturnAddActivity.addOrUpdateReturnItem(map);
            }
        } else if (TransferAddActivity.class.getName().equals(PdaScanActivity.callerClass)) {
            // Transfers compute no amount, set the unit name only for items with SNList, and add
            // every item.
            if (TransferAddActivity.productList == null) TransferAddActivity.productList = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < PdaScanActivity.scannedItems.size(); i++) {
                @SuppressWarnings("unchecked")
                Map<String, Object> map = (Map<String, Object>) PdaScanActivity.scannedItems.get(i);
                if (map.containsKey("SNList")) {
                    String productId = map.get("ProductId").toString();
                    if (map.containsKey("IsMain")) {
                        if (!map.get("IsMain").equals("1"))
                            map.put("ProductUnitName", map.get(PdaScanAdapter.curUnitNameKey).toString());
                        else
                            map.put("ProductUnitName", map.get(PdaScanAdapter.productUnitNameKey).toString());
                    } else {
                        if (!map.get("IsMainUnit").equals("1"))
                            map.put("ProductUnitName", map.get(PdaScanAdapter.curUnitNameKey).toString());
                        else
                            map.put("ProductUnitName", map.get(PdaScanAdapter.productUnitNameKey).toString());
                    }
                    // Serial numbers are cached per ProductId after the unit name is set.
                    JSONArray snList = (JSONArray) map.get("SNList");

                    activity.cacheSnList(productId, snList);
                }
                TransferAddActivity.addProductRecord(map);
            }
        }
        // The list is cleared only after the loops, because they read the items from it.
        PdaScanActivity.scannedItems.clear();
        // The calling screen receives result code 221 along with the productInfo extra.
        activity.setResult(221, data);
        activity.finish();
    }
}
