/*
 * Blocks repeat submits on ClearanceAddActivity: while isSaving is true a tap only shows a toast,
 * otherwise the flag is set and saveService runs.
 */
package com.obbedor.wise.seller.activity.clearance;

import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.R;

    class ClearanceAddSubmitListener implements View.OnClickListener {
        final ClearanceAddActivity activity;

        ClearanceAddSubmitListener(ClearanceAddActivity activity) {
            this.activity = activity;
        }

        @Override
		public void onClick(View view) {
			if(activity.isSaving){
				AndroidUtil.showToast(BaseActivity.baseContext, activity.getString(R.string.register_same_submit_tip), 1);
				return ;
			}

			// Set before saveService so a tap during the save is refused; this listener never
			// clears the flag.
			activity.isSaving = true ;
			activity.saveService();
		}
    }
