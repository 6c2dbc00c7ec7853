/*
 * Lays out product tags and text receipts and sends them to a label printer through one SDK handle
 * held in a static field. Each public entry point first calls init, which creates that handle or
 * adopts the one already held by BaseActivity. printResources chooses a layout method from the
 * label type and the number of map entries. Each layout method starts a label of a fixed size,
 * draws its text, barcode or image, and commits the same label once per copy with a pause between
 * copies. printTemplate prints a list of lines as one text block.
 */
package com.welsavel.qsm.wise.seller.labelprint;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.ralvivo.labelprinter.sdk.Barcode;
import com.ralvivo.labelprinter.sdk.Image;
import com.ralvivo.labelprinter.sdk.Label;
import com.ralvivo.labelprinter.sdk.MalibYpSdkApi;
import com.ralvivo.labelprinter.sdk.PrinterParams;
import com.ralvivo.labelprinter.sdk.Text;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.FileUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;

import java.util.ArrayList;
import java.util.Map;

public class YP1Printer {
    /**
     * Stays null until the first init call, then holds the same instance as BaseActivity.ypsdk, so
     * this class and the activities drive the printer through one SDK object.
     */
    private static MalibYpSdkApi ypSdk;

    /**
     * Runs at the start of both public entry points. After ypSdk is set, later calls return at
     * once and never read BaseActivity.ypsdk again.
     */
    public static void init(){
        if(ypSdk == null){
            // Reuses the instance an activity already created. Otherwise it builds one from the
            // application context and stores it back into BaseActivity, so both sides keep sharing
            // one object.
            if (BaseActivity.ypsdk!=null){
                ypSdk = BaseActivity.ypsdk;
            }else{
                ypSdk = MalibYpSdkApi.getInstance(JoyinWiseApplication.getContext());
                BaseActivity.ypsdk = ypSdk;
            }
        }
    }

