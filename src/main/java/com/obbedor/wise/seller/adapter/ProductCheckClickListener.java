/*
 * Toggles whether a product row is selected in the sale selection list. Unchecking hides the row's
 * checked area, removes the product from the shared selection and from productHasMoreUnit, and
 * refreshes the count on the save button. Checking runs submitDataCheck when the list serves
 * SaleAddActivity, and stops on the out-of-stock message. It then adds the product through
 * submitDataPerProduct and sets a default count or handles serials depending on the serial flag
 * and IsOpenIO. Finally it shows the checked area and, for SaleAddActivity, asks
 * saleAndStorageBusiness for the near price and unit.
 */
package com.obbedor.wise.seller.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.buy.PurchasedReturnAddActivity;
import com.obbedor.wise.seller.activity.goods.sale.MerchandiseSaleSelectListActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleAddActivity;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

class ProductCheckClickListener implements View.OnClickListener {
    final ProductSelectAdapter2 adapter;
    final LinearLayout checkedLayout;
    final ImageView checkImage;
    final Map item;
    final int position;
    final EditText priceText;
    final EditText countText;
    final View itemView;
    final double defaultCount;

    ProductCheckClickListener(ProductSelectAdapter2 adapter, LinearLayout checkedLayout, ImageView checkImage, Map item, int position, EditText priceText, EditText countText, View itemView, double defaultCount) {
        this.adapter = adapter;
        this.checkedLayout = checkedLayout;
        this.checkImage = checkImage;
        this.item = item;
        this.position = position;
        this.priceText = priceText;
        this.countText = countText;
        this.itemView = itemView;
        this.defaultCount = defaultCount;
    }

