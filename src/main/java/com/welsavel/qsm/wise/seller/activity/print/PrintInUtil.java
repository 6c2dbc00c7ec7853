/*
 * Turns a stock-in bill held as JSON into text lines sent one by one to a printer through
 * PrintDataBusiness, with a 32-column layout in printIO58 and a 48-column layout in printIO80.
 * Each print method first calls loadSettings to fill the shared static switches, then sends the
 * title, the bill header, one row per detail item, a totals row and the remark, and ends with a
 * footer helper, sendPrintEnd and one trailing command. BusiUtil.sleep is called between sections
 * and after each detail row with the same printDirection that picks the footer's ending.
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

/**
 * Every member is static, so the class holds no instances; the settings fields hold the values
 * from the latest loadSettings call.
 */
public class PrintInUtil {

    /**
     * Header text that may span several lines separated by "\n"; each line is centred on its own.
     */
    private static String topTitle = "";

    /**
     * Only the exact value "1" switches on the enlarged title and the unlabelled counterparty
     * name; any other value, including an empty string, gives the normal layout.
     */
    private static String enlargeFont = "";

    private static String bottomTitle = "";

    /**
     * Each show flag prints its line or part only when it equals "1", so a value such as "0" or
     * "true" hides it.
     */
    private static String showRelatedNo = "1";

    private static String showInWarehouse = "1";

    private static String showRemark = "1";

    private static String showProperty = "1";

    private static String showBarCode = "1";

    /**
     * Settings live in static fields shared by every call. TopTitle, IsEnlargeFont and BottomTitle
     * must be present, or getString throws. Field1 to Field5 are reset to "1" on each call and
     * overwritten only when present, so a missing key uses the default rather than the previous print.
     */
    private static void loadSettings(JSONObject printSettings) throws Exception {
        topTitle = printSettings.getString("TopTitle");
        enlargeFont = printSettings.getString("IsEnlargeFont");
        bottomTitle = printSettings.getString("BottomTitle");
        showRelatedNo = "1";
        showInWarehouse = "1";
        showRemark = "1";
        showProperty = "1";
        showBarCode = "1";
        if (printSettings.has("Field1")) {
            // F1--关联单号
            showRelatedNo = printSettings.getString("Field1");
        }
        if (printSettings.has("Field2")) {
            // F2--入库仓库
            showInWarehouse = printSettings.getString("Field2");
        }
        if (printSettings.has("Field3")) {
            // F3--备注
            showRemark = printSettings.getString("Field3");
        }
        if (printSettings.has("Field4")) {
            // F4--属性
            showProperty = printSettings.getString("Field4");
        }
        if (printSettings.has("Field5")) {
            // F5--条码
            showBarCode = printSettings.getString("Field5");
        }
    }

    /**
     * Footer for the 48-column layout, used by printIO80; printFooter is the same sequence centred
     * in 32 columns.
     */
    private static void printWideFooter(String BottomTitle, PrintDataBusiness dataBusiness, String printDirection) {
        // The print time comes from the device clock at print time, not from the bill, followed by
        // one line break and one empty line.
        dataBusiness.send(StringUtil.formatPrintStrToCenterNew("打印时间：" + DateUtil.getNowDateStr(), 48, false));
        dataBusiness.send("\n");

        dataBusiness.send("\n");

        // Each line of the bottom title is centred separately, so a title of "Thanks\nCome again"
        // gives two centred lines.
        if (StringUtil.isStringNotEmpty(BottomTitle)) {
            for (String s : BottomTitle.split("\n")) {
                dataBusiness.send(StringUtil.formatPrintStrToCenterNew(s, 48, false) + "\n");
            }
        }

        BusiUtil.sleep(printDirection);

        // The three space-only lines are added only when BusiUtil.isPTSDKPrint returns false for
        // this printDirection; otherwise the footer ends after the bottom title.
        if (!BusiUtil.isPTSDKPrint(printDirection)) {
            dataBusiness.send(StringUtil.formatPrintStrToCenterNew(" ", 48, false) + "\n");

            dataBusiness.send(StringUtil.formatPrintStrToCenterNew(" ", 48, false) + "\n");

            dataBusiness.send(StringUtil.formatPrintStrToCenterNew(" ", 48, false) + "\n");
        }
    }

