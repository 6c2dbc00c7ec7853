package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;
import android.widget.AdapterView;

import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.wise.seller.adapter.UserSelectAdapter;

import org.json.JSONException;

class SaleListOperatorItemClickListener implements AdapterView.OnItemClickListener{

	final SaleListSelectOperaterActivity operatorActivity;
	SaleListOperatorItemClickListener(SaleListSelectOperaterActivity operatorActivity){
		this.operatorActivity = operatorActivity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// position indexes employeeData directly, so the adapter must show that array in the
			// same order. selectId is static and shared by all instances. A JSONException after
			// the name is set leaves that name without a returned selection.
			operatorActivity.selectedName = AppCommonHelper.getJsonString(operatorActivity.employeeData.getJSONObject(position), UserSelectAdapter.userNameKey);
			SaleListSelectOperaterActivity.selectId = AppCommonHelper.getJsonString(operatorActivity.employeeData.getJSONObject(position), UserSelectAdapter.userIdKey);
			
			operatorActivity.submitSelection();
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
	}
}
