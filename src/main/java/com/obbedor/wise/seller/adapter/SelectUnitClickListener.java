/*
 * Launches the unit picker for one row with request code 111. It first records the row view and
 * position in MerchandiseSaleOrderSelectList's static fields for use when the result comes back.
 */
package com.obbedor.wise.seller.adapter;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.wise.seller.activity.goods.sale.order.MerchandiseSaleOrderSelectList;

import java.util.Map;

/**
 * 选择商品单位
 * Extracted from {@link SaleOrderSelectAdapter#getView}
 */
class SelectUnitClickListener implements View.OnClickListener {
    final SaleOrderSelectAdapter owner;
    final Map item;
    final View rowView;
    final int position;

    SelectUnitClickListener(SaleOrderSelectAdapter owner, Map item, View rowView, int position) {
        this.owner = owner;
        this.item = item;
        this.rowView = rowView;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent mainAty = new Intent();
        mainAty.setAction(ActivityClassNames.billProductUnitSelectActivity);
        // The current unit and the unit list come from the product's first entry in the selected
        // list; an unselected product launches without them.
        for(int i=0,len= MerchandiseSaleOrderSelectList.selectedDataList.size();i < len;i++){
            Map selectedInfoMap = MerchandiseSaleOrderSelectList.selectedDataList.get(i);
            if(selectedInfoMap.get("ProductId").toString().equals(item.get("ProductId").toString())){
                mainAty.putExtra("UnitId",selectedInfoMap.get("ProductUnit").toString());
                mainAty.putExtra("UnitList",selectedInfoMap.get("UnitList").toString());
                break;
            }
        }

        // Shares priceEditingView with the price-type picker, so it holds whichever row launched a
        // picker last.
        MerchandiseSaleOrderSelectList.priceEditingView = rowView;
        MerchandiseSaleOrderSelectList.position = position;//设置当前选则商品项
        owner.listActivity.startActivityForResult(mainAty,111);
    }
}
