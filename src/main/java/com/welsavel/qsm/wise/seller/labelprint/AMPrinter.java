/*
 * Prints product labels and receipt text through the PrinterKit SDK, keeping the printer
 * connection and paper type inside PrinterKit rather than in this class. init hands PrinterKit the
 * app context, openPrinter connects by device name, and close disconnects. printResources
 * validates the data map, sets gap (clearance) paper and sends the call to one layout method
 * chosen by template number and map size. Each layout method starts a job of fixed size in
 * millimeters, draws text, Code128 barcodes and bitmaps at fixed coordinates, and commits it for
 * the requested copy count. printTemplate sets continuous paper instead, prints lines of receipt
 * text at 48 or 72 mm width, then flushes and feeds. Because each entry point sets the paper type
 * itself, the setting stays as the last call left it until another print call changes it.
 */
package com.welsavel.qsm.wise.seller.labelprint;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.dothantech.lpapi.LPAPI;
import com.module.mprinter.PrinterInfo;
import com.module.mprinter.PrinterKit;
import com.module.mprinter.geometry.Orientation;
import com.module.mprinter.geometry.ScaleUnit;
import com.module.mprinter.job.Job;
import com.module.mprinter.param.BarcodeParam;
import com.module.mprinter.param.BitmapParam;
import com.module.mprinter.param.TextParam;
import com.module.mprinter.printer.XPrinter;
import com.module.mprinter.zxing.BarcodeType;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * Only static members, so every caller shares one printer session through PrinterKit; nothing here
 * is tied to an instance.
 */
public class AMPrinter {

    private static LPAPI lpApi;
    /**
     * Reset to an empty string at the start of each printResources call and set to the caller's
     * tag only after the map passes validation.
     */
    private static String printTag;


    /**
     * Passes BaseActivity.baseContext to PrinterKit, so the SDK is bound to that shared context
     * rather than to the calling screen.
     */
    public static void init(){
        PrinterKit.init(BaseActivity.baseContext);
    }

    public static void close() {
        PrinterKit.disconnect();
    }

    /**
     * Connects only when PrinterInfo reports no connection, so while one printer is connected the
     * name passed here is ignored; switching devices goes through close first.
     */
    public static void openPrinter(String devicesName) {
        if(!PrinterInfo.isConnect()) {
            PrinterKit.connect(devicesName);
        }

    }


    /**
     * 打印模板（内置模板）
     * @param templateType 需要打印的模板类型
     * @param datas 打印数据
     * @param printCount 打印份数
     * @param printTagText 打印标记
     */
    public static  String printResources(int templateType, Map<String, String> datas,int printCount,String printTagText){

        // Returns a status text rather than a boolean: success, failure, or parameter error, and
        // the caller shows or checks that string.
        printTag = "";
        String labelTip = "打印成功";
        // The template number is first turned into text by StringUtil.intToString; if that text is
        // empty the call fails at once, before the map is looked at.
        if(TextUtils.isEmpty(StringUtil.intToString(templateType))){
            labelTip = "打印失败";
            return labelTip;
        }else{
            // A null or empty map ends the call with the parameter-error text before printTag is
            // set or the paper type changes, so no printer state is touched.
            if(datas==null || datas.size()<=0){
                labelTip = "打印参数错误";
                return labelTip;
            }else{

                printTag = printTagText;
                // Every label template runs on clearance paper; printTemplate switches the same
                // global setting to continuous paper, so each entry point must set its own type.
                PrinterKit.setPaperType(XPrinter.PaperType.CLEARANCE_PAPER);

                // Starts false so that a map matching no template falls through to the failure
                // text.
                boolean isSuccess = false;

                // Templates 3 to 10 match on both the type and the exact map size. A 4-entry map
                // sent with template 3, for example, matches no branch, so nothing is printed and
                // failure is returned. Since the template numbers differ, at most one branch runs.
                if(datas.size()==3 && templateType==3){
                    isSuccess =  printNameDateLabel(datas,printCount);
                }

                if(datas.size()==3 && templateType==4){
                    isSuccess =  printNamePriceLabel(datas,printCount);
                }

                if(datas.size()==5 && templateType==6){
                    isSuccess =  printDetailedLabel(datas,printCount);
                }

                if(datas.size()==6 && templateType==5){
                    isSuccess =  printSpecLabel(datas,printCount);
                }

                if(datas.size()==6 && templateType==8){
                    isSuccess =  printCompactLabel(datas,printCount);
                }

                if(datas.size()==4 && templateType==9){
                    isSuccess =  printRotatedLabel(datas,printCount);
                }

                if(datas.size()==5 && templateType==10){
                    isSuccess =  printSmallRotatedLabel(datas,printCount);
                }

                // Templates 11 to 13 have no size check because their layouts read optional keys
                // such as FORM, HOME and PRICE with containsKey.
                if(templateType==11){
                    isSuccess =  printImageBarcodeLabel(datas,printCount);
                }

                if(templateType==12){
                    isSuccess =  printQrFormLabel(datas,printCount);
                }

                if(templateType==13){
                    isSuccess =  printBarcodeFormLabel(datas,printCount);
                }

                // Each layout method returns true once it has committed its job, so failure here
                // means in practice that no template matched.
                if(isSuccess){
                    labelTip = "打印成功";
                }else {
                    labelTip = "打印失败";
                }
            }
        }
        return  labelTip;
    }


