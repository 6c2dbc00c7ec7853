package com.obbedor.wise.seller.activity.print;

import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.PrintUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.business.PrintDataBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Builds the printed ticket for the current bill: it reads the bill fields, then writes the
// header, item lines, totals, footer and delivery details to the printer for the chosen width.
public class PrintImmediatelyActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * The list is static, so it is shared by every instance and keeps its value between prints
	 * until reassigned.
	 */
	public static List<Map<String, Object>> listData = null;
	double amount = 0.00;
	CommonBusiness commonBusiness = null;
	/**
	 * The default is 58. It is used for getPrintKey labels, separately from the printWidth
	 * argument.
	 */
	int paperWidth = 58;
	JSONObject extraData = new JSONObject();
	private SaleAndStorageBusiness saleBusiness = null;
	private JSONObject configData = null;
	private JSONObject printData = null;
	private PrintDataBusiness printDataBusiness = null;
	private String printEndAction = "JCPrintEnd";
	/**
	 * busiType "1" is the default and the only type that marks the bill printed afterwards.
	 */
	private String busiType = "1";
	private boolean autoClose = true;
	private int busiSource = 1;
	/**
	 * "1" switches client and delivery lines to the BYTE_COMMANDS[4] form.
	 */
	private String clientLabelFlag = "0";
	
	/**
	 * 打印机开始打印数据
	 * @param printWidth
	 */
	public void printBusiData(int printWidth) {
		// Sends the whole ticket line by line through printDataBusiness. printData and
		// printDataBusiness must be non-null. Each listData row must carry ProductName,
		// ProductForm, BarCode, SalePrice, SaleCount and SaleAmt, and also TaxRate and ProductCode
		// outside the 58 layout, because toString() is called on them directly.
		String dj = "";// 数量
		String danj = "";// 单价
		String danw = "";// 单位
		
		String clientName = BusiUtil.getValue(printData, "ClientName");
		String busiNo = BusiUtil.getValue(printData, "BusiNo");
		String busiDate = BusiUtil.getValue(printData, "BusiDate");
		String saleId = BusiUtil.getValue(printData, "SaleId");
		String allCount = BusiUtil.getValue(printData, "AllCount");
		String createUser = BusiUtil.getValue(printData, "CreateUserName");
		String createDate = BusiUtil.getValue(printData, "CreateDate");
		String allAmt = BusiUtil.getValue(printData, "AllAmt");
		String saleType = BusiUtil.getValue(printData, "SaleType");
		String discountRate = BusiUtil.getValue(printData, "DiscountRate");
		String taxAmt = BusiUtil.getValue(printData, "TaxAmt");
		String otherFee = BusiUtil.getValue(printData, "OtherFee");
		String fractionAmt = BusiUtil.getValue(printData, "FractionAmt");
		String shouldPayAmt = BusiUtil.getValue(printData, "ShouldPayAmt");
		String realPayAmt = BusiUtil.getValue(printData, "RealPayAmt");
		String operateUser = BusiUtil.getValue(printData, "OperateUserName");
		String remark = BusiUtil.getValue(printData, "Remark");
		String buyName = "";
		// An operator value that already contains a full-width colon is taken as already labelled
		// and printed as is.
		if(operateUser.indexOf("：")<0){
			buyName = PrintUtil.getPrintKey("经手人", paperWidth+"", busiType);
			buyName += "：" + operateUser;
		}else{
			buyName = operateUser;
		}		
		String bottomNote = BusiUtil.getValue(printData, "Header");
		String tradeTitle = BusiUtil.getValue(printData, "BusiName");
		if(busiSource == 2){
			tradeTitle = "线上订单" ;
		}
		String accoutName = BusiUtil.getValue(printData, "AccountName");
		String topTitle = BusiUtil.getValue(printData, "Footer");
		String deductAmt = BusiUtil.getValue(printData, "DeductAmt");
		String oderAmt = BusiUtil.getValue(printData, "OderAmt");
		String allDebt = BusiUtil.getValue(printData, "AllDebt");
		// Tax columns and lines stay off when IsOpenTax is missing or not a boolean.
		boolean isOpenTax = false;
		try {
			isOpenTax = printData.getBoolean("IsOpenTax");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		String str = " ";
		
		printDataBusiness.send(str+"\n");
		
		// The discounted-price label is used only for busiType 1, 2, 9 and 13 when line discount
		// is enabled.
		if(UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()&&(busiType.equals("1")||busiType.equals("2")||busiType.equals("9")||busiType.equals("13"))){
			danj = "折后单价    ";
		}else{
			danj = "单价    ";
		}
		// Only 58, 80/808 and 800 have layouts. 80 and 808 share one layout. Labels from
		// getPrintKey use the paperWidth field, while the layout itself follows printWidth.
		if(printWidth == 58) {

			if(StringUtil.isStringNotEmpty(bottomNote)){
					String[] notes = bottomNote.split("\n");
					for(String note:notes){
						// With clientLabelFlag "1", lines go out with BYTE_COMMANDS[4] and are
						// centered in 16 columns instead of 32, half the normal width. The 80
						// layout does the same with 24 instead of 48.
						if(clientLabelFlag.equals("1")) {
							printDataBusiness.send(StringUtil.formatPrintStrToCenter(note, 16, false)+"\n",PrintDataBusiness.BYTE_COMMANDS[4]);
						}else {
							printDataBusiness.send(StringUtil.formatPrintStrToCenter(note, 32, false)+"\n");
						}
					}			
			}
			printDataBusiness.send(StringUtil.formatPrintStrToCenter(tradeTitle, 32, false)+"\n");
			printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 32));
			
			try{
				// Every sleep here blocks the calling thread for 220 ms. An interrupt is printed
				// and ignored, and sending continues.
				Thread.sleep(220);
			}catch (InterruptedException e) {
				e.printStackTrace();
			}
			if(clientLabelFlag.equals("1")) {
				printDataBusiness.send(clientName + "\n",PrintDataBusiness.BYTE_COMMANDS[4]);
			}else {			
				printDataBusiness.send(clientName + "\n");
			}
			try {
				if(printData.has("SaleType")) {
					printDataBusiness.send(printData.getString("SaleType")+"\n");
				}
				if(printData.has("WarehouseName")) {
					if(StringUtil.isStringNotEmpty(printData.getString("WarehouseName"))) {
							printDataBusiness.send(printData.getString("WarehouseName")+"\n");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			printDataBusiness.send(buyName+"\n");
			printDataBusiness.send(busiNo+"\n");
			try {
				if(printData.has("BranchName")) {
					if(StringUtil.isStringNotEmpty(printData.getString("BranchName"))) {
						String branchName = BusiUtil.getValue(printData, "BranchName");
							printDataBusiness.send(branchName+"\n");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(printData.has("RelatedNo")) {
				try {
					printDataBusiness.send(printData.getString("RelatedNo")+"\n");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			try {
				Thread.sleep(220);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			printDataBusiness.send(busiDate + "\n");
			
			printDataBusiness.send(str + "\n");
			
			printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 32));
				
			printDataBusiness.send("商品     "+danj+"数量   单位 " + "\n");
			try {
				Thread.sleep(220);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			// Barcodes are printed unless PrintBarCode is present and false. A non-boolean value
			// keeps them on.
			boolean printBarCode=true;
			if(printData.has("PrintBarCode")) {
				try {
					printBarCode=printData.getBoolean("PrintBarCode");
				} catch (JSONException e) {
					e.printStackTrace();
					printBarCode=true;
				}
			}
			
			// With an IsModel extra, the shared static list is replaced by the preview screen's
			// list. The 800 layout does not make this swap and uses whatever listData already
			// holds.
			if(getIntent().hasExtra("IsModel")){
				listData = PrintPreviewModelActivity.listData;
			}
						
			if(listData != null) {		
				for(int i=0; i<listData.size(); i++) {
					Map<String, Object> productInfo = listData.get(i);
					String productName = productInfo.get("ProductName").toString();
					String spec = productInfo.get("ProductForm").toString();
					String productCode = productInfo.get("BarCode").toString();
					String productProperty = BusiUtil.formatPropertyList(BusiUtil.getValueFromMap(productInfo, "PropertyList"));
			   	 	// Product type 2 never prints property values.
			   	 	if(BusiUtil.getProductType()==2){
			   	 		productProperty="";
			   	 	}
					
					String itemName="";
					// autoClose decides whether spec and properties are appended to the name. A
					// property string that already contains "/" is appended without an extra
					// separator.
					if(autoClose){
						if (productProperty.contains("/")) {
							itemName = productName+
									(StringUtil.isStringEmpty(spec)?"":"/" + spec)+
									(StringUtil.isStringEmpty(productProperty)?"":productProperty);
						}else{
							itemName = productName+
									(StringUtil.isStringEmpty(spec)?"":"/" + spec)+
									(StringUtil.isStringEmpty(productProperty)?"":"/" + productProperty);
						}
					}else{
						itemName=productName;
					}
					
					// A barcode prefix counts toward the 30-character limit below. Names longer
					// than that are cut to 30 characters plus "...".
					if(printBarCode&&StringUtil.isStringNotEmpty(productCode))
						itemName="【"+productCode+"】"+itemName;
					if(itemName.length()>30){
						itemName=itemName.substring(0,30)+"..."; 
					}	
					
					// From here on danj holds the row's price, not the header label. After the
					// loop it keeps the last row's price.
					danj = StringUtil.parseMoneyEdit(productInfo.get("SalePrice").toString(), MoneyDecimalDigits);
					dj = productInfo.get("SaleCount").toString();
					String isDecimal = BusiUtil.getValueFromMap(productInfo, "IsDecimal");
					// Only decimal items have their count reformatted to the configured digits.
					// Other counts print exactly as stored.
					if("1".equals(isDecimal)){
						dj = StringUtil.doubleToStringForCount(StringUtil.strToDouble(dj), 
								UserLoginInfo.getInstances().getCountDecimalDigits());
					}
					danw = "";
					// In this layout ProductUnitName wins even when empty. The 80 and 800 layouts
					// fall back to UnitName when it is empty.
					if(productInfo.containsKey("ProductUnitName")){
						danw = productInfo.get("ProductUnitName")
								.toString();
					}else if(productInfo.containsKey("UnitName")){
						danw = productInfo.get("UnitName").toString();
					}
					String jj = StringUtil.parseMoneyEdit(productInfo.get("SaleAmt").toString(), MoneyDecimalDigits);
					printDataBusiness.send(itemName + "\n");
					if(UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()){
						// With line discount on, the price column widens from 10 to 14. The lead
						// pad grows from 7 to 8, so the line grows from 26 to 31 columns.
						printDataBusiness.send(StringUtil.formatPrintStr(" ", 8) + 
								StringUtil.formatPrintStrToCenter(danj, 14, true) + 
								StringUtil.formatPrintStr(" ", 1) +
								StringUtil.formatPrintStr(dj, 5) + 
								StringUtil.formatPrintStr(danw, 3) +"\n");
					}else{
						printDataBusiness.send(StringUtil.formatPrintStr(" ", 7) + 
								StringUtil.formatPrintStrToCenter(danj, 10, true) + 
								StringUtil.formatPrintStr(" ", 1) +
								StringUtil.formatPrintStr(dj, 5) + 
								StringUtil.formatPrintStr(danw, 3) +"\n");
					}
					printDataBusiness.send("小计金额"+
							StringUtil.formatPrintStr(" ", 13) + 
							StringUtil.formatPrintStrToCenter(jj, 13, false) + "\n");	
					// There is no dash rule after the last item, because the = rule follows
					// directly.
					if(i!=listData.size()-1)
						printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 32));
					try {
						Thread.sleep(220);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}			
				}
			}
			
			printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 32));
			printDataBusiness.send("合计"+StringUtil.formatPrintStr("", 12) + 
					StringUtil.formatPrintStrToCenter(StringUtil.getStockCount(allCount), 6, true) + 
					StringUtil.formatPrintStr(" ", 1) +
					StringUtil.formatPrintStrToCenter(allAmt, 11, false) + "\n");
			printDataBusiness.send(str+"\n");
			
			if(printData.has("DiscountRate")) {
				try {
					printDataBusiness.send(printData.getString("DiscountRate")+"\n");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			if(isOpenTax) {
				if(printData.has("TaxAmt")) {
					printDataBusiness.send(taxAmt +"\n");
				}
			}
			if(printData.has("RedPacket")){
				try {
					printDataBusiness.send(printData.getString("RedPacket")+"\n");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(printData.has("OtherFee")) {
				printDataBusiness.send(otherFee +"\n");
			}
			if(printData.has("FractionAmt")) {
				printDataBusiness.send(fractionAmt +"\n");
			}
			
			try {
				Thread.sleep(220);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
	
			if(printData.has("AccountName")) {
				printDataBusiness.send(accoutName + "\n");//付款账户
			}
			// The short dash rule before the payable amount appears only for busiType 1 to 4.
			if("1".equals(busiType)|| "2".equals(busiType) ||"3".equals(busiType) ||"4".equals(busiType)){
				printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 25));
			}
			printDataBusiness.send(shouldPayAmt+"\n");
			if(StringUtil.isStringNotEmpty(deductAmt)){
				printDataBusiness.send(deductAmt+"\n");
			}
			if(StringUtil.isStringNotEmpty(oderAmt)){
				printDataBusiness.send(oderAmt+"\n");
			}
			if(StringUtil.isStringNotEmpty(realPayAmt)) {
				printDataBusiness.send(realPayAmt+"\n");
			}
			
			if(printData.has("PayType")){
				try {
					String payType=printData.getString("PayType");
					printDataBusiness.send(payType+"\n");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(printData.has("AllDebt")){
				try {
					String payType=printData.getString("AllDebt");
					printDataBusiness.send(payType+"\n");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(printData.has("Remark")) {
				try {
					printDataBusiness.send(printData.getString("Remark")+"\n");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			printDataBusiness.send(formatRepeatedPrintStr("-", 24));
			
			//快递单号 快递公司
			if(busiType.equals("1")||busiType.equals("13")) {
				if(printData.has("LogisticsCode")) {
					try {
						printDataBusiness.send(PrintUtil.getPrintKey("物流单号", StringUtil.intToString(printWidth), "1")+":"+StringUtil.replaceNullStr(printData.getString("LogisticsCode"))+"\n");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(printData.has("LogisticsCompany")) {
					try {
						printDataBusiness.send(PrintUtil.getPrintKey("物流公司", StringUtil.intToString(printWidth), "1")+":"+StringUtil.replaceNullStr(printData.getString("LogisticsCompany"))+"\n");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			if(printData.has("SendDate")) {
				try {
					printDataBusiness.send(PrintUtil.getPrintKey("送货日期", StringUtil.intToString(printWidth), "1")+":"+StringUtil.replaceNullStr(printData.getString("SendDate"))+"\n");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(printData.has("SendAddress")) {
				try {
					String sendAddr=printData.getString("SendAddress");
					// With clientLabelFlag "1", delivery values go out without their label and
					// with BYTE_COMMANDS[4].
					if(clientLabelFlag.equals("1")) {
						printDataBusiness.send(StringUtil.replaceNullStr(sendAddr)+"\n",PrintDataBusiness.BYTE_COMMANDS[4]);
					}else {
						printDataBusiness.send(PrintUtil.getPrintKey("送货地址",StringUtil.intToString(printWidth), "1")+":"+StringUtil.replaceNullStr(sendAddr)+"\n");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			if(printData.has("SendTel")) {
				try {
					if(clientLabelFlag.equals("1")) {
						printDataBusiness.send(StringUtil.replaceNullStr(printData.getString("SendTel"))+"\n",PrintDataBusiness.BYTE_COMMANDS[4]);
					}else {
						printDataBusiness.send(PrintUtil.getPrintKey("联系电话",StringUtil.intToString(printWidth), "1")+":"+StringUtil.replaceNullStr(printData.getString("SendTel"))+"\n");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			if(printData.has("SendLink")) {
				try {
					if(clientLabelFlag.equals("1")) {
						printDataBusiness.send(StringUtil.replaceNullStr(printData.getString("SendLink"))+"\n",PrintDataBusiness.BYTE_COMMANDS[4]);
					}else {
						printDataBusiness.send(PrintUtil.getPrintKey("客户联系人",StringUtil.intToString(printWidth), "1")+":"+StringUtil.replaceNullStr(printData.getString("SendLink"))+"\n");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			try {
				// Trade number and time are printed only when present and non-empty. A blank line
				// follows the time.
				if(printData.has("TradeNo") && StringUtil.isStringNotEmpty(printData.getString("TradeNo"))){
					printDataBusiness.send("交易流水号: "+printData.getString("TradeNo")+"\n");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
			try {
				if(printData.has("TradeTime") && StringUtil.isStringNotEmpty(printData.getString("TradeTime"))){
					printDataBusiness.send("交易时间: "+ printData.getString("TradeTime")+"\n");
					printDataBusiness.send("\n");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
			Date curDate = new Date();	
			String printTime = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(curDate);
			// The print time is the device clock in the default locale, taken when this line is
			// reached.
			printDataBusiness.send("打印时间: " + printTime + "\n");
			printDataBusiness.send(" "+"\n");
			if(StringUtil.isStringNotEmpty(topTitle)){
				for(String note:topTitle.split("\n")){
					printDataBusiness.send(StringUtil.formatPrintStrToCenter(note, 32, false)+"\n");   
				}
			}
			// printEndAction is sent only at the end of the 58 and 80 layouts. The 800 layout ends
			// with BYTE_COMMANDS[16] instead.
			printDataBusiness.send(printEndAction);
		} else if(printWidth == 80 || printWidth == 808) {
			if(StringUtil.isStringNotEmpty(bottomNote)){
				String[] notes = bottomNote.split("\n");
				for(String note:notes){
					if(clientLabelFlag.equals("1")) {
						printDataBusiness.send(StringUtil.formatPrintStrToCenter(note, 24, false)+"\n",PrintDataBusiness.BYTE_COMMANDS[4]);
					}else {
						printDataBusiness.send(StringUtil.formatPrintStrToCenter(note, 48, false)+"\n");
					}
				}
			}
			printDataBusiness.send(StringUtil.formatPrintStrToCenter(tradeTitle, 48, false)+"\n");
			printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 48));
			try {
				Thread.sleep(220);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// busiType 9 and 13 hand the header block to their own methods. All other types print
			// client, sale type, warehouse, operator, number and date inline.
			if("9".equals(busiType)){
				printOrderHeader(buyName, busiDate, busiNo);
			}else if("13".equals(busiType)){
				printSaleHeader(buyName, busiDate, busiNo);
			}else{
				if(clientLabelFlag.equals("1")) {
					printDataBusiness.send(clientName + "\n",PrintDataBusiness.BYTE_COMMANDS[4]);
				}else {
					printDataBusiness.send(StringUtil.formatPrintStr(clientName, 26));
				}
				printDataBusiness.send("\n");
				if(printData.has("SaleType")) {
					try {
						String saleTypeText=printData.getString("SaleType");
						printDataBusiness.send(StringUtil.formatPrintStr(saleTypeText, 26));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(printData.has("WarehouseName")) {
					try {
						String warehouseName=printData.getString("WarehouseName");
						printDataBusiness.send(warehouseName);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// SaleType and WarehouseName share one line, ended here only if either was
				// printed.
				if(printData.has("SaleType")||printData.has("WarehouseName")) {
					printDataBusiness.send("\n");
				}
				printDataBusiness.send(buyName+"\n");
				printDataBusiness.send(StringUtil.formatPrintStr(busiNo, 26)+busiDate+"\n");
				if(printData.has("RelatedNo")) {
					try {
						printDataBusiness.send(printData.getString("RelatedNo")+"\n");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			try {
				Thread.sleep(220);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			printDataBusiness.send(str+"\n");
			printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 48));
			
			// Spec and properties are appended unless PrintProductForm is present and false.
			boolean printProductForm=true;
			if(printData.has("PrintProductForm")) {
				try {
					printProductForm=printData.getBoolean("PrintProductForm");
				} catch (JSONException e) {
					e.printStackTrace();
					printProductForm=true;
				}
			}
			boolean printBarCode=true;
			if(printData.has("PrintBarCode")) {
				try {
					printBarCode=printData.getBoolean("PrintBarCode");
				} catch (JSONException e) {
					e.printStackTrace();
					printBarCode=true;
				}
			}
			if(isOpenTax) {
				// This header must be sent before the item loop, because the loop overwrites danj
				// with each row's price. At this point danj still holds the column label chosen
				// above.
				printDataBusiness.send(StringUtil.formatPrintStr(PrintUtil.getPrintKey("商品", ""+paperWidth, busiType), 8)+
						StringUtil.formatPrintStr(PrintUtil.getPrintKey(danj.trim(), ""+paperWidth, busiType), 10)+
						StringUtil.formatPrintStr(PrintUtil.getPrintKey("数量", ""+paperWidth, busiType), 8)+
						StringUtil.formatPrintStr(PrintUtil.getPrintKey("单位", ""+paperWidth, busiType), 6)+
						StringUtil.formatPrintStr(PrintUtil.getPrintKey("税率", ""+paperWidth, busiType), 6)+
						PrintUtil.getPrintKey("金额", ""+paperWidth, busiType)+"\n");
			}else {
				printDataBusiness.send(StringUtil.formatPrintStr(PrintUtil.getPrintKey("商品", ""+paperWidth, busiType), 8)+
						StringUtil.formatPrintStr(PrintUtil.getPrintKey(danj.trim(), ""+paperWidth, busiType), 10)+
						StringUtil.formatPrintStr(PrintUtil.getPrintKey("数量", ""+paperWidth, busiType), 8)+
						StringUtil.formatPrintStr(PrintUtil.getPrintKey("单位", ""+paperWidth, busiType), 8)+
						PrintUtil.getPrintKey("金额", ""+paperWidth, busiType)+"\n");
			}
			if(getIntent().hasExtra("IsModel")){
				listData = PrintPreviewModelActivity.listData;
			}
			if(listData != null) {
				for(int i=0; i<listData.size(); i++) {
					Map<String, Object> productInfo = listData.get(i);
					String productName = productInfo.get("ProductName").toString();
					String spec = productInfo.get("ProductForm").toString();
					String productCode = productInfo.get("BarCode").toString();
					String productProperty = BusiUtil.formatPropertyList(BusiUtil.getValueFromMap(productInfo, "PropertyList"));
					if(BusiUtil.getProductType()==2){
						productProperty="";
					}
					if(printProductForm){
						if (productProperty.contains("/")) {
							productName = productName+
									(StringUtil.isStringEmpty(spec)?"":"/" + spec)+
									(StringUtil.isStringEmpty(productProperty)?"":productProperty);
						}else{
							productName = productName+
									(StringUtil.isStringEmpty(spec)?"":"/" + spec)+
									(StringUtil.isStringEmpty(productProperty)?"":"/" + productProperty);
						}
					}
					if(printBarCode&&StringUtil.isStringNotEmpty(productCode))
						productName="【"+productCode+"】"+productName;
					// The 80 layout allows 45 characters before cutting and adding "...".
					if(productName.length()>45){
						productName=productName.substring(0,45)+"...";
					}
					danj = StringUtil.parseMoneyEdit(productInfo.get("SalePrice").toString(), MoneyDecimalDigits);
					dj = productInfo.get("SaleCount").toString();
					String isDecimal = BusiUtil.getValueFromMap(productInfo, "IsDecimal");
					if("1".equals(isDecimal)){
						dj = StringUtil.doubleToStringForCount(StringUtil.strToDouble(dj), 
								UserLoginInfo.getInstances().getCountDecimalDigits());
					}
					danw = "";
					if(productInfo.containsKey("ProductUnitName") && StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(productInfo, "ProductUnitName"))){
						danw = productInfo.get("ProductUnitName").toString();
					}else if(productInfo.containsKey("UnitName")){
						danw = productInfo.get("UnitName").toString();
					}
					String shuil = productInfo.get("TaxRate").toString();
					String jj = StringUtil.parseMoneyEdit(productInfo.get("SaleAmt").toString(), MoneyDecimalDigits);
					printDataBusiness.send(productName + "\n");
					printDataBusiness.send(StringUtil.formatPrintStr(" ", 8)+StringUtil.formatPrintStr(danj, 11));
					if(isOpenTax) {
						printDataBusiness.send(StringUtil.formatPrintStr(dj, 8)+StringUtil.formatPrintStr(danw, 5));
						// A missing percent sign is added to the rate, so "13" prints as "13%".
						printDataBusiness.send(" "+StringUtil.formatPrintStr(shuil.indexOf("%")>-1?shuil:shuil+"%", 6));
					}else {
						printDataBusiness.send(StringUtil.formatPrintStr(dj, 8)+StringUtil.formatPrintStr(danw, 7));
					}
					printDataBusiness.send(jj+"\n");
					try {
						Thread.sleep(220);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 48));
			if(isOpenTax) {
				printDataBusiness.send(StringUtil.formatPrintStr(PrintUtil.getPrintKey("合计", ""+paperWidth, busiType), 16)+
						StringUtil.getStockCount(allCount)+
						StringUtil.formatPrintStr("", 8)+
						StringUtil.formatPrintStr("", 8)+
						StringUtil.formatPrintStrToCenter(allAmt, 12, false)+"\n");
			}else {
				printDataBusiness.send(StringUtil.formatPrintStr(PrintUtil.getPrintKey("合计", ""+paperWidth, busiType), 20)+
						StringUtil.getStockCount(allCount)+
						StringUtil.formatPrintStr("", 8)+
						StringUtil.formatPrintStr("", 10)+
						StringUtil.formatPrintStrToCenter(allAmt, 12, false)+"\n");
			}
			printDataBusiness.send(str+"\n");
			// busiType 9 and 1 print their totals through printFooter and printReceipt. All other
			// types print them inline below.
			if("9".equals(busiType)){
				printFooter(isOpenTax, taxAmt, otherFee, fractionAmt, shouldPayAmt, oderAmt, accoutName);
			}else if("1".equals(busiType)){
				// Tax is passed as an empty string when tax is off, so printReceipt gets no tax
				// text.
				String taxText = !isOpenTax?"":taxAmt;
				String redPacketText = "";
				if(printData.has("RedPacket")){
					try {
						redPacketText = printData.getString("RedPacket");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				printReceipt(discountRate, taxText, otherFee, fractionAmt, accoutName, shouldPayAmt, deductAmt, realPayAmt, allDebt, remark, oderAmt, printWidth, redPacketText);
			}else{
				if(printData.has("DiscountRate")) {
					try {
						printDataBusiness.send(printData.getString("DiscountRate")+"\n");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(isOpenTax) {
					printDataBusiness.send(StringUtil.formatPrintStr(taxAmt, 26)+"\n");
				}
				if(printData.has("OtherFee")) {
					printDataBusiness.send(StringUtil.formatPrintStr(otherFee, 26));
				}
				// busiType 13 prints RedPacket and puts payable and paid amounts on one line.
				// Other types print payable, account, deduction and paid on separate lines.
				if(!"13".equals(busiType)){
					printDataBusiness.send(shouldPayAmt);
					printDataBusiness.send("\n");
					if(printData.has("AccountName")) {
						printDataBusiness.send(StringUtil.formatPrintStr(accoutName, 26));//付款账户
					}
					if(StringUtil.isStringNotEmpty(deductAmt)){
						printDataBusiness.send(deductAmt+"\n");
					}
					printDataBusiness.send(realPayAmt+"\n");
				}else{
					if(printData.has("RedPacket")){
						try {
							printDataBusiness.send(StringUtil.formatPrintStr(printData.getString("RedPacket"), 26));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					printDataBusiness.send("\n");
					printDataBusiness.send(StringUtil.formatPrintStr(shouldPayAmt, 26)+realPayAmt+"\n");
				}
				try {
					Thread.sleep(220);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if(printData.has("PayType")){
					try {
						printDataBusiness.send(printData.getString("PayType")+"\n");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(printData.has("AllDebt")){
					try {
						printDataBusiness.send(printData.getString("AllDebt")+"\n");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(printData.has("Remark")) {
					try {
						printDataBusiness.send(printData.getString("Remark")+"\n");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				printDataBusiness.send(formatRepeatedPrintStr("-", 48));
			}
			
			//快递单号 快递公司
			if(busiType.equals("1")||busiType.equals("13")) {
				if(printData.has("LogisticsCode")) {
					try {
						printDataBusiness.send(PrintUtil.getPrintKey("物流单号", StringUtil.intToString(printWidth), "1")+":"+StringUtil.replaceNullStr(printData.getString("LogisticsCode"))+"\n");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(printData.has("LogisticsCompany")) {
					try {
						printDataBusiness.send(PrintUtil.getPrintKey("物流公司", StringUtil.intToString(printWidth), "1")+":"+StringUtil.replaceNullStr(printData.getString("LogisticsCompany"))+"\n");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			if(printData.has("SendDate")) {
				try {
					printDataBusiness.send(PrintUtil.getPrintKey("送货日期", StringUtil.intToString(printWidth), "1")+":"+StringUtil.replaceNullStr(printData.getString("SendDate"))+"\n");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(printData.has("SendAddress")) {
				try {
					String sendAddr=printData.getString("SendAddress");
					if(clientLabelFlag.equals("1")) {
						printDataBusiness.send(StringUtil.replaceNullStr(sendAddr)+"\n",PrintDataBusiness.BYTE_COMMANDS[4]);
					}else {
						printDataBusiness.send(PrintUtil.getPrintKey("送货地址",StringUtil.intToString(printWidth), "1")+":"+StringUtil.replaceNullStr(sendAddr)+"\n");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(printData.has("SendTel")) {
				try {
					if(clientLabelFlag.equals("1")) {
						printDataBusiness.send(StringUtil.replaceNullStr(printData.getString("SendTel"))+"\n",PrintDataBusiness.BYTE_COMMANDS[4]);
					}else {
						printDataBusiness.send(PrintUtil.getPrintKey("联系电话",StringUtil.intToString(printWidth), "1")+":"+StringUtil.replaceNullStr(printData.getString("SendTel"))+"\n");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(printData.has("SendLink")) {
				try {
					if(clientLabelFlag.equals("1")) {
						printDataBusiness.send(StringUtil.replaceNullStr(printData.getString("SendLink"))+"\n",PrintDataBusiness.BYTE_COMMANDS[4]);
					}else {
						printDataBusiness.send(PrintUtil.getPrintKey("客户联系人",StringUtil.intToString(printWidth), "1")+":"+StringUtil.replaceNullStr(printData.getString("SendLink"))+"\n");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			try {
				if(printData.has("TradeNo") && StringUtil.isStringNotEmpty(printData.getString("TradeNo"))){
					printDataBusiness.send("交易流水号: "+printData.getString("TradeNo")+"\n");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				if(printData.has("TradeTime") && StringUtil.isStringNotEmpty(printData.getString("TradeTime"))){
					printDataBusiness.send("交易时间: "+ printData.getString("TradeTime")+"\n");
					printDataBusiness.send("\n");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Date curDate = new Date();
			String printTime = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(curDate);
			printDataBusiness.send(PrintUtil.getPrintKey("打印时间", ""+paperWidth, busiType)+": " + printTime + "\n");
			printDataBusiness.send(" "+"\n");
			if(StringUtil.isStringNotEmpty(topTitle)){
				for(String note:topTitle.split("\n")){
					printDataBusiness.send(StringUtil.formatPrintStrToCenter(note, 48, false)+"\n");
				}
			}
			printDataBusiness.send(printEndAction);
		} else if(printWidth == 800) {		
			if(StringUtil.isStringNotEmpty(bottomNote)){
				String[] notes = bottomNote.split("\n");
				for(String note:notes){
					// The wide layout prints tradeTitle only as part of each bottomNote line. With
					// an empty bottomNote no title line is printed.
					printDataBusiness.send(StringUtil.formatPrintStrToCenter(note + "    " +tradeTitle, 53, false)+"\n",PrintDataBusiness.BYTE_COMMANDS[14]);
				}
			}
			printDataBusiness.send("",PrintDataBusiness.BYTE_COMMANDS[15]);
			try {
				Thread.sleep(220);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			printDataBusiness.send(StringUtil.formatPrintStr(str, 4) + this.formatRepeatedPrintStr("=", 101));
			if("9".equals(busiType)){
				String contact = "";
				// This keeps the 客户: prefix from being added twice when clientName already carries
				// it.
				if(clientName.startsWith("客户:")){
					contact =StringUtil.formatPrintStr(clientName, 32);
				}else{
					contact = "客户:"+StringUtil.formatPrintStr(clientName, 32);
				}
				printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+contact+StringUtil.formatPrintStr(busiNo, 32)+StringUtil.formatPrintStr(saleType, 32)+"\n");
				if(printData.has("SendDate")) {
					try {
						printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+StringUtil.formatPrintStr("送货日期:"+printData.getString("SendDate"), 32));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(printData.has("SendLink")) {
					try {
						printDataBusiness.send(StringUtil.formatPrintStr("客户联系人:"+printData.getString("SendLink"), 32));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(printData.has("SendTel")) {
					try {
						printDataBusiness.send(StringUtil.formatPrintStr("联系电话:"+printData.getString("SendTel"), 32)+"\n");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(printData.has("SendAddress")) {
					try {
						String sendAddr=printData.getString("SendAddress");
						printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+"送货地址:"+sendAddr);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}else{
				String contact = "";
				if(clientName.startsWith("客户:")){
					contact =StringUtil.formatPrintStr(clientName, 70);
				}else{
					contact = "客户:"+StringUtil.formatPrintStr(clientName, 70);
				}
				printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+contact+StringUtil.formatPrintStr(busiNo, 32)+"\n");
				printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+StringUtil.formatPrintStr(buyName, 70)+StringUtil.formatPrintStr(busiDate, 30) + "\n");
				printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+StringUtil.formatPrintStr(saleType, 70));
			}
			if(printData.has("WarehouseName")){
				try {
					String warehouseName=printData.getString("WarehouseName");
					printDataBusiness.send(StringUtil.formatPrintStr(warehouseName, 30));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			printDataBusiness.send("\n");
			
			try {
				Thread.sleep(220);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			// With no item list, the wide layout stops after the header block. No totals, remark,
			// trade info, print time or BYTE_COMMANDS[16] are sent.
			if(listData != null) {				
				String danjDetail = "单价*数量";
				if("9".equals(busiType)){
					if(UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()) {
						danjDetail = "折后单价*数量";
					}
					String barrTitle = "\u250c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2510";
					String middleTitle = "\u251c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2524";
					String downTitle =   "\u2514\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2518";
					// commodity_width selects the table layout. 44 shows neither warehouse nor
					// tax, 36 adds tax, 34 adds warehouse, and 26 adds both. The later header, row
					// and total branches all key off this value, so a new width needs a branch in
					// each of them.
					int commodity_width = 44;
					boolean isMultiWarehouse = false;
					try {
						// A missing IsMultiWarehouse key counts as single warehouse. configData
						// must be non-null for order tables, because a null value is not caught
						// here.
						isMultiWarehouse = configData.getString("IsMultiWarehouse").equals("1");
					} catch (JSONException e) {
						e.printStackTrace();
						isMultiWarehouse = false;
					}
					// Tax columns appear when the bill has tax on or when the intent carries a
					// ShowTax extra, even if the bill itself has no tax.
					if((isOpenTax||(getIntent().hasExtra("ShowTax")))&&isMultiWarehouse) {
						commodity_width = 26;
						barrTitle = "\u250c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2510";
						middleTitle = "\u251c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2524";
						downTitle =   "\u2514\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2518";
					}else if((isOpenTax||getIntent().hasExtra("ShowTax"))&&!isMultiWarehouse){
						commodity_width = 36;
						barrTitle = "\u250c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2510";
						middleTitle = "\u251c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2524";
						downTitle =   "\u2514\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2518";
					}else if(!(isOpenTax||getIntent().hasExtra("ShowTax"))&&isMultiWarehouse){
						commodity_width = 34;
						barrTitle = "\u250c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2510";
						middleTitle = "\u251c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2524";
						downTitle =   "\u2514\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2518";
					}
					printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+barrTitle + "\n",PrintDataBusiness.BYTE_COMMANDS[17]);
					if(commodity_width==26){
						printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+
								"│"+
								StringUtil.formatPrintStrTo("商品",commodity_width, true)+
								StringUtil.formatPrintStrTo("商品编号",14, true)+
								StringUtil.formatPrintStrTo("仓库",10, true)+
								StringUtil.formatPrintStrTo(danjDetail,20, true)+
								StringUtil.formatPrintStrTo("金额(元)",10, true)+
								StringUtil.formatPrintStrTo("税率",8, true)+"\n",PrintDataBusiness.BYTE_COMMANDS[17]);
					}else if(commodity_width==34){
						printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+
								"│"+
								StringUtil.formatPrintStrTo("商品",commodity_width, true)+
								StringUtil.formatPrintStrTo("商品编号",14, true)+
								StringUtil.formatPrintStrTo("仓库",10, true)+
								StringUtil.formatPrintStrTo(danjDetail,20, true)+
								StringUtil.formatPrintStrTo("金额(元)",10, true)+"\n",PrintDataBusiness.BYTE_COMMANDS[17]);
					}else if(commodity_width==44){
						printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+
								"│"+
								StringUtil.formatPrintStrTo("商品",commodity_width, true)+
								StringUtil.formatPrintStrTo("商品编号",14, true)+
								StringUtil.formatPrintStrTo(danjDetail,20, true)+
								StringUtil.formatPrintStrTo("金额(元)",10, true)+"\n",PrintDataBusiness.BYTE_COMMANDS[17]);
					}else{
						printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+
								"│"+
								StringUtil.formatPrintStrTo("商品",commodity_width, true)+
								StringUtil.formatPrintStrTo("商品编号",14, true)+
								StringUtil.formatPrintStrTo(danjDetail,20, true)+
								StringUtil.formatPrintStrTo("金额(元)",10, true)+
								StringUtil.formatPrintStrTo("税率",8, true)+"\n",PrintDataBusiness.BYTE_COMMANDS[17]);
					}
					
					printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+middleTitle + "\n",PrintDataBusiness.BYTE_COMMANDS[17]);
					for(int i=0; i<listData.size(); i++) {
						Map<String, Object> productInfo = listData.get(i);
						String productName = productInfo.get("ProductName").toString();
						String spec = productInfo.get("ProductForm").toString();
						String productCode = productInfo.get("ProductCode").toString();
						String warehouseName = BusiUtil.getValueFromMap(productInfo, "WarehouseName");
						// Order rows with no warehouse show 预订 in the warehouse column.
						if(StringUtil.isStringEmpty(warehouseName)){
							warehouseName = "预订";
						}
						String bar = productInfo.get("BarCode").toString();
						String productProperty = BusiUtil.formatPropertyList(BusiUtil.getValueFromMap(productInfo, "PropertyList"));
				   	 	if(BusiUtil.getProductType()==2){
				   	 		productProperty="";
				   	 	}
						// For preview copies, properties are joined without a "/" separator. Live
						// copies insert one.
						if(getIntent().hasExtra("IsModel")) {
							productName = productName+(StringUtil.isStringEmpty(spec)?"":"/" + spec)+(StringUtil.isStringEmpty(productProperty)?"":productProperty);
						}else {
							productName = productName+(StringUtil.isStringEmpty(spec)?"":"/" + spec)+(StringUtil.isStringEmpty(productProperty)?"":"/" + productProperty);
						}
						if(StringUtil.isStringNotEmpty(bar))
							productName="【"+bar+"】"+productName;
						danj = StringUtil.parseMoneyEdit(productInfo.get("SalePrice").toString(), MoneyDecimalDigits);
						dj = productInfo.get("SaleCount").toString();
						String isDecimal = BusiUtil.getValueFromMap(productInfo, "IsDecimal");
						if("1".equals(isDecimal)){
							dj = StringUtil.doubleToStringForCount(StringUtil.strToDouble(dj), 
									UserLoginInfo.getInstances().getCountDecimalDigits());
						}
						danw = "";
						if(productInfo.containsKey("ProductUnitName") && StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(productInfo, "ProductUnitName"))){
							danw = productInfo.get("ProductUnitName")
									.toString();
						}else if(productInfo.containsKey("UnitName")){
							danw = productInfo.get("UnitName").toString();
						}
						String shuil = productInfo.get("TaxRate").toString();
						String jj = StringUtil.parseMoneyEdit(productInfo.get("SaleAmt").toString(), MoneyDecimalDigits);
	
						try {
							Thread.sleep(220);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						/** 每列所需行数：商品名、商品编号、仓库、价格*数量、金额、税率 */
						List<Integer> listLinesCount = new ArrayList<Integer>();
						try {
							// Each entry is the number of rows that column needs: the GBK byte
							// length divided by the column width, rounded up. In GBK a Chinese
							// character takes 2 bytes and an ASCII character takes 1. For example,
							// a 50-byte name in a 26-wide column gives 50 / 26 + 1 = 2 rows. An
							// empty value gives 0 rows.
							listLinesCount.add(productName.getBytes("GBK").length%commodity_width>0?productName.getBytes("GBK").length/commodity_width+1:productName.getBytes("GBK").length/commodity_width);
							listLinesCount.add(productCode.getBytes("GBK").length%14>0?productCode.getBytes("GBK").length/14+1:productCode.getBytes("GBK").length/14);
							if(commodity_width==26||commodity_width==34){
								listLinesCount.add(warehouseName.getBytes("GBK").length%10>0?warehouseName.getBytes("GBK").length/10+1:warehouseName.getBytes("GBK").length/10);
							}else{
								listLinesCount.add(0);
							}
							listLinesCount.add((danj+"*"+dj+danw).getBytes("GBK").length%20>0?(danj+"*"+dj+danw).getBytes("GBK").length/20+1:(danj+"*"+dj+danw).getBytes("GBK").length/20);
							listLinesCount.add(jj.getBytes("GBK").length%10>0?jj.getBytes("GBK").length/10+1:jj.getBytes("GBK").length/10);
							if(commodity_width == 26||commodity_width==36)
								listLinesCount.add((shuil.indexOf("%")>-1?shuil:shuil+"%").getBytes("GBK").length%8>0?(shuil.indexOf("%")>-1?shuil:shuil+"%").getBytes("GBK").length/8+1:(shuil.indexOf("%")>-1?shuil:shuil+"%").getBytes("GBK").length/8);
							else listLinesCount.add(0);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						int startIndex = 0;
						// The item takes as many rows as its tallest column. If every column
						// measures zero, the item prints no rows at all, but the middleTitle
						// separator still follows it.
						for(int j=1;j<=Collections.max(listLinesCount);j++){
							String productNamePrint = "",productCodePrint = "",danjPrint = "",jjPrint="",shuilPrint = "",warehousePrint="";
							
							if(listLinesCount.get(0)<j){
								productNamePrint = "";
							}else{
								// The name is cut into pieces that fit commodity_width print
								// columns. startIndex advances by the same length used for the
								// cut, so each row continues exactly where the previous row ended.
								productNamePrint = StringUtil.subString(productName, startIndex,
										StringUtil.printLenth(StringUtil.subString(productName, startIndex, startIndex+commodity_width),commodity_width)+startIndex);
								startIndex+=StringUtil.printLenth(StringUtil.subString(productName, startIndex, startIndex+commodity_width),commodity_width);
							}
							
							// Rows are counted in GBK bytes but sliced by char offsets. The two
							// agree only when the value is single-byte text, so the last slice
							// starts at (j-1)*14 and takes the rest of the value.
							productCodePrint = listLinesCount.get(1)<j?"":listLinesCount.get(1)==j?productCode.substring((j-1)*14):productCode.substring((j-1)*14, j*14);
							warehousePrint = listLinesCount.get(2)<j?"":listLinesCount.get(2)==j?warehouseName.substring((j-1)*10):warehouseName.substring((j-1)*10, j*10);
							danjPrint = listLinesCount.get(3)<j?"":listLinesCount.get(3)==j?(danj+"*"+dj+danw).substring((j-1)*20):(danj+"*"+dj+danw).substring((j-1)*20, j*20);
							jjPrint = listLinesCount.get(4)<j?"":listLinesCount.get(4)==j?jj.substring((j-1)*10):jj.substring((j-1)*10,j*10);
							if(commodity_width == 26||commodity_width == 36)
								shuilPrint = listLinesCount.get(5)<j?"":listLinesCount.get(5)==j?(shuil.indexOf("%")>-1?shuil:shuil+"%").substring((j-1)*8):(shuil.indexOf("%")>-1?shuil:shuil+"%").substring((j-1)*8,j*8);
							printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+
									"│"+
									StringUtil.formatPrintStrTo(productNamePrint,commodity_width,false)+
									StringUtil.formatPrintStrTo(productCodePrint,14, j==1?true:false)+
									(commodity_width==26||commodity_width==34?StringUtil.formatPrintStrTo(warehousePrint,10, j==1?true:false):"")+
									StringUtil.formatPrintStrTo(danjPrint,20, j==1?true:false)+
									StringUtil.formatPrintStrTo(jjPrint,10, j==1?true:false)+
									(commodity_width==26||commodity_width==36?StringUtil.formatPrintStrTo(shuilPrint,8, j==1?true:false):"")+"\n",PrintDataBusiness.BYTE_COMMANDS[17]);
						}
						// A middleTitle row separates items. After the loop a further middleTitle
						// comes before the totals row, and downTitle closes the table.
						if(i!=listData.size()-1)
							printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+middleTitle + "\n", PrintDataBusiness.BYTE_COMMANDS[17]);
					}
					printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+middleTitle + "\n", PrintDataBusiness.BYTE_COMMANDS[17]);
					// The totals row must match the column set chosen by commodity_width, with
					// blank cells where warehouse or tax would be.
					if(commodity_width==44){
						printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+
								"│"+
								StringUtil.formatPrintStrTo("合计",commodity_width,true)+
								StringUtil.formatPrintStrTo("",14,true)+
								StringUtil.formatPrintStrTo(StringUtil.getStockCount(allCount),20,true)+
								StringUtil.formatPrintStrTo(allAmt,10,true)+"\n",PrintDataBusiness.BYTE_COMMANDS[17]);
					}else if(commodity_width==26){
						printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+
								"│"+
								StringUtil.formatPrintStrTo("合计",commodity_width, true)+
								StringUtil.formatPrintStrTo("",14, true)+
								StringUtil.formatPrintStrTo("",10, true)+
								StringUtil.formatPrintStrTo(StringUtil.getStockCount(allCount),20, true)+
								StringUtil.formatPrintStrTo(allAmt,10, true)+
								StringUtil.formatPrintStrTo("",8, true)+"\n",PrintDataBusiness.BYTE_COMMANDS[17]);
					}else if(commodity_width==36){
						printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+
								"│"+
								StringUtil.formatPrintStrTo("合计",commodity_width,true)+
								StringUtil.formatPrintStrTo("",14,true)+
								StringUtil.formatPrintStrTo(StringUtil.getStockCount(allCount),20,true)+
								StringUtil.formatPrintStrTo(allAmt,10,true)+
								StringUtil.formatPrintStrTo("",8, true)+"\n",PrintDataBusiness.BYTE_COMMANDS[17]);
					}else{
						printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+
								"│"+
								StringUtil.formatPrintStrTo("合计",commodity_width, true)+
								StringUtil.formatPrintStrTo("",14, true)+
								StringUtil.formatPrintStrTo("",10, true)+
								StringUtil.formatPrintStrTo(StringUtil.getStockCount(allCount),20,true)+
								StringUtil.formatPrintStrTo(allAmt,10,true)+"\n",PrintDataBusiness.BYTE_COMMANDS[17]);
					}
					printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+downTitle + "\n", PrintDataBusiness.BYTE_COMMANDS[17]);
					
					// The lines after the order table put discount, tax, other fee, payable,
					// account and deposit in 26-column cells, four columns in from the edge.
					if(isOpenTax||(getIntent().hasExtra("ShowTax"))) {
						printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+
								StringUtil.formatPrintStr(discountRate,26)+
								StringUtil.formatPrintStr(taxAmt,26)+
								StringUtil.formatPrintStr(otherFee,26));
					} else {
						printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+
								StringUtil.formatPrintStr(discountRate,26)+
								StringUtil.formatPrintStr(otherFee,26));
					}
					if(printData.has("FractionAmt")) {
						printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) +
								StringUtil.formatPrintStr(fractionAmt,26));
					}
					printDataBusiness.send( "\n");
					printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+
							StringUtil.formatPrintStr(shouldPayAmt,26)+
							StringUtil.formatPrintStr(accoutName,26)+
							StringUtil.formatPrintStr(oderAmt,26)+"\n");
					
					printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+
							StringUtil.formatPrintStr(buyName,26)+
							StringUtil.formatPrintStr(busiDate,26)+
							StringUtil.formatPrintStr(createUser,26)+
							StringUtil.formatPrintStr(createDate,26)+
							"\n");
	
					try {
						Thread.sleep(220);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}else{
					// The last column's heading switches to 序列号 when serial numbers are enabled.
					// The row loop then fills it from SNList instead of SaleRemark.
					String danjCount = "备注";
					if(UserLoginInfo.getInstances().getIsOpenSN()){
						danjCount = "序列号";
					}
					if(UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()) {
						danjDetail = "折后单价*数量";
					}
					String barrTitle = "\u250c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2510";
					String middleTitle = "\u251c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2524";
					String downTitle =   "\u2514\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2518";
					// Non-order tables use 24 columns for the last column, or 18 when a tax column
					// must fit. The last column holds the remark, or serial numbers when those are
					// on.
					int commodity_width = 24;
					if(isOpenTax||(getIntent().hasExtra("ShowTax"))) {
						commodity_width = 18;
						barrTitle = "\u250c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2510";
						middleTitle = "\u251c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2524";
						downTitle =   "\u2514\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2518";
					}
					printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+barrTitle + "\n",PrintDataBusiness.BYTE_COMMANDS[17]);
					if(commodity_width==18){
						printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+
								"│"+
								StringUtil.formatPrintStrTo("商品",28, true)+
								StringUtil.formatPrintStrTo("商品编号",14, true)+
								StringUtil.formatPrintStrTo(danjDetail,14, true)+
								StringUtil.formatPrintStrTo("税率",4, true)+
								StringUtil.formatPrintStrTo("金额(元)",10, true)+
								StringUtil.formatPrintStrTo(danjCount,commodity_width, true)+"\n",PrintDataBusiness.BYTE_COMMANDS[17]);
					}else{
						printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+
								"│"+
								StringUtil.formatPrintStrTo("商品",28, true)+
								StringUtil.formatPrintStrTo("商品编号",14, true)+
								StringUtil.formatPrintStrTo(danjDetail,14, true)+
								StringUtil.formatPrintStrTo("金额(元)",10, true)+
								StringUtil.formatPrintStrTo(danjCount,commodity_width, true)+"\n",PrintDataBusiness.BYTE_COMMANDS[17]);
					}
					printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+middleTitle + "\n", PrintDataBusiness.BYTE_COMMANDS[17]);
					
					for(int i=0; i<listData.size(); i++) {
						Map<String, Object> productInfo = listData.get(i);
						String productName = productInfo.get("ProductName").toString();
						String spec = productInfo.get("ProductForm").toString();
						String productCode = productInfo.get("ProductCode").toString();
						String warehouseName = productInfo.get("SaleRemark").toString();
						String bar = productInfo.get("BarCode").toString();
						String productProperty = BusiUtil.formatPropertyList(BusiUtil.getValueFromMap(productInfo, "PropertyList"));
				   	 	if(BusiUtil.getProductType()==2){
				   	 		productProperty="";
				   	 	}
						String itemName="";
						if(getIntent().hasExtra("IsModel")) {
							itemName = productName + (StringUtil.isStringEmpty(spec)?"":"/" + spec)
									+(StringUtil.isStringEmpty(productProperty)?"":productProperty);
						}else {
							itemName = productName + (StringUtil.isStringEmpty(spec)?"":"/" + spec)
									+(StringUtil.isStringEmpty(productProperty)?"":"/" + productProperty);
						}
						if(StringUtil.isStringNotEmpty(bar))
							itemName="【"+bar+"】"+itemName;
						
						danj = StringUtil.parseMoneyEdit(productInfo.get("SalePrice").toString(), MoneyDecimalDigits);
						dj = productInfo.get("SaleCount").toString();
						String isDecimal = BusiUtil.getValueFromMap(productInfo, "IsDecimal");
						if("1".equals(isDecimal)){
							dj = StringUtil.doubleToStringForCount(StringUtil.strToDouble(dj), 
									UserLoginInfo.getInstances().getCountDecimalDigits());
						}
						danw = "";
						if(productInfo.containsKey("ProductUnitName") && StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(productInfo, "ProductUnitName"))){
							danw = productInfo.get("ProductUnitName")
									.toString();
						}else if(productInfo.containsKey("UnitName")){
							danw = productInfo.get("UnitName").toString();
						}
						String shuil = productInfo.get("TaxRate").toString();
						
						String jj = StringUtil.parseMoneyEdit(productInfo.get("SaleAmt").toString(), MoneyDecimalDigits);
						try {
							Thread.sleep(220);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
						// SNList must be a JSONArray or absent; any other type makes this cast
						// throw.
						JSONArray listSN = (JSONArray) productInfo.get("SNList");
						/** 每列所需行数：商品名、商品编号、价格*数量、税率、金额、备注或序列号 */
						List<Integer> listLinesCount = new ArrayList<Integer>();
						try {
							// Same column measurement as the order layout, in this order: name,
							// code, price*count, tax (0 when not shown), amount, then remark or
							// serial numbers.
							listLinesCount.add(itemName.getBytes("GBK").length%26>0?itemName.getBytes("GBK").length/26+1:itemName.getBytes("GBK").length/26);
							listLinesCount.add(productCode.getBytes("GBK").length%14>0?productCode.getBytes("GBK").length/14+1:productCode.getBytes("GBK").length/14);
							listLinesCount.add((danj+"*"+dj+danw).getBytes("GBK").length%14>0?(danj+"*"+dj+danw).getBytes("GBK").length/14+1:(danj+"*"+dj+danw).getBytes("GBK").length/14);
							if(commodity_width==18)
								listLinesCount.add((shuil.indexOf("%")>-1?shuil:shuil+"%").getBytes("GBK").length%4>0?(shuil.indexOf("%")>-1?shuil:shuil+"%").getBytes("GBK").length/4+1:(shuil.indexOf("%")>-1?shuil:shuil+"%").getBytes("GBK").length/4);
							else listLinesCount.add(0);
							listLinesCount.add(jj.getBytes("GBK").length%14>0?jj.getBytes("GBK").length/14+1:jj.getBytes("GBK").length/14);
							// Without serial numbers the last column wraps warehouseName, which
							// here holds SaleRemark, by print width. startJJIndex tracks how far
							// it has been printed.
							if(!UserLoginInfo.getInstances().getIsOpenSN()){
								listLinesCount.add(warehouseName.getBytes("GBK").length%commodity_width>0?warehouseName.getBytes("GBK").length/commodity_width+1:warehouseName.getBytes("GBK").length/commodity_width);
							}else{
								// The serial column needs one row per number plus one more row for
								// each number longer than commodity_width. This matches the split
								// done in the row loop below. With no SNList the column is zero
								// rows tall and prints nothing.
								if(listSN!=null){
									int  lineCount = 0;
									try {
										for (int k = 0; k < listSN.length(); k++) {
											String sn = listSN.getJSONObject(k).getString("SerialNo");
											if(sn.length()>commodity_width){
												lineCount++;
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
									listLinesCount.add(lineCount+listSN.length());
								}else{
									listLinesCount.add(0);
								}
							}
							
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// These counters only move forward across the rows of one item.
						// isSecondLine is true only between the two halves of a split serial
						// number.
						int snPrintCount = 0;// 已拆成两行的序列号个数
						boolean isSecondLine = false;
						int startIndex = 0;//itemName商品名起始位置
						int startJJIndex = 0;//备注起始位置
						for(int j=1;j<=Collections.max(listLinesCount);j++){
							String productNamePrint = "",productCodePrint = "",danjPrint = "",jjPrint="",snPrint= "",shuilPrint="";
							
							if(listLinesCount.get(0)<j){
								productNamePrint = "";
							}else{
								productNamePrint = StringUtil.subString(itemName, startIndex,
										StringUtil.printLenth(StringUtil.subString(itemName, startIndex, startIndex+28),28)+startIndex);
								startIndex+=StringUtil.printLenth(StringUtil.subString(itemName, startIndex, startIndex+28),28);
							}

							productCodePrint = listLinesCount.get(1)<j?"":listLinesCount.get(1)==j?productCode.substring((j-1)*14):productCode.substring((j-1)*14, j*14);
							danjPrint = listLinesCount.get(2)<j?"":listLinesCount.get(2)==j?(danj+"*"+dj+danw).substring((j-1)*10):(danj+"*"+dj+danw).substring((j-1)*10, j*10);
							shuilPrint = listLinesCount.get(3)<j?"":listLinesCount.get(3)==j?(shuil.indexOf("%")>-1?shuil:shuil+"%").substring((j-1)*4):(shuil.indexOf("%")>-1?shuil:shuil+"%").substring((j-1)*4,j*4);
							jjPrint = listLinesCount.get(4)<j?"":listLinesCount.get(4)==j?jj.substring((j-1)*10):jj.substring((j-1)*10,j*10);
							if(!UserLoginInfo.getInstances().getIsOpenSN()){
								if(listLinesCount.get(5)<j){
									snPrint = "";
								}else{
									snPrint = StringUtil.subString(warehouseName, startJJIndex,
											StringUtil.printLenth(StringUtil.subString(warehouseName, startJJIndex, startJJIndex+commodity_width),commodity_width)+startJJIndex);
									startJJIndex+=StringUtil.printLenth(StringUtil.subString(warehouseName, startJJIndex, startJJIndex+commodity_width),commodity_width);
								}
							}else{
								// Serial numbers fill this column one per row, and any number
								// longer than commodity_width takes two rows. snPrintCount counts
								// numbers already split, so row j maps to list index
								// j-1-snPrintCount. For example, with width 24, a 30-character
								// number followed by a 10-character one: row 1 prints the first 24
								// characters, row 2 prints the last 6, and row 3 prints the second
								// number.
								if(j<=listLinesCount.get(5)){
									if(listSN!=null){
										try {
											if(snPrintCount>0){
												JSONObject sn = listSN.getJSONObject(j-1-snPrintCount);
												if(sn.getString("SerialNo").length()>commodity_width){
													if(isSecondLine){
														snPrint = sn.getString("SerialNo").substring(commodity_width);
														isSecondLine = false;
													}else{
														snPrint = sn.getString("SerialNo").substring(0, commodity_width);
														isSecondLine = true;
														snPrintCount++;
													}
												}else{
													snPrint = sn.getString("SerialNo");
												}
											}else{
												JSONObject sn = listSN.getJSONObject(j-1);
												if(sn.getString("SerialNo").length()>commodity_width){
													snPrint = sn.getString("SerialNo").substring(0, commodity_width);
													isSecondLine = true;
													snPrintCount++;
												}else{
													snPrint = sn.getString("SerialNo");
												}
											}
										} catch (JSONException e) {
											e.printStackTrace();
											snPrint = "";
										}
									}
								}else{
									snPrint = "";
								}
							}
							// Rows with the 18 width carry the extra tax cell. The others leave it
							// out, matching the header chosen above.
							if(commodity_width==18){
								printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+
										"│"+
										StringUtil.formatPrintStrTo(productNamePrint,28,false)+
										StringUtil.formatPrintStrTo(productCodePrint,14, j==1?true:false)+
										StringUtil.formatPrintStrTo(danjPrint, 14, j==1?true:false)+
										StringUtil.formatPrintStrTo(shuilPrint, 4, j==1?true:false)+							
										StringUtil.formatPrintStrTo(jjPrint,10, j==1?true:false) +
										StringUtil.formatPrintStrTo(snPrint, commodity_width, j==1||UserLoginInfo.getInstances().getIsOpenSN()) +
										"\n",PrintDataBusiness.BYTE_COMMANDS[17]);
							}else{
								printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+
										"│"+
										StringUtil.formatPrintStrTo(productNamePrint,28,false)+
										StringUtil.formatPrintStrTo(productCodePrint,14, j==1?true:false)+
										StringUtil.formatPrintStrTo(danjPrint, 14, j==1?true:false)+
										StringUtil.formatPrintStrTo(jjPrint,10, j==1?true:false) +
										StringUtil.formatPrintStrTo(snPrint, commodity_width, j==1||UserLoginInfo.getInstances().getIsOpenSN()) +
										"\n",PrintDataBusiness.BYTE_COMMANDS[17]);
							}
						}
						if(i!=listData.size()-1)
							printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+middleTitle + "\n", PrintDataBusiness.BYTE_COMMANDS[17]);
					}
					printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+downTitle + "\n", PrintDataBusiness.BYTE_COMMANDS[17]);
					if(isOpenTax||(getIntent().hasExtra("ShowTax"))) {
						printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+
								StringUtil.formatPrintStr("总金额:" + "￥"+allAmt,26)+
								StringUtil.formatPrintStr(discountRate,26)+
								StringUtil.formatPrintStr(taxAmt,26)+
								StringUtil.formatPrintStr(otherFee,26)+"\n");
					} else {
						printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+
								StringUtil.formatPrintStr("总金额:" + "￥"+allAmt,26)+
								StringUtil.formatPrintStr(discountRate,26)+
								StringUtil.formatPrintStr(otherFee,26)+"\n");
					}
					
					if(printData.has("FractionAmt")) {
						printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) +
								StringUtil.formatPrintStr(fractionAmt,26));
					}
					// RedPacket is printed in this layout only when BusiUtil.getProductType() is
					// 51.
					if(printData.has("RedPacket") && BusiUtil.getProductType() == 51 ) {
						try {
							// RedPacket continues the FractionAmt line when there is one.
							// Otherwise it starts the line itself and needs the indent.
							if(printData.has("FractionAmt")) {
								printDataBusiness.send(StringUtil.formatPrintStr(printData.getString("RedPacket"),26));
							}else {
								printDataBusiness.send(StringUtil.formatPrintStr(" ", 4) +
										StringUtil.formatPrintStr(printData.getString("RedPacket"),26));	
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Both amounts share one line with FractionAmt and RedPacket. The four-space
					// indent is added only when neither of those started the line first.
					if(!printData.has("FractionAmt") && !(printData.has("RedPacket") && BusiUtil.getProductType() == 51)) {
						printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+
								StringUtil.formatPrintStr(shouldPayAmt,26)+
								StringUtil.formatPrintStr(realPayAmt,26));
					}else {
						printDataBusiness.send(StringUtil.formatPrintStr(shouldPayAmt,26)+
								StringUtil.formatPrintStr(realPayAmt,26));
					}
					printDataBusiness.send("\n");
					printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+
							StringUtil.formatPrintStr(createUser,26)+
							StringUtil.formatPrintStr(createDate,26)+
							"\n");

					try {
						Thread.sleep(220);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if(printData.has("SendDate")) {
						try {
							printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+StringUtil.formatPrintStr("送货日期:"+printData.getString("SendDate"), 26));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if(printData.has("SendLink")) {
						try {
							printDataBusiness.send(StringUtil.formatPrintStr("客户联系人:"+printData.getString("SendLink"), 26));
						} catch (JSONException e) {
							e.printStackTrace();
						}	
					}
					if(printData.has("SendTel")) {
						try {
							printDataBusiness.send("联系电话:"+printData.getString("SendTel")+"\n");
						} catch (JSONException e) {
							e.printStackTrace();
						}	
					}
					if(printData.has("SendAddress")) {
						try {
							String sendAddr=printData.getString("SendAddress");
							printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+"送货地址:"+sendAddr+"\n");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				if(printData.has("Remark")) {
					try {
						String remarkStr = printData.getString("Remark");						
						int startRemarkIndex = 0;
						// The remark is wrapped at 100 GBK bytes per row. For example, 250 bytes
						// gives 3 rows: the loop prints 2 slices of up to 102 columns, and the
						// check below prints whatever text is left. A remark of 100 bytes or less
						// skips the loop and goes out whole.
						int maxlineRemark = remarkStr.getBytes("GBK").length%100>0?remarkStr.getBytes("GBK").length/100+1:remarkStr.getBytes("GBK").length/100;
						for(int k=1;k<maxlineRemark;k++){
							String remarkPrint = StringUtil.subString(remarkStr, startRemarkIndex,
									StringUtil.printLenth(StringUtil.subString(remarkStr, startRemarkIndex, startRemarkIndex+102),102)+startRemarkIndex);
							startRemarkIndex+=StringUtil.printLenth(StringUtil.subString(remarkStr, startRemarkIndex, startRemarkIndex+102),102);
							printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+remarkPrint+"\n");
						}
						// This prints the text the loop did not consume. It also covers short
						// remarks, for which the loop never ran.
						if(startRemarkIndex<remarkStr.length()){
							printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+ remarkStr.substring(startRemarkIndex)+"\n");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				try {
					if(printData.has("TradeNo") && StringUtil.isStringNotEmpty(printData.getString("TradeNo"))){
						printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+"交易流水号: "+printData.getString("TradeNo")+"\n");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					if(printData.has("TradeTime") && StringUtil.isStringNotEmpty(printData.getString("TradeTime"))){
						printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+"交易时间: "+ printData.getString("TradeTime")+"\n");
						printDataBusiness.send("\n");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+this.formatRepeatedPrintStr("-", 101)); 
				
				Date curDates = new Date();	
				String printTimes = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(curDates);
				if(StringUtil.isStringNotEmpty(topTitle)){
					for(String note:topTitle.split("\n")){
						printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+StringUtil.formatPrintStr(note, 60)); 
					}
				}
				// A footer longer than 35 characters pushes the print time onto its own line.
				// Otherwise it shares the footer line.
				if(topTitle.length()>35) {
					printDataBusiness.send("\n"+StringUtil.formatPrintStr(" ", 4)+"打印时间: " + printTimes);
				}else {
					printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+"打印时间: " + StringUtil.formatPrintStr(printTimes, 30));
				}
				printDataBusiness.send("",PrintDataBusiness.BYTE_COMMANDS[16]);
			}
		}
		
		try {
			Thread.sleep(220);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// Three blank lines are sent after every layout, including the wide one.
		printDataBusiness.send(" \n");
		printDataBusiness.send(" \n");
		printDataBusiness.send(" \n");
		
		// Only busiType 1 marks the bill as printed. The number passed drops the first three
		// characters of busiNo, so busiNo must be at least three characters long or substring
		// throws.
		if(busiType.equals("1")) {
			saleBusiness = new SaleAndStorageBusiness(this);
			saleBusiness.setPrinted("1", saleId, busiNo.substring(3, busiNo.length()), "Sale");
		}
		// The activity closes after any width, including a width that matched no branch. In that
		// case only the leading blank line and the three trailing blank lines are printed.
		this.finish();
	}
}
