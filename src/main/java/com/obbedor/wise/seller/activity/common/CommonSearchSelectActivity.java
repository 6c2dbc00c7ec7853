/*
 * Lists branches, warehouses, employees, projects or accounts for the user to pick one; the
 * "ActionType" extra picks the kind ("1" branch, "2" warehouse, "3"/"4" employee, "11"/"12"
 * project, "13" account). The base list activity drives loading. query() sends the request for the
 * current type and handle() appends the BusinessData reply as rows. getListDataAdapter() and
 * initListItemKey() choose the adapter and row keys for the same type. A tap on a row, the "all"
 * view or the reserve view stores the pick in selectedId and selectedName, and finishWithResult()
 * returns it with a per-type result code. actionType and selectedId are static, so all instances
 * share the last values written.
 */
package com.obbedor.wise.seller.activity.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.BankAccountListAdapter;
import com.obbedor.wise.seller.adapter.CommonSearchAccountSelectListAdapter;
import com.obbedor.wise.seller.adapter.CommonSearchBranchSelectListAdapter;
import com.obbedor.wise.seller.adapter.CommonSearchUserSelectListAdapter;
import com.obbedor.wise.seller.adapter.CommonSearchWarehouseSelectListAdapter;
import com.obbedor.wise.seller.adapter.RunningTypesListAdapter;
import com.obbedor.wise.seller.adapter.SearchIncomePayProjectSelectListAdapter;
import com.obbedor.wise.seller.business.BankAccountBusiness;
import com.obbedor.wise.seller.business.FinanacialManagementBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.util.Map;

import org.json.JSONException;

public class CommonSearchSelectActivity extends BaseListActivity {
    /**
     * Seeded from the "Id" extra in initData and overwritten by each pick; an empty string stands
     * for "all".
     */
    public static String selectedId = "";
    public static String actionType = ""; // 1为门店；2为仓库 3为选择经手人 4为选择制单人 11、12为选择账目类型 13为选择账户
    /**
     * This class only reads this flag, in onRestart, to reload the list when the screen returns to
     * the foreground.
     */
    public static boolean reloadOnce = false;
    SaleAndStorageBusiness business = null;
    private TitleBarView titleBar = null;
    /**
     * Per-instance display name returned alongside selectedId; stays empty until a pick is made.
     */
    String selectedName = "";
    
    private String branchId = "";
    /**
     * Both permission flags are only forwarded to queryEmployee for types "3" and "4".
     */
    private boolean verifyWarehousePerm = false;//是否验证经手人是否有仓库的权限
    private boolean showLock = false; //是否显示锁定状态的经手人
    @Override
    public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so this launch's type is already in place if base
		// creation calls any override that branches on it.
		actionType = this.getIntent().getStringExtra("ActionType");
		super.onCreate(savedInstanceState);
		
        // Stays empty when the extra is absent; only the warehouse query (type "2") passes it on.
        if(this.getIntent().hasExtra("BranchId")){
        	branchId = this.getIntent().getStringExtra("BranchId");
        }
        
        verifyWarehousePerm = this.getIntent().getBooleanExtra("VerifyWarehousePerm", false);
        
        showLock = this.getIntent().getBooleanExtra("ShowLock", false); //是否显示锁定的人员信息
        
