/*
 * Builds a text receipt for one business document and streams it, piece by piece, through
 * PrintDataBusiness.send as an IntentService job. onHandleIntent first copies the intent's
 * "bundle" extras into instance fields and parses the printDataStr JSON into printData.
 * printReceipt then lays out the receipt for a 58 (32-column) or 80/808 (48-column) paper width.
 * It reads optional keys from that JSON and item rows from the static listData. On the 48-column
 * layout, a printMode of "9" sends the client block and the money block to printClientHeader and
 * printPaymentSummary, and most labels come from PrintUtil.getPrintKey with the template id and
 * mode.
 */
package com.welsavel.qsm.app.core.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.PrintUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.activity.print.PrintPreviewModelActivity;
import com.welsavel.qsm.wise.seller.business.PrintDataBusiness;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;
import com.welsavel.qsm.wise.seller.business.SalePayBusiness;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 打印服务类
 */
public class PrintService extends IntentService
{
    public static boolean isSuccess = false;
    /**
     * Item rows read by printReceipt. The list is static and shared across the process, so a
     * caller sets it before starting the service, unless the IsModel extra is true; then it is
     * replaced with PrintPreviewModelActivity.listData. Every map needs ProductName, SalePrice,
     * SaleCount and SaleAmt, because toString() is called on those values directly. A null list
     * still prints the table header and totals, just with no rows.
     */
    public static List<Map<String, Object>> listData = null;

    private final String logTag = "PrintService";//打印信息
    boolean isModel = false;//是否使用打印预览模板的数据
    /**
     * Selects the layout in printReceipt: 58 gives 32 columns, and 80 or 808 give 48 columns. Any
     * other value, including the 0 that Bundle.getInt returns when "width" is absent, prints only
     * the leading and trailing blank lines.
     */
    int paperWidth;//打印机型号 58/80mm
    /**
     * Passed as the string "58" to every PrintUtil.getPrintKey call, together with printMode.
     */
    int printTemplateId = 58;//打印模板Id
    JSONObject pendingJson = null;
    JSONObject spareJson = new JSONObject();
    String spareText1 = "";//备用字符串
    String spareText2 = "";//备用字符串
    String clientName = "";//客户、供应商名称（根据业务单而变）
    String busiNo = "";//业务单号
    String busiDate = "";//业务单日期（带时分秒）
    String busiId = "";//业务单ID
    String allCount = "";//总数量
    String allAmount = "";//合计总金额
    String rateAmount = "";//税款
    String otherFee = "";//其他费用
    String shouldPayAmount = "";//应付款（应收款）
    String realPayAmount = "";//实付款（实收款）

    /**
     * 经手人
     */
    String operatorText = "";//经手人
    String header = "";//打印小票头部信息
    String busiName = "";//业务单类型
    String accountName = "";//收款账户
    String footer = "";//打印小票尾部信息
    String deductAmount = "";//优惠金额
    String orderAmount = "";//定金及历史单据抵扣金额
    String totalReceiveAmount = "";//收款总额
    private SaleAndStorageBusiness saleAndStorageBusiness = null;

    private JSONObject spareJson2 = null;
    private JSONObject printData = null;

    private PrintDataBusiness printDataBusiness;//打印客户端业务辅助类

    private boolean isOpenTax = false;//是否开启税率
    /**
     * Business-type code, compared as a string. "9" switches the 48-column layout to
     * printClientHeader and printPaymentSummary. "1" to "4" add a 25-dash rule before the payable
     * line on the 58 layout.
     */
    private String printMode = "1";//根据打印的业务类型状态
    private boolean spareFlag = true;
    private SalePayBusiness salePayBusiness = null;

    public PrintService()
    {
        // The name is handed to IntentService, which uses it for its worker thread.
        super("PrintService");
    }

    /**
     * Runs on IntentService's worker thread, one intent at a time. Arguments must be loaded first
     * because printReceipt only reads the fields that loadPrintArguments fills. printData keeps
     * its previous value if the new JSON fails to parse.
     */
    @Override
    protected void onHandleIntent(@Nullable Intent intent)
    {
        loadPrintArguments(intent);
        printReceipt();
    }

