/*
 * Fills a sales-order print-preview screen from many string arguments and several activity fields,
 * and copies what it shows into two JSON objects for printing. For most fields the method sets a
 * TextView's text and visibility, then reads the text back from the view, so the printed value
 * matches the preview, including label prefixes that PrintUtil.getPrintKey builds from paperWidth
 * and printType. printData gets the header, order, amount and client values. printData2 gets
 * delivery, logistics, warehouse, remark, other-fee and red-packet values. The fields header,
 * footer, fontSizeEnlarge, totalCount, paperWidth, printType and hasTax are read here, and
 * printData must be assigned before the call.
 */
package com.welsavel.qsm.wise.seller.activity.print;
import android.view.View;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.PrintUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrintPreviewActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Summed item quantity; it is shown formatted with the user's count decimal digits and stored
	 * as AllCount.
	 */
	double totalCount=0;
	/**
	 * Passed as a string to getPrintKey for every label, so label text can differ between paper
	 * widths.
	 */
	int paperWidth=58;
	/**
	 * Gets delivery, logistics, warehouse, remark, other-fee and red-packet values, kept apart
	 * from printData.
	 */
	JSONObject printData2=new JSONObject();
	/**
	 * An empty header hides its view and leaves the Header key out of printData, but footer is
	 * always stored, even when empty.
	 */
	String header = "";
	String footer = "";
	/**
	 * When "1", the address, contact person, phone and client lines drop their label prefixes, and
	 * ClientName is stored as the raw contactName.
	 */
	String fontSizeEnlarge = "0";
	private boolean hasTax = false;// 对应字段：IsOpenTax
	/**
	 * Starts null and is written to with put without a check, so it must be assigned before
	 * fillPreviewViews runs or the first put throws NullPointerException.
	 */
	private JSONObject printData = null;
	/**
	 * "1" relabels the amounts as 应收金额 and 实收金额 and reads the deduction view. "9" reads the
	 * order-amount and account views.
	 */
	private String printType = "1";
	
	
	// 填充预览视图，并把显示的内容写入打印数据
	private void fillPreviewViews(String warehouseName, String operateUserName, String busiName, String contactName,
			String busiId, String busiNo, String busiNoStr, String orderTime, String busiTime,
			String totalMoney, String otherFee, String payAmt, String payAmtHad, String mark, String FPayType, 
			String sendDate, String sendLink, String sendTel, String sendAddress, String logisticsCompany, String logisticsCode, 
			String redPacketStr, String tradeNo, String tradeTime, JSONArray jsonArray, String refundTime, String refundNo, String typeStr) throws JSONException {

		TextView tv_header = (TextView) findViewById(R.id.header);
		TextView tv_busiName = (TextView) findViewById(R.id.busi_name);
		TextView tv_contact = (TextView) findViewById(R.id.contact);
		TextView tv_busiNo = (TextView) findViewById(R.id.busi_no);
		TextView tv_orderTime = (TextView) findViewById(R.id.order_date);
		TextView tv_busiTime = (TextView) findViewById(R.id.busi_date);
		TextView tv_allCount = (TextView) findViewById(R.id.all_count);// 点单项目总数
		TextView tv_allAmt = (TextView) findViewById(R.id.all_amt);// 总计金额
		TextView tv_rateAmt = (TextView) findViewById(R.id.rate_amt);// 税额
		TextView tv_otherFee = (TextView) findViewById(R.id.other_fee);// 其他费用
		TextView tv_shouldPayAmt = (TextView) findViewById(R.id.should_pay_amt);// 应收款
		TextView tv_mark = (TextView) findViewById(R.id.remark);
		TextView tv_footer = (TextView) findViewById(R.id.footer);
		TextView tv_deductAmt = (TextView) findViewById(R.id.deductAmt);
		TextView tv_account=(TextView) findViewById(R.id.account);// 账户
		TextView tv_payAmt = (TextView) findViewById(R.id.pay_way);// 付款方式
		TextView tv_orderAmt = (TextView) findViewById(R.id.oderAmt);// 订金
		TextView tv_warehouse = (TextView) findViewById(R.id.warehouse);// 出库仓库
		TextView tv_sendDate = (TextView) findViewById(R.id.send_date);// 送货日期
		TextView tv_sendLink = (TextView) findViewById(R.id.send_link);// 联系人
		TextView tv_sendTel = (TextView) findViewById(R.id.send_tel);// 联系电话
		TextView tv_sendAddress = (TextView) findViewById(R.id.send_address);// 地址
		TextView tv_logisticsCompany = (TextView) findViewById(R.id.logistics_company);// 物流公司
		TextView tv_logisticsCode = (TextView) findViewById(R.id.logistics_busi_no);// 物流单号
		TextView tv_redPacket = (TextView) findViewById(R.id.discount_red_packet);//抵扣红包
		TextView tv_tradeNo = (TextView) findViewById(R.id.trade_no);//交易流水号
		TextView tv_tradeTime = (TextView) findViewById(R.id.trade_time);//交易时间
		TextView tv_refundNo = (TextView) findViewById(R.id.refund_no);//退款流水号
		TextView tv_refundTime = (TextView) findViewById(R.id.refund_time);//退款时间
		TextView tv_saleType = (TextView) findViewById(R.id.sale_type);//销售类型
		// The red-packet line is always shown, but it reaches printData2 only when its value
		// parses above zero (see the end of the method).
		tv_redPacket.setText("红包抵扣: " + redPacketStr);
		if(StringUtil.isStringEmpty(header)){
			tv_header.setVisibility(View.GONE);
		}else{
			tv_header.setVisibility(View.VISIBLE);
			tv_header.setText(header);
			printData.put("Header", header);
		}
		// 预览数据
		tv_saleType.setText("销售类型："+typeStr);
		if(StringUtil.isStringNotEmpty(tradeNo)){
			tv_tradeNo.setVisibility(View.VISIBLE);
			tv_tradeNo.setText("收款流水号："+tradeNo);
			// The stored value is the view text, so TradeNo includes the "收款流水号：" prefix. The four
			// trade and refund keys are added only for non-empty inputs.
			printData.put("TradeNo", tv_tradeNo.getText().toString());
		}
		if(StringUtil.isStringNotEmpty(tradeTime)){	
			tv_tradeTime.setVisibility(View.VISIBLE);
			tv_tradeTime.setText("收款时间："+tradeTime);
			printData.put("TradeTime", tv_tradeTime.getText().toString());
		}
		if(StringUtil.isStringNotEmpty(refundTime)){
			tv_refundTime.setVisibility(View.VISIBLE);
			tv_refundTime.setText("退款时间："+refundTime);
			printData.put("RefundTime", tv_refundTime.getText().toString());
		}
		if(StringUtil.isStringNotEmpty(refundNo)){
			tv_refundNo.setVisibility(View.VISIBLE);
			tv_refundNo.setText("退款流水号："+refundNo);
			printData.put("RefundNo", tv_refundNo.getText().toString());
		}
		tv_busiName.setText(busiName);
		tv_busiNo.setText(busiNo);
		// The parameter is reassigned from the view so that BusiNo holds exactly what the preview
		// displays.
		busiNo = tv_busiNo.getText().toString();
		tv_payAmt.setText(FPayType);
		tv_orderTime.setVisibility(View.VISIBLE);
		tv_orderTime.setText(orderTime);
		orderTime = tv_orderTime.getText().toString();
		if(StringUtil.isStringNotEmpty(busiTime)){
			tv_busiTime.setText(busiTime);
			busiTime = tv_busiTime.getText().toString();
		}else{
			tv_busiTime.setVisibility(View.GONE);
			// With no business time the view is hidden and BusiDate is stored as an empty string
			// rather than null.
			busiTime = "";
		}
		// For example, a totalCount of 3.5 is formatted to the configured count decimals, and the
		// same text becomes AllCount.
		tv_allCount.setText(""+StringUtil.formatCount(totalCount, UserLoginInfo.getInstances().getCountDecimalDigits()));
		String allCount = tv_allCount.getText().toString();
		tv_allAmt.setText(""+totalMoney);
		totalMoney = tv_allAmt.getText().toString();
		tv_otherFee.setText(PrintUtil.getPrintKey("其他费用", ""+paperWidth, printType) + ": "+otherFee);
		// OtherFee is stored as the full labelled line, the getPrintKey label plus ": " plus the
		// fee, not the bare amount.
		otherFee = tv_otherFee.getText().toString();
		// The delivery block is hidden only when all four delivery inputs are empty. If any one is
		// present, all four lines are shown, replaceNullStr fills the missing ones, and printData2
		// gets the raw unlabelled values.
		if(!StringUtil.isStringNotEmpty(sendAddress) && !StringUtil.isStringNotEmpty(sendDate)
				&& !StringUtil.isStringNotEmpty(sendLink) && !StringUtil.isStringNotEmpty(sendTel)){
			tv_sendAddress.setVisibility(View.GONE);
			tv_sendDate.setVisibility(View.GONE);
			tv_sendLink.setVisibility(View.GONE);
			tv_sendTel.setVisibility(View.GONE);
		}else{
			tv_sendDate.setText(PrintUtil.getPrintKey("送货日期", ""+paperWidth, printType) + "："+StringUtil.replaceNullStr(sendDate));
			tv_sendAddress.setText((fontSizeEnlarge.equals("1") ? "" : PrintUtil.getPrintKey("送货地址", ""+paperWidth, printType) + ":")+StringUtil.replaceNullStr(sendAddress));
			tv_sendLink.setText((fontSizeEnlarge.equals("1") ? "" : PrintUtil.getPrintKey("客户联系人", ""+paperWidth, printType) + ":")+StringUtil.replaceNullStr(sendLink));
			tv_sendTel.setText((fontSizeEnlarge.equals("1") ? "" : PrintUtil.getPrintKey("联系电话", ""+paperWidth, printType) + ":")+StringUtil.replaceNullStr(sendTel));
			printData2.put("SendDate", sendDate);
			printData2.put("SendLink", sendLink);
			printData2.put("SendTel", sendTel);
			printData2.put("SendAddress", sendAddress);
			tv_sendAddress.setVisibility(View.VISIBLE);
			tv_sendDate.setVisibility(View.VISIBLE);
			tv_sendLink.setVisibility(View.VISIBLE);
			tv_sendTel.setVisibility(View.VISIBLE);
		}
		// Logistics lines are hidden only when both company and code are empty. Otherwise labelled
		// text is shown and the raw values go to printData2.
		if(StringUtil.isStringEmpty(logisticsCompany) && StringUtil.isStringEmpty(logisticsCode)){
			tv_logisticsCode.setVisibility(View.GONE);
			tv_logisticsCompany.setVisibility(View.GONE);
		}else{
			tv_logisticsCompany.setText(PrintUtil.getPrintKey("物流公司", ""+paperWidth, printType) + "："+logisticsCompany);
			tv_logisticsCode.setText(PrintUtil.getPrintKey("物流单号", ""+paperWidth, printType) + "："+logisticsCode);
			printData2.put("LogisticsCompany", logisticsCompany);
			printData2.put("LogisticsCode", logisticsCode);
		}
		// This label is overwritten further down when printType is "1".
		tv_shouldPayAmt.setText(PrintUtil.getPrintKey("总计金额", ""+paperWidth, printType) + ": "+payAmt);
		TextView tv_realPayAmt = (TextView) findViewById(R.id.real_pay_amt);// 实收款
		// For payment types containing 货到付款 or 计入欠款, the real-paid line is hidden and its view
		// text is not set here, so RealPayAmt takes whatever text the view already held.
		if(FPayType.contains("货到付款") || FPayType.contains("计入欠款")){
			tv_realPayAmt.setVisibility(View.GONE);
		}else{
			tv_realPayAmt.setText(PrintUtil.getPrintKey("订金", ""+paperWidth, printType) + ": "+payAmtHad);
		}
		String realPayAmt = tv_realPayAmt.getText().toString();
		TextView tv_operateUser = (TextView) findViewById(R.id.operate_user);// 操作人
		// The operator line is always hidden, yet OperateUserName is still put into printData.
		tv_operateUser.setVisibility(View.GONE);
		// The warehouse text is set only when a name is given, but WarehouseName is stored from
		// the view in every case.
		if(StringUtil.isStringNotEmpty(warehouseName)){
			tv_warehouse.setText(PrintUtil.getPrintKey("发货仓库", ""+paperWidth, printType) + "："+warehouseName);
		}
		tv_rateAmt.setVisibility(View.GONE);
		tv_contact.setText((fontSizeEnlarge.equals("1") ? "" : PrintUtil.getPrintKey("客户", ""+paperWidth, printType) + ": ")+contactName);
		String contactStr = tv_contact.getText().toString();
		String orderAmt = "";
		String accountName = "";
		if("9".equals(printType)){
			// These views are not written in this method, so their current text is passed through
			// as OderAmt and AccountName.
			orderAmt = tv_orderAmt.getText().toString();
			accountName = tv_account.getText().toString();
		}
		String deductAmt;
		if("1".equals(printType)){
			tv_shouldPayAmt.setText(PrintUtil.getPrintKey("应收金额", ""+paperWidth, printType) + ": "+payAmt);
			tv_realPayAmt.setText(PrintUtil.getPrintKey("实收金额", ""+paperWidth, printType) + ": "+payAmtHad);
			// realPayAmt is read again because the label above replaced the one set earlier.
			realPayAmt = tv_realPayAmt.getText().toString();
			deductAmt = tv_deductAmt.getText().toString();
		}else{
			// For every printType other than "1", DeductAmt is stored as an empty string.
			deductAmt = "";
		}
		
		printData2.put("WarehouseName", tv_warehouse.getText());
		printData.put("RealPayAmt",realPayAmt.trim());
		// Read after the possible relabel for printType "1", so ShouldPayAmt carries the final
		// label and the amount.
		payAmt = tv_shouldPayAmt.getText().toString();
		tv_footer.setText(footer);
		printData.put("Footer",footer);
		tv_mark.setText(mark);
		printData2.put("Remark",mark);
		printData.put("BusiName",busiName.trim());
		printData.put("BusiNo",busiNo.trim());
		printData.put("BusiNoStr",busiNoStr.trim());
		printData.put("BusiId",busiId.trim());
		printData.put("OrderDate",orderTime.trim());
		printData.put("BusiDate",busiTime.trim());
		printData.put("AllCount",allCount.trim());
		printData.put("AllAmt",totalMoney.trim());
		printData2.put("OtherFee",otherFee.trim());
		printData.put("ShouldPayAmt",payAmt.trim());
		// With enlarged fonts the label is skipped on screen, so the raw contactName is stored.
		// Otherwise the labelled view text is stored.
		printData.put("ClientName",(fontSizeEnlarge.equals("1") ? contactName : contactStr.trim()));
		printData.put("OperateUserName",operateUserName.trim());
		printData.put("DeductAmt",deductAmt.trim());
		printData.put("OderAmt",orderAmt.trim());
		printData.put("AccountName",accountName);
		// Stored as a JSON boolean, unlike the other values, which are strings.
		printData.put("IsOpenTax", this.hasTax);
		// An empty, zero or negative red-packet value leaves the RedPacket key out of printData2.
		if(StringUtil.strToDouble(redPacketStr) > 0)
			printData2.put("RedPacket",redPacketStr.trim());
	}

}
