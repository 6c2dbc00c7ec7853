/*
 * Prints product labels on a Bluetooth label printer, choosing the printing class from the device
 * name and the label layout from templateType. printLabels has two routes: a fixed sample label
 * when the caller is the label-preview screen and checkedStates is set, or one print job per
 * LabelPrintModel in labelModels. Templates 11 and 12 first need an image for each product, so an
 * asynchronous chain fetches an image URL per product, downloads every image, and only then calls
 * printLabelsWithImages. Each stage of that chain shares a map keyed by lower-cased product id and
 * a one-element counter array, and moves on only when the counter equals labelModels.size().
 * toggleConnection connects only when system Bluetooth is on and templateType is 1 or 2.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.widget.LinearLayout;
import com.dothantech.lpapi.LPAPI;
import com.telrovex.sdk.PrinterInstance;
import com.ralvivo.labelprinter.sdk.YPCallback;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.ImageUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.wise.seller.business.BluetoothBusiness;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;
import com.welsavel.qsm.wise.seller.labelprint.AMPrinter;
import com.welsavel.qsm.wise.seller.labelprint.JCPrinter;
import com.welsavel.qsm.wise.seller.labelprint.LabelPrint60;
import com.welsavel.qsm.wise.seller.labelprint.LabelPrintModel;
import com.welsavel.qsm.wise.seller.labelprint.YP1Printer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class BluetoothActivity extends BaseActivity implements YPCallback {

	/** 上次连接的打印机 */
    public static BluetoothDevice LasePrinterForLabel = null;


    /**
     * Static, so these lists and isConnected are shared by every instance of this activity rather
     * than reset per screen.
     */
    protected static ArrayList<BluetoothDevice> foundDevices = null;
    protected static ArrayList<BluetoothDevice> bondedDevices = null;
    protected static ArrayList<String> deviceNames = null;
    /**
     * Read and cleared by toggleConnection; both of its branches set it back to false before
     * connectPrinter runs.
     */
    public static boolean isConnected = false;
    /**
     * Checkbox flags read by position (0 to 3) in the preview branch of printLabels for templates
     * 11, 12 and 13, so the list must hold at least four entries there (template 13 reads index 0,
     * templates 11 and 12 read from index 1).
     */
    private ArrayList<Boolean> checkedStates;

    /**
     * Held between connections so toggleConnection can close it and set it to null before
     * connecting again.
     */
    private PrinterInstance printerInstance;

    SaleAndStorageBusiness saleAndStorageBusiness = null;
    ProgressDialog progressDialog = null;
    boolean printing = false;

    private String deviceAddress = "";
    /** 布局  */
    private LinearLayout contentLayout = null;
    /** 业务 */
    private BluetoothBusiness bluetoothBusiness = null;
    /** 标签数据 */
    private ArrayList<LabelPrintModel> labelModels = new ArrayList<LabelPrintModel>();

    /** 活动标签 */
    private String activityTag = "";

    /** 模板 */
    private int templateType;

    /** 第一个属性  */
    private int firstPropertyIndex;

    /** 第二个属性 */
    private int secondPropertyIndex;

    /** 蓝牙打印使用 */
    LPAPI.Callback lpapiCallback;

    /**
     * 打印标签
     * @param isPrint 打印机是否连接成功
     * @param device 蓝牙设备对象
     */
    private void printLabels(boolean isPrint, final BluetoothDevice device) {
        // Column titles for the two chosen properties, used as label captions; they stay empty
        // when not printing or when the JSON lookup fails.
        String colorName = "";
        String size = "";
        if (isPrint) {
            try {
                // The property indexes are 1-based, so a secondPropertyIndex of 2 reads element 1
                // of jsonArrayForProperty. A JSONException is only printed; if the size lookup
                // fails, colorName is not read and stays empty.
                size = jsonArrayForProperty.getJSONObject(
                        secondPropertyIndex -1).getString("ColumnShowName");
                colorName = jsonArrayForProperty.getJSONObject(
                        firstPropertyIndex - 1).getString("ColumnShowName");
            } catch (JSONException e) {
                e.printStackTrace();
            }


            // Stored in a static field, so the device stays remembered after this screen is
            // closed.
            LasePrinterForLabel = device;

            final LabelPrintModel printModel = new LabelPrintModel();

            // Preview route: every value is fixed sample text rather than product data, and one
            // copy is printed.
            if ("LabelPrintPreviewActivityTag".equals(activityTag) && checkedStates != null) { //从标签打印预览页面过来的需要特殊处理
                String name = "";
                String printString = "";
                String printPrice = "";
                Map<String, String> detailInfo = new HashMap<String, String>();
                // Default sample barcode; templates 11 and 12 overwrite it further down.
                detailInfo.put("BARCODE", "6988888");
                // Each template branch fills detailInfo under the keys that the printer classes
                // read (NAME, DATE, PRICE, NO, SIZE, COLOR, FORM, HOME); printString and
                // printPrice are passed on only for template 7.
                if (templateType == 3) {
                    name = "品名："+ "雪花勇闯天涯啤酒";
                    String pdate = "日期：" ;
                    printString = "品名："+ "雪花勇闯天涯啤酒" + "\n" + "日期：";
                    detailInfo.put("NAME", name);
                    detailInfo.put("DATE", pdate);
                }
                else if (templateType == 4) {
                    name = "品名："+ "雪花勇闯天涯啤酒";
                    String productprice = "价格：5.00/瓶";
                    printString = "品名："+ "雪花勇闯天涯啤酒" + "\n" + "价格：5.00/瓶";
                    detailInfo.put("NAME", name);
                    detailInfo.put("PRICE", productprice);
                }
                else if (templateType == 5 || templateType == 8) {
                    name = "品名:"+ "阿玛尼衬衫";
                    String productNum = "货号：88888888";
                    String productprice = "价格：100.00元/件";
                    // size and colorName are the column titles read above, so the captions follow
                    // the property columns the user picked.
                    String productsize = size + "：属性值";
                    String typel = colorName + "：属性值";
                    printString = "品名:"+ "阿玛尼衬衫" + "\n" + "货号：88888888" + "\n" + size+ "：属性值"
                    + "\n" + colorName + "：属性值" + "\n" + "价格:100.00元/件";

                    detailInfo.put("NAME", name);
                    detailInfo.put("NO", productNum);
                    detailInfo.put("PRICE", productprice);
                    detailInfo.put("SIZE", productsize);
                    detailInfo.put("COLOR", typel);
                }
                else if (templateType == 6) {
                    name = "品名："+ "阿玛尼衬衫";
                    String productNum = "货号：88888888";
                    String productprice = "价格：100.00元/件";
                    String productsize = size + "：属性值";
                    printString = "品名:"+ "阿玛尼衬衫" + "\n" + "货号：88888888" + "\n" + size + "：属性值"
                            + "\n" + "价格:100.00元/件";

                    detailInfo.put("NAME", name);
                    detailInfo.put("NO", productNum);
                    detailInfo.put("PRICE", productprice);
                    detailInfo.put("SIZE", productsize);
                }
                else if (templateType == 7) {
                    // Template 7 does not use detailInfo; its sample text goes to printText
                    // further down.
                    printString = "t63DiningTable" +"金菱3589-4"+"雪花白+双1065白纹龙面,配t63加大脚2.1*1.1";
                    printPrice = "0.3立方，每个一件" + "\n" + "$200.00/SET";
                } else if (templateType == 9) {
                    name = "品名："+ "钻戒";
                    String productForm = "规格：1克拉";
                    String productprice = "价格：¥10000.00";

                    detailInfo.put("NAME", name);
                    detailInfo.put("FORM", productForm);
                    detailInfo.put("PRICE", productprice);
                } else if (templateType == 10) {
                    name = "品名："+ "翡翠手镯";
                    String productForm = "规格："+ "贵妃镯";
                    String productphome = size + "：属性值";
                    String productprice = "价格：¥1000.00";

                    detailInfo.put("NAME", name);
                    detailInfo.put("FORM", productForm);
                    detailInfo.put("HOME", productphome);
                    detailInfo.put("PRICE", productprice);

                } else  if (templateType == 11||templateType == 12) {

                    // For templates 11 and 12, FORM, HOME and PRICE are added only when the
                    // checkboxes at positions 1, 2 and 3 are ticked; position 0 is not read. Here
                    // IsDemo is set to "1", while printLabelsWithImages sets it to "0".
                    detailInfo.put("BARCODE", "SP20201127000");
                    detailInfo.put("NAME", "阿玛尼衬衫夏季新款");
                    if (checkedStates.get(1)) {
                        detailInfo.put("FORM", "规格："+ "无");
                    }
                    if (checkedStates.get(2)) {
                        detailInfo.put("HOME", "属性：浅蓝，L");
                    }
                    if (checkedStates.get(3)) {
                        detailInfo.put("PRICE", "零售价：¥180.00");
                    }
                    detailInfo.put("IsDemo", "1");
                }
                else if (templateType == 13) {
                    // Template 13 always sends an empty FORM; NAME, HOME and PRICE depend on
                    // checkboxes 0, 2 and 3.
                    detailInfo.put("BARCODE", "6988888");
                    if (checkedStates.get(0)) {
                        detailInfo.put("NAME", "雪花勇闯天涯啤酒");
                    }
                    detailInfo.put("FORM", "");
                    if (checkedStates.get(2)) {
                        detailInfo.put("HOME", "原木箱装/250ml");
                    }
                    if (checkedStates.get(3)) {
                        detailInfo.put("PRICE", "¥10.00/箱");
                    }
                    detailInfo.put("IsDemo", "1");
                }

                // Printer dispatch: template 7 goes to printText; otherwise the device name
                // decides between AMPrinter, YP1Printer and JCPrinter. Only the JCPrinter call
                // receives lpapiCallback.
                if (templateType == 7) {
                    printText(printString, "", printPrice, "SP12345678901A", 1, templateType);
                } else {
                    // 如果是用安美科SDK打印
                    if (BusiUtil.isAMSDKPrint(device.getName())) {
                        AMPrinter.printResources(templateType, detailInfo, 1,
                                device.getName());
                    } else if (BusiUtil.isYP1Print(device.getName())) {
                        // The final true tells YP1Printer this is the last label, because the
                        // preview prints only one.
                        YP1Printer.printResources(templateType, detailInfo, 1,
                                        device.getName(), true);

                    } else {
                        JCPrinter.printResources(templateType, detailInfo, lpapiCallback, 1,
                                device.getName());
                    }
                }
            }
            else {
                // Real-data route. Templates 11 and 12 need a per-product image before anything
                // can print, so this branch prints nothing directly and hands off to the
                // asynchronous chain.
                if (11 == templateType || 12 == templateType) {
                    // isUrl is false only when the product type is 51 and the app mall is not
                    // open. Type 51 with the mall open, or any other type, uses the mini-program
                    // image request; otherwise the two-step short-URL path is used.
                    int productTypeUpdate = BusiUtil.getProductType();
                    boolean hasOpenAppMall = UserLoginInfo.getInstances().getIsOpenAppMall();
                    boolean isUrl = false;
                    if (51 == productTypeUpdate && hasOpenAppMall) {
                        isUrl = true;
                    } else if (51 != productTypeUpdate) {
                        isUrl = true;
                    }
                    // The map is keyed by lower-cased product id. The counter is a one-element
                    // array so the lambdas below can change it; it must reach labelModels.size()
                    // before downloadProductImages starts.
                    final Map<String, String> imageUrlMap = new HashMap<String, String>();
                    final int[] downloadNum = {0};
                    // With an empty labelModels the loop does not run and nothing is printed or
                    // requested.
                    for (int i = 0; i < labelModels.size(); i++) {
                        // A label whose id already has a URL is counted without sending a request.
                        // The map is filled only inside response callbacks, so this test matches
                        // only ids whose responses have already been stored.
                        if (imageUrlMap.containsKey(labelModels.get(i).getProductId().toLowerCase())) {
                            downloadNum[0] = downloadNum[0] + 1;
                            // Whichever step brings the count to the total starts the download.
                            // For example, with 3 labels, the third completion makes
                            // downloadNum[0] equal 3.
                            if (downloadNum[0] == labelModels.size()) { // 当下载到最后一个的时候
                                downloadProductImages(imageUrlMap, device);
                            }
                        } else {
                            if (isUrl) {
                                //从微商城获取小程序码
                                JSONObject jsonObject=new JSONObject();
                                try {
                                    jsonObject.put("ProductId", labelModels.get(i).getProductId());
                                    jsonObject.put("IsShowRecommendProduct", "0");
                                    jsonObject.put("IsShowShopInfo", "0");
                                    jsonObject.put("IsTransparent", "0");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The loop index is copied into a final local so the lambda can
                                // capture it; the callback uses it to find the label's product id.
                                final int index = i;
                                // The response is passed to storeMiniProgramQrCode, which stores
                                // the image URL and advances the counter.
                                AsyncRequestUtil.getInstance().request(response ->
                                        storeMiniProgramQrCode(imageUrlMap, index, downloadNum, device, response),
                                        jsonObject, "User/Product/SelectProductMiniProgramImgV2");
                            } else {
                                // 获取商品短地址
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("Id", labelModels.get(i).getProductId());
                                    jsonObject.put("Type", "1");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                final int index = i;
                                // This path takes two requests: the short URL comes back to
                                // requestProductQrCodeImg, which asks for the image URL, and only
                                // storeProductQrCode advances the counter.
                                AsyncRequestUtil.getInstance().request(response ->
                                        requestProductQrCodeImg(imageUrlMap, index, downloadNum, device, response),
                                        jsonObject, "User/Product/GetShareShortUrl");
                            }
                        }
                    }
                } else {
                    // Non-image templates print straight away, one print job per label, using the
                    // label's own print count.
                    for (int i = 0; i < labelModels.size(); i++) {
                        String printString = "";
                        // 按第一个属性取的属性值
                        String colorValue = "";
                        // 按第二个属性取的属性值
                        String sizeValue = "";
                        Map<String, String> detailInfo = new HashMap<String, String>();
                        // firstPropertyIndex and secondPropertyIndex (1 to 5) choose which of
                        // getProductProperty1 to getProductProperty5 fills each value; any other
                        // index leaves it empty.
                        if (firstPropertyIndex ==1) {
                            colorValue = labelModels.get(i).getProductProperty1();
                        }
                        else if (firstPropertyIndex == 2) {
                            colorValue = labelModels.get(i).getProductProperty2();
                        }
                        else if (firstPropertyIndex == 3 ) {
                            colorValue = labelModels.get(i).getProductProperty3();
                        }
                        else if (firstPropertyIndex == 4) {
                            colorValue = labelModels.get(i).getProductProperty4();
                        }
                        else if (firstPropertyIndex == 5 ) {
                            colorValue = labelModels.get(i).getProductProperty5();
                        }

                        if (secondPropertyIndex ==1 ) {
                            sizeValue = labelModels.get(i).getProductProperty1();
                        }
                        else if (secondPropertyIndex == 2) {
                            sizeValue = labelModels.get(i).getProductProperty2();
                        }
                        else if (secondPropertyIndex == 3 ) {
                            sizeValue = labelModels.get(i).getProductProperty3();
                        }
                        else if (secondPropertyIndex == 4) {
                            sizeValue = labelModels.get(i).getProductProperty4();
                        }
                        else if (secondPropertyIndex == 5 ) {
                            sizeValue = labelModels.get(i).getProductProperty5();
                        }

                        String productForm = "";
                        String productprice = "";
                        String productRemark = labelModels.get(i).getProductName();
                        // Templates 5 and 6 cut the product name to its first 20 characters, so a
                        // 25-character name keeps characters 0 to 19.
                        if ((templateType == 6 || templateType == 5)
                                && productRemark.length() > 20) {
                            productRemark = productRemark.substring(0, 20);
                        }
                        if (templateType == 3) {
                            detailInfo.put("NAME", "品名："+ productRemark);
                            detailInfo.put("DATE", "日期：");
                            printString = "品名："+ productRemark + "\n" + "日期：";
                        }
                        else if (templateType == 4) {
                            detailInfo.put("NAME", "品名："+ productRemark);
                            detailInfo.put("PRICE", "价格："+ labelModels.get(i).getSalePrice() + "/" + labelModels.get(i).getProductUnitName());
                            printString = "品名："+ productRemark + "\n" + "价格："+ labelModels.get(i).getSalePrice() + "/" + labelModels.get(i).getProductUnitName();
                        }
                        else if (templateType == 5 || templateType == 8) {
                            detailInfo.put("NAME", "品名："+ productRemark);
                            detailInfo.put("NO", "货号：" + labelModels.get(i).getProductCode());
                            detailInfo.put("PRICE", "价格：" + labelModels.get(i).getSalePrice() + "/" + labelModels.get(i).getProductUnitName());
                            detailInfo.put("SIZE", size + "："+ sizeValue);
                            detailInfo.put("COLOR", colorName + "：" + colorValue);
                            printString = "品名："+ productRemark + "\n" + "货号:" + labelModels.get(i).getProductCode() + "\n" + size + "："+ sizeValue
                                    + "\n" + size + "："+ colorValue + "\n" + "价格："+ labelModels.get(i).getSalePrice() + "/" + labelModels.get(i).getProductUnitName();
                        }
                        else if (templateType == 6) {
                            detailInfo.put("NAME", "品名："+ productRemark);
                            detailInfo.put("NO", "货号：" + labelModels.get(i).getProductCode());
                            detailInfo.put("PRICE", "价格：" + labelModels.get(i).getSalePrice() + "/" + labelModels.get(i).getProductUnitName());
                            detailInfo.put("SIZE", size + "："+ sizeValue);

                            printString = "品名："+ productRemark + "\n" + "货号:" + labelModels.get(i).getProductCode() + "\n" + size + "："+ sizeValue
                                    + "\n" + "价格：" + labelModels.get(i).getSalePrice() + "/" + labelModels.get(i).getProductUnitName();
                        }
                        else if (templateType == 7) {
                            if(StringUtil.isStringNotEmpty(labelModels.get(i).getProductForm())) {
                                productForm = "\n" + labelModels.get(i).getProductForm();
                            }
                            // The first character of the sale price is dropped and replaced by
                            // "$", so "¥12.50" becomes "$12.50", followed by "/" and the unit
                            // name.
                            productprice = "\n" + "$" + labelModels.get(i).getSalePrice().substring(1,labelModels.get(i).getSalePrice().length())
                                    + "/" + labelModels.get(i).getProductUnitName() + "\n";
                            printString = productRemark;
                        } else if (templateType == 9) {
                            detailInfo.put("NAME", "品名:"+ productRemark);
                            detailInfo.put("FORM", "规格:"+ labelModels.get(i).getProductForm());
                            detailInfo.put("PRICE", "价格:"+ labelModels.get(i).getSalePrice());
                        } else if (templateType == 10) {
                            detailInfo.put("NAME", "品名:"+ productRemark);
                            detailInfo.put("FORM", "规格："+ labelModels.get(i).getProductForm());
                            detailInfo.put("HOME", size + "："+ sizeValue);
                            detailInfo.put("PRICE", "价格:"+ labelModels.get(i).getSalePrice());
                        } else if (templateType == 13) {
                            detailInfo.put("NAME", productRemark);
                            detailInfo.put("FORM", labelModels.get(i).getProductForm());
                            // Template 13 puts getProductAttrExce into HOME, where templates 10
                            // and the preview put a caption plus a property value.
                            detailInfo.put("HOME", labelModels.get(i).getProductAttrExce());
                            detailInfo.put("PRICE", labelModels.get(i).getSalePrice() + "/" + labelModels.get(i).getProductUnitName());
                        }
                        // BARCODE is set for every template from LabelPrint60, replacing any
                        // earlier value.
                        LabelPrint60 lab = new LabelPrint60(labelModels.get(i));
                        detailInfo.put("BARCODE", lab.getBarCodeStr(labelModels.get(i)));
                        if (templateType == 7) {
                            printText(printString, productForm, productprice, lab.getBarCodeStr(labelModels.get(i)), labelModels.get(i).getPrintCount(), templateType);
                        } else {
                            // 如果是用安美科SDK打印
                            if (BusiUtil.isAMSDKPrint(device.getName())) {
                                AMPrinter.printResources(templateType, detailInfo, labelModels.get(i).getPrintCount(),
                                        device.getName());
                            } else if (BusiUtil.isYP1Print(device.getName())) {
                                // YP1Printer is told which label is the last one, so the flag is
                                // true only for the final index.
                                YP1Printer.printResources(templateType, detailInfo, labelModels.get(i).getPrintCount(),
                                        device.getName(), i == labelModels.size() - 1);

                            } else {
                                JCPrinter.printResources(templateType, detailInfo, lpapiCallback, labelModels.get(i).getPrintCount(),
                                        device.getName());
                            }
                        }
                    }
                }
            }
        } else {
            AndroidUtil.showToastMessage(this,  "连接打印机失败", 0);
        }
    }

    /**
     * 商品小程序码
     */
    private void storeMiniProgramQrCode( Map<String, String> imageUrlMap, int i, int[] downloadNum, BluetoothDevice device, JSONObject oRetData) throws JSONException {
        // The image URL is read from the "Data" object of the response and stored under the
        // lower-cased product id; a JSONException thrown here is passed back to the request
        // callback.
        JSONObject oRet = oRetData.getJSONObject("Data");
        imageUrlMap.put(labelModels.get(i).getProductId().toLowerCase(), oRet.getString("QRCodeImageUrl"));
        downloadNum[0] = downloadNum[0] + 1;
        // Advances the shared counter from printLabels; the completion that brings it to
        // labelModels.size() starts the downloads.
        if (downloadNum[0] == labelModels.size()) { // 当下载到最后一个的时候
            downloadProductImages(imageUrlMap, device);
        }
    }

    /**
     * 商品二维码 第二步，生产图片
     */
    private void requestProductQrCodeImg(Map<String, String> imageUrlMap, int i, int[] downloadNum, BluetoothDevice device, JSONObject oRetData) throws JSONException {
        // Second step of the short-URL path: the short URL from the first response is sent to the
        // image endpoint, and the counter is not touched until storeProductQrCode runs.
        JSONObject oRet = oRetData.getJSONObject("Data");
        String sortUrl = oRet.getString("ShortUrl");
        //根据商品短地址生产二维码图片地址
        JSONObject jsonObjectchild = new JSONObject();
        try {
            jsonObjectchild.put("ProductUrl", sortUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The captured index, map, counter and device are passed on unchanged so the third step
        // updates the same shared state.
        AsyncRequestUtil.getInstance().request(response -> {
            storeProductQrCode(imageUrlMap, i, downloadNum, device, response);
        },jsonObjectchild,"User/Common/GetProductQRCodeImg");
    }


    /**
     * 商品二维码第三步，存储图片地址
     */
    private void storeProductQrCode( Map<String, String> imageUrlMap, int i, int[] downloadNum, BluetoothDevice device, JSONObject response) throws JSONException {
        JSONObject oRet1 = response.getJSONObject("Data");
        // Stores the URL and counts the label exactly as storeMiniProgramQrCode does, so both
        // paths meet in downloadProductImages.
        imageUrlMap.put(labelModels.get(i).getProductId().toLowerCase(), oRet1.getString("QRCodeImageUrl"));
        downloadNum[0] = downloadNum[0] + 1;
        if (downloadNum[0] == labelModels.size()) { // 当下载到最后一个的时候
            downloadProductImages(imageUrlMap, device);
        }
    }

    /**
     * 下载图片第一步
     */
    private void downloadProductImages(final Map<String, String> imageUrlMap, final BluetoothDevice device) {
        // A fresh map and counter are used here, independent of the URL stage. The map holds local
        // file paths by lower-cased product id.
        final Map<String, String> imageLocalPathMap = new HashMap<String, String>();
        final int[] downloadNum = {0};
        for (int i = 0; i < labelModels.size(); i++) {
            final String productId = labelModels.get(i).getProductId()
                    .toLowerCase();
            // As in the URL stage, an id already downloaded counts without a new download; the map
            // is filled only in download callbacks.
            if (imageLocalPathMap.containsKey(productId)) {
                downloadNum[0] = downloadNum[0] + 1;
                if (downloadNum[0] == labelModels.size()) { // 当下载到最后一个的时候
                    printLabelsWithImages(imageLocalPathMap, device);
                }
            } else {
                // Downloads the URL stored for this label's id and passes the finished file to
                // onImageDownloaded.
                ImageUtil.downloadImage(imageUrlMap.get(labelModels.get(i).getProductId().toLowerCase()), image -> onImageDownloaded(downloadNum, imageLocalPathMap, productId, device, image));
            }
        }
    }

    /**
     * 下载图片第二步
     */
    private void onImageDownloaded(int[] downloadNum, Map<String, String> imageLocalPathMap, String productId, BluetoothDevice device, File image) {
        // Each finished download adds one to the count and records the file's absolute path;
        // labels with the same id share one map entry, so the later path replaces the earlier one.
        downloadNum[0] = downloadNum[0] + 1;
        imageLocalPathMap.put(productId, image.getAbsolutePath());
        // Printing waits until every label is counted, so one slow download delays all labels.
        if (downloadNum[0] == labelModels.size()) { // 当下载到最后一个的时候
            printLabelsWithImages(imageLocalPathMap, device);
        }
    }

    /**
     * 图片下载完毕执行打印操作
     */
    private void printLabelsWithImages(Map<String, String> imageLocalPathMap, BluetoothDevice device) {
        // Last stage of the image chain: one print job per label, with the downloaded image path
        // added to the fields.
        for (int i = 0; i < labelModels.size(); i++) {
            Map<String, String> detailInfo = new HashMap<String, String>();
            String productRemark = labelModels.get(i).getProductName();
            LabelPrint60 lab = new LabelPrint60(labelModels.get(i));
            String barString = lab.getBarCodeStr(labelModels.get(i));
            detailInfo.put("BARCODE", barString);
            detailInfo.put("NAME", productRemark);
            // 如果有规格属性
            int nFieldForm = getIntent().getIntExtra("Field4", 0);
            if (1 == nFieldForm) {
                // An empty product form prints as "无" instead of a bare caption; HOME below does
                // the same.
                detailInfo
                        .put("FORM", "规格："
                                + (StringUtil
                                .isStringNotEmpty(labelModels.get(i)
                                        .getProductForm()) ? labelModels
                                .get(i).getProductForm() : "无"));
            }
            // 如果有属性
            int nFieldAttr = getIntent().getIntExtra("Field5", 0);
            if (1 == nFieldAttr) {
                detailInfo
                        .put("HOME", "属性："
                                + (StringUtil
                                .isStringNotEmpty(labelModels.get(i)
                                        .getProductAttr()) ? labelModels
                                .get(i).getProductAttr() : "无"));
            }
            int nFieldPrice = getIntent().getIntExtra("Field6", 0);
            if (1 == nFieldPrice) {
                detailInfo.put("PRICE", "零售价："
                        + labelModels.get(i).getSalePrice());
            }
            detailInfo.put("IsDemo", "0");
            // 打印份数
            int printCount = labelModels.get(i).getPrintCount();
            // The image path is looked up with the same lower-cased id used when the file was
            // stored.
            detailInfo.put("ImageUrlLocalPath", imageLocalPathMap.get(labelModels
                    .get(i).getProductId().toLowerCase()));
            if (BusiUtil.isAMSDKPrint(device.getName())) {
                AMPrinter.printResources(templateType, detailInfo, printCount,
                        device.getName());
            } else if (BusiUtil
                    .isYP1Print(device.getName())) {
                YP1Printer.printResources(templateType, detailInfo,
                        printCount, device.getName(),
                        i == labelModels.size() - 1);
            } else {
                JCPrinter.printResources(templateType, detailInfo,
                        lpapiCallback, printCount,
                        device.getName());
            }
        }
    }

    /**
     * 连接打印机
     * @param device 当前连接设备
     */
    private void toggleConnection(BluetoothDevice device) {
        // Nothing is attempted while system Bluetooth is off; a toast is shown instead.
        if (bluetoothBusiness.isOpen()) { // 蓝牙已经打开
            // Only templates 1 and 2 connect through this method; any other template shows a toast
            // and does not connect.
            if (templateType == 1 || templateType == 2) {
                // In both branches isConnected ends false before connectPrinter runs; the else
                // branch also closes and drops any existing printerInstance first.
                if (isConnected) {
                    LogUtil.i("BluetoothActivity", "isConnected为true,并且mLabelPrinterInstance为null");
                    isConnected = false;
                    connectPrinter();
                } else {
                    if (null != printerInstance) {
                        printerInstance.closeConnection();
                        printerInstance = null;
                        isConnected = false;
                        LogUtil.d("BluetoothActivity", "isConnected为false,并且mLabelPrinterInstance不为null");
                    }
                    connectPrinter();
                }
            } else {
                AndroidUtil
                        .showToastMessage(
                                this,
                                "该模板暂不支持此类型打印机",
                                0);
            }
        } else {
            AndroidUtil.showToast("系统蓝牙已关闭，无法连接打印设备");
        }
    }



}
