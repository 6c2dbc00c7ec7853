/*
 * Lets the user keep the default label print count or enter a custom count from 1 to 1000, and
 * returns the choice with result code 2. onCreate binds the views and attaches the row listeners,
 * then loadPrintCount applies the count passed in under LABEL_COUNT_SETTING. Row taps switch
 * between the two modes and track printCount and inputInvalid. The title-bar save button calls
 * returnCountResult, which re-reads the input when a custom count is active and then finishes.
 */
package com.obbedor.wise.seller.activity.print;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.views.NumberAddMinusInputView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;

public class LabelPrintCountSettingActivity extends BaseActivity{
    private TitleBarView titleBar;
    private NumberAddMinusInputView countInput;
    private LinearLayout layoutDefaultCount,layoutUserDefine,layoutUserDefineCount;

    private ImageView imageDefault,imageUserDefine;
    private Intent resultIntent;
    /**
     * Fixed code passed to setResult; the result carries LABEL_COUNT_SETTING only when a custom
     * count is returned.
     */
    private int resultCode = 2;

    //为1表示用户主动做过选择
    private int userSelected = 0;

    //打印份数，0表示默认设置
    private int printCount = 0;

    //自定义份数输入是否无效
    private boolean inputInvalid = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label_print_count);
        initViews();
        initListeners();
        initData();
    }

    private void initViews(){
        setImmersion();
        resultIntent = new Intent();
        titleBar = (TitleBarView)findViewById(R.id.titleBar);
        imageDefault = (ImageView)findViewById(R.id.ivDefaultSetting);
        imageUserDefine = (ImageView)findViewById(R.id.ivUserDefineSetting);
        layoutDefaultCount = (LinearLayout)findViewById(R.id.ll_defaultCount);
        layoutUserDefine = (LinearLayout)findViewById(R.id.ll_userDefine);
        layoutUserDefineCount = (LinearLayout)findViewById(R.id.ll_userDefineCount);
        countInput = (NumberAddMinusInputView)findViewById(R.id.numberAddMinusInputView);//自定义打印份数
        // Values outside 1 to 1000 trigger the out-of-range toast through this listener.
        countInput.setMaxNumber(1000);
        countInput.setMinNumber(1);
        countInput.setOnDataOutRangeListener(() -> AndroidUtil.showToast(getResources().getString(R.string.outOfRange)));
        titleBar.setTitle("打印份数");
        titleBar.setBtnRightFirst(R.drawable.title_finish_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClick(v);
            }
        },"保存");
    }

    void onConfirmClick(View v){
        returnCountResult();
    }

    //读取传入的打印份数，大于0表示已自定义
    private void loadPrintCount(){
        // A missing extra gives -1, which falls into the default branch just as 0 would.
        printCount = getIntent().getIntExtra("LABEL_COUNT_SETTING",-1);
        LogUtil.d("LabelPrintCountSettingActivity", "mPrintCount:"+printCount);
        if (printCount>0){//打印份数已设置
            imageDefault.setVisibility(View.GONE);
            imageUserDefine.setVisibility(View.VISIBLE);
            layoutUserDefine.setVisibility(View.VISIBLE);
            countInput.setCount(printCount);
        }
        else {//未设置
            imageDefault.setVisibility(View.VISIBLE);
            imageUserDefine.setVisibility(View.INVISIBLE);
            layoutUserDefine.setVisibility(View.GONE);
        }
    }


    private void initListeners() {
        layoutDefaultCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDefault(v);

            }
        });
        layoutUserDefineCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectUserDefine(v);

            }
        });

    }

    void selectDefault(View v){
        userSelected = 1;
        printCount = 0;
        inputInvalid = false;
        layoutUserDefine.setVisibility(View.GONE);
        imageDefault.setVisibility(View.VISIBLE);
        imageUserDefine.setVisibility(View.INVISIBLE);
        LogUtil.w("LabelPrintCountSettingActivity", "表示用户主动选择了默认设置");
        LogUtil.w("LabelPrintCountSettingActivity", "此时mPrintCount="+printCount);
    }

    /**
     * Parsing happens as soon as the mode is chosen. If the field holds no valid integer,
     * inputInvalid is set and the method returns early, so the minus-button check is skipped and
     * saving will parse the field again.
     */
    void selectUserDefine(View v){
        userSelected = 1;
        layoutUserDefine.setVisibility(View.VISIBLE);
        imageDefault.setVisibility(View.INVISIBLE);
        imageUserDefine.setVisibility(View.VISIBLE);
        try {
            printCount = Integer.parseInt(countInput.getCount());
            inputInvalid = false;
        }catch (Exception e){
            LogUtil.e("LabelPrintCountSettingActivity", "---->"+e.toString());
            AndroidUtil.showToast("自定义份数范围 1-1000”；只允许输入数字，其他字符直接不录入");
            inputInvalid = true;
            return;
        }
        LogUtil.w("LabelPrintCountSettingActivity", "表示用户主动选择了打印数量");
        LogUtil.i("LabelPrintCountSettingActivity", "此时mPrintCount="+printCount);
        // At the minimum of 1 the minus button is disabled.
        if (printCount == 1){
            countInput.setMinusBtnEnabled(false);
        }
    }

    private void initData(){
        loadPrintCount();
    }


    //回传打印份数
    private void returnCountResult(){

        // When printCount is 0 or negative and the last parse did not fail, as after choosing the
        // default row or opening with no positive count, the intent goes back without
        // LABEL_COUNT_SETTING. Otherwise the field is read again so later edits count: opened with
        // 5 and then typed 12 returns 12. A parse failure shows a toast and keeps the screen open.
        if (printCount>0 || inputInvalid){
            try {
                printCount = Integer.parseInt(countInput.getCount());
            }catch (Exception e){
                LogUtil.e("LabelPrintCountSettingActivity", e.toString());
                AndroidUtil.showToast("自定义份数范围 1-1000；只允许输入数字，其他字符直接不录入");
                return;
            }
            resultIntent.putExtra("LABEL_COUNT_SETTING",printCount);
        }
        LogUtil.i("LabelPrintCountSettingActivity", "回传mPrintCount="+printCount);
        setResult(resultCode,resultIntent);
        finish();
    }
}
