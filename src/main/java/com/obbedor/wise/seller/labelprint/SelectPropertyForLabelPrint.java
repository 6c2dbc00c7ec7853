/*
 * Shows up to five property columns fetched from the server and returns the one the user taps to
 * the calling activity. onCreate takes the current choice from the SelectedId extra (default 1),
 * wires the rows, ticks the current row, then starts queryPropertyList. handle receives the
 * BusinessData reply and fills in the row names. Tapping a row returns its slot number and
 * displayed name with RESULT_FIRST_USER and closes the screen.
 */
package com.obbedor.wise.seller.labelprint;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import org.json.JSONArray;
import org.json.JSONException;

public class SelectPropertyForLabelPrint extends BaseListActivity implements View.OnClickListener{


	/**
	 * Slot number of the chosen row, using the same values 1 to 5 that onClick sends back as
	 * SelectedId.
	 */
	private int selectedId = 1;

	private SaleAndStorageBusiness business;
	private JSONArray propertyArray;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.property_select);

		business = new SaleAndStorageBusiness(this);

		// The caller's previous choice arrives as SelectedId. Without it, slot 1 is ticked.
		if(getIntent().hasExtra("SelectedId")){
			selectedId = getIntent().getIntExtra("SelectedId",1);
		}

		initViews();
		// The tick is set before the names arrive, so it can mark a row whose text is not filled
		// in yet.
		showSelectedIcon();
		try {
			// The property list comes back through handle. A JSONException thrown while starting
			// the query is only printed.
			business.queryPropertyList();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initViews(){
		TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("选择属性");
		brandLayout = (LinearLayout) findViewById(R.id.ll_brand);
		productLayout = (LinearLayout) findViewById(R.id.ll_product);
		property1Layout = (LinearLayout) findViewById(R.id.ll_property1);
		property2Layout = (LinearLayout) findViewById(R.id.ll_property2);
		property3Layout = (LinearLayout) findViewById(R.id.ll_property3);

		brandIcon = (ImageView) findViewById(R.id.iv_brand);
		productIcon = (ImageView) findViewById(R.id.iv_product);
		property1Icon = (ImageView) findViewById(R.id.iv_property1);
		property2Icon = (ImageView) findViewById(R.id.iv_property2);
		property3Icon = (ImageView) findViewById(R.id.iv_property3);

		property1Text = (TextView) findViewById(R.id.tv_property1);
		property2Text = (TextView) findViewById(R.id.tv_property2);
		property3Text = (TextView) findViewById(R.id.tv_property3);
		property4Text = (TextView) findViewById(R.id.tv_property4);
		property5Text = (TextView) findViewById(R.id.tv_property5);

		brandLayout.setOnClickListener(this);
		productLayout.setOnClickListener(this);
		property1Layout.setOnClickListener(this);
		property2Layout.setOnClickListener(this);
		property3Layout.setOnClickListener(this);
	}

	/**
	 * Only turns the matching tick on. Ticks for other rows keep whatever the layout gives them,
	 * and values outside 1 to 5 tick nothing.
	 */
	private void showSelectedIcon(){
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

	/**
	 * Rows are revealed cumulatively by array length, with element i naming slot i+1. Three
	 * elements show the first three rows, elements past the fifth are ignored, and an empty array
	 * shows none. A JSONException stops the chain but leaves earlier rows visible.
	 */
	private void showPropertyNames(JSONArray ary){
		if(ary.length()>=1){
			try {
				brandLayout.setVisibility(View.VISIBLE);
				property1Text.setText(ary.getJSONObject(0).getString("ColumnShowName"));


				if(ary.length()>=2){
					productLayout.setVisibility(View.VISIBLE);
					property2Text.setText(ary.getJSONObject(1).getString("ColumnShowName"));

					if(ary.length()>=3){
						property1Layout.setVisibility(View.VISIBLE);
						property3Text.setText(ary.getJSONObject(2).getString("ColumnShowName"));

						if(ary.length()>=4){
							property2Layout.setVisibility(View.VISIBLE);
							property4Text.setText(ary.getJSONObject(3).getString("ColumnShowName"));

							if(ary.length()>=5){
								property3Layout.setVisibility(View.VISIBLE);
								property5Text.setText(ary.getJSONObject(4).getString("ColumnShowName"));
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * 属性列表读取函数结果处理函数
	 */
	@Override
	public void handle(Object pData, MessageType action) {
		try{
			if(pData instanceof BusinessData){
				BusinessData bData = (BusinessData) pData;

				// On success the array is kept in propertyArray and drawn. On failure the server's
				// message is shown as a dialog. Data that is not BusinessData is ignored.
				if(bData.getData().getBoolean(BusinessData.RP_IsSuccess)){

					propertyArray = bData.getData().getJSONArray(BusinessData.PARAM_DATA);
					showPropertyNames(propertyArray);

				}else{
					sendMessageToActivity(bData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
				}
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}

	/**
	 * The brand, product and property1 to property3 layouts hold slots 1 to 5 in that order. They
	 * display property1Text to property5Text respectively.
	 */
	private LinearLayout brandLayout,productLayout,property1Layout,property2Layout,property3Layout;
	private TextView property1Text,property2Text,property3Text,property4Text,property5Text;
	private ImageView brandIcon,productIcon,property1Icon,property2Icon,property3Icon;

	@Override
	@Instrumented
	public void onClick(View view) {
		VdsAgent.onClick(this, view);
		// Every row follows the same steps: tick only itself, put its slot number as SelectedId
		// and its shown column name as Name, then finish.
		Intent intent = new Intent();
		switch (view.getId())
		{
			case R.id.ll_brand:

				brandIcon.setVisibility(View.VISIBLE);
				productIcon.setVisibility(View.GONE);
				property1Icon.setVisibility(View.GONE);
				property2Icon.setVisibility(View.GONE);
				property3Icon.setVisibility(View.GONE);

				intent.putExtra("SelectedId",1);
				intent.putExtra("Name",property1Text.getText());
				// The caller must check for RESULT_FIRST_USER rather than RESULT_OK to pick up the
				// choice.
				SelectPropertyForLabelPrint.this.setResult(Activity.RESULT_FIRST_USER,intent);
				SelectPropertyForLabelPrint.this.finish();
				break;
			case R.id.ll_product:

				brandIcon.setVisibility(View.GONE);
				productIcon.setVisibility(View.VISIBLE);
				property1Icon.setVisibility(View.GONE);
				property2Icon.setVisibility(View.GONE);
				property3Icon.setVisibility(View.GONE);

				intent.putExtra("SelectedId",2);
				intent.putExtra("Name",property2Text.getText());
				SelectPropertyForLabelPrint.this.setResult(Activity.RESULT_FIRST_USER,intent);
				SelectPropertyForLabelPrint.this.finish();
				break;
			case R.id.ll_property1:

				brandIcon.setVisibility(View.GONE);
				productIcon.setVisibility(View.GONE);
				property1Icon.setVisibility(View.VISIBLE);
				property2Icon.setVisibility(View.GONE);
				property3Icon.setVisibility(View.GONE);

				intent.putExtra("SelectedId",3);
				intent.putExtra("Name",property3Text.getText());
				SelectPropertyForLabelPrint.this.setResult(Activity.RESULT_FIRST_USER,intent);
				SelectPropertyForLabelPrint.this.finish();

				break;
			case R.id.ll_property2:

				brandIcon.setVisibility(View.GONE);
				productIcon.setVisibility(View.GONE);
				property1Icon.setVisibility(View.GONE);
				property2Icon.setVisibility(View.VISIBLE);
				property3Icon.setVisibility(View.GONE);

				intent.putExtra("SelectedId",4);
				intent.putExtra("Name",property4Text.getText());
				SelectPropertyForLabelPrint.this.setResult(Activity.RESULT_FIRST_USER,intent);
				SelectPropertyForLabelPrint.this.finish();
				break;
			case R.id.ll_property3:

				brandIcon.setVisibility(View.GONE);
				productIcon.setVisibility(View.GONE);
				property1Icon.setVisibility(View.GONE);
				property2Icon.setVisibility(View.GONE);
				property3Icon.setVisibility(View.VISIBLE);

				intent.putExtra("SelectedId",5);
				intent.putExtra("Name",property5Text.getText());
				SelectPropertyForLabelPrint.this.setResult(Activity.RESULT_FIRST_USER,intent);
				SelectPropertyForLabelPrint.this.finish();
				break;
			default:
				break;
		}

	}

}
