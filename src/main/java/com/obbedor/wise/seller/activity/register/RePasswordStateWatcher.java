package com.obbedor.wise.seller.activity.register;

import android.text.Editable;
import android.text.TextWatcher;

import com.obbedor.app.core.common.FormatUtil;

class RePasswordStateWatcher implements TextWatcher {
			final RegisterActivity activity;
			RePasswordStateWatcher(RegisterActivity a){
				activity = a;
			}
			public void afterTextChanged(Editable s) {}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Slot 2 of checkStates tracks the confirm field. Unlike the password watcher,
				// this one leaves the clear icon alone.
				if (FormatUtil.isValidText(activity.confirmPasswordEdit.getText().toString()))
				{
					activity.checkStates.set(2, true);
				} else {
					activity.checkStates.set(2, false);
				}
				activity.updateFinishButton();
			}
		}
