/*
 * Builds a stock-out receipt from an order JSON object and streams it in order through a
 * PrintDataBusiness, as text lines and command bytes, to a 58 mm printer (32 columns) or an 80 mm
 * printer (48 columns). printIO58 and printIO80 run the same sequence: loadConfig copies the print
 * settings into static fields, then come the title, party and document lines, the product table
 * with summed totals, settlement and remark lines, at most one of three logistics blocks, the
 * footer, and an end sequence. The static fields are written by loadConfig at the start of each
 * print and read by every step after it, so loadConfig must run first. BusiUtil.sleep with the
 * interval argument is called between sections to pace the output.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.business.PrintDataBusiness;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has no instance state; every method is static, and the print settings live in the static fields
 * below.
 */
public class PrintIOUtil {

	/**
	 * loadConfig reads TopTitle, IsEnlargeFont and BottomTitle with getString on every call, so
	 * these three are always replaced; multi-line titles are split on newline when printed.
	 */
	private static String topTitle = "";
	private static String enlargeFont = "";
	private static String bottomTitle = "";
	/**
	 * Display flags: only the exact string "1" shows a section, and any other value hides it. They
	 * start at "1", but loadConfig sets a flag only when its FieldN key is present, so a key
	 * missing from one config keeps the value from an earlier print, not this default.
	 */
	private static String showRelatedNo = "1";
	private static String showWarehouse = "1";
	private static String showLogistics = "1";
	private static String showRemark = "1";
	private static String showProperty = "1";
	private static String showBarCode = "1";
	private static String showSerialNo = "1";
	
	/**
	 * Copies one config object into the static fields. org.json getString throws JSONException
	 * when a key is absent, so a config without TopTitle, IsEnlargeFont or BottomTitle stops the
	 * print before any data reaches the printer.
	 */
	private static void loadConfig(JSONObject config) throws Exception{
		topTitle = config.getString("TopTitle");
		enlargeFont = config.getString("IsEnlargeFont");
		bottomTitle = config.getString("BottomTitle");
		if(config.has("Field1")){
			showRelatedNo = config.getString("Field1");		//是否显示关联单号
		}
		if(config.has("Field2")){
			showWarehouse = config.getString("Field2");		//是否显示仓库
		}
		if(config.has("Field3")){
			showLogistics = config.getString("Field3");		//是否显示物流信息
		}
		if(config.has("Field4")){
			showRemark = config.getString("Field4");		//是否显示备注
		}
		if(config.has("Field5")){
			showProperty = config.getString("Field5");		//是否显示商品属性
		}
		if(config.has("Field6")){
			showBarCode = config.getString("Field6");		//是否显示商品编码
		}
		if(config.has("Field7")){
			String showTotalPrice = config.getString("Field7");		//读取后不使用
		}
		if(config.has("Field8")){
			String showUnitPrice = config.getString("Field8");		//读取后不使用
		}
		if(config.has("Field9")){
			showSerialNo = config.getString("Field9");		//是否显示序列号
		}
	}
	
	/** 合计数量格式化：整数按原样输出，含小数时按数量小数位输出 */
	private static String formatTotal(double total) {
		// Whole numbers print without a decimal part: 3.0 equals Math.rint(3.0), so the long cast
		// gives "3". A value such as 2.5 fails the check and goes to doubleToStringForCount with
		// the user's count decimal digits.
		if (total == Math.rint(total)) {
			return String.valueOf((long) total);
		}
		return StringUtil.doubleToStringForCount(total, UserLoginInfo.getInstances().getCountDecimalDigits());
	}

	/**
	 * 设置打印的底部（80毫米，每行48字符）
	 *
	 * @param footer 底部文字
	 * @param business 打印数据发送
	 * @param type 打印方式
	 */
	private static void sendFooter80( String footer, PrintDataBusiness business,String type) {

		// The print time is centred across the full 48 columns and followed by two empty lines
		// before the footer text.
		business.send(StringUtil.formatPrintStrToCenterNew("打印时间：" + DateUtil.getNowDateStr(), 48, false));
		business.send("\n");
		business.send("\n");
		if (StringUtil.isStringNotEmpty(footer)) {
			// Each footer line is centred on its own, so a BottomTitle of "A\nB" prints two
			// centred rows; an empty footer skips this block.
			String[] bottomTitleStrs = footer.split("\n");
			for (String bottomTitleStr : bottomTitleStrs) {
				business.send(StringUtil.formatPrintStrToCenterNew(bottomTitleStr, 48, false) + "\n");
			}
		}
		// The type string serves both as the pause setting here and, below, as the test for
		// whether the extra padding rows are needed.
		BusiUtil.sleep(type);
		/** 非PTSDK的打印方式，需要多换几行 */
		if (!BusiUtil.isPTSDKPrint(type)) {
			// These three centred blank rows are added only for non-PTSDK types, pushing the last
			// text further out before the end sequence runs.
			business.send(StringUtil.formatPrintStrToCenterNew(" ", 48, false) + "\n");
			business.send(StringUtil.formatPrintStrToCenterNew(" ", 48, false) + "\n");
			business.send(StringUtil.formatPrintStrToCenterNew(" ", 48, false) + "\n");
		}
	}

