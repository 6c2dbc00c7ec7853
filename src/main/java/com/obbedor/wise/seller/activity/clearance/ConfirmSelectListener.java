/*
 * Confirms the selection on SelectReceivePayListActivity: it hides the soft keyboard, has the
 * activity collect its selected bills, then either returns them as a string extra with result code
 * 1 and closes, or shows a toast when nothing was picked.
 */
package com.obbedor.wise.seller.activity.clearance;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;

    class ConfirmSelectListener implements View.OnClickListener {
        final SelectReceivePayListActivity activity;

        ConfirmSelectListener(SelectReceivePayListActivity activity) {
            this.activity = activity;
        }

        @Override
		public void onClick(View view) {

			// 隐藏输入键盘
			activity.et_key.clearFocus();
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.hideSoftInputFromWindow(activity.et_key.getWindowToken(), 0);

			activity.collectSelectedBills();

			// selectBillList is read only after collectSelectedBills has run; an empty selection
			// keeps the screen open.
			if (activity.selectBillList.length() > 0) {
				Intent intent = new Intent();
				intent.putExtra("BillList", activity.selectBillList.toString());
				// The overdue flag and account date are echoed back only when the launching intent
				// set IsOnlyShowOverdueBill to true; a missing extra counts as false.
				if(activity.getIntent().getBooleanExtra("IsOnlyShowOverdueBill", false)){
					intent.putExtra("IsOnlyShowOverdueBillRecord", activity.onlyShowOverdue);
					intent.putExtra("AccountDate", activity.accountDate);
				}
				activity.setResult(1, intent);
				activity.finish();
			} else {
				AndroidUtil.showToast(BaseActivity.baseContext, "请选择单据", 1);
			}

		}
    }
