/*
 * Prints shop labels and text receipts through one shared LPAPI printer instance. The instance is
 * created lazily by either init overload and kept in a static field that every other method uses,
 * so init (directly or through openPrinter, printResources or getLPAPIInstance) must run before
 * getstate, close, printTemplate or printTemplateForMore. printResources picks a fixed layout from
 * the template type and the number of map entries, and each layout starts a job, draws text,
 * barcodes and images, then commits it with copy and gap options. printTemplate and
 * printTemplateForMore turn a list of lines into one or more tall jobs sized by measured font
 * height.
 */
package com.welsavel.qsm.wise.seller.labelprint;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.dothantech.lpapi.LPAPI;
import com.dothantech.printer.IDzPrinter;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Holds only static state, so every caller in the process shares one printer session and one
 * remembered printer model.
 */
public class JCPrinter {

    /**
     * Shared LPAPI instance; stays null until an init overload runs, and whichever init runs first
     * decides whether a callback is attached.
     */
    private static LPAPI lpApi;
    /**
     * Model string passed to the latest printResources call; printModelLabel reads it to choose a
     * layout, so it must be set before that method runs.
     */
    private static String printerModel;
    /**
     * 初始化
     */
    public static void init(LPAPI.Callback callback) {
        // Only the first call creates the instance, so a later call with a different callback
        // keeps the original one.
        if (lpApi == null) {
            lpApi = LPAPI.Factory.createInstance(callback);
        }
    }

    /**
     * Returns true as soon as any printer from the library's full list has a name accepted by
     * isB11PrinterName, and false for an empty list.
     */
    public static boolean isSupport() {
        List<IDzPrinter.PrinterAddress> printers = IDzPrinter.Factory.getAllPrinters();
        for (IDzPrinter.PrinterAddress printer : printers) {
            if (isB11PrinterName(printer.shownName)) {
                return true;
            }
        }

        return false;
    }
    private static boolean isB11PrinterName(String name) {
        if (TextUtils.isEmpty(name)) return false;
        // Accepts "B11", an optional single letter, a hyphen, then 8 to 12 digits, ignoring case.
        // For example "B11-12345678" and "b11s-123456789012" match, while "B11-1234567" (seven
        // digits) and "B12-12345678" do not.
        Pattern pattern = Pattern.compile("^B[1]{2}[a-zA-Z]?-\\d{8,12}$", Pattern.CASE_INSENSITIVE);
        return pattern.matcher(name).matches();
    }

    /**
     * 打开打印机
     *
     * @param mac 查找打印机的条件
     */
    public static boolean openPrinter(String mac, LPAPI.Callback callback) {
        // 先进行LPAPI的初始化，然后打开指定的连接
        init(callback);

        // 如果打印机处于连接状态，则不重复连接
        if (getstate()) {
            // Returns early when the state is anything other than null, Disconnected or
            // Connecting, so the address lookup and a second open are skipped.
            return true;
        }

        // Only the first address in the filtered list whose name passes the B11 pattern is opened;
        // if that open fails, later matching addresses are not tried.
        List<IDzPrinter.PrinterAddress> printers = IDzPrinter.Factory.getAllPrinters(mac);
        for (IDzPrinter.PrinterAddress address : printers) {
            if (isB11PrinterName(address.shownName)) {
                return lpApi.openPrinterByAddressSync(address);
            }
        }

        return false;
    }

    /**
     * Reads state from the shared instance without calling init, so a prior init is required. A
     * Connecting printer counts as not ready.
     */
    public static boolean getstate() {
        IDzPrinter.PrinterState state = lpApi.getPrinterState();
        if (state == null || state.equals(IDzPrinter.PrinterState.Disconnected) || state.equals(IDzPrinter.PrinterState.Connecting)) {
            return false;
        }
        return true;
    }
    /**
     * 关闭打印机连接
     */
    public static void close() {
        lpApi.closePrinter();
    }