    /**
     * 印刷-名称日期:
     * 名称
     * 日期
     * 条码
     */
    private static boolean printNameDateLabel(Map<String, String> datas,int printCount){

        // A 30 by 20 mm label. The size check in printResources means the map holds exactly three
        // entries, and NAME, DATE and BARCODE are expected among them; a missing key gives null to
        // the drawing call.
        Job job = PrinterKit.startJob(30, 20, ScaleUnit.mm, Orientation.Deg0);

        //商品名称
        String name = datas.get("NAME");

        //日期
        String date = datas.get("DATE");

        //条码
        String barcode = datas.get("BARCODE");

        // Name and date share a 2 mm bold left-aligned style; their boxes start 2 mm apart and
        // overlap, so a long name can run into the date.
        TextParam textIntent1 = new TextParam(2f, 2f, 29f, 5f, name, 2f);
        textIntent1.textAligment = TextParam.TextAligment.Left;
        textIntent1.typeface = Typeface.DEFAULT_BOLD;
        job.drawText(textIntent1);


        TextParam textIntent2 = new TextParam(2f, 4f, 29f, 8f, date, 2f);
        textIntent2.textAligment = TextParam.TextAligment.Left;
        textIntent2.typeface = Typeface.DEFAULT_BOLD;
        job.drawText(textIntent2);


        // Code128 barcode with its text shown at size 2, filling most of the lower part of the
        // label.
        BarcodeParam barcodeParam = new BarcodeParam(1f, 10f, 28f, 19f, barcode, BarcodeType.Code128);
        barcodeParam.isShowCode = true;
        barcodeParam.textSize = 2f;
        job.drawBarcode(barcodeParam);

        // Copies are handled by commitJob through printCount; this method reports true no matter
        // what the commit does.
        PrinterKit.commitJob(job, printCount);

        return true;
    }


    /**
     * 品名-价格:
     * 名称
     * 价格
     * 条码
     */
    private static boolean printNamePriceLabel(Map<String, String> datas,int printCount){

        // Same 30 by 20 mm layout as the name-date label, with PRICE in the second text box.
        Job job = PrinterKit.startJob(30, 20, ScaleUnit.mm, Orientation.Deg0);


        //商品名称
        String name = datas.get("NAME");

        //价格
        String price = datas.get("PRICE");


        //条码
        String barcode = datas.get("BARCODE");


        TextParam textIntent1 = new TextParam(2f, 2f, 29f, 5f, name, 2f);
        textIntent1.textAligment = TextParam.TextAligment.Left;
        textIntent1.typeface = Typeface.DEFAULT_BOLD;
        job.drawText(textIntent1);


        TextParam textIntent2 = new TextParam(2f, 4f, 29f, 8f, price, 2f);
        textIntent2.textAligment = TextParam.TextAligment.Left;
        textIntent2.typeface = Typeface.DEFAULT_BOLD;
        job.drawText(textIntent2);


        BarcodeParam barcodeParam = new BarcodeParam(1f, 10f, 28f, 19f, barcode, BarcodeType.Code128);
        barcodeParam.isShowCode = true;
        barcodeParam.textSize=2f;
        job.drawBarcode(barcodeParam);

        PrinterKit.commitJob(job, printCount);

        return true;
    }

    /**
     * 条码排版
     * 名称
     * 货号
     * 尺寸
     * 价格
     * 条码
     */
    private static boolean printDetailedLabel(Map<String, String> datas,int printCount){

        // A 40 by 60 mm label read from NAME, SIZE, NO, BARCODE and PRICE, the five keys the
        // size-5 check expects.
        Job job = PrinterKit.startJob(40, 60, ScaleUnit.mm, Orientation.Deg0);


        //商品名称
        String name = datas.get("NAME");

        //尺寸
        String size = datas.get("SIZE");

        //货号
        String shopNo = datas.get("NO");

        //条码
        String barcode = datas.get("BARCODE");

        //价格
        String price = datas.get("PRICE");

        // NAME must be present, since length() on a null name throws NullPointerException. A
        // 20-character name prints as 12 characters in the top box and 8 in the second box. A name
        // of 12 characters or fewer is drawn only in the second box, which leaves the top row
        // empty.
        if(name.length()>12){
            TextParam textIntent1 = new TextParam(3f, 4f, 37f, 8f, name.substring(0,12), 3f);
            textIntent1.textAligment = TextParam.TextAligment.Left;
            textIntent1.typeface = Typeface.DEFAULT_BOLD;
            job.drawText(textIntent1);


            TextParam textIntent2 = new TextParam(3f, 12f, 37f, 12f, name.substring(12,name.length()), 3f);
            textIntent2.textAligment = TextParam.TextAligment.Left;
            textIntent2.typeface = Typeface.DEFAULT_BOLD;
            job.drawText(textIntent2);
        }else{
            TextParam textIntent1 = new TextParam(3f, 12f, 37f, 12f, name, 3f);
            textIntent1.textAligment = TextParam.TextAligment.Left;
            textIntent1.typeface = Typeface.DEFAULT_BOLD;
            job.drawText(textIntent1);
        }


        // The remaining fields step down in 6 mm rows, from 18 to 30, in the order item number,
        // size, price, followed by the barcode from 35 to 55.
        TextParam textIntent2 = new TextParam(3f, 18f, 37f, 18f, shopNo, 3f);
        textIntent2.textAligment = TextParam.TextAligment.Left;
        textIntent2.typeface = Typeface.DEFAULT_BOLD;
        job.drawText(textIntent2);


        TextParam textIntent3 = new TextParam(3f, 24f, 37f, 24f, size, 3f);
        textIntent3.textAligment = TextParam.TextAligment.Left;
        textIntent3.typeface = Typeface.DEFAULT_BOLD;
        job.drawText(textIntent3);

        TextParam textIntent4 = new TextParam(3f, 30f, 37f, 30f, price, 3f);
        textIntent4.textAligment = TextParam.TextAligment.Left;
        textIntent4.typeface = Typeface.DEFAULT_BOLD;
        job.drawText(textIntent4);


        BarcodeParam barcodeParam = new BarcodeParam(3f, 35f, 37f, 55f, barcode, BarcodeType.Code128);
        barcodeParam.isShowCode = true;
        barcodeParam.textSize=2f;
        job.drawBarcode(barcodeParam);

        PrinterKit.commitJob(job, printCount);

        return true;
    }


