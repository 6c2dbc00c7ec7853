/*
 * Shows a paged list of suppliers with their opening payable balances, searchable from the title
 * bar. onCreate sets up the business object and title bar in loadNextPage, then query asks
 * SupplierBusiness for page curPageIndex with the current searchKey. Results come back through
 * handle, which either appends rows with addData or offers a retry on timeout. Both search paths
 * store the box text in searchKey and call reLoad. Tapping a row opens a web detail page for that
 * supplier, and a shake reported through messageHandler2 opens the help page.
 */
package com.welsavel.qsm.wise.seller.init;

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
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.activity.BaseListActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.HelpCenterModuleIdConstant;
import com.welsavel.qsm.app.core.common.JoyinWiseSensorEventListener;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.activity.help.HelpPageActivity;
import com.welsavel.qsm.wise.seller.basedata.R;
import com.welsavel.qsm.wise.seller.business.SupplierBusiness;

import java.util.Map;

import org.json.JSONException;

/**
 * 期初应付款
 */
public class InitPayListActivity extends BaseListActivity{

	// 业务对象
	SupplierBusiness supplierBusiness = null;

	/**
	 * Receives messages from the sensor listener built in onCreate. Only what == 10 is acted on,
	 * and the help page opens only while BaseActivity.IsOpenHelpPage is false.
	 */
	Handler messageHandler2 = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);

            // 摇一摇打开帮助页
            if (msg.what == 10) {
                if (!BaseActivity.IsOpenHelpPage) {
                    sharkAction();
                }
            }
        }
    };

    // 日志标识
	private String tag = "InitPayListActivity";



	// 搜索关键字：名称、联系人、联系电话
	private String searchKey = "";

	// 标题栏
	private TitleBarView titleBar = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        sensorEventListener = new JoyinWiseSensorEventListener(messageHandler2);
		// loadNextPage must run before query, since query calls supplierBusiness, which stays null
		// until loadNextPage creates it.
		loadNextPage();
		query();
	}

	private void loadNextPage() {
        supplierBusiness = new SupplierBusiness(this);
		// 标题栏设置
        titleBar = (TitleBarView) this.findViewById(R.id.titleBar);
        
        titleBar.setTitle("期初应付欠款");
        titleBar.setBtnRightFirst(R.drawable.title_search_btn, v -> InitPayListActivity.this.onSearchClick(v), "查询供应商");
        
        // 搜索框按下键盘弹起事件监听
 		titleBar.getSearchEditText().setOnEditorActionListener((v, actionId, event) -> InitPayListActivity.this.onSearchEditorAction(v, actionId, event));
	}
	
	// 响应搜索按钮单击事件
		private void onSearchClick(View v) {
	        // This is a two-step button. While the search box is hidden, a tap only shows it with
	        // its hint; once it is shown, a tap reads its text into searchKey and calls reLoad.
	        if (titleBar.getSearchIsShow()) {
	        	searchKey = titleBar.getSearchValue(); // 搜索关键字
				// 重新查询供应商
				this.reLoad();
	        } else {
	        	titleBar.showSearchCondition(true,"名称、联系人、联系电话");
	        }		
	        
		}

		/**
		 * 监听键盘搜索按钮按下事件
		 */
		private boolean onSearchEditorAction(TextView v, int actionId, KeyEvent event) {
			// Enter (IME_NULL), Search and Go all start a search. For a hardware key only the
			// ACTION_DOWN event passes, so one key press runs one search instead of two. Returning
			// false leaves the action unconsumed for the editor's default handling.
			if ((actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL
					|| actionId == EditorInfo.IME_ACTION_GO)
					&& (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
				searchKey = titleBar.getSearchValue();
				this.reLoad(); // 查询供应商列表
			}
			return false;
		}
	
	@Override
	public void query() {

		try {
			// Requests one page of APPConstants.PageMiddleSize rows at curPageIndex, filtered by
			// searchKey; the answer arrives later in handle. A JSONException here is only printed,
			// and super.query still runs.
			supplierBusiness.queryInitSupplier(searchKey, curPageIndex, APPConstants.PageMiddleSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		super.query();
	}

	@Override
	public int getLayout() {
		return R.layout.init_custom_supplier_list;
	}

	@Override
	public void handle(Object message, MessageType messageType) {
		try
		{
			// 如果消息是业务消息
			if (message instanceof BusinessData) {
				// 转换处理结果
				BusinessData result = (BusinessData) message;

				// 处理成功
				if (result.getData().getBoolean(BusinessData.RP_IsSuccess)) {
					// 加载查询结果
					if (SupplierBusiness.ACT_QueryInitSupplier.equals(result.getActionName())) {
						// Only successful results of ACT_QueryInitSupplier add rows; successful
						// results of any other action are ignored.
						addData(result,"");
					}
				} else {
					// 提示用户是否要重试
					if (SupplierBusiness.ACT_QueryInitSupplier.equals(result.getActionName())
							&& BusinessData.TimeOutCode.equals(result.getData().getString(BusinessData.RequstState))) {
						// A timeout on the supplier query asks whether to retry. Any other
						// failure, from any action, shows the server message in a dialog.
						confirm(getResources().getString(R.string.time_out_tip),
								"确定", "取消",
								(dialog, which) -> onTimeoutRetry(dialog, which),
								(arg0, arg1) -> InitPayListActivity.onTimeoutCancel(arg0, arg1));

					} else {
						this.sendMessageToActivity(result.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
					}
				}
			}
		} catch (JSONException ex) {
			// A JSONException while reading the result is only printed, so that result adds no
			// rows and shows no dialog.
			ex.printStackTrace();
		}
	}
	
	/**
	 * 请求服务器超时，用户确认重试事件处理方法
	 */
	private void onTimeoutRetry(DialogInterface dialog, int which) {
		// The list is made visible and the empty view hidden before onRefresh, so a retry after
		// setNoData(true) shows the list again.
		mPullDownView.setVisibility(View.VISIBLE);
		llNoDataRoot.setVisibility(View.GONE);
		onRefresh();
	}
	
	/**
	 * 请求服务器超时，用户取消重试事件处理方法
	 */
	private static void onTimeoutCancel(DialogInterface dialog, int which) {
	}

	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		return new InitSupplierListDataAdapter(this, listData);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			if (!getIsRefreshing()) {
				Object supplierId = listData.get(position).get(InitSupplierListDataAdapter.PARAM_SupplierId);
				// The action given here is replaced by H5WebActivity_Action on the next line, so
				// only the web page action resolves the intent.
				Intent intent = new Intent(WiseActions.CustomSupplierDetail_Action);
				intent.setAction(WiseActions.H5WebActivity_Action);
				intent.putExtra("IndexPath", "/basic/supplier/detail");
				intent.putExtra("SupplierId", supplierId.toString());
				intent.putExtra("BusiType", 4);
				this.startActivity(intent);
			}
		} catch (Exception e) {
			// Any exception while building the intent, such as a null supplier id, is printed and
			// no page opens.
			e.printStackTrace();
		}
	}

	@Override
	public void initListItemKey() {

		// Clearing first keeps the key list free of duplicates if this is called more than once.
		listItemKey.clear();
		listItemKey.add(InitSupplierListDataAdapter.PARAM_SupplierName);
		listItemKey.add(InitSupplierListDataAdapter.PARAM_SupplierId);
		listItemKey.add(InitSupplierListDataAdapter.PARAM_InitPayAmt);
		listItemKey.add(InitSupplierListDataAdapter.PARAM_SupplierCode);
		listItemKey.add(InitSupplierListDataAdapter.PARAM_ClassName);
		listItemKey.add(InitSupplierListDataAdapter.PARAM_SupplierLink);
		listItemKey.add(InitSupplierListDataAdapter.PARAM_SupplierTel);
		listItemKey.add(InitSupplierListDataAdapter.PARAM_SupplierFax);
		listItemKey.add(InitSupplierListDataAdapter.PARAM_SupplierEmail);
		listItemKey.add(InitSupplierListDataAdapter.PARAM_PayablesStr);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes an open search box and consumes the key; only a second Back
			// reaches the default handling.
			if (this.titleBar.getSearchIsShow()) {
				this.titleBar.hideSearch();
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void setNoData(boolean noData) {
		if (noData) {
			mPullDownView.setVisibility(View.GONE);
			llNoDataRoot.setVisibility(View.VISIBLE);
		} else {
			mPullDownView.setVisibility(View.VISIBLE);
			llNoDataRoot.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (sensorManager != null) {// 注册监听器
			// Registration here is paired with unregisterListener in onStop; both steps are
			// skipped when sensorManager is null.
			sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (sensorManager != null) {// 取消监听器
			sensorManager.unregisterListener(sensorEventListener);
		}
	}

    public void sharkAction(){
        Intent intent = new Intent();
        // Differs from the product screen's help launch only in passing
        // HelpCenterModuleIdConstant.Init_Pay as ModuleId.
        intent.setClass(baseContext, HelpPageActivity.class);
        intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Init_Pay);
        startActivity(intent);
    }

	
}
