/*
 * Previews a bill receipt on screen and passes it to a Bluetooth or network print activity.
 * onCreate requests the print settings for the bill type; the reply reaches handle, where
 * setFormData picks paper width, header, footer and field flags, setPreviewLayout inflates a
 * layout, and initData fills it from a PrintData JSON extra or queries the bill by BusiId, whose
 * reply also returns through handle. Most bill kinds render in one order: a show*FormData method
 * fills views, totalCount and extraFields; applyPrintLayout toggles optional rows and copies the
 * enabled extraFields into printJson; an add*Items method inflates the detail rows. startPrint
 * then sends billData or printJson onward.
 */
package com.obbedor.wise.seller.activity.print;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.PrintUtil;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.clearance.ClearanceDetailActivity;
import com.obbedor.wise.seller.activity.financialmanagement.ReceiveAddActivity;
import com.obbedor.wise.seller.activity.goods.buy.PurchasedDetailActivity;
import com.obbedor.wise.seller.activity.goods.buy.PurchasedReturnDetailActivity;
import com.obbedor.wise.seller.activity.goods.buy.order.PurchasedOrderDetail;
import com.obbedor.wise.seller.activity.goods.io.in.IOInDetailActivity;
import com.obbedor.wise.seller.activity.goods.io.out.IOOutDetailActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleDetailActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleReturnDetailActivity;
import com.obbedor.wise.seller.activity.goods.sale.order.SaleOrderDetail;
import com.obbedor.wise.seller.activity.goods.transfer.TransferDetailActivity;
import com.obbedor.wise.seller.business.BluetoothBusiness;
import com.obbedor.wise.seller.business.BuyOrderBusiness;
import com.obbedor.wise.seller.business.ClearanceBusiness;
import com.obbedor.wise.seller.business.FinanacialManagementBusiness;
import com.obbedor.wise.seller.business.IOBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.business.SaleOrderBusiness;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.adapter.ClearanceListDataAdapter;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import android.content.Intent;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.app.core.common.DoubleUtil;
import com.obbedor.wise.seller.adapter.PurchasedModifyDataAdapter;
import com.obbedor.wise.seller.adapter.ReturnedPurchasedDetailDataAdapter;
import com.obbedor.wise.seller.adapter.ReturnedPurchasedListDataAdapter;
import com.obbedor.wise.seller.adapter.ReturnedSaleListDataAdapter;
import com.obbedor.wise.seller.order.sale.OrderOnlineSaleDetailActivity;
import java.util.HashMap;
import java.util.Iterator;
import org.json.JSONArray;
import com.obbedor.wise.seller.adapter.IOInListDataAdapter;
import com.obbedor.wise.seller.adapter.IOOutListDataAdapter;
import com.obbedor.wise.seller.adapter.SelectReceivePayListDataAdapter;
import com.obbedor.wise.seller.adapter.TransferListDataAdapter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * All state lives in fields shared between the asynchronous reply handler and the render methods,
 * so every render call depends on setFormData having run first: paperWidth, printMode, busiInfo,
 * headerText and footerText only hold their final values after the settings reply has been
 * applied. The class is also registered as a click listener, but the print button is wired
 * separately through a method reference.
 */