    /**
     * Returns one of two result strings: the first when a layout ran, the second when none did or
     * a guard failed. The layout methods never check commit results and return true once reached,
     * so the first string only means the label was queued.
     */
    public static String printResources(int labelType, Map<String,String> stringBodyMap,int qty,String msg,boolean autoCommit) {
        init();
        boolean isPrintResult = false;
        if(TextUtils.isEmpty(StringUtil.intToString(labelType)))
            return "打印失败";
        // A null or empty map fails before any layout method can dereference it.
        if(stringBodyMap == null || stringBodyMap.size()<=0)
            return "打印参数错误";
        // Each branch needs a distinct labelType, so at most one layout runs. Types 3 to 10 also
        // need an exact map size. For example, type 3 with four entries matches nothing,
        // isPrintResult stays false, and the failure text comes back. Types 11, 12 and 13 take any
        // non-empty map.
        if(stringBodyMap.size()==3 && labelType==3) {
            isPrintResult = printNameDateBarcode(ypSdk, stringBodyMap, qty);
        }
        if(stringBodyMap.size()==3 && labelType==4) {
            isPrintResult = printNamePriceBarcode(ypSdk, stringBodyMap, qty);
        }
        if(stringBodyMap.size()==5 && labelType==6) {
            isPrintResult = printNameSizeNoPriceBarcode(ypSdk, stringBodyMap, qty);
        }
        if(stringBodyMap.size()==6 && labelType==5) {
            isPrintResult = printFullSpecLabel(ypSdk, stringBodyMap, qty);
        }
        if(stringBodyMap.size()==6 && labelType==8) {
            isPrintResult = printSizeColorLabel(ypSdk, stringBodyMap, qty);
        }
        if (stringBodyMap.size() == 4 && labelType== 9) {
            isPrintResult = printFormBarcodeLabel(ypSdk, stringBodyMap, qty);
        }
        if (stringBodyMap.size() == 5 && labelType== 10){
            isPrintResult = printCompactLabel(ypSdk, stringBodyMap, qty);
        }
        if (labelType== 11){
            isPrintResult = printBarcodeQrLabel(ypSdk, stringBodyMap, qty);
        }
        if (labelType== 12){
            isPrintResult = printQrCodeLabel(ypSdk, stringBodyMap, qty);
        }
        if (labelType== 13){
            isPrintResult = printConfigurableLabel(ypSdk, stringBodyMap, qty);
        }
        // close runs only when the caller asks for it, so a caller printing several batches can
        // keep the printer open between them.
        if(autoCommit)
            close();
        return isPrintResult?"打印成功":"打印失败";

    }
    /**
     * Expects the NAME, DATE and BARCODE keys, which matches the three-entry check in the
     * dispatcher. A missing key passes null straight into Text or Barcode.
     */
    private static boolean printNameDateBarcode(MalibYpSdkApi ypSdk, Map<String,String> stringBodyMap,int qty) {

        String strNAME = stringBodyMap.get("NAME");
        String strDATE = stringBodyMap.get("DATE");
        String strBarcode = stringBodyMap.get("BARCODE");

        int x = 30;
        int y = 20;
        // The label is 30 wide and 20 high with no rotation. The text rows are 28 wide at y 0 and
        // y 5. The barcode is 22 wide at y 11 and 8 high, so it ends at 19, inside the 20 height.
        Label label = ypSdk.start(x,y,0);

        Text txt1 = new Text(3,0, x-2,5,strNAME);
        txt1.size=2.2f;//小
        txt1.align=Label.Align.LEFT;
        label.drawText(txt1);
        Text txt2 = new Text(3, 5, x-2, 5, strDATE);
        txt2.size=2.2f;//小
        txt2.align=Label.Align.LEFT;
        label.drawText(txt2);

        Barcode barcode = new Barcode(2,11,x-8,8,strBarcode);
        barcode.size=2;//最小值
        barcode.align=Label.Align.CENTER;
        label.drawBarcode(barcode);

        // Commits the same built label once per copy. A qty of zero or less prints nothing, yet
        // the method still returns true. Each 500 ms sleep blocks the calling thread, so 10 copies
        // hold it for about 5 seconds. An interrupt is printed and the loop carries on.
        for (int i = 0; i< qty; i++) {
            ypSdk.commit(label);
            try {Thread.sleep(500);} catch (InterruptedException e) {e.printStackTrace();}
        }

        return true;
    }
    /**
     * Expects NAME, PRICE and BARCODE, matching the dispatcher's three-entry check for type 4.
     */
    private static boolean printNamePriceBarcode(MalibYpSdkApi ypSdk, Map<String,String> stringBodyMap,int qty) {
        String strNAME = stringBodyMap.get("NAME");
        String strPRICE = stringBodyMap.get("PRICE");
        String strBarcode = stringBodyMap.get("BARCODE");

        int x = 30;
        int y = 20;
        // Same 30 × 20 size with slightly larger text. The barcode at y 9 fills the rest of the height.
        Label label = ypSdk.start(x,y,0);
        //商品名称
        Text txt1 = new Text(3,2, x-2,5,strNAME);
        txt1.size=2.5f;//小
        txt1.align=Label.Align.LEFT;
        label.drawText(txt1);

        Text txt2 = new Text(3, 5, x-2, 5, strPRICE);
        txt2.size=2.5f;//小
        txt2.align=Label.Align.LEFT;
        label.drawText(txt2);

        Barcode barcode = new Barcode(4,9,x-8,y-9,strBarcode);
        barcode.size=2.2f;//最小值
        barcode.align=Label.Align.CENTER;
        label.drawBarcode(barcode);

        for (int i = 0; i< qty; i++) {
            ypSdk.commit(label);
            try {Thread.sleep(500);} catch (InterruptedException e) {e.printStackTrace();}
        }

        return true;
    }

