/*
 * Offers two share options and a close button as a small chooser screen. Each share button
 * finishes with result code 1 or 2. Close finishes without calling setResult, so the caller gets
 * the default canceled result. handle forwards the server's message and closes the screen when a
 * business reply reports failure.
 */
package com.welsavel.qsm.wise.seller.activity.common;

import android.os.Bundle;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.wise.seller.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareTypeSelectActivity extends BaseActivity implements View.OnClickListener{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_type_select);
		setListeners();
	}
	private void setListeners(){
		findViewById(R.id.share_btn_1).setOnClickListener(this);
		findViewById(R.id.share_btn_2).setOnClickListener(this);
		findViewById(R.id.close_btn).setOnClickListener(this);
	}
	@Override
	public void handle(Object contentObject, MessageType messageType) {
		try {
			if (contentObject instanceof BusinessData) {
				BusinessData business = (BusinessData) contentObject;
				JSONObject reponseObject = business.getData();
				// Only a reply whose success flag is false acts here; a successful reply is
				// ignored. A missing key throws JSONException, which is only printed.
				if (!reponseObject.getBoolean(BusinessData.RP_IsSuccess)) {
					sendMessageToActivity(reponseObject.getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
					finish();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.share_btn_1) {
			setResult(1);
			finish();
		} else if (id == R.id.share_btn_2) {
			setResult(2);
			finish();
		} else if (id == R.id.close_btn) {
			finish();
		}
	}
}
