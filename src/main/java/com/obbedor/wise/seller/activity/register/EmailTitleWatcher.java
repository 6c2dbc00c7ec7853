/*
 * Keeps the title bar's next button in step with the verification-code field. On every change the
 * code text is checked with FormatUtil.isValidText. A valid code gets the active drawable and a
 * listener that submits the code; anything else gets the unavailable drawable and a listener that
 * does nothing.
 */
package com.obbedor.wise.seller.activity.register;

import android.text.Editable;
import android.text.TextWatcher;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;

class EmailTitleWatcher implements TextWatcher {
			final TitleBarView titleBar;
			final RegisterEmailActivity activity;
			EmailTitleWatcher(RegisterEmailActivity a,TitleBarView t){
				activity = a;
				titleBar = t;
			}
			public void afterTextChanged(Editable s) {}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if (FormatUtil.isValidText(activity.veriCodeInput.getText().toString()))
				{
					// A new listener is built on each keystroke; the label is the same in both
					// states, and only the drawable, background and click action differ.
					titleBar.setBtnRightFirst(R.drawable.title_next_btn, new EmailNextClickListener(this), "下一步");
					titleBar.setBtnRightFirstLLBackgroud(R.drawable.quick_title_back_btn);
				} else {
					titleBar.setBtnRightFirst(R.drawable.title_next_unavailabe_btn, new EmailNoOpClickListener(this), "下一步");
					titleBar.setBtnRightFirstLLBackgroud(R.color.main_search_background_n);
				}
			}
		}
