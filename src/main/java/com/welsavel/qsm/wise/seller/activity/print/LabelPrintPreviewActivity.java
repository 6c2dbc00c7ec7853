/*
 * Previews a sample product label for a chosen label size and sends that sample as a print job. It
 * reads the size, two property names and a four-entry field selection list from the intent; on the
 * free edition (product type 3) it clears the attribute entry. The size then picks which preview
 * layout is shown and what sample text and barcode images it holds. Tapping the preview text
 * builds one LabelPrintModel, mostly from string resources or, for sizes 11 and 12, fixed values.
 * It then starts the Bluetooth print action, passing the same selection list and size.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.labelprint.LabelPrintModel;

import java.util.ArrayList;

public class LabelPrintPreviewActivity extends BaseActivity {

    /**
     * Assigned in initViews from the default adapter; no other shown code reads it.
     */
    public BluetoothAdapter bluetoothAdapter;
    private ImageView barcodeDemoImage;
    private TextView previewText;
    private TitleBarView titleBar;
    private TextView productContentText;
    private TextView productUnitText;
    private String summaryText = "";
    private final String logTag = "LabelPrintPreviewActivity";
    private boolean isFreeEdition = false;//是否为免费版本
    /**
     * Label size code; 13 is both the default and one of the sizes that use the plain text
     * preview.
     */
    private int printSize = 13;
    private String productName1 = "";
    private String productName2 = "";
    /**
     * Selection flags by index: 0 name, 1 form, 2 attribute, 3 price, as used by updateProductText
     * and the size 11/12 layout.
     */
    private ArrayList<Boolean> fieldSelections;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label_print_preview);//指定布局

        // Product type 3 marks the free edition, which has no attribute field on labels.
        if (3 == BusiUtil.getProductType()) {
            isFreeEdition = true;
        }

        if (getIntent().hasExtra("PrintSize")) {
            printSize = getIntent().getIntExtra("PrintSize", 13);
        }
        if (getIntent().hasExtra("PName1")) {
            productName1 = getIntent().getStringExtra("PName1");
        }
        if (getIntent().hasExtra("PName2")) {
            productName2 = getIntent().getStringExtra("PName2");
        }

        // The list arrives as a Serializable inside the BUNDLE_LABEL_PRINT bundle and is cast
        // through Object to the Boolean list type.
        fieldSelections = (ArrayList<Boolean>) (Object) getIntent().getBundleExtra("BUNDLE_LABEL_PRINT").getSerializable("labelPrintField");
        // On the free edition, index 2 is forced off only when the list has exactly four entries;
        // this changed list is the one passed on when printing.
        if (isFreeEdition && fieldSelections != null && fieldSelections.size() == 4) {
            fieldSelections.set(2, false);
            LogUtil.d(logTag, "免费版无属性字段");
        }
        // Logs each selection flag in order, for example selectList:true, once per entry.
        for (int i = 0; i < fieldSelections.size(); i++) {
            LogUtil.d(logTag, "selectList:" + fieldSelections.get(i));
        }

        initViews();
    }

    /*
     * 初始化界面控件
     * */
    private void initViews() {
        titleBar = (TitleBarView) this.findViewById(R.id.titleBar);
        // 初始化蓝牙对象
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        previewText = (TextView) this.findViewById(R.id.tvPrintLabelPreview);
        barcodeDemoImage = (ImageView) this.findViewById(R.id.ivBarcodeDemo);
        productContentText = (TextView) this.findViewById(R.id.tv_ProductContent);
        productUnitText = (TextView) this.findViewById(R.id.tvProductUnitLine);
        titleBar.setTitle("打印预览");

        // The same sample barcode bitmap is put into three preview image views; if encoding fails
        // and null comes back, they keep their layout images.
        Bitmap bitmap = createBarCodeBitmap("6988888");
        if (bitmap != null) {
            barcodeDemoImage.setImageBitmap(bitmap);
            ((ImageView)findViewById(R.id.iv_barcode_img_type2)).setImageBitmap(bitmap);
            ((ImageView)findViewById(R.id.iv_barcode_img_type3)).setImageBitmap(bitmap);
        }
        // Sizes 13, 1 and 2 use the two-line text preview; 11 and 12 use the type4 layout; any
        // other value falls to default. The default branch is written before cases 11 and 12, but
        // it is only taken when no case matches.
        switch (printSize){
            case 13:
            case 1:
            case 2: {
                updateProductText();
                productContentText.setVisibility(View.VISIBLE);
                productUnitText.setVisibility(View.VISIBLE);
                findViewById(R.id.ll_property).setVisibility(View.GONE);
            }
            break;
            // Shows the property list and tweaks it per size: 3 and 4 keep two lines, and size 3
            // adds a date line and a tip. Size 6 hides property_4, 7 shows one long sample plus
            // the company name, 9 and 10 switch to other layouts, and 5 and 8 label properties 3
            // and 4 with the two property names. Any other size, such as 14, shows the property
            // list unchanged.
            default:{
                productContentText.setVisibility(View.GONE);
                productUnitText.setVisibility(View.GONE);
                findViewById(R.id.ll_property).setVisibility(View.VISIBLE);
                // Sizes 3 and 4 hide properties 3 to 5 and set a sample name. Size 3 puts a date
                // line on property_2 and shows the tip, while size 4 puts a price there.
                if (printSize == 3 || printSize == 4) {
                    findViewById(R.id.property_3).setVisibility(View.GONE);
                    findViewById(R.id.property_4).setVisibility(View.GONE);
                    findViewById(R.id.property_5).setVisibility(View.GONE);
                    ((TextView)findViewById(R.id.property_1)).setText("品名：雪花勇闯天涯啤酒");
                    if (printSize == 3) {
                        ((TextView)findViewById(R.id.property_2)).setText("日期：");
                        findViewById(R.id.tip).setVisibility(View.VISIBLE);
                    }else {
                        ((TextView)findViewById(R.id.property_2)).setText("价格：5.00/瓶");
                    }
                } else if (printSize == 6) {
                    // Size 6 keeps property_3 for the first property name and hides property_4.
                    findViewById(R.id.property_4).setVisibility(View.GONE);
                    ((TextView)findViewById(R.id.property_3)).setText(productName1 + "：属性值");
                } else if (printSize == 7){
                    // Size 7 hides properties 3 to 5, fills the first two lines with a long sample
                    // item and its price, and shows the company name.
                    findViewById(R.id.property_3).setVisibility(View.GONE);
                    findViewById(R.id.property_4).setVisibility(View.GONE);
                    findViewById(R.id.property_5).setVisibility(View.GONE);
                    ((TextView)findViewById(R.id.property_1)).setText("t63DiningTable金菁3589-4雪花白+双1065白纹龙面,配t63加大脚2.1*1.1\n0.3立方，每个一件");
                    ((TextView)findViewById(R.id.property_2)).setText("$200.00/SET");
                    findViewById(R.id.company_name).setVisibility(View.VISIBLE);
                } else if (printSize == 9) {
                    // Size 9 swaps the first layout for the second one.
                    findViewById(R.id.rl_type1).setVisibility(View.GONE);
                    findViewById(R.id.rl_type2).setVisibility(View.VISIBLE);
                    findViewById(R.id.rl_type3).setVisibility(View.GONE);
                } else if (printSize == 10) {
                    // Size 10 swaps in the third layout, whose property_33 line carries the first
                    // property name.
                    findViewById(R.id.rl_type1).setVisibility(View.GONE);
                    findViewById(R.id.rl_type2).setVisibility(View.GONE);
                    findViewById(R.id.rl_type3).setVisibility(View.VISIBLE);
                    ((TextView)findViewById(R.id.property_33)).setText(productName1 + "：属性值");
                } else if (5 == printSize || 8 == printSize) {
                    ((TextView)findViewById(R.id.property_3)).setText(productName1 + "：属性值");
                    ((TextView)findViewById(R.id.property_4)).setText(productName2 + "：属性值");
                }
            }
            break;
            // Sizes 11 and 12 show only the type4 layout; here selection indices 1 to 3 switch
            // form, attribute and price on or off, and index 0 is not read.
            case 11:
            case 12:{
                findViewById(R.id.rl_type1).setVisibility(View.GONE);
                findViewById(R.id.rl_type2).setVisibility(View.GONE);
                findViewById(R.id.rl_type3).setVisibility(View.GONE);
                findViewById(R.id.rl_type4).setVisibility(View.VISIBLE);

                // Needs at least four non-null entries; a missing index throws
                // IndexOutOfBoundsException, and a null entry throws when unboxed.
                if (fieldSelections.get(1)) {
                    findViewById(R.id.tv_common_form).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.tv_common_form).setVisibility(View.GONE);
                }
                if (fieldSelections.get(2)) {
                    findViewById(R.id.tv_common_property).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.tv_common_property).setVisibility(View.GONE);
                }
                if (fieldSelections.get(3)) {
                    findViewById(R.id.tv_common_price).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.tv_common_price).setVisibility(View.GONE);
                }

                // Size 12 is the same as 11 but without the barcode area.
                if (12 == printSize) {
                    findViewById(R.id.ll_barcode_area).setVisibility(View.GONE);
                }

                // Encodes the same product code that startPrint uses for sizes 11 and 12, so the
                // preview matches the printed sample.
                Bitmap barcodeBitmap = createBarCodeBitmap("SP20201127000");
                if (barcodeBitmap != null) {
                    ((ImageView)findViewById(R.id.iv_barcode_img_type4)).setImageBitmap(barcodeBitmap);
                }

                // Product type 51 shows the ERP mini-program image when the app mall is open,
                // otherwise a plain QR image. All other product types show the general
                // mini-program image.
                ImageView ivImg = (ImageView)findViewById(R.id.iv_qrcode_img_type4);
                if (51 == BusiUtil.getProductType()) { // erp
                    if (UserLoginInfo.getInstances().getIsOpenAppMall()) {
                        ivImg.setImageResource(R.drawable.label_default_miniprogram_erp);
                    } else {
                        ivImg.setImageResource(R.drawable.label_default_qrcode);
                    }
                } else {
                    ivImg.setImageResource(R.drawable.label_default_miniprogram);
                }
            }
            break;
        }

        previewText.setOnClickListener(v -> onPrintClick(v));
    }

    private void onPrintClick(View v) {
        startPrint();
    }

    /**
     * Builds the sample text from the first three flags and only runs for a list of exactly four
     * entries. For example, true,true,true gives name/form, a line break, then the volume.
     * false,true,false gives only the form, and false,false,true gives only the volume.
     */
    private void updateProductText(){
        if (fieldSelections !=null && fieldSelections.size() == 4){
            if (fieldSelections.get(0)){
                summaryText = "雪花勇闯天涯啤酒";
                if (fieldSelections.get(1)) {
                    summaryText += "/原木箱装";
                    if(fieldSelections.get(2)){
                        summaryText += "\n250ml";
                    }
                } else if(fieldSelections.get(2)){
                    summaryText += "/250ml";
                }
            } else {
                if (fieldSelections.get(1)) {
                    summaryText = "原木箱装";
                    if(fieldSelections.get(2)){
                        summaryText += "/250ml";
                    }
                } else if(fieldSelections.get(2)){
                    summaryText = "250ml";
                }
            }

            // With all three text flags off, summaryText stays "" and the line is hidden instead
            // of being shown empty.
            if (fieldSelections.get(0) || fieldSelections.get(1) || fieldSelections.get(2)) {
                productContentText.setText(summaryText);
            } else {
                productContentText.setVisibility(View.GONE);
            }
            // The sample price is set only when flag 3 is on; when it is off, the unit line keeps
            // its layout text and stays visible.
            if (fieldSelections.get(3)){
                productUnitText.setText("￥ 10.00/ 箱");
            }
        }
    }

    /**
     * 生成CODE_128条形码Bitmap，失败时返回null
     */
    public Bitmap createBarCodeBitmap(String barCodeValue) {
        // Stays null if encoding or bitmap creation throws, so callers must check for null.
        Bitmap bitmap = null;
        try {
            BitMatrix bitMatrix;

            // 生成条形码时指定大小，不用后面再压缩
            bitMatrix = new MultiFormatWriter().encode(barCodeValue,
                    BarcodeFormat.CODE_128, 500, 200);

            // Sizes come from the matrix rather than the 500 x 200 request, so the loop matches
            // whatever the encoder produced.
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Set modules become opaque black. Other entries stay 0, which in
                        // ARGB_8888 is fully transparent, not white.
                        pixels[y * width + x] = 0xff000000;
                    }
                }
            }

            bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Builds exactly one sample label model with a print count of 1, wrapped in a one-item list
     * for the print screen.
     */
    private void startPrint() {
        LabelPrintModel labelPrintModel = new LabelPrintModel();

        // Sizes 11 and 12 use the same fixed name and product code as their preview, with empty
        // barcode and form, and a sale price of "180".
        if (11 == printSize || 12 == printSize) {
            labelPrintModel.setProductName("阿玛尼衬衫夏季新款");
            labelPrintModel.setProductCode("SP20201127000");
            labelPrintModel.setBarCodeStr("");
            labelPrintModel.setProductForm("");
            // The free edition leaves the attribute unset on the model, in line with the cleared
            // selection entry.
            if (!isFreeEdition) {
                labelPrintModel.setProductAttr("浅蓝，L");
            }
            getResources().getString(R.string.productSalePrice);
            labelPrintModel.setSalePrice("180");
        } else {
            labelPrintModel.setProductName(getResources().getString(R.string.productName));
            labelPrintModel.setProductCode(getResources().getString(R.string.productCode));
            labelPrintModel.setBarCodeStr(getResources().getString(R.string.productBarCode));
            labelPrintModel.setProductForm(getResources().getString(R.string.productForm));
            if (!isFreeEdition) {
                labelPrintModel.setProductAttr(getResources().getString(R.string.productAttr));
            }
            labelPrintModel.setSalePrice(getResources().getString(R.string.productSalePrice));
        }
        // Count and unit name come from resources for every size.
        labelPrintModel.setProductCount(getResources().getString(R.string.productCount));
        labelPrintModel.setProductUnitName(getResources().getString(R.string.productUnitName));
        labelPrintModel.setPrintCount(1);

        ArrayList<LabelPrintModel> printModelArrayList = new ArrayList<LabelPrintModel>();
        printModelArrayList.add(labelPrintModel);

        Intent intentPrint = new Intent();
        // Starts the print screen through an implicit action, so the target is whatever activity
        // handles WiseActions.Bluetooth_Action.
        intentPrint.setAction(WiseActions.Bluetooth_Action);
        Bundle bundle = new Bundle();
        intentPrint.putExtra("printType", 1);
        bundle.putSerializable("printModelArrayList", printModelArrayList);
        // Sends the same selection list this screen used, including the free-edition change to
        // index 2.
        bundle.putSerializable("labelPrintField", fieldSelections);

        for (int i = 0; i < fieldSelections.size(); i++) {
            LogUtil.d(logTag, "selectList:" + fieldSelections.get(i));
        }

        intentPrint.putExtra("printSize", printSize);
        // Color and size ids are passed on from the launching intent, defaulting to 2 and 1 when
        // absent.
        intentPrint.putExtra("ColorId", getIntent().getIntExtra("ColorId", 2));
        intentPrint.putExtra("SizeId", getIntent().getIntExtra("SizeId", 1));

        intentPrint.putExtra("BUNDLE_LABEL_PRINT", bundle);
        intentPrint.putExtra("LabelPrintPreviewActivityTag", "LabelPrintPreviewActivityTag");
        startActivity(intentPrint);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Shows the raw result code as text; for the Bluetooth enable request, accepting gives
        // "-1" (RESULT_OK) and declining gives "0".
        AndroidUtil.showToast(resultCode + "");
    }

    @SuppressWarnings("deprecation")
    public void openBluetooth() {
        Intent enableBtIntent = new Intent(
                BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // Request code 2 identifies the system Bluetooth-enable prompt; its result comes back to
        // onActivityResult.
        startActivityForResult(enableBtIntent, 2);
    }
}
