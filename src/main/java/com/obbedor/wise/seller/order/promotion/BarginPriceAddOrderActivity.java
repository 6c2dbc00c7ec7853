/*
 * Builds, edits or copies a promotion. When the activityType extra is "1" it is a special-price
 * activity that holds products; otherwise it is a package activity that holds packages. onCreate
 * reads the intent to choose new, edit or copy mode and starts server queries whose replies come
 * back in handle(), which fills the form and appends rows to the static listData.
 * refreshProductList and refreshPackageList redraw that list and replace listData with the rows
 * they keep, and screens started for results come back through onActivityResult to trigger those
 * redraws. Saving runs checkActivityConflicts, then (for special prices) a server conflict query
 * answered in handle(), then saveActivity, whose success reply closes the screen. In copy mode the
 * calls must run in order: activity number, then package number, then source detail, because the
 * detail handler numbers copied packages from that second number.
 */
package com.obbedor.wise.seller.order.promotion;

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
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseTabListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstantForOrderPlus;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.validator.Validator;
import com.obbedor.app.core.views.BusiContinueScanProductDialog;
import com.obbedor.app.core.views.DateTimePickerDialog;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.order.MerchandiseSaleOrderSelectList;
import com.obbedor.wise.seller.activity.goods.sale.order.SaleOrderAdd;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.business.FinanacialManagementBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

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
 * Implements View.OnClickListener so that one onClick switch serves the add, scan, state, period
 * and description controls. The begin-date field and the scan-dialog buttons get separate method
 * references instead.
 */
public class BarginPriceAddOrderActivity extends BaseActivity implements View.OnClickListener{

	private TitleBarView titleBar;
	private ImageView activityState;
	private DropDownView add_message;
	private FinanacialManagementBusiness promotionBusiness;
	private FormEditText name,number;
	private DropDownView begin_date;
	private TextView other_date;
	private CommonBusiness commonBusiness;
	private SaleAndStorageBusiness saleAndStorageBusiness;
	private AsyncImageLoader imageLoader;
	/**
	 * Replaced on every showTimePickerDialog call, so only the most recent dialog's listener
	 * writes the dates.
	 */
	DateTimePickerDialog dateTimePicker = null;
	/**
	 * Enabled flag sent on save: "1" is enabled and "0" is disabled. The state image flips it and
	 * the detail reply loads it. saveActivity checks it again and offers to switch "0" back to
	 * "1".
	 */
	private String ActivityState = "1";//默认启用
	/**
	 * Period choice: "1", "2" and "3" add 14, 21 and 28 days to the start date, "4" takes the end
	 * date from other_date, and "0" (all buttons cleared) leaves the end date empty. The same
	 * mapping is repeated in checkActivityConflicts, saveActivity and onClick.
	 */
	private String dateType = "1";//默认两周
	private boolean IsFirst = true;
	private String ActivityRemark = "";
	private String ActivityImage = "";
	private String ActivityType = "";
	/**
	 * Advertising flag sent with the save. It starts at "0" and is replaced by the detail reply or
	 * by the IsAD result of the description page.
	 */
	private String IsAD = "0";//默认不启用
	private boolean isBarginNew = true;
	/**
	 * Mode code: "1" new, "2" edit, "3" copy. It picks the titles, success toasts and help module,
	 * and in copy mode it turns on package renumbering and the extra bill-number query.
	 */
	private String editOrCope = "";
	/**
	 * Source activity id in copy mode. Its detail is requested only after the second bill-number
	 * reply arrives.
	 */
	private String copyId = "";
	//复制新增时，第二次查询单号用于生成套餐编号
	private boolean isQueryPtBillNo = false;
	/**
	 * Holds the full package bill number from the second query. The detail handler copies it to
	 * billNoTemplate and then cuts it down to the characters at indexes 10 to 12, the sequence
	 * part that gets incremented.
	 */
	private String baseBillNo;
	/**
	 * Sequence number given to the last copied package. onClick passes ptCodeSeq + 1 to
	 * AddPTActivity so that a package added after a copy continues the series; it stays 0 outside
	 * copy mode.
	 */
	private int ptCodeSeq;
	private String billNoTemplate;
	
	/**
	 * Rows of the list being edited, one map per product or package. It is static, so it outlives
	 * this screen and the static helpers can read it. initViews clears it, and the refresh methods
	 * replace the list object with the rows they keep.
	 */
	public static List<Map<String,Object>> listData = new ArrayList<Map<String,Object>>();

	/**
	 * The mode comes from the extras: ActivityId without IsCope is edit, ActivityId with IsCope is
	 * copy, and no ActivityId is new. Edit requests the detail at once; new and copy request a
	 * fresh activity number instead.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shake events from this listener go to messageHandler, which opens the help page. The
		// listener is registered in onResume and removed in onStop.
		sensorEventListener = new JoyinWiseSensorEventListener(messageHandler);
		setContentView(R.layout.bargin_price_avtivity_order_add_xml);
		// Clears the package screen's static counters so numbering from an earlier visit does not
		// carry over; the save success path clears them again.
		AddPTActivity.TcNo = 0;
		AddPTActivity.OneNo = "";
		commonBusiness = new CommonBusiness(this);
		promotionBusiness = new FinanacialManagementBusiness(this);
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		// The title-bar back button asks for confirmation, like the hardware back key in
		// onKeyDown, and finishes only on the confirm button.
		titleBar.setBtnLeftOnClickListener(v -> confirm("您的数据没有保存，确认离开？", "确认", "取消",
				(dialog, which) -> finish(), (dialog, which) -> dialog.dismiss()));
		// Without this extra ActivityType stays "". The title and most branches below treat that
		// as the package type because they test only for "1"; the few tests for "2" treat it as
		// products.
		if (this.getIntent().hasExtra("activityType")) {
			ActivityType = this.getIntent().getStringExtra("activityType");
		}
		saleAndStorageBusiness = new SaleAndStorageBusiness(this);
		// Highlights the two-week button to match the default dateType "1".
		findViewById(R.id.two_week).setBackground(getResources().getDrawable(R.drawable.order_check_date));
		if(ActivityType.equals("1")){
			editOrCope = "1";
			titleBar.setTitle("新增特价活动");
			((LinearLayout) findViewById(R.id.code_btn)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.PtOrProduct)).setText("选择商品");
		}else{
			editOrCope = "1";
			titleBar.setTitle("新增套餐活动");
		}
		
		// Save runs checkActivityConflicts first. The button is switched off here and switched on
		// by the refresh loops for each row they process.
		titleBar.setBtnRightFirst(R.drawable.title_finish_btn,
				this::checkActivityConflicts, "保存");
		titleBar.setBtnRightFirst(false);
		// Edit keeps the server's activity number, so no bill number is requested for it below.
		if(this.getIntent().hasExtra("ActivityId") && !this.getIntent().hasExtra("IsCope")){
			//证明外界传递活动的id，根据活动id展示活动详情
			isBarginNew = false;
			editOrCope = "2";
			if(ActivityType.equals("1")){
				titleBar.setTitle("编辑特价活动");
			}else{
				titleBar.setTitle("编辑套餐活动");
			}
			promotionBusiness = new FinanacialManagementBusiness(BarginPriceAddOrderActivity.this);
			try {
				promotionBusiness.queryPromotionDetail(this.getIntent().getStringExtra("ActivityId").toString(),ActivityType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Copy mode stores only the source id here; the detail query waits until handle() has both
		// new numbers.
		if(this.getIntent().hasExtra("ActivityId") && this.getIntent().hasExtra("IsCope")){
			//证明外界传递活动的id，根据活动id展示活动详情
			isBarginNew = false;
			editOrCope = "3";
			if(ActivityType.equals("1")){
				titleBar.setTitle("复制新增特价活动");
			}else{
				titleBar.setTitle("复制新增套餐活动");
			}
			copyId = this.getIntent().getStringExtra("ActivityId");
			
		}
		try {
			// New and copy both need a fresh activity number. The bill type follows ActivityType:
			// the special-price type for "1", the package-activity type otherwise.
			if(!this.getIntent().hasExtra("ActivityId") || this.getIntent().hasExtra("IsCope")){
				commonBusiness.queryBillNoByType(ActivityType.equals("1")?CommonBusiness.setType_BarginPrice:CommonBusiness.setType_PTActivity, 
		    			UserLoginInfo.getInstances().getContactId(), 
		    			UserLoginInfo.getInstances().getSobId());
			}	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// initViews clears listData and binds the form fields that handle() writes into.
		initViews();
	}
	
	/*将查询数据中的商品放入listData中，并对当前加入商品进行过滤
	 * 如果当前加入商品不是同一时段内的其他商品，则添加
	 * 如果当前加入商品和之前存在的商品是同一时段内的同一单位商品，则过滤
	 * 并对其进行提示*/
	 
	public static void addProductInforToListData(Map<String,Object> data) {
		// Expects a SalePrice entry, since toString is called on it; an empty price is compared as
		// "0.00". A duplicate is reported by toast and dropped, and the list is left unchanged.
		if (listData == null) {
			listData = new ArrayList<Map<String, Object>>();
		}

		String salePrice = data.get("SalePrice").toString();
		
		if(StringUtil.isStringEmpty(salePrice))
			salePrice = "0.00";
		boolean isFind = findProductIndex((String)data.get("ProductId"), (String)data.get("ProductUnit"),salePrice) != -1;

		if (isFind)
		{
			AndroidUtil.showToastMessage(baseAct, "已为您自动过滤参与了同一时段内其他特价活动的同一单位商品", Toast.LENGTH_SHORT);
			return;
		}

		listData.add(data);

	}
	
