/*
 * Edits the general account-period settings: start date, first settlement date, period length in
 * months and credit limit. On creation it fills defaults, then asks User/Client/QueryGeneralAPInfo
 * for the stored values and overwrites the defaults on success. The period field is kept empty or
 * between 1 and 12. Both the end-date picker and the save check keep the first settlement date
 * between start plus one period and start plus two periods minus a day. Saving sends nothing
 * itself; it hands the four values back to the caller in the result Intent and closes.
 */
package com.welsavel.qsm.wise.seller.activity.setting.config;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.DateUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.TimeSelectUtil;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.common.net.ResultCallBack;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用账期设置Activity
 */
public class ConfigZQActivity extends BaseActivity {

    /**
     * These fields are assigned by the init methods and read by the load callbacks, pickers and
     * save handler, so they must be bound before loadGeneralApInfo runs.
     */
    private EditText accountPeriodEdit;// 账期周期
    private EditText limitEdit;                // 限额
    private TextView startDateText;            // 开始日期
    private TextView endDateText;              // 结束日期

    /**
     * 启动当前的活动
     *
     * @param activity    父活动
     * @param requestCode 调用标识码
     */
    public static void launchActivity(Activity activity, int requestCode) {
        // When the user saves, the caller receives result code 1 with the entered values.
        activity.startActivityForResult(new Intent(activity, ConfigZQActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zq_config);
        initViews();

    }

    /**
     * <p>Description:初始化界面 <p>
     */
    private void initViews() {
        initTitleBar();
        initAccountPeriodInput();
        initStartDate();
        initEndDate();
        initLimitInput();

        // Runs last, after every field above is bound, because its callbacks write into them.
        loadGeneralApInfo();
    }

    /**
     * <p>Description:请求通用账期信息 <p>
     */
    private void loadGeneralApInfo() {
        AsyncRequestUtil.getInstance(this).request(new ResultCallBack() {
            @Override
            public void onError(JSONObject rb) throws JSONException {
                // Only this exact server message counts as no stored period, and it resets the
                // defaults. Any other error shows an alert, and confirming it closes the screen.
                if ("未获取到通用账期信息".equals(rb.getString("Message"))) {
                    startDateText.setText("2016-01-01");
                    endDateText.setText("2016-02-15");
                    accountPeriodEdit.setText("1");
                    limitEdit.setText("");
                } else {
                    alert(rb.getString("Message"), (dialog, which) -> onAlertConfirmed(dialog, which));
                }
            }

            private void onAlertConfirmed(DialogInterface dialog, int which) {
                finish();
            }

            @Override
            public void onSuccess(JSONObject model) throws JSONException {
                // getString throws JSONException when Data lacks StartDate, AccountDate, Period or
                // CreditLimit.
                JSONObject data = model.getJSONObject("Data");

                startDateText.setText(data.getString("StartDate"));
                endDateText.setText(data.getString("AccountDate"));

                accountPeriodEdit.setText(data.getString("Period"));
                // Puts the cursor after the loaded period text.
                accountPeriodEdit.setSelection(data.getString("Period").length());

                // The limit is reformatted to MoneyDecimalDigits decimal places before display.
                limitEdit.setText(StringUtil.parseMoneyEdit(data.getString("CreditLimit"), MoneyDecimalDigits));
            }
        }, new JSONObject(), "User/Client/QueryGeneralAPInfo");
    }

    /**
     * <p>Description:初始化账期周期 <p>
     */
    private void initAccountPeriodInput() {
        accountPeriodEdit = (EditText) findViewById(R.id.et_account_period);
        accountPeriodEdit.setText("1");
        accountPeriodEdit.setSelection(1);
        accountPeriodEdit.addTextChangedListener(new TextWatcher() {
            // Starts as "1" to match the initial text, and is what an out-of-range entry reverts
            // to.
            String lastValidPeriod = "1";

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                double value = StringUtil.strToDouble(s.toString());

                // Only 1 to 12, or an empty field, is accepted. Putting lastValidPeriod back fires this watcher again;
                // that value passes the check, so the loop ends.
                if (value > 12f || (value < 1 && s.length() > 0)) {
                    // Example: with "1" shown, typing 3 gives "13", which is over 12, so the text
                    // goes back to "1". Typing 0 into an empty field is below 1 and reverts to the
                    // last accepted value. Clearing the field is accepted and becomes that value.
                    accountPeriodEdit.setText(lastValidPeriod);
                    accountPeriodEdit.setSelection(start);
                } else
                    lastValidPeriod = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * <p>Description:初始化开始日期 <p>
     */
    private void initStartDate() {
        startDateText = (TextView) findViewById(R.id.tv_start_date);
        // Default start shown until the query result or a picker choice replaces it.
        startDateText.setText(String.format("%s", "2016-01-01"));
        findViewById(R.id.rl_select_start_date).setOnClickListener(view -> onStartDateClick(view));
    }

    private void onStartDateClick(View view) {
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so 0 is January. The latest selectable start is the
        // current moment.
        startDate.set(2010, 0, 1);
        Calendar endDate = Calendar.getInstance();

        TimeSelectUtil.ShowDateDialog(this, startDateText.getText().toString(),
                (date) -> setStartDateText(date), startDate, endDate);
    }

    /**
     * <p>Description:设置开始日期 <p>
     *
     * @param value 日期
     */
    private void setStartDateText(String value) {
        startDateText.setText(value);
    }

    /**
     * <p>Description:初始化结束日期 <p>
     */
    private void initEndDate() {
        endDateText = (TextView) findViewById(R.id.tv_end_date);
        endDateText.setText(String.format("%s", "2016-02-15"));
        findViewById(R.id.rl_select_end_date).setOnClickListener(view -> onEndDateClick(view));
    }

    private void onEndDateClick(View view) {
        // The end-date range is measured in periods, so it cannot be built until a period is
        // entered.
        if (StringUtil.isStringEmpty(accountPeriodEdit.getText().toString())) {
            showToastMessage("请先输入账期周期");
            return;
        }

        Calendar startDate = Calendar.getInstance();
        startDate.setTime(DateUtil.parseDateStrToDate(startDateText.getText().toString()));

        // The earliest end is start plus period months, and the latest is start plus two periods
        // minus one day. For a start on the 1st of a month with period 1, that runs from the 1st
        // of the next month through that month's last day.
        Calendar endDateStart = Calendar.getInstance();
        endDateStart.setTimeInMillis(startDate.getTimeInMillis());
        endDateStart.add(Calendar.MONTH, Integer.valueOf(accountPeriodEdit.getText().toString()));

        Calendar endDateEnd = Calendar.getInstance();
        endDateEnd.setTimeInMillis(endDateStart.getTimeInMillis());
        endDateEnd.add(Calendar.MONTH, Integer.valueOf(accountPeriodEdit.getText().toString()));
        endDateEnd.add(Calendar.DATE, -1);

        TimeSelectUtil.ShowDateDialog(this, endDateText.getText().toString(),
                (date) -> setEndDateText(date), endDateStart, endDateEnd);
    }

    /**
     * <p>Description:设置结束日期 <p>
     *
     * @param value 日期
     */
    private void setEndDateText(String value) {
        endDateText.setText(value);
    }

    /**
     * <p>Description:初始化限额 <p>
     */
    private void initLimitInput() {
        limitEdit = (EditText) findViewById(R.id.et_limit);
    }

    /**
     * <p>Description:初始化标题栏 <p>
     */
    private void initTitleBar() {
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBar);
        titleBarView.setTitle("通用账期设置");
        titleBarView.setBtnRightFive("保存", view -> onSaveClick(view), "保存");
    }

    private void onSaveClick(View view) {
        String accountPeriod = accountPeriodEdit.getText().toString();
        // An empty period is refused here, before Integer.valueOf parses the text below.
        if (StringUtil.isStringEmpty(accountPeriod)) {
            showToastMessage("请输入账期周期");
            return;
        }

        String startDateStr = startDateText.getText().toString();
        String endDateStr = endDateText.getText().toString();

        int period = Integer.valueOf(accountPeriod);
        Date startDate = DateUtil.parseDateStrToDate(startDateStr);
        Date endDate = DateUtil.parseDateStrToDate(endDateStr);

        // Applies the same window as the end-date picker. If either date fails to parse, the check
        // is skipped and the texts are returned as they stand.
        if (null != startDate && null != endDate
                && (endDate.compareTo(DateUtil.addMonth(startDate, period)) == -1
                || endDate.compareTo(DateUtil.addDay(DateUtil.addMonth(startDate, period * 2), -1)) == 1)) {
            showToastMessage(String.format("首个账期结算日期应在%s——%s之间",
                    DateUtil.format(DateUtil.addMonth(startDate, period)),
                    DateUtil.format(DateUtil.addDay(DateUtil.addMonth(startDate, period * 2), -1))));
            return;
        }

        // The limit may be an empty string; the caller gets all four values as text.
        Intent intent = new Intent();
        intent.putExtra("StartDate", startDateStr);
        intent.putExtra("EndDate", endDateStr);
        intent.putExtra("AccountPeriod", accountPeriod);
        intent.putExtra("Limit", limitEdit.getText().toString());

        // Result code 1 differs from RESULT_OK (-1), so the caller must test for 1.
        setResult(1, intent);
        finish();
    }
}
