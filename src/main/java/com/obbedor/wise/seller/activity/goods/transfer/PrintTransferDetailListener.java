/*
 * Click listener that opens the print preview for the currently loaded transfer, sending the
 * detail activity's transfer data as text.
 */
package com.obbedor.wise.seller.activity.goods.transfer;

import android.content.Intent;
import android.view.View;

import com.obbedor.wise.seller.activity.print.PrintPreviewActivity;

class PrintTransferDetailListener implements View.OnClickListener {
    final TransferDetailActivity activity;

    PrintTransferDetailListener(TransferDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Until the transfer data has loaded the field is null and the click does nothing.
        if (this.activity.tranData != null) {

            Intent intent = new Intent(this.activity, PrintPreviewActivity.class);
            // Tells the preview which screen the print data came from.
            intent.putExtra("classType", TransferDetailActivity.class.getName());
            // 添加JSON数据
            intent.putExtra("PrintData", this.activity.tranData.toString());
            intent.putExtra("Type", "12");
            this.activity.startActivity(intent);

        }
    }
}