	/**
	 * Same duplicate test as addProductInforToListData, but it skips index mPosition so the row
	 * being edited is not matched against itself. It returns true and shows the toast when another
	 * row matches, and it never changes the list.
	 */
	public static boolean isHasOldData(Map<String,Object> data,int mPosition) {
		if (listData == null) {
			listData = new ArrayList<Map<String, Object>>();
		}
		
		String salePrice = data.get("SalePrice").toString();
		
		if(StringUtil.isStringEmpty(salePrice))
			salePrice = "0.00";
		boolean isFind = findProductIndexExcept((String)data.get("ProductId"), (String)data.get("ProductUnit"),salePrice,mPosition) != -1;

		if (isFind)
		{
			AndroidUtil.showToastMessage(baseAct, "已为您自动过滤参与了同一时段内其他特价活动的同一单位商品", Toast.LENGTH_SHORT);
			return true;
		}else {
			return false;
		}
		
	}

	/*循环比对当前商品和之前商品信息（跳过指定位置），
	 * 同一单位同一商品因为属性不同会有不同的售价，所以进行售价的比对
	 * 找到同一商品同一单位且售价相同的项则返回其位置，否则返回-1
	 * */
	private static int findProductIndexExcept(String productId, String ProductUnit,String salePrice,int mPosition) {
		// A row with a PTId key is a package: its PTId is compared with productId, and its unit is
		// replaced by the given unit, so the unit test always passes and only id and price count.
		// Ids and units compare case-insensitively, so "ab1" matches "AB1".
		for (int i = 0; i < listData.size(); i++) {
			Map<String, Object> data = listData.get(i);
			if(i != mPosition){
				String id = data.get("ProductId").toString().toLowerCase();
				String unit = BusiUtil.getValueFromMap(data, "ProductUnit").toLowerCase();
				if(data.containsKey("PTId")){
					id = data.get("PTId").toString().toLowerCase();
					unit = ProductUnit.toLowerCase();
				}
				// Prices compare as the strings parseMoneyEdit produces at MoneyDecimalDigits, so
				// two inputs count as equal only when that formatting makes them identical.
				if (productId.toLowerCase().equals(id) && ProductUnit.toLowerCase().equals(unit) &&
						StringUtil.parseMoneyEdit(salePrice, MoneyDecimalDigits).equals(StringUtil.parseMoneyEdit(BusiUtil.getValueFromMap(data, "SalePrice"), MoneyDecimalDigits))) {
					return i;
				}else
					continue;
			}else{
				continue;
			}
		}
		return -1;
	}
	
