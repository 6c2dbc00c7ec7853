/*
 * Formats a stock-out bill held in JSON as receipt-printer text and streams it through
 * PrintDataBusiness.send, with printIO58 laying it out on 32 columns and printIO80 on 48. Each
 * print method first calls loadConfig, which copies the ticket template's title, font and display
 * switches into static fields that the rest of the method reads. Output runs in a fixed order:
 * header, bill fields, item table, totals, settlement, remark, one delivery block, then the
 * width-matched footer helper and sendPrintEnd. BusiUtil.sleep is called between sections and once
 * per item, and because the config fields are static, every call sees what the latest loadConfig
 * stored.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.business.PrintDataBusiness;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has only static members; the fields below are written by loadConfig and read by both print
 * methods, so they act as one shared config slot for all callers.
 */
public class PrintOutUtil {
    /**
     * Header text from TopTitle; each \n-separated line prints centred, and an empty value prints
     * no header at all.
     */
    private static String topTitle = "";
    /**
     * From IsEnlargeFont; only the exact string "1" selects the enlarged output sent together with
     * BYTE_COMMANDS[4], and every other value, empty included, keeps normal text.
     */
    private static String enlargeFont = "";
    /**
     * Footer text from BottomTitle, handed to printFooter32 or printFooter48, which centre each
     * \n-separated line.
     */
    private static String bottomTitle = "";
    /**
     * The display switches start as "1" and every check compares with "1", so any other template
     * value hides the part. They change only when the template has the matching FieldN key, so a
     * template without one keeps the value left by an earlier call instead of going back to "1".
     * This one gates the related-number line.
     */
    private static String showRelatedNo = "1";
    /**
     * Gates the outbound-warehouse line.
     */
    private static String showWarehouse = "1";
    /**
     * Gates settlement and freight on completed bills, and each of the three delivery blocks.
     */
    private static String showLogistics = "1";
    /**
     * Gates the remark line.
     */
    private static String showRemark = "1";
    /**
     * When "1", product form and property text are appended to each item name.
     */
    private static String showProperty = "1";
    /**
     * When "1", a non-empty barcode is put in front of each item name inside 【】 brackets.
     */
    private static String showBarcode = "1";
    /**
     * When "1", serial numbers print under items of completed bills, and only if UserLoginInfo
     * reports serial numbers enabled.
     */
    private static String showSerialNo = "1";
    /**
     * When "1", each item name gets a one-based sequence prefix such as "3.".
     */
    private static String showSeqNumber = "1";

    /**
     * Reads TopTitle, IsEnlargeFont and BottomTitle with org.json getString, which throws
     * JSONException when a key is missing; the exception leaves before anything is printed and
     * reaches the print method's caller. The three strings are therefore replaced on every
     * successful call, while the FieldN switches are guarded by has().
     */
    private static void loadConfig(JSONObject ticketTemplateJson) throws Exception {
        //参数配置
        topTitle = ticketTemplateJson.getString("TopTitle");
        enlargeFont = ticketTemplateJson.getString("IsEnlargeFont");
        bottomTitle = ticketTemplateJson.getString("BottomTitle");
        // Template keys map by number: Field1 related number, Field2 warehouse, Field3 logistics,
        // Field4 remark, Field5 property, Field6 barcode, Field9 serial number, Field10 sequence
        // number.
        if (ticketTemplateJson.has("Field1"))
            showRelatedNo = ticketTemplateJson.getString("Field1");//1显示 0不显示
        if (ticketTemplateJson.has("Field2"))
            showWarehouse = ticketTemplateJson.getString("Field2");
        if (ticketTemplateJson.has("Field3"))
            showLogistics = ticketTemplateJson.getString("Field3");
        if (ticketTemplateJson.has("Field4"))
            showRemark = ticketTemplateJson.getString("Field4");
        if (ticketTemplateJson.has("Field5"))
            showProperty = ticketTemplateJson.getString("Field5");
        if (ticketTemplateJson.has("Field6"))
            showBarcode = ticketTemplateJson.getString("Field6");
        if (ticketTemplateJson.has("Field7"))
            ticketTemplateJson.getString("Field7");
        if (ticketTemplateJson.has("Field8"))
            ticketTemplateJson.getString("Field8");
        if (ticketTemplateJson.has("Field9"))
            showSerialNo = ticketTemplateJson.getString("Field9");
        if (ticketTemplateJson.has("Field10"))
            showSeqNumber = ticketTemplateJson.getString("Field10");
    }

