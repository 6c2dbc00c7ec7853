/*
 * Displays one purchase order fetched by the "BuyId" intent extra and lets the user print, copy,
 * audit, un-audit, edit, close and turn it into a purchase. Requests go out through
 * BuyOrderBusiness and the SOB-state query, and replies come back later to handle(), which
 * dispatches on the action name to initFormData, getSOBState or toggleAuditState. initFormData
 * fills the header fields, stores the detail rows in listData and sets auditState, writeBackState
 * and billState, which then decide both the button labels and what onClick does. Rows are rendered
 * fifteen at a time by showNextPage. Child screens opened with request code 100 cause a reload
 * when they return result 1, and a set BaseListActivity.isRunReloadOnce causes one in onResume.
 */
package com.obbedor.wise.seller.activity.goods.buy.order;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.CommonItemView;
import com.obbedor.app.core.views.FormEditCanRunText;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.print.PrintPreviewActivity;
import com.obbedor.wise.seller.adapter.PurchasedModifyDataAdapter;
import com.obbedor.wise.seller.adapter.PurchasedOrderListDataAdapter;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.business.BuyOrderBusiness;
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

/**
 * Serves as the click listener for its own buttons; onClick tells them apart by view id.
 */
public class PurchasedOrderDetail extends BaseActivity implements OnClickListener{
	
	private String logTag = "PurchasedOrderDetail";


	/**
	 * Creator and buyer of the loaded order, copied at the end of initFormData and passed to the
	 * close-order permission check in onClick; both stay null until the first order reply arrives.
	 */
	private String createUserId;
	private String buyUser;

	/**
	 * Created in loadData before the first query; each request made through it is answered later
	 * via handle().
	 */
	BuyOrderBusiness buyOrderBusiness = null;
	
	/**
	 * Detail rows of the loaded order, one map per BuyDetails entry, keyed by the server's field
	 * names; showNextPage renders slices of it.
	 */
	public List<Map<String,Object>> listData = new ArrayList<Map<String,Object>>();
	
	private TitleBarView titleBar = null;

	/**
	 * Collects each inflated row view; it is created in initViews and only appended to.
	 */
	List<View> itemViews = null;

	JSONObject pendingData = null;
	
	String buyId = "";
	
	/**
	 * Last order payload received; it is null until the first reply, which is why the print menu
	 * checks it. It is also sent whole to the edit, turn-into-purchase and print screens.
	 */
	JSONObject orderData = null;
	
	String supplierName = "";
	String supplierId = "";
	String buyNo = "";
	
	/**
	 * Marks that the next SOB-state reply was asked for by the copy-new menu item, so handle()
	 * opens the add screen instead of just storing the state.
	 */
	boolean waitingSobState = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		// The messageHandler field is set by its initializer before onCreate runs, so the listener
		// receives a live handler and shakes reach it.
		sensorEventListener = new JoyinWiseSensorEventListener(messageHandler);
		
		setContentView(R.layout.purchased_order_detail);

