package com.obbedor.wise.seller.activity.print;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.business.PrintDataBusiness;

import java.io.UnsupportedEncodingException;
import org.json.JSONException;
import org.json.JSONObject;

public class PrintImmediatelyActivity extends BaseActivity implements View.OnClickListener{
	//私有打印相关
	private JSONObject printData = null;
	private PrintDataBusiness printDataBusiness = null;
	private String clientLabelFlag = "0";//是否将往来单位名称放大显示（1为放大）
	public String formatPrintStr(String str,int printWidth){
		StringBuffer sb = new StringBuffer();
		sb.append(str);
		//使用GBK编码去计算长度（一个汉字==两个字节）
		int jsonLen = 0;
		try {
			// Width is counted in GBK bytes, so each Chinese character takes two columns. For
			// example, "单号12" is 6 bytes, so at width 26 it gets 20 trailing spaces.
			jsonLen = str.getBytes("GBK").length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}	
		
		// Text already at or past the width is returned as is, neither padded nor cut. If the GBK
		// encoding is unavailable, the length stays 0 and a full width of spaces is appended.
		if(jsonLen < printWidth){
			int lessCharlen = printWidth - jsonLen;
			for (int i = 0; i < lessCharlen; i++) {
				sb.append(" ");
			}
		}
		return sb.toString();
	}
	
	/**
	 * 格式化左右格式的打印行，左边补空格到指定宽度
	 */
	private void printPairLine(String left, String right, int printWidth){
		// Nothing is sent when both sides are empty. Otherwise the line always ends in a newline,
		// and an empty left side sends no padding, so the right text starts at the line's first
		// column.
		if(StringUtil.isStringEmpty(left) && StringUtil.isStringEmpty(right))
			return;
		if(StringUtil.isStringNotEmpty(left))
			printDataBusiness.send(formatPrintStr(left, printWidth));
		if(StringUtil.isStringNotEmpty(right))
			printDataBusiness.send(right+"\n");
		else printDataBusiness.send("\n");
	}
	
	private void printLine(String line){
		if(StringUtil.isStringNotEmpty(line)){
			printDataBusiness.send(line+"\n");
		}
	}
	