    //加载打印参数
    private void loadPrintArguments(Intent intent)
    {
        // All arguments come from the Bundle stored under the "bundle" extra, so the caller must
        // put one there. A missing string key leaves its field null, and a concatenated field such
        // as clientName or busiNo is then sent as the text "null".
        Bundle extras = intent.getBundleExtra("bundle");
        isModel = intent.getBooleanExtra("IsModel", false);
        //加载打印数据
        LogUtil.i(logTag, extras.getString("printBundleData"));
        try
        {
            // A JSONException here is only logged and loading continues, so printData keeps
            // whatever value it already had.
            printData = new JSONObject(extras.getString("printDataStr"));
        }
        catch (JSONException e)
        {
            LogUtil.e(logTag, e.toString());
        }
        // A new sender is built for each intent, with this service as its Context.
        printDataBusiness = new PrintDataBusiness(PrintService.this);
        paperWidth = extras.getInt("width");//打印机型号
        clientName = extras.getString("clientNameStr");
        busiNo = extras.getString("busiNoStr");
        busiDate = extras.getString("busiDateStr");
        busiId = extras.getString("busiId");
        allCount = extras.getString("allCountStr");
        allAmount = extras.getString("allAmtStr");
        rateAmount = extras.getString("rateAmtStr");
        otherFee = extras.getString("otherFeeStr");
        shouldPayAmount = extras.getString("shouldPayAmtStr");
        realPayAmount = extras.getString("realPayAmtStr");

        //经手人
        operatorText = extras.getString("operateUserName");
        // Bundle.getBoolean yields false when the key is absent, which turns off every tax column
        // and tax line.
        isOpenTax = extras.getBoolean("isOpenTax");
        //经手人文本不带标签时，加上经手人标签
        if (operatorText.indexOf("：") < 0)
        {
            // Runs when the operator text has no full-width colon, so operateUserName must be
            // present, since indexOf is called on it. For example, "Li" becomes the label looked
            // up for 经手人 with template "58" and mode "1", then "：", then "Li". Text that already
            // contains "：" is used unchanged.
            operatorText = PrintUtil.getPrintKey("经手人", printTemplateId + "", printMode + "") + "：" + operatorText;
        }

        header = extras.getString("header");
        busiName = extras.getString("busiName");
        accountName = extras.getString("accountName");
        footer = extras.getString("footer");
        deductAmount = extras.getString("deductAmt");
        orderAmount = extras.getString("oderAmt");
        totalReceiveAmount = extras.getString("totalReceiveAmt");
    }


