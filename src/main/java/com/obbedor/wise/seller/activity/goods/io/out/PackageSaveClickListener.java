/*
 * Save button for the package edit screen. Each click calls the activity's save directly, with no
 * checks of its own.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.view.View;

class PackageSaveClickListener implements View.OnClickListener {
    final OutProductPackageEditActivity activity;

    PackageSaveClickListener(OutProductPackageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.save();
    }
}
