package com.obbedor.wise.seller.activity.print;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.PrintUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.business.PrintDataBusiness;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class BluetoothActivity extends BaseActivity {

    protected static ArrayList<BluetoothDevice> deviceList = null;
    ProgressDialog progressDialog = null;
    /**
     * Passed as text to getPrintKey for the handler label and the column headings. Totals and
     * footer labels use the dataWidth argument instead.
     */
    int paperWidth = 58;
    private String pendingText = "";

    private PrintDataBusiness printDataBusiness = null;

    private JSONObject billData=null;
    private int billType = 0;
    /**
     * "1" switches header lines and delivery details to the BYTE_COMMANDS[4] form. Any other value
     * uses the plain layout.
     */
    private String printMode="0";
    private String printEndMarker = "JCPrintEnd";

    /**
     * Builds the whole bill as a sequence of send() calls, in printed order, and ends with
     * printEndMarker. billData and printDataBusiness must be set first. Layout widths are fixed at
     * 48 columns. dataWidth only selects label text and is passed on to printAmountFooter.
     */
    private void printBill2(int dataWidth){
        //客户名称
        String clientName = BusiUtil.getValue(billData,"ClientName");
        //单号
        String busiNo = BusiUtil.getValue(billData,"BusiNo");
        //日期
        String busiDate = BusiUtil.getValue(billData,"BusiDate");
        //总数量
        String allCount = BusiUtil.getValue(billData,"AllCount");
        //总金额
        String allAmt = BusiUtil.getValue(billData,"AllAmt");
        //总税额
        String taxAmt = BusiUtil.getValue(billData,"TaxAmt");
        //其它费用
        String otherFee = BusiUtil.getValue(billData,"OtherFee");
        //应付
        String shouldPayAmt = BusiUtil.getValue(billData,"ShouldPayAmt");
        //实付
        String realPayAmt = BusiUtil.getValue(billData,"RealPayAmt");
        //制单人
        String operateUserName = BusiUtil.getValue(billData,"OperateUserName");
        //头
        String header = BusiUtil.getValue(billData,"Header");
        //类型名称
        String busiName = BusiUtil.getValue(billData,"BusiName");
        //结算账户
        String accountName = BusiUtil.getValue(billData,"AccountName");
        //页脚
        String footer = BusiUtil.getValue(billData,"Footer");
        //折扣金额
        String deductAmt = BusiUtil.getValue(billData,"DeductAmt");
        //订金抵用
        String oderAmt = BusiUtil.getValue(billData,"OderAmt");

        //欠款
        String allDebt = BusiUtil.getValue(billData,"AllDebt");
        //送货日期
        BusiUtil.getValue(billData,"SendDate");
        //折扣率
        String discountRate = BusiUtil.getValue(billData,"DiscountRate");
        //联系人
        BusiUtil.getValue(billData,"SendLink");
        //联系电话
        BusiUtil.getValue(billData,"SendTel");
        //送货地址
        BusiUtil.getValue(billData,"SendAddress");
        BusiUtil.getValue(billData,"SaleType");

        String fractionAmt = BusiUtil.getValue(billData,"FractionAmt");

        String warehouseName = "";
        boolean IsOpenTax = BusiUtil.getValue(billData,"IsOpenTax", false);

        //备注
        String remark = BusiUtil.getValue(billData,"Remark");


        printDataBusiness.send(" "+"\n");

        if (StringUtil.isStringNotEmpty(header)){
            for (String headLine : header.split("\n")) {
                // In mode "1" the line is centred within 24 columns instead of 48 and sent with
                // BYTE_COMMANDS[4]. Keep the width and the command in step if either changes.
                if (printMode.equals("1")){
                    printDataBusiness.send(formatPrintStrToCenter(headLine, 24, false)+"\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                }else{
                    printDataBusiness.send(formatPrintStrToCenter(headLine, 48, false) + "\n");
                }
            }
        }

        printDataBusiness.send(formatPrintStrToCenter(busiName, 48, false) + "\n");
        printDataBusiness.send(formatRepeatedPrintStr("=", 48));

        // Types 9 and 10 hand the header block to their own methods. All other types print client,
        // sale type and warehouse, handler, number with date, and an optional related number.
        if (billType == 9) {
            printHeader(operateUserName, busiDate, busiNo);
        } else if (billType == 10) {
            printOperatorLine(clientName, operateUserName, busiDate, busiNo);
        } else {
            if (printMode.equals("1")) {
                printDataBusiness.send(clientName+"\n", PrintDataBusiness.BYTE_COMMANDS[4]);
            } else {
                printDataBusiness.send(StringUtil.formatPrintStr(clientName, 26) + "\n");
            }
            // Sale type and warehouse share one line: sale type padded to 26, then the warehouse
            // name. The line is closed below only if either key exists.
            if (billData.has("SaleType")) {
                try {
                    String saleType = billData.getString("SaleType");
                    printDataBusiness.send(formatPrintStr(saleType, 26));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (billData.has("WarehouseName")) {
                try {
                    warehouseName = billData.getString("WarehouseName");
                    printDataBusiness.send(warehouseName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (billData.has("SaleType") || billData.has("WarehouseName")) {
                printDataBusiness.send("\n");
            }
            printDataBusiness.send(PrintUtil.getPrintKey("经手人", paperWidth + "", billType + "") + ": " + operateUserName + "\n");
            // Bill number padded to 26 columns, with the date on the same line.
            printDataBusiness.send(formatPrintStr(busiNo, 26) + busiDate + "\n");
            if (billData.has("RelatedNo")) {
                try {
                    String relatedNo = billData.getString("RelatedNo");
                    printDataBusiness.send(relatedNo + "\n");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        pauseBriefly();

        printDataBusiness.send(" "+"\n");
        printDataBusiness.send(formatRepeatedPrintStr("-", 48));

        // A missing or unreadable PrintProductForm means model and properties are printed. A
        // missing or unreadable PrintBarCode means no barcode.
        boolean PrintProductForm = true;//单据打印'是否打印每行商品的型号'
        if(billData.has("PrintProductForm")){
            try {
                PrintProductForm = billData.getBoolean("PrintProductForm");
            } catch (JSONException e) {
                PrintProductForm = true;
                e.printStackTrace();
            }
        }
        boolean IsPrintBarCode = false;//单据打印'是否打印商品条形码'
        if(billData.has("PrintBarCode")){
            try {
                IsPrintBarCode = billData.getBoolean("PrintBarCode");
            } catch (JSONException e) {
                IsPrintBarCode = false;
                e.printStackTrace();
            }
        }
        // Column headings depend on tax and on per-line discounts. Bill types 1, 2, 9 and 13 with
        // line discounts show a 10-wide name and a 10-wide discounted price. Otherwise the name is
        // 14 wide and the price 8. Count is 8 wide, unit 5, and tax rate 6 when tax is on.
        if(IsOpenTax) {
            if((UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()) && (billType == 1 || billType == 2 || billType == 9 || billType == 13)) {
                printDataBusiness.send(StringUtil.formatPrintStr(PrintUtil.getPrintKey("商品",paperWidth+"",billType+""),10)
                        + StringUtil.formatPrintStr(PrintUtil.getPrintKey("折后单价",paperWidth+"",billType+""),10)
                        + StringUtil.formatPrintStr(PrintUtil.getPrintKey("数量",paperWidth+"",billType+""),8)
                        + StringUtil.formatPrintStr(PrintUtil.getPrintKey("单位",paperWidth+"",billType+""),5)
                        + StringUtil.formatPrintStr(PrintUtil.getPrintKey("税率",paperWidth+"",billType+""),6)
                        + PrintUtil.getPrintKey("金额",paperWidth+"",billType+"")+"\n");
            }else {
                printDataBusiness.send(StringUtil.formatPrintStr(PrintUtil.getPrintKey("商品",paperWidth+"",billType+""),14)
                        + StringUtil.formatPrintStr(PrintUtil.getPrintKey("单价",paperWidth+"",billType+""),8)
                        + StringUtil.formatPrintStr(PrintUtil.getPrintKey("数量",paperWidth+"",billType+""),8)
                        + StringUtil.formatPrintStr(PrintUtil.getPrintKey("单位",paperWidth+"",billType+""),5)
                        + StringUtil.formatPrintStr(PrintUtil.getPrintKey("税率",paperWidth+"",billType+""),6)
                        + PrintUtil.getPrintKey("金额",paperWidth+"",billType+"")+"\n");
            }

        }else {
            if((UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()) && (billType == 1 || billType == 2 || billType == 9 || billType == 13)) {
                printDataBusiness.send(StringUtil.formatPrintStr(PrintUtil.getPrintKey("商品",paperWidth+"",billType+""),10)
                        + StringUtil.formatPrintStr(PrintUtil.getPrintKey("折后单价",paperWidth+"",billType+""),10)
                        + StringUtil.formatPrintStr(PrintUtil.getPrintKey("数量",paperWidth+"",billType+""),8)
                        + StringUtil.formatPrintStr(PrintUtil.getPrintKey("单位",paperWidth+"",billType+""),5)
                        + PrintUtil.getPrintKey("金额",paperWidth+"",billType+"")+"\n");
            }else {
                printDataBusiness.send(StringUtil.formatPrintStr(PrintUtil.getPrintKey("商品",paperWidth+"",billType+""),14)
                        + StringUtil.formatPrintStr(PrintUtil.getPrintKey("单价",paperWidth+"",billType+""),8)
                        + StringUtil.formatPrintStr(PrintUtil.getPrintKey("数量",paperWidth+"",billType+""),8)
                        + StringUtil.formatPrintStr(PrintUtil.getPrintKey("单位",paperWidth+"",billType+""),5)
                        + PrintUtil.getPrintKey("金额",paperWidth+"",billType+"")+"\n");
            }
        }

        // Rows come from a static list on the preview screen that opened this one. A null list
        // prints no rows, but the header, totals and footer still print.
        List<Map<String, Object>> listData;
        if (getIntent().hasExtra("IsModel")) {
            listData =PrintPreviewModelActivity.listData;
        } else {
            listData =PrintPreviewActivity.listData;
        }
        if(null != listData)
        {
            for(int i=0;i<listData.size();i++)
            {

                // Every row must carry non-null ProductName, ProductForm, BarCode, SalePrice,
                // SaleCount, TaxRate and SaleAmt, because toString() is called on them directly.
                // ProductUnitName and UnitName are optional.
                Map map=(Map) listData.get(i);//将集合中的数据放入Map对象中
                String productName=map.get("ProductName").toString();//取得商品名称
                String productForm=map.get("ProductForm").toString();//取得商品型号
                String barCode=map.get("BarCode").toString();//取得商品条形码
                String propertyListStr = BusiUtil.getValueFromMap(map, "PropertyList");
                propertyListStr = BusiUtil.formatPropertyList(propertyListStr);
                // Product type 2 never prints the property list, even when PrintProductForm is on.
                if(BusiUtil.getProductType() ==2){
                    propertyListStr = "";
                }
                // Model previews append the property list without a "/" separator. Other previews
                // put "/" before it.
                if(PrintProductForm) {
                    if (getIntent().hasExtra("IsModel")) {
                        productName = productName +(StringUtil.isStringEmpty(productForm) ? "" : ("/" + productForm))
                                + (StringUtil.isStringEmpty(propertyListStr) ? "" : propertyListStr);
                    } else {
                        productName = productName +(StringUtil.isStringEmpty(productForm) ? "" : ("/" + productForm))
                                + (StringUtil.isStringEmpty(propertyListStr) ? "" : "/" + propertyListStr);
                    }
                }

                // Barcode goes in front of the name inside 【】, only when enabled and the row has
                // one.
                if(IsPrintBarCode && StringUtil.isStringNotEmpty(barCode)){
                    productName = "【" + barCode + "】" + productName;
                }

                // Capped at 45 characters plus "...", so a long name fills at most 48 columns, the
                // width of the separator lines. The barcode prefix is added before this cut, so it
                // counts toward the 45.
                if(productName.length() > 45){
                    productName = productName.substring(0,45)+"...";
                }
                String salePrice=map.get("SalePrice").toString();//取得商品价格
                String saleCount = map.get("SaleCount").toString();//取得商品数量

                // Only rows flagged IsDecimal "1" are reformatted to the user's count decimal
                // digits. Other counts print as received.
                if("1".equals(BusiUtil.getValueFromMap(map,"IsDecimal"))){
                    saleCount = StringUtil.doubleToStringForCount(StringUtil.strToDouble(saleCount),UserLoginInfo.getInstances().getCountDecimalDigits());
                }

                String unitName = "";
                // ProductUnitName wins when present and non-empty. Otherwise UnitName is used, and
                // with neither the unit column is blank.
                if(map.containsKey("ProductUnitName") && StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(map,"ProductUnitName")))
                    unitName = map.get("ProductUnitName").toString();//取得商品单位
                else if(map.containsKey("UnitName"))
                    unitName = map.get("UnitName").toString();//取得商品单位
                String taxRate = map.get("TaxRate").toString();//取得商品税率
                String saleAmt = map.get("SaleAmt").toString();//取得商品金额
                printDataBusiness.send(productName + "\n");

                // Detail line under the name: 15 blank columns, then price in 8, count in 6 and
                // unit in 5, which is 34 columns. With tax on, " " plus the rate in 6 follows,
                // making 41, and the amount comes last.
                printDataBusiness.send(formatPrintStr("",15) + formatPrintStr(salePrice,8));
                printDataBusiness.send(formatPrintStr(saleCount,6) + formatPrintStr(unitName,5));

                if(IsOpenTax)
                   printDataBusiness.send(" "+formatPrintStr(taxRate.indexOf("%")>-1?taxRate:taxRate+"%",6));
                printDataBusiness.send(saleAmt + "\n");
                pauseBriefly();
            }
        }
        printDataBusiness.send(formatRepeatedPrintStr("-", 48));
        // Totals line: the label is padded to 14 with tax on or 20 without, then the count, 12
        // spaces, and the amount centred in 16.
        if(IsOpenTax){
            printDataBusiness.send(formatPrintStr(PrintUtil.getPrintKey("合计",dataWidth+"",billType+""),14)
                    + StringUtil.getStockCount(allCount)
                    + formatPrintStr("",12)
                    + formatPrintStrToCenter(allAmt,16,false)+"\n");
        }else {
            printDataBusiness.send(formatPrintStr(PrintUtil.getPrintKey("合计",dataWidth+"",billType+""),20)
                    + StringUtil.getStockCount(allCount)
                    + formatPrintStr("",12)
                    + formatPrintStrToCenter(allAmt,16,false)+"\n");
        }

        printDataBusiness.send(" "+"\n");

        // Each of types 9, 10 and 1 has its own footer. All other types use the inline footer in
        // the else branch.
        if (billType == 9) {
            printAmountFooter(IsOpenTax, taxAmt, otherFee, fractionAmt, shouldPayAmt, oderAmt, accountName, dataWidth);
        } else if (billType == 10) {
            printShortFooter(IsOpenTax, taxAmt, otherFee, shouldPayAmt);
        } else if (billType == 1) {
            // Tax amount is blanked when tax is off, so printPair leaves it out.
            String texAmtStr= !IsOpenTax?"":taxAmt;
            String redPacketStr = "";
            if(billData.has("RedPacket"))
                try {
                    redPacketStr = billData.getString("RedPacket");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            printFooterDetails(discountRate,
                    texAmtStr, otherFee, fractionAmt, accountName, shouldPayAmt, deductAmt, realPayAmt, allDebt, remark,
                    oderAmt, dataWidth, redPacketStr);
        } else {
            if(billData.has("DiscountRate")) {
                try {
                    discountRate = billData.getString("DiscountRate");
                    printDataBusiness.send(discountRate + "\n");
                } catch (JSONException e) {
                    e.printStackTrace();//NOSONAR
                }
            }
            // With tax on, the tax amount follows the discount line. Without tax, an extra blank
            // line is printed only when DiscountRate exists.
            if(IsOpenTax)
                printDataBusiness.send(formatPrintStr(taxAmt,26)+"\n");
            else if(billData.has("DiscountRate"))
                printDataBusiness.send("\n");

            // Other fee is padded to 26, and the amount payable follows on the same line. With no
            // OtherFee, the amount payable stands alone.
            if (billData.has("OtherFee")) {
                printDataBusiness.send(formatPrintStr(otherFee, 26));
            }

            printDataBusiness.send(shouldPayAmt + "\n");

            pauseBriefly();

            // When deductAmt is empty, realPayAmt is printed straight after the padded account
            // name on the same line. Otherwise it gets its own line.
            if (billData.has("AccountName") && StringUtil.isStringNotEmpty(accountName)) {
                printDataBusiness.send(formatPrintStr(accountName, 26));
            }
            if (StringUtil.isStringNotEmpty(deductAmt))
                printDataBusiness.send(deductAmt+"\n");
            printDataBusiness.send(realPayAmt+ "\n");

            if(billData.has("AllDebt"))
                printDataBusiness.send(allDebt+ "\n");

            if(billData.has("Remark")){
                try {
                    printDataBusiness.send(billData.getString("Remark")+ "\n");
                } catch (JSONException e) {
                    e.printStackTrace();//NOSONAR
                }

            }
            printDataBusiness.send(" "+"\n");
            printDataBusiness.send(formatRepeatedPrintStr("-", 48));
            printDataBusiness.send(" "+"\n");
            if (billData.has("LogisticsCode")) {
                try {
                    printDataBusiness.send(PrintUtil.getPrintKey("物流单号:", StringUtil.intToString(dataWidth), "1") + ":" + StringUtil.replaceNullStr(billData.getString("LogisticsCode")) + "\n");
                } catch (JSONException e) {
                    e.printStackTrace();//NOSONAR
                }
            }
            if (billData.has("LogisticsCompany")) {
                try {
                    printDataBusiness.send(PrintUtil.getPrintKey("物流公司:", StringUtil.intToString(dataWidth), "1") + ":" + StringUtil.replaceNullStr(billData.getString("LogisticsCompany")) + "\n");
                } catch (JSONException e) {
                    e.printStackTrace();//NOSONAR
                }
            }
            if (billData.has("SendDate")) {
                try {
                    printDataBusiness.send(PrintUtil.getPrintKey("送货日期", StringUtil.intToString(dataWidth), "1") + ":" + StringUtil.replaceNullStr(billData.getString("SendDate")) + "\n");
                } catch (JSONException e) {
                    e.printStackTrace();//NOSONAR
                }
            }

            if (billData.has("SendAddress")) {
                try {
                    String sendAddress = billData.getString("SendAddress");
                    // Mode "1" prints the address, phone and contact as bare values with
                    // BYTE_COMMANDS[4]. Other modes prefix a label and ":".
                    if (printMode.equals("1")) {
                        printDataBusiness.send(StringUtil.replaceNullStr(sendAddress) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    } else {
                        printDataBusiness.send(PrintUtil.getPrintKey("送货地址", StringUtil.intToString(dataWidth), "1") + ":" + StringUtil.replaceNullStr(sendAddress) + "\n");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();//NOSONAR
                }
            }

            if (billData.has("SendTel")) {
                try {
                    if (printMode.equals("1")) {
                        printDataBusiness.send(StringUtil.replaceNullStr(billData.getString("SendTel")) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    } else {
                        printDataBusiness.send(PrintUtil.getPrintKey("联系电话", StringUtil.intToString(dataWidth), "1") + ":" + StringUtil.replaceNullStr(billData.getString("SendTel")) + "\n");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();//NOSONAR
                }
            }

            if (billData.has("SendLink")) {
                try {
                    if (printMode.equals("1")) {
                        printDataBusiness.send(StringUtil.replaceNullStr(billData.getString("SendLink")) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    } else {
                        printDataBusiness.send(PrintUtil.getPrintKey("客户联系人", StringUtil.intToString(dataWidth), "1") + ":" + StringUtil.replaceNullStr(billData.getString("SendLink")) + "\n");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();//NOSONAR
                }
            }
        }

        printDataBusiness.send("\n");

        // Stamped with the device clock and default locale at the moment of printing.
        Date dt = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String currentPrintDateStr = sdf.format(dt);

        printDataBusiness.send(PrintUtil.getPrintKey("打印时间",dataWidth+"",billType+"") + ": " + currentPrintDateStr + "\n");
        printDataBusiness.send(" "+"\n");

        // Each footer line is centred separately across 48 columns.
        if (StringUtil.isStringNotEmpty(footer)) {

            for(String flie:footer.split("\n"))
                printDataBusiness.send(formatPrintStrToCenter(flie, 48, false)+"\n");

        }

        // Sent last, after the footer. Nothing may be sent after it for this bill.
        printDataBusiness.send(printEndMarker);
    }

    /**
     * Prints lineOne padded to dataWidth and then lineTwo on the same line. If both are empty,
     * nothing is printed. If only lineTwo is empty, lineOne ends the line alone. If only lineOne
     * is empty, lineTwo prints without padding.
     */
    private void printPair(String lineOne, String lineTwo, int dataWidth) {
        if (StringUtil.isStringEmpty(lineOne) && StringUtil.isStringEmpty(lineTwo)) {
            return;
        }
        if (StringUtil.isStringNotEmpty(lineOne)) {
            printDataBusiness.send(formatPrintStr(lineOne, dataWidth));
        }
        if (StringUtil.isStringNotEmpty(lineTwo)) {
            printDataBusiness.send(lineTwo + "\n");
        } else {
            printDataBusiness.send("\n");
        }
    }

    /**
     * Empty lines are dropped, so no blank row appears.
     */
    private void printLine(String line) {
        if (StringUtil.isStringNotEmpty(line)) {
            printDataBusiness.send(line + "\n");
        }
    }

    /**
     * Footer for bill type 1. Amount pairs always use a fixed 26-column first half, and dataWidth
     * only picks label text. Order: discount with tax, red packet, other fee with rounding,
     * account with amount payable, deduction with amount paid, debt, remark, separator, then the
     * logistics and delivery lines.
     */
    private void printFooterDetails(String discountRate, String taxAmt, String otherFee, String fractionAmt,
                                    String accountName, String shouldPayAmt, String deductAmt, String realPayAmt, String allDebt,
                                    String remark, String oderAmt, int dataWidth, String redPacket) {
        pauseBriefly();
        printPair(discountRate, taxAmt, 26);
        if (StringUtil.isStringNotEmpty(redPacket)) {
            printLine(redPacket);
        }
        printPair(otherFee, fractionAmt, 26);
        printPair(accountName, shouldPayAmt, 26);
        printPair(deductAmt, realPayAmt, 26);
        printLine(allDebt);
        pauseBriefly();
        printLine(remark);
        printDataBusiness.send(" "+"\n");
        printDataBusiness.send(formatRepeatedPrintStr("-", 48));
        printDataBusiness.send(" "+"\n");
        pauseBriefly();
        // Labels here are looked up with bill type "1", matching the only type routed to this
        // method.
        if (billData.has("LogisticsCode")) {
            try {
                printDataBusiness.send(PrintUtil.getPrintKey("物流单号:", StringUtil.intToString(dataWidth), "1") + ":" + StringUtil.replaceNullStr(billData.getString("LogisticsCode")) + "\n");
            } catch (JSONException e) {
                e.printStackTrace();//NOSONAR
            }
        }
        if (billData.has("LogisticsCompany")) {
            try {
                printDataBusiness.send(PrintUtil.getPrintKey("物流公司:", StringUtil.intToString(dataWidth), "1") + ":" + StringUtil.replaceNullStr(billData.getString("LogisticsCompany")) + "\n");
            } catch (JSONException e) {
                e.printStackTrace();//NOSONAR
            }
        }
        if (billData.has("SendDate")) {
            try {
                printDataBusiness.send(PrintUtil.getPrintKey("送货日期", StringUtil.intToString(dataWidth), "1") + ":" + StringUtil.replaceNullStr(billData.getString("SendDate")) + "\n");
            } catch (JSONException e) {
                e.printStackTrace();//NOSONAR
            }
        }
        if (billData.has("SendAddress")) {
            try {
                String sendAddress = billData.getString("SendAddress");
                if (printMode.equals("1")) {
                    printDataBusiness.send(StringUtil.replaceNullStr(sendAddress) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    printDataBusiness.send(PrintUtil.getPrintKey("送货地址", StringUtil.intToString(dataWidth), "1") + ":" + StringUtil.replaceNullStr(sendAddress) + "\n");
                }
            } catch (JSONException e) {
                e.printStackTrace();//NOSONAR
            }
        }
        if (billData.has("SendTel")) {
            try {
                if (printMode.equals("1")) {
                    printDataBusiness.send(StringUtil.replaceNullStr(billData.getString("SendTel")) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    printDataBusiness.send(PrintUtil.getPrintKey("联系电话", StringUtil.intToString(dataWidth), "1") + ":" + StringUtil.replaceNullStr(billData.getString("SendTel")) + "\n");
                }
            } catch (JSONException e) {
                e.printStackTrace();//NOSONAR
            }
        }
        if (billData.has("SendLink")) {
            try {
                if (printMode.equals("1")) {
                    printDataBusiness.send(StringUtil.replaceNullStr(billData.getString("SendLink")) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    printDataBusiness.send(PrintUtil.getPrintKey("客户联系人", StringUtil.intToString(dataWidth), "1") + ":" + StringUtil.replaceNullStr(billData.getString("SendLink")) + "\n");
                }
            } catch (JSONException e) {
                e.printStackTrace();//NOSONAR
            }
        }
    }
}