    //打印小票信息
    private void printReceipt()
    {
        // Every receipt starts with one blank line and ends with three, whichever width branch
        // runs.
        printDataBusiness.send(" \n");

        // 58 layout: centred text uses 32 columns, and most values are sent one per line exactly
        // as the caller formatted them.
        if (paperWidth == 58)//58打印纸操作
        {
            if (StringUtil.isStringNotEmpty(header))//打印头部信息
            {
                // Each line of a multi-line header is centred on its own, so a header with two
                // lines prints two centred lines. An empty header is skipped.
                String[] info = header.split("\n");
                for (String str :
                        info)
                {
                    printDataBusiness.send(StringUtil.formatPrintStrToCenter(str, 32, false) + "\n");
                }
            }
            printDataBusiness.send(StringUtil.formatPrintStrToCenter(busiName, 32, false) + "\n");//写入小票信息
            printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 32));//分隔符=
            try
            {
                // Optional JSON keys print only when present. A JSONException from getString is
                // logged, and the rest of the receipt still prints.
                if (printData.has("SaleType"))
                {
                    printDataBusiness.send(printData.getString("SaleType") + "\n");
                }
                if (printData.has("WarehouseName"))
                {
                    printDataBusiness.send(printData.getString("WarehouseName") + "\n");
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                LogUtil.e(logTag, e.toString());
            }
            printDataBusiness.send(clientName + "\n");
            printDataBusiness.send(operatorText + "\n");
            printDataBusiness.send(busiNo + "\n");

            //有分店名称时打印分店名称
            try
            {
                // The branch line needs both the key and a non-empty value.
                if (printData.has("BranchName") && StringUtil.isStringNotEmpty(printData.getString("BranchName")))
                {
                    String branchName = BusiUtil.getValue(printData, "BranchName");
                    printDataBusiness.send(branchName + "\n");
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                LogUtil.e(logTag, e.toString());
            }
            if (printData.has("RelatedNo"))//已选择的订单
            {
                try
                {
                    printDataBusiness.send(printData.getString("RelatedNo") + "\n");
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            BusiUtil.sleep("");
            printDataBusiness.send(busiDate + "\n");
            printDataBusiness.send(" \n");
            printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 32));//分隔符=
            // Fixed column header for the 58 layout. Unlike the 48-column header, it is not looked
            // up through PrintUtil.getPrintKey.
            printDataBusiness.send("商品     单价   数量 单位 \n");
            BusiUtil.sleep("");
            if (isModel)
            {
                // With IsModel set, the preview activity's list replaces the static list, and it
                // stays there for later intents.
                listData = PrintPreviewModelActivity.listData;
            }
            //逐行打印商品明细
            if (listData != null)
            {
                // Each item prints as three lines: the name, then price, count and unit, then the
                // subtotal.
                for (int i = 0; i < listData.size(); i++)
                {
                    Map<String, Object> map = listData.get(i);
                    String name = map.get("ProductName").toString();
                    String form = BusiUtil.getValueFromMap(map, "ProductForm");
                    String price = StringUtil.parseMoneyEdit(map.get("SalePrice").toString(), BaseActivity.MoneyDecimalDigits);
                    String count = map.get("SaleCount").toString();
                    if ("1".equals(BusiUtil.getValueFromMap(map, "IsDecimal")))
                    {
                        // Counts flagged IsDecimal "1" are parsed to a double and re-rendered with
                        // the logged-in user's count decimal digits. Other counts print exactly as
                        // given.
                        count = StringUtil.doubleToStringForCount(StringUtil.strToDouble(count), UserLoginInfo.getInstances().getCountDecimalDigits());
                    }
                    String unit = "";
                    // ProductUnitName wins whenever the key exists, even with an empty value.
                    // UnitName is only a fallback, and with neither key the unit column stays
                    // blank.
                    if (map.containsKey("ProductUnitName"))
                    {
                        unit = map.get("ProductUnitName").toString();
                    }
                    else if (map.containsKey("UnitName"))
                    {
                        unit = map.get("UnitName").toString();
                    }

                    String subTotal = StringUtil.parseMoneyEdit(map.get("SaleAmt").toString(), BaseActivity.MoneyDecimalDigits);
                    printDataBusiness.send(name + "\n");
                    // The price sits after a 7-column indent in a 9-column centred field. With the
                    // 1, 5 and 3 widths that follow, the row requests 7+9+1+5+3 = 25 of the 32
                    // columns.
                    printDataBusiness.send(StringUtil.formatPrintStr(" ", 7) + StringUtil.formatPrintStrToCenter(price, 9, true));
                    printDataBusiness.send(StringUtil.formatPrintStr(" ", 1) + StringUtil.formatPrintStr(count, 5) +
                            StringUtil.formatPrintStr(unit, 3) + "\n");
                    // The subtotal label is followed by 13 padding columns, then the amount
                    // centred in 13.
                    printDataBusiness.send("小计金额" + StringUtil.formatPrintStr(" ", 13) + StringUtil.formatPrintStrToCenter(subTotal, 13, false) + "\n");

                    // A dashed rule separates items but is left out after the last one, where the
                    // "=" rule follows instead.
                    if (i != listData.size() - 1)
                    {
                        printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 32));
                    }
                    BusiUtil.sleep("");
                }
            }

