package com.obbedor.wise.seller.activity.register;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

import com.obbedor.app.core.common.FormatUtil;

class RegisterRePasswordWatcher implements TextWatcher {
			final RegisterActivity activity;
			RegisterRePasswordWatcher(RegisterActivity a){
				activity = a;
			}
			public void afterTextChanged(Editable s) {}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if (s.toString().length()>0)
					activity.PassWordConfirm.setClearIconVisible(true);
				else
					activity.PassWordConfirm.setClearIconVisible(false);
				
				// Same filter as the password field. "ab#" becomes "ab" and the cursor goes to 2.
				// The nested setText fires this method again before the selection is set.
				if (!FormatUtil.isAlphanumericUnderscore(activity.PassWordConfirm.getText().toString()))
				{
					int cursor = RegisterPasswordWatcher.keepValid(s.subSequence(0, start + count)).length();
					activity.PassWordConfirm.setText(RegisterPasswordWatcher.keepValid(s));
					try{
					Selection.setSelection(activity.PassWordConfirm.getText(), cursor);
					} catch (Exception e) {} // ignore if cursor position cannot be maintained
				}
			}
		}