	/**
	 * Same match rules as findProductIndexExcept, without the skipped index. It returns the first
	 * matching index or -1, and an empty list gives -1.
	 */
	private static int findProductIndex(String productId, String ProductUnit,String salePrice) {
		for (int i = 0; i < listData.size(); i++) {
			Map<String, Object> data = listData.get(i);
			String id = data.get("ProductId").toString().toLowerCase();
			String unit = BusiUtil.getValueFromMap(data, "ProductUnit").toLowerCase();
			if(data.containsKey("PTId")){
				id = data.get("PTId").toString().toLowerCase();
				unit = ProductUnit.toLowerCase();
			}
			if (productId.toLowerCase().equals(id) && ProductUnit.toLowerCase().equals(unit) && 
					StringUtil.parseMoneyEdit(salePrice, MoneyDecimalDigits).equals(
							StringUtil.parseMoneyEdit(BusiUtil.getValueFromMap(data, "SalePrice"), MoneyDecimalDigits))) {
				return i;
			}
		}
		return -1;
	}

	
	/**
	 * Shake handling: SENSOR_SHAKE opens the help page unless one is already open; other message
	 * codes are ignored.
	 */
	Handler messageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what)
			{
				case BaseActivity.SENSOR_SHAKE:
					if(!IsOpenHelpPage){
						sharkAction();
					}
					break;
			}
		}
	};

	//保存之前的判断
	final void checkActivityConflicts(View source)
	{
		// An empty list stops the save before any server call. saveActivity repeats this check
		// because the conflict reply also leads there.
		if(listData.size() <= 0){
			AndroidUtil.showToastMessage(BarginPriceAddOrderActivity.this, ActivityType.equals("2")?"请选择套餐":"请选择商品", Toast.LENGTH_SHORT);
			return;
		}

		if (ActivityType.equals("1"))
		{
			//特价活动需要进行商品活动冲突验证
			String ProductIds = "";
			// Builds a quoted, comma-separated id list for the server query; for example, ids P1
			// and P2 give "'P1','P2'" once the trailing comma is cut below.
			for(int i =0;i<listData.size();i++){
				ProductIds = ProductIds + "'" + listData.get(i).get("ProductId").toString() + "',";
			}
			if(StringUtil.isStringNotEmpty(ProductIds))
				ProductIds = ProductIds.substring(0, ProductIds.length() - 1);
			//开始时间
			SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd");  
			String startDate = ((DropDownView) findViewById(R.id.begin_date)).getText().toString();
			Date date = null;
			try {
				date = formatter.parse(startDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			//结束时间
			String endDate = "";
			// Calendar.add rolls into the next month or year: a start on day 25 of a 30-day month
			// plus 14 days lands on day 9 of the next month.
			if(dateType.equals("1")){
				c.add(Calendar.DAY_OF_MONTH, 14);  
				endDate = formatter.format(c.getTime());
			}else if (dateType.equals("2")) {
				c.add(Calendar.DAY_OF_MONTH, 21);  
				endDate = formatter.format(c.getTime());
			}else if (dateType.equals("3")) {
				c.add(Calendar.DAY_OF_MONTH, 28); 
				endDate = formatter.format(c.getTime());
			}else if (dateType.equals("4")) {
				endDate = ((TextView) findViewById(R.id.other_date)).getText().toString();
			}
			try {
				// The reply comes back to handle() as ACT_QueryCurrentActivityCount, which either
				// saves or marks the clashing rows.
				saleAndStorageBusiness.queryCurrentProductActivityCount(ProductIds, startDate, endDate);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else
		{
			// Packages skip the conflict query and go straight to saveActivity.
			saveActivity();
		}
	}

	/**
	 * Single callback for the server replies this screen starts, dispatched on the action name.
	 * Replies that are not BusinessData or that report failure are ignored. Any exception,
	 * including a missing JSON key, is only logged and stops handling that reply where it
	 * occurred.
	 */
	@Override
	public void handle(Object result,MessageType messageType) {
		try {
			if(result instanceof BusinessData)
			{
				BusinessData busiData = (BusinessData)result;
				boolean isSuccess = busiData.getData().getBoolean(BusinessData.RP_IsSuccess);
				if(isSuccess)
				{
					// Detail reply, used by edit and copy: fills the name, dates, description and
					// image, then rebuilds listData from BillDetails.
					if("FinanacialManagementBusiness.QueryProductActivityById".equals(busiData.getActionName())){
						// 促销活动详情
						name.setText(busiData.getData().getJSONObject("Data").get("ActivityName").toString());
						IsAD = busiData.getData().getJSONObject("Data").get("IsAD").toString();
						// Copy keeps the newly issued number already in the field and always
						// starts enabled; edit shows the stored number and state.
						if(!editOrCope.equals("3")){
							number.setText(busiData.getData().getJSONObject("Data").get("ActivityNo").toString());
							if(busiData.getData().getJSONObject("Data").get("ActivityState").toString().equals("0")){
								activityState.setImageResource(R.drawable.unable);
								ActivityState = "0";
							}else{
								activityState.setImageResource(R.drawable.able);
								ActivityState = "1";
							}
						}else{
							activityState.setImageResource(R.drawable.able);
							ActivityState = "1";
						}
						// The number field is made read-only in every mode.
						number.setState(false, false);
						begin_date.setText(busiData.getData().getJSONObject("Data").get("StartDate").toString());
						other_date.setText(busiData.getData().getJSONObject("Data").get("EndDate").toString());
						other_date.setBackground(getResources().getDrawable(R.drawable.order_check_date));
						findViewById(R.id.two_week).setBackground(getResources().getDrawable(R.drawable.order_uncheck_date));
						// A loaded activity always shows its stored end date as a custom period,
						// so dateType becomes "4" and the two-week highlight is cleared.
						dateType = "4";
						ActivityRemark = busiData.getData().getJSONObject("Data").get("ActivityRemark").toString();
						add_message.setText(ActivityRemark);
						ActivityImage = busiData.getData().getJSONObject("Data").get("ActivityImage").toString();
						JSONArray BillDetails = busiData.getData().getJSONObject("Data").getJSONArray("BillDetails");
						if(ActivityType.equals("2")) {
							// Copy renumbering needs baseBillNo from the second bill-number reply
							// to have at least 13 characters. Otherwise substring throws and the
							// catch at the end of handle() stops this reply.
							if (editOrCope.equals("3")) {
								billNoTemplate = baseBillNo;
								baseBillNo = baseBillNo.substring(10,13);
							}
							for (int i = 0; i < BillDetails.length(); i++) {
								Map<String, Object> data = new HashMap<String, Object>();
								if (editOrCope.equals("3")) {
									// Copied package i gets base + i as a three-digit sequence
									// written over indexes 10 to 12 of the template. For example,
									// base "007" and three packages give 007, 008 and 009, leaving
									// ptCodeSeq at 9.
									ptCodeSeq = StringUtil.StringToInt(baseBillNo) + i;
									String newBillSeq = String.format("%03d", ptCodeSeq);
									StringBuffer billNoSeq = new StringBuffer(billNoTemplate);
									billNoSeq.replace(10,13,newBillSeq);
									String newBillNo = billNoSeq.toString();
									// The empty PTId is carried into the save data in place of the
									// source package's id.
									data.put("PTId", "");
									data.put("PTCode", newBillNo);
								}else{
									data.put("PTId",BillDetails.getJSONObject(i).get("PTId").toString());
									data.put("PTCode",BillDetails.getJSONObject(i).get("PTCode").toString());
								}
								data.put("PTName",BillDetails.getJSONObject(i).get("PTName").toString());
								// The price goes in under both PTPrice, which the row shows, and
								// SalePrice, which the duplicate checks compare.
								data.put("PTPrice",BillDetails.getJSONObject(i).get("SalePrice").toString());
								data.put("PTState",BillDetails.getJSONObject(i).get("PTState").toString());
								data.put("SalePrice",BillDetails.getJSONObject(i).get("SalePrice").toString());
								data.put("IsRef",BillDetails.getJSONObject(i).get("IsRef").toString());
								// PTDetailList is stored as the JSONArray itself;
								// refreshPackageList and startPackageEdit cast it back to
								// JSONArray.
								data.put("PTDetailList",BillDetails.getJSONObject(i).get("PTDetailList"));
								listData.add(data);
							}
							refreshPackageList();
						}else{
							// Product rows use the keys that refreshProductList and
							// startProductEdit read, such as SpecialPrice, OldPrice, IsDel and
							// ProductState.
							for(int i =0;i<BillDetails.length();i++){
								Map<String, Object> data = new HashMap<String, Object>();
								data.put("ProductId",BillDetails.getJSONObject(i).get(SaleModifyDataAdapter.PARAM_ProductId).toString());
								data.put("ProductForm",BillDetails.getJSONObject(i).get("ProductForm").toString());
								data.put("ProductUnit",BillDetails.getJSONObject(i).get(SaleModifyDataAdapter.PARAM_ProductUnit).toString());
								data.put("ProductUnitName",BillDetails.getJSONObject(i).get("UnitName").toString());
								data.put("IsDecimal",BillDetails.getJSONObject(i).get("IsDecimal1").toString());
								data.put("ProductName",BillDetails.getJSONObject(i).get(SaleModifyDataAdapter.PARAM_ProductName).toString());
								data.put("PropertyList",BillDetails.getJSONObject(i).get("PropertyList").toString());
								data.put("SpecialPrice",BillDetails.getJSONObject(i).get("SpecialPrice").toString());
								data.put("OldPrice",BillDetails.getJSONObject(i).get("OldPrice").toString());
								data.put("ProductImg",BillDetails.getJSONObject(i).get("ProductImg"));
								data.put("IsDel",BillDetails.getJSONObject(i).get("IsDel"));
								data.put("ProductState",BillDetails.getJSONObject(i).get("ProductState"));
								listData.add(data);
							}
							refreshProductList();
						}
					}
					else if(CommonBusiness.ACT_QueryBillNoByType.equals(busiData.getActionName()))
					{
						// Copy mode takes two rounds. The first reply fills the activity number
						// and asks for a package-type number; the second stores that number as
						// baseBillNo and only then requests the source detail.
						String BillNo = busiData.getData().getJSONObject("Data").getString("BillNo");
						if(isQueryPtBillNo){
							baseBillNo = BillNo;
							promotionBusiness.queryPromotionDetail(copyId,ActivityType);
						}else{
							// New mode stops after this round, and isQueryPtBillNo stays false.
							number.setText(BillNo);
							number.setState(false, false);
							if(editOrCope.equals("3")){
								isQueryPtBillNo = true;
								commonBusiness.queryBillNoByType(CommonBusiness.setType_PT,
										UserLoginInfo.getInstances().getContactId(),
										UserLoginInfo.getInstances().getSobId());
							}
						}

					}
					else if("ACT_QueryCurrentActivityCount".equals(busiData.getActionName()))
					{
						// Conflict reply: an empty ActivityProductList lets the save go ahead.
						// Otherwise each returned product is matched by id and unit,
						// case-insensitively, against listData.
						boolean isCanDo = true;
						JSONArray ActivityProductList = busiData.getData().getJSONObject("Data").getJSONArray("ActivityProductList");
						String isCanReset = "";
						if (ActivityProductList.length() <= 0)
						{
							//如果返回列表小于等于0，则说明没有商品参与同一时段的其他活动，可以直接保存
							saveActivity();
						}
						else 
						{
							//记录当前商品在不同时间段内参与了不同活动，查询出来，提示并标红
							int j = 0;
							for (int i = 0; i < ActivityProductList.length(); i++)
							{
								//循环比对每一个列表中商品和参与其他活动商品的ID及单位，标红重复部分并进行提示
								String Pid = ActivityProductList.getJSONObject(i).get("ProductId").toString();
								String ProductUnit = ActivityProductList.getJSONObject(i).get("ProductUnit").toString();
								// Every matching row is flagged IsRed for refreshProductList to
								// paint, and saving is blocked. Returned products that match no
								// row do not block it, so if none match, the save still runs.
								for (j = 0; j < listData.size(); j++) {
									if (listData.get(j).get("ProductId").toString().toLowerCase().equals(Pid.toLowerCase())
											&& listData.get(j).get("ProductUnit").toString().toLowerCase().equals(ProductUnit.toLowerCase())
											) {
										listData.get(j).put("IsRed", "1");
										isCanReset = isCanReset + "/" + listData.get(j).get("ProductName");
										AndroidUtil.showToastMessage(baseAct,
												"列表中标红商品参与了同一时段内的其他活动，请移除后再保存", Toast.LENGTH_SHORT);
										refreshProductList();
										isCanDo = false;
									}
								}
							}
							if (isCanDo)
							{
								//不存在冲突中的商品就可以保存了
								saveActivity();
							}
						}
					}
					else if("FinanacialManagementBusiness.ACT_SavePromotion".equals(busiData.getActionName())){
						// 保存促销活动成功
						JSONObject data = busiData.getData();
						 data.getString(BusinessData.RP_Message);
						 JSONObject mData = data.getJSONObject("Data");
						 // ActivityNoReSet means the server replaced a duplicate number; that
						 // toast replaces the mode-specific success toast.
						 boolean ActivityNoReSet = mData.getBoolean("ActivityNoReSet");
						 if(ActivityNoReSet){
							 AndroidUtil.showToastMessage(baseAct,"编号重复，系统已为您重新生成一个并保存成功" , Toast.LENGTH_SHORT);
						 }else {
							 if(ActivityType.equals("1")){
								 if(editOrCope.equals("2")){
									 AndroidUtil.showToastMessage(BarginPriceAddOrderActivity.this, "更新特价活动成功", Toast.LENGTH_SHORT);
								 }else{
									 AndroidUtil.showToastMessage(BarginPriceAddOrderActivity.this, "新增特价活动成功", Toast.LENGTH_SHORT);
								 }
							 }else{
								 if(editOrCope.equals("2")){
									 AndroidUtil.showToastMessage(BarginPriceAddOrderActivity.this,"更新套餐活动成功" , Toast.LENGTH_SHORT);
								 }else {
									 AndroidUtil.showToastMessage(BarginPriceAddOrderActivity.this, "新增套餐活动成功", Toast.LENGTH_SHORT);
								 }
							 }
						 }
						 // After any successful save, flags the tab list to reload once, clears
						 // the package screen's counters and closes this screen.
						 BaseTabListActivity.isRunReloadOnce = true;
						 AddPTActivity.TcNo = 0;
						 AddPTActivity.OneNo = "";
						 BarginPriceAddOrderActivity.this.finish();
					}
					else if("ACT_QueryNearSpecialPriceByProductId".equals(busiData.getActionName()))
					{
						// Near-special-price reply for the scanned product: the unit-list entry
						// that matches the dialog's current unit supplies the prices.
						JSONObject data = busiData.getData().getJSONObject("Data");

						data.getInt("Position");
						data.getString("ProductId");
						JSONArray unitList = data.getJSONArray("UnitList");
						String price = "" , optionPrice = "";

						for(int i = 0 ; i < unitList.length();i++)
						{
							if(unitList.getJSONObject(i).getString("UnitId").toLowerCase().equals(scanProductDialog.getUnitId().toLowerCase()))
							{
								// The price prefill is the near special price when
								// HasNearSpecialPrice is true, otherwise the sale price; the old
								// price is always the sale price. If no unit matches, both are set
								// to empty strings.
								price = (unitList.getJSONObject(i).getBoolean("HasNearSpecialPrice"))?unitList.getJSONObject(i).getString("NearSpecialPrice"):unitList.getJSONObject(i).getString("SalePrice");
								optionPrice = unitList.getJSONObject(i).getString("SalePrice");
							}
						}
						scanProductDialog.setSpecialPrice(price);
						scanProductDialog.setOldPrice(optionPrice);
					}
				}
			}
		} catch (Exception e) {
			LogUtil.d("123456",""+e);
		}
	};

	/**
	 * Validates the form, then saves with the current listData. The local copyId shadows the
	 * field: it is the ActivityId only in edit mode and empty for new and copy, so those modes
	 * send no existing id.
	 */
	private void saveActivity() {
		String copyId = this.getIntent().hasExtra("ActivityId") && !this.getIntent().hasExtra("IsCope")
				? this.getIntent().getStringExtra("ActivityId") : "";
		String Name = ((FormEditText)findViewById(R.id.name)).getText().toString();
		String Number = ((FormEditText)findViewById(R.id.number)).getText().toString();
		String ActivityNo = Number;
		//开始时间
		String StartDate = ((DropDownView) findViewById(R.id.begin_date)).getText().toString();
		String ImgPicture = ActivityImage == null ? "" : ActivityImage;
		String Describle = ActivityRemark;
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd");  
		Date date = null;   
		try {  
		date = formatter.parse(StartDate);  
		} catch (ParseException e) {  
			e.printStackTrace();  
		}  
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		String endDate = "";
		// Same period-to-end-date mapping as checkActivityConflicts. With dateType "0", endDate
		// stays empty and is passed to the validator as a required value.
		if(dateType.equals("1")){
			c.add(Calendar.DAY_OF_MONTH, 14);  
			//结束时间
			endDate = formatter.format(c.getTime());
		}else if (dateType.equals("2")) {
			c.add(Calendar.DAY_OF_MONTH, 21);  
			//结束时间
			endDate = formatter.format(c.getTime());
		}else if (dateType.equals("3")) {
			c.add(Calendar.DAY_OF_MONTH, 28);  
			//结束时间
			endDate = formatter.format(c.getTime());
		}else if (dateType.equals("4")) {
			endDate = ((TextView) findViewById(R.id.other_date)).getText().toString();  
		}
		JSONArray jsonArray = new JSONArray();
		try {
			jsonArray.put(new JSONObject()
					.put(Validator.Param_Tip, ActivityType.equals("2")?"套餐活动名称":"特价活动名称")
					.put(Validator.Param_MustInput, true)
					.put(Validator.Param_Value,Name));
			jsonArray.put(new JSONObject()
				.put(Validator.Param_Tip,"活动描述")
				.put(Validator.Param_MustInput, true)
				.put(Validator.Param_Value, Describle));
			jsonArray.put(new JSONObject()
					.put(Validator.Param_Tip,"开始日期")
					.put(Validator.Param_MustInput, true)
					.put(Validator.Param_Value, StartDate));
			jsonArray.put(new JSONObject()
				.put(Validator.Param_Tip,"结束日期")
				.put(Validator.Param_MustInput, true)
				.put(Validator.Param_Value, endDate));
			// Checks the four required entries. When the result reports it cannot execute, its
			// error message is shown and nothing is saved.
			JSONObject validator = Validator.validatorData(jsonArray);
			boolean canUpdate = validator.getBoolean(Validator.Param_CanExecute);

			if (!canUpdate)
			{
				AndroidUtil.showToastMessage(BarginPriceAddOrderActivity.this, validator.getString(Validator.Param_ErrorMsg), Toast.LENGTH_SHORT);
				return;
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The list is checked again here because the conflict reply calls this method directly.
		if(listData.size() <= 0){
			AndroidUtil.showToastMessage(BarginPriceAddOrderActivity.this, ActivityType.equals("2")?"请选择套餐":"请选择商品", Toast.LENGTH_SHORT);
		}else{
			// A fresh business object is made for each save; the savePromotion reply arrives in
			// handle() as ACT_SavePromotion.
			promotionBusiness = new FinanacialManagementBusiness(this);
			// A disabled activity asks whether to enable it. The first button saves as enabled and
			// the second saves as still disabled, so both buttons save and the dialog only chooses
			// the state.
			if(ActivityState.equals("0")){
				// Copied into a final local because endDate is reassigned above and the anonymous
				// listeners can capture only effectively final values.
				final String finalEndDate = endDate;
				confirm("当前活动是停用状态，是否启用该活动？", "启用", "继续停用", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ActivityState = "1";
						dialog.dismiss();
						// Enabling a package activity also marks every package row PTState "1";
						// the keep-disabled branch leaves PTState as loaded.
						if(ActivityType.equals("2")) {
							for (int i = 0;i<listData.size();i++){
								listData.get(i).put("PTState", "1");
							}
						}
						try {
							promotionBusiness.savePromotion(copyId,ActivityNo,ActivityType,ActivityState,StartDate,finalEndDate,
									Describle,ImgPicture,IsAD, StringUtil.mapListToJsonArray(listData),Name);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						try {
							promotionBusiness.savePromotion(copyId,ActivityNo,ActivityType,ActivityState,StartDate,finalEndDate,
									Describle,ImgPicture,IsAD ,StringUtil.mapListToJsonArray(listData),Name);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}else{
				// An enabled package activity always sends every package as PTState "1".
				if(ActivityType.equals("2")) {
					for (int i = 0;i<listData.size();i++){
						listData.get(i).put("PTState", "1");
					}
				}
				try {
					promotionBusiness.savePromotion(copyId,ActivityNo,ActivityType,ActivityState,StartDate,endDate,
							Describle,ImgPicture,IsAD ,StringUtil.mapListToJsonArray(listData),Name);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Binds the form fields used by handle() and saveActivity, wires the clickable views to
	 * onClick, and sets the start date to CommonUtil.getNowDateStr().
	 */
	private void initViews() {
		// Clears rows left in the static list by an earlier visit.
		listData.clear();
		findViewById(R.id.add_product).setOnClickListener(this);
		findViewById(R.id.code_btn).setOnClickListener(this);
		activityState = (ImageView) findViewById(R.id.activity_state_img);
		activityState.setOnClickListener(this);
		add_message = (DropDownView) findViewById(R.id.add_message);
		add_message.setOnClickListener(this);
		add_message.setHint("");
		name = (FormEditText) findViewById(R.id.name);
		number = (FormEditText) findViewById(R.id.number);
		begin_date = (DropDownView) findViewById(R.id.begin_date);
		other_date = (TextView) findViewById(R.id.other_date);
		((TextView) findViewById(R.id.two_week)).setOnClickListener(this);
		((TextView) findViewById(R.id.three_week)).setOnClickListener(this);
		((TextView) findViewById(R.id.four_week)).setOnClickListener(this);
		((DropDownView) findViewById(R.id.begin_date)).setText(CommonUtil.getNowDateStr());
		((TextView) findViewById(R.id.other_date)).setOnClickListener(this);
		// The start field is routed to onBeginDateClick rather than onClick, so the onClick switch
		// has no case for it.
		begin_date.setOnClickListener(this::onBeginDateClick);
	}

	//点击开始日期控件进行单独处理
	final void onBeginDateClick(View v)
	{
		// Opens the picker in start-date mode; the end date takes its own path through onClick.
		showTimePickerDialog("1");
	}
	
	/**
	 * A type of "1" edits the start date and anything else edits the end date. Both modes seed the
	 * picker from the end-date text, falling back to today when that text is empty or shows the
	 * "其他时间" placeholder.
	 */
	public void showTimePickerDialog(String type) {
		final TextView otherTimeTv = (TextView)findViewById(R.id.other_date);
		Calendar c = Calendar.getInstance();
		String currentTime = (otherTimeTv).getText().toString();
		int year = 0;
		int month = 0;
		int day = 0;
		
		if("".equals(currentTime) || "其他时间".equals(currentTime))
		{
			dateTimePicker = new DateTimePickerDialog(this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		}
		else
		{
			// The text is split as year-month-day with an optional space and time: "Y-M-D" gives
			// year Y, month M - 1 (Calendar months start at 0) and day D. The time parts are
			// parsed, but only the date reaches the picker.
			String[] cTime = currentTime.split("-");
			year = Integer.parseInt(cTime[0]);
			if(cTime.length>=2)
				month = Integer.parseInt(cTime[1])-1;
			else month = 1;
			String dateStr = "1";
			if(cTime.length>=3)
			{
				dateStr = cTime[2];
			}
			String[] cDateTime = dateStr.split(" ");
			Calendar cur = Calendar.getInstance();
			day = Integer.parseInt(cDateTime[0]);
			int hour = cur.get(Calendar.HOUR_OF_DAY);
			int minute = cur.get(Calendar.MINUTE);
			int second = cur.get(Calendar.SECOND);
			
			String[] ctime ;
			if(cDateTime.length>=2)
			{
				ctime = cDateTime[1].split(":");
				if(ctime.length>=1)
					hour = Integer.parseInt(ctime[0]);
				if(ctime.length>=2)
					minute = Integer.parseInt(ctime[1]);
				if(ctime.length>=3)
					second = Integer.parseInt(ctime[2]);
			}
			dateTimePicker = new DateTimePickerDialog(this, year,  month, day);

		}

		// Dates are compared as yyyy-MM-dd strings, whose zero-padded order matches calendar
		// order, and compareTo >= 1 means the first date is later. The "其他时间" placeholder sorts
		// after any digit, so a start date is never rejected while no custom end is set.
		dateTimePicker.setOnDateTimeSetListener(dateTime -> {
						if (type.equals("1")
								) {
							if(dateTime.compareTo(otherTimeTv.getText().toString())>=1){
								alert("活动开始日期不能大于活动结束日期");
							}else {
								begin_date.setText(dateTime);
							}
						}else {
							// Accepting an end date makes it the custom period: dateType becomes
							// "4" and the three week buttons are cleared.
							if(begin_date.getText().compareTo(dateTime)>=1){
								alert("活动开始日期不能大于活动结束日期");
							}else{
								otherTimeTv.setText(dateTime);
								otherTimeTv.setBackground(getResources().getDrawable(R.drawable.order_check_date));
								dateType = "4";
								findViewById(R.id.two_week).setBackground(getResources().getDrawable(R.drawable.order_uncheck_date));
								findViewById(R.id.three_week).setBackground(getResources().getDrawable(R.drawable.order_uncheck_date));
								findViewById(R.id.four_week).setBackground(getResources().getDrawable(R.drawable.order_uncheck_date));
							}
						}
				});
		dateTimePicker.show();
	}
	
	/**
	 * Redraws product rows from listData and rebuilds listData with only the kept rows; rows with
	 * IsDel "1" or ProductState "0" are dropped with a toast. Each row's position is its index in
	 * the kept list, which listData becomes at the end, so edit and delete indices stay aligned.
	 */
	private void refreshProductList()
	{
		LinearLayout productLayout = (LinearLayout) findViewById(R.id.listView);
		productLayout.removeAllViews();
		LogUtil.d("123456799",""+listData);
		List<Map<String, Object>> cloneListData = new ArrayList<Map<String, Object>>();
		int size = listData.size();
		for (int i = 0; i < size; i++)
		{
			// Runs for every row, including ones that are filtered out, so the save button is
			// turned on whenever listData was non-empty on entry.
			titleBar.setBtnRightFirst(true);
			View convertView = getLayoutInflater().inflate(R.layout.promotion_product_list_item, null);
			
			final int no = i;
			final Map<String, Object> infor = listData.get(no);
			if((infor.containsKey("IsDel") && infor.get("IsDel").toString().equals("1"))){
				AndroidUtil.showToastMessage(BarginPriceAddOrderActivity.this, "已过滤已删除商品",  Toast.LENGTH_SHORT);
			}else if(infor.containsKey("ProductState") && infor.get("ProductState").toString().equals("0")){
				AndroidUtil.showToastMessage(BarginPriceAddOrderActivity.this, "已过滤已停用商品",  Toast.LENGTH_SHORT);
			}else {
				cloneListData.add(infor);
				if(infor.containsKey("IsShelf") && infor.get("IsShelf").toString().equals("0")){
					convertView.findViewById(R.id.stop_img).setVisibility(View.VISIBLE);
					((ImageView) convertView.findViewById(R.id.stop_img)).setImageResource(R.drawable.bg_not_shelf);
				}
				// UnitList is removed from the map itself, so it is absent from later saves as
				// well as from this view.
				if(infor.containsKey("UnitList")){
					infor.remove("UnitList");
				}
				// The divider test uses the original index, so the divider is hidden only when the
				// very first listData row is kept.
				if(i == 0)
					convertView.findViewById(R.id.top_line).setVisibility(View.GONE);
				else
					convertView.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
				// Index within the kept rows; it matches this row's place in listData once
				// listData is replaced at the end.
				final int position = cloneListData.size() - 1;
				TextView productName = (TextView)convertView.findViewById(R.id.product_name);
				productName.setMaxWidth((int)(AndroidUtil.getScreenWidth(BarginPriceAddOrderActivity.this) * 0.75));

				ImageView imageView = (ImageView) convertView.findViewById(R.id.product_img);
				if(StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(infor,"ProductImg")))
				{
					imageLoader =  new AsyncImageLoader(BarginPriceAddOrderActivity.this,isHidePicture);
					imageLoader.loadDrawableByPicasso(imageView, infor.get("ProductImg").toString(), R.drawable.no_photo);
				}else{
					imageView.setImageResource(R.drawable.no_photo);
				}
				convertView.findViewById(R.id.count_ll).setVisibility(View.GONE);
				convertView.findViewById(R.id.bargin_price_ll).setVisibility(View.VISIBLE);
				String productForm = "";
				String sProperty = "";
				String specialPrice = "";
				((TextView)convertView.findViewById(R.id.price_lable)).setText("特价:");
				if (infor.containsKey(SaleModifyDataAdapter.PARAM_ProductForm)) {
					productForm = String.valueOf(infor.get(SaleModifyDataAdapter.PARAM_ProductForm));
				}
				if (infor.containsKey("PropertyList")) {
					sProperty =  String.valueOf(BusiUtil.formatPropertyList(infor.get("PropertyList").toString()));
				}
				if(BusiUtil.getProductType() == 2)
					sProperty = "";
				if(infor.containsKey("SpecialPrice")){
					specialPrice = infor.get("SpecialPrice").toString();
				}
				((TextView)convertView.findViewById(R.id.bargin_price)).setText(StringUtil.parseMoneySplitView(specialPrice, MoneyDecimalDigits));
				// The title joins name, form and properties with "/", skipping empty parts; for
				// example, name "Tea" with form "500g" and no properties shows "Tea/500g".
				// Properties are dropped when getProductType() is 2.
				productName.setText(String.valueOf(infor.get(SaleModifyDataAdapter.PARAM_ProductName)) + (StringUtil.isStringEmpty(productForm)?"":"/"+productForm) + (StringUtil.isStringEmpty(sProperty)?"":"/"+sProperty));

				TextView oldPrice = (TextView)convertView.findViewById(R.id.product_price);
				if(infor.containsKey("IsRed")){
					productName.setTextColor(getResources().getColor(R.color.red));
				}
				// Each kept row needs an OldPrice entry, since toString is called on it.
				oldPrice.setText(StringUtil.parseMoneySplitView(infor.get("OldPrice").toString(), MoneyDecimalDigits));
				
				BusiUtil.getValueFromMap(infor, SaleModifyDataAdapter.PARAM_ProductUnitName);
				
				// A tap opens the product editor for this row, and a long press asks before
				// removing it.
				convertView.findViewById(R.id.item_main).setOnClickListener(v -> startProductEdit(infor, position, v));
				convertView.findViewById(R.id.item_main).setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						listData.size();
						confirm("确定要删除该商品吗么？", (dialog, which) -> removeProductAt(position, dialog, which));
						return true;
					}
				});
				productLayout.addView(convertView);
			}
		}
		// listData is replaced rather than filtered in place, so filtered rows are gone for good
		// and the count below covers only the kept rows.
		listData = cloneListData;
		((TextView)findViewById(R.id.txt_product_tip)).setText("共选择了" + listData.size() + "种商品");
	}

	//对于待编辑的商品整合数据，然后调入编辑页面
	final void startProductEdit(Map<String, Object> mapData, int position, View itemView) {
		// Uses request code 151; onActivityResult redraws the list for any result of that request.
		// Every entry read here must be present because toString is called on each one, and the
		// SalePrice extra is filled from OldPrice.
		Intent intent = new Intent();
		intent.setAction("com.obbedor.wise.seller.free.action.SaleOrderProductEdit");
		intent.putExtra("ActionType", "com.obbedor.wise.seller.free.action.saleOrderAdd");
		intent.putExtra("ProductId", mapData.get(SaleModifyDataAdapter.PARAM_ProductId).toString());
		intent.putExtra("Position", position);
		intent.putExtra("SaleType", 4);
		intent.putExtra("ProductForm", mapData.get("ProductForm").toString());
		intent.putExtra("UnitId", mapData.get(SaleModifyDataAdapter.PARAM_ProductUnit).toString());
		intent.putExtra("UnitName", mapData.get(SaleModifyDataAdapter.PARAM_ProductUnitName).toString());
		intent.putExtra("classname",BarginPriceAddOrderActivity.class.getName());
		intent.putExtra("IsDecimal", mapData.get(SaleModifyDataAdapter.PARAM_IsDecimal).toString());
		intent.putExtra("ProductName", mapData.get(SaleModifyDataAdapter.PARAM_ProductName).toString());
		intent.putExtra("PropertyList", mapData.get("PropertyList").toString());
		intent.putExtra("SpecialPrice", mapData.get("SpecialPrice").toString());
		intent.putExtra("OldPrice", mapData.get("OldPrice").toString());
		intent.putExtra("SalePrice", mapData.get("OldPrice").toString());
		startActivityForResult(intent, 151);
	}

	/**
	 * i is the row's index in the kept list from the last redraw, which is listData's current
	 * order; the redraw then renumbers all rows.
	 */
	final void removeProductAt(int i,DialogInterface dialog,int whichButton)
	{
		listData.remove(i);
		refreshProductList();
	}
	
	
	
    /**
     * Package counterpart of refreshProductList. A package is dropped with a toast when any item
     * in its PTDetailList has IsDel "1" or ProductState "0"; items are checked in order, stopping
     * at the first such item.
     */
    private void refreshPackageList()
    {
    	LinearLayout productLayout = (LinearLayout) findViewById(R.id.listView);
		productLayout.removeAllViews();
		
		List<Map<String, Object>> cloneListData = new ArrayList<Map<String, Object>>();
		
		int size = listData.size();
		
		for (int i = 0; i < size; i++)
		{
			titleBar.setBtnRightFirst(true);
			View convertView = getLayoutInflater().inflate(
					R.layout.pt_add_list_item, null);
			
			Map<String, Object> productMap = listData.get(i);

			
			// PTDetailList must be a JSONArray, as the detail reply stores it; any other value
			// fails this cast.
			JSONArray detailList = (JSONArray) productMap.get("PTDetailList");
			boolean isHasDel = false;
			for(int k = 0 ; k < detailList.length() ; k ++){
				try {
					if(detailList.getJSONObject(k).has("IsDel") && detailList.getJSONObject(k).get("IsDel").toString().equals("1")){
						AndroidUtil.showToastMessage(BarginPriceAddOrderActivity.this, "已过滤已删除套餐", Toast.LENGTH_SHORT);
						isHasDel = true;
						break;
					}
					if(detailList.getJSONObject(k).has("ProductState") && detailList.getJSONObject(k).get("ProductState").toString().equals("0")){
						AndroidUtil.showToastMessage(BarginPriceAddOrderActivity.this, "已过滤已停用套餐", Toast.LENGTH_SHORT);
						isHasDel = true;
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (!isHasDel){
				cloneListData.add(productMap);
				TextView ptName = (TextView) convertView.findViewById(R.id.PtName);
				TextView ptNo = (TextView) convertView.findViewById(R.id.PtNo);
				TextView ptPrice = (TextView) convertView.findViewById(R.id.PtPrice);
				
				ptName.setText( productMap.get("PTName").toString());
				ptNo.setText(productMap.get("PTCode").toString());
				ptPrice.setText(StringUtil.parseMoneyView(productMap.get("PTPrice").toString(), MoneyDecimalDigits));
				
				final Map<String, Object> map = productMap;
				// Index within the kept packages, matching listData after the replacement below.
				final int position = cloneListData.size() - 1;
				
				convertView.setOnClickListener(v -> startPackageEdit(map, position, v));
				convertView.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						listData.size();
						// Packages flagged IsRef "1" cannot be deleted; deleting any other package
						// asks for confirmation first.
						if (map.containsKey("IsRef") && map.get("IsRef").toString().equals("1")) {
							AndroidUtil.showToastMessage(BarginPriceAddOrderActivity.this,
									"该套餐已被业务单据引用，不可删除", Toast.LENGTH_SHORT);
						} else {
							confirm("确定要删除该套餐么？", (dialog, which) -> removePackageAt(position, dialog, which));
						}
						return true;
					}
				});
				productLayout.addView(convertView);
			}
		}
			
			listData = cloneListData;
		((TextView)findViewById(R.id.txt_product_tip)).setText("共选择了" + listData.size() + "种套餐");
	}

	//对于待编辑的商品整合数据，然后调入编辑页面
	final void startPackageEdit(Map<String, Object> map, int pos, View convertView) {
		// Opens AddPTActivity for one package with request code 12 and hands over its items
		// through the static AddPTActivity.listData. Some values are stored under two keys
		// (SaleCount and PTCount, SalePrice and PTPrice, IsDecimal and IsDecimal1, UnitName and
		// ProductUnitName), so readers using either name get the same value.
		Intent intent = new Intent();
		intent.setClass(this, AddPTActivity.class);
		intent.putExtra("PTId", map.get("PTId").toString());
		intent.putExtra("position", pos);
		intent.putExtra("ptname", map.get("PTName").toString());
		intent.putExtra("ptno", map.get("PTCode").toString());
		intent.putExtra("ptprice", map.get("PTPrice").toString());
		if (map.containsKey("IsRef"))
			intent.putExtra("IsRef", map.get("IsRef").toString());
		
		JSONArray array = (JSONArray) map.get("PTDetailList");
		
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map1 = null;
		for (int i = 0; i < array.length(); i++) {
			map1 = new HashMap<String, Object>();

			try {
				// An item that fails to read is printed and skipped, and the rest are still passed
				// on.
				map1.put("UnitName", array.getJSONObject(i).get("UnitName"));
				map1.put("ProductUnitName", array.getJSONObject(i).get("UnitName"));
				map1.put("ProductCode", array.getJSONObject(i).get("ProductCode"));
				map1.put("ProductForm", array.getJSONObject(i).get("ProductForm"));
				map1.put("ProductId", array.getJSONObject(i).get("ProductId"));
				map1.put("SaleCount", array.getJSONObject(i).get("PTCount"));
				map1.put("PTCount", array.getJSONObject(i).get("PTCount"));
				map1.put("ProductNameForm", BusiUtil.getValue(array.getJSONObject(i), "ProductNameForm"));
				map1.put("SalePrice", array.getJSONObject(i).get("PTPrice"));
				map1.put("PTPrice", array.getJSONObject(i).get("PTPrice"));
				map1.put("PropertyList", array.getJSONObject(i).get("PropertyList"));
				map1.put("ProductName",array.getJSONObject(i).get("ProductName"));
				map1.put("ProductUnit", array.getJSONObject(i).get("ProductUnit"));
				map1.put("PTAmt", array.getJSONObject(i).get("PTAmt"));
				map1.put("ProductImg", BusiUtil.getValue(array.getJSONObject(i), "ProductImg"));
				map1.put("IsDecimal", BusiUtil.getValue(array.getJSONObject(i), "IsDecimal1"));
				map1.put("IsDecimal1", BusiUtil.getValue(array.getJSONObject(i), "IsDecimal1"));
				if(array.getJSONObject(i).has("ProductState")){
					map1.put("ProductState", array.getJSONObject(i).get("ProductState"));
				}
				list.add(map1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		AddPTActivity.listData = list;
		startActivityForResult(intent, 12);
	}

	/**
	 * Removes by index in the kept list from the last redraw, then redraws. A long press reaches
	 * this only for packages not flagged IsRef "1".
	 */
	final void removePackageAt(int i,DialogInterface dialog,int whichButton)
	{
		listData.remove(i);
		refreshPackageList();
	}

	/**
	 * Adds a scanned product row or merges it into an existing one. Matching uses the product id,
	 * the UnitId field and the unit price, with an empty price treated as "0.00". For
	 * special-price activities a match is rejected with a toast; otherwise the counts are added
	 * and the amount recomputed.
	 */
	private void addScannedProduct(JSONObject productInfo,
			double saleCount, String strUnitPrice, double saleAmount,String unitPriceValue)
	{
		if (listData == null) {
			listData = new ArrayList<Map<String, Object>>();
		}

		try {
			if(StringUtil.isStringEmpty(strUnitPrice))
				strUnitPrice = "0.00";
			String productId = productInfo.getString("ProductId");
			String productUnit = productInfo.getString("UnitId");
			int index = findProductIndex(productId,productUnit,strUnitPrice);
			if (-1 != index)
			{
				if(ActivityType.equals("1")){
					AndroidUtil.showToastMessage(baseAct, "已为您自动过滤参与了同一时段内其他特价活动的同一单位商品", Toast.LENGTH_SHORT);
					return;
				}
				
				Map<String, Object> map = listData.get(index);
				
				// Merge example: an existing SaleCount of 2 plus 3 scanned at unit price 4.50
				// gives SaleCount 5 and SaleAmt 22.50, formatted with the count and money digit
				// settings.
				double oldNumber = StringUtil.strToDouble((String) map.get("SaleCount"));
				saleCount = StringUtil.add(oldNumber, saleCount);
				
				map.put("SaleCount", StringUtil.doubleToStringForCount(saleCount, UserLoginInfo.getInstances().getCountDecimalDigits()));
				map.put("SaleAmt", StringUtil.parseMoneyEdit("" + StringUtil.mul(saleCount, StringUtil.strToDouble(strUnitPrice)), MoneyDecimalDigits));
				
				
				
				// Serial numbers from the scan are appended to the row's SNList only when its
				// SNManage value equals the string "1" and the row already has a list.
				if (map.get("SNManage").equals("1") && map.containsKey("SNList"))
				{
					JSONArray array = productInfo.getJSONArray("SNList");
					
					JSONArray mapSnList = (JSONArray) map.get("SNList");
					for (int i = 0; i < array.length(); i++)
					{
						mapSnList.put(array.get(i));
					}
				}
			}
			else
			{
				Map<String, Object> map = new HashMap<String, Object>();

				int sNManage = productInfo.getInt("SNManage");
				String productCode = productInfo.getString("ProductCode");
				String productName = productInfo.getString("ProductName");
				String lowSalePrice = productInfo.getString("LowerPrice");
				double lowSalePrice_d = StringUtil.strToDouble(lowSalePrice);
				String pfPrice = productInfo.getString("PFPrice");
				String productProperty = productInfo.getString("ProductForm");
				String barCode;
				String unitName;
				String unitRatio;

				// IsMain "0" means a secondary unit was chosen. The barcode, unit name, ratio and
				// unit id then come from the cur-prefixed fields that onActivityResult writes for
				// unit request 29.
				if ("0".equals(BusiUtil.getValue(productInfo, "IsMain"))) {
					barCode = productInfo.getString("curBarCode");
					unitName = productInfo.getString("curUnitName");
					unitRatio = productInfo.getString("curUnitRatio");
					productUnit = productInfo.getString("curUnitId");
				} else {
					barCode = productInfo.getString("BarCode");
					unitName = productInfo.getString("UnitName");
					unitRatio = productInfo.getString("UnitRatio");
				}


				if(StringUtil.isStringEmpty(strUnitPrice))
				{
					strUnitPrice = "0.00";
				}
				String isDecimal = productInfo.getString("IsDecimal");
				String contactId = UserLoginInfo.getInstances().getContactId();
				String sobId = UserLoginInfo.getInstances().getSobId();
				String currentStoreCount = productInfo.getString("CurStoreCount");
				double unitPriceDou = StringUtil.strToDouble(strUnitPrice);

				map.put("SNManage", sNManage);
				map.put("ProductCode", productCode);
				map.put("ProductUnit", productUnit);
				map.put("BarCode", barCode);
				map.put("PFPrice", pfPrice);
				map.put("ProductName", productName);
				map.put("ProductForm", productProperty);
				map.put("ProductUnitName", unitName);
				map.put("UnitRatio", unitRatio);
				map.put("ProductId", productId);
				if(StringUtil.isStringNotEmpty(unitPriceValue)) {
					map.put("PriceType", unitPriceValue);
				}
				map.put("SaleAmt", StringUtil.parseMoneyEdit(saleAmount + "", MoneyDecimalDigits));
				map.put("SalePrice", StringUtil.parseMoneyEdit(strUnitPrice, MoneyDecimalDigits));
				map.put("SaleCount", StringUtil.doubleToStringForCount(saleCount, UserLoginInfo.getInstances().getCountDecimalDigits()));
				map.put("ContactId", contactId);
				map.put("IsDecimal", isDecimal);
				map.put("CurStoreCount", currentStoreCount);
				map.put("LowSalePrice", lowSalePrice);
				map.put("SOBId", sobId);
				map.put("RefPrice", strUnitPrice);
				map.put("PropertyList", productInfo.get("PropertyList").toString());
				// SpecialPrice comes from saleAmount, which is the dialog total or, for serial
				// scans, the sale price; OldPrice keeps the unit price.
				map.put("SpecialPrice", StringUtil.parseMoneyEdit(saleAmount + "", MoneyDecimalDigits));
				map.put("OldPrice", strUnitPrice);
				map.put("ProductImg", productInfo.get("ProductImg"));
				// IsShelf defaults to "1" when the scan omits it, so only an explicit "0" shows
				// the not-on-shelf marker.
				map.put("IsShelf",productInfo.has("IsShelf")?productInfo.get("IsShelf"):"1");
				listData.add(map);

			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Routes clicks on the add, scan, state, period and description views; every click is first
	 * passed to the GrowingIO VdsAgent.
	 */
	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch(v.getId())
		{
			//添加商品或套餐入口
			case R.id.add_product:
				Intent intent = new Intent();
				// For special prices, the product picker receives the start date and the end date
				// derived as in saveActivity; packages open AddPTActivity instead. A reply to
				// request 4 with result 1 redraws the product list.
				if(ActivityType.equals("1")){
					intent.setClass(this, MerchandiseSaleOrderSelectList.class);//选择商品
					intent.putExtra("IsBarginPriceActivity", true);
					SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd");
					String startDate = ((DropDownView) findViewById(R.id.begin_date)).getText().toString();
					Date date = null;
					try {
						date = formatter.parse(startDate);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					Calendar c = Calendar.getInstance();
					c.setTime(date);
					String endDate = "";
					if(dateType.equals("1")){
						c.add(Calendar.DAY_OF_MONTH, 14);
						endDate = formatter.format(c.getTime());
					}else if (dateType.equals("2")) {
						c.add(Calendar.DAY_OF_MONTH, 21);
						endDate = formatter.format(c.getTime());
					}else if (dateType.equals("3")) {
						c.add(Calendar.DAY_OF_MONTH, 28);
						endDate = formatter.format(c.getTime());
					}else if (dateType.equals("4")) {
						endDate = ((TextView) findViewById(R.id.other_date)).getText().toString();
					}
					intent.putExtra("StartDate", startDate);
					intent.putExtra("EndDate", endDate);
				}else{
					// In copy mode, the next package code number follows the renumbered copies.
					if(editOrCope.equals("3")){
						intent.putExtra("PtCode",  ptCodeSeq + 1);
					}
					intent.setClass(this, AddPTActivity.class);//添加套餐
				}
				startActivityForResult(intent,4);
				break;
			case R.id.code_btn:
				startProductScan();
				break;
			// Toggles between enabled "1" and disabled "0" and swaps the image to match.
			case R.id.activity_state_img:
				if(ActivityState.equals("1")){
					activityState.setImageResource(R.drawable.unable);
					ActivityState = "0";
					
				}else {
					activityState.setImageResource(R.drawable.able);
					ActivityState = "1";
				}
				break;
			// Each week button toggles. Tapping the selected one clears it to dateType "0",
			// meaning no end date. Tapping another selects it, clears the other buttons and resets
			// the custom end text to its placeholder.
			case R.id.two_week:
				if(dateType.equals("1")){
					findViewById(R.id.two_week).setBackground(getResources().getDrawable(R.drawable.order_uncheck_date));
					dateType = "0";
				}else {
					findViewById(R.id.two_week).setBackground(getResources().getDrawable(R.drawable.order_check_date));
					findViewById(R.id.three_week).setBackground(getResources().getDrawable(R.drawable.order_uncheck_date));
					findViewById(R.id.four_week).setBackground(getResources().getDrawable(R.drawable.order_uncheck_date));
					findViewById(R.id.other_date).setBackground(getResources().getDrawable(R.drawable.order_uncheck_date));
					((TextView) findViewById(R.id.other_date)).setText("其他时间");
					dateType = "1";
				}
				break;
			case R.id.three_week:
				if(dateType.equals("2")){
					findViewById(R.id.three_week).setBackground(getResources().getDrawable(R.drawable.order_uncheck_date));
					dateType = "0";
				}else {
					findViewById(R.id.three_week).setBackground(getResources().getDrawable(R.drawable.order_check_date));
					findViewById(R.id.four_week).setBackground(getResources().getDrawable(R.drawable.order_uncheck_date));
					findViewById(R.id.other_date).setBackground(getResources().getDrawable(R.drawable.order_uncheck_date));
					findViewById(R.id.two_week).setBackground(getResources().getDrawable(R.drawable.order_uncheck_date));
					((TextView) findViewById(R.id.other_date)).setText("其他时间");
					dateType = "2";
				}
				break;
			case R.id.four_week:
				if(dateType.equals("3")){
					findViewById(R.id.four_week).setBackground(getResources().getDrawable(R.drawable.order_uncheck_date));
					dateType = "0";
				}else {
					findViewById(R.id.four_week).setBackground(getResources().getDrawable(R.drawable.order_check_date));
					findViewById(R.id.two_week).setBackground(getResources().getDrawable(R.drawable.order_uncheck_date));
					findViewById(R.id.three_week).setBackground(getResources().getDrawable(R.drawable.order_uncheck_date));
					findViewById(R.id.other_date).setBackground(getResources().getDrawable(R.drawable.order_uncheck_date));
					((TextView) findViewById(R.id.other_date)).setText("其他时间");
					dateType = "3";
				}
				break;
			// The custom end toggles off to "0" when it is already selected. Otherwise the end
			// picker decides, and it sets "4" only for an accepted date.
			case R.id.other_date:
				if(dateType.equals("4")){
					findViewById(R.id.other_date).setBackground(getResources().getDrawable(R.drawable.order_uncheck_date));
					dateType = "0";
					((TextView) findViewById(R.id.other_date)).setText("其他时间");
				}else {
					showTimePickerDialog("2");
				}
				break;
			// Opens the description page with the current text, image and ad flag; its result
			// comes back as request 12 with result 112.
			case R.id.add_message:
				Intent msgIntent = new Intent();
				if(StringUtil.isStringNotEmpty(ActivityRemark)){
					msgIntent.putExtra("promotionDescrible", ActivityRemark);
				}
				if(StringUtil.isStringNotEmpty(ActivityImage)){
					msgIntent.putExtra("promotionImg", ActivityImage);
				}
				msgIntent.putExtra("IsAd", IsAD);
				msgIntent.setClass(this, AddPromotionMessage.class);
				startActivityForResult(msgIntent,12);
				break;
		}
	}



	/**
	 * Picks the scanner by IsOpenIO: the warehouse scanner when it is non-zero, the no-warehouse
	 * scanner otherwise. Both use request 12, where result 20 brings a single product and result
	 * 21 a serial-number selection.
	 */
	private void startProductScan() {
		//根据是否打开进销存调用不同的扫码功能
		if (IsOpenIO != 0) { //启用进销存
			Intent intent = new Intent(WiseActions.Scan_Action);
			intent.putExtra("IsBusiContinuousScan", true);
			intent.putExtra("BillType", 3);
			intent.putExtra("class", SaleOrderAdd.class.getName());
			intent.putExtra("IsBarginPrice",true);
			startActivityForResult(intent, 12);
		} else { //未启用进销存
			Intent intent = new Intent(WiseActions.NOT_OPEN_WAREHOUSE_SALE_SCAN_ACTION);
			intent.putExtra("IsBusiContinuousScan", true);
			intent.putExtra("ScanHint", "请扫描商品 条形码/商品编号");
			intent.putExtra("IsNoWarehouseScan", true);
			intent.putExtra("WarehouseId", "");
			intent.putExtra("BillType", 3);
			intent.putExtra("IsBarginPrice",true);
			startActivityForResult(intent, 12);
		}

	}

	/**
	 * For each product, the count is the length of its SNList and both the unit price and
	 * saleAmount are its SalePrice, so SpecialPrice equals that price. The list is redrawn after
	 * every product.
	 */
	private void addSerialProducts(JSONArray productArray) throws JSONException
	{
		for (int i = 0; i < productArray.length(); i++)
		{
			JSONObject product = productArray.getJSONObject(i);
			currentScanProduct = product;
			double count = product.getJSONArray("SNList").length();
			String price = product.getString("SalePrice");
			double amt = StringUtil.strToDouble(price);
			addScannedProduct(product, count, price, amt,"");
			refreshProductList();
			currentScanProduct = null;
		}
	}
	/**
	 * Created on the first scan and reused for later ones; the unit and price pickers write back
	 * into it through onActivityResult.
	 */
	private BusiContinueScanProductDialog scanProductDialog = null;
	private JSONObject currentScanProduct = null;
	
	/**
	 * Shows one scanned product in the dialog and asks the server for its near special price; that
	 * reply fills the dialog's prices in handle(). Without ProInfo the dialog still opens, but
	 * currentScanProduct is unchanged.
	 */
	private void handleScanResult(Intent data) {
		String productInfoJsonString = data.getStringExtra("ProInfo");
        String barCode = data.getStringExtra("BarCode");
        if(null == scanProductDialog){
            //初始化
            scanProductDialog = BusiContinueScanProductDialog.createDialog(this);
            scanProductDialog.initAllViews(0, true, false);
            scanProductDialog.hideStockView();
            scanProductDialog.setOrder(true);
        }

        if (StringUtil.isStringNotEmpty(productInfoJsonString)) {
            try {
                currentScanProduct = new JSONObject(productInfoJsonString);
                scanProductDialog.setAllTextForBuy(currentScanProduct, barCode, "", "",false);
                saleAndStorageBusiness.queryNearSpecialPriceByProductId(currentScanProduct.getString("ProductId"),1);//获取特价信息
                if(currentScanProduct.getInt("SNManage") == 1){
					scanProductDialog.showProductSNImage();
				}
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        ((Button) scanProductDialog.findViewById(R.id.btn_continue_scan)).setOnClickListener(
                this::onScanContinueClick);
        ((Button) scanProductDialog.findViewById(R.id.btn_done)).setOnClickListener(
                this::onScanDoneClick
        );
        // Button listeners are rebound on every scan. Both buttons commit the product, and
        // continue also reopens the scanner.
        scanProductDialog.show();
	}

	//继续扫码
	final void onScanContinueClick(View view)
	{
		// Commits the current product first, because the reopened scanner's result replaces
		// currentScanProduct.
		commitScannedProduct();
        scanProductDialog.dismiss();

        //根据是否打开进销存调用不同的扫码功能
		if (IsOpenIO != 0) { //启用进销存
	        Intent intent = new Intent(WiseActions.Scan_Action);
			 intent.putExtra("IsBusiContinuousScan", true);
			 intent.putExtra("WarehouseId","");
			 intent.putExtra("BillType", 3);
			 startActivityForResult(intent, 12);
		} else { //未启用进销存
			Intent intent = new Intent(WiseActions.NOT_OPEN_WAREHOUSE_SALE_SCAN_ACTION);
			intent.putExtra("ScanHint", "请扫描商品 条形码/商品编号");
			intent.putExtra("IsBusiContinuousScan", true);
			intent.putExtra("IsNoWarehouseScan", true);
			intent.putExtra("WarehouseId", "");
			intent.putExtra("BillType", 3);
			startActivityForResult(intent, 12);
		}
	}

	final void onScanDoneClick(View view)
	{
		commitScannedProduct();
        scanProductDialog.dismiss();
	}
	
	/**
	 * Passes the dialog's price, count, total and price type to addScannedProduct and redraws. It
	 * then clears currentScanProduct, so a second commit for the same scan does nothing.
	 */
	private void commitScannedProduct() {
		if (null != currentScanProduct) {
            String strUnitPrice = scanProductDialog.getPrice();
            double saleCount = StringUtil.strToDouble(scanProductDialog.getCount());
            double saleAmount = StringUtil.strToDouble(scanProductDialog.getTotalAmt());
			String unitPriceValue = scanProductDialog.getPriceType();
            addScannedProduct(currentScanProduct, saleCount, strUnitPrice, saleAmount,unitPriceValue);

            refreshProductList();

            currentScanProduct = null;
		}
	}

	/**
	 * Branch order matters: result 11 redraws for any request, and request 151 redraws for any
	 * other result. Request 12 is shared by the description page, the package editor and the
	 * scanners, and results are told apart only by result code.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == 11) {
	    	if(ActivityType.equals("2")){
	    		refreshPackageList();
	    	}else{
	    		refreshProductList();
	    	}
		} else if(requestCode == 151){
			refreshProductList();
		} else if (requestCode == 4 && resultCode == 1)
		{
			refreshProductList();
		}  else if (requestCode == 12 && resultCode == 112)
		{
			// Description page result: the text, image and ad flag replace the stored values, and
			// the text is shown in the field.
			ActivityRemark = data.getStringExtra("promotionDescribe");
			ActivityImage = data.getStringExtra("promotionImg");
			IsAD = data.getStringExtra("IsAD");
			add_message.setText(ActivityRemark);
		} else if (requestCode == 12 && resultCode == 20)
		{
			handleScanResult(data);
		} else if (requestCode == 12 && resultCode == 21)
		{
			try
			{
				// Serial scan results arrive as a JSON array string; an empty string adds nothing.
				String scanJsonResult = data.getStringExtra("HasSelectedProductBySerialList");
		    	if(StringUtil.isStringNotEmpty(scanJsonResult))
		    	{
		    		JSONArray productArray = new JSONArray(scanJsonResult);
		    		addSerialProducts(productArray);
		    	}
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		else if(requestCode == 123 && resultCode == 3){
			if(data.hasExtra("Price"))
			{
				// The price picker result goes straight to the open scan dialog; a result without
				// Price is ignored.
				scanProductDialog.setSelectId(data.getStringExtra("SelectedId"));  
				scanProductDialog.setOldPrice(data.getStringExtra("Price"));
			}

		}else if(requestCode == 29 && resultCode == 1){
			// Unit picker result: updates the scan dialog and the scanned product's JSON. A main
			// unit always has ratio "1"; other units take UnitRatio from the result.
			String unitId = "";
			String unitName = "";
			String isDecimal = "";
			String IsMainUnit = "";
			String UnitRatio = "";
			String mainUnitName = "";
			if(data.hasExtra("UnitId"))
				unitId = data.getStringExtra("UnitId");
			if(data.hasExtra("UnitName"))
				unitName = data.getStringExtra("UnitName");
			if(data.hasExtra("IsDecimal"))
				isDecimal = data.getStringExtra("IsDecimal");
			if(data.hasExtra("BuyPrice"))
				data.getStringExtra("BuyPrice");
			if(data.hasExtra("IsMainUnit"))
				IsMainUnit = data.getStringExtra("IsMainUnit");
			if(data.hasExtra("mainUnitName"))
				mainUnitName = data.getStringExtra("mainUnitName");
			if(data.hasExtra("NearPrice"))
				data.getStringExtra("NearPrice");
			if("1".equals(IsMainUnit)){
				UnitRatio = "1";
			}else{
				UnitRatio = data.getStringExtra("UnitRatio");
			}
			scanProductDialog.show();
			scanProductDialog.setSelectUnit(unitId, IsMainUnit, isDecimal, UnitRatio, unitName, mainUnitName);
			try {
				// A main-unit choice overwrites the plain unit fields. Other choices go into the
				// cur-prefixed fields that addScannedProduct reads when IsMain is "0", and they
				// also set UnitId, which addScannedProduct uses for the duplicate lookup.
				if("1".equals(IsMainUnit)){
					currentScanProduct.put("UnitName", unitName);
					currentScanProduct.put("UnitId", unitId);
					currentScanProduct.put("IsDecimal", isDecimal);
					currentScanProduct.put("UnitRatio", UnitRatio);
					currentScanProduct.put("IsMain", IsMainUnit);
				}else{
					currentScanProduct.put("curUnitName", unitName);
					currentScanProduct.put("curUnitId", unitId);
					currentScanProduct.put("IsDecimal", isDecimal);
					currentScanProduct.put("curUnitRatio", UnitRatio);
					currentScanProduct.put("IsMain", IsMainUnit);
					currentScanProduct.put("UnitId", unitId);
				}
			} catch (JSONException e) {
			
				e.printStackTrace();
			}
		}
	}

	//点击返回键的业务判断
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		// The back key is consumed and replaced by the leave confirmation; other keys go to the
		// base class.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			confirm("您的数据没有保存，确认离开？",
					"确认",
					"取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					},
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	 @Override
	 protected void onStop() {
   		 super.onStop();
   		 // Shake detection runs only between onResume and onStop, and only when the inherited
   		 // sensorManager is non-null.
   		 if(sensorManager != null){
   			sensorManager.unregisterListener(sensorEventListener);
   		 }
   	 }
   	 
   	 @Override
   	 protected void onResume() {
   		 super.onResume();
   		 if(sensorManager != null){
   			 sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_NORMAL);
   		 }
   	 }

   	/**
   	 * Picks the help module from ActivityType and editOrCope. Any mode other than "1" or "2"
   	 * counts as copy, and any type other than "1" uses the package modules.
   	 */
   	public void sharkAction(){
    	Intent it = new Intent();
 		it.setClass(baseContext, HelpPageActivity.class);
 		if(ActivityType.equals("1")){
 			if(editOrCope.equals("1")){
 				it.putExtra("ModuleId", HelpCenterModuleIdConstantForOrderPlus.ProductActivity_TJ_Add);
 			}else if(editOrCope.equals("2")){
 				it.putExtra("ModuleId", HelpCenterModuleIdConstantForOrderPlus.ProductActivity_TJ_Edit);
 			}else{
 				it.putExtra("ModuleId", HelpCenterModuleIdConstantForOrderPlus.ProductActivity_TJ_Copy);
 			}
 		}else{
 			if(editOrCope.equals("1")){
 				it.putExtra("ModuleId", HelpCenterModuleIdConstantForOrderPlus.ProductActivity_PT_Add);
 			}else if(editOrCope.equals("2")){
 				it.putExtra("ModuleId", HelpCenterModuleIdConstantForOrderPlus.ProductActivity_PT_Edit);
 			}else{
 				it.putExtra("ModuleId", HelpCenterModuleIdConstantForOrderPlus.ProductActivity_PT_Copy);
 			}
 		}
 		startActivity(it);
    }
}