	/**
	 * 打印出库单（58毫米）
	 * 
	 * @param business 打印数据发送
	 * @param config 打印配置
	 * @param ioInfo 出库单数据
	 * @param interval 打印方式，用于打印间隔
	 */
	public static void printIO58( PrintDataBusiness business, JSONObject config, JSONObject ioInfo, String interval)
			throws Exception {
		LogUtil.d(BusiUtil.Log_Tag, "开始立即打印里的打印方法");
		// Must run before any read of the settings fields; an exception here ends the print before
		// anything is sent.
		loadConfig(config);
		if (StringUtil.isStringNotEmpty(topTitle)) {
			String[] topTitleRows = topTitle.split("\n");
			for (String topTitleRow : topTitleRows) {
				// With enlarged font each title row is centred in 16 columns, half the usual 32,
				// and sent together with BYTE_COMMANDS[4]; otherwise it is centred across 32.
				if(enlargeFont.equals("1")){
					business.send(StringUtil.formatPrintStrToCenterNew(topTitleRow, 16, false) + "\n",PrintDataBusiness.BYTE_COMMANDS[4]);
				}else{
					business.send(StringUtil.formatPrintStrToCenterNew(topTitleRow, 32, false) + "\n");
				}
			}
		}

		// IOState "1" marks a pending stock-out. It changes the title, hides the document number,
		// switches the table to ordered and outstanding quantities, and drops the account and
		// freight lines.
		boolean isDetain =  "1".equals(BusiUtil.getValue(ioInfo, "IOState"));
		// 打印标题
		business.send(StringUtil.formatPrintStrToCenterNew((isDetain ? "待出库单" : "出库单"), 32, false) + "\n");
		// 打印分割线
		business.send(StringUtil.formatRepeatedPrintStr("-", 32));
		//CR基本信息
		String crName = BusiUtil.getValue(ioInfo, "CRName");							//CR名称
		String ioNo = BusiUtil.getValue(ioInfo, "IONo");									//单据号
		String busiNo = BusiUtil.getValue(ioInfo, "BusiNo");							//关联单号
		String warehouseName = BusiUtil.getValue(ioInfo, "WarehouseName");      //仓库名称
		String ioUserName = BusiUtil.getValue(ioInfo, "IOUserName");						//经手人
		String ioDate = BusiUtil.getValue(ioInfo, "IODate");								//业务日期
		
		if (StringUtil.isStringNotEmpty(crName)) {
			// CRType defaults to 1, the customer label, when missing or blank; any other integer
			// selects the supplier label. getInt throws JSONException if the value is not numeric.
			int crType = 1;
			if(ioInfo.has("CRType") && StringUtil.isStringNotEmpty(ioInfo.getString("CRType"))){
				crType = ioInfo.getInt("CRType");
			}
			// Enlarged mode prints the bare name with the enlarge command and no customer or
			// supplier label.
			if(enlargeFont.equals("1")){
				business.send(crName,PrintDataBusiness.BYTE_COMMANDS[4]);
				business.send("\n");
			}else{
				business.send((1 == crType ? "客户：" : "供应商：") + crName + "\n");
			}
		}

		if ("1".equals(showWarehouse)) {
			business.send(StringUtil.formatPrintStr("出库仓库：" + warehouseName, 32));
			business.send("\n");
		}
		
		//如果是 待出库单   则不打印单号本身的单号
		if (!isDetain) {
			business.send(StringUtil.formatPrintStr("单号：" + ioNo, 32));
			business.send("\n");
		}
		if("1".equals(showRelatedNo)){
			business.send(StringUtil.formatPrintStr("关联单号：" + busiNo, 32));
			business.send("\n");
		}
		business.send(StringUtil.formatPrintStr("经手人：" + ioUserName, 32) + "\n");
		// Keeps the first ten characters of IODate; a value shorter than ten characters throws
		// StringIndexOutOfBoundsException here, midway through the receipt.
		business.send(StringUtil.formatPrintStr("日期：" + ioDate.substring(0, 10), 32));
		business.send("\n");
		// 打印分割线
		business.send(StringUtil.formatRepeatedPrintStr("=", 32));
		// Pause before the product table so the header has been sent in full.
		BusiUtil.sleep(interval);
		// Column widths add up to the 32-column line: 6+10+10+6 for the pending layout and 16+10+6
		// for the normal one. The item rows and the totals row reuse the same widths so their
		// columns line up under this header.
		if(isDetain){
			//待出库单与出库单的打印区别
			business.send(StringUtil.formatPrintStr("商品", 6) + StringUtil.formatPrintStrToCenterNew("数量", 10, true)
					+ StringUtil.formatPrintStrToCenterNew("未出库数量", 10, true) + StringUtil.formatPrintStrToCenterNew("单位", 6, true));
		}else{
			business.send(StringUtil.formatPrintStr("商品", 16) + StringUtil.formatPrintStrToCenterNew("出库数量", 10, true)
					+ StringUtil.formatPrintStrToCenterNew("单位", 6, true));
		}
		business.send("\n");
		// 打印商品明细
		JSONArray detailList = ioInfo.getJSONArray("DetailList");
		double ioCount = 0;
		double ioYCount = 0;
		double ioNCount = 0;
		for (int i = 0, size = detailList.length(); i < size; i++) {
			JSONObject detailObj = detailList.getJSONObject(i);
			// Every detail key read here must exist, since getString throws JSONException for an
			// absent key even when that value is never shown.
			String productName = detailObj.getString("ProductName");
			String productForm = detailObj.getString("ProductForm");
			String unitName = detailObj.getString("UnitName");
			String propertyList = detailObj.getString("PropertyList");
			String barCode = detailObj.getString("BarCode");
			String iocount = detailObj.getString("IOCount");
			String ioycount = detailObj.getString("IOYCount");
			String ioncount = detailObj.getString("IONCount");
			// Totals are summed from the raw count strings before the decimal reformatting below.
			// The totals row prints these sums.
			ioCount += StringUtil.strToDouble(iocount);
			ioYCount += StringUtil.strToDouble(ioycount);
			ioNCount +=  StringUtil.strToDouble(ioncount);

			// Only rows with IsDecimal 1 are reformatted with the user's count decimal digits;
			// other rows print the count strings exactly as received.
			if(1 == detailObj.getInt("IsDecimal")){
				iocount = StringUtil.doubleToStringForCount(StringUtil.strToDouble(iocount),UserLoginInfo.getInstances().getCountDecimalDigits());
				ioycount = StringUtil.doubleToStringForCount(StringUtil.strToDouble(ioycount), UserLoginInfo.getInstances().getCountDecimalDigits());
				ioncount = StringUtil.doubleToStringForCount(StringUtil.strToDouble(ioncount), UserLoginInfo.getInstances().getCountDecimalDigits());
			}
			
			// Appends form and properties to the name. A propertyList that already contains "/" is
			// appended without an extra slash: name Tea, form 500g, property Red gives
			// Tea/500g/Red, while property /Red/L gives Tea/500g/Red/L. An empty form or property
			// adds nothing.
			if("1".equals(showProperty)){
				if(propertyList.contains("/")){
					productName = productName + (StringUtil.isStringEmpty(productForm)?"":"/"+productForm) + (StringUtil.isStringEmpty(propertyList)?"":propertyList);
				}else{
					productName = productName + (StringUtil.isStringEmpty(productForm)?"":"/"+productForm) + (StringUtil.isStringEmpty(propertyList)?"":"/"+propertyList);
				}
			}
			// The barcode is prefixed after the property step, so with barcode 6901 the example
			// becomes 【6901】Tea/500g/Red.
			if("1".equals(showBarCode) && StringUtil.isStringNotEmpty(barCode)){
				productName = "【"+barCode+"】" + productName;
			}

			// 计算名称的GBK字节长度（结果未使用）
			try {
				int nameByteLen =productName.getBytes("GBK").length;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The full name takes its own line; the quantity row that follows leaves the product
			// column blank.
			business.send(productName + "\n");	
			
			//待出库单与出库单的打印区别
			if(isDetain){
				// Pending rows show IOCount and IONCount; normal rows show only IOYCount.
				business.send(StringUtil.formatPrintStrToCenterNew(" ", 6, true) + StringUtil.formatPrintStrToCenterNew(iocount, 10, true)
						+ StringUtil.formatPrintStrToCenterNew(ioncount, 10, true) + StringUtil.formatPrintStrToCenterNew(unitName, 6, true));
			}else{
				business.send(StringUtil.formatPrintStrToCenterNew("", 16, true) + StringUtil.formatPrintStrToCenterNew(ioycount, 10, true)
						+ StringUtil.formatPrintStrToCenterNew(unitName, 6, true));
			}
			business.send("\n");
			
			if("1".equals(showSerialNo)){
				//如果打开序列号  则显示序列号
				if (UserLoginInfo.getInstances().getIsOpenSN() && detailObj.has("SNList") 
						&& StringUtil.isStringNotEmpty(detailObj.getString("SNList"))
						&& detailObj.getJSONArray("SNList") != null) {
						BusiUtil.sleep(interval);
						JSONArray snListArray = detailObj.getJSONArray("SNList");
						int len = snListArray.length();
						// Joins every SerialNo after the label with 、 between them, so entries A1
						// and A2 give 序列号：A1、A2, sent as a single line however long it grows.
						String temp="序列号：";
						for (int iSN = 0; iSN < len; iSN++) {
							JSONObject jsonSN =snListArray.getJSONObject(iSN);
							String sn = BusiUtil.getValue(jsonSN, "SerialNo");
							if (iSN == 0) {
								temp = temp + sn;
							} else {
								temp = temp + "、" + sn;
							}
						}
						business.send(temp + "\n");
					}
			}
			// 打印间隔
			BusiUtil.sleep(interval);
		}
		// 打印分割线
		business.send(StringUtil.formatRepeatedPrintStr("=", 32));
		// The totals row uses the header widths; pending shows the summed ordered and outstanding
		// quantities, normal shows the summed IOYCount, each passed through formatTotal.
		if(isDetain){
			business.send(StringUtil.formatPrintStr("合计", 6) + StringUtil.formatPrintStrToCenterNew(formatTotal(ioCount), 10, true)
					+ StringUtil.formatPrintStrToCenterNew(formatTotal(ioNCount), 10, true) + StringUtil.formatPrintStrToCenterNew("", 6, true));
		}else{
			business.send(StringUtil.formatPrintStr("合计", 16) + StringUtil.formatPrintStrToCenterNew(formatTotal(ioYCount), 10, true)
					+ StringUtil.formatPrintStrToCenterNew("", 6, true));
		}
		
		business.send("\n");
		BusiUtil.sleep(interval);
		// Account and freight lines print only for completed stock-outs. A blank AccountName
		// prints 无, and Freight is formatted with the app's money decimal digits.
		if(!isDetain){
			business.send(
					"结算账户：" + (StringUtil.isStringNotEmpty(ioInfo.getString("AccountName")) ? ioInfo.getString("AccountName") : "无"));
			business.send("\n");
			
			business.send("运费（元）：" + StringUtil.parseMoneyEdit(
					ioInfo.getString("Freight"), BaseActivity.MoneyDecimalDigits));
			business.send("\n");
		}

		if ("1".equals(showRemark)) {
			business.send("备注：" + StringUtil.replaceNullStr(ioInfo.getString("IORemark")) + "\n");
		}
		BusiUtil.sleep(interval);
		
		//是否打印物流信息
		if("1".equals(showLogistics) && ioInfo.has("LogisticsOrder") && StringUtil.isStringNotEmpty(ioInfo.getString("LogisticsOrder"))
				&& StringUtil.isStringNotEmpty(ioInfo.getJSONObject("LogisticsOrder").getString("LogisticsNo"))){
			JSONObject logisticsOrderJson = ioInfo.getJSONObject("LogisticsOrder");
			String logisticsCompany = logisticsOrderJson.getString("LogisticsCompany");
			String logisticsNo = logisticsOrderJson.getString("LogisticsNo");

			String receiverName = logisticsOrderJson.getString("ReceiverName");
			String receivertTel = logisticsOrderJson.getString("ReceivertTel");
			String receiverArea = logisticsOrderJson.getString("ReceiverArea");
			String receiverAddress = logisticsOrderJson.getString("ReceiverAddress");
			receiverAddress = StringUtil.isStringEmpty(receiverAddress) ? "" : receiverAddress;
			// Status defaults to the processing text; when LogisticsPath has entries only element
			// 0 is used, formatted as ActionName（ActionDate）.
			String status = "物流公司处理中";
			if(logisticsOrderJson.has("LogisticsPath") && logisticsOrderJson.getJSONArray("LogisticsPath").length() > 0){
				status = logisticsOrderJson.getJSONArray("LogisticsPath").getJSONObject(0).getString("ActionName") + "（"
						+ logisticsOrderJson.getJSONArray("LogisticsPath").getJSONObject(0).getString("ActionDate") + "）";;
			}

			// Enlarged mode sends each value alone with BYTE_COMMANDS[4] and no labels; in the
			// plain 58 mm layout the status line also has no label.
			if(enlargeFont.equals("1")){
				business.send(logisticsCompany,PrintDataBusiness.BYTE_COMMANDS[4]);
				business.send("\n");
				business.send(logisticsNo,PrintDataBusiness.BYTE_COMMANDS[4]);
				business.send("\n");
				business.send(status,PrintDataBusiness.BYTE_COMMANDS[4]);
				business.send("\n");
				business.send(receiverName,PrintDataBusiness.BYTE_COMMANDS[4]);
				business.send("\n");
				business.send(receivertTel,PrintDataBusiness.BYTE_COMMANDS[4]);
				business.send("\n");
				business.send(receiverArea + receiverAddress,PrintDataBusiness.BYTE_COMMANDS[4]);
				business.send("\n");
			}else{
				business.send("物流公司：" + logisticsCompany);
				business.send("\n");
				business.send("物流单号：" + logisticsNo);
				business.send("\n");
				business.send(status);
				business.send("\n");
				business.send("收件人：" + receiverName);
				business.send("\n");
				business.send("联系方式：" + receivertTel);
				business.send("\n");
				business.send("收件地址：" + receiverArea + receiverAddress);
				business.send("\n");
			}
			BusiUtil.sleep(interval);
		}else if("1".equals(showLogistics) && (StringUtil.isStringNotEmpty(ioInfo.getString("ReceDate"))
				|| StringUtil.isStringNotEmpty(ioInfo.getString("ClientTel"))
				|| StringUtil.isStringNotEmpty(ioInfo.getString("ClientLink"))
				|| StringUtil.isStringNotEmpty(ioInfo.getString("ReceAddress")))){
			// Inside this block each field is guarded by has(), so absent keys are skipped; the
			// delivery-date line prints whenever the key exists, even with an empty value.
			if (ioInfo.has("ReceDate")) {
				business.send("送货日期：" + StringUtil.replaceNullStr(ioInfo.getString("ReceDate"))
						+ "\n");
			}

			if (ioInfo.has("LogisticCompany") && StringUtil.isStringNotEmpty(ioInfo.getString("LogisticCompany"))) {
				if(enlargeFont.equals("1")){
					business.send(StringUtil.replaceNullStr(ioInfo.getString("LogisticCompany")),PrintDataBusiness.BYTE_COMMANDS[4]);
					business.send("\n");
				}else{
					business.send("物流公司：" + StringUtil.replaceNullStr(ioInfo.getString("LogisticCompany")));
					business.send("\n");
				}
			}

			if (ioInfo.has("LogisticNo") && StringUtil.isStringNotEmpty(ioInfo.getString("LogisticNo"))) {
				if(enlargeFont.equals("1")){
					business.send(StringUtil.replaceNullStr(ioInfo.getString("LogisticNo")),PrintDataBusiness.BYTE_COMMANDS[4]);
					business.send("\n");
				}else{
					business.send("物流单号：" + StringUtil.replaceNullStr(ioInfo.getString("LogisticNo")));
					business.send("\n");
				}
			}
			if (ioInfo.has("ClientLink")) {
				if(enlargeFont.equals("1")){
					business.send(StringUtil.replaceNullStr(ioInfo.getString("ClientLink")),PrintDataBusiness.BYTE_COMMANDS[4]);
					business.send("\n");
				}else{
					business.send("客户联系人：" + StringUtil.replaceNullStr(ioInfo.getString("ClientLink")));
					business.send("\n");
				}
			}
			if (ioInfo.has("ClientTel")) {
				if(enlargeFont.equals("1")){
					business.send("" + StringUtil.replaceNullStr(ioInfo.getString("ClientTel")),PrintDataBusiness.BYTE_COMMANDS[4]);
				}else{
					business.send("联系电话：" + StringUtil.replaceNullStr(ioInfo.getString("ClientTel")));
				}
				business.send("\n");
			}
			if (ioInfo.has("DeliveryArea") && StringUtil.isStringNotEmpty(ioInfo.getString("DeliveryArea"))) {
				if(enlargeFont.equals("1")){
					business.send("" + ioInfo.getString("DeliveryArea"),PrintDataBusiness.BYTE_COMMANDS[4]);
				}else{
					business.send("所属地区：" + ioInfo.getString("DeliveryArea"));
				}
				business.send("\n");
			}
			if (ioInfo.has("ReceAddress")) {
				String receAddress = ioInfo.getString("ReceAddress");
				if(enlargeFont.equals("1")){
					business.send(StringUtil.replaceNullStr(receAddress) + "\n",PrintDataBusiness.BYTE_COMMANDS[4]);
				}else{
					business.send("送货地址：" + StringUtil.replaceNullStr(receAddress) + "\n");
				}
			}
			BusiUtil.sleep(interval);
		}else if("1".equals(showLogistics) && (StringUtil.isStringNotEmpty(ioInfo.getString("LogisticCompany"))
				|| StringUtil.isStringNotEmpty(ioInfo.getString("LogisticNo")))){
			if (ioInfo.has("LogisticCompany") && StringUtil.isStringNotEmpty(ioInfo.getString("LogisticCompany"))) {
				if(enlargeFont.equals("1")){
					business.send(StringUtil.replaceNullStr(ioInfo.getString("LogisticCompany")),PrintDataBusiness.BYTE_COMMANDS[4]);
					business.send("\n");
				}else{
					business.send("物流公司：" + StringUtil.replaceNullStr(ioInfo.getString("LogisticCompany")));
					business.send("\n");
				}
			}

			if (ioInfo.has("LogisticNo") && StringUtil.isStringNotEmpty(ioInfo.getString("LogisticNo"))) {
				if(enlargeFont.equals("1")){
					business.send(StringUtil.replaceNullStr(ioInfo.getString("LogisticNo")),PrintDataBusiness.BYTE_COMMANDS[4]);
					business.send("\n");
				}else{
					business.send("物流单号：" + StringUtil.replaceNullStr(ioInfo.getString("LogisticNo")));
					business.send("\n");
				}
			}
			BusiUtil.sleep(interval);
		}
		//打印底部
		sendFooter58(bottomTitle, business, interval);
		// 打印结束切纸
		business.sendPrintEnd(58,false);
		// The trailing blank line and BYTE_COMMANDS[20] go out after sendPrintEnd; any exception
		// from them is swallowed, so a failure at this last step does not reach the caller.
		try {
			business.send(" \n");
				business.send("", PrintDataBusiness.BYTE_COMMANDS[20]);
		} catch (Exception ex) {

		}
	}

	/**
	 * 打印出库单（80毫米）
	 * 
	 * @param business 打印数据发送
	 * @param config 打印配置
	 * @param ioInfo 出库单数据
	 * @param interval 打印方式，用于打印间隔
	 */
	public static void printIO80( PrintDataBusiness business, JSONObject config, JSONObject ioInfo, String interval)
			throws Exception {
		LogUtil.d(BusiUtil.Log_Tag, "开始立即打印里的打印方法");
		// Same flow as printIO58 with 48-column widths; loadConfig again overwrites the shared
		// settings before anything is sent.
		loadConfig(config);
		if (StringUtil.isStringNotEmpty(topTitle)) {
			String[] topTitleRows = topTitle.split("\n");
			for (String topTitleRow : topTitleRows) {
				if(enlargeFont.equals("1")){
					// Enlarged title rows are centred in 24 columns, half of 48, alongside
					// BYTE_COMMANDS[4].
					business.send(StringUtil.formatPrintStrToCenterNew(topTitleRow, 24, false) + "\n",PrintDataBusiness.BYTE_COMMANDS[4]);
				}else{
					business.send(StringUtil.formatPrintStrToCenterNew(topTitleRow, 48, false) + "\n");
				}
			}
		}

		boolean isDetain =  "1".equals(BusiUtil.getValue(ioInfo, "IOState"));
		// 打印标题
		business.send(StringUtil.formatPrintStrToCenterNew((isDetain ? "待出库单" : "出库单"), 48, false) + "\n");
		// 打印分割线
		business.send(StringUtil.formatRepeatedPrintStr("-", 48));
		//CR基本信息
		String crName = BusiUtil.getValue(ioInfo, "CRName");							//CR名称
		String ioNo = BusiUtil.getValue(ioInfo, "IONo");									//单据号
		String busiNo = BusiUtil.getValue(ioInfo, "BusiNo");							//关联单号
		String warehouseName = BusiUtil.getValue(ioInfo, "WarehouseName");      //仓库名称
		String ioUserName = BusiUtil.getValue(ioInfo, "IOUserName");						//经手人
		String ioDate = BusiUtil.getValue(ioInfo, "IODate");								//业务日期
		
		if (StringUtil.isStringNotEmpty(crName)) {
			int crType = 1;
			if(ioInfo.has("CRType") && StringUtil.isStringNotEmpty(ioInfo.getString("CRType"))){
				crType = ioInfo.getInt("CRType");
			}
			if(enlargeFont.equals("1")){
				business.send(crName,PrintDataBusiness.BYTE_COMMANDS[4]);
				business.send("\n");
			}else{
				business.send((1 == crType ? "客户：" : "供应商：") + crName + "\n");
			}
		}

		if ("1".equals(showWarehouse)) {
			// On 80 mm paper the warehouse, number and related-number lines are sent as plain
			// strings, without formatPrintStr.
			business.send("出库仓库：" + warehouseName);
			business.send("\n");
		}
		
		//如果是 待出库单   则不打印单号本身的单号
		if (!isDetain) {
			business.send("单号：" + ioNo);
			business.send("\n");
		}
		if("1".equals(showRelatedNo)){
			business.send("关联单号：" + busiNo);
			business.send("\n");
		}
		// Handler and date share one line: the handler part is formatted to 24 columns, half the
		// width, and the date follows directly; IODate again needs at least ten characters.
		business.send(StringUtil.formatPrintStr("经手人：" + ioUserName, 24));
		business.send("日期：" + ioDate.substring(0, 10));
		business.send("\n");
		// 打印分割线
		business.send(StringUtil.formatRepeatedPrintStr("=", 48));
		BusiUtil.sleep(interval);
		// Header widths total 48: four 12-column cells for pending, three 16-column cells
		// otherwise.
		if(isDetain){
			//待出库单与出库单的打印区别
			business.send(StringUtil.formatPrintStr("商品", 12) + StringUtil.formatPrintStrToCenterNew("数量", 12, true)
					+ StringUtil.formatPrintStrToCenterNew("未出库数量", 12, true) + StringUtil.formatPrintStrToCenterNew("单位", 12, true));
		}else{
			business.send(StringUtil.formatPrintStr("商品", 16) + StringUtil.formatPrintStrToCenterNew("出库数量", 16, true)
					+ StringUtil.formatPrintStrToCenterNew("单位", 16, true));
		}
		business.send("\n");
		// 打印商品明细
		JSONArray detailList = ioInfo.getJSONArray("DetailList");
		double ioCount = 0;
		double ioYCount = 0;
		double ioNCount = 0;
		for (int i = 0, size = detailList.length(); i < size; i++) {
			JSONObject detailObj = detailList.getJSONObject(i);
			String productName = detailObj.getString("ProductName");
			String productForm = detailObj.getString("ProductForm");
			String unitName = detailObj.getString("UnitName");
			String propertyList = detailObj.getString("PropertyList");
			String barCode = detailObj.getString("BarCode");
			String iocount = detailObj.getString("IOCount");
			String ioycount = detailObj.getString("IOYCount");
			String ioncount = detailObj.getString("IONCount");
			// Example: rows with IOYCount 1.5 and 2 add to 3.5, which formatTotal prints with the
			// count decimal digits, while rows 1 and 2 add to 3.0 and print as 3.
			ioCount += StringUtil.strToDouble(iocount);
			ioYCount += StringUtil.strToDouble(ioycount);
			ioNCount +=  StringUtil.strToDouble(ioncount);

			if(1 == detailObj.getInt("IsDecimal")){
				iocount = StringUtil.doubleToStringForCount(StringUtil.strToDouble(iocount),UserLoginInfo.getInstances().getCountDecimalDigits());
				ioycount = StringUtil.doubleToStringForCount(StringUtil.strToDouble(ioycount), UserLoginInfo.getInstances().getCountDecimalDigits());
				ioncount = StringUtil.doubleToStringForCount(StringUtil.strToDouble(ioncount), UserLoginInfo.getInstances().getCountDecimalDigits());
			}
			
			if("1".equals(showProperty)){
				if(propertyList.contains("/")){
					productName = productName + (StringUtil.isStringEmpty(productForm)?"":"/"+productForm) + (StringUtil.isStringEmpty(propertyList)?"":propertyList);
				}else{
					productName = productName + (StringUtil.isStringEmpty(productForm)?"":"/"+productForm) + (StringUtil.isStringEmpty(propertyList)?"":"/"+propertyList);
				}
			}
			if("1".equals(showBarCode) && StringUtil.isStringNotEmpty(barCode)){
				productName = "【"+barCode+"】" + productName;
			}

			// 计算名称的GBK字节长度（结果未使用）
			try {
				int nameByteLen =productName.getBytes("GBK").length;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			business.send(productName + "\n");	
			
			//待出库单与出库单的打印区别
			if(isDetain){
				// Rows keep the header widths, 12-column cells for pending and 16-column cells
				// otherwise, with the product cell left blank.
				business.send(StringUtil.formatPrintStrToCenterNew(" ", 12, true) + StringUtil.formatPrintStrToCenterNew(iocount, 12, true)
						+ StringUtil.formatPrintStrToCenterNew(ioncount, 12, true) + StringUtil.formatPrintStrToCenterNew(unitName, 12, true));
			}else{
				business.send(StringUtil.formatPrintStrToCenterNew("", 16, true) + StringUtil.formatPrintStrToCenterNew(ioycount, 16, true)
						+ StringUtil.formatPrintStrToCenterNew(unitName, 16, true));
			}
			business.send("\n");
			
			if("1".equals(showSerialNo)){
				//如果打开序列号  则显示序列号
				if (UserLoginInfo.getInstances().getIsOpenSN() && detailObj.has("SNList") 
						&& StringUtil.isStringNotEmpty(detailObj.getString("SNList"))
						&& detailObj.getJSONArray("SNList") != null) {
						BusiUtil.sleep(interval);
						JSONArray snListArray = detailObj.getJSONArray("SNList");
						int len = snListArray.length();
						String temp="序列号：";
						for (int iSN = 0; iSN < len; iSN++) {
							JSONObject jsonSN =snListArray.getJSONObject(iSN);
							String sn = BusiUtil.getValue(jsonSN, "SerialNo");
							if (iSN == 0) {
								temp = temp + sn;
							} else {
								temp = temp + "、" + sn;
							}
						}
						business.send(temp + "\n");
					}
			}
			// 打印间隔
			BusiUtil.sleep(interval);
		}
		// 打印分割线
		business.send(StringUtil.formatRepeatedPrintStr("=", 48));
		// Totals use the same 12 or 16 column cells, so the sums sit under their quantity columns.
		if(isDetain){
			business.send(StringUtil.formatPrintStr("合计", 12) + StringUtil.formatPrintStrToCenterNew(formatTotal(ioCount), 12, true)
					+ StringUtil.formatPrintStrToCenterNew(formatTotal(ioNCount), 12, true) + StringUtil.formatPrintStrToCenterNew("", 12, true));
		}else{
			business.send(StringUtil.formatPrintStr("合计", 16) + StringUtil.formatPrintStrToCenterNew(formatTotal(ioYCount), 16, true)
					+ StringUtil.formatPrintStrToCenterNew("", 16, true));
		}
		
		business.send("\n");
		BusiUtil.sleep(interval);
		if(!isDetain){
			business.send(
					"结算账户：" + (StringUtil.isStringNotEmpty(ioInfo.getString("AccountName")) ? ioInfo.getString("AccountName") : "无"));
			business.send("\n");
			
			business.send("运费（元）：" + StringUtil.parseMoneyEdit(
					ioInfo.getString("Freight"), BaseActivity.MoneyDecimalDigits));
			business.send("\n");
		}

		if ("1".equals(showRemark)) {
			business.send("备注：" + StringUtil.replaceNullStr(ioInfo.getString("IORemark")) + "\n");
		}
		BusiUtil.sleep(interval);
		
		//是否打印物流信息
		if("1".equals(showLogistics) && ioInfo.has("LogisticsOrder") && StringUtil.isStringNotEmpty(ioInfo.getString("LogisticsOrder"))
				&& StringUtil.isStringNotEmpty(ioInfo.getJSONObject("LogisticsOrder").getString("LogisticsNo"))){
			JSONObject logisticsOrderJson = ioInfo.getJSONObject("LogisticsOrder");
			String logisticsCompany = logisticsOrderJson.getString("LogisticsCompany");
			String logisticsNo = logisticsOrderJson.getString("LogisticsNo");

			String receiverName = logisticsOrderJson.getString("ReceiverName");
			String receivertTel = logisticsOrderJson.getString("ReceivertTel");
			String receiverArea = logisticsOrderJson.getString("ReceiverArea");
			String receiverAddress = logisticsOrderJson.getString("ReceiverAddress");
			receiverAddress = StringUtil.isStringEmpty(receiverAddress) ? "" : receiverAddress;
			String status = "物流公司处理中";
			if(logisticsOrderJson.has("LogisticsPath") && logisticsOrderJson.getJSONArray("LogisticsPath").length() > 0){
				status = logisticsOrderJson.getJSONArray("LogisticsPath").getJSONObject(0).getString("ActionName") + "（"
						+ logisticsOrderJson.getJSONArray("LogisticsPath").getJSONObject(0).getString("ActionDate") + "）";;
			}

			if(enlargeFont.equals("1")){
				business.send(logisticsCompany,PrintDataBusiness.BYTE_COMMANDS[4]);
				business.send("\n");
				business.send(logisticsNo,PrintDataBusiness.BYTE_COMMANDS[4]);
				business.send("\n");
				business.send(status,PrintDataBusiness.BYTE_COMMANDS[4]);
				business.send("\n");
				business.send(receiverName,PrintDataBusiness.BYTE_COMMANDS[4]);
				business.send("\n");
				business.send(receivertTel,PrintDataBusiness.BYTE_COMMANDS[4]);
				business.send("\n");
				business.send(receiverArea + receiverAddress,PrintDataBusiness.BYTE_COMMANDS[4]);
				business.send("\n");
			}else{
				business.send("物流公司：" + logisticsCompany);
				business.send("\n");
				business.send("物流单号：" + logisticsNo);
				business.send("\n");
				// Unlike the 58 mm layout, the plain 80 mm layout labels the status line.
				business.send("物流状态：" + status);
				business.send("\n");
				business.send("收件人：" + receiverName);
				business.send("\n");
				business.send("联系方式：" + receivertTel);
				business.send("\n");
				business.send("收件地址：" + receiverArea + receiverAddress);
				business.send("\n");
			}
			BusiUtil.sleep(interval);
		}else if("1".equals(showLogistics) && (StringUtil.isStringNotEmpty(ioInfo.getString("ReceDate"))
				|| StringUtil.isStringNotEmpty(ioInfo.getString("ClientTel"))
				|| StringUtil.isStringNotEmpty(ioInfo.getString("ClientLink"))
				|| StringUtil.isStringNotEmpty(ioInfo.getString("ReceAddress")))){
			if (ioInfo.has("ReceDate")) {
				business.send("送货日期：" + StringUtil.replaceNullStr(ioInfo.getString("ReceDate"))
						+ "\n");
			}

			if (ioInfo.has("LogisticCompany") && StringUtil.isStringNotEmpty(ioInfo.getString("LogisticCompany"))) {
				if(enlargeFont.equals("1")){
					business.send(StringUtil.replaceNullStr(ioInfo.getString("LogisticCompany")),PrintDataBusiness.BYTE_COMMANDS[4]);
					business.send("\n");
				}else{
					business.send("物流公司：" + StringUtil.replaceNullStr(ioInfo.getString("LogisticCompany")));
					business.send("\n");
				}
			}

			if (ioInfo.has("LogisticNo") && StringUtil.isStringNotEmpty(ioInfo.getString("LogisticNo"))) {
				if(enlargeFont.equals("1")){
					business.send(StringUtil.replaceNullStr(ioInfo.getString("LogisticNo")),PrintDataBusiness.BYTE_COMMANDS[4]);
					business.send("\n");
				}else{
					business.send("物流单号：" + StringUtil.replaceNullStr(ioInfo.getString("LogisticNo")));
					business.send("\n");
				}
			}
			if (ioInfo.has("ClientLink")) {
				if(enlargeFont.equals("1")){
					business.send(StringUtil.replaceNullStr(ioInfo.getString("ClientLink")),PrintDataBusiness.BYTE_COMMANDS[4]);
					business.send("\n");
				}else{
					business.send("客户联系人：" + StringUtil.replaceNullStr(ioInfo.getString("ClientLink")));
					business.send("\n");
				}
			}
			if (ioInfo.has("ClientTel")) {
				if(enlargeFont.equals("1")){
					business.send("" + StringUtil.replaceNullStr(ioInfo.getString("ClientTel")),PrintDataBusiness.BYTE_COMMANDS[4]);
				}else{
					business.send("联系电话：" + StringUtil.replaceNullStr(ioInfo.getString("ClientTel")));
				}
				business.send("\n");
			}
			if (ioInfo.has("DeliveryArea") && StringUtil.isStringNotEmpty(ioInfo.getString("DeliveryArea"))) {
				if(enlargeFont.equals("1")){
					business.send("" + ioInfo.getString("DeliveryArea"),PrintDataBusiness.BYTE_COMMANDS[4]);
				}else{
					business.send("所属地区：" + ioInfo.getString("DeliveryArea"));
				}
				business.send("\n");
			}
			if (ioInfo.has("ReceAddress")) {
				String receAddress = ioInfo.getString("ReceAddress");
				if(enlargeFont.equals("1")){
					business.send(StringUtil.replaceNullStr(receAddress) + "\n",PrintDataBusiness.BYTE_COMMANDS[4]);
				}else{
					business.send("送货地址：" + StringUtil.replaceNullStr(receAddress) + "\n");
				}
			}
			BusiUtil.sleep(interval);
		}else if("1".equals(showLogistics) && (StringUtil.isStringNotEmpty(ioInfo.getString("LogisticCompany"))
				|| StringUtil.isStringNotEmpty(ioInfo.getString("LogisticNo")))){
			if (ioInfo.has("LogisticCompany") && StringUtil.isStringNotEmpty(ioInfo.getString("LogisticCompany"))) {
				if(enlargeFont.equals("1")){
					business.send(StringUtil.replaceNullStr(ioInfo.getString("LogisticCompany")),PrintDataBusiness.BYTE_COMMANDS[4]);
					business.send("\n");
				}else{
					business.send("物流公司：" + StringUtil.replaceNullStr(ioInfo.getString("LogisticCompany")));
					business.send("\n");
				}
			}

			if (ioInfo.has("LogisticNo") && StringUtil.isStringNotEmpty(ioInfo.getString("LogisticNo"))) {
				if(enlargeFont.equals("1")){
					business.send(StringUtil.replaceNullStr(ioInfo.getString("LogisticNo")),PrintDataBusiness.BYTE_COMMANDS[4]);
					business.send("\n");
				}else{
					business.send("物流单号：" + StringUtil.replaceNullStr(ioInfo.getString("LogisticNo")));
					business.send("\n");
				}
			}
			BusiUtil.sleep(interval);
		}
		//打印底部
		sendFooter80(bottomTitle, business, interval);
		// 打印结束切纸
		business.sendPrintEnd(80,false);
		// Failures while sending the trailing blank line and BYTE_COMMANDS[20] are ignored, as in
		// printIO58.
		try {
			business.send(" \n");
			business.send("", PrintDataBusiness.BYTE_COMMANDS[20]);
		} catch (Exception ex) {

		}
	}

	/**
	 * 设置打印的底部（58毫米，每行32字符）
	 *
	 * @param footer 底部文字
	 * @param business 打印数据发送
	 * @param type 打印方式
	 */
	private static void sendFooter58( String footer, PrintDataBusiness business,String type) {
		// Mirrors sendFooter80 with a 32-column width for 58 mm paper.
		business.send(StringUtil.formatPrintStrToCenterNew("打印时间：" + DateUtil.getNowDateStr(), 32, false));
		business.send("\n");
		business.send("\n");
		if (StringUtil.isStringNotEmpty(footer)) {
			String[] bottomTitleStrs = footer.split("\n");
			for (String bottomTitleStr : bottomTitleStrs) {
				business.send(StringUtil.formatPrintStrToCenterNew(bottomTitleStr, 32, false) + "\n");
			}
		}
		// The type string both sets this pause and decides below whether padding rows are sent.
		BusiUtil.sleep(type);
		/** 非PTSDK的打印方式，需要多换几行 */
		if (!BusiUtil.isPTSDKPrint(type)) {
			// Padding is sent only for non-PTSDK types, three centred blank rows of 32 columns.
			business.send(StringUtil.formatPrintStrToCenterNew(" ", 32, false) + "\n");
			business.send(StringUtil.formatPrintStrToCenterNew(" ", 32, false) + "\n");
			business.send(StringUtil.formatPrintStrToCenterNew(" ", 32, false) + "\n");
		}
	}
}