public class PrintPreviewActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Set to true for every successful business reply and to false for a failed one, in handle.
	 * Being static, the last value stays visible to any reader of the class, across instances and
	 * after this activity is gone.
	 */
	public static boolean isSuccess = false;
	/**
	 * Detail rows of the current bill as key-to-value maps, cleared and refilled by the
	 * show*FormData methods and read by the add*Items methods. Static, so it is shared by every
	 * instance and keeps its contents after the activity is destroyed.
	 */
	public static List<Map<String, Object>> listData = null;
	/**
	 * Second row list: the lower write-off table of a clearance bill, or the write-off entries of
	 * a receive/pay bill. It is allocated in initData, loadDetailById or showReceivePayFormData
	 * before any code fills it.
	 */
	public static List<Map<String, Object>> listDataTwo = null;
	/**
	 * Holds the display label for the bill's PayType code while showFormData builds payTypeStr.
	 */
	private String footerText2;
	private String footerText3;
	/**
	 * Sum of detail quantities accumulated by the show*FormData loops with StringUtil.add. Nothing
	 * in this class resets it, so it starts from zero only for the first bill rendered by this
	 * instance; the fill methods print it formatted to the user's count decimal digits.
	 */
	double totalCount = 0;
	CommonBusiness business = null;
	/**
	 * Receipt width chosen in setFormData: WidthType "1" gives 80, "2" gives 58, "3" gives 808,
	 * and any other value keeps the default 58. Layout choice, the width string passed to
	 * PrintUtil.getPrintKey, and item rendering all branch on it.
	 */
	int paperWidth = 58;
	/**
	 * Read from the IsIO intent extra in setPreviewLayout, only for bill types other than "11" and
	 * "12"; when true, initData renders the bill through the stock in/out path whatever its type.
	 */
	boolean isCompactLayout = false;
	/**
	 * Print settings holding flags Field1, Field2 and so on; a value of "1" turns the matching
	 * optional row on. What each FieldN controls depends on printType, as laid out in
	 * applyPrintLayout.
	 */
	JSONObject busiInfo = null;
	/**
	 * Optional printable values collected by the fill methods, keyed by the names applyPrintLayout
	 * looks for; only those whose settings flag is on are copied into printJson. It is never
	 * cleared in this class.
	 */
	JSONObject extraFields = new JSONObject();
	/**
	 * Top and bottom receipt text. From saved settings they have "%&&*" turned into line breaks;
	 * without settings they are built from the login info in setFormData.
	 */
	String headerText = "";
	String footerText = "";
	/**
	 * IsEnlargeFont setting; "1" enlarges the title and contact text in setPreviewLayout and drops
	 * the field labels in front of several client and delivery lines.
	 */
	String printMode = "0";
	private TitleBarView titleBar = null;
	/**
	 * Fully qualified name of the detail screen that opened this preview, from the classType
	 * extra. It selects the query in loadDetailById and the JSON keys read in showFormData,
	 * showIOFormData and the item builders.
	 */
	private String activityClassName = "";
	private BluetoothBusiness bluetoothBusiness = null;
	private SaleAndStorageBusiness saleAndStorageBusiness = null;
	/**
	 * The bill JSON being printed, from the PrintData extra or a query reply. startPrint forwards
	 * it unchanged for types "1", "9" and "13" and refuses to print those types while it is null.
	 */
	private JSONObject billData = null;
	/**
	 * Containers for item rows: itemContainer for every type except "11", and the two write-off
	 * lists for type "11", all bound in initViews.
	 */
	private LinearLayout itemContainer = null;
	private LinearLayout billListOneLayout = null;
	private LinearLayout billListLayout = null;
	/**
	 * Whether tax is shown, decided in showFormData from IsOpenTaxRate or a nonzero TaxAmt.
	 * applyPrintLayout, fillBillPrintView and the item rows read it, so showFormData has to run
	 * before them.
	 */
	private boolean isLoaded = false;
	/**
	 * Payload for the Bluetooth print screen for bill types other than "1", "9" and "13". The fill
	 * methods write the always-printed values; applyPrintLayout adds the enabled optional ones and
	 * removes disabled ones.
	 */
	private JSONObject printJson = null;
	/**
	 * Bill type code from the Type extra; it picks the layout, the meaning of each settings Field
	 * flag and the print route. The layouts tie codes to bills: "1" sale, "2" sale_return, "3"
	 * buy, "4" buy_return, "5" and "6" io_warehouse, "7" and "8" receive, "9" sale_order, "10"
	 * buy_order, "11" writeoff, "12" transfer, "13" onlinesale_order.
	 */
	private String printType = "1";
	/**
	 * Product-detail flag set in applyPrintLayout; when true, item names get "/form" and
	 * "/properties" suffixes when those values are non-empty.
	 */
	private boolean isPreviewEnabled = true;
	/**
	 * Barcode flag set in applyPrintLayout; when true, item names that have a barcode get a
	 * 【barcode】 prefix.
	 */
	private boolean hasPrintData = false;
	/**
	 * SaleOrderType extra, default 1. The value 1 selects a sale-order title in initData and any
	 * other value the online-order title; it is also forwarded to the immediate-print screen.
	 */
	private int saleOrderType = 1;
	/**
	 * Title used by showFormData for sale orders, set in initData from saleOrderType and the
	 * product type.
	 */
	private String busiTitle = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created here so the settings request can run; initData later creates another instance
		// and replaces this one.
		saleAndStorageBusiness = new SaleAndStorageBusiness(this);
		// May be null when the caller omits Type; the comparisons on printType throughout are
		// written as "x".equals(printType), which return false for null rather than throwing.
		printType = getIntent().getStringExtra("Type");
		
		getSharedPreferences(APPConstants.SharedPreferences_URL, 0);

		// hasExtra guards the read so the field default of 1 stays when the extra is absent;
		// getIntExtra's own default is the same 1.
		if(getIntent().hasExtra("SaleOrderType")){
			saleOrderType = getIntent().getIntExtra("SaleOrderType", 1);
		}
		
		try {
			// Asynchronous: the reply is delivered to handle, which continues the setup in
			// setFormData; a JSONException while building the request is only logged.
			saleAndStorageBusiness.getSettingByUserIdAndType(printType);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Binds the containers that the item builders add rows to. It must run after setPreviewLayout
	 * has set the content view, otherwise findViewById finds nothing; for type "11" itemContainer
	 * stays null and only the two write-off lists are bound.
	 */
	private void initViews() {
		titleBar = (TitleBarView)findViewById(R.id.titleBar);
		if("11".equals(printType)){
			billListOneLayout = (LinearLayout)findViewById(R.id.bill_list_one);
			billListLayout = (LinearLayout)findViewById(R.id.bill_list_two);
		}else{
			itemContainer = (LinearLayout)findViewById(R.id.product_List);
		}
	}

	/**
	 * Second half of setup, called last from setFormData. It sets the title bar, creates the
	 * business helpers, resets listData and printJson, and then chooses a render path: with a
	 * PrintData extra it parses the JSON and renders at once; otherwise, with a BusiId extra, it
	 * queries the bill and rendering waits for handle.
	 */
	private void initData() {
		
		titleBar.setTitle("打印预览");
		// The title bar's right button calls onPrintClick, which calls startPrint; the
		// View.OnClickListener onClick method is not involved.
		titleBar.setBtnRightFirst(R.drawable.print, this::onPrintClick,
				"打印");

		// busiTitle is read by showFormData as the sale-order title; product type 51 switches to a
		// different label for saleOrderType 1, and any other saleOrderType gets the online-order
		// label.
		if(saleOrderType == 1){
			busiTitle = "销售订单";
			if(BusiUtil.getProductType() == 51){
				busiTitle = "门店订单"; 
			}
		}else{
			busiTitle = "线上订单";
		}
		
		activityClassName = getIntent().getStringExtra("classType");
		// Bluetooth helper that startPrint uses to check whether the adapter is on and to ask for
		// it to be turned on.
		bluetoothBusiness = new BluetoothBusiness(this);
		saleAndStorageBusiness = new SaleAndStorageBusiness(this);
		business = new CommonBusiness(this);
		// listData and printJson get fresh objects, so a second call discards an earlier payload;
		// extraFields is left as it is.
		listData = new ArrayList<Map<String, Object>>();
		printJson = new JSONObject();
		
		// PrintData takes precedence over BusiId when a caller passes both; it carries the bill
		// JSON as a string.
		if(getIntent().hasExtra("PrintData")){ 
			try {
				billData = new JSONObject( getIntent().getStringExtra("PrintData") );
				// The write-off bill has no applyPrintLayout step, so all of its fields are shown;
				// listDataTwo must exist before showWriteOffFormData runs because that method
				// clears it without allocating it.
				if("11".equals(printType)){ 
					listDataTwo = new ArrayList<Map<String, Object>>();
					showWriteOffFormData();
					fillWriteOffItems();
				} 
				else
				{
					// The order of tests matters: an IsIO caller (any type other than "11" and
					// "12") is rendered as a stock bill whatever its type, and the receive/pay
					// route is chosen by the presence of the IsPay extra rather than by type "7"
					// or "8". Each route runs its form step before applyPrintLayout because
					// applyPrintLayout reads isLoaded and extraFields that the form step sets.
					if(isCompactLayout){
						showIOFormData();
						applyPrintLayout();
						addInOutItems();
					}else if("12".equals(printType)){
						showTransferFormData();
						applyPrintLayout();
						addTransferItems();
					}else if(getIntent().hasExtra("IsPay")){
						showReceivePayFormData();
						applyPrintLayout();
					}
					else{
						showFormData();
						applyPrintLayout();
						addMerchantItems();
					}
				} 
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(getIntent().hasExtra("BusiId")){  
			loadDetailById(getIntent().getStringExtra("BusiId")); 
		}
	}
	
	/**
	 * Title-bar print button handler; delegates to startPrint.
	 */
	final void onPrintClick(View view)
	{
		startPrint();
	}

	/**
	 * Inflates the receipt layout for printType and paperWidth and sets fixed column labels before
	 * any data is filled. Types "11" and "12" have one layout used for both 80 and 808 and a _58
	 * layout for anything else; stock types "5" and "6" share one layout for every width; the
	 * remaining types choose by width and type.
	 */
	private void setPreviewLayout() {
		if("11".equals(printType)){
			// 808 uses the same layout as 80; any other width, which can only be 58 because
			// setFormData assigns nothing but 58, 80 or 808, gets the _58 variant.
			if(80==paperWidth||808==paperWidth)
				setContentView(R.layout.print_preview_writeoff);
			else
				setContentView(R.layout.print_preview_writeoff_58);
		}else if("12".equals(printType)){
			if(80==paperWidth||808==paperWidth)
				setContentView(R.layout.print_preview_transfer);
			else
				setContentView(R.layout.print_preview_transfer_58);
		} else {
			// isCompactLayout is set only here, so for types "11" and "12" it keeps its default
			// false; initData reads it after this method has run.
			isCompactLayout = getIntent().getBooleanExtra("IsIO", false);
			
			// Stock in/out types use one layout for every paper width; their labels come from
			// PrintUtil.getPrintKey with the width as a string, e.g. "58" or "808".
			if("5".equals(printType) || "6".equals(printType)){
				setContentView(R.layout.print_preview_io_warehouse);
				((TextView)findViewById(R.id.busi_name)).setText( PrintUtil.getPrintKey("出库单", ""+paperWidth,printType) );
				((TextView)findViewById(R.id.tv_unit)).setText( PrintUtil.getPrintKey("单位", ""+paperWidth,printType) );
				((TextView)findViewById(R.id.count_label)).setText( PrintUtil.getPrintKey("出库数量", ""+paperWidth,printType) );
				((TextView)findViewById(R.id.all_str)).setText( PrintUtil.getPrintKey("合计", ""+paperWidth,printType) );
				
				if(printMode.equals("1")){
					((TextView)findViewById(R.id.busi_name)).setTextSize(20);
					((TextView)findViewById(R.id.contact)).setTextSize(18);
				}
			}else if(80==paperWidth||808==paperWidth){ 
				
				if("9".equals(printType)){
					setContentView(R.layout.print_preview_sale_order);
					
					// A string comparison equivalent to paperWidth == 808; only the 808 width
					// relabels the column headers through getPrintKey.
					if( ("808"+"").equals(""+paperWidth) ){
						( (TextView)findViewById(R.id.busi_name) ).setText( PrintUtil.getPrintKey(busiTitle, ""+paperWidth,printType) );
						( (TextView)findViewById(R.id.tax_amt_str) ).setText( PrintUtil.getPrintKey("税率", ""+paperWidth,printType) );
						( (TextView)findViewById(R.id.product_label) ).setText( PrintUtil.getPrintKey("商品", ""+paperWidth,printType) );
						( (TextView)findViewById(R.id.tv_unit) ).setText( PrintUtil.getPrintKey("单位", ""+paperWidth,printType) );
						( (TextView)findViewById(R.id.tv_count) ).setText( PrintUtil.getPrintKey("数量", ""+paperWidth,printType) );
						( (TextView)findViewById(R.id.tv_amt) ).setText( PrintUtil.getPrintKey("金额", ""+paperWidth,printType) );
						( (TextView)findViewById(R.id.all_str) ).setText( PrintUtil.getPrintKey("合计", ""+paperWidth,printType) );
					}
					
					if(printMode.equals("1")){
						( (TextView)findViewById(R.id.busi_name) ).setTextSize(20);
						( (TextView)findViewById(R.id.contact) ).setTextSize(18);						
						( (TextView)findViewById(R.id.send_address) ).setTextSize(18);	
						( (TextView)findViewById(R.id.send_link) ).setTextSize(18);	
						( (TextView)findViewById(R.id.send_tel) ).setTextSize(18);
					}
					// The price column label follows the sale-detail discount setting: when it is
					// on, the 折后单价 key is used, otherwise the 单价 key; the same rule repeats for
					// types "1", "13" and "2" and for the 58 branch.
					if(UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount())
					{
						((TextView)findViewById(R.id.tv_price)).setText(PrintUtil.getPrintKey("折后单价", ""+paperWidth,printType));
					}
					else
					{
						((TextView)findViewById(R.id.tv_price)).setText(PrintUtil.getPrintKey("单价", ""+paperWidth,printType));
					}
					
					// Sets the default branch line for type "9"; showFormData later replaces its
					// text with the bill's branch when the product type is 1 and the user is a
					// system-branch user.
					showBranchName();
				}else if("1".equals(printType)){
					setContentView(R.layout.print_preview_sale);
					
					if( ("808"+"").equals(""+paperWidth) ){
						( (TextView)findViewById(R.id.busi_name) ).setText( PrintUtil.getPrintKey("销售单", ""+paperWidth,printType) );
						( (TextView)findViewById(R.id.tax_amt_str) ).setText( PrintUtil.getPrintKey("税率", ""+paperWidth,printType) );
						( (TextView)findViewById(R.id.product_label) ).setText( PrintUtil.getPrintKey("商品", ""+paperWidth,printType) );
						( (TextView)findViewById(R.id.tv_unit) ).setText( PrintUtil.getPrintKey("单位", ""+paperWidth,printType) );
						( (TextView)findViewById(R.id.tv_count) ).setText( PrintUtil.getPrintKey("数量", ""+paperWidth,printType) );
						( (TextView)findViewById(R.id.tv_amt) ).setText( PrintUtil.getPrintKey("金额", ""+paperWidth,printType) );
						( (TextView)findViewById(R.id.all_str) ).setText( PrintUtil.getPrintKey("合计", ""+paperWidth,printType) );
					}
					
					// Product type 2 hides the four delivery rows in the sale layout;
					// applyPrintLayout can make them visible again when its delivery flag is on.
					if(BusiUtil.getProductType() == 2){
						findViewById(R.id.send_date).setVisibility(View.GONE);
						findViewById(R.id.send_tel).setVisibility(View.GONE);
						findViewById(R.id.send_link).setVisibility(View.GONE);
						findViewById(R.id.send_address).setVisibility(View.GONE);
					}
					
					if(printMode.equals("1")){
						( (TextView)findViewById(R.id.busi_name) ).setTextSize(20);
						( (TextView)findViewById(R.id.contact) ).setTextSize(18);						
						( (TextView)findViewById(R.id.send_address) ).setTextSize(18);	
						( (TextView)findViewById(R.id.send_link) ).setTextSize(18);	
						( (TextView)findViewById(R.id.send_tel) ).setTextSize(18);
					}
					
					if(UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount())
					{
						((TextView)findViewById(R.id.tv_price)).setText(PrintUtil.getPrintKey("折后单价", ""+paperWidth,printType));
					}
					else
					{
						((TextView)findViewById(R.id.tv_price)).setText(PrintUtil.getPrintKey("单价", ""+paperWidth,printType));
					}

				}else if("13".equals(printType)){
					setContentView(R.layout.print_preview_onlinesale_order);
					if(printMode.equals("1")){
						( (TextView)findViewById(R.id.busi_name) ).setTextSize(20);
						( (TextView)findViewById(R.id.contact) ).setTextSize(18);						
						( (TextView)findViewById(R.id.send_address) ).setTextSize(18);	
						( (TextView)findViewById(R.id.send_link) ).setTextSize(18);	
						( (TextView)findViewById(R.id.send_tel) ).setTextSize(18);
					}
					if(UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount())
					{
						((TextView)findViewById(R.id.tv_price)).setText(PrintUtil.getPrintKey("折后单价", ""+paperWidth,printType));
					}
					else
					{
						((TextView)findViewById(R.id.tv_price)).setText(PrintUtil.getPrintKey("单价", ""+paperWidth,printType));
					}
				}else if("2".equals(printType)){ 
					setContentView(R.layout.print_preview_sale_return);
					
					if( ("808"+"").equals(""+paperWidth) ){
						( (TextView)findViewById(R.id.busi_name) ).setText( PrintUtil.getPrintKey("销售退货单", ""+paperWidth,printType) );
						( (TextView)findViewById(R.id.product_label) ).setText( PrintUtil.getPrintKey("商品", ""+paperWidth,printType) );
						( (TextView)findViewById(R.id.tax_amt_str) ).setText( PrintUtil.getPrintKey("税率", ""+paperWidth,printType) );
						( (TextView)findViewById(R.id.tv_unit) ).setText( PrintUtil.getPrintKey("单位", ""+paperWidth,printType) );
						( (TextView)findViewById(R.id.tv_count) ).setText( PrintUtil.getPrintKey("数量", ""+paperWidth,printType) );
						( (TextView)findViewById(R.id.tv_amt) ).setText( PrintUtil.getPrintKey("金额", ""+paperWidth,printType) );
						( (TextView)findViewById(R.id.all_str) ).setText( PrintUtil.getPrintKey("合计", ""+paperWidth,printType) );
					}
					
					// For sale returns only the title and contact lines are enlarged.
					if(printMode.equals("1")){
						( (TextView)findViewById(R.id.busi_name) ).setTextSize(20);
						( (TextView)findViewById(R.id.contact) ).setTextSize(18);						
					}
					if(UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount())
					{
						((TextView)findViewById(R.id.tv_price)).setText(PrintUtil.getPrintKey("折后单价", ""+paperWidth,printType));
					}else{
						((TextView)findViewById(R.id.tv_price)).setText(PrintUtil.getPrintKey("单价", ""+paperWidth,printType));
					}
				}else if("10".equals(printType)){
					// Buy order, buy and buy return layouts need no label or text size changes
					// here.
					setContentView(R.layout.print_preview_buy_order);
				}else if("3".equals(printType)){
					setContentView(R.layout.print_preview_buy);
				}else if("4".equals(printType)){ 
					setContentView(R.layout.print_preview_buy_return);
				}else if("7".equals(printType) || "8".equals(printType)){
					// Receive and pay share one layout; only type "7" at width 808 relabels its
					// write-off table headers through getPrintKey.
					setContentView(R.layout.print_preview_receive);
					 
					if( ("808"+"").equals(""+paperWidth) && "7".equals(printType)){
						( (TextView)findViewById(R.id.busi_name) ).setText( PrintUtil.getPrintKey("收款单", ""+paperWidth,printType) );
						( (TextView)findViewById(R.id.tv_hx_label) ).setText( PrintUtil.getPrintKey("核销单据", ""+paperWidth,printType) );
						( (TextView)findViewById(R.id.da) ).setText( PrintUtil.getPrintKey("单号", ""+paperWidth,printType) );
						( (TextView)findViewById(R.id.tv_business) ).setText( PrintUtil.getPrintKey("业务", ""+paperWidth,printType) );
						( (TextView)findViewById(R.id.tv_old_amt) ).setText( PrintUtil.getPrintKey("原单欠款", ""+paperWidth,printType) );
						( (TextView)findViewById(R.id.tv_now_amt) ).setText( PrintUtil.getPrintKey("本次核销", ""+paperWidth,printType) );
						( (TextView)findViewById(R.id.all_str) ).setText( PrintUtil.getPrintKey("合计", ""+paperWidth,printType) );
					}
				}
			}else if(58==paperWidth ){

				// At 58 every remaining type except "7" and "8" uses the shared model58 layout, so
				// per-type differences come only from what the fill methods and applyPrintLayout
				// show or hide.
				if("7".equals(printType) || "8".equals(printType)){
					setContentView(R.layout.print_preview_receive_pay_58);
				}else{
					setContentView(R.layout.print_preview_model58);
					
					if(BusiUtil.getProductType() == 2){
						findViewById(R.id.send_date).setVisibility(View.GONE);
						findViewById(R.id.send_tel).setVisibility(View.GONE);
						findViewById(R.id.send_link).setVisibility(View.GONE);
						findViewById(R.id.send_address).setVisibility(View.GONE);
					}
					if(printMode.equals("1")){
						( (TextView)findViewById(R.id.busi_name) ).setTextSize(20);
						( (TextView)findViewById(R.id.contact) ).setTextSize(18);						
						( (TextView)findViewById(R.id.send_address) ).setTextSize(18);	
						( (TextView)findViewById(R.id.send_link) ).setTextSize(18);	
						( (TextView)findViewById(R.id.send_tel) ).setTextSize(18);
					}
					
					showBranchName();
				}

				// The bottom divider is made visible only for types "1" to "4" on 58 paper.
				if("1".equals(printType) || "2".equals(printType) || "3".equals(printType) || "4".equals(printType)){
					findViewById(R.id.line_bottom).setVisibility(View.VISIBLE);
				}
				
				// The 58 branch sets the price label once for the four sale-like types, instead of
				// inside each type case as the 80 branch does.
				if("1".equals(printType) || "2".equals(printType) || "9".equals(printType) || "13".equals(printType))
				{
					if(UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount())
					{
						((TextView)findViewById(R.id.tv_price)).setText(PrintUtil.getPrintKey("折后单价", ""+paperWidth,printType));
					}
					else
					{
						((TextView)findViewById(R.id.tv_price)).setText(PrintUtil.getPrintKey("单价", ""+paperWidth,printType));
					}
				}
			}
		}

	}

	/**
	 * Starts the asynchronous query for a bill by id, choosing the business helper from
	 * activityClassName; each reply reaches handle under an action name that decides how it is
	 * rendered. A class name that matches none of these leaves the preview unfilled.
	 */
	private void loadDetailById(String id){
		try { 
			if(activityClassName.equals( SaleOrderDetail.class.getName() )){
				SaleOrderBusiness business = new SaleOrderBusiness(this);
				business.querySaleOrderById(id,"","1");
			}else if(activityClassName.equals(SaleDetailActivity.class.getName()) ){
				saleAndStorageBusiness.querySaleById(id,"","1");
			}else if(activityClassName.equals(SaleReturnDetailActivity.class.getName())){
				saleAndStorageBusiness.querySaleReturnById(id);
			}else if(activityClassName.equals(PurchasedOrderDetail.class.getName())){
				BuyOrderBusiness business = new BuyOrderBusiness(this);
				business.queryBuyOrderById(id,"");
			}else if(activityClassName.equals(PurchasedDetailActivity.class.getName())){
				saleAndStorageBusiness.queryBuyById(id, "");
			}else if(activityClassName.equals(TransferDetailActivity.class.getName())){
				saleAndStorageBusiness.queryTransferById(id);
			}else if(activityClassName.equals(PurchasedReturnDetailActivity.class.getName())){
				saleAndStorageBusiness.queryBuyReturnById(id);
			}else if(activityClassName.equals(IOInDetailActivity.class.getName())){
				IOBusiness business = new IOBusiness(this);
				business.queryIOInDetail("1",id);
			}else if(activityClassName.equals(IOOutDetailActivity.class.getName())){
				IOBusiness business = new IOBusiness(this);
				business.queryIOOutDetail("1",id);
			}else if(activityClassName.equals(ReceiveAddActivity.class.getName())){
				FinanacialManagementBusiness business = new FinanacialManagementBusiness(this);
				try {
					// The second argument is "1" for type "7" and "2" for any other type, e.g.
					// type "8" queries with "2".
					business.queryReceiveAndPayDetail(id, "7".equals(printType) ? "1" : "2");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(activityClassName.equals(ClearanceDetailActivity.class.getName())){
				// listDataTwo is created before the query because the write-off renderer clears
				// and fills it but never allocates it.
				listDataTwo = new ArrayList<Map<String, Object>>();
				
				ClearanceBusiness business = new ClearanceBusiness(this);
				business.queryClearanceDetail(id);
			}
		} catch (JSONException e) {
			e.printStackTrace(); 
		}
	}

	private String titleText;//WidthType设置
	double amount = 0.0;
	

	@Override
	public void handle(Object obj, MessageType messageType) {
		try{
			if(obj instanceof BusinessData)
			{
				BusinessData aData = (BusinessData) obj;
				if(aData.getData().getBoolean(BusinessData.RP_IsSuccess)){
					isSuccess = true;
					// Sale, sale return, buy, buy return, sale order and buy order replies share
					// one renderer; showFormData tells them apart by activityClassName, not by the
					// action name.
					if("SaleAndStorageBusiness.ACT_Sale_QuerySaleById".equals(aData.getActionName())
							|| "ACT_SaleReturn_QuerySaleReturnById".equals(aData.getActionName()) 
							|| "SaleAndStorageBusiness.queryBuyById".equals(aData.getActionName())
							|| "ACT_BuyReturn_QueryBuyReturnById".equals(aData.getActionName())
							||"ACT_SaleOrder_QuerySaleOrderById".equals(aData.getActionName())
							||"ACT_BuyOrder_QueryBuyOrderById".equals(aData.getActionName())){
						billData = aData.getData().getJSONObject(BusinessData.PARAM_DATA);
												
						showFormData();
						// This failure is caught locally so that addMerchantItems still runs and
						// the item rows appear even when the optional-field step throws.
						try {
							applyPrintLayout();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						addMerchantItems();
					}else if("ACT_Transfer_QueryTransferById".equals(aData.getActionName())){
						billData = aData.getData().getJSONObject(BusinessData.PARAM_DATA);
						
						showTransferFormData();
						applyPrintLayout();
						addTransferItems();
					}else if("IOBusiness.QueryIOINDetail".equals(aData.getActionName()) 
							|| "IOBusiness.QueryIOOUTDetail".equals(aData.getActionName())){
						billData = aData.getData().getJSONObject(BusinessData.PARAM_DATA);
												
						showIOFormData();
						applyPrintLayout();
						addInOutItems();
					}else if(ClearanceBusiness.ACT_Clearance_QueryClearanceDetail.equals(aData.getActionName())){
						// The clearance reply nests the bill one level deeper, under
						// PARAM_WriteOff inside the data object; showWriteOffFormData then reads
						// it with required getString calls.
						billData = aData.getData().getJSONObject(BusinessData.PARAM_DATA).
								getJSONObject(ClearanceListDataAdapter.PARAM_WriteOff);
						
						showWriteOffFormData();
						fillWriteOffItems();
					}else if("tenementBusiness.detailReceivePay".equals(aData.getActionName())){
						// The receive/pay reply uses lower-case server keys; the puts below copy
						// each under the name the receive/pay renderer reads, and BillDetail
						// becomes HXList. Name takes suppliername for type "8" and clientname for
						// any other type.
						billData = aData.getData().getJSONObject(BusinessData.PARAM_DATA).getJSONObject("detail");
						
						//转换字段处理
						billData.put("HXList", aData.getData().getJSONObject(BusinessData.PARAM_DATA).getJSONArray("BillDetail"));
						billData.put("Name", BusiUtil.getValue(billData, "8".equals(printType)?"suppliername":"clientname"));
						billData.put("AccountName", BusiUtil.getValue(billData, "accountname"));
						billData.put("CurAmt", BusiUtil.getValue(billData, "payment"));
						billData.put("FavAmt", BusiUtil.getValue(billData, "favamt"));
						billData.put("BillNO", BusiUtil.getValue(billData, "businesscode"));
						billData.put("Remark", BusiUtil.getValue(billData, "detailremark"));
						billData.put("BusiUser", BusiUtil.getValue(billData, "businessusername"));
						billData.put("CreateUserName", BusiUtil.getValue(billData, "createusername"));
						billData.put("CreateDate", BusiUtil.getValue(billData, "createdatestring"));
						billData.put("WriteBack", BusiUtil.getValue(billData, "writeback"));
						billData.put("BusiDate", BusiUtil.getValue(billData, "businessdatestring"));
						billData.put("BranchName", BusiUtil.getValue(billData, "branchname"));
						billData.put("BranchId", BusiUtil.getValue(billData, "branchid"));
						
						
						showReceivePayFormData();
						applyPrintLayout();
					}else if("ACT_getSettingByUserIdAndType".equals(aData.getActionName()))
					{
						// The settings reply arrives after onCreate; setFormData inflates the
						// layout and then starts loading and rendering the bill.
						setFormData(aData);
					}
				}else{
					// isSuccess is static, so this false is visible to any other reader of the
					// flag.
					isSuccess = false;
					sendMessageToActivity(aData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);						
				}
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	/**
	 * Applies the print settings reply and then runs the rest of setup in a fixed order:
	 * setPreviewLayout inflates the views, PrintSize, IsIO and FontSizeEnlarge are copied,
	 * initViews binds the containers, and initData fills the receipt. With no saved settings it
	 * turns Field1 to Field9 on and builds the header and footer from the login info.
	 */
	public void setFormData(BusinessData aData) throws JSONException {
		JSONObject data = aData.getData().getJSONObject(BusinessData.PARAM_DATA);
		// getBoolean and getJSONObject throw when HasData or SettingData is missing; the exception
		// propagates to handle, which only logs it, so setup stops before any layout is set.
		if(data.getBoolean("HasData")){
			busiInfo = data.getJSONObject("SettingData");
			titleText = BusiUtil.getValue(busiInfo,"WidthType");
			headerText = BusiUtil.getValue(busiInfo, "TopTitle");
			// Saved header and footer text encode line breaks as "%&&*", e.g. "Shop%&&*Tel 1"
			// becomes "Shop" and "Tel 1" on two lines.
			headerText = headerText.replace("%&&*", "\n");
			footerText = BusiUtil.getValue(busiInfo, "BottomTitle");
			footerText = footerText.replace("%&&*", "\n");
			
			// Any WidthType other than "1", "2" or "3" leaves paperWidth at its current value,
			// which is 58 unless set before.
			if("1".equals(titleText))
				paperWidth = 80;
			else if("2".equals(titleText))
				paperWidth = 58;
			else if("3".equals(titleText))
				paperWidth = 808;
			
			// IsEnlargeFont becomes printMode; "1" turns on enlarged text and label-free client
			// and delivery lines.
			printMode = BusiUtil.getValue(busiInfo, "IsEnlargeFont");
			
		}else{
			// Defaults: Field1 to Field9 are "1", so applyPrintLayout takes its configured branch
			// with those flags on; Field10 to Field12 are absent, so any "1".equals check on them
			// fails and the rows they control stay off.
			busiInfo = new JSONObject();
			busiInfo.put("Field1", "1");
			busiInfo.put("Field2", "1");
			busiInfo.put("Field3", "1");
			busiInfo.put("Field4", "1");
			busiInfo.put("Field5", "1");
			busiInfo.put("Field6", "1");
			busiInfo.put("Field7", "1");
			busiInfo.put("Field8", "1");
			busiInfo.put("Field9", "1");
			
			// The header falls back to the login's contact name, with the branch name appended in
			// parentheses for product type 1.
			headerText = UserLoginInfo.getInstances().getContactName();
			if(1 == BusiUtil.getProductType())
				headerText += "("+UserLoginInfo.getInstances().getBranchName()+")";
			String busiTel= UserLoginInfo.getInstances().getBusiTel();
			// The footer is the getPrintKey thanks line, plus a second line with the business
			// phone when the login has one.
			if(StringUtil.isStringEmpty(busiTel))
			{
				footerText = PrintUtil.getPrintKey("谢谢惠顾",""+paperWidth,printType)+"！";				
			}else{
				footerText = PrintUtil.getPrintKey("谢谢惠顾",""+paperWidth,printType)+"！\n"+PrintUtil.getPrintKey("联系电话",""+paperWidth,printType)+"："+busiTel;
			}
			
		}
		// setPreviewLayout must come before initViews and initData because both look up views in
		// the layout it inflates, and it also sets isCompactLayout, which initData reads to choose
		// the render path.
		setPreviewLayout();
		// Copies taken after the layout step, so IsIO already reflects the IsIO extra; startPrint
		// and onActivityResult send these to the print screens under these names.
		PrintSize = paperWidth;
		IsIO = isCompactLayout;
		FontSizeEnlarge = printMode;
		initViews();
		initData();
	}

    /**
     * 根据系统参数构造打印参数
     */
    private void applyPrintLayout() throws JSONException {
        // Reads the settings flags once; when busiInfo is null or empty the else branch further
        // down shows every optional row instead. Each printType gives FieldN its own meaning, so
        // Field1 is the sale-type row for types "9", "1" and "2" but the warehouse row for "3" and
        // "4". A visible row copies its value from extraFields into printJson only when the fill
        // step stored one, so this must run after the form step.
        int productType = BusiUtil.getProductType();
        if (busiInfo != null && busiInfo.length() > 0) {

            String Field1 = BusiUtil.getValue(busiInfo, "Field1");
            String Field2 = BusiUtil.getValue(busiInfo, "Field2");
            String Field3 = BusiUtil.getValue(busiInfo, "Field3");
            String Field4 = BusiUtil.getValue(busiInfo, "Field4");
            String Field5 = BusiUtil.getValue(busiInfo, "Field5");
            String Field6 = BusiUtil.getValue(busiInfo, "Field6");
            String Field7 = BusiUtil.getValue(busiInfo, "Field7");
            String Field8 = BusiUtil.getValue(busiInfo, "Field8");
            String Field9 = BusiUtil.getValue(busiInfo, "Field9");
            BusiUtil.getValue(busiInfo, "Field10");
            String Field11 = BusiUtil.getValue(busiInfo, "Field11");
            String Field12 = BusiUtil.getValue(busiInfo, "Field12");

            // Sale order ("9"): Field1 sale type, Field2 discount, Field3 tax (only when
            // isLoaded), Field4 other fee, Field5 account, Field6 remark, Field7 branch, Field9
            // delivery. Field4, Field6 and Field9 have no hiding branch, so when off their rows
            // keep the visibility the layout or earlier code gave them.
            if ("9".equals(printType)) {
                if ("1".equals(Field1)) {
                    findViewById(R.id.sale_type).setVisibility(View.VISIBLE);
                    if (extraFields.has("SaleType")) {
                        printJson.put("SaleType",
                                extraFields.getString("SaleType"));
                    }
                } else {
                    findViewById(R.id.sale_type).setVisibility(View.GONE);
                }
                if ("1".equals(Field2)) {
                    findViewById(R.id.discount_rate).setVisibility(
                            View.VISIBLE);
                    if (extraFields.has("DiscountRate")) {
                        printJson.put("DiscountRate",
                                extraFields.getString("DiscountRate"));
                    }
                } else {
                    findViewById(R.id.discount_rate).setVisibility(View.GONE);
                }

                // Tax shows only when isLoaded is true and the flag is on; a bill without tax
                // hides the row whatever the flag says.
                if (isLoaded) {
                    if ("1".equals(Field3)) {
                        findViewById(R.id.rate_amt).setVisibility(View.VISIBLE);
                        if (extraFields.has("TaxAmt")) {
                            printJson.put("TaxAmt",
                                    extraFields.getString("TaxAmt"));
                        }
                    } else {
                        findViewById(R.id.rate_amt).setVisibility(View.GONE);
                    }
                } else {
                    findViewById(R.id.rate_amt).setVisibility(View.GONE);
                }

                if ("1".equals(Field4)) {
                    findViewById(R.id.other_fee).setVisibility(View.VISIBLE);
                    if (extraFields.has("OtherFee")) {
                        printJson.put("OtherFee",
                                extraFields.getString("OtherFee"));
                    }

                }

                // The rounding row is driven by whether fillBillPrintView stored FractionAmt, not
                // by a settings flag; the value is read through the BusiUtil.getValue overload
                // with default 0.0.
                if (extraFields.has("FractionAmt")) {
                    findViewById(R.id.tv_odd).setVisibility(View.VISIBLE);
                    printJson.put("FractionAmt", BusiUtil.getValue(extraFields, "FractionAmt", 0.0));
                }

                if ("1".equals(Field5)) {
                    findViewById(R.id.account).setVisibility(View.VISIBLE);
                    if (extraFields.has("AccountName")) {
                        printJson.put("AccountName",
                                extraFields.getString("AccountName"));
                    }
                } else {
                    findViewById(R.id.account).setVisibility(View.GONE);
                }


                if ("1".equals(Field6)) {
                    findViewById(R.id.remark).setVisibility(View.VISIBLE);
                    if (extraFields.has("Remark")) {
                        printJson.put("Remark",
                                extraFields.getString("Remark"));
                    }
                }

                if ("1".equals(Field7)) {
                    // Branch needs product type 1 and a system-branch user as well as the flag;
                    // getString throws if BranchName was never stored, and showFormData stores it
                    // only under that same product-type and branch condition.
                    if (BusiUtil.getProductType() != 1 || !UserLoginInfo.getInstances().getIsSysBranch()) {
                        findViewById(R.id.branch_name).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.branch_name).setVisibility(View.VISIBLE);
                        printJson.put("BranchName", extraFields.getString("BranchName"));
                    }
                } else {
                    findViewById(R.id.branch_name).setVisibility(View.GONE);
                }

                // The delivery flag turns all four delivery rows on at once; each value is copied
                // only if fillBillPrintView stored the delivery info, which it does when at least
                // one of the four values is non-empty.
                if ("1".equals(Field9)) {
                    if (extraFields.has("SendDate")) {
                        printJson.put("SendDate", extraFields.getString("SendDate"));
                    }

                    findViewById(R.id.send_date).setVisibility(View.VISIBLE);
                    findViewById(R.id.send_link).setVisibility(View.VISIBLE);
                    findViewById(R.id.send_tel).setVisibility(View.VISIBLE);
                    findViewById(R.id.send_address).setVisibility(View.VISIBLE);

                    if (extraFields.has("SendLink")) {
                        printJson.put("SendLink", extraFields.getString("SendLink"));
                    }
                    if (extraFields.has("SendTel")) {
                        printJson.put("SendTel", extraFields.getString("SendTel"));
                    }
                    if (extraFields.has("SendAddress")) {
                        printJson.put("SendAddress", extraFields.getString("SendAddress"));
                    }
                }
            } else if ("13".equals(printType)) {
                if ("1".equals(Field1)) {
                    findViewById(R.id.other_fee).setVisibility(View.VISIBLE);
                    if (extraFields.has("OtherFee")) {
                        printJson.put("OtherFee", extraFields.getString("OtherFee"));
                    }
                } else {
                    findViewById(R.id.other_fee).setVisibility(View.GONE);
                }

                if ("1".equals(Field2)) {

                    findViewById(R.id.remark).setVisibility(View.VISIBLE);
                    if (extraFields.has("Remark")) {
                        printJson.put("Remark", extraFields.getString("Remark"));
                    }
                } else {
                    findViewById(R.id.remark).setVisibility(View.GONE);
                }

                if ("1".equals(Field3)) {
                    ((TextView) findViewById(R.id.pay_way)).setVisibility(View.VISIBLE);
                    if (extraFields.has("PayType")) {
                        printJson.put("PayType", extraFields.getString("PayType"));
                    }
                } else {
                    findViewById(R.id.pay_way).setVisibility(View.GONE);
                }

                // Warehouse needs the flag, multi-warehouse off and a non-empty WarehouseName in
                // extraFields; fillOrderView always stores it, as the warehouse view's text. When
                // the row is hidden any earlier WarehouseName is also removed from printJson.
                if ("1".equals(Field4) && !UserLoginInfo.getInstances().getIsOpenMultiWarehouse()
                        && StringUtil.isStringNotEmpty(extraFields.getString("WarehouseName"))) {
                    findViewById(R.id.warehouse).setVisibility(View.VISIBLE);
                    if (extraFields.has("WarehouseName")) {
                        printJson.put("WarehouseName",extraFields.getString("WarehouseName"));
                    }
                } else {
                    printJson.remove("WarehouseName");
                    findViewById(R.id.warehouse).setVisibility(View.GONE);
                }

                if ("1".equals(Field7)) {
                    if (extraFields.has("SendDate")) {
                        printJson.put("SendDate", extraFields.getString("SendDate"));
                    }

                    findViewById(R.id.send_date).setVisibility(View.VISIBLE);
                    findViewById(R.id.send_link).setVisibility(View.VISIBLE);
                    findViewById(R.id.send_tel).setVisibility(View.VISIBLE);
                    findViewById(R.id.send_address).setVisibility(View.VISIBLE);

                    if (extraFields.has("SendLink")) {
                        printJson.put("SendLink", extraFields.getString("SendLink"));
                    }
                    if (extraFields.has("SendTel")) {
                        printJson.put("SendTel", extraFields.getString("SendTel"));
                    }

                    if (extraFields.has("SendAddress")) {
                        printJson.put("SendAddress", extraFields.getString("SendAddress"));
                    }

                    // Logistics rows are shown only when fillOrderView stored their values, which
                    // it does when company or code is non-empty.
                    if (extraFields.has("LogisticsCompany")) {
                        printJson.put("LogisticsCompany", extraFields.get("LogisticsCompany"));
                        findViewById(R.id.logistics_company).setVisibility(View.VISIBLE);
                    }

                    if (extraFields.has("LogisticsCode")) {
                        printJson.put("LogisticsCode", extraFields.get("LogisticsCode"));
                        findViewById(R.id.logistics_busi_no).setVisibility(View.VISIBLE);
                    }
                }

                // The red packet needs the flag and a stored value; fillOrderView stores it only
                // when the amount parses above zero, so a value such as "0.00" keeps the row
                // hidden.
                if ("1".equals(Field8) && extraFields.has("RedPacket")) {
                    findViewById(R.id.discount_red_packet).setVisibility(View.VISIBLE);
                    printJson.put("RedPacket", extraFields.get("RedPacket"));
                }else {
                    findViewById(R.id.discount_red_packet).setVisibility(View.GONE);
                }
            }

            // Sale ("1"): Field1 sale type, Field2 warehouse, Field3 discount, Field4 tax, Field5
            // other fee, Field6 account, Field7 remark, Field8 total debt, Field11 delivery and
            // logistics, Field12 red packet; Field9 and Field10 are read further down. This chain
            // is not an else-if of the one above, but types "9" and "13" match none of its cases.
            if ("1".equals(printType)) {
                if ("1".equals(Field1)) {
                    findViewById(R.id.sale_type).setVisibility(View.VISIBLE);
                    if (extraFields.has("SaleType")) {
                        printJson.put("SaleType", extraFields.getString("SaleType"));
                    }
                } else {
                    findViewById(R.id.sale_type).setVisibility(View.GONE);
                }
                // The warehouse row needs the flag, a product type other than 2, multi-warehouse
                // off and the IsMultiWarehouse extra not equal to "1"; otherwise WarehouseName is
                // also removed from printJson.
                if ("1".equals(Field2) && productType != 2 && !UserLoginInfo.getInstances().getIsOpenMultiWarehouse()
                        && !getIntent().getStringExtra("IsMultiWarehouse").equals("1")) {
                    findViewById(R.id.warehouse).setVisibility(View.VISIBLE);
                    if (extraFields.has("WarehouseName")) {
                        printJson.put("WarehouseName", extraFields.getString("WarehouseName"));
                    }
                } else {
                    printJson.remove("WarehouseName");
                    findViewById(R.id.warehouse).setVisibility(View.GONE);
                }
                if ("1".equals(Field3)) {
                    findViewById(R.id.discount_rate).setVisibility(View.VISIBLE);
                    if (extraFields.has("DiscountRate")) {
                        printJson.put("DiscountRate",
                                extraFields.getString("DiscountRate"));
                    }
                } else {
                    findViewById(R.id.discount_rate).setVisibility(View.GONE);
                }

                if (isLoaded) {
                    if ("1".equals(Field4)) {
                        findViewById(R.id.rate_amt).setVisibility(View.VISIBLE);
                        if (extraFields.has("TaxAmt")) {
                            printJson.put("TaxAmt",
                                    extraFields.getString("TaxAmt"));
                        }
                    } else {
                        findViewById(R.id.rate_amt).setVisibility(View.GONE);
                    }
                } else {
                    findViewById(R.id.rate_amt).setVisibility(View.GONE);
                }

                if ("1".equals(Field5)) {
                    findViewById(R.id.other_fee).setVisibility(View.VISIBLE);
                    if (extraFields.has("OtherFee")) {
                        printJson.put("OtherFee",
                                extraFields.getString("OtherFee"));
                    }

                } else {
                    findViewById(R.id.other_fee).setVisibility(View.GONE);
                }

                if (extraFields.has("FractionAmt")) {
                    findViewById(R.id.tv_odd).setVisibility(View.VISIBLE);
                    printJson.put("FractionAmt", BusiUtil.getValue(extraFields, "FractionAmt", 0.0));
                }

                if ("1".equals(Field6)) {
                    findViewById(R.id.account).setVisibility(View.VISIBLE);
                    if (extraFields.has("AccountName")) {
                        printJson.put("AccountName",
                                extraFields.getString("AccountName"));
                    }
                } else {
                    findViewById(R.id.account).setVisibility(View.GONE);
                }

                if ("1".equals(Field7)) {
                    findViewById(R.id.remark).setVisibility(View.VISIBLE);
                    if (extraFields.has("Remark")) {
                        printJson.put("Remark", extraFields.getString("Remark"));
                    }
                } else {
                    findViewById(R.id.remark).setVisibility(View.GONE);
                }

                if ("1".equals(Field8)) {
                    findViewById(R.id.all_debt).setVisibility(View.VISIBLE);
                    if (extraFields.has("AllDebt")) {
                        printJson.put("AllDebt", extraFields.getString("AllDebt"));
                    }
                } else {
                    findViewById(R.id.all_debt).setVisibility(View.GONE);
                }

                if ("1".equals(Field11)) {
                    if (extraFields.has("SendDate")) {
                        printJson.put("SendDate", extraFields.getString("SendDate"));
                    }

                    findViewById(R.id.send_date).setVisibility(View.VISIBLE);
                    findViewById(R.id.send_link).setVisibility(View.VISIBLE);
                    findViewById(R.id.send_tel).setVisibility(View.VISIBLE);
                    findViewById(R.id.send_address).setVisibility(View.VISIBLE);

                    if (extraFields.has("SendLink")) {
                        printJson.put("SendLink", extraFields.getString("SendLink"));
                    }
                    if (extraFields.has("SendTel")) {
                        printJson.put("SendTel", extraFields.getString("SendTel"));
                    }

                    if (extraFields.has("SendAddress")) {
                        printJson.put("SendAddress", extraFields.getString("SendAddress"));
                    }

                    if (extraFields.has("LogisticsCompany")) {
                        printJson.put("LogisticsCompany", extraFields.get("LogisticsCompany"));
                        findViewById(R.id.logistics_company).setVisibility(View.VISIBLE);
                    }
                    if (extraFields.has("LogisticsCode")) {
                        printJson.put("LogisticsCode", extraFields.get("LogisticsCode"));
                        findViewById(R.id.logistics_busi_no).setVisibility(View.VISIBLE);
                    }
                }

                if ("1".equals(Field12) && extraFields.has("RedPacket")) {
                    findViewById(R.id.discount_red_packet).setVisibility(View.VISIBLE);
                    printJson.put("RedPacket", extraFields.get("RedPacket"));
                }else {
                    findViewById(R.id.discount_red_packet).setVisibility(View.GONE);
                }
            } else if ("2".equals(printType)) {
                if ("1".equals(Field1)) {
                    findViewById(R.id.sale_type).setVisibility(View.VISIBLE);
                    if (extraFields.has("SaleType")) {
                        printJson.put("SaleType", extraFields.getString("SaleType"));
                    }
                } else {
                    findViewById(R.id.sale_type).setVisibility(View.GONE);
                }
                if ("1".equals(Field2) && productType != 2 && !UserLoginInfo.getInstances().getIsOpenMultiWarehouse()
                        && !getIntent().getStringExtra("IsMultiWarehouse").equals("1")) {
                    findViewById(R.id.warehouse).setVisibility(View.VISIBLE);
                    if (extraFields.has("WarehouseName")) {
                        printJson.put("WarehouseName", extraFields.getString("WarehouseName"));
                    }
                } else {
                    printJson.remove("WarehouseName");
                    findViewById(R.id.warehouse).setVisibility(View.GONE);
                }
                if ("1".equals(Field3)) {
                    // The related-number row also needs text: fillBillPrintView sets it to an
                    // empty string when the bill has no related number, and then the row stays
                    // hidden even with the flag on.
                    TextView related_no = ((TextView) findViewById(R.id.related_no));
                    if (StringUtil.isStringNotEmpty(related_no.getText().toString())) {
                        related_no.setVisibility(View.VISIBLE);
                        if (extraFields.has("RelatedNo")) {
                            printJson.put("RelatedNo",
                                    extraFields.getString("RelatedNo"));
                        }
                    } else {
                        related_no.setVisibility(View.GONE);
                    }
                } else {
                    findViewById(R.id.related_no).setVisibility(View.GONE);
                }

                if (isLoaded) {
                    if ("1".equals(Field7)) {
                        ((TextView) findViewById(R.id.rate_amt)).setVisibility(View.VISIBLE);
                        if (extraFields.has("TaxAmt")) {
                            printJson.put("TaxAmt",
                                    extraFields.getString("TaxAmt"));
                        }
                    } else {
                        findViewById(R.id.rate_amt).setVisibility(View.GONE);
                    }
                } else {
                    findViewById(R.id.rate_amt).setVisibility(View.GONE);
                }

                if ("1".equals(Field4)) {
                    findViewById(R.id.other_fee).setVisibility(View.VISIBLE);
                    if (extraFields.has("OtherFee")) {
                        printJson.put("OtherFee",
                                extraFields.getString("OtherFee"));
                    }
                } else {
                    findViewById(R.id.other_fee).setVisibility(View.GONE);
                }

                if ("1".equals(Field5)) {
                    findViewById(R.id.account).setVisibility(View.VISIBLE);
                    if (extraFields.has("AccountName")) {
                        printJson.put("AccountName",
                                extraFields.getString("AccountName"));
                    }
                } else {
                    findViewById(R.id.account).setVisibility(View.GONE);
                }

                if ("1".equals(Field6)) {
                    findViewById(R.id.remark).setVisibility(View.VISIBLE);
                    if (extraFields.has("Remark")) {
                        printJson.put("Remark", extraFields.getString("Remark"));
                    }
                } else {
                    findViewById(R.id.remark).setVisibility(View.GONE);
                }
            } else if ("10".equals(printType)) {

                if (isLoaded) {
                    if ("1".equals(Field3)) {
                        ((TextView) findViewById(R.id.rate_amt)).setVisibility(View.VISIBLE);
                        if (extraFields.has("TaxAmt")) {
                            printJson.put("TaxAmt",
                                    extraFields.getString("TaxAmt"));
                        }
                    } else {
                        findViewById(R.id.rate_amt).setVisibility(View.GONE);
                    }
                } else {
                    findViewById(R.id.rate_amt).setVisibility(View.GONE);
                }

                if ("1".equals(Field1)) {
                    findViewById(R.id.other_fee).setVisibility(View.VISIBLE);
                    if (extraFields.has("OtherFee")) {
                        printJson.put("OtherFee",
                                extraFields.getString("OtherFee"));
                    }
                } else {
                    findViewById(R.id.other_fee).setVisibility(View.GONE);
                }


                if ("1".equals(Field2)) {
                    findViewById(R.id.remark).setVisibility(View.VISIBLE);
                    if (extraFields.has("Remark")) {
                        printJson.put("Remark", extraFields.getString("Remark"));
                    }
                } else {
                    findViewById(R.id.remark).setVisibility(View.GONE);
                }

            } else if ("3".equals(printType)) {
                if ("1".equals(Field1) && productType != 2) {
                    findViewById(R.id.warehouse).setVisibility(View.VISIBLE);
                    if (extraFields.has("WarehouseName")) {
                        printJson.put("WarehouseName", extraFields.getString("WarehouseName"));
                    }
                } else {
                    findViewById(R.id.warehouse).setVisibility(View.GONE);
                }
                if (isLoaded) {
                    if ("1".equals(Field2)) {
                        ((TextView) findViewById(R.id.rate_amt))
                                .setVisibility(View.VISIBLE);
                        if (extraFields.has("TaxAmt")) {
                            printJson.put("TaxAmt",
                                    extraFields.getString("TaxAmt"));
                        }
                    } else {
                        findViewById(R.id.rate_amt).setVisibility(View.GONE);
                    }
                } else {
                    findViewById(R.id.rate_amt).setVisibility(View.GONE);
                }

                if ("1".equals(Field3)) {
                    findViewById(R.id.other_fee).setVisibility(View.VISIBLE);
                    if (extraFields.has("OtherFee")) {
                        printJson.put("OtherFee",
                                extraFields.getString("OtherFee"));
                    }
                } else {
                    findViewById(R.id.other_fee).setVisibility(View.GONE);
                }

                if ("1".equals(Field4)) {
                    findViewById(R.id.account).setVisibility(View.VISIBLE);
                    if (extraFields.has("AccountName")) {
                        printJson.put("AccountName",
                                extraFields.getString("AccountName"));
                    }
                } else {
                    findViewById(R.id.account).setVisibility(View.GONE);
                }

                if ("1".equals(Field5)) {
                    findViewById(R.id.remark).setVisibility(View.VISIBLE);
                    if (extraFields.has("Remark")) {
                        printJson.put("Remark", extraFields.getString("Remark"));
                    }
                } else {
                    findViewById(R.id.remark).setVisibility(View.GONE);
                }
            } else if ("4".equals(printType)) {

                if ("1".equals(Field1) && productType != 2) {
                    findViewById(R.id.warehouse).setVisibility(View.VISIBLE);
                    if (extraFields.has("WarehouseName")) {
                        printJson.put("WarehouseName", extraFields.getString("WarehouseName"));
                    }
                } else {
                    findViewById(R.id.warehouse).setVisibility(View.GONE);
                }
                if ("1".equals(Field2)) {
                    TextView related_no = ((TextView) findViewById(R.id.related_no));
                    if (StringUtil.isStringNotEmpty(related_no.getText().toString())) {
                        related_no.setVisibility(View.VISIBLE);
                        if (extraFields.has("RelatedNo")) {
                            printJson.put("RelatedNo",
                                    extraFields.getString("RelatedNo"));
                        }
                    } else {
                        related_no.setVisibility(View.GONE);
                    }
                } else {
                    findViewById(R.id.related_no).setVisibility(View.GONE);
                }

                if (isLoaded) {
                    if ("1".equals(Field3)) {
                        ((TextView) findViewById(R.id.rate_amt))
                                .setVisibility(View.VISIBLE);
                        if (extraFields.has("TaxAmt")) {
                            printJson.put("TaxAmt",
                                    extraFields.getString("TaxAmt"));
                        }
                    } else {
                        findViewById(R.id.rate_amt).setVisibility(View.GONE);
                    }
                } else {
                    findViewById(R.id.rate_amt).setVisibility(View.GONE);
                }

                if ("1".equals(Field4)) {
                    findViewById(R.id.other_fee).setVisibility(View.VISIBLE);
                    if (extraFields.has("OtherFee")) {
                        printJson.put("OtherFee",
                                extraFields.getString("OtherFee"));
                    }
                } else {
                    findViewById(R.id.other_fee).setVisibility(View.GONE);
                }

                if ("1".equals(Field5)) {
                    findViewById(R.id.account).setVisibility(View.VISIBLE);
                    if (extraFields.has("AccountName")) {
                        printJson.put("AccountName",
                                extraFields.getString("AccountName"));
                    }
                } else {
                    findViewById(R.id.account).setVisibility(View.GONE);
                }

                if ("1".equals(Field6)) {
                    findViewById(R.id.remark).setVisibility(View.VISIBLE);
                    if (extraFields.has("Remark")) {
                        printJson.put("Remark", extraFields.getString("Remark"));
                    }
                } else {
                    findViewById(R.id.remark).setVisibility(View.GONE);
                }
            } else if ("5".equals(printType)) {
                if ("1".equals(Field1)) {
                    ((TextView) findViewById(R.id.related_no))
                            .setVisibility(View.VISIBLE);
                    if (extraFields.has("RelatedNo")) {
                        printJson.put("RelatedNo",
                                extraFields.getString("RelatedNo"));
                    }
                } else {
                    findViewById(R.id.related_no).setVisibility(View.GONE);
                }

                if ("1".equals(Field2)) {
                    ((TextView) findViewById(R.id.warehouse))
                            .setVisibility(View.VISIBLE);
                    if (extraFields.has("WarehouseName")) {
                        printJson.put("WarehouseName",
                                extraFields.getString("WarehouseName"));
                    }
                } else {
                    findViewById(R.id.warehouse).setVisibility(View.GONE);
                }

                if ("1".equals(Field3)) {
                    findViewById(R.id.remark).setVisibility(View.VISIBLE);
                    if (extraFields.has("Remark")) {
                        printJson.put("Remark", extraFields.getString("Remark"));
                    }
                } else {
                    findViewById(R.id.remark).setVisibility(View.GONE);
                }
            } else if ("6".equals(printType)) {
                if ("1".equals(Field1)) {
                    ((TextView) findViewById(R.id.related_no))
                            .setVisibility(View.VISIBLE);
                    if (extraFields.has("RelatedNo")) {
                        printJson.put("RelatedNo",
                                extraFields.getString("RelatedNo"));
                    }
                } else {
                    findViewById(R.id.related_no).setVisibility(View.GONE);
                }

                if ("1".equals(Field2)) {
                    ((TextView) findViewById(R.id.warehouse))
                            .setVisibility(View.VISIBLE);
                    if (extraFields.has("WarehouseName")) {
                        printJson.put("WarehouseName",
                                extraFields.getString("WarehouseName"));
                    }
                } else {
                    findViewById(R.id.warehouse).setVisibility(View.GONE);
                }
                // The logistics flag copies all four wl_ values, which fillStockBillView stores
                // only for an outbound bill.
                if ("1".equals(Field3)) {
                    findViewById(R.id.logistics_info).setVisibility(
                            View.VISIBLE);
                    if (extraFields.has("wl_no")) {
                        printJson.put("wl_no", extraFields.getString("wl_no"));
                    }
                    if (extraFields.has("wl_fee")) {
                        printJson.put("wl_fee", extraFields.getString("wl_fee"));
                    }
                    if (extraFields.has("wl_account")) {
                        printJson.put("wl_account",
                                extraFields.getString("wl_account"));
                    }

                    if (extraFields.has("wl_company")) {
                        printJson.put("wl_company",
                                extraFields.getString("wl_company"));
                    }
                } else {
                    findViewById(R.id.logistics_info).setVisibility(View.GONE);
                }

                if ("1".equals(Field4)) {
                    findViewById(R.id.remark).setVisibility(View.VISIBLE);
                    if (extraFields.has("Remark")) {
                        printJson.put("Remark", extraFields.getString("Remark"));
                    }
                } else {
                    findViewById(R.id.remark).setVisibility(View.GONE);
                }
            } else if ("7".equals(printType)) {
                if ("1".equals(Field1)) {
                    ((TextView) findViewById(R.id.FavAmt))
                            .setVisibility(View.VISIBLE);
                    if (extraFields.has("FavAmt")) {
                        printJson.put("FavAmt", extraFields.getString("FavAmt"));
                    }
                } else {
                    findViewById(R.id.FavAmt).setVisibility(View.GONE);
                }

                if ("1".equals(Field2)) {
                    findViewById(R.id.account).setVisibility(View.VISIBLE);
                    if (extraFields.has("AccountName")) {
                        printJson.put("AccountName",
                                extraFields.getString("AccountName"));
                    }
                } else {
                    findViewById(R.id.account).setVisibility(View.GONE);
                }

                if ("1".equals(Field3)) {
                    findViewById(R.id.remark).setVisibility(View.VISIBLE);
                    if (extraFields.has("Remark")) {
                        printJson.put("Remark", extraFields.getString("Remark"));
                    }
                } else {
                    findViewById(R.id.remark).setVisibility(View.GONE);
                }
            } else if ("8".equals(printType)) {
                if ("1".equals(Field1)) {
                    ((TextView) findViewById(R.id.FavAmt))
                            .setVisibility(View.VISIBLE);
                    if (extraFields.has("FavAmt")) {
                        printJson.put("FavAmt", extraFields.getString("FavAmt"));
                    }
                } else {
                    findViewById(R.id.FavAmt).setVisibility(View.GONE);
                }

                if ("1".equals(Field2)) {
                    findViewById(R.id.account).setVisibility(View.VISIBLE);
                    if (extraFields.has("AccountName")) {
                        printJson.put("AccountName",
                                extraFields.getString("AccountName"));
                    }
                } else {
                    findViewById(R.id.account).setVisibility(View.GONE);
                }
                if ("1".equals(Field3)) {
                    findViewById(R.id.remark).setVisibility(View.VISIBLE);
                    if (extraFields.has("Remark")) {
                        printJson.put("Remark", extraFields.getString("Remark"));
                    }
                } else {
                    findViewById(R.id.remark).setVisibility(View.GONE);
                }
            } else if ("12".equals(printType)) {
                if ("1".equals(Field1)) {
                    findViewById(R.id.other_fee)
                            .setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.other_fee).setVisibility(View.GONE);
                    printJson.remove("OtherFee");
                }
                if ("1".equals(Field2)) {
                    findViewById(R.id.account).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.account).setVisibility(View.GONE);
                    printJson.remove("AccountName");
                }
                if ("1".equals(Field3)) {
                    findViewById(R.id.remark).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.remark).setVisibility(View.GONE);
                    printJson.remove("Remark");
                }
            }
        } else {// 没有字段配置时显示全部字段
            // Only the tax row keeps a condition here, isLoaded, and the type "9" branch line
            // still depends on whether showFormData stored BranchName. Types "11", "12" and "13"
            // have no case in this branch and keep the layout's visibility.
            if ("9".equals(printType)) {
                findViewById(R.id.sale_type).setVisibility(View.VISIBLE);
                if (extraFields.has("SaleType")) {
                    printJson.put("SaleType", extraFields.getString("SaleType"));
                }

                findViewById(R.id.discount_rate).setVisibility(View.VISIBLE);
                if (extraFields.has("DiscountRate")) {
                    printJson.put("DiscountRate",
                            extraFields.getString("DiscountRate"));
                }

                // 是否显示税额
                if (isLoaded) {
                    findViewById(R.id.rate_amt).setVisibility(View.VISIBLE);
                    if (extraFields.has("TaxAmt")) {
                        printJson.put("TaxAmt", extraFields.getString("TaxAmt"));
                    }
                }

                findViewById(R.id.other_fee).setVisibility(View.VISIBLE);
                if (extraFields.has("OtherFee")) {
                    printJson.put("OtherFee", extraFields.getString("OtherFee"));
                }

                findViewById(R.id.remark).setVisibility(View.VISIBLE);
                if (extraFields.has("Remark")) {
                    printJson.put("Remark", extraFields.getString("Remark"));
                }

                if (extraFields.has("BranchName")) {
                    findViewById(R.id.branch_name).setVisibility(View.VISIBLE);
                    printJson.put("BranchName", extraFields.getString("BranchName"));
                } else {
                    findViewById(R.id.branch_name).setVisibility(View.GONE);
                }
            } else if ("1".equals(printType)) {
                findViewById(R.id.sale_type).setVisibility(View.VISIBLE);
                if (extraFields.has("SaleType")) {
                    printJson.put("SaleType", extraFields.getString("SaleType"));
                }
                findViewById(R.id.warehouse).setVisibility(View.VISIBLE);
                // The warehouse row is made visible for every product type, but its value is
                // copied only when the product type is not 2.
                if (extraFields.has("WarehouseName") && productType != 2) {
                    printJson.put("WarehouseName",
                            extraFields.getString("WarehouseName"));
                }

                findViewById(R.id.discount_rate).setVisibility(View.VISIBLE);
                if (extraFields.has("DiscountRate")) {
                    printJson.put("DiscountRate",
                            extraFields.getString("DiscountRate"));
                }
                // 是否显示税额
                if (isLoaded) {
                    findViewById(R.id.rate_amt).setVisibility(View.VISIBLE);
                    if (extraFields.has("TaxAmt")) {
                        printJson.put("TaxAmt", extraFields.getString("TaxAmt"));
                    }
                }

                findViewById(R.id.other_fee).setVisibility(View.VISIBLE);
                if (extraFields.has("OtherFee")) {
                    printJson.put("OtherFee", extraFields.getString("OtherFee"));
                }
                findViewById(R.id.account).setVisibility(View.VISIBLE);
                if (extraFields.has("AccountName")) {
                    printJson.put("AccountName",
                            extraFields.getString("AccountName"));
                }
                findViewById(R.id.remark).setVisibility(View.VISIBLE);
                if (extraFields.has("Remark")) {
                    printJson.put("Remark", extraFields.getString("Remark"));
                }
                findViewById(R.id.all_debt).setVisibility(View.VISIBLE);
                if (extraFields.has("AllDebt")) {
                    printJson.put("AllDebt",
                            extraFields.getString("AllDebt"));
                }
            } else if ("2".equals(printType)) {
                findViewById(R.id.sale_type).setVisibility(View.VISIBLE);
                if (extraFields.has("SaleType")) {
                    printJson.put("SaleType", extraFields.getString("SaleType"));
                }
                findViewById(R.id.warehouse).setVisibility(View.VISIBLE);
                if (extraFields.has("WarehouseName") && productType != 2) {
                    printJson.put("WarehouseName",
                            extraFields.getString("WarehouseName"));
                }
                ((TextView) findViewById(R.id.related_no))
                        .setVisibility(View.VISIBLE);
                if (extraFields.has("RelatedNo")) {
                    printJson.put("RelatedNo",
                            extraFields.getString("RelatedNo"));
                }

                if (isLoaded) {
                    ((TextView) findViewById(R.id.rate_amt))
                            .setVisibility(View.VISIBLE);
                    if (extraFields.has("TaxAmt")) {
                        printJson.put("TaxAmt", extraFields.getString("TaxAmt"));
                    }
                }

                findViewById(R.id.other_fee).setVisibility(View.VISIBLE);
                if (extraFields.has("OtherFee")) {
                    printJson.put("OtherFee", extraFields.getString("OtherFee"));
                }
                findViewById(R.id.account).setVisibility(View.VISIBLE);
                if (extraFields.has("AccountName")) {
                    printJson.put("AccountName",
                            extraFields.getString("AccountName"));
                }
                findViewById(R.id.remark).setVisibility(View.VISIBLE);
                if (extraFields.has("Remark")) {
                    printJson.put("Remark", extraFields.getString("Remark"));
                }
            } else if ("10".equals(printType)) {

                if (isLoaded) {
                    ((TextView) findViewById(R.id.rate_amt)).setVisibility(View.VISIBLE);
                    if (extraFields.has("TaxAmt")) {
                        printJson.put("TaxAmt",
                                extraFields.getString("TaxAmt"));
                    }
                }

                findViewById(R.id.other_fee).setVisibility(View.VISIBLE);
                if (extraFields.has("OtherFee")) {
                    printJson.put("OtherFee",
                            extraFields.getString("OtherFee"));
                }

                findViewById(R.id.remark).setVisibility(View.VISIBLE);
                if (extraFields.has("Remark")) {
                    printJson.put("Remark", extraFields.getString("Remark"));
                }

            } else if ("3".equals(printType)) {
                findViewById(R.id.warehouse).setVisibility(View.VISIBLE);
                if (extraFields.has("WarehouseName") && productType != 2) {
                    printJson.put("WarehouseName",
                            extraFields.getString("WarehouseName"));
                }
                if (isLoaded) {
                    ((TextView) findViewById(R.id.rate_amt))
                            .setVisibility(View.VISIBLE);
                    if (extraFields.has("TaxAmt")) {
                        printJson.put("TaxAmt", extraFields.getString("TaxAmt"));
                    }
                }

                findViewById(R.id.other_fee).setVisibility(View.VISIBLE);
                if (extraFields.has("OtherFee")) {
                    printJson.put("OtherFee", extraFields.getString("OtherFee"));
                }
                findViewById(R.id.account).setVisibility(View.VISIBLE);
                if (extraFields.has("AccountName")) {
                    printJson.put("AccountName",
                            extraFields.getString("AccountName"));
                }
                findViewById(R.id.remark).setVisibility(View.VISIBLE);
                if (extraFields.has("Remark")) {
                    printJson.put("Remark", extraFields.getString("Remark"));
                }
            } else if ("4".equals(printType)) {
                findViewById(R.id.warehouse).setVisibility(View.VISIBLE);
                if (extraFields.has("WarehouseName") && productType != 2) {
                    printJson.put("WarehouseName",
                            extraFields.getString("WarehouseName"));
                }
                ((TextView) findViewById(R.id.related_no))
                        .setVisibility(View.VISIBLE);
                if (extraFields.has("RelatedNo")) {
                    printJson.put("RelatedNo",
                            extraFields.getString("RelatedNo"));
                }

                if (isLoaded) {
                    ((TextView) findViewById(R.id.rate_amt))
                            .setVisibility(View.VISIBLE);
                    if (extraFields.has("TaxAmt")) {
                        printJson.put("TaxAmt", extraFields.getString("TaxAmt"));
                    }
                }

                findViewById(R.id.other_fee).setVisibility(View.VISIBLE);
                if (extraFields.has("OtherFee")) {
                    printJson.put("OtherFee", extraFields.getString("OtherFee"));
                }
                findViewById(R.id.account).setVisibility(View.VISIBLE);
                if (extraFields.has("AccountName")) {
                    printJson.put("AccountName",
                            extraFields.getString("AccountName"));
                }
                findViewById(R.id.remark).setVisibility(View.VISIBLE);
                if (extraFields.has("Remark")) {
                    printJson.put("Remark", extraFields.getString("Remark"));
                }
            } else if ("5".equals(printType)) {
                ((TextView) findViewById(R.id.related_no)).setVisibility(View.VISIBLE);
                if (extraFields.has("RelatedNo")) {
                    printJson.put("RelatedNo",
                            extraFields.getString("RelatedNo"));
                }
                ((TextView) findViewById(R.id.warehouse)).setVisibility(View.VISIBLE);
                if (extraFields.has("WarehouseName")) {
                    printJson.put("WarehouseName",
                            extraFields.getString("WarehouseName"));
                }
                findViewById(R.id.remark).setVisibility(View.VISIBLE);
                if (extraFields.has("Remark")) {
                    printJson.put("Remark", extraFields.getString("Remark"));
                }

            } else if ("6".equals(printType)) {
                ((TextView) findViewById(R.id.related_no)).setVisibility(View.VISIBLE);
                if (extraFields.has("RelatedNo")) {
                    printJson.put("RelatedNo",
                            extraFields.getString("RelatedNo"));
                }

                ((TextView) findViewById(R.id.warehouse)).setVisibility(View.VISIBLE);
                if (extraFields.has("WarehouseName")) {
                    printJson.put("WarehouseName",
                            extraFields.getString("WarehouseName"));
                }

                findViewById(R.id.logistics_info).setVisibility(View.VISIBLE);
                if (extraFields.has("wl_no")) {
                    printJson.put("wl_no", extraFields.getString("wl_no"));
                }
                if (extraFields.has("wl_fee")) {
                    printJson.put("wl_fee", extraFields.getString("wl_fee"));
                }
                if (extraFields.has("wl_account")) {
                    printJson.put("wl_account",
                            extraFields.getString("wl_account"));
                }

                if (extraFields.has("wl_company")) {
                    printJson.put("wl_company",
                            extraFields.getString("wl_company"));
                }
                findViewById(R.id.remark).setVisibility(View.VISIBLE);
                if (extraFields.has("Remark")) {
                    printJson.put("Remark",
                            extraFields.getString("Remark"));
                }

            } else if ("7".equals(printType)) {
                ((TextView) findViewById(R.id.FavAmt)).setVisibility(View.VISIBLE);
                if (extraFields.has("FavAmt")) {
                    printJson.put("FavAmt", extraFields.getString("FavAmt"));
                }
                findViewById(R.id.account).setVisibility(View.VISIBLE);
                if (extraFields.has("AccountName")) {
                    printJson.put("AccountName",
                            extraFields.getString("AccountName"));
                }
                findViewById(R.id.remark).setVisibility(View.VISIBLE);
                if (extraFields.has("Remark")) {
                    printJson.put("Remark", extraFields.getString("Remark"));
                }
            } else if ("8".equals(printType)) {
                ((TextView) findViewById(R.id.FavAmt)).setVisibility(View.VISIBLE);
                if (extraFields.has("FavAmt")) {
                    printJson.put("FavAmt", extraFields.getString("FavAmt"));
                }

                findViewById(R.id.account).setVisibility(View.VISIBLE);
                if (extraFields.has("AccountName")) {
                    printJson.put("AccountName",
                            extraFields.getString("AccountName"));
                }
                findViewById(R.id.remark).setVisibility(View.VISIBLE);
                if (extraFields.has("Remark")) {
                    printJson.put("Remark", extraFields.getString("Remark"));
                }
            }
        }

        String isPrintProduct = "";// 是否打印商品详细
        String isPrintBarCode = "";
        TextView textView = null;
        // Picks which FieldN is the product-detail flag and which the barcode flag for this type;
        // product type 2 reads Field7 for sale and sale return and has no barcode flag. Types
        // without a case leave both strings empty and textView null.
        if ("1".equals(printType)) {
            if (BusiUtil.getProductType() == 2) {
                isPrintProduct = BusiUtil.getValue(busiInfo, "Field7");
            } else {
                isPrintProduct = BusiUtil.getValue(busiInfo, "Field9");
                isPrintBarCode = BusiUtil.getValue(busiInfo, "Field10");
            }
            textView = (TextView) findViewById(R.id.product_label);
        } else if ("2".equals(printType)) {
            if (BusiUtil.getProductType() == 2) {
                isPrintProduct = BusiUtil.getValue(busiInfo, "Field7");
            } else {
                isPrintProduct = BusiUtil.getValue(busiInfo, "Field8");
                isPrintBarCode = BusiUtil.getValue(busiInfo, "Field9");
            }
            textView = (TextView) findViewById(R.id.product_label);
        } else if ("3".equals(printType)) {
            isPrintProduct = BusiUtil.getValue(busiInfo, "Field6");
            textView = (TextView) findViewById(R.id.product_label);
        } else if ("4".equals(printType)) {
            isPrintProduct = BusiUtil.getValue(busiInfo, "Field7");
            textView = (TextView) findViewById(R.id.product_label);
        } else if ("5".equals(printType)) {
            isPrintProduct = BusiUtil.getValue(busiInfo, "Field4");
            textView = (TextView) findViewById(R.id.product_label);
        } else if ("6".equals(printType)) {
            isPrintProduct = BusiUtil.getValue(busiInfo, "Field5");
            isPrintBarCode = BusiUtil.getValue(busiInfo, "Field6");
            textView = (TextView) findViewById(R.id.product_label);
        } else if ("12".equals(printType)) {
            isPrintProduct = BusiUtil.getValue(busiInfo, "Field4");
            textView = (TextView) findViewById(R.id.product_label);
        } else if ("10".equals(printType)) {
            isPrintProduct = BusiUtil.getValue(busiInfo, "Field4");
            textView = (TextView) findViewById(R.id.product_label);
        } else if ("9".equals(printType)) {
            isPrintProduct = BusiUtil.getValue(busiInfo, "Field7");
            isPrintBarCode = BusiUtil.getValue(busiInfo, "Field8");
            textView = (TextView) findViewById(R.id.product_label);
        } else if ("13".equals(printType)) {
            isPrintProduct = BusiUtil.getValue(busiInfo, "Field5");
            isPrintBarCode = BusiUtil.getValue(busiInfo, "Field6");
            textView = (TextView) findViewById(R.id.product_label);
        }

        // An empty flag counts as on, so types without a case, and settings that omit the field,
        // print product details; e.g. type "7" always sets PrintProductForm true and
        // isPreviewEnabled true.
        if (StringUtil.isStringEmpty(isPrintProduct)
                || "1".equals(isPrintProduct)) {

            try {
                printJson.put("PrintProductForm", true);
                isPreviewEnabled = true;
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        } else {
            // textView is null for types without a case; for the others the product column header
            // is reset to the plain 商品 label when details are off.
            if (textView != null) {
                textView.setText("商品");
            }
            try {
                printJson.put("PrintProductForm", false);
                isPreviewEnabled = false;
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        // Barcodes need an explicit "1"; an empty flag means off, unlike the product-detail flag
        // above.
        if ("1".equals(isPrintBarCode)) {
            try {
                printJson.put("PrintBarCode", true);
                hasPrintData = true;
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        } else {
            try {
                printJson.put("PrintBarCode", false);
                hasPrintData = false;
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

	/**
	 * Copies of paperWidth, isCompactLayout and printMode taken in setFormData, kept under the
	 * names the print screens receive them by.
	 */
	int PrintSize = 58;
	boolean IsIO = false;
	String FontSizeEnlarge = "0";

	private JSONObject jsonData = null;
	
	/**
	 * Chooses the print route. Types "1", "9" and "13" with a non-empty PrintIP extra go to the
	 * immediate-print screen with billData; every other case goes to the Bluetooth screen, sending
	 * billData for those three types and printJson for the rest. Types "1", "9" and "13" do
	 * nothing until billData has been loaded.
	 */
	void startPrint(){
		if(billData == null && ("1".equals(printType) || "9".equals(printType) || "13".equals(printType)))
			return;
		// Operator precedence makes this (type not "1", "9" or "13") OR no PrintIP OR empty
		// PrintIP; e.g. type "9" with PrintIP "" takes the Bluetooth path, and type "9" with a
		// non-empty PrintIP takes the immediate path.
		if(!"1".equals(printType) && !"9".equals(printType) && !"13".equals(printType) || !this.getIntent().hasExtra("PrintIP") 
				|| !StringUtil.isStringNotEmpty(this.getIntent().getStringExtra("PrintIP"))){
			// 如果蓝牙没打开
			if (bluetoothBusiness.isOpen() == false) {
				// Printing stops here after asking for Bluetooth to be turned on; this method does
				// not resume by itself.
				bluetoothBusiness.openBluetooth(PrintPreviewActivity.this);
				return;
			}
			// 打开蓝牙打印页
			Intent intent = new Intent(this, BluetoothActivity.class);
			intent.putExtra("FontSizeEnlarge", FontSizeEnlarge);
			if("7".equals(printType) || "8".equals(printType))
				intent.putExtra("ReceivePay", true);
			// These three types send the raw bill JSON, the rest the printJson built by the fill
			// methods and applyPrintLayout; receive/pay types add the ReceivePay marker.
			if("1".equals(printType) || "9".equals(printType) || "13".equals(printType))
				intent.putExtra("PrintData", billData.toString());
			else {
				intent.putExtra("PrintData", printJson.toString());
			}
			// TotalReceiveAmt and IsMultiWarehouse are passed on unchanged from this screen's own
			// intent extras, which may be absent.
			intent.putExtra(SaleModifyDataAdapter.PARAM_TotalReceiveAmt,
					this.getIntent().getStringExtra(SaleModifyDataAdapter.PARAM_TotalReceiveAmt));
			intent.putExtra("IsMultiWarehouse", this.getIntent().getStringExtra("IsMultiWarehouse"));

			intent.putExtra("PrintSize", PrintSize);
			intent.putExtra("IsIO", IsIO);
			intent.putExtra("Type", printType);
			startActivity(intent);
		}else{
			// The immediate route always sends billData, never printJson, and adds classType only
			// for types "1" and "9"; type "13" goes without it.
			Intent intent = new Intent("com.obbedor.wise.seller.free.action.PrintImmediatelyActivity");
			intent.putExtra("SaleOrderType", saleOrderType);
			intent.putExtra("Type", printType);
			intent.putExtra("FontSizeEnlarge", FontSizeEnlarge);
			if("1".equals(printType)){
				intent.putExtra("classType", SaleDetailActivity.class.getName());
			}else if("9".equals(printType)){
				intent.putExtra("classType", SaleOrderDetail.class.getName());
			}
			intent.putExtra(SaleModifyDataAdapter.PARAM_TotalReceiveAmt,
					this.getIntent().getStringExtra(SaleModifyDataAdapter.PARAM_TotalReceiveAmt));
			intent.putExtra("IsMultiWarehouse", this.getIntent().getStringExtra("IsMultiWarehouse"));
			intent.putExtra("PrintIP", this.getIntent().getStringExtra("PrintIP"));
			intent.putExtra("DeviceName", this.getIntent().getStringExtra("DeviceName"));
			intent.putExtra("PrintData", billData.toString());
			
			startActivity(intent);					
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 with RESULT_OK opens the Bluetooth action with printJson whatever the
		// printType, without the amount or warehouse extras.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			  // PrintSize, IsIO and FontSizeEnlarge here are the copies made in setFormData.
			  Intent intent = new Intent();
			  intent.setAction(WiseActions.Bluetooth_Action);
			  if(printJson.toString() != null)intent.putExtra("PrintData", printJson.toString());
			  if("7".equals(printType) || "8".equals(printType))
				intent.putExtra("ReceivePay", true);
			  intent.putExtra("PrintSize", PrintSize);
			  intent.putExtra("IsIO", IsIO);
			  intent.putExtra("FontSizeEnlarge", FontSizeEnlarge);
			  startActivity(intent);
		}
	}

	/**
	 * Renders sale, sale order, online order, sale return, buy, buy order and buy return bills
	 * from billData. It decides isLoaded, reads labels and amounts with keys that depend on
	 * activityClassName, formats money to MoneyDecimalDigits, turns each detail row into a map in
	 * listData while summing its quantity into totalCount, and passes everything to fillOrderView
	 * for type "13" or to fillBillPrintView for every other type.
	 */
	public void showFormData() {
		JSONArray detailArray = null;
		String realPayAmt = "";
		String discountRate = "";
		int billType = 0;
		String remarkStr = "";
		String relatedBillNo = "";
		String isOpenTaxRate = "";
		String branchName = "";
		String receDate = "";
		String clientLink = "";
		String clientTel = "";
		String receAddress = "";
		String logisticCompany = "";
		String logisticNo = "";
		String fractionAmt = "";
		String payTypeStr = "";
		// IsOpenTaxRate and RedPacket are optional; a missing or unreadable key leaves
		// isOpenTaxRate empty and redPacket empty.
		if (billData.has("IsOpenTaxRate")) {
			try {
				isOpenTaxRate = billData.getString("IsOpenTaxRate");
			} catch (JSONException e) {
				ThrowableExtension.printStackTrace(e);
			}
		}
		String redPacket;
		if (billData.has("RedPacket")) {
			try {
				redPacket = billData.getString("RedPacket");
			} catch (JSONException e) {
				ThrowableExtension.printStackTrace(e);
				redPacket = "";
			}
		} else {
			redPacket = "";
		}
		// Codes 1 to 5 pick a label; any other code is shown as it is. payTypeStr is built
		// whenever the key exists, whatever its code.
		if (billData.has("PayType")) {
			switch (BusiUtil.getValue(billData, "PayType")) {
				case "1":
					footerText2 = "\u652f\u4ed8\u5b9d\u652f\u4ed8";
					break;
				case "2":
					footerText2 = "\u5fae\u4fe1\u652f\u4ed8";
					break;
				case "3":
					footerText2 = "\u8d27\u5230\u4ed8\u6b3e";
					break;
				case "4":
					footerText2 = "\u7ebf\u4e0b\u8f6c\u8d26";
					break;
				case "5":
					footerText2 = "\u8ba1\u5165\u6b20\u6b3e";
					break;
				default:
					footerText2 = BusiUtil.getValue(billData, "PayType");
					break;
			}
			payTypeStr = "\u652f\u4ed8\u65b9\u5f0f: " + footerText2;
		}
		String taxAmt;
		// TaxAmt defaults to "0" when missing or unreadable, which also decides the tax visibility
		// below when IsOpenTaxRate is absent.
		if (billData.has(PurchasedModifyDataAdapter.PARAM_TaxAmt)) {
			try {
				taxAmt = billData.getString(PurchasedModifyDataAdapter.PARAM_TaxAmt);
			} catch (JSONException e) {
				ThrowableExtension.printStackTrace(e);
				taxAmt = "0";
			}
		} else {
			taxAmt = "0";
		}
		// 未指定是否开启税率时，按税额是否为零判断
		if (StringUtil.isStringEmpty(isOpenTaxRate)) {
			// Example: no IsOpenTaxRate and TaxAmt "12.5" gives isLoaded true, while TaxAmt "0"
			// gives false. An explicit "1" forces true and any other explicit value forces false.
			if (StringUtil.isStringNotEmpty(taxAmt) && StringUtil.strToDouble(taxAmt).doubleValue() != 0.0) {
				isLoaded = true;
			} else {
				isLoaded = false;
			}
		} else if ("1".equals(isOpenTaxRate)) {
			isLoaded = true;
		} else {
			isLoaded = false;
		}
		// The tax column header exists only in the 80 and 808 non-compact layouts; 8 is the value
		// of View.GONE.
		if (!isLoaded && (paperWidth == 80 || paperWidth == 808) && !isCompactLayout) {
			findViewById(R.id.tax_amt_str).setVisibility(8);
		}
		String warehouseName = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_WarehouseName);
		String faReceAmt;
		String deposit;
		String sellerName;
		String clientName;
		String billId;
		String billAmt;
		String printTitle;
		String totalReceiveAmt;
		String dateStr;
		String deductDeposit;
		String billNoStr;
		String accountName;
		String billNo;
		String otherAmt;
		String discountAmt;
		// From here each branch reads the same facts under the key names of its bill kind; the
		// final else leaves everything empty for unknown class names.
		if (activityClassName.equals(SaleOrderDetail.class.getName())) {
			// Sale orders use busiTitle, set in initData from saleOrderType and the product type,
			// passed through getPrintKey.
			printTitle = PrintUtil.getPrintKey(busiTitle, "" + paperWidth, printType);
			// Deposit and its account are read together, and both stay empty when the bill has no
			// Deposit key.
			if (billData.has("Deposit")) {
				deposit = BusiUtil.getValue(billData, "Deposit");
				accountName = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_AccountName);
			} else {
				deposit = "";
				accountName = "";
			}
			clientName = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_ClientName);
			billNoStr = PrintUtil.getPrintKey("\u5355\u53f7", "" + paperWidth, printType) + ":"
					+ BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_SaleNo);
			billNo = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_SaleNo);
			billId = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_SaleId);
			dateStr = PrintUtil.getPrintKey("\u65e5\u671f", "" + paperWidth, printType) + ": "
					+ StringUtil.formatDateTimeStr(BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_SaleDate));
			billAmt = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_SaleAmt);
			otherAmt = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_OtherAmt);
			faReceAmt = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_FAReceAmt);
			discountRate = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_DiscountRate);
			discountAmt = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_DiscountAmt);
			receDate = BusiUtil.getValue(billData, "ReceDate");
			clientLink = BusiUtil.getValue(billData, "ClientLink");
			clientTel = BusiUtil.getValue(billData, "ClientTel");
			receAddress = BusiUtil.getValue(billData, "ReceAddress");
			// The rounding amount is left empty only when rounding is off in the login settings
			// and the bill's FractionAmt is 0.0; otherwise it is formatted with the price decimal
			// digits, so a 0.0 amount still prints when rounding is on.
			if (UserLoginInfo.getInstances().getOddProcess() == 0 && BusiUtil.getValue(billData, "FractionAmt", 0.0) == 0.0) {
				fractionAmt = "";
			} else {
				fractionAmt = DoubleUtil.getPriceStr(BusiUtil.getValue(billData, "FractionAmt", 0.0),
						UserLoginInfo.getInstances().getPriceDecimalDigits());
			}
			if (BusiUtil.getProductType() != 2) {
				// Seller suffix: an empty or "0" SaleUserType appends one suffix, "1" appends
				// another, and any other value appends none; product type 2 never appends one.
				String saleUserType = BusiUtil.getValue(billData, "SaleUserType");
				if (!StringUtil.isStringEmpty(saleUserType) && !saleUserType.equals("0")) {
					if (saleUserType.equals("1")) {
						sellerName = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_SaleUserName) + "(\u5bfc\u8d2d\u5458)";
					} else {
						sellerName = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_SaleUserName);
					}
				} else {
					sellerName = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_SaleUserName) + "(\u5458\u5de5)";
				}
			} else {
				sellerName = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_SaleUserName);
			}
			remarkStr = PrintUtil.getPrintKey("\u5907\u6ce8", new StringBuilder().append(paperWidth).append("").toString(), printType)
					+ "\uff1a"
					+ StringUtil.replaceNullStr(BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_SaleRemark), "");
			// A TotalReceiveAmt extra from the caller takes precedence over the bill's own field.
			if (getIntent().hasExtra(SaleModifyDataAdapter.PARAM_TotalReceiveAmt)) {
				totalReceiveAmt = getIntent().getStringExtra(SaleModifyDataAdapter.PARAM_TotalReceiveAmt);
			} else {
				totalReceiveAmt = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_TotalReceiveAmt);
			}
			try {
				if (billData.has(SaleModifyDataAdapter.PARAM_BillType)) {
					billType = billData.getInt(SaleModifyDataAdapter.PARAM_BillType);
				}
				detailArray = billData.getJSONArray(SaleModifyDataAdapter.PARAM_SaleDetails);
				branchName = BusiUtil.getValue(billData, "BranchName");
				// This is the only place BranchName is put into extraFields; the type "9" branch
				// row in applyPrintLayout needs it under the same product-type and branch
				// condition.
				if (BusiUtil.getProductType() == 1 && UserLoginInfo.getInstances().getIsSysBranch()) {
					extraFields.put("BranchName", new StringBuilder().append("\u95e8\u5e97\uff1a").append(branchName).toString());
					((TextView) findViewById(R.id.branch_name))
							.setText(new StringBuilder().append("\u95e8\u5e97\uff1a").append(branchName).toString());
				}
				deductDeposit = "";
			} catch (JSONException e) {
				ThrowableExtension.printStackTrace(e);
				deductDeposit = "";
			}
		} else if (activityClassName.equals(SaleDetailActivity.class.getName())) {
			printTitle = PrintUtil.getPrintKey("\u9500\u552e\u5355", "" + paperWidth, printType);
			// DeductDeposit is read only for sales; every other kind prints no deposit deduction.
			deductDeposit = billData.has("DeductDeposit") ? BusiUtil.getValue(billData, "DeductDeposit") : "";
			clientName = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_ClientName);
			billNoStr = PrintUtil.getPrintKey("\u5355\u53f7", "" + paperWidth, printType) + ":"
					+ BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_SaleNo);
			billNo = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_SaleNo);
			billId = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_SaleId);
			dateStr = PrintUtil.getPrintKey("\u65e5\u671f", "" + paperWidth, printType) + ": "
					+ StringUtil.formatDateTimeStr(BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_SaleDate));
			billAmt = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_SaleAmt);
			otherAmt = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_OtherAmt);
			faReceAmt = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_FAReceAmt);
			realPayAmt = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_ReceAmt);
			discountRate = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_DiscountRate);
			discountAmt = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_DiscountAmt);
			receDate = BusiUtil.getValue(billData, "ReceDate");
			clientLink = BusiUtil.getValue(billData, "ClientLink");
			clientTel = BusiUtil.getValue(billData, "ClientTel");
			receAddress = BusiUtil.getValue(billData, "ReceAddress");
			logisticCompany = BusiUtil.getValue(billData, "LogisticCompany");
			logisticNo = BusiUtil.getValue(billData, "LogisticNo");
			// The same rounding rule as for orders, written the other way round: format when
			// rounding is on or the amount is nonzero; otherwise fractionAmt stays empty.
			if (UserLoginInfo.getInstances().getOddProcess() != 0 || BusiUtil.getValue(billData, "FractionAmt", 0.0) != 0.0) {
				fractionAmt = DoubleUtil.getPriceStr(BusiUtil.getValue(billData, "FractionAmt", 0.0),
						UserLoginInfo.getInstances().getPriceDecimalDigits());
			}
			if (BusiUtil.getProductType() != 2) {
				String saleUserType = BusiUtil.getValue(billData, "SaleUserType");
				if (!StringUtil.isStringEmpty(saleUserType) && !saleUserType.equals("0")) {
					if (saleUserType.equals("1")) {
						sellerName = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_SaleUserName) + "(\u5bfc\u8d2d\u5458)";
					} else {
						sellerName = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_SaleUserName);
					}
				} else {
					sellerName = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_SaleUserName) + "(\u5458\u5de5)";
				}
			} else {
				sellerName = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_SaleUserName);
			}
			accountName = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_AccountName);
			remarkStr = PrintUtil.getPrintKey("\u5907\u6ce8", "" + paperWidth, printType) + "\uff1a"
					+ StringUtil.replaceNullStr(BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_SaleRemark), "");
			totalReceiveAmt = getIntent().hasExtra(SaleModifyDataAdapter.PARAM_TotalReceiveAmt)
					? getIntent().getStringExtra(SaleModifyDataAdapter.PARAM_TotalReceiveAmt)
					: BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_TotalReceiveAmt);
			try {
				billType = billData.has(SaleModifyDataAdapter.PARAM_BillType) ? billData.getInt(SaleModifyDataAdapter.PARAM_BillType) : 0;
				detailArray = billData.getJSONArray(SaleModifyDataAdapter.PARAM_SaleDetails);
			} catch (JSONException e) {
				ThrowableExtension.printStackTrace(e);
				detailArray = null;
			}
			branchName = BusiUtil.getValue(billData, "BranchName");
			deposit = "";
		} else if (activityClassName.equals(OrderOnlineSaleDetailActivity.class.getName())) {
			// The order state code picks a label appended to the title in parentheses; codes
			// outside "1" to "7" leave empty parentheses.
			String shopOrderStateName = "";
			switch (BusiUtil.getValue(billData, "ShopOrderState")) {
				case "1":
					shopOrderStateName = "\u5f85\u652f\u4ed8";
					break;
				case "2":
					shopOrderStateName = "\u5f85\u63a5\u5355";
					break;
				case "3":
					shopOrderStateName = "\u5f85\u53d1\u8d27";
					break;
				case "4":
					shopOrderStateName = "\u5df2\u53d1\u8d27";
					break;
				case "5":
					shopOrderStateName = "\u5168\u90e8\u9000\u8d27";
					break;
				case "6":
					shopOrderStateName = "\u90e8\u5206\u9000\u8d27";
					break;
				case "7":
					shopOrderStateName = "\u5df2\u5173\u95ed";
					break;
				default:
					break;
			}
			printTitle = "\u7f51\u5e97\u8ba2\u5355(" + shopOrderStateName + ")";
			clientName = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_ClientName);
			billNoStr = PrintUtil.getPrintKey("\u5355\u53f7", "" + paperWidth, printType) + ":"
					+ BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_SaleNo);
			billNo = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_SaleNo);
			billId = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_SaleId);
			dateStr = PrintUtil.getPrintKey("\u4e0b\u5355\u65e5\u671f", "" + paperWidth, printType) + ": "
					+ StringUtil.formatDateTimeStr(BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_SaleDate));
			billAmt = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_SaleAmt);
			otherAmt = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_OtherAmt);
			faReceAmt = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_FAReceAmt);
			realPayAmt = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_ReceAmt);
			discountRate = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_DiscountRate);
			discountAmt = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_DiscountAmt);
			receDate = BusiUtil.getValue(billData, "ReceDate");
			clientLink = BusiUtil.getValue(billData, "ClientLink");
			clientTel = BusiUtil.getValue(billData, "ClientTel");
			receAddress = BusiUtil.getValue(billData, "ReceAddress");
			logisticCompany = BusiUtil.getValue(billData, "LogisticCompany");
			logisticNo = BusiUtil.getValue(billData, "LogisticNo");
			if (UserLoginInfo.getInstances().getOddProcess() != 0 || BusiUtil.getValue(billData, "FractionAmt", 0.0) != 0.0) {
				fractionAmt = DoubleUtil.getPriceStr(BusiUtil.getValue(billData, "FractionAmt", 0.0),
						UserLoginInfo.getInstances().getPriceDecimalDigits());
			}
			if (BusiUtil.getProductType() != 2) {
				String saleUserType = BusiUtil.getValue(billData, "SaleUserType");
				sellerName = !StringUtil.isStringEmpty(saleUserType) && !saleUserType.equals("0")
						? saleUserType.equals("1")
						? BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_SaleUserName) + "(\u5bfc\u8d2d\u5458)"
						: BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_SaleUserName)
						: BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_SaleUserName) + "(\u5458\u5de5)";
			} else {
				sellerName = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_SaleUserName);
			}
			accountName = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_AccountName);
			remarkStr = PrintUtil.getPrintKey("\u5907\u6ce8", new StringBuilder().append(paperWidth).append("").toString(), printType)
					+ "\uff1a"
					+ StringUtil.replaceNullStr(BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_SaleRemark), "");
			totalReceiveAmt = getIntent().hasExtra(SaleModifyDataAdapter.PARAM_TotalReceiveAmt)
					? getIntent().getStringExtra(SaleModifyDataAdapter.PARAM_TotalReceiveAmt)
					: BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_TotalReceiveAmt);
			try {
				detailArray = billData.getJSONArray(SaleModifyDataAdapter.PARAM_SaleDetails);
			} catch (JSONException e) {
				ThrowableExtension.printStackTrace(e);
			}
			branchName = BusiUtil.getValue(billData, "BranchName");
			deposit = "";
			deductDeposit = "";
		} else if (activityClassName.equals(SaleReturnDetailActivity.class.getName())) {
			printTitle = PrintUtil.getPrintKey("\u9500\u552e\u9000\u8d27\u5355", "" + paperWidth, printType);
			// Sale returns read amounts and counts under the return adapter keys and the seller
			// from the return user key, with the same seller-suffix rule as sales.
			clientName = BusiUtil.getValue(billData, ReturnedSaleListDataAdapter.PARAM_ClientName);
			billNoStr = PrintUtil.getPrintKey("\u5355\u53f7", "" + paperWidth, printType) + ":"
					+ BusiUtil.getValue(billData, ReturnedSaleListDataAdapter.PARAM_ReturnNo);
			billNo = BusiUtil.getValue(billData, ReturnedSaleListDataAdapter.PARAM_ReturnNo);
			billId = BusiUtil.getValue(billData, ReturnedSaleListDataAdapter.PARAM_ReturnId);
			dateStr = PrintUtil.getPrintKey("\u65e5\u671f", "" + paperWidth, printType) + ": "
					+ StringUtil.formatDateTimeStr(BusiUtil.getValue(billData, ReturnedSaleListDataAdapter.PARAM_ReturnDate));
			billAmt = BusiUtil.getValue(billData, ReturnedPurchasedDetailDataAdapter.PARAM_ReturnAmt);
			otherAmt = BusiUtil.getValue(billData, ReturnedSaleListDataAdapter.PARAM_OtherAmt);
			faReceAmt = BusiUtil.getValue(billData, ReturnedSaleListDataAdapter.PARAM_FAReceAmt);
			realPayAmt = BusiUtil.getValue(billData, ReturnedSaleListDataAdapter.PARAM_RealPayAmt);
			if (BusiUtil.getProductType() != 2) {
				String saleUserType = BusiUtil.getValue(billData, "SaleUserType");
				sellerName = !StringUtil.isStringEmpty(saleUserType) && !saleUserType.equals("0")
						? saleUserType.equals("1")
						? BusiUtil.getValue(billData, PurchasedModifyDataAdapter.PARAM_ReturnUserName) + "(\u5bfc\u8d2d\u5458)"
						: BusiUtil.getValue(billData, PurchasedModifyDataAdapter.PARAM_ReturnUserName)
						: BusiUtil.getValue(billData, PurchasedModifyDataAdapter.PARAM_ReturnUserName) + "(\u5458\u5de5)";
			} else {
				sellerName = BusiUtil.getValue(billData, PurchasedModifyDataAdapter.PARAM_ReturnUserName);
			}
			accountName = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_AccountName);
			remarkStr = PrintUtil.getPrintKey("\u5907\u6ce8", new StringBuilder().append(paperWidth).append("").toString(), printType)
					+ "\uff1a"
					+ StringUtil.replaceNullStr(BusiUtil.getValue(billData, PurchasedModifyDataAdapter.PARAM_ReturnRemark), "");
			// relatedBillNo is set only for sale returns (from SaleNo) and buy returns (from
			// BuyNo); fillBillPrintView prints it for types "2" and "4".
			relatedBillNo = BusiUtil.getValue(billData, "SaleNo");
			try {
				billType = billData.has(SaleModifyDataAdapter.PARAM_BillType) ? billData.getInt(SaleModifyDataAdapter.PARAM_BillType) : 0;
				detailArray = billData.getJSONArray(SaleModifyDataAdapter.PARAM_SaleDetails);
			} catch (JSONException e) {
				ThrowableExtension.printStackTrace(e);
			}
			// Returns and buys take the branch from WarehouseBranchName, sale kinds and buy orders
			// from BranchName; it is later combined with the warehouse name through
			// getNowVersionStr.
			branchName = BusiUtil.getValue(billData, "WarehouseBranchName");
			fractionAmt = "";
			deposit = "";
			deductDeposit = "";
			discountAmt = "";
			totalReceiveAmt = "";
		} else if (activityClassName.equals(PurchasedDetailActivity.class.getName())) {
			clientName = BusiUtil.getValue(billData, PurchasedModifyDataAdapter.PARAM_SupplierName);
			// Buy kinds build the number and date labels from fixed text rather than getPrintKey,
			// so the 808 relabelling does not apply to them.
			billNoStr = "\u5355\u53f7:" + BusiUtil.getValue(billData, PurchasedModifyDataAdapter.PARAM_BuyNo);
			billNo = BusiUtil.getValue(billData, PurchasedModifyDataAdapter.PARAM_BuyNo);
			billId = BusiUtil.getValue(billData, PurchasedModifyDataAdapter.PARAM_BuyId);
			dateStr = "\u65e5\u671f: "
					+ StringUtil.formatDateTimeStr(BusiUtil.getValue(billData, PurchasedModifyDataAdapter.PARAM_BuyDate));
			billAmt = BusiUtil.getValue(billData, PurchasedModifyDataAdapter.PARAM_BuyAmt);
			otherAmt = BusiUtil.getValue(billData, PurchasedModifyDataAdapter.PARAM_OtherFee);
			faReceAmt = BusiUtil.getValue(billData, PurchasedModifyDataAdapter.PARAM_FAReceAmt);
			realPayAmt = BusiUtil.getValue(billData, PurchasedModifyDataAdapter.PARAM_RealPayAmt);
			sellerName = BusiUtil.getValue(billData, PurchasedModifyDataAdapter.PARAM_BuyUserName);
			accountName = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_AccountName);
			remarkStr = new StringBuilder().append(PrintUtil.getPrintKey("\u5907\u6ce8", "" + paperWidth, printType)).append("\uff1a")
					.append(StringUtil.replaceNullStr(BusiUtil.getValue(billData, PurchasedModifyDataAdapter.PARAM_BuyRemark),
					"")).toString();
			try {
				detailArray = billData.getJSONArray(PurchasedModifyDataAdapter.PARAM_BuyDetails);
			} catch (JSONException e) {
				ThrowableExtension.printStackTrace(e);
			}
			branchName = BusiUtil.getValue(billData, "WarehouseBranchName");
			fractionAmt = "";
			deductDeposit = "";
			discountAmt = "";
			totalReceiveAmt = "";
			printTitle = "\u8fdb\u8d27\u5355";
			deposit = "";
		} else if (activityClassName.equals(PurchasedOrderDetail.class.getName())) {
			clientName = BusiUtil.getValue(billData, PurchasedModifyDataAdapter.PARAM_SupplierName);
			billNoStr = "\u5355\u53f7:" + BusiUtil.getValue(billData, PurchasedModifyDataAdapter.PARAM_BuyNo);
			billNo = BusiUtil.getValue(billData, PurchasedModifyDataAdapter.PARAM_BuyNo);
			billId = BusiUtil.getValue(billData, PurchasedModifyDataAdapter.PARAM_BuyId);
			dateStr = "\u65e5\u671f: "
					+ StringUtil.formatDateTimeStr(BusiUtil.getValue(billData, PurchasedModifyDataAdapter.PARAM_BuyDate));
			billAmt = BusiUtil.getValue(billData, PurchasedModifyDataAdapter.PARAM_BuyAmt);
			otherAmt = BusiUtil.getValue(billData, PurchasedModifyDataAdapter.PARAM_OtherFee);
			faReceAmt = BusiUtil.getValue(billData, PurchasedModifyDataAdapter.PARAM_FAReceAmt);
			sellerName = BusiUtil.getValue(billData, PurchasedModifyDataAdapter.PARAM_BuyUserName);
			remarkStr = new StringBuilder().append(PrintUtil.getPrintKey("\u5907\u6ce8", "" + paperWidth, printType)).append("\uff1a")
					.append(StringUtil.replaceNullStr(BusiUtil.getValue(billData, PurchasedModifyDataAdapter.PARAM_BuyRemark),
					"")).toString();
			try {
				detailArray = billData.getJSONArray(PurchasedModifyDataAdapter.PARAM_BuyDetails);
			} catch (JSONException e) {
				ThrowableExtension.printStackTrace(e);
			}
			branchName = BusiUtil.getValue(billData, "BranchName");
			fractionAmt = "";
			deductDeposit = "";
			discountAmt = "";
			totalReceiveAmt = "";
			accountName = "";
			printTitle = "\u8fdb\u8d27\u8ba2\u5355";
			deposit = "";
		} else if (activityClassName.equals(PurchasedReturnDetailActivity.class.getName())) {
			clientName = BusiUtil.getValue(billData, ReturnedPurchasedListDataAdapter.PARAM_SupplierName);
			billNoStr = "\u5355\u53f7:" + BusiUtil.getValue(billData, ReturnedPurchasedListDataAdapter.PARAM_ReturnNo);
			billNo = BusiUtil.getValue(billData, ReturnedPurchasedListDataAdapter.PARAM_ReturnNo);
			billId = BusiUtil.getValue(billData, ReturnedPurchasedListDataAdapter.PARAM_ReturnId);
			dateStr = "\u65e5\u671f: " + StringUtil.formatDateTimeStr(BusiUtil.getValue(billData,
					ReturnedPurchasedListDataAdapter.PARAM_ReturnDate));
			billAmt = BusiUtil.getValue(billData, ReturnedPurchasedDetailDataAdapter.PARAM_ReturnAmt);
			otherAmt = BusiUtil.getValue(billData, ReturnedPurchasedListDataAdapter.PARAM_OtherAmt);
			faReceAmt = BusiUtil.getValue(billData, ReturnedPurchasedListDataAdapter.PARAM_FAReceAmt);
			realPayAmt = BusiUtil.getValue(billData, ReturnedPurchasedListDataAdapter.PARAM_ReceAmt);
			accountName = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_AccountName);
			sellerName = BusiUtil.getValue(billData, PurchasedModifyDataAdapter.PARAM_ReturnUserName);
			remarkStr = new StringBuilder().append(PrintUtil.getPrintKey("\u5907\u6ce8", "" + paperWidth, printType)).append("\uff1a")
					.append(StringUtil.replaceNullStr(BusiUtil.getValue(billData,
					PurchasedModifyDataAdapter.PARAM_ReturnRemark), "")).toString();
			relatedBillNo = BusiUtil.getValue(billData, "BuyNo");
			try {
				detailArray = billData.getJSONArray(PurchasedModifyDataAdapter.PARAM_BuyDetails);
			} catch (JSONException e) {
				ThrowableExtension.printStackTrace(e);
			}
			branchName = BusiUtil.getValue(billData, "WarehouseBranchName");
			fractionAmt = "";
			deductDeposit = "";
			discountAmt = "";
			totalReceiveAmt = "";
			printTitle = "\u8fdb\u8d27\u9000\u8d27\u5355";
			deposit = "";
		} else {
			// Unknown class names render an empty bill: a null detailArray skips the row loop, and
			// fillBillPrintView receives empty strings.
			fractionAmt = "";
			deposit = "";
			sellerName = "";
			totalReceiveAmt = "";
			printTitle = "";
			billId = "";
			otherAmt = "";
			dateStr = "";
			detailArray = null;
			billAmt = "";
			billNo = "";
			deductDeposit = "";
			accountName = "";
			billNoStr = "";
			clientName = "";
			faReceAmt = "";
			discountAmt = "";
		}
		// parseMoneySplitEdit formats each amount to MoneyDecimalDigits; tax uses parseMoneyEdit
		// instead.
		String totalReceiveAmtStr = StringUtil.parseMoneySplitEdit(totalReceiveAmt, BaseActivity.MoneyDecimalDigits);
		String billAmtStr = StringUtil.parseMoneySplitEdit(billAmt, BaseActivity.MoneyDecimalDigits);
		String otherAmtStr = StringUtil.parseMoneySplitEdit(otherAmt, BaseActivity.MoneyDecimalDigits);
		String faReceAmtStr = StringUtil.parseMoneySplitEdit(faReceAmt, BaseActivity.MoneyDecimalDigits);
		String realPayAmtStr = StringUtil.parseMoneySplitEdit(realPayAmt, BaseActivity.MoneyDecimalDigits);
		StringUtil.parseMoneySplitEdit(discountAmt, BaseActivity.MoneyDecimalDigits);
		String taxAmtStr = StringUtil.parseMoneyEdit(taxAmt, BaseActivity.MoneyDecimalDigits);
		String depositStr = StringUtil.parseMoneySplitEdit(deposit, BaseActivity.MoneyDecimalDigits);
		String deductDepositStr = StringUtil.parseMoneySplitEdit(deductDeposit, BaseActivity.MoneyDecimalDigits);
		String redPacketStr = StringUtil.parseMoneySplitEdit(redPacket, BaseActivity.MoneyDecimalDigits);
		// listData is cleared but totalCount is not, so counts add onto any earlier total.
		listData.clear();
		// The null check in the loop condition lets a bill without a detail array render with no
		// rows.
		for (int index = 0; detailArray != null && index < detailArray.length(); index++) {
			JSONObject jsonObject;
			try {
				jsonObject = detailArray.getJSONObject(index);
			} catch (JSONException e) {
				ThrowableExtension.printStackTrace(e);
				jsonObject = null;
			}
			Map map = new HashMap<>();
			Iterator<String> iterator = jsonObject.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				try {
					// Every value is stored through objectToDoubleString, and later readers call
					// toString on the map values.
					map.put(key, StringUtil.objectToDoubleString(jsonObject.get(key)));
				} catch (JSONException e) {
					ThrowableExtension.printStackTrace(e);
				}
			}
			// 按单据类型取明细数量，累加总数量
			String countStr = "";
			// The quantity key differs by bill kind; e.g. two sale rows with SaleCount 2 and 3 add
			// 5 to totalCount.
			if (activityClassName.equals(SaleDetailActivity.class.getName())) {
				countStr = map.get(SaleModifyDataAdapter.PARAM_SaleCount).toString();
			} else if (activityClassName.equals(SaleOrderDetail.class.getName())) {
				countStr = map.get(SaleModifyDataAdapter.PARAM_SaleCount).toString();
			} else if (activityClassName.equals(OrderOnlineSaleDetailActivity.class.getName())) {
				countStr = map.get(SaleModifyDataAdapter.PARAM_SaleCount).toString();
			} else if (activityClassName.equals(SaleReturnDetailActivity.class.getName())) {
				countStr = map.get(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnCount).toString();
			} else if (activityClassName.equals(PurchasedDetailActivity.class.getName())) {
				countStr = map.get(PurchasedModifyDataAdapter.PARAM_BuyCount).toString();
			} else if (activityClassName.equals(PurchasedOrderDetail.class.getName())) {
				countStr = map.get(PurchasedModifyDataAdapter.PARAM_BuyCount).toString();
			} else if (activityClassName.equals(PurchasedReturnDetailActivity.class.getName())) {
				countStr = map.get(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnCount).toString();
			}
			totalCount = StringUtil.add(StringUtil.strToDouble(countStr), totalCount);
			listData.add(map);
		}
		try {
			// Online orders use fillOrderView, which handles pay way and red packet; all other
			// kinds share fillBillPrintView. In that call billNoStr is the labelled number and
			// billNo the bare one, faReceAmtStr is passed as the should-pay amount and branchName
			// goes into the warehouseId slot.
			if ("13".equals(printType)) {
				fillOrderView(warehouseName, sellerName, printTitle, clientName, billId, billNoStr, billNo, dateStr,
						billAmtStr, otherAmtStr, faReceAmtStr, realPayAmtStr, remarkStr, payTypeStr, receDate, clientLink,
						clientTel, receAddress, logisticCompany, logisticNo, redPacketStr);
			} else {
				fillBillPrintView(taxAmtStr, totalReceiveAmtStr, warehouseName, branchName, sellerName, printTitle,
						accountName, clientName, billId, billNoStr, billNo, dateStr, billAmtStr, otherAmtStr, faReceAmtStr,
						realPayAmtStr, discountRate, remarkStr, billType, relatedBillNo, deductDepositStr, depositStr,
						receDate, clientLink, clientTel, receAddress, logisticCompany, logisticNo, fractionAmt, redPacketStr);
			}
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}
	}


	/**
	 * Renders a transfer bill: reads both warehouses and branches, number, date, account, handler,
	 * remark and other fee, turns each TranDetails row into a map while summing TranCount into
	 * totalCount, and passes the labels to fillTransferPrintView. The TranDetails array must be
	 * present because the loop reads its length directly.
	 */
	public void showTransferFormData() {
		String outWarehourseName = BusiUtil.getValue(billData, TransferListDataAdapter.PARAM_OutWarehouseName);
		String inWarehourseName = BusiUtil.getValue(billData, TransferListDataAdapter.PARAM_InWarehouseName);
		String outBranchName = BusiUtil.getValue(billData, TransferListDataAdapter.PARAM_OutBranchName);
		String inBranchName =BusiUtil.getValue(billData, TransferListDataAdapter.PARAM_InBranchName);

		// Despite its name, inWarehourse holds the labelled bill number; it is passed as
		// fillTransferPrintView's noStr, while noStr here goes in as orderNo.
		String inWarehourse = "单号：" + BusiUtil.getValue(billData, TransferListDataAdapter.PARAM_TranNo);
		String noStr = BusiUtil.getValue(billData, TransferListDataAdapter.PARAM_TranNo);
		String id = BusiUtil.getValue(billData, TransferListDataAdapter.PARAM_TranId);
		String date = "日期：" + StringUtil.formatDateTimeStr(BusiUtil.getValue(billData, TransferListDataAdapter.PARAM_TranDate));
		String paymAccountName = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_AccountName);
		String operateUserName = BusiUtil.getValue(billData, TransferListDataAdapter.PARAM_TranUserName);
		String remarkStr = PrintUtil.getPrintKey("备注", paperWidth+"", printType) + "：" + StringUtil.replaceNullStr(BusiUtil.getValue(billData, TransferListDataAdapter.PARAM_TranRemark), "");
		// The other fee is formatted to MoneyDecimalDigits before display.
		String otherFee = StringUtil.parseMoneySplitEdit(BusiUtil.getValue(billData, TransferListDataAdapter.PARAM_OtherFee), MoneyDecimalDigits);

		JSONArray  tranDetailsStr = null;
		try {
			tranDetailsStr = billData.getJSONArray(TransferListDataAdapter.PARAM_TranDetails);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		listData.clear();
		for (int i=0;i<tranDetailsStr.length();i++){
			JSONObject jj = null;
			try {
				jj = tranDetailsStr.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Map<String,Object> map = new HashMap<String,Object>();

			Iterator itt = jj.keys();
			while(itt.hasNext()){
				String key=(String)itt.next();
				try {
					map.put(key,StringUtil.objectToDoubleString(jj.get(key)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Example: two rows with TranCount 1.5 and 2 add 3.5 to totalCount.
			totalCount = StringUtil.add(StringUtil.strToDouble(map.get(TransferListDataAdapter.PARAM_TranCount).toString()),totalCount);
			listData.add(map);
		}
		try {
			fillTransferPrintView(outWarehourseName,inWarehourseName,outBranchName,inBranchName,"调拨单", inWarehourse,noStr,id,date,otherFee,paymAccountName,operateUserName,remarkStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void fillTransferPrintView(String outWarehourseName, String inWarehourseName, String outBranchName, String inBranchName,String busiName, String noStr,String orderNo,String id,String date, String otherFee,String paymAccountName,String operateUserName,String remarkStr) throws JSONException {
		// Fills the transfer layout and writes every printed value straight into printJson,
		// including OtherFee, AccountName and Remark; applyPrintLayout later removes those three
		// when their flags are off. Each warehouse line combines branch and warehouse through
		// getNowVersionStr.
		TextView header = (TextView) this.findViewById(R.id.header);
		TextView busiNameTv = (TextView) this.findViewById(R.id.busi_name);
		TextView busiNo = (TextView) this.findViewById(R.id.busi_no);
		TextView busiDate = (TextView) this.findViewById(R.id.busi_date);
		TextView allCount = (TextView) this.findViewById(R.id.all_count);
		TextView OtherFee = (TextView) this.findViewById(R.id.other_fee);
		TextView remark = (TextView) this.findViewById(R.id.remark);
		TextView footer = (TextView) this.findViewById(R.id.footer);

		TextView outWarehouseName =(TextView) this.findViewById(R.id.out_warehouse);
		TextView inWarehouseName = (TextView) this.findViewById(R.id.in_warehouse);
		TextView accountName = (TextView) this.findViewById(R.id.account);
		TextView operateUser= (TextView) this.findViewById(R.id.operate_user);

		// An empty header hides its view and leaves Header out of printJson; the other fill
		// methods follow the same rule.
		if(StringUtil.isStringEmpty(headerText))
			header.setVisibility(View.GONE);
		else {
			header.setVisibility(View.VISIBLE);
			header.setText(headerText);
			printJson.put("Header", headerText);
		}
		busiNameTv.setText(busiName);
		busiNo.setText(noStr);
		outWarehouseName.setText("出库仓库："+BusiUtil.getNowVersionStr(outBranchName,outWarehourseName));
		inWarehouseName.setText("入库仓库："+BusiUtil.getNowVersionStr(inBranchName,inWarehourseName));
		busiDate.setText(date);
		// The count is totalCount formatted to the user's count decimal digits, and the same text
		// is sent as AllCount.
		allCount.setText(""+StringUtil.formatCount(totalCount, UserLoginInfo.getInstances().getCountDecimalDigits()));
		OtherFee.setText("其他费用："+otherFee);
		operateUser.setText("经手人："+operateUserName);
		footer.setText(footerText);
		remark.setText(remarkStr);
		// A missing account prints the explicit none text in both the view and printJson.
		if (StringUtil.isStringNotEmpty(paymAccountName)){
			accountName.setText("结算账户："+paymAccountName);
			printJson.put("AccountName", accountName.getText().toString().trim());
		}else {
			accountName.setText("结算账户：无");
			printJson.put("AccountName", "结算账户：无");
		}
		printJson.put("Footer", footer.getText().toString().trim());
		printJson.put("Remark", remark.getText().toString().trim());
		printJson.put("BusiName", busiNameTv.getText().toString().trim());
		// BillNo holds the labelled number passed in as noStr.
		printJson.put("BillNo", noStr.trim());
		printJson.put("BusiId", id.trim());
		printJson.put("BusiDate", busiDate.getText().toString().trim());
		printJson.put("AllCount", allCount.getText().toString().trim());
		printJson.put("OtherFee", OtherFee.getText().toString().trim());
		printJson.put("OperateUserName", operateUserName);
		printJson.put("InWarehouseName", inWarehouseName.getText().toString().trim());
		printJson.put("OutWarehouseName", outWarehouseName.getText().toString().trim());

	}

	/**
	 * Renders a write-off bill. Every key is read with getString or getJSONArray, so a missing
	 * field throws out of this method. UpBillDetail rows go into listData and DownBillDetail rows
	 * into listDataTwo, each keeping bill number, type text, amount and this write-off amount;
	 * listDataTwo must already exist because it is cleared, not created.
	 */
	public void showWriteOffFormData() throws JSONException {
		JSONObject jsonObj = billData;
		// The total is taken from saleamt as text and shown unformatted in both table totals.
		String totalMoney = jsonObj.getString("saleamt");
		String blNo = "单号:"+jsonObj.getString(ClearanceListDataAdapter.PARAM_WONo);
		String busiType = "业务类型:"+jsonObj.getString(ClearanceListDataAdapter.PARAM_WOTypeStr);
		String clientName ="";
		String supplierName = "";

		// Client and supplier lines stay empty when their names are empty, and
		// fillWriteOffPrintView then hides their rows.
		if(StringUtil.isStringNotEmpty(jsonObj.getString(ClearanceListDataAdapter.PARAM_ClientName))){
			clientName="客户:"+ jsonObj.getString(ClearanceListDataAdapter.PARAM_ClientName);
		}
		if(StringUtil.isStringNotEmpty(jsonObj.getString(ClearanceListDataAdapter.PARAM_SupplierName))){
			supplierName="供应商:"+ jsonObj.getString(ClearanceListDataAdapter.PARAM_SupplierName);
		}

		String wtType = jsonObj.getString(ClearanceListDataAdapter.PARAM_WOType);
		JSONArray woTypeBillOne = jsonObj.getJSONArray(ClearanceListDataAdapter.PARAM_UpBillDetail);
		JSONArray woTypeBillTwo = jsonObj.getJSONArray(ClearanceListDataAdapter.PARAM_DownBillDetail);

		String date = "日期: "+jsonObj.getString(ClearanceListDataAdapter.PARAM_WODate);
		String operateUserName = "经手人: "+jsonObj.getString(ClearanceListDataAdapter.PARAM_WOUserName);
		String branchName = "门店: "+jsonObj.getString(ClearanceListDataAdapter.PARAM_BranchName);

		listData.clear();
		for(int i=0;i<woTypeBillOne.length();i++){
			Map<String,Object> map = new HashMap<String,Object>();
			JSONObject j = woTypeBillOne.getJSONObject(i);
			map.put(SelectReceivePayListDataAdapter.PARAM_BusiNo, j.getString(SelectReceivePayListDataAdapter.PARAM_BusiNo));
			map.put(SelectReceivePayListDataAdapter.PARAM_BusiTypeStr, j.getString(SelectReceivePayListDataAdapter.PARAM_BusiTypeStr));
			map.put(SelectReceivePayListDataAdapter.PARAM_WOAmt, j.getString(SelectReceivePayListDataAdapter.PARAM_WOAmt));
			map.put(SelectReceivePayListDataAdapter.PARAM_ThisWoAmt, j.getString(SelectReceivePayListDataAdapter.PARAM_ThisWoAmt));
			listData.add(map);
		}
		listDataTwo.clear();
		for(int i=0;i<woTypeBillTwo.length();i++){
			Map<String,Object> map = new HashMap<String,Object>();
			JSONObject j = woTypeBillTwo.getJSONObject(i);
			map.put(SelectReceivePayListDataAdapter.PARAM_BusiNo, j.getString(SelectReceivePayListDataAdapter.PARAM_BusiNo));
			map.put(SelectReceivePayListDataAdapter.PARAM_BusiTypeStr, j.getString(SelectReceivePayListDataAdapter.PARAM_BusiTypeStr));
			map.put(SelectReceivePayListDataAdapter.PARAM_WOAmt, j.getString(SelectReceivePayListDataAdapter.PARAM_WOAmt));
			map.put(SelectReceivePayListDataAdapter.PARAM_ThisWoAmt, j.getString(SelectReceivePayListDataAdapter.PARAM_ThisWoAmt));
			listDataTwo.add(map);
		}
		fillWriteOffPrintView("核销单",clientName,supplierName,blNo, date,operateUserName,totalMoney,wtType,busiType,branchName);
	}

	private void fillWriteOffPrintView(String busiName,String clientName,String supplierName,String noStr,String date,String operateUserName,String allAmt,String wtType,String busiType,String branchName) throws JSONException {
		// Sets the write-off header, party, number, date, handler and totals and copies them into
		// printJson. The same total fills both table totals.
		TextView allAmtOne = (TextView) this.findViewById(R.id.all_amt_one);
		allAmtOne.setText(allAmt);
		TextView allAmtTwo = (TextView) this.findViewById(R.id.all_amt_two);
		allAmtTwo.setText(allAmt);
		TextView header = (TextView) this.findViewById(R.id.header);
		TextView busiNameTv = (TextView) this.findViewById(R.id.busi_name);
		TextView client = (TextView) this.findViewById(R.id.client);
		TextView supplier = (TextView) this.findViewById(R.id.supplier);
		TextView busiNo = (TextView) this.findViewById(R.id.busi_no);
		TextView busiDate = (TextView) this.findViewById(R.id.busi_date);
		TextView operateUser = (TextView) this.findViewById(R.id.operate_user);
		TextView footer = (TextView) this.findViewById(R.id.footer);
		String tvBillOneName;
		String tvBillTwoName;
		TextView busiType_tv = (TextView) this.findViewById(R.id.busiType);
		busiType_tv.setText(busiType);

		// wtType "1" gives the 预收单据 and 应收单据 titles, "2" gives 预付单据 and 应付单据, and any other value
		// 应收单据 and 应付单据.
		if ("1".equals(wtType)){
			tvBillOneName="预收单据";
			tvBillTwoName="应收单据";
		}else if ("2".equals(wtType)){
			tvBillOneName="预付单据";
			tvBillTwoName="应付单据";
		}else {
			tvBillOneName="应收单据";
			tvBillTwoName="应付单据";
		}
		TextView tv_bill_one = (TextView) this.findViewById(R.id.tv_bill_one_tip);
		TextView tv_bill_two = (TextView) this.findViewById(R.id.tv_bill_two_tip);
		tv_bill_one.setText(tvBillOneName);
		tv_bill_two.setText(tvBillTwoName);



		if(StringUtil.isStringEmpty(headerText))
			header.setVisibility(View.GONE);
		else {
			header.setVisibility(View.VISIBLE);
			header.setText(headerText);
			printJson.put("Header", headerText);
		}
		footer.setText(footerText);
		printJson.put("Footer", footerText);
		busiNameTv.setText(busiName);
		if (StringUtil.isStringNotEmpty(clientName)){
			client.setText(clientName);
			findViewById(R.id.ll_client).setVisibility(View.VISIBLE);
		}else {
			findViewById(R.id.ll_client).setVisibility(View.GONE);
		}
		if (StringUtil.isStringNotEmpty(supplierName)){
			supplier.setText(supplierName);
			findViewById(R.id.ll_supplier).setVisibility(View.VISIBLE);
		}else {
			findViewById(R.id.ll_supplier).setVisibility(View.GONE);
		}
		// The branch row is shown only for product type 1; otherwise it keeps the layout's
		// visibility.
		if (1 == BusiUtil.getProductType()) {
			findViewById(R.id.ll_branch).setVisibility(View.VISIBLE);
			TextView tv_branch = (TextView) this.findViewById(R.id.branch);
			tv_branch.setText(branchName);
		}
		busiNo.setText(noStr);
		busiDate.setText(date);
		operateUser.setText(operateUserName);
		printJson.put("BusiName", busiName.trim());
		// Client and supplier go into printJson even when empty, as empty strings.
		printJson.put("ClientName", clientName.trim());
		printJson.put("SupplierName", supplierName.trim());
		printJson.put("BusiNo", noStr.trim());
		printJson.put("BusiDate", date.trim());
		printJson.put("WoTotalAmt", allAmt);
		printJson.put("BusiTypeStr",busiType);
		printJson.put("BusiType",wtType);
		printJson.put("OperateUserName", operateUserName.trim());
		printJson.put("BranchName", branchName);
	}

	/**
	 * Renders a stock inbound or outbound bill, chosen by activityClassName. Inbound uses fixed
	 * labels and no logistics; outbound takes labels from getPrintKey and adds logistics number,
	 * freight, account and company. Detail rows become maps and their IOCount is summed into
	 * totalCount, then fillStockBillView draws the form.
	 */
	public void showIOFormData() {
		JSONArray detailList = null;
		String title = "";
		String clientorsuppiler = "";
		String retNo = "";
		String orderNo = "";
		String id = "";
		String idOreder = "";
		String inWarehourse = "";
		String date = PrintUtil.getPrintKey("日期", paperWidth+"", printType)+": "+StringUtil.formatDateTimeStr(BusiUtil.getValue(billData, IOInListDataAdapter.PARAM_BusiDate));
		String operateUserName = PrintUtil.getPrintKey("经手人", paperWidth+"", printType)+": "+BusiUtil.getValue(billData, IOInListDataAdapter.PARAM_IOUserName);
		String remark = PrintUtil.getPrintKey("备注", paperWidth+"", printType)+"："+StringUtil.replaceNullStr(BusiUtil.getValue(billData, IOInListDataAdapter.PARAM_IORemark),"");

		if(activityClassName.equals(IOInDetailActivity.class.getName())) {
			title = "入库单";
			// The inbound party label is the supplier one unless BusiType is "4", which uses the
			// client one; an empty party name leaves the line blank.
			if(StringUtil.isStringNotEmpty(BusiUtil.getValue(billData, IOInListDataAdapter.PARAM_CRName))) {
				String t = "供应商";
				if(BusiUtil.getValue(billData, "BusiType").equals("4")){
					t = "客户";
				}
				clientorsuppiler = t+":"+BusiUtil.getValue(billData, IOInListDataAdapter.PARAM_CRName);
			}

			retNo = "单号:"+BusiUtil.getValue(billData, IOInListDataAdapter.PARAM_IONo);
			orderNo = BusiUtil.getValue(billData, IOInListDataAdapter.PARAM_IONo);
			id = BusiUtil.getValue(billData, IOInListDataAdapter.PARAM_IOId);

			//关联单
			idOreder = "关联单号:"+BusiUtil.getValue(billData, IOInListDataAdapter.PARAM_BusiNo);

			// getNowVersionStr combines branch and warehouse names; the inbound line keeps its
			// fixed label.
			inWarehourse = "入库仓库:"+ BusiUtil.getNowVersionStr(BusiUtil.getValue(billData, IOInListDataAdapter.PARAM_BranchName),BusiUtil.getValue(billData, IOInListDataAdapter.PARAM_WarehouseName));

			try {
				detailList = billData.getJSONArray(IOInListDataAdapter.PARAM_DetailList);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		String wlStr = "";
		String freightStr = "";
		String accountName = "";
		String logisticCompany = "";
		if(activityClassName.equals(IOOutDetailActivity.class.getName())) {
			title = PrintUtil.getPrintKey("出库单", paperWidth+"", printType);
			// Outbound is the reverse: the client label unless BusiType is "2". With printMode "1"
			// the name is printed without any label.
			if(StringUtil.isStringNotEmpty(BusiUtil.getValue(billData, IOInListDataAdapter.PARAM_CRName))) {
				String busiTyp = BusiUtil.getValue(billData, "BusiType");
				String t = "客户";
				if(busiTyp.equals("2"))t = "供应商";
				if(printMode.equals("1")){
					clientorsuppiler = BusiUtil.getValue(billData, IOInListDataAdapter.PARAM_CRName);
				}else{
					clientorsuppiler = PrintUtil.getPrintKey(t, paperWidth+"", printType)+":"+BusiUtil.getValue(billData, IOInListDataAdapter.PARAM_CRName);
				}
			}

			retNo = PrintUtil.getPrintKey("单号", paperWidth+"", printType)+":"+BusiUtil.getValue(billData, IOInListDataAdapter.PARAM_IONo);
			orderNo = BusiUtil.getValue(billData, IOInListDataAdapter.PARAM_IONo);
			id = BusiUtil.getValue(billData, IOInListDataAdapter.PARAM_IOId);

			//关联单
			idOreder = PrintUtil.getPrintKey("关联单号", paperWidth+"", printType)+":"+BusiUtil.getValue(billData, IOInListDataAdapter.PARAM_BusiNo);

			inWarehourse = PrintUtil.getPrintKey("出库仓库", paperWidth+"", printType)+":"+BusiUtil.getNowVersionStr(BusiUtil.getValue(billData, IOInListDataAdapter.PARAM_BranchName),BusiUtil.getValue(billData, IOInListDataAdapter.PARAM_WarehouseName));

			//物流单号
			wlStr = PrintUtil.getPrintKey("物流单号", paperWidth+"", printType)+":"+StringUtil.replaceNullStr(BusiUtil.getValue(billData, IOOutListDataAdapter.PARAM_LogisticNo));
			// Freight has null text replaced and is then formatted to MoneyDecimalDigits.
			String frist = StringUtil.replaceNullStr(BusiUtil.getValue(billData, IOOutListDataAdapter.PARAM_Freight));
			String freight = StringUtil.parseMoneySplitEdit(frist, MoneyDecimalDigits);
			freightStr = PrintUtil.getPrintKey("运费(元)", paperWidth+"", printType)+":"+freight;

			//结算账户
			accountName = PrintUtil.getPrintKey("结算账户", paperWidth+"", printType)+":"+StringUtil.replaceNullStr(BusiUtil.getValue(billData, IOOutListDataAdapter.PARAM_AccountName));
			//物流公司
			logisticCompany = PrintUtil.getPrintKey("物流公司", paperWidth+"", printType)+":"+StringUtil.replaceNullStr(BusiUtil.getValue(billData, IOOutListDataAdapter.PARAM_LogisticCompany));

			try {
				detailList = billData.getJSONArray(IOInListDataAdapter.PARAM_DetailList);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}


		listData.clear();
		// This loop needs detailList set, which only the two stock-screen branches above do.
		for (int i=0;i<detailList.length();i++){
			JSONObject jj = null;
			try {
				jj = detailList.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Map<String,Object> map = new HashMap<String,Object>();

			Iterator itt = jj.keys();
			while(itt.hasNext()){
				String key=(String)itt.next();
				try {
					map.put(key,StringUtil.objectToDoubleString(jj.get(key)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			totalCount = StringUtil.add(StringUtil.strToDouble(map.get(IOInListDataAdapter.PARAM_IOCount).toString()),totalCount);
			listData.add(map);
		}
		try {
			fillStockBillView(title, clientorsuppiler, id, retNo, orderNo, idOreder, inWarehourse, date, operateUserName, wlStr, freightStr, accountName, logisticCompany, remark);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    //收付款单的显示
    public void showReceivePayFormData() {
        // Builds the receive/pay labels from billData keys (Name, BusiUser, BillNO, BusiDate,
        // FavAmt, CurAmt, Remark, AccountName, BranchName), which handle supplies by remapping the
        // server reply. The IsPay extra picks payment wording with a supplier; without it, receipt
        // wording with a client. HXList rows are copied into a new listDataTwo and
        // fillReceivePayView draws both parts.
        String clientName = BusiUtil.getValue(billData, "Name");//客户名称
        String BusiUser = BusiUtil.getValue(billData, "BusiUser");//经手人
        String busiNo ="";
        busiNo = PrintUtil.getPrintKey("单号",paperWidth+"",printType) + ": " + BusiUtil.getValue(billData, "BillNO");
        String busiNoStr = BusiUtil.getValue(billData, "BillNO");//单号
        String billId = BusiUtil.getValue(billData, "BillId");
        String busiDate = PrintUtil.getPrintKey("日期", paperWidth+"",printType) + "："
                + StringUtil.formatDateTimeStr(BusiUtil.getValue(billData, "BusiDate"));
        String favAmt = PrintUtil.getPrintKey("优惠", paperWidth+"",printType) + "："
                + StringUtil.parseMoneyEdit(BusiUtil.getValue(billData, "FavAmt"),
                BaseActivity.MoneyDecimalDigits);
        // CurAmt is formatted with parseMoneyEdit to MoneyDecimalDigits and then prefixed with the
        // receive or pay label below.
        String curAmt =StringUtil.parseMoneyEdit(BusiUtil.getValue(billData, "CurAmt"),
                BaseActivity.MoneyDecimalDigits);
        String remark = PrintUtil.getPrintKey("备注", paperWidth+"",printType) + "："
                + StringUtil.replaceNullStr(BusiUtil.getValue(billData, "Remark"),"");
        String AccountName = PrintUtil.getPrintKey("结算账户", paperWidth+"",printType) + "："
                + BusiUtil.getValue(billData, "AccountName");
        String BranchName = PrintUtil.getPrintKey("门店", paperWidth+"" ,printType) + "：" +
                BusiUtil.getValue(billData, "BranchName");//门店
        String busiName,clientNameValue,curAmtValue;
        if(getIntent().getBooleanExtra("IsPay",false)){//收付款单-付款，则显示供应商和本次实付
            busiName="付款单";
            clientNameValue="供应商"+":"+clientName;
            curAmtValue = "本次实付：" + curAmt;
        }else {//收付款单-收款，则显示客户和本次实收
            busiName=PrintUtil.getPrintKey("收款单",paperWidth+"",printType);
            clientNameValue=PrintUtil.getPrintKey("客户",paperWidth+"",printType)+":"+clientName;
            curAmtValue= PrintUtil.getPrintKey("本次实收",paperWidth+"",printType)+"：" + curAmt;
        }
        {
            try {

                // HXList is required: without it getJSONArray throws, the catch below only logs
                // it, and the form stays unfilled.
                JSONArray jLiStData = billData.getJSONArray("HXList");
                // listDataTwo is replaced, not cleared, so rows from an earlier bill never carry
                // over.
                listDataTwo = new ArrayList<Map<String, Object>>();
                int length = jLiStData.length();
                for (int i = 0; i < length; i++) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    JSONObject jsonObj = jLiStData.getJSONObject(i);

                    // An empty bill number prints the 无 text; amounts go through getDouble and are
                    // stored as strings by doubleToString.
                    map.put(SelectReceivePayListDataAdapter.PARAM_BusiNo, StringUtil.isStringEmpty(jsonObj.getString(SelectReceivePayListDataAdapter.PARAM_BusiNo)) ? "无" : jsonObj.getString(SelectReceivePayListDataAdapter.PARAM_BusiNo));
                    map.put(SelectReceivePayListDataAdapter.PARAM_BusiTypeStr, jsonObj.getString(SelectReceivePayListDataAdapter.PARAM_BusiTypeStr));
                    map.put(SelectReceivePayListDataAdapter.PARAM_WOAmt, StringUtil.doubleToString(jsonObj.getDouble(SelectReceivePayListDataAdapter.PARAM_WOAmt)));//总额
                    map.put(SelectReceivePayListDataAdapter.PARAM_ThisWoAmt, StringUtil.doubleToString(jsonObj.getDouble(SelectReceivePayListDataAdapter.PARAM_ThisWoAmt)));//本次金额
                    map.put(SelectReceivePayListDataAdapter.PARAM_NoWOAmt, StringUtil.doubleToString(jsonObj.getDouble(SelectReceivePayListDataAdapter.PARAM_NoWOAmt)));
                    map.put(SelectReceivePayListDataAdapter.PARAM_HasWOAmt, StringUtil.doubleToString(jsonObj.getDouble(SelectReceivePayListDataAdapter.PARAM_HasWOAmt)));
                    // detailtype is kept as an Integer because fillReceivePayView casts it back to
                    // split rows from the summary entry.
                    map.put("detailtype", jsonObj.getInt("detailtype"));//2为核销单
                    listDataTwo.add(map);
                }
                fillReceivePayView(busiName,clientNameValue, BusiUser,billId, busiNo,busiNoStr, busiDate, favAmt, curAmtValue, remark, AccountName,  BranchName);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
    /***
     * 配置界面的订单形式
     *
     * @throws JSONException */
    private void fillReceivePayView(String busiName, String clientName, String operateUserName,
                                    String busiId, String busiNo,String busiNoStr, String busiDate, String FavAmt, String CurAmt,
                                    String Remark, String AccountName, String branchName) throws JSONException {
        // Fills the receive/pay form, puts the main values into printJson and FavAmt, AccountName
        // and Remark into extraFields for applyPrintLayout. Each listDataTwo entry with detailtype
        // 2 becomes a row in ll_bill_list; any other entry fills the write-off summary lines and
        // the HX, TotalHX and YSYF keys, so with several such entries the last one wins.
        TextView tvHeader = (TextView) findViewById(R.id.header);
        TextView tvBusiName = (TextView) findViewById(R.id.busi_name);
        TextView tvClientName = (TextView) findViewById(R.id.contact);
        TextView tvOperateUserName = (TextView) findViewById(R.id.operate_user);
        TextView tvBusiNo = (TextView) findViewById(R.id.busi_no);
        TextView tvBusiDate = (TextView) findViewById(R.id.busi_date);
        TextView tvCurAmt = (TextView) findViewById(R.id.cur_amt);
        TextView tvFavAmt = (TextView) findViewById(R.id.FavAmt);
        TextView tvAcc = (TextView) findViewById(R.id.account);
        TextView tvRemrk = (TextView) findViewById(R.id.remark);
        TextView tvFooter = (TextView) findViewById(R.id.footer);

        if (StringUtil.isStringEmpty(headerText)) {
            tvHeader.setVisibility(View.GONE);
        } else {
            tvHeader.setVisibility(View.VISIBLE);
            tvHeader.setText(headerText);
            printJson.put("Header", headerText);
        }
        tvFooter.setText(footerText);
        printJson.put("Footer", footerText);
        tvRemrk.setText(Remark);

        tvBusiName.setText(busiName);
        tvClientName.setText(clientName);//客户：内容
        tvOperateUserName.setText(PrintUtil.getPrintKey("经手人", paperWidth+"",printType) + "："
                + operateUserName);
        tvBusiNo.setText(busiNo);
        tvBusiDate.setText(busiDate);
        tvCurAmt.setText(CurAmt);
        tvFavAmt.setText(FavAmt);
        tvAcc.setText(AccountName);

        printJson.put("BusiName", busiName.trim());
        printJson.put("ClientName", clientName.trim());
        printJson.put("OperateUserName", operateUserName.trim());
        printJson.put("BusiNo", busiNo.trim());
        printJson.put("BusiNoStr", busiNoStr.trim());
        printJson.put("BusiDate", busiDate.trim());
        printJson.put("CurAmt", CurAmt);
        printJson.put("BusiId", busiId);
        extraFields.put("FavAmt", FavAmt);
        extraFields.put("AccountName", AccountName);
        extraFields.put("Remark", Remark);

        // The branch line is shown and sent only for product type 1.
        if (1 == BusiUtil.getProductType()) {//门店信息
            findViewById(R.id.branch).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.branch)).setText(branchName);
            printJson.put("BranchName", branchName);
        }
        if (null!=listDataTwo){
            if (listDataTwo.size()>0) {
                findViewById(R.id.tv_line_under_hx).setVisibility(View.VISIBLE);
                // billListLayout is bound here to ll_bill_list, since initViews binds it only for
                // type "11".
                billListLayout = (LinearLayout) findViewById(R.id.ll_bill_list);
                billListLayout.setVisibility(View.VISIBLE);
                int lenght = listDataTwo.size();


                for (int i = 0; i < lenght; i++) {

                    Map<String, Object> receivePayModel = listDataTwo.get(i);
                    // detailtype is unboxed from the Integer stored by showReceivePayFormData.
                    if(((Integer)receivePayModel.get("detailtype")) == 2){
                        View billItem = getLayoutInflater().inflate(R.layout.print_writeoff_item,null);
                        String billNo = receivePayModel.get(SelectReceivePayListDataAdapter.PARAM_BusiNo).toString();
                        String busiTypeStr = PrintUtil.getPrintKey(receivePayModel.get(SelectReceivePayListDataAdapter.PARAM_BusiTypeStr).toString(), paperWidth+"",printType);
                        String woAmt =  receivePayModel.get(SelectReceivePayListDataAdapter.PARAM_WOAmt).toString();
                        String thiswoAmt =  receivePayModel.get(SelectReceivePayListDataAdapter.PARAM_ThisWoAmt).toString();
                        TextView tvBillNo = (TextView)billItem.findViewById(R.id.billNo);
                        TextView tvBusiTypeStr = (TextView)billItem.findViewById(R.id.busitypestr);
                        TextView tvWoAmt = (TextView)billItem.findViewById(R.id.woamt);
                        TextView tvThisWoAmt = (TextView)billItem.findViewById(R.id.thiswoamt);
                        tvBillNo.setText(billNo);
                        tvBusiTypeStr.setText(busiTypeStr);
                        tvWoAmt.setText(woAmt);
                        tvThisWoAmt.setText(thiswoAmt);
                        billListLayout.addView(billItem);

                    }else{
                        findViewById(R.id.ll_hx_info).setVisibility(View.VISIBLE);
                        findViewById(R.id.ll_bill).setVisibility(View.VISIBLE);
                        String hx = PrintUtil.getPrintKey("合计核销", paperWidth+"",printType) + "："
                                + StringUtil.parseMoneySplitEdit(receivePayModel.get(SelectReceivePayListDataAdapter.PARAM_HasWOAmt).toString(), BaseActivity.MoneyDecimalDigits);
                        // Type "8" uses the 本次预付 key and other types the 本次预收 key, followed by the
                        // nowoamt amount formatted to MoneyDecimalDigits.
                        String yf="8".equals(printType)? PrintUtil.getPrintKey("本次预付", paperWidth+"",printType) + "："
                                :PrintUtil.getPrintKey("本次预收", paperWidth+"",printType) + "：";
                        yf =yf+ StringUtil.parseMoneySplitEdit(receivePayModel.get("nowoamt").toString(), BaseActivity.MoneyDecimalDigits);
                        ((TextView) findViewById(R.id.tv_hx)).setText(hx);
                        ((TextView) findViewById(R.id.tv_yf)).setText(yf);
                        ((TextView) findViewById(R.id.all_amt_two)).setText(StringUtil.parseMoneySplitEdit(receivePayModel.get(SelectReceivePayListDataAdapter.PARAM_HasWOAmt).toString(), BaseActivity.MoneyDecimalDigits));


                        // HX and YSYF carry the labelled text, TotalHX only the formatted amount.
                        printJson.put("HX", hx);
                        printJson.put("TotalHX", StringUtil.parseMoneySplitEdit(receivePayModel.get(SelectReceivePayListDataAdapter.PARAM_HasWOAmt).toString(), BaseActivity.MoneyDecimalDigits));
                        printJson.put("YSYF", yf);
                    }
                }
            }
        }


    }

    /**
     * 入库、出库订单
     */
    private void fillStockBillView(String busiName, String clientName, String busiId, String busiNo,
                                   String busiNoStr,
                                   String relatedBillNo,
                                   String warehouseName, String busiDate, String operateUserName,
                                   String wl_busino,String wl_fee,String wl_account,String wl_company,String remark)
            throws JSONException {

        // Fills the stock in/out form. Outbound bills show the logistics block and store wl_no,
        // wl_fee, wl_account and wl_company in extraFields; inbound bills hide it. RelatedNo,
        // WarehouseName and Remark also go to extraFields, so applyPrintLayout decides whether
        // they reach printJson, while number, date, count and handler go into printJson directly.
        TextView tvHeader = (TextView) findViewById(R.id.header);
        TextView tvBusiName = (TextView) findViewById(R.id.busi_name);
        TextView tvClientName = (TextView) findViewById(R.id.contact);
        TextView tvBusiNo = (TextView) findViewById(R.id.busi_no);
        TextView relatedNo = (TextView) findViewById(R.id.related_no);
        TextView warehouse = (TextView) findViewById(R.id.warehouse);
        TextView tvBusiDate = (TextView) findViewById(R.id.busi_date);
        TextView tvOperateUserName = (TextView) findViewById(R.id.operate_user);
        TextView tvCountLabel = (TextView) findViewById(R.id.count_label);
        TextView tvCount = (TextView) findViewById(R.id.all_count);

        TextView tvRemrk = (TextView) findViewById(R.id.remark);
        TextView tvFooter = (TextView) findViewById(R.id.footer);

        if(activityClassName.equals(IOOutDetailActivity.class.getName())){//出库
            findViewById(R.id.logistics_info).setVisibility(View.VISIBLE);
            TextView logistics_company = (TextView) findViewById(R.id.logistics_company);
            TextView busi_no = (TextView) findViewById(R.id.logistics_busi_no);
            TextView account_name = (TextView) findViewById(R.id.logistics_account);
            TextView tv_wl_fee = (TextView) findViewById(R.id.logistics_amt);

            tv_wl_fee.setText(wl_fee);
            account_name.setText(wl_account);
            logistics_company.setText(wl_company);

            busi_no.setText(wl_busino);

        }else if(activityClassName.equals(IOInDetailActivity.class.getName())){//入库
            findViewById(R.id.logistics_info).setVisibility(View.GONE);
        }


        if (StringUtil.isStringEmpty(headerText)) {
            tvHeader.setVisibility(View.GONE);
        } else {
            tvHeader.setVisibility(View.VISIBLE);
            tvHeader.setText(headerText);
            printJson.put("Header", headerText);
        }
        tvFooter.setText(footerText);
        printJson.put("Footer", footerText);
        tvRemrk.setText(remark);
        extraFields.put("Remark", remark);
        tvBusiName.setText(busiName);
        // An empty party name hides the contact line; Name is still sent, as an empty string.
        if (StringUtil.isStringNotEmpty(clientName)) {
            tvClientName.setText(clientName);
            tvClientName.setVisibility(View.VISIBLE);
        } else {
            tvClientName.setText(clientName);
            tvClientName.setVisibility(View.GONE);
        }
        tvBusiNo.setText(busiNo);
        relatedNo.setText(relatedBillNo);
        warehouse.setText(warehouseName);
        tvBusiDate.setText(busiDate);
        tvOperateUserName.setText(operateUserName);
        tvCount.setText(StringUtil.formatCount(
                totalCount, UserLoginInfo.getInstances().getCountDecimalDigits())
                + "");
        String count = tvCount.getText().toString();

        // Inbound uses a fixed count label, outbound the getPrintKey one.
        if(activityClassName.equals(IOInDetailActivity.class.getName())){
            tvCountLabel.setText("入库数量");
        }else if(activityClassName.equals(IOOutDetailActivity.class.getName())){
            tvCountLabel.setText(PrintUtil.getPrintKey("出库数量", paperWidth+"",printType));
        }

        printJson.put("BusiName", busiName.trim());
        printJson.put("Name", clientName.trim());
        printJson.put("BusiNo", busiNo.trim());
        printJson.put("BusiNoStr", busiNoStr.trim());
        printJson.put("BusiId", busiId.trim());
        extraFields.put("RelatedNo", relatedBillNo.trim());
        extraFields.put("WarehouseName", warehouseName.trim());
        printJson.put("BusiDate", busiDate.trim());
        printJson.put("AllCount", count.trim());
        printJson.put("OperateUserName", operateUserName.trim());

        if(activityClassName.equals(IOOutDetailActivity.class.getName())){
            extraFields.put("wl_no", wl_busino.trim());
            extraFields.put("wl_fee", wl_fee.trim());
            extraFields.put("wl_account", wl_account.trim());
            extraFields.put("wl_company", wl_company.trim());
        }
    }

    /**
     * 订单：含付款方式、送货及物流信息
     */
    private void fillOrderView(String warehouseName, String operateUserName, String busiName, String clientName,
                               String busiId, String busiNo, String busiNoStr, String busiDate, String allAmt,
                               String otherFee, String shouldPayAmt, String realPayAmt, String remark,
                               String payWay, String sendDate, String sendLink, String sendTel, String sendAddress,
                               String logisticsCompany, String logisticsCode, String redPacket)
            throws JSONException {
        // Fills the online-order form. Delivery rows hide when all four values are empty and
        // logistics rows when both are; otherwise their values go to extraFields for
        // applyPrintLayout. The red packet is stored only when it parses above zero, and IsOpenTax
        // carries isLoaded to printJson.
        TextView tvHeader = (TextView) findViewById(R.id.header);
        TextView tvBusiName = (TextView) findViewById(R.id.busi_name);
        TextView tvClientName = (TextView) findViewById(R.id.contact);
        TextView tvBusiNo = (TextView) findViewById(R.id.busi_no);
        TextView tvBusiDate = (TextView) findViewById(R.id.busi_date);
        TextView tvCount = (TextView) findViewById(R.id.all_count);
        TextView tvAllAmt = (TextView) findViewById(R.id.all_amt);
        TextView tvRateAmt = (TextView) findViewById(R.id.rate_amt);
        TextView tvOtherFee = (TextView) findViewById(R.id.other_fee);
        TextView tvShouldPayAmt = (TextView) findViewById(R.id.should_pay_amt);
        TextView tvRemrk = (TextView) findViewById(R.id.remark);
        TextView tvFooter = (TextView) findViewById(R.id.footer);
        TextView tvDeductAmt = (TextView) findViewById(R.id.deductAmt);
        TextView tvAcc = (TextView) findViewById(R.id.account);
        TextView tvPayWay = (TextView) findViewById(R.id.pay_way);
        TextView tvOderAmt = (TextView) findViewById(R.id.oderAmt);
        TextView warehouse = (TextView) findViewById(R.id.warehouse);
        TextView tvSendDate = (TextView) findViewById(R.id.send_date);
        TextView tvSendLink = (TextView) findViewById(R.id.send_link);
        TextView tvSendTel = (TextView) findViewById(R.id.send_tel);
        TextView tvSendAddress = (TextView) findViewById(R.id.send_address);
        TextView tvLogisticsCompany = (TextView) findViewById(R.id.logistics_company);
        TextView tvLogisticsNo = (TextView) findViewById(R.id.logistics_busi_no);
        ((TextView) findViewById(R.id.discount_red_packet)).setText("红包抵扣: " + redPacket);

        if (StringUtil.isStringEmpty(headerText)) {
            tvHeader.setVisibility(View.GONE);
        } else {
            tvHeader.setVisibility(View.VISIBLE);
            tvHeader.setText(headerText);
            printJson.put("Header", headerText);
        }
        tvBusiName.setText(busiName);
        tvBusiNo.setText(busiNo);
        String busiNoText = tvBusiNo.getText().toString();
        tvPayWay.setText(payWay);
        tvBusiDate.setText(busiDate);
        String busiDateText = tvBusiDate.getText().toString();
        tvCount.setText("" + StringUtil.formatCount(
                totalCount, UserLoginInfo.getInstances().getCountDecimalDigits()));
        String count = tvCount.getText().toString();
        tvAllAmt.setText("" + allAmt);
        String allAmtText = tvAllAmt.getText().toString();
        tvOtherFee.setText(PrintUtil.getPrintKey("其他费用", paperWidth+"",printType) + ": " + otherFee);
        String otherFeeText = tvOtherFee.getText().toString();

        //送货信息全为空时不显示
        if (StringUtil.isStringEmpty(sendAddress) && StringUtil.isStringEmpty(sendDate)
                && StringUtil.isStringEmpty(sendLink) && StringUtil.isStringEmpty(sendTel)) {
            tvSendAddress.setVisibility(View.GONE);
            tvSendDate.setVisibility(View.GONE);
            tvSendLink.setVisibility(View.GONE);
            tvSendTel.setVisibility(View.GONE);
        } else {
            tvSendDate.setText(PrintUtil.getPrintKey("送货日期", paperWidth+"",printType) + ":"
                    + StringUtil.replaceNullStr(sendDate));
            // With printMode "1" the address, contact and phone print without labels; the delivery
            // date keeps its label.
            tvSendAddress.setText((printMode.equals("1") ? "" : PrintUtil.getPrintKey("送货地址", paperWidth+"",printType) + ":")
                    + StringUtil.replaceNullStr(sendAddress));
            tvSendLink.setText((printMode.equals("1") ? "" : PrintUtil.getPrintKey("客户联系人", paperWidth+"",printType) + ":")
                    + StringUtil.replaceNullStr(sendLink));
            tvSendTel.setText((printMode.equals("1") ? "" : PrintUtil.getPrintKey("联系电话", paperWidth+"",printType) + ":")
                    + StringUtil.replaceNullStr(sendTel));
            extraFields.put("SendDate", sendDate);
            extraFields.put("SendLink", sendLink);
            extraFields.put("SendTel", sendTel);
            extraFields.put("SendAddress", sendAddress);
        }

        //物流信息
        if (StringUtil.isStringEmpty(logisticsCompany) && StringUtil.isStringEmpty(logisticsCode)) {
            tvLogisticsNo.setVisibility(View.GONE);
            tvLogisticsCompany.setVisibility(View.GONE);
        } else {
            tvLogisticsCompany.setText(PrintUtil.getPrintKey("物流公司", paperWidth+"",printType) + ":" + logisticsCompany);
            tvLogisticsNo.setText(PrintUtil.getPrintKey("物流单号", paperWidth+"",printType) + ":" + logisticsCode);
            extraFields.put("LogisticsCompany", logisticsCompany);
            extraFields.put("LogisticsCode", logisticsCode);
        }

        tvShouldPayAmt.setText(PrintUtil.getPrintKey("总金额", paperWidth+"",printType) + ": " + shouldPayAmt);
        TextView tvRealPayAmt = (TextView) findViewById(R.id.real_pay_amt);
        // When payWay contains the checked literal, shouldPayAmt is printed as the paid amount in
        // place of realPayAmt.
        if (payWay.contains("货到付款")) {
            tvRealPayAmt.setText(PrintUtil.getPrintKey("支付金额", paperWidth+"",printType) + ": " + shouldPayAmt);
        } else {
            tvRealPayAmt.setText(PrintUtil.getPrintKey("支付金额", paperWidth+"",printType) + ": " + realPayAmt);
        }
        String realPayAmtText = tvRealPayAmt.getText().toString();
        ((TextView) findViewById(R.id.operate_user))
                .setText(PrintUtil.getPrintKey("经手人", paperWidth+"",printType) + ": " + operateUserName);
        // An empty warehouse name leaves the layout's own text, and extraFields still receives
        // whatever the view shows below.
        if (StringUtil.isStringNotEmpty(warehouseName)) {
            warehouse.setText(PrintUtil.getPrintKey("发货仓库", paperWidth+"",printType) + "：" + warehouseName);
        }
        // Online orders never show the tax row.
        tvRateAmt.setVisibility(View.GONE);
        tvClientName.setText((printMode.equals("1") ? "" : PrintUtil.getPrintKey("客户", paperWidth+"",printType) + ": ")
                + clientName);
        String clientNameText = tvClientName.getText().toString();
        String oderAmt = "";
        String accountName = "";
        if ("9".equals(printType)) {
            oderAmt = tvOderAmt.getText().toString();
            accountName = tvAcc.getText().toString();
        }
        String deductAmt;
        if ("1".equals(printType)) {
            tvShouldPayAmt.setText(PrintUtil.getPrintKey("应收金额", paperWidth+"",printType) + ": " + shouldPayAmt);
            tvRealPayAmt.setText(PrintUtil.getPrintKey("实收金额", paperWidth+"",printType) + ": " + realPayAmt);
            realPayAmtText = tvRealPayAmt.getText().toString();
            deductAmt = tvDeductAmt.getText().toString();
        } else {
            deductAmt = "";
        }
        extraFields.put("WarehouseName", warehouse.getText());
        printJson.put("RealPayAmt", realPayAmtText.trim());
        String shouldPayAmtText = tvShouldPayAmt.getText().toString();
        tvFooter.setText(footerText);
        printJson.put("Footer", footerText);
        tvRemrk.setText(remark);
        extraFields.put("Remark", remark);
        printJson.put("BusiName", busiName.trim());
        printJson.put("BusiNo", busiNoText.trim());
        printJson.put("BusiNoStr", busiNoStr.trim());
        printJson.put("BusiId", busiId.trim());
        printJson.put("BusiDate", busiDateText.trim());
        printJson.put("AllCount", count.trim());
        printJson.put("AllAmt", allAmtText.trim());
        extraFields.put("OtherFee", otherFeeText.trim());
        printJson.put("ShouldPayAmt", shouldPayAmtText.trim());
        // With printMode "1" ClientName is the bare name, otherwise the labelled text.
        printJson.put("ClientName", !printMode.equals("1") ? clientNameText.trim() : clientName);
        printJson.put("OperateUserName", operateUserName.trim());
        printJson.put("DeductAmt", deductAmt.trim());
        printJson.put("OderAmt", oderAmt.trim());
        printJson.put("AccountName", accountName);
        printJson.put("IsOpenTax", isLoaded);
        if (StringUtil.strToDouble(redPacket) > 0.0) {
            extraFields.put("RedPacket", redPacket.trim());
        }
    }

    private void fillBillPrintView(String taxAmt, String totalDebt, String warehouseName, String warehouseId, String operateUser, String busiName, String accountName, String clientName,
                                   String busiId, String busiNo, String busiNoStr, String busiDate, String allAmt, String otherFee, String shouldPayAmt,
                                   String realPayAmt, String allSaleAmt, String remark, int salesType, String relatedNo, String deductDeposit, String deposit,
                                   String sendDate, String sendLink, String sendTel, String sendAddress, String transportCompany, String transportCode,
                                   String fractionAmt,String redPacketDeduction) throws JSONException {
        // Fills the form shared by sales, sale orders, returns and buys. Values applyPrintLayout
        // may hide go into extraFields (delivery, logistics, rounding, discount, sale type, tax,
        // account, warehouse, related number, debt, other fee, remark, red packet); the rest goes
        // into printJson. Labels and amounts depend on printType and activityClassName;
        // warehouseId holds a branch name, combined with warehouseName through getNowVersionStr.
        TextView headerTv = (TextView)this.findViewById(R.id.header);
        TextView busiNameTv = (TextView)this.findViewById(R.id.busi_name);
        TextView contactPhoneTv = (TextView)this.findViewById(R.id.contact);  //联系人，客户，供应商
        TextView busiNoTv = (TextView)this.findViewById(R.id.busi_no);
        TextView busiDateTv = (TextView)this.findViewById(R.id.busi_date);
        TextView allCountTv = (TextView)this.findViewById(R.id.all_count);
        TextView allAmtTv = (TextView)this.findViewById(R.id.all_amt);
        TextView rateAmtTv = (TextView)this.findViewById(R.id.rate_amt);
        TextView otherFeeTv = (TextView)this.findViewById(R.id.other_fee);
        TextView shouldPayAmtTv = (TextView)this.findViewById(R.id.should_pay_amt);
        TextView remarkTv = (TextView)this.findViewById(R.id.remark);
        TextView footerTv = (TextView)this.findViewById(R.id.footer);
        TextView deduceDepositTv = (TextView)this.findViewById(R.id.deductAmt);
        TextView accountNameTv = (TextView)this.findViewById(R.id.account);
        TextView depositTv = (TextView)this.findViewById(R.id.oderAmt);
        TextView warehouseTv = (TextView)this.findViewById(R.id.warehouse);
        TextView sendDateTv = (TextView)this.findViewById(R.id.send_date);
        TextView sendLinkTv = (TextView)this.findViewById(R.id.send_link);
        TextView sendTelTv = (TextView)this.findViewById(R.id.send_tel);
        TextView sendAddressTv = (TextView)this.findViewById(R.id.send_address);
        TextView transportCompanyTv = (TextView)this.findViewById(R.id.logistics_company);
        TextView transportCodeTv = (TextView)this.findViewById(R.id.logistics_busi_no);
        TextView odd = (TextView) this.findViewById(R.id.tv_odd); //抹零金额
        
        // Only sale bills fill the red-packet text.
        if(activityClassName.equals(SaleDetailActivity.class.getName())) {
            TextView redPacketDeductionTv = (TextView) this.findViewById(R.id.discount_red_packet);
            redPacketDeductionTv.setText("红包抵扣: " + redPacketDeduction);
        }

        if(StringUtil.isStringEmpty(headerText)){
            headerTv.setVisibility(View.GONE);
        }else{
            headerTv.setVisibility(View.VISIBLE);
            headerTv.setText(headerText);
            printJson.put("Header", headerText);
        }

        busiNameTv.setText(busiName);
        busiNoTv.setText(busiNo);
        String busiNoTxt = busiNoTv.getText().toString();
        busiDateTv.setText(busiDate);
        String busiDateTxt = busiDateTv.getText().toString();
        // The count is totalCount formatted to the user's count decimal digits.
        allCountTv.setText("" + StringUtil.formatCount(totalCount, UserLoginInfo.getInstances().getCountDecimalDigits()));
        String allCountTxt = allCountTv.getText().toString();
        allAmtTv.setText("" + allAmt);
        String allAmtTxt = allAmtTv.getText().toString();
        otherFeeTv.setText(PrintUtil.getPrintKey("其他费用", paperWidth+"", printType) +": "+otherFee);
        String otherFeeTxt = otherFeeTv.getText().toString();
        // Delivery and rounding apply to sale ("1") and sale order ("9"). Delivery rows hide only
        // when all four values are empty; the rounding text is skipped at width 808 and stored
        // only when non-empty.
        if("9".equals(printType) || "1".equals(printType)){
            if(StringUtil.isStringEmpty(sendAddress) && StringUtil.isStringEmpty(sendDate)
                    && StringUtil.isStringEmpty(sendLink) && StringUtil.isStringEmpty(sendTel)){
                sendAddressTv.setVisibility(View.GONE);
                sendDateTv.setVisibility(View.GONE);
                sendLinkTv.setVisibility(View.GONE);
                sendTelTv.setVisibility(View.GONE);
            }else{
                sendDateTv.setText(PrintUtil.getPrintKey("送货日期", paperWidth+"", printType)+":"+ StringUtil.replaceNullStr(sendDate));
                sendAddressTv.setText((printMode.equals("1")?"":PrintUtil.getPrintKey("送货地址", paperWidth+"", printType) + ":")+ StringUtil.replaceNullStr(sendAddress));
                sendLinkTv.setText((printMode.equals("1")?"":PrintUtil.getPrintKey("客户联系人", paperWidth+"", printType) + ":")+ StringUtil.replaceNullStr(sendLink));
                sendTelTv.setText((printMode.equals("1")?"":PrintUtil.getPrintKey("联系电话", paperWidth+"", printType)+":")+StringUtil.replaceNullStr(sendTel));

                extraFields.put("SendDate", sendDate);
                extraFields.put("SendLink", sendLink);
                extraFields.put("SendTel", sendTel);
                extraFields.put("SendAddress", sendAddress);
            }
            if(paperWidth != 808){
                odd.setText(PrintUtil.getPrintKey("抹零", paperWidth+"", printType) + "："+fractionAmt);
            }

            if(StringUtil.isStringNotEmpty(fractionAmt)){
                extraFields.put("FractionAmt", fractionAmt);
            }
        }

        // Deposit and account lines for sale orders need a non-empty deposit, a nonzero Deposit in
        // the bill and settings Field6 equal to "1", e.g. Deposit 50 with Field6 "1" shows both
        // lines.
        if("9".equals(printType) &&
                StringUtil.isStringNotEmpty(deposit) && StringUtil.strToDouble(BusiUtil.getValue(billData, "Deposit")) != 0
                && "1".equals(BusiUtil.getValue(busiInfo, "Field6"))){
            depositTv.setVisibility(View.VISIBLE);
            accountNameTv.setVisibility(View.VISIBLE);
            accountNameTv.setText(PrintUtil.getPrintKey("结算账户",  paperWidth+"", printType) +"："+accountName);
            depositTv.setText(PrintUtil.getPrintKey("订金",  paperWidth+"", printType) +"："+deposit);
        }

        if("1".equals(printType)){
            if(StringUtil.isStringEmpty(transportCompany) && StringUtil.isStringEmpty(transportCode)){
                transportCodeTv.setVisibility(View.GONE);
                transportCompanyTv.setVisibility(View.GONE);
            }else{
                transportCompanyTv.setText(PrintUtil.getPrintKey("物流公司", paperWidth+"", printType) + ":" + transportCompany);
                transportCodeTv.setText(PrintUtil.getPrintKey("物流单号", paperWidth+"", printType) +":" + transportCode);

                extraFields.put("LogisticsCompany", transportCompany);
                extraFields.put("LogisticsCode", transportCode);
            }

            // The deposit deduction shows only when the bill's DeductDeposit parses to nonzero.
            if(StringUtil.isStringNotEmpty(deductDeposit) && StringUtil.strToDouble(BusiUtil.getValue(billData, "DeductDeposit")) != 0){
                deduceDepositTv.setVisibility(View.VISIBLE);
                deduceDepositTv.setText(PrintUtil.getPrintKey("扣除订金", paperWidth+"", printType) +"："+deductDeposit);
            }

            // Should-pay label: sale uses 应收金额, buy order 应付金额, others 总计金额; types "1" to "4" set
            // it again further down.
            shouldPayAmtTv.setText(PrintUtil.getPrintKey("应收金额",  paperWidth+"", printType) + ": " + shouldPayAmt);
        }else if("10".equals(printType)){
            shouldPayAmtTv.setText(PrintUtil.getPrintKey("应付金额",  paperWidth+"", printType) + ": " + shouldPayAmt);
        }else {
            shouldPayAmtTv.setText(PrintUtil.getPrintKey("总计金额",  paperWidth+"", printType) + ": " + shouldPayAmt);
        }

        TextView realPayAmtTv = (TextView)this.findViewById(R.id.real_pay_amt);

        String realPayAmtTxt = "";
        // Sale orders and buy orders get no received amount or account line here.
        if(!"9".equals(printType) && !"10".equals(printType)) {
            TextView accountTv = (TextView) this.findViewById(R.id.account); //结算账户
            realPayAmtTv.setText(PrintUtil.getPrintKey("实收金额",  paperWidth+"", printType) +": "+realPayAmt);
            realPayAmtTxt = realPayAmtTv.getText().toString();
            accountTv.setText(PrintUtil.getPrintKey("结算账户",  paperWidth+"", printType) +": "+accountName);
            extraFields.put("AccountName", accountTv.getText().toString().trim());
        }

        TextView operateUserTv = (TextView)this.findViewById(R.id.operate_user); //经手人，入库人员，出库，开单人
        operateUserTv.setText(PrintUtil.getPrintKey("经手人",  paperWidth+"", printType) + ": " + operateUser);

        if(activityClassName.equals(SaleDetailActivity.class.getName()) || activityClassName.equals(SaleOrderDetail.class.getName())) {
            TextView rateTv = (TextView)this.findViewById(R.id.discount_rate); //折扣率、折扣额
            rateTv.setVisibility(View.VISIBLE);
            // A DiscountType of 0, or none, prints the rate with a percent sign, e.g. DiscountRate
            // 95 gives "…: 95%"; any other value prints DisAmt as an amount.
            int discountType = 0;
            if(billData.has(SaleModifyDataAdapter.PARAM_DiscountType))
                discountType = billData.getInt(SaleModifyDataAdapter.PARAM_DiscountType);
            if(discountType == 0) {
                rateTv.setText(PrintUtil.getPrintKey("折扣率", paperWidth+"", printType) +": "+BusiUtil.getValue(billData,SaleModifyDataAdapter.PARAM_DiscountRate)+"%");
            }else{
                rateTv.setText(PrintUtil.getPrintKey("折扣额", paperWidth+"", printType) +": "+BusiUtil.getValue(billData,SaleModifyDataAdapter.PARAM_DisAmt));
            }
            String rateTxt = rateTv.getText().toString();
            extraFields.put("DiscountRate", rateTxt.trim());

            // Sales also print the outbound warehouse and the total debt, which here is the
            // TotalReceiveAmt value passed in as totalDebt.
            if(activityClassName.equals(SaleDetailActivity.class.getName())){
                warehouseTv.setText(PrintUtil.getPrintKey("出库仓库", paperWidth+"", printType) +"："+ BusiUtil.getNowVersionStr(warehouseId, warehouseName));
                TextView allDebtTv = (TextView)this.findViewById(R.id.all_debt); //累计应收欠款
                allDebtTv.setText(PrintUtil.getPrintKey("累计应收欠款", paperWidth+"", printType) +"："+totalDebt);
                extraFields.put("AllDebt", allDebtTv.getText().toString());
            }
        }

        // Tax is hidden first and shown again below only for kinds that support it and only when
        // isLoaded.
        rateAmtTv.setVisibility(View.GONE);
        String contactPhoneTxt = "";
        if(activityClassName.equals(SaleDetailActivity.class.getName()) || activityClassName.equals(SaleReturnDetailActivity.class.getName())
                || activityClassName.equals(SaleOrderDetail.class.getName())) {
            TextView salesTypeTv = (TextView)this.findViewById(R.id.sale_type);
            // salesType 1 prints the 批发 key; any other value, including the default 0, prints the
            // 零售 key.
            if(salesType != 1){
                salesTypeTv.setText(PrintUtil.getPrintKey("销售类型",  paperWidth+"", printType) +"："+ PrintUtil.getPrintKey("零售", paperWidth+"", printType));
            }else{
                salesTypeTv.setText(PrintUtil.getPrintKey("销售类型",  paperWidth+"", printType) +"："+ PrintUtil.getPrintKey("批发",  paperWidth+"", printType));
            }
            extraFields.put("SaleType", salesTypeTv.getText().toString());

            contactPhoneTv.setText((printMode.equals("1")?"":PrintUtil.getPrintKey("客户",  paperWidth+"", printType) + ": ") + clientName);
            contactPhoneTxt = contactPhoneTv.getText().toString();

            if(isLoaded) {
                rateAmtTv.setVisibility(View.VISIBLE);
                // Sale and sale-order bills label the tax with the 折后税额 key, sale returns with 税额.
                if(!activityClassName.equals(SaleDetailActivity.class.getName()) && !SaleOrderDetail.class.getName().equals(activityClassName)){
                    rateAmtTv.setText(PrintUtil.getPrintKey("税额",  paperWidth+"", printType) + ": "+taxAmt);
                }else{
                    rateAmtTv.setText(PrintUtil.getPrintKey("折后税额",  paperWidth+"", printType) + ": " + taxAmt);
                }
                extraFields.put("TaxAmt", rateAmtTv.getText().toString());
            }
        }

        // Buy kinds use a fixed supplier label, so printMode does not drop it.
        if(activityClassName.equals(PurchasedDetailActivity.class.getName()) || activityClassName.equals(PurchasedReturnDetailActivity.class.getName())
                || activityClassName.equals(PurchasedOrderDetail.class.getName())) {
            contactPhoneTv.setText("供应商: " + clientName);
            contactPhoneTxt = contactPhoneTv.getText().toString();

            if(isLoaded){
                rateAmtTv.setVisibility(View.VISIBLE);
                rateAmtTv.setText("税额: " + taxAmt);
                extraFields.put("TaxAmt", rateAmtTv.getText().toString());
            }
        }

        String depositPrintStr = "";
        String accountNameStr = "";
        if("9".equals(printType)){
            depositPrintStr = depositTv.getText().toString();
            accountNameStr = accountNameTv.getText().toString();
        }

        // Per-type amount labels and related number: returns show the related number only when one
        // exists, and otherwise leave empty text that applyPrintLayout treats as hidden.
        String deductDepositTxt = "";
        if("1".equals(printType)){
            shouldPayAmtTv.setText(PrintUtil.getPrintKey("应收金额", paperWidth+"", printType) +": "+shouldPayAmt);
            realPayAmtTv.setText(PrintUtil.getPrintKey("实收金额", paperWidth+"", printType) +": "+realPayAmt);
            realPayAmtTxt = realPayAmtTv.getText().toString();
            deductDepositTxt = deduceDepositTv.getText().toString();
        }else if("2".equals(printType)){
            realPayAmtTv.setText(PrintUtil.getPrintKey("实退金额", paperWidth+"", printType)+": "+realPayAmt);
            realPayAmtTxt = realPayAmtTv.getText().toString();

            shouldPayAmtTv.setText(PrintUtil.getPrintKey("应退金额", paperWidth+"", printType)+": "+shouldPayAmt);

            TextView relatedNoTV = (TextView)this.findViewById(R.id.related_no); //关联单号
            if(StringUtil.isStringNotEmpty(relatedNo)) {
                relatedNoTV.setText(PrintUtil.getPrintKey("关联单号", paperWidth+"", printType)+"：" + relatedNo);
            }else{
                relatedNoTV.setText("");
            }

            warehouseTv.setText(PrintUtil.getPrintKey("入库仓库", paperWidth+"", printType)+"："+ BusiUtil.getNowVersionStr(warehouseId, warehouseName));

            extraFields.put("RelatedNo", relatedNoTV.getText().toString());
        }else if("3".equals(printType)){
            realPayAmtTv.setText("实付金额: "+realPayAmt);
            realPayAmtTxt = realPayAmtTv.getText().toString();
            shouldPayAmtTv.setText("应付金额: "+shouldPayAmt);
            warehouseTv.setText("入库仓库："+ BusiUtil.getNowVersionStr(warehouseId, warehouseName));
        }else if("4".equals(printType)){
            realPayAmtTv.setText("实退金额: " + realPayAmt);
            realPayAmtTxt = realPayAmtTv.getText().toString();
            shouldPayAmtTv.setText("应退金额: "+shouldPayAmt);
            TextView relatedNoTV = (TextView)this.findViewById(R.id.related_no); //关联单号
            if(StringUtil.isStringNotEmpty(relatedNo)) {
                relatedNoTV.setText("关联进货单号："+relatedNo);
            }else{
                relatedNoTV.setText("");
            }

            extraFields.put("RelatedNo", relatedNoTV.getText().toString());
            warehouseTv.setText("出库仓库：" + BusiUtil.getNowVersionStr(warehouseId, warehouseName));
        }

        // Sale orders and buy orders do not store WarehouseName.
        if(!"9".equals(printType) && !"10".equals(printType))
            extraFields.put("WarehouseName", warehouseTv.getText());

        // realPayAmtTxt stays empty for types "9" and "10".
        printJson.put("RealPayAmt", realPayAmtTxt.trim());
        String shouldPayAmtStr = shouldPayAmtTv.getText().toString();
        footerTv.setText(footerText);
        printJson.put("Footer", footerText);
        remarkTv.setText(remark);
        extraFields.put("Remark", remark);
        printJson.put("BusiName", busiName.trim());
        printJson.put("BusiNo", busiNoTxt.trim());
        printJson.put("BusiNoStr", busiNoStr.trim());
        printJson.put("BusiId", busiId.trim());
        printJson.put("BusiDate", busiDateTxt.trim());
        printJson.put("AllCount", allCountTxt.trim());
        printJson.put("AllAmt", allAmtTxt.trim());
        extraFields.put("OtherFee", otherFeeTxt.trim());
        printJson.put("ShouldPayAmt", shouldPayAmtStr.trim());
        // ClientName is the bare name with printMode "1", otherwise the labelled contact text.
        printJson.put("ClientName", printMode.equals("1") ? clientName:contactPhoneTxt.trim());
        printJson.put("OperateUserName", operateUser.trim());
        printJson.put("DeductAmt", deductDepositTxt.trim());
        printJson.put("OderAmt", depositPrintStr.trim());
        printJson.put("AccountName", accountNameStr);

        // The red packet is stored only when it parses above zero.
        if(StringUtil.strToDouble(redPacketDeduction)>0) {
            extraFields.put("RedPacket", redPacketDeduction.trim());
        }

        printJson.put("IsOpenTax", isLoaded);
    }

    /**
     * Adds the write-off rows: listData into bill_list_one and listDataTwo into bill_list_two,
     * each as one inflated print_writeoff_item. The first list's title is 原单收款 for WOType "1",
     * 原单付款 for "2" and 原单欠款 otherwise; the second always uses 原单欠款. Both containers are bound only
     * for type "11" in initViews.
     */
    private void fillWriteOffItems() throws JSONException {
        String woTypeStr = "";
        String woType = billData.getString(ClearanceListDataAdapter.PARAM_WOType);
        if("1".equals(woType))
            woTypeStr = "原单收款";
        else if("2".equals(woType))
            woTypeStr = "原单付款";
        else
            woTypeStr = "原单欠款";
        TextView listOneTitle = (TextView)this.findViewById(R.id.tv_list_title_one);
        listOneTitle.setText(woTypeStr);
        TextView listTwoTitle = (TextView)this.findViewById(R.id.tv_list_title_two);
        listTwoTitle.setText("原单欠款");

        if(listData != null){
            for(int k=0;k<listData.size();k++){
                // Each map holds the four string values copied in showWriteOffFormData.
                Map map = (Map)listData.get(k);
                View itemView = this.getLayoutInflater().inflate(R.layout.print_writeoff_item,null);
                //显示单据明细到核销扩展区域
                String BusiNo = map.get(SelectReceivePayListDataAdapter.PARAM_BusiNo).toString();
                String BusiTypeStr = map.get(SelectReceivePayListDataAdapter.PARAM_BusiTypeStr).toString();
                String WoAmt = map.get(SelectReceivePayListDataAdapter.PARAM_WOAmt).toString();
                String ThisWoAmt = map.get(SelectReceivePayListDataAdapter.PARAM_ThisWoAmt).toString();
                TextView ItemBusiNo = (TextView)itemView.findViewById(R.id.billNo);//单据号
                TextView ItemBusiTypeStr = (TextView)itemView.findViewById(R.id.busitypestr);
                TextView ItemWoAmt = (TextView)itemView.findViewById( R.id.woamt);
                TextView ItemThisWoAmt = (TextView)itemView.findViewById(R.id.thiswoamt);
                ItemBusiNo.setText(BusiNo);
                ItemBusiTypeStr.setText(BusiTypeStr);
                ItemWoAmt.setText(WoAmt);
                ItemThisWoAmt.setText(ThisWoAmt);
                billListOneLayout.addView(itemView);//显示单据明细信息
            }
        }
        if(listDataTwo != null){
            for(int m=0;m<listDataTwo.size();m++){
                Map map = (Map)listDataTwo.get(m);
                View itemView = this.getLayoutInflater().inflate(R.layout.print_writeoff_item,null);
                //显示单据明细到核销扩展区域
                String BusiNo = map.get(SelectReceivePayListDataAdapter.PARAM_BusiNo).toString();
                String BusiTypeStr = map.get(SelectReceivePayListDataAdapter.PARAM_BusiTypeStr).toString();
                String WoAmt = map.get(SelectReceivePayListDataAdapter.PARAM_WOAmt).toString();
                String ThisWoAmt = map.get(SelectReceivePayListDataAdapter.PARAM_ThisWoAmt).toString();
                TextView ItemBusiNo = (TextView)itemView.findViewById(R.id.billNo);//单据号
                TextView ItemBusiTypeStr = (TextView)itemView.findViewById(R.id.busitypestr);
                TextView ItemWoAmt = (TextView)itemView.findViewById( R.id.woamt);
                TextView ItemThisWoAmt = (TextView)itemView.findViewById(R.id.thiswoamt);
                ItemBusiNo.setText(BusiNo);
                ItemBusiTypeStr.setText(BusiTypeStr);
                ItemWoAmt.setText(WoAmt);
                ItemThisWoAmt.setText(ThisWoAmt);
                billListLayout.addView(itemView);//显示单据明细信息
            }
        }
    }

	/**
	 * Adds one item row per listData map for sale and buy kinds. It reads price, count and amount
	 * under the keys of the bill kind, removes the return and buy keys and writes formatted values
	 * back under the sale keys, so afterwards listData rows use the sale key names. Names get
	 * barcode, form and property parts according to the flags set in applyPrintLayout.
	 */
	private void addMerchantItems()
	{
    	if(listData == null) return;
    	for(int i=0; i < listData.size(); i++)
    	{
    		Map<String,Object> map = listData.get(i);
    		View view = getLayoutInflater().inflate(R.layout.print_merchat_item, null);
    		
    		String unit_name = "";

    		// ProductUnitName wins when non-empty, otherwise UnitName; with neither the unit is
    		// blank.
    		if(map.containsKey("ProductUnitName") && StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(map, "ProductUnitName")))
				unit_name = map.get("ProductUnitName").toString();
    		else if(map.containsKey("UnitName"))
				unit_name = map.get("UnitName").toString();
				
    		// TaxRate must be present in every detail row, since toString is called on it.
    		String taxRate = map.get("TaxRate").toString();
    		
    		String price = "", count = "", amount = "";
    		if(activityClassName.equals(SaleDetailActivity.class.getName())||activityClassName.equals(SaleOrderDetail.class.getName())
    				||activityClassName.equals(OrderOnlineSaleDetailActivity.class.getName()))
    		{
    			price = map.get(SaleModifyDataAdapter.PARAM_SalePrice).toString();
        		count = map.get(SaleModifyDataAdapter.PARAM_SaleCount).toString();
        		amount = map.get(SaleModifyDataAdapter.PARAM_SaleAmt).toString();
    		}
    		else if(activityClassName.equals(SaleReturnDetailActivity.class.getName()))
			{
        		price = map.get(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnPrice).toString();
        		count = map.get(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnCount).toString();
        		amount = map.get(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnAmt).toString();

        		map.remove(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnPrice);
        		map.remove(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnCount);
        		map.remove(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnAmt);
			}
			else if(activityClassName.equals(PurchasedDetailActivity.class.getName())||activityClassName.equals(PurchasedOrderDetail.class.getName()))
			{
        		price = map.get(PurchasedModifyDataAdapter.PARAM_BuyPrice).toString();
        		count = map.get(PurchasedModifyDataAdapter.PARAM_BuyCount).toString();
        		amount = map.get(PurchasedModifyDataAdapter.PARAM_BuyAmt).toString();

        		map.remove(PurchasedModifyDataAdapter.PARAM_BuyPrice);
        		map.remove(PurchasedModifyDataAdapter.PARAM_BuyCount);
        		map.remove(PurchasedModifyDataAdapter.PARAM_BuyAmt);
			}
			else if(activityClassName.equals(PurchasedReturnDetailActivity.class.getName()))
			{
        		price = map.get(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnPrice).toString();
        		count = map.get(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnCount).toString();
        		amount = map.get(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnAmt).toString();

        		map.remove(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnPrice);
        		map.remove(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnCount);
        		map.remove(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnAmt);
			}
    		
	    	String productName = map.get(SaleModifyDataAdapter.PARAM_ProductName).toString();
	    	String productForm = BusiUtil.getValueFromMap(map, "ProductForm");
	    	String barCode = BusiUtil.getValueFromMap(map, "BarCode");
	    	String propertyList = BusiUtil.formatPropertyList(BusiUtil.getValueFromMap(map, "PropertyList"));
	        if(BusiUtil.getProductType() == 2) {
				propertyList="";
			}
	    	// Example: name Tea, barcode 123, form 500g and formatted property list P with both
	    	// flags on give 【123】Tea/500g/P; with product details off the name is only 【123】Tea.
	    	if (hasPrintData && StringUtil.isStringNotEmpty(barCode)) {
	    		productName = "【" + barCode + "】" + productName;
			}
	    	
	    	String printPreviewProductName = isPreviewEnabled ? (productName+(StringUtil.isStringEmpty(productForm)?"":"/"+productForm)+(StringUtil.isStringEmpty(propertyList)?"":"/"+propertyList)) 
	    			   											: productName ;

    		String formattedAmount = StringUtil.parseMoneySplitEdit(amount,MoneyDecimalDigits);
    		String formattedPrice = StringUtil.parseMoneySplitEdit(price,MoneyDecimalDigits);
    		// The formatted price and amount and the unit-aware count replace the raw values in
    		// the shared row map.
    		map.put(SaleModifyDataAdapter.PARAM_SalePrice, formattedPrice);
    		map.put(SaleModifyDataAdapter.PARAM_SaleCount, StringUtil.getCountByUnit(count, BusiUtil.getValueFromMap(map,"IsDecimal"),
    				UserLoginInfo.getInstances().getCountDecimalDigits()));
    		map.put(SaleModifyDataAdapter.PARAM_SaleAmt, formattedAmount);
    		
    		TextView product_name = (TextView)view.findViewById(R.id.product_name);
    		TextView o_price = (TextView)view.findViewById(R.id.price);
    		TextView o_amount = (TextView)view.findViewById(R.id.amout);
    		TextView o_unit_name = (TextView)view.findViewById(R.id.unit_name);
    		TextView o_tax_rate = (TextView)view.findViewById(R.id.tax_Rate);
    		TextView sale_amt = (TextView)view.findViewById(R.id.sale_amt);
    		TextView money = (TextView)view.findViewById(R.id.money);	
    		LinearLayout print_58 = (LinearLayout)view.findViewById(R.id.print_58);
    		// 58 paper uses the compact print_58 block and hides sale_amt; wider paper does the
    		// reverse.
    		if(paperWidth == 58){
    			print_58.setVisibility(View.VISIBLE);
    			sale_amt.setVisibility(View.GONE);
    		}else{
    			print_58.setVisibility(View.GONE);
    			sale_amt.setVisibility(View.VISIBLE);
    		}
    		
    		// The last row drops its divider line.
    		if(i==listData.size()-1)
    		{
    			// 最后一个
    			View singleLine = view.findViewById(R.id.single_line);
    			singleLine.setVisibility(View.GONE);
    		}
    		product_name.setText(printPreviewProductName);
    		o_price.setText(formattedPrice);
    		// The amout view shows the quantity, formatted by the row's IsDecimal flag.
    		o_amount.setText(StringUtil.getCountByUnit(StringUtil.strToDouble(count), BusiUtil.getValueFromMap(map,"IsDecimal"), 
    				UserLoginInfo.getInstances().getCountDecimalDigits()));
    		o_unit_name.setText(unit_name);
    		o_tax_rate.setVisibility(View.GONE);
    		// 80 和 808 宽度的小票显示税率
    		if(isLoaded && (paperWidth==80 || paperWidth==808))
    		{
    			o_tax_rate.setVisibility(View.VISIBLE);
    			o_tax_rate.setText(taxRate+"%");
    		}
    		sale_amt.setText(formattedAmount);
    		money.setText(formattedAmount);
    		
    		// itemContainer is bound in initViews for every type except "11".
    		this.itemContainer.addView(view);
    	}
	}
	
	private void addInOutItems()
	{
		// Adds stock in/out item rows: product name with optional form and property suffix and
		// barcode prefix, unit and count. Unlike addMerchantItems it leaves the listData maps
		// unchanged.
		if(listData == null) return;
    	for(int i=0; i < listData.size(); i++)
    	{
    		Map<String,Object> map = listData.get(i);
    		View view = getLayoutInflater().inflate(R.layout.print_merchat_io_item, null);
    		
	    	String productName = map.get(IOInListDataAdapter.PARAM_ProductName).toString();
	    	String productForm = BusiUtil.getValueFromMap(map, "ProductForm");
	    	String barCode = BusiUtil.getValueFromMap(map, "BarCode");
	    	String propertyList = BusiUtil.formatPropertyList(BusiUtil.getValueFromMap(map, "PropertyList"));
	        if(BusiUtil.getProductType() == 2) {
				propertyList="";
			}
	    	if(isPreviewEnabled)
	    		productName = productName+(StringUtil.isStringEmpty(productForm)?"":"/"+productForm)+(StringUtil.isStringEmpty(propertyList)?"":"/"+propertyList);
	    	
	    	if (hasPrintData && StringUtil.isStringNotEmpty(barCode)) {
	    		productName = "【" + barCode + "】" + productName;
			}
	    	
    		String unit_name = map.get(IOInListDataAdapter.PARAM_UnitName).toString();
    		String isDecimal = map.get(IOInListDataAdapter.PARAM_IsDecimal).toString();
    		String count = map.get(IOInListDataAdapter.PARAM_IOCount).toString();
    		
    		TextView product_name = (TextView)view.findViewById(R.id.product_name);
    		TextView o_amount = (TextView)view.findViewById(R.id.amout);
    		TextView o_unit_name = (TextView)view.findViewById(R.id.unit_name);

    		product_name.setText(productName);
    		// Decimal units format the count to the user's count digits; other units show the
    		// stored text as it is.
    		if("1".equals(isDecimal))
    			o_amount.setText(StringUtil.doubleToStringForCount(StringUtil.strToDouble(count),UserLoginInfo.getInstances().getCountDecimalDigits()));
    		else
    			o_amount.setText(count);
    		o_unit_name.setText(unit_name);
    		
    		this.itemContainer.addView(view);
    	}
	}
	
	/**
	 * 添加调拨项
	 */
	private void addTransferItems()
	{
		// Adds transfer rows; names take the form and property suffix but never a barcode prefix,
		// and counts go through getCountByUnit with the row's IsDecimal. Product and unit keys
		// come from the stock adapter, the count from TranCount.
		if(listData == null) return;
    	for(int i=0; i < listData.size(); i++)
    	{
    		Map<String,Object> map = listData.get(i);
    		View view = getLayoutInflater().inflate(R.layout.print_merchat_io_item, null);
    		
    		String productName = map.get(IOInListDataAdapter.PARAM_ProductName).toString();
	    	String productForm = BusiUtil.getValueFromMap(map, "ProductForm");
	    	String propertyList = BusiUtil.formatPropertyList(BusiUtil.getValueFromMap(map, "PropertyList"));
	        if(BusiUtil.getProductType() == 2) {
				propertyList="";
			}
	    	if(isPreviewEnabled)
	    		productName = productName+(StringUtil.isStringEmpty(productForm)?"":"/"+productForm)+(StringUtil.isStringEmpty(propertyList)?"":"/"+propertyList);
	    	
    		String unit_name = map.get(IOInListDataAdapter.PARAM_UnitName).toString();
    		String isDecimal = map.get(IOInListDataAdapter.PARAM_IsDecimal).toString();
    		String count = map.get(TransferListDataAdapter.PARAM_TranCount).toString();
    		
    		TextView product_name = (TextView)view.findViewById(R.id.product_name);
    		TextView o_amount = (TextView)view.findViewById(R.id.amout);
    		TextView o_unit_name = (TextView)view.findViewById(R.id.unit_name);
    		product_name.setText(productName);
    		o_amount.setText(StringUtil.getCountByUnit(count,isDecimal,UserLoginInfo.getInstances().getCountDecimalDigits()));
    		o_unit_name.setText(unit_name);
    		
    		this.itemContainer.addView(view);
    	}
	}
		
	/**
	 * 显示门店信息
	 */
	private void showBranchName(){
		// Only for sale orders: product type 1 with a system-branch user shows the fixed 门店：总部
		// text, which showFormData later replaces with the bill's branch; everyone else has the
		// row hidden.
		if("9".equals(printType)) {
			TextView branchName = (TextView)findViewById(R.id.branch_name);
			if(BusiUtil.getProductType()==1&&UserLoginInfo.getInstances().getIsSysBranch()){
				branchName.setVisibility(View.VISIBLE);
				branchName.setText("门店：总部");
			}else{
				branchName.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	@Instrumented
	public void onClick(View view) {
		// Every click is first reported to the instrumentation agent; the switch handles no ids,
		// and the print button is wired to onPrintClick instead.
		VdsAgent.onClick(this, view);
		switch (view.getId())
		{
		}
	}
	
	@Override
	public void onDestroy() {
		// Only calls the base class; the static listData, listDataTwo and isSuccess keep their
		// values after this instance is gone.
		super.onDestroy();
	}
}
