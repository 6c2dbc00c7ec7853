/*
 * Save button installed by UnitEditClickListener; it reaches the save screen through that parent
 * and calls saveService.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

class UnitSaveClickListener implements View.OnClickListener {
    final UnitEditClickListener parent;

    UnitSaveClickListener(UnitEditClickListener parent) {
        this.parent = parent;
    }

    @Override public void onClick(View v) {
        parent.activity.saveService();
    }
}
