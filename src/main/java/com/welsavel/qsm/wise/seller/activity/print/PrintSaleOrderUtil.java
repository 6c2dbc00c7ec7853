/*
 * Lays out a sales reservation order as receipt text for 58 mm and 80 mm printers, pushing every
 * line through the given PrintDataBusiness. The heading reads store reservation instead when the
 * product type is 51 outside the household app. Both public entry points first call parseSettings,
 * which fills the static title and show-flag fields that the rest of the method reads. They then
 * print the header, item rows, totals, payment, transaction, remark and delivery blocks in a fixed
 * order. The 58 mm path uses 32 columns and ends with printFooter32, the 80 mm path uses 48
 * columns and ends with printFooter48. Cloud, AM SDK, PT SDK and YP1 printer types finish with
 * sendPrintEnd, and every other type gets three blank lines and a final byte command.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.business.PrintDataBusiness;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**************************************************
 * 功能描述：打印销售预订单和门店预订单
 **************************************************/
public class PrintSaleOrderUtil {
    /*打印设置需要的数据*/
    private static String topTitle = "";//主标题
    /**
     * All print settings live in static fields shared by every call. parseSettings replaces the
     * three titles and resets every show flag to "1" each time, then a show flag takes its FieldN
     * value when that key is present. A key missing from this call's settings therefore counts
     * as "1".
     */
    private static String enlargeFont = "";
    private static String bottomTitle = "";//尾标题

    //判断是否需要打印下列数据项的标识
    private static String showSaleType = "1";//销售类型
    /**
     * Each show flag is tied to one settings key in declaration order: Field1 drives showSaleType
     * and Field10 drives showIndex.
     */
    private static String showDiscount = "1"; //折扣
    private static String showTax = "1"; //税额
    private static String showOtherFee = "1"; //其他费用
    private static String showPayment = "1"; //支付方式（结算方式）
    private static String showRemark = "1"; //备注
    private static String showProductSpec = "1"; //规格
    private static String showBarCode = "1"; //条码
    private static String showLogistics = "1"; //物流
    private static String showIndex = "1"; //序号


    //解析打印设置的json数据，取出打印过程需要的参数
    private static void parseSettings(JSONObject settings) throws Exception {
        // getString throws JSONException when TopTitle, IsEnlargeFont or BottomTitle is absent, so
        // these three keys are required. The exception leaves the print method before anything has
        // been sent.
        topTitle = settings.getString("TopTitle");
        enlargeFont = settings.getString("IsEnlargeFont");
        bottomTitle = settings.getString("BottomTitle");
        //Field1-Field10值为1是打印，其他不打印
        showSaleType = "1";
        showDiscount = "1";
        showTax = "1";
        showOtherFee = "1";
        showPayment = "1";
        showRemark = "1";
        showProductSpec = "1";
        showBarCode = "1";
        showLogistics = "1";
        showIndex = "1";
        // Worked case: Field3 = "0" sets showTax to "0" and the tax line is skipped. With Field3
        // missing, showTax stays "1" and the line prints.
        if (settings.has("Field1")) {
            showSaleType = settings.getString("Field1");
        }
        if (settings.has("Field2")) {
            showDiscount = settings.getString("Field2");
        }
        if (settings.has("Field3")) {
            showTax = settings.getString("Field3");
        }
        if (settings.has("Field4")) {
            showOtherFee = settings.getString("Field4");
        }
        if (settings.has("Field5")) {
            showPayment = settings.getString("Field5");
        }
        if (settings.has("Field6")) {
            showRemark = settings.getString("Field6");
        }
        if (settings.has("Field7")) {
            showProductSpec = settings.getString("Field7");
        }
        if (settings.has("Field8")) {
            showBarCode = settings.getString("Field8");
        }
        if (settings.has("Field9")) {
            showLogistics = settings.getString("Field9");
        }
        if (settings.has("Field10")) {
            showIndex = settings.getString("Field10");
        }
    }

