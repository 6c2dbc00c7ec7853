/*
 * When an entry is picked from a client list, copies that entry's ClientName string into the
 * activity's clientInput field.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONException;
import org.json.JSONObject;

class ClientSelectItemListener implements AdapterView.OnItemClickListener {
	final SaleReturnAddActivity activity;

	ClientSelectItemListener(SaleReturnAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView adpv, View v, int pos, long id) {
		Object obj = adpv.getItemAtPosition(pos);
		try {
			// Each list item is cast to JSONObject. If ClientName is missing, getString throws
			// JSONException, which is only printed, and clientInput keeps its old text.
			String autoTxt = ((JSONObject) obj).getString("ClientName");
			activity.clientInput.setText(autoTxt);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
