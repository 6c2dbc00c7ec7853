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
				
				// A character outside letters, digits and underscore is removed wherever it
				// was typed, e.g. "a#b" becomes "ab". setText re-enters this method, and the
				// cursor then goes back to the end of the typed input.
				if (!FormatUtil.isAlphanumericUnderscore(activity.password.getText().toString()))
				{
					int cursor = keepValid(s.subSequence(0, start + count)).length();
					activity.password.setText(keepValid(s));
					try{
					Selection.setSelection(activity.password.getText(), cursor);
					} catch (Exception e) {} // ignore if cursor position cannot be maintained
				}
			}

			static String keepValid(CharSequence s) {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < s.length(); i++) {
					String c = String.valueOf(s.charAt(i));
					if (FormatUtil.isAlphanumericUnderscore(c))
						sb.append(c);
				}
				return sb.toString();
			}
		}
