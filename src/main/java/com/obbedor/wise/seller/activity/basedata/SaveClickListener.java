/*
 * Save button for edit mode: it reaches the merchandise save screen through the edit listener,
 * sets actionType to 0 and calls saveMerchandise.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

class SaveClickListener implements View.OnClickListener {
    final EditMerchandiseClickListener editListener;

    SaveClickListener(EditMerchandiseClickListener editListener) {
        this.editListener = editListener;
    }

    @Override
    public void onClick(View v) {
        editListener.activity.actionType = 0;
        editListener.activity.saveMerchandise();
    }
}
