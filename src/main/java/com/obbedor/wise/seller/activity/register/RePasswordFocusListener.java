package com.obbedor.wise.seller.activity.register;

import android.view.View;

class RePasswordFocusListener implements View.OnFocusChangeListener {
			final RegisterActivity activity;
			RePasswordFocusListener(RegisterActivity a){
				activity = a;
			}
			/**
			 * Same rule as the password field. The clear icon needs focus plus text, and the
			 * toggle hides only when unfocused and empty.
			 */
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus) {
					if (activity.confirmPasswordEdit.getText().toString().length()>0)
						activity.confirmPasswordEdit.setClearIconVisible(true);
					activity.confirmPasswordToggle.setVisibility(View.VISIBLE);
				}
				else{
					activity.confirmPasswordEdit.setClearIconVisible(false);
					if (activity.confirmPasswordEdit.getText().toString().length()>0)
						activity.confirmPasswordToggle.setVisibility(View.VISIBLE);
					else
						activity.confirmPasswordToggle.setVisibility(View.INVISIBLE);
				}
			}
		}
