/*
 * Formats a sales-exchange slip from a JSON document and streams it, piece by piece, to a
 * PrintDataBusiness printer. printSaleExchange58 lays the slip out in 32-column lines and
 * printSaleExchange80 in 48-column lines. Each entry point first calls loadPrintConfig, which
 * fills the static header, footer, font and FieldN switches; every later helper reads those
 * fields, so none of them may run before a load. The entry point prints the header, hands each
 * non-empty detail group to printDetails58 or printDetails80, then prints totals, settlement,
 * debt, remark and delivery blocks. It finishes with the footer of the matching width and either
 * ends the job or feeds lines and sends a cut command, calling BusiUtil.sleep with the printer
 * type between groups of sends.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.PrintUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.business.PrintDataBusiness;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static members. The configuration lives in static fields, so every call shares one set
 * of values, and each load replaces what an earlier call left behind.
 */
public class PrintSaleExchangeUtil {
    /**
     * Header text. It may hold several lines separated by newline, and each is printed centred on
     * its own line. An empty value prints no header. Only loadPrintConfig sets it, and that method
     * requires the key.
     */
    private static String TopTitle="";
    /**
     * "1" selects the large-font variants. The header and many values are then sent with
     * BYTE_COMMANDS[4] at half the usual width (16 instead of 32, 24 instead of 48), and most
     * labels are dropped so only the value is printed. Any other value, including empty, keeps the
     * normal output.
     */
    private static String IsEnlargeFont="";
    /**
     * Footer text, split on newline like TopTitle and passed to printFooter32 or printFooter48 at
     * the end of each slip.
     */
    private static String BottomTitle="";
    /**
     * Print switches, each compared with "1" through equals, so any other value hides its section.
     * They start as "1", but loadPrintConfig overwrites only the keys present in the config it
     * receives. A key missing from a later config therefore keeps whatever value the previous load
     * left, which is not necessarily the default.
     */
    private static String Field1 ="1",// "单据类型"是否打印
            Field2 = "1",// "仓库"是否打印
            Field3 = "1",// "整单折扣"是否打印
            Field4 = "1",// "折后税额"是否打印
            Field5 = "1",// "其他费用"是否打印
            Field6 = "1",// "结算明细"是否打印
            Field7 = "1",// "备注"是否打印
            Field8 = "1",// "累计欠款"是否打印
            Field9 = "1",// 规格是否打印
            Field10 = "1",// 商品名称前显示条码
            Field11 = "1",// "物流"是否打印
            Field12 = "1",// "条码"是否打印
            Field13 = "1",// "QPB"是否打印
            Field14 = "1";// "商品序号"是否打印

    /**
     * Copies the configuration into the static fields. TopTitle, IsEnlargeFont and BottomTitle are
     * read with getString, which throws JSONException when a key is missing, so the print stops
     * before any slip text is sent. Field1 to Field14 are optional and guarded by has().
     */
    private static void loadPrintConfig(JSONObject jobjPrintConfig) throws Exception{
        TopTitle=jobjPrintConfig.getString("TopTitle");
        IsEnlargeFont=jobjPrintConfig.getString("IsEnlargeFont");
        BottomTitle=jobjPrintConfig.getString("BottomTitle");
        // Each guard keeps the old value when its key is absent. For example, if the previous
        // config set Field5 to "0" and this one lacks Field5, the other-fees line stays hidden.
        if (jobjPrintConfig.has("Field1"))
            Field1=jobjPrintConfig.getString("Field1");
        if (jobjPrintConfig.has("Field2"))
            Field2=jobjPrintConfig.getString("Field2");
        if (jobjPrintConfig.has("Field3"))
            Field3=jobjPrintConfig.getString("Field3");
        if (jobjPrintConfig.has("Field4"))
            Field4=jobjPrintConfig.getString("Field4");
        if (jobjPrintConfig.has("Field5"))
            Field5=jobjPrintConfig.getString("Field5");
        if (jobjPrintConfig.has("Field6"))
            Field6=jobjPrintConfig.getString("Field6");
        if (jobjPrintConfig.has("Field7"))
            Field7=jobjPrintConfig.getString("Field7");
        if (jobjPrintConfig.has("Field8"))
            Field8=jobjPrintConfig.getString("Field8");
        if (jobjPrintConfig.has("Field9"))
            Field9=jobjPrintConfig.getString("Field9");
        if (jobjPrintConfig.has("Field10"))
            Field10=jobjPrintConfig.getString("Field10");
        if (jobjPrintConfig.has("Field11"))
            Field11=jobjPrintConfig.getString("Field11");
        if (jobjPrintConfig.has("Field12"))
            Field12=jobjPrintConfig.getString("Field12");
        if (jobjPrintConfig.has("Field13"))
            Field13=jobjPrintConfig.getString("Field13");
        if (jobjPrintConfig.has("Field14"))
            Field14=jobjPrintConfig.getString("Field14");
    }

    /**
     * 打印单据底部
     * @param strBottomTitle 底部标题
     */
    private static void printFooter48(String strBottomTitle,PrintDataBusiness mService,String strPrintType){
        // Closes an 80 mm slip: the print time centred in 48 columns, two newlines, then each
        // newline-separated line of strBottomTitle centred in 48 columns on its own line.
        mService.send(StringUtil.formatPrintStrToCenterNew("打印时间：" + DateUtil.getNowDateStr(),48,false));
        mService.send("\n");
        mService.send("\n");
        // When StringUtil.isStringNotEmpty rejects the title, no footer text lines are sent.
        // Otherwise a title "a\nb" yields two centred lines.
        if (StringUtil.isStringNotEmpty(strBottomTitle)) {
            for (String item : strBottomTitle.split("\n")) {
                mService.send(StringUtil.formatPrintStrToCenterNew(item,48,false) + "\n");
            }
        }
        BusiUtil.sleep(strPrintType);

        // Printers accepted by BusiUtil.isPTSDKPrint get no trailing lines. All other printers get
        // three centred empty 48-column lines after the footer.
        if (!BusiUtil.isPTSDKPrint(strPrintType)){
            mService.send(StringUtil.formatPrintStrToCenterNew("",48,false) + "\n");
            mService.send(StringUtil.formatPrintStrToCenterNew("",48,false) + "\n");
            mService.send(StringUtil.formatPrintStrToCenterNew("",48,false) + "\n");

        }

    }

    /**
     * 58的打印机
     * @param mPrintDataBusiness 打印业务实例
     * @param jobjPrint 打印数据
     * @param strPrintType 打印机型号
     * @throws Exception
     */
    public static void printSaleExchange58(PrintDataBusiness mPrintDataBusiness,JSONObject jobjPrintConfig,JSONObject jobjPrint,String strPrintType)
            throws Exception {
        // Entry point for 58 mm printers, 32 columns per line. Many keys of jobjPrint are read
        // with getString, for example WarehouseName, BusiAmt, FractionAmt, FAReceAmt,
        // ThisReceivables and AccountId. A missing key throws JSONException out of this method,
        // and whatever was already sent stays on the paper.
        LogUtil.d(BusiUtil.Log_Tag, "开始立即打印里的打印方法");

        // Must run before anything below reads TopTitle, IsEnlargeFont or the FieldN switches.
        loadPrintConfig(jobjPrintConfig);
        // 抬头
        if (StringUtil.isStringNotEmpty(TopTitle)) {
            // Each newline-separated header line is centred. With large font the width is halved
            // to 16 and BYTE_COMMANDS[4] is sent with the text; otherwise the width is 32.
            for (String item : TopTitle.split("\n")) {
                if (IsEnlargeFont.equals("1")) {// 是否开启了大字体打印
                    mPrintDataBusiness.send(StringUtil.formatPrintStrToCenterNew(item,16,false) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    mPrintDataBusiness.send(StringUtil.formatPrintStrToCenterNew(item,32,false) + "\n");
                }
            }
        }

        // 标题（销售单抬头）
        mPrintDataBusiness.send(StringUtil.formatPrintStrToCenterNew("销售换货单",32,false) + "\n");
        mPrintDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 32));
        // These three values come through BusiUtil.getValue. WarehouseName below is read with
        // getString instead, which throws if the key is absent.
        String strClientName = BusiUtil.getValue(jobjPrint, "ClientName");
        String strPreInNo = BusiUtil.getValue(jobjPrint, "ExchangeNo");
        String strEmployeeName = BusiUtil.getValue(jobjPrint, "BusiUserName");

        // 客户
        if (IsEnlargeFont.equals("1")) {// 是否开启了大字体打印
            // Large font prints the client name alone, with no "客户：" label and no width
            // formatting, followed by a separate newline.
            mPrintDataBusiness.send(strClientName, PrintDataBusiness.BYTE_COMMANDS[4]);
            mPrintDataBusiness.send("\n");
        } else {
            mPrintDataBusiness.send(StringUtil.formatPrintStr("客户：" + strClientName, 32) + "\n");
        }
        // 销售类型
        if("1".equals(Field1)) {
            // Field1 controls the bill-type line. BillTypeStr is read through getValue like the
            // header values.
            mPrintDataBusiness.send(StringUtil.formatPrintStr("销售类型：" + BusiUtil.getValue(jobjPrint, "BillTypeStr"), 32) + "\n");
        }
        //仓库
        String strWarehouseName = jobjPrint.getString("WarehouseName");
        // The warehouse line needs Field2 to be "1" and a non-empty name. An empty WarehouseName
        // is skipped quietly, but a missing key has already thrown on the line above.
        if("1".equals(Field2)&&StringUtil.isStringNotEmpty(strWarehouseName)) {
            mPrintDataBusiness.send(StringUtil.formatPrintStr("仓库：" + strWarehouseName, 32));
            mPrintDataBusiness.send("\n");
        }

