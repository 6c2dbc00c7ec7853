/*
 * Shows or hides the password field's clear icon and its show-password icon as focus enters or
 * leaves the field.
 */
package com.obbedor.wise.seller.activity.register;

import android.view.View;

class PasswordFocusListener implements View.OnFocusChangeListener {
			final RegisterActivity activity;
			PasswordFocusListener(RegisterActivity a){
				activity = a;
			}
			public void onFocusChange(View v, boolean hasFocus)
			{
				// While focused, the clear icon appears only for non-empty text, but the toggle
				// icon always shows. On losing focus the clear icon goes away, and the toggle
				// stays only if text remains.
				if (hasFocus) {
					if (activity.password.getText().toString().length()>0)
						activity.password.setClearIconVisible(true);
					activity.ivShowPassword.setVisibility(View.VISIBLE);
				}
				else{
					activity.password.setClearIconVisible(false);
					if (activity.password.getText().toString().length()>0)
						activity.ivShowPassword.setVisibility(View.VISIBLE);
					else
						activity.ivShowPassword.setVisibility(View.INVISIBLE);
				}
			}
		}
