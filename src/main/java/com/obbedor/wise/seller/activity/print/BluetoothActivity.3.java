package com.obbedor.wise.seller.activity.print;

import android.bluetooth.BluetoothDevice;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.PrintUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.adapter.TransferListDataAdapter;
import com.obbedor.wise.seller.business.BluetoothBusiness;
import com.obbedor.wise.seller.business.PrintDataBusiness;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class BluetoothActivity extends BaseActivity {

	protected static ArrayList<BluetoothDevice> bluetoothDevices = null;
	/**
	 * Used when no width is chosen, which gives the 32-column layout.
	 */
	int defaultPaperWidth = 58;
	private String printContent = "";
	private BluetoothBusiness bluetoothBusiness = null;
	private PrintDataBusiness printDataBusiness = null;
	private JSONObject billData = null;
	private int billType = 0;
	/**
	 * Sent last, after all bill content.
	 */
	private String printEndMarker = "JCPrintEnd";

	// 调拨单
	private void printTransferBill(int paperWidth) {
		String OutWarehouseName = BusiUtil.getValue(billData, "OutWarehouseName");
		String InWarehouseName = BusiUtil.getValue(billData, "InWarehouseName");
		String BillNo = BusiUtil.getValue(billData, "BillNo");
		String OperateUserName = BusiUtil
				.getValue(billData, "OperateUserName");
		String Header = BusiUtil.getValue(billData, "Header");
		String BusiDate = BusiUtil.getValue(billData, "BusiDate");
		BusiUtil.getValue(billData, "OtherFee");
		String Footer = BusiUtil.getValue(billData, "Footer");
		String AllCount = BusiUtil.getValue(billData, "AllCount");

		// Only widths 58 (32 columns) and 80 or 808 (48 columns) are laid out. Any other width
		// sends just the end marker and closes the activity.
		if (paperWidth == 58) {
			if (StringUtil.isStringNotEmpty(Header)) {
				String[] headerArray = Header.split("\n");
				for (int i = 0; i < headerArray.length; i++) {
					printDataBusiness.send(formatPrintStrToCenter(headerArray[i], 32, false) + "\n");
				}
			}

			printDataBusiness.send(formatPrintStrToCenter("调拨单", 32, false) + "\n");
			printDataBusiness.send(formatRepeatedPrintStr("=", 31));

			printDataBusiness.send(OutWarehouseName + "\n");
			printDataBusiness.send(InWarehouseName + "\n");

			pauseBriefly();
			printDataBusiness.send("经手人：" + OperateUserName + "\n");
			printDataBusiness.send(BusiDate + "\n");
			printDataBusiness.send(BillNo + "\n");
			printDataBusiness.send(formatRepeatedPrintStr("-", 32));

			pauseBriefly();

			// 明细列表
			if (billData.has("PrintProductForm")) {
				// 打印商品规格
				boolean PrintProductForm = true;
				// If the value cannot be read as a boolean, the flag stays true, so form and
				// properties are still appended to the name.
				try {
					PrintProductForm = billData.getBoolean("PrintProductForm");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				printDataBusiness.send(formatPrintStr("商品", 16) + formatPrintStr("数量", 8) + formatPrintStr("单位", 8) + "\n");

				List<Map<String, Object>> listDatas;
				// The "IsModel" extra picks which preview's static list supplies the rows. A null
				// list prints no rows, but the total line is still printed.
				if(getIntent().hasExtra("IsModel"))
					listDatas = PrintPreviewModelActivity.listData;
				else listDatas = PrintPreviewActivity.listData;
				
				if(listDatas!=null){
				for (int i = 0; i < listDatas.size(); i++) {
					Map<String, Object> item = listDatas.get(i);
					// Every row must carry non-null ProductName, the count key, UnitName,
					// ProductForm and PropertyList, or toString() throws and the bill stops
					// partway.
					String ProductName = item.get("ProductName").toString();
					String TranCount = item.get(TransferListDataAdapter.PARAM_TranCount).toString();
					String UnitName = item.get("UnitName").toString();
					String ProductForm = item.get("ProductForm").toString();
					String propertyList = item.get("PropertyList").toString();
					propertyList = BusiUtil.formatPropertyList(propertyList);
					// Product type 2 never prints properties, even when the flag is set.
					if (BusiUtil.getProductType() == 2)
						propertyList = "";
					if (PrintProductForm) {
						// From the model preview the property list is appended directly. From the
						// other preview it is preceded by "/".
						if(getIntent().hasExtra("IsModel"))
							ProductName += (StringUtil.isStringEmpty(ProductForm) ? ""
									: "/" + ProductForm)
									+ (StringUtil.isStringEmpty(propertyList) ? ""
											: propertyList);
						else ProductName += (StringUtil.isStringEmpty(ProductForm) ? ""
								: "/" + ProductForm)
								+ (StringUtil.isStringEmpty(propertyList) ? ""
										: "/" + propertyList);
					}
					// Names over 30 characters are cut to 30 and "..." is added, giving 33. The
					// name sits alone on its line, and the next line holds the 16/8/8 columns.
					if (ProductName.length() > 30) {
						ProductName = ProductName.substring(0, 30) + "...";
					}

					// A missing IsDecimal flag counts as "0", so the count prints as a whole
					// number. Only "1" uses the user's count decimal digits.
					String IsDecimal = "0";
					if (item.containsKey(TransferListDataAdapter.PARAM_IsDecimal))
						IsDecimal = item.get(TransferListDataAdapter.PARAM_IsDecimal).toString();

					// 数量按设置的小数位数格式化
					TranCount = "1".equals(IsDecimal) ? StringUtil
							.doubleToStringForCount(StringUtil
									.strToDouble(TranCount), UserLoginInfo.getInstances().getCountDecimalDigits()) : ""
							+ StringUtil.StringToInt(TranCount);

					printDataBusiness.send(ProductName + "\n");
					printDataBusiness.send(formatPrintStr("", 16) + formatPrintStr(TranCount, 8) + formatPrintStr(UnitName, 8) + "\n");

					pauseBriefly();
				}}

				printDataBusiness.send(formatRepeatedPrintStr("-", 32));
				printDataBusiness.send(formatPrintStr("合计", 16) + formatPrintStr(AllCount, 8) + "\n");
				printDataBusiness.send(" \n");

				pauseBriefly();
				if (billData.has("OtherFee")) {
					try {
						printDataBusiness.send(billData.getString("OtherFee") + "\n");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				if (billData.has("AccountName")) {
					try {
						printDataBusiness.send(billData.getString("AccountName") + "\n");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				if (billData.has("Remark")) {
					try {
						printDataBusiness.send(billData.getString("Remark") + "\n");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// 打印时间
				Date date = new Date();
				// Device-local time with a 24-hour clock.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
				String dateStr = sdf.format(date);
				// The label comes from PrintUtil keyed by paper width and bill type, so it can
				// differ per layout.
				printDataBusiness.send(PrintUtil.getPrintKey("打印时间",  paperWidth+"", billType+"") + ": " + dateStr + "\n");
				printDataBusiness.send(" \n");

				pauseBriefly();
				if (StringUtil.isStringNotEmpty(Footer)) {
					String[] headerArray = Footer.split("\n");
					for (int i = 0; i < headerArray.length; i++) {
						printDataBusiness.send(formatPrintStrToCenter(headerArray[i],
								32, false) + "\n");
					}
				}
			}

		} 
		
		else if (paperWidth == 80 || paperWidth == 808) {
			if (StringUtil.isStringNotEmpty(Header)) {
				String[] headerArray = Header.split("\n");
				for (int i = 0; i < headerArray.length; i++) {
					printDataBusiness.send(formatPrintStrToCenter(headerArray[i],
							48, false) + "\n");
				}
			}

			printDataBusiness.send(formatPrintStrToCenter("调拨单", 48, false) + "\n");
			printDataBusiness.send(formatRepeatedPrintStr("=", 48));

			printDataBusiness.send(OutWarehouseName + "\n");
			printDataBusiness.send(InWarehouseName + "\n");

			pauseBriefly();
			// On the wide paper the operator is padded to 25 columns and the business date shares
			// its line. The 58 layout puts them on separate lines.
			printDataBusiness.send(formatPrintStr("经手人：" + OperateUserName, 25) + BusiDate + "\n");
			printDataBusiness.send(BillNo + "\n");

			printDataBusiness.send(formatRepeatedPrintStr("-", 48));

			pauseBriefly();

			boolean PrintProductForm = true;
			// 明细列表
			if (billData.has("PrintProductForm")) {
				// 打印商品规格

				try {
					PrintProductForm = billData.getBoolean("PrintProductForm");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				if (billData.has("PrintProductForm")) {
					// 打印商品规格

					try {
						PrintProductForm = billData
								.getBoolean("PrintProductForm");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// The unit header is not padded. The rows below pad the unit to 12 columns.
					printDataBusiness.send(formatPrintStr("商品", 24) + formatPrintStr("数量 ", 12) + "单位 " + "\n");
					List<Map<String, Object>> listDatas;
					if(getIntent().hasExtra("IsModel"))
						listDatas = PrintPreviewModelActivity.listData;
					else listDatas = PrintPreviewActivity.listData;
					
					if(listDatas!=null){
					for (int i = 0; i < listDatas.size(); i++) {
						Map<String, Object> item = listDatas.get(i);
						String ProductName = item.get("ProductName").toString();
						String TranCount = item.get(TransferListDataAdapter.PARAM_TranCount).toString();
						String UnitName = item.get("UnitName").toString();
						String ProductForm = item.get("ProductForm").toString();
						String propertyList = item.get("PropertyList")
								.toString();
						propertyList = BusiUtil
								.formatPropertyList(propertyList);
						if (BusiUtil.getProductType() == 2)
							propertyList = "";

						if (PrintProductForm) {
							if(getIntent().hasExtra("IsModel"))
								ProductName += (StringUtil
										.isStringEmpty(ProductForm) ? "" : "/"
										+ ProductForm)
										+ (StringUtil
												.isStringEmpty(propertyList) ? ""
												: propertyList);
							else ProductName += (StringUtil
									.isStringEmpty(ProductForm) ? "" : "/"
									+ ProductForm)
									+ (StringUtil
											.isStringEmpty(propertyList) ? ""
											: "/" + propertyList);
						}

						// 45 characters plus "..." gives 48, exactly one line at this width.
						if (ProductName.length() > 45) {
							ProductName = ProductName.substring(0, 45) + "...";
						}

						String IsDecimal = "0";
						if (item.containsKey(TransferListDataAdapter.PARAM_IsDecimal))
							IsDecimal = item.get(TransferListDataAdapter.PARAM_IsDecimal).toString();

						// 数量按设置的小数位数格式化
						TranCount = "1".equals(IsDecimal) ? StringUtil
								.doubleToStringForCount(StringUtil
										.strToDouble(TranCount),UserLoginInfo.getInstances().getCountDecimalDigits()) : ""
										+ StringUtil.StringToInt(TranCount);

						printDataBusiness.send(ProductName + "\n");
						// The blank 24-column lead keeps count and unit under their headers, below
						// the name line.
						printDataBusiness.send(formatPrintStr("", 24) + formatPrintStr(TranCount, 12) + formatPrintStr(UnitName, 12) + "\n");

						pauseBriefly();
					}}

					printDataBusiness.send(formatRepeatedPrintStr("-", 48));
					printDataBusiness.send(formatPrintStr("合计", 24) + formatPrintStr(AllCount, 12) + "\n");
					printDataBusiness.send(" \n");

					pauseBriefly();

					if (billData.has("OtherFee")) {
						try {
							printDataBusiness.send(billData.getString("OtherFee")
									+ "\n");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					if (billData.has("AccountName")) {
						try {
							printDataBusiness.send(billData.getString("AccountName")
									+ "\n");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					if (billData.has("Remark")) {
						try {
							printDataBusiness.send(billData.getString("Remark") + "\n");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// 打印时间
					Date date = new Date();
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
					String dateStr = sdf.format(date);
					printDataBusiness.send(PrintUtil.getPrintKey("打印时间",  paperWidth+"", billType+"") + ": "
							+ dateStr + "\n");
					printDataBusiness.send(" \n");

					pauseBriefly();
					if (StringUtil.isStringNotEmpty(Footer)) {
						String[] headerArray = Footer.split("\n");
						for (int i = 0; i < headerArray.length; i++) {
							printDataBusiness.send(formatPrintStrToCenter(
									headerArray[i], 48, false)
									+ "\n");
						}
					}
				}
			}

		} 
		
		// The end marker goes out on every path, including unsupported widths and bills without
		// the item list. Only then is the activity closed.
		printDataBusiness.send(printEndMarker);
		finish();
	}

}
