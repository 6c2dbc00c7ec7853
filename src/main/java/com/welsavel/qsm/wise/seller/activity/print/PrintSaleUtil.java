/*
 * Prints a sale order as lines of text on a receipt printer, in one of three layouts: 110 (69
 * columns), 58 (32 columns) and 80 (48 columns). Each layout walks the order from top to bottom
 * (title, header fields, item table, totals, payments, logistics, then QR images and footer) and
 * sends every formatted line through one PrintDataBusiness. Each entry point first calls
 * loadSettings, which copies the print template into static fields; the rest of the method and its
 * image callbacks then read those fields. Images come from the User/Common/GenOneImg request on
 * AsyncRequestUtil.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.PrintUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.wise.seller.business.PrintDataBusiness;
import com.welsavel.qsm.wise.seller.labelprint.JCPrinter;
import com.welsavel.qsm.wise.seller.labelprint.YP1Printer;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.obbedor.app.core.common.BusiUtil.Log_Tag;
import static com.obbedor.app.core.common.BusiUtil.getProductType;
import static com.obbedor.app.core.common.BusiUtil.getValue;
import static com.obbedor.app.core.common.BusiUtil.isAMSDKPrint;
import static com.obbedor.app.core.common.BusiUtil.isCloudPrint;
import static com.obbedor.app.core.common.BusiUtil.isPTSDKPrint;
import static com.obbedor.app.core.common.BusiUtil.isYP1Print;
import static com.obbedor.app.core.common.BusiUtil.sleep;
import static com.obbedor.app.core.common.StringUtil.doubleToStringForCount;
import static com.obbedor.app.core.common.StringUtil.isStringEmpty;
import static com.obbedor.app.core.common.StringUtil.replaceNullStr;
import static com.obbedor.app.core.common.StringUtil.strToDouble;
import static com.obbedor.wise.seller.adapter.SaleModifyDataAdapter.PARAM_DiscountPrice;

/**
 * 打印销售单的工具类
 */
public class PrintSaleUtil {

    /**
     * Prints the 69-column layout, in which each item row puts name, count, price, optional tax
     * rate and amount side by side. There is no logo step and no SDK branch, and the method never
     * calls sendPrintEnd: the job ends with the blank lines from printFooter110. The method calls
     * isDiscount.equals, so isDiscount must not be null. A JSONException from a required key in
     * object, such as SaleDetails, ProductCount or AccountId, leaves the method through throws
     * Exception, and any lines already sent stay sent.
     */
    public static void printSale110(PrintDataBusiness printDataBusiness, JSONObject settingObject, JSONObject object, String printDateFormat, String eBillMiniCodUrl, String miniUrl,String isDiscount) throws Exception {


        LogUtil.d(Log_Tag, "开始立即打印里的打印方法");
        // Must run before any flag is read. Every show-flag and title check below reads the static
        // fields that this call has just overwritten.
        loadSettings(settingObject);

        //打印头部标题
        if (StringUtil.isStringNotEmpty(topTitle)) {
            // Each line of a multi-line top title is centred on its own. With enlarged font the
            // centring width is 34, about half of 69, and the text goes out with BYTE_COMMANDS[4].
            // That is the command this class pairs with the IsEnlargeFont setting everywhere.
            String[] strings = topTitle.split("\n");
            for (String s : strings) {
                if (enlargeFont.equals("1")) {
                    printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(s, 34, false) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(s, 69, false) + "\n");
                }
            }
        }
        // The 销售单 heading is always centred across the full 69 columns, whatever the enlarge
        // setting.
        printDataBusiness.send(StringUtil.formatPrintStrToCenterNew("销售单", 69, false) + "\n");

