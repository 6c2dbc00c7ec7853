/*
 * Edits a stocktake header: number, warehouse, business date, operator and remark, all prefilled
 * from intent extras. Tapping the operator row opens a selection screen with request code 3, and
 * onActivityResult writes the chosen id and name back. The save button packs date, operator name
 * and id, and remark into an InventoryCountsNew_Action intent, returns it with result code 4, and
 * finishes.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.FormRemarkEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.login.LoginActivity;

/**
 * 盘点单基本信息
 */
public class InventoryInfoDetailActivity extends BaseActivity implements View.OnClickListener {
	
	private TitleBarView titleBar = null;
	/**
	 * Filled from the "BranchId" extra and forwarded to the operator picker.
	 */
	private String branchId = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inventory_info_detail);	
		initView();
	}
	private void initView(){
	  	// Product type 2 hides the warehouse row.
	  	if(2 == BusiUtil.getProductType()){
	  		findViewById(R.id.warehouse).setVisibility(View.GONE);
	  	}
	  	
	    titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("盘点单信息");
		titleBar.setBtnRightFirst(R.drawable.title_finish_btn, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnInventoryInfo();
			}
		},"保存");
		fillInventoryInfo();
	}
	
	void returnInventoryInfo(){
		DropDownView inventoryBusiDate = (DropDownView)findViewById(R.id.busi_date);
		DropDownView employeeName = (DropDownView)findViewById(R.id.operator);
		FormRemarkEditText inventoryRemark = (FormRemarkEditText)findViewById(R.id.remark);
		
		String busiDate = inventoryBusiDate.getText();
		String operatorName = employeeName.getText();
		String remark = inventoryRemark.getText();
		Intent intent = new Intent();
		intent.setAction(WiseActions.InventoryCountsNew_Action);
		intent.putExtra("BusiDate",busiDate);
		intent.putExtra("OperatorName",operatorName);
		intent.putExtra("OperatorId", employeeName.getSelectValue());
		intent.putExtra("Remark",remark);
		// Result code 4 is what the caller must match to read these extras. The number and
		// warehouse are not returned.
		setResult(4, intent);
		finish();
	}
	
	private void fillInventoryInfo(){
		FormEditText inventoryNo = (FormEditText)findViewById(R.id.busi_no);
		FormEditText warehouseName = (FormEditText)findViewById(R.id.warehouse);
		DropDownView inventoryBusiDate = (DropDownView)findViewById(R.id.busi_date);
		DropDownView employeeName = (DropDownView)findViewById(R.id.operator);
		employeeName.setOnClickListener(this);
		FormRemarkEditText inventoryRemark = (FormRemarkEditText)findViewById(R.id.remark);
		
		inventoryNo.setText(getIntent().getStringExtra("BusiNo"));
		warehouseName.setText(BusiUtil.getNowVersionStr(getIntent().getStringExtra("BranchName"),getIntent().getStringExtra("WarehouseName")));
		
		// The date is taken only when the extra exists and is non-empty.
		String busiDate = "";
		if (getIntent().hasExtra("BusiDate") &&
				StringUtil.isStringNotEmpty((getIntent().getStringExtra("BusiDate"))))
			busiDate = getIntent().getStringExtra("BusiDate");
		
		// A missing date becomes the current time. A date that compares as a string later than
		// LastBalanceDate is kept, and any other date is blanked so a new one must be chosen. The
		// comparison is lexicographic, so it only orders correctly when both strings share the
		// same format.
		if(!StringUtil.isStringNotEmpty(busiDate) 
				|| LoginActivity.LastBalanceDate.compareTo(busiDate) < 0 ){
			inventoryBusiDate.setText(StringUtil.isStringEmpty(busiDate) ? CommonUtil.getNowTimeStr() : busiDate);
		}else{
			inventoryBusiDate.setText("");
		}
		
		inventoryBusiDate.setShowHMS(true);
		
		String operatorId = "";
		if (getIntent().hasExtra("OperatorId") &&
				StringUtil.isStringNotEmpty(getIntent().getStringExtra("OperatorId")))
			operatorId = getIntent().getStringExtra("OperatorId");
		
		// The operator is set only when an id was passed; otherwise the layout's default stays.
		if (StringUtil.isStringNotEmpty(operatorId)) 
			employeeName.setText(operatorId, getIntent().getStringExtra("OperatorName"));
		
		if(getIntent().hasExtra("Remark"))
			inventoryRemark.setText(getIntent().getStringExtra("Remark"));
		
		branchId = getIntent().getStringExtra("BranchId");
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// A cancelled picker returns no intent, so the current operator is kept.
		if(data == null) return;
		if(3 == requestCode){
			((DropDownView)findViewById(R.id.operator)).setText(data.getStringExtra("Id"), data.getStringExtra("Name"));
		}
	}
	
	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch(v.getId()){		
			case R.id.operator:
			{
				String operateId = ((DropDownView)findViewById(R.id.operator)).getSelectValue();
				final Intent intent = new Intent();
				// Preselects the current operator, or the logged-in user's id when none is chosen.
				intent.putExtra("SelectedId", StringUtil.isStringEmpty(operateId) ? UserLoginInfo.getInstances().getUserId() : operateId);
				intent.putExtra("ActionType", "3");
				intent.putExtra("SelectType", "1");
				intent.putExtra("BranchId", branchId);
				// Passes the branch, the warehouse id and a warehouse-permission flag so the
				// picker can limit the operators offered.
				intent.putExtra("VerifyWarehousePerm",true);
				intent.putExtra("WarehouseId",getIntent().getStringExtra("WarehouseId"));
				intent.setAction(WiseActions.CommonHasHeadSelect_Action);
				startActivityForResult(intent, 3);
				break;
			}
		}
	}
}