    /**
     * 二维码排版
     *
     * 商品名称
     * 价格
     * 二维码地址
     *
     */
    private static boolean printQrFormLabel(Map<String, String> datas,int printCount){

        // A 40 by 60 mm label. NAME is required because of the length() call; FORM, HOME and PRICE
        // are drawn only when their keys exist, and IsDemo defaults to "0".
        Job job = PrinterKit.startJob(40, 60, ScaleUnit.mm, Orientation.Deg0);

        //商品名称
        String name = datas.get("NAME");

        //是否为示例数据
        String isDemo = "0";
        if(datas.containsKey("IsDemo")) {
            isDemo = datas.get("IsDemo");
        }

        // row and rowBottom are the top and bottom of the next free text box. A short name leaves
        // them at 8 and 12. A name over 12 characters leaves them at 14 and 16, so each later
        // field box is 2 mm tall instead of 4.
        int row = 2;//排版行
        int rowBottom;
        if(name.length()>12){
            TextParam textIntent1 = new TextParam(3f, 2f, 37f, 6f, name.substring(0,12), 3f);
            textIntent1.textAligment = TextParam.TextAligment.Left;
            textIntent1.typeface = Typeface.DEFAULT;
            job.drawText(textIntent1);
            row = row + 6;

            TextParam textIntent2 = new TextParam(3f, 8f, 37f, 10f, name.substring(12,name.length()), 3f);
            textIntent2.textAligment = TextParam.TextAligment.Left;
            textIntent2.typeface = Typeface.DEFAULT;
            job.drawText(textIntent2);
            row = row + 6;
            rowBottom = row + 2;
        }else{
            TextParam textIntent1 = new TextParam(3f, 2f, 37f, 6f, name, 3f);
            textIntent1.textAligment = TextParam.TextAligment.Left;
            textIntent1.typeface = Typeface.DEFAULT;
            job.drawText(textIntent1);
            row = row + 6;
            rowBottom = row + 4;
        }

        //布料
        String form = "";
        // Each optional field is drawn at the current row, then both bounds advance 6 mm. With a
        // short name and all three fields present, form, size and price sit at 8–12, 14–18 and
        // 20–24, and the footer line lands at 26–30.
        if(datas.containsKey("FORM")) {
            form = datas.get("FORM");
            TextParam textIntent1 = new TextParam(3f, row, 37f, rowBottom, form, 3f);
            textIntent1.textAligment = TextParam.TextAligment.Left;
            textIntent1.typeface = Typeface.DEFAULT;
            job.drawText(textIntent1);
            row = row + 6;
            rowBottom = rowBottom + 6;
        }

        //码号
        String home = "";
        if(datas.containsKey("HOME")) {
            home = datas.get("HOME");
            TextParam textIntent1 = new TextParam(3f, row, 37f, rowBottom, home, 3f);
            textIntent1.textAligment = TextParam.TextAligment.Left;
            textIntent1.typeface = Typeface.DEFAULT;
            job.drawText(textIntent1);
            row = row + 6;
            rowBottom = rowBottom + 6;
        }

        //价格
        String price = "";
        if(datas.containsKey("PRICE")) {
            price = datas.get("PRICE");
            TextParam textIntent1 = new TextParam(3f, row, 37f, rowBottom, price, 3f);
            textIntent1.textAligment = TextParam.TextAligment.Left;
            textIntent1.typeface = Typeface.DEFAULT;
            job.drawText(textIntent1);
            row = row + 6;
            rowBottom = rowBottom + 6;
        }


        TextParam textIntent5 = new TextParam(3f, row, 37f, rowBottom, "---- 微信扫码了解更多 ----", 3f);
        textIntent5.textAligment = TextParam.TextAligment.Left;
        textIntent5.typeface = Typeface.DEFAULT;
        job.drawText(textIntent5);


        //单据小程序二维码
        if("1".equals(isDemo)){
            Bitmap bitmap ;
            if(51 == BusiUtil.getProductType()){
                if(UserLoginInfo.getInstances().getIsOpenAppMall()){
                    bitmap = BitmapFactory.decodeResource(BaseActivity.baseContext.getResources(),
                            R.drawable.label_default_miniprogram_erp,null);
                }else{
                    bitmap = BitmapFactory.decodeResource(BaseActivity.baseContext.getResources(),
                            R.drawable.label_default_qrcode,null);
                }
            }else{
                bitmap = BitmapFactory.decodeResource(BaseActivity.baseContext.getResources(),
                        R.drawable.label_default_miniprogram,null);
            }

            BitmapParam bitmapParam = new BitmapParam(7f, 32f, 33f, 57f,bitmap);
            job.drawBitmap(bitmapParam);

        }else{
            // For real data the image is read from the ImageUrlLocalPath file;
            // BitmapFactory.decodeFile returns null when the path is missing or cannot be decoded.
            Bitmap bitmap = BitmapFactory.decodeFile(datas.get("ImageUrlLocalPath"));

            BitmapParam bitmapParam = new BitmapParam(7f, 32f, 33f, 57f,bitmap);
            job.drawBitmap(bitmapParam);
        }


        PrinterKit.commitJob(job, printCount);

        return true;
    }

