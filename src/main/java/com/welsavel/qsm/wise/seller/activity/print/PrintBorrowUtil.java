/*
 * Prints a borrow slip to a receipt printer by sending formatted text lines through a
 * PrintDataBusiness. printBorrow loads the settings into static fields through loadSettings, then
 * prints the title, heading and header fields, including the expected return date. It then prints
 * a four-column product table with a per-row subtotal line, a totals row for quantity and amount,
 * and the optional remark. printFooter adds the print time and the bottom title, and the run ends
 * with printer-type-specific finishing output. Line width is 48 for "80" paper and 32 otherwise,
 * while the column widths narrow only for "58".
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

public class PrintBorrowUtil {

    /**
     * These settings are static and shared by every call. Each printBorrow call overwrites them
     * through loadSettings before sending any output.
     */
    private static String topTitle = "";
    private static String enlargeFont = "";
    private static String bottomTitle = "";
    /* 显示欄位 */
    private static String showWarehouse = "1";   //仓库
    private static String showRemark = "1";   //备注
    private static String showSpec = "1";  //规格
    private static String showBarCode = "1";  //条码

    /**
     * TopTitle, IsEnlargeFont and BottomTitle must exist, or org.json getString throws
     * JSONException. Field1 to Field4 map to the warehouse, remark, spec and barcode flags, in
     * that order.
     */
    private static void loadSettings(JSONObject printSettings) throws Exception {
        topTitle = printSettings.getString("TopTitle");
        enlargeFont = printSettings.getString("IsEnlargeFont");
        bottomTitle = printSettings.getString("BottomTitle");
        if (printSettings.has("Field1")) {
            showWarehouse = printSettings.getString("Field1");
        }
        if (printSettings.has("Field2")) {
            showRemark = printSettings.getString("Field2");
        }
        if (printSettings.has("Field3")) {
            showSpec = printSettings.getString("Field3");
        }
        if (printSettings.has("Field4")) {
            showBarCode = printSettings.getString("Field4");
        }
    }


    public static void printBorrow(PrintDataBusiness printDataBusiness, JSONObject printSettings,
                                   JSONObject printJson, String printerType, String paperWidth) throws Exception{
        LogUtil.d(BusiUtil.Log_Tag, "开始立即打印里的打印方法");

        loadSettings(printSettings);

        // Any paperWidth other than "80" gives 32-character lines, even though later column
        // choices test only for "58".
        int lineWidth = 32;
        if ("80".equals(paperWidth)) {
            lineWidth = 48;
        }
        //调整打印指令，标题是否放大标题
        if (StringUtil.isStringNotEmpty(topTitle)) {
            // Each title segment split on newlines is centered separately. With enlargement on,
            // the width is halved (48 becomes 24) to match the enlarged text sent with
            // BYTE_COMMANDS[4].
            String[] tempArr = topTitle.split("\n");
            for (String itemStr : tempArr) {
                if (enlargeFont.equals("1")) {
                    printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(itemStr, lineWidth/2, false) + "\n",
                            PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(itemStr, lineWidth, false) + "\n");
                }
            }
        }
        printDataBusiness.send(StringUtil.formatPrintStrToCenterNew("借入单", lineWidth, false) + "\n");

        printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", lineWidth));

        // With IsEnlargeFont "1", the supplier name is sent enlarged and unpadded. Otherwise it is
        // labelled and padded to lineWidth.
        String csName = BusiUtil.getValue(printJson,"CSName");
        String code = BusiUtil.getValue(printJson,"LendNo");
        String busiUser = BusiUtil.getValue(printJson,"BusiUserName");

        //判断是否放大供应商名称打印
        if (enlargeFont.equals("1")){
            //放大字体指令
            printDataBusiness.send(csName, PrintDataBusiness.BYTE_COMMANDS[4]);
            printDataBusiness.send("\n");
        } else {
            csName = StringUtil.formatPrintStr("供应商：" + csName, lineWidth);
            printDataBusiness.send(csName + "\n");
        }

        if ("1".equals(showWarehouse)) {
            // getString throws JSONException when WarehouseName is absent and the warehouse flag
            // is "1".
            printDataBusiness.send("入库仓库：" + printJson.getString("WarehouseName") + "\n");
        }

        // ReturnDate here is the expected return date. substring keeps its first ten characters
        // and throws StringIndexOutOfBoundsException for a shorter value, as LendDate does below.
        printDataBusiness.send("预计归还日期：" + BusiUtil.getValue(printJson,"ReturnDate").substring(0, 10) + "\n");

        printDataBusiness.send("单号：" + code + "\n");

        printDataBusiness.send("经手人：" + busiUser + "\n");
        BusiUtil.sleep(printerType);
        // 业务日期
        String lendDate = BusiUtil.getValue(printJson,"LendDate").substring(0, 10);
        printDataBusiness.send(StringUtil.formatPrintStr("业务日期："+ lendDate, lineWidth));
        printDataBusiness.send("\n");

        printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", lineWidth));
        // Product, price, quantity and unit columns are 6+11+9+6 = 32 characters on "58" paper and
        // 12×4 = 48 otherwise, so the header fills one line. Detail and total rows reuse these
        // widths to stay aligned.
        String top = StringUtil.formatPrintStrToCenterNew("商品", ("58".equals(paperWidth))?6:12,  true)
                +StringUtil.formatPrintStrToCenterNew("单价", ("58".equals(paperWidth))?11:12,  true)
                +StringUtil.formatPrintStrToCenterNew("数量", ("58".equals(paperWidth))?9:12,  true)
                +StringUtil.formatPrintStrToCenterNew("单位", ("58".equals(paperWidth))?6:12,  true);
        printDataBusiness.send(top);

        printDataBusiness.send("\n");

        // The List array is required. An empty array prints no rows, and both totals stay 0.
        JSONArray arr = printJson.getJSONArray("List");
        int count = arr.length();
        double totalCount = 0;
        double totalAmt = 0;
        for (int i = 0; i < count; i++) {
            JSONObject json = arr.getJSONObject(i);

            String productName = json.getString("ProductName");
            String productForm = json.getString("ProductForm");
            String unitName = json.getString("UnitName");
            String property = json.getString("Property");
            String lendCount = json.getString("LendCount");

            String lendAmt = json.getString("LendAmt");
            // BarCode is the only optional row key. The other getString calls, including LendPrice
            // below, throw when their key is missing.
            String barCode = json.has("BarCode") ? json.getString("BarCode") : "";

            // Both totals add the parsed doubles from the raw strings before any reformatting.
            // Counts "1" and "2" give 3.0, which is printed as-is in the totals row.
            double lendCountDouble = StringUtil.strToDouble(lendCount);

            totalCount += lendCountDouble;
            totalAmt += StringUtil.strToDouble(lendAmt);

            // 数量
            if (json.has("IsDecimal") && (1 == json.getInt("IsDecimal"))) {
                // Only when IsDecimal exists and equals 1 is the count reformatted with the user's
                // count decimal digits. Otherwise the raw LendCount text is printed.
                lendCount = StringUtil.doubleToStringForCount(lendCountDouble, UserLoginInfo.getInstances().getCountDecimalDigits());
            }

            if ("1".equals(showSpec)) {
                // Example: "Tea" with form "500g" becomes "Tea/500g/Red" for Property "Red" and
                // also for Property "/Red", since a property already holding a slash gets no added
                // separator.
                if (property.contains("/")) {//属性已带有/时不再加分隔符
                    productName = productName +
                            (StringUtil.isStringEmpty(productForm)?"":"/"+productForm) +
                            (StringUtil.isStringEmpty(property)?"":property);
                } else {
                    productName = productName +
                            (StringUtil.isStringEmpty(productForm)?"":"/"+productForm) +
                            (StringUtil.isStringEmpty(property)?"":"/"+property);
                }
            }
            if ("1".equals(showBarCode) && StringUtil.isStringNotEmpty(barCode)) {
                // The barcode is prefixed to the already extended name, for example
                // "【123】Tea/500g/Red".
                productName = "【" + barCode + "】" + productName;
            }
            // 单价
            String price = (json.getString("LendPrice"));
            // The unit price is formatted with BaseActivity.MoneyDecimalDigits before it goes into
            // the price column.
            price = StringUtil.parseMoneyEdit(price, BaseActivity.MoneyDecimalDigits);
            // The name takes a full line of its own. The next line leaves the product column blank
            // and fills price, quantity and unit.
            printDataBusiness.send(productName + "\n");

            StringBuffer product = new StringBuffer();

            // 商品与数量之间没有空格，同时数量对齐和单位对齐
            product.append(StringUtil.formatPrintStr("",
                    ("58".equals(paperWidth))?6:12));
            product.append(StringUtil.formatPrintStrToCenterNew(price,
                    ("58".equals(paperWidth))?11:12,  true));

            product.append(StringUtil.formatPrintStrToCenterNew(lendCount,
                    ("58".equals(paperWidth))?9:12,  true));

            product.append(StringUtil.formatPrintStrToCenterNew(unitName,
                    ("58".equals(paperWidth)) ? 6 : 12, true));
            printDataBusiness.send(product.toString());

            printDataBusiness.send("\n");

            // 小计金额
            StringBuffer totalBuffer = new StringBuffer();
            // Each row is followed by a subtotal line: the label padded to 16 or 24 characters,
            // then the LendAmt formatted as money and right-aligned in 16 or 20. That gives 32
            // characters on "58" paper and 44 otherwise.
            totalBuffer.append(StringUtil.formatPrintStr("小计金额",
                    ("58".equals(paperWidth) ? 16 : 24)));
            totalBuffer.append(StringUtil.formatPrintStrToRight(StringUtil.parseMoneyEdit(""+lendAmt, BaseActivity.MoneyDecimalDigits),
                    ("58".equals(paperWidth) ? 16 : 20)));

            printDataBusiness.send(totalBuffer.toString());
            printDataBusiness.send("\n");

            BusiUtil.sleep(printerType);
        }
        printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", lineWidth));

        StringBuffer bottom1 = new StringBuffer();

        // In the totals row the price column is blank and the quantity total uses Java's double
        // text, such as 3.0. The money-formatted amount total sits in the unit column, 6 wide on
        // "58" paper, so a longer amount runs past that width.
        bottom1.append(StringUtil.formatPrintStr("合计", ("58".equals(paperWidth))?6:12));

        bottom1.append(StringUtil.formatPrintStrToCenterNew("",
                ("58".equals(paperWidth))?11:12,  true));

        bottom1.append(StringUtil.formatPrintStrToCenterNew(totalCount+"",
                ("58".equals(paperWidth))?9:12,  true));

        bottom1.append(StringUtil.formatPrintStrToCenterNew(StringUtil.parseMoneyEdit(totalAmt+"", BaseActivity.MoneyDecimalDigits),
                ("58".equals(paperWidth))?6:12,  true));

        printDataBusiness.send(bottom1.toString());
        printDataBusiness.send("\n");

        printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", lineWidth));

        if ("1".equals(PrintBorrowUtil.showRemark)) {
            // LendRemark must exist when the remark flag is "1". Its value passes through
            // StringUtil.replaceNullStr before printing.
            String remark = printJson.getString("LendRemark");
            printDataBusiness.send("备注：" + StringUtil.replaceNullStr(remark) + "\n");
        }

        BusiUtil.sleep(printerType);

        printFooter(bottomTitle, printDataBusiness, printerType, paperWidth);

        //云打印及SDK打印发送结束指令，其他打印机补发空行和结束命令
        if (BusiUtil.isCloudPrint(printerType) || BusiUtil.isAMSDKPrint(printerType)
                || BusiUtil.isPTSDKPrint(printerType) || BusiUtil.isYP1Print(printerType)){

            // The cloud, AM SDK, PT SDK and YP1 printer types end with sendPrintEnd, which needs
            // paperWidth to parse as an integer or it throws NumberFormatException.
            printDataBusiness.sendPrintEnd(Integer.parseInt(paperWidth), false);
        } else {
            BusiUtil.sleep(printerType);
            // Other printer types receive three blank lines and BYTE_COMMANDS[20]. Exceptions from
            // these sends are caught and dropped, so the caller never sees them.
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
     * Prints the print time and each newline-separated bottom-title segment, centered at 32
     * characters for "58" paper and 48 otherwise. Except for PT SDK printers, it ends with three
     * padded filler lines, each carrying the trailing space the inner comment explains.
     */
    private static void printFooter(String bottomTitle,
                                    PrintDataBusiness printDataBusiness,
                                    String printerType,
                                    String paperWidth) {
        String lastString = "";
        lastString = "打印时间：" + DateUtil.getNowDateStr();
        printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(lastString,
                ("58".equals(paperWidth)) ? 32 : 48, false));

        printDataBusiness.send("\n");

        printDataBusiness.send("\n");
        if(StringUtil.isStringNotEmpty(bottomTitle)){
            String[] tempArr = bottomTitle.split("\n");
            for (String itemStr : tempArr) {
                printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(itemStr,
                        ("58".equals(paperWidth)) ? 32 : 48, false) + "\n");
            }
        }

        BusiUtil.sleep(printerType);

        if (!BusiUtil.isPTSDKPrint(printerType)){
            //末尾加空格和换行，避免空字符被忽略
            printDataBusiness.send(StringUtil.formatPrintStrToCenterNew("",
                    ("58".equals(paperWidth)) ? 32 : 48, false) + " \n");

            printDataBusiness.send(StringUtil.formatPrintStrToCenterNew("",
                    ("58".equals(paperWidth)) ? 32 : 48, false) + " \n");

            printDataBusiness.send(StringUtil.formatPrintStrToCenterNew("",
                    ("58".equals(paperWidth)) ? 32 : 48, false) + " \n");
        }

    }

}
