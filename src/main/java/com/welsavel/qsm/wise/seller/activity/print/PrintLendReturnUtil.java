/*
 * Formats a lend-return slip as text and streams it line by line to a printer through
 * PrintDataBusiness.send. printLendReturn calls init to copy the layout settings from jsonSet into
 * static fields. It then writes the titles, the header lines, one two-line block per
 * BillDetailList entry, the count total and the remark, and calls printFooter. The settings live
 * in static fields shared by every call, so init has to run before anything reads them. The ending
 * depends on PrintType: four print types get sendPrintEnd, and the rest get blank lines and
 * command entry 20.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.business.PrintDataBusiness;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrintLendReturnUtil {

    /**
     * Filled by init from the required TopTitle, IsEnlargeFont and BottomTitle keys. getString
     * throws when any of them is missing, which stops printing before anything is sent.
     */
    private static String TopTitle = "";
    private static String IsEnlargeFont = "";
    private static String BottomTitle = "";

    /**
     * Only the value "1" shows the warehouse, remark, spec or barcode part. init changes a flag
     * only when its FieldN key is present, so a missing key keeps whatever an earlier call left,
     * which is not necessarily "1".
     */
    private static String IsShowWarehouse = "1";
    private static String IsShowRemark = "1";
    private static String IsShowSpec = "1";
    private static String IsShowBarCode = "1";

    private static void init(JSONObject jsonSet) throws Exception {
        TopTitle = jsonSet.getString("TopTitle");
        IsEnlargeFont = jsonSet.getString("IsEnlargeFont");
        BottomTitle = jsonSet.getString("BottomTitle");
        if (jsonSet.has("Field1")) IsShowWarehouse = jsonSet.getString("Field1");
        if (jsonSet.has("Field2")) IsShowRemark = jsonSet.getString("Field2");
        if (jsonSet.has("Field3")) IsShowSpec = jsonSet.getString("Field3");
        if (jsonSet.has("Field4")) IsShowBarCode = jsonSet.getString("Field4");
    }

    public static void printLendReturn(PrintDataBusiness pdb, JSONObject jsonSet, JSONObject params, String PrintType, String CPL) throws Exception {
        LogUtil.d(BusiUtil.Log_Tag, "开始立即打印里的打印方法");

        init(jsonSet);
        // CPL "80" gives 48 characters per line, and any other value, "58" included, gives 32. The
        // column widths below test for "58" instead, so a CPL that is neither "58" nor "80" gets
        // 32-wide rules but the 48-wide columns.
        int MAX_WORDS_ONE_LINE = "80".equals(CPL) ? 48 : 32;

        if (StringUtil.isStringNotEmpty(TopTitle)) {
            // Each line of a multi-line title is centered on its own. With IsEnlargeFont "1" a
            // line is centered in half the width (24 for CPL "80", 16 otherwise) and sent with
            // command entry 4.
            String[] values = TopTitle.split("\n");
            for (String value : values) {
                if (IsEnlargeFont.equals("1")) {
                    pdb.send(StringUtil.formatPrintStrToCenterNew(value, (MAX_WORDS_ONE_LINE / 2), false) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    pdb.send(StringUtil.formatPrintStrToCenterNew(value, MAX_WORDS_ONE_LINE, false) + "\n");
                }
            }
        }

        pdb.send(StringUtil.formatPrintStrToCenterNew("借出归还单", MAX_WORDS_ONE_LINE, false) + "\n");
        pdb.send(StringUtil.formatRepeatedPrintStr("-", MAX_WORDS_ONE_LINE));
        String CSName = BusiUtil.getValue(params, "CSName");
        // The number printed after 单号 comes from the ReturnNo key, although the variable is named
        // LendNo.
        String LendNo = BusiUtil.getValue(params, "ReturnNo");
        String BusiUserName = BusiUtil.getValue(params, "BusiUserName");
        // With IsEnlargeFont "1" the bare customer name is sent with command entry 4 and has no 客户
        // label.
        if (IsEnlargeFont.equals("1")) {
            pdb.send(CSName, PrintDataBusiness.BYTE_COMMANDS[4]);
            pdb.send("\n");
        } else {
            pdb.send(StringUtil.formatPrintStr("客户：" + CSName, MAX_WORDS_ONE_LINE) + "\n");
        }
        if ("1".equals(IsShowWarehouse))
            pdb.send("入库仓库：" + params.getString("WarehouseName") + "\n");
        pdb.send(StringUtil.formatPrintStr("单号：" + LendNo, MAX_WORDS_ONE_LINE) + "\n");
        pdb.send(StringUtil.formatPrintStr("经手人：" + BusiUserName, MAX_WORDS_ONE_LINE) + "\n");
        BusiUtil.sleep(PrintType);
        // ReturnDate needs at least ten characters, because substring(0, 10) throws on anything
        // shorter. Only the leading ten are printed.
        pdb.send(StringUtil.formatPrintStr("业务日期：" + BusiUtil.getValue(params, "ReturnDate").substring(0, 10), MAX_WORDS_ONE_LINE));
        pdb.send("\n");
        pdb.send(StringUtil.formatRepeatedPrintStr("=", MAX_WORDS_ONE_LINE));

        // There are three columns: 8, 13 and 13 characters for CPL "58", and 16 each otherwise, 48
        // in all. Item rows and the total row reuse these widths so the figures sit under their
        // headers.
        pdb.send(StringUtil.formatPrintStrToCenterNew("商品", "58".equals(CPL) ? 8 : 16, true) +
                StringUtil.formatPrintStrToCenterNew("数量", "58".equals(CPL) ? 13 : 16, true) +
                StringUtil.formatPrintStrToCenterNew("单位", "58".equals(CPL) ? 13 : 16, true));
        pdb.send("\n");
        JSONArray SaleListNeedHandleList = params.getJSONArray("BillDetailList");
        int length = SaleListNeedHandleList.length();
        double totalCount = 0;

        for (int i = 0; i < length; i++) {
            JSONObject object = SaleListNeedHandleList.getJSONObject(i);
            String productName = object.getString("ProductName");
            String productForm = object.getString("ProductForm");
            String unitName = object.getString("UnitName");
            String property = object.getString("Property");
            String barCode = object.has("BarCode") ? object.getString("BarCode") : "";
            String countStr = object.getString("ReturnCount");
            // The total adds the raw strings before the rounding below, so it is not built from
            // rounded figures. It prints with the configured count decimal digits.
            totalCount += StringUtil.strToDouble(countStr);

            // Only items whose IsDecimal is 1 have their count reformatted, using the user's count
            // decimal digits. Other counts print exactly as received. getInt throws if IsDecimal
            // is absent.
            if (1 == object.getInt("IsDecimal")) countStr = StringUtil.doubleToStringForCount(StringUtil.strToDouble(countStr), UserLoginInfo.getInstances().getCountDecimalDigits());

            if ("1".equals(IsShowSpec)) {
                // A property that already starts with "/" is appended with no added slash. Otherwise
                // one is inserted, e.g. "Cup", "500ml", "Red" gives "Cup/500ml/Red".
                if (property.startsWith("/")) {
                    productName = productName + (StringUtil.isStringEmpty(productForm) ? "" : ("/" + productForm)) + (StringUtil.isStringEmpty(property) ? "" : property);
                } else {
                    productName = productName + (StringUtil.isStringEmpty(productForm) ? "" : ("/" + productForm)) + (StringUtil.isStringEmpty(property) ? "" : ("/" + property));
                }
            }

            if ("1".equals(IsShowBarCode)) {
                if (StringUtil.isStringNotEmpty(barCode)) {
                    // The barcode is put in front after the spec has been added. For example,
                    // barcode "123" and name "Cup/500ml" give "【123】Cup/500ml".
                    productName = "【" + barCode + "】" + productName;
                }
            }
            // The name takes a line of its own. The next line leaves the name column blank and
            // puts the count and unit under their headers.
            pdb.send(productName + "\n");
            pdb.send(StringUtil.formatPrintStr("", "58".equals(CPL) ? 8 : 16) +
                    StringUtil.formatPrintStrToCenterNew(countStr, "58".equals(CPL) ? 13 : 16, true) +
                    StringUtil.formatPrintStrToCenterNew(unitName, "58".equals(CPL) ? 13 : 16, true));
            pdb.send("\n");
            BusiUtil.sleep(PrintType);
        }

        pdb.send(StringUtil.formatRepeatedPrintStr("=", MAX_WORDS_ONE_LINE));

        // The total row labels the first column, shows totalCount with the count decimal digits
        // under 数量 and leaves the unit column blank.
        pdb.send(StringUtil.formatPrintStr("合计", "58".equals(CPL) ? 8 : 16) +
                StringUtil.formatPrintStrToCenterNew(StringUtil.doubleToStringForCount(totalCount, UserLoginInfo.getInstances().getCountDecimalDigits()), "58".equals(CPL) ? 13 : 16, true) +
                StringUtil.formatPrintStrToCenterNew("", "58".equals(CPL) ? 13 : 16, true));
        pdb.send("\n");
        pdb.send(StringUtil.formatRepeatedPrintStr("-", MAX_WORDS_ONE_LINE));

        if ("1".equals(IsShowRemark))
            pdb.send("备注：" + StringUtil.replaceNullStr(params.getString("ReturnRemark")) + "\n");

        BusiUtil.sleep(PrintType);

        printFooter(BottomTitle, pdb, PrintType, CPL);

        // These four print types end through sendPrintEnd, which parses CPL as an integer, so CPL
        // must be numeric here. Every other type gets three blank lines and command entry 20.
        if (BusiUtil.isCloudPrint(PrintType) || BusiUtil.isAMSDKPrint(PrintType) || BusiUtil.isPTSDKPrint(PrintType) || BusiUtil.isYP1Print(PrintType)) {
            pdb.sendPrintEnd(java.lang.Integer.parseInt(CPL), false);
        } else {
            BusiUtil.sleep(PrintType);
            // Any exception from these trailing sends is discarded, so the method still returns
            // normally once the footer is out.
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
     * Prints the current time centered and then a blank line. Next comes each BottomTitle line
     * centered, and last, except for the PTSDK print type, three padding lines. Widths come
     * straight from CPL: "58" gives 32 and any other value 48, the reverse test of
     * MAX_WORDS_ONE_LINE in the caller.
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

        // PTSDK prints skip this padding. The caller ends them with sendPrintEnd.
        if (!BusiUtil.isPTSDKPrint(PrintType)) {
            String spc = "";
            pdb.send(StringUtil.formatPrintStrToCenterNew(spc, "58".equals(CPL) ? 32 : 48, false) + " \n");
            pdb.send(StringUtil.formatPrintStrToCenterNew(spc, "58".equals(CPL) ? 32 : 48, false) + " \n");
            pdb.send(StringUtil.formatPrintStrToCenterNew(spc, "58".equals(CPL) ? 32 : 48, false) + " \n");
        }
    }
}
