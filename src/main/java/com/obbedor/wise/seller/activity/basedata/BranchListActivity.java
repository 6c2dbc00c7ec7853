/*
 * Shows a paged, searchable list of branches and lets the user open, add or delete one. query
 * sends the list request through SaleAndStorageBusiness, and handle receives each reply. List
 * replies go to addData, and a successful deletion reloads the list. A long click stores the
 * chosen branch id in branchId, which onDeleteConfirm later sends for removal. An accelerometer
 * listener posts shake messages to handler, which opens the help page; it is registered in
 * onResume and removed in onStop.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.adapter.BranchListAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.util.Map;

import org.json.JSONException;

public class BranchListActivity extends BaseListActivity implements View.OnClickListener {

	SaleAndStorageBusiness business = null;
	/**
	 * Trimmed before each query, so a keyword of spaces only searches for nothing.
	 */
	String searchKeyword = "";
	TitleBarView titleBar = null;
	/**
	 * Set by item clicks and long clicks; onDeleteConfirm reads it once the confirmation dialog is
	 * accepted.
	 */
	String branchId = "";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The listener needs handler, which is already built by its field initializer when
		// onCreate runs.
		sensorEventListener = new JoyinWiseSensorEventListener(handler);

		initViews();

		// The first page is requested as soon as the views exist.
		query();
	}

	private void initViews() {
		business = new SaleAndStorageBusiness(this);
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("门店列表");
		titleBar.setBtnRightFirst(R.drawable.title_search_btn, new BranchListSearchClickListener(this), "查询门店");
		// Search, Go and a plain Enter (IME_NULL) all reload with the current keyword. Returning
		// true consumes every editor action, including the ones ignored here.
		titleBar.setOnEditorFinishEvent((v,actionId,event) -> {
			if (actionId == EditorInfo.IME_ACTION_SEARCH
					|| actionId == EditorInfo.IME_NULL
					|| actionId == EditorInfo.IME_ACTION_GO) {
				searchKeyword = titleBar.getSearchValue();

				reLoad();
			}
			return true;
		});
		titleBar.setBtnRightSecond(R.drawable.title_add_btn, new BranchListAddClickListener(this), "新增门店");
	}

	final void onSearchClick(View v) {
		// The first tap opens the search box with its hint, and a tap while it is shown runs the
		// search.
		if (titleBar.getSearchIsShow()) {
			searchKeyword = titleBar.getSearchValue();
			reLoad();
		} else {
			titleBar.showSearchCondition(true, "名称、编号、联系人、电话");
		}
	}

	final void onAddClick(View v) {
		//不允许编辑数据时给出提示
		if(!LoginActivity.IsCanEditData){
			AndroidUtil.showToastMessage(this, getString(R.string.balance_sob_no_edit), 0);
		}else{
			Intent intent = new Intent();
			intent.setAction(WiseActions.AddBranch_Action);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View view) {

	}

	public void reLoad() {
		super.reLoad();
	}

	public void query() {
		try {
			// The page number comes from the base list's curPageIndex, and the page size is
			// APPConstants.PageMiddleSize. The reply arrives later in handle.
			business.queryBranchList(searchKeyword.trim(), curPageIndex, APPConstants.PageMiddleSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		super.query();
	}

	public int getLayout() {
		return R.layout.branch_list;
	}

	public void handle(Object result, MessageType type) {
		try {
			if (result instanceof BusinessData) {
				BusinessData data = (BusinessData) result;
				if (data.getData().getBoolean(BusinessData.RP_IsSuccess)) {
					String actionName = data.getActionName();

					if ("ACT_Branch_QueryBranchList".equals(actionName)) {
						addData(data, "");
					} else if ("ACT_Branch_RemoveBranchById".equals(actionName)) {
						AndroidUtil.showToastMessage(this, data.getData().getString(BusinessData.RP_Message), 1);
						reLoad();
					}
				} else {
					// A timeout on the list query offers a retry through onRetryConfirm. Any other
					// failure shows the server's message in a dialog.
					if("ACT_Branch_QueryBranchList".equals(data.getActionName()) && BusinessData.TimeOutCode.equals(data.getData().getString(BusinessData.RequstState))){
						confirm(getResources().getString(R.string.time_out_tip),"确定","取消",new BranchListRefreshListener(this),new BranchListCancelListener(this));
					}else{
						sendMessageToActivity(data.getData().getString(BusinessData.RP_Message),
								MessageType.SHOW_DIALOG);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the list again in place of the no-data view before refreshing, because a failed load
	 * may have left it hidden.
	 */
	final void onRetryConfirm(DialogInterface dialog,int which){
		mPullDownView.setVisibility(View.VISIBLE);
		llNoDataRoot.setVisibility(View.GONE);
		onRefresh();
	}
	static final void onCancelConfirm(DialogInterface dialog, int which) {

	}

	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		return new BranchListAdapter(this, listData);
	}

	/**
	 * The click handlers read PARAM_BranchId and PARAM_IsSys from listData rows, so those keys
	 * must stay in this list.
	 */
	@Override
	public void initListItemKey() {
		listItemKey.add(BranchListAdapter.PARAM_BranchAddress);
		listItemKey.add(BranchListAdapter.PARAM_BranchCode);
		listItemKey.add(BranchListAdapter.PARAM_BranchEmail);
		listItemKey.add(BranchListAdapter.PARAM_BranchId);
		listItemKey.add(BranchListAdapter.PARAM_BranchLink);
		listItemKey.add(BranchListAdapter.PARAM_BranchName);
		listItemKey.add(BranchListAdapter.PARAM_BranchRemark);
		listItemKey.add(BranchListAdapter.PARAM_BranchTel);
		listItemKey.add(BranchListAdapter.PARAM_BranchType);
		listItemKey.add(BranchListAdapter.PARAM_BranchZip);
		listItemKey.add(BranchListAdapter.PARAM_CreateDate);
		listItemKey.add(BranchListAdapter.PARAM_CreateUserId);
		listItemKey.add(BranchListAdapter.PARAM_IsDel);
		listItemKey.add(BranchListAdapter.PARAM_IsStop);
		listItemKey.add(BranchListAdapter.PARAM_IsSys);
		listItemKey.add(BranchListAdapter.PARAM_ParentBranch);
		listItemKey.add(BranchListAdapter.PARAM_WarehouseList);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions beyond the loaded data are ignored. Opening AddBranch_Action with a BranchId
		// edits that branch rather than creating one.
		if (position < listData.size()) {
			branchId = listData.get(position).get(BranchListAdapter.PARAM_BranchId).toString();
			Intent intent = new Intent();
			intent.setAction(WiseActions.AddBranch_Action);
			intent.putExtra("BranchId", branchId);
			startActivity(intent);
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case BaseActivity.SENSOR_SHAKE:
					if(!BaseActivity.IsOpenHelpPage) {
						sharkAction();
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Long clicks are consumed and do nothing while a refresh is running. A position past the data
	 * returns false, so the event is left for others.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (!getIsRefreshing()) {
			if (position >= listData.size())
				return false;

			if(!BusiUtil.isOnlinePattern()){
				showToastMessage("当前为兼容模式，不能执行该操作");
				return true;
			}

			// The id is stored before the checks below, but it is only used once the delete
			// confirmation is accepted.
			branchId = String.valueOf(listData.get(position).get(BranchListAdapter.PARAM_BranchId));

			String isSys = listData.get(position).get(BranchListAdapter.PARAM_IsSys).toString();

			//不允许编辑数据时给出提示
			if(!LoginActivity.IsCanEditData){
				AndroidUtil.showToastMessage(this, getString(R.string.balance_sob_no_edit), 0);
				return true;
			}

			// Only branches whose IsSys is "0" can be deleted; any other value marks the default
			// branch.
			if ("0".equals(isSys)) {
				confirm("确定要删除选中的门店吗？",new BranchListDeleteConfirmListener(this));
			} else {
				alert("默认门店不允许删除");
			}
		}
		return true;
	}

	/**
	 * Removes the branch chosen by the last long click. handle shows the server message and
	 * reloads on success.
	 */
	final void onDeleteConfirm(DialogInterface dialog, int which) {
		try {
			business.removeBranchById(branchId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setNoData(boolean isNoData) {
		if (isNoData) {
			mPullDownView.setVisibility(View.GONE);
			llNoDataRoot.setVisibility(View.VISIBLE);
		} else {
			mPullDownView.setVisibility(View.VISIBLE);
			llNoDataRoot.setVisibility(View.GONE);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open search box and only then leaves the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && titleBar.getSearchIsShow()) {
			titleBar.hideSearch();
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shake detection is active only between onResume and onStop, and it is skipped when the base
	 * class has no sensorManager.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(sensorManager !=null)
			sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
	}
	@Override
	protected void onStop() {
		super.onStop();
		if(sensorManager !=null)
			sensorManager.unregisterListener(sensorEventListener);
	}

	/**
	 * Opens the help page only when the branch-list module id is non-empty.
	 */
	public void sharkAction() {
		Intent intent = new Intent();
		intent.setClass(baseContext, HelpPageActivity.class);
		if(!StringUtil.isStringEmpty(HelpCenterModuleIdConstant.Branch_List)){
			intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Branch_List);
			startActivity(intent);
		}
	}
}
