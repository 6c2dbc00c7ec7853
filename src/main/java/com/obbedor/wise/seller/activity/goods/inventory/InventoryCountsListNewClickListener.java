/*
 * Handles the new-count button: it stops when LoginActivity.IsCanEditData is false and checks the
 * add permission for BaseActivity.invMenuId. For product type 2 with no locked warehouse, it asks
 * for a lock instead of opening InventoryCountsNewActivity.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.wise.seller.activity.login.LoginActivity;

class InventoryCountsListNewClickListener implements android.view.View.OnClickListener {
	final InventoryCountsListActivity activity;

	InventoryCountsListNewClickListener(InventoryCountsListActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// The edit check comes first, so when editing is off, that toast shows before any
		// permission check runs.
		if (!LoginActivity.IsCanEditData) {
			AndroidUtil.showToast(this.activity, "当前为已结存账套，不可做任何改动", 0);
			return;
		}

		if (AppCommonHelper.hasMenuPermission(BaseActivity.invMenuId, AppCommonHelper.PERM_ADD)) {
			// With product type 2 and lockedWarehouseCount 0, only the confirm dialog is shown;
			// its listener is built with this object so it can reach the activity and its
			// warehouseList.
			if ((AppCommonHelper.getProductType() == 2) &&
					(this.activity.lockedWarehouseCount == 0)) {
				this.activity.confirm("当前账套未锁定，请先锁定账套", "快捷锁定", "暂不盘点", new InventoryCountsListLockDialogListener(this), null);
				return;
			}

			Intent intent = new Intent(this.activity, InventoryCountsNewActivity.class);
			this.activity.startActivity(intent);
		} else {
			AndroidUtil.showToast(this.activity, "对不起，您无权限进行该操作。", 1);
		}
	}
}
