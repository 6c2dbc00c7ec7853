/*
 * Captures the activity and an isEnlargeFont string when created. Pressing the dialog button
 * forwards that string, the dialog and the button index to openPrintPreview, so the font choice is
 * the one fixed at construction.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.content.DialogInterface;

/**
 * Hands the click to IOInAddActivity.openPrintPreview.
 */
class PrintNowConfirmListener implements DialogInterface.OnClickListener {
    final IOInAddActivity activity;
    final String isEnlargeFont;

    PrintNowConfirmListener(IOInAddActivity activity, String isEnlargeFont) {
        this.activity = activity;
        this.isEnlargeFont = isEnlargeFont;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.openPrintPreview(isEnlargeFont, dialog, which);
    }
}
