/*
 * Turns a purchase-return bill held as JSON into receipt text and streams it line by line to a
 * printer through PrintDataBusiness. It has a 32-column layout (printBuyReturn58) and a 48-column
 * layout (printBuyReturn80). Each entry point first calls parseConfig, which fills the shared
 * static switches that decide which optional sections appear. It then sends the header, the item
 * rows, the totals, the settlement lines and a footer, and finally an end-of-job sequence chosen
 * by printer type. BusiUtil.sleep(type) is called between chunks, so the data reaches the printer
 * in paced bursts rather than all at once.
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

public class PrintBuyReturnUtil {

    /**
     * Static state shared by both layouts and overwritten by every parseConfig call, so the values
     * always reflect the most recent print request. Each show* switch is tested with "1".equals,
     * so any other value, such as "0", hides that section. Until the first parseConfig call the
     * three titles are empty and every switch is "1".
     */
    private static String topTitle = "",             // 打印单页的标题
            isEnlargeFont = "",             // 是否放大字体
            bottomTitle = "",
            showWarehouse = "1",
            showBuyNo = "1",
            showTax = "1",
            showOtherFee = "1",
            showAccount = "1",
            showRemark = "1",
            showProductProperty = "1",     // 显示商品属性
            showBarCode = "1",             // 显示条码
            showDiscount = "1";

    /**
     * TopTitle, IsEnlargeFont and BottomTitle must be present, or getString throws and nothing is
     * printed. Field1 to Field9 are optional. A missing FieldN sets its static field to "1".
     */
    private static void parseConfig(JSONObject print) throws Exception {
        topTitle = print.getString("TopTitle");
        isEnlargeFont = print.getString("IsEnlargeFont");
        bottomTitle = print.getString("BottomTitle");
        // optString returns the default only when the key is absent, so a present but empty FieldN
        // becomes "" and hides its section.
        showWarehouse = print.optString("Field1", "1");
        showBuyNo = print.optString("Field2", "1");
        showTax = print.optString("Field3", "1");
        showOtherFee = print.optString("Field4", "1");
        showAccount = print.optString("Field5", "1");
        showRemark = print.optString("Field6", "1");
        showProductProperty = print.optString("Field7", "1");
        showBarCode = print.optString("Field8", "1");
        showDiscount = print.optString("Field9", "1");
    }

    /**
     * Footer for the 48-column layout: it prints the current time centred, then a blank line, then
     * each line of the bottom title centred on its own. Unless the type is a PT SDK printer, it
     * ends with three padding lines.
     */
    private static void printFooter80(String title, PrintDataBusiness myPrintBus, String type) {
        myPrintBus.send(StringUtil.formatPrintStrToCenterNew(
                "打印时间：" + DateUtil.getNowDateStr(), 48, false));
        myPrintBus.send("\n");

        myPrintBus.send("\n");
        if (StringUtil.isStringNotEmpty(title)) {
            // Each line of a multi-line title is split out and centred separately, because
            // centring the whole string at once would misplace every line after the first.
            String[] bottomTitles = title.split("\n");
            for (String bottomTitle : bottomTitles)
                myPrintBus.send(StringUtil.formatPrintStrToCenterNew(bottomTitle, 48, false) + "\n");
        }
        BusiUtil.sleep(type);

        // PT SDK printers get no trailing padding here. Both entry points still handle their
        // end-of-job feed afterwards.
        if (!BusiUtil.isPTSDKPrint(type)) {
            myPrintBus.send(StringUtil.formatPrintStrToCenterNew("", 48, false) + " \n");
            myPrintBus.send(StringUtil.formatPrintStrToCenterNew("", 48, false) + " \n");
            myPrintBus.send(StringUtil.formatPrintStrToCenterNew("", 48, false) + " \n");
        }
    }

    /**
     * Prints the 32-column receipt. It throws JSONException as soon as a required key is missing,
     * and any lines already sent stay printed.
     */
    public static void printBuyReturn58(PrintDataBusiness myPrintBus, JSONObject print,
                                        JSONObject billObj, String type) throws Exception {

        LogUtil.d(BusiUtil.Log_Tag, "开始立即打印里的打印方法");

        // Must run before anything else, because every section test below reads the static fields
        // it sets.
        parseConfig(print);

        if (StringUtil.isStringNotEmpty(topTitle)) {
            String[] topTitles = topTitle.split("\n");
            for (String title : topTitles) {
                // With enlarged font, each title line is centred in 16 columns instead of 32 and
                // sent together with command entry 4 of BYTE_COMMANDS.
                if (isEnlargeFont.equals("1"))
                    myPrintBus.send(StringUtil.formatPrintStrToCenterNew(title, 16, false)
                            + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                else
                    myPrintBus.send(StringUtil.formatPrintStrToCenterNew(title, 32, false)
                            + "\n");
            }
        }

        myPrintBus.send(StringUtil.formatPrintStrToCenterNew("进货退货单", 32, false) + "\n");
        myPrintBus.send(StringUtil.formatRepeatedPrintStr("-", 32));
        String supplierName = BusiUtil.getValue(billObj, "SupplierName"),
                returnNo = BusiUtil.getValue(billObj, "ReturnNo"),
                returnPerson = BusiUtil.getValue(billObj, "ReturnUserName");
        // With enlarged font, the supplier name is printed on its own, without the "供应商：" label
        // and without padding.
        if (isEnlargeFont.equals("1")) {
            myPrintBus.send(supplierName, PrintDataBusiness.BYTE_COMMANDS[4]);
            myPrintBus.send("\n");
        } else
            myPrintBus.send(StringUtil.formatPrintStr("供应商：" + supplierName, 32) + "\n");
        if ("1".equals(showWarehouse)) {
            // The warehouse line is skipped when the product type is 3, even if Field1 asks for
            // it.
            if (3 != BusiUtil.getProductType())
                myPrintBus.send("出库仓库：" + billObj.getString("WarehouseName") + "\n");
        }
        myPrintBus.send(StringUtil.formatPrintStr("经手人：" + returnPerson, 32) + "\n");
        myPrintBus.send(StringUtil.formatPrintStr("单号：" + returnNo, 32) + "\n");
        BusiUtil.sleep(type);
        // substring(0, 10) keeps only the first ten characters of ReturnDate. A shorter value
        // throws StringIndexOutOfBoundsException and stops the print.
        myPrintBus.send(StringUtil.formatPrintStr("日期："
                + BusiUtil.getValue(billObj, "ReturnDate").substring(0, 10), 32));
        myPrintBus.send("\n");
        // showBuyNo is tested first, so BuyNo is read only when the section is enabled. If it is
        // enabled and the key is missing, getString throws.
        if ("1".equals(showBuyNo) && StringUtil.isStringNotEmpty(billObj.getString("BuyNo")))
            myPrintBus.send("关联单号：" + billObj.getString("BuyNo") + "\n");
        myPrintBus.send(StringUtil.formatRepeatedPrintStr("=", 32));
        // IsOpenTaxRate is optional. A missing key is caught and leaves "0", which suppresses the
        // tax line later.
        String isOpenTaxRate = "0";
        try {
            isOpenTaxRate = billObj.getString("IsOpenTaxRate");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The header widths 6+11+9+6 add up to the 32-column line. The item rows below reuse these
        // widths so their values sit under the headings.
        myPrintBus.send(StringUtil.formatPrintStrToCenterNew("商品", 6, true)
                + StringUtil.formatPrintStrToCenterNew("单价", 11, true)
                + StringUtil.formatPrintStrToCenterNew("数量", 9, true)
                + StringUtil.formatPrintStrToCenterNew("单位", 6, true));
        myPrintBus.send("\n");
        JSONArray buyDetails = billObj.getJSONArray("BuyDetails");
        int len = buyDetails.length();
        // totalNum adds up the raw ReturnCount values. It is not built from the rounded display
        // strings, so decimal items still add up at full precision.
        double totalNum = 0;
        for (int i = 0; i < len; i++) {
            JSONObject bill = buyDetails.getJSONObject(i);
            String productName = bill.getString("ProductName"),
                    productForm = bill.getString("ProductForm"),
                    unitName = bill.getString("ProductUnitName"),
                    property = bill.getString("PropertyList"),
                    barCode = bill.getString("BarCode");
            String countStr = bill.getString("ReturnCount");
            totalNum += StringUtil.strToDouble(countStr);
            // Only items with IsDecimal == 1 are reformatted to the user's count decimal digits.
            // Other counts are printed exactly as received.
            if (1 == bill.getInt("IsDecimal")) {
                countStr = StringUtil.doubleToStringForCount(StringUtil.strToDouble(bill.getString("ReturnCount")), UserLoginInfo.getInstances().getCountDecimalDigits());
            }
            String detail = StringUtil.parseMoneyEdit(bill.getString("ReturnAmt"), BaseActivity.MoneyDecimalDigits);
            // If the property already contains "/", it is appended with no separator; otherwise a
            // "/" is added. For example, name "Tea", form "500g", property "Red" gives
            // "Tea/500g/Red", while property "/Red/L" gives "Tea/500g/Red/L". An empty form or
            // property adds nothing.
            if ("1".equals(showProductProperty)) {
                if (property.contains("/")) {
                    productName = productName + (StringUtil.isStringEmpty(productForm) ? "" : "/" + productForm)
                            + (StringUtil.isStringEmpty(property) ? "" : property);
                } else {
                    productName = productName
                            + (StringUtil.isStringEmpty(productForm) ? "" : "/" + productForm)
                            + (StringUtil.isStringEmpty(property) ? "" : "/" + property);
                }
            }

            // The gift mark is added before the barcode prefix, so a gift item with a barcode
            // prints as 【barcode】【赠】name.
            if (bill.has("IsGift") && StringUtil.isStringNotEmpty(bill.getString("IsGift")) && "1".equals(bill.getString("IsGift")))
                productName = "【赠】" + productName;

            if ("1".equals(showBarCode) && StringUtil.isStringNotEmpty(barCode)) {
                productName = "【" + barCode + "】" + productName;
            }
            String price = StringUtil.parseMoneyEdit(bill.getString("ReturnPrice"), BaseActivity.MoneyDecimalDigits);
            // The name takes a full line of its own. The value row that follows starts with 6
            // blank columns so it lines up under the 单价/数量/单位 headings.
            myPrintBus.send(productName + "\n");
            myPrintBus.send(StringUtil.formatPrintStr("", 6) +
                    StringUtil.formatPrintStrToCenterNew(price, 11, true) +
                    StringUtil.formatPrintStrToCenterNew(countStr, 9, true) +
                    StringUtil.formatPrintStrToCenterNew(unitName, 6, true));
            myPrintBus.send("\n");
            // Subtotal label and amount each take 16 columns, with the amount right-aligned to the
            // line edge.
            myPrintBus.send(StringUtil.formatPrintStr("小计金额", 16) +
                    StringUtil.formatPrintStrToRight(detail, 16));
            myPrintBus.send("\n");
            BusiUtil.sleep(type);
        }
        myPrintBus.send(StringUtil.formatRepeatedPrintStr("-", 32));
        // totalNum is turned into text by string concatenation, so a total of 3 prints as "3.0".
        // The bill's ReturnAmt is centred in the 6-column 单位 slot.
        myPrintBus.send(StringUtil.formatPrintStr("合计", 6) +
                StringUtil.formatPrintStrToCenterNew("", 11, true) +
                StringUtil.formatPrintStrToCenterNew("" + totalNum, 9, true) +
                StringUtil.formatPrintStrToCenterNew(
                        StringUtil.parseMoneyEdit(billObj.getString("ReturnAmt"), BaseActivity.MoneyDecimalDigits), 6, true));
        myPrintBus.send("\n");
        myPrintBus.send(StringUtil.formatRepeatedPrintStr("=", 32));
        // DiscountType 1 prints the money amount DisAmt; any other value, or a missing key treated
        // as 0, prints the percentage DiscountRate.
        if ("1".equals(showDiscount)) {
            String discountRate = "折扣率：" + billObj.getString("DiscountRate") + "%";
            boolean isTypeMoney = (billObj.has("DiscountType") ? billObj.getInt("DiscountType") : 0) == 1;
            myPrintBus.send(StringUtil.formatPrintStr(isTypeMoney
                    ? "折扣额：" + StringUtil.parseMoneyEdit(billObj.getString("DisAmt"), BaseActivity.MoneyDecimalDigits)
                    : discountRate, 32));
            myPrintBus.send("\n");
        }
        if ("1".equals(showTax) && "1".equals(isOpenTaxRate)) {
            myPrintBus.send(StringUtil.formatPrintStr("折后税额：" +
                    StringUtil.parseMoneyEdit(billObj.getString("TaxAmt"), BaseActivity.MoneyDecimalDigits), 32));
            myPrintBus.send("\n");
        }
        if ("1".equals(showOtherFee)) {
            myPrintBus.send(StringUtil.formatPrintStr("其他费用：" + StringUtil.parseMoneyEdit(billObj.getString("OtherFee"), BaseActivity.MoneyDecimalDigits), 32));
            myPrintBus.send("\n");
        }
        // The amount due (FAReceAmt) is printed whatever the switches say.
        myPrintBus.send(StringUtil.formatPrintStr("应退金额：" +
                StringUtil.parseMoneyEdit(billObj.getString("FAReceAmt"), BaseActivity.MoneyDecimalDigits), 32));
        myPrintBus.send("\n");
        BusiUtil.sleep(type);
        // accountList stays null when accounts are hidden or the AccountList key is absent. The
        // 合计实退 test below depends on this.
        JSONArray accountList = null;
        if ("1".equals(showAccount)) {
            if (billObj.has("AccountList"))
                accountList = billObj.getJSONArray("AccountList");
            // Without AccountList, the single AccountName/ReceAmt pair is used. It is printed only
            // when AccountName is non-empty.
            if (accountList != null) {
                int acLen = accountList.length();
                for (int a = 0; a < acLen; a++) {
                    myPrintBus.send("结算方式：" + accountList.getJSONObject(a).getString("AccountName"));
                    myPrintBus.send("\n");
                    myPrintBus.send("实退金额：" + StringUtil.parseMoneyEdit(accountList.getJSONObject(a).getString("AccountAmt"), BaseActivity.MoneyDecimalDigits));
                    myPrintBus.send("\n");
                }
            } else {
                String accountName = billObj.getString("AccountName");
                if (StringUtil.isStringNotEmpty(accountName)) {
                    myPrintBus.send("结算方式：" + accountName);
                    myPrintBus.send("\n");
                    myPrintBus.send("实退金额：" + StringUtil.parseMoneyEdit(billObj.getString("ReceAmt"), BaseActivity.MoneyDecimalDigits));
                    myPrintBus.send("\n");
                }
            }
            BusiUtil.sleep(type);
        }
        // The 合计实退 line appears when there are two or more account entries, or when accounts are
        // hidden. For example, with showAccount "1" and one entry it is not printed, because that
        // entry's 实退金额 already shows the amount; with two entries, or with showAccount "0", it is
        // printed.
        if (accountList != null && accountList.length() > 1) {
            myPrintBus.send("合计实退：" + StringUtil.parseMoneyEdit(billObj.getString("ReceAmt"), BaseActivity.MoneyDecimalDigits) + "\n");
        } else {
            if (!"1".equals(showAccount))
                myPrintBus.send("合计实退：" + StringUtil.parseMoneyEdit(billObj.getString("ReceAmt"), BaseActivity.MoneyDecimalDigits) + "\n");
        }
        BusiUtil.sleep(type);
        if ("1".equals(showRemark))
            myPrintBus.send("备注：" + StringUtil.replaceNullStr(billObj.getString("ReturnRemark")) + "\n");
        BusiUtil.sleep(type);
        printFooter58(bottomTitle, myPrintBus, type);
        // Cloud, AM SDK, PT SDK and YP1 types finish with sendPrintEnd. All other types get three
        // blank lines and command entry 20, and any exception from those sends is swallowed so it
        // cannot fail a receipt that has already printed.
        if (BusiUtil.isCloudPrint(type) || BusiUtil.isAMSDKPrint(type) || BusiUtil.isPTSDKPrint(type) ||
                BusiUtil.isYP1Print(type)) {
            myPrintBus.sendPrintEnd(58, false);
        } else {
            BusiUtil.sleep(type);
            try {
                myPrintBus.send(" \n");
                myPrintBus.send(" \n");
                myPrintBus.send(" \n");
                myPrintBus.send("", PrintDataBusiness.BYTE_COMMANDS[20]);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Prints the 48-column receipt with the same key requirements and section order as the
     * 32-column version. The bill number and date share one line, item rows carry an amount
     * column, a tax-rate column is added when the tax rate is enabled, and the summary amounts are
     * paired two per line.
     */
    public static void printBuyReturn80(PrintDataBusiness myPrintBus, JSONObject print, JSONObject billObj, String type) throws Exception {
        LogUtil.d(BusiUtil.Log_Tag, "开始立即打印里的打印方法");
        parseConfig(print);
        if (StringUtil.isStringNotEmpty(topTitle)) {
            String[] topTitles = topTitle.split("\n");
            for (String title : topTitles) {
                // With enlarged font, each title line is centred in 24 columns, half of the normal
                // 48, and sent with command entry 4.
                if (isEnlargeFont.equals("1"))
                    myPrintBus.send(StringUtil.formatPrintStrToCenterNew(title, 24, false)
                            + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                else
                    myPrintBus.send(StringUtil.formatPrintStrToCenterNew(title, 48, false)
                            + "\n");
            }
        }
        myPrintBus.send(StringUtil.formatPrintStrToCenterNew("进货退货单", 48, false) + "\n");
        myPrintBus.send(StringUtil.formatRepeatedPrintStr("-", 48));
        String supplierName = BusiUtil.getValue(billObj, "SupplierName"),
                returnNo = BusiUtil.getValue(billObj, "ReturnNo"),
                returnPerson = BusiUtil.getValue(billObj, "ReturnUserName");
        if (isEnlargeFont.equals("1")) {
            myPrintBus.send(supplierName, PrintDataBusiness.BYTE_COMMANDS[4]);
            myPrintBus.send("\n");
        } else
            myPrintBus.send(StringUtil.formatPrintStr("供应商：" + supplierName, 48) + "\n");

        if ("1".equals(showWarehouse)) {
            if (3 != BusiUtil.getProductType())
                myPrintBus.send(StringUtil.formatPrintStr("出库仓库：" + billObj.getString("WarehouseName"), 48) + "\n");
        }
        myPrintBus.send(StringUtil.formatPrintStr("经手人：" + returnPerson, 48) + "\n");
        String returnDate = BusiUtil.getValue(billObj, "ReturnDate");
        // Number and date each take a 24-column half of the line. The same ten-character cut of
        // ReturnDate applies, so a shorter value throws.
        myPrintBus.send(StringUtil.formatPrintStr("单号：" + returnNo, 24)
                + StringUtil.formatPrintStr("日期：" + returnDate.substring(0, 10), 24));
        myPrintBus.send("\n");
        if ("1".equals(showBuyNo) && StringUtil.isStringNotEmpty(billObj.getString("BuyNo")))
            myPrintBus.send("关联单号：" + billObj.getString("BuyNo") + "\n");

        BusiUtil.sleep(type);

        myPrintBus.send(StringUtil.formatRepeatedPrintStr("=", 48));
        boolean isShowTax = false;
        String isOpenTaxRate = "0";
        try {
            isOpenTaxRate = billObj.getString("IsOpenTaxRate");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only IsOpenTaxRate chooses the column set here; Field3 does not affect it. With tax the
        // widths are 6+10+8+6+6+12 = 48; without tax they are 6+14+8+6+14 = 48.
        if ("1".equals(isOpenTaxRate)) {
            isShowTax = true;
            myPrintBus.send(StringUtil.formatPrintStrToCenterNew("商品", 6, true)
                    + StringUtil.formatPrintStrToCenterNew("单价", 10, true)
                    + StringUtil.formatPrintStrToCenterNew("数量", 8, true)
                    + StringUtil.formatPrintStrToCenterNew("单位", 6, true)
                    + StringUtil.formatPrintStrToCenterNew("税率", 6, true)
                    + StringUtil.formatPrintStrToCenterNew("金额", 12, true)
            );
        } else {
            isShowTax = false;
            myPrintBus.send(StringUtil.formatPrintStrToCenterNew("商品", 6, true)
                    + StringUtil.formatPrintStrToCenterNew("单价", 14, true)
                    + StringUtil.formatPrintStrToCenterNew("数量", 8, true)
                    + StringUtil.formatPrintStrToCenterNew("单位", 6, true)
                    + StringUtil.formatPrintStrToCenterNew("金额", 14, true)
            );
        }
        myPrintBus.send("\n");

        JSONArray buyDetails = billObj.getJSONArray("BuyDetails");
        int len = buyDetails.length();
        double totalNum = 0;
        for (int i = 0; i < len; i++) {
            JSONObject bill = buyDetails.getJSONObject(i);
            String productName = bill.getString("ProductName"),
                    productForm = bill.getString("ProductForm"),
                    unitName = bill.getString("ProductUnitName"),
                    property = bill.getString("PropertyList"),
                    barCode = bill.getString("BarCode");
            String countStr = bill.getString("ReturnCount");
            totalNum += StringUtil.strToDouble(countStr);
            if (1 == bill.getInt("IsDecimal")) {
                countStr = StringUtil.doubleToStringForCount(StringUtil.strToDouble(bill.getString("ReturnCount")), UserLoginInfo.getInstances().getCountDecimalDigits());
            }

            String detail = StringUtil.parseMoneyEdit(bill.getString("ReturnAmt"), BaseActivity.MoneyDecimalDigits);
            // TaxRate is read for every item even when the tax column is hidden, so the key must
            // be present on every item.
            String taxRate = bill.getString("TaxRate");
            if ("1".equals(showProductProperty)) {
                if (property.contains("/")) {
                    productName = productName + (StringUtil.isStringEmpty(productForm) ? "" : "/" + productForm)
                            + (StringUtil.isStringEmpty(property) ? "" : property);
                } else {
                    productName = productName
                            + (StringUtil.isStringEmpty(productForm) ? "" : "/" + productForm)
                            + (StringUtil.isStringEmpty(property) ? "" : "/" + property);
                }
            }
            if (bill.has("IsGift") && StringUtil.isStringNotEmpty(bill.getString("IsGift")) && "1".equals(bill.getString("IsGift")))
                productName = "【赠】" + productName;

            if ("1".equals(showBarCode) && StringUtil.isStringNotEmpty(barCode)) {
                productName = "【" + barCode + "】" + productName;
            }
            String price = StringUtil.parseMoneyEdit(bill.getString("ReturnPrice"), BaseActivity.MoneyDecimalDigits);
            myPrintBus.send(productName + "\n");
            // The row widths must match the header chosen above, otherwise values drift out from
            // under their headings.
            if (isShowTax) {
                myPrintBus.send(StringUtil.formatPrintStr("", 6) +
                        StringUtil.formatPrintStrToCenterNew(price, 10, true) +
                        StringUtil.formatPrintStrToCenterNew(countStr, 8, true) +
                        StringUtil.formatPrintStrToCenterNew(unitName, 6, true) +
                        StringUtil.formatPrintStrToCenterNew(taxRate + "%", 6, true) +
                        StringUtil.formatPrintStrToCenterNew(detail, 12, true)
                );
            } else {
                myPrintBus.send(StringUtil.formatPrintStr("", 6) +
                        StringUtil.formatPrintStrToCenterNew(price, 14, true) +
                        StringUtil.formatPrintStrToCenterNew(countStr, 8, true) +
                        StringUtil.formatPrintStrToCenterNew(unitName, 6, true) +
                        StringUtil.formatPrintStrToCenterNew(detail, 14, true)
                );
            }
            myPrintBus.send("\n");
            BusiUtil.sleep(type);
        }
        myPrintBus.send(StringUtil.formatRepeatedPrintStr("-", 48));
        // The total row keeps the same column widths as the item rows: the count goes under 数量 and
        // the bill amount under 金额.
        if (isShowTax) {
            myPrintBus.send(StringUtil.formatPrintStr("合计", 6) +
                    StringUtil.formatPrintStrToCenterNew("", 10, true) +
                    StringUtil.formatPrintStrToCenterNew("" + totalNum, 8, true) +
                    StringUtil.formatPrintStrToCenterNew("", 6, true) +
                    StringUtil.formatPrintStrToCenterNew("", 6, true) +
                    StringUtil.formatPrintStrToCenterNew(
                            StringUtil.parseMoneyEdit(billObj.getString("ReturnAmt"), BaseActivity.MoneyDecimalDigits), 12, true));
        } else {
            myPrintBus.send(StringUtil.formatPrintStr("合计", 6) +
                    StringUtil.formatPrintStrToCenterNew("", 14, true) +
                    StringUtil.formatPrintStrToCenterNew("" + totalNum, 8, true) +
                    StringUtil.formatPrintStrToCenterNew("", 6, true) +
                    StringUtil.formatPrintStrToCenterNew(
                            StringUtil.parseMoneyEdit(billObj.getString("ReturnAmt"), BaseActivity.MoneyDecimalDigits), 14, true));
        }
        myPrintBus.send("\n");
        myPrintBus.send(StringUtil.formatRepeatedPrintStr("=", 48));
        // Discount and tax share one line as two 24-column halves, and the line is sent only if at
        // least one of them is shown. Other fees and the amount due then share the next line. For
        // example, with discount shown and tax hidden, the first line holds only the discount and
        // the second holds fee plus amount due.
        boolean hasPrinted = false;
        String printStr = "";
        if ("1".equals(showDiscount)) {
            String discountRate = "折扣率：" + billObj.getString("DiscountRate") + "%";
            boolean isTypeMoney = (billObj.has("DiscountType") ? billObj.getInt("DiscountType") : 0) == 1;
            printStr = printStr + (StringUtil.formatPrintStr(isTypeMoney
                    ? "折扣额：" + StringUtil.parseMoneyEdit(billObj.getString("DisAmt"), BaseActivity.MoneyDecimalDigits)
                    : discountRate, 24));
            hasPrinted = true;
        }
        if ("1".equals(showTax) && "1".equals(isOpenTaxRate)) {
            printStr = printStr + (StringUtil.formatPrintStr("折后税额：" +
                    StringUtil.parseMoneyEdit(billObj.getString("TaxAmt"), BaseActivity.MoneyDecimalDigits), 24));
            hasPrinted = true;
        }
        if (hasPrinted) {
            myPrintBus.send(printStr + "\n");
            // printStr is cleared after the first line is sent, so the first pair is not printed
            // again on the second line.
            printStr = "";
        }
        if ("1".equals(showOtherFee)) {
            printStr = printStr + (StringUtil.formatPrintStr("其他费用：" + StringUtil.parseMoneyEdit(billObj.getString("OtherFee"), BaseActivity.MoneyDecimalDigits), 24));
        }
        // The amount due is not padded and ends the line. It follows the 24-column other-fee half
        // when that is shown, and otherwise starts the line.
        printStr = printStr + ("应退金额：" + StringUtil.parseMoneyEdit(billObj.getString("FAReceAmt"), BaseActivity.MoneyDecimalDigits) + "\n");
        myPrintBus.send(printStr);
        BusiUtil.sleep(type);
        JSONArray accountList = null;
        if ("1".equals(showAccount)) {
            if (billObj.has("AccountList"))
                accountList = billObj.getJSONArray("AccountList");
            if (accountList != null) {
                int acLen = accountList.length();
                for (int a = 0; a < acLen; a++) {
                    // Each account's name and refunded amount sit side by side in 24-column
                    // halves, one account per line.
                    myPrintBus.send(StringUtil.formatPrintStr("结算方式：" + accountList.getJSONObject(a).getString("AccountName"), 24) +
                            StringUtil.formatPrintStr("实退金额：" + StringUtil.parseMoneyEdit(accountList.getJSONObject(a).getString("AccountAmt"), BaseActivity.MoneyDecimalDigits), 24));
                    myPrintBus.send("\n");
                }
            } else {
                String accountName = billObj.getString("AccountName");
                if (StringUtil.isStringNotEmpty(accountName)) {
                    myPrintBus.send(StringUtil.formatPrintStr("结算方式：" + accountName, 24) +
                            StringUtil.formatPrintStr("实退金额：" + StringUtil.parseMoneyEdit(billObj.getString("ReceAmt"), BaseActivity.MoneyDecimalDigits), 24));
                    myPrintBus.send("\n");
                }
            }
            BusiUtil.sleep(type);
        }
        if (accountList != null && accountList.length() > 1) {
            myPrintBus.send("合计实退：" + StringUtil.parseMoneyEdit(billObj.getString("ReceAmt"), BaseActivity.MoneyDecimalDigits) + "\n");
        } else {
            // Same rule as the 32-column layout: one account entry, or the fallback pair, already
            // shows the amount, so the total appears only for multiple entries or when accounts
            // are hidden.
            if (!"1".equals(showAccount))
                myPrintBus.send("合计实退：" + StringUtil.parseMoneyEdit(billObj.getString("ReceAmt"), BaseActivity.MoneyDecimalDigits) + "\n");
        }
        BusiUtil.sleep(type);
        if ("1".equals(showRemark))
            myPrintBus.send("备注：" + StringUtil.replaceNullStr(billObj.getString("ReturnRemark")) + "\n");

        // 打印footer
        printFooter80(bottomTitle, myPrintBus, type);

        if (BusiUtil.isCloudPrint(type) || BusiUtil.isAMSDKPrint(type) || BusiUtil.isPTSDKPrint(type) ||
                BusiUtil.isYP1Print(type)) {
            // The line width is passed to sendPrintEnd. Other printer types get the same padding
            // lines and command entry 20 as in the 32-column path.
            myPrintBus.sendPrintEnd(80, false);
        } else {
            BusiUtil.sleep(type);
            try {
                myPrintBus.send(" \n");
                myPrintBus.send(" \n");
                myPrintBus.send(" \n");
                myPrintBus.send("", PrintDataBusiness.BYTE_COMMANDS[20]);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * The 32-column counterpart of printFooter80: the same sequence, with every line centred in 32
     * columns.
     */
    private static void printFooter58(String title, PrintDataBusiness myPrintBus, String type) {
        myPrintBus.send(StringUtil.formatPrintStrToCenterNew(
                "打印时间：" + DateUtil.getNowDateStr(), 32, false));
        myPrintBus.send("\n");

        myPrintBus.send("\n");
        if (StringUtil.isStringNotEmpty(title)) {
            String[] bottomTitles = title.split("\n");
            for (String bottomTitle : bottomTitles)
                myPrintBus.send(StringUtil.formatPrintStrToCenterNew(bottomTitle, 32, false) + "\n");
        }
        BusiUtil.sleep(type);
        // As in printFooter80, PT SDK printers skip the three padding lines.
        if (!BusiUtil.isPTSDKPrint(type)) {
            myPrintBus.send(StringUtil.formatPrintStrToCenterNew("", 32, false) + " \n");
            myPrintBus.send(StringUtil.formatPrintStrToCenterNew("", 32, false) + " \n");
            myPrintBus.send(StringUtil.formatPrintStrToCenterNew("", 32, false) + " \n");
        }
    }

}
