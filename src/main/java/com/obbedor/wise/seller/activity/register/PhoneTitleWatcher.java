/*
 * Switches the RegisterPhoneActivity title bar's next button as the verification-code field
 * changes. Text that passes FormatUtil.isValidText gets the active drawable and a
 * PhoneSubmitClickListener that submits the code. Otherwise the button gets the unavailable
 * drawable and PhoneNoOpClickListener.
 */
package com.obbedor.wise.seller.activity.register;

import android.text.Editable;
import android.text.TextWatcher;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;

class PhoneTitleWatcher implements TextWatcher {
			final RegisterPhoneActivity activity;
			PhoneTitleWatcher(RegisterPhoneActivity a){
				activity = a;
			}
			public void afterTextChanged(Editable s) {}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if (FormatUtil.isValidText(activity.veriCodeInput.getText().toString()))
				{
					// The submit listener receives this watcher and reaches the activity through
					// its activity field.
					activity.titleBar.setBtnRightFirst(R.drawable.title_next_btn, new PhoneSubmitClickListener(this), "下一步");
					activity.titleBar.setBtnRightFirstLLBackgroud(R.drawable.quick_title_back_btn);
				} else {
					activity.titleBar.setBtnRightFirst(R.drawable.title_next_unavailabe_btn, new PhoneNoOpClickListener(activity), "下一步");
					activity.titleBar.setBtnRightFirstLLBackgroud(R.color.main_search_background_n);
				}
			}
		}
