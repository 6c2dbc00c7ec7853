/*
 * Builds and submits a purchase-return bill on Android, holding each return row as a map in the
 * static listData. Rows come from four sources: a related purchase bill found by scan or bill list
 * and loaded by initListView, product-selector results delivered over EventBus to onNotifyProduct,
 * the continuous-scan dialog driven from onActivityResult, and a copied return loaded by
 * loadBuyReturnDetail. Backend requests go out through SaleAndStorageBusiness, and the replies
 * return asynchronously to handle(), which dispatches on the action name. Startup is a chain: the
 * IO config reply triggers the SOB state query, and getSOBState then builds the views. Saving
 * follows the same chain: saveService validates, queries SOB state again, and getSOBState submits
 * because isFinishClicked is set. calculateMoney derives the totals from listData each time a row
 * changes, and the static fields outlive the activity, so the exit paths clear them.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.DoubleUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.validator.Validator;
import com.obbedor.app.core.views.BusiContinueScanProductDialog;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormCanEditSaleSpinner;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.ResizeRelativeLayout;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.common.CommonSelectDialog;
import com.obbedor.wise.seller.activity.common.EditSendDialog;
import com.obbedor.wise.seller.activity.goods.sale.CommonFinishedActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleAddActivity;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductBean;
import com.obbedor.wise.seller.activity.goods.select.event.ScanEvent;
import com.obbedor.wise.seller.activity.goods.select.event.ShowSelectedProductEvent;
import com.obbedor.wise.seller.activity.goods.select.list.ProductSelectActivity;
import com.obbedor.wise.seller.activity.goods.select.list.frombill.SelectBillProductActivity;
import com.obbedor.wise.seller.activity.goods.select.selected.ProductSelectedListActivity;
import com.obbedor.wise.seller.activity.goods.select.simple.SelectSingleProductSimpleDialog;
import com.obbedor.wise.seller.activity.goods.select.simple.base.SelectSingleProductBaseContract;
import com.obbedor.wise.seller.activity.goods.select.simple.scan.ScanProductPresenter;
import com.obbedor.wise.seller.activity.goods.select.util.BuyReturnTranslateUtil;
import com.obbedor.wise.seller.activity.goods.select.util.ProductSelectLaunchUtil;
import com.obbedor.wise.seller.activity.goods.sn.SNSelectListActivity;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.print.PrintPreviewActivity;
import com.obbedor.wise.seller.adapter.MerchandiseListAdapter;
import com.obbedor.wise.seller.adapter.MerchandiseSaleSelectListAdapter;
import com.obbedor.wise.seller.adapter.PurchasedModifyDataAdapter;
import com.obbedor.wise.seller.adapter.ReturnedPurchasedDetailDataAdapter;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.business.SaleOrderBusiness;
import com.obbedor.wise.seller.repository.AccountRepository;
import com.obbedor.wise.seller.repository.BranchRepository;
import com.obbedor.wise.seller.repository.WarehouseRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进货退货单保存页面
 */
