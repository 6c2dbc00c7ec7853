/*
 * Prints one bill, held as JSON in billData, by sending formatted text lines and printer commands
 * through printDataBusiness, then marks the bill as printed and closes the activity. printBill
 * chooses a layout from its type argument: 58 and 80/808 print a narrow receipt whose item rows
 * come from a static preview list, and 800 prints a wide bordered table built from the bill's own
 * DetailList. Whatever the type, the same ending runs: sendPrintEnd(type), blank feed lines, a
 * final command, the printed mark through saleAndStorageBusiness, and finish(). billData,
 * printDataBusiness and saleAndStorageBusiness must be assigned before printBill runs, because it
 * uses them without null checks. Calls to BusiUtil.sleep with sleepTime are placed between groups
 * of sends so that output goes out in paced batches.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import android.app.ProgressDialog;
import com.ralvivo.labelprinter.sdk.YPCallback;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.PrintUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.business.PrintDataBusiness;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that renders a bill for a printer and also acts as the YPCallback. All of its printing
 * is done in one pass by printBill, which reads the instance fields below and finishes the
 * activity when it is done.
 */
@SuppressWarnings("unchecked")
public class BluetoothActivity extends BaseActivity implements YPCallback {

    /**
     * Static, so one list is shared by every instance of this activity rather than held per
     * screen.
     */
    protected static ArrayList<String> deviceNames;

    /**
     * Null until assigned. It is used only at the very end of printBill to record the bill as
     * printed, so it must be set before printBill is called.
     */
    SaleAndStorageBusiness saleAndStorageBusiness = null;

    ProgressDialog progressDialog = null;

    /**
     * Starts at 58. Only the 80/808 branch reads it, passing it to PrintUtil.getPrintKey for the
     * item header labels, while the other labels in that branch use the type argument.
     */
    int paperWidth = 58;

    //停顿时间
    private String sleepTime = "";

    /**
     * Receives every line and command the bill produces. send(text) sends plain text, and
     * send(text, command) also passes one of the PrintDataBusiness.BYTE_COMMANDS entries.
     */
    private PrintDataBusiness printDataBusiness = null;

    //打印的单据信息
    private JSONObject billData = null;

    //打印的单据类型
    private int billType = 0;

    /**
     * When this is "1", header lines are centred at half the usual width (16 instead of 32, 24
     * instead of 48). Those header lines and the name line are then sent with BYTE_COMMANDS[4].
     * Any other value sends them as plain text at full width.
     */
    private String printMode = "0";

    /**
     * Text placed after "关联业务:" on the A4 layout. It keeps this default unless the A4 intent
     * carries a RelateBusi extra.
     */
    private String saleLabel = "销售";

