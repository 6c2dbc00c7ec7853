/*
 * Toggles a purchase list row between selected and unselected, using the detail panel's visibility
 * as the selection state. Hiding the panel removes the product from
 * MerchandisePurchasedOrderSelectList's static selection. Showing it stores the product id and
 * submits the row's amount and price. Both ways, the save button label is rebuilt from the size of
 * the static selectedDataList, so it shows how many products are chosen.
 */
package com.obbedor.wise.seller.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.buy.order.MerchandisePurchasedOrderSelectList;

import java.util.Map;

//"采购价"展开   添加/取消

class ItemToggleListener implements View.OnClickListener {

    final ProductListAdapter adapter;
    final LinearLayout detailLayout;
    final ImageView checkIcon;
    final Map itemMap;
    final int position;
    final EditText amountEdit;
    final EditText priceEdit;

    ItemToggleListener(ProductListAdapter adapter, LinearLayout detailLayout, ImageView checkIcon, Map itemMap, int position, EditText amountEdit, EditText priceEdit) {
        this.adapter = adapter;
        this.detailLayout = detailLayout;
        this.checkIcon = checkIcon;
        this.itemMap = itemMap;
        this.position = position;
        this.amountEdit = amountEdit;
        this.priceEdit = priceEdit;
    }

    @Override
    public void onClick(View view) {
        // Stays 0 when selectedDataList is null, giving the label "确认选择(0种)".
        int count = 0;// 选择数量个数
        // 如果显示
        if (this.detailLayout.getVisibility() == 0) {
            // Visibility 0 is View.VISIBLE and 8 is View.GONE.
            this.detailLayout.setVisibility(8);
            this.checkIcon.setImageResource(R.drawable.class_uncheck);
            // 取消选择
            if (this.itemMap != null) {
                // Removal is keyed by the row's ProductId.
                MerchandisePurchasedOrderSelectList.removePerProductFor(this.itemMap.get(ProductListAdapter.productIdKey).toString());
                if (MerchandisePurchasedOrderSelectList.selectedDataList != null) {
                    count = MerchandisePurchasedOrderSelectList.selectedDataList.size();
                }

                // 采购界面选择货品数量
                MerchandisePurchasedOrderSelectList.saveBtn.setText("确认选择(" + count + "种)");
            }
        } else {
            this.detailLayout.setVisibility(0);
            this.checkIcon.setImageResource(R.drawable.class_check);
            if (this.itemMap != null) {
                // 记录当前选中的货品Id
                MerchandisePurchasedOrderSelectList.productId = this.itemMap.get(ProductListAdapter.productIdKey).toString();
                // The position is the row index captured when the row was bound.
                MerchandisePurchasedOrderSelectList.submitDataPerProduct(this.position, this.amountEdit.getText().toString(), this.priceEdit.getText().toString(), this.itemMap);
                if (MerchandisePurchasedOrderSelectList.selectedDataList != null) {
                    count = MerchandisePurchasedOrderSelectList.selectedDataList.size();
                }

                // With three products selected the label reads "确认选择(3种)".
                MerchandisePurchasedOrderSelectList.saveBtn.setText("确认选择(" + count + "种)");


                // The amount is reset only after submitDataPerProduct has run, so the submission
                // carries the field's earlier text; products with IsDecimal "1" get "1.00", all
                // others get "1".
                if ("1".equals(itemMap.get(ProductListAdapter.isDecimalKey))) {
                    this.amountEdit.setText("1.00");
                } else {
                    this.amountEdit.setText("1");
                }

            }
        }

    }
}
