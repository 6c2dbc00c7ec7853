/*
 * Product picker that attaches the label named by the "Label" intent extra to the products the
 * user selects. When not in online mode, onCreate first asks for the product count; handle then
 * either shows a large-catalogue tip with the search box or loads the list. In online mode it
 * loads the list at once. query() sends search key, class, shelf filter and sort to
 * queryMerchandiseListForLabel, and handle feeds the rows to addData. Confirm joins the selected
 * ProductIds and calls batchUpdateProductLabel; on success the screen sets result 1 and closes.
 * Search, scan and class pick all reload through needReload and reLoad.
 */
package com.obbedor.wise.seller.order.marketing;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.SelectRank;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.business.SettingBusiness;
import com.obbedor.wise.seller.order.product.OrderCommodityInfoActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

/**
 * 为商品添加标签
 */
public class ProductAddLabelActivity extends BaseListActivity {

    SaleAndStorageBusiness saleBusiness = null;
    CommonBusiness commonBusiness = null;
    public static String buyCount;
    public String billCodeSave = "";
    public String product_state = "";
    /**
     * Starts as "desc", so the list is sorted by creation date until the sort bar sets a different
     * state.
     */
    private String rankCreateDate = "desc";
    /**
     * "1" filters out unshelved products and "" shows all; toggleShelfFilter switches between the
     * two.
     */
    private String shelfFilter = "1";
    private String[] rankStates;
    public EditText et_key;
    SettingBusiness settingBusiness = null;
    public List<Map<String, Object>> selectedDataList = new ArrayList<Map<String, Object>>();
    public Button saveBtn = null;
    public String productId = "";
    public static int position;
    private LinearLayout searchLayout;
    private SelectRank selectRank;
    private String rankProductName;
    private String rankProductCode;
    private String classId = "";
    public TitleBarView tilteBar = null;
    public String showZero="1";
    /**
     * Static, so it outlives the activity; onCreate resets it to "" so a new screen does not reuse
     * an old search.
     */
    public static String SearchKey = "";

    /**
     * query() sends nothing while this is false. No line here sets it back to false, so once true,
     * later reLoad calls also query.
     */
    private boolean needReload = false;
    List<String> moreMenuTitles = new LinkedList<>();
    List<View.OnClickListener> moreMenuListeners = new LinkedList<>();

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SearchKey = "";
		initViews();
        // Offline mode checks the catalogue size first, and the ACT_Bill_QueryProductCount answer
        // decides whether to load. Online mode loads right away.
        if (!BusiUtil.isOnlinePattern()) {
            try {
                saleBusiness.queryProductCount();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            needReload = true;
            reLoad();
        }
		isRunReloadOnce = false;
	}

    @Override
    public void onRestart() {
        super.onRestart();
    }

