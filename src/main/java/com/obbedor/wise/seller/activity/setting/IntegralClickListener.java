/*
 * Click handler for the integral feature that branches on AppCommonHelper.getUserType(). Type 1
 * opens the integral sign screen, and types 2 and 3 show renewal toasts.
 */
package com.obbedor.wise.seller.activity.setting;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppCommonHelper;

class IntegralClickListener implements View.OnClickListener {

	final IntegralActivity activity;

	IntegralClickListener(IntegralActivity activity) {
		super();
		this.activity = activity;
	}

	
	@Override
	public void onClick(View v) {
		// getUserType is called again in each branch, so a value outside 1 to 3 falls through
		// every test and the click does nothing.
		if (1 == AppCommonHelper.getUserType()) {
			Intent item = new Intent();		
			item.setAction(ActivityClassNames.integralSignActivity);
			// The activity is started from the shared BaseActivity.baseAct, not from the
			// IntegralActivity stored in this listener.
			BaseActivity.baseAct.startActivity(item);	
		}
		else if (2 == AppCommonHelper.getUserType()) {
			AndroidUtil.showToast(BaseActivity.baseContext, "您的试用期已结束，积分功能暂时无法使用，请续费后继续该操作",1);				
		}
		else if (3 == AppCommonHelper.getUserType()) {			
			AndroidUtil.showToast(BaseActivity.baseContext, "您的账号已到期，积分功能暂时无法使用，请续费后继续该操作",1);	
		}
		
	}
}
