/*
 * Shows one purchase-return bill read-only and lets the user print, send, copy it into a new bill
 * or void it. initView checks permissions and fires two requests through SaleAndStorageBusiness,
 * one for the account-set (SOB) state and one for the bill by id; every reply comes back through
 * handle, which dispatches on the action name. initFormData fills the form, turns the bill's
 * detail rows into maps in listData, and then loadNextPage draws those rows 15 at a time. Copy-add
 * and void read the SOB state stored by handle, and pendingSOBQuery marks which SOB reply should
 * open the add screen. A shake, sensed only between onResume and onStop, opens the help page.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.FormEditCanRunText;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.print.PrintPreviewActivity;
import com.obbedor.wise.seller.activity.share.SendBillActivity;
import com.obbedor.wise.seller.adapter.PurchasedModifyDataAdapter;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchasedReturnDetailActivity extends BaseActivity implements
		OnClickListener {
	private String logTag = "PurchasedReturnDetailActivity";
	/**
	 * Created in initView; each request it sends is answered in handle.
	 */
	SaleAndStorageBusiness saleBusiness = null;
	/**
	 * One map per bill detail row, filled by initFormData and read page by page by loadNextPage;
	 * every value has passed through objectToDoubleString.
	 */
	public List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
	private TitleBarView titleBar = null;
	/**
	 * Keeps every inflated row view in the order it was added to productListLayout.
	 */
	List<View> productViews = null;
	JSONObject extraData = null;
	/**
	 * Taken from the "ReturnId" intent extra and reused for the void request, sending, copy-add
	 * and the product detail screen.
	 */
	String billId = "";

    /**
     * Stays "" unless the bill carries IsOpenTaxRate; while it is empty, only the tax amount
     * decides whether the tax row is shown.
     */
    String openTaxRate = "";
	/**
	 * Comes from the "CanOperate" extra and defaults to true; when false, neither the more menu
	 * nor the void button is set up.
	 */
	private boolean canOperate = true;
	JSONObject billData = null;
	/**
	 * Holds the same JSONObject reference as billData; it is passed whole to the copy-add screen.
	 */
	private JSONObject originalData = null;
	String supplierName = "";
	String supplierId = "";
	String returnNo = "";

	public static final int Page_Size = 15;
	public boolean hasNext = false;
	LinearLayout productListLayout = null;
	/**
	 * Number of pages already drawn; starting at 0 makes the first loadNextPage draw rows 0 to 14.
	 */
	int pageIndex = 0;
	
	/**
	 * When true, the next GetSOBState reply opens the copy-add screen instead of only storing the
	 * state.
	 */
	boolean pendingSOBQuery = false;
	String warehouseName,warehouseId;
	/**
	 * "1" means the bill's warehouse is locked for counting, which blocks copy-add until it is
	 * unlocked.
	 */
	String isLocked = "0";
	
	private String createUserId;
	private String buyUser;
	
	/**
	 * Read from the bill and passed to the product detail screen as IsOpenIO.
	 */
	int isRealTimeIO = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// messageHandler is a field initializer, so it already exists here; the listener is only
		// registered in onResume.
		sensorEventListener = new JoyinWiseSensorEventListener(messageHandler);

		setContentView(R.layout.purchased_return_detail);
		initView();
	}

	private void initView() {
    	// finish() does not return, so the rest of initView still runs after the toast.
    	if(!BusiUtil.getPermByMenuId(buyReturnMenuId, BusiUtil.PERM_VIEW)){
    		AndroidUtil.showToastMessage(baseContext, getResources().getString(R.string.no_perm), Toast.LENGTH_LONG);
            finish();
        }
    	// Product type 2 hides the warehouse rows; setupMoreMenu also leaves out copy-add for this
    	// type.
    	if(2 == BusiUtil.getProductType()){
			findViewById(R.id.warehouse).setVisibility(View.GONE);
    		findViewById(R.id.ll_warehouse).setVisibility(View.GONE);
		}
		productListLayout = (LinearLayout) findViewById(R.id.listView);
		productViews = new ArrayList<View>();
		productListLayout.removeAllViews();
		findViewById(R.id.load_more).setOnClickListener(this);
		// pendingSOBQuery is false at this point, so the reply only refreshes the stored state
		// used by later canChangeStore checks.
		querySOBState();
		canOperate = getIntent().getBooleanExtra("CanOperate",true);
		saleBusiness = new SaleAndStorageBusiness(PurchasedReturnDetailActivity.this);
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("进货退货详细");
		
		if (canOperate) {
			setupMoreMenu();

            if (!BusiUtil.getPermByMenuId(buyReturnMenuId, BusiUtil.PERM_WB)) {
                findViewById(R.id.delete_buy).setVisibility(View.GONE);
            }
		} else
			findViewById(R.id.delete_buy).setVisibility(View.GONE);
		
		// The bill query below depends on this id; its reply reaches handle as
		// ACT_BuyReturn_QueryBuyReturnById and fills the form.
		billId = getIntent().getStringExtra("ReturnId");

		try {
			saleBusiness.queryBuyReturnById(billId);
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	/**
	 * 设置更多按钮
	 */
	private void setupMoreMenu(){
		// names and listeners are parallel lists, so the label at index i belongs to the listener
		// at index i, and the order of the adds is the menu order.
		List<View.OnClickListener> listeners = new LinkedList<View.OnClickListener>();
		List<String> names = new LinkedList<String>();
		boolean hasMenu = false;
		if (BusiUtil.getPermByMenuId(buyReturnMenuId, BusiUtil.PERM_PRINT)) { // 打印权限
			names.add("打印");
			listeners.add(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Until the bill has loaded, tapping print does nothing and the popup stays
					// open.
					if (billData != null) {
						titleBar.popupWindow.dismiss();
						Intent intent = new Intent(PurchasedReturnDetailActivity.this,PrintPreviewActivity.class);
						intent.putExtra("classType", PurchasedReturnDetailActivity.class.getName());
						intent.putExtra("PrintData", billData.toString());
						intent.putExtra("Type", "4");
						startActivity(intent);
					}
				}
			});
			hasMenu = true;
		}
		
		if(BusiUtil.getPermByMenuId(buyReturnMenuId, BusiUtil.PERM_SEND_BILL)){
			names.add("发送");
			listeners.add(new SendBillClickListener(this));
			hasMenu = true;
		}
		
		if(BusiUtil.getPermByMenuId(buyReturnMenuId, BusiUtil.PERM_ADD) && BusiUtil.getProductType() != 2){
			names.add("复制新增");
			listeners.add(new CopyAddClickListener(this));
			hasMenu = true;
		}
		
		// Without print, send or copy-add permission, no more button is created.
		if(hasMenu){
			titleBar.setBtnRightThird(R.drawable.title_more_btn, listeners, names,"更多");
		}
	}

    /**
     * A demo login gets a toast only; otherwise the supplier fields and returnNo set by
     * initFormData go to SendBillActivity, and they are still "" if the bill has not loaded.
     */
    final void onShareClick(View v) {// 发送单据
		if (LoginActivity.login_flag) {
			AndroidUtil.showToastMessage(PurchasedReturnDetailActivity.this,
					"当前为演示帐号，不能分享单据", Toast.LENGTH_LONG);
		} else {
			titleBar.popupWindow.dismiss();
			Intent intent = new Intent(baseAct, SendBillActivity.class);
			intent.putExtra("BusiId", billId);
			intent.putExtra("ClientName", supplierName);
			intent.putExtra("ClientId", supplierId);
			intent.putExtra("ReturnNo", returnNo);
			intent.putExtra("classType", PurchasedReturnDetailActivity.class.getName());
			startActivity(intent);
		}
	}

    /**
     * Three outcomes: editing is blocked for the account set; the warehouse is locked, where the
     * quick-unlock choice sends an unlock request; or the SOB state is queried again with
     * pendingSOBQuery set, so getSOBState opens the add screen.
     */
    final void onEditClick(View v) {// 复制新增
    	if(!LoginActivity.IsCanEditData){
			AndroidUtil.showToastMessage(PurchasedReturnDetailActivity.this,getString(R.string.balance_sob_no_edit),
					Toast.LENGTH_SHORT);
		}else if(isLocked.equals("1")){
			confirm("原单据中的仓库"+warehouseName+"正在盘点，请解锁该仓库后再进行此操作！", "快速解锁", "知道了", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						saleBusiness.updateWarehouseLockState(warehouseId, warehouseName, false);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, null);
		}else{
			titleBar.popupWindow.dismiss();
			querySOBState();
			pendingSOBQuery = true;
		}
	}

	/**
	 * getInt and getString throw JSONException on a missing key, so a bill without IsRealTimeIO,
	 * IsLocked, WareHouseId or WarehouseName stops here and handle only prints the trace, leaving
	 * the form partly filled.
	 */
	public void initFormData(BusinessData data) throws JSONException {
		billData = data.getData().getJSONObject(BusinessData.PARAM_DATA);
		originalData = billData;
		
		isRealTimeIO = billData.getInt("IsRealTimeIO");
		isLocked = billData.getString("IsLocked");
		warehouseId = billData.getString("WareHouseId");
		warehouseName = billData.getString("WarehouseName");

		JSONArray ja = billData.getJSONArray(PurchasedModifyDataAdapter.PARAM_BuyDetails);

		// Every key of each row is copied, not only the ones the list shows, because the row map
		// is later read for remark, detail id and IO count.
		for (int i = 0; i < ja.length(); i++) {
			JSONObject tempJO = ja.getJSONObject(i);
			Map<String, Object> temp = new HashMap<String, Object>();
			@SuppressWarnings("unchecked")
			Iterator<String> iterator = tempJO.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				temp.put(key,StringUtil.objectToDoubleString(tempJO.get(key)));
			}
			listData.add(temp);
		}
		returnNo = billData.getString(PurchasedModifyDataAdapter.PARAM_ReturnNo);
		((FormEditText) findViewById(R.id.billNo)).setText(returnNo);
		// The linked purchase number is shown only when it is present and not empty.
		if(billData.has(PurchasedModifyDataAdapter.PARAM_BuyNo)&&StringUtil.isStringNotEmpty(billData.getString(PurchasedModifyDataAdapter.PARAM_BuyNo))){
			findViewById(R.id.buyNo).setVisibility(View.VISIBLE);
			((FormEditText) findViewById(R.id.buyNo)).setText(billData.getString(PurchasedModifyDataAdapter.PARAM_BuyNo));
		}
		// An empty BuyNo with a BuyId set means the source purchase bill is not synced locally, so
		// tapping only shows a hint; getString here needs BuyNo to exist at all.
		if(StringUtil.isStringEmpty(billData.getString(PurchasedModifyDataAdapter.PARAM_BuyNo))&&StringUtil.isStringNotEmpty(billData.getString(PurchasedModifyDataAdapter.PARAM_BuyId))){
			findViewById(R.id.buyNo_l).setVisibility(View.VISIBLE);
			findViewById(R.id.buyNo_l).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					alert("该单据有关联单据，但本地未同步该单据，无法查看（您可以切换至在线模式下查看）");
				}
			});
		}
		// Only product type 1 shows the warehouse branch.
		if(1 == BusiUtil.getProductType()){
			((FormEditCanRunText) findViewById(R.id.branch)).setText(billData.getString("WarehouseBranchName"));
			findViewById(R.id.branch).setVisibility(View.VISIBLE);
			((FormEditText) findViewById(R.id.supplier)).setShowline(true);
		}
		((FormEditCanRunText) findViewById(R.id.warehouse)).setText(billData.getString(PurchasedModifyDataAdapter.PARAM_WarehouseName));
		supplierName = billData.getString(PurchasedModifyDataAdapter.PARAM_SupplierName);
		supplierId =  billData.getString(PurchasedModifyDataAdapter.PARAM_SupplierId);
		((FormEditText) findViewById(R.id.supplier)).setText(supplierName);
        if(billData.has("IsOpenTaxRate"))
            openTaxRate = billData.getString("IsOpenTaxRate");
        String taxAmt = "0";
        if(billData.has(PurchasedModifyDataAdapter.PARAM_TaxAmt))
            taxAmt = billData.getString(PurchasedModifyDataAdapter.PARAM_TaxAmt);
		// Example: with no IsOpenTaxRate and taxAmt "0" the row is hidden, and with "12.5" it is
		// shown; with IsOpenTaxRate "1" it is shown even at 0, and with "0" it is shown only for a
		// non-zero amount.
		if (StringUtil.isStringEmpty(openTaxRate)) {//根据是否有税额显示
			if (StringUtil.isStringEmpty(taxAmt) || StringUtil.strToDouble(taxAmt) == 0) {
				findViewById(R.id.taxAmt).setVisibility(View.GONE);
			} else {
				((FormEditText) findViewById(R.id.taxAmt)).setText(taxAmt);
				findViewById(R.id.taxAmt).setVisibility(View.VISIBLE);
			}
		} else {
			if ("1".equals(openTaxRate) || 0 != StringUtil.strToDouble(taxAmt)) {
				((FormEditText) findViewById(R.id.taxAmt)).setText(taxAmt);
				findViewById(R.id.taxAmt).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.taxAmt).setVisibility(View.GONE);
			}
		}
		// A bill without OtherFee formats "" into the field.
		String of = "";
		if(billData.has(PurchasedModifyDataAdapter.PARAM_OtherFee))
		of = billData.getString(PurchasedModifyDataAdapter.PARAM_OtherFee);
        ((FormEditText) findViewById(R.id.otherFee)).setText(StringUtil.parseMoneyStrToDecimal(of));
		
		((FormEditText) findViewById(R.id.fareceAmt)).setText(billData.getString(PurchasedModifyDataAdapter.PARAM_FAReceAmt));
		((FormEditText) findViewById(R.id.realAmt)).setText(billData.getString(PurchasedModifyDataAdapter.PARAM_ReceAmt));
		((FormEditText) findViewById(R.id.busiDate)).setText(billData.getString(PurchasedModifyDataAdapter.PARAM_ReturnDate).substring(0, 10));
		((FormEditText) findViewById(R.id.account)).setText(billData.getString(PurchasedModifyDataAdapter.PARAM_AccountName));
		((FormEditText) findViewById(R.id.operUser)).setText(billData.getString(PurchasedModifyDataAdapter.PARAM_ReturnUserName));
		((FormEditText) findViewById(R.id.createUser)).setText(billData.getString(PurchasedModifyDataAdapter.PARAM_CreateUserName));
		((FormEditText) findViewById(R.id.createDate)).setText(billData.getString(PurchasedModifyDataAdapter.PARAM_CreateDate));
		((EditText) findViewById(R.id.remark)).setText(StringUtil
				.replaceNullStr(billData.getString(PurchasedModifyDataAdapter.PARAM_ReturnRemark)));
		 
		// Runs after listData is complete so the first page can draw up to 15 rows.
		loadNextPage();
		// Void is offered only for a bill not yet voided (WriteBack "0"), not opened with a
		// ReceivePay extra, operable, and with write-back permission.
		if ("0".equals(billData.getString(PurchasedModifyDataAdapter.PARAM_WriteBack))
				&& !getIntent().hasExtra("ReceivePay") && canOperate && BusiUtil.getPermByMenuId(buyReturnMenuId, BusiUtil.PERM_WB)) {
			findViewById(R.id.delete_buy).setOnClickListener(this);
			findViewById(R.id.delete_buy).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.delete_buy).setVisibility(View.GONE);
		}
		// Both ids feed getWriteOffOtherBillPerm when the void button is tapped.
		createUserId = BusiUtil.getValue(billData, "CreateUserId");
		buyUser = BusiUtil.getValue(billData, "BuyUser");
	}

	/**
	 * Success replies are dispatched by action name; failed void replies whose message mentions a
	 * lock become a toast, and every other failure becomes a dialog.
	 */
	@Override
	public void handle(Object messageObj, MessageType messageType) {
		try {

			if (messageObj instanceof BusinessData) {
				BusinessData data = (BusinessData) messageObj;
				if (data.getData().getBoolean(BusinessData.RP_IsSuccess)) {

					if ("ACT_BuyReturn_QueryBuyReturnById".equals(data
							.getActionName())) {
						initFormData(data);
					} else if (SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.equals(data
							.getActionName())) {
						// Only a query started by onEditClick or after an unlock goes on to
						// copy-add; the one from initView only stores the state.
						if(pendingSOBQuery){
							getSOBState(data);
							pendingSOBQuery = false;
						}else{
							state = data.getData().getInt(BusinessData.PARAM_DATA);
						}
					} else if ("ACT_BuyReturn_WriteBackBuyReturn".equals(data.getActionName())) {
						AndroidUtil.showToastMessage(this, data.getData().getString(BusinessData.RP_Message), Toast.LENGTH_LONG);
						// Hiding the button after a successful void stops the bill from being
						// voided again from this screen.
						findViewById(R.id.delete_buy).setVisibility(View.GONE);
					} else if ("ACT_WareHouse_UpdateWarehouseLockState".equals(data.getActionName())) {
						// After an unlock succeeds, the copy-add flow resumes without another tap
						// by re-querying with the pending flag set.
						pendingSOBQuery = true;
						querySOBState();
					}
				} else {
					String msg = data.getData().getString(
							BusinessData.RP_Message);
					if ("ACT_BuyReturn_WriteBackBuyReturn".equals(data.getActionName()) && msg.contains("锁")) {
						AndroidUtil.showToastMessage(this, msg, Toast.LENGTH_LONG);
					} else {
						sendMessageToActivity(msg, MessageType.SHOW_DIALOG);
					}
				}
			}
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	/**
	 * Stores the state before canChangeStore reads it; a stopped warehouse only raises an alert,
	 * and otherwise the add screen gets the bill id and the full bill JSON.
	 */
	public void getSOBState(BusinessData data) throws JSONException{
		state = data.getData().getInt(BusinessData.PARAM_DATA);
		if(canChangeStore(this, false)){
			if(BusiUtil.getValue(originalData,"WarehouseIsStop").equals("1")){
				alert("仓库"+warehouseName+"已停用","知道了", null);
			}else{
				Intent intent = new Intent();
				intent.setClass(PurchasedReturnDetailActivity.this,PurchasedReturnAddActivity.class);
				intent.putExtra("ReturnId",billId);
				intent.putExtra("BuyReturnDetail",originalData.toString());
				startActivity(intent);
			}
		}
	}

	private void updateLoadMoreButton() {
		if (hasNext) {
			findViewById(R.id.load_more).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.load_more).setVisibility(View.GONE);
		}
	}

	/**
	 * Example with 37 rows: page 1 draws 0 to 14 with hasNext true, page 2 draws 15 to 29, and
	 * page 3 clamps end from 45 to 37 and hides the button; with exactly 30 rows, page 2 already
	 * hides it, and an empty list draws nothing.
	 */
	private void loadNextPage() {
		pageIndex++;
		int st = (pageIndex - 1) * Page_Size;
		int end = pageIndex * Page_Size;

		int len = listData.size();
		if (len <= end) {
			end = len;
			hasNext = false;
		} else {
			hasNext = true;
		}

		updateLoadMoreButton();
		for (int i = st; i < end; i++) {
			View view = getLayoutInflater().inflate(R.layout.bill_product_list_item, null);
			productViews.add(view);
			final Map<String, Object> p = listData.get(i);
			// Only the very first row drops its top line; first rows of later pages keep it
			// because i keeps counting across pages.
			if(i==0){
				view.findViewById(R.id.top_line).setVisibility(View.GONE);
			}else{
				view.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
			}

			// The label is name/model/property, and an empty model or property drops its slash and
			// segment.
			String model = "";
			if(p.containsKey(SaleModifyDataAdapter.PARAM_ProductForm))
				model = String.valueOf(p.get(SaleModifyDataAdapter.PARAM_ProductForm));
			String property = "";
			if(p.containsKey("PropertyList"))
				property = BusiUtil.formatPropertyList(p.get("PropertyList").toString());

			((TextView) view.findViewById(R.id.productName)).setText(p.get(SaleModifyDataAdapter.PARAM_ProductName)+"" 
					+ (StringUtil.isStringEmpty(model)?"":"/"+model) + (StringUtil.isStringEmpty(property)?"":"/"+property));
			
			if(StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(p, "ReturnRemark")))
				view.findViewById(R.id.productRemark).setVisibility(View.VISIBLE);
			
			if (StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(p, "SNManage")) && "1".equals(BusiUtil.getValueFromMap(p, "SNManage")))
				view.findViewById(R.id.tv_sn).setVisibility(View.VISIBLE);

			TextView	tvBusiDetailId = (TextView)view.findViewById(R.id.product_id);
			final String productId = p.get(SaleModifyDataAdapter.PARAM_ProductId).toString();
			tvBusiDetailId.setText(productId);
			
			StringUtil.parseMoneySplitView(p.get(PurchasedModifyDataAdapter.PARAM_ReturnAmt).toString(),
					MoneyDecimalDigits);
			((TextView) view.findViewById(R.id.price)).setText(StringUtil.parseMoneySplitView(
					p.get(PurchasedModifyDataAdapter.PARAM_ReturnPrice).toString(), MoneyDecimalDigits));
			((TextView) view.findViewById(R.id.totalAmt)).setText(StringUtil
					.parseMoneySplitView(p.get(PurchasedModifyDataAdapter.PARAM_ReturnAmt).toString(),
							MoneyDecimalDigits));
			
			double count = StringUtil.strToDouble(p
					.get(PurchasedModifyDataAdapter.PARAM_ReturnCount).toString());
			
			// The count is formatted by the row's IsDecimal flag and the user's count decimal
			// digits, then the unit name is appended.
			String sCount = StringUtil.getCountByUnit(count,p.get(PurchasedModifyDataAdapter.PARAM_IsDecimal)
								.toString(), UserLoginInfo.getInstances().getCountDecimalDigits());
			((TextView) view.findViewById(R.id.count)).setText(sCount + (StringUtil.replaceNullStr(
					 (String)(p.get(SaleModifyDataAdapter.PARAM_ProductUnitName)))));
			
			// Example: count 5 with IONCount 5 shows not_io_out_tip, IONCount 2 shows
			// has_io_out_tip, and IONCount 0 shows no label.
			double ioncount = StringUtil.strToDouble(BusiUtil.getValueFromMap(p, SaleModifyDataAdapter.PARAM_IONCount));
			if(ioncount > 0){
				((LinearLayout)view.findViewById(R.id.ll_io_state)).setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				if(count == ioncount){
					view.findViewById(R.id.tv_io_state).setVisibility(View.VISIBLE);
					((TextView) view.findViewById(R.id.tv_io_state)).setText(getResources().getString(R.string.not_io_out_tip));
				}else if(count != ioncount){
					view.findViewById(R.id.tv_io_state).setVisibility(View.VISIBLE);
					((TextView) view.findViewById(R.id.tv_io_state)).setText(getResources().getString(R.string.has_io_out_tip));
				}
			}

			// productId and p are final so the listener captures this row's values; the detail
			// screen is reached through an intent action rather than a class.
			view.findViewById(R.id.item_main).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("BillId", billId);
					intent.putExtra("Type", "2");
					intent.putExtra("ProductId", productId);

					intent.putExtra("IsOpenTaxRate",openTaxRate);
					intent.putExtra("ReturnRemark",p.get("ReturnRemark").toString());
					intent.putExtra("BusiDetailId",p.get(PurchasedModifyDataAdapter.PARAM_Id).toString());
					intent.setAction(WiseActions.BuyDetailProduct_Action);
					intent.putExtra("IsOpenIO",isRealTimeIO);
					baseAct.startActivity(intent);
				}
			});
			
			productListLayout.addView(view);
		}
	}

	@Override
	public void onClick(View v) {
		// The load_more listener is set in initView and delete_buy's in initFormData.
		switch (v.getId()) {
		case R.id.load_more:
			loadNextPage();
			break;
		// Reveals the extra fields once and hides the button that revealed them.
		case R.id.more_btn:
			Button btn = (Button) findViewById(R.id.more_btn);
			LinearLayout moreInfo = (LinearLayout) findViewById(R.id.more_info);
			moreInfo.setVisibility(View.VISIBLE);
			btn.setVisibility(View.GONE);
			break;
		case R.id.delete_buy:
            // Both the menu write-back permission and the per-bill check on creator and buyer must
            // pass.
            if (BusiUtil.getPermByMenuId(buyReturnMenuId, BusiUtil.PERM_WB)
                    && BusiUtil.getWriteOffOtherBillPerm(createUserId, buyUser)) {
    			if(!LoginActivity.IsCanEditData){
    				AndroidUtil.showToastMessage(PurchasedReturnDetailActivity.this,getString(R.string.balance_sob_no_edit),
    						Toast.LENGTH_SHORT);
    			}else{
    				// The void request goes out only after confirmation; its reply is handled in
    				// handle under ACT_BuyReturn_WriteBackBuyReturn.
    				if(canChangeStore()){
	                    confirm("确定要作废这条单据么？", new DialogInterface.OnClickListener() {
	                        @Override
	                        public void onClick(DialogInterface dialogInterface, int i) {
	                            try {
	                                saleBusiness.WriteBackBuyReturn(billId);
	                            } catch (JSONException e) {
	                                ThrowableExtension.printStackTrace(e);
	                            }
	                        }
	                    });
    				}
    			}
            } else {
                AndroidUtil.showToastMessage(PurchasedReturnDetailActivity.this, "您没有作废该单据的权限", Toast.LENGTH_SHORT);
            }
			break;
		default:
			break;
		}
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        if(sensorManager != null){
        	sensorManager.registerListener(sensorEventListener,
					 sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					 SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onStop() {
    	super.onStop();
    	if(sensorManager != null){
    		sensorManager.unregisterListener(sensorEventListener);
    	}
    }
	
	/**
	 * Receives the shake messages posted by the sensor listener created in onCreate.
	 */
	Handler messageHandler = new Handler(){
    	@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case BaseActivity.SENSOR_SHAKE:// 摇一摇
				// Skipped while a help page is already open, so repeated shakes do not stack help
				// screens.
				if(!IsOpenHelpPage){
					sharkAction();
				}
				break;
			}
		}
	};
	
	/**
	 * Opens help for the purchase-return detail module.
	 */
	public void sharkAction(){
		Intent intent = new Intent();
		intent.setClass(baseContext,HelpPageActivity.class);
		intent.putExtra("ModuleId", HelpCenterModuleIdConstant.BuyReturn_Detail);
		startActivity(intent);
	}
	
}