    /**
     * 点击打印的逻辑
     */
    public static String printResources(int labelPrintTmpType, Map<String, String> labelValue,
                                        LPAPI.Callback callback, int copyNumber, String model) {
        // Cleared first so a model from an earlier call never reaches printModelLabel when this
        // call fails validation.
        printerModel="";
        init(callback);
        if (TextUtils.isEmpty(StringUtil.intToString(labelPrintTmpType))) return "打印失败";

        // A null or empty map skips every layout and yields the parameter-error message instead of
        // the generic failure message.
        if (labelValue != null && labelValue.size() > 0) {
            // Stored before dispatch because printModelLabel reads the field instead of taking the
            // model as an argument.
            printerModel=model;
            boolean printSuc = false;
            // The separate if blocks act as a switch because each tests a different template type,
            // so at most one layout runs. Types 3 to 10 also require an exact entry count that
            // equals the number of keys the layout reads, e.g. type 5 needs six entries. A type
            // that has no match, or a mismatched count, leaves printSuc false.
            if (labelValue.size() == 3 && labelPrintTmpType == 3) { // 姓名日期
                printSuc = printNameDateLabel(lpApi, labelValue, copyNumber);
            }

            if (labelValue.size() == 3 && labelPrintTmpType == 4) { // 姓名价格
                printSuc = printNamePriceLabel(lpApi, labelValue, copyNumber);
            }

            if (labelValue.size() == 5 && labelPrintTmpType == 6) { // 尺码货号价格
                printSuc = printSizeNoPriceLabel(lpApi, labelValue, copyNumber);
            }

            if (labelValue.size() == 6 && labelPrintTmpType == 5) { // 颜色尺码
                printSuc = printColorSizeLabel(lpApi, labelValue, copyNumber);
            }

            if (labelValue.size() == 6 && labelPrintTmpType == 8) { // 颜色尺码小纸
                printSuc = printSmallDetailLabel(lpApi, labelValue, copyNumber);
            }

            if (labelValue.size() == 4 && labelPrintTmpType == 9) { // 机型
                printSuc = printModelLabel(lpApi, labelValue, copyNumber);
            }

            if (labelValue.size() == 5 && labelPrintTmpType == 10) {
                printSuc = printSmallRotatedLabel(lpApi, labelValue, copyNumber);
            }

            // Types 11, 12 and 13 have no entry-count check, because their layouts treat FORM,
            // HOME, PRICE and IsDemo as optional keys.
            if (labelPrintTmpType == 11) { // 大扫码
                printSuc = printLargeQrCodeLabel(lpApi, labelValue, copyNumber);
            }

            if (labelPrintTmpType == 12) { // 微信扫码了解
                printSuc = printQrCodeLabel(lpApi, labelValue, copyNumber);
            }

            if (labelPrintTmpType == 13) { // 可配置
                printSuc = printConfigurableLabel(lpApi, labelValue, copyNumber);
            }

            String result=printSuc ? "打印成功" : "打印失败";
            return result;
        }
        return "打印参数错误";
    }

    /**
     * 30 by 20 job: two text rows 3 units apart share a 6⅔-high box, and the barcode is drawn
     * below them, 28 wide and 10 high at y 9.
     */
    private static boolean printNameDateLabel(LPAPI lpapi, Map<String, String> labelValue, int copyNumber) {
        String name = labelValue.get("NAME");
        String date = labelValue.get("DATE");
        String barCode = labelValue.get("BARCODE");
        // 开始一个作业，已指定的大小为页面大小
        lpapi.startJob(30, 20, 0);

        // The row boxes at y 2 and y 5 overlap vertically; the date row starts 3 units below the
        // name row.
        lpapi.drawText(name, 2, 2, 29, 6 + (double) 2 / 3, 2);
        lpapi.drawText(date, 2, 5, 29, 6 + (double) 2 / 3, 2);

        // Alignment set here applies to items drawn after it, which on this label is only the
        // barcode.
        lpapi.setItemHorizontalAlignment(1);
        // 绘制条形码或者二维码
        lpapi.draw1DBarcode(barCode, 60, 1, 9,
                28, 10, 3);
        // 提交作业开始打印
        return lpapi.commitJobWithParam(createPrintOptionsBundle(copyNumber, 0));
    }

    /**
     * Same geometry as printNameDateLabel, with PRICE in the second text row instead of DATE.
     */
    private static boolean printNamePriceLabel(LPAPI lpapi, Map<String, String> labelValue, int copyNumber) {
        String name = labelValue.get("NAME");
        String price = labelValue.get("PRICE");
        String barCode = labelValue.get("BARCODE");
        // 开始一个作业，已指定的大小为页面大小
        lpapi.startJob(30, 20, 0);

        lpapi.drawText(name, 2, 2, 29, 6 + (double) 2 / 3, 2);
        lpapi.drawText(price, 2, 5, 29, 6 + (double) 2 / 3, 2);

        lpapi.setItemHorizontalAlignment(1);
        // 绘制条形码或者二维码
        lpapi.draw1DBarcode(barCode, 60, 1, 9,
                28, 10, 3);
        // 提交作业开始打印
        return lpapi.commitJobWithParam(createPrintOptionsBundle(copyNumber, 0));
    }