        // The ruler is 69 dashes wide, the same width as the table below. The columns with tax are
        // 23+13+13+7+13 = 69, and without tax 30+13+13+13 = 69.
        printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 69));

        //打印客户和单号
        String clientName = getValue(object, "ClientName");
        String saleNo = getValue(object, "SaleNo");
        String saleUserName = getValue(object, "SaleUserName");
        // With normal font, client, sale number and handler are each padded to 23 columns, so all
        // three share one 69-column row. The newline after the pause ends that row. With enlarged
        // font the bare client name gets a line of its own, and sale number and handler then share
        // the next row.
        if (enlargeFont.equals("1")) {
            printDataBusiness.send(clientName, PrintDataBusiness.BYTE_COMMANDS[4]);
            printDataBusiness.send("\n");
        } else {
            printDataBusiness.send(StringUtil.formatPrintStr("客户：" + clientName, 23));
        }
        printDataBusiness.send(StringUtil.formatPrintStr("单号：" + saleNo, 23));
        printDataBusiness.send(StringUtil.formatPrintStr("经手人：" + saleUserName, 23));

        // sleep(printDateFormat) pauses between blocks of sends. The same call follows most blocks
        // and every item row, always with the print type that was passed in.
        sleep(printDateFormat);
        printDataBusiness.send("\n");

        // substring(0, 10) keeps the first ten characters of SaleDate. A shorter value throws
        // StringIndexOutOfBoundsException and stops the print. Date and sale type fill 23 columns
        // each, and the warehouse name follows unpadded on the same row.
        printDataBusiness.send(StringUtil.formatPrintStr("业务日期：" + getValue(object, "SaleDate").substring(0, 10), 23));
        if ("1".equals(showSaleType)) {
            String BillType = getValue(object, "BillType");
            // Only a BillType of "0" prints 零售; any other value prints 批发.
            String BillTypeText = "0".equals(BillType) ? "零售" : "批发";
            printDataBusiness.send(StringUtil.formatPrintStr("销售类型：" + BillTypeText, 23));
        }
        // WarehouseName is read before the flag is checked. A missing key therefore throws
        // JSONException even when the warehouse line is switched off.
        String WarehouseName = object.getString("WarehouseName");
        // The warehouse line also needs multi-warehouse to be off in UserLoginInfo, and a
        // non-empty name.
        if ("1".equals(showWarehouse) && StringUtil.isStringNotEmpty(WarehouseName) && !UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
            printDataBusiness.send("出库仓库：" + WarehouseName);
        }
        printDataBusiness.send("\n");
        printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 69));
        String price = "单价";
        // The header says 折后单价 only when the account has detail discounts on and the caller passed
        // "1". The same two conditions pick the discount price for each item below, so header and
        // values stay in step.
        if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount() && isDiscount.equals("1")) {
            price = "折后单价";
        }


        // The default "0" survives when the order has no IsOpenTaxRate key, because getString
        // throws and the catch only logs. Only "1" turns the tax columns and the tax-amount line
        // on.
        String IsOpenTaxRate = "0";
        try {
            IsOpenTaxRate = object.getString("IsOpenTaxRate");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        boolean showTax=false;
        // The tax column needs both the template switch (Field15) and the order's IsOpenTaxRate.
        // showTax then chooses the widths for the header, every item row and the totals row, so
        // all three stay aligned. With tax the widths are 23/13/13/7/13; without tax they are
        // 30/13/13/13.
        if("1".equals(showTaxColumn) && IsOpenTaxRate.equals("1")){
            // 如果需要显示税率和金额列，则执行以下代码块
            showTax=true;
            printDataBusiness.send(StringUtil.formatPrintStrToCenterNew("商品", 23, true) +
                    StringUtil.formatPrintStrToCenterNew("数量", 13, true) +
                    StringUtil.formatPrintStrToCenterNew(price.trim(), 13, true) +
                    // 添加关于税率和金额的内容
                    StringUtil.formatPrintStrToCenterNew("税率", 7, true) +
                    StringUtil.formatPrintStrToCenterNew("金额", 13, true));

        }else{
            printDataBusiness.send(StringUtil.formatPrintStrToCenterNew("商品", 30, true) +
                    StringUtil.formatPrintStrToCenterNew("数量", 13, true) +
                    StringUtil.formatPrintStrToCenterNew(price.trim(), 13, true) +
                    StringUtil.formatPrintStrToCenterNew("金额", 13, true));

        }


        printDataBusiness.send("\n");

        // getJSONArray throws when SaleDetails is missing. An empty array prints the header
        // straight above the totals row.
        JSONArray productList = object.getJSONArray("SaleDetails");
        int productCount = productList.length();
        for (int i = 0; i < productCount; i++) {   // 总订单的遍历

            JSONObject settlement = productList.getJSONObject(i);
            String productName = settlement.getString("ProductName");
            String productForm = settlement.getString("ProductForm");
            String mainCountUnit = settlement.getString("UnitName");
            String propertyList = settlement.getString("PropertyList");
            String barCode = settlement.getString("BarCode");
            String mainCount = settlement.getString("SaleCount");
            // When IsDecimal is 1, the count is reformatted with the account's count decimal
            // digits. Otherwise SaleCount is printed exactly as it arrived. getInt throws when
            // IsDecimal is missing.
            if (1 == settlement.getInt("IsDecimal")) {
                mainCount = doubleToStringForCount(strToDouble(settlement.getString("SaleCount")), UserLoginInfo.getInstances().getCountDecimalDigits());
            }

            // salePrice holds the formatted line amount from SaleAmt and fills the 金额 column. The
            // unit price is price1 below. Both are formatted with BaseActivity.MoneyDecimalDigits.
            String salePrice = StringUtil.parseMoneyEdit(settlement.getString("SaleAmt"), BaseActivity.MoneyDecimalDigits);
            String taxRate=settlement.getString("TaxRate");


            // With Field13 on and a non-empty barcode, a barcode command built for this device's
            // name is sent above the item line, followed by its own newline.
            if ("1".equals(showBarcodeCmd) && StringUtil.isStringNotEmpty(barCode)) {
                printDataBusiness.send(PrintUtil.getBarcodeCmd(barCode, printDataBusiness.getDeviceName()), true, barCode);
                printDataBusiness.send("\n");
            }
            // Spec text is added after the name. When PropertyList already contains "/" it is
            // appended as is; otherwise a "/" is put in front of it. Example: Tea with form 500g
            // and property "red" gives Tea/500g/red; property "/red" gives the same result. With
            // an empty form, Tea and "red" give Tea/red.
            if ("1".equals(showSpec)) {
                if (propertyList.contains("/")) {
                    productName = productName + (isStringEmpty(productForm) ? "" : "/" + productForm) + (isStringEmpty(propertyList) ? "" : propertyList);
                } else {
                    productName = productName + (isStringEmpty(productForm) ? "" : "/" + productForm) + (isStringEmpty(propertyList) ? "" : "/" + propertyList);
                }
            }
            // The name is built in this order: spec suffix, barcode prefix, item remark suffix,
            // then index prefix. So the second item could read 2.【6901】Tea/500g/red/less ice.
            if ("1".equals(showBarcode) && StringUtil.isStringNotEmpty(barCode)) {
                productName = "【" + barCode + "】" + productName;
            }
            if ("1".equals(showItemRemark) && StringUtil.isStringNotEmpty(settlement.getString("SaleRemark"))) {
                productName += "/" + settlement.getString("SaleRemark");
            }
            if ("1".equals(showItemIndex)) {
                productName = (i + 1) + "." + productName;
            }
            // The discount price is used only when the line has a PARAM_DiscountPrice key.
            // Otherwise SalePrice is used, as it is when discounts are off.
            String price1 = "";
            if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount() && isDiscount.equals("1")) {
                if (settlement.has(PARAM_DiscountPrice)) {
                    price1 = StringUtil.parseMoneyEdit(settlement.getString(PARAM_DiscountPrice), BaseActivity.MoneyDecimalDigits);
                } else {
                    price1 = StringUtil.parseMoneyEdit(settlement.getString("SalePrice"), BaseActivity.MoneyDecimalDigits);
                }
            } else {
                price1 = StringUtil.parseMoneyEdit(settlement.getString("SalePrice"), BaseActivity.MoneyDecimalDigits);
            }
            // Width is measured in GBK bytes, the same unit as the column counts. A Chinese
            // character counts two and an ASCII character one, so 可乐X measures 5. If GBK could not
            // be encoded the length would stay 0, and the name would go on the row.
            int productNameLength = 0;
            try {
                productNameLength = productName.getBytes("GBK").length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (showTax) {
                // A name of up to 23 bytes fits in the name cell. A longer name is printed whole
                // on its own line. The figures then follow on a row whose name cell is 23 blank
                // columns, so they stay under their headers.
                if (productNameLength <= 23) {
                    printDataBusiness.send(StringUtil.formatPrintStr(productName,23) +
                            StringUtil.formatPrintStrToCenterNew(mainCount + mainCountUnit, 13, true) +
                            StringUtil.formatPrintStrToCenterNew(price1, 13, true)+
                            StringUtil.formatPrintStrToCenterNew(taxRate + "%", 7, true)+
                            StringUtil.formatPrintStrToCenterNew(salePrice, 13, true));
                } else {
                    printDataBusiness.send(productName + "\n");
                    printDataBusiness.send(StringUtil.formatPrintStr("",23)+
                            StringUtil.formatPrintStrToCenterNew(mainCount + mainCountUnit, 13, true) +
                            StringUtil.formatPrintStrToCenterNew(price1, 13, true) +
                            StringUtil.formatPrintStrToCenterNew(taxRate + "%", 7, true) +
                            StringUtil.formatPrintStrToCenterNew(salePrice, 13,true));
                }
                // One newline ends each item row. The rows are built without a trailing newline,
                // so this closes the row in both the short-name and the long-name case.
                printDataBusiness.send("\n");

            } else {

                // Big-text mode uses sendBigText and the narrower widths 22/10/10/10. The 30-byte
                // test becomes 22 to match. The totals row below checks the same mode, so it uses
                // the same widths.
                if (UserLoginInfo.getInstances().getIsPrintBigText()) {
                    if (productNameLength <= 22) {
                        printDataBusiness.sendBigText(StringUtil.formatPrintStr(productName, 22) +
                                StringUtil.formatPrintStrToCenterNew(mainCount + mainCountUnit, 10, true) +
                                StringUtil.formatPrintStrToCenterNew(price1, 10, true)+
                                StringUtil.formatPrintStrToCenterNew(salePrice, 10,true));
                    }else{
                        printDataBusiness.sendBigText(productName + "\n");
                        printDataBusiness.sendBigText(StringUtil.formatPrintStr("",22) +
                                StringUtil.formatPrintStrToCenterNew(mainCount + mainCountUnit, 10, true) +
                                StringUtil.formatPrintStrToCenterNew(price1, 10, true)+
                                StringUtil.formatPrintStrToCenterNew(salePrice, 10,true));
                    }
                }else {
                    // Normal width: names of up to 30 bytes share the row. Longer names get their
                    // own line, and the figures follow after 30 blank columns.
                    if (productNameLength <= 30) {
                        printDataBusiness.send(StringUtil.formatPrintStr(productName,30) +
                                StringUtil.formatPrintStrToCenterNew(mainCount + mainCountUnit, 13, true) +
                                StringUtil.formatPrintStrToCenterNew(price1, 13, true)+
                                StringUtil.formatPrintStrToCenterNew(salePrice, 13,true));
                    }else{
                        printDataBusiness.send(productName + "\n");
                        printDataBusiness.send(StringUtil.formatPrintStr("",30) +
                                StringUtil.formatPrintStrToCenterNew(mainCount + mainCountUnit, 13, true) +
                                StringUtil.formatPrintStrToCenterNew(price1, 13, true)+
                                StringUtil.formatPrintStrToCenterNew(salePrice, 13,true));
                    }
                }


                printDataBusiness.send("\n");

            }

            // Expiry records print only when the template switch (Field14) and the account's QPB
            // feature are both on. The has and isStringNotEmpty checks skip a line that lacks
            // QPBRecords or has an empty one. Each record is one line: the production date padded
            // to 30 columns, then the days value.
            if ("1".equals(showQPB) && UserLoginInfo.getInstances().getIsOpenQPB()) {
                if (settlement.has("QPBRecords") && StringUtil.isStringNotEmpty(settlement.getString("QPBRecords")) && settlement.getJSONArray("QPBRecords")!=null) {
                    sleep(printDateFormat);
                    JSONArray array = settlement.getJSONArray("QPBRecords");
                    int length = array.length();
                    for (int j = 0; j < length; j++) {
                        JSONObject qpb = array.getJSONObject(j);
                        String productionDate = getValue(qpb, "ProductionDate");
                        String qPBDays = getValue(qpb, "QPBDays");
                        printDataBusiness.send(StringUtil.formatPrintStr(productionDate, 30) + qPBDays + "\n");

                    }

                }
            }

            // Serial numbers are printed only with Field28 on and SN enabled for the account. They
            // are joined after the label with 、, so SerialNo values A1 and B2 print as 序列号：A1、B2,
            // all in one send.
            if ("1".equals(showSerialNumbers) && UserLoginInfo.getInstances().getIsOpenSN()) {
                if (settlement.has("SNList") && StringUtil.isStringNotEmpty(settlement.getString("SNList")) && settlement.getJSONArray("SNList")!=null) {
                    sleep(printDateFormat);
                    JSONArray serialNumbers = settlement.getJSONArray("SNList");
                    int serialLength = serialNumbers.length();
                    String jlxlhs = "序列号：";
                    for (int serial = 0; serial < serialLength; serial++) {
                        JSONObject object2 = serialNumbers.getJSONObject(serial);
                        String serialNo = getValue(object2, "SerialNo");
                        if (serial == 0) {
                            jlxlhs += serialNo;
                        } else {
                            jlxlhs += "、" + serialNo;
                        }
                    }
                    printDataBusiness.send(jlxlhs + "\n");
                }
            }

            // One pause after every item, so a long order is sent in item-sized steps.
            sleep(printDateFormat);

        }

        // The totals row uses the same column widths as the header. It shows ProductCount under
        // the count column, leaves the price and tax cells blank, and puts the order SaleAmt under
        // the amount column.
        printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 69));
        if(showTax){    //需要显示税率和金额列
            printDataBusiness.send(StringUtil.formatPrintStr("合计", 23) +
                    StringUtil.formatPrintStrToCenterNew(object.getString("ProductCount"), 13, true) +
                    StringUtil.formatPrintStrToCenterNew("", 13, true) +
                    StringUtil.formatPrintStrToCenterNew("", 7,  true) +
                    StringUtil.formatPrintStrToCenterNew(StringUtil.parseMoneyEdit(object.getString("SaleAmt"), BaseActivity.MoneyDecimalDigits), 13,true));


        }else{  // 不需要显示税率和金额列

            if(UserLoginInfo.getInstances().getIsPrintBigText()){
                printDataBusiness.sendBigText(StringUtil.formatPrintStr("合计", 22) +
                        StringUtil.formatPrintStrToCenterNew(object.getString("ProductCount"), 10, true) +
                        StringUtil.formatPrintStrToCenterNew("", 10, true) +
                        StringUtil.formatPrintStrToCenterNew(StringUtil.parseMoneyEdit(object.getString("SaleAmt"), BaseActivity.MoneyDecimalDigits), 10,true));

            }else{
                printDataBusiness.send(StringUtil.formatPrintStr("合计", 30) +
                        StringUtil.formatPrintStrToCenterNew(object.getString("ProductCount"), 13, true) +
                        StringUtil.formatPrintStrToCenterNew("", 13, true) +
                        StringUtil.formatPrintStrToCenterNew(StringUtil.parseMoneyEdit(object.getString("SaleAmt"), BaseActivity.MoneyDecimalDigits), 13,true));

            }
        }
        printDataBusiness.send("\n");
        printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 69));

        // qt records that at least one field has been written on the current row. A single newline
        // then closes the row only if something was printed, and qt is reset after each row. Three
        // 23-column fields fill the 69-column row, so discount, tax amount and other fee sit side
        // by side.
        boolean qt = false;

        if ("1".equals(showDiscount)) {
            String Discount = "折扣率：" + object.getString("DiscountRate") + "%";
            // DiscountType 1 prints the discount amount (DisAmt). A missing key counts as 0, as
            // does any other value, and prints the rate as DiscountRate followed by %.
            int disType = object.has("DiscountType") ? object.getInt("DiscountType") : 0;
            if (1 == disType) {
                Discount = "折扣额：" + StringUtil.parseMoneyEdit(object.getString("DisAmt"), BaseActivity.MoneyDecimalDigits);
            }
            printDataBusiness.send(StringUtil.formatPrintStr(Discount, 23));
            qt = true;
        }
        // The tax amount needs Field4 and the order's IsOpenTaxRate of "1". This is the same
        // IsOpenTaxRate that gates the tax column.
        if ("1".equals(showTaxAmount) && IsOpenTaxRate.equals("1")) {
            printDataBusiness.send(StringUtil.formatPrintStr("折后税额：" + StringUtil.parseMoneyEdit(object.getString("TaxAmt"), BaseActivity.MoneyDecimalDigits), 23));
            qt = true;
        }
        if ("1".equals(showOtherFee)) {
            printDataBusiness.send(StringUtil.formatPrintStr("其他费用：" + StringUtil.parseMoneyEdit(object.getString("OtherFee"), BaseActivity.MoneyDecimalDigits), 23));
            qt = true;
        }
        if (qt) {
            printDataBusiness.send("\n");
            qt = false;
            sleep(printDateFormat);
        }

        // The red packet gets a row of its own and is skipped when it is empty or parses to zero,
        // so "0.00" prints nothing. Field12 switches it in this layout.
        if ("1".equals(showRedPacket) && StringUtil.isStringNotEmpty(object.getString("RedPacket")) && 0 != StringUtil.strToDouble(object.getString("RedPacket"))) {
            printDataBusiness.send(StringUtil.formatPrintStr("红包抵扣：" + StringUtil.parseMoneyEdit(object.getString("RedPacket"), BaseActivity.MoneyDecimalDigits), 23));
            qt = true;
        }
        if (qt) {
            printDataBusiness.send("\n");
            qt = false;
        }
        // Rounding (FractionAmt), deducted deposit and receivable share one row of up to three
        // 23-column cells. FractionAmt and DeductDeposit are read with getString, so both keys
        // must be present. Each is skipped when it parses to zero.
        String ext = object.getString("FractionAmt");
        if (StringUtil.isStringNotEmpty(ext) && 0 != StringUtil.strToDouble(ext)) {
            printDataBusiness.send(StringUtil.formatPrintStr("抹零：" + StringUtil.parseMoneyEdit(ext, BaseActivity.MoneyDecimalDigits), 23));
            qt = true;
        }
        ext = object.getString("DeductDeposit");                        //扣除订金
        if (StringUtil.isStringNotEmpty(ext) && "1".equals(showDeductDeposit) && 0 != StringUtil.strToDouble(ext)) {
            printDataBusiness.send(StringUtil.formatPrintStr("扣除订金：" + StringUtil.parseMoneyEdit(ext, BaseActivity.MoneyDecimalDigits), 23));
            qt = true;
        }
        if ("1".equals(showReceivable)) {
            printDataBusiness.send(StringUtil.formatPrintStr("应收金额：" + StringUtil.parseMoneyEdit(object.getString("FAReceAmt"), BaseActivity.MoneyDecimalDigits), 23));
            qt = true;
        }
        if (qt) {
            printDataBusiness.send("\n");
            sleep(printDateFormat);
            qt = false;
        }


        // accountList stays null unless Field6 is on and the order has AccountList. When it is
        // null the single AccountName/ReceAmt pair is printed. The combined total further down is
        // suppressed in that case too.
        JSONArray accountList = null;
        if ("1".equals(showAccount)) {
            if (object.has("AccountList")) {
                accountList = object.getJSONArray("AccountList");
            }

            if (accountList != null) {
                int accListLength = accountList.length();
                String AccountName = "";
                for (int i = 0; i < accListLength; i++) {
                    AccountName = accountList.getJSONObject(i).getString("AccountName");
                    boolean gtBorder = false;
                    int AccountNameLength = 0;
                    try {
                        AccountNameLength = AccountName.getBytes("GBK").length;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // Account names over 23 GBK bytes are sent without padding, so the label and
                    // the amount run on without column alignment. Shorter names get two 23-column
                    // cells, one for the account and one for the amount, on one row.
                    if (AccountNameLength > 23) {
                        gtBorder = true;
                    }
                    if (gtBorder) {
                        printDataBusiness.send("结算账户：" + AccountName);
                        printDataBusiness.send("实收金额：" + StringUtil.parseMoneyEdit(accountList.getJSONObject(i).getString("AccountAmt"), BaseActivity.MoneyDecimalDigits));
                    } else {
                        printDataBusiness.send(StringUtil.formatPrintStr("结算账户：" + AccountName, 23));
                        printDataBusiness.send(StringUtil.formatPrintStr("实收金额：" + StringUtil.parseMoneyEdit(accountList.getJSONObject(i).getString("AccountAmt"), BaseActivity.MoneyDecimalDigits), 23));
                    }

                    printDataBusiness.send("\n");

                }
            } else {
                String AccountName = object.getString("AccountName");
                boolean gtBorder = false;
                int AccountNameLength = 0;
                try {
                    AccountNameLength = AccountName.getBytes("GBK").length;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (AccountNameLength > 23) {
                    gtBorder = true;
                }
                if (gtBorder) {
                    printDataBusiness.send("结算账户：" + AccountName);
                    printDataBusiness.send("实收金额：" + StringUtil.parseMoneyEdit(object.getString("ReceAmt"), BaseActivity.MoneyDecimalDigits));
                } else {
                    printDataBusiness.send(StringUtil.formatPrintStr("结算账户：" + object.getString("AccountName"), 23));
                    printDataBusiness.send(StringUtil.formatPrintStr("实收金额：" + StringUtil.parseMoneyEdit(object.getString("ReceAmt"), BaseActivity.MoneyDecimalDigits), 23));
                }
                printDataBusiness.send("\n");
            }
            sleep(printDateFormat);
        }
        // The combined received total (合计实收) follows only when more than one account was printed,
        // because a single account already shows its own amount.
        if (accountList != null && accountList.length() > 1) {
            printDataBusiness.send("合计实收：" + StringUtil.parseMoneyEdit(object.getString("ReceAmt"), BaseActivity.MoneyDecimalDigits) + "\n");

        }
        // Each optional payment field sits in its own try block. A JSONException is only logged,
        // and the rest of the ticket still prints.
        try {
            if (object.has("TradeTime") && StringUtil.isStringNotEmpty(object.getString("TradeTime"))) {

                printDataBusiness.send("收款时间: " + object.getString("TradeTime") + "\n");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (object.has("TradeNo") && StringUtil.isStringNotEmpty(object.getString("TradeNo"))) {
                printDataBusiness.send("收款流水号: " + object.getString("TradeNo") + "\n");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Refund time and refund number print only when RefundStatus is "1". Each is skipped when
        // absent or empty.
        if (object.has("RefundStatus") && "1".equals(object.getString("RefundStatus"))) {
            try {
                if (object.has("RefundTime") && StringUtil.isStringNotEmpty(object.getString("RefundTime"))) {

                    printDataBusiness.send("退款时间: " + object.getString("RefundTime") + "\n");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                if (object.has("RefundNo") && StringUtil.isStringNotEmpty(object.getString("RefundNo"))) {
                    printDataBusiness.send("退款流水号: " + object.getString("RefundNo") + "\n");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        sleep(printDateFormat);
        // The current-order debt prints only with Field19 on and a value that does not parse to
        // zero. It starts a row that arrears and the balance line can share.
        if ("1".equals(showThisReceivables)) {
            String ThisReceivables = object.getString("ThisReceivables");
            if (StringUtil.strToDouble(ThisReceivables) != 0) {
                printDataBusiness.send(StringUtil.formatPrintStr("本单欠款：" + StringUtil.parseMoneyEdit(ThisReceivables, BaseActivity.MoneyDecimalDigits), 23));
                qt = true;
            }
        }

        if ("1".equals(showArrears)) {
            printDataBusiness.send(StringUtil.formatPrintStr("累计欠款：" + StringUtil.parseMoneyEdit(object.getString("TotalReceiveAmt"), BaseActivity.MoneyDecimalDigits), 23));
            qt = true;
        }
        // When AccountId contains this fixed identifier string, the 储值余额 line with TotalStoreAmt
        // is added. indexOf > -1 is a contains test. AccountId must exist, otherwise getString
        // throws.
        boolean ba = object.getString("AccountId").indexOf("11111111-1111-1111-1111-111111111111") > -1;
        if (ba) {
            printDataBusiness.send(StringUtil.formatPrintStr("储值余额：" + StringUtil.parseMoneyEdit(object.getString("TotalStoreAmt"), BaseActivity.MoneyDecimalDigits), 23));
            qt = true;
        }

        // Closes the debt/arrears/balance row, only if one of them was printed.
        if (qt) {

            printDataBusiness.send("\n");
            qt = false;
        }
        // Creator (23 columns) and create time share one row. The creation time is sent unpadded
        // after it.
        if ("1".equals(showCreator)) {
            printDataBusiness.send(StringUtil.formatPrintStr("制单人：" + object.getString("CreateUserName"), 23));
            qt = true;
        }

        if ("1".equals(showCreateTime)) {
            printDataBusiness.send("制单时间：" + object.getString("CreateDate"));
            qt = true;
        }

        if (qt) {
            printDataBusiness.send("\n");
            qt = false;
            sleep(printDateFormat);
        }
        // The printed count is the stored PrintCount plus one, so a stored 2 prints 打印次数：3次. The
        // count includes the copy being printed now.
        if ("1".equals(showPrintCount)) {
            String PrintCount = object.getString("PrintCount");
            printDataBusiness.send(StringUtil.formatPrintStr("打印次数：" + (StringUtil.StringToInt(PrintCount) + 1) + "次", 23));
            qt = true;
        }
        // The print time is the device's current time from DateUtil, not a value taken from the
        // order.
        if ("1".equals(showPrintTime)) {
            String PrintTime = DateUtil.getNowDateStr();
            printDataBusiness.send("打印时间：" + PrintTime);
            qt = true;
        }
        if (qt) {

            printDataBusiness.send("\n");
            qt = false;
        }
        // replaceNullStr is applied to the order remark before printing. The line always ends with
        // its own newline.
        if ("1".equals(showRemark)) {
            String SaleRemark = object.getString("SaleRemark");
            printDataBusiness.send("整单备注：" + replaceNullStr(SaleRemark) + "\n");
        }

        printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 69));

        sleep(printDateFormat);

        // The full logistics block needs Field11, a non-empty LogisticsOrder and a non-empty
        // LogisticsNo inside it. The status defaults to 物流公司处理中. When LogisticsPath has entries,
        // the first entry gives ActionName（ActionDate）.
        if ("1".equals(showLogistics) && object.has("LogisticsOrder") && StringUtil.isStringNotEmpty(object.getString("LogisticsOrder")) && StringUtil.isStringNotEmpty(object.getJSONObject("LogisticsOrder").getString("LogisticsNo"))) {
            JSONObject logisticsObject = object.getJSONObject("LogisticsOrder");
            String LogisticsCompany = logisticsObject.getString("LogisticsCompany");
            String LogisticsNo = logisticsObject.getString("LogisticsNo");
            String ReceiverName = logisticsObject.getString("ReceiverName");
            String ReceivertTel = logisticsObject.getString("ReceivertTel");
            String ReceiverArea = logisticsObject.getString("ReceiverArea");
            String ReceiverAddress = logisticsObject.getString("ReceiverAddress");
            String status = "物流公司处理中";
            if (logisticsObject.has("LogisticsPath") && logisticsObject.getJSONArray("LogisticsPath").length() > 0) {
                status = logisticsObject.getJSONArray("LogisticsPath").getJSONObject(0).getString("ActionName") + "（" + logisticsObject.getJSONArray("LogisticsPath").getJSONObject(0).getString("ActionDate") + "）";
            }
            // With enlarged font the labels are dropped and values are padded to 34 columns.
            // Company and number share one row, and so do name and phone; status and address each
            // take a row.
            if (enlargeFont.equals("1")) {
                printDataBusiness.send(StringUtil.formatPrintStr(LogisticsCompany, 34), PrintDataBusiness.BYTE_COMMANDS[4]);
                printDataBusiness.send(StringUtil.formatPrintStr(LogisticsNo, 34), PrintDataBusiness.BYTE_COMMANDS[4]);
                printDataBusiness.send("\n");
                printDataBusiness.send(status, PrintDataBusiness.BYTE_COMMANDS[4]);
                printDataBusiness.send("\n");
                printDataBusiness.send(StringUtil.formatPrintStr(ReceiverName, 34), PrintDataBusiness.BYTE_COMMANDS[4]);
                printDataBusiness.send(StringUtil.formatPrintStr(ReceivertTel, 34), PrintDataBusiness.BYTE_COMMANDS[4]);
                printDataBusiness.send("\n");
                printDataBusiness.send(ReceiverArea + ReceiverAddress, PrintDataBusiness.BYTE_COMMANDS[4]);
                printDataBusiness.send("\n");
            } else {
                printDataBusiness.send(StringUtil.formatPrintStr("物流公司：" + LogisticsCompany, 34));
                printDataBusiness.send("物流单号：" + LogisticsNo);
                printDataBusiness.send("\n");
                printDataBusiness.send("物流状态：" + status);
                printDataBusiness.send("\n");
                printDataBusiness.send(StringUtil.formatPrintStr("收件人：" + ReceiverName, 34));
                printDataBusiness.send(StringUtil.formatPrintStr("联系方式：" + ReceivertTel, 34));
                printDataBusiness.send("\n");
                printDataBusiness.send("收件地址：" + ReceiverArea + ReceiverAddress);
                printDataBusiness.send("\n");
            }
            sleep(printDateFormat);
        } else if ("1".equals(showLogistics) && (StringUtil.isStringNotEmpty(object.getString("ReceDate")) || StringUtil.isStringNotEmpty(object.getString("ClientTel")) || StringUtil.isStringNotEmpty(object.getString("ClientLink")) || StringUtil.isStringNotEmpty(object.getString("ReceAddress")))) {
            // qt is cleared so that the contact/phone row below starts fresh. This delivery branch
            // runs only when no logistics order was printed. Its condition reads ReceDate,
            // ClientTel, ClientLink and ReceAddress with getString, so each key must exist.
            qt = false;

            if (object.has("ReceDate") && StringUtil.isStringNotEmpty(object.getString("ReceDate"))) {
                printDataBusiness.send("送货日期：" + StringUtil.replaceNullStr(object.getString("ReceDate")) + "\n");
            }

            // Contact (23 columns) and phone share one row, ended by the qt newline below. Area
            // and address each print with their own newline.
            if (object.has("ClientLink") && StringUtil.isStringNotEmpty(object.getString("ClientLink"))) {
                if (enlargeFont.equals("1")) {
                    printDataBusiness.send(StringUtil.formatPrintStr(StringUtil.replaceNullStr(object.getString("ClientLink")), 23), PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    printDataBusiness.send(StringUtil.formatPrintStr("客户联系人：" + StringUtil.replaceNullStr(object.getString("ClientLink")), 23));
                }
                qt = true;
            }
            if (object.has("ClientTel") && StringUtil.isStringNotEmpty(object.getString("ClientTel"))) {
                if (enlargeFont.equals("1")) {
                    printDataBusiness.send("" + StringUtil.replaceNullStr(object.getString("ClientTel")), PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    printDataBusiness.send("联系电话：" + StringUtil.replaceNullStr(object.getString("ClientTel")));
                }
                qt = true;
            }

            if (qt) {

                printDataBusiness.send("\n");
                qt = false;
            }

            if (object.has("DeliveryArea") &&StringUtil.isStringNotEmpty(object.getString("DeliveryArea"))) {
                if (enlargeFont.equals("1")) {
                    printDataBusiness.send(object.getString("DeliveryArea")+"\n", PrintDataBusiness.BYTE_COMMANDS[4]);

                } else {
                    printDataBusiness.send("所属地区：" + object.getString("DeliveryArea")+"\n");

                }

            }

            if (object.has("ReceAddress") && StringUtil.isStringNotEmpty(object.getString("ReceAddress"))) {
                String ReceAddress = object.getString("ReceAddress");
                if (enlargeFont.equals("1")) {
                    printDataBusiness.send(StringUtil.replaceNullStr(ReceAddress) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    printDataBusiness.send("送货地址：" + StringUtil.replaceNullStr(ReceAddress)+"\n");

                }
            }

            printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 69));
        }
        // The signature line is followed by its own dash ruler, so it stands apart from the QR
        // block and the footer.
        if ("1".equals(showCustomerSign)) {
            if (enlargeFont.equals("1")) {
                printDataBusiness.send("客户签名__________________\n", PrintDataBusiness.BYTE_COMMANDS[4]);
            } else {
                printDataBusiness.send("客户签名__________________\n");
            }
            printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 69));
        }
        // QR entries are collected in the order e-bill, pay code, mini program. Each entry adds a
        // caption centred in 23 columns to printString, so three captions fit the 69-column row
        // under the combined image. Type values 1, 2 and 3 go with each entry to the request.
        String printString = "";
        JSONArray qrJson = new JSONArray();
        if ("1".equals(showElectronicQr) && StringUtil.isStringNotEmpty(eBillMiniCodUrl)) {
            qrJson.put(new JSONObject().put("Type", 1).put("ImageUrl", eBillMiniCodUrl));
            printString += StringUtil.formatPrintStrToCenterNew("扫描可查看电子单据", 23, true);
        }
        if ("1".equals(showPayCodeQr) && StringUtil.isStringNotEmpty(payCode)) {
            qrJson.put(new JSONObject().put("Type", 2).put("ImageUrl", payCode));
            printString += StringUtil.formatPrintStrToCenterNew("收款码", 23, true);
        }
        if ("1".equals(showMiniProgramQr) && StringUtil.isStringNotEmpty(miniUrl)) {
            qrJson.put(new JSONObject().put("Type", 3).put("ImageUrl", miniUrl));
            printString += StringUtil.formatPrintStrToCenterNew("扫描访问小程序商城", 23, true);
        }
        // The copy exists because a lambda may only capture effectively final locals, and
        // printString is reassigned above.
        String finalPrintString = printString;
        if (qrJson.length() > 0) {
            JSONObject parmas = new JSONObject();
            try {
                parmas.put("ImageList", qrJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // One GenOneImg request returns a single ImageUrl for all QR entries. The captions and
            // the footer are sent from printImageForCode's completion callback, so they always
            // land below the image. The last two arguments are 220 and 260 per entry, which gives
            // 520 for two entries. On an error response only a toast with Message is shown.
            AsyncRequestUtil.getInstance().request(responseObject -> {
                String imageUrl = responseObject.getJSONObject("Data").getString("ImageUrl");

                if (StringUtil.isStringNotEmpty(imageUrl)) {
                    printDataBusiness.printImageForCode(imageUrl, () -> {
                        if (StringUtil.isStringNotEmpty(finalPrintString)) {
                            printDataBusiness.send(finalPrintString + "\n");
                        }
                        printFooter110(bottomTitle,printDataBusiness,printDateFormat);

                    }, 220, qrJson.length() * 260);
                } else {
                    printFooter110(bottomTitle,printDataBusiness,printDateFormat);

                }
            }, error -> AndroidUtil.showToast(error.getString("Message")), parmas, "User/Common/GenOneImg");
        } else {
            // With no QR entries, the footer follows straight away, without a request.
            printFooter110(bottomTitle,printDataBusiness,printDateFormat);
        }
    }

    /**
     * Prints the 32-column layout. Each item name gets its own line, followed by a
     * price/count/unit row and a subtotal row. A logo can be printed first, and the job is closed
     * with sendPrintEnd or a BYTE_COMMANDS[20] send, depending on the print type. When
     * getProductType() returns 3, several template switches control fields other than their own;
     * the conditions below show each pairing.
     */
    public static void printSale58(PrintDataBusiness printDataBusiness, JSONObject settingObject, JSONObject object, String printDateFormat, String eBillMiniCodUrl, String miniUrl,String isDiscount) throws Exception {

    LogUtil.d(Log_Tag, "开始立即打印里的打印方法");
    loadSettings(settingObject);

    // A one-count latch lets the calling thread wait for the asynchronous logo request. It is
    // created even when no logo is printed, and in that case nobody waits on it.
    CountDownLatch cl = new CountDownLatch(1);
    // The logo is skipped for cloud and AM SDK print types. For those, the whole ticket, footer
    // included, is printed without image requests.
    if ("1".equals(showLogo) && !isCloudPrint(printDateFormat)&&!isAMSDKPrint(printDateFormat)) {
        JSONObject jsonCode = new JSONObject();
        JSONArray logoList = new JSONArray();
        JSONObject logo = new JSONObject();
        // The account's contact logo is used when it is non-empty, otherwise
        // APPConstants.DefaultLogoUrl. BusiType 1 and PageType 1 are sent with the image list.
        logo.put("ImageUrl", StringUtil.isStringEmpty(UserLoginInfo.getInstances().getContactLogo()) ? APPConstants.DefaultLogoUrl : UserLoginInfo.getInstances().getContactLogo());
        logoList.put(logo);
        try {
            jsonCode.put("ImageList", logoList);
            jsonCode.put("BusiType", 1);
            jsonCode.put("PageType", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AsyncRequestUtil.getInstance().request(responseObject -> {
            String imageUrl = responseObject.getJSONObject("Data").getString("ImageUrl");
            if (StringUtil.isStringNotEmpty(imageUrl)) {
                // PT SDK and YP1 printers download the bitmap and print it through JCPrinter or
                // YP1Printer with 48 and 23. Other printers use printImageForCode with 210 and
                // 440. Every branch, the error one included, counts the latch down exactly once.
                if(isPTSDKPrint(printDateFormat)||isYP1Print(printDateFormat)){
                    printDataBusiness.downloadImage(imageUrl,bitmap -> {
                        if (isYP1Print(printDateFormat)){
                            YP1Printer.printImage(bitmap,48,23);
                        }else if (isPTSDKPrint(printDateFormat)){
                            JCPrinter.printImage(bitmap,48,23);
                        }
                        cl.countDown();
                    });
                }else {
                    printDataBusiness.printImageForCode(imageUrl, () -> {
                        cl.countDown();
                    }, 210, 440);
                }

            } else {
                cl.countDown();
            }
        }, error -> {
            cl.countDown();
            AndroidUtil.showToast(error.getString("Message"));
        }, jsonCode, "User/Common/GenOneImg");
        // Blocks the calling thread until the logo has been handed to the printer, so the logo
        // lands above the title. The latch is counted down after the SDK image print, after
        // printImageForCode's completion callback, straight away when the returned ImageUrl is
        // empty, or when the request fails.
        cl.await();
    }

        // Title lines are centred in 16 columns with enlarged font and in 32 columns otherwise.
        // The same halving is used in the other layouts.
        if (StringUtil.isStringNotEmpty(topTitle)) {
            String[] strings = topTitle.split("\n");
            for (String s : strings) {
                if (enlargeFont.equals("1")) {
                    printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(s, 16, false) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(s, 32, false) + "\n");
                }
            }
        }
        printDataBusiness.send(StringUtil.formatPrintStrToCenterNew("销售单", 32, false) + "\n");


        printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 32));

        //打印客户和单号
        String clientName = getValue(object, "ClientName");
        String saleNo = getValue(object, "SaleNo");
        String saleUserName = getValue(object, "SaleUserName");
        // Each header field takes its own 32-column line, unlike the shared rows of the wider
        // layouts. Only the enlarged client name skips the padding.
        if (enlargeFont.equals("1")) {
            printDataBusiness.send(clientName, PrintDataBusiness.BYTE_COMMANDS[4]);
            printDataBusiness.send("\n");
        } else {
            printDataBusiness.send(StringUtil.formatPrintStr("客户：" + clientName, 32) + "\n");
        }
        if ("1".equals(showSaleType)) {
            String BillType = getValue(object, "BillType");
            String BillTypeText = "0".equals(BillType) ? "零售" : "批发";
            printDataBusiness.send(StringUtil.formatPrintStr("销售类型：" + BillTypeText, 32) + "\n");
        }
        String WarehouseName = object.getString("WarehouseName");

        // The warehouse line is also hidden when getProductType() returns 3. In that case the
        // warehouse switch (Field2) controls the discount line instead, further down.
        if ("1".equals(showWarehouse) && 3!=getProductType() && StringUtil.isStringNotEmpty(WarehouseName) && !UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
            printDataBusiness.send(StringUtil.formatPrintStr("出库仓库：" + WarehouseName, 32));
            printDataBusiness.send("\n");
        }
        printDataBusiness.send(StringUtil.formatPrintStr("经手人：" + saleUserName, 32) + "\n");
        printDataBusiness.send(StringUtil.formatPrintStr("单号：" + saleNo, 32) + "\n");

        sleep(printDateFormat);
        // As in the other layouts, the date is the first ten characters of SaleDate; a shorter
        // value throws.
        printDataBusiness.send(StringUtil.formatPrintStr("日期：" + getValue(object, "SaleDate").substring(0,10), 32));
        printDataBusiness.send("\n");




        printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 32));

        //商品名称栏表头打印
        String price="单价";
        if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()&&isDiscount.equals("1")){
            price="折后单价";
        }

        String IsOpenTaxRate = "0";
        try {
            IsOpenTaxRate = object.getString("IsOpenTaxRate");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The header widths 6+11+9+6 add up to the 32-column ruler. The price/count/unit row of
        // each item and the totals row reuse them.
        printDataBusiness.send(StringUtil.formatPrintStrToCenterNew("商品", 6, true) +
                StringUtil.formatPrintStrToCenterNew(price.trim(), 11, true) +
                StringUtil.formatPrintStrToCenterNew("数量", 9, true)+
                StringUtil.formatPrintStrToCenterNew("单位", 6, true)
        );
        printDataBusiness.send("\n");



        JSONArray productList = object.getJSONArray("SaleDetails");
        int productCount = productList.length();
        for (int i = 0; i < productCount; i++) {   // 总订单的遍历

            JSONObject settlement = productList.getJSONObject(i);
            String productName = settlement.getString("ProductName");
            String productForm = settlement.getString("ProductForm");
            String mainCountUnit = settlement.getString("UnitName");
            String propertyList = settlement.getString("PropertyList");
            String barCode = settlement.getString("BarCode");
            String mainCount = settlement.getString("SaleCount");
            if (1 == settlement.getInt("IsDecimal")) {
                mainCount = doubleToStringForCount(strToDouble(settlement.getString("SaleCount")), UserLoginInfo.getInstances().getCountDecimalDigits());
            }

            String salePrice =StringUtil.parseMoneyEdit(settlement.getString("SaleAmt"),BaseActivity.MoneyDecimalDigits);
            settlement.getString("TaxRate");


            // In this layout the barcode command is switched by showRedPacket (Field12), not by
            // showBarcodeCmd.
            if ("1".equals(showRedPacket)&&StringUtil.isStringNotEmpty(barCode)) {
                printDataBusiness.send(PrintUtil.getBarcodeCmd(barCode, printDataBusiness.getDeviceName()), true, barCode);
                printDataBusiness.send("\n");
            }
            // && binds tighter than ||. The spec suffix is added when Field9 is on and the type is
            // not 3, or when Field7 is on and the type is 3. The appending rule for PropertyList
            // is the same as in the 110 layout.
            if ("1".equals(showSpec) && 3!=getProductType()||"1".equals(showRemark)&& 3==getProductType()) {
                if (propertyList.contains("/")) {
                    productName = productName + (isStringEmpty(productForm) ? "" : "/" + productForm) + (isStringEmpty(propertyList) ? "" : propertyList);
                } else {
                    productName = productName + (isStringEmpty(productForm) ? "" : "/" + productForm) + (isStringEmpty(propertyList) ? "" : "/" + propertyList);
                }
            }
            if ("1".equals(showBarcode) && StringUtil.isStringNotEmpty(barCode)) {
                productName = "【" + barCode + "】" + productName;
            }
            if ("1".equals(showItemRemark) && StringUtil.isStringNotEmpty(settlement.getString("SaleRemark"))) {
                productName += "/" + settlement.getString("SaleRemark");
            }
            if ("1".equals(showItemIndex)) {
                productName = (i + 1) + "." + productName;
            }

            String price1="";
            if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()&&isDiscount.equals("1")){
                if(settlement.has(PARAM_DiscountPrice)){
                    price1=StringUtil.parseMoneyEdit(settlement.getString(PARAM_DiscountPrice),BaseActivity.MoneyDecimalDigits);
                }else{
                    price1=  StringUtil.parseMoneyEdit(settlement.getString("SalePrice"), BaseActivity.MoneyDecimalDigits);
                }
            }else{
                price1=  StringUtil.parseMoneyEdit(settlement.getString("SalePrice"), BaseActivity.MoneyDecimalDigits);

            }


            int productNameLength=0;
            try {
                productNameLength = productName.getBytes("GBK").length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // The full name always gets its own line, however long. The figures row then leaves
            // the 6-column name cell blank.
            printDataBusiness.send(productName + "\n");
            printDataBusiness.send(StringUtil.formatPrintStr("", 6) +
                    StringUtil.formatPrintStrToCenterNew(price1, 11, true) +
                    StringUtil.formatPrintStrToCenterNew(mainCount, 9, true) +
                    StringUtil.formatPrintStrToCenterNew(mainCountUnit, 6, true)
            );

            printDataBusiness.send("\n");
            // 判断要不要显示效期
            if ("1".equals(showQPB) && UserLoginInfo.getInstances().getIsOpenQPB()) {
                if (settlement.has("QPBRecords") && StringUtil.isStringNotEmpty(settlement.getString("QPBRecords"))&&settlement.getJSONArray("QPBRecords")!=null) {
                    sleep(printDateFormat);
                    JSONArray array = settlement.getJSONArray("QPBRecords");
                    int length = array.length();
                    for (int j = 0; j < length; j++) {
                        JSONObject qpb = array.getJSONObject(j);
                        String productionDate = getValue(qpb, "ProductionDate");
                        String qPBDays = getValue(qpb, "QPBDays");
                        // In this layout each expiry record prints its production date and days
                        // separated by two spaces, with no padding.
                        printDataBusiness.send(productionDate + "  " + qPBDays + "\n");
                    }

                }
            }

            if ("1".equals(showSerialNumbers) && UserLoginInfo.getInstances().getIsOpenSN()) {
                if (settlement.has("SNList") && StringUtil.isStringNotEmpty(settlement.getString("SNList"))&& settlement.getJSONArray("SNList")!=null) {
                    sleep(printDateFormat);
                    JSONArray serialNumbers = settlement.getJSONArray("SNList");
                    int serialLength = serialNumbers.length();
                    String jlxlhs = "序列号：";
                    for (int serial = 0; serial < serialLength; serial++) {
                        JSONObject object2 = serialNumbers.getJSONObject(serial);
                        String serialNo = getValue(object2, "SerialNo");
                        if (serial == 0) {
                            jlxlhs += serialNo;
                        } else {
                            jlxlhs += "、" + serialNo;
                        }
                    }
                    printDataBusiness.send(jlxlhs + "\n");
                }
            }
            // The line amount is shown on its own row: the label fills 16 columns and the amount
            // is right-aligned in the other 16, so it ends at column 32.
            printDataBusiness.send(StringUtil.formatPrintStr("小计金额", 16)+
                    StringUtil.formatPrintStrToRight(salePrice, 16));
            printDataBusiness.send("\n");
            sleep(printDateFormat);

        }
        printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 32));
        // The totals row puts ProductCount under the count column and the order SaleAmt in the
        // 6-column unit slot. The price slot stays blank.
        printDataBusiness.send(StringUtil.formatPrintStr("合计", 6)+
                StringUtil.formatPrintStrToCenterNew("", 11, true)+
                StringUtil.formatPrintStrToCenterNew(object.getString("ProductCount"), 9, true)+
                StringUtil.formatPrintStrToCenterNew(StringUtil.parseMoneyEdit(object.getString("SaleAmt"), BaseActivity.MoneyDecimalDigits), 6,true));

        printDataBusiness.send("\n");
        String Discount="";
        // The discount line is switched by Field3, or by Field2 when the type is 3. Discount is
        // reset after each send so the next block starts from an empty buffer.
        if((3!=getProductType()&&"1".equals(showDiscount))||(3==getProductType()&&"1".equals(showWarehouse))){
            Discount= "折扣率：" + object.getString("DiscountRate") + "%";
            int disType = object.has("DiscountType") ? object.getInt("DiscountType") : 0;
            if (1 == disType) {
                Discount ="折扣额：" + StringUtil.parseMoneyEdit(object.getString("DisAmt"), BaseActivity.MoneyDecimalDigits) ;
            }
            printDataBusiness.send(StringUtil.formatPrintStr(Discount, 32));
            printDataBusiness.send("\n");
            Discount="";
        }

        if ("1".equals(showTaxAmount) && IsOpenTaxRate.equals("1")&& 3!=getProductType()) {
            // Only for type not 3. Each money line in this layout is sent alone at 32 columns and
            // closed with its own newline.
            Discount +=StringUtil.formatPrintStr("折后税额：" + StringUtil.parseMoneyEdit(object.getString("TaxAmt"), BaseActivity.MoneyDecimalDigits),32);
            printDataBusiness.send(Discount);
            printDataBusiness.send("\n");
            Discount="";
        }
        // Other fee is switched by Field5, or by Field3 when the type is 3.
        if((3!=getProductType()&&"1".equals(showOtherFee))||(3==getProductType()&&"1".equals(showDiscount))){
            Discount += StringUtil.formatPrintStr("其他费用：" + StringUtil.parseMoneyEdit(object.getString("OtherFee"), BaseActivity.MoneyDecimalDigits),32);
            printDataBusiness.send(Discount);
            printDataBusiness.send("\n");
            Discount="";

        }

        sleep(printDateFormat);

        // The red packet has no switch in this layout. It prints whenever RedPacket is non-empty
        // and non-zero.
        if (StringUtil.isStringNotEmpty(object.getString("RedPacket")) && 0 != StringUtil.strToDouble(object.getString("RedPacket"))) {
            printDataBusiness.send( "红包抵扣：" + StringUtil.parseMoneyEdit(object.getString("RedPacket"), BaseActivity.MoneyDecimalDigits));
            printDataBusiness.send("\n");
        }
        String ext = object.getString("FractionAmt");
        if (StringUtil.isStringNotEmpty(ext) && 0 != StringUtil.strToDouble(ext)) {
            printDataBusiness.send(StringUtil.formatPrintStr("抹零：" + StringUtil.parseMoneyEdit(ext, BaseActivity.MoneyDecimalDigits), 32));
            printDataBusiness.send("\n");
        }

        ext = object.getString("DeductDeposit");                        //扣除订金
        if (StringUtil.isStringNotEmpty(ext)&& 0 != StringUtil.strToDouble(ext)) {
            printDataBusiness.send(StringUtil.formatPrintStr("扣除订金：" + StringUtil.parseMoneyEdit(ext, BaseActivity.MoneyDecimalDigits), 32));
            printDataBusiness.send("\n");
        }
        // The receivable line (FAReceAmt) prints for every ticket in this layout, with no switch.
        printDataBusiness.send(StringUtil.formatPrintStr("应收金额：" + StringUtil.parseMoneyEdit(object.getString("FAReceAmt"), BaseActivity.MoneyDecimalDigits), 32));
        printDataBusiness.send("\n");
        sleep(printDateFormat);
        JSONArray accountList = null;
        // The account block is switched by Field6, or by Field4 when the type is 3. Each account
        // takes two unpadded lines, one for the name and one for the amount.
        if((3!=getProductType()&&"1".equals(showAccount))||(3==getProductType()&&"1".equals(showTaxAmount))){
            if (object.has("AccountList")) {
                accountList = object.getJSONArray("AccountList");
            }

            if (accountList != null) {
                int accListLength = accountList.length();
                String AccountName = "";
                for (int i = 0; i < accListLength; i++) {
                    AccountName = accountList.getJSONObject(i).getString("AccountName");
                    int AccountNameLength = 0;
                    try {
                        AccountNameLength = AccountName.getBytes("GBK").length;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    printDataBusiness.send("结算账户：" + AccountName);
                    printDataBusiness.send("\n");
                    printDataBusiness.send("实收金额：" + StringUtil.parseMoneyEdit(accountList.getJSONObject(i).getString("AccountAmt"), BaseActivity.MoneyDecimalDigits));
                    printDataBusiness.send("\n");
                }
            } else {
                String AccountName = object.getString("AccountName");
                int AccountNameLength = 0;
                try {
                    AccountNameLength = AccountName.getBytes("GBK").length;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                printDataBusiness.send("结算账户：" + AccountName);
                printDataBusiness.send("\n");
                printDataBusiness.send("实收金额：" + StringUtil.parseMoneyEdit(object.getString("ReceAmt"), BaseActivity.MoneyDecimalDigits));
                printDataBusiness.send("\n");
            }
            sleep(printDateFormat);
        }

        // Several accounts get a combined total. The else branch's condition is the exact negation
        // of the account-block condition above. So when the block was hidden, the order's ReceAmt
        // still prints once as 实收金额.
        if (accountList != null && accountList.length() > 1) {
            printDataBusiness.send("合计实收：" + StringUtil.parseMoneyEdit(object.getString("ReceAmt"), BaseActivity.MoneyDecimalDigits) + "\n");

        } else {
            if((3==getProductType() || !"1".equals(showAccount)) && (3!=getProductType() || !"1".equals(showTaxAmount))){
                printDataBusiness.send("实收金额：" + StringUtil.parseMoneyEdit(object.getString("ReceAmt"), BaseActivity.MoneyDecimalDigits) + "\n");

            }
        }
        try {
            if (object.has("TradeTime") && StringUtil.isStringNotEmpty(object.getString("TradeTime"))) {

                printDataBusiness.send("收款时间: " + object.getString("TradeTime") + "\n");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (object.has("TradeNo") && StringUtil.isStringNotEmpty(object.getString("TradeNo"))) {
                // YP1 printers get the trade number split after 19 characters: the first 19 follow
                // the label and the rest goes on the next line. A value of 19 characters or fewer
                // is printed on one line.
                if(isYP1Print(printDateFormat) && object.getString("TradeNo").length() > 19){
                    printDataBusiness.send("收款流水号: " + object.getString("TradeNo").substring(0,19) + "\n");
                    printDataBusiness.send(object.getString("TradeNo").substring(19) + "\n");
                }else{
                    printDataBusiness.send("收款流水号: " + object.getString("TradeNo") + "\n");
                }


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (object.has("RefundStatus") && "1".equals(object.getString("RefundStatus"))) {
            try {
                if (object.has("RefundTime") && StringUtil.isStringNotEmpty(object.getString("RefundTime"))) {

                    printDataBusiness.send("退款时间: " + object.getString("RefundTime") + "\n");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                if (object.has("RefundNo") && StringUtil.isStringNotEmpty(object.getString("RefundNo"))) {
                    // Same 19-character split as the trade number; a refund number of 19
                    // characters or fewer is printed on one line.
                    if(isYP1Print(printDateFormat) && object.getString("RefundNo").length() > 19){
                        printDataBusiness.send("退款流水号: " + object.getString("RefundNo").substring(0,19)+"\n");
                        printDataBusiness.send(object.getString("RefundNo").substring(19)+"\n");

                    }else{
                        printDataBusiness.send("退款流水号: " + object.getString("RefundNo") + "\n");

                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        sleep(printDateFormat);
        // The current-order debt has no switch here. It prints whenever ThisReceivables does not
        // parse to zero.
        String ThisReceivables = object.getString("ThisReceivables");
        if (StringUtil.strToDouble(ThisReceivables) != 0) {
            printDataBusiness.send(StringUtil.formatPrintStr("本单欠款：" + StringUtil.parseMoneyEdit(ThisReceivables, BaseActivity.MoneyDecimalDigits), 23));
            printDataBusiness.send("\n");
        }

        // Arrears is switched by Field8, or by Field6 when the type is 3.
        if((3!=getProductType()&&"1".equals(showArrears))||(3==getProductType()&&"1".equals(showAccount))){
            printDataBusiness.send(StringUtil.formatPrintStr("累计欠款：" + StringUtil.parseMoneyEdit(object.getString("TotalReceiveAmt"), BaseActivity.MoneyDecimalDigits), 23));
            printDataBusiness.send("\n");
        }
        boolean ba = object.getString("AccountId").indexOf("11111111-1111-1111-1111-111111111111") > -1;
        if (ba) {

            printDataBusiness.send("储值余额：" + StringUtil.parseMoneyEdit(object.getString("TotalStoreAmt"), BaseActivity.MoneyDecimalDigits));
            printDataBusiness.send("\n");
        }

        // The order remark is switched by Field7, or by Field5 when the type is 3.
        if((3!=getProductType()&&"1".equals(showRemark))||(3==getProductType()&&"1".equals(showOtherFee))){
            printDataBusiness.send("备注：" + replaceNullStr(object.getString("SaleRemark")) + "\n");
        }

        sleep(printDateFormat);

        // Logistics uses the same conditions as the 110 layout. In this narrow layout every value
        // gets its own line, and nothing is padded in either font mode.
        if ("1".equals(showLogistics) && object.has("LogisticsOrder") && StringUtil.isStringNotEmpty(object.getString("LogisticsOrder")) && StringUtil.isStringNotEmpty(object.getJSONObject("LogisticsOrder").getString("LogisticsNo"))) {
            JSONObject logisticsObject = object.getJSONObject("LogisticsOrder");
            String LogisticsCompany = logisticsObject.getString("LogisticsCompany");
            String LogisticsNo = logisticsObject.getString("LogisticsNo");
            String ReceiverName = logisticsObject.getString("ReceiverName");
            String ReceivertTel = logisticsObject.getString("ReceivertTel");
            String ReceiverArea = logisticsObject.getString("ReceiverArea");
            String ReceiverAddress = logisticsObject.getString("ReceiverAddress");
            String status = "物流公司处理中";
            if (logisticsObject.has("LogisticsPath") && logisticsObject.getJSONArray("LogisticsPath").length() > 0) {
                status = logisticsObject.getJSONArray("LogisticsPath").getJSONObject(0).getString("ActionName") + "（" + logisticsObject.getJSONArray("LogisticsPath").getJSONObject(0).getString("ActionDate") + "）";
            }
            if (enlargeFont.equals("1")) {
                printDataBusiness.send(LogisticsCompany, PrintDataBusiness.BYTE_COMMANDS[4]);
                printDataBusiness.send("\n");
                printDataBusiness.send(LogisticsNo, PrintDataBusiness.BYTE_COMMANDS[4]);
                printDataBusiness.send("\n");
                printDataBusiness.send(status, PrintDataBusiness.BYTE_COMMANDS[4]);
                printDataBusiness.send("\n");

                printDataBusiness.send(ReceiverName, PrintDataBusiness.BYTE_COMMANDS[4]);
                printDataBusiness.send("\n");
                printDataBusiness.send(ReceivertTel, PrintDataBusiness.BYTE_COMMANDS[4]);
                printDataBusiness.send("\n");

                printDataBusiness.send(ReceiverArea + ReceiverAddress, PrintDataBusiness.BYTE_COMMANDS[4]);
                printDataBusiness.send("\n");
            } else {
                printDataBusiness.send("物流公司：" + LogisticsCompany);
                printDataBusiness.send("\n");
                printDataBusiness.send("物流单号：" + LogisticsNo);
                printDataBusiness.send("\n");
                printDataBusiness.send("" + status);
                printDataBusiness.send("\n");
                printDataBusiness.send("收件人：" + ReceiverName);
                printDataBusiness.send("\n");
                printDataBusiness.send("联系方式：" + ReceivertTel);
                printDataBusiness.send("\n");
                printDataBusiness.send("收件地址：" + ReceiverArea + ReceiverAddress);
                printDataBusiness.send("\n");
            }
            sleep(printDateFormat);
        } else if ("1".equals(showLogistics) && (StringUtil.isStringNotEmpty(object.getString("ReceDate")) || StringUtil.isStringNotEmpty(object.getString("ClientTel")) || StringUtil.isStringNotEmpty(object.getString("ClientLink")) || StringUtil.isStringNotEmpty(object.getString("ReceAddress")))) {

            // Delivery details: every present, non-empty field gets its own line. With enlarged
            // font the labels are dropped, and only the contact is padded, to 16 columns.
            if (object.has("ReceDate") && StringUtil.isStringNotEmpty(object.getString("ReceDate"))) {
                printDataBusiness.send("送货日期："+ StringUtil.replaceNullStr(object.getString("ReceDate"))+"\n");
            }

            if (object.has("ClientLink") && StringUtil.isStringNotEmpty(object.getString("ClientLink"))) {
                if (enlargeFont.equals("1")) {
                    printDataBusiness.send(StringUtil.formatPrintStr(StringUtil.replaceNullStr(object.getString("ClientLink")), 16), PrintDataBusiness.BYTE_COMMANDS[4]);
                    printDataBusiness.send("\n");
                } else {

                    printDataBusiness.send(StringUtil.formatPrintStr("客户联系人：" + StringUtil.replaceNullStr(object.getString("ClientLink")), 32));
                    printDataBusiness.send("\n");
                }
            }
            if (object.has("ClientTel") && StringUtil.isStringNotEmpty(object.getString("ClientTel"))) {
                if (enlargeFont.equals("1")) {

                    printDataBusiness.send("" + StringUtil.replaceNullStr(object.getString("ClientTel")), PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    printDataBusiness.send("联系电话：" + StringUtil.replaceNullStr(object.getString("ClientTel")));
                }
                printDataBusiness.send("\n");
            }

            if (object.has("DeliveryArea") && StringUtil.isStringNotEmpty(object.getString("DeliveryArea"))) {
                if (enlargeFont.equals("1")) {
                    printDataBusiness.send("" + object.getString("DeliveryArea"), PrintDataBusiness.BYTE_COMMANDS[4]);

                } else {
                    printDataBusiness.send("所属地区：" + object.getString("DeliveryArea"));

                }
                printDataBusiness.send("\n");
            }

            if (object.has("ReceAddress") && StringUtil.isStringNotEmpty(object.getString("ReceAddress"))) {
                String ReceAddress = object.getString("ReceAddress");
                if (enlargeFont.equals("1")) {
                    printDataBusiness.send(StringUtil.replaceNullStr(ReceAddress) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    printDataBusiness.send("送货地址：" + StringUtil.replaceNullStr(ReceAddress)+"\n");

                }
            }
        }

        // Cloud and AM SDK print types skip all QR work. The footer and sendPrintEnd(58, false)
        // close the job at once.
        if (isCloudPrint(printDateFormat)||isAMSDKPrint(printDateFormat)) {
            printFooter58(bottomTitle, printDataBusiness, printDateFormat);
            printDataBusiness.sendPrintEnd(58,false);
        }else{
            // The entries are listed in the order e-bill, mini program, pay code. Each carries an
            // ImageName, and the pay code's name comes from ImageShowName in the template. Unlike
            // the 110 layout, no caption text is sent separately.
            JSONArray qrJson = new JSONArray();
            if ("1".equals(showElectronicQr) && StringUtil.isStringNotEmpty(eBillMiniCodUrl)) {

                qrJson.put(new JSONObject().put("Type", 1).put("ImageUrl", eBillMiniCodUrl).put("ImageName", "扫描可查看电子单据"));
            }

            if ("1".equals(showMiniProgramQr) && StringUtil.isStringNotEmpty(miniUrl)) {

                qrJson.put(new JSONObject().put("Type", 3).put("ImageUrl", miniUrl).put("ImageName", "扫描访问小程序商城"));
            }
            if ("1".equals(showPayCodeQr) && StringUtil.isStringNotEmpty(payCode)) {
                qrJson.put(new JSONObject().put("Type", 2).put("ImageUrl", payCode).put("ImageName", payCodeImageName));
            }
            if(isPTSDKPrint(printDateFormat)||isYP1Print(printDateFormat)){
                if (qrJson.length() > 0) {
                    // On PT SDK and YP1 printers, the text so far is closed as its own job before
                    // the QR request goes out. When the composite image arrives, it is printed
                    // through the SDK and clearPrintData discards buffered data. The footer is
                    // then sent as a second job ending in another sendPrintEnd. When the response
                    // carries an empty ImageUrl or the request fails, that job has no image.
                    printDataBusiness.sendPrintEnd(58,false);
                    JSONObject jsonCode = new JSONObject();
                    try {
                        jsonCode.put("ImageList", qrJson);
                        jsonCode.put("PageType", 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AsyncRequestUtil.getInstance().request(responseObject -> {
                        String imageUrl = responseObject.getJSONObject("Data").getString("ImageUrl");
                        if (StringUtil.isStringNotEmpty(imageUrl)) {
                            printDataBusiness.downloadImage(imageUrl,bitmap -> {
                                if (isYP1Print(printDateFormat)){
                                    // The SDK image is printed with 48 and 26 per QR entry, so
                                    // three entries pass 78.
                                    YP1Printer.printImage(bitmap,48,26 *qrJson.length());
                                }else if (isPTSDKPrint(printDateFormat)){
                                    JCPrinter.printImage(bitmap,48,26 *qrJson.length());
                                }
                                printDataBusiness.clearPrintData();
                                printFooter58(bottomTitle, printDataBusiness, printDateFormat);

                                if(isYP1Print(printDateFormat)){
                                    // YP1 printers get three extra space lines before the job is
                                    // closed. PT SDK printers get neither these nor the blank
                                    // lines in printFooter58.
                                    printDataBusiness.sendSpaceLine(3);
                                }
                                printDataBusiness.sendPrintEnd(58,false);
                            });
                        } else {
                            printDataBusiness.clearPrintData();
                            printFooter58(bottomTitle, printDataBusiness, printDateFormat);
                            if(isYP1Print(printDateFormat)){
                                printDataBusiness.sendSpaceLine(3);
                            }
                            printDataBusiness.sendPrintEnd(58,false);
                        }


                    }, error -> {
                        printDataBusiness.clearPrintData();
                        printFooter58(bottomTitle, printDataBusiness, printDateFormat);
                        if(isYP1Print(printDateFormat)){
                            printDataBusiness.sendSpaceLine(3);
                        }
                        printDataBusiness.sendPrintEnd(58,false);
                        AndroidUtil.showToast(error.getString("Message"));
                    }, jsonCode, "User/Common/GenOneImg");
                }else {
                    // With no QR entries on an SDK printer, the footer and sendPrintEnd go out as
                    // one job, with no early close.
                    printFooter58(bottomTitle, printDataBusiness, printDateFormat);
                    printDataBusiness.sendPrintEnd(58,false);
                }
            }else{
                if (qrJson.length() > 0) {
                    JSONObject jsonCode = new JSONObject();
                    try {
                        jsonCode.put("ImageList", qrJson);
                        jsonCode.put("PageType", 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AsyncRequestUtil.getInstance().request(responseObject -> {
                        String imageUrl = responseObject.getJSONObject("Data").getString("ImageUrl");
                        if (StringUtil.isStringNotEmpty(imageUrl)) {
                            // Plain printers get the combined image through printImageForCode,
                            // with 250 per entry and 440. When it completes, the footer, a pause,
                            // four space lines and the BYTE_COMMANDS[20] command end the ticket.
                            // Exceptions from those sends are swallowed.
                            printDataBusiness.printImageForCode(imageUrl, () -> {
                                printFooter58(bottomTitle, printDataBusiness, printDateFormat);

                                sleep(printDateFormat);
                                try {
                                    printDataBusiness.send(" \n");
                                    printDataBusiness.send(" \n");
                                    printDataBusiness.send(" \n");
                                    printDataBusiness.send(" \n");
                                    printDataBusiness.send("", PrintDataBusiness.BYTE_COMMANDS[20]);
                                } catch (Exception e2) {
                                }
                            }, 250 * qrJson.length(), 440);
                        } else {
                            // An empty ImageUrl still ends the ticket: the footer, one space line,
                            // and the BYTE_COMMANDS[20] command. An error response only shows a
                            // toast.
                            printFooter58(bottomTitle, printDataBusiness, printDateFormat);

                            try {
                                printDataBusiness.send(" \n");

                                printDataBusiness.send("", PrintDataBusiness.BYTE_COMMANDS[20]);
                            } catch (Exception e2) {
                            }

                        }


                    }, error -> AndroidUtil.showToast(error.getString("Message")), jsonCode, "User/Common/GenOneImg");
                } else {
                    // With no QR entries, a plain printer ends straight away with the same footer,
                    // space line and command as the empty-URL case.
                    printFooter58(bottomTitle, printDataBusiness, printDateFormat);

                    try {
                        printDataBusiness.send(" \n");

                        printDataBusiness.send("", PrintDataBusiness.BYTE_COMMANDS[20]);
                    } catch (Exception e2) {
                    }
                }

            }

        }
    }
    /**
     * Prints the 48-column layout. Most header and money fields are paired two to a row, each
     * padded to 24 columns. The flow matches the 58 layout: an optional awaited logo, header,
     * items with name line and figures row, totals, payments, logistics, then QR and footer by
     * print type. Here the tax column follows only the order's IsOpenTaxRate; the template's
     * Field15 is not consulted.
     */
    public static void printSale80(PrintDataBusiness printDataBusiness, JSONObject settingObject, JSONObject object, String printDateFormat, String eBillMiniCodUrl, String miniUrl,String isDiscount) throws Exception {


        LogUtil.d(Log_Tag, "开始立即打印里的打印方法");
        loadSettings(settingObject);

        CountDownLatch cl = new CountDownLatch(1);
        // Logo request for the 80 layout: PageType 2. JCPrinter gets width 70 and YP1Printer 48,
        // and printImageForCode gets 210 and 600.
        if ("1".equals(showLogo) && !isCloudPrint(printDateFormat)&&!isAMSDKPrint(printDateFormat)) {
            JSONObject jsonCode = new JSONObject();
            JSONArray logoList = new JSONArray();
            JSONObject logo = new JSONObject();
            logo.put("ImageUrl", StringUtil.isStringEmpty(UserLoginInfo.getInstances().getContactLogo()) ? APPConstants.DefaultLogoUrl : UserLoginInfo.getInstances().getContactLogo());
            logoList.put(logo);
            try {
                jsonCode.put("ImageList", logoList);
                jsonCode.put("BusiType", 1);
                jsonCode.put("PageType", 2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AsyncRequestUtil.getInstance().request(responseObject -> {
                String imageUrl = responseObject.getJSONObject("Data").getString("ImageUrl");
                if (StringUtil.isStringNotEmpty(imageUrl)) {
                    if(isPTSDKPrint(printDateFormat)||isYP1Print(printDateFormat)){
                        printDataBusiness.downloadImage(imageUrl,bitmap -> {
                            if (isYP1Print(printDateFormat)){
                                YP1Printer.printImage(bitmap,48,23);
                            }else if (isPTSDKPrint(printDateFormat)){
                                JCPrinter.printImage(bitmap,70,23);
                            }
                            cl.countDown();
                        });
                    }else {
                        printDataBusiness.printImageForCode(imageUrl, () -> {
                            cl.countDown();
                        }, 210, 600);
                    }

                } else {
                    cl.countDown();
                }
            }, error -> {
                cl.countDown();
                AndroidUtil.showToast(error.getString("Message"));
            }, jsonCode, "User/Common/GenOneImg");
            // await has no timeout. It returns only after one of the four countDown calls in the
            // request callbacks, so title lines never start before the logo has been handled.
            cl.await();
        }
        if (StringUtil.isStringNotEmpty(topTitle)) {
            String[] strings = topTitle.split("\n");
            for (String s : strings) {
                if (enlargeFont.equals("1")) {
                    printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(s, 24, false) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(s, 48, false) + "\n");
                }
            }
        }
        printDataBusiness.send(StringUtil.formatPrintStrToCenterNew("销售单", 48, false) + "\n");

        printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 48));
        String clientName = getValue(object, "ClientName");
        String saleNo = getValue(object, "SaleNo");
        String saleUserName = getValue(object, "SaleUserName");
        if (enlargeFont.equals("1")) {
            printDataBusiness.send(clientName, PrintDataBusiness.BYTE_COMMANDS[4]);
            printDataBusiness.send("\n");
        } else {
            printDataBusiness.send(StringUtil.formatPrintStr("客户：" + clientName, 48) + "\n");
        }
        // Sale type and warehouse fill 24 columns each, so they share one 48-column row. qt makes
        // sure the newline is sent only if one of them printed.
        boolean qt = false;
        if ("1".equals(showSaleType)) {
            String BillType = getValue(object, "BillType");
            String BillTypeText = "0".equals(BillType) ? "零售" : "批发";
            printDataBusiness.send(StringUtil.formatPrintStr("销售类型：" + BillTypeText, 24));
            qt = true;
        }
        String WarehouseName = object.getString("WarehouseName");
        if ("1".equals(showWarehouse)&& 3!=getProductType() && StringUtil.isStringNotEmpty(WarehouseName)&&!UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
            printDataBusiness.send(StringUtil.formatPrintStr("出库仓库：" + WarehouseName, 24));
            qt = true;
        }
        if (qt) {
            printDataBusiness.send("\n");


            qt = false;
        }
        // The handler gets a full 48-column line. Sale number and date then share the next row at
        // 24 columns each.
        printDataBusiness.send(StringUtil.formatPrintStr("经手人：" + saleUserName, 48) + "\n");
        printDataBusiness.send(StringUtil.formatPrintStr("单号：" + saleNo, 24));
        sleep(printDateFormat);
        printDataBusiness.send(StringUtil.formatPrintStr("日期：" + getValue(object, "SaleDate").substring(0, 10), 24));
        printDataBusiness.send("\n");


        printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 48));
        String price = "单价";
        if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount() && isDiscount.equals("1")) {
            price = "折后单价";
        }

        String IsOpenTaxRate = "0";
        try {
            IsOpenTaxRate = object.getString("IsOpenTaxRate");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        boolean showTax=false;
        // Both header variants add up to the 48-column ruler: 6+10+8+6+6+12 with tax, 6+14+8+6+14
        // without. The item rows and the totals row repeat the widths that showTax selects.
        if(IsOpenTaxRate.equals("1")){
            showTax=true;
            printDataBusiness.send(StringUtil.formatPrintStrToCenterNew("商品", 6, true) +
                    StringUtil.formatPrintStrToCenterNew(price.trim(), 10, true) +
                    StringUtil.formatPrintStrToCenterNew("数量", 8, true) +
                    StringUtil.formatPrintStrToCenterNew("单位", 6, true) +
                    StringUtil.formatPrintStrToCenterNew("税率", 6, true) +
                    StringUtil.formatPrintStrToCenterNew("金额", 12, true));


        }else{
            printDataBusiness.send(StringUtil.formatPrintStrToCenterNew("商品", 6, true) +
                    StringUtil.formatPrintStrToCenterNew(price.trim(), 14, true) +
                    StringUtil.formatPrintStrToCenterNew("数量", 8, true) +
                    StringUtil.formatPrintStrToCenterNew("单位", 6, true) +
                    StringUtil.formatPrintStrToCenterNew("金额", 14, true));

        }

        printDataBusiness.send("\n");


        JSONArray productList = object.getJSONArray("SaleDetails");
        int productCount = productList.length();
        for (int i = 0; i < productCount; i++) {   // 总订单的遍历

            JSONObject settlement = productList.getJSONObject(i);
            String productName = settlement.getString("ProductName");
            String productForm = settlement.getString("ProductForm");
            String unitName = settlement.getString("UnitName");
            String propertyList = settlement.getString("PropertyList");
            String barCode = settlement.getString("BarCode");
            String smallCount = settlement.getString("SaleCount");
            if (1 == settlement.getInt("IsDecimal")) {
                smallCount = StringUtil.doubleToStringForCount(StringUtil.strToDouble(settlement.getString("SaleCount")), UserLoginInfo.getInstances().getCountDecimalDigits());
            }
            // printAmount is the formatted line amount from SaleAmt, and smallCount is the sale
            // count, shown in the amount and count columns.
            String printAmount = StringUtil.parseMoneyEdit(settlement.getString("SaleAmt"), BaseActivity.MoneyDecimalDigits);

            String taxRate=settlement.getString("TaxRate");
            // As in the 58 layout, the barcode command is switched by showRedPacket (Field12).
            if ("1".equals(showRedPacket)&&StringUtil.isStringNotEmpty(barCode)) {
                printDataBusiness.send(PrintUtil.getBarcodeCmd(barCode, printDataBusiness.getDeviceName()), true, barCode);
                printDataBusiness.send("\n");
            }
            if ("1".equals(showSpec)&& 3!=getProductType() || "1".equals(showRemark)&& 3==getProductType()) {
                if (propertyList.contains("/")) {
                    productName = productName + (isStringEmpty(productForm) ? "" : "/" + productForm) + (isStringEmpty(propertyList) ? "" : propertyList);
                } else {
                    productName = productName + (isStringEmpty(productForm) ? "" : "/" + productForm) + (isStringEmpty(propertyList) ? "" : "/" + propertyList);
                }
            }
            if ("1".equals(showBarcode)&&StringUtil.isStringNotEmpty(barCode)) {
                productName = "【" + barCode + "】" + productName;
            }
            if ("1".equals(showItemRemark) && StringUtil.isStringNotEmpty(settlement.getString("SaleRemark"))) {
                productName += "/" + settlement.getString("SaleRemark");
            }
            if ("1".equals(showItemIndex)) {
                productName = (i + 1) + "." + productName;
            }
            String price1 = "";
            if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount() && isDiscount.equals("1")) {
                if (settlement.has(PARAM_DiscountPrice)) {
                    price1 = StringUtil.parseMoneyEdit(settlement.getString(PARAM_DiscountPrice), BaseActivity.MoneyDecimalDigits);
                } else {
                    price1 = StringUtil.parseMoneyEdit(settlement.getString("SalePrice"), BaseActivity.MoneyDecimalDigits);
                }
            } else {
                price1 = StringUtil.parseMoneyEdit(settlement.getString("SalePrice"), BaseActivity.MoneyDecimalDigits);

            }
            int productNameLength = 0;
            try {
                productNameLength = productName.getBytes("GBK").length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The name always takes its own line. The figures row below starts with a blank
            // 6-column cell under the 商品 header.
            printDataBusiness.send(productName + "\n");
            if(showTax) {
                printDataBusiness.send(StringUtil.formatPrintStr("", 6) +
                        StringUtil.formatPrintStrToCenterNew(price1, 10, true) +
                        StringUtil.formatPrintStrToCenterNew(smallCount, 8, true) +
                        StringUtil.formatPrintStrToCenterNew(unitName, 6, true) +
                        StringUtil.formatPrintStrToCenterNew(taxRate + "%", 6, true) +  // 显示税率
                        StringUtil.formatPrintStrToCenterNew(printAmount, 12, true));
            }else{
                printDataBusiness.send(StringUtil.formatPrintStr("", 6) +
                        StringUtil.formatPrintStrToCenterNew(price1, 14, true) +
                        StringUtil.formatPrintStrToCenterNew(smallCount, 8, true) +
                        StringUtil.formatPrintStrToCenterNew(unitName, 6, true) +
                        StringUtil.formatPrintStrToCenterNew(printAmount, 14, true));
            }
            printDataBusiness.send("\n");
            if ("1".equals(showQPB)&& UserLoginInfo.getInstances().getIsOpenQPB()) {
                if (settlement.has("QPBRecords") && StringUtil.isStringNotEmpty(settlement.getString("QPBRecords"))&&settlement.getJSONArray("QPBRecords")!=null) {
                    sleep(printDateFormat);
                    JSONArray array = settlement.getJSONArray("QPBRecords");
                    int length = array.length();
                    for (int j = 0; j < length; j++) {
                        JSONObject qpb = array.getJSONObject(j);
                        String productionDate = getValue(qpb, "ProductionDate");
                        String qPBDays = getValue(qpb, "QPBDays");
                        printDataBusiness.send(productionDate + "  " + qPBDays + "\n");
                    }

                }
            }
            //序列号
            if ("1".equals(showSerialNumbers)&&UserLoginInfo.getInstances().getIsOpenSN()) {

                if (settlement.has("SNList") && StringUtil.isStringNotEmpty(settlement.getString("SNList"))&&settlement.getJSONArray("SNList")!=null) {
                    sleep(printDateFormat);
                    JSONArray serialNumbers = settlement.getJSONArray("SNList");
                    int serialLength = serialNumbers.length();
                    String jlxlhs = "序列号：";
                    for (int serial = 0; serial < serialLength; serial++) {
                        JSONObject object2 = serialNumbers.getJSONObject(serial);
                        String serialNo = getValue(object2, "SerialNo");
                        if (serial == 0) {
                            jlxlhs += serialNo;
                        } else {
                            jlxlhs += "、" + serialNo;
                        }
                    }
                    printDataBusiness.send(jlxlhs + "\n");
                }
            }
            sleep(printDateFormat);

        }
        printDataBusiness.send(StringUtil.formatRepeatedPrintStr("=", 48));

        // The totals row follows the showTax widths: ProductCount under the count column, blank
        // price, unit and tax cells, and the order SaleAmt under the amount column.
        if(showTax){
            printDataBusiness.send(StringUtil.formatPrintStr("合计", 6) +
                    StringUtil.formatPrintStrToCenterNew("", 10, true) +
                    StringUtil.formatPrintStrToCenterNew(object.getString("ProductCount"), 8, true) +
                    StringUtil.formatPrintStrToCenterNew("", 6, true) +
                    StringUtil.formatPrintStrToCenterNew("", 6, true) +  // 显示税率
                    StringUtil.formatPrintStrToCenterNew(StringUtil.parseMoneyEdit(object.getString("SaleAmt"), BaseActivity.MoneyDecimalDigits), 12, true));

        }else{
            printDataBusiness.send(StringUtil.formatPrintStr("合计", 6) +
                    StringUtil.formatPrintStrToCenterNew("", 14, true) +
                    StringUtil.formatPrintStrToCenterNew(object.getString("ProductCount"), 8, true) +
                    StringUtil.formatPrintStrToCenterNew("", 6, true) +
                    StringUtil.formatPrintStrToCenterNew(StringUtil.parseMoneyEdit(object.getString("SaleAmt"), BaseActivity.MoneyDecimalDigits), 14, true));
        }



        printDataBusiness.send("\n");
        // 同一行的字段先拼接，再一起发送
        String Discount="";
        // The discount text is padded to 24 only when it is shown. A tax amount shown alone
        // therefore starts at column 0, and with both shown the row is 24+24 = 48.
        if((3!=getProductType()&&"1".equals(showDiscount))||(3==getProductType()&&"1".equals(showWarehouse))){
            Discount= "折扣率：" + object.getString("DiscountRate") + "%";
            int disType = object.has("DiscountType") ? object.getInt("DiscountType") : 0;
            if (1 == disType) {
                Discount ="折扣额：" + StringUtil.parseMoneyEdit(object.getString("DisAmt"), BaseActivity.MoneyDecimalDigits) ;
            }
            Discount = StringUtil.formatPrintStr(Discount, 24);
            qt = true;
        }

        if ("1".equals(showTaxAmount) && "1".equals(IsOpenTaxRate)&& 3!=getProductType()) {
            Discount +=StringUtil.formatPrintStr("折后税额：" + StringUtil.parseMoneyEdit(object.getString("TaxAmt"), BaseActivity.MoneyDecimalDigits), 24);
            qt = true;
        }

        if (qt) {
            printDataBusiness.send(Discount + "\n");
            Discount = "";
            qt = false;
        }
        // Other fee is assigned, not appended. The buffer is empty at this point: it was reset
        // after the previous row, or it never received text.
        if((3!=getProductType()&&"1".equals(showOtherFee))||(3==getProductType()&&"1".equals(showDiscount))) {
            Discount = StringUtil.formatPrintStr("其他费用：" + StringUtil.parseMoneyEdit(object.getString("OtherFee"), BaseActivity.MoneyDecimalDigits), 24);
            qt = true;

        }
        // Rounding is appended as the second 24-column cell after other fee, so both share one
        // row. FractionAmt must be present, otherwise getString throws.
        String ext = object.getString("FractionAmt");
        if (StringUtil.isStringNotEmpty(ext) && 0 != StringUtil.strToDouble(ext)) {
            Discount += StringUtil.formatPrintStr("抹零：" + StringUtil.parseMoneyEdit(ext, BaseActivity.MoneyDecimalDigits), 24);
            qt = true;
        }

        if (qt) {
            printDataBusiness.send(Discount + "\n");
            Discount = "";
            qt = false;
        }
        sleep(printDateFormat);

        // The red packet has no switch here and prints alone whenever it is non-empty and
        // non-zero.
        if (StringUtil.isStringNotEmpty(object.getString("RedPacket")) && 0 != StringUtil.strToDouble(object.getString("RedPacket"))) {
            Discount += StringUtil.formatPrintStr("红包抵扣：" + StringUtil.parseMoneyEdit(object.getString("RedPacket"), BaseActivity.MoneyDecimalDigits), 24);
            qt = true;
        }

        if (qt) {
            printDataBusiness.send(Discount + "\n");
            qt = false;
        }

        // The receivable (24 columns) and a non-zero deducted deposit (24 columns) share one row.
        // The newline after them is sent unconditionally.
        printDataBusiness.send(StringUtil.formatPrintStr("应收金额：" + StringUtil.parseMoneyEdit(object.getString("FAReceAmt"), BaseActivity.MoneyDecimalDigits), 24));


        ext = object.getString("DeductDeposit");
        if (StringUtil.isStringNotEmpty(ext) && 0 != StringUtil.strToDouble(ext)) {
            printDataBusiness.send(StringUtil.formatPrintStr("扣除订金：" + StringUtil.parseMoneyEdit(ext, BaseActivity.MoneyDecimalDigits), 24));

        }

        printDataBusiness.send("\n");
        sleep(printDateFormat);
        JSONArray accountList = null;
        // The same account switch mapping as the 58 layout. Each account's name and amount fill 24
        // columns each on one row, and long names are not specially handled.
        if((3!=getProductType()&&"1".equals(showAccount))||(3==getProductType()&&"1".equals(showTaxAmount))){
            if (object.has("AccountList")) {
                accountList = object.getJSONArray("AccountList");
            }

            if (accountList != null) {
                int accListLength = accountList.length();
                String AccountName = "";
                for (int i = 0; i < accListLength; i++) {
                    AccountName = accountList.getJSONObject(i).getString("AccountName");
                    int AccountNameLength = 0;
                    try {
                        AccountNameLength = AccountName.getBytes("GBK").length;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    printDataBusiness.send(StringUtil.formatPrintStr("结算账户：" + AccountName, 24) +
                            StringUtil.formatPrintStr("实收金额：" + StringUtil.parseMoneyEdit(accountList.getJSONObject(i).getString("AccountAmt"), BaseActivity.MoneyDecimalDigits), 24));
                    printDataBusiness.send("\n");

                }
            } else {
                String AccountName = object.getString("AccountName");
                int AccountNameLength = 0;
                try {
                    AccountNameLength = AccountName.getBytes("GBK").length;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                printDataBusiness.send(StringUtil.formatPrintStr("结算账户：" + AccountName, 24) +
                        StringUtil.formatPrintStr("实收金额：" + StringUtil.parseMoneyEdit(object.getString("ReceAmt"), BaseActivity.MoneyDecimalDigits), 24));
                printDataBusiness.send("\n");
            }
            sleep(printDateFormat);
        }

        if (accountList != null && accountList.length() > 1) {
            printDataBusiness.send("合计实收：" + StringUtil.parseMoneyEdit(object.getString("ReceAmt"), BaseActivity.MoneyDecimalDigits) + "\n");

        } else {
            // The exact negation of the account-block condition, so the order's ReceAmt prints
            // once when the block was hidden and only one account or none exists.
            if((3==getProductType() || !"1".equals(showAccount)) && (3!=getProductType() || !"1".equals(showTaxAmount))){
                printDataBusiness.send("实收金额：" + StringUtil.parseMoneyEdit(object.getString("ReceAmt"), BaseActivity.MoneyDecimalDigits) + "\n");

            }
        }
        try {
            if (object.has("TradeTime") && StringUtil.isStringNotEmpty(object.getString("TradeTime"))) {

                printDataBusiness.send("收款时间: " + object.getString("TradeTime") + "\n");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (object.has("TradeNo") && StringUtil.isStringNotEmpty(object.getString("TradeNo"))) {
                printDataBusiness.send("收款流水号: " + object.getString("TradeNo") + "\n");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (object.has("RefundStatus") && "1".equals(object.getString("RefundStatus"))) {
            try {
                if (object.has("RefundTime") && StringUtil.isStringNotEmpty(object.getString("RefundTime"))) {

                    printDataBusiness.send("退款时间: " + object.getString("RefundTime") + "\n");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                if (object.has("RefundNo") && StringUtil.isStringNotEmpty(object.getString("RefundNo"))) {
                    printDataBusiness.send("退款流水号: " + object.getString("RefundNo") + "\n");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        sleep(printDateFormat);
        // The debt and arrears lines are padded to 23 here, even though the layout is 48 wide.
        // Each ends with its own newline, so nothing shares their row.
        String ThisReceivables = object.getString("ThisReceivables");
        if (StringUtil.strToDouble(ThisReceivables) != 0) {
            printDataBusiness.send(StringUtil.formatPrintStr("本单欠款：" + StringUtil.parseMoneyEdit(ThisReceivables, BaseActivity.MoneyDecimalDigits), 23));

            printDataBusiness.send("\n");
        }
        if((3!=getProductType()&&"1".equals(showArrears))||(3==getProductType()&&"1".equals(showAccount))){
            printDataBusiness.send(StringUtil.formatPrintStr("累计欠款：" + StringUtil.parseMoneyEdit(object.getString("TotalReceiveAmt"), BaseActivity.MoneyDecimalDigits), 23));

            printDataBusiness.send("\n");
        }
        boolean ba = object.getString("AccountId").indexOf("11111111-1111-1111-1111-111111111111") > -1;
        if (ba) {

            printDataBusiness.send("储值余额：" + StringUtil.parseMoneyEdit(object.getString("TotalStoreAmt"), BaseActivity.MoneyDecimalDigits));

            printDataBusiness.send("\n");
        }

        if((3!=getProductType()&&"1".equals(showRemark))||(3==getProductType()&&"1".equals(showOtherFee))){
            printDataBusiness.send("备注：" + replaceNullStr(object.getString("SaleRemark")) + "\n");
        }
        sleep(printDateFormat);
        // The logistics and delivery blocks follow the 58 layout line for line. Only the
        // non-enlarged status carries the 物流状态 label here, and the enlarged contact is not padded.
        if ("1".equals(showLogistics) && object.has("LogisticsOrder") && StringUtil.isStringNotEmpty(object.getString("LogisticsOrder")) && StringUtil.isStringNotEmpty(object.getJSONObject("LogisticsOrder").getString("LogisticsNo"))) {
            JSONObject logisticsObject = object.getJSONObject("LogisticsOrder");
            String LogisticsCompany = logisticsObject.getString("LogisticsCompany");
            String LogisticsNo = logisticsObject.getString("LogisticsNo");
            String ReceiverName = logisticsObject.getString("ReceiverName");
            String ReceivertTel = logisticsObject.getString("ReceivertTel");
            String ReceiverArea = logisticsObject.getString("ReceiverArea");
            String ReceiverAddress = logisticsObject.getString("ReceiverAddress");
            String status = "物流公司处理中";
            if (logisticsObject.has("LogisticsPath") && logisticsObject.getJSONArray("LogisticsPath").length() > 0) {
                status = logisticsObject.getJSONArray("LogisticsPath").getJSONObject(0).getString("ActionName") + "（" + logisticsObject.getJSONArray("LogisticsPath").getJSONObject(0).getString("ActionDate") + "）";
            }
            if (enlargeFont.equals("1")) {
                printDataBusiness.send(LogisticsCompany, PrintDataBusiness.BYTE_COMMANDS[4]);
                printDataBusiness.send("\n");
                printDataBusiness.send(LogisticsNo, PrintDataBusiness.BYTE_COMMANDS[4]);
                printDataBusiness.send("\n");
                printDataBusiness.send(status, PrintDataBusiness.BYTE_COMMANDS[4]);
                printDataBusiness.send("\n");

                printDataBusiness.send(ReceiverName, PrintDataBusiness.BYTE_COMMANDS[4]);
                printDataBusiness.send("\n");
                printDataBusiness.send(ReceivertTel, PrintDataBusiness.BYTE_COMMANDS[4]);
                printDataBusiness.send("\n");

                printDataBusiness.send(ReceiverArea + ReceiverAddress, PrintDataBusiness.BYTE_COMMANDS[4]);
                printDataBusiness.send("\n");
            } else {
                printDataBusiness.send("物流公司：" + LogisticsCompany);
                printDataBusiness.send("\n");
                printDataBusiness.send("物流单号：" + LogisticsNo);
                printDataBusiness.send("\n");
                printDataBusiness.send("物流状态：" + status);
                printDataBusiness.send("\n");
                printDataBusiness.send("收件人：" + ReceiverName);
                printDataBusiness.send("\n");
                printDataBusiness.send("联系方式：" + ReceivertTel);
                printDataBusiness.send("\n");
                printDataBusiness.send("收件地址：" + ReceiverArea + ReceiverAddress);
                printDataBusiness.send("\n");
            }
            sleep(printDateFormat);
        } else if ("1".equals(showLogistics) && (StringUtil.isStringNotEmpty(object.getString("ReceDate")) || StringUtil.isStringNotEmpty(object.getString("ClientTel")) || StringUtil.isStringNotEmpty(object.getString("ClientLink")) || StringUtil.isStringNotEmpty(object.getString("ReceAddress")))) {
            qt = false;

            if (object.has("ReceDate") && StringUtil.isStringNotEmpty(object.getString("ReceDate"))) {
                printDataBusiness.send("送货日期："+ StringUtil.replaceNullStr(object.getString("ReceDate"))+"\n");
            }

            if (object.has("ClientLink") && StringUtil.isStringNotEmpty(object.getString("ClientLink"))) {
                if (enlargeFont.equals("1")) {
                    printDataBusiness.send(StringUtil.replaceNullStr(object.getString("ClientLink")), PrintDataBusiness.BYTE_COMMANDS[4]);
                    printDataBusiness.send("\n");
                } else {
                    printDataBusiness.send("客户联系人：" + StringUtil.replaceNullStr(object.getString("ClientLink")));
                    printDataBusiness.send("\n");
                }
            }
            if (object.has("ClientTel") && StringUtil.isStringNotEmpty(object.getString("ClientTel"))) {
                if (enlargeFont.equals("1")) {
                    printDataBusiness.send("" + StringUtil.replaceNullStr(object.getString("ClientTel")), PrintDataBusiness.BYTE_COMMANDS[4]);
                }else{
                    printDataBusiness.send("联系电话：" + StringUtil.replaceNullStr(object.getString("ClientTel")));
                }
                printDataBusiness.send("\n");
            }

            if (object.has("DeliveryArea") && StringUtil.isStringNotEmpty(object.getString("DeliveryArea"))) {
                if (enlargeFont.equals("1")) {
                    printDataBusiness.send("" + object.getString("DeliveryArea"), PrintDataBusiness.BYTE_COMMANDS[4]);

                }  else {
                    printDataBusiness.send("所属地区：" + object.getString("DeliveryArea"));
                }
                printDataBusiness.send("\n");
            }

            if (object.has("ReceAddress") && StringUtil.isStringNotEmpty(object.getString("ReceAddress"))) {
                String ReceAddress = object.getString("ReceAddress");

                if (enlargeFont.equals("1")) {
                    printDataBusiness.send(StringUtil.replaceNullStr(ReceAddress) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    printDataBusiness.send("送货地址：" + StringUtil.replaceNullStr(ReceAddress)+"\n");

                }
            }

        }

        // Cloud and AM SDK print types close the job straight after the footer with
        // sendPrintEnd(80, false), with no QR request.
        if (isCloudPrint(printDateFormat)||isAMSDKPrint(printDateFormat)) {
            printFooter80(bottomTitle, printDataBusiness, printDateFormat);
            printDataBusiness.sendPrintEnd(80,false);
        }else{
            JSONArray qrJson = new JSONArray();
            if ("1".equals(showElectronicQr) && StringUtil.isStringNotEmpty(eBillMiniCodUrl)) {

                qrJson.put(new JSONObject().put("Type", 1).put("ImageUrl", eBillMiniCodUrl).put("ImageName", "扫描可查看电子单据"));
            }

            if ("1".equals(showMiniProgramQr) && StringUtil.isStringNotEmpty(miniUrl)) {

                qrJson.put(new JSONObject().put("Type", 3).put("ImageUrl", miniUrl).put("ImageName", "扫描访问小程序商城"));
            }
            if ("1".equals(showPayCodeQr) && StringUtil.isStringNotEmpty(payCode)) {
                qrJson.put(new JSONObject().put("Type", 2).put("ImageUrl", payCode).put("ImageName", payCodeImageName));
            }
            if(isPTSDKPrint(printDateFormat)||isYP1Print(printDateFormat)){
                if (qrJson.length() > 0) {
                    // As in the 58 layout, the text so far is closed as its own job before the QR
                    // request. The image is printed at width 70 with 26 for up to two entries and
                    // 52 for three. Only a non-empty ImageUrl leads to the footer and the final
                    // sendPrintEnd; an error response shows a toast.
                    printDataBusiness.sendPrintEnd(80,false);

                    JSONObject jsonCode = new JSONObject();
                    try {
                        jsonCode.put("ImageList", qrJson);
                        jsonCode.put("PageType", 2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AsyncRequestUtil.getInstance().request(responseObject -> {
                        String imageUrl = responseObject.getJSONObject("Data").getString("ImageUrl");
                        if (StringUtil.isStringNotEmpty(imageUrl)) {
                            printDataBusiness.downloadImage(imageUrl,bitmap -> {

                                if (isYP1Print(printDateFormat)){
                                    YP1Printer.printImage(bitmap,70,qrJson.length()<=2 ? 26 : 52);

                                }else if (isPTSDKPrint(printDateFormat)){
                                    JCPrinter.printImage(bitmap,70,qrJson.length()<=2 ? 26 : 52);
                                }
                                printDataBusiness.clearPrintData();
                                printFooter80(bottomTitle, printDataBusiness, printDateFormat);
                                if(isYP1Print(printDateFormat)){
                                    printDataBusiness.sendSpaceLine(3);
                                }
                                printDataBusiness.sendPrintEnd(80,false);

                            });

                        }


                    }, error -> AndroidUtil.showToast(error.getString("Message")), jsonCode, "User/Common/GenOneImg");

                }else {
                    printFooter80(bottomTitle, printDataBusiness, printDateFormat);
                    printDataBusiness.sendPrintEnd(80,false);

                }
            }else{
                if (qrJson.length() > 0) {
                    JSONObject jsonCode = new JSONObject();
                    try {
                        jsonCode.put("ImageList", qrJson);
                        jsonCode.put("PageType", 2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AsyncRequestUtil.getInstance().request(responseObject -> {
                        String imageUrl = responseObject.getJSONObject("Data").getString("ImageUrl");
                        if (StringUtil.isStringNotEmpty(imageUrl)) {
                            // Plain printers pass 250 for up to two entries and 500 for three,
                            // plus 600. After the image come the footer, a pause, four space lines
                            // and BYTE_COMMANDS[20].
                            printDataBusiness.printImageForCode(imageUrl, () -> {
                                printFooter80(bottomTitle, printDataBusiness, printDateFormat);

                                sleep(printDateFormat);
                                try {
                                    printDataBusiness.send(" \n");
                                    printDataBusiness.send(" \n");
                                    printDataBusiness.send(" \n");
                                    printDataBusiness.send(" \n");
                                    printDataBusiness.send("", PrintDataBusiness.BYTE_COMMANDS[20]);
                                } catch (Exception e2) {
                                }
                            }, qrJson.length() > 2 ? 500 : 250, 600);
                        } else {
                            printFooter80(bottomTitle, printDataBusiness, printDateFormat);

                            try {
                                printDataBusiness.send(" \n");

                                printDataBusiness.send("", PrintDataBusiness.BYTE_COMMANDS[20]);
                            } catch (Exception e2) {
                            }

                        }

                    }, error -> AndroidUtil.showToast(error.getString("Message")), jsonCode, "User/Common/GenOneImg");
                } else {
                    printFooter80(bottomTitle, printDataBusiness, printDateFormat);

                    try {
                        printDataBusiness.send(" \n");

                        printDataBusiness.send("", PrintDataBusiness.BYTE_COMMANDS[20]);
                    } catch (Exception e2) {
                    }
                }

            }
        }
    }


    /**
     * Template state shared by all three layouts and by their image callbacks, which read
     * bottomTitle, payCode and payCodeImageName when they run. loadSettings always replaces
     * topTitle, enlargeFont and bottomTitle. Every other field keeps its previous value when its
     * key is missing, so the defaults below hold only until a template first sets them.
     */
    private static String topTitle = "";

    /**
     * Only "1" enables enlarged font. This value chooses between halved centring widths with
     * BYTE_COMMANDS[4] and the normal sends.
     */
    private static String enlargeFont = "";


    private static String bottomTitle = "";
    /**
     * The pay-code image URL. It is replaced only when the template has PayCode, and an empty
     * value keeps the pay-code QR entry out of every layout.
     */
    private static String payCode = "";


    /**
     * The caption sent as ImageName with the pay-code entry in the 58 and 80 layouts;
     * ImageShowName overrides it. The 110 layout prints its own fixed 收款码 caption instead.
     */
    private static String payCodeImageName = "收款码";

    /**
     * Every show flag is tested as "1".equals(flag), so "1" shows the field and any other value,
     * including null or "0", hides it.
     */
    private static String showPrintTime="1";                   //打印时间
    private static String showCustomerSign="1";                //客户签名
    private static String showElectronicQr="1";                //电子单据二维码
    private static String showMiniProgramQr="1";               //小程序商城二维码
    private static String showPayCodeQr="1";                   //收款码二维码

    private static String showSerialNumbers="1";                   //序列号
    private static String showItemRemark="1";                   //明细备注
    private static String showLogo="1";                   //Logo
    private static String showItemIndex="1";                   //显示序号

    private static String showSaleType="1";                      //销售类型
    private static String showWarehouse="1";                     //仓库名称
    private static String showDiscount="1";                      //折扣率
    private static String showTaxAmount="1";                     //折后税额
    private static String showOtherFee="1";                      //其他费用
    private static String showAccount="1";                       //结算账户
    private static String showRemark="1";                        //整单备注
    private static String showArrears="1";                       //累计欠款
    private static String showSpec="1";      //商品规格型号/规格
    private static String showBarcode="1";      //条码
    private static String showLogistics="1";      //物流信息
    private static String showRedPacket="1";      //红包抵扣
    private static String showBarcodeCmd="1";      //横向一维码

    private static String showQPB="1";             //效期管理
    private static String showTaxColumn="1";             //显示税率
    private static String showDeductDeposit="1";             //扣除定金
    private static String showReceivable="1";             //应收金额
    private static String showThisReceivables="1";             //本单欠款
    private static String showCreator="1";             //制单人
    private static String showCreateTime="1";             //制单时间
    private static String showPrintCount="1";             //打印次数

    /**
     * Copies the print template into the static fields. TopTitle, IsEnlargeFont and BottomTitle
     * are read without a has check, so a template missing one throws JSONException into the print
     * method before any line is sent. The numbered keys map one to one onto the show flags, Field1
     * through Field31, with Field18 read and discarded. For getProductType() 3, the 58 and 80
     * layouts consult some of these flags for other fields.
     */
    private static void loadSettings(JSONObject settingObject) throws Exception{

        topTitle = settingObject.getString("TopTitle");

        enlargeFont = settingObject.getString("IsEnlargeFont");
        bottomTitle = settingObject.getString("BottomTitle");


        // PayCode and ImageShowName are optional. When absent, the value loaded by an earlier
        // call, or the initial default, stays in place.
        if(settingObject.has("PayCode")){
            payCode = settingObject.getString("PayCode");
        }

        if(settingObject.has("ImageShowName")){
            payCodeImageName = settingObject.getString("ImageShowName");
        }

        // Field1 to Field8 control sale type, warehouse, discount, tax amount, other fee, account,
        // remark and arrears, matching the field comments above.
        if (settingObject.has("Field1")){
            showSaleType = settingObject.getString("Field1");
        }
        if (settingObject.has("Field2")){
            showWarehouse = settingObject.getString("Field2");
        }
        if (settingObject.has("Field3")){
            showDiscount = settingObject.getString("Field3");
        }
        if (settingObject.has("Field4")){
            showTaxAmount = settingObject.getString("Field4");
        }
        if (settingObject.has("Field5")){
            showOtherFee = settingObject.getString("Field5");
        }
        if (settingObject.has("Field6")){
            showAccount = settingObject.getString("Field6");
        }
        if (settingObject.has("Field7")){
            showRemark = settingObject.getString("Field7");
        }
        if (settingObject.has("Field8")){
            showArrears = settingObject.getString("Field8");
        }

        if (settingObject.has("Field9")){
            showSpec = settingObject.getString("Field9");
        }
        if (settingObject.has("Field10")){
            showBarcode = settingObject.getString("Field10");
        }
        if (settingObject.has("Field11")){
            showLogistics = settingObject.getString("Field11");
        }
        if (settingObject.has("Field12")){
            showRedPacket = settingObject.getString("Field12");
        }
        if (settingObject.has("Field13")){
            showBarcodeCmd = settingObject.getString("Field13");
        }
        if (settingObject.has("Field14")){
            showQPB = settingObject.getString("Field14");
        }
        //税率
        if (settingObject.has("Field15")){
            showTaxColumn = settingObject.getString("Field15");
        }
        //扣除定金
        if (settingObject.has("Field16")){
            showDeductDeposit = settingObject.getString("Field16");
        }
        //应收金额
        if (settingObject.has("Field17")){
            showReceivable = settingObject.getString("Field17");
        }
        // 读取但不使用
        if (settingObject.has("Field18")){
            settingObject.getString("Field18");
        }
        //本单欠款
        if (settingObject.has("Field19")){
            showThisReceivables = settingObject.getString("Field19");
        }
        //制单人
        if (settingObject.has("Field20")){
            showCreator = settingObject.getString("Field20");
        }
        //制单时间
        if (settingObject.has("Field21")){
            showCreateTime = settingObject.getString("Field21");
        }
        //打印次数
        if (settingObject.has("Field22")){
            showPrintCount = settingObject.getString("Field22");
        }

        if(settingObject.has("Field23")){
            showPrintTime = settingObject.getString("Field23");
        }
        if(settingObject.has("Field24")){
            showCustomerSign = settingObject.getString("Field24");
        }
        if(settingObject.has("Field25")){
            showElectronicQr = settingObject.getString("Field25");
        }
        if(settingObject.has("Field26"))
            showMiniProgramQr = settingObject.getString("Field26");
        if(settingObject.has("Field27")){
            showPayCodeQr = settingObject.getString("Field27");
        }
        if(settingObject.has("Field28")){
            showSerialNumbers = settingObject.getString("Field28");
        }
        if(settingObject.has("Field29")){
            showItemRemark = settingObject.getString("Field29");
        }

        if(settingObject.has("Field30")){
            showLogo = settingObject.getString("Field30");
        }
        if(settingObject.has("Field31")){
            showItemIndex = settingObject.getString("Field31");
        }
    }


    /**
     * Closes the 110 ticket: a 69-dash ruler, each bottom-title line centred in 69 columns, a
     * pause, then three line feeds, the last two carrying a space. The bottomTitle parameter
     * shadows the static field, and the callers pass the static value. Nothing here ends the job.
     */
    private static void printFooter110(String bottomTitle,PrintDataBusiness printDataBusiness,String printType) {
        printDataBusiness.send(StringUtil.formatRepeatedPrintStr("-", 69));
        if (StringUtil.isStringNotEmpty(bottomTitle)) {
            String[] strings2 = bottomTitle.split("\n");
            for (String s2 : strings2) {
                printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(s2, 69, false) + "\n");
            }
        }
        sleep(printType);
        printDataBusiness.send("\n");
        printDataBusiness.send(" \n");
        printDataBusiness.send(" \n");
    }

    /**
     * 58-column footer: the current print time centred, two line feeds, and each bottom-title line
     * centred in 32 columns. After a pause, three blank centred lines follow for every print type
     * except PT SDK. The job is closed by the callers, with sendPrintEnd or BYTE_COMMANDS[20].
     */
    private static void printFooter58(String bottomTitle,PrintDataBusiness printDataBusiness,String printType) {
        printDataBusiness.send(StringUtil.formatPrintStrToCenterNew("打印时间："+ DateUtil.getNowDateStr(), 32, false));
        printDataBusiness.send("\n");
        printDataBusiness.send("\n");
        if (StringUtil.isStringNotEmpty(bottomTitle)) {
            String[] strings2 = bottomTitle.split("\n");
            for (String s2 : strings2) {
                printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(s2, 32, false) + "\n");
            }
        }
        sleep(printType);
        if (!isPTSDKPrint(printType)){
            printDataBusiness.send(StringUtil.formatPrintStrToCenterNew("", 32, false) + "\n");
            printDataBusiness.send(StringUtil.formatPrintStrToCenterNew("", 32, false) + "\n");
            printDataBusiness.send(StringUtil.formatPrintStrToCenterNew("", 32, false) + "\n");
        }
    }

    /**
     * The same footer for the 48-column layout: print time and bottom-title lines centred in 48
     * columns. Three blank lines follow for every print type except PT SDK, and the job is closed
     * by the callers.
     */
    private static void printFooter80(String bottomTitle,PrintDataBusiness printDataBusiness,String printType) {
        printDataBusiness.send(StringUtil.formatPrintStrToCenterNew("打印时间："+DateUtil.getNowDateStr(), 48, false));
        printDataBusiness.send("\n");
        printDataBusiness.send("\n");
        if (StringUtil.isStringNotEmpty(bottomTitle)) {
            String[] strings2 = bottomTitle.split("\n");
            for (String s2 : strings2) {
                printDataBusiness.send(StringUtil.formatPrintStrToCenterNew(s2, 48, false) + "\n");
            }
        }
        sleep(printType);
        if (!isPTSDKPrint(printType)){
            printDataBusiness.send(StringUtil.formatPrintStrToCenterNew("", 48, false) + "\n");
            printDataBusiness.send(StringUtil.formatPrintStrToCenterNew("", 48, false) + "\n");
            printDataBusiness.send(StringUtil.formatPrintStrToCenterNew("", 48, false) + "\n");
        }
    }


}
