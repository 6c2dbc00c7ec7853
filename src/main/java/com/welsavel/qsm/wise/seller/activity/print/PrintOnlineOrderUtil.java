/*
 * Formats an online pre-order as receipt text and streams it piece by piece to a PrintDataBusiness
 * sender. One layout is for 58mm paper at 32 columns and one is for 80mm paper at 48 columns. Each
 * public print method first calls loadPrintSettings, which fills the static title and show-flag
 * fields from printObj, and then reads those fields together with the order JSON and the login
 * settings from UserLoginInfo. Sections print in this order: header, item table, totals and fees,
 * payment, trade and refund numbers, logistics or delivery details, then the footer and an ending
 * chosen by the printer SDK string. BusiUtil.sleep is called between sections and after each item
 * row.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.business.PrintDataBusiness;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 网店预订单打印
 *
 */
public class PrintOnlineOrderUtil {
	/**
	 * Static state shared by both print methods. Each field holds what the latest
	 * loadPrintSettings call set, so a print method reads these only after its own load. The show
	 * flags start as "1" and the three title and font strings start empty until the first load.
	 */
	private static String topTitle = "";// 顶部标题
	private static String enlargeFont = "";// 0-否 1-是
	private static String bottomTitle = "";// 底部标题
	private static String showOtherFee = "1";// 0-否 1-是 其他费用
	private static String showRemark = "1";// 0-否 1-是 备注
	private static String showPayType = "1";// 0-否 1-是 支付方式
	private static String showWarehouse = "1";// 0-否 1-是 发货仓库
	private static String showProductSpec = "1";// 0-否 1-是 商品规格
	private static String showBarCode = "1";// 0-否 1-是 条码
	private static String showLogistics = "1";// 0-否 1-是 物流
	private static String showRedPacket = "1";// 0-否 1-是 红包抵扣
	private static String showDeposit = "1";// 0-否 1-是 订金

	/**
	 * Settings live in static fields shared by both layouts. TopTitle, IsEnlargeFont and
	 * BottomTitle are required, and getString throws JSONException if one is missing. Field1 to
	 * Field9 are optional, and an absent key resets that flag to "1", so nothing is kept from an
	 * earlier call. Every flag is tested with "1".equals, so any other value hides that
	 * section.
	 */
	private static void loadPrintSettings(JSONObject printObj) throws Exception {
		topTitle = printObj.getString("TopTitle");
		enlargeFont = printObj.getString("IsEnlargeFont");
		bottomTitle = printObj.getString("BottomTitle");
		showOtherFee = "1";
		showRemark = "1";
		showPayType = "1";
		showWarehouse = "1";
		showProductSpec = "1";
		showBarCode = "1";
		showLogistics = "1";
		showRedPacket = "1";
		showDeposit = "1";
		// Each optional key is read only when has() finds it, so a missing FieldN keeps the "1"
		// assigned just above instead of throwing.
		if (printObj.has("Field1")) {
			showOtherFee = printObj.getString("Field1");
		}
		if (printObj.has("Field2")) {
			showRemark = printObj.getString("Field2");
		}
		if (printObj.has("Field3")) {
			showPayType = printObj.getString("Field3");
		}
		if (printObj.has("Field4")) {
			showWarehouse = printObj.getString("Field4");
		}
		if (printObj.has("Field5")) {
			showProductSpec = printObj.getString("Field5");
		}
		if (printObj.has("Field6")) {
			showBarCode = printObj.getString("Field6");
		}
		if (printObj.has("Field7")) {
			showLogistics = printObj.getString("Field7");
		}
		if (printObj.has("Field8")) {
			showRedPacket = printObj.getString("Field8");
		}
		if (printObj.has("Field9")) {
			showDeposit = printObj.getString("Field9");
		}
	}

	/**
	 * 底部标题，公共部分
	 * 
	 * @param bottomTitle
	 * @param sendData
	 */
	private static void printFooter80(String bottomTitle,
									  PrintDataBusiness sendData, String printSDK) {
		// The print time is centered across the full 48 columns and followed by two empty lines,
		// which separate it from the bottom title.
		sendData.send(StringUtil.formatPrintStrToCenterNew(
				"打印时间：" + DateUtil.getNowDateStr(), 48, false));
		sendData.send("\n");
		sendData.send("\n");
		if (StringUtil.isStringNotEmpty(bottomTitle)) {
			// Multi-line titles print one centered line per piece. For example "Thanks\nWelcome"
			// gives two lines, and a trailing newline adds no empty line because String.split
			// drops trailing empty strings.
			String[] bottomtitleArr = bottomTitle.split("\n");
			for (String title : bottomtitleArr) {
				sendData.send(StringUtil.formatPrintStrToCenterNew(title, 48, false) + "\n");
			}
		}
		BusiUtil.sleep(printSDK);
		// Unless the SDK is the PT one, three padded blank lines are added at the end, the same as
		// the 32-column printFooter58 does.
		if (!BusiUtil.isPTSDKPrint(printSDK)) {
			sendData.send(StringUtil.formatPrintStrToCenterNew("", 48, false)
					+ " \n");
			sendData.send(StringUtil.formatPrintStrToCenterNew("", 48, false)
					+ " \n");
			sendData.send(StringUtil.formatPrintStrToCenterNew("", 48, false)
					+ " \n");
		}
	}