        initViews();
        initData();
    }
    
    @Override
    public void  onRestart(){
        if(reloadOnce)
            reLoad();
        super.onRestart();
    }

    @Override
    public void reLoad() {
        super.reLoad();
    }

    private void initViews() {
        titleBar = (TitleBarView) this.findViewById(R.id.titleBar);
        if("1".equals(actionType))
        	titleBar.setTitle("选择门店");
        else if("2".equals(actionType))
        {
            titleBar.setTitle("选择仓库");
        }
        // This test continues the else-if chain of titles, so when "IsMultiWarehouse" is true the
        // titles for types 3, 4, 11, 12 and 13 are not set; only the reserve header and its
        // divider are shown.
        if(this.getIntent().getBooleanExtra("IsMultiWarehouse", false))
        {
            this.findViewById(R.id.ll_top).setVisibility(View.VISIBLE);
            this.findViewById(R.id.line).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_destine).setOnClickListener(this::onSelectReserve);
        }else if("3".equals(actionType))
        	titleBar.setTitle("选择经手人");
        else if("4".equals(actionType))
            titleBar.setTitle("选择制单人");
        else if("11".equals(actionType))
        {
            titleBar.setTitle("选择账目类型");
        }
        else if("12".equals(actionType))
        {
            titleBar.setTitle("选择账目类型");
        }
        else if("13".equals(actionType))
        {
            titleBar.setTitle("选择账户");
        }
        // Tapping the main view picks "all" for every type.
        findViewById(R.id.main).setOnClickListener(this::onSelectAll);
    }
    
    final void onSelectReserve(View v){
        // Returns a fixed ID and name pair for the reserve choice, bypassing the list.
        selectedId = "00000000-0000-0000-0000-000000000000";//预订
        selectedName = "预订";
        finishWithResult();
    }
    
    final void onSelectAll(View v){
        // An empty ID means "all", the same state initData marks with the check icon when no "Id"
        // extra is given.
        selectedId = "";
        selectedName = "全部";
        finishWithResult();
    }

    private void initData() {
        business = new SaleAndStorageBusiness(this);
        selectedId = this.getIntent().getStringExtra("Id");
        // The "all" check icon shows only when the caller passed no selected ID.
        if(StringUtil.isStringEmpty(selectedId)){
            ((ImageView)findViewById(R.id.select_check_icon)).setVisibility(View.VISIBLE);
        }else{
            ((ImageView)findViewById(R.id.select_check_icon)).setVisibility(View.GONE);
        }
        // Starts the first load through the base class once business and selectedId are ready.
        reLoad();
    }

    @Override
    public void query() {
        try {
			// Each type calls its own business query with the current page index and the large
			// page size; an unknown type sends no request.
			if("1".equals(actionType))
				business.queryBranchList("", this.curPageIndex, APPConstants.PageBigSize);
			else if("2".equals(actionType))
			{
                // For example, with neither extra present the query uses the logged-in user's ID
                // and stop flag "1"; adding "HiddenStop" sends an empty stop flag instead.
                String userid = "";
                String stopFlag = "1";
                if(!this.getIntent().hasExtra("NotNeedUserId"))
                    userid = UserLoginInfo.getInstances().getUserId();
                if(this.getIntent().hasExtra("HiddenStop"))
                    stopFlag = "";
				business.queryWareHouseDropDownList(this.branchId, this.curPageIndex, APPConstants.PageBigSize,userid,stopFlag);
			}
			else if("3".equals(actionType) || "4".equals(actionType))
			{
				// SelectType "1" limits employees to the logged-in user's branch; otherwise the
				// branch argument is empty.
				if(this.getIntent().hasExtra("SelectType") && "1".equals(this.getIntent().getStringExtra("SelectType")))
				{
					// A "queryCreateUser" extra supplies search text; without it a different
					// queryEmployee overload is called with an extra "1" argument.
					if(this.getIntent().hasExtra("queryCreateUser")){
						String query = this.getIntent().getStringExtra("queryCreateUser");
						business.queryEmployee(query, curPageIndex, APPConstants.PageBigSize,UserLoginInfo.getInstances().getBranchId(), "0",verifyWarehousePerm,showLock);
					}else{
						business.queryEmployee("", curPageIndex, APPConstants.PageBigSize,UserLoginInfo.getInstances().getBranchId(), "0",verifyWarehousePerm,"1",showLock);
					}
				}
				else
					business.queryEmployee("", curPageIndex, APPConstants.PageBigSize,"", "0",verifyWarehousePerm,showLock);
			}
            else if("11".equals(actionType) || "12".equals(actionType))
            {
                // This local variable shadows the business field, and a new instance is built on
                // every page request.
                FinanacialManagementBusiness business = new FinanacialManagementBusiness(this);
                // Type "11" queries project kind "1" and type "12" queries kind "2".
                business.queryProject(actionType.equals("11") ? "1" : "2", curPageIndex, APPConstants.PageBigSize);
            }
            else if("13".equals(actionType))
            {
            	BankAccountBusiness ba = new BankAccountBusiness(this);
            	// Account listing defaults to showing pay accounts and hiding stopped ones unless
            	// the extras say otherwise; SelectType "1" again limits it to the user's branch.
            	if(this.getIntent().hasExtra("SelectType")&&"1".equals(this.getIntent().getStringExtra("SelectType")))
            		ba.accountList(0, this.curPageIndex, APPConstants.PageBigSize,UserLoginInfo.getInstances().getBranchId(),this.getIntent().getBooleanExtra("ShowPayAccount", true),false,this.getIntent().getBooleanExtra("ShowStopAccount", false));
            	else
            		ba.accountList(0, this.curPageIndex, APPConstants.PageBigSize,"",this.getIntent().getBooleanExtra("ShowPayAccount", true),false,this.getIntent().getBooleanExtra("ShowStopAccount", false));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The base query runs after the request is issued, including when the request threw a
        // JSONException.
        super.query();
    }

    @Override
    public int getLayout() {
        return R.layout.common_search_select_list;
    }

    @Override
	public void handle(Object msg, MessageType type) {
		try {
			if(msg instanceof BusinessData){
	            BusinessData data = ((BusinessData)msg);
	            // Only a reply whose success flag is true adds rows; any other reply leads to a
	            // dialog.
	            if(data.getData().getBoolean(BusinessData.RP_IsSuccess))
	            {
	                // The second argument names the field rows are grouped by; an empty string
	                // means no grouping.
	                if("1".equals(actionType) || "11".equals(actionType) || "12".equals(actionType))
	                	this.addData(data, "");//门店及账目类型选择时，不按照branchid排序
	                else
					{
						// Types 2, 3, 4 and 13 group by branch ID only when the product type is 1.
						if(BusiUtil.getProductType() == 1)//后台返回的数据，是按照branchid进行的排序
							this.addData(data, BankAccountListAdapter.PARAM_BranchId);
						else
							this.addData(data, "");
					}
	            }else{
	            	// A timeout offers a retry dialog, and any other failure shows the server's
	            	// message.
	            	if(BusinessData.TimeOutCode.equals(data.getData().getString(BusinessData.RequstState))){
	            		confirm(this.getResources().getString(R.string.time_out_tip), "确定", "取消", this::onRetryConfirmed, CommonSearchSelectActivity::onCancelClick);
	            	}else{
	            		this.sendMessageToActivity(data.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);	
	            	}
	            }
	        }
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    
    /**
     * Shows the list again, hides the empty view and refreshes from the first page.
     */
    final void onRetryConfirmed(DialogInterface dialog, int which) {
		mPullDownView.setVisibility(View.VISIBLE);
		llNoDataRoot.setVisibility(View.GONE);
		onRefresh();
	}
	
	/**
	 * Cancelling the timeout dialog does nothing further, leaving the list as it was.
	 */
	final static void onCancelClick(DialogInterface dialog, int which) {
	}

	@Override
    public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
        // The final else also covers types "3", "4" and any unknown type with the employee
        // adapter.
        if("1".equals(actionType))
        {
            return new CommonSearchBranchSelectListAdapter(this, listData);
        }
        else if("2".equals(actionType))
        {
            return new CommonSearchWarehouseSelectListAdapter(this, listData);
        }
        else if("12".equals(actionType) || "11".equals(actionType))
        {
            return new SearchIncomePayProjectSelectListAdapter(this, listData);
        }
        else if("13".equals(actionType))
            return new CommonSearchAccountSelectListAdapter(this, listData);
        else
            return new CommonSearchUserSelectListAdapter(this, listData);
    }

    @Override
    public void initListItemKey() {
        // These keys name the fields each row map keeps; they must match the keys onItemClick
        // reads for the same type.
        if("1".equals(actionType))
        {
            listItemKey.add(CommonSearchBranchSelectListAdapter.PARAM_BranchId);
            listItemKey.add(CommonSearchBranchSelectListAdapter.PARAM_BranchName);
        }
        else if("2".equals(actionType))
        {
            // Warehouse rows also keep their branch columns and the "DefaultOption" field.
            listItemKey.add(CommonSearchBranchSelectListAdapter.PARAM_BranchId);
            listItemKey.add(CommonSearchBranchSelectListAdapter.PARAM_BranchName);
            listItemKey.add(CommonSearchWarehouseSelectListAdapter.PARAM_WarehouseId);
            listItemKey.add(CommonSearchWarehouseSelectListAdapter.PARAM_WarehouseName);
            listItemKey.add("DefaultOption");
        }
        else if("3".equals(actionType) || "4".equals(actionType))
        {
            listItemKey.add(CommonSearchBranchSelectListAdapter.PARAM_BranchId);
            listItemKey.add(CommonSearchBranchSelectListAdapter.PARAM_BranchName);
            listItemKey.add(CommonSearchUserSelectListAdapter.PARAM_UserId);
            listItemKey.add(CommonSearchUserSelectListAdapter.PARAM_UserName);
        }
        else if("11".equals(actionType) || "12".equals(actionType))
        {
            listItemKey.add(RunningTypesListAdapter.PARAM_ProjectName);
            listItemKey.add(RunningTypesListAdapter.PARAM_ProjectId);
        }
        else if("13".equals(actionType))
        {
            listItemKey.add(CommonSearchAccountSelectListAdapter.PARAM_AccountId);
            listItemKey.add(CommonSearchAccountSelectListAdapter.PARAM_AccountName);
            listItemKey.add(CommonSearchAccountSelectListAdapter.PARAM_BranchId);
            listItemKey.add(CommonSearchAccountSelectListAdapter.PARAM_BranchName);
        }
    }

    @Override
    @Instrumented
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Reports the click to the GrowingIO agent before handling it.
        VdsAgent.onItemClick(this, adapterView, view, position, l);
        // Positions at or past the number of loaded rows are ignored and do not close the screen.
        if(position < listData.size())
        {
            if("1".equals(actionType))
            {
                // Each branch reads the ID and name under that type's keys; a missing key here
                // would throw when toString is called on null.
                selectedId = listData.get(position).get(CommonSearchBranchSelectListAdapter.PARAM_BranchId).toString();
                selectedName = listData.get(position).get(CommonSearchBranchSelectListAdapter.PARAM_BranchName).toString();
            }
            else if("2".equals(actionType))
            {
                selectedId = listData.get(position).get(CommonSearchWarehouseSelectListAdapter.PARAM_WarehouseId).toString();
                selectedName = listData.get(position).get(CommonSearchWarehouseSelectListAdapter.PARAM_WarehouseName).toString();
            }
            else if("11".equals(actionType) || "12".equals(actionType))
            {
                selectedName = listData.get(position).get(SearchIncomePayProjectSelectListAdapter.PARAM_ProjectName).toString();
                selectedId = listData.get(position).get(SearchIncomePayProjectSelectListAdapter.PARAM_ProjectId).toString();
            }
            else if("13".equals(actionType))
            {
                selectedName = listData.get(position).get(CommonSearchAccountSelectListAdapter.PARAM_AccountName).toString();
                selectedId = listData.get(position).get(CommonSearchAccountSelectListAdapter.PARAM_AccountId).toString();
            }
            else
            {
                selectedName = listData.get(position).get(CommonSearchUserSelectListAdapter.PARAM_UserName).toString();
                selectedId = listData.get(position).get(CommonSearchUserSelectListAdapter.PARAM_UserId).toString();
            }
            finishWithResult();
        }
    }

    /**
     * Result codes by type: "1"→2, "2"→3, "3"→4, "4"→5, "11" and "12"→11, "13"→13; the caller
     * tells picks apart by this code.
     */
    void finishWithResult() {
        Intent it = new Intent();
        it.putExtra("Id", selectedId);
        it.putExtra("Name", selectedName);
        if("1".equals(actionType))
            setResult(2,it);
        else if("2".equals(actionType))
            setResult(3,it);
        else if("3".equals(actionType))
            setResult(4,it);
        else if("4".equals(actionType))
            setResult(5,it);
        else if("11".equals(actionType) || "12".equals(actionType))
            setResult(11,it);
        else if("13".equals(actionType))
            setResult(13,it);
        // The screen finishes even for an unknown type, where no result code was set above.
        finish();
    }
    
	@Override
	public void setNoData(boolean visible){
    	if(visible){
    		mPullDownView.setVisibility(View.GONE);
    		llNoDataRoot.setVisibility(View.VISIBLE);
    	}
    	else{
    		mPullDownView.setVisibility(View.VISIBLE);
    		llNoDataRoot.setVisibility(View.GONE);
    	}
    }
}
