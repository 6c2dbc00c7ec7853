package com.obbedor.wise.seller.activity.print;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.PrintUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.business.PrintDataBusiness;
import com.printer.sdk.PrinterInstance;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class BluetoothActivity extends BaseActivity {

    /**
     * Static, so shared by every instance and kept after this activity is destroyed.
     */
    protected static ArrayList<BluetoothDevice> deviceList = null;

    private PrinterInstance printerInstance;

    ProgressDialog progressDialog = null;

    int deviceIndex = -1;

    int paperWidth = 58;

    private String tempbointStr = "";

    private PrintDataBusiness printDataBusiness = null;

    private JSONObject billData = null;

    private int billType = 0;

    /**
     * "1" switches client, header and delivery lines to sends with BYTE_COMMANDS[4]; any other
     * value uses plain sends.
     */
    private String printMode = "0";

    private String printEndMarker = "JCPrintEnd";

    /**
     * Sends one bill line by line in fixed order: header, title, client and document fields, item
     * rows, totals, amounts, delivery fields, print time, footer, then the end marker. Optional
     * lines depend on billData keys.
     */
    private void printBill3(int printCount) {

        String clientName = BusiUtil.getValue(billData, "ClientName");
        String busiNo = BusiUtil.getValue(billData, "BusiNo");//单号
        String busiId = BusiUtil.getValue(billData,"BusiId");//流水号
        String busiTime = BusiUtil.getValue(billData, "BusiDate");
        String count = BusiUtil.getValue(billData, "AllCount");
        String allAmt = BusiUtil.getValue(billData, "AllAmt");
        String discountAmt = BusiUtil.getValue(billData,"TaxAmt");
        String otherFeeAmt = BusiUtil.getValue(billData,"OtherFee");
        String shouldAmt = BusiUtil.getValue(billData,"ShouldPayAmt");
        String createUser = BusiUtil.getValue(billData,"CreateUser");
        String createTime = BusiUtil.getValue(billData,"CreateData");
        String realPayAmt = BusiUtil.getValue(billData,"RealPayAmt");
        String operate = BusiUtil.getValue(billData,"OperateUserName");
        String headerInfo = BusiUtil.getValue(billData,"Header");
        String title = BusiUtil.getValue(billData,"BusiName");
        String accountName = BusiUtil.getValue(billData,"AccountName");
        String footerInfo = BusiUtil.getValue(billData,"Footer");
        String deductAmt = BusiUtil.getValue(billData,"DeductAmt");
        String oderAmt = BusiUtil.getValue(billData,"OderAmt");
        String allDebt = BusiUtil.getValue(billData,"AllDebt");
        String discountRate = BusiUtil.getValue(billData,"DiscountRate");
        String SaleType = BusiUtil.getValue(billData,"SaleType");
        String fractionAmt = BusiUtil.getValue(billData,"FractionAmt");
        // Stays false when IsOpenTax is missing or not a boolean, since getBoolean throws and the
        // exception is only logged. TaxAmt is then not printed.
        boolean IsOpenTax = false;
        try {
            IsOpenTax = billData.getBoolean("IsOpenTax");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        printDataBusiness.send(" \n");
        if(StringUtil.isStringNotEmpty(headerInfo)){
            String[] headers = headerInfo.split("\n");
            for(String header:headers){
                // In mode "1" headers are centered in 16 columns instead of 32 and sent with
                // BYTE_COMMANDS[4]; the width and the command change together. The title below
                // always uses 32.
                if(printMode.equals("1"))
                    printDataBusiness.send(this.formatPrintStrToCenter(header,16,false)+"\n",PrintDataBusiness.BYTE_COMMANDS[4]);
                else
                    printDataBusiness.send(this.formatPrintStrToCenter(header,32,false)+"\n");
            }
        }

        printDataBusiness.send(this.formatPrintStrToCenter(title,32,false)+"\n");

        printDataBusiness.send(formatRepeatedPrintStr("=", 31));

        if(printMode.equals("1"))
            printDataBusiness.send(clientName+"\n",PrintDataBusiness.BYTE_COMMANDS[4]);
        else
            printDataBusiness.send(clientName+"\n");

        // Both keys share one try, so a failure reading SaleType also skips WarehouseName.
        try {
            if(billData.has("SaleType"))
                printDataBusiness.send(billData.getString("SaleType")+"\n",PrintDataBusiness.BYTE_COMMANDS[3]);
            if(billData.has("WarehouseName"))
                printDataBusiness.send(billData.getString("WarehouseName")+"\n");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        printDataBusiness.send("经手人: "+operate+"\n");
        printDataBusiness.send(busiNo +"\n");
        if(billData.has("BranchName")){
            String branchName = BusiUtil.getValue(billData,"BranchName");
            printDataBusiness.send(branchName+"\n");
        }

        if(billData.has("RelatedNo")){
            try {
                printDataBusiness.send(billData.getString("RelatedNo")+"\n");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        pauseBriefly();

        printDataBusiness.send(busiTime+"\n");

        printDataBusiness.send(" \n");
        printDataBusiness.send(formatRepeatedPrintStr("=", 31));
        // Only the column heading changes with the discount setting; item rows always print
        // SalePrice.
        if(UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()
                && (billType == 1|| billType == 2
                || billType == 9 || billType == 13)){
            printDataBusiness.send("商品     折后单价   数量 单位 \n");
        }else{
            printDataBusiness.send("商品     单价   数量 单位 \n");
        }

        // Product form is printed unless PrintProductForm is present and false. The barcode is
        // printed only when PrintBarCode is present and true.
        boolean isPrintProductForm = true;
        if (billData.has("PrintProductForm")) {
            try {
                isPrintProductForm = billData.getBoolean("PrintProductForm");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        boolean isPrintBarCode = false;
        if(billData.has("PrintBarCode")){
            try {
                isPrintBarCode = billData.getBoolean("PrintBarCode");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        List<Map<String, Object>> listData ;
        pauseBriefly();
        // The IsModel extra selects which static item list is read. A null list prints no item
        // rows, but the totals and footer still print.
        if(getIntent().hasExtra("IsModel")){
            listData = PrintPreviewModelActivity.listData;
        }else{
            listData = PrintPreviewActivity.listData;
        }
        if(listData!=null){
            for (int i = 0; i < listData.size(); i++) {
                Map<String, Object> item = listData.get(i);
                // Every item must hold non-null ProductName, ProductForm, BarCode, SalePrice,
                // SaleCount and SaleAmt. Calling toString() on a missing value throws and ends the
                // whole print.
                String productName = item.get("ProductName").toString();
                String productFormVal = item.get("ProductForm").toString();
                String barCode = item.get("BarCode").toString();
                String Property = BusiUtil.formatPropertyList(BusiUtil.getValueFromMap(item,"PropertyList"));
                // Product type 2 never prints properties.
                if(BusiUtil.getProductType() == 2){
                    Property ="";
                }

                if(isPrintProductForm){
                    // With the IsModel extra, Property is joined with no separator; otherwise "/"
                    // is added. For name "Tea", form "500g" and property "Red" this prints
                    // "Tea/500gRed" versus "Tea/500g/Red".
                    if(getIntent().hasExtra("IsModel")){
                        productName = productName +
                                (StringUtil.isStringEmpty(productFormVal)?"":"/"+ productFormVal)+
                                (StringUtil.isStringEmpty(Property)?"":Property);
                    }else{
                        productName = productName +
                                (StringUtil.isStringEmpty(productFormVal)?"":"/"+ productFormVal)+
                                (StringUtil.isStringEmpty(Property)?"":"/"+ Property);
                    }


                }

                // The barcode prefix is added before the length check, so it counts against the
                // 30-character limit.
                if(isPrintBarCode && StringUtil.isStringNotEmpty(barCode)){
                    productName = "【"+barCode+"】"+productName;
                }

                // Keeps 30 characters and appends "...", so a 35-character name prints as 33
                // characters. Length is counted in chars, not printed columns.
                if (productName.length() > 30) {
                    productName = productName.substring(0, 30) + "...";
                }
                String salePrice = item.get("SalePrice").toString();
                String saleCount = item.get("SaleCount").toString();
                String Isdeciaml = BusiUtil.getValueFromMap(item, "IsDecimal");
                // Only items with IsDecimal "1" are reformatted to the user's count decimal
                // digits; others print SaleCount as stored.
                if ("1".equals(Isdeciaml)) {
                    double number = StringUtil.strToDouble(saleCount);
                    saleCount = StringUtil.doubleToStringForCount(number, UserLoginInfo.getInstances().getCountDecimalDigits());
                }
                String unit = "";
                // Unit falls back from ProductUnitName to UnitName, then to empty.
                if (item.containsKey("ProductUnitName"))
                    unit = item.get("ProductUnitName").toString();
                else if (item.containsKey("UnitName"))
                    unit = item.get("UnitName").toString();
                String allPrice = item.get("SaleAmt").toString();
                printDataBusiness.send(productName+"\n");
                {
                    // Column widths 9+7+5+3 = 24 line up under the heading above. The subtotal
                    // line uses a 4-character label, then widths 13 and 13.
                    printDataBusiness.send(formatPrintStr(" ", 9)
                            + formatPrintStr(salePrice, 7)
                            + formatPrintStr(saleCount, 5)
                            + formatPrintStr(unit, 3)
                            + "\n");
                    printDataBusiness.send("小计金额"+formatPrintStr(" ", 13)
                            + formatPrintStrToCenter(allPrice, 13, false) + "\n");
                }

                // A dashed line separates items but is not sent after the last one; the "=" line
                // below closes the list.
                if(i != (listData.size()-1))
                    printDataBusiness.send(formatRepeatedPrintStr("-",32));
                pauseBriefly();
            }
        }

        printDataBusiness.send(formatRepeatedPrintStr("=", 31));
        printDataBusiness.send("合计"
                + formatPrintStr("", 12)
                + formatPrintStrToCenter(StringUtil.getStockCount(count), 6, true)
                + formatPrintStr(" ", 1)
                + formatPrintStrToCenter(allAmt, 11, false)
                + "\n");
        printDataBusiness.send(" \n");
        if (billData.has("DiscountRate")){
            try {
                printDataBusiness.send(billData.getString("DiscountRate")+"\n");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        if (IsOpenTax && billData.has("TaxAmt")){
            printDataBusiness.send(discountAmt + "\n");
        }
        if (billData.has("RedPacket")){
            try {
                printDataBusiness.send(billData.getString("RedPacket")+"\n");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        if (billData.has("OtherFee")){
            printDataBusiness.send(otherFeeAmt + "\n");
        }
        // FractionAmt is gated on non-empty text rather than key presence, like the deduct, order
        // and paid amounts below. AllDebt and the other optional lines use has().
        if(StringUtil.isStringNotEmpty(fractionAmt))
            printDataBusiness.send(fractionAmt+"\n");

        pauseBriefly();

        if(billData.has("AccountName")){
            printDataBusiness.send(accountName+"\n");
        }

        // The dashed rule above the amount due appears only for bill types 1 to 4.
        if(1 == billType
                || 2 == billType
                || 3 == billType
                || 4 == billType){
            printDataBusiness.send(formatRepeatedPrintStr("-", 25));
        }
        printDataBusiness.send(shouldAmt + "\n");
        if (StringUtil.isStringNotEmpty(deductAmt)){
            printDataBusiness.send(deductAmt + "\n");
        }
        if (StringUtil.isStringNotEmpty(oderAmt)){
            printDataBusiness.send(oderAmt+"\n");
        }
        if (StringUtil.isStringNotEmpty(realPayAmt)){
            printDataBusiness.send(realPayAmt + "\n");
        }
        if(billData.has("AllDebt")){
            printDataBusiness.send(allDebt+"\n");
        }

        if(billData.has("Remark")){
            try {
                printDataBusiness.send(billData.getString("Remark")+"\n");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        if(billData.has("LogisticsCode")){//物流单号
            try {
                // Logistics labels pass printCount and "1" to getPrintKey, while the print-time
                // label passes printCount and billType.
                printDataBusiness.send(PrintUtil.getPrintKey("物流单号",StringUtil.intToString(printCount),"1")+":"+ StringUtil.replaceNullStr(billData.getString("LogisticsCode"))+"\n");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        if(billData.has("LogisticsCompany")){//物流公司
            try {
                printDataBusiness.send(PrintUtil.getPrintKey("物流公司",StringUtil.intToString(printCount),"1")+":"+ StringUtil.replaceNullStr(billData.getString("LogisticsCompany"))+"\n");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        if(billData.has("SendDate")){//送货日期
            try {
                printDataBusiness.send(PrintUtil.getPrintKey("送货日期",StringUtil.intToString(printCount),"1")+":"+ StringUtil.replaceNullStr(billData.getString("SendDate"))+"\n");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        if(billData.has("SendAddress")){//配送地址
            try {
                String address = billData.getString("SendAddress");
                // Mode "1" prints the address alone with BYTE_COMMANDS[4]; other modes print the
                // labelled form.
                if(printMode.equals("1"))
                    printDataBusiness.send(StringUtil.replaceNullStr(address)+"\n",PrintDataBusiness.BYTE_COMMANDS[4]);
                else
                    printDataBusiness.send(PrintUtil.getPrintKey("送货地址",StringUtil.intToString(printCount),"1")+":"+ StringUtil.replaceNullStr(address)+"\n");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        if(billData.has("SendTel")){//送货电话
            try {
                if(printMode.equals("1"))
                    printDataBusiness.send(StringUtil.replaceNullStr(billData.getString("SendTel"))+"\n",PrintDataBusiness.BYTE_COMMANDS[4]);
                else
                    printDataBusiness.send(PrintUtil.getPrintKey("联系电话",StringUtil.intToString(printCount),"1")+":"+ StringUtil.replaceNullStr(billData.getString("SendTel"))+"\n");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        if(billData.has("SendLink")){//送货联系人
            try {
                if(printMode.equals("1"))
                    printDataBusiness.send(StringUtil.replaceNullStr(billData.getString("SendLink"))+"\n",PrintDataBusiness.BYTE_COMMANDS[4]);
                else
                    printDataBusiness.send(PrintUtil.getPrintKey("客户联系人",StringUtil.intToString(printCount),"1")+":"+ StringUtil.replaceNullStr(billData.getString("SendLink"))+"\n");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        printDataBusiness.send("\n");
        Date date = new Date();
        String strTimeFormat="yyyy-MM-dd HH:mm:ss";
        // Print time comes from the device clock at print time, formatted with the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat(strTimeFormat, Locale.getDefault());
        String printTime = sdf.format(date);
        printDataBusiness.send(PrintUtil.getPrintKey("打印时间",printCount+"",billType+"")+": "+printTime+"\n");//打印时间
        printDataBusiness.send(" \n");

        if(StringUtil.isStringNotEmpty(footerInfo)){
            String[] footers = footerInfo.split("\n");
            for(String footer:footers){
                printDataBusiness.send(this.formatPrintStrToCenter(footer,32,false)+"\n");
            }
        }

        // Always the final send of printBill3, after the footer and with no trailing newline.
        printDataBusiness.send(printEndMarker);
    }

    /**
     * In this footer a value padded to 26 columns and whatever is sent next share one printed
     * line; only a sent "\n" ends the line. So DiscountRate pairs with the order amount and
     * OtherFee with the amount to pay. FractionAmt text is closed only when AccountName exists;
     * otherwise it shares a line with the remark.
     */
    private void printFooterDetails(boolean hasOrderAmt, String orderAmtText, String backAmtText, String discountDisplay, String shouldActuallyPayText, String allDebtText, String remarkText, int printCount){
        if(billData.has("DiscountRate")){
            try {
                printDataBusiness.send(formatPrintStr(billData.getString("DiscountRate"),26));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        // With no order amount but with DiscountRate, this bare "\n" closes the discount line.
        // Without DiscountRate nothing was started, so nothing is sent.
        if (hasOrderAmt) {
            printDataBusiness.send(orderAmtText + "\n");
        } else if(billData.has("DiscountRate")){
            printDataBusiness.send("\n");
        }
        if (billData.has("OtherFee")) {
            printDataBusiness.send(formatPrintStr(backAmtText, 26));
        }
        printDataBusiness.send(shouldActuallyPayText + "\n");
        if(billData.has("FractionAmt"))
            printDataBusiness.send(formatPrintStr(discountDisplay, 26));
        if(billData.has("AccountName"))
            printDataBusiness.send("\n");
        printDataBusiness.send(formatPrintStr(remarkText, 26));

        // When allDebtText is empty the padded remark stays open, and the " \n" sent after
        // pauseBriefly ends it.
        if(StringUtil.isStringNotEmpty(allDebtText)){
            printDataBusiness.send(allDebtText +"\n");
        }

        pauseBriefly();
        printDataBusiness.send(" \n");

        if(billData.has("Remark")){
            try {
                printDataBusiness.send(billData.getString("Remark")+"\n");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        printDataBusiness.send(" \n");

        printDataBusiness.send(formatRepeatedPrintStr("-", 48));

        // Labels here pass the colon inside the getPrintKey key ("送货日期:"), unlike printBill3,
        // which appends ":" after the key.
        if(billData.has("SendDate")) {//送货日期
            try {
                printDataBusiness.send(PrintUtil.getPrintKey("送货日期:", StringUtil.intToString(printCount), "1") + StringUtil.replaceNullStr(billData.getString("SendDate")) + "\n");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        if(billData.has("SendAddress")) {//配送地址
            try {
                String address = billData.getString("SendAddress");
                if (printMode.equals("1"))
                    printDataBusiness.send(StringUtil.replaceNullStr(address) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                else{
                    printDataBusiness.send(PrintUtil.getPrintKey("送货地址:", StringUtil.intToString(printCount), "1") + StringUtil.replaceNullStr(address) + "\n");
                }

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        if(billData.has("SendTel")) {//送货电话
            try {
                if(printMode.equals("1"))
                    printDataBusiness.send(StringUtil.replaceNullStr(billData.getString("SendTel")) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                else
                    printDataBusiness.send(PrintUtil.getPrintKey("联系电话:", StringUtil.intToString(printCount), "1") + StringUtil.replaceNullStr(billData.getString("SendTel")) + "\n");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        if(billData.has("SendLink")) {//送货联系人
            try {
                if(printMode.equals("1"))
                    printDataBusiness.send(StringUtil.replaceNullStr(billData.getString("SendLink")) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                else
                    printDataBusiness.send(PrintUtil.getPrintKey("客户联系人:", StringUtil.intToString(printCount), "1") + StringUtil.replaceNullStr(billData.getString("SendLink")) + "\n");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Same two-column rule: the padded OtherFee text always shares a line with the amount to pay.
     */
    private void printShortFooter(boolean hasOrderAmt, String orderAmtText, String backAmtText, String shouldActuallyPayText){
        if (hasOrderAmt) {
            printDataBusiness.send(orderAmtText + "\n");
        }

        if(billData.has("OtherFee")){
            printDataBusiness.send(formatPrintStr(backAmtText,26));
        }
        printDataBusiness.send(shouldActuallyPayText + "\n");

        pauseBriefly();

        if(billData.has("Remark")){
            try {
                printDataBusiness.send(billData.getString("Remark")+"\n");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * SaleType is padded to 26 columns, and the line is closed here if SaleType or WarehouseName
     * exists. WarehouseName alone therefore yields an empty line; the warehouse text itself comes
     * from the wareHouse argument.
     */
    private void printHeader(String operate, String strRandom, String wareHouse) {
        String clientName = BusiUtil.getValue(billData, "ClientName");
        if(printMode.equals("1"))
            printDataBusiness.send(clientName+"\n",PrintDataBusiness.BYTE_COMMANDS[4]);
        else
            printDataBusiness.send(clientName+"\n");
        if(billData.has("SaleType")){
            try {
                String saleType = billData.getString("SaleType");
                printDataBusiness.send(formatPrintStr(saleType,26));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        if(billData.has("SaleType") || billData.has("WarehouseName"))
            printDataBusiness.send("\n");

        // The operator is padded to 26 columns and strRandom follows on the same line. getPrintKey
        // receives paperWidth here, not printCount.
        printDataBusiness.send(formatPrintStr(PrintUtil.getPrintKey("经手人",paperWidth+"",billType+"")+": "+operate,26)+strRandom+"\n");
        printDataBusiness.send(wareHouse+"\n");
        if(billData.has("BranchName")){
            String branchName = BusiUtil.getValue(billData,"BranchName");
            printDataBusiness.send(branchName+"\n");
        }
    }



    /**
     * Prints two rows: left padded to 26 then the operator label, then secondRowLeft padded to 26
     * followed by right.
     */
    private void printOperatorLine(String left, String operator, String right, String secondRowLeft) {
        printDataBusiness.send(formatPrintStr(left, 26)
                + PrintUtil.getPrintKey("经手人",paperWidth+"",billType+"") + ": " + operator);
        printDataBusiness.send("\n");
        printDataBusiness.send(formatPrintStr(secondRowLeft, 26)+right+"\n");
    }

    @Override
    public void onDestroy() {

        // Teardown depends on bill type. Types 1 and 9 close only when the IsModel extra is
        // present, 13 never closes here, and every other type always closes. Both closes are
        // null-checked because either object may not exist.
        if(1 == billType || 9 == billType ){
            if(getIntent().hasExtra("IsModel")){
                if(printDataBusiness!=null)
                    printDataBusiness.disconnect();

                if(printerInstance!=null)
                    printerInstance.closeConnection();
            }
        }else if(billType == 13){
            // the connection stays open for this bill type
        }else{
            if(printDataBusiness!=null)
                printDataBusiness.disconnect();

            if(printerInstance!=null)
                printerInstance.closeConnection();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request 1 reloads print data; other results are ignored.
        if (requestCode == 1 && resultCode == RESULT_OK) {

            initPrintData();

        }
    }

}
