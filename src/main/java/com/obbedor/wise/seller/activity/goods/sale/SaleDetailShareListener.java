/*
 * Share button handler for a sale detail screen. Offline it does nothing, and demo accounts get a
 * toast. Orders in status -1 or 2 are not sent. If canPay holds, writeBack is "0", the user has
 * add permission on the sale menu and canChangeStore passes, checkSaleCanShare is called. Any
 * other status sends the bill at once.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.wise.seller.activity.login.LoginActivity;

import org.json.JSONException;

class SaleDetailShareListener implements View.OnClickListener {

	final SaleDetailActivity saleDetailActivity;
	
	SaleDetailShareListener(SaleDetailActivity saleDetailActivity){
		this.saleDetailActivity = saleDetailActivity;
	}
	
	@Override
	public void onClick(View v) {
		if(AppCommonHelper.checkOnline()){
			if(LoginActivity.login_flag){
				AndroidUtil.showToast(saleDetailActivity, "当前为演示帐号，不能分享单据", 1);
				return;
			}
			
			// States -1 and 2 never reload. They request an unlock of the bill only when
			// canPay, writeBack "0", add permission and canChangeStore all hold.
			if(-1==saleDetailActivity.orderStatus || 2==saleDetailActivity.orderStatus){
				if(saleDetailActivity.canPay && saleDetailActivity.writeBack.equals("0")){
					if(AppCommonHelper.hasMenuPermission(BaseActivity.saleMenuId,AppCommonHelper.PERM_ADD)
							&& saleDetailActivity.canChangeStore()){
						try {
							saleDetailActivity.saleStorageBusiness.checkSaleCanShare(saleDetailActivity.saleId);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				// This return keeps statuses -1 and 2 away from sendBill, even when no check
				// request was made.
				return;
			}

			saleDetailActivity.sendBill();
		}
	}
}
