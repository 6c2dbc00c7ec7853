/*
 * Wraps a single shared LPAPI instance to connect to a label printer and print product labels or a
 * plain text list. Both init overloads create the instance lazily and only once, so whichever runs
 * first decides whether a callback is attached. openPrinter finds an address through
 * IDzPrinter.Factory and opens it synchronously, and getstate and isPrinterConnected read the
 * connection state. printResources picks one of four fixed layouts from the label type and map
 * size. Each layout starts a job in millimetres, draws text and a barcode, and commits with
 * createJobOptions.
 */
package com.obbedor.wise.seller.activity.print;

import android.os.Bundle;
import android.text.TextUtils;

import com.dothantech.lpapi.LPAPI;
import com.dothantech.printer.IDzPrinter;
import com.obbedor.app.core.common.StringUtil;

import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JCPrinter {
    /**
     * Shared by every static method. getstate, close and printTemplate use it without calling
     * init, so one of the init overloads must have run first.
     */
    private static LPAPI printer;

    /**
     * A callback given after the instance exists is not used, because the instance is only created
     * while printer is null.
     */
    public static void init(LPAPI.Callback callback) {
        if (printer == null) {
            printer = LPAPI.Factory.createInstance(callback);
        }
    }

    /**
     * True when at least one printer reported by the factory has a name accepted by
     * isSupportedPrinterName; the loop stops at the first match.
     */
    public static boolean isSupport(){
        boolean support = false;
        for (IDzPrinter.PrinterAddress address : IDzPrinter.Factory.getAllPrinters()) {
            if (isSupportedPrinterName(address.shownName)) {
                support = true;
                break;
            }
        }
        return support;
    }

    private static boolean isSupportedPrinterName(String name) {
        if (TextUtils.isEmpty(name))
            return false;
        // Accepts, ignoring case, B11, an optional single letter, a hyphen and 8 to 12 digits,
        // e.g. b11-12345678 or B11S-123456789012. A name with 7 digits or trailing text fails,
        // because matches needs the whole string to fit.
        Pattern pattern = Pattern.compile("^B[1]{2}[a-zA-Z]?-\\d{8,12}$", Pattern.CASE_INSENSITIVE );
        Matcher matcher = pattern.matcher(name);
        if( matcher.matches() ) {
            return true;
        }
        return false;
    }

    public static boolean openPrinter(String printerName, LPAPI.Callback callback){
        init(callback);
        // When already connected it returns true at once, without comparing printerName with the
        // open printer. Otherwise it opens the first listed address whose name passes the name
        // check, and returns false when none does.
        if (!getstate()){
            for (IDzPrinter.PrinterAddress address : IDzPrinter.Factory.getAllPrinters(printerName)) {
                if (isSupportedPrinterName(address.shownName)) {
                    return printer.openPrinterByAddressSync(address);
                }
            }
            return false;
        }
        return true;
    }

    public static boolean getstate(){
        IDzPrinter.PrinterState state = printer.getPrinterState();
        // Any state other than null, Disconnected and Connecting counts as connected.
        if( state != null && !state.equals(IDzPrinter.PrinterState.Disconnected) && !state.equals(IDzPrinter.PrinterState.Connecting) ) {
            return true;
        }
        return false;
    }

    public static void close(){
        printer.closePrinter();
    }

    /**
     * Returns a display message rather than a flag. Each layout needs an exact pair of label type
     * and map size: type 3 with 3 entries, 4 with 3, 6 with 5, and 5 with 6. A non-empty map with
     * any other pair leaves success false and yields the print-failed message. A null or empty map
     * yields the parameter-error message.
     */
    public static String printResources(int labeType, Map<String,String> hash, LPAPI.Callback callback, int printNum){
        init(callback);
        boolean success = false;
        String msg;
        if (TextUtils.isEmpty(StringUtil.intToString(labeType))){
            msg = "打印失败";
        } else if(hash != null && hash.size()>0){
            if (hash.size() == 3 && labeType == 3){//名称日期条码
                success = printNameDateBarcode(printer, hash,printNum);
            }
            if (hash.size() == 3 && labeType == 4){//名称价格条码
                success = printNamePriceBarcode(printer, hash,printNum);
            }
            if (hash.size() == 5 && labeType == 6){//名称编号规格价格条码
                success = printSizeLabel(printer, hash, printNum);
            }
            if (hash.size() == 6 && labeType == 5){//名称编号规格颜色价格条码
                success = printFullLabel(printer, hash, printNum);
            }
            msg = success?"打印成功":"打印失败";
        }else{
            msg = "打印参数错误";
        }
        return msg;
    }

    private static boolean printNameDateBarcode(LPAPI printer,Map<String,String> data,int printNum){//名称日期条码
        String name = data.get("NAME");
        String date = data.get("DATE");
        String gridvalue = data.get("BARCODE");
        // The page is 30 by 20 mm. With offset 1 the two text lines start at 2, 2 and 2, 5, and
        // the barcode is placed at 1, 9 with a 26 by 10 box, ending at 19 inside the page.
        double pageWidth = 30, pageHeight = 20;//单位毫米
        int direction = 0;//90是逆时针旋转90度
        printer.startJob(pageWidth,pageHeight,direction);//创建标签Job
        double offset = 1;
        printer.drawText(name, offset + offset * 1, offset + offset * 1, pageWidth - offset, pageHeight/3, 2);
        printer.drawText(date, offset + offset * 1, offset + offset * 4, pageWidth - offset, pageHeight/3, 2);
        printer.setItemHorizontalAlignment(1);//居中
        printer.draw1DBarcode(gridvalue, 60, offset * 1, 2 + offset * 7, pageWidth - 4*offset, 10, 3);
        return printer.commitJobWithParam(createJobOptions(printNum,0));
    }

    /**
     * Same geometry as printNameDateBarcode, with the price in place of the date.
     */
    private static boolean printNamePriceBarcode(LPAPI printer,Map<String,String> data,int printNum){//名称价格条码
        String name = data.get("NAME");
        String price = data.get("PRICE");
        String gridvalue = data.get("BARCODE");
        double pageWidth = 30, pageHeight = 20;//单位毫米
        int direction = 0;//90是逆时针旋转90度
        printer.startJob(pageWidth,pageHeight,direction);//创建标签Job
        double offset = 1;
        printer.drawText(name, offset + offset * 1, offset + offset * 1, pageWidth - offset, pageHeight/3, 2);
        printer.drawText(price, offset + offset * 1, offset + offset * 4, pageWidth - offset, pageHeight/3, 2);
        printer.setItemHorizontalAlignment(1);//居中
        printer.draw1DBarcode(gridvalue, 60, offset * 1, 2 + offset * 7, pageWidth - 4*offset, 10, 3);
        return printer.commitJobWithParam(createJobOptions(printNum,0));
    }

    private static boolean printSizeLabel(LPAPI printer,Map<String,String> data,int printNum){//名称编号规格价格条码
        String name = data.get("NAME");
        String size = data.get("SIZE");
        String no = data.get("NO");
        String gridvalue = data.get("BARCODE");
        String price = data.get("PRICE");
        // On the 40 by 60 mm page, offset 2 puts the name at 12, the number, size and price at 18,
        // 24 and 30, and the barcode at 38 with height 15, ending at 53.
        double pageWidth = 40, pageHeight = 60;//单位毫米
        int direction = 0;//90是逆时针旋转90度
        printer.startJob(pageWidth,pageHeight,direction);//创建标签Job
        double offset = 2;
        // A name longer than 10 characters starts 4 mm higher, at 8. A missing NAME entry gives
        // null and throws here.
        if(name.length()>10){
            printer.drawText(name, offset,  offset * 4, pageWidth - offset, pageHeight/3, 3.15);//名称
        }else{
            printer.drawText(name, offset,  offset * 6, pageWidth - offset, pageHeight/3, 3.15);//名称
        }
        printer.drawText(no, offset, offset * 9, pageWidth - offset, pageHeight/3, 3.15);//编号
        printer.drawText(size, offset, offset * 12, pageWidth - offset, pageHeight/3, 3.15);//规格
        printer.drawText(price, offset, offset * 15, pageWidth - offset, pageHeight/3, 3.15);//价格
        printer.setItemHorizontalAlignment(1);//居中
        printer.draw1DBarcode(gridvalue, 60, offset, offset * 19, pageWidth - 2*offset, 15, 3);//条码
        return printer.commitJobWithParam(createJobOptions(printNum,0));
    }


    private static boolean printFullLabel(LPAPI printer,Map<String,String> data,int printNum){//名称编号规格颜色价格条码
        String name = data.get("NAME");
        String size = data.get("SIZE");
        String color = data.get("COLOR");
        String gridvalue = data.get("BARCODE");
        String price = data.get("PRICE");
        String no = data.get("NO");
        // On the 40 by 80 mm page, offset 2 spaces the five rows 8 mm apart from 12 to 44. The
        // barcode starts at 4, 52 and is 32 wide and 15 high, ending at 67.
        double pageWidth = 40, pageHeight = 80;//单位毫米
        printer.startJob(pageWidth,pageHeight,0);//创建标签Job
        double offset = 2;
        printer.drawText(name, offset,  offset * 6, pageWidth - offset, pageHeight/3, 3.175);//名称
        printer.drawText(no, offset, offset * 10, pageWidth - offset, pageHeight/3, 3.175);//编号
        printer.drawText(size, offset, offset * 14, pageWidth - offset, pageHeight/3, 3.175);//规格
        printer.drawText(color, offset, offset * 18, pageWidth - offset, pageHeight/3, 3.175);//颜色
        printer.drawText(price, offset, offset * 22, pageWidth - offset, pageHeight/3, 3.175);//价格

        printer.setItemHorizontalAlignment(1);//居中
        printer.draw1DBarcode(gridvalue, 60, offset * 2, offset * 26, pageWidth - 4* offset, 15, 3);//条码

        return printer.commitJobWithParam(createJobOptions(printNum,0));
    }

    /**
     * Page height grows by 4 per entry, e.g. 5 entries give a 50 by 20 page with a text box 48
     * wide from 1, 1. The job commits with a gap type of 0 instead of job options.
     */
    public static boolean printTemplate(ArrayList data){//模板打印
        double h = data.size()*4;
        printer.startJob(50,h,0);
        String value = "";
        for (int i = 0; i < data.size()-1; i++){
            value = value + data.get(i).toString() +"\n";
        }

        printer.setItemHorizontalAlignment(0);//左对齐

        printer.drawText(value, 1, 1, 48, data.size()*3.7, 3.5);

        return printer.commitJobWithParam(createGapOptions(0));
    }

    private static Bundle createGapOptions(int gapType) {// 创建纸张间隙选项
        Bundle options = new Bundle();
        options.putInt("GAP_TYPE", gapType);
        return options;
    }


    /**
     * Callback-free variant of init; only one of the two overloads ever creates the instance.
     */
    public static void init() {
        if (printer == null) {
            printer = LPAPI.Factory.createInstance();
        }
    }

    /**
     * Opens the first address listed for printerName with no name-pattern check, and returns false
     * when the list is empty.
     */
    public static boolean openPrinter(String printerName){
        init();
        //获取打印机列表，连接第一台
        boolean isConnected = false;
        for (IDzPrinter.PrinterAddress address : IDzPrinter.Factory.getAllPrinters(printerName)) {
            isConnected = printer.openPrinterByAddressSync(address);
            break;
        }

        return isConnected;
    }

    public static boolean isPrinterConnected(){
        init();
        IDzPrinter.PrinterState state = printer.getPrinterState();
        if( state != null && !state.equals(IDzPrinter.PrinterState.Disconnected) && !state.equals(IDzPrinter.PrinterState.Connecting) ) {
            return true;
        }
        return false;
    }

    /**
     * Keys are only added for values other than the default. For example, (1, 0) gives an empty
     * Bundle while (3, 0) gives PRINT_COPIES 3. A printNum of 0 or less adds nothing, just like 1.
     */
    private static Bundle createJobOptions(int printNum,int direction) {// 创建Job选项
        Bundle options = new Bundle();
        if (direction != 0) {
            options.putInt("PRINT_DIRECTION", direction);
        }
        if (printNum > 1) {
            options.putInt("PRINT_COPIES", printNum);
        }
        return options;
    }
}
