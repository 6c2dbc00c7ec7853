/*
 * Adds a product to, or removes it from, the sale selection when its row is tapped, using the
 * row's detail panel visibility as the current state. Removing hides the panel and calls
 * removePerProductFor. Adding first refuses products with no stock when negative inventory is off.
 * Otherwise it shows the panel, submits the row's quantity and price through submitDataPerProduct,
 * and starts a query for recent prices and units. Both paths refresh the save button's kind count
 * from selectedDataList.
 */
package com.obbedor.wise.seller.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.order.MerchandiseSaleOrderSelectList;

import java.util.Map;

import org.json.JSONException;

/**
 * 添加或删除列表
 * Extracted from {@link SaleOrderSelectAdapter#getView}
 */
class ToggleItemClickListener implements View.OnClickListener {
    final SaleOrderSelectAdapter owner;
    final LinearLayout detailLayout;
    final ImageView checkIcon;
    final Map item;
    final int position;
    final EditText amountText;
    final EditText priceText;

    ToggleItemClickListener(SaleOrderSelectAdapter owner, LinearLayout detailLayout, ImageView checkIcon, Map item, int position, EditText amountText, EditText priceText) {
        this.owner = owner;
        this.detailLayout = detailLayout;
        this.checkIcon = checkIcon;
        this.item = item;
        this.position = position;
        this.amountText = amountText;
        this.priceText = priceText;
    }

    @Override
    public void onClick(View v) {
        // A visible panel means the product is currently selected, so this click deselects it.
        if (detailLayout.getVisibility() == View.VISIBLE) {//表示要对此商品取消售卖或采购
            detailLayout.setVisibility(View.GONE);
            checkIcon.setImageResource(R.drawable.class_uncheck);
            //需要关联更新外部的已选商品的集合
            if (item != null) {
                MerchandiseSaleOrderSelectList.removePerProductFor(item.get("ProductId").toString());

                // A null list counts as zero kinds.
                int totalCount = MerchandiseSaleOrderSelectList.selectedDataList != null ? MerchandiseSaleOrderSelectList.selectedDataList.size() : 0;
                MerchandiseSaleOrderSelectList.saveBtn.setText("确认选择(" + totalCount + "种)");
            }
        } else {//表示要对此商品进行售卖或采购
            //判断是否是不允许负库存的情况，而且库存小于等于0的情况都不允许
            if (BaseActivity.isAllowNegativeInventory == false
                    && item.containsKey("SingleWarehouseStoreCount")
                    && FormatUtil.parseDoubleSafe(item.get("SingleWarehouseStoreCount").toString()) <= 0) {
                // Applies only when the map carries a stock figure; a stock of 0 or below, such as
                // "0" or "-2", shows this toast and leaves the row unselected.
                AndroidUtil.showToast(owner.listActivity,
                        "商品库存不足，请选择预订", Toast.LENGTH_LONG);
            } else {
                //需要关联更新外部的已选商品的集合
                detailLayout.setVisibility(View.VISIBLE);
                checkIcon.setImageResource(R.drawable.class_check);
                if (item != null) {
                    // Submitted before the decimal default below is applied, so the store first
                    // receives the field's existing text.
                    MerchandiseSaleOrderSelectList.submitDataPerProduct(position,
                            amountText.getText().toString(), priceText.getText().toString(), item, "", "");
                    int totalCount = MerchandiseSaleOrderSelectList.selectedDataList != null ?
                            MerchandiseSaleOrderSelectList.selectedDataList.size() : 0;
                    MerchandiseSaleOrderSelectList.saveBtn.setText("确认选择(" + totalCount + "种)");
                    // Records this row as the current one in the list activity's shared state.
                    MerchandiseSaleOrderSelectList.position = position;

                    if ("1".equals(item.get("IsDecimal"))) {
                        // Decimal-quantity products get "1.00" in place of the field's text; this
                        // change fires the quantity watcher added by the adapter.
                        amountText.setText("1.00");
                    }

                }
                try {
                    // Sale mode is sent as "0" and the other mode as "1"; the row position is
                    // passed along with the product, customer and branch.
                    MerchandiseSaleOrderSelectList.saleAndStorageBusiness
                            .queryProductNearPriceAndUnitByClient("5", position, AppCommonHelper.getMapString(item, "ProductId"),
                                    owner.contactName,
                                    MerchandiseSaleOrderSelectList.isSaleType ? "0" : "1",
                                    MerchandiseSaleOrderSelectList.branchId, "");
                } catch (JSONException e) {
                    // A JSONException from building the query is only printed, and the row stays
                    // selected.
                    e.printStackTrace();
                }
            }
        }
    }
}
