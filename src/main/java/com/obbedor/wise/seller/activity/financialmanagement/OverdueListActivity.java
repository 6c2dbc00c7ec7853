/*
 * Shows one contact's overdue receivable entries as a paged list on top of BaseListActivity.
 * onCreate reads the contact, branch and optional cut-off date from the intent, then calls query,
 * which asks SalesProfitBusiness for a page. The reply comes back through handle, which may append
 * a synthetic offset row, keeps the page's total and passes the list to addData. Title-bar
 * buttons, each gated by a permission on receiveMenuId, open a new-receipt screen or the
 * bill-sharing screen. Tapping a row opens a detail screen chosen by the row's business type.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.share.SendBillActivity;
import com.obbedor.wise.seller.activity.share.SendBillTimeActivity;
import com.obbedor.wise.seller.adapter.OverdueAdapter;
import com.obbedor.wise.seller.adapter.PurchasedListDataAdapter;
import com.obbedor.wise.seller.adapter.ReturnedSaleListDataAdapter;
import com.obbedor.wise.seller.adapter.SaleListDataAdapter;
import com.obbedor.wise.seller.business.SalesProfitBusiness;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OverdueListActivity extends BaseListActivity {
	private TitleBarView titleBar;
    /**
     * Filled from intent extras in initData and forwarded unchanged to the query, the receipt
     * screen and the share screen.
     */
    String contactId,contactCode,contactName,branchId,arrearsTotal;
    private String allAmt;
    /**
     * Replaced on every successful page reply, so it always holds the "total" object of the most
     * recent page.
     */
    private JSONObject total;
    
    /**
     * Sends requests on this activity's behalf; handle tells the replies apart by comparing their
     * action names with SalesProfitBusiness constants.
     */
    private SalesProfitBusiness business = new SalesProfitBusiness(this);
    
    /**
     * When empty or absent, the list covers everything and the label reads "全部". Otherwise this is
     * the cut-off date and selects the dated query overload.
     */
    String accountPeriodDate;//账期
    
    /**
     * Overwritten in initData by the "currentarrears" extra, and that value is what the total
     * label shows, not the server total.
     */
    String currentArrears = "";
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before query, because query reads accountPeriodDate and contactId, which
		// initData sets.
		initData() ;
		query();
	}
		
	private void initData() {
		contactId = getIntent().getStringExtra("ContactId");
		contactCode = getIntent().getStringExtra("ContactCode");
		contactName = getIntent().getStringExtra("ContactName");
		branchId = getIntent().getStringExtra("BranchId");
		titleBar = (TitleBarView)findViewById(R.id.titleBar);
		allAmt = getIntent().getStringExtra("AllAmt");
		titleBar.setTitle("逾期欠款");
		currentArrears = getIntent().getStringExtra("currentarrears");
		
		// The add-receipt button appears only if the user holds PERM_REC on receiveMenuId; the
		// share button below needs PERM_SEND_BILL separately.
		if(BusiUtil.getPermByMenuId(receiveMenuId, BusiUtil.PERM_REC)){
			titleBar.setBtnRightFirst(R.drawable.title_add_btn, v -> openReceiveAdd(v), "新增收款");
		}
		
		if(BusiUtil.getPermByMenuId(receiveMenuId, BusiUtil.PERM_SEND_BILL)){
			titleBar.setBtnRightSecond(R.drawable.title_share_btn, v -> shareBill(v), "分享");
		}

		accountPeriodDate = getIntent().getStringExtra("AccountPeriodDate");
		if(StringUtil.isStringNotEmpty(accountPeriodDate)){
			// Defaults to 1 when the extra is missing. With an overdue day count of 30, the label
			// becomes the date followed by "之前，已逾期30天".
			int overdueDay = getIntent().getIntExtra("OverdueDay",1);
			TextView tvOverdue = (TextView)findViewById(R.id.tv_overdue);
			tvOverdue.setText(accountPeriodDate + "之前，已逾期" + overdueDay + "天");
		}else{
			TextView tvOverdue = (TextView)findViewById(R.id.tv_overdue);
			tvOverdue.setText("全部");
		}		
	}	
	
	/**
	 * Opens the receipt screen with request code 1, passing this screen's total amount as TotalAmt
	 * and the cut-off date as AccountDate; IsNotShare is forwarded with a default of false.
	 */
	final void openReceiveAdd(View v){
		Intent intent=new Intent(baseAct,ReceiveAddActivity.class);
		intent.putExtra("is_pay", false);
		intent.putExtra("ContactId",contactId);
		intent.putExtra("TotalAmt",allAmt);
		intent.putExtra("ContactName",contactName);
		intent.putExtra("BranchId",branchId);
		intent.putExtra("AccountDate",accountPeriodDate);
		intent.putExtra("IsNotShare", getIntent().getBooleanExtra("IsNotShare", false));
		intent.putExtra("IsFromOverdueActivity", true);
		startActivityForResult(intent,1);
	}
	
	final void shareBill(View v){
		// While LoginActivity.login_flag is set, the only effect is a toast and no share screen
		// opens.
		if(LoginActivity.login_flag){
			AndroidUtil.showToastMessage(this,"当前为演示帐号，不能分享账单", Toast.LENGTH_LONG);
			return;
		}
		Intent intent = new Intent(baseAct,SendBillActivity.class);
		intent.putExtra("StartDate", getIntent().getStringExtra("StartDate"));//开始时间
		// The cut-off date becomes the shared period's end, while the start comes straight from
		// this screen's own StartDate extra.
		intent.putExtra("EndDate", accountPeriodDate); //结束时间
		intent.putExtra("ClientName", contactName);// 客户名字
		intent.putExtra("ClientId", contactId); //客户id
		
		intent.putExtra("ClientCode", contactCode); //ClientCode
		intent.putExtra("isoverduepay", true);
		intent.putExtra("OverdueDay", getIntent().getIntExtra("OverdueDay",1));
		
		intent.putExtra("RadType", 1);
		intent.putExtra("classType",SendBillTimeActivity.class.getName());
		startActivity(intent);
	}
	
	@Override
	public int getLayout() {
		return R.layout.overdue_list;
	}

	@Override
    public void query() {
		try {
			String staffId="";
			// staffId stays empty unless the caller supplied RelatedId; handle checks the same
			// extra to decide on the offset row.
			if(getIntent().hasExtra("RelatedId")){
				staffId = getIntent().getStringExtra("RelatedId");
			}
			// Without a cut-off date, the shorter overload is used; otherwise an extra "1" and
			// accountPeriodDate are inserted before staffId. Both request page curPageIndex with
			// PageMiddleSize rows.
			if(StringUtil.isStringEmpty(accountPeriodDate))
				business.queryReceivePayAdd("1","","","1",contactId,"","",
						"","","","","","",curPageIndex,APPConstants.PageMiddleSize,staffId,"1");
			else
				business.queryReceivePayAdd("1","","","1",contactId,"","",
					"","","","","","",curPageIndex,APPConstants.PageMiddleSize,"1",accountPeriodDate,staffId,"1");
		} catch (JSONException e) {
			// A JSON failure while building the request is only printed, and super.query() still
			// runs afterwards.
			e.printStackTrace();
		}
        super.query();
    }
	
	@Override
    public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		// The adapter is built over the inherited listData, so rows added by addData show up
		// through it.
		return new OverdueAdapter(OverdueListActivity.this, listData);
	}

	@Override
    public void initListItemKey() {
		listItemKey.add(OverdueAdapter.PARAM_Date);
		listItemKey.add(OverdueAdapter.PARAM_BusinessCode);
		listItemKey.add(OverdueAdapter.PARAM_CurrentaArrears);
		listItemKey.add(OverdueAdapter.PARAM_PayMent);
		listItemKey.add(OverdueAdapter.PARAM_FavAmt);
		listItemKey.add(OverdueAdapter.PARAM_ThisWoAmt);
		listItemKey.add(OverdueAdapter.PARAM_Receivables);
		listItemKey.add(OverdueAdapter.PARAM_BusinessType);
		listItemKey.add(OverdueAdapter.PARAM_BusinessId);
		listItemKey.add(OverdueAdapter.PARAM_WriteBack);
		listItemKey.add(OverdueAdapter.PARAM_BusinessUserId);
		listItemKey.add(OverdueAdapter.PARAM_BranchId);
		// Key of the synthetic offset row appended in handle; onItemClick uses its presence to
		// ignore taps on that row.
		listItemKey.add("OffsetAmt");
    }
	
	@Override
	@Instrumented
    public void onItemClick(AdapterView<?> arg0,
			View arg1, int arg2, long arg3) {
		// Reports the click to the GrowingIO SDK before any other handling.
		VdsAgent.onItemClick(this, arg0, arg1, arg2, arg3);
		// Taps are ignored while a refresh is in progress.
		if(!getIsRefreshing()){
			
			int index = arg2;
			// Positions past the data (for example arg2 of 20 with 20 rows), the offset row and
			// header rows do nothing.
			if(index >= listData.size() || listData.get(index).containsKey("OffsetAmt")
					|| listData.get(index).containsKey(BusinessData.PARAM_ShowHead))
				return;
			else{
				String businessUserId = listData.get(index).get(OverdueAdapter.PARAM_BusinessUserId).toString();
				String businessId = listData.get(index).get(OverdueAdapter.PARAM_BusinessId).toString();
				String groupId = listData.get(index).get(OverdueAdapter.PARAM_BranchId).toString();
				// Stops with a toast when the local user may not view a bill owned by that user
				// and branch.
				if(!BusiUtil.getLocalUserCanLookOtherBill(businessId,businessUserId,groupId)){
					AndroidUtil.showToastMessage(baseContext, getString(R.string.no_perm_see_bill), Toast.LENGTH_LONG);
					return;
				}
				// The parsed type picks the detail action: 2 sale, 3 sale return, 4 and 7 receipt,
				// 5 purchase, 6 purchase return, 21 sale order. Any other type returns without
				// navigating.
				int type = StringUtil.StringToInt(listData.get(index).get(OverdueAdapter.PARAM_BusinessType).toString());
				String id ="";
				String nstr="";
				String wstr="";
				Intent intent = new Intent();
				switch (type) {
					case 2:
		            	id=listData.get(index).get(OverdueAdapter.PARAM_BusinessId).toString();
		            	intent.setAction(WiseActions.SaleDetail_Action);
		            	intent.putExtra("SaleId", id);
		            	intent.putExtra("canNotDel", true);
		            	wstr = listData.get(index).get(OverdueAdapter.PARAM_WriteBack).toString(); 
		            	intent.putExtra("WriteBack", wstr);
		            	
		            	nstr = listData.get(index).get(OverdueAdapter.PARAM_BusinessCode).toString(); 
		            	
		            	intent.putExtra("SaleNo", nstr);
						break;
					case 3:	
		            	intent.setAction(WiseActions.SaleReturnDetail_Action);
		            	intent.putExtra("ReturnId", String.valueOf(listData.get(index).get(OverdueAdapter.PARAM_BusinessId)).toString());
		            	intent.putExtra(ReturnedSaleListDataAdapter.PARAM_SaleNo, String.valueOf(listData.get(index).get(OverdueAdapter.PARAM_BusinessCode)));
						break;
					case 4:
		            	id=listData.get(index).get(OverdueAdapter.PARAM_BusinessId).toString();
		            	//需要进入到详情
		            	intent.setAction(WiseActions.ReceivePayAdd_Action);
		            	intent.putExtra("BusiId", id);
		            	wstr = listData.get(index).get(OverdueAdapter.PARAM_WriteBack).toString(); 
		            	intent.putExtra("WriteBack", wstr);
		            	intent.putExtra("is_pay",false);
						break;
					case 5:
						intent.setAction(WiseActions.BuyDetail_Action);
						intent.putExtra("BuyId", listData.get(index).get(OverdueAdapter.PARAM_BusinessId).toString());
						intent.putExtra("WriteBack", String.valueOf(listData.get(index).get(SaleListDataAdapter.PARAM_WriteBack)));
						intent.putExtra(PurchasedListDataAdapter.PARAM_IOState, "");
						break;
					case 6:
						String id6 = listData.get(index).get(OverdueAdapter.PARAM_BusinessId).toString();
						//需要进入到详情
						intent.setAction(WiseActions.BuyReturnDetail_Action);
						intent.putExtra("ReturnId", id6);
						intent.putExtra(PurchasedListDataAdapter.PARAM_IOState, "");
						break;
					case 7:
						String id7=listData.get(index).get(OverdueAdapter.PARAM_BusinessId).toString();
		            	//需要进入到详情
		            	intent.setAction(WiseActions.ReceivePayAdd_Action);
		            	intent.putExtra("BusiId", id7);
		            	intent.putExtra("is_pay",false);
		            	break;		            
		           case 21:
		            	id=listData.get(index).get(OverdueAdapter.PARAM_BusinessId).toString();
		            	intent.setAction("com.obbedor.wise.seller.free.action.SaleOrderDetail");
		            	intent.putExtra("SaleId", id);
		            	intent.putExtra("canNotDel", true);
		            	wstr = listData.get(index).get(OverdueAdapter.PARAM_WriteBack).toString(); 
		            	intent.putExtra("WriteBack", wstr);
		            	
		            	nstr = listData.get(index).get(OverdueAdapter.PARAM_BusinessCode).toString(); 
		            	
		            	intent.putExtra("SaleNo", nstr);
						break;
					default:
						return;
				}
				// Every launched detail intent is marked with ReceivePay=true.
				intent.putExtra("ReceivePay", true);
				startActivity(intent);
			}
		}
	};
	
	@Override
    public boolean onItemLongClick(AdapterView<?> arg0,
			View arg1, int arg2, long arg3) {
		// Returning false leaves long presses unconsumed.
		return false;
	};
	
	@Override
	public void handle(Object obj,MessageType msgType){
		try{
			// Objects that are not BusinessData are ignored.
			if (obj instanceof BusinessData){
				BusinessData data = (BusinessData) obj;
				if(data.getData().getBoolean(BusinessData.RP_IsSuccess)){
				
					if(SalesProfitBusiness.ACT_ReceiveAndPay_queryReceivePayAdd.equals(data.getActionName())){
						// A "抵消欠款" row is added only when write-off is off and a non-empty
						// RelatedId was passed. Its amount is "supplieroffset" formatted to
						// MoneyDecimalDigits, and its type is "9999". Every qualifying page reply
						// appends one such row.
						if(!UserLoginInfo.getInstances().getIsOpenWriteOff()&&getIntent().hasExtra("RelatedId") && StringUtil.isStringNotEmpty(getIntent().getStringExtra("RelatedId"))){
							JSONObject item = new JSONObject();
							JSONObject jsonData = data.getData().getJSONObject(BusinessData.PARAM_DATA);
							item.put("OffsetAmt",StringUtil.parseMoneySplitView(jsonData.getString("supplieroffset"),BaseActivity.MoneyDecimalDigits));
							item.put(OverdueAdapter.PARAM_Date,"抵消欠款");
							item.put(OverdueAdapter.PARAM_BusinessType,"9999");
							data.getData().getJSONObject(BusinessData.PARAM_DATA).getJSONArray("list").put(item);
						}
						// The total must be read first, because the next line replaces PARAM_DATA
						// with the bare list array and the object holding "total" becomes
						// unreachable.
						total = data.getData().getJSONObject(BusinessData.PARAM_DATA).getJSONObject("total");
					    data.getData().put(BusinessData.PARAM_DATA, data.getData().getJSONObject(BusinessData.PARAM_DATA).getJSONArray("list"));
					    addData(data,OverdueAdapter.PARAM_Date);
					    arrearsTotal = BusiUtil.getValue(total, "currentarrears");
					    
					    TextView tvTotal = (TextView)findViewById(R.id.tv_total);
					    // Shows the value passed in by the caller rather than the total from the
					    // response.
					    tvTotal.setText(currentArrears);
						
					}else if(SalesProfitBusiness.ACT_ReceiveAndPay_GetOverDuePayDate.equals(data.getActionName())){
						
					}
				}else if(SalesProfitBusiness.ACT_ReceiveAndPay_queryReceivePayAdd.equals(data.getActionName()) && 
						BusinessData.TimeOutCode.equals(data.getData().getString(BusinessData.RequstState))){
					// A timed-out list query asks whether to retry. Confirming shows the pull-down
					// list again, hides the empty view and refreshes; cancelling does nothing.
					confirm(getResources().getString(R.string.time_out_tip), "确定", "取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								mPullDownView.setVisibility(View.VISIBLE);
								llNoDataRoot.setVisibility(View.GONE);
								onRefresh();
							}
						},
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {}
					});
				}else{
					// Any other failure shows the server's message in a dialog.
					sendMessageToActivity(data.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
				}
			}
		}catch(JSONException e){
			// Malformed or missing JSON fields in a reply are only printed, so the list is left
			// unchanged.
			e.printStackTrace();
		}
	}

}
