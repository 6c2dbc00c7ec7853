/*
 * Builds receipt text line by line from a JSON bill and streams it to a label printer through
 * printDataBusiness, laying out 32 columns for 58 mm paper (caseType 58) and 48 columns for 80 mm
 * paper (caseType 80 or 808). printReceivePayData lays out a receive-payment slip, including
 * write-off rows read from a static list owned by a preview activity. printData hands layout to
 * other print methods and then, outside the model flow, flags the bill as printed via
 * saleAndStorageBusiness. billData, billType, printDataBusiness and sleepTime must be set before
 * either method runs. Both methods end by sending padding lines and finishing the activity.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import com.ralvivo.labelprinter.sdk.YPCallback;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.PrintUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.business.PrintDataBusiness;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that implements the YPCallback interface of the label printer SDK and carries the bill
 * state both print methods read.
 */
public class BluetoothActivity extends BaseActivity implements YPCallback {
	
	/**
	 * Used only by printData, to record that a bill has been printed.
	 */
	SaleAndStorageBusiness saleAndStorageBusiness = null;
	// 进度对话框
	ProgressDialog progressDialog = null;

	/**
	 * Starts at -1 and is not changed anywhere in this class.
	 */
	int selectedIndex = -1;

	BluetoothDevice bluetoothDevice = null;
	/**
	 * Used as the width key for the business-type label lookup in 58 mm write-off rows, where the
	 * other lookups use caseType.
	 */
	int paperWidth = 58;
	
	private String deviceAddress = "";
	
	/**
	 * Passed to BusiUtil.sleep between groups of sends, so every pause in a print job comes from
	 * this one value.
	 */
	private String sleepTime = "";/** 休眠时间 */
	
	private PrintDataBusiness printDataBusiness = null;
 
    /**
     * Source of every printed field; a null value makes the first has() call throw, so it must be
     * filled before printing.
     */
    private JSONObject billData = null;
    /**
     * Passed as text to every PrintUtil.getPrintKey lookup, and decides in printData whether the
     * bill is flagged as printed.
     */
    private int billType = 0;
	

