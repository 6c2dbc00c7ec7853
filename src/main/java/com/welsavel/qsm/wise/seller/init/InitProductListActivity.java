/*
 * Shows a paged list of products with their opening stock figures, searchable by typed text or a
 * scanned barcode. onCreate creates the business objects and wires the search row in loadNextPage.
 * query then requests page curPageIndex from SaleAndStorageBusiness with the trimmed searchKey,
 * and handle appends the returned rows with addData and clears isSearching. Every new search goes
 * through the overridden reLoad, which resets paging and rows before querying. Tapping a row opens
 * the product detail page, and a shake reported through messageHandler3 opens help.
 */
package com.welsavel.qsm.wise.seller.init;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.activity.BaseListActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.HelpCenterModuleIdConstant;
import com.welsavel.qsm.app.core.common.JoyinWiseSensorEventListener;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.views.SelectRank;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.activity.help.HelpPageActivity;
import com.welsavel.qsm.wise.seller.basedata.R;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;
import com.welsavel.qsm.wise.seller.h5.PageUtils;

import java.util.Map;

import org.json.JSONException;

/**
 * 期初库存
 */
public class InitProductListActivity extends BaseListActivity {

	public EditText et_key;
	public String billCodeSave = "";
	// 业务对象
	SaleAndStorageBusiness saleAndStorageBusiness = null;
	CommonBusiness commonBusiness = null;
	/**
	 * Acts only on messages whose what is 10. It opens help only while BaseActivity.IsOpenHelpPage
	 * is false; the listener that feeds it is built in onCreate.
	 */
	Handler messageHandler3 = new Handler() {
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
	private String tag = "InitProductListActivity";

	// 搜索关键字  商品名称以及属性或者条码
	private String searchKey = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        sensorEventListener = new JoyinWiseSensorEventListener(messageHandler3);
		// loadNextPage creates saleAndStorageBusiness and et_key, which query and the search key
		// depend on, so it must run before query.
		loadNextPage();
		query();
	}

