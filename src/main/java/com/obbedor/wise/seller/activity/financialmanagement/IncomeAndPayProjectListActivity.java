/*
 * Manages income and expense projects in two pager tabs: index 0 is income, with project type "1"
 * and the *_one lists and views, and index 1 is expense, with type "2" and the *_two lists and
 * views. The isIn flag picks which tab every query, adapter, key list, click and empty-view call
 * works on, so each tab switch sets isIn before reloading. Replies arrive in handle: queried pages
 * are appended, a delete shows a toast and reloads, and a query timeout offers a retry. A tap
 * opens the project editor, and a long press deletes a non-system project after confirmation.
 * Shaking the phone opens the help page.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseTabListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.adapter.RunningTypesListAdapter;
import com.obbedor.wise.seller.business.FinanacialManagementBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.util.Map;

import org.json.JSONException;

public class IncomeAndPayProjectListActivity extends BaseTabListActivity implements View.OnClickListener{
	private ViewPager viewPager;

	/**
	 * Menu id checked for the view, add/edit and delete rights.
	 */
	private String permMenuId = "110102";  // 收支项目权限
	
	FinanacialManagementBusiness business = null;

	SaleAndStorageBusiness saleStorageBusiness = null;

	private ImageView inSelectImage,outSelectImage;
	
	/**
	 * True selects the income tab (index 0, type "1"); false selects expense (index 1, type "2").
	 */
	boolean isIn = true;

	/**
	 * Cleared on every page change through resetAndReload.
	 */
	private String keyword = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler field is initialised before onCreate runs, so the listener receives a live
		// handler that turns shakes into SENSOR_SHAKE messages.
		sensorEventListener = new JoyinWiseSensorEventListener(handler);
		initViews();
		query();
	}
	
	@Override
	public void onRestart(){
		super.onRestart();
	}

	private void initViews(){
		if (!BusiUtil.getPermByMenuId(permMenuId,BusiUtil.PERM_VIEW)) {
			AndroidUtil.showToastMessage(
					IncomeAndPayProjectListActivity.this,
					getResources().getString(R.string.no_perm),
					Toast.LENGTH_LONG);
			finish();
		}
		business = new FinanacialManagementBusiness(this);
		saleStorageBusiness = new SaleAndStorageBusiness(this);
		
		inSelectImage = (ImageView) findViewById(R.id.in_select);
		outSelectImage = (ImageView) findViewById(R.id.out_select);

		// The caller can open the screen on the expense tab by passing "is_in" false; without the
		// extra the income tab is shown.
		if(getIntent().hasExtra("is_in")){
			isIn = getIntent().getBooleanExtra("is_in", true);
		}
		if (isIn) {
			inSelectImage.setVisibility(View.VISIBLE);
			outSelectImage.setVisibility(View.GONE);
		}else{
			inSelectImage.setVisibility(View.GONE);
			outSelectImage.setVisibility(View.VISIBLE);
			initTabView();
		}
		updateTabColors();

		TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("收支项目管理");
		// The add button appears only with the add/edit right.
		if(BusiUtil.getPermByMenuId(permMenuId,BusiUtil.PERM_ADD_EDIT))
			titleBar.setBtnRightSecond(R.drawable.title_add_btn, v -> openProjectEditor(v), "新增项目");

		
		((Button)findViewById(R.id.in_btn)).setOnClickListener(this);
		((Button)findViewById(R.id.out_btn)).setOnClickListener(this);
		
	}

	/**
	 * Refused with a toast when LoginActivity.IsCanEditData is false. Otherwise it opens the
	 * editor for a new project, passing is_in so the new project takes the current tab's type.
	 */
	final void openProjectEditor(View arg0){
		
		if(!LoginActivity.IsCanEditData){
			AndroidUtil.showToastMessage(this, this.getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
			return ;
		}
		
		Intent intent = new Intent();
		intent.setAction(WiseActions.IncomeAndPayProjectSave_Action);
		intent.putExtra("is_in", isIn);
		startActivity(intent);
	}
	
	/**
	 * Both pages inflate the same layout. The order they are added to tabList fixes the index
	 * mapping (0 income, 1 expense) that onPageSelected and onClick rely on, and the starting page
	 * follows isIn.
	 */
	@Override
	public void InitViewPager() {
		if(isIn)
			setCurrentTabIndex(0);
		else
			setCurrentTabIndex(1);

		viewPager = (ViewPager) findViewById(R.id.vPager);
		LayoutInflater mLi = getLayoutInflater();
		View in = mLi.inflate(R.layout.running_type_inner_list, null);
		View out = mLi.inflate(R.layout.running_type_inner_list, null);
		tabList.add(in);
		tabList.add(out);
		
		viewPager.setAdapter(new TabPagerAdapter(tabList));
		viewPager.setCurrentItem(this.curentTabIndex);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	public void setCurrentTabIndex(int _index){
		curentTabIndex = _index;
	}

	private void updateTabColors(){
		if(isIn){
			((Button)findViewById(R.id.in_btn)).setTextColor(getResources().getColor(R.color.tab_select_line));
			((Button)findViewById(R.id.out_btn)).setTextColor(getResources().getColor(R.color.black));
		}else{
			((Button)findViewById(R.id.in_btn)).setTextColor(getResources().getColor(R.color.black));
			((Button)findViewById(R.id.out_btn)).setTextColor(getResources().getColor(R.color.tab_select_line));
		}
	}
	
	/**
	 * Only page selection acts; scroll callbacks are ignored.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {	
			// isIn and the tab index are set before resetAndReload so the reload queries and fills
			// the newly selected tab.
			switch (arg0) {
			case 0:
				isIn = true;
				setCurrentTabIndex(0);
				inSelectImage.setVisibility(View.VISIBLE);
				outSelectImage.setVisibility(View.GONE);
				resetAndReload();
				updateTabColors();
				break;
			case 1:
				isIn = false;
				setCurrentTabIndex(1);
				inSelectImage.setVisibility(View.GONE);
				outSelectImage.setVisibility(View.VISIBLE);
				resetAndReload();
				updateTabColors();
				break;
			}
		}
	}

	/**
	 * Clears the keyword, reinitialises the tab view and reloads the current tab's list.
	 */
	private void resetAndReload(){
		keyword = "";

		initTabView();

		reLoad();
	}
	
	@Override
	public int getLayout() {
		return R.layout.running_type_list;
	}
	
	@Override
	public void reLoad(){
		super.reLoad();
	}
	
	@Override
	public void query()
	{
		try {
			// Each type keeps its own page counter, so paging on one tab does not move the other.
			if(isIn)
				business.queryProject("1", curPageIndex_one,APPConstants.PageMiddleSize);
			else
				business.queryProject("2",curPageIndex_two,APPConstants.PageMiddleSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		super.query();
	}

	@Override
	public void handle(Object result,MessageType messageType)
	{	
		try {
			if(result instanceof BusinessData)
			{
				BusinessData busdata = (BusinessData)result;
				if(busdata.getData().getBoolean(BusinessData.RP_IsSuccess))
				{
					// Action names are compared as literal strings. A successful delete reloads
					// the list so the removed project disappears.
					if("FinanacialManagementBusiness.ACT_Project_QueryProject".equals(busdata.getActionName()))
					{
						addData(busdata, "");
					}
					else if("FinanacialManagementBusiness.ACT_Project_RemoveProject".equals(busdata.getActionName()))
					{
						AndroidUtil.showToastMessage(this,busdata.getData().getString(BusinessData.RP_Message),Toast.LENGTH_LONG);
						reLoad();
					}
				}
				else{
					// Only a timed-out list query offers the retry/cancel dialog; every other
					// failure shows its message.
					if("FinanacialManagementBusiness.ACT_Project_QueryProject".equals(busdata.getActionName()) 
							&& BusinessData.TimeOutCode.equals(busdata.getData().getString(BusinessData.RequstState)))
					{
							confirm(getResources().getString(R.string.time_out_tip), "确定","取消",
									(dialog, which) -> onReloadConfirm(dialog, which),
									(dialog, which) -> ignoreDialog(dialog, which));
							
					}else{
						String message = busdata.getData().getString(BusinessData.RP_Message);
						
						// Messages longer than 10 characters lose the delete-failure prefix
						// wherever it appears, so only the server's reason is shown; shorter ones
						// pass unchanged.
						if(message.length() > 10)
							message = message.replace("删除收支项目信息失败:", "");
						
						sendMessageToActivity(message,
								MessageType.SHOW_DIALOG);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows the current tab's list and hides its empty placeholder before refreshing, so the
	 * retried results are visible.
	 */
	final void onReloadConfirm(DialogInterface dialog, int which){
		if(isIn){
			mPullDownView_one.setVisibility(View.VISIBLE);
			llNoDataRoot_one.setVisibility(View.GONE);
		}else{
			mPullDownView_two.setVisibility(View.VISIBLE);
			llNoDataRoot_two.setVisibility(View.GONE);
		}
		onRefresh();
	}

	/**
	 * Cancel handler for the timeout dialog; it only lets the dialog close.
	 */
	final static void ignoreDialog(DialogInterface dialog, int which) {
	}
	
	/**
	 * Builds a fresh adapter over the current tab's data list.
	 */
	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		if(isIn)
			return new RunningTypesListAdapter(this,listData_one);
		else
			return new RunningTypesListAdapter(this,listData_two);
		
	}
	
	/**
	 * Registers the same seven project keys on whichever tab's key list is current.
	 */
	@Override
	public void initListItemKey()
	{
		if(isIn){
			listItemKey_one.add(RunningTypesListAdapter.PARAM_IsSys);
			listItemKey_one.add(RunningTypesListAdapter.PARAM_StrIsSys);
			listItemKey_one.add(RunningTypesListAdapter.PARAM_ProjectId);
			listItemKey_one.add(RunningTypesListAdapter.PARAM_ProjectName);
			listItemKey_one.add(RunningTypesListAdapter.PARAM_ProjectType);
			listItemKey_one.add(RunningTypesListAdapter.PARAM_StrProjectType);
			listItemKey_one.add(RunningTypesListAdapter.PARAM_ProjectRemark);

		}else{
			listItemKey_two.add(RunningTypesListAdapter.PARAM_IsSys);
			listItemKey_two.add(RunningTypesListAdapter.PARAM_StrIsSys);
			listItemKey_two.add(RunningTypesListAdapter.PARAM_ProjectId);
			listItemKey_two.add(RunningTypesListAdapter.PARAM_ProjectName);
			listItemKey_two.add(RunningTypesListAdapter.PARAM_ProjectType);
			listItemKey_two.add(RunningTypesListAdapter.PARAM_StrProjectType);
			listItemKey_two.add(RunningTypesListAdapter.PARAM_ProjectRemark);
		}
	}

	/**
	 * Taps are ignored while a refresh runs and for positions at or past the end of the current
	 * list. The editor gets the project id, the tab type and the system flag.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		if(getIsRefreshing())
			return;
		String IsSys,Id;
		if(isIn){
			if (arg2 >= listData_one.size())
				return;
			IsSys = String.valueOf(listData_one.get(arg2).get(
					RunningTypesListAdapter.PARAM_IsSys));
			Id = String.valueOf(listData_one.get(arg2).get(
					RunningTypesListAdapter.PARAM_ProjectId));
		}else{
			if (arg2 >= listData_two.size())
				return;
			IsSys = String.valueOf(listData_two.get(arg2).get(
					RunningTypesListAdapter.PARAM_IsSys));
			Id = String.valueOf(listData_two.get(arg2).get(
					RunningTypesListAdapter.PARAM_ProjectId));
		}
		
		Intent intent = new Intent();
		intent.setAction(WiseActions.IncomeAndPayProjectSave_Action);//要跳转的Action
		intent.putExtra("Id", Id);
		intent.putExtra("is_in", isIn);
		intent.putExtra("IsSys", IsSys);
		startActivity(intent);
	}
	
	/**
	 * Only "1" marks a built-in system project; any other value, including the string "null" from
	 * a missing entry, allows change or delete.
	 */
	public boolean canMOrD(String IsSys){
		
		return !("1".equals(IsSys));
	}
	
	/**
	 * Returns true while refreshing to swallow the press. It returns false without delete
	 * permission, in read-only mode, for an out-of-range position or for a system project, and
	 * returns true once the confirm dialog is shown.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		if(getIsRefreshing())
			return true;
		if(!BusiUtil.getPermByMenuId(permMenuId,BusiUtil.PERM_DELETE)){
			return false;
		}
		if(!LoginActivity.IsCanEditData){
			AndroidUtil.showToastMessage(this, this.getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
			return false ;
		}
		
		final int position = arg2;
		String IsSys;
		if(isIn){
			if (position >= listData_one.size())
				return false;
			IsSys = String.valueOf(listData_one.get(position).get(RunningTypesListAdapter.PARAM_IsSys));
		}else{
			if (position >= listData_two.size())
				return false;
			IsSys = String.valueOf(listData_two.get(position).get(RunningTypesListAdapter.PARAM_IsSys));
		}
		
		if(!canMOrD(IsSys))
		{
			alert("系统内置账目类型不能删除!");
			return false;
		}
		
		// The position is captured here; deletion runs only if the user confirms.
		confirm("确定要删除该账目类型？", (dialog, which) -> deleteProject(position, dialog, which));
		
		return true;
	}
	
	/**
	 * Reads the project id from the current tab's list when the user confirms; the delete reply is
	 * handled in handle.
	 */
	final void deleteProject(int position, DialogInterface dialog, int which){
		

		try {
			String proId = "";
			if(isIn)
				proId = String.valueOf(listData_one.get(position).get(RunningTypesListAdapter.PARAM_ProjectId));
			else
				proId = String.valueOf(listData_two.get(position).get(RunningTypesListAdapter.PARAM_ProjectId));
				
			business.removeProject(proId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Toggles only the current tab between its pull-down list and its no-data placeholder.
	 */
	@Override
	public void setNoData(boolean bSetNoData){
		if(bSetNoData)
		{
			if(isIn){
				mPullDownView_one.setVisibility(View.GONE);
				llNoDataRoot_one.setVisibility(View.VISIBLE);
			}else{
				mPullDownView_two.setVisibility(View.GONE);
				llNoDataRoot_two.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			if(isIn){
				mPullDownView_one.setVisibility(View.VISIBLE);
				llNoDataRoot_one.setVisibility(View.GONE);
			}else{
				mPullDownView_two.setVisibility(View.VISIBLE);
				llNoDataRoot_two.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Only SENSOR_SHAKE is handled, and it is ignored while a help page is already open.
	 */
	final Handler handler =new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case BaseActivity.SENSOR_SHAKE:
					if(!BaseActivity.IsOpenHelpPage)
						sharkAction();
					break;
			}
		}
	};

	/**
	 * Sets the tab state, then moves the pager. A real page change makes ViewPager call
	 * onPageSelected, which reloads; tapping the tab already shown changes no page and reloads
	 * nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.in_btn:
			curentTabIndex = 0;
			isIn = true;
			inSelectImage.setVisibility(View.VISIBLE);
			outSelectImage.setVisibility(View.GONE);
			updateTabColors();
			viewPager.setCurrentItem(curentTabIndex);	
			break;
		case R.id.out_btn:
			curentTabIndex = 1;
			isIn = false;
			inSelectImage.setVisibility(View.GONE);
			outSelectImage.setVisibility(View.VISIBLE);
			updateTabColors();
			viewPager.setCurrentItem(curentTabIndex);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Listening starts in onResume and is removed in onStop, so shakes are detected only while
		// the screen is active.
		if (sensorManager != null) {
			sensorManager.registerListener(sensorEventListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorEventListener);
		}
	}

	/*摇一摇方法*/
	public void sharkAction(){
		// Opens the help page with this screen's module id.
		Intent intent = new Intent();
		intent.setClass(baseContext, HelpPageActivity.class);
		intent.putExtra("ModuleId", HelpCenterModuleIdConstant.InComePay_Project_List);
		startActivity(intent);
	}
}
