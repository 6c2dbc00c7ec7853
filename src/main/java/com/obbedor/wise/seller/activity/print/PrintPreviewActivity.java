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

/**
 * Print preview for a bill. printType picks the layout family: 11 write-off, 12 transfer, 9 sale
 * order, 13 online sale order, 1 sale, 2 sale return, 10/3/4 purchase order/purchase/purchase
 * return, 7/8 receive/pay, 5/6 warehouse out. The paper width (58, 80 or 808) picks the variant.
 */
public class PrintPreviewActivity extends BaseActivity implements View.OnClickListener{

	public static boolean isSuccess = false;
	/**
	 * Static, so the list is shared by every instance. initData replaces it with a new list each
	 * time rather than clearing it.
	 */
	public static List<Map<String, Object>> listData = null;
	/**
	 * Only re-created on the write-off and clearance paths. Other bill types leave whatever list
	 * an earlier preview left here.
	 */
	public static List<Map<String, Object>> listDataTwo = null;
	private String footerText2;
	private String footerText3;
	double totalCount = 0;
	CommonBusiness business = null;
	/**
	 * Both 80 and 808 select the wide layouts. 808 also rewrites the header labels through
	 * PrintUtil.getPrintKey.
	 */
	int paperWidth = 58;
	boolean isCompactLayout = false;
	JSONObject busiInfo = null;
	JSONObject extraFields = new JSONObject();
	String headerText = "";
	String footerText = "";
	/**
	 * "1" enlarges the title and contact text in the layouts that support it.
	 */
	String printMode = "0";
	private TitleBarView titleBar = null;
	private String activityClassName = "";
	private BluetoothBusiness bluetoothBusiness = null;
	private SaleAndStorageBusiness saleAndStorageBusiness = null;
	private JSONObject billData = null;
	private LinearLayout itemContainer = null;
	private LinearLayout billListOneLayout = null;
	private LinearLayout billListLayout = null;
	private boolean isLoaded = false;
	private JSONObject printJson = null;
	private String printType = "1";
	private boolean isPreviewEnabled = true;
	private boolean hasPrintData = false;
	private int saleOrderType = 1;
	private String busiTitle = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		saleAndStorageBusiness = new SaleAndStorageBusiness(this);
		// May be null when the extra is absent. The comparisons in this class put the constant
		// first, so a null code just matches no branch.
		printType = getIntent().getStringExtra("Type");
		
		getSharedPreferences(APPConstants.SharedPreferences_URL, 0);

		// Without the extra, saleOrderType stays 1 and the title is the sales-order one.
		if(getIntent().hasExtra("SaleOrderType")){
			saleOrderType = getIntent().getIntExtra("SaleOrderType", 1);
		}
		
