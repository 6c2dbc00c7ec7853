/*
 * Click listener on the outbound list that opens the batch outbound screen with the list's current
 * filter. After three guard checks, it reads each search field from the activity's menuView, adds
 * the activity's searchKey, and copies them all into extras. The batch screen therefore gets the
 * same filter the list uses.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.AppConfig;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.views.SearchDropDownView;
import com.obbedor.app.core.views.SearchRemarkEditText;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.login.LoginActivity;

class IOOutListBatchOutClickListener implements View.OnClickListener {
    final IOOutListActivity activity;

    IOOutListBatchOutClickListener(IOOutListActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // These checks run in order, and each stops with a toast. The first is a closed account
        // set (IsCanEditData false). The second is compatibility mode, where the online pattern
        // defaults to on. The third is the app being offline.
        if (!LoginActivity.IsCanEditData) {
            AndroidUtil.showToast(this.activity, "当前为已结存账套，不可做任何改动", 0);
            return;
        }
        if (!AppCommonHelper.getPrefBoolean(BaseActivity.baseContext, AppConfig.onlinePatternKey, true)) {
            AndroidUtil.showToast(this.activity, "兼容模式下不能进行批量出库", 0);
            return;
        }
        if (!JoyinWiseApplication.isOnline()) {
            AndroidUtil.showToast(this.activity, "离线状态下不能进行批量出库", 0);
            return;
        }

        // The write-back and date fields are read as their shown text, while the user, warehouse,
        // branch and type pickers give their selected value. Each findViewById needs menuView to
        // hold that id; otherwise the call on the null result throws.
        String writeBackValue = ((SearchDropDownView) activity.menuView.findViewById(R.id.write_back_search)).getText();
        String createStartDate = ((SearchDropDownView) activity.menuView.findViewById(R.id.createStartDate)).getText();
        String createEndDate = ((SearchDropDownView) activity.menuView.findViewById(R.id.createEndDate)).getText();
        String saleStartDate = ((SearchDropDownView) activity.menuView.findViewById(R.id.saleStartDate)).getText();
        String saleEndDate = ((SearchDropDownView) activity.menuView.findViewById(R.id.saleEndDate)).getText();
        String createUser = ((SearchDropDownView) activity.menuView.findViewById(R.id.create_user)).getSelectValue();
        String operatorUser = ((SearchDropDownView) activity.menuView.findViewById(R.id.operator_user)).getSelectValue();
        String warehouseId = ((SearchDropDownView) activity.menuView.findViewById(R.id.warehouse_search)).getSelectValue();
        // Single quotes are removed and the ends trimmed, so " O'Neil " becomes "ONeil".
        String remark = ((SearchRemarkEditText) activity.menuView.findViewById(R.id.remark)).getText().toString().replace("'", "").trim();
        String branchId = ((SearchDropDownView) activity.menuView.findViewById(R.id.branch)).getSelectValue();
        String busiType = ((SearchDropDownView) activity.menuView.findViewById(R.id.busiType)).getSelectValue();

        Intent intent = new Intent();
        // Key names mix casings, such as isShowWriteBack, SearchCreateStartDate and
        // searchStartDate, and they must match the receiving screen's keys exactly.
        intent.putExtra("isShowWriteBack", writeBackValue);
        intent.putExtra("search_key", activity.searchKey);
        intent.putExtra("SearchCreateStartDate", createStartDate);
        intent.putExtra("SearchCreateEndDate", createEndDate);
        // The sale date range goes under searchStartDate and searchEndDate, while the creation
        // range uses the Search-prefixed keys.
        intent.putExtra("searchStartDate", saleStartDate);
        intent.putExtra("searchEndDate", saleEndDate);
        intent.putExtra("searchCreateUser", createUser);
        intent.putExtra("SearchUser", operatorUser);
        intent.putExtra("searchWarehouseId", warehouseId);
        intent.putExtra("remark", remark);
        intent.putExtra("branchId", branchId);
        intent.putExtra("busiType", busiType);
        intent.setAction(ActivityClassNames.batchIOOutActivity);
        activity.startActivity(intent);
    }
}
