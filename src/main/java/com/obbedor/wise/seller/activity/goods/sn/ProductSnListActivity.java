/*
 * Shows a paged list of serial numbers for one product, with product, warehouse and branch fixed
 * by the launching intent and a serial keyword taken from a search box. Typing swaps the scan
 * button for a clear button. Emptying the box resets the keyword and reloads, while the keyboard's
 * search, go or unspecified action commits the text. The scan button starts a scanner with request
 * code 10; its result, or any result code 222 carrying a barcode, fills the box and reloads.
 * handle appends rows from the queryAllSn reply and clears isSearching.
 */
package com.obbedor.wise.seller.activity.goods.sn;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.ProductSNListAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.util.Map;

import org.json.JSONException;

public class ProductSnListActivity extends BaseListActivity implements View.OnClickListener {
	SaleAndStorageBusiness business = null;
	public EditText et_key;
	/**
	 * Changes only when text is committed, scanned or emptied, so plain typing does not alter the
	 * query until committed.
	 */
	String keyword = "";
	/**
	 * Set false when the scanner starts and true again on return, so a second tap cannot open a
	 * second scanner.
	 */
	public boolean canClickScan = true; // 是否扫码

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	public void reLoad() {
		super.reLoad();
	}

	private void initView() {
		TitleBarView idTitleBarView = (TitleBarView) findViewById(R.id.titleBar);
		idTitleBarView.setTitle("查看序列号");

		business = new SaleAndStorageBusiness(this);

		((LinearLayout)findViewById(R.id.ll_search)).setAddStatesFromChildren(true);
		et_key = (EditText) findViewById(R.id.search_key);

		et_key.setHint("请输入商品序列号");
		et_key.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Emptying the box, including via onClearClick, resets the keyword and reloads the
				// unfiltered list; non-empty text only swaps the two buttons.
				if (StringUtil.isStringEmpty(
						et_key.getText().toString())) {
					findViewById(R.id.btn_bar).setVisibility(View.VISIBLE);
					findViewById(R.id.btn_clear).setVisibility(View.GONE);
					keyword = "";
					reLoad();
				} else {
					findViewById(R.id.btn_bar).setVisibility(View.GONE);
					findViewById(R.id.btn_clear).setVisibility(View.VISIBLE);
				}
			}


			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		et_key.setOnEditorActionListener((v, actionId, event) -> {
			if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId
					== EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_GO) {

				// isSearching blocks a second commit while a request is pending; handle clears it
				// when the reply comes back.
				if (!isSearching) {
					keyword = et_key.getText().toString();
					isSearching = true;
					reLoad();

				}
			}
			// Returning false leaves the keyboard's default action handling in place.
			return false;
		});
		findViewById(R.id.btn_bar).setOnClickListener(this);
		findViewById(R.id.btn_clear).setOnClickListener(this::onClearClick);

		reLoad();

	}

	final void onClearClick(View v) {
		et_key.setText("");
	}

	@Override
	public int getLayout() {
		return R.layout.sn_query_list;
	}

	@Override
	public void query() {
		// Read from the intent on every query, so each page uses the same values; an absent extra
		// yields null.
		String productId = getIntent().getStringExtra("ProductId");
		String warehouseId = getIntent().getStringExtra("WarehouseId");
		String branchId = getIntent().getStringExtra("BranchId");
		try {
			// Keyword is trimmed before sending; e.g. " AB12 " is queried as "AB12". Page size is
			// PageMiddleSize.
			business.queryAllSn("", productId,
					keyword.trim(), "3", "", "", "", "", "", "", "", "", "", warehouseId, branchId, curPageIndex, APPConstants.PageMiddleSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		super.query();
	}

	@Override
	public void initListItemKey() {
		// Key order is the order in which row values are handed to the adapter, including the
		// branch name.
		listItemKey.add(ProductSNListAdapter.PARAM_SerialNo);
		listItemKey.add(ProductSNListAdapter.PARAM_SerialRemark);
		listItemKey.add(ProductSNListAdapter.PARAM_WarehouseName);
		listItemKey.add(ProductSNListAdapter.PARAM_BranchName);
	}

	@Override
	public void handle(Object event, MessageType type) {
		try {
			if (!(event instanceof BusinessData))
				return;
			BusinessData busiData = (BusinessData) event;
			if (busiData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
				// isSearching is cleared here only for a successful reply of this action; a
				// successful reply of any other action leaves it set.
				if ("SaleAndStorageBusiness.queryAllSn".equals(busiData
						.getActionName())) {
					addData(busiData, "");
					isSearching = false;
				}
			} else {
				// Any failure clears isSearching so the user can search again, then shows either
				// the timeout retry dialog or the server message.
				isSearching = false;
				if ("SaleAndStorageBusiness.queryAllSn".equals(busiData
						.getActionName()) &&
						BusinessData.TimeOutCode.equals(busiData.getData().getString(BusinessData.RequstState))) {//超时

					confirm(getResources().getString(R.string.time_out_tip), "确定", "取消", this::onRetry, ProductSnListActivity::onDialogCancel);
				} else
					sendMessageToActivity(busiData.getData().getString(
							BusinessData.RP_Message), MessageType.SHOW_DIALOG);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Restores the list view over the empty-state view before refreshing, so retried results can
	 * appear.
	 */
	final void onRetry(DialogInterface dialog, int which) {
		mPullDownView.setVisibility(View.VISIBLE);
		llNoDataRoot.setVisibility(View.GONE);
		this.onRefresh();
	}

	final static void onDialogCancel(DialogInterface dialog, int which) {

	}

	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		return new ProductSNListAdapter(this,
				listData);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request code 10 re-enables scanning even when data is null, as when the scanner is left
		// without a result.
		if (10 == requestCode) {
			canClickScan = true;
		}
		if (data != null) {
			// Result code 222 is checked before the request code, so a barcode returned under any
			// request code is used.
			if (222 == resultCode) {
				canClickScan = true;
				String barcode = data.getStringExtra("Barcode");
				et_key.setText(barcode);
				// setText also triggers onTextChanged, which for a non-empty barcode only swaps
				// the buttons; keyword is then set and the list reloaded.
				keyword = et_key.getText().toString();
				reLoad();

			} else if (10 == requestCode) {
				canClickScan = true;
				// Only RESULT_OK with the "SCAN_RESULT" extra replaces the keyword; other results
				// just re-enable scanning.
				if (resultCode == RESULT_OK) {
					String sn = data.getStringExtra("SCAN_RESULT");
					et_key.setText(sn);
					keyword = et_key.getText().toString();
					reLoad();
				}
			}
		}

	}

	@Override
	public void setNoData(boolean isShow) {
		if (isShow) {
			this.mPullDownView.setVisibility(View.GONE);
			this.llNoDataRoot.setVisibility(View.VISIBLE);
		} else {
			this.mPullDownView.setVisibility(View.VISIBLE);
			this.llNoDataRoot.setVisibility(View.GONE);
		}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		// Reports the click to the GrowingIO agent before the click is handled.
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
			case R.id.btn_bar:
			{
				if (canClickScan) {
					Intent openCameraIntent = new Intent(WiseActions.Scan_Action);
					openCameraIntent.putExtra("ScanHint", "请扫描商品 序列号");
					openCameraIntent.putExtra("Searchkey", true);
					// Request code 10 is what onActivityResult matches to re-enable scanning and
					// read "SCAN_RESULT".
					startActivityForResult(openCameraIntent, 10);
					canClickScan = false;
				}
			}
			break;

			default:

		}
	}
}
