/*
 * Toggles a quick menu entry: a tap on menu_item passes true to setSelectToDb when addedView reads
 * "0", false otherwise.
 */
package com.obbedor.wise.seller.views;

import android.view.View;

import com.obbedor.wise.seller.R;

class QuickMenuItemClickListener implements View.OnClickListener {
	final QuickMenuItemView owner;

	QuickMenuItemClickListener(QuickMenuItemView act) {
		owner = act;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_item:
			//处理快捷设置。
			boolean isAdd = owner.addedView.getText().toString().equals("0");
			owner.setSelectToDb(isAdd);
			break;
		}
	}
}
