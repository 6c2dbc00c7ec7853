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
				
				// Same filter as the password field. "ab#" becomes "ab" and the cursor goes to 1.
				// The nested setText fires this method again before the selection is set.
				if (!FormatUtil.isAlphanumericUnderscore(activity.PassWordConfirm.getText().toString()))
				{
					activity.PassWordConfirm.setText(activity.PassWordConfirm.getText().toString().substring(0, activity.PassWordConfirm.getText().toString().length()-1));
					try{
					Selection.setSelection(activity.PassWordConfirm.getText(), activity.PassWordConfirm.getText().toString().length()-1);
					} catch (Exception e) {} // ignore if cursor position cannot be maintained
				}
			}
		}
