/*
 * Shows one stock-out bill and lets the user print, void, or open its items. initView checks
 * permissions and sends requests for the bill detail, the account-set state and the print
 * settings. Each reply arrives later in handle(), which dispatches on the action name. When the
 * detail arrives, initFormData fills the header fields and flattens every detail row into
 * listData; loadNextPage then inflates those rows into listLayout fifteen at a time and keeps the
 * load-more control in step with hasNext. While the activity is between onResume and onStop, a
 * shake opens the help page for this module.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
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
import com.obbedor.wise.seller.activity.print.PrintPreviewAFActivity;
import com.obbedor.wise.seller.activity.print.PrintPreviewActivity;
import com.obbedor.wise.seller.adapter.IOInListDataAdapter;
import com.obbedor.wise.seller.adapter.IOOutListDataAdapter;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.business.IOBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 出库单详细
 * 
 */
public class IOOutDetailActivity extends BaseActivity implements View.OnClickListener {
	private String activityTag = "IOOutDetailActivity";
	/**
	 * A separate business instance, used here only to request the print settings of type "6", the
	 * same type string printPreview passes on.
	 */
	private SaleAndStorageBusiness settingBusiness;
	
	SaleAndStorageBusiness storeBusiness = null;
	IOBusiness ioBusiness = null;
	/**
	 * One map per detail row, filled by initFormData in JSON array order; loadNextPage reads it by
	 * absolute index, so rows must not be removed or reordered once pages have been drawn.
	 */
	public List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();

	private TitleBarView titleBarView = null;
	
	/**
	 * Every inflated row view is appended here in display order.
	 */
	List<View> itemViews = null;

	/**
	 * Bill id from the "IOId" extra; it keys the detail query, the edit screen, the item screens
	 * and the void request.
	 */
	String ioId = "";
	/**
	 * Stays null until a detail reply succeeds; printPreview and the void branch of onClick check
	 * for null before reading it.
	 */
	JSONObject billData = null;
	
	/**
	 * When set, the next account-set state reply goes to getSOBState and the flag is cleared;
	 * otherwise the reply only updates state.
	 */
	private boolean waitingSobState = false;
	
	/**
	 * Delivery fields copied from the bill in initFormData and forwarded unchanged by
	 * sendGoodsInfo; they stay empty until the detail arrives.
	 */
	String receiveDate = "";
	String receiveAddress = "";
	String clientTel = "";
	String clientLink = "";
	
	/**
	 * True while listData still holds rows beyond the pages already drawn.
	 */
	public boolean hasNext = false;
	
	LinearLayout listLayout = null;
	
	/**
	 * Rows per page; page n covers indices (n-1)*15 up to n*15-1, so page 2 is rows 15 to 29.
	 */
	public static final int Page_Size = 15;
	
	/**
	 * Count of pages drawn so far; 0 until initFormData calls loadNextPage for the first time.
	 */
	int pageIndex = 0;
	
	/**
	 * Print header and footer from the settings reply, with "%&&*" already replaced by a newline;
	 * they are sent only when widthType is "4".
	 */
	private String topTitle = "";
	private String bottomTitle = "";
	private String widthType = "";
	
	String extraText = "";
	
	/**
	 * Set only for product type 51 bills that carry an OnlineOrderId; otherwise it is still null
	 * when passed to the void request.
	 */
	String onlineOrderId;
	/**
	 * Creator and handler ids, read from the bill after rendering; onClick uses them in the void
	 * permission check.
	 */
	private String createUserId;
	private String ioUserId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The shake listener posts to sharkHandler; it is created before onResume so that there is
		// a listener to register.
		sensorEventListener = new JoyinWiseSensorEventListener(sharkHandler);
		setContentView(R.layout.io_out_detail);
		setImmersion();
		