	private void initViews() {
		nowPageSize = APPConstants.PageMinSize;
		saleBusiness = new SaleAndStorageBusiness(this);
		commonBusiness = new CommonBusiness(this);
		settingBusiness = new SettingBusiness(this);
		tilteBar = (TitleBarView) findViewById(R.id.titleBar);
		// The same "Label" extra is the label that saveSelectedLabels sends to the server.
		tilteBar.setTitle("添加"+getIntent().getStringExtra("Label"));

		final List<String> stringList = new LinkedList<>();
        tilteBar.setBtnRightFirst(R.drawable.title_add_btn, this::onAddProductClick, "新增商品");

		stringList.add("按分类查看");
		stringList.add("不过滤未上架商品");
		List<View.OnClickListener> listeners = new LinkedList<>();
		listeners.add(this::onClassClick);
		// The lambda captures the list it is added to; it only reads that list when clicked, by
		// which time the list is complete.
		listeners.add(v -> toggleShelfFilter(stringList, listeners, v));
		tilteBar.setBtnRightThird(R.drawable.title_more_btn, listeners, stringList, "更多");

		tilteBar.btnLeft.setOnClickListener(this::onBackClick);

		product_state = "1";
		et_key = (EditText) findViewById(R.id.search_key);
		// With product type 2 the hint lists the extra fields the search also matches.
		if(2 == BusiUtil.getProductType()){
			et_key.setHint("商品名称、编号、条形码、规格、备注");
		}
		searchLayout = (LinearLayout) findViewById(R.id.ll_search);
		searchLayout.setAddStatesFromChildren(true);
		selectRank = (SelectRank) findViewById(R.id.select_rank);
		selectRank.setViewGone(3);
		if (!BusiUtil.isOnlinePattern()) {
			selectRank.setViewGone(2);
		}

		// State indexes: 0 is creation date, 1 is product code, 2 is product name. query() gives
		// creation date priority over name, then code.
		selectRank.setrank(() -> {
		    rankStates = selectRank.getstate();
            rankCreateDate = rankStates[0];
            rankProductName = rankStates[2];
            rankProductCode = rankStates[1];
            needReload = true;
            reLoad();
        });

		findViewById(R.id.ll_search_rank).setOnClickListener(this::showSearch);

		findViewById(R.id.iv_rank).setOnClickListener(this::hideSearch);

		et_key.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Emptying the box hides the clear button and clears SearchKey, but it does not
				// reload the list.
				if (StringUtil.isStringEmpty(et_key.getText().toString())) {
					findViewById(R.id.btn_clear_search).setVisibility(View.GONE);
					SearchKey = "";
				} else
					findViewById(R.id.btn_clear_search).setVisibility(View.VISIBLE);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		et_key.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if ((actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_GO)) {
					// isSearching blocks a second search until handle clears it after a list
					// response, whether it succeeded or failed.
					if (isSearching) {
						return false;
					}
					isSearching = true;
					SearchKey = et_key.getText().toString();
					needReload = true;
					reLoad();
				}
				// Returning false leaves the editor action to its default handling.
				return false;
			}
		});

		saveBtn = (Button) findViewById(R.id.btnSave);
		saveBtn.setVisibility(View.VISIBLE);

        saveBtn.setOnClickListener(this::onConfirmClick);
		findViewById(R.id.btn_clear_search).setOnClickListener(this::onClearSearchClick);
		findViewById(R.id.btn_bar).setOnClickListener(this::onScanClick);

		// 初始时将底部确认按钮更新
		notifyBottomButton(selectedDataList.size());
	}

	final void onAddProductClick(View v) {
        OrderCommodityInfoActivity.startActivityForAdd(this);
    }

    final void onClassClick(View v) {
        // The more-menu popup is closed before the class list opens; its answer comes back as
        // request code 2.
        tilteBar.popupWindow.dismiss();
        Intent intent = new Intent();
        intent.putExtra("ClassId", classId);
        intent.putExtra("ClassType", WiseActions.MerchandiseList_Action);
        intent.setAction(WiseActions.ProductClassList_Action);
        startActivityForResult(intent, 2);
    }

    final void toggleShelfFilter(List<String> stringList, List<View.OnClickListener> listeners, View v){
		tilteBar.popupWindow.dismiss();
		if (shelfFilter.equals("1")) {
			shelfFilter = "";
			stringList.set(1, "过滤未上架商品");
			tilteBar.setBtnRightThird(R.drawable.title_more_btn, listeners, stringList, "更多");
			// This reload sets no needReload itself and relies on the flag having been set
			// earlier.
			reLoad();
		} else {
			shelfFilter = "1";
			stringList.set(1, "不过滤未上架商品");
			tilteBar.setBtnRightThird(R.drawable.title_more_btn, listeners, stringList, "更多");
			reLoad();
		}
	}

	final void onBackClick(View v) {
        // Clears both inherited selection holders before leaving; the back key path clears only
        // perSelectedSerialIds.
        perSelectedSerialIds = null;
        snJSONArrayPerMerchandise = null;
        finish();
    }

	final void showSearch(View v){
		selectRank.setVisibility(View.GONE);
		searchLayout.setVisibility(View.VISIBLE);
		// Both focus flags are set before requestFocus so the field can take focus and the soft
		// keyboard.
		et_key.setFocusable(true);
		et_key.setFocusableInTouchMode(true);
		et_key.requestFocus();
		AndroidUtil.showSoftInputFromWindow(ProductAddLabelActivity.this);
	}

	final void hideSearch(View v){
		selectRank.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.GONE);
		// Going back to the sort bar reloads with the current search key and sort states.
		needReload = true;
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_key.getWindowToken(), 0);
		reLoad();
	}

	final void onConfirmClick(View v){
		saveSelectedLabels();
	}

	final void onClearSearchClick(View v){
		// setText("") also fires the text watcher, which clears SearchKey too.
		et_key.setText("");
		SearchKey = "";
		reLoad();
	}

	final void onScanClick(View v){
		Intent scanQrcodeIntent = new Intent(WiseActions.Scan_Action);
		scanQrcodeIntent.putExtra("ScanHint", "请扫描商品 条形码/商品编号");
		scanQrcodeIntent.putExtra("Searchkey", true);
		// The scan answer returns as request code 0 and fills the search box.
		startActivityForResult(scanQrcodeIntent, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent intent) {
		// && binds tighter than ||: this is request code 1 with no intent or with an intent
		// lacking "SNList". Such results take no further action.
		if (intent == null && requestCode == 1
				|| intent != null && !intent.hasExtra("SNList")
				&& requestCode == 1) {
			if (listData.size() != 0 && StringUtil.isStringNotEmpty(productId)) {
			}
		} else if (intent != null) {
			// Result code 222 is checked before the request code, so a barcode with that result
			// fills the search box whatever request produced it.
			if (resultCode == 222) {
				String Barcode = intent.getStringExtra("Barcode");
				et_key.setText(Barcode);

				SearchKey = et_key.getText().toString();
				needReload = true;
				reLoad();

			}else if (requestCode == 0) {
				if (resultCode == Activity.RESULT_OK) {
					String result = intent.getStringExtra("SCAN_RESULT");
					et_key.setText(result);

					SearchKey = et_key.getText().toString();
					needReload = true;
					reLoad();

				}
			} else if (requestCode == 2) {
				// The chosen class id goes into the next query; an empty id is the initial value.
				classId = intent.getStringExtra("ClassId");
				needReload = true;
				reLoad();
			}
		}
	}

	public void query() {
		if (needReload) {
			try {
                String rankType = "";
                String rankState = "";
				// Example: with rankCreateDate "desc" the sort is CreateDate/desc, whatever the
				// name and code states are.
				if (StringUtil.isStringNotEmpty(rankCreateDate)) {
                    rankType = "CreateDate";
                    rankState = rankCreateDate;
				} else if (StringUtil.isStringNotEmpty(rankProductName)) {
                    rankType = "ProductName";
                    rankState = rankProductName;
				} else if (StringUtil.isStringNotEmpty(rankProductCode)) {
                    rankType = "ProductCode";
                    rankState = rankProductCode;
				}

				// Page index comes from the list base class, page size is PageMinSize, and
				// shelfFilter passes "1" or "".
				saleBusiness.queryMerchandiseListForLabel("1", "",
						"", SearchKey.trim(), classId, curPageIndex, APPConstants.PageMinSize, rankType, rankState, shelfFilter, "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			return;
		}
		// The base query step only runs after a request was built; without needReload the method
		// returns earlier.
		super.query();
	}


	public int getLayout() {
		return R.layout.merchandise_list;
	}

	@Override
	public void handle(Object data, MessageType messageType) {
		try {
			if (data instanceof BusinessData) {
				BusinessData busiData = (BusinessData) data;

				if (busiData.getData().getBoolean(
						BusinessData.RP_IsSuccess) == true) {

				    if ("QueryMerchandiseList".equals(busiData.getActionName())) {

						// A list response clears isSearching so the search key works again, and
						// focus moves to request_focus.
						addData(busiData, "");
						isSearching = false;
                        findViewById(R.id.request_focus).requestFocus();
					} else if ("ACT_Bill_QueryProductCount".equals(busiData
							.getActionName())) {

					    int productCount= busiData.getData().getInt("Data");
						// Example: if the count is above maxProductCount, the list is not loaded;
						// the user sees the tip and the search box.
						if(productCount > APPConstants.maxProductCount){
							findViewById(R.id.large_tip).setVisibility(View.VISIBLE);
							et_key.requestFocus();
							Timer timer = new Timer();
							// The keyboard opens 600 ms later, from the Timer's own thread.
							timer.schedule(new TimerTask()
							{
								public void run()
								{
									InputMethodManager inputManager = (InputMethodManager)et_key.getContext().
											getSystemService(Context.INPUT_METHOD_SERVICE);
									inputManager.showSoftInput(et_key,0);
								}
							},600);
							searchLayout.setVisibility(View.VISIBLE);
							selectRank.setVisibility(View.GONE);
						}
						else {
							// At or under the limit, the full list loads right away.
							needReload = true;
							reLoad();
						}

					}else if ("ACT_BatchUpdateProductLabel".equals(busiData
							.getActionName())) {

						showToastMessage("添加标签成功，可在侧边栏中预览网店查看效果");
						// Result 1 tells the caller the label was saved.
						setResult(1);
						finish();
					}
				} else {
				    if("QueryMerchandiseList".equals(busiData.getActionName())){
				        // A failed list query also clears isSearching, so a failure cannot block
				        // later searches.
				        isSearching = false;
				    }
				    // Only a timeout on the product list query offers a retry. Every other failure shows
				    // the server message in a dialog.
				    if("QueryMerchandiseList".equals(busiData.getActionName())
                            && BusinessData.TimeOutCode.equals(busiData.getData().getString(BusinessData.RequstState))){
                        confirm(getResources().getString(R.string.time_out_tip), "确定", "取消",this::onTimeoutRetry, ProductAddLabelActivity::ignoreDialogClick);
                    }else {
				        sendMessageToActivity(busiData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                    }
                }
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	final void onTimeoutRetry(DialogInterface dialog, int which) {
		// Retry puts the list view back in place of the empty view before refreshing.
		mPullDownView.setVisibility(View.VISIBLE);
		llNoDataRoot.setVisibility(View.GONE);
		onRefresh();
	}

	static final void ignoreDialogClick(DialogInterface dialog, int which){}

	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		// The adapter gets the same selectedDataList instance that saveSelectedLabels later reads.
		ArrayAdapter<Map<String, Object>> arrayAdapter = new ProductAddLabelAdapter(
				this, listData, isOpenSn,selectedDataList);
		return arrayAdapter;
	}

	@Override
	public void initListItemKey() {
		listItemKey.add(ProductAddLabelAdapter.PARAM_ProductId);
		listItemKey.add(ProductAddLabelAdapter.PARAM_ProductCode);
		listItemKey.add(ProductAddLabelAdapter.PARAM_ProductName);
		listItemKey.add(ProductAddLabelAdapter.PARAM_ProductUnit);
		listItemKey.add(ProductAddLabelAdapter.PARAM_ProductUnitName);
		listItemKey.add(ProductAddLabelAdapter.PARAM_CurStoreCount);
		listItemKey.add(ProductAddLabelAdapter.PARAM_ProductCostPrice);
		listItemKey.add(ProductAddLabelAdapter.PARAM_ProductSalePrice);
		listItemKey.add(ProductAddLabelAdapter.PARAM_StoreWarnning);
		listItemKey.add(ProductAddLabelAdapter.PARAM_SN_MANAGE);
		listItemKey.add(ProductAddLabelAdapter.PARAM_ProductForm);
		listItemKey.add(ProductAddLabelAdapter.PARAM_ClassName);
		listItemKey.add(ProductAddLabelAdapter.PARAM_StrPropertyValue);
		listItemKey.add(ProductAddLabelAdapter.PARAM_AvgCostPriceStr);
		listItemKey.add(ProductAddLabelAdapter.PARAM_InitStockAmt);
		listItemKey.add(ProductAddLabelAdapter.PARAM_InitStockCount);
		listItemKey.add(ProductAddLabelAdapter.PARAM_IsDecimal);
		listItemKey.add(ProductAddLabelAdapter.PARAM_LowSalePrice);
		
		listItemKey.add(ProductAddLabelAdapter.PARAM_LowStockCount);
		listItemKey.add(ProductAddLabelAdapter.PARAM_HighStockCount);
		
		listItemKey.add(ProductAddLabelAdapter.PARAM_PropertyList);
				
		listItemKey.add(ProductAddLabelAdapter.PARAM_ProductImg);
		
				listItemKey.add(ProductAddLabelAdapter.PARAM_BarCode);
				listItemKey.add(ProductAddLabelAdapter.PARAM_ProductRemark);
		listItemKey.add(ProductAddLabelAdapter.PARAM_LowerStock);
		listItemKey.add(ProductAddLabelAdapter.PARAM_HighStock);
				listItemKey.add("PFPrice");
		listItemKey.add("IsShelf");
		listItemKey.add("MaxPFPrice");
		listItemKey.add("MaxProductUnitName");
	}

	// 点击返回按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            perSelectedSerialIds = null;
        }
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setNoData(boolean isNoData) {
		// Switches between the pull-down list and the empty-state view.
		if (isNoData) {
			mPullDownView.setVisibility(View.GONE);
			llNoDataRoot.setVisibility(View.VISIBLE);
		} else {
			mPullDownView.setVisibility(View.VISIBLE);
			llNoDataRoot.setVisibility(View.GONE);
		}
		// Checked for null because the large-catalogue tip may be absent from the layout. Any list
		// state hides it.
		if (findViewById(R.id.large_tip) != null) {
			findViewById(R.id.large_tip).setVisibility(View.GONE);
		}
	}


	// 将选中的商品批量添加到标签
	private void saveSelectedLabels() {
	    // 有选中商品时批量更新标签，否则提示选择商品
		if ( null != selectedDataList && selectedDataList.size() > 0) {
			// Each selected map needs a non-null "ProductId", or toString throws.
			Iterator itor = selectedDataList.iterator();
			String label_ids = "";
			while (itor.hasNext()) {
				// Example: ids 5 and 9 build ",5,9".
				label_ids +=  "," + ((Map) itor.next()).get("ProductId").toString();
			}
			saleBusiness.batchUpdateProductLabel(
					getIntent().getStringExtra("Label"),
					label_ids.substring(1, label_ids.length()));
		} else {
			AndroidUtil.showToastMessage(baseContext, "请选择商品", 1);
		}
	}

	// 更新底部确认按钮上的已选数量
	public void notifyBottomButton(int selectedProductNum){
		// Example: 3 selected shows "确认选择（3）"; zero shows the plain text. saveBtn must already be
		// set before this runs.
		if(selectedProductNum == 0){
			saveBtn.setText("确认选择");
		}else{
			saveBtn.setText("确认选择（"+selectedProductNum+"）");
		}
	}
}
