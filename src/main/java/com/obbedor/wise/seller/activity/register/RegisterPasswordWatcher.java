package com.obbedor.wise.seller.activity.register;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

import com.obbedor.app.core.common.FormatUtil;

class RegisterPasswordWatcher implements TextWatcher {
			final RegisterActivity activity;
			RegisterPasswordWatcher(RegisterActivity a){
				activity = a;
			}
			public void afterTextChanged(Editable s) {}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if (s.toString().length()>0)
					activity.password.setClearIconVisible(true);
				else
					activity.password.setClearIconVisible(false);
				
				// A character outside letters, digits and underscore makes it drop the last
				// character, e.g. "ab#" becomes "ab". setText re-enters this method, and the
				// cursor then goes to length-1.
				if (!FormatUtil.isAlphanumericUnderscore(activity.password.getText().toString()))
				{
					activity.password.setText(activity.password.getText().toString().substring(0, activity.password.getText().toString().length()-1));
					try{
					Selection.setSelection(activity.password.getText(), activity.password.getText().toString().length()-1);
					} catch (Exception e) {} // ignore if cursor position cannot be maintained
				}
			}
		}
