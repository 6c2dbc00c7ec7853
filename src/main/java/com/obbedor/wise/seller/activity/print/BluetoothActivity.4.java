package com.obbedor.wise.seller.activity.print;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.PrintUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.adapter.IOInListDataAdapter;
import com.obbedor.wise.seller.business.BluetoothBusiness;
import com.obbedor.wise.seller.business.PrintDataBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BluetoothActivity extends BaseActivity {
	protected static ArrayList<String> deviceNameList = null;

	SaleAndStorageBusiness saleAndStorageBusiness = null;

	// 纸宽，80 打印格式的表头取打印键时使用
	int paperWidth = 58;

	private BluetoothBusiness bluetoothBusiness = null;

	// 蓝牙打印数据处理类，
	private PrintDataBusiness printDataBusiness = null;

	// 需要打印的账单内容
	private JSONObject billData = null;
	// 账单类型
	private int billType = 0;
	// 打印模式
	private String printMode = "0";

	private String relatedBusiName = "销售"; // 业务名称

	private String printEndMarker = "JCPrintEnd";// 打印结束标记

	/**
	 * Prints the loaded bill in one of three layouts chosen by papperWith: 58, 80 or 808 (same
	 * layout), and 800 (A4). Any other value sends only the leading blank line and the end marker.
	 * The activity is always finished afterwards.
	 */
	private void printBill(int papperWith) {
		String name = BusiUtil.getValue(billData, "Name");
		String busiNo = BusiUtil.getValue(billData, "BusiNo");
		String relatedNo = BusiUtil.getValue(billData, "RelatedNo");
		String wareHouseName = BusiUtil.getValue(billData, "WarehouseName");
		String branchName = BusiUtil.getValue(billData, "BranchName");
		String busiDate = BusiUtil.getValue(billData, "BusiDate");
		String allCount = BusiUtil.getValue(billData, "AllCount");
		String operateUserName = BusiUtil.getValue(billData, "OperateUserName");
		String header = BusiUtil.getValue(billData, "Header");
		String busiName = BusiUtil.getValue(billData, "BusiName");
		String footer = BusiUtil.getValue(billData, "Footer");

		// Every layout starts with one blank line, before any width check.
		String line = " \n";
		printDataBusiness.send(line);

		String str;
		// Only billType 5 gets the inbound quantity label; every other type is treated as
		// outbound.
		if (billType == 5) {// 入库
			str = "入库数量";
		} else {
			str = "出库数量";
		}

		if (papperWith == 58) {
			if (StringUtil.isStringNotEmpty(header)) {
				String[] arrHeader = header.split("\n");
				for (String arrStr : arrHeader) {
					// The 58 layout centres on 32 columns. In printMode "1" the header is sent
					// with BYTE_COMMANDS[4] and centred on 16 columns, half the normal count.
					String mheader = formatPrintStrToCenter(arrStr, 32, false)
							+ "\n";
					if (printMode.equals("1")) {
						printDataBusiness.send(
								formatPrintStrToCenter(arrStr, 16, false)
										+ "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
					} else {
						printDataBusiness.send(mheader);
					}
				}
			}

			busiName = formatPrintStrToCenter(busiName, 32, false);
			printDataBusiness.send(busiName + "\n");
			line = formatRepeatedPrintStr("=", 31);
			printDataBusiness.send(line);

			if (printMode.equals("1")) {
				printDataBusiness.send(name + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
			} else {
				printDataBusiness.send(name + "\n");
			}

			printDataBusiness.send(busiNo + "\n");
			pauseBriefly();

			// This checks that the key is present, not that it has a value, so a present but empty
			// field still prints an empty line.
			if (billData.has("RelatedNo"))
				printDataBusiness.send(relatedNo + "\n");
			if (billData.has("WarehouseName"))
				printDataBusiness.send(wareHouseName + "\n");

			// The date is padded to 17 columns so the operator name always starts at the same
			// column.
			line = formatPrintStr(busiDate, 17) + operateUserName + "\n";
			printDataBusiness.send(" \n");
			printDataBusiness.send(line);

			line = formatRepeatedPrintStr("-", 32);
			printDataBusiness.send(line);
			pauseBriefly();

			// The column header widths (19, 7, then the unit) line up with the item rows below,
			// which pad 19 blanks before the amount.
			line = formatPrintStr(PrintUtil.getPrintKey("商品", "" + papperWith,
					"" + billType) + " ", 19)
					+ formatPrintStr(
							PrintUtil.getPrintKey(str, "" + papperWith, ""
									+ billType)
									+ " ", 7)
					+ " "
					+ PrintUtil.getPrintKey("单位", "" + papperWith, ""
							+ billType) + "  " + "\n";
			printDataBusiness.send(line);

			// The 58 layout prints barcodes by default, while the 80 layout defaults to not
			// printing them. A non-boolean value in the bill leaves the default unchanged.
			boolean isPrintProductForm = true;
			boolean isPrintBarCode = true;


			if (billData.has("PrintProductForm")) {
				try {
					isPrintProductForm = billData
							.getBoolean("PrintProductForm");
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

			List<Map<String, Object>> listData;
			// The IsModel extra picks the static list filled by the template preview; otherwise
			// the list comes from the regular preview.
			if (getIntent().hasExtra("IsModel"))
				listData = PrintPreviewModelActivity.listData;
			else
				listData = PrintPreviewActivity.listData;

			if (listData != null) {
				for (int i = 0; i < listData.size(); i++) {
					Map<String, Object> map = listData.get(i);
					// Name, unit and IOCount must be present in every row, because calling
					// toString on a missing key throws.
					String productName = map.get(
							IOInListDataAdapter.PARAM_ProductName).toString();

					String productForm = BusiUtil.getValueFromMap(map,"ProductForm");

					String barCodeStr = BusiUtil.getValueFromMap(map,"BarCode");

					String propertyList = BusiUtil.getValueFromMap(map,"PropertyList");

					propertyList = BusiUtil.formatPropertyList(propertyList);

					// 商品类型为 2 时不显示规格属性
					if( BusiUtil.getProductType() == 2)
						propertyList = "";

					if (isPrintProductForm) { //打印货号
						// Template printing joins the property list without a slash. For example,
						// "Tee", form "A1" and properties "Red" give "Tee/A1Red" here and
						// "Tee/A1/Red" otherwise.
						if(getIntent().hasExtra("IsModel")) // 模板打印
							productName = productName+(StringUtil.isStringEmpty(productForm) ? "" :
									"/" + productForm)+
									(StringUtil.isStringEmpty(propertyList)? "":
										propertyList);
						else
							productName = productName+(StringUtil.isStringEmpty(productForm) ? "" :
									"/" + productForm)+
									(StringUtil.isStringEmpty(propertyList)? "":
											"/" + propertyList);
					}

					// The barcode prefix is added before truncation, so a long barcode uses up
					// part of the 30 characters.
					if(isPrintBarCode && StringUtil.isStringNotEmpty(barCodeStr))
						productName = "【"+barCodeStr + "】" + productName;

					// The limit counts characters, not printed width. A cut name is at most 33
					// characters, including the "...".
					if(productName.length() > 30){
						productName = productName.substring(0,30)+ "...";
					}

					String unitName = map.get(
							IOInListDataAdapter.PARAM_UnitName).toString();
					String amount = map.get(IOInListDataAdapter.PARAM_IOCount)
							.toString();

					// Rows without IsDecimal are treated as "0", so only rows flagged "1" are
					// reformatted to the user's count decimal digits.
					String isdecimal = map.containsKey(IOInListDataAdapter.PARAM_IsDecimal) ?
							map.get(IOInListDataAdapter.PARAM_IsDecimal).toString() : "0";

					if("1".equals(isdecimal))
						amount = StringUtil.doubleToStringForCount(StringUtil
								.strToDouble(amount), UserLoginInfo.getInstances().
								getCountDecimalDigits());

					printDataBusiness.send(productName + "\n");
					line = formatPrintStr(" ", 19)
							+ formatPrintStr(amount, 8) + unitName + "\n";
					printDataBusiness.send(line);
					pauseBriefly();
				}
			}
			line = formatRepeatedPrintStr("-", 32);
			printDataBusiness.send(line);
			line = PrintUtil.getPrintKey("合计", "" + papperWith, ""
					+ billType)
					+ formatPrintStr("", 15)
					+ StringUtil.getStockCount(allCount) + "\n";
			printDataBusiness.send(line);

			printDataBusiness.send(" \n");
			// The logistics block appears only when wl_no is present. Company, number, account and
			// fee each print on their own line.
			if (billData.has("wl_no")) {
				String wl_no = BusiUtil.getValue(billData, "wl_no");
				String wl_fee = BusiUtil.getValue(billData, "wl_fee");
				String wl_account = BusiUtil.getValue(billData, "wl_account");
				String wl_company = BusiUtil.getValue(billData, "wl_company");
				printDataBusiness.send(wl_company + "\n");
				printDataBusiness.send(wl_no + "\n");
				pauseBriefly();
				printDataBusiness.send(wl_account+"\n");
				printDataBusiness.send(wl_fee+"\n");
			}

			if (billData.has("Remark")) {
				try {
					printDataBusiness.send(billData.getString("Remark")+"\n");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// A single blank separator follows whenever either the remark or the logistics block
			// was printed.
			if (billData.has("Remark") || billData.has("wl_no"))
				printDataBusiness.send(" \n");

			// The print time is the device's current local time, not a value from the bill.
			Date date = new Date();
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.getDefault());
			String printDate = df.format(date);

			line = PrintUtil.getPrintKey("打印时间", "" + papperWith, ""
					+ billType)
					+ ": " + printDate + "\n";
			printDataBusiness.send(line);
			printDataBusiness.send(" \n");

			pauseBriefly();

			if (StringUtil.isStringNotEmpty(footer)) {
				String[] arrFooter = footer.split("\n");
				for (String arrStr : arrFooter) {
					String mfooter = formatPrintStrToCenter(arrStr, 32, false)
							+ "\n";
					printDataBusiness.send(mfooter);
				}
			}
		} else if (papperWith == 80 || papperWith == 808) { // 80 的打印格式
			if (StringUtil.isStringNotEmpty(header)) {
				String[] arrHeader = header.split("\n");
				for (String arrStr : arrHeader) {
					String mheader = formatPrintStrToCenter(arrStr, 48, false)
							+ "\n";
					if (printMode.equals("1")) {
						printDataBusiness.send(
								formatPrintStrToCenter(arrStr, 24, false)
										+ "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
					} else {
						printDataBusiness.send(mheader);
					}
				}
			}
			busiName = formatPrintStrToCenter(busiName, 48, false);
			printDataBusiness.send(busiName + "\n");
			line = formatRepeatedPrintStr("=", 48);
			printDataBusiness.send(line);

			if (printMode.equals("1")) {
				printDataBusiness.send(name + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
			} else {
				printDataBusiness.send(name + "\n");
			}

			printDataBusiness.send(busiNo + "\n");
			pauseBriefly();

			if (billData.has("RelatedNo"))
				printDataBusiness.send(relatedNo + "\n");

			if (billData.has("WarehouseName"))
				printDataBusiness.send(wareHouseName + "\n");

			line = formatPrintStr(busiDate, 26) + operateUserName + "\n";
			printDataBusiness.send(line);
			printDataBusiness.send(" \n");
			pauseBriefly();
			line = formatRepeatedPrintStr("-", 48);
			printDataBusiness.send(line);



			boolean isPrintProductForm = true;
			boolean isPrintBarCode = false;


			if (billData.has("PrintProductForm")) {
				try {
					isPrintProductForm = billData
							.getBoolean("PrintProductForm");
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

			line = StringUtil.formatPrintStr(
					PrintUtil.getPrintKey("商品", paperWidth + "", billType + ""),
					27)
					+ StringUtil.formatPrintStr(
							PrintUtil.getPrintKey(str, paperWidth + "",
									billType + ""), 14)
					+ PrintUtil
					.getPrintKey("单位", paperWidth + "", billType + "")
					+ "\n";
			printDataBusiness.send(line);

			List<Map<String, Object>> listData;
			if(getIntent().hasExtra("IsModel"))
				listData = PrintPreviewModelActivity.listData;
			else
				listData = PrintPreviewActivity.listData;

			if (listData != null) {
				for (int i = 0; i < listData.size(); i++) {
					Map<String, Object> map = listData.get(i);
					String productName = map.get(
							IOInListDataAdapter.PARAM_ProductName).toString();

					String productForm = BusiUtil.getValueFromMap(map,"ProductForm");

					String barCodeStr = BusiUtil.getValueFromMap(map,"BarCode");

					String propertyList = BusiUtil.getValueFromMap(map,"PropertyList");

					propertyList = BusiUtil.formatPropertyList(propertyList);

					// 商品类型为 2 时不显示规格属性
					if( BusiUtil.getProductType() == 2)
						propertyList = "";

					if (isPrintProductForm) { //打印货号
						if(getIntent().hasExtra("IsModel")) // 模板打印
							productName = productName+(StringUtil.isStringEmpty(productForm) ? "" :
									"/" + productForm)+
									(StringUtil.isStringEmpty(propertyList)? "":
											propertyList);
						else
							productName = productName+(StringUtil.isStringEmpty(productForm) ? "" :
									"/" + productForm)+
									(StringUtil.isStringEmpty(propertyList)? "":
											"/" + propertyList);
					}

					if(isPrintBarCode && StringUtil.isStringNotEmpty(barCodeStr))
						productName = "【"+barCodeStr + "】" + productName;

					if(productName.length() > 45){
						productName = productName.substring(0,45)+ "...";
					}

					String unitName = map.get(IOInListDataAdapter.PARAM_UnitName)
							.toString();
					String amount = map.get(IOInListDataAdapter.PARAM_IOCount)
							.toString();
					printDataBusiness.send(productName + "\n");
					// The amount row is sent in two parts: 28 blanks plus the amount padded to 14
					// columns, then the unit padded to 4 columns together with the newline.
					line = formatPrintStr(" ", 28)
							+ formatPrintStr(amount, 14);
					printDataBusiness.send(line);
					line = formatPrintStr(unitName, 4)
							+ "\n";
					printDataBusiness.send(line);
					pauseBriefly();
				}
			}
			line = formatRepeatedPrintStr("-", 48);
			printDataBusiness.send(line);
			// This layout writes the total label literally instead of looking it up through
			// PrintUtil.getPrintKey.
			line = "合计" + formatPrintStr("", 24)
					+ StringUtil.getStockCount(allCount) + "\n";
			printDataBusiness.send(line);

			printDataBusiness.send(" \n");

			if (billData.has("wl_no")) {
				String wl_no = BusiUtil.getValue(billData, "wl_no");
				String wl_fee = BusiUtil.getValue(billData, "wl_fee");
				String wl_account = BusiUtil.getValue(billData, "wl_account");
				String wl_company = BusiUtil.getValue(billData, "wl_company");
				printDataBusiness.send(wl_company + "\n");
				printDataBusiness.send(wl_no + "\n");
				pauseBriefly();
				printDataBusiness.send(wl_account+"\n");
				printDataBusiness.send(wl_fee+"\n");
			}

			if (billData.has("Remark")) {
				try {
					printDataBusiness.send(billData.getString("Remark")+"\n");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			if (billData.has("Remark") || billData.has("wl_no"))
				printDataBusiness.send(" \n");

			Date date = new Date();
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.getDefault());
			String printDate = df.format(date);

			line = PrintUtil.getPrintKey("打印时间", papperWith + "",
					billType + "")
					+ ": " + printDate + "\n";
			printDataBusiness.send(line);
			printDataBusiness.send(" \n");

			pauseBriefly();

			if (StringUtil.isStringNotEmpty(footer)) {
				String[] arrFooter = footer.split("\n");
				for (String arrStr : arrFooter) {
					String mfooter = formatPrintStrToCenter(arrStr, 48, false)
							+ "\n";
					printDataBusiness.send(mfooter);
				}
			}
		} else if (papperWith == 800) { // A4打印,自定义的a4单
			// With the A4 extra, header and footer come from the intent instead of the bill, and
			// "%&&*" marks line breaks. Both extras must be present, since replace is called on
			// them directly.
			if (getIntent().hasExtra("A4")) {
				String lHeader = getIntent().getStringExtra("header");
				String lFooter = getIntent().getStringExtra("footer");
				header = lHeader.replace("%&&*", "\n");
				footer = lFooter.replace("%&&*", "\n");
				if (getIntent().hasExtra("RelateBusi"))
					relatedBusiName = getIntent().getStringExtra("RelateBusi");
			}

			if (StringUtil.isStringNotEmpty(header)) {
				String[] arrHeader = header.split("\n");
				for (String arrStr : arrHeader) {
					// Each header line is given the suffix "    出库单", centred on 53 columns and
					// sent with BYTE_COMMANDS[14].
					header = StringUtil.formatPrintStrToCenter(arrStr
							+ "    出库单", 53, false)
							+ "\n";
					printDataBusiness.send(header,
							PrintDataBusiness.BYTE_COMMANDS[14]);
				}
			}

			// The 220 ms sleep after this command blocks the calling thread before the body is
			// sent.
			printDataBusiness.send("", PrintDataBusiness.BYTE_COMMANDS[15]);

			try {
				Thread.sleep(220);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			String crName = BusiUtil.getValue(billData, "CRName");
			String ioNo = BusiUtil.getValue(billData, "IONo");
			String sourceBusiNo = BusiUtil.getValue(billData, "BusiNo");

			String ioUserName = BusiUtil.getValue(billData, "CreateUserName");
			String createDate = BusiUtil.getValue(billData, "CreateDate");
			String recedate = BusiUtil.getValue(billData, "ReceDate");
			String ClientLink = BusiUtil.getValue(billData, "ClientLink");
			String ClientTel = BusiUtil.getValue(billData, "ClientTel");
			String ReceAddress = BusiUtil.getValue(billData, "ReceAddress");
			String logisticCompany = BusiUtil.getValue(billData, "LogisticCompany");
			String logisticNo = BusiUtil.getValue(billData, "LogisticNo");
			String accountName = BusiUtil.getValue(billData, "AccountName");
			String IOUserName = BusiUtil.getValue(billData, "IOUserName");

			String freight = StringUtil.parseMoneySplitEdit(BusiUtil.getValue(
					billData, "Freight"), BaseActivity.MoneyDecimalDigits);

			// Every A4 line starts with a 4-space left margin.
			printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)
					+ formatRepeatedPrintStr("=", 101));
			// When CRName is empty the counterpart column is left out. Otherwise CRType "1" labels
			// it as customer and any other value as supplier.
			if (StringUtil.isStringEmpty((crName)))
				printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)
						+ StringUtil.formatPrintStr("出库仓库:"
						+ BusiUtil.getNowVersionStr(branchName, wareHouseName),
						32)
						+ StringUtil.formatPrintStr("单号:" + ioNo, 32) + "\n");
			else {

				String personStr = "供应商:";
				if (BusiUtil.getValue(billData, "CRType").equals("1"))
					personStr = "客户:";

				printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)
						+ StringUtil.formatPrintStr("出库仓库:"
						+ BusiUtil.getNowVersionStr(branchName, wareHouseName),
						32)
						+ StringUtil.formatPrintStr(personStr + crName, 32)
						+ StringUtil.formatPrintStr("单号:" + ioNo, 32) + "\n");
			}
				printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)
						+  StringUtil.formatPrintStr("关联业务:" + relatedBusiName, 32)
						+ StringUtil.formatPrintStr("关联业务单号:" + sourceBusiNo, 32)
						+ "\n");

			// The delivery rows print if any one of the four fields has a value, and then all four
			// are printed, empty or not.
			if (!StringUtil.isStringEmpty(ReceAddress)
					|| !StringUtil.isStringEmpty(recedate)
					|| !StringUtil.isStringEmpty(ClientLink)
					|| !StringUtil.isStringEmpty(ClientTel)) {
				printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)
						+ StringUtil.formatPrintStr("送货日期:" + recedate, 32)
						+ StringUtil.formatPrintStr("客户联系人:" + ClientLink, 32)
						+ StringUtil.formatPrintStr("联系电话:" + ClientTel, 32)
						+ "\n");
				printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)
						+ "送货地址:" + ReceAddress + "\n");
			}

			List<Map<String, Object>> detailList = new ArrayList<Map<String, Object>>();


			try {
				// Each detail value is turned into a string with objectToDoubleString. If
				// DetailList is missing or a later element fails, the rows parsed so far are kept,
				// so the table may show only its header and total.
				JSONArray dList = billData.getJSONArray("DetailList");
				for (int i = 0; i < dList.length(); i++) {
					JSONObject jsonData = dList.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					Iterator<String> iterators = jsonData.keys();
					while (iterators.hasNext()) {
						String key = iterators.next();
						String entryValue = StringUtil
								.objectToDoubleString(jsonData.get(key));
						map.put(key, entryValue);
					}
					detailList.add(map);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (detailList != null) {
				String title = StringUtil.formatPrintStr(" ", 4)
						+ "\u250c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2510"
						+ "\n";
				printDataBusiness.send(title, PrintDataBusiness.BYTE_COMMANDS[17]);
				title = StringUtil.formatPrintStr(" ", 4)
						+ "│"
						+ StringUtil.formatPrintStrTo("商品", 36, true)
						+ StringUtil.formatPrintStrTo("商品编号", 14, true)
						+ StringUtil.formatPrintStrTo(str, 14, true)
						+ StringUtil.formatPrintStrTo("备注", 26, true)
						+ "\n";
				printDataBusiness.send(title, PrintDataBusiness.BYTE_COMMANDS[17]);
				title = StringUtil.formatPrintStr(" ", 4)
						+ "\u251c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2524"
						+ "\n";
				printDataBusiness.send(title, PrintDataBusiness.BYTE_COMMANDS[17]);

				double countDouble = 0.0;
				for (int i = 0; i < detailList.size(); i++) {
					Map<String, Object> map = detailList.get(i);
					String productName = BusiUtil.getValueFromMap(map,"ProductName");
					String productForm = BusiUtil.getValueFromMap(map,"ProductForm");
					String productCode = BusiUtil.getValueFromMap(map,"ProductCode");
					String barCode = BusiUtil.getValueFromMap(map,"BarCode");
					String ioRemark = BusiUtil.getValueFromMap(map,"IORemark");
					String propertyList = BusiUtil.getValueFromMap(map,"PropertyList");
					propertyList = BusiUtil.formatPropertyList(propertyList);

					// 商品类型为 2 时不显示规格属性
					if( BusiUtil.getProductType() == 2)
						propertyList = "";

					if(getIntent().hasExtra("IsModel")) // 模板打印
						productName = productName+(StringUtil.isStringEmpty(productForm) ? "" :
								"/" + productForm)+
								(StringUtil.isStringEmpty(propertyList)? "":
										propertyList);
					else
						productName = productName+(StringUtil.isStringEmpty(productForm) ? "" :
								"/" + productForm)+
								(StringUtil.isStringEmpty(propertyList)? "":
										"/" + propertyList);

					if(StringUtil.isStringNotEmpty(barCode)) //排在前方
						productName = "【"+barCode + "】" + productName;

					String amountStr = map.get("IOCount")
							.toString();
					if ("1"
							.equals(BusiUtil.getValueFromMap(map,"IsDecimal"))) {
						amountStr = StringUtil.doubleToStringForCount(StringUtil
										.strToDouble(amountStr), UserLoginInfo
										.getInstances().getCountDecimalDigits());
					}

					// The total adds up the amounts after decimal formatting, so it sums rounded
					// values.
					countDouble = StringUtil.add(
							StringUtil.strToDouble(amountStr),
							countDouble);
					String productMebuUnitName = "";
					// A non-empty ProductUnitName takes priority over UnitName. If neither is
					// present the unit is empty.
					if (map.containsKey("ProductUnitName")
							&& StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(map,"ProductUnitName")))  //商品独立单位
					{
						productMebuUnitName = map.get("ProductUnitName")
								.toString();
					} else if (map.containsKey("UnitName")) {
						productMebuUnitName = map.get("UnitName").toString();
					}

					// Each detail item adds a 220 ms pause on the calling thread.
					try {
						Thread.sleep(220);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}


					List<Integer> lineCounts = new ArrayList<Integer>();

					try {
						// Rows per column are the GBK byte length divided by the column width and
						// rounded up. For example, 20 CJK characters are 40 bytes and need 2 rows
						// at width 36. An empty value needs 0 rows.
						lineCounts.add(productName.getBytes("GBK").length % 36 > 0 ? productName.getBytes("GBK").length / 36 + 1 : productName.getBytes("GBK").length / 36);
						lineCounts.add(productCode.getBytes("GBK").length % 14 > 0 ? productCode.getBytes("GBK").length / 14 + 1 : productCode.getBytes("GBK").length / 14);
						lineCounts.add((amountStr + productMebuUnitName).getBytes("GBK").length % 14 > 0 ? (amountStr + productMebuUnitName).getBytes("GBK").length / 14 + 1 : (amountStr + productMebuUnitName).getBytes("GBK").length / 14);
						lineCounts.add(ioRemark.getBytes("GBK").length % 26 > 0 ? ioRemark.getBytes("GBK").length / 26 + 1 : ioRemark.getBytes("GBK").length / 26);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}


					int startIndex = 0;
					// Each item prints as many rows as its tallest column. Columns with fewer rows
					// print blanks, and an item whose four values are all empty prints no row.
					for(int index =1;index<=Collections.max(lineCounts);index++){
						String productNameTemp = "" ;
						if(lineCounts.get(0) < index)
							productNameTemp = "";
						else{
							// The name is cut with StringUtil.printLenth on the next 36
							// characters, and startIndex moves forward by the same amount so the
							// next row continues where this one stopped.
							productNameTemp = StringUtil.subString(productName,startIndex,
									StringUtil.printLenth(StringUtil.subString(productName, startIndex, startIndex+36),36) + startIndex);
							startIndex += StringUtil.printLenth(StringUtil.subString(productName, startIndex, startIndex+36),36) ;
						}

						String  productCodeTemp = "";
						if(lineCounts.get(1) < index)
							productCodeTemp = "";
						else if(lineCounts.get(1) == index)
							productCodeTemp = productCode.substring((index-1)*14);
						else
							productCodeTemp = productCode.substring((index-1)*14,index*14);

						String amountStrTemp = "";
						if(lineCounts.get(2) < index)
							amountStrTemp = "";
						else if(lineCounts.get(2) == index)
							amountStrTemp = (amountStr + productMebuUnitName).substring((index-1)*14);
						else
							amountStrTemp = (amountStr + productMebuUnitName).substring((index-1)*14,index*14);

						String ioRemarkTemp = "";
						if(lineCounts.get(3) < index)
							ioRemarkTemp = "";
						else if(lineCounts.get(3) == index)
							ioRemarkTemp = ioRemark.substring((index-1)*10);
						else
							ioRemarkTemp = ioRemark.substring((index-1)*10,index*10);


						// Only the first row of an item passes true for the last three columns.
						// Continuation rows and the name column always pass false.
						boolean isFillOut = false; //是否为第一行
						if(index ==1)
							isFillOut = true;


						line = StringUtil.formatPrintStr(" ", 4)+"│"+ StringUtil.formatPrintStrTo(productNameTemp, 36, false) + StringUtil.formatPrintStrTo(productCodeTemp, 14, isFillOut)
								+ StringUtil.formatPrintStrTo(amountStrTemp, 14,   isFillOut)
								+ StringUtil.formatPrintStrTo(ioRemarkTemp, 26,   isFillOut) + "\n";
						printDataBusiness.send(line, PrintDataBusiness.BYTE_COMMANDS[17]);
					}
					// A separator goes between items but not after the last one; the separator
					// below always comes before the total.
					if(i != detailList.size()-1){
						line = StringUtil.formatPrintStr(" ", 4)
								+"\u251c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2524"
								+ "\n";
						printDataBusiness.send(line, PrintDataBusiness.BYTE_COMMANDS[17]);
					}
				}
				line = StringUtil.formatPrintStr(" ", 4)
						+"\u251c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2524"
						+ "\n";
				printDataBusiness.send(line, PrintDataBusiness.BYTE_COMMANDS[17]);
				// The total is formatted with the user's count decimal digits and then passed
				// through getStockCount.
				String countStrs = "" + StringUtil.getStockCount(StringUtil.doubleToStringForCount(countDouble,UserLoginInfo.getInstances().getCountDecimalDigits()));

				line = StringUtil.formatPrintStr(" ", 4)
						+ "│"
						+ StringUtil.formatPrintStrTo("合计", 36, true)
						+ StringUtil.formatPrintStrTo("", 14, true)
						+ StringUtil.formatPrintStrTo(countStrs, 14, true)
						+ StringUtil.formatPrintStrTo("", 26, true) + "\n";
				printDataBusiness.send(line, PrintDataBusiness.BYTE_COMMANDS[17]);
				line = StringUtil.formatPrintStr(" ", 4)
						+"\u2514\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2518"
						+ "\n";
				printDataBusiness.send(line, PrintDataBusiness.BYTE_COMMANDS[17]);

			}



			// This holds the Freight value. Compared as raw text, freight "0" hides the logistics
			// line but "0.00" does not.
			String Remark = BusiUtil.getValue(billData, "Freight");

			if (StringUtil.isStringNotEmpty(logisticNo)
					|| StringUtil.isStringNotEmpty(logisticCompany)
					|| (StringUtil.isStringNotEmpty(Remark) && !"0".equals(Remark))) {
				printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)
						+ StringUtil.formatPrintStr("物流公司:" + logisticCompany,
								26)
						+ StringUtil.formatPrintStr("物流单号:" + logisticNo, 26)
						+ StringUtil.formatPrintStr("运费(元):" + freight, 26)
						+ StringUtil.formatPrintStr("结算账户:" + accountName, 26)
						+ "\n");
			}

			printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)
					+ StringUtil.formatPrintStr("经手人:" + IOUserName, 26)
					+ StringUtil.formatPrintStr("业务日期:" + busiDate, 26)
					+ StringUtil.formatPrintStr("制单人:" + ioUserName, 26)
					+ StringUtil.formatPrintStr("制单日期:" + createDate, 26)
					+ "\n");

			if (billData.has("IORemark")) {
				try {
					String remark = "备注:" + billData.getString("IORemark");

					int index = 0;
					// The remark wraps at about 100 GBK bytes per line. The loop prints
					// ceil(bytes/100) - 1 lines, and the rest is printed below. For example, 250
					// bytes gives 3, so 2 lines come from the loop and the remainder from the
					// check that follows.
					for (int i = 1; i < (remark.getBytes("GBK").length % 100 > 0 ? remark.getBytes("GBK").length / 100 + 1 : remark.getBytes("GBK").length / 100); i++) {
						String m = StringUtil.subString(remark, index,
								StringUtil.printLenth(StringUtil.subString(remark, index, index + 102),102) + index);


						// index advances by the same printLenth used to cut m, so every character
						// of the remark is printed exactly once.
						index += StringUtil.printLenth(StringUtil.subString(remark, index, index + 102),102);

						printDataBusiness.send(
								StringUtil.formatPrintStr(" ", 4) + m + "\n");
					}

					if(index < remark.length()){
						printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)+remark.substring(index) + "\n");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}


			printDataBusiness.send(StringUtil.formatPrintStr(" ", 4)
					+ formatRepeatedPrintStr("-", 101));



			Date date = new Date();
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.getDefault());
			String printDate = df.format(date);

			if (StringUtil.isStringNotEmpty(footer)) {
				String[] arrFooter = footer.split("\n");
				for (String arrStr : arrFooter) {
					// Footer lines are sent without a newline, so the print time either follows
					// the last footer line or starts a new one.
					String mfooter = StringUtil.formatPrintStr(" ", 4)
							+ StringUtil.formatPrintStr(arrStr, 60);
					printDataBusiness.send(mfooter);
				}

			}

			// The 35-character limit counts the whole footer, including its line breaks, not only
			// the last line.
			if(footer.length() > 35)  // 页脚较长时打印时间另起一行
				printDataBusiness.send("\n"+ StringUtil.formatPrintStr(" ", 4)
						+ "打印时间: " + printDate);
			else{
				printDataBusiness.send("打印时间: "
						+ StringUtil.formatPrintStr(printDate, 30));
			}



			// BYTE_COMMANDS[16] is sent with no text after the last A4 line.
			printDataBusiness.send("", PrintDataBusiness.BYTE_COMMANDS[16]);
		}
		// The end marker is sent for every width, including unrecognised ones.
		printDataBusiness.send(this.printEndMarker);

		finish();
	}
}
