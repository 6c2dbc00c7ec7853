/*
 * Dialog button handler for BankAccountListActivity whose onClick body is empty, so pressing the
 * button starts no further action beyond the dialog's own handling of the click.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.DialogInterface;

class BankAccountDismissListener implements DialogInterface.OnClickListener {
    /**
     * BankAccountListActivity: dismiss 空监听（什么都不做，关闭对话框）。
     */
    private final BankAccountListActivity activity;

    BankAccountDismissListener(BankAccountListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 留空 —— 只关闭弹窗。
    }
}