        // 经手人
        mPrintDataBusiness.send(StringUtil.formatPrintStr("经手人：" + strEmployeeName, 32) + "\n");
        // 单号
        mPrintDataBusiness.send(StringUtil.formatPrintStr("单号：" + strPreInNo, 32) + "\n");
        // A pause point between the header block and the date line. The date line that follows
        // keeps only the first 10 characters of BusiDate. A shorter value throws
        // StringIndexOutOfBoundsException, which ends the print part-way through the slip.
        BusiUtil.sleep(strPrintType);

        // 日期
        mPrintDataBusiness.send(StringUtil.formatPrintStr("日期：" + (BusiUtil.getValue(jobjPrint, "BusiDate")).substring(0, 10),
                32));
        mPrintDataBusiness.send("\n");

        // Defaults to "0", so a document without IsOpenTaxRate never prints the tax line. The
        // JSONException from getString is caught and only its stack trace is printed.
        String IsOpenTaxRate = "0";
        try {
            IsOpenTaxRate = jobjPrint.getString("IsOpenTaxRate");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //1-销售 2-销售退货 3-换出 4-换入
        if (jobjPrint.has("SaleDetails") && jobjPrint.getJSONArray("SaleDetails").length() > 0){
            // Groups print in a fixed order: sale, return, exchange-out, exchange-in. Each group
            // prints only when its array exists and has entries, and the matching ProductCountN
            // and BusiAmtN keys are then required. For example, a non-empty SaleReturnDetails
            // needs ProductCount2 and BusiAmt2. The 58 mm detail layout has no tax column.
            printDetails58(mPrintDataBusiness,strPrintType,jobjPrint.getJSONArray("SaleDetails"),jobjPrint.getString("ProductCount1"),jobjPrint.getString("BusiAmt1"),1,"销售商品");

        }

        if (jobjPrint.has("SaleReturnDetails") && jobjPrint.getJSONArray("SaleReturnDetails").length() > 0){
            printDetails58(mPrintDataBusiness,strPrintType,jobjPrint.getJSONArray("SaleReturnDetails"),jobjPrint.getString("ProductCount2"),jobjPrint.getString("BusiAmt2"),2,"退货商品");

        }

        if (jobjPrint.has("ExchangeOutDetails") && jobjPrint.getJSONArray("ExchangeOutDetails").length() > 0){
            printDetails58(mPrintDataBusiness,strPrintType,jobjPrint.getJSONArray("ExchangeOutDetails"),jobjPrint.getString("ProductCount3"),jobjPrint.getString("BusiAmt3"),3,"换出商品");

        }

        // An empty ExchangeInDetails array, like any empty group, prints neither a header row nor
        // a total row.
        if (jobjPrint.has("ExchangeInDetails") && jobjPrint.getJSONArray("ExchangeInDetails").length() > 0){
            printDetails58(mPrintDataBusiness,strPrintType,jobjPrint.getJSONArray("ExchangeInDetails"),jobjPrint.getString("ProductCount4"),jobjPrint.getString("BusiAmt4"),4,"换入商品");

        }
        // A double-line separator, then the bill total from BusiAmt. Every amount on the slip is
        // passed through parseMoneyEdit with BaseActivity.MoneyDecimalDigits.
        mPrintDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 32));
        mPrintDataBusiness.send(StringUtil.formatPrintStr(
                "合计：" + StringUtil.parseMoneyEdit(jobjPrint.getString("BusiAmt"), BaseActivity.MoneyDecimalDigits), 32) + "\n"); // 合计金额
        //整单折扣
        if("1".equals(Field3)) {
            // Whole-bill discount, shown only when Field3 is "1". DisAmt is required only in that
            // case.
            mPrintDataBusiness.send(StringUtil.formatPrintStr("整单折扣：" + StringUtil
                    .parseMoneyEdit(jobjPrint.getString("DisAmt"), BaseActivity.MoneyDecimalDigits), 32)); // 整单折扣
            mPrintDataBusiness.send("\n");
        }

        //折后税额
        if("1".equals(Field4)&&"1".equals(IsOpenTaxRate)) {
            // The tax line needs both Field4 and IsOpenTaxRate to be "1". With IsOpenTaxRate
            // defaulted to "0" above, it never prints.
            mPrintDataBusiness.send(StringUtil.formatPrintStr("折后税额：" + StringUtil
                    .parseMoneyEdit(jobjPrint.getString("TaxAmt"), BaseActivity.MoneyDecimalDigits), 32));
            mPrintDataBusiness.send("\n");
        }

        //其他费用
        if("1".equals(Field5)) {
            // Other fees, shown only when Field5 is "1". OtherFee is required only in that case.
            mPrintDataBusiness.send(StringUtil.formatPrintStr("其他费用：" + StringUtil
                    .parseMoneyEdit(jobjPrint.getString("OtherFee"), BaseActivity.MoneyDecimalDigits), 32)); // 其它费用
            mPrintDataBusiness.send("\n");
        }

        //抹零
        BusiUtil.sleep(strPrintType);
        // FractionAmt is always required. Its line prints only when the value is non-empty and
        // StringUtil.strToDouble gives something other than 0.0, so "0.00" hides it and "-0.30"
        // shows it.
        String fractionAmt = jobjPrint.getString("FractionAmt");
        if(StringUtil.isStringNotEmpty(fractionAmt)&&0.0!=StringUtil.strToDouble(fractionAmt)) {
            mPrintDataBusiness.send(StringUtil.formatPrintStr("抹零：" + StringUtil
                    .parseMoneyEdit(fractionAmt, BaseActivity.MoneyDecimalDigits), 32)); // 抹零
            mPrintDataBusiness.send("\n");
        }

        //应收金额
        mPrintDataBusiness.send(StringUtil.formatPrintStr(
                "应收金额：" + StringUtil.parseMoneyEdit(jobjPrint.getString("FAReceAmt"), BaseActivity.MoneyDecimalDigits), 32));
        mPrintDataBusiness.send("\n");
        BusiUtil.sleep(strPrintType);

        // Stays null unless the settlement block loads AccountList. The code after the block uses
        // it to choose between a combined total and a single received-amount line.
        JSONArray jsonArr = null;
        //结算明细
        if(((3 == BusiUtil.getProductType()) || "1".equals(Field6)) && (3 != BusiUtil.getProductType() || "1".equals(Field4))) {
            // Without AccountList, the single top-level AccountName and ReceAmt pair is printed
            // instead, and both keys are then required.
            if(jobjPrint.has("AccountList")){
                jsonArr = jobjPrint.getJSONArray("AccountList");
            }
            if (jsonArr != null) {

                int strJsonSize = jsonArr.length();
                // Prints one name line and one amount line per account entry. An empty AccountList
                // prints nothing here.
                for (int m = 0; m < strJsonSize; m++) {
                    String strAccName = jsonArr.getJSONObject(m).getString("AccountName");
                    try {
                        int nameLength = strAccName.getBytes("GBK").length;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // Unlike the header lines, these account lines go out without width
                    // formatting.
                    mPrintDataBusiness.send("结算方式：" + strAccName);
                    mPrintDataBusiness.send("\n");
                    mPrintDataBusiness.send("实收金额：" + StringUtil.parseMoneyEdit(jsonArr.getJSONObject(m)
                                            .getString("AccountAmt"), BaseActivity.MoneyDecimalDigits));
                    mPrintDataBusiness.send("\n");
                }
            } else {
                mPrintDataBusiness.send("结算方式：" + jobjPrint.getString("AccountName"));
                mPrintDataBusiness.send("\n");
                mPrintDataBusiness.send("实收金额：" + StringUtil.parseMoneyEdit(jobjPrint.getString("ReceAmt"),
                        BaseActivity.MoneyDecimalDigits));
                mPrintDataBusiness.send("\n");
            }
            BusiUtil.sleep(strPrintType);
        }

        // 多个结算账户时打印合计实收
        if ((jsonArr != null && jsonArr.length() > 1)) {
            // With more than one account, only the combined ReceAmt follows the per-account lines.
            mPrintDataBusiness.send("合计实收：" + StringUtil.parseMoneyEdit(jobjPrint.getString("ReceAmt"), BaseActivity.MoneyDecimalDigits)
                    + "\n");
        } else {
            // 实收金额 ---单结算时
            if ((3 == BusiUtil.getProductType()) || !"1".equals(Field6)) {
                // Together with the test above, this is the exact negation of the settlement
                // condition (type 3 needs Field4 not "1", other types need Field6 not "1").
                // ReceAmt is therefore printed here only when the settlement block was skipped. As
                // a result, a one-entry AccountList shows its amount once, and an empty
                // AccountList shows no received amount at all.
                if (3 != BusiUtil.getProductType() || !"1".equals(Field4)) {
                    mPrintDataBusiness.send("实收金额：" + StringUtil.parseMoneyEdit(jobjPrint.getString("ReceAmt"), BaseActivity.MoneyDecimalDigits)
                            + "\n");
                }
            }
        }
        // Payment time and serial number are optional. Each read has its own catch, so a
        // JSONException on one does not suppress the other.
        try {
            if(jobjPrint.has("TradeTime")&& StringUtil.isStringNotEmpty(jobjPrint.getString("TradeTime"))) {
                mPrintDataBusiness.send("收款时间: " + jobjPrint.getString("TradeTime") + "\n");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if(jobjPrint.has("TradeNo")&& StringUtil.isStringNotEmpty(jobjPrint.getString("TradeNo"))) {
                // On printers accepted by isYP1Print, the serial number is split after its 19th
                // character onto a second line; a 25-character TradeNo prints 19 characters, then
                // 6. A value shorter than 19 characters throws StringIndexOutOfBoundsException,
                // which the JSONException catch does not handle, so the method exits there.
                if(BusiUtil.isYP1Print(strPrintType)) {
                    mPrintDataBusiness.send("收款流水号: " + jobjPrint.getString("TradeNo").substring(0,19) + "\n");
                    mPrintDataBusiness.send(jobjPrint.getString("TradeNo").substring(19) + "\n");
                } else {
                    mPrintDataBusiness.send("收款流水号: " + jobjPrint.getString("TradeNo") + "\n");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Refund time and refund number print only when RefundStatus is "1". has() is checked
        // first, so a missing RefundStatus prints nothing, and the refund number is split on YP1
        // printers the same way as TradeNo.
        if(jobjPrint.has("RefundStatus")&& "1".equals(jobjPrint.getString("RefundStatus"))) {
            try {
                if(jobjPrint.has("RefundTime")&& StringUtil.isStringNotEmpty(jobjPrint.getString("RefundTime"))) {
                    mPrintDataBusiness.send("退款时间: " + jobjPrint.getString("RefundTime") + "\n");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                if(jobjPrint.has("RefundNo")&& StringUtil.isStringNotEmpty(jobjPrint.getString("RefundNo"))) {
                    if(BusiUtil.isYP1Print(strPrintType)) {
                        mPrintDataBusiness.send("退款流水号: " + jobjPrint.getString("RefundNo").substring(0,19) + "\n");
                        mPrintDataBusiness.send(jobjPrint.getString("RefundNo").substring(19) + "\n");
                    } else {
                        mPrintDataBusiness.send("退款流水号: " + jobjPrint.getString("RefundNo") + "\n");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        BusiUtil.sleep(strPrintType);
        // Current-bill debt prints only when ThisReceivables converts to a non-zero number, and
        // the key is always required. Width 23 is passed here and for the cumulative line, not the
        // 32 used elsewhere.
        if (StringUtil.strToDouble(jobjPrint.getString("ThisReceivables")) != 0){//本单欠款
            mPrintDataBusiness.send(StringUtil.formatPrintStr(
                            "本单欠款：" + StringUtil.parseMoneyEdit(jobjPrint.getString("ThisReceivables"), BaseActivity.MoneyDecimalDigits),
                            23)// 本单欠款
            );
            mPrintDataBusiness.send("\n");
        }
        //累计欠款
        if("1".equals(Field8)) {
            // In the 58 mm layout only Field8 decides the cumulative-debt line. The 80 mm layout
            // also looks at the product type.
            mPrintDataBusiness.send(StringUtil.formatPrintStr(
                            "累计欠款：" + StringUtil.parseMoneyEdit(jobjPrint.getString("TotalReceiveAmt"), BaseActivity.MoneyDecimalDigits),
                            23)// 应收款累计
            );
            mPrintDataBusiness.send("\n");
        }

        // The stored-value balance is added when AccountId contains the fixed identifier in the
        // literal. indexOf finds it anywhere in the string, so an AccountId holding several ids
        // still matches. AccountId is required even when no balance is printed.
        boolean isStore = jobjPrint.getString("AccountId").indexOf("11111111-1111-1111-1111-111111111111") > -1;
        if (isStore) {
            mPrintDataBusiness.send("储值余额：" + StringUtil.parseMoneyEdit(jobjPrint.getString("TotalStoreAmt"), BaseActivity.MoneyDecimalDigits));
            mPrintDataBusiness.send("\n");
        }

        //备注
        if("1".equals(Field7)) {
            // When Field7 is "1", BusiRemark is required and is passed through
            // StringUtil.replaceNullStr before printing.
            mPrintDataBusiness
                    .send("备注：" + StringUtil.replaceNullStr(jobjPrint.getString("BusiRemark")) + "\n");
        }// 备注

        // 物流信息
        BusiUtil.sleep(strPrintType);

        // Delivery type "3" suppresses both delivery blocks below. A missing or empty DeliveryType
        // leaves this empty string, which does not suppress them.
        String strDeliveryType = "";
        if (jobjPrint.has("DeliveryType") && StringUtil.isStringNotEmpty(jobjPrint.getString("DeliveryType"))) {
            strDeliveryType = jobjPrint.getString("DeliveryType");// 送货方式
        }

        // The logistics-order branch needs all of these: Field11 set to "1", a delivery type other
        // than "3", a LogisticsOrder key whose string form is non-empty, and a non-empty
        // LogisticsNo inside it. getJSONObject throws if LogisticsOrder is not an object, and all
        // six fields read below must exist.
        if("1".equals(Field11)&&!"3".equals(strDeliveryType)&&jobjPrint.has("LogisticsOrder")
                &&StringUtil.isStringNotEmpty(jobjPrint.getString("LogisticsOrder"))&&StringUtil.isStringNotEmpty(jobjPrint.getJSONObject("LogisticsOrder").getString("LogisticsNo"))){
            JSONObject jobjLogisticsOrder = jobjPrint.getJSONObject("LogisticsOrder");
            String strLogisticsCompany = jobjLogisticsOrder.getString("LogisticsCompany");// 物流公司
            String strLogisticsNo = jobjLogisticsOrder.getString("LogisticsNo");// 物流公司单号
            String strLogisticsPath = "";
            String strReceiverName = jobjLogisticsOrder.getString("ReceiverName");// 收件人
            String strClientTel = jobjLogisticsOrder.getString("ReceivertTel"); // 客户电话
            String strClientAddress = jobjLogisticsOrder.getString("ReceiverArea");
            String strReceAddress = jobjLogisticsOrder.getString("ReceiverAddress");

            // Only entry 0 of LogisticsPath is shown, as its ActionName followed by its ActionDate
            // in full-width brackets. With no entries, a fixed placeholder text is printed
            // instead.
            if (jobjLogisticsOrder.has("LogisticsPath") && jobjLogisticsOrder.getJSONArray("LogisticsPath").length() > 0){
                strLogisticsPath = jobjLogisticsOrder.getJSONArray("LogisticsPath").getJSONObject(0).getString("ActionName") +
                        "（"+jobjLogisticsOrder.getJSONArray("LogisticsPath").getJSONObject(0).getString("ActionDate")+"）";
            }else
                strLogisticsPath = "物流公司处理中";

            // Large font prints the six values without labels, each sent with BYTE_COMMANDS[4].
            // The area and the detail address are joined with no separator.
            if (IsEnlargeFont.equals("1")) {// 是否开启了大字体打印
                mPrintDataBusiness.send(strLogisticsCompany, PrintDataBusiness.BYTE_COMMANDS[4]);
                mPrintDataBusiness.send("\n");
                mPrintDataBusiness.send(strLogisticsNo, PrintDataBusiness.BYTE_COMMANDS[4]);
                mPrintDataBusiness.send("\n");
                mPrintDataBusiness.send(strLogisticsPath, PrintDataBusiness.BYTE_COMMANDS[4]);
                mPrintDataBusiness.send("\n");
                mPrintDataBusiness.send(strReceiverName, PrintDataBusiness.BYTE_COMMANDS[4]);
                mPrintDataBusiness.send("\n");
                mPrintDataBusiness.send(strClientTel, PrintDataBusiness.BYTE_COMMANDS[4]);
                mPrintDataBusiness.send("\n");
                mPrintDataBusiness.send(strClientAddress+strReceAddress, PrintDataBusiness.BYTE_COMMANDS[4]);
                mPrintDataBusiness.send("\n");

            }else {
                // 物流公司
                mPrintDataBusiness.send("物流公司：" + strLogisticsCompany);
                // In normal font each value gets its label, except the status line, which this 58
                // mm layout prints bare; the 80 mm layout labels it "物流状态：".
                mPrintDataBusiness.send("\n");
                // 物流单号
                mPrintDataBusiness.send("物流单号：" + strLogisticsNo);
                mPrintDataBusiness.send("\n");
                // 物流状态
                mPrintDataBusiness.send("" + strLogisticsPath);
                mPrintDataBusiness.send("\n");
                // 收件人信息
                mPrintDataBusiness.send("收件人：" + strReceiverName);
                mPrintDataBusiness.send("\n");

                mPrintDataBusiness.send("联系方式：" + strClientTel);
                mPrintDataBusiness.send("\n");

                mPrintDataBusiness.send("收件地址：" + strClientAddress + strReceAddress);
                mPrintDataBusiness.send("\n");

            }
            BusiUtil.sleep(strPrintType);

        }else if ("1".equals(Field11)&&!"3".equals(strDeliveryType)&&(StringUtil.isStringNotEmpty(jobjPrint.getString("ReceDate"))
                ||StringUtil.isStringNotEmpty(jobjPrint.getString("ClientTel"))
                ||StringUtil.isStringNotEmpty(jobjPrint.getString("ClientLink"))
                ||StringUtil.isStringNotEmpty(jobjPrint.getString("ReceAddress")))
        ) {

            // Fallback delivery branch, reached when the logistics-order branch does not apply. It
            // needs one of ReceDate, ClientTel, ClientLink or ReceAddress to be non-empty. The
            // condition reads them in that order with getString and stops at the first non-empty
            // one, so an absent key met before that throws. Inside, each line checks has() and
            // emptiness on its own.
            if(jobjPrint.has("ReceDate")&& StringUtil.isStringNotEmpty(jobjPrint.getString("ReceDate"))) {
                // 送货日期
                mPrintDataBusiness.send("送货日期：" + StringUtil.replaceNullStr(jobjPrint.getString("ReceDate")) + "\n");
            }

            // LogisticsInfo and DeliveryArea are printed only in this branch. The info string is
            // split on the ideographic comma "、", and each non-empty piece gets its own line; for
            // example, "A、、B" prints A, then B.
            if(jobjPrint.has("LogisticsInfo")&&StringUtil.isStringNotEmpty(jobjPrint.getString("LogisticsInfo"))) {
                // 物流信息 【物流公司、地址、单号】
                String logisticsInfo = jobjPrint.getString("LogisticsInfo");
                String[] split = logisticsInfo.split("、");
                for (String info : split) {
                    if (StringUtil.isStringNotEmpty(info)) {
                        if (IsEnlargeFont.equals("1")) {
                            mPrintDataBusiness.send(info, PrintDataBusiness.BYTE_COMMANDS[4]);
                            mPrintDataBusiness.send("\n");
                        } else {
                            mPrintDataBusiness.send(info);
                            mPrintDataBusiness.send("\n");
                        }
                    }
                }
            }

            if(jobjPrint.has("ClientLink")&&StringUtil.isStringNotEmpty(jobjPrint.getString("ClientLink"))) {
                //客户联系人
                if (IsEnlargeFont.equals("1")) {// 客户联系人
                    // Large font prints the contact without a label, passed through formatPrintStr
                    // with width 16, half the normal 32.
                    mPrintDataBusiness.send(StringUtil.formatPrintStr(StringUtil.replaceNullStr(jobjPrint.getString("ClientLink")), 16), PrintDataBusiness.BYTE_COMMANDS[4]);
                    mPrintDataBusiness.send("\n");
                } else {
                    mPrintDataBusiness.send(StringUtil.formatPrintStr("客户联系人：" + StringUtil.replaceNullStr(jobjPrint.getString("ClientLink")), 32));
                    mPrintDataBusiness.send("\n");
                }
            }
            if(jobjPrint.has("ClientTel")&&StringUtil.isStringNotEmpty(jobjPrint.getString("ClientTel"))) {
                // 客户电话
                if (IsEnlargeFont.equals("1")) {// 是否开启了大字体打印
                    mPrintDataBusiness.send("" + StringUtil.replaceNullStr(jobjPrint.getString("ClientTel")), PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    mPrintDataBusiness.send("联系电话：" + StringUtil.replaceNullStr(jobjPrint.getString("ClientTel")));
                }
                mPrintDataBusiness.send("\n");
            }
            if(jobjPrint.has("DeliveryArea")&&StringUtil.isStringNotEmpty(jobjPrint.getString("DeliveryArea"))) {
                // 所属地区
                if (IsEnlargeFont.equals("1")) {// 是否开启了大字体打印
                    mPrintDataBusiness.send("" + jobjPrint.getString("DeliveryArea"), PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    mPrintDataBusiness.send("所属地区：" + jobjPrint.getString("DeliveryArea"));
                }
                mPrintDataBusiness.send("\n");
            }
            if(jobjPrint.has("ReceAddress")&&StringUtil.isStringNotEmpty(jobjPrint.getString("ReceAddress"))) {
                // 送货地址
                String strClientAddress = jobjPrint.getString("ReceAddress");
                if (IsEnlargeFont.equals("1")) {// 是否开启了大字体打印
                    // Large font sends the address and its newline in one call with
                    // BYTE_COMMANDS[4]. Normal font adds the "送货地址：" label instead.
                    mPrintDataBusiness.send(StringUtil.replaceNullStr(strClientAddress) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    mPrintDataBusiness.send("送货地址：" + StringUtil.replaceNullStr(strClientAddress) + "\n");
                }
            }
        }
        // The 58 mm slip uses the 32-column footer; the 80 mm method calls printFooter48 instead.
        printFooter32(BottomTitle, mPrintDataBusiness, strPrintType);
        // Printers accepted by isCloudPrint, isAMSDKPrint, isPTSDKPrint or isYP1Print finish with
        // sendPrintEnd(58, false). Other printers get three lines, each holding a space, followed
        // by an empty text sent with BYTE_COMMANDS[20]. Any exception in that tail is swallowed,
        // so it never propagates once the slip body has been sent.
        if (BusiUtil.isCloudPrint(strPrintType)
                || BusiUtil.isAMSDKPrint(strPrintType)||BusiUtil.isPTSDKPrint(strPrintType)||BusiUtil.isYP1Print(strPrintType)) {// 如果是云打印机或其它厂家SDK的打印机，走打印结束的路，不走切纸的路
            mPrintDataBusiness.sendPrintEnd(58, false);
        } else {
            BusiUtil.sleep(strPrintType);
            // 下面代码表示，打印3行空行，然后切割。。。需要根据实际的联的多少切割时的位置来改
            try {
                mPrintDataBusiness.send(" \n");
                mPrintDataBusiness.send(" \n");
                mPrintDataBusiness.send(" \n");
                mPrintDataBusiness.send("", PrintDataBusiness.BYTE_COMMANDS[20]);
            } catch (Exception e) {

            }
        }
    }
    /**
     * 80的打印机
     * @param mPrintDataBusiness 打印业务实例
     * @param jobjPrint 打印数据
     * @param strPrintType 打印机型号
     * @throws Exception
     */
    public static void printSaleExchange80(PrintDataBusiness mPrintDataBusiness,JSONObject jobjPrintConfig,JSONObject jobjPrint,String strPrintType) throws Exception{
        // Entry point for 80 mm printers, 48 columns per line. It follows the 58 mm order but puts
        // related fields on one line as two 24-column halves. Its detail groups add a tax-rate
        // column when IsOpenTaxRate is "1". Required keys and the exceptions they raise match the
        // 58 mm method.
        LogUtil.d(BusiUtil.Log_Tag, "开始立即打印里的打印方法");
        int replaceLength = 0;

        loadPrintConfig(jobjPrintConfig);
        // 抬头
        if (StringUtil.isStringNotEmpty(TopTitle)) {
            for (String item : TopTitle.split("\n")) {
                if (IsEnlargeFont.equals("1")) {// 是否开启了大字体打印
                    // Header lines are centred in 24 columns with large font and in 48 without.
                    mPrintDataBusiness.send(StringUtil.formatPrintStrToCenterNew(item,24,false) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    mPrintDataBusiness.send(StringUtil.formatPrintStrToCenterNew(item,48,false) + "\n");
                }
            }
        }

        // 标题（销售单抬头）
        mPrintDataBusiness.send(StringUtil.formatPrintStrToCenterNew("销售换货单",48,false) + "\n");
        mPrintDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 48));
        String strClientName = BusiUtil.getValue(jobjPrint, "ClientName");
        String strPreInNo = BusiUtil.getValue(jobjPrint, "ExchangeNo");
        String strEmployeeName = BusiUtil.getValue(jobjPrint, "BusiUserName");

        // 客户
        if (IsEnlargeFont.equals("1")) {// 是否开启了大字体打印
            mPrintDataBusiness.send(strClientName, PrintDataBusiness.BYTE_COMMANDS[4]);
            mPrintDataBusiness.send("\n");
        } else {
            mPrintDataBusiness.send(StringUtil.formatPrintStr("客户：" + strClientName, 48) + "\n");
        }
        // 销售类型
        String strTxt = "";
        // Records whether any half was added to strTxt, so an empty combined line is never sent.
        // It is reset after the guarded sends so that the next pair starts out false.
        boolean isNewLine= false;
        // Bill type and warehouse share one line at 24 columns each. With both enabled the line is
        // 24 + 24 = 48; with one enabled it holds a single 24-column half.
        if("1".equals(Field1)) {
            strTxt += StringUtil.formatPrintStr("销售类型：" + BusiUtil.getValue(jobjPrint, "BillTypeStr"), 24);
            isNewLine = true;
        }
        //仓库
        String strWarehouseName = jobjPrint.getString("WarehouseName");
        if("1".equals(Field2)&&StringUtil.isStringNotEmpty(strWarehouseName)) {
            strTxt += StringUtil.formatPrintStr( "仓库：" + strWarehouseName, 24);
            isNewLine = true;
        }
        if (isNewLine) {
            mPrintDataBusiness.send(strTxt + "\n");
            isNewLine = false;
        }

        // 经手人
        mPrintDataBusiness.send(StringUtil.formatPrintStr("经手人：" + strEmployeeName, 48) + "\n");
        // 单号 + 日期
        strTxt = "";
        // Order number and date always share a line. BusiDate must be at least 10 characters long,
        // or substring throws.
        strTxt += StringUtil.formatPrintStr("单号：" + strPreInNo, 24);
        strTxt += StringUtil.formatPrintStr("日期：" + (BusiUtil.getValue(jobjPrint, "BusiDate")).substring(0, 10), 24);
        mPrintDataBusiness.send(strTxt + "\n");
        BusiUtil.sleep(strPrintType);
        String IsOpenTaxRate = "0";
        try {
            IsOpenTaxRate = jobjPrint.getString("IsOpenTaxRate");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //1-销售 2-销售退货 3-换出 4-换入
        if (jobjPrint.has("SaleDetails") && jobjPrint.getJSONArray("SaleDetails").length() > 0){
            // Unlike the 58 mm method, each group receives IsOpenTaxRate, which decides its column
            // layout.
            printDetails80(mPrintDataBusiness,strPrintType,jobjPrint.getJSONArray("SaleDetails"),jobjPrint.getString("ProductCount1"),jobjPrint.getString("BusiAmt1"),IsOpenTaxRate,1,"销售商品");
        }

        if (jobjPrint.has("SaleReturnDetails") && jobjPrint.getJSONArray("SaleReturnDetails").length() > 0){
            printDetails80(mPrintDataBusiness,strPrintType,jobjPrint.getJSONArray("SaleReturnDetails"),jobjPrint.getString("ProductCount2"),jobjPrint.getString("BusiAmt2"),IsOpenTaxRate,2,"退货商品");
        }

        if (jobjPrint.has("ExchangeOutDetails") && jobjPrint.getJSONArray("ExchangeOutDetails").length() > 0){
            printDetails80(mPrintDataBusiness,strPrintType,jobjPrint.getJSONArray("ExchangeOutDetails"),jobjPrint.getString("ProductCount3"),jobjPrint.getString("BusiAmt3"),IsOpenTaxRate,3,"换出商品");
        }

        if (jobjPrint.has("ExchangeInDetails") && jobjPrint.getJSONArray("ExchangeInDetails").length() > 0){
            printDetails80(mPrintDataBusiness,strPrintType,jobjPrint.getJSONArray("ExchangeInDetails"),jobjPrint.getString("ProductCount4"),jobjPrint.getString("BusiAmt4"),IsOpenTaxRate,4,"换入商品");
        }

        mPrintDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 48));

        // The total takes the full 48-column line.
        mPrintDataBusiness.send(StringUtil.formatPrintStr(
                "合计：" + StringUtil.parseMoneyEdit(jobjPrint.getString("BusiAmt"), BaseActivity.MoneyDecimalDigits), 48) + "\n"); // 合计金额
        // 整单折扣 + 折后税额
        strTxt = "";
        // Discount and tax pair. isNewLine was reset after the header pair, so this line is sent
        // only if at least one half is enabled, and the tax half also needs IsOpenTaxRate "1".
        if("1".equals(Field3)) {
            strTxt += StringUtil.formatPrintStr(
                    "整单折扣：" + StringUtil.parseMoneyEdit(jobjPrint.getString("DisAmt"), BaseActivity.MoneyDecimalDigits), 24);
            isNewLine = true;
        } // 整单折扣
        if("1".equals(Field4)&&"1".equals(IsOpenTaxRate)) {
            strTxt += StringUtil.formatPrintStr(
                    "折后税额：" + StringUtil.parseMoneyEdit(jobjPrint.getString("TaxAmt"), BaseActivity.MoneyDecimalDigits), 24);
            isNewLine = true;
        } // 折后税额
        if (isNewLine) {
            mPrintDataBusiness.send(strTxt + "\n");
            // Clearing strTxt here keeps the discount and tax text out of the fee line that
            // follows.
            strTxt = "";
            isNewLine = false;
        }

        // 其它费用 + 抹零
        if("1".equals(Field5)) {
            strTxt += StringUtil.formatPrintStr(
                    "其他费用：" + StringUtil.parseMoneyEdit(jobjPrint.getString("OtherFee"), BaseActivity.MoneyDecimalDigits), 24); // 其它费用
            isNewLine = true;
        }
        // FractionAmt is required and follows the same non-zero rule as in the 58 mm layout. It
        // pairs with other fees, and if Field5 is off and the amount is zero, no line is sent.
        String fractionAmt = jobjPrint.getString("FractionAmt");
        if(StringUtil.isStringNotEmpty(fractionAmt)&&0.0!=StringUtil.strToDouble(fractionAmt)) {
            strTxt += StringUtil.formatPrintStr("抹零：" + StringUtil
                    .parseMoneyEdit(fractionAmt, BaseActivity.MoneyDecimalDigits), 24); // 抹零
            isNewLine = true;
        }
        if (isNewLine) {
            mPrintDataBusiness.send(strTxt + "\n");
        }

        //应收金额
        mPrintDataBusiness.send(StringUtil.formatPrintStr(
                "应收金额：" + StringUtil.parseMoneyEdit(jobjPrint.getString("FAReceAmt"), BaseActivity.MoneyDecimalDigits), 48) + "\n");// 应收金额
        BusiUtil.sleep(strPrintType);
        // 结算方式
        JSONArray jsonArr = null;
        strTxt = "";
        // Nested form of the settlement test: the outer test requires type 3 or Field6 "1", and
        // the inner one requires a type other than 3 or Field4 "1". Type 3 therefore depends on
        // Field4, and every other type on Field6.
        if ((3 == BusiUtil.getProductType()) || "1".equals(Field6)) {
            if (3 != BusiUtil.getProductType() ||"1".equals(Field4) ) {
                if (jobjPrint.has("AccountList")) {
                    jsonArr = jobjPrint.getJSONArray("AccountList");
                }
                if (jsonArr != null) {

                    int strJsonSize = jsonArr.length();
                    for (int m = 0; m < strJsonSize; m++) {

                        String strAccName = jsonArr.getJSONObject(m).getString("AccountName");
                        int nameLength = 0;
                        try {
                            nameLength = strAccName.getBytes("GBK").length;
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }


                        // Each account gets a single line: the name half and the amount half, 24
                        // columns each.
                        strTxt = "";
                        strTxt += StringUtil.formatPrintStr("结算方式：" + strAccName, 24);

                        strTxt += StringUtil.formatPrintStr("实收金额：" + StringUtil.parseMoneyEdit(jsonArr.getJSONObject(m).getString("AccountAmt"), BaseActivity.MoneyDecimalDigits), 24);
                        mPrintDataBusiness.send(strTxt);
                        mPrintDataBusiness.send("\n");

                    }
                } else {
                    // Without AccountList, the top-level AccountName and ReceAmt form the one
                    // settlement line, and both keys are required.
                    String strAccName = jobjPrint.getString("AccountName");
                    try {
                        replaceLength = strAccName.getBytes("GBK").length;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    strTxt = "";
                    strTxt += StringUtil.formatPrintStr("结算方式：" + strAccName, 24);
                    strTxt += StringUtil.formatPrintStr("实收金额：" + StringUtil.parseMoneyEdit(jobjPrint.getString("ReceAmt"), BaseActivity.MoneyDecimalDigits), 24);
                    mPrintDataBusiness.send(strTxt);
                    mPrintDataBusiness.send("\n");
                }
                BusiUtil.sleep(strPrintType);
            }
        }
        // Same rule as the 58 mm layout: the combined total appears for several accounts, and the
        // plain received line appears only when the settlement block was skipped.
        if (jsonArr != null && jsonArr.length() > 1) {
            mPrintDataBusiness.send("合计实收：" + StringUtil.parseMoneyEdit(jobjPrint.getString("ReceAmt"), BaseActivity.MoneyDecimalDigits)
                    + "\n");
        } else {
            // 实收金额 ---单结算时
            if ((3 == BusiUtil.getProductType()) || !"1".equals(Field6)) {
                if (3 != BusiUtil.getProductType() || !"1".equals(Field4)) {
                    mPrintDataBusiness.send("实收金额：" + StringUtil.parseMoneyEdit(jobjPrint.getString("ReceAmt"), BaseActivity.MoneyDecimalDigits)
                            + "\n");
                }
            }
        }

        try {
            if(jobjPrint.has("TradeTime")&& StringUtil.isStringNotEmpty(jobjPrint.getString("TradeTime"))) {
                mPrintDataBusiness.send("收款时间: " + jobjPrint.getString("TradeTime") + "\n");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Unlike the 58 mm layout, the serial number is never split for YP1 printers here.
            if(jobjPrint.has("TradeNo")&& StringUtil.isStringNotEmpty(jobjPrint.getString("TradeNo"))) {
                mPrintDataBusiness.send("收款流水号: " + jobjPrint.getString("TradeNo") + "\n");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(jobjPrint.has("RefundStatus")&& "1".equals(jobjPrint.getString("RefundStatus"))) {
            try {
                if(jobjPrint.has("RefundTime")&& StringUtil.isStringNotEmpty(jobjPrint.getString("RefundTime"))) {
                    mPrintDataBusiness.send("退款时间: " + jobjPrint.getString("RefundTime") + "\n");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                if(jobjPrint.has("RefundNo")&& StringUtil.isStringNotEmpty(jobjPrint.getString("RefundNo"))) {
                    mPrintDataBusiness.send("退款流水号: " + jobjPrint.getString("RefundNo") + "\n");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        BusiUtil.sleep(strPrintType);
        if (StringUtil.strToDouble(jobjPrint.getString("ThisReceivables")) != 0){//本单欠款
            mPrintDataBusiness.send(StringUtil.formatPrintStr(
                            "本单欠款：" + StringUtil.parseMoneyEdit(jobjPrint.getString("ThisReceivables"), BaseActivity.MoneyDecimalDigits),
                            23)
            );
            mPrintDataBusiness.send("\n");
        }
        // Cumulative debt: for product type 3 Field6 decides, and for other types Field8 decides.
        // For example, type 3 with Field8 "1" and Field6 "0" omits the line.
        if ((3 != BusiUtil.getProductType() && "1".equals(Field8))||
                (3 == BusiUtil.getProductType() && "1".equals(Field6))) {
            mPrintDataBusiness.send(StringUtil.formatPrintStr(
                            "累计欠款：" + StringUtil.parseMoneyEdit(jobjPrint.getString("TotalReceiveAmt"), BaseActivity.MoneyDecimalDigits),
                            23)// 应收款累计
            );
            mPrintDataBusiness.send("\n");
        }
        // Same stored-value test as the 58 mm layout: the substring match on AccountId, with
        // TotalStoreAmt required only when it matches.
        boolean isStore = jobjPrint.getString("AccountId").indexOf("11111111-1111-1111-1111-111111111111") > -1;
        if (isStore) {
            mPrintDataBusiness.send("储值余额：" + StringUtil.parseMoneyEdit(jobjPrint.getString("TotalStoreAmt"), BaseActivity.MoneyDecimalDigits));
            mPrintDataBusiness.send("\n");
        }

        //备注
        if("1".equals(Field7)) {
            mPrintDataBusiness.send("备注：" + StringUtil.replaceNullStr(jobjPrint.getString("BusiRemark")) + "\n");
        }// 备注
        // 物流信息
        BusiUtil.sleep(strPrintType);
        String strDeliveryType = "";
        if (jobjPrint.has("DeliveryType") && StringUtil.isStringNotEmpty(jobjPrint.getString("DeliveryType"))) {
            strDeliveryType = jobjPrint.getString("DeliveryType");// 送货方式
        }

        if("1".equals(Field11)&&!"3".equals(strDeliveryType)&&jobjPrint.has("LogisticsOrder")
                &&StringUtil.isStringNotEmpty(jobjPrint.getString("LogisticsOrder"))&&StringUtil.isStringNotEmpty(jobjPrint.getJSONObject("LogisticsOrder").getString("LogisticsNo"))){
            JSONObject jobjLogisticsOrder = jobjPrint.getJSONObject("LogisticsOrder");
            String strLogisticsCompany = jobjLogisticsOrder.getString("LogisticsCompany");// 物流公司
            String strLogisticsNo = jobjLogisticsOrder.getString("LogisticsNo");// 物流公司单号
            String strLogisticsPath = "";
            String strReceiverName = jobjLogisticsOrder.getString("ReceiverName");// 收件人
            String strClientTel = jobjLogisticsOrder.getString("ReceivertTel"); // 客户电话
            String strClientAddress = jobjLogisticsOrder.getString("ReceiverArea");
            String strReceAddress = jobjLogisticsOrder.getString("ReceiverAddress");

            if (jobjLogisticsOrder.has("LogisticsPath") && jobjLogisticsOrder.getJSONArray("LogisticsPath").length() > 0){
                strLogisticsPath = jobjLogisticsOrder.getJSONArray("LogisticsPath").getJSONObject(0).getString("ActionName") +
                        "（"+jobjLogisticsOrder.getJSONArray("LogisticsPath").getJSONObject(0).getString("ActionDate")+"）";
            }else
                strLogisticsPath = "物流公司处理中";
            // Large font prints the labelless values with BYTE_COMMANDS[4], one per line.
            if (IsEnlargeFont.equals("1")) {// 是否开启了大字体打印
                mPrintDataBusiness.send(strLogisticsCompany, PrintDataBusiness.BYTE_COMMANDS[4]);
                mPrintDataBusiness.send("\n");
                mPrintDataBusiness.send(strLogisticsNo, PrintDataBusiness.BYTE_COMMANDS[4]);
                mPrintDataBusiness.send("\n");
                mPrintDataBusiness.send(strLogisticsPath, PrintDataBusiness.BYTE_COMMANDS[4]);
                mPrintDataBusiness.send("\n");
                mPrintDataBusiness.send(strReceiverName, PrintDataBusiness.BYTE_COMMANDS[4]);
                mPrintDataBusiness.send("\n");
                mPrintDataBusiness.send(strClientTel, PrintDataBusiness.BYTE_COMMANDS[4]);
                mPrintDataBusiness.send("\n");
                mPrintDataBusiness.send(strClientAddress+strReceAddress, PrintDataBusiness.BYTE_COMMANDS[4]);
                mPrintDataBusiness.send("\n");
            }else {
                // 物流公司
                mPrintDataBusiness.send("物流公司：" + strLogisticsCompany);
                mPrintDataBusiness.send("\n");
                // 物流单号
                mPrintDataBusiness.send("物流单号：" + strLogisticsNo);
                mPrintDataBusiness.send("\n");
                // 物流状态
                mPrintDataBusiness.send("物流状态：" + strLogisticsPath);
                mPrintDataBusiness.send("\n");
                // 收件人信息
                mPrintDataBusiness.send("收件人：" + strReceiverName);
                mPrintDataBusiness.send("\n");

                mPrintDataBusiness.send("联系方式：" + strClientTel);
                mPrintDataBusiness.send("\n");

                mPrintDataBusiness.send("收件地址：" + strClientAddress + strReceAddress);
                mPrintDataBusiness.send("\n");
            }
            BusiUtil.sleep(strPrintType);

        }else if ("1".equals(Field11)&&!"3".equals(strDeliveryType)&&(StringUtil.isStringNotEmpty(jobjPrint.getString("ReceDate"))
                ||StringUtil.isStringNotEmpty(jobjPrint.getString("ClientTel"))
                ||StringUtil.isStringNotEmpty(jobjPrint.getString("ClientLink"))
                ||StringUtil.isStringNotEmpty(jobjPrint.getString("ReceAddress")))
        ) {


            // Same fallback branch and entry conditions as the 58 mm layout.
            if(jobjPrint.has("ReceDate")&& StringUtil.isStringNotEmpty(jobjPrint.getString("ReceDate"))) {
                // 送货日期
                mPrintDataBusiness.send("送货日期：" + StringUtil.replaceNullStr(jobjPrint.getString("ReceDate")) + "\n");
            }

            if(jobjPrint.has("LogisticsInfo")&&StringUtil.isStringNotEmpty(jobjPrint.getString("LogisticsInfo"))) {
                // 物流信息 【物流公司、地址、单号】
                String logisticsInfo = jobjPrint.getString("LogisticsInfo");
                String[] split = logisticsInfo.split("、");
                for (String info : split) {
                    if (StringUtil.isStringNotEmpty(info)) {
                        if (IsEnlargeFont.equals("1")) {// 是否开启了大字体打印
                            mPrintDataBusiness.send(info, PrintDataBusiness.BYTE_COMMANDS[4]);
                            mPrintDataBusiness.send("\n");
                        } else {
                            mPrintDataBusiness.send(info);
                            mPrintDataBusiness.send("\n");
                        }
                    }
                }
            }

            if(jobjPrint.has("ClientLink")&&StringUtil.isStringNotEmpty(jobjPrint.getString("ClientLink"))) {
                //客户联系人
                if (IsEnlargeFont.equals("1")) {// 是否开启了大字体打印
                    // The large-font contact is sent without the width-16 formatting that the 58
                    // mm layout applies.
                    mPrintDataBusiness.send(StringUtil.replaceNullStr(jobjPrint.getString("ClientLink")), PrintDataBusiness.BYTE_COMMANDS[4]);
                    mPrintDataBusiness.send("\n");
                } else {
                    mPrintDataBusiness.send("客户联系人：" + StringUtil.replaceNullStr(jobjPrint.getString("ClientLink")));
                    mPrintDataBusiness.send("\n");
                }
            }

            if(jobjPrint.has("ClientTel")&&StringUtil.isStringNotEmpty(jobjPrint.getString("ClientTel"))) {
                // 客户电话
                if (IsEnlargeFont.equals("1")) {// 是否开启了大字体打印
                    mPrintDataBusiness.send("" + StringUtil.replaceNullStr(jobjPrint.getString("ClientTel")), PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    mPrintDataBusiness.send("联系电话：" + StringUtil.replaceNullStr(jobjPrint.getString("ClientTel")));
                }
                mPrintDataBusiness.send("\n");
            }

            if(jobjPrint.has("DeliveryArea")&&StringUtil.isStringNotEmpty(jobjPrint.getString("DeliveryArea"))) {
                // 所属地区
                if (IsEnlargeFont.equals("1")) {// 是否开启了大字体打印
                    mPrintDataBusiness.send("" + jobjPrint.getString("DeliveryArea"), PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    mPrintDataBusiness.send("所属地区：" + jobjPrint.getString("DeliveryArea"));
                }
                mPrintDataBusiness.send("\n");
            }

            if(jobjPrint.has("ReceAddress")&&StringUtil.isStringNotEmpty(jobjPrint.getString("ReceAddress"))) {
                // 送货地址
                String strClientAddress = jobjPrint.getString("ReceAddress");
                if (IsEnlargeFont.equals("1")) {// 是否开启了大字体打印
                    mPrintDataBusiness.send(StringUtil.replaceNullStr(strClientAddress) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    mPrintDataBusiness.send("送货地址：" + StringUtil.replaceNullStr(strClientAddress) + "\n");
                }
            }
        }
        // Wider footer for the 80 mm slip.
        printFooter48(BottomTitle, mPrintDataBusiness, strPrintType);
        // Same end-of-job rule as the 58 mm layout, except that sendPrintEnd receives 80.
        if (BusiUtil.isCloudPrint(strPrintType)
                || BusiUtil.isAMSDKPrint(strPrintType)||BusiUtil.isPTSDKPrint(strPrintType)||BusiUtil.isYP1Print(strPrintType)) {// 如果是云打印机或其它厂家SDK的打印机，走打印结束的路，不走切纸的路
            mPrintDataBusiness.sendPrintEnd(80, false);
        } else {
            BusiUtil.sleep(strPrintType);
            // 下面代码表示，打印3行空行，然后切割。。。需要根据实际的联的多少切割时的位置来改
            try {
                mPrintDataBusiness.send(" \n");
                mPrintDataBusiness.send(" \n");
                mPrintDataBusiness.send(" \n");
                mPrintDataBusiness.send("", PrintDataBusiness.BYTE_COMMANDS[20]);
            } catch (Exception e) {

            }
        }
    }

    /**
     * 打印单据明细（信息）
     * @param mPrintDataBusiness 打印业务类实例
     * @param strPrintType 打印机型号
     * @param jsonArray 明细JsonArray
     * @param strProductCount 商品数量
     * @param strBusiAmt 商品金额
     * @param intFlag 明细类型（1-销售 2-退货 3-换出 4-换入）
     * @param strTitle 明细标识
     * @throws Exception
     */
    private static void printDetails58(PrintDataBusiness mPrintDataBusiness, String strPrintType, JSONArray jsonArray, String strProductCount,
                                       String strBusiAmt,int intFlag,String strTitle)throws Exception{
        // Prints one detail group on a 32-column slip. It sends a header row, then for each item
        // an optional barcode, a name line, a price/quantity/unit row, optional QPB lines and a
        // subtotal row, and finally a total row.
        String strTxt = "";
        // 标题商品编号
        mPrintDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 32));
        // Header columns are 6 + 11 + 9 + 6 = 32 wide: title, unit price, quantity, unit. The item
        // row below reuses the same widths with a blank first column.
        strTxt = StringUtil.formatPrintStrToCenterNew(strTitle, 6, true) + StringUtil
                .formatPrintStrToCenterNew("单价", 11, true) + StringUtil.formatPrintStrToCenterNew("数量", 9, true) + StringUtil
                .formatPrintStrToCenterNew("单位", 6, true);
        mPrintDataBusiness.send(strTxt);
        mPrintDataBusiness.send("\n");
        int strDetaliLenth = jsonArray.length();
        // 内容
        for (int i = 0; i < strDetaliLenth; i++) {
            // Every item needs ProductName, ProductForm, UnitName, PropertyList, BarCode,
            // SaleCount, IsDecimal and ExchangeAmt. getString or getInt throws if any is missing,
            // which ends the print in the middle of the group.
            JSONObject jsonObj = jsonArray.getJSONObject(i);
            String strProductName = jsonObj.getString("ProductName");//名称
            String strProdForm = jsonObj.getString("ProductForm");   //颜色
            String strUnitName = jsonObj.getString("UnitName");      //单位
            String strPropertyList = jsonObj.getString("PropertyList");//规格
            String strBarCode = jsonObj.getString("BarCode");      //条码
            String strSaleCount = jsonObj.getString("SaleCount");     //数量
            // When IsDecimal is 1, the quantity is re-rendered with the count decimal digits from
            // UserLoginInfo. Otherwise the raw SaleCount string is printed as received.
            boolean isDecimal = 1 == jsonObj.getInt("IsDecimal");
            if (isDecimal) {
                strSaleCount = StringUtil.doubleToStringForCount(
                        StringUtil.strToDouble(jsonObj.getString("SaleCount")), UserLoginInfo.getInstances().getCountDecimalDigits());
            }
            String strExchangeAmt = StringUtil.parseMoneyEdit(
                    jsonObj.getString("ExchangeAmt"), BaseActivity.MoneyDecimalDigits);//明细金额
            // 打印商品条码
            if("1".equals(Field12)&&StringUtil.isStringNotEmpty(strBarCode)) {
                // Barcode printing needs Field12 and a non-empty BarCode. The command is built for
                // the connected device's name and sent together with the raw code, ahead of the
                // name line.
                String barCode = PrintUtil.getBarcodeCmd(strBarCode,mPrintDataBusiness.getDeviceName());
                mPrintDataBusiness.send(barCode, true, strBarCode);
                mPrintDataBusiness.send("\n");
            }
            // 打印商品规格到商品名称后面（电商）
            if (("1".equals(Field9))) {
                // When Field9 is "1", the spec is appended. ProductForm is joined with "/", and
                // PropertyList is joined with "/" only if it does not already contain one. For
                // example, "Tee" + "Red" + "/XL" and "Tee" + "Red" + "XL" both give "Tee/Red/XL".
                if(strPropertyList.contains("/")){
                    strProductName = strProductName + (StringUtil.isStringEmpty(strProdForm)?"":"/" + strProdForm) +
                            (StringUtil.isStringEmpty(strPropertyList)?"":strPropertyList);
                }else{
                    strProductName = strProductName + (StringUtil.isStringEmpty(strProdForm)?"":"/" + strProdForm) +
                            (StringUtil.isStringEmpty(strPropertyList)?"":"/" + strPropertyList);
                }
            }

            // Decorations apply in a fixed order: spec first, then the gift mark, then the
            // barcode, then the index, so the index ends up leftmost. For item 0, a gift with
            // barcode "123": "Tee/Red/XL", then "【赠】Tee/Red/XL", then "【123】【赠】Tee/Red/XL", then
            // "1.【123】【赠】Tee/Red/XL".
            if (jsonObj.has("IsGift") && StringUtil.isStringNotEmpty(jsonObj.getString("IsGift"))){
                if("1".equals(jsonObj.getString("IsGift"))){
                    strProductName = "【赠】" + strProductName;
                }
            }

            // 商品名称前打印条码
            if("1".equals(Field10)&&StringUtil.isStringNotEmpty(strBarCode)) {
                strProductName = "【" + strBarCode + "】" + strProductName;
            }

            // 商品序号
            if("1".equals(Field14)) {
                // The index is 1-based and restarts at 1 in each group, because i counts items
                // within this array only.
                strProductName = (i + 1) + "." + strProductName;
            }

            // 商品单价（有打折金额时打印折扣价）
            String strTradePrice;
            // With sale-detail discount on, the price column shows the discount price when the
            // item carries that key, and ExchangePrice otherwise. With it off, ExchangePrice is
            // used.
            boolean openDiscount = UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount();
            if(openDiscount){
                if(jsonObj.has(SaleModifyDataAdapter.PARAM_DiscountPrice)){
                    strTradePrice = StringUtil.parseMoneyEdit(jsonObj.getString(SaleModifyDataAdapter.PARAM_DiscountPrice), BaseActivity.MoneyDecimalDigits);
                }else{
                    strTradePrice = StringUtil.parseMoneyEdit(jsonObj.getString("ExchangePrice"), BaseActivity.MoneyDecimalDigits);
                }
            }else{
                strTradePrice = StringUtil.parseMoneyEdit(jsonObj.getString("ExchangePrice"), BaseActivity.MoneyDecimalDigits);
            }
            //每款商品打印一行
            // 商品名称
            mPrintDataBusiness.send(strProductName + "\n");
            // Item row: a blank 6-column title cell, then price, quantity and unit at the header's
            // widths.
            strTxt = StringUtil.formatPrintStr("", 6) + StringUtil.formatPrintStrToCenterNew(strTradePrice, 11, true)
                    + StringUtil.formatPrintStrToCenterNew(strSaleCount, 9,true) + StringUtil.formatPrintStrToCenterNew(
                    strUnitName, 6, true);
            mPrintDataBusiness.send(strTxt);
            mPrintDataBusiness.send("\n");
            BusiUtil.sleep(strPrintType);
            // qpb指纹码
            if ("1".equals(Field13)&&UserLoginInfo.getInstances().getIsOpenQPB() && jsonObj.has("QPBRecords")
                    && StringUtil.isStringNotEmpty(jsonObj.getString("QPBRecords"))) {
                // QPB lines need Field13, the login's QPB switch and a non-empty QPBRecords value.
                // getJSONArray throws JSONException if that value is not an array. Each record
                // prints its production date and QPBDays separated by two spaces.
                if (jsonObj.getJSONArray("QPBRecords") != null) {
                    BusiUtil.sleep(strPrintType);
                    JSONArray jsonArr = jsonObj.getJSONArray("QPBRecords");
                    int strJsonSize = jsonArr.length();
                    for (int m = 0; m < strJsonSize; m++) {
                        JSONObject object = jsonArr.getJSONObject(m);
                        String strprint = BusiUtil.getValue(object, "ProductionDate") + "  "
                                + BusiUtil.getValue(object, "QPBDays");
                        mPrintDataBusiness.send(strprint + "\n");
                    }
                    BusiUtil.sleep(strPrintType);
                }

            }
            // Subtotal row: the label in 16 columns and ExchangeAmt passed to
            // formatPrintStrToRight with 16, for 32 in total.
            strTxt = StringUtil.formatPrintStr("小计金额", 16)
                    + StringUtil.formatPrintStrToRight(strExchangeAmt, 16);
            mPrintDataBusiness.send(strTxt);
            mPrintDataBusiness.send("\n");

        }

        // 合计
        mPrintDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 32));
        // The total row reuses the header widths: the label in 6, a blank in 11, ProductCount in
        // the 9-wide quantity column, and the group amount BusiAmtN in the 6-wide unit column.
        strTxt = StringUtil.formatPrintStr("合计", 6) + StringUtil.formatPrintStrToCenterNew("", 11, true)
                + StringUtil.formatPrintStrToCenterNew(strProductCount, 9, true) + StringUtil
                .formatPrintStrToCenterNew(StringUtil.parseMoneyEdit(strBusiAmt, BaseActivity.MoneyDecimalDigits), 6,
                        true);
        mPrintDataBusiness.send(strTxt + "\n");
        BusiUtil.sleep(strPrintType);

    }

    /**
     * 80的打印机明细
     * @param mPrintDataBusiness 打印业务类实例
     * @param strPrintType 打印机型号
     * @param jsonArray 明细JsonArray数据
     * @param strProductCount 商品数量
     * @param strBusiAmt 商品金额
     * @param strIsOpenTaxRate 是否开启税率
     * @param intFlag 明细类型（1-销售 2-退货 3-换出 4-换入）
     * @param strTitle 明细标识
     * @throws Exception
     */
    private static void printDetails80(PrintDataBusiness mPrintDataBusiness, String strPrintType, JSONArray jsonArray,String strProductCount, String strBusiAmt,
                                       String strIsOpenTaxRate,int intFlag,String strTitle)throws Exception{
        // 标题商品编号
        boolean isopenTax = false;
        // 标题头
        mPrintDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 48));
        // The column layout is chosen once per group and kept in isopenTax, so item and total rows
        // match the header. With tax the widths are 6 + 10 + 8 + 6 + 6 + 12 = 48 (title, price,
        // quantity, unit, rate, amount); without tax they are 6 + 14 + 8 + 6 + 14 = 48.
        String strTxt;
        if ("1".equals(strIsOpenTaxRate)) {
            strTxt = StringUtil.formatPrintStrToCenterNew(strTitle, 6, true)
                    + StringUtil.formatPrintStrToCenterNew("单价", 10, true)
                    + StringUtil.formatPrintStrToCenterNew("数量", 8, true)
                    + StringUtil.formatPrintStrToCenterNew("单位", 6, true)
                    + StringUtil.formatPrintStrToCenterNew("税率", 6, true)
                    + StringUtil.formatPrintStrToCenterNew("金额", 12, true);
            isopenTax = true;
        } else {
            strTxt = StringUtil.formatPrintStrToCenterNew(strTitle, 6, true)
                    + StringUtil.formatPrintStrToCenterNew("单价", 14, true)
                    + StringUtil.formatPrintStrToCenterNew("数量", 8, true)
                    + StringUtil.formatPrintStrToCenterNew("单位", 6, true)
                    + StringUtil.formatPrintStrToCenterNew("金额", 14, true);
        }
        mPrintDataBusiness.send(strTxt);
        mPrintDataBusiness.send("\n");
        BusiUtil.sleep(strPrintType);

        // 内容
        int strDetaliLenth = jsonArray.length();
        for (int i = 0; i < strDetaliLenth; i++) {
            // Needs the same item keys as the 58 mm version plus TaxRate, which is read for every
            // item even when the tax column is off.
            JSONObject jsonObj = jsonArray.getJSONObject(i);
            String strProductName = jsonObj.getString("ProductName");//名称
            String strProdForm = jsonObj.getString("ProductForm");   //颜色
            String strUnitName = jsonObj.getString("UnitName");      //单位
            String strPropertyList = jsonObj.getString("PropertyList");//规格
            String strBarCode = jsonObj.getString("BarCode");      //条码
            String strSaleCount = jsonObj.getString("SaleCount");     //数量
            boolean isDecimal = 1 == jsonObj.getInt("IsDecimal");
            if(isDecimal){
                strSaleCount = StringUtil.doubleToStringForCount(
                        StringUtil.strToDouble(jsonObj.getString("SaleCount")), UserLoginInfo.getInstances().getCountDecimalDigits());
            }
            String strExchangeAmt = StringUtil.parseMoneyEdit(
                    jsonObj.getString("ExchangeAmt"), BaseActivity.MoneyDecimalDigits);//明细金额
            String strTaxRate = jsonObj.getString("TaxRate");
            // 打印商品条码
            if("1".equals(Field12)&&StringUtil.isStringNotEmpty(strBarCode)) {
                String barCode = PrintUtil.getBarcodeCmd(strBarCode, mPrintDataBusiness.getDeviceName());
                mPrintDataBusiness.send(barCode, true, strBarCode);
                mPrintDataBusiness.send("\n");
            }

            // 打印商品规格到商品名称后面（电商）
            if (("1".equals(Field9))) {
                // Name decoration matches printDetails58: spec, gift mark, barcode, index, in that
                // order.
                if(strPropertyList.contains("/")){
                    strProductName = strProductName + (StringUtil.isStringEmpty(strProdForm)?"":"/" + strProdForm) +
                            (StringUtil.isStringEmpty(strPropertyList)?"":strPropertyList);
                }else{
                    strProductName = strProductName + (StringUtil.isStringEmpty(strProdForm)?"":"/" + strProdForm) +
                            (StringUtil.isStringEmpty(strPropertyList)?"":"/" + strPropertyList);
                }
            }

            if (jsonObj.has("IsGift") && StringUtil.isStringNotEmpty(jsonObj.getString("IsGift"))){
                if("1".equals(jsonObj.getString("IsGift"))){
                    strProductName = "【赠】" + strProductName;
                }
            }
            // 商品名称前打印条码
            if("1".equals(Field10)&&StringUtil.isStringNotEmpty(strBarCode)) {
                strProductName = "【" + strBarCode + "】" + strProductName;
            }

            // 商品序号
            if("1".equals(Field14)) {
                strProductName = (i + 1) + "." + strProductName;
            }

            // 商品单价（有打折金额时打印折扣价）
            String strTradePrice;
            boolean openDiscount = UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount();
            if(openDiscount){
                if(jsonObj.has(SaleModifyDataAdapter.PARAM_DiscountPrice)){
                    strTradePrice = StringUtil.parseMoneyEdit(jsonObj.getString(
                            SaleModifyDataAdapter.PARAM_DiscountPrice), BaseActivity.MoneyDecimalDigits);
                }else{
                    strTradePrice = StringUtil.parseMoneyEdit(jsonObj.getString("ExchangePrice"), BaseActivity.MoneyDecimalDigits);
                }
            }else{
                strTradePrice = StringUtil.parseMoneyEdit(jsonObj.getString("ExchangePrice"), BaseActivity.MoneyDecimalDigits);
            }
            //每款商品打印一行
            // 商品名称
            mPrintDataBusiness.send(strProductName + "\n");

            // The rate gets "%" appended, so TaxRate "13" prints "13%". The amount column holds
            // ExchangeAmt, so this layout has no separate subtotal row.
            if (isopenTax) {
                strTxt = StringUtil.formatPrintStr("", 6)
                        + StringUtil.formatPrintStrToCenterNew(strTradePrice, 10, true)
                        + StringUtil.formatPrintStrToCenterNew(strSaleCount, 8,true)
                        + StringUtil.formatPrintStrToCenterNew(strUnitName, 6, true)
                        + StringUtil.formatPrintStrToCenterNew(strTaxRate + "%", 6, true)
                        + StringUtil.formatPrintStrToCenterNew(strExchangeAmt, 12, true);
            } else {
                strTxt = StringUtil.formatPrintStr("", 6)
                        + StringUtil.formatPrintStrToCenterNew(strTradePrice, 14, true)
                        + StringUtil.formatPrintStrToCenterNew(strSaleCount, 8,true)
                        + StringUtil.formatPrintStrToCenterNew(strUnitName, 6, true)
                        + StringUtil.formatPrintStrToCenterNew(strExchangeAmt, 14, true);
            }
            mPrintDataBusiness.send(strTxt);
            mPrintDataBusiness.send("\n");
            BusiUtil.sleep(strPrintType);
            // qpb指纹码
            if ("1".equals(Field13)&&UserLoginInfo.getInstances().getIsOpenQPB() && jsonObj.has("QPBRecords")
                    && StringUtil.isStringNotEmpty(jsonObj.getString("QPBRecords"))) {
                if (jsonObj.getJSONArray("QPBRecords") != null) {
                    BusiUtil.sleep(strPrintType);
                    JSONArray jsonArr = jsonObj.getJSONArray("QPBRecords");
                    int strJsonSize = jsonArr.length();
                    for (int m = 0; m < strJsonSize; m++) {
                        JSONObject object = jsonArr.getJSONObject(m);
                        String strprint = BusiUtil.getValue(object, "ProductionDate") + "  "
                                + BusiUtil.getValue(object, "QPBDays");
                        mPrintDataBusiness.send(strprint + "\n");
                    }

                    BusiUtil.sleep(strPrintType);
                }

            }
        }

        // 合计
        mPrintDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 48));
        // The total row keeps the unit and rate cells empty, so ProductCount sits under the
        // quantity column and BusiAmtN under the amount column.
        if (isopenTax) {
            strTxt = StringUtil.formatPrintStr("合计", 6) + StringUtil.formatPrintStrToCenterNew("", 10, true)
                    + StringUtil.formatPrintStrToCenterNew(strProductCount, 8, true)
                    + StringUtil.formatPrintStrToCenterNew("", 6, true)
                    + StringUtil.formatPrintStrToCenterNew("", 6, true)
                    + StringUtil.formatPrintStrToCenterNew(
                    StringUtil.parseMoneyEdit(strBusiAmt, BaseActivity.MoneyDecimalDigits), 12, true);
        } else {
            strTxt = StringUtil.formatPrintStr("合计", 6) + StringUtil.formatPrintStrToCenterNew("", 14, true)
                    + StringUtil.formatPrintStrToCenterNew(strProductCount, 8,true)
                    + StringUtil.formatPrintStrToCenterNew("", 6, true)
                    + StringUtil.formatPrintStrToCenterNew(
                    StringUtil.parseMoneyEdit(strBusiAmt, BaseActivity.MoneyDecimalDigits), 14, true);
        }
        mPrintDataBusiness.send(strTxt);
        mPrintDataBusiness.send("\n");
        BusiUtil.sleep(strPrintType);
    }

    /**
     * 打印单据底部
     * @param strBottomTitle 底部标题
     */
    private static void printFooter32(String strBottomTitle,PrintDataBusiness mService,String strPrintType){
        // 32-column counterpart of printFooter48, with the same sequence: print time, two
        // newlines, the bottom-title lines, a pause, and three padding lines except on PT SDK
        // printers.
        mService.send(StringUtil.formatPrintStrToCenterNew("打印时间：" + DateUtil.getNowDateStr(),32,false));
        mService.send("\n");
        mService.send("\n");
        if (StringUtil.isStringNotEmpty(strBottomTitle)) {
            for (String item : strBottomTitle.split("\n")) {
                mService.send(StringUtil.formatPrintStrToCenterNew(item,32,false) + "\n");
            }
        }
        BusiUtil.sleep(strPrintType);

        if (!BusiUtil.isPTSDKPrint(strPrintType)){
            mService.send(StringUtil.formatPrintStrToCenterNew("",32,false) + "\n");
            mService.send(StringUtil.formatPrintStrToCenterNew("",32,false) + "\n");
            mService.send(StringUtil.formatPrintStrToCenterNew("",32,false) + "\n");

        }

    }
}
