/*
 * Click handler for continuing payment on a sale detail screen. Once canChangeStore passes, a
 * locked warehouse (isLocked "1") stops the action with a message. Otherwise the server is asked,
 * through checkSaleCanPay, whether the sale can be paid.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

import org.json.JSONException;

class SaleDetailContinuePayListener implements View.OnClickListener{
	final SaleDetailActivity saleDetailActivity;
	SaleDetailContinuePayListener(SaleDetailActivity saleDetailActivity){
		this.saleDetailActivity = saleDetailActivity;
	}
	@Override
	public void onClick(View v) {
		// When canChangeStore returns false, the click does nothing here.
		if(saleDetailActivity.canChangeStore()){
			try {
				// isLocked must be non-null, since equals is called on it.
				if(saleDetailActivity.isLocked.equals("1")){
					// With multiWarehouse set, only an alert is shown. Otherwise the dialog
					// offers a quick unlock through SaleDetailPayUnlockDialogListener.
					if(saleDetailActivity.multiWarehouse){
						saleDetailActivity.alert(
								"原单据中的仓库正在盘点，请解锁该仓库后再进行此操作！",
								"知道了", null);
					}else{
						saleDetailActivity.confirm(
								"原单据中的仓库"+saleDetailActivity.warehouseName+"正在盘点，请解锁该仓库后再进行此操作！",
								"快速解锁", "知道了", 
								new SaleDetailPayUnlockDialogListener(this), null);
					}
				}else{
					saleDetailActivity.saleStorageBusiness.checkSaleCanPay(saleDetailActivity.saleId);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
