package com.obbedor.wise.seller.activity.print;

import android.app.ProgressDialog;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.PrintUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.adapter.SelectReceivePayListDataAdapter;
import com.obbedor.wise.seller.business.PrintDataBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a bill to the printer as a series of text lines through PrintDataBusiness, pausing between
 * blocks, and closes itself when printing ends.
 */
public class BluetoothActivity extends BaseActivity {
    SaleAndStorageBusiness saleStorageBusiness = null;

    ProgressDialog progressDialog = null;

    int deviceIndex = -1;

    //纸张宽度
    int paperWidth = 58;

    private String pendingText="";

    //打印机业务对象
    private PrintDataBusiness printDataBusiness = null;

    /**
     * This is the source of every printed field. It must be set before any print method runs,
     * because they call billData.has directly.
     */
    private JSONObject billData = null;

    /**
     * Passed to PrintUtil.getPrintKey to choose labels. The values 1 and 2 also mark a sale or a
     * sale return as printed.
     */
    private int billType = 0;

    private String printEndMarker = "JCPrintEnd"; //打印结束标记

    /**
     * Prints a receipt/payment bill. Width 58 uses 32-column lines, and 80 or 808 use 48-column
     * lines. Any other width sends only the leading blank line, the end marker and then finishes.
     */
    public void printReceivePayData(int paperWidth){
        String ClientName = BusiUtil.getValue(billData,"ClientName");//客户
        String BusiNo    = BusiUtil.getValue(billData,"BusiNo");//单号
        String BusiDate     = BusiUtil.getValue(billData,"BusiDate"); //日期
        String CurAmt      = BusiUtil.getValue(billData,"CurAmt"); //付款金额
        String OperateUserName  = BusiUtil.getValue(billData,"OperateUserName"); //经手人
        String Header = BusiUtil.getValue(billData,"Header");
        String BusiName = BusiUtil.getValue(billData,"BusiName");
        String AccountName = BusiUtil.getValue(billData,"AccountName");
        String Footer = BusiUtil.getValue(billData,"Footer");

        // The job always starts with a line holding one space.
        printDataBusiness.send(" \n");

        if(paperWidth == 58){
            //打印头部
            if(StringUtil.isStringNotEmpty(Header)){
                // The header may hold several lines, and each one is centred on its own.
                String[] headers = Header.split("\n");
                for(String h : headers){
                    printDataBusiness.send(formatPrintStrToCenter(h, 32, false)+'\n');
                }
            }
            printDataBusiness.send(formatPrintStrToCenter(BusiName, 32, false) + '\n');
            printDataBusiness.send(formatRepeatedPrintStr("=",31));

            //分店
            if(billData.has("BranchName")){
                printDataBusiness.send(BusiUtil.getValue(billData,"BranchName") + "\n"); //分店名称
            }

            //客户
            printDataBusiness.send(ClientName + '\n');

            //打印经手人
            printDataBusiness.send(PrintUtil.getPrintKey("经手人",paperWidth+"",billType+"") + ": " + OperateUserName + '\n');

            //单号
            printDataBusiness.send(BusiNo + '\n');
            printDataBusiness.send(BusiDate + '\n');

            // Each pause takes 220 ms, so a list of ten rows adds about 2.2 s to the job.
            pauseBriefly();

            printDataBusiness.send(formatRepeatedPrintStr("-",32));
            printDataBusiness.send(CurAmt + '\n');

            if(billData.has("FavAmt")){
                String FavAmt   = BusiUtil.getValue(billData,"FavAmt");
                printDataBusiness.send(FavAmt + '\n');
            }

            pauseBriefly();

            //核销应收应付
            if(billData.has("HX") && billData.has("YSYF")){
                String HX =  BusiUtil.getValue(billData,"HX");
                String YSYF =  BusiUtil.getValue(billData,"YSYF");
                printDataBusiness.send(formatPrintStr(HX,32) + '\n'); //本次已核销
                printDataBusiness.send(formatPrintStr(YSYF,32) + '\n'); //原应收/应付
            }

            if(billData.has("AccountName")){
                printDataBusiness.send(AccountName + '\n');
            }

            if(billData.has("Remark")){
                try {
                    printDataBusiness.send(billData.getString("Remark") + '\n');
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The rows come from static lists filled by the preview screens. When the intent
            // carries IsModel, PrintPreviewModelActivity.listData is used instead, so the matching
            // preview must have filled its list before this runs.
            List<Map<String,Object>> listData = PrintPreviewActivity.listDataTwo;

            if(getIntent().hasExtra("IsModel")){
                listData = PrintPreviewModelActivity.listData;
            }

            if(listData != null && listData.size() > 0){
                printDataBusiness.send(formatRepeatedPrintStr("-",32));
                String invo = PrintUtil.getPrintKey("核销单据",paperWidth+"",billType+"");
                printDataBusiness.send(invo + '\n');
                printDataBusiness.send(formatRepeatedPrintStr("-",32));
                //核销单据
                String dehao = PrintUtil.getPrintKey("单号",paperWidth+"",billType+"");
                String yewu = PrintUtil.getPrintKey("业务",paperWidth+"",billType+"");
                String qiankuan = PrintUtil.getPrintKey("原单欠款",paperWidth+"",billType+"");
                String benci = PrintUtil.getPrintKey("本次核销",paperWidth+"",billType+"");

                // The column heading widths are 6, 6 and 10, and the current-amount label takes
                // the rest of the line.
                String h = formatPrintStr(dehao,6);
                h +=formatPrintStr(yewu,6);
                h +=formatPrintStr(qiankuan,10);
                h += benci + ' ';

                printDataBusiness.send(h + '\n');
                pauseBriefly();

                if(listData != null){
                    for(int i=0;i<listData.size();i++){
                        Map map = (Map<String,Object>)listData.get(i);
                        // Only rows whose detailtype is 2 are printed. Every row must hold
                        // detailtype as an Integer, because a missing value throws on unboxing and
                        // another type throws on the cast.
                        if((Integer)map.get("detailtype") == 2){
                            String orderNo = map.get(SelectReceivePayListDataAdapter.PARAM_BusiNo).toString();
                            String busiType = map.get(SelectReceivePayListDataAdapter.PARAM_BusiTypeStr).toString();
                            String woAmt = map.get(SelectReceivePayListDataAdapter.PARAM_WOAmt).toString();
                            String thisAmt = map.get(SelectReceivePayListDataAdapter.PARAM_ThisWoAmt).toString();

                            printDataBusiness.send(orderNo + '\n');
                            // The order number gets its own line. The detail line is indented 6,
                            // with the type in 8 and the owed amount in 8. Two extra spaces keep
                            // the current amount apart when the owed amount is longer than its
                            // 8-column slot.
                            printDataBusiness.send(formatPrintStr("",6) + formatPrintStr(PrintUtil.getPrintKey(busiType,this.paperWidth+"",billType+""),8) + formatPrintStr(woAmt,8) + (woAmt.length() > 8?"  ":"") + thisAmt + '\n');
                            pauseBriefly();
                        }
                    }
                }

                printDataBusiness.send(formatRepeatedPrintStr("-",32));
                String hej = formatPrintStr("合计",4);
                hej += formatPrintStr("",18);
                // This drops the first five characters of HX, so HX must be at least five
                // characters long or substring throws. The 80-column total uses TotalHX as it
                // stands instead.
                hej += formatPrintStr(BusiUtil.getValue(billData,"HX").substring(5),8);
                hej += '\n';
                printDataBusiness.send(hej);
            }

            printDataBusiness.send("\n");
            // The print time uses the device's default locale with the pattern yyyy-MM-dd
            // HH:mm:ss.
            Date curDate = new Date(System.currentTimeMillis());
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String DateStr = formatter.format(curDate);
            printDataBusiness.send(PrintUtil.getPrintKey("打印时间",paperWidth+"",billType+"") + ": " + DateStr + '\n');
            printDataBusiness.send(" \n");

            if(StringUtil.isStringNotEmpty(Footer)){
                String[] foots = Footer.split("\n");
                for(String f : foots){
                    printDataBusiness.send(formatPrintStrToCenter(f, 32, false) + '\n');
                }
            }
        }else if(paperWidth == 80 || paperWidth == 808){
            //打印头部
            if(StringUtil.isStringNotEmpty(Header)){
                // Widths 80 and 808 share this 48-column layout.
                String[] headers = Header.split("\n");
                for(String h : headers){
                    printDataBusiness.send(formatPrintStrToCenter(h, 48, false)+'\n');
                }
            }
            printDataBusiness.send(formatPrintStrToCenter(BusiName, 48, false) + '\n');
            printDataBusiness.send(formatRepeatedPrintStr("=",48));

            //分店
            if(billData.has("BranchName")){
                printDataBusiness.send(BusiUtil.getValue(billData,"BranchName") + "\n"); //分店名称
            }

            //客户
            String k = formatPrintStr(ClientName,26);
            //打印经手人
            k += PrintUtil.getPrintKey("经手人",paperWidth+"",billType+"") + ": " + OperateUserName;
            // The client is padded to 26 columns so the handler starts at the same column on every
            // bill.
            printDataBusiness.send(k + '\n');

            //单号
            String d = formatPrintStr(BusiNo,26);
            d += BusiDate;
            printDataBusiness.send(d + '\n');

            pauseBriefly();

            printDataBusiness.send(formatRepeatedPrintStr("-",48));
            //付款金额
            if(billData.has("FavAmt")){
                // With FavAmt, both amounts share one line and CurAmt is padded to 26. Without it,
                // CurAmt is printed alone.
                printDataBusiness.send(formatPrintStr(CurAmt,26));
                String FavAmt   = BusiUtil.getValue(billData,"FavAmt");
                printDataBusiness.send(FavAmt + '\n');
            }else{
                printDataBusiness.send(CurAmt + '\n');
            }

            pauseBriefly();

            //核销应收应付
            if(billData.has("HX") && billData.has("YSYF")){
                String HX     =  BusiUtil.getValue(billData,"HX");
                String YSYF   =  BusiUtil.getValue(billData,"YSYF");
                printDataBusiness.send(formatPrintStr(HX,26) + YSYF + '\n'); //本次已核销
            }

            if(billData.has("AccountName")){
                printDataBusiness.send(AccountName + "\n");
            }

            if(billData.has("Remark")){
                try {
                    printDataBusiness.send(billData.getString("Remark") + '\n');
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            List<Map<String,Object>> listData = PrintPreviewActivity.listDataTwo;

            if(getIntent().hasExtra("IsModel")){
                listData = PrintPreviewModelActivity.listData;
            }

            if(listData != null && listData.size() > 0){
                printDataBusiness.send(formatRepeatedPrintStr("-",48));
                String invo = PrintUtil.getPrintKey("核销单据",paperWidth+"",billType+"");
                printDataBusiness.send(invo + '\n');
                printDataBusiness.send(formatRepeatedPrintStr("-",48));
                //核销单据
                String dehao = PrintUtil.getPrintKey("单号",paperWidth+"",billType+"");
                String yewu = PrintUtil.getPrintKey("业务",paperWidth+"",billType+"");
                String qiankuan = PrintUtil.getPrintKey("原单欠款",paperWidth+"",billType+"");
                String benci = PrintUtil.getPrintKey("本次核销",paperWidth+"",billType+"");

                // Every column here is 12 wide. The detail rows below keep the same 12/12/12 split
                // so values line up under the headings.
                String h = formatPrintStr(dehao,12);
                h +=formatPrintStr(yewu,12);
                h +=formatPrintStr(qiankuan,12);
                h += benci + ' ';

                printDataBusiness.send(h + '\n');
                pauseBriefly();

                if(listData != null){
                    for(int i=0;i<listData.size();i++){
                        Map map = listData.get(i);
                        if((Integer)map.get("detailtype") == 2){
                            String orderNo = map.get(SelectReceivePayListDataAdapter.PARAM_BusiNo).toString();
                            String busiType = map.get(SelectReceivePayListDataAdapter.PARAM_BusiTypeStr).toString();
                            String woAmt = map.get(SelectReceivePayListDataAdapter.PARAM_WOAmt).toString();
                            String thisAmt = map.get(SelectReceivePayListDataAdapter.PARAM_ThisWoAmt).toString();

                            printDataBusiness.send(orderNo + "\n");
                            printDataBusiness.send(formatPrintStr("",12) + formatPrintStr(PrintUtil.getPrintKey(busiType,paperWidth+"",billType+""),12) + formatPrintStr(woAmt,12) + thisAmt + "\n");
                            pauseBriefly();
                        }
                    }
                }

                printDataBusiness.send(formatRepeatedPrintStr("-",48));
                String hej = formatPrintStr(PrintUtil.getPrintKey("合计",paperWidth+"",billType+""),4);
                hej += formatPrintStr("",18);
                hej += formatPrintStr(BusiUtil.getValue(billData,"TotalHX"),8);
                hej += '\n';
                printDataBusiness.send(hej);
            }

            printDataBusiness.send("\n");
            Date curDate = new Date(System.currentTimeMillis());
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String DateStr = formatter.format(curDate);
            printDataBusiness.send(PrintUtil.getPrintKey("打印时间",paperWidth+"",billType+"") + ": " + DateStr + '\n');

            printDataBusiness.send(" \n");

            if(StringUtil.isStringNotEmpty(Footer)){
                String[] foots = Footer.split("\n");
                for(String f : foots){
                    printDataBusiness.send(formatPrintStrToCenter(f, 48, false) + "\n");
                }
            }
        }

        // The end marker is sent only after a final pause and after all content. The activity
        // finishes right after that.
        pauseBriefly();

        printDataBusiness.send(printEndMarker);

        finish();
    }

    /**
     * 停顿片刻
     */
    private void pauseBriefly(){
        // This blocks the calling thread for 220 ms. An interrupt only cuts the pause short, and
        // printing carries on.
        try {
            Thread.sleep(220);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打印单据
     * @param paperWidth 58：58类纸张，80：80类纸张
     */
    public void printData(int paperWidth){
        // Width 58 goes to printBill3, 80 or 808 to printBill2, and 800 to printTaxedReceipt. Any
        // other width prints no body, but the trailing blank lines, print marking and finish still
        // happen.
        if(paperWidth == 58){
            printBill3(paperWidth);
        }else if(paperWidth == 80 || paperWidth == 808){
            printBill2(paperWidth);
        }else if(paperWidth == 800){
            printTaxedReceipt(paperWidth);
        }

        pauseBriefly();
        // Three blank lines follow the body. Unlike printReceivePayData, no end marker is sent
        // here.
        printDataBusiness.send(" \n");
        printDataBusiness.send(" \n");
        printDataBusiness.send(" \n");
        // Only sale (1) and sale return (2) bills are marked as printed. Other types just finish.
        if(billType == 1 || billType == 2){
            saleStorageBusiness = new SaleAndStorageBusiness(BluetoothActivity.this);
            String busiNo = BusiUtil.getValue(billData,"BusiNo");
            //去掉单号前缀
            if(busiNo.contains("单号")){
                // This assumes the label and one separator character sit at the start of the
                // number. For example, "单号:XS001" becomes "XS001". Only the first three characters
                // are dropped.
                busiNo = busiNo.substring(3,busiNo.length());
            }
            saleStorageBusiness.setPrinted("1", BusiUtil.getValue(billData,"BusiId"),busiNo,(billType==1?"Sale":"SaleReturn"));
        }
        finish();
    }

    /**
     * This is the wide layout for width 800. Lines are indented 4 spaces, dividers are 101
     * characters, and the header is centred in 52 columns.
     */
    private void printTaxedReceipt(int paperWidth){
        String ClientName = BusiUtil.getValue(billData,"ClientName");//客户
        String BusiNo    = BusiUtil.getValue(billData,"BusiNo");//单号
        String BusiDate     = BusiUtil.getValue(billData,"BusiDate"); //销售日期
        String AllCount      = BusiUtil.getValue(billData,"AllCount"); //合计数量
        String AllAmt     = BusiUtil.getValue(billData,"AllAmt"); //合计金额
        String TaxAmt     = BusiUtil.getValue(billData,"TaxAmt"); //合计税额
        String OtherFee     = BusiUtil.getValue(billData,"OtherFee"); //其他费用
        String ShouldPayAmt     = BusiUtil.getValue(billData,"ShouldPayAmt"); //共计应收款
        String CreateUser     = BusiUtil.getValue(billData,"CreateUser"); //经手人
        String CreateData     = BusiUtil.getValue(billData,"CreateData");
        String RealPayAmt     = BusiUtil.getValue(billData,"RealPayAmt"); //实付金额
        String OperateUserName  = BusiUtil.getValue(billData,"OperateUserName"); //经手人
        String Header = BusiUtil.getValue(billData,"Header"); //打印头
        String BusiName = BusiUtil.getValue(billData,"BusiName");//商户名称
        String AccountName = BusiUtil.getValue(billData,"AccountName");//收款账户
        String Footer = BusiUtil.getValue(billData,"Footer");//打印尾部
        String DeductAmt = BusiUtil.getValue(billData,"DeductAmt"); //抹零金额
        String OderAmt = BusiUtil.getValue(billData,"OderAmt");
        String AllDebt = BusiUtil.getValue(billData,"AllDebt");
        String SendDate = BusiUtil.getValue(billData,"SendDate");
        String DiscountRate = BusiUtil.getValue(billData,"DiscountRate");//总折扣
        String SendLink = BusiUtil.getValue(billData,"SendLink");
        String SendTel = BusiUtil.getValue(billData,"SendTel");
        String SendAddress = BusiUtil.getValue(billData,"SendAddress");
        String SaleType = BusiUtil.getValue(billData,"SaleType");
        String FractionAmt = BusiUtil.getValue(billData,"FractionAmt"); //小数找零
        boolean isOpenTax = false;
        try {
            // If IsOpenTax is missing or not a boolean, it stays false and no tax column is
            // printed.
            isOpenTax = billData.getBoolean("IsOpenTax");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        printDataBusiness.send(" \n");

        if(StringUtil.isStringNotEmpty(Header)){
            String[] headers = Header.split("\n");
            for(String h : headers){
                // Header lines and the business name are sent together with BYTE_COMMANDS[14], and
                // BYTE_COMMANDS[15] follows straight after them.
                printDataBusiness.send(formatPrintStrToCenter(h,52,false)+'\n',PrintDataBusiness.BYTE_COMMANDS[14]);
            }
        }

        printDataBusiness.send(formatPrintStrToCenter(BusiName, 52, false) + '\n',PrintDataBusiness.BYTE_COMMANDS[14]);
        printDataBusiness.send("", PrintDataBusiness.BYTE_COMMANDS[15]);

        printDataBusiness.send("\n");
        String pre = " ";
        printDataBusiness.send(formatPrintStr(pre,4) + formatRepeatedPrintStr("=",101));
        printDataBusiness.send("\n");

        String bd = formatPrintStr(ClientName,50);
        bd += formatPrintStr(BusiNo,32);
        printDataBusiness.send(formatPrintStr(pre,4) + bd + '\n');

        String b = formatPrintStr(pre,4) + formatPrintStr("经手人:" + OperateUserName,50);
        b += formatPrintStr(BusiDate,30) + '\n';

        printDataBusiness.send(b);

        // No newline is sent here. The warehouse name, if present, finishes this line, and the
        // "\n" after it then adds a blank line. Without a warehouse name that "\n" ends the line.
        printDataBusiness.send(formatPrintStr(pre,4)+formatPrintStr(SaleType,50));

        if(billData.has("WarehouseName")){
            try {
                String warName = billData.getString("WarehouseName");
                printDataBusiness.send(formatPrintStr(warName,30) + '\n');
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        printDataBusiness.send("\n");
        pauseBriefly();
        printDataBusiness.send(formatPrintStr(pre,4) + formatRepeatedPrintStr("-",101));
        printDataBusiness.send("\n");

        // If the flag is missing or unreadable, the product form is printed by default and the
        // barcode is not.
        boolean isPrintProductForm = true;
        if(billData.has("PrintProductForm")){
            try {
                isPrintProductForm = billData.getBoolean("PrintProductForm");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        boolean isPrintBarCode = false;
        if(billData.has("PrintBarCode")){
            try {
                isPrintBarCode = billData.getBoolean("PrintBarCode");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The heading of the last column depends on getIsOpenSN, and so does the way the remark is
        // laid out in each row.
        String rem = "备注";
        if(!UserLoginInfo.getInstances().getIsOpenSN()){
            rem = "序列号";
        }

        // The tax column is added only when IsOpenTax is true. The row printing below adds its
        // 12-column tax cell under the same condition, so the two must change together.
        if(isOpenTax){
            String conProduct = formatPrintStr(pre,4) + formatPrintStr("商品",12);
            conProduct += formatPrintStr("商品编号",16);
            conProduct += formatPrintStr("单价*数量",16);
            conProduct += formatPrintStr("税率",12);
            conProduct += formatPrintStr("金额（元）",12);
            conProduct += rem + '\n';
            printDataBusiness.send(conProduct);
        }else{
            String conProduct = formatPrintStr(pre,4)  + formatPrintStr("商品",12);
            conProduct += formatPrintStr("商品编号",16);
            conProduct += formatPrintStr("单价*数量",16);
            conProduct += formatPrintStr("金额（元）",12);
            conProduct += rem + '\n';
            printDataBusiness.send(conProduct);
        }

        printDataBusiness.send("\n");

        //添加销售详情
        List<Map<String,Object>> listData = PrintPreviewActivity.listData;

        if(getIntent().hasExtra("IsModel")){
            listData = PrintPreviewModelActivity.listData;
        }

        if(listData != null){
            for(int i = 0;i < listData.size();i++){
                Map map = (Map<String,Object>)listData.get(i);
                // Each row must carry these keys with non-null values, or toString throws.
                String ProductName = map.get("ProductName").toString();
                String ProductForm = map.get("ProductForm").toString();
                String ProductSN = map.get("ProductSN").toString();
                String ProductCode = map.get("ProductCode").toString();
                String ProductRemark = map.get("ProductRemark").toString();
                String BarCode = map.get("BarCode").toString();
                String PropertyList = BusiUtil.getValueFromMap(map,"PropertyList");
                PropertyList = BusiUtil.formatPropertyList(PropertyList);

                // For product type 2 the property list is never printed.
                if(BusiUtil.getProductType() == 2){
                    PropertyList = "";
                }

                if(isPrintProductForm){
                    if(getIntent().hasExtra("IsModel")){
                        // In the IsModel case the property list is appended without a "/"
                        // separator. Otherwise it is appended with one.
                        ProductName = ProductName + (StringUtil.isStringEmpty(ProductForm)?"":("/"+ProductForm)) + (StringUtil.isStringEmpty(PropertyList)?"":(PropertyList));
                    }else{
                        ProductName = ProductName + (StringUtil.isStringEmpty(ProductForm)?"":("/"+ProductForm)) + (StringUtil.isStringEmpty(PropertyList)?"":("/"+PropertyList));
                    }
                }

                if(isPrintBarCode && StringUtil.isStringNotEmpty(BarCode)){
                    ProductName = "【"+BarCode+"】" + ProductName;
                }

                // The barcode prefix is added before this check and counts toward the limit. A
                // printed name is at most 45 characters plus "...", which makes 48.
                if(ProductName.length() > 45){
                    ProductName = ProductName.substring(0,45) + "...";
                }

                String SalePrice = map.get("SalePrice").toString();
                String SaleCount = map.get("SaleCount").toString();
                String IsDecimal = BusiUtil.getValueFromMap(map,"IsDecimal");
                // Decimal counts are formatted to the user's configured count decimal digits.
                // Other counts print as stored.
                if("1".equals(IsDecimal)){
                    SaleCount = StringUtil.doubleToStringForCount(
                            StringUtil.strToDouble(SaleCount),
                            UserLoginInfo.getInstances().getCountDecimalDigits()
                    );
                }

                String ProductUnitName = "";
                // ProductUnitName is used when it is not empty. Otherwise UnitName is used if
                // present, and otherwise no unit is printed.
                if(map.containsKey("ProductUnitName") && StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(map,"ProductUnitName"))){
                    ProductUnitName = map.get("ProductUnitName").toString();
                }else if(map.containsKey("UnitName")){
                    ProductUnitName = map.get("UnitName").toString();
                }
                String TaxRate = map.get("TaxRate").toString();
                String SaleAmt = map.get("SaleAmt").toString();
                printDataBusiness.send(formatPrintStr(pre,4)  + ProductName + '\n');

                // A 16-space indent (4 leading + 12 for the 商品 column) puts the code under the
                // 商品编号 heading.
                printDataBusiness.send(formatPrintStr("",16)  + formatPrintStr(ProductCode,16) +
                        formatPrintStr(SalePrice+"*"+SaleCount+ProductUnitName,16));
                if(isOpenTax){
                    //税率缺少%时补上
                    printDataBusiness.send(" " + formatPrintStr(TaxRate.indexOf("%")>-1?TaxRate:(TaxRate+"%"),12));
                }
                printDataBusiness.send(formatPrintStr(SaleAmt,12));

                if(UserLoginInfo.getInstances().getIsOpenSN()){
                    // The remark is cut into 17-character chunks. The first chunk finishes the
                    // product row, and each later chunk starts on its own line indented 73
                    // columns, which is 16+16+16+1+12+12, the width of a row with the tax column.
                    // Example: a 40-character remark prints characters 0–16, then 17–33, then
                    // 34–39.
                    for(int j = 0; j < (ProductRemark.length()/17 +1); j++){
                        if(j == 0 && ProductRemark.length() > 17){
                            printDataBusiness.send(ProductRemark.substring((j)*17,(j+1)*17) + "\n");
                        }else if(j == 0){
                            printDataBusiness.send(ProductRemark + "\n");
                        }else if(j == (ProductRemark.length()/17)){
                            printDataBusiness.send(formatPrintStr(pre,73) + ProductRemark.substring((j)*17) + "\n");
                        }else{
                            printDataBusiness.send(formatPrintStr(pre,73) + ProductRemark.substring((j)*17,(j+1)*17) + "\n");
                        }
                    }
                }else{
                    printDataBusiness.send(ProductRemark + "\n");
                }

                pauseBriefly();
            }
        }

        printDataBusiness.send("\n");
        printDataBusiness.send(formatPrintStr(pre,4) + formatRepeatedPrintStr("-",101));
        printDataBusiness.send("\n");

        // The totals line holds four fields of 20 columns each after the indent.
        String s = formatPrintStr(pre,4) + formatPrintStr("总金额:￥"+AllAmt,20);
        s += formatPrintStr(DiscountRate,20);
        s += formatPrintStr(TaxAmt,20);
        s += formatPrintStr(OtherFee,20);
        printDataBusiness.send(s + '\n');

        String t = formatPrintStr(pre,4) + formatPrintStr(ShouldPayAmt,20);

        t += formatPrintStr(RealPayAmt,20);
        printDataBusiness.send(t + '\n');

        String g = formatPrintStr(pre,4) + formatPrintStr(CreateUser,20);
        g +=formatPrintStr(CreateData,20);

        printDataBusiness.send(g +'\n');

        pauseBriefly();

        if(billData.has("SendDate")){
            try {
                printDataBusiness.send(formatPrintStr(pre,4) + "送货日期:" + billData.getString("SendDate")+'\n');
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if(billData.has("SendLink")) {
            try {
                // No newline is sent here, so the phone number, if present, finishes this line.
                printDataBusiness.send(formatPrintStr(pre,4) + formatPrintStr("客户联系人:" + billData.getString("SendLink"), 20));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if(billData.has("SendTel")) {
            try {
                printDataBusiness.send("联系电话:" + billData.getString("SendTel")+'\n');
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if(billData.has("SendAddress")) {
            try {
                //送货地址
                String ra = billData.getString("SendAddress");
                printDataBusiness.send(formatPrintStr(pre,4) + (("送货地址:") + ra)+'\n');
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        if(billData.has("Remark")) {
            try {
                printDataBusiness.send(formatPrintStr(pre,4) + billData.getString("Remark")+'\n');
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Date curDate = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String DateStr = formatter.format(curDate);
        printDataBusiness.send(formatPrintStr(pre,4) + ("打印时间: ") + DateStr + '\n');

        printDataBusiness.send(" \n");

        if(StringUtil.isStringNotEmpty(Footer)){
            String[] foots = Footer.split("\n");
            for(String f : foots){
                printDataBusiness.send(formatPrintStr(pre,4) + f + '\n');
            }
        }
        // The receipt always ends with BYTE_COMMANDS[16], sent with no text.
        printDataBusiness.send("", PrintDataBusiness.BYTE_COMMANDS[16]);
    }
}