	/**
	 * Prints an online pre-order on 58mm paper, 32 columns wide. Print settings are reloaded from
	 * printObj first, so the flags reflect this call only, with absent optional fields shown by
	 * default. A missing required order key throws, and the receipt is cut short at that point.
	 */
	public static void printOnlineOrder58(PrintDataBusiness sendData, JSONObject printObj,
			JSONObject jsonObject, String printSDK) throws Exception {
		LogUtil.d(BusiUtil.Log_Tag, "开始立即打印里的打印方法");
		// Must run before anything else here: every show flag, both titles and enlargeFont used
		// below come from this call.
		loadPrintSettings(printObj);
		if (StringUtil.isStringNotEmpty(topTitle)) {
			String[] topArr = topTitle.split("\n");
			for (String str : topArr) {
				// With the enlarged font the line is centered in 16 columns instead of 32 and sent
				// with the command at index 4 of BYTE_COMMANDS. Because loadPrintSettings reads
				// IsIsEnlargeFont with getString, enlargeFont is set before this test.
				if (enlargeFont.equals("1")) {
					sendData.send(
							StringUtil.formatPrintStrToCenterNew(str, 16, false)
									+ "\n",
							PrintDataBusiness.BYTE_COMMANDS[4]);
				} else {
					sendData.send(StringUtil.formatPrintStrToCenterNew(str, 32, false)
							+ "\n");
				}
			}
		}

		// ShopOrderStateStr is required, and getString throws if it is absent. A non-empty state
		// is added in parentheses, so "X" gives "网店预订(X)", while an empty state prints the bare
		// "网店预订".
		String shopOrderStateStr = jsonObject.getString("ShopOrderStateStr");
		sendData.send(StringUtil.formatPrintStrToCenterNew(StringUtil.isStringNotEmpty(shopOrderStateStr)?"网店预订("+shopOrderStateStr+")":"网店预订",32,false)+"\n");
		sendData.send(StringUtil.formatRepeatedPrintStr("-", 32));
		// 头部
		String clientName = BusiUtil.getValue(jsonObject, "ClientName");
		// Despite its name, operator holds SaleNo, and it is printed after the 单号 label below.
		String operator = BusiUtil.getValue(jsonObject, "SaleNo");
		// The enlarged branch prints the client name alone, without the 客户 label, using the
		// index-4 command. The normal branch labels it and pads it to 32 columns.
		if (enlargeFont.equals("1")) {
			// 放大字号
			sendData.send(clientName, PrintDataBusiness.BYTE_COMMANDS[4]);
			sendData.send("\n");
		} else {
			sendData.send(
					StringUtil.formatPrintStr("客户：" + clientName, 32) + "\n");
		}

		// 发货仓库
		String isOpenMultiWarehouse="0";
		// IsMultiWarehouse is optional and stays "0" when absent or empty.
		if(jsonObject.has("IsMultiWarehouse") && StringUtil.isStringNotEmpty(jsonObject.getString("IsMultiWarehouse"))){
			isOpenMultiWarehouse=jsonObject.getString("IsMultiWarehouse");
		}
		// The warehouse line needs all four conditions. Because && short-circuits, WarehouseName
		// is required only when the first three hold, and then getString throws if it is missing.
		if ("1".equals(showWarehouse) && !UserLoginInfo.getInstances().getIsOpenMultiWarehouse() && !"1".equals(isOpenMultiWarehouse)
				&& StringUtil.isStringNotEmpty(jsonObject.getString("WarehouseName"))) {
			sendData.send(StringUtil.formatPrintStr("发货仓库：" + jsonObject.getString("WarehouseName"), 32) + "\n");
		}
		// 销售类型（0-零售；其他-批发）
		String billTypeStr="";
		// Only the exact string "0" counts as retail. Any other value, including an empty one,
		// prints as 批发.
		if("0".equals(BusiUtil.getValue(jsonObject, "BillType"))){
			billTypeStr="零售";
		}else{
			billTypeStr="批发";
		}
		sendData.send(StringUtil.formatPrintStr("销售类型：" + billTypeStr, 32) + "\n");
		sendData.send(StringUtil.formatPrintStr("单号：" + operator, 32) + "\n");

		BusiUtil.sleep(printSDK); // 给小票打印机足够的时间做动作
		// substring keeps the first ten characters, which is the date part of a "yyyy-MM-dd
		// HH:mm:ss" value. A value shorter than ten characters makes substring throw, which ends
		// the receipt here.
		sendData.send(StringUtil.formatPrintStr("下单日期："+BusiUtil.getValue(jsonObject, "CreateDate").substring(0, 10), 32));
		sendData.send("\n");
		sendData.send(StringUtil.formatPrintStr("业务日期："+ BusiUtil.getValue(jsonObject, "SaleDate").substring(0, 10), 32));
		sendData.send("\n");

		sendData.send(StringUtil.formatRepeatedPrintStr("=", 32));
		// 商品信息
		String columnEndPrice = "单价";

		try {
			jsonObject.getString("IsOpenTaxRate");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The price column header follows the same login setting that chooses the price source
		// inside the item loop, so the header and the values stay consistent.
		if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()) {
			columnEndPrice = "折后单价";
		}
		// Column widths 6 + 11 + 9 + 6 add up to the 32-column line. The item rows below reuse the
		// same widths so their values sit under these headers.
		sendData.send(StringUtil.formatPrintStrToCenterNew("商品", 6, true)
				+ StringUtil.formatPrintStrToCenterNew(columnEndPrice.trim(),
						11, true)
				+ StringUtil.formatPrintStrToCenterNew("数量", 9, true)
				+ StringUtil.formatPrintStrToCenterNew("单位", 6, true));
		sendData.send("\n");

		// SaleDetails is required. An empty array prints the header with no item rows, and the
		// totals still follow.
		JSONArray goods = jsonObject.getJSONArray("SaleDetails");
		int goodsNo = goods.length(); // 订单明细条数
		for (int i = 0; i < goodsNo; i++) {
			JSONObject object = goods.getJSONObject(i);
			// Every one of these item keys is required, so a row missing any of them throws and
			// stops the receipt partway through the table.
			String productName = object.getString("ProductName");
			String productForm = object.getString("ProductForm");
			String productUnit = object.getString("ProductUnitName");
			String salePrice = object.getString("PropertyList");
			String barCode = object.getString("BarCode");
			String productCount = object.getString("SaleCount"); // 数量
			// 浮点 按设置位数显示
			if (1 == object.getInt("IsDecimal")) {
				productCount = StringUtil.doubleToStringForCount(StringUtil.strToDouble(object.getString("SaleCount")), UserLoginInfo.getInstances().getCountDecimalDigits());
			}
			String productSaleAmt = StringUtil.parseMoneyEdit(object.getString("SaleAmt"), BaseActivity.MoneyDecimalDigits); // 小计
			object.getString("TaxRate");

			if ("1".equals(showProductSpec)) {
				// PropertyList is appended to the name after the optional form. With form "500g",
				// a PropertyList of "Red" gives "Tea/500g/Red". A PropertyList that already holds
				// "/", such as "/Red", is appended without an extra slash, giving "Tea/500g/Red"
				// as well.
				if (salePrice.contains("/")) {
					productName = productName+ (StringUtil.isStringEmpty(productForm)?"":"/" + productForm)
							+ (StringUtil.isStringEmpty(salePrice)?"":salePrice);
				} else {
					productName = productName+(StringUtil.isStringEmpty(productForm)?"":"/" + productForm)
							+(StringUtil.isStringEmpty(salePrice)?"":"/" + salePrice);
				}
			}
			// 赠品
			String isGift = "0";// 是否赠品 0-否；1-是
			// IsGift is optional and defaults to "0". Only "1" marks the item as a gift.
			if (object.has("IsGift") && StringUtil.isStringNotEmpty(object.getString("IsGift"))) {
				isGift = object.getString("IsGift");
			}
			if ("1".equals(isGift)) {
				productName = "【赠】" + productName;
			}

			// 条码
			if ("1".equals(showBarCode) && StringUtil.isStringNotEmpty(barCode)) {
				productName = "【" + barCode + "】" + productName;
			}

			String salePriceStr;
			// With detail discount on, the discounted price key is used when the row has it, and
			// the row falls back to SalePrice when it does not. SalePrice is required whenever it
			// is the source used.
			if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()) {
				salePriceStr = object.has(SaleModifyDataAdapter.PARAM_DiscountPrice)?StringUtil.parseMoneyEdit(object.getString(SaleModifyDataAdapter.PARAM_DiscountPrice),
						BaseActivity.MoneyDecimalDigits):StringUtil.parseMoneyEdit(object.getString("SalePrice"), BaseActivity.MoneyDecimalDigits); // 折后单价
			} else {
				salePriceStr = StringUtil.parseMoneyEdit(
						object.getString("SalePrice"),
						BaseActivity.MoneyDecimalDigits); // 单价
			}

			// The full name is sent on its own line without width formatting. The next row starts
			// with 6 blank columns so that price, count and unit line up under their headers.
			sendData.send(productName + "\n");
			sendData.send(
					StringUtil.formatPrintStr("", 6)  // 6个占位
					+ StringUtil.formatPrintStrToCenterNew(salePriceStr, 11,
							true)
					+ StringUtil.formatPrintStrToCenterNew(productCount, 9,
							true)
					+ StringUtil.formatPrintStrToCenterNew(productUnit, 6,
							true));
			sendData.send("\n");
			// The subtotal goes on its own row: the label is padded to 16 columns and the amount
			// is right-aligned in the other 16.
			sendData.send(StringUtil.formatPrintStr("小计金额", 16)
					+ StringUtil.formatPrintStrToRight(productSaleAmt, 16));
			sendData.send("\n");
			BusiUtil.sleep(printSDK);
		}
		sendData.send(StringUtil.formatRepeatedPrintStr("=", 32));
		// The 58mm header has no amount column, so the order's SaleAmt is put in the 6-column 单位
		// slot, and ProductCount goes under 数量.
		sendData.send(StringUtil.formatPrintStr("合计", 6)
				+ StringUtil.formatPrintStrToCenterNew("", 11, true)
				+ StringUtil.formatPrintStrToCenterNew(jsonObject.getString("ProductCount"), 9,
						true)
				+ StringUtil.formatPrintStrToCenterNew(StringUtil.parseMoneyEdit(
						jsonObject.getString("SaleAmt"),
						BaseActivity.MoneyDecimalDigits), 6,
						true));
		sendData.send(StringUtil.formatRepeatedPrintStr("-", 32));
		// OtherFee is required only when this flag is "1". When it is "0" the key is never read.
		if ("1".equals(showOtherFee)) {
			sendData.send(StringUtil.formatPrintStr(
					"其他费用："
							+ StringUtil.parseMoneyEdit(jsonObject.getString("OtherFee"),
									BaseActivity.MoneyDecimalDigits), 32));
			sendData.send("\n");
		}
		// 红包
		if ("1".equals(showRedPacket) && jsonObject.has("RedPacket") && StringUtil.isStringNotEmpty(jsonObject.getString("RedPacket"))
				&& 0 != StringUtil.strToDouble(jsonObject.getString("RedPacket")).doubleValue()) {
			sendData.send(StringUtil.formatPrintStr("红包抵扣：" + StringUtil.parseMoneyEdit(jsonObject.getString("RedPacket"),
					BaseActivity.MoneyDecimalDigits), 32));
			sendData.send("\n");
		}
		// 优惠券
		if (jsonObject.has("CouponAmt") && StringUtil.isStringNotEmpty(jsonObject.getString("CouponAmt")) &&
				0 != (StringUtil.strToDouble(jsonObject.getString("CouponAmt")).doubleValue())) {
			sendData.send(StringUtil.formatPrintStr("优惠券：" + StringUtil.parseMoneyEdit(jsonObject.getString("CouponAmt"),
					BaseActivity.MoneyDecimalDigits), 32));
			sendData.send("\n");
		}
		BusiUtil.sleep(printSDK);
		sendData.send(StringUtil.formatPrintStr(
				"总计金额："
						+ StringUtil.parseMoneyEdit(jsonObject.getString("FAReceAmt"),
								BaseActivity.MoneyDecimalDigits), 32));
		sendData.send("\n");
		// PayType is read as an int before the flag is checked, so a missing or non-numeric
		// PayType throws even when the payment line is hidden.
		int payType = jsonObject.getInt("PayType"); // 支付方式
		if ("1".equals(showPayType)) {
			// Codes 1 to 6 map to named methods. Any other code, such as 0 or 7, prints "待客户结算".
			sendData.send(StringUtil.formatPrintStr(
					"支付方式："
							+ (1 == payType ? "支付宝支付" : 2 == payType ? "微信支付"
							: (3 == payType ? "货到付款"
									: (4 == payType ? "线下转账"
									: (5 == payType ? "欠款结算"
									: (6 == payType ? "储值余额" : "待客户结算"))))),
					32));
			sendData.send("\n");
		}
		// 欠款、货到付款时不打印订金
		if (3 != payType && 5 != payType) {
			if ("1".equals(showDeposit)) {
				sendData.send(StringUtil.formatPrintStr("订金："
						+ StringUtil.parseMoneyEdit(jsonObject.getString("Deposit"),
								BaseActivity.MoneyDecimalDigits), 32));
				sendData.send("\n");
			}

		}
		BusiUtil.sleep(printSDK);
		// 仅储值账户打印储值余额
		String AccountId = jsonObject.getString("AccountId");
		boolean canStore = AccountId
				.indexOf("11111111-1111-1111-1111-111111111111") > -1;
		if (canStore) {
			// This line is sent without width formatting. TotalStoreAmt is required only when the
			// id matches.
			sendData.send("储值余额："
					+ StringUtil.parseMoneyEdit(jsonObject.getString("TotalStoreAmt"),
							BaseActivity.MoneyDecimalDigits));
			sendData.send("\n");
		}

