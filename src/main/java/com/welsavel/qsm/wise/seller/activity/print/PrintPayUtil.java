/*
 * Sends a supplier payment slip (付款单) to a receipt printer as text lines through
 * PrintDataBusiness. printPay first copies layout options from printSetting into static fields via
 * loadConfig. It then reads the order from jsonObject's "detail" object and prints the header,
 * settlement, discount, write-off, remark and trailer sections in that order. A size of "80" gives
 * 48-character lines with 24-character column pairs; any other size gives 32-character lines with
 * one field per line.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.business.PrintDataBusiness;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * <p>Title: PrintPayUtil</p>
 * <p>Description: 立即打印-打印单 </p>
 */

public class PrintPayUtil{
	
	/**
	 * Static state shared by every call; printPay reads these only after loadConfig has set them
	 * for the current print.
	 */
	private static String topTitle = "";
	private static String bottomTitle = "";
	
	/**
	 * The flags count as on only when they equal "1"; a call whose printSetting lacks
	 * Field1–Field3 keeps whatever the previous call left here.
	 */
	private static String showDiscount = "1";
	private static String showAccount= "1";
	private static String showRemark = "1";
	
	/**
	 * TopTitle and BottomTitle are read with org.json getString, which throws when a key is
	 * absent. The three Field keys are optional and are only overwritten when present.
	 */
	private static void loadConfig(JSONObject printSetting) throws Exception{
		topTitle = printSetting.getString("TopTitle");
		bottomTitle = printSetting.getString("BottomTitle");
		
		if(printSetting.has("Field1")){
			showDiscount = printSetting.getString("Field1");
		}
		if(printSetting.has("Field2")){
			showAccount = printSetting.getString("Field2");
		}
		if(printSetting.has("Field3")){
			showRemark = printSetting.getString("Field3");
		}
	}
	
