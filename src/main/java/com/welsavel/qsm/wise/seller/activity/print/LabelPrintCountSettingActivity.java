/*
 * Lets the user choose between the default label print count and a custom count from 1 to 1000,
 * and returns the choice with result code 2. The incoming LABEL_COUNT_SETTING extra decides which
 * mode is shown first: a positive value selects custom and fills the input. printCount and
 * inputInvalid together track the mode: 0 means default, and a positive count or a set invalid
 * flag means custom. Only the title bar's save button returns a result. In custom mode it re-reads
 * the input, and in default mode the returned intent carries no count extra.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.views.NumberAddMinusInputView;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;

/**
 * 标签打印数量
 */
public class LabelPrintCountSettingActivity extends BaseActivity {

    //表头
    private TitleBarView titleBar;
    /**
     * 默认设置图标
     */
    private ImageView defaultSettingIcon;
    /**
     * 自定义设置图标
     */
    private ImageView userDefineSettingIcon;

    /**
     * 默认数量布局
     */
    private LinearLayout defaultCountLayout;
    /**
     * 自定义布局
     */
    private LinearLayout userDefineLayout;
    /**
     * 自定义数量布局
     */
    private LinearLayout userDefineCountLayout;

    //输入框控件
    private NumberAddMinusInputView countInput;

    /**
     * 标签打印数量
     */
    private int printCount = 0;
    /**
     * 返回意图
     */
    private Intent resultIntent;
    /**
     * 用户是否主动选择过(0表示未选择，1表示已选择)
     */
    private int selectionMode = 0;