		// SaleRemark is required when remarks are shown.
		if ("1".equals(showRemark)) {
			sendData.send("备注："
					+ StringUtil.replaceNullStr(jsonObject.getString("SaleRemark")) + "\n");
		}
		BusiUtil.sleep(printSDK);
		// 收款时间、收款流水号

		try {
			if(jsonObject.has("TradeTime") && StringUtil.isStringNotEmpty(jsonObject.getString("TradeTime"))){
				sendData.send("收款时间: "+jsonObject.getString("TradeTime") + "\n");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			if(jsonObject.has("TradeNo") && StringUtil.isStringNotEmpty(jsonObject.getString("TradeNo"))){
				if(BusiUtil.isYP1Print(printSDK) && jsonObject.getString("TradeNo").length() >= 19){
					// On YP1 a number of at least 19 characters is split after 19 characters
					// across two lines. A shorter TradeNo prints on one line.
					sendData.send("收款流水号: "+jsonObject.getString("TradeNo").substring(0, 19) + "\n");
					sendData.send(jsonObject.getString("TradeNo").substring(19) + "\n");
				}else{
					sendData.send("收款流水号: "+jsonObject.getString("TradeNo") + "\n");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The refund lines appear only when RefundStatus is exactly "1". Its getString is outside
		// the try blocks but sits behind has(), so a missing status simply skips the block.
		if (jsonObject.has("RefundStatus")&&"1".equals(jsonObject.getString("RefundStatus"))){
			try {
				if(jsonObject.has("RefundTime") && StringUtil.isStringNotEmpty(jsonObject.getString("RefundTime"))){
					sendData.send("退款时间: "+jsonObject.getString("RefundTime") + "\n");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			try {
				if(jsonObject.has("RefundNo") && StringUtil.isStringNotEmpty(jsonObject.getString("RefundNo"))){
					if(BusiUtil.isYP1Print(printSDK) && jsonObject.getString("RefundNo").length() >= 19){
						// Same 19-character split as the trade number. A shorter RefundNo prints
						// on one line.
						sendData.send("退款流水号: "+jsonObject.getString("RefundNo").substring(0, 19) + "\n");
						sendData.send(jsonObject.getString("RefundNo").substring(19) + "\n");
					}else{
						sendData.send("退款流水号: "+jsonObject.getString("RefundNo") + "\n");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		BusiUtil.sleep(printSDK);

		// 物流信息
		if ("1".equals(showLogistics) && jsonObject.has("LogisticsOrder") && StringUtil.isStringNotEmpty(jsonObject.getString("LogisticsOrder"))
				&& StringUtil.isStringNotEmpty(jsonObject.getJSONObject("LogisticsOrder").getString("LogisticsNo"))) {
			// All six receiver and carrier keys are required once this branch is taken.
			JSONObject logisticsOrderObj = jsonObject.getJSONObject("LogisticsOrder");
			String logisticsCompany = logisticsOrderObj.getString("LogisticsCompany");
			String logisticsNo = logisticsOrderObj.getString("LogisticsNo");
			String receiverName = logisticsOrderObj.getString("ReceiverName");
			String receiverTel = logisticsOrderObj.getString("ReceivertTel");
			String receiverArea = logisticsOrderObj.getString("ReceiverArea");
			String receiverAddress = logisticsOrderObj.getString("ReceiverAddress");
			// 物流信息最新状态
			String logisticsStatus = "";
			// Only the first LogisticsPath entry is used, printed as "ActionName（ActionDate）". A
			// missing or empty path prints "物流公司处理中" instead.
			if (logisticsOrderObj.has("LogisticsPath")&& logisticsOrderObj.getJSONArray("LogisticsPath").length() > 0) {
				logisticsStatus = logisticsOrderObj.getJSONArray("LogisticsPath").getJSONObject(0).getString("ActionName")
						+ "（" + logisticsOrderObj.getJSONArray("LogisticsPath").getJSONObject(0).getString("ActionDate") + "）";
			} else {
				logisticsStatus = "物流公司处理中";
			}
			// 放大字号
			if (enlargeFont.equals("1")) {
				sendData.send(logisticsCompany, PrintDataBusiness.BYTE_COMMANDS[4]);
				sendData.send("\n");
				sendData.send(logisticsNo, PrintDataBusiness.BYTE_COMMANDS[4]);
				sendData.send("\n");
				sendData.send(logisticsStatus, PrintDataBusiness.BYTE_COMMANDS[4]);
				sendData.send("\n");
				sendData.send(receiverName, PrintDataBusiness.BYTE_COMMANDS[4]);
				sendData.send("\n");
				sendData.send(receiverTel, PrintDataBusiness.BYTE_COMMANDS[4]);
				sendData.send("\n");
				sendData.send(receiverArea+receiverAddress, PrintDataBusiness.BYTE_COMMANDS[4]);
				sendData.send("\n");
			} else {
				sendData.send("物流公司：" + logisticsCompany);
				sendData.send("\n");
				sendData.send("物流单号：" + logisticsNo);
				sendData.send("\n");
				sendData.send("" + logisticsStatus);
				sendData.send("\n");
				sendData.send("收件人：" + receiverName);
				sendData.send("\n");
				sendData.send("联系方式：" + receiverTel);
				sendData.send("\n");
				sendData.send("收件地址："+receiverArea+receiverAddress);
				sendData.send("\n");
			}
			BusiUtil.sleep(printSDK);
		} else if ("1".equals(showLogistics) && (StringUtil.isStringNotEmpty(jsonObject.optString("ReceDate")) || StringUtil.isStringNotEmpty(jsonObject.optString("ClientTel")) ||
				StringUtil.isStringNotEmpty(jsonObject.optString("ClientLink")) || StringUtil.isStringNotEmpty(jsonObject.optString("ReceAddress")))) {
			// 送货模式时，显示收货人等相关信息
			if (jsonObject.has("ReceDate") && StringUtil.isStringNotEmpty(jsonObject.getString("ReceDate"))) {
				sendData.send("送货日期："+ StringUtil.replaceNullStr(jsonObject.getString("ReceDate")) + "\n");
			}
			if (jsonObject.has("LogisticsInfo")&& StringUtil.isStringNotEmpty(jsonObject.getString("LogisticsInfo"))) {
				// LogisticsInfo is split on "、" and empty pieces are skipped, so "A、、B" prints the
				// two lines A and B.
				String[] txtArr = jsonObject.getString("LogisticsInfo").split("、");
				for (String txt : txtArr) {
					if (StringUtil.isStringNotEmpty(txt)) {
						if (enlargeFont.equals("1")) {
							sendData.send(txt, PrintDataBusiness.BYTE_COMMANDS[4]);
							sendData.send("\n");
						} else {
							sendData.send(txt);
							sendData.send("\n");
						}
					}
				}
			}
			if (jsonObject.has("ClientLink") && StringUtil.isStringNotEmpty(jsonObject.getString("ClientLink"))) {
				if (enlargeFont.equals("1")) {
					// In the enlarged branch the contact is padded to 16 columns, half of the
					// 32-column line.
					sendData.send(StringUtil.formatPrintStr(StringUtil
							.replaceNullStr(jsonObject.getString("ClientLink")), 16), PrintDataBusiness.BYTE_COMMANDS[4]);
					sendData.send("\n");
				} else {
					sendData.send(StringUtil.formatPrintStr("客户联系人："
							+ StringUtil
							.replaceNullStr(jsonObject.getString("ClientLink")), 32));
					sendData.send("\n");
				}
			}
			if (jsonObject.has("ClientTel") && StringUtil.isStringNotEmpty(jsonObject.getString("ClientTel"))) {
				if (enlargeFont.equals("1")) {
					sendData.send(""+StringUtil.replaceNullStr(jsonObject.getString("ClientTel")), PrintDataBusiness.BYTE_COMMANDS[4]);
				} else {
					sendData.send("联系电话：" + StringUtil
							.replaceNullStr(jsonObject.getString("ClientTel")));
				}
				sendData.send("\n");
			}
			if (jsonObject.has("DeliveryArea") && StringUtil.isStringNotEmpty(jsonObject.getString("DeliveryArea"))) {
				if (enlargeFont.equals("1")) {
					sendData.send(""+jsonObject.getString("DeliveryArea"), PrintDataBusiness.BYTE_COMMANDS[4]);
				} else {
					sendData.send("所属地区："+jsonObject.getString("DeliveryArea"));
				}

				sendData.send("\n");
			}
			// 送货地址
			if (jsonObject.has("ReceAddress") && StringUtil.isStringNotEmpty(jsonObject.getString("ReceAddress"))) {
				String reArress = jsonObject.getString("ReceAddress");
				if(enlargeFont.equals("1")){
					// 放大字号
					sendData.send(StringUtil.replaceNullStr(reArress)
							+ "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
				}else{
					sendData.send("送货地址："+ StringUtil.replaceNullStr(reArress)
							+ "\n");
				}

			}
		}
		// The footer is printed before the ending step, which must come last.
		printFooter58(bottomTitle, sendData, printSDK);

		// The cloud, AM, PT and YP1 SDKs end through sendPrintEnd with width 58. Other SDKs get
		// three padded lines and then the index-20 command with empty text, and any exception from
		// those sends is ignored.
		if (BusiUtil.isCloudPrint(printSDK) || BusiUtil.isAMSDKPrint(printSDK) || BusiUtil.isPTSDKPrint(printSDK)
				|| BusiUtil.isYP1Print(printSDK)) {
			sendData.sendPrintEnd(58, false);
		} else {
			BusiUtil.sleep(printSDK);
			try {
				sendData.send(" \n");
				sendData.send(" \n");
				sendData.send(" \n");
				sendData.send("", PrintDataBusiness.BYTE_COMMANDS[20]);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Prints the same order on 80mm paper with 48 columns. The steps and required keys match
	 * printOnlineOrder58, with these differences: enlarged titles center in 24 columns, item rows
	 * carry an amount column instead of a separate subtotal line, fee and payment lines are paired
	 * two to a row, trade and refund numbers are never split, and the tracking status has a label.
	 */
	public static void printOnlineOrder80(PrintDataBusiness sendData, JSONObject printObj,
			JSONObject jsonObject, String printSDK) throws Exception {
		LogUtil.d(BusiUtil.Log_Tag, "开始立即打印里的打印方法");
		// Loads the shared settings first, for the same reason as in the 58mm method.
		loadPrintSettings(printObj);
		if (StringUtil.isStringNotEmpty(topTitle)) {
			String[] topArr = topTitle.split("\n");
			for (String str : topArr) {
				if (enlargeFont.equals("1")) {
					sendData.send(
							StringUtil.formatPrintStrToCenterNew(str, 24, false)
									+ "\n",
							PrintDataBusiness.BYTE_COMMANDS[4]);
				} else {
					sendData.send(StringUtil.formatPrintStrToCenterNew(str, 48, false)
							+ "\n");
				}
			}
		}

		// Same required state label as the 58mm layout, centered across 48 columns.
		String shopOrderStateStr = jsonObject.getString("ShopOrderStateStr");
		sendData.send(StringUtil.formatPrintStrToCenterNew(StringUtil.isStringNotEmpty(shopOrderStateStr)?"网店预订("+shopOrderStateStr+")":"网店预订",48,false)+"\n");
		sendData.send(StringUtil.formatRepeatedPrintStr("-", 48));
		// 头部
		String clientName = BusiUtil.getValue(jsonObject, "ClientName");
		String operator = BusiUtil.getValue(jsonObject, "SaleNo");
		BusiUtil.getValue(jsonObject, "SaleUserName");
		if (enlargeFont.equals("1")) {
			// 放大字号
			sendData.send(clientName, PrintDataBusiness.BYTE_COMMANDS[4]);
			sendData.send("\n");
		} else {
			sendData.send(
					StringUtil.formatPrintStr("客户：" + clientName, 48) + "\n");
		}

		// 发货仓库
		String isOpenMultiWarehouse="0";
		if(jsonObject.has("IsMultiWarehouse") && StringUtil.isStringNotEmpty(jsonObject.getString("IsMultiWarehouse"))){
			isOpenMultiWarehouse=jsonObject.getString("IsMultiWarehouse");
		}
		// Same four-part warehouse condition as the 58mm layout. WarehouseName is read only when
		// the other three hold.
		if ("1".equals(showWarehouse) && !UserLoginInfo.getInstances().getIsOpenMultiWarehouse() && !"1".equals(isOpenMultiWarehouse)
				&& StringUtil.isStringNotEmpty(jsonObject.getString("WarehouseName"))) {
			sendData.send(StringUtil.formatPrintStr("发货仓库：" + jsonObject.getString("WarehouseName"), 48) + "\n");
		}
		// 销售类型（0-零售；其他-批发）
		String billTypeStr="";
		if("0".equals(BusiUtil.getValue(jsonObject, "BillType"))){
			billTypeStr="零售";
		}else{
			billTypeStr="批发";
		}
		sendData.send(StringUtil.formatPrintStr("销售类型：" + billTypeStr, 48) + "\n");
		sendData.send(StringUtil.formatPrintStr("单号：" + operator, 48) + "\n");

		BusiUtil.sleep(printSDK); // 给小票打印机足够的时间做动作
		// Same ten-character date cut as the 58mm layout. A shorter value throws.
		sendData.send(StringUtil.formatPrintStr("下单日期："+BusiUtil.getValue(jsonObject, "CreateDate").substring(0, 10), 48));
		sendData.send("\n");
		sendData.send(StringUtil.formatPrintStr("业务日期："+ BusiUtil.getValue(jsonObject, "SaleDate").substring(0, 10), 48));
		sendData.send("\n");
		BusiUtil.sleep(printSDK);

		sendData.send(StringUtil.formatRepeatedPrintStr("=", 48));
		// 商品信息
		String columnEndPrice = "单价";
		try {
			jsonObject.getString("IsOpenTaxRate");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()) {
			columnEndPrice = "折后单价";
		}
		// Column widths 6 + 14 + 8 + 6 + 14 add up to 48, and each item row and the totals row
		// reuse them.
		sendData.send(StringUtil.formatPrintStrToCenterNew("商品", 6, true)
				+ StringUtil.formatPrintStrToCenterNew(columnEndPrice.trim(),
						14, true)
				+ StringUtil.formatPrintStrToCenterNew("数量", 8, true)
				+ StringUtil.formatPrintStrToCenterNew("单位", 6, true)
				+ StringUtil.formatPrintStrToCenterNew("金额", 14, true));
		sendData.send("\n");

		JSONArray goods = jsonObject.getJSONArray("SaleDetails");
		int goodsNo = goods.length(); // 订单明细条数
		for (int i = 0; i < goodsNo; i++) {
			JSONObject object = goods.getJSONObject(i);
			String productName = object.getString("ProductName");
			String productForm = object.getString("ProductForm");
			String productUnit = object.getString("ProductUnitName");
			String salePrice = object.getString("PropertyList");
			String barCode = object.getString("BarCode");
			String productCount = object.getString("SaleCount"); // 数量
			// 浮点 按设置位数显示
			if (1 == object.getInt("IsDecimal")) {
				// As in the 58mm layout, only IsDecimal 1 reformats the count with the configured
				// decimals.
				productCount =StringUtil.doubleToStringForCount(StringUtil.strToDouble(object.getString("SaleCount")), UserLoginInfo.getInstances().getCountDecimalDigits());
			}
			String productSaleAmt = StringUtil.parseMoneyEdit(object.getString("SaleAmt"), BaseActivity.MoneyDecimalDigits); // 小计

			// Same spec suffix rule as the 58mm layout: a PropertyList that already holds "/" is
			// appended without an added slash.
			if ("1".equals(showProductSpec)) {
				if (salePrice.contains("/")) {
					productName = productName+(StringUtil.isStringEmpty(productForm)?"":"/" + productForm)
							+(StringUtil.isStringEmpty(salePrice)?"":salePrice);
				} else {
					productName = productName+(StringUtil.isStringEmpty(productForm)?"":"/" + productForm)
							+(StringUtil.isStringEmpty(salePrice)?"":"/" + salePrice);
				}
			}
			// 赠品
			String isGift = "0";// 是否赠品 0-否；1-是
			if (object.has("IsGift") && StringUtil.isStringNotEmpty(object.getString("IsGift"))) {
				isGift = object.getString("IsGift");
			}
			if ("1".equals(isGift)) {
				productName = "【赠】" + productName;
			}

			// 条码
			if ("1".equals(showBarCode) && StringUtil.isStringNotEmpty(barCode)) {
				// As in the 58mm layout, the barcode prefix is added last and so appears before
				// any gift mark.
				productName = "【" + barCode + "】" + productName;
			}

			String salePriceStr;

			// The price source follows the same rule as the column header: the discounted price
			// key when present, otherwise SalePrice.
			if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()) {
				salePriceStr = object.has(SaleModifyDataAdapter.PARAM_DiscountPrice)?StringUtil.parseMoneyEdit(object.getString(SaleModifyDataAdapter.PARAM_DiscountPrice),
						BaseActivity.MoneyDecimalDigits):StringUtil.parseMoneyEdit(object.getString("SalePrice"), BaseActivity.MoneyDecimalDigits); // 折后单价
			} else {
				salePriceStr = StringUtil.parseMoneyEdit(object.getString("SalePrice"),BaseActivity.MoneyDecimalDigits); // 单价
			}
			sendData.send(productName + "\n");
			// The line total sits in the last 14-column slot, so this layout needs no separate
			// subtotal row.
			sendData.send(
					StringUtil.formatPrintStr("", 6)  // 6个占位
					+ StringUtil.formatPrintStrToCenterNew(salePriceStr, 14,
							true)
					+ StringUtil.formatPrintStrToCenterNew(productCount, 8,
							true)
					+ StringUtil.formatPrintStrToCenterNew(productUnit, 6,
							true)
					+ StringUtil.formatPrintStrToCenterNew(productSaleAmt, 14,
							true));
			sendData.send("\n");
			BusiUtil.sleep(printSDK);
		}
		sendData.send(StringUtil.formatRepeatedPrintStr("=", 48));
		// The blank 6-column slot under 单位 keeps the order's SaleAmt aligned under 金额.
		sendData.send(StringUtil.formatPrintStr("合计", 6)
				+ StringUtil.formatPrintStrToCenterNew("", 14, true)
				+ StringUtil.formatPrintStrToCenterNew(jsonObject.getString("ProductCount"), 8,
						true)
				+ StringUtil.formatPrintStrToCenterNew("", 6, true)
				+ StringUtil.formatPrintStrToCenterNew(StringUtil.parseMoneyEdit(
						jsonObject.getString("SaleAmt"),
						BaseActivity.MoneyDecimalDigits), 14, true));

		sendData.send(StringUtil.formatRepeatedPrintStr("-", 48));
		// 两项拼成一行打印
		String smsg = "";
		boolean bHasTotal = false;
		if ("1".equals(showOtherFee)) {
			smsg += StringUtil.formatPrintStr(
					"其他费用："
							+ StringUtil.parseMoneyEdit(jsonObject.getString("OtherFee"),
									BaseActivity.MoneyDecimalDigits), 24);
			bHasTotal = true;
		}
		// 红包
		if ("1".equals(showRedPacket) && jsonObject.has("RedPacket") && StringUtil.isStringNotEmpty(jsonObject.getString("RedPacket"))
				&& 0 != StringUtil.strToDouble(jsonObject.getString("RedPacket")).doubleValue()) {
			smsg += StringUtil.formatPrintStr("红包抵扣：" + StringUtil.parseMoneyEdit(jsonObject.getString("RedPacket"),
					BaseActivity.MoneyDecimalDigits), 24);
			bHasTotal = true;
		}
		
		// The pending pair is flushed and reset here, so smsg is empty again before the payment
		// and deposit pair starts below.
		if(bHasTotal){
			// 强制另起一行
			sendData.send(smsg+"\n");
			smsg = "";
			bHasTotal = false;
		}

		// 优惠券
		if (jsonObject.has("CouponAmt") && StringUtil.isStringNotEmpty(jsonObject.getString("CouponAmt")) &&
				0 != (StringUtil.strToDouble(jsonObject.getString("CouponAmt")).doubleValue())) {
			// The coupon has no flag and takes a full 48-column line. It prints only for a
			// present, non-empty, non-zero amount.
			sendData.send(StringUtil.formatPrintStr("优惠券：" + StringUtil.parseMoneyEdit(jsonObject.getString("CouponAmt"),
					BaseActivity.MoneyDecimalDigits), 48));
			sendData.send("\n");
		}
		BusiUtil.sleep(printSDK);
		sendData.send(StringUtil.formatPrintStr(
				"总计金额："
						+ StringUtil.parseMoneyEdit(jsonObject.getString("FAReceAmt"),
								BaseActivity.MoneyDecimalDigits), 48));
		sendData.send("\n");
		// As in the 58mm layout, PayType is required even when the payment line is hidden.
		int payType = jsonObject.getInt("PayType"); // 支付方式
		if ("1".equals(showPayType)) {
			smsg += StringUtil.formatPrintStr(
					"支付方式："
							+ (1 == payType ? "支付宝支付" : 2 == payType ? "微信支付"
							: (3 == payType ? "货到付款"
									: (4 == payType ? "线下转账"
									: (5 == payType ? "欠款结算"
									: (6 == payType ? "储值余额" : "待客户结算"))))),
					24);
			bHasTotal = true;
		}
		// 欠款、货到付款时不打印订金
		if (3 != payType && 5 != payType) {
			if ("1".equals(showDeposit)) {
				smsg += StringUtil.formatPrintStr("订金："
						+ StringUtil.parseMoneyEdit(jsonObject.getString("Deposit"),
								BaseActivity.MoneyDecimalDigits), 24);
				bHasTotal = true;
			}
		}
		// When both payment and deposit are hidden, no line is sent.
		if(bHasTotal){
			// 强制另起一行
			sendData.send(smsg+"\n");
		}
		BusiUtil.sleep(printSDK);
		// 仅储值账户打印储值余额
		String AccountId = jsonObject.getString("AccountId");
		// Same substring match on AccountId as the 58mm layout.
		boolean canStore = AccountId
				.indexOf("11111111-1111-1111-1111-111111111111") > -1;
		if (canStore) {
			sendData.send("储值余额："
					+ StringUtil.parseMoneyEdit(jsonObject.getString("TotalStoreAmt"),
							BaseActivity.MoneyDecimalDigits));
			sendData.send("\n");
		}

		if ("1".equals(showRemark)) {
			sendData.send("备注："
					+ StringUtil.replaceNullStr(jsonObject.getString("SaleRemark")) + "\n");
		}

		// 收款时间、收款流水号

		try {
			if(jsonObject.has("TradeTime") && StringUtil.isStringNotEmpty(jsonObject.getString("TradeTime"))){
				sendData.send("收款时间: "+jsonObject.getString("TradeTime") + "\n");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// This layout prints the whole trade number on one line for every SDK. Only the 58mm
			// layout splits it on YP1.
			if(jsonObject.has("TradeNo") && StringUtil.isStringNotEmpty(jsonObject.getString("TradeNo"))){
				sendData.send("收款流水号: "+jsonObject.getString("TradeNo") + "\n");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonObject.has("RefundStatus")&&"1".equals(jsonObject.getString("RefundStatus"))){
			try {
				if(jsonObject.has("RefundTime") && StringUtil.isStringNotEmpty(jsonObject.getString("RefundTime"))){
					sendData.send("退款时间: "+jsonObject.getString("RefundTime") + "\n");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			try {
				if(jsonObject.has("RefundNo") && StringUtil.isStringNotEmpty(jsonObject.getString("RefundNo"))){
					sendData.send("退款流水号: "+jsonObject.getString("RefundNo") + "\n");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		BusiUtil.sleep(printSDK);

		// 物流信息
		if ("1".equals(showLogistics) && jsonObject.has("LogisticsOrder") && StringUtil.isStringNotEmpty(jsonObject.getString("LogisticsOrder"))
				&& StringUtil.isStringNotEmpty(jsonObject.getJSONObject("LogisticsOrder").getString("LogisticsNo"))) {
			JSONObject logisticsOrderObj = jsonObject.getJSONObject("LogisticsOrder");
			String logisticsCompany = logisticsOrderObj.getString("LogisticsCompany");
			String logisticsNo = logisticsOrderObj.getString("LogisticsNo");
			String receiverName = logisticsOrderObj.getString("ReceiverName");
			String receiverTel = logisticsOrderObj.getString("ReceivertTel");
			String receiverArea = logisticsOrderObj.getString("ReceiverArea");
			String receiverAddress = logisticsOrderObj.getString("ReceiverAddress");
			// 物流信息最新状态
			String logisticsStatus = "";
			// The first LogisticsPath entry gives the status, and an empty or missing path gives
			// the fixed processing text.
			if (logisticsOrderObj.has("LogisticsPath") && logisticsOrderObj.getJSONArray("LogisticsPath").length() > 0) {
				logisticsStatus = logisticsOrderObj.getJSONArray("LogisticsPath").getJSONObject(0).getString("ActionName")
						+ "（" + logisticsOrderObj.getJSONArray("LogisticsPath").getJSONObject(0).getString("ActionDate") + "）";
			} else {
				logisticsStatus = "物流公司处理中";
			}
			// 放大字号
			if (enlargeFont.equals("1")) {
				sendData.send(logisticsCompany, PrintDataBusiness.BYTE_COMMANDS[4]);
				sendData.send("\n");
				sendData.send(logisticsNo, PrintDataBusiness.BYTE_COMMANDS[4]);
				sendData.send("\n");
				sendData.send(logisticsStatus, PrintDataBusiness.BYTE_COMMANDS[4]);
				sendData.send("\n");
				sendData.send(receiverName, PrintDataBusiness.BYTE_COMMANDS[4]);
				sendData.send("\n");
				sendData.send(receiverTel, PrintDataBusiness.BYTE_COMMANDS[4]);
				sendData.send("\n");
				sendData.send(receiverArea+receiverAddress, PrintDataBusiness.BYTE_COMMANDS[4]);
				sendData.send("\n");
			} else {
				sendData.send("物流公司：" + logisticsCompany);
				sendData.send("\n");
				sendData.send("物流单号：" + logisticsNo);
				sendData.send("\n");
				sendData.send("物流状态：" + logisticsStatus);
				sendData.send("\n");
				sendData.send("收件人：" + receiverName);
				sendData.send("\n");
				sendData.send("联系方式：" + receiverTel);
				sendData.send("\n");
				sendData.send("收件地址："+receiverArea+receiverAddress);
				sendData.send("\n");
			}
			BusiUtil.sleep(printSDK);
		} else if ("1".equals(showLogistics) && (StringUtil.isStringNotEmpty(jsonObject.optString("ReceDate")) || StringUtil.isStringNotEmpty(jsonObject.optString("ClientTel")) ||
				StringUtil.isStringNotEmpty(jsonObject.optString("ClientLink")) || StringUtil.isStringNotEmpty(jsonObject.optString("ReceAddress")))) {
			// 送货模式时，显示收货人等相关信息
			if (jsonObject.has("ReceDate") && StringUtil.isStringNotEmpty(jsonObject.getString("ReceDate"))) {
				sendData.send("送货日期："+ StringUtil.replaceNullStr(jsonObject.getString("ReceDate")) + "\n");
			}
			if (jsonObject.has("LogisticsInfo")&& StringUtil.isStringNotEmpty(jsonObject.getString("LogisticsInfo"))) {
				// Split on "、", and empty pieces print nothing.
				String[] txtArr = jsonObject.getString("LogisticsInfo").split("、");
				for (String txt : txtArr) {
					if (StringUtil.isStringNotEmpty(txt)) {
						if (enlargeFont.equals("1")) {
							sendData.send(txt, PrintDataBusiness.BYTE_COMMANDS[4]);
							sendData.send("\n");
						} else {
							sendData.send(txt);
							sendData.send("\n");
						}
					}
				}
			}
			if (jsonObject.has("ClientLink") && StringUtil.isStringNotEmpty(jsonObject.getString("ClientLink"))) {
				if (enlargeFont.equals("1")) {
					// Unlike the 58mm layout, the enlarged contact is sent without padding.
					sendData.send(StringUtil
							.replaceNullStr(jsonObject.getString("ClientLink")), PrintDataBusiness.BYTE_COMMANDS[4]);
					sendData.send("\n");
				} else {
					sendData.send("客户联系人："
							+ StringUtil
							.replaceNullStr(jsonObject.getString("ClientLink")));
					sendData.send("\n");
				}
			}
			if (jsonObject.has("ClientTel") && StringUtil.isStringNotEmpty(jsonObject.getString("ClientTel"))) {
				if (enlargeFont.equals("1")) {
					sendData.send(""+ StringUtil
							.replaceNullStr(jsonObject.getString("ClientTel")), PrintDataBusiness.BYTE_COMMANDS[4]);
				} else {
					sendData.send("联系电话：" + StringUtil
							.replaceNullStr(jsonObject.getString("ClientTel")));
				}
				sendData.send("\n");
			}
			if (jsonObject.has("DeliveryArea") && StringUtil.isStringNotEmpty(jsonObject.getString("DeliveryArea"))) {
				if (enlargeFont.equals("1")) {
					sendData.send(""+jsonObject.getString("DeliveryArea"), PrintDataBusiness.BYTE_COMMANDS[4]);
				} else {
					sendData.send("所属地区："+jsonObject.getString("DeliveryArea"));
				}

				sendData.send("\n");
			}
			// 送货地址
			if (jsonObject.has("ReceAddress") && StringUtil.isStringNotEmpty(jsonObject.getString("ReceAddress"))) {
				String reArress = jsonObject.getString("ReceAddress");
				if(enlargeFont.equals("1")){
					// 放大字号
					sendData.send(StringUtil.replaceNullStr(reArress)
							+ "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
				}else{
					sendData.send("送货地址："+ StringUtil.replaceNullStr(reArress)
							+ "\n");
				}

			}
		}
		// Footer first, then the SDK-specific ending.
		printFooter80(bottomTitle, sendData, printSDK);

		if (BusiUtil.isCloudPrint(printSDK) || BusiUtil.isAMSDKPrint(printSDK) || BusiUtil.isPTSDKPrint(printSDK)
				|| BusiUtil.isYP1Print(printSDK)) {
			// Same SDK check as the 58mm ending, but passes width 80.
			sendData.sendPrintEnd(80, false);
		} else {
			BusiUtil.sleep(printSDK);
			try {
				sendData.send(" \n");
				sendData.send(" \n");
				sendData.send(" \n");
				sendData.send("", PrintDataBusiness.BYTE_COMMANDS[20]);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 底部标题，公共部分
	 * 
	 * @param bottomTitle
	 * @param sendData
	 */
	private static void printFooter58(String bottomTitle,
			PrintDataBusiness sendData, String printSDK) {
		// Same footer steps as printFooter80, centered in 32 columns instead of 48.
		sendData.send(StringUtil.formatPrintStrToCenterNew(
				"打印时间：" + DateUtil.getNowDateStr(), 32, false));
		sendData.send("\n");
		sendData.send("\n");
		if (StringUtil.isStringNotEmpty(bottomTitle)) {
			// Each newline-separated piece of the bottom title is centered on its own line, and
			// trailing empty pieces are dropped by split.
			String[] bottomtitleArr = bottomTitle.split("\n");
			for (String title : bottomtitleArr) {
				sendData.send(StringUtil.formatPrintStrToCenterNew(title, 32, false) + "\n");
			}
		}
		BusiUtil.sleep(printSDK);
		// 非PT SDK打印时末尾补3行空白
		if (!BusiUtil.isPTSDKPrint(printSDK)) {
			sendData.send(StringUtil.formatPrintStrToCenterNew("", 32, false)
					+ " \n");
			sendData.send(StringUtil.formatPrintStrToCenterNew("", 32, false)
					+ " \n");
			sendData.send(StringUtil.formatPrintStrToCenterNew("", 32, false)
					+ " \n");
		}
	}

}
