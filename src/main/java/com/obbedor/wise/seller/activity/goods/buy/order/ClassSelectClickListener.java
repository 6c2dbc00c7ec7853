/*
 * On click, opens the product class list screen for a result, passing the list's current class id
 * and the merchandise list class type, then clears the shared editingView.
 */
package com.obbedor.wise.seller.activity.goods.buy.order;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

class ClassSelectClickListener implements View.OnClickListener {
    final MerchandisePurchasedOrderSelectList list;

    ClassSelectClickListener(MerchandisePurchasedOrderSelectList list) {
        this.list = list;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("ClassId", list.classId);
        intent.putExtra("ClassType", ActivityClassNames.merchandiseListActivity);
        intent.setAction(ActivityClassNames.productClassListActivity);
        // The chosen class comes back to the list's onActivityResult under request code 1.
        list.startActivityForResult(intent, 1);
        // editingView is static, so clearing it affects every MerchandisePurchasedOrderSelectList
        // instance, not only this one.
        MerchandisePurchasedOrderSelectList.editingView = null;
    }
}