	private void loadNextPage() {
		saleAndStorageBusiness = new SaleAndStorageBusiness(this);
		commonBusiness = new CommonBusiness(this);

		// 标题栏设置
		((TitleBarView) this.findViewById(R.id.titleBar)).setTitle("期初商品库存");

		// 隐藏分类和排序
		LinearLayout ll_search = (LinearLayout) findViewById(R.id.ll_search);
		// The search row takes on the focused and pressed states of its children, so it reflects
		// the edit box's focus.
		ll_search.setAddStatesFromChildren(true);
		et_key = (EditText) findViewById(R.id.search_key);
		// 产品类型为 2 时提示中不含属性
		if(2 != BusiUtil.getProductType()){
			et_key.setHint("请输入商品名称/规格/属性/条形码");
		}else{
			et_key.setHint("请输入商品名称/规格/条形码");
		}
		SelectRank sr_rank =  (SelectRank) findViewById(R.id.select_rank);
		sr_rank.setVisibility(View.GONE);
		ll_search.setVisibility(View.VISIBLE);
		findViewById(R.id.ll_rank_by).setVisibility(View.GONE);
		findViewById(R.id.ll_lin).setVisibility(View.GONE);

		et_key.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Emptying the box hides the clear button and resets searchKey without reloading,
				// so the list keeps its old rows until the next search. Typed text does not change
				// searchKey until a search, scan or clear commits it.
				if(StringUtil.isStringEmpty(InitProductListActivity.this.et_key.getText().toString())){
					InitProductListActivity.this.findViewById(R.id.btn_clear_search).setVisibility(View.GONE);
					searchKey = "";
				}else{
					InitProductListActivity.this.findViewById(R.id.btn_clear_search).setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// 搜索框按下键盘弹起事件监听
		et_key.setOnEditorActionListener((v, actionId, event) -> InitProductListActivity.this.onSearchEditorAction(v, actionId, event));
		//扫一扫
		findViewById(R.id.btn_bar).setOnClickListener(v -> InitProductListActivity.this.onScanClick(v));
		// 清除查询条件
		findViewById(R.id.btn_clear_search).setOnClickListener(v -> InitProductListActivity.this.onClearSearchClick(v));
	}

	/**
	 * 监听键盘搜索按钮按下事件
	 */
	private boolean onSearchEditorAction(TextView v, int actionId, KeyEvent event) {
		// isSearching blocks a second search while one is pending. It is cleared in handle,
		// when an ACT_QueryInitMerchandiseList result arrives, successful or not.
		if ((actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL
				|| actionId == EditorInfo.IME_ACTION_GO) && !isSearching) {
			isSearching = true;
			searchKey = et_key.getText().toString();
			this.reLoad(); // 查询商品列表
		}
		return false;
	}

	// 响应扫一扫按钮单击事件
	private void onScanClick(View v) {
		// On API 23 and above, a missing camera or storage permission requests both under code
		// 200. This tap then ends without scanning, so the user must tap again once permission is
		// granted.
		if (Build.VERSION.SDK_INT >= 23
				&& (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
				|| checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
			requestPermissions(new String[] { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE },200);
			return;
		}
		String intentACTION = WiseActions.Scan_Action;
		Intent intent = new Intent(intentACTION);
		intent.putExtra("Searchkey",true);
		intent.putExtra("ScanHint","请扫描商品 条形码/商品编号");
		// Request code 0 is what onActivityResult matches for a RESULT_OK scan.
		startActivityForResult(intent, 0);
	}

	// 响应清除查询条件按钮单击事件
	private void onClearSearchClick(View v) {
		// Clears the box and the key, then reloads all products from page 1. Setting empty text
		// also fires the text watcher, which hides the clear button.
		et_key.setText("");
		this.searchKey ="";
		reLoad();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// 扫描处理结果
		if (resultCode == 222) {
			String barcode = intent.getStringExtra("Barcode");
			et_key.setText(barcode);
			// searchKey is read back from the box, so the query and the displayed text match.
			searchKey = et_key.getText().toString();
			this.reLoad();
		}else if (requestCode == 0 && resultCode == RESULT_OK) {
			String result = intent.getStringExtra("SCAN_RESULT");
			et_key.setText(result);
			searchKey = et_key.getText().toString();
			//查询商品列表
			this.reLoad();
		}
	}
	
	@Override
	public void reLoad() {
		// Restarts paging at page 1 and empties the rows, notifying the adapter so old rows vanish
		// before new results arrive. It then hides the keyboard and calls query for the first
		// page.
		curPageIndex = 1;
		listData.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		AndroidUtil.hideSoftInputFromWindow(this);
		query();
	}

	@Override
	public void query() {
		try {
			 // The key is trimmed only for the request, so ' milk ' is sent as 'milk' while
			 // searchKey keeps its spaces.
			 saleAndStorageBusiness.queryInitMerchandiseList(searchKey.trim(), curPageIndex, APPConstants.PageMiddleSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		super.query();
	}

	@Override
	public int getLayout() {
		return R.layout.merchandise_list;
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
					if ("ACT_QueryInitMerchandiseList".equals(result.getActionName())) {
						// Only successful results named by the literal string
						// ACT_QueryInitMerchandiseList add rows; successful results of other
						// actions are ignored.
						addData(result,"");
						isSearching = false;
					}
					
				} else {
					if ("ACT_QueryInitMerchandiseList".equals(result.getActionName())) {
						isSearching = false;
					}
					// 提示用户是否要重试
					if ("ACT_QueryInitMerchandiseList".equals(result.getActionName())
							&& BusinessData.TimeOutCode.equals(result.getData().getString(BusinessData.RequstState))) {
						// A timeout of the list query offers a retry. Any other failure, from any
						// action, shows the server message in a dialog.
						confirm(getResources().getString(R.string.time_out_tip),
								"确定", "取消",
								(dialog, which) -> onTimeoutRetry(dialog, which),
								(arg0, arg1) -> InitProductListActivity.onTimeoutCancel(arg0, arg1));

					} else {
						this.sendMessageToActivity(result.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
					}
				}
			}
		} catch (JSONException ex) {
			// A JSONException while reading the result is only printed; no rows or dialog follow
			// from it.
			ex.printStackTrace();
		}
	}
	
	/**
	 * 请求服务器超时，用户确认重试事件处理方法
	 */
	private void onTimeoutRetry(DialogInterface dialog, int which) {
		// Shows the list and hides the empty view before onRefresh, so a retry after an empty
		// result shows the list again.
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
		return new InitProductListAdapter(this, listData);
	}

	@Override
	public void initListItemKey() {
		// The six trailing plain-string keys sit beside the adapter constants; MainProductId is
		// read back in onItemClick to choose which product to open.
		listItemKey.add(InitProductListAdapter.PARAM_ProductId);
		listItemKey.add(InitProductListAdapter.PARAM_ProductCode);
		listItemKey.add(InitProductListAdapter.PARAM_ProductName);
		listItemKey.add(InitProductListAdapter.PARAM_ProductUnit);
		listItemKey.add(InitProductListAdapter.PARAM_ProductUnitName);
		listItemKey.add(InitProductListAdapter.PARAM_ProductForm);
		listItemKey.add(InitProductListAdapter.PARAM_ClassName);
		listItemKey.add(InitProductListAdapter.PARAM_InitStockAmt);
		listItemKey.add(InitProductListAdapter.PARAM_InitStockCount);
		listItemKey.add(InitProductListAdapter.PARAM_ProductSalePrice);
		listItemKey.add(InitProductListAdapter.PARAM_ProductState);
		listItemKey.add("PropertyList");
		listItemKey.add("BarCode");
		listItemKey.add("ProductRemark");
		listItemKey.add("SNManage");
		listItemKey.add("ProductImg");
		listItemKey.add("MainProductId");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!getIsRefreshing()) {
			// Positions at or beyond listData.size() are ignored rather than indexing past the
			// rows.
			if (position >= listData.size()) {
				return;
			}
			String productId = listData.get(position).get(InitProductListAdapter.PARAM_ProductId).toString();
			// When the row has a non-empty MainProductId and multi-property mode is on, the main
			// product opens instead. For example, ProductId 15 with MainProductId 9 opens product
			// 9, and with the mode off it opens 15.
			if(listData.get(position).containsKey("MainProductId") &&
					listData.get(position).get("MainProductId") != null){
				String mainProductId = listData.get(position).get("MainProductId").toString();
				if(StringUtil.isStringNotEmpty(mainProductId) && UserLoginInfo.getInstances().getIsOpenMultiProperty()){
					productId = mainProductId;
				}
			}
			// 跳转到商品详情
			PageUtils.toProductDetail(productId);
		}
	}
	
	@Override
	public void setNoData(boolean noData) {
		// Exactly one of the list and the empty-data view is visible at a time.
		if(noData){
			mPullDownView.setVisibility(View.GONE);
			llNoDataRoot.setVisibility(View.VISIBLE);
		}else{
			mPullDownView.setVisibility(View.VISIBLE);
			llNoDataRoot.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (sensorManager != null) {// 注册监听器
			// Registration here pairs with unregisterListener in onStop; both steps are skipped
			// when sensorManager is null.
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
        intent.setClass(baseContext, HelpPageActivity.class);
        // Differs from the supplier screen's help launch only in passing
        // HelpCenterModuleIdConstant.Init_Product as ModuleId.
        intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Init_Product);
        startActivity(intent);
    }

	/**
	 * Returns the last committed search text, which can differ from what is currently typed in
	 * et_key.
	 */
	public String getSearchKey () {
		return searchKey;
	}
}
