/*
 * Clears two static selection holders that other activities share, then finishes the select list.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.wise.seller.activity.goods.sale.MerchandisePackageSelectListActivity;

class CloseSelectListClickListener implements android.view.View.OnClickListener {

    final MerchandiseSaleOrderSelectList selectList;

    CloseSelectListClickListener(MerchandiseSaleOrderSelectList selectList) {
        this.selectList = selectList;
    }

    @Override
    public void onClick(View v) {
        // Both statics are reset before finish, so any screen that reads them afterwards sees
        // null.
        MerchandisePackageSelectListActivity.selectedSavePackgeDataList = null;
        BaseActivity.perSelectedSerialIds = null;
        selectList.finish();
    }
}
