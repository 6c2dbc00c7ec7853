/*
 * Click handler for the income/pay list screen. It opens the save screen through an implicit
 * intent action and passes whether the income tab is active. A static edit flag on LoginActivity
 * gates the whole action.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.activity.login.LoginActivity;

class IncomeAndPayAddListener implements View.OnClickListener {
    /**
     * The host list activity. Its tabIndex is read here, and it serves as the Context for both the
     * toast and startActivity.
     */
    final IncomeAndPayListActivity activity;

    IncomeAndPayAddListener(IncomeAndPayListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // While IsCanEditData is false, shows a toast and opens nothing.
        if(!LoginActivity.IsCanEditData)
    	{
    		AndroidUtil.showToast(activity, "当前为已结存账套，不可做任何改动", 0);
    		return;
    	}
    	
    	Intent intent = new Intent();
    	intent.setAction(ActivityClassNames.incomeAndPaySaveActivity);
    	// is_in is true only when tabIndex is 0; tab 1 or any other index sends false.
    	intent.putExtra("is_in", activity.tabIndex == 0 ? true:false);
    	activity.startActivity(intent);
    }
}
