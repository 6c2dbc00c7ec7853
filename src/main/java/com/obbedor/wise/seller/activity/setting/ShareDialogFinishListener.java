/*
 * Dialog button handler that finishes the ShareActivity reached through the ShareHandler it was
 * built with, whichever button fired.
 */
package com.obbedor.wise.seller.activity.setting;

import android.content.DialogInterface;

class ShareDialogFinishListener implements DialogInterface.OnClickListener {
    final ShareActivity.ShareHandler shareDialog;

    ShareDialogFinishListener(ShareActivity.ShareHandler dialog) {
        this.shareDialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        shareDialog.shareActivity.finish();
    }
}