	/**
	 * <p>
	 * Description: 立即打印，打印单
	 * </p>
	 */ 
	public static void printPay(PrintDataBusiness printBusiness, JSONObject printSetting, JSONObject jsonObject, String printerType, String size) throws Exception {

		LogUtil.d(BusiUtil.Log_Tag, "开始立即打印里的打印方法");
		
		// Must run first, because every later section branches on the fields it sets.
		loadConfig(printSetting);
		
		// A multi-line title is split on newlines so that each line is centred on its own within
		// the 48 or 32 character width.
		if (StringUtil.isStringNotEmpty(topTitle)) {
			String[] lines = topTitle.split("\n");
			for(String line : lines){
				printBusiness.send(StringUtil.formatPrintStrToCenterNew(line, "80".equals(size) ? 48 : 32 , false)+"\n");
			}
		}
		printBusiness.send(StringUtil.formatPrintStrToCenterNew("付款单", "80".equals(size) ? 48 : 32 , false)+"\n");
		printBusiness.send(StringUtil.formatRepeatedPrintStr("=", "80".equals(size) ? 48 : 32));
		
		JSONObject detail = jsonObject.getJSONObject("detail");
		
		String supplierName = BusiUtil.getValue(detail,"suppliername");
		String businessCode = BusiUtil.getValue(detail,"businesscode");
		String businessUserName = BusiUtil.getValue(detail,"businessusername");
		String businessDate = BusiUtil.getValue(detail,"businessdatestring");
		
		// On 80 mm paper two labelled fields share one line, 24 + 24 = 48 characters. Narrower
		// paper prints each field on its own line.
		if("80".equals(size)){
			printBusiness.send(StringUtil.formatPrintStr("供应商："+ supplierName,24) +
					StringUtil.formatPrintStr("经手人："+ businessUserName,24));
			printBusiness.send("\n");
			printBusiness.send(StringUtil.formatPrintStr("单号："+ businessCode,24) +
					StringUtil.formatPrintStr("日期："+ businessDate,24));
			printBusiness.send("\n");
		}else{
			printBusiness.send("供应商："+ supplierName +"\n");
			printBusiness.send("经手人："+ businessUserName +"\n");
			printBusiness.send("单号："+ businessCode +"\n");
			printBusiness.send("日期："+ businessDate +"\n");
		}
		

		
		BusiUtil.sleep(printerType);
		
		printBusiness.send(StringUtil.formatRepeatedPrintStr("-", "80".equals(size) ? 48 : 32));
		// AccountList, when present, holds one entry per settlement account; otherwise the single
		// accountname and payment fields of detail are used.
		JSONArray paymentList=null;
		if(detail.has("AccountList")){
			paymentList= detail.getJSONArray("AccountList");
		}
		// With accounts shown, each AccountList entry prints its name and its AccountAmt. With no
		// list, the single accountname and payment pair is printed instead.
		if("1".equals(showAccount)){
			if(paymentList!=null){
				int cycleCount = paymentList.length();
				for(int i=0; i<cycleCount; i++){
					String accountName=paymentList.getJSONObject(i).getString("AccountName");
					if("80".equals(size)){
						printBusiness.send(StringUtil.formatPrintStr("结算方式："+ accountName, 24) +
								StringUtil.formatPrintStr("本次实付："+ StringUtil.parseMoneyEdit(paymentList.getJSONObject(i).getString("AccountAmt"), BaseActivity.MoneyDecimalDigits), 24));
						printBusiness.send("\n");
					}else{
						printBusiness.send("结算方式："+ accountName +"\n");
						printBusiness.send("本次实付："+ StringUtil.parseMoneyEdit(paymentList.getJSONObject(i).getString("AccountAmt"), BaseActivity.MoneyDecimalDigits) +"\n");
					}
				}
			}else{
				String accountName = detail.getString("accountname");
				if("80".equals(size)){
					printBusiness.send(StringUtil.formatPrintStr("结算方式："+ accountName, 24) +
							StringUtil.formatPrintStr("本次实付："+ StringUtil.parseMoneyEdit(detail.getString("payment"), BaseActivity.MoneyDecimalDigits), 24));
					printBusiness.send("\n");
				}else{
					printBusiness.send("结算方式："+ accountName +"\n");
					printBusiness.send("本次实付："+ StringUtil.parseMoneyEdit(detail.getString("payment"), BaseActivity.MoneyDecimalDigits) +"\n");
				}
			}
			BusiUtil.sleep(printerType);
		}
		// The total line appears when there are two or more accounts, or when accounts are hidden.
		// Example: one account with showAccount "1" prints no total, since its row already shows
		// the payment.
		if(paymentList!=null && paymentList.length()>1){
			printBusiness.send("合计实付："+StringUtil.parseMoneyEdit(detail.getString("payment"), BaseActivity.MoneyDecimalDigits) + "\n");
		}else{
			if(!"1".equals(showAccount)){
				printBusiness.send("合计实付："+StringUtil.parseMoneyEdit(detail.getString("payment"), BaseActivity.MoneyDecimalDigits) + "\n");
			}
		}
		if("1".equals(showDiscount)){
			printBusiness.send("优惠："+StringUtil.parseMoneyEdit(detail.getString("favamt"), BaseActivity.MoneyDecimalDigits) +"\n");
		}
		BusiUtil.sleep(printerType);
		
		// Starts empty so that the has("thiswoamt") checks below fail when write-off is off or no
		// entry matches.
		JSONObject woAmtDetail=new JSONObject();
		// Only the first BillDetail entry with detailtype 1 is used; it supplies the total
		// write-off (thiswoamt) and this prepayment (nowoamt).
		if(UserLoginInfo.getInstances().getIsOpenWriteOff() && jsonObject.has("BillDetail")){
			JSONArray billdetails = jsonObject.getJSONArray("BillDetail");
			int cycleCount = billdetails.length();
			
			for(int loops = 0; loops < cycleCount; loops++) {
				if(1 == billdetails.getJSONObject(loops).getInt("detailtype")){
					woAmtDetail=billdetails.getJSONObject(loops);
					break;
				}
			}
			if(woAmtDetail.has("thiswoamt")){
				if("80".equals(size)){
					printBusiness.send(StringUtil.formatPrintStr("合计核销："+StringUtil.parseMoneyEdit(woAmtDetail.getString("thiswoamt"),BaseActivity.MoneyDecimalDigits), 24)+
							StringUtil.formatPrintStr("本次预付："+StringUtil.parseMoneyEdit(woAmtDetail.getString("nowoamt"),BaseActivity.MoneyDecimalDigits), 24));
					printBusiness.send("\n");
				}else{
					printBusiness.send("合计核销："+StringUtil.parseMoneyEdit(woAmtDetail.getString("thiswoamt"),BaseActivity.MoneyDecimalDigits)+"\n");
					printBusiness.send("本次预付："+StringUtil.parseMoneyEdit(woAmtDetail.getString("nowoamt"),BaseActivity.MoneyDecimalDigits)+"\n");
				}
			}
			BusiUtil.sleep(printerType);
		}
		
		if("1".equals(showRemark)){
			// Without a detailremark key the remark prints as 无.
			if(detail.has("detailremark")){
				printBusiness.send("备注："+StringUtil.replaceNullStr(detail.getString("detailremark"))+
				"\n");
			}else{
				printBusiness.send("备注："+"无"+
				"\n");
			}
		}
		BusiUtil.sleep(printerType);
		
		// The 合计 row below reads thiswoamt from woAmtDetail. That value comes from a BillDetail
		// entry with detailtype 1; without one, the amount column is left blank.
		if(UserLoginInfo.getInstances().getIsOpenWriteOff() && detail.has("cpwriteoff")){
			JSONObject writeoff=detail.getJSONObject("cpwriteoff");
			// The table is printed only when cpwriteoff has a non-empty billdetail array.
			if(writeoff.has("billdetail")){
				JSONArray billdetail=writeoff.getJSONArray("billdetail");
				if(billdetail.length()>0){
					printBusiness.send(StringUtil.formatRepeatedPrintStr("-", "80".equals(size) ? 48 : 32));
					printBusiness.send("核销单据"+"\n");
					printBusiness.send(StringUtil.formatRepeatedPrintStr("-", "80".equals(size) ? 48 : 32));
					// Column widths add up to the line width: 12 × 4 = 48 on 80 mm paper, or 6 + 6
					// + 10 + 10 = 32 otherwise.
					printBusiness.send(StringUtil.formatPrintStr("单号", "80".equals(size) ? 12 : 6)
							+StringUtil.formatPrintStr("业务", "80".equals(size) ? 12 : 6)
							+StringUtil.formatPrintStr("原单欠款", "80".equals(size) ? 12 : 10)
							+StringUtil.formatPrintStr("本次核销", "80".equals(size) ? 12 : 10));
					printBusiness.send("\n");
					int cycleCount = billdetail.length();
					for(int loops = 0; loops < cycleCount; loops++) {
						JSONObject woAmtDetailItem=billdetail.getJSONObject(loops);
						// Only detailtype 2 rows are listed. The document number goes on its own
						// line, because it may not fit the narrow column, and the first column of
						// the following row is left blank.
						if(woAmtDetailItem.getInt("detailtype") == 2){
							// An empty busino prints as 无.
							printBusiness.send((StringUtil.isStringEmpty(woAmtDetailItem.getString("busino")) ? "无" : woAmtDetailItem.getString("busino")) +"\n");
							printBusiness.send(StringUtil.formatPrintStr("", "80".equals(size) ? 12 : 6)
									+StringUtil.formatPrintStr(woAmtDetailItem.getString("busitypestr"), "80".equals(size) ? 12 : 6)
									+StringUtil.formatPrintStr(StringUtil.parseMoneyEdit(woAmtDetailItem.getString("woamt"), BaseActivity.MoneyDecimalDigits), "80".equals(size) ? 12 : 10)
									+StringUtil.formatPrintStr(StringUtil.parseMoneyEdit(woAmtDetailItem.getString("thiswoamt"),BaseActivity.MoneyDecimalDigits), "80".equals(size) ? 12 : 10)
							);
							printBusiness.send("\n");
							BusiUtil.sleep(printerType);
						}
					}
					printBusiness.send(StringUtil.formatRepeatedPrintStr("-", "80".equals(size) ? 48 : 32));
					printBusiness.send(StringUtil.formatPrintStr("合计", "80".equals(size) ? 12 : 6)
							+StringUtil.formatPrintStr("", "80".equals(size) ? 12 : 6)
							+StringUtil.formatPrintStr("", "80".equals(size) ? 12 : 10)
							+StringUtil.formatPrintStr(woAmtDetail.has("thiswoamt") ? StringUtil.parseMoneyEdit(woAmtDetail.getString("thiswoamt"),BaseActivity.MoneyDecimalDigits) : "", "80".equals(size) ? 12 : 10)
					);
					printBusiness.send("\n");
					BusiUtil.sleep(printerType);
				}
			}
		}
		
		BusiUtil.sleep(printerType);
		// The print time is centred on the full line width.
		printBusiness.send(StringUtil.formatPrintStrToCenterNew("打印时间："+DateUtil.getNowDateStr(), "80".equals(size) ? 48 : 32, false));
		printBusiness.send("\n");
		
		if (StringUtil.isStringNotEmpty(bottomTitle)) {
			String[] lines = bottomTitle.split("\n");
			for(String line : lines){
				printBusiness.send(StringUtil.formatPrintStrToCenterNew(line, "80".equals(size) ? 48 : 32, false)+"\n");
			}
		}
		BusiUtil.sleep(printerType);
		
		// For printer types other than PTSDK, three blank padding lines follow the footer.
		if(!BusiUtil.isPTSDKPrint(printerType)){
			printBusiness.send(StringUtil.formatPrintStrToCenterNew("", "80".equals(size) ? 48 : 32, false) + " \n");
			printBusiness.send(StringUtil.formatPrintStrToCenterNew("", "80".equals(size) ? 48 : 32, false) + " \n");
			printBusiness.send(StringUtil.formatPrintStrToCenterNew("", "80".equals(size) ? 48 : 32, false) + " \n");
		}
		
		// 云打印端打印完成后的动作
		if(BusiUtil.isCloudPrint(printerType) || BusiUtil.isAMSDKPrint(printerType) || BusiUtil.isPTSDKPrint(printerType) || BusiUtil.isYP1Print(printerType)){
			printBusiness.sendPrintEnd(Integer.parseInt(size), false);
		}else{
			BusiUtil.sleep(printerType);
			// Other printers get three blank lines followed by the command at index 20 of
			// BYTE_COMMANDS. Any exception thrown by these final sends is caught and ignored, so
			// printPay still returns normally.
			try {
				printBusiness.send(" \n");
				printBusiness.send(" \n");
				printBusiness.send(" \n");
				printBusiness.send("", PrintDataBusiness.BYTE_COMMANDS[20]);
			} catch (Exception ex) {
			}
		}
	}
}