    /**
     * Footer of the 48-column layout, used by printIO80: centred print time, two empty lines, the
     * centred footer lines, a pause, then three centred blank lines unless BusiUtil.isPTSDKPrint
     * accepts printType. It differs from printFooter32 only in width.
     */
    private static void printFooter48(String footerStr, PrintDataBusiness printDataBusiness, String printType) {
        // The time comes from DateUtil.getNowDateStr at the moment the footer is printed, not from
        // the bill's IODate.
        printDataBusiness.send(StringUtil.formatPrintStrToCenterNew("打印时间：" + DateUtil.getNowDateStr(), 48, false));
        printDataBusiness.send("\n");
        printDataBusiness.send("\n");
        //打印底部说明
        if (StringUtil.isStringNotEmpty(footerStr)) {
            // Splitting on \n lets a template carry several footer lines, each centred on its own;
            // for example "Thanks\nWelcome back" yields two centred lines. An empty footerStr
            // skips this block.
            String[] strArray = footerStr.split("\n");
            for (String value : strArray) {
                printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(value, 48, false) + "\n");
            }
        }
        BusiUtil.sleep(printType);//延迟一下操作
        // For print types that isPTSDKPrint accepts, the three trailing blank lines are left out;
        // every other type gets them after the pause.
        if (!BusiUtil.isPTSDKPrint(printType)) {
            printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(" ", 48, false) + "\n");
            printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(" ", 48, false) + "\n");
            printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(" ", 48, false) + "\n");//多打印几行空白底部
        }
    }

    /**
     * Prints the bill on a 32-column ticket. billJson needs DetailList, and each item needs
     * ProductName, ProductForm, UnitName, PropertyList, BarCode, IOCount, IOYCount, IONCount and
     * IsDecimal; org.json getString, getInt and getJSONArray throw JSONException for a missing
     * key, and the exception propagates through the throws clause after the lines before it have
     * already been sent.
     */
    public static void printIO58(PrintDataBusiness printDataBusiness, JSONObject ticketTemplateJson, JSONObject billJson, String printType) throws Exception {
        LogUtil.d(BusiUtil.Log_Tag, "开始立即打印里的打印方法");
        // Must run before anything else here, because the header text, every switch and the footer
        // text below are read from the static fields it fills.
        loadConfig(ticketTemplateJson);
        //打印头部
        if (StringUtil.isStringNotEmpty(topTitle)) {
            String[] strArray = topTitle.split("\n");
            for (String value : strArray) {
                // Enlarged header lines are centred within 16 columns, half of the normal 32, and
                // sent with BYTE_COMMANDS[4], the command every enlarged line in this class uses.
                if (enlargeFont.equals("1")) {
                    printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(value, 16, false) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);//放大字体
                } else {
                    printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(value, 32, false) + "\n");
                }
            }
        }
        //单据状态
        String billType = BusiUtil.getValue(billJson, "BillState");
        // BillState "0" marks a pending stock-out. The flag switches the title to 待出库单, drops the
        // bill-number line, uses the four-column table with the unshipped count, and skips serial
        // numbers, settlement and freight; any other value prints a completed 出库单.
        boolean isOtherOutOrder = "0".equals(billType);
        printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(isOtherOutOrder ? "待出库单" : "出库单", 32, false) + "\n");
        // A rule of "-" across the full 32-column width.
        printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 32));
        //客户名称
        String CRName = BusiUtil.getValue(billJson, "CRName");
        //出库单号
        String IONo = BusiUtil.getValue(billJson, "IONo");
        //关联单号
        String BusiNo = BusiUtil.getValue(billJson, "BusiNo");
        //出库仓库
        String WarehouseName = BusiUtil.getValue(billJson, "WarehouseName");
        //经手人
        String IOUserName = BusiUtil.getValue(billJson, "IOUserName");
        //经手时间
        String IODate = BusiUtil.getValue(billJson, "IODate");
        if (StringUtil.isStringNotEmpty(CRName)) {
            // BusiType 1, 2, 8 or 10 labels the party 供应商 (supplier) and any other value 客户
            // (customer); without a BusiType key the default 1 gives 供应商. The label only appears
            // on the normal-size path, since the enlarged path prints the bare name.
            int busiType = 1;
            if (billJson.has("BusiType"))
                busiType = billJson.getInt("BusiType");
            String firm = "客户";
            if (enlargeFont.equals("1")) {
                printDataBusiness.send(CRName, PrintDataBusiness.BYTE_COMMANDS[4]);//放大字体
                printDataBusiness.send("\n");
            } else {
                if (1 == busiType || 2 == busiType || 8 == busiType || 10 == busiType)
                    firm = "供应商";
                printDataBusiness.send(firm + "：" + CRName + "\n");
            }
        }
        // Pending bills omit their own number; the related-number line below still follows its own
        // switch.
        if (!isOtherOutOrder) {
            printDataBusiness.send(StringUtil.formatPrintStr("单号：" + IONo, 32));
            printDataBusiness.send("\n");
        }
        if ("1".equals(showRelatedNo)) {
            printDataBusiness.send(StringUtil.formatPrintStr("关联单号：" + BusiNo, 32));
            printDataBusiness.send("\n");
        }
        if ("1".equals(showWarehouse)) {
            printDataBusiness.send(StringUtil.formatPrintStr("出库仓库：" + WarehouseName, 32));
            printDataBusiness.send("\n");
        }
        // The handler line has no switch and prints on every ticket, passed through formatPrintStr
        // at the 32-column width.
        printDataBusiness.send(StringUtil.formatPrintStr("经手人：" + IOUserName, 32) + "\n");
        // IODate must be at least 10 characters long, or substring throws
        // StringIndexOutOfBoundsException; only the first 10 are kept, so a yyyy-MM-dd HH:mm:ss
        // value prints as its yyyy-MM-dd part.
        printDataBusiness.send(StringUtil.formatPrintStr("日期：" + IODate.substring(0, 10), 32));
        printDataBusiness.send("\n");
        printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 32));
        BusiUtil.sleep(printType);//延迟一下操作
        // Header widths add up to the ticket width, pending 6 + 10 + 10 + 6 = 32 and completed 16
        // + 10 + 6 = 32, and the item rows and the total row below reuse the same widths so their
        // values sit under these headings.
        if (isOtherOutOrder)//待出库单： 商品 数量 未出库数量 单位
            printDataBusiness.send(StringUtil.formatPrintStr("商品", 6) + StringUtil.formatPrintStrToCenterNew("数量", 10, true) + StringUtil.formatPrintStrToCenterNew("未出库数量", 10, true) + StringUtil.formatPrintStrToCenterNew("单位", 6, true));
        else
            printDataBusiness.send(StringUtil.formatPrintStr("商品", 16) + StringUtil.formatPrintStrToCenterNew("出库数量", 10, true) + StringUtil.formatPrintStrToCenterNew("单位", 6, true));
        printDataBusiness.send("\n");
        //解析DetailList
        JSONArray detailListJsonArray = billJson.getJSONArray("DetailList");
        // Totals accumulate from the raw count strings before any IsDecimal reformatting, so
        // display rounding does not feed into the sums.
        double totalIOCount = 0;
        double totalIOYCount = 0;//暂不用
        double totalIONCount = 0;
        int itemLength = detailListJsonArray.length();
        // Each item prints as its composed name on one line, then a quantity row, then optional
        // serial numbers, then one pause, so a bill with n items triggers n pauses inside this
        // loop.
        for (int m = 0; m < itemLength; m++) {
            JSONObject itemJson = detailListJsonArray.getJSONObject(m);
            //商品名称
            String ProductName = itemJson.getString("ProductName");
            String ProductForm = itemJson.getString("ProductForm");
            String UnitName = itemJson.getString("UnitName");
            String PropertyList = itemJson.getString("PropertyList");
            String BarCode = itemJson.getString("BarCode");
            String IOCount = itemJson.getString("IOCount");
            String IOYCount = itemJson.getString("IOYCount");
            String IONCount = itemJson.getString("IONCount");
            totalIOCount = totalIOCount + StringUtil.strToDouble(IOCount);
            totalIOYCount = totalIOYCount + StringUtil.strToDouble(IOYCount);
            totalIONCount = totalIONCount + StringUtil.strToDouble(IONCount);
            //小数按用户设置的小数位数显示
            int IsDecimal = itemJson.getInt("IsDecimal");
            // IsDecimal 1 reformats the three counts with the count decimal digits from
            // UserLoginInfo; any other value prints the JSON strings as received. The totals above
            // are unaffected either way.
            if (1 == IsDecimal) {
                IOCount = StringUtil.doubleToStringForCount(StringUtil.strToDouble(IOCount), UserLoginInfo.getInstances().getCountDecimalDigits());
                IOYCount = StringUtil.doubleToStringForCount(StringUtil.strToDouble(IOYCount), UserLoginInfo.getInstances().getCountDecimalDigits());
                IONCount = StringUtil.doubleToStringForCount(StringUtil.strToDouble(IONCount), UserLoginInfo.getInstances().getCountDecimalDigits());
            }
            //是否带属性
            if ("1".equals(showProperty)) {
                // With PropertyList "/Red" the slash is already there, so name "Tee" and form "L"
                // become "Tee/L/Red"; with "Red" the else branch adds one and gives the same
                // "Tee/L/Red". An empty form or property list adds nothing, and an empty list
                // takes the else branch.
                if (PropertyList.contains("/"))//属性中已含/时不再加分隔符
                {
                    ProductName = ProductName + (StringUtil.isStringEmpty(ProductForm) ? "" : "/" + ProductForm);
                    ProductName = ProductName + (StringUtil.isStringEmpty(PropertyList) ? "" : PropertyList);
                } else {
                    ProductName = ProductName + (StringUtil.isStringEmpty(ProductForm) ? "" : "/" + ProductForm) + (StringUtil.isStringEmpty(PropertyList) ? "" : "/" + PropertyList);
                }
            }
            //是否带条码号
            if ("1".equals(showBarcode) && StringUtil.isStringNotEmpty(BarCode)) {
                // Barcode 6901 turns "Tee/L/Red" into "【6901】Tee/L/Red"; an empty barcode leaves
                // the name alone even with the switch on.
                ProductName = "【" + BarCode + "】" + ProductName;
            }
            //是否加序号
            if ("1".equals(showSeqNumber)) {
                // Applied last so the number leads the whole name: the first item (m = 0) becomes
                // "1.【6901】Tee/L/Red". m counts from zero, hence m + 1.
                ProductName = (m + 1) + "." + ProductName;
            }
            try {
                int length = ProductName.getBytes("GBK").length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The composed name gets a line of its own at full length and the quantities follow on
            // the next line, so a long name does not shift the count columns.
            printDataBusiness.send(ProductName + "\n");
            // The first cell is blank so the counts line up under the 数量 and 未出库数量 headings rather
            // than under 商品.
            if (isOtherOutOrder)//待出库单： 商品 数量 未出库数量 单位
                printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(" ", 6, true) + StringUtil.formatPrintStrToCenterNew(IOCount, 10, true) + StringUtil.formatPrintStrToCenterNew(IONCount, 10, true) + StringUtil.formatPrintStrToCenterNew(UnitName, 6, true));
            else
                printDataBusiness.send(StringUtil.formatPrintStrToCenterNew("", 16, true) + StringUtil.formatPrintStrToCenterNew(IOCount, 10, true) + StringUtil.formatPrintStrToCenterNew(UnitName, 6, true));
            printDataBusiness.send("\n");
            // Serial numbers print only for completed bills with the switch on, serial numbers
            // enabled in UserLoginInfo, and an SNList key whose string form is non-empty;
            // getJSONArray then throws JSONException if SNList is not an array.
            if ("1".equals(showSerialNo) && !isOtherOutOrder) {//序列号打印
                if (UserLoginInfo.getInstances().getIsOpenSN() && itemJson.has("SNList") && StringUtil.isStringNotEmpty(itemJson.getString("SNList"))) {
                    if (itemJson.getJSONArray("SNList") != null) {
                        //序列号单独打印
                        BusiUtil.sleep(printType);//延迟一下操作
                        // Serial numbers join with 、 after the label, e.g. entries A1 and A2 give
                        // "序列号：A1、A2"; the i == 0 check keeps a separator from leading the list.
                        String SNStr = "序列号：";
                        JSONArray SNJsonArray = itemJson.getJSONArray("SNList");
                        int snLength = SNJsonArray.length();
                        for (int i = 0; i < snLength; i++) {
                            JSONObject snJson = SNJsonArray.getJSONObject(i);
                            String SerialNo = BusiUtil.getValue(snJson, "SerialNo");
                            if (i == 0)
                                SNStr = SNStr + SerialNo;
                            else
                                SNStr = SNStr + "、" + SerialNo;
                        }
                        printDataBusiness.send(SNStr + "\n");
                    }
                }
            }
            // One pause per item, after its serial numbers.
            BusiUtil.sleep(printType);//延迟一下操作
        }
        printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 32));
        // Totals are concatenated as Java doubles, so 1.5 + 2 prints "3.5" and 1 + 2 prints "3.0";
        // they do not go through the decimal-digit formatting used for item rows. The unit cell
        // stays empty.
        if (isOtherOutOrder)
            printDataBusiness.send(StringUtil.formatPrintStr("合计", 6) + StringUtil.formatPrintStrToCenterNew(totalIOCount + "", 10, true) + StringUtil.formatPrintStrToCenterNew(totalIONCount + "", 10, true) + StringUtil.formatPrintStrToCenterNew("", 6, true));
        else
            printDataBusiness.send(StringUtil.formatPrintStr("合计", 16) + StringUtil.formatPrintStrToCenterNew(totalIOCount + "", 10, true) + StringUtil.formatPrintStrToCenterNew("", 6, true));
        printDataBusiness.send("\n");
        BusiUtil.sleep(printType);//延迟一下操作
        //是否显示物流信息
        if (!isOtherOutOrder && "1".equals(showLogistics)) {
            //结算方式 运费
            printDataBusiness.send("结算方式：" + (StringUtil.isStringNotEmpty(billJson.getString("AccountName")) ? billJson.getString("AccountName") : "无"));
            printDataBusiness.send("\n");
            // Freight is formatted by parseMoneyEdit to BaseActivity.MoneyDecimalDigits places; a
            // missing Freight key makes getString throw.
            printDataBusiness.send("运费（元）：" + StringUtil.parseMoneyEdit(billJson.getString("Freight"), BaseActivity.MoneyDecimalDigits));
            printDataBusiness.send("\n");
        }
        if ("1".equals(showRemark)) {
            // IORemark goes through replaceNullStr before printing; a missing IORemark key makes
            // getString throw.
            printDataBusiness.send("备注：" + StringUtil.replaceNullStr(billJson.getString("IORemark")) + "\n");
        }
        BusiUtil.sleep(printType);//延迟一下操作
        // At most one of three delivery blocks prints, tried in order and all needing the
        // logistics switch: a LogisticsOrder whose LogisticsNo is non-empty; else the bill's own
        // delivery fields when any of ReceDate, ClientTel, ClientLink or ReceAddress is non-empty;
        // else LogisticCompany and LogisticNo when either is non-empty. The later tests read those
        // keys with getString and throw JSONException if one is absent when its turn comes.
        if ("1".equals(showLogistics) && billJson.has("LogisticsOrder") && StringUtil.isStringNotEmpty(billJson.getString("LogisticsOrder")) && StringUtil.isStringNotEmpty(billJson.getJSONObject("LogisticsOrder").getString("LogisticsNo"))) {
            //物流单
            JSONObject logisticsOrderJson = billJson.getJSONObject("LogisticsOrder");
            String LogisticsCompany = logisticsOrderJson.getString("LogisticsCompany");
            String LogisticsNo = logisticsOrderJson.getString("LogisticsNo");
            String ReceiverName = logisticsOrderJson.getString("ReceiverName");
            String ReceiverTel = logisticsOrderJson.getString("ReceivertTel");
            String ReceiverArea = logisticsOrderJson.getString("ReceiverArea");
            String ReceiverAddress = logisticsOrderJson.getString("ReceiverAddress");
            // When isStringEmpty reports the address empty it becomes "", so the address line
            // prints the area alone.
            if (StringUtil.isStringEmpty(ReceiverAddress))
                ReceiverAddress = "";
            String LogisticsPath = "物流公司处理中";//物流状态
            // Only the first LogisticsPath entry is shown, as ActionName followed by ActionDate in
            // full-width parentheses; a missing or empty array leaves 物流公司处理中 (carrier
            // processing).
            if (logisticsOrderJson.has("LogisticsPath") && logisticsOrderJson.getJSONArray("LogisticsPath").length() > 0) {
                LogisticsPath = logisticsOrderJson.getJSONArray("LogisticsPath").getJSONObject(0).getString("ActionName") + "（" + logisticsOrderJson.getJSONArray("LogisticsPath").getJSONObject(0).getString("ActionDate") + "）";
            }
            // Enlarged mode prints the six logistics values without labels, each on its own line
            // with BYTE_COMMANDS[4].
            if (enlargeFont.equals("1")) {
                printDataBusiness.send(LogisticsCompany, PrintDataBusiness.BYTE_COMMANDS[4]);//放大字体
                printDataBusiness.send("\n");
                printDataBusiness.send(LogisticsNo, PrintDataBusiness.BYTE_COMMANDS[4]);//放大字体
                printDataBusiness.send("\n");
                printDataBusiness.send(LogisticsPath, PrintDataBusiness.BYTE_COMMANDS[4]);//放大字体
                printDataBusiness.send("\n");
                printDataBusiness.send(ReceiverName, PrintDataBusiness.BYTE_COMMANDS[4]);//放大字体
                printDataBusiness.send("\n");
                printDataBusiness.send(ReceiverTel, PrintDataBusiness.BYTE_COMMANDS[4]);//放大字体
                printDataBusiness.send("\n");
                printDataBusiness.send(ReceiverArea + ReceiverAddress, PrintDataBusiness.BYTE_COMMANDS[4]);//放大字体
                printDataBusiness.send("\n");
            } else {
                printDataBusiness.send("物流公司：" + LogisticsCompany);
                printDataBusiness.send("\n");
                printDataBusiness.send("物流单号：" + LogisticsNo);
                printDataBusiness.send("\n");
                // Unlike the 48-column layout, the status line here has no label.
                printDataBusiness.send(LogisticsPath);
                printDataBusiness.send("\n");
                printDataBusiness.send("收件人：" + ReceiverName);
                printDataBusiness.send("\n");
                printDataBusiness.send("联系方式：" + ReceiverTel);
                printDataBusiness.send("\n");
                printDataBusiness.send("收件地址：" + ReceiverArea + ReceiverAddress);
                printDataBusiness.send("\n");
            }
            BusiUtil.sleep(printType);//延迟一下操作
        } else if ("1".equals(showLogistics) && (StringUtil.isStringNotEmpty(billJson.getString("ReceDate")) || StringUtil.isStringNotEmpty(billJson.getString("ClientTel")) || StringUtil.isStringNotEmpty(billJson.getString("ClientLink")) || StringUtil.isStringNotEmpty(billJson.getString("ReceAddress")))) {
            //单据上的送货信息
            if (billJson.has("ReceDate"))
                printDataBusiness.send("送货日期：" + StringUtil.replaceNullStr(billJson.getString("ReceDate")) + "\n");
            // In this block the carrier name, carrier number and area print only when non-empty,
            // while ReceDate, ClientLink, ClientTel and ReceAddress print whenever the key exists,
            // even when blank, through replaceNullStr.
            if (billJson.has("LogisticCompany") && StringUtil.isStringNotEmpty(billJson.getString("LogisticCompany"))) {
                if (enlargeFont.equals("1")) {
                    printDataBusiness.send(StringUtil.replaceNullStr(billJson.getString("LogisticCompany")), PrintDataBusiness.BYTE_COMMANDS[4]);//放大字体
                    printDataBusiness.send("\n");
                } else {
                    printDataBusiness.send("物流公司：" + StringUtil.replaceNullStr(billJson.getString("LogisticCompany")));
                    printDataBusiness.send("\n");
                }
            }
            if (billJson.has("LogisticNo") && StringUtil.isStringNotEmpty(billJson.getString("LogisticNo"))) {
                if (enlargeFont.equals("1")) {
                    printDataBusiness.send(StringUtil.replaceNullStr(billJson.getString("LogisticNo")), PrintDataBusiness.BYTE_COMMANDS[4]);//放大字体
                    printDataBusiness.send("\n");
                } else {
                    printDataBusiness.send("物流单号：" + StringUtil.replaceNullStr(billJson.getString("LogisticNo")));
                    printDataBusiness.send("\n");
                }
            }
            if (billJson.has("ClientLink")) {
                if (enlargeFont.equals("1")) {
                    printDataBusiness.send(StringUtil.replaceNullStr(billJson.getString("ClientLink")), PrintDataBusiness.BYTE_COMMANDS[4]);//放大字体
                    printDataBusiness.send("\n");
                } else {
                    printDataBusiness.send("客户联系人：" + StringUtil.replaceNullStr(billJson.getString("ClientLink")));
                    printDataBusiness.send("\n");
                }
            }
            if (billJson.has("ClientTel")) {
                if (enlargeFont.equals("1")) {
                    printDataBusiness.send("" + StringUtil.replaceNullStr(billJson.getString("ClientTel")), PrintDataBusiness.BYTE_COMMANDS[4]);//放大字体
                } else {
                    printDataBusiness.send("联系电话：" + StringUtil.replaceNullStr(billJson.getString("ClientTel")));
                }
                printDataBusiness.send("\n");
            }
            if (billJson.has("DeliveryArea") && StringUtil.isStringNotEmpty(billJson.getString("DeliveryArea"))) {
                if (enlargeFont.equals("1")) {
                    printDataBusiness.send("" + billJson.getString("DeliveryArea"), PrintDataBusiness.BYTE_COMMANDS[4]);//放大字体
                } else {
                    printDataBusiness.send("所属地区：" + billJson.getString("DeliveryArea"));
                }
                printDataBusiness.send("\n");
            }
            if (billJson.has("ReceAddress")) {
                String ReceAddress = billJson.getString("ReceAddress");
                if (enlargeFont.equals("1")) {
                    printDataBusiness.send(StringUtil.replaceNullStr(ReceAddress) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);//放大字体
                } else {
                    printDataBusiness.send("送货地址：" + StringUtil.replaceNullStr(ReceAddress) + "\n");
                }
            }
            BusiUtil.sleep(printType);//延迟一下操作
        } else if ("1".equals(showLogistics) && (StringUtil.isStringNotEmpty(billJson.getString("LogisticCompany")) || StringUtil.isStringNotEmpty(billJson.getString("LogisticNo")))) {
            //单据上的物流信息
            if (billJson.has("LogisticCompany") && StringUtil.isStringNotEmpty(billJson.getString("LogisticCompany"))) {
                // Reached only when no qualifying LogisticsOrder exists and the four delivery
                // fields are all empty; prints just the carrier name and number, each only when
                // non-empty.
                if (enlargeFont.equals("1")) {
                    printDataBusiness.send(StringUtil.replaceNullStr(billJson.getString("LogisticCompany")), PrintDataBusiness.BYTE_COMMANDS[4]);//放大字体
                    printDataBusiness.send("\n");
                } else {
                    printDataBusiness.send("物流公司：" + StringUtil.replaceNullStr(billJson.getString("LogisticCompany")));
                    printDataBusiness.send("\n");
                }
            }
            if (billJson.has("LogisticNo") && StringUtil.isStringNotEmpty(billJson.getString("LogisticNo"))) {
                if (enlargeFont.equals("1")) {
                    printDataBusiness.send(StringUtil.replaceNullStr(billJson.getString("LogisticNo")), PrintDataBusiness.BYTE_COMMANDS[4]);//放大字体
                    printDataBusiness.send("\n");
                } else {
                    printDataBusiness.send("物流单号：" + StringUtil.replaceNullStr(billJson.getString("LogisticNo")));
                    printDataBusiness.send("\n");
                }
            }
            BusiUtil.sleep(printType);//延迟一下操作
        }
        // The footer width matches this layout's 32 columns; sendPrintEnd gets 58 here and 80 in
        // printIO80.
        printFooter32(bottomTitle, printDataBusiness, printType);
        printDataBusiness.sendPrintEnd(58, false);
        // Any exception from these two last sends is caught and dropped, so a failure after
        // sendPrintEnd does not reach the caller.
        try {
            printDataBusiness.send(" \n");
            printDataBusiness.send("", PrintDataBusiness.BYTE_COMMANDS[20]);
        } catch (Exception e) {
        }
    }
    /**
     * Prints the same bill on a 48-column ticket, with the same JSON requirements, exceptions and
     * section order as printIO58; the differences are the widths, unpadded number lines, handler
     * and date sharing one line, a labelled logistics status and printFooter48.
     */
    public static void printIO80(PrintDataBusiness printDataBusiness, JSONObject ticketTemplateJson, JSONObject billJson, String printType) throws Exception {
        LogUtil.d(BusiUtil.Log_Tag, "开始立即打印里的打印方法");
        // Has to come first, as in printIO58, because everything below reads the static fields it
        // fills.
        loadConfig(ticketTemplateJson);
        //打印头部
        if (StringUtil.isStringNotEmpty(topTitle)) {
            String[] strArray = topTitle.split("\n");
            for (String value : strArray) {
                if (enlargeFont.equals("1")) {
                    // Enlarged header lines centre within 24 columns, half of 48, and are sent
                    // with BYTE_COMMANDS[4].
                    printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(value, 24, false) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);//放大字体
                } else {
                    printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(value, 48, false) + "\n");
                }
            }
        }
        //单据状态
        String billType = BusiUtil.getValue(billJson, "BillState");
        // Same BillState test as the 32-column layout: "0" selects the pending layout and its
        // omissions.
        boolean isOtherOutOrder = "0".equals(billType);
        printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(isOtherOutOrder ? "待出库单" : "出库单", 48, false) + "\n");
        printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 48));
        //客户名称
        String CRName = BusiUtil.getValue(billJson, "CRName");
        //出库单号
        String IONo = BusiUtil.getValue(billJson, "IONo");
        //关联单号
        String BusiNo = BusiUtil.getValue(billJson, "BusiNo");
        //出库仓库
        String WarehouseName = BusiUtil.getValue(billJson, "WarehouseName");
        //经手人
        String IOUserName = BusiUtil.getValue(billJson, "IOUserName");
        //经手时间
        String IODate = BusiUtil.getValue(billJson, "IODate");
        if (StringUtil.isStringNotEmpty(CRName)) {
            String firm = "客户";
            // BusiType default and the supplier/customer rule match printIO58; the label is
            // skipped in enlarged mode.
            int busiType = 1;
            if (billJson.has("BusiType"))
                busiType = billJson.getInt("BusiType");
            if (enlargeFont.equals("1")) {
                printDataBusiness.send(CRName, PrintDataBusiness.BYTE_COMMANDS[4]);//放大字体
                printDataBusiness.send("\n");
            } else {
                if (1 == busiType || 2 == busiType || 8 == busiType || 10 == busiType)
                    firm = "供应商";
                printDataBusiness.send(firm + "：" + CRName + "\n");
            }
        }
        if (!isOtherOutOrder) {
            // On the wider ticket the bill-number, related-number and warehouse lines are sent
            // without formatPrintStr.
            printDataBusiness.send("单号：" + IONo);
            printDataBusiness.send("\n");
        }
        if ("1".equals(showRelatedNo)) {
            printDataBusiness.send("关联单号：" + BusiNo);
            printDataBusiness.send("\n");
        }
        if ("1".equals(showWarehouse)) {
            printDataBusiness.send("出库仓库：" + WarehouseName);
            printDataBusiness.send("\n");
        }
        // Handler and date share one line: the handler text is padded to 24 columns, half the
        // width, and the date follows; IODate needs at least 10 characters for substring.
        printDataBusiness.send(StringUtil.formatPrintStr("经手人：" + IOUserName, 24) + "日期：" + IODate.substring(0, 10));
        printDataBusiness.send("\n");
        printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 48));
        BusiUtil.sleep(printType);//延迟一下操作
        // Column widths again fill the ticket, pending 12 × 4 = 48 and completed 16 × 3 = 48, and
        // the item and total rows reuse them.
        if (isOtherOutOrder)//待出库单： 商品 数量 未出库数量 单位
            printDataBusiness.send(StringUtil.formatPrintStr("商品", 12) + StringUtil.formatPrintStrToCenterNew("数量", 12, true) + StringUtil.formatPrintStrToCenterNew("未出库数量", 12, true) + StringUtil.formatPrintStrToCenterNew("单位", 12, true));
        else
            printDataBusiness.send(StringUtil.formatPrintStr("商品", 16) + StringUtil.formatPrintStrToCenterNew("出库数量", 16, true) + StringUtil.formatPrintStrToCenterNew("单位", 16, true));
        printDataBusiness.send("\n");
        //解析DetailList
        JSONArray detailListJsonArray = billJson.getJSONArray("DetailList");
        double totalIOCount = 0;
        double totalIOYCount = 0;//暂不用
        double totalIONCount = 0;
        // The array length is read once into len; each item prints a name line, a quantity row,
        // optional serials and a pause, as in printIO58.
        for (int m = 0, len = detailListJsonArray.length(); m < len; m++) {
            JSONObject itemJson = detailListJsonArray.getJSONObject(m);
            //商品名称
            String ProductName = itemJson.getString("ProductName");
            String ProductForm = itemJson.getString("ProductForm");
            String UnitName = itemJson.getString("UnitName");
            String PropertyList = itemJson.getString("PropertyList");
            String BarCode = itemJson.getString("BarCode");
            String IOCount = itemJson.getString("IOCount");
            String IOYCount = itemJson.getString("IOYCount");
            String IONCount = itemJson.getString("IONCount");
            // Sums are taken from the raw strings, before any decimal formatting.
            totalIOCount = totalIOCount + StringUtil.strToDouble(IOCount);
            totalIOYCount = totalIOYCount + StringUtil.strToDouble(IOYCount);
            totalIONCount = totalIONCount + StringUtil.strToDouble(IONCount);
            //小数按用户设置的小数位数显示
            int IsDecimal = itemJson.getInt("IsDecimal");
            if (1 == IsDecimal) {
                IOCount = StringUtil.doubleToStringForCount(StringUtil.strToDouble(IOCount), UserLoginInfo.getInstances().getCountDecimalDigits());
                IOYCount = StringUtil.doubleToStringForCount(StringUtil.strToDouble(IOYCount), UserLoginInfo.getInstances().getCountDecimalDigits());
                IONCount = StringUtil.doubleToStringForCount(StringUtil.strToDouble(IONCount), UserLoginInfo.getInstances().getCountDecimalDigits());
            }
            //是否带属性
            if ("1".equals(showProperty)) {
                // Same name composition: with ProductForm "M" and PropertyList "Blue", "Cap"
                // becomes "Cap/M/Blue", and "/Blue" gives the same result through the first
                // branch.
                if (PropertyList.contains("/"))//属性中已含/时不再加分隔符
                {
                    ProductName = ProductName + (StringUtil.isStringEmpty(ProductForm) ? "" : "/" + ProductForm);
                    ProductName = ProductName + (StringUtil.isStringEmpty(PropertyList) ? "" : PropertyList);
                } else {
                    ProductName = ProductName + (StringUtil.isStringEmpty(ProductForm) ? "" : "/" + ProductForm) + (StringUtil.isStringEmpty(PropertyList) ? "" : "/" + PropertyList);
                }
            }
            //是否带条码号
            if ("1".equals(showBarcode) && StringUtil.isStringNotEmpty(BarCode)) {
                ProductName = "【" + BarCode + "】" + ProductName;
            }
            //是否加序号
            if ("1".equals(showSeqNumber)) {
                ProductName = (m + 1) + "." + ProductName;
            }
            // The full composed name prints on its own line ahead of its quantity row.
            printDataBusiness.send(ProductName + "\n");
            if (isOtherOutOrder)//待出库单： 商品 数量 未出库数量 单位
                printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(" ", 12, true) + StringUtil.formatPrintStrToCenterNew(IOCount, 12, true) + StringUtil.formatPrintStrToCenterNew(IONCount, 12, true) + StringUtil.formatPrintStrToCenterNew(UnitName, 12, true));
            else
                printDataBusiness.send(StringUtil.formatPrintStrToCenterNew("", 16, true) + StringUtil.formatPrintStrToCenterNew(IOCount, 16, true) + StringUtil.formatPrintStrToCenterNew(UnitName, 16, true));
            printDataBusiness.send("\n");
            if ("1".equals(showSerialNo) && !isOtherOutOrder) {//序列号打印
                // Serial-number conditions match printIO58: completed bill, switch on, serials
                // enabled for the user, and a non-empty SNList.
                if (UserLoginInfo.getInstances().getIsOpenSN() && itemJson.has("SNList") && StringUtil.isStringNotEmpty(itemJson.getString("SNList"))) {
                    if (itemJson.getJSONArray("SNList") != null) {
                        //序列号单独打印
                        BusiUtil.sleep(printType);//延迟一下操作
                        String SNStr = "序列号：";
                        JSONArray SNJsonArray = itemJson.getJSONArray("SNList");
                        int snLength = SNJsonArray.length();
                        for (int i = 0; i < snLength; i++) {
                            JSONObject snJson = SNJsonArray.getJSONObject(i);
                            String SerialNo = BusiUtil.getValue(snJson, "SerialNo");
                            if (i == 0)
                                SNStr = SNStr + SerialNo;
                            else
                                SNStr = SNStr + "、" + SerialNo;
                        }
                        printDataBusiness.send(SNStr + "\n");
                    }
                }
            }
            BusiUtil.sleep(printType);//延迟一下操作
        }
        printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 48));
        // Total counts print as plain double text such as "4.0"; the unit column stays empty.
        if (isOtherOutOrder)
            printDataBusiness.send(StringUtil.formatPrintStr("合计", 12) + StringUtil.formatPrintStrToCenterNew(totalIOCount + "", 12, true) + StringUtil.formatPrintStrToCenterNew(totalIONCount + "", 12, true) + StringUtil.formatPrintStrToCenterNew("", 12, true));
        else
            printDataBusiness.send(StringUtil.formatPrintStr("合计", 16) + StringUtil.formatPrintStrToCenterNew(totalIOCount + "", 16, true) + StringUtil.formatPrintStrToCenterNew("", 16, true));
        printDataBusiness.send("\n");
        BusiUtil.sleep(printType);//延迟一下操作
        // Settlement and freight again print only for completed bills with the logistics switch
        // on.
        if (!isOtherOutOrder && "1".equals(showLogistics)) {
            //结算方式 运费
            printDataBusiness.send("结算方式：" + (StringUtil.isStringNotEmpty(billJson.getString("AccountName")) ? billJson.getString("AccountName") : "无"));
            printDataBusiness.send("\n");
            printDataBusiness.send("运费（元）：" + StringUtil.parseMoneyEdit(billJson.getString("Freight"), BaseActivity.MoneyDecimalDigits));
            printDataBusiness.send("\n");
        }
        if ("1".equals(showRemark)) {
            printDataBusiness.send("备注：" + StringUtil.replaceNullStr(billJson.getString("IORemark")) + "\n");
        }
        BusiUtil.sleep(printType);//延迟一下操作
        // Same three-way delivery choice as the 32-column layout, with the same absent-key
        // exceptions in the later tests.
        if ("1".equals(showLogistics) && billJson.has("LogisticsOrder") && StringUtil.isStringNotEmpty(billJson.getString("LogisticsOrder")) && StringUtil.isStringNotEmpty(billJson.getJSONObject("LogisticsOrder").getString("LogisticsNo"))) {
            //物流单
            JSONObject logisticsOrderJson = billJson.getJSONObject("LogisticsOrder");
            String LogisticsCompany = logisticsOrderJson.getString("LogisticsCompany");
            String LogisticsNo = logisticsOrderJson.getString("LogisticsNo");
            String ReceiverName = logisticsOrderJson.getString("ReceiverName");
            String ReceiverTel = logisticsOrderJson.getString("ReceivertTel");
            String ReceiverArea = logisticsOrderJson.getString("ReceiverArea");
            String ReceiverAddress = logisticsOrderJson.getString("ReceiverAddress");
            if (StringUtil.isStringEmpty(ReceiverAddress))
                ReceiverAddress = "";
            String LogisticsPath = "物流公司处理中";//物流状态
            if (logisticsOrderJson.has("LogisticsPath") && logisticsOrderJson.getJSONArray("LogisticsPath").length() > 0) {
                LogisticsPath = logisticsOrderJson.getJSONArray("LogisticsPath").getJSONObject(0).getString("ActionName") + "（" + logisticsOrderJson.getJSONArray("LogisticsPath").getJSONObject(0).getString("ActionDate") + "）";
            }
            if (enlargeFont.equals("1")) {
                printDataBusiness.send(LogisticsCompany, PrintDataBusiness.BYTE_COMMANDS[4]);//放大字体
                printDataBusiness.send("\n");
                printDataBusiness.send(LogisticsNo, PrintDataBusiness.BYTE_COMMANDS[4]);//放大字体
                printDataBusiness.send("\n");
                printDataBusiness.send(LogisticsPath, PrintDataBusiness.BYTE_COMMANDS[4]);//放大字体
                printDataBusiness.send("\n");
                printDataBusiness.send(ReceiverName, PrintDataBusiness.BYTE_COMMANDS[4]);//放大字体
                printDataBusiness.send("\n");
                printDataBusiness.send(ReceiverTel, PrintDataBusiness.BYTE_COMMANDS[4]);//放大字体
                printDataBusiness.send("\n");
                printDataBusiness.send(ReceiverArea + ReceiverAddress, PrintDataBusiness.BYTE_COMMANDS[4]);//放大字体
                printDataBusiness.send("\n");
            } else {
                printDataBusiness.send("物流公司：" + LogisticsCompany);
                printDataBusiness.send("\n");
                printDataBusiness.send("物流单号：" + LogisticsNo);
                printDataBusiness.send("\n");
                // This layout labels the status line 物流状态, which the 32-column layout leaves
                // unlabelled.
                printDataBusiness.send("物流状态：" + LogisticsPath);
                printDataBusiness.send("\n");
                printDataBusiness.send("收件人：" + ReceiverName);
                printDataBusiness.send("\n");
                printDataBusiness.send("联系方式：" + ReceiverTel);
                printDataBusiness.send("\n");
                printDataBusiness.send("收件地址：" + ReceiverArea + ReceiverAddress);
                printDataBusiness.send("\n");
            }
            BusiUtil.sleep(printType);//延迟一下操作
        } else if ("1".equals(showLogistics) && (StringUtil.isStringNotEmpty(billJson.getString("ReceDate")) || StringUtil.isStringNotEmpty(billJson.getString("ClientTel")) || StringUtil.isStringNotEmpty(billJson.getString("ClientLink")) || StringUtil.isStringNotEmpty(billJson.getString("ReceAddress")))) {
            //单据上的送货信息
            if (billJson.has("ReceDate"))
                printDataBusiness.send("送货日期：" + StringUtil.replaceNullStr(billJson.getString("ReceDate")) + "\n");
            if (billJson.has("LogisticCompany") && StringUtil.isStringNotEmpty(billJson.getString("LogisticCompany"))) {
                if (enlargeFont.equals("1")) {
                    printDataBusiness.send(StringUtil.replaceNullStr(billJson.getString("LogisticCompany")), PrintDataBusiness.BYTE_COMMANDS[4]);//放大字体
                    printDataBusiness.send("\n");
                } else {
                    printDataBusiness.send("物流公司：" + StringUtil.replaceNullStr(billJson.getString("LogisticCompany")));
                    printDataBusiness.send("\n");
                }
            }
            if (billJson.has("LogisticNo") && StringUtil.isStringNotEmpty(billJson.getString("LogisticNo"))) {
                if (enlargeFont.equals("1")) {
                    printDataBusiness.send(StringUtil.replaceNullStr(billJson.getString("LogisticNo")), PrintDataBusiness.BYTE_COMMANDS[4]);//放大字体
                    printDataBusiness.send("\n");
                } else {
                    printDataBusiness.send("物流单号：" + StringUtil.replaceNullStr(billJson.getString("LogisticNo")));
                    printDataBusiness.send("\n");
                }
            }
            if (billJson.has("ClientLink")) {
                if (enlargeFont.equals("1")) {
                    printDataBusiness.send(StringUtil.replaceNullStr(billJson.getString("ClientLink")), PrintDataBusiness.BYTE_COMMANDS[4]);//放大字体
                    printDataBusiness.send("\n");
                } else {
                    printDataBusiness.send("客户联系人：" + StringUtil.replaceNullStr(billJson.getString("ClientLink")));
                    printDataBusiness.send("\n");
                }
            }
            if (billJson.has("ClientTel")) {
                if (enlargeFont.equals("1")) {
                    printDataBusiness.send("" + StringUtil.replaceNullStr(billJson.getString("ClientTel")), PrintDataBusiness.BYTE_COMMANDS[4]);//放大字体
                } else {
                    printDataBusiness.send("联系电话：" + StringUtil.replaceNullStr(billJson.getString("ClientTel")));
                }
                printDataBusiness.send("\n");
            }
            if (billJson.has("DeliveryArea") && StringUtil.isStringNotEmpty(billJson.getString("DeliveryArea"))) {
                if (enlargeFont.equals("1")) {
                    printDataBusiness.send("" + billJson.getString("DeliveryArea"), PrintDataBusiness.BYTE_COMMANDS[4]);//放大字体
                } else {
                    printDataBusiness.send("所属地区：" + billJson.getString("DeliveryArea"));
                }
                printDataBusiness.send("\n");
            }
            if (billJson.has("ReceAddress")) {
                String ReceAddress = billJson.getString("ReceAddress");
                if (enlargeFont.equals("1")) {
                    printDataBusiness.send(StringUtil.replaceNullStr(ReceAddress) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);//放大字体
                } else {
                    printDataBusiness.send("送货地址：" + StringUtil.replaceNullStr(ReceAddress) + "\n");
                }
            }
            BusiUtil.sleep(printType);//延迟一下操作
        } else if ("1".equals(showLogistics) && (StringUtil.isStringNotEmpty(billJson.getString("LogisticCompany")) || StringUtil.isStringNotEmpty(billJson.getString("LogisticNo")))) {
            //单据上的物流信息
            if (billJson.has("LogisticCompany") && StringUtil.isStringNotEmpty(billJson.getString("LogisticCompany"))) {
                // Only the bare carrier name and number remain for this last branch.
                if (enlargeFont.equals("1")) {
                    printDataBusiness.send(StringUtil.replaceNullStr(billJson.getString("LogisticCompany")), PrintDataBusiness.BYTE_COMMANDS[4]);//放大字体
                    printDataBusiness.send("\n");
                } else {
                    printDataBusiness.send("物流公司：" + StringUtil.replaceNullStr(billJson.getString("LogisticCompany")));
                    printDataBusiness.send("\n");
                }
            }
            if (billJson.has("LogisticNo") && StringUtil.isStringNotEmpty(billJson.getString("LogisticNo"))) {
                if (enlargeFont.equals("1")) {
                    printDataBusiness.send(StringUtil.replaceNullStr(billJson.getString("LogisticNo")), PrintDataBusiness.BYTE_COMMANDS[4]);//放大字体
                    printDataBusiness.send("\n");
                } else {
                    printDataBusiness.send("物流单号：" + StringUtil.replaceNullStr(billJson.getString("LogisticNo")));
                    printDataBusiness.send("\n");
                }
            }
            BusiUtil.sleep(printType);//延迟一下操作
        }
        // Footer at 48 columns to match this layout; sendPrintEnd gets 80 here.
        printFooter48(bottomTitle, printDataBusiness, printType);
        printDataBusiness.sendPrintEnd(80, false);
        // Exceptions from the last two sends are swallowed, as in printIO58.
        try {
            printDataBusiness.send(" \n");
            printDataBusiness.send("", PrintDataBusiness.BYTE_COMMANDS[20]);
        } catch (Exception e) {
        }
    }
    /**
     * Footer of the 32-column layout, used by printIO58, in the same sequence as printFooter48:
     * print time, two empty lines, centred footer lines, a pause, and three blank lines unless
     * isPTSDKPrint accepts printType.
     */
    private static void printFooter32(String footerStr, PrintDataBusiness printDataBusiness, String printType) {
        printDataBusiness.send(StringUtil.formatPrintStrToCenterNew("打印时间：" + DateUtil.getNowDateStr(), 32, false));
        printDataBusiness.send("\n");
        printDataBusiness.send("\n");
        if (StringUtil.isStringNotEmpty(footerStr)) {
            // Each \n-separated footer line is centred in 32 columns; an empty footerStr prints
            // none.
            String[] strArray = footerStr.split("\n");
            for (String value : strArray) {
                printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(value, 32, false) + "\n");
            }
        }
        BusiUtil.sleep(printType);//延迟一下操作
        if (!BusiUtil.isPTSDKPrint(printType)) {
            printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(" ", 32, false) + "\n");
            printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(" ", 32, false) + "\n");
            printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(" ", 32, false) + "\n");//多打印几行空白底部
        }
    }
}
