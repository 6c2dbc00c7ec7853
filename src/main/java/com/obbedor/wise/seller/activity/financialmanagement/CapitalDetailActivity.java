/*
 * Shows one capital flow record read-only. onCreate loads the layout, and loadDetail checks view
 * permission and queries the record whose id comes in the "BusiId" extra. When the reply reaches
 * handle as a successful BusinessData with the capital-detail action name, initFormData copies its
 * fields into the form. Tapping the document-number row passes the record's type, id, write-back
 * flag and number to navigateToDetail, which opens the matching purchase, sale or return detail
 * screen.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.ReturnedSaleListDataAdapter;
import com.obbedor.wise.seller.adapter.RunningListAdapter;
import com.obbedor.wise.seller.business.FinanacialManagementBusiness;

import org.json.JSONException;
import org.json.JSONObject;

public class CapitalDetailActivity extends BaseActivity{
	
	private String logTag = "CapitalDetailActivity";
	FinanacialManagementBusiness business = null;
	TitleBarView titleBar;
	/**
	 * Filled from the "BusiId" intent extra in loadDetail; stays "" until then, and getStringExtra
	 * gives null if the extra is absent.
	 */
	private String busiId = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.capital_detail);
		
		loadDetail();
	}
	

	/**
	 * Menu id whose PERM_VIEW right gates this screen.
	 */
	private String permMenuId = "110203";  // 详情明细权限
	
	private void loadDetail(){
		// Without view permission the user gets a toast and the activity is finished.
		if(!BusiUtil.getPermByMenuId(permMenuId,BusiUtil.PERM_VIEW)){
			AndroidUtil.showToastMessage(this, getResources().getString(R.string.no_perm),Toast.LENGTH_LONG);
			finish();
		}
		business = new FinanacialManagementBusiness(this);
		
		titleBar = (TitleBarView)this.findViewById(R.id.titleBar);
		busiId = getIntent().getStringExtra("BusiId");
		
		titleBar.setTitle("资金流水账");
		
		try {
			// Only sends the request; the returned record is handled in handle, which calls
			// initFormData.
			business.queryCapitalDetailById(busiId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Reads the nested object under PARAM_DATA. Each getString throws JSONException for a missing
	 * key, so one absent field stops the fill there and leaves later fields blank; handle catches
	 * and prints the exception.
	 */
	public void initFormData(BusinessData busdata) throws JSONException{
		JSONObject beanData =  busdata.getData().getJSONObject(BusinessData.PARAM_DATA);
		
		TextView busiName = (TextView)findViewById(R.id.busiName); 
		busiName.setText(beanData.getString(RunningListAdapter.PARAM_BusiName));
		FormEditText in_out_amt = (FormEditText)findViewById(R.id.in_out_amt);   
		
		beanData.getString(RunningListAdapter.PARAM_ProjectType);
		
		// The raw amount string goes through parseMoneyStrToDecimal and gets the "元" suffix
		// appended.
		in_out_amt.setText(StringUtil.parseMoneyStrToDecimal(beanData.getString("BusiMoney"))
				+"元");
		FormEditText account = (FormEditText)findViewById(R.id.account);
		account.setText(beanData.getString(RunningListAdapter.PARAM_AccountName));
		FormEditText conName = (FormEditText)findViewById(R.id.conName);
		conName.setText(beanData.getString(RunningListAdapter.PARAM_CSName));
		TextView busiNo = (TextView)findViewById(R.id.busiNo);
		busiNo.setText(beanData.getString(RunningListAdapter.PARAM_BusiNo));
		FormEditText oper_user = (FormEditText)findViewById(R.id.oper_user);
		oper_user.setText(beanData.getString("CreateUserName"));
		FormEditText busiDate = (FormEditText)findViewById(R.id.busiDate);
		busiDate.setText(beanData.getString(RunningListAdapter.PARAM_BusiDate));
		FormEditText createDate = (FormEditText)findViewById(R.id.createDate);
		createDate.setText(StringUtil.formatDateTime(beanData.getString(RunningListAdapter.PARAM_CreateDate)));
		// Held in final locals so the click lambda below can capture them after this method
		// returns.
		final String busiType = beanData.getString(RunningListAdapter.PARAM_BusiType);
		final String RefBusiId = beanData.getString(RunningListAdapter.PARAM_BusiId);
		final String WriteBackValue = beanData.getString(RunningListAdapter.PARAM_WriteBack)
				.toString();

		final String busiNoValue = beanData.getString(RunningListAdapter.PARAM_BusiNo).toString();
		findViewById(R.id.ll_busiNo).setOnClickListener(v -> navigateToDetail(busiType,RefBusiId,WriteBackValue,busiNoValue,v));
		
	}


	/**
	 * Maps the business type code to a target screen: "1" purchase, "2" purchase return, "3" sale,
	 * "4" sale return. For example, busiType "4" with busiId "77" starts SaleReturnDetail_Action
	 * with returnId "77", the sale number and WriteBack. Any other code, including null, returns
	 * without starting anything.
	 */
	static final void navigateToDetail(String busiType, String busiId, String writeBack,
			String saleNo, View v) {
		Intent intent = new Intent();
		if ("1".equals(busiType)) {
			intent.setAction(WiseActions.BuyDetail_Action);
			intent.putExtra("buyId", busiId);
			intent.putExtra("WriteBack", writeBack);
		} else if ("2".equals(busiType)) {
			intent.setAction(WiseActions.BuyReturnDetail_Action);
			intent.putExtra("returnId", busiId);// 这里的busiId直接传过去作为returnId
		} else if ("3".equals(busiType)) {
			intent.setAction(WiseActions.SaleDetail_Action);
			intent.putExtra("saleId", busiId);
			intent.putExtra("WriteBack", writeBack);
		} else if ("4".equals(busiType)) {
			intent.setAction(WiseActions.SaleReturnDetail_Action);
			intent.putExtra("returnId", busiId);// 这里的busiId直接传过去作为returnId
			intent.putExtra(ReturnedSaleListDataAdapter.PARAM_SaleNo, saleNo);
			intent.putExtra("WriteBack", writeBack);
		} else {
			return;
		}

		// The method is static and has no this, so it starts the activity through baseAct.
		baseAct.startActivity(intent);
	}

	
	/**
	 * Ignores results that are not BusinessData. A failed reply shows its RP_Message in a dialog.
	 */
	@Override
	public void handle(Object result,MessageType messageType){
		try {
			if(result instanceof BusinessData){
				BusinessData busdata = (BusinessData)result;
				if(busdata.getData().getBoolean(BusinessData.RP_IsSuccess)){
					// The action name is matched as a literal string, so a reply under any other
					// name is dropped.
					if("FinanacialManagementBusiness.ACT_Capital_CapitalDetail".equals(busdata.getActionName())){
						initFormData(busdata);
					}
				}else{
					sendMessageToActivity(busdata.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
