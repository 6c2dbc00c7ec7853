/*
 * Lets the user enter one warehouse for a branch, prefilled from intent extras, and submits it
 * together with the branch. The warehouse data lives in the static
 * BranchSaveActivity.branchWarehouseObj, which saveWarehouse fills and passes to
 * SaleAndStorageBusiness.saveNewBranch. The branch itself comes as a JSON string in the
 * "BranchObj" extra. handle receives the business result and finishes the screen with result code
 * 1 on success or 2 with an "ErrorMsg" extra on failure; initFormData can refill the form from the
 * shared object.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.validator.Validator;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.WareHouseListAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BranchWarehouseSaveActivity extends BaseActivity  implements View.OnClickListener{
    private TitleBarView titleBar = null;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.branch_warehouse_save);
		initViews();
	}
	 
    /**
     * Only link, tel, zip code, mail and address are prefilled from the intent; name, code and
     * remark start empty unless initFormData fills them later.
     */
    private void initViews(){
    	titleBar = (TitleBarView)findViewById(R.id.titleBar);
    	titleBar.setTitle("门店仓库");
    	// The right title button triggers saving through BranchWarehouseSaveClickListener, while
    	// this activity's own onClick only handles the tips view registered just below.
    	titleBar.setBtnRightFirst(R.drawable.title_finish_btn, 
    			new BranchWarehouseSaveClickListener(this), "保存");
    	findViewById(R.id.tips).setOnClickListener(this);
    	
    	String Link = getIntent().getStringExtra("Link");
    	((FormEditText)findViewById(R.id.warehouseLink)).setText(Link);
    	
    	String Tel = getIntent().getStringExtra("Tel");
    	((FormEditText)findViewById(R.id.warehouseTel)).setText(Tel);
    	
    	String ZipCode = getIntent().getStringExtra("ZipCode");
    	((FormEditText)findViewById(R.id.warehouseZipcode)).setText(ZipCode);
    	
    	String Mail = getIntent().getStringExtra("Mail");
    	((FormEditText)findViewById(R.id.warehouseMail)).setText(Mail);
    	
    	String Address = getIntent().getStringExtra("Address");
    	((FormEditText)findViewById(R.id.warehouseAddress)).setText(Address);
    }
    
    /**
     * Delegates to saveWarehouse.
     */
    final void onSaveClick(View v){
    	saveWarehouse();
	}
     
    /**
     * Shows the progress bar first, so every exit that ends the screen or fails validation also
     * closes it.
     */
    void saveWarehouse(){
    	sendMessageToActivity("", MessageType.SHOW_PROGRESS_BAR);
    	try{
	    	// The shared object is created lazily and reused, so values from an earlier attempt
	    	// stay in it and are overwritten key by key below.
	    	if(BranchSaveActivity.branchWarehouseObj == null){
	    		BranchSaveActivity.branchWarehouseObj = new JSONObject();
	    	}

	    	
	    	// Only the name is trimmed, so a name of only spaces becomes empty and fails the
	    	// must-input rule; the other fields are validated and stored as typed.
	    	String WarehouseName = ((FormEditText)findViewById(R.id.warehouseName))
	    			.getText().trim();
	    	String WarehouseCode = ((FormEditText)findViewById(R.id.warehouseCode))
	    			.getText();
	    	
	    	String WarehouseTel = ((FormEditText)findViewById(R.id.warehouseTel))
	    			.getText();
	    	String WarehouseMail = ((FormEditText)findViewById(R.id.warehouseMail))
	    			.getText();
	    	String WarehouseZipCode = ((FormEditText)findViewById(R.id.warehouseZipcode))
	    			.getText();
	    	
	    	// Each rule gives a tip, whether input is required, the value and optionally a type
	    	// number that Validator interprets; only name is mandatory, mail and zip code are
	    	// checked only by their type.
	    	JSONArray validators = new JSONArray();
			validators.put(new JSONObject()
					.put(Validator.Param_Tip, "仓库名称")
					.put(Validator.Param_MustInput, true)
					.put(Validator.Param_Value, WarehouseName));
			validators.put(new JSONObject()
					.put(Validator.Param_Tip, "邮箱")
					.put(Validator.Param_MustInput, false)
					.put(Validator.Param_Value, WarehouseMail)
					.put(Validator.Param_Type, 2));
			validators.put(new JSONObject()
					.put(Validator.Param_Tip, "邮政编码")
					.put(Validator.Param_MustInput, false)
					.put(Validator.Param_Value, WarehouseZipCode)
					.put(Validator.Param_Type, 3));
			JSONObject validateData = Validator.validatorData(validators);
			// On a failed check the error message is shown and the method returns before the
			// shared object gets any field.
			if(!validateData.getBoolean(Validator.Param_CanExecute)){
				alert(validateData.getString(Validator.Param_ErrorMsg));
				sendMessageToActivity("", MessageType.CLOSE_PROGRESS_BAR);
				return;
			}
	    	
	    	// Link, address and remark are read only after validation, since no rule applies to
	    	// them.
	    	String WarehouseLink = ((FormEditText)findViewById(R.id.warehouseLink)).getText();
	    	
	    	String WarehouseAddress = ((FormEditText)findViewById(R.id.warehouseAddress)).getText();
	    	String WarehouseRemark =  ((EditText)findViewById(R.id.remark)).getText().toString();
	    	
	    	BranchSaveActivity.branchWarehouseObj.put("WarehouseSimpleName", WarehouseName);
	    	BranchSaveActivity.branchWarehouseObj.put("WarehouseCode", WarehouseCode);
	    	BranchSaveActivity.branchWarehouseObj.put("WarehouseLink", WarehouseLink);
	    	BranchSaveActivity.branchWarehouseObj.put("WarehouseTel", WarehouseTel);
	    	BranchSaveActivity.branchWarehouseObj.put("WarehouseEmail", WarehouseMail);
	    	BranchSaveActivity.branchWarehouseObj.put("WarehouseZipCode", WarehouseZipCode);
	    	BranchSaveActivity.branchWarehouseObj.put("WarehouseAddress", WarehouseAddress);
	    	BranchSaveActivity.branchWarehouseObj.put("WarehouseRemark", WarehouseRemark);
	    	
	    	// The branch arrives as a JSON string in the "BranchObj" extra and is parsed here, so
	    	// the save sends branch and warehouse in one call.
	    	String branchStr = getIntent().getStringExtra("BranchObj");
	    	JSONObject branchObj = new JSONObject(branchStr);
	    	new SaleAndStorageBusiness(BranchWarehouseSaveActivity.this).saveNewBranch(branchObj,BranchSaveActivity.branchWarehouseObj);
    	}catch(JSONException e){
    		 e.printStackTrace();
    	}
	}
    
	/**
	 * Only BusinessData results are handled; any other object is ignored.
	 */
	public void handle(Object resultObj, MessageType messageType) {
		try{
			if(resultObj instanceof BusinessData){
				BusinessData data = (BusinessData)resultObj; 
				if(data.getData().getBoolean(BusinessData.RP_IsSuccess)){
					// A success for any other action name does nothing, so the screen stays open
					// with its progress bar.
					if("ACT_Branch_SaveBranch".equals(data.getActionName())){
						AndroidUtil.showToastMessage(this, data.getData().getString(BusinessData.RP_Message),Toast.LENGTH_LONG);
						// Clearing the shared object after a successful save keeps the next branch
						// from starting with this warehouse; the reload flag lets the list screen
						// refresh once.
						BranchSaveActivity.branchWarehouseObj = null;
						BaseListActivity.isRunReloadOnce = true;
						setResult(1);
						finish();
						sendMessageToActivity("", MessageType.CLOSE_PROGRESS_BAR);
					}
				}else{
					// On failure the shared object is kept, so the warehouse input survives, and
					// the caller gets result code 2 with the server message in "ErrorMsg".
					String errorMsg = data.getData().getString(BusinessData.RP_Message);
					Intent it = new Intent();
					it.setAction(WiseActions.AddBranch_Action);
					it.putExtra("ErrorMsg", errorMsg);
					setResult(2,it);
					finish();
				}
			}
		}catch(JSONException e){
			 e.printStackTrace();
		}
	}  
	
	/**
	 * Refills every field from the shared object; the data argument is not used, and getString
	 * throws JSONException if any expected key is absent.
	 */
	public void initFormData(BusinessData data)throws JSONException{
			if(BranchSaveActivity.branchWarehouseObj != null){
				EditText remark = (EditText)findViewById(R.id.remark);
				FormEditText warehouseName = (FormEditText)findViewById(R.id.warehouseName);
				FormEditText warehouseCode = (FormEditText)findViewById(R.id.warehouseCode);
				FormEditText warehouseLink = (FormEditText)findViewById(R.id.warehouseLink);
				FormEditText warehouseTel = (FormEditText)findViewById(R.id.warehouseTel);
				FormEditText warehouseZipCode = (FormEditText)findViewById(R.id.warehouseZipcode);
				FormEditText warehouseEmail = (FormEditText)findViewById(R.id.warehouseMail);
				FormEditText warehouseAddress = (FormEditText)findViewById(R.id.warehouseAddress);
				
				remark.setText(BranchSaveActivity.branchWarehouseObj.getString(WareHouseListAdapter.PARAM_WarehouseRemark));
				warehouseName.setText(BranchSaveActivity.branchWarehouseObj.getString(WareHouseListAdapter.PARAM_WarehouseSimpleName));
				warehouseCode.setText(BranchSaveActivity.branchWarehouseObj.getString(WareHouseListAdapter.PARAM_WarehouseCode));
				warehouseLink.setText(BranchSaveActivity.branchWarehouseObj.getString(WareHouseListAdapter.PARAM_WarehouseLink));
				warehouseTel.setText(BranchSaveActivity.branchWarehouseObj.getString(WareHouseListAdapter.PARAM_WarehouseTel));
				warehouseZipCode.setText(BranchSaveActivity.branchWarehouseObj.getString(WareHouseListAdapter.PARAM_WarehouseZipCode));
				warehouseEmail.setText(BranchSaveActivity.branchWarehouseObj.getString(WareHouseListAdapter.PARAM_WarehouseEmail));
				warehouseAddress.setText(BranchSaveActivity.branchWarehouseObj.getString(WareHouseListAdapter.PARAM_WarehouseAddress));
		}
	}
	
	/**
	 * Returns result code 1, the same code as a successful save, so the caller cannot tell the two
	 * apart by code alone.
	 */
	public void goBack(){
		Intent it = new Intent(this,BranchSaveActivity.class);
		setResult(1,it);
		finish();
		sendMessageToActivity("", MessageType.CLOSE_PROGRESS_BAR);
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		if(v.getId() == R.id.tips){
			TextView tvTipsContent = (TextView)findViewById(R.id.tips_content);
			tvTipsContent.setVisibility(View.VISIBLE);
		}
	} 
}