    /**
     * 40 by 60 job; four text rows at font height 3.15, then a 36-wide, 15-high barcode at y 38.
     */
    private static boolean printSizeNoPriceLabel(LPAPI lpapi, Map<String, String> labelValue, int copyNumber) {
        String name = labelValue.get("NAME");
        String size = labelValue.get("SIZE");
        String no = labelValue.get("NO");
        String barCode = labelValue.get("BARCODE");
        String price = labelValue.get("PRICE");

        // 开始一个作业，已指定的大小为页面大小
        lpapi.startJob(40, 60, 0);

        // A name longer than 10 characters starts 4 units higher (y 8 instead of 12), giving it
        // more room above the item number, which stays at y 18. For example an 11-character name
        // is drawn at y 8 and a 10-character name at y 12.
        if(name.length()>10)
        {
            lpapi.drawText(name, 2, 8, 38, 20, 3.15);
            lpapi.drawText(no, 2, 18, 38, 20, 3.15);
        }
        else
        {
            lpapi.drawText(name, 2, 12, 38, 20, 3.15);
            lpapi.drawText(no, 2, 18, 38, 20, 3.15);
        }

        lpapi.drawText(size, 2, 24, 38, 20, 3.15);

        lpapi.drawText(price, 2, 30, 38, 20, 3.15);

        lpapi.setItemHorizontalAlignment(1);
        // 绘制条形码或者二维码
        lpapi.draw1DBarcode(barCode, 60, 2, 38,
                36, 15, 3);
        // 提交作业开始打印
        return lpapi.commitJobWithParam(createPrintOptionsBundle(copyNumber, 0));
    }

    /**
     * 40 by 80 job: five text rows 8 units apart from y 12 to y 44, each in a box 80/3 ≈ 26.67
     * high, then the barcode at y 52.
     */
    private static boolean printColorSizeLabel(LPAPI lpapi, Map<String, String> labelValue, int copyNumber) {
        String name = labelValue.get("NAME");
        String size = labelValue.get("SIZE");
        String color = labelValue.get("COLOR");
        String barCode = labelValue.get("BARCODE");
        String price = labelValue.get("PRICE");
        String no=labelValue.get("NO");
        // 开始一个作业，已指定的大小为页面大小
        lpapi.startJob(40, 80, 0);

        lpapi.drawText(name, 2, 12, 38, 80 / (double) 3, 3.175);

        lpapi.drawText(no, 2, 20, 38, 80 / (double) 3, 3.175);
        lpapi.drawText(size, 2, 28, 38, 80 / (double) 3, 3.175);

        lpapi.drawText(color, 2, 36, 38, 80 / (double) 3, 3.175);

        lpapi.drawText(price, 2, 44, 38, 80 / (double) 3, 3.175);

        lpapi.setItemHorizontalAlignment(1);
        // 绘制条形码或者二维码
        lpapi.draw1DBarcode(barCode, 60, 4, 52,
                32, 15, 3);
        // 提交作业开始打印
        return lpapi.commitJobWithParam(createPrintOptionsBundle(copyNumber, 0));
    }

