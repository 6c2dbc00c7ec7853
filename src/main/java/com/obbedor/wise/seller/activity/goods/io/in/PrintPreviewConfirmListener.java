/*
 * Confirm handler that opens print preview for the add activity's bill and then finishes the add
 * activity.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.content.DialogInterface;
import android.content.Intent;

import com.obbedor.wise.seller.activity.print.PrintPreviewActivity;

/**
 * 打印预览确认监听器
 */
class PrintPreviewConfirmListener implements DialogInterface.OnClickListener {
    final IOInAddActivity activity;
    PrintPreviewConfirmListener(IOInAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent it = new Intent(activity, PrintPreviewActivity.class);
        it.putExtra("classType", IOInDetailActivity.class.getName());
        // Unlike the detail-screen print path, only ioId is passed, as BusiId, rather than
        // serialized bill data.
        it.putExtra("BusiId",activity.ioId);
        it.putExtra("IsIO",true);
        it.putExtra("Type","5");
        activity.startActivity(it);
        activity.finish();
    }
}
