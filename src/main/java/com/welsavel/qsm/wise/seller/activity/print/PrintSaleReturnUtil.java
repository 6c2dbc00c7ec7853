/*
 * Builds a sales-return receipt from JSON data and sends it, line by line, to a PrintDataBusiness.
 * There are two layouts: a 32-column one in printSaleReturn58 and a 48-column one in
 * printSaleReturn80. Each public method first calls loadConfig, which fills the class's static
 * title text and show flags from the print config. The method then reads those flags while it
 * sends, in order, the header, the item table, totals, payment lines, the stored-value balance,
 * the remark, a footer from printFooter58 or printFooter80, and a printer-specific ending.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class has no instance state; every member is static. Configuration loaded by one print call
 * stays in the fields until the next call to loadConfig replaces it.
 */
public class PrintSaleReturnUtil {
    /**
     * Title texts printed above and below the receipt. Each may hold several lines separated by
     * newline characters, and each line is centered on its own. When enlargeFont is "1", the title
     * and client name take the branch that halves the column width and sends command entry 4.
     */
    private static String topTitle = "";
    private static String enlargeFont = "";
    private static String bottomTitle = "";
    /**
     * Display flags for the optional blocks. A block prints only when its flag equals "1", so any
     * other value, including "0" or an empty string, hides it.
     */
    private static String showSaleType = "1";
    private static String showWarehouse = "1";
    private static String showRelatedNo = "1";
    private static String showTax = "1";
    private static String showOtherFee = "1";
    private static String showAccount = "1";
    private static String showRemark = "1";
    private static String showProductProperty = "1";
    private static String showBarCode = "1";

    /**
     * 读打印配置信息
     */
    private static void loadConfig(JSONObject jsonObject) throws Exception {
        {
            // These fields are static and shared by both print methods. Field1 to Field9 are
            // reset to "1" and then overwritten only when their key is present, so a key missing
            // from this config prints its block by default. TopTitle,
            // IsEnlargeFont and BottomTitle are required; getString throws if any is absent.
            topTitle = jsonObject.getString("TopTitle");
            enlargeFont = jsonObject.getString("IsEnlargeFont");
            bottomTitle = jsonObject.getString("BottomTitle");
            showSaleType = "1";
            showWarehouse = "1";
            showRelatedNo = "1";
            showTax = "1";
            showOtherFee = "1";
            showAccount = "1";
            showRemark = "1";
            showProductProperty = "1";
            showBarCode = "1";
            if (jsonObject.has("Field1")) {
                showSaleType = jsonObject.getString("Field1"); //显示销售类型信息字段
            }
            if (jsonObject.has("Field2")) {
                showWarehouse = jsonObject.getString("Field2"); //显示仓库字段
            }
            if (jsonObject.has("Field3")) {
                showRelatedNo = jsonObject.getString("Field3"); //显示关联单号
            }
            if (jsonObject.has("Field4")) {
                showTax = jsonObject.getString("Field4"); //显示税额
            }
            if (jsonObject.has("Field5")) {
                showOtherFee = jsonObject.getString("Field5"); //显示其他费用
            }
            if (jsonObject.has("Field6")) {
                showAccount = jsonObject.getString("Field6"); //付款方式信息字段
            }
            if (jsonObject.has("Field7")) {
                showRemark = jsonObject.getString("Field7"); //备注字段
            }
            if (jsonObject.has("Field8")) {
                showProductProperty = jsonObject.getString("Field8"); //商品属性信息
            }
            if (jsonObject.has("Field9")) {
                showBarCode = jsonObject.getString("Field9"); //商品条码信息,默认显示
            }
        }
    }