    /**
     * 40 by 60 job: name, optional FORM, HOME and PRICE rows, a fixed caption at y 28 and a 25 by
     * 25 image at (7, 32). A missing IsDemo key counts as "0", so the image is then loaded from
     * the ImageUrlLocalPath entry.
     */
    private static boolean printQrCodeLabel(LPAPI lpapi, Map<String, String> labelValue, int copyNumber) {
        String name = labelValue.get("NAME");
        String isDemo = labelValue.containsKey("IsDemo") ? labelValue.get("IsDemo") : "0";
        // 开始一个作业，已指定的大小为页面大小
        lpapi.startJob(40, 60, 0);
        double drawTextY;
        // The start of the optional rows depends on name length. Example: a name of 11 or more
        // characters is drawn at y 2 and the next row starts at y 8; with both FORM and HOME
        // present, FORM sits at 8, HOME at 14 and PRICE at 20. A shorter name gives 4, 10, 16 and
        // 22, which still stays above the caption at y 28.
        if(name.length()>10)
        {
            lpapi.drawText(name, 2, 2, 38, 20, 2.5);
            drawTextY = 8;
        }
        else
        {
            lpapi.drawText(name, 2, 4, 38, 20, 2.5);
            drawTextY = 10;
        }
        if(labelValue.containsKey("FORM")) {
            lpapi.drawText(labelValue.get("FORM"), 2, drawTextY, 38, 20, 2.5);
            // Each optional row adds 6 only when it is drawn, so absent keys leave no gaps.
            drawTextY = drawTextY + 6;
        }
        if(labelValue.containsKey("HOME")) {
            lpapi.drawText(labelValue.get("HOME"), 2, drawTextY, 38, 20, 2.5);
            drawTextY = drawTextY + 6;
        }
        if(labelValue.containsKey("PRICE")) {
            lpapi.drawText(labelValue.get("PRICE"), 2, drawTextY, 38, 20, 2.5);
        }
        lpapi.setItemHorizontalAlignment(1);
        lpapi.drawText("---- 微信扫码了解更多 ----", 0, 28, 38, 20, 2.5);
        lpapi.setItemHorizontalAlignment(1);
        // IsDemo "1" prints a bundled image instead of a file: for product type 51 the app-mall
        // flag chooses between two drawables, and every other product type uses a third.
        if ("1".equals(isDemo)) {
            if(51 == BusiUtil.getProductType()){
                Bitmap bitmap;
                if(UserLoginInfo.getInstances().getIsOpenAppMall()) {
                    bitmap = BitmapFactory.decodeResource(BaseActivity.baseContext.getResources(), R.drawable.label_default_miniprogram_erp, null);
                }else{
                    bitmap = BitmapFactory.decodeResource(BaseActivity.baseContext.getResources(), R.drawable.label_default_qrcode, null);
                }
                lpapi.drawBitmap (bitmap, 7, 32, 25, 25);
            }else{
                Bitmap bitmap = BitmapFactory.decodeResource(BaseActivity.baseContext.getResources(), R.drawable.label_default_miniprogram, null);
                lpapi.drawBitmap (bitmap, 7, 32, 25, 25);
            }

        } else {
            String imageUrlLocalPath = labelValue.get("ImageUrlLocalPath");
            lpapi.drawImage(imageUrlLocalPath, 7, 32, 25, 25);
        }
        // 提交作业开始打印
        return lpapi.commitJobWithParam(createPrintOptionsBundle(copyNumber, 0));
    }

    /**
     * Same row logic as printQrCodeLabel on a taller 40 by 80 job, with a barcode inserted at y
     * 30; the caption moves to y 45 and the image to (7, 50).
     */
    private static boolean printLargeQrCodeLabel(LPAPI lpapi, Map<String, String> labelValue, int copyNumber) {
        String name = labelValue.get("NAME");
        String barCode = labelValue.get("BARCODE");
        String isDemo = labelValue.containsKey("IsDemo") ? labelValue.get("IsDemo") : "0";
        // 开始一个作业，已指定的大小为页面大小
        lpapi.startJob(40, 80, 0);
        double drawTextY;
        if(name.length()>10)
        {
            // With the longest start (y 10) and all three optional rows, PRICE lands at y 22,
            // still above the barcode at y 30.
            lpapi.drawText(name, 2, 2, 38, 80 / (double) 3, 2.5);
            drawTextY = 8;
        }
        else
        {
            lpapi.drawText(name, 2, 4, 38, 80 / (double) 3, 2.5);
            drawTextY = 10;
        }
        if(labelValue.containsKey("FORM")) {
            lpapi.drawText(labelValue.get("FORM"), 2, drawTextY, 38, 80 / (double) 3, 2.5);
            drawTextY = drawTextY + 6;
        }
        if(labelValue.containsKey("HOME")) {
            lpapi.drawText(labelValue.get("HOME"), 2, drawTextY, 38, 80 / (double) 3, 2.5);
            drawTextY = drawTextY + 6;
        }
        if(labelValue.containsKey("PRICE")) {
            lpapi.drawText(labelValue.get("PRICE"), 2, drawTextY, 38, 80 / (double) 3, 2.5);
        }
        lpapi.setItemHorizontalAlignment(1);
        lpapi.draw1DBarcode(barCode, 60, 4, 30,
                32, 15, 3);
        lpapi.setItemHorizontalAlignment(1);
        lpapi.drawText("---- 微信扫码了解更多 ----", 0, 45, 38, 80 / (double) 3, 2.5);
        lpapi.setItemHorizontalAlignment(1);
        if ("1".equals(isDemo)) {
            if(51 == BusiUtil.getProductType()){
                Bitmap bitmap;
                if(UserLoginInfo.getInstances().getIsOpenAppMall()) {
                    bitmap = BitmapFactory.decodeResource(BaseActivity.baseContext.getResources(), R.drawable.label_default_miniprogram_erp, null);
                }else{
                    bitmap = BitmapFactory.decodeResource(BaseActivity.baseContext.getResources(), R.drawable.label_default_qrcode, null);
                }
                lpapi.drawBitmap (bitmap, 7, 50, 25, 25);
            }else{
                Bitmap bitmap = BitmapFactory.decodeResource(BaseActivity.baseContext.getResources(), R.drawable.label_default_miniprogram, null);
                lpapi.drawBitmap (bitmap, 7, 50, 25, 25);
            }

        } else {
            String imageUrlLocalPath = labelValue.get("ImageUrlLocalPath");
            lpapi.drawImage(imageUrlLocalPath, 7, 50, 25, 25);
        }
        // 提交作业开始打印
        return lpapi.commitJobWithParam(createPrintOptionsBundle(copyNumber, 0));
    }

