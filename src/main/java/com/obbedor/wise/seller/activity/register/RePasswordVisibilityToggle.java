/*
 * Toggles PassWordConfirm between visible and masked password input on each click. The state is
 * tracked in activity.isConPasswordVisible, separately from the main password's isShow flag.
 */
package com.obbedor.wise.seller.activity.register;

import android.text.InputType;
import android.view.View;

import com.obbedor.wise.seller.R;

class RePasswordVisibilityToggle implements View.OnClickListener {
			final RegisterActivity activity;
			RePasswordVisibilityToggle(RegisterActivity a){
				activity = a;
			}
			public void onClick(View v)
			{
				// A true flag switches to visible-password input with the show_password icon and
				// clears the flag; a false flag masks the text, shows hide_password and sets the
				// flag.
				if(activity.isConPasswordVisible)
				{
					activity.isConPasswordVisible = false;
					activity.ivShowConPassword.setImageResource(R.drawable.show_password);
					activity.PassWordConfirm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
				else
				{
					activity.isConPasswordVisible = true;
					activity.ivShowConPassword.setImageResource(R.drawable.hide_password);
					activity.PassWordConfirm.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		}
