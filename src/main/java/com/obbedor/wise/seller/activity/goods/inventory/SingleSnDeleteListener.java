/*
 * Dialog button handler tied to the SNFormEditText it was built with. A button press passes that
 * field, the dialog and the button index to removeSnOnDialog, so the target field is fixed before
 * the dialog is shown rather than found at click time.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.content.DialogInterface;
import android.view.View;
import com.obbedor.app.core.views.SNFormEditText;

/**
 * Hands the click to InventorySNManageActivity.removeSnOnDialog.
 */
class SingleSnDeleteListener implements DialogInterface.OnClickListener {
    final InventorySNManageActivity activity;
    final SNFormEditText convertView;

    SingleSnDeleteListener(InventorySNManageActivity activity, SNFormEditText convertView) {
        this.activity = activity;
        this.convertView = convertView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.removeSnOnDialog(convertView, dialog, which);
    }
}