    /**
     * 30 by 40 job at font height 2.175: name and item number, then size, color and price every 4
     * units from y 12, and a 22-wide, 13-high barcode at y 24.
     */
    private static boolean printSmallDetailLabel(LPAPI lpapi, Map<String, String> labelValue, int copyNumber) {
        String name = labelValue.get("NAME");
        String size = labelValue.get("SIZE");
        String color = labelValue.get("COLOR");
        String barCode = labelValue.get("BARCODE");
        String price = labelValue.get("PRICE");
        String no=labelValue.get("NO");
        // Names longer than 22 characters are cut to their first 21, while a name of exactly 22 is
        // kept whole. For example 23 characters become 21.
        if(name.length()>22)
           name=name.substring(0,21);
        // 开始一个作业，已指定的大小为页面大小
        lpapi.startJob(30, 40, 0);

        // A name longer than 13 characters starts at y 2 instead of 4. The item number stays at y
        // 8 in both branches.
        if(name.length()>13)
        {
            lpapi.drawText(name, 2, 2, 28, 40 / (double) 3, 2.175);
            lpapi.drawText(no, 2, 8, 28, 40 / (double) 3, 2.175);
        }
        else
        {
            lpapi.drawText(name, 2, 4, 28, 40 / (double) 3, 2.175);
            lpapi.drawText(no, 2, 8, 28, 40 / (double) 3, 2.175);
        }


        lpapi.drawText(size, 2, 12, 28, 40 / (double) 3, 2.175);

        lpapi.drawText(color, 2, 16, 28, 40 / (double) 3, 2.175);

        lpapi.drawText(price, 2, 20, 28, 40 / (double) 3, 2.175);

        lpapi.setItemHorizontalAlignment(1);
        // 绘制条形码或者二维码
        lpapi.draw1DBarcode(barCode, 60, 4, 24,
                22, 13, 3);
        // 提交作业开始打印
        return lpapi.commitJobWithParam(createPrintOptionsBundle(copyNumber, 0));
    }