		// loadData needs the layout set above, since it looks up views right away.
		loadData();
	}
	
	
	private void initViews(){
		// Without view permission on the purchase-order menu the user sees a toast and finish() is
		// called.
		if(!BusiUtil.getPermByMenuId(buyOrderMenuId, BusiUtil.PERM_VIEW)){
			AndroidUtil.showToastMessage(this, getResources().getString(R.string.no_perm),1);
			finish();
		}
		
		listLayout = (LinearLayout)findViewById(R.id.listView);

		findViewById(R.id.audit_btn).setOnClickListener(this);

		findViewById(R.id.turn_buy).setOnClickListener(this);

		// Fresh list for the row views that showNextPage will inflate.
		itemViews = new ArrayList<View>();
	}
	
	private void loadData(){
		
		initViews();
		// Clears any rows left in the product list before the order is fetched again.
		listLayout.removeAllViews();
		
		findViewById(R.id.load_more).setOnClickListener(this);
		// This first SOB-state query runs with waitingSobState false, so its reply is only stored
		// in state.
		querySOBState();
		// Must exist before queryBuyOrderById below; the order reply then arrives in handle().
		buyOrderBusiness = new BuyOrderBusiness(this);

		titleBar = (TitleBarView)findViewById(R.id.titleBar);
		titleBar.setTitle("进货订单详细");
		initTitleMenu();

		// Users lacking write-back permission do not see the close button; initFormData applies
		// the same check again once the order is known.
		if(!BusiUtil.getPermByMenuId(buyOrderMenuId, BusiUtil.PERM_WB))
			findViewById(R.id.delete_buy).setVisibility(View.GONE);//删除按钮
		
		// The order id comes from the caller and is reused by every later request, reload and
		// child screen.
		buyId = getIntent().getStringExtra("BuyId");
		try {
			buyOrderBusiness.queryBuyOrderById(buyId,"");//查询单据详细信息
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// For product types other than 0 and 51 the close button is relabelled; handle() picks the
		// matching success toast by the same test.
		if(BusiUtil.getProductType()!=0&&BusiUtil.getProductType()!=51)
			((TextView)findViewById(R.id.tv_close)).setText("作废");
	}

	/**
	 * Builds the overflow menu from permissions: print needs PERM_PRINT, copy-new needs PERM_ADD,
	 * and the menu button is added only when at least one entry qualifies.
	 */
	private void initTitleMenu(){
		List<OnClickListener> menuListeners = new LinkedList<OnClickListener>();
		List<String> menuLabels = new LinkedList<String>();

		boolean more = false;
		if(BusiUtil.getPermByMenuId(buyOrderMenuId, BusiUtil.PERM_PRINT)){
			more = true;
			menuLabels.add("打印");
			menuListeners.add(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Printing is ignored until the order has loaded; the whole JSON is passed
					// with type "10" and this class's name to the preview screen.
					if(orderData!=null){
						titleBar.popupWindow.dismiss();
						Intent intent = new Intent(PurchasedOrderDetail.this,PrintPreviewActivity.class);
						intent.putExtra("classType", PurchasedOrderDetail.class.getName());
						intent.putExtra("PrintData", orderData.toString());
						intent.putExtra("Type", "10");
						startActivity(intent);
					}
				}
			});
		}
		
		if(BusiUtil.getPermByMenuId(buyOrderMenuId, BusiUtil.PERM_ADD)){
			more = true;
			menuLabels.add("复制新增");
			// Copy-new does not open the add screen directly; it first asks for a fresh SOB state.
			menuListeners.add(v -> requestSobState(v));
		}

		if(more) titleBar.setBtnRightThird(R.drawable.title_more_btn, menuListeners,menuLabels,"更多");
	}
	
	/**
	 * Refuses when LoginActivity.IsCanEditData is off; otherwise it closes the menu and sets
	 * waitingSobState before querying, so handle() routes the reply to getSOBState.
	 */
	final void requestSobState(View view){
		if(!LoginActivity.IsCanEditData){
			AndroidUtil.showToastMessage(this, getString(R.string.balance_sob_no_edit),Toast.LENGTH_SHORT);
			return;
		}
			
		titleBar.popupWindow.dismiss();
		waitingSobState = true;
		querySOBState();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 100 marks the edit, turn-into-purchase and turned-order detail screens; result 1
		// means something changed there, so rows, paging and the turned-order list are cleared and
		// the order is fetched again.
		if(requestCode == 100 && resultCode == 1){
			listData.clear();
			pageIndex = 0;
			listLayout.removeAllViews();
			((LinearLayout)PurchasedOrderDetail.this.findViewById(R.id.returnBuy)).removeAllViews();
			try {
				buyOrderBusiness.queryBuyOrderById(buyId,"");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Passes the change on to whoever opened this screen.
			setResult(1);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Fills the screen from a successful order reply: detail rows are rebuilt from the BuyDetails
	 * array, header fields are filled, the three state strings are read, the first page of rows is
	 * drawn, then button visibility, labels and the turned-order list follow from those states. A
	 * missing required key throws JSONException, which handle() catches, leaving the screen partly
	 * filled.
	 */
	public void initFormData(BusinessData businessData) throws JSONException{
		// Paging restarts at zero and old rows are dropped, because showNextPage appends to
		// listLayout.
		listData = new ArrayList<Map<String,Object>>();
		pageIndex = 0;
		listLayout.removeAllViews();
		orderData = businessData.getData().getJSONObject(BusinessData.PARAM_DATA);
		
		JSONArray detailList = orderData.getJSONArray(PurchasedModifyDataAdapter.PARAM_BuyDetails);
		
		for (int j = 0; j < detailList.length(); j++) {
			JSONObject item = detailList.getJSONObject(j);
			
			Map<String,Object> pItem = new HashMap<String, Object>();
			
			@SuppressWarnings("unchecked")
			Iterator<String> iter = item.keys();
			while(iter.hasNext()){
				String key = iter.next();
				// Every value of a detail entry is stored after passing through
				// StringUtil.objectToDoubleString; showNextPage calls toString on BuyAmt,
				// BuyPrice, BuyCount, IsDecimal, NoReturnCount and ProductId, and a row click on
				// Id and BuyRemark, so each entry must carry those keys.
				pItem.put(key,StringUtil.objectToDoubleString(item.get(key)));
			}
			
			listData.add(pItem);
		}

		
		buyNo = orderData.getString(PurchasedModifyDataAdapter.PARAM_BuyNo);
		((FormEditText)findViewById(R.id.buyNo)).setText(orderData.getString(PurchasedModifyDataAdapter.PARAM_BuyNo)); //采购单号
		supplierName = orderData.getString(PurchasedModifyDataAdapter.PARAM_SupplierName);
		supplierId = orderData.getString(PurchasedModifyDataAdapter.PARAM_SupplierId);
		((FormEditText)findViewById(R.id.supplier)).setText(supplierName); //供应商
		
		// An order without a branch falls back to the logged-in user's branch with the fixed label
		// "总店"; branchId is later used for the permission check in openTurnBuy.
		branchId = BusiUtil.getValue(orderData, PurchasedModifyDataAdapter.PARAM_BranchId);
		String branchName = BusiUtil.getValue(orderData, PurchasedModifyDataAdapter.PARAM_BranchName);

		if(StringUtil.isStringEmpty(branchId)){
			branchId = UserLoginInfo.getInstances().getBranchId();
			branchName = "总店";
		}
		
		// The branch row is shown only for product type 1.
		if(1 == BusiUtil.getProductType()){
			((FormEditCanRunText)findViewById(R.id.branch)).setText(branchName); //店铺
			findViewById(R.id.branch).setVisibility(View.VISIBLE);
			((FormEditText)findViewById(R.id.supplier)).setShowline(true);
		}

		// isOpenTaxRate keeps its previous value when a reloaded order lacks the key.
		if(orderData.has("IsOpenTaxRate")){
			isOpenTaxRate = orderData.getString("IsOpenTaxRate");

		}

		String taxAmount ="0";

		if(orderData.has(PurchasedModifyDataAdapter.PARAM_TaxAmt))
			taxAmount = orderData.getString(PurchasedModifyDataAdapter.PARAM_TaxAmt);
		
		// When the flag is empty, the tax row shows only for a non-empty, non-zero tax; when the
		// flag is set, it shows if the flag is "1" or the tax is non-zero. For example flag "0"
		// with tax "0" hides it, while flag "0" with tax "12.5" shows 12.5.
		if(StringUtil.isStringEmpty(isOpenTaxRate)){

			if(StringUtil.isStringNotEmpty(taxAmount) && StringUtil.strToDouble(taxAmount)!=0){
				((FormEditText)findViewById(R.id.taxAmt)).setText(taxAmount); //税额
				((FormEditText)findViewById(R.id.taxAmt)).setVisibility(View.VISIBLE);
			}else{
				((FormEditText)findViewById(R.id.taxAmt)).setVisibility(View.GONE);
			}
		}else{
			if("1".equals(isOpenTaxRate) || StringUtil.strToDouble(taxAmount)!=0){
				((FormEditText)findViewById(R.id.taxAmt)).setText(taxAmount); //税额
				((FormEditText)findViewById(R.id.taxAmt)).setVisibility(View.VISIBLE);
			}else{
				((FormEditText)findViewById(R.id.taxAmt)).setVisibility(View.GONE);
			}
		}

		// Other fee defaults to empty when absent; the fields below read their keys with
		// getString, and the business date keeps the first ten characters of BuyDate, so that
		// value must be at least that long or substring throws.
		String otherFee = "";
		if(orderData.has(PurchasedModifyDataAdapter.PARAM_OtherFee))
			otherFee = orderData.getString(PurchasedModifyDataAdapter.PARAM_OtherFee);
		((FormEditText)findViewById(R.id.otherFee)).setText(StringUtil.parseMoneySplitEdit(otherFee, MoneyDecimalDigits)); //其他费用
		((FormEditText)findViewById(R.id.fareceAmt)).setText(orderData.getString(PurchasedModifyDataAdapter.PARAM_FAReceAmt)); //已付金额
		((FormEditText)findViewById(R.id.busiDate)).setText(orderData.getString(PurchasedModifyDataAdapter.PARAM_BuyDate).substring(0,10)); //业务日期
		((FormEditText)findViewById(R.id.operUser)).setText(orderData.getString(PurchasedModifyDataAdapter.PARAM_BuyUserName)); //业务员
		((FormEditText)findViewById(R.id.createUser)).setText(orderData.getString(PurchasedModifyDataAdapter.PARAM_CreateUserName)); //创建人
		((FormEditText)findViewById(R.id.createDate)).setText(orderData.getString(PurchasedModifyDataAdapter.PARAM_CreateDate));
		
		((EditText)findViewById(R.id.remark)).setText(StringUtil.replaceNullStr(orderData.getString(PurchasedModifyDataAdapter.PARAM_BuyRemark)));
		
		billState = orderData.getString(PurchasedModifyDataAdapter.PARAM_BillState);
		// Bill state "2" shows the fully-returned icon and hides the action bar; the write-back
		// checks below can change the bar again.
		if("2".equals(billState)){
			findViewById(R.id.all_return_icon).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_ll).setVisibility(View.GONE);
		}else{
			findViewById(R.id.all_return_icon).setVisibility(View.GONE);
			findViewById(R.id.btn_ll).setVisibility(View.VISIBLE);
		}
		
		// Write-back "0" means the order is still open; these states are read before showNextPage
		// so its row icons use them.
		writeBackState = BusiUtil.getValue(orderData, SaleModifyDataAdapter.PARAM_WriteBack);
		auditState = BusiUtil.getValue(orderData,"AuditState");
		
		showNextPage();
		auditState = BusiUtil.getValue(orderData,"AuditState");
		// Close is offered only for an order not yet written back, not in bill state "2", and to
		// users with write-back permission.
		if("0".equals(writeBackState) && BusiUtil.getPermByMenuId(buyOrderMenuId, BusiUtil.PERM_WB)&& !billState.equals("2")){ //删除
			findViewById(R.id.delete_buy).setVisibility(View.VISIBLE);
			findViewById(R.id.delete_buy).setOnClickListener(this);
		}else{
			findViewById(R.id.delete_buy).setVisibility(View.GONE);
		}
		
		// With write-back "0", an unaudited order shows edit and audit; an audited one shows
		// un-audit and turn-into-purchase for bill state "0", only turn-into-purchase for "1", and
		// no bar for "2". Write-back "1" hides the bar.
		if("0".equals(writeBackState)){ //未完成
			findViewById(R.id.btn_ll).setVisibility(View.VISIBLE);
			Button audit_btn = (Button)findViewById(R.id.audit_btn);
			Button turn_buy = (Button)findViewById(R.id.turn_buy);
			audit_btn.setVisibility(View.VISIBLE);
			turn_buy.setVisibility(View.VISIBLE);

			if("0".equals(auditState)){
				audit_btn.setText("编辑");
				turn_buy.setText("审核");
				
			}else{
				if("0".equals(billState)){
					audit_btn.setText("反审核");
					turn_buy.setText("转进货");
				}
				else if("1".equals(billState)){
					turn_buy.setText("转进货");
					audit_btn.setVisibility(View.GONE);
				}else if("2".equals(billState)){
					findViewById(R.id.btn_ll).setVisibility(View.GONE);
				}
			}
			
		}else if("1".equals(writeBackState)){
			findViewById(R.id.btn_ll).setVisibility(View.GONE);
		}

		// Each purchase already made from this order becomes a row showing its number and date;
		// the first row hides its divider.
		if(orderData.has("TurnList") && orderData.getJSONArray("TurnList").length()>0){
			LinearLayout returnBuy = (LinearLayout)findViewById(R.id.returnBuy);
			returnBuy.removeAllViews();

			JSONArray child = orderData.getJSONArray("TurnList");
			JSONObject tmpItem = null;

			for (int i = 0,len=child.length(); i < len; i++) {
				tmpItem = child.getJSONObject(i);
				CommonItemView providerItem = new CommonItemView(baseContext, null);
				String BuyDate = tmpItem.getString("BuyDate");
				String BuyNo = tmpItem.getString("BuyNo");
				String BuyId = tmpItem.getString("BuyId");

				// These per-entry values are captured by the row's lambda, so each row opens its
				// own purchase.
				String tmpBuyUser = tmpItem.getString("BuyUser");
				String tmpCreateUserId = tmpItem.getString("CreateUserId");
				String tmpBranchId = tmpItem.getString("BranchId");

				if(i==0)
					providerItem.setShowLine(false);

				providerItem.setText(BuyNo, BuyDate);
				providerItem.setMainOnclickListener(v -> openTurnedBuyDetail(tmpBuyUser, tmpCreateUserId, tmpBranchId, BuyId, v));
				returnBuy.addView(providerItem);
			}
			findViewById(R.id.ll_returnBuy).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.ll_returnBuy).setVisibility(View.GONE);
		}

		// Read last so the close permission check uses the owners of the order now shown.
		createUserId = BusiUtil.getValue(orderData,"CreateUserId");
		buyUser = BusiUtil.getValue(orderData,"BuyUser");
	}
	
	/**
	 * Opens a turned purchase only if the local user may see bills of that buyer, creator and
	 * branch; request code 100 makes a change there reload this order.
	 */
	final void openTurnedBuyDetail(String BuyUser,String CreateUserId,String BranchId,String BuyId,View view){
		if(!BusiUtil.getLocalUserCanLookOtherBill(BuyUser, CreateUserId, BranchId))
			AndroidUtil.showToastMessage(baseContext, getString(R.string.no_perm_see_bill),Toast.LENGTH_LONG);
		else{
			Intent intent = new Intent();
			intent.putExtra("BuyId", BuyId);
			intent.putExtra("CanOperate",true);
			intent.setAction(WiseActions.BuyDetail_Action);
			startActivityForResult(intent, 100);
		}
	}
	
	/**
	 * Reacts to replies by action name. Any failed reply clears waitingSobState and shows the
	 * server message in a dialog; JSON errors are printed and dropped.
	 */
	@Override
	public void handle(Object data, MessageType msgType) {
		try {
			if(data instanceof BusinessData){
				BusinessData businessData = (BusinessData)data;
				if(businessData.getData().getBoolean(BusinessData.RP_IsSuccess)){
					if("ACT_BuyOrder_QueryBuyOrderById".equals(businessData.getActionName())){
						initFormData(businessData);
					}
					else if(SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.equals(businessData.getActionName())){  //查询账套状态
						// Only the reply asked for by requestSobState goes to getSOBState; the
						// flag is cleared afterwards, so later replies are just stored.
						if(waitingSobState){
							getSOBState(businessData);
							waitingSobState = false;
						}
						else
							state = businessData.getData().getInt(BusinessData.PARAM_DATA);
					}
					else if("ACT_BuyOrder_RemoveBuyOrder".equals(businessData.getActionName())){
						// After closing, the close button and action bar are hidden locally
						// without a reload, and the static reload flag makes list screens refresh.
						AndroidUtil.showToastMessage(this,(BusiUtil.getProductType()==0||BusiUtil.getProductType()==51)?"关闭订单成功":"作废订单成功",1);
						findViewById(R.id.delete_buy).setVisibility(View.GONE);
						findViewById(R.id.btn_ll).setVisibility(View.GONE);
						BaseListActivity.isRunReloadOnce = true;
					}
					else if("ACT_BuyOrder_UpdateBuyOrderAuditState".equals(businessData.getActionName())){
						// The audit change is applied locally by flipping the stored state, not by
						// fetching the order again.
						toggleAuditState();
					}
				}else{
					waitingSobState = false;
					this.sendMessageToActivity(businessData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Flips auditState: "0" becomes "1" with labels un-audit and turn-into-purchase, and any other
	 * value becomes "0" with labels edit and audit. The static flag then asks list screens, and
	 * this screen's onResume, to reload.
	 */
	private void toggleAuditState(){
		Button button = (Button)findViewById(R.id.audit_btn);

		Button turn_btn = (Button)findViewById(R.id.turn_buy);
		if("0".equals(auditState))
		{
			auditState = "1";
			button.setText("反审核");
			turn_btn.setText("转进货");
			AndroidUtil.showToastMessage(baseContext,"审核成功",Toast.LENGTH_LONG);
		}
		else
		{
			auditState = "0";
			button.setText("编辑");
			turn_btn.setText("审核");
			AndroidUtil.showToastMessage(baseContext,"反审核成功",Toast.LENGTH_LONG);
		}

		BaseListActivity.isRunReloadOnce=true;
	}
	
	/**
	 * Stores the SOB state from the reply before consulting isCanDoBusi(); when allowed it opens
	 * the add screen with this order's id and no edit flag, which is the copy-new path.
	 */
	public void getSOBState(BusinessData businessData) throws JSONException
	{
		state = businessData.getData().getInt(BusinessData.PARAM_DATA);
		if(isCanDoBusi())
		{
			Intent intent = new Intent();
			intent.setAction("com.obbedor.wise.seller.free.action.PurchasedOrderAdd");
			intent.putExtra("BuyId", buyId);
			startActivity(intent);
		}
		
	}

	/**
	 * Number of pages already drawn; showNextPage increments it before computing its slice.
	 */
	int pageIndex = 0;
	/**
	 * Rows drawn per page.
	 */
	public static final int Page_Size = 15;
	/**
	 * True when listData holds rows past the last drawn page; it drives the load-more button.
	 */
	public boolean hasNext = false;
	
	LinearLayout listLayout = null;

	String auditState = "";//0未审核 1已审核

	/**
	 * Defaults to "0" until an order is loaded.
	 */
	private String writeBackState = "0";

	private String branchId = "";

	String isOpenTaxRate = "";
	String billState = "";
	
	private void updateLoadMoreVisibility(){
		if(hasNext)
			findViewById(R.id.load_more).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.load_more).setVisibility(View.GONE);
	}
	
	/**
	 * Draws the next slice of listData. With 32 rows, page 1 gives maxIndex 15 and rows 0 to 14
	 * with hasNext true, page 2 rows 15 to 29, and page 3 caps maxIndex from 45 to 32, draws rows
	 * 30 and 31 and hides load-more.
	 */
	private void showNextPage(){
		pageIndex++;

		int maxIndex = pageIndex * Page_Size;
		int totalSize = listData.size();

		if(totalSize<=maxIndex){
			hasNext = false;
			maxIndex = totalSize;
		}else{
			hasNext = true;
		}
		
		updateLoadMoreVisibility();
		
		for(int i=(pageIndex-1) * Page_Size;i<maxIndex;i++){
			
			View itemView = getLayoutInflater().inflate(R.layout.bill_product_list_item, null);
			
			itemViews.add(itemView);

			final Map<String, Object> row = listData.get(i);
			
			// Only the very first row hides its top line, so later pages continue the list without
			// a gap.
			if(i==0)
				itemView.findViewById(R.id.top_line).setVisibility(View.GONE);
			else
				itemView.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
			
			// The name is shown as name/form/properties, leaving out any part that is empty.
			String productForm = "";
			String propertyList = "";
			if(row.containsKey(SaleModifyDataAdapter.PARAM_ProductForm))
				productForm = String.valueOf(row.get(SaleModifyDataAdapter.PARAM_ProductForm));

			if(row.containsKey("PropertyList"))
				propertyList = BusiUtil.formatPropertyList(row.get("PropertyList").toString());
				
			((TextView)itemView.findViewById(R.id.productName)).setText(String.valueOf(row.get(SaleModifyDataAdapter.PARAM_ProductName))
					+(StringUtil.isStringEmpty(productForm)?"":"/"+productForm)
					+(StringUtil.isStringEmpty(propertyList)?"":"/"+propertyList));
			//根据进货商品备注mark备注信息图标
			if (StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(row, "BuyRemark"))) {
				itemView.findViewById(R.id.productRemark).setVisibility(View.VISIBLE);
			}
			//sn标识判断
			if (StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(row, "SNManage"))&&"1".equals(BusiUtil.getValueFromMap(row, "SNManage"))) {
				itemView.findViewById(R.id.tv_sn).setVisibility(View.VISIBLE);
			}
			TextView product_id = (TextView)itemView.findViewById(R.id.product_id);
			final String productId = row.get(SaleModifyDataAdapter.PARAM_ProductId).toString();
			product_id.setText(productId);

			TextView totalAmt_view = (TextView)itemView.findViewById(R.id.totalAmt);
			String totalAmt = row.get(PurchasedModifyDataAdapter.PARAM_BuyAmt).toString();
			totalAmt_view.setText(StringUtil.parseMoneySplitView(totalAmt, MoneyDecimalDigits));
			
			TextView price_view = (TextView)itemView.findViewById(R.id.price);
			String price = row.get(PurchasedModifyDataAdapter.PARAM_BuyPrice).toString();

			price_view.setText(StringUtil.parseMoneySplitView(price, MoneyDecimalDigits));

			double countDouble = StringUtil.strToDouble(row.get(PurchasedModifyDataAdapter.PARAM_BuyCount).toString());

			String countDecimal = row.get(PurchasedModifyDataAdapter.PARAM_IsDecimal).toString();

			String countStr = StringUtil.getCountByUnit(countDouble, countDecimal, UserLoginInfo.getInstances().getCountDecimalDigits());

			double notReturnCount = StringUtil.strToDouble(row.get(PurchasedModifyDataAdapter.PARAM_NoReturnCount).toString());//未转进货数量

			ImageView imageView = (ImageView)itemView.findViewById(R.id.state_img);
			// Icons are skipped in bill state "2". A remaining quantity above zero but below the
			// ordered count shows the partly-turned icon, zero or less shows the fully-turned
			// icon, and a remaining equal to or above the count shows none; for example 3 of 10
			// gives the partial icon and 0 of 10 the full one.
			if(notReturnCount>0 && notReturnCount<countDouble && !"2".equals(billState)){
				imageView.setImageResource(R.drawable.has_buy);
				imageView.setVisibility(View.VISIBLE);
			}else if(0>=notReturnCount && !"2".equals(billState)){
				imageView.setImageResource(R.drawable.all_turn_buy);
				imageView.setVisibility(View.VISIBLE);
			}else{
				itemView.findViewById(R.id.state_img).setVisibility(View.GONE);
			}
			
			((TextView)itemView.findViewById(R.id.count)).setText(countStr
					+StringUtil.replaceNullStr(((String)row.get(SaleModifyDataAdapter.PARAM_ProductUnitName))));
			
			// Opening a row passes the order id, detail row id, product id, tax flag, remark and
			// audit state to the product detail screen.
			itemView.findViewById(R.id.item_main).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("BillId", buyId);
					intent.putExtra("BusiDetailId", row.get(PurchasedModifyDataAdapter.PARAM_Id).toString());
					intent.putExtra("ProductId", productId);
					intent.putExtra("IsOpenTaxRate",isOpenTaxRate);
					intent.putExtra("BuyRemark",row.get("BuyRemark").toString());
					intent.putExtra("AuditState",auditState);
					intent.setAction(WiseActions.BuyOrderDetailProduct_Action);
					startActivity(intent);
				}
			});
			
			// The not-yet-turned quantity is shown only while the order is not written back and
			// some remains.
			if(writeBackState.equals("0") && notReturnCount>0){
				itemView.findViewById(R.id.ll_noTurnSale).setVisibility(View.VISIBLE);
				((TextView)itemView.findViewById(R.id.tv_noTurnSaleCount)).setText(StringUtil.getCountByUnit(notReturnCount,countDecimal,UserLoginInfo.getInstances()
						.getCountDecimalDigits())+StringUtil.replaceNullStr(BusiUtil.getValueFromMap(row, "ProductUnitName")));
			}

			listLayout.addView(itemView);
		}
	}
	
	/**
	 * Needs audit permission; state "1" audits and "0" un-audits, and the reply reaches handle(),
	 * which flips the local state.
	 */
	void submitAuditState(final String state){
		if(!BusiUtil.getPermByMenuId(buyOrderMenuId, BusiUtil.PERM_AUDIT)){
			AndroidUtil.showToastMessage(PurchasedOrderDetail.this, getResources().getString(R.string.no_perm),1);
		}
		else{
			// A local order number read from orderData, separate from the buyNo field.
			String buyNo = BusiUtil.getValue(orderData,PurchasedOrderListDataAdapter.PARAM_BuyNo);

			buyOrderBusiness.setBuyAuditState(buyId, state, buyNo);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.load_more:
			showNextPage();
			break;

		case R.id.more_btn:
			Button more_btn = (Button)findViewById(R.id.more_btn);
			LinearLayout more_info = (LinearLayout)findViewById(R.id.more_info);
			more_info.setVisibility(View.VISIBLE);
			more_btn.setVisibility(View.GONE);
			break;

		case R.id.delete_buy:
			// Closing needs write-back permission and the right to write off this order's creator
			// and buyer, then edit rights and isCanDoBusi(); an already closed order is refused
			// with a toast.
			if(BusiUtil.getPermByMenuId(buyOrderMenuId, BusiUtil.PERM_WB) && BusiUtil.getWriteOffOtherBillPermForCloseOrder(createUserId, buyUser)){
				if(!LoginActivity.IsCanEditData){
					AndroidUtil.showToastMessage(this, getString(R.string.balance_sob_no_edit),Toast.LENGTH_SHORT);
					return;
				}
				
				if(isCanDoBusi()){
					if(writeBackState.equals("1") || billState.equals("2")){
						AndroidUtil.showToastMessage(PurchasedOrderDetail.this,"当前单据已经关闭",Toast.LENGTH_LONG);
						break;
					}
					
					// Bill state "1" gets a warning that untransferred quantity remains; both
					// confirmations end in removeBuyOrder with this order's id.
					if(billState.equals("1")){
						confirm("当前订单存在未转进货的数量，确认要关闭订单吗？",(dialog, id) -> confirmRemoveTurnedOrder(dialog, id));
					}else{
						confirm("确认关闭进货订单吗？",(dialog, id) -> confirmRemoveOrder(dialog, id));
					}
				}
			}else
				AndroidUtil.showToastMessage(PurchasedOrderDetail.this,"您没有关闭该单据的权限",Toast.LENGTH_SHORT);

			break;
		case R.id.audit_btn://审核
			if(!LoginActivity.IsCanEditData){
				AndroidUtil.showToastMessage(this, getString(R.string.balance_sob_no_edit),Toast.LENGTH_SHORT);
				return;
			}
			// The left button edits an unaudited order and asks to un-audit an audited one,
			// matching the labels set in initFormData.
			if("0".equals(auditState)){
				openEditOrder();
			}else{
				confirm("确定要反审核这条单据么",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						submitAuditState("0");
					}
				});
			}

			break;
		case R.id.turn_buy://转进货
			if(!LoginActivity.IsCanEditData){
				AndroidUtil.showToastMessage(PurchasedOrderDetail.this, getString(R.string.balance_sob_no_edit),Toast.LENGTH_SHORT);
				return;
			}

			// The right button audits an unaudited order; for an audited one it refuses a stopped
			// supplier and otherwise opens the turn-into-purchase screen.
			if("1".equals(auditState)){
				String supplierStatus = BusiUtil.getValue(orderData,"SupplierIsStop");
				if(supplierStatus.equals("1")){
					AndroidUtil.showToastMessage(this, getString(R.string.supplier_stop_tip),Toast.LENGTH_SHORT);
					return;
				}else
				{
					openTurnBuy();
				}
			}else
			{
				submitAuditState("1");
			}
			break;
		default:
			break;
		}
	}
	
	final void confirmRemoveTurnedOrder(DialogInterface dialog, int id)
	{
		try {
			buyOrderBusiness.removeBuyOrder(buyId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	final void confirmRemoveOrder(DialogInterface dialog, int id){
		try {
			buyOrderBusiness.removeBuyOrder(buyId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Opens the add screen in edit mode with the full order JSON; request code 100 makes a saved
	 * change reload this order.
	 */
	private void openEditOrder(){
		Intent intent = new Intent();
		intent.setAction("com.obbedor.wise.seller.free.action.PurchasedOrderAdd");
		intent.putExtra("IsEditOrder", true);
		intent.putExtra("BuyDetail", orderData.toString());
		intent.putExtra("BuyId", buyId);
		startActivityForResult(intent, 100);
	}
	
	/**
	 * Turning into a purchase needs permission to see this order's bill and then add permission on
	 * the purchase menu; the purchase screen receives the order JSON and id.
	 */
	private void openTurnBuy(){
		if(!BusiUtil.getLocalUserCanLookOtherBill(BusiUtil.getValue(orderData,PurchasedModifyDataAdapter.PARAM_BuyUser), BusiUtil.getValue(orderData,"CreateUserId"),branchId))
			AndroidUtil.showToastMessage(this, getString(R.string.no_perm_see_bill),Toast.LENGTH_LONG);
		else if(BusiUtil.getPermByMenuId(buyMenuId, BusiUtil.PERM_ADD)){
			Intent intent = new Intent();
			intent.setAction(WiseActions.BuyAdd_Action);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intent.putExtra("IsFromOrder",true);
			intent.putExtra("BuyDetail",orderData.toString());
			intent.putExtra("BuyId",buyId);
			startActivityForResult(intent, 100);
		}else
			AndroidUtil.showToastMessage(this, getResources().getString(R.string.no_perm),Toast.LENGTH_LONG);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// sensorManager is inherited and may be null; when set, the accelerometer listener is
		// registered on each resume and removed in onStop.
		if(sensorManager!=null){
			sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_NORMAL);  
		}
		// Another screen set the static flag, so the order is fetched again to show its changes.
		if(BaseListActivity.isRunReloadOnce)//新增时要刷新
		{
			try {
				buyOrderBusiness.queryBuyOrderById(buyId,"");//查询单据详细信息
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if(sensorManager!=null){
			sensorManager.unregisterListener(sensorEventListener);//取消注册
		}
	}
	
	@SuppressLint("HandlerLeak")
	Handler messageHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what)
			{
				case BaseActivity.SENSOR_SHAKE:
					if(!IsOpenHelpPage)
						sharkAction();
					break;
			}
		}
	};
	
	/**
	 * Opens the help page for the purchase-order detail module.
	 */
	public void sharkAction() {
		Intent intent = new Intent();
		intent.setClass(baseContext, HelpPageActivity.class);
		intent.putExtra("ModuleId", HelpCenterModuleIdConstant.BuyOrder_Detail);
		startActivity(intent);
	}
}