    /**
     * 条码排版
     *
     * 商品名称
     * 规格
     * 条码
     * 价格
     *
     */
    private static boolean printBarcodeFormLabel(Map<String, String> datas,int printCount){

        // A 50 by 40 mm label. BARCODE is always read, while the other fields are optional and
        // each can be turned off in settings.
        Job job = PrinterKit.startJob(50, 40, ScaleUnit.mm, Orientation.Deg0);

        //是否为示例数据
        String isDemo = "0";
        if(datas.containsKey("IsDemo")) {
            isDemo = datas.get("IsDemo");
        }


        // ONE is both the default for a preference that was never saved and the value meaning
        // "print", so every field prints until the user turns it off.
        final int ONE = 1;
        //从商品设置中获取是否打印（0:不打印、1:打印）
        int isPrintName = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext,BaseActivity.suffix+"isPrintName",ONE);
        //布料
        int isPrintForm = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext,BaseActivity.suffix+"isPrintForm",ONE);
        //花型
        int isPrintAttr = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext,BaseActivity.suffix+"isPrintAttr",ONE);
        //销售价
        int isPrintSalePrice = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext,BaseActivity.suffix+"isPrintSalePrice",ONE);


        //条码
        String barcode = datas.get("BARCODE");

        //商品名称
        String name = "";
        // Demo data ignores the settings, so a preview shows every field the map provides.
        // Preference keys carry BaseActivity.suffix, so each suffix has its own switches.
        if(datas.containsKey("NAME") &&  (ONE == isPrintName || "1".equals(isDemo))) {
            name = datas.get("NAME");
        }

        //布料
        String form = "";
        if(datas.containsKey("FORM") &&  (ONE == isPrintForm || "1".equals(isDemo))) {
            form = datas.get("FORM");
        }

        //花型
        String home = "";
        if(datas.containsKey("HOME") && (ONE == isPrintAttr || "1".equals(isDemo))) {
            home = datas.get("HOME");
        }

        //价格
        String price = "";
        if(datas.containsKey("PRICE") && (ONE == isPrintSalePrice || "1".equals(isDemo))) {
            price = datas.get("PRICE");
        }

        // Name and form are joined with a slash into the first part of the text line; if name is
        // empty, form alone is used.
        if(StringUtil.isStringNotEmpty(form)){
            if(!StringUtil.isStringNotEmpty(name)){
                name = form;
            }else{
                name = name+"/"+form;
            }
        }
        // Home is then prefixed with that text; if home is empty it becomes that text. Example:
        // name "Shirt", form "Cotton", home "Red" gives "Shirt/Cotton/Red"; with no home it gives
        // "Shirt/Cotton". With name and form hidden, home stays "Red".
        if(StringUtil.isStringNotEmpty(home)){
            if(StringUtil.isStringNotEmpty(name)){
                home = name+"/"+home;
            }
        }else{
            home = name;
        }
        BarcodeParam barcodeParam = new BarcodeParam(2f, 4f, 46f, 18f, barcode, BarcodeType.Code128);
        barcodeParam.isShowCode = true;
        barcodeParam.textSize = 2f;
        job.drawBarcode(barcodeParam);

        // Text over 20 characters splits into two 5 mm rows, so a 26-character text prints as 20
        // plus 6. Shorter text gets a single box from 22 to 28.
        if(home.length()>20){
            TextParam textIntent2 = new TextParam(2f, 20f, 46f, 25f, home.substring(0,20), 2.5f);
            textIntent2.typeface = Typeface.DEFAULT;
            textIntent2.textAligment = TextParam.TextAligment.Left;
            job.drawText(textIntent2);

            TextParam textIntent3 = new TextParam(2f, 25f, 46f, 30f, home.substring(20), 2.5f);
            textIntent3.typeface = Typeface.DEFAULT;
            textIntent3.textAligment = TextParam.TextAligment.Left;
            job.drawText(textIntent3);
        }else{
            TextParam textIntent2 = new TextParam(2f, 22f, 46f, 28f, home, 2.5f);
            textIntent2.typeface = Typeface.DEFAULT;
            textIntent2.textAligment = TextParam.TextAligment.Left;
            job.drawText(textIntent2);
        }

        // The price row is drawn only when price text survived the settings, so a hidden price
        // leaves that area blank.
        if(StringUtil.isStringNotEmpty(price)){
            TextParam textIntent3 = new TextParam(2f, 30f, 46f, 35f, price, 2.5f);
            textIntent3.typeface = Typeface.DEFAULT;
            textIntent3.textAligment = TextParam.TextAligment.Left;
            job.drawText(textIntent3);
        }

        PrinterKit.commitJob(job, printCount);

        return true;
    }

    /**
     * 二维码排版
     *
     * 商品名称
     * 价格
     * 规格
     * 条码
     * 图片地址
     *
     */
    private static boolean printImageBarcodeLabel(Map<String, String> datas,int printCount){

        // A 40 by 80 mm label. NAME is required for the length() call and BARCODE is always read;
        // FORM, HOME and PRICE are optional.
        Job job = PrinterKit.startJob(40, 80, ScaleUnit.mm, Orientation.Deg0);

        //商品名称
        String name = datas.get("NAME");
        //条码
        String barcode = datas.get("BARCODE");

        //单据小程序二维码
        String isDemo = "0";
        if(datas.containsKey("IsDemo")) {
            isDemo = datas.get("IsDemo");
        }

        //商品名称
        int row = 4;
        if(name.length()>12){
            TextParam textIntent1 = new TextParam(3f, 4, 37f, 8, name.substring(0,12), 3f);
            textIntent1.textAligment = TextParam.TextAligment.Left;
            textIntent1.typeface = Typeface.DEFAULT;
            job.drawText(textIntent1);
            row = row+4;

            TextParam textIntent2 = new TextParam(3f, 8, 37f, 12, name.substring(12,name.length()), 3f);
            textIntent2.textAligment = TextParam.TextAligment.Left;
            textIntent2.typeface = Typeface.DEFAULT;
            job.drawText(textIntent2);
        }else{
            TextParam textIntent1 = new TextParam(3f, 4, 37f, 8, name, 3f);
            textIntent1.textAligment = TextParam.TextAligment.Left;
            textIntent1.typeface = Typeface.DEFAULT;
            job.drawText(textIntent1);
        }
        row = row + 5;

        //布料
        String form = "";
        // With a short name and all optional fields present, form, size and price sit at 9–13,
        // 14–18 and 19–23. After a long name they sit at 13–17, 18–22 and 23–27. Price does not
        // advance row because nothing after it uses row.
        if(datas.containsKey("FORM")) {
            form = datas.get("FORM");
            TextParam textIntent1 = new TextParam(3f, row, 37f, row + 4, form, 3f);
            textIntent1.textAligment = TextParam.TextAligment.Left;
            textIntent1.typeface = Typeface.DEFAULT;
            job.drawText(textIntent1);
            row = row + 5;
        }

        //码号
        String home = "";
        if(datas.containsKey("HOME")) {
            home = datas.get("HOME");
            TextParam textIntent1 = new TextParam(3f, row, 37f, row+4, home, 3f);
            textIntent1.textAligment = TextParam.TextAligment.Left;
            textIntent1.typeface = Typeface.DEFAULT;
            job.drawText(textIntent1);
            row = row + 5;
        }
        //价格
        String price = "";
        if(datas.containsKey("PRICE")) {
            price = datas.get("PRICE");
            TextParam textIntent1 = new TextParam(3f, row, 37f, row+4, price, 3f);
            textIntent1.textAligment = TextParam.TextAligment.Left;
            textIntent1.typeface = Typeface.DEFAULT;
            job.drawText(textIntent1);
        }

        // The barcode, footer text and image use fixed positions that do not depend on row: 28–44,
        // 45–48 and 50–75.
        BarcodeParam barcodeParam = new BarcodeParam(6f, 28f, 34f, 44f, barcode, BarcodeType.Code128);
        barcodeParam.isShowCode = true;
        barcodeParam.textSize=2f;
        job.drawBarcode(barcodeParam);

        TextParam textIntent5 = new TextParam(3f, 45, 37f, 48, "---- 微信扫码了解更多 ----", 3f);
        textIntent5.textAligment = TextParam.TextAligment.Left;
        textIntent5.typeface = Typeface.DEFAULT;
        job.drawText(textIntent5);


        //单据小程序二维码
        if("1".equals(isDemo)){
            Bitmap bitmap ;
            if(51 == BusiUtil.getProductType()){
                if(UserLoginInfo.getInstances().getIsOpenAppMall()){
                    bitmap = BitmapFactory.decodeResource(BaseActivity.baseContext.getResources(),
                            R.drawable.label_default_miniprogram_erp,null);
                }else{
                    bitmap = BitmapFactory.decodeResource(BaseActivity.baseContext.getResources(),
                            R.drawable.label_default_qrcode,null);
                }
            }else{
                bitmap = BitmapFactory.decodeResource(BaseActivity.baseContext.getResources(),
                        R.drawable.label_default_miniprogram,null);
            }

            BitmapParam bitmapParam = new BitmapParam(7f, 50f, 33f, 75f,bitmap);
            // This template draws its image in halftone style, while the QR form template keeps
            // the default style.
            bitmapParam.drawStyle = BitmapParam.DrawStyle.Halftone;
            job.drawBitmap(bitmapParam);
        }else{
            Bitmap bitmap = BitmapFactory.decodeFile(datas.get("ImageUrlLocalPath"));

            BitmapParam bitmapParam = new BitmapParam(7f, 50f, 33f, 75f,bitmap);
            bitmapParam.drawStyle = BitmapParam.DrawStyle.Halftone;
            job.drawBitmap(bitmapParam);
        }


        PrinterKit.commitJob(job, printCount);

        return true;
    }


    /**
     * 印刷-规格条码
     */
    private static boolean printSpecLabel(Map<String, String> datas,int printCount){

        // A 40 by 80 mm label read from NAME, SIZE, COLOR, BARCODE, PRICE and NO, the six keys the
        // size-6 check expects.
        Job job = PrinterKit.startJob(40, 80, ScaleUnit.mm, Orientation.Deg0);

        //商品名称
        String name = datas.get("NAME");

        //尺寸
        String size = datas.get("SIZE");

        //颜色
        String color = datas.get("COLOR");

        //条码
        String barcode = datas.get("BARCODE");

        //价格
        String price = datas.get("PRICE");

        //货号
        String noText = datas.get("NO");

        // Names over 12 characters split 12 plus the rest across two bold rows; shorter names use
        // only the second row, from 12 to 15.
        if(name.length()>12){
            TextParam textIntent1 = new TextParam(3f, 4, 37f, 10, name.substring(0,12), 3f);
            textIntent1.textAligment = TextParam.TextAligment.Left;
            textIntent1.typeface = Typeface.DEFAULT_BOLD;
            job.drawText(textIntent1);

            TextParam textIntent2 = new TextParam(3f, 12, 37f, 15, name.substring(12,name.length()), 3f);
            textIntent2.textAligment = TextParam.TextAligment.Left;
            textIntent2.typeface = Typeface.DEFAULT_BOLD;
            job.drawText(textIntent2);
        }else{
            TextParam textIntent1 = new TextParam(3f, 12, 37f, 15, name, 3f);
            textIntent1.textAligment = TextParam.TextAligment.Left;
            textIntent1.typeface = Typeface.DEFAULT_BOLD;
            job.drawText(textIntent1);
        }


        // The other fields follow in 8 mm steps: item number at 20, size at 28, color at 36, price
        // at 44, then the barcode from 52 to 70.
        TextParam textIntent3 = new TextParam(3f, 20, 37, 23, noText, 3f);
        textIntent3.textAligment = TextParam.TextAligment.Left;
        textIntent3.typeface = Typeface.DEFAULT_BOLD;
        job.drawText(textIntent3);


        TextParam textIntent2 = new TextParam(3f, 28f, 37f, 31f, size, 3f);
        textIntent2.textAligment = TextParam.TextAligment.Left;
        textIntent2.typeface = Typeface.DEFAULT_BOLD;
        job.drawText(textIntent2);


        TextParam textIntent4 = new TextParam(3f, 36f, 37f, 39f, color, 3f);
        textIntent4.textAligment = TextParam.TextAligment.Left;
        textIntent4.typeface = Typeface.DEFAULT_BOLD;
        job.drawText(textIntent4);


        TextParam textIntent5 = new TextParam(3f, 44f, 37f, 47f, price, 3f);
        textIntent5.textAligment = TextParam.TextAligment.Left;
        textIntent5.typeface = Typeface.DEFAULT_BOLD;
        job.drawText(textIntent5);


        BarcodeParam barcodeParam = new BarcodeParam(6f, 52f, 34f, 70f, barcode, BarcodeType.Code128);
        barcodeParam.isShowCode = true;
        barcodeParam.textSize = 2f;
        job.drawBarcode(barcodeParam);

        PrinterKit.commitJob(job, printCount);

        return true;
    }


    /**
     * 印刷-紧凑方式
     */
    private static boolean printCompactLabel(Map<String, String> datas,int printCount){

        // A smaller 30 by 40 mm version of the spec label with the same six keys, 2 mm text and
        // rows packed about 3.5 mm apart.
        Job job = PrinterKit.startJob(30, 40, ScaleUnit.mm, Orientation.Deg0);

        //商品名称
        String name = datas.get("NAME");

        //尺寸
        String size = datas.get("SIZE");

        //颜色
        String color = datas.get("COLOR");

        //条码
        String barcode = datas.get("BARCODE");

        //价格
        String price = datas.get("PRICE");

        //货号
        String noText = datas.get("NO");

        // Names longer than 22 are cut to 22 characters and then split at 13, so a 30-character
        // name prints as 13 + 9. A name of exactly 22 is not cut and prints as 13 + 9.
        if(name.length()>22){
            name = name.substring(0,22);
        }

        // A 13-character limit on the first line fits the 26 mm text width at size 2. Shorter
        // names get one taller box from 1 to 6.
        if(name.length()>13){
            //商品名称
            TextParam textIntent1 = new TextParam(2f, 0, 28f, 3, name.substring(0,13), 2f);
            textIntent1.textAligment = TextParam.TextAligment.Left;
            textIntent1.typeface = Typeface.DEFAULT_BOLD;
            job.drawText(textIntent1);


            //商品二行名称
            TextParam textIntent2 = new TextParam(2f, 3.5f, 28f, 6, name.substring(13,name.length()), 2f);
            textIntent2.textAligment = TextParam.TextAligment.Left;
            textIntent2.typeface = Typeface.DEFAULT_BOLD;
            job.drawText(textIntent2);
            job.drawText(textIntent2);
        }else{
            //商品名称
            TextParam textIntent1 = new TextParam(2f, 1, 28f, 6, name, 2f);
            textIntent1.textAligment = TextParam.TextAligment.Left;
            textIntent1.typeface = Typeface.DEFAULT_BOLD;
            job.drawText(textIntent1);
        }

        //货号
        TextParam textIntent3 = new TextParam(2f, 7, 28f, 10, noText, 2f);
        textIntent3.textAligment = TextParam.TextAligment.Left;
        textIntent3.typeface = Typeface.DEFAULT_BOLD;
        job.drawText(textIntent3);

        //尺码
        TextParam textIntent2 = new TextParam(2f, 10.5f, 28f, 14f, size, 2f);
        textIntent2.textAligment = TextParam.TextAligment.Left;
        textIntent2.typeface = Typeface.DEFAULT_BOLD;
        job.drawText(textIntent2);

        //颜色
        TextParam textIntent4 = new TextParam(2f, 14.5f, 28f, 18f, color, 2f);
        textIntent4.textAligment = TextParam.TextAligment.Left;
        textIntent4.typeface = Typeface.DEFAULT_BOLD;
        job.drawText(textIntent4);

        //价格
        TextParam textIntent5 = new TextParam(2f, 18.5f, 28f, 22f, price, 2f);
        textIntent5.textAligment = TextParam.TextAligment.Left;
        textIntent5.typeface = Typeface.DEFAULT_BOLD;
        job.drawText(textIntent5);

        //条码
        BarcodeParam barcodeParam = new BarcodeParam(4f, 24f, 26f, 36f, barcode, BarcodeType.Code128);
        barcodeParam.isShowCode = true;
        barcodeParam.textSize = 2f;
        job.drawBarcode(barcodeParam);

        PrinterKit.commitJob(job, printCount);

        return true;
    }



    /**
     * 印刷-旋转方式
     */
    private static boolean printRotatedLabel(Map<String, String> datas,int printCount){

        // A 65 by 30 mm job drawn at 90 degrees. The size-4 check in printResources expects NAME,
        // FORM, BARCODE and PRICE; noText holds the FORM value.
        Job job = PrinterKit.startJob(65, 30, ScaleUnit.mm, Orientation.Deg90);


        //商品名称
        String name = datas.get("NAME");

        //布料
        String noText = datas.get("FORM");

        //条码
        String barcode = datas.get("BARCODE");

        //价格
        String price = datas.get("PRICE");

        // The name is cut to its first 13 characters, with no second line, so a 20-character name
        // loses its last 7.
        if(name.length()>13){
            name = name.substring(0,13);
        }


        //商品名称
        TextParam textIntent1 = new TextParam(1f, 1, 25f, 3.5f, name, 2f);
        textIntent1.textAligment = TextParam.TextAligment.Left;
        textIntent1.typeface = Typeface.DEFAULT_BOLD;
        job.drawText(textIntent1);

        //布料
        TextParam textIntent3 = new TextParam(1f, 5, 25f, 7, noText, 2f);
        textIntent3.textAligment = TextParam.TextAligment.Left;
        textIntent3.typeface = Typeface.DEFAULT_BOLD;
        job.drawText(textIntent3);


        //价格
        TextParam textIntent5 = new TextParam(1f, 9f, 25f, 10.5f, price, 2f);
        textIntent5.textAligment = TextParam.TextAligment.Left;
        textIntent5.typeface = Typeface.DEFAULT_BOLD;
        job.drawText(textIntent5);


        //条码
        BarcodeParam barcodeParam = new BarcodeParam(0f, 16.5f, 25f, 28f, barcode, BarcodeType.Code128);
        barcodeParam.isShowCode = true;
        barcodeParam.textSize = 1.5f;
        job.drawBarcode(barcodeParam);

        PrinterKit.commitJob(job, printCount);

        return true;
    }

    /**
     * 印刷-小标签旋转方式
     */
    private static boolean printSmallRotatedLabel(Map<String, String> datas,int printCount){

        // A 50 by 15 mm job drawn at 180 degrees. The size-5 check expects NAME, FORM, HOME,
        // BARCODE and PRICE, each read as required, and length() throws NullPointerException on a
        // missing name, form or size.
        Job job = PrinterKit.startJob(50, 15, ScaleUnit.mm, Orientation.Deg180);


        //商品名称
        String name = datas.get("NAME");

        //布料
        String form = datas.get("FORM");

        //花型
        String home = datas.get("HOME");

        //条码
        String barcode = datas.get("BARCODE");

        //价格
        String price = datas.get("PRICE");

        // Name, form and size are each cut to 13 characters, and each keeps a single row.
        if(name.length()>13){
            name = name.substring(0,13);
        }


        //商品名称
        TextParam textIntent1 = new TextParam(2f, 2, 23f, 4f, name, 2f);
        textIntent1.textAligment = TextParam.TextAligment.Left;
        textIntent1.typeface = Typeface.DEFAULT_BOLD;
        job.drawText(textIntent1);

        //布料
        if(form.length()>13){
            form = form.substring(0,13);
        }
        // The text rows are 3 mm apart at 5, 8 and 11 after the name at 2, while the barcode uses
        // the box from 26 to 48 across 3 to 13.
        TextParam textIntent3 = new TextParam(2f, 5, 48f, 7, form, 2f);
        textIntent3.textAligment = TextParam.TextAligment.Left;
        textIntent3.typeface = Typeface.DEFAULT_BOLD;
        job.drawText(textIntent3);


        //花型
        if(home.length()>13){
            home = home.substring(0,13);
        }
        TextParam textIntent2 = new TextParam(2f, 8f, 48f, 10f, home, 2f);
        textIntent2.textAligment = TextParam.TextAligment.Left;
        textIntent2.typeface = Typeface.DEFAULT_BOLD;
        job.drawText(textIntent2);


        //价格
        TextParam textIntent5 = new TextParam(2f, 11f, 48f, 13f, price, 2f);
        textIntent5.textAligment = TextParam.TextAligment.Left;
        textIntent5.typeface = Typeface.DEFAULT_BOLD;
        job.drawText(textIntent5);


        //条码
        BarcodeParam barcodeParam = new BarcodeParam(26f, 3f, 48f, 13f, barcode, BarcodeType.Code128);
        barcodeParam.isShowCode = true;
        barcodeParam.textSize = 2f;
        job.drawBarcode(barcodeParam);

        PrinterKit.commitJob(job, printCount);

        return true;
    }

    /**
     * 打印小票文本
     * @param headerTitles 逐行打印的文本
     * @param path 未使用
     * @param printSpan 纸宽（58 对应 48mm，其余 72mm）
     */
    public static boolean printTemplate(ArrayList headerTitles, String path, int printSpan) {

        // Receipts print on continuous paper, which replaces the clearance setting from any
        // earlier label print.
        PrinterKit.setPaperType(XPrinter.PaperType.CONTINUOUS_PAPER);

        boolean isSuccess = false;
        String str = "";

        // Each element is turned into text with toString, so the list may hold any objects.
        for (int i = 0; i < headerTitles.size(); i++) {

            //空格加倍，分隔线按纸宽截断
            String newTitle = headerTitles.get(i).toString().replaceAll(" ","  ");
            // A line holding the separator is at least 31 characters long, so the 25-character cut
            // for 58 paper always fits. The 40-character cut for other widths keeps the whole line
            // when it is shorter than 40 characters. Lengths here are measured after the spaces were
            // doubled.
            if (newTitle.indexOf("===============================") > -1) {
                if(58 == printSpan){
                    newTitle = newTitle.substring(0,25);
                }else{
                    // With a width other than 58, a 50-character separator line becomes 40
                    // characters, while a 35-character one stays whole.
                    newTitle = newTitle.substring(0,Math.min(40, newTitle.length()));
                }
            }

            // All lines are joined with newlines into one string, which is drawn as a single text
            // block.
            str = str + newTitle + "\n";
            // The log shows the index and the original text, before spaces were doubled or
            // separators were cut.
            LogUtil.d(BusiUtil.Log_Tag, "i=" + i + headerTitles.get(i).toString() + "\n");
        }

        TextParam textIntent;
        // A printSpan of 58 selects 48 mm text width; any other value, for example 80, selects 72
        // mm.
        if(58 == printSpan){
            textIntent = new TextParam(0, 48, str, 3);

        }else{
            textIntent = new TextParam(0, 72, str, 3);
        }
        textIntent.typeface = Typeface.DEFAULT_BOLD;
        // One copy is committed as a receipt at the same width chosen above, so the text block and
        // the paper width agree.
        PrinterKit.commitReceipt(textIntent, 1, 58 == printSpan ? 48 : 72);

        // After the receipt, an empty 10 mm high job of the same width is committed with nothing
        // drawn on it, before flush and space(10) are called.
        if (58 == printSpan) {
            PrinterKit.commitJob(PrinterKit.startJob(48, 10, ScaleUnit.mm, Orientation.Deg0), 1);
        } else {
            PrinterKit.commitJob(PrinterKit.startJob(72, 10, ScaleUnit.mm, Orientation.Deg0), 1);
        }

        PrinterKit.flush();
        PrinterKit.space(10);

        // The result is true whenever no exception is thrown, because none of the PrinterKit calls
        // here are checked.
        isSuccess = true;


        return isSuccess;
    }

}
