/*
 * Toggles a product row between selected and unselected when its check area is clicked. Collapsing
 * hides the detail area, removes the product from the selecting activity's selection, refreshes
 * the save button count and drops the product from productHasMoreUnit. Expanding shows the detail
 * area, records the product id, submits the row's quantity and price and refreshes the count. It
 * then opens the serial-number page, zeroes the quantity with a prompt, or presets "1.00" for
 * decimal products, depending on the calling screen. When the caller is PurchasedAddActivity it
 * also queries the product's recent price and unit list.
 */
package com.obbedor.wise.seller.adapter;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.MapUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.basedata.SNAddActivity;
import com.obbedor.wise.seller.activity.goods.buy.MerchandisePurchasedSelectListActivity;
import com.obbedor.wise.seller.activity.goods.buy.PurchasedAddActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleReturnAddActivity;

import java.util.Map;

import org.json.JSONException;

class SelectToggleClickListener implements OnClickListener {
    final MerchandiseSelectAdapter adapter;
    final LinearLayout detailLayout;
    final ImageView checkIcon;
    final Map item;
    final int position;
    final EditText quantityView;
    final EditText priceView;
    final View rowView;

    SelectToggleClickListener(MerchandiseSelectAdapter adapter, LinearLayout detailLayout, ImageView checkIcon, Map item, int position, EditText quantityView, EditText priceView, View rowView) {
        this.adapter = adapter;
        this.detailLayout = detailLayout;
        this.checkIcon = checkIcon;
        this.item = item;
        this.position = position;
        this.quantityView = quantityView;
        this.priceView = priceView;
        this.rowView = rowView;
    }

    public void onClick(View v) {
        String selectCntStr = "0";
        // The detail layout's visibility decides which way the toggle goes.
        if (detailLayout.getVisibility() == View.VISIBLE) {
            detailLayout.setVisibility(View.GONE);
            checkIcon.setImageResource(R.drawable.class_uncheck);

            if (item != null) {
                MerchandisePurchasedSelectListActivity.removePerProductFor(item.get(adapter.productIdKey).toString());

                int selectedNum = 0;
                // A null selection list is counted as zero kinds.
                if (MerchandisePurchasedSelectListActivity.selectedDataList != null)
                    selectedNum = MerchandisePurchasedSelectListActivity.selectedDataList.size();

                // The count is read after the removal call, and the button text is only updated
                // when the row has data.
                selectCntStr = "确认选择(" + selectedNum + "种)";
                MerchandisePurchasedSelectListActivity.saveBtn.setText(selectCntStr);
            }
            MerchandisePurchasedSelectListActivity.productHasMoreUnit.remove(item.get(adapter.productIdKey).toString());
        } else {
            detailLayout.setVisibility(View.VISIBLE);
            checkIcon.setImageResource(R.drawable.class_check);

            if (item != null) {
                String productId = item.get(adapter.productIdKey).toString();

                MerchandisePurchasedSelectListActivity.productId = productId;

                // Concatenating with "" makes a String of the stored flag whatever its type; any
                // nonzero int means serial numbers are managed.
                String isManageSN = "" + adapter.getRowMap(position).get(adapter.snManageKey);

                boolean isNeedOpenSNAddPage = false;
                if (StringUtil.StringToInt(isManageSN) != 0) {
                    isNeedOpenSNAddPage = true;
                }

                // The row is submitted before the count is read, so the button text is taken after
                // this call.
                MerchandisePurchasedSelectListActivity.submitDataPerProduct(position, quantityView.getText().toString(),
                        priceView.getText().toString(), item);

                int selectedNum = 0;
                if (MerchandisePurchasedSelectListActivity.selectedDataList != null)
                    selectedNum = MerchandisePurchasedSelectListActivity.selectedDataList.size();
                selectCntStr = "确认选择(" + selectedNum + "种)";

                MerchandisePurchasedSelectListActivity.saveBtn.setText(selectCntStr);

                // All four must hold: serial numbers managed, the adapter allows serial selection,
                // the calling screen is SaleReturnAddActivity, and BaseActivity.IsOpenIO is 0.
                if (isNeedOpenSNAddPage
                        && adapter.snSelectable
                        && MerchandisePurchasedSelectListActivity.className.equals(SaleReturnAddActivity.class.getName())
                        && BaseActivity.IsOpenIO == 0) {
                    // startActivity is used without a request code, so the row is identified only
                    // through this static position and editingView.
                    MerchandisePurchasedSelectListActivity.position = position;
                    Intent intent = new Intent(adapter.selectListActivity, SNAddActivity.class);
                    intent.putExtra("ClassType", "addPurchaseMerchandise");
                    intent.putExtra("ProductId", item.get(adapter.productIdKey) + "");
                    intent.putExtra("WarehouseId", adapter.selectListActivity.warehouseId);
                    intent.putExtra("WarehouseName", adapter.selectListActivity.warehouseName);
                    intent.putExtra("BranchName", adapter.selectListActivity.branchName);
                    intent.putExtra("isSaleReturn", true);
                    MerchandisePurchasedSelectListActivity.isEditSn = true;

                    MerchandisePurchasedSelectListActivity.editingView = rowView;
                    adapter.selectListActivity.startActivity(intent);
                } else if (isNeedOpenSNAddPage
                        && adapter.snSelectable
                        && MerchandisePurchasedSelectListActivity.className.equals(PurchasedAddActivity.class.getName())
                        && BaseActivity.IsOpenIO == 0) {
                    //采购入库弹出提示
                    quantityView.setText("0");
                    // Same conditions but with PurchasedAddActivity as the caller: the quantity is
                    // zeroed and a toast is shown instead of opening the page.
                    AndroidUtil.showToast(adapter.selectListActivity, "请新增商品序列号", 1);
                } else {
                    // Only an isDecimalKey value equal to the string "1" presets "1.00"; otherwise
                    // the quantity field keeps its text.
                    if ("1".equals(item.get(adapter.isDecimalKey))) {
                        //若商品支持小数，默认数量为1.00
                        quantityView.setText("1.00");
                    }
                }
            }

            // Runs on every expansion from PurchasedAddActivity, including when the serial-number
            // prompt branch above was taken.
            if (MerchandisePurchasedSelectListActivity.className.equals(PurchasedAddActivity.class.getName())) {
                MerchandisePurchasedSelectListActivity.position = position;
                try {
                    // The price query sends type "3", the same code PriceTypeClickListener gives
                    // the picker, with the unit, product id, contact name and branch.
                    MerchandisePurchasedSelectListActivity.saleAndStorageBusiness.queryProductNearPrice("3",
                            MapUtil.getMapString(item, adapter.productUnitKey),
                            MapUtil.getMapString(item, "ProductId"),
                            adapter.sourceName,
                            MerchandisePurchasedSelectListActivity.branchId);

                    MerchandisePurchasedSelectListActivity.saleAndStorageBusiness.queryUnitListByProductId(MapUtil.getMapString(item, "ProductId"));
                } catch (JSONException e) {
                    // A JSONException is only printed; if the price query throws, the unit-list
                    // query is skipped.
                    e.printStackTrace();
                }
            }
        }
    }
}
