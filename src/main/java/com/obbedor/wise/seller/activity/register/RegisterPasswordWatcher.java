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
					activity.passwordEdit.setClearIconVisible(true);
				else
					activity.passwordEdit.setClearIconVisible(false);
				
				// A character outside letters, digits and underscore makes it drop the last
				// character, e.g. "ab#" becomes "ab". setText re-enters this method, and the
				// cursor then goes to length-1.
				if (!FormatUtil.isAlphanumericUnderscore(activity.passwordEdit.getText().toString()))
				{
					activity.passwordEdit.setText(activity.passwordEdit.getText().toString().substring(0, activity.passwordEdit.getText().toString().length()-1));
					try{
					Selection.setSelection(activity.passwordEdit.getText(), activity.passwordEdit.getText().toString().length()-1);
					} catch (Exception e) {} // ignore if cursor position cannot be maintained
				}
			}
		}
