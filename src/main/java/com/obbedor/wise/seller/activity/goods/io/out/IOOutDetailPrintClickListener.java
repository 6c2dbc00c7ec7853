/*
 * Click listener that opens print preview for the detail activity's bill, with IsIO true and Type
 * 6. When billData is null, the click is ignored.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.content.Intent;
import android.view.View;

import com.obbedor.wise.seller.activity.print.PrintPreviewActivity;

class IOOutDetailPrintClickListener implements View.OnClickListener {
    final IOOutDetailActivity activity;

    IOOutDetailPrintClickListener(IOOutDetailActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (this.activity.billData != null) {
            Intent intent = new Intent(this.activity, PrintPreviewActivity.class);
            intent.putExtra("classType", IOOutDetailActivity.class.getName());
            // The bill is sent whole, as its toString text, and not by id.
            intent.putExtra("PrintData", this.activity.billData.toString());
            intent.putExtra("IsIO", true);
            intent.putExtra("Type", "6");
            this.activity.startActivity(intent);
        }
    }
}
