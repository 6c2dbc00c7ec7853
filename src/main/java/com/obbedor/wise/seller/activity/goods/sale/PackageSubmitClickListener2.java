/*
 * Confirms the package selection. checkAllSnAndProdCount returns the string "true" on success and
 * otherwise a message. On success, the static selected list becomes the saved list, warehouse ids
 * are filled when multi-warehouse is on, and the activity finishes with result code 1.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.config.LoginSession;

class PackageSubmitClickListener2 implements View.OnClickListener {
    final MerchandisePackageSelectListActivity activity;

    PackageSubmitClickListener2(MerchandisePackageSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String result = activity.checkAllSnAndProdCount();

        if("true".equals(result)){
            MerchandisePackageSelectListActivity.editingView = null;
            // This copies the reference, so both static fields then point to the same list.
            MerchandisePackageSelectListActivity.selectedSavePackgeDataList = MerchandisePackageSelectListActivity.selectedPackgeDataList;

            if(LoginSession.getInstance().isOpenMultiWarehouse()){
                activity.fillDetailWarehouseId();
            }

            activity.setResult(1);
            activity.finish();
        }else{
            // If a failure result is rejected by isValidText, no alert is shown and the screen
            // simply stays open.
            if(FormatUtil.isValidText(result)){
                activity.alert(result);
            }
        }
    }
}
