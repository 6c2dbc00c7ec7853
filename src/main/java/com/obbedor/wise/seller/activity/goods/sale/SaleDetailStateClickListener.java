/*
 * State button handler on the sale detail screen that decides whether a bill state change may go
 * ahead. Read-only account sets get a toast. A stopped warehouse gets an alert naming it. A locked
 * single warehouse gets a quick-unlock offer when the product type is not 2. In every other case,
 * querySOBState is called and sobCheckPending is raised.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.wise.seller.activity.login.LoginActivity;

class SaleDetailStateClickListener implements View.OnClickListener {

	final SaleDetailActivity saleDetailActivity;
	
	SaleDetailStateClickListener(SaleDetailActivity saleDetailActivity){
		this.saleDetailActivity = saleDetailActivity;
	}
	
	@Override
	public void onClick(View v) {
		if(!LoginActivity.IsCanEditData){
			AndroidUtil.showToast(saleDetailActivity, "当前为已结存账套，不可做任何改动", 0);
			return;
		}
		
		if(saleDetailActivity.warehouseStopped){
			//当前仓库已被停用
			if(saleDetailActivity.multiWarehouse){
				// stoppedWarehouseNames must end with one separator, which is dropped here, e.g. "A,B,"
				// shows "A,B". An empty string makes substring throw.
				saleDetailActivity.alert("仓库"+
						saleDetailActivity.stoppedWarehouseNames.substring(0, saleDetailActivity.stoppedWarehouseNames.length()-1)+"已停用",
						"知道了", null);
			}else{
				saleDetailActivity.alert("仓库"+
						saleDetailActivity.warehouseName+"已停用",
						"知道了", null);
			}
		}else if(saleDetailActivity.isLocked.equals("1") && !saleDetailActivity.multiWarehouse
				&& AppCommonHelper.getProductType() !=2){
			//原单据中的仓库正在盘点
			saleDetailActivity.confirm(
					"原单据中的仓库"+saleDetailActivity.warehouseName+"正在盘点，请解锁该仓库后再进行此操作！",
					"快速解锁", "知道了",
					new SaleDetailUnlockDialogListener(this), null);
		}else {
			// The flag is raised after the query call, so a reply handled synchronously inside
			// querySOBState would not yet see it set.
			saleDetailActivity.querySOBState();
			saleDetailActivity.sobCheckPending = true;
		}
	}
}