    /**
     * 打印入库单（58）
     */
    public static void printIO58(PrintDataBusiness dataBusiness, JSONObject printSettings, JSONObject printData, String printDirection) throws Exception {
        // Both print methods log the same message, so the log does not tell the 32- and 48-column
        // layouts apart.
        LogUtil.d(BusiUtil.Log_Tag, "开始立即打印里的打印方法");
        // Must run before anything reads the static fields, otherwise the title and flags would
        // come from the previous print.
        loadSettings(printSettings);

        if (StringUtil.isStringNotEmpty(topTitle)) {
            for (String s : topTitle.split("\n")) {
                // An enlarged title line is centred in 16 columns, half the normal 32, and sent
                // together with command entry 4; otherwise it is centred in all 32 columns with no
                // extra command.
                if (enlargeFont.equals("1")) {
                    dataBusiness.send(StringUtil.formatPrintStrToCenterNew(s, 16, false) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    dataBusiness.send(StringUtil.formatPrintStrToCenterNew(s, 32, false) + "\n");
                }
            }
        }

        // A BillState of "0" marks a draft bill, which gets the draft heading, no bill number and
        // an extra column for quantity not yet stocked in; a missing or other state prints as a
        // finished bill.
        boolean isDraft = "0".equals(BusiUtil.getValue(printData, "BillState"));

        dataBusiness.send(StringUtil.formatPrintStrToCenterNew(isDraft ? "待入库单" : "入库单", 32, false) + "\n");

        dataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 32));

        String crName = BusiUtil.getValue(printData, "CRName");
        String ioNo = BusiUtil.getValue(printData, "IONo");
        String busiNo = BusiUtil.getValue(printData, "BusiNo");
        String warehouseName = BusiUtil.getValue(printData, "WarehouseName");
        String ioUserName = BusiUtil.getValue(printData, "IOUserName");
        String nowDateStr = BusiUtil.getValue(printData, "IODate");

        // When BusiType is absent the default of 1 is used, which labels the counterparty as
        // supplier.
        int busiType = 1;
        if (printData.has("BusiType")) {
            busiType = printData.getInt("BusiType");
        }
        // An empty counterparty name prints nothing; with the enlarged font the name is sent bare
        // with command entry 4, and otherwise types 1, 2, 8 and 10 get the supplier label and
        // every other type gets the customer label.
        if (StringUtil.isStringNotEmpty(crName)) {
            if (enlargeFont.equals("1")) {
                dataBusiness.send(crName, PrintDataBusiness.BYTE_COMMANDS[4]);
                dataBusiness.send("\n");
            } else if (1 == busiType || 2 == busiType || 8 == busiType || 10 == busiType) {
                dataBusiness.send("供应商：" + crName + "\n");
            } else {
                dataBusiness.send("客户：" + crName + "\n");
            }
        }

        // Only finished bills show their number, because a draft is printed before it is stocked
        // in.
        if (!isDraft) {
            dataBusiness.send(StringUtil.formatPrintStr("单号：" + ioNo, 32));
            dataBusiness.send("\n");
        }
        if ("1".equals(showRelatedNo)) {
            dataBusiness.send(StringUtil.formatPrintStr("关联单号：" + busiNo, 32));
            dataBusiness.send("\n");
        }