            //分隔符=
            printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 32));
            // Totals row: the label, 12 padding columns, the formatted total count centred in 6,
            // one space, then the total amount centred in 11.
            printDataBusiness.send("合计" + StringUtil.formatPrintStr("", 12) +
                    StringUtil.formatPrintStrToCenter(StringUtil.getStockCount(allCount), 6, true) + StringUtil.formatPrintStr(" ", 1) + StringUtil.formatPrintStrToCenter(allAmount, 11, false) + "\n");

            //空格符 \n换行符
            printDataBusiness.send(" \n");

            if (printData.has("DiscountRate"))
            {
                try
                {
                    printDataBusiness.send(printData.getString("DiscountRate") + "\n");
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    LogUtil.e(logTag, e.toString());
                }
            }
            // The tax line needs both the tax switch and a TaxAmt key in the JSON. Only the key's
            // presence matters; the printed text comes from rateAmtStr.
            if (isOpenTax && printData.has("TaxAmt"))
            {
                printDataBusiness.send(rateAmount + "\n");
            }
            // Key presence in the JSON gates lines whose text comes from the bundle: OtherFee
            // gates otherFeeStr, and AccountName below gates accountName.
            if (printData.has("OtherFee"))
            {
                printDataBusiness.send(otherFee + "\n");
            }

            BusiUtil.sleep("");
            if (printData.has("AccountName"))
            {
                printDataBusiness.send(accountName + "\n");
            }
            //业务类型为1至4时打印分隔线
            if ("1".equals(printMode) || "2".equals(printMode) || "3".equals(printMode) || "4".equals(printMode))
            {
                printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 25));
            }
            // The payable line always prints. The discount, deposit-deduction and paid lines below
            // print only when their text is non-empty.
            printDataBusiness.send(shouldPayAmount + "\n");
            if (StringUtil.isStringNotEmpty(deductAmount))//优惠金额
            {
                printDataBusiness.send(deductAmount + "\n");
            }
            if (StringUtil.isStringNotEmpty(orderAmount))//定金及历史订单抵扣
            {
                printDataBusiness.send(orderAmount + "\n");
            }
            if (StringUtil.isStringNotEmpty(realPayAmount))//实际付款
            {
                printDataBusiness.send(realPayAmount + "\n");
            }
            // The debt and remark lines are sent exactly as stored in the JSON.
            if (printData.has("AllDebt"))
            {
                try
                {
                    printDataBusiness.send(printData.getString("AllDebt") + "\n");
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            if (printData.has("Remark"))
            {
                try
                {
                    printDataBusiness.send(printData.getString("Remark") + "\n");
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    LogUtil.e(logTag, e.toString());
                }
            }

            printDataBusiness.send("\n");
            try
            {
                // TradeNo and TradeTime each need a non-empty value, and TradeTime adds one extra
                // blank line after itself.
                if (printData.has("TradeNo") && StringUtil.isStringNotEmpty(printData.getString("TradeNo")))//交易流水号
                {
                    printDataBusiness.send("交易流水号: " + printData.getString("TradeNo") + "\n");
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                LogUtil.e(logTag, e.toString());
            }
            try
            {
                if (printData.has("TradeTime") && StringUtil.isStringNotEmpty(printData.getString("TradeTime")))//交易支付时间
                {
                    printDataBusiness.send("交易时间: " + printData.getString("TradeTime") + "\n");
                    printDataBusiness.send("\n");
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                LogUtil.e(logTag, e.toString());
            }

            // 打印时间
            Date currentTime = new Date();
            // The print time is the device clock when formatting runs, in the default locale. It
            // is separate from the document date in busiDate.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String dateString = formatter.format(currentTime);
            printDataBusiness.send("打印时间： " + dateString + "\n");
            // 放置页尾信息

            printDataBusiness.send(" \n");
            // The footer is split and centred line by line, like the header.
            if (StringUtil.isStringNotEmpty(footer))//打印尾部信息
            {
                String[] info = footer.split("\n");
                for (String str :
                        info)
                {
                    printDataBusiness.send(StringUtil.formatPrintStrToCenter(str, 32, false) + "\n");
                }
            }
        }
        else if (paperWidth == 80 || paperWidth == 808)
        {
            // 48-column layout for widths 80 and 808. Most lines pair a left field padded to 26
            // columns with a right value that fills the remaining 22, for example client name with
            // operator, or document number with date.
            if (StringUtil.isStringNotEmpty(header))//打印头部信息
            {
                String[] info = header.split("\n");
                for (String str :
                        info)
                {
                    printDataBusiness.send(StringUtil.formatPrintStrToCenter(str, 48, false) + "\n");
                }
            }

            printDataBusiness.send(StringUtil.formatPrintStrToCenter(busiName, 48, false) + "\n");//写入小票信息
            printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 48));//分隔符=

            //业务类型为9时使用另一种客户信息格式
            if ("9".equals(printMode))
            {
                // Mode "9" swaps in a client block that reads ClientName from the JSON rather than
                // the bundle, and that orders operator, date and number differently.
                printClientHeader(operatorText, busiDate, busiNo);
            }
            else
            {
                // SaleType, padded to 26, and WarehouseName share one line. That line is closed by
                // a single newline when either key exists.
                if (printData.has("SaleType"))
                {
                    try
                    {
                        final String saleType = printData.getString("SaleType");
                        printDataBusiness.send(StringUtil.formatPrintStr(saleType, 26));
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        LogUtil.e(logTag, e.toString());
                    }
                }
                if (printData.has("WarehouseName"))
                {
                    try
                    {
                        final String warehouseName = printData.getString("WarehouseName");
                        printDataBusiness.send(warehouseName);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        LogUtil.e(logTag, e.toString());
                    }
                }
                if (printData.has("SaleType") || printData.has("WarehouseName"))
                {
                    printDataBusiness.send("\n");
                }

                // The left column is 26 wide, and the right column takes the remaining 22 of 48.
                printDataBusiness.send(StringUtil.formatPrintStr(clientName, 26) + operatorText + "\n");
                printDataBusiness.send(StringUtil.formatPrintStr(busiNo, 26) + busiDate + "\n");

                if (printData.has("RelatedNo"))//已选择的订单
                {
                    try
                    {
                        printDataBusiness.send(printData.getString("RelatedNo") + "\n");
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        LogUtil.e(logTag, e.toString());
                    }
                }
            }
            BusiUtil.sleep("");
            printDataBusiness.send(" \n");
            printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 48));//分隔符-

            //是否打印商品规格
            boolean showProductForm = true;
            // Showing the product form defaults to on. If getBoolean fails on a PrintProductForm
            // key, the error is logged and the form stays on.
            if (printData.has("PrintProductForm"))//是否打印规格
            {
                try
                {
                    showProductForm = printData.getBoolean("PrintProductForm");
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    LogUtil.e(logTag, e.toString());
                }
            }
            // There are four header variants. The tax switch adds a 6-wide tax-rate column, and
            // showProductForm only changes the first label. The widths 14, 6, 8, 5 and, with tax,
            // 6 add up to 39 columns before the amount label, or 33 without tax.
            if (isOpenTax)
            {
                if (showProductForm)
                {
                    printDataBusiness.send(StringUtil.formatPrintStr(PrintUtil.getPrintKey("商品名称/规格", printTemplateId + "", printMode), 14) +
                            StringUtil.formatPrintStr(PrintUtil.getPrintKey("数量", printTemplateId + "", printMode), 6) +
                            StringUtil.formatPrintStr(PrintUtil.getPrintKey("单价", printTemplateId + "", printMode), 8) +
                            StringUtil.formatPrintStr(PrintUtil.getPrintKey("单位", printTemplateId + "", printMode), 5) +
                            StringUtil.formatPrintStr(PrintUtil.getPrintKey("税率", printTemplateId + "", printMode), 6) +
                            PrintUtil.getPrintKey("金额", printTemplateId + "", printMode) + "\n");
                }
                else
                {
                    printDataBusiness.send(StringUtil.formatPrintStr(PrintUtil.getPrintKey("商品名称", printTemplateId + "", printMode), 14) +
                            StringUtil.formatPrintStr(PrintUtil.getPrintKey("数量", printTemplateId + "", printMode), 6) +
                            StringUtil.formatPrintStr(PrintUtil.getPrintKey("单价", printTemplateId + "", printMode), 8) +
                            StringUtil.formatPrintStr(PrintUtil.getPrintKey("单位", printTemplateId + "", printMode), 5) +
                            StringUtil.formatPrintStr(PrintUtil.getPrintKey("税率", printTemplateId + "", printMode), 6) +
                            PrintUtil.getPrintKey("金额", printTemplateId + "", printMode) + "\n");
                }
            }
            else
            {
                if (showProductForm)
                {
                    printDataBusiness.send(StringUtil.formatPrintStr(PrintUtil.getPrintKey("商品名称/规格", printTemplateId + "", printMode), 14) +
                            StringUtil.formatPrintStr(PrintUtil.getPrintKey("数量", printTemplateId + "", printMode), 6) +
                            StringUtil.formatPrintStr(PrintUtil.getPrintKey("单价", printTemplateId + "", printMode), 8) +
                            StringUtil.formatPrintStr(PrintUtil.getPrintKey("单位", printTemplateId + "", printMode), 5) +
                            PrintUtil.getPrintKey("金额", printTemplateId + "", printMode) + "\n");
                }
                else
                {
                    printDataBusiness.send(StringUtil.formatPrintStr(PrintUtil.getPrintKey("商品名称", printTemplateId + "", printMode), 14) +
                            StringUtil.formatPrintStr(PrintUtil.getPrintKey("数量", printTemplateId + "", printMode), 6) +
                            StringUtil.formatPrintStr(PrintUtil.getPrintKey("单价", printTemplateId + "", printMode), 8) +
                            StringUtil.formatPrintStr(PrintUtil.getPrintKey("单位", printTemplateId + "", printMode), 5) +
                            PrintUtil.getPrintKey("金额", printTemplateId + "", printMode) + "\n");
                }
            }

            if (isModel)
            {
                listData = PrintPreviewModelActivity.listData;
            }
            //逐行打印商品明细
            if (listData != null)
            {
                for (int i = 0; i < listData.size(); i++)
                {
                    Map<String, Object> map = listData.get(i);
                    String name = map.get("ProductName").toString();
                    // TaxRate must be present on the 80/808 path, because
                    // toString() is called directly.
                    String form = BusiUtil.getValueFromMap(map, "ProductForm");
                    // Name and form are joined as "name/form" only when the form is non-empty and
                    // form display is on.
                    if (StringUtil.isStringNotEmpty(form) && showProductForm)
                    {
                        name = name + "/" + form;
                    }
                    String price = StringUtil.parseMoneyEdit(map.get("SalePrice").toString(), BaseActivity.MoneyDecimalDigits);
                    String count = map.get("SaleCount").toString();
                    if ("1".equals(BusiUtil.getValueFromMap(map, "IsDecimal")))
                    {
                        count = StringUtil.doubleToStringForCount(StringUtil.strToDouble(count), UserLoginInfo.getInstances().getCountDecimalDigits());
                    }
                    String unit = "";
                    // Unlike the 58 layout, ProductUnitName must also have a non-empty value to
                    // win over UnitName.
                    if (map.containsKey("ProductUnitName")
                            && StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(map, "ProductUnitName")))
                    {
                        unit = map.get("ProductUnitName").toString();
                    }
                    else
                        if (map.containsKey("UnitName"))
                        {
                            unit = map.get("UnitName").toString();
                        }

                    String rate = map.get("TaxRate").toString();
                    String subTotal = StringUtil.parseMoneyEdit(map.get("SaleAmt").toString(), BaseActivity.MoneyDecimalDigits);

                    printDataBusiness.send(name + "\n");
                    // Row layout: 14 blank columns under the name column, the count in 6, the
                    // price in 8 and the unit in 5. When tax is on, a space and the rate in 6
                    // follow, and the subtotal ends the line unpadded.
                    printDataBusiness.send(StringUtil.formatPrintStr(" ", 14) + StringUtil.formatPrintStr(count, 6));
                    printDataBusiness.send(StringUtil.formatPrintStr(price, 8) + StringUtil.formatPrintStr(unit, 5));
                    if (isOpenTax)
                    {
                        // A rate without a percent sign gets one: "13" prints as "13%", while
                        // "13%" is kept as it is.
                        printDataBusiness.send(" " + StringUtil.formatPrintStr((rate.indexOf("%") > -1 ? rate : rate + "%"), 6));
                    }
                    printDataBusiness.send(subTotal + "\n");
                    BusiUtil.sleep("");
                }
            }
            //分隔符-
            printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 48));
            // Totals row: the label in 14 and the total count unpadded. Next come 8+10 = 18 blank
            // columns with tax, or 8+6 = 14 without, which leaves room for the tax-rate column.
            // The total amount follows, centred in 12.
            if (isOpenTax)
            {
                printDataBusiness.send(StringUtil.formatPrintStr(PrintUtil.getPrintKey("合计", printTemplateId + "", printMode), 14) +
                        StringUtil.getStockCount(allCount) + StringUtil.formatPrintStr("", 8) +
                        StringUtil.formatPrintStr("", 10) +
                        StringUtil.formatPrintStrToCenter(allAmount, 12, false) + "\n");
            }
            else
            {
                printDataBusiness.send(StringUtil.formatPrintStr(PrintUtil.getPrintKey("合计", printTemplateId + "", printMode), 14) +
                        StringUtil.getStockCount(allCount) + StringUtil.formatPrintStr("", 8) +
                        StringUtil.formatPrintStr("", 6) +
                        StringUtil.formatPrintStrToCenter(allAmount, 12, false) + "\n");
            }
            //空格符 \n换行符
            printDataBusiness.send(" \n");

            // For the money block, mode "9" delegates to printPaymentSummary, and any other mode
            // runs the inline sequence below.
            if ("9".equals(printMode))
            {
                //业务类型为9时的金额打印格式
                printPaymentSummary(isOpenTax, rateAmount, otherFee, shouldPayAmount, orderAmount, accountName);
            }
            else
            {
                if (printData.has("DiscountRate"))
                {
                    try
                    {
                        printDataBusiness.send(printData.getString("DiscountRate") + "\n");
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        LogUtil.e(logTag, e.toString());
                    }
                }
                if (isOpenTax)
                {
                    // Here the tax line only needs the tax switch, unlike the 58 layout, which
                    // also needs a TaxAmt key.
                    printDataBusiness.send(StringUtil.formatPrintStr(rateAmount, 26) + "\n");
                }
                if (printData.has("OtherFee"))
                {
                    // OtherFee is padded to 26 with no newline, so the payable amount prints on
                    // the same line to its right. Without the key, the payable line stands alone.
                    printDataBusiness.send(StringUtil.formatPrintStr(otherFee, 26));
                }
                printDataBusiness.send(shouldPayAmount + "\n");

                BusiUtil.sleep("");
                if (printData.has("AccountName"))
                {
                    // In the same way, the account name takes the left 26 columns. The deduction
                    // fills the right side, or, if there is none, the paid amount does.
                    printDataBusiness.send(StringUtil.formatPrintStr(accountName, 26));
                }
                if (StringUtil.isStringNotEmpty(deductAmount))//优惠金额
                {
                    printDataBusiness.send(deductAmount + "\n");
                }
                // Unlike the 58 layout, the paid line prints even when its text is empty.
                printDataBusiness.send(realPayAmount + "\n");
                if (printData.has("AllDebt"))
                {
                    try
                    {
                        printDataBusiness.send(printData.getString("AllDebt") + "\n");
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        LogUtil.e(logTag, e.toString());
                    }
                }
                if (printData.has("Remark"))
                {
                    try
                    {
                        printDataBusiness.send(printData.getString("Remark") + "\n");
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        LogUtil.e(logTag, e.toString());
                    }
                }
            }
            printDataBusiness.send("\n");
            try
            {
                if (printData.has("TradeNo") && StringUtil.isStringNotEmpty(printData.getString("TradeNo")))//交易流水号
                {
                    printDataBusiness.send("交易流水号: " + printData.getString("TradeNo") + "\n");
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                LogUtil.e(logTag, e.toString());
            }
            try
            {
                if (printData.has("TradeTime") && StringUtil.isStringNotEmpty(printData.getString("TradeTime")))//交易支付时间
                {
                    printDataBusiness.send("交易时间: " + printData.getString("TradeTime") + "\n");
                    printDataBusiness.send("\n");
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                LogUtil.e(logTag, e.toString());
            }

            // 打印时间
            Date currentTime = new Date();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String dateString = formatter.format(currentTime);
            // This layout looks the label up through getPrintKey, while the 58 layout uses a fixed
            // label with a full-width colon.
            printDataBusiness.send(PrintUtil.getPrintKey("打印时间", printTemplateId + "", printMode) + ": " + dateString + "\n");
            // 放置页尾信息

            printDataBusiness.send(" \n");
            if (StringUtil.isStringNotEmpty(footer))//打印尾部信息
            {
                String[] info = footer.split("\n");
                for (String str :
                        info)
                {
                    printDataBusiness.send(StringUtil.formatPrintStrToCenter(str, 48, false) + "\n");
                }
            }
        }


        // These trailing blank lines are also sent when the width matched neither branch.
        BusiUtil.sleep("");

        printDataBusiness.send(" \n");
        printDataBusiness.send(" \n");
        printDataBusiness.send(" \n");

        LogUtil.i(logTag, "执行完毕");
    }

    /// <summary>
    /// 业务类型为9时的金额信息
    /// </summary>
    /// <param name="isOpenTax">是否开启税率</param>
    /// <param name="rateAmount">税款</param>
    /// <param name="otherFee">其他费用</param>
    /// <param name="shouldPayAmount">应付款（应收款）</param>
    /// <param name="orderAmount">定金及历史单据抵扣金额</param>
    /// <param name="accountName">账户名称</param>
    private void printPaymentSummary(boolean isOpenTax, String rateAmount, String otherFee, String shouldPayAmount, String orderAmount, String accountName)
    {
        // Lays out the mode "9" money block from the values printReceipt passes in from its
        // fields. The discount rate, padded to 26, is closed by the tax amount when tax is on, or
        // by a bare newline otherwise. With neither discount nor tax, nothing prints at this step.
        if (printData.has("DiscountRate"))
        {
            try
            {
                printDataBusiness.send(StringUtil.formatPrintStr(printData.getString("DiscountRate"), 26));
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                LogUtil.e(logTag, e.toString());
            }
        }

        if (isOpenTax)
        {
            printDataBusiness.send(rateAmount + "\n");
        }
        else if (printData.has("DiscountRate"))
        {
            printDataBusiness.send("\n");
        }

        // OtherFee, padded to 26, pairs with the account name. If OtherFee exists without
        // AccountName, the payable amount lands on that line instead.
        if (printData.has("OtherFee"))
        {
            printDataBusiness.send(StringUtil.formatPrintStr(otherFee, 26));
        }
        if (printData.has("AccountName"))
        {
            printDataBusiness.send(accountName + "\n");
        }

        // The payable line always prints, and the deposit line prints only when non-empty. This
        // block has no deduction, paid or AllDebt lines.
        printDataBusiness.send(shouldPayAmount + "\n");
        if (StringUtil.isStringNotEmpty(orderAmount))//定金收款
        {
            printDataBusiness.send(orderAmount + "\n");
        }
        BusiUtil.sleep("");

        if (printData.has("Remark"))
        {
            try
            {
                printDataBusiness.send(printData.getString("Remark") + "\n");
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                LogUtil.e(logTag, e.toString());
            }
        }
    }

    /// <summary>
    /// 客户信息（业务类型为9时）
    /// </summary>
    private void printClientHeader(String operatorText, String busiDate, String busiNo)
    {
        // Builds the mode "9" client block. The sale type, padded to 26, shares a line with the
        // client name. Then come the operator padded to 26 beside the date, the document number,
        // and the branch when it is non-empty.
        if (printData.has("SaleType"))
        {
            try
            {
                final String saleType = printData.getString("SaleType");
                printDataBusiness.send(StringUtil.formatPrintStr(saleType, 26));
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                LogUtil.e(logTag, e.toString());
            }
        }

        // ClientName here comes from printData through BusiUtil.getValue, and this local shadows
        // the bundle-loaded clientName field. It is sent even when the key is absent, but the line
        // break only follows when SaleType or ClientName exists.
        final String clientName = BusiUtil.getValue(printData, "ClientName");
        printDataBusiness.send(clientName);
        if (printData.has("SaleType") || printData.has("ClientName"))
        {
            printDataBusiness.send("\n");
        }

        printDataBusiness.send(StringUtil.formatPrintStr(operatorText, 26) + busiDate + "\n");
        printDataBusiness.send(busiNo + "\n");

        //有分店名称时打印分店名称
        if (printData.has("BranchName") && StringUtil.isStringNotEmpty(BusiUtil.getValue(printData, "BranchName")))
        {
            String branchName = BusiUtil.getValue(printData, "BranchName");
            printDataBusiness.send(branchName + "\n");
        }
    }
}
