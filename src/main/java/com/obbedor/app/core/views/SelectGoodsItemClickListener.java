package com.obbedor.app.core.views;

import android.view.View;
import android.widget.AdapterView;

import com.google.zxing.client.android.NotOpenWarehouseSaleCaptureActivity;
import com.obbedor.wise.seller.activity.pdascan.PdaScanActivity;

class SelectGoodsItemClickListener implements AdapterView.OnItemClickListener {
    final SelectGoodsBySerialDialog dialog;

    SelectGoodsItemClickListener(SelectGoodsBySerialDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        // PdaScanActivity receives setSelectProduct with the clicked position. Any other context
        // is cast to NotOpenWarehouseSaleCaptureActivity, so the dialog must be shown from one of
        // these two.
        if (dialog.context instanceof PdaScanActivity){
            ((PdaScanActivity)dialog.context).setSelectProduct(i);
        } else {
            ((NotOpenWarehouseSaleCaptureActivity)dialog.context).setSelected(i);
        }
        // Dismisses the dialog whose row was clicked.
        dialog.dismiss();
    }
}
