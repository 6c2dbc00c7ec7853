/*
 * Builds a purchase receipt (进货单) from JSON order data and sends it piece by piece to a
 * PrintDataBusiness, using a 32-column layout for 58 mm paper or a 48-column layout for 80 mm
 * paper. Each public print method first calls loadPrintConfig, which writes the option JSON into
 * static fields; the rest of that method and its footer then read those fields, so they always
 * hold the options of the most recent call. Output runs in send order: header, item table with a
 * totals row, discount, tax, fee and payment summary, remark, footer, then an end sequence chosen
 * by the printer kind that BusiUtil reports for printMac. Most keys are read with getString, which
 * throws JSONException when a key is absent. IsOpenTaxRate falls back to "0", and keys guarded by
 * has() are optional.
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

/**
 * 打印进货单数据拼接处理类
 */

public class PrintBuyUtil {
    // 以下为打印配置数据
    // 打印中的顶部标题
    private static String topTitle = "";
    // 加大字体
    private static String enlargeFont = "";
    // 打印中的底部标题
    private static String bottomTitle = "";
    // 显示仓库
    private static String showWarehouse = "1";
    // 显示税额
    private static String showTax = "1";
    // 显示其他费用
    private static String showOtherFee = "1";
    // 显示实付金额
    private static String showPayment = "1";
    // 显示备注
    private static String showRemark = "1";
    // 显示规格
    private static String showProductSpec = "1";
    // 显示条形码
    private static String showBarCode = "1";
    // 显示折扣额
    private static String showDiscount = "1";

    /*
     * 加载打印配置
     */
    private static void loadPrintConfig(JSONObject oSetInfo) throws Exception {
        // TopTitle, IsEnlargeFont and BottomTitle are required. If any is missing, getString
        // throws JSONException, and the print method aborts before anything is sent. Each flag
        // means show only when it is exactly "1"; any other string, such as "0" or empty, hides
        // its block.
        topTitle = oSetInfo.getString("TopTitle");
        enlargeFont = oSetInfo.getString("IsEnlargeFont");
        bottomTitle = oSetInfo.getString("BottomTitle");
        // These fields are static and are reset to the "1" default first, so a missing FieldN key
        // uses the default rather than the value left by the previous call.
        showWarehouse = showTax = showOtherFee = showPayment = showRemark = showProductSpec = showBarCode = showDiscount = "1";
        // Field1 to Field8 map in order to warehouse, tax, other fee, payment, remark, spec,
        // barcode and discount. Each key is optional and replaces the default only when present.
        if (oSetInfo.has("Field1")) {
            showWarehouse = oSetInfo.getString("Field1");
        }
        if (oSetInfo.has("Field2")) {
            showTax = oSetInfo.getString("Field2");
        }
        if (oSetInfo.has("Field3")) {
            showOtherFee = oSetInfo.getString("Field3");
        }
        if (oSetInfo.has("Field4")) {
            showPayment = oSetInfo.getString("Field4");
        }
        if (oSetInfo.has("Field5")) {
            showRemark = oSetInfo.getString("Field5");
        }
        if (oSetInfo.has("Field6")) {
            showProductSpec = oSetInfo.getString("Field6");
        }
        if (oSetInfo.has("Field7")) {
            showBarCode = oSetInfo.getString("Field7");
        }
        if (oSetInfo.has("Field8")) {
            showDiscount = oSetInfo.getString("Field8");
        }
    }

    /**
     * 80MM打印底部 --- 已加打印时间
     */
    private static void printFooter80(String bottomTitle, PrintDataBusiness printDataBusiness, String printMac) {
        // The 80 mm footer centres every line in 48 columns to match the body width. It mirrors
        // printFooter58, which uses 32. The two bare newlines after the print time separate it
        // from the bottom title.
        printDataBusiness.send(StringUtil.formatPrintStrToCenterNew("打印时间：" + DateUtil.getNowDateStr(), 48,
                false));
        printDataBusiness.send("\n");
        printDataBusiness.send("\n");
        if (StringUtil.isStringNotEmpty(bottomTitle)) {
            // Each newline-separated part of the bottom title is centred on its own row, so "A\nB"
            // prints two centred rows.
            String[] arrBottomTitle = bottomTitle.split("\n");
            int iLength = arrBottomTitle.length;
            for (int iIndex = 0; iIndex < iLength; iIndex++) {
                printDataBusiness.send(
                        StringUtil.formatPrintStrToCenterNew(arrBottomTitle[iIndex], 48, false) + "\n");
            }
        }
        BusiUtil.sleep(printMac);
        // The three centred blank rows are skipped only when BusiUtil.isPTSDKPrint is true for
        // printMac; every other printer receives them.
        if (!BusiUtil.isPTSDKPrint(printMac)) {
            printDataBusiness.send(StringUtil.formatPrintStrToCenterNew("", 48, false) + "\n");
            printDataBusiness.send(StringUtil.formatPrintStrToCenterNew("", 48, false) + "\n");
            printDataBusiness.send(StringUtil.formatPrintStrToCenterNew("", 48, false) + "\n");
        }
    }

