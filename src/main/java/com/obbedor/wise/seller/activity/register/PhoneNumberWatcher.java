/*
 * Tracks the phone field and records its validity in slot 0 of mustInputs on each change. It also
 * sets the clear icon to match and refreshes the submit state. The get-code button is enabled only
 * for an 11-character text.
 */
package com.obbedor.wise.seller.activity.register;

import android.text.Editable;
import android.text.TextWatcher;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;

class PhoneNumberWatcher implements TextWatcher {
			final RegisterActivity activity;
			PhoneNumberWatcher(RegisterActivity a){
				activity = a;
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// The button is greyed and disabled first on every change, so any length other
				// than 11 leaves it off.
				activity.get_veri_code_btn.setTextColor(activity.getResources().getColor(
						R.color.form_value));
				activity.get_veri_code_btn.setEnabled(false);

				if (FormatUtil.isValidText(activity.phoneNum.getText().toString()))
				{
					activity.phoneNum.setClearIconVisible(true);
					activity.mustInputs.set(0, true);
				} else {
					activity.mustInputs.set(0, false);
					activity.phoneNum.setClearIconVisible(false);
				}
				activity.updateSubmitState();

				// Checks the length of s, the text handed to the watcher: 10 or 12 characters keep
				// the button disabled, while exactly 11 restores its colour and enables it.
				if (s.length()==11)
				{
					activity.get_veri_code_btn.setTextColor(activity.getResources().getColor(
							R.color.text_color_one));
					activity.get_veri_code_btn.setEnabled(true);
				}
			}
			public void afterTextChanged(Editable s) {}
		}