    /**
     * 打印销售退货单58
     */
    public static void printSaleReturn58(final PrintDataBusiness mUsbBus, JSONObject printConfig, JSONObject baseJson,
                                         String printerDataQualifier) throws Exception {

        // printerDataQualifier selects the printer kind. It is passed to BusiUtil.sleep between
        // sections and decides which finishing sequence is sent at the end.
        LogUtil.d(BusiUtil.Log_Tag, "开始立即打印里的打印方法");
        // 打印配置信息
        loadConfig(printConfig);

        String[] strTopTitle;
        // An empty title prints nothing. Otherwise each newline-separated line is centered, on 16
        // columns instead of 32 when the enlarge flag is "1", so an enlarged line fits a row of
        // half as many characters.
        if (StringUtil.isStringNotEmpty(topTitle)) {
            strTopTitle = topTitle.split("\n");
            for (String str : strTopTitle) {
                if (enlargeFont.equals("1")) {
                    mUsbBus.send(StringUtil.formatPrintStrToCenterNew(str, 16, false) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    mUsbBus.send(StringUtil.formatPrintStrToCenterNew(str, 32, false) + "\n");
                }
            }
        }
        // 打印退货单
        mUsbBus.send(StringUtil.formatPrintStrToCenterNew("销售退货单", 32, false) + "\n");
        // 打印虚线
        mUsbBus.send(StringUtil.formatRepeatedPrintStr("-", 32));

        // 客户
        String clientName = BusiUtil.getValue(baseJson, "ClientName");
        // These three values come from BusiUtil.getValue, while several later fields use
        // getString, which throws JSONException when the key is missing and aborts the print.
        String billNo = BusiUtil.getValue(baseJson, "ReturnNo");
        String userName = BusiUtil.getValue(baseJson, "ReturnUserName");
        // The enlarged branch sends the bare client name with no label and no width padding,
        // followed by a separate newline.
        if (enlargeFont.equals("1")) {
            mUsbBus.send(clientName, PrintDataBusiness.BYTE_COMMANDS[4]);
            mUsbBus.send("\n");
        } else {
            mUsbBus.send(StringUtil.formatPrintStr("客户：" + clientName, 32) + "\n");
        }
        // 多仓库或最高版本时不显示单据上的仓库字段
        if ("1".equals(PrintSaleReturnUtil.showSaleType)) {
            // A BillType of "0" prints as retail (零售); any other value prints as wholesale (批发).
            mUsbBus.send(StringUtil.formatPrintStr("销售类型：" + ("0".equals(BusiUtil.getValue(baseJson, "BillType")) ? "零售" : "批发"), 32) + "\n");
        }
        // The warehouse line needs all three conditions: the show flag set, IsMultiWarehouse not
        // "1", and a product type other than 3. IsMultiWarehouse is read only when the show flag
        // is "1", because && short-circuits.
        if ("1".equals(PrintSaleReturnUtil.showWarehouse) && !"1".equals(baseJson.getString("IsMultiWarehouse")) && 3 != BusiUtil.getProductType()) {
            mUsbBus.send("入库仓库：" + baseJson.getString("WarehouseName") + "\n");
        }
        // Handler and bill number each get their own 32-column line here; the 80-column layout
        // pairs bill number with date instead.
        mUsbBus.send(StringUtil.formatPrintStr("经手人：" + userName, 32) + "\n");
        mUsbBus.send(StringUtil.formatPrintStr("单号：" + billNo, 32) + "\n");
        BusiUtil.sleep(printerDataQualifier);
        // Only the first 10 characters of ReturnDate print. A shorter value makes substring throw
        // StringIndexOutOfBoundsException, which ends the print.
        mUsbBus.send(
                StringUtil.formatPrintStr("日期：" + BusiUtil.getValue(baseJson, "ReturnDate").substring(0, 10), 32));
        mUsbBus.send("\n");
        if ("1".equals(PrintSaleReturnUtil.showRelatedNo)) { //销售单,显示关联单号
            // SaleNo is read only when the related-number flag is on, but the key must then exist;
            // an empty value just skips the line.
            if (StringUtil.isStringNotEmpty(baseJson.getString("SaleNo"))) {
                mUsbBus.send("关联单号：" + baseJson.getString("SaleNo") + "\n");
            }
        }
        // 打印表格头部
        mUsbBus.send(StringUtil.formatRepeatedPrintStr("=", 32));
        String title;
        // The price header follows the logged-in user's detail-discount setting, while the rows
        // below print the DiscountPrice field in both cases.
        if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()) {
            title = "折后单价";
        } else {
            title = "单价";
        }
        String isOpenTaxRate = "0";
        // A missing IsOpenTaxRate key throws JSONException, which is caught here. The value then
        // stays "0" and the tax line stays hidden.
        try {
            isOpenTaxRate = baseJson.getString("IsOpenTaxRate");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Header widths 6 + 11 + 9 + 6 add up to the 32-column line. Item rows reuse the same
        // widths so values sit under their headers.
        mUsbBus.send(StringUtil.formatPrintStrToCenterNew("商品", 6, true) + StringUtil.formatPrintStrToCenterNew(title.trim(), 11, true)
                + StringUtil.formatPrintStrToCenterNew("数量", 9, true) + StringUtil.formatPrintStrToCenterNew("单位", 6, true));
        mUsbBus.send("\n");

        // An empty SaleDetails array prints only the table header and a totals row whose quantity
        // is 0.0.
        JSONArray productArray = baseJson.getJSONArray("SaleDetails");
        // Each detail row prints three lines: the decorated name, the price/quantity/unit row, and
        // a subtotal line.
        int count = productArray.length();
        double rowCount = 0;
        for (int i = 0; i < count; i++) {
            JSONObject saleDetailJson = productArray.getJSONObject(i);
            String productName = saleDetailJson.getString("ProductName");// 商品名称
            String productForm = saleDetailJson.getString("ProductForm");// 商品型号
            String productUnit = saleDetailJson.getString("ProductUnitName");// 商品单位
            String propertyList = saleDetailJson.getString("PropertyList");// 商品属性
            String productBarCode = saleDetailJson.getString("BarCode");// 商品条码
            String productCount = saleDetailJson.getString("ReturnCount");// 商品数量
            double dProductCount= StringUtil.strToDouble(productCount);
            // rowCount adds the raw ReturnCount before any decimal formatting. It is a double
            // printed by string concatenation, so two rows of 1 and 2 show as 3.0.
            rowCount+= dProductCount;

            // Only rows with IsDecimal equal to 1 are reformatted to the user's count decimal
            // digits; other rows print ReturnCount as received. getInt throws when IsDecimal is
            // missing.
            if(1==saleDetailJson.getInt("IsDecimal")) { //如果按小数销售,重新根据数量小数位格式数量
                productCount = StringUtil.doubleToStringForCount(StringUtil.strToDouble(saleDetailJson.getString("ReturnCount")), UserLoginInfo.getInstances().getCountDecimalDigits());
            }
            // oldPrice is the row's ReturnAmt formatted to the money decimal digits. It prints
            // right-aligned on the subtotal line.
            String oldPrice = StringUtil.parseMoneyEdit(saleDetailJson.getString("ReturnAmt"), BaseActivity.MoneyDecimalDigits);// 退货金额
            if ("1".equals(PrintSaleReturnUtil.showProductProperty)) { //显示商品属性
                // Example with ProductName Tee and ProductForm L. PropertyList "/Red" already
                // contains a slash and gives Tee/L/Red; PropertyList "Red" gets a slash added and
                // also gives Tee/L/Red. An empty form or property adds nothing.
                if (propertyList.contains("/"))  { //属性中已带分隔符时不再加/
                    productName = productName + (StringUtil.isStringEmpty(productForm) ? "" : "/" + productForm) + (StringUtil.isStringEmpty(propertyList) ? "" : propertyList);
                } else {
                    productName = productName + (StringUtil.isStringEmpty(productForm) ? "" : "/" + productForm) + (StringUtil.isStringEmpty(propertyList) ? "" : "/" + propertyList);
                }
            }
            // The gift mark is prepended first and the barcode after it, so with both present a
            // name reads 【B1】【赠】Tee/L. has() guards the optional IsGift key before getString reads
            // it.
            if(saleDetailJson.has("IsGift") && StringUtil.isStringNotEmpty(saleDetailJson.getString("IsGift")) && "1".equals(saleDetailJson.getString("IsGift"))) {
                productName = "【赠】" + productName;
            }
            if ("1".equals(PrintSaleReturnUtil.showBarCode)) { //显示商品条码
                if (StringUtil.isStringNotEmpty(productBarCode)) {
                    productName = "【" + productBarCode + "】" + productName;
                }
            }
            // The unit price comes from the key named by
            // SaleModifyDataAdapter.PARAM_DiscountPrice. Like every money value here, it is
            // formatted with BaseActivity.MoneyDecimalDigits.
            String DiscountPrice = StringUtil.parseMoneyEdit(saleDetailJson.getString(SaleModifyDataAdapter.PARAM_DiscountPrice), BaseActivity.MoneyDecimalDigits);// 折后单价
            // 打印表格商品部分内容
            mUsbBus.send(productName + "\n");
            // The blank 6-column cell leaves the product column empty, because the name was
            // already printed on its own line above.
            mUsbBus.send(StringUtil.formatPrintStr("", 6) + StringUtil.formatPrintStrToCenterNew(DiscountPrice, 11, true) + StringUtil.formatPrintStrToCenterNew(productCount, 9, true) + StringUtil.formatPrintStrToCenterNew(productUnit, 6, true));
            mUsbBus.send("\n");
            // The subtotal line splits the 32 columns into a 16-column label and a 16-column
            // right-aligned amount.
            mUsbBus.send(StringUtil.formatPrintStr("小计金额", 16) + StringUtil.formatPrintStrToRight(oldPrice, 16));
            mUsbBus.send("\n");
            BusiUtil.sleep(printerDataQualifier);
        }

        //打印交易合计
        mUsbBus.send(StringUtil.formatRepeatedPrintStr("=", 32));
        // The totals row keeps the table widths: the label in the product column, rowCount under
        // quantity, and the bill's formatted ReturnAmt in the last 6-column slot.
        mUsbBus.send(StringUtil.formatPrintStr("合计", 6) + StringUtil.formatPrintStrToCenterNew("", 11, true) + StringUtil.formatPrintStrToCenterNew("" + rowCount, 9, true) + StringUtil.formatPrintStrToCenterNew(StringUtil.parseMoneyEdit(baseJson.getString("ReturnAmt"), BaseActivity.MoneyDecimalDigits), 6, true));
        mUsbBus.send("\n");

        mUsbBus.send(StringUtil.formatRepeatedPrintStr("-", 32));
        //合计部分
        //实退金额的多种支付方式
        JSONArray accountList = null;

        //税额
        if ("1".equals(PrintSaleReturnUtil.showTax) && "1".equals(isOpenTaxRate)) { //是否开启了税率控制,0为未开启
            // Tax prints only when both the show flag and the bill's IsOpenTaxRate are "1".
            mUsbBus.send(StringUtil.formatPrintStr("税额："+StringUtil.parseMoneyEdit(baseJson.getString("TaxAmt"), BaseActivity.MoneyDecimalDigits),32));
            mUsbBus.send("\n");
        }
        //显示其他费用
        if ("1".equals(PrintSaleReturnUtil.showOtherFee)) {
            mUsbBus.send(StringUtil.formatPrintStr("其他费用："+StringUtil.parseMoneyEdit(baseJson.getString("OtherFee"), BaseActivity.MoneyDecimalDigits),32));
            mUsbBus.send("\n");
        }
        // FractionAmt prints only when it is non-empty and parses to a value other than zero, so a
        // zero rounding amount leaves no line. The key must still exist, because getString runs
        // first.
        if (StringUtil.isStringNotEmpty(baseJson.getString("FractionAmt")) && !(0==StringUtil.strToDouble(baseJson.getString("FractionAmt")))) {
            mUsbBus.send(StringUtil.formatPrintStr("抹零："+StringUtil.parseMoneyEdit(baseJson.getString("FractionAmt"), BaseActivity.MoneyDecimalDigits),32));
            mUsbBus.send("\n");
        }
        // The amount due back (FAReceAmt) has no show flag and always prints.
        mUsbBus.send(StringUtil.formatPrintStr("应退金额："+StringUtil.parseMoneyEdit(baseJson.getString("FAReceAmt"), BaseActivity.MoneyDecimalDigits),32));
        mUsbBus.send("\n");

        BusiUtil.sleep(printerDataQualifier);
        if ("1".equals(PrintSaleReturnUtil.showAccount)) {
            //多种支付方式时逐条显示各支付方式和金额
            if(baseJson.has("AccountList")) {
                accountList = baseJson.getJSONArray("AccountList");
            }
            // With an AccountList, each entry prints its method and its own AccountAmt. Without
            // one, the single AccountName and RealPayAmt print only when AccountName is non-empty.
            // An empty AccountList prints nothing here.
            if (null != accountList) {
                int listlength = accountList.length();
                for (int j=0; j<listlength; j++) {
                    mUsbBus.send("结算方式：" + accountList.getJSONObject(j).getString("AccountName"));
                    mUsbBus.send("\n");
                    mUsbBus.send("实退金额：" + StringUtil.parseMoneyEdit(accountList.getJSONObject(j).getString("AccountAmt"), BaseActivity.MoneyDecimalDigits) );
                    mUsbBus.send("\n");
                }
            } else {
                String accountName = baseJson.getString("AccountName");
                if(StringUtil.isStringNotEmpty(accountName)) {
                    mUsbBus.send("结算方式：" + accountName);
                    mUsbBus.send("\n");
                    mUsbBus.send("实退金额：" + StringUtil.parseMoneyEdit(baseJson.getString("RealPayAmt"), BaseActivity.MoneyDecimalDigits) );
                    mUsbBus.send("\n");
                }
            }
            BusiUtil.sleep(printerDataQualifier);
        }
        // How the total line is chosen: two or more listed accounts print the combined RealPayAmt;
        // a single listed account prints no extra total. With display off, accountList is null and
        // the else branch prints the total. With display on but no AccountList, no total line
        // prints.
        if (null != accountList && accountList.length() > 1) {
            mUsbBus.send("合计实退：" + StringUtil.parseMoneyEdit(baseJson.getString("RealPayAmt"), BaseActivity.MoneyDecimalDigits) + "\n");
        } else if (!"1".equals(PrintSaleReturnUtil.showAccount)) {
            mUsbBus.send("合计实退：" + StringUtil.parseMoneyEdit(baseJson.getString("RealPayAmt"), BaseActivity.MoneyDecimalDigits) + "\n");
        }
        BusiUtil.sleep(printerDataQualifier);
        //结算方式有储值时,打印出储值剩余余额
        Boolean hasStore = baseJson.getString("AccountId").indexOf("11111111-1111-1111-1111-111111111111") > -1 ? true : false; //搜索到字样,返回的值大于-1
        if (hasStore) { //如果现金结算外的结算方式有储值方式，需要显示储值余额
            mUsbBus.send("储值余额：" + StringUtil.parseMoneyEdit(baseJson.getString("TotalStoreAmt"), BaseActivity.MoneyDecimalDigits));
            mUsbBus.send("\n");
        }

        if ("1".equals(PrintSaleReturnUtil.showRemark)) {//备注
            // When the remark flag is on, this line always prints, so an empty remark leaves just
            // the label.
            mUsbBus.send("备注：" + StringUtil.replaceNullStr(baseJson.getString("ReturnRemark")) + "\n");
        }
        BusiUtil.sleep(printerDataQualifier);
        // The footer runs after every body section and prints the print time, the bottom title and
        // trailing blank lines.
        printFooter58(bottomTitle, mUsbBus, printerDataQualifier);

        // Cloud, AM SDK, PT SDK and YP1 qualifiers finish through sendPrintEnd with width 58.
        // Other printers get three blank lines, then command entry 20 with empty text. Exceptions
        // from that final sequence are swallowed, so the method returns normally once the body has
        // printed.
        if (BusiUtil.isCloudPrint(printerDataQualifier) || BusiUtil.isAMSDKPrint(printerDataQualifier) || BusiUtil.isPTSDKPrint(printerDataQualifier) || BusiUtil.isYP1Print(printerDataQualifier)) {
            mUsbBus.sendPrintEnd(58, false);
        } else {
            BusiUtil.sleep(printerDataQualifier);
            try {
                mUsbBus.send(" \n");
                mUsbBus.send(" \n");
                mUsbBus.send(" \n");
                mUsbBus.send("", PrintDataBusiness.BYTE_COMMANDS[20]);
            } catch (Exception ex) {

            }
        }
    }

    /**
     * 打印销售退货单80
     */
    public static void printSaleReturn80(final PrintDataBusiness mUsbBus, JSONObject printConfig, JSONObject baseJson,
                                         String printerDataQualifier) throws Exception {
        // Follows the same order as printSaleReturn58 on a 48-column line. The differences are
        // short fields paired two to a line and extra table columns.
        LogUtil.d(BusiUtil.Log_Tag, "开始立即打印里的打印方法");

        // 打印配置信息
        loadConfig(printConfig);

        String[] strTopTitle;
        if (StringUtil.isStringNotEmpty(topTitle)) {
            strTopTitle = topTitle.split("\n");
            for (String str : strTopTitle) {
                if (enlargeFont.equals("1")) {
                    // Enlarged title lines center on 24 columns, half of 48.
                    mUsbBus.send(StringUtil.formatPrintStrToCenterNew(str, 24, false) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    mUsbBus.send(StringUtil.formatPrintStrToCenterNew(str, 48, false) + "\n");
                }
            }
        }
        // 打印退货单
        mUsbBus.send(StringUtil.formatPrintStrToCenterNew("销售退货单", 48, false) + "\n");
        // 打印虚线
        mUsbBus.send(StringUtil.formatRepeatedPrintStr("-", 48));

        // 客户
        String clientName = BusiUtil.getValue(baseJson, "ClientName");
        String billNo = BusiUtil.getValue(baseJson, "ReturnNo");
        String userName = BusiUtil.getValue(baseJson, "ReturnUserName");
        if (enlargeFont.equals("1")) {
            mUsbBus.send(clientName, PrintDataBusiness.BYTE_COMMANDS[4]);
            mUsbBus.send("\n");
        } else {
            mUsbBus.send(StringUtil.formatPrintStr("客户：" + clientName, 48) + "\n");
        }
        // 多仓库或最高版本时不显示单据上的仓库字段
        Boolean needprintWarehouse = false;
        // contentStrLine collects up to two 24-column halves so that two short fields share one
        // 48-column line. Example: sale type on and warehouse off prints only the sale-type half,
        // padded to 24.
        String contentStrLine= ""; //最多保存两个字段内容，合成一行打印
        if ("1".equals(PrintSaleReturnUtil.showSaleType)) {
            contentStrLine+= StringUtil.formatPrintStr("销售类型："+("0".equals(BusiUtil.getValue(baseJson, "BillType")) ? "零售" : "批发"), 24);
            needprintWarehouse = true;
        }
        // Same three conditions as the 32-column layout, but the warehouse text is padded to one
        // 24-column half.
        if ("1".equals(PrintSaleReturnUtil.showWarehouse) && !"1".equals(baseJson.getString("IsMultiWarehouse")) && 3 != BusiUtil.getProductType()) {
            contentStrLine+= StringUtil.formatPrintStr("入库仓库："+baseJson.getString("WarehouseName"), 24);
            needprintWarehouse = true;
        }
        // needprintWarehouse is set when either half was added, not only the warehouse.
        if( needprintWarehouse ) { //需要打印这两个字段的一行内容,那么要多打印一行
            mUsbBus.send(contentStrLine);
            mUsbBus.send("\n");
            // Clearing the buffer keeps the header fields from repeating on the other-fee and
            // rounding line built further down, which appends to this same variable.
            contentStrLine = "";
        }
        mUsbBus.send(StringUtil.formatPrintStr("经手人：" + userName, 48) + "\n");
        String billDate = BusiUtil.getValue(baseJson, "ReturnDate");
        // Bill number and date share one line at 24 columns each. The date takes the first 10
        // characters of ReturnDate and throws if the value is shorter.
        mUsbBus.send(StringUtil.formatPrintStr("单号：" + billNo, 24) + StringUtil.formatPrintStr("日期：" + billDate.substring(0, 10), 24));
        mUsbBus.send("\n");
        if ("1".equals(PrintSaleReturnUtil.showRelatedNo)) { //销售单,显示关联单号
            if(StringUtil.isStringNotEmpty(baseJson.getString("SaleNo"))) {
                mUsbBus.send("关联单号："+baseJson.getString("SaleNo")+"\n");
            }
        }
        BusiUtil.sleep(printerDataQualifier);
        // 打印表格头部
        mUsbBus.send(StringUtil.formatRepeatedPrintStr("=", 48));
        String title;
        if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()) {
            title = "折后单价";
        } else {
            title = "单价";
        }
        String isOpenTaxRate = "0"; //默认为没开
        try {
            isOpenTaxRate = baseJson.getString("IsOpenTaxRate");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The tax switch changes the column set: with tax, 6 + 10 + 8 + 6 + 6 + 12; without, 6 +
        // 14 + 8 + 6 + 14. Both total 48, and the item and total rows below use matching widths.
        if("1".equals(isOpenTaxRate)) {
            mUsbBus.send(StringUtil.formatPrintStrToCenterNew("商品", 6, true) + StringUtil.formatPrintStrToCenterNew(title.trim(), 10, true) + StringUtil.formatPrintStrToCenterNew("数量", 8, true)  + StringUtil.formatPrintStrToCenterNew("单位", 6, true) + StringUtil.formatPrintStrToCenterNew("税率", 6, true) + StringUtil.formatPrintStrToCenterNew("金额", 12, true));
        } else {
            mUsbBus.send(StringUtil.formatPrintStrToCenterNew("商品", 6, true) + StringUtil.formatPrintStrToCenterNew(title.trim(), 14, true) + StringUtil.formatPrintStrToCenterNew("数量", 8, true)  + StringUtil.formatPrintStrToCenterNew("单位", 6, true) +  StringUtil.formatPrintStrToCenterNew("金额", 14, true));
        }
        mUsbBus.send("\n");
        // Each row prints two lines here: the decorated name and one table row. The amount sits in
        // the last column, so no separate subtotal line is needed.
        JSONArray productArray = baseJson.getJSONArray("SaleDetails");
        int count = productArray.length();
        double rowCount = 0;
        for (int i = 0; i < count; i++) {
            JSONObject saleDetailJson = productArray.getJSONObject(i);
            String productName = saleDetailJson.getString("ProductName");// 商品名称
            String productForm = saleDetailJson.getString("ProductForm");// 商品型号
            String productUnit = saleDetailJson.getString("ProductUnitName");// 商品单位
            String propertyList = saleDetailJson.getString("PropertyList");// 商品属性
            String productBarCode = saleDetailJson.getString("BarCode");// 商品条码
            String productCount = saleDetailJson.getString("ReturnCount");// 商品数量
            double dProductCount= StringUtil.strToDouble(productCount);
            rowCount+= dProductCount;

            if(1==saleDetailJson.getInt("IsDecimal")) { //如果按小数销售,重新根据数量小数位格式数量
                productCount = StringUtil.doubleToStringForCount(StringUtil.strToDouble(saleDetailJson.getString("ReturnCount")), UserLoginInfo.getInstances().getCountDecimalDigits());
            }
            String oldPrice = StringUtil.parseMoneyEdit(saleDetailJson.getString("ReturnAmt"), BaseActivity.MoneyDecimalDigits);// 退货金额
            // TaxRate is read for every row even when tax is off, so getString throws if a row
            // lacks it. When shown, a percent sign is appended.
            String productTaxRate = saleDetailJson.getString("TaxRate");
            if ("1".equals(PrintSaleReturnUtil.showProductProperty)) { //显示商品属性
                if (propertyList.contains("/")) { //属性中已带分隔符时不再加/
                    productName = productName + (StringUtil.isStringEmpty(productForm)?"":"/" + productForm) + (StringUtil.isStringEmpty(propertyList)?"":propertyList);
                } else {
                    productName = productName + (StringUtil.isStringEmpty(productForm)?"":"/" + productForm) + (StringUtil.isStringEmpty(propertyList)?"":"/" + propertyList);
                }
            }
            if(saleDetailJson.has("IsGift") && StringUtil.isStringNotEmpty(saleDetailJson.getString("IsGift")) && "1".equals(saleDetailJson.getString("IsGift"))) {
                productName = "【赠】" + productName;
            }
            if ("1".equals(PrintSaleReturnUtil.showBarCode)) { //显示商品条码
                if(StringUtil.isStringNotEmpty(productBarCode)){
                    productName = "【" + productBarCode + "】" + productName;
                }
            }
            // The row price comes from the same DiscountPrice key as in the 32-column layout,
            // whichever header title was chosen.
            String DiscountPrice = StringUtil.parseMoneyEdit(saleDetailJson.getString(SaleModifyDataAdapter.PARAM_DiscountPrice), BaseActivity.MoneyDecimalDigits);// 折后单价

            // 打印表格商品部分内容
            mUsbBus.send(productName + "\n");
            if("1".equals(isOpenTaxRate)) {
                mUsbBus.send(StringUtil.formatPrintStr("", 6) + StringUtil.formatPrintStrToCenterNew(DiscountPrice, 10, true) + StringUtil.formatPrintStrToCenterNew(productCount, 8, true) + StringUtil.formatPrintStrToCenterNew(productUnit, 6, true)  + StringUtil.formatPrintStrToCenterNew(productTaxRate + "%", 6, true)  + StringUtil.formatPrintStrToCenterNew(oldPrice, 12, true));
            } else {
                mUsbBus.send(StringUtil.formatPrintStr("", 6) + StringUtil.formatPrintStrToCenterNew(DiscountPrice, 14, true) + StringUtil.formatPrintStrToCenterNew(productCount, 8, true) + StringUtil.formatPrintStrToCenterNew(productUnit, 6, true) +  StringUtil.formatPrintStrToCenterNew(oldPrice, 14, true));
            }
            mUsbBus.send("\n");
            BusiUtil.sleep(printerDataQualifier);
        }

        //打印交易合计
        mUsbBus.send(StringUtil.formatRepeatedPrintStr("=", 48));
        //合计数量与金额
        if("1".equals(isOpenTaxRate)) {
            // Blank cells line rowCount up under quantity and the bill's ReturnAmt under the
            // amount column.
            mUsbBus.send(StringUtil.formatPrintStr("合计", 6) + StringUtil.formatPrintStrToCenterNew("", 10, true) + StringUtil.formatPrintStrToCenterNew(""+rowCount, 8, true)  + StringUtil.formatPrintStrToCenterNew("", 6, true)  + StringUtil.formatPrintStrToCenterNew("", 6, true)   + StringUtil.formatPrintStrToCenterNew(StringUtil.parseMoneyEdit(baseJson.getString("ReturnAmt"), BaseActivity.MoneyDecimalDigits), 12, true));
        } else {
            mUsbBus.send(StringUtil.formatPrintStr("合计", 6) + StringUtil.formatPrintStrToCenterNew("", 14, true) + StringUtil.formatPrintStrToCenterNew(""+rowCount, 8, true)  + StringUtil.formatPrintStrToCenterNew("", 6, true) + StringUtil.formatPrintStrToCenterNew(StringUtil.parseMoneyEdit(baseJson.getString("ReturnAmt"), BaseActivity.MoneyDecimalDigits), 14, true));
        }
        mUsbBus.send("\n");
        mUsbBus.send(StringUtil.formatRepeatedPrintStr("-", 48));

        //打印其他的一些信息
        //合计部分
        //实退金额的多种支付方式
        JSONArray accountList = null;
        // lineItemCount counts how many of other fee and rounding were appended. Their shared line
        // prints only when at least one was.
        int lineItemCount = 0;
        if ("1".equals(PrintSaleReturnUtil.showTax) &&  "1".equals(isOpenTaxRate)) { //是否开启了税率控制,0为未开启
            // In this layout tax prints as a full unpadded line rather than a 24-column half.
            mUsbBus.send("税额："+StringUtil.parseMoneyEdit(baseJson.getString("TaxAmt"), BaseActivity.MoneyDecimalDigits) + "\n");
        }
        //显示其他费用
        if ("1".equals(PrintSaleReturnUtil.showOtherFee)) {
            // With both present, other fee fills the left half and rounding the right half. If
            // only rounding shows, it takes the left half.
            contentStrLine+= StringUtil.formatPrintStr("其他费用："+StringUtil.parseMoneyEdit(baseJson.getString("OtherFee"), BaseActivity.MoneyDecimalDigits), 24);
            lineItemCount ++;
        }

        // As in the 32-column layout, a rounding amount that is empty or parses to zero adds
        // nothing to the shared line.
        if (StringUtil.isStringNotEmpty(baseJson.getString("FractionAmt")) && !(0==StringUtil.strToDouble(baseJson.getString("FractionAmt")))) {
            contentStrLine+= StringUtil.formatPrintStr("抹零："+StringUtil.parseMoneyEdit(baseJson.getString("FractionAmt"), BaseActivity.MoneyDecimalDigits), 24);
            lineItemCount ++;
        }
        if( lineItemCount>0) { //需要打印这两个字段的一行内容
            mUsbBus.send(contentStrLine);
            mUsbBus.send("\n");
        }
        // FAReceAmt prints unconditionally, on its own unpadded line.
        mUsbBus.send("应退金额："+StringUtil.parseMoneyEdit(baseJson.getString("FAReceAmt"), BaseActivity.MoneyDecimalDigits) + "\n");


        BusiUtil.sleep(printerDataQualifier);
        if ("1".equals(PrintSaleReturnUtil.showAccount)) {
            //多种支付方式时逐条显示各支付方式和金额
            if (baseJson.has("AccountList")) {
                accountList = baseJson.getJSONArray("AccountList");
            }
            if (null != accountList) {
                int listlength = accountList.length();
                for (int j = 0; j < listlength; j++) {
                    // Each payment method and its amount share one line, 24 columns each.
                    mUsbBus.send(StringUtil.formatPrintStr("结算方式：" + accountList.getJSONObject(j).getString("AccountName"), 24) + StringUtil.formatPrintStr("实退金额：" + StringUtil.parseMoneyEdit(accountList.getJSONObject(j).getString("AccountAmt"), BaseActivity.MoneyDecimalDigits), 24));
                    mUsbBus.send("\n");
                }
            } else {
                String accountName = baseJson.getString("AccountName");
                if (StringUtil.isStringNotEmpty(accountName)) {
                    mUsbBus.send(StringUtil.formatPrintStr("结算方式：" + accountName, 24) + StringUtil.formatPrintStr("实退金额：" + StringUtil.parseMoneyEdit(baseJson.getString("RealPayAmt"), BaseActivity.MoneyDecimalDigits), 24));
                    mUsbBus.send("\n");
                }
            }
            BusiUtil.sleep(printerDataQualifier);
        }
        // Same total rule as the 32-column layout: a combined total prints for two or more listed
        // accounts, or whenever payment display is off.
        if (null != accountList && accountList.length() > 1) {
            mUsbBus.send("合计实退：" + StringUtil.parseMoneyEdit(baseJson.getString("RealPayAmt"), BaseActivity.MoneyDecimalDigits) + "\n");
        } else if (!"1".equals(PrintSaleReturnUtil.showAccount)) {
            mUsbBus.send("合计实退：" + StringUtil.parseMoneyEdit(baseJson.getString("RealPayAmt"), BaseActivity.MoneyDecimalDigits) + "\n");
        }
        BusiUtil.sleep(printerDataQualifier);
        //结算方式有储值时,打印出储值剩余余额
        Boolean hasStore = baseJson.getString("AccountId").indexOf("11111111-1111-1111-1111-111111111111") > -1 ? true : false; //搜索到字样,返回的值大于-1
        if (hasStore) { //如果现金结算外的结算方式有储值方式，需要显示储值余额
            mUsbBus.send("储值余额：" + StringUtil.parseMoneyEdit(baseJson.getString("TotalStoreAmt"), BaseActivity.MoneyDecimalDigits));
            mUsbBus.send("\n");
        }

        if ("1".equals(PrintSaleReturnUtil.showRemark)) {//备注
            mUsbBus.send("备注：" + StringUtil.replaceNullStr(baseJson.getString("ReturnRemark")) + "\n");
        }
        // The footer centers on 48 columns; sendPrintEnd below receives 80 as its width.
        printFooter80(bottomTitle, mUsbBus, printerDataQualifier);
        if (BusiUtil.isCloudPrint(printerDataQualifier) || BusiUtil.isAMSDKPrint(printerDataQualifier) || BusiUtil.isPTSDKPrint(printerDataQualifier) || BusiUtil.isYP1Print(printerDataQualifier)) {
            mUsbBus.sendPrintEnd(80,false);
        } else {
            BusiUtil.sleep(printerDataQualifier);
            try {
                mUsbBus.send(" \n");
                mUsbBus.send(" \n");
                mUsbBus.send(" \n");
                mUsbBus.send("", PrintDataBusiness.BYTE_COMMANDS[20]);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * 打印尾部单据
     */
    private static void printFooter80(String firstLine, final PrintDataBusiness mUsbBus, String printerDataQualifier) {
        // 打印时间
        mUsbBus.send(StringUtil.formatPrintStrToCenterNew("打印时间：" + DateUtil.getNowDateStr(), 48, false));
        // 隔行显示
        mUsbBus.send("\n");
        // The two newlines leave a blank line between the print time and the bottom title.
        mUsbBus.send("\n");
        // firstLine is the configured bottom title. Each newline-separated part is centered on 48
        // columns, and an empty title prints nothing.
        if (StringUtil.isStringNotEmpty(firstLine)) {
            String[] thrStr = firstLine.split("\n");
            for (String str : thrStr) {
                mUsbBus.send(StringUtil.formatPrintStrToCenterNew(str, 48, false) + "\n");
            }
        }

        // The sleep call separates the title output from the trailing blank lines.
        BusiUtil.sleep(printerDataQualifier);
        //非PT SDK打印时多走几行纸
        if (!BusiUtil.isPTSDKPrint(printerDataQualifier)) {
            // Skipped for PT SDK printers; other printers get three space-padded blank lines after
            // the title.
            mUsbBus.send(StringUtil.formatPrintStrToCenterNew("", 48, false) + " \n");
            mUsbBus.send(StringUtil.formatPrintStrToCenterNew("", 48, false) + " \n");
            mUsbBus.send(StringUtil.formatPrintStrToCenterNew("", 48, false) + " \n");
        }
    }

    /**
     * The same footer as printFooter80 for the 32-column layout: the print time centered, two
     * newlines, each bottom-title line centered on 32 columns, and three padded blank lines except
     * for PT SDK printers.
     */
    private static void printFooter58(String firstLine, final PrintDataBusiness mUsbBus, String printerDataQualifier) {
        // 打印时间
        mUsbBus.send(StringUtil.formatPrintStrToCenterNew("打印时间：" + DateUtil.getNowDateStr(), 32, false));
        // 隔行显示
        mUsbBus.send("\n");
        mUsbBus.send("\n");
        if (StringUtil.isStringNotEmpty(firstLine)) {
            String[] thrStr = firstLine.split("\n");
            for (String str : thrStr) {
                mUsbBus.send(StringUtil.formatPrintStrToCenterNew(str, 32, false) + "\n");
            }
        }

        BusiUtil.sleep(printerDataQualifier);
        //非PT SDK打印时多走几行纸
        if (!BusiUtil.isPTSDKPrint(printerDataQualifier)) {
            mUsbBus.send(StringUtil.formatPrintStrToCenterNew("", 32, false) + " \n");
            mUsbBus.send(StringUtil.formatPrintStrToCenterNew("", 32, false) + " \n");
            mUsbBus.send(StringUtil.formatPrintStrToCenterNew("", 32, false) + " \n");
        }
    }
}
