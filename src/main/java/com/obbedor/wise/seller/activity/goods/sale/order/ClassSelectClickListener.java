/*
 * Dismisses the select list's title-bar popup, then opens the product class list for the current
 * class id and expects a result under request code 2.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

class ClassSelectClickListener implements android.view.View.OnClickListener {

    final MerchandiseSaleOrderSelectList selectList;

    ClassSelectClickListener(MerchandiseSaleOrderSelectList selectList) {
        this.selectList = selectList;
    }

    @Override
    public void onClick(View v) {
        // The title bar is static on the select list class, so its popup is reached through the
        // class, not the instance.
        MerchandiseSaleOrderSelectList.titleBar.popupWindow.dismiss();

        Intent i = new Intent();
        i.putExtra("ClassId", selectList.classId);
        i.putExtra("ClassType", ActivityClassNames.merchandiseListActivity);
        i.setAction(ActivityClassNames.productClassListActivity);
        selectList.startActivityForResult(i, 2);
    }
}
