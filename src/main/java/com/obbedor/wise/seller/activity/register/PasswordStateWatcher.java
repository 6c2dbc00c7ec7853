/*
 * Records in slot 1 of the activity's mustInputs whether the password passes
 * FormatUtil.isValidText. It sets the clear icon to match that result, then calls
 * updateSubmitState so the submit control can react.
 */
package com.obbedor.wise.seller.activity.register;

import android.text.Editable;
import android.text.TextWatcher;

import com.obbedor.app.core.common.FormatUtil;

class PasswordStateWatcher implements TextWatcher {
			final RegisterActivity activity;
			PasswordStateWatcher(RegisterActivity a){
				activity = a;
			}
			public void afterTextChanged(Editable s) {}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if (FormatUtil.isValidText(activity.password.getText().toString()))
				{
					activity.mustInputs.set(1, true);
					activity.password.setClearIconVisible(true);
				} else {
					activity.mustInputs.set(1, false);
					activity.password.setClearIconVisible(false);
				}
				// Runs on both branches, so a field that turns invalid updates the submit state
				// just as one that turns valid does.
				activity.updateSubmitState();
			}
		}
