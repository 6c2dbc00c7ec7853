/*
 * Launches the price-type picker for one row of the sale list with request code 101. It sends the
 * product's unit and id, the customer name and the branch. When the product is already in the
 * selected list, it also sends the price type chosen before. The row view and position are stored
 * in MerchandiseSaleOrderSelectList's static fields before launch, so the returned choice can be
 * applied to this row.
 */
package com.obbedor.wise.seller.adapter;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.wise.seller.activity.goods.sale.order.MerchandiseSaleOrderSelectList;

import java.util.Map;

/**
 * 更改价格类型
 * Extracted from {@link SaleOrderSelectAdapter#getView}
 */
class SelectPriceTypeClickListener implements View.OnClickListener {
    final SaleOrderSelectAdapter owner;
    final Map item;
    final View rowView;
    final int position;

    SelectPriceTypeClickListener(SaleOrderSelectAdapter owner, Map item, View rowView, int position) {
        this.owner = owner;
        this.item = item;
        this.rowView = rowView;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent mainAty = new Intent();
        mainAty.setAction(ActivityClassNames.priceSelectActivity);
        mainAty.putExtra("Type", "1");
        mainAty.putExtra("ContactName", owner.contactName);
        mainAty.putExtra("ProductUnit",AppCommonHelper.getMapString(item, "ProductUnit"));
        mainAty.putExtra("ProductId",AppCommonHelper.getMapString(item, "ProductId"));
        // Only the first selected entry with a matching ProductId supplies the earlier choice; an
        // unselected product sends no SeletcedId.
        for(int i=0,len= MerchandiseSaleOrderSelectList.selectedDataList.size();i < len;i++){
            Map selectedInfoMap = MerchandiseSaleOrderSelectList.selectedDataList.get(i);
            if(selectedInfoMap.get("ProductId").toString().equals(item.get("ProductId").toString())){
                mainAty.putExtra("SeletcedId",selectedInfoMap.get("PriceType").toString());
                break;
            }
        }

        mainAty.putExtra("BranchId",MerchandiseSaleOrderSelectList.branchId);
        MerchandiseSaleOrderSelectList.priceEditingView = rowView;
        MerchandiseSaleOrderSelectList.position = position;//设置当前选则商品项
        owner.listActivity.startActivityForResult(mainAty, 101);
    }
}
