/*
 * Click handler on the account screen that opens MyDiscount, building the intent from
 * BaseActivity.baseAct but starting it from this activity.
 */
package com.obbedor.wise.seller.activity.setting;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;

class DiscountClickListener implements android.view.View.OnClickListener {

	final AccountInfoActivity activity;

	DiscountClickListener(AccountInfoActivity activity) {
		super();
		this.activity = activity;
	}

	public void onClick(View v) {
		Intent item = new Intent();
		item.setClass(BaseActivity.baseAct, MyDiscount.class);
		activity.startActivity(item);
	}

}
