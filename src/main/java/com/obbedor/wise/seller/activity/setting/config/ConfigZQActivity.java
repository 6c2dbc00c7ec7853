/*
 * Lets the seller set the general account period and returns the choices to the calling screen.
 * The start date, end date, period in months and credit limit are first filled with defaults, then
 * overwritten by a server query. The period field only keeps values from 1 to 12. The end date
 * must fall between the start date plus one period and the start date plus two periods minus one
 * day. The date picker applies this range, and the save step checks it again before passing the
 * four values back through the result intent.
 */
package com.obbedor.wise.seller.activity.setting.config;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.TimeSelectUtil;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.common.net.ResultCallBack;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigZQActivity extends BaseActivity {

    private TextView tvStartDate;
    private TextView tvEndDate;
    private EditText etPeriod;
    private EditText etLimit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zq_config);
        initViews();
    }

    private void initViews() {
        initTitleBar();
        initPeriodInput();
        initStartDate();
        initEndDate();
        initLimitInput();
        // Runs after every view lookup so that the four view fields are already assigned when the
        // response callback writes into them.
        loadGeneralApInfo();
    }

    /**
     * 加载通用账期
     */

    private void loadGeneralApInfo() {
         // Sends an empty JSON body. The fields of the "Data" object replace the default dates and
         // period set by the init methods.
         AsyncRequestUtil.getInstance(this).request(new ResultCallBack() {
             @Override
             public void onSuccess(JSONObject responseObject) throws JSONException {
                 JSONObject data = responseObject.getJSONObject("Data");
                 tvStartDate.setText(data.getString("StartDate"));
                 tvEndDate.setText(data.getString("AccountDate"));
                 etPeriod.setText(data.getString("Period"));
                 // Puts the cursor after the loaded period text so that typing continues at the
                 // end.
                 etPeriod.setSelection(data.getString("Period").length());
                 etLimit.setText(data.getString("CreditLimit"));
             }

            @Override
            public void onError(JSONObject responseObject) throws JSONException {
                // Shows the server's message. Pressing the dialog button closes the screen, so the
                // form is never edited without the loaded settings.
                alert(responseObject.getString("Message"), (dialog, which) -> finish());
            }
        },new JSONObject(),APPUrl.URL_QueryGeneralAPInfo);
    }

    private void initPeriodInput() {
        etPeriod = findViewById(R.id.et_account_period);
        etPeriod.setText("1");
        etPeriod.setSelection(1);
        etPeriod.addTextChangedListener(new TextWatcher() {

            // Last value that passed the 1 to 12 check; it is restored when an edit goes out of
            // range.
            String previousPeriod = "1";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }



            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                double period = StringUtil.strToDouble(s.toString());
                // Rejects values above 12 or below 1; an empty field is let through. setText
                // re-enters this method with previousPeriod, which passes the check and so ends the
                // recursion.
                if(period > 12 || (period < 1 && s.length() > 0)) {
                    etPeriod.setText(previousPeriod);
                    // Moves the cursor back to where the rejected edit began.
                    etPeriod.setSelection(start);
                }else{
                    previousPeriod = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initStartDate() {
        tvStartDate = findViewById(R.id.tv_start_date);
        // Placeholder start date, shown until the server response replaces it.
        tvStartDate.setText(String.format("%s", "2016-01-01"));
        findViewById(R.id.rl_select_start_date).setOnClickListener(this::onStartDateClick);
    }

    /**
     * 设置开始日期处理
     * @param view
     */
    private void onStartDateClick(View view) {
        Calendar minDate = Calendar.getInstance();
        // Calendar months are zero-based, so 0 is January. The picker allows 2010-01-01 up to the
        // current moment.
        minDate.set(2010,0,1);
        Calendar maxDate = Calendar.getInstance();
        TimeSelectUtil.ShowDateDialog(this, tvStartDate.getText().toString(), day -> tvStartDate.setText(day), minDate, maxDate);
    }

    private void initEndDate() {
        tvEndDate = findViewById(R.id.tv_end_date);
        tvEndDate.setText(String.format("%s", "2016-02-15"));
        findViewById(R.id.rl_select_end_date).setOnClickListener(this::onEndDateClick);
    }

    /**
     * 设置结束时间
     */
    private void onEndDateClick(View v) {
        // The allowed end-date range is measured in periods, so it cannot be built until a period
        // is entered.
        if(StringUtil.isStringEmpty(etPeriod.getText().toString())){
            showToastMessage("请先输入账期周期");
        }else{
            Calendar startDate = Calendar.getInstance();
            startDate.setTime(DateUtil.parseDateStrToDate(tvStartDate.getText().toString()));
            //最小日期 开始时间 加一个账期周期时间
            Calendar minDate = Calendar.getInstance();
            // Copies the start instead of sharing its Calendar, so adding months does not change
            // startDate.
            minDate.setTimeInMillis(startDate.getTimeInMillis());
            minDate.add(Calendar.MONTH,Integer.valueOf(etPeriod.getText().toString()));
            //最大日期 开始时间 加两个账期周期时间
            Calendar maxDate = Calendar.getInstance();
            maxDate.setTimeInMillis(minDate.getTimeInMillis());
            maxDate.add(Calendar.MONTH,Integer.valueOf(etPeriod.getText().toString()));
            // With start 2016-01-01 and period 1, the range is 2016-02-01 to 2016-03-01 minus one
            // day, which is 2016-02-29.
            maxDate.add(Calendar.DATE,-1);

            TimeSelectUtil.ShowDateDialog(this, tvEndDate.getText().toString(), day -> tvEndDate.setText(day), minDate, maxDate);
        }
    }

    private void initLimitInput() {
        etLimit = findViewById(R.id.et_limit);
    }

    private void initTitleBar() {
        TitleBarView titleBar = (TitleBarView)findViewById(R.id.titleBar);
        titleBar.setTitle("通用账期设置");
        titleBar.setBtnRightFive("保存", this::onSaveClick, "保存");
    }

    private void onSaveClick(View v) {
        String period = etPeriod.getText().toString();
        if(StringUtil.isStringEmpty(period)){
            showToastMessage("请输入账期周期");
        }else{
            String startDate = tvStartDate.getText().toString();
            String endDate = tvEndDate.getText().toString();
            // The same range as the end-date picker is checked again here, computed with DateUtil
            // rather than Calendar.
            int account = Integer.valueOf(period);

            Date minStartDate = DateUtil.addMonth(DateUtil.parseDateStrToDate(startDate),account);
            Date maxStartDate = DateUtil.addMonth(DateUtil.parseDateStrToDate(startDate),account * 2);
            maxStartDate = DateUtil.addDay(maxStartDate,-1);

            // Rejects an end date before the minimum or after the maximum. With the defaults
            // (2016-01-01, period 1), 2016-02-15 lies inside 2016-02-01 to 2016-02-29 and passes.
            if(DateUtil.parseDateStrToDate(endDate).compareTo(minStartDate) == -1 || DateUtil.parseDateStrToDate(endDate).compareTo(maxStartDate) == 1){
                //开始时间加2个周期-1天
                showToastMessage(String.format("首个账期结算日期应在%s——%s之间", DateUtil.format(minStartDate), DateUtil.format(maxStartDate)));
            }else{
                Intent intent = new Intent();
                intent.putExtra("StartDate",startDate);
                intent.putExtra("EndDate",endDate);
                intent.putExtra("AccountPeriod",period);
                intent.putExtra("Limit",etLimit.getText().toString());
                // Result code 1 together with these extras is what the caller gets back in
                // onActivityResult after starting the screen through launchActivity.
                setResult(1,intent);
                finish();
            }
        }
    }

    public static void launchActivity(Activity activity,int requestCode){
        Intent intent = new Intent(activity,ConfigZQActivity.class);
        activity.startActivityForResult(intent,requestCode);
    }
}
