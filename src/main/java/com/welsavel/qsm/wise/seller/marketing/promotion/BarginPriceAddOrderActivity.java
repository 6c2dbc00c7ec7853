/*
 * Lets a seller create, edit or copy a time-limited promotion: either a special-price activity
 * over single products (activityType "1") or a package activity over bundles (any other type,
 * written as "2" in the save and list code). onCreate sets operationMode from the intent extras
 * and sends the bill-number or detail requests. Every reply comes back through handle, which fills
 * the form, rebuilds listData and drives the save sequence. listData is the shared state: products
 * or packages arrive from the picker, the scanner or the edit screens through onActivityResult,
 * are de-duplicated, drawn by refreshProductList or refreshPackageList, and finally serialized by
 * savePromotion. Before a special-price activity is saved, the server is asked which products
 * already run in an overlapping activity, and the submit happens only when none do.
 */
package com.welsavel.qsm.wise.seller.marketing.promotion;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.activity.BaseTabListActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.CommonUtil;
import com.welsavel.qsm.app.core.common.HelpCenterModuleIdConstantForOrderPlus;
import com.welsavel.qsm.app.core.common.JoyinWiseSensorEventListener;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.validator.Validator;
import com.welsavel.qsm.app.core.views.BusiContinueScanProductDialog;
import com.welsavel.qsm.app.core.views.DateTimePickerDialog;
import com.welsavel.qsm.app.core.views.DropDownView;
import com.welsavel.qsm.app.core.views.FormEditText;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.activity.help.HelpPageActivity;
import com.welsavel.qsm.wise.seller.adapter.SaleModifyDataAdapter;
import com.welsavel.qsm.wise.seller.basedata.R;
import com.welsavel.qsm.wise.seller.business.FinanacialManagementBusiness;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every screen callback, including item clicks, date chips and the scan dialog buttons, runs
 * through this activity. The end date is not stored: it is recomputed from dateRange and the begin
 * date each time it is needed.
 */
public class BarginPriceAddOrderActivity extends BaseActivity implements View.OnClickListener {
	private TitleBarView titleBar;
	private ImageView activityStateImg;
	private DropDownView messageView;
	private FormEditText nameEdit;
	private FormEditText numberEdit;
	private DropDownView beginDateView;
	private TextView otherDateView;
	private CommonBusiness commonBusiness;

