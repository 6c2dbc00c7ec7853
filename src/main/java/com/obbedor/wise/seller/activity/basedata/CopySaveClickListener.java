/*
 * Save button for copy mode: it reaches the merchandise save screen through the copy listener,
 * sets actionType to 0 and calls saveMerchandise.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

class CopySaveClickListener implements View.OnClickListener {
    final CopyMerchandiseClickListener copyListener;

    CopySaveClickListener(CopyMerchandiseClickListener copyListener) {
        this.copyListener = copyListener;
    }

    @Override
    public void onClick(View v) {
        copyListener.activity.actionType = 0;
        copyListener.activity.saveMerchandise();
    }
}