    /**
     * 打印单据尾部内容
     *
     * @param printStr 打印的内容
     */
    private static void printFooter48(String printStr, PrintDataBusiness mBusiness, String printerType) {
        // The print time is centered in 48 columns. The first newline ends that line and the
        // second leaves one blank line before the bottom title.
        mBusiness.send(StringUtil.formatPrintStrToCenterNew("打印时间：" + DateUtil.getNowDateStr(), 48, false));
        mBusiness.send("\n");
        mBusiness.send("\n");
        //逐行居中打印
        if (StringUtil.isStringNotEmpty(printStr)) {
            // The bottom title may hold several lines, and each piece is centered on its own. For
            // example, two parts joined by a newline print as two centered lines. An empty title
            // skips this block.
            String[] arr = printStr.split("\n");
            for (String value : arr) {
                mBusiness.send(StringUtil.formatPrintStrToCenterNew(value, 48, false) + "\n");
            }
        }
        BusiUtil.sleep(printerType);
        // PT SDK printers skip these three padded blank lines. The caller still decides how the
        // job ends, either with sendPrintEnd or with the final byte command.
        if (!BusiUtil.isPTSDKPrint(printerType)) {
            //发送空指令让打印机走纸
            mBusiness.send(StringUtil.formatPrintStrToCenterNew("", 48, false) + " \n");
            mBusiness.send(StringUtil.formatPrintStrToCenterNew("", 48, false) + " \n");
            mBusiness.send(StringUtil.formatPrintStrToCenterNew("", 48, false) + " \n");
        }
    }
    //58毫米打印销售单据和门店预定单
    public static void printSaleOrder58(PrintDataBusiness mBusiness, JSONObject printSettings, JSONObject printData, String printerType, String printerName) throws Exception {
        LogUtil.d(BusiUtil.Log_Tag, "开始立即打印里的打印方法");

        //解析打印机设置对象
        parseSettings(printSettings);

        //主标题，按行居中
        if (StringUtil.isStringNotEmpty(topTitle)) {
            String[] arr = topTitle.split("\n");
            for (String value : arr) {
                // Enlarged title lines are centered in 16 columns, half of the 32 used for normal
                // text, and sent together with BYTE_COMMANDS[4]. Any IsEnlargeFont value other
                // than "1" takes the normal 32-column path.
                if (enlargeFont.equals("1")) {//打印大笔字体
                    mBusiness.send((StringUtil.formatPrintStrToCenterNew(value, 16, false) + "\n")
                            , PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    mBusiness.send(StringUtil.formatPrintStrToCenterNew(value, 32, false) + "\n");
                }
            }

        }

        //单据类型居中显示
        if (BusiUtil.getProductType() == 51 && !BusiUtil.isHouseholdApp()) {
            // The heading reads 门店预订 only when getProductType() returns 51 and the app is not the
            // household variant. Every other combination prints 销售预订.
            mBusiness.send(StringUtil.formatPrintStrToCenterNew("门店预订", 32, false) + "\n");
        } else {
            mBusiness.send(StringUtil.formatPrintStrToCenterNew("销售预订", 32, false) + "\n");
        }
        mBusiness.send(StringUtil.formatRepeatedPrintStr("-", 32));

        //客户姓名
        String customerName = BusiUtil.getValue(printData, "ClientName");
        String saleNo = BusiUtil.getValue(printData, "SaleNo");
        String saleUserId = BusiUtil.getValue(printData, "SaleUserName"); // 经手人

        //客户名称字体加大
        if (enlargeFont.equals("1")) {//打印大笔字体
            // With the enlarged font, the customer name is sent bare, without the 客户 label or
            // column padding, and is followed by its own newline.
            mBusiness.send(customerName, PrintDataBusiness.BYTE_COMMANDS[4]);
            mBusiness.send("\n");
        } else {
            mBusiness.send(StringUtil.formatPrintStr("客户：" + customerName, 32)
                    + "\n");
        }

        // BillType "0" prints retail (零售). Any other value prints wholesale (批发).
        if ("1".equals(showSaleType)) {
            //销售类型 0零售 其他为批发
            String saleType = "0".equals(BusiUtil.getValue(printData, "BillType")) ? "零售" : "批发";
            mBusiness.send(StringUtil.formatPrintStr("销售类型：" + saleType, 32) + "\n");
        }

        mBusiness.send(StringUtil.formatPrintStr("经手人：" + saleUserId, 32)
                + "\n");
        mBusiness.send(StringUtil.formatPrintStr("单号：" + saleNo, 32)
                + "\n");
        BusiUtil.sleep(printerType);
        //日期
        String curDate1 = BusiUtil.getValue(printData, "SaleDate");
        // SaleDate must have at least 10 characters, or substring throws
        // StringIndexOutOfBoundsException. Only the first 10 are kept, so a value shaped
        // yyyy-MM-dd HH:mm:ss prints as yyyy-MM-dd.
        curDate1 = curDate1.substring(0, 10);
        mBusiness.send(StringUtil.formatPrintStr("日期：" + curDate1, 32));
        mBusiness.send("\n");
        mBusiness.send(StringUtil.formatRepeatedPrintStr("=", 32));
        // The price column header follows the user's sale-detail discount setting: on gives 折后单价,
        // off gives 单价. The same setting later picks which price each row shows, so header and
        // rows match.
        String priceStr = UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount() ? "1" : "0";
        priceStr = "1".equals(priceStr) ? "折后单价" : "单价";
        String isOpenTaxRate = null;
        // A missing IsOpenTaxRate counts as "0". On 58 mm it only decides whether the discounted
        // tax amount line appears below the totals.
        try {
            isOpenTaxRate = printData.getString("IsOpenTaxRate");
        } catch (JSONException e) {
            e.printStackTrace();
            isOpenTaxRate = "0";
        }
        // Header cells are 6+11+9+6 = 32 columns. Each item row and the totals row reuse these
        // widths so values sit under their headings.
        mBusiness.send(StringUtil.formatPrintStrToCenterNew("商品", 6, true)
                        + StringUtil.formatPrintStrToCenterNew(priceStr.trim(), 11, true)
                        + StringUtil.formatPrintStrToCenterNew("数量", 9, true)
                        + StringUtil.formatPrintStrToCenterNew("单位", 6, true)
        );
        mBusiness.send("\n");

        // SaleDetails is required, since getJSONArray throws when it is absent. An empty array
        // prints the header and totals with no item rows. Each detail must carry ProductName,
        // ProductForm, ProductUnitName, PropertyList, BarCode, SaleCount, IsDecimal, SaleAmt and
        // TaxRate, because getString and getInt throw on missing keys.
        JSONArray saleDetails = printData.getJSONArray("SaleDetails");
        int saleDetailsLength = saleDetails.length();
        for (int i = 0; i < saleDetailsLength; i++) {
            JSONObject object = saleDetails.getJSONObject(i);
            String productName = object.getString("ProductName");
            String productCode = object.getString("ProductForm");
            String unitName = object.getString("ProductUnitName");
            String propStr = object.getString("PropertyList");
            String barCode = object.getString("BarCode");

            String number = object.getString("SaleCount");
            // With IsDecimal equal to 1, SaleCount is parsed and re-rendered with the user's count
            // decimal digits. Any other IsDecimal value prints the raw SaleCount string unchanged.
            if (1 == object.getInt("IsDecimal")) {
                Double count = StringUtil.strToDouble(object.getString("SaleCount"));
                number = StringUtil.doubleToStringForCount(count,
                        UserLoginInfo.getInstances().getCountDecimalDigits());
            }
            //小计的金额
            String aheadOfTotal = StringUtil.parseMoneyEdit(object.getString("SaleAmt"), BaseActivity.MoneyDecimalDigits);
            //税率（58毫米不打印）
            object.getString("TaxRate");

            //打印商品名称
            if ("1".equals(showProductSpec)) {
                // Spec suffix: ProductForm is appended after a slash when non-empty. PropertyList
                // is appended as is when it already contains a slash, otherwise after a slash.
                // Example: Tea, 500ml and Red give Tea/500ml/Red, while a PropertyList of /Red/L
                // gives Tea/500ml/Red/L.
                if (propStr.contains("/")) {
                    productName = productName + (StringUtil.isStringEmpty(productCode) ? "" : "/" + productCode) + (StringUtil.isStringEmpty(propStr) ? "" : propStr);
                } else {
                    productName = productName + (StringUtil.isStringEmpty(productCode) ? "" : "/" + productCode) + (StringUtil.isStringEmpty(propStr) ? "" : "/" + propStr);
                }
            }

            // The gift marker is prepended after the spec suffix. The barcode and index prefixes
            // added below then end up in front of it.
            if (object.has("IsGift")) {
                if (StringUtil.isStringNotEmpty(object.getString("IsGift")) && "1".equals(object.getString("IsGift"))) {
                    productName = "【赠】" + productName;
                }
            }

            if ("1".equals(showBarCode)) {
                //条码
                if (StringUtil.isStringNotEmpty(barCode)) {
                    productName = "【" + barCode + "】" + productName;
                }
            }

            // Prefixes end up in reverse of the order they are added: index, then barcode, then
            // gift. For the first row (i = 0) with barcode 123 and the gift flag, Tea/500ml/Red
            // becomes 1.【123】【赠】Tea/500ml/Red.
            if ("1".equals(showIndex)) {
                //顺序号
                productName = (i + 1) + "." + productName;
            }

            //打印商品单价
            String strPrice = "";
            //折后单价
            if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()) {
                // With the discount setting on, DiscountPrice is used when the detail has that
                // key, and SalePrice otherwise. With the setting off, SalePrice is always used.
                // Either value passes through parseMoneyEdit with MoneyDecimalDigits.
                if (object.has(SaleModifyDataAdapter.PARAM_DiscountPrice)) {
                    strPrice = StringUtil.parseMoneyEdit(object.getString(SaleModifyDataAdapter.PARAM_DiscountPrice), BaseActivity.MoneyDecimalDigits);
                } else {
                    strPrice = StringUtil.parseMoneyEdit(object.getString("SalePrice"), BaseActivity.MoneyDecimalDigits);
                }
            } else {//单价
                strPrice = StringUtil.parseMoneyEdit(object.getString("SalePrice"), BaseActivity.MoneyDecimalDigits);
            }

            // Each item takes three lines on 58 mm. First comes the full name, then a row with 6
            // blank columns under 商品 followed by price, quantity and unit, then the subtotal line.
            mBusiness.send(productName + "\n");
            mBusiness.send(StringUtil.formatPrintStr("", 6) + StringUtil.formatPrintStrToCenterNew(strPrice, 11, true)
                            + StringUtil.formatPrintStrToCenterNew(number, 9, true)
                            + StringUtil.formatPrintStrToCenterNew(unitName, 6, true)
            );
            mBusiness.send("\n");
            // The subtotal label fills the left 16 columns and the line's SaleAmt is right-aligned
            // in the other 16, for 32 in total.
            mBusiness.send(StringUtil.formatPrintStr("小计金额", 16)
                    + StringUtil.formatPrintStrToRight(aheadOfTotal, 16));
            mBusiness.send("\n");
            BusiUtil.sleep(printerType);
        }
        mBusiness.send(StringUtil.formatRepeatedPrintStr("=", 32));
        // In the totals row, ProductCount sits under the quantity column and the order's SaleAmt
        // under the 6-wide unit column, with the price column left blank.
        mBusiness.send(StringUtil.formatPrintStr("合计", 6)
                + StringUtil.formatPrintStrToCenterNew("", 11, true)
                + StringUtil.formatPrintStrToCenterNew(printData.getString("ProductCount"), 9, true)
                + StringUtil.formatPrintStrToCenterNew(StringUtil.parseMoneyEdit(printData.getString("SaleAmt"),
                BaseActivity.MoneyDecimalDigits), 6, true));
        mBusiness.send(StringUtil.formatRepeatedPrintStr("-", 32));

        if ("1".equals(showDiscount)) {
            //折扣
            String moneyForRebate = "折扣率：" + printData.getString("DiscountRate") + "%";
            // DiscountType 1 prints the discount amount DisAmt. A missing key counts as 0 and,
            // like any other value, prints DiscountRate with a percent sign: a rate of 95 gives
            // 折扣率：95%. DiscountRate is read in both cases, so that key must exist.
            int discountType = printData.has("DiscountType") ? printData.getInt("DiscountType") : 0;
            moneyForRebate = StringUtil.formatPrintStr(1 == discountType ? "折扣额：" + StringUtil.parseMoneyEdit(printData.getString("DisAmt"), BaseActivity.MoneyDecimalDigits) : moneyForRebate, 32);
            mBusiness.send(moneyForRebate);
            mBusiness.send("\n");
        }

        // Needs both the Field3 setting and IsOpenTaxRate to equal "1". Either one off hides the
        // discounted tax amount.
        if ("1".equals(showTax) && "1".equals(isOpenTaxRate)) {
            //折后税额
            String discount = "折后税额：" + StringUtil.parseMoneyEdit(printData.getString("TaxAmt"),
                    BaseActivity.MoneyDecimalDigits);
            mBusiness.send(StringUtil.formatPrintStr(discount, 32));
            mBusiness.send("\n");
        }

        if ("1".equals(showOtherFee)) {
            //其他费用
            String otherExpense = "其他费用：" + StringUtil.parseMoneyEdit(printData.getString("OtherFee"), BaseActivity.MoneyDecimalDigits);
            mBusiness.send(StringUtil.formatPrintStr(otherExpense, 32));
            mBusiness.send("\n");
        }
        BusiUtil.sleep(printerType);

        //抹零不为空且不为0，显示
        String fractionAmt = printData.getString("FractionAmt");
        // FractionAmt is a required key. The rounding line appears only when the value is
        // non-empty and strToDouble reads it as something other than 0.0.
        if (StringUtil.isStringNotEmpty(fractionAmt) && 0.0d != StringUtil.strToDouble(fractionAmt)) {
            mBusiness.send(StringUtil.formatPrintStr("抹零：" + StringUtil.parseMoneyEdit(fractionAmt, BaseActivity.MoneyDecimalDigits), 32));
            mBusiness.send("\n");
        }

        //总金额
        String totalMoney = "总计金额：" + StringUtil.parseMoneyEdit(printData.getString("FAReceAmt"), BaseActivity.MoneyDecimalDigits);
        mBusiness.send(StringUtil.formatPrintStr(totalMoney, 32));
        mBusiness.send("\n");
        BusiUtil.sleep(printerType);

        //结算方式Field5，多个结算方式时为AccountList
        JSONArray accountList = null;
        // With Field5 on, an AccountList array prints one name/deposit pair per entry. Without the
        // array, the single AccountName and Deposit are used, and nothing prints when AccountName
        // is empty. accountList stays null when payment is hidden, and the total-deposit check
        // below relies on that.
        if ("1".equals(showPayment)) {
            if (printData.has("AccountList")) {
                accountList = printData.getJSONArray("AccountList");
            }
            if (accountList != null) {
                for (int i = 0, length = accountList.length(); i < length; i++) {
                    mBusiness.send("结算方式：" + accountList.getJSONObject(i).getString("AccountName"));
                    mBusiness.send("\n");
                    mBusiness.send("订金：" + StringUtil.parseMoneyEdit(accountList.getJSONObject(i).getString("AccountAmt"), BaseActivity.MoneyDecimalDigits));
                    mBusiness.send("\n");
                }
            } else {
                String account = printData.getString("AccountName");
                if (StringUtil.isStringNotEmpty(account)) {
                    mBusiness.send("结算方式：" + account);
                    mBusiness.send("\n");
                    String deposit = "订金：" + StringUtil.parseMoneyEdit(printData.getString("Deposit"),
                            BaseActivity.MoneyDecimalDigits);
                    mBusiness.send(deposit);
                    mBusiness.send("\n");
                }
            }
            BusiUtil.sleep(printerType);
        }

        // The total deposit prints when there is more than one account, or whenever payment
        // details are hidden, so the deposit still appears. With exactly one list entry, or in the
        // single-account form, no total line prints.
        if (accountList != null && accountList.length() > 1) {//多个结算方式，显示合计订金
            //订金
            mBusiness.send("合计订金：" + StringUtil.parseMoneyEdit(printData.getString("Deposit"),
                    BaseActivity.MoneyDecimalDigits) + "\n");
        } else if (!"1".equals(showPayment)) {
            //订金
            mBusiness.send("合计订金：" + StringUtil.parseMoneyEdit(printData.getString("Deposit"),
                    BaseActivity.MoneyDecimalDigits) + "\n");

        }

        // AccountId is required. The stored-value balance TotalStoreAmt prints only when the
        // AccountId text contains the fixed id 11111111-1111-1111-1111-111111111111.
        boolean isRetailer = printData.getString("AccountId").indexOf("11111111-1111-1111-1111-111111111111") > -1;
        //储值账户余额
        if (isRetailer) {
            String currentSavingsBalance = "储值余额：" + StringUtil.parseMoneyEdit(printData.getString("TotalStoreAmt"), BaseActivity.MoneyDecimalDigits);
            mBusiness.send(currentSavingsBalance);
            mBusiness.send("\n");
        }

        //支付信息：收款时间、收款流水号、退款时间、退款流水号
        try {
            //收款时间
            if (printData.has("TradeTime") && StringUtil.isStringNotEmpty(printData.getString("TradeTime"))) {
                // The has check plus the catch make the trade time optional. A missing key skips
                // the line, and a JSONException is only logged, so printing continues.
                mBusiness.send("收款时间: " + printData.getString("TradeTime") + "\n");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The trade number is guarded the same way, in its own try, so a JSONException here does
        // not suppress the trade time or later blocks.
        try {
            //收款交易流水号
            if (printData.has("TradeNo") && StringUtil.isStringNotEmpty(printData.getString("TradeNo"))) {
                if (BusiUtil.isYP1Print(printerType)) {//YP1打印机流水号拆成两行打印
                    // YP1 printers get the number split after 19 characters: the label and first
                    // 19 characters on one line, the rest on the next. A 28-character number
                    // prints 19 then 9. The value needs at least 19 characters, since substring
                    // throws StringIndexOutOfBoundsException and only JSONException is caught
                    // here.
                    mBusiness.send("收款流水号: " + printData.getString("TradeNo").substring(0, 19) + "\n");
                    mBusiness.send(printData.getString("TradeNo").substring(19) + "\n");
                } else {
                    mBusiness.send("收款流水号: " + printData.getString("TradeNo") + "\n");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Refund time and refund number print only when RefundStatus is exactly "1". The has check
        // keeps the getString in this condition from throwing on a missing key.
        if (printData.has("RefundStatus") && "1".equals(printData.getString("RefundStatus"))) {
            try {
                //退款申请时间
                if (printData.has("RefundTime") && StringUtil.isStringNotEmpty(printData.getString("RefundTime"))) {
                    mBusiness.send("退款时间: " + printData.getString("RefundTime") + "\n");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                //退款交易流水号
                if (printData.has("RefundNo") && StringUtil.isStringNotEmpty(printData.getString("RefundNo"))) {
                    if (BusiUtil.isYP1Print(printerType)) {//YP1打印机流水号拆成两行打印
                        // Same 19-character split for YP1 as the trade number, with the same
                        // minimum length.
                        mBusiness.send("退款流水号: " + printData.getString("RefundNo").substring(0, 19) + "\n");
                        mBusiness.send(printData.getString("RefundNo").substring(19) + "\n");
                    } else {
                        mBusiness.send("退款流水号: " + printData.getString("RefundNo") + "\n");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        BusiUtil.sleep(printerType);

        // The SaleRemark key is required. Its value passes through replaceNullStr before it
        // follows the 备注 label.
        if ("1".equals(showRemark)) {
            //备注
            mBusiness.send("备注：" + StringUtil.replaceNullStr(printData.getString("SaleRemark")) + "\n");
        }
        BusiUtil.sleep(printerType);

        // The tracking block runs only when Field9 is on, LogisticsOrder exists with non-empty
        // text, and its LogisticsNo is non-empty. When Field9 is on but these fail, the
        // delivery-details branch below runs instead. Evaluation is left to right, so
        // LogisticsOrder is parsed as an object only after the has check passes.
        if ("1".equals(showLogistics) && printData.has("LogisticsOrder") && StringUtil.isStringNotEmpty(printData.getString("LogisticsOrder")) && StringUtil.isStringNotEmpty(printData.getJSONObject("LogisticsOrder").getString("LogisticsNo"))) {
            //物流单信息
            JSONObject logisticsOrder = printData.getJSONObject("LogisticsOrder");
            String logisticsCompany = logisticsOrder.getString("LogisticsCompany");//物流公司
            String logisticsNo = logisticsOrder.getString("LogisticsNo");//物流单号
            String receiverName = logisticsOrder.getString("ReceiverName");//收件人
            String receiverTel = logisticsOrder.getString("ReceivertTel");//电话
            String receiverArea = logisticsOrder.getString("ReceiverArea");//地区
            String receiverAddress = logisticsOrder.getString("ReceiverAddress");//详细地址

            // The status defaults to 物流公司处理中. When LogisticsPath has entries, only the first one
            // is shown, as ActionName followed by ActionDate in full-width parentheses.
            String pathData = "物流公司处理中";
            if (logisticsOrder.has("LogisticsPath") && logisticsOrder.getJSONArray("LogisticsPath").length() > 0) {//物流进度
                JSONArray logisticsPaths = logisticsOrder.getJSONArray("LogisticsPath");
                pathData = logisticsPaths.getJSONObject(0).getString("ActionName") + "（" + logisticsPaths.getJSONObject(0).getString("ActionDate") + "）";
            }

            // Enlarged mode prints the six values bare, one per line, each with BYTE_COMMANDS[4].
            // In both modes, area and address are joined with no separator.
            if (enlargeFont.equals("1")) {
                //物流公司、物流单号、物流状态字体放大
                mBusiness.send(logisticsCompany, PrintDataBusiness.BYTE_COMMANDS[4]);
                mBusiness.send("\n");

                mBusiness.send(logisticsNo, PrintDataBusiness.BYTE_COMMANDS[4]);
                mBusiness.send("\n");

                mBusiness.send(pathData, PrintDataBusiness.BYTE_COMMANDS[4]);
                mBusiness.send("\n");


                //收件人，收件人联系电话，收件详细地址字体放大
                mBusiness.send(receiverName, PrintDataBusiness.BYTE_COMMANDS[4]);
                mBusiness.send("\n");

                mBusiness.send(receiverTel, PrintDataBusiness.BYTE_COMMANDS[4]);
                mBusiness.send("\n");

                mBusiness.send(receiverArea + receiverAddress, PrintDataBusiness.BYTE_COMMANDS[4]);
                mBusiness.send("\n");
            } else {
                mBusiness.send("物流公司：" + logisticsCompany);
                mBusiness.send("\n");

                mBusiness.send("物流单号：" + logisticsNo);
                mBusiness.send("\n");

                mBusiness.send("" + pathData);
                mBusiness.send("\n");

                mBusiness.send("收件人：" + receiverName);
                mBusiness.send("\n");

                mBusiness.send("联系方式：" + receiverTel);
                mBusiness.send("\n");

                mBusiness.send("收件地址：" + receiverArea + receiverAddress);
                mBusiness.send("\n");
            }


            BusiUtil.sleep(printerType);

        } else if ("1".equals(showLogistics)) {
            //Field9，配送信息
            //如果有其一不为空，则显示
            if (StringUtil.isStringNotEmpty(printData.getString("ReceDate")) || StringUtil.isStringNotEmpty(printData.getString("ClientTel"))
                    || StringUtil.isStringNotEmpty(printData.getString("ClientLink")) || StringUtil.isStringNotEmpty(printData.getString("ReceAddress"))) {

                // Reached when Field9 is on but no tracked logistics order applies. The block
                // prints only if at least one of ReceDate, ClientTel, ClientLink or ReceAddress is
                // non-empty. All four keys must be present because the gate reads them with
                // getString. DeliveryArea and LogisticsInfo alone never open the block.
                if (printData.has("ReceDate") && StringUtil.isStringNotEmpty(printData.getString("ReceDate"))) {
                    //送货日期
                    String curDate = StringUtil.replaceNullStr(printData.getString("ReceDate"));
                    mBusiness.send("送货日期：" + curDate + "\n");
                }

                if (printData.has("LogisticsInfo") && StringUtil.isStringNotEmpty(printData.getString("LogisticsInfo"))) {
                    String reseveInfo = printData.getString("LogisticsInfo");

                    // LogisticsInfo is split on the enumeration comma 、 and each non-empty piece
                    // gets its own unlabeled line. For example, A、B、 prints A and B.
                    String[] infoArr = reseveInfo.split("、");
                    for (String value : infoArr) {
                        if (StringUtil.isStringNotEmpty(value)) {
                            if (enlargeFont.equals("1")) {
                                mBusiness.send(value, PrintDataBusiness.BYTE_COMMANDS[4]);
                                mBusiness.send("\n");
                            } else {
                                mBusiness.send(value);
                                mBusiness.send("\n");
                            }
                        }
                    }
                }

                if (printData.has("ClientLink") && StringUtil.isStringNotEmpty(printData.getString("ClientLink"))) {
                    //客户联系人
                    String clientContact = StringUtil.replaceNullStr(printData.getString("ClientLink"));
                    if (enlargeFont.equals("1")) {
                        // On 58 mm the enlarged contact name is laid out in 16 columns, half the
                        // normal 32. The 80 mm path sends it without padding.
                        mBusiness.send(StringUtil.formatPrintStr(clientContact, 16), PrintDataBusiness.BYTE_COMMANDS[4]);
                        mBusiness.send("\n");
                    } else {
                        mBusiness.send(StringUtil.formatPrintStr("客户联系人：" + clientContact, 32));
                        mBusiness.send("\n");
                    }
                }

                if (printData.has("ClientTel") && StringUtil.isStringNotEmpty(printData.getString("ClientTel"))) {
                    //联系电话
                    String contactWay = StringUtil.replaceNullStr(printData.getString("ClientTel"));
                    if (enlargeFont.equals("1")) {
                        mBusiness.send("" + contactWay, PrintDataBusiness.BYTE_COMMANDS[4]);
                    } else {
                        mBusiness.send("联系电话：" + contactWay);
                    }
                    mBusiness.send("\n");
                }

                // The delivery area prints when present, but it is not part of the gate above. It
                // never appears unless one of the four gating fields is also set.
                if (printData.has("DeliveryArea") && StringUtil.isStringNotEmpty(printData.getString("DeliveryArea"))) {
                    //所属地区
                    if (enlargeFont.equals("1")) {
                        mBusiness.send("" + printData.getString("DeliveryArea"), PrintDataBusiness.BYTE_COMMANDS[4]);
                    } else {
                        mBusiness.send("所属地区：" + printData.getString("DeliveryArea"));
                    }
                    mBusiness.send("\n");
                }

                if (printData.has("ReceAddress") && StringUtil.isStringNotEmpty(printData.getString("ReceAddress"))) {
                    //送货地址
                    String deliveryAddress = printData.getString("ReceAddress");
                    if (enlargeFont.equals("1")) {
                        // The address carries its own newline inside the same send, so in enlarged
                        // mode the line break goes out together with BYTE_COMMANDS[4].
                        mBusiness.send(StringUtil.replaceNullStr(deliveryAddress) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    } else {
                        mBusiness.send("送货地址：" + StringUtil.replaceNullStr(deliveryAddress) + "\n");
                    }
                }
            }
        }
        //底部注释
        printFooter32(bottomTitle, mBusiness, printerType);
        //云打印等方式发送打印结束指令，其余走纸并切纸
        if (BusiUtil.isCloudPrint(printerType) || BusiUtil.isAMSDKPrint(printerType)
                || BusiUtil.isPTSDKPrint(printerType) || BusiUtil.isYP1Print(printerType)) {
            // The 58 mm receipt has just ended with printFooter32. Cloud, AM SDK, PT SDK and YP1
            // printers finish with sendPrintEnd(58, false). Any other type gets three blank lines
            // and then BYTE_COMMANDS[20].
            mBusiness.sendPrintEnd(58, false);
        } else {
            BusiUtil.sleep(printerType);
            try {
                //发送空指令让打印机走纸
                mBusiness.send(" \n");
                mBusiness.send(" \n");
                mBusiness.send(" \n");
                // Exceptions from these final sends are caught and dropped, so a failure at this
                // point does not reach the caller.
                mBusiness.send("", PrintDataBusiness.BYTE_COMMANDS[20]);
            } catch (Exception e) {
            }
        }
    }

    //80毫米打印销售单据
    public static void printSaleOrder80(PrintDataBusiness mBusiness, JSONObject printSettings, JSONObject printData, String printerType, String printerName) throws Exception {
        LogUtil.d(BusiUtil.Log_Tag, "开始立即打印里的打印方法");

        //解析打印机设置对象
        parseSettings(printSettings);

        //主标题，按行居中
        if (StringUtil.isStringNotEmpty(topTitle)) {
            // Same per-line title centering as 58 mm, scaled to 48 columns normally and 24 when
            // enlarged.
            String[] arr = topTitle.split("\n");
            for (String value : arr) {
                if (enlargeFont.equals("1")) {
                    mBusiness.send((StringUtil.formatPrintStrToCenterNew(value, 24, false) + "\n")
                            , PrintDataBusiness.BYTE_COMMANDS[4]);//打印大笔字体
                } else {//80毫米纸张最大48个字符换行
                    mBusiness.send(StringUtil.formatPrintStrToCenterNew(value, 48, false) + "\n");
                }
            }

        }

        //单据类型居中显示
        if (BusiUtil.getProductType() == 51 && !BusiUtil.isHouseholdApp()) {
            // Same heading rule as 58 mm, centered in 48 columns.
            mBusiness.send(StringUtil.formatPrintStrToCenterNew("门店预订", 48, false) + "\n");
        } else {
            mBusiness.send(StringUtil.formatPrintStrToCenterNew("销售预订", 48, false) + "\n");
        }

        //分割线
        mBusiness.send(StringUtil.formatRepeatedPrintStr("-", 48));

        //客户姓名
        String auster = BusiUtil.getValue(printData, "ClientName");
        String saleNo = BusiUtil.getValue(printData, "SaleNo");
        String saleUserId = BusiUtil.getValue(printData, "SaleUserName"); // 经手人

        //客户名称字体加大
        if (enlargeFont.equals("1")) {//打印大笔字体
            mBusiness.send(auster, PrintDataBusiness.BYTE_COMMANDS[4]);
            mBusiness.send("\n");
        } else {
            mBusiness.send(StringUtil.formatPrintStr("客户：" + auster, 48) + "\n");
        }

        if ("1".equals(showSaleType)) {
            //销售类型 0零售 其他为批发
            String saleType = "0".equals(BusiUtil.getValue(printData, "BillType")) ? "零售" : "批发";
            // The sale type is sent without its own newline, and the newline below is
            // unconditional. With Field1 off, this produces an empty line.
            mBusiness.send("销售类型：" + saleType);
        }
        mBusiness.send("\n");

        //日期
        String curDate1 = BusiUtil.getValue(printData, "SaleDate");
        // Same rule as 58 mm: at least 10 characters are needed, and only the date part is kept.
        curDate1 = curDate1.substring(0, 10);

        // Handler and date share one 48-column line, each in a 24-column half. The order number
        // then gets a full line of its own.
        mBusiness.send(StringUtil.formatPrintStr("经手人：" + saleUserId, 24)
                + StringUtil.formatPrintStr("日期：" + curDate1, 24));
        mBusiness.send("\n");
        mBusiness.send(StringUtil.formatPrintStr("单号：" + saleNo, 48) + "\n");
        BusiUtil.sleep(printerType);
        //分割线
        mBusiness.send(StringUtil.formatRepeatedPrintStr("=", 48));

        String priceStr = UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount() ? "1" : "0";
        priceStr = "1".equals(priceStr) ? "折后单价" : "单价";
        String isOpenTaxRate = null;
        try {
            isOpenTaxRate = printData.getString("IsOpenTaxRate");
        } catch (JSONException e) {
            e.printStackTrace();
            isOpenTaxRate = "0";
        }
        boolean isShowTax = false;
        // With tax rates on, the header adds a 税率 column and narrows price to 10 and amount to 12:
        // 6+10+8+6+6+12 = 48. Without it, price and amount widen to 14 each: 6+14+8+6+14 = 48.
        // isShowTax records the choice so item and totals rows use matching widths.
        if ("1".equals(isOpenTaxRate)) {//开启税率，显示折后单价、数量、单位、税率、金额
            isShowTax = true;

            mBusiness.send(StringUtil.formatPrintStrToCenterNew("商品", 6, true)
                            + StringUtil.formatPrintStrToCenterNew(priceStr.trim(), 10, true)
                            + StringUtil.formatPrintStrToCenterNew("数量", 8, true)
                            + StringUtil.formatPrintStrToCenterNew("单位", 6, true)
                            + StringUtil.formatPrintStrToCenterNew("税率", 6, true)
                            + StringUtil.formatPrintStrToCenterNew("金额", 12, true)
            );
        } else {//没有开启税率，只显示单价、数量、单位、金额
            isShowTax = false;
            mBusiness.send(StringUtil.formatPrintStrToCenterNew("商品", 6, true)
                            + StringUtil.formatPrintStrToCenterNew(priceStr.trim(), 14, true)
                            + StringUtil.formatPrintStrToCenterNew("数量", 8, true)
                            + StringUtil.formatPrintStrToCenterNew("单位", 6, true)
                            + StringUtil.formatPrintStrToCenterNew("金额", 14, true)
            );
        }


        mBusiness.send("\n");

        // Same required detail keys as the 58 mm loop. Here TaxRate is printed, with a percent
        // sign, in the tax layout.
        JSONArray saleDetails = printData.getJSONArray("SaleDetails");
        int saleDetailsLength = saleDetails.length();
        for (int i = 0; i < saleDetailsLength; i++) {
            JSONObject saleDetail = saleDetails.getJSONObject(i);

            String productName = saleDetail.getString("ProductName");
            String productCode = saleDetail.getString("ProductForm");
            String unitName = saleDetail.getString("ProductUnitName");
            String propStr = saleDetail.getString("PropertyList");
            String barCode = saleDetail.getString("BarCode");

            String number = saleDetail.getString("SaleCount");
            if (1 == saleDetail.getInt("IsDecimal")) {
                Double count = StringUtil.strToDouble(saleDetail.getString("SaleCount"));
                number = StringUtil.doubleToStringForCount(count,
                        UserLoginInfo.getInstances().getCountDecimalDigits());

            }
            //小计的金额
            String aheadOfTotal = StringUtil.parseMoneyEdit(saleDetail.getString("SaleAmt"), BaseActivity.MoneyDecimalDigits);
            //税率
            String taxRate = saleDetail.getString("TaxRate");

            //打印商品名称
            if ("1".equals(showProductSpec)) {
                // Name composition is the same as on 58 mm: spec suffix first, then gift, barcode
                // and index prefixes.
                if (propStr.contains("/")) {
                    productName = productName + (StringUtil.isStringEmpty(productCode) ? "" : "/" + productCode) + (StringUtil.isStringEmpty(propStr) ? "" : propStr);
                } else {
                    productName = productName + (StringUtil.isStringEmpty(productCode) ? "" : "/" + productCode) + (StringUtil.isStringEmpty(propStr) ? "" : "/" + propStr);
                }
            }

            if (saleDetail.has("IsGift")) {
                if (StringUtil.isStringNotEmpty(saleDetail.getString("IsGift")) && "1".equals(saleDetail.getString("IsGift"))) {
                    productName = "【赠】" + productName;
                }
            }

            if ("1".equals(showBarCode)) {
                //条码
                if (StringUtil.isStringNotEmpty(barCode)) {
                    productName = "【" + barCode + "】" + productName;
                }
            }

            if ("1".equals(showIndex)) {
                //顺序号
                productName = (i + 1) + "." + productName;
            }

            String strPrice = "";
            //折后单价
            if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()) {
                if (saleDetail.has(SaleModifyDataAdapter.PARAM_DiscountPrice)) {
                    strPrice = StringUtil.parseMoneyEdit(saleDetail.getString(SaleModifyDataAdapter.PARAM_DiscountPrice), BaseActivity.MoneyDecimalDigits);
                } else {
                    strPrice = StringUtil.parseMoneyEdit(saleDetail.getString("SalePrice"), BaseActivity.MoneyDecimalDigits);
                }
            } else {//单价
                strPrice = StringUtil.parseMoneyEdit(saleDetail.getString("SalePrice"), BaseActivity.MoneyDecimalDigits);
            }

            mBusiness.send(productName + "\n");
            // Rows start with 6 blank columns under 商品. On 80 mm the line subtotal goes into the
            // 金额 column instead of a separate subtotal line, and a tax rate of 13 prints as 13%.
            if (isShowTax) {//开启税率，显示折后单价、数量、单位、税率、金额
                mBusiness.send(StringUtil.formatPrintStr("", 6) + StringUtil.formatPrintStrToCenterNew(strPrice, 10, true)
                                + StringUtil.formatPrintStrToCenterNew(number, 8, true)
                                + StringUtil.formatPrintStrToCenterNew(unitName, 6, true)
                                + StringUtil.formatPrintStrToCenterNew(taxRate + "%", 6, true)
                                + StringUtil.formatPrintStrToCenterNew(aheadOfTotal, 12, true)
                );
            } else {//没有开启税率，只显示单价、数量、单位、金额
                mBusiness.send(StringUtil.formatPrintStr("", 6) + StringUtil.formatPrintStrToCenterNew(strPrice, 14, true)
                                + StringUtil.formatPrintStrToCenterNew(number, 8, true)
                                + StringUtil.formatPrintStrToCenterNew(unitName, 6, true)
                                + StringUtil.formatPrintStrToCenterNew(aheadOfTotal, 14, true)
                );
            }

            mBusiness.send("\n");
            BusiUtil.sleep(printerType);
        }
        //分割线
        mBusiness.send(StringUtil.formatRepeatedPrintStr("=", 48));
        // The totals row keeps the chosen widths: ProductCount under quantity and the order's
        // SaleAmt under 金额, with price, unit and tax cells blank.
        if (isShowTax) {//开启税率，显示折后单价、数量、单位、税率、金额
            mBusiness.send(StringUtil.formatPrintStr("合计", 6) + StringUtil.formatPrintStrToCenterNew("", 10, true)
                            + StringUtil.formatPrintStrToCenterNew(printData.getString("ProductCount"), 8, true)
                            + StringUtil.formatPrintStrToCenterNew("", 6, true)
                            + StringUtil.formatPrintStrToCenterNew("", 6, true)
                            + StringUtil.formatPrintStrToCenterNew(StringUtil.parseMoneyEdit(printData.getString("SaleAmt"),
                            BaseActivity.MoneyDecimalDigits), 12, true)
            );
        } else {//没有开启税率，只显示单价、数量、单位、金额
            mBusiness.send(StringUtil.formatPrintStr("合计", 6) + StringUtil.formatPrintStrToCenterNew("", 14, true)
                            + StringUtil.formatPrintStrToCenterNew(printData.getString("ProductCount"), 8, true)
                            + StringUtil.formatPrintStrToCenterNew("", 6, true)
                            + StringUtil.formatPrintStrToCenterNew(StringUtil.parseMoneyEdit(printData.getString("SaleAmt"),
                            BaseActivity.MoneyDecimalDigits), 14, true)
            );
        }

        //分割线
        mBusiness.send(StringUtil.formatRepeatedPrintStr("-", 48));

        // Discount and tax share one line made of two 24-column halves. isPrintMoney records
        // whether either was added, so the line is skipped when both are hidden. If only tax
        // applies, it takes the left half.
        boolean isPrintMoney = false;
        String strMoney = "";
        if ("1".equals(showDiscount)) {
            //折扣
            isPrintMoney = true;
            strMoney = "折扣率：" + printData.getString("DiscountRate") + "%";
            int discountType = printData.has("DiscountType") ? printData.getInt("DiscountType") : 0;
            // Same DiscountType rule as 58 mm, but the text is laid out in 24 columns to leave
            // room for the tax half.
            strMoney = StringUtil.formatPrintStr(1 == discountType ? "折扣额：" + StringUtil.parseMoneyEdit(printData.getString("DisAmt"), BaseActivity.MoneyDecimalDigits) : strMoney, 24);
        }
        if ("1".equals(showTax) && "1".equals(isOpenTaxRate)) {
            //折后税额
            strMoney = strMoney + StringUtil.formatPrintStr("折后税额：" + StringUtil.parseMoneyEdit(printData.getString("TaxAmt"),
                    BaseActivity.MoneyDecimalDigits), 24);
            isPrintMoney = true;
        }

        if (isPrintMoney) {
            mBusiness.send(strMoney + "\n");//打印一行，有数据就打印
            // Reset so the other-fee half below is not preceded by the discount and tax text.
            strMoney = "";
        }

        // The other fee becomes the left half of the total line. When Field4 is off, strMoney is
        // empty here and the total alone starts at column 0.
        if ("1".equals(showOtherFee)) {
            //其他费用
            strMoney = StringUtil.formatPrintStr("其他费用：" + StringUtil.parseMoneyEdit(printData.getString("OtherFee"),
                    BaseActivity.MoneyDecimalDigits), 24);
        }
        //总金额
        String totalMoney = strMoney + StringUtil.formatPrintStr("总计金额：" + StringUtil.parseMoneyEdit(printData.getString("FAReceAmt"),
                BaseActivity.MoneyDecimalDigits), 24);
        // Other fee and total therefore print side by side, each in 24 columns, and this line
        // always prints.
        mBusiness.send(totalMoney + "\n");
        //抹零不为空且不为0，显示
        String fractionAmt = printData.getString("FractionAmt");
        // On 80 mm the rounding line comes after the total rather than before it as on 58 mm, and
        // uses 24 columns.
        if (StringUtil.isStringNotEmpty(fractionAmt) && 0.0d != StringUtil.strToDouble(fractionAmt)) {
            mBusiness.send(StringUtil.formatPrintStr("抹零：" + StringUtil.parseMoneyEdit(fractionAmt, BaseActivity.MoneyDecimalDigits), 24) + "\n");
        }

        BusiUtil.sleep(printerType);
        //结算方式Field5，多个结算方式时为AccountList
        JSONArray accountList = null;
        // Same account selection as 58 mm, but each account's name and deposit share one line in
        // two 24-column halves.
        if ("1".equals(showPayment)) {
            if (printData.has("AccountList")) {
                accountList = printData.getJSONArray("AccountList");
            }
            if (accountList != null) {
                for (int i = 0, length = accountList.length(); i < length; i++) {
                    String strAccountItem = accountList.getJSONObject(i).getString("AccountName");
                    try {
                        int accountNameLen = strAccountItem.getBytes("GBK").length;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    String deposit = "订金：" + StringUtil.parseMoneyEdit(accountList.getJSONObject(i).getString("AccountAmt"), BaseActivity.MoneyDecimalDigits);
                    mBusiness.send(StringUtil.formatPrintStr("结算方式：" + strAccountItem, 24)
                            + StringUtil.formatPrintStr(deposit, 24));
                    mBusiness.send("\n");
                }
            } else {
                String account = printData.getString("AccountName");

                if (StringUtil.isStringNotEmpty(account)) {
                    String strAccount = "订金：" + StringUtil.parseMoneyEdit(printData.getString("Deposit"), BaseActivity.MoneyDecimalDigits);
                    mBusiness.send(StringUtil.formatPrintStr("结算方式：" + account, 24)
                            + StringUtil.formatPrintStr(strAccount, 24));
                    mBusiness.send("\n");
                }
            }
            BusiUtil.sleep(printerType);
        }

        // Same total-deposit rule as 58 mm: more than one listed account, or payment hidden.
        if (accountList != null && accountList.length() > 1) {//多个结算方式，显示合计订金
            //订金
            mBusiness.send("合计订金：" + StringUtil.parseMoneyEdit(printData.getString("Deposit"),
                    BaseActivity.MoneyDecimalDigits) + "\n");
        } else if (!"1".equals(showPayment)) {
            //订金
            mBusiness.send("合计订金：" + StringUtil.parseMoneyEdit(printData.getString("Deposit"),
                    BaseActivity.MoneyDecimalDigits) + "\n");
        }
        // Same stored-value balance condition as 58 mm, and AccountId is required.
        boolean isRetailer = printData.getString("AccountId").indexOf("11111111-1111-1111-1111-111111111111") > -1;
        //储值账户余额
        if (isRetailer) {
            String currentSavingsBalance = "储值余额：" + StringUtil.parseMoneyEdit(printData.getString("TotalStoreAmt"), BaseActivity.MoneyDecimalDigits);
            mBusiness.send(currentSavingsBalance);
            mBusiness.send("\n");
        }

        //支付信息：收款时间、收款流水号、退款时间、退款流水号
        try {
            //收款时间
            if (printData.has("TradeTime") && StringUtil.isStringNotEmpty(printData.getString("TradeTime"))) {
                mBusiness.send("收款时间: " + printData.getString("TradeTime") + "\n");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            //收款交易流水号
            if (printData.has("TradeNo") && StringUtil.isStringNotEmpty(printData.getString("TradeNo"))) {
                // On 80 mm the trade number prints on one line for every printer type, with no YP1
                // split.
                mBusiness.send("收款流水号: " + printData.getString("TradeNo") + "\n");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The refund block again depends on RefundStatus being exactly "1", and the refund number
        // is printed unsplit.
        if (printData.has("RefundStatus") && "1".equals(printData.getString("RefundStatus"))) {
            try {
                //退款申请时间
                if (printData.has("RefundTime") && StringUtil.isStringNotEmpty(printData.getString("RefundTime"))) {
                    mBusiness.send("退款时间: " + printData.getString("RefundTime") + "\n");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                //退款交易流水号
                if (printData.has("RefundNo") && StringUtil.isStringNotEmpty(printData.getString("RefundNo"))) {
                    mBusiness.send("退款流水号: " + printData.getString("RefundNo") + "\n");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        BusiUtil.sleep(printerType);

        if ("1".equals(showRemark)) {
            //备注
            mBusiness.send("备注：" + StringUtil.replaceNullStr(printData.getString("SaleRemark")) + "\n");
        }

        BusiUtil.sleep(printerType);
        // Same tracking condition and fields as 58 mm, falling back to the delivery-details branch
        // when it fails.
        if ("1".equals(showLogistics) && printData.has("LogisticsOrder") && StringUtil.isStringNotEmpty(printData.getString("LogisticsOrder")) && StringUtil.isStringNotEmpty(printData.getJSONObject("LogisticsOrder").getString("LogisticsNo"))) {
            //物流单信息
            JSONObject logisticsOrder = printData.getJSONObject("LogisticsOrder");
            String logisticsCompany = logisticsOrder.getString("LogisticsCompany");//物流公司
            String logisticsNo = logisticsOrder.getString("LogisticsNo");//物流单号
            String receiverName = logisticsOrder.getString("ReceiverName");//收件人
            String receiverTel = logisticsOrder.getString("ReceivertTel");//电话
            String receiverArea = logisticsOrder.getString("ReceiverArea");//地区
            String receiverAddress = logisticsOrder.getString("ReceiverAddress");//详细地址

            String pathData = "物流公司处理中";
            if (logisticsOrder.has("LogisticsPath") && logisticsOrder.getJSONArray("LogisticsPath").length() > 0) {//物流进度
                JSONArray logisticsPaths = logisticsOrder.getJSONArray("LogisticsPath");
                pathData = logisticsPaths.getJSONObject(0).getString("ActionName") + "（" + logisticsPaths.getJSONObject(0).getString("ActionDate") + "）";
            }

            if (enlargeFont.equals("1")) {
                //物流公司、物流单号、物流状态字体放大
                mBusiness.send(logisticsCompany, PrintDataBusiness.BYTE_COMMANDS[4]);
                mBusiness.send("\n");

                mBusiness.send(logisticsNo, PrintDataBusiness.BYTE_COMMANDS[4]);
                mBusiness.send("\n");

                mBusiness.send(pathData, PrintDataBusiness.BYTE_COMMANDS[4]);
                mBusiness.send("\n");

                //收件人，收件人联系电话，收件详细地址字体放大
                mBusiness.send(receiverName, PrintDataBusiness.BYTE_COMMANDS[4]);
                mBusiness.send("\n");

                mBusiness.send(receiverTel, PrintDataBusiness.BYTE_COMMANDS[4]);
                mBusiness.send("\n");

                mBusiness.send(receiverArea + receiverAddress, PrintDataBusiness.BYTE_COMMANDS[4]);
                mBusiness.send("\n");
            } else {
                mBusiness.send("物流公司：" + logisticsCompany);
                mBusiness.send("\n");

                mBusiness.send("物流单号：" + logisticsNo);
                mBusiness.send("\n");

                // Unlike 58 mm, the status line carries the 物流状态 label here.
                mBusiness.send("物流状态：" + pathData);
                mBusiness.send("\n");

                mBusiness.send("收件人：" + receiverName);
                mBusiness.send("\n");

                mBusiness.send("联系方式：" + receiverTel);
                mBusiness.send("\n");

                mBusiness.send("收件地址：" + receiverArea + receiverAddress);
                mBusiness.send("\n");
            }

            BusiUtil.sleep(printerType);
        } else if ("1".equals(showLogistics)) {
            //Field9，配送信息
            //如果有一个不为空，则显示
            if (StringUtil.isStringNotEmpty(printData.getString("ReceDate")) || StringUtil.isStringNotEmpty(printData.getString("ClientTel"))
                    || StringUtil.isStringNotEmpty(printData.getString("ClientLink")) || StringUtil.isStringNotEmpty(printData.getString("ReceAddress"))) {

                // Same gate as 58 mm: at least one of the four gating fields must be non-empty,
                // and all four keys must exist.
                if (printData.has("ReceDate") && StringUtil.isStringNotEmpty(printData.getString("ReceDate"))) {
                    //送货日期
                    String curDate = StringUtil.replaceNullStr(printData.getString("ReceDate"));
                    mBusiness.send("送货日期：" + curDate + "\n");
                }

                if (printData.has("LogisticsInfo") && StringUtil.isStringNotEmpty(printData.getString("LogisticsInfo"))) {
                    String reseveInfo = printData.getString("LogisticsInfo");

                    String[] infoArr = reseveInfo.split("、");
                    for (String value : infoArr) {
                        if (StringUtil.isStringNotEmpty(value)) {
                            if (enlargeFont.equals("1")) {
                                mBusiness.send(value, PrintDataBusiness.BYTE_COMMANDS[4]);
                                mBusiness.send("\n");
                            } else {
                                mBusiness.send(value);
                                mBusiness.send("\n");
                            }
                        }
                    }
                }

                if (printData.has("ClientLink") && StringUtil.isStringNotEmpty(printData.getString("ClientLink"))) {
                    //客户联系人
                    String clientContact = StringUtil.replaceNullStr(printData.getString("ClientLink"));
                    if (enlargeFont.equals("1")) {
                        // On 80 mm the contact name is sent unpadded in both font modes, unlike
                        // the 16- and 32-column layouts on 58 mm.
                        mBusiness.send(clientContact, PrintDataBusiness.BYTE_COMMANDS[4]);
                        mBusiness.send("\n");
                    } else {
                        mBusiness.send("客户联系人：" + clientContact);
                        mBusiness.send("\n");
                    }
                }

                if (printData.has("ClientTel") && StringUtil.isStringNotEmpty(printData.getString("ClientTel"))) {
                    //联系电话
                    String contactWay = StringUtil.replaceNullStr(printData.getString("ClientTel"));
                    if (enlargeFont.equals("1")) {
                        mBusiness.send("" + contactWay, PrintDataBusiness.BYTE_COMMANDS[4]);
                    } else {
                        mBusiness.send("联系电话：" + contactWay);
                    }
                    mBusiness.send("\n");
                }

                if (printData.has("DeliveryArea") && StringUtil.isStringNotEmpty(printData.getString("DeliveryArea"))) {
                    //所属地区
                    if (enlargeFont.equals("1")) {
                        mBusiness.send("" + printData.getString("DeliveryArea"), PrintDataBusiness.BYTE_COMMANDS[4]);
                    } else {
                        mBusiness.send("所属地区：" + printData.getString("DeliveryArea"));
                    }
                    mBusiness.send("\n");
                }

                if (printData.has("ReceAddress") && StringUtil.isStringNotEmpty(printData.getString("ReceAddress"))) {
                    //送货地址
                    String deliveryAddress = printData.getString("ReceAddress");
                    if (enlargeFont.equals("1")) {
                        mBusiness.send(StringUtil.replaceNullStr(deliveryAddress) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    } else {
                        mBusiness.send("送货地址：" + StringUtil.replaceNullStr(deliveryAddress) + "\n");
                    }
                }
            }
        }
        //底部注释
        printFooter48(bottomTitle, mBusiness, printerType);
        //云打印等方式发送打印结束指令，其余走纸并切纸
        if (BusiUtil.isCloudPrint(printerType) || BusiUtil.isAMSDKPrint(printerType) || BusiUtil.isPTSDKPrint(printerType) || BusiUtil.isYP1Print(printerType)) {
            // The receipt has just ended with printFooter48. Cloud, AM SDK, PT SDK and YP1 types
            // then get sendPrintEnd(80, false). Others get blank lines and BYTE_COMMANDS[20], with
            // exceptions from those sends dropped.
            mBusiness.sendPrintEnd(80, false);
        } else {
            BusiUtil.sleep(printerType);
            try {
                //发送空指令让打印机走纸
                mBusiness.send(" \n");
                mBusiness.send(" \n");
                mBusiness.send(" \n");
                mBusiness.send("", PrintDataBusiness.BYTE_COMMANDS[20]);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 打印单据尾部内容
     *
     * @param printStr 打印的内容
     */
    private static void printFooter32(String printStr, PrintDataBusiness mBusiness, String printerType) {
        // The 32-column counterpart of printFooter48, used by the 58 mm path. It prints the time,
        // a blank line and the bottom title lines, then three padded blank lines unless the
        // printer is PT SDK.
        mBusiness.send(StringUtil.formatPrintStrToCenterNew("打印时间：" + DateUtil.getNowDateStr(), 32, false));
        mBusiness.send("\n");
        mBusiness.send("\n");
        //逐行居中打印
        if (StringUtil.isStringNotEmpty(printStr)) {
            String[] arr = printStr.split("\n");
            for (String value : arr) {

                mBusiness.send(StringUtil.formatPrintStrToCenterNew(value, 32, false) + "\n");
            }
        }
        BusiUtil.sleep(printerType);
        if (!BusiUtil.isPTSDKPrint(printerType)) {
            //发送空指令让打印机走纸
            mBusiness.send(StringUtil.formatPrintStrToCenterNew("", 32, false) + " \n");
            mBusiness.send(StringUtil.formatPrintStrToCenterNew("", 32, false) + " \n");
            mBusiness.send(StringUtil.formatPrintStrToCenterNew("", 32, false) + " \n");
        }
    }
}
