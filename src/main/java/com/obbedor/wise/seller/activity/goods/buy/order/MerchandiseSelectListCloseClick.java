/*
 * Closes the merchandise selection list after resetting two static selection holders.
 */
package com.obbedor.wise.seller.activity.goods.buy.order;

import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.wise.seller.activity.goods.sale.MerchandisePackageSelectListActivity;

class MerchandiseSelectListCloseClick implements View.OnClickListener {
    final MerchandisePurchasedOrderSelectList selectList;

    MerchandiseSelectListCloseClick(MerchandisePurchasedOrderSelectList paramMerchandisePurchasedOrderSelectList) {
        selectList = paramMerchandisePurchasedOrderSelectList;
    }

    public void onClick(View paramView) {
        // These static fields belong to other classes and outlive this activity, so they are set
        // to null before finish to keep a later selection from starting with the current data.
        MerchandisePackageSelectListActivity.selectedSavePackgeDataList = null;
        BaseActivity.snJSONArrayPerMerchandise = null;
        selectList.finish();
    }
}
