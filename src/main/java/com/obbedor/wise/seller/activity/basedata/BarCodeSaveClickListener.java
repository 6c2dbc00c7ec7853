/*
 * Click listener that hands every tap on its view to the barcode save screen's saveService, with
 * no checks here.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

class BarCodeSaveClickListener implements View.OnClickListener {

    final BarCodeSaveActivity activity;

    BarCodeSaveClickListener(BarCodeSaveActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.saveService();
    }
}