	/**
	 * Prints a receive-payment slip in two branches with the same field order; only column widths
	 * and line pairing differ. A caseType other than 58, 80 or 808 prints no body, but the end
	 * command, padding and finish() still run.
	 */
	public void printReceivePayData(int caseType) throws JSONException{
		// 获取打印数据
		String clientName = BusiUtil.getValue(billData, "ClientName");// 客户
		String busiNo = BusiUtil.getValue(billData, "BusiNo");// 单号
		String busiDate = BusiUtil.getValue(billData, "BusiDate");// 日期
		String curAmt = BusiUtil.getValue(billData, "CurAmt");// 本次应收
		String operatorName = BusiUtil.getValue(billData, "OperateUserName");// 经手人
		
		String header = BusiUtil.getValue(billData, "Header");//头
		String busiName = BusiUtil.getValue(billData, "BusiName");//单据名称
		String accountName = BusiUtil.getValue(billData, "AccountName");//结算方式名称
		String footer = BusiUtil.getValue(billData, "Footer");//尾
		
		if(caseType == 58){
			//58mm
			// 打印 组织数据
			if (StringUtil.isStringNotEmpty(header)) {
				// Multi-line headers are split on newlines so each line is centred on its own in
				// the 32-column width.
				String[] headers = header.split("\n");
				for(String heade : headers)
					printDataBusiness.send(
							formatPrintStrToCenter(heade, 32, false) + "\n");
			}
			printDataBusiness.send(
					formatPrintStrToCenter(busiName, 32, false) + "\n");// 标题
			printDataBusiness.send(formatRepeatedPrintStr("=", 31));
			// BranchName is optional, so its line appears only when the key exists.
			if(billData.has("BranchName")){
				String branchName = BusiUtil.getValue(billData,"BranchName");
				printDataBusiness.send(branchName + "\n");// 门店
			}
			
			printDataBusiness.send(clientName + "\n");// 客户
			// The handler label is looked up by label text, paper width and bill type, so a
			// different caption may print for each width and bill type.
			printDataBusiness.send(PrintUtil.getPrintKey("经手人",caseType+"",billType+"") + ": " + operatorName + "\n");// 经手人
			printDataBusiness.send(busiNo + "\n");// 单号
			printDataBusiness.send(busiDate + "\n");// 日期
			BusiUtil.sleep(sleepTime);
			printDataBusiness.send(formatRepeatedPrintStr("-", 32));
			
			//是否多余一个结算方式
			if(billData.has("AccountList") && billData.getJSONArray("AccountList") != null && billData.getJSONArray("AccountList").length() != 0){
				int jsonArrayLen = billData.getJSONArray("AccountList").length();
				JSONObject tmpJson;
				for(int i=0;i<jsonArrayLen;i++){
					tmpJson = billData.getJSONArray("AccountList").getJSONObject(i);
					printDataBusiness.send(tmpJson.getString("AccountName") + "\n");// 结算方式
					printDataBusiness.send(tmpJson.getString("AccountAmt") + "\n");// 结算金额
				}
			}else{
				// With no list, a single settlement method prints only when the key exists and is
				// non-empty; accountName was read earlier from the same key.
				if (billData.has("AccountName")
						&& StringUtil.isStringNotEmpty(billData
								.getString("AccountName"))) {
					printDataBusiness.send(accountName + "\n");// 结算方式
				}
			}
			
			printDataBusiness.send(curAmt + "\n");// 本次应收
			
			if(billData.has("FavAmt")){
				String favamt = BusiUtil.getValue(billData, "FavAmt");
				printDataBusiness.send(favamt + "\n");// 优惠
			}
			
			BusiUtil.sleep(sleepTime);
			// Write-off and receivable lines print only as a pair; if either key is missing, both
			// are skipped.
			if (billData.has("HX") && billData.has("YSYF")) {
				String hx = BusiUtil.getValue(billData, "HX");// 核销
				String ysyf = BusiUtil.getValue(billData, "YSYF");
				printDataBusiness
						.send(formatPrintStr(hx, 32) + "\n");
				printDataBusiness.send(formatPrintStr(ysyf, 32)
						+ "\n");
			}
			
			// A JSONException here is logged and printing goes on, so a bad remark cannot stop the
			// job.
			if(billData.has("Remark")){
				try {
					printDataBusiness.send(billData.getString("Remark") + "\n");
				} catch (JSONException e) {
					e.printStackTrace();
				}// 备注信息
			}
			
			// 单据对账明细
			List<Map<String, Object>> listDataTwo = PrintPreviewActivity.listDataTwo;
			// An IsModel extra switches the write-off rows to the model preview's static list;
			// this class does not copy that shared list, so it must still be filled when printing
			// starts.
			if(getIntent().hasExtra("IsModel")){
				listDataTwo = PrintPreviewModelActivity.listData;
			}
			if (listDataTwo != null && listDataTwo.size() > 0) {
				printDataBusiness.send(formatRepeatedPrintStr("-", 32));// -
				printDataBusiness.send(PrintUtil.getPrintKey("核销单据",caseType+"",billType+"") + "\n");
				printDataBusiness.send(formatRepeatedPrintStr("-", 32));// -
				// Header widths 6, 6 and 10 line up with the detail row below, which is a blank
				// 6-column gap, then type (8) and original debt (8).
				printDataBusiness
						.send(formatPrintStr(PrintUtil.getPrintKey("单号",caseType+"",billType+""), 6) +
								formatPrintStr(PrintUtil.getPrintKey("业务",caseType+"",billType+""), 6) +
								formatPrintStr(PrintUtil.getPrintKey("原单欠款",caseType+"",billType+""), 10) +
								PrintUtil.getPrintKey("本次核销",caseType+"",billType+"") + " \n");
				BusiUtil.sleep(sleepTime);
				if (listDataTwo != null) {// 单据对账明细
					for (int i = 0; i < listDataTwo.size(); i++) {
						Map map = listDataTwo.get(i);
						// Only rows whose detailtype is the Integer 2 are printed; every row must
						// have an Integer detailtype, and printed rows need non-null busino,
						// busitypestr, woamt and thiswoamt, or toString() throws.
						if (((Integer) map.get("detailtype")).intValue() == 2) {
							String busino = map.get("busino").toString();
							String busitypestr = map.get("busitypestr").toString();
							String woamt = map.get("woamt").toString();
							String thiswoamt = map.get("thiswoamt").toString();
							printDataBusiness.send(busino + "\n");
							// The bill number has its own line. When the original-debt text is
							// longer than 8 characters, two extra spaces keep it apart from the
							// write-off amount.
							printDataBusiness.send(formatPrintStr("", 6) + 
									formatPrintStr(PrintUtil.getPrintKey(busitypestr,""+paperWidth,""+billType), 8)+ 
									formatPrintStr(woamt, 8) + ((woamt.length()>8)?("  "):("")) +
											thiswoamt + "\n");
							BusiUtil.sleep(sleepTime);
						}
					}
				}
				printDataBusiness.send(formatRepeatedPrintStr("-", 32));// -
				String hxTotal = BusiUtil.getValue(billData,"HX");
				// The total keeps only the part of HX after its first five characters; for
				// example, a 9-character HX prints its last 4 characters, and anything shorter
				// than 5 prints blank.
				printDataBusiness.send(formatPrintStr("合计",4) +
						formatPrintStr("", 18) + 
						formatPrintStr(hxTotal.length() >= 5 ? hxTotal.substring(5) : "",8) + "\n");// 合计
				
			}
			
			printDataBusiness.send("\n");// 一行空行
			// Each optional trade/refund field has its own try block, so one unreadable key cannot
			// skip the others; each prints only when present and non-empty.
			try {
				if(billData.has("TradeTime") && StringUtil.isStringNotEmpty(billData.getString("TradeTime"))){
					printDataBusiness.send(formatRepeatedPrintStr("- ", 20));// -
					printDataBusiness.send(billData.getString("TradeTime") + "\n");// 交易时间
					printDataBusiness.send("\n");// 一行空行
				}
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			try {
				if(billData.has("TradeNo") && StringUtil.isStringNotEmpty(billData.getString("TradeNo"))){
					printDataBusiness.send(billData.getString("TradeNo") + "\n");// 交易号
				}
			} catch (JSONException e2) {
				e2.printStackTrace();
			} 
			try {
				if(billData.has("RefundTime") && StringUtil.isStringNotEmpty(billData.getString("RefundTime"))){
					printDataBusiness.send(billData.getString("RefundTime") + "\n");// 退款时间
				}
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			try {
				if(billData.has("RefundNo") && StringUtil.isStringNotEmpty(billData.getString("RefundNo"))){
					printDataBusiness.send(billData.getString("RefundNo") + "\n");// 退款单号
				}
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			Date currentTime = new Date();
			// Print time is the device clock at this moment, formatted in the default locale.
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			String dateString = formatter.format(currentTime); 
			printDataBusiness.send(PrintUtil.getPrintKey("打印时间",caseType+"",billType+"") + ": " + dateString + "\n");
			printDataBusiness.send(" \n");// 一行空行
			if (StringUtil.isStringNotEmpty(footer)) {
				String[] footers = footer.split("\n");
				for(String foot : footers)
					printDataBusiness.send(formatPrintStrToCenter(foot, 32, false)
						+ "\n");
			}
			
		} else if (caseType == 80 || caseType == 808) {
			// 80mm
			if (StringUtil.isStringNotEmpty(header)) {
				String[] headers = header.split("\n");
				for(String heade : headers)
					printDataBusiness.send(
							formatPrintStrToCenter(heade, 48, false) + "\n");
			}
			printDataBusiness.send(
					formatPrintStrToCenter(busiName, 48, false) + "\n");// 标题
			printDataBusiness.send(formatRepeatedPrintStr("=", 48));
			if(billData.has("BranchName")){
				String branchName = BusiUtil.getValue(billData,"BranchName");
				printDataBusiness.send(branchName + "\n");// 门店
			}
			// On 80 mm paper, client and handler share a line, with the client padded to 26
			// columns; number and date are paired below in the same way.
			printDataBusiness.send(formatPrintStr(clientName, 26) + PrintUtil.getPrintKey("经手人",caseType+"",billType+"")
					+ ": " + operatorName + "\n");// 客户,经手人
			printDataBusiness.send(formatPrintStr(busiNo, 26) + busiDate
					+ "\n");// 单号,日期
			BusiUtil.sleep(sleepTime);
			printDataBusiness.send(formatRepeatedPrintStr("-", 48));// -
			
			//是否多余一个结算方式
			if(billData.has("AccountList") && billData.getJSONArray("AccountList") != null && billData.getJSONArray("AccountList").length() != 0){
				int jsonArrayLen = billData.getJSONArray("AccountList").length();
				JSONObject tmpJson;
				for(int i=0;i<jsonArrayLen;i++){
					tmpJson = billData.getJSONArray("AccountList").getJSONObject(i);
					// Each settlement entry prints name and amount on one line, then the amount
					// due follows once after the loop.
					printDataBusiness.send(StringUtil.formatPrintStr(tmpJson.getString("AccountName"), 26) + tmpJson.getString("AccountAmt")
							+ "\n");// 结算方式,结算金额
				}
				printDataBusiness.send(curAmt + "\n");// 本次应收
			}else{
				if (billData.has("AccountName")
						&& StringUtil.isStringNotEmpty(billData
								.getString("AccountName"))) {
					// With a single method, its name and the amount due share a line; with none,
					// the amount due prints alone.
					printDataBusiness.send(formatPrintStr(billData.getString("AccountName"),26) + curAmt + "\n");// 结算方式,本次应收
				}else{
					printDataBusiness.send(curAmt + "\n");// 本次应收
				}
			}
			
			if(billData.has("FavAmt")){
				String favamt = BusiUtil.getValue(billData, "FavAmt");
				printDataBusiness.send(favamt + "\n");// 优惠
			}
			
			BusiUtil.sleep(sleepTime);
			if (billData.has("HX") && billData.has("YSYF")) {
				String hx = BusiUtil.getValue(billData, "HX");// 核销
				String ysyf = BusiUtil.getValue(billData, "YSYF");
				printDataBusiness
						.send(formatPrintStr(hx, 26) + ysyf + "\n");
			}
			
			if(billData.has("Remark")){
				try {
					printDataBusiness.send(billData.getString("Remark") + "\n");
				} catch (JSONException e) {
					e.printStackTrace();
				}// 备注信息
			}
			
			// 单据对账明细
			List<Map<String, Object>> listDataTwo = PrintPreviewActivity.listDataTwo;
			if(getIntent().hasExtra("IsModel")){
				listDataTwo = PrintPreviewModelActivity.listData;
			}
			if (listDataTwo != null && listDataTwo.size() > 0) {
				printDataBusiness.send(formatRepeatedPrintStr("-", 48));// -
				printDataBusiness.send(PrintUtil.getPrintKey("核销单据",caseType+"",billType+"") + "\n");
				printDataBusiness.send(formatRepeatedPrintStr("-", 48));// -
				printDataBusiness
						.send(formatPrintStr(PrintUtil.getPrintKey("单号",caseType+"",billType+""), 12) +
								formatPrintStr(PrintUtil.getPrintKey("业务",caseType+"",billType+""), 12) +
								formatPrintStr(PrintUtil.getPrintKey("原单欠款",caseType+"",billType+""), 12) +
								PrintUtil.getPrintKey("本次核销",caseType+"",billType+"") + " \n");
				BusiUtil.sleep(sleepTime);
				if (listDataTwo != null) {// 单据对账明细
					for (int i = 0; i < listDataTwo.size(); i++) {
						Map map = listDataTwo.get(i);
						if (((Integer) map.get("detailtype")).intValue() == 2) {
							String busino = map.get("busino").toString();
							String busitypestr = map.get("busitypestr").toString();
							String woamt = map.get("woamt").toString();
							String thiswoamt = map.get("thiswoamt").toString();
							printDataBusiness.send(busino + "\n");
							// The 80 mm row uses 12-column slots matching the header above, with
							// no overflow spacing, and takes the type label by caseType.
							printDataBusiness.send(formatPrintStr("", 12) + 
									formatPrintStr(PrintUtil.getPrintKey(busitypestr,caseType+"",billType+""), 12)+ 
									formatPrintStr(woamt, 12) + thiswoamt + "\n");
							BusiUtil.sleep(sleepTime);
						}
					}
				}
				printDataBusiness.send(formatRepeatedPrintStr("-", 48));// -
				// The 80 mm total reads TotalHX directly, unlike the 58 mm branch, which cuts HX.
				printDataBusiness.send(formatPrintStr(PrintUtil.getPrintKey("合计",caseType+"",billType+""), 4) + 
						formatPrintStr("", 18) + 
						formatPrintStr(BusiUtil.getValue(billData,"TotalHX"),8) + "\n");// 合计
				
			}
			
			printDataBusiness.send("\n");// 一行空行
			try {
				if(billData.has("TradeTime") && StringUtil.isStringNotEmpty(billData.getString("TradeTime"))){
					printDataBusiness.send(StringUtil.formatRepeatedPrintStr("- ", 31));// -
					printDataBusiness.send(billData.getString("TradeTime") + "\n");// 交易时间
					printDataBusiness.send("\n");// 一行空行
				}
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			try {
				if(billData.has("TradeNo") && StringUtil.isStringNotEmpty(billData.getString("TradeNo"))){
					printDataBusiness.send(billData.getString("TradeNo") + "\n");// 交易号
				}
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			try {
				if(billData.has("RefundTime") && StringUtil.isStringNotEmpty(billData.getString("RefundTime"))){
					printDataBusiness.send(billData.getString("RefundTime") + "\n");
				}
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			try {
				if(billData.has("RefundNo") && StringUtil.isStringNotEmpty(billData.getString("RefundNo"))){
					printDataBusiness.send(billData.getString("RefundNo") + "\n");// 退款单号
				}
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			Date currentTime = new Date();
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			String dateString = formatter.format(currentTime); 
			printDataBusiness.send(PrintUtil.getPrintKey("打印时间",caseType+"",billType+"") + ": " + dateString + "\n");
			printDataBusiness.send(" \n");// 一行空行
			if (StringUtil.isStringNotEmpty(footer)) {
				String[] footers = footer.split("\n");
				for(String foot : footers)
					printDataBusiness.send(formatPrintStrToCenter(foot, 48, false)
						+ "\n");
			}
		}
				
		BusiUtil.sleep(sleepTime);
		// The end command depends on caseType, so it is sent once after both branches rather than
		// inside each.
		printDataBusiness.sendPrintEnd(caseType);
		
		BusiUtil.sleep(sleepTime);
		// 发送结束命令后补发空行
		try{
			printDataBusiness.send(" \n");
			printDataBusiness.send(" \n");
			printDataBusiness.send(" \n");
			printDataBusiness.send(" \n");
			printDataBusiness.send("", PrintDataBusiness.BYTE_COMMANDS[20]);
		}catch(Exception e){	
		}
		
		finish();
	}

	/**
	 * Picks a layout method by caseType: 58 goes to printBill3, 80 or 808 to printReceipt2, and
	 * 800 to printSaleReceipt. Any other value prints nothing, but status update, padding and
	 * finish() still happen.
	 */
	public void printData(int caseType) throws JSONException{
		
		if(caseType == 58){
			//58mm
			printBill3(caseType);
		}else if (caseType == 80 || caseType == 808) {
			//80mm
			printReceipt2(caseType);
		}else if (caseType == 800) {
			printSaleReceipt(caseType);
		}
		
		BusiUtil.sleep(sleepTime);
		// 更新打印状态
		if(!getIntent().hasExtra("IsModel")){
			// Only bill types 1, 2, 9, 5 and 6 are flagged as printed, and never in the model
			// flow.
			if (1 == billType || 2 == billType || 9 == billType || 5 == billType || 6 == billType) {
				String busiNo = BusiUtil.getValue(billData, "BusiNo");// 单号
				String formateBusiNo = "";
				// If the number contains 单号 anywhere, its first three characters are dropped, so
				// "单号:A1" becomes "A1".
				if(busiNo.contains("单号")){
					formateBusiNo = busiNo.substring(3, busiNo.length());
				}else{
					formateBusiNo = busiNo;
				}
				
					String wiseBill = "";
					// Bill type codes become printed-flag codes: 1 to "1", 2 to "2", 9 to "3", and
					// 5 or 6 both to "4".
					if(1 == billType){
						wiseBill = "1";
					}else if(2 == billType){
						wiseBill = "2";
					}else if(9 == billType){
						wiseBill = "3";
					}else if(5 == billType || 6 == billType){
						wiseBill = "4";
					}
					saleAndStorageBusiness.setPrinted("1", BusiUtil.getValue(
							billData, "BusiId"), formateBusiNo, wiseBill);// 设置单据是否打印
				
				
			}
		}
		BusiUtil.sleep(sleepTime);
		
		// 发送结束命令后补发空行
		try{
			// Same tail as printReceivePayData, but no end command is sent from this method before
			// the padding.
			printDataBusiness.send(" \n");
			printDataBusiness.send(" \n");
			printDataBusiness.send(" \n");
			printDataBusiness.send(" \n");
			printDataBusiness.send("", PrintDataBusiness.BYTE_COMMANDS[20]);
		}catch(Exception e){	
		}
		
		finish();
	}
	
}
