/*
 * Builds a new stock-transfer bill, either blank or copied from an existing bill, that moves
 * products from an out warehouse to an in warehouse. The chosen rows live in the static listData.
 * Rows come from the product picker, from barcode scans confirmed in a continue-scan dialog, or
 * from the copied bill's details, and showListView and renderProductList redraw them. Server
 * answers arrive through handle, which dispatches on the action name. The set-of-books state
 * answer is used in getSOBState: it builds the form on entry, or, once saveRequested is set, sends
 * the save. After a successful save the print setting is fetched and the user may print before the
 * screen closes. Serial numbers are cached per product in allSnMap and kept per row in each map's
 * SNList.
 */
package com.welsavel.qsm.wise.seller.transfer;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.activity.BaseListActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.CommonUtil;
import com.welsavel.qsm.app.core.common.HelpCenterModuleIdConstant;
import com.welsavel.qsm.app.core.common.JoyinWiseSensorEventListener;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.MenuId;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.validator.Validator;
import com.welsavel.qsm.app.core.views.BusiContinueScanProductDialog;
import com.welsavel.qsm.app.core.views.DropDownView;
import com.welsavel.qsm.app.core.views.FormEditText;
import com.welsavel.qsm.app.core.views.FormRemarkEditText;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.activity.help.HelpPageActivity;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.activity.print.PrintPreviewAFActivity;
import com.welsavel.qsm.wise.seller.activity.print.PrintPreviewActivity;
import com.welsavel.qsm.wise.seller.adapter.PurchasedModifyDataAdapter;
import com.welsavel.qsm.wise.seller.adapter.SaleModifyDataAdapter;
import com.welsavel.qsm.wise.seller.bill.R;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;
import com.welsavel.qsm.wise.seller.business.SaleOrderBusiness;
import com.welsavel.qsm.wise.seller.business.SettingBusiness;
import com.welsavel.qsm.wise.seller.h5.PageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增调拨
 */