    /**
     * Reads five keys: NAME, SIZE, NO, BARCODE and PRICE. This matches the dispatcher's size check
     * for type 6. NAME must be present, because length() is called on it.
     */
    private static boolean printNameSizeNoPriceBarcode(MalibYpSdkApi ypSdk, Map<String,String> stringBodyMap,int qty) {
        String strNAME = stringBodyMap.get("NAME");
        String strSIZE = stringBodyMap.get("SIZE");
        String strNO = stringBodyMap.get("NO");
        String strBarcode = stringBodyMap.get("BARCODE");
        String price = stringBodyMap.get("PRICE");
        int x = 40;
        int y = 60;
        Label label = ypSdk.start(x,y,0);

        //商品名称
        Text txt1 ;
        // Names over 10 characters start at y 2, shorter ones at y 6. In both cases the next row
        // is at y 12, so a long name has two more units of room above it.
        if(strNAME.length()>10){
            txt1= new Text(2,2, x-2,5,strNAME);
        }else {
            txt1= new Text(2,6, x-2,5,strNAME);
        }
        txt1.size= 2.5f;//小
        txt1.align=Label.Align.LEFT;
        label.drawText(txt1);
        // Rows are 6 apart, at 12, 18 and 24. The barcode starts at 32, and its 15 height ends at
        // 47, inside the 60-high label.
        Text txt2 = new Text(2, 12, x-2, 5, strNO);
        txt2.size=2.5f;
        txt2.align=Label.Align.LEFT;
        label.drawText(txt2);
        Text txt3 = new Text(2, 18, x-2, 5, strSIZE);
        txt3.size=2.5f;
        txt3.align=Label.Align.LEFT;
        label.drawText(txt3);

        Text txt4 = new Text(2, 24, x-2, 5, price);
        txt4.size=2.5f;
        txt4.align=Label.Align.LEFT;
        label.drawText(txt4);

        Barcode barcode = new Barcode(0,32,x-2,15,strBarcode);
        barcode.size=2.2f;//最小值
        barcode.align=Label.Align.CENTER;
        label.drawBarcode(barcode);

        for (int i = 0; i< qty; i++) {
            ypSdk.commit(label);
            try {Thread.sleep(500);} catch (InterruptedException e) {e.printStackTrace();}
        }
        return true;
    }

    /**
     * Reads six keys, matching the dispatcher's six-entry check for type 5. The 40 × 80 label
     * stacks five text rows 8 apart, from y 6 to y 38, all 37 wide. The barcode starts at 48 and
     * its 15 height ends at 63.
     */
    private static boolean printFullSpecLabel(MalibYpSdkApi ypSdk, Map<String,String> stringBodyMap,int qty) {
        String strNAME = stringBodyMap.get("NAME");
        String strSIZE = stringBodyMap.get("SIZE");
        String strCOLOR= stringBodyMap.get("COLOR");
        String strBarcode = stringBodyMap.get("BARCODE");
        String strPRICE= stringBodyMap.get("PRICE");
        String strNO = stringBodyMap.get("NO");

        int x = 40;
        int y = 80;
        Label label = ypSdk.start(x,y,0);

        //商品名称
        Text txt1 = new Text(3, 6, x-3, 5, strNAME);
        txt1.size=2.5f;//小
        txt1.align=Label.Align.LEFT;
        label.drawText(txt1);
        Text no = new Text(3, 14, x-3, 5, strNO);
        no.size=2.5f;//小
        no.align=Label.Align.LEFT;
        label.drawText(no);
        //尺码信息
        Text txt2 = new Text(3, 22, x-3, 5, strSIZE);
        txt2.size=2.5f;
        txt2.align=Label.Align.LEFT;
        label.drawText(txt2);

        Text txt4 = new Text(3, 30, x-3, 5, strCOLOR);
        txt4.size=2.5f;
        txt4.align=Label.Align.LEFT;
        label.drawText(txt4);

        Text price = new Text(3, 38, x-3, 5, strPRICE);
        price.size=2.5f;//小
        price.align=Label.Align.LEFT;
        label.drawText(price);

        Barcode barcode = new Barcode(0,48,x-3,15,strBarcode);
        barcode.size=2.2f;//最小值
        barcode.align=Label.Align.CENTER;
        label.drawBarcode(barcode);

        for (int i = 0; i< qty; i++) {
            ypSdk.commit(label);
            try {Thread.sleep(500);} catch (InterruptedException e) {e.printStackTrace();}
        }
        return true;
    }