    @Override
    public void onClick(View v) {
        double unitRatio;
        int count = 0;
        // Visibility 0 is View.VISIBLE and 8 is View.GONE, so a visible checked area means the row
        // is currently selected.
        if(this.checkedLayout.getVisibility() == 0) {
            this.checkedLayout.setVisibility(8);
            this.checkImage.setImageResource(R.drawable.class_uncheck);
            if(this.item != null) {
                MerchandiseSaleSelectListActivity.removePerProductFor(this.item.get(ProductSelectAdapter2.productIdKey).toString());
                if(MerchandiseSaleSelectListActivity.selectedDataList != null) {
                    count = MerchandiseSaleSelectListActivity.selectedDataList.size();
                }

                // The label shows the number of selected entries; with three entries it reads
                // 确认选择(3种).
                MerchandiseSaleSelectListActivity.saveBtn.setText("确认选择(" + count + "种)");
            }
            // Drops the product's multi-unit record, keyed by product id.
            MerchandiseSaleSelectListActivity.productHasMoreUnit.remove(this.item.get(ProductSelectAdapter2.productIdKey).toString());
        } else {
            if(this.item != null) {
                // The product id goes into the shared static before any check runs.
                MerchandiseSaleSelectListActivity.productId = this.item.get(ProductSelectAdapter2.productIdKey).toString();
                // Only a list opened for SaleAddActivity checks stock; every other caller uses a
                // unit ratio of 1.
                if(MerchandiseSaleSelectListActivity.className.equals(SaleAddActivity.class.getName())) {
                    String snManage = ((Map) this.adapter.getItem(this.position)).get(ProductSelectAdapter2.snManageKey).toString();
                    if(this.item.containsKey(ProductSelectAdapter2.unitRatioKey)) {
                        unitRatio = FormatUtil.parseDoubleSafe(this.item.get(ProductSelectAdapter2.unitRatioKey).toString()).doubleValue();
                    } else {
                        unitRatio = 1;
                    }

                    // Mode 1 and a serial count of 0 are passed. Only the out-of-stock message
                    // blocks selection; any other result is ignored here.
                    String result = MerchandiseSaleSelectListActivity.submitDataCheck(this.item.get(ProductSelectAdapter2.productIdKey).toString(), this.position, this.priceText.getText().toString(), this.countText.getText().toString(), 1, this.itemView, FormatUtil.parseIntSafe(snManage), this.item, 0, unitRatio);
                    if(result.equals("库存不足，无法继续销售")) {
                        AndroidUtil.showToast(this.adapter.activity, result, 1);
                        return;
                    }
                } else {
                    unitRatio = 1;
                }

                // The ratio is sent as text, e.g. a ratio of 1 becomes "1.0".
                MerchandiseSaleSelectListActivity.submitDataPerProduct(this.position, this.countText.getText().toString(), this.priceText.getText().toString(), unitRatio + "", this.item);
                int selectedCount = 0;
                if(MerchandiseSaleSelectListActivity.selectedDataList != null) {
                    selectedCount = MerchandiseSaleSelectListActivity.selectedDataList.size();
                }

                MerchandiseSaleSelectListActivity.saveBtn.setText("确认选择(" + selectedCount + "种)");
                // The serial flag is read again by concatenating the value to a string before
                // parsing.
                int snManageFlag = FormatUtil.parseIntSafe(((Map) this.adapter.getItem(this.position)).get(ProductSelectAdapter2.snManageKey) + "");
                MerchandiseSaleSelectListActivity.position = this.position;
                // Without serial management, or with serials off in the adapter, only
                // decimal-count items get a default count.
                if((snManageFlag == 0) || (!this.adapter.snEnabled)) {
                    if("1".equals(this.item.get(ProductSelectAdapter2.isDecimalKey))) {
                        // The default count is used only when it lies strictly between 0 and 1,
                        // e.g. 0.5 is formatted to two places; 0 or anything of 1 or more gives
                        // "1.00".
                        if((this.defaultCount > 0) && (this.defaultCount < 1)) {
                            this.countText.setText(FormatUtil.formatTwoDecimals(Double.valueOf(this.defaultCount)));
                        } else {
                            this.countText.setText("1.00");
                        }
                    }
                } else if(((BaseActivity.IsOpenIO == 0) && (!MerchandiseSaleSelectListActivity.className.equals(PurchasedReturnAddActivity.class.getName()))) || (BaseActivity.IsOpenIO != 0)) {
                    // Within this branch, only a sale with IsOpenIO 0 clears the count and asks
                    // for serials; other cases do nothing.
                    if((BaseActivity.IsOpenIO == 0) && (MerchandiseSaleSelectListActivity.className.equals(SaleAddActivity.class.getName()))) {
                        this.countText.setText("0");
                        AndroidUtil.showToast(this.adapter.activity, "请选择商品序列号", 1);
                    }
                } else {
                    // Opens the serial list with request code 1, passing stock count, product id,
                    // warehouse (adapter.keyword) and the serials already chosen for this and
                    // other products.
                    Intent intent = new Intent();
                    intent.setAction(ActivityClassNames.snSelectListActivity);
                    intent.putExtra("CurStoreCount", this.item.get(ProductSelectAdapter2.curStoreCountKey) + "");
                    intent.putExtra("ProductId", this.item.get(ProductSelectAdapter2.productIdKey) + "");
                    intent.putExtra("classType", "addSale");
                    intent.putExtra("WarehouseId", this.adapter.keyword);
                    JSONArray snList = MerchandiseSaleSelectListActivity.getCurSelectedProductSn();
                    if(snList != null) {
                        intent.putExtra("SNList", snList.toString());
                    }

                    JSONArray otherSelectedSn = SaleAddActivity.filterSn(this.item.get(ProductSelectAdapter2.productIdKey).toString(), snList);
                    if(otherSelectedSn != null) {
                        intent.putExtra("OtherSelectedSn", otherSelectedSn.toString());
                        LogUtil.error("OtherSelectedSn", otherSelectedSn.toString());
                    }

                    // The row view is stored in the shared static before launching.
                    MerchandiseSaleSelectListActivity.editingView = this.itemView;
                    this.adapter.activity.startActivityForResult(intent, 1);
                }
            }

            // Reached on every checking path except the out-of-stock return, including when item
            // is null.
            this.checkedLayout.setVisibility(0);
            this.checkImage.setImageResource(R.drawable.class_check);
            if(MerchandiseSaleSelectListActivity.className.equals(SaleAddActivity.class.getName())) {
                try {
                    // The type argument is "0" for sales and "1" otherwise. A JSONException is
                    // only printed, and the row stays checked.
                    MerchandiseSaleSelectListActivity.saleAndStorageBusiness.queryProductNearPriceAndUnitByClient("1", this.position, AppCommonHelper.getMapString(this.item, "ProductId"), this.adapter.extraText, MerchandiseSaleSelectListActivity.isSaleType ? "0" : "1", MerchandiseSaleSelectListActivity.branchId, "");
                }
                catch(JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
