/*
 * Before opening the dropdown's date picker, fires a click on the icon whenever its Boolean tag is
 * true, so that tag flag goes through its own click handling first.
 */
package com.obbedor.wise.seller.activity.clearance;

import android.view.View;
import android.widget.ImageView;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.views.SearchDropDownView;

    class DropDownOpenListener implements View.OnClickListener {
        final SelectReceivePayListActivity activity;
        final ImageView icon;
        final SearchDropDownView dropDown;

        DropDownOpenListener(SelectReceivePayListActivity activity, ImageView icon, SearchDropDownView dropDown) {
            this.activity = activity;
            this.icon = icon;
            this.dropDown = dropDown;
        }

        @Override
		public void onClick(View v) {
				// The tag must hold a Boolean; a null tag would throw on unboxing.
				if((Boolean)icon.getTag()){
					icon.performClick();
				}
				// API level 11 or higher gets showTimePickerDialog; older platforms fall back to
				// showDatePick.
				if (AndroidUtil.getSdkVersion() >= 11) {
					dropDown.showTimePickerDialog();
				} else {
					dropDown.showDatePick();
				}
		}
    }
