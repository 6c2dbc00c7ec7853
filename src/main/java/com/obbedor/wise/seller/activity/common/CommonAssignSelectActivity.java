/*
 * Shows a list of choices passed in as a JSON string, ticks the one whose ID matches the
 * "Selected" extra, and returns the tapped choice to the caller. A caller builds each entry with
 * buildJSONObjectForLaunch and the array goes to launchActivityForResult. buildItemList parses
 * that array into one row per entry. A tap hands the row's ID and Name to returnSelection, which
 * finishes the screen with result code 1.
 */
package com.obbedor.wise.seller.activity.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonAssignSelectActivity extends BaseActivity {
	/**
	 * Parsed from the "Map" extra when the list is built; every element needs string "ID" and
	 * "Name" fields.
	 */
	private JSONArray itemArray;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_common_sliding_select);
		initView();
	}
	
	private void initView(){
		setupTitleBar();
		buildItemList();
	}
	
	@SuppressLint("NewApi")
	private void buildItemList(){
		LinearLayout layout = (LinearLayout)findViewById(R.id.ll_list);
		String selectedName = getIntent().getStringExtra("Selected");
		try {
			itemArray = new JSONArray(getIntent().getStringExtra("Map"));
			for (int i = 0; i < itemArray.length();i++) {
				JSONObject item = itemArray.getJSONObject(i);
				String key = item.getString("ID");
				String value = item.getString("Name");
				if(value.equals("批量收款结算")){
					this.findViewById(R.id.account_type_tip).setVisibility(View.VISIBLE);//列表中有批量收款结算类型时显示提示
				}
				View itemView = getLayoutInflater().inflate(R.layout.item_common_sliding_select, null);
				TextView tv_item_name = (TextView) itemView.findViewById(R.id.tv_item_name);
				tv_item_name.setText(value);
				layout.addView(itemView);
				// Each listener captures its own row's key and value, so the handler needs no
				// position lookup.
				itemView.setOnClickListener(view -> returnSelection(key, value, view));
				// The pre-selection matches on ID, ignoring case: a "Selected" of "ABC" ticks the
				// row whose ID is "abc".
				if(selectedName.toLowerCase().equals(key.toLowerCase())){
					itemView.findViewById(R.id.iv_item_check).setVisibility(View.VISIBLE);
				}
					
			}
		} catch (JSONException e) {
			// A bad element ends the loop here, and rows added before it stay on screen.
			e.printStackTrace();
		}
	}
	
	final void returnSelection(String key,String value,View view){
		Intent intent = new Intent();
		intent.putExtra("Type", key);
		intent.putExtra("TypeStr", value);
		// The caller reads the ID from "Type" and the name from "TypeStr" under result code 1.
		setResult(1, intent);
		finish();
	}
	
	private void setupTitleBar() {
		String title = this.getIntent().getStringExtra("Title");
		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBar);
		titleBarView.setTitle(title);
	}
	
	public static void launchActivityForResult(Activity activity,int requestCode,String title,JSONArray map,String selectedTxt){
    	Intent it = new Intent(activity,CommonAssignSelectActivity.class);
    	it.putExtra("Map", map.toString());
    	it.putExtra("Selected", selectedTxt);
    	it.putExtra("Title", title);
    	activity.startActivityForResult(it,requestCode);
    }
	
	public static JSONObject buildJSONObjectForLaunch(String ID,String Name){
		JSONObject object = new JSONObject();
		try {
			object.put("ID", ID);
			object.put("Name", Name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
}
