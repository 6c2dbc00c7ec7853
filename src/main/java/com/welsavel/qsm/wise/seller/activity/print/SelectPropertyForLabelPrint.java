/*
 * Lets the user pick one of up to five label-print properties and returns the choice to the
 * calling screen. onCreate reads a preselected slot and an optional hidden slot from the Intent,
 * marks the preselected row, then asks SaleAndStorageBusiness for the property list. The reply
 * comes back through handle, which fills the row captions from that list. Tapping a row marks it,
 * puts its slot number (1 to 5) and caption into the result Intent with result code 1, and
 * finishes the activity. Slot numbers are fixed to rows, so slot 1 is the brand row and carries
 * the first list entry.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseListActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;

import org.json.JSONArray;
import org.json.JSONException;

public class SelectPropertyForLabelPrint extends BaseListActivity implements
		View.OnClickListener {
	
	private LinearLayout brandLayout;//品牌
	private LinearLayout productLayout;//商品
	private LinearLayout property1Layout;
	private LinearLayout property2Layout;
	private LinearLayout property3Layout;
	private ImageView brandIcon;
	private ImageView productIcon;
	private ImageView property1Icon;
	private ImageView property2Icon;
	private ImageView property3Icon;
	private TextView property1Text;
	private TextView property2Text;
	private TextView property3Text;
	private TextView property4Text;
	private TextView property5Text;
	
	private SaleAndStorageBusiness business;
	
	/**
	 * Slot marked when the screen opens, 1 to 5; defaults to 1 (the brand row) when the caller
	 * sends no SelectedId, and a value outside 1 to 5 marks no row.
	 */
	private int selectedId = 1;
	private JSONArray propertyArray;
	
	/**
	 * Slot whose row stays hidden; the default -1 matches no slot, so every row that has list data
	 * can show.
	 */
	private int hiddenPropertyId = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.property_select);
		business = new SaleAndStorageBusiness(SelectPropertyForLabelPrint.this);
		
		if(getIntent().hasExtra("SelectedId")){
			selectedId = getIntent().getIntExtra("SelectedId", 1);
		}
		
		if(getIntent().hasExtra("HidePropertyId")){
			hiddenPropertyId = getIntent().getIntExtra("HidePropertyId", -1);
		}
		
		// initViews must run before showSelectedIcon, because the icon views that showSelectedIcon
		// touches are looked up there.
		initViews();
		showSelectedIcon();
		try {
			// The list arrives later through handle; a JSONException while building the request is
			// only logged, leaving every row at its layout visibility.
			business.queryPropertyList();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private void initViews() {
		TitleBarView tvtitle = (TitleBarView) findViewById(R.id.titleBar);
		tvtitle.setTitle("选择属性");
		
		brandLayout = (LinearLayout)findViewById(R.id.ll_brand);
		productLayout = (LinearLayout)findViewById(R.id.ll_product);
		property1Layout = (LinearLayout)findViewById(R.id.ll_property1);
		property2Layout = (LinearLayout)findViewById(R.id.ll_property2);
		property3Layout = (LinearLayout)findViewById(R.id.ll_property3);
		
		brandIcon = (ImageView)findViewById(R.id.iv_brand);
		productIcon = (ImageView)findViewById(R.id.iv_product);
		property1Icon = (ImageView)findViewById(R.id.iv_property1);
		property2Icon = (ImageView)findViewById(R.id.iv_property2);
		property3Icon = (ImageView)findViewById(R.id.iv_property3);
		
		property1Text = (TextView)findViewById(R.id.tv_property1);
		property2Text = (TextView)findViewById(R.id.tv_property2);
		property3Text = (TextView)findViewById(R.id.tv_property3);
		property4Text = (TextView)findViewById(R.id.tv_property4);
		property5Text = (TextView)findViewById(R.id.tv_property5);
		
		brandLayout.setOnClickListener(this);
		productLayout.setOnClickListener(this);
		property1Layout.setOnClickListener(this);
		property2Layout.setOnClickListener(this);
		property3Layout.setOnClickListener(this);
	}
	/**
	 * Only the preselected row's icon is made visible here; the other icons keep their layout
	 * visibility until onClick sets all five explicitly.
	 */
	private void showSelectedIcon() {
		if(selectedId == 1){
			brandIcon.setVisibility(View.VISIBLE);
		}else if(selectedId == 2){
			productIcon.setVisibility(View.VISIBLE);
		}else if(selectedId == 3){
			property1Icon.setVisibility(View.VISIBLE);
		}else if(selectedId == 4){
			property2Icon.setVisibility(View.VISIBLE);
		}else if(selectedId == 5){
			property3Icon.setVisibility(View.VISIBLE);
		}
	}
	
	// Shows up to five property rows, skipping the hidden one
	private void showProperties(JSONArray propertyArray) {
		
		try { 
			// The nested checks stop at the first missing entry, and list entry i fills slot i+1.
			// Example: with three entries and hiddenPropertyId 2, slots 1 and 3 are shown, slot 2
			// keeps its layout visibility, and slots 4 and 5 are not touched.
			if(propertyArray.length() >= 1){ 
				if(1 != hiddenPropertyId){
					brandLayout.setVisibility(View.VISIBLE);
					property1Text.setText(propertyArray.getJSONObject(0).getString("ColumnShowName"));
				}
				if(propertyArray.length() >= 2){
					if(2 != hiddenPropertyId){
						productLayout.setVisibility(View.VISIBLE);
						property2Text.setText(propertyArray.getJSONObject(1).getString("ColumnShowName"));
					}
					if(propertyArray.length() >= 3){
						if(3 != hiddenPropertyId){
							property1Layout.setVisibility(View.VISIBLE);
							property3Text.setText(propertyArray.getJSONObject(2).getString("ColumnShowName"));
						}
						if(propertyArray.length() >= 4){
							if(4 != hiddenPropertyId){
								property2Layout.setVisibility(View.VISIBLE);
								property4Text.setText(propertyArray.getJSONObject(3).getString("ColumnShowName"));
							}
							if(propertyArray.length() >= 5){
								if(5 != hiddenPropertyId){
									property3Layout.setVisibility(View.VISIBLE);
									property5Text.setText(propertyArray.getJSONObject(4).getString("ColumnShowName"));
								}
							}
						}
					}
				}
			}    
		} catch (JSONException e) { 
			// An entry without ColumnShowName ends the filling at that point; rows already filled
			// stay visible.
			e.printStackTrace();
		}
	}
	
	@Override
	public void handle(Object message, MessageType what) {
		try {
			if (message instanceof BusinessData) {
				
				BusinessData businessData = (BusinessData) message;
				
				// RP_IsSuccess decides between filling the rows from Data.List and showing the
				// server's message in a dialog.
				if(businessData.getData().getBoolean(BusinessData.RP_IsSuccess)){
					propertyArray = businessData.getData().getJSONObject(BusinessData.PARAM_DATA).getJSONArray("List");
					showProperties(propertyArray);
					jsonArrayForProperty = propertyArray;
				}else{
					sendMessageToActivity(businessData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View arg0) {
		// Every case returns result code 1 with SelectedId and the row's caption as Name; a click
		// from any other view puts nothing in the result and leaves the screen open.
		Intent intentFromThis = new Intent();
		switch (arg0.getId()) {
		case R.id.ll_brand:
			// The mark is switched for consistency, although finish closes the screen immediately
			// after the result is set.
			brandIcon.setVisibility(View.VISIBLE);
			productIcon.setVisibility(View.GONE);
			property1Icon.setVisibility(View.GONE);
			property2Icon.setVisibility(View.GONE);
			property3Icon.setVisibility(View.GONE);
			
			intentFromThis
			.putExtra("SelectedId", 1)
			.putExtra("Name", property1Text.getText());
			
			SelectPropertyForLabelPrint.this.setResult(
					1,intentFromThis);
			SelectPropertyForLabelPrint.this.finish();
			break;
		case R.id.ll_product:
			brandIcon.setVisibility(View.GONE);
			productIcon.setVisibility(View.VISIBLE);
			property1Icon.setVisibility(View.GONE);
			property2Icon.setVisibility(View.GONE);
			property3Icon.setVisibility(View.GONE);
			
			intentFromThis
			.putExtra("SelectedId", 2)
			.putExtra("Name", property2Text.getText());
			
			SelectPropertyForLabelPrint.this.setResult(
					1,intentFromThis);
			SelectPropertyForLabelPrint.this.finish();
			break;
		case R.id.ll_property1:
			brandIcon.setVisibility(View.GONE);
			productIcon.setVisibility(View.GONE);
			property1Icon.setVisibility(View.VISIBLE);
			property2Icon.setVisibility(View.GONE);
			property3Icon.setVisibility(View.GONE);
			intentFromThis
			.putExtra("SelectedId", 3)
			.putExtra("Name", property3Text.getText());
			
			SelectPropertyForLabelPrint.this.setResult(
					1,intentFromThis);
			SelectPropertyForLabelPrint.this.finish();
			break;
		case R.id.ll_property2:
			brandIcon.setVisibility(View.GONE);
			productIcon.setVisibility(View.GONE);
			property1Icon.setVisibility(View.GONE);
			property2Icon.setVisibility(View.VISIBLE);
			property3Icon.setVisibility(View.GONE);
			intentFromThis
			.putExtra("SelectedId", 4)
			.putExtra("Name", property4Text.getText());
			
			SelectPropertyForLabelPrint.this.setResult(
					1,intentFromThis);
			SelectPropertyForLabelPrint.this.finish();
			break;
		// The slot number comes from the view id in each case, not from the order of the rows in
		// the layout.
		case R.id.ll_property3:
			brandIcon.setVisibility(View.GONE);
			productIcon.setVisibility(View.GONE);
			property1Icon.setVisibility(View.GONE);
			property2Icon.setVisibility(View.GONE);
			property3Icon.setVisibility(View.VISIBLE);
			intentFromThis
			.putExtra("SelectedId", 5)
			.putExtra("Name", property5Text.getText());
			
			SelectPropertyForLabelPrint.this.setResult(
					1,intentFromThis);
			SelectPropertyForLabelPrint.this.finish();
			break;
		}
	}

}
