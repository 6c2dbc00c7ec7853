/*
 * Renders a sales receipt as plain text lines and pushes them, one piece at a time, to
 * PrintDataBusiness.send on the IntentService worker thread. onHandleIntent first copies the
 * request's extras into instance fields through readIntentExtras, then printReceipt reads those
 * fields. A paper width of 58 selects a 32-column layout, while 80 or 808 selects a 48-column
 * layout; printHeader and printSummary serve the 48-column layout when printStyle is "9". Product
 * rows come from the static listData, which in model mode is replaced by
 * PrintPreviewModelActivity.listData. Which optional lines appear depends on which keys exist in
 * printDataJson, but most of their text comes from the bundle strings.
 */
package com.obbedor.app.core.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.PrintUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.activity.print.PrintPreviewModelActivity;
import com.obbedor.wise.seller.business.PrintDataBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.business.SalePayBusiness;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打印服务
 */
public class PrintService extends IntentService {

    /**
     * Tag passed to every LogUtil call in this service.
     */
    private final String logTag = "PrintService";
    private SaleAndStorageBusiness saleAndStorageBusiness = null;
    /**
     * JSON parsed from the "printDataStr" bundle entry. printReceipt mostly tests which keys it
     * has, and reads a few values such as SaleType, RelatedNo, DiscountRate, AllDebt, Remark,
     * TradeNo and TradeTime directly from it.
     */
    private JSONObject saleJson = null;
    /**
     * Read from the "isOpenTax" extra; adds the tax line and the tax-rate column. It is also
     * handed to printSummary as isOpenTax.
     */
    private boolean isTaxOpen = false;
    private JSONObject printDataJson = null;
    /**
     * Sink for every printed fragment. It is recreated for each intent in readIntentExtras with
     * this service as its argument.
     */
    private PrintDataBusiness printDataBusiness;
    /**
     * When true, printReceipt replaces listData with PrintPreviewModelActivity.listData before
     * printing the rows.
     */
    boolean isModel = false;//是否是模板
    /**
     * Passed as the string "58" to every PrintUtil.getPrintKey call, in the 48-column layout as
     * well as the 58 one.
     */
    int printKeyScope = 58;
    public static boolean isSuccess = false;
    /**
     * Second argument-style key for PrintUtil.getPrintKey. "9" switches the 48-column layout to
     * printHeader and printSummary, and "1" to "4" add a 25-dash rule before the payable amount on
     * 58 mm paper.
     */
    private String printStyle = "1";
    JSONObject extraJson = null;

    /**
     * Set from the "width" extra. 58 selects 32 columns, 80 or 808 selects 48 columns, and any
     * other value, including the default 0 when the extra is absent, prints only the leading and
     * trailing blank lines.
     */
    int paperWidth;
    JSONObject paramJson = new JSONObject();
    String emptyText = "";
    String placeholder = "";

    private boolean printEnabled = true;
    private SalePayBusiness salePayBusiness = null;
    /**
     * Static, so it outlives a single intent and is shared with whoever assigns it. A non-model
     * print uses whatever list was last stored here, including one copied in by an earlier model
     * print.
     */
    public static List<Map<String,Object>> listData = null;
    /**
     * Preformatted receipt lines from the bundle; the "" defaults are overwritten in
     * readIntentExtras. Bundle.getString gives null for a missing key, so after that call any of
     * these can be null.
     */
    String clientName = "",busiNo = "",busiDate = "",busiId = "",allCount = "",
            allAmt = "",rateAmt = "",otherFeeAmt = "",shouldPayAmt = "",realPayAmt = "",
            operateUserName = "",header = "",busiName = "",accountName = "",footer = "",
            deductAmt = "",oderAmt = "",totalReceiveAmt="";

    public PrintService() {
        super("PrintService");
    }