public class TransferAddActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Row views indexed by list position; addOnClickListener, setSnUIAndData, submitData and
	 * productItemOnClickListener read entries from it by position.
	 */
	List<View> itemViews = null;//已选商品列表Views

	/**
	 * Latest barcode query packet stored by handle. AddProductAndSnData reads its Data object for
	 * stock and product fields and then sets it back to null.
	 */
	JSONObject scanResult = null;
	SaleAndStorageBusiness storageBusiness = null;
	private SaleOrderBusiness saleOrderBusiness = null;
	/**
	 * Static, so the rows outlive this activity instance and can be read through the class by
	 * other screens. initViews, goBack, backReload, openTransferList and the leave paths clear it.
	 * Rows built in this class keep TranCount as a string and may hold SNList as a JSONArray.
	 */
	public static List<Map<String, java.lang.Object>> listData = new ArrayList<Map<String, java.lang.Object>>();
	/**
	 * Set to true by both SN button handlers just before opening the serial-number selector;
	 * nothing in this class sets it back to false.
	 */
	public static boolean isAddSn = false;

	/**
	 * Created on the first scan result and then reused; its buttons get fresh listeners every time
	 * a new scan result arrives.
	 */
	private BusiContinueScanProductDialog continueScanDialog;
	/**
	 * Product packet being added. It is set from a scan result, gets SNList and the chosen-unit
	 * fields added to it, and is set to null once committed to listData.
	 */
	private JSONObject currentProduct;

	/**
	 * A non-empty value means copy mode, taken from the TranId extra. After a successful save it
	 * is overwritten with the id the server returns, which onPrintConfirm passes on as BusiId.
	 */
	String tranId = ""; //单据Id
	String outWarehouseId = "";
	String outWarehouseName = "";
	String lastTranNo = "";
	JSONObject transferDetail = null;

	/**
	 * Row currently expanded by productItemOnClickListener; null when no row is open, so at most
	 * one row shows its details at a time.
	 */
	View expandedItemView = null;//正在编辑的listitem视图

	/**
	 * Decides which branch getSOBState takes: false means the state answer builds the form, true
	 * means it submits the bill.
	 */
	boolean saveRequested = false;//是否在保存请求上

	/**
	 * Receives messages posted by the shake listener created in onCreate; what == 10 opens the
	 * help page unless a help page is already showing.
	 */
	Handler messageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 10) {
				if(!IsOpenHelpPage)
				sharkAction();
			}
		}
	};
	/**
	 * Loaded from the SystemConfig.SysConfig answer in handle. checkCount, checkStockEnough and
	 * AddProductAndSnData use it to block or only warn on short stock.
	 */
	private int allowNegativeStock = 0;//允许负库存 0 不允许  1 允许 
	/**
	 * Serial-number mode of the current product: 0 none, 1 required, 2 optional, matching the
	 * cases in setSnUIAndData.
	 */
	private int snManageType = 0;// SN是否管理
	private String outBranchId = "";
	private String inBranchId = "";
	private String tranUserBranchId ="";
	private String productId  = "";
	private String curStoreCount="";
	/**
	 * List position the SN selector was opened for; submitData and AddProductAndSnData tag
	 * selected serials with it as Position.
	 */
	private int selectedPosition = 0;// 当前选中的listItem位置
	/**
	 * Makes the base-info panel collapse only the first time products appear; later redraws leave
	 * its state alone.
	 */
	private boolean baseInfoShown = false;
	/**
	 * Set by initFormData when the copied bill had products whose ProductState is not 1;
	 * showListView then shows a toast in copy mode.
	 */
	private boolean hasStopProduct = false;
	private TitleBarView titleBar = null;
	private DropDownView outWarehouseView = null;
	private DropDownView inWarehouseView = null;
	private DropDownView operatorView = null;
	private FormEditText billNoEdit = null;
	private DropDownView accountView = null;
	private String accountId = "";
	/**
	 * Guards against submitting the same bill twice. It is set just before saveTransfer and reset
	 * by goBack or by a failed save or print-setting answer.
	 */
	private boolean saveInProgress = false;
	/**
	 * Rebuilt on every checkStockEnough call; it holds one entry per product id with the quantity
	 * totalled in base units.
	 */
	private JSONArray stockCheckArray = null;
	/**
	 * The print header, footer and width type below are filled by handlePrintSetting and read by
	 * onPrintConfirm.
	 */
	private String topTitle = "";
	private String bottomTitle = "";
	private String widthType = "";

	/**
	 * 添加商品到listData，已存在则数量累加，并合并序列号列表
	 * @param product 商品信息
	 */
	public static void addProductInforToListData(Map<String, java.lang.Object> product) {
		// Recreated when null so that findProductIndex can index it.
		if (listData == null) {
			listData = new ArrayList<Map<String, java.lang.Object>>();
		}
		// The incoming quantity is parsed once here and added to an existing row if the same
		// product and unit is already listed.
		double count = StringUtil.strToDouble((String) product.get("TranCount"));
		// A row matches only on both ProductId and ProductUnit, so the same product in another
		// unit becomes a separate row.
		int itemIndex = findProductIndex((String) product.get("ProductId"), (String) product.get("ProductUnit"));
		if (itemIndex != -1) {
			Map<String, java.lang.Object> map = listData.get(itemIndex);
			// Example: row TranCount "2" plus incoming "1.5" gives "3.5", formatted with the
			// user's count decimal digits.
			map.put("TranCount", StringUtil.doubleToStringForCount(StringUtil.add(StringUtil.strToDouble((String) map.get("TranCount")), count), UserLoginInfo.getInstances().getCountDecimalDigits()));
			// Serials are merged only when the existing row is SN-managed ("1") and both maps hold
			// SNList; they are appended into the row's own array.
			if (map.get("SNManage").toString().equals("1") && map.containsKey("SNList") && product.containsKey("SNList")) {
				JSONArray snList = (JSONArray) product.get("SNList");
				JSONArray oldSnList = (JSONArray) map.get("SNList");
				for (int i = 0; i < snList.length(); i++) {
					try {
						oldSnList.put(snList.get(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			// A new product is stored as the caller's map object itself, not as a copy.
			listData.add(product);
		}
	}

	/**
	 * Builds a row map from plain strings, storing the nine keys put below. TranCount goes through
	 * doubleStrToStr so that later parsing sees a normal number string.
	 */
	public static Map<String, java.lang.Object> fullfillSaleMap(String snManage, String productCode, String productUnit,
			String productName, String productId, String productForm, String unitPrice, String tranCount,
			String amount, String remark, String productUnitName, String isDecimal, String curStoreCount,
			String propertyList) {
		Map<String, java.lang.Object> map = new HashMap<String, java.lang.Object>();
		map.put("SNManage", snManage);
		map.put("ProductCode", productCode);
		map.put("ProductUnitName", productUnitName);
		map.put("ProductUnit", productUnit);
		map.put("ProductName", productName);
		map.put("ProductId", productId);
		map.put("TranCount", StringUtil.doubleStrToStr(tranCount));
		map.put("IsDecimal", isDecimal);
		map.put("CurStoreCount", curStoreCount);
		return map;
	}

	/**
	 * 从缓存的序列号中移除指定序列号
	 * @param productId 商品Id
	 * @param serialId 序列号Id
	 */
	public static void removeSnFromAllSnMap(String productId, String serialId) {
		// Does nothing when allSnMap or the product's list is missing. Otherwise it drops cached
		// entries whose SerialId equals serialId exactly.
		if (allSnMap != null) {
			List<JSONObject> snList = allSnMap.get(productId);
			if (snList != null) {
				for (int i = 0; i < snList.size(); i++) {
					JSONObject sn = snList.get(i);
					try {
						if (sn.getString("SerialId").equals(serialId))
							snList.remove(sn);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 返回该商品已缓存、且不在排除列表中的序列号
	 * @param productId 商品Id
	 * @param excludeSns 要排除的序列号，可为null
	 * @return 序列号列表
	 */
	public static JSONArray filterSn(String productId, JSONArray excludeSns) {
		// The result is never null, and it is empty when nothing is cached for the product.
		// Example: cache holds S1,S2,S3 and excludeSns holds S2, so the result is S1,S3. Matching
		// is exact string equality on SerialId.
		JSONArray result = new JSONArray();
		if (allSnMap != null && allSnMap.containsKey(productId)) {
			List<JSONObject> snList = allSnMap.get(productId);
			for (int i = 0; i < snList.size(); i++) {
				JSONObject sn = snList.get(i);
				try {
					String serialId = sn.getString("SerialId");
					boolean excluded = false;
					if (excludeSns != null) {
						for (int j = 0; j < excludeSns.length(); j++) {
							if (excludeSns.getJSONObject(j).getString("SerialId").equals(serialId)) {
								excluded = true;
								break;
							}
						}
					}
					if (!excluded)
						result.put(sn);
				} catch (JSONException e) {
					// A cached entry or exclusion without SerialId throws here; the exception is
					// printed and that cached entry is left out.
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	@Override
	public void onCreate(Bundle saveInstanceState) {// 创建时调用
		super.onCreate(saveInstanceState);
		// Logs the page visit with this page code before anything else runs.
		new CommonBusiness(baseAct).savePageLog("MP619");
		// The listener posts shake events to messageHandler; onResume registers it for the
		// accelerometer and onStop removes it.
		sensorEventListener = new JoyinWiseSensorEventListener(messageHandler);
		setContentView(R.layout.transfer_save);
		// Shows the timeout dialog when the product type is not 2 and the login is past its
		// deadline; the screen still goes on loading.
		if (2 != BusiUtil.getProductType() && UserLoginInfo.getInstances().getIsDeadLine()) {
			showTimeoutDialog();
		}

		storageBusiness = new SaleAndStorageBusiness(this);
		saleOrderBusiness = new SaleOrderBusiness(this);
		// The views are not built here. getSOBState calls initViews when the state answer comes
		// back through handle with saveRequested still false.
		querySOBState();
		UserLoginInfo.getInstances().queryUserWarehousePerm();// 查询仓库权限
	}

	private void initViews() {
		// Starts from an empty product list because listData is static and may hold rows from an
		// earlier visit.
		listData.clear();
		titleBar = (TitleBarView) this.findViewById(R.id.titleBar);
		accountView = (DropDownView) this.findViewById(R.id.account);
		accountView.setOnClickListener(this);
		// The save button is registered and then hidden at once; showListView shows it only while
		// at least one product is listed.
		titleBar.setBtnRightFirst(R.drawable.title_finish_btn, this::onSaveClick,"保存");
		if (getIntent().hasExtra("TranId"))
			tranId = getIntent().getStringExtra("TranId");
		titleBar.setBtnRightFirst(false);
		SettingBusiness settingBusiness = new SettingBusiness(this);
		try {
			// The answer sets allowNegativeStock in handle; until it arrives the field stays 0,
			// which means negative stock is not allowed.
			settingBusiness.querySysConfig(UserLoginInfo.getInstances().getContactId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Its ACT_Config_Sn answer sets isOpenSn in handle, which switches all serial-number
		// handling on or off.
		queryIsOpenSn();
		titleBar.setBtnLeftOnClickListener(this::onBackClick);
		findViewById(R.id.show_base_data).setOnClickListener(this);

		outWarehouseView = (DropDownView) this.findViewById(R.id.warehouse_out);
		outWarehouseView.setOnClickListener(this);

		inWarehouseView = (DropDownView) this.findViewById(R.id.warehouse_in);
		inWarehouseView.setOnClickListener(this);

		//默认操作员为当前登录用户
		operatorView = (DropDownView) this.findViewById(R.id.operator);
		operatorView.setOnClickListener(this);

		((ImageButton) this.findViewById(R.id.code_btn)).setOnClickListener(this); 
		billNoEdit = (FormEditText)this.findViewById(R.id.BillNo);
		
		// 添加商品
		this.findViewById(R.id.add_product).setOnClickListener(this);

		// Sets the date to now and asks for a new bill number, so even a copied bill gets a fresh
		// number before initFormData overwrites the field.
		initField();

		// 新增/复制新增
		if (StringUtil.isStringEmpty(tranId)) {
			titleBar.setTitle("新增调拨");
			try {
				storageBusiness .querySystemAllDefault(UserLoginInfo.getInstances().getBranchId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			titleBar.setTitle("复制新增调拨");
			// In copy mode, a missing or unparsable TranDetail leaves the form with only the
			// defaults set by initField.
			if (getIntent().hasExtra("TranDetail")) {
				String tmp = getIntent().getStringExtra("TranDetail");
				if (StringUtil.isStringNotEmpty(tmp))
					try {
						this.transferDetail = new JSONObject(tmp);
						initFormData(); //初始化Form
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
		}
	}

	private void onSaveClick(View view) {
		// The flag is never cleared, so after the first save tap every later SOB state answer
		// takes the save branch.
		saveRequested = true;
		this.saveService();
	}

	private void onBackClick(View view) {
		// Leaves the same way as the hardware back key, asking for confirmation when rows exist.
		confirmLeave(false);
	}

	/**
	 * initial the Form only when it comes from copy model
	 * @throws JSONException
	 */
	public void initFormData() throws JSONException {

		// Only products with ProductState 1 are copied; other products only set hasStopProduct.
		JSONArray dtls = transferDetail.getJSONArray("TranDetails");
		for (int i = 0; i < dtls.length(); i++) {
			JSONObject dtl = dtls.getJSONObject(i);
			if(1 != dtl.getInt("ProductState")){
				this.hasStopProduct = true;
			}else{
				Map<String, java.lang.Object> map = new HashMap<String, java.lang.Object>();
				Iterator<String> it = dtl.keys();
				while (it.hasNext()) {
					String key = it.next();
					// Serial numbers are not copied, so SN-managed rows need new serials;
					// saveService checks this with checkSnCounts in copy mode.
					if (key.equals("SNList"))
						continue; //不复制序列号列表
					map.put(key, dtl.get(key));
				}
				listData.add(map);
			}
		}
		// Header values come from the copied bill through BusiUtil.getValue and are shown in the
		// form below.
		String tranNo = BusiUtil.getValue(transferDetail, "TranNo");
		String outBranchName = BusiUtil.getValue(transferDetail, "OutBranchName");
		this.outWarehouseName = BusiUtil.getValue(transferDetail,"OutWarehouseName");
		outWarehouseId = BusiUtil.getValue(transferDetail, TransferListDataAdapter.PARAM_OutWarehouseId);
		String inBranchName = BusiUtil.getValue(transferDetail,	"InBranchName");
		String inWarehouseName = BusiUtil.getValue(transferDetail,	"InWarehouseName");
		String inWarehouseId = BusiUtil.getValue(transferDetail,	TransferListDataAdapter.PARAM_InWarehouseId);
		inBranchId = BusiUtil.getValue(transferDetail, TransferListDataAdapter.PARAM_InBranchId);
		outBranchId = BusiUtil.getValue(transferDetail, TransferListDataAdapter.PARAM_OutBranchId);

		String tranDate = BusiUtil.getValue(transferDetail, "TranDate");
		String tranUserName = BusiUtil.getValue(transferDetail, "TranUserName");
		String tranUserId = BusiUtil.getValue(transferDetail, TransferListDataAdapter.PARAM_TranUser);
		String tranUserState = BusiUtil.getValue(transferDetail, "TranUserState");
		String tranRemark = BusiUtil.getValue(transferDetail, "TranRemark");
		String otherFee = BusiUtil.getValue(transferDetail, "OtherFee");
		// The fee is reformatted with the money decimal digits before it is shown in the editable
		// field.
		otherFee = StringUtil.parseMoneyEdit(otherFee, MoneyDecimalDigits);
		String accountName = BusiUtil.getValue(transferDetail, "AccountName");
		this.accountId =  BusiUtil.getValue(transferDetail, "AccountId");
		this.tranUserBranchId = BusiUtil.getValue(transferDetail, "TranUserBranchId");
	    String accountBranchId = BusiUtil.getValue(transferDetail, "AccountBranchId");

		((FormEditText) this.findViewById(R.id.BillNo)).setText(tranNo);
		((FormEditText)this.findViewById(R.id.otherAmt)).setText(otherFee);
		((TextView)this.findViewById(R.id.billNo_txt)).setText(tranNo);

		outWarehouseView
				.setText(outWarehouseId, BusiUtil.getNowVersionStr(outBranchName, outWarehouseName));
		inWarehouseView
				.setText(inWarehouseId, BusiUtil.getNowVersionStr(inBranchName, inWarehouseName));

		// Plain string comparison: a copied date on or before LastBalanceDate is blanked, so the
		// date validator in saveService makes the user pick a new one.
		if (LoginActivity.LastBalanceDate.compareTo(tranDate) >= 0)
			((DropDownView) this.findViewById(R.id.tranDate)).setText("");
		else
			((DropDownView) this.findViewById(R.id.tranDate))
					.setText(tranDate);
		((DropDownView) this.findViewById(R.id.tranDate)).setShowHMS(true);

		// The original operator is kept only when TranUserState is "0"; otherwise the logged-in
		// user becomes the operator.
		if (tranUserState.equals("0"))
			operatorView.setText(tranUserId, tranUserName);
		else
			operatorView.setText(UserLoginInfo.getInstances().getUserId(),
					UserLoginInfo.getInstances().getUserName());
		
		// Both warehouses are sent with the operator id; the answer is checked in
		// checkOperatorPerm, which may clear the operator.
		JSONArray warehouseAr = new JSONArray();
		warehouseAr.put(new JSONObject().put("WarehouseId",inWarehouseId));
		warehouseAr.put(new JSONObject().put("WarehouseId",outWarehouseId));
		checkWarehousePerm(saleOrderBusiness,warehouseAr,tranUserId);
		
		((FormRemarkEditText) this.findViewById(R.id.remark))
				.setText(tranRemark);
		// The copied account is shown only when its branch equals the user's branch, ignoring
		// case; otherwise the account field stays empty.
		if(accountBranchId.toLowerCase().equals(UserLoginInfo.getInstances().getBranchId().toLowerCase()))
			this.accountView.setText(this.accountId, accountName);
		showListView(); //render product List
	}
	
	/**
	 * @param saleOrderBusiness 业务处理器
	 * @param warehouseAr 仓库id列表
	 * @param operatorId 操作员id
	 */
	private void checkWarehousePerm(SaleOrderBusiness saleOrderBusiness,JSONArray warehouseAr,String operatorId){
		// A JSON error while building the request is only logged, so no permission answer follows
		// and the operator stays as set.
		try {
			saleOrderBusiness.isUserHasWarehousePerm(operatorId, warehouseAr);
		} catch (JSONException e) {
			LogUtil.e(TAG, e.toString());
		}
	}
	
	private void openTransferList() {
		// The rows are dropped before the list screen opens, so they do not appear on the next
		// visit.
		listData.clear();
		Intent intent = new Intent();
		intent.setAction(WiseActions.TransferList_Action);
		startActivity(intent);
	}

	private boolean checkWarehouses(String outWarehouseId,String inWarehouseId) {
		
		// Checks run in order and stop at the first failure with a toast. Example: both ids "W1"
		// passes the empty checks and fails at the equal check.
		if (StringUtil.isStringEmpty(outWarehouseId)) {
			AndroidUtil.showToastMessage(this, getString(R.string.select_warehouse), 1);
			return false;
		}

		if(StringUtil.isStringEmpty(inWarehouseId)){
			AndroidUtil.showToastMessage(this, getString(R.string.select_warehouse_in), 1);
			return false;
		}
		
		if(outWarehouseId.equals(inWarehouseId)){
			AndroidUtil.showToastMessage(this, getString(R.string.warehouse_in_out_same), 1);
			return false;
		}
		
		return true;
	}

	@SuppressWarnings({ "unchecked", "static-access" })
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 221 is checked before any request code, so any result carrying it just
		// redraws the list.
		if (resultCode == 221) {
		    showListView();
		}
		else // 获得扫描数据
			if (requestCode == 0 && data != null) {
			String result = data.getStringExtra("ProInfo");
			String bardcode = data.getStringExtra("BarCode");
			if (StringUtil.isStringNotEmpty(result)) {
				// The dialog is created once and reused for the rest of the activity's life.
				if (continueScanDialog == null) {
					continueScanDialog = BusiContinueScanProductDialog.createDialog(this, "TransferAddActivity");
				    continueScanDialog.initAllViews(0, false, false);
				}
				try {
					this.currentProduct = new JSONObject(result);
					// Every scan starts the dialog at a count of "1"; the user can change it
					// before Continue or Done.
					continueScanDialog.setAllText(this.currentProduct, false, bardcode, "1", "", "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				((Button) continueScanDialog.findViewById(R.id.btn_continue_scan)).setOnClickListener(this::onContinueScanClick);
				((Button) continueScanDialog.findViewById(R.id.btn_done)).setOnClickListener(this::onDoneClick);
				((Button) continueScanDialog.findViewById(R.id.sn_btn)).setOnClickListener(this::onSnClick);
				((ImageView) continueScanDialog.findViewById(R.id.btn_select_unit)).setOnClickListener(this::onUnitSelected);
				continueScanDialog.show();
			}
		} 
		else // 转出仓库
		   if (2 == requestCode && data != null) {
			// outBranchId is replaced before the test below, so defaults are requested only when
			// both branches are now known.
			outBranchId = data.getStringExtra("BranchId");
			if(StringUtil.isStringNotEmpty(inBranchId) && StringUtil.isStringNotEmpty(outBranchId))
			{
				//查询默认仓库
				JSONObject dataParam = new JSONObject();
				try {
					// Product type 1 users outside the system branch load defaults for the in
					// branch; everyone else loads them for the out branch.
					if(BusiUtil.getProductType() == 1 && !UserLoginInfo.getInstances().getIsSysBranch())
						dataParam.put("BranchId",inBranchId);
					else
						dataParam.put("BranchId",outBranchId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The default account in the answer is applied by onOutBranchResponse through
				// applyDefaultAccount.
				AsyncRequestUtil.getInstance().request(this::onOutBranchResponse, dataParam, "User/Common/QuerySystemAllDefault");
				// Fills in the current user only if no operator is chosen yet.
				fillDefaultOperator();
			}
			
			outWarehouseId = data.getStringExtra("Id");
			outWarehouseName = data.getStringExtra("Name");
			String outBranchName = data.getStringExtra("BranchName");
			outWarehouseView.setText(outWarehouseId,BusiUtil.getNowVersionStr(outBranchName, outWarehouseName));
			
			// The in-warehouse is cleared when the user is not in the system branch and neither
			// side is the user's branch. Example: user branch B1, new out branch B2 and in branch
			// B3 means the in side is cleared.
			boolean inWarehouseResultNotMatch =  (!UserLoginInfo.getInstances().getBranchId().toLowerCase().equals(outBranchId.toLowerCase()))
					&& (!UserLoginInfo.getInstances().getBranchId().toLowerCase().equals(inBranchId.toLowerCase()))
					&& !UserLoginInfo.getInstances().getIsSysBranch();
			if(inWarehouseResultNotMatch){
				inWarehouseView.setText("", ""); //清空入仓信息
				inBranchId = "";
			}
		} 
		else // 转入仓库
			if (3 == requestCode && data != null) {
			inBranchId = data.getStringExtra("BranchId");
			if(StringUtil.isStringNotEmpty(inBranchId) && StringUtil.isStringNotEmpty(outBranchId))
			{
				//默认仓库
				JSONObject dataParam = new JSONObject();
				try {
					if(BusiUtil.getProductType() == 1 && !UserLoginInfo.getInstances().getIsSysBranch())
						dataParam.put("BranchId",inBranchId);
					else
						dataParam.put("BranchId",outBranchId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				AsyncRequestUtil.getInstance().request(this::onInBranchResponse, dataParam, "User/Common/QuerySystemAllDefault");
				fillDefaultOperator();
			}
			
			String id = data.getStringExtra("Id");
			String branchName = data.getStringExtra("BranchName");
			String name = data.getStringExtra("Name");
			inWarehouseView.setText(id,BusiUtil.getNowVersionStr(branchName, name));
		} else 
		if((5 == requestCode) && (resultCode == 1)){
			showListView();
		}else if ((6 == requestCode) && (resultCode == 1)) {// 点击商品 回来
			showListView();
		}else if ((7 == requestCode) && (data != null)){
			operatorView.setText(data.getStringExtra("Id"), 
					             data.getStringExtra("Name"));
		}else if ((21 == requestCode) && (resultCode == 1)){
			if(data != null){
				if(data.hasExtra("SNList")){
					String snList = data.getStringExtra("SNList");
					JSONArray snListArr = null;
					if(StringUtil.isStringNotEmpty(snList))
					{
						try {
							snListArr = new JSONArray(snList);
							currentProduct.put("SNList", snListArr);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// An empty or unreadable list leaves the dialog count as it was.
					if(snListArr == null || snListArr.length() == 0)
						return;
					continueScanDialog.setCount(snListArr.length() + "");
				}
			}

		} else
			 if (100 == requestCode && data != null) {//账户
			this.accountId = data.getStringExtra("Id");
			accountView.setText(this.accountId, data.getStringExtra("Name"));
		}
	}

	/**
	 * Continue adds the dialog's product only if checkCount accepts the quantity, then opens the
	 * scanner again with request 0, so scanning continues in a loop.
	 */
	private void onContinueScanClick(View view) {
		if (checkCount(StringUtil.strToDouble(continueScanDialog.getCount()))) {
			commitScannedProduct();
			continueScanDialog.dismiss();
			// Clears the per-product serial buffer so the next scanned product starts without
			// serials.
			snJSONArrayPerMerchandise = null;
			Intent intent = new Intent(WiseActions.Scan_Action);
			intent.putExtra("class", "TransferAddActivity");
			intent.putExtra("WarehouseId", outWarehouseId);
			intent.putExtra("BillType", 7);
			intent.putExtra("ScanHint","请扫描商品 条形码/商品编号");
			intent.putExtra("IsBusiContinuousScan", true);
			startActivityForResult(intent, 0);
		}
	}

	/**
	 * Like Continue, but after adding the product it just closes the dialog and returns to the
	 * form.
	 */
	private void onDoneClick(View view) {
		if (checkCount(StringUtil.strToDouble(continueScanDialog.getCount()))) {
			commitScannedProduct();
			continueScanDialog.dismiss();
		}
	}
	
	/**
	 * 点击输入序列号
	 * @param view 事件视图
	 */
	private void onSnClick(View view) {
		// Opens the SN selector for the dialog's product with request 21; the result is stored in
		// onActivityResult.
		Intent intent = new Intent();
		intent.setAction(WiseActions.SelectSn_Action);
		String curStoreCount = BusiUtil.getValue(this.currentProduct, "CurStoreCount");
		String productId = BusiUtil.getValue(this.currentProduct, "ProductId");
		intent.putExtra("CurStoreCount", curStoreCount);
		intent.putExtra("ProductId", productId);
		intent.putExtra("UnitName", BusiUtil.getValue(this.currentProduct,SaleModifyDataAdapter.PARAM_UnitName));
		intent.putExtra("classType", "addSaleScanProduct");
		intent.putExtra("WarehouseId", this.outWarehouseView.getSelectValue());

		// Passes every serial already cached for this product (filterSn with no exclusions) as
		// OtherSelectedSn.
		JSONArray selectedSns = filterSn(productId, null);
		if (selectedSns != null) {
			intent.putExtra("OtherSelectedSn", selectedSns.toString());
		}
		// Serials already picked for the current product are passed back in so the selector starts
		// with them.
		if(this.currentProduct.has("SNList")) {
			try {
				JSONArray dataper = this.currentProduct.getJSONArray("SNList");
				if(dataper != null)
					intent.putExtra("SNList",dataper.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		startActivityForResult(intent, 21);
	}

	/**
	 * 选择单位（循环选择）
	 * @param view 事件来源视图
	 */
	private void onUnitSelected(View view) {
		// Moves to the next unit in the list and wraps from the last to the first. Example: units
		// [Box, Pack, Piece] with Pack current select Piece; with Piece current they select Box.
		JSONArray dataAr = this.continueScanDialog.getUnitList();
		String mainUnitName = "";
		for (int i = 0; i < dataAr.length(); i++) {
			try {
				if(dataAr.getJSONObject(i).has("IsMainUnit") && dataAr.getJSONObject(i).getString("IsMainUnit").equals("1"))
					mainUnitName = dataAr.getJSONObject(i).getString("UnitName");
				// Unit ids are compared ignoring case; the loop stops at the first match.
				if(this.continueScanDialog.getUnitId().toLowerCase().equals(dataAr.getJSONObject(i).get("UnitId").toString().toLowerCase())){
					JSONObject selectUnit = new JSONObject();
					if(i<dataAr.length()-1)
						selectUnit = dataAr.getJSONObject(i+1);
					else if(i == dataAr.length()-1)
						selectUnit = dataAr.getJSONObject(0);
					else
						selectUnit = dataAr.getJSONObject(i-1);
					
					String unitId = selectUnit.has("UnitId") ? selectUnit.getString("UnitId") : "";
					String unitName = selectUnit.has("UnitName") ? selectUnit.getString("UnitName") : "";
					String isDecimal = selectUnit.has("IsDecimal")?selectUnit.getString("IsDecimal") : "";
					String isMain = selectUnit.has("IsMainUnit") ? selectUnit.getString("IsMainUnit") : "";
					String barCode = selectUnit.getString("BarCode");
					// The main unit always gets ratio "1"; other units take their UnitRatio from
					// the list.
					String unitRatio = isMain.equals("1") ? "1":selectUnit.getString("UnitRatio");
					
					this.continueScanDialog.setSelectUnit(unitId, isMain,
							isDecimal, unitRatio, unitName, mainUnitName);
					// The price is cleared because it belonged to the unit that was just replaced.
					this.continueScanDialog.setPrice("");
					this.continueScanDialog.setbarcode(barCode);
					
					try {
						// A non-main unit is stored under the cur* keys and a main unit under the
						// plain keys; addProductInforToListData reads curUnitName and curUnitRatio
						// when IsMain is "0".
						if (!"1".equals(isMain)) {
							currentProduct.put("curUnitName", unitName);
							currentProduct.put("curUnitId", unitId);
							currentProduct.put("IsDecimal", isDecimal);
							currentProduct.put("curUnitRatio", unitRatio);
							currentProduct.put("IsMain", isMain);
							currentProduct.put("UnitId", unitId);//普通单位,更新数据包中UnitId属性
						} else {
							currentProduct.put("UnitName", unitName);
							currentProduct.put("UnitId", unitId);
							currentProduct.put("IsDecimal", isDecimal);
							currentProduct.put("UnitRatio", unitRatio);
							currentProduct.put("IsMain", isMain);
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Both branch-default answers only update the default account; warehouses are not touched
	 * here.
	 */
	private void onOutBranchResponse(JSONObject response) throws JSONException {
		JSONObject outBranchData = response.getJSONObject("Data");
		this.applyDefaultAccount(outBranchData);
	}

	private void onInBranchResponse(JSONObject response) throws JSONException {
		JSONObject dataJson = response.getJSONObject("Data");
		this.applyDefaultAccount(dataJson);
	}

	/**
	 * 应用默认账户
	 * @param defaultBranchData 默认配置数据
	 */
	private void applyDefaultAccount (JSONObject defaultBranchData){
		// The first entry of DefaulstAccountList becomes the account; a missing or empty list
		// clears both accountId and the view.
		try {
			if(defaultBranchData.has("DefaulstAccountList")){
				JSONArray accountArr = defaultBranchData.getJSONArray("DefaulstAccountList");
				if(accountArr.length() > 0){
					this.accountId = accountArr.getJSONObject(0).getString("AccountId");
					accountView.setText(this.accountId	,accountArr.getJSONObject(0).getString("AccountName"));
				}else{
					accountId = "";
					accountView.setText(accountId, "");
				}
			}
			else{
				accountId = "";
				accountView.setText(accountId, "");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 提交已扫描的商品
	 */
	private void commitScannedProduct(){
		// Does nothing when currentProduct is null. Otherwise it adds the dialog count, redraws,
		// and drops the packet so it cannot be added twice.
		if (this.currentProduct != null) {
			double count = StringUtil.strToDouble(continueScanDialog.getCount());
			this.addProductInforToListData(this.currentProduct, count);
			showListView();
			currentProduct = null;
		}
	}

	/**
	 * 缓存StList
	 * @param snArr SN列表
	 * @param productId 商品Id
	 * @return SN列表
	 */
	private JSONArray cacheSnList(JSONArray snArr,String productId){
		// Appends the new serials to the product's cache and returns a copy of the whole cached
		// list, not only the new serials. Example: 2 cached plus 3 new returns 5. A null or empty
		// input returns an empty array and leaves the cache as it was.
		if (snArr == null || snArr.length() == 0)
			return new JSONArray();
		
		if (allSnMap == null) 
			allSnMap = new HashMap<String, List<JSONObject>>();
		
		JSONArray rtn = new JSONArray();
		if (allSnMap.containsKey(productId)) {
			List<JSONObject> snList = allSnMap.get(productId);
			for (int i = 0; i < snArr.length(); i++) {
				try {
					snList.add(snArr.getJSONObject(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Puts the same list object back; the entries were already added to it above.
			allSnMap.put(productId, snList);
			rtn = new JSONArray(snList);
		} else {
			List<JSONObject> snList = new ArrayList<JSONObject>();
			for (int i = 0; i < snArr.length(); i++) {
				try {
					snList.add(snArr.getJSONObject(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			allSnMap.put(productId, snList);
			rtn = new JSONArray(snList);
		}
		return rtn;
	}
	
	// 初始化选项栏信息
	public void initField() {
		((DropDownView) this.findViewById(R.id.tranDate)).setText(CommonUtil.getNowTimeStr());
		((DropDownView) this.findViewById(R.id.tranDate)).setShowHMS(true);
		// Requests a bill number for the transfer type; the answer is handled in handle and
		// written by initTranNo.
		try {
			String sobId = UserLoginInfo.getInstances().getSobId();
			String contactId = UserLoginInfo.getInstances().getContactId();
			storageBusiness.queryBillNoByType(CommonBusiness.SetType_Transfer,contactId,sobId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void initTranNo(BusinessData businessData) throws JSONException {
		// The same number goes into the editable field and into the read-only text shown in the
		// collapsed header.
		String tmp = businessData.getData().getJSONObject(BusinessData.PARAM_DATA).getString(PurchasedModifyDataAdapter.PARAM_BillNo);
		((FormEditText) this.findViewById(R.id.BillNo)).setText(tmp);
		((TextView)this.findViewById(R.id.billNo_txt)).setText(tmp);
	}

	/**
	 * Resets saveInProgress so that a later save on a new screen is not blocked.
	 */
	public void goBack() {
		listData.clear();
		this.saveInProgress = false;
		finish();
	}

	/**
	 * Runs after a successful save: it clears the rows and the serial cache, marks list screens to
	 * reload once, and fetches print setting type "12", which handlePrintSetting uses.
	 */
	public void backReload() {
		listData.clear();
		BaseListActivity.isRunReloadOnce = true;
		if (allSnMap != null) {
			allSnMap.clear();
		}
		try {
			storageBusiness.getSettingByUserIdAndType("12");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void saveService() {
		try {
			// Validation runs in this order: bill number, date, account when a fee is set, serial
			// counts in copy mode, stock, and then the set-of-books state.
			String tranDate = ((DropDownView) this.findViewById(R.id.tranDate)).getText();
			String billNo = ((FormEditText)this.findViewById(R.id.BillNo)).getText();

				// Field type 4 is used for the bill number and 2 for the date and account;
				// Validator decides what each type accepts.
				JSONArray fields = new JSONArray();
				fields.put(new JSONObject().put(Validator.Param_Tip, "单号").put(Validator.Param_MustInput, true)
						.put(Validator.Param_Value, billNo)
						.put(Validator.Param_FieldType, 4));
			    fields.put(new JSONObject().put(Validator.Param_Tip, "业务日期").put(Validator.Param_MustInput, true)
				    		.put(Validator.Param_Value, tranDate)
				    		.put(Validator.Param_FieldType, 2));
				// 当费用不为零时，结算账户必录
				double otherAmtValue = StringUtil.strToDouble(((FormEditText) this.findViewById(R.id.otherAmt)).getText());
				if ((otherAmtValue > 0) || (otherAmtValue < 0))
					fields.put(new JSONObject().put(Validator.Param_Tip, "结算账户").put(Validator.Param_MustInput, true)
							.put(Validator.Param_Value, accountView.getText())
							.put(Validator.Param_FieldType, 2));
				
				JSONObject result = Validator.validatorData(fields);
				if (result.getBoolean(Validator.Param_CanExecute)) {
					// Serial counts are checked only for copied bills, whose serials were not
					// copied over from the original bill.
					if (StringUtil.isStringNotEmpty(this.tranId)) {//复制新增调拨单
						// add SN must equal count
						if (!checkSnCounts()){
							alert(getString(R.string.sn_count_tip));
							return;
						}
					}
					// check sufficient store count
					if (!checkStockEnough()) {
						if (this.allowNegativeStock == 0){
							return; //alert info already showed, don't continue
						}
						else{
							// When negative stock is allowed the user must confirm; confirming
							// continues through onNegativeCountConfirm, and cancelling just closes
							// the dialog.
							confirm(getString(R.string.negative_count_tip), "确定", "取消", this::onNegativeCountConfirm, TransferAddActivity::dismissDialog);
							return;
						}
					}
					// Asks for the set-of-books state again; with saveRequested set, getSOBState
					// submits the bill when the answer arrives.
					querySOBState();
				} else {
					alert(result.getString(Validator.Param_ErrorMsg));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	private static void dismissDialog(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	private void onNegativeCountConfirm(DialogInterface dialog, int which) {
		querySOBState();
	}

	/**
	 * check if the out warehouse has sufficient store count for all selected products
	 * 
	 * @return false when some product's store count is not enough
	 */
	private boolean checkStockEnough() {
		try {
			// Totals each product id, in base units and ignoring case, across all its rows before
			// comparing with stock. Example: 2 boxes at ratio 12 plus 5 pieces at ratio 1 give 29
			// for that product.
			this.stockCheckArray = new JSONArray();
			int dataSize = listData.size();
			for (int i = 0; i < dataSize; i++) {
				Map<String, Object> map = listData.get(i);
				// Each row must have TranCount, ProductId, UnitRatio, ProductName and
				// CurStoreCount. Any exception while building or checking is printed, and the
				// method falls through to return true.
				Double tranCount = StringUtil.strToDouble( map.get("TranCount").toString());
				String productId =  map.get(SaleModifyDataAdapter.PARAM_ProductId).toString().toLowerCase();
				Double unitRatio = StringUtil.strToDouble( map.get("UnitRatio").toString() );
				String productName = map.get("ProductName").toString();
				Double curStoreCount = StringUtil.strToDouble( map.get("CurStoreCount").toString() );
				boolean isProductExisted = false;
				int stockCheckArrayLenght = stockCheckArray.length();
				for(int stockCircleIndex = 0; stockCircleIndex < stockCheckArrayLenght;stockCircleIndex++){
					JSONObject item = stockCheckArray.getJSONObject(stockCircleIndex);
					if(item.getString(SaleModifyDataAdapter.PARAM_ProductId).toLowerCase().equals(productId)){
						Double oldCount = StringUtil.strToDouble(item.getString("TranCount"));
						stockCheckArray.getJSONObject(stockCircleIndex).put("TranCount",(oldCount + tranCount * unitRatio));
						isProductExisted = true;
					    break;
					}
				}

				if(!isProductExisted){
					JSONObject item = new JSONObject();
					item.put(SaleModifyDataAdapter.PARAM_ProductName, productName);
					item.put("TranCount", unitRatio * tranCount);
					item.put(SaleModifyDataAdapter.PARAM_ProductId, productId);
					// Stock is taken from the first row seen for the product; later rows add only
					// quantity.
					item.put("CurStoreCount", curStoreCount);
					stockCheckArray.put(item);
				}
			}
			
			int stockCheckArrayLenght = stockCheckArray.length();
			String productNameStr = "";
			for(int stockCircleIndex = 0; stockCircleIndex < stockCheckArrayLenght;stockCircleIndex++)
			{
				JSONObject item =  stockCheckArray.getJSONObject(stockCircleIndex);
				
				String productName = item.getString("ProductName");
				Double curStoreCount = StringUtil.strToDouble( item.getString("CurStoreCount"));
				Double addedCount = StringUtil.strToDouble( item.getString("TranCount"));
				// Example: a total of 29 against CurStoreCount 24 puts the product name in the
				// list. Names are joined with commas inside the message.
				if( addedCount > curStoreCount){
					if(StringUtil.isStringEmpty(productNameStr))
						productNameStr = productName;
					else
						productNameStr += "," + productName;
				}
			}
			
			if(StringUtil.isStringNotEmpty(productNameStr)){
				// The alert is shown only when negative stock is not allowed; in both cases false
				// goes back to saveService.
				if(this.allowNegativeStock == 0){
					alert("新增调拨失败,{"+ productNameStr+ "}库存不足");
				}
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	private boolean checkSnCounts() {
		// An empty list passes, so saving an empty bill depends only on the other checks.
		if (listData == null || listData.size() == 0) {
			return true;
		}
		for (int i = 0; i < listData.size(); i++) {
			Map<String, Object> map = listData.get(i);
			String isSnManage = map.get(SaleModifyDataAdapter.PARAM_SNManage).toString();
			Double count = StringUtil.strToDouble( map.get("TranCount").toString() );
			
			// Serials are required only when serials are enabled and IsOpenIO is 0. Any SNManage
			// other than "0" then needs exactly TranCount serials.
			if (isOpenSn && IsOpenIO == 0) {
				if (!isSnManage.equals("0")) {
					if (map.containsKey("SNList")) {
						JSONArray sns = (JSONArray) map.get("SNList");
						int snCount = 0;
						if (sns != null) {
							snCount = sns.length();
						}
						// 序列号数量与商品数量不一致时不允许保存
						if (snCount != count)
							return false;

					} else {
						// 未录入序列号时不允许保存
						return false;
					}
				}
			}
			
		}
		return true;
	}

	public void getSOBState(BusinessData businessData) throws JSONException {
		// state is stored for use outside this method as well; the branches below act on it.
		state = businessData.getData().getInt(BusinessData.PARAM_DATA);
		if (saveRequested) {
			// canChangeStore(this, true) is the gate before the bill fields are read; when it
			// returns false nothing is sent.
			if (canChangeStore(this, true)) {
				String tranDate = ((DropDownView) this.findViewById(R.id.tranDate)).getText();
				String operatorId = ((DropDownView) this.findViewById(R.id.operator)).getSelectValue();
				String outWarehouseId = outWarehouseView.getSelectValue();
				String inWarehouseId = inWarehouseView.getSelectValue();
				String tranRemark = ((FormRemarkEditText) this.findViewById(R.id.remark)).getText();
				String billNo = ((FormEditText) this.findViewById(R.id.BillNo)).getText();
				String contactId = UserLoginInfo.getInstances().getUserId();
				String branchId = UserLoginInfo.getInstances().getBranchId();
				String otherFee = ((FormEditText) this.findViewById(R.id.otherAmt)).getText();
				// isEditMode is 1 for a copied bill and 0 for a new one; the save request carries
				// it.
				int isEditMode = StringUtil.isStringNotEmpty(tranId) ? 1 : 0;
				// A second tap while a save is pending only shows a toast, so the same bill is not
				// sent twice.
				if (!saveInProgress) {
					saveInProgress = true;
					storageBusiness.saveTransfer(outWarehouseId,inWarehouseId,billNo,tranDate,operatorId,contactId,tranRemark,branchId,listData,otherFee, accountId,isEditMode);
				} else {
					AndroidUtil.showToastMessage(this,getResources().getString(R.string.same_submit_tip), 1);
				}
			}
		} else {
			// Without a pending save: state 0 builds the form unless canChangeStore() is true.
			// State 2 alerts and closes on OK. State 3 offers unlocking to users with inventory
			// permission. Any other state builds the form.
			if (state == 0) {
				if (!canChangeStore()) {
					this.initViews();
				}
			} else if (state == 2) {
				alert(getString(R.string.sob_can_not_edit), this::onSobCantEditOk);
			} else if (3 == state) {
				if (BusiUtil.getInventoryPerm()) {
					confirm(getString(R.string.sob_lock_tip_unlock), "去解锁",	"取消", this::onUnlockConfirm, this::onLockCancel);
				} else {
					alert(getString(R.string.sob_lock_tip), TransferAddActivity::onLockOk);
				}
			} else {
				this.initViews();
			}
		}
	}

	private void onSobCantEditOk(DialogInterface dialog, int which) {
		finish();
	}

	private void onUnlockConfirm(DialogInterface dialog, int which) {
		PageUtils.toInvList();
		finish();
	}

	private void onLockCancel(DialogInterface dialog, int which) {
		finish();
	}

	private static void onLockOk(DialogInterface dialog, int which) {
		baseAct.finish();
	}

	@Override
	public void handle(Object obj, MessageType messageType) {
		
		try {
			if (obj instanceof BusinessData) {
				BusinessData businessData = (BusinessData) obj;
				// On success the answer is routed by action name; on failure the server message is
				// shown.
				if (businessData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
					if (SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.equals(businessData.getActionName())) {
						getSOBState(businessData);
					} else if ("SystemConfig.SysConfig".equals(businessData.getActionName())) {
						JSONObject object = businessData.getData();
						// ConfigValue 1 allows negative stock; the same flag is also stored in
						// UserLoginInfo.
						allowNegativeStock = object.getJSONObject("Data").getInt("ConfigValue");
						UserLoginInfo.getInstances().setIsAllowNegativeInventory(object.getJSONObject("Data").getInt("ConfigValue")==1);
					} 
					
					// This is a second if-chain, so an answer handled above is also checked
					// against the names below.
					if (SaleAndStorageBusiness.ACT_QueryBillNoByType.equals(businessData.getActionName())) {
						initTranNo(businessData);
					}else
					if ("ACT_querySystemAllDefault".equals(businessData.getActionName())) {
						JSONObject data = businessData.getData().getJSONObject("Data");
						this.applyDefaultWarehouse(data);
					}	else
					 if ("ACT_Transfer_SaveTransfer".equals(businessData.getActionName())) {
						JSONObject jsonObject = businessData.getData();
						Toast.makeText(this,jsonObject.getString(BusinessData.RP_Message),Toast.LENGTH_LONG).show();
						// The server's Data is the new bill id, which the print preview uses as
						// BusiId.
						this.tranId = jsonObject.getString("Data");
						AndroidUtil.insertGrowingLog("30016");//增加调拨	
						// 增加调拨列表页埋点MT61901
						new CommonBusiness(baseAct).savePageLog("MT61901");
						// Rows are cleared and the print setting requested before the caller gets
						// result 1.
						this.backReload();
						this.setResult(1);
					}else
					if ("ACT_SaleOder_isUserHasWarehousePerm".equals(businessData.getActionName())) {
						this.checkOperatorPerm(businessData);
					} else if ("ACT_Config_Sn".equals(businessData.getActionName())) {
						int snState = businessData.getData().getJSONObject("Data").getInt("ConfigValue");
						if (snState == 0) {
							isOpenSn = false;
						} else if (snState == 1) {
							isOpenSn = true;
						}
					} else if ("ACT_QueryMerchandiseByBarCode".equals(businessData.getActionName())) {
						scanResult = businessData.getData();
						checkResultDataForScan(scanResult);

					} else if("ACT_getSettingByUserIdAndType".equals(businessData.getActionName())){
						this.handlePrintSetting(businessData);
					} 
				} else {
					// A failed save or print-setting answer releases the save guard so the user
					// can try again.
					if ("ACT_Transfer_SaveTransfer".equals(businessData.getActionName()) 
							|| "ACT_getSettingByUserIdAndType".equals(businessData.getActionName()))
						saveInProgress = false;
					sendMessageToActivity(businessData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 校验操作员对仓库的权限，无权限时清空操作员
	 * @param businessData 权限查询结果
	 */
	private void checkOperatorPerm(BusinessData businessData) throws JSONException {
		// One entry whose Perm text contains "false" is enough to clear the operator.
		JSONArray permArr = businessData.getData().getJSONArray("Data");
		for (int i = 0; i < permArr.length(); i++) {
			if (permArr.getJSONObject(i).getString("Perm").contains("false")) {
				operatorView.setText("", "");
				return;
			}
		}
		// For product type 1, the operator's branch must be the user's own branch. System-branch
		// users may also have one of the two transfer branches. Example: a system-branch user with
		// operator branch B2 and out branch B2 keeps the operator.
		if (BusiUtil.getProductType() == 1) {
			if (UserLoginInfo.getInstances().getIsSysBranch()) {
				if (!tranUserBranchId.toLowerCase().equals(UserLoginInfo.getInstances().getBranchId().toLowerCase())
						&& !tranUserBranchId.toLowerCase().equals(outBranchId.toLowerCase())
						&& !tranUserBranchId.toLowerCase().equals(inBranchId.toLowerCase())) {
					operatorView.setText("", "");
				}
			} else if (!tranUserBranchId.toLowerCase().equals(UserLoginInfo.getInstances().getBranchId().toLowerCase())) {
				operatorView.setText("", "");
			}
		}
	}
	
	private void handlePrintSetting(BusinessData businessData) throws JSONException {
		boolean nowPrint = false;
		JSONObject data = businessData.getData().getJSONObject(BusinessData.PARAM_DATA);
		// Without HasData, nowPrint stays false and the screen simply closes.
		boolean hasData = data.getBoolean("HasData");
		if (hasData) {
			JSONObject settingData = data.getJSONObject("SettingData");
			String nowPrintValue = settingData.getString("NowPrint");
			nowPrint = "1".equals(nowPrintValue);
			widthType = BusiUtil.getValue(settingData, "WidthType");
			topTitle = BusiUtil.getValue(settingData, "TopTitle");
			// The stored %&&* marker is turned into a line break in the header and footer text.
			topTitle = topTitle.replace("%&&*", "\n");
			bottomTitle = BusiUtil.getValue(settingData, "BottomTitle");
			bottomTitle = bottomTitle.replace("%&&*", "\n");
		}
		// The print prompt appears only when NowPrint is "1" and the user has print permission on
		// the transfer menu; otherwise the screen closes.
		if (nowPrint
				&& BusiUtil.getPermByMenuId(MenuId.transferMenuId,
						BusiUtil.PERM_PRINT)) {
			confirm("立即打印该单据吗？", "确定", "取消", 
					this::onPrintConfirm, this::onPrintCancel);
		} else
			finish();
	}
	
	private void onPrintConfirm(DialogInterface dialog, int which) {
		
		Intent it;
		// Width type "4" uses the preview that accepts a custom header and footer; every other
		// width uses the default preview.
		if (widthType.equals("4")) {
			it = new Intent(this, PrintPreviewAFActivity.class);
			it.putExtra("header", topTitle);
			it.putExtra("footer", bottomTitle);
		} else {
			it = new Intent(this, PrintPreviewActivity.class);
		}
		
		it.putExtra("classType","TransferDetailActivity");
		it.putExtra("BusiId", tranId);
		// Type "12" matches the setting type that backReload requested.
		it.putExtra("Type", "12");
		startActivity(it);
		// The activity closes right after starting the preview, so returning from the preview does
		// not come back here.
		finish();
	}
	
	private void onPrintCancel(DialogInterface dialog, int which) {
		finish();
	}

	/**
	 * 应用默认的仓库
	 * @param warehouseData 仓库信息json数据对象
	 */
	private void applyDefaultWarehouse(JSONObject warehouseData){
		try {
			// Does nothing unless the answer has DefaulstWarehouseList.
			if(warehouseData.has("DefaulstWarehouseList")){
				JSONArray warehouseArr = warehouseData.getJSONArray("DefaulstWarehouseList");
				// Defaults are applied only while both warehouse fields are still empty, so a
				// warehouse the user already chose is kept.
				if(StringUtil.isStringEmpty(this.inWarehouseView.getText()) && StringUtil.isStringEmpty(this.outWarehouseView.getText()))
					if(warehouseArr.length() > 0){
						this.outWarehouseId = warehouseArr.getJSONObject(0).getString("WarehouseId");
						this.outWarehouseName = warehouseArr.getJSONObject(0).getString("WarehouseName");
						this.outBranchId = warehouseArr.getJSONObject(0).getString("BranchId");
						// Both branch ids take the first default warehouse's branch, and both
						// views show that same warehouse.
						this.inBranchId = warehouseArr.getJSONObject(0).getString("BranchId");
						outWarehouseView.setText(outWarehouseId,
								BusiUtil.getNowVersionStr(UserLoginInfo
										.getInstances().getBranchName(),
										outWarehouseName));
						inWarehouseView.setText(outWarehouseId,
								BusiUtil.getNowVersionStr(UserLoginInfo
										.getInstances().getBranchName(),
										outWarehouseName));
						fillDefaultOperator();
					}
				
				// With either branch known, the first default account is used; an empty or missing
				// account list clears it.
				if(StringUtil.isStringNotEmpty(this.outBranchId) || StringUtil.isStringNotEmpty(this.inBranchId))
				{
					if(warehouseData.has("DefaulstAccountList")){
						JSONArray accountArr = warehouseData.getJSONArray("DefaulstAccountList");
						if(accountArr.length() > 0){
							this.accountId = accountArr.getJSONObject(0).getString("AccountId");
							accountView.setText(this.accountId,
									accountArr.getJSONObject(0).getString("AccountName"));
						}else {
							accountId = "";
							accountView.setText(accountId, "");
						}
					}
					else{
						accountId = "";
						accountView.setText(accountId, "");
					}
				}
				else{
					accountId = "";
					accountView.setText(accountId, "");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void checkResultDataForScan(JSONObject dataPacket) {
		try {
			// currentProduct is replaced by the scan packet even when nothing was found.
			currentProduct = dataPacket.getJSONObject(BusinessData.PARAM_DATA);
			boolean hasData = currentProduct.getBoolean("HasData");
			if (hasData) {
				String curStoreCount = currentProduct.getString("CurStoreCount");
				snManageType = currentProduct.getInt("SNManage");
				productId = currentProduct.getString("ProductId");
				// 查询到商品：需要序列号时先选择序列号，否则直接加入列表
				if (isOpenSn && snManageType != 0 && IsOpenIO == 0) {
					Intent intent = new Intent();
					intent.setAction(WiseActions.SelectSn_Action);
						intent.putExtra("CurStoreCount", curStoreCount);
						intent.putExtra("ProductId", productId);
						intent.putExtra("UnitName", currentProduct.getString(SaleModifyDataAdapter.PARAM_UnitName));
						intent.putExtra("classType", "addSaleScanProduct");
					intent.putExtra("WarehouseId",
							this.outWarehouseView.getSelectValue());

					JSONArray sns = filterSn(productId, null);
					if (sns != null)
						intent.putExtra("OtherSelectedSn", sns.toString());
					startActivityForResult(intent, 21);
				} else {
					// Otherwise one unit is added, or counted up, at once, and the packet is
					// dropped.
					this.addOrIncreaseProduct(currentProduct, 1, productId);
					currentProduct = null;
				}

			} else {
				AndroidUtil.showToastMessage(this, "未扫描到商品",1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加商品到listData，
	 * 已存在则数量累加，并合并序列号列表
	 * @param currentProduct 商品信息
	 * @param count 添加数量
	 */
	public void addProductInforToListData(JSONObject currentProduct,double count) {
		if (listData == null) {
			listData = new ArrayList<Map<String, java.lang.Object>>();
		}
		try {
			String productId = currentProduct.getString("ProductId");
			String productUnit = currentProduct.getString("UnitId");
			// A row matches on ProductId and UnitId; UnitId may have been changed by
			// onUnitSelected.
			int itemIndex = findProductIndex(productId,productUnit);
			if (itemIndex != -1) {//已经存在，则数量累加，并且追加序列号
				Map<String, java.lang.Object> map = listData.get(itemIndex);
					double beforCount = StringUtil.strToDouble( map.get("TranCount").toString());
					double addCount = StringUtil.add(beforCount, count);
					map.put("TranCount",StringUtil.doubleToStringForCount(addCount,UserLoginInfo.getInstances().getCountDecimalDigits()));
					// For an existing SN-managed row with SNList, the new serials are first
					// appended into the row's array. If the packet has SNList, the row's list is
					// then replaced with the product's whole cached list from cacheSnList.
					if (map.get("SNManage").toString().equals("1")&& map.containsKey("SNList")) {// 序列号管理的产品，需要把序列号列表追加操作
						JSONArray snList = currentProduct.getJSONArray("SNList");
						JSONArray oldSnList = (JSONArray) map.get("SNList");
						for (int i = 0; i < snList.length(); i++) {
							oldSnList.put(snList.get(i));
						}
					}
					if(currentProduct.has("SNList"))
						map.put("SNList", this.cacheSnList(currentProduct.getJSONArray("SNList"), productId));
			} else {// otherwise,add new.
				Map<String, java.lang.Object> map = new HashMap<String, java.lang.Object>();
				this.snManageType = currentProduct.getInt("SNManage");
				String productCode = currentProduct.getString("ProductCode");
				String productUnitName;
				String unitRatio = "";
				// IsMain "0" means a non-main unit was chosen in the dialog, so the cur* name and
				// ratio set by onUnitSelected are used.
				if ("0".equals(BusiUtil.getValue(currentProduct, "IsMain"))) {
					productUnitName = currentProduct.getString("curUnitName");
					unitRatio = currentProduct.getString("curUnitRatio");
				} else {
					productUnitName = currentProduct.getString("UnitName");
					unitRatio = currentProduct.getString("UnitRatio");

				}
				String productForm = currentProduct.getString("ProductForm");
				String productName = currentProduct.getString("ProductName");
				String isDecimal = currentProduct.getString("IsDecimal");
				this.curStoreCount = currentProduct.getString("CurStoreCount");
				
				map.put("UnitRatio", unitRatio);
				// SNManage is stored as an int here and as a string elsewhere; readers call
				// toString, so both compare equal to "0" or "1".
				map.put("SNManage", this.snManageType);
				map.put("ProductCode", productCode);
				map.put("ProductUnitName",productUnitName);
				map.put("ProductUnit", productUnit);
				map.put("ProductName", productName);
				map.put("ProductForm", productForm);
				map.put("PropertyList",
						BusiUtil.getValue(currentProduct, "PropertyList"));
				map.put("CurStoreCount", this.curStoreCount);
				map.put("ProductId", productId);
				// New rows take the given count formatted with the user's count decimal digits,
				// for example 3.0 with 2 digits.
				map.put("TranCount", StringUtil.doubleToStringForCount(count,UserLoginInfo.getInstances().getCountDecimalDigits()));
				map.put("IsDecimal", isDecimal);
				if (currentProduct.has("SNList")) {
					map.put("SNList",this.cacheSnList(currentProduct.getJSONArray("SNList"), productId));
				}
				listData.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 在listData中查找同一商品是否存在
	 * @param productId 商品Id
	 * @param productUnit 商品单位Id
	 * @return >=0索引值，-1代表找不到
	 */
	private static int findProductIndex(String productId,String productUnit) {
		// Linear scan using exact, case-sensitive equals on both ProductId and ProductUnit;
		// returns the first match.
		for (int index = 0; index < listData.size(); index++) {
			Map<String, java.lang.Object>  listElement = listData.get(index);
			if (productId.equals(listElement.get("ProductId")) && productUnit.equals(listElement.get("ProductUnit")))
				return index;
		}
		
		return -1;
	}
	
	/**
	 * 检查商品数量是否足够
	 * @param curCount 当前数量
	 * @return 是否足够
	 */
	private boolean checkCount(double curCount) {

		String curStoreCount = BusiUtil.getValue(this.currentProduct,"CurStoreCount");
		// curUnitRatio is set only when a non-main unit was chosen; "0" is treated as 1.
		String curUnitRatio = BusiUtil.getValue(this.currentProduct,"curUnitRatio");
		if("0".equals(curUnitRatio)){
			curUnitRatio = "1";
		}
		// Quantity in base units. Example: count 2 at ratio 6 is 12, checked against
		// CurStoreCount; 10 in stock is too few.
		Double caluCount = StringUtil.strToDouble(curUnitRatio) * curCount;

		// A zero or negative count is always refused, even when negative stock is allowed.
		if (curCount <= 0) {
			alert(getString(R.string.count_must_than_zero));
			return false;
		}
		if (StringUtil.strToDouble(curStoreCount) < caluCount) {
			// Short stock blocks the add when negative stock is off; otherwise it only shows a
			// toast, except for product type 2.
			if (this.allowNegativeStock == 0) {
				alert(getString(R.string.count_not_enough));
				return false;
			} else{
				if(BusiUtil.getProductType() != 2){
					AndroidUtil.showToastMessage(this, getString(R.string.negative_stock_tip_transfer), 1);
				}
			}
		}
		return true;
	}
	
	/**
	 * Returns false when checkCount refused the quantity; only a successful add redraws the list.
	 */
	private boolean addOrIncreaseProduct(JSONObject currentProduct,int count,String productId) {
		if (listData != null && listData.size() != 0) {// 购物车里有产品
			String productUnit = "";
			try {
				productUnit = currentProduct.getString("UnitId");
			} catch (JSONException e5) {
				e5.printStackTrace();
			}
			boolean isExist = false;
			int index = 0;
			// check if this product have added before.
			for (int i = 0; i < listData.size(); i++) {
				String productIdTemp = listData.get(i).get("ProductId").toString();
				String productUnitTemp = listData.get(i).get("ProductUnit").toString();
				if (productIdTemp.equals(productId) && productUnit.equals(productUnitTemp)) {
					isExist = true;
					index = i;
					break;
				}
			}

			if (isExist) {// 产品已经添加过，在数量上增加
				Map<String, java.lang.Object> currentProductInfor = listData.get(index);
				double curCountTmp = StringUtil.strToDouble(currentProductInfor.get("TranCount").toString());
				curCountTmp = curCountTmp + count;
				// The stock check uses the row's new total. Example: row 4 plus 1 checks 5.
				if (!checkCount(curCountTmp)) {
					return false;
				}
				listData.get(index).put("TranCount",StringUtil.doubleToStringForCount(curCountTmp,UserLoginInfo.getInstances().getCountDecimalDigits()));

				String isSnManage = currentProductInfor.get(SaleModifyDataAdapter.PARAM_SNManage).toString();
				// When serials apply, the packet's serials are appended to the row's list, and the
				// merged array is put back on the row.
				if (isOpenSn && IsOpenIO == 0 && !isSnManage.equals("0")) {
					JSONArray serialNumberList = mergeSnFromObject(currentProduct,currentProductInfor);
					listData.get(index).put("SNList", serialNumberList);
				}
				
			} else {
				// A new row checks a single unit before adding.
				if (!checkCount(1)) {
					return false;
				}

				this.addProductInforToListData(currentProduct, count);
			}
		} else {// 购物车 没有产品
			if (!checkCount(1)) {
				return false;
			}

			this.addProductInforToListData(currentProduct, count);
		}

		showListView();
		return true;
	}

	/**
	 * 合并JSONObject中的序列号列表
	 * @param currentProduct 商品数据包
	 * @param currentProductInfor 商品map数据
	 * @return 序列号列表
	 */
	private JSONArray mergeSnFromObject(JSONObject currentProduct,Map<String, java.lang.Object> currentProductInfor) {
		// Appends into the row's existing array object when it has one, so the row is changed in
		// place. Example: row [S1] plus packet [S2,S3] gives [S1,S2,S3].
		JSONArray snArr;
		if(currentProductInfor.containsKey("SNList"))
		{
			snArr = (JSONArray)currentProductInfor.get("SNList");
			if(snArr == null)
			  snArr = new JSONArray();
		}else{
			snArr = new JSONArray();
		}

		if(currentProduct.has("SNList"))
		{
			try {
				JSONArray newData = currentProduct.getJSONArray("SNList");
				if(newData != null)
				{
					for (int i = 0; i < newData.length(); i++) {
						snArr.put(newData.get(i));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return snArr;
	}

	public void AddProductAndSnData() throws JSONException {
		// A null selection returns silently; an empty selection alerts no_sn_tip first.
		if(perSelectedSerialIds == null || perSelectedSerialIds.size() == 0)
		{
			if(perSelectedSerialIds != null && perSelectedSerialIds.size() == 0)
			{
				alert(getString(R.string.no_sn_tip));
			}
			return;
		}else{

			// The number of selected serials becomes the quantity to add.
			double selectedCount = perSelectedSerialIds.size();
			curStoreCount = scanResult.getJSONObject(BusinessData.PARAM_DATA).getString("CurStoreCount");
			double curStoreCountItem = StringUtil.strToDouble(curStoreCount);
			// The add goes ahead when stock covers the serial count, or when negative stock is
			// allowed.
			if((curStoreCountItem >= selectedCount) || (curStoreCountItem < selectedCount && allowNegativeStock == 1)){
				addProductInforToListData(scanResult.getJSONObject(BusinessData.PARAM_DATA),selectedCount);
				scanResult = null;
				showListView();

				if (BaseListActivity.selectedSerialIdList == null) {
					BaseListActivity.selectedSerialIdList = new ArrayList<Map<String, java.lang.Object>>();
				}
				if (isOpenSn) {
					for (int i = 0; i < BaseListActivity.perSelectedSerialIds.size(); i++) {
						Map<String, java.lang.Object> snMap = BaseListActivity.perSelectedSerialIds.get(i);
						// Each selected serial is tagged with selectedPosition before it joins the
						// shared selected list.
						snMap.put("Position", selectedPosition);
						BaseListActivity.selectedSerialIdList.add(snMap);
					}

					perSelectedSerialIds = null;
				}
			}
			
			}

	}

	/**
	 * 显示下方
	 */
	public void showListView() {
		// 说明有产品加入
		if (listData.size() > 0) {
			// Product rows are shown and redrawn; the soft keyboard is kept hidden in both
			// branches.
			this.findViewById(R.id.listView).setVisibility(View.VISIBLE);
			this.findViewById(R.id.info).setVisibility(View.VISIBLE);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			renderProductList();

			// 只显示第一次进入时才显示基本数据,点击后隐藏，或者添加了商品之后隐藏。展开态保持
			if (!baseInfoShown) {
				// The first time products appear, the base info collapses behind show_base_data.
				// onClick(show_base_data) opens it again.
				this.findViewById(R.id.show_base_data).setVisibility(View.VISIBLE);
				this.findViewById(R.id.warehouse_top_line).setVisibility(View.GONE);
				outWarehouseView.setFirstLineVisiable(true);
				this.findViewById(R.id.base_info).setVisibility(View.GONE);
				baseInfoShown = true;
			}

			((TextView) this.findViewById(R.id.txt_product_tip)).setText("已选" + listData.size() + "种");
			findViewById(R.id.has_product_line).setVisibility(View.VISIBLE);//有产品显示
			titleBar.setBtnRightFirst(true);
		} else { // 没有产品
			this.findViewById(R.id.listView).setVisibility(View.GONE);
			this.findViewById(R.id.info).setVisibility(View.GONE);//隐藏产品列表
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			((TextView) this.findViewById(R.id.txt_product_tip)).setText("");
			this.findViewById(R.id.has_product_line).setVisibility(View.GONE);//无产品隐藏
			titleBar.setBtnRightFirst(false);
		}
		
		// The stopped-product toast is shown on every redraw of a copied bill that dropped such
		// products.
		if (StringUtil.isStringNotEmpty(tranId) && hasStopProduct) {
			AndroidUtil.showToastMessage(this, getString(R.string.filter_stop_product_tip_bill), 1);
		}
	}

	/**
	 * 遍历listData并生成它的Views
	 */
	private void renderProductList() {
		LinearLayout dataView = (LinearLayout) findViewById(R.id.listView);
		// All row views are rebuilt from listData each time, so the views never keep their own
		// state.
		dataView.removeAllViews();


		double totalCount = 0;
		int listSize = listData.size();
		for (int i = 0; i < listSize; i++) {
			View convertView = getLayoutInflater().inflate(R.layout.tran_product_list_item, null);
			Map<String, Object> currentProduct = listData.get(i);
			
			// The divider is hidden on the first row only.
			if(i == 0)
				convertView.findViewById(R.id.top_line).setVisibility(View.GONE);
			else
				convertView.findViewById(R.id.top_line).setVisibility(View.VISIBLE);

			String productRemark = String.valueOf(currentProduct.get("TranRemark"));
			if (StringUtil.isStringNotEmpty(productRemark)) {
				convertView.findViewById(R.id.productRemark).setVisibility(View.VISIBLE);
			}

			TextView productNameView = (TextView) convertView.findViewById(R.id.productName);
			String productForm = "";
			if (currentProduct.containsKey("ProductForm")) {
				productForm = currentProduct.get("ProductForm").toString();			}
			String propertyList = "";
			if(currentProduct.containsKey("PropertyList") ){
				propertyList = BusiUtil.formatPropertyList(currentProduct.get("PropertyList").toString());
			}
			
			// Product type 2 never shows properties in the row title.
			if(BusiUtil.getProductType() == 2)
				propertyList = "";
			
			productNameView.setText(String.valueOf(currentProduct.get(SaleModifyDataAdapter.PARAM_ProductName))
					+ (StringUtil.isStringEmpty(productForm) ? "" : "/"	+ productForm) 
					+ (StringUtil.isStringEmpty(propertyList) ? "" : "/"+ propertyList));
			//------获取发出数量
			double curCount = BusiUtil.getValueFromMap(currentProduct, "TranCount", 0.00);
			// The count is formatted by IsDecimal; each row must have IsDecimal and ProductId.
			String pcountStr = StringUtil.getCountByUnit(curCount,currentProduct.get(SaleModifyDataAdapter.PARAM_IsDecimal).toString(),UserLoginInfo.getInstances().getCountDecimalDigits());
			// The total adds raw row counts across units. Example: 2 boxes plus 5 pieces shows 7.
			totalCount += curCount;
			String unitName = "";
			if(currentProduct.containsKey(SaleModifyDataAdapter.PARAM_ProductUnitName))
				unitName = currentProduct.get(SaleModifyDataAdapter.PARAM_ProductUnitName).toString();
		    else if(currentProduct.containsKey("UnitName"))
				unitName = currentProduct.get("UnitName").toString();
			((TextView) convertView.findViewById(R.id.count)).setText(pcountStr + StringUtil.replaceNullStr(unitName));
			final String productId = currentProduct.get(SaleModifyDataAdapter.PARAM_ProductId).toString();

			final Map<String, java.lang.Object> curProduct = currentProduct;

			final int pos = i;
			// The listeners capture this row's map and position; both stay valid only until
			// listData changes and the list is redrawn.
			convertView.findViewById(R.id.item_main).setOnClickListener(view -> onItemEdit(curProduct, productId, pos, view));
			convertView.findViewById(R.id.item_main).setOnLongClickListener(view -> onItemLongClick(curProduct, pos, view));
			dataView.addView(convertView);
		} //listsize iterator

		((FormEditText) this.findViewById(R.id.total_product_count)) .setText(StringUtil.formatCount(totalCount,	UserLoginInfo.getInstances().getCountDecimalDigits()));
	}

	private void onItemEdit(Map<String, java.lang.Object> curProduct, String productId, int pos, View view) {
		// Opens the row editor with request 6; on result 1 onActivityResult redraws the list.
		Intent intent = new Intent();

		intent.putExtra("UnitRatio", BusiUtil.getValueFromMap(curProduct, "UnitRatio"));
		// OweState passes the negative-stock flag so the editor can apply the same rule.
		intent.putExtra("OweState", this.allowNegativeStock);
		intent.putExtra("ProductId", productId);
		intent.putExtra("TranCount", curProduct.get("TranCount").toString());
		intent.putExtra("UnitId", curProduct.get(SaleModifyDataAdapter.PARAM_ProductUnit).toString());
		if(curProduct.containsKey("TranRemark"))
			intent.putExtra("TranRemark", curProduct.get("TranRemark").toString());
		String unitName = "";
		if(curProduct.containsKey(SaleModifyDataAdapter.PARAM_ProductUnitName))
			unitName = curProduct.get(SaleModifyDataAdapter.PARAM_ProductUnitName).toString();
	    else if(curProduct.containsKey("UnitName"))
			unitName = curProduct.get("UnitName").toString();
		intent.putExtra("UnitName", unitName);
		intent.putExtra("WarehouseId", this.outWarehouseId);
		intent.putExtra("WarehouseName", this.outWarehouseName);
		intent.putExtra("IsDecimal", curProduct.get(SaleModifyDataAdapter.PARAM_IsDecimal).toString());
		intent.putExtra("Position", pos);

		// 序列号管理商品，将已经填过的序列号带出来，在序列号选择页面可以看到已经填过的序列号
		if (isOpenSn && !curProduct.get(SaleModifyDataAdapter.PARAM_SNMANAGE).toString().equals("0")
				&& curProduct.containsKey("SNList")) {
			JSONArray snData = (JSONArray) curProduct.get("SNList");
			if (snData != null)
				intent.putExtra("SNList", snData.toString());
		}
		intent.setAction(WiseActions.TransferProductEdit_Action);
		startActivityForResult(intent, 6);
	}

	private boolean onItemLongClick(Map<String, java.lang.Object> curProduct, int pos, View view) {
		// Long press asks for confirmation; the row is removed only in the confirm callback.
		confirm("确定要删除该商品么？", (dialog, which) -> removeItem(curProduct, pos, dialog, which));
		return true;
	}

	private void removeItem(Map<String, java.lang.Object> curProduct, int pos, DialogInterface dialog, int which) {
		// Serials are released before the row is removed, while pos still points at it.
		if (isOpenSn) {
			if (!curProduct.get(SaleModifyDataAdapter.PARAM_SNMANAGE).toString().equals("0")) {
				releaseSnOfItem(pos);
			}
		}
		listData.remove(pos);
		showListView();
	}
	
	private void releaseSnOfItem(int pos) {
		// Each serial of the row that is still cached for its product is removed from allSnMap.
		Map<String, java.lang.Object> curProduct = listData.get(pos);
		String productId = curProduct.get("ProductId").toString();
		if (curProduct.containsKey("SNList")) {
			JSONArray snListTemp = (JSONArray) curProduct.get("SNList");
			if (snListTemp != null) {
				for (int index = 0; index < snListTemp.length(); index++) {
					try {
						String serialId = snListTemp.getJSONObject(index).getString("SerialId");
						boolean snExist = false;
						if (allSnMap != null && allSnMap.containsKey(productId)) {
							List<JSONObject> snList = allSnMap.get(productId);
							for (int i = 0; i < snList.size(); i++) {
								String tempSerialId = snList.get(i).getString("SerialId");
								if (tempSerialId.equals(serialId)) {
									snExist = true;
									break;
								}
							}
						}
						if (snExist) {
							removeSnFromAllSnMap(productId, serialId);
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * update Sn's Position.process when delete a item.Subtract 1 from the Position of SNPosition after the deleted Position. 
	 * @param deletedPosition the deleted Position
	 */
	public void updateSnPosition(int deletedPosition) {
		// Keeps the Position tags aligned after a row is deleted. Example: deleting 2 with entries
		// at 1, 2, 3 keeps 1, drops 2 and turns 3 into 2.
		if (selectedSerialIdList == null || selectedSerialIdList.size() == 0)
			return;

		List<Map<String, java.lang.Object>> newSnList = new ArrayList<Map<String, java.lang.Object>>();
		for (int i = 0; i < selectedSerialIdList.size(); i++) {
			Map<String, java.lang.Object> serialIdMap = selectedSerialIdList.get(i);
			int pos = StringUtil.StringToInt(serialIdMap.get("Position").toString());
			if (pos > deletedPosition) {
				pos = pos - 1;
				serialIdMap.put("Position", pos);
				newSnList.add(serialIdMap);
			} else if(pos < deletedPosition){
				newSnList.add(serialIdMap);
			}
		}
		selectedSerialIdList = newSnList;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key asks before dropping unsaved rows instead of closing at once.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmLeave(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void confirmLeave(boolean openTransferList) {
		// An empty list closes at once; otherwise leaving needs confirmation, and cancel does
		// nothing.
		if (listData.size() <= 0) {
			this.finish();
			listData.clear();
		} else {
			confirm("您的数据未保存，确定离开?",  "确定", "取消", 
					(dialog, which) -> discardAndLeave(openTransferList, dialog, which), TransferAddActivity::onNoop);
		}
	}

	private void discardAndLeave(boolean openTransferList, DialogInterface dialog, int which) {
		if(openTransferList)
		{
			openTransferList();
		}else{
			// Leaving also resets the shared serial lists and cache, so the next transfer starts
			// clean.
			listData.clear();
			this.finish();
			selectedSerialIdList = null;
			perSelectedSerialIds = null;
			allSnMap = null;
		}
	}

	private static void onNoop(DialogInterface dialog, int which) {}

	/**
	 * add or reduce
	 * 
	 * @param action
	 * @param pos
	 * @return 加减按钮的点击监听
	 */
	public android.view.View.OnClickListener addOnClickListener(final String action, final int pos) {
		// Looks up the amount field of the row at pos once; the returned listener steps that
		// field.
		final EditText editText = (EditText) itemViews.get(pos).findViewById(R.id.amount);
		return view -> onStepClick(action, editText, view);
	}

	private static void onStepClick(String action, EditText editText, View view) {
		// Minus lowers the value only when it is above 1, and empty or unparsable text becomes
		// "0". Example: "3" becomes "2.0", "1" stays, plus on "2" gives "3.0".
		if (action.equals("short_btn")) {
			String amountStr = editText.getText().toString();
			try {
				if (StringUtil.isStringEmpty(amountStr))
					editText.setText("0");
				else if (Double.parseDouble(amountStr) > 1)
					editText.setText((Double.parseDouble(amountStr) - 1) + "");
			} catch (Exception e) {
				editText.setText("0");
			}
		} else if (action.equals("plus_btn")) {
			String amountStr = editText.getText().toString();
			try {
				if (StringUtil.isStringEmpty(amountStr))
					editText.setText("0");
				else
					editText
							.setText((Double.parseDouble(amountStr) + 1) + "");
			} catch (Exception e) {
				editText.setText("0");
			}
		}
	}

	/**
	 * 设置list item中序列号的交互方式
	 */
	public void setSnUIAndData(final int pos) {
		// Configures the row by the snManageType field, not by the row's own SNManage value.
		View curView = itemViews.get(pos);
		Button shortButton = (Button) curView.findViewById(R.id.short_btn);
		Button plusButton = (Button) curView.findViewById(R.id.plus_btn);
		final EditText editText = (EditText) curView	.findViewById(R.id.amount);

		Button selectSn = (Button) curView.findViewById(R.id.select_sn_btn);
		Button must_select_sn = (Button) curView.findViewById(R.id.must_select_sn_btn);

		// 根据全局变量的是否开启sn决定是否显示序列号选项
		if (!isOpenSn) {
			selectSn.setVisibility(View.GONE);
			must_select_sn.setVisibility(View.GONE);
		} else {
			selectSn.setVisibility(View.VISIBLE);
			must_select_sn.setVisibility(View.VISIBLE);
			// Required serials (1) hide the steppers and lock the amount field, so the amount can
			// change only through serial selection. Optional serials (2) keep both.
			switch (snManageType) {
			case 0:// 不进行sn管理
				selectSn.setVisibility(View.GONE);
				must_select_sn.setVisibility(View.GONE);

				shortButton.setVisibility(Button.VISIBLE);
				editText.setFocusable(true);
				plusButton.setVisibility(Button.VISIBLE);
				break;
			case 1:// 进行sn管理，必填
				selectSn.setVisibility(View.GONE);
				must_select_sn.setVisibility(View.VISIBLE);

				shortButton.setVisibility(Button.GONE);
				editText.setFocusable(false);
				plusButton.setVisibility(Button.GONE);

				break;
			case 2:// 进行sn管理，非必填
				selectSn.setVisibility(View.VISIBLE);
				must_select_sn.setVisibility(View.GONE);

				shortButton.setVisibility(Button.VISIBLE);

				plusButton.setVisibility(Button.VISIBLE);

				editText.setFocusable(true);
				break;
			}

			selectSn.setOnClickListener(view -> onSelectSnClick(pos, editText, view));

			must_select_sn.setOnClickListener(view -> onSelectSnAutoClick(pos, view));
		}
	}

	private void onSelectSnClick(final int pos, final EditText editText, final View view) {
		// Records the position and the row's SN mode, then opens the selector without waiting for
		// a result.
		isAddSn = true;
		Intent it = new Intent(WiseActions.SelectSn_Action);
		selectedPosition = pos;

		snManageType = StringUtil.StringToInt(listData.get(pos).get(SaleModifyDataAdapter.PARAM_SNMANAGE).toString());
		it.putExtra("count", editText.getText().toString());
		it.putExtra("ProductId", "" + listData.get(pos).get("ProductId"));
		it.putExtra("snManage", snManageType);
		it.putExtra("classType", "addSale");
		it.putExtra("Position", selectedPosition);
		baseAct.startActivity(it);
	}

	private void onSelectSnAutoClick(final int pos, final View view1) {
		isAddSn = true;
		this.selectedPosition = pos;

		snManageType = StringUtil.StringToInt(listData.get(pos).get(SaleModifyDataAdapter.PARAM_SNMANAGE).toString());
		Intent it = new Intent(WiseActions.SelectSn_Action);
		it.putExtra("ProductId", "" + listData.get(pos).get("ProductId"));
		it.putExtra("snManage", snManageType);
		it.putExtra("classType", "addSale");
		it.putExtra("Position", selectedPosition);
		baseAct.startActivity(it);
	}

	/**
	 * process the selected sn data from selectSnActivity
	 */
	public void submitData() {// 创建修改对象
		// Reads the row at selectedPosition from itemViews and listData; both must have that
		// index.
		View convertView = itemViews.get(selectedPosition);// 获取对应的view对象
		EditText pcountText = (EditText) convertView.findViewById(R.id.amount);// 获取商品数量view
		TextView curStoreCountText = (TextView) convertView.findViewById(R.id.curStoreCount);// 获取商品库存数量view
		productId = listData.get(selectedPosition).get(SaleModifyDataAdapter.PARAM_ProductId).toString();// 获取商品ID
		curStoreCount = curStoreCountText.getText().toString();
		
		snManageType = StringUtil.StringToInt(listData.get(selectedPosition).get(SaleModifyDataAdapter.PARAM_SNMANAGE).toString());// 获取商品的sn类型
		
		// sn by click select sn 
		if (isOpenSn && perSelectedSerialIds != null ) {
			// For optional serials (2), the typed amount must be at least the number of serials
			// picked. Example: amount 2 with 3 serials is refused.
			boolean addData = (snManageType != 2 || (StringUtil.StringToInt(pcountText.getText().toString()) >= perSelectedSerialIds.size()));
			// 检查数量是否小于选择的序列号数量
			if (addData) {
				if (selectedSerialIdList == null)
					selectedSerialIdList = new ArrayList<Map<String, java.lang.Object>>();

				List<Map<String, java.lang.Object>> newSnList = new ArrayList<Map<String, java.lang.Object>>();
					// 存储已选择的Sn
					int snCheckedLenght = selectedSerialIdList.size();
					if(snCheckedLenght != 0)
					{
						for (int j = 0; j < snCheckedLenght; j++)
						{
							int pos = StringUtil.StringToInt(selectedSerialIdList.get(j).get("Position").toString());
							// Keeps selections of other products, and of this product at other
							// positions, then adds the new picks.
							if(!selectedSerialIdList.get(j).get("ProductId").equals(productId))
							{
								newSnList.add(selectedSerialIdList.get(j));
							}else if(selectedSerialIdList.get(j).get("ProductId").equals(productId) && (pos != selectedPosition)){
							    
								newSnList.add(selectedSerialIdList.get(j));
							}
						}
					}

				// 存储已选择的Sn
				if(perSelectedSerialIds.size() != 0 && perSelectedSerialIds.get(0).get("ProductId").equals(productId))
				{
					int size = perSelectedSerialIds.size();
					for (int i = 0; i < size; i++) {
						Map<String, java.lang.Object> selectedSerialId = perSelectedSerialIds.get(i);
						selectedSerialId.put("Position", selectedPosition);
						newSnList.add(selectedSerialId);
					}
				}
				selectedSerialIdList = newSnList;
				perSelectedSerialIds = null;
				// Both branches end by reloading system config, which refreshes allowNegativeStock
				// in handle.
				SettingBusiness settingBusiness = new SettingBusiness(this);
				try {
					settingBusiness.querySysConfig(UserLoginInfo.getInstances()	.getContactId());
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				alert(getString(R.string.sn_count_larger));
			}
		} else {
				SettingBusiness settingBusiness = new SettingBusiness(this);
				try {
					settingBusiness.querySysConfig(UserLoginInfo.getInstances()	.getContactId());
				} catch (JSONException e) {
					e.printStackTrace();
				}
		}
	}
	

	/**
	 * 每一个产品
	 * 
	 * @return void
	 */
	public void productItemOnClickListener() {

		// 当前点击修改的view
		View currentItemView = itemViews.get(selectedPosition);
		// 当前view的箭头
		ImageView indicator = (ImageView) currentItemView.findViewById(R.id.arrow_icon);
		// 当前view的详情内容layout
		LinearLayout detailLayout = (LinearLayout) currentItemView.findViewById(R.id.more_info);
		// 当前view的数量EditText
		EditText pCountEditText = (EditText) currentItemView.findViewById(R.id.amount);

		// 当一个view正在展开，并且下次点击的view不等于这个正在展开的view
		if (expandedItemView != null && !expandedItemView.equals(currentItemView)) {
			// 上一个展开view
			ImageView oldIndicator = (ImageView) expandedItemView.findViewById(R.id.arrow_icon);
			// Accordion behaviour: opening a row closes the one that was open before.
			LinearLayout oldDetailLayout = (LinearLayout) expandedItemView.findViewById(R.id.more_info);

			oldDetailLayout.setVisibility(View.GONE);// 把另外一个展开的内容框隐藏掉
			oldIndicator.setImageResource(R.drawable.list_item_arrow_black_up);// 把另外一个展开的view的箭头指向变回上面
		} else if (expandedItemView != null && expandedItemView.equals(currentItemView)) {// 点击的同一个view
			// 把展开状态的清掉
			detailLayout.setVisibility(View.GONE);
			indicator.setImageResource(R.drawable.list_item_arrow_black_down);
			expandedItemView = null;
			return;
		}

		// 隐藏则展开
		if (detailLayout.getVisibility() == View.GONE) {
			// Opening a row moves focus to its amount field.
			detailLayout.setVisibility(View.VISIBLE);
			indicator.setImageResource(R.drawable.list_item_arrow_black_up);
			expandedItemView = currentItemView;
			pCountEditText.requestFocus();
		}
	}
	
	/**
	 * 填充默认操作员
	 */
	private void fillDefaultOperator()
	{
		//默认操作员赋值
		String optName = UserLoginInfo.getInstances().getUserName();
		// Fills in the logged-in user only when no operator is selected, so a chosen operator is
		// never replaced.
		if(StringUtil.isStringEmpty(this.operatorView.getSelectValue())){
			this.operatorView.setText(UserLoginInfo.getInstances()	.getUserId(), optName);
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.add_product) {
			// Adding products needs both warehouses chosen and different; the picker uses the out
			// warehouse and result code 5.
			if (this.checkWarehouses(outWarehouseView.getSelectValue(),inWarehouseView.getSelectValue())) {
				Intent intent = new Intent();
				intent.setAction(WiseActions.MerchandiseTransferSelectList_Action);
				intent.putExtra("product_state", "1");
				intent.putExtra("OweState", this.allowNegativeStock);
				intent.putExtra("WarehouseId", this.outWarehouseView.getSelectValue());
				startActivityForResult(intent, 5);

			}
		} 
		else if (id == R.id.code_btn) {
			// Scanning has the same warehouse precondition and reuses the scan request 0 handled
			// in onActivityResult.
			if(checkWarehouses(outWarehouseView.getSelectValue(), inWarehouseView.getSelectValue()))
			{
				Intent intent = new Intent(WiseActions.Scan_Action);
				intent.putExtra("ScanHint","请扫描商品 条形码/商品编号");
				intent.putExtra("class", "TransferAddActivity");
				intent.putExtra("WarehouseId",this.outWarehouseId);
				intent.putExtra("BillType", 7);
				intent.putExtra("IsBusiContinuousScan", true);
				startActivityForResult(intent, 0);
			}
		} 
		else if (id == R.id.warehouse_out) {
			Intent intent = new Intent();
			intent.putExtra("SelectedId", outWarehouseView.getSelectValue());
			intent.putExtra("ActionType", "1");
			// IsTransferInWarehouse is passed only with the permission to transfer to other
			// branches.
			if (BusiUtil.getBasePerm(BusiUtil.Perm_TranferOtherBranch))
				intent.putExtra("IsTransferInWarehouse", true);
			intent.setAction(WiseActions.CommonHasHeadSelect_Action);
			startActivityForResult(intent, 2);
			}
		 else if (id == R.id.warehouse_in) {
			 // The in warehouse can be picked only after the out warehouse has set outBranchId.
			 if(StringUtil.isStringEmpty(this.outBranchId)){
				 AndroidUtil.showToastMessage(this, getString(R.string.select_warehouse), 1);
				 return;
			 }
			Intent intent = new Intent();
			intent.putExtra("SelectedId", inWarehouseView.getSelectValue());
			intent.putExtra("ActionType", "1");
			// The in picker gets IsTransferInWarehouse only when the out branch is the user's own
			// branch, ignoring case.
			if (UserLoginInfo.getInstances().getBranchId().toLowerCase()
					.equals(outBranchId.toLowerCase()))
				intent.putExtra("IsTransferInWarehouse", true);
			intent.setAction(WiseActions.CommonHasHeadSelect_Action);
			startActivityForResult(intent, 3);
		} else if (id == R.id.show_base_data) {
			// Expands the base info again and makes both warehouse rows non-clickable, so
			// warehouses cannot be changed once products are listed.
			this.findViewById(R.id.show_base_data).setVisibility(View.GONE);
			outWarehouseView.setDisable(false);
			outWarehouseView.setClickable(false);
			inWarehouseView.setDisable(false);
			inWarehouseView.setClickable(false);
 
			billNoEdit.setState(false, false);
			billNoEdit.setVisibility(View.VISIBLE);
			findViewById(R.id.busi_no_line).setVisibility(View.VISIBLE);
			this.findViewById(R.id.base_info).setVisibility(View.VISIBLE);
		} else if (id == R.id.operator) {
			// The operator picker needs both branches. System-branch users of product type 1 also
			// pass both branch ids.
			if(StringUtil.isStringEmpty(this.inBranchId) ||
					StringUtil.isStringEmpty(this.outBranchId) )
			{
				AndroidUtil.showToastMessage(this, getString(R.string.select_warehouse_in_out), 1);//选择调入/调出仓库
				return;
			}
			Intent intent = new Intent();
			String selectValue = operatorView.getSelectValue();
			intent.putExtra("SelectedId", StringUtil	.isStringEmpty(selectValue) ? UserLoginInfo	.getInstances().getUserId() : selectValue);
			intent.putExtra("ActionType", "3");
			intent.putExtra("SelectType", "1");
			intent.putExtra("WarehouseId", this.outWarehouseId);
			intent.putExtra("InWarehouseId", inWarehouseView.getSelectValue());
			intent.putExtra("VerifyWarehousePerm", operatorView.getVerifyWarehousePerm());
			if(UserLoginInfo.getInstances().getIsSysBranch() && BusiUtil.getProductType() == 1){
				intent.putExtra("SelectBranchId",this.inBranchId);
				intent.putExtra("OutBranchId",this.outBranchId);
			}
			intent.putExtra("BranchId",UserLoginInfo.getInstances().getBranchId());
			intent.setAction(WiseActions.CommonHasHeadSelect_Action);
			startActivityForResult(intent, 7);
		}else if(id == R.id.account){
			Intent intent = new Intent();
			intent.putExtra("SelectedId", this.accountId);
			intent.putExtra("SelectType", "1");
			// Account choices are scoped to the user's branch, or, for system-branch users, to the
			// two transfer branches.
			if(!UserLoginInfo.getInstances().getIsSysBranch())
			  intent.putExtra("BranchId",UserLoginInfo.getInstances().getBranchId());
			else{
				intent.putExtra("OutBranchId", this.outBranchId);
				intent.putExtra("InBranchId", this.inBranchId);
			}
			intent.putExtra("ShowPayAccount", false);
			intent.putExtra("ActionType", "2");
			intent.setAction(WiseActions.CommonHasHeadSelect_Action);
			startActivityForResult(intent,100);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The shake listener is registered only while the screen is in front and sensorManager
		// exists.
		if (sensorManager != null) {// 注册监听器
			sensorManager.registerListener(sensorEventListener,sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_NORMAL);
			// 第一个参数是Listener，第二个参数是所得传感器类型，第三个参数值获取传感器信息的频率
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Unregistering in onStop means shakes on other screens do not open this page's help.
		if (sensorManager != null) {// 取消监听器
			sensorManager.unregisterListener(sensorEventListener);
		}
	}

	// 摇一摇打开相应模块的帮助中心
	public void sharkAction() {
		Intent intent = new Intent();
		intent.setClass(baseContext, HelpPageActivity.class); 
		// Copy mode opens the copy-transfer help module; a new bill opens the add-transfer module.
		if(StringUtil.isStringNotEmpty(this.tranId))
		    intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Transfer_Copy);
		else
			intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Transfer_Add);
		startActivity(intent);
	}
	
}