    /**
     * Stacks optional text rows above a fixed caption and a 25 × 25 image. The result is one of
     * two bundled drawables, chosen by product type and store status, when IsDemo is "1".
     * Otherwise it is the bitmap opened from the ImageUrlLocalPath entry. Missing IsDemo counts as
     * "0".
     */
    private static boolean printQrCodeLabel(MalibYpSdkApi ypSdk, Map<String,String> stringBodyMap,int qty) {
        String strNAME = stringBodyMap.get("NAME");
        String IsDemo = "0";
        if(stringBodyMap.containsKey("IsDemo"))
            IsDemo = stringBodyMap.get("IsDemo");
        int x = 40;
        int y = 60;
        Label label = ypSdk.start(x,y,0);
        // This is the only layout that calls create() after start().
        label.create();
        //商品名称
        Text txt1;
        float currentY =0;
        // currentY marks the next free row. It starts at 6 after a long name or 8 after a short
        // one, and grows by 6 for each optional FORM or HOME row. For example, a short name with
        // FORM and HOME puts FORM at 8, HOME at 14 and PRICE at 20, all above the caption at 26.
        if(strNAME.length()>10){
             txt1 = new Text(3, 0, x-2, 5, strNAME);
             currentY = 6;
        }else {
             txt1 = new Text(3, 2, x - 2, 5, strNAME);
             currentY = 8;
        }
        txt1.size=2.5f;//小
        txt1.align=Label.Align.LEFT;
        label.drawText(txt1);
        if(stringBodyMap.containsKey("FORM")) {
            String no = stringBodyMap.get("FORM");
            // currentY is read before the += 6 below, so FORM takes the current row and the next
            // row moves down.
            Text txt2 = new Text(3, currentY, x - 2, 5, no);
            txt2.size = 2.5f;//小
            txt2.align = Label.Align.LEFT;
            currentY += 6;
            label.drawText(txt2);
        }
        if(stringBodyMap.containsKey("HOME")) {
            String size = stringBodyMap.get("HOME");
            Text txt3 = new Text(3, currentY, x - 2, 5, size);
            txt3.size = 2.5f;
            txt3.align = Label.Align.LEFT;
            label.drawText(txt3);
            currentY += 6;
        }
        if(stringBodyMap.containsKey("PRICE")) {
            String price = stringBodyMap.get("PRICE");
            Text txt4 = new Text(3, currentY, x - 2, 5, price);
            txt4.size = 2.5f;
            txt4.align = Label.Align.LEFT;
            label.drawText(txt4);
        }
        //二维码下面固定显示
        Text txt5= new Text(0, 26, x-2, 5, "---- 微信扫码了解更多 ----");
        txt5.size=2;//小
        txt5.align=Label.Align.CENTER;
        label.drawText(txt5);

        //二维码图片
        Bitmap bitmap=null;
        if("1".equals(IsDemo)){
            //1 样品
            if(51 == BusiUtil.getProductType()) {
                //是否开通店铺才展示小程序二维码资源
                if (UserLoginInfo.getInstances().getIsOpenAppMall()) {
                    //小程序二维码
                    bitmap = BitmapFactory.decodeResource(BaseActivity.baseContext.getResources(), R.drawable.label_default_miniprogram_erp,
                            null);
                } else {
                    bitmap = BitmapFactory.decodeResource(BaseActivity.baseContext.getResources(), R.drawable.label_default_qrcode,
                            null);
                }
            }else {
                //小程序二维码
                bitmap = BitmapFactory.decodeResource(BaseActivity.baseContext.getResources(), R.drawable.label_default_miniprogram,
                        null);
            }
        }else {
            //本地保存的二维码图片
            bitmap = FileUtil.openImage(stringBodyMap.get("ImageUrlLocalPath"));
        }
        // The image spans y 32 to 57 on the 60-high label, below the caption at 26.
        Image img = new Image(bitmap, 7, 32, 25, 25);
        label.drawImage(img);

        for (int i = 0; i< qty; i++) {
            ypSdk.commit(label);
            try {Thread.sleep(500);} catch (InterruptedException e) {e.printStackTrace();}
        }
        return true;
    }

