/*
 * Builds a purchase pre-order receipt as plain text and streams it to a printer in two widths: 32
 * columns through printBuyOrder58 and 48 columns through printBuyOrder80. Each public method first
 * calls loadConfig, which fills the static settings fields. It then sends, in order, the titles,
 * the order header, the item table, the totals, the discount, tax and fee lines, the settlement
 * and deposit lines, the remark and the footer, all through PrintDataBusiness.send. It pauses with
 * BusiUtil.sleep between blocks and ends the job in a way that depends on the port type.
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
import org.json.JSONException;
import org.json.JSONObject;

public class PrintBuyOrderUtil {

	/**
	 * Settings shared by every print call and refilled by loadConfig at the start of each one.
	 * Each show* flag is compared with "1", so any other value hides its section. The show* flags
	 * start at "1" and keep the value an earlier call loaded whenever the matching Field key is
	 * absent.
	 */
	private static String topTitle = "";
	private static String enlargeFont = "";
	private static String bottomTitle = "";
	private static String showTaxAmount = "1";
	private static String showOtherFee = "1";
	private static String showRemark = "1";
	private static String showProperty = "1";// 是否显示商品属性,默认显示
	private static String showBarCode = "1";
	private static String showDiscount = "1";
	private static String showIndex = "1";
	
	
	/**读取打印设置，缺少的字段保留原值*/
	private static void loadConfig(JSONObject fgPrintSettingObj) throws Exception{
		// TopTitle, IsEnlargeFont and BottomTitle must be present. org.json getString throws
		// JSONException for a missing key, and that aborts the print before anything is sent.
		topTitle = fgPrintSettingObj.getString("TopTitle");
		enlargeFont = fgPrintSettingObj.getString("IsEnlargeFont");
		bottomTitle = fgPrintSettingObj.getString("BottomTitle");

		/**1----税率配置*/
		if (fgPrintSettingObj.has("Field1")) {
			showTaxAmount = fgPrintSettingObj.getString("Field1");
		}

		/**2----其他费用配置*/
		if (fgPrintSettingObj.has("Field2")) {
			showOtherFee = fgPrintSettingObj.getString("Field2");
		}

		/**3----备注*/
		if (fgPrintSettingObj.has("Field3")) {
			showRemark = fgPrintSettingObj.getString("Field3");
		}

		/**4----商品属性配置*/
		if (fgPrintSettingObj.has("Field4")) {
			showProperty = fgPrintSettingObj.getString("Field4");
		}

		/**5----商品条码*/
		if (fgPrintSettingObj.has("Field5")) {
			showBarCode = fgPrintSettingObj.getString("Field5");
		}

		/**6----折扣*/
		if (fgPrintSettingObj.has("Field6")) {
			showDiscount = fgPrintSettingObj.getString("Field6");
		}
		
		// Field7 controls the running "n." number that the item loops put in front of each product
		// name.
		if (fgPrintSettingObj.has("Field7")) {
			showIndex = fgPrintSettingObj.getString("Field7");
		}
		
		if (fgPrintSettingObj.has("Field8")) {
			fgPrintSettingObj.getString("Field8");
		}
	}

	/**
	 * Prints the 48-column footer: the centered print time, two blank lines, and each line of
	 * bottomTitle centered on its own line. After a pause it adds three padded blank lines, except
	 * on PT SDK ports.
	 */
	private static void printFooter80(String bottomTitle,PrintDataBusiness printDataBusiness, String printPort){
		/**7----打印时间*/
		String dateStr = "打印时间：" + DateUtil.getNowDateStr();
		printDataBusiness.send(StringUtil
				.formatPrintStrToCenterNew(dateStr, 48, false));
		printDataBusiness.send("\n");
		printDataBusiness.send("\n");

		if (StringUtil.isStringNotEmpty(bottomTitle)) {
			// Splitting on "\n" lets a multi-line bottom title print as separate centered lines.
			// An empty title skips this block entirely.
			String[] bottomTitleArr = bottomTitle.split("\n");
			for (String title : bottomTitleArr) {
				String t = StringUtil.formatPrintStrToCenterNew(title, 48, false);
				t += "\n";
				printDataBusiness.send(t);
			}
		}

		BusiUtil.sleep(printPort);  // 暂停一下，最后空三行
		if(!BusiUtil.isPTSDKPrint(printPort)){
			String empty = StringUtil.formatPrintStrToCenterNew("", 48, false) + "\n";
			printDataBusiness.send(empty);
			printDataBusiness.send(empty);
			printDataBusiness.send(empty);
		}
	}

	/**
	 * Prints the receipt on 32-column paper. Any required key missing from buyOrderObj or from an
	 * item throws JSONException partway through, and the lines already sent stay printed.
	 */
	public static void printBuyOrder58(PrintDataBusiness printDataBusiness, JSONObject fgPrintSettingObj,
									   JSONObject buyOrderObj, String printPort) throws Exception {
		LogUtil.d(BusiUtil.Log_Tag, "开始立即打印里的打印方法");
		// This call must come first, because every later branch reads the static flags it fills.
		loadConfig(fgPrintSettingObj);
		
		if (StringUtil.isStringNotEmpty(topTitle)) {
			String[] topTitleArr = topTitle.split("\n");

			for (String title : topTitleArr) {
				// With enlarge flag "1", each title line is centered in 16 columns, half of the
				// normal 32, and sent together with BYTE_COMMANDS[4]. Otherwise it is centered
				// across the full 32 columns.
				if (enlargeFont.equals("1")) {
					printDataBusiness.send(
							StringUtil.formatPrintStrToCenterNew(title, 16, false) + "\n",
							PrintDataBusiness.BYTE_COMMANDS[4]);
				} else {
					printDataBusiness
							.send(StringUtil
									.formatPrintStrToCenterNew(title, 32, false)
									+ "\n");
				}
			}
		}
		/**进货固定为进货预订单*/
		String str = "进货预订单";
		printDataBusiness.send(
				StringUtil.formatPrintStrToCenterNew(str, 32, false) + "\n");

		str = StringUtil.formatRepeatedPrintStr("-", 32);
		printDataBusiness.send(str);

		String supplierName = BusiUtil.getValue(buyOrderObj, "SupplierName");
		String buyNo = BusiUtil.getValue(buyOrderObj, "BuyNo");
		String buyUserName = BusiUtil.getValue(buyOrderObj, "BuyUserName");
		// In enlarged mode the bare supplier name is sent with BYTE_COMMANDS[4], with no label or
		// padding. Otherwise it gets the 供应商 label and is padded to 32 columns.
		if (enlargeFont.equals("1")) {
			str = supplierName;
			printDataBusiness.send(str,
					PrintDataBusiness.BYTE_COMMANDS[4]);
			printDataBusiness.send("\n");
		} else {
			str = StringUtil.formatPrintStr("供应商：" + supplierName, 32);
			str += "\n";
			printDataBusiness.send(str);
		}
		str = StringUtil.formatPrintStr("经手人：" + buyUserName, 32);
		str += "\n";
		printDataBusiness.send(str);
		
		str = StringUtil.formatPrintStr("单号：" + buyNo, 32);
		str += "\n";
		printDataBusiness.send(str);
		BusiUtil.sleep(printPort); // 暂停一下
		// Only the first ten characters of BuyDate are kept. A value shorter than ten characters
		// throws StringIndexOutOfBoundsException.
		String buyDate = BusiUtil.getValue(buyOrderObj, "BuyDate").substring(0, 10);
		str = StringUtil.formatPrintStr("日期：" + buyDate, 32);
		printDataBusiness.send(str);
		printDataBusiness.send("\n");

		str = StringUtil.formatRepeatedPrintStr("=", 32);
		printDataBusiness.send(str);

		// isOpenTaxRate records only whether the IsOpenTaxRate key exists. A missing key is caught
		// and merely logged, so tax output needs both the key and the value "1".
		boolean isOpenTaxRate = true;
		/**进货单默认不启用税率*/
		String openTaxRate = "0";
		try {
			openTaxRate = buyOrderObj.getString("IsOpenTaxRate");
		} catch (JSONException e) {
			isOpenTaxRate = false;
			e.printStackTrace();
		}

		// The header columns are 6+11+9+6 = 32. The item rows and the total row reuse the same
		// widths, so their values line up under these headers.
		str = StringUtil.formatPrintStrToCenterNew("商品", 6, true)
				+ StringUtil.formatPrintStrToCenterNew("单价", 11, true)
				+ StringUtil.formatPrintStrToCenterNew("数量", 9, true)
				+ StringUtil.formatPrintStrToCenterNew("单位", 6, true) ;
		printDataBusiness.send(str);

		printDataBusiness.send("\n");
		JSONArray buyDetailList = buyOrderObj.getJSONArray("BuyDetails");
		int nLen = buyDetailList.length();
		// totalCount adds up the raw BuyCount of every item, gifts included, before any IsDecimal
		// reformatting. For example, "1.5" and "2" give 3.5, and that total is formatted once, in
		// the total row.
		double totalCount = 0;
		for (int i = 0; i < nLen; i++) { // 逐个融入每一个商品的行信息
			JSONObject obj = buyDetailList.getJSONObject(i);
			String productName = obj.getString("ProductName");
			String productForm = obj.getString("ProductForm");
			String productUnitName = obj.getString("ProductUnitName");
			String propertyList = obj.getString("PropertyList");
			String productCodeStr = obj.getString("BarCode");
			String buyCount = obj.getString("BuyCount");
			totalCount += StringUtil.strToDouble(buyCount);
			// IsDecimal is required on each item. When it is 1, the count is reformatted to the
			// user's count decimal digits; otherwise the BuyCount string prints as received.
			if (1 == obj.getInt("IsDecimal")) {
				buyCount = StringUtil.doubleToStringForCount(StringUtil
						.strToDouble(obj.getString("BuyCount")), UserLoginInfo
						.getInstances().getCountDecimalDigits());
			}
			String buyAmt = StringUtil.parseMoneyEdit(obj.getString("BuyAmt"),
					BaseActivity.MoneyDecimalDigits);
			obj.getString("TaxRate");
			String productInfo = "";
			// With properties shown, the form is appended after a slash. The property list is
			// appended directly when it already contains "/", and after a slash when it does not.
			// Example: name Tea, form 500g, property Red gives Tea/500g/Red.
			if ("1".equals(showProperty)) {
				if (propertyList.contains("/")) {
					productName += StringUtil.isStringEmpty(productForm) ? "" : ("/" + productForm);
					productName += StringUtil.isStringEmpty(propertyList) ? "" : (propertyList);
				} else {
					productName += StringUtil.isStringEmpty(productForm) ? "" : ("/" + productForm);
					productName += StringUtil.isStringEmpty(propertyList) ? "" : ("/" + propertyList);
				}
			}
			
			// The gift marker is added after the properties, then the barcode, then the index, so
			// each later prefix sits in front of the earlier ones. Example: i=0, BarCode A1, gift
			// gives "1.【A1】【赠】Tea/500g/Red".
			if(obj.has("IsGift") && StringUtil.isStringNotEmpty(obj.getString("IsGift")) && ("1".equals(obj.getString("IsGift")))){
				productName = "【赠】" + productName;
			}

			if ("1".equals(showBarCode)) {
				if (StringUtil.isStringNotEmpty(productCodeStr)) {
					productCodeStr = "【" + productCodeStr + "】";
					productName = productCodeStr + productName;
				}
			}
			
			if ("1".equals(showIndex)) {
				productName = (i + 1) + "." + productName;
			}
			
			productInfo = productName;
			String buyPrice = StringUtil.parseMoneyEdit(obj.getString("BuyPrice"),
					BaseActivity.MoneyDecimalDigits);

			// The product name goes on its own line, unpadded. The row below leaves its first 6
			// columns blank, under the 商品 header.
			printDataBusiness.send(productInfo + "\n");

			str = StringUtil.formatPrintStr("", 6)
					+ StringUtil.formatPrintStrToCenterNew(buyPrice, 11, true)
					+ StringUtil.formatPrintStrToCenterNew(buyCount, 9, true)
					+ StringUtil.formatPrintStrToCenterNew(productUnitName, 6, true);
			printDataBusiness.send(str);
			printDataBusiness.send("\n");
			
			// The subtotal line is a left-aligned label in 16 columns plus the amount
			// right-aligned in 16, making 32.
			printDataBusiness.send(StringUtil.formatPrintStr("小计金额", 16)
					+ StringUtil.formatPrintStrToRight(buyAmt, 16));
			printDataBusiness.send("\n");

			BusiUtil.sleep(printPort); // 暂停一下
		}

		str = StringUtil.formatRepeatedPrintStr("-", 32);
		printDataBusiness.send(str);

		// In the total row, the quantity cell holds the summed count. The order's own BuyAmt, not
		// a sum of the item amounts, fills the 6-column cell under 单位.
		str = StringUtil.formatPrintStr("合计", 6)
				+ StringUtil.formatPrintStrToCenterNew("", 11, true)
				+ StringUtil.formatPrintStrToCenterNew(StringUtil.doubleToStringForCount(StringUtil.strToDouble(totalCount+""),
						UserLoginInfo.getInstances().getCountDecimalDigits()), 9, true)
				+ StringUtil.formatPrintStrToCenterNew(StringUtil.parseMoneyEdit(buyOrderObj.getString("BuyAmt"),
						BaseActivity.MoneyDecimalDigits), 6, true);
		printDataBusiness.send(str);
		printDataBusiness.send("\n");
		str = StringUtil.formatRepeatedPrintStr("=", 32);
		printDataBusiness.send(str);

		/**6----折扣*/
		if("1".equals(showDiscount)){
			// By default the line shows DiscountRate followed by "%". DiscountType 1 replaces it
			// with the DisAmt amount, and a missing DiscountType counts as 0. DiscountRate is read
			// first, so it must exist even when it is replaced.
			str = "折扣率：" + buyOrderObj.getString("DiscountRate") + "%";
			int nDiscountType = 0;
			if (buyOrderObj.has("DiscountType")) {
				nDiscountType = buyOrderObj.getInt("DiscountType");
			}
			if(1 == nDiscountType ){
				str = "折扣额：" + StringUtil.parseMoneyEdit(buyOrderObj.getString("DisAmt"), BaseActivity.MoneyDecimalDigits);
			}
			printDataBusiness.send(StringUtil.formatPrintStr(str, 32));
			printDataBusiness.send("\n");
		}

		/**1-----税率配置*/
		if ("1".equals(showTaxAmount)) {
			// The tax amount line needs the show flag, the IsOpenTaxRate key and the value "1".
			if (isOpenTaxRate && "1".equals(openTaxRate)) {
				str = "折后税额：" + StringUtil.parseMoneyEdit(buyOrderObj.getString("TaxAmt"), BaseActivity.MoneyDecimalDigits);
				printDataBusiness.send(StringUtil.formatPrintStr(str, 32));
				printDataBusiness.send("\n");
			}
		}

		/**2----其他费用配置*/
		if ("1".equals(showOtherFee)) {
			str = "其他费用：" + StringUtil.parseMoneyEdit(buyOrderObj.getString("OtherFee"), BaseActivity.MoneyDecimalDigits);
			printDataBusiness.send(StringUtil.formatPrintStr(str, 32));
			printDataBusiness.send("\n");
		}

		/**应付金额*/
		BusiUtil.sleep(printPort); // 暂停一下
		// The payable amount prints whatever the settings are, so FAReceAmt must always be
		// present.
		str = "应付金额：" + StringUtil.parseMoneyEdit(buyOrderObj.getString("FAReceAmt"), BaseActivity.MoneyDecimalDigits);
		printDataBusiness.send(StringUtil.formatPrintStr(str, 32));
		printDataBusiness.send("\n");

		/**订金*/
		BusiUtil.sleep(printPort); // 暂停一下

		/**
		 * 8---- 多种结算方式
		 * 结算方式和订金
		*/
		JSONArray accountList = null;
		// When AccountList exists, each entry prints its settlement name and amount, and an empty
		// array prints nothing without falling back to AccountName. When AccountList is absent,
		// AccountName is required, and its line and the Deposit line print only if AccountName is
		// not empty.
		if(buyOrderObj.has("AccountList")){
			accountList = buyOrderObj.getJSONArray("AccountList");
		}
		if(accountList != null) {
			int nArrLen = accountList.length();
			for (int j = 0; j < nArrLen; j++) {
				str = "结算方式：" + accountList.getJSONObject(j).getString("AccountName");
				printDataBusiness.send(str);
				printDataBusiness.send("\n");

				str = "订金：" + StringUtil.parseMoneyEdit(accountList.getJSONObject(j).getString("AccountAmt"), BaseActivity.MoneyDecimalDigits);
				printDataBusiness.send(str);
				printDataBusiness.send("\n");
			}
		}else{
			String accountName = buyOrderObj.getString("AccountName"); // 结算方式
			if(StringUtil.isStringNotEmpty(accountName)){
				str = "结算方式：" + accountName;
				printDataBusiness.send(str);
				printDataBusiness.send("\n");

				str = "订金：" + StringUtil.parseMoneyEdit(buyOrderObj.getString("Deposit"), BaseActivity.MoneyDecimalDigits);
				printDataBusiness.send(str);
				printDataBusiness.send("\n");
			}
		}

		/**合计订金*/
		BusiUtil.sleep(printPort); // 暂停一下
		// The combined deposit appears only with two or more account entries; a single entry
		// already shows its own amount.
		if(accountList != null && accountList.length() > 1) {
			str = "合计订金：" + StringUtil.parseMoneyEdit(buyOrderObj.getString("Deposit"), BaseActivity.MoneyDecimalDigits) + "\n";
			printDataBusiness.send(str);
		}

		/**5---- 备注*/
		BusiUtil.sleep(printPort); // 暂停一下
		if ("1".equals(showRemark)) {
			// With the remark shown, the BuyRemark key is required, and its value passes through
			// replaceNullStr before printing.
			str = "备注：" + StringUtil.replaceNullStr(buyOrderObj.getString("BuyRemark")) + "\n";
			printDataBusiness.send(str);
		}

		BusiUtil.sleep(printPort);
		printFooter58(bottomTitle, printDataBusiness, printPort);
		// Cloud, AM SDK, PT SDK and YP1 ports end the job with sendPrintEnd(58, false). All other
		// ports get three feed lines and BYTE_COMMANDS[20], and any exception from those final
		// sends is swallowed so the method still returns normally.
		if (BusiUtil.isCloudPrint(printPort) || BusiUtil.isAMSDKPrint(printPort)
				|| BusiUtil.isPTSDKPrint(printPort) || BusiUtil.isYP1Print(printPort)) {
			printDataBusiness.sendPrintEnd(58, false);
		} else {
			BusiUtil.sleep(printPort);
			try {
				printDataBusiness.send(" \n");
				printDataBusiness.send(" \n");
				printDataBusiness.send(" \n");

				printDataBusiness.send("", PrintDataBusiness.BYTE_COMMANDS[20]);

			} catch (Exception e) {
			}
		}
	}

	/**
	 * Follows the same flow as printBuyOrder58, but on 48 columns. Paired fields share a line in
	 * two 24-column halves, the item table has an amount column plus a tax-rate column when tax is
	 * enabled, and there is no per-item subtotal line.
	 */
	public static void printBuyOrder80(PrintDataBusiness printDataBusiness, JSONObject fgPrintSettingObj,
									   JSONObject buyOrderObj, String printPort) throws Exception {
		LogUtil.d(BusiUtil.Log_Tag, "开始立即打印里的打印方法");

		loadConfig(fgPrintSettingObj);

		if (StringUtil.isStringNotEmpty(topTitle)) {
			String[] topTitleArr = topTitle.split("\n");

			for (String title : topTitleArr) {
				// In enlarged mode each title line is centered in 24 columns, half of 48, and sent
				// with BYTE_COMMANDS[4].
				if(enlargeFont.equals("1")){
					printDataBusiness.send(
							StringUtil.formatPrintStrToCenterNew(title, 24, false) + "\n",
										 PrintDataBusiness.BYTE_COMMANDS[4]);
				}else{
					printDataBusiness
							.send(StringUtil
									.formatPrintStrToCenterNew(title, 48, false)
									+ "\n");
				}		
			}
		}
		/**进货固定为进货预订单*/
		String str = "进货预订单";
		printDataBusiness.send(
				StringUtil.formatPrintStrToCenterNew(str, 48, false) + "\n");

		str = StringUtil.formatRepeatedPrintStr("-", 48);
		printDataBusiness.send(str);
		String supplierName = BusiUtil.getValue(buyOrderObj, "SupplierName");
		String buyNo = BusiUtil.getValue(buyOrderObj, "BuyNo");
		String buyUserName = BusiUtil.getValue(buyOrderObj, "BuyUserName");
		// 放大字体时供应商已单独打印，这一行不再重复
		String supplierToShow;
		// In enlarged mode the supplier prints alone first, and supplierToShow is cleared so the
		// next line carries only the handler. Otherwise the line is "供应商：…" in 24 columns plus
		// "经手人：…" in 24, making 48. An empty supplier name also leaves only the handler, starting
		// at column 0.
		if(enlargeFont.equals("1")){
			printDataBusiness.send(supplierName,
					PrintDataBusiness.BYTE_COMMANDS[4]);
			printDataBusiness.send("\n");// 放大字体后，接下来要换到下一标签打印内容 ，

			supplierToShow = "";
		} else {
			supplierToShow = supplierName;
		}
		String name = StringUtil.isStringNotEmpty(supplierToShow) ? (StringUtil.formatPrintStr("供应商：" + supplierName, 24)) : "";
		name += StringUtil.formatPrintStr("经手人：" + buyUserName, 24);
		name += "\n";
		printDataBusiness.send(name);
		BusiUtil.sleep(printPort); // 暂停一下
		String buyDate = BusiUtil.getValue(buyOrderObj, "BuyDate");
		// The order number and the first ten characters of BuyDate share one line, 24 columns
		// each. A BuyDate shorter than ten characters throws.
		str = StringUtil.formatPrintStr("单号：" + buyNo, 24)
				+ StringUtil.formatPrintStr("日期：" + buyDate.substring(0, 10), 24);
		printDataBusiness.send(str);
		printDataBusiness.send("\n");

		str = StringUtil.formatRepeatedPrintStr("=", 48);
		printDataBusiness.send(str);
		BusiUtil.sleep(printPort); // 暂停一下

		boolean isOpenTaxRate = true;
		/**进货单默认不启用税率*/
		String openTaxRate = "0";
		try {
			openTaxRate = buyOrderObj.getString("IsOpenTaxRate");
		} catch (JSONException e) {
			isOpenTaxRate = false;
			e.printStackTrace();
		}
		// fHasTax is decided once from the header choice and reused for every item row and for the
		// total row, so all three layouts stay in step.
		int fHasTax = 0;

		if (isOpenTaxRate && "1".equals(openTaxRate)) {
			// 开启税率
			fHasTax = 1;
			// The tax layout is 6+10+8+6+6+12 = 48 columns.
			str = StringUtil.formatPrintStrToCenterNew("商品", 6, true)
					+ StringUtil.formatPrintStrToCenterNew("单价", 10, true)
					+ StringUtil.formatPrintStrToCenterNew("数量", 8, true)
					+ StringUtil.formatPrintStrToCenterNew("单位", 6, true)
					+ StringUtil.formatPrintStrToCenterNew("税率", 6, true)
					+ StringUtil.formatPrintStrToCenterNew("金额", 12, true);
			printDataBusiness.send(str);
		} else {
			// 未开启税率
			fHasTax = 0;
			// The layout without tax drops the tax-rate column and widens price and amount:
			// 6+14+8+6+14 = 48.
			str = StringUtil.formatPrintStrToCenterNew("商品", 6, true)
					+ StringUtil.formatPrintStrToCenterNew("单价", 14, true)
					+ StringUtil.formatPrintStrToCenterNew("数量", 8, true)
					+ StringUtil.formatPrintStrToCenterNew("单位", 6, true)
					+ StringUtil.formatPrintStrToCenterNew("金额", 14, true);
			printDataBusiness.send(str);
		}

		printDataBusiness.send("\n");
		JSONArray buyDetailList = buyOrderObj.getJSONArray("BuyDetails");
		int nLen = buyDetailList.length();
		double totalCount = 0;
		for (int i = 0; i < nLen; i++) { // 逐个融入每一个商品的行信息
			JSONObject obj = buyDetailList.getJSONObject(i);
			String productName = obj.getString("ProductName");
			String productForm = obj.getString("ProductForm");
			String productUnitName = obj.getString("ProductUnitName");
			String propertyList = obj.getString("PropertyList");
			String productCodeStr = obj.getString("BarCode");
			String buyCount = obj.getString("BuyCount");
			totalCount += StringUtil.strToDouble(buyCount);
			if (1 == obj.getInt("IsDecimal")) {
				buyCount = StringUtil.doubleToStringForCount(StringUtil
						.strToDouble(obj.getString("BuyCount")), UserLoginInfo
						.getInstances().getCountDecimalDigits());
			}
			String buyAmt = StringUtil.parseMoneyEdit(obj.getString("BuyAmt"),
					BaseActivity.MoneyDecimalDigits);
			// TaxRate is read for every item in both layouts, so it must exist. It is printed with
			// "%" appended only in the tax layout.
			String taxRate = obj.getString("TaxRate");
			String productInfo = "";
			if ("1".equals(showProperty)) {
				if (propertyList.contains("/")) {
					productName += StringUtil.isStringEmpty(productForm) ? "" : ("/" + productForm);
					productName += StringUtil.isStringEmpty(propertyList) ? "" : (propertyList);
				} else {
					productName += StringUtil.isStringEmpty(productForm) ? "" : ("/" + productForm);
					productName += StringUtil.isStringEmpty(propertyList) ? "" : ("/" + propertyList);
				}
			}
			
			if(obj.has("IsGift") && StringUtil.isStringNotEmpty(obj.getString("IsGift")) && ("1".equals(obj.getString("IsGift")))){
				productName = "【赠】" + productName;
			}

			if ("1".equals(showBarCode)) {
				if (StringUtil.isStringNotEmpty(productCodeStr)) {
					productCodeStr = "【" + productCodeStr + "】";
					productName = productCodeStr + productName;
				}
			}
			
			if ("1".equals(showIndex)) {
				productName = (i + 1) + "." + productName;
			}
			productInfo = productName;
			String buyPrice = StringUtil.parseMoneyEdit(obj.getString("BuyPrice"),
					BaseActivity.MoneyDecimalDigits);

			printDataBusiness.send(productInfo + "\n");
			if (fHasTax == 1) {
				str = StringUtil.formatPrintStr("", 6)
						+ StringUtil.formatPrintStrToCenterNew(buyPrice, 10, true)
						+ StringUtil.formatPrintStrToCenterNew(buyCount, 8, true)
						+ StringUtil.formatPrintStrToCenterNew(productUnitName, 6, true)
						+ StringUtil.formatPrintStrToCenterNew(taxRate + "%", 6, true)
						+ StringUtil.formatPrintStrToCenterNew(buyAmt, 12, true);
				printDataBusiness.send(str);
				printDataBusiness.send("\n");
			} else {
				// The row starts with a blank 6-column cell, under the 商品 header, because the
				// product name was already sent on its own line above.
				str = StringUtil.formatPrintStr("", 6)
						+ StringUtil.formatPrintStrToCenterNew(buyPrice, 14, true)
						+ StringUtil.formatPrintStrToCenterNew(buyCount, 8, true)
						+ StringUtil.formatPrintStrToCenterNew(productUnitName, 6, true)
						+ StringUtil.formatPrintStrToCenterNew(buyAmt, 14, true);
				printDataBusiness.send(str);
				printDataBusiness.send("\n");
			}

			BusiUtil.sleep(printPort); // 暂停一下
		}

		str = StringUtil.formatRepeatedPrintStr("-", 48);
		printDataBusiness.send(str);

		if (fHasTax == 1) {
			// In the tax layout the total row leaves the unit and tax-rate cells blank, and the
			// order's BuyAmt fills the final 12-column cell.
			str = StringUtil.formatPrintStr("合计", 6)
					+ StringUtil.formatPrintStrToCenterNew("", 10, true)
					+ StringUtil.formatPrintStrToCenterNew(StringUtil.doubleToStringForCount(StringUtil.strToDouble(totalCount+""),
							UserLoginInfo.getInstances().getCountDecimalDigits()), 8, true)
					+ StringUtil.formatPrintStrToCenterNew("", 6, true)
					+ StringUtil.formatPrintStrToCenterNew("", 6, true)
					+ StringUtil.formatPrintStrToCenterNew(StringUtil.parseMoneyEdit(buyOrderObj.getString("BuyAmt"),
							BaseActivity.MoneyDecimalDigits), 12, true);

			printDataBusiness.send(str);

		} else {
			str = StringUtil.formatPrintStr("合计", 6)
					+ StringUtil.formatPrintStrToCenterNew("", 14, true)
					+ StringUtil.formatPrintStrToCenterNew(StringUtil.doubleToStringForCount(StringUtil.strToDouble(totalCount+""),
							UserLoginInfo.getInstances().getCountDecimalDigits()), 8, true)
					+ StringUtil.formatPrintStrToCenterNew("", 6, true)
					+ StringUtil.formatPrintStrToCenterNew(StringUtil.parseMoneyEdit(buyOrderObj.getString("BuyAmt"),
							BaseActivity.MoneyDecimalDigits), 14, true);

			printDataBusiness.send(str);
		}

		printDataBusiness.send("\n");

		str = StringUtil.formatRepeatedPrintStr("=", 48);
		printDataBusiness.send(str);

		// str is reset here because it still holds the "=" rule. Without the reset, the += below
		// would put the rule in front of the tax or other-fee text.
		str = "";
		boolean hasDiscountOrTaxAmt = false;
		/**6----折扣*/
		if("1".equals(showDiscount)){
			hasDiscountOrTaxAmt = true;
			str = "折扣率：" + buyOrderObj.getString("DiscountRate") + "%";
			int nDiscountType = 0;
			if (buyOrderObj.has("DiscountType")) {
				nDiscountType = buyOrderObj.getInt("DiscountType");
			}
			if(1 == nDiscountType ){
				str = "折扣额：" + StringUtil.parseMoneyEdit(buyOrderObj.getString("DisAmt"), BaseActivity.MoneyDecimalDigits);
			}
			// The discount text is padded to 24 columns so that the tax amount, if shown, starts
			// in the right half.
			str = StringUtil.formatPrintStr(str, 24);
		}

		// The tax amount needs the show flag, the IsOpenTaxRate key and the value "1". When the
		// discount is hidden, it takes the left half of the line instead.
		if ("1".equals(showTaxAmount) && isOpenTaxRate && "1".equals(openTaxRate)) {
			hasDiscountOrTaxAmt = true;
			str += StringUtil.formatPrintStr("折后税额：" + StringUtil.parseMoneyEdit(buyOrderObj.getString("TaxAmt"), BaseActivity.MoneyDecimalDigits), 24);
		}

		// The discount and tax line is sent and str is cleared, so the other fee starts a fresh
		// line instead of joining it.
		if (hasDiscountOrTaxAmt) {
			printDataBusiness.send(str + "\n");
			str = "";
		}

		if ("1".equals(showOtherFee)) {
			str += StringUtil.formatPrintStr("其他费用："
					+ StringUtil.parseMoneyEdit(buyOrderObj.getString("OtherFee"), BaseActivity.MoneyDecimalDigits), 24);
		}
		// The payable amount is always added. With the other fee shown they share one line;
		// otherwise the payable amount sits alone in the left 24 columns.
		str += StringUtil.formatPrintStr("应付金额："
				+ StringUtil.parseMoneyEdit(buyOrderObj.getString("FAReceAmt"), BaseActivity.MoneyDecimalDigits), 24);

		printDataBusiness.send(str + "\n");

		/**订金*/
		BusiUtil.sleep(printPort); // 暂停一下

		/**
		 * 8---- 多种结算方式
		 * 结算方式和订金
		 */
		JSONArray accountList = null;
		if(buyOrderObj.has("AccountList")){
			accountList = buyOrderObj.getJSONArray("AccountList");
		}
		if(accountList != null) {
			int nArrLen = accountList.length();
			for (int j = 0; j < nArrLen; j++) {
				// Each account entry takes one line: the settlement name in the left 24 columns
				// and its amount in the right 24.
				str = StringUtil.formatPrintStr("结算方式：" + accountList.getJSONObject(j).getString("AccountName"), 24);
				str += StringUtil.formatPrintStr("订金：" + StringUtil.parseMoneyEdit(accountList.getJSONObject(j).getString("AccountAmt"), BaseActivity.MoneyDecimalDigits), 24);
				printDataBusiness.send(str);
				printDataBusiness.send("\n");
			}
		}else{
			String accountName = buyOrderObj.getString("AccountName"); // 结算方式
			if(StringUtil.isStringNotEmpty(accountName)){
				str = StringUtil.formatPrintStr("结算方式：" + accountName, 24);
				str += StringUtil.formatPrintStr("订金：" + StringUtil.parseMoneyEdit(buyOrderObj.getString("Deposit"), BaseActivity.MoneyDecimalDigits), 24);
				printDataBusiness.send(str);
				printDataBusiness.send("\n");
			}
		}

		/**合计订金*/
		BusiUtil.sleep(printPort); // 暂停一下
		// The combined deposit prints only when there are at least two account entries.
		if(accountList != null && accountList.length() > 1) {
			str = "合计订金：" + StringUtil.parseMoneyEdit(buyOrderObj.getString("Deposit"), BaseActivity.MoneyDecimalDigits) + "\n";
			printDataBusiness.send(str);
		}

		/**5---- 备注*/
		BusiUtil.sleep(printPort); // 暂停一下
		if ("1".equals(showRemark)) {
			// With the remark shown, the BuyRemark key is required.
			str = "备注：" + StringUtil.replaceNullStr(buyOrderObj.getString("BuyRemark")) + "\n";
			printDataBusiness.send(str);
		}

		// This is followed by the same end-of-job choice as in the 58 method, with width 80 passed
		// to sendPrintEnd.
		printFooter80(bottomTitle, printDataBusiness, printPort);
		if (BusiUtil.isCloudPrint(printPort) || BusiUtil.isAMSDKPrint(printPort) || BusiUtil.isPTSDKPrint(printPort) || BusiUtil.isYP1Print(printPort)) {
			printDataBusiness.sendPrintEnd(80, false);
		} else {
			BusiUtil.sleep(printPort);
			try {
				printDataBusiness.send(" \n");
				printDataBusiness.send(" \n");
				printDataBusiness.send(" \n");

				printDataBusiness.send("", PrintDataBusiness.BYTE_COMMANDS[20]);
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Runs the same footer sequence as printFooter80, but centers every line in 32 columns,
	 * including the three padded blank lines.
	 */
	private static void printFooter58(String bottomTitle,PrintDataBusiness printDataBusiness, String printPort){
		/**7----打印时间*/
		String dateStr = "打印时间：" + DateUtil.getNowDateStr();
		printDataBusiness.send(StringUtil
				.formatPrintStrToCenterNew(dateStr, 32, false));
		printDataBusiness.send("\n");

		printDataBusiness.send("\n");
		if (StringUtil.isStringNotEmpty(bottomTitle)) {
			String[] bottomTitleArr = bottomTitle.split("\n");
			for (String title : bottomTitleArr) {
				String t = StringUtil.formatPrintStrToCenterNew(title, 32, false);
				t += "\n";
				printDataBusiness.send(t);
			}
		}

		BusiUtil.sleep(printPort);  // 暂停一下，最后空三行
		if(!BusiUtil.isPTSDKPrint(printPort)){
			String empty = StringUtil.formatPrintStrToCenterNew("", 32, false) + "\n";
			printDataBusiness.send(empty);
			printDataBusiness.send(empty);
			printDataBusiness.send(empty);
		}
	}

}
