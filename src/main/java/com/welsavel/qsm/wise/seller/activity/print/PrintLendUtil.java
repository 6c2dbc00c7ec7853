/*
 * Formats a lend slip and streams it to a printer through PrintDataBusiness.send. It prints the
 * titles, then the customer, warehouse, expected return date, number, handler and business date.
 * Each List entry gets a name line, a price/count/unit line and a subtotal line, followed by a
 * total row, the remark and the footer. init copies the settings from jsonSet into static fields
 * before printLend reads them, and those fields are shared by every call. The four print types
 * listed at the end finish through sendPrintEnd, and all others get blank lines and command entry
 * 20.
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
import org.json.JSONObject;

public class PrintLendUtil {

    /**
     * Filled by init from required keys. A missing TopTitle, IsEnlargeFont or BottomTitle makes
     * getString throw before any output is sent.
     */
    private static String TopTitle = "";
    private static String IsEnlargeFont = "";
    private static String BottomTitle = "";

    /**
     * These four flags start as "1". init sets each one from its FieldN key, or back to "1" when
     * that key is missing.
     */
    private static String IsShowWarehouse = "1";
    private static String IsShowRemark = "1";
    private static String IsShowSpec = "1";
    private static String IsShowBarCode = "1";

    private static void init(JSONObject jsonSet) throws Exception {
        TopTitle = jsonSet.getString("TopTitle");
        IsEnlargeFont = jsonSet.getString("IsEnlargeFont");
        BottomTitle = jsonSet.getString("BottomTitle");
        // Every call reassigns all four flags, so a setting from an earlier jsonSet never carries
        // into this one.
        IsShowWarehouse = jsonSet.has("Field1") ? jsonSet.getString("Field1") : "1";
        IsShowRemark = jsonSet.has("Field2") ? jsonSet.getString("Field2") : "1";
        IsShowSpec = jsonSet.has("Field3") ? jsonSet.getString("Field3") : "1";
        IsShowBarCode = jsonSet.has("Field4") ? jsonSet.getString("Field4") : "1";
    }

    public static void printLend(PrintDataBusiness pdb, JSONObject jsonSet, JSONObject params, String PrintType, String CPL) throws Exception {
        LogUtil.d(BusiUtil.Log_Tag, "开始立即打印里的打印方法");

        init(jsonSet);

        // "80" gives 48 characters per line and any other value 32. The column and footer widths
        // below test for "58" instead, so other CPL values get 32-wide rules with 48-wide columns.
        int MAX_WORDS_ONE_LINE = "80".equals(CPL) ? 48 : 32;

        if (StringUtil.isStringNotEmpty(TopTitle)) {
            String[] values = TopTitle.split("\n");
            for (String value : values) {
                // Each title line is centered on its own. With IsEnlargeFont "1" it is centered in
                // half the width (24 or 16) and sent with command entry 4.
                if (IsEnlargeFont.equals("1")) {
                    pdb.send(StringUtil.formatPrintStrToCenterNew(value, (MAX_WORDS_ONE_LINE / 2), false) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    pdb.send(StringUtil.formatPrintStrToCenterNew(value, MAX_WORDS_ONE_LINE, false) + "\n");
                }
            }
        }

        pdb.send(StringUtil.formatPrintStrToCenterNew("借出单", MAX_WORDS_ONE_LINE, false) + "\n");
        pdb.send(StringUtil.formatRepeatedPrintStr("-", MAX_WORDS_ONE_LINE));
        String CSName = BusiUtil.getValue(params, "CSName");
        String LendNo = BusiUtil.getValue(params, "LendNo");
        String BusiUserName = BusiUtil.getValue(params, "BusiUserName");
        // With IsEnlargeFont "1" the bare customer name is sent with command entry 4 and has no 客户
        // label.
        if (IsEnlargeFont.equals("1")) {
            pdb.send(CSName, PrintDataBusiness.BYTE_COMMANDS[4]);
            pdb.send("\n");
        } else {
            pdb.send("客户：" + CSName + "\n");
        }
        if ("1".equals(IsShowWarehouse))
            pdb.send("出库仓库：" + params.getString("WarehouseName") + "\n");
        // Only the first ten characters are kept. A ReturnDate shorter than that is printed whole.
        String ReturnDate = BusiUtil.getValue(params, "ReturnDate");
        pdb.send("预计归还日期：" + (ReturnDate.length() > 10 ? ReturnDate.substring(0, 10) : ReturnDate) + "\n");
        pdb.send("单号：" + LendNo + "\n");
        pdb.send("经手人：" + BusiUserName + "\n");

        BusiUtil.sleep(PrintType);

        // LendDate needs at least ten characters, or substring(0, 10) throws.
        pdb.send(StringUtil.formatPrintStr("业务日期：" + BusiUtil.getValue(params, "LendDate").substring(0, 10), MAX_WORDS_ONE_LINE));
        pdb.send("\n");
        pdb.send(StringUtil.formatRepeatedPrintStr("=", MAX_WORDS_ONE_LINE));

        // There are four columns: 6, 11, 9 and 6 characters for CPL "58", 32 in all, and 12 each
        // otherwise, 48 in all. Item rows and the total row repeat these widths so values sit
        // under 商品, 单价, 数量 and 单位.
        pdb.send(StringUtil.formatPrintStrToCenterNew("商品", "58".equals(CPL) ? 6 : 12, true) +
                StringUtil.formatPrintStrToCenterNew("单价", "58".equals(CPL) ? 11 : 12, true) +
                StringUtil.formatPrintStrToCenterNew("数量", "58".equals(CPL) ? 9 : 12, true) +
                StringUtil.formatPrintStrToCenterNew("单位", "58".equals(CPL) ? 6 : 12, true));
        pdb.send("\n");
        JSONArray SaleListNeedHandleList = params.getJSONArray("List");
        int length = SaleListNeedHandleList.length();
        double totalCount = 0;
        double totalMoney = 0;

        for (int i = 0; i < length; i++) {
            JSONObject object = SaleListNeedHandleList.getJSONObject(i);
            String productName = object.getString("ProductName");
            String productForm = object.getString("ProductForm");
            String unitName = object.getString("UnitName");
            String property = object.getString("Property");
            String barCode = object.has("BarCode") ? object.getString("BarCode") : "";
            String countStr = object.getString("LendCount");
            String amountStr = object.getString("LendAmt");
            // Both totals add the raw strings before any formatting. For example, counts "1.5" and
            // "2" give a totalCount of 3.5.
            totalCount += StringUtil.strToDouble(countStr);
            totalMoney += StringUtil.strToDouble(amountStr);

            // Reformatting needs IsDecimal present and equal to 1. A missing key leaves the count
            // as received instead of throwing.
            if (object.has("IsDecimal") && 1 == object.getInt("IsDecimal")) countStr = StringUtil.doubleToStringForCount(StringUtil.strToDouble(countStr), UserLoginInfo.getInstances().getCountDecimalDigits());

            if ("1".equals(IsShowSpec)) {
                // A property containing "/" anywhere is appended with no added slash, and
                // otherwise one is inserted. For example, "Cup", "500ml", "Red" gives
                // "Cup/500ml/Red", and "Cup", "500ml", "/Red" gives the same.
                if (property.contains("/")) {
                    productName = productName + (StringUtil.isStringEmpty(productForm) ? "" : ("/" + productForm)) + (StringUtil.isStringEmpty(property) ? "" : property);
                } else {
                    productName = productName + (StringUtil.isStringEmpty(productForm) ? "" : ("/" + productForm)) + (StringUtil.isStringEmpty(property) ? "" : ("/" + property));
                }
            }

            if ("1".equals(IsShowBarCode)) {
                if (StringUtil.isStringNotEmpty(barCode)) {
                    // The barcode goes in front after the spec is added, e.g. "【123】Cup/500ml".
                    productName = "【" + barCode + "】" + productName;
                }
            }

            // LendPrice is formatted with the money decimal digits before it goes into the 单价
            // column.
            String price = StringUtil.parseMoneyEdit(object.getString("LendPrice"), BaseActivity.MoneyDecimalDigits);
            pdb.send(productName + "\n");
            // The name column is left blank so the price, count and unit line up under their
            // headers.
            pdb.send(StringUtil.formatPrintStr("", "58".equals(CPL) ? 6 : 12) +
                    StringUtil.formatPrintStrToCenterNew(price, "58".equals(CPL) ? 11 : 12, true) +
                    StringUtil.formatPrintStrToCenterNew(countStr, "58".equals(CPL) ? 9 : 12, true) +
                    StringUtil.formatPrintStrToCenterNew(unitName, "58".equals(CPL) ? 6 : 12, true));
            pdb.send("\n");

            // The subtotal label fills 16 or 24 characters and the amount is right-aligned in 16
            // or 20, giving 32 or 44 characters.
            pdb.send((StringUtil.formatPrintStr("小计金额", "58".equals(CPL) ? 16 : 24) +
                    StringUtil.formatPrintStrToRight(
                            StringUtil.parseMoneyEdit(amountStr + "", BaseActivity.MoneyDecimalDigits),
                            "58".equals(CPL) ? 16 : 20)));
            pdb.send("\n");
            BusiUtil.sleep(PrintType);
        }

        pdb.send(StringUtil.formatRepeatedPrintStr("=", MAX_WORDS_ONE_LINE));

        // The price column stays blank. totalCount is concatenated as a plain double, so a total
        // of 3 prints as "3.0" and ignores the count decimal digits. The money total goes in the
        // last column.
        pdb.send(StringUtil.formatPrintStr("合计", "58".equals(CPL) ? 6 : 12) +
                StringUtil.formatPrintStrToCenterNew("", "58".equals(CPL) ? 11 : 12, true) +
                StringUtil.formatPrintStrToCenterNew(totalCount+"", "58".equals(CPL) ? 9 : 12, true) +
                StringUtil.formatPrintStrToCenterNew(StringUtil.parseMoneyEdit(totalMoney + "", BaseActivity.MoneyDecimalDigits), "58".equals(CPL) ? 6 : 12, true));
        pdb.send("\n");
        pdb.send(StringUtil.formatRepeatedPrintStr("-", MAX_WORDS_ONE_LINE));

        if ("1".equals(IsShowRemark))
            pdb.send("备注：" + StringUtil.replaceNullStr(params.getString("LendRemark")) + "\n");

        BusiUtil.sleep(PrintType);

        printFooter(BottomTitle, pdb, PrintType, CPL);

        // sendPrintEnd parses CPL as an integer, so CPL must be numeric for these four print
        // types.
        if (BusiUtil.isCloudPrint(PrintType) || BusiUtil.isAMSDKPrint(PrintType) || BusiUtil.isPTSDKPrint(PrintType) || BusiUtil.isYP1Print(PrintType)) {
            pdb.sendPrintEnd(java.lang.Integer.parseInt(CPL), false);
        } else {
            BusiUtil.sleep(PrintType);
            // Any exception from these trailing sends is discarded, so printLend still returns
            // normally.
            try {
                pdb.send(" \n");
                pdb.send(" \n");
                pdb.send(" \n");
                pdb.send("", PrintDataBusiness.BYTE_COMMANDS[20]);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Prints the current time centered, a blank line and each BottomTitle line centered. Then,
     * unless the print type is PTSDK, it adds three padding lines. Widths come from CPL: "58"
     * gives 32 and any other value 48.
     */
    private static void printFooter(String BottomTitle, PrintDataBusiness pdb, String PrintType, String CPL) {
        String sp = "打印时间：" + DateUtil.getNowDateStr();
        pdb.send(StringUtil.formatPrintStrToCenterNew(sp, "58".equals(CPL) ? 32 : 48, false));
        pdb.send("\n");
        pdb.send("\n");

        if (StringUtil.isStringNotEmpty(BottomTitle)) {
            String[] values = BottomTitle.split("\n");
            for (String value : values) {
                pdb.send(StringUtil.formatPrintStrToCenterNew(value, "58".equals(CPL) ? 32 : 48, false) + "\n");
            }
        }
        BusiUtil.sleep(PrintType);

        // PTSDK prints skip this padding. printLend ends them through sendPrintEnd.
        if (!BusiUtil.isPTSDKPrint(PrintType)) {
            String spc = "";
            pdb.send(StringUtil.formatPrintStrToCenterNew(spc, "58".equals(CPL) ? 32 : 48, false) + " \n");
            pdb.send(StringUtil.formatPrintStrToCenterNew(spc, "58".equals(CPL) ? 32 : 48, false) + " \n");
            pdb.send(StringUtil.formatPrintStrToCenterNew(spc, "58".equals(CPL) ? 32 : 48, false) + " \n");
        }
    }
}
