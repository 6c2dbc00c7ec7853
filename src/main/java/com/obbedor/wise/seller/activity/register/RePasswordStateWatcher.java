/*
 * Records whether the confirmation field passes FormatUtil.isValidText in slot 2 of mustInputs,
 * after phone in slot 0 and password in slot 1, then calls updateSubmitState.
 */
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
				if (FormatUtil.isValidText(activity.PassWordConfirm.getText().toString()))
				{
					activity.mustInputs.set(2, true);
				} else {
					activity.mustInputs.set(2, false);
				}
				// Unlike the password watcher, this one leaves the clear icon alone;
				// updateSubmitState still runs on every change.
				activity.updateSubmitState();
			}
		}
