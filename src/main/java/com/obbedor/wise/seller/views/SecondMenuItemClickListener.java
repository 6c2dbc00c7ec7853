/*
 * Runs a chain of checks before opening a second-level menu screen, each failure showing a toast
 * and returning. It then picks the intent action, using multi-warehouse screens for menus 700, 101
 * and 102 when the session has multi-warehouse on. It then adds extras for menus 203, 204, 301 and
 * 302, marks the item selected and starts the screen from the owner activity.
 */
package com.obbedor.wise.seller.views;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.AppConfig;
import com.obbedor.app.core.config.LoginSession;
import com.obbedor.app.core.startup.ConnectionChecker;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.activity.login.LoginActivity;

class SecondMenuItemClickListener implements View.OnClickListener {
	final String	action;

	final SecondMenuItemView owner;
	
	SecondMenuItemClickListener(SecondMenuItemView act,String action) {
		owner = act;
		this.action = action;
	}

	public void onClick(View v) {
		// First-sync gate: blocked only when the DB-version flag, the online-pattern preference
		// (true when unset) and the login flag are all false.
		if (!AndroidUtil.isDbVersionFlag() &&
				!AppCommonHelper.getPrefBoolean(BaseActivity.baseContext,AppConfig.onlinePatternKey,true)
				&& !BaseActivity.login_flag) {
			AndroidUtil.showToast(BaseActivity.baseContext, "首次登录正在同步数据，请稍后再试！", 1);
			return;
		}
		// Menus 207, 203 and 204 need the online-pattern preference; with it off they show a
		// compatibility-mode toast instead.
		if ((207 == owner.menuId || 203 == owner.menuId || 204 == owner.menuId)
				&& !AppCommonHelper.getPrefBoolean(BaseActivity.baseContext,AppConfig.onlinePatternKey,true)) {
			AndroidUtil.showToast(BaseActivity.baseContext, "当前为兼容模式，该功能暂不可用！", 1);
			return;
		}
		// When isOnline is false, these menus show the offline toast and start a
		// ConnectionChecker.
		if ((207 == owner.menuId || 203 == owner.menuId || 204 == owner.menuId)
				&& !JoyinWiseApplication.isOnline()) {
			AndroidUtil.showToast(BaseActivity.baseContext, "当前处于离线状态，该功能暂不可用！", 1);
			new ConnectionChecker().execute("");
			return;
		}
		// Offline check for every menu when online pattern or login is set; when neither is set,
		// reaching here means the DB-version flag is on, and offline use is allowed.
		if((AppCommonHelper.getPrefBoolean(BaseActivity.baseContext,AppConfig.onlinePatternKey,true) || BaseActivity.login_flag) && !JoyinWiseApplication.isOnline()){
			AndroidUtil.showToast(BaseActivity.baseContext, "当前处于离线状态，该功能暂不可用！", 1);
			new ConnectionChecker().execute("");
			return;
		}
		// A closed account set blocks every menu from here on.
		if(!LoginActivity.IsCanEditData){
			AndroidUtil.showToast(owner.activity, "当前为已结存账套，不可做任何改动", 0);
			return;
		}

		Intent mainIntent = new Intent();

		if(LoginSession.getInstance().isOpenMultiWarehouse()) {
			if(owner.menuId == 700){
				mainIntent.setAction("com.obbedor.wise.seller.free.action.saleOrderAddForMultiWarehouse");
			} else if(owner.menuId == 101){
				mainIntent.setAction(ActivityClassNames.saleAddForMultiWarehouseActivity);
			}  else if(owner.menuId == 102){
				mainIntent.setAction(ActivityClassNames.saleReturnAddForMultiWarehouseActivity);
			} else {
				mainIntent.setAction(action);
			}
		}else{
			mainIntent.setAction(action);
		}

		// Menus 203 and 204 differ only by is_pay false and true; 301 and 302 pass Custom or
		// Supplier as operateParam.
		if(203 == owner.menuId){
			mainIntent.putExtra("is_pay", false);
		}else if(204 == owner.menuId){
			mainIntent.putExtra("is_pay", true);
		}else if(301 == owner.menuId){
			mainIntent.putExtra("operateParam","Custom");
		}else if(302 == owner.menuId){
			mainIntent.putExtra("operateParam","Supplier");
		}

		// Marks the item selected before the new screen starts.
		owner.markSelected(owner.selectedView);

		owner.activity.startActivity(mainIntent);
	}
}
