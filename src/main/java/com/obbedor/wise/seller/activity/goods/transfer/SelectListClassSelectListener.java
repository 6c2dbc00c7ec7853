/*
 * Menu item handler that closes the title bar popup and opens the product class list for a result
 * under request code 2, passing the current classId and the merchandise list action as ClassType.
 */
package com.obbedor.wise.seller.activity.goods.transfer;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

// MerchandiseTransferSelectListActivity: class menu click -> open product class list
class SelectListClassSelectListener implements View.OnClickListener {
    final MerchandiseTransferSelectListActivity activity;

    SelectListClassSelectListener(MerchandiseTransferSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The popup is closed first so it is not left open over the class list.
        activity.tilteBar.popupWindow.dismiss();
        Intent actIntent = new Intent();
        actIntent.putExtra("ClassId", activity.classId);
        actIntent.putExtra("ClassType", ActivityClassNames.merchandiseListActivity);
        actIntent.setAction(ActivityClassNames.productClassListActivity);
        activity.startActivityForResult(actIntent, 2);
    }
}
