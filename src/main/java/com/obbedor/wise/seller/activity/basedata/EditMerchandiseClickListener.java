/*
 * Switches the merchandise save screen from viewing into editing an existing product. If edits are
 * allowed, it shows the inventory lock tip and sets subclassType and pageMode 2. It shows the
 * bottom buttons only with delete permission, enables the form, installs a save button wired to
 * SaveClickListener, and rebuilds the more menu and initial-stock visibility. Finally it queries
 * stock spread for the current productId.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.business.SalesProfitBusiness;

import org.json.JSONException;

class EditMerchandiseClickListener implements View.OnClickListener {
    final MerchandiseSaveActivity activity;

    EditMerchandiseClickListener(MerchandiseSaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // When IsCanEditData is false, none of the edit-mode changes below are applied.
        if (!LoginActivity.IsCanEditData) {
            AndroidUtil.showToast(activity, "当前为已结存账套，不可做任何改动",
                    Toast.LENGTH_SHORT);
            return;
        }
        // Logs initStockArray2 before the switch; the matching line at the end logs it after, and
        // neither changes state.
        Log.d("MerchandiseSaveActivity", "onClick: "+activity.initStockArray2);
        activity.showInventoryLockTip();
        activity.subclassType = "EditMerchandise";
        activity.bottomButtonLayout.setVisibility(View.VISIBLE);

        // Without delete permission, the bottom button bar made visible just above is hidden
        // again.
        if (!AppCommonHelper.hasMenuPermission(activity.menuId,
                AppCommonHelper.PERM_DELETE)) {
            activity.bottomButtonLayout.setVisibility(View.GONE);
        }
        activity.enableEditing();
        activity.titleBar.setTitle("编辑商品");
        activity.pageMode = 2;
        activity.titleBar.setBtnRightSecond(false);
        activity.titleBar.setBtnRightFirst(R.drawable.title_finish_btn, new SaveClickListener(EditMerchandiseClickListener.this), "保存");
        activity.setupMoreMenu();
        activity.updateInitStockVisibility();
        try {
            // Unlike copy mode, productId is kept here, so the query is for the product being
            // edited.
            new SalesProfitBusiness(activity).queryProductStockSpreadList(activity.productId, "", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("MerchandiseSaveActivity", "onClick: "+activity.initStockArray2);
    }
}
