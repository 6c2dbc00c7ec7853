/*
 * Lists the checked serials from the "SNList" extra, each with its status row from DataAdapter,
 * and lets the user confirm only entries whose "Type" is 1. Confirm returns result 20 with those
 * entries as "SNList". The title-bar left button and the back key return 21, which makes the
 * scanning screen drop its session.
 */
package com.welsavel.qsm.wise.seller.activity.scan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RFIDScanResultActivity extends BaseActivity implements View.OnClickListener{

	private DataAdapter adapter;
	private ListView listView;
	private JSONArray snList;
	private Context context;
	private JSONArray newSNList = new JSONArray();
	private Button confirmButton = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rfid_scan_result);
		context = this;
		init();
	}
	
	private void init() {
		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBar);
		titleBarView.setTitle("识别结果");
		titleBarView.setBtnLeftOnClickListener(v -> {
            cancelAndReturn();
        });
		confirmButton = (Button) findViewById(R.id.btn_confirm);
		//只取类型为1（可选）的序列号，其他类型需要排除掉
		try {
			// Every entry is displayed, but only Type 1 entries are collected. An entry without an
			// integer "Type" throws and stops the filtering at that point.
			snList = new JSONArray(getIntent().getStringExtra("SNList"));
			for (int i = 0, len = snList.length(); i < len; i++) {
				JSONObject jo = snList.getJSONObject(i);
				if (1 == jo.getInt("Type")) {
					newSNList.put(jo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// With three accepted serials the button reads "确认录入(3)".
		if (newSNList.length() > 0) {
			confirmButton.setClickable(true);
			//注册按钮点击事件
			confirmButton.setOnClickListener(this);
			confirmButton.setBackgroundColor(getResources().getColor(R.color.blue_s));
			confirmButton.setText("确认录入("+newSNList.length()+")");
		}else {
			// No listener is set in this branch, so the button does nothing.
			confirmButton.setClickable(false);
			confirmButton.setBackgroundColor(getResources().getColor(R.color.blue_n));
			confirmButton.setText("确认录入");
		}
		
		listView = (ListView) findViewById(R.id.lv_list);
		adapter = new DataAdapter(this, snList);
		listView.setAdapter(adapter);
		
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_confirm) {
			try {
				Intent intent = new Intent(this,RFIDActivity.class);
				intent.putExtra("SNList", newSNList.toString());
				// Only the extras matter here; RFIDActivity reads them in onActivityResult for
				// result code 20.
				setResult(20,intent);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is handled as a cancel, so the caller always gets 21 instead of a default
		// result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancelAndReturn();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void cancelAndReturn() {
		Intent intent = new Intent(context,RFIDActivity.class);
		setResult(21,intent);
		finish();
	}
}
