/*
 * Click handler that opens print preview for the detail activity's loaded bill, sending ioData
 * serialized as JSON text along with the detail class name, an IO flag and type "5".
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.content.Intent;
import android.view.View;

import com.obbedor.wise.seller.activity.print.PrintPreviewActivity;

class PrintDetailClickListener implements View.OnClickListener {
    final IOInDetailActivity activity;
    PrintDetailClickListener(IOInDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Before ioData is loaded, the click does nothing.
        if(activity.ioData != null){
            Intent it = new Intent(activity, PrintPreviewActivity.class);
            it.putExtra("classType", IOInDetailActivity.class.getName());
            it.putExtra("PrintData",activity.ioData.toString());
            it.putExtra("IsIO",true);
            it.putExtra("Type","5");
            activity.startActivity(it);
        }
    }
}
