/*
 * Handles each item of the title bar's popup menu. The first four items start an initial-data list
 * screen by intent action, then finish the current activity unless it is exactly
 * BeginningDataQueryActivity, so that screen stays on the back stack while the other screens are
 * replaced. The remaining items copy the bill or share it through TitleBarView, but only while
 * SendBillActivity.isSuccess is true; otherwise a toast says the server data could not be fetched.
 */
package com.obbedor.app.core.views;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.init.BeginningDataQueryActivity;
import com.obbedor.wise.seller.activity.share.SendBillActivity;

class TitleBarMenuClickListener2 implements View.OnClickListener {

	final TitleBarView titleBar;

	TitleBarMenuClickListener2(TitleBarView titleBarView) {
		this.titleBar = titleBarView;
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.menu1) {
			// 存货
			Intent goProductIntent = new Intent();
			goProductIntent.setAction(ActivityClassNames.initProductListActivity);
	        titleBar.context.startActivity(goProductIntent);
	        // The class is compared exactly, so a subclass of BeginningDataQueryActivity would
	        // still be finished. The new screen is started before the current one finishes.
	        Class currentClass = titleBar.activity.getClass();
			if(BeginningDataQueryActivity.class != currentClass){
				titleBar.activity.finish();
			}
			
		} else if(v.getId() == R.id.menu2) {
			// 期初应收
			Intent goProductIntent = new Intent();
			goProductIntent.setAction(ActivityClassNames.initReceiveListActivity);
			titleBar.context.startActivity(goProductIntent);
			Class currentClass = titleBar.activity.getClass();
			if(BeginningDataQueryActivity.class != currentClass){
				titleBar.activity.finish();
			}
			
		} else if(v.getId() == R.id.menu3) {
			// 期初应付
			Intent goProductIntent = new Intent();
			goProductIntent.setAction(ActivityClassNames.initPayListActivity);
	        titleBar.context.startActivity(goProductIntent);
	        Class currentClass = titleBar.activity.getClass();
			if(BeginningDataQueryActivity.class != currentClass){
				titleBar.activity.finish();
			}
			
		} else if(v.getId() == R.id.menu4) {
			// 资金账户
			Intent goProductIntent = new Intent();
			goProductIntent.setAction(ActivityClassNames.initAccountListActivity);
	        titleBar.context.startActivity(goProductIntent);
	        Class currentClass = titleBar.activity.getClass();
			if(BeginningDataQueryActivity.class != currentClass){
				titleBar.activity.finish();
			}
			
		} else if(v.getId() == R.id.copy_content) {
			// 复制单据内容
			
			if(SendBillActivity.isSuccess){
				// Copying and sharing need the bill data from the server. Until
				// SendBillActivity.isSuccess is set, each item only shows a toast.
				titleBar.copyContent();
			}else{
				AndroidUtil.showToast(titleBar.context, "获取服务器数据失败，不能复制内容", 1);
			}
		} else if(v.getId() == R.id.sms) {
			// 分享到短信
			if(SendBillActivity.isSuccess){
				titleBar.shareBySMS("");
			}else{
				AndroidUtil.showToast(titleBar.context, "获取服务器数据失败，不能用短信分享", 1);
			}
			
			
		} else if(v.getId() == R.id.mail) {
			//分享到邮件
			if(SendBillActivity.isSuccess){
				titleBar.shareByEmail();
			}else{
				AndroidUtil.showToast(titleBar.context, "获取服务器数据失败，不能用电子邮件分享", 1);
			}
			
		} else if(v.getId() == R.id.qq) {
			//分享QQ
			if(SendBillActivity.isSuccess){
				titleBar.shareTextToQQ();
			}else{
				AndroidUtil.showToast(titleBar.context, "获取服务器数据失败，不能分享给QQ好友", 1);
			}
			
		} else if(v.getId() == R.id.wechat) {
			//分享微信
			if(SendBillActivity.isSuccess){
				titleBar.shareTextToWeChat();
			}else{
				AndroidUtil.showToast(titleBar.context, "获取服务器数据失败，不能分享给微信好友", 1);
			}
			
		}
		
		// Runs after every branch, including a tap whose id matches none of them, so the popup
		// always closes.
		titleBar.popupWindow.dismiss();
		
	}

}
