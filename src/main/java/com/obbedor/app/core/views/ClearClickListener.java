package com.obbedor.app.core.views;

import android.view.View;

/**
 * Click on the field's clear button: hands over to FormEditText.clearText.
 */
class ClearClickListener implements View.OnClickListener {
	final FormEditText owner;
	final Boolean clearFocus;

	ClearClickListener(FormEditText owner, Boolean clearFocus) {
		this.owner = owner;
		this.clearFocus = clearFocus;
	}

	@Override
	public void onClick(View v) {
		owner.clearText(clearFocus, v);
	}
}
