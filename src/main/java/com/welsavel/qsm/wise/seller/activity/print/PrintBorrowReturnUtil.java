/*
 * Prints a borrow-return slip to a receipt printer by sending formatted text lines through a
 * PrintDataBusiness. printBorrowReturn first copies the print settings into the class's static
 * fields through loadSettings. It then sends the optional top title, the heading, the header
 * fields, a product/quantity/unit table with a running quantity total and the optional remark.
 * printFooter adds the print time and the bottom title. Line width is 48 characters for paper
 * width "80" and 32 otherwise, but the table columns narrow only for "58".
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

public class PrintBorrowReturnUtil {

    /**
     * These settings live in static fields shared by every call, so each print overwrites them in
     * loadSettings before any output is sent.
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
     * TopTitle, IsEnlargeFont and BottomTitle are required, because org.json getString throws
     * JSONException for a missing key. Field1 to Field4 set the warehouse, remark, spec and
     * barcode flags, in that order.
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


    public static void printBorrowReturn(PrintDataBusiness printDataBusiness, JSONObject printSettings,
                                   JSONObject printJson, String printerType, String paperWidth) throws Exception{
        LogUtil.d(BusiUtil.Log_Tag, "开始立即打印里的打印方法");

        loadSettings(printSettings);

        // Any paperWidth other than "80", including "58" or an unexpected value, prints
        // 32-character lines.
        int lineWidth = 32;
        if ("80".equals(paperWidth)) {
            lineWidth = 48;
        }
        //调整打印指令，标题是否放大标题
        if (StringUtil.isStringNotEmpty(topTitle)) {
            // Each newline-separated title segment is centered on its own line. With enlargement
            // on, the centering width is halved (32 becomes 16) to match the enlarged text sent
            // with BYTE_COMMANDS[4].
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
        printDataBusiness.send(StringUtil.formatPrintStrToCenterNew("借入归还单", lineWidth, false) + "\n");

        printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", lineWidth));

        // When IsEnlargeFont is "1", the supplier name prints enlarged with no label or padding.
        // Otherwise it gets the supplier label and is padded to lineWidth.
        String csName = BusiUtil.getValue(printJson,"CSName");
        String code = BusiUtil.getValue(printJson,"ReturnNo");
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
            // getString throws JSONException if WarehouseName is absent while the warehouse flag
            // is "1".
            printDataBusiness.send("出库仓库：" + printJson.getString("WarehouseName") + "\n");
        }

        printDataBusiness.send(StringUtil.formatPrintStr("单号："+code, lineWidth) + "\n");

        printDataBusiness.send(StringUtil.formatPrintStr("经手人："+busiUser, lineWidth) + "\n");
        // BusiUtil.sleep is called with the printer type between the header, each table row and
        // the footer.
        BusiUtil.sleep(printerType);
        // 业务日期
        String returnDate = BusiUtil.getValue(printJson,"ReturnDate").substring(0, 10);
        // ReturnDate is cut to its first ten characters on the line above. A value shorter than
        // ten characters throws StringIndexOutOfBoundsException before anything from this line is
        // sent.
        printDataBusiness.send(StringUtil.formatPrintStr("业务日期："+ returnDate, lineWidth));
        printDataBusiness.send("\n");

        printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", lineWidth));
        // Column widths are 8, 13 and 13 on "58" paper and 16 each otherwise. Every detail row and
        // the total row reuse these widths so that values line up under the headings.
        String top = StringUtil.formatPrintStrToCenterNew("商品", ("58".equals(paperWidth))?8:16,  true)
                +StringUtil.formatPrintStrToCenterNew("数量", ("58".equals(paperWidth))?13:16,  true)
                +StringUtil.formatPrintStrToCenterNew("单位", ("58".equals(paperWidth))?13:16,  true);
        printDataBusiness.send(top);

        printDataBusiness.send("\n");

        // BillDetailList is required. An empty array prints no rows and a total of 0.0.
        JSONArray arr = printJson.getJSONArray("BillDetailList");
        int count = arr.length();
        double totalCount = 0;

        for (int i = 0; i < count; i++) {
            JSONObject json = arr.getJSONObject(i);

            String productName = json.getString("ProductName");
            String productForm = json.getString("ProductForm");
            String unitName = json.getString("UnitName");
            String property = json.getString("Property");
            String returnCount = json.getString("ReturnCount");
            // BarCode is the only optional key per row. A missing name, form, unit, property,
            // count or IsDecimal makes getString or getInt throw.
            String barCode = json.has("BarCode") ? json.getString("BarCode") : "";

            // The total adds the parsed double before any reformatting, so rows "1" and "2" add to
            // 3.0.
            double returnCountDouble = StringUtil.strToDouble(returnCount);
            totalCount += returnCountDouble;

            // 数量
            if ((1 == json.getInt("IsDecimal"))) {
                // For decimal-unit rows the count is reformatted with the user's count decimal
                // digits. Otherwise the raw ReturnCount text is printed.
                returnCount = StringUtil.doubleToStringForCount(returnCountDouble, UserLoginInfo.getInstances().getCountDecimalDigits());
            }

            if ("1".equals(showSpec)) {
                // Example: ProductName "Tea" with ProductForm "500g" gives "Tea/500g/Red" for
                // Property "Red" and also for Property "/Red". A property that already holds a
                // slash is appended without another separator.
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
                // The barcode goes in front of the name and spec, for example "【123】Tea/500g".
                productName = "【" + barCode + "】" + productName;
            }
            // The name prints on its own line. The next line leaves the product column blank and
            // fills the quantity and unit columns.
            printDataBusiness.send(productName + "\n");

            StringBuffer product = new StringBuffer();

            // 商品与数量之间没有空格，同时数量对齐和单位对齐
            product.append(StringUtil.formatPrintStr("",
                    ("58".equals(paperWidth))?8:16));
            product.append(StringUtil.formatPrintStrToCenterNew(returnCount,
                    ("58".equals(paperWidth))?13:16,  true));

            product.append(StringUtil.formatPrintStrToCenterNew(unitName,
                    ("58".equals(paperWidth)) ? 13 : 16, true));
            printDataBusiness.send(product.toString());

            printDataBusiness.send("\n");

            BusiUtil.sleep(printerType);
        }
        printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", lineWidth));

        StringBuffer bottom1 = new StringBuffer();

        bottom1.append(StringUtil.formatPrintStr("合计", ("58".equals(paperWidth))?8:16));

        // totalCount+"" uses Java's double-to-string conversion, so a whole total prints with
        // ".0", such as 3.0. The unit column stays blank.
        bottom1.append(StringUtil.formatPrintStrToCenterNew(totalCount+"",
                ("58".equals(paperWidth))?13:16,  true));

        bottom1.append(StringUtil.formatPrintStrToCenterNew("",
                ("58".equals(paperWidth))?13:16,  true));

        printDataBusiness.send(bottom1.toString());
        printDataBusiness.send("\n");

        printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", lineWidth));

        if ("1".equals(PrintBorrowReturnUtil.showRemark)) {
            // ReturnRemark must exist when the remark flag is "1". Its value passes through
            // StringUtil.replaceNullStr before printing.
            String remark = printJson.getString("ReturnRemark");
            printDataBusiness.send("备注：" + StringUtil.replaceNullStr(remark) + "\n");
        }

        BusiUtil.sleep(printerType);

        printFooter(bottomTitle, printDataBusiness, printerType, paperWidth);

        //云打印及SDK打印发送结束指令，其他打印机补发空行和结束命令
        if (BusiUtil.isCloudPrint(printerType) || BusiUtil.isAMSDKPrint(printerType)
                || BusiUtil.isPTSDKPrint(printerType) || BusiUtil.isYP1Print(printerType)){

            // The cloud, AM SDK, PT SDK and YP1 printer types finish with sendPrintEnd. Here
            // paperWidth must parse as an integer, or NumberFormatException is thrown.
            printDataBusiness.sendPrintEnd(Integer.parseInt(paperWidth), false);
        } else {
            BusiUtil.sleep(printerType);
            // Other printer types get three blank lines and then BYTE_COMMANDS[20]. Any exception
            // from these final sends is caught and dropped, so it never reaches the caller.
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
     * Centers the print time, then each newline-separated bottom-title segment, at 32 characters
     * for "58" paper and 48 otherwise. For every printer type except PT SDK it then sends three
     * padded filler lines.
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