    /**
     * Builds and sends the whole printout for one bill. The type argument selects the layout: 58,
     * 80 or 808, or 800. Any other value sends no body but still runs the shared ending, so the
     * bill is marked printed and the activity closes. The method blocks while it runs, because it
     * calls BusiUtil.sleep between batches.
     */
    private void printBill(final int type) {
        // These header values are all read up front. The narrow layouts and the A4 layout both use
        // branchName, warehouseName, busiDate, header and footer.
        String name = BusiUtil.getValue(billData, "Name");
        String busiNo = BusiUtil.getValue(billData, "BusiNo");
        String relatedNo = BusiUtil.getValue(billData, "RelatedNo");
        String warehouseName = BusiUtil.getValue(billData, "WarehouseName");
        String ioWarehouseName = BusiUtil.getValue(billData, "IOWarehouseName");
        String branchName = BusiUtil.getValue(billData, "BranchName");
        String busiDate = BusiUtil.getValue(billData, "BusiDate");
        String allCount = BusiUtil.getValue(billData, "AllCount");
        String operateUserName = BusiUtil.getValue(billData, "OperateUserName");
        String header = BusiUtil.getValue(billData, "Header");
        String busiName = BusiUtil.getValue(billData, "BusiName");
        String footer = BusiUtil.getValue(billData, "Footer");

        // Quantity column label. billType 5 switches it to the inbound wording, and every other
        // billType keeps the outbound wording. The label feeds both the receipt header and the A4
        // table header.
        String ioCountStr = "出库数量";
        if (billType == 5) {
            ioCountStr = "入库数量";
        }

        // Batch lines are off unless PrintPC is present and boolean. If getBoolean throws, the
        // stack trace is printed and the flag stays false.
        boolean printPC = false;
        if (billData.has("PrintPC")) {
            try{
                printPC = billData.getBoolean("PrintPC");
            }catch(JSONException e){
                e.printStackTrace();
            }
        }
        // Same pattern for the production date line. It stays false unless PrintPCProductionDate
        // parses as a boolean.
        boolean printProductionDate = false;
        if (billData.has("PrintPCProductionDate")) {
            try{
                printProductionDate = billData.getBoolean("PrintPCProductionDate");
            }catch(JSONException e){
                e.printStackTrace();
            }
        }

        // 58 layout: a 32-column receipt. The header, title, document numbers and warehouses come
        // first, then a column caption, then two or more lines per item, then the total,
        // logistics, remark, print time and footer.
        if(type == 58){
            // The header may hold several lines separated by \n, and each one is centred on its
            // own.
            if (StringUtil.isStringNotEmpty(header)) {
                String[] headers = header.split("\n");
                for(String r: headers) {
                    if(printMode.equals("1")) {
                        printDataBusiness.send(formatPrintStrToCenter(r, 16, false) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    } else {
                        printDataBusiness.send(formatPrintStrToCenter(r, 32, false) + "\n");
                    }
                }
            }

            // The business title is always centred across the full 32 columns, whatever printMode
            // is.
            printDataBusiness.send(formatPrintStrToCenter(busiName, 32, false) + "\n");
            printDataBusiness.send(formatRepeatedPrintStr("=", 31));
            if (StringUtil.isStringNotEmpty(name)) {
                if(printMode.equals("1")) {
                    printDataBusiness.send(name + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    printDataBusiness.send(name + "\n");
                }
            }

            // BusiNo, operator and date are always printed. RelatedNo and the two warehouse lines
            // below depend on has(), which tests only whether the key exists, so a key holding an
            // empty string still prints a blank line.
            printDataBusiness.send(busiNo + "\n");

            // First pause, after the opening block, so the printer is not sent the whole bill in
            // one burst.
            BusiUtil.sleep(sleepTime);

            // Printed only when RelatedNo exists in billData. The value itself was read at the top
            // of the method.
            if (billData.has("RelatedNo"))
                printDataBusiness.send(relatedNo + "\n");

            if (billData.has("WarehouseName"))
                printDataBusiness.send(warehouseName + "\n");

            if (billData.has("IOWarehouseName"))
                printDataBusiness.send(ioWarehouseName + "\n");

            // Operator and business date are printed unconditionally, followed by a 32-character
            // dashed rule that separates the header block from the items.
            printDataBusiness.send(operateUserName + "\n");
            printDataBusiness.send(busiDate + "\n");
            printDataBusiness.send(formatRepeatedPrintStr("-", 32));

            BusiUtil.sleep(sleepTime);

            // Column caption. The product label is padded to width 17 and the quantity label to
            // width 7, followed by the unit label. Each label goes through PrintUtil.getPrintKey
            // with this paper type and billType.
            printDataBusiness.send(formatPrintStr(PrintUtil.getPrintKey("商品", type+"", billType+"")+" ", 17)
                    + formatPrintStr(PrintUtil.getPrintKey(ioCountStr, type+"", billType+"")+" ", 7)+" "
                    + PrintUtil.getPrintKey("单位", type+"", billType+"")+"  \n");

            // The product form and properties are appended to the name by default; only an
            // explicit false turns them off. The barcode prefix works the other way and is off
            // unless PrintBarCode is true.
            boolean printProductForm = true;
            if (billData.has("PrintProductForm")) {
                try {
                    printProductForm = billData.getBoolean("PrintProductForm");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // 是否打印条形码
            boolean printBarCode = false;
            if (billData.has("PrintBarCode")) {
                try {
                    printBarCode = billData.getBoolean("PrintBarCode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Item rows are not taken from billData here. They come from the static listData of
            // PrintPreviewModelActivity when the intent has IsModel, and from PrintPreviewActivity
            // otherwise, so one of those must have been filled before printing.
            List<Map<String, Object>> list;
            if (getIntent().hasExtra("IsModel")) {
                list = PrintPreviewModelActivity.listData;
            } else {
                list = PrintPreviewActivity.listData;
            }

            // A null list prints no item rows, but the dashed rule, the total and everything after
            // it are still printed.
            if(list != null) {
                for(int i=0; i<list.size(); i++) {
                    Map<String, Object> lg = list.get(i);
                    // Every row must hold non-null ProductName, UnitName and IOCount. These are
                    // read with get().toString(), so a missing key throws here.
                    String productName = lg.get("ProductName").toString();
                    String productForm = BusiUtil.getValueFromMap(lg, "ProductForm");
                    String barCode = BusiUtil.getValueFromMap(lg, "BarCode");
                    String propertyListStr = BusiUtil.getValueFromMap(lg, "PropertyList");
                    propertyListStr = BusiUtil.formatPropertyList(propertyListStr);

                    // 产品类型为3时不打印属性
                    if (BusiUtil.getProductType() == 3) {
                        // With the properties cleared, only the product form can be appended
                        // below.
                        propertyListStr = "";
                    }

                    // Example: name Tea, form 500g, formatted properties P. This prints Tea/500g/P
                    // normally, but Tea/500gP under IsModel, which adds no slash before the
                    // properties. An empty form or empty properties adds nothing.
                    if (printProductForm) {
                        if (getIntent().hasExtra("IsModel")) {
                            productName = productName + (StringUtil.isStringEmpty(productForm) ? "" : "/" + productForm)
                                    + (StringUtil.isStringEmpty(propertyListStr) ? "" : propertyListStr);
                        } else {
                            productName = productName + (StringUtil.isStringEmpty(productForm) ? "" : "/" + productForm)
                                    + (StringUtil.isStringEmpty(propertyListStr) ? "" : "/" + propertyListStr);
                        }
                    }

                    // An enabled, non-empty barcode goes in front of the whole composed name, for
                    // example 【6901】Tea/500g.
                    if (printBarCode && StringUtil.isStringNotEmpty(barCode)) {
                        productName = "【"+barCode+"】" + productName;
                    }

                    String unitName = lg.get("UnitName").toString();
                    String iocount = lg.get("IOCount").toString();

                    String isDecimal = "0";
                    if (lg.containsKey("IsDecimal")) {
                        isDecimal = lg.get("IsDecimal").toString();
                    }
                    // Only rows whose IsDecimal is "1" have their count reformatted to the user's
                    // count decimal digits. Rows without the key default to "0", and their IOCount
                    // is printed exactly as stored.
                    if ("1".equals(isDecimal)) {
                        // 数量小数位数
                        int countDecimalDigits = UserLoginInfo.getInstances().getCountDecimalDigits();
                        iocount = StringUtil.doubleToStringForCount(
                                StringUtil.strToDouble(iocount), countDecimalDigits);
                    }

                    // Each item takes at least two lines. The full name goes on its own line, and
                    // the next line is indented by a 19-wide blank field, then holds the count in
                    // a width-8 field followed by the unit.
                    printDataBusiness.send(productName+"\n");
                    printDataBusiness.send(formatPrintStr(" ", 19) + formatPrintStr(iocount, 8) + unitName+"\n");

                    // This optional third line pairs the batch code with its end date plus "到期" in
                    // two 16-wide halves. It is printed only when printing batches is enabled and
                    // PCCode is non-empty; an empty end date leaves the second half blank.
                    if (printPC && StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(lg, "PCCode"))) {
                        printDataBusiness.send(
                                formatPrintStr(BusiUtil.getValueFromMap(lg, "PCCode"), 16)
                                        + formatPrintStr((StringUtil.isStringEmpty(BusiUtil.getValueFromMap(lg, "PCEndDate")) ? "" : BusiUtil.getValueFromMap(lg, "PCEndDate") + "到期"), 16)
                                        +"\n");
                    }
                    // This optional line holds the production date and QPBDays in two 16-wide
                    // halves. It needs the flag and a non-empty ProductionDate.
                    if (printProductionDate && StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(lg, "ProductionDate"))) {
                        printDataBusiness.send(
                                formatPrintStr(BusiUtil.getValueFromMap(lg, "ProductionDate"), 16)
                                        + formatPrintStr(BusiUtil.getValueFromMap(lg, "QPBDays"), 16)
                                        +"\n");
                    }

                    // Pauses after every item, so a long list goes out one item at a time.
                    BusiUtil.sleep(sleepTime);
                }
            }

            printDataBusiness.send(formatRepeatedPrintStr("-", 32));

            // Total line: the label from getPrintKey, a 15-wide blank field, then allCount after
            // StringUtil.getStockCount. The total is taken from the bill header and is not summed
            // from the rows.
            printDataBusiness.send(PrintUtil.getPrintKey("合计", type+"", billType+"")+formatPrintStr("", 15)
                    + (StringUtil.getStockCount(allCount)) +"\n");


            printDataBusiness.send(" \n");

            // The logistics block is printed only when the wl_no key exists. It prints company and
            // number, pauses, then prints account and fee.
            if (billData.has("wl_no")) {
                String wl_no = BusiUtil.getValue(billData, "wl_no");
                String wl_fee = BusiUtil.getValue(billData, "wl_fee");
                String wl_account = BusiUtil.getValue(billData, "wl_account");
                String wl_company = BusiUtil.getValue(billData, "wl_company");

                printDataBusiness.send(wl_company + "\n");
                printDataBusiness.send(wl_no + "\n");

                BusiUtil.sleep(sleepTime);

                printDataBusiness.send(wl_account + "\n");
                printDataBusiness.send(wl_fee + "\n");
            }

            // A remark that getString cannot read is skipped, with only a stack trace printed.
            if (billData.has("Remark")) {
                try {
                    String remark = billData.getString("Remark");
                    printDataBusiness.send(remark + "\n");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The print time is the device's current time, formatted as yyyy-MM-dd HH:mm:ss in the
            // default locale, not a time taken from the bill.
            Date nowDate = new Date();
            String formatStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(nowDate);

            printDataBusiness.send(PrintUtil.getPrintKey("打印时间", type+"", billType+"") + ": "+formatStr+"\n");
            printDataBusiness.send(" \n");

            BusiUtil.sleep(sleepTime);

            // Footer lines are centred one by one at 32 columns, in the same way as the header.
            if (StringUtil.isStringNotEmpty(footer)) {
                String[] footers = footer.split("\n");
                for(String r: footers) {
                    // 打印尾部信息
                    printDataBusiness.send(formatPrintStrToCenter(r, 32, false) + "\n");
                }
            }

        }else if(type == 80 || type == 808){
            // 80/808 layout: the same sequence as the 58 layout, but 48 columns wide. Header
            // centring uses 24 or 48 depending on printMode.
            if (StringUtil.isStringNotEmpty(header)) {
                String[] headers = header.split("\n");
                for(String r: headers) {
                    if(printMode.equals("1")) {
                        printDataBusiness.send(formatPrintStrToCenter(r, 24, false) + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                    } else {
                        printDataBusiness.send(formatPrintStrToCenter(r, 48, false) + "\n");
                    }
                }
            }

            // The title is centred at 48 columns and followed by a rule of 48 equals signs,
            // matching the wider paper.
            printDataBusiness.send(formatPrintStrToCenter(busiName, 48, false) + "\n");
            printDataBusiness.send(formatRepeatedPrintStr("=", 48));
            if (StringUtil.isStringNotEmpty(name)) {
                if(printMode.equals("1")) {
                    printDataBusiness.send(name + "\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                } else {
                    printDataBusiness.send(name + "\n");
                }
            }
            printDataBusiness.send(busiNo + "\n");
            BusiUtil.sleep(sleepTime);
            if (billData.has("RelatedNo"))
                printDataBusiness.send(relatedNo + "\n");

            if (billData.has("WarehouseName"))
                printDataBusiness.send(warehouseName + "\n");

            if (billData.has("IOWarehouseName"))
                printDataBusiness.send(ioWarehouseName + "\n");

            // Unlike the 58 layout, the date and the operator share one line, with the date padded
            // to width 26 and the operator after it.
            printDataBusiness.send(formatPrintStr(busiDate, 26) + operateUserName + "\n");

            BusiUtil.sleep(sleepTime);

            // Dashed rule between the header block and the item rows.
            printDataBusiness.send(formatRepeatedPrintStr("-", 48));

            boolean printProductForm = true;
            if (billData.has("PrintProductForm")) {
                try {
                    printProductForm = billData.getBoolean("PrintProductForm");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // 是否打印条形码
            boolean printBarCode = false;
            if (billData.has("PrintBarCode")) {
                try {
                    printBarCode = billData.getBoolean("PrintBarCode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Column caption with the product label at width 27, the quantity label at width 14,
            // then the unit label. The keys are looked up with paperWidth rather than type.
            printDataBusiness.send(
                    StringUtil.formatPrintStr(PrintUtil.getPrintKey("商品", paperWidth+"", billType+""), 27)+
                            StringUtil.formatPrintStr(PrintUtil.getPrintKey(ioCountStr, paperWidth+"", billType+""), 14)+
                            PrintUtil.getPrintKey("单位", paperWidth+"", billType+"") +"\n");

            // The row source is chosen the same way as in the 58 layout: IsModel selects the model
            // preview's static list.
            List<Map<String, Object>> list;
            if (getIntent().hasExtra("IsModel")) {
                list = PrintPreviewModelActivity.listData;
            } else {
                list = PrintPreviewActivity.listData;
            }
            if(list != null) {
                for(int i=0; i<list.size(); i++) {
                    Map<String, Object> lg = list.get(i);
                    String productName = lg.get("ProductName").toString();
                    String productForm = BusiUtil.getValueFromMap(lg, "ProductForm");
                    String barCode = BusiUtil.getValueFromMap(lg, "BarCode");
                    String propertyListStr = BusiUtil.getValueFromMap(lg, "PropertyList");
                    propertyListStr = BusiUtil.formatPropertyList(propertyListStr);

                    // 产品类型为3时不打印属性
                    if (BusiUtil.getProductType() == 3) {
                        propertyListStr = "";
                    }

                    // The name is composed with the same rules as the 58 layout: no slash before
                    // the properties under IsModel, and the barcode prefix applied afterwards.
                    if (printProductForm) {
                        if (getIntent().hasExtra("IsModel")) {
                            productName = productName + (StringUtil.isStringEmpty(productForm) ? "" : "/" + productForm)
                                    + (StringUtil.isStringEmpty(propertyListStr) ? "" : propertyListStr);
                        } else {
                            productName = productName + (StringUtil.isStringEmpty(productForm) ? "" : "/" + productForm)
                                    + (StringUtil.isStringEmpty(propertyListStr) ? "" : "/" + propertyListStr);
                        }
                    }

                    if (printBarCode && StringUtil.isStringNotEmpty(barCode)) {
                        productName = "【"+barCode+"】" + productName;
                    }

                    String unitName = lg.get("UnitName").toString();
                    // No IsDecimal handling happens in this layout, so IOCount is printed as
                    // stored.
                    String iocount = lg.get("IOCount").toString();

                    printDataBusiness.send(productName+"\n");
                    // Quantity row: a 28-wide blank field, the count at width 14, and the unit
                    // padded to width 4.
                    printDataBusiness.send(formatPrintStr(" ", 28)+formatPrintStr(iocount, 14)+formatPrintStr(unitName, 4)+"\n");

                    // Batch and production date lines are the same as in the 58 layout, but each
                    // half is 24 wide.
                    if (printPC && StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(lg, "PCCode"))) {
                        printDataBusiness.send(
                                formatPrintStr(BusiUtil.getValueFromMap(lg, "PCCode"), 24)
                                        + formatPrintStr((StringUtil.isStringEmpty(BusiUtil.getValueFromMap(lg, "PCEndDate")) ? "" : BusiUtil.getValueFromMap(lg, "PCEndDate") + "到期"), 24)
                                        +"\n");
                    }

                    if (printProductionDate && StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(lg, "ProductionDate"))) {
                        printDataBusiness.send(
                                formatPrintStr(BusiUtil.getValueFromMap(lg, "ProductionDate"), 24)
                                        + formatPrintStr(BusiUtil.getValueFromMap(lg, "QPBDays"), 24)
                                        +"\n");
                    }

                    BusiUtil.sleep(sleepTime);
                }
            }


            printDataBusiness.send(formatRepeatedPrintStr("-", 48));

            // In this layout the total label is the fixed text 合计 followed by a 24-wide blank
            // field, rather than a value from getPrintKey.
            printDataBusiness.send("合计"+formatPrintStr("", 24)+(StringUtil.getStockCount(allCount))+"\n");


            printDataBusiness.send(" \n");

            // The logistics, remark, print time and footer steps repeat the 58 layout. Only the
            // footer is centred at 48 instead.
            if (billData.has("wl_no")) {
                String wl_no = BusiUtil.getValue(billData, "wl_no");
                String wl_fee = BusiUtil.getValue(billData, "wl_fee");
                String wl_account = BusiUtil.getValue(billData, "wl_account");
                String wl_company = BusiUtil.getValue(billData, "wl_company");

                printDataBusiness.send(wl_company + "\n");
                printDataBusiness.send(wl_no + "\n");

                BusiUtil.sleep(sleepTime);

                printDataBusiness.send(wl_account + "\n");
                printDataBusiness.send(wl_fee + "\n");
            }

            if (billData.has("Remark")) {
                try {
                    String remark = billData.getString("Remark");
                    printDataBusiness.send(remark + "\n");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            Date nowDate = new Date();
            String formatStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(nowDate);

            printDataBusiness.send(
                    PrintUtil.getPrintKey("打印时间", type+"", billType+"")
                            + ": "+formatStr
                            +"\n");
            printDataBusiness.send(" \n");

            BusiUtil.sleep(sleepTime);

            if (StringUtil.isStringNotEmpty(footer)) {
                String[] footers = footer.split("\n");
                for(String r: footers) {
                    // 打印尾部信息
                    printDataBusiness.send(formatPrintStrToCenter(r, 48, false) + "\n");
                }
            }

        }else if(type == 800){//针对A4的才进行此打印
            // 存在该标志则是通过A4打印
            if (getIntent().hasExtra("A4")) {
                // A4 layout. When the intent has the A4 extra, the header and footer come from the
                // header and footer extras instead of billData, with each "%&&*" turned into a
                // line break, and RelateBusi replaces saleLabel. Both extras must then be present,
                // because replace is called on them directly.
                String headerStr = getIntent().getStringExtra("header");
                String footerStr = getIntent().getStringExtra("footer");
                header = headerStr.replace("%&&*", "\n");
                footer = footerStr.replace("%&&*", "\n");
                if (getIntent().hasExtra("RelateBusi")) {
                    saleLabel = getIntent().getStringExtra("RelateBusi");
                }
            }

            // Each header line is centred at 53 columns and sent with BYTE_COMMANDS[14], as is the
            // fixed title on the next line.
            if (StringUtil.isStringNotEmpty(header)) {
                String[] headers = header.split("\n");
                for(String r: headers) {
                    printDataBusiness.send(StringUtil.formatPrintStrToCenter(r, 53, false) + "\n", PrintDataBusiness.BYTE_COMMANDS[14]);
                }
            }

            printDataBusiness.send(StringUtil.formatPrintStrToCenter("出库单", 53, false) + "\n", PrintDataBusiness.BYTE_COMMANDS[14]);
            // An empty string sent with BYTE_COMMANDS[15], so only the command is sent after the
            // title.
            printDataBusiness.send("", PrintDataBusiness.BYTE_COMMANDS[15]);

            BusiUtil.sleep(sleepTime);

            // Fields used only by the A4 layout. IONo is shown as the document number, and BusiNo
            // is shown as the related business number.
            String crName = BusiUtil.getValue(billData,"CRName");
            String ioNo = BusiUtil.getValue(billData,"IONo");
            String relateBusiNo = BusiUtil.getValue(billData,"BusiNo");
            String createUserName = BusiUtil.getValue(billData,"CreateUserName");
            String createDate = BusiUtil.getValue(billData,"CreateDate");
            String receDate = BusiUtil.getValue(billData,"ReceDate");
            String clientLink = BusiUtil.getValue(billData,"ClientLink");
            String clientTel = BusiUtil.getValue(billData,"ClientTel");
            String receAddress = BusiUtil.getValue(billData,"ReceAddress");
            String logisticCompany = BusiUtil.getValue(billData,"LogisticCompany");
            String logisticNo = BusiUtil.getValue(billData,"LogisticNo");
            String accountName = BusiUtil.getValue(billData,"AccountName");
            String ioUserName = BusiUtil.getValue(billData,"IOUserName");
            // Freight is formatted with MoneyDecimalDigits for display. The raw value is read
            // again later to decide whether the logistics line appears at all.
            String freight = StringUtil.parseMoneySplitEdit(BusiUtil.getValue(billData,"Freight"), MoneyDecimalDigits);
            String inBranchName = BusiUtil.getValue(billData,"InBranchName");
            String inWarehouseName = BusiUtil.getValue(billData,"InWarehouseName");

            // Every A4 line starts with a 4-wide blank field that serves as the left margin. Here
            // it precedes a rule of 101 equals signs.
            printDataBusiness.send(StringUtil.formatPrintStr(" ",4)+formatRepeatedPrintStr("=", 101));
            List<String> datas = new ArrayList<String>();
            // With no CRName the second cell shows the inbound warehouse, or stays blank if there
            // is none, so the document number still takes the third cell. The datas list is
            // cleared after printA4Lab so it can be reused.
            if (StringUtil.isStringEmpty(crName)) {
                datas.add("出库仓库:"+ BusiUtil.getNowVersionStr(branchName, warehouseName));
                if (StringUtil.isStringEmpty(inWarehouseName)) {
                    datas.add("");
                } else {
                    datas.add("入库仓库:"+BusiUtil.getNowVersionStr(inBranchName, inWarehouseName));
                }
                datas.add("单号："+ioNo);
                printA4Lab(datas);
                datas.clear();
            } else {
                // CRType "1" labels the counterparty as a customer; any other value, including a
                // missing one, labels it as a supplier.
                String crLabel = BusiUtil.getValue(billData,"CRType").equals("1") ? "客户：" : "供应商:";
                datas.add("出库仓库:"+ BusiUtil.getNowVersionStr(branchName, warehouseName));
                datas.add(crLabel+crName);
                datas.add("单号："+ioNo);
                printA4Lab(datas);
                datas.clear();
            }
            // The related business label is padded to width 34 and its number to width 32.
            printDataBusiness.send(StringUtil.formatPrintStr(" ",4)
                    +StringUtil.formatPrintStr("关联业务:" + saleLabel, 34)
                    +StringUtil.formatPrintStr("关联业务单号："+ relateBusiNo, 32)+"\n");

            // 存在收货信息
            if (!StringUtil.isStringEmpty(receAddress)
                    || !StringUtil.isStringEmpty(receDate)
                    || !StringUtil.isStringEmpty(clientLink)
                    || !StringUtil.isStringEmpty(clientTel)) {
                // The delivery block appears if any one of address, date, contact or phone is
                // non-empty. Date, contact and phone share one three-cell line, and the address
                // gets its own line.
                datas.add("送货日期："+ receDate);
                datas.add("客户联系人："+ clientLink);
                datas.add("联系电话："+ clientTel);
                printA4Lab(datas);
                printDataBusiness.send(StringUtil.formatPrintStr(" ",4)
                        +"送货地址：" + receAddress +"\n");
            }

            // Item rows for A4 are built from billData's DetailList, not from the preview lists.
            // Every value goes through objectToDoubleString. If a JSONException occurs, the rows
            // added before it are kept and the rest are dropped.
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            try {
                JSONArray jsonarray = billData.getJSONArray("DetailList");
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject jsonobject = jsonarray.getJSONObject(i);

                    Map<String, Object> map = new HashMap<String, Object>();
                    Iterator<String> it = jsonobject.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        String value = StringUtil.objectToDoubleString(jsonobject.get(key));
                        map.put(key, value);
                    }
                    list.add(map);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Top, separator and bottom border strings for the item table. The default set goes
            // with the four-column layout used when getIsOpenQPB() is false.
            String topStr = "\u250c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2510";
            String middleStr = "\u251c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2524";
            String bottomStr = "\u2514\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2518";
            if (UserLoginInfo.getInstances().getIsOpenQPB()) {
                // The border set used with the six-column layout that adds batch and expiry
                // columns. It is chosen by the same getIsOpenQPB() check that selects the header,
                // row and total formats below.
                topStr = "\u250c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2510";
                middleStr = "\u251c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2524";
                bottomStr = "\u2514\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2518";
            }
            // Every table line is sent with BYTE_COMMANDS[17], including the borders, the header,
            // each item row and the total.
            printDataBusiness.send(StringUtil.formatPrintStr(" ",4)+topStr+"\n", PrintDataBusiness.BYTE_COMMANDS[17]);
            if (UserLoginInfo.getInstances().getIsOpenQPB()) {
                // Six-column header with widths 30, 14, 8, 10, 10 and 16. The four-column header
                // below uses 36, 14, 14 and 26. Item rows and the total row reuse the same widths
                // so the columns line up.
                printDataBusiness.send(StringUtil.formatPrintStr(" ",4)+"│"
                                + StringUtil.formatPrintStrTo("商品", 30, true)
                                + StringUtil.formatPrintStrTo("商品编号", 14, true)
                                + StringUtil.formatPrintStrTo(ioCountStr, 8, true)
                                + StringUtil.formatPrintStrTo("批次", 10, true)
                                + StringUtil.formatPrintStrTo("到期日期", 10, true)
                                + StringUtil.formatPrintStrTo("备注", 16, true)
                                +"\n",
                        PrintDataBusiness.BYTE_COMMANDS[17]);
            } else {
                printDataBusiness.send(StringUtil.formatPrintStr(" ",4)+"│"
                                + StringUtil.formatPrintStrTo("商品", 36, true)
                                + StringUtil.formatPrintStrTo("商品编号", 14, true)
                                + StringUtil.formatPrintStrTo(ioCountStr, 14, true)
                                + StringUtil.formatPrintStrTo("备注", 26, true)
                                +"\n",
                        PrintDataBusiness.BYTE_COMMANDS[17]);
            }
            printDataBusiness.send(StringUtil.formatPrintStr(" ",4)+middleStr+"\n",PrintDataBusiness.BYTE_COMMANDS[17]);
            // A running sum of the item counts, printed in the total row. Unlike the narrow
            // layouts, the A4 total is recomputed from the rows and not taken from AllCount.
            double total = 0d;
            for (int local_i=0; local_i<list.size(); local_i++) {
                Map<String,Object> lg = list.get(local_i);
                String productName = BusiUtil.getValueFromMap(lg, "ProductName");
                String productForm = BusiUtil.getValueFromMap(lg, "ProductForm");
                String productCode = BusiUtil.getValueFromMap(lg, "ProductCode");
                String barCode = BusiUtil.getValueFromMap(lg, "BarCode");
                String ioremark = BusiUtil.getValueFromMap(lg, "IORemark");
                String pcCode = BusiUtil.getValueFromMap(lg, "PCCode");
                String pcEndDate = BusiUtil.getValueFromMap(lg, "PCEndDate");
                String qpbDate = BusiUtil.getValueFromMap(lg, "ProductionDate");
                String qpbDays = BusiUtil.getValueFromMap(lg, "QPBDays");
                String propertyListStr = BusiUtil.getValueFromMap(lg, "PropertyList");
                propertyListStr = BusiUtil.formatPropertyList(propertyListStr);

                // 产品类型为3时不打印属性
                if (BusiUtil.getProductType() == 3) {
                    propertyListStr = "";
                }

                // Here the properties are always appended, and a non-empty barcode is always
                // prefixed. No PrintProductForm or PrintBarCode flag is consulted.
                String showProductName = "";
                if (getIntent().hasExtra("IsModel")) {
                    showProductName = productName + (StringUtil.isStringEmpty(productForm) ? "" : "/" + productForm)
                            + (StringUtil.isStringEmpty(propertyListStr) ? "" : propertyListStr);
                } else {
                    showProductName = productName + (StringUtil.isStringEmpty(productForm) ? "" : "/" + productForm)
                            + (StringUtil.isStringEmpty(propertyListStr) ? "" : "/" + propertyListStr);
                }
                if (StringUtil.isStringNotEmpty(barCode)) {
                    showProductName = "【"+barCode+"】" + showProductName;
                }
                String iocount = lg.get("IOCount").toString();
                String isDecimal = BusiUtil.getValueFromMap(lg, "IsDecimal");
                // IsDecimal "1" reformats the count to the user's decimal digits before it is both
                // summed and printed, so the total adds up the counts as displayed.
                if ("1".equals(isDecimal)) {
                    // 数量小数位数
                    int countDecimalDigits = UserLoginInfo.getInstances().getCountDecimalDigits();
                    iocount = StringUtil.doubleToStringForCount(
                            StringUtil.strToDouble(iocount), countDecimalDigits);
                }
                total = StringUtil.add(StringUtil.strToDouble(iocount), total);
                String unitName = "";
                // ProductUnitName is preferred when it is present and non-empty, UnitName is the
                // fallback, and the unit is left empty if neither exists.
                if (lg.containsKey("ProductUnitName") && StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(lg, "ProductUnitName"))) {
                    unitName = lg.get("ProductUnitName").toString();
                } else if (lg.containsKey(("UnitName"))) {
                    unitName = lg.get("UnitName").toString();
                }

                BusiUtil.sleep(sleepTime);

                // 打印一共有几行
                List<Integer> printCountList = new ArrayList<Integer>();
                // For each column, this works out how many printed lines its text needs: the GBK
                // byte length divided by the column width, rounded up. A Chinese character counts
                // as 2 bytes in GBK. Example: a 65-byte name in the 30-wide column gives
                // 65%30=5>0, so 65/30+1 = 3 lines. Empty text gives 0 lines.
                try {
                    if (UserLoginInfo.getInstances().getIsOpenQPB()) {
                        printCountList.add((showProductName.getBytes("GBK")).length%30>0?(showProductName.getBytes("GBK")).length/30+1:(showProductName.getBytes("GBK")).length/30);
                        printCountList.add((productCode.getBytes("GBK")).length%14>0?(productCode.getBytes("GBK")).length/14+1:(productCode.getBytes("GBK")).length/14);
                        printCountList.add(((iocount+unitName).getBytes("GBK")).length%8>0?((iocount+unitName).getBytes("GBK")).length/8+1:((iocount+unitName).getBytes("GBK")).length/8);
                        printCountList.add((pcCode.getBytes("GBK")).length%10>0?(pcCode.getBytes("GBK")).length/10+1:(pcCode.getBytes("GBK")).length/10);
                        printCountList.add((pcEndDate.getBytes("GBK")).length%10>0?(pcEndDate.getBytes("GBK")).length/10+1:(pcEndDate.getBytes("GBK")).length/10);
                        printCountList.add((ioremark.getBytes("GBK")).length%16>0?(ioremark.getBytes("GBK")).length/16+1:(ioremark.getBytes("GBK")).length/16);
                    } else {
                        printCountList.add((showProductName.getBytes("GBK")).length%36>0?(showProductName.getBytes("GBK")).length/36+1:(showProductName.getBytes("GBK")).length/36);
                        printCountList.add((productCode.getBytes("GBK")).length%14>0?(productCode.getBytes("GBK")).length/14+1:(productCode.getBytes("GBK")).length/14);
                        printCountList.add(((iocount+unitName).getBytes("GBK")).length%14>0?((iocount+unitName).getBytes("GBK")).length/14+1:((iocount+unitName).getBytes("GBK")).length/14);
                        printCountList.add((ioremark.getBytes("GBK")).length%26>0?(ioremark.getBytes("GBK")).length/26+1:(ioremark.getBytes("GBK")).length/26);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // 记录一下几串字符串，当前偏移到哪一个了
                int productNameOffset = 0;
                int remarkOffset = 0;
                // One output line per pass, up to the tallest column. A column that has run out of
                // lines prints an empty cell, so shorter columns stay blank while a long name or
                // remark keeps wrapping.
                for (int i=1; i<=Collections.max(printCountList); i++) {
                    String printProductName = "";
                    String printProductCode = "";
                    String printIocount = "";
                    String printIoremark = "";
                    String printPcCode = "";
                    String printPcEndDate = "";

                    // 商品名称
                    if (printCountList.get(0)<i) {
                        printProductName = "";
                    } else {
                        if (UserLoginInfo.getInstances().getIsOpenQPB()) {
                            // This takes up to 30 characters from the offset, lets printLenth fit
                            // them to width 30, and prints that many characters. The offset then
                            // advances by the same computed length, so the next line continues
                            // exactly where this one stopped. The two expressions must stay
                            // identical.
                            printProductName = StringUtil.subString(showProductName, productNameOffset, productNameOffset + StringUtil.printLenth(StringUtil.subString(showProductName, productNameOffset, productNameOffset + 30), 30));
                            productNameOffset += StringUtil.printLenth(StringUtil.subString(showProductName, productNameOffset, productNameOffset + 30), 30);
                        } else {
                            printProductName = StringUtil.subString(showProductName, productNameOffset, productNameOffset + StringUtil.printLenth(StringUtil.subString(showProductName, productNameOffset, productNameOffset + 36), 36));
                            productNameOffset += StringUtil.printLenth(StringUtil.subString(showProductName, productNameOffset, productNameOffset + 36), 36);
                        }
                    }

                    // 商品编号
                    if (printCountList.get(1)<i) {
                        printProductCode="";
                    } else if (printCountList.get(1)==i) {
                        if (UserLoginInfo.getInstances().getIsOpenQPB()) {
                            // On the column's last line the rest of the code is printed; earlier
                            // lines take 14-character slices. Example: a count of 3 prints [0,14),
                            // [14,28), then from 28 to the end.
                            printProductCode = productCode.substring(14*(i-1));
                        } else {
                            printProductCode = productCode.substring(14*(i-1));
                        }
                    } else {
                        if (UserLoginInfo.getInstances().getIsOpenQPB()) {
                            printProductCode = productCode.substring(14*(i-1), 14*i);
                        } else {
                            printProductCode = productCode.substring(14*(i-1), 14*i);
                        }
                    }

                    // 数量
                    if (printCountList.get(2)<i) {
                        printIocount="";
                    } else if (printCountList.get(2)==i) {
                        if (UserLoginInfo.getInstances().getIsOpenQPB()) {
                            // The combined count and unit text is sliced in steps of 8 in the
                            // six-column layout and in steps of 14 in the four-column layout,
                            // matching their column widths.
                            printIocount = (iocount+unitName).substring(8*(i-1));
                        } else {
                            printIocount = (iocount+unitName).substring(14*(i-1));
                        }
                    } else {
                        if (UserLoginInfo.getInstances().getIsOpenQPB()) {
                            printIocount = (iocount+unitName).substring(8*(i-1), 8*i);
                        } else {
                            printIocount = (iocount+unitName).substring(14*(i-1), 14*i);
                        }
                    }

                    // Batch code and end date are cut into 10-character slices, using the same
                    // last-line rule as the product code. The remark then follows at width 16.
                    if (UserLoginInfo.getInstances().getIsOpenQPB()) {
                        // 批次
                        if (printCountList.get(3)<i) {
                            printPcCode="";
                        } else if (printCountList.get(3)==i) {
                            printPcCode = pcCode.substring(10*(i-1));
                        } else {
                            printPcCode = pcCode.substring(10*(i-1), 10*i);
                        }

                        // 到期日期
                        if (printCountList.get(4)<i) {
                            printPcEndDate="";
                        } else if (printCountList.get(4)==i) {
                            printPcEndDate = pcEndDate.substring(10*(i-1));
                        } else {
                            printPcEndDate = pcEndDate.substring(10*(i-1), 10*i);
                        }

                        // 备注
                        if (printCountList.get(5)<i) {
                            printIoremark="";
                        } else {
                            // The remark is wrapped through printLenth in the same way as the
                            // name, at width 16 here and at width 26 in the four-column layout.
                            printIoremark = StringUtil.subString(ioremark, remarkOffset, remarkOffset + StringUtil.printLenth(StringUtil.subString(ioremark, remarkOffset, remarkOffset + 16), 16));
                            remarkOffset += StringUtil.printLenth(StringUtil.subString(ioremark, remarkOffset, remarkOffset + 16), 16);
                        }
                    } else {
                        // 备注
                        if (printCountList.get(3)<i) {
                            printIoremark="";
                        } else {
                            printIoremark = StringUtil.subString(ioremark, remarkOffset, remarkOffset + StringUtil.printLenth(StringUtil.subString(ioremark, remarkOffset, remarkOffset + 26), 26));
                            remarkOffset += StringUtil.printLenth(StringUtil.subString(ioremark, remarkOffset, remarkOffset + 26), 26);
                        }
                    }
                    // The first line of an item passes true as the last formatPrintStrTo argument
                    // for every column except the name. Continuation lines pass false. The header
                    // and total rows pass true throughout.
                    boolean isNewline = i==1;
                    if (UserLoginInfo.getInstances().getIsOpenQPB()) {
                        printDataBusiness.send(StringUtil.formatPrintStr(" ",4)+"│"
                                + StringUtil.formatPrintStrTo(printProductName, 30, false)
                                + StringUtil.formatPrintStrTo(printProductCode, 14, isNewline)
                                + StringUtil.formatPrintStrTo(printIocount, 8, isNewline)
                                + StringUtil.formatPrintStrTo(printPcCode, 10, isNewline)
                                + StringUtil.formatPrintStrTo(printPcEndDate, 10, isNewline)
                                + StringUtil.formatPrintStrTo(printIoremark, 16, isNewline)
                                +"\n",
                                PrintDataBusiness.BYTE_COMMANDS[17]);
                    } else {
                        printDataBusiness.send(StringUtil.formatPrintStr(" ",4)+"│"
                                        + StringUtil.formatPrintStrTo(printProductName, 36, false)
                                        + StringUtil.formatPrintStrTo(printProductCode, 14, isNewline)
                                        + StringUtil.formatPrintStrTo(printIocount, 14, isNewline)
                                        + StringUtil.formatPrintStrTo(printIoremark, 26, isNewline)
                                        +"\n",
                                PrintDataBusiness.BYTE_COMMANDS[17]);
                    }
                }
                // A separator is drawn between items but not after the last one, because the
                // unconditional separator just after the loop closes off the final item before the
                // total row.
                if (local_i!=list.size()-1) {
                    printDataBusiness.send(StringUtil.formatPrintStr(" ",4) + middleStr + "\n", PrintDataBusiness.BYTE_COMMANDS[17]);
                }
            }
            printDataBusiness.send(StringUtil.formatPrintStr(" ",4)+middleStr+"\n", PrintDataBusiness.BYTE_COMMANDS[17]);

            // The summed total is formatted to the count decimal digits and then passed through
            // getStockCount. Example: rows 2 and 1.5 give total 3.5 before formatting.
            String zongjiStr = ""+StringUtil.getStockCount(StringUtil.doubleToStringForCount(total,
                    UserLoginInfo.getInstances().getCountDecimalDigits()));
            if (UserLoginInfo.getInstances().getIsOpenQPB()) {
                printDataBusiness.send(StringUtil.formatPrintStr(" ",4)+"│"
                                + StringUtil.formatPrintStrTo("合计", 30, true)
                                + StringUtil.formatPrintStrTo("", 14, true)
                                + StringUtil.formatPrintStrTo(zongjiStr, 8, true)
                                + StringUtil.formatPrintStrTo("", 10, true)
                                + StringUtil.formatPrintStrTo("", 10, true)
                                + StringUtil.formatPrintStrTo("", 16, true)
                                +"\n",
                        PrintDataBusiness.BYTE_COMMANDS[17]);
            } else {
                printDataBusiness.send(StringUtil.formatPrintStr(" ",4)+"│"
                                + StringUtil.formatPrintStrTo("合计", 36, true)
                                + StringUtil.formatPrintStrTo("", 14, true)
                                + StringUtil.formatPrintStrTo(zongjiStr, 14, true)
                                + StringUtil.formatPrintStrTo("", 26, true)
                                +"\n",
                        PrintDataBusiness.BYTE_COMMANDS[17]);
            }

            // Bottom border closes the table before the lines below it, which are ordinary text.
            printDataBusiness.send(StringUtil.formatPrintStr(" ",4)+bottomStr+"\n", PrintDataBusiness.BYTE_COMMANDS[17]);
            String freightStr = BusiUtil.getValue(billData,"Freight");

            // 物流信息合并起来展示
            if(StringUtil.isStringNotEmpty(logisticNo) || StringUtil.isStringNotEmpty(logisticCompany)
                    || (StringUtil.isStringNotEmpty(freightStr) && !"0".equals(freightStr))){
                printDataBusiness.send(StringUtil.formatPrintStr(" ",4)
                        + StringUtil.formatPrintStr("物流公司:"+logisticCompany,  26)
                        +StringUtil.formatPrintStr("物流单号："+logisticNo, 25)
                        +StringUtil.formatPrintStr("运费(元):"+freight, 26)
                        +StringUtil.formatPrintStr("结算账户:"+accountName, 26)+"\n");
            }

            // Handler, business date, creator and creation date share one line, in cells of width
            // 26, 25, 26 and 25.
            printDataBusiness.send(StringUtil.formatPrintStr(" ",4)
                    +StringUtil.formatPrintStr("经手人:"+ioUserName,26)
                    +StringUtil.formatPrintStr("业务日期:"+busiDate,25)
                    +StringUtil.formatPrintStr("制单人:"+createUserName,26)
                    +StringUtil.formatPrintStr("制单日期:"+createDate,25)+"\n");

            // The remark is wrapped near 100 columns. The loop runs from 1 to one less than the
            // rounded-up line count, fitting each chunk with printLenth at width 102. The leftover
            // text from j is printed afterwards. Example: 250 bytes gives 3 lines, the loop prints
            // 2, and the tail prints the rest.
            if (billData.has("IORemark")) {
                try {
                    String remark = "备注:" + billData.getString("IORemark");
                    // 记录当前备注打印到了第几个字符串
                    int j=0;
                    for (int i=1; i<((remark.getBytes("GBK")).length%100>0?(remark.getBytes("GBK")).length/100+1:(remark.getBytes("GBK")).length/100); i++) {
                        String printremark = StringUtil.subString(remark, j, j + StringUtil.printLenth(StringUtil.subString(remark, j, j + 102), 102));
                        j += StringUtil.printLenth(StringUtil.subString(remark, j, j + 102), 102);
                        printDataBusiness.send(StringUtil.formatPrintStr(" ",4)+printremark+"\n");
                    }
                    if (j<remark.length()) {
                        printDataBusiness.send(StringUtil.formatPrintStr(" ",4)+remark.substring(j)+"\n");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // Closing dashed rule of width 101, matching the equals rule at the top of the A4
            // body.
            printDataBusiness.send(StringUtil.formatPrintStr(" ",4)+formatRepeatedPrintStr("-", 101));
            Date nowDate = new Date();
            String formatStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(nowDate);

            // Unlike the narrow layouts, A4 footer lines are not centred. Each one is printed
            // after the 4-wide margin.
            if (StringUtil.isStringNotEmpty(footer)) {
                String[] footers = footer.split("\n");
                for(String r: footers) {
                    // 打印尾部信息
                    printDataBusiness.send(StringUtil.formatPrintStr(" ",4) + r + "\n");
                }
            }
            // The print time is sent last with no trailing newline, and then BYTE_COMMANDS[16] is
            // sent on its own.
            printDataBusiness.send("\n"+StringUtil.formatPrintStr(" ",4)+"打印时间: "+formatStr);
            printDataBusiness.send("", PrintDataBusiness.BYTE_COMMANDS[16]);
        }
        // Every type reaches this point, including types that matched no branch, so the end
        // sequence is always sent with the original type.
        printDataBusiness.sendPrintEnd(type);
        BusiUtil.sleep(sleepTime);
        // Four blank lines followed by BYTE_COMMANDS[20]. Any exception here is swallowed, so the
        // printed mark and finish() below still run.
        try {
            printDataBusiness.send(" \n");
            printDataBusiness.send(" \n");
            printDataBusiness.send(" \n");
            printDataBusiness.send(" \n");
            printDataBusiness.send("", PrintDataBusiness.BYTE_COMMANDS[20]);
        } catch (Exception e) {}

        // A BusiNo containing 单号 has its first three characters dropped before it is recorded. For
        // example, 单号:A001 becomes A001, which assumes the prefix and a one-character separator
        // come first.
        String busino = BusiUtil.getValue(billData, "BusiNo");
        if (busino.contains("单号")) {
            busino = busino.substring(3, busino.length());
        }
        // 标记单据已打印
        this.saleAndStorageBusiness.setPrinted("1", BusiUtil.getValue(billData, "BusiId"), busino, "4");

        // Closes the activity once printing has been sent, so each visit to this screen prints one
        // bill.
        finish();
    }

}
