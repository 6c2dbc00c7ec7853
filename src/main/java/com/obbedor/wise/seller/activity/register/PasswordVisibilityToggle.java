/*
 * Flips activity.isShow on each click and switches the password field between visible-password and
 * masked-password input types, swapping the eye icon to match.
 */
package com.obbedor.wise.seller.activity.register;

import android.text.InputType;
import android.view.View;

import com.obbedor.wise.seller.R;

class PasswordVisibilityToggle implements View.OnClickListener {
			final RegisterActivity activity;
			PasswordVisibilityToggle(RegisterActivity a){
				activity = a;
			}
			public void onClick(View v)
			{
				// When isShow is true, the click applies the visible-password type with the
				// show_password icon and leaves isShow false; the next click returns to masked
				// input with hide_password.
				if(activity.isShow)
				{
					activity.isShow = false;
					activity.ivShowPassword.setImageResource(R.drawable.show_password);
					activity.password.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
				else
				{
					activity.isShow = true;
					activity.ivShowPassword.setImageResource(R.drawable.hide_password);
					activity.password.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		}