    /**
     * 58MM打印进货单
     */
    public static void printBuy58(PrintDataBusiness printData, JSONObject oSetInfo, JSONObject oBuyInfo,
                                  String printMac) throws Exception {
        // Builds the 58 mm receipt in the order the calls below are made, which is also the
        // printed order. loadPrintConfig must run first because every show flag and both titles
        // are read from the static fields it fills.
        LogUtil.d(BusiUtil.Log_Tag, "开始立即打印里的打印方法");
        loadPrintConfig(oSetInfo);

        if (StringUtil.isStringNotEmpty(topTitle)) { // 判断是否有抬头
            String[] arrTopTitle = topTitle.split("\n");
            for (String s : arrTopTitle) {
                // With enlarged font, each title line is centred in 16 columns (half of 32) and
                // sent with BYTE_COMMANDS[4]; otherwise it is centred in the full 32.
                if (enlargeFont.equals("1")) {
                    printData.send(StringUtil.formatPrintStrToCenterNew(s, 16, false) + "\n",
                            PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    printData.send(StringUtil.formatPrintStrToCenterNew(s, 32, false) + "\n");
                }
            }
        }
        printData.send(StringUtil.formatPrintStrToCenterNew("进货单", 32, false) + "\n");
        printData.send(StringUtil.formatRepeatedPrintStr("-", 32));

        String SupplierName = BusiUtil.getValue(oBuyInfo, "SupplierName");
        String BuyNo = BusiUtil.getValue(oBuyInfo, "BuyNo");
        String BuyUserName = BusiUtil.getValue(oBuyInfo, "BuyUserName");

        // With enlarged font, the supplier name is sent alone with BYTE_COMMANDS[4], without the
        // 供应商 label or any padding.
        if (enlargeFont.equals("1")) {
            printData.send(SupplierName, PrintDataBusiness.BYTE_COMMANDS[4]);
            printData.send("\n");
        } else {
            printData.send(StringUtil.formatPrintStr("供应商：" + SupplierName, 32) + "\n");
        }
        // WarehouseName is read with getString before the show check, so the key must exist even
        // when the row is hidden. The row prints only when showWarehouse is "1" and
        // BusiUtil.getProductType() is not 3.
        String WarehouseName = oBuyInfo.getString("WarehouseName");
        if ("1".equals(showWarehouse) && 3 != BusiUtil.getProductType()) {
            printData.send(StringUtil.formatPrintStr("入库仓库：" + WarehouseName, 32));
            printData.send("\n");
        }
        printData.send(StringUtil.formatPrintStr("经手人：" + BuyUserName, 32) + "\n");
        printData.send(StringUtil.formatPrintStr("单号：" + BuyNo, 32) + "\n");
        BusiUtil.sleep(printMac);
        // Only the first 10 characters of BuyDate are printed; a shorter value makes substring
        // throw StringIndexOutOfBoundsException.
        printData.send(
                StringUtil.formatPrintStr("日期：" + BusiUtil.getValue(oBuyInfo, "BuyDate").substring(0, 10), 32));
        printData.send("\n");

        printData.send(StringUtil.formatRepeatedPrintStr("=", 32));

        // A missing IsOpenTaxRate key is treated as "0", which later hides the tax row.
        String IsOpenTaxRate = "";
        try {
            IsOpenTaxRate = oBuyInfo.getString("IsOpenTaxRate");
        } catch (JSONException e1) {
            IsOpenTaxRate = "0";
            e1.printStackTrace();
        }

        // The 58 mm table splits 32 columns as 6 + 11 + 9 + 6 for name, price, count and unit.
        // Item rows and the totals row reuse the same widths so their values sit under these
        // headings.
        printData.send(StringUtil.formatPrintStrToCenterNew("商品", 6, true)
                + StringUtil.formatPrintStrToCenterNew("单价", 11, true)
                + StringUtil.formatPrintStrToCenterNew("数量", 9, true)
                + StringUtil.formatPrintStrToCenterNew("单位", 6, true));
        printData.send("\n");
        // BuyDetails is required. An empty array prints only the headings and a totals row whose
        // count is 0.0.
        JSONArray jaBodyInfo = oBuyInfo.getJSONArray("BuyDetails");
        int iLength = jaBodyInfo.length();
        // dCount adds up the raw BuyCount strings before any decimal reformatting and is printed
        // through double-to-string. For example, counts "2" and "1" print as "3.0", and "2" and
        // "1.5" print as "3.5".
        double dCount = 0;
        for (int iIndex = 0; iIndex < iLength; iIndex++) {
            JSONObject oSubInfo = jaBodyInfo.getJSONObject(iIndex);
            String ProductName = oSubInfo.getString("ProductName");
            String ProductForm = oSubInfo.getString("ProductForm");
            String ProductUnitName = oSubInfo.getString("ProductUnitName");
            String PropertyList = oSubInfo.getString("PropertyList");
            String BarCode = oSubInfo.getString("BarCode");
            String BuyCount = oSubInfo.getString("BuyCount");
            String BuyAmt = "";
            String TaxRate = "";

            dCount += StringUtil.strToDouble(BuyCount);

            // IsDecimal is required and read as an int. When it is 1, the count is re-rendered
            // with the user's count decimal digits; otherwise the raw string is printed as given.
            if (1 == oSubInfo.getInt("IsDecimal")) {
                BuyCount = StringUtil.doubleToStringForCount(
                        StringUtil.strToDouble(oSubInfo.getString("BuyCount")),
                        UserLoginInfo.getInstances().getCountDecimalDigits());
            }

            // Amount and price are both formatted with BaseActivity.MoneyDecimalDigits. TaxRate is
            // read with getString, so every item must carry that key.
            BuyAmt = StringUtil.parseMoneyEdit(oSubInfo.getString("BuyAmt"),
                    BaseActivity.MoneyDecimalDigits);
            TaxRate = oSubInfo.getString("TaxRate");

            // An empty ProductForm or PropertyList adds nothing, so name "A" with an empty form
            // and property "C" gives "A/C".
            if ("1".equals(showProductSpec)) {// 打印规格
                // The check is startsWith, so only a leading "/" in PropertyList drops the
                // separator. With name "A" and form "B", property "C" gives "A/B/C", and
                // property "/C" also gives "A/B/C".
                if (PropertyList.startsWith("/")) {// 属性已带/时不再加分隔符
                    ProductName = ProductName + (StringUtil.isStringEmpty(ProductForm) ? "" : ("/" + ProductForm))
                            + (StringUtil.isStringEmpty(PropertyList) ? "" : PropertyList);
                } else {
                    ProductName = ProductName + (StringUtil.isStringEmpty(ProductForm) ? "" : ("/" + ProductForm))
                            + (StringUtil.isStringEmpty(PropertyList) ? "" : ("/" + PropertyList));
                }
            }
            // The gift mark is prepended first and the barcode after it, so a gift with barcode BC
            // prints as 【BC】【赠】 followed by the name and spec.
            if (oSubInfo.has("IsGift") && StringUtil.isStringNotEmpty(oSubInfo.getString("IsGift")) &&
                    "1".equals(oSubInfo.getString("IsGift"))) {
                ProductName = "【赠】" + ProductName;
            }
            if ("1".equals(showBarCode) && StringUtil.isStringNotEmpty(BarCode)) { // 是否打条码
                ProductName = "【" + BarCode + "】" + ProductName;
            }

            String BuyPrice = StringUtil.parseMoneyEdit(oSubInfo.getString("BuyPrice"),
                    BaseActivity.MoneyDecimalDigits);
            // The decorated name goes on its own line with no width formatting. The value row
            // below starts with six blank columns so price, count and unit line up under their
            // headings.
            printData.send(ProductName + "\n");
            printData.send(
                    StringUtil.formatPrintStr("", 6) + StringUtil.formatPrintStrToCenterNew(BuyPrice, 11, true)
                            + StringUtil.formatPrintStrToCenterNew(BuyCount, 9, true)
                            + StringUtil.formatPrintStrToCenterNew(ProductUnitName, 6, true));
            printData.send("\n");
            // Each item ends with a subtotal row: the label is padded to 16 columns on the left,
            // and the amount is right-aligned in the other 16.
            printData.send(StringUtil.formatPrintStr("小计金额", 16)
                    + StringUtil.formatPrintStrToRight(BuyAmt, 16));
            printData.send("\n");
            BusiUtil.sleep(printMac);
        }
        printData.send(StringUtil.formatRepeatedPrintStr("-", 32));
        // The totals row puts dCount under the count column and the order-level BuyAmt in the
        // 6-column unit slot.
        printData.send(
                StringUtil.formatPrintStr("合计", 6)
                        + StringUtil.formatPrintStrToCenterNew("", 11, true)
                        + StringUtil.formatPrintStrToCenterNew(dCount + "", 9, true)
                        + StringUtil.formatPrintStrToCenterNew(
                        StringUtil.parseMoneyEdit(oBuyInfo.getString("BuyAmt"),
                                BaseActivity.MoneyDecimalDigits), 6, true));
        printData.send("\n");
        printData.send(StringUtil.formatRepeatedPrintStr("=", 32));

        // DiscountType 1 prints the amount from DisAmt. Any other value, or a missing key (read as
        // 0), prints DiscountRate with a % sign. DiscountRate is read in both cases, so that key
        // must exist whenever this block is shown.
        if ("1".equals(showDiscount)) {
            // 判断折扣类型
            String DiscountRate = "折扣率：" + oBuyInfo.getString("DiscountRate") + "%";
            int showDiscountType = oBuyInfo.has("DiscountType") ? oBuyInfo.getInt("DiscountType") : 0;
            if (1 == showDiscountType) {
                String DiscountAmt = oBuyInfo.getString("DisAmt");
                DiscountAmt = "折扣额：" + StringUtil.parseMoneyEdit(DiscountAmt, BaseActivity.MoneyDecimalDigits);
                printData.send(StringUtil.formatPrintStr(DiscountAmt, 32));
            } else {
                printData.send(StringUtil.formatPrintStr(DiscountRate, 32));
            }
            printData.send("\n");
        }

        // The tax row needs both the tax flag from the config and IsOpenTaxRate "1" from the
        // order.
        if ("1".equals(showTax) && "1".equals(IsOpenTaxRate)) {
            printData.send(StringUtil.formatPrintStr("折后税额：" + StringUtil
                    .parseMoneyEdit(oBuyInfo.getString("TaxAmt"), BaseActivity.MoneyDecimalDigits), 32));
            printData.send("\n");
        }

        if ("1".equals(showOtherFee)) {
            printData.send(StringUtil.formatPrintStr("其他费用：" + StringUtil
                    .parseMoneyEdit(oBuyInfo.getString("OtherFee"), BaseActivity.MoneyDecimalDigits), 32));
            printData.send("\n");
        }
        BusiUtil.sleep(printMac);

        String DeductDeposit = oBuyInfo.getString("DeductDeposit");
        // The deposit row appears only when DeductDeposit is non-empty and not numerically zero,
        // so "0" and "0.00" both hide it. The key itself must always be present.
        if (StringUtil.isStringNotEmpty(DeductDeposit) && 0.0 != StringUtil.strToDouble(DeductDeposit)) {
            printData.send(StringUtil.formatPrintStr(
                    "扣除订金：" + StringUtil.parseMoneyEdit(DeductDeposit, BaseActivity.MoneyDecimalDigits),
                    32));
            printData.send("\n");
        }
        // 应付金额
        printData.send(StringUtil.formatPrintStr("应付金额：" + StringUtil
                .parseMoneyEdit(oBuyInfo.getString("FAReceAmt"), BaseActivity.MoneyDecimalDigits), 32));
        printData.send("\n");
        BusiUtil.sleep(printMac);
        // jaPayment stays null unless payments are shown and AccountList exists; the totals check
        // after this block depends on that.
        JSONArray jaPayment = null;
        if ("1".equals(showPayment)) {
            if (oBuyInfo.has("AccountList")) {// 多种结算方式
                jaPayment = oBuyInfo.getJSONArray("AccountList");
            }
            // With AccountList, each entry prints its own account name and paid amount. Without
            // it, a single pair is printed from the order's AccountName and RealPayAmt.
            if (jaPayment != null) {
                iLength = jaPayment.length();
                for (int iIndex = 0; iIndex < iLength; iIndex++) {
                    printData.send(("结算方式：" + jaPayment.getJSONObject(iIndex).getString("AccountName")));
                    printData.send("\n");
                    printData.send("实付金额：" + StringUtil
                            .parseMoneyEdit(jaPayment.getJSONObject(iIndex).getString("AccountAmt"),
                                    BaseActivity.MoneyDecimalDigits));
                    printData.send("\n");
                }
            } else {
                printData.send(("结算方式：" + oBuyInfo.getString("AccountName")));
                printData.send("\n");
                printData.send("实付金额：" + StringUtil
                        .parseMoneyEdit(oBuyInfo.getString("RealPayAmt"), BaseActivity.MoneyDecimalDigits));
                printData.send("\n");
            }
            BusiUtil.sleep(printMac);
        }
        // There are three cases. If payments are hidden, only one 实付金额 line from RealPayAmt prints
        // here. If payments are shown without AccountList, nothing prints here. If payments are
        // shown with an AccountList of n entries, the 合计实收 total from RealPayAmt is added only
        // when n is greater than 1.
        if (jaPayment != null && jaPayment.length() > 1) {
            String RealPayAmt = oBuyInfo.getString("RealPayAmt");
            printData.send("合计实收：" + StringUtil.parseMoneyEdit(RealPayAmt, BaseActivity.MoneyDecimalDigits)
                    + "\n");
        } else if (!"1".equals(showPayment)) {
            printData.send("实付金额：" + StringUtil
                    .parseMoneyEdit(oBuyInfo.getString("RealPayAmt"), BaseActivity.MoneyDecimalDigits) + "\n");
        }
        BusiUtil.sleep(printMac);
        if ("1".equals(showRemark)) {
            // BuyRemark is read with getString, so the key is required whenever the remark row is
            // shown; its value passes through replaceNullStr before printing.
            printData.send(("备注：" + StringUtil.replaceNullStr(oBuyInfo.getString("BuyRemark")) + "\n"));
        }
        BusiUtil.sleep(printMac);
        // 打印底部 --- 已加打印时间
        printFooter58(bottomTitle, printData, printMac);
        // Printers that BusiUtil reports as cloud, AMSDK, PTSDK or YP1 for printMac finish with
        // sendPrintEnd at width 58. Any other printer gets three space lines and BYTE_COMMANDS[20]
        // instead.
        if (BusiUtil.isCloudPrint(printMac) || BusiUtil.isAMSDKPrint(printMac) || BusiUtil
                .isPTSDKPrint(printMac) || BusiUtil.isYP1Print(printMac)) {
            printData.sendPrintEnd(58, false);
        } else {
            BusiUtil.sleep(printMac);
            // Any exception from this trailing sequence is caught and ignored, so the method still
            // returns normally after the body has been sent.
            try {
                printData.send(" \n");
                printData.send(" \n");
                printData.send(" \n");
                printData.send("", PrintDataBusiness.BYTE_COMMANDS[20]);
            } catch (Exception ex) {
            }
        }

    }

    /**
     * 80MM打印进货单
     */
    public static void printBuy80(PrintDataBusiness printData, JSONObject oSetInfo, JSONObject oBuyInfo,
                                  String printMac) throws Exception {
        // Follows the same sequence as printBuy58 on 48 columns, but with a different layout. Each
        // item's price, count, unit, optional tax rate and amount share one row. Most summary
        // values are paired two per row, at 24 columns each.
        LogUtil.d(BusiUtil.Log_Tag, "开始立即打印里的打印方法");
        loadPrintConfig(oSetInfo);

        if (StringUtil.isStringNotEmpty(topTitle)) { // 判断是否有抬头
            String[] arrTopTitle = topTitle.split("\n");
            for (String s : arrTopTitle) {
                // Enlarged titles are centred in 24 columns, half of the 48 used otherwise.
                if (enlargeFont.equals("1")) {
                    printData.send(StringUtil.formatPrintStrToCenterNew(s, 24, false) + "\n",
                            PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    printData.send(StringUtil.formatPrintStrToCenterNew(s, 48, false) + "\n");
                }
            }
        }

        printData.send(StringUtil.formatPrintStrToCenterNew("进货单", 48, false) + "\n");
        printData.send(StringUtil.formatRepeatedPrintStr("-", 48));

        String SupplierName = BusiUtil.getValue(oBuyInfo, "SupplierName");
        String BuyNo = BusiUtil.getValue(oBuyInfo, "BuyNo");
        String BuyUserName = BusiUtil.getValue(oBuyInfo, "BuyUserName");

        if (enlargeFont.equals("1")) {
            printData.send(SupplierName, PrintDataBusiness.BYTE_COMMANDS[4]);
            printData.send("\n");
        } else {
            printData.send(StringUtil.formatPrintStr("供应商：" + SupplierName, 48) + "\n");
        }
        String WarehouseName = oBuyInfo.getString("WarehouseName");
        if ("1".equals(showWarehouse) && 3 != BusiUtil.getProductType()) {
            printData.send(StringUtil.formatPrintStr("入库仓库：" + WarehouseName, 48) + "\n");
        }
        printData.send(StringUtil.formatPrintStr("经手人：" + BuyUserName, 48) + "\n");
        BusiUtil.sleep(printMac);
        String BuyDate = BusiUtil.getValue(oBuyInfo, "BuyDate");
        // Number and date share one row at 24 columns each. The date is the first 10 characters of
        // BuyDate, so a shorter value throws.
        printData.send(StringUtil.formatPrintStr("单号：" + BuyNo, 24)
                + StringUtil.formatPrintStr("日期：" + BuyDate.substring(0, 10), 24));
        printData.send("\n");

        printData.send(StringUtil.formatRepeatedPrintStr("=", 48));
        BusiUtil.sleep(printMac);
        String IsOpenTaxRate = "";
        // 是否开税率
        try {
            IsOpenTaxRate = oBuyInfo.getString("IsOpenTaxRate");
        } catch (JSONException e1) {
            IsOpenTaxRate = "0";
            e1.printStackTrace();
        }
        boolean hasTax = false;
        // The table layout depends only on IsOpenTaxRate, not on the showTax flag. With tax, the
        // 48 columns split as 6 + 10 + 8 + 6 + 6 + 12 to add a rate column; without it, they split
        // as 6 + 14 + 8 + 6 + 14. hasTax keeps the item rows and the totals row on the same split.
        if ("1".equals(IsOpenTaxRate)) {
            hasTax = true;
            // 打印头
            printData.send(StringUtil.formatPrintStrToCenterNew("商品", 6, true)
                    + StringUtil.formatPrintStrToCenterNew("单价", 10, true)
                    + StringUtil.formatPrintStrToCenterNew("数量", 8, true)
                    + StringUtil.formatPrintStrToCenterNew("单位", 6, true)
                    + StringUtil.formatPrintStrToCenterNew("税率", 6, true)
                    + StringUtil.formatPrintStrToCenterNew("金额", 12, true));
        } else {
            // 打印头
            printData.send(StringUtil.formatPrintStrToCenterNew("商品", 6, true)
                    + StringUtil.formatPrintStrToCenterNew("单价", 14, true)
                    + StringUtil.formatPrintStrToCenterNew("数量", 8, true)
                    + StringUtil.formatPrintStrToCenterNew("单位", 6, true)
                    + StringUtil.formatPrintStrToCenterNew("金额", 14, true));
        }

        printData.send("\n");
        // These locals are reassigned from each item at the top of every pass, so no value carries
        // over from one item to the next.
        String ProductName, ProductForm, ProductUnitName, PropertyList, BarCode;
        ProductName = ProductForm = ProductUnitName = PropertyList = BarCode = "";

        JSONArray jaBodyInfo = oBuyInfo.getJSONArray("BuyDetails");
        int iLength = jaBodyInfo.length();
        // 商品
        double dCount = 0;
        for (int iIndex = 0; iIndex < iLength; iIndex++) {
            JSONObject oSubInfo = jaBodyInfo.getJSONObject(iIndex);
            ProductName = oSubInfo.getString("ProductName");
            ProductForm = oSubInfo.getString("ProductForm");
            ProductUnitName = oSubInfo.getString("ProductUnitName");
            PropertyList = oSubInfo.getString("PropertyList");
            BarCode = oSubInfo.getString("BarCode");
            String BuyCount = oSubInfo.getString("BuyCount");

            dCount += StringUtil.strToDouble(BuyCount);

            if (1 == oSubInfo.getInt("IsDecimal")) {
                BuyCount = StringUtil.doubleToStringForCount(
                        StringUtil.strToDouble(oSubInfo.getString("BuyCount")),
                        UserLoginInfo.getInstances().getCountDecimalDigits());
            }
            String BuyAmt = StringUtil.parseMoneyEdit(oSubInfo.getString("BuyAmt"),
                    BaseActivity.MoneyDecimalDigits);
            String TaxRate = oSubInfo.getString("TaxRate");
            // Spec, gift and barcode decoration follow the same rules and order as in the 58 mm
            // layout.
            if ("1".equals(showProductSpec)) {// 打印规格
                if (PropertyList.startsWith("/")) {// 属性已带/时不再加分隔符
                    ProductName = ProductName + (StringUtil.isStringEmpty(ProductForm) ? "" : ("/" + ProductForm))
                            + (StringUtil.isStringEmpty(PropertyList) ? "" : PropertyList);
                } else {
                    ProductName = ProductName + (StringUtil.isStringEmpty(ProductForm) ? "" : ("/" + ProductForm))
                            + (StringUtil.isStringEmpty(PropertyList) ? "" : ("/" + PropertyList));
                }
            }

            if (oSubInfo.has("IsGift") && StringUtil.isStringNotEmpty(oSubInfo.getString("IsGift")) &&
                    "1".equals(oSubInfo.getString("IsGift"))) {
                ProductName = "【赠】" + ProductName;
            }
            if ("1".equals(showBarCode) && StringUtil.isStringNotEmpty(BarCode)) { // 是否打条码
                ProductName = "【" + BarCode + "】" + ProductName;
            }
            String BuyPrice = StringUtil.parseMoneyEdit(oSubInfo.getString("BuyPrice"),
                    BaseActivity.MoneyDecimalDigits);
            printData.send(ProductName + "\n");
            // TaxRate gets a literal % appended, so a rate of 13 prints as 13%. The amount sits in
            // the last column rather than on a separate subtotal row.
            if (hasTax) {
                printData.send(StringUtil.formatPrintStr("", 6)
                        + StringUtil.formatPrintStrToCenterNew(BuyPrice, 10, true)
                        + StringUtil.formatPrintStrToCenterNew(BuyCount, 8, true)
                        + StringUtil.formatPrintStrToCenterNew(ProductUnitName, 6, true)
                        + StringUtil.formatPrintStrToCenterNew(TaxRate + "%", 6, true)
                        + StringUtil.formatPrintStrToCenterNew(BuyAmt, 12, true));
            } else {
                printData.send(StringUtil.formatPrintStr("", 6)
                        + StringUtil.formatPrintStrToCenterNew(BuyPrice, 14, true)
                        + StringUtil.formatPrintStrToCenterNew(BuyCount, 8, true)
                        + StringUtil.formatPrintStrToCenterNew(ProductUnitName, 6, true)
                        + StringUtil.formatPrintStrToCenterNew(BuyAmt, 14, true));
            }
            printData.send("\n");
            BusiUtil.sleep(printMac);
        }

        // 底部合计
        String BuySummary = "";
        printData.send(StringUtil.formatRepeatedPrintStr("-", 48));
        // The totals row follows the header split chosen by hasTax, leaving the price, unit and
        // rate slots blank.
        if (hasTax) {
            printData.send(StringUtil.formatPrintStr("合计", 6)
                    + StringUtil.formatPrintStrToCenterNew("", 10, true)
                    + StringUtil.formatPrintStrToCenterNew(dCount + "", 8, true)
                    + StringUtil.formatPrintStrToCenterNew("", 6, true)
                    + StringUtil.formatPrintStrToCenterNew("", 6, true)
                    + StringUtil.formatPrintStrToCenterNew(
                    StringUtil.parseMoneyEdit(oBuyInfo.getString("BuyAmt"),
                            BaseActivity.MoneyDecimalDigits), 12, true));
        } else {
            printData.send(StringUtil.formatPrintStr("合计", 6)
                    + StringUtil.formatPrintStrToCenterNew("", 14, true)
                    + StringUtil.formatPrintStrToCenterNew(dCount + "", 8, true)
                    + StringUtil.formatPrintStrToCenterNew("", 6, true)
                    + StringUtil.formatPrintStrToCenterNew(
                    StringUtil.parseMoneyEdit(oBuyInfo.getString("BuyAmt"),
                            BaseActivity.MoneyDecimalDigits), 14, true));
        }

        printData.send("\n");
        printData.send(StringUtil.formatRepeatedPrintStr("=", 48));
        // 折扣与税额共用一行
        boolean hasSummaryLine = false;
        if ("1".equals(showDiscount)) {
            // 判断折扣类型
            String DiscountRate = "折扣率：" + oBuyInfo.getString("DiscountRate") + "%";
            int showDiscountType = oBuyInfo.has("DiscountType") ? oBuyInfo.getInt("DiscountType") : 0;
            if (1 == showDiscountType) {
                String DiscountAmt = oBuyInfo.getString("DisAmt");
                DiscountAmt = "折扣额：" + StringUtil.parseMoneyEdit(DiscountAmt, BaseActivity.MoneyDecimalDigits);
                BuySummary += StringUtil.formatPrintStr(DiscountAmt, 24);
            } else {
                BuySummary += StringUtil.formatPrintStr(DiscountRate, 24);
            }
            hasSummaryLine = true;
        }

        if ("1".equals(showTax) && "1".equals(IsOpenTaxRate)) {
            BuySummary += StringUtil.formatPrintStr("折后税额：" + StringUtil
                    .parseMoneyEdit(oBuyInfo.getString("TaxAmt"), BaseActivity.MoneyDecimalDigits), 24);
            hasSummaryLine = true;
        }

        if (hasSummaryLine) {
            printData.send(BuySummary + "\n");
            // BuySummary is cleared after each send so the next row starts empty.
            BuySummary = "";
        }

        // Other fee and the payable amount share the next row. When other fee is hidden, the
        // payable amount moves into the left 24 columns. This row is always sent because FAReceAmt
        // is added unconditionally.
        if ("1".equals(showOtherFee)) {
            BuySummary += StringUtil.formatPrintStr("其他费用：" + StringUtil
                    .parseMoneyEdit(oBuyInfo.getString("OtherFee"), BaseActivity.MoneyDecimalDigits), 24);
        }
        // 应付金额
        BuySummary += StringUtil.formatPrintStr("应付金额：" + StringUtil
                .parseMoneyEdit(oBuyInfo.getString("FAReceAmt"), BaseActivity.MoneyDecimalDigits), 24);

        printData.send(BuySummary + "\n");
        BusiUtil.sleep(printMac);
        BuySummary = "";

        String DeductDeposit = oBuyInfo.getString("DeductDeposit");
        // The deposit uses the same non-zero rule as the 58 mm layout and takes the left half of
        // its own row.
        if (StringUtil.isStringNotEmpty(DeductDeposit) && 0.0 != StringUtil.strToDouble(DeductDeposit)) {
            BuySummary += StringUtil.formatPrintStr(
                    "扣除订金：" + StringUtil.parseMoneyEdit(DeductDeposit, BaseActivity.MoneyDecimalDigits),
                    24);
            printData.send(BuySummary);
            printData.send("\n");
            BusiUtil.sleep(printMac);
            BuySummary = "";
        }
        JSONArray jaPayment = null;
        if ("1".equals(showPayment)) {
            if (oBuyInfo.has("AccountList")) {// 多种结算方式
                jaPayment = oBuyInfo.getJSONArray("AccountList");
            }
            if (jaPayment != null) {
                iLength = jaPayment.length();
                for (int iIndex = 0; iIndex < iLength; iIndex++) {
                    // Each account prints its name and paid amount side by side in 24 + 24
                    // columns.
                    printData.send(
                            StringUtil.formatPrintStr(("结算方式：" + jaPayment.getJSONObject(iIndex).getString("AccountName")),
                                    24) +
                                    StringUtil.formatPrintStr("实付金额：" + StringUtil
                                            .parseMoneyEdit(jaPayment.getJSONObject(iIndex).getString("AccountAmt"),
                                                    BaseActivity.MoneyDecimalDigits),
                                            24)
                    );
                    printData.send("\n");
                }
            } else {
                // Without AccountList, the order-level AccountName and RealPayAmt are paired on
                // one row in the same way.
                BuySummary += StringUtil.formatPrintStr(("结算方式：" + oBuyInfo.getString("AccountName")), 24)
                        + StringUtil.formatPrintStr("实付金额：" + StringUtil
                        .parseMoneyEdit(oBuyInfo.getString("RealPayAmt"), BaseActivity.MoneyDecimalDigits), 24);
                printData.send(BuySummary);
                printData.send("\n");
                BuySummary = "";
            }
            BusiUtil.sleep(printMac);
        }

        // The total and fallback lines follow the same three cases as the 58 mm receipt, each sent
        // as a single unpadded line.
        if (jaPayment != null && jaPayment.length() > 1) {
            String RealPayAmt = oBuyInfo.getString("RealPayAmt");
            printData.send("合计实收：" + StringUtil.parseMoneyEdit(RealPayAmt, BaseActivity.MoneyDecimalDigits)
                    + "\n");
        } else if (!"1".equals(showPayment)) {
            printData.send("实付金额：" + StringUtil
                    .parseMoneyEdit(oBuyInfo.getString("RealPayAmt"), BaseActivity.MoneyDecimalDigits) + "\n");
        }
        BusiUtil.sleep(printMac);

        if ("1".equals(showRemark)) {
            printData.send(("备注：" + StringUtil.replaceNullStr(oBuyInfo.getString("BuyRemark")) + "\n"));
        }

        // 打印底部 --- 已加打印时间
        printFooter80(bottomTitle, printData, printMac);

        // Uses the same printer-kind check as the 58 mm end sequence, passing width 80 to
        // sendPrintEnd. The fallback tail likewise ignores its own exceptions.
        if (BusiUtil.isCloudPrint(printMac) || BusiUtil.isAMSDKPrint(printMac) || BusiUtil
                .isPTSDKPrint(printMac) || BusiUtil.isYP1Print(printMac)) {
            printData.sendPrintEnd(80, false);
        } else {
            BusiUtil.sleep(printMac);
            try {
                printData.send(" \n");
                printData.send(" \n");
                printData.send(" \n");
                printData.send("", PrintDataBusiness.BYTE_COMMANDS[20]);
            } catch (Exception ex) {
            }
        }

    }

    /**
     * 58MM打印底部 --- 已加打印时间
     */
    private static void printFooter58(String bottomTitle, PrintDataBusiness printDataBusiness, String printMac) {
        // Produces the same footer as printFooter80, centred in 32 columns. The bottomTitle
        // parameter shadows the static field of the same name, and the caller passes that field.
        printDataBusiness.send(StringUtil.formatPrintStrToCenterNew("打印时间：" + DateUtil.getNowDateStr(), 32,
                false));
        printDataBusiness.send("\n");
        printDataBusiness.send("\n");
        if (StringUtil.isStringNotEmpty(bottomTitle)) {
            String[] arrBottomTitle = bottomTitle.split("\n");
            int iLength = arrBottomTitle.length;
            for (int iIndex = 0; iIndex < iLength; iIndex++) {
                printDataBusiness.send(
                        StringUtil.formatPrintStrToCenterNew(arrBottomTitle[iIndex], 32, false) + "\n");
            }
        }
        BusiUtil.sleep(printMac);
        // The three trailing blank rows are omitted only for PTSDK printers, as in the 80 mm
        // footer.
        if (!BusiUtil.isPTSDKPrint(printMac)) {
            printDataBusiness.send(StringUtil.formatPrintStrToCenterNew("", 32, false) + "\n");
            printDataBusiness.send(StringUtil.formatPrintStrToCenterNew("", 32, false) + "\n");
            printDataBusiness.send(StringUtil.formatPrintStrToCenterNew("", 32, false) + "\n");
        }
    }

}
