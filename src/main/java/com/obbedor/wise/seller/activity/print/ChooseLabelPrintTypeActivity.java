/*
 * Lets the user choose whether labels print the barcode (1) or the product number (2), remembers
 * the choice in preferences and returns it to the caller. onCreate builds the result intent, binds
 * the views and attaches the two row listeners. Then loadSetting restores the saved value and its
 * check mark. Each row click sets printFirst and calls finish, whose override saves the value and
 * sets RESULT_OK with it under LABEL_PRINT_FIRST. So each finish returns the current value,
 * whether changed or not.
 */
package com.obbedor.wise.seller.activity.print;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.PreferenceUtils;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;

/**
 * 选择标签打印条码类型页面
 */

public class ChooseLabelPrintTypeActivity extends BaseActivity{
    private TitleBarView titleBar;


    private ImageView imageBarcode,imageProductNumber;

    private LinearLayout layoutBarcode, layoutProductNumber;

    //1为条形码，2为商品编号
    private int printFirst = 1;
    private Intent resultIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_label_print_type);
        resultIntent = new Intent();

        initViews();
        initListeners();
        // Runs after initViews because it toggles the check-mark views found there.
        loadSetting();
    }

    private void initViews(){
        setImmersion();
        titleBar = (TitleBarView)findViewById(R.id.titleBar);
        titleBar.setTitle("打印条码类型");
        imageBarcode = (ImageView)findViewById(R.id.ivProductBarcode);
        imageProductNumber = (ImageView)findViewById(R.id.ivProductNumber);
        layoutBarcode = (LinearLayout)findViewById(R.id.llProductBarcode);
        layoutProductNumber = (LinearLayout)findViewById(R.id.ll_productNumber);
    }

    private void initListeners(){
        layoutBarcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectBarcode(v);

            }
        });
        layoutProductNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectProductNumber(v);

            }
        });

    }

    /**
     * Check marks use INVISIBLE rather than GONE, so both rows keep their layout space while
     * switching.
     */
    void selectBarcode(View v){
        imageProductNumber.setVisibility(View.INVISIBLE);
        imageBarcode.setVisibility(View.VISIBLE);
        printFirst = 1;
        finish();
    }

    void selectProductNumber(View v){
        imageProductNumber.setVisibility(View.VISIBLE);
        imageBarcode.setVisibility(View.INVISIBLE);
        printFirst = 2;
        finish();
    }


    /**
     * Any call to finish passes through here, so the value loaded at start is saved and returned
     * even when the user taps nothing.
     */
    @Override
    public void finish() {
        saveSetting();
        resultIntent.putExtra("LABEL_PRINT_FIRST", printFirst);
        LogUtil.d("ChooseLabelPrintTypeActivity", "回传的printFirst：" +printFirst);
        setResult(RESULT_OK, resultIntent);
        super.finish();
    }

    //保存用户设置
    private void saveSetting(){
        resultIntent.putExtra("LABEL_PRINT_FIRST", printFirst);
        setResult(RESULT_OK, resultIntent);

        // The key joins the inherited suffix with LABEL_PRINT_FIRST, the same key loadSetting
        // reads back.
        PreferenceUtils.putInt(suffix+"LABEL_PRINT_FIRST", printFirst);//保存用户设置，下次进入时自动使用该值
        if (printFirst == 0){
            LogUtil.i("ChooseLabelPrintTypeActivity", "保存用户设置的打印项：printFirst="+printFirst + "用户设置的是条形码");
        }
        else if (printFirst == 1){
            LogUtil.i("ChooseLabelPrintTypeActivity", "保存用户设置的打印项：printFirst="+printFirst + "用户设置的是商品编号");
        }
    }

    //读取用户设置的值
    private void loadSetting(){
        // Defaults to 1, the barcode, when nothing has been saved under this key.
        printFirst = PreferenceUtils.getInt(suffix+"LABEL_PRINT_FIRST", 1);
        LogUtil.d("ChooseLabelPrintTypeActivity", "从本地获取到的printFirst："+printFirst);

        //2是商品编号，其余为条形码
        if (printFirst == 2){
            imageProductNumber.setVisibility(View.VISIBLE);
            imageBarcode.setVisibility(View.INVISIBLE);
        }
        else{
            imageProductNumber.setVisibility(View.INVISIBLE);
            imageBarcode.setVisibility(View.VISIBLE);
        }
    }
}
