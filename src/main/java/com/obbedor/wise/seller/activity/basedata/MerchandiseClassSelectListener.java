/*
 * Starts product-class selection from the merchandise list, sending the current class id and this
 * list's class name through an implicit intent and waiting for a result with request code 1.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

class MerchandiseClassSelectListener implements View.OnClickListener {
    final MerchandiseListActivity activity;

    MerchandiseClassSelectListener(MerchandiseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Both the search box and the static SearchKey are cleared first, so no earlier keyword
        // stays set when the class changes.
        activity.et_key.setText("");
        MerchandiseListActivity.SearchKey = "";
        Intent it = new Intent();
        it.putExtra("ClassId", activity.classId);
        it.putExtra("ClassType",
                ActivityClassNames.merchandiseListActivity);
        it.setAction(ActivityClassNames.productClassListActivity);
        activity.startActivityForResult(it, 1);
    }
}
