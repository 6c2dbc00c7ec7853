/*
 * Shows one stock-take bill: the bill header sits in a sliding side menu, and its product lines
 * are split across three swipeable pages (all, gains, losses). onCreate calls loadNextPage, which
 * checks view permission, builds the views and sends the header request; every reply comes back
 * through handle and is routed by its action name, and the serial-number setting reply triggers
 * the first product-line query. The per-tab methods branch on currentTabType (1 to 3), which must
 * stay in step with curentTabIndex (0 to 2), to pick the matching inherited _one/_two/_three
 * lists, adapters, page indexes and load flags. The copy button runs a chain of checks and may
 * lock the warehouse before it opens a copy of the bill.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseTabListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.adapter.InventoryCountsDetailDataAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 盘点单详情
 */
public class InventoryCountsDetailActivity extends BaseTabListActivity implements View.OnClickListener{

	@SuppressWarnings("UnusedDeclaration")
	private String logTag = "InventoryCountsDetailActivity";
	/**
	 * Both business helpers are created in loadNextPage and stay null until then, so no query may
	 * run before it.
	 */
	SaleAndStorageBusiness saleAndStorageBusiness = null;
	CommonBusiness commonBusiness = null;
	/**
	 * Values other than 1 or 2 fall into the "else" branches everywhere, so they behave as tab 3
	 * (losses).
	 */
	int currentTabType = 1;  //当前tab:1 全部,2盘盈,3盘亏
	/**
	 * Read from the "TakBillId" intent extra by queryMain and query, then passed on to the copy
	 * screen by openCopyNewCount.
	 */
	private String takBillId = "";
	private View menuView = null;
	/**
	 * Set by initProduct when the header's WarehouseIsStop value is "1"; it stays false until the
	 * header reply arrives.
	 */
	boolean warehouseStopped = false;
	/**
	 * "0" means unlocked. It is filled from IsLocked in the header reply and forced to "1" after a
	 * successful lock request. Until the header arrives, the default "0" makes the copy button ask
	 * to lock.
	 */
	String warehouseLockState = "0";
	/**
	 * warehouseId and warehouseName come from the header reply and are empty until it arrives; the
	 * lock request and the stopped-warehouse alert use them.
	 */
	String warehouseId = "";
	String warehouseName = "";
	/**
	 * The sensor listener is created before the screen is built, and onResume registers it later,
	 * so it must exist by the time the activity resumes.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shake events from this listener are posted to messageHandler, which opens the help page.
		sensorEventListener = new JoyinWiseSensorEventListener(messageHandler); //创建传感器监听
		loadNextPage();

	}

	@Override
	public int getLayout() {
		return R.layout.inventorycount_detail;
	}
	
	@Override
	public void onRestart() {
		super.onRestart();
	}
	

	/**
	 * Builds the screen once and starts the first requests. The permission check comes first:
	 * without view permission the activity finishes and returns, so no views, helpers or queries
	 * are set up.
	 */
	private void loadNextPage(){
		
		// Matches the page size that query passes for every tab.
		nowPageSize = APPConstants.PageMinSize;
		
		if(!BusiUtil.getPermByMenuId(invMenuId, BusiUtil.PERM_VIEW)){
			AndroidUtil.showToastMessage(this, getResources().getString(R.string.no_perm), 1);
			finish();
			return;
		}

		// The sliding menu must exist before menuView is looked up below to hide the warehouse
		// rows.
		slidingMenu = initSlidingMenu(R.layout.inventorycount_detail_menu);
		menuView = slidingMenu.getMenu();
		
		saleAndStorageBusiness = new SaleAndStorageBusiness(this);
		commonBusiness = new CommonBusiness(this);
		
		TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("盘点单详情");
		// The info button opens the side menu that initProduct fills with header fields.
		titleBar.setBtnRightFirst(R.drawable.title_info_btn, this::showSlidingMenu, "盘点单详情");

		//增加【复制新增】按钮
		if(BusiUtil.getProductType() != 2 && BusiUtil.getPermByMenuId(invMenuId, BusiUtil.PERM_ADD)){
			// Shown only when the product type is not 2 and add permission is granted; otherwise
			// the copy flow cannot be started from the title bar.
			titleBar.setBtnRightSecond(R.drawable.title_copy_btn, this::onStartCountClick,"复制新增盘点");
		}

		// The product-line query is not sent here. handle calls query() once the ACT_Config_Sn
		// reply arrives, so the first list load waits on that reply.
		queryIsOpenSn();
		
		allSelectIcon = (ImageView)findViewById(R.id.all_select);
		gainsSelectIcon = (ImageView)findViewById(R.id.gains_select);
		lossesSelectIcon= (ImageView)findViewById(R.id.losses_select);

	    // One local variable is reused for the three tab buttons, and they all share this activity
	    // as their listener; onClick tells them apart by view id.
	    Button btnTpFour = (Button)findViewById(R.id.all_btn);
		btnTpFour.setOnClickListener(this);
		
		btnTpFour = (Button)findViewById(R.id.gains_btn);
		btnTpFour.setOnClickListener(this);
		
		btnTpFour = (Button)findViewById(R.id.losses_btn);	
		btnTpFour.setOnClickListener(this);
		
		// Product type 2 hides the warehouse row and its separator line in the side menu.
		if(2==BusiUtil.getProductType()){
			menuView.findViewById(R.id.warehouseLL).setVisibility(View.GONE);
			menuView.findViewById(R.id.operatorNameTopLine).setVisibility(View.GONE);
		}
		
		// Requests the header only; product lines are fetched per tab through query.
		queryMain();
		
	}

