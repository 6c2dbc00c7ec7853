/*
 * Dismisses the title bar popup and opens the class picker for the current classId, then waits for
 * its result.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

class StartClassEditClickListener implements View.OnClickListener {
    final CustomSupplierListActivity activity;

    StartClassEditClickListener(CustomSupplierListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.titleBar.popupWindow.dismiss();
        Intent it = new Intent();
        it.setAction(ActivityClassNames.contactsClassSelectActivity);
        it.putExtra("ClassId", activity.classId);
        // The value 111 for customers or 222 for suppliers is used both as the ActionType extra
        // and as the request code, so either one can tell the results apart.
        it.putExtra("ActionType",activity.isCustomTab?111:222);
        activity.startActivityForResult(it, activity.isCustomTab?111:222);
    }
}