		try {
			saleAndStorageBusiness.getSettingByUserIdAndType(printType);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Needs the content view set by setPreviewLayout first. findViewById returns null before that.
	 */
	private void initViews() {
		titleBar = (TitleBarView)findViewById(R.id.titleBar);
		// Write-off bills use two lists. Every other type uses the single product list.
		if("11".equals(printType)){
			billListOneLayout = (LinearLayout)findViewById(R.id.bill_list_one);
			billListLayout = (LinearLayout)findViewById(R.id.bill_list_two);
		}else{
			itemContainer = (LinearLayout)findViewById(R.id.product_List);
		}
	}

	/**
	 * Reads isCompactLayout, which only setPreviewLayout assigns. If that has not run yet, the IO
	 * branch is never taken.
	 */
	private void initData() {
		
		titleBar.setTitle("打印预览");
		titleBar.setBtnRightFirst(R.drawable.print, new PrintClickListener(this),
				"打印");

		// busiTitle is read by setPreviewLayout only for the 808-wide sale-order header. Any
		// saleOrderType other than 1 gives the online title.
		if(saleOrderType == 1){
			busiTitle = "销售订单";
			if(BusiUtil.getProductType() == 51){
				busiTitle = "门店订单"; 
			}
		}else{
			busiTitle = "线上订单";
		}
		
		activityClassName = getIntent().getStringExtra("classType");
		bluetoothBusiness = new BluetoothBusiness(this);
		saleAndStorageBusiness = new SaleAndStorageBusiness(this);
		business = new CommonBusiness(this);
		listData = new ArrayList<Map<String, Object>>();
		printJson = new JSONObject();
		
		// Inline PrintData takes priority over BusiId. With neither extra, the preview stays
		// empty.
		if(getIntent().hasExtra("PrintData")){ 
			try {
				billData = new JSONObject( getIntent().getStringExtra("PrintData") );
				if("11".equals(printType)){ 
					listDataTwo = new ArrayList<Map<String, Object>>();
					showWriteOffFormData();
					fillWriteOffItems();
				} 
				else
				{
					// Checked before the type codes, so the IsIO flag wins even for type 12.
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
	
	final void onPrintClick(View view)
	{
		startPrint();
	}

	/**
	 * Must run before initViews and initData. Those depend on the inflated views and on
	 * isCompactLayout.
	 */
	private void setPreviewLayout() {
		if("11".equals(printType)){
			// Any width other than 80 or 808 falls back to the 58 layout for write-off and
			// transfer.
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
			// Set only on this path. Write-off and transfer previews leave the previous value.
			isCompactLayout = getIntent().getBooleanExtra("IsIO", false);
			
			// Warehouse-out types use one layout regardless of paper width.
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
					
					// String comparison of the width. It is true only when paperWidth is 808.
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
					// With line discounts on, the price column is labelled as the discounted unit
					// price.
					if(UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount())
					{
						((TextView)findViewById(R.id.tv_price)).setText(PrintUtil.getPrintKey("折后单价", ""+paperWidth,printType));
					}
					else
					{
						((TextView)findViewById(R.id.tv_price)).setText(PrintUtil.getPrintKey("单价", ""+paperWidth,printType));
					}
					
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
					
					// Product type 2 hides the four delivery fields. They are still present in the
					// layout, so the setTextSize calls below keep working.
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
					
					// The sale return layout only enlarges title and contact, not the delivery
					// fields.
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
					setContentView(R.layout.print_preview_buy_order);
				}else if("3".equals(printType)){
					setContentView(R.layout.print_preview_buy);
				}else if("4".equals(printType)){ 
					setContentView(R.layout.print_preview_buy_return);
				}else if("7".equals(printType) || "8".equals(printType)){
					setContentView(R.layout.print_preview_receive);
					 
					// Type 8 shares the receive layout but keeps the layout's own labels even at
					// 808.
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

				// Receive/pay bills on 58 paper use their own layout. They skip the branch-name
				// and delivery-field handling.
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

				// On 58 paper only sale, sale return, purchase and purchase return show the bottom
				// rule.
				if("1".equals(printType) || "2".equals(printType) || "3".equals(printType) || "4".equals(printType)){
					findViewById(R.id.line_bottom).setVisibility(View.VISIBLE);
				}
				
				// Limited to types whose 58 layout has a tv_price column. Receive/pay layouts are
				// excluded.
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
	 * Dispatches on the caller's class name from the classType extra. The extra must be present
	 * whenever BusiId is, since activityClassName is dereferenced here. An unmatched name issues
	 * no query.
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
					// Type 7 queries receipts ("1"); any other code queries payments ("2").
					business.queryReceiveAndPayDetail(id, "7".equals(printType) ? "1" : "2");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(activityClassName.equals(ClearanceDetailActivity.class.getName())){
				// Reset before the query, as the write-off path does, so rows from a previous
				// clearance are not reused.
				listDataTwo = new ArrayList<Map<String, Object>>();
				
				ClearanceBusiness business = new ClearanceBusiness(this);
				business.queryClearanceDetail(id);
			}
		} catch (JSONException e) {
			e.printStackTrace(); 
		}
	}
}
