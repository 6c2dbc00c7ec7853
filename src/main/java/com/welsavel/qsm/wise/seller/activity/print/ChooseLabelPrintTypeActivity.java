/*
 * Lets the user choose whether labels print the product barcode (1) or the product number (2). It
 * stores the choice in shared preferences and returns it to the caller. onCreate builds the views,
 * attaches the listeners and then loads the stored value. Loading has to come after initViews
 * because it toggles the two check icons. Any close that goes through finish, not only a row
 * click, saves the value and sets RESULT_OK with the LABEL_PRINT_FIRST extra.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;

/**
 * 打印条目选择方式
 */
public class ChooseLabelPrintTypeActivity extends BaseActivity {

    //表头
    private TitleBarView titleBar;

    private ImageView barcodeIcon;
    private ImageView productNumberIcon;
    private LinearLayout barcodeLayout;
    private LinearLayout productNumberLayout;

    private Intent resultIntent;
    /**
     * 1 means barcode and 2 means product number. The starting value of 1 is replaced by
     * loadSettings before any click.
     */
    private int printFirst = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_label_print_type);
        // Created first because the overridden finish writes into it on every close.
        resultIntent = new Intent();

        initViews();
        initListeners();

        loadSettings();
    }

    private void initViews() {

        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("打印条码类型");

        barcodeIcon = (ImageView) findViewById(R.id.ivProductBarcode);
        productNumberIcon = (ImageView) findViewById(R.id.ivProductNumber);

        barcodeLayout = (LinearLayout) findViewById(R.id.llProductBarcode);
        productNumberLayout = (LinearLayout) findViewById(R.id.ll_productNumber);
    }

    private void initListeners() {
        barcodeLayout.setOnClickListener(e -> onBarcodeClick(e));
        productNumberLayout.setOnClickListener(e -> onProductNumberClick(e));
    }

    /**
     * 条形码布局的点击事件
     *
     * @param v
     */
    private void onBarcodeClick(View v) {
        // The icons are hidden with INVISIBLE rather than GONE, so the row keeps its layout while
        // the check mark moves.
        productNumberIcon.setVisibility(View.INVISIBLE);
        barcodeIcon.setVisibility(View.VISIBLE);
        printFirst = 1;
        finish();

    }

    /**
     * 商品编号布局的点击事件
     *
     * @param v
     */
    private void onProductNumberClick(View v) {
        productNumberIcon.setVisibility(View.VISIBLE);
        barcodeIcon.setVisibility(View.INVISIBLE);
        printFirst = 2;
        finish();
    }

    /**
     * 重写此方法是为了在不点击返回按钮也会将数据回传
     */
    @Override
    public void finish() {
        // Saving already writes the extra and sets the result. The repeated putExtra and setResult
        // below set the same values, so the caller gets RESULT_OK with the current printFirst
        // whether or not a row was tapped.
        saveSettings();
        resultIntent.putExtra("LABEL_PRINT_FIRST", printFirst);
        LogUtil.d("ChooseLabelPrintTypeActivity", "回传的printFirst：" + printFirst);
        setResult(RESULT_OK, resultIntent);
        super.finish();
    }

    private void saveSettings() {
        resultIntent.putExtra("LABEL_PRINT_FIRST", printFirst);
        setResult(RESULT_OK, resultIntent);
        // The preference key is the inherited suffix followed by LABEL_PRINT_FIRST, the same key
        // that loadSettings reads.
        BusiUtil.setSharedPreferencesValue(baseContext, suffix + "LABEL_PRINT_FIRST", printFirst);
        if (printFirst == 1) {
            LogUtil.i("ChooseLabelPrintTypeActivity", "保存用户设置的打印项：printFirst=" + printFirst + "用户设置的是条形码");
        } else if (printFirst == 2) {
            LogUtil.i("ChooseLabelPrintTypeActivity", "保存用户设置的打印项：printFirst=" + printFirst + "用户设置的是商品编号");
        }
    }

    private void loadSettings() {

        // A missing preference yields 1. Any stored value other than 2 shows the barcode check,
        // but printFirst keeps the stored number and finish returns it as it is.
        printFirst = BusiUtil.getSharedPreferencesValue(baseContext, suffix + "LABEL_PRINT_FIRST", 1);
        LogUtil.d("ChooseLabelPrintTypeActivity", "从本地获取到的printFirst：" + printFirst);
        if (printFirst == 2) {
            productNumberIcon.setVisibility(View.VISIBLE);
            barcodeIcon.setVisibility(View.INVISIBLE);
        } else {
            productNumberIcon.setVisibility(View.INVISIBLE);
            barcodeIcon.setVisibility(View.VISIBLE);
        }
    }
}
