/*
 * Opens PrintPreviewActivity for the loaded sale return bill and passes the bill data, the
 * caller's class name, Type "2" and the multi-warehouse flag read from that data.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.wise.seller.activity.print.PrintPreviewActivity;

class PrintPreviewClickListener implements View.OnClickListener {
    final SaleReturnDetailActivity activity;

    PrintPreviewClickListener(SaleReturnDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A tap before formData has been loaded does nothing.
        if(activity.formData!=null){
            String isMultiWarehouse = AppCommonHelper.getJsonString(activity.formData,"IsMultiWarehouse");
            Intent it = new Intent(activity, PrintPreviewActivity.class);
            it.putExtra("classType",SaleReturnDetailActivity.class.getName());
            // The whole bill JSON is passed as one string extra, so the preview receives the data
            // without reloading it.
            it.putExtra("PrintData",activity.formData.toString());
            it.putExtra("Type","2");
            it.putExtra("IsMultiWarehouse",isMultiWarehouse);
            activity.startActivity(it);
        }
    }
}