    //返回结果
    private int resultCode = 2;
    /**
     * Set when the custom row is tapped while the input cannot be parsed. It keeps saveAndFinish
     * in custom mode even though printCount was not updated.
     */
    private boolean inputInvalid = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label_print_count);

        initViews();
        initListeners();
        initData();

    }

    private void initViews() {
        resultIntent = new Intent();

        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        defaultSettingIcon = (ImageView) findViewById(R.id.ivDefaultSetting);
        userDefineSettingIcon = (ImageView) findViewById(R.id.ivUserDefineSetting);
        //初始化各个布局
        defaultCountLayout = (LinearLayout) findViewById(R.id.ll_defaultCount);
        userDefineLayout = (LinearLayout) findViewById(R.id.ll_userDefine);
        userDefineCountLayout = (LinearLayout) findViewById(R.id.ll_userDefineCount);
        //初始化自定义输入控件
        countInput = (NumberAddMinusInputView) findViewById(R.id.numberAddMinusInputView);

        // Bounds for the add/minus input, matching the 1–1000 range given in the error toasts.
        countInput.setMaxNumber(1000);
        countInput.setMinNumber(1);

        countInput.setOnDataOutRangeListener(() -> showOutOfRangeToast());//输入超出范围时提示

        titleBar.setTitle("打印份数");//设置标题
        // This title-bar button is the only caller of saveAndFinish, so it is the only path that
        // sets a result.
        titleBar.setBtnRightFirst(R.drawable.title_finish_btn, e -> onSaveClick(e), "保存");
    }

    private void showOutOfRangeToast() {
        AndroidUtil.showToast(getResources().getString(R.string.outOfRange));
    }

    private void onSaveClick(View v) {
        saveAndFinish();
    }

    /**
     * 加载之前设置过的打印数量
     */
    private void loadPrintCount() {
        // -1 when the caller passes no value. Zero and negative values are treated alike and show
        // the default mode.
        printCount = getIntent().getIntExtra("LABEL_COUNT_SETTING", -1);//获取传入的打印数量值
        LogUtil.d("LabelPrintCountSettingActivity", "mPrintCount:" + printCount);
        //说明mPrintCount有数据存在，应该是上一次的设置
        if (printCount > 0) {
            defaultSettingIcon.setVisibility(View.GONE);//设置默认设置图标不可见
            userDefineSettingIcon.setVisibility(View.VISIBLE);//设置用户自定义图标可见
            userDefineLayout.setVisibility(View.VISIBLE);
            // Only a positive count is pushed into the input. For example, 5 shows the custom row
            // with 5 already entered.
            countInput.setCount(printCount);
        } else {
            //说明mPrintCount没有数据，应该提示采用默认的数量
            defaultSettingIcon.setVisibility(View.VISIBLE);//设置默认设置图标可见
            userDefineSettingIcon.setVisibility(View.INVISIBLE);//设置用户自定义图标不可见
            userDefineLayout.setVisibility(View.GONE);
        }
    }

    private void initListeners() {
        defaultCountLayout.setOnClickListener(e -> onDefaultCountClick(e));
        userDefineCountLayout.setOnClickListener(e -> onUserDefineClick(e));
    }

    /**
     * 默认数量布局的点击事件
     */
    private void onDefaultCountClick(View v) {
        selectionMode = 1;//表示用户主动选择了默认数量
        // Zero marks default mode. saveAndFinish then skips the count extra, so the caller
        // receives an intent without LABEL_COUNT_SETTING.
        printCount = 0;
        inputInvalid = false;
        userDefineLayout.setVisibility(View.GONE);
        //默认勾选 defaultLayout 所在行
        defaultSettingIcon.setVisibility(View.VISIBLE);
        userDefineSettingIcon.setVisibility(View.INVISIBLE);
        LogUtil.d("LabelPrintCountSettingActivity", "表示用户主动选择了默认设置");
        LogUtil.d("LabelPrintCountSettingActivity", "此时mPrintCount=" + printCount);
    }

    /**
     * 用户自定义布局的点击事件
     *
     * @param v
     */
    private void onUserDefineClick(View v) {
        selectionMode = 1;//点击此处之后，表示用户主动选择了自定义打印数量
        userDefineLayout.setVisibility(View.VISIBLE);
        defaultSettingIcon.setVisibility(View.INVISIBLE);
        userDefineSettingIcon.setVisibility(View.VISIBLE);
        try {
            // Reads the input's current text, so switching back to custom after a default tap
            // restores whatever number the input still holds.
            printCount = Integer.parseInt(countInput.getCount());
            inputInvalid = false;
        } catch (Exception e) {
            LogUtil.e("LabelPrintCountSettingActivity", "---->" + e.toString());
            AndroidUtil.showToast("自定义份数范围 1-1000”；只允许输入数字，其他字符直接不录入");
            inputInvalid = true;
            return;
        }
        LogUtil.d("LabelPrintCountSettingActivity", "表示用户主动选择了打印数量");
        LogUtil.i("LabelPrintCountSettingActivity", "此时mPrintCount=" + printCount);
        // When the count is already at the minimum of 1, the minus button is disabled at once.
        if (printCount == 1) {
            countInput.setMinusBtnEnabled(false);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        loadPrintCount();
    }

    /**
     * 在最后返回的时候保存设置项，并销毁该界面
     */
    private void saveAndFinish() {
        //printCount大于0或自定义输入无效表示用户自定义
        if (printCount > 0 || inputInvalid) {
            //如果是自定义设置，首先判断一下正确性
            try {
                // The input is parsed again because the user may have edited it after tapping the
                // custom row. For example, custom chosen at 3 and then raised to 8 returns 8. A
                // failure shows a toast and returns without finishing, so the user stays on the
                // screen.
                printCount = Integer.parseInt(countInput.getCount());
            } catch (Exception e) {
                LogUtil.e("LabelPrintCountSettingActivity", e.toString());
                AndroidUtil.showToast("自定义份数范围 1-1000；只允许输入数字，其他字符直接不录入");
                return;
            }

            resultIntent.putExtra("LABEL_COUNT_SETTING", printCount);//返回用户设置的打印数量

        }

        LogUtil.i("LabelPrintCountSettingActivity", "回传mPrintCount=" + printCount);
        //回传选择的控件是哪一个
        setResult(resultCode, resultIntent);
        // Result code 2 is returned in both modes. The caller tells them apart by whether the
        // LABEL_COUNT_SETTING extra is present.
        finish();
    }
}
