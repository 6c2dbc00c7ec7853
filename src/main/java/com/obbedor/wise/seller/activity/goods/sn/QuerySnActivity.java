/*
 * Lists serial-number records page by page, filtered by a search key (typed or scanned into
 * et_key) and by a sliding menu of date ranges, state, warehouse, branch, product code, name and
 * remark. Each filter change goes through reLoad, which checks both date ranges before passing to
 * the inherited reLoad. query reads every menu field and asks SaleAndStorageBusiness for one page.
 * The reply arrives later in handle, which appends the rows and clears isSearching. Tapping a row
 * opens the serial-number tracking screen, and shaking the device opens the help page.
 */
package com.obbedor.wise.seller.activity.goods.sn;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.SearchDropDownView;
import com.obbedor.app.core.views.SearchRemarkEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.adapter.QuerySnAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.util.Map;

import org.json.JSONException;

public class QuerySnActivity extends BaseListActivity implements
        View.OnClickListener {
    /**
     * Its text is copied into searchKey only on an editor search action, a scan result or a clear,
     * so typing alone does not change the query.
     */
    public EditText et_key;
	SaleAndStorageBusiness saleAndStorageBusiness = null;
	CommonBusiness commonBusiness = null;
    /**
     * Trimmed in query before it is sent.
     */
    String searchKey = "";
	/**
	 * Set false when the scanner is launched and back to true when a request-code-10 result
	 * returns.
	 */
	public boolean canClickScan = true;
	
	/**
	 * Menu id checked for view permission in initViews.
	 */
	private String permissionMenuId = "100306";
	
	private View menuView = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// The listener posts shake events to messageHandler; it is attached to the accelerometer
		// in onResume and removed in onStop.
		sensorEventListener = new JoyinWiseSensorEventListener(messageHandler);
        initViews();
        // The first page is requested directly, without the date checks in reLoad; at this point
        // every menu filter is empty and the serial state holds the "全部" entry with an empty id.
        query();
    }
    //打开序列号查询的帮助页面
    public void sharkAction(){
        Intent intent = new Intent();
        intent.setClass(baseContext, HelpPageActivity.class);
        intent.putExtra("ModuleId",HelpCenterModuleIdConstant.SnQuery_List);
        startActivity(intent);

    }

    /**
     * Created with the activity, so it runs on the main thread; a SENSOR_SHAKE message opens help
     * unless the inherited IsOpenHelpPage flag is set.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SENSOR_SHAKE:
                    // 触发动作
                    if(!IsOpenHelpPage){
                        sharkAction();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    
    @Override
	public void reLoad(){
    	// Dates are taken as the dropdown text and compared as strings, so the check holds only as
    	// far as the text sorts in date order.
    	String startDate = ((SearchDropDownView) menuView.findViewById(R.id.inStartDate)).getText();
		String endDate = ((SearchDropDownView) menuView.findViewById(R.id.inEndDate)).getText();
		
		// compareTo is positive only when startDate sorts after endDate; equal values give 0 and
		// pass, so a one-day range is accepted, and an empty side skips the check.
		if(StringUtil.isStringNotEmpty(startDate) && StringUtil.isStringNotEmpty(endDate) 
				&& startDate.compareTo(endDate) >= 1)
		{
			alert(getString(R.string.ioin_date_tip));
			// Clearing isSearching here matters because the editor action sets it before calling
			// reLoad; left set, it would block every later keyboard search.
			isSearching = false;
			return;
		}
		
		String outStartDate = ((SearchDropDownView) menuView.findViewById(R.id.outStartDate)).getText();
		String outEndDate = ((SearchDropDownView) menuView.findViewById(R.id.outEndDate)).getText();
		
		if(StringUtil.isStringNotEmpty(outStartDate) && StringUtil.isStringNotEmpty(outEndDate) 
				&& outStartDate.compareTo(outEndDate) >= 1)
		{
			alert(getString(R.string.ioout_date_tip));
			isSearching = false;
			return;
		}
		
		super.reLoad();
    }
    
    /**
     * Shared by the menu's finish button and the layout around it, so a tap on either reruns the
     * search.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			onShowAllClick(v);
		}
	};
	
	/**
	 * Sent as the state argument of queryAllSn: key searches and scans set "1", the menu finish
	 * button sets "2". Paths such as the 222 result keep whatever value was set last.
	 */
	String queryState = "1";
    @SuppressWarnings("deprecation")
	private void initViews(){
        slidingMenu = initSlidingMenu(R.layout.sn_query_list_menu);
        
        menuView = slidingMenu.getMenu();
        
        //显示权限控制
	    if(!BusiUtil.getPermByMenuId(permissionMenuId,BusiUtil.PERM_VIEW))
	    {
	    	AndroidUtil.showToastMessage(this, getResources().getString(R.string.no_perm),Toast.LENGTH_LONG);
	    	finish();
	    }

        TitleBarView titleBar = (TitleBarView) this.findViewById(R.id.titleBar);
		titleBar.setTitle("序列号查询");
		
    	// The branch filter appears only for product type 1; users not bound to the system branch
    	// also get their warehouse picker limited to their own branch id.
    	if(BusiUtil.getProductType() == 1)		// 显示分店
    	{
    		if(!UserLoginInfo.getInstances().getIsSysBranch())
    		{
    			menuView.findViewById(R.id.branch).setVisibility(View.GONE);
        		((SearchDropDownView)menuView.findViewById(R.id.warehouse))
        		.setBranchId(UserLoginInfo.getInstances().getBranchId());
    		}
    		else
    			menuView.findViewById(R.id.branch).setVisibility(View.VISIBLE);
    	}
    	else
    		menuView.findViewById(R.id.branch).setVisibility(View.GONE);
    	
		commonBusiness = new CommonBusiness(this);
		saleAndStorageBusiness = new SaleAndStorageBusiness(this);
		
		titleBar.setBtnRightSecond(R.drawable.title_filter_btn, new View.OnClickListener() {
			public void onClick(View v) {
				showMenu(v);
			}
		},"序列号搜索");
        
		LinearLayout btnFinish = (LinearLayout) menuView.findViewById(R.id.ll_finish_btn);

		btnFinish.setOnClickListener(menuClickListener);
		
		// Lets the layout draw pressed and focused states taken from its children, so it
		// highlights along with the finish button inside it.
		btnFinish.setAddStatesFromChildren(true);
		
		((Button) menuView.findViewById(R.id.finish_btn))
			.setOnClickListener(menuClickListener);

        LinearLayout ll_search = (LinearLayout)findViewById(R.id.ll_search);
        ll_search.setAddStatesFromChildren(true);

        et_key = (EditText) findViewById(R.id.search_key);
        et_key.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Clearing the box, including through btn_clear or clearSearchKey, resets the key
                // and state and reloads at once; a non-empty box only swaps the scan button for
                // the clear button.
                if (StringUtil.isStringEmpty(et_key.getText().toString())) {
                    findViewById(R.id.btn_bar).setVisibility(View.VISIBLE);
                    findViewById(R.id.btn_clear).setVisibility(View.GONE);
                    searchKey = "";
                    queryState = "1";
                    reLoad();
                } else {
                    findViewById(R.id.btn_bar).setVisibility(View.GONE);
                    findViewById(R.id.btn_clear).setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        et_key.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) {
                // IME_NULL covers the hardware Enter key; the isSearching guard drops a second
                // request while one is in flight, until handle or a failed date check clears it.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_NULL
                        || actionId == EditorInfo.IME_ACTION_GO) {
                    if (!isSearching) {
                        searchKey = et_key.getText().toString();
                        queryState = "1";
                        isSearching = true;
                        reLoad();
                    }
                }
                return false;
            }
        });
        
        findViewById(R.id.btn_bar).setOnClickListener(this);

        findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                et_key.setText("");
            }
        });
        findViewById(R.id.clear_btn).setOnClickListener(this);
        
        ((SearchDropDownView) menuView.findViewById(R.id.serial_state))
        .setText("", "全部");
    }
    
    final void showMenu(View v)
    {
    	et_key.clearFocus();
    	// "input_method" is Context.INPUT_METHOD_SERVICE; the keyboard is hidden so it does not
    	// stay over the opened menu.
    	InputMethodManager m = (InputMethodManager) getSystemService("input_method");
		m.hideSoftInputFromWindow(et_key.getWindowToken(), 0);
    	slidingMenu.showMenu();
    }

    final void clearSearchKey(View v)
    {
    	et_key.setText("");
    }
    
    /**
     * Clears every menu filter without reloading, so the list changes only on the next search; it
     * also drops the warehouse branch restriction set in initViews.
     */
    private void resetFilters()
    {
    	((SearchDropDownView) menuView.findViewById(R.id.inStartDate)).setText("");
    	((SearchDropDownView) menuView.findViewById(R.id.inEndDate)).setText("");
    	((SearchDropDownView) menuView.findViewById(R.id.outStartDate)).setText("");
    	((SearchDropDownView) menuView.findViewById(R.id.outEndDate)).setText("");
    	((SearchDropDownView) menuView.findViewById(R.id.serial_state)).setText("", "全部");
    	((SearchDropDownView) menuView.findViewById(R.id.warehouse)).setText("");
    	((SearchDropDownView) menuView.findViewById(R.id.warehouse)).setBranchId("");
    	((SearchDropDownView) menuView.findViewById(R.id.branch)).setText("");
		((EditText) menuView.findViewById(R.id.productCode)).setText("");
		((EditText) menuView.findViewById(R.id.productName)).setText("");
		((SearchRemarkEditText) menuView.findViewById(R.id.remark)).setText("");
    }
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 10 is the scanner started from onClick; the flag is released before the null check,
		// so a cancelled scan with no data still re-enables the button.
		if (requestCode == 10)
			canClickScan = true;
		if (data == null)
			return;

		// Result code 222 is checked before the request code, so a barcode returned this way is
		// searched whatever request started it.
		if (resultCode == 222) {
			String key = data.getStringExtra("Barcode");
            et_key.setText(key);
            searchKey = et_key.getText().toString();
            reLoad();
		}else if (requestCode == 10) {
			if (resultCode == Activity.RESULT_OK) {
				// The text is set first and read back, so searchKey matches exactly what the box
				// shows.
				String scanResult = data.getStringExtra("SCAN_RESULT");

                et_key.setText(scanResult);
                searchKey = et_key.getText().toString();
                queryState = "1";
                reLoad();
                // Scanning is unlocked again on entry for every request-code-10 result.
                canClickScan = true;
			}
		}else if (2 == requestCode)
		{
			// Codes 2, 3 and 66 return Id and Name extras; branch and warehouse change only when
			// an Id came back, while the state dropdown is set even without one.
			if(data.hasExtra("Id"))
				((SearchDropDownView)menuView.findViewById(R.id.branch))
				.setText(data.getStringExtra("Id"), data.getStringExtra("Name"));
		}else if (3 == requestCode)
		{
			if(data.hasExtra("Id"))
			{
				((SearchDropDownView)menuView.findViewById(R.id.warehouse))
				.setText(data.getStringExtra("Id"), data.getStringExtra("Name"));
			}				
		}else if(66 == requestCode)
		{
			String name = data.getStringExtra("Name");
			((SearchDropDownView)menuView.findViewById(R.id.serial_state))
					.setText(data.getStringExtra("Id"), name);
		}
	}
    
    /**
     * Runs a search with no key and state "2"; handle closes the menu once the results arrive.
     */
    final void onShowAllClick(View v)
    {
    	searchKey = "";
    	queryState = "2";
    	reLoad();
    }
    
    @Override
	public int getLayout() {
		return R.layout.sn_query_list;
	}
    
    @Override
    public void query() {
		try {
			String inStartDate = ((SearchDropDownView) menuView.findViewById(R.id.inStartDate)).getText();
    		String inEndDate = ((SearchDropDownView) menuView.findViewById(R.id.inEndDate)).getText();
    		String outStartDate = ((SearchDropDownView) menuView.findViewById(R.id.outStartDate)).getText();
    		String outEndDate = ((SearchDropDownView) menuView.findViewById(R.id.outEndDate)).getText();
    		String serialState = ((SearchDropDownView) menuView.findViewById(R.id.serial_state)).getSelectValue();
    		String warehouse = ((SearchDropDownView) menuView.findViewById(R.id.warehouse)).getSelectValue();
    		String branch = ((SearchDropDownView) menuView.findViewById(R.id.branch)).getSelectValue();
    		String productCode = ((EditText) menuView.findViewById(R.id.productCode)).getText().toString();
    		String productName = ((EditText) menuView.findViewById(R.id.productName)).getText().toString();
    		String remark = ((SearchRemarkEditText) menuView.findViewById(R.id.remark)).getText().toString();
    		// Users bound to the system branch send an empty branch id; others always send their
    		// own branch, alongside whatever the branch dropdown holds.
    		String branchId = "";
    		if(!UserLoginInfo.getInstances().getIsSysBranch())
    			branchId = UserLoginInfo.getInstances().getBranchId();
			// The page index is the inherited curPageIndex, with APPConstants.PageMiddleSize rows
			// per page.
			saleAndStorageBusiness.queryAllSn(branchId, "", "", queryState, remark, searchKey.trim(), 
					productName,productCode, inStartDate, inEndDate, outStartDate, outEndDate, 
					serialState,warehouse, branch, curPageIndex,APPConstants.PageMiddleSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    
	@Override
	public void handle(Object result, MessageType tag) {
		try {
			// Replies are matched by action name, so this string must stay equal to the name the
			// business layer puts on queryAllSn replies.
			if(result instanceof BusinessData)
			{
				final BusinessData data = (BusinessData) result;
				if(data.getData().getBoolean(BusinessData.RP_IsSuccess)){
					if("SaleAndStorageBusiness.queryAllSn".equals(data.getActionName()))
					{
						// addData appends the page; focus then moves to request_focus, taking it
						// off the search box, and the menu closes if still open.
						addData(data,"");
						
						findViewById(R.id.request_focus).requestFocus();
						
						if (slidingMenu.isMenuShowing())
			    			slidingMenu.toggle();
						isSearching = false;
					}
				}else{
					isSearching = false;
					// A timeout offers a retry: confirm shows the list, hides the empty view and
					// calls onRefresh, and cancel does nothing. Any other failure shows its
					// RP_Message in a dialog.
					if("SaleAndStorageBusiness.queryAllSn".equals(data.getActionName()) 
							&& BusinessData.TimeOutCode.equals(data.getData().getString(BusinessData.RequstState))){
						confirm(getResources().getString(R.string.time_out_tip), "确定", "取消",
								
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int which) {
										mPullDownView.setVisibility(View.VISIBLE);
										llNoDataRoot.setVisibility(View.GONE);
										onRefresh();
									}
								}, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int which) {
									}
								});
					}else
						sendMessageToActivity(data.getData().getString(
							BusinessData.RP_Message),MessageType.SHOW_DIALOG);	
				}
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		return new QuerySnAdapter(this, listData);
	}
	
	@Override
	public void initListItemKey() {
		listItemKey.add(QuerySnAdapter.PARAM_ContactId);
		listItemKey.add(QuerySnAdapter.PARAM_InDate);
		listItemKey.add(QuerySnAdapter.PARAM_ProductCode);
		listItemKey.add(QuerySnAdapter.PARAM_ProductName);
		listItemKey.add(QuerySnAdapter.PARAM_ProductUnit);
		listItemKey.add(QuerySnAdapter.PARAM_SerialId);
		listItemKey.add(QuerySnAdapter.PARAM_SerialNo);
		listItemKey.add(QuerySnAdapter.PARAM_SerialState);
		listItemKey.add(QuerySnAdapter.PARAM_SOBId);
		listItemKey.add(QuerySnAdapter.PARAM_WarehouseId);
		listItemKey.add(QuerySnAdapter.PARAM_WarehouseName);
		listItemKey.add(QuerySnAdapter.PARAM_BranchId);
		listItemKey.add(QuerySnAdapter.PARAM_BranchName);
		listItemKey.add(QuerySnAdapter.PARAM_SerialRemark);
		listItemKey.add(QuerySnAdapter.PARAM_ProductId);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Taps during a refresh, and positions at or past the end of listData, are ignored.
		if(getIsRefreshing())
			return;
		if(pos >= listData.size()) return;
		
		String serialId = listData.get(pos).get(QuerySnAdapter.PARAM_SerialId)
				.toString();
		String serialState = listData.get(pos).get(QuerySnAdapter.PARAM_SerialState)
				.toString();
		String productId = listData.get(pos).get(QuerySnAdapter.PARAM_ProductId)
				.toString();
		String serialNo = listData.get(pos).get(QuerySnAdapter.PARAM_SerialNo)
				.toString();
		String serialRemark = listData.get(pos).get(QuerySnAdapter.PARAM_SerialRemark)
				.toString();
		
		// Opened by action rather than class, so whichever activity handles TrackSN_Action
		// receives the five serial fields as string extras.
		Intent appIntent = new Intent();
		appIntent.setAction(WiseActions.TrackSN_Action);
		appIntent.putExtra("SerialId", serialId);
		appIntent.putExtra("ProductId", productId);
		appIntent.putExtra("SerialState", serialState);
		appIntent.putExtra("SerialNo", serialNo);
		appIntent.putExtra("SerialRemark", serialRemark);
		startActivity(appIntent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK)
	    {
	    	// Back first closes an open sliding menu and is consumed; only a later press reaches
	    	// the default handling.
	    	if(slidingMenu.isMenuShowing())
	    	{
	    		slidingMenu.toggle();
	    		return true;
	    	}
	    }
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setNoData(boolean hasData) {
		// A true argument shows the empty view and hides the list; false does the reverse.
		if (hasData) {
			mPullDownView.setVisibility(View.GONE);
			llNoDataRoot.setVisibility(View.VISIBLE);
		} else {
			mPullDownView.setVisibility(View.VISIBLE);
			llNoDataRoot.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bar: {
			if (canClickScan) {
				Intent intent = new Intent(WiseActions.Scan_Action);
				intent.putExtra("ScanHint", "请扫描商品 序列号");
				intent.putExtra("Searchkey", true);
				startActivityForResult(intent,
						10);
				canClickScan = false;
			}
			break;
		}
		case R.id.clear_btn: {
			resetFilters();
			break;
		}
		}
	}
	
	@Override
	protected void onResume() {
		// The listener is attached on every resume and detached on stop; nothing is registered
		// when sensorManager is null.
		super.onResume();//注册摇一摇监听
		if(sensorManager != null)
			sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
	}
	@Override
	protected void onStop() {
		super.onStop();//取消注册
		if(sensorManager != null)
			sensorManager.unregisterListener(sensorEventListener);
	}
}