    /**
     * 50 by 40 job: a barcode across the top and a combined text line, with an optional price line
     * below. Each text field is gated by its own saved preference.
     */
    private static boolean printConfigurableLabel(LPAPI lpapi, Map<String, String> labelValue, int copyNumber) {
        String isDemo = "0";
        if (labelValue.containsKey("IsDemo")) {
            isDemo = labelValue.get("IsDemo");
        }
        // Each preference is read under BaseActivity.suffix plus a fixed key and defaults to 1
        // when unset; the HOME field is gated by the key "isPrintAttr".
        int isPrintName = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, BaseActivity.suffix + "isPrintName", 1); //打印姓名类型
        int isPrintForm = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, BaseActivity.suffix + "isPrintForm", 1); //打印货号类型
        int isPrintHome = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, BaseActivity.suffix + "isPrintAttr", 1); //打印属性类型
        int isPrintPrice = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, BaseActivity.suffix + "isPrintSalePrice", 1); //打印吊牌价类型
        String barCode = labelValue.get("BARCODE");
        String name = "", form = "", home = "", price = "", drawText = "";
        // A field is used only when its key is present and either its preference equals 1 or the
        // demo flag is "1", so demo labels show every supplied field.
        if (labelValue.containsKey("NAME") && (1 == isPrintName || "1".equals(isDemo))) {
            name = labelValue.get("NAME");
        }
        if (labelValue.containsKey("FORM") && (1 == isPrintForm || "1".equals(isDemo))) {
            form = labelValue.get("FORM");
        }
        if (labelValue.containsKey("HOME") && (1 == isPrintHome || "1".equals(isDemo))) {
            home = labelValue.get("HOME");
        }
        if (labelValue.containsKey("PRICE") && (1 == isPrintPrice || "1".equals(isDemo))) {
            price = labelValue.get("PRICE");
        }
        // Fields are joined with "/" in the order NAME, FORM, HOME, and empty parts are skipped.
        // Example: "Shirt", "A12" and "Red L" give "Shirt/A12/Red L"; with NAME disabled they give
        // "A12/Red L". If HOME is empty, the text is just the name/form part, which may also be
        // empty.
        if (StringUtil.isStringNotEmpty(form)) {
            name = StringUtil.isStringNotEmpty(name) ? name + "/" + form : form;
        }
        if (StringUtil.isStringNotEmpty(home)) {
            home = StringUtil.isStringNotEmpty(name) ? name + "/" + home : home;
        } else {
            home = name;
        }
        // Combined text is capped at its first 40 characters before drawing.
        if (home.length() > 40) {
            home = home.substring(0,40);
        }
        // 开始一个作业，已指定的大小为页面大小
        lpapi.startJob(50, 40, 0);
        // The barcode is drawn first with alignment 1; alignment is then switched to 0 so the text
        // lines below use that setting instead.
        lpapi.setItemHorizontalAlignment(1);
        // 绘制条形码或者二维码
        lpapi.draw1DBarcode(barCode, 60, 4, 4,
                42, 15, 3);

        lpapi.setItemHorizontalAlignment(0);
        drawText = home;
        lpapi.drawText(drawText, 4, 22, 46, 10, 2.5);

        // The price line at y 30 is drawn only when the price survived the preference gate and is
        // non-empty.
        if (StringUtil.isStringNotEmpty(price)) {
            lpapi.drawText(price, 4, 30, 46, 10, 2.5);
        }

        // 提交作业开始打印
        return lpapi.commitJobWithParam(createPrintOptionsBundle(copyNumber, 0));
    }

    /**
     * Chooses one of three layouts from the printerModel field that printResources set. A model
     * containing "YP-80" is checked first, so it wins even if it also contains "B11". All three
     * pass 90 as the third startJob argument, trim the name to 15 characters, and draw three rows
     * 4 units apart above the barcode.
     */
    private static boolean printModelLabel(LPAPI lpapi, Map<String, String> labelValue, int copyNumber) {
        String barCode;
        if(printerModel.contains("YP-80"))
        {
            String name = labelValue.get("NAME");
            String form = labelValue.get("FORM");
            barCode = labelValue.get("BARCODE");
            String price = labelValue.get("PRICE");

            lpapi.startJob(30, 65, 90);

            if(name.length()>15)
                name=name.substring(0,15);
            lpapi.drawText(name, 2, 4, 25, 8, 2.175);
            lpapi.drawText(form, 2, 8, 25, 8, 2.175);
            lpapi.drawText(price, 2, 12, 25, 8, 2.175);
            lpapi.setItemHorizontalAlignment(1);
            // 绘制条形码或者二维码
            lpapi.draw1DBarcode(barCode, 60, 1, 19,
                    22, 12, 3);

            // 提交作业开始打印
            return lpapi.commitJobWithParam(createPrintOptionsBundle(copyNumber, 0));
        }else if(printerModel.contains("B11")){
            String name = labelValue.get("NAME");
            String form = labelValue.get("FORM");
            barCode = labelValue.get("BARCODE");
            String price = labelValue.get("PRICE");

            // This branch swaps the job size to 65 by 30 and moves the rows to y 1, 5 and 9, with
            // a 20-wide barcode at y 15.5.
            lpapi.startJob(65, 30, 90);

            if(name.length()>15)
                name=name.substring(0,15);
            lpapi.drawText(name, 2, 1, 25, 8, 2.175);
            lpapi.drawText(form, 2, 5, 25, 8, 2.175);
            lpapi.drawText(price, 2, 9, 25, 8, 2.175);
            lpapi.setItemHorizontalAlignment(1);
            // 绘制条形码或者二维码
            lpapi.draw1DBarcode(barCode, 60, 1, 15.5,
                    20, 12, 3);

            // 提交作业开始打印
            return lpapi.commitJobWithParam(createPrintOptionsBundle(copyNumber, 0));
        }
        else
        {
            String name = labelValue.get("NAME");
            String form = labelValue.get("FORM");
            barCode = labelValue.get("BARCODE");
            String price = labelValue.get("PRICE");

            // Any other model uses the 30 by 65 size like YP-80, but its rows start lower (y 18,
            // 22, 26) with the barcode at y 33.
            lpapi.startJob(30, 65, 90);

            if(name.length()>15)
                name=name.substring(0,15);
            lpapi.drawText(name, 2, 18, 25, 8, 2.175);
            lpapi.drawText(form, 2, 22, 25, 8, 2.175);
            lpapi.drawText(price, 2, 26, 25, 8, 2.175);
            lpapi.setItemHorizontalAlignment(1);
            // 绘制条形码或者二维码
            lpapi.draw1DBarcode(barCode, 60, 1, 33,
                    22, 12, 3);

            // 提交作业开始打印
            return lpapi.commitJobWithParam(createPrintOptionsBundle(copyNumber, 0));
        }
    }

    /**
     * 50 by 15 job with 180 as the third startJob argument. Four text rows 3 units apart run from
     * x 5, and a 20 by 10 barcode sits at x 25.5.
     */
    private static boolean printSmallRotatedLabel(LPAPI lpapi, Map<String, String> labelValue, int copyNumber) {
        String barCode;
        String name = labelValue.get("NAME");
        String form = labelValue.get("FORM");
        String home = labelValue.get("HOME");
        barCode = labelValue.get("BARCODE");
        String price = labelValue.get("PRICE");

        lpapi.startJob(50, 15, 180);

        // The name is cut to 11 characters and given a 20-wide box (x 5 to 25), so it ends before
        // the barcode's left edge at 25.5.
        if(name.length()>11)
            name=name.substring(0,11);
        lpapi.drawText(name, 5, 2, 20, 5, 2.15);
        lpapi.drawText(form, 5, 5, 45, 5, 2.15);
        lpapi.drawText(home, 5, 8, 45, 5, 2.15);
        lpapi.drawText(price, 5, 11, 45, 5, 2.15);
        lpapi.setItemHorizontalAlignment(1);
        // 绘制条形码或者二维码
        lpapi.draw1DBarcode(barCode, 60, 25.5, 3,
                20, 10, 3);

        // 提交作业开始打印
        return lpapi.commitJobWithParam(createPrintOptionsBundle(copyNumber, 0));
    }

    /**
     * 打印模板
     *
     */
    public static boolean printTemplate(ArrayList context,String str, int paperType){
        boolean result=false;

        // Lists of more than 100 lines go to printTemplateForMore, which splits them into 20-line
        // jobs; shorter lists print as one job here.
        if(context.size()>100)
            return printTemplateForMore(context,str,paperType);
        // 绘制多行文本
        String textString="";
        double height=0;
        double width=70;
        // Paper type 58 narrows the job to 48 wide; any other value uses 70.
        if(58 == paperType)
        {
            width=48;
        }
        double realwidth=width;
        for(int i=0;i<context.size();i++)
        {
            // Every single space is doubled before measuring, so the measured height matches the
            // text that is printed.
            String temp=context.get(i).toString().replaceAll(" ", "  ");
            // A line that holds the separator run is cut to 27 characters on 58 paper or 42
            // otherwise, keeping it within the narrower or wider paper width.
            if (temp.indexOf("===============================")>-1){
                if(58 == paperType) {
                    temp=temp.substring(0,27);
                } else{
                    temp=temp.substring(0,42);
                }
            }
            // Heights are summed per line while measuring with a fixed width of 48 and font height
            // 3.5, the same font height the final drawText uses.
            height=height+lpApi.measureFontHeight(temp,0,0,48,0,3.5,0); //单位毫米
            textString=textString+temp+"\n";
            LogUtil.d(BusiUtil.Log_Tag, "i="+i+context.get(i).toString()+"\n");
        }

        // Three blank lines plus an extra 10 of height are appended as trailing space after the
        // last real line.
        height=height+10+lpApi.measureFontHeight("      ",0,0,48,0,3.5,0);
        textString=textString+"      \n";

        height=height+lpApi.measureFontHeight("      ",0,0,48,0,3.5,0);
        textString=textString+"      \n";

        height=height+lpApi.measureFontHeight("      ",0,0,48,0,3.5,0);
        textString=textString+"      \n";

        // 开始一个作业
        lpApi.startJob(width, height, 0);
        lpApi.setItemHorizontalAlignment(0);
        lpApi.drawText(textString, 0, 0, realwidth, height, 3.5);
        // Uses gap type 0 from createGapBundle, unlike the label layouts, which always send gap
        // type 2 through createPrintOptionsBundle.
        result=lpApi.commitJobWithParam(createGapBundle(0));

        // Returns the commit result.
        return result;
    }

    /**
     * Prints the lines in chunks, each chunk as its own job whose height is the sum of its
     * measured lines, then prints a blank 10.5-high trailer job. The return value reflects only
     * the trailer commit.
     */
    public static boolean printTemplateForMore(ArrayList context,String str, int paperType){
        // 绘制多行文本
        double height=0;
        double width=70;
        if (58 == paperType) {
            width = 48;
        }
        double realwidth=width;

        List<String> stringList = new LinkedList<>();
        List<Double> doubleList = new LinkedList<>();
        String temp;
        String textString="";
        int pageSize=20;
        int j=0;
        for(int i=0;i<context.size();i++) {
            temp=context.get(i).toString().replaceAll(" ", "  ");
            if (temp.indexOf("===============================")>-1){
                if(58 == paperType) {
                    temp=temp.substring(0,27);
                } else{
                    temp=temp.substring(0,42);
                }
            }
            j=j+1;
            height=height+lpApi.measureFontHeight(temp,0,0,48,0,3.5,0); //单位毫米
            textString=textString+temp;
            // A chunk is closed every 20th line or at the last line, and height and text are then
            // reset. Example: 45 lines give chunks of 20, 20 and 5. The closing line of a chunk
            // gets no trailing newline; the lines before it do.
            if(j%pageSize==0||i == (context.size()-1)) {
                stringList.add(textString);
                doubleList.add(height);
                textString="";
                height=0;
            } else{
                textString=textString+"\n";
            }
        }

        // Each stored text is paired by index with the stored height, because both lists are
        // appended together.
        for(int k=0;k<stringList.size();k++)
        {
            lpApi.startJob(width, doubleList.get(k), 0);
            lpApi.setItemHorizontalAlignment(0);
            lpApi.drawText(stringList.get(k).toString(), 0, 0, realwidth, doubleList.get(k), 3.5);
            lpApi.commitJobWithParam(createGapBundle(0));
        }

        temp="      \n";
        height=10.5;
        lpApi.startJob(width, height, 0);
        lpApi.setItemHorizontalAlignment(0);
        lpApi.drawText(temp, 0, 0, realwidth, height, 3.5);
        return lpApi.commitJobWithParam(createGapBundle(0));
    }

    /**
     * 创建一个带标签纸分隔的打印选项参数
     *
     * @param gapType 标签纸的分隔类型
     */
    private static Bundle createGapBundle(int gapType) {
        // Carries only the gap type, with no copy count or direction.
        Bundle options = new Bundle();
        options.putInt("GAP_TYPE", gapType);
        return options;
    }

    /**
     * 初始化
     */
    public static void init() {
        // Creates the instance without a callback; if this runs before the callback overload, that
        // overload will not attach its callback later.
        if (lpApi == null) {
            lpApi = LPAPI.Factory.createInstance();
        }
    }

    /**
     * 获取LPAPI实例
     */
    public static LPAPI getLPAPIInstance() {
        // Guarantees a non-null instance for callers that need the LPAPI object directly.
        init();
        return lpApi;
    }

    /**
     * 打开打印机
     *
     * @param name 查找打印机的条件
     */
    public static boolean openPrinter(String name) {
        // 先进行LPAPI的初始化，然后打开指定的连接
        init();
        // Unlike openPrinter(mac, callback), this overload applies no name pattern and does not
        // check the current connection first. The unconditional break means only the first address
        // is tried, and an empty list returns false.
        List<IDzPrinter.PrinterAddress> printers = IDzPrinter.Factory.getAllPrinters(name);
        for (IDzPrinter.PrinterAddress address : printers) {
            if (lpApi.openPrinterByAddressSync(address)) {
                return true;
            }
            break;
        }
        return false;
    }

    /**
     * 打印机是否连接状态
     *
     * @return true连接，false未连接状态
     */
    public static boolean isPrinterConnected() {
        // Same test as getstate, but this one initializes first, so it can run before any other
        // call.
        init();
        // 判断打印机连接的三个状态：已断开、正在连接和已连接
        IDzPrinter.PrinterState printerState = lpApi.getPrinterState();
        return printerState != null && !printerState.equals(IDzPrinter.PrinterState.Disconnected) && !printerState.equals(IDzPrinter.PrinterState.Connecting);
    }

    /**
     * 创建打印选项参数
     *
     * @param num       打印份数
     * @param direction 打印方向
     */
    private static Bundle createPrintOptionsBundle(int num, int direction) {
        // Every caller passes direction 0, so PRINT_DIRECTION is left out.
        Bundle options = new Bundle();
        if (direction != 0) {
            options.putInt("PRINT_DIRECTION", direction);
        }
        // 打印份数
        if (num > 1) {
            options.putInt("PRINT_COPIES", num);
        }
        // 标签的间隙类型
        options.putInt("GAP_TYPE", 2);
        return options;
    }
}