		initView();
	}
	
	private void initView() {
		// Without view permission a toast is shown and the activity is asked to finish.
		if(!BusiUtil.getPermByMenuId(outMenuId, BusiUtil.PERM_VIEW)) {
			showToastMessage("对不起，您无权限操作");
			finish();
		}
		storeBusiness = new SaleAndStorageBusiness(this);
		ioBusiness = new IOBusiness(this);
		settingBusiness = new SaleAndStorageBusiness(this);
		
		listLayout = (LinearLayout)findViewById(R.id.listView);
		itemViews = new ArrayList<View>();
		// The row container starts empty, because loadNextPage only appends views.
		listLayout.removeAllViews(); 
		
		findViewById(R.id.load_more).setOnClickListener(this);
		querySOBState();
		
		try {
			// The settings reply sets widthType, topTitle and bottomTitle in handle(); until it
			// arrives, printPreview falls back to the standard preview.
			settingBusiness.getSettingByUserIdAndType("6");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		titleBarView = (TitleBarView) findViewById(R.id.titleBar);
		titleBarView.setTitle("出库单详细");
		Intent intent = getIntent();
		boolean canOperate = true;
		// A missing "CanOperate" extra counts as true; false hides print preview here and the void
		// button in initFormData.
		if(intent.hasExtra("CanOperate")) {
			canOperate = intent.getBooleanExtra("CanOperate", true);
		}
		if(canOperate && BusiUtil.getPermByMenuId(outMenuId, BusiUtil.PERM_PRINT))
			titleBarView.setBtnRightFirst(R.drawable.title_preview_btn, new PrintPreviewClickListener(this), "打印预览");

		ioId = getIntent().getStringExtra("IOId");
		
		try {
			// The detail reply is processed in handle(), which calls initFormData on success or
			// shows an alert and closes the screen on failure.
			ioBusiness.queryIOOutDetail("1", ioId);
		} catch (JSONException e) {
			e.printStackTrace(); 
		}
		// This first decision on the void button uses only the write-back permission; initFormData
		// decides again from the bill's write-back flag, and onClick checks the permission once
		// more.
		if(BusiUtil.getPermByMenuId(outMenuId, BusiUtil.PERM_WB)){
			findViewById(R.id.delete_io).setOnClickListener(this);
		}else{
			findViewById(R.id.delete_io).setVisibility(View.GONE);
		}
		findViewById(R.id.send_goods_ll).setOnClickListener(new SendGoodsClickListener(this));
		((FormEditText)findViewById(R.id.busiNo)).setPaddingRight();
	}

	/**
	 * Does nothing until the bill is loaded. Width type "4" opens the AF preview with the
	 * configured header and footer; any other value, including the empty default, opens the
	 * standard preview without them.
	 */
	final void printPreview(View v) {
		if(billData != null) {
			Intent intent;
			if(widthType.equals("4")) {
				intent = new Intent(IOOutDetailActivity.this,PrintPreviewAFActivity.class);
				intent.putExtra("footer", bottomTitle);
				intent.putExtra("header", topTitle);
			}else {
				intent = new Intent(IOOutDetailActivity.this,PrintPreviewActivity.class);	
			}
			intent.putExtra("classType", IOOutDetailActivity.class.getName());
			intent.putExtra("PrintData", billData.toString());
			intent.putExtra("IsIO",true);
			intent.putExtra("Type", "6");
			startActivity(intent);
		}
	}

	/**
	 * Sends the delivery date, address, phone and contact through an implicit action, using
	 * whatever initFormData last stored.
	 */
	final void sendGoodsInfo(View v) {
		Intent intent = new Intent();
		intent.setAction(WiseActions.SendGoodsInfo_Action);
		intent.putExtra(IOInListDataAdapter.PARAM_ReceDate, receiveDate);
		intent.putExtra(IOInListDataAdapter.PARAM_ReceAddress, receiveAddress);
		intent.putExtra(IOInListDataAdapter.PARAM_ClientTel, clientTel);
		intent.putExtra(IOInListDataAdapter.PARAM_ClientLink, clientLink);
		baseAct.startActivity(intent);
	}
	
	/**
	 * Rows are appended to listData rather than replacing it. JSONObject.getString throws for an
	 * absent key, so a missing required field stops this method part way, and handle() catches the
	 * exception.
	 */
	public void initFormData(BusinessData busiData) throws JSONException{
		this.billData = busiData.getData().getJSONObject(BusinessData.PARAM_DATA); 
		JSONArray dataArray = this.billData.getJSONArray(IOInListDataAdapter.PARAM_DetailList);
		
		for(int i = 0;i < dataArray.length();i ++){
			JSONObject dataObj = dataArray.getJSONObject(i);
			Map<String, Object> dataMap = new HashMap<String, Object>();

			Iterator<?> it = dataObj.keys();
			
			while(it.hasNext()){
				String key = it.next().toString();
				// Every value in the row goes through StringUtil.objectToDoubleString before it is
				// stored.
				dataMap.put(key,StringUtil.objectToDoubleString(dataObj.get(key)));
			}
			
			listData.add(dataMap);
		}
		
		((FormEditText)findViewById(R.id.ioNo)).setText(this.billData.getString(IOInListDataAdapter.PARAM_IONo));
		
		((FormEditText)findViewById(R.id.busiNo)).setText(this.billData.getString(IOInListDataAdapter.PARAM_BusiNo));
		ImageView internet_shop = (ImageView)findViewById(R.id.internet_shop);
		// For product type 51 bills linked to an online order, the shop marker and order number
		// are shown, and the business number is relabelled as the linked sales bill.
		if(BusiUtil.getProductType() == 51 && StringUtil.isStringNotEmpty(this.billData.getString("OnlineOrderId"))){
			onlineOrderId = this.billData.getString("OnlineOrderId");
			internet_shop.setVisibility(View.VISIBLE);
			findViewById(R.id.OrderbusiNo).setVisibility(View.VISIBLE);
			((FormEditText)findViewById(R.id.OrderbusiNo)).setText(this.billData.getString("OnlineOrderNo"));
			((FormEditText)findViewById(R.id.busiNo)).setLabel("关联销售单号");
		}
		// An empty business number swaps the field for a tappable row that explains the linked
		// bill is not synced locally.
		if(StringUtil.isStringEmpty(this.billData.getString(IOInListDataAdapter.PARAM_BusiNo))){
			((FormEditText)findViewById(R.id.busiNo)).setVisibility(View.GONE);
			findViewById(R.id.busiNo_l).setVisibility(View.VISIBLE);
			findViewById(R.id.line1).setVisibility(View.VISIBLE);
			findViewById(R.id.busiNo_l).setOnClickListener(new UnsyncedBillTipListener(this));
		}
		
		String warehouse = this.billData.getString(IOInListDataAdapter.PARAM_WarehouseName);
		String isWriteBack = this.billData.getString(IOInListDataAdapter.PARAM_WriteBack);
		
		((FormEditCanRunText)findViewById(R.id.warehouse)).setText(BusiUtil.getNowVersionStr(this.billData.getString(IOInListDataAdapter.PARAM_BranchName),warehouse));

		// CRType "1" labels the party as a customer and any other value as a supplier; a missing
		// or empty name hides the row.
		if(this.billData.has(IOInListDataAdapter.PARAM_CRName) && StringUtil.isStringNotEmpty(this.billData.getString(IOInListDataAdapter.PARAM_CRName))){
			if("1".equals(this.billData.getString(IOInListDataAdapter.PARAM_CRType))) 
				((FormEditText)findViewById(R.id.supplier)).setLabel("客户");
			else 
				((FormEditText)findViewById(R.id.supplier)).setLabel("供应商");
			((FormEditText)findViewById(R.id.supplier)).setText(this.billData.getString(IOInListDataAdapter.PARAM_CRName));
		} else {
			findViewById(R.id.supplier).setVisibility(View.GONE);
		}

		String wl_company = "";
		String wl_no = "";
		String wl_fee = "";
		String wl_accountName = "";
		
		// Logistics fields are optional; an absent key shows as an empty field.
		if(this.billData.has(IOOutListDataAdapter.PARAM_LogisticCompany))
			wl_company = this.billData.getString(IOOutListDataAdapter.PARAM_LogisticCompany);
		if(this.billData.has(IOOutListDataAdapter.PARAM_LogisticNo))
			wl_no = this.billData.getString(IOOutListDataAdapter.PARAM_LogisticNo);
		if(this.billData.has(IOOutListDataAdapter.PARAM_Freight))
			wl_fee = this.billData.getString(IOOutListDataAdapter.PARAM_Freight);
		if(this.billData.has(IOOutListDataAdapter.PARAM_AccountName))
			wl_accountName = this.billData.getString(IOOutListDataAdapter.PARAM_AccountName);
		
		((FormEditText)findViewById(R.id.wl_company)).setText(wl_company);
		((FormEditText)findViewById(R.id.wl_no)).setText(wl_no);
		((FormEditText)findViewById(R.id.wl_fee)).setText(wl_fee);
		((FormEditText)findViewById(R.id.wl_account)).setText(wl_accountName);
		
		((FormEditText)findViewById(R.id.operUser)).setText(this.billData.getString(IOInListDataAdapter.PARAM_IOUserName));
		((FormEditText)findViewById(R.id.busiDate)).setText(this.billData.getString(IOInListDataAdapter.PARAM_IODate));
		((FormEditText)findViewById(R.id.createUser)).setText(this.billData.getString(IOInListDataAdapter.PARAM_CreateUserName));
		((FormEditText)findViewById(R.id.createDate)).setText(this.billData.getString(IOInListDataAdapter.PARAM_CreateDate));
		((EditText)findViewById(R.id.remark)).setText(StringUtil.replaceNullStr(this.billData.getString(IOInListDataAdapter.PARAM_IORemark)));

		boolean canOperate = true;
		if(getIntent().hasExtra("CanOperate")) {
			canOperate = getIntent().getBooleanExtra("CanOperate", true);
		}
    		
		// Voiding is offered only when the write-back flag is "0" and the caller allows
		// operations. Setting the listener here does not make a view visible again if initView
		// already hid it.
		if("0".equals(isWriteBack) && canOperate) {
			findViewById(R.id.delete_io).setOnClickListener(this);
		}
		else
			findViewById(R.id.delete_io).setVisibility(View.GONE);
		
		
		this.receiveDate = this.billData.getString(IOInListDataAdapter.PARAM_ReceDate);
		receiveAddress =  this.billData.getString(IOInListDataAdapter.PARAM_ReceAddress);
		clientTel =  this.billData.getString(IOInListDataAdapter.PARAM_ClientTel);
		this.clientLink =  this.billData.getString(IOInListDataAdapter.PARAM_ClientLink);
		
		// The delivery row appears if the address, contact or phone is non-empty; a receive date
		// alone does not show it.
		if(StringUtil.isStringNotEmpty(receiveAddress) || StringUtil.isStringNotEmpty(clientLink) || StringUtil.isStringNotEmpty(clientTel)){
			findViewById(R.id.send_goods_ll).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.send_goods_ll).setVisibility(View.GONE);
		}
		// The first page is drawn only after listData has been filled above.
		loadNextPage();
		createUserId = BusiUtil.getValue(billData, "CreateUserId");
		ioUserId = BusiUtil.getValue(billData, "IOUser");
	}
	
	final void showUnsyncedTip(View v) {
		alert("该单据有关联单据，但本地未同步该单据，无法查看（您可以切换至在线模式下查看）");
	}
	
	/**
	 * All replies arrive here. Success is routed by action name; on failure, a void rejected for a
	 * lock shows a long toast, a failed detail load shows an alert and then closes the screen, and
	 * anything else shows a dialog. A JSONException is printed and otherwise ignored.
	 */
	@Override
	public void handle(Object data, MessageType what) {
		try {
			if(data instanceof BusinessData) 
			{
				BusinessData busiData = (BusinessData) data;
				
				if(busiData.getData().getBoolean(BusinessData.RP_IsSuccess))
				{
					if("IOBusiness.QueryIOOUTDetail".equals(busiData.getActionName())) {
						initFormData(busiData);
					}
					else if(SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.equals(busiData.getActionName())) { 
						if(this.waitingSobState){
							getSOBState(busiData);
							this.waitingSobState = false;
						} else{
							this.state = busiData.getData().getInt(BusinessData.PARAM_DATA);
						}
					}
					else if("IOBusiness.IOOUTWriteBack".equals(busiData.getActionName())) {
						sendMessageToActivity(busiData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
						findViewById(R.id.delete_io).setVisibility(View.GONE);
						// A successful void hides the button and raises the reload flag on
						// BaseTabListActivity.
						BaseTabListActivity.isRunReloadOnce = true;
					}else if("ACT_getSettingByUserIdAndType".equals(busiData.getActionName()))
					{
						JSONObject settingJson = busiData.getData().getJSONObject("Data");
						if(settingJson.getBoolean("HasData"))
						{
							JSONObject settingData = settingJson.getJSONObject("SettingData");
							widthType = BusiUtil.getValue(settingData,"WidthType");
							topTitle = BusiUtil.getValue(settingData,"TopTitle");
							// "%&&*" marks line breaks in the stored titles.
							topTitle = topTitle.replace("%&&*", "\n");
							bottomTitle = BusiUtil.getValue(settingData,"BottomTitle");
							bottomTitle = bottomTitle.replace("%&&*", "\n");
						}
					}
				} else {
					String message = busiData.getData().getString(BusinessData.RP_Message);
					if("IOBusiness.IOOUTWriteBack".equals(busiData.getActionName()) && message.contains("锁")){
						AndroidUtil.showToastMessage(this, message,Toast.LENGTH_LONG);
					}
					else if("IOBusiness.QueryIOOUTDetail".equals(busiData.getActionName())) {
						alert(message,new DialogFinishListener(this));
					}
					else{
						sendMessageToActivity(message, MessageType.SHOW_DIALOG);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	final void onDialogFinish(DialogInterface dialog, int which){
		finish();
	}

	/**
	 * Stores the state first, then opens the out-bill edit screen for the same IOId only if
	 * canChangeStore(this, false) allows it.
	 */
	public void getSOBState(BusinessData busiData) throws JSONException{
		this.state = busiData.getData().getInt(BusinessData.PARAM_DATA);
		if(canChangeStore(IOOutDetailActivity.this, false))
		{
			Intent intent = new Intent();
			intent.setAction(WiseActions.IOOutAdd_Action);
			intent.putExtra("IOId", ioId);
			startActivity(intent);
		}
	}
	
	private void updateLoadMore() {
		if(this.hasNext)
			findViewById(R.id.load_more).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.load_more).setVisibility(View.GONE);
	}
	
	/**
	 * For example, with 32 rows: page 1 draws 0 to 14 and page 2 draws 15 to 29, both leaving
	 * hasNext true; page 3 caps endPlace at 32, draws 30 and 31, and hides load-more. With exactly
	 * 30 rows, page 2 already sets hasNext false. An empty list draws nothing.
	 */
	private void loadNextPage() {
		pageIndex ++;
		
		int endPlace = pageIndex * Page_Size;
		
		int size = listData.size();
		
		if(size <= endPlace) {
			endPlace = size;
			this.hasNext = false;
		} else {
			this.hasNext = true;
		}
		updateLoadMore();
		
		for(int i = (pageIndex-1) * Page_Size;i < endPlace;i ++) {
			View view = getLayoutInflater().inflate(R.layout.io_out_detail_product_list_item, null);
			itemViews.add(view);
			
			final Map<String,Object> map = listData.get(i);
			
			// Only the very first row of the list drops its top separator, including across later
			// pages.
			if(i == 0) {
				view.findViewById(R.id.top_line).setVisibility(View.GONE);
			} else {
				view.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
			}
			
			TextView productName = ((TextView)view.findViewById(R.id.productName));
			String ProductForm = "";
			String PropertyList = "";
			if(map.containsKey("ProductForm")) {
				ProductForm = map.get("ProductForm").toString();
			}
			if(map.containsKey("PropertyList")) {
				PropertyList = BusiUtil.formatPropertyList((map.get("PropertyList").toString()));
			}
			
			// Product type 2 never shows the property list.
			if(BusiUtil.getProductType() == 2)
			{
				PropertyList = "";
			}
				
			// Joins the name, form and properties with "/", skipping empty parts, for example a
			// name plus a form gives "Name/Form".
			productName.setText(map.get(IOInListDataAdapter.PARAM_ProductName).toString()
					+ (StringUtil.isStringEmpty(ProductForm)? "" : "/" + ProductForm)
					+ (StringUtil.isStringEmpty(PropertyList)? "" : "/" + PropertyList));
			String IORemark = BusiUtil.getValueFromMap(map, "IORemark");
			// The remark marker is only ever made visible; each row view is freshly inflated, so
			// otherwise it keeps its layout default.
			if(StringUtil.isStringNotEmpty(IORemark)){
				view.findViewById(R.id.productRemark).setVisibility(View.VISIBLE);
			}
			TextView productIdView = ((TextView)view.findViewById(R.id.product_id));
			final String productId = map.get(IOInListDataAdapter.PARAM_ProductId).toString();
			productIdView.setText(productId);
			
			// Count digits follow the row's IsDecimal flag and the user's count decimal setting,
			// and the unit name is appended without a space.
			double iocount = StringUtil.strToDouble(map.get(IOInListDataAdapter.PARAM_IOCount).toString());
			String iocountStr = StringUtil.getCountByUnit(iocount,map.get(IOInListDataAdapter.PARAM_IsDecimal).toString(),UserLoginInfo.getInstances().getCountDecimalDigits());
			((TextView)view.findViewById(R.id.iocount)).setText(iocountStr 
					+ StringUtil.replaceNullStr((String) map.get(IOInListDataAdapter.PARAM_UnitName)));
			// A non-empty PTId marks the row as a package and changes which screen a tap opens.
			final String PTId = BusiUtil.getValueFromMap(map, "PTId");
			if(StringUtil.isStringNotEmpty(PTId)) {
				view.findViewById(R.id.is_package_state).setVisibility(View.VISIBLE);
			}
			else {
				view.findViewById(R.id.is_package_state).setVisibility(View.GONE);
			}
			
			view.findViewById(R.id.item_main).setOnClickListener(new ProductImageClickListener(this,PTId,map,productId));
			
			listLayout.addView(view);
		}
	}
	
	/**
	 * Without a PTId, this opens the item detail screen with the bill id, Type "2", the detail id
	 * and the product id. With a PTId, it opens the package editor in detail mode at position 0,
	 * passing the counts and the package detail. Both branches read IORemark from the row
	 * directly.
	 */
	final void openProductDetail(String PTId,Map<String,Object> map,String productId,View v){
		Intent intent = new Intent();
		if(StringUtil.isStringEmpty(PTId)) {
			intent.putExtra("BillId",ioId);
			intent.putExtra("Type","2");
			intent.putExtra("BusiDetailId", map.get(IOInListDataAdapter.PARAM_Id).toString());
			intent.putExtra("ProductId", productId);
			intent.putExtra("IORemark", map.get("IORemark").toString());
			intent.setAction(WiseActions.IODetailProduct_Action);
		} else {
			intent.setAction(WiseActions.OutProductPackageEdit_Action);
			intent.putExtra("PTId", PTId);
			intent.putExtra(IOInListDataAdapter.PARAM_IONCount, map.get(IOInListDataAdapter.PARAM_IONCount).toString());
			intent.putExtra(IOInListDataAdapter.PARAM_IOCount, map.get(IOInListDataAdapter.PARAM_IOCount).toString());
			intent.putExtra("Position", 0);
			intent.putExtra("IORemark", map.get("IORemark").toString());
			intent.putExtra("ProductName", map.get(SaleModifyDataAdapter.PARAM_ProductName).toString());
			intent.putExtra("PackageDetail",BusiUtil.getValueFromMap(map,"PackageDetail"));
			intent.putExtra("IsDetail",true);
		}
		
		baseAct.startActivity(intent);
	}
	
	@Override
	@Instrumented
	public void onClick(View v) {
		// The analytics agent is notified before the click is handled.
		VdsAgent.onClick(this, v);
		switch(v.getId())
		{
			case R.id.load_more:
				loadNextPage();
				break;
			case R.id.delete_io:
				try {
					// Voiding a bill that came from an online order is refused outside online
					// mode; break leaves the switch before any other check.
					if(BusiUtil.getProductType() == 51 && this.billData != null && StringUtil.isStringNotEmpty(this.billData.getString("OnlineOrderId")) && !BusiUtil.isOnlinePattern()){
						AndroidUtil.showToastMessage(this, "原单为网店订单，兼容模式下不支持该操作！", Toast.LENGTH_SHORT);
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The checks run in order: editing must be allowed for the account set, then the
				// user must pass the other-user write-off check and hold the write-back
				// permission, then canChangeStore must pass, and only then is confirmation asked.
				if(!LoginActivity.IsCanEditData){
					AndroidUtil.showToastMessage(this, getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
				}else if(!BusiUtil.getWriteOffOtherBillPerm(createUserId, ioUserId) || !BusiUtil.getPermByMenuId(outMenuId, BusiUtil.PERM_WB)){
					AndroidUtil.showToastMessage(this, "您没有作废该单据的权限", Toast.LENGTH_SHORT);
				}else{
						if(canChangeStore())
							confirm("确定要作废这条单据么？", new WriteBackConfirmListener(this));
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Sends the void request with the bill id and the online order id, which may be null; the
	 * reply is handled in handle().
	 */
	final void writeBackOutOrder(DialogInterface dialog,int which) {
		try {
			ioBusiness.iOOutWriteBack(ioId,onlineOrderId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The shake listener is registered only while the screen is resumed and is removed in
		// onStop.
		if (sensorManager != null) {
			// 注册摇一摇监听器
			sensorManager.registerListener(sensorEventListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (sensorManager != null) {
			// 取消监听器
			sensorManager.unregisterListener(sensorEventListener);
		}
	}

	public void sharkAction() {
		Intent intent = new Intent();
		intent.setClass(baseContext, HelpPageActivity.class);
		intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Out_Detail);
		startActivity(intent);

	}

	/**
	 * A shake opens the help page unless IsOpenHelpPage is set.
	 */
	Handler sharkHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case BaseActivity.SENSOR_SHAKE: {
				if(!IsOpenHelpPage)
					sharkAction();
			}
				break;
			default:
				break;
			}
		}
	};
	

}
