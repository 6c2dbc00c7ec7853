/*
 * Flips a Boolean flag kept as the icon's view tag and swaps its drawable to match; switching the
 * flag on also empties inputView and puts the activity's accountDate back into dateInput.
 */
package com.obbedor.wise.seller.activity.clearance;

import android.view.View;
import android.widget.ImageView;

import com.obbedor.app.core.views.SearchDropDownView;
import com.obbedor.wise.seller.R;

    class CheckToggleListener implements View.OnClickListener {
        final SelectReceivePayListActivity activity;
        final ImageView icon;
        final SearchDropDownView inputView;
        final SearchDropDownView dateInput;

        CheckToggleListener(SelectReceivePayListActivity activity, ImageView icon, SearchDropDownView inputView, SearchDropDownView dateInput) {
            this.activity = activity;
            this.icon = icon;
            this.inputView = inputView;
            this.dateInput = dateInput;
        }

        @Override
		public void onClick(View v) {
				// The tag must already hold a Boolean before the first click, since a null tag
				// makes this unboxing throw NullPointerException.
				if((Boolean)icon.getTag()){
				    //勾选
				    icon.setImageResource(R.drawable.unable);
				    icon.setTag(false);
				} else{
				    //未勾选
				    inputView.setText("");
				    // When the flag turns on, the date field is restored from activity.accountDate
				    // rather than left with whatever was typed.
				    dateInput.setText(activity.accountDate);
				    icon.setImageResource(R.drawable.able);
				    icon.setTag(true);
				}
		}
    }
