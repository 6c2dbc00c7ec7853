/*
 * Applies the same focus rules as the password field to PassWordConfirm and ivShowConPassword.
 */
package com.obbedor.wise.seller.activity.register;

import android.view.View;

class RePasswordFocusListener implements View.OnFocusChangeListener {
			final RegisterActivity activity;
			RePasswordFocusListener(RegisterActivity a){
				activity = a;
			}
			public void onFocusChange(View v, boolean hasFocus)
			{
				// Focused: the clear icon shows only for non-empty text, and the toggle icon is
				// always visible. Unfocused: the clear icon is hidden, and the toggle icon stays
				// only if text remains; otherwise it is made invisible but still takes its layout
				// space.
				if (hasFocus) {
					if (activity.PassWordConfirm.getText().toString().length()>0)
						activity.PassWordConfirm.setClearIconVisible(true);
					activity.ivShowConPassword.setVisibility(View.VISIBLE);
				}
				else{
					activity.PassWordConfirm.setClearIconVisible(false);
					if (activity.PassWordConfirm.getText().toString().length()>0)
						activity.ivShowConPassword.setVisibility(View.VISIBLE);
					else
						activity.ivShowConPassword.setVisibility(View.INVISIBLE);
				}
			}
		}
