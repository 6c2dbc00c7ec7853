/*
 * Lets the user view, add and delete serial numbers for one product in one warehouse, then hands
 * the list back to the screen that opened it. onCreate builds the views and reads the intent
 * extras, and the incoming serials become rows in snListLayout that are tracked in snEditTexts.
 * Rows marked deleted stay in that list and are counted in deletedCount, so the shown count is
 * always the list size minus deletedCount. Adding runs addSn, then validateInput, then
 * isSnDuplicate, and then either goes straight to addSnToList or waits for a server existence
 * check whose reply arrives in handle. The ClassType extra, held in subclassType, chooses the
 * duplicate sources, the quantity caps and how saveResult and returnResult package the list when
 * the user goes back.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.SNFormEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.buy.PurchasedAddActivity;
import com.obbedor.wise.seller.activity.goods.buy.PurchasedProductEditActivity;
import com.obbedor.wise.seller.activity.goods.io.in.IOInAddActivity;
import com.obbedor.wise.seller.activity.goods.io.in.IOInProductEditActivity;
import com.obbedor.wise.seller.activity.goods.io.in.IONotInDetailActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleReturnAddActivity;
import com.obbedor.wise.seller.activity.goods.select.event.ShowSelectedSNEvent;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the add button and the bulk-mode image both route through
 * onClick.
 */
