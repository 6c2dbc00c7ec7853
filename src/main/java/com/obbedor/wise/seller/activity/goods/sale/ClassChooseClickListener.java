/*
 * Click handler for a title-bar popup entry. It closes the popup, then opens the product-class
 * list screen by its action name, passing the current classId and the merchandise list class name
 * as ClassType.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

class ClassChooseClickListener implements View.OnClickListener {
    final MerchandiseSaleSelectListActivity activity;

    ClassChooseClickListener(MerchandiseSaleSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.tilteBar.popupWindow.dismiss();
        Intent intent = new Intent();
        intent.putExtra("ClassId", this.activity.classId);
        intent.putExtra("ClassType", ActivityClassNames.merchandiseListActivity);
        intent.setAction(ActivityClassNames.productClassListActivity);
        // Request code 2 identifies this launch when its result comes back to the activity.
        this.activity.startActivityForResult(intent, 2);
    }
}
