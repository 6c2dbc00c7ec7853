/*
 * Connects to Bluetooth label printers and prints fixed label layouts or text receipts through one
 * static LPAPI instance. Either init overload creates the instance on first use, and later calls
 * keep it. printResources checks its input, stores the printer type, and picks a layout by label
 * type and exact parameter count. Each layout starts a job, draws text and a barcode in
 * millimetres, and commits with createPrintOptions. printTemplate prints a list of lines as one
 * block. getstate, close and printTemplate use the instance without calling init, so they depend
 * on an earlier init or openPrinter call.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import android.os.Bundle;
import android.text.TextUtils;

import com.dothantech.lpapi.LPAPI;
import com.dothantech.printer.IDzPrinter;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;

import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Pattern;

public class YP1Printer {
    /**
     * Shared by every method and created once by whichever init overload runs first; nothing sets
     * it back to null.
     */
    private static LPAPI printer;
    /**
     * Holds the printer type from the last printResources call and is cleared at the start of each
     * call; only printFormLabel reads it.
     */
    private static String printerModel;

    /**
     * 参数初始化
     * @param callback 用于连接打印机传入的Callback
     */
    public static void init(LPAPI.Callback callback) {
        // Creates the instance only when none exists, so a callback passed on a later call is
        // ignored.
        if (printer == null) {
            printer = LPAPI.Factory.createInstance(callback);
        }
    }

    /**
     * 检查是否有支持的打印机连接
     * @return 是否有支持的打印机
     */
    public static boolean isSupport() {
        boolean isSupport=false;

        // Checks each printer the factory lists and stops at the first name that fits the pattern;
        // the shared instance is not needed for this.
        for (IDzPrinter.PrinterAddress printerAddress : IDzPrinter.Factory.getAllPrinters()) {
            String name = printerAddress.shownName;
            if (isYp1PrinterName(name)) {
                isSupport = true;
                break;
            }
        }
        return isSupport;
    }
    private static boolean isYp1PrinterName(String name){
        if (TextUtils.isEmpty(name)) return false;
        // Matches a B, two 1s, an optional letter, a hyphen and 8 to 12 digits, ignoring case:
        // "B11-12345678" and "b11a-123456789012" match, while "B11-1234567" does not.
        Pattern pattern = Pattern.compile("^B[1]{2}[a-zA-Z]?-\\d{8,12}$", Pattern.CASE_INSENSITIVE);
        return pattern.matcher(name).matches();
    }

    /**
     *
     * @param Bluetoothmac 蓝牙mac地址
     * @return 返回是否连接打印机
     */
    public static boolean openPrinter(String Bluetoothmac,LPAPI.Callback callback) {
        // Returns true at once when a printer is already connected, without looking at the given
        // address. Otherwise it opens the first printer listed for that address whose name fits
        // the pattern, and returns false when none fits.
        init(callback);
        if(getstate())
            return true;//已连接
        final Iterable<IDzPrinter.PrinterAddress> printerAddressList = IDzPrinter.Factory.getAllPrinters(Bluetoothmac);
        for (IDzPrinter.PrinterAddress printerAddress : printerAddressList) {
            String name = printerAddress.shownName;
            if (isYp1PrinterName(name)) {
                return printer.openPrinterByAddressSync(printerAddress);
            }
        }
        return false;
    }
    public static boolean getstate(){
        boolean isopen=false;
        // Any state other than Disconnected or Connecting counts as connected, and a null state
        // counts as not connected.
        IDzPrinter.PrinterState printerState = printer.getPrinterState();
        if (printerState != null && !printerState.equals(IDzPrinter.PrinterState.Disconnected) &&
                !printerState.equals(IDzPrinter.PrinterState.Connecting)){
            isopen=true;//已连接
        }

        return isopen;
    }
    public static  void close(){
        printer.closePrinter();
    }
    /**
     * @param prttype 3:名称日期  4:名称价格  6:名称尺码货号  5:颜色尺码  8:紧凑型  9:名称规格价格  10:名称规格家纺
     * @param paramNameValues 打印参数键值对
     * @return 打印结果提示文字
     */
    public static String printResources(int prttype,Map<String, String> paramNameValues,LPAPI.Callback callback,int intcount,String printertype){
        // printerModel is cleared before the checks, so an early error return leaves it empty.
        printerModel="";
        init(callback);
        if(TextUtils.isEmpty(StringUtil.intToString(prttype)))
            return "打印失败";
        // A null or empty map returns the parameter-error text before any job is started.
        if(paramNameValues==null||paramNameValues.size()<=0)
            return "打印参数错误";
        printerModel=printertype;
        boolean state=false;
        // Both the label type and the exact map size must match. Type 3 with NAME, DATE and
        // BARCODE prints, but type 3 with a fourth entry matches no branch, so state stays false
        // and the failure text comes back without a job.
        if(paramNameValues.size()==3&& prttype==3){
            state=printNameDateLabel(printer,paramNameValues,intcount);
        }else if(paramNameValues.size()==3&& prttype==4){
            state= printNamePriceLabel(printer,paramNameValues,intcount);
        }else if(paramNameValues.size()==5&& prttype==6){
            state= printNameSizeNoLabel(printer,paramNameValues,intcount);
        }else if(paramNameValues.size()==6&& prttype==5){
            state= printColorSizeLabel(printer,paramNameValues,intcount);
        }else if(paramNameValues.size()==6&& prttype==8){
            state= printCompactLabel(printer,paramNameValues,intcount);
        }else if(paramNameValues.size()==4&& prttype==9){
            state= printFormLabel(printer,paramNameValues,intcount);
        }else if(paramNameValues.size()==5&& prttype==10){
            state= printHomeLabel(printer,paramNameValues,intcount);
        }

        //结束打印任务，提交打印数据并等待打印机执行打印
        return state==true?"打印成功":"打印失败";
    }
    //名称日期
    private static boolean printNameDateLabel(LPAPI printer,Map<String, String> paramNameValues,int intcount){
        String name=paramNameValues.get("NAME");
        String date=paramNameValues.get("DATE");
        String barcode=paramNameValues.get("BARCODE");

        //开始打印任务，并指定打印纸张尺寸(30mm x 20mm)
        printer.startJob(30, 20, 0);
        //在(2mm, 2mm)位置
        printer.drawText(name, 2, 2, 29, 20/3d, 2);
        printer.drawText(date, 2, 5, 29, 20/3d, 2);
        printer.setItemHorizontalAlignment(1);
        printer.draw1DBarcode(barcode, 60, 1, 9, 26, 10, 3);
        // The copy count comes from intcount and the direction is never set, because every layout
        // passes 0 degrees to createPrintOptions.
        boolean isPrintSuccess = printer.commitJobWithParam(createPrintOptions(intcount, 0));
        return isPrintSuccess;
    }
    //名称价格
    private static boolean printNamePriceLabel(LPAPI printer,Map<String, String> paramNameValues,int intcount){
        // Uses the same 30 by 20 mm layout as the name and date label, with PRICE as the second
        // text line.
        String name=paramNameValues.get("NAME");
        String date=paramNameValues.get("PRICE");
        String barcode=paramNameValues.get("BARCODE");
        printer.startJob(30, 20, 0);
        printer.drawText(name, 2, 2, 29, 20/3d, 2);
        printer.drawText(date, 2, 5, 29, 20/3d, 2);
        printer.setItemHorizontalAlignment(1);
        printer.draw1DBarcode(barcode, 60, 1, 9, 26, 10, 3);

        boolean isPrintSuccess = printer.commitJobWithParam(createPrintOptions(intcount, 0));
        return isPrintSuccess;
    }
    //名称尺码货号
    private static boolean printNameSizeNoLabel(LPAPI printer,Map<String, String> paramNameValues,int intcount){
        String name=paramNameValues.get("NAME");
        String size=paramNameValues.get("SIZE");
        String no=paramNameValues.get("NO");
        String barcode=paramNameValues.get("BARCODE");
        String price=paramNameValues.get("PRICE");
        //40*60
        printer.startJob(40, 60, 0);
        // Names over 10 characters start 4 mm higher, at 8 instead of 12, while the other lines
        // stay at 18, 24 and 30 mm.
        if(name.length()>10){
            printer.drawText(name, 2, 8, 38, 60/3d, 3.15);
        }else{
            printer.drawText(name, 2, 12, 38, 60/3d, 3.15);
        }
        printer.drawText(no, 2, 18, 38, 60/3d, 3.15);
        printer.drawText(size, 2, 24, 38, 60/3d, 3.15);
        printer.drawText(price, 2, 30, 38, 60/3d, 3.15);

        printer.setItemHorizontalAlignment(1);
        //条码
        printer.draw1DBarcode(barcode, 60, 2, 38, 36, 15, 3);
        boolean isPrintSuccess = printer.commitJobWithParam(createPrintOptions(intcount, 0));
        return isPrintSuccess;
    }
    //颜色尺码
    private static boolean printColorSizeLabel(LPAPI printer,Map<String, String> paramNameValues,int intcount){
        String name=paramNameValues.get("NAME");
        String size=paramNameValues.get("SIZE");
        String color=paramNameValues.get("COLOR");
        String barcode=paramNameValues.get("BARCODE");
        String price=paramNameValues.get("PRICE");
        String no=paramNameValues.get("NO");

        //40*80
        printer.startJob(40, 80, 0);
        // The five text lines are 8 mm apart, from 12 to 44 mm, and the barcode starts at 52 mm on
        // the 80 mm label.
        printer.drawText(name, 2, 12, 38, 80/3d, 3.175);
        printer.drawText(no, 2, 20, 38, 80/3d, 3.175);
        printer.drawText(size, 2, 28, 38, 80/3d, 3.175);
        printer.drawText(color, 2, 36, 38, 80/3d, 3.175);
        printer.drawText(price, 2, 44, 38, 80/3d, 3.175);
        printer.setItemHorizontalAlignment(1);
        //条码
        printer.draw1DBarcode(barcode, 60, 4, 52, 32, 15, 3);

        boolean isPrintSuccess = printer.commitJobWithParam(createPrintOptions(intcount, 0));
        return isPrintSuccess;
    }
    //紧凑型
    private static boolean printCompactLabel(LPAPI printer,Map<String, String> paramNameValues,int intcount){
        String name=paramNameValues.get("NAME");
        String size=paramNameValues.get("SIZE");
        String color=paramNameValues.get("COLOR");
        String barcode=paramNameValues.get("BARCODE");
        String price=paramNameValues.get("PRICE");
        String no=paramNameValues.get("NO");

        // Names over 22 characters are cut to their first 21, and a name of exactly 22 is kept
        // whole. For example, 25 characters become 21, which still counts as long in the next
        // check.
        if(name.length()>22){
            name= name.substring(0,21);
        }
        //30*40
        printer.startJob(30, 40, 0);
        // Names over 13 characters start at 2 mm instead of 4; the other lines follow 4 mm apart
        // from 8 to 20 mm, with the barcode at 24 mm.
        if(name.length()>13){
            printer.drawText(name, 2, 2, 28, 40/3d, 2.175);
        }else{
            printer.drawText(name, 2, 4, 28, 40/3d, 2.175);
        }
        printer.drawText(no, 2, 8, 28, 40/3d, 2.175);
        printer.drawText(size, 2, 12, 28, 40/3d, 2.175);
        printer.drawText(color, 2, 16, 28, 40/3d, 2.175);
        printer.drawText(price, 2, 20, 28, 40/3d, 2.175);
        printer.setItemHorizontalAlignment(1);
        //条码
        printer.draw1DBarcode(barcode, 60, 4, 24, 22, 13, 3);

        boolean isPrintSuccess = printer.commitJobWithParam(createPrintOptions(intcount, 0));
        return isPrintSuccess;
    }
    //名称规格价格
    private static boolean printFormLabel(LPAPI printer,Map<String, String> paramNameValues,int intcount){
        // Both branches draw the same items and differ only in height. Models without YP-80 in
        // their type place everything 14 mm lower: text at 18, 22 and 26 instead of 4, 8 and 12,
        // and the barcode at 33 instead of 19. Both branches cut names to 15 characters.
        if(printerModel.contains("YP-80")){
            //名字，规格，条码，价格
            String name=paramNameValues.get("NAME");
            String form=paramNameValues.get("FORM");
            String barcode=paramNameValues.get("BARCODE");
            String price=paramNameValues.get("PRICE");
            printer.startJob(30, 65, 90);

            if(name.length()>15){
                name= name.substring(0,15);
            }
            printer.drawText(name, 2, 4, 25, 8, 2.175);
            printer.drawText(form, 2, 8, 25, 8, 2.175);
            printer.drawText(price, 2, 12, 25, 8, 2.175);

            printer.setItemHorizontalAlignment(1);
            //条码
            printer.draw1DBarcode(barcode, 60, 1, 19, 22, 12, 3);

            boolean isPrintSuccess = printer.commitJobWithParam(createPrintOptions(intcount, 0));
            return isPrintSuccess;
        }else{
            //名字，规格，条码，价格
            String name=paramNameValues.get("NAME");
            String form=paramNameValues.get("FORM");
            String barcode=paramNameValues.get("BARCODE");
            String price=paramNameValues.get("PRICE");
            printer.startJob(30,65,90);

            if(name.length()>15){
                name= name.substring(0,15);
            }
            printer.drawText(name, 2, 18, 25, 8, 2.175);
            printer.drawText(form, 2, 22, 25, 8, 2.175);
            printer.drawText(price, 2, 26, 25, 8, 2.175);

            printer.setItemHorizontalAlignment(1);
            //条码
            printer.draw1DBarcode(barcode, 60, 1, 33, 22, 12, 3);

            boolean isPrintSuccess = printer.commitJobWithParam(createPrintOptions(intcount, 0));
            return isPrintSuccess;
        }

    }
    //名称规格家纺
    private static boolean printHomeLabel(LPAPI printer,Map<String, String> paramNameValues,int intcount){
        String name=paramNameValues.get("NAME");
        String form=paramNameValues.get("FORM");
        String home=paramNameValues.get("HOME");
        String barcode=paramNameValues.get("BARCODE");
        String price=paramNameValues.get("PRICE");

        //开始打印任务，并指定打印纸张尺寸(50mm x 15mm)
        printer.startJob(50, 15, 180);
        // The name is cut to 11 characters and drawn in a 20 mm box, narrower than the 45 mm of
        // the other lines, and the barcode is placed at x 25.5 mm to its right.
        if(name.length()>11){
            name= name.substring(0,11);
        }
        //在(5mm, 2mm)位置
        printer.drawText(name, 5, 2, 20, 5, 2.15);
        printer.drawText(form, 5, 5, 45, 5, 2.15);
        printer.drawText(home, 5, 8, 45, 5, 2.15);
        printer.drawText(price, 5, 11, 45, 5, 2.15);

        printer.setItemHorizontalAlignment(1);
        printer.draw1DBarcode(barcode, 60, 25.5, 3, 20, 10, 3);

        boolean isPrintSuccess = printer.commitJobWithParam(createPrintOptions(intcount, 0));
        return isPrintSuccess;
    }

    /**
     * 打印凭证，通用
     * @param contentList  打印数据，每项一行
     * @return 打印成功返回true，失败false
     */
    public static boolean printTemplate(ArrayList contentList,String filepath,int printerwidth) {
        boolean isprint=false;
        //开始执行打印任务，并且指定打印纸张的尺寸
        double paperWidth=80;
        // The defaults fit 80 mm paper. A printerwidth of 58 switches both paper and text width to
        // 48 mm, and any other value keeps the 80 mm settings.
        double printWidth=79;
        if(58==printerwidth){
            paperWidth=48;
            printWidth=48;
        }
        // Allows 4 mm per line, so 10 lines give a 40 mm job and an empty list gives a height of
        // 0.
        double height = contentList.size()*4;
        printer.startJob(paperWidth, height, 0);//高按4mm计算

        double gap=3.5;
        String printStr="";

        for(int i = 0; i < contentList.size(); i ++){
            // Each element is turned into a line with toString(), and every space in it is doubled
            // before the divider check.
            String spcaestr=contentList.get(i).toString().replaceAll(" ","  ");
            // Lines holding 31 equals signs are cut to 27 characters on 58 mm paper and to at most
            // 45 otherwise. Such a line has at least 31 characters, so the 27-character cut never
            // runs past its end.
            if(spcaestr.indexOf("===============================")>-1){
                if(58==printerwidth)//58打印机截取27个字符
                    spcaestr=spcaestr.substring(0,27);
                else //80打印机截取45个字符
                    spcaestr=spcaestr.substring(0,Math.min(45,spcaestr.length()));
            }
            printStr=printStr+spcaestr+"\n";
           LogUtil.d(BusiUtil.Log_Tag, "i="+i+contentList.get(i).toString()+"\n");
        }
        printer.setItemHorizontalAlignment(0);
        // All lines go out as one left-aligned text block, separated by newlines, starting at the
        // origin with the full print width and the computed height.
        printer.drawText(printStr,0, 0, printWidth, height, gap);
        // Commits with GAP_TYPE 0 only, unlike the labels, so no copy count is sent.
        Bundle param = createGapBundle(0);
        isprint=printer.commitJobWithParam(param);
        return isprint;
    }

    /**
     * 创建GAP_TYPE参数信息：夹纸间距
     */
    private static Bundle createGapBundle(int gap_type) {
        Bundle bundle = new Bundle();
        // 参数 GAP_TYPE 对应夹纸间距类型
        bundle.putInt("GAP_TYPE", gap_type);
        return bundle;
    }

    /**
     * 参数初始化
     */
    public static void init() {
        // Does the same lazy creation as init(callback) but without a callback; whichever overload
        // runs first decides whether the instance has one.
        if (printer == null) {
            printer = LPAPI.Factory.createInstance();
        }
    }

    /**
     * 获取LPAPI对象
     */
    public static LPAPI getLPAPIInstance() {
        // Makes sure the instance exists before handing it out.
        init();
        return printer;
    }

    /**
     * 尝试打开蓝牙名称为特定名称的打印机并连接
     * @return 连接成功返回true
     */
    public static boolean openPrinter(String bluetoothName) {
        // Unlike the callback overload, this neither checks the current connection nor filters by
        // name. It opens the first printer the factory lists for the given name and returns false
        // when the list is empty.
        init();
        // 查询符合名称的打印机，连接第一个
        final Iterable<IDzPrinter.PrinterAddress> printerAddressList = IDzPrinter.Factory.getAllPrinters(bluetoothName);
        for (IDzPrinter.PrinterAddress printerAddress : printerAddressList) {
            return printer.openPrinterByAddressSync(printerAddress);
        }
        return false;
    }

    /**
     * @return 如果打印机正处于连接状态，则返回true，否则返回false
     */
    public static boolean isPrinterConnected() {
        // Runs the same test as getstate but creates the instance first, so it can be called
        // before any other method.
        init();
        boolean isopen=false;
        IDzPrinter.PrinterState printerState = printer.getPrinterState();
        if (printerState != null && !printerState.equals(IDzPrinter.PrinterState.Disconnected) &&
                !printerState.equals(IDzPrinter.PrinterState.Connecting)){
            isopen=true;//已连接
        }
        return isopen;
    }

    /**
     * 创建PRINT_DIRECTION和PRINT_COPIES参数信息：打印方向、打印张数
     */
    private static Bundle createPrintOptions(int copies, int degrees) {
        // A copy count of 0 or 1 and a direction of 0 are left out, while GAP_TYPE is always 2.
        // For example, copies 3 with degrees 0 gives only PRINT_COPIES 3 and GAP_TYPE 2.
        Bundle bundle = new Bundle();
        // 方向为0时不设置，张数大于1时才设置
        if (degrees != 0) {
            bundle.putInt("PRINT_DIRECTION", degrees);
        }
        if (copies > 1) {
            bundle.putInt("PRINT_COPIES", copies);
        }
        bundle.putInt("GAP_TYPE", 2);
        return bundle;
    }

}
