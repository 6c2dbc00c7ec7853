/*
 * A list picker that lets the user choose a warehouse, a settlement account, or an employee and
 * hands the choice back to the caller. The ActionType extra selects the mode: "1" is warehouse,
 * "2" is account, and "3" or "4" is employee. initView reads the launch extras, and query builds a
 * request from them and from the login branch. handle filters or appends each returned page into
 * listData. A row tap fills the selected fields, and finishWithResult packs them into the result
 * Intent. Outside multi-warehouse mode, a warehouse's lock state gates selection: a successful
 * lock or unlock reply patches the stored row and clicks it again.
 */
package com.obbedor.wise.seller.activity.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.BankAccountListAdapter;
import com.obbedor.wise.seller.adapter.CommonHasHeadSelectListAdapter;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.business.BankAccountBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共列表下拉框(带header)
 */
public class CommonSelectHasHeadActivity extends BaseListActivity { 

	/**
	 * Static, so shared by every instance and kept after the activity closes. initView overwrites
	 * both fields from each launch Intent, and the header click clears selectedId.
	 */
	public static String selectedId = "";
	public static String actionType = "";
	/**
	 * When true, every onRestart reloads the list before the base restart runs.
	 */
	public static boolean reloadOnce = false;
    SaleAndStorageBusiness saleAndStorageBusiness = null;
    BankAccountBusiness bankAccountBusiness = null;
    private TitleBarView titleBar = null;
    /**
     * Returned as Name. It becomes "预订" when the header row is pressed.
     */
    String selectedName = "";
    private String selectedBranchName = "";
    private String selectedBranchId = "";
    private boolean verifyWarehousePerm = false;
    /**
     * Index of the last tapped row. handle uses it after a lock-state reply to patch and re-click
     * that row, so the list must not change while a lock dialog is pending.
     */
    private int selectedPosition = 0;
    /**
     * The lock state the last dialog asked for: true for the inventory lock prompt, false for the
     * unlock prompt. On success it is written into IsLocked as "1" or "0".
     */
    private boolean pendingLockState = false;
    private ImageView selectIcon;
    /**
     * Filled only in account mode ("2"). In every other mode it is still returned as an empty
     * AccountType.
     */
    String selectedAccountType = "";

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // initView must come first: it stores actionType, which query switches on, and
        // initBusiness ends by calling reLoad.
        initView();
        initBusiness();
	}

    @Override
    public void onRestart() {
        if (reloadOnce)
            reLoad();
        super.onRestart();
    }

    private void initView()
    {
        titleBar = (TitleBarView)findViewById(R.id.titleBar);
        // getStringExtra returns null when the extra is absent. A null actionType matches no
        // "x".equals check, so the title stays unchanged and query sends no request.
        actionType = getIntent().getStringExtra("ActionType");
        // May be null when not passed. The check further down tests for null before calling
        // equals.
        selectedId = getIntent().getStringExtra("SelectedId");
        verifyWarehousePerm = getIntent().getBooleanExtra("VerifyWarehousePerm",false);
        // Only the presence of "isMultiWarehouse" is tested, not its value. The IsToast check
        // below runs afterwards, so IsToast true hides the alert even when this condition shows
        // it.
        if(getIntent().hasExtra("isMultiWarehouse")
        		&& (BusiUtil.getProductType() == 0 || BusiUtil.getProductType() == 51))
        	((TextView)findViewById(R.id.tv_alert)).setVisibility(View.VISIBLE);
        if(getIntent().getBooleanExtra("IsToast",false))
        	((TextView)findViewById(R.id.tv_alert)).setVisibility(View.GONE);
        
        // Titles by mode: 1 choose warehouse, 2 choose settlement account, 3 choose handler, 4
        // choose related salesperson.
        if("1".equals(actionType))
        {
            titleBar.setTitle("选择仓库");
        }
        else if("2".equals(actionType))
        {
            titleBar.setTitle("选择结算账户");
        }
        else if("3".equals(actionType))
        {
            titleBar.setTitle("选择经手人");
        }
        else if("4".equals(actionType))
        {
            titleBar.setTitle("选择关联业务员");
        }
        
        if(getIntent().getBooleanExtra("IsMultiWarehouse",false)){
        	//有上方显示预订的布局
    		findViewById(R.id.ll_top).setVisibility(View.VISIBLE);
			//判断下面列表中应该不应该选中（只有selectedId为空并且没有ShowSelect时显示选中勾选）
        	if(getIntent().getBooleanExtra("IsBat",false)){
        		selectIcon = (ImageView) findViewById(R.id.iv_selected_icon);
        	    if((selectedId != null && !selectedId.equals("")) || getIntent().hasExtra("ShowSelect"))
        			selectIcon.setVisibility(View.GONE);
        		else
        			selectIcon.setVisibility(View.VISIBLE);
        	}
    		
        	//点击预定
    		findViewById(R.id.ll_destine).setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
    				// The header row returns an empty Id with the name "预订". The branch fields are
    				// not touched and stay empty.
    				selectedId = "";
    				selectedName = "预订";
    		        finishWithResult();
    			}
    		});
    	}
    }
    
    /**
     * Both helpers must exist before reLoad, because every request in query goes through one of
     * them.
     */
    private void initBusiness()
    {
        saleAndStorageBusiness = new SaleAndStorageBusiness(this);
        bankAccountBusiness = new BankAccountBusiness(this);
    	reLoad();
    }
    
    @Override
    public void query()
    {
    	try {
	        if("1".equals(actionType))
	        { //查询仓库下拉框
	        	// Condition "0" with an empty value asks for all warehouses; "1" with a branch id
	        	// limits them to that branch. For example, a non-system-branch user without
	        	// IsTransferInWarehouse gets "1" and their own branch id. A system-branch user
	        	// passed BranchId gets "1" and that id; otherwise they get "0".
	        	String queryCondition = "0";
	        	String queryValue = "";
	        	if(!UserLoginInfo.getInstances().getIsSysBranch()){
	        		if(getIntent().hasExtra("IsTransferInWarehouse")){
	        			queryCondition = "0";
	        			queryValue = "";
	        		}
	        		else{
	        			queryCondition = "1";
	        			queryValue = UserLoginInfo.getInstances().getBranchId();
	        		}
	        	}
	        	else
	        	{
	        		if(getIntent().hasExtra("BranchId")){
	        			queryCondition = "1";
						queryValue = getIntent().getStringExtra("BranchId");
	        		}else if(getIntent().hasExtra("IsTransferInWarehouse")){
	        			queryCondition = "0";
	        			queryValue = "";
	        		}
	        	}
	    		// Paging comes from the base list's curPageIndex with the large page size. The
	    		// logged-in user id is sent with every warehouse query.
	    		saleAndStorageBusiness.queryWareHouseDropDownList(queryCondition, queryValue, curPageIndex,
						APPConstants.PageBigSize,
						UserLoginInfo.getInstances().getUserId());
	        }
	        else if("2".equals(actionType))
	        { //查询结算账户下拉框
	        	// SelectType "1" scopes accounts by branch. The BranchId extra wins, then the
	        	// OutBranchId/InBranchId pair, then the login branch for non-system users, and ""
	        	// for system-branch users. Any other SelectType queries with an empty branch.
	        	if(getIntent().hasExtra("SelectType") && "1".equals(getIntent().getStringExtra("SelectType")))
	        	{
	        		if(getIntent().hasExtra("BranchId"))
	        		{
		        		// ShowPayAccount is read twice with different defaults. When absent, the
		        		// two arguments are true and false; when present, both carry the caller's
		        		// value.
		        		bankAccountBusiness.accountList(0, curPageIndex,
								APPConstants.PageBigSize,
		        				getIntent().getStringExtra("BranchId"),
		        				getIntent().getBooleanExtra("ShowPayAccount", true),
		        				getIntent().getBooleanExtra("IsPayEndDate", false), getIntent().getBooleanExtra("ShowPayAccount", false));
	        		}else if(getIntent().hasExtra("OutBranchId")){
						String outBranchId = getIntent().getStringExtra("OutBranchId");
						String inBranchId = getIntent().getStringExtra("InBranchId");
						bankAccountBusiness.accountList(curPageIndex,
								APPConstants.PageBigSize,outBranchId,inBranchId, getIntent().getBooleanExtra("ShowPayAccount", true),
								getIntent().getBooleanExtra("IsPayEndDate", false), getIntent().getBooleanExtra("ShowPayAccount", false));
					}
	        		else
	        		{
	        			String branchId = "";
	        			if(!UserLoginInfo.getInstances().getIsSysBranch())
	        			{
	        				branchId = UserLoginInfo.getInstances().getBranchId();
	        			}
	        			bankAccountBusiness.accountList(0, curPageIndex, APPConstants.PageBigSize,
	        				branchId, getIntent().getBooleanExtra("ShowPayAccount", true),
	        				getIntent().getBooleanExtra("IsPayEndDate", false), getIntent().getBooleanExtra("ShowPayAccount", false));
	        		}
	        	}
	        	else
	        	{
					bankAccountBusiness.accountList(0, curPageIndex, APPConstants.PageBigSize,
							"",getIntent().getBooleanExtra("ShowPayAccount",true),
							getIntent().getBooleanExtra("IsPayEndDate",false), getIntent().getBooleanExtra("ShowPayAccount",false));
	        	}
	        }
	        else if("3".equals(actionType) || "4".equals(actionType))
	        { //查询经手人下拉框
	        	// Scoped employee query. SelectBranchId takes precedence over BranchId and sends
	        	// mode "1"; BranchId and the login-branch fallback send "0". WarehouseId defaults
	        	// to "".
	        	if(getIntent().hasExtra("SelectType") && "1".equals(getIntent().getStringExtra("SelectType")))
	        	{
	        		String warehouseId = "";
	        		if(getIntent().hasExtra("WarehouseId")){
	        			warehouseId = getIntent().getStringExtra("WarehouseId");
	        		}
	        		
	        		if(getIntent().hasExtra("SelectBranchId")){
	        			//添加转入仓库的参数（inWarehouseId）
	        			String inWarehouseId = "";
	        			if(getIntent().hasExtra("InWarehouseId")){
	        				inWarehouseId = getIntent().getStringExtra("InWarehouseId");
	        			}
	        			// A non-empty InWarehouseId switches to the overload that takes both the
	        			// incoming and the outgoing warehouse.
	        			if(StringUtil.isStringNotEmpty(inWarehouseId))
	        				saleAndStorageBusiness.queryEmployee(inWarehouseId, warehouseId, "", curPageIndex,
									APPConstants.PageBigSize,
									getIntent().getStringExtra("SelectBranchId"),"1",verifyWarehousePerm);
	        			else
	        			saleAndStorageBusiness.queryEmployee(warehouseId,"",curPageIndex,APPConstants.PageBigSize,
	        					getIntent().getStringExtra("SelectBranchId"),"1",verifyWarehousePerm, "");
	        		}
	        		else if(getIntent().hasExtra("BranchId"))
	        		{

	        			// With no warehouse, the overload ending in false is used. With a
	        			// warehouse, the one ending in "" is used, or the in/out overload if
	        			// InWarehouseId is set.
	        			if(StringUtil.isStringEmpty(warehouseId))
	        			{
	        				saleAndStorageBusiness.queryEmployee("",curPageIndex,APPConstants.PageBigSize,
		        					getIntent().getStringExtra("BranchId"),"0",verifyWarehousePerm,false);
	        			}else{
	        				//添加转入仓库的参数（inWarehouseId）
		        			String inWarehouseId = "";
		        			if(getIntent().hasExtra("InWarehouseId")){
		        				inWarehouseId = getIntent().getStringExtra("InWarehouseId");
		        			}
		        			if(StringUtil.isStringNotEmpty(inWarehouseId))
		        				saleAndStorageBusiness.queryEmployee(inWarehouseId, warehouseId, "", curPageIndex, APPConstants.PageBigSize,
										getIntent().getStringExtra("BranchId"),"0",verifyWarehousePerm);
		        			else
		        			saleAndStorageBusiness.queryEmployee(warehouseId,"",curPageIndex,APPConstants.PageBigSize,
		        					getIntent().getStringExtra("BranchId"),"0",verifyWarehousePerm, "");
	        			}
	        		}
	        		else
	        		{
	        			// No branch extra was given, so the logged-in user's own branch is used.
	        			if(StringUtil.isStringEmpty(warehouseId))
	        			{
	        				saleAndStorageBusiness.queryEmployee("",curPageIndex,APPConstants.PageBigSize,
		        					UserLoginInfo.getInstances().getBranchId(),"0",verifyWarehousePerm,false);
	        			}else{
	        				saleAndStorageBusiness.queryEmployee(warehouseId,"",curPageIndex,APPConstants.PageBigSize,
		        					UserLoginInfo.getInstances().getBranchId(),"0",verifyWarehousePerm, "");
	        			}
	        		}
	        	}
	        	else
	        		saleAndStorageBusiness.queryEmployee("",curPageIndex,APPConstants.PageBigSize,
	        			"","0",verifyWarehousePerm,false);
	        }
    	} catch (JSONException e) {
			// A JSON failure while building the request is only printed. The base query below
			// still runs.
			e.printStackTrace();
		}
		
		// Runs after whichever request, if any, was issued above.
		super.query();
    }
    
    @Override
    public int getLayout()
    {
        return R.layout.common_has_head_select_list;
    }

    /**
     * A successful reply is either a lock-state update or a page of list rows. A failed one shows
     * either a retry prompt for a timeout or the server message.
     */
    @Override
    public void handle(Object data, MessageType messageType) {
    	try {
	    	if (data instanceof BusinessData)
	        {
	            BusinessData bdata = (BusinessData)data;
	
	            if (bdata.getData().getBoolean(BusinessData.RP_IsSuccess))
	            {
        			// Patching IsLocked first lets the re-click take the right branch. After a
        			// lock, IsLocked becomes "1" and the inventory path selects the warehouse and
        			// finishes. After an unlock, it becomes "0" and the non-inventory path falls
        			// through to selection. onItemClick ignores the null view.
        			if("ACT_WareHouse_UpdateWarehouseLockState".equals(bdata.getActionName())){
    	                //锁定状态修改成功后更新当前条目并重新选中
    					listData.get(selectedPosition).put("IsLocked",pendingLockState?"1":"0");
    					listView.performItemClick(null, selectedPosition, 0);
    				}else{
    		            // This holds only when IsOnlyShowStoreAccount is true and the product type
    		            // is 1. The page is then cut to rows of the BranchId extra and added with
    		            // an empty key. Otherwise product type 1 adds with the BranchId key and
    		            // other types with "".
    		            boolean verifyWarehouse = getIntent().getBooleanExtra("IsOnlyShowStoreAccount",
    		            		false) && BusiUtil.getProductType() == 1 ;
    		            if (verifyWarehouse)
    		            {
    		        		filterByBranch(getIntent().getStringExtra("BranchId"),
    		        				bdata);
    		            	String addKey = "";
    		            	addData(bdata,addKey);
    		            }else{
    		            	String addKey = "";
    		            	if(1 == BusiUtil.getProductType())
    		            		addKey = BankAccountListAdapter.PARAM_BranchId;
    		            	addData(bdata,addKey);
    		            }
    				}
	            }
	            else
	            {
	                // For a timeout, OK shows the list again, hides the empty view and refreshes.
	                // Cancel does nothing.
	                if(BusinessData.TimeOutCode.equals(bdata.getData().getString(BusinessData.RequstState)))
	                {
	                    confirm(
	                    		getResources().getString(R.string.time_out_tip),
	                            "确定",
	                            "取消",
	                            new DialogInterface.OnClickListener() {
	                                @Override
	                                public void onClick(DialogInterface dialog, int which) {
	                                	mPullDownView.setVisibility(View.VISIBLE);
	                					llNoDataRoot.setVisibility(View.GONE);
	                                    onRefresh();
	                                }
	                            },CommonSelectHasHeadActivity::onDialogIgnored
	                    );
	                }
	                else
	                    sendMessageToActivity(bdata.getData().getString(BusinessData.RP_Message),
	                            MessageType.SHOW_DIALOG);
	            }
	        }
    	} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Keeps only rows whose BranchId equals branchId ignoring case, so "ab12" matches "AB12". The
     * page's data array is replaced in bdata before addData reads it. A row without BranchId makes
     * getString throw JSONException, which handle catches, so that page adds nothing.
     */
    private void filterByBranch(String branchId , BusinessData bdata) throws JSONException {
    	JSONArray listArray = bdata.getData().getJSONArray(BusinessData.PARAM_DATA);
    	JSONArray newArray = new JSONArray();
        int len = listArray.length();
        for(int i=0;i<len;i++)
        {
            JSONObject jo = listArray.getJSONObject(i);
            if (jo.getString("BranchId").toLowerCase().equals
            		(branchId.toLowerCase()))
            	newArray.put(jo);
        }
        bdata.getData().put(BusinessData.PARAM_DATA, newArray);
	}
    
    @Override
    public ArrayAdapter<Map<String, Object>> getListDataAdapter()
    {
        return new CommonHasHeadSelectListAdapter(this, listData);
    }

    /**
     * Keys kept from each row. IsLocked is kept only outside multi-warehouse mode, which is also
     * the only mode in which onItemClick checks it.
     */
    @Override
    public void initListItemKey() {
        listItemKey.add(CommonHasHeadSelectListAdapter.PARAM_BranchId);
        listItemKey.add(CommonHasHeadSelectListAdapter.PARAM_BranchName);
        listItemKey.add(CommonHasHeadSelectListAdapter.PARAM_WarehouseId);
        listItemKey.add(CommonHasHeadSelectListAdapter.PARAM_WarehouseName);
        listItemKey.add(CommonHasHeadSelectListAdapter.PARAM_DefaultOption);
        listItemKey.add(CommonHasHeadSelectListAdapter.PARAM_UserId);
        listItemKey.add(CommonHasHeadSelectListAdapter.PARAM_UserName);
        listItemKey.add(CommonHasHeadSelectListAdapter.PARAM_AccountId);
        listItemKey.add(CommonHasHeadSelectListAdapter.PARAM_AccountName);
        listItemKey.add(SaleModifyDataAdapter.PARAM_AccountType);
        if(!getIntent().getBooleanExtra("IsMultiWarehouse",false)){
        	listItemKey.add("IsLocked");  //增加锁定状态
        }
    }

    /**
     * Cancel on the timeout dialog leaves the screen as it is.
     */
    private static void onDialogIgnored(DialogInterface dialogInterface, int i) {
        //取消不做处理
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position,
            long id) {
    	// Positions at or beyond listData.size() are ignored.
    	if(position < listData.size()){
    		selectedPosition = position;
    		if("1".equals(actionType)){
    			String selWarehouseId = listData.get(position).get("WarehouseId").toString();
    			String selWarehouseName = listData.get(position).get("WarehouseName").toString();
    			//锁定仓库弹框：盘点时未锁定的仓库需先快捷锁定；其它业务中已锁定的仓库需先解锁
        		if(!getIntent().getBooleanExtra("IsMultiWarehouse",false)){
        			if(getIntent().getBooleanExtra("IsInventory",false)){
        				
        				// getValueFromMap's result is compared with "1". Anything else counts as
        				// unlocked and triggers the lock prompt.
        				if(BusiUtil.getValueFromMap(listData.get(position),"IsLocked").equals("1")){
        					selectedId = listData.get(position).get(CommonHasHeadSelectListAdapter.PARAM_WarehouseId).toString();
        					selectedName = listData.get(position).get(CommonHasHeadSelectListAdapter.PARAM_WarehouseName).toString();
        				}else{
        					confirm(
    								"该仓库未锁定，锁定后才可以盘点",
    	                            "快捷锁定",
    	                            "暂不盘点",
    	                            (dialog, which) -> lockWarehouse(selWarehouseId, selWarehouseName, dialog, which),
    	                            null
    	                    );
    						// Return without selecting. If the lock succeeds, handle re-clicks
    						// this row and the selection happens then.
    						pendingLockState = true;
    						return;
    				 	}
        				
        			}else{
        				if(BusiUtil.getValueFromMap(listData.get(position),"IsLocked").equals("1")){
        					// With IsToast, a locked warehouse only produces a toast, and no
        					// unlock is offered.
        					if(getIntent().getBooleanExtra("IsToast",false)){
            					AndroidUtil.showToast("该仓库正在盘点，解锁后才能进行出入库类业务操作！");
            					return;
            				}else{
            					confirm(
            							"该仓库正在盘点，解锁后才能进行出入库类业务操作！",
    	                            "快捷解锁",
    	                            "取消",
    	                            (dialog, which) -> unlockWarehouse(selWarehouseId, selWarehouseName, dialog, which),
    	                            null
    	                    );
    					
    					pendingLockState = false;
    					return;
    					}
        			}

       				}
        				
        			// Reached for a locked warehouse during inventory or an unlocked one
        			// elsewhere.
        			selectedId = listData.get(position).get(CommonHasHeadSelectListAdapter.PARAM_WarehouseId).toString();
        			selectedName = listData.get(position).get(CommonHasHeadSelectListAdapter.PARAM_WarehouseName).toString();
        		}else{
        			// Multi-warehouse mode selects any warehouse without lock checks.
        			selectedId = listData.get(position).get(CommonHasHeadSelectListAdapter.PARAM_WarehouseId).toString();
        			selectedName = listData.get(position).get(CommonHasHeadSelectListAdapter.PARAM_WarehouseName).toString();
        		}
    			

    		}
    		else if("2".equals(actionType)){
    			selectedId = listData.get(position).get(CommonHasHeadSelectListAdapter.PARAM_AccountId).toString();
    			selectedName = listData.get(position).get(CommonHasHeadSelectListAdapter.PARAM_AccountName).toString();
    			// The account type is read with SaleModifyDataAdapter's key, which listItemKey
    			// also registers.
    			selectedAccountType = listData.get(position).get(SaleModifyDataAdapter.PARAM_AccountType).toString();
    		}
    		else if("3".equals(actionType) || "4".equals(actionType))
    		{
    			//--------经手人只能单据中录入登录人，录入他人则会提示无权限------------
    			String permissionValue = BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherBill)?"1":"0";
    			selectedId = listData.get(position).get(CommonHasHeadSelectListAdapter.PARAM_UserId).toString();
    			if("0".equals(permissionValue) &&
    					!UserLoginInfo.getInstances().getUserId()
								   				.toLowerCase().equals(selectedId.toLowerCase())){
    				AndroidUtil.showToastMessage(this, "您没有查看他人单据权限，不能替他人代开单哦~", 1);
    				return;
    			}
    			//--------------------------------------------------------------
    			selectedName = listData.get(position).get(CommonHasHeadSelectListAdapter.PARAM_UserName).toString();
    		}
    		
    		// The branch fields are set in every mode and sent back with the result.
    		selectedBranchName = listData.get(position).get(CommonHasHeadSelectListAdapter.PARAM_BranchName).toString();
    		selectedBranchId = listData.get(position).get(CommonHasHeadSelectListAdapter.PARAM_BranchId).toString();
    		finishWithResult();
    	}
    }
    
    /**
     * Sends the lock request through a new SaleAndStorageBusiness bound to this activity. The
     * dialog arguments are only there to fit the click-listener shape.
     */
    final void lockWarehouse(String selWarehouseId, String selWarehouseName, DialogInterface dialogInterface, int i)
    {
        try {
			new SaleAndStorageBusiness(CommonSelectHasHeadActivity.this)
			.updateWarehouseLockState(selWarehouseId, selWarehouseName, true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    final void unlockWarehouse(String selWarehouseId, String selWarehouseName, DialogInterface dialogInterface, int i)
    {
        try {
			new SaleAndStorageBusiness(CommonSelectHasHeadActivity.this)
			.updateWarehouseLockState(selWarehouseId, selWarehouseName, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }    
    
    /**
     * Result codes: 1 for warehouse, 2 for account, 3 for both employee modes. Any other action
     * type calls no setResult, so the caller gets the activity's default canceled result.
     */
    void finishWithResult()
    {
        Intent intent = new Intent();

        intent.putExtra("Id",selectedId);
        intent.putExtra("Name",selectedName);
        intent.putExtra("BranchName",selectedBranchName);
        intent.putExtra("AccountType",selectedAccountType);
        intent.putExtra("BranchId",selectedBranchId);

        if("1".equals(actionType))
            setResult(1, intent);
        else if("2".equals(actionType))
            setResult(2,intent);
        else if("3".equals(actionType) || "4".equals(actionType))
            setResult(3,intent);

        finish();
    }

	/**
	 * true swaps the pull-down list for the empty view; false restores the list.
	 */
	@Override
	public void setNoData(boolean isShowError) {
		if(isShowError){
			mPullDownView.setVisibility(View.GONE);
			llNoDataRoot.setVisibility(View.VISIBLE);
		}else{
			mPullDownView.setVisibility(View.VISIBLE);
			llNoDataRoot.setVisibility(View.GONE);
		}
	}
}
