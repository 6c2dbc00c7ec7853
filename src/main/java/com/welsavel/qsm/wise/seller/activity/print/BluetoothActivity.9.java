/*
 * Builds a sales-bill receipt and streams it to a Bluetooth label printer line by line.
 * printReceipt2 reads header, total and payment fields from the billData JSON object and item rows
 * from static lists held by the preview activities, then formats each line and pushes it through
 * printDataBusiness.send. billType picks the layout: header block, item sections and closing
 * block. isOpenTax adds a tax-rate column and printMode "1" sends some lines with an extra byte
 * command. The fields must be set before the call; the sequence ends with sendPrintEnd, pausing by
 * sleepTime between blocks.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import com.ralvivo.labelprinter.sdk.YPCallback;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.PrintUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.business.PrintDataBusiness;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that holds the printer settings and the bill to print; printReceipt2 uses these fields
 * as shared state rather than taking them as parameters.
 */
public class BluetoothActivity extends BaseActivity implements
		YPCallback {
	/**
	 * Static, so one device list is shared by every instance of this activity and outlives any
	 * single instance.
	 */
	protected static ArrayList<BluetoothDevice> foundDevices;
	ProgressDialog progressDialog = null;
	int selectedIndex = -1;
	/**
	 * Passed as a string to PrintUtil.getPrintKey for the column and handler labels, so those
	 * labels are looked up under a paper width of 58 unless the field is changed first.
	 */
	int paperWidth = 58;
	private String deviceAddress = "";
	/**
	 * Kept as a string and handed to BusiUtil.sleep after header, item and total blocks, so the
	 * pause between chunks sent to the printer is set by this value.
	 */
	private String sleepTime = "";
	/**
	 * Printer channel used for every send in printReceipt2; it must be non-null before printing or
	 * the first send throws.
	 */
	private PrintDataBusiness printDataBusiness = null;
	/**
	 * Bill being printed; printReceipt2 reads it with BusiUtil.getValue for optional text and with
	 * has/getString/getBoolean where a key's presence changes the layout.
	 */
	private JSONObject billData = null;
	/**
	 * Selects the receipt layout: 9 and 10 use their own header and closing helpers, 1 and 14 end
	 * with an order body, 3 adds a deduction line, 13 changes the handler block and 14 prints four
	 * item sections.
	 */
	private int billType = 0;
	/**
	 * Compared with "1"; in that mode the header, client name, delivery address, phone and contact
	 * lines are sent with PrintDataBusiness.BYTE_COMMANDS[4] as a second argument, and the header
	 * is centred in 24 columns instead of 48.
	 */
	private String printMode = "0";

	/**
	 * Sends the whole receipt in a fixed order: header lines, bill title, client or handler block,
	 * item table, totals, payment and delivery lines, trade data, print time, footer, then
	 * sendPrintEnd. printMethod is passed to the total and delivery label lookups and to
	 * sendPrintEnd. JSONExceptions from calls outside a try block, such as getBoolean on
	 * PrintPCProductionDate or getString on BusiAmt, leave the method early, so sendPrintEnd is
	 * not reached.
	 */
	private void printReceipt2(int printMethod) throws JSONException {
		LogUtil.d(BusiUtil.Log_Tag, "开始打印");
		String clientName = BusiUtil.getValue(billData, "ClientName");
		String busiNo = BusiUtil.getValue(billData, "BusiNo");
		String busiDate = BusiUtil.getValue(billData, "BusiDate");
		String allCount = BusiUtil.getValue(billData, "AllCount");
		String allAmt = BusiUtil.getValue(billData, "AllAmt");
		String taxAmt = BusiUtil.getValue(billData, "TaxAmt");
		String otherFee = BusiUtil.getValue(billData, "OtherFee");
		String shouldPayAmt = BusiUtil.getValue(billData, "ShouldPayAmt");
		String realPayAmt = BusiUtil.getValue(billData, "RealPayAmt");
		String operateUserName = BusiUtil.getValue(billData, "OperateUserName");
		String header = BusiUtil.getValue(billData, "Header");
		String busiName = BusiUtil.getValue(billData, "BusiName");
		String accountName = BusiUtil.getValue(billData, "AccountName");
		String footer = BusiUtil.getValue(billData, "Footer");
		String deductAmt = BusiUtil.getValue(billData, "DeductAmt");
		String oderAmt = BusiUtil.getValue(billData, "OderAmt");
		String allDebt = BusiUtil.getValue(billData, "AllDebt");
		BusiUtil.getValue(billData, "SendDate");
		String discountRate = BusiUtil.getValue(billData, "DiscountRate");
		BusiUtil.getValue(billData, "SendLink");
		BusiUtil.getValue(billData, "SendTel");
		BusiUtil.getValue(billData, "SendAddress");
		BusiUtil.getValue(billData, "SaleType");
		String fractionAmt = BusiUtil.getValue(billData, "FractionAmt");
		// Read once with a false default; it decides the tax column in every item header, every
		// item row, every total line and the tax line of the closing block.
		boolean isOpenTax = BusiUtil.getValue(billData, "IsOpenTax", false);
		String remark = BusiUtil.getValue(billData, "Remark");
		// Each line of a multi-line header prints on its own row; an empty header prints nothing
		// here, and the bill title below still prints.
		if (StringUtil.isStringNotEmpty(header)) {
			String[] headers = header.split("\n");
			for (String str : headers) {
				if (printMode.equals("1")) {
					printDataBusiness.send(formatPrintStrToCenter(str, 24, false) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
				} else {
					printDataBusiness.send(formatPrintStrToCenter(str, 48, false) + "\n");
				}
			}
		}
		// The bill title is always centred at 48 whatever printMode is, followed by a 48-character
		// "=" rule that closes the header.
		printDataBusiness.send(formatPrintStrToCenter(busiName, 48, false) + "\n");
		printDataBusiness.send(formatRepeatedPrintStr("=", 48));
		// Types 9 and 10 hand the client block to their own helpers; every other type prints the
		// client name and then the handler, number and date lines built below.
		if (9 == billType) {
			printClientHeader(operateUserName, busiDate, busiNo);
		} else if (10 == billType) {
			printHandlerLine(clientName, operateUserName, busiDate, busiNo);
		} else {
			if (printMode.equals("1")) {
				printDataBusiness.send(clientName + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
			} else {
				printDataBusiness.send(clientName + "\n");
			}
			// SaleType is padded to 26 columns and WarehouseName is appended after it on the same
			// row; the row is skipped only when both keys are absent or empty, and a bad value
			// drops just that part.
			if (13 != billType) {
				String line = "";
				if (billData.has("SaleType")) {
					try {
						line += formatPrintStr(billData.getString("SaleType"), 26);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (billData.has("WarehouseName")) {
					try {
						line += billData.getString("WarehouseName");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (StringUtil.isStringNotEmpty(line)) {
					printDataBusiness.send(line + "\n");
				}
			}
			// Type 13 pads the handler label and name to 26 columns and puts the bill date after
			// them, then prints OrderDate and the bill number on their own rows; the bill number
			// row is skipped when it is empty.
			if (13 == billType) {
				String line = "经手人: " + operateUserName;
				line = formatPrintStr(line, 26) + busiDate;
				printDataBusiness.send(line + "\n");
				if (billData.has("OrderDate")) {
					try {
						printDataBusiness.send(billData.getString("OrderDate") + "\n");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (StringUtil.isStringNotEmpty(busiNo)) {
					printDataBusiness.send(busiNo + "\n");
				}
			} else {
				// Other types look up the handler label through getPrintKey with paperWidth and
				// billType, then pad the bill number to 26 columns and append the date on one row.
				printDataBusiness.send(PrintUtil.getPrintKey("经手人", paperWidth + "", billType + "") + ": " + operateUserName + "\n");
				printDataBusiness.send(formatPrintStr(busiNo, 26) + busiDate + "\n");
			}
			// RelatedNo, when present, prints raw on its own row for every type that reaches this
			// block, type 13 included.
			if (billData.has("RelatedNo")) {
				try {
					printDataBusiness.send(billData.getString("RelatedNo") + "\n");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// Pause after the header block before the item table begins.
		BusiUtil.sleep(sleepTime);
		printDataBusiness.send(formatRepeatedPrintStr("=", 48));
		// Product form and properties are shown unless the bill says PrintProductForm is false,
		// and a barcode prefix is shown only if PrintBarCode is true; a value that getBoolean
		// rejects is logged and leaves the default in place.
		boolean isHasProductForm = true, isPrintBarCode = false;
		if (billData.has("PrintProductForm")) {
			try {
				isHasProductForm = billData.getBoolean("PrintProductForm");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (billData.has("PrintBarCode")) {
			try {
				isPrintBarCode = billData.getBoolean("PrintBarCode");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Type 14 prints up to four sections, one per non-null static list on
		// PrintPreviewModelActivity, each with its own heading, rows, subtotal and closing rule.
		// The lists must be filled before this runs, and a null list skips its section.
		if (14 == billType) {
			//换单打印特殊处理
			List<Map<String, Object>> listData = PrintPreviewModelActivity.listData;
			List<Map<String, Object>> listDataTwo = PrintPreviewModelActivity.listDataTwo;
			List<Map<String, Object>> listDataThree = PrintPreviewModelActivity.listDataThree;
			List<Map<String, Object>> listDataFour = PrintPreviewModelActivity.listDataFour;
			String item = "销售商品";
			// With tax on, the heading columns are 14+8+8+5+6 = 41 characters before the amount
			// label; without tax they are 14+8+8+5 = 35.
			if (listData != null) {
				if (isOpenTax) {
					printDataBusiness.send(StringUtil.formatPrintStr(PrintUtil.getPrintKey(item, paperWidth + "", billType + ""), 14)
							+ StringUtil.formatPrintStr(PrintUtil.getPrintKey("单价", paperWidth + "", billType + ""), 8)
							+ StringUtil.formatPrintStr(PrintUtil.getPrintKey("数量", paperWidth + "", billType + ""), 8)
							+ StringUtil.formatPrintStr(PrintUtil.getPrintKey("单位", paperWidth + "", billType + ""), 5)
							+ StringUtil.formatPrintStr(PrintUtil.getPrintKey("税率", paperWidth + "", billType + ""), 6)
							+ PrintUtil.getPrintKey("金额", paperWidth + "", billType + "") + "\n");
				} else {
					printDataBusiness.send(StringUtil.formatPrintStr(PrintUtil.getPrintKey(item, paperWidth + "", billType + ""), 14)
							+ StringUtil.formatPrintStr(PrintUtil.getPrintKey("单价", paperWidth + "", billType + ""), 8)
							+ StringUtil.formatPrintStr(PrintUtil.getPrintKey("数量", paperWidth + "", billType + ""), 8)
							+ StringUtil.formatPrintStr(PrintUtil.getPrintKey("单位", paperWidth + "", billType + ""), 5)
							+ PrintUtil.getPrintKey("金额", paperWidth + "", billType + "") + "\n");
				}
				// Every row map must hold ProductName, ProductForm, BarCode, ExchangePrice,
				// SaleCount, TaxRate and ExchangeAmt with non-null values, because each is read
				// with get().toString().
				for (int i = 0; i < listData.size(); i++) {
					Map<String, Object> map = listData.get(i);
					String productName = map.get("ProductName").toString();
					String productForm = map.get("ProductForm").toString();
					String barCode = map.get("BarCode").toString();
					// BarCodeForImage, when present, replaces the barcode used for the printed
					// image, while BarCode itself is still passed alongside and used for the text
					// prefix.
					String barCodeForImage = barCode;
					if (map.containsKey("BarCodeForImage")) {
						barCodeForImage = map.get("BarCodeForImage").toString();
					}
					// A barcode image is sent only for product type 51 with the intent extra
					// Field13 equal to "1", or for product types 1 and 2 with Field12 equal to
					// "1". Any other product type never gets an image, and an empty barcode skips
					// the check.
					if (StringUtil.isStringNotEmpty(barCodeForImage)) {
						boolean printBarcodeImage = false;
						if (51 == BusiUtil.getProductType()) {
							if ("1".equals(getIntent().getStringExtra("Field13"))) {
								printBarcodeImage = true;
							}
						} else {
							if (1 == BusiUtil.getProductType() || 2 == BusiUtil.getProductType()) {
								if ("1".equals(getIntent().getStringExtra("Field12"))) {
									printBarcodeImage = true;
								}
							}
						}
						if (printBarcodeImage) {
							printDataBusiness.send(PrintUtil.getBarcodeCmd(barCodeForImage, printDataBusiness.getDeviceName()), true, barCode);
						}
					}
					// In these exchange sections the property text is appended straight after the
					// form with no separator: if formatPropertyList returns "Red", name "Tea" and
					// form "500g" become "Tea/500gRed". An empty form or empty property adds
					// nothing.
					String propertyList = BusiUtil.getValueFromMap(map, "PropertyList");
					propertyList = BusiUtil.formatPropertyList(propertyList);
					if (BusiUtil.getProductType() == 3) {// 产品类型3不打印属性
						propertyList = "";
					}
					if (isHasProductForm) {
						productName += (StringUtil.isStringEmpty(productForm) ? "" : "/" + productForm)
								+ (StringUtil.isStringEmpty(propertyList) ? "" : "" + propertyList);
					}
					// The barcode prefix goes in front of the already extended name, so "Tea/500g"
					// with barcode "6901" prints as "【6901】Tea/500g".
					if (isPrintBarCode && StringUtil.isStringNotEmpty(barCode)) {
						productName = "【" + barCode + "】" + productName;
					}
					String exchangePrice = map.get("ExchangePrice").toString();
					String exchangeCount = map.get("SaleCount").toString();
					String isDecimal = BusiUtil.getValueFromMap(map, "IsDecimal");
					// A count flagged with IsDecimal "1" is parsed and reformatted with the
					// logged-in user's count decimal digits; other counts print exactly as stored.
					if ("1".equals(isDecimal)) {
						exchangeCount = StringUtil.doubleToStringForCount(StringUtil.strToDouble(exchangeCount), UserLoginInfo.getInstances().getCountDecimalDigits());
					}
					String exchangeUnit = "";
					// ProductUnitName wins when it is present and not empty, then UnitName, and
					// otherwise the unit column is left blank.
					if (map.containsKey("ProductUnitName") && StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(map, "ProductUnitName"))) {
						exchangeUnit = map.get("ProductUnitName").toString();
					} else if (map.containsKey("UnitName")) {
						exchangeUnit = map.get("UnitName").toString();
					}
					String taxRate = map.get("TaxRate").toString();
					String exchangeAmt = map.get("ExchangeAmt").toString();
					// Each item takes two rows: the name on its own row, then a numbers row
					// indented by a 15-wide blank column.
					printDataBusiness.send(productName + "\n");
					// A rate without a percent sign gets one appended, so "13" prints as "13%" and
					// "13%" stays as it is. The numbers row adds 15+8+6+5+1+6 = 41 characters
					// before the amount.
					if (isOpenTax) {
						printDataBusiness.send(formatPrintStr("", 15)
								+ formatPrintStr(exchangePrice, 8) + formatPrintStr(exchangeCount, 6) + formatPrintStr(exchangeUnit, 5) + " " + formatPrintStr(
								taxRate.indexOf("%") > -1 ? taxRate : taxRate + "%", 6)
								+ exchangeAmt + "\n");
					} else {
						printDataBusiness.send(formatPrintStr("", 15) + formatPrintStr(exchangePrice, 8) + formatPrintStr(exchangeCount, 6)
								+ formatPrintStr(exchangeUnit, 5) + exchangeAmt + "\n");
					}
					/** 打印 QPBRecords 中各条记录的生产日期 */
					if (billData.has("PrintPCProductionDate")
							&& billData.getBoolean("PrintPCProductionDate")
							&& map.containsKey("QPBRecords")
							&& map.get("QPBRecords") != null) {
						// QPBRecords is cast to JSONArray, so it must hold that type. Each record
						// prints ProductionDate and QPBDays in two 24-wide columns, filling 48.
						JSONArray qpbJsonArray = (JSONArray) map.get("QPBRecords");
						int count = qpbJsonArray.length();
						for (int j = 0; j < count; j++) {
							JSONObject qpbJson = qpbJsonArray.getJSONObject(j);
							String productionDate = BusiUtil.getValue(
									qpbJson, "ProductionDate");
							String qpbDays = BusiUtil.getValue(qpbJson, "QPBDays");
							printDataBusiness.send(formatPrintStr(productionDate, 24) + formatPrintStr(qpbDays, 24) + "\n");
						}
					}
					// Pause after each item so the printer is not handed the whole section at
					// once.
					BusiUtil.sleep(sleepTime);
				}
				printDataBusiness.send(formatRepeatedPrintStr("-", 48));
				// The section subtotal comes from ProductCount and BusiAmt on the first row rather
				// than from a sum of the rows, so the list must hold at least one row once it is
				// non-null.
				String count = ((Map<String, Object>) listData.get(0)).get("ProductCount").toString();
				String amt = ((Map<String, Object>) listData.get(0)).get("BusiAmt").toString();
				if (isOpenTax) {
					// The total label is looked up with printMethod rather than paperWidth. It
					// takes 14 columns with tax on and 20 without, followed by the count, a
					// 12-wide gap and the amount centred in 16.
					printDataBusiness.send(formatPrintStr(PrintUtil.getPrintKey("合计", printMethod + "", billType + ""), 14) + StringUtil.getStockCount(count)
							+ formatPrintStr("", 12) + formatPrintStrToCenter(amt, 16, false) + "\n");
				} else {
					printDataBusiness.send(formatPrintStr(PrintUtil.getPrintKey("合计", printMethod + "", billType + ""), 20) + StringUtil.getStockCount(count)
							+ formatPrintStr("", 12) + formatPrintStrToCenter(amt, 16, false) + "\n");
				}
				printDataBusiness.send(formatRepeatedPrintStr("=", 48));
			}
			//退货商品
			if (listDataTwo != null) {
				if (isOpenTax) {
					printDataBusiness.send(StringUtil.formatPrintStr(PrintUtil.getPrintKey("退货商品", paperWidth + "", billType + ""), 14)
							+ StringUtil.formatPrintStr(PrintUtil.getPrintKey("单价", paperWidth + "", billType + ""), 8)
							+ StringUtil.formatPrintStr(PrintUtil.getPrintKey("数量", paperWidth + "", billType + ""), 8)
							+ StringUtil.formatPrintStr(PrintUtil.getPrintKey("单位", paperWidth + "", billType + ""), 5)
							+ StringUtil.formatPrintStr(PrintUtil.getPrintKey("税率", paperWidth + "", billType + ""), 6)
							+ PrintUtil.getPrintKey("金额", paperWidth + "", billType + "") + "\n");
				} else {
					printDataBusiness.send(StringUtil.formatPrintStr(PrintUtil.getPrintKey("退货商品", paperWidth + "", billType + ""), 14)
							+ StringUtil.formatPrintStr(PrintUtil.getPrintKey("单价", paperWidth + "", billType + ""), 8)
							+ StringUtil.formatPrintStr(PrintUtil.getPrintKey("数量", paperWidth + "", billType + ""), 8)
							+ StringUtil.formatPrintStr(PrintUtil.getPrintKey("单位", paperWidth + "", billType + ""), 5)
							+ PrintUtil.getPrintKey("金额", paperWidth + "", billType + "") + "\n");
				}
				// Same per-row rules as the first section: required keys, barcode image choice,
				// form and property joined without a separator, count formatting and unit
				// fallback.
				for (int i = 0; i < listDataTwo.size(); i++) {
					Map<String, Object> map = listDataTwo.get(i);
					String productName = map.get("ProductName").toString();
					String productForm = map.get("ProductForm").toString();
					String barCode = map.get("BarCode").toString();
					String barCodeForImage = barCode;
					if (map.containsKey("BarCodeForImage")) {
						barCodeForImage = map.get("BarCodeForImage").toString();
					}
					if (StringUtil.isStringNotEmpty(barCodeForImage)) {
						boolean printBarcodeImage = false;
						if (51 == BusiUtil.getProductType()) {
							if ("1".equals(getIntent().getStringExtra("Field13"))) {
								printBarcodeImage = true;
							}
						} else {
							if (1 == BusiUtil.getProductType() || 2 == BusiUtil.getProductType()) {
								if ("1".equals(getIntent().getStringExtra("Field12"))) {
									printBarcodeImage = true;
								}
							}
						}
						if (printBarcodeImage) {
							printDataBusiness.send(PrintUtil.getBarcodeCmd(barCodeForImage, printDataBusiness.getDeviceName()), true, barCode);
						}
					}
					String propertyList = BusiUtil.getValueFromMap(map, "PropertyList");
					propertyList = BusiUtil.formatPropertyList(propertyList);
					if (BusiUtil.getProductType() == 3) {// 产品类型3不打印属性
						propertyList = "";
					}
					if (isHasProductForm) {
						productName += (StringUtil.isStringEmpty(productForm) ? "" : "/" + productForm)
								+ (StringUtil.isStringEmpty(propertyList) ? "" : "" + propertyList);
					}
					if (isPrintBarCode && StringUtil.isStringNotEmpty(barCode)) {
						productName = "【" + barCode + "】" + productName;
					}
					String exchangePrice = map.get("ExchangePrice").toString();
					String exchangeCount = map.get("SaleCount").toString();
					String isDecimal = BusiUtil.getValueFromMap(map, "IsDecimal");
					if ("1".equals(isDecimal)) {
						exchangeCount = StringUtil.doubleToStringForCount(StringUtil.strToDouble(exchangeCount), UserLoginInfo.getInstances().getCountDecimalDigits());
					}
					String exchangeUnit = "";
					if (map.containsKey("ProductUnitName") && StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(map, "ProductUnitName"))) {
						exchangeUnit = map.get("ProductUnitName").toString();
					} else if (map.containsKey("UnitName")) {
						exchangeUnit = map.get("UnitName").toString();
					}
					String taxRate = map.get("TaxRate").toString();
					String exchangeAmt = map.get("ExchangeAmt").toString();
					printDataBusiness.send(productName + "\n");
					if (isOpenTax) {
						printDataBusiness.send(formatPrintStr("", 15)
								+ formatPrintStr(exchangePrice, 8) + formatPrintStr(exchangeCount, 6) + formatPrintStr(exchangeUnit, 5) + " " + formatPrintStr(
								taxRate.indexOf("%") > -1 ? taxRate : taxRate + "%", 6)
								+ exchangeAmt + "\n");
					} else {
						printDataBusiness.send(formatPrintStr("", 15) + formatPrintStr(exchangePrice, 8) + formatPrintStr(exchangeCount, 6)
								+ formatPrintStr(exchangeUnit, 5) + exchangeAmt + "\n");
					}
					/** 打印 QPBRecords 中各条记录的生产日期 */
					if (billData.has("PrintPCProductionDate")
							&& billData.getBoolean("PrintPCProductionDate")
							&& map.containsKey("QPBRecords")
							&& map.get("QPBRecords") != null) {
						JSONArray qpbJsonArray = (JSONArray) map.get("QPBRecords");
						int count = qpbJsonArray.length();
						for (int j = 0; j < count; j++) {
							JSONObject qpbJson = qpbJsonArray.getJSONObject(j);
							String productionDate = BusiUtil.getValue(
									qpbJson, "ProductionDate");
							String qpbDays = BusiUtil.getValue(qpbJson, "QPBDays");
							printDataBusiness.send(formatPrintStr(productionDate, 24) + formatPrintStr(qpbDays, 24) + "\n");
						}
					}
					BusiUtil.sleep(sleepTime);
				}
				printDataBusiness.send(formatRepeatedPrintStr("-", 48));
				// The subtotal again reads ProductCount and BusiAmt from the first row of this
				// list.
				String count = ((Map<String, Object>) listDataTwo.get(0)).get("ProductCount").toString();
				String amt = ((Map<String, Object>) listDataTwo.get(0)).get("BusiAmt").toString();
				if (isOpenTax) {
					printDataBusiness.send(formatPrintStr(PrintUtil.getPrintKey("合计", printMethod + "", billType + ""), 14) + StringUtil.getStockCount(count)
							+ formatPrintStr("", 12) + formatPrintStrToCenter(amt, 16, false) + "\n");
				} else {
					printDataBusiness.send(formatPrintStr(PrintUtil.getPrintKey("合计", printMethod + "", billType + ""), 20) + StringUtil.getStockCount(count)
							+ formatPrintStr("", 12) + formatPrintStrToCenter(amt, 16, false) + "\n");
				}
				printDataBusiness.send(formatRepeatedPrintStr("=", 48));
			}
			//换出商品
			if (listDataThree != null) {
				if (isOpenTax) {
					printDataBusiness.send(StringUtil.formatPrintStr(PrintUtil.getPrintKey("换出商品", paperWidth + "", billType + ""), 14)
							+ StringUtil.formatPrintStr(PrintUtil.getPrintKey("单价", paperWidth + "", billType + ""), 8)
							+ StringUtil.formatPrintStr(PrintUtil.getPrintKey("数量", paperWidth + "", billType + ""), 8)
							+ StringUtil.formatPrintStr(PrintUtil.getPrintKey("单位", paperWidth + "", billType + ""), 5)
							+ StringUtil.formatPrintStr(PrintUtil.getPrintKey("税率", paperWidth + "", billType + ""), 6)
							+ PrintUtil.getPrintKey("金额", paperWidth + "", billType + "") + "\n");
				} else {
					printDataBusiness.send(StringUtil.formatPrintStr(PrintUtil.getPrintKey("换出商品", paperWidth + "", billType + ""), 14)
							+ StringUtil.formatPrintStr(PrintUtil.getPrintKey("单价", paperWidth + "", billType + ""), 8)
							+ StringUtil.formatPrintStr(PrintUtil.getPrintKey("数量", paperWidth + "", billType + ""), 8)
							+ StringUtil.formatPrintStr(PrintUtil.getPrintKey("单位", paperWidth + "", billType + ""), 5)
							+ PrintUtil.getPrintKey("金额", paperWidth + "", billType + "") + "\n");
				}
				// Rows are built exactly as in the sections above; only the source list differs.
				for (int i = 0; i < listDataThree.size(); i++) {
					Map<String, Object> map = listDataThree.get(i);
					String productName = map.get("ProductName").toString();
					String productForm = map.get("ProductForm").toString();
					String barCode = map.get("BarCode").toString();
					String barCodeForImage = barCode;
					if (map.containsKey("BarCodeForImage")) {
						barCodeForImage = map.get("BarCodeForImage").toString();
					}
					if (StringUtil.isStringNotEmpty(barCodeForImage)) {
						boolean printBarcodeImage = false;
						if (51 == BusiUtil.getProductType()) {
							if ("1".equals(getIntent().getStringExtra("Field13"))) {
								printBarcodeImage = true;
							}
						} else {
							if (1 == BusiUtil.getProductType() || 2 == BusiUtil.getProductType()) {
								if ("1".equals(getIntent().getStringExtra("Field12"))) {
									printBarcodeImage = true;
								}
							}
						}
						if (printBarcodeImage) {
							printDataBusiness.send(PrintUtil.getBarcodeCmd(barCodeForImage, printDataBusiness.getDeviceName()), true, barCode);
						}
					}
					String propertyList = BusiUtil.getValueFromMap(map, "PropertyList");
					propertyList = BusiUtil.formatPropertyList(propertyList);
					if (BusiUtil.getProductType() == 3) {// 产品类型3不打印属性
						propertyList = "";
					}
					if (isHasProductForm) {
						productName += (StringUtil.isStringEmpty(productForm) ? "" : "/" + productForm)
								+ (StringUtil.isStringEmpty(propertyList) ? "" : "" + propertyList);
					}
					if (isPrintBarCode && StringUtil.isStringNotEmpty(barCode)) {
						productName = "【" + barCode + "】" + productName;
					}
					String exchangePrice = map.get("ExchangePrice").toString();
					String exchangeCount = map.get("SaleCount").toString();
					String isDecimal = BusiUtil.getValueFromMap(map, "IsDecimal");
					if ("1".equals(isDecimal)) {
						exchangeCount = StringUtil.doubleToStringForCount(StringUtil.strToDouble(exchangeCount), UserLoginInfo.getInstances().getCountDecimalDigits());
					}
					String exchangeUnit = "";
					if (map.containsKey("ProductUnitName") && StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(map, "ProductUnitName"))) {
						exchangeUnit = map.get("ProductUnitName").toString();
					} else if (map.containsKey("UnitName")) {
						exchangeUnit = map.get("UnitName").toString();
					}
					String taxRate = map.get("TaxRate").toString();
					String exchangeAmt = map.get("ExchangeAmt").toString();
					printDataBusiness.send(productName + "\n");
					if (isOpenTax) {
						printDataBusiness.send(formatPrintStr("", 15)
								+ formatPrintStr(exchangePrice, 8) + formatPrintStr(exchangeCount, 6) + formatPrintStr(exchangeUnit, 5) + " " + formatPrintStr(
								taxRate.indexOf("%") > -1 ? taxRate : taxRate + "%", 6)
								+ exchangeAmt + "\n");
					} else {
						printDataBusiness.send(formatPrintStr("", 15) + formatPrintStr(exchangePrice, 8) + formatPrintStr(exchangeCount, 6)
								+ formatPrintStr(exchangeUnit, 5) + exchangeAmt + "\n");
					}
					/** 打印 QPBRecords 中各条记录的生产日期 */
					if (billData.has("PrintPCProductionDate")
							&& billData.getBoolean("PrintPCProductionDate")
							&& map.containsKey("QPBRecords")
							&& map.get("QPBRecords") != null) {
						JSONArray qpbJsonArray = (JSONArray) map.get("QPBRecords");
						int count = qpbJsonArray.length();
						for (int j = 0; j < count; j++) {
							JSONObject qpbJson = qpbJsonArray.getJSONObject(j);
							String productionDate = BusiUtil.getValue(
									qpbJson, "ProductionDate");
							String qpbDays = BusiUtil.getValue(qpbJson, "QPBDays");
							printDataBusiness.send(formatPrintStr(productionDate, 24) + formatPrintStr(qpbDays, 24) + "\n");
						}
					}
					BusiUtil.sleep(sleepTime);
				}
				printDataBusiness.send(formatRepeatedPrintStr("-", 48));
				// Subtotal fields come from the first exchanged-out row.
				String count = ((Map<String, Object>) listDataThree.get(0)).get("ProductCount").toString();
				String amt = ((Map<String, Object>) listDataThree.get(0)).get("BusiAmt").toString();
				if (isOpenTax) {
					printDataBusiness.send(formatPrintStr(PrintUtil.getPrintKey("合计", printMethod + "", billType + ""), 14) + StringUtil.getStockCount(count)
							+ formatPrintStr("", 12) + formatPrintStrToCenter(amt, 16, false) + "\n");
				} else {
					printDataBusiness.send(formatPrintStr(PrintUtil.getPrintKey("合计", printMethod + "", billType + ""), 20) + StringUtil.getStockCount(count)
							+ formatPrintStr("", 12) + formatPrintStrToCenter(amt, 16, false) + "\n");
				}
				printDataBusiness.send(formatRepeatedPrintStr("=", 48));
			}
			//换入商品
			if (listDataFour != null) {
				if (isOpenTax) {
					printDataBusiness.send(StringUtil.formatPrintStr(PrintUtil.getPrintKey("换入商品", paperWidth + "", billType + ""), 14)
							+ StringUtil.formatPrintStr(PrintUtil.getPrintKey("单价", paperWidth + "", billType + ""), 8)
							+ StringUtil.formatPrintStr(PrintUtil.getPrintKey("数量", paperWidth + "", billType + ""), 8)
							+ StringUtil.formatPrintStr(PrintUtil.getPrintKey("单位", paperWidth + "", billType + ""), 5)
							+ StringUtil.formatPrintStr(PrintUtil.getPrintKey("税率", paperWidth + "", billType + ""), 6)
							+ PrintUtil.getPrintKey("金额", paperWidth + "", billType + "") + "\n");
				} else {
					printDataBusiness.send(StringUtil.formatPrintStr(PrintUtil.getPrintKey("换入商品", paperWidth + "", billType + ""), 14)
							+ StringUtil.formatPrintStr(PrintUtil.getPrintKey("单价", paperWidth + "", billType + ""), 8)
							+ StringUtil.formatPrintStr(PrintUtil.getPrintKey("数量", paperWidth + "", billType + ""), 8)
							+ StringUtil.formatPrintStr(PrintUtil.getPrintKey("单位", paperWidth + "", billType + ""), 5)
							+ PrintUtil.getPrintKey("金额", paperWidth + "", billType + "") + "\n");
				}
				// Row handling matches the earlier sections, so a change to one row format needs
				// the same change in all four loops.
				for (int i = 0; i < listDataFour.size(); i++) {
					Map<String, Object> map = listDataFour.get(i);
					String productName = map.get("ProductName").toString();
					String productForm = map.get("ProductForm").toString();
					String barCode = map.get("BarCode").toString();
					String barCodeForImage = barCode;
					if (map.containsKey("BarCodeForImage")) {
						barCodeForImage = map.get("BarCodeForImage").toString();
					}
					if (StringUtil.isStringNotEmpty(barCodeForImage)) {
						boolean printBarcodeImage = false;
						if (51 == BusiUtil.getProductType()) {
							if ("1".equals(getIntent().getStringExtra("Field13"))) {
								printBarcodeImage = true;
							}
						} else {
							if (1 == BusiUtil.getProductType() || 2 == BusiUtil.getProductType()) {
								if ("1".equals(getIntent().getStringExtra("Field12"))) {
									printBarcodeImage = true;
								}
							}
						}
						if (printBarcodeImage) {
							printDataBusiness.send(PrintUtil.getBarcodeCmd(barCodeForImage, printDataBusiness.getDeviceName()), true, barCode);
						}
					}
					String propertyList = BusiUtil.getValueFromMap(map, "PropertyList");
					propertyList = BusiUtil.formatPropertyList(propertyList);
					if (BusiUtil.getProductType() == 3) {// 产品类型3不打印属性
						propertyList = "";
					}
					if (isHasProductForm) {
						productName += (StringUtil.isStringEmpty(productForm) ? "" : "/" + productForm)
								+ (StringUtil.isStringEmpty(propertyList) ? "" : "" + propertyList);
					}
					if (isPrintBarCode && StringUtil.isStringNotEmpty(barCode)) {
						productName = "【" + barCode + "】" + productName;
					}
					String exchangePrice = map.get("ExchangePrice").toString();
					String exchangeCount = map.get("SaleCount").toString();
					String isDecimal = BusiUtil.getValueFromMap(map, "IsDecimal");
					if ("1".equals(isDecimal)) {
						exchangeCount = StringUtil.doubleToStringForCount(StringUtil.strToDouble(exchangeCount), UserLoginInfo.getInstances().getCountDecimalDigits());
					}
					String exchangeUnit = "";
					if (map.containsKey("ProductUnitName") && StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(map, "ProductUnitName"))) {
						exchangeUnit = map.get("ProductUnitName").toString();
					} else if (map.containsKey("UnitName")) {
						exchangeUnit = map.get("UnitName").toString();
					}
					String taxRate = map.get("TaxRate").toString();
					String exchangeAmt = map.get("ExchangeAmt").toString();
					printDataBusiness.send(productName + "\n");
					if (isOpenTax) {
						printDataBusiness.send(formatPrintStr("", 15)
								+ formatPrintStr(exchangePrice, 8) + formatPrintStr(exchangeCount, 6) + formatPrintStr(exchangeUnit, 5) + " " + formatPrintStr(
								taxRate.indexOf("%") > -1 ? taxRate : taxRate + "%", 6)
								+ exchangeAmt + "\n");
					} else {
						printDataBusiness.send(formatPrintStr("", 15) + formatPrintStr(exchangePrice, 8) + formatPrintStr(exchangeCount, 6)
								+ formatPrintStr(exchangeUnit, 5) + exchangeAmt + "\n");
					}
					/** 打印 QPBRecords 中各条记录的生产日期 */
					if (billData.has("PrintPCProductionDate")
							&& billData.getBoolean("PrintPCProductionDate")
							&& map.containsKey("QPBRecords")
							&& map.get("QPBRecords") != null) {
						JSONArray qpbJsonArray = (JSONArray) map.get("QPBRecords");
						int count = qpbJsonArray.length();
						for (int j = 0; j < count; j++) {
							JSONObject qpbJson = qpbJsonArray.getJSONObject(j);
							String productionDate = BusiUtil.getValue(
									qpbJson, "ProductionDate");
							String qpbDays = BusiUtil.getValue(qpbJson, "QPBDays");
							printDataBusiness.send(formatPrintStr(productionDate, 24) + formatPrintStr(qpbDays, 24) + "\n");
						}
					}
					BusiUtil.sleep(sleepTime);
				}
				printDataBusiness.send(formatRepeatedPrintStr("-", 48));
				// Subtotal fields come from the first exchanged-in row.
				String count = ((Map<String, Object>) listDataFour.get(0)).get("ProductCount").toString();
				String amt = ((Map<String, Object>) listDataFour.get(0)).get("BusiAmt").toString();
				if (isOpenTax) {
					printDataBusiness.send(formatPrintStr(PrintUtil.getPrintKey("合计", printMethod + "", billType + ""), 14) + StringUtil.getStockCount(count)
							+ formatPrintStr("", 12) + formatPrintStrToCenter(amt, 16, false) + "\n");
				} else {
					printDataBusiness.send(formatPrintStr(PrintUtil.getPrintKey("合计", printMethod + "", billType + ""), 20) + StringUtil.getStockCount(count)
							+ formatPrintStr("", 12) + formatPrintStrToCenter(amt, 16, false) + "\n");
				}
				printDataBusiness.send(formatRepeatedPrintStr("=", 48));
			}
		} else {
			// The discounted-price heading (product 10 columns, discounted unit price 10) is used
			// only when sale-detail discount is on and the type is 1, 2, 9 or 13. Otherwise
			// product takes 14 and unit price 8; both give 24 columns before the count.
			if (isOpenTax) {
				if (!UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()
						|| (1 != billType && 2 != billType && 9 != billType && 13 != billType)) {
					printDataBusiness.send(StringUtil.formatPrintStr(PrintUtil.getPrintKey("商品", paperWidth + "", billType + ""), 14)
							+ StringUtil.formatPrintStr(PrintUtil.getPrintKey("单价", paperWidth + "", billType + ""), 8)
							+ StringUtil.formatPrintStr(PrintUtil.getPrintKey("数量", paperWidth + "", billType + ""), 8)
							+ StringUtil.formatPrintStr(PrintUtil.getPrintKey("单位", paperWidth + "", billType + ""), 5)
							+ StringUtil.formatPrintStr(PrintUtil.getPrintKey("税率", paperWidth + "", billType + ""), 6)
							+ PrintUtil.getPrintKey("金额", paperWidth + "", billType + "") + "\n");
				} else {
					printDataBusiness.send(StringUtil.formatPrintStr(PrintUtil.getPrintKey("商品", paperWidth + "", billType + ""), 10)
							+ StringUtil.formatPrintStr(PrintUtil.getPrintKey("折后单价", paperWidth + "", billType + ""), 10)
							+ StringUtil.formatPrintStr(PrintUtil.getPrintKey("数量", paperWidth + "", billType + ""), 8)
							+ StringUtil.formatPrintStr(PrintUtil.getPrintKey("单位", paperWidth + "", billType + ""), 5)
							+ StringUtil.formatPrintStr(PrintUtil.getPrintKey("税率", paperWidth + "", billType + ""), 6)
							+ PrintUtil.getPrintKey("金额", paperWidth + "", billType + "") + "\n");
				}

			} else {
				if (!UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()
						|| (1 != billType && 2 != billType && 9 != billType && 13 != billType)) {
					printDataBusiness.send(StringUtil.formatPrintStr(PrintUtil.getPrintKey("商品", paperWidth + "", billType + ""), 14)
							+ StringUtil.formatPrintStr(PrintUtil.getPrintKey("单价", paperWidth + "", billType + ""), 8)
							+ StringUtil.formatPrintStr(PrintUtil.getPrintKey("数量", paperWidth + "", billType + ""), 8)
							+ StringUtil.formatPrintStr(PrintUtil.getPrintKey("单位", paperWidth + "", billType + ""), 5)
							+ PrintUtil.getPrintKey("金额", paperWidth + "", billType + "") + "\n");
				} else {
					printDataBusiness.send(StringUtil.formatPrintStr(PrintUtil.getPrintKey("商品", paperWidth + "", billType + ""), 10)
							+ StringUtil.formatPrintStr(PrintUtil.getPrintKey("折后单价", paperWidth + "", billType + ""), 10)
							+ StringUtil.formatPrintStr(PrintUtil.getPrintKey("数量", paperWidth + "", billType + ""), 8)
							+ StringUtil.formatPrintStr(PrintUtil.getPrintKey("单位", paperWidth + "", billType + ""), 5)
							+ PrintUtil.getPrintKey("金额", paperWidth + "", billType + "") + "\n");
				}
			}
			// An IsModel extra on the intent selects the model preview's list, otherwise the plain
			// preview's list. A null list prints no rows, but the heading and total below still
			// print.
			List<Map<String, Object>> listData;
			if (getIntent().hasExtra("IsModel")) {
				listData = PrintPreviewModelActivity.listData;
			} else {
				listData = PrintPreviewActivity.listData;
			}
			if (listData != null) {
				for (int i = 0; i < listData.size(); i++) {
					Map<String, Object> map = listData.get(i);
					String productName = map.get("ProductName").toString();
					String productForm = map.get("ProductForm").toString();
					String barCode = map.get("BarCode").toString();
					String barCodeForImage = barCode;
					if (map.containsKey("BarCodeForImage")) {
						barCodeForImage = map.get("BarCodeForImage").toString();
					}
					// In this path barcode images are considered only for type 1 bills printed
					// with printMethod 58, 80 or 808, and then the same product-type and
					// intent-extra rules decide.
					if (1 == billType && (58 == printMethod || 80 == printMethod || 808 == printMethod)) {
						if (StringUtil.isStringNotEmpty(barCodeForImage)) {
							boolean printBarcodeImage = false;
							if (51 == BusiUtil.getProductType()) {
								if ("1".equals(getIntent().getStringExtra("Field13"))) {
									printBarcodeImage = true;
								}
							} else {
								if (1 == BusiUtil.getProductType() || 2 == BusiUtil.getProductType()) {
									if ("1".equals(getIntent().getStringExtra("Field12"))) {
										printBarcodeImage = true;
									}
								}
							}
							if (printBarcodeImage) {
								printDataBusiness.send(PrintUtil.getBarcodeCmd(barCodeForImage, printDataBusiness.getDeviceName()), true, barCode);
							}
						}
					}
					String propertyList = BusiUtil.getValueFromMap(map, "PropertyList");
					propertyList = BusiUtil.formatPropertyList(propertyList);
					if (BusiUtil.getProductType() == 3) {// 产品类型3不打印属性
						propertyList = "";
					}
					if (isHasProductForm) {
						// Here the separator depends on the source: the model list joins form and
						// properties with no separator, the plain list uses "/". Name "Tea", form
						// "500g" and property "Red" give "Tea/500gRed" or "Tea/500g/Red".
						if (getIntent().hasExtra("IsModel")) {
							productName += (StringUtil.isStringEmpty(productForm) ? "" : "/" + productForm)
									+ (StringUtil.isStringEmpty(propertyList) ? "" : "" + propertyList);
						} else {
							productName += (StringUtil.isStringEmpty(productForm) ? "" : "/" + productForm)
									+ (StringUtil.isStringEmpty(propertyList) ? "" : "/" + propertyList);
						}
					}
					if (isPrintBarCode && StringUtil.isStringNotEmpty(barCode)) {
						productName = "【" + barCode + "】" + productName;
					}
					// Plain bills read SalePrice and SaleAmt where the exchange sections read
					// ExchangePrice and ExchangeAmt; SaleCount is shared by both.
					String salePrice = map.get("SalePrice").toString();
					String saleCount = map.get("SaleCount").toString();
					String isDecimal = BusiUtil.getValueFromMap(map, "IsDecimal");
					if ("1".equals(isDecimal)) {
						saleCount = StringUtil.doubleToStringForCount(StringUtil.strToDouble(saleCount), UserLoginInfo.getInstances().getCountDecimalDigits());
					}
					String saleUnit = "";
					if (map.containsKey("ProductUnitName") && StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(map, "ProductUnitName"))) {
						saleUnit = map.get("ProductUnitName").toString();
					} else if (map.containsKey("UnitName")) {
						saleUnit = map.get("UnitName").toString();
					}
					String taxRate = map.get("TaxRate").toString();
					String saleAmt = map.get("SaleAmt").toString();
					printDataBusiness.send(productName + "\n");
					if (isOpenTax) {
						printDataBusiness.send(formatPrintStr("", 15)
								+ formatPrintStr(salePrice, 8) + formatPrintStr(saleCount, 6) + formatPrintStr(saleUnit, 5) + " " + formatPrintStr(
								taxRate.indexOf("%") > -1 ? taxRate : taxRate + "%", 6)
								+ saleAmt + "\n");
					} else {
						printDataBusiness.send(formatPrintStr("", 15) + formatPrintStr(salePrice, 8) + formatPrintStr(saleCount, 6) + formatPrintStr(saleUnit, 5)
								+ saleAmt + "\n");
					}
					// Production-date rows print in this path only for type 1 bills with
					// PrintPCProductionDate true and a non-null QPBRecords array, using the same
					// two 24-wide columns.
					if (1 == billType && billData.has("PrintPCProductionDate")) {
						if (billData.getBoolean("PrintPCProductionDate")) {
							if (map.containsKey("QPBRecords") && map.get("QPBRecords") != null) {
								JSONArray qpbJsonArray = (JSONArray) map
										.get("QPBRecords");
								int count = qpbJsonArray.length();
								for (int j = 0; j < count; j++) {
									JSONObject qpbJson = qpbJsonArray.getJSONObject(j);
									String productionDate = BusiUtil
											.getValue(qpbJson, "ProductionDate");
									String qpbDays = BusiUtil.getValue(qpbJson, "QPBDays");
									printDataBusiness.send(formatPrintStr(productionDate, 24) + formatPrintStr(qpbDays, 24) + "\n");
								}
							}
						}
					}
					BusiUtil.sleep(sleepTime);
				}
			}

			// The grand total uses the bill-level AllCount and AllAmt, not values from the rows,
			// so it prints even when the list was null.
			printDataBusiness.send(formatRepeatedPrintStr("=", 48));
			if (isOpenTax) {
				printDataBusiness.send(formatPrintStr(PrintUtil.getPrintKey("合计", printMethod + "", billType + ""), 14) + StringUtil.getStockCount(allCount)
						+ formatPrintStr("", 12) + formatPrintStrToCenter(allAmt, 16, false) + "\n");
			} else {
				printDataBusiness.send(formatPrintStr(PrintUtil.getPrintKey("合计", printMethod + "", billType + ""), 20) + StringUtil.getStockCount(allCount)
						+ formatPrintStr("", 12) + formatPrintStrToCenter(allAmt, 16, false) + "\n");
			}
		}
		// The closing block is chosen by billType: helpers for 9, 10, 1 and 14, and an inline
		// payment and delivery block for every other type, 3 and 13 included.
		if (9 == billType) {
			printShippingDetails(isOpenTax, taxAmt, otherFee, fractionAmt, shouldPayAmt, oderAmt, accountName, printMethod);
		} else if (10 == billType) {
			printSummaryDetails(isOpenTax, taxAmt, otherFee, shouldPayAmt, oderAmt, accountName, realPayAmt);
		} else if (1 == billType) {
			// Tax is passed as an empty string when tax is off, so printOrderBody gets "" rather
			// than the bill's TaxAmt.
			String taxStr = "";
			if (isOpenTax) {
				taxStr = taxAmt;
			}
			// RedPacket is read as a string and passed on as the bill barcode; a missing key or a
			// rejected value leaves it empty.
			String billBarcode = "";
			if (billData.has("RedPacket")) {
				try {
					billBarcode = billData.getString("RedPacket");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			printOrderBody(discountRate, taxStr, otherFee, fractionAmt, accountName, shouldPayAmt, deductAmt, realPayAmt, allDebt, remark, oderAmt,
					printMethod, billBarcode);
		} else if (14 == billType) {
			String taxStr = "";
			if (isOpenTax) {
				taxStr = taxAmt;
			}
			String billBarcode = "";
			if (billData.has("RedPacket")) {
				try {
					billBarcode = billData.getString("RedPacket");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Type 14 also passes the bill-level BusiAmt through getString, which sits outside a
			// try block, so a bill without BusiAmt throws out of the method.
			printOrderBodyWithHeader(discountRate, taxStr, otherFee, fractionAmt, accountName, shouldPayAmt, deductAmt, realPayAmt, allDebt, remark, oderAmt,
					printMethod, billBarcode, billData.getString("BusiAmt"));
		} else {
			// Inline closing block: optional discount line, tax line, other fee with amount due,
			// payment lines, debt, remark and delivery details, in that order.
			if (billData.has("DiscountRate")) {
				try {
					printDataBusiness.send(billData.getString("DiscountRate") + "\n");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			String line = "";
			// With tax on, the tax amount gets its own row padded to 26; with tax off a blank row
			// is sent only when DiscountRate is present.
			if (isOpenTax) {
				line += formatPrintStr(taxAmt, 26);
				printDataBusiness.send(line + "\n");
			} else {
				if (billData.has("DiscountRate")) {
					printDataBusiness.send("\n");
				}
			}
			line = "";
			// OtherFee, when the key exists, is padded to 26 columns and the amount due follows on
			// the same row; without it the amount due prints alone.
			if (billData.has("OtherFee")) {
				line += formatPrintStr(otherFee, 26);
			}
			printDataBusiness.send(line + shouldPayAmt + "\n");
			BusiUtil.sleep(sleepTime);
			line = "";
			// A non-empty AccountList gives one row per account, name padded to 26 plus
			// AccountAmt, then the paid amount on its own row. Without it a single row prints,
			// prefixed by the account name if it is not empty.
			JSONArray billAccountList = null;
			if (billData.has("AccountList")) {
				billAccountList = billData.getJSONArray("AccountList");
			}
			if (billData.has("AccountName")) {
				if (StringUtil.isStringNotEmpty(accountName)) {
					line += formatPrintStr(accountName, 26);
				}
			}
			// When deductAmt is not empty, type 3 prints it first through printLine and then the
			// paid amount. Other types show deductAmt in the account row instead of the paid
			// amount, and the paid amount appears only after an account list.
			if (StringUtil.isStringNotEmpty(deductAmt)) {
				if (3 == billType) {
					printLine(deductAmt);
					if (billAccountList == null || billAccountList.length() == 0) {
						printDataBusiness.send(line + realPayAmt + "\n");
					} else {
						int count = billAccountList.length();
						for (int i = 0; i < count; i++) {
							printDataBusiness.send(StringUtil.formatPrintStr(billAccountList.getJSONObject(i).getString("AccountName"), 26)
									+ billAccountList.getJSONObject(i).getString("AccountAmt") + "\n");
						}
						printDataBusiness.send(realPayAmt + "\n");
					}
				} else {
					if (billAccountList == null || billAccountList.length() == 0) {
						printDataBusiness.send(line + deductAmt + "\n");
					} else {
						int count = billAccountList.length();
						for (int i = 0; i < count; i++) {
							printDataBusiness.send(StringUtil.formatPrintStr(billAccountList.getJSONObject(i).getString("AccountName"), 26)
									+ billAccountList.getJSONObject(i).getString("AccountAmt") + "\n");
						}
						printDataBusiness.send(realPayAmt + "\n");
					}

				}
			} else {
				// No deduction: for example account "Cash" and no AccountList print "Cash" padded
				// to 26 followed by realPayAmt on one row.
				if (billAccountList == null || billAccountList.length() == 0) {
					printDataBusiness.send(line + realPayAmt + "\n");
				} else {
					int count = billAccountList.length();
					for (int i = 0; i < count; i++) {
						printDataBusiness.send(StringUtil.formatPrintStr(billAccountList.getJSONObject(i).getString("AccountName"), 26)
								+ billAccountList.getJSONObject(i).getString("AccountAmt") + "\n");
					}
					printDataBusiness.send(realPayAmt + "\n");
				}

			}

			// AllDebt prints whenever the key exists, using the value read at the start, which may
			// be empty.
			if (billData.has("AllDebt")) {
				printDataBusiness.send(allDebt + "\n");
			}
			if (billData.has("Remark")) {
				try {
					printDataBusiness.send(billData.getString("Remark") + "\n");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Delivery labels are looked up with printMethod and a fixed type "1" rather than
			// billType, and each value goes through replaceNullStr before printing.
			if (billData.has("LogisticsCode")) {
				try {
					printDataBusiness.send(PrintUtil.getPrintKey("物流单号：", StringUtil.intToString(printMethod), "1") + "：" + StringUtil.replaceNullStr(billData.getString("LogisticsCode")) + "\n");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (billData.has("LogisticsCompany")) {
				try {
					printDataBusiness.send(PrintUtil.getPrintKey("物流公司:", StringUtil.intToString(printMethod), "1") + "：" + StringUtil.replaceNullStr(billData.getString("LogisticsCompany")) + "\n");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (billData.has("SendDate")) {
				try {
					printDataBusiness.send(PrintUtil.getPrintKey("送货日期", StringUtil.intToString(printMethod), "1") + "：" + StringUtil.replaceNullStr(billData.getString("SendDate")) + "\n");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (billData.has("SendAddress")) {
				try {
					String send = billData.getString("SendAddress");
					// In printMode "1" the address, phone and contact print as bare values with
					// the extra byte command and no label; otherwise they print as label, colon
					// and value.
					if (printMode.equals("1")) {
						printDataBusiness.send(StringUtil.replaceNullStr(send) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
					} else {
						printDataBusiness.send(PrintUtil.getPrintKey("送货地址", StringUtil.intToString(printMethod), "1") + "：" + StringUtil.replaceNullStr(send) + "\n");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (billData.has("SendTel")) {
				try {
					if (printMode.equals("1")) {
						printDataBusiness.send(StringUtil.replaceNullStr(billData.getString("SendTel")) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
					} else {
						printDataBusiness.send(PrintUtil.getPrintKey("联系电话", StringUtil.intToString(printMethod), "1") + "：" + StringUtil.replaceNullStr(billData.getString("SendTel")) + "\n");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (billData.has("SendLink")) {
				try {
					if (printMode.equals("1")) {
						printDataBusiness.send(StringUtil.replaceNullStr(billData.getString("SendLink")) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
					} else {
						printDataBusiness.send(PrintUtil.getPrintKey("客户联系人", StringUtil.intToString(printMethod), "1") + "：" + StringUtil.replaceNullStr(billData.getString("SendLink")) + "\n");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// Blank row between the bill body and the trade details.
		printDataBusiness.send("\n");
		// 交易相关信息
		try {
			if (billData.has("TradeTime") && StringUtil.isStringNotEmpty(billData.getString("TradeTime"))) {
				printDataBusiness.send(StringUtil.formatRepeatedPrintStr("- ", 30));
				printDataBusiness.send(billData.getString("TradeTime") + "\n");
				printDataBusiness.send("\n");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			if (billData.has("TradeNo") && StringUtil.isStringNotEmpty(billData.getString("TradeNo"))) {
				printDataBusiness.send(billData.getString("TradeNo") + "\n");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			if (billData.has("RefundTime") && StringUtil.isStringNotEmpty(billData.getString("RefundTime"))) {
				printDataBusiness.send(billData.getString("RefundTime") + "\n");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			if (billData.has("RefundNo") && StringUtil.isStringNotEmpty(billData.getString("RefundNo"))) {
				printDataBusiness.send(billData.getString("RefundNo") + "\n");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Print time is the device clock formatted as year-month-day hour:minute:second in 24-hour
		// form with the default locale, and its label is looked up with printMethod and billType.
		Date nowDate = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		String nowTime = sdf.format(nowDate);
		printDataBusiness.send(PrintUtil.getPrintKey("打印时间", printMethod + "", billType + "") + ": " + nowTime + "\n");
		printDataBusiness.send(" \n");
		// Footer lines are each centred at 48 columns, whatever printMode is; an empty footer adds
		// nothing before the end command.
		if (StringUtil.isStringNotEmpty(footer)) {
			String[] footers = footer.split("\n");
			for (String str : footers) {
				printDataBusiness.send(formatPrintStrToCenter(str, 48, false) + "\n");
			}
		}
		// Ends the job with printMethod; it runs only when every step above finished without
		// throwing.
		printDataBusiness.sendPrintEnd(printMethod);
	}

}