	private FinanacialManagementBusiness financeBusiness;
	private SaleAndStorageBusiness saleStorageBusiness;
	private int ptCodeSequence;
	private AsyncImageLoader imageLoader;
	/**
	 * One map per row. Special-price rows carry ProductId, ProductUnit, SpecialPrice and OldPrice.
	 * Package rows carry PTId, PTCode, PTName, PTPrice and PTDetailList; PTDetailList is held as
	 * JSON text until a save turns it into a JSONArray in place. refreshPackageList replaces this
	 * list with a new one, so do not keep a reference to it across a refresh.
	 */
	public List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
	DateTimePickerDialog dateTimePickerDialog = null;
	/**
	 * "1" means enabled and "0" means disabled. The state image click toggles it, and a "0" at
	 * save time triggers the prompt to enable or keep disabled.
	 */
	private String activityState = "1";
	/**
	 * Duration code read by save, submitPromotion and onClick. "1", "2" and "3" add 14, 21 and 28
	 * days to the begin date. "4" takes the end date shown in other_date. "0" (no chip selected)
	 * leaves the end date empty, which the validator in submitPromotion then rejects.
	 */
	private String dateRange = "1";
	private boolean isFirstLoad = true;
	private String activityRemark = "";
	private String activityImage = "";
	private String activityType = "";
    /**
     * Advertising flag passed to AddPromotionMessage and sent with the save. It is overwritten by
     * the loaded detail and by that screen's result.
     */
    private String isAd="0";
	private boolean isNewActivity = true;
	/**
	 * "1" for a new activity, "2" for editing an existing one, "3" for copying. It selects the
	 * titles, toasts and help pages, and switches on the copy-only numbering logic.
	 */
	private String operationMode = "";
	/**
	 * Relays shake events from the sensor listener created in onCreate. A message whose what is 10
	 * opens the help page unless one is already open.
	 */
	Handler shakeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 10 && !BaseActivity.IsOpenHelpPage) {
				sharkAction();
			}
		}
	};
	/**
	 * Id of the activity being copied. Its detail is requested only after the second bill number
	 * has arrived in handle.
	 */
	private String copySourceId = "";
	/**
	 * In copy mode this first holds the full package bill number from the second request. When the
	 * copied details load, it is cut to its three characters at index 10 to 12.
	 */
	private String baseBillNo;
	/**
	 * Full package bill number kept as the template; characters 10 to 12 are overwritten for each
	 * copied package code.
	 */
	private String copiedBillNo;
	/**
	 * Tells handle that the next bill-number reply is the package number needed for copying, not
	 * the activity number for the form.
	 */
	private boolean isSecondBillNoFetched = false;
	/**
	 * Created on the first scan result and reused afterwards, so its button listeners are
	 * reattached each time it is shown.
	 */
	private BusiContinueScanProductDialog scanProductDialog = null;
	/**
	 * Product waiting in the scan dialog. commitScannedProduct adds it once and then nulls it, so
	 * a second button press adds nothing.
	 */
	private JSONObject pendingScanProduct = null;//已扫描的json

	/**
	 * Appends a product returned by the picker unless a row with the same product, unit and price
	 * already exists. The incoming SalePrice is matched against each row's OldPrice. An empty
	 * price counts as "0.00", so two unpriced copies of one product and unit collapse into one
	 * row.
	 */
	public void addProductInforToListData(Map<String, Object> data) {
		if (listData == null) {
			listData = new ArrayList<Map<String, Object>>();
		}
		String nprice = data.get("SalePrice").toString();
		nprice = StringUtil.isStringEmpty(nprice) ? "0.00" : nprice;
		String productId = (String) data.get("ProductId");
		String unitId = (String) data.get("ProductUnit");
		// -1 means no match. Any other value only triggers the toast; the existing row is left
		// unchanged.
		int existingIndex = this.findSameProductIndex(productId, unitId, nprice);
		if (existingIndex == -1) {
			this.listData.add(data);
		} else {
			AndroidUtil.showToastMessage(this.baseAct, "已为您自动过滤参与了同一时段内其他特价活动的同一单位商品", 0);
		}
	}

	/**
	 * 判断列表中除position位置外是否已有同一商品、同一单位、同一价格的数据
	 * @return boolean 表示是否有本条数据
	 */

    public boolean isHasOldData(Map<String, Object> data,int position){
		if (listData == null) {
			listData = new ArrayList<Map<String, Object>>();
		}
		String nprice = data.get("SalePrice").toString();
		nprice = StringUtil.isStringEmpty(nprice) ? "0.00" : nprice;
		String productId = (String) data.get("ProductId");
		String unitId = (String) data.get("ProductUnit");
		
		// 过滤参与了同一时段内其他特价活动的同一单位商品
        int existingIndex = this.findDuplicateIndex(productId, unitId, nprice, position);

        // A non-negative index means another row already has this product, unit and price, so the
        // caller in onActivityResult drops the edited row instead of storing it.
        if (existingIndex != -1) {
			AndroidUtil.showToastMessage(this.baseAct, "已为您自动过滤参与了同一时段内其他特价活动的同一单位商品", 0);
			return true;
		}
		 return false;
	}

    //编辑时的查重方法
    private int findDuplicateIndex(String productId,String unitId,String nprice,int position) {
        // Same matching as findSameProductIndex, with two differences: it compares against each
        // row's SalePrice, and it skips the row at position, so an edited row never matches
        // itself. Example: rows 0 and 1 both hold product P, unit U at 5.00. Checking P/U/5.00
        // with position 0 returns 1; if the list held only row 0, it would return -1.
        int duplicateIndex = -1;
        Map<String, Object> map;
        String productId1, unitId1;
        for (int index = 0; index < this.listData.size() ; index++) {
            if (position != index) {
                map = this.listData.get(index);
                productId1 = map.get("ProductId").toString().toLowerCase();
                unitId1 = BusiUtil.getValueFromMap(map, "ProductUnit").toLowerCase();
                // Package rows have a PTId, so that id is compared instead, and their unit is
                // forced equal to the probe's. A package therefore matches on id and price alone.
                if (map.containsKey("PTId")) {
                    productId1 = map.get("PTId").toString().toLowerCase();
                    unitId1 = unitId.toLowerCase();
                }
                // Ids and units compare case-insensitively. Both prices pass through
                // parseMoneyEdit with MoneyDecimalDigits before the string comparison, so both
                // sides are compared in the same formatted form.
                if (productId.toLowerCase().equals(productId1) && unitId.toLowerCase().equals(unitId1) &&
                        StringUtil.parseMoneyEdit(nprice, BaseActivity.MoneyDecimalDigits).equals(StringUtil.parseMoneyEdit(BusiUtil.getValueFromMap(map, "SalePrice"), BaseActivity.MoneyDecimalDigits))) {
                    duplicateIndex = index;
                    break;
                }
            }
        }
        return duplicateIndex;
    }
	/**
	 * Linear scan that returns the first row whose product id and unit match case-insensitively
	 * and whose OldPrice formats to the same money string as nprice, or -1 if none does. Used for
	 * picker additions and for scanned products.
	 */
	private int findSameProductIndex(String productId, String productUnit,
			String nprice) {
		int sameProductIndex = -1;
		Map<String, Object> map;
		String productId1,productUnit1;
		for (int i = 0; i < this.listData.size(); i++) {
			map = this.listData.get(i);
			productId1 = map.get("ProductId").toString().toLowerCase();
			productUnit1 = BusiUtil.getValueFromMap(map, "ProductUnit").toLowerCase();
			if (map.containsKey("PTId")) {
				productId1 = map.get("PTId").toString().toLowerCase();
				productUnit1 = productUnit.toLowerCase();
			}
			//遍历之前已经添加的数据，并依次对比条件
			if (productId.toLowerCase().equals(productId1)  
					&& productUnit.toLowerCase().equals(productUnit1)
					&& StringUtil.parseMoneyEdit(nprice, BaseActivity.MoneyDecimalDigits)
					.equals(StringUtil.parseMoneyEdit(BusiUtil.getValueFromMap(map, "OldPrice"), BaseActivity.MoneyDecimalDigits))) {
				sameProductIndex = i;
				break;
			}
		}
		return sameProductIndex;
	}

	/**
	 * Sets up the screen in one of three modes, decided by intent extras: no ActivityId means new,
	 * ActivityId alone means edit, and ActivityId plus IsCope means copy. Edit mode asks for the
	 * saved detail at once. New and copy modes ask for a fresh bill number, and copy mode chains a
	 * second bill-number request in handle before loading the source activity.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The listener posts to shakeHandler. onResume and onStop register and unregister it with
		// the accelerometer.
		sensorEventListener = new JoyinWiseSensorEventListener(shakeHandler);
		setContentView(R.layout.bargin_price_avtivity_order_add_xml);
		// Resets static counters held by AddPTActivity so numbering from an earlier session does
		// not carry over. The successful-save branch in handle does the same.
		AddPTActivity.TcNo = 0;
		AddPTActivity.OneNo = "";

		commonBusiness = new CommonBusiness(this);
		financeBusiness = new FinanacialManagementBusiness(this);
		titleBar = (TitleBarView) this.findViewById(R.id.titleBar);
		titleBar.setBtnLeftOnClickListener((arg0) -> confirmLeave(arg0));

		// Without this extra, activityType stays "", and the checks below treat that like a
		// package activity.
		if (getIntent().hasExtra("activityType")) {
			activityType = getIntent().getStringExtra("activityType");
		}

		this.saleStorageBusiness = new SaleAndStorageBusiness(this);
		// Marks the two-week chip as selected to match the initial dateRange of "1".
		findViewById(R.id.two_week).setBackground(getResources().getDrawable(R.drawable.order_check_date));
		// 如果是新增支持新建特价和套餐
		if (activityType.equals("1")) {
			operationMode = "1";
			titleBar.setTitle("新增特价活动");
			// Only special-price activities get the scan button; package activities are built
			// through AddPTActivity.
			this.findViewById(R.id.code_btn).setVisibility(View.VISIBLE);
			((TextView) this.findViewById(R.id.PtOrProduct)).setText("选择商品");
			new CommonBusiness(this.baseAct).savePageLog("MP803");
		} else {
			operationMode = "1";
			titleBar.setTitle("新增套餐活动");
			new CommonBusiness(this.baseAct).savePageLog("MP806");
		}
		// The save button is hidden straight away. refreshProductList and refreshPackageList show
		// it for each entry they process, so it appears once the list has an entry.
		titleBar.setBtnRightFirst(R.drawable.title_finish_btn, (arg0) -> save(arg0), "保存");
		this.titleBar.setBtnRightFirst(false);
		// 如果是编辑支持编辑特价和套餐
		if (getIntent().hasExtra("ActivityId") && !getIntent().hasExtra("IsCope")) {
			// recordId in submitPromotion is sent only in this mode, so the save updates the
			// stored activity instead of creating one.
			isNewActivity = false;
			operationMode = "2";
			if (activityType.equals("1"))
				titleBar.setTitle("编辑特价活动");
			else
				titleBar.setTitle("编辑套餐活动");
			financeBusiness = new FinanacialManagementBusiness(this);
			try {
				financeBusiness.queryPromotionDetail(
						getIntent().getStringExtra("ActivityId").toString(), this.activityType);
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
		} // 如果是复制支持复制特价和套餐
		// Copy mode loads the source activity later, from handle, once the bill numbers have been
		// fetched; no detail request is sent here.
		if (getIntent().hasExtra("ActivityId") && getIntent().hasExtra("IsCope")) {
			isNewActivity = false;
			operationMode = "3";
			if (activityType.equals("1"))
				titleBar.setTitle("复制新增特价活动");
			else
				titleBar.setTitle("复制新增套餐活动");
			copySourceId = getIntent().getStringExtra("ActivityId");
		}

		try {
			// New and copy modes need a fresh activity number, whose type code depends on whether
			// this is a special-price or package activity. Edit mode keeps the stored number.
			if (!getIntent().hasExtra("ActivityId") || getIntent().hasExtra("IsCope")) {
				commonBusiness.queryBillNoByType(activityType.equals("1") ? CommonBusiness.setType_BarginPrice : CommonBusiness.setType_PTActivity, UserLoginInfo.getInstances().getContactId(), UserLoginInfo.getInstances().getSobId());
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
		// initViews runs after the requests above are sent. It clears listData and sets the begin
		// date to today; handle fills the remaining form fields later.
		initViews();
	}

	/**
	 * Back-arrow handler. Leaving always needs confirmation, because nothing is kept until
	 * savePromotion succeeds.
	 */
	private void confirmLeave(View view) {
		confirm("您的数据没有保存，确认离开？", "确认", "取消", (arg0, arg1) -> finishActivity(arg0, arg1), (arg0, arg1) -> dismissDialog(arg0, arg1));
	}

	private static void dismissDialog(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	private void finishActivity(DialogInterface nr, int w) {
		finish();
	}

	/**
	 * Entry point of the save button. For special-price activities, the server is first asked
	 * which products already run in the chosen period, and the reply in handle decides whether
	 * submitPromotion is called. Package activities go straight to submitPromotion.
	 */
	private void save(View view) {
		if (this.listData.size() <= 0) {
			AndroidUtil.showToastMessage(this, this.activityType.equals("2") ? "请选择套餐" : "请选择商品", 0);
			return;
		}
		if (this.activityType.equals("1")) {
			// Builds a quoted, comma-separated id list: rows with ids A and B give "'A','B'" once
			// the trailing comma is cut off.
			String products = "";
			for (int i = 0; i < this.listData.size(); i++) {
				products += "'" + this.listData.get(i).get("ProductId").toString() + "',";
			}
			if (StringUtil.isStringNotEmpty(products))
				products = products.substring(0, products.length() - 1);
			// The begin-date text must be in yyyy-MM-dd form. A parse failure only prints the
			// trace and leaves realDate null.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			String beginDate = ((DropDownView) findViewById(R.id.begin_date)).getText().toString();
			String endDate = "";
			Date realDate = null;
			try {
				realDate = simpleDateFormat.parse(beginDate);
			} catch (ParseException e1) {
				
				e1.printStackTrace();
			}
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(realDate);
			// With a begin date on the 1st of a month, codes "1", "2" and "3" give the 15th, 22nd
			// and 29th. Code "0" leaves endDate empty.
			if (this.dateRange.equals("1")) {
				calendar.add(Calendar.DATE, 14);
				endDate = simpleDateFormat.format(calendar.getTime());
			} else if (this.dateRange.equals("2")) {
				calendar.add(Calendar.DATE, 21);
				endDate = simpleDateFormat.format(calendar.getTime());
			} else if (this.dateRange.equals("3")) {
				calendar.add(Calendar.DATE, 28);
				endDate = simpleDateFormat.format(calendar.getTime());
			} else if (this.dateRange.equals("4")) {
				endDate = ((TextView) findViewById(R.id.other_date)).getText().toString();
			}
			try {
				// The reply arrives in handle as ACT_QueryCurrentActivityCount.
				this.saleStorageBusiness.queryCurrentProductActivityCount(products, beginDate, endDate);
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
		} else {
			// Package activities skip the server-side conflict check.
			this.submitPromotion();
		}
	}

	/**
	 * Single reply dispatcher for every business call this screen starts. It picks a branch by
	 * action name and acts only when the reply reports success. All the work sits in one try
	 * block, so a missing key or bad JSON in any reply stops that reply's handling with only a
	 * printed stack trace.
	 */
	@Override
	public void handle(Object data, MessageType type) {
		try {
			if (data instanceof BusinessData) {
				BusinessData businessData = (BusinessData) data;
				if (businessData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
					// Detail of an existing activity, loaded in edit mode or, in copy mode, after
					// the second bill number. It fills the form, forces the custom end-date range
					// and rebuilds listData from BillDetails.
					if ("FinanacialManagementBusiness.QueryProductActivityById"
							.equals(businessData.getActionName())) {
						((FormEditText) this.findViewById(R.id.name)).setText(businessData.getData()
								.getJSONObject("Data").get("ActivityName").toString());
						this.isAd = businessData.getData().getJSONObject("Data").get("IsAD").toString();
						// A copy keeps the freshly fetched number in the number field and always
						// starts enabled. Only an edit shows the stored number and state.
						if (!this.operationMode.equals("3")) {
							((FormEditText) this.findViewById(R.id.number)).setText(
									businessData.getData().getJSONObject("Data").get("ActivityNo").toString());

							if (businessData.getData().getJSONObject("Data").get("ActivityState").toString()
									.equals("0")) {
								this.activityStateImg.setImageResource(R.drawable.unable);
								this.activityState = "0";
							} else {
								this.activityStateImg.setImageResource(R.drawable.able);
								this.activityState = "1";
							}
						} else {
							this.activityStateImg.setImageResource(R.drawable.able);
							this.activityState = "1";
						}
						((FormEditText) this.findViewById(R.id.number)).setState(false, false);
						((DropDownView) this.findViewById(R.id.begin_date))
								.setText(businessData.getData().getJSONObject("Data").get("StartDate").toString());
						((TextView) this.findViewById(R.id.other_date))
								.setText(businessData.getData().getJSONObject("Data").get("EndDate").toString());
						((TextView) this.findViewById(R.id.other_date))
								.setBackground(getResources().getDrawable(R.drawable.order_check_date));
						// Loaded end dates are shown as a custom range. The two-week chip selected
						// in onCreate is therefore cleared and dateRange becomes "4".
						this.findViewById(R.id.two_week)
								.setBackground(getResources().getDrawable(R.drawable.order_uncheck_date));
						this.dateRange = "4";
						this.activityRemark = businessData.getData().getJSONObject("Data").get("ActivityRemark")
								.toString();
						messageView.setText(this.activityRemark);
						this.activityImage = businessData.getData().getJSONObject("Data").get("ActivityImage")
								.toString();
						JSONArray detailList = businessData.getData().getJSONObject("Data")
								.getJSONArray("BillDetails");
						// Package details. In copy mode each package gets an empty PTId, so the
						// save creates new packages, and a new PTCode built from the package bill
						// number.
						if (this.activityType.equals("2")) {
							if (this.operationMode.equals("3")) {
								// baseBillNo holds the full package number at this point. The full
								// text is kept as the template, and baseBillNo is reduced to
								// characters 10 to 12 for counting.
								this.copiedBillNo = baseBillNo;
								baseBillNo = baseBillNo.substring(10, 13);
							}
							for (int i = 0; i < detailList.length(); i++) {
								Map<String, Object> data1 = new HashMap<String, Object>();
								if (this.operationMode.equals("3")) {
									// Example: with "005" at characters 10 to 12, packages 0, 1
									// and 2 get 5, 6 and 7. These are formatted as "005", "006"
									// and "007" and written back into those positions of the
									// template. ptCodeSequence ends at the last value used, and
									// onClick passes that value plus one to AddPTActivity for the
									// next package.
									ptCodeSequence = StringUtil.StringToInt(baseBillNo) + i;
									String sequenceText = String.format("%03d", ptCodeSequence);
									StringBuffer billNoBuffer = new StringBuffer(this.copiedBillNo);
									billNoBuffer.replace(10, 13, sequenceText);
									String ptCode = billNoBuffer.toString();
									data1.put("PTId", "");
									data1.put("PTCode", ptCode);
								} else {
									// Edit mode keeps the stored ids and codes, plus IsRef, which
									// confirmRemovePackage checks before allowing a delete.
									data1.put("PTId", detailList.getJSONObject(i).get("PTId").toString());
									data1.put("PTCode", detailList.getJSONObject(i).get("PTCode").toString());
									data1.put("IsRef", detailList.getJSONObject(i).get("IsRef").toString());
								}
								data1.put("PTName", detailList.getJSONObject(i).get("PTName").toString());
								data1.put("PTPrice", detailList.getJSONObject(i).get("SalePrice").toString());
								data1.put("PTState", detailList.getJSONObject(i).get("PTState").toString());
								data1.put("SalePrice", detailList.getJSONObject(i).get("SalePrice").toString());
								data1.put("PTDetailList", detailList.getJSONObject(i).get("PTDetailList").toString());
								this.listData.add(data1);
							}
							// refreshPackageList also drops from listData any package containing
							// deleted or disabled products.
							this.refreshPackageList();
						} else {
							// Product details are copied under the keys the rest of the screen
							// reads: IsDecimal1 becomes IsDecimal and UnitName becomes
							// ProductUnitName.
							for (int i = 0; i < detailList.length(); i++) {
								Map<String, Object> data1 = new HashMap<String, Object>();
								data1.put("ProductId", detailList.getJSONObject(i)
										.get(SaleModifyDataAdapter.PARAM_ProductId).toString());
								data1.put("ProductForm",
										detailList.getJSONObject(i).get("ProductForm").toString());
								data1.put("ProductUnit",
										detailList.getJSONObject(i).get(SaleModifyDataAdapter.PARAM_ProductUnit)
												.toString());
								data1.put("ProductUnitName",
										detailList.getJSONObject(i).get("UnitName").toString());
								data1.put("IsDecimal",
										detailList.getJSONObject(i).get("IsDecimal1").toString());
								data1.put("ProductName",
										detailList.getJSONObject(i).get(SaleModifyDataAdapter.PARAM_ProductName)
												.toString());
								data1.put("PropertyList",
										detailList.getJSONObject(i).get("PropertyList").toString());
								data1.put("SpecialPrice",
										detailList.getJSONObject(i).get("SpecialPrice").toString());
								data1.put("OldPrice", detailList.getJSONObject(i).get("OldPrice").toString());
								data1.put("ProductImg",
										BusiUtil.getValue(detailList.getJSONObject(i), "ProductImg"));
								// IsDel and ProductState let refreshProductList skip deleted or
								// disabled products.
								data1.put("IsDel", detailList.getJSONObject(i).get("IsDel"));
								data1.put("ProductState", detailList.getJSONObject(i).get("ProductState"));
								this.listData.add(data1);
							}
							this.refreshProductList();
						}
					} else if (CommonBusiness.ACT_QueryBillNoByType.equals(businessData.getActionName())) {
						// Bill-number reply. isSecondBillNoFetched tells apart the two requests
						// made in copy mode.
						String returnBillNo = businessData.getData().getJSONObject("Data").getString("BillNo");
						// Second reply in copy mode: keep the package number, and only now load
						// the source activity, so the detail branch above has baseBillNo to work
						// with.
						if (this.isSecondBillNoFetched) {
							baseBillNo = returnBillNo;
							this.financeBusiness.queryPromotionDetail(this.copySourceId, activityType);
						} else {
							((FormEditText) this.findViewById(R.id.number)).setText(returnBillNo);
							((FormEditText) this.findViewById(R.id.number)).setState(false,
									false);
							// First reply. In copy mode a package bill number is requested next;
							// the flag is set before the request so that its reply takes the
							// branch above.
							if (this.operationMode.equals("3")) {
								this.isSecondBillNoFetched = true;
								commonBusiness.queryBillNoByType(CommonBusiness.setType_PT,
										UserLoginInfo.getInstances().getContactId(),
										UserLoginInfo.getInstances().getSobId());
							}
						}
					} else if ("ACT_QueryCurrentActivityCount"
							.equals(businessData.getActionName())) {
						// Conflict check for special-price saves. Each returned product and unit
						// that matches a row case-insensitively marks that row IsRed, and any
						// match blocks the save. An empty list submits at once.
						boolean nr = true;
						JSONArray productList = businessData.getData().getJSONObject("Data")
								.getJSONArray("ActivityProductList");
						if (productList.length() > 0) {
							String _productId = "";
							String _unitId = "";
							String names = "";
							for (int m = 0; m < productList.length(); m++) {
								_productId = productList.getJSONObject(m).get("ProductId").toString();
								_unitId = productList.getJSONObject(m).get("ProductUnit").toString();
								for (int n = 0; n < this.listData.size(); n++) {
									if (this.listData.get(n).get("ProductId").toString()
											.toLowerCase().equals(_productId.toLowerCase())
											&& this.listData.get(n).get("ProductUnit")
													.toString().toLowerCase().equals(_unitId.toLowerCase())) {
										// The IsRed mark is not cleared in this method, so the row
										// stays red in later redraws.
										this.listData.get(n).put("IsRed", "1");
										names = names + "/"
												+ this.listData.get(n).get("ProductName");
										AndroidUtil.showToastMessage(this.baseAct,
												"列表中标红商品参与了同一时段内的其他活动，请移除后再保存", 0);
										// The redraw and toast run once for each matching row, not
										// once per reply.
										this.refreshProductList();
										nr = false;
									}

								}
							}
							if (nr) {
								this.submitPromotion();
							}
						} else {
							this.submitPromotion();
						}
					} else if ("FinanacialManagementBusiness.ACT_SavePromotion"
							.equals(businessData.getActionName())) {
						// Save reply. ActivityNoReSet means the server replaced a duplicate number
						// and still saved. Otherwise the toast depends on the activity type and on
						// whether this was an edit.
						JSONObject returnData = businessData.getData();
						String message = returnData.getString(BusinessData.RP_Message);
						if (returnData.getJSONObject("Data").getBoolean("ActivityNoReSet")) {
							AndroidUtil.showToastMessage(this.baseAct, "编号重复，系统已为您重新生成一个并保存成功", 0);
						} else {
							if (this.activityType.equals("1")) {
								AndroidUtil.insertGrowingLog("30027");
								if (this.operationMode.equals("2")) {
									AndroidUtil.showToastMessage(this, "更新特价活动成功", 0);
								} else {
									AndroidUtil.showToastMessage(this, "新增特价活动成功", 0);
								}

							} else {
								AndroidUtil.insertGrowingLog("30026");
								if (this.operationMode.equals("2")) {
									AndroidUtil.showToastMessage(this, "更新套餐活动成功", 0);
								} else {
									AndroidUtil.showToastMessage(this, "新增套餐活动成功", 0);
								}
							}
						}
						// Asks the list screen to reload once and resets AddPTActivity's static
						// counters before closing.
						BaseTabListActivity.isRunReloadOnce = true;
						AddPTActivity.TcNo = 0;
						AddPTActivity.OneNo = "";
						finish();
					} else if ("ACT_QueryNearSpecialPriceByProductId"
							.equals(businessData.getActionName())) {
						// Price suggestion requested by showScanDialog. The unit matching the
						// dialog's current unit sets the special price: its near special price
						// when HasNearSpecialPrice is true, otherwise its sale price. That unit's
						// sale price also becomes the old price. If no unit matches, both prices
						// are set to empty strings.
						JSONObject data1 = businessData.getData().getJSONObject("Data");
						int position = data1.getInt("Position");
						String AutoPrice = "";
						String oldPrice = "";
						String productId = data1.getString("ProductId");
						JSONArray jsarray1 = data1.getJSONArray("UnitList");
						for (int i2 = 0; i2 < jsarray1.length(); i2++) {
							if (jsarray1.getJSONObject(i2)
									.getString("UnitId")
									.toLowerCase()
									.equals(this.scanProductDialog.getUnitId()
											.toLowerCase())) {
								if (jsarray1.getJSONObject(i2).getBoolean(
										"HasNearSpecialPrice")) {
									AutoPrice = jsarray1.getJSONObject(i2)
											.getString("NearSpecialPrice");
								} else {
									AutoPrice = jsarray1.getJSONObject(i2)
											.getString("SalePrice");
								}
								oldPrice = jsarray1.getJSONObject(i2)
										.getString("SalePrice");
							}
						}
						scanProductDialog.setSpecialPrice(AutoPrice);
						scanProductDialog.setOldPrice(oldPrice);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void submitPromotion() {
		// Only edit mode passes the stored id; new and copy modes send an empty id so that a new
		// record is made.
		String recordId = ((getIntent().hasExtra("ActivityId") && !getIntent().hasExtra("IsCope"))
				? getIntent().getStringExtra("ActivityId") : "");
		String name = ((FormEditText) findViewById(R.id.name)).getText().toString();
		String number = ((FormEditText) findViewById(R.id.number)).getText().toString();
		String beginDate = ((DropDownView) findViewById(R.id.begin_date)).getText().toString();
		// Only the image is guarded against null; the remark is passed unchanged to the
		// required-field check.
		String activityImage = this.activityImage == null ? "" : this.activityImage;
		String activityRemark = this.activityRemark;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date realDate = null;
		try {
			realDate = simpleDateFormat.parse(beginDate);
		} catch (ParseException e1) {
			
			e1.printStackTrace();
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(realDate);
		String endDate;
		// Uses the same duration codes as save. Any code without a rule, including "0", yields ""
		// and fails the end-date check below.
		if (this.dateRange.equals("1")) {
			calendar.add(Calendar.DATE, 14);
			endDate = simpleDateFormat.format(calendar.getTime());
		} else if (this.dateRange.equals("2")) {
			calendar.add(Calendar.DATE, 21);
			endDate = simpleDateFormat.format(calendar.getTime());
		} else if (this.dateRange.equals("3")) {
			calendar.add(Calendar.DATE, 28);
			endDate = simpleDateFormat.format(calendar.getTime());
		} else if (this.dateRange.equals("4")) {
			endDate = ((TextView) findViewById(R.id.other_date)).getText().toString();
		} else {
			endDate = "";
		}
		JSONArray validateParams = new JSONArray();
		try {
			validateParams.put(new JSONObject()
					.put(Validator.Param_Tip, this.activityType.equals("2") ? "套餐活动名称" : "特价活动名称")
					.put(Validator.Param_MustInput, true).put(Validator.Param_Value, name));
			validateParams.put(new JSONObject().put(Validator.Param_Tip, "活动描述")
					.put(Validator.Param_MustInput, true).put(Validator.Param_Value, activityRemark));
			validateParams.put(new JSONObject().put(Validator.Param_Tip, "开始日期")
					.put(Validator.Param_MustInput, true).put(Validator.Param_Value, beginDate));
			validateParams.put(new JSONObject().put(Validator.Param_Tip, "结束日期")
					.put(Validator.Param_MustInput, true).put(Validator.Param_Value, endDate));
			// The validator checks each entry marked as required. The failure message it returns
			// is shown, and nothing is sent.
			JSONObject validateResult = Validator.validatorData(validateParams);
			if (!validateResult.getBoolean(Validator.Param_CanExecute)) {
				AndroidUtil.showToastMessage(this, validateResult.getString(Validator.Param_ErrorMsg), 0);
				return;
			}
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		if (this.listData.size() <= 0) {
			AndroidUtil.showToastMessage(this, this.activityType.equals("2") ? "请选择套餐" : "请选择商品", 0);
			return;
		}
		// A new business instance is created for each submit.
		this.financeBusiness = new FinanacialManagementBusiness(this);

		// Package rows get PTType "1" on both paths before sending.
		if (this.activityState.equals("0")) {
			if (this.activityType.equals("2")) {
				Map<String, Object> map = null;
				for (int i = 0; i < this.listData.size(); i++) {
					map = this.listData.get(i);
					map.put("PTType", "1");
				}
			}
			// The lambdas capture the values read above, so form changes made while the dialog is
			// open do not reach the save.
			confirm("当前活动是停用状态，是否启用该活动？", "启用", "继续停用",
					(arg0, arg1) -> saveEnabledPromotion(recordId, number, beginDate, endDate, activityRemark, activityImage, name, arg0, arg1)
					, 
					(arg0, arg1) -> saveAsDisabled(recordId, number, beginDate, endDate, activityRemark, activityImage, name, arg0, arg1));
		} else {
			if (this.activityType.equals("2")) {
				Map<String, Object> map = null;
				for (int i = 0; i < this.listData.size(); i++) {
					map = this.listData.get(i);
					map.put("PTType", "1");
				}
			}
			// Package detail text is parsed into a JSONArray and stored back in the same map. The
			// next save re-parses the array's JSON text, so repeated attempts keep working.
			JSONArray listDatas = null;
			for (Map<String, Object> element : this.listData) {
				if (element.containsKey("PTDetailList")) {
					try {
						listDatas = new JSONArray(element.get("PTDetailList").toString());
						element.put("PTDetailList", listDatas);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			// mapListToJsonArray serializes listData as it stands, including any IsRed marks.
			try {
				financeBusiness.savePromotion(recordId, number, this.activityType, this.activityState,
						beginDate, endDate, activityRemark, activityImage,this.isAd,
						StringUtil.mapListToJsonArray(this.listData), name);
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
		}
	}

	/**
	 * "Enable" choice of the disabled prompt. It switches the activity to "1", marks every package
	 * row PTState "1", converts package details as submitPromotion does, and saves.
	 */
	private void saveEnabledPromotion(String recordId, String number, String beginDate, String endDate,
			String activityRemark, String activityImage, String name, DialogInterface arg0, int arg1) {
		this.activityState = "1";
		arg0.dismiss();
		JSONArray aa = null;
		if (this.activityType.equals("2")) {
			Map<String, Object> map = null;
			for (int i = 0; i < this.listData.size(); i++) {
				map = this.listData.get(i);
				map.put("PTState", "1");
			}
		}
		for (Map<String, Object> element : this.listData) {
			if (element.containsKey("PTDetailList")) {
				try {
					aa = new JSONArray(element.get("PTDetailList").toString());
					element.put("PTDetailList", aa);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		try {
			financeBusiness.savePromotion(recordId, number, this.activityType, this.activityState,
					beginDate, endDate, activityRemark, activityImage, this.isAd,
					StringUtil.mapListToJsonArray(this.listData), name);
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	/**
	 * "Keep disabled" choice. The activity stays "0" and package rows keep their PTState; only the
	 * package details are converted before saving.
	 */
	private void saveAsDisabled(String recordId, String number, String beginDate, String endDate,
			String activityRemark, String activityImage, String name, DialogInterface arg0, int arg1) {
		arg0.dismiss();
		for (Map<String, Object> element : this.listData) {
			try {
				if (element.containsKey("PTDetailList")) {
					JSONArray aa = new JSONArray(element.get("PTDetailList").toString());
					element.put("PTDetailList", aa);
				}
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
		}
		try {
			financeBusiness.savePromotion(recordId, number, this.activityType, this.activityState,
					beginDate, endDate, activityRemark, activityImage, this.isAd,
					StringUtil.mapListToJsonArray(this.listData), name);
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Wires the form controls once. listData is emptied here, and the begin date starts at today
	 * from CommonUtil.getNowDateStr, matching the default two-week range.
	 */
	private void initViews() {
		this.listData.clear();

		findViewById(R.id.add_product).setOnClickListener(this);
		findViewById(R.id.code_btn).setOnClickListener(this);
		activityStateImg = ((ImageView) findViewById(R.id.activity_state_img));
		activityStateImg.setOnClickListener(this);
		messageView = (DropDownView) findViewById(R.id.add_message);
		messageView.setOnClickListener(this);
		messageView.setHint("");

		nameEdit = (FormEditText) findViewById(R.id.name);
		numberEdit = (FormEditText) findViewById(R.id.number);
		beginDateView = (DropDownView) findViewById(R.id.begin_date);
		otherDateView = (TextView) findViewById(R.id.other_date);
		((TextView) findViewById(R.id.two_week)).setOnClickListener(this);
		((TextView) findViewById(R.id.three_week)).setOnClickListener(this);
		((TextView) findViewById(R.id.four_week)).setOnClickListener(this);
		((DropDownView) findViewById(R.id.begin_date)).setText(CommonUtil.getNowDateStr());
		((TextView) findViewById(R.id.other_date)).setOnClickListener(this);
		// The begin date opens the picker in mode "1"; the custom end date uses mode "2" through
		// onClick.
		beginDateView.setOnClickListener(arg0 -> onDateFieldClick(arg0));

	}

	private void onDateFieldClick(View v) {
		showTimePickerDialog("1");
	}

	/**
	 * Opens the date picker seeded from the field being edited: "1" is the begin date, anything
	 * else the custom end date. An empty field or the "其他时间" placeholder seeds the picker with
	 * today.
	 */
	public void showTimePickerDialog(String showType) {
		final TextView otherView = (TextView) findViewById(R.id.other_date);
		String strdate = "";
		if("1".equals(showType)) {
			strdate = this.beginDateView.getText().toString();
		} else {
			strdate = otherView.getText().toString();
		}
		  if("".equals(strdate) || "其他时间".equals(strdate)){
		        Calendar calendar = Calendar.getInstance();
		    	dateTimePickerDialog = new DateTimePickerDialog( BarginPriceAddOrderActivity.this,
		    			calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH) );
		   }else{
			   // Parses text of the form year-month-day, with an optional time after a space. The
			   // month is reduced by one because Calendar months start at zero, so a month of 3
			   // becomes 2. A missing month falls back to the value 1, and a missing day to 1.
			   String[] strs = strdate.split("-");
               int year = Integer.parseInt(strs[0]);
               int month = strs.length >= 2 ? Integer.parseInt(strs[1]) - 1 : 1;
               strs = (strs.length >= 3 ? strs[2] : "1").split(" ");
               int date = Integer.parseInt(strs[0]);
               
               Calendar calendar = Calendar.getInstance();
            	int hour = 0;
            	int minute = 0;
            	int second = 0;
        	    // The time fields are parsed, but the picker is built from year, month and day
        	    // only.
        	    hour = calendar.get(Calendar.HOUR_OF_DAY);
        	    minute = calendar.get(Calendar.MINUTE);
        	   second = calendar.get(Calendar.SECOND);
            	if(strs.length >= 2)
            		{
            		strs = strs[1].split(":");
            		if(strs.length >= 1)
            			hour = Integer.parseInt(strs[0]);
            		if(strs.length >= 2)
            			minute = Integer.parseInt(strs[1]);
            		if(strs.length >= 3)
            			second = Integer.parseInt(strs[2]);
            		}
            	dateTimePickerDialog = new DateTimePickerDialog( BarginPriceAddOrderActivity.this, year, month, date);
		   }
		   // showType and otherView are captured so the callback knows which field to update.
		   dateTimePickerDialog.setOnDateTimeSetListener((date) -> onDateTimeSet(showType, otherView, date) );
		   dateTimePickerDialog.show();
		} 
	
	
	/**
	 * Rejects a choice that would put the begin date after the end date. Dates are yyyy-MM-dd
	 * text, so string order equals date order. While the end field shows "其他时间", digits sort
	 * before those characters, so any begin date is accepted.
	 */
	private void onDateTimeSet(String showType, final TextView otherView, String date) {
			if(showType.equals("1")) {
				if (date.compareTo(otherView.getText().toString()) >= 1){
		    		alert("活动开始日期不能大于活动结束日期");
					return;
		    	}
			beginDateView.setText(date);	
			} else {
				// compareTo is at least 1 only when the begin date sorts after the chosen end
				// date, so equal dates are allowed.
				if (((DropDownView) findViewById(R.id.begin_date)).getText().compareTo(date) >= 1){
					alert("活动开始日期不能大于活动结束日期");
					return;
				}
			    otherView.setText(date);
		    	otherView.setBackground(getResources().getDrawable(R.drawable.order_check_date));
		    	// A custom end date replaces any preset chip, so all three chips are cleared.
		    	dateRange = "4";
		    	findViewById(R.id.two_week).setBackground(getResources().getDrawable(R.drawable.order_uncheck_date));
		    	findViewById(R.id.three_week).setBackground(getResources().getDrawable(R.drawable.order_uncheck_date));
		    	findViewById(R.id.four_week).setBackground(getResources().getDrawable(R.drawable.order_uncheck_date));
			}
			
		}

	/**
	 * Redraws product rows from listData. Rows flagged deleted (IsDel "1") or disabled
	 * (ProductState "0") are skipped with a toast but stay in listData, so the count line reports
	 * drawn rows, not list size. Each drawn row opens the edit screen on click and asks for
	 * removal on long click, both using the row's index in listData.
	 */
	private void refreshProductList() {

		LinearLayout linearList = ((LinearLayout) findViewById(R.id.listView));
		linearList.removeAllViews();
		int count = this.listData.size();
		for (int i = 0; i < count; i++) {
			// Called once per entry, so the save button is shown whenever the list has at least
			// one entry, even if every row is skipped below.
			this.titleBar.setBtnRightFirst(true);
			View convertView = getLayoutInflater().inflate(R.layout.promotion_product_list_item, null);
			final Map<String, Object> data = this.listData.get(i);
			
			if (data.containsKey("IsDel") && data.get("IsDel").toString().equals("1")) {
				AndroidUtil.showToastMessage(this, "已过滤已删除商品", 0);
			} else if (data.containsKey("ProductState") && data.get("ProductState").toString().equals("0")) {
				AndroidUtil.showToastMessage(this, "已过滤已停用商品", 0);
			} else {
				if (data.containsKey("IsShelf") && data.get("IsShelf").toString().equals("0")) {
					convertView.findViewById(R.id.stop_img).setVisibility(View.VISIBLE);
					((ImageView) convertView.findViewById(R.id.stop_img)).setImageResource(R.drawable.bg_not_shelf);
				}


				// UnitList is removed from the map itself, so it is also gone from later saves and
				// from the edit intent.
				if (data.containsKey("UnitList"))
					data.remove("UnitList");

				// i is the index in listData, not the drawn position. This keeps removals and
				// replacements aligned with the list when rows are skipped.
				final int position = i;
				if (i == 0) {
					convertView.findViewById(R.id.top_line).setVisibility(View.GONE);
				} else {
					convertView.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
				}
				
				((TextView) convertView.findViewById(R.id.product_name))
						.setMaxWidth((int) ((double) AndroidUtil
								.getScreenWidth(BarginPriceAddOrderActivity.this) * 0.75));
				ImageView productImg = ((ImageView) convertView.findViewById(R.id.product_img));
				if (StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(data, "ProductImg"))) {
					// Each row with an image gets a new loader; rows without one show the
					// placeholder.
					this.imageLoader = new AsyncImageLoader(BarginPriceAddOrderActivity.this, isHidePicture);
					this.imageLoader.loadDrawableByPicasso(productImg, data.get("ProductImg").toString(), R.drawable.no_photo);
				} else {
					productImg.setImageResource(R.drawable.no_photo);
				}

				convertView.findViewById(R.id.count_ll).setVisibility(View.GONE);
				convertView.findViewById(R.id.bargin_price_ll).setVisibility(View.VISIBLE);

				String spvalue = "";
				String sfvalue = "";
				String barginPrice = "";
				((TextView) convertView.findViewById(R.id.price_lable)).setText("特价:");
				if (data.containsKey(SaleModifyDataAdapter.PARAM_ProductForm))
					sfvalue = String.valueOf(data.get(SaleModifyDataAdapter.PARAM_ProductForm));

				if (data.containsKey("PropertyList"))
					spvalue = String.valueOf(BusiUtil.formatPropertyList(data.get("PropertyList").toString()));

				// Product type 2 leaves the property text out of the name line.
				if (BusiUtil.getProductType() == 2)
					spvalue = "";

				if (data.containsKey("SpecialPrice")) 
					barginPrice = data.get("SpecialPrice").toString();
				
				((TextView) convertView.findViewById(R.id.bargin_price)).setText(StringUtil.parseMoneySplitView(barginPrice, BaseActivity.MoneyDecimalDigits));

				((TextView) convertView.findViewById(R.id.product_name)).setText(
								(String.valueOf(data.get(SaleModifyDataAdapter.PARAM_ProductName)))
								+ (StringUtil.isStringEmpty(sfvalue) ? "" : ("/" + sfvalue))
								+ (StringUtil.isStringEmpty(spvalue) ? "" : "/" + spvalue));
				TextView price = ((TextView) convertView.findViewById(R.id.product_price));

				if (data.containsKey("IsRed"))
					((TextView) convertView.findViewById(R.id.product_name)).setTextColor(getResources().getColor(R.color.red));

				// OldPrice is read without a presence check, so every product row must carry it.
				price.setText(StringUtil.parseMoneySplitView(data.get("OldPrice").toString(), BaseActivity.MoneyDecimalDigits));

				String unitName = BusiUtil.getValueFromMap(data, SaleModifyDataAdapter.PARAM_ProductUnitName);

	            // The captured data and position belong to this draw. Any change to listData must
	            // be followed by a redraw so the listeners point at current indexes.
	            convertView.findViewById(R.id.item_main).setOnClickListener((v) -> openProductEdit(data, position, v));
	            convertView.findViewById(R.id.item_main).setOnLongClickListener((v) -> confirmRemoveProduct(position, v));
	            linearList.addView(convertView);

			}

		}

		((TextView) findViewById(R.id.txt_product_tip)).setText("共选择了"
				+ linearList.getChildCount() + "种商品");
	}

	/**
	 * Opens the product edit screen with request code 151, sending the row's fields and the whole
	 * map. onActivityResult then stores the returned map at Position (resultCode 1) or removes
	 * that row (resultCode 2).
	 */
	private void openProductEdit(Map<String, Object> data, int position,  View arg0) {
		Intent intent = new Intent();
		intent.setAction(WiseActions.SaleOrderProductEdit_Action);
		intent.putExtra("ActionType", WiseActions.SaleOrderAdd_Action);
		intent.putExtra("ProductId",
				data.get(SaleModifyDataAdapter.PARAM_ProductId).toString());
		intent.putExtra("Position", position);
		intent.putExtra("SaleType", 4);
		intent.putExtra("ProductForm",
				data.get("ProductForm").toString());
		intent.putExtra("UnitId",
				data.get(SaleModifyDataAdapter.PARAM_ProductUnit).toString());
		intent.putExtra("UnitName",
				data.get(SaleModifyDataAdapter.PARAM_ProductUnitName)
						.toString());
		intent.putExtra("classname", "BarginPriceAddOrderActivity");
		intent.putExtra("IsDecimal",
				data.get(SaleModifyDataAdapter.PARAM_IsDecimal).toString());
		intent.putExtra("ProductName",
				data.get(SaleModifyDataAdapter.PARAM_ProductName).toString());
		intent.putExtra("PropertyList",
				data.get("PropertyList").toString());
		intent.putExtra("SpecialPrice",
				data.get("SpecialPrice").toString());
		intent.putExtra("OldPrice",
				data.get("OldPrice").toString());
		// The edit screen receives OldPrice as its SalePrice.
		intent.putExtra(
				"SalePrice",
				data.get("OldPrice").toString());
		// A missing or empty image becomes "", so the map placed in the intent holds a string
		// under this key.
		if (StringUtil.isStringEmpty(BusiUtil.getValueFromMap(data, "ProductImg")))
			data.put("ProductImg", "");
		intent.putExtra("MapData", (HashMap<String, Object>) data);
		startActivityForResult(intent, 151);
	}

	/**
	 * Long-click handler; returning true consumes the event. The row is removed only after the
	 * user confirms.
	 */
	private boolean confirmRemoveProduct(final int position,final View arg0) {
		final int count = this.listData.size();
		confirm("确定要删除该商品吗么？", (arg1, arg2) -> removeProductAt(position, arg1, arg2));
		return true;
	}

	/**
	 * Removes by the index captured at draw time, then redraws.
	 */
	private void removeProductAt(int position, DialogInterface arg0, int arg1) {
		this.listData.remove(position);
		this.refreshProductList();
	}

	/**
	 * Redraws package rows and rebuilds listData from the packages kept. A package is dropped,
	 * with a toast, when any of its products has IsDel "1" or ProductState "0". Listener positions
	 * count only kept packages: with A, B and C where B is dropped, A gets 0, C gets 1, and
	 * listData becomes [A, C].
	 */
	private void refreshPackageList() {

		LinearLayout linearList = ((LinearLayout) findViewById(R.id.listView));
		linearList.removeAllViews();
		List<Map<String, Object>> moneyArray = new ArrayList<Map<String, Object>>();
		
		int count = this.listData.size();
		for (int i = 0; i < count; i++) {
			this.titleBar.setBtnRightFirst(true);
			View convertView = getLayoutInflater().inflate(R.layout.pt_add_list_item, null);
			boolean nr = false;
			final Map<String, Object> data = this.listData.get(i);
			JSONArray listData1 = null;
			// PTDetailList may be JSON text or an already converted JSONArray; both give JSON text
			// through toString, which parses here.
			try {
				listData1 = new JSONArray(data.get("PTDetailList").toString());
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
			for (int l = 0; l < listData1.length(); l++) {
				try {
					if (listData1.getJSONObject(l).has("IsDel")
							&& listData1.getJSONObject(l).get("IsDel").toString().equals("1")) {
						AndroidUtil.showToastMessage(this, "已过滤已删除套餐", 0);
						nr = true;
						break;
					} else if (listData1.getJSONObject(l).has("ProductState") && listData1.getJSONObject(l).get("ProductState").toString().equals("0")) {
						AndroidUtil.showToastMessage(this, "已过滤已停用套餐", 0);
						nr = true;
						break;
					}
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
			}
			if (!nr) {
				moneyArray.add(data);
				TextView productName = ((TextView) convertView
						.findViewById(R.id.PtName));
				TextView productCode = ((TextView) convertView
						.findViewById(R.id.PtNo));
				TextView productPrice = ((TextView) convertView
						.findViewById(R.id.PtPrice));
				productName.setText(data.get("PTName").toString());
				productCode.setText(data.get("PTCode").toString());
				productPrice.setText(StringUtil.parseMoneyView(
						data.get("PTPrice").toString(), MoneyDecimalDigits));
				final int position = moneyArray.size() - 1;
				convertView.setOnClickListener((arg0) -> openPackageEdit(data, position, arg0));
				convertView.setOnLongClickListener((arg0) -> confirmRemovePackage(data, position, arg0));
				linearList.addView(convertView);
			}
		}
		// From here listData holds only the drawn packages, so the positions captured above match
		// list indexes.
		this.listData = moneyArray;
		((TextView) findViewById(R.id.txt_product_tip)).setText("共选择了"
				+ this.listData.size() + "种套餐");
	}

	/**
	 * Opens AddPTActivity for one package with request code 12. The package detail is flattened
	 * into one map per product, and several values are written under two keys each: UnitName and
	 * ProductUnitName, SaleCount and PTCount, PTPrice and SalePrice, IsDecimal1 and IsDecimal. The
	 * edited package returns with resultCode 11 and replaces the entry at position.
	 */
	private void openPackageEdit(Map<String, Object> data, int position,  View arg0) {
		Intent intent = new Intent();
		intent.setClass(this, AddPTActivity.class);
		intent.putExtra("PTId", data.get("PTId").toString());
		intent.putExtra("position", position);
		intent.putExtra("ptname", data.get("PTName").toString());
		intent.putExtra("ptno", data.get("PTCode").toString());
		intent.putExtra("ptprice", data.get("PTPrice").toString());
		
		// IsRef is present only for packages loaded in edit mode.
		if(data.containsKey("IsRef"))
			intent.putExtra("IsRef", data.get("IsRef").toString());
		
		JSONArray listData1 = null;
		try {
			listData1 = new JSONArray(data.get("PTDetailList").toString());
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		intent.putExtra("map", (HashMap<String, Object>) data);
		List<Map<String, Object>> moneyArray = new ArrayList<Map<String, Object>>();
		for (int l = 0; l < listData1.length(); l++) {
			Map<String, Object> temp = new HashMap<String, Object>();
			try {
				temp.put("UnitName", listData1.getJSONObject(l).get("UnitName"));
				temp.put("ProductUnitName",
						listData1.getJSONObject(l).get("UnitName"));
				temp.put("ProductCode",
						listData1.getJSONObject(l).get("ProductCode"));
				temp.put("ProductForm",
						listData1.getJSONObject(l).get("ProductForm"));
				temp.put("ProductId",
						listData1.getJSONObject(l).get("ProductId"));
				temp.put("SaleCount",
						listData1.getJSONObject(l).get("SaleCount"));
				temp.put("PTCount", listData1
						.getJSONObject(l).get("SaleCount"));
				temp.put("ProductNameForm", BusiUtil.getValue(listData1.getJSONObject(l), "ProductNameForm"));
				temp.put("SalePrice",
						listData1.getJSONObject(l).get("PTPrice"));
				temp.put("PTPrice", listData1.getJSONObject(l).get("PTPrice"));
				temp.put("PropertyList",
						listData1.getJSONObject(l).get("PropertyList"));
				temp.put("ProductName",
						listData1.getJSONObject(l).get("ProductName"));
				temp.put("ProductUnit",
						listData1.getJSONObject(l).get("ProductUnit"));
				temp.put("PTAmt", listData1.getJSONObject(l).get("PTAmt"));
				temp.put("ProductImg", BusiUtil.getValue(listData1.getJSONObject(l), "ProductImg"));
				temp.put("IsDecimal", BusiUtil.getValue(listData1.getJSONObject(l), "IsDecimal1"));
				temp.put("IsDecimal1", BusiUtil.getValue(listData1.getJSONObject(l), "IsDecimal1"));
				
				if (listData1.getJSONObject(l).has("ProductState")) {
					temp.put("ProductState", listData1.getJSONObject(l).get("ProductState"));
				}
				moneyArray.add(temp);

			} catch (JSONException e) {
				
				e.printStackTrace();
			}
		}
		intent.putExtra("list", (ArrayList<Map<String, Object>>) moneyArray);
		startActivityForResult(intent, 12);
	}

	/**
	 * Packages referenced by business documents (IsRef "1") cannot be removed; any other package
	 * is removed only after the user confirms.
	 */
	private boolean confirmRemovePackage(Map<String, Object> data,int position,  View arg0) {
		final int count = this.listData.size();
		if(data.containsKey("IsRef") && data.get("IsRef").toString().equals("1")){
			AndroidUtil.showToastMessage(this, "该套餐已被业务单据引用，不可删除", 0);
			return true;
		}
		// position is the kept-package index assigned in refreshPackageList.
		confirm("确定要删除该套餐么？", (arg1, arg2) -> removePackageAt(position, arg1, arg2));
		return true;
	}

	/**
	 * Removes by kept-package position and redraws, which also filters listData again.
	 */
	private void removePackageAt(int position, DialogInterface arg0, int arg1) {
		this.listData.remove(position);
		this.refreshPackageList();
	}

	/**
	 * Dispatches by view id. The date chips act as a toggle group. Clicking the selected chip
	 * clears it and sets dateRange to "0". Clicking another chip selects it, clears the rest and
	 * resets the custom end date to its placeholder text.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.add_product) {
			Intent intent = new Intent();
			// The product picker needs the current period, so the end date is derived with the
			// same duration rule as save.
			if (this.activityType.equals("1")) {
				intent.setClass(this,
						PromotionSelectProductActivity.class);
				intent.putExtra("IsBarginPriceActivity", true);
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd");
				String beginDate = ((DropDownView) this
						.findViewById(R.id.begin_date)).getText();
				String endDate = "";
				Date realDate = null;
				try {
					realDate = simpleDateFormat.parse(beginDate);
				} catch (ParseException e1) {
					
					e1.printStackTrace();
				}
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(realDate);
				if (this.dateRange.equals("1")) {
					calendar.add(Calendar.DATE, 14);
					endDate = simpleDateFormat.format(calendar.getTime());
				} else if (this.dateRange.equals("2")) {
					calendar.add(Calendar.DATE, 21);
					endDate = simpleDateFormat.format(calendar.getTime());
				} else if (this.dateRange.equals("3")) {
					calendar.add(Calendar.DATE, 28);
					endDate = simpleDateFormat.format(calendar.getTime());
				} else if (this.dateRange.equals("4")) {
					endDate = ((TextView) this.findViewById(R.id.other_date))
							.getText().toString();
				}
				intent.putExtra("StartDate",
						beginDate);
				intent.putExtra("EndDate", endDate);
			} else {
				// In copy mode the package screen receives the sequence number after the last
				// copied package code.
				if (this.operationMode.equals("3"))
					intent.putExtra("PtCode", this.ptCodeSequence + 1);
				intent.setClass(this, AddPTActivity.class);
			}
			// Request code 4. Picked products return with resultCode 1 and pass through
			// addProductInforToListData. For packages, onActivityResult catches resultCode 11
			// first, whatever the request code.
			startActivityForResult(intent, 4);
		} else if (id == R.id.code_btn) {
			this.openScanner();
		} else if (id == R.id.activity_state_img) {
			// Only the local flag and icon change; the state is sent with the next save.
			if (this.activityState.equals("1")) {
				this.activityStateImg.setImageResource(R.drawable.unable);
				this.activityState = "0";
			} else {
				this.activityStateImg.setImageResource(R.drawable.able);
				this.activityState = "1";
			}
		} else if (id == R.id.two_week) {
			if (this.dateRange.equals("1")) {
				this.findViewById(R.id.two_week).setBackground(
						getResources().getDrawable(R.drawable.order_uncheck_date));
				this.dateRange = "0";
			} else {
				this.findViewById(R.id.two_week).setBackground(
						getResources().getDrawable(R.drawable.order_check_date));
				this.findViewById(R.id.three_week)
						.setBackground(
								getResources()
										.getDrawable(
												R.drawable.order_uncheck_date));
				this.findViewById(R.id.four_week)
						.setBackground(
								getResources()
										.getDrawable(
												R.drawable.order_uncheck_date));
				this.findViewById(R.id.other_date).setBackground(
						getResources().getDrawable(R.drawable.order_uncheck_date));
				((TextView) this.findViewById(R.id.other_date)).setText("其他时间");
				this.dateRange = "1";
			}
		} else if (id == R.id.three_week) {
			if (this.dateRange.equals("2")) {
				this.findViewById(R.id.three_week).setBackground(
						getResources().getDrawable(R.drawable.order_uncheck_date));
				this.dateRange = "0";
			} else {
				this.findViewById(R.id.three_week).setBackground(
						getResources().getDrawable(R.drawable.order_check_date));
				this.findViewById(R.id.four_week)
						.setBackground(
								getResources()
										.getDrawable(
												R.drawable.order_uncheck_date));
				this.findViewById(R.id.other_date).setBackground(
						getResources().getDrawable(R.drawable.order_uncheck_date));
				this.findViewById(R.id.two_week)
						.setBackground(
								getResources()
										.getDrawable(
												R.drawable.order_uncheck_date));
				((TextView) this.findViewById(R.id.other_date)).setText("其他时间");
				this.dateRange = "2";
			}
		} else if (id == R.id.four_week) {
			if (this.dateRange.equals("3")) {
				this.findViewById(R.id.four_week).setBackground(
						getResources().getDrawable(R.drawable.order_uncheck_date));
				this.dateRange = "0";
			} else {
				this.findViewById(R.id.four_week).setBackground(
						getResources().getDrawable(R.drawable.order_check_date));
				this.findViewById(R.id.two_week)
						.setBackground(
								getResources()
										.getDrawable(
												R.drawable.order_uncheck_date));
				this.findViewById(R.id.three_week).setBackground(
						getResources().getDrawable(R.drawable.order_uncheck_date));
				this.findViewById(R.id.other_date).setBackground(
						getResources().getDrawable(R.drawable.order_uncheck_date));
				((TextView) this.findViewById(R.id.other_date)).setText("其他时间");
				this.dateRange = "3";
			}
		} else if (id == R.id.other_date) {
			// Clicking the selected custom date clears it. Otherwise the picker opens, and
			// onDateTimeSet selects the custom date.
			if (this.dateRange.equals("4")) {
				this.findViewById(R.id.other_date).setBackground(
						getResources().getDrawable(R.drawable.order_uncheck_date));
				this.dateRange = "0";
				((TextView) this.findViewById(R.id.other_date)).setText("其他时间");
			} else {
				this.showTimePickerDialog("2");
			}
		} else if (id == R.id.add_message) {
			// Opens the description editor with request code 12, passing only non-empty values.
			// Its result with code 112 overwrites the remark, image and advertising flag.
			Intent intent = new Intent();
			if (StringUtil.isStringNotEmpty(this.activityRemark))
				intent.putExtra("promotionDescrible",
						this.activityRemark);
			if (StringUtil.isStringNotEmpty(this.activityImage))
				intent.putExtra("promotionImg",
						this.activityImage);
            intent.putExtra("IsAd", this.isAd);
			intent.setClass(this, AddPromotionMessage.class);
			startActivityForResult(intent, 12);
		}
	}

	/**
	 * Launches continuous scanning with request code 12. IsOpenIO decides which of two scan
	 * actions is used; the second one is given IsNoWarehouseScan and a scan hint. A single scanned
	 * product returns with resultCode 20, and a list of serial-numbered products with resultCode
	 * 21.
	 */
	private void openScanner() {

		if (IsOpenIO != 0) {
			Intent intent = new Intent(WiseActions.Scan_Action);
			intent.putExtra("IsBusiContinuousScan", true);
			intent.putExtra("BillType", 3);
			intent.putExtra("class", "SaleOrderAdd");
			intent.putExtra("IsBarginPrice", true);
			startActivityForResult(intent, 12);
		} else {
			Intent intent = new Intent(WiseActions.NOT_OPEN_WAREHOUSE_SALE_SCAN_ACTION);
			intent.putExtra("IsBusiContinuousScan", true);
			intent.putExtra("ScanHint", "请扫描商品 条形码/商品编号");
			intent.putExtra("IsNoWarehouseScan", true);
			intent.putExtra("WarehouseId", "");
			intent.putExtra("BillType", 3);
			intent.putExtra("IsBarginPrice", true);
			startActivityForResult(intent, 12);
		}
	
	}
	/**
	 * Adds each product returned by serial-number scanning without showing the dialog. The count
	 * is the length of its SNList and the amount is its SalePrice as a double. pendingScanProduct
	 * is borrowed for each item and cleared afterwards.
	 */
	private void  addProductsFromSerialList(JSONArray selectProducts) throws JSONException {
		int length  = selectProducts.length();
		for(int i = 0; i < length; i++) {
			this.pendingScanProduct = selectProducts.getJSONObject(i);
			int count = this.pendingScanProduct.getJSONArray("SNList").length();
			String price = this.pendingScanProduct.getString("SalePrice");
			Double amount = StringUtil.strToDouble(price);
			String priceType = "";
			addScannedProduct(this.pendingScanProduct,count,price,amount,priceType);
			refreshProductList();
			this.pendingScanProduct = null;
		}
	}
    /**
     * Shows the scan dialog for one scanned product and asks the server for a suggested special
     * price, which handle writes into the dialog when the reply arrives. If ProInfo is empty, the
     * dialog shows with no pending product and its buttons add nothing.
     */
    private void showScanDialog(Intent data) {
        String ProInfo = data.getStringExtra("ProInfo");
        String BarCode = data.getStringExtra("BarCode");
        // Built only once; later scans reuse it with the same settings.
        if (scanProductDialog == null) {
            scanProductDialog = BusiContinueScanProductDialog.createDialog(this, "BarginPriceAddOrderActivity");
            scanProductDialog.initAllViews(0, true, false);
            scanProductDialog.hideStockView();
            scanProductDialog.setOrder(true);
        }
        if (StringUtil.isStringNotEmpty(ProInfo)) {
            try {
                this.pendingScanProduct = new JSONObject(ProInfo);
                scanProductDialog.setAllTextForBuy(this.pendingScanProduct, BarCode,
                        "", "", false);
                this.saleStorageBusiness.queryNearSpecialPriceByProductId(
                        this.pendingScanProduct
                                .getString("ProductId"),
                        1);
                // Products under serial-number management show their serial image.
                if (this.pendingScanProduct.getInt("SNManage") == 1) {
                    this.scanProductDialog.showProductSNImage();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
       
        ((Button) scanProductDialog.findViewById(R.id.btn_continue_scan))
        .setOnClickListener((arg0) -> onContinueScan(arg0));
       ((Button) scanProductDialog.findViewById(R.id.btn_done))
               .setOnClickListener((arg0) -> onScanDone(arg0));
        scanProductDialog.show();
    }

    /**
     * Adds the pending product, then relaunches the scanner with request code 12 so scanning
     * continues.
     */
    private void onContinueScan(View v) {
        commitScannedProduct();
        scanProductDialog.dismiss();
        if (IsOpenIO != 0) {
            Intent intent = new Intent(WiseActions.Scan_Action);
            intent.putExtra("IsBusiContinuousScan", true);
            intent.putExtra("WarehouseId", "");
            intent.putExtra("BillType", 3);
            intent.putExtra("IsBarginPrice", true);
            startActivityForResult(intent, 12);
        } else {
            Intent intent = new Intent(WiseActions.NOT_OPEN_WAREHOUSE_SALE_SCAN_ACTION);
            intent.putExtra("ScanHint", "请扫描商品 条形码/商品编号");
            intent.putExtra("IsBusiContinuousScan", true);
            intent.putExtra("IsNoWarehouseScan", true);
            intent.putExtra("WarehouseId", "");
            intent.putExtra("IsBarginPrice", true);
            intent.putExtra("BillType", 3);
            startActivityForResult(intent, 12);
        }
    }

    /**
     * Adds the pending product and closes the dialog without relaunching the scanner.
     */
    private void onScanDone(View v) {
        commitScannedProduct();
    	scanProductDialog.dismiss();
   }

   /**
    * Reads the price, count, amount and price type from the dialog and adds the pending product.
    * When no product is pending, this does nothing.
    */
   private void commitScannedProduct() {
       if (this.pendingScanProduct != null) {
           String price  = scanProductDialog.getPrice();
           double count = StringUtil.strToDouble(scanProductDialog.getCount());
           double amount = StringUtil.strToDouble(scanProductDialog.getTotalAmt());
           String priceType = scanProductDialog.getPriceType();
           addScannedProduct(this.pendingScanProduct,count,price,amount,priceType);
           refreshProductList();
           this.pendingScanProduct = null;
       }
   }
	/**
	 * Adds one scanned product as a new row, or merges it into an existing row found by
	 * findSameProductIndex (product, unit and price against OldPrice). For special-price
	 * activities a duplicate is only reported; otherwise counts and amounts are summed. A new row
	 * takes its unit fields from the cur keys when IsMain is "0", as written by the unit chooser
	 * result.
	 */
	private void addScannedProduct(JSONObject data, double count, String
			price, double amount, String priceType) {
		if (listData == null)
			listData = new ArrayList<Map<String, Object>>();
			try {
				
				String nprice = price;
				nprice = StringUtil.isStringEmpty(price) ? "0.00" : price;
				String productId = data
						.getString("ProductId");

				String umId = data
						.getString("UnitId");

				// The match uses UnitId, which the unit chooser result also updates, so a row in
				// another unit does not match.
				int existingIndex = this.findSameProductIndex(productId, umId, nprice);

				if (existingIndex != -1) {
					if(this.activityType.equals("1"))
						AndroidUtil.showToastMessage(this.baseAct,
								"已为您自动过滤参与了同一时段内其他特价活动的同一单位商品",
								0);
					else {
						Map<String, Object> listM = listData
								.get(existingIndex);
						/**
						 * 重复商品，数量累加
						 */
						double oldSaleCount = StringUtil.strToDouble((String) listM
								.get("SaleCount"));
						// Example: a row with SaleCount "2" plus a count of 3 becomes 5, formatted
						// with the user's count decimal digits. At a price of 4.5, SaleAmt is 5 ×
						// 4.5 = 22.5 before parseMoneyEdit formats it.
						double saleCount = StringUtil.add(oldSaleCount
								, count);
						String saleCountStr = StringUtil.doubleToStringForCount(saleCount,
								UserLoginInfo.getInstances().getCountDecimalDigits());
						listM.put("SaleCount",
								saleCountStr);
						double saleAmt = StringUtil.mul(
								saleCount, StringUtil.strToDouble(nprice));
						listM.put("SaleAmt",
								StringUtil.parseMoneyEdit(saleAmt + "",
										MoneyDecimalDigits));

						/**
						 * 该商品启用了序列号管理时，将SNList串号数据一起合并
						 */
						if (listM.get("SNManage").equals("1")
								&& listM.containsKey("SNList")) {
							/**
							 * 将该次的sn列表数据获取到
							 */
							JSONArray currentSNList = data
									.getJSONArray("SNList");
							// Serial numbers from this scan are appended to the row's existing
							// array.
							JSONArray mergerSNList = (JSONArray) listM
									.get("SNList");
							for (int l = 0; l < currentSNList
									.length(); l++) {
								mergerSNList.put(currentSNList.get(l));
							}
						}
					}
				} else {
					Map<String, Object> m = new HashMap<String, Object>();
					int sNManage = data
							.getInt("SNManage");

					String productCode = data
							.getString("ProductCode");

					String productName = data
							.getString("ProductName");

					String lowerPrice = data
							.getString("LowerPrice");
					double actualLowerPrice = StringUtil.strToDouble(lowerPrice);

					String pfPrice = data
							.getString("PFPrice");

					String pf = data.getString("ProductForm");

					String unitName = "";
					String unitRatio = "";
					String barCode = "";

					// IsMain "0" means a non-main unit was chosen, so the barcode, unit name,
					// ratio and unit id come from the cur fields.
					if("0".equals(BusiUtil.getValue(data, "IsMain"))) {
						barCode = data.getString("curBarCode");
						unitName = data.getString("curUnitName");
						unitRatio = data
								.getString("curUnitRatio");
						umId = data.getString("curUnitId");
					} else {
						barCode = data.getString("BarCode");
						unitName = data
								.getString("UnitName");
						unitRatio = data
								.getString("UnitRatio");
					}

					if (StringUtil.isStringEmpty(nprice))
						nprice = "0.00";

					String isDecimalStr = data.getString("IsDecimal");

					String contactId = UserLoginInfo.getInstances().getContactId();
					String selStorageId = UserLoginInfo.getInstances().getSobId();

					String curStoreCount = data.getString("CurStoreCount");

					double moneyDecimalDigits = StringUtil.strToDouble(nprice);
					m.put("SNManage", sNManage);
					m.put("ProductCode", productCode);
					m.put("ProductUnit", umId);
					m.put("BarCode", barCode);

					m.put("PFPrice", pfPrice);
					m.put("ProductName", productName);
					m.put("ProductForm", pf);
					m.put("ProductUnitName", unitName);
					m.put("UnitRatio", unitRatio);
					m.put("ProductId", productId);
					if (StringUtil.isStringNotEmpty(priceType))
						m.put("PriceType",
								priceType);
					m.put("SaleAmt", StringUtil
							.parseMoneyEdit(amount + "",
									MoneyDecimalDigits));
					m.put("SalePrice",
							StringUtil.parseMoneyEdit(nprice, MoneyDecimalDigits));
					m.put("SaleCount",
							StringUtil.doubleToStringForCount(count,
									UserLoginInfo.getInstances().getCountDecimalDigits()));
					m.put("ContactId", contactId);
					m.put("IsDecimal", isDecimalStr);
					m.put("CurStoreCount", curStoreCount);
					m.put("LowSalePrice", lowerPrice);
					m.put("SOBId", selStorageId);
					m.put("RefPrice", nprice);
					m.put("PropertyList", data.get("PropertyList").toString());
					// SpecialPrice is taken from the amount and OldPrice from the price.
					// findSameProductIndex later compares new prices against this OldPrice.
					m.put("SpecialPrice", StringUtil.parseMoneyEdit(amount+"",
							MoneyDecimalDigits));
					m.put("OldPrice", nprice);
					m.put("ProductImg", data.get("ProductImg"));
					// IsShelf defaults to "1"; refreshProductList marks a product as not on shelf
					// only when the value is "0".
					m.put("IsShelf", data.has("IsShelf") ? data.get("IsShelf") : "1");
					listData.add(m);

				}

			
		} catch (JSONException e) {
			
			e.printStackTrace();
		}

	}

	/**
	 * Routes the results of every screen this activity opens. resultCode 11 is checked before any
	 * request code; every other case is matched on request code and result code together.
	 */
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {

		if (resultCode == 11) {
			if(this.activityType.equals("2")) {
				if(data != null) {
					// With a position, the package edited in openPackageEdit is replaced; without
					// one, a new package is appended. In product mode this result only triggers a
					// redraw.
					if (data.hasExtra("position")) {
						int position = data.getIntExtra("position", 0);
						Map<String, Object> selectedData =
								(Map<String, Object>) data.getSerializableExtra("selectedMap");
						listData.set(position, selectedData);
					} else {
						LogUtil.d(TAG, "selectMap="+data.getSerializableExtra("selectedMap").toString());
						listData.add((Map<String, Object>) data.getSerializableExtra("selectedMap"));
					}
				}	
				this.refreshPackageList();
			} else {
				this.refreshProductList();
			}
	} else if (reqCode == 151) {
			
			if (data != null) {
				// A returned map that duplicates another row's product, unit and SalePrice is not
				// stored; instead, the edited row is removed.
				if(resultCode == 1) {
					int position = data.getIntExtra("Position", 0);
					HashMap<String, Object> map = (HashMap<String, Object>)data
							.getSerializableExtra("MapData");
					if(this.isHasOldData(map, position)) {
						listData.remove(position);
					}else {
						listData.set(position, map);
					}
				
			    } else if(resultCode == 2) {
				// resultCode 2 deletes the row at Position.
				if (data.hasExtra("Position")) {
					int position = data.getIntExtra("Position", 0);
					listData.remove(position);
				}
			    }     
            }
			this.refreshProductList();
		} else if (reqCode == 4) {
			if (resultCode == 1) {
				if (this.listData == null)
					this.listData = new ArrayList<Map<String, Object>>();
				if (data != null) {
					List<Map<String, Object>> selectProducts = (List<Map<String, Object>>) data
							.getSerializableExtra("selectedDataList");
					// Each selection is de-duplicated by addProductInforToListData, followed by a
					// single redraw.
					for (int i = 0; i < selectProducts.size(); i++) {
						this.addProductInforToListData(selectProducts.get(i));
					}
				}
				this.refreshProductList();
			}
		} else if (reqCode == 12 && resultCode == 112) {
			// Description editor result: the remark, image and advertising flag are replaced, and
			// become null when the matching extra is missing.
			this.activityRemark = data
					.getStringExtra("promotionDescribe");
			this.activityImage = data
					.getStringExtra("promotionImg");
            this.isAd = data.getStringExtra("IsAD");
			this.messageView.setText(this.activityRemark);
		} else if (reqCode == 12 && (resultCode == 20)) {
           // A single product from the scanner opens the confirmation dialog.
           this.showScanDialog(data);
       } else if (reqCode == 12 && (resultCode == 21)) {
           try {
               // The serial-number scan result arrives as JSON text; an empty value adds nothing.
               String val = data.getStringExtra("HasSelectedProductBySerialList");
               if (StringUtil.isStringNotEmpty(val))
                   this.addProductsFromSerialList(new JSONArray(val));
           } catch (JSONException e) {
               e.printStackTrace();
           }
       } else if (reqCode == 123 && (resultCode == 3))  {
           // Updates the dialog's selected id and old price.
           if (data.hasExtra("Price")) {
               this.scanProductDialog.setSelectId(data
                       .getStringExtra("SelectedId"));
               this.scanProductDialog.setOldPrice(data
                       .getStringExtra("Price"));
           }
       } else if (reqCode == 29 && (resultCode == 1))  {
           // Unit chooser result. The dialog is shown again with the chosen unit, and
           // pendingScanProduct is rewritten so addScannedProduct reads the right fields: a
           // non-main unit goes into the cur keys with its ratio, a main unit into the base keys.
           String unitId = "";
           String unitName = "";
           String isDecimal = "";
           String buyPrice = "";
           String isMainUnit = "";
           String unitRatio = "";
           String mainUnitName = "";
           String nearPrice = "";
           if (data.hasExtra("UnitId"))
               unitId = data.getStringExtra("UnitId");
           if (data.hasExtra("UnitName"))
               unitName = data.getStringExtra("UnitName");
           if (data.hasExtra("IsDecimal"))
               isDecimal = data.getStringExtra("IsDecimal");
           if (data.hasExtra("BuyPrice"))
               buyPrice = data.getStringExtra("BuyPrice");
           if (data.hasExtra("IsMainUnit"))
               isMainUnit = data.getStringExtra("IsMainUnit");
           if (data.hasExtra("mainUnitName"))
               mainUnitName = data.getStringExtra("mainUnitName");
           if (data.hasExtra("NearPrice"))
               nearPrice = data.getStringExtra("NearPrice");


           // Main-unit choices use a ratio of "1"; other units take UnitRatio from the result.
           if (!"1".equals(isMainUnit)) {
               unitRatio =  data.getStringExtra("UnitRatio");
           } else {
               unitRatio = "1";
           }
           this.scanProductDialog.show();
           this.scanProductDialog.setSelectUnit(unitId,isMainUnit,isDecimal,unitRatio,unitName,mainUnitName);
           try {
               if (!"1".equals(isMainUnit)) {
                   this.pendingScanProduct.put("curUnitName", unitName);
                   this.pendingScanProduct.put("curUnitId", unitId);
                   this.pendingScanProduct.put("IsDecimal", isDecimal);
                   this.pendingScanProduct.put("curUnitRatio", unitRatio);
                   this.pendingScanProduct.put("IsMain", isMainUnit);
                   this.pendingScanProduct.put("UnitId", unitId);
               } else {
                   this.pendingScanProduct.put("UnitName", unitName);
                   this.pendingScanProduct.put("UnitId", unitId);
                   this.pendingScanProduct.put("IsDecimal", isDecimal);
                   this.pendingScanProduct.put("UnitRatio", unitRatio);
                   this.pendingScanProduct.put("IsMain", isMainUnit);
               }
           } catch (JSONException e) {
               e.printStackTrace();
           }
       }
	}

    /**
     * The back key behaves like the title-bar back arrow: leaving needs confirmation, and the key
     * event is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
        	confirm("您的数据没有保存，确认离开？", "确认", "取消", (d,w) -> finishOnConfirm(d, w), (d,w) -> cancelDialog(d, w));
            return true;
        } 
        return super.onKeyDown(keyCode, event);
    }
    private static void cancelDialog(DialogInterface d, int w) {
    	d.dismiss(); 
    }
    private void finishOnConfirm(DialogInterface d, int w) {
    	finish();
    }

	/**
	 * Stops listening for shakes while the screen is not visible.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (sensorManager != null) {// 取消监听器
			sensorManager.unregisterListener(sensorEventListener);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// sensorManager comes from BaseActivity; when it is null, no shake detection is
		// registered.
		if (sensorManager != null) {// 注册监听器
			sensorManager.registerListener(sensorEventListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
			// 第一个参数是监听器，第二个是传感器类型，第三个是延迟类型
		}
	}

	/*
	 * 打开帮助页面，按活动类型和操作模式选择帮助模块ID
	 */
	public void sharkAction() {
		// Reached from shakeHandler. The help module id is chosen first by activityType
		// (special-price or package), then by operationMode (add, edit or copy); any mode other
		// than "1" and "2" is treated as copy.
		Intent intent = new Intent();
		intent.setClass(baseContext, HelpPageActivity.class);
		if(this.activityType.equals("1")) {
			if(operationMode.equals("1"))
				intent.putExtra("ModuleId", HelpCenterModuleIdConstantForOrderPlus.ProductActivity_TJ_Add);
			else if(operationMode.equals("2"))
				intent.putExtra("ModuleId", HelpCenterModuleIdConstantForOrderPlus.ProductActivity_TJ_Edit);
			else
				intent.putExtra("ModuleId", HelpCenterModuleIdConstantForOrderPlus.ProductActivity_TJ_Copy);
		}else {
			if(operationMode.equals("1"))
				intent.putExtra("ModuleId", HelpCenterModuleIdConstantForOrderPlus.ProductActivity_PT_Add);
			else if(operationMode.equals("2"))
				intent.putExtra("ModuleId", HelpCenterModuleIdConstantForOrderPlus.ProductActivity_PT_Edit);
			else
				intent.putExtra("ModuleId", HelpCenterModuleIdConstantForOrderPlus.ProductActivity_PT_Copy);
		}
		this.startActivity(intent);
	}
}
