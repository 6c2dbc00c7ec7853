/*
 * Turns the merchandise save screen from viewing an existing product into adding a new copy of it.
 * It stops when IsCanEditData is false. Otherwise it clears the product id and per-product caches,
 * requests a new bill number, sets add mode (pageMode 4 and the static isAdd), installs a save
 * button wired to CopySaveClickListener and queries stock spread. Without the init-stock
 * permission, the initial-stock and serial-number sections are hidden.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.business.SalesProfitBusiness;

import org.json.JSONException;

class CopyMerchandiseClickListener implements View.OnClickListener {
    final MerchandiseSaveActivity activity;

    CopyMerchandiseClickListener(MerchandiseSaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!LoginActivity.IsCanEditData) {
            AndroidUtil.showToast(activity, "当前为已结存账套，不可做任何改动",
                    Toast.LENGTH_SHORT);
            return;
        }

        // 序列号
        if (activity.snManageState == 0) {
            activity.copiedProductId = activity.productId;
            // 初始库存
            activity.copyInitStockFromSource();
        }
        // Resets edit state, including static flags on MerchandiseSaveActivity and the shared
        // BaseActivity.snJSONArray, so the new record starts without the source product's stock,
        // units or serial numbers.
        activity.initStockArray2 = null;
        activity.productId = "";
        activity.hasPendingIo = false;
        MerchandiseSaveActivity.hasStartWarehouseSelectActivity = false;
        MerchandiseSaveActivity.hasEditedInitStock = false;
        activity.isInitStockChanged = false;
        activity.initStockArray = null;
        activity.cachedUnits = null;
        BaseActivity.snJSONArray = null;
        activity.autoBillNo = true;

        activity.queryBillNo();
        activity.subclassType = "AddMerchandise";
        MerchandiseSaveActivity.isAdd = true;
        activity.enableEditing();
        activity.titleBar.setTitle("复制新增商品");
        activity.pageMode = 4;
        activity.bottomButtonLayout.setVisibility(View.GONE);
        activity.titleBar.setBtnRightSecond(false);
        activity.titleBar.setBtnRightFirst(R.drawable.title_finish_btn,
                new CopySaveClickListener(this), "保存");
        activity.imagePath = "";
        activity.productImageView.setImageResource(R.drawable.default_upload_photo);
        activity.setupMoreMenu();
        try {
            // productId was emptied above, so this query is made with an empty id for the unsaved
            // copy.
            new SalesProfitBusiness(activity).queryProductStockSpreadList(activity.productId, "", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!AppCommonHelper.hasMenuPermission(activity.menuId,
                AppCommonHelper.PERM_INIT_STOCK)) {
            activity.findViewById(R.id.init_value).setVisibility(View.GONE);
            activity.findViewById(R.id.sn_manage_ll).setVisibility(
                    View.GONE);
        }

    }
}