	final void showSlidingMenu(View view){
		slidingMenu.showMenu();
	}

   /**
    * The checks run in this order: edit permission, then stopped warehouse, then lock state. A
    * stopped warehouse shows only the alert, even if it is locked. An unlocked one asks to lock
    * first, and only a locked, active warehouse opens the copy screen at once.
    */
   final void onStartCountClick(View view){

		if(!LoginActivity.IsCanEditData) {
			AndroidUtil.showToastMessage(InventoryCountsDetailActivity.this,
					getString(R.string.balance_sob_no_edit),
					0);
			return;
		}

		if(warehouseStopped ){
			alert("仓库" + warehouseName + "已停用","知道了", null);
		}else{
			if(warehouseLockState.equals("0")){
				 confirm("该仓库暂未锁定，锁定后才可以进行盘点",
							"快速锁定",
							"暂不盘点",
							this::onLockWarehouseConfirm,
							null);
			}else{
				openCopyNewCount();
			}
		}
	}

	/**
	 * Sends the lock request only. The copy screen opens later, when handle gets a successful
	 * ACT_WareHouse_UpdateWarehouseLockState reply. A JSONException is just printed, so nothing
	 * further happens.
	 */
	final void onLockWarehouseConfirm(DialogInterface dialog, int which){
		try {
			saleAndStorageBusiness.updateWarehouseLockState(warehouseId,warehouseName,true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Inflates three identical pages; page indexes 0, 1 and 2 map to tab types 1, 2 and 3. The
	 * pager starts on curentTabIndex.
	 */
	@Override
	public void InitViewPager() {

		viewPager = (ViewPager) findViewById(R.id.vPager);

		LayoutInflater inflater = getLayoutInflater();
		tabList.add(inflater.inflate(R.layout.inventorycount_detail_inner, null));
		tabList.add(inflater.inflate(R.layout.inventorycount_detail_inner, null));
		tabList.add(inflater.inflate(R.layout.inventorycount_detail_inner, null));
		
		viewPager.setAdapter(new TabPagerAdapter(tabList));
		
		viewPager.setCurrentItem(curentTabIndex);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	/**
	 * Keeps the tab state in step when the user swipes. Each case sets the type, the index and the
	 * selection icon, but reloads only when that tab's load flag is still false. Swiping back to a
	 * loaded tab therefore keeps its rows and page index, unlike the tab buttons in onClick.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		
        @Override  
        public void onPageSelected(int position) {  
            switch (position) {  
            case 0:  		
            	currentTabType = 1;
        		setCurrentTabIndex(0); 
        		allSelectIcon.setVisibility(View.VISIBLE);
        		gainsSelectIcon.setVisibility(View.GONE);
        		lossesSelectIcon.setVisibility(View.GONE);
    			if(!already_load_tab_one){
	        		reloadCurrentTab();	
    			}
    			updateTabButtonColors();
                break;  
            case 1:  
            	currentTabType = 2;
            	setCurrentTabIndex(1);
            	allSelectIcon.setVisibility(View.GONE);
        		gainsSelectIcon.setVisibility(View.VISIBLE);
        		lossesSelectIcon.setVisibility(View.GONE);
        		
    			if(!already_load_tab_two){
    				reloadCurrentTab();	
    			}
    			
    			updateTabButtonColors();
                break;  
            case 2:  		
            	currentTabType = 3;
            	setCurrentTabIndex(2);
            	allSelectIcon.setVisibility(View.GONE);
        		gainsSelectIcon.setVisibility(View.GONE);
        		lossesSelectIcon.setVisibility(View.VISIBLE);
        		
    			if(!already_load_tab_three){
    				reloadCurrentTab();	
    			}
    			
    			updateTabButtonColors();
                break;
            }

        }  
  
        @Override  
        public void onPageScrolled(int arg0, float arg1, int arg2) {  
              
        }  
  
        @Override  
        public void onPageScrollStateChanged(int arg0) {  
              
        }  
    }  
	
    /**
     * Only updates the inherited index field; it does not move the pager.
     */
    public void setCurrentTabIndex(int curentTabIndex) {
		this.curentTabIndex = curentTabIndex;
	}

	/**
     * 查询盘点单主单详情
     */
	public void queryMain()
    {
        // The extra is read again on each call. Android's getStringExtra returns null when it is
        // missing, and that null is passed on to the request.
        takBillId = this.getIntent().getStringExtra("TakBillId");
        try {
            saleAndStorageBusiness.QueryTakByBillIdNoProduct(takBillId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * 查询处理
	 */
	@Override
	public void query()
	{
        // The load flag is set before the request goes out, so it marks the tab as tried even if
        // the request throws. Each tab uses its own page index: on the gains tab at page 3, the
        // call is (takBillId, 2, 3, PageMinSize).
        takBillId = this.getIntent().getStringExtra("TakBillId");

        try {
            if(1 == currentTabType){
                already_load_tab_one = true;
                saleAndStorageBusiness.QueryTakProductByBillId(takBillId,1,curPageIndex_one, APPConstants.PageMinSize);
            }else if(2 == currentTabType){
                already_load_tab_two = true;
                saleAndStorageBusiness.QueryTakProductByBillId(takBillId,2,curPageIndex_two, APPConstants.PageMinSize);
            }else{
                already_load_tab_three = true;
                saleAndStorageBusiness.QueryTakProductByBillId(takBillId,3,curPageIndex_three, APPConstants.PageMinSize);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
	}
	
	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The analytics hook runs before any of the screen's own handling.
		VdsAgent.onItemClick(this, arg0, arg1, arg2, arg3);

		// This empty list is always replaced by the current tab's data list below.
		List<Map<String, Object>>listItem = new ArrayList<Map<String, Object>>();	
		
		if(1 == currentTabType){
			listItem = listData_one;
		}else if(2 == currentTabType){
			listItem = listData_two;
		}else{
			listItem = listData_three;	
		}

        // Positions at or past the row count are ignored. With 20 rows, position 20 opens nothing
        // and skips the base click handling.
        if(arg2 < listItem.size()){
            String TakId  = listItem.get(arg2).get(InventoryCountsDetailDataAdapter.PARAM_TakId).toString();
            Intent intent = new Intent();
            intent.setAction(WiseActions.InventoryCountsDetailProduct_Action);
            intent.putExtra("TakId", TakId);
            // TakRemark is one of the keys that initListItemKey registers for every tab, so the
            // rows can carry it to the product detail screen.
            intent.putExtra("TakRemark", listItem.get(arg2).get("TakRemark").toString());
            startActivity(intent);
            super.onItemClick(arg0, arg1, arg2, arg3);
        }

	}
	
	/**
	 * Closes the screen without touching any shared state.
	 */
	public void goBack(){
		finish();
	}
	
	/**
	 * Unlike goBack, this sets the shared static flag on BaseTabListActivity before finishing.
	 */
	public void backReload(){
		BaseTabListActivity.isRunReloadOnce = true;
        finish();
	}
	
	/**
	 * 切换Tab重新Load数据
	 */
	private void reloadCurrentTab(){
		reLoad();
	}

	/**
	 * Resets only the current tab: its page goes back to 1, its rows are cleared and its adapter
	 * is refreshed if it exists yet (it is null before the tab's first build). Clearing before
	 * query stops the new first page being appended to old rows.
	 */
	@Override
	public void reLoad(){

		if(1 == currentTabType){
			curPageIndex_one = 1;
			listData_one.clear();
			if(adapter_one!=null) {
				adapter_one.notifyDataSetChanged();
			}
		}else if(2 == currentTabType){
			curPageIndex_two = 1;
			listData_two.clear();
			if(adapter_two!=null) {
				adapter_two.notifyDataSetChanged();
			}
		}else{
			curPageIndex_three = 1;
			listData_three.clear();	
			if(adapter_three!=null) {
				adapter_three.notifyDataSetChanged();
			}
		}

		initTabView();
		
		query();
	}
	
	/**
	 * Colours the selected tab's button with the selection colour and the other two black, chosen
	 * from currentTabType.
	 */
	private void updateTabButtonColors(){
		if(1 == currentTabType){
			Button btnTpFour = (Button)findViewById(R.id.all_btn);
			btnTpFour.setTextColor(getResources().getColor(R.color.tab_select_line));
			btnTpFour = (Button)findViewById(R.id.gains_btn);
			btnTpFour.setTextColor(getResources().getColor(R.color.black));
			btnTpFour = (Button)findViewById(R.id.losses_btn);
			btnTpFour.setTextColor(getResources().getColor(R.color.black));
		}else if(2 == currentTabType){
			Button btnTpFour = (Button)findViewById(R.id.all_btn);
			btnTpFour.setTextColor(getResources().getColor(R.color.black));
			btnTpFour = (Button)findViewById(R.id.gains_btn);
			btnTpFour.setTextColor(getResources().getColor(R.color.tab_select_line));
			btnTpFour = (Button)findViewById(R.id.losses_btn);
			btnTpFour.setTextColor(getResources().getColor(R.color.black));
		}else{
			Button btnTpFour = (Button)findViewById(R.id.all_btn);
			btnTpFour.setTextColor(getResources().getColor(R.color.black));
			btnTpFour = (Button)findViewById(R.id.gains_btn);
			btnTpFour.setTextColor(getResources().getColor(R.color.black));
			btnTpFour = (Button)findViewById(R.id.losses_btn);
			btnTpFour.setTextColor(getResources().getColor(R.color.tab_select_line));
		}
	}
	
	/**
	 * Handles every async reply. It checks the success flag first and then routes by action name;
	 * a JSONException anywhere is printed and the rest of the branch is skipped.
	 */
	@Override
	public void handle(Object result, MessageType msgType) {
		try {
			if(result instanceof BusinessData){
				BusinessData busiData = (BusinessData)result;
		
				if(busiData.getData().getBoolean(BusinessData.RP_IsSuccess)){
					// A successful save needs no screen update.
					if("ACT_StoreReserve_SaveBillOne".equals(busiData.getActionName())){
						// 保存单据成功后无需处理
					}
					//主单查询成功回调
					else if ("ACT_StoreReserve_QueryTakByBillIdNoProduct"
							.equals(busiData.getActionName())) {

						// initProduct runs before the lock fields are read. If it throws, the
						// warehouse id, name and lock state keep their old values.
						initProduct(busiData); //初始化主单
						JSONObject ret = busiData.getData().getJSONObject("Data");
                        warehouseLockState = ret.getString("IsLocked");
						warehouseId = ret.getString("WarehouseId");
						warehouseName = ret.getString("WarehouseName");
					}else if("ACT_StoreReserve_QueryTakProductByBillId"
							.equals(busiData.getActionName())) {							
						// Adds the returned page of lines to the current tab's list through the
						// inherited addData.
						addData(busiData,"");
					}else if("ACT_Config_Sn".equals(busiData.getActionName())){
						JSONObject json = busiData.getData().getJSONObject("Data");
						// 0 turns serial numbers off and 1 turns them on; any other value leaves
						// isOpenSn unchanged. query() runs in all three cases.
						int ConfigValue = json.getInt("ConfigValue");
						if(ConfigValue == 0){
							isOpenSn = false;
						}else if(ConfigValue == 1){
							isOpenSn =true;
						}
						query();
					}else if("ACT_WareHouse_UpdateWarehouseLockState".equals(busiData.getActionName())){
						// Recording the lock locally makes later copy taps skip the lock prompt
						// and open the copy screen directly.
						warehouseLockState = "1";
						openCopyNewCount();
					}
				}else{

					// Only a timed-out product-line query offers a retry. Any other failure,
					// including a header timeout, shows the server message in a dialog.
					if("ACT_StoreReserve_QueryTakProductByBillId".equals(busiData.getActionName())
							&& BusinessData.TimeOutCode.equals(busiData.getData().getString(BusinessData.RequstState))){
						confirm(getResources().getString(R.string.time_out_tip),"确定","取消",this::onRetryConfirm, InventoryCountsDetailActivity::onDialogIgnore);
					}else{
						sendMessageToActivity(busiData.getData().getString(BusinessData.RP_Message),MessageType.SHOW_DIALOG);
					}
				}
			}
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A second permission gate: even after locking, the copy screen opens only with inventory
	 * permission. It receives the bill id and IsCopy=true.
	 */
	void openCopyNewCount(){
		if(BusiUtil.getInventoryPerm()) {
            Intent intent = new Intent(this, InventoryCountsNewActivity.class);
            intent.putExtra("TakBillId", takBillId);
            intent.putExtra("IsCopy", true);
            startActivity(intent);
        }else {
            alert("您没有新增盘点单权限!");
        }
	}

	/**
	 * Shows the current tab's list again and hides its no-data view, then refreshes through the
	 * inherited onRefresh.
	 */
	final void onRetryConfirm(DialogInterface dialog, int which){
		if(1 == currentTabType) {
			mPullDownView_one.setVisibility(View.VISIBLE);
			llNoDataRoot_one.setVisibility(View.GONE);
		}else if(2 == currentTabType){
			mPullDownView_two.setVisibility(View.VISIBLE);
			llNoDataRoot_two.setVisibility(View.GONE);
		}else{
			mPullDownView_three.setVisibility(View.VISIBLE);
			llNoDataRoot_three.setVisibility(View.GONE);
		}
		onRefresh();
	}

	/**
	 * Cancel handler for the timeout dialog; it deliberately does nothing.
	 */
	static final void onDialogIgnore(DialogInterface dialog, int which){
		return;
	}
	
	/**
	 * 初始化盘点单主单信息
	 * @throws JSONException
	 */
	public void initProduct(BusinessData bd) throws JSONException {
		// Fills the side-menu fields from the "Data" object of the header reply. The business date
		// shows only the first ten characters of TakingDate, and a null remark is replaced through
		// StringUtil.
		JSONObject billObj = bd.getData().getJSONObject("Data");

			((TextView)findViewById(R.id.takNo)).setText(billObj.getString("TakBillNo"));
			((TextView)findViewById(R.id.warehouse)).setText(BusiUtil.getNowVersionStr(billObj.getString("BranchName"),billObj.getString("WarehouseName")));
			((TextView)findViewById(R.id.operatorName)).setText(billObj.getString("OperatorName"));
			((TextView)findViewById(R.id.busiDate)).setText(billObj.getString("TakingDate").substring(0, 10));
			((TextView)findViewById(R.id.createUser)).setText(billObj.getString("CreateUserName"));
			((TextView)findViewById(R.id.createTime)).setText(billObj.getString("CreateDate")); 
			((EditText)findViewById(R.id.adjRemark)).setText(
					StringUtil.replaceNullStr(
							billObj.getString("BillRemark")));

            // Any WarehouseIsStop value other than "1" counts as active.
            warehouseStopped = BusiUtil.getValue(billObj,"WarehouseIsStop").equals("1");
	}
	
	/**
	 * Registers the same 16 row keys for whichever tab is current: 15 adapter constants plus the
	 * plain "TakRemark" key that onItemClick reads.
	 */
	@Override
	public void initListItemKey() {
		if(1 == currentTabType){
			listItemKey_one.add(InventoryCountsDetailDataAdapter.PARAM_ProductId);
			listItemKey_one.add(InventoryCountsDetailDataAdapter.PARAM_ProductCode);
			listItemKey_one.add(InventoryCountsDetailDataAdapter.PARAM_ProductName);
			listItemKey_one.add(InventoryCountsDetailDataAdapter.PARAM_TakSaveCount);
			listItemKey_one.add(InventoryCountsDetailDataAdapter.PARAM_TakCount);
			listItemKey_one.add(InventoryCountsDetailDataAdapter.PARAM_UnitName);
			listItemKey_one.add(InventoryCountsDetailDataAdapter.PARAM_TakRealCount);
			listItemKey_one.add(InventoryCountsDetailDataAdapter.PARAM_ProductForm);
			listItemKey_one.add(InventoryCountsDetailDataAdapter.PARAM_TakId);
			listItemKey_one.add(InventoryCountsDetailDataAdapter.PARAM_SNManage);
			listItemKey_one.add(InventoryCountsDetailDataAdapter.PARAM_ProductImg);
			listItemKey_one.add(InventoryCountsDetailDataAdapter.PARAM_Overage);
			listItemKey_one.add(InventoryCountsDetailDataAdapter.PARAM_Shortage);
            listItemKey_one.add(InventoryCountsDetailDataAdapter.PARAM_PropertyList);
            listItemKey_one.add(InventoryCountsDetailDataAdapter.PARAM_IsDecimal);
            listItemKey_one.add("TakRemark");
		}else if(2 == currentTabType){
			listItemKey_two.add(InventoryCountsDetailDataAdapter.PARAM_ProductId);
			listItemKey_two.add(InventoryCountsDetailDataAdapter.PARAM_ProductCode);
			listItemKey_two.add(InventoryCountsDetailDataAdapter.PARAM_ProductName);
			listItemKey_two.add(InventoryCountsDetailDataAdapter.PARAM_TakSaveCount);
			listItemKey_two.add(InventoryCountsDetailDataAdapter.PARAM_TakCount);
			listItemKey_two.add(InventoryCountsDetailDataAdapter.PARAM_UnitName);
			listItemKey_two.add(InventoryCountsDetailDataAdapter.PARAM_TakRealCount);
			listItemKey_two.add(InventoryCountsDetailDataAdapter.PARAM_ProductForm);
			listItemKey_two.add(InventoryCountsDetailDataAdapter.PARAM_TakId);
			listItemKey_two.add(InventoryCountsDetailDataAdapter.PARAM_SNManage);
			listItemKey_two.add(InventoryCountsDetailDataAdapter.PARAM_ProductImg);
			listItemKey_two.add(InventoryCountsDetailDataAdapter.PARAM_Overage);
			listItemKey_two.add(InventoryCountsDetailDataAdapter.PARAM_Shortage);
            listItemKey_two.add(InventoryCountsDetailDataAdapter.PARAM_PropertyList);
            listItemKey_two.add(InventoryCountsDetailDataAdapter.PARAM_IsDecimal);
            listItemKey_two.add("TakRemark");
		}else{
			listItemKey_three.add(InventoryCountsDetailDataAdapter.PARAM_ProductId);
			listItemKey_three.add(InventoryCountsDetailDataAdapter.PARAM_ProductCode);
			listItemKey_three.add(InventoryCountsDetailDataAdapter.PARAM_ProductName);
			listItemKey_three.add(InventoryCountsDetailDataAdapter.PARAM_TakSaveCount);
			listItemKey_three.add(InventoryCountsDetailDataAdapter.PARAM_TakCount);
			listItemKey_three.add(InventoryCountsDetailDataAdapter.PARAM_UnitName);
			listItemKey_three.add(InventoryCountsDetailDataAdapter.PARAM_TakRealCount);
			listItemKey_three.add(InventoryCountsDetailDataAdapter.PARAM_ProductForm);
			listItemKey_three.add(InventoryCountsDetailDataAdapter.PARAM_TakId);
			listItemKey_three.add(InventoryCountsDetailDataAdapter.PARAM_SNManage);
			listItemKey_three.add(InventoryCountsDetailDataAdapter.PARAM_ProductImg);
			listItemKey_three.add(InventoryCountsDetailDataAdapter.PARAM_Overage);
			listItemKey_three.add(InventoryCountsDetailDataAdapter.PARAM_Shortage);
            listItemKey_three.add(InventoryCountsDetailDataAdapter.PARAM_PropertyList);
            listItemKey_three.add(InventoryCountsDetailDataAdapter.PARAM_IsDecimal);
            listItemKey_three.add("TakRemark");
		}
	}
	
	/**
	 * Builds a new adapter on each call, bound to the current tab's list and given that tab's type
	 * number (1 to 3).
	 */
	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {

		ArrayAdapter<Map<String,Object>> listAdapter;
		if(1 == currentTabType){
			listAdapter = new InventoryCountsDetailDataAdapter(this,listData_one,1);
		}else if(2 == currentTabType){
			listAdapter = new InventoryCountsDetailDataAdapter(this,listData_two,2);
		}else{
			listAdapter = new InventoryCountsDetailDataAdapter(this,listData_three,3);
		}
		return listAdapter;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // While the side menu is open, Back closes the menu instead of leaving the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) { 
        	slidingMenu.toggle();
            return true;  
        }
        return super.onKeyDown(keyCode, event); 
    }

	/**
	 * Switches only the current tab between its list view and its no-data view.
	 */
	@Override
	public void setNoData(boolean parm_isNodata) {

		if(parm_isNodata) {
            if (1 == currentTabType) {
                mPullDownView_one.setVisibility(View.GONE);
                llNoDataRoot_one.setVisibility(View.VISIBLE);
            } else if (2 == currentTabType) {
                mPullDownView_two.setVisibility(View.GONE);
                llNoDataRoot_two.setVisibility(View.VISIBLE);
            } else {
                mPullDownView_three.setVisibility(View.GONE);
                llNoDataRoot_three.setVisibility(View.VISIBLE);
            }
		}else {
            if (1 == currentTabType) {
                mPullDownView_one.setVisibility(View.VISIBLE);
                llNoDataRoot_one.setVisibility(View.GONE);
            } else if (2 == currentTabType) {
                mPullDownView_two.setVisibility(View.VISIBLE);
                llNoDataRoot_two.setVisibility(View.GONE);
            } else {
                mPullDownView_three.setVisibility(View.VISIBLE);
                llNoDataRoot_three.setVisibility(View.GONE);
            }
		}
		
	}
	
	/**
	 * The three selection icons are bound in loadNextPage; exactly one of them is visible for the
	 * active tab.
	 */
	private ImageView allSelectIcon;
	private ImageView gainsSelectIcon;
	private ImageView lossesSelectIcon;

	/**
	 * Assigned in InitViewPager and used by onClick to follow button taps.
	 */
	private ViewPager viewPager;

	/**
	 * Button taps always reload the tab, even if it was loaded before. When setCurrentItem then
	 * changes the page, onPageSelected finds the load flag already set by query and skips a second
	 * reload.
	 */
	@Override
	@Instrumented
	public void onClick(View arg0) {
		VdsAgent.onClick(this, arg0);
		switch(arg0.getId()){
		
		case R.id.all_btn:
			currentTabType = 1;
			curentTabIndex = 0;
			allSelectIcon.setVisibility(View.VISIBLE);
        	gainsSelectIcon.setVisibility(View.GONE);
        	lossesSelectIcon.setVisibility(View.GONE);
			reloadCurrentTab();
			updateTabButtonColors();
			viewPager.setCurrentItem(curentTabIndex);
            break;
        case R.id.gains_btn:
        	currentTabType = 2;
			curentTabIndex = 1;
        	allSelectIcon.setVisibility(View.GONE);
        	gainsSelectIcon.setVisibility(View.VISIBLE);
        	lossesSelectIcon.setVisibility(View.GONE);
			reloadCurrentTab();
			updateTabButtonColors();
			viewPager.setCurrentItem(curentTabIndex);
            break;
        case R.id.losses_btn:
        	currentTabType = 3;
			curentTabIndex = 2;
        	allSelectIcon.setVisibility(View.GONE);
        	gainsSelectIcon.setVisibility(View.GONE);
        	lossesSelectIcon.setVisibility(View.VISIBLE);
			reloadCurrentTab();
			updateTabButtonColors();
			viewPager.setCurrentItem(curentTabIndex);
            break;
		}
		
		
	}

    /**
     * 传感器事件监听
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case BaseActivity.SENSOR_SHAKE: // 检测到摇晃，执行摇晃的业务逻辑代码
                    // A shake is ignored while the help page flag is set, so repeated shakes do
                    // not stack help screens.
                    if(!BaseActivity.IsOpenHelpPage)
                        sharkAction();
                    break;
            }
        }
    };


    /**
     * Registration here pairs with unregistration in onStop, so shakes are detected only while the
     * screen is active.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (sensorManager != null) {// 注册监听器
            sensorManager.registerListener(sensorEventListener, sensorManager
                            .getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onStop() {
        // Stops accelerometer events once the screen is no longer visible.
        super.onStop();
        if (sensorManager != null) {// 取消监听器
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    /**
     * 传感器帮助提示
     */
    public void sharkAction() {
        Intent intent = new Intent();
        intent.setClass(baseContext, HelpPageActivity.class);
        intent.putExtra("ModuleId",HelpCenterModuleIdConstant.Inventory_Detail);
        startActivity(intent);
    }
}
