/*
 * Formats a stock transfer slip from a transfer JSON object and sends it line by line to a
 * PrintDataBusiness, in a 32-column layout for the 58 methods and a 48-column layout for the 80
 * methods. Each public print method first runs loadPrintConfig, which overwrites the static flag
 * fields that both methods share. It then sends the title, the warehouse and handler header, a
 * name line and a count row for each TranDetails entry, a total, the optional fee, account and
 * remark lines, and a footer of matching width, and finally calls sendPrintEnd. Both public
 * methods are static synchronized, so they lock the class and one print's config cannot be
 * replaced by another's while it runs.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.business.PrintDataBusiness;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrintTransferUtil {

    /**
     * Title printed above the slip, split on \n so each part is centered on its own line. Like the
     * other fields here, it is rewritten by loadPrintConfig on every print and then read by the
     * layout methods.
     */
    private static String TopTitle = "";
    /**
     * Only the exact string "1" selects the enlarged title path, which halves the centering width
     * and sends each line with BYTE_COMMANDS[4] attached.
     */
    private static String IsEnlargeFont = "";
    private static String BottomTitle = "";
    /**
     * The five show flags start as "1". Each section prints only when its flag equals "1"; any
     * other value hides it.
     */
    private static String show_other_fee = "1";
    private static String show_account = "1";
    private static String show_remark = "1";
    private static String showPropertyList ="1";
    private static String showBarCode ="1";
    /**
     * 加载打印配置
     */
    private static void loadPrintConfig(JSONObject printConfig) throws Exception{
        // TopTitle, IsEnlargeFont and BottomTitle are required, because org.json getString throws
        // JSONException when a key is missing. That aborts the print before anything is sent.
        TopTitle=printConfig.getString("TopTitle");
        IsEnlargeFont=printConfig.getString("IsEnlargeFont");
        BottomTitle=printConfig.getString("BottomTitle");
        
        // A missing FieldN falls back to the "1" default.
        show_other_fee = "1";
        show_account = "1";
        show_remark = "1";
        showPropertyList = "1";
        showBarCode = "1";
        // The reset above is needed because the fields are static. Without it, a section hidden by
        // one config would stay hidden for a later config that omits that FieldN key.
        if(printConfig.has("Field1")){
            show_other_fee=printConfig.getString("Field1");
        }
        if(printConfig.has("Field2")){
            show_account=printConfig.getString("Field2");
        }
        if(printConfig.has("Field3")){
            show_remark=printConfig.getString("Field3");
        }
        if(printConfig.has("Field4")){
            showPropertyList=printConfig.getString("Field4");
        }
        if(printConfig.has("Field5")){
            showBarCode=printConfig.getString("Field5");
        }
    }

    /**
     * Ends an 80 slip with the print time and each \n-separated footer line, all centered in 48
     * columns, before the optional blank rows.
     */
    private static void printFooter80(String footer, PrintDataBusiness manager,String PrintStyle) {
        manager.send(StringUtil.formatPrintStrToCenterNew("打印时间："+DateUtil.getNowDateStr(), 48, false));
        manager.send("\n");
        if(StringUtil.isStringNotEmpty(footer)){
            String[] remarks = footer.split("\n");
            for (String str :remarks){
                manager.send(StringUtil.formatPrintStrToCenterNew(str, 48, false)+"\n");
            }
        }
        BusiUtil.sleep(PrintStyle);
        // 如果是原生SDK打印类型走else 不需要添加尾部空行
        if(!BusiUtil.isPTSDKPrint(PrintStyle)){
            manager.send(StringUtil.formatPrintStrToCenterNew(" ", 48, false)+"\n");
            manager.send(StringUtil.formatPrintStrToCenterNew(" ", 48, false)+"\n");
            manager.send(StringUtil.formatPrintStrToCenterNew(" ", 48, false)+"\n");
        }
    }

    /**
     * 调拨打印
     */
    public static synchronized void printTransfer58(PrintDataBusiness manager, JSONObject printConfig, JSONObject transfer, String printType) throws Exception {
        LogUtil.d(BusiUtil.Log_Tag,"开始立即打印里的打印方法");
        // Must run before any field below is read, since it refreshes the static flags from
        // printConfig for this print.
        loadPrintConfig(printConfig);
        // With IsEnlargeFont "1", each title line is centered in 16 columns instead of 32.
        if(StringUtil.isStringNotEmpty(TopTitle)){
            String[] remarks = TopTitle.split("\n");
            for (String str :remarks){
                if(IsEnlargeFont.equals("1")){
                    manager.send(StringUtil.formatPrintStrToCenterNew(str, 16, false)+"\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                }else{
                    manager.send(StringUtil.formatPrintStrToCenterNew(str, 32, false)+"\n");
                }
            }
        }
        manager.send(StringUtil.formatPrintStrToCenterNew("调拨单", 32, false)+"\n");
        manager.send(StringUtil.formatRepeatedPrintStr("-", 32));
        //TranNo	BarCode	ProductName	TranCount	IsDecimal	TranRemark	OtherFee	AccountName
        //OutWarehouseName InWarehouseName TranDate TranUserName
        String TranNo=BusiUtil.getValue(transfer,"TranNo");
        // Header values are read through BusiUtil.getValue, while the detail keys below are read
        // with getString, which throws JSONException when a key is absent.
        String OutWarehouseName=BusiUtil.getValue(transfer,"OutWarehouseName");
        String InWarehouseName=BusiUtil.getValue(transfer,"InWarehouseName");
        String TranUserName=BusiUtil.getValue(transfer,"TranUserName");
        String TranDate=BusiUtil.getValue(transfer,"TranDate");

        manager.send(StringUtil.formatPrintStr("出库仓库："+ OutWarehouseName, 32));
        manager.send("\n");
        manager.send(StringUtil.formatPrintStr("入库仓库："+ InWarehouseName, 32));
        manager.send("\n");
        manager.send(StringUtil.formatPrintStr("经手人："+ TranUserName, 32)+"\n");
        // Only the first 10 characters of TranDate are printed. A TranDate shorter than 10
        // characters makes substring throw StringIndexOutOfBoundsException.
        manager.send(StringUtil.formatPrintStr("日期："+TranDate.substring(0,10), 32));
        manager.send("\n");
        manager.send(StringUtil.formatPrintStr("单号："+TranNo, 32));
        manager.send("\n");
        manager.send(StringUtil.formatRepeatedPrintStr("=", 32));
        BusiUtil.sleep(printType);

        // Column widths 16 + 10 + 6 add up to the 32-column row. The count rows and the total row
        // reuse the same split, so the figures line up under 数量 and 单位.
        manager.send(StringUtil.formatPrintStr("商品", 16)+ StringUtil.formatPrintStrToCenterNew("数量", 10, true)+StringUtil.formatPrintStrToCenterNew("单位", 6, true));
        manager.send("\n");

        // getJSONArray throws when TranDetails is missing. An empty array prints only the column
        // header and a total built from zero.
        JSONArray items = transfer.getJSONArray("TranDetails");
        double total=0;
        for(int i = 0, len = items.length(); i< len; i++){
            // Each detail must carry every key read below, including IsDecimal. org.json throws on
            // any missing one, which ends the print partway with the earlier lines already sent.
            JSONObject item = items.getJSONObject(i);
            //ProductName ProductForm  UnitName
            String ProductName = item.getString("ProductName");
            String ProductForm = item.getString("ProductForm");
            String UnitName=item.getString("UnitName");
            String PropertyList=item.getString("PropertyList");
            String BarCode=item.getString("BarCode");
            String TranCount=item.getString("TranCount");
            // The total sums the raw counts before per-line rounding and prints rounded to the
            // count decimal digits.
            total=total+ StringUtil.strToDouble(TranCount);
            // Counts with IsDecimal 1 are reformatted to the user's count decimal digits. Any
            // other value prints the TranCount string unchanged.
            if(1==item.getInt("IsDecimal")){
                TranCount=StringUtil.doubleToStringForCount(StringUtil.strToDouble(TranCount), UserLoginInfo.getInstances().getCountDecimalDigits());
            }

            if("1".equals(showPropertyList)){
                // A PropertyList that already starts with "/" is appended as is. Otherwise a "/"
                // separator is added. Both "/Red" and "Red" after ProductName "Tea" and
                // ProductForm "500g" give "Tea/500g/Red".
                if(PropertyList.startsWith("/")){
                    ProductName=ProductName+(StringUtil.isStringEmpty(ProductForm)?"":("/" + ProductForm))+(StringUtil.isStringEmpty(PropertyList)?"":PropertyList);
                } else {
                    ProductName=ProductName+(StringUtil.isStringEmpty(ProductForm)?"":("/" + ProductForm))+(StringUtil.isStringEmpty(PropertyList)?"":("/" + PropertyList));
                }
            }
            // With showBarCode "1" and a non-empty BarCode, the code goes in front in 【】 brackets,
            // so BarCode "690" and "Tea/500g" give "【690】Tea/500g". This runs after the property
            // step, so the barcode leads the whole name.
            if("1".equals(showBarCode)) {
                if (StringUtil.isStringNotEmpty(BarCode))
                    ProductName = "\u3010" + BarCode + "\u3011" + ProductName;
            }
            // The name line is sent unpadded on its own row. The count row that follows leaves the
            // first 16 columns blank, so count and unit sit under their headers.
            manager.send(ProductName+"\n");
            manager.send(StringUtil.formatPrintStrToCenterNew("", 16, true)+ StringUtil.formatPrintStrToCenterNew(TranCount, 10, true)+StringUtil.formatPrintStrToCenterNew(UnitName, 6, true));
            manager.send("\n");
            BusiUtil.sleep(printType);
        }
        manager.send(StringUtil.formatRepeatedPrintStr("=", 32));
        // The total always goes through doubleToStringForCount, even when every item had IsDecimal
        // 0.
        manager.send(StringUtil.formatPrintStr("合计", 16)+StringUtil.formatPrintStrToCenterNew(StringUtil.doubleToStringForCount(total, UserLoginInfo.getInstances().getCountDecimalDigits()), 10, true)+
                StringUtil.formatPrintStrToCenterNew("", 6, true));
        manager.send("\n");
        manager.send(StringUtil.formatRepeatedPrintStr("-", 32));
        BusiUtil.sleep(printType);
        if ("1".equals(show_other_fee)){
            // OtherFee, AccountName and TranRemark are read with getString only when their flag is
            // "1", so a missing key throws only for a section that is shown. The fee is formatted
            // with BaseActivity.MoneyDecimalDigits, not the count digits.
            manager.send("其他费用："+ StringUtil.parseMoneyEdit(transfer.getString("OtherFee"), BaseActivity.MoneyDecimalDigits));
            manager.send("\n");
        }
        if ("1".equals(show_account)){
            String txt = "结算方式：";
            // An empty AccountName prints 无 after the label.
            txt = txt + (StringUtil.isStringNotEmpty(transfer.getString("AccountName")) ? transfer.getString("AccountName") : "无");
            manager.send(txt);
            manager.send("\n");
        }
        if ("1".equals(show_remark)){
            manager.send("备注："+StringUtil.replaceNullStr(transfer.getString("TranRemark"))+"\n");
        }
        BusiUtil.sleep(printType);
        // The 32-column footer must match this layout, since printFooter80 centers in 48.
        printFooter58(BottomTitle, manager,printType);
        //58标签打印
        manager.sendPrintEnd(58,false);
        try{ // 可能发送失败，所以这里try、catch下
            // These sends come after sendPrintEnd, and any exception they raise is discarded. The
            // method therefore returns normally once sendPrintEnd has returned.
            manager.send(" \n");
            manager.send("", PrintDataBusiness.BYTE_COMMANDS[20]);
        }catch (Exception e){}

    }

    /**
     * 调拨打印
     */
    public static synchronized void printTransfer80(PrintDataBusiness manager, JSONObject printConfig, JSONObject transfer, String printType) throws Exception {
        LogUtil.d(BusiUtil.Log_Tag,"开始立即打印里的打印方法");
        // Same steps as printTransfer58, but with a 48-column row. The differences are in the
        // header lines and the column widths.
        loadPrintConfig(printConfig);
        if(StringUtil.isStringNotEmpty(TopTitle)){
            String[] remarks = TopTitle.split("\n");
            for (String str :remarks){
                if(IsEnlargeFont.equals("1")) {
                    // Enlarged title lines center in 24 columns instead of 48.
                    manager.send(StringUtil.formatPrintStrToCenterNew(str, 24, false)+"\n", PrintDataBusiness.BYTE_COMMANDS[4]);
                }else{
                    manager.send(StringUtil.formatPrintStrToCenterNew(str, 48, false)+"\n");
                }
            }
        }
        manager.send(StringUtil.formatPrintStrToCenterNew("调拨单", 48, false)+"\n");
        manager.send(StringUtil.formatRepeatedPrintStr("-", 48));
        String TranNo=BusiUtil.getValue(transfer,"TranNo");
        String OutWarehouseName=BusiUtil.getValue(transfer,"OutWarehouseName");
        String InWarehouseName=BusiUtil.getValue(transfer,"InWarehouseName");
        String TranUserName=BusiUtil.getValue(transfer,"TranUserName");
        String TranDate=BusiUtil.getValue(transfer,"TranDate");

        // The warehouse and number lines are sent without padding in this layout.
        manager.send("出库仓库："+ OutWarehouseName);
        manager.send("\n");
        manager.send("入库仓库："+ InWarehouseName);
        manager.send("\n");
        // The handler name is padded to 24 columns, so the date starts at mid-row on the same
        // line.
        manager.send(StringUtil.formatPrintStr("经手人："+ TranUserName, 24) + "日期："+TranDate.substring(0,10));
        manager.send("\n");
        manager.send("单号："+TranNo);
        manager.send("\n");
        manager.send(StringUtil.formatRepeatedPrintStr("=", 48));
        BusiUtil.sleep(printType);

        // Three 16-column cells fill the 48-column row, with the name label left-aligned and 数量
        // and 单位 centered. The item and total rows reuse the 16/16/16 split.
        manager.send(StringUtil.formatPrintStr("商品", 16)+ StringUtil.formatPrintStrToCenterNew("数量", 16, true)+StringUtil.formatPrintStrToCenterNew("单位", 16, true));
        manager.send("\n");

        JSONArray items = transfer.getJSONArray("TranDetails");
        double total=0;
        for(int i = 0, len = items.length(); i< len; i++){
            JSONObject item = items.getJSONObject(i);
            String ProductName = item.getString("ProductName");
            String ProductForm = item.getString("ProductForm");
            String UnitName=item.getString("UnitName");
            String PropertyList=item.getString("PropertyList");
            String BarCode=item.getString("BarCode");

            String TranCount=item.getString("TranCount");
            total=total+ StringUtil.strToDouble(TranCount);
            if(1==item.getInt("IsDecimal")){
                TranCount=StringUtil.doubleToStringForCount(StringUtil.strToDouble(TranCount), UserLoginInfo.getInstances().getCountDecimalDigits());
            }

            // Name building and the barcode prefix follow the same rules as the 58 layout.
            if("1".equals(showPropertyList)){
                if(PropertyList.startsWith("/")){
                    ProductName=ProductName+(StringUtil.isStringEmpty(ProductForm)?"":("/" + ProductForm))+(StringUtil.isStringEmpty(PropertyList)?"":PropertyList);
                } else {
                    ProductName=ProductName+(StringUtil.isStringEmpty(ProductForm)?"":("/" + ProductForm))+(StringUtil.isStringEmpty(PropertyList)?"":("/" + PropertyList));
                }
            }
            if("1".equals(showBarCode)) {
                if (StringUtil.isStringNotEmpty(BarCode))
                    ProductName = "\u3010" + BarCode + "\u3011" + ProductName;
            }
            manager.send(ProductName+"\n");
            manager.send(StringUtil.formatPrintStrToCenterNew("", 16, true)+ StringUtil.formatPrintStrToCenterNew(TranCount, 16, true)+StringUtil.formatPrintStrToCenterNew(UnitName, 16, true));
            manager.send("\n");
            BusiUtil.sleep(printType);
        }
        manager.send(StringUtil.formatRepeatedPrintStr("=", 48));
        manager.send(StringUtil.formatPrintStr("合计", 16)+StringUtil.formatPrintStrToCenterNew(StringUtil.doubleToStringForCount(total, UserLoginInfo.getInstances().getCountDecimalDigits()), 16, true)+
                StringUtil.formatPrintStrToCenterNew("", 16, true));
        manager.send("\n");
        manager.send(StringUtil.formatRepeatedPrintStr("-", 48));
        BusiUtil.sleep(printType);

        if ("1".equals(show_other_fee)){
            manager.send("其他费用："+ StringUtil.parseMoneyEdit(transfer.getString("OtherFee"), BaseActivity.MoneyDecimalDigits));
            manager.send("\n");
        }
        if ("1".equals(show_account)){
            String txt = "结算方式：";
            txt = txt + (StringUtil.isStringNotEmpty(transfer.getString("AccountName")) ? transfer.getString("AccountName") : "无");
            manager.send(txt);
            manager.send("\n");
        }

        if ("1".equals(show_remark)){
            manager.send("备注："+StringUtil.replaceNullStr(transfer.getString("TranRemark"))+"\n");
        }
        BusiUtil.sleep(printType);
        // printFooter80 centers its lines in 48 columns to match this layout.
        printFooter80(BottomTitle, manager,printType);
        //80标签打印
        manager.sendPrintEnd(80,false);
        // As in the 58 layout, failures of these post-end sends are swallowed.
        try{ // 可能发送失败，所以这里try、catch下
            manager.send(" \n");
            manager.send("", PrintDataBusiness.BYTE_COMMANDS[20]);
        }catch (Exception e){}

    }

    /**
     * Same footer as printFooter80, but centered in 32 columns. When isStringNotEmpty rejects the
     * footer text, only the print time line comes before the blank rows.
     */
    private static void printFooter58(String footer, PrintDataBusiness manager, String PrintStyle) {
        manager.send(StringUtil.formatPrintStrToCenterNew("打印时间："+DateUtil.getNowDateStr(), 32, false));
        manager.send("\n");
        if(StringUtil.isStringNotEmpty(footer)){
            String[] remarks = footer.split("\n");
            for (String str :remarks){
                manager.send(StringUtil.formatPrintStrToCenterNew(str, 32, false)+"\n");
            }

        }
        BusiUtil.sleep(PrintStyle);
        // 如果是原生SDK打印类型走else 不需要添加尾部空行
        if(!BusiUtil.isPTSDKPrint(PrintStyle)){
            manager.send(StringUtil.formatPrintStrToCenterNew(" ", 32, false)+"\n");
            manager.send(StringUtil.formatPrintStrToCenterNew(" ", 32, false)+"\n");
            manager.send(StringUtil.formatPrintStrToCenterNew(" ", 32, false)+"\n");
        }
    }


}
