/*
 * Lets the user pick serial numbers for one product and hands the checked set back to the screen
 * that opened it. onCreate runs initUI and then initData, which reads the intent extras and calls
 * reLoad; query then picks a business call by classType and sends its results to handle, which
 * appends rows and drops checked serials that are no longer listed. The adapter is pre-checked
 * from the "SNList" extra and keeps the checked serials' ids, numbers, remarks, types and IsDel
 * flags in five parallel lists. saveData checks those lists, turns them into a JSON array, and
 * finishWithResult returns it through setResult or static fields of other activities, then posts
 * an event.
 */
package com.obbedor.wise.seller.activity.goods.sn;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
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
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.buy.PurchasedReturnAddActivity;
import com.obbedor.wise.seller.activity.goods.io.in.IOInProductEditActivity;
import com.obbedor.wise.seller.activity.goods.io.in.IONotInDetailActivity;
import com.obbedor.wise.seller.activity.goods.io.out.IONotOutDetailActivity;
import com.obbedor.wise.seller.activity.goods.io.out.IOOutProductEditActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleReturnAddActivity;
import com.obbedor.wise.seller.activity.goods.select.event.ShowSelectedSNEvent;
import com.obbedor.wise.seller.adapter.BaseContainsSubViewListAdapter;
import com.obbedor.wise.seller.adapter.SNSelectListAdapter;
import com.obbedor.wise.seller.business.IOBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SNSelectListActivity extends BaseListActivity implements View.OnClickListener {
	/**
	 * Static, so one search term is shared by every instance; initData resets it, query trims it,
	 * and setNoData reads it to decide whether the search bar stays visible.
	 */
	public static String searchKey = "";
	List<String> selectedSnIds = new ArrayList<String>();
	private TitleBarView titleBar = null;
	private String productId = "";
	private SaleAndStorageBusiness saleAndStorageBusiness = null;
	private IOBusiness ioBusiness = null;
	public EditText et_key;

	private LinearLayout searchLayout = null;

	private String classType = "";
	private String warehouseId = "";
	/**
	 * Built by saveData and set to null on cancel or back; finishWithResult, updateSnSetMap and
	 * containsSerialId all read it after saveData has filled it.
	 */
	JSONArray selectedSnResult = null;
	/**
	 * Parsed again from the "SNList" extra by each parse helper; updateSnSetMap reuses it to find
	 * serials that were passed in but are no longer checked.
	 */
	private JSONArray snListArray = null;

	/**
	 * Stays -1 unless a "BusiType" extra is given; query passes it as text to queryIOSNList, and
	 * the value 2 together with isBuyReturn sends outbound types to the IO serial query.
	 */
	private int busiType = -1;
	private boolean isBuyReturn = false;
	private String busiDetailId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initUI must run first because initData sets the title on titleBar, which initUI looks
		// up.
		initUI();
		initData();
	}

	public void initUI() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		// The right title button is the only place that starts saveData.
		titleBar.setBtnRightFirst(R.drawable.title_finish_btn,
				this::onSaveClick, "保存数据");
		searchLayout = (LinearLayout) this.findViewById(R.id.ll_search);
	}

	public void initData() {
		// Reset because a value left by an earlier instance would otherwise filter the first
		// query.
		searchKey = "";
		classType = getIntent().getStringExtra("classType");
		titleBar.setTitle("选择序列号");
		productId = getIntent().getStringExtra("ProductId");
		warehouseId = getIntent().getStringExtra("WarehouseId");
		if(getIntent().hasExtra("BusiType"))
			this.busiType = StringUtil.StringToInt(getIntent().getStringExtra("BusiType"));
		if(getIntent().hasExtra("IsBuyReturn"))
			this.isBuyReturn = getIntent().getBooleanExtra("IsBuyReturn", false);
		if(getIntent().hasExtra("BusiDetailId"))
			this.busiDetailId = getIntent().getStringExtra("BusiDetailId");
		saleAndStorageBusiness = new SaleAndStorageBusiness(this);
		ioBusiness = new IOBusiness(baseAct);
		// Sends the first query before the search box is wired up; query reads the static
		// searchKey, not et_key.
		reLoad();
		titleBar.btnLeft.setOnClickListener(this::onCancelClick);

		et_key = (EditText) findViewById(R.id.search_key);
		et_key.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Emptying the box clears searchKey without reloading, so the next reload lists
				// without a filter; the clear button shows only while there is text.
				if (StringUtil.isStringEmpty(et_key.getText().toString())) {
					findViewById(R.id.btn_clear_search).setVisibility(View.GONE);
					searchKey = "";
				} else {
					findViewById(R.id.btn_clear_search).setVisibility(View.VISIBLE);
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
		et_key.setOnEditorActionListener((v, actionId, event) -> {
			// IME_NULL covers the hardware Enter key as well as the keyboard's Go and Search
			// actions; returning false leaves the default editor handling in place.
			if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_GO
					|| actionId == EditorInfo.IME_ACTION_SEARCH) {

				// isSearching blocks a second reload while a query is still pending. handle()
				// clears it when a query finishes.
				if(!isSearching)
				{
					isSearching = true;
					searchKey = et_key.getText().toString();
					reLoad();
				}
			}
			return false;
		});

		// The clear button is handled in onClick, which empties the box and reloads.
		findViewById(R.id.btn_clear_search).setOnClickListener(this);
	}


	/**
	 * Routes results by action name: a successful serial stock query is filtered by filterUsedSns,
	 * appended, and then followed by removeUncheckedSn, while an IO serial result is appended as
	 * is. A failure always clears isSearching; a timeout on the stock query offers a retry dialog,
	 * and any other failure shows the server message.
	 */
	@Override
	public void handle(Object obj, MessageType what) {
		try {
			if (obj instanceof BusinessData) {
				BusinessData bdata = (BusinessData) obj;
				if (bdata.getData().getBoolean(BusinessData.RP_IsSuccess)) {
					if ("ACT_Product_QuerySnList".equals(bdata.getActionName())) {
						addData(filterUsedSns(bdata), "");
						removeUncheckedSn();
						isSearching = false;
					}else if(IOBusiness.ACT_IO_SN_Select.equals(bdata.getActionName())){
						addData(bdata, "");
						isSearching = false;
					}
				} else {
					isSearching = false;
					if ("ACT_Product_QuerySnList".equals(bdata.getActionName()) && BusinessData.TimeOutCode.equals(bdata.getData().getString(BusinessData.RequstState))) {
						confirm(getResources().getString(R.string.time_out_tip), "确定", "取消", this::onTimeOutRetry, SNSelectListActivity::ignoreDialog);
					} else {
						sendMessageToActivity(bdata.getData().getString(
								BusinessData.RP_Message), MessageType.SHOW_DIALOG);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the list again and hides the empty view before onRefresh, since setNoData may have
	 * hidden the list after the timed-out load.
	 */
	final void onTimeOutRetry(DialogInterface v, int which) {
		mPullDownView.setVisibility(View.VISIBLE);
		llNoDataRoot.setVisibility(View.GONE);
		onRefresh();
	}

	/**
	 * Does nothing, for the dialog's cancel button.
	 */
	static final void ignoreDialog(DialogInterface v, int which) {
	}

	/**
	 * The adapter's five lists hold one entry per checked serial at the same index. This walks
	 * them in step and removes from all five every checked id not found in listData, which keeps
	 * them aligned. Example: checked [A, B] with listData holding only A removes B's id, number,
	 * remark, type and IsDel entry.
	 */
	private void removeUncheckedSn(){
		Iterator<String> cIt = ((SNSelectListAdapter)adapter).getCheckedSns().iterator();
		Iterator<String> nIt = ((SNSelectListAdapter)adapter).getSNNo().iterator();
		Iterator<String> rIt = ((SNSelectListAdapter)adapter).getSNRemark().iterator();
		Iterator<String> tIt = ((SNSelectListAdapter)adapter).getSNtype().iterator();
		Iterator<String> dIt = ((SNSelectListAdapter)adapter).getSNIsdel().iterator();

		while (cIt.hasNext()) {
			boolean exsited = false;
			String sid = cIt.next();
			// The other iterators must advance with cIt, because Iterator.remove needs a prior
			// next and must remove the same index from each list.
			nIt.next();
			rIt.next();
			tIt.next();
			dIt.next();

			for (Map<String, Object> data : listData) {
				if(sid.equals(data.get("SerialId").toString())){
					exsited = true;
					break;
				}
			}

			if(!exsited){
				cIt.remove();
				nIt.remove();
				rIt.remove();
				tIt.remove();
				dIt.remove();
			}
		}
	}

	@Override
	public int getLayout() {
		return R.layout.sn_select_list;
	}

	@Override
	public void onMore() {
		super.onMore();
	}

	@Override
	public void query() {
		JSONArray otherSelectedSN = null;
		try {
			if(classType.equals("addSale") || classType.equals("addSaleScanProduct") || classType.equals("SaleProductEdit")) {
				if (getIntent().hasExtra("OtherSelectedSn")) {
					String jsonString = getIntent().getStringExtra("OtherSelectedSn");
					otherSelectedSN = new JSONArray(jsonString);
				}
				saleAndStorageBusiness.querySnList(otherSelectedSN, searchKey.trim(), productId, warehouseId, curPageIndex, APPConstants.PageBigSize);
			}else if(classType.equals("IOOut") || classType.equals("IOOutEdit") || "OnlineOrder".equals(classType)) {
				if (getIntent().hasExtra("OtherSelectedSn")) {
					String jsonString = getIntent().getStringExtra("OtherSelectedSn");
					otherSelectedSN = new JSONArray(jsonString);
				}

				// A buy return with busiType 2 lists the serials of the IO detail busiDetailId
				// instead of the warehouse stock.
				if(this.isBuyReturn && 2 == this.busiType)
					this.ioBusiness.queryIOSNList(searchKey.trim(), busiDetailId, this.busiType+"", this.curPageIndex, APPConstants.PageBigSize);
				else
					saleAndStorageBusiness.querySnList(otherSelectedSN, searchKey.trim(), productId, warehouseId, curPageIndex, APPConstants.PageBigSize);
			}else if(classType.equals("IOIn") || classType.equals("IOInEdit")) {
				//入库单查询
				this.ioBusiness.queryIOSNList(searchKey.trim(), busiDetailId, this.busiType+"", this.curPageIndex, APPConstants.PageBigSize);
			}else if("addBuyReturn".equals(classType) || "addBuyReturnforM".equals(classType)){
				//如果是采购退货单
				//并且是从采购进货单生成采购退货单的
				//那么就根据进货单的序列号查询
				//否则就查询全部库存
				if(PurchasedReturnAddActivity.relateBuy){
					// relateBuy is a static flag on PurchasedReturnAddActivity; when it is set,
					// only the serials of the linked purchase detail are offered.
					String buyDetailId = getIntent().getStringExtra("BuyDetailId");
					saleAndStorageBusiness.queryBuyProductSn(searchKey.trim(),buyDetailId,curPageIndex,APPConstants.PageBigSize);
				}else {
					if (getIntent().hasExtra("OtherSelectedSn")) {
						String jsonString = getIntent().getStringExtra("OtherSelectedSn");
						otherSelectedSN = new JSONArray(jsonString);
					}
					saleAndStorageBusiness.querySnList(otherSelectedSN, searchKey.trim(), productId, warehouseId, curPageIndex, APPConstants.PageBigSize);
				}
			}else if(("addSaleReturn".equals(classType) || classType.equals("addSaleReturnForM")) && SaleReturnAddActivity.relateSale){
				//如果是销售退货单
				//并且是从销售订单生成销售退货单的
				//那么就根据销售单生成的序列号查询
				String saleDetailId = getIntent().getStringExtra("SaleDetailId");
				saleAndStorageBusiness.querySaleProductSn(searchKey.trim(),saleDetailId,curPageIndex,APPConstants.PageBigSize);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Runs after the business call has been sent, whichever branch was taken.
		super.query();
	}

	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		// Each helper parses the same "SNList" array in the same order, so the lists match index
		// for index with the adapter's checked-serial lists.
		List<String> selectedSnIds = parseSerialIds();
		List<String> SerialTypes = parseSerialTypes();
		List<String> IsDels = parseIsDelFlags();
		List<String> sNNo_s = parseSnListField("SerialNo");
		List<String> sNRemark_s = parseSnListField("SerialRemark");
		return new SNSelectListAdapter(SNSelectListActivity.this,
				listData,selectedSnIds,SerialTypes,IsDels,sNNo_s,sNRemark_s);
	}

	/**
	 * Without a "SNList" extra, snListArray keeps its earlier value, which is null at first, so
	 * the result is an empty list.
	 */
	private List<String> parseSerialIds() {
		if(getIntent().hasExtra("SNList")) {
			String jsonString =	getIntent().getStringExtra("SNList");
			try {
				snListArray = new JSONArray(jsonString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		List<String> selectedSnIds = new ArrayList<String>();
		if(snListArray != null && snListArray.length() != 0) {
			for(int i=0;i<snListArray.length();i++){
				try {
					selectedSnIds.add(snListArray.getJSONObject(i).getString("SerialId"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return selectedSnIds;
	}

	/**
	 * Same loop as the other parse helpers, but it reads whichever field is named, through
	 * BusiUtil.getValue.
	 */
	private List<String> parseSnListField(String fieldName) {
		if(getIntent().hasExtra("SNList")) {
			String jsonString = getIntent().getStringExtra("SNList");
			try {
				snListArray = new JSONArray(jsonString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		List<String> result = new ArrayList<String>();
		if(snListArray != null && snListArray.length() != 0) {
			for(int i=0;i<snListArray.length();i++){
				try {
					result.add(BusiUtil.getValue(snListArray.getJSONObject(i), fieldName));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	private List<String> parseSerialTypes() {
		if(getIntent().hasExtra("SNList")) {
			String jsonString = getIntent().getStringExtra("SNList");
			try {
				snListArray = new JSONArray(jsonString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		List<String> SerialTypes = new ArrayList<String>();
		if(snListArray != null && snListArray.length() != 0) {
			for(int i=0;i<snListArray.length();i++){
				try {
					SerialTypes.add(BusiUtil.getValue(snListArray.getJSONObject(i), "SerialType"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return SerialTypes;
	}

	private List<String> parseIsDelFlags() {
		if(getIntent().hasExtra("SNList")) {
			String jsonString = getIntent().getStringExtra("SNList");
			try {
				snListArray = new JSONArray(jsonString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		List<String> isDels = new ArrayList<String>();
		if(snListArray != null && snListArray.length() != 0) {
			for(int i=0;i<snListArray.length();i++){
				try {
					isDels.add(BusiUtil.getValue(snListArray.getJSONObject(i), "IsDel"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return isDels;
	}


	/**
	 * Clears the static sub-view cache when the adapter is that kind, goes back to page 1, and
	 * empties and redraws the list before querying, so rows from the old search never mix with new
	 * ones. It also hides the keyboard after a search.
	 */
	@Override
	public void reLoad() {
		if(adapter instanceof BaseContainsSubViewListAdapter)
			BaseContainsSubViewListAdapter.snSubViewList.clear();
		curPageIndex =1;
		listData.clear();
		adapter.notifyDataSetChanged();
		query();

		AndroidUtil.hideSoftInputFromWindow(this);
	}

	@Override
	public void initListItemKey() {
		this.listItemKey.add(SNSelectListAdapter.PARAM_SerialId);
		this.listItemKey.add(SNSelectListAdapter.PARAM_SerialNo);
		this.listItemKey.add(SNSelectListAdapter.PARAM_SerialRemark);
		this.listItemKey.add(SNSelectListAdapter.PARAM_WarehouseId);
		this.listItemKey.add(SNSelectListAdapter.PARAM_SerialType);
		this.listItemKey.add(SNSelectListAdapter.PARAM_IsDel);
	}

	/**
	 * On an empty first load the list is hidden and the empty view shown. The search bar is hidden
	 * only when no term is set, so a search that found nothing can still be edited or cleared.
	 */
	@Override
	public void setNoData(boolean isFirstLoadData) {
		if (isFirstLoadData == true) {
			this.mPullDownView.setVisibility(View.GONE);
			llNoDataRoot.setVisibility(View.VISIBLE);
			if(searchKey.equals(""))
				this.searchLayout.setVisibility(View.GONE);
		} else {
			this.mPullDownView.setVisibility(View.VISIBLE);
			llNoDataRoot.setVisibility(View.GONE);
			this.searchLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	@Instrumented
	public void onClick(View v) {
		// Reports the click to the GrowingIO analytics agent before the app handles it.
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
			case R.id.btn_clear_search:
				et_key.setText("");
				searchKey = "";
				reLoad();
				break;
		}
	}

	final void onSaveClick(View v) {
		saveData();
	}

	final void onCancelClick(View v) {
		// Finishes without setResult, so the caller receives the default canceled result and no
		// event is posted.
		selectedSnResult = null;
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key discards the selection the same way as the cancel button, then falls
			// through to the default back handling.
			selectedSnResult = null;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Reads the adapter's checked list; the argument is not used. Every classType listed needs at
	 * least one serial. Sale returns are capped by NeedReturnCount, and IO in and out types by
	 * IONCount, parsed to an int. Example: IONCount "3" with 4 checked shows the maximum-quantity
	 * alert and returns false. Buy returns only need at least one serial, and other types always
	 * pass.
	 */
	private boolean validateCheckedSns(List<String> cSns){
		List<String> checkedSns = ((SNSelectListAdapter)adapter).getCheckedSns();

		if(classType.equals("addSale") || classType.equals("addSaleScanProduct") || classType.equals("SaleProductEdit") || "addBuyReturn".equals(classType) || "addSaleReturn".equals(classType)
				|| "IOOut".equals(classType) || "IOIn".equals(classType) || "IOOutEdit".equals(classType) || "addSaleReturnForM".equals(classType) || "addBuyReturnforM".equals(classType)
				|| "OnlineOrder".equals(classType) || "IOInEdit".equals(classType)) {
			if (checkedSns.size() == 0) {
				alert("该商品已启用序列号，序列号数量不能小于1");
				return false;
			}

			if("addSaleReturn".equals(classType) || classType.equals("addSaleReturnForM")){
				if(getIntent().hasExtra("NeedReturnCount")){
					// A double count compared with the int size, so 2.5 allows at most 2 serials.
					double neeCount = getIntent().getDoubleExtra("NeedReturnCount", 0);
					if(neeCount < checkedSns.size()){
						alert("商品最大退货数量为" + neeCount);

						return false;
					}
				}
			}
			else if("IOOut".equals(classType) || "IOOutEdit".equals(classType) || "OnlineOrder".equals(classType)){
				if(getIntent().hasExtra("IONCount")){
					int neeCount = StringUtil.StringToInt(getIntent().getStringExtra("IONCount"));
					if(neeCount < checkedSns.size()){
						alert("商品最大出库数量为" + neeCount);

						return false;
					}
				}
			}
			else if("IOIn".equals(classType) || "IOInEdit".equals(classType)){
				if(getIntent().hasExtra("IONCount")){
					int neeCount = StringUtil.StringToInt(getIntent().getStringExtra("IONCount"));
					if(neeCount < checkedSns.size()){
						alert("商品最大入库数量为" + neeCount);

						return false;
					}
				}
			}
		}

		return true;
	}
	
	/**
	 * Builds one JSON object per checked serial, taking index i from each of the five parallel
	 * adapter lists; this relies on their equal length, which the adapter and removeUncheckedSn
	 * keep.
	 */
	public void saveData() {
		List<String> sNNo_s = new ArrayList<String>();
		List<String> sNRemark_s = new ArrayList<String>();
		List<String> checkedSns = new ArrayList<String>();
		List<String> sNtype= new ArrayList<String>();
		List<String> sNIsdel= new ArrayList<String>();
		sNNo_s = ((SNSelectListAdapter)adapter).getSNNo();
		sNRemark_s =  ((SNSelectListAdapter)adapter).getSNRemark();
		checkedSns = ((SNSelectListAdapter)adapter).getCheckedSns();
		sNtype = ((SNSelectListAdapter)adapter).getSNtype();
		sNIsdel = ((SNSelectListAdapter)adapter).getSNIsdel();
		
		// On failure the alert is already shown and the screen stays open with nothing returned.
		if(!validateCheckedSns(checkedSns)){
			return;
		}
		
		selectedSnResult = new JSONArray();
		for(int i=0;i<checkedSns.size();i++){
			JSONObject obj = new JSONObject();
			try {
				
				obj.put("SerialNo", sNNo_s.get(i));
				obj.put("SerialRemark", sNRemark_s.get(i));
				obj.put("ProductId", productId);
				obj.put("SerialId", checkedSns.get(i));
				obj.put("SerialType", sNtype.get(i));
				obj.put("IsDel", sNIsdel.get(i));
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			selectedSnResult.put(obj);
		
		}
		
		finishWithResult();
	}
	
	/**
	 * Sale and return types return the JSON as "SNList" with result code 1 or 2 and a WiseActions
	 * action. The IO types instead write directly into static data of the IO detail or edit
	 * activities. Every path then posts ShowSelectedSNEvent and finishes.
	 */
	private void finishWithResult(){
		if(classType.equals("addSale") || classType.equals("OnlineOrder")){
			Intent intent = new Intent();
			intent.putExtra("SNList", selectedSnResult.toString());	
			setResult(1, intent);
		}else if(classType.equals("addSaleScanProduct")){
			Intent intent = new Intent();
			intent.setAction(WiseActions.SaleAdd_Action);		
			intent.putExtra("SNList", selectedSnResult.toString());	
			setResult(1, intent);
		}else if(classType.equals("SaleProductEdit")){
			Intent intent = new Intent();
			intent.setAction(WiseActions.SaleProductEdit_Action);		
			intent.putExtra("SNList", selectedSnResult.toString());	
			setResult(2, intent);
		}else if("addBuyReturn".equals(classType)){
			Intent intent = new Intent();
			intent.setAction(WiseActions.BuyReturnProductEdit_Action);
			intent.putExtra("SNList", selectedSnResult.toString());
			setResult(2, intent);
		}else if("addSaleReturn".equals(classType)){
			Intent intent = new Intent();
			intent.setAction(WiseActions.SaleSelectProduct_Action);
			intent.putExtra("SNList", selectedSnResult.toString());
			setResult(2, intent);
		}else if("addSaleReturnForM".equals(classType)){
			Intent intent = new Intent();
			intent.setAction(WiseActions.BuyReturnAdd_Action);
			intent.putExtra("SNList", selectedSnResult.toString());
			setResult(2, intent);
		}else if("addBuyReturnforM".equals(classType)){
			Intent intent = new Intent();
			intent.setAction(WiseActions.SaleReturnAddForWarehouse_Action);
			intent.putExtra("SNList", selectedSnResult.toString());
			setResult(2, intent);
		}
		else if(classType.equals("IOOut")){
			// "Position" defaults to 1 when absent; it picks the row in the outbound detail's
			// static product list whose serials and count are replaced.
			IONotOutDetailActivity.productListData.get(getIntent().getIntExtra("Position", 1)).put("SNList", selectedSnResult);
			IONotOutDetailActivity.productListData.get(getIntent().getIntExtra("Position", 1)).put("IOCount", "" + selectedSnResult.length());
			
			// Must run while selectedSnResult and snListArray still hold the new and old
			// selections, because it compares the two.
			updateSnSetMap();//更新序列号集合
			
			((EditText)IONotOutDetailActivity.ProductViewList.get(getIntent().getIntExtra("Position", 1)).findViewById(R.id.amount)).setText("" + selectedSnResult.length());
		}else if(classType.equals("IOOutEdit")){
			IOOutProductEditActivity.snList = selectedSnResult;
		}else if(classType.equals("IOIn")){
			IONotInDetailActivity.productListData.get(getIntent().getIntExtra("Position", 1)).put("SNList", selectedSnResult);
			IONotInDetailActivity.productListData.get(getIntent().getIntExtra("Position", 1)).put("IOCount", "" + selectedSnResult.length());
			((EditText)IONotInDetailActivity.ProductViewList.get(getIntent().getIntExtra("Position", 1)).findViewById(R.id.amount)).setText("" + selectedSnResult.length());
		}else if(classType.equals("IOInEdit")){
			IOInProductEditActivity.snList = selectedSnResult;
		}

		// Posted for every classType, carrying the "Id" extra when one was given.
		ShowSelectedSNEvent ev = new ShowSelectedSNEvent(selectedSnResult.toString());

		if(getIntent().hasExtra("Id"))
			ev.setId(getIntent().getStringExtra("Id"));

		EventBus.getDefault().post(ev);

		finish();
	}

	/**
	 * 过滤已被选择的SN
	 */
	@SuppressLint("NewApi")
	private BusinessData filterUsedSns(BusinessData bdata)
			throws JSONException {
		// Only for IOOut, and only when the outbound detail tracks sets for this product, serials
		// already claimed by other rows are removed in place from the page result before it is
		// shown. The inner loop stops at the first match, so each claimed serial removes at most
		// one entry.
		if(classType.equals("IOOut") && IONotOutDetailActivity.snSetMapMap != null && IONotOutDetailActivity.snSetMapMap.containsKey(productId)){
			JSONArray data = bdata.getData().getJSONArray(BusinessData.PARAM_DATA);

			// The set for this row's position holds serials chosen by the product's other rows;
			// updateSnSetMap fills it.
			Set<String> snSet = IONotOutDetailActivity.snSetMapMap.get(productId).get(getIntent().getIntExtra("Position", 1));

			for (String string : snSet) {
				for (int j = 0; j < data.length(); j++) {
					if (data.getJSONObject(j).getString("SerialId").equals(string))
					{
						data.remove(j);
						break;
					}
				}
			}
		}
		return bdata;
	}

	/**
	 * 更新序列号集合
	 */
	private void updateSnSetMap(){
		// snSetMap maps each row position of this product to the serials it must hide. This row's
		// new selections are added to every other position's set, and serials that came in through
		// "SNList" but are no longer checked are removed from them. Example: this row held [A, B]
		// and now saves [B, C]; other rows get B and C added and A freed.
		if(IONotOutDetailActivity.snSetMapMap != null){
			Map<Integer,Set<String>> snSetMap = IONotOutDetailActivity.snSetMapMap.get(productId);
			for (Integer integer : snSetMap.keySet()) {
				// The Integer key is unboxed here, so the comparison is by value.
				if(integer != getIntent().getIntExtra("Position", 1)){
					Set<String> snSet = snSetMap.get(integer);
					for (int i = 0; i < selectedSnResult.length(); i++) {
			    		try {
			    			snSet.add(selectedSnResult.getJSONObject(i).getString("SerialId"));
			    		} catch (JSONException e) {
			    			e.printStackTrace();
			    		}
					}
				}
			}
			
			if(snListArray != null){
				Set<String> needDelSerialIds = new HashSet<String>();
		    	for (int i = 0; i < snListArray.length(); i++) {
		    		try {
		    			String serialId = snListArray.getJSONObject(i).getString("SerialId");
		    			if(!containsSerialId(serialId)){
		    				needDelSerialIds.add(serialId);
		    			}
		    			
		    		} catch (JSONException e) {
		    			e.printStackTrace();
		    		}
				}
		    	
		    	if(needDelSerialIds.size() != 0){
		    		for (Integer integer : snSetMap.keySet()) {
		    			Set<String> snSet = snSetMap.get(integer);
						if(integer != getIntent().getIntExtra("Position", 1)){
							for (String serialId : needDelSerialIds) {
								snSet.remove(serialId);
							}
						}
					}
		    	}
			}
		}
	}
	
	/**
	 * Linear scan of the saved selection; it returns false when selectedSnResult is empty.
	 */
	private boolean containsSerialId(String serialId) throws JSONException{
		boolean contains = false;
		for (int i = 0; i < selectedSnResult.length(); i++) {
			if(selectedSnResult.getJSONObject(i).getString("SerialId").equals(serialId)){
				contains = true;
				break;
			}
		}
		return contains;
	}
}