        if (7 == busiType) {
            // 业务类型 7 另打印出库仓库
            dataBusiness.send(StringUtil.formatPrintStr("出库仓库：" + BusiUtil.getValue(printData, "OutWarehouseName"), 32));
            dataBusiness.send("\n");
        }
        if ("1".equals(showInWarehouse)) {
            dataBusiness.send(StringUtil.formatPrintStr("入库仓库：" + warehouseName, 32));
            dataBusiness.send("\n");
        }
        // The handler line is padded to 32 columns and gets its own line break, unlike the other
        // header fields, which send the break separately.
        dataBusiness.send(StringUtil.formatPrintStr("经手人：" + ioUserName, 32) + "\n");
        // IODate must hold at least 10 characters or substring throws; only the first 10 are kept,
        // so a value like 2000-01-01 12:00:00 prints as 2000-01-01.
        dataBusiness.send(StringUtil.formatPrintStr("日期：" + nowDateStr.substring(0, 10), 32));
        dataBusiness.send("\n");
        dataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 32));
        BusiUtil.sleep(printDirection);
        // The column widths add up to the full 32-column line in both layouts: 6+10+10+6 for
        // drafts and 16+10+6 for finished bills; the detail rows and totals row use the same
        // widths so their columns line up.
        if (isDraft) {
            dataBusiness.send(StringUtil.formatPrintStr("商品", 6) + StringUtil.formatPrintStrToCenterNew("数量", 10, true) + StringUtil.formatPrintStrToCenterNew("未入库数量", 10, true)
                    + StringUtil.formatPrintStrToCenterNew("单位", 6, true));

        } else {
            dataBusiness.send(StringUtil.formatPrintStr("商品", 16) + StringUtil.formatPrintStrToCenterNew("入库数量", 10, true) + StringUtil.formatPrintStrToCenterNew("单位", 6, true));

        }
        dataBusiness.send("\n");
        // getJSONArray throws if DetailList is missing, so a bill without details cannot be
        // printed; an empty array prints just the headings and a zero total.
        JSONArray detailList = printData.getJSONArray("DetailList");
        int detailCount = detailList.length();
        double totalRemain = 0.0;
        double totalCount = 0.0;
        // Each item prints a name line, then a quantity line, and then a batch line when one
        // applies.
        for (int i = 0; i < detailCount; i++) {
            JSONObject detailItem = detailList.getJSONObject(i);
            String productName = detailItem.getString("ProductName");
            String productForm = detailItem.getString("ProductForm");
            String unitName = detailItem.getString("UnitName");
            String propertyList = detailItem.getString("PropertyList");
            String barCode = detailItem.getString("BarCode");
            String ioCount = detailItem.getString("IOCount");
            String ioYCount = detailItem.getString("IOYCount");
            String ioNCount = detailItem.getString("IONCount");
            // Totals are summed from the raw count strings before any decimal formatting, so the
            // totals row can show more decimals than the item rows.
            totalCount = totalCount + StringUtil.strToDouble(ioCount);
            StringUtil.strToDouble(ioYCount).doubleValue();
            totalRemain = totalRemain + StringUtil.strToDouble(ioNCount);

            /*
             * 是否开启数量小数，1-开启，其他关闭。同时受全局设置影响
             */
            int isDecimal = detailItem.getInt("IsDecimal");

            // Only items whose IsDecimal is exactly 1 have their counts reformatted with the
            // decimal digits from UserLoginInfo; other items print the count strings as received.
            if (1 == isDecimal) {
                ioCount = StringUtil.doubleToStringForCount(StringUtil.strToDouble(ioCount), UserLoginInfo.getInstances().getCountDecimalDigits());
                ioYCount = StringUtil.doubleToStringForCount(StringUtil.strToDouble(ioYCount), UserLoginInfo.getInstances().getCountDecimalDigits());
                ioNCount = StringUtil.doubleToStringForCount(StringUtil.strToDouble(ioNCount), UserLoginInfo.getInstances().getCountDecimalDigits());
            }

            // The product form and property list are appended to the name; a property list that
            // already contains "/" is appended as is, otherwise a "/" is added in front, so a name
            // "Tea" with form "500g" and property "/Red" or "Red" both print "Tea/500g/Red".
            if ("1".equals(showProperty)) {
                if (propertyList.contains("/")) {
                    productName = productName + (StringUtil.isStringEmpty(productForm) ? "" : ("/" + productForm)) + ((!StringUtil.isStringEmpty(propertyList)) ? propertyList : "");
                } else {
                    productName = productName + (StringUtil.isStringEmpty(productForm) ? "" : ("/" + productForm)) + (StringUtil.isStringEmpty(propertyList) ? "" : ("/" + propertyList));
                }
            }
            // The barcode is put in front of the name in 【】 brackets only when the flag is "1" and
            // the item has a barcode, and it goes before the form and property text added above.
            if ("1".equals(showBarCode) && StringUtil.isStringNotEmpty(barCode)) {
                productName = "【" + barCode + "】" + productName;
            }

            // The name goes on its own unpadded line, so a long name wraps on the printer instead
            // of breaking the quantity columns below.
            dataBusiness.send(productName + "\n");

            // The quantity line starts with a blank cell under the product heading so the values
            // line up with the heading columns.
            if (isDraft) {
                dataBusiness.send(StringUtil.formatPrintStrToCenterNew(" ", 6, true) + StringUtil.formatPrintStrToCenterNew(ioCount, 10, true)
                        + StringUtil.formatPrintStrToCenterNew(ioNCount, 10, true) + StringUtil.formatPrintStrToCenterNew(unitName, 6, true));
            } else {
                dataBusiness.send(StringUtil.formatPrintStrToCenterNew("", 16, true) + StringUtil.formatPrintStrToCenterNew(ioCount, 10, true)
                        + StringUtil.formatPrintStrToCenterNew(unitName, 6, true));
            }
            dataBusiness.send("\n");
            // 获取商品批号信息
            if (UserLoginInfo.getInstances().getIsOpenQPB() && detailItem.has("CPQPBRecord") && StringUtil.isStringNotEmpty(detailItem.getString("CPQPBRecord"))
                    && detailItem.getJSONObject("CPQPBRecord") != null) {
                // A batch line is printed only when batch tracking is on for the logged-in user
                // and CPQPBRecord is present, non-empty and readable as a JSON object; a plain
                // string there would make getJSONObject throw.
                BusiUtil.sleep(printDirection);
                JSONObject qpbObj = detailItem.getJSONObject("CPQPBRecord");
                String qpbBatch = BusiUtil.getValue(qpbObj, "Batch");
                String qpbEndDate = BusiUtil.getValue(qpbObj, "EndDate");

                // Without an end date only the batch is printed; with one, the line reads batch,
                // two spaces, the date and the expiry suffix.
                if (StringUtil.isStringEmpty(qpbEndDate)) {
                    dataBusiness.send(qpbBatch + "\n");
                } else {
                    dataBusiness.send(qpbBatch + "  " + qpbEndDate + "到期\n");
                }

            }
            BusiUtil.sleep(printDirection);
        }
        dataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 32));
        // The totals are printed as plain Java doubles, so counts 2 and 3 give "5.0" and drafts
        // also print the summed remaining quantity; the unit cell stays blank.
        if (isDraft) {
            dataBusiness.send(StringUtil.formatPrintStr("合计", 6) + StringUtil.formatPrintStrToCenterNew(totalCount + "", 10, true)
                    + StringUtil.formatPrintStrToCenterNew(totalRemain + "", 10, true) + StringUtil.formatPrintStrToCenterNew("", 6, true));


        } else {
            dataBusiness.send(StringUtil.formatPrintStr("合计", 16) + StringUtil.formatPrintStrToCenterNew(totalCount + "", 10, true) + StringUtil.formatPrintStrToCenterNew("", 6, true));
        }
        dataBusiness.send("\n");
        BusiUtil.sleep(printDirection);

        // getString throws when IORemark is missing, so with the remark shown the bill data must
        // carry that key even when it is empty.
        if ("1".equals(showRemark)) {
            dataBusiness.send("备注：" + StringUtil.replaceNullStr(printData.getString("IORemark")) + "\n");
        }
        BusiUtil.sleep(printDirection);

        // Uses the 32-column footer, matching this layout's width.
        printFooter(bottomTitle, dataBusiness, printDirection);
        // The end of the print is signalled with the layout width 58 before the last blank line
        // and command entry 20 are sent.
        dataBusiness.sendPrintEnd(58, false);

        // Any exception from these two final sends is caught and ignored, so the method still
        // returns normally once the bill body and end signal have been sent.
        try {
            dataBusiness.send(" " + "\n");
            dataBusiness.send("", PrintDataBusiness.BYTE_COMMANDS[20]);
        } catch (Exception e) {
        }
    }

    /**
     * 打印入库单（80）
     */
    public static void printIO80(PrintDataBusiness dataBusiness, JSONObject printSettings, JSONObject printData, String printDirection) throws Exception {
        // Same sequence as printIO58 on a 48-column line, with the differences noted below.
        LogUtil.d(BusiUtil.Log_Tag, "开始立即打印里的打印方法");
        loadSettings(printSettings);

        if (StringUtil.isStringNotEmpty(topTitle)) {
            for (String s : topTitle.split("\n")) {
                if (enlargeFont.equals("1")) {
                    // An enlarged title line is centred in 24 columns, half of 48, and a normal
                    // one in all 48.
                    dataBusiness.send(StringUtil.formatPrintStrToCenterNew(s, 24, false) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    dataBusiness.send(StringUtil.formatPrintStrToCenterNew(s, 48, false) + "\n");
                }
            }
        }

        boolean isDraft = "0".equals(BusiUtil.getValue(printData, "BillState"));

        dataBusiness.send(StringUtil.formatPrintStrToCenterNew(isDraft ? "待入库单" : "入库单", 48, false) + "\n");

        dataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 48));

        String crName = BusiUtil.getValue(printData, "CRName");
        String ioNo = BusiUtil.getValue(printData, "IONo");
        String busiNo = BusiUtil.getValue(printData, "BusiNo");
        String warehouseName = BusiUtil.getValue(printData, "WarehouseName");
        String ioUserName = BusiUtil.getValue(printData, "IOUserName");
        String nowDateStr = BusiUtil.getValue(printData, "IODate");

        int busiType = 1;
        if (printData.has("BusiType")) {
            busiType = printData.getInt("BusiType");
        }
        if (StringUtil.isStringNotEmpty(crName)) {
            if (enlargeFont.equals("1")) {
                dataBusiness.send(crName, PrintDataBusiness.BYTE_COMMANDS[4]);
                dataBusiness.send("\n");
            } else if (1 == busiType || 2 == busiType || 8 == busiType || 10 == busiType) {
                dataBusiness.send("供应商：" + crName + "\n");
            } else {
                dataBusiness.send("客户：" + crName + "\n");
            }
        }

        if (!isDraft) {
            // Header fields here are sent without padding to the line width, since a 48-column
            // line leaves room for them.
            dataBusiness.send("单号：" + ioNo);
            dataBusiness.send("\n");
        }
        if ("1".equals(showRelatedNo)) {
            dataBusiness.send("关联单号：" + busiNo);
            dataBusiness.send("\n");
        }
        if (7 == busiType) {
            // 业务类型 7 另打印出库仓库
            dataBusiness.send("出库仓库：" + BusiUtil.getValue(printData, "OutWarehouseName"));
            dataBusiness.send("\n");
        }
        if ("1".equals(showInWarehouse)) {
            dataBusiness.send("入库仓库：" + warehouseName);
            dataBusiness.send("\n");
        }
        // Handler and date share one line, each padded to 24 columns to fill the 48; the date
        // still needs at least 10 characters.
        dataBusiness.send(StringUtil.formatPrintStr("经手人：" + ioUserName, 24) + StringUtil.formatPrintStr("日期：" + nowDateStr.substring(0, 10), 24));
        dataBusiness.send("\n");
        dataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 48));
        BusiUtil.sleep(printDirection);
        if (isDraft) {
            // Draft columns are four cells of 12 and finished-bill columns three cells of 16, each
            // adding up to 48, and the detail and totals rows below use the same widths.
            dataBusiness.send(StringUtil.formatPrintStr("商品", 12) + StringUtil.formatPrintStrToCenterNew("数量", 12, true) + StringUtil.formatPrintStrToCenterNew("未入库数量", 12, true)
                    + StringUtil.formatPrintStrToCenterNew("单位", 12, true));

        } else {
            dataBusiness.send(StringUtil.formatPrintStr("商品", 16) + StringUtil.formatPrintStrToCenterNew("入库数量", 16, true) + StringUtil.formatPrintStrToCenterNew("单位", 16, true));
        }
        dataBusiness.send("\n");
        JSONArray detailList = printData.getJSONArray("DetailList");
        int detailCount = detailList.length();
        double totalRemain = 0.0;
        double totalCount = 0.0;
        for (int i = 0; i < detailCount; i++) {
            JSONObject detailItem = detailList.getJSONObject(i);
            String productName = detailItem.getString("ProductName");
            String productForm = detailItem.getString("ProductForm");
            String unitName = detailItem.getString("UnitName");
            String propertyList = detailItem.getString("PropertyList");
            String barCode = detailItem.getString("BarCode");
            String ioCount = detailItem.getString("IOCount");
            String ioYCount = detailItem.getString("IOYCount");
            String ioNCount = detailItem.getString("IONCount");

            // Totals again come from the raw strings, before IsDecimal formatting changes the
            // displayed counts.
            totalCount = totalCount + StringUtil.strToDouble(ioCount);
            StringUtil.strToDouble(ioYCount).doubleValue();
            totalRemain = totalRemain + StringUtil.strToDouble(ioNCount);
            /*
             * 是否开启数量小数，1-开启，其他关闭。同时受全局设置影响
             */
            int isDecimal = detailItem.getInt("IsDecimal");

            if (1 == isDecimal) {
                ioCount = StringUtil.doubleToStringForCount(StringUtil.strToDouble(ioCount), UserLoginInfo.getInstances().getCountDecimalDigits());
                ioYCount = StringUtil.doubleToStringForCount(StringUtil.strToDouble(ioYCount), UserLoginInfo.getInstances().getCountDecimalDigits());
                ioNCount = StringUtil.doubleToStringForCount(StringUtil.strToDouble(ioNCount), UserLoginInfo.getInstances().getCountDecimalDigits());
            }

            if ("1".equals(showProperty)) {
                if (propertyList.contains("/")) {
                    productName = productName + (StringUtil.isStringEmpty(productForm) ? "" : ("/" + productForm)) + ((!StringUtil.isStringEmpty(propertyList)) ? propertyList : "");
                } else {
                    productName = productName + (StringUtil.isStringEmpty(productForm) ? "" : ("/" + productForm)) + (StringUtil.isStringEmpty(propertyList) ? "" : ("/" + propertyList));
                }
            }
            if ("1".equals(showBarCode) && StringUtil.isStringNotEmpty(barCode)) {
                productName = "【" + barCode + "】" + productName;
            }
            dataBusiness.send(productName + "\n");

            if (isDraft) {
                dataBusiness.send(StringUtil.formatPrintStrToCenterNew(" ", 12, true) + StringUtil.formatPrintStrToCenterNew(ioCount, 12, true)
                        + StringUtil.formatPrintStrToCenterNew(ioNCount, 12, true) + StringUtil.formatPrintStrToCenterNew(unitName, 12, true));
            } else {
                dataBusiness.send(StringUtil.formatPrintStrToCenterNew("", 16, true) + StringUtil.formatPrintStrToCenterNew(ioCount, 16, true)
                        + StringUtil.formatPrintStrToCenterNew(unitName, 16, true));
            }
            dataBusiness.send("\n");
            // 获取商品批号信息
            if (UserLoginInfo.getInstances().getIsOpenQPB() && detailItem.has("CPQPBRecord") && StringUtil.isStringNotEmpty(detailItem.getString("CPQPBRecord"))
                    && detailItem.getJSONObject("CPQPBRecord") != null) {
                BusiUtil.sleep(printDirection);
                JSONObject qpbObj = detailItem.getJSONObject("CPQPBRecord");
                String qpbBatch = BusiUtil.getValue(qpbObj, "Batch");
                String qpbEndDate = BusiUtil.getValue(qpbObj, "EndDate");

                if (StringUtil.isStringEmpty(qpbEndDate)) {
                    dataBusiness.send(qpbBatch + "\n");
                } else {
                    dataBusiness.send(qpbBatch + "  " + qpbEndDate + "到期\n");
                }

            }
            BusiUtil.sleep(printDirection);
        }
        dataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 48));
        if (isDraft) {
            dataBusiness.send(StringUtil.formatPrintStr("合计", 12) + StringUtil.formatPrintStrToCenterNew(totalCount + "", 12, true)
                    + StringUtil.formatPrintStrToCenterNew(totalRemain + "", 12, true) + StringUtil.formatPrintStrToCenterNew("", 12, true));


        } else {
            dataBusiness.send(StringUtil.formatPrintStr("合计", 16) + StringUtil.formatPrintStrToCenterNew(totalCount + "", 16, true) + StringUtil.formatPrintStrToCenterNew("", 16, true));
        }
        dataBusiness.send("\n");
        BusiUtil.sleep(printDirection);

        if ("1".equals(showRemark)) {
            dataBusiness.send("备注：" + StringUtil.replaceNullStr(printData.getString("IORemark")) + "\n");
        }
        BusiUtil.sleep(printDirection);

        // Uses the 48-column footer and then signals the end of the print with width 80.
        printWideFooter(bottomTitle, dataBusiness, printDirection);
        dataBusiness.sendPrintEnd(80, false);

        try {
            dataBusiness.send(" " + "\n");
            dataBusiness.send("", PrintDataBusiness.BYTE_COMMANDS[20]);
        } catch (Exception e) {
        }
    }

    /**
     * Footer for the 32-column layout: print time, an empty line, the centred bottom title lines,
     * then three space-only lines unless BusiUtil.isPTSDKPrint is true for this printDirection.
     */
    private static void printFooter(String BottomTitle, PrintDataBusiness dataBusiness, String printDirection) {
        dataBusiness.send(StringUtil.formatPrintStrToCenterNew("打印时间：" + DateUtil.getNowDateStr(), 32, false));
        dataBusiness.send("\n");

        dataBusiness.send("\n");

        if (StringUtil.isStringNotEmpty(BottomTitle)) {
            for (String s : BottomTitle.split("\n")) {
                dataBusiness.send(StringUtil.formatPrintStrToCenterNew(s, 32, false) + "\n");
            }
        }

        BusiUtil.sleep(printDirection);

        if (!BusiUtil.isPTSDKPrint(printDirection)) {
            dataBusiness.send(StringUtil.formatPrintStrToCenterNew(" ", 32, false) + "\n");

            dataBusiness.send(StringUtil.formatPrintStrToCenterNew(" ", 32, false) + "\n");

            dataBusiness.send(StringUtil.formatPrintStrToCenterNew(" ", 32, false) + "\n");
        }
    }
}
