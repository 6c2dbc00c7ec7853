/*
 * Shows a print preview of a sample bill for one of the numbered bill types, and sends a matching
 * JSON payload to a printer screen when the user taps print. onCreate runs four steps in a fixed
 * order. readIntent picks a layout from the Type and WidthType extras. fillPreviewTexts and
 * initTitleAndViews write sample text into that layout. initPrintData builds the item rows,
 * applies the per-type print switches and assembles printJson. The views, printJson, showTax and
 * the static listData lists are shared across these steps, so each step relies on what the earlier
 * ones left behind.
 */
package com.obbedor.wise.seller.activity.print;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.PrintUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.IOInListDataAdapter;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.adapter.SelectReceivePayListDataAdapter;
import com.obbedor.wise.seller.adapter.TransferListDataAdapter;
import com.obbedor.wise.seller.business.BluetoothBusiness;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//打印预览的Activity
public class PrintPreviewModelActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Request code that onActivityResult checks for. Only a result carrying this code together
	 * with RESULT_OK goes on to launch a print screen from there.
	 */
	private static final int ENABLE_BT_REQUEST_ID = 1;
	
	/**
	 * Print switches parsed from the PrintItemNames extra. It stays null when the extra is absent,
	 * empty or not valid JSON, and then applyFieldVisibility returns at once. Keys Field1, Field2
	 * and so on control different rows for different types, and a value of "1" means show.
	 */
	JSONObject printItems = null;

	/**
	 * Found in initTitleAndViews and titled in initPrintData, so that lookup has to come first.
	 */
	private TitleBarView titleBar = null;

	//类型，1：销售，2：销售退货，3：进货，4：进货退货
	private String type = "1";
	
	//存放商品（或者出入库时的商品）
	private LinearLayout productList = null;
	
	//存放单据列表
	private LinearLayout billListOne = null;
	
	//存放第二组单据列表
	private LinearLayout billListTwo = null;
	
	//是否打印税率
	private boolean showTax = false;
	
	//打印宽度类型：58、80、808
	private String widthType = "58";

	/**
	 * Rows drawn into the preview. They hold product maps for goods bills and write-off maps for
	 * types 7, 8 and 11. The field is static, so every instance of the activity shares it, and
	 * initPrintData replaces it with a new list on each create.
	 */
	public static List<Map<String,Object>> listData = null;
	/**
	 * Second write-off group. Only loadWriteOffData1 fills it (type 11), and addWriteOffItems
	 * draws it into billListTwo.
	 */
	public static List<Map<String,Object>> listDataTwo = null;

	/**
	 * Created in initPrintData. onPrintClick asks it whether Bluetooth is on, and asks it to turn
	 * Bluetooth on when it is not.
	 */
	private BluetoothBusiness bluetoothBusiness = null;
	/**
	 * Payload sent as the PrintData extra. Header and footer go in first; loadProductData,
	 * applyFieldVisibility and buildPrintJson then add keys in that order. A later put with the
	 * same key replaces the earlier value, so the order decides which text is printed.
	 */
	private JSONObject printJson = null;
	
	/**
	 * Taken from the DeviceIP extra. When it is non-empty and the type is 1, 9 or 13, printing
	 * goes to the immediate-print action with this address instead of the Bluetooth screen.
	 */
	private String deviceIp = "";
	/**
	 * Passed on as DeviceName only along with deviceIp, on the immediate-print path.
	 */
	private String deviceName = "";
	/**
	 * Compared with "1" in many places. When it is on, the bill name and contact lines get text
	 * size 18, and the contact, link, phone and address lines drop their label prefix, so
	 * "客户:鑫隆商贸" becomes just "鑫隆商贸".
	 */
	private String fontSizeEnlarge = "0";//是否放大字体，1：放大，0：不放大
	/**
	 * The order matters. readIntent calls setContentView, and every later findViewById depends on
	 * that layout. initTitleAndViews writes some of the same views as fillPreviewTexts and runs
	 * after it, so its text wins. For example, at 58 width for type 9, busi_no first gets
	 * 单号：XSD20140716001 and is then replaced with XDD20140716001. initPrintData needs titleBar and
	 * the list containers that initTitleAndViews finds.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readIntent();
		fillPreviewTexts();
		initTitleAndViews();
		initPrintData();
	}
	
	/**
	 * Reads the Type, PrintItemNames, FontSizeEnlarge and WidthType extras, then sets the content
	 * view for that pair of type and width. It also adjusts header labels, text sizes and hidden
	 * rows on the chosen layout. Types 5 and 6 use one layout at any width; the other types depend
	 * on whether the width is 80 or 808, or 58.
	 */
	private void readIntent() {
		// Kept as a string, and every branch compares it against string literals from "1" to "13".
		type = getIntent().getStringExtra("Type");

		// Without this extra, printItems stays null and no print switches are applied later.
		if(getIntent().hasExtra("PrintItemNames"))
		{
			String items = getIntent().getStringExtra("PrintItemNames");
			if(StringUtil.isStringNotEmpty(items)){
				try {
					// A parse failure is only logged. printItems then stays null, so
					// applyFieldVisibility leaves every optional row as the layout and earlier
					// code set it.
					printItems = new JSONObject(items);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		// The default "0" stays when the extra is missing.
		if(getIntent().hasExtra("FontSizeEnlarge"))
		{
			fontSizeEnlarge = getIntent().getStringExtra("FontSizeEnlarge");
		}

		// The initial "58" of the field is overwritten with whatever the extra holds; nothing
		// falls back to it.
		widthType = getIntent().getStringExtra("WidthType");

		// Stock-in (5) and stock-out (6) bills share one layout whatever the width, and this
		// branch is tested before the width.
		if(("5".equals(type) || "6".equals(type))){

			setContentView(R.layout.print_preview_io_warehouse);
			// Only a stock-out bill at 808 width gets its headers relabelled through
			// PrintUtil.getPrintKey with the width and type. Other widths keep the layout's own
			// text.
			if("6".equals(type) && "808".equals(widthType)){
				((TextView)(findViewById(R.id.busi_name))).setText(PrintUtil.getPrintKey("出库单",widthType,type));
				((TextView)(findViewById(R.id.tv_unit))).setText(PrintUtil.getPrintKey("单位",widthType,type));
				((TextView)(findViewById(R.id.count_label))).setText(PrintUtil.getPrintKey("出库数量",widthType,type));
				((TextView)(findViewById(R.id.all_str))).setText(PrintUtil.getPrintKey("合计",widthType,type));
			}
			// Only type 6 is enlarged here; type 5 keeps the layout's text size.
			if("6".equals(type) && fontSizeEnlarge.equals("1")){
				((TextView)findViewById(R.id.busi_name)).setTextSize(18);
				((TextView)findViewById(R.id.contact)).setTextSize(18);
			}
		}
		else if("80".equals(widthType) || "808".equals(widthType))
		{
			// Wide layouts: each type in this chain gets its own preview layout, then some header
			// tweaks.
			if("9".equals(type)){
				setContentView(R.layout.print_preview_sale_order);
				if("808".equals(widthType)){
					// Product type 51 names the order 门店订单, and any other product type names it
					// 销售订单. buildPrintJson and the 58-width block of initTitleAndViews repeat the
					// same choice, so the three stay in step.
					String billName = BusiUtil.getProductType()==51?"门店订单":"销售订单";
					((TextView)(findViewById(R.id.busi_name))).setText(PrintUtil.getPrintKey(billName,widthType,type));
					((TextView)(findViewById(R.id.tax_amt_str))).setText(PrintUtil.getPrintKey("税率",widthType,type));
					((TextView)(findViewById(R.id.tv_unit))).setText(PrintUtil.getPrintKey("单位",widthType,type));
					((TextView)(findViewById(R.id.tv_price))).setText(PrintUtil.getPrintKey("单价",widthType,type));
					((TextView)(findViewById(R.id.tv_count))).setText(PrintUtil.getPrintKey("数量",widthType,type));
					((TextView)(findViewById(R.id.tv_amt))).setText(PrintUtil.getPrintKey("金额",widthType,type));
					((TextView)(findViewById(R.id.all_str))).setText(PrintUtil.getPrintKey("合计",widthType,type));
				}else{
					String billName = BusiUtil.getProductType()==51?"门店订单":"销售订单";
					((TextView)(findViewById(R.id.busi_name))).setText(billName);
				}

				// Product type 2 hides the delivery rows. applyFieldVisibility shows them again
				// only when Field9 is "1" and the product type is not 2, so for product type 2
				// they stay hidden.
				if(BusiUtil.getProductType() == 2){
					findViewById(R.id.send_date).setVisibility(View.GONE);
					findViewById(R.id.send_tel).setVisibility(View.GONE);
					findViewById(R.id.send_link).setVisibility(View.GONE);
					findViewById(R.id.send_address).setVisibility(View.GONE);
				}
				// Enlarged font covers the bill name, contact and the three delivery lines on the
				// order layout.
				if(fontSizeEnlarge.equals("1")){
					((TextView)findViewById(R.id.busi_name)).setTextSize(18);
					((TextView)findViewById(R.id.contact)).setTextSize(18);
					((TextView)findViewById(R.id.send_address)).setTextSize(18);
					((TextView)findViewById(R.id.send_tel)).setTextSize(18);
					((TextView)findViewById(R.id.send_link)).setTextSize(18);
				}

				// Hides the tax column header when sale tax is off, as decided in checkTaxLabel.
				checkTaxLabel();

				// With per-line sale discount on, the price column is labelled as the discounted
				// unit price. This runs after the 808 block, so it replaces the 单价 label set
				// there.
				if(UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()){
					((TextView)(findViewById(R.id.tv_price))).setText(PrintUtil.getPrintKey("折后单价",""+widthType,type));
				}else{
					((TextView)(findViewById(R.id.tv_price))).setText(PrintUtil.getPrintKey("单价",""+widthType,type));
				}
				// Shows the branch line only for product type 1 with the system-branch flag;
				// applyFieldVisibility can later change this from Field7.
				updateBranchName();
			}else if("13".equals(type)){
				// Online order (13). Its branch and tax header rows are always hidden, whatever
				// the settings.
				setContentView(R.layout.print_preview_onlinesale_order);
				((TextView)(findViewById(R.id.busi_name))).setText("网店订单(待发货)");
				if(fontSizeEnlarge.equals("1")){
					((TextView)findViewById(R.id.busi_name)).setTextSize(18);
					((TextView)findViewById(R.id.contact)).setTextSize(18);
					((TextView)findViewById(R.id.send_address)).setTextSize(18);
					((TextView)findViewById(R.id.send_tel)).setTextSize(18);
					((TextView)findViewById(R.id.send_link)).setTextSize(18);
				}
				findViewById(R.id.branch_name).setVisibility(View.GONE);
				findViewById(R.id.tax_amt_str).setVisibility(View.GONE);
				// Same discount rule for the price label as the other sale types.
				if(UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()){
					((TextView)(findViewById(R.id.tv_price))).setText(PrintUtil.getPrintKey("折后单价",""+widthType,type));
				}else{
					((TextView)(findViewById(R.id.tv_price))).setText(PrintUtil.getPrintKey("单价",""+widthType,type));
				}
			}else if("1".equals(type)){
				// Sale bill (1). At 808 width every column header is relabelled through
				// getPrintKey before the discount label below overwrites the price header.
				setContentView(R.layout.print_preview_sale);

				if("808".equals(widthType)){
					((TextView)(findViewById(R.id.busi_name))).setText(PrintUtil.getPrintKey("销售单",widthType,type));
					((TextView)(findViewById(R.id.tax_amt_str))).setText(PrintUtil.getPrintKey("税率",widthType,type));
					((TextView)(findViewById(R.id.tv_unit))).setText(PrintUtil.getPrintKey("单位",widthType,type));
					((TextView)(findViewById(R.id.tv_price))).setText(PrintUtil.getPrintKey("单价",widthType,type));
					((TextView)(findViewById(R.id.tv_count))).setText(PrintUtil.getPrintKey("数量",widthType,type));
					((TextView)(findViewById(R.id.tv_amt))).setText(PrintUtil.getPrintKey("金额",widthType,type));
					((TextView)(findViewById(R.id.all_str))).setText(PrintUtil.getPrintKey("合计",widthType,type));
				}
				// Product type 2 hides the delivery and logistics rows. The Field11 switch in
				// applyFieldVisibility also requires a product type other than 2, so they are not
				// shown again.
				if(2 == BusiUtil.getProductType()){
					findViewById(R.id.send_date).setVisibility(View.GONE);
					findViewById(R.id.send_tel).setVisibility(View.GONE);
					findViewById(R.id.send_link).setVisibility(View.GONE);
					findViewById(R.id.send_address).setVisibility(View.GONE);
					findViewById(R.id.logistics_busi_no).setVisibility(View.GONE);
					findViewById(R.id.logistics_company).setVisibility(View.GONE);
				}
				// Enlarged font covers the bill name, contact and the delivery lines.
				if(fontSizeEnlarge.equals("1")){
					((TextView)findViewById(R.id.busi_name)).setTextSize(18);
					((TextView)findViewById(R.id.contact)).setTextSize(18);
					((TextView)findViewById(R.id.send_address)).setTextSize(18);
					((TextView)findViewById(R.id.send_tel)).setTextSize(18);
					((TextView)findViewById(R.id.send_link)).setTextSize(18);
				}
				// Set after the 808 block, so this label replaces the 单价 written there.
				if(UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()){
					((TextView)(findViewById(R.id.tv_price))).setText(PrintUtil.getPrintKey("折后单价",""+widthType,type));
				}else{
					((TextView)(findViewById(R.id.tv_price))).setText(PrintUtil.getPrintKey("单价",""+widthType,type));
				}
				// Hides the tax header when sale tax is off.
				checkTaxLabel();
			}
			else if("2".equals(type)){
				// Sale return (2). Only the bill name and contact are enlarged, because no
				// delivery rows are set for returns.
				setContentView(R.layout.print_preview_sale_return);
				if("808".equals(widthType)){
					((TextView)(findViewById(R.id.busi_name))).setText(PrintUtil.getPrintKey("销售退货单",widthType,type));
					((TextView)(findViewById(R.id.tax_amt_str))).setText(PrintUtil.getPrintKey("税率",widthType,type));
					((TextView)(findViewById(R.id.tv_unit))).setText(PrintUtil.getPrintKey("单位",widthType,type));
					((TextView)(findViewById(R.id.tv_price))).setText(PrintUtil.getPrintKey("单价",widthType,type));
					((TextView)(findViewById(R.id.tv_count))).setText(PrintUtil.getPrintKey("数量",widthType,type));
					((TextView)(findViewById(R.id.tv_amt))).setText(PrintUtil.getPrintKey("金额",widthType,type));
					((TextView)(findViewById(R.id.all_str))).setText(PrintUtil.getPrintKey("合计",widthType,type));
				}
				if(fontSizeEnlarge.equals("1")){
					((TextView)findViewById(R.id.busi_name)).setTextSize(18);
					((TextView)findViewById(R.id.contact)).setTextSize(18);
				}

				// Return bills follow the same discounted price label rule as sales.
				if(UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()){
					((TextView)(findViewById(R.id.tv_price))).setText(PrintUtil.getPrintKey("折后单价",""+widthType,type));
				}else{
					((TextView)(findViewById(R.id.tv_price))).setText(PrintUtil.getPrintKey("单价",""+widthType,type));
				}
				checkTaxLabel();
			}else if("3".equals(type)){
				// Purchase (3), purchase order (10) and purchase return (4) only pick a layout and
				// run checkTaxLabel here. Their texts come later from fillPreviewTexts and
				// initTitleAndViews.
				setContentView(R.layout.print_preview_buy);
				checkTaxLabel();

			}else if("10".equals(type)){
				setContentView(R.layout.print_preview_buy_order);
				checkTaxLabel();
			}else if("4".equals(type)){
				setContentView(R.layout.print_preview_buy_return);
				checkTaxLabel();

			}else if("7".equals(type)){
				// Receipt (7). At 808 width the bill name and the write-off table headers are
				// relabelled through getPrintKey.
				setContentView(R.layout.print_preview_receive);
				if("808".equals(widthType)){
					((TextView)(findViewById(R.id.busi_name))).setText(PrintUtil.getPrintKey("收款单",widthType,type));
					((TextView)findViewById(R.id.tv_hx_label)).setText(PrintUtil.getPrintKey("核销单据",widthType,type));
					((TextView)(findViewById(R.id.da))).setText(PrintUtil.getPrintKey("单号",widthType,type));
					((TextView)(findViewById(R.id.tv_business))).setText(PrintUtil.getPrintKey("业务",widthType,type));
					((TextView)(findViewById(R.id.tv_old_amt))).setText(PrintUtil.getPrintKey("原单欠款",widthType,type));
					((TextView)(findViewById(R.id.tv_now_amt))).setText(PrintUtil.getPrintKey("本次核销",widthType,type));
					((TextView)(findViewById(R.id.all_str))).setText(PrintUtil.getPrintKey("合计",widthType,type));
				}
			}else if("8".equals(type)){
				// Payment (8) reuses the receipt layout. Its payment wording is written in
				// fillPreviewTexts and initTitleAndViews.
				setContentView(R.layout.print_preview_receive);
			}else if("11".equals(type)){
				setContentView(R.layout.print_preview_writeoff);
			}else if("12".equals(type)){
				setContentView(R.layout.print_preview_transfer);
			}
			// Product type 2 hides the tax header for every wide type except 7 and 8, so this
			// lookup never runs against the receipt layout.
			if(2==BusiUtil.getProductType() && !"7".equals(type) && !"8".equals(type))
			{
				TextView taxStr = (TextView)findViewById(R.id.tax_amt_str);
				taxStr.setVisibility(View.GONE);
			}
		}else if("58".equals(widthType)){
			// At 58 width only receipts, payments, write-offs and transfers get their own layouts.
			// Every other type, including 9, 10 and 13, shares print_preview_model58 and is
			// relabelled per type later in initTitleAndViews.
			if("7".equals(type) || "8".equals(type)){
				setContentView(R.layout.print_preview_receive_pay_58);
			}
			else if("11".equals(type)){
				setContentView(R.layout.print_preview_writeoff_58);
			}
			else if("12".equals(type)){
				setContentView(R.layout.print_preview_transfer_58);
			}
			else{
				setContentView(R.layout.print_preview_model58);

				// Same product-type-2 hiding of the delivery and logistics rows as the wide sale
				// layout.
				if(BusiUtil.getProductType() == 2){
					findViewById(R.id.send_date).setVisibility(View.GONE);
					findViewById(R.id.send_tel).setVisibility(View.GONE);
					findViewById(R.id.send_link).setVisibility(View.GONE);
					findViewById(R.id.send_address).setVisibility(View.GONE);
					findViewById(R.id.logistics_busi_no).setVisibility(View.GONE);
					findViewById(R.id.logistics_company).setVisibility(View.GONE);
				}
				if(fontSizeEnlarge.equals("1")){
					((TextView)findViewById(R.id.busi_name)).setTextSize(18);
					((TextView)findViewById(R.id.contact)).setTextSize(18);
					((TextView)findViewById(R.id.send_address)).setTextSize(18);
					((TextView)findViewById(R.id.send_tel)).setTextSize(18);
					((TextView)findViewById(R.id.send_link)).setTextSize(18);
				}
				// For type 9 this decides the branch row on the shared 58 layout; for other types
				// updateBranchName does nothing.
				updateBranchName();
			}
			// A bottom rule line is made visible only for bill types 1 to 4.
			if("1".equals(type) || "2".equals(type) || "3".equals(type) || "4".equals(type))
			{
				findViewById(R.id.line_bottom).setVisibility(View.VISIBLE);
			}

			// Sale-side types get the discounted or plain unit-price label at 58 width too.
			if("1".equals(type) || "2".equals(type) || "9".equals(type) || "13".equals(type)){
				if(UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()){
					((TextView)(findViewById(R.id.tv_price))).setText(PrintUtil.getPrintKey("折后单价",""+widthType,type));
				}else{
					((TextView)(findViewById(R.id.tv_price))).setText(PrintUtil.getPrintKey("单价",""+widthType,type));
				}
			}
		}

		// The print_model view is both made visible and made the click target; onClick sends its
		// taps to onPrintClick.
		findViewById(R.id.print_model).setVisibility(View.VISIBLE);
		findViewById(R.id.print_model).setOnClickListener(this);
	}
	
	/**
	 * Finds the title bar and the list containers, then writes bill name, contact, bill number,
	 * warehouse and account lines with sample values per type. A second block then replaces
	 * several of them for the shared 58-width layout. It runs after fillPreviewTexts, so wherever
	 * both write a view, these texts are the ones shown.
	 */
	private void initTitleAndViews()
	{
		titleBar = (TitleBarView)findViewById(R.id.titleBar);
		// Write-offs list two bill groups, and every other type gets one product list. productList
		// therefore stays null for type 11. billListOne stays null for other types until
		// initPrintData finds it for types 7 and 8.
		if("11".equals(type))
		{
			billListOne =(LinearLayout)findViewById(R.id.bill_list_one);
			billListTwo =(LinearLayout)findViewById(R.id.bill_list_two);
		}else{
			productList = (LinearLayout)findViewById(R.id.product_List);
		}
		
		// Transfer (12) header: from-warehouse and to-warehouse lines use
		// BusiUtil.getNowVersionStr to pick between two sample names.
		if("12".equals(type))
		{
			((TextView)(findViewById(R.id.busi_name))).setText(PrintUtil.getPrintKey("调拨单",widthType,type));
			((TextView)(findViewById(R.id.out_warehouse))).setText(PrintUtil.getPrintKey("出库仓库",widthType,type)+"："+BusiUtil.getNowVersionStr("总部", "默认仓库"));
			((TextView)(findViewById(R.id.in_warehouse))).setText(PrintUtil.getPrintKey("入库仓库",widthType,type)+"："+BusiUtil.getNowVersionStr("分店", "仓库一"));
			((TextView)(findViewById(R.id.busi_no))).setText(PrintUtil.getPrintKey("单号",widthType,type)+"：DBD20140716001");
		}
		else if("9".equals(type) || "10".equals(type))
		{

		}
		else{
			// Looked up once for the branches below; types 5 to 11 do not use it in this block.
			TextView warehouse = (TextView)findViewById(R.id.warehouse);
			if("1".equals(type) || "4".equals(type)){
				// The outgoing warehouse is written only when multi-warehouse is off and the
				// product type is not 2; otherwise the layout's own text stays.
				if(!UserLoginInfo.getInstances().getIsOpenMultiWarehouse() && BusiUtil.getProductType() != 2){
					warehouse.setText(PrintUtil.getPrintKey("出库仓库",widthType,type)+"："+BusiUtil.getNowVersionStr("总部", "默认仓库"));
				}
				((TextView)findViewById(R.id.account)).setText(PrintUtil.getPrintKey("结算账户",widthType,type)+"：现金");

			}else if("2".equals(type) || "3".equals(type)){
				// Sale return and purchase both receive goods, so both show an incoming warehouse
				// and a cash settlement account.
				warehouse.setText(PrintUtil.getPrintKey("入库仓库",widthType,type)+"："+ BusiUtil.getNowVersionStr("总部", "默认仓库"));
				((TextView)findViewById(R.id.account)).setText(PrintUtil.getPrintKey("结算账户",widthType,type)+"：现金");
			}else if("5".equals(type)){
				((TextView)(findViewById(R.id.contact))).setText("供应商：鑫隆商贸");
				((TextView)(findViewById(R.id.busi_name))).setText("入库单");
				((TextView)(findViewById(R.id.busi_no))).setText("单号：RKD20140716001");
				((TextView)(findViewById(R.id.count_label))).setText("入库数量");
			}
			else if("6".equals(type)){
				((TextView)(findViewById(R.id.contact))).setText(PrintUtil.getPrintKey("客户",widthType,type)+"："+"鑫隆商贸");
				((TextView)(findViewById(R.id.busi_name))).setText(PrintUtil.getPrintKey("出库单",widthType,type));
				((TextView)(findViewById(R.id.busi_no))).setText(PrintUtil.getPrintKey("单号",widthType,type)+"：CKD20140716001");
			}
			else if("7".equals(type)){
				((TextView)(findViewById(R.id.busi_name))).setText(""+PrintUtil.getPrintKey("收款单",widthType,type));
				((TextView)(findViewById(R.id.contact))).setText(PrintUtil.getPrintKey("客户",widthType,type)+"：鑫隆商贸");
				((TextView)(findViewById(R.id.busi_no))).setText(PrintUtil.getPrintKey("单号",widthType,type)+"：SKD20140716001");
				((TextView)(findViewById(R.id.cur_amt))).setText(PrintUtil.getPrintKey("本次实收",widthType,type)+"：430");
				((TextView)(findViewById(R.id.tv_hx))).setText(PrintUtil.getPrintKey("合计核销",widthType,type)+"：200");
				((TextView)(findViewById(R.id.tv_yf))).setText(PrintUtil.getPrintKey("本次预收",widthType,type)+"：230");
				((TextView)(findViewById(R.id.all_amt_two))).setText("200");
			}
			else if("8".equals(type)){
				((TextView)(findViewById(R.id.busi_name))).setText("付款单");
				((TextView)(findViewById(R.id.contact))).setText("供应商：鑫隆商贸");
				((TextView)(findViewById(R.id.busi_no))).setText("单号：FKD20140716001");
				((TextView)(findViewById(R.id.cur_amt))).setText("本次实付：430");
				((TextView)(findViewById(R.id.tv_hx))).setText("合计核销：200");
				((TextView)(findViewById(R.id.tv_yf))).setText("本次预付：230");
				((TextView)(findViewById(R.id.all_amt_two))).setText("200");
			}
			else if("11".equals(type)){
				((TextView)(findViewById(R.id.busiType))).setText("业务类型：预收冲应收");
				((TextView)(findViewById(R.id.busi_name))).setText("核销单");
				((TextView)(findViewById(R.id.client))).setText(PrintUtil.getPrintKey("客户",widthType,type)+"：鑫隆商贸");
				((TextView)(findViewById(R.id.busi_no))).setText("单号：HXD20140716001");
				((TextView)(findViewById(R.id.all_amt_one))).setText("1.00");
				((TextView)(findViewById(R.id.all_amt_two))).setText("1.00");
			}
		}

		// At 58 width, except for transfers, the shared model58 layout needs its bill name,
		// contact and number replaced for each type. These writes overwrite both the earlier
		// branch and fillPreviewTexts.
		if("58".equals(widthType) && !"12".equals(type))
		{
			TextView warehouse = (TextView)findViewById(R.id.warehouse);
			TextView contact = (TextView)findViewById(R.id.contact);
			TextView busiName = (TextView)findViewById(R.id.busi_name);
			TextView busiNo = (TextView)findViewById(R.id.busi_no);
			TextView busiDate = (TextView)findViewById(R.id.busi_date);
			TextView account = (TextView)findViewById(R.id.account);
			TextView oderAmt = (TextView)findViewById(R.id.oderAmt);

			if("1".equals(type))
			{
				busiName.setText("销售单");
				// With enlarged font the contact shows only the name, without the customer label.
				contact.setText((fontSizeEnlarge.equals("1") ? "":PrintUtil.getPrintKey("客户:",widthType,type))+"鑫隆商贸");
				busiNo.setText("单号：XSD20140716001");
				if(!UserLoginInfo.getInstances().getIsOpenMultiWarehouse() && BusiUtil.getProductType() != 2){
					warehouse.setText("出库仓库："+BusiUtil.getNowVersionStr("总部", "默认仓库"));
				}
			}
			else if("9".equals(type))
			{
				// Same 51 test as readIntent for the order name, so preview and header agree.
				String billName = BusiUtil.getProductType()==51?"门店订单":"销售订单";
				busiName.setText(billName);
				contact.setText((fontSizeEnlarge.equals("1") ? "":PrintUtil.getPrintKey("客户:",widthType,type))+"鑫隆商贸");
				busiNo.setText("单号：XDD20140716001");
				// Sale orders hide the warehouse row at 58 width.
				warehouse.setVisibility(View.GONE);
			}else if("13".equals(type)){
				busiName.setText("网店订单(待发货)");
				contact.setText((fontSizeEnlarge.equals("1") ? "":PrintUtil.getPrintKey("客户:",widthType,type))+"鑫隆商贸");
				busiNo.setText("单号：WD20180116001");
				// An online order shows the warehouse as a shipping warehouse instead of hiding
				// it.
				warehouse.setVisibility(View.VISIBLE);
				warehouse.setText("发货仓库：默认仓库");
				// An order date replaces the plain date line that fillPreviewTexts wrote.
				busiDate.setText(PrintUtil.getPrintKey("下单日期",widthType,type)+"：2018-1-26");

			}

			else if("10".equals(type))
			{
				busiName.setText("进货订单");
				contact.setText("供应商：鑫隆商贸");
				busiNo.setText("单号：JDD20140716001");
				// Purchase orders hide both the warehouse and the settlement account lines.
				warehouse.setVisibility(View.GONE);
				account.setVisibility(View.GONE);
			}
			else if("2".equals(type))
			{
				busiName.setText("销售退货单");
				contact.setText((fontSizeEnlarge.equals("1") ? "":PrintUtil.getPrintKey("客户:",widthType,type))+"鑫隆商贸");
				busiNo.setText("单号：XTD20140716001");
				// A sale return shows an incoming warehouse, unlike a sale.
				warehouse.setText("入库仓库："+BusiUtil.getNowVersionStr("总部", "默认仓库"));
			}
			else if("3".equals(type))
			{
				busiName.setText("进货单");
				contact.setText("供应商：鑫隆商贸");
				busiNo.setText("单号：JHD20140716001");
				warehouse.setText("入库仓库："+BusiUtil.getNowVersionStr("总部", "默认仓库"));
			}
			else if("4".equals(type))
			{
				busiName.setText("进货退货单");
				contact.setText("供应商：鑫隆商贸");
				busiNo.setText("单号：JTD20140716001");
				warehouse.setText("出库仓库："+BusiUtil.getNowVersionStr("总部", "默认仓库"));
			}
			else if("11".equals(type)){
				((TextView)(findViewById(R.id.busiType))).setText("业务类型：预收冲应收");
				// A write-off at 58 width sets its business type and client through separate
				// views, not contact.
				busiName.setText("核销单");
				((TextView)(findViewById(R.id.client))).setText(PrintUtil.getPrintKey("客户",widthType,type)+"：鑫隆商贸");
				busiNo.setText("单号：HXD20140716001");
			}
		}
	}

	//初始化打印数据
	private void initPrintData(){
		// Sets the title, resets the shared lists, stores header and footer both in printJson and
		// on screen, then fills rows by type and builds the JSON last. The inner order matters.
		// Rows and switches are applied before buildPrintJson, which reads the red-packet row's
		// visibility that applyFieldVisibility sets.
		titleBar.setTitle("打印预览");
		// Needs a live activity, so it is created here rather than at field declaration.
		bluetoothBusiness = new BluetoothBusiness(this);
		printJson = new JSONObject();

		// New static lists on every create, so rows left from an earlier preview are not drawn
		// again.
		listData = new ArrayList<Map<String,Object>>();
		listDataTwo = new ArrayList<Map<String,Object>>();

		// DeviceIP and DeviceName are read through BusiUtil.getValueFromIntent, unlike the other
		// extras, which use getStringExtra directly.
		deviceIp = BusiUtil.getValueFromIntent(getIntent(), "DeviceIP");
		deviceName = BusiUtil.getValueFromIntent(getIntent(), "DeviceName");
		
		String header = getIntent().getStringExtra("header");
		String footer = getIntent().getStringExtra("footer");

		// Header and footer go in before any other key. With org.json, putting a null value
		// removes the key, so a missing extra leaves no Header or Footer entry.
		try {
			printJson.put("Header", header);
			printJson.put("Footer", footer);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		//自定义打印头
		TextView tvHeader = (TextView)findViewById(R.id.header);
		// An empty header hides its view. The footer is explicitly shown or hidden, so the layout
		// default does not matter for it.
		if(StringUtil.isStringEmpty(header)){
			tvHeader.setVisibility(View.GONE);
		}else{
			tvHeader.setText(header);
		}

		TextView tvFooter = (TextView)findViewById(R.id.footer);
		if(StringUtil.isStringNotEmpty(footer)){
			tvFooter.setText(footer);
			tvFooter.setVisibility(View.VISIBLE);
		}else{
			tvFooter.setVisibility(View.GONE);
		}

		// Write-off bills skip applyFieldVisibility and go straight to their two lists.
		if("11".equals(type))
		{
			loadWriteOffData1();
			addWriteOffItems();
		}
		else if("12".equals(type))
		{
			// Transfers load product maps, apply their switches, then draw rows with
			// addTransferItems, which reads the TranCount that loadProductData stores.
			loadProductData();
			applyFieldVisibility();
			addTransferItems();
		}
		else {
			// Receipts and payments list settled bills only when write-off is on. Otherwise the
			// bill and write-off sections are hidden and listData is replaced with an empty list,
			// so nothing is drawn.
			if ("7".equals(type) || "8".equals(type)) {
				if(UserLoginInfo.getInstances().getIsOpenWriteOff()){
					billListOne = (LinearLayout)findViewById(R.id.ll_bill_list);
					findViewById(R.id.ll_bill).setVisibility(View.VISIBLE);
					findViewById(R.id.ll_hx_info).setVisibility(View.VISIBLE);
					// Two rows each writing off 100.00 add up to the 200 shown by the tv_hx total.
					loadWriteOffData2();
					addWriteOffItemsOne();
				}
				else
				{
					billListOne = (LinearLayout)findViewById(R.id.ll_bill_list);
					findViewById(R.id.ll_bill).setVisibility(View.GONE);
					findViewById(R.id.ll_hx_info).setVisibility(View.GONE);
					listData = new ArrayList<Map<String, Object>>();
				}
			}else{
				loadProductData();
			}

			// Runs before rows are drawn because it sets showTax, which addProductItems reads to
			// decide on the tax column.
			applyFieldVisibility();

			// Stock bills draw count-only rows. Receipts and payments have no product rows, and
			// every other type draws full price rows.
			if ("5".equals(type) || "6".equals(type)){
				addIoItems();
			}
			else if ("7".equals(type) || "8".equals(type)) {
			} else {
				addProductItems();
			}
		}

		// Runs last, so its amount keys reflect the switches already applied.
		buildPrintJson();
	}

	private void buildPrintJson()
	{
		// Writes the bill-level keys for the type: bill name, party, number, amounts, tax flag,
		// operator, date and item count. Keys added earlier by applyFieldVisibility, such as
		// TaxAmt or Remark, stay. ShouldPayAmt and RealPayAmt put here are final for types 1, 2,
		// 3, 4, 9 and 10.
		try {
			if("5".equals(type))
			{
				// Stock bills send the party under Name, not ClientName, and carry the operator
				// label inside the value.
				printJson.put("BusiName", "入库单");
				printJson.put("Name", "供应商：鑫隆商贸");
				printJson.put("BusiNo", "单号：RKD20140716001");
				printJson.put("OperateUserName", "经手人：管理员");
			}
			else if("6".equals(type))
			{
				// Stock-out (6) passes its labels through getPrintKey, while stock-in (5) uses
				// fixed text.
				printJson.put("BusiName", PrintUtil.getPrintKey("出库单",widthType,type));
				printJson.put("Name", (fontSizeEnlarge.equals("1") ? "":PrintUtil.getPrintKey("客户:",widthType,type))+"鑫隆商贸");
				printJson.put("BusiNo", PrintUtil.getPrintKey("单号",widthType,type)+"：CKD20140716001");
				printJson.put("OperateUserName", PrintUtil.getPrintKey("经手人",widthType,type)+"：管理员");
			}
			else if("7".equals(type))
			{
				printJson.put("BusiName", PrintUtil.getPrintKey("收款单",widthType,type));
				printJson.put("ClientName", PrintUtil.getPrintKey("客户",widthType,type)+"：鑫隆商贸");
				printJson.put("BusiNo", PrintUtil.getPrintKey("单号",widthType,type)+"：SKD20140716001");
				printJson.put("OperateUserName", "管理员");
				// The sample receipt figures agree. 430 received this time is 200 written off plus
				// 230 received in advance, matching the three lines in the preview.
				printJson.put("CurAmt", PrintUtil.getPrintKey("本次实收",widthType,type)+"：430");

				// HX and YSYF are sent only when write-off is on, matching the sections that
				// initPrintData shows or hides.
				if(UserLoginInfo.getInstances().getIsOpenWriteOff()){
					printJson.put("HX", PrintUtil.getPrintKey("合计核销",widthType,type)+"：200");
					printJson.put("YSYF", PrintUtil.getPrintKey("本次预收",widthType,type)+"：230");
				}
			}
			else if("8".equals(type))
			{
				printJson.put("BusiName", "付款单");
				printJson.put("ClientName", "供应商：鑫隆商贸");
				printJson.put("BusiNo", "单号：FKD20140716001");
				printJson.put("OperateUserName", "管理员");
				printJson.put("CurAmt", "本次实付：430");

				if(UserLoginInfo.getInstances().getIsOpenWriteOff()){
					printJson.put("HX", "合计核销：200");
					printJson.put("YSYF", "本次预付：230");
				}
			}
			else
			{
				if("9".equals(type))
				{
					String billName = BusiUtil.getProductType()==51?"门店订单":"销售订单";
					printJson.put("BusiName", ""+PrintUtil.getPrintKey(billName,widthType,type));
					printJson.put("ClientName", (fontSizeEnlarge.equals("1") ? "":PrintUtil.getPrintKey("客户:",widthType,type))+"鑫隆商贸");
					printJson.put("BusiNo", PrintUtil.getPrintKey("单号",widthType,type)+"：XDD20140716001");

					// With sale tax on, the amount due includes the 4.2 tax: 430 + 4.2 = 434.2.
					// Without it the due stays 430, which is the 420 goods total plus the 10 other
					// fee.
					if(isOpenSaleTaxRate == 1){
						printJson.put("ShouldPayAmt", PrintUtil.getPrintKey("应收金额",widthType,type)+"：434.2");
						// As the preview shows it: the red packet row takes 10 off the amount due.
						if(findViewById(R.id.discount_red_packet).getVisibility() == View.VISIBLE)
							printJson.put("ShouldPayAmt", PrintUtil.getPrintKey("应收金额",widthType,type)+"：424.2");

						printJson.put("IsOpenTax", true);
					}else{
						printJson.put("ShouldPayAmt", PrintUtil.getPrintKey("应收金额",widthType,type)+"：430");

						printJson.put("IsOpenTax", false);
					}
					// The rounding-off line is sent unless odd processing is 0 or the width is
					// 808. applyFieldVisibility puts a Fraction key under the same test.
					if(UserLoginInfo.getInstances().getOddProcess() != 0 && !widthType.equals("808"))
					{
						printJson.put("FractionAmt",PrintUtil.getPrintKey("抹零",widthType,type)+"：0");
					}
				}else if("13".equals(type)){
					// No amount keys are set here for an online order. applyFieldVisibility has
					// already put ShouldPayAmt and RealPayAmt, and those stay.
					printJson.put("BusiName", ""+PrintUtil.getPrintKey("网店订单(待发货)",widthType,type));
					printJson.put("ClientName", (fontSizeEnlarge.equals("1") ? "":PrintUtil.getPrintKey("客户:",widthType,type))+"鑫隆商贸");
					printJson.put("BusiNo", PrintUtil.getPrintKey("单号",widthType,type) + "：WD20180116001");

					printJson.put("IsOpenTax", false);
				}else if("1".equals(type))
				{
					printJson.put("BusiName", ""+PrintUtil.getPrintKey("销售单",widthType,type));
					printJson.put("ClientName", (fontSizeEnlarge.equals("1") ? "":PrintUtil.getPrintKey("客户:",widthType,type))+"鑫隆商贸");
					printJson.put("BusiNo", PrintUtil.getPrintKey("单号",widthType,type)+"：XSD20140716001");
					// Sale figures: 420 goods plus 10 other fee is 430 due, with 420 received.
					// With tax on, each rises by 4.2. A visible red-packet row takes 10 off both,
					// so 430 and 420 become 420 and 410.
					if(isOpenSaleTaxRate == 1){
						printJson.put("ShouldPayAmt", PrintUtil.getPrintKey("应收金额",widthType,type)+"：434.2");
						printJson.put("RealPayAmt", PrintUtil.getPrintKey("实收金额",widthType,type)+"：424.2");

						printJson.put("IsOpenTax", true);
						if(findViewById(R.id.discount_red_packet).getVisibility() == View.VISIBLE){
							printJson.put("ShouldPayAmt", PrintUtil.getPrintKey("应收金额",widthType,type)+"：424.2");
							printJson.put("RealPayAmt", PrintUtil.getPrintKey("实收金额",widthType,type)+"：414.2");
						}
					}else{
						printJson.put("ShouldPayAmt", PrintUtil.getPrintKey("应收金额",widthType,type)+"：430");
						printJson.put("RealPayAmt", PrintUtil.getPrintKey("实收金额",widthType,type)+"：420");
						if(findViewById(R.id.discount_red_packet).getVisibility() == View.VISIBLE){
							printJson.put("ShouldPayAmt", PrintUtil.getPrintKey("应收金额",widthType,type)+"：420");
							printJson.put("RealPayAmt", PrintUtil.getPrintKey("实收金额",widthType,type)+"：410");
						}
						printJson.put("IsOpenTax", false);
					}

				}
				else if("2".equals(type))
				{
					printJson.put("BusiName", ""+PrintUtil.getPrintKey("销售退货单",widthType,type));
					printJson.put("ClientName", (fontSizeEnlarge.equals("1") ? "":PrintUtil.getPrintKey("客户:",widthType,type))+"鑫隆商贸");
					printJson.put("BusiNo", PrintUtil.getPrintKey("单号",widthType,type)+"：XTD20140716001");

					// Returns use refund wording with the same 430 and 420 figures, and have no
					// red-packet adjustment.
					if(isOpenSaleTaxRate == 1){
						printJson.put("ShouldPayAmt", PrintUtil.getPrintKey("应退金额",widthType,type)+"：434.2");
						printJson.put("RealPayAmt", PrintUtil.getPrintKey("实退金额",widthType,type)+"：424.2");

						printJson.put("IsOpenTax", true);
					}else{
						printJson.put("ShouldPayAmt", PrintUtil.getPrintKey("应退金额",widthType,type)+"：430");
						printJson.put("RealPayAmt", PrintUtil.getPrintKey("实退金额",widthType,type)+"：420");

						printJson.put("IsOpenTax", false);
					}
				}
				else if("10".equals(type))
				{
					printJson.put("BusiName", "进货订单");
					printJson.put("ClientName", "供应商：鑫隆商贸");
					printJson.put("BusiNo", "单号：JDD20140716001");

					// Purchase-side types test the purchase tax flag instead of the sale one.
					if(isOpenPurchaseTaxRate == 1){
						printJson.put("ShouldPayAmt", "应付金额：434.2");

						printJson.put("IsOpenTax", true);
					}else{
						printJson.put("ShouldPayAmt", "应付金额：430");
						printJson.put("IsOpenTax", false);
					}

				}
				else if("3".equals(type))
				{
					printJson.put("BusiName", "进货单");
					printJson.put("ClientName", "供应商：鑫隆商贸");
					printJson.put("BusiNo", "单号：JHD20140716001");

					// A purchase with tax: 434.2 payable and 424.2 paid; without tax, 430 and 420.
					if(isOpenPurchaseTaxRate == 1){
						printJson.put("ShouldPayAmt", "应付金额：434.2");
						printJson.put("RealPayAmt", "实付金额：424.2");
						printJson.put("IsOpenTax", true);
					}else{
						printJson.put("ShouldPayAmt", "应付金额：430");
						printJson.put("RealPayAmt", "实付金额：420");
						printJson.put("IsOpenTax", false);
					}
				}
				else if("4".equals(type))
				{
					printJson.put("BusiName", "进货退货单");
					printJson.put("ClientName", "供应商：鑫隆商贸");
					printJson.put("BusiNo", "单号：JTD20140716001");

					if(isOpenPurchaseTaxRate == 1){
						printJson.put("ShouldPayAmt", "应退金额：434.2");
						printJson.put("RealPayAmt", "实退金额：424.2");
						printJson.put("IsOpenTax", true);
					}else{
						printJson.put("ShouldPayAmt", "应退金额：430");
						printJson.put("RealPayAmt", "实退金额：420");
						printJson.put("IsOpenTax", false);
					}
				}
				else if("11".equals(type))
				{
					// A write-off sends its own bill number and business type, and then also gets
					// AllAmt and OperateUserName below like the other types in this branch.
					printJson.put("BusiName", "核销单");
					printJson.put("BusiTypeStr", "业务类型：预收冲应收");
					printJson.put("WoTotalAmt", "1.00");
					printJson.put("ClientName", "客户：鑫隆商贸");
					printJson.put("BranchName", "门店：总店");
					printJson.put("BusiType", "1");
					printJson.put("BusiNo", "单号：HXD20160713114");
				}

				// AllAmt 420 is the two 210 product rows added together.
				printJson.put("AllAmt", "420");
				printJson.put("OperateUserName", "管理员");
			}

			// Online orders send an order date, and all other types a fixed bill date. AllCount 2
			// matches the two sample rows with a count of 1 each.
			if(type.equals("13")){
				printJson.put("BusiDate",PrintUtil.getPrintKey("下单日期",widthType,type)+"：2018-01-26");
			}else{
				printJson.put("BusiDate", PrintUtil.getPrintKey("日期",widthType,type)+"：2014-10-14");
			}
			printJson.put("AllCount",  "2");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes date, operator and remark, then sample totals, account, logistics and delivery lines
	 * for the type and width. It runs right after readIntent, so the views exist, and
	 * initTitleAndViews may later overwrite some of them.
	 */
	private void fillPreviewTexts() {

		// Kept in a local because type 13 later replaces this line with an order date.
		TextView busiDate = (TextView)findViewById(R.id.busi_date);
		busiDate.setText(PrintUtil.getPrintKey("日期",widthType,type)+"：2014-10-14");

		((TextView)findViewById(R.id.operate_user)).setText(PrintUtil.getPrintKey("经手人",widthType,type)+"：管理员");
		((TextView)findViewById(R.id.remark)).setText(PrintUtil.getPrintKey("备注",widthType,type)+"：天天开心");

		// Stock bills fill the logistics block, which applyFieldVisibility shows for type 6 when
		// Field3 is "1".
		if("5".equals(type) || "6".equals(type))
		{
			((TextView)(findViewById(R.id.all_count))).setText("2");
			((TextView)(findViewById(R.id.logistics_company))).setText(PrintUtil.getPrintKey("物流公司",widthType,type)+"：顺风快递");
			((TextView)(findViewById(R.id.logistics_busi_no))).setText(PrintUtil.getPrintKey("物流单号",widthType,type)+"：11111111111111");
			((TextView)(findViewById(R.id.logistics_account))).setText(PrintUtil.getPrintKey("结算账户",widthType,type)+"：现金");
			((TextView)(findViewById(R.id.logistics_amt))).setText(PrintUtil.getPrintKey("运费(元)",widthType,type)+"：0.00");
		}
		else if("11".equals(type)){
			((TextView)(findViewById(R.id.busiType))).setText("业务类型：预收冲应收");
			((TextView)(findViewById(R.id.busi_name))).setText("核销单");
			((TextView)(findViewById(R.id.client))).setText("客户：鑫隆商贸");
			// A write-off shows its branch line only for product type 1.
			if(1==BusiUtil.getProductType())
			{
				findViewById(R.id.ll_branch).setVisibility(View.VISIBLE);
				TextView tvBranch = (TextView)findViewById(R.id.branch);
				tvBranch.setText("门店：总店");
			}
			((TextView)(findViewById(R.id.busi_no))).setText("单号：HXD20140716001");
		}
		else if("12".equals(type)){
			((TextView)(findViewById(R.id.account))).setText("结算账户：现金");
			((TextView)(findViewById(R.id.other_fee))).setText("其他费用：10");
			((TextView)(findViewById(R.id.all_count))).setText("2");
		}
		else{
		
			// Orders skip the settlement account here; type 9 sets it further down inside the
			// wide-width branch.
			if(!"9".equals(type) && !"10".equals(type))
			{
				((TextView)findViewById(R.id.account)).setText(PrintUtil.getPrintKey("结算账户",widthType,type)+"：现金");
			}
			// Wide widths fill per-type totals through getPrintKey labels. The 58 branch below
			// mostly uses fixed text.
			if("80".equals(widthType) || "808".equals(widthType)){

				if("9".equals(type)){
					((TextView)findViewById(R.id.sale_type)).setText(PrintUtil.getPrintKey("销售类型",widthType,type)+"："+PrintUtil.getPrintKey("零售",widthType,type));
					((TextView)findViewById(R.id.contact)).setText((fontSizeEnlarge.equals("1") ? "":PrintUtil.getPrintKey("客户:",widthType,type))+"鑫隆商贸");
					TextView busiNo = (TextView)findViewById(R.id.busi_no);

					((TextView)findViewById(R.id.all_count)).setText("2");
					((TextView)findViewById(R.id.all_amt)).setText("420");
					busiNo.setText(PrintUtil.getPrintKey("单号",widthType,type)+"：XDD20140716001");

					((TextView)(findViewById(R.id.discount_rate))).setText(PrintUtil.getPrintKey("折扣率",widthType,type)+"：100%");
					((TextView)(findViewById(R.id.rate_amt))).setText(PrintUtil.getPrintKey("折后税额",widthType,type)+"："+StringUtil.parseMoneyEdit("4.2", BaseActivity.MoneyDecimalDigits));
					((TextView)(findViewById(R.id.other_fee))).setText(PrintUtil.getPrintKey("其他费用",widthType,type)+"：10");

					((TextView)(findViewById(R.id.should_pay_amt))).setText(PrintUtil.getPrintKey("应收金额",widthType,type)+"：430");
					TextView account = (TextView)findViewById(R.id.account);
					TextView tvOdd = (TextView)findViewById(R.id.tv_odd);
					// The rounding-off value is filled only at 80 width; at 808, tv_odd keeps the
					// layout's text.
					if("80".equals(widthType))
					{
						tvOdd.setText(PrintUtil.getPrintKey("抹零",widthType,type)+"：0");
					}
					// The deposit line is filled only for product type 0; applyFieldVisibility
					// shows it under the same test when Field5 is "1".
					if(BusiUtil.getProductType() == 0){
						((TextView)(findViewById(R.id.oderAmt))).setText(PrintUtil.getPrintKey("订金", widthType, type) +"：10");
					}
					account.setText(PrintUtil.getPrintKey("结算账户",widthType,type)+"：现金");

					((TextView)(findViewById(R.id.send_date))).setText(PrintUtil.getPrintKey("送货日期",widthType,type)+"：2015-05-20");
					((TextView)(findViewById(R.id.send_link))).setText((fontSizeEnlarge.equals("1") ? "":PrintUtil.getPrintKey("客户联系人",widthType,type)+":")+"鑫隆商贸");
					((TextView)(findViewById(R.id.send_tel))).setText((fontSizeEnlarge.equals("1") ? "":PrintUtil.getPrintKey("联系电话",widthType,type)+":")+"13000000000");
					((TextView)(findViewById(R.id.send_address))).setText((fontSizeEnlarge.equals("1") ? "":PrintUtil.getPrintKey("送货地址",widthType,type)+":")+"示例省示例市示例区示例路1号");

				}else if("13".equals(type)){
					((TextView)(findViewById(R.id.contact))).setText((fontSizeEnlarge.equals("1") ? "":PrintUtil.getPrintKey("客户:",widthType,type))+"鑫隆商贸");
					TextView busiNo = (TextView) findViewById(R.id.busi_no);
					((TextView) findViewById(R.id.all_count)).setText("2");
					((TextView)(findViewById(R.id.warehouse))).setText("发货仓库：默认仓库");
					// Replaces the date line written at the top of this method with an order date.
					busiDate.setText(PrintUtil.getPrintKey("下单日期",widthType,type)+"：2018-1-26");
					((TextView) findViewById(R.id.all_amt)).setText("420");
					busiNo.setText(PrintUtil.getPrintKey("单号",widthType,type) + "：WD20180116001");
					((TextView) (findViewById(R.id.discount_rate))).setText(PrintUtil.getPrintKey("折扣率",widthType,type)+"：100%");
					((TextView) (findViewById(R.id.rate_amt))).setText(PrintUtil.getPrintKey("折后税额",widthType,type)+"："+StringUtil.parseMoneyEdit("4.2", BaseActivity.MoneyDecimalDigits));
					((TextView) (findViewById(R.id.other_fee))).setText(PrintUtil.getPrintKey("其他费用",widthType,type)+"：10");
					if(BusiUtil.getProductType() == 0){
						((TextView) (findViewById(R.id.oderAmt))).setText(PrintUtil.getPrintKey("订金", widthType, type) + "：10");
					}

					((TextView) (findViewById(R.id.logistics_company))).setText(PrintUtil.getPrintKey("物流公司",widthType,type) + "：顺风快递");
					((TextView) (findViewById(R.id.logistics_busi_no))).setText(PrintUtil.getPrintKey("物流单号",widthType,type) + "：11111111111111");
					((TextView) (findViewById(R.id.account))).setText(PrintUtil.getPrintKey("结算账户",widthType,type) + "：现金");

					((TextView) (findViewById(R.id.send_date))).setText(PrintUtil.getPrintKey("送货日期",widthType,type)+"：2015-05-20");
					((TextView) (findViewById(R.id.send_link))).setText((fontSizeEnlarge.equals("1") ? "":PrintUtil.getPrintKey("客户联系人",widthType,type)+":")+ "鑫隆商贸");
					((TextView) (findViewById(R.id.send_tel))).setText((fontSizeEnlarge.equals("1") ? "":PrintUtil.getPrintKey("联系电话",widthType,type)+":") + "13000000000");
					((TextView) (findViewById(R.id.send_address))).setText((fontSizeEnlarge.equals("1") ? "":PrintUtil.getPrintKey("送货地址",widthType,type)+":") + "示例省示例市示例区示例路1号");
				}
				else if("1".equals(type))
				{
					((TextView)findViewById(R.id.sale_type)).setText(PrintUtil.getPrintKey("销售类型",widthType,type)+"："+PrintUtil.getPrintKey("零售",widthType,type));
					// Same multi-warehouse and product-type test as initTitleAndViews for the
					// outgoing warehouse.
					TextView warehouse = (TextView)findViewById(R.id.warehouse);
					if(!UserLoginInfo.getInstances().getIsOpenMultiWarehouse() && BusiUtil.getProductType() != 2){
						warehouse.setText(PrintUtil.getPrintKey("出库仓库",widthType,type)+"：默认仓库");
					}
					((TextView)findViewById(R.id.contact)).setText((fontSizeEnlarge.equals("1") ? "":PrintUtil.getPrintKey("客户:",widthType,type))+"鑫隆商贸");
					TextView busiNo = (TextView)findViewById(R.id.busi_no);

					((TextView)findViewById(R.id.all_count)).setText("2");
					((TextView)findViewById(R.id.all_amt)).setText("420");
					busiNo.setText(PrintUtil.getPrintKey("单号",widthType,type)+"：XSD20140716001");

					((TextView)(findViewById(R.id.discount_rate))).setText(PrintUtil.getPrintKey("折扣率",widthType,type)+"：100%");
					((TextView)(findViewById(R.id.rate_amt))).setText(PrintUtil.getPrintKey("折后税额",widthType,type)+"："+StringUtil.parseMoneyEdit("4.2", BaseActivity.MoneyDecimalDigits));
					((TextView)(findViewById(R.id.other_fee))).setText(PrintUtil.getPrintKey("其他费用",widthType,type)+"：10");

					((TextView)(findViewById(R.id.should_pay_amt))).setText(PrintUtil.getPrintKey("应收金额",widthType,type)+"：430");
					((TextView)(findViewById(R.id.real_pay_amt))).setText(PrintUtil.getPrintKey("实收金额",widthType,type)+"：420");

					((TextView)(findViewById(R.id.all_debt))).setText(PrintUtil.getPrintKey("累计应收欠款",widthType,type)+"：10");
					TextView deductAmt = (TextView)findViewById(R.id.deductAmt);

					((TextView)(findViewById(R.id.discount_red_packet))).setText(PrintUtil.getPrintKey("红包抵扣",widthType,type)+"：10");

					// The deposit deduction is filled for product types other than 2.
					// applyFieldVisibility shows it under the same test without any switch.
					if(BusiUtil.getProductType() != 2){
						deductAmt.setText(PrintUtil.getPrintKey("扣除订金",widthType,type)+"：10");
					}
					TextView tvOdd = (TextView)findViewById(R.id.tv_odd);
					// Rounding-off is again filled only at 80 width.
					if("80".equals(widthType))
					{
						tvOdd.setText(PrintUtil.getPrintKey("抹零",widthType,type)+"：0");
					}
					((TextView)(findViewById(R.id.logistics_company))).setText(PrintUtil.getPrintKey("物流公司",widthType,type)+"：顺风快递");
					((TextView)(findViewById(R.id.logistics_busi_no))).setText(PrintUtil.getPrintKey("物流单号",widthType,type)+"：11111111111111");

					((TextView)(findViewById(R.id.send_date))).setText(PrintUtil.getPrintKey("送货日期",widthType,type)+"：2015-05-20");
					((TextView)(findViewById(R.id.send_link))).setText((fontSizeEnlarge.equals("1") ? "":PrintUtil.getPrintKey("客户联系人",widthType,type)+":")+"鑫隆商贸");
					((TextView)(findViewById(R.id.send_tel))).setText((fontSizeEnlarge.equals("1") ? "":PrintUtil.getPrintKey("联系电话",widthType,type)+":")+"13000000000");
					((TextView)(findViewById(R.id.send_address))).setText((fontSizeEnlarge.equals("1") ? "":PrintUtil.getPrintKey("送货地址",widthType,type)+":")+"示例省示例市示例区示例路1号");
				}
				else if("2".equals(type))
				{
					((TextView)(findViewById(R.id.sale_type))).setText(PrintUtil.getPrintKey("销售类型",widthType,type)+"："+PrintUtil.getPrintKey("零售",widthType,type));
					// A sale return always shows an incoming warehouse here, with no
					// multi-warehouse test.
					TextView warehouse = (TextView)findViewById(R.id.warehouse);
					warehouse.setText(PrintUtil.getPrintKey("入库仓库",widthType,type)+"：默认仓库");
					((TextView)findViewById(R.id.contact)).setText((fontSizeEnlarge.equals("1") ? "":PrintUtil.getPrintKey("客户:",widthType,type))+"鑫隆商贸");
					TextView busiNo = (TextView)findViewById(R.id.busi_no);

					((TextView)findViewById(R.id.all_count)).setText("2");
					((TextView)findViewById(R.id.all_amt)).setText("420");
					busiNo.setText(PrintUtil.getPrintKey("单号",widthType,type)+"：XTD20140716001");

					((TextView)(findViewById(R.id.related_no))).setText(PrintUtil.getPrintKey("关联单号",widthType,type)+"：XSD20140716001");
					((TextView)(findViewById(R.id.rate_amt))).setText(PrintUtil.getPrintKey("税额",widthType,type)+"："+StringUtil.parseMoneyEdit("4.2", BaseActivity.MoneyDecimalDigits));
					((TextView)(findViewById(R.id.other_fee))).setText(PrintUtil.getPrintKey("其他费用",widthType,type)+"：10");

					((TextView)(findViewById(R.id.should_pay_amt))).setText(PrintUtil.getPrintKey("应退金额",widthType,type)+"：430");
					((TextView)(findViewById(R.id.real_pay_amt))).setText(PrintUtil.getPrintKey("实退金额",widthType,type)+"：420");

				}
				else if("10".equals(type))
				{
					((TextView)findViewById(R.id.contact)).setText("供应商：鑫隆商贸");
					((TextView)findViewById(R.id.busi_no)).setText("单号：JDD20140716001");
					((TextView)findViewById(R.id.all_count)).setText("2");
					((TextView)findViewById(R.id.all_amt)).setText("420");
					((TextView)findViewById(R.id.rate_amt)).setText("税额："+StringUtil.parseMoneyEdit(StringUtil.parseMoneyEdit("4.2", BaseActivity.MoneyDecimalDigits)+"",BaseActivity.MoneyDecimalDigits));
					((TextView)findViewById(R.id.other_fee)).setText("其他费用：10");
					((TextView)findViewById(R.id.should_pay_amt)).setText("应付金额：430");
				}
				else if("3".equals(type))
				{
					((TextView)findViewById(R.id.warehouse)).setText("入库仓库：默认仓库");
					((TextView)findViewById(R.id.contact)).setText("供应商：鑫隆商贸");
					((TextView)findViewById(R.id.busi_no)).setText("单号：JHD20140716001");
					((TextView)findViewById(R.id.all_count)).setText("2");
					((TextView)findViewById(R.id.all_amt)).setText("420");
					((TextView)findViewById(R.id.rate_amt)).setText("税额："+StringUtil.parseMoneyEdit(StringUtil.parseMoneyEdit("4.2", BaseActivity.MoneyDecimalDigits)+"",BaseActivity.MoneyDecimalDigits));
					((TextView)findViewById(R.id.other_fee)).setText("其他费用：10");
					((TextView)findViewById(R.id.should_pay_amt)).setText("应付金额：430");
					((TextView)findViewById(R.id.real_pay_amt)).setText("实付金额：420");
				}
				else if("4".equals(type))
				{
					((TextView)findViewById(R.id.warehouse)).setText("出库仓库：默认仓库");
					((TextView)findViewById(R.id.contact)).setText("供应商：鑫隆商贸");
					((TextView)findViewById(R.id.busi_no)).setText("单号：JTD20140716001");
					((TextView)findViewById(R.id.related_no)).setText("关联单号：JHD20140716001");
					((TextView)findViewById(R.id.all_count)).setText("2");
					((TextView)findViewById(R.id.all_amt)).setText("420");
					((TextView)findViewById(R.id.rate_amt)).setText("税额："+StringUtil.parseMoneyEdit(StringUtil.parseMoneyEdit("4.2", BaseActivity.MoneyDecimalDigits)+"",BaseActivity.MoneyDecimalDigits));
					((TextView)findViewById(R.id.other_fee)).setText("其他费用：10");
					((TextView)findViewById(R.id.should_pay_amt)).setText("应退金额：430");
					((TextView)findViewById(R.id.real_pay_amt)).setText("实退金额：420");
				}else if("7".equals(type))
				{
					((TextView)(findViewById(R.id.FavAmt))).setText(PrintUtil.getPrintKey("优惠",widthType,type)+"：10");
				}
				else if("8".equals(type))
				{
					((TextView)(findViewById(R.id.FavAmt))).setText("优惠：10");
				}
			}
			else if("58".equals(widthType))
			{
				// At 58 width everything except receipts and payments fills the shared model58
				// rows. The due and received labels are picked by type below.
				if(!"7".equals(type) && !"8".equals(type))
				{
					((TextView)findViewById(R.id.sale_type)).setText("销售类型：零售");
					((TextView)findViewById(R.id.warehouse)).setText("出库仓库：默认仓库");
					((TextView)findViewById(R.id.contact)).setText((fontSizeEnlarge.equals("1") ? "":"客户:")+"鑫隆商贸");
					TextView busiNo = (TextView)findViewById(R.id.busi_no);

					((TextView)findViewById(R.id.all_count)).setText("2");
					((TextView)findViewById(R.id.all_amt)).setText("420");
					busiNo.setText("单号：XSD20140716001");

					((TextView)(findViewById(R.id.discount_rate))).setText("折扣率：100%");
					((TextView)(findViewById(R.id.rate_amt))).setText("折后税额："+StringUtil.parseMoneyEdit(StringUtil.parseMoneyEdit("4.2", BaseActivity.MoneyDecimalDigits)+"",BaseActivity.MoneyDecimalDigits));
					((TextView)(findViewById(R.id.other_fee))).setText("其他费用：10");
					// The rounding-off line is filled for every type here except online orders.
					if(!"13".equals(type))
					{
						((TextView)findViewById(R.id.tv_odd)).setText("抹零：0");
					}
					TextView shouldPayAmt = (TextView)findViewById(R.id.should_pay_amt);
					if("1".equals(type))
					{
						((TextView)findViewById(R.id.deductAmt)).setText("扣除订金：10");
					}
					if("9".equals(type))
					{
						((TextView)findViewById(R.id.oderAmt)).setText("订金：10");
						((TextView)findViewById(R.id.account)).setText("结算账户：现金");
					}
					// Due label by type: 1 and 9 receivable, 3 and 10 payable, 2 and 4 refund.
					// Type 13 falls to 总计金额：430, which applyFieldVisibility later replaces with
					// 总金额 when print switches are present.
					if("1".equals(type) || "9".equals(type))
					{
						shouldPayAmt.setText("应收金额：430");
					}
					else if("3".equals(type) || "10".equals(type))
					{
						shouldPayAmt.setText("应付金额：430");
					}
					else if("2".equals(type) || "4".equals(type))
					{
						shouldPayAmt.setText("应退金额：430");
					}
					else
					{
						shouldPayAmt.setText("总计金额：430");
					}
					TextView realPayAmt = (TextView)findViewById(R.id.real_pay_amt);
					// Orders 9 and 10 hide the received line. Type 13 falls to the last branch and
					// shows 实收金额：420 until applyFieldVisibility rewrites it as 支付金额.
					if("9".equals(type) || "10".equals(type))
					{
						realPayAmt.setVisibility(View.GONE);
					}
					else if("1".equals(type))
					{
						realPayAmt.setText("实收金额：420");
					}
					else if("3".equals(type))
					{
						realPayAmt.setText("实付金额：420");
					}
					else if("2".equals(type) || "4".equals(type))
					{
						realPayAmt.setText("实退金额：420");
					}
					else
					{
						realPayAmt.setText("实收金额：420");
					}
					((TextView)(findViewById(R.id.all_debt))).setText("累计应收欠款：10");
					((TextView)(findViewById(R.id.discount_red_packet))).setText(PrintUtil.getPrintKey("红包抵扣",widthType,type)+"：10");
					((TextView)(findViewById(R.id.send_date))).setText(PrintUtil.getPrintKey("送货日期",widthType,type)+"：2015-05-20");
					((TextView)(findViewById(R.id.send_link))).setText((fontSizeEnlarge.equals("1") ? "":PrintUtil.getPrintKey("客户联系人",widthType,type)+":")+"鑫隆商贸");
					((TextView)(findViewById(R.id.send_tel))).setText((fontSizeEnlarge.equals("1") ? "":PrintUtil.getPrintKey("联系电话",widthType,type)+":")+"13000000000");
					((TextView)(findViewById(R.id.send_address))).setText((fontSizeEnlarge.equals("1") ? "":PrintUtil.getPrintKey("送货地址",widthType,type)+":")+"示例省示例市示例区示例路1号");
				}
				else
				{
					((TextView)(findViewById(R.id.FavAmt))).setText("优惠：10");
				}
				// Logistics lines are filled only for sales and online orders.
				if(type.equals("1") || type.equals("13"))
				{
					((TextView)(findViewById(R.id.logistics_company))).setText(PrintUtil.getPrintKey("物流公司",widthType,type)+"：顺风快递");
					((TextView)(findViewById(R.id.logistics_busi_no))).setText(PrintUtil.getPrintKey("物流单号",widthType,type)+"：11111111111111");
				}
			}
		}
	}

	/**
	 * Shows optional rows for the type according to the FieldN switches, and adds the matching key
	 * to printJson so that preview and printout agree. A row is touched only when its switch
	 * equals "1"; most branches then just make it visible. Types 12 and 13, the branch row of type
	 * 9 and the red packet of type 1 are hidden explicitly when the switch is off.
	 */
	private void applyFieldVisibility(){
		if(printItems == null || printItems.length() <= 0){
			return;
		}
		String f1 = BusiUtil.getValue(printItems, "Field1");
		String f2 = BusiUtil.getValue(printItems,"Field2");
		String f3 = BusiUtil.getValue(printItems,"Field3");
		String f4 = BusiUtil.getValue(printItems,"Field4");
		String f5 = BusiUtil.getValue(printItems,"Field5");
		String f6 = BusiUtil.getValue(printItems,"Field6");
		String f7 = BusiUtil.getValue(printItems,"Field7");
		String f8 = BusiUtil.getValue(printItems,"Field8");
		String f9 = BusiUtil.getValue(printItems,"Field9");
		BusiUtil.getValue(printItems,"Field10");
		String f11 = BusiUtil.getValue(printItems,"Field11");
		String f12 = BusiUtil.getValue(printItems,"Field12");
		try
		{
			// The same FieldN means different rows per type. Field1 is sale type for 1, 2 and 9,
			// other fee for 10, 12 and 13, warehouse for 3 and 4, related number for 5 and 6, and
			// discount for 7 and 8.
			if("9".equals(type)){
				if("1".equals(f1)){
					findViewById(R.id.sale_type).setVisibility(View.VISIBLE);
					printJson.put("SaleType", PrintUtil.getPrintKey("销售类型",widthType,type)+"："+PrintUtil.getPrintKey("零售",widthType,type));
				}
				if("1".equals(f2)){
					findViewById(R.id.discount_rate).setVisibility(View.VISIBLE);
					printJson.put("DiscountRate", PrintUtil.getPrintKey("折扣率",widthType,type)+"：100%");
				}
				// showTax is set whenever sale tax is on, even with Field3 off, so item rows still
				// get a tax column.
				if(isOpenSaleTaxRate == 1){
					showTax = true;
					// The due text joins "43" with the formatted 4.2. It is string concatenation,
					// not a sum, and gives 434.2 when the formatting yields "4.2".
					if("1".equals(f3)){
						findViewById(R.id.rate_amt).setVisibility(View.VISIBLE);
						((TextView)(findViewById(R.id.should_pay_amt))).setText(PrintUtil.getPrintKey("应收金额",widthType,type)+"："+"43" + StringUtil.parseMoneyEdit("4.2", BaseActivity.MoneyDecimalDigits));
						printJson.put("TaxAmt", PrintUtil.getPrintKey("折后税额",widthType,type)+"："+StringUtil.parseMoneyEdit(StringUtil.parseMoneyEdit("4.2", BaseActivity.MoneyDecimalDigits)+"",BaseActivity.MoneyDecimalDigits));
					}
				}
				if("1".equals(f4)){
					findViewById(R.id.other_fee).setVisibility(View.VISIBLE);
					printJson.put("OtherFee",PrintUtil.getPrintKey("其他费用",widthType,type)+"：10");
				}
				// Type 9 uses the key Fraction here, while buildPrintJson puts FractionAmt for the
				// same type; both go into the payload.
				if(UserLoginInfo.getInstances().getOddProcess() != 0 && !widthType.equals("808"))
				{
					findViewById(R.id.tv_odd).setVisibility(View.VISIBLE);
					printJson.put("Fraction",PrintUtil.getPrintKey("抹零",widthType,type)+"：0");
				}
				// Field5 shows the settlement account and, for product type 0 only, the deposit
				// line.
				if("1".equals(f5)){
					if(BusiUtil.getProductType() == 0){
						findViewById(R.id.oderAmt).setVisibility(View.VISIBLE);
						printJson.put("OderAmt", PrintUtil.getPrintKey("订金", widthType, type) +"：10");
					}
					findViewById(R.id.account).setVisibility(View.VISIBLE);
					printJson.put("AccountName",PrintUtil.getPrintKey("结算账户",widthType,type)+"：现金");
				}
				if("1".equals(f6)){
					findViewById(R.id.remark).setVisibility(View.VISIBLE);
					printJson.put("Remark",PrintUtil.getPrintKey("备注",widthType,type)+"：天天开心");
				}
				// The branch row is shown only with Field7 on under product type 1, and is hidden
				// otherwise. This overrides the choice updateBranchName made in readIntent.
				if("1".equals(f7) && 1==BusiUtil.getProductType()){
					findViewById(R.id.branch_name).setVisibility(View.VISIBLE);
					printJson.put("BranchName",PrintUtil.getPrintKey("门店",widthType,type)+"：总部");
				}
				else{
					findViewById(R.id.branch_name).setVisibility(View.GONE);
				}
				// Field9 shows all four delivery lines together, and only when the product type is
				// not 2.
				if("1".equals(f9) && BusiUtil.getProductType() != 2){
					findViewById(R.id.send_date).setVisibility(View.VISIBLE);
					printJson.put("SendDate","2015-05-20");

					findViewById(R.id.send_link).setVisibility(View.VISIBLE);
					printJson.put("SendLink","鑫隆商贸");

					findViewById(R.id.send_tel).setVisibility(View.VISIBLE);
					printJson.put("SendTel","15000000000");

					findViewById(R.id.send_address).setVisibility(View.VISIBLE);
					printJson.put("SendAddress","示例省示例市示例路1号");
				}

			}else if("13".equals(type)){
				// The online order total starts at 420; the other-fee and red-packet switches
				// below change it.
				String all = "420";
				// Type 13 hides each optional row whose switch is off, instead of relying on the
				// layout default.
				if("1".equals(f1)){
					findViewById(R.id.other_fee).setVisibility(View.VISIBLE);
					printJson.put("OtherFee",PrintUtil.getPrintKey("其他费用",widthType,type)+"：10");
				}else{
					findViewById(R.id.other_fee).setVisibility(View.GONE);
				}
				if ("1".equals(f2)) {
					findViewById(R.id.remark).setVisibility(View.VISIBLE);
					printJson.put("Remark",PrintUtil.getPrintKey("备注",widthType,type)+"：天天开心");
				} else {
					findViewById(R.id.remark).setVisibility(View.GONE);
				}
				if ("1".equals(f3)) {
					// The pay-way line gets its text only when Field3 is on; otherwise it is
					// hidden.
					TextView pay_way = (TextView) findViewById(R.id.pay_way);
					pay_way.setText("支付方式：微信支付");
					printJson.put("PayType","支付方式：微信支付");
				} else {
					findViewById(R.id.pay_way).setVisibility(View.GONE);
				}
				// The shipping warehouse is shown only when multi-warehouse is off.
				if("1".equals(f4) && !UserLoginInfo.getInstances().getIsOpenMultiWarehouse()){
					findViewById(R.id.warehouse).setVisibility(View.VISIBLE);
					printJson.put("WarehouseName",PrintUtil.getPrintKey("发货仓库：默认仓库",widthType,type));
				}
				else{
					findViewById(R.id.warehouse).setVisibility(View.GONE);
				}

				// For online orders, Field7 drives all the logistics and delivery rows as one
				// group.
				if("1".equals(f7)){
					findViewById(R.id.logistics_company).setVisibility(View.VISIBLE);
					printJson.put("LogisticsCompany","顺丰快递");

					findViewById(R.id.logistics_busi_no).setVisibility(View.VISIBLE);
					printJson.put("LogisticsCode","1234567890");

					findViewById(R.id.send_date).setVisibility(View.VISIBLE);
					printJson.put("SendDate","2018-03-02");

					findViewById(R.id.send_link).setVisibility(View.VISIBLE);
					printJson.put("SendLink","鑫隆商贸");

					findViewById(R.id.send_tel).setVisibility(View.VISIBLE);
					printJson.put("SendTel","15000000000");

					findViewById(R.id.send_address).setVisibility(View.VISIBLE);
					printJson.put("SendAddress","示例省示例市示例路1号");
				}

				if("1".equals(f8)){
					TextView mDiscountRedPacket = (TextView)findViewById(R.id.discount_red_packet);
					mDiscountRedPacket.setText("红包抵扣: 10");
					findViewById(R.id.discount_red_packet).setVisibility(View.VISIBLE);
					// Puts the CharSequence returned by getText; other branches call toString
					// before putting.
					printJson.put("RedPacket",mDiscountRedPacket.getText());
				}else{
					findViewById(R.id.discount_red_packet).setVisibility(View.GONE);
				}

				// Other fee adds 10 and the red packet takes 10 off 420. Both on gives 420, red
				// packet only gives 410, fee only gives 430, and neither stays 420.
				if("1".equals(f8) && "1".equals(f1)){
					all = "420";
				}else if("1".equals(f8)){
					all = "410";
				}else if("1".equals(f1)){
					all = "430";
				}

				((TextView) (findViewById(R.id.should_pay_amt))).setText("总金额：" + all);
				((TextView) (findViewById(R.id.real_pay_amt))).setText("支付金额：" + all);

				// These keys stay in the payload because buildPrintJson sets no amounts for type
				// 13.
				printJson.put("ShouldPayAmt", "总金额：" + all);
				printJson.put("RealPayAmt", "支付金额：" + all);

			}else if("1".equals(type))
			{
				// The deposit deduction follows product type only, not a switch.
				if(BusiUtil.getProductType() != 2){
					findViewById(R.id.deductAmt).setVisibility(View.VISIBLE);
					printJson.put("DeductAmt", PrintUtil.getPrintKey("扣除订金",widthType,type)+"：10");
				}
				if("1".equals(f1)){
					findViewById(R.id.sale_type).setVisibility(View.VISIBLE);
					printJson.put("SaleType", PrintUtil.getPrintKey("销售类型",widthType,type)+"："+PrintUtil.getPrintKey("零售",widthType,type));
				}
				// Field2 shows the outgoing warehouse only with multi-warehouse off and a product
				// type other than 2, the same test used when the text was written.
				if("1".equals(f2) && !UserLoginInfo.getInstances().getIsOpenMultiWarehouse() && BusiUtil.getProductType() != 2){
					findViewById(R.id.warehouse).setVisibility(View.VISIBLE);
					printJson.put("WarehouseName",PrintUtil.getPrintKey("出库仓库",widthType,type)+"："+BusiUtil.getNowVersionStr("总部", "默认仓库"));
				}
				if("1".equals(f3)){
					findViewById(R.id.discount_rate).setVisibility(View.VISIBLE);
					printJson.put("DiscountRate", PrintUtil.getPrintKey("折扣率",widthType,type)+"：100%");
				}
				// Creator and creation date are put for every sale preview, with no switch.
				printJson.put("CreateUser", "制单人:李某");
				printJson.put("CreateData", "制单日期:2017-12-12");
				if(isOpenSaleTaxRate == 1){
					// Set before the Field4 test, so the tax column appears whenever sale tax is
					// on.
					showTax = true;
					if("1".equals(f4)){
						findViewById(R.id.rate_amt).setVisibility(View.VISIBLE);
						TextView tvShou = ((TextView)(findViewById(R.id.should_pay_amt)));
						TextView tvReal  = ((TextView)(findViewById(R.id.real_pay_amt)));
						// Same text joining as the sale order: 43 and 4.2 show 434.2 due, and 42
						// and 4.2 show 424.2 received. With Field12 on under product type 51, both
						// labels move down by the 10 red packet to 424.2 and 414.2.
						tvShou.setText(PrintUtil.getPrintKey("应收金额",widthType,type)+"："+"43" + StringUtil.parseMoneyEdit("4.2", BaseActivity.MoneyDecimalDigits));
						tvReal.setText(PrintUtil.getPrintKey("实收金额",widthType,type)+"："+"42" + StringUtil.parseMoneyEdit("4.2", BaseActivity.MoneyDecimalDigits));
						if("1".equals(f12) && BusiUtil.getProductType() == 51)
						{
							tvShou.setText(PrintUtil.getPrintKey("应收金额",widthType,type)+"："+"42" + StringUtil.parseMoneyEdit("4.2", BaseActivity.MoneyDecimalDigits));
							tvReal.setText(PrintUtil.getPrintKey("实收金额",widthType,type)+"："+"41" + StringUtil.parseMoneyEdit("4.2", BaseActivity.MoneyDecimalDigits));
						}

						// TaxAmt formats 4.2 twice through parseMoneyEdit, feeding the first
						// result back in as text.
						printJson.put("TaxAmt", PrintUtil.getPrintKey("折后税额",widthType,type)+"："+StringUtil.parseMoneyEdit(StringUtil.parseMoneyEdit("4.2", BaseActivity.MoneyDecimalDigits)+"",BaseActivity.MoneyDecimalDigits));
					}
				}
				if("1".equals(f5)){
					findViewById(R.id.other_fee).setVisibility(View.VISIBLE);
					printJson.put("OtherFee",PrintUtil.getPrintKey("其他费用",widthType,type)+"：10");
				}
				// Rounding-off goes under the key FractionAmt here, under the same odd-process and
				// width test as type 9.
				if(UserLoginInfo.getInstances().getOddProcess() != 0 && !widthType.equals("808"))
				{
					findViewById(R.id.tv_odd).setVisibility(View.VISIBLE);
					printJson.put("FractionAmt",PrintUtil.getPrintKey("抹零",widthType,type)+"：0");
				}
				if("1".equals(f6)){
					findViewById(R.id.account).setVisibility(View.VISIBLE);
					printJson.put("AccountName",PrintUtil.getPrintKey("结算账户",widthType,type)+"：现金");
				}
				if("1".equals(f7)){
					findViewById(R.id.remark).setVisibility(View.VISIBLE);
					printJson.put("Remark",PrintUtil.getPrintKey("备注",widthType,type)+"：天天开心");
				}
				if("1".equals(f8)){
					findViewById(R.id.all_debt).setVisibility(View.VISIBLE);
					printJson.put("AllDebt",PrintUtil.getPrintKey("累计应收欠款",widthType,type)+"：10");
				}
				// Field11 shows logistics and delivery together, and only when the product type is
				// not 2.
				if("1".equals(f11) && BusiUtil.getProductType() != 2){
					findViewById(R.id.logistics_company).setVisibility(View.VISIBLE);
					printJson.put("LogisticsCompany","顺丰快递");

					findViewById(R.id.logistics_busi_no).setVisibility(View.VISIBLE);
					printJson.put("LogisticsCode","1234567890");

					findViewById(R.id.send_date).setVisibility(View.VISIBLE);
					printJson.put("SendDate","2015-05-20");

					findViewById(R.id.send_link).setVisibility(View.VISIBLE);
					printJson.put("SendLink","鑫隆商贸");

					findViewById(R.id.send_tel).setVisibility(View.VISIBLE);
					printJson.put("SendTel","15000000000");

					findViewById(R.id.send_address).setVisibility(View.VISIBLE);
					printJson.put("SendAddress","示例省示例市示例路1号");
				}

				// The red-packet row is shown only with Field12 on under product type 51, and
				// hidden otherwise. buildPrintJson reads this visibility to lower the sale amounts
				// by 10, so this must run before it.
				if("1".equals(f12) && BusiUtil.getProductType() == 51){
					findViewById(R.id.discount_red_packet).setVisibility(View.VISIBLE);
					printJson.put("RedPacket", PrintUtil.getPrintKey("红包抵扣", widthType, type) +"：10");
				}else{
					findViewById(R.id.discount_red_packet).setVisibility(View.GONE);
				}

			}
			else if("2".equals(type)){

				// Sale return switches: Field1 sale type, Field2 warehouse, Field3 related number,
				// Field7 tax, Field4 other fee, Field5 account, Field6 remark.
				if("1".equals(f1)){
					findViewById(R.id.sale_type).setVisibility(View.VISIBLE);
					printJson.put("SaleType", PrintUtil.getPrintKey("销售类型",widthType,type)+"："+PrintUtil.getPrintKey("零售",widthType,type));
				}
				if("1".equals(f2) && !UserLoginInfo.getInstances().getIsOpenMultiWarehouse()){
					findViewById(R.id.warehouse).setVisibility(View.VISIBLE);
					printJson.put("WarehouseName",PrintUtil.getPrintKey("入库仓库",widthType,type)+"："+BusiUtil.getNowVersionStr("总部", "默认仓库"));
				}
				// The related number text is written here and then read back from the view for
				// printJson, so both carry the same string.
				if("1".equals(f3)){
					TextView relatedNo = (TextView)findViewById(R.id.related_no);
					relatedNo.setText(PrintUtil.getPrintKey("关联单号",widthType,type)+"：XSD20140716001");
					relatedNo.setVisibility(View.VISIBLE);
					printJson.put("RelatedNo",relatedNo.getText().toString());
				}
				// For returns the tax row is switched by Field7, not by Field3 or Field4 as in
				// orders and sales.
				if(isOpenSaleTaxRate == 1){
					showTax = true;
					if("1".equals(f7)){
						TextView rateAmt = (TextView)findViewById(R.id.rate_amt);
						rateAmt.setText(PrintUtil.getPrintKey("税额",widthType,type)+"："+StringUtil.parseMoneyEdit(StringUtil.parseMoneyEdit("4.2", BaseActivity.MoneyDecimalDigits)+"",BaseActivity.MoneyDecimalDigits));
						rateAmt.setVisibility(View.VISIBLE);
						((TextView)(findViewById(R.id.should_pay_amt))).setText(PrintUtil.getPrintKey("应退金额",widthType,type)+"："+"43" + StringUtil.parseMoneyEdit("4.2", BaseActivity.MoneyDecimalDigits));
						((TextView)(findViewById(R.id.real_pay_amt))).setText(PrintUtil.getPrintKey("实退金额",widthType,type)+"："+"42" + StringUtil.parseMoneyEdit("4.2", BaseActivity.MoneyDecimalDigits));

						printJson.put("TaxAmt", PrintUtil.getPrintKey("税额",widthType,type)+"："+StringUtil.parseMoneyEdit(StringUtil.parseMoneyEdit("4.2", BaseActivity.MoneyDecimalDigits)+"",BaseActivity.MoneyDecimalDigits));
					}
				}
				if("1".equals(f4)){
					findViewById(R.id.other_fee).setVisibility(View.VISIBLE);
					printJson.put("OtherFee",PrintUtil.getPrintKey("其他费用",widthType,type)+"：10");
				}
				if("1".equals(f5)){
					findViewById(R.id.account).setVisibility(View.VISIBLE);
					printJson.put("AccountName",PrintUtil.getPrintKey("结算账户",widthType,type)+"：现金");
				}
				if("1".equals(f6)){
					findViewById(R.id.remark).setVisibility(View.VISIBLE);
					printJson.put("Remark",PrintUtil.getPrintKey("备注",widthType,type)+"：天天开心");
				}
			}
			else if("10".equals(type))
			{
				// A purchase order puts tax first, then Field1 other fee and Field2 remark. There
				// is no received line to adjust.
				if(isOpenPurchaseTaxRate == 1){
					showTax = true;
					if("1".equals(f3)){
						TextView rateAmt = (TextView)findViewById(R.id.rate_amt);
						rateAmt.setText("税额："+StringUtil.parseMoneyEdit(StringUtil.parseMoneyEdit("4.2", BaseActivity.MoneyDecimalDigits)+"",BaseActivity.MoneyDecimalDigits));
						rateAmt.setVisibility(View.VISIBLE);
						((TextView)(findViewById(R.id.should_pay_amt))).setText("应付金额："+"43" + StringUtil.parseMoneyEdit("4.2", BaseActivity.MoneyDecimalDigits));
						printJson.put("TaxAmt", "税额："+StringUtil.parseMoneyEdit(StringUtil.parseMoneyEdit("4.2", BaseActivity.MoneyDecimalDigits)+"",BaseActivity.MoneyDecimalDigits));
					}
				}

				if("1".equals(f1)){
					findViewById(R.id.other_fee).setVisibility(View.VISIBLE);
					printJson.put("OtherFee","其他费用：10");

				}
				if("1".equals(f2)){
					findViewById(R.id.remark).setVisibility(View.VISIBLE);
					printJson.put("Remark","备注：天天开心");
				}
			}
			else if("3".equals(type))
			{
				// Purchase switches: Field1 warehouse, Field2 tax, Field3 other fee, Field4
				// account, Field5 remark.
				if("1".equals(f1)){
					findViewById(R.id.warehouse).setVisibility(View.VISIBLE);
					printJson.put("WarehouseName","入库仓库："+ BusiUtil.getNowVersionStr("总部", "默认仓库"));
				}

				if(isOpenPurchaseTaxRate == 1){
					showTax = true;
					if("1".equals(f2)){
						TextView rateAmt = (TextView)findViewById(R.id.rate_amt);
						rateAmt.setText("税额："+StringUtil.parseMoneyEdit(StringUtil.parseMoneyEdit("4.2", BaseActivity.MoneyDecimalDigits)+"",BaseActivity.MoneyDecimalDigits));
						rateAmt.setVisibility(View.VISIBLE);
						TextView tvShou = ((TextView)(findViewById(R.id.should_pay_amt)));
						TextView tvReal = ((TextView)(findViewById(R.id.real_pay_amt)));
						// Same text joining as sales: "43" and "42" followed by the formatted 4.2.
						tvShou.setText("应付金额："+"43" + StringUtil.parseMoneyEdit("4.2", BaseActivity.MoneyDecimalDigits));
						tvReal.setText("实付金额："+"42" + StringUtil.parseMoneyEdit("4.2", BaseActivity.MoneyDecimalDigits));
						printJson.put("TaxAmt", "税额："+StringUtil.parseMoneyEdit(StringUtil.parseMoneyEdit("4.2", BaseActivity.MoneyDecimalDigits)+"",BaseActivity.MoneyDecimalDigits));
					}
				}

				if("1".equals(f3)){
					findViewById(R.id.other_fee).setVisibility(View.VISIBLE);
					printJson.put("OtherFee","其他费用：10");
				}
				if("1".equals(f4)){
					findViewById(R.id.account).setVisibility(View.VISIBLE);
					printJson.put("AccountName","结算账户：现金");
				}
				if("1".equals(f5)){
					findViewById(R.id.remark).setVisibility(View.VISIBLE);
					printJson.put("Remark","备注：天天开心");
				}
			}
			else if("4".equals(type))
			{


				// Purchase return switches: Field1 warehouse, Field2 related number, Field3 tax,
				// Field4 other fee, Field5 account, Field6 remark.
				if("1".equals(f1)){
					findViewById(R.id.warehouse).setVisibility(View.VISIBLE);
					printJson.put("WarehouseName","出库仓库："+BusiUtil.getNowVersionStr("总部", "默认仓库"));
				}
				if("1".equals(f2)){
					TextView relatedNo = (TextView)findViewById(R.id.related_no);
					relatedNo.setText("关联单号：JHD20140716001");
					relatedNo.setVisibility(View.VISIBLE);
					printJson.put("RelatedNo",relatedNo.getText().toString());
				}

				if(isOpenPurchaseTaxRate == 1){
					showTax = true;
					if("1".equals(f3)){
						TextView rateAmt = (TextView)findViewById(R.id.rate_amt);
						// Here TaxAmt formats 4.2 once, where types 3 and 10 pass it through
						// parseMoneyEdit twice.
						rateAmt.setText("税额："+StringUtil.parseMoneyEdit("4.2", BaseActivity.MoneyDecimalDigits));
						rateAmt.setVisibility(View.VISIBLE);
						TextView tvShou = ((TextView)(findViewById(R.id.should_pay_amt)));
						TextView tvReal = ((TextView)(findViewById(R.id.real_pay_amt)));
						tvShou.setText("应退金额："+"43" + StringUtil.parseMoneyEdit("4.2", BaseActivity.MoneyDecimalDigits));
						tvReal.setText("实退金额："+"42" + StringUtil.parseMoneyEdit("4.2", BaseActivity.MoneyDecimalDigits));
						printJson.put("TaxAmt", "税额："+StringUtil.parseMoneyEdit("4.2", BaseActivity.MoneyDecimalDigits));
					}
				}

				if("1".equals(f4)){
					findViewById(R.id.other_fee).setVisibility(View.VISIBLE);
					printJson.put("OtherFee","其他费用：10");
				}
				if("1".equals(f5)){
					findViewById(R.id.account).setVisibility(View.VISIBLE);
					printJson.put("AccountName","结算账户：现金");
				}
				if("1".equals(f6)){
					findViewById(R.id.remark).setVisibility(View.VISIBLE);
					printJson.put("Remark","备注：天天开心");
				}
			}
			else if("5".equals(type)){
				// Stock-in switches: Field1 related number, Field2 warehouse, Field3 remark.
				// Field4 is read for the product form in loadProductData.
				if("1".equals(f1)){
					TextView relatedNo = (TextView)findViewById(R.id.related_no);
					relatedNo.setText("关联单号：JHD20140716001");
					relatedNo.setVisibility(View.VISIBLE);
					printJson.put("RelatedNo",relatedNo.getText().toString());
				}
				if("1".equals(f2)){
					TextView warehouse = (TextView)findViewById(R.id.warehouse);
					warehouse.setText("入库仓库："+BusiUtil.getNowVersionStr("总部", "默认仓库"));
					warehouse.setVisibility(View.VISIBLE);
					printJson.put("WarehouseName",warehouse.getText().toString());

				}
				if("1".equals(f3)){
					findViewById(R.id.remark).setVisibility(View.VISIBLE);
					printJson.put("Remark","备注：天天开心");
				}
			}
			else if("6".equals(type))
			{
				if("1".equals(f1)){
					TextView relatedNo = ((TextView)findViewById(R.id.related_no));
					relatedNo.setText(PrintUtil.getPrintKey("关联单号",widthType,type)+"：XSD20140716001");
					relatedNo.setVisibility(View.VISIBLE);
					printJson.put("RelatedNo",relatedNo.getText().toString());
				}
				if("1".equals(f2)){
					TextView warehouse = (TextView)findViewById(R.id.warehouse);
					warehouse.setText(PrintUtil.getPrintKey("出库仓库",widthType,type)+"："+BusiUtil.getNowVersionStr("总部", "默认仓库"));
					warehouse.setVisibility(View.VISIBLE);
					printJson.put("WarehouseName",warehouse.getText().toString());
				}
				// Field3 shows the whole logistics_info block and sends four wl_ keys. Only the
				// account line is rewritten here; the other lines keep the text fillPreviewTexts
				// set.
				if("1".equals(f3)){
					findViewById(R.id.logistics_info).setVisibility(View.VISIBLE);
					TextView logisticsAccount = (TextView)findViewById(R.id.logistics_account);
					String logisticsAccountText = PrintUtil.getPrintKey("结算账户",widthType,type)+"：现金";
					logisticsAccount.setText(logisticsAccountText);
					
					printJson.put("wl_no", PrintUtil.getPrintKey("物流单号",widthType,type)+"：11111111111111");
					printJson.put("wl_fee", PrintUtil.getPrintKey("运费(元)",widthType,type)+"：0.00");
					printJson.put("wl_account", logisticsAccountText);
					printJson.put("wl_company", PrintUtil.getPrintKey("物流公司",widthType,type)+"：顺丰快递");
				}
				if("1".equals(f4)){
					findViewById(R.id.remark).setVisibility(View.VISIBLE);
					printJson.put("Remark",PrintUtil.getPrintKey("备注",widthType,type)+"：天天开心");
				}
			}
			else if("7".equals(type))
			{
				// Sends whatever fillPreviewTexts wrote into FavAmt: a getPrintKey label at wide
				// widths, or fixed text at 58. That method must therefore have run first.
				if("1".equals(f1)){
					TextView favAmt = (TextView)findViewById(R.id.FavAmt);
					favAmt.setVisibility(View.VISIBLE);
					printJson.put("FavAmt", favAmt.getText().toString());
				}
				if("1".equals(f2)){
					findViewById(R.id.account).setVisibility(View.VISIBLE);
					printJson.put("AccountName",PrintUtil.getPrintKey("结算账户",widthType,type)+"：现金");
				}
				if("1".equals(f3)){
					findViewById(R.id.remark).setVisibility(View.VISIBLE);
					printJson.put("Remark",PrintUtil.getPrintKey("备注",widthType,type)+"：天天开心");
				}
			}
			else if("8".equals(type))
			{
				if("1".equals(f1)){
					TextView favAmt = (TextView)findViewById(R.id.FavAmt);
					favAmt.setVisibility(View.VISIBLE);
					printJson.put("FavAmt", favAmt.getText().toString());
				}
				if("1".equals(f2)){
					findViewById(R.id.account).setVisibility(View.VISIBLE);
					printJson.put("AccountName","结算账户：现金");
				}
				if("1".equals(f3)){
					findViewById(R.id.remark).setVisibility(View.VISIBLE);
					printJson.put("Remark","备注：天天开心");
				}
			}

			else if("12".equals(type))
			{
				// Transfers hide each row whose switch is off. They always add both warehouse
				// names and the bill number to printJson at the end.
				if("1".equals(f1)){
					findViewById(R.id.other_fee).setVisibility(View.VISIBLE);
					printJson.put("OtherFee","其他费用：10");
				}
				else{
					findViewById(R.id.other_fee).setVisibility(View.GONE);
				}
				if("1".equals(f2)){
					findViewById(R.id.account).setVisibility(View.VISIBLE);
					printJson.put("AccountName","结算账户：现金");
				}
				else{
					findViewById(R.id.account).setVisibility(View.GONE);
				}
				if("1".equals(f3)){
					findViewById(R.id.remark).setVisibility(View.VISIBLE);
					printJson.put("Remark","备注：天天开心");
				}
				else{
					findViewById(R.id.remark).setVisibility(View.GONE);
				}
				printJson.put("OutWarehouseName","出库仓库："+BusiUtil.getNowVersionStr("总部", "默认仓库"));
				printJson.put("InWarehouseName","入库仓库："+BusiUtil.getNowVersionStr("分店", "仓库一"));
				printJson.put("BillNo","单号：DBD20140716001");
			}

		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
	}

//往单据里添加商品
	private void loadProductData()
	{
		// Builds two sample rows and uses one print switch per type to decide whether rows carry a
		// product form and a barcode, recording the choice as PrintProductForm and PrintBarCode in
		// printJson. Stock bills 5 and 6 get count-only rows; every other type gets price, count
		// and amount.
		TextView lable = null;
		Map<String,Object> productMapOne = new HashMap<String,Object>();
		Map<String,Object> productMapTwo = new HashMap<String,Object>();
		// Only the first stock row gets a TaxRate; the second gets its count at the end of this
		// branch.
		if("5".equals(type) || "6".equals(type))
		{
			productMapOne.put("UnitName", "个");
			productMapOne.put("ProductName", "水洗麻坐垫");
			productMapOne.put("TaxRate", "1%");
			productMapOne.put(IOInListDataAdapter.PARAM_IOCount,   "1");
			
			productMapTwo.put("UnitName", "个");
			productMapTwo.put("ProductName", "水洗麻坐垫");
			
			// f3 is the form switch and f1 the barcode switch in this branch, the reverse of the
			// names used for other types below.
			String f3 = "";
			String f1= "";
			if("5".equals(type))
			{
				// Type 5 has no barcode switch, so f1 stays empty and barcodes are off for
				// stock-in.
				f3 = BusiUtil.getValue(printItems,"Field4" );
				lable = (TextView)findViewById(R.id.product_label);
			}
			else
			{
				f1 = BusiUtil.getValue(printItems,"Field6" );
				f3 = BusiUtil.getValue(printItems,"Field5" );
				lable = (TextView)findViewById(R.id.product_label);
			}
			if(lable != null)
			{
				lable.setText(""+PrintUtil.getPrintKey("商品",widthType,type));
			}
			// An empty switch counts as on for the product form, while the barcode needs an
			// explicit "1". With no settings, forms print but barcodes do not.
			if(StringUtil.isStringEmpty(f3)||"1".equals(f3))
			{
				productMapOne.put("ProductForm", "蓝格子");
				productMapTwo.put("ProductForm", "红格子");

				// The property suffix is added only for product types other than 2, matching the
				// drawing methods, which ignore it for type 2.
				if(BusiUtil.getProductType() != 2){
					productMapOne.put("PropertyList", "/大号");
					productMapTwo.put("PropertyList", "/大号");
				}

				try {
					printJson.put("PrintProductForm", true);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else
			{
				productMapOne.put("ProductForm", "");
				productMapTwo.put("ProductForm", "");
				
				productMapOne.put("PropertyList", "");
				productMapTwo.put("PropertyList", "");
				
				try {
					printJson.put("PrintProductForm", false);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			if("1".equals(f1))
			{
				productMapOne.put("BarCode", "23333");
				productMapTwo.put("BarCode", "23333");
				try {
					printJson.put("PrintBarCode", true);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else
			{
				productMapOne.put("BarCode", "");
				productMapTwo.put("BarCode", "");
				
				try {
					printJson.put("PrintBarCode", false);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			productMapTwo.put(IOInListDataAdapter.PARAM_IOCount,   "1");
		}
		else
		{
			// Each row is 1 item at 210, so the two amounts add up to the 420 total used in the
			// texts and in AllAmt.
			productMapOne.put("ProductCode", "SP1234");
			productMapOne.put("ProductSN", "10001342312312312434");
			productMapOne.put("UnitName", "个");
			productMapOne.put("ProductName", "水洗麻坐垫");
			productMapOne.put("ProductRemark", "我是备注" +
					"我撒大叔大婶大所多撒多奥术大师大所大所多奥术大师大所大所大发的发生发的舒服舒服奥术大师大所大所大撒多萨达萨达是范德萨发生的告诉对方爱迪生撒多撒多所");
			productMapOne.put("TaxRate", "1%");
			productMapOne.put(SaleModifyDataAdapter.PARAM_SalePrice,   "210");
			productMapOne.put(SaleModifyDataAdapter.PARAM_SaleCount,   "1");
			// TranCount is filled as well, so transfer rows can read their count from these same
			// maps.
			productMapOne.put(TransferListDataAdapter.PARAM_TranCount,   "1");
			productMapOne.put(SaleModifyDataAdapter.PARAM_SaleAmt,   "210");
			
			productMapTwo.put("ProductCode", "SP1235");
			productMapTwo.put("ProductSN", "10003435352312312312434");
			productMapTwo.put("UnitName", "个");
			productMapTwo.put("ProductRemark", "我是啥");
			productMapTwo.put("ProductName", "水洗麻坐垫");
			productMapTwo.put("TaxRate", "1%");
			productMapTwo.put(SaleModifyDataAdapter.PARAM_SalePrice,   "210");
			productMapTwo.put(SaleModifyDataAdapter.PARAM_SaleCount,   "1");
			productMapTwo.put(TransferListDataAdapter.PARAM_TranCount,   "1");
			productMapTwo.put(SaleModifyDataAdapter.PARAM_SaleAmt,   "210");
			
			
			String f2 = "";
			String f3 = "";

			// Which FieldN controls form and barcode depends on type and product type. For a sale
			// it is Field9 and Field10. Under product type 2 only Field7 is read, for the form, so
			// f3 stays empty and barcodes are off.
			if("9".equals(type))
			{
				if(BusiUtil.getProductType() == 1){
					f2 = BusiUtil.getValue(printItems,"Field8" );
					f3 = BusiUtil.getValue(printItems,"Field9" );
				}else{
					f2 = BusiUtil.getValue(printItems,"Field7" );
					f3 = BusiUtil.getValue(printItems,"Field8" );
				}

				lable = (TextView)findViewById(R.id.product_label);
			}
			else if("1".equals(type))
			{
				if(2 == BusiUtil.getProductType()){
					f2 = BusiUtil.getValue(printItems,"Field7" );
				}else{
					f2 = BusiUtil.getValue(printItems,"Field9" );
					f3 = BusiUtil.getValue(printItems,"Field10" );
				}
				
				lable = (TextView)findViewById(R.id.product_label);
			}
			else if("2".equals(type))
			{
				if(2 == BusiUtil.getProductType()){
					f2 = BusiUtil.getValue(printItems,"Field7" );
				}else{
					f2 = BusiUtil.getValue(printItems,"Field8" );
					f3 = BusiUtil.getValue(printItems,"Field9" );
				}
				lable = (TextView)findViewById(R.id.product_label);
			}
			else if("3".equals(type))
			{
				// Purchase, purchase order, purchase return and transfer have no barcode switch,
				// so f3 stays empty.
				f2 = BusiUtil.getValue(printItems,"Field6");
				lable = (TextView)findViewById(R.id.product_label);
			}
			else if("10".equals(type))
			{
				f2 = BusiUtil.getValue(printItems,"Field4");
				lable = (TextView)findViewById(R.id.product_label);
			}
			else if("4".equals(type))
			{
				f2 = BusiUtil.getValue(printItems,"Field7");
				lable = (TextView)findViewById(R.id.product_label);
			}else if("12".equals(type))
			{
				f2 = BusiUtil.getValue(printItems,"Field4");
				lable = (TextView)findViewById(R.id.product_label);
			}else if("13".equals(type)){
				f2 = BusiUtil.getValue(printItems,"Field5");
				f3 = BusiUtil.getValue(printItems,"Field6");
				lable = (TextView)findViewById(R.id.product_label);
			}


			if(lable != null)
			{
				lable.setText(""+PrintUtil.getPrintKey("商品",widthType,type));
			}
			
			// Same default as the stock branch: an empty form switch prints the form.
			if(StringUtil.isStringEmpty(f2)||"1".equals(f2))
			{
				productMapOne.put("ProductForm", "蓝格子");
				productMapTwo.put("ProductForm", "红格子");

				if(BusiUtil.getProductType() != 2){
					productMapOne.put("PropertyList", "/大号");
					productMapTwo.put("PropertyList", "/大号");
				}

				try {
					printJson.put("PrintProductForm", true);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else
			{
				productMapOne.put("ProductForm", "");
				productMapTwo.put("ProductForm", "");

				// The property list is cleared only for product types other than 2; for type 2 it
				// is never read.
				if(BusiUtil.getProductType() != 2){
					productMapOne.put("PropertyList", "");
					productMapTwo.put("PropertyList", "");
				}

				try {
					printJson.put("PrintProductForm", false);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Barcodes need an explicit "1"; any other value, including empty, clears them from
			// both rows.
			if("1".equals(f3))
			{
				productMapOne.put("BarCode", "23333");
				productMapTwo.put("BarCode", "23333");

				try {
					printJson.put("PrintBarCode", true);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			else
			{
				productMapOne.put("BarCode", "");
				productMapTwo.put("BarCode", "");

				try {
					printJson.put("PrintBarCode", false);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// Both rows go into the shared static listData, which initPrintData recreated just before.
		listData.add(productMapOne);
		listData.add(productMapTwo);
	}

	/**
	 * 添加商品列表
	 */
	private void addProductItems()
	{
		// Inflates one print_merchat_item per row into productList. The name is built from parts:
		// barcode 23333 and form 蓝格子 with property /大号 give 【23333】水洗麻坐垫/蓝格子/大号.
		if(listData != null)
		{
			for(int i=0;i < listData.size();i++)
			{
				Map<String,Object> map = listData.get(i);
				View itemView = getLayoutInflater().inflate(R.layout.print_merchat_item, null);
				
				// Values are read with toString, so each row needs UnitName, ProductName, TaxRate,
				// count and amount. The general branch of loadProductData supplies all of them.
				String unitName = map.get("UnitName").toString();
				String productName = map.get("ProductName").toString();
				String productForm = BusiUtil.getValueFromMap(map,"ProductForm");
				String barCode = BusiUtil.getValueFromMap(map,"BarCode");
				String propertyList = "";
				// For product type 2 the property list is left empty, so only the form follows the
				// slash.
				if(BusiUtil.getProductType() != 2){
					propertyList = BusiUtil.getValueFromMap(map, "PropertyList");
				}

				if(StringUtil.isStringNotEmpty(barCode))
				{
					productName = "【"+barCode+"】"+productName;
				}
				
				if(StringUtil.isStringNotEmpty(productForm))
				{
					productName = productName + "/"+productForm+propertyList;
				}
				String taxRate = map.get("TaxRate").toString();
				String saleCount = map.get(SaleModifyDataAdapter.PARAM_SaleCount).toString();
				// Amount and price are formatted with parseMoneySplitEdit to
				// BaseActivity.MoneyDecimalDigits; the count is shown as stored.
				String saleAmt = StringUtil.parseMoneySplitEdit(map.get(SaleModifyDataAdapter.PARAM_SaleAmt).toString(),BaseActivity.MoneyDecimalDigits);
				String salePrice = StringUtil.parseMoneySplitEdit(map.get(SaleModifyDataAdapter.PARAM_SalePrice).toString(),BaseActivity.MoneyDecimalDigits);

				TextView productNameView = (TextView)itemView.findViewById(R.id.product_name);
				TextView priceView = (TextView)itemView.findViewById(R.id.price);
				TextView amoutView = (TextView)itemView.findViewById(R.id.amout);
				TextView unitNameView = (TextView)itemView.findViewById(R.id.unit_name);
				TextView taxRateView = (TextView)itemView.findViewById(R.id.tax_Rate);
				TextView saleAmtView = (TextView)itemView.findViewById(R.id.sale_amt);
				TextView moneyView = (TextView)itemView.findViewById(R.id.money);
				LinearLayout layout_58 = (LinearLayout)itemView.findViewById(R.id.print_58);

				// At 58 width the narrow print_58 block replaces the separate amount column.
				if("58".equals(widthType))
				{
					layout_58.setVisibility(View.VISIBLE);
					saleAmtView.setVisibility(View.GONE);
				}
				else
				{
					layout_58.setVisibility(View.GONE);
					saleAmtView.setVisibility(View.VISIBLE);
				}
				// The last row drops its separator line, so the list ends without a trailing rule.
				if(i == listData.size()-1)
				{
					itemView.findViewById(R.id.single_line).setVisibility(View.GONE);
				}
				
				productNameView.setText(productName);
				priceView.setText(salePrice);
				amoutView.setText(saleCount);
				unitNameView.setText(unitName);
				// The tax column starts hidden and appears only for wide widths with showTax set
				// by applyFieldVisibility.
				taxRateView.setVisibility(View.GONE);

				if(showTax && ("80".equals(widthType) || "808".equals(widthType))) {
					taxRateView.setVisibility(View.VISIBLE);
					taxRateView.setText(taxRate);
				}
				
				saleAmtView.setText(saleAmt);
				// The amount goes into both views because only one of them is visible for a given
				// width.
				moneyView.setText(saleAmt);
				
				productList.addView(itemView);
			}
		}
	}
	
	/**
	 * 往单据里添加核销项目信息
	 */
	private void loadWriteOffData1()
	{
		// Write-off sample for type 11: one 1.00 sale row in listData and one 1.00 receipt row in
		// listDataTwo. These match the 1.00 totals fillPreviewTexts and initTitleAndViews put on
		// all_amt_one and all_amt_two.
		Map<String,Object> one = new HashMap<String,Object>();
		Map<String,Object> two = new HashMap<String,Object>();
		one.put(SelectReceivePayListDataAdapter.PARAM_BusiNo,"XSD20140707001");
		one.put(SelectReceivePayListDataAdapter.PARAM_BusiTypeStr, "销售");
		one.put(SelectReceivePayListDataAdapter.PARAM_WOAmt, "1.00");
		one.put(SelectReceivePayListDataAdapter.PARAM_ThisWoAmt, "1.00");
		listData.add(one);
		
		two.put(SelectReceivePayListDataAdapter.PARAM_BusiNo,"SKD20140708000");
		two.put(SelectReceivePayListDataAdapter.PARAM_BusiTypeStr, "收款单");
		two.put(SelectReceivePayListDataAdapter.PARAM_WOAmt, "90.00");
		two.put(SelectReceivePayListDataAdapter.PARAM_ThisWoAmt, "1.00");
		listDataTwo.add(two);
	}
	
	/**
	 * 往单据里添加核销项目信息
	 */
	private void loadWriteOffData2()
	{
		// Receipt and payment sample: two rows writing off 100.00 each against 400.00 and 200.00
		// outstanding, together the 200 write-off total shown.
		Map<String,Object> one = new HashMap<String,Object>();
		Map<String,Object> two = new HashMap<String,Object>();
		one.put(SelectReceivePayListDataAdapter.PARAM_BusiNo,"XSD20140707001");
		one.put(SelectReceivePayListDataAdapter.PARAM_BusiTypeStr, "销售");
		one.put(SelectReceivePayListDataAdapter.PARAM_WOAmt, "400.00");
		one.put(SelectReceivePayListDataAdapter.PARAM_ThisWoAmt, "100.00");
		one.put("detailtype",2);
		listData.add(one);

		two.put(SelectReceivePayListDataAdapter.PARAM_BusiNo,"无");
		two.put(SelectReceivePayListDataAdapter.PARAM_BusiTypeStr, "期初");
		two.put(SelectReceivePayListDataAdapter.PARAM_WOAmt, "200.00");
		two.put(SelectReceivePayListDataAdapter.PARAM_ThisWoAmt, "100.00");
		two.put("detailtype",2);
		listData.add(two);
	}

	
	/**
	 * 添加核销单据列表
	 */
	private void addWriteOffItems()
	{
		// Draws listData into billListOne and listDataTwo into billListTwo with the same row
		// layout. Both containers are found only for type 11, which is the only caller.
		if(listData != null)
		{
			for(int i=0;i < listData.size();i++)
			{
				Map<String,Object> map = listData.get(i);
				View itemView = getLayoutInflater().inflate(R.layout.print_writeoff_item, null);
				
				// Each row must hold all four SelectReceivePayListDataAdapter keys, because every
				// value is read with toString.
				String billNo = map.get(SelectReceivePayListDataAdapter.PARAM_BusiNo).toString();
				String busiTypeStr = map.get(SelectReceivePayListDataAdapter.PARAM_BusiTypeStr).toString();
				String woAmt = map.get(SelectReceivePayListDataAdapter.PARAM_WOAmt).toString();
				String thisWoAmt = map.get(SelectReceivePayListDataAdapter.PARAM_ThisWoAmt).toString();

				TextView billNoText = (TextView)itemView.findViewById(R.id.billNo);
				TextView busiTypeStrText = (TextView)itemView.findViewById(R.id.busitypestr);
				TextView woAmtText = (TextView)itemView.findViewById(R.id.woamt);
				TextView thisWoAmtText = (TextView)itemView.findViewById(R.id.thiswoamt);

				billNoText.setText(billNo);
				busiTypeStrText.setText(busiTypeStr);
				woAmtText.setText(woAmt);
				thisWoAmtText.setText(thisWoAmt);
							
				billListOne.addView(itemView);
			}
		}
		
		if(listDataTwo != null)
		{
			for(int i=0;i < listDataTwo.size();i++)
			{
				Map<String,Object> map = listDataTwo.get(i);
				View itemView = getLayoutInflater().inflate(R.layout.print_writeoff_item, null);

				String billNo = map.get(SelectReceivePayListDataAdapter.PARAM_BusiNo).toString();
				String busiTypeStr = map.get(SelectReceivePayListDataAdapter.PARAM_BusiTypeStr).toString();
				String woAmt = map.get(SelectReceivePayListDataAdapter.PARAM_WOAmt).toString();
				String thisWoAmt = map.get(SelectReceivePayListDataAdapter.PARAM_ThisWoAmt).toString();

				TextView billNoText = (TextView)itemView.findViewById(R.id.billNo);
				TextView busiTypeStrText = (TextView)itemView.findViewById(R.id.busitypestr);
				TextView woAmtText = (TextView)itemView.findViewById(R.id.woamt);
				TextView thisWoAmtText = (TextView)itemView.findViewById(R.id.thiswoamt);

				billNoText.setText(billNo);
				busiTypeStrText.setText(busiTypeStr);
				woAmtText.setText(woAmt);
				thisWoAmtText.setText(thisWoAmt);

				billListTwo.addView(itemView);
			}
		}
	}

	/**
	 * 添加核销单据列表
	 */
	private void addWriteOffItemsOne()
	{
		// Draws listData into billListOne only. initPrintData sets billListOne to ll_bill_list
		// just before calling this for types 7 and 8.
		if(listData != null)
		{
			for(int i=0;i < listData.size();i++)
			{
				Map<String,Object> map = listData.get(i);
				View itemView = getLayoutInflater().inflate(R.layout.print_writeoff_item, null);

				String billNo = map.get(SelectReceivePayListDataAdapter.PARAM_BusiNo).toString();
				String busiTypeStr = map.get(SelectReceivePayListDataAdapter.PARAM_BusiTypeStr).toString();
				String woAmt = map.get(SelectReceivePayListDataAdapter.PARAM_WOAmt).toString();
				String thisWoAmt = map.get(SelectReceivePayListDataAdapter.PARAM_ThisWoAmt).toString();

				TextView billNoText = (TextView)itemView.findViewById(R.id.billNo);
				TextView busiTypeStrText = (TextView)itemView.findViewById(R.id.busitypestr);
				TextView woAmtText = (TextView)itemView.findViewById(R.id.woamt);
				TextView thisWoAmtText = (TextView)itemView.findViewById(R.id.thiswoamt);

				billNoText.setText(billNo);
				busiTypeStrText.setText(busiTypeStr);
				woAmtText.setText(woAmt);
				thisWoAmtText.setText(thisWoAmt);

				billListOne.addView(itemView);
			}
		}
	}

	/**
	 * 当列表数据为商品信息时进行添加
	 */
	private void addIoItems()
	{
		//加载出入库商品
		if(listData != null)
		{
			// Stock rows show name, count and unit only. Unlike product rows, a row without a form
			// still gets its property list appended, which loadProductData empties when the form
			// switch is off; with the form off the name is just 水洗麻坐垫.
			for(int i=0;i < listData.size();i++)
			{
				Map<String,Object> map = listData.get(i);
				
				View itemView = getLayoutInflater().inflate(R.layout.print_merchat_io_item, null);
				

				String productName = map.get(IOInListDataAdapter.PARAM_ProductName).toString();
				String productForm = BusiUtil.getValueFromMap(map,"ProductForm");
				String barCode = BusiUtil.getValueFromMap(map,"BarCode");
				String propertyList = "";
				if(BusiUtil.getProductType() != 2){
					propertyList = BusiUtil.getValueFromMap(map, "PropertyList");
				}
				if(StringUtil.isStringNotEmpty(barCode))
				{
					productName = "【"+barCode+"】"+productName;
				}
				if(StringUtil.isStringNotEmpty(productForm))
				{
					productName = productName + "/" + productForm + propertyList;
				}else{
					productName = productName + propertyList;
				}

				// The unit and count are read through IOInListDataAdapter key constants, which
				// loadProductData uses for the count key.
				String unitName = map.get(IOInListDataAdapter.PARAM_UnitName).toString();
				String ioCount = map.get(IOInListDataAdapter.PARAM_IOCount).toString();
				
				TextView productNameView = (TextView)itemView.findViewById(R.id.product_name);
				TextView amoutView = (TextView)itemView.findViewById(R.id.amout);
				TextView unitNameView = (TextView)itemView.findViewById(R.id.unit_name);

				productNameView.setText(productName);
				amoutView.setText(ioCount);
				unitNameView.setText(unitName);
				
				productList.addView(itemView);
			}
		}
	}

	/**
	 * 当列表数据为商品信息时进行添加
	 */
	private void addTransferItems()
	{
		//加载调拨商品
		if(listData != null)
		{
			// Transfer rows use the stock row layout but add no barcode prefix and take their
			// count from TranCount.
			for(int i=0;i < listData.size();i++)
			{
				Map<String,Object> map = listData.get(i);
				
				View itemView = getLayoutInflater().inflate(R.layout.print_merchat_io_item, null);
				
				String productName = map.get(IOInListDataAdapter.PARAM_ProductName).toString();
				String productForm = BusiUtil.getValueFromMap(map,"ProductForm");
				String propertyList = "";
				if(BusiUtil.getProductType() != 2){
					propertyList = BusiUtil.getValueFromMap(map, "PropertyList");
				}
				if(StringUtil.isStringNotEmpty(productForm))
				{
					productName = productName + "/" + productForm + propertyList;
				}else{
					productName = productName + propertyList;
				}

				String unitName = map.get(IOInListDataAdapter.PARAM_UnitName).toString();
				String ioCount = map.get(TransferListDataAdapter.PARAM_TranCount).toString();
				
				TextView productNameView = (TextView)itemView.findViewById(R.id.product_name);
				TextView amoutView = (TextView)itemView.findViewById(R.id.amout);
				TextView unitNameView = (TextView)itemView.findViewById(R.id.unit_name);

				productNameView.setText(productName);
				amoutView.setText(ioCount);
				unitNameView.setText(unitName);
				
				productList.addView(itemView);
			}
		}
	}

	/**
	 * 打印
	 */
	private void onPrintClick()
	{		
		// Nothing happens unless BusiUtil.getBusiCanExcu() returns true.
		if(BusiUtil.getBusiCanExcu())
		{
			// If Bluetooth is off, this asks for it to be turned on and stops. A later RESULT_OK
			// result for ENABLE_BT_REQUEST_ID lets onActivityResult continue the print.
			if(!bluetoothBusiness.isOpen())
			{
				bluetoothBusiness.openBluetooth(this);
				return;
			}

			Intent intent;
			// Sale, order and online order go to the immediate-print action when a device IP was
			// passed. Every other case opens BluetoothActivity in this package.
			if(("1".equals(type) || "9".equals(type) || "13".equals(type)) && StringUtil.isStringNotEmpty(deviceIp)){
				intent = new Intent("com.obbedor.wise.seller.free.action.PrintImmediatelyActivity");
				intent.putExtra("PrintIP", deviceIp);
				intent.putExtra("DeviceName", deviceName);
			}else{
				intent = new Intent(this,BluetoothActivity.class);
			}
			// The receiver gets the JSON text, the width through StringUtil.StringToInt, the font
			// flag and the type. IsModel is always true here.
			intent.putExtra("PrintData", printJson.toString());
			intent.putExtra("PrintSize", StringUtil.StringToInt(widthType));
			intent.putExtra("IsModel", true);
			intent.putExtra("FontSizeEnlarge", fontSizeEnlarge);
			intent.putExtra("Type", type);

			// ReceivePay is added only for receipts and payments. IsIO is always sent, and is true
			// only for stock bills.
			if("7".equals(type) || "8".equals(type))
			{
				intent.putExtra("ReceivePay", true);
			}
			if("5".equals(type) || "6".equals(type))
			{
				intent.putExtra("IsIO", true);
			}
			else
			{
				intent.putExtra("IsIO", false);
			}
			
			startActivity(intent);
			
		}
	}

    /**
     * Rebuilds the same intent as onPrintClick once Bluetooth has been enabled, but reaches the
     * Bluetooth screen through the WiseActions.Bluetooth_Action action rather than the class.
     * Other request codes and non-OK results do nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if(requestCode == ENABLE_BT_REQUEST_ID)
		{
			if(resultCode == RESULT_OK)
			{
				Intent intent;

				// Same routing rule as onPrintClick: types 1, 9 and 13 with a device IP go to
				// immediate print.
				if(("1".equals(type) || "9".equals(type) || "13".equals(type))  && StringUtil.isStringNotEmpty(deviceIp)){
					intent = new Intent("com.obbedor.wise.seller.free.action.PrintImmediatelyActivity");
					intent.putExtra("PrintIP", deviceIp);
					intent.putExtra("DeviceName", deviceName);
				}else{
					intent = new Intent();
					intent.setAction(WiseActions.Bluetooth_Action);
				}
				intent.putExtra("PrintData", printJson.toString());
				intent.putExtra("PrintSize", StringUtil.StringToInt(widthType));
				intent.putExtra("IsModel", true);
				intent.putExtra("FontSizeEnlarge", fontSizeEnlarge);
				intent.putExtra("Type", type);

				if("7".equals(type) || "8".equals(type))
				{
					intent.putExtra("ReceivePay", true);
				}
				if("5".equals(type) || "6".equals(type))
				{
					intent.putExtra("IsIO", true);
				}
				else
				{
					intent.putExtra("IsIO", false);
				}

				startActivity(intent);
			}
		}
    }
    
    //如果不打印税额，那么相应的列也不显示税额
    private void checkTaxLabel()
    {
    	// flagIn marks the sale-side types 1, 2 and 9, and flagOut the purchase-side types 3, 4
    	// and 10. The tax header is hidden when the tax flag for that side is 0. For example, type
    	// 3 with isOpenPurchaseTaxRate 0 hides it, while other types are never hidden here.
    	boolean flagIn = false;
    	boolean flagOut = false;
    	
    	if("1".equals(type) || "2".equals(type) || "9".equals(type))
		{
			flagIn = true;
		}
    	else if("3".equals(type) || "4".equals(type) || "10".equals(type))
		{
			flagOut = true;
		}
    	
    	if((isOpenSaleTaxRate == 0 && flagIn) || (isOpenPurchaseTaxRate == 0 && flagOut))
    	{
    		findViewById(R.id.tax_amt_str).setVisibility(View.GONE);
    	}
    }

	/**
	 * 是否显示销售分店
	 */
	private void updateBranchName(){
		// Only orders (type 9) touch the branch row. It shows 门店：总部 for product type 1 with the
		// system-branch flag and is hidden otherwise; applyFieldVisibility decides again later
		// from Field7.
		if("9".equals(type))
		{
			TextView branchName = (TextView)findViewById(R.id.branch_name);
			if(BusiUtil.getProductType() == 1 && UserLoginInfo.getInstances().getIsSysBranch())
			{
				branchName.setVisibility(View.VISIBLE);
				branchName.setText("门店：总部");
			}
			else
			{
				branchName.setVisibility(View.GONE);
			}
		}
	}

    /**
     * Only print_model starts printing; clicks on any other view fall through to the default
     * branch.
     */
    @Override  
    public void onClick(View v) {  
        switch (v.getId()) {  
        case R.id.print_model:
        	onPrintClick();
        	break;
        default:
        	break;
        }  
    }  
}