    /**
     * Merges NAME, FORM and HOME into one line under a barcode, with an optional price row, on a
     * 50 × 40 label. Which fields appear depends on saved print settings.
     */
    private static boolean printConfigurableLabel(MalibYpSdkApi ypSdk, Map<String, String> stringBodyMap, int qty) {
        String IsDemo = "0";
        if(stringBodyMap.containsKey("IsDemo"))
            IsDemo = stringBodyMap.get("IsDemo");
        //直接获取SharedPreferences保存的打印设置
        int isPrintName = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext,
                BaseActivity.suffix+"isPrintName", 1);
        int isPrintForm = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext,
                BaseActivity.suffix+"isPrintForm", 1);
        int isPrintAttr = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext,
                BaseActivity.suffix+"isPrintAttr", 1);
        int isPrintSalePrice = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext,
                BaseActivity.suffix+"isPrintSalePrice", 1);

        String strBarcode = stringBodyMap.get("BARCODE");
        String strNAME = "";
        if(stringBodyMap.containsKey("NAME")){
            // A field is kept when its flag is 1 or IsDemo is "1". An absent key, or one that is
            // switched off, leaves the empty string.
            if(1 == isPrintName || "1".equals(IsDemo)){
                strNAME = stringBodyMap.get("NAME");
            }
        }
        String strForm = "";
        if(stringBodyMap.containsKey("FORM")){
            if(1 == isPrintForm || "1".equals(IsDemo)){
                strForm = stringBodyMap.get("FORM");
            }
        }
        String strAttr = "";
        if(stringBodyMap.containsKey("HOME")){
            if(1 == isPrintAttr || "1".equals(IsDemo)){
                strAttr = stringBodyMap.get("HOME");
            }
        }
        String strSalePrice = "";
        if(stringBodyMap.containsKey("PRICE")){
            if(1 == isPrintSalePrice || "1".equals(IsDemo)){
                strSalePrice = stringBodyMap.get("PRICE");
            }
        }

        // FORM is appended to NAME with a slash, or takes its place when NAME is empty.
        if(StringUtil.isStringNotEmpty(strForm)){
            if(StringUtil.isStringNotEmpty(strNAME)){
                strNAME += "/"+strForm;
            }else{
                strNAME = strForm;
            }
        }
        // strAttr becomes the final text line. When HOME is kept and a name exists, it becomes
        // name/HOME. When HOME is empty, the name line is used alone. For example, NAME "Tee",
        // FORM "A1" and HOME "Red" give "Tee/A1/Red".
        if(StringUtil.isStringNotEmpty(strAttr)){
            if(StringUtil.isStringNotEmpty(strNAME)){
                strAttr = strNAME+"/"+strAttr;
            }
        }else{
            strAttr = strNAME;
        }
        int x = 50;
        int y = 40;
        Label label = ypSdk.start(x,y,0);
        //条码
        Barcode barcode = new Barcode(4,4,x-8,15,strBarcode);
        barcode.size=2;//最小值
        label.drawBarcode(barcode);
        //商品名称
        if(strAttr.length()>20){
            String  text1 = strAttr.substring(0,20);
            Text txt1 = new Text(4, 20, x-4, 2.5f, text1);
            txt1.size=2.5f;//小
            txt1.align=Label.Align.LEFT;
            label.drawText(txt1);

            String text2  = strAttr.substring(20);
            Text txt2 = new Text(4, 25, x-4, 2.5f, text2);
            txt2.size=2.5f;//小
            txt2.align=Label.Align.LEFT;
            label.drawText(txt2);
        }else{
            Text txt = new Text(4, 22, x-4, 2.5f, strAttr);
            txt.size=2.5f;//小
            txt.align=Label.Align.LEFT;
            label.drawText(txt);
        }

        // The price row at y 30 is drawn only when a non-empty price survived the settings check.
        if(StringUtil.isStringNotEmpty(strSalePrice)){
            Text price = new Text(4, 30, x-4, 2.5f, strSalePrice);
            price.size=2.5f;//小
            price.align=Label.Align.LEFT;
            label.drawText(price);
        }

        for (int i = 0; i< qty; i++) {
            ypSdk.commit(label);
            try {Thread.sleep(500);} catch (InterruptedException e) {e.printStackTrace();}
        }
        return true;
    }

    /**
     * Uses the same name, FORM, HOME and PRICE stacking as printQrCodeLabel on a taller 40 × 80
     * label. A barcode is added between the text and the caption. NAME must be present, because
     * length() is called on it.
     */
    private static boolean printBarcodeQrLabel(MalibYpSdkApi ypSdk, Map<String,String> stringBodyMap,int qty) {
        String strNAME = stringBodyMap.get("NAME");
        String strBarcode = stringBodyMap.get("BARCODE");
        String IsDemo = "0";
        if(stringBodyMap.containsKey("IsDemo"))
            IsDemo = stringBodyMap.get("IsDemo");
        int x = 40;
        int y = 80;
        float currentY =0;
        Label label = ypSdk.start(x,y,0);
        //商品名称
        Text txt1;
        if(strNAME.length()>10){
            txt1= new Text(3, 0, x-2, 5, strNAME);
            currentY = 6;
        }else {
            txt1= new Text(3, 2, x - 2, 5, strNAME);
            currentY = 8;
        }
        txt1.size=2.5f;//小
        txt1.align=Label.Align.LEFT;
        label.drawText(txt1);
        if(stringBodyMap.containsKey("FORM")) {
          String no = stringBodyMap.get("FORM");
            Text txt2 = new Text(3, currentY, x - 2, 5, no);
            txt2.size = 2.5f;//小
            txt2.align = Label.Align.LEFT;
            currentY += 6;
            label.drawText(txt2);
        }
        if(stringBodyMap.containsKey("HOME")) {
            String size = stringBodyMap.get("HOME");
            Text txt3 = new Text(3, currentY, x - 2, 5, size);
            txt3.size = 2.5f;
            txt3.align = Label.Align.LEFT;
            label.drawText(txt3);
            currentY +=6;
        }
        if(stringBodyMap.containsKey("PRICE")) {
            String price = stringBodyMap.get("PRICE");
            // The price row starts at x 2, while the rows above it start at x 3.
            Text txt4 = new Text(2, currentY, x - 2, 5, price);
            txt4.size = 2.5f;
            txt4.align = Label.Align.LEFT;
            label.drawText(txt4);
        }
        // Fixed positions follow. The barcode runs from y 28 to 43, the caption sits at 44, and
        // the image spans 50 to 75. The stacked text above has to end before 28.
        Barcode barcode = new Barcode(0,28,x-2,15,strBarcode);
        barcode.size=2;//最小值
        label.drawBarcode(barcode);

        //二维码下面固定显示
        Text txt5= new Text(0, 44, x-2, 5, "---- 微信扫码了解更多 ----");
        txt5.size=2;//小
        txt5.align=Label.Align.CENTER;
        label.drawText(txt5);

        //二维码图片
        Bitmap bitmap=null;
        // Chooses the bitmap exactly as printQrCodeLabel does.
        if("1".equals(IsDemo)){
            //1 样品
            if(51 == BusiUtil.getProductType()) {
                //是否开通店铺才展示小程序二维码资源
                if (UserLoginInfo.getInstances().getIsOpenAppMall()) {
                    //小程序二维码
                    bitmap = BitmapFactory.decodeResource(BaseActivity.baseContext.getResources(), R.drawable.label_default_miniprogram_erp,
                            null);
                } else {
                    bitmap = BitmapFactory.decodeResource(BaseActivity.baseContext.getResources(), R.drawable.label_default_qrcode,
                            null);
                }
            }else {
                //小程序二维码
                bitmap = BitmapFactory.decodeResource(BaseActivity.baseContext.getResources(), R.drawable.label_default_miniprogram,
                        null);
            }
        }else {
            //本地保存的二维码图片
            bitmap = FileUtil.openImage(stringBodyMap.get("ImageUrlLocalPath"));
        }
        Image img = new Image(bitmap, 7, 50, 25, 25);
        label.drawImage(img);

        for (int i = 0; i< qty; i++) {
            ypSdk.commit(label);
            try {Thread.sleep(500);} catch (InterruptedException e) {e.printStackTrace();}
        }
        return true;
    }

    /**
     * Reads six keys, matching the dispatcher's six-entry check for type 8. The 30 × 40 label has
     * rows 4 apart and a barcode from y 22 to 32.
     */
    private static boolean printSizeColorLabel(MalibYpSdkApi ypSdk, Map<String, String> stringBodyMap,int qty) {
        String strNAME = stringBodyMap.get("NAME");
        String strSIZE = stringBodyMap.get("SIZE");
        String strCOLOR = stringBodyMap.get("COLOR");
        String strBarcode = stringBodyMap.get("BARCODE");
        String strPRICE = stringBodyMap.get("PRICE");
        String strNO = stringBodyMap.get("NO");
        int x = 30;
        int y = 40;
        // Names over 22 characters are cut to their first 21. For example, a 25-character name
        // keeps 21.
        if(strNAME.length()>22){
            strNAME=strNAME.substring(0,21);
        }
        Label label = ypSdk.start(x,y,0);
        //商品名称
        Text txt1 ;
        // After the cut, names over 13 characters start at y 2 and others at y 3. The NO row
        // always follows at y 6.
        if(strNAME.length()>13){
             txt1 = new Text(2, 2, x-2, 5, strNAME);
        }else {
             txt1 = new Text(2, 3, x-2, 5, strNAME);
        }
        txt1.size=2.5f;//小
        txt1.align=Label.Align.LEFT;
        label.drawText(txt1);

        //货号
        Text no = new Text(2, 6, x-2, 5, strNO);
        no.size=2.5f;//小
        no.align=Label.Align.LEFT;
        label.drawText(no);
        //尺码信息
        Text size = new Text(2, 10, x-2, 5, strSIZE);
        size.size=2.5f;//小
        size.align=Label.Align.LEFT;
        label.drawText(size);

        Text color = new Text(2, 14, x-2, 5, strCOLOR);
        color.size=2.5f;
        color.align=Label.Align.LEFT;
        label.drawText(color);

        Text price = new Text(2, 18, x-2, 5, strPRICE);
        price.size=2.5f;
        price.align=Label.Align.LEFT;
        label.drawText(price);

        Barcode barcode = new Barcode(2,22,x-4,10,strBarcode);
        barcode.size=2.2f;//最小值
        barcode.align=Label.Align.CENTER;
        label.drawBarcode(barcode);

        for (int i = 0; i< qty; i++) {
            ypSdk.commit(label);
            try {Thread.sleep(500);} catch (InterruptedException e) {e.printStackTrace();}
        }
        return true;
    }

    /**
     * Expects NAME, FORM, BARCODE and PRICE, matching the four-entry check for type 9. NAME must
     * be present, because length() is read.
     */
    private static boolean printFormBarcodeLabel(MalibYpSdkApi ypSdk, Map<String, String> stringBodyMap,int qty) {
        String strName = stringBodyMap.get("NAME");
        String strForm = stringBodyMap.get("FORM");
        String strBarcode = stringBodyMap.get("BARCODE");
        String strPrice = stringBodyMap.get("PRICE");

        int y = 30;
        int x = 65;
        int labelWidth = 30;
        // Passes 30 then 65 with rotation 90. The variable named y holds 30 and x holds 65, which
        // is the reverse of the other methods. labelWidth repeats the 30 given as the first
        // argument.
        Label label = ypSdk.start(y,x,90);

        // Names are capped at 15 characters. The text rows are 4 apart at 0, 4 and 8, with a fixed
        // width of 25.
        if(strName.length() > 15){
            strName = strName.substring(0,15);
        }
        Text txtName = new Text(2,0,25,5,strName);
        txtName.size = 2.5f;
        txtName.align = Label.Align.LEFT;
        label.drawText(txtName);

        Text txtForm = new Text(2,4,25,5,strForm);
        txtForm.size = 2.5f;
        txtForm.align = Label.Align.LEFT;
        label.drawText(txtForm);

        Text txtPrice = new Text(2,8,25,5,strPrice);
        txtPrice.size = 2.5f;
        txtPrice.align = Label.Align.LEFT;
        label.drawText(txtPrice);

        // The barcode is labelWidth - 4 = 26 wide, starting at y 18, with a height of 15.
        Barcode barcode = new Barcode(2,18,labelWidth - 4,15,strBarcode);
        barcode.size=2.2f;
        barcode.align=Label.Align.CENTER;
        label.drawBarcode(barcode);

        for (int i = 0; i< qty; i++) {
            ypSdk.commit(label);
            try {Thread.sleep(500);} catch (InterruptedException e) {e.printStackTrace();}
        }

        return true;
    }

    /**
     * Expects NAME, FORM, HOME, BARCODE and PRICE, matching the five-entry check for type 10. The
     * label starts as 50 and 15 with rotation 180. The text sits in a left column and the barcode
     * to its right.
     */
    private static boolean printCompactLabel(MalibYpSdkApi ypSdk, Map<String, String> stringBodyMap,int qty) {
        String strName = stringBodyMap.get("NAME");
        String strForm = stringBodyMap.get("FORM");
        String strHome = stringBodyMap.get("HOME");
        String strBarcode = stringBodyMap.get("BARCODE");
        String strPrice = stringBodyMap.get("PRICE");

        int y = 50;
        int x = 15;
        int labelWidth = 25;
        Label label = ypSdk.start(y,x,180);

        // Names are capped at 11 characters so they fit the 22-wide text column.
        if(strName.length() > 11){
            strName = strName.substring(0,11);
        }
        // All four Text objects are built first and drawn together below. The rows are 3 apart, at
        // 2, 5, 8 and 11.
        Text txtName = new Text(3,2,labelWidth - 3,5,strName);
        txtName.size = 2.2f;
        txtName.align = Label.Align.LEFT;

        Text txtForm = new Text(3,5,labelWidth - 3,5,strForm);
        txtForm.size = 2.2f;
        txtForm.align = Label.Align.LEFT;

        Text txtHome = new Text(3,8,labelWidth - 3,5,strHome);
        txtHome.size = 2.2f;
        txtHome.align = Label.Align.LEFT;

        Text txtPrice = new Text(3,11,labelWidth - 3,5,strPrice);
        txtPrice.size = 2.2f;
        txtPrice.align = Label.Align.LEFT;

        //draw text
        label.drawText(txtName);
        label.drawText(txtForm);
        label.drawText(txtHome);
        label.drawText(txtPrice);

        // The barcode starts at x + 11 = 26 and is labelWidth - 5 = 20 wide, so it spans 26 to 46
        // on the 50-wide label.
        Barcode barcode = new Barcode(x+11,5,labelWidth - 5,10,strBarcode);
        barcode.size=2.0f;
        //draw barcode
        label.drawBarcode(barcode);

        for (int i = 0; i< qty; i++) {
            ypSdk.commit(label);
            try {Thread.sleep(500);} catch (InterruptedException e) {e.printStackTrace();}
        }
        return true;
    }

    /**
     * Prints the given lines as one receipt-style text block on a 48-wide label. It commits once
     * and then closes.
     */
    public static boolean printTemplate(ArrayList msgArray,String msg,int qty) {
        init();
        int width=48;

        // The height grows with the line count and is truncated to an int. For example, 10 lines
        // give 44.5, which becomes 44.
        int height= (int) (msgArray.size()*4.45);//按行数计算高度
        Label label = ypSdk.start(width,height,0);
        // Print parameters are set after start and before drawing. pageType is set to 0.
        PrinterParams params = new PrinterParams();
        params.pageType= 0;
        ypSdk.setPrintParams(params);
        String txt = "";
        for(int i=0;i < msgArray.size();i++){
            // Each single space is doubled, so "a b" becomes "a  b".
            String temp = msgArray.get(i).toString().replaceAll(" ","  ");
            // A line containing the run of 31 '=' signs is cut to its first 27 characters. Such a
            // line has at least 31 characters, so substring(0,27) cannot run past its end.
            if(temp.indexOf("===============================")>-1){
                temp = temp.substring(0,27);
            }
            // Every line, including the last, ends with a newline before the whole block is logged
            // and drawn as one Text.
            txt += temp + "\n";
        }
        LogUtil.d(BusiUtil.Log_Tag, "打印的小票："+txt);
        Text txt1 = new Text(0,0, width,5,txt);
        txt1.align=Label.Align.LEFT;
        txt1.size = 3;
        label.drawText(txt1);

        // This method commits one copy. It then waits 5 seconds on the calling thread before
        // close.
        ypSdk.commit(label);
        try {Thread.sleep(5000);}catch (InterruptedException e) {e.printStackTrace();}
        close();
        return true;
    }

    /**
     * printTemplate always calls this, and printResources calls it only when autoCommit is true.
     */
    public static void close(){
    }
}
