/*
 * Opens the product class picker through the productClassListActivity action. It passes the
 * screen's current classId and the merchandise list activity name as ClassType.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

class MerchandiseInventoryClassClickListener implements View.OnClickListener {
    MerchandiseInventoryClassClickListener(MerchandiseInventorySelectListActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("ClassId", activity.classId);
        intent.putExtra("ClassType", ActivityClassNames.merchandiseListActivity);
        intent.setAction(ActivityClassNames.productClassListActivity);
        // Request code 2 identifies this result in the activity's onActivityResult, separate from
        // the scanner's request code 0.
        activity.startActivityForResult(intent, 2);
    }

    final MerchandiseInventorySelectListActivity activity;
}