	private void printReceipt(String orderNumber,String billDate,
			String addresser,String operater,
			String orderDate,String operateDate,
			String leftTitle,String right,
			String costChanged,String remark,
			String goodsTitle,
			int tmpPrintTimes,String orderType){
		// The three pauses split the receipt into bursts and add at least 0.66 s per receipt.
		sleep();
		printPairLine(orderNumber,billDate, 26);
		if (StringUtil.isStringNotEmpty(orderType)) {
			printLine(orderType);
		}
		printPairLine(addresser, operater, 26);
		printPairLine(orderDate,operateDate, 26);
		printPairLine(leftTitle,right, 26);
		printLine(costChanged);
		sleep();
		printLine(remark);
		printDataBusiness.send(" \n");

		// The separator already ends in a newline, so no extra one is sent after it.
		printDataBusiness.send(formatRepeatedPrintStr("-",48));
			
		printDataBusiness.send(" \n");
		sleep();
		
	}
	/**
	 * 睡眠0.22s 用于连续打印时保证蓝牙打印机可以完全执行完打印指令。
	 */
	private void sleep(){
		try {
			Thread.sleep(220);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	private void printOrderHeader(String leftTitle,String right,String orderName){
		String clientName = BusiUtil.getValue(printData, "ClientName");
		// Only the exact string "1" sends the name with the extra byte command. That name is not
		// padded to 26 columns.
		if(clientLabelFlag.equals("1"))
			printDataBusiness.send(clientName+"\n",PrintDataBusiness.BYTE_COMMANDS[4]);
		else printDataBusiness.send(StringUtil.formatPrintStr(clientName, 26)+"\n");
	
			printDataBusiness.send(StringUtil.formatPrintStr(leftTitle, 26));
			try {
				// A present key with an empty value passes has(), so the extra check keeps an
				// empty warehouse name off the line. The newline below ends the line either way.
				if(printData.has("WarehouseName")&&StringUtil.isStringNotEmpty(printData.getString("WarehouseName"))){
					try {
						String warehourNameStr = printData.getString("WarehouseName");
						printDataBusiness.send(warehourNameStr);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			printDataBusiness.send("\n");

		printDataBusiness.send(StringUtil.formatPrintStr(orderName, 26) + right + "\n");

		// 分店
		if(printData.has("BranchName") && StringUtil
				.isStringNotEmpty(BusiUtil.getValue(printData, "BranchName"))){
			String branchName = BusiUtil.getValue(printData,"BranchName");
			printDataBusiness.send(branchName +"\n");
		}
	}
	
	private void printSaleHeader(String orderNumber,String orderDate,String leftTitle){
		String clientName = BusiUtil.getValue(printData, "ClientName");
		if(clientLabelFlag.equals("1"))
			printDataBusiness.send(clientName+"\n",PrintDataBusiness.BYTE_COMMANDS[4]);
		else printDataBusiness.send(clientName+"\n");

		if(printData.has("SaleType")){
			try {
				String saleTypeTemp = printData.getString("SaleType");
				printDataBusiness.send(StringUtil.formatPrintStr(saleTypeTemp,26));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(printData.has("SaleType") || printData.has("ClientName"))
		        printDataBusiness.send("\n");

		printDataBusiness.send(StringUtil.formatPrintStr(orderNumber, 26) + orderDate+"\n");
		printDataBusiness.send(leftTitle+"\n");

		// 分店
		if(printData.has("BranchName") && StringUtil
				.isStringNotEmpty(BusiUtil.getValue(printData, "BranchName"))){
			String branchName = BusiUtil.getValue(printData,"BranchName");
			printDataBusiness.send(branchName +"\n");
		}

	}
	
	private void printFooter(boolean isHidden_receivable,String receivable,String otherFee,String fractionAmt, String totalAmt,String accountName,String discountRateName){
		if(printData.has("DiscountRate")){			
			try {
				String discountRate = printData.getString("DiscountRate");
				printDataBusiness.send(StringUtil.formatPrintStr(discountRate,26));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(isHidden_receivable)
			printDataBusiness.send(receivable+"\n");
		else {
			// With the receivable hidden, the newline is still needed to close the padded
			// discount-rate cell left open above.
			if(printData.has("DiscountRate")){	
				printDataBusiness.send("\n");
			}
		}
		if (printData.has("OtherFee")) {
			printDataBusiness.send(StringUtil.formatPrintStr(otherFee, 26));
		}
		// The fraction amount is left out when paperWidth is 808.
		if (printData.has("FractionAmt")&&paperWidth != 808) {
			printDataBusiness.send(formatPrintStr(fractionAmt, 26));
		}
		if(printData.has("AccountName")){
			printDataBusiness.send("\n");
			printDataBusiness.send(discountRateName + "26");
		}
		printDataBusiness.send(totalAmt+"\n");
		if(StringUtil.isStringNotEmpty(accountName)){
			printDataBusiness.send(accountName+"\n");
		}
		sleep();
		if(printData.has("Remark")){
			try {
				String remarkTemp = printData.getString("Remark");
				printDataBusiness.send(remarkTemp+"\n");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	double amount = 0.0;
	CommonBusiness commonBusiness = null;

	@Override
	@Instrumented
	public void onClick(View v) {
        VdsAgent.onClick(this,v);
		switch (v.getId()) {			
		}
	}
	

	int paperWidth = 58;
	JSONObject extraData = new JSONObject();
	BusinessData businessData = null;

	@Override
	public void onDestroy() {
		// This needs printDataBusiness to be set, since it is used without a null check.
		printDataBusiness.disconnect();
		super.onDestroy();
		
	}

	
	/**
	 * 格式化重复打印的字符（如拆分线）
	 * @param str 被重复打印的字符串
	 * @param printWidth 重复次数
	 * @return 返回打印字符串（最后已加"\n"）
	 */
	public String formatRepeatedPrintStr(String str,int printWidth){
		StringBuffer sb = new StringBuffer();
		// A count of zero or less yields just "\n".
		for (int i = 0; i < printWidth; i++) {
			sb.append(str);
		}
		sb.append("\n");
		return sb.toString();
	}
}
