/*
 * Shows a sample label preview whose layout depends on a print size and a four-flag field
 * selection taken from the launching intent, then sends a sample print job to the Bluetooth action
 * when the preview text is tapped. onCreate must read the extras before initViews runs, because
 * initViews and fillProductText depend on printSize and selectedFields. When the product type is
 * 2, freeEdition clears the third flag and leaves the attribute off the model, and that changed
 * list is forwarded to the print intent. createBarCodeBitmap draws a fixed sample Code 128
 * barcode.
 */
package com.obbedor.wise.seller.activity.print;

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
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.labelprint.LabelPrintModel;

import java.util.ArrayList;

/**
 * 标签打印
 */

public class LabelPrintPreviewActivity extends BaseActivity {

    private final String logTag = "LabelPrintPreviewActivity";
    private TextView productContent, productUnitLine, printPreviewText;
    private ImageView barcodeImage;
    private TitleBarView titleBar;
    public BluetoothAdapter bluetoothAdapter;
    private String productDescription = "";
    /**
     * Four flags read by fillProductText: index 0 adds the product name, 1 the packaging text, 2
     * the volume text and 3 the price line.
     */
    private ArrayList<Boolean> selectedFields;
    private boolean freeEdition = false;
    /**
     * Sizes 1 and 2 use the text layout. Sizes 3, 4, 6 and 7 adjust the property layout, and any
     * other size shows the property layout as the XML defines it.
     */
    private int printSize = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label_print_preview);
        // 判断是否是免费版，如果是免费版，默认标签不打印属性
        if (BusiUtil.getProductType() == 2) {
            freeEdition = true;
        }
        // getIntExtra already falls back to 2, so the hasExtra check only skips the lookup when
        // the key is absent.
        if (getIntent().hasExtra("PrintSize"))
            printSize = getIntent().getIntExtra("PrintSize", 2);
        // selectedFields is later forwarded unchanged by printLabel, so the preview and the print
        // job see the same flags.
        Bundle bundle = getIntent().getBundleExtra("BUNDLE_LABEL_PRINT");
        selectedFields = (ArrayList<Boolean>) bundle.getSerializable("labelPrintField");
        // 如果是免费版，不打印属性字段
        if (freeEdition){
            // The size-4 guard means only a full selection list gets index 2 cleared. The list is
            // changed in place, so the cleared flag also reaches the print intent.
            if (selectedFields != null && selectedFields.size() == 4) {
                selectedFields.set(2, false);
                LogUtil.d(logTag +"", "免费版无属性字段");
            }
        }

        for (int i = 0; i < selectedFields.size(); i++) {
            LogUtil.d(logTag +"", "selectList:" +String.valueOf(selectedFields.get(i)));
        }
        // Runs last because initViews reads printSize and selectedFields, which were set above.
        initViews();
    }

    private void initViews() {
        //沉浸式
        setImmersion();
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        printPreviewText = (TextView) findViewById(R.id.tvPrintLabelPreview);
        barcodeImage = (ImageView) findViewById(R.id.ivBarcodeDemo);
        productContent = (TextView) findViewById(R.id.tv_ProductContent);
        productUnitLine = (TextView) findViewById(R.id.tvProductUnitLine);

        titleBar.setTitle("打印预览");
        // 初始化条码数据————使用Google zxing创建条码方法
        Bitmap bitmap = createBarCodeBitmap("6190388299");
        if (bitmap != null)
            barcodeImage.setImageBitmap(bitmap);

        if (printSize == 1 || printSize == 2) {
            // 打印预览
            fillProductText();
            productContent.setVisibility(View.VISIBLE);
            productUnitLine.setVisibility(View.VISIBLE);
            findViewById(R.id.ll_property).setVisibility(View.GONE);
            findViewById(R.id.barCodeDemo).setVisibility(View.VISIBLE);
        } else {
            // 打印预览
            findViewById(R.id.ll_property).setVisibility(View.VISIBLE);
            productContent.setVisibility(View.GONE);
            productUnitLine.setVisibility(View.GONE);
            // Sizes 3 and 4 keep two property lines; size 3 shows an empty date plus the tip view,
            // and size 4 shows a price.
            if (printSize == 3 || printSize == 4) {
                findViewById(R.id.property_3).setVisibility(View.GONE);
                findViewById(R.id.property_4).setVisibility(View.GONE);
                findViewById(R.id.property_5).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.property_1)).setText("品名：山东勇闯天涯青岛啤酒");
                if (printSize == 3) {
                    ((TextView) findViewById(R.id.property_2)).setText("日期：");
                    findViewById(R.id.tip).setVisibility(View.VISIBLE);
                } else
                    ((TextView) findViewById(R.id.property_2)).setText("价格：5.00/瓶");
            } else if (printSize == 6) {
                findViewById(R.id.property_4).setVisibility(View.GONE);
            } else if (printSize == 7) {
                findViewById(R.id.property_3).setVisibility(View.GONE);
                findViewById(R.id.property_4).setVisibility(View.GONE);
                findViewById(R.id.property_5).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.property_1)).setText("t63DiningTable金菲3589-4雪花白+双1065白纹龙面,配t63加大脚2.1*1.1\n" +
                        "0.3立方，每个一件");
                ((TextView) findViewById(R.id.property_2)).setText("$200.00/SET");
                findViewById(R.id.barCodeDemo).setVisibility(View.VISIBLE);
                findViewById(R.id.company_name).setVisibility(View.VISIBLE);
            }
        }

        printPreviewText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 点击事件
                printLabel();
            }
        });
    }

    /**
     * 将选中的打印字段拼装出来
     */
    private void fillProductText() {
        // With a null list or a size other than 4, nothing changes, so the views keep their layout
        // text. The nested branches join the chosen parts with "/" or a newline. For example,
        // flags [true, true, true, x] give the name, "/原木箱装", then "\n250ml". Flags [false, true,
        // true, x] give "原木箱装/250ml".
        if (selectedFields != null && selectedFields.size() == 4) {
            if (selectedFields.get(0)) {
                productDescription = "山东勇闯天涯青岛啤酒";
                if (selectedFields.get(1)) {
                    productDescription += "/原木箱装";
                    if (selectedFields.get(2))
                        productDescription += "\n250ml";
                } else {
                    if (selectedFields.get(2))
                        productDescription += "/250ml";
                }
            } else {
                if (selectedFields.get(1)) {
                    productDescription = "原木箱装";
                    if (selectedFields.get(2))
                        productDescription += "/250ml";
                } else {
                    if (selectedFields.get(2)) {
                        productDescription = "250ml";
                    }
                }
            }

            // When none of the first three flags is set, productDescription stays empty and the
            // content view is hidden instead of showing a blank line.
            if (!(selectedFields.get(0) || selectedFields.get(1) || selectedFields.get(2)))
                productContent.setVisibility(View.GONE);
            else
                productContent.setText(productDescription);

            // The price text is set only for flag 3; otherwise the unit line keeps its layout text
            // while staying visible.
            if (selectedFields.get(3))
                productUnitLine.setText("￥ 10.00/ 箱");
        }
    }
    /**
     * 条码测试方法
     * 使用第三方库 Google zxing
     */
    public Bitmap createBarCodeBitmap(String mBarCodeString) {
        Bitmap bitmap = null;
        try {
            MultiFormatWriter writer = new MultiFormatWriter();
            // The bitmap is sized from the matrix's own width and height rather than the requested
            // 500×200.
            BitMatrix matrix = writer.encode(mBarCodeString, BarcodeFormat.CODE_128, 500, 200);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            // A new int array is all zero, which is fully transparent in ARGB_8888, so only set
            // modules turn opaque black.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                // Row-major indexing: for width 500, module (3, 2) lands at 2*500+3 = 1003.
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        //offset+x满足算法
                        pixels[offset + x] = 0xff000000;
                    }
                }
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return bitmap;
        }
    }

    private void printLabel() {
        // Without permission, only a toast appears and no intent is sent.
        if (!BusiUtil.getBusiCanExcu()) {
            AndroidUtil.showToast("您没有打印权限");
        } else {
            LabelPrintModel model = new LabelPrintModel();

            // The model is filled from string resources, not from the text shown in the preview.
            model.setProductName(this.getResources().getString(R.string.productName));
            model.setProductCode(this.getResources().getString(R.string.productCode));
            model.setBarCodeStr(this.getResources().getString(R.string.productBarCode));
            model.setProductForm(this.getResources().getString(R.string.productForm));
            // The free edition leaves productAttr unset, matching the cleared third flag.
            if (!freeEdition)
                model.setProductAttr(this.getResources().getString(R.string.productAttr));
            model.setSalePrice(this.getResources().getString(R.string.productSalePrice));
            model.setProductCount(this.getResources().getString(R.string.productCount));
            model.setProductUnitName(this.getResources().getString(R.string.productUnitName));
            model.setPrintCount(1);

            ArrayList<LabelPrintModel> printModels = new ArrayList<LabelPrintModel>();
            printModels.add(model);
            Intent printIntent = new Intent();
            // The intent is implicit: it is resolved only by the action from WiseActions, so
            // whatever component handles that action does the printing.
            printIntent.setAction(WiseActions.Bluetooth_Action);

            Bundle bundle = new Bundle();
            printIntent.putExtra("printType",1);
            bundle.putSerializable("printModelArrayList", printModels);
            bundle.putSerializable("labelPrintField", selectedFields);
            for (int i = 0; i < selectedFields.size(); i++) {
                LogUtil.w(logTag, "selectList:" +String.valueOf(selectedFields.get(i)));
            }
            printIntent.putExtra("printSize", printSize);
            printIntent.putExtra("BUNDLE_LABEL_PRINT", bundle);
            printIntent.putExtra("LabelPrintPreviewActivityTag", "LabelPrintPreviewActivityTag");
            // Started without a request code, so onActivityResult receives nothing from the print
            // screen.
            this.startActivity(printIntent);
        }
    }

    //以提示显示返回的结果码
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is shown; the request code and data are ignored, so any result
        // arriving here triggers the toast.
        AndroidUtil.showToast("" + resultCode);
    }

    /**
     * 开启蓝牙
     */
    public void openBluetooth() {
        //开启蓝牙，第二个参数是开启的请求码
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // The system enable-Bluetooth dialog returns under request code 2, and its result code
        // surfaces as the toast in onActivityResult.
        startActivityForResult(intent, 2);
    }
}
