package com.obbedor.wise.seller.activity.register;

import android.view.View;

class PasswordFocusListener implements View.OnFocusChangeListener {
			final RegisterActivity activity;
			PasswordFocusListener(RegisterActivity a){
				activity = a;
			}
			/**
			 * The clear icon shows only while focused and non-empty. The visibility toggle shows
			 * while focused, or when unfocused with text.
			 */
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus) {
					if (activity.passwordEdit.getText().toString().length()>0)
						activity.passwordEdit.setClearIconVisible(true);
					activity.passwordToggle.setVisibility(View.VISIBLE);
				}
				else{
					activity.passwordEdit.setClearIconVisible(false);
					if (activity.passwordEdit.getText().toString().length()>0)
						activity.passwordToggle.setVisibility(View.VISIBLE);
					else
						activity.passwordToggle.setVisibility(View.INVISIBLE);
				}
			}
		}
