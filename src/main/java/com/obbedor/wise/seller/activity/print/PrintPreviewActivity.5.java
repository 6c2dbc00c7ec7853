package com.obbedor.wise.seller.activity.print;
import android.view.View;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.DoubleUtil;
import com.obbedor.app.core.common.PrintUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.buy.PurchasedDetailActivity;
import com.obbedor.wise.seller.activity.goods.buy.PurchasedReturnDetailActivity;
import com.obbedor.wise.seller.activity.goods.buy.order.PurchasedOrderDetail;
import com.obbedor.wise.seller.activity.goods.sale.SaleDetailActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleReturnDetailActivity;
import com.obbedor.wise.seller.activity.goods.sale.order.SaleOrderDetail;
import com.obbedor.wise.seller.adapter.PurchasedModifyDataAdapter;
import com.obbedor.wise.seller.adapter.ReturnedPurchasedDetailDataAdapter;
import com.obbedor.wise.seller.adapter.ReturnedPurchasedListDataAdapter;
import com.obbedor.wise.seller.adapter.ReturnedSaleListDataAdapter;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.order.sale.OrderOnlineSaleDetailActivity;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打印预览 , 根据不同业务显示不同的标题 内容
 */
public class PrintPreviewActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Static, so every instance shares it; showFormData clears it and refills it with one map per
	 * detail row, and the print views read it from here.
	 */
	public static List<Map<String, Object>> listData = null;
	/**
	 * Running sum of the row quantities. showFormData adds to it and never resets it, so a second
	 * call adds onto the first call's total.
	 */
	double totalCount = 0.0;
	/**
	 * 打印头
	 */
	private String busiTitle = "";
	/**
	 * 票据类型
	 */
	private String printType = "1";
	
	/**
	 * 纸张宽度（纸张尺寸，58MM或80MM）
	 */
	int paperWidth = 58;
	/**
	 * When true, the tax label stays visible on 80 or 808 paper even if tax is off for the bill.
	 */
	boolean isCompactLayout = false;
	JSONObject busiInfo = null;
	/**
	 * Extra printable fields. Only the SaleOrderDetail path puts anything here (BranchName), and
	 * only when the branch line is shown.
	 */
	JSONObject extraFields = new JSONObject();
	private JSONObject billData = null;
	/**
	 * 业务页面的类名
	 */
	private String activityClassName = "";

	/**
	 * 支付类型
	 */
	private String footerText2;

	/**
	 * True when tax is treated as enabled for the current bill; showFormData sets it on every
	 * call.
	 */
	private boolean isLoaded = false;

	/**
	 * Reads billData according to the page named by activityClassName, formats the amounts,
	 * rebuilds listData and totalCount from the detail rows, and fills the layout chosen by
	 * printType.
	 */
	public void showFormData() {
		JSONArray detailArray = null;
		String realPayAmt = "";
		String discountRate = "";
		int billType = 0;
		String remarkStr = "";
		String relatedBillNo = "";
		String isOpenTaxRate = "";
		String branchName = "";
		String receDate = "";
		String clientLink = "";
		String clientTel = "";
		String receAddress = "";
		String logisticCompany = "";
		String logisticNo = "";
		String fractionAmt = "";
		String payTypeStr = "";
		if (billData.has("IsOpenTaxRate")) {
			try {
				isOpenTaxRate = billData.getString("IsOpenTaxRate");
			} catch (JSONException e) {
				ThrowableExtension.printStackTrace(e);
			}
		}
		// Empty when the key is absent or unreadable, so the money formatting below always gets a
		// string.
		String redPacket;
		if (billData.has("RedPacket")) {
			try {
				redPacket = billData.getString("RedPacket");
			} catch (JSONException e) {
				ThrowableExtension.printStackTrace(e);
				redPacket = "";
			}
		} else {
			redPacket = "";
		}
		// Only codes 1 to 5 pick a label; any other code leaves footerText2 as it was. payTypeStr
		// is built whenever the key exists, whatever its code.
		if (billData.has("PayType")) {
			switch (BusiUtil.getValue(billData, "PayType")) {
				case "1":
					footerText2 = "\u652f\u4ed8\u5b9d\u652f\u4ed8";
					break;
				case "2":
					footerText2 = "\u5fae\u4fe1\u652f\u4ed8";
					break;
				case "3":
					footerText2 = "\u8d27\u5230\u4ed8\u6b3e";
					break;
				case "4":
					footerText2 = "\u7ebf\u4e0b\u8f6c\u8d26";
					break;
				case "5":
					footerText2 = "\u8ba1\u5165\u6b20\u6b3e";
					break;
				default:
					break;
			}
			payTypeStr = "\u652f\u4ed8\u65b9\u5f0f: " + footerText2;
		}
		// Defaults to "0" when absent or unreadable, so it parses to 0.0 in the check below and
		// formats as zero.
		String taxAmt;
		if (billData.has(PurchasedModifyDataAdapter.PARAM_TaxAmt)) {
			try {
				taxAmt = billData.getString(PurchasedModifyDataAdapter.PARAM_TaxAmt);
			} catch (JSONException e) {
				ThrowableExtension.printStackTrace(e);
				taxAmt = "0";
			}
		} else {
			taxAmt = "0";
		}
		// 未指定是否开启税率时，按税额是否为零判断
		if (StringUtil.isStringEmpty(isOpenTaxRate)) {
			if (StringUtil.isStringNotEmpty(taxAmt) && StringUtil.strToDouble(taxAmt).doubleValue() != 0.0) {
				isLoaded = true;
			} else {
				isLoaded = false;
			}
		} else if ("1".equals(isOpenTaxRate)) {
			isLoaded = true;
		} else {
			isLoaded = false;
		}
		// 8 is View.GONE. The label is removed only on the wide widths, and compact layout keeps
		// it.
		if (!isLoaded && (paperWidth == 80 || paperWidth == 808) && !isCompactLayout) {
			findViewById(R.id.tax_amt_str).setVisibility(8);
		}
		// Read with the sale adapter key for every bill type, purchase bills included.
		String warehouseName = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_WarehouseName);
		// These locals start unassigned, so every branch below, the final else included, has to
		// set each one or the method will not compile. Add a new one to all eight branches.
		String faReceAmt;
		String deposit;
		String sellerName;
		String clientName;
		String billId;
		String billAmt;
		String printTitle;
		String totalReceiveAmt;
		String dateStr;
		String deductDeposit;
		String billNoStr;
		String accountName;
		String billNo;
		String otherAmt;
		String discountAmt;
		// Branches on the exact class name of the page that opened the preview; an unmatched name
		// takes the final else, which blanks everything.
		if (activityClassName.equals(SaleOrderDetail.class.getName())) {
			// Only this branch builds its title from busiTitle; the other branches use fixed
			// titles.
			printTitle = PrintUtil.getPrintKey(busiTitle, "" + paperWidth, printType);
			// Deposit and account name are printed only when the bill carries a Deposit key;
			// otherwise both stay empty.
			if (billData.has("Deposit")) {
				deposit = BusiUtil.getValue(billData, "Deposit");
				accountName = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_AccountName);
			} else {
				deposit = "";
				accountName = "";
			}
			clientName = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_ClientName);
			billNoStr = PrintUtil.getPrintKey("\u5355\u53f7", "" + paperWidth, printType) + ":"
					+ BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_SaleNo);
			billNo = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_SaleNo);
			billId = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_SaleId);
			dateStr = PrintUtil.getPrintKey("\u65e5\u671f", "" + paperWidth, printType) + ": "
					+ StringUtil.formatDateTimeStr(BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_SaleDate));
			billAmt = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_SaleAmt);
			otherAmt = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_OtherAmt);
			faReceAmt = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_FAReceAmt);
			discountRate = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_DiscountRate);
			discountAmt = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_DiscountAmt);
			receDate = BusiUtil.getValue(billData, "ReceDate");
			clientLink = BusiUtil.getValue(billData, "ClientLink");
			clientTel = BusiUtil.getValue(billData, "ClientTel");
			receAddress = BusiUtil.getValue(billData, "ReceAddress");
			// The fraction line is left blank only when rounding is off and the amount is zero; in
			// every other case it is formatted with the user's price decimal digits.
			if (UserLoginInfo.getInstances().getOddProcess() == 0 && BusiUtil.getValue(billData, "FractionAmt", 0.0) == 0.0) {
				fractionAmt = "";
			} else {
				fractionAmt = DoubleUtil.getPriceStr(BusiUtil.getValue(billData, "FractionAmt", 0.0),
						UserLoginInfo.getInstances().getPriceDecimalDigits());
			}
			// Product type 2 prints the bare seller name. Other product types add one suffix when
			// SaleUserType is empty or "0", a different suffix when it is "1", and no suffix for
			// any other value.
			if (BusiUtil.getProductType() != 2) {
				String saleUserType = BusiUtil.getValue(billData, "SaleUserType");
				if (!StringUtil.isStringEmpty(saleUserType) && !saleUserType.equals("0")) {
					if (saleUserType.equals("1")) {
						sellerName = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_SaleUserName) + "(\u5bfc\u8d2d\u5458)";
					} else {
						sellerName = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_SaleUserName);
					}
				} else {
					sellerName = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_SaleUserName) + "(\u5458\u5de5)";
				}
			} else {
				sellerName = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_SaleUserName);
			}
			remarkStr = PrintUtil.getPrintKey("\u5907\u6ce8", new StringBuilder().append(paperWidth).append("").toString(), printType)
					+ "\uff1a"
					+ StringUtil.replaceNullStr(BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_SaleRemark), "");
			// A total passed in the intent takes precedence over the value stored in the bill.
			if (getIntent().hasExtra(SaleModifyDataAdapter.PARAM_TotalReceiveAmt)) {
				totalReceiveAmt = getIntent().getStringExtra(SaleModifyDataAdapter.PARAM_TotalReceiveAmt);
			} else {
				totalReceiveAmt = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_TotalReceiveAmt);
			}
			// If the details array is missing, the exception skips the branch-name step, and the
			// catch still sets deductDeposit so it is assigned on both paths.
			try {
				if (billData.has(SaleModifyDataAdapter.PARAM_BillType)) {
					billType = billData.getInt(SaleModifyDataAdapter.PARAM_BillType);
				}
				detailArray = billData.getJSONArray(SaleModifyDataAdapter.PARAM_SaleDetails);
				branchName = BusiUtil.getValue(billData, "BranchName");
				// The branch line is filled only for product type 1 when the user's branch is the
				// system branch.
				if (BusiUtil.getProductType() == 1 && UserLoginInfo.getInstances().getIsSysBranch()) {
					extraFields.put("BranchName", new StringBuilder().append("\u95e8\u5e97\uff1a").append(branchName).toString());
					((TextView) findViewById(R.id.branch_name))
							.setText(new StringBuilder().append("\u95e8\u5e97\uff1a").append(branchName).toString());
				}
				deductDeposit = "";
			} catch (JSONException e) {
				ThrowableExtension.printStackTrace(e);
				deductDeposit = "";
			}
		} else if (activityClassName.equals(SaleDetailActivity.class.getName())) {
			printTitle = PrintUtil.getPrintKey("\u9500\u552e\u5355", "" + paperWidth, printType);
			// Only the sale bill reads DeductDeposit; deposit stays empty here.
			deductDeposit = billData.has("DeductDeposit") ? BusiUtil.getValue(billData, "DeductDeposit") : "";
			clientName = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_ClientName);
			billNoStr = PrintUtil.getPrintKey("\u5355\u53f7", "" + paperWidth, printType) + ":"
					+ BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_SaleNo);
			billNo = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_SaleNo);
			billId = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_SaleId);
			dateStr = PrintUtil.getPrintKey("\u65e5\u671f", "" + paperWidth, printType) + ": "
					+ StringUtil.formatDateTimeStr(BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_SaleDate));
			billAmt = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_SaleAmt);
			otherAmt = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_OtherAmt);
			faReceAmt = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_FAReceAmt);
			realPayAmt = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_ReceAmt);
			discountRate = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_DiscountRate);
			discountAmt = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_DiscountAmt);
			receDate = BusiUtil.getValue(billData, "ReceDate");
			clientLink = BusiUtil.getValue(billData, "ClientLink");
			clientTel = BusiUtil.getValue(billData, "ClientTel");
			receAddress = BusiUtil.getValue(billData, "ReceAddress");
			logisticCompany = BusiUtil.getValue(billData, "LogisticCompany");
			logisticNo = BusiUtil.getValue(billData, "LogisticNo");
			// fractionAmt keeps its initial "" when rounding is off and the amount is zero.
			if (UserLoginInfo.getInstances().getOddProcess() != 0 || BusiUtil.getValue(billData, "FractionAmt", 0.0) != 0.0) {
				fractionAmt = DoubleUtil.getPriceStr(BusiUtil.getValue(billData, "FractionAmt", 0.0),
						UserLoginInfo.getInstances().getPriceDecimalDigits());
			}
			if (BusiUtil.getProductType() != 2) {
				String saleUserType = BusiUtil.getValue(billData, "SaleUserType");
				if (!StringUtil.isStringEmpty(saleUserType) && !saleUserType.equals("0")) {
					if (saleUserType.equals("1")) {
						sellerName = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_SaleUserName) + "(\u5bfc\u8d2d\u5458)";
					} else {
						sellerName = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_SaleUserName);
					}
				} else {
					sellerName = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_SaleUserName) + "(\u5458\u5de5)";
				}
			} else {
				sellerName = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_SaleUserName);
			}
			accountName = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_AccountName);
			remarkStr = PrintUtil.getPrintKey("\u5907\u6ce8", "" + paperWidth, printType) + "\uff1a"
					+ StringUtil.replaceNullStr(BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_SaleRemark), "");
			totalReceiveAmt = getIntent().hasExtra(SaleModifyDataAdapter.PARAM_TotalReceiveAmt)
					? getIntent().getStringExtra(SaleModifyDataAdapter.PARAM_TotalReceiveAmt)
					: BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_TotalReceiveAmt);
			try {
				// Bill type falls back to 0 when absent; detailArray is set to null if the array
				// cannot be read.
				billType = billData.has(SaleModifyDataAdapter.PARAM_BillType) ? billData.getInt(SaleModifyDataAdapter.PARAM_BillType) : 0;
				detailArray = billData.getJSONArray(SaleModifyDataAdapter.PARAM_SaleDetails);
			} catch (JSONException e) {
				ThrowableExtension.printStackTrace(e);
				detailArray = null;
			}
			branchName = BusiUtil.getValue(billData, "BranchName");
			deposit = "";
		} else if (activityClassName.equals(OrderOnlineSaleDetailActivity.class.getName())) {
			// State codes 1 to 7 pick a label; an unknown code leaves empty parentheses in the
			// title.
			String shopOrderStateName = "";
			switch (BusiUtil.getValue(billData, "ShopOrderState")) {
				case "1":
					shopOrderStateName = "\u5f85\u652f\u4ed8";
					break;
				case "2":
					shopOrderStateName = "\u5f85\u63a5\u5355";
					break;
				case "3":
					shopOrderStateName = "\u5f85\u53d1\u8d27";
					break;
				case "4":
					shopOrderStateName = "\u5df2\u53d1\u8d27";
					break;
				case "5":
					shopOrderStateName = "\u5168\u90e8\u9000\u8d27";
					break;
				case "6":
					shopOrderStateName = "\u90e8\u5206\u9000\u8d27";
					break;
				case "7":
					shopOrderStateName = "\u5df2\u5173\u95ed";
					break;
				default:
					break;
			}
			printTitle = "\u7f51\u5e97\u8ba2\u5355(" + shopOrderStateName + ")";
			clientName = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_ClientName);
			billNoStr = PrintUtil.getPrintKey("\u5355\u53f7", "" + paperWidth, printType) + ":"
					+ BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_SaleNo);
			billNo = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_SaleNo);
			billId = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_SaleId);
			dateStr = PrintUtil.getPrintKey("\u4e0b\u5355\u65e5\u671f", "" + paperWidth, printType) + ": "
					+ StringUtil.formatDateTimeStr(BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_SaleDate));
			billAmt = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_SaleAmt);
			otherAmt = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_OtherAmt);
			faReceAmt = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_FAReceAmt);
			realPayAmt = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_ReceAmt);
			discountRate = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_DiscountRate);
			discountAmt = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_DiscountAmt);
			receDate = BusiUtil.getValue(billData, "ReceDate");
			clientLink = BusiUtil.getValue(billData, "ClientLink");
			clientTel = BusiUtil.getValue(billData, "ClientTel");
			receAddress = BusiUtil.getValue(billData, "ReceAddress");
			logisticCompany = BusiUtil.getValue(billData, "LogisticCompany");
			logisticNo = BusiUtil.getValue(billData, "LogisticNo");
			if (UserLoginInfo.getInstances().getOddProcess() != 0 || BusiUtil.getValue(billData, "FractionAmt", 0.0) != 0.0) {
				fractionAmt = DoubleUtil.getPriceStr(BusiUtil.getValue(billData, "FractionAmt", 0.0),
						UserLoginInfo.getInstances().getPriceDecimalDigits());
			}
			if (BusiUtil.getProductType() != 2) {
				String saleUserType = BusiUtil.getValue(billData, "SaleUserType");
				sellerName = !StringUtil.isStringEmpty(saleUserType) && !saleUserType.equals("0")
						? saleUserType.equals("1")
						? BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_SaleUserName) + "(\u5bfc\u8d2d\u5458)"
						: BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_SaleUserName)
						: BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_SaleUserName) + "(\u5458\u5de5)";
			} else {
				sellerName = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_SaleUserName);
			}
			accountName = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_AccountName);
			remarkStr = PrintUtil.getPrintKey("\u5907\u6ce8", new StringBuilder().append(paperWidth).append("").toString(), printType)
					+ "\uff1a"
					+ StringUtil.replaceNullStr(BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_SaleRemark), "");
			totalReceiveAmt = getIntent().hasExtra(SaleModifyDataAdapter.PARAM_TotalReceiveAmt)
					? getIntent().getStringExtra(SaleModifyDataAdapter.PARAM_TotalReceiveAmt)
					: BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_TotalReceiveAmt);
			try {
				// No bill type is read for online orders, so billType stays 0.
				detailArray = billData.getJSONArray(SaleModifyDataAdapter.PARAM_SaleDetails);
			} catch (JSONException e) {
				ThrowableExtension.printStackTrace(e);
			}
			branchName = BusiUtil.getValue(billData, "BranchName");
			deposit = "";
			deductDeposit = "";
		} else if (activityClassName.equals(SaleReturnDetailActivity.class.getName())) {
			printTitle = PrintUtil.getPrintKey("\u9500\u552e\u9000\u8d27\u5355", "" + paperWidth, printType);
			clientName = BusiUtil.getValue(billData, ReturnedSaleListDataAdapter.PARAM_ClientName);
			billNoStr = PrintUtil.getPrintKey("\u5355\u53f7", "" + paperWidth, printType) + ":"
					+ BusiUtil.getValue(billData, ReturnedSaleListDataAdapter.PARAM_ReturnNo);
			billNo = BusiUtil.getValue(billData, ReturnedSaleListDataAdapter.PARAM_ReturnNo);
			billId = BusiUtil.getValue(billData, ReturnedSaleListDataAdapter.PARAM_ReturnId);
			dateStr = PrintUtil.getPrintKey("\u65e5\u671f", "" + paperWidth, printType) + ": "
					+ StringUtil.formatDateTimeStr(BusiUtil.getValue(billData, ReturnedSaleListDataAdapter.PARAM_ReturnDate));
			// The amount comes from the returned-purchase detail adapter's key, although this is a
			// sale return.
			billAmt = BusiUtil.getValue(billData, ReturnedPurchasedDetailDataAdapter.PARAM_ReturnAmt);
			otherAmt = BusiUtil.getValue(billData, ReturnedSaleListDataAdapter.PARAM_OtherAmt);
			faReceAmt = BusiUtil.getValue(billData, ReturnedSaleListDataAdapter.PARAM_FAReceAmt);
			realPayAmt = BusiUtil.getValue(billData, ReturnedSaleListDataAdapter.PARAM_RealPayAmt);
			if (BusiUtil.getProductType() != 2) {
				String saleUserType = BusiUtil.getValue(billData, "SaleUserType");
				sellerName = !StringUtil.isStringEmpty(saleUserType) && !saleUserType.equals("0")
						? saleUserType.equals("1")
						? BusiUtil.getValue(billData, PurchasedModifyDataAdapter.PARAM_ReturnUserName) + "(\u5bfc\u8d2d\u5458)"
						: BusiUtil.getValue(billData, PurchasedModifyDataAdapter.PARAM_ReturnUserName)
						: BusiUtil.getValue(billData, PurchasedModifyDataAdapter.PARAM_ReturnUserName) + "(\u5458\u5de5)";
			} else {
				sellerName = BusiUtil.getValue(billData, PurchasedModifyDataAdapter.PARAM_ReturnUserName);
			}
			accountName = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_AccountName);
			remarkStr = PrintUtil.getPrintKey("\u5907\u6ce8", new StringBuilder().append(paperWidth).append("").toString(), printType)
					+ "\uff1a"
					+ StringUtil.replaceNullStr(BusiUtil.getValue(billData, PurchasedModifyDataAdapter.PARAM_ReturnRemark), "");
			// The original sale number is printed as the related bill for a return.
			relatedBillNo = BusiUtil.getValue(billData, "SaleNo");
			try {
				billType = billData.has(SaleModifyDataAdapter.PARAM_BillType) ? billData.getInt(SaleModifyDataAdapter.PARAM_BillType) : 0;
				detailArray = billData.getJSONArray(SaleModifyDataAdapter.PARAM_SaleDetails);
			} catch (JSONException e) {
				ThrowableExtension.printStackTrace(e);
			}
			// Return and purchase bills take the warehouse's branch; the order bills take
			// BranchName.
			branchName = BusiUtil.getValue(billData, "WarehouseBranchName");
			fractionAmt = "";
			deposit = "";
			deductDeposit = "";
			discountAmt = "";
			totalReceiveAmt = "";
		} else if (activityClassName.equals(PurchasedDetailActivity.class.getName())) {
			clientName = BusiUtil.getValue(billData, PurchasedModifyDataAdapter.PARAM_SupplierName);
			// Purchase labels are fixed text and do not go through getPrintKey, so they are the
			// same on every paper width and print type.
			billNoStr = "\u5355\u53f7:" + BusiUtil.getValue(billData, PurchasedModifyDataAdapter.PARAM_BuyNo);
			billNo = BusiUtil.getValue(billData, PurchasedModifyDataAdapter.PARAM_BuyNo);
			billId = BusiUtil.getValue(billData, PurchasedModifyDataAdapter.PARAM_BuyId);
			dateStr = "\u65e5\u671f: "
					+ StringUtil.formatDateTimeStr(BusiUtil.getValue(billData, PurchasedModifyDataAdapter.PARAM_BuyDate));
			billAmt = BusiUtil.getValue(billData, PurchasedModifyDataAdapter.PARAM_BuyAmt);
			otherAmt = BusiUtil.getValue(billData, PurchasedModifyDataAdapter.PARAM_OtherFee);
			faReceAmt = BusiUtil.getValue(billData, PurchasedModifyDataAdapter.PARAM_FAReceAmt);
			realPayAmt = BusiUtil.getValue(billData, PurchasedModifyDataAdapter.PARAM_RealPayAmt);
			sellerName = BusiUtil.getValue(billData, PurchasedModifyDataAdapter.PARAM_BuyUserName);
			accountName = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_AccountName);
			remarkStr = new StringBuilder().append(PrintUtil.getPrintKey("\u5907\u6ce8", "" + paperWidth, printType)).append("\uff1a")
					.append(StringUtil.replaceNullStr(BusiUtil.getValue(billData, PurchasedModifyDataAdapter.PARAM_BuyRemark),
					"")).toString();
			try {
				detailArray = billData.getJSONArray(PurchasedModifyDataAdapter.PARAM_BuyDetails);
			} catch (JSONException e) {
				ThrowableExtension.printStackTrace(e);
			}
			branchName = BusiUtil.getValue(billData, "WarehouseBranchName");
			fractionAmt = "";
			deductDeposit = "";
			discountAmt = "";
			totalReceiveAmt = "";
			printTitle = "\u8fdb\u8d27\u5355";
			deposit = "";
		} else if (activityClassName.equals(PurchasedOrderDetail.class.getName())) {
			clientName = BusiUtil.getValue(billData, PurchasedModifyDataAdapter.PARAM_SupplierName);
			billNoStr = "\u5355\u53f7:" + BusiUtil.getValue(billData, PurchasedModifyDataAdapter.PARAM_BuyNo);
			billNo = BusiUtil.getValue(billData, PurchasedModifyDataAdapter.PARAM_BuyNo);
			billId = BusiUtil.getValue(billData, PurchasedModifyDataAdapter.PARAM_BuyId);
			dateStr = "\u65e5\u671f: "
					+ StringUtil.formatDateTimeStr(BusiUtil.getValue(billData, PurchasedModifyDataAdapter.PARAM_BuyDate));
			billAmt = BusiUtil.getValue(billData, PurchasedModifyDataAdapter.PARAM_BuyAmt);
			otherAmt = BusiUtil.getValue(billData, PurchasedModifyDataAdapter.PARAM_OtherFee);
			faReceAmt = BusiUtil.getValue(billData, PurchasedModifyDataAdapter.PARAM_FAReceAmt);
			sellerName = BusiUtil.getValue(billData, PurchasedModifyDataAdapter.PARAM_BuyUserName);
			remarkStr = new StringBuilder().append(PrintUtil.getPrintKey("\u5907\u6ce8", "" + paperWidth, printType)).append("\uff1a")
					.append(StringUtil.replaceNullStr(BusiUtil.getValue(billData, PurchasedModifyDataAdapter.PARAM_BuyRemark),
					"")).toString();
			try {
				detailArray = billData.getJSONArray(PurchasedModifyDataAdapter.PARAM_BuyDetails);
			} catch (JSONException e) {
				ThrowableExtension.printStackTrace(e);
			}
			branchName = BusiUtil.getValue(billData, "BranchName");
			fractionAmt = "";
			deductDeposit = "";
			discountAmt = "";
			totalReceiveAmt = "";
			accountName = "";
			printTitle = "\u8fdb\u8d27\u8ba2\u5355";
			deposit = "";
		} else if (activityClassName.equals(PurchasedReturnDetailActivity.class.getName())) {
			clientName = BusiUtil.getValue(billData, ReturnedPurchasedListDataAdapter.PARAM_SupplierName);
			billNoStr = "\u5355\u53f7:" + BusiUtil.getValue(billData, ReturnedPurchasedListDataAdapter.PARAM_ReturnNo);
			billNo = BusiUtil.getValue(billData, ReturnedPurchasedListDataAdapter.PARAM_ReturnNo);
			billId = BusiUtil.getValue(billData, ReturnedPurchasedListDataAdapter.PARAM_ReturnId);
			dateStr = "\u65e5\u671f: " + StringUtil.formatDateTimeStr(BusiUtil.getValue(billData,
					ReturnedPurchasedListDataAdapter.PARAM_ReturnDate));
			billAmt = BusiUtil.getValue(billData, ReturnedPurchasedDetailDataAdapter.PARAM_ReturnAmt);
			otherAmt = BusiUtil.getValue(billData, ReturnedPurchasedListDataAdapter.PARAM_OtherAmt);
			faReceAmt = BusiUtil.getValue(billData, ReturnedPurchasedListDataAdapter.PARAM_FAReceAmt);
			realPayAmt = BusiUtil.getValue(billData, ReturnedPurchasedListDataAdapter.PARAM_ReceAmt);
			accountName = BusiUtil.getValue(billData, SaleModifyDataAdapter.PARAM_AccountName);
			sellerName = BusiUtil.getValue(billData, PurchasedModifyDataAdapter.PARAM_ReturnUserName);
			remarkStr = new StringBuilder().append(PrintUtil.getPrintKey("\u5907\u6ce8", "" + paperWidth, printType)).append("\uff1a")
					.append(StringUtil.replaceNullStr(BusiUtil.getValue(billData,
					PurchasedModifyDataAdapter.PARAM_ReturnRemark), "")).toString();
			relatedBillNo = BusiUtil.getValue(billData, "BuyNo");
			try {
				detailArray = billData.getJSONArray(PurchasedModifyDataAdapter.PARAM_BuyDetails);
			} catch (JSONException e) {
				ThrowableExtension.printStackTrace(e);
			}
			branchName = BusiUtil.getValue(billData, "WarehouseBranchName");
			fractionAmt = "";
			deductDeposit = "";
			discountAmt = "";
			totalReceiveAmt = "";
			printTitle = "\u8fdb\u8d27\u9000\u8d27\u5355";
			deposit = "";
		} else {
			fractionAmt = "";
			deposit = "";
			sellerName = "";
			totalReceiveAmt = "";
			printTitle = "";
			billId = "";
			otherAmt = "";
			dateStr = "";
			detailArray = null;
			billAmt = "";
			billNo = "";
			deductDeposit = "";
			accountName = "";
			billNoStr = "";
			clientName = "";
			faReceAmt = "";
			discountAmt = "";
		}
		// All amounts are formatted with the shared money decimal digits; empty inputs come from
		// branches that do not use that field.
		String totalReceiveAmtStr = StringUtil.parseMoneySplitEdit(totalReceiveAmt, BaseActivity.MoneyDecimalDigits);
		String billAmtStr = StringUtil.parseMoneySplitEdit(billAmt, BaseActivity.MoneyDecimalDigits);
		String otherAmtStr = StringUtil.parseMoneySplitEdit(otherAmt, BaseActivity.MoneyDecimalDigits);
		String faReceAmtStr = StringUtil.parseMoneySplitEdit(faReceAmt, BaseActivity.MoneyDecimalDigits);
		String realPayAmtStr = StringUtil.parseMoneySplitEdit(realPayAmt, BaseActivity.MoneyDecimalDigits);
		StringUtil.parseMoneySplitEdit(discountAmt, BaseActivity.MoneyDecimalDigits);
		// Tax uses parseMoneyEdit rather than the split variant used for the other amounts.
		String taxAmtStr = StringUtil.parseMoneyEdit(taxAmt, BaseActivity.MoneyDecimalDigits);
		String depositStr = StringUtil.parseMoneySplitEdit(deposit, BaseActivity.MoneyDecimalDigits);
		String deductDepositStr = StringUtil.parseMoneySplitEdit(deductDeposit, BaseActivity.MoneyDecimalDigits);
		String redPacketStr = StringUtil.parseMoneySplitEdit(redPacket, BaseActivity.MoneyDecimalDigits);
		// Cleared in place, never replaced, because the list is shared static state.
		listData.clear();
		for (int index = 0; index < detailArray.length(); index++) {
			JSONObject jsonObject;
			try {
				jsonObject = detailArray.getJSONObject(index);
			} catch (JSONException e) {
				ThrowableExtension.printStackTrace(e);
				jsonObject = null;
			}
			// Every value in the row is converted with objectToDoubleString before it is stored,
			// so numeric fields reach the adapters in one format.
			Map map = new HashMap<>();
			Iterator<String> iterator = jsonObject.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				try {
					map.put(key, StringUtil.objectToDoubleString(jsonObject.get(key)));
				} catch (JSONException e) {
					ThrowableExtension.printStackTrace(e);
				}
			}
			// 按单据类型取明细数量，累加总数量
			String countStr = "";
			// The quantity key has to match the bill type chosen above. Both kinds of return share
			// ReturnCount, and purchase bills use BuyCount.
			if (activityClassName.equals(SaleDetailActivity.class.getName())) {
				countStr = map.get(SaleModifyDataAdapter.PARAM_SaleCount).toString();
			} else if (activityClassName.equals(SaleOrderDetail.class.getName())) {
				countStr = map.get(SaleModifyDataAdapter.PARAM_SaleCount).toString();
			} else if (activityClassName.equals(OrderOnlineSaleDetailActivity.class.getName())) {
				countStr = map.get(SaleModifyDataAdapter.PARAM_SaleCount).toString();
			} else if (activityClassName.equals(SaleReturnDetailActivity.class.getName())) {
				countStr = map.get(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnCount).toString();
			} else if (activityClassName.equals(PurchasedDetailActivity.class.getName())) {
				countStr = map.get(PurchasedModifyDataAdapter.PARAM_BuyCount).toString();
			} else if (activityClassName.equals(PurchasedOrderDetail.class.getName())) {
				countStr = map.get(PurchasedModifyDataAdapter.PARAM_BuyCount).toString();
			} else if (activityClassName.equals(PurchasedReturnDetailActivity.class.getName())) {
				countStr = map.get(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnCount).toString();
			}
			// For example, rows with counts 2 and 3.5 add 5.5 to totalCount.
			totalCount = StringUtil.add(StringUtil.strToDouble(countStr), totalCount);
			listData.add(map);
		}
		try {
			// Print type "13" uses the sales-order layout, which takes no tax, branch, account,
			// deposit, discount rate or fraction values; every other type uses the detail layout.
			if ("13".equals(printType)) {
				fillSalesOrderView(warehouseName, sellerName, printTitle, clientName, billId, billNoStr, billNo, dateStr,
						billAmtStr, otherAmtStr, faReceAmtStr, realPayAmtStr, remarkStr, payTypeStr, receDate, clientLink,
						clientTel, receAddress, logisticCompany, logisticNo, redPacketStr);
			} else {
				fillPrintDetailView(taxAmtStr, totalReceiveAmtStr, warehouseName, branchName, sellerName, printTitle,
						accountName, clientName, billId, billNoStr, billNo, dateStr, billAmtStr, otherAmtStr, faReceAmtStr,
						realPayAmtStr, discountRate, remarkStr, billType, relatedBillNo, deductDepositStr, depositStr,
						receDate, clientLink, clientTel, receAddress, logisticCompany, logisticNo, fractionAmt, redPacketStr);
			}
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}
	}
   
}
