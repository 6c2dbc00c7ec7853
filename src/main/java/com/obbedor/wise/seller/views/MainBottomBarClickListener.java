/*
 * Handles taps on the five bottom-bar tabs. While the bar sits on tab 4, a tap sets the chosen tab
 * number as the activity result and closes the screen, leaving navigation to the caller. On any
 * other tab, tapping a different tab starts that tab's activity, and tapping the current tab does
 * nothing.
 */
package com.obbedor.wise.seller.views;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.AppConfig;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.main.MainActivity;
import com.obbedor.wise.seller.activity.main.ManageAccountsMenuActivity;
import com.obbedor.wise.seller.activity.main.ManageAnalysisMenuActivity;
import com.obbedor.wise.seller.activity.main.ManageGoodsMenuActivity;

class MainBottomBarClickListener implements View.OnClickListener {
	final MainBottomBarView owner;

	MainBottomBarClickListener(MainBottomBarView act) {
		owner = act;
	}

	public void onClick(View v) {
		if (owner.selectedIndex == 4) { //当前在第4个页签，返回点击的页签序号并关闭当前页面
			switch (v.getId()) {
				case R.id.bottom_btn_11:{
					owner.activity.setResult(1);
				}break;
				case R.id.bottom_btn_22:
					owner.activity.setResult(2);
					break;
				case R.id.bottom_btn_33:
					owner.activity.setResult(3);
					break;
				// Already on tab 4: return without setting a result or finishing.
				case R.id.bottom_btn_44:
					return;
				case R.id.bottom_btn_55:
					owner.activity.setResult(5);
					break;
			}
			// Also reached for any other view id, which finishes without setting a result.
			owner.activity.finish();
		} else {
			Intent i = new Intent();
			if(v.getId() == R.id.bottom_btn_11 && owner.selectedIndex != 1){
				i.setClass(owner.context, MainActivity.class);
			} else if(v.getId() == R.id.bottom_btn_22 && owner.selectedIndex != 2){
				i.setClass(owner.context, ManageGoodsMenuActivity.class);
			} else if(v.getId() == R.id.bottom_btn_33 && owner.selectedIndex != 3){

				i.setClass(owner.context, ManageAccountsMenuActivity.class);
			} else if(v.getId() == R.id.bottom_btn_44 && owner.selectedIndex != 4){
				// Tab 4 opens only when the DB-version flag is set, the online-pattern preference
				// is true (true when unset), or the login flag is set; otherwise a toast asks the
				// user to wait for the first sync.
				if (AndroidUtil.isDbVersionFlag() || AppCommonHelper.getPrefBoolean(BaseActivity.baseContext,AppConfig.onlinePatternKey,true)
						|| BaseActivity.login_flag) {
					i.setAction(ActivityClassNames.customSupplierListActivity);
					i.putExtra("operateParam", "Custom");
				}else{
					AndroidUtil.showToast(BaseActivity.baseContext, "首次登录正在同步数据，请稍后再试！", 1);
					return;
				}
			} else if(v.getId() == R.id.bottom_btn_55 && owner.selectedIndex != 5){//分析管理
				i.setClass(owner.context, ManageAnalysisMenuActivity.class);
			}else {
				return;
			}
			// MainActivity stays open underneath; any other tab activity is finished before the
			// next one starts.
			if(owner.activity.getClass() != MainActivity.class) owner.activity.finish();
			owner.context.startActivity(i);
		}
	}
}