public class PurchasedReturnAddActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Last related purchase bill id that was already loaded; onRestart reloads the bill only when
	 * buyId differs from it, and the scan-by-bill-number reply sets both ids so the same bill is
	 * not queried again.
	 */
	public static String oldBuyId = "";
	/**
	 * Id of the related purchase bill; it is sent with saveBuyReturn and handed to every product
	 * selector, starts as null, and is reset to an empty string by goBack, backReload and the exit
	 * confirm, so checks use isStringNotEmpty rather than a null test.
	 */
	public static String buyId = null;
	/**
	 * Rows of the bill, shared statically with ResizeRelativeLayout and with the static add
	 * method; each row map carries ProductId, ProductUnit, ReturnPrice, ReturnCount, ReturnAmt,
	 * TaxRate, TaxAmt and AfterTaxAmt, and SNList only for serial-number rows. Because it outlives
	 * the activity instance, initViews and the exit paths clear it.
	 */
	public static List<Map<String, Object>> listData = new ArrayList<>();
	/**
	 * Tax rate that findListIndex compares against each row's TaxRate, so rows added under
	 * different rates stay separate; every add resets it to defaultPurchaseTaxRate.
	 */
	public static String taxRateStr = "";
	/**
	 * True when rows come from a related purchase bill (code_btn, relation_sale) and false for
	 * free selection, continuous scan or copy; it decides whether onRestart requeries the bill,
	 * whether a bill-number reply opens the bill product picker, and whether row edits send
	 * BuyDetailId.
	 */
	public static boolean relateBuy = true;

	/**
	 * Set from each rendered row's ReturnCount in renderProductList, so after a render it holds
	 * the value from the last row.
	 */
	private String stockCount;//库存数量
	/**
	 * Serial numbers returned from the row-level SN picker (request 22); renderProductList applies
	 * them to the row at snButtonPosition, and a row click or delete sets it back to null.
	 */
	JSONArray selectedSnArray;
	/**
	 * Row index read from the tag of the tapped must-add-SN button, used to pick which row
	 * receives selectedSnArray.
	 */
	int snButtonPosition;
	/**
	 * Created on the first scanned-product result and reused for later scans, with its button
	 * listeners set again on each result.
	 */
	private BusiContinueScanProductDialog scanDialog; //商品连续扫描
	/**
	 * The account, branch or warehouse dialog shown last; setWarehouse and the warehouse-unlock
	 * reply both read it, so they depend on a dialog having been opened first.
	 */
	private CommonSelectDialog selectDialog;
	private DropDownView branchSpinner;
	private String selectedProductJson;
	/**
	 * Bill detail from the most recent ShowSelectedProductEvent that carried one; later events
	 * without a detail reuse it.
	 */
	private JSONObject billDetail;

	public String supplierId = "";
	public boolean isSubmitProduct = false;
	SaleAndStorageBusiness saleAndStorageBusiness = null;
	JSONObject defaultData = null;
	/**
	 * Selects between the two paths in getSOBState: false builds the form, true submits; only the
	 * finish button sets it, and nothing here sets it back to false.
	 */
	boolean isFinishClicked = false;
	/**
	 * Inflated row views kept in listData order so that a delete can remove entry position.
	 */
	List<View> productViews = null;
	String warehouseName = "";
	CommonBusiness cb = null;
	JSONObject scanData = null;
	AutoCompleteTextView supplierNameView = null;
	/**
	 * Id returned by a successful save; it feeds the finished page and the print preview, and it
	 * switches the help module from add to copy.
	 */
	String savedBillId = "";
	/**
	 * Receives SENSOR_SHAKE from the JoyinWiseSensorEventListener built in onCreate and opens the
	 * help page unless a help page is already open.
	 */
	Handler sharkHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case BaseActivity.SENSOR_SHAKE:
				if (!BaseActivity.IsOpenHelpPage)
					sharkAction();
				break;
			default:
				break;
			}
		}
	};

	private JSONArray pendingArray = new JSONArray();
	private String logTag = "PurchasedReturnAddActivity";
	/**
	 * Menu id checked for add/edit permission before the supplier field is left editable.
	 */
	private String addMenuId = "120102";

	/** 标题栏 */
	private TitleBarView titleBar = null;

	/** 其他费用 */
	FormEditText otherAmtView = null;

	/**
	 * Tax-inclusive sum written by calculateMoney; while tax separation is on, the other-fee
	 * watcher adds the fee to this value instead of the displayed sale amount.
	 */
	String totalTaxAmt = "";
	private String afterTaxAmtStr = "";//含税金额
	private String taxAmtStr = "";//税额

	/**
	 * Shared scratch value written by scan results, added rows and every rendered row; the delete
	 * confirm reads it when the user confirms, so at that point it holds whatever was stored last.
	 */
	int snManage = 0;
	private String totalSaleAmt = "";

	private String pendingText = "";
	private boolean isSnPending = false;
	private String pendingJson = "";

	private boolean isRestarted = false;

	/**
	 * Form mode: "1" (relate to a purchase bill, the default), "0" after the type image toggles it
	 * off, "2" after a copy is loaded; onNotifyProduct loads billDetail only in "1", and an empty
	 * list restores the relate sections only in "1".
	 */
	private String viewMode = "1";

	private ImageView typeImage = null;

	DropDownView warehouseSpinner = null;
	private String accountId = "";

	private DropDownView accountSpinner = null;
	private String buyUserId = "";

	private DropDownView buyUserSpinner = null;
	private FormEditText billNoView = null;
	private FormEditText buyNoView = null;
	FormCanEditSaleSpinner supplierSpinner = null;
	String branchName = "";
	private String branchId = "";
	private String scanBarcode = "";
	private String buyDate = "";
	/**
	 * Gates onRestart; when false the next restart skips reloading and sets it back to true, which
	 * is why pickers that reply through onActivityResult (account, handler) set it to false.
	 */
	private boolean needsReload = false;

	/**
	 * Blocks a second saveBuyReturn while one is in flight; it is cleared only when the save or
	 * the print-setting request fails.
	 */
	private boolean isSubmitting = false;

	/**
	 * Per-row limits keyed by row index and rebuilt by every renderProductList; noReturnCounts
	 * caps the return count, and alreadyIOCounts is a second cap that increaseCount and
	 * updateCountButtons also respect.
	 */
	Map<Integer, Double> noReturnCounts = new HashMap<>();
	Map<Integer, Double> alreadyIOCounts = new HashMap<>();
	private double totalAmt = 0.0;
	String warehouseId = "";
	/**
	 * Lets the default account apply only on the first defaults reply, so a later branch change
	 * keeps the user's account.
	 */
	private boolean isFirstLoad = true;
	private JSONObject currentProduct = null;
	private boolean canIncrease = true;
	private boolean canDecrease = true;
	/**
	 * Dropdown data cached after the first fetch; the account and branch lists are fetched only
	 * while empty.
	 */
	private JSONObject warehouseList = new JSONObject();
	private JSONObject accountList = new JSONObject();
	private JSONObject branchList = new JSONObject();
	/**
	 * Set to false when a locked warehouse is picked; this forces the warehouse list to be fetched
	 * again, and after the unlock reply it makes the list row's IsLocked be written as "0".
	 */
	private boolean warehouseUnlockFlag = true;

	/**
	 * 将商品添加到listData中
	 */
	public static void addProductInforToListData(Map<String, Object> productMap) {
		// Guards the static list in case it was never created or was set to null.
		if (listData == null) {
			listData = new ArrayList<>();
		}
		// Merges on product, unit and price; findListIndex also compares the current taxRateStr,
		// so the rate held before this call takes part in the match.
		String returnPrice = productMap.get("ReturnPrice").toString();
		double count = StringUtil.strToDouble((String) productMap.get("ReturnCount"));
		String productId = (String) productMap.get("ProductId");
		int indexInListData = findListIndex(productId, (String) productMap.get("ProductUnit"), returnPrice);
		if (indexInListData != -1) { // 该商品已被选择过
			Map<String, Object> mm = listData.get(indexInListData);
			// Merge trace: an existing count of 2 plus 3 gives 5; at price 10 that is money 50,
			// and at a default rate of 13 the tax is 6.5 and the after-tax amount is 56.5, each
			// formatted to MoneyDecimalDigits.
			double num = StringUtil.add(StringUtil.strToDouble(mm.get("ReturnCount").toString()), count);
			mm.put("ReturnCount",
					StringUtil.doubleToStringForCount(num, UserLoginInfo.getInstances().getCountDecimalDigits()));
			double money = StringUtil.mul(num, StringUtil.strToDouble(returnPrice));
			taxRateStr = defaultPurchaseTaxRate;
			double buyTaxAmt = StringUtil.mul(money,
					StringUtil.div(StringUtil.strToDouble(taxRateStr).doubleValue(), 100.0));
			mm.put("TaxAmt", StringUtil.parseMoneyEdit("" + buyTaxAmt, BaseActivity.MoneyDecimalDigits));
			mm.put("AfterTaxAmt", StringUtil.parseMoneyEdit("" + (buyTaxAmt + money), BaseActivity.MoneyDecimalDigits));
			mm.put("ReturnAmt", StringUtil.parseMoneyEdit("" + money, BaseActivity.MoneyDecimalDigits));
			// Serial numbers merge only when the existing row is SN-managed ("1") and both maps
			// carry SNList; the new entries are appended to the row's own JSONArray in place and
			// also added to the shared cache.
			if (mm.get("SNManage").toString().equals("1") && mm.containsKey("SNList") && productMap.containsKey("SNList")) {
				JSONArray addedSns = (JSONArray) productMap.get("SNList");
				JSONArray sn = (JSONArray) mm.get("SNList");
				for (int j = 0; j < addedSns.length(); j++) {
					try {
						sn.put(addedSns.get(j));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				cacheSnList(productId, addedSns);
			}
		} else {
			// Stores the caller's map itself as the new row, and caches its serial numbers when it
			// has any.
			listData.add(productMap);
			if (productMap.containsKey("SNList")) {
				cacheSnList(productId, (JSONArray) productMap.get("SNList"));
			}
		}
	}

	/**
	 * 缓存sn信息到全局变量allSnMap中
	 */
	private static void cacheSnList(String productId, JSONArray sns) {
		// Creates the shared cache before the empty check, so even an empty array leaves the map
		// in place.
		if (allSnMap == null) {
			allSnMap = new HashMap<>();
		}

		if (sns.length() == 0) {
			return;
		}
		// Appends to the list already held for the product, so repeated calls accumulate serial
		// numbers rather than replacing them.
		if (allSnMap.containsKey(productId)) {
			List<JSONObject> list = allSnMap.get(productId);
			for (int i = 0; i < sns.length(); i++) {
				try {
					JSONObject jo = sns.getJSONObject(i);	//添加后面的sn号
					list.add(jo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			allSnMap.put(productId, list);
		} else {
			List<JSONObject> list = new ArrayList<>();
			for (int i = 0; i < sns.length(); i++) {
				try {
					JSONObject jo = sns.getJSONObject(i);
					list.add(jo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			allSnMap.put(productId, list);
		}
	}

	/**
	 * 查找商品、单位、单价和税率都相同的已选商品位置，没有则返回-1
	 */
	private static int findListIndex(String productId, String unitId, String price) {
		// Linear scan that returns the first row matching on product id, unit id, price and tax
		// rate. Prices and rates go through parseMoneyEdit at MoneyDecimalDigits before comparing,
		// so "10" and "10.00" match at two digits. The rate compared is the static taxRateStr, not
		// a parameter.
		for (int i = 0; i < listData.size(); i++) {
			Map<String, Object> map = listData.get(i);
			if (productId.equals(map.get("ProductId"))
					&& unitId.equals(map.get("ProductUnit"))
					&& StringUtil.parseMoneyEdit(price, BaseActivity.MoneyDecimalDigits)
					.equals(StringUtil.parseMoneyEdit(BusiUtil.getValueFromMap(map, "ReturnPrice").toString(),
							BaseActivity.MoneyDecimalDigits))
					&& StringUtil.parseMoneyEdit(taxRateStr, BaseActivity.MoneyDecimalDigits)
					.equals(StringUtil.parseMoneyEdit(BusiUtil.getValueFromMap(map, "TaxRate").toString(),
							BaseActivity.MoneyDecimalDigits))) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registering on EventBus first means selector events that arrive while the form is
		// building still reach onNotifyProduct and showProductDialog.
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		sensorEventListener = new JoyinWiseSensorEventListener(sharkHandler);
		setContentView(R.layout.purchased_return_save);
		// Product type 2 hides the warehouse picker; the other types instead check the login
		// deadline and show the timeout dialog.
		if (2 != BusiUtil.getProductType()) {
			if (UserLoginInfo.getInstances().getIsDeadLine()) {
				showTimeoutDialog();
			}
		} else {
			findViewById(R.id.warehouse_spinner).setVisibility(View.GONE);
		}
		supplierSpinner =
				(FormCanEditSaleSpinner) findViewById(R.id.supplierId);
		if (BusiUtil.getProductType() == 1) {
			supplierSpinner.showLine(true);
		}
		supplierSpinner.setBtnEnabled(true);
		supplierSpinner.setIsSelectContact(true);
		supplierNameView = (AutoCompleteTextView) supplierSpinner.getValueView();

		// Without add/edit permission on this menu, the supplier can be picked but not typed.
		if (!BusiUtil.getPermByMenuId(addMenuId, BusiUtil.PERM_ADD_EDIT)) {
			supplierSpinner.setCanEdit(false);
		}
		saleAndStorageBusiness = new SaleAndStorageBusiness(this);
		cb = new CommonBusiness(this);

		//备注 长按取消
		findViewById(R.id.ll_returnRemark).setOnLongClickListener((View view) -> {
			confirm("确定要关闭备注吗？",
					"确定",
					"取消",
					((DialogInterface dialog, int which) -> {
						((TextView)findViewById(R.id.returnRemark)).setText("");
						findViewById(R.id.ll_returnRemark).setVisibility(View.GONE);
						findViewById(R.id.remark_btn).setVisibility(View.VISIBLE);
					}),
					((DialogInterface dialog, int which) -> dialog.dismiss()));
			return false;
		});

		//监听手动输入供应商自动查找
		supplierSpinner.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Ignores typing until the supplier list has loaded, then maps the typed name to
				// an id through the spinner's own lookup, so free text is tied to a supplier only
				// when a name matches.
				if(supplierSpinner.getDataArray()==null||supplierSpinner.getDataArray().length()<=0){
					return;
				}
				String supplierName = s.toString();
				supplierSpinner.setRelateId(supplierSpinner.getSupplierIdBySupplierName(supplierName));
				supplierSpinner.setRelateName(supplierName);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Both calls are asynchronous; the form is built only after the IO config reply leads to a
		// SOB state query and getSOBState calls initViews.
		getDefaultTaxRate();
		//获取实时期初配置
		queryRealTimeIo();
	}

	/**
	 * 查询进货税率配置
	 */
	public void getDefaultTaxRate() {
		try {
			saleAndStorageBusiness.queryBuyTaxRateIsOpenAndValue();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询实时期初配置
	 */
	private void queryRealTimeIo() {
		try {
			saleAndStorageBusiness.queryRealTimeIO();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called from getSOBState once the bookkeeping state allows editing; it clears the static rows
	 * first so rows left by an earlier instance do not show up.
	 */
	private void initViews() {
		listData.clear();
		otherAmtView = (FormEditText) findViewById(R.id.otherAmt);
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("新增进货退货");
		titleBar.setBtnLeftOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				confirmExit();
			}
		});

		findViewById(R.id.finish_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				isFinishClicked = true;
				saveService();
			}
		});

		// Recomputes the amounts on each keystroke: should-return equals totalTaxAmt plus the fee
		// when tax separation is on, otherwise the displayed sale amount plus the fee (sale 100
		// and fee 5 give 105). The real-receive field is overwritten with the same value each
		// time.
		otherAmtView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String saleAmtStr = StringUtil
						.filterYJF(((TextView) findViewById(R.id.saleAmt))
								.getText().toString());

				double shouldAmt;
				if (isOpenPurchaseTaxRate == 1) { // 启用了进货价税分离
					shouldAmt = StringUtil.strToDouble(totalTaxAmt) +
							StringUtil.strToDouble(otherAmtView.getText());
				} else {
					shouldAmt = StringUtil.strToDouble(saleAmtStr)
							+ StringUtil.strToDouble(otherAmtView.getText());
				}
				((FormEditText) findViewById(R.id.shouldReturnAmt_txt))
						.setText(StringUtil.parseMoneyEdit("" + shouldAmt,
								BaseActivity.MoneyDecimalDigits));

				((FormEditText) findViewById(R.id.shouldReturnAmt_txt))
						.setIntBold();
				((FormEditText) findViewById(R.id.realReceAmt))
						.setText(StringUtil.parseMoneyEdit("" + shouldAmt,
								BaseActivity.MoneyDecimalDigits));

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		//单击供应商时提示先选择门店
		supplierNameView.setOnClickListener(v -> showBranchRequiredTip(v));

		//监听供应商手动输入自动查找
		supplierSpinner.getValueView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject jo = (JSONObject) parent.getItemAtPosition(position);
				try {
					supplierSpinner.setText(jo.getString("SupplierName"));
					AndroidUtil.hideSoftInput(PurchasedReturnAddActivity.this,
							supplierNameView);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		//供应商放大镜
		findViewById(R.id.select_client_leader).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				findViewById(R.id.select_client_leader).setVisibility(View.GONE);
				supplierNameView.setInputType(InputType.TYPE_CLASS_TEXT);
				supplierNameView.requestFocus();
				supplierNameView.setFocusable(true);
				supplierNameView.hasFocusable();
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
						.showSoftInput(supplierNameView, 0);
			}
		});
		//监听供应商输入框焦点
		supplierNameView.setOnFocusChangeListener((v, hasFocus) -> {
			if (supplierSpinner.getIsOver300Contacts() && hasFocus
					&& BusiUtil.getSharedPreferencesValue(this, UserLoginInfo.getInstances().getContactId()
					+ PurchasedAddActivity.IS_FIRST_HASINPUT_KEY_SUPPIER, true)) {
				supplierNameView.setInputType(InputType.TYPE_NULL);
				findViewById(R.id.select_client_leader).setVisibility(View.VISIBLE);
				BusiUtil.setSharedPreferencesValue(this, UserLoginInfo.getInstances().getContactId()
						+ PurchasedAddActivity.IS_FIRST_HASINPUT_KEY_SUPPIER, false);
			}
		});

		// The SN config reply arrives in handle as ACT_Config_Sn and sets isOpenSn, which the SN
		// checks in save, scan and render all read.
		queryIsOpenSn();

		queryBuyTaxRateIsOpenAndValue();

		((LinearLayout) findViewById(R.id.relation_sale))
				.setOnClickListener(this);

		((ImageButton) findViewById(R.id.code_btn)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.add_product)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.ll_add_product_code_btn)).setOnClickListener(this);
		initField();

		typeImage = (ImageView) findViewById(R.id.type_img);
		typeImage.setOnClickListener(this);

		warehouseSpinner = (DropDownView) findViewById(R.id.warehouse_spinner);
		warehouseSpinner.setOnClickListener(this);

		// Only admins or users of the system branch can change the store; everyone else sees the
		// branch without its arrow.
		branchSpinner = (DropDownView) findViewById(R.id.branch);
		if (UserLoginInfo.getInstances().getIsAdmin() ||
				UserLoginInfo.getInstances().getIsSysBranch()) {
			branchSpinner.setOnClickListener(this);
		} else {
			branchSpinner.setArrawVisible(false);
		}
		//门店显示
		if (BusiUtil.getProductType() == 1) {
			branchSpinner.setVisibility(View.VISIBLE);
		}
		accountSpinner = (DropDownView) findViewById(R.id.account);
		accountSpinner.setOnClickListener(this);

		findViewById(R.id.remark_btn).setOnClickListener(this);
		findViewById(R.id.ll_returnRemark).setOnClickListener(this);
		findViewById(R.id.selected_product).setOnClickListener(this);

		billNoView = (FormEditText) findViewById(R.id.BillNo);
		buyNoView = (FormEditText) findViewById(R.id.buyNo);
		billNoView.setArrow();
		findViewById(R.id.ll_bill_no).setOnClickListener(v -> hideBaseInfo(v));

		buyUserSpinner = (DropDownView) findViewById(R.id.buyUser);
		final String userName = UserLoginInfo.getInstances().getUserName();
		buyUserSpinner.setText(UserLoginInfo.getInstances().getUserId(),
				userName);
		buyUserSpinner.setOnClickListener(this);

		findViewById(R.id.show_base_data).setOnClickListener(this);

		// A ReturnId extra marks a copy: relate mode is turned off and the passed return detail
		// fills the form.
		if (this.getIntent().hasExtra("ReturnId")) { // 复制功能
			titleBar.setTitle("复制新增进货退货");
			relateBuy = false;
			if (getIntent().hasExtra("BuyReturnDetail")) {
				String buyReturnDetail = getIntent()
						.getStringExtra("BuyReturnDetail");
				if (StringUtil.isStringNotEmpty(buyReturnDetail)) {
					try {
						loadBuyReturnDetail(buyReturnDetail);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}

		//屏幕高度监听
		initResizeLayout();
	}

	/**
	 * 选择门店提示
	 */
	final void showBranchRequiredTip(View view) {
		// Shown only for product type 1 with no branch selected yet.
		if (StringUtil.isStringEmpty(branchId) && BusiUtil.getProductType() == 1) {
			Toast toast = Toast.makeText(this, "请先选择门店", Toast.LENGTH_LONG);
			if (!(toast instanceof Toast)) {
				toast.show();
			} else {
				VdsAgent.showToast(toast);
			}
		}
	}

	/**
	 * Collapses the bill-number details and brings back the show-more entry.
	 */
	final void hideBaseInfo(View view) {
		findViewById(R.id.show_base_data).setVisibility(View.VISIBLE);
		findViewById(R.id.base_four_info).setVisibility(View.GONE);
	}

	/**
	 * 用来修改输入法挡住下面内容问题
	 */
	private void initResizeLayout() {
		// Hands the layout the current listData reference and the totals views to keep visible
		// while the keyboard is open, and marks the button bar to hide.
		ResizeRelativeLayout resizeRelativeLayout = (ResizeRelativeLayout) findViewById(R.id.rl_main);
		resizeRelativeLayout.setListData(listData);
		List<View> hideViews = new ArrayList<>();
		hideViews.add(findViewById(R.id.shouldReturnAmt));
		hideViews.add(findViewById(R.id.realReceAmt));
		resizeRelativeLayout.setDoNotHideViewList(hideViews);
		resizeRelativeLayout.setViewNeedToHide(findViewById(R.id.llBtn));

	}

	/**
	 * 加载进货退货单详细信息
	 * 
	 * @param buyReturnDetail
	 * @throws JSONException 异常
	 */
	private void loadBuyReturnDetail(String buyReturnDetail)
			throws JSONException {
		// Copies every key of each detail into a row map. Rows whose ProductState is "0" are
		// dropped with a toast, and kept rows lose their Id key before the list is shown.
		viewMode = "2";

		JSONObject jsonData = new JSONObject(buyReturnDetail);

		JSONArray jsonDetail = jsonData
				.getJSONArray(PurchasedModifyDataAdapter.PARAM_BuyDetails);

		listData.clear();

		for (int i = 0; i < jsonDetail.length(); i++) {
			JSONObject obj = jsonDetail.getJSONObject(i);
			Iterator<String> ite = obj.keys();
			Map<String, Object> cols = new HashMap<>();
			while (ite.hasNext()) {
				String colsName = ite.next();
				cols.put(colsName, obj.get(colsName));
			}
			//过滤停用商品
			String productState = BusiUtil.getValueFromMap(cols,"ProductState");
			if (productState.equals("0")){
				AndroidUtil.showToastMessage(this,getString(R.string.filter_stop_product),1);
			} else {
				cols.remove("Id");
				listData.add(cols);
			}
		}
		showListView();

		// The branch is taken first and the spinner told; both are set again below after the
		// warehouse check may have cleared the branch.
		branchId = BusiUtil.getValue(jsonData, "BranchId");
		supplierSpinner.setBranchId(branchId);
		branchName = BusiUtil.getValue(jsonData, "WarehouseBranchName");

		// A stopped warehouse clears warehouse, warehouse name and branch, so the user must choose
		// again.
		if (!BusiUtil.getValue(jsonData, "WarehouseIsStop").equals("1")) {
			warehouseId = BusiUtil.getValue(jsonData, "WareHouseId");
			warehouseName = BusiUtil.getValue(jsonData,PurchasedModifyDataAdapter.PARAM_WarehouseName);
			warehouseSpinner
					.setText(
							warehouseId,
							BusiUtil.getNowVersionStr(BusiUtil.getValue(jsonData, "WarehouseBranchName"),
									warehouseName));
			TextView textView = (TextView) findViewById(R.id.warehouse_name);
			textView.setText(warehouseName);
		} else {
			warehouseName = "";
			warehouseId = "";
			branchId = "";
			warehouseSpinner.setText("", "");
		}
		supplierSpinner.setBranchId(branchId);
		supplierSpinner.setWarehouseId(warehouseId);

		branchSpinner.setText(branchId,branchName);
		// 其它费用
		if (jsonData.has(PurchasedModifyDataAdapter.PARAM_OtherFee))
			((FormEditText) findViewById(R.id.otherAmt))
					.setText(StringUtil.parseMoneyEdit(
							jsonData.getString(PurchasedModifyDataAdapter.PARAM_OtherFee),
							BaseActivity.MoneyDecimalDigits));

		((FormEditText) findViewById(R.id.buyNo)).setText(jsonData
				.getString(PurchasedModifyDataAdapter.PARAM_BuyNo));

		String returnDate = jsonData
				.getString(PurchasedModifyDataAdapter.PARAM_ReturnDate);
		// Clears the return date when it does not sort after LastBalanceDate; the comparison is
		// lexicographic on the strings, so both must use the same format.
		if (StringUtil.isStringNotEmpty(LoginActivity.LastBalanceDate)
				&& LoginActivity.LastBalanceDate.compareTo(returnDate) >= 0) {
			((DropDownView) findViewById(R.id.returnDate)).setText("");
		} else
			((DropDownView) findViewById(R.id.returnDate)).setText(returnDate);

		// A stopped supplier clears the supplier and skips the remark, account, handler and
		// selection JSON entirely.
		if (!BusiUtil.getValue(jsonData, "SupplierIsStop").equals("1")) {
			supplierId = BusiUtil.getValue(jsonData, PurchasedModifyDataAdapter.PARAM_SupplierId);
			supplierSpinner.setText(supplierId,
					BusiUtil.getValue(jsonData, PurchasedModifyDataAdapter.PARAM_SupplierName));

			String returnRemark = BusiUtil.getValue(jsonData, "ReturnRemark");
			if (StringUtil.isStringNotEmpty(returnRemark)) {
				findViewById(R.id.remark_btn).setVisibility(View.GONE);
				findViewById(R.id.ll_returnRemark).setVisibility(View.VISIBLE);
			}
			((TextView) findViewById(R.id.returnRemark)).setText(returnRemark);

			if (!BusiUtil.getValue(jsonData, "AccountIsStop").equals("1")) {
				accountId = BusiUtil.getValue(jsonData, PurchasedModifyDataAdapter.PARAM_AccountId);
				accountSpinner
						.setText(accountId, BusiUtil.getValue(jsonData, PurchasedModifyDataAdapter.PARAM_AccountName));
			} else {
				accountId = "";
				accountSpinner.setText("", "");
				AndroidUtil.showToastMessage(
						this,
						BusiUtil.getValue(jsonData,PurchasedModifyDataAdapter.PARAM_AccountName)
								+ "账户已停用，请重新选择账户",
						1);
			}

			// A deleted or locked handler is cleared with a toast; otherwise the handler is kept
			// and a warehouse-permission check is sent, whose reply in checkWarehousePerm clears
			// the handler when it is refused.
			if (jsonData.getString("ReturnUserDel").equals("1")) {
				buyUserId = "";
				buyUserSpinner.setText("", "");

				AndroidUtil.showToastMessage(
						this,
						this.getString(R.string.busiuser_stop_tip),
						1);
			} else if (jsonData.getString("ReturnUserState").equals("1")) {
				buyUserId = "";
				buyUserSpinner.setText("", "");

				AndroidUtil.showToastMessage(
						this,
						this.getString(R.string.busiuser_locked_tip),
						1);
			} else {
				buyUserId = jsonData.getString(PurchasedModifyDataAdapter.PARAM_BuyUser);
				buyUserSpinner.setText(buyUserId,
						jsonData.getString("ReturnUserName"));
				SaleOrderBusiness business = new SaleOrderBusiness(this);
				business.isUserHasWarehousePerm(
						buyUserId,
						warehouseId);
			}

			// Builds the selector JSON from the copied rows so that opening the product selector
			// shows them as already chosen.
			selectedProductJson = BuyReturnTranslateUtil.translateToBeanList(listData);
		} else {
			supplierId = "";
			supplierSpinner.setText("", "");

			AndroidUtil.showToastMessage(
					this,
					BusiUtil.getValue(jsonData, PurchasedModifyDataAdapter.PARAM_SupplierName)
					+ "供应商已停用，请重新选择供应商",
					1);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Ignores results with no data. Branches are tested in order, and the first two match on
		// result code alone (221 rebuilds from listData, 222 carries a barcode), whatever the
		// request code.
		if (data != null) {
			if (resultCode == 221) {
				selectedProductJson = BuyReturnTranslateUtil.translateToBeanList(listData);
				showListView();
			} else if (resultCode == 222) {
				// The barcode is treated as a purchase bill number; the reply QueryBuyIdByBuyNo in
				// handle sets buyId and opens the bill product picker when relateBuy is true.
				scanBarcode = data.getStringExtra("Barcode");
				if (StringUtil.isStringNotEmpty(scanBarcode)) {
					try {
						saleAndStorageBusiness.queryBuyIdByBuyNo(scanBarcode);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else if (requestCode == 30) { // 单据编号
				if (resultCode == RESULT_OK) {
					scanBarcode = data.getStringExtra("SCAN_RESULT");
					if (StringUtil.isStringNotEmpty(scanBarcode))  {
						try {
							saleAndStorageBusiness.queryBuyIdByBuyNo(scanBarcode);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			} else if (requestCode == 22 && resultCode == 2) {
				String sns = data.getStringExtra("SNList");
				try {
					selectedSnArray = new JSONArray(sns);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				renderProductList();
			} else if (requestCode == 10 && resultCode == 20) {
				String productInfo = data.getStringExtra("ProInfo");
				String barcode = data.getStringExtra("BarCode");

				if (StringUtil.isStringNotEmpty(productInfo)) {
					if (scanDialog == null) {
						scanDialog = BusiContinueScanProductDialog.createDialog(this);
						scanDialog.initAllViews(0, false, false);
					}

					try {
						currentProduct = new JSONObject(productInfo);
						scanDialog.setAllTextForBuy(currentProduct, barcode,
								"", "", false);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					((Button) scanDialog.findViewById(R.id.btn_continue_scan))
							.setOnClickListener(new View.OnClickListener() {
								@Override
								@Instrumented
								public void onClick(View v) {
									VdsAgent.onClick(this, v);
									// Continue adds the product only with a warehouse chosen and a
									// valid entry, then reopens the scanner with the same extras
									// as the scan button so scanning carries on with the same
									// warehouse and supplier.
									if (checkWarehouseSelected()) {
										if (validateScanProduct()) {
											addScanProductToList();
											scanDialog.dismiss();
											snJSONArrayPerMerchandise = null;
											Intent intent = new Intent(
													WiseActions.Scan_Action);
											intent.putExtra("ScanHint",
													"请扫描商品 条形码/商品编号");
											intent.putExtra("class",
													PurchasedReturnAddActivity.class.getName());
											intent.putExtra(
													"IsBusiContinuousScan",
													true);
											intent.putExtra(
													"WarehouseId",
													warehouseId);
											intent.putExtra(
													"WarehouseName",
													warehouseName);
											intent.putExtra("BranchName",
													branchName);
											intent.putExtra(
													"ContactName",
													supplierSpinner
															.getText());
											intent.putExtra(
													"BranchId",
													UserLoginInfo.getInstances()
															.getBranchId());
											intent.putExtra(
													"BillType",
													5);
											startActivityForResult(intent, 10);
											relateBuy = false; // 标志为不是关联扫描，是继续扫描

										}
									}
								}
							});
					((Button) scanDialog.findViewById(R.id.btn_done))
							.setOnClickListener(new View.OnClickListener() {
								@Override
								@Instrumented
								public void onClick(View v) {
									VdsAgent.onClick(this, v);
									if (validateScanProduct()) {
										addScanProductToList();
										scanDialog.dismiss();
									}
								}
							});
					((Button) scanDialog.findViewById(R.id.sn_btn))
							.setOnClickListener(new View.OnClickListener() {
								// Opens the SN picker (request 21) for the current product,
								// passing the serial numbers already used elsewhere and the
								// product's own list, so the picker can account for both.
								@Override
								@Instrumented
								public void onClick(View v) {
									VdsAgent.onClick(this, v);
									Intent intent = new Intent();
									intent.setAction(WiseActions.SelectSn_Action);
									String stockCount = BusiUtil.getValue(
											currentProduct,
											MerchandiseListAdapter.PARAM_CurStoreCount);
									String productId = BusiUtil.getValue(
											currentProduct,
											MerchandiseListAdapter.PARAM_ProductId);
									intent.putExtra("CurStoreCount", stockCount);
									intent.putExtra("ProductId", productId);
									intent.putExtra(
											"UnitName",
											BusiUtil.getValue(
													currentProduct,
													SaleModifyDataAdapter.PARAM_UnitName));
									intent.putExtra("classType",
											"addSaleScanProduct");
									intent.putExtra("WarehouseId",
											warehouseId);
									JSONArray j = SaleAddActivity
											.filterSn(productId, null);
									if (j != null)
										intent.putExtra("OtherSelectedSn",
												j.toString());

									if (currentProduct.has("SNList")) {
										try {
											JSONArray sns = currentProduct
													.getJSONArray("SNList");
											if (sns != null)
												intent.putExtra("SNList",
														sns.toString());
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									startActivityForResult(intent, 21);
								}
							});
					((ImageView) scanDialog
							.findViewById(R.id.btn_select_unit))
							.setOnClickListener(new View.OnClickListener() {
								@Override
								@Instrumented
								public void onClick(View v) {
									// Cycles to the next unit: it finds the current unit by
									// case-insensitive id and takes the one after it, wrapping to
									// the first. With units [A, B, C], B moves to C and C moves to
									// A. mainUnitName holds the main unit only if it appeared at
									// or before the match.
									VdsAgent.onClick(this, v);
									JSONArray unitList = scanDialog.getUnitList();
									String mainUnitName = "";
									for (int i = 0; i < unitList.length(); i++) {
										try {
											if (unitList.getJSONObject(i).has("IsMainUnit")
													&& unitList
													.getJSONObject(i)
													.getString(
															"IsMainUnit")
													.equals("1")) {
												mainUnitName = unitList
														.getJSONObject(i)
														.getString(
																"UnitName");
											}

											if (scanDialog
													.getUnitId()
													.toLowerCase()
													.equals(unitList
															.getJSONObject(i)
															.get("UnitId")
															.toString()
															.toLowerCase())) {
												JSONObject targetUnit = new JSONObject();
												if (i < unitList.length() - 1) {
													targetUnit = unitList
															.getJSONObject(i + 1);
												} else if (i == unitList
														.length() - 1) {
													targetUnit = unitList
															.getJSONObject(0);
												} else {
													targetUnit = unitList
															.getJSONObject(i - 1);
												}
												String unitId = "", unitName = "", isDecimal = "", buyPrice = "", isMainUnit = "", price = "";
												String unitRatio = "1";
												if (targetUnit.has("UnitId")) {
													unitId = targetUnit
															.getString("UnitId");
												}
												if (targetUnit
														.has("UnitName")) {
													unitName = targetUnit
															.getString("UnitName");
												}
												if (targetUnit
														.has("IsDecimal")) {
													isDecimal = targetUnit
															.getString("IsDecimal");
												}
												if (targetUnit.has("BuyPrice")) {
													buyPrice = targetUnit
															.getString("BuyPrice");
												}
												if (targetUnit
														.has("IsMainUnit")) {
													isMainUnit = targetUnit
															.getString("IsMainUnit");
												}

												// A non-empty NearPrice wins over BuyPrice as the
												// price shown for the new unit.
												if (targetUnit.has("NearPrice")
														&& StringUtil
																.isStringNotEmpty(targetUnit
																		.getString("NearPrice"))) {
													price = targetUnit
															.getString("NearPrice");
												} else {
													price = buyPrice;
												}

												String barCode = BusiUtil.getValue(
														targetUnit,
														"BarCode");
												// Main units keep ratio "1"; other units read
												// UnitRatio from the unit entry.
												if (!"1".equals(isMainUnit)) {
													unitRatio = targetUnit
															.getString("UnitRatio");
												}
												scanDialog
														.setSelectUnit(
																unitId,
																isMainUnit,
																isDecimal,
																unitRatio,
																unitName,
																mainUnitName);
												scanDialog.setPrice(price);
												scanDialog.setbarcode(barCode);
												try {
													// A non-main unit is written into the cur* keys and
													// a main unit into the plain keys, because
													// addProductInforToListData reads curUnitName,
													// curUnitRatio and curUnitId when IsMain is "0".
													if (!"1".equals(isMainUnit)) {
														currentProduct
																.put("curUnitName",
																		unitName);
														currentProduct
																.put("curUnitId",
																		unitId);
														currentProduct
																.put("IsDecimal",
																		isDecimal);
														currentProduct
																.put("curUnitRatio",
																		unitRatio);
														currentProduct.put("IsMain", isMainUnit);
														currentProduct.put("UnitId", unitId);
													}else{
														currentProduct.put("UnitName",
																unitName);
														currentProduct.put("UnitId",
																unitId);
														currentProduct.put("IsDecimal",
																isDecimal);
														currentProduct.put("UnitRatio",
																unitRatio);
														currentProduct.put("IsMain", isMainUnit);
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
												break;
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}
							});
					scanDialog.show();
				}
			} else if (11 == requestCode) {
				if (resultCode == 2) {
					boolean isFromSearchButton = data.getBooleanExtra("IsFromSearchButton", false);
					if (isFromSearchButton) {
						supplierSpinner.postDelayed(new Runnable() {
							@Override
							public void run() {
								supplierSpinner.getValueView().requestFocus();
								Selection.setSelection(supplierSpinner.getValueView().getText(),
										supplierSpinner.getValueView().getText().toString().length());
								((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(
										supplierSpinner.getValueView(), InputMethodManager.SHOW_FORCED);
								supplierSpinner.setText(supplierSpinner.getText());
								Selection.setSelection(supplierSpinner.getValueView().getText(), supplierSpinner
										.getText().length());
							}
						}, 100);
					}
				} else { //选择完供应商返回
					if (data.hasExtra("RelateId")) {
						supplierNameView.setFocusable(false);
						supplierNameView.setFocusableInTouchMode(false);
						FormCanEditSaleSpinner customer = (FormCanEditSaleSpinner) findViewById(R.id.supplierId);
						customer.setText(
								data.getStringExtra("RelateId"),
								data.getStringExtra("RelateName"));
						supplierNameView.setFocusableInTouchMode(true);
						supplierNameView.setFocusable(true);
						boolean isFromSearchButton = data.getBooleanExtra("IsFromSearchButton", false);
						if (isFromSearchButton) {
							supplierSpinner.postDelayed(new Runnable() {
								@Override
								public void run() {
									supplierSpinner.getValueView().requestFocus();
									Selection.setSelection(supplierSpinner.getValueView().getText(), supplierSpinner
											.getText().length());
									((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(
											supplierSpinner.getValueView(), InputMethodManager.SHOW_FORCED);
								}
							}, 100);
						}
					}
				}

			} else if (3 == requestCode) { // 经办人
				buyUserId = data.getStringExtra("Id");
				buyUserSpinner
						.setText(buyUserId, data.getStringExtra("Name"));
			} else if (requestCode == 21 && resultCode == 1 && data.hasExtra("SNList")) {
				String listSn = data.getStringExtra("SNList");
				if (StringUtil.isStringNotEmpty(listSn)) {
					JSONArray array = null;
					try {
						array = new JSONArray(listSn);
						currentProduct.put("SNList",array);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (array != null && array.length() != 0) {
						scanDialog.setCount(array.length()+"");
					}
				}
			}
		}
	}

	/**
	 * Validator type 4 checks price and total, type 16 checks count; then count must be above
	 * zero, and a unit with IsDecimal "0" rejects fractional counts. A JSONException while
	 * building the rules falls through to true.
	 */
	private boolean validateScanProduct() {
		try {
			String count = scanDialog.getCount();

			JSONArray jsa = new JSONArray();
			jsa.put(new JSONObject().put(Validator.Param_Tip, "单价")
					.put(Validator.Param_MustInput, true)
					.put(Validator.Param_Value, scanDialog.getPrice())
					.put(Validator.Param_Type, 4));

			jsa.put(new JSONObject().put(Validator.Param_Tip, "数量")
					.put(Validator.Param_MustInput, true)
					.put(Validator.Param_Value, count)
					.put(Validator.Param_Type, 16));

			jsa.put(new JSONObject().put(Validator.Param_Tip, "总价")
					.put(Validator.Param_MustInput, true)
					.put(Validator.Param_Value, scanDialog.getTotalAmt())
					.put(Validator.Param_Type, 4));

			JSONObject rel = Validator.validatorData(jsa);
			if (!rel.getBoolean(Validator.Param_CanExecute)) {
				alert(rel.getString(Validator.Param_ErrorMsg));
				return false;
			}
			if (StringUtil.strToDouble(count) <= 0) {
				alert("数量必须大于0。");
				return false;
			}
			String isDeci = BusiUtil.getValue(currentProduct,"IsDecimal");
			String curName = BusiUtil.getValue(currentProduct,"UnitName");
			if ("0".equals(isDeci)&&!CommonUtil.checkInt(scanDialog.getCount())) {
				alert("单位为 "+curName+" 时，商品数量不能为小数。");
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Adds the product using the price and count shown in the dialog and then drops currentProduct
	 * so that the next scan starts clean.
	 */
	private void addScanProductToList() {
		if (currentProduct != null) {
			String currentPrice = scanDialog.getPrice();
			double count = StringUtil.strToDouble(scanDialog.getCount());

			addProductInforToListData(currentProduct, count,null,
					currentPrice);
			showListView();
			currentProduct = null;
		}
	}

	/**
	 * 缓存sn信息到全局变量allSnMap中
	 */
	private void cacheSnList(JSONArray sns,String productId) {
		// Instance twin of the static cache method with the arguments swapped; it also returns
		// early on null, and returns before creating the map when the array is empty.
		if (sns==null||sns.length()==0) {
			return;
		}
		if (allSnMap == null) {
			allSnMap = new HashMap<>();
		}

		if (allSnMap.containsKey(productId)) {
			List<JSONObject> list = allSnMap.get(productId);
			for (int i = 0; i < sns.length(); i++) {
				try {
					JSONObject jo = sns.getJSONObject(i);	//添加后面的sn号
					list.add(jo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			allSnMap.put(productId, list);
		} else {
			List<JSONObject> list = new ArrayList<>();
			for (int i = 0; i < sns.length(); i++) {
				try {
					JSONObject jo = sns.getJSONObject(i);
					list.add(jo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			allSnMap.put(productId, list);
		}
	}

	/**
	 * Starts the bill list without a result; needsReload makes onRestart reload the bill when
	 * buyId no longer equals oldBuyId.
	 */
	public void gotoSelectBuyListPage() {
		Intent intent = new Intent();
		intent.putExtra("classType",
				WiseActions.BuyReturnAdd_Action);
		intent.putExtra("PurchasedBarCode", scanBarcode);
		intent.setAction(WiseActions.BuyList_Action);
		needsReload = true;
		startActivity(intent);
	}

	/**
	 * 初始化字段
	 */
	public void initField() {
		// Presets the return date to now with hours, minutes and seconds, then requests suppliers,
		// the next bill number and system defaults; handle routes each reply by action name.
		try {
			((DropDownView) findViewById(R.id.returnDate))
					.setText(CommonUtil.getNowTimeStr());
			((DropDownView) findViewById(R.id.returnDate)).setShowHMS(true);

			String contactId = UserLoginInfo.getInstances()
					.getContactId();
			String sobid = UserLoginInfo.getInstances().getSobId();

			saleAndStorageBusiness.querySupplier();
			saleAndStorageBusiness.queryBillNoByType(
					CommonBusiness.SetType_BuyReturn, contactId, sobid);
			saleAndStorageBusiness.querySystemAllDefault(
					UserLoginInfo.getInstances().getBranchId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载退货关联的进货单到页面
	 * 
	 * @throws JSONException 异常
	 */
	public void initListView(JSONObject data) throws JSONException {
		// Keeps only details with a positive not-yet-returned count and a positive base count. The
		// base is BuyCount, replaced by AlreadyIOCount when present. The return count is the
		// smaller of the not-returned count and base minus already returned: bought 10, returned 3
		// and not-returned 8 give min(8, 7) = 7. Rows built here hold numbers as Double, which is
		// why readers call toString.
		JSONArray buydetail = data
				.getJSONArray(PurchasedModifyDataAdapter.PARAM_BuyDetails);

		listData.clear();

		buyId = BusiUtil.getValue(data, "BuyId");

		for (int i = 0; i < buydetail.length(); i++) {
			JSONObject obj = buydetail.getJSONObject(i);

			double noReturnCount = StringUtil.strToDouble(obj
					.get(PurchasedModifyDataAdapter.PARAM_NoReturnCount)
					.toString());
			if (noReturnCount > 0) { // 只有未退货数量大于0才加入待退货列表
				Map<String, Object> col = new HashMap<>();
				Iterator<String> ite = obj.keys();
				while (ite.hasNext()) {
					String key = ite.next();
					col.put(key, obj.getString(key));
				}
				// 为退货单明细中的ReturnPrice赋值
				col.put(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnPrice,
						StringUtil.objectToDoubleString(obj
								.get(PurchasedModifyDataAdapter.PARAM_BuyPrice)));

				double alreadyReturnCount = StringUtil.strToDouble(obj.getString("AlreadyReturnCount"));
				double buyCount = StringUtil.strToDouble(obj.getString("BuyCount"));
				if (obj.has(ReturnedPurchasedDetailDataAdapter.PARAM_AlreadyIOCount) && StringUtil.isStringNotEmpty(obj.getString(ReturnedPurchasedDetailDataAdapter.PARAM_AlreadyIOCount))) {
					buyCount = StringUtil.strToDouble(obj.getString(ReturnedPurchasedDetailDataAdapter.PARAM_AlreadyIOCount));
				}
				if (noReturnCount>0&&buyCount>0) {
					if (noReturnCount>buyCount-alreadyReturnCount) {
						col.put(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnCount,buyCount-alreadyReturnCount);
					} else {
						col.put(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnCount,noReturnCount);
					}
					col.put(ReturnedPurchasedDetailDataAdapter.PARAM_NoReturnCount,noReturnCount);	// 未退货数量
					col.put(ReturnedPurchasedDetailDataAdapter.PARAM_AlreadyIOCount,buyCount); // 已出入库数量
					double returnAmt = (StringUtil.strToDouble(obj
							.get(PurchasedModifyDataAdapter.PARAM_BuyPrice)
							.toString())) * (StringUtil.strToDouble(col
							.get(PurchasedModifyDataAdapter.PARAM_ReturnCount)
							.toString()));

					col.put(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnAmt, returnAmt);

					double taxRate =StringUtil.strToDouble(StringUtil.parseMoneyStrToDecimal(BusiUtil.getValue(obj,
							PurchasedModifyDataAdapter.PARAM_TaxRate).toString()));
					col.put(ReturnedPurchasedDetailDataAdapter.PARAM_TaxRate,taxRate);
					col.put(ReturnedPurchasedDetailDataAdapter.PARAM_Id,StringUtil.objectToDoubleString(obj.get(PurchasedModifyDataAdapter.PARAM_Id)));

					col.put(ReturnedPurchasedDetailDataAdapter.PARAM_AfterTaxAmt,
							returnAmt * taxRate + returnAmt);
					col.put(ReturnedPurchasedDetailDataAdapter.PARAM_TaxAmt,
							returnAmt * taxRate / 100);
					col.put("ReturnRemark", obj.get("BuyRemark").toString());
					listData.add(col);
				}
			}
		}

		// Warns when the related bill was paid less than its receivable, so the real-return amount
		// needs checking.
		try {
			double shouldValue = StringUtil.strToDouble(data.getString(PurchasedModifyDataAdapter.PARAM_FAReceAmt));
			double realValue = StringUtil.strToDouble(data.getString(PurchasedModifyDataAdapter.PARAM_RealPayAmt));
			if (realValue<shouldValue) {
				AndroidUtil.showToastMessage(this, "当前关联进货单有欠款，请注意实退金额。", 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 其它费用
		if (data.has(PurchasedModifyDataAdapter.PARAM_OtherFee))
			((FormEditText) findViewById(R.id.otherAmt))
					.setText(StringUtil.parseMoneyEdit(
							data.getString(PurchasedModifyDataAdapter.PARAM_OtherFee),
							BaseActivity.MoneyDecimalDigits));

		((FormEditText) findViewById(R.id.buyNo)).setText(data
				.getString(PurchasedModifyDataAdapter.PARAM_BuyNo));

		// With an active supplier the supplier spinner is locked, and the bill's account, handler,
		// warehouse and buyDate are copied; buyDate is later used to reject an earlier return
		// date.
		if (!BusiUtil.getValue(data, "SupplierIsStop").equals("1")) {
			supplierId = BusiUtil.getValue(data, PurchasedModifyDataAdapter.PARAM_SupplierId);
			supplierSpinner.setText(data
					.getString(PurchasedModifyDataAdapter.PARAM_SupplierName));
			supplierSpinner.setState(false, false);

			accountId = data.getString(PurchasedModifyDataAdapter.PARAM_AccountId);
			accountSpinner.setText(accountId,
					data.getString(PurchasedModifyDataAdapter.PARAM_AccountName));

			if ("0".equals(data.getString("BuyUserIsDel"))) {
				buyUserId = data.getString(PurchasedModifyDataAdapter.PARAM_BuyUser);
				buyUserSpinner
						.setText(buyUserId, data.getString(PurchasedModifyDataAdapter.PARAM_BuyUserName));
			} else {
				buyUserId = "";
				buyUserSpinner.setText("", "");
			}

			buyDate = data.getString("BuyDate");

			warehouseId = data.getString(PurchasedModifyDataAdapter.PARAM_WareHouseId);
			warehouseSpinner.setText(
					warehouseId,
					BusiUtil.getNowVersionStr(data.getString(PurchasedModifyDataAdapter.PARAM_BranchName),
							data.getString(PurchasedModifyDataAdapter.PARAM_WarehouseName)));
			supplierId = data.getString(PurchasedModifyDataAdapter.PARAM_SupplierId);
			showListView();
		} else {
			supplierId = "";
			supplierSpinner.setText("", "");

			AndroidUtil.showToastMessage(this,
					BusiUtil.getValue(data,PurchasedModifyDataAdapter.PARAM_SupplierName)
					+ "供应商已停用，请重新选择供应商",
					1);
		}

	}

	/**
	 * 处理进货退货页初始化中的返回的退货单号
	 * 
	 * @throws JSONException 异常
	 */
	public void initReturnNo(BusinessData bd) throws JSONException {
		// Writes the bill number returned by the server into both the edit field and its label.
		JSONObject data = bd.getData();
		String billNo = data.getJSONObject(BusinessData.PARAM_DATA).getString(
				BusinessData.PARAM_BillNo);
		billNoView.setText(billNo);
		((TextView) findViewById(R.id.billNo_txt)).setText(billNo);
	}

	/**
	 * Resets the static rows and ids before closing so that the next instance starts empty.
	 */
	public void goBack() {
		listData.clear();
		buyId = "";
		oldBuyId= "";
		this.finish();
	}

	/**
	 * The per-contact preference CloseSavedBuyReturnActivity decides what follows a save. When it
	 * is false, the finished page opens with the saved id and bill number. When it is true, the
	 * statics and SN cache are reset, list pages are flagged to reload once, and the print setting
	 * is requested so that showPrintConfirm can run.
	 */
	public void backReload() {
		listData.clear();

		Intent intent = null;
		if (!BusiUtil.getSharedPreferencesValue(this,
				UserLoginInfo.getInstances().getContactId() + "CloseSavedBuyReturnActivity", false)) {
			intent = new Intent();
			intent.setClass(PurchasedReturnAddActivity.this, CommonFinishedActivity.class);
			intent.putExtra("BuyId", savedBillId);
			intent.putExtra("BusiType", 6);
			intent.putExtra("BuyNo",
					((FormEditText) findViewById(R.id.BillNo)).getText());
			startActivity(intent);
			finish();
		} else {
			buyId = "";
			oldBuyId= "";
			allSnMap=null;
			BaseListActivity.isRunReloadOnce = true;
			try {
				saleAndStorageBusiness.getSettingByUserIdAndType("4");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Offers printing only when NowPrint is "1" and the user has print permission; every branch
	 * then finishes the activity, the print branch after opening the preview for savedBillId.
	 */
	private void showPrintConfirm(final BusinessData bd) throws JSONException {
		JSONObject data = bd.getData().getJSONObject(BusinessData.PARAM_DATA);
		boolean b = data.getBoolean("HasData");
		String printSetting = b ? data.getJSONObject("SettingData").getString("NowPrint") : "0";

		if ("1".equals(printSetting) &&
				BusiUtil.getPermByMenuId(buyReturnMenuId, BusiUtil.PERM_PRINT)) {
			confirm("立即打印该单据吗？", "确定", "取消",
					new DialogInterface.OnClickListener() {
						@Override
						@Instrumented
						public void onClick(DialogInterface dialog, int which) {
							VdsAgent.onClick(this, dialog, which);
							Intent intent = new Intent(PurchasedReturnAddActivity.this, PrintPreviewActivity.class);
							intent.putExtra("classType", PurchasedReturnDetailActivity.class.getName());
							intent.putExtra("BusiId", savedBillId);
							intent.putExtra("Type", "4");
							startActivity(intent);
							finish();
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						@Instrumented
						public void onClick(DialogInterface dialog, int which) {
							VdsAgent.onClick(this, dialog, which);
							finish();
						}
					});
		} else {
			finish();
		}
	}


	/**
	 * 保存服务
	 */
	public void saveService() {
		// Checks run in order: supplier text, handler, return date not before buyDate, the
		// Validator rules, then each row's count and serial numbers. The bill is not saved here:
		// it queries SOB state, and getSOBState submits because isFinishClicked is true.
		try {
			String billNo = billNoView.getText();

			String returnDate = ((DropDownView) findViewById(R.id.returnDate))
					.getText();
			String buyUserId = buyUserSpinner.getSelectValue();
			String realReceAmt = ((FormEditText) findViewById(R.id.realReceAmt))
					.getText();

			String otherAmt = ((FormEditText) findViewById(R.id.otherAmt))
					.getText();

			// supplierId is taken from the spinner text, and an empty value stops the save before
			// any other check.
			supplierId = supplierSpinner.getText();
			if(StringUtil.isStringEmpty(supplierId)){
				AndroidUtil.showToastMessage(baseContext, "请输入/选择供应商", 1);
				return;
			}

			if (StringUtil.isStringEmpty(buyUserId)) {
				alert("请选择经办人");
				return;
			}

			String accountVal = accountSpinner.getSelectValue();

			// String comparison: the save stops only when buyDate sorts after returnDate, so equal
			// dates pass.
			if (StringUtil.isStringNotEmpty(buyDate) && StringUtil.isStringNotEmpty(returnDate)
					&& buyDate.compareTo(returnDate) >= 1 ) {
				alert("退货日期不能小于进货日期");
				return;
			}

			JSONArray jsa = new JSONArray();

			jsa.put(new JSONObject()
					.put(Validator.Param_Tip, "进货退货编号")
					.put(Validator.Param_MustInput, true)
					.put(Validator.Param_Value, billNo)
					.put(Validator.Param_FieldType, 4));

			jsa.put(new JSONObject().put(Validator.Param_Tip, "其他费用")
					.put(Validator.Param_MustInput,	false)
					.put(Validator.Param_Value, otherAmt)
					.put(Validator.Param_Type, 10));

			jsa.put(new JSONObject().put(Validator.Param_Tip, "退货日期")
					.put(Validator.Param_MustInput, true)
					.put(Validator.Param_Value, returnDate)
					.put(Validator.Param_FieldType, 2));

			jsa.put(new JSONObject().put(Validator.Param_Tip, "结算账户")
					.put(Validator.Param_MustInput, true)
					.put(Validator.Param_Value, accountVal)
					.put(Validator.Param_FieldType, 2));

			jsa.put(new JSONObject().put(Validator.Param_Tip, "实退金额")
					.put(Validator.Param_MustInput, true)
					.put(Validator.Param_Value, realReceAmt)
					.put(Validator.Param_Type, 4));

			JSONObject rel = Validator.validatorData(jsa);

			if (!rel.getBoolean(Validator.Param_CanExecute)) {
				alert(rel.getString(Validator.Param_ErrorMsg));
			} else {
				// Every row must return more than zero; the first row that fails names its product
				// and stops the save.
				int snCount = listData.size();
				for (int i = 0; i < snCount; i++) {
					double productCount = StringUtil.strToDouble(listData.get(i)
							.get(PurchasedModifyDataAdapter.PARAM_ReturnCount)
							.toString());
					String productName = listData.get(i)
							.get(PurchasedModifyDataAdapter.PARAM_ProductName)
							.toString();
					// Every row needs a return count above zero.
					if (productCount <= 0) {
						alert("商品["+productName+"]退货数量必须大于0！");
						return;
					}
				}

				// With serial numbers on and real-time IO off, each SN-managed row needs as many
				// serial numbers as its integer count. A count of "3" with two SNs fails, and a
				// row without SNList passes only with count 0. SNList is parsed from its string
				// form, so JSONArray and string values both work.
				if (isOpenSn && IsOpenIO == 0) { //启用了序列号
					int listDataCount = listData.size();
					for (int i = 0; i < listDataCount; i++) {
						if (StringUtil.StringToInt(listData.get(i).get(PurchasedModifyDataAdapter.PARAM_SNManage)
										.toString()) != 0) {
							String productName = listData.get(i).get(PurchasedModifyDataAdapter.PARAM_ProductName).toString();

							String countStr = listData.get(i).get(PurchasedModifyDataAdapter.PARAM_ReturnCount).toString();
							JSONArray sns = null;
							if (listData.get(i).containsKey("SNList")) {
								sns = new JSONArray(listData.get(i).get("SNList").toString());
							}

							boolean isEqual;
							if (sns == null && StringUtil.StringToInt(countStr) != 0) {
								isEqual = false;
							} else if (sns != null && StringUtil.StringToInt(countStr) != sns.length()) {
								isEqual = false;
							} else {
								isEqual = true;
							}

							if (!isEqual) {
								alert("商品[" + productName + "]退货数量与序列号数量不一致，请维护序列号！");
								return;
							}
						}
					}
				}

				double realReceAmtDouble = StringUtil.strToDouble(realReceAmt);

				double totalAmtDouble = StringUtil.
						strToDouble((((FormEditText) findViewById(R.id.shouldReturnAmt_txt)).getText().toString()));
				// A real-return amount above the should-return amount needs confirmation before
				// the state query; otherwise the query runs at once.
				if (realReceAmtDouble > totalAmtDouble) {
					confirm(this.getString(R.string.turnamt_larger), new DialogInterface.OnClickListener() {
						@Override
						@Instrumented
						public void onClick(DialogInterface dialog, int which) {
							VdsAgent.onClick(this, dialog, which);
							querySOBState();
						}
					});
				} else {
					querySOBState();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Stores the SOB state in the inherited state field. On the submit path it needs
	 * canChangeStore(this, true) and reads every field fresh from the views. isSubmitting stops a
	 * second submit while the first is pending, and the static selected-serial lists are dropped
	 * once the request is sent.
	 */
	public void getSOBState(BusinessData bd) throws JSONException {
		JSONObject data = bd.getData();
		state = data.getInt(BusinessData.PARAM_DATA);
		if (isFinishClicked) {
			if (canChangeStore(this, true)) {

				String billNo = billNoView.getText();
				String returnDate = ((DropDownView) findViewById(R.id.returnDate))
						.getText();
				String shouldReturnAmt =
						((FormEditText) findViewById(R.id.shouldReturnAmt_txt)).getText();

				String realReceAmt = ((FormEditText) findViewById(R.id.realReceAmt))
						.getText();
				String returnRemark = ((TextView) findViewById(R.id.returnRemark))
						.getText().toString();

				String buyUserId = ((DropDownView) findViewById(R.id.buyUser))
						.getSelectValue();

				String accountId2 = ((DropDownView) findViewById(R.id.account)).getSelectValue();
				String otherAmt2 = ((FormEditText) findViewById(R.id.otherAmt)).getText();
				supplierId = supplierSpinner.getText();
				String rateAmt = ((FormEditText) findViewById(R.id.rateAmt))
						.getText();
				if (!isSubmitting) {
					isSubmitting = true;

					saleAndStorageBusiness.saveBuyReturn(IsOpenIO + "",
							otherAmt2, warehouseId, accountId2, billNo, buyId, returnDate,
							supplierId, buyUserId, StringUtil.filterYJF(totalSaleAmt),
							shouldReturnAmt, realReceAmt, returnRemark, listData,
							isOpenPurchaseTaxRate, rateAmt);
					perSelectedSerialIds = null;
					selectedSerialIdList = null;
				} else {
					AndroidUtil
							.showToastMessage(
									this,
									getResources().getString(
											R.string.same_submit_tip),
									1);
				}
			}
		} else {
			// On the startup path, state 0 builds the form only when canChangeStore() is false;
			// state 2 shows an alert and closes; state 3 either offers the inventory page, which
			// needs inventory permission, or explains and closes. Any other state builds the form.
			if (state == 0) {
				if (!canChangeStore())
					initViews();
			} else if (state == 2) {
				alert(getString(R.string.sob_can_not_edit),
						new DialogInterface.OnClickListener() {

							@Override
							@Instrumented
							public void onClick(DialogInterface dialog,
									int which) {
								VdsAgent.onClick(this, dialog, which);
								finish();
							}
						});
			} else if (3 == state){
				if (BusiUtil.getInventoryPerm()){
					confirm(getString(R.string.sob_lock_tip_unlock),"去解锁","取消",new DialogInterface.OnClickListener() {
								@Override
								@Instrumented
								public void onClick(DialogInterface dialogInterface, int i) {
									VdsAgent.onClick(this, dialogInterface, i);
									Intent intent = new Intent();
									intent.setAction(WiseActions.InventoryCountsList_Action);
									startActivity(intent);
									finish();
								}
							},new DialogInterface.OnClickListener() {
								@Override
								@Instrumented
								public void onClick(DialogInterface dialogInterface, int i) {
									VdsAgent.onClick(this, dialogInterface, i);
									finish();
								}
							});
				} else { //无权限
					alert(getString(R.string.sob_lock_tip),
							new DialogInterface.OnClickListener() {
								@Override
								@Instrumented
								public void onClick(DialogInterface dialog,int which) {
									VdsAgent.onClick(this, dialog, which);
									baseAct.finish();
								}
							});
				}

			} else {
				initViews();
			}
		}
	}

	@Override
	public void handle(Object obj, MessageType type) {
		try {
			if (obj instanceof BusinessData) {
				BusinessData bd = (BusinessData) obj;
				JSONObject data = bd.getData();

				if (data.getBoolean(BusinessData.RP_IsSuccess)) {

					if (SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState
							.equals(bd.getActionName())) {
						getSOBState(bd);

					} else if (SaleAndStorageBusiness.ACT_QuerySupplier
							.equals(bd.getActionName())) {
						initSupplier(bd);
					} else if ("SaleAndStorageBusiness.QueryBuyIdByBuyNo" //扫描条码查询进货单id
							.equals(bd.getActionName())) {
						// Storing the id in both buyId and oldBuyId means onRestart sees no change
						// and does not query the bill again; the product picker (request 4) loads
						// it instead.
						buyId = bd.getData().getString("Data");
						oldBuyId = buyId;
						if (StringUtil.isStringEmpty(buyId)) { // 没有找到关联进货单
							AndroidUtil.showToastMessage(this, "未扫描到进货单", 1);
						} else {
							if (buyId != null && relateBuy) { // 处理关联进货单
								ProductSelectLaunchUtil.launchActivityForBillReturn(this, SelectBillProductActivity.class,
										String.valueOf(buyId), "", "", "", null, 4);
							}
						}
					} else if ("ACT_WareHouse_UpdateWarehouseLockState"
							.equals(bd.getActionName())) {
						((Map)(selectDialog.getListData().get(selectDialog.getRecPosition()))).put("IsLocked", warehouseUnlockFlag ? "1" : "0");
						selectDialog.getListView().performItemClick(null,selectDialog.getRecPosition(),0L);
					} else if ("ACT_Config_TaxRate_Buy".equals(bd.getActionName())) {
						// ConfigValue 1 enables tax separation and sets the default rate that
						// every later add copies into taxRateStr; any other value empties the
						// default rate.
						JSONObject jsonData = bd.getData();
						isOpenPurchaseTaxRate = jsonData
								.getJSONObject("Data")
								.getInt("ConfigValue");
						if (isOpenPurchaseTaxRate == 1) {
							defaultPurchaseTaxRate = jsonData
									.getJSONObject("Data")
									.getString("TaxRate");
							taxRateStr = defaultPurchaseTaxRate;
						} else {
							defaultPurchaseTaxRate = "";
						}
					} else if (SaleAndStorageBusiness.ACT_QueryBillNoByType
							.equals(bd.getActionName())) {
						initReturnNo(bd);
					} else if ("ACT_BuyReturn_SaveBuyReturn"
							.equals(bd.getActionName())) {
						// Shows the server message, keeps the returned bill id and moves to
						// backReload.
						data = bd.getData();
						Toast t = Toast.makeText(this, data
								.getString(BusinessData.RP_Message),
								Toast.LENGTH_LONG);
						if (!(t instanceof Toast)) {
							t.show();
						} else {
							VdsAgent.showToast(t);
						}
						savedBillId = data.getString("Data");
						backReload();
					} else if ("ACT_Config_Sn"
							.equals(bd.getActionName())) {
						// Only 0 and 1 change isOpenSn; any other value leaves it as it was.
						int configValue = bd.getData().getJSONObject("Data")
								.getInt("ConfigValue");
						if (configValue == 0) {
							isOpenSn = false;
						} else if (configValue == 1) {
							isOpenSn = true;
						}
					} else if ("ACT_QueryMerchandiseByBarCode"
							.equals(bd.getActionName())) { // 条码扫描
						scanData = bd.getData();
						checkResultDataForScan(scanData);
					} else if ("ACT_querySystemAllDefault"
							.equals(bd.getActionName())) {
						// A copy skips the defaults so that they do not overwrite the copied
						// warehouse, supplier and account.
						if (!this.getIntent().hasExtra("ReturnId")) { // 复制不用填默认值
							applyDefaultValues(bd.getData().getJSONObject("Data"));
						}
					} else if ("ACT_RealTime_IO"
							.equals(bd.getActionName())) {
						// Reads IsOpenIO from the config list, then queries SOB state, which is
						// the step that leads getSOBState to build the form at startup.
						JSONArray jla = bd.getData().getJSONArray("Data");
						if (jla.length() > 0) {
							for (int i = 0, len = jla.length(); i < len; i++) {
								JSONObject jo = jla.getJSONObject(i);
								if (jo.getString("ConfigCode").equals("IsOpenIO")) {
									IsOpenIO = jo.getInt("ConfigValue");
								}
							}
						}

						querySOBState();
					} else if ("ACT_getSettingByUserIdAndType".equals(bd.getActionName())) {
						showPrintConfirm(bd);
					} else if ("ACT_SaleOder_isUserHasWarehousePerm"
							.equals(bd.getActionName())) {
						checkWarehousePerm(bd);
					}
				} else {
					if ("ACT_BuyReturn_SaveBuyReturn".equals(bd.getActionName())
							|| "ACT_getSettingByUserIdAndType".equals(bd.getActionName())) {
						isSubmitting = false;
					}

					sendMessageToActivity(data
							.getString(BusinessData.RP_Message),
							MessageType.SHOW_DIALOG);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * A refused warehouse permission clears the handler, so the user has to choose one who can use
	 * the warehouse.
	 */
	private void checkWarehousePerm(BusinessData bd) throws JSONException {
		JSONObject data = bd.getData();
		boolean b = data.getBoolean("Data");
		if (!b) {
			buyUserId = "";
			buyUserSpinner.setText("", "");
		}
	}

	/**
	 * 应用默认值到输入项中
	 * 
	 * @param data 默认值对象
	 */
	private void applyDefaultValues(JSONObject data) {
		// Falls back to the login branch when none is set. The first default warehouse then
		// replaces warehouse and branch, the first supplier is applied or the field is blanked,
		// and the first account is applied only on the first call. With an empty warehouse list
		// the warehouse is cleared but the branch stays.
		try {
			if (StringUtil.isStringEmpty(branchId)) {
				branchId = UserLoginInfo.getInstances().getBranchId();
				branchName = UserLoginInfo.getInstances().getBranchName();
			}
			if (data.has("DefaulstWarehouseList")) {
				JSONArray warehouseArray = data
						.getJSONArray("DefaulstWarehouseList");
				if (warehouseArray.length() > 0) {
					warehouseId = warehouseArray.getJSONObject(0).getString(
							"WarehouseId");
					warehouseName = warehouseArray.getJSONObject(0).getString(
							"WarehouseName");
					branchId = warehouseArray.getJSONObject(0).getString("BranchId");
					branchName = warehouseArray.getJSONObject(0).getString("BranchName");
					warehouseSpinner.setText(warehouseId, warehouseName);

					supplierSpinner.setWarehouseId(warehouseId);
					supplierSpinner.setBranchId(warehouseArray.getJSONObject(0).getString("BranchId"));
				} else {
					warehouseId = "";
					warehouseName = "";
					warehouseSpinner.setText("");
				}
			}
			supplierSpinner.setClickable(true);
			if (data.has("DefaulstSupplierList")) {
				JSONArray supplierArray = data
						.getJSONArray("DefaulstSupplierList");
				if (supplierArray.length() > 0) {
					supplierSpinner.setText(
							supplierArray.getJSONObject(0).getString("SupplierId"),
							supplierArray.getJSONObject(0).getString("SupplierName"));
				} else {
					supplierSpinner.setText("");
				}

			} else {
				supplierSpinner.setText("");
			}
			if (data.has("DefaulstAccountList") && isFirstLoad) {
				JSONArray accountArray = data
						.getJSONArray("DefaulstAccountList");
				if (accountArray.length() > 0) {
					accountId = accountArray.getJSONObject(0).getString("AccountId");
					accountSpinner.setText(accountId, accountArray.getJSONObject(0)
							.getString("AccountName"));
				}
			}
			if (BusiUtil.getProductType() == 1) {
				branchSpinner.setText(branchId,branchName);
			}
			isFirstLoad = false;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理扫描接口返回数据
	 * 
	 * @param jo 结果返回数据
	 */
	public void checkResultDataForScan(JSONObject jo) {
		// currentProduct is replaced even when HasData is false. When serial numbers apply and
		// real-time IO is off, the SN picker opens (request 21) with the serial numbers already
		// cached for this product; otherwise the product is added with count 1 at its BuyPrice,
		// since the empty price falls back to BuyPrice.
		try {
			currentProduct = jo.getJSONObject(BusinessData.PARAM_DATA);
			if (jo.getJSONObject(BusinessData.PARAM_DATA).getBoolean("HasData")) {
				JSONObject mechandise = jo.getJSONObject(BusinessData.PARAM_DATA);
				snManage = mechandise.getInt("SNManage");

				if (isOpenSn && snManage != 0 && IsOpenIO == 0) {
					Intent intent = new Intent(this, SNSelectListActivity.class);
					String productId = mechandise.getString("ProductId");
					intent.putExtra("ProductId",productId);
					intent.putExtra("snManage", snManage);
					intent.putExtra("classType", "addSale");

					/* 传入已选择的其他sn list */
					intent.putExtra("WarehouseId", warehouseId);
					intent.putExtra("Position", -1);
					JSONArray j = filterAvailableSn(productId,null);
					if (j != null) {
						intent.putExtra("OtherSelectedSn", j.toString());
					}

					startActivityForResult(intent, 21);

					isSnPending = true;
				} else {
					addProductInforToListData(mechandise, 1,null, "");
					showListView();
				}
			} else {
				AndroidUtil.showToastMessage(this, "未扫描到商品", 1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the cached serial numbers for the product, minus any whose SerialId appears in
	 * snList; with snList null it returns all of them, and it returns an empty array when nothing
	 * is cached.
	 */
	private JSONArray filterAvailableSn(String productId,JSONArray snList){
		JSONArray rs = new JSONArray();
		if (allSnMap !=null&&allSnMap.containsKey(productId)) {
			List<JSONObject> l = allSnMap.get(productId);
			for (int i = 0; i < l.size(); i++) {
				JSONObject temp = l.get(i);
				try {
					String serialId = temp.getString("SerialId");
					boolean break_out = false;
					if (snList!=null) {
						for (int j = 0; j < snList.length(); j++) {
							JSONObject json = snList.getJSONObject(j);
							if (json.getString("SerialId").equals(serialId)) {
								break_out = true;
								break;
							}
						}
					}
					if (!break_out) {
						rs.put(temp);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return rs;
	}

	/**
	 * 将商品添加到listData中
	 */
	public void addProductInforToListData(JSONObject productInfor, double count,JSONArray sns,String price) {
		// Matching uses the product's BuyPrice, not the price argument, so a scanned line merges
		// with an existing row only when BuyPrice matches that row's ReturnPrice.
		if (listData == null) {
			listData = new ArrayList<Map<String, Object>>();
		}

		try {
			String productId = productInfor.getString("ProductId");
			String productPrice = productInfor.getString("BuyPrice");
			int indexInListData = findListIndex(
					productId,
					productInfor.getString("UnitId"),
					productPrice);
			if (indexInListData != -1) { // 该商品已被选择过
				Map<String, Object> mm = listData.get(indexInListData);
				double num = StringUtil.add(
						StringUtil
								.strToDouble(mm.get(
										"ReturnCount")
										.toString()), count);
				mm.put("ReturnCount",
						StringUtil.doubleToStringForCount(
								num, UserLoginInfo.getInstances().getCountDecimalDigits()));
				double money = (StringUtil.mul(num,
						StringUtil.strToDouble(productPrice)));

				taxRateStr = defaultPurchaseTaxRate;
				double buyTaxAmt = StringUtil.mul(money,
						StringUtil.div(
								StringUtil.strToDouble(taxRateStr).doubleValue(),
								100.0));
				taxAmtStr = StringUtil.parseMoneyEdit(buyTaxAmt + "",
						BaseActivity.MoneyDecimalDigits);
				mm.put("TaxAmt", taxAmtStr);
				afterTaxAmtStr = StringUtil.parseMoneyEdit(
						(buyTaxAmt + money) + "",
						BaseActivity.MoneyDecimalDigits);
				mm.put("AfterTaxAmt", afterTaxAmtStr);

				mm.put("ReturnAmt", StringUtil.parseMoneyEdit(
								money + "",BaseActivity.MoneyDecimalDigits));
				// For an SN-managed row the incoming serial numbers are appended to the row's own
				// array and to the shared cache.
				if (mm.get("SNManage").toString().equals("1") && mm.containsKey("SNList")) { //新增商品为带sn管理商品
					JSONArray jsa = (JSONArray) productInfor.get("SNList");
					JSONArray sn = (JSONArray) mm.get("SNList");
					for (int j = 0; j < jsa.length(); j++) {
						sn.put(jsa.get(j));
					}
					cacheSnList(productId,jsa);
				}
			} else {
				// New row trace: price 20, count 2 and rate 13 give ReturnAmt 40, TaxAmt 5.2 and
				// AfterTaxAmt 45.2. The price falls back from the argument to BuyPrice and then to
				// "0.00", and the count is formatted with the money digits.
				Map<String, Object> addMap = new HashMap<>();

				snManage = productInfor.getInt("SNManage");
				String productCode = productInfor.getString("ProductCode");
				String unitRatio = "";
				String productUnitName = "";
				String productUnitId = "";
				String isMain = BusiUtil.getValue(productInfor,"IsMain");
				// IsMain "0" means the scan dialog switched to a secondary unit, whose values are
				// stored under the cur* keys.
				if ("0".equals(isMain)) {
					productUnitName = productInfor.getString("curUnitName");
					unitRatio = productInfor.getString("curUnitRatio");
					productUnitId = productInfor.getString("curUnitId");
				}else{
					productUnitId = productInfor.getString("UnitId");
					productUnitName = productInfor.getString("UnitName");
					unitRatio = productInfor.getString("UnitRatio");
				}

				String productName = productInfor.getString("ProductName");
				String defaultPrice = "";
				if (StringUtil.isStringEmpty(price)){
					defaultPrice = productInfor.getString("BuyPrice");
				}else{
					defaultPrice = price;
				}
				defaultPrice = StringUtil.isStringEmpty(defaultPrice)?"0.00":defaultPrice;

				String isDecimal = productInfor.getString("IsDecimal");
				String contactId = UserLoginInfo.getInstances()
						.getContactId();
				String sobId = UserLoginInfo.getInstances().getSobId();
				String stockCount = productInfor
						.getString("CurStoreCount");

				double TaxAmt = 0;
				double AfterTaxAmt = 0;
				double tempSaleAmt = 0;

				tempSaleAmt = StringUtil.strToDouble(defaultPrice) * count;

				taxRateStr = defaultPurchaseTaxRate;
				TaxAmt = StringUtil.strToDouble(taxRateStr) * tempSaleAmt / 100;
				taxAmtStr = StringUtil.parseMoneyEdit(TaxAmt + "",
						BaseActivity.MoneyDecimalDigits);
				AfterTaxAmt = TaxAmt + tempSaleAmt;
				afterTaxAmtStr = StringUtil.parseMoneyEdit(AfterTaxAmt + "",
						BaseActivity.MoneyDecimalDigits);
				addMap.put("UnitRatio", unitRatio);
				addMap.put("SNManage", snManage + "");
				addMap.put("TaxRate", taxRateStr);
				addMap.put("TaxAmt", taxAmtStr);
				addMap.put("AfterTaxAmt", afterTaxAmtStr);
				addMap.put("ProductCode", productCode);
				addMap.put("ProductUnitName", productUnitName);
				addMap.put("ProductUnit", productUnitId);
				addMap.put("ProductName", productName);
				addMap.put("ProductId", productId);
				addMap.put("ReturnAmt", StringUtil.parseMoneyEdit(
								tempSaleAmt + "",BaseActivity.MoneyDecimalDigits));
				addMap.put("ReturnPrice", StringUtil.parseMoneyEdit(defaultPrice,BaseActivity.MoneyDecimalDigits));
				addMap.put("ReturnCount", StringUtil.parseMoneyEdit(
								count + "",BaseActivity.MoneyDecimalDigits));
				addMap.put("ContactId", contactId);
				addMap.put("IsDecimal", isDecimal);
				addMap.put("SOBId", sobId);
				addMap.put("CreateUserId", UserLoginInfo.getInstances()
						.getUserId());
				addMap.put("ReturnRemark", "");
				addMap.put("BuyId", "");
				if (productInfor.has("SNList")) {
					addMap.put("SNList", productInfor.getJSONArray("SNList"));
					JSONArray jsa = productInfor.getJSONArray("SNList");
					cacheSnList(jsa,productId);
				}
				addMap.put("CurStoreCount",stockCount);

				if (listData == null) {
					listData = new ArrayList<Map<String, Object>>();
				}

				listData.add(addMap);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onRestart() {
		// When needsReload is set, a changed buyId in relate mode loads that purchase bill and
		// relabels the link; otherwise the list sections are refreshed. When it is not set, it is
		// armed for the next restart.
		if (needsReload) {
			if (relateBuy && !oldBuyId.equals(buyId)) {
				try {
					if (StringUtil.isStringNotEmpty(buyId)) {
						saleAndStorageBusiness.queryBuyById(buyId, "1");
						TextView tv = ((TextView) findViewById(R.id.ll_relate_label));
						tv.setText("重新选择进货单");
						oldBuyId = buyId;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				showListView();
			}

			isRestarted = false;
		} else {
			needsReload = true;
		}

		super.onRestart();
	}

	@Override
	public void onDestroy() {
		// Unregisters from EventBus to match the register call in onCreate.
		super.onDestroy();
		EventBus.getDefault().unregister(this);

	}

	/**
	 * 初始化供应商下拉框
	 */
	public void initSupplier(BusinessData bd) throws JSONException {
		// Hands the supplier list to the spinner for its lookup and suggestions; the typing
		// listener ignores input until this has run.
		JSONObject json = bd.getData();
		JSONArray supplierArray = json.getJSONArray(BusinessData.PARAM_DATA);
		supplierSpinner.setDataArray(supplierArray);
	}

	/**
	 * 显示listView
	 */
	public void showListView() {
		// With rows present, the base sections collapse, totals are recalculated, and the branch
		// and warehouse are locked so they cannot change under existing rows. With none, the
		// add-product entry comes back and admins can pick a branch again. Row views are not
		// rebuilt here.
		if (listData.size() > 0) {
			findViewById(R.id.show_base_data).setVisibility(View.VISIBLE);
			findViewById(R.id.base_five).setVisibility(View.VISIBLE);
			findViewById(R.id.base_one).setVisibility(View.GONE);
			findViewById(R.id.base_three).setVisibility(View.GONE);
			findViewById(R.id.base_four_info).setVisibility(View.GONE);
			findViewById(R.id.add_product).setVisibility(View.GONE);
			findViewById(R.id.selected_product).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_base_four).setVisibility(View.VISIBLE);
			findViewById(R.id.info).setVisibility(View.VISIBLE);
			findViewById(R.id.llBtn).setVisibility(View.VISIBLE);
			findViewById(R.id.base_data_title).setVisibility(View.GONE);
			findViewById(R.id.ll_supplier_top).setVisibility(View.VISIBLE);
			TextView warehouse = (TextView) findViewById(R.id.warehouse_name);
			warehouse.setText(warehouseName);
			findViewById(R.id.warehouse_bottom_line).setVisibility(View.GONE);
			calculateMoney();
			branchSpinner.setOnClickListener(null);
			branchSpinner.setArrawVisible(false);
			warehouseSpinner.setVisibility(View.GONE);
		} else {
			if(viewMode.equals("1")){
				findViewById(R.id.base_three).setVisibility(View.VISIBLE);
				findViewById(R.id.ll_base_four).setVisibility(View.GONE);
				findViewById(R.id.base_five).setVisibility(View.GONE);
			}

			findViewById(R.id.info).setVisibility(View.GONE);
			findViewById(R.id.llBtn).setVisibility(View.GONE);
			findViewById(R.id.add_product).setVisibility(View.VISIBLE);
			findViewById(R.id.selected_product).setVisibility(View.GONE);
			((TextView)findViewById(R.id.txt_product_tip)).setText("");
			if(UserLoginInfo.getInstances().getIsAdmin()||
					UserLoginInfo.getInstances().getIsSysBranch()){
				branchSpinner.setOnClickListener(this);
				branchSpinner.setArrawVisible(true);
			}
		}

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Rebuilds every row view from listData and refills both limit maps by row index, so any
	 * positions captured by listeners refer to this render.
	 */
	private void renderProductList() {
		LinearLayout LinearLayout1 = (LinearLayout) findViewById(R.id.listView);
		LinearLayout1.removeAllViews();
		productViews = new ArrayList<>();

		for (int powerColumnIndex = 0; powerColumnIndex < listData.size(); powerColumnIndex++) {
			View view = getLayoutInflater().inflate(
					R.layout.return_add_product_item, null);
			productViews.add(view);
			Map<String, Object> dataMap = listData.get(powerColumnIndex);

			if (powerColumnIndex == 0) {
				view.findViewById(R.id.top_line).setVisibility(View.GONE);
			} else {
				view.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
			}

			// 初始化商品名称、型号、规格
			String productTypeStr = "";
			if (dataMap.containsKey(SaleModifyDataAdapter.PARAM_ProductForm)) {
				productTypeStr = (dataMap.get(SaleModifyDataAdapter.PARAM_ProductForm) + "");
			}
			String productAttributeStr="";
			if(dataMap.containsKey("PropertyList")){
				productAttributeStr = BusiUtil.formatPropertyList(dataMap.get("PropertyList").toString());
			}
			((TextView) view.findViewById(R.id.productName)).setText(
					dataMap.get(SaleModifyDataAdapter.PARAM_ProductName) + "" +
							(StringUtil.isStringEmpty(productTypeStr) ? "" : ("/" + productTypeStr)) +
							(StringUtil.isStringEmpty(productAttributeStr) ? "" : ("/" + productAttributeStr)));

			final String productId = dataMap.get(SaleModifyDataAdapter.PARAM_ProductId).toString();

			TextView price = ((TextView) view.findViewById(R.id.price));
			ImageView br1 = (ImageView) view
					.findViewById(R.id.short_btn);
			ImageView br2 = (ImageView) view
					.findViewById(R.id.plus_btn);

			EditText amt = (EditText) view.findViewById(R.id.amount);

			noReturnCounts.put(powerColumnIndex, StringUtil.strToDouble(BusiUtil.getValueFromMap(dataMap, ReturnedPurchasedDetailDataAdapter.PARAM_NoReturnCount))); // 设置未退货数量
			alreadyIOCounts.put(powerColumnIndex, StringUtil.strToDouble(BusiUtil.getValueFromMap(dataMap, ReturnedPurchasedDetailDataAdapter.PARAM_AlreadyIOCount))); // 设置已出入库数量
			stockCount = StringUtil.getStockCount(BusiUtil.getValueFromMap(dataMap, ReturnedPurchasedDetailDataAdapter.PARAM_ReturnCount));

			final Button mustAddSnButton = (Button) view.findViewById(R.id.must_add_sn_btn); //必须添加序列号

			if (dataMap.containsKey(MerchandiseSaleSelectListAdapter.PARAM_SN_MANAGE)) {
				snManage = StringUtil.StringToInt(
						BusiUtil.getValueFromMap(dataMap,
								MerchandiseSaleSelectListAdapter.PARAM_SN_MANAGE));
			}


			// SN-managed rows with serial numbers on and real-time IO off hide the plus and minus
			// buttons and lock the count, which then comes only from the SN picker.
			if (snManage != 0 && isOpenSn && BaseActivity.IsOpenIO == 0) {
				br1.setVisibility(View.GONE);
				br2.setVisibility(View.GONE);
				mustAddSnButton.setVisibility(View.VISIBLE);
				amt.setEnabled(false);
			}
			mustAddSnButton.setTag(powerColumnIndex);
			mustAddSnButton.setOnClickListener((View v)->{
					openSnSelect(productId,dataMap,mustAddSnButton,v);
			});

			price.setText(StringUtil.parseMoneySplitView(
							dataMap.get(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnPrice) + "",
							BaseActivity.MoneyDecimalDigits));

			String unit = dataMap.get(SaleModifyDataAdapter.PARAM_ProductUnitName).toString();
			String count1 = StringUtil.
					objectToDoubleString(dataMap.get(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnCount));
			String count = StringUtil.getCountByUnit(count1,dataMap.get(SaleModifyDataAdapter.PARAM_IsDecimal).toString(),UserLoginInfo.getInstances().getCountDecimalDigits());
			((TextView) view.findViewById(R.id.count)).setText(count + unit);
			amt.setText(count);

			if (relateBuy) {
				((TextView) view.findViewById(R.id.count)).setText(count + unit);

			}

			LinearLayout ll_item = (LinearLayout) view.findViewById(R.id.item_main);

			dataMap.get(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnAmt).toString();
			// When real-time IO is off for the login, a pending SN pick sets the count of the row
			// at snButtonPosition. Each row then copies its visible count back into ReturnCount
			// and recomputes ReturnAmt, so three picked SNs make that row's count 3.
			boolean isProxy = UserLoginInfo.getInstances().getIsOpenIO();
			if (!isProxy) {
				if (selectedSnArray != null) {
					if (powerColumnIndex == snButtonPosition) {
						amt.setText(StringUtil
								.formatCount(StringUtil.strToDouble(selectedSnArray
										.length() + "").doubleValue(),UserLoginInfo.getInstances().getCountDecimalDigits()));
						dataMap.put("SNList", selectedSnArray);
					}
					dataMap.put("ReturnCount", amt.getText().toString());
					calculateMoney();
					dataMap.put("ReturnAmt", StringUtil.doubleToString(StringUtil
							.mul(StringUtil.strToDouble(amt.getText().toString()),
									StringUtil.strToDouble(dataMap.get(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnPrice).toString()))));

					((TextView) view.findViewById(R.id.count)).setText(
							amt.getText().toString()
									+ dataMap.get(SaleModifyDataAdapter.PARAM_ProductUnitName).toString());
				}
				else if (dataMap.containsKey("SNList")) {
					// With no pending pick, a row that already has serial numbers takes them as
					// selectedSnArray before its count is written back.
					JSONArray sns = new JSONArray();
					try {
						sns = new JSONArray(dataMap.get("SNList").toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (sns.length() > 0) {
						selectedSnArray = sns;
						if (powerColumnIndex == snButtonPosition) {
							amt.setText(StringUtil
									.formatCount(StringUtil.strToDouble(selectedSnArray
											.length() + "").doubleValue(),UserLoginInfo.getInstances().getCountDecimalDigits()));
						}

						dataMap.put("ReturnCount", amt.getText().toString());
						calculateMoney();
						dataMap.put("ReturnAmt", StringUtil.doubleToString(StringUtil
								.strToDouble(amt.getText().toString())
								* StringUtil.strToDouble(dataMap.get(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnPrice).toString())));

						((TextView) view.findViewById(R.id.count)).setText(amt.getText().toString()
								+ dataMap.get(SaleModifyDataAdapter.PARAM_ProductUnitName).toString());

					}
				}
			}

			final int position = powerColumnIndex;

			// A row click opens the product edit page with the row's values and captured position;
			// it is started without a result, so needsReload lets onRestart refresh the list
			// afterwards.
			ll_item.setOnClickListener(new View.OnClickListener() {
				@Instrumented
				@Override
				public void onClick(View arg0) {
					VdsAgent.onClick(this, arg0);
					Intent obj = new Intent();
					obj.putExtra("ProductId", productId);
					obj.putExtra("WarehouseId", warehouseId);
					obj.putExtra("BranchName", branchName);
					obj.putExtra("WarehouseName", warehouseSpinner.getText());
					obj.putExtra("ReturnCount", dataMap.get(PurchasedModifyDataAdapter.PARAM_ReturnCount).toString());
					obj.putExtra("ReturnPrice", dataMap.get(PurchasedModifyDataAdapter.PARAM_ReturnPrice).toString());
					obj.putExtra("TaxRate", dataMap.get(PurchasedModifyDataAdapter.PARAM_TaxRate).toString());
					if (dataMap.containsKey(PurchasedModifyDataAdapter.PARAM_NoReturnCount)) {
						obj.putExtra("NoReturnCount", dataMap.get(PurchasedModifyDataAdapter.PARAM_NoReturnCount).toString());
					}
					if (dataMap.containsKey(ReturnedPurchasedDetailDataAdapter.PARAM_AlreadyIOCount)
							&& StringUtil.isStringNotEmpty(dataMap.get(ReturnedPurchasedDetailDataAdapter.PARAM_AlreadyIOCount).toString())) {
						obj.putExtra("AlreadyIOCount", dataMap.get(ReturnedPurchasedDetailDataAdapter.PARAM_AlreadyIOCount).toString());
						obj.putExtra("AlreadyReturnCount",StringUtil.strToDouble(dataMap.get("AlreadyReturnCount").toString()).doubleValue());
					}
					obj.putExtra("TaxAmt", dataMap.get(PurchasedModifyDataAdapter.PARAM_TaxAmt).toString());
					obj.putExtra("UnitId", dataMap.get(PurchasedModifyDataAdapter.PARAM_ProductUnit).toString());
					obj.putExtra("UnitName", dataMap.get(PurchasedModifyDataAdapter.PARAM_ProductUnitName).toString());
					obj.putExtra("IsDecimal", dataMap.get(PurchasedModifyDataAdapter.PARAM_IsDecimal).toString());
					obj.putExtra("UnitRatio", BusiUtil.getValueFromMap(dataMap,"UnitRatio"));

					obj.putExtra("ActionType", WiseActions.BuyReturnAdd_Action);

					if (dataMap.containsKey("ReturnRemark")) {
						obj.putExtra("ReturnRemark", dataMap.get("ReturnRemark").toString());
					}
					if (dataMap.containsKey("UnitList")) {
						obj.putExtra("UnitList", dataMap.get("UnitList").toString());
					}

					if (relateBuy) {
						obj.putExtra("BuyDetailId",
								dataMap.get(PurchasedModifyDataAdapter.PARAM_Id).toString());
					}

					obj.putExtra("Position", position);

					if (dataMap.containsKey("SNList")) {
						JSONArray sns;
						try {
							sns = new JSONArray(dataMap.get("SNList").toString());
							obj.putExtra("SNList", sns.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					obj.putExtra("PriceType", StringUtil.replaceNullStr(BusiUtil.getValueFromMap(dataMap,"PriceType"),"1"));
					obj.putExtra("ContactName",supplierSpinner.getText());
					selectedSnArray = null;
					needsReload = true;
					obj.setAction(WiseActions.BuyReturnProductEdit_Action);

					baseAct.startActivity(obj);
				}
			});

			updateCountButtons(amt, br1, br2, noReturnCounts.get(powerColumnIndex), alreadyIOCounts.get(powerColumnIndex));

			// Deleting a row first drops its serial numbers from the shared cache when serial
			// numbers apply, then removes the view and the row at the position captured during the
			// render, and refreshes the sections.
			ll_item.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					confirm("确定要删除选中的退货商品吗？", new DialogInterface.OnClickListener() {

						@Override
						@Instrumented
						public void onClick(DialogInterface dialog, int which) {
							VdsAgent.onClick(this, dialog, which);
							if (isOpenSn && snManage != 0 && IsOpenIO == 0)
								removeSnForPosition(position);
							selectedSnArray = null;
							productViews.remove(position);
							LinearLayout1.removeView(view);
							listData.remove(position);
							showListView();
						}
					});
					return true;
				}
			});

			br1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					decreaseCount(amt, br1, br2, position, view, dataMap, v);
				}
			});

			br2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					increaseCount(amt, position, br1, br2, view, dataMap, v);
				}
			});

			// Counts with a decimal point are cut to an integer for whole-number units, and badly
			// formatted input resets to "1". A value above the not-returned count is replaced by
			// that limit, for example 8 against a limit of 5 becomes 5; that setText runs this
			// watcher again. Only an accepted value updates ReturnCount, ReturnAmt, the totals and
			// the buttons.
			amt.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					if (s.toString().contains(".") &&
							dataMap.get(PurchasedModifyDataAdapter.PARAM_IsDecimal).toString().equals("0")) {
						AndroidUtil.showToastMessage(baseAct,
								"单位为 "+dataMap.get(PurchasedModifyDataAdapter.PARAM_ProductUnitName).toString()+" 时，商品数量不能为小数",
								0);
						amt.setText(StringUtil.doubleStrToIntStr(s.toString()));
						Selection.setSelection(
								amt.getText(),
								amt.getText().length());
					}
					if (!StringUtil.isStringEmpty(amt.getText().toString())) {
						if (!StringUtil.isInputNumberAllowNegativeTwoDecimal(amt.getText().toString())) {
							AndroidUtil
									.showToastMessage(
											PurchasedReturnAddActivity.this,
											getString(R.string.count_format_error_tip),
											1);
							amt.setText("1");
						} else {
							if (StringUtil.strToDouble(amt.getText().toString()) > noReturnCounts.get(position)) { // 退货数量不能大于未退货数量
								amt.setText(StringUtil.formatCount(noReturnCounts.get(position), UserLoginInfo.getInstances().getCountDecimalDigits()));
							} else {
								dataMap.put("ReturnCount", amt.getText().toString());
								dataMap.put("ReturnAmt", StringUtil.doubleToString(StringUtil.strToDouble(amt.getText().toString())
														* StringUtil.strToDouble(dataMap.get(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnPrice)
																.toString())));
								calculateMoney();
								updateCountButtons(amt, br1, br2, noReturnCounts.get(position), alreadyIOCounts.get(position));
								((TextView) view.findViewById(R.id.count)).setText(amt.getText() + dataMap.get(SaleModifyDataAdapter.PARAM_ProductUnitName).toString());
							}
						}
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			LinearLayout1.addView(view);
		}
	}

	/**
	 * 打开序列号选择界面
	 * @param productId
	 * @param dataMap
	 * @param btn
	 */
	final void openSnSelect(String productId, Map<String, Object> dataMap, Button btn, View v) {
		// Opens the SN picker with request 22; the button tag records which row will receive the
		// result.
		Intent intent = new Intent();
		intent.setAction(WiseActions.SelectSn_Action);
		intent.putExtra("ProductId",productId);
		intent.putExtra("classType","addBuyReturnforM");
		intent.putExtra("WarehouseId",warehouseId);
		intent.putExtra("SNList", BusiUtil.getValueFromMap(dataMap,"SNList"));
		snButtonPosition = (int) btn.getTag();
		intent.putExtra("BuyDetailId", BusiUtil.getValueFromMap(dataMap, SaleModifyDataAdapter.PARAM_Id));
		startActivityForResult(intent, 22);
	}

	/**
	 * 减少商品数量
	 */
	final void decreaseCount(EditText amt, ImageView br1, ImageView br2, int position, View view, Map<String, Object> dataMap, View v) {
		// Steps down by one only when the count is above 1 (3 becomes 2); the new text passes
		// through the row's text watcher, which writes ReturnCount and ReturnAmt into the row.
		if (StringUtil.strToDouble(amt.getText().toString()) > 1) {
			try {
				if (StringUtil.isStringEmpty(amt.getText().toString())) {
					amt.setText("0");
				} else if (StringUtil.strToDouble(amt.getText().toString()) > 1) {
					amt.setText(StringUtil.formatCount(StringUtil.strToDouble(amt.getText().toString()) - 1, UserLoginInfo.getInstances().getCountDecimalDigits()));
				}

			} catch (Exception e) {
				amt.setText("0");
			}
			updateCountButtons(amt, br1, br2, noReturnCounts.get(position),  alreadyIOCounts.get(position));
			calculateMoney();
			((TextView) view.findViewById(R.id.count)).setText(amt.getText().toString() + dataMap.get(SaleModifyDataAdapter.PARAM_ProductUnitName).toString());
		}

	}

	/**
	 * 增加商品数量
	 */
	final void increaseCount(EditText amt, int position, ImageView br1, ImageView br2, View view, Map<String, Object> dataMap, View v) {
		// Steps up only while the count is below both limits, and never past the smaller one:
		// count 4.5 with limits 5 and 6 becomes min(5.5, 5) = 5. The row's text watcher records
		// the new count.
		if (noReturnCounts.get(position) > StringUtil.strToDouble(amt.getText().toString())  &&
				alreadyIOCounts.get(position) > StringUtil.strToDouble(amt.getText().toString())) {
			try {
				if (StringUtil.isStringEmpty(amt.getText().toString())) {
					amt.setText("1");
				} else {
					amt.setText(StringUtil.formatCount(Math.min(StringUtil.strToDouble(amt.getText().toString()) + 1,
							Math.min(noReturnCounts.get(position), alreadyIOCounts.get(position))), UserLoginInfo.getInstances().getCountDecimalDigits()));
				}

			} catch (Exception e) {
				amt.setText("1");
			}
			updateCountButtons(amt, br1, br2, noReturnCounts.get(position), alreadyIOCounts.get(position));
			calculateMoney();
			((TextView) view.findViewById(R.id.count)).setText(amt.getText().toString() + dataMap.get(SaleModifyDataAdapter.PARAM_ProductUnitName).toString());
		}
	}

	/**
	 * SNList may be a JSON string or a JSONArray; each serial number is removed through
	 * SaleAddActivity only when it is found in this product's cached list.
	 */
	void removeSnForPosition(int position) {
		//全局map中删除选择列表中该商品的所有sn
		Map<String, Object> o = listData.get(position);
		String productId = o.get("ProductId").toString();
		if (o.containsKey("SNList")) {
			JSONArray selectedSns = null;
			if (o.get("SNList") instanceof String) {
				try {
					selectedSns = new JSONArray(o.get("SNList").toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				selectedSns = (JSONArray) o.get("SNList");
			}

			if (selectedSns!=null) {//防止空指针异常
				for (int i = 0; i < selectedSns.length(); i++) {
					try {
						String serialId = selectedSns.getJSONObject(i).getString("SerialId");
						boolean hasSerialId = false;
						if (allSnMap != null && allSnMap.containsKey(productId)) {
							List<JSONObject> sns = allSnMap.get(productId);
							for (int j = 0; j < sns.size(); j++) {
								String sid = sns.get(j).getString("SerialId");
								if (sid.equals(serialId)) {
									hasSerialId = true;
									break;
								}
							}
						}
						if (hasSerialId) {
							SaleAddActivity.removeSnFromAllSnMap(productId,serialId);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 计算商品总金额
	 */
	public void calculateMoney() {
		// Sums ReturnAmt into total and amount times (1 + rate / 100) into totalTax. Rows of 100
		// at 13 and 50 at 0 give total 150, totalTax 163 and a tax field of 13. The counts are
		// summed with DoubleUtil.
		Double total = 0d;
		Double totalTax = 0d;
		Double amountCount = 0d;
		for (Map<String, Object> product : listData) {
			double productTotal = StringUtil.strToDouble(String.valueOf(product
					.get(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnAmt)));// 退货金额
			double taxRate = StringUtil.strToDouble(String
					.valueOf(product.get(ReturnedPurchasedDetailDataAdapter.PARAM_TaxRate)));// 税率
			double amountC = StringUtil.strToDouble(String
					.valueOf(product.get(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnCount)));// 数量
			total += productTotal;
			totalTax += (productTotal + (taxRate * productTotal / 100));
			amountCount = DoubleUtil.add(amountCount, amountC);
		}
		String otherAmtStr = ((FormEditText) findViewById(R.id.otherAmt))
				.getText();

		totalTaxAmt = StringUtil.parseMoneyEdit(totalTax + "",
				BaseActivity.MoneyDecimalDigits);
		totalSaleAmt = StringUtil.parseMoneyView(total + "",
				BaseActivity.MoneyDecimalDigits);
		((TextView) findViewById(R.id.total_product_count))
				.setText("共"
						+ StringUtil.formatCount(amountCount,
								UserLoginInfo.getInstances().getCountDecimalDigits())
						+ "件");


		// With tax separation on, should-return is the other fee plus totalTax and the tax field
		// is shown; with it off, should-return is the other fee plus total. Both paths overwrite
		// the real-return amount with should-return.
		if (isOpenPurchaseTaxRate == 1) {
			String viewTotalTax = StringUtil
					.parseMoneyEdit(
							(StringUtil
									.strToDouble(otherAmtStr) + totalTax) + "",
							BaseActivity.MoneyDecimalDigits);
			((FormEditText) findViewById(R.id.shouldReturnAmt_txt))
					.setText(viewTotalTax);
			((FormEditText) findViewById(R.id.shouldReturnAmt_txt))
					.setIntBold();
			((FormEditText) findViewById(R.id.realReceAmt))
					.setText(viewTotalTax);
			((TextView) findViewById(R.id.saleAmt))
					.setText(totalSaleAmt);
			findViewById(R.id.rateAmt).setVisibility(View.VISIBLE);

			((FormEditText) findViewById(R.id.otherAmt)).setShowline(true);
			((FormEditText) findViewById(R.id.rateAmt)).setText(StringUtil
					.parseMoneyEdit(
							(totalTax - total) + "",
							BaseActivity.MoneyDecimalDigits));
		} else {
			((TextView) findViewById(R.id.saleAmt))
					.setText(StringUtil.parseMoneyView(
							total + "", BaseActivity.MoneyDecimalDigits));

			((FormEditText) findViewById(R.id.shouldReturnAmt_txt))
					.setText(StringUtil.parseMoneyEdit((total + StringUtil
									.strToDouble(otherAmtStr)) + "",
									BaseActivity.MoneyDecimalDigits));
			((FormEditText) findViewById(R.id.shouldReturnAmt_txt))
					.setIntBold();

			((FormEditText) findViewById(R.id.realReceAmt))
					.setText(StringUtil.parseMoneyEdit((total + StringUtil
									.strToDouble(otherAmtStr)) + "",
									BaseActivity.MoneyDecimalDigits));
			findViewById(R.id.rateAmt).setVisibility(View.GONE);

			((FormEditText) findViewById(R.id.otherAmt))
					.setShowline(false);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * An empty bill closes at once; otherwise the user confirms, and confirming clears buyId, the
	 * SN cache and the selected serial ids before closing.
	 */
	void confirmExit() {
		if (listData.size() <= 0) {
			finish();
			listData.clear();
		} else {
			Dialog dialog = AndroidUtil
					.initSureDialog(
							0,
							PurchasedReturnAddActivity.this,
							"即将退出新增进货退货单，您的数据未保存，是否确认退出？",
							"继续结算", "确认退出",
							(DialogInterface dialogInterface, int which) -> dialogInterface.dismiss(),
							(DialogInterface dialogInterface, int which) -> {
								buyId = "";
								allSnMap=null;
								finish();
								perSelectedSerialIds = null;
							}, false);
			if (!(dialog instanceof Dialog)) {
				dialog.show();
			} else {
				VdsAgent.showDialog(dialog);
			}
		}
	}

	/**
	 * 检查是否选择了仓库
	 *
	 * @return 是否成功
	 */
	private boolean checkWarehouseSelected() {
		// Row entry points that need stock (add, scan, continue scan) call this first; it shows a
		// toast and returns false while no warehouse is set.
		if (StringUtil.isStringEmpty(warehouseId)) {
			Toast toast = Toast.makeText(baseAct, "请先选择出库仓库", Toast.LENGTH_LONG);
			if (!(toast instanceof Toast)) {
				toast.show();
			} else {
				VdsAgent.showToast(toast);
			}
			return false;
		} else {
			return true;
		}
	}

	@Override
	@Instrumented
	public void onClick(View arg0) {
		VdsAgent.onClick(this, arg0);
		Intent intent;
		switch (arg0.getId()) {
		// Free selection leaves relate mode and copies the default tax rate when tax separation is
		// on, so the selected rows take that rate.
		case R.id.add_product:
			if (checkWarehouseSelected()) {
				if (isOpenPurchaseTaxRate == 1) {
					taxRateStr = defaultPurchaseTaxRate;
				}
				launchProductSelect(ProductSelectActivity.class);
				needsReload = true;
				relateBuy = false;
			}
			break;
		// Scanning a bill number (request 30) switches to relate mode before the result comes
		// back.
		case R.id.code_btn: // 扫描条码
			intent = new Intent(
					WiseActions.Scan_Action);
			intent.putExtra("Searchkey", true);
			intent.putExtra("ScanHint", "请扫描 单据编号");
			startActivityForResult(intent, 30);
			relateBuy = true;
			break;
		// Accounts are fetched once and cached; needsReload is cleared because the picker does not
		// restart this activity's data.
		case R.id.account:
			if (accountList.length() == 0) {
				AccountRepository.queryAccountDropDownList(accounts -> {
					accountList = accounts;
					selectDialog = new CommonSelectDialog(this, 6, 1,
							branchId, accountList);
					selectDialog.setSelectId(accountId);
					selectDialog.show();
				}, branchId, 1, Integer.MAX_VALUE, false, false, false);
			} else {
				selectDialog = new CommonSelectDialog(this, 6, 1,
						branchId, accountList);
				selectDialog.setSelectId(accountId);
				selectDialog.show();
			}
			needsReload = false;
			break;
		case R.id.branch:
			if (branchList.length() == 0) {
				BranchRepository.queryBranchList(branches -> {
					branchList = branches;
					selectDialog = new CommonSelectDialog(this, 6, 3,
							branchId, branchList);
					selectDialog.setSelectId(branchId);
					selectDialog.show();
				});
			} else {
				selectDialog = new CommonSelectDialog(this, 6, 3,
						branchId, branchList);
				selectDialog.setSelectId(branchId);
				selectDialog.show();
			}
			break;
		case R.id.more_btn:
			LinearLayout moreInfo = (LinearLayout) findViewById(R.id.more_info);
			Button moreBtn = (Button) findViewById(R.id.more_btn);
			moreInfo.setVisibility(View.VISIBLE);
			moreBtn.setVisibility(View.GONE);
			break;
		// Shows the base details read-only: the warehouse and bill number are locked, and the
		// purchase bill number appears only when a bill is related.
		case R.id.show_base_data:
			findViewById(R.id.show_base_data).setVisibility(View.GONE);
			findViewById(R.id.base_four_info).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_base_four).setVisibility(View.VISIBLE);
			findViewById(R.id.base_data_title).setVisibility(View.GONE);

			warehouseSpinner.setDisable(false);
			warehouseSpinner.setOnClickListener(null);
			billNoView.setState(false, false);
			billNoView.setVisibility(View.VISIBLE);
			if (StringUtil.isStringNotEmpty(buyId)) {
				buyNoView.setVisibility(View.VISIBLE);
				buyNoView.setState(false, false);
			}

			break;
		// Preselects the current handler, or the logged-in user when none is set, and asks the
		// picker to check warehouse permission for the chosen warehouse.
		case R.id.buyUser:
			intent = new Intent();
			String selectedId = StringUtil.isStringEmpty(buyUserId) ? UserLoginInfo
					.getInstances().getUserId() : buyUserId;
			intent.putExtra("SelectedId", selectedId);
			intent.putExtra("ActionType", "3"); // 经办人
			intent.putExtra("SelectType", "1");
			intent.putExtra("ClassType",
					WiseActions.BuyAdd_Action);
			intent.putExtra("WarehouseId", warehouseId);
			intent.setAction(WiseActions.CommonHasHeadSelect_Action);
			intent.putExtra("VerifyWarehousePerm",buyUserSpinner.getVerifyWarehousePerm());
			startActivityForResult(intent, 3);
			needsReload = false;
			break;
		case R.id.selected_product:
			launchProductSelect(ProductSelectedListActivity.class);
			break;
		case R.id.remark_btn:
			final EditSendDialog remarkBtnDialog = new EditSendDialog(this, true);
			remarkBtnDialog.getBtn_cancel_remark()
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							((TextView) findViewById(R.id.returnRemark)).setText("");
							remarkBtnDialog.dismiss();
						}
					});

			remarkBtnDialog.getBtn_save_remark().setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							if (StringUtil.isStringEmpty(remarkBtnDialog.getSaleRemark().getText())) {
								AndroidUtil.showToast("请输入备注信息");
							} else {
								findViewById(R.id.ll_returnRemark).setVisibility(View.VISIBLE);
								((TextView) findViewById(R.id.returnRemark)).setText(remarkBtnDialog.getSaleRemark().getText());
								findViewById(R.id.remark_btn).setVisibility(View.GONE);
								remarkBtnDialog.dismiss();
							}
						}
					});
			remarkBtnDialog.show();
			break;
		// Switches between relate mode "1" and free mode "0"; in copy mode "2" the tap changes
		// nothing.
		case R.id.type_img:
			if ("0".equals(viewMode)) {
				viewMode = "1";
				findViewById(R.id.relate_tip).setVisibility(View.VISIBLE);
				typeImage.setImageResource(R.drawable.able);
				findViewById(R.id.base_three).setVisibility(View.VISIBLE);
				findViewById(R.id.ll_base_four).setVisibility(View.GONE);
				findViewById(R.id.base_five).setVisibility(View.GONE);
			} else if ("1".equals(viewMode)) {
				viewMode = "0";
				findViewById(R.id.relate_tip).setVisibility(View.GONE);
				typeImage.setImageResource(R.drawable.unable);
				findViewById(R.id.base_three).setVisibility(View.GONE);
				findViewById(R.id.ll_base_four).setVisibility(View.VISIBLE);
				findViewById(R.id.base_five).setVisibility(View.VISIBLE);
			}
			break;
		case R.id.relation_sale: // 进货选择
			gotoSelectBuyListPage();
			relateBuy = true;
			break;
		// Warehouses are fetched again when nothing is cached, for product type 1, or after a
		// locked warehouse was picked; an empty Data list shows a toast instead of the dialog.
		case R.id.warehouse_spinner:
			if (warehouseList.length() == 0 || BusiUtil.getProductType() == 1
					|| !warehouseUnlockFlag) {
				WarehouseRepository.queryWareHouseDropDownList(
						warehouses -> {
							warehouseList = warehouses;
							try {
								if (warehouseList.getJSONArray("Data").length() == 0) {
									AndroidUtil.showToast("您无可选的仓库");
									return;
								}
								selectDialog = new CommonSelectDialog(
										PurchasedReturnAddActivity.this,
										6,
										2,
										branchId, warehouseList
								);
								selectDialog.setSelectId(warehouseId);
								selectDialog.show();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}, branchId, 1, Integer.MAX_VALUE, UserLoginInfo.getInstances().getUserId(),"0", "1");
			} else {
				try {
					if (warehouseList.getJSONArray("Data").length() == 0) {
						AndroidUtil.showToast("您无可选的仓库");
						break;
					}
					selectDialog = new CommonSelectDialog(
							PurchasedReturnAddActivity.this,
							6,
							2,
							branchId, warehouseList
					);
					selectDialog.setSelectId(warehouseId);
					selectDialog.show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		// Starts continuous scanning (request 10) with the warehouse, store and supplier context,
		// and leaves relate mode.
		case R.id.ll_add_product_code_btn:  //扫码
			if (checkWarehouseSelected()) {
				snJSONArrayPerMerchandise = null;
				Intent scanIntent = new Intent(
						WiseActions.Scan_Action);
				scanIntent.putExtra("ScanHint", "请扫描商品 条形码/商品编号");
				scanIntent.putExtra("class",
						PurchasedReturnAddActivity.class.getName());
				scanIntent.putExtra("IsBusiContinuousScan",
						true);
				scanIntent.putExtra("WarehouseId",
						warehouseId);
				scanIntent.putExtra("WarehouseName",
						warehouseName);
				scanIntent.putExtra("BranchName",
						branchName);
				scanIntent.putExtra("ContactName",
						supplierSpinner.getText());
				scanIntent.putExtra("BranchId",
						UserLoginInfo.getInstances()
								.getBranchId());
				scanIntent.putExtra("BillType",
						5);
				startActivityForResult(scanIntent,10);
				relateBuy = false; // 标志为不是关联扫描，是继续扫描
			}
			break;
		// Edits the existing remark; cancel clears it and restores the add-remark button, and save
		// refuses an empty remark.
		case R.id.ll_returnRemark: //多行备注编辑
			final EditSendDialog remarkLL = new EditSendDialog(this, true);
			remarkLL.getSaleRemark().setText(((TextView) findViewById(R.id.returnRemark)).getText().toString());
			remarkLL.getBtn_cancel_remark()
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							((TextView) findViewById(R.id.returnRemark)).setText("");
							findViewById(R.id.ll_returnRemark).setVisibility(View.GONE);
							findViewById(R.id.remark_btn).setVisibility(View.VISIBLE);
							remarkLL.dismiss();
						}
					});

			remarkLL.getBtn_save_remark().setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (StringUtil.isStringEmpty(remarkLL.getSaleRemark().getText())) {
								AndroidUtil.showToast("请输入备注信息");
							} else {
								((TextView) findViewById(R.id.returnRemark)).setText(remarkLL.getSaleRemark().getText());
								remarkLL.dismiss();
							}
						}
					});

			remarkLL.show();
			break;
		default:
			break;
		}
	}

	/**
	 * 打开商品选择器
	 * @param cls
	 */
	private void launchProductSelect(Class cls) {
		// Passes the current selection, warehouse, supplier, branch, buy tax settings and related
		// bill id so that the selector opens in the matching context.
		ProductSelectLaunchUtil.launchActivityForBuyReturn(
				this, cls, selectedProductJson,
				warehouseId, warehouseName, supplierSpinner.getText(),
				branchId,
				UserLoginInfo.getInstances().getIsOpenBuyTaxRate(),
				UserLoginInfo.getInstances().getBuyTaxRate(),
				buyId);
	}

	/**
	 * Stores the chosen account id and shows its name.
	 */
	public void setAccount(String accountId, String accountName, String code) {
		this.accountId = accountId;
		accountSpinner.setText(this.accountId, accountName);
	}

	/**
	 * A locked warehouse ("1") is not applied: the unlock offer is shown, the refetch flag is set,
	 * and the dialog stays on the previous warehouse. An unlocked one is applied, the dialog
	 * closes, and the supplier spinner gets the branch again.
	 */
	public void setWarehouse(String warehouseId, String warehouseName, String isLocked) {
		if (isLocked.equals("1")) {
			confirm("该仓库正在盘点，解锁后才能进行出入库类业务操作！", "快捷解锁",
					"取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							unlockWarehouse(warehouseId,warehouseName,dialogInterface,i);
						}
					},null);
			warehouseUnlockFlag = false;
			selectDialog.setSelectId(this.warehouseId);
		} else {
			this.warehouseId = warehouseId;
			warehouseSpinner.setText(this.warehouseId, warehouseName);
			this.warehouseName = warehouseName;
			selectDialog.dismiss();
			supplierSpinner.setBranchId(branchId);
		}
	}

	/**
	 * The unlock reply arrives in handle as ACT_WareHouse_UpdateWarehouseLockState, which
	 * reapplies the selection.
	 */
	final void unlockWarehouse(String warehouseId, String warehouseName, DialogInterface dialogInterface, int i) {
		try {
			new SaleAndStorageBusiness(this).updateWarehouseLockState(warehouseId, warehouseName, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Compares with the spinner's previous value; only an actual change reloads the warehouses,
	 * the customers for a system branch under product type 1, and the defaults for that branch,
	 * and the defaults can reset the warehouse and supplier.
	 */
	public void setBranch(String currentBranchId, String branchName) {
		String oldBranchId = branchSpinner.getSelectValue();
		branchId = currentBranchId;
		branchSpinner.setText(branchId, branchName);
		this.branchName = branchName;
		supplierNameView.setFocusable(true);
		supplierNameView.setFocusableInTouchMode(true);
		supplierNameView.setClickable(true);
		if (!oldBranchId.equals(branchId)) {
			try {
				saleAndStorageBusiness.queryWareHouseDropDownList(
						"1",
						branchId,
						1, Integer.MAX_VALUE,UserLoginInfo.getInstances().getUserId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (UserLoginInfo.getInstances().getIsSysBranch()&&1==BusiUtil.getProductType()){
				try {
					saleAndStorageBusiness.queryCustomerList(
							branchId, "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			supplierSpinner.setBranchId(branchId);
			supplierSpinner.setIsSelectContact(true);
			try {
				saleAndStorageBusiness.querySystemAllDefault(branchId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		findViewById(R.id.BillNo).requestFocus();
		if (sensorManager !=null){
			sensorManager.registerListener(sensorEventListener,sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (sensorManager !=null){
			sensorManager.unregisterListener(sensorEventListener);
		}
	}

	/**
	 * Picks the help module by whether a bill has been saved during this session.
	 */
	public void sharkAction() {
		Intent intent = new Intent();
		intent.setClass(baseContext, HelpPageActivity.class);
		if (StringUtil.isStringNotEmpty(savedBillId)) {
			intent.putExtra("ModuleId", HelpCenterModuleIdConstant.BuyReturn_Copy);
		} else {
			intent.putExtra("ModuleId", HelpCenterModuleIdConstant.BuyReturn_Add);
		}
		startActivity(intent);
	}

	/**
	 * Minus is enabled only above a count of 1; plus is enabled only when at least one whole unit
	 * remains under both limits. With both limits at 5, a count of 4 enables plus and 4.5 disables
	 * it.
	 */
	void updateCountButtons(EditText countView,ImageView brBtn1,ImageView brBtn2,double noReturnCount,double alreadyIo) {
		double countDouble = StringUtil.strToDouble(countView.getText().toString());
		if (countDouble <= 1) {
			brBtn1.setBackgroundResource(R.drawable.short_btn_false);
			canDecrease = false;
		} else {
			canDecrease = true;
			brBtn1.setBackgroundResource(R.drawable.short_btn_true);
		}
		double alreadyReturnCount = StringUtil.sub(noReturnCount,countDouble);
		double alreadyReturnIo = StringUtil.sub(alreadyIo,countDouble);
		if (alreadyReturnCount >= 1 && alreadyReturnIo >= 1) {
			brBtn2.setBackgroundResource(R.drawable.plus_btn_true);
			canIncrease = true;
		} else {
			brBtn2.setBackgroundResource(R.drawable.plus_btn_false);
			canIncrease = false;
		}
	}

	/**
	 * In relate mode the stored bill detail fills the header through initListView. The rows are
	 * then replaced in every mode by the translated selection, and the warehouse is taken from the
	 * event when it carries one.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onNotifyProduct(ShowSelectedProductEvent event) {
		LogUtil.d("selectedProductJson", event.getSelectedProductJson());
		selectedProductJson = event.getSelectedProductJson();
		if (viewMode.equals("1")) {
			if (event.getBillDetail() != null) {
				billDetail = event.getBillDetail();
			}

			try {
				if (billDetail != null) {
					initListView(billDetail);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		//所选产品转换为list
		try {
			listData = BuyReturnTranslateUtil.translateToList(
					selectedProductJson, UserLoginInfo.getInstances().getIsOpenIO(), billDetail);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (StringUtil.isStringNotEmpty(event.getWarehouseId())) {
			warehouseId = event.getWarehouseId();
			warehouseName = event.getWarehouseName();
		}

		showListView();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void showProductDialog(ScanEvent event) {
		ProductBean productBean = ProductBean.objectFromData(event.getProductInfo());
		Dialog dialog = new SelectSingleProductSimpleDialog(this);
		ScanProductPresenter scanProductPresenter = new ScanProductPresenter(
				(SelectSingleProductBaseContract.View) dialog,
				ProductSelectLaunchUtil.putIntentDataToProductSelectBean
						(ProductSelectLaunchUtil
								.getBuyReturnIntent(
										selectedProductJson,
										warehouseId, warehouseName, supplierSpinner.getText(),
										branchId,
										UserLoginInfo.getInstances().getIsOpenBuyTaxRate(),
										UserLoginInfo.getInstances().getBuyTaxRate(),
										buyId)),
				productBean, 1, event.getSnList());
		scanProductPresenter.start();
		if (!(dialog instanceof Dialog)) {
			dialog.show();
		} else {
			VdsAgent.showDialog(dialog);
		}
	}
}