    /**
     * IntentService calls this on its single worker thread, one intent at a time, so the instance
     * fields below are reused across queued print jobs without overlap. Reading must finish before
     * printing because printReceipt only looks at fields.
     */
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        readIntentExtras(intent);
        printReceipt();
    }

    /**
     * 读取传入参数
     * @param intent
     */
    private void readIntentExtras(Intent intent) {
        // The intent must carry a "bundle" extra; every later read goes through this Bundle.
        Bundle bundle = intent.getBundleExtra("bundle");
        isModel = intent.getBooleanExtra("IsModel",false);
        LogUtil.i(logTag, bundle.getString("printBundleData"));
        try {
            // If the JSON is malformed the error is only logged and printDataJson keeps its
            // earlier value, which is null on a fresh service. printReceipt calls has() on it
            // without a null check.
            printDataJson = new JSONObject(bundle.getString("printDataStr"));
        } catch (JSONException e) {
            LogUtil.e(logTag, e.toString());
        }
        printDataBusiness = new PrintDataBusiness(this);
        // getInt yields 0 when "width" is missing, which matches neither layout in printReceipt.
        paperWidth = bundle.getInt("width");

        clientName = bundle.getString("clientNameStr");
        busiNo = bundle.getString("busiNoStr");
        busiDate = bundle.getString("busiDateStr");
        busiId = bundle.getString("busiId");
        allCount = bundle.getString("allCountStr");
        allAmt = bundle.getString("allAmtStr");
        rateAmt = bundle.getString("rateAmtStr");
        otherFeeAmt = bundle.getString("otherFeeStr");
        shouldPayAmt = bundle.getString("shouldPayAmtStr");
        realPayAmt = bundle.getString("realPayAmtStr");
        operateUserName = bundle.getString("operateUserName");

        // getBoolean yields false when "isOpenTax" is absent, so tax output is off by default.
        isTaxOpen = bundle.getBoolean("isOpenTax");

        // Adds the localized handler label only when the text has no full-width colon yet. For
        // example, "abc" becomes label + "：" + "abc", while a value that already holds "：" is kept
        // as is. The operateUserName extra must be present, because indexOf is called on it.
        if(operateUserName.indexOf("：") < 0)
            operateUserName = PrintUtil.getPrintKey("经手人", printKeyScope + "", printStyle + "")+"："+operateUserName;
        header = bundle.getString("header");
        busiName = bundle.getString("busiName");
        accountName = bundle.getString("accountName");
        footer = bundle.getString("footer");
        deductAmt = bundle.getString("deductAmt");
        oderAmt = bundle.getString("oderAmt");
        totalReceiveAmt = bundle.getString("totalReceiveAmt");

    }

    /**
     * 打印实现方法
     */
    private void printReceipt() {
        // Each send call emits one fragment and adds no line break of its own, so rows end only
        // where "\n" is appended. Fragments without one share a row with the next send.
        printDataBusiness.send(" \n");
        // 58 mm layout: every centered or repeated element is sized to 32 characters.
        if(paperWidth == 58)
        {
            if (StringUtil.isStringNotEmpty(header))
            {
                // A multi-line header is split on "\n" and each line is centered separately, so
                // "A\nB" prints two centered rows.
                String[] headArr = header.split("\n");
                for (String headLine : headArr)
                    printDataBusiness.send(StringUtil.formatPrintStrToCenter(headLine, 32,false) + "\n");
            }
            printDataBusiness.send(StringUtil.formatPrintStrToCenter(busiName,32,false) + "\n");
            printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=",32));
            try {
                // SaleType and WarehouseName each get their own row here, unlike the 48-column
                // layout, which puts them on one row.
                if (printDataJson.has("SaleType")) {
                    String saleTypeStr = printDataJson.getString("SaleType");
                    printDataBusiness.send(saleTypeStr + "\n");
                }
                if(printDataJson.has("WarehouseName")){
                    String saleTypeStr = printDataJson.getString("WarehouseName");
                    printDataBusiness.send(saleTypeStr + "\n");
                }

            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.e(logTag, e.toString());
            }
            printDataBusiness.send(clientName+"\n");
            printDataBusiness.send(operateUserName + "\n");
            printDataBusiness.send(busiNo+"\n");

            try {
                // The branch row is printed only when the key exists and its value is non-empty.
                // BusiUtil.getValue then supplies the text.
                if(printDataJson.has("BranchName")) {
                    if(StringUtil.isStringNotEmpty(printDataJson.getString("BranchName"))) {
                        String branchNameStr = BusiUtil.getValue(printDataJson,"BranchName");
                        printDataBusiness.send(branchNameStr + "\n");
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.e(logTag, e.toString());
            }

            // A getString failure here is only printed to the stack trace and not logged through
            // LogUtil.
            if(printDataJson.has("RelatedNo"))
            {
                try {
                    printDataBusiness.send(printDataJson.getString("RelatedNo") + "\n");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            try {
                // Pauses the worker thread 220 ms between groups of sends. An interrupt is printed
                // and ignored, so printing continues.
                Thread.sleep(220);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            printDataBusiness.send(busiDate+"\n");
            printDataBusiness.send(" \n");
            printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=",32));
            // The fixed column titles roughly line up with the row fields below: 7 blanks, price
            // centered in 9, one blank, count in 5, unit in 3.
            printDataBusiness.send("商品     单价   数量 单位 \n");
            try {
                Thread.sleep(220);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }


            // Model mode always takes the preview activity's rows, overwriting the static list for
            // later jobs too.
            if (isModel)
                listData = PrintPreviewModelActivity.listData;

            if(listData!=null) {
                for (int i = 0; i < listData.size(); i++) {
                    Map mapData = listData.get(i);
                    // ProductName, SalePrice, SaleCount and SaleAmt must be present in every row,
                    // because toString is called on them directly.
                    String productNameStr = mapData.get("ProductName").toString();
                    String productFormStr = BusiUtil.getValueFromMap(mapData,"ProductForm");
                    String salePriceStr = StringUtil.parseMoneyEdit(mapData.get("SalePrice").toString(), BaseActivity.MoneyDecimalDigits);
                    String countInfo = mapData.get("SaleCount").toString();
                    String IsDecimalStr = BusiUtil.getValueFromMap(mapData, "IsDecimal");
                    // Only rows whose IsDecimal value is "1" have their count reparsed as a double
                    // and rewritten with the user's count decimal digits. Other rows print
                    // SaleCount exactly as stored.
                    if ("1".equals(IsDecimalStr)) {
                        countInfo = StringUtil.doubleToStringForCount(StringUtil.strToDouble(countInfo), UserLoginInfo.getInstances().getCountDecimalDigits());
                    }
                    String unitNameStr = "";
                    // ProductUnitName wins whenever the key exists, even if its value is empty.
                    // UnitName is used only when that key is absent, and otherwise the unit stays
                    // "".
                    if (mapData.containsKey("ProductUnitName")) {
                        unitNameStr = mapData.get("ProductUnitName").toString();
                    } else
                    if (mapData.containsKey("UnitName")) {
                        unitNameStr = mapData.get("UnitName").toString();
                    }
                    String payPriceStr = StringUtil.parseMoneyEdit(mapData.get("SaleAmt").toString(), BaseActivity.MoneyDecimalDigits);

                    printDataBusiness.send(productNameStr + "\n");

                    // The price row is built in two sends with no line break between them: 7
                    // blanks and the price centered in 9, then 1 blank, count in 5 and unit in 3,
                    // then "\n".
                    printDataBusiness.send(StringUtil.formatPrintStr(" ", 7) + StringUtil.formatPrintStrToCenter(salePriceStr, 9, true));
                    printDataBusiness.send(StringUtil.formatPrintStr(" ", 1) + StringUtil.formatPrintStr(countInfo, 5) + StringUtil.formatPrintStr(unitNameStr, 3) + "\n");

                    // Subtotal row: the fixed label, 13 blanks, then the row's SaleAmt centered in
                    // 13.
                    printDataBusiness.send("小计金额" + StringUtil.formatPrintStr(" ", 13) + StringUtil.formatPrintStrToCenter(payPriceStr, 13, false) + "\n");

                    // A 32-dash separator goes between rows but not after the last one, where the
                    // "=" rule follows instead.
                    if (i != listData.size() - 1) {
                        printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 32));
                    }

                    try {
                        Thread.sleep(220);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=",32));
            // Total row: label, 12 blank columns, the stock count of allCount centered in 6, one
            // blank, then allAmt centered in 11.
            printDataBusiness.send("合计"+ StringUtil.formatPrintStr("",12) + StringUtil.formatPrintStrToCenter(StringUtil.getStockCount(allCount), 6, true)+ StringUtil.formatPrintStr(" ",1) + StringUtil.formatPrintStrToCenter(allAmt, 11,false) + "\n");
            printDataBusiness.send(" \n");
            try {
                if(printDataJson.has("DiscountRate")) {
                    String DiscountRateStr = printDataJson.getString("DiscountRate");
                    printDataBusiness.send(DiscountRateStr + "\n");
                }

            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.e(logTag, e.toString());
            }
            // The tax line needs both the tax switch and a TaxAmt key in the JSON. The printed
            // text is the bundle's rateAmt, not the JSON value.
            if (isTaxOpen)
                if (printDataJson.has("TaxAmt")) {
                    printDataBusiness.send(rateAmt+"\n");
                }
            // The key only gates the line; its text is the bundle's otherFeeAmt.
            if(printDataJson.has("OtherFee"))
            {
                printDataBusiness.send(otherFeeAmt+"\n");
            }
            try{
                Thread.sleep(220);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }

            // Same pattern: the AccountName key decides, and the bundle's accountName is printed.
            if(printDataJson.has("AccountName"))
            {
                printDataBusiness.send(accountName + "\n");
            }

            if ("1".equals(printStyle) || "2".equals(printStyle)|| "3".equals(printStyle)|| "4".equals(printStyle))
                printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-",25));

            // The payable line is always printed. Deduction, order amount and paid amount follow
            // only when their bundle strings are non-empty.
            printDataBusiness.send(shouldPayAmt + "\n");
            if (StringUtil.isStringNotEmpty(deductAmt))
                printDataBusiness.send(deductAmt + "\n");
            if(StringUtil.isStringNotEmpty(oderAmt))
                printDataBusiness.send(oderAmt + "\n");
            if (StringUtil.isStringNotEmpty(realPayAmt))
                printDataBusiness.send( realPayAmt + "\n");

            // The debt text comes straight from the JSON value, not from the bundle.
            if (printDataJson.has("AllDebt")) {
                try {
                    String DebtInfo = printDataJson.getString("AllDebt");
                    printDataBusiness.send(DebtInfo + "\n");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if(printDataJson.has("Remark"))
            {
                try {
                    String RemarkInfo = printDataJson.getString("Remark");
                    printDataBusiness.send(RemarkInfo+"\n");
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.e(logTag, e.toString());
                }
            }
            printDataBusiness.send("\n");

            try {
                // The trade number row needs the key present and a non-empty value; has() is
                // checked first, so getString is never called on a missing key.
                if (printDataJson.has("TradeNo") && StringUtil.isStringNotEmpty(printDataJson.getString("TradeNo"))) {
                    printDataBusiness.send("交易流水号: "+printDataJson.getString("TradeNo") + "\n");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.e(logTag, e.toString());
            }

            try {
                // When a trade time is printed, an extra blank row follows it.
                if (printDataJson.has("TradeTime") && StringUtil.isStringNotEmpty(printDataJson.getString("TradeTime"))) {
                    printDataBusiness.send("交易时间: "+printDataJson.getString("TradeTime") + "\n");
                    printDataBusiness.send("\n");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.e(logTag, e.toString());
            }

            Date currentTime = new Date();
            // The print time is the device's current time at this moment, formatted in the default
            // locale. For example, 2 PM is shown as "…14:00:00" because the pattern uses a 24-hour
            // field.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String printDate = formatter.format(currentTime);
            printDataBusiness.send("打印时间: "+printDate+"\n");
            printDataBusiness.send(" \n");

            // The footer is split and centered per line in 32 columns, like the header.
            if (StringUtil.isStringNotEmpty(footer))
            {
                String[] footerArr = footer.split("\n");
                for (String footLine : footerArr)
                    printDataBusiness.send(StringUtil.formatPrintStrToCenter(footLine, 32,false) + "\n");
            }
        }
        else {
            // 48-column layout, shared by widths 80 and 808.
            if (paperWidth == 80 || paperWidth == 808){
                if (StringUtil.isStringNotEmpty(header))
                {
                    String[] headArr = header.split("\n");
                    for (String headLine : headArr)
                        printDataBusiness.send(StringUtil.formatPrintStrToCenter(headLine, 48,false) + "\n");
                }
                printDataBusiness.send(StringUtil.formatPrintStrToCenter(busiName,48,false) + "\n");
                printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=",48));
                // Style "9" hands the header block to printHeader, which takes the client name
                // from the JSON. Other styles print the bundle's clientName here.
                if ("9".equals(printStyle))
                    printHeader(operateUserName,busiDate,busiNo);
                else
                {
                    if (printDataJson.has("SaleType"))
                        try {
                            String saleTypeStr = printDataJson.getString("SaleType");
                            // SaleType is padded to 26 columns without a line break, so
                            // WarehouseName lands on the same row. The single newline after them
                            // is sent only if at least one of the two keys exists.
                            printDataBusiness.send(StringUtil.formatPrintStr(saleTypeStr,26));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtil.e(logTag, e.toString());
                        }
                    if (printDataJson.has("WarehouseName"))
                        try {
                            String warehouseNameStr = printDataJson.getString("WarehouseName");
                            printDataBusiness.send(warehouseNameStr);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtil.e(logTag, e.toString());
                        }
                    if (printDataJson.has("SaleType")||printDataJson.has("WarehouseName"))
                        printDataBusiness.send("\n");
                    // Two values per row: the left one is padded to 26 columns and the right one
                    // follows directly, for example client | operator and number | date.
                    printDataBusiness.send(StringUtil.formatPrintStr(clientName,26) + operateUserName+"\n");
                    printDataBusiness.send(StringUtil.formatPrintStr(busiNo,26) + busiDate+"\n");
                    if(printDataJson.has("RelatedNo"))
                    {
                        try {
                            String dataStr = printDataJson.getString("RelatedNo");
                            printDataBusiness.send(dataStr+"\n");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtil.e(logTag, e.toString());
                        }
                    }
                }

                try {
                    Thread.sleep(220);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                printDataBusiness.send(" \n");
                printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-",48));

                // Defaults to showing "/form" after product names. A PrintProductForm key can turn
                // this off, and a bad value is logged while the default true is kept.
                boolean hasProductForm = true;
                if(printDataJson.has("PrintProductForm"))
                {
                    try {
                        hasProductForm = printDataJson.getBoolean("PrintProductForm");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtil.e(logTag, e.toString());
                    }
                }

                // The title row picks one of four variants: with or without "/規格" in the name
                // title, and with or without a 6-wide tax-rate column. Column widths are 14, 6, 8,
                // 5, then 6 for tax, then the amount.
                if (isTaxOpen)
                {
                    if (hasProductForm)
                    {
                        printDataBusiness.send(StringUtil.formatPrintStr(PrintUtil.getPrintKey("商品名称/规格", printKeyScope +"", printStyle),14) +
                                StringUtil.formatPrintStr(PrintUtil.getPrintKey("数量", printKeyScope +"", printStyle),6) +
                                StringUtil.formatPrintStr(PrintUtil.getPrintKey("单价", printKeyScope +"", printStyle),8) +
                                StringUtil.formatPrintStr(PrintUtil.getPrintKey("单位", printKeyScope +"", printStyle),5) +
                                StringUtil.formatPrintStr(PrintUtil.getPrintKey("税率", printKeyScope +"", printStyle),6) +
                                PrintUtil.getPrintKey("金额", printKeyScope +"", printStyle)+"\n");
                    }
                    else
                        printDataBusiness.send(StringUtil.formatPrintStr(PrintUtil.getPrintKey("商品名称", printKeyScope +"", printStyle),14) +
                                StringUtil.formatPrintStr(PrintUtil.getPrintKey("数量", printKeyScope +"", printStyle),6) +
                                StringUtil.formatPrintStr(PrintUtil.getPrintKey("单价", printKeyScope +"", printStyle),8) +
                                StringUtil.formatPrintStr(PrintUtil.getPrintKey("单位", printKeyScope +"", printStyle),5) +
                                StringUtil.formatPrintStr(PrintUtil.getPrintKey("税率", printKeyScope +"", printStyle),6) +
                                PrintUtil.getPrintKey("金额", printKeyScope +"", printStyle)+"\n");
                }
                else
                {
                    if (hasProductForm)
                        printDataBusiness.send(StringUtil.formatPrintStr(PrintUtil.getPrintKey("商品名称/规格", printKeyScope +"", printStyle),14) +
                                StringUtil.formatPrintStr(PrintUtil.getPrintKey("数量", printKeyScope +"", printStyle),6) +
                                StringUtil.formatPrintStr(PrintUtil.getPrintKey("单价", printKeyScope +"", printStyle),8) +
                                StringUtil.formatPrintStr(PrintUtil.getPrintKey("单位", printKeyScope +"", printStyle),5) +
                                PrintUtil.getPrintKey("金额", printKeyScope +"", printStyle)+"\n");
                    else
                        printDataBusiness.send(StringUtil.formatPrintStr(PrintUtil.getPrintKey("商品名称", printKeyScope +"", printStyle),14) +
                                StringUtil.formatPrintStr(PrintUtil.getPrintKey("数量", printKeyScope +"", printStyle),6) +
                                StringUtil.formatPrintStr(PrintUtil.getPrintKey("单价", printKeyScope +"", printStyle),8) +
                                StringUtil.formatPrintStr(PrintUtil.getPrintKey("单位", printKeyScope +"", printStyle),5) +
                                PrintUtil.getPrintKey("金额", printKeyScope +"", printStyle)+"\n");
                }
                // As in the 58 mm branch, model mode overwrites the static listData before the
                // rows are read.
                if (isModel)
                    listData = PrintPreviewModelActivity.listData;

                if(listData!=null)
                {
                    for (int i = 0; i < listData.size(); i++)
                    {
                        Map mapData = listData.get(i);
                        String productNameStr = mapData.get("ProductName").toString();
                        // In this layout TaxRate must be present in every row, because toString
                        // is called on it directly.
                        String productFormStr = BusiUtil.getValueFromMap(mapData,"ProductForm");
                        // The form is appended only when it is non-empty and product forms are
                        // enabled. For example, "Tea" with form "500g" prints as "Tea/500g".
                        if (StringUtil.isStringNotEmpty(productFormStr)&& hasProductForm) {
                            productNameStr += "/" + productFormStr;
                        }
                        String salePriceStr = StringUtil.parseMoneyEdit(mapData.get("SalePrice").toString(), BaseActivity.MoneyDecimalDigits);
                        String countInfo = mapData.get("SaleCount").toString();
                        String IsDecimalStr = BusiUtil.getValueFromMap(mapData,"IsDecimal");
                        if ("1".equals(IsDecimalStr))
                        {
                            // This layout formats decimal quantities with the count digit setting,
                            // as on 58 mm paper.
                            countInfo = StringUtil.doubleToStringForCount(StringUtil.strToDouble(countInfo), UserLoginInfo.getInstances().getCountDecimalDigits());
                        }
                        String unitNameStr = "";
                        // Unlike the 58 mm branch, an empty ProductUnitName falls through to
                        // UnitName. A key that exists with a blank value no longer hides the
                        // fallback.
                        if (mapData.containsKey("ProductUnitName")
                                && StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(mapData,"ProductUnitName"))){
                            unitNameStr = mapData.get("ProductUnitName").toString();
                        }else if (mapData.containsKey("UnitName"))
                            unitNameStr = mapData.get("UnitName").toString();
                        String taxRate = mapData.get("TaxRate").toString();
                        String payPriceStr = StringUtil.parseMoneyEdit(mapData.get("SaleAmt").toString(),BaseActivity.MoneyDecimalDigits);

                        printDataBusiness.send(productNameStr+"\n");

                        // Second row of each product: 14 blanks under the name column, then count
                        // in 6, price in 8 and unit in 5, matching the title widths.
                        printDataBusiness.send(StringUtil.formatPrintStr(" ",14) +
                                StringUtil.formatPrintStr(countInfo,6));
                        printDataBusiness.send(StringUtil.formatPrintStr(salePriceStr,8) +
                                StringUtil.formatPrintStr(unitNameStr,5));
                        if (isTaxOpen)
                            printDataBusiness.send(" "+StringUtil.formatPrintStr(taxRate.indexOf("%")>-1 ? taxRate : taxRate+"%",6));
                        printDataBusiness.send(payPriceStr+"\n");

                        try {
                            Thread.sleep(220);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                }
                printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-",48));
                // Total row: label in 14 columns, the stock count unpadded, then blanks of 8+10
                // with tax or 8+6 without, and finally allAmt centered in 12. The blank run is 4
                // columns wider when the tax column is shown.
                if (isTaxOpen)
                    printDataBusiness.send(StringUtil.formatPrintStr(PrintUtil.getPrintKey("合计", printKeyScope +"", printStyle),14) +
                            StringUtil.getStockCount(allCount) + StringUtil.formatPrintStr("",8)+StringUtil.formatPrintStr("",10)+StringUtil.formatPrintStrToCenter(allAmt,12,false)+"\n");
                else
                    printDataBusiness.send(StringUtil.formatPrintStr(PrintUtil.getPrintKey("合计", printKeyScope +"", printStyle),14) +
                            StringUtil.getStockCount(allCount) + StringUtil.formatPrintStr("",8)+ StringUtil.formatPrintStr("",6)+StringUtil.formatPrintStrToCenter(allAmt,12,false)+"\n");
                printDataBusiness.send(" \n");
                // Style "9" uses printSummary, which takes the amounts as arguments. It does not
                // print deductAmt, realPayAmt or AllDebt, which the other path below prints.
                if ("9".equals(printStyle))
                    printSummary(isTaxOpen,rateAmt,otherFeeAmt,shouldPayAmt,oderAmt,accountName);
                else
                {
                    if (printDataJson.has("DiscountRate"))
                        try {
                            String discountRateStr = printDataJson.getString("DiscountRate");
                            printDataBusiness.send(discountRateStr + "\n");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtil.e(logTag, e.toString());
                        }
                    // The tax line is padded to 26 columns and ended at once, so it stands on its
                    // own row.
                    if (isTaxOpen)
                        printDataBusiness.send(StringUtil.formatPrintStr(rateAmt,26) + "\n");
                    // The other-fee text is padded to 26 without a newline, so the payable amount
                    // on the next send shares its row.
                    if (printDataJson.has("OtherFee"))
                        printDataBusiness.send(StringUtil.formatPrintStr(otherFeeAmt,26));
                    printDataBusiness.send(shouldPayAmt+"\n");
                    try {
                        Thread.sleep(220);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The account name is padded to 26 without a newline. The next row's text,
                    // either deductAmt or realPayAmt, continues on the same row.
                    if (printDataJson.has("AccountName"))
                        printDataBusiness.send(StringUtil.formatPrintStr(accountName,26));
                    if (StringUtil.isStringNotEmpty(deductAmt))
                        printDataBusiness.send(deductAmt+"\n");
                    // Unlike the 58 mm path, the paid amount is sent even when empty, which yields
                    // a bare line break.
                    printDataBusiness.send(realPayAmt+"\n");
                    if (printDataJson.has("AllDebt"))
                        try {
                            String allDebtStr = printDataJson.getString("AllDebt");
                            printDataBusiness.send(allDebtStr + "\n");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtil.e(logTag, e.toString());
                        }
                    if (printDataJson.has("Remark"))
                        try {
                            String remarkStr = printDataJson.getString("Remark");
                            printDataBusiness.send(remarkStr + "\n");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtil.e(logTag, e.toString());
                        }
                }

                printDataBusiness.send("\n");
                try {
                    if (printDataJson.has("TradeNo") && StringUtil.isStringNotEmpty(printDataJson.getString("TradeNo"))) {
                        printDataBusiness.send("交易流水号: "+printDataJson.getString("TradeNo") + "\n");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.e(logTag, e.toString());
                }

                try {
                    if (printDataJson.has("TradeTime") && StringUtil.isStringNotEmpty(printDataJson.getString("TradeTime"))) {
                        printDataBusiness.send("交易时间: "+printDataJson.getString("TradeTime") + "\n");
                        printDataBusiness.send("\n");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.e(logTag, e.toString());
                }


                Date currentTime = new Date();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                String printDate = formatter.format(currentTime);
                // Here the print-time label comes from PrintUtil.getPrintKey instead of a fixed
                // string, and is followed by ": ".
                printDataBusiness.send(PrintUtil.getPrintKey("打印时间", printKeyScope +"", printStyle)+": "+printDate+"\n");
                printDataBusiness.send(" \n");
                if (StringUtil.isStringNotEmpty(footer))
                {
                    String[] footerArr = footer.split("\n");
                    for (String footLine : footerArr)
                        printDataBusiness.send(StringUtil.formatPrintStrToCenter(footLine, 48,false) + "\n");
                }
            }
        }

        // Runs for every width, including unmatched ones, so every job ends with a pause and three
        // blank rows.
        try {
            Thread.sleep(220);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        printDataBusiness.send(" \n");
        printDataBusiness.send(" \n");
        printDataBusiness.send(" \n");

        // Reached after all sends return. No success flag is set here.
        LogUtil.i(logTag, "执行完毕");
    }

    /**
     * Summary block for the 48-column layout under style "9". Only the discount line and the
     * tax/newline choice depend on the if/else; every statement from the OtherFee check onward
     * runs whether tax is on or off.
     */
    private void printSummary(boolean isOpenTax,String rateAmt,String otherFeeAmt,String shouldPayAmt,String orderAmt,String accountName)
    {
        if (printDataJson.has("DiscountRate"))
            try {
                String discountRateStr = printDataJson.getString("DiscountRate");
                // The discount is padded to 26 and left open, so the tax line completes that row
                // when tax is on.
                printDataBusiness.send(StringUtil.formatPrintStr(discountRateStr,26));
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.e(logTag, e.toString());
            }
        // With tax off, a newline is sent only if a discount was printed, to close that row. With
        // no discount and tax off, nothing is sent here.
        if (isOpenTax)
            printDataBusiness.send(rateAmt + "\n");
        else
            if(printDataJson.has("DiscountRate"))
                printDataBusiness.send("\n");

            // The other fee is padded to 26 without a newline, so when AccountName exists the
            // account name fills the right half of the same row.
            if (printDataJson.has("OtherFee"))
                printDataBusiness.send(StringUtil.formatPrintStr(otherFeeAmt,26));
            if (printDataJson.has("AccountName"))
                printDataBusiness.send(accountName+"\n");
            printDataBusiness.send(shouldPayAmt+"\n");
            // orderAmt receives oderAmt from printReceipt and is printed only when non-empty.
            if (StringUtil.isStringNotEmpty(orderAmt))
                printDataBusiness.send(orderAmt+"\n");
            try {
                Thread.sleep(220);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (printDataJson.has("Remark"))
                try {
                    String remarkStr = printDataJson.getString("Remark");
                    printDataBusiness.send(remarkStr + "\n");
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.e(logTag, e.toString());
                }

    }

    /**
     * Header block for the 48-column layout under style "9". The bundle's client name is replaced
     * by the JSON ClientName, and number and date are laid out differently from the default style.
     */
    private void printHeader(String operateUserNameStr,String busiDateStr,String busiNoStr)
    {
        if (printDataJson.has("SaleType"))
            try {
                String saleTypeStr = printDataJson.getString("SaleType");
                // The sale type is padded to 26 and left open, so the client name shares its row.
                // The newline below is sent if either key exists.
                printDataBusiness.send(StringUtil.formatPrintStr(saleTypeStr,26));
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.e(logTag, e.toString());
            }
        // BusiUtil.getValue is called without a prior has() check, so its own handling of a
        // missing ClientName decides what is printed.
        String clientNameStr = BusiUtil.getValue(printDataJson,"ClientName");
        printDataBusiness.send(clientNameStr);
        if (printDataJson.has("SaleType") || printDataJson.has("ClientName"))
            printDataBusiness.send("\n");
        // The operator is padded to 26 with the business date after it on one row. The business
        // number then gets its own row.
        printDataBusiness.send(StringUtil.formatPrintStr(operateUserNameStr,26) + busiDateStr+"\n");
        printDataBusiness.send(busiNoStr+"\n");
        if(printDataJson.has("BranchName")) {
            // The branch row is added only when the key exists and BusiUtil.getValue returns
            // non-empty text. The value is then fetched a second time to print it.
            if(StringUtil.isStringNotEmpty(BusiUtil.getValue(printDataJson,"BranchName"))) {
                String branchNameStr = BusiUtil.getValue(printDataJson,"BranchName");
                printDataBusiness.send(branchNameStr + "\n");
            }
        }
    }
}
