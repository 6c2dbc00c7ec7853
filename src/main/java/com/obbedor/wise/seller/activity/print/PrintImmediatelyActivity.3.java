package com.obbedor.wise.seller.activity.print;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.PrintUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.adapter.PurchasedModifyDataAdapter;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that turns one sale document (busiData) into the key/value maps printData and extraData
 * used for printing, with detail rows in listData.
 */
public class PrintImmediatelyActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Static, so every instance shares it. It must be non-null before getFormData runs, because
	 * that method clears and refills it.
	 */
	public static List<Map<String,Object>> listData = null;
	double amount = 0;
	int paperWidth = 58;
	JSONObject extraData = new JSONObject();           //扩展打印字段
	String header = ""; //打印机头
	String bottomTitle = "";  //打印底部标题
	private JSONObject busiData = null;
	private JSONObject printData = null;
	private String busiType = "1";
	private String extraInfo = "";       //支付方式
	private String clientLabelFlag = "0";
	/**
	 * Fills printData, extraData and listData from busiData according to busiType: "9" is the
	 * sales-order layout, "1" the sale layout and "13" the online-store-order layout. busiData and
	 * printData must be set first. Only these three branches assign saleDetails, which the detail
	 * loop needs. A non-integer DiscountType or BillType outside a try block, or a non-boolean
	 * IsPay, throws JSONException to the caller.
	 */
	public void getFormData() throws JSONException{
		String deductAmt = "";
		String orderAmt = "";   //订金
		String clientName = "";
		String operateUserName = "";
		String busiNo = "";

		String receAddress = "";
		String receDate = "";
		String clientLink = "";
		String clientTel = "";
		String logisticsCompany = "";
		String logisticsNo = "";

		String busiDate = "";
		String createDate = "";
		String createUserName = "";
		String saleId = "";
		String discountRate = "";
		String saleAmt =  ""; //总计金额
		String otherAmt = "";
		String fractionAmt = "";//抹零
		String faReceAmt = "";//应收金额

		String receAmt = "";
		String discountAmt = "";
		String accountName = "";
		String remark = "";
		String allDebt = "";

		String warehouseName = "";//出库仓库
		String branchName = ""; //所属门店

		String busiName = "";
		JSONArray saleDetails = null;

		int billType = 0;	//批发零售
		String isOpenTaxRate = "";
		if(busiData.has("IsOpenTaxRate")){   //是否开启了税率选项
			try {
				isOpenTaxRate = busiData.getString("IsOpenTaxRate");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		String taxAmt = "0";              //税额
		if(busiData.has(PurchasedModifyDataAdapter.PARAM_TaxAmt)) {
			try {
				taxAmt = busiData.getString(PurchasedModifyDataAdapter.PARAM_TaxAmt);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// With no IsOpenTaxRate flag, tax is shown only for a non-zero TaxAmt, e.g. "0" gives
		// false and "1.20" gives true. When the flag is present, anything but "1" hides tax unless
		// the intent carries the ShowTax extra, which forces it on.
		if(StringUtil.isStringEmpty(isOpenTaxRate)){
			if(StringUtil.isStringNotEmpty(taxAmt) && StringUtil.strToDouble(taxAmt) != 0){
				isOpenTax = true;
			}else{
				isOpenTax = false;
			}
		}else if(!"1".equals(isOpenTaxRate) && !getIntent().hasExtra("ShowTax")){
			isOpenTax = false;
		}else{
			isOpenTax = true;
		}



		warehouseName = BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_WarehouseName);
		final String busiDetailData = busiData+"";
		LogUtil.d("busiDetailData...",busiDetailData);
		//销售单信息

		String shouldPayTxt = "";
		String realPayTxt = "";
		String warehouseNameStr = "";
		String otherTxt = "";
		String discountAmtTxt = "";
		String allCountTxt = "";
		String allAmtTxt = "";
		String allDebtTxt = "";
		String taxText = "";
		String fractionTxt = "";
		// Each branch builds the label texts through PrintUtil.getPrintKey with the current paper
		// width and busiType, so the same field can print under a different label per layout.
		if("9".equals(busiType))
		{
			// Product type 51 prints the order under the 门店订单 title instead of 销售订单.
			busiName = PrintUtil.getPrintKey(BusiUtil.getProductType() == 51?"门店订单":"销售订单",paperWidth+"",busiType+"");
			// The deposit line, and for this type the settlement account, are printed only when
			// Deposit is non-empty and non-zero. The account goes into printData here because the
			// common step at the end skips AccountName for type 9.
			if(StringUtil.isStringNotEmpty(BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_Deposit))
					&& StringUtil.strToDouble(BusiUtil.getValue(busiData, "Deposit")) != 0){
				orderAmt = PrintUtil.getPrintKey("订金",paperWidth+"",busiType+"")+":"+StringUtil.parseMoneySplitEdit(BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_Deposit),MoneyDecimalDigits);
				accountName = PrintUtil.getPrintKey("结算账户",paperWidth+"",busiType+"")+"："+BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_AccountName);
				printData.put("AccountName", accountName);
			}

			createDate = "制单日期: "+StringUtil.formatDateTimeStr( BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_CreateDate));
			createUserName = "制单人: "+BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_CreateUserName);

			clientName = (clientLabelFlag.equals("1")?"":PrintUtil.getPrintKey("客户",paperWidth+"",busiType+"")+":")+BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_ClientName);

			busiNo = PrintUtil.getPrintKey("单号",paperWidth+"",busiType+"")+":"+  BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_SaleNo);

			saleId = BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_SaleId);
			// Paper width 800 uses the longer 业务日期 label. Every other width prints 日期.
			busiDate = PrintUtil.getPrintKey(paperWidth == 800?"业务日期":"日期",paperWidth+"",busiType+"")+": "+
					StringUtil.formatDateTimeStr( BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_SaleDate));
			saleAmt = BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_SaleAmt);
			otherAmt = BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_OtherAmt);

			fractionAmt = BusiUtil.getValue(busiData, "FractionAmt");

			faReceAmt = BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_FAReceAmt);
			receDate = BusiUtil.getValue(busiData, "ReceDate");
			clientLink = BusiUtil.getValue(busiData, "ClientLink");
			clientTel = BusiUtil.getValue(busiData, "ClientTel");
			receAddress = BusiUtil.getValue(busiData, "ReceAddress");
			// DiscountType 0, or no DiscountType at all, prints DiscountRate with a percent sign.
			// Any other value prints the DisAmt amount instead.
			int discountType = busiData.has(SaleModifyDataAdapter.PARAM_DiscountType)?busiData.getInt(SaleModifyDataAdapter.PARAM_DiscountType):0;
			//0-折扣率1-折扣额
			if(discountType == 0){
				discountRate = PrintUtil.getPrintKey("折扣率",paperWidth+"",busiType+"")+": "+BusiUtil.getValue(busiData,SaleModifyDataAdapter.PARAM_DiscountRate)+"%";
			}else{
				discountRate = PrintUtil.getPrintKey("折扣额",paperWidth+"",busiType+"")+": "+BusiUtil.getValue(busiData,SaleModifyDataAdapter.PARAM_DisAmt);
			}
			extraData.put("DiscountRate", discountRate.trim());

			// The 抹零 line appears when the user's OddProcess setting is non-zero or the document
			// carries a non-zero FractionAmt. Paper width 808 never gets it. The shared block for
			// types 1 and 9 below writes the same key again with the same text.
			if((UserLoginInfo.getInstances().getOddProcess() != 0 || StringUtil.strToDouble(fractionAmt) != 0)&&paperWidth != 808){
				fractionTxt = PrintUtil.getPrintKey("抹零",paperWidth+"",busiType+"")+": "+StringUtil.parseMoneyEdit(fractionAmt,MoneyDecimalDigits);
				extraData.put("FractionAmt", fractionTxt);
			}
			discountAmt = PrintUtil.getPrintKey("折后金额",paperWidth+"",busiType+"")+"："+ BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_DiscountAmt);
			operateUserName = PrintUtil.getPrintKey("经手人",paperWidth+"",busiType+"")+"："+BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_SaleUserName);
			remark = PrintUtil.getPrintKey("备注",paperWidth+"",busiType+"")+"："+StringUtil.replaceNullStr(BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_SaleRemark),"");

			try {
				billType = busiData.has(SaleModifyDataAdapter.PARAM_BillType)?busiData.getInt(SaleModifyDataAdapter.PARAM_BillType):0;
				saleDetails = busiData.getJSONArray(SaleModifyDataAdapter.PARAM_SaleDetails);
				branchName = BusiUtil.getValue(busiData, "BranchName");
				// The branch line is added only for product type 1 when the user's IsSysBranch is
				// true.
				if(BusiUtil.getProductType() == 1 && UserLoginInfo.getInstances().getIsSysBranch()){
					extraData.put("BranchName", "门店："+branchName);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		else if("1".equals(busiType))
		{
			busiName = PrintUtil.getPrintKey("销售单",paperWidth+"",busiType+"");
			if(StringUtil.isStringNotEmpty(BusiUtil.getValue(busiData, "DeductDeposit")) && StringUtil.strToDouble(BusiUtil.getValue(busiData, "DeductDeposit")) != 0){
				deductAmt = PrintUtil.getPrintKey("扣除订金",paperWidth+"",busiType+"")+":"+StringUtil.parseMoneySplitEdit(BusiUtil.getValue(busiData, "DeductDeposit"),MoneyDecimalDigits);
			}
			clientName = (clientLabelFlag.equals("1")?"":PrintUtil.getPrintKey("客户",paperWidth+"",busiType+"")+":") + BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_ClientName);
			busiNo = PrintUtil.getPrintKey("单号",paperWidth+"",busiType+"")+":"+ BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_SaleNo);
			saleId = BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_SaleId);
			busiDate = PrintUtil.getPrintKey("日期",paperWidth+"",busiType+"")+": "+StringUtil.formatDateTimeStr( BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_SaleDate));
			createDate = "制单日期: "+StringUtil.formatDateTimeStr( BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_CreateDate));
			createUserName = "制单人: "+BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_CreateUserName);

			saleAmt = BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_SaleAmt);
			otherAmt = BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_OtherAmt);
			fractionAmt = BusiUtil.getValue(busiData, "FractionAmt");
			faReceAmt = BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_FAReceAmt);
			receAmt = BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_ReceAmt);
			receDate = BusiUtil.getValue(busiData, "ReceDate");
			clientLink = BusiUtil.getValue(busiData, "ClientLink");
			clientTel = BusiUtil.getValue(busiData, "ClientTel");
			receAddress = BusiUtil.getValue(busiData, "ReceAddress");
			logisticsCompany = BusiUtil.getValue(busiData, "LogisticCompany");
			logisticsNo = BusiUtil.getValue(busiData, "LogisticNo");
			int discountType = busiData.has(SaleModifyDataAdapter.PARAM_DiscountType)?busiData.getInt(SaleModifyDataAdapter.PARAM_DiscountType):0;
			//0-折扣率1-折扣额
			if(discountType == 0){
				discountRate = PrintUtil.getPrintKey("折扣率",paperWidth+"",busiType+"")+": "+BusiUtil.getValue(busiData,SaleModifyDataAdapter.PARAM_DiscountRate)+"%";
			}else{
				discountRate = PrintUtil.getPrintKey("折扣额",paperWidth+"",busiType+"")+": "+BusiUtil.getValue(busiData,SaleModifyDataAdapter.PARAM_DisAmt);
			}
			discountAmt = PrintUtil.getPrintKey("折后金额",paperWidth+"",busiType+"")+"："+ BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_DiscountAmt);
			operateUserName = PrintUtil.getPrintKey("经手人",paperWidth+"",busiType+"")+"："+ BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_SaleUserName);
			accountName = PrintUtil.getPrintKey("结算账户",paperWidth+"",busiType+"")+"："+ BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_AccountName);
			remark = PrintUtil.getPrintKey("备注",paperWidth+"",busiType+"")+"："+StringUtil.replaceNullStr(BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_SaleRemark),"");

			//应收总金额
			if(busiData.has(SaleModifyDataAdapter.PARAM_TotalReceiveAmt)){
				allDebt = BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_TotalReceiveAmt);
			}
			if(busiData.has("RedPacket")){
				if(StringUtil.strToDouble(BusiUtil.getValue(busiData, "RedPacket"))>0){
					String redPacketTxt = "红包抵扣: "+ StringUtil.parseMoneySplitEdit(BusiUtil.getValue(busiData, "RedPacket"),MoneyDecimalDigits);
					extraData.put("RedPacket", redPacketTxt);
				}
			}
			try {
				billType = busiData.has(SaleModifyDataAdapter.PARAM_BillType)?busiData.getInt(SaleModifyDataAdapter.PARAM_BillType):0;
				saleDetails = busiData.getJSONArray(SaleModifyDataAdapter.PARAM_SaleDetails);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			branchName = BusiUtil.getValue(busiData, "BranchName");

		}
		else if("13".equals(busiType))
		{
			// A state code not listed here leaves statusStr empty, so the title prints as 网店订单().
			String statusStr = "";
			String statusId = BusiUtil.getValue(busiData, "ShopOrderState");
			switch (statusId) {
				case "7":
					statusStr = "已关闭";
					break;
				case "5":
					statusStr = "全部退货";
					break;
				case "6":
					statusStr = "部分退货";
					break;
				case "4":
					statusStr = "已发货";
					break;
				case "3":
					statusStr = "待发货";
					break;
				case "2":
					statusStr = "待接单";
					break;
				case "1":
					statusStr = "待支付";
					break;

			}
			busiName = "网店订单" + "(" + statusStr + ")";
			clientName = (clientLabelFlag.equals("1")?"":PrintUtil.getPrintKey("客户",paperWidth+"",busiType+"")+":")+BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_ClientName);
			busiNo = PrintUtil.getPrintKey("单号",paperWidth+"",busiType+"")+":"+ BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_SaleNo);
			saleId = BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_SaleId);
			busiDate = PrintUtil.getPrintKey("下单日期",paperWidth+"",busiType+"")+": "+StringUtil.formatDateTimeStr( BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_SaleDate));
			createDate = "制单日期: "+StringUtil.formatDateTimeStr( BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_CreateDate));
			createUserName = "制单人: "+BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_CreateUserName);
			if(busiData.has("RedPacket")){
				if(StringUtil.strToDouble(BusiUtil.getValue(busiData, "RedPacket"))>0){
					String redPacketTxt = "红包抵扣: "+StringUtil.parseMoneySplitEdit(BusiUtil.getValue(busiData, "RedPacket"),MoneyDecimalDigits);
					extraData.put("RedPacket", redPacketTxt);
				}
			}
			// extraInfo is a field, so an unlisted PayType keeps its previous value. The 货到付款
			// check further down reads it.
			if(busiData.has("PayType")){
				switch (BusiUtil.getValue(busiData, "PayType")) {
					case "1":
						extraInfo = "支付宝支付";
						break;
					case "2":
						extraInfo = "微信支付";
						break;
					case "3":
						extraInfo = "货到付款";
						break;
					case "4":
						extraInfo = "线下转账";
						break;
					case "5":
						extraInfo = "计入欠款";
						break;

				}
				String payTypeTxt = "支付方式: " + extraInfo;
				extraData.put("PayType", payTypeTxt);
			}
			saleAmt = BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_SaleAmt);
			otherAmt = BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_OtherAmt);
			fractionAmt = BusiUtil.getValue(busiData, "FractionAmt");
			faReceAmt = BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_FAReceAmt);
			receAmt = BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_ReceAmt);
			receDate = BusiUtil.getValue(busiData, "ReceDate");
			clientLink = BusiUtil.getValue(busiData, "ClientLink");
			clientTel = BusiUtil.getValue(busiData, "ClientTel");
			receAddress = BusiUtil.getValue(busiData, "ReceAddress");
			logisticsCompany = BusiUtil.getValue(busiData, "LogisticCompany");
			logisticsNo = BusiUtil.getValue(busiData, "LogisticNo");
			// The common block after the branches repeats this for every type. Type 9 never reads
			// logistics fields, so for it only the delivery fields can appear.
			if(!StringUtil.isStringEmpty(receAddress) || !StringUtil.isStringEmpty(receDate) || !StringUtil.isStringEmpty(clientLink) || !StringUtil.isStringEmpty(clientTel)){
				extraData.put("SendDate", receDate);
				extraData.put("SendLink", clientLink);
				extraData.put("SendTel", clientTel);
				extraData.put("SendAddress", receAddress);
			}
			if(StringUtil.isStringNotEmpty(logisticsNo) || StringUtil.isStringNotEmpty(logisticsCompany)){
				extraData.put("LogisticsCode", logisticsNo);
				extraData.put("LogisticsCompany", logisticsCompany);
			}
			int discountType = busiData.has(SaleModifyDataAdapter.PARAM_DiscountType)?busiData.getInt(SaleModifyDataAdapter.PARAM_DiscountType):0;
			//0-折扣率1-折扣额
			if(discountType == 0){
				discountRate = PrintUtil.getPrintKey("折扣率",paperWidth+"",busiType+"")+": "+BusiUtil.getValue(busiData,SaleModifyDataAdapter.PARAM_DiscountRate)+"%";
			}else{
				discountRate = PrintUtil.getPrintKey("折扣额",paperWidth+"",busiType+"")+": "+BusiUtil.getValue(busiData,SaleModifyDataAdapter.PARAM_DisAmt);
			}
			discountAmt = PrintUtil.getPrintKey("折后金额",paperWidth+"",busiType+"")+"："+ BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_DiscountAmt);
			operateUserName = PrintUtil.getPrintKey("经手人",paperWidth+"",busiType+"")+"："+ BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_SaleUserName);
			accountName = PrintUtil.getPrintKey("结算账户",paperWidth+"",busiType+"")+"："+ BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_AccountName);
			remark = PrintUtil.getPrintKey("备注",paperWidth+"",busiType+"")+"："+StringUtil.replaceNullStr(BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_SaleRemark),"");

			//应收总金额
			if(busiData.has(SaleModifyDataAdapter.PARAM_TotalReceiveAmt)){
				allDebt = BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_TotalReceiveAmt);
			}
			try {
				saleDetails = busiData.getJSONArray(SaleModifyDataAdapter.PARAM_SaleDetails);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			branchName = BusiUtil.getValue(busiData, "BranchName");
		}
		// BillType 1 prints 批发, and any other value prints 零售. Type 13 never reads BillType, which
		// is why this block is limited to types 1 and 9.
		if("1".equals(busiType)||"9".equals(busiType)){
			String saleType = "";
			if(billType == 1){
				saleType = PrintUtil.getPrintKey("销售类型",paperWidth+"",busiType+"")+"："+PrintUtil.getPrintKey("批发",paperWidth+"",busiType+"");
			}else{
				saleType = PrintUtil.getPrintKey("销售类型",paperWidth+"",busiType+"")+"："+PrintUtil.getPrintKey("零售",paperWidth+"",busiType+"");
			}
			extraData.put("SaleType", saleType);

			if(isOpenTax){
				taxText = PrintUtil.getPrintKey("折后税额",paperWidth+"",busiType+"")+": "+StringUtil.parseMoneyEdit(taxAmt,MoneyDecimalDigits);
				extraData.put("TaxAmt", taxText);
			}
			if((UserLoginInfo.getInstances().getOddProcess() != 0 || StringUtil.strToDouble(fractionAmt) != 0)&&paperWidth != 808){
				fractionTxt = PrintUtil.getPrintKey("抹零",paperWidth+"",busiType+"")+": "+StringUtil.parseMoneyEdit(fractionAmt,MoneyDecimalDigits);
				extraData.put("FractionAmt", fractionTxt);
			}
		}

		if(!StringUtil.isStringEmpty(receAddress) || !StringUtil.isStringEmpty(receDate) || !StringUtil.isStringEmpty(clientLink) || !StringUtil.isStringEmpty(clientTel)){
			extraData.put("SendDate", receDate);
			extraData.put("SendLink", clientLink);
			extraData.put("SendTel", clientTel);
			extraData.put("SendAddress", receAddress);
		}
		if(StringUtil.isStringNotEmpty(logisticsNo) || StringUtil.isStringNotEmpty(logisticsCompany)) {
			extraData.put("LogisticsCode", logisticsNo);
			extraData.put("LogisticsCompany", logisticsCompany);
		}
		// Type 13 replaces this with a 发货仓库 line, or with nothing when the warehouse name is
		// empty.
		String warehouseStr = PrintUtil.getPrintKey("出库仓库",paperWidth+"",busiType+"")+"："+ BusiUtil.getNowVersionStr(branchName,warehouseName);
		if(busiType.equals("13") ){
			warehouseStr = StringUtil.isStringNotEmpty(warehouseName)?("发货仓库: "+warehouseName):"";
		}
		String saleAmtTxt = StringUtil.parseMoneySplitEdit(saleAmt,MoneyDecimalDigits);
		// The list is refilled from scratch on every call, so rows from an earlier document do not
		// carry over.
		listData.clear();


		for (int i = 0; i < saleDetails.length(); i++) {
			JSONObject jsonObject = null;
			try {
				jsonObject = saleDetails.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Map<String, Object> map = new HashMap<String, Object>();
			// Copies every field of the detail row as-is into the row map used for printing.
			Iterator<String> iter = jsonObject.keys();
			String key;
			while (iter.hasNext()) {
				key = iter.next();
				try {
					map.put(key, jsonObject.get(key));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			String saleCount = "";
			if("1".equals(busiType)||"9".equals(busiType)||"13".equals(busiType)){
				// Each detail row must carry SaleCount. A missing key makes toString fail.
				saleCount = map.get(SaleModifyDataAdapter.PARAM_SaleCount).toString();
			}
			// amount is not reset in this method, so the total starts from the field's current
			// value. With a start of 0 and counts "2" and "1.5", the total is 3.5.
			amount = StringUtil.add(StringUtil.strToDouble(saleCount),amount);
			listData.add(map);
		}

		// Total quantity, formatted with the user's count decimal digits.
		allCountTxt = "" + StringUtil.getStockCount(StringUtil.doubleToStringForCount(amount, UserLoginInfo.getInstances().getCountDecimalDigits()));
		otherTxt = PrintUtil.getPrintKey("其他费用",paperWidth+"",busiType+"")+"："+ StringUtil.parseMoneySplitEdit(otherAmt,MoneyDecimalDigits);
		shouldPayTxt = PrintUtil.getPrintKey("应收金额",paperWidth+"",busiType+"")+"："+ StringUtil.parseMoneySplitEdit(faReceAmt,MoneyDecimalDigits);
		// For orders the payable line uses the 总计金额 label over FAReceAmt.
		if(busiType.equals("9")){
			shouldPayTxt = PrintUtil.getPrintKey("总计金额",paperWidth+"",busiType+"")+"："+ StringUtil.parseMoneySplitEdit(BusiUtil.getValue(busiData,
					SaleModifyDataAdapter.PARAM_FAReceAmt),MoneyDecimalDigits);
		}
		// An explicit IsPay of false prints 未支付 in place of an amount. A missing IsPay prints
		// receAmt.
		realPayTxt = busiData.has("IsPay") && !busiData.getBoolean("IsPay")
				? PrintUtil.getPrintKey("实收金额",paperWidth+"",busiType+"")+"：未支付"
				:PrintUtil.getPrintKey("实收金额",paperWidth+"",busiType+"")+"："+ StringUtil.parseMoneySplitEdit(receAmt,MoneyDecimalDigits);

		discountAmtTxt = PrintUtil.getPrintKey("折后金额",paperWidth+"",busiType+"")+"："+StringUtil.parseMoneySplitEdit(discountAmt,MoneyDecimalDigits);

		warehouseNameStr = warehouseStr;

		// The cumulative receivable comes from the document first and falls back to the intent
		// extra of the same name. If neither is present it stays empty.
		if(StringUtil.isStringNotEmpty(allDebt)){
			allDebt = PrintUtil.getPrintKey("累计应收欠款",paperWidth+"",busiType+"")+"："+StringUtil.parseMoneySplitEdit(allDebt,MoneyDecimalDigits);
		}else if(getIntent().hasExtra(SaleModifyDataAdapter.PARAM_TotalReceiveAmt)){
			allDebt = PrintUtil.getPrintKey("累计应收欠款",paperWidth+"",busiType+"")+"："+StringUtil.parseMoneySplitEdit(getIntent().getStringExtra(SaleModifyDataAdapter.PARAM_TotalReceiveAmt),MoneyDecimalDigits);
		}
		// This runs after the IsPay logic, so for type 13 the IsPay flag has no effect. For cash
		// on delivery the full receivable FAReceAmt is printed as the paid amount instead of
		// ReceAmt.
		if(busiType.equals("13")){
			shouldPayTxt = PrintUtil.getPrintKey("总金额",paperWidth+"",busiType+"")+"："+ StringUtil.parseMoneySplitEdit(BusiUtil.getValue(busiData,
					SaleModifyDataAdapter.PARAM_FAReceAmt),MoneyDecimalDigits);
			if(extraInfo.contains("货到付款")){
				realPayTxt = PrintUtil.getPrintKey("支付金额",paperWidth+"",busiType+"")+"："+ StringUtil.parseMoneySplitEdit(BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_FAReceAmt),MoneyDecimalDigits);
			}else{
				realPayTxt = PrintUtil.getPrintKey("支付金额",paperWidth+"",busiType+"")+"："+StringUtil.parseMoneySplitEdit(BusiUtil.getValue(busiData, SaleModifyDataAdapter.PARAM_ReceAmt),MoneyDecimalDigits);
			}
		}
		String taxAmtTxt = StringUtil.parseMoneyEdit(taxAmt,MoneyDecimalDigits);
		// Orders print no warehouse line.
		if(!"9".equals(busiType)){
			extraData.put("WarehouseName", warehouseNameStr.trim());
		}

		printData.put("ClientName", clientName.trim());
		printData.put("OperateUserName",operateUserName.trim());
		printData.put("BusiNo", busiNo.trim());
		printData.put("BusiDate", busiDate.trim());
		printData.put("CreateDate", createDate.trim());
		printData.put("CreateUserName", createUserName.trim());
		printData.put("SaleId", saleId.trim());
		// Unlike most fields this is stored without trimming.
		printData.put("DiscountRate", discountRate);
		extraData.put("OtherFee", otherTxt.trim());
		printData.put("ShouldPayAmt", shouldPayTxt.trim());
		// Orders, and type 10, print neither the actual-paid line nor the settlement account from
		// this step.
		if(!"9".equals(busiType)&&!"10".equals(busiType)){
			extraData.put("AccountName", accountName);   //结算账户
			printData.put("RealPayAmt", realPayTxt.trim());
		}
		if("1".equals(busiType))
		{
			if(StringUtil.isStringNotEmpty(allDebt)){

			}
		}

		extraData.put("AllDebt", allDebt);       //以前欠款 的 全部欠款 包括当前欠款
		printData.put("Header", header);         //打印机头
		printData.put("Footer", bottomTitle);    //打印底部标题
		printData.put("DeductAmt", deductAmt);

		// The key is kept exactly as written, so renaming it changes the payload keys.
		printData.put("OderAmt", orderAmt);
		extraData.put("Remark", remark);
		printData.put("BusiName", busiName.trim());
		printData.put("AllCount", allCountTxt.trim());
		printData.put("AllAmt", saleAmtTxt.trim());
		printData.put("IsOpenTax",isOpenTax);       //是否打印税额
		// Trade number and time are added only when present and non-empty.
		if(busiData.has("TradeNo") && StringUtil.isStringNotEmpty(busiData.getString("TradeNo"))){
			printData.put("TradeNo", busiData.getString("TradeNo"));
		}

		if(busiData.has("TradeTime") && StringUtil.isStringNotEmpty(busiData.getString("TradeTime"))){
			printData.put("TradeTime", busiData.getString("TradeTime"));
		}
	}

	/**
	 * Set at the start of getFormData and written into printData as IsOpenTax.
	 */
	private boolean isOpenTax = false;
}
