/*
 * Wires a print preview control to the outbound detail screen, which receives the clicked view;
 * the listener keeps only that activity reference.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.view.View;

/**
 * Hands the click to IOOutDetailActivity.printPreview.
 */
class PrintPreviewClickListener implements View.OnClickListener {
    final IOOutDetailActivity activity;

    PrintPreviewClickListener(IOOutDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.printPreview(v);
    }
}