public class SNAddActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Created in initData and used for the IO-config query and the serial-exists query; the
	 * replies to both come back through handle.
	 */
	SaleAndStorageBusiness saleStorageBusiness = null;

	CommonBusiness commonBusiness = null;

	/**
	 * Single-entry and bulk-entry panels; toggleBulkInput keeps exactly one of them visible.
	 */
	private LinearLayout singleAddLayout = null,bulkAddLayout=null;

	private ImageView bulkInputImage = null;

	/**
	 * Single mode reads snEditText and remarkEditText; bulk mode reads the prefix, start-number
	 * and count boxes.
	 */
	private FormEditText snEditText = null,remarkEditText=null,prefixEditText=null,firstNoEditText=null,countEditText=null;

	LinearLayout snListLayout = null;

	/**
	 * Holds the live row count as plain digits, because addSnToList parses it back as an integer
	 * for the quantity caps and the stock update.
	 */
	TextView snCountView = null;

	/**
	 * Starts false, so the screen opens on the single-entry panel; only toggleBulkInput flips it.
	 */
	private boolean isBulkInput = false;

	/**
	 * Filled by validateInput and read later by addSn and addSnToList, which may run only after a
	 * server reply, so these fields carry the input across that round trip.
	 */
	private String serialNo = "",prefix="", firstNo="";

	/**
	 * Parsed by validateInput from the count box; it is at least 1 and at most 100 once validation
	 * passes.
	 */
	private int bulkCount = 0;

	/**
	 * Every row on screen, including rows hidden as deleted; those deleted rows are still checked
	 * by isSnDuplicate and packaged by saveResult.
	 */
	List<SNFormEditText> snEditTexts = null;

	/**
	 * existingSnArray holds the serials passed in by the caller; resultSnArray is built by
	 * saveResult for returnResult.
	 */
	JSONArray resultSnArray = null, existingSnArray = null;

	/**
	 * Assigned only here, so rows built by this screen get the arrow and tap handlers.
	 */
	boolean editable = true;

	/**
	 * Stock figure shown in the stock_count label; it comes from the ProductCount extra, is
	 * adjusted by addSnToList and lowerShownStock, and is returned for the merchandise types.
	 */
	int productCount = 0;

	private String warehouseId = "", productId = "";

	/**
	 * Source of row view ids, counting up from 0; the remark toggles compare ids to find the other
	 * rows, so every row must get a fresh value.
	 */
	private int nextViewId = 0;

	/**
	 * Number of rows that remain in snEditTexts but are flagged deleted.
	 */
	int deletedCount = 0;

	/**
	 * Set from the ClassType extra; many checks call subclassType.equals directly, so the extra
	 * must be present.
	 */
	public String subclassType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must exist before initData, which writes into the title bar and adds rows to
		// snListLayout.
		setContentView(R.layout.sn_manage);
		initViews();
		initData();
	}

	private void initViews() {
		bulkInputImage = findViewById(R.id.is_bulk_input);
		singleAddLayout = findViewById(R.id.single_add_ll);
		bulkAddLayout = findViewById(R.id.bulk_add_ll);
		snCountView = findViewById(R.id.sn_count);
		bulkInputImage = findViewById(R.id.is_bulk_input);
		snEditText = findViewById(R.id.sn);
		snEditText.setSingleLineForTextValue();
		snListLayout = findViewById(R.id.sn_list);
		remarkEditText = findViewById(R.id.remark);
		prefixEditText = findViewById(R.id.prefix);
		firstNoEditText = findViewById(R.id.first_no);
		countEditText = findViewById(R.id.count);

		// Brings the image and the two panels in line with isBulkInput.
		if(isBulkInput) {
			bulkInputImage.setImageResource(R.drawable.able);
			bulkAddLayout.setVisibility(View.VISIBLE);
			singleAddLayout.setVisibility(View.GONE);
		}else {
			bulkAddLayout.setVisibility(View.GONE);
			singleAddLayout.setVisibility(View.VISIBLE);
			bulkInputImage.setImageResource(R.drawable.unable);
		}

		// onClick also handles is_bulk_input_group, but only these two views get the listener
		// here.
		findViewById(R.id.add_sn).setOnClickListener(this);
		bulkInputImage.setOnClickListener(this);

	}

	private void initData() {
		saleStorageBusiness = new SaleAndStorageBusiness(this);

		// The reply is handled under ACT_RealTime_IO in handle, which sets IsOpenIO and fills the
		// stock label.
		loadRealTimeIO();

		// Accepts the incoming list under either key spelling, SnList first and then SNList.
		String snListStr = getIntent().getStringExtra("SnList");
		if (StringUtil.isStringEmpty(snListStr)) {
			snListStr = getIntent().getStringExtra("SNList");
		}
		productId = getIntent().getStringExtra("ProductId");
		// Without this extra productCount stays 0, and handle leaves the stock label hidden.
		if (getIntent().hasExtra("ProductCount")) {
			productCount = getIntent().getIntExtra("ProductCount", 0);
		}
		try {
			// A missing or empty extra becomes an empty array so that removeSn and saveResult can
			// loop over it; unparsable JSON only prints the stack trace and leaves the field null.
			if (StringUtil.isStringNotEmpty(snListStr)) {
				existingSnArray = new JSONArray(snListStr);
			} else {
				existingSnArray = new JSONArray();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		TitleBarView titleBarView = findViewById(R.id.titleBar);
		titleBarView.setTitle("序列号管理");
		titleBarView.setBtnLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // The title-bar back button saves the result exactly as the hardware back key
                // does.
                onBackClick(v);
            }
        });
		snEditTexts = new LinkedList<SNFormEditText>();
		warehouseId = getIntent().getStringExtra("WarehouseId");
		subclassType = getIntent().getStringExtra("ClassType");
		TextView branch_warehouse_name = findViewById(R.id.warehouse_name);
		String branchName = getIntent().getStringExtra("BranchName");
		String warehouseName = getIntent().getStringExtra("WarehouseName");
		branch_warehouse_name.setText(BusiUtil.getNowVersionStr(branchName,warehouseName));
		// Builds the initial rows from the passed-in serials.
		loadSnList(existingSnArray, false);
	}

	/**
	 * Catches JSONException from the save so that a click handler never throws.
	 */
	final void onBackClick(View view) {
		try {
			finishWithResult();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handle(Object responseData, MessageType messageType) {
		try {
			if (responseData instanceof BusinessData) {
				BusinessData data = (BusinessData) responseData;
				String actionName = data.getActionName();
				if (data.getData().getBoolean(BusinessData.RP_IsSuccess)) {
					if("ACT_Sn_QuerySnExist".equals(actionName)){
						// A SnExist value of 0 means none of the queried serials exist, so the
						// rows are built from the serialNo, prefix and firstNo fields saved before
						// the query.
						int existNum = data.getData().getJSONObject(BusinessData.PARAM_DATA).getInt("SnExist");
						if(existNum == 0){
							addSnToList();
						}else{
							AndroidUtil.showToastMessage(this, "序列号已存在", 1);
						}
					}else if ("ACT_RealTime_IO".equals(actionName)) {
						JSONArray configInfoArray = data.getData().getJSONArray("Data");
						// Scans every config item and keeps the ConfigValue of the one coded
						// IsOpenIO; if there are several, the last one wins.
						if (configInfoArray.length() > 0 ) {//IsOpenIO
							for (int i = 0, l = configInfoArray.length(); i < l; i++) {
								JSONObject configItem = configInfoArray.getJSONObject(i);
								if(configItem.getString("ConfigCode").equals("IsOpenIO")) {
									IsOpenIO = configItem.getInt("ConfigValue");
								}
							}
						}
						if (getIntent().hasExtra("ProductCount")) {
							String unitName = getIntent().getStringExtra("UnitName");
							TextView tv = findViewById(R.id.stock_count);
							tv.setVisibility(View.VISIBLE);
							// The first label text is used only when IsOpenIO is 0 and
							// multi-warehouse is off; every other combination gets the second
							// text.
							if (IsOpenIO == 0 && !UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
								tv.setText("【库存数量 " + productCount + unitName + "】");
							} else {
								tv.setText("【当前存货 "+ productCount + unitName + "】");
							}
						}
					}
				}else{
					sendMessageToActivity(data.getData().getString(BusinessData.RP_Message),MessageType.SHOW_DIALOG);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one row per JSON entry. Entries with IsDel other than 0 are added to snEditTexts
	 * hidden and flagged, but not to the layout, and are counted in deletedCount. For example, 5
	 * entries with 2 of them deleted show a count of 3.
	 */
	private void loadSnList(JSONArray snListData, boolean incrementBulkCount)
	{
		if (null == snListData || snListData.length() == 0)
			return;
		try {
			findViewById(R.id.sn_list_ll).setVisibility(View.VISIBLE);
			for (int i = 0, l = snListData.length(); i < l; i++) {
				final JSONObject jsonObject = snListData.getJSONObject(i);
				final SNFormEditText sn = new SNFormEditText(SNAddActivity.this);
				// Gives each row a unique id, which the remark toggles rely on.
				sn.setId(nextViewId++);
				// SerialNo is required and throws if it is absent; SerialRemark is optional and
				// read through BusiUtil.getValue.
				sn.setAllText(jsonObject.getString("SerialNo"),BusiUtil.getValue(jsonObject,"SerialRemark"));
				if (editable) {
					sn.hideArrow(false);
					sn.setOnClickListener(new SnRemarkToggleListener(this,sn));
					sn.setOnLongClickListener(view->{
						confirm("确定要删除选中的序列号吗？",new RemoveSnListener(this,sn));
						return true;
					});
					// A missing IsDel counts as 0, meaning a live row.
					int isDel = BusiUtil.getValue(jsonObject, "IsDel", 0);
					if (isDel == 0) {
						snListLayout.addView(sn);
						snEditTexts.add(sn);
					} else {
						sn.setVisibility(View.INVISIBLE);
						sn.setIsDel(true);
						snEditTexts.add(sn);
						deletedCount++;
						snCountView.setText("" + (snEditTexts.size() - deletedCount));
					}
				}
			}
			// Sets the count once more after the loop, which also covers a list with no deleted
			// entries.
			snCountView.setText("" + (snEditTexts.size() - deletedCount));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Works like an accordion: the remark area of every other row is closed first, and then the
	 * tapped row's remark is flipped open or closed.
	 */
	final void toggleRemark(SNFormEditText sn,View view) {
		for (int i = 0; i < snEditTexts.size(); i++) {
			SNFormEditText child = snEditTexts.get(i);
			if (child.getId() != sn.getId()) {
				child.isShowRemark = false;
				child.onClickListenerChange(child.isShowRemark);
			}
		}
		sn.isShowRemark = !sn.isShowRemark;
		sn.onClickListenerChange(sn.isShowRemark);
	}

	/**
	 * Dialog callback; dialog and which are not used, and a JSONException from the removal is only
	 * printed.
	 */
	final void confirmRemoveSn(SNFormEditText sn,DialogInterface dialog, int which)
	{
		try {
			removeSn(sn);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A row whose text matches an incoming entry that carries a SerialId is kept in snEditTexts,
	 * flagged deleted, so saveResult can report the deletion. Any other row is dropped from the
	 * list entirely. In both cases the shown stock goes down by one.
	 */
	void removeSn(SNFormEditText sn) throws JSONException {
		boolean removedFromServer = false;
		if (existingSnArray != null) {
			for (int i = 0; i < existingSnArray.length(); i++) {
				// This match is case-sensitive, unlike the lowercase comparisons used in
				// isSnDuplicate and saveResult.
				if (sn.getSnText().equals(existingSnArray.getJSONObject(i).getString("SerialNo")) && existingSnArray.getJSONObject(i).has("SerialId")) {
					sn.setVisibility(View.INVISIBLE);
					sn.setIsDel(true);
					snListLayout.removeView(sn);
					// Incremented once for each matching incoming entry.
					deletedCount++;
					snCountView.setText("" + (snEditTexts.size() - deletedCount));
					removedFromServer = true;
				}
			}
		}
		if (!removedFromServer) {
			snEditTexts.remove(sn);
			snListLayout.removeView(sn);
			snCountView.setText("" + (snEditTexts.size() - deletedCount));
		}
		//未被单据引用时同步更新库存数量
		lowerShownStock();
	}

	/**
	 * When the IsReferenced extra is false, lowers productCount by one and rewrites the label. An
	 * IsOpenIO value other than 0 or 1 changes the number but leaves the label text as it was.
	 */
	private void lowerShownStock() {
		boolean isReference  = getIntent().getBooleanExtra("IsReferenced",false);
		if(!isReference){
			productCount--;
			String unitName = getIntent().getStringExtra("UnitName");
			TextView tv = findViewById(R.id.stock_count);
			if (IsOpenIO == 0) {
				tv.setText("【库存数量 " + productCount + unitName + "】");
			} else if(IsOpenIO == 1){
				tv.setText("【当前存货 "+ productCount + unitName + "】");
			}
		}
	}

	/**
	 * Builds a record for a newly entered serial, tied to the current product and warehouse, with
	 * SerialState 0 and IsDel 0.
	 */
	private JSONObject buildSnJson(String serialNo, String remark) {
		JSONObject map = new JSONObject();
		try {
			map.put("ProductId", productId);
			map.put("WarehouseId", warehouseId);
			map.put("SerialNo", serialNo);
			map.put("SerialState", 0);
			map.put("SerialRemark", remark);
			map.put("IsDel", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Checks only the panel that is active, alerts on the first failing rule and returns false,
	 * and on success stores the parsed input in fields for later steps.
	 */
	private boolean validateInput() {
        if (isBulkInput) {
			prefix = prefixEditText.getText().toString().trim();
			firstNo = firstNoEditText.getText().toString().trim();
			String countStr = countEditText.getText().toString().trim();
			// The prefix may be empty, but if it is given it must pass the serial-number format
			// check.
			if (!StringUtil.isStringEmpty(prefix) && !StringUtil.isSerialNoFormat(prefix)) {
				alert("请输入正确的前缀，如：字母,数字,下划线,横线");
			}else if (StringUtil.isStringEmpty(firstNo)) {
				alert("请输入起始号");
			}else if(!StringUtil.isPositiveIntegerOrZero(firstNo)){
				alert("请输入0或正整数起始号，如0或1");
			} else if (StringUtil.isStringEmpty(countStr)) {
				alert("请输入个数");
			} else if("0".equals(countStr)){
				alert("序列号个数不能为0");
			} else if (!StringUtil.isPositiveIntegerOrZero(countStr)) {
				alert("请输入正整数个数,如1");
			} else if(StringUtil.strToDouble(countStr)>100){
				alert("批量新增序列号个数一次不能超过100,如大于100，请分多次添加");
			}else {
				bulkCount = StringUtil.StringToInt(countStr);
				return true;
			}
		} else {
			serialNo = snEditText.getText().toString().trim();
			// Length is checked before emptiness, so 51 characters alert about length even if they
			// would also fail the format check.
			if(serialNo.length() > 50){
				alert("序列号长度不允许大于50");
			} else if (StringUtil.isStringEmpty(serialNo)) {
				alert("请输入序列号");
			} else if (!StringUtil.isSerialNoFormat(serialNo)) {
				alert("请输入正确的序列号，如：字母,数字,下划线,横线");
			} else {
				return true;
			}
		}
		return false;
	}


	/**
	 * Builds a lowercased array of the candidate serials. Merchandise types only check locally and
	 * then add the rows. Purchase, return and IO-in types send the array to the server, and rows
	 * are added only from handle when none exist. Any other ClassType falls through both branches,
	 * and this button adds nothing.
	 */
	private void addSn() throws JSONException {
		if (validateInput()) {
			JSONArray array = new JSONArray();
			AndroidUtil.hideSoftInputFromWindow(SNAddActivity.this);
				if (subclassType.equals("AddMerchandise")//新增商品
						||subclassType.equals("CopyMerchandise")//复制商品
						||subclassType.equals("EditMerchandise")//编辑商品
						||subclassType.equals("AddSaleOrBuyMerchandise")) {//商品列表快速新增
					if (isBulkInput) {
						// Each bulk serial is the prefix plus a running number, which is advanced
						// by StringUtil.stringNoAddOne after each serial.
						String snTemp = firstNo;
						for (int i = 0; i < bulkCount; i++) {
							String sn = prefix+snTemp;
							// Every candidate is checked before any row is built, so an overlong
							// or duplicate serial aborts the whole batch and no partial batch
							// appears.
							if (sn.length() > 50) {
								alert("序列号长度不允许大于50");
								return;
							}
							if(isSnDuplicate(sn)){
								return ;
							}
							JSONObject sObject = new JSONObject();
							sObject.put("SerialNo",sn.toLowerCase());
							array.put(sObject);
							snTemp = StringUtil.stringNoAddOne(snTemp);
						}
					} else {
						if (serialNo.length()> 50) {
							alert("序列号长度不允许大于50");
							return;
						}
						if(isSnDuplicate(serialNo)){
							return ;
						}
						JSONObject sObject = new JSONObject();
						sObject.put("SerialNo",snEditText.getText().toLowerCase().trim());
						array.put(sObject);
					}
					// No server round trip for these types, so the rows are added right away.
					addSnToList();
				}else if("addPurchaseMerchandise".equals(subclassType)//采购新增商品
						||"PurchaseMerchandiseEdit".equals(subclassType)//采购编辑商品
						||"addSaleReturnProductEdit".equals(subclassType)//退货新增商品
						||"IOIn".equals(subclassType)//其他入库
						|| subclassType.equals("IOInEdit")) {//其他入库商品
					if (isBulkInput) {
						String snTemp =  firstNo;
						for (int i = 0; i < bulkCount; i++) {
							String sn = prefix+snTemp;
							if (sn.length() > 50) {
								alert("序列号长度不允许大于50");
								return;
							}
							if(isSnDuplicate(sn)){
								return ;
							}
							JSONObject sObject = new JSONObject();
							sObject.put("SerialNo",sn.toLowerCase());
							array.put(sObject);
							snTemp = StringUtil.stringNoAddOne(snTemp);
						}
					} else {
						if (serialNo.length()> 50) {
							alert("序列号长度不允许大于50");
							return;
						}
						if(isSnDuplicate(serialNo)){
							return ;
						}
						JSONObject sObject = new JSONObject();
						sObject.put("SerialNo",snEditText.getText().toLowerCase().trim());
						array.put(sObject);
					}
					// Rows appear only after the server reply reports that none of these serials
					// exist.
					querySn(array);
				}
		}
	}

	/**
	 * 序列号重复校验
	 * @param array
	 */
	private void querySn(JSONArray array) {
		try {
			// The reply arrives in handle under ACT_Sn_QuerySnExist.
			saleStorageBusiness.querySnExist(array,productId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true and shows a toast at the first case-insensitive clash. Other rows of the
	 * opening screen, found through its static list, are checked while the row at Position is
	 * skipped. Other types instead check other warehouses from the SnWarehouseArray extra and then
	 * snJSONArray. Every type then checks the rows on this screen.
	 */
	private boolean isSnDuplicate(String sn) throws JSONException
	{
		//处理采购新增商品时序列号重复问题
		if (subclassType.equals("addPurchaseMerchandise")) {
			// When adding to a purchase, every row of PurchasedAddActivity.listData is checked,
			// whatever its product, and no row is skipped.
			for (int i = 0, l = PurchasedAddActivity.listData.size(); i < l; i++) {
				//判断当前界面是否有相同序列号
				Map<String,Object> pd = PurchasedAddActivity.listData.get(i);
				if (pd.containsKey("SNList")) {
					JSONArray snArray1 = (JSONArray) pd.get("SNList");
					if (snArray1 != null) {
						int len = snArray1.length();
						for (int j = 0;j < len;j++) {
							JSONObject sObject = snArray1.getJSONObject(j);
							if (sObject.getString("SerialNo").trim().toLowerCase().equals(sn.toLowerCase())) {
								AndroidUtil.showToastMessage(this, sn + "序列号已添加", 1);
								return true;
							}
						}
					}
				}
			}
		}else if ("PurchaseMerchandiseEdit".equals(subclassType)) {//采购编辑商品
			// Position defaults to 0; the row being edited is skipped and only rows with the same
			// ProductId are compared.
			int pos = getIntent().getIntExtra("Position",0);
			for (int i = 0, l = PurchasedAddActivity.listData.size(); i < l; i++) {
				if (pos == i)
					continue;
				Map<String,Object> pd = PurchasedAddActivity.listData.get(i);
				// Calls toString on the row's ProductId, so every row of the list must have that
				// key.
				String merchandiseId = pd.get("ProductId").toString();
				if (pd.containsKey("SNList") && productId.equals(merchandiseId)) {
					JSONArray snArray2 = (JSONArray) pd.get("SNList");
					if (snArray2 != null) {
						int len = snArray2.length();
						for (int j = 0;j < len;j++) {
							JSONObject sObject = snArray2.getJSONObject(j);
							if (sObject.getString("SerialNo").trim().toLowerCase().equals(sn.toLowerCase())) {
								AndroidUtil.showToastMessage(this, sn + "序列号已添加", 1);
								return true;
							}
						}
					}
				}
			}
		}else if ("addSaleReturnProductEdit".equals(subclassType)) {//退货新增商品
			int pos = getIntent().getIntExtra("Position",0);
			for (int i = 0, l = SaleReturnAddActivity.listData.size(); i < l; i++) {
				if (pos == i)
					continue;
				Map<String,Object> pd = SaleReturnAddActivity.listData.get(i);
				String merchandiseId = pd.get("ProductId").toString();
				if (pd.containsKey("SNList") && merchandiseId.equals(productId)) {
					JSONArray snArray2 = (JSONArray) pd.get("SNList");
					if (snArray2 != null) {
						int len = snArray2.length();
						for (int j = 0;j < len;j++) {
							JSONObject sObject = snArray2.getJSONObject(j);
							if (sObject.getString("SerialNo").trim().toLowerCase().equals(sn.toLowerCase())) {
								AndroidUtil.showToastMessage(this, sn + "序列号已添加", 1);
								return true;
							}
						}
					}
				}
			}
		}else if ("IOIn".equals(subclassType)) {//其他入库新增商品
			int pos = getIntent().getIntExtra("Position",0);
			for (int i = 0, l = IONotInDetailActivity.productListData.size(); i < l; i++) {
				if (pos == i)
					continue;
				Map<String,Object> pd = IONotInDetailActivity.productListData.get(i);
				String merchandiseId = pd.get("ProductId").toString();
				if (pd.containsKey("SNList") && merchandiseId.equals(productId)) {
					JSONArray snArray2 = (JSONArray) pd.get("SNList");
					if (snArray2 != null) {
						int len = snArray2.length();
						for (int j = 0;j < len;j++) {
							JSONObject sObject = snArray2.getJSONObject(j);
							if (sObject.getString("SerialNo").trim().toLowerCase().equals(sn.toLowerCase())) {
								AndroidUtil.showToastMessage(this, sn + "序列号已添加", 1);
								return true;
							}
						}
					}
				}
			}
		}else if ("IOInEdit".equals(subclassType)) {//其他入库编辑商品
			int pos = getIntent().getIntExtra("Position",0);
			for (int i = 0, l = IOInAddActivity.listData.size(); i < l; i++) {
				if (pos == i)
					continue;
				Map<String,Object> pd = IOInAddActivity.listData.get(i);
				String merchandiseId = pd.get("ProductId").toString();
				if (pd.containsKey("SNList") && merchandiseId.equals(productId)) {
					JSONArray snArray2 = (JSONArray) pd.get("SNList");
					if (snArray2 != null) {
						int len = snArray2.length();
						for (int j = 0;j < len;j++) {
							JSONObject sObject = snArray2.getJSONObject(j);
							if (sObject.getString("SerialNo").trim().toLowerCase().equals(sn.toLowerCase())) {
								AndroidUtil.showToastMessage(this, sn + "序列号已添加", 1);
								return true;
							}
						}
					}
				}
			}
		}else {
			//处理其他仓库的序列号（新增编辑商品）
			if(getIntent().hasExtra("SnWarehouseArray")){
				String snWarehouseStr = getIntent().getStringExtra("SnWarehouseArray");
				if(StringUtil.isStringNotEmpty(snWarehouseStr)) {
					JSONArray snWarehouseArray = new JSONArray(snWarehouseStr);
					if (snWarehouseArray != null && snWarehouseArray.length() != 0) {
						for (int i = 0, l = snWarehouseArray.length(); i < l; i++) {
							JSONObject warehousesSn = snWarehouseArray.getJSONObject(i);
							String warehouseIdWarehouse = warehousesSn.getString("WarehouseId");
							if (!warehouseId.equals(warehouseIdWarehouse)) {
								if (warehousesSn.has("SnList") ) {
									JSONArray snArray = warehousesSn.getJSONArray("SnList");
									if (snArray != null) {
										int len = snArray.length();
										for (int j = 0; j < len; j++) {
											JSONObject sObject = snArray.getJSONObject(j);
											if (sObject.getString("SerialNo").trim().toLowerCase().equals(sn.toLowerCase()) && sObject.getString("IsDel").equals("0")) {
												AndroidUtil.showToastMessage(this, sn + "序列号已添加", 1);
												return true;
											}
										}
									}
								}
							}
						}
					}
				}
			}
			// Also compares against snJSONArray when it is set.
			if (snJSONArray != null) {
				for (int i = 0; i < snJSONArray.length(); i++) {
					if (sn.toLowerCase(Locale.getDefault()).equals(snJSONArray.getJSONObject(i)
							.getString("SerialNo").toLowerCase())) {
						AndroidUtil.showToastMessage(this, sn + "序列号已添加", 1);
						return true;
					}
				}
			}
		}
		//对所在界面的序列号进行校验
		if(snEditTexts !=null){
			for (int i = 0,l=snEditTexts.size(); i < l; i++) {
				if (sn.toLowerCase(Locale.getDefault()).equals(snEditTexts.get(i).getSnText().toLowerCase())) {
					AndroidUtil.showToastMessage(this, sn + "序列号已添加", 1);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Builds the rows after the per-type quantity caps pass, clears the inputs and then updates
	 * the shown stock. Single mode builds its row from the serialNo field, which keeps its
	 * original case.
	 */
	private void addSnToList() {
		if (!isBulkInput) {
			//首先处理单行序列号添加单个序列号的业务
			if(subclassType.equals("BorrowOutReturnReturn")){//处理借出归还的序列号
				int NeedReturnCount = getIntent().getIntExtra("maxReturnCount",0);//最大可退数量
				// The cap is checked against the count after the add. For example, with a cap of 3
				// and 3 rows already shown, 3 < 4 triggers the alert and nothing is added.
				if(NeedReturnCount < StringUtil.StringToInt(snCountView.getText().toString())+1){
					alert("最大归还序列号数量为"+NeedReturnCount);
					return;
				}
			} else if(subclassType.equals("returnedSale_selectBuy")){//处理销售退货的序列号
				int NeedReturnCount = StringUtil.StringToInt(getIntent().getStringExtra("ReturnCount"));//最大可退数量
				if(NeedReturnCount < StringUtil.StringToInt(snCountView.getText().toString())+1){
					alert("最大退货序列号数量为"+NeedReturnCount);
					return;
				}
			} else if(subclassType.equals("addSaleReturnProductEdit")) {//销售退货选择商品编辑页
				// With no NeedReturnCount extra the cap is Integer.MAX_VALUE, so the add always
				// passes.
				double NeedReturnCount = Integer.MAX_VALUE;
				if(getIntent().hasExtra("NeedReturnCount"))
					NeedReturnCount = getIntent().getDoubleExtra("NeedReturnCount",0);//最大退货数量
				if(NeedReturnCount < StringUtil.StringToInt(snCountView.getText().toString())+1){
					alert("最大退货序列号数量为"+NeedReturnCount);
					return;
				}
			} else if (subclassType.equals("IOIn") || subclassType.equals("IOInEdit")) {//其他入库选择商品编辑页
				int NeedReturnCount = StringUtil.StringToInt(getIntent().getStringExtra("IONCount"));//最大可入库数量
				if(NeedReturnCount < StringUtil.StringToInt(snCountView.getText().toString())+1){
					alert("最大入库序列号数量为"+NeedReturnCount);
					return;
				}
			}
			//添加成功后清空输入框
			snEditText.setText("");
			AndroidUtil.showToastMessage(SNAddActivity.this,"添加成功", 1);
			remarkEditText.clearFocus();
			snEditText.clearFocus();
			final SNFormEditText sn = new SNFormEditText(SNAddActivity.this);
			// The remark is read here, before the next line clears its box; swapping the two lines
			// would lose the remark.
			sn.setAllText(serialNo,remarkEditText.getText().toString());
			remarkEditText.setText("");
			sn.setId(nextViewId++);
			if (editable) {
				sn.hideArrow(false);
				sn.setOnClickListener(new SnRemarkToggleListener2(this,sn));//item点击事件
			} else
				sn.hideArrow(true);
			// The long-press delete is attached whether or not the row is editable.
			sn.setOnLongClickListener(view->{
				confirm("确定要删除选中的序列号吗？",new RemoveSnListener2(this,sn));
				return true;
			});
			snEditTexts.add(sn);//集合添加
			snListLayout.addView(sn);//布局添加序列号
			snCountView.setText("" + (snEditTexts.size() - deletedCount));//设置序列号数
			findViewById(R.id.sn_list_ll).setVisibility(View.VISIBLE);
		} else {
			//批量新增序列号的业务逻辑
			//首先处理需要归还的次数和最大次数的比较，大于就不退。小于等于就退
			if(subclassType.equals("BorrowOutReturnReturn")){//处理借出归还的序列号
				int NeedReturnCount = getIntent().getIntExtra("maxReturnCount",0);//最大可退数量
				// Bulk mode checks the cap against the current count plus the whole batch, for
				// example 2 shown plus 5 against a cap of 6.
				if(NeedReturnCount < StringUtil.StringToInt(snCountView.getText().toString())+bulkCount){
					alert("最大归还序列号数量为"+NeedReturnCount);
					return;
				}
			}else if(subclassType.equals("returnedSale_selectBuy")){//处理销售退货的序列号
				int NeedReturnCount = StringUtil.StringToInt(getIntent().getStringExtra("ReturnCount"));//最大可退数量
				if(NeedReturnCount < StringUtil.StringToInt(snCountView.getText().toString())+bulkCount){
					alert("最大退货序列号数量为"+NeedReturnCount);
					return;
				}
			} else if (subclassType.equals("IOIn") || subclassType.equals("IOInEdit")) {//其他入库选择商品编辑页
				int NeedReturnCount = StringUtil.StringToInt(getIntent().getStringExtra("IONCount"));//最大可入库数量
				if(NeedReturnCount < StringUtil.StringToInt(snCountView.getText().toString())+bulkCount){
					alert("最大入库序列号数量为"+NeedReturnCount);
					return;
				}
			}
			//添加成功后清空前缀和个数
			prefixEditText.setText("");
			countEditText.setText("");
			AndroidUtil.showToastMessage(SNAddActivity.this,"添加成功", 1);
			// The count is set once, before the loop adds bulkCount rows, so it already includes
			// them.
			snCountView.setText("" + (snEditTexts.size() + bulkCount - deletedCount));
			// The start number is read again from its box before that box is cleared; the prefix
			// uses the value validateInput saved, because its box was already cleared above.
			firstNo = firstNoEditText.getText().toString().trim();//读取起始号
			firstNoEditText.setText("");
			String snTemp = firstNo;
			for (int i = 0; i < bulkCount; i++) {
				String sn = prefix + snTemp;
				final SNFormEditText snView = new SNFormEditText(SNAddActivity.this);
				snView.setId(nextViewId++);
				snView.setAllText(sn,"");
				if (editable) {
					snView.hideArrow(false);
					snView.setOnClickListener(new SnRemarkToggleListener3(this,snView));//点击事件
				} else
					snView.hideArrow(true);
				snView.setOnLongClickListener(view->{
					confirm("确定要删除选中的序列号吗？",new RemoveSnListener3(this,snView));
					return true;
				});
				snListLayout.addView(snView);//布局添加序列号
				snEditTexts.add(snView);
				snTemp = StringUtil.stringNoAddOne(snTemp);
			}
			findViewById(R.id.sn_list_ll).setVisibility(View.VISIBLE);
		}
		//未被单据引用时同步更新库存数量
		boolean isReference  = getIntent().getBooleanExtra("IsReferenced",false);
		// Raises productCount to the live row count when the count is higher, or always when
		// MerchandiseSaveActivity.isAdd is set, unless the IsReferenced extra is true. For
		// example, stock 2 with 5 rows becomes 5.
		int SnNum = Integer.valueOf(snCountView.getText().toString());
		if ((productCount < SnNum || MerchandiseSaveActivity.isAdd) && !isReference) {
			productCount =SnNum ;
			String unitName = getIntent().getStringExtra("UnitName");
			TextView tv = findViewById(R.id.stock_count);
			if (IsOpenIO == 0) {
				tv.setText("【库存数量 " + productCount + unitName + "】");
			} else if(IsOpenIO == 1){
				tv.setText("【当前存货 "+ productCount + unitName + "】");
			}
		}
	}

	/**
	 * Same accordion behavior as toggleRemark: close every other row's remark, then flip this
	 * row's remark.
	 */
	final void toggleRemarkRow(SNFormEditText sn,View view) {
		for (int i = 0; i < snEditTexts.size(); i++) {
			SNFormEditText child = snEditTexts.get(i);
			if (child.getId() != sn.getId()) {
				child.isShowRemark = false;
				child.onClickListenerChange(child.isShowRemark);
			}
		}
		sn.isShowRemark = !sn.isShowRemark;
		sn.onClickListenerChange(sn.isShowRemark);
	}

	/**
	 * Drops the row entirely rather than flagging it, hides the list area once no live rows
	 * remain, and lowers the shown stock by one.
	 */
	final void removeSnAndRefresh(SNFormEditText sn,DialogInterface dialog, int which)
	{
		snEditTexts.remove(sn);//集合移除
		snListLayout.removeView(sn);//视图移除
		snCountView.setText(""+(snEditTexts.size()-deletedCount));//刷新序列号总数
		if(snEditTexts.size()-deletedCount==0){
			findViewById(R.id.sn_list_ll).setVisibility(View.GONE);
		}
		lowerShownStock();
	}

	final void toggleRemarkSecond(SNFormEditText sn,View view) {
		for (int i = 0; i < snEditTexts.size(); i++) {
			SNFormEditText child = snEditTexts.get(i);
			if (child.getId() != sn.getId()) {
				child.isShowRemark = false;
				child.onClickListenerChange(child.isShowRemark);
			}
		}
		sn.isShowRemark = !sn.isShowRemark;
		sn.onClickListenerChange(sn.isShowRemark);
	}

	/**
	 * Same as removeSnAndRefresh except that the shown stock is left unchanged.
	 */
	final void removeSnFromList(SNFormEditText sn,DialogInterface dialog,int which)
	{
		snEditTexts.remove(sn);
		snListLayout.removeView(sn);//移除view
		snCountView.setText(""+(snEditTexts.size()-deletedCount));//刷新移除后序列号总数
		if(snEditTexts.size()-deletedCount==0){
			findViewById(R.id.sn_list_ll).setVisibility(View.GONE);
		}
	}

	/**
	 * Flips the mode and swaps the visible panel; text typed in the hidden panel is kept.
	 */
	private void toggleBulkInput() {
		if (isBulkInput) {
			isBulkInput = false;
			bulkInputImage.setImageResource(R.drawable.unable);
			bulkAddLayout.setVisibility(View.GONE);
			singleAddLayout.setVisibility(View.VISIBLE);
		} else {
			isBulkInput = true;
			bulkInputImage.setImageResource(R.drawable.able);
			bulkAddLayout.setVisibility(View.VISIBLE);
			singleAddLayout.setVisibility(View.GONE);
		}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		// Reports the click to the GrowingIO agent before it is handled.
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.is_bulk_input_group:
			toggleBulkInput();
			break;
			case R.id.is_bulk_input:
				toggleBulkInput();
				break;
		case R.id.add_sn:
			try {
				// Validation, duplicate checks and adding all start here; a JSONException is only
				// printed.
				addSn();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Packages the rows according to ClassType when the screen closes. Some types return an array
	 * through returnResult, and others write it straight into static fields of the calling screen.
	 */
	private void saveResult() throws JSONException {
		if (subclassType.equals("EditMerchandise")//编辑商品
				||subclassType.equals("invertory")//盘点重录
				||subclassType.equals("BorrowOutReturnReturn")//处理借出归还的序列号
				||subclassType.equals("returnedSale_selectBuy")){//处理销售退货的序列号
			// Merges the rows with the incoming list, matching case-insensitively. A matched entry
			// is updated in place: deleted rows get SerialState 1 for inventory, isNotReturn for
			// the two return types, and IsDel 1 otherwise, while live rows get their remark
			// copied. Unmatched rows are added as new records. For example, incoming A flagged
			// deleted plus new row B gives A with IsDel 1 followed by a fresh record for B.
			if (resultSnArray == null) {
				resultSnArray = new JSONArray();
			}
			for (int i = 0; i < snEditTexts.size(); i++) {
				SNFormEditText sn = snEditTexts.get(i);
				boolean found = false;
				for (int j = 0, l = existingSnArray.length(); j < l; j++) {
					JSONObject jsonObject = existingSnArray.getJSONObject(j);
					String snStr = sn.getSnText();
					if (jsonObject.getString("SerialNo").toLowerCase(Locale.getDefault()).equals(snStr.toLowerCase())) {
						found = true;
						if (sn.getIsDel()) {
							if(subclassType.equals("invertory")){//盘点重录
								jsonObject.put("SerialState",1);
							}else if(subclassType.equals("BorrowOutReturnReturn")||subclassType.equals("returnedSale_selectBuy")){
								jsonObject.put("isNotReturn",true);
							}else
								jsonObject.put("IsDel", 1);
						} else {
							jsonObject.put("SerialRemark", sn.getRemarkText());
						}
						resultSnArray.put(jsonObject);
						break;
					}
				}

				if (!found) {
					JSONObject json = buildSnJson(sn.getSnText(), sn.getRemarkText());
					resultSnArray.put(json);
				}
			}
			returnResult();
		} else if (subclassType.equals("AddMerchandise")//新增商品
				||subclassType.equals("CopyMerchandise")//复制商品
				||subclassType.equals("AddSaleOrBuyMerchandise")//商品列表序列号添加
				||"addSaleReturnProductEdit".equals(subclassType)) {//退货（选择商品）编辑商品的页面
			if (resultSnArray == null) {
				resultSnArray = new JSONArray();
			}
			// These types send every live row as a fresh entry from buildSnJson, with IsDel 0 and
			// SerialState 0. Rows marked deleted are left out.
			for (int i = 0; i < snEditTexts.size(); i++) {
				SNFormEditText sn = snEditTexts.get(i);
				if (sn.getIsDel())
					continue;
				JSONObject json = buildSnJson(sn.getSnText(), sn.getRemarkText());
				resultSnArray.put(json);
			}
			returnResult();
		} else if (subclassType.equals("addPurchaseMerchandise")) {//采购新增商品
			// Every row is packaged here, with no IsDel filter.
			snJSONArrayPerMerchandise = new JSONArray();
			for (int i = 0; i < snEditTexts.size(); i++) {
				SNFormEditText sn = snEditTexts.get(i);
				JSONObject json = buildSnJson(sn.getSnText(), sn.getRemarkText());
				snJSONArrayPerMerchandise.put(json);
			}
			returnResult();
		} else if ("PurchaseMerchandiseEdit".equals(subclassType)) {//采购编辑商品
			// Writes into PurchasedProductEditActivity.snList and calls no returnResult, so no
			// result intent is set for this type.
			PurchasedProductEditActivity.snList = new JSONArray();
			for (int i = 0; i < snEditTexts.size(); i++) {
				SNFormEditText sn = snEditTexts.get(i);
				JSONObject json = buildSnJson(sn.getSnText(), sn.getRemarkText());
				PurchasedProductEditActivity.snList.put(json);
			}
		} else if ("IOIn".equals(subclassType)) {
			JSONArray sns = new JSONArray();
			for (int i = 0, l = snEditTexts.size(); i < l; i++) {
				final SNFormEditText sn = snEditTexts.get(i);
				if (!sn.getIsDel()) {
					sns.put(buildSnJson(sn.getSnText(), sn.getRemarkText()));
				}
			}
			// Writes the live serials and their count into the Position row of the static list,
			// and copies the count into that row's amount field on screen.
			IONotInDetailActivity.productListData.get(getIntent().getIntExtra("Position",1)).put("SNList",sns);
			IONotInDetailActivity.productListData.get(getIntent().getIntExtra("Position",1)).put("IOCount",""+sns.length());
			((EditText)IONotInDetailActivity.ProductViewList.get(getIntent().getIntExtra("Position",1))
					.findViewById(R.id.amount)).setText(""+sns.length());
		} else if("IOInEdit".equals(subclassType)){
			JSONArray sns = new JSONArray();
			for (int i = 0, l = snEditTexts.size(); i < l; i++) {
				final SNFormEditText sn = snEditTexts.get(i);
				// Like IOIn, rows marked deleted are left out.
				if (!sn.getIsDel()) {
					sns.put(buildSnJson(sn.getSnText(), sn.getRemarkText()));
				}
			}
			// Hands the live serials to IOInProductEditActivity through its static field.
			IOInProductEditActivity.snList = sns;
		}
	}

	/**
	 * Merchandise types return SnList and productCount with result code 1, return edits return
	 * SNList with an action and code 2, and purchase adds return SNList with code 1. Other types
	 * that reach here, such as inventory, set no result. finish only asks the activity to close,
	 * so the event post below still runs.
	 */
	private void returnResult() {
		Intent data = new Intent();
		if (subclassType.equals("AddMerchandise")//新增商品
				||subclassType.equals("CopyMerchandise")//复制商品
				||subclassType.equals("EditMerchandise")) {// 编辑商品
			data.putExtra("SnList", resultSnArray.toString());
			data.putExtra("ProductCount",productCount);
			setResult(1, data);
			this.finish();
		} else {
			if("addSaleReturnProductEdit".equals(subclassType)) {// 退货选择商品编辑商品
				data.setAction(WiseActions.SaleReturnProductEdit_Action);
				data.putExtra("SNList", resultSnArray.toString());
				setResult(2, data);
				this.finish();
			} else if ("addPurchaseMerchandise".equals(subclassType)) {// 采购新增商品
				// An empty string stands for no serials when the per-merchandise array was never
				// built.
				if (snJSONArrayPerMerchandise != null)
					data.putExtra("SNList", snJSONArrayPerMerchandise.toString());
				else
					data.putExtra("SNList", "");// 无序列号时返回空
				setResult(1, data);
				this.finish();
			}
		}
		// The event is posted only when SNList was put in the intent, and it carries the caller's
		// Id extra when one was given.
		if(data.hasExtra("SNList")){//获取到序列号并且发消息给界面更新
			ShowSelectedSNEvent event = new ShowSelectedSNEvent(data.getStringExtra("SNList"));
			if(getIntent().hasExtra("Id")){
				event.setId(getIntent().getStringExtra("Id"));
			}
			EventBus.getDefault().post(event);
		}
	}

	/**
	 * For the sale-return type, turns each snJSONArray entry that has no isNotReturn key into a
	 * map in perSelectedSerialIds. Every listed key except SerialType must be present, or
	 * getString and getInt throw and stop the loop.
	 */
	private void buildSelectedSerials() throws JSONException {
		if (snJSONArray != null) {
			perSelectedSerialIds = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < snJSONArray.length(); i++) {
				Map<String, Object> sId = new HashMap<>();
				JSONObject snJSONObject = snJSONArray.getJSONObject(i);
				if(!snJSONObject.has("isNotReturn")){
					sId.put("serialId", snJSONObject.getString("SerialId"));
					sId.put("ContactId", snJSONObject.getString("ContactId"));
					sId.put("SOBId", snJSONObject.getString("SOBId"));
					sId.put("WarehouseId", snJSONObject.getString("WarehouseId"));
					sId.put("BusiDetailId", snJSONObject.getString("BusiDetailId"));
					if(snJSONObject.has("SerialType")){
						sId.put("SerialType", snJSONObject.getString("SerialType"));
					}
					sId.put("ProductId", snJSONObject.getString("ProductId"));
					sId.put("SerialNo", snJSONObject.getString("SerialNo"));
					sId.put("SerialState", snJSONObject.getInt("SerialState"));
					sId.put("InDate", snJSONObject.getString("InDate"));
					sId.put("SerialRemark", snJSONObject.getString("SerialRemark"));
					sId.put("CreateUserId", snJSONObject.getString("CreateUserId"));
					sId.put("CreateDate", snJSONObject.getString("CreateDate"));
					sId.put("IsDel", snJSONObject.getInt("IsDel"));
					sId.put("ShowOrder", snJSONObject.getString("ShowOrder"));
					perSelectedSerialIds.add(sId);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key saves and finishes first, and the super call still runs afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			try {
				finishWithResult();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The size check can only fail on null, so saving runs whenever the list exists; the list is
	 * cleared afterwards so nothing is packaged twice.
	 */
	void finishWithResult() throws JSONException {
		if (snEditTexts != null && snEditTexts.size() >= 0){
			saveResult();
			if (subclassType.equals("returnedSale_selectBuy")) {
				buildSelectedSerials();
			}
			snEditTexts.clear();
		}
		finish();
	}

	@Override
	public void onDestroy() {
		// Resets the shared per-type fields so that the next screen opened starts without this
		// screen's serials.
		if (subclassType.equals("addPurchaseMerchandise")) {
			snJSONArrayPerMerchandise = null;
		} else if (subclassType.equals("returnedSale_selectBuy")) {
			snJSONArray = null;//序列号返回记录
			perSelectedSerialIds = null;
		}
		super.onDestroy();
	}
	
	
	/**
	 * A JSONException while building the request is only printed, and then the stock label stays
	 * hidden.
	 */
	private void loadRealTimeIO(){
        try {
            saleStorageBusiness.queryRealTimeIO();
        } catch (JSONException e) {
            e.printStackTrace();
        }
	}
}
