/*
 * When the contact field loses focus after an edit, clears the activity's client-changed flag and
 * asks the business layer whether that client name is overdue. DirtyFlagTextWatcher sets the flag,
 * so one query runs per edit rather than on every focus change.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

import com.obbedor.app.core.common.FormatUtil;

import org.json.JSONException;

/**
 * Focus change listener for contact name input — triggers debt loading
 * when losing focus.
 */
class ContactFocusListener2 implements View.OnFocusChangeListener {
	final SaleAddForMultiWarehouseActivity activity;

	ContactFocusListener2(SaleAddForMultiWarehouseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (!hasFocus) {
			if (activity.isClientChanged) {
				// The flag is cleared before the query, so if the JSONException below is only
				// printed, the same name is not queried again until it is edited.
				activity.isClientChanged = false;
				String debtContact = activity.clientSpinner.getText();
				if (FormatUtil.isValidText(debtContact)) {
					try {
						activity.commonBusiness.queryIsOverdueByClientName(debtContact);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
