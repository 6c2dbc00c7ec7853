/*
 * Shows the member's points sign-in page: a month calendar, the signed-day count, tomorrow's
 * points and a sign button. Two per-contact shared-preference caches paint the page at once: one
 * holds the last sign result, the other the comma list of days signed this month. Each entry point
 * also asks IntegralBusiness for the month list. The answers arrive in handle(), which refreshes
 * both caches and the views. A successful sign posts a sticky SignEvent and triggers another month
 * query. Back returns the latest day list to the caller as the activity result.
 */
package com.obbedor.wise.seller.activity.setting;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AnimationUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.SignCalendarView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.IntegralBusiness;
import com.obbedor.wise.seller.event.SignEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class IntegralSignActivity extends BaseActivity {
    private final String TAG = "IntegralSignActivity";
    private ImageView signButton;//签到按钮
    private TextView signDaysView;//已签到天数
    private TextView tomorrowPointsView;//明日签到送积分数
    private SignCalendarView calendarView;

    /**
     * Both keys end with the contact id, so each logged-in contact keeps a separate cache; the id
     * is read once, when the activity instance is built.
     */
    private String signKey = "SignKey_" + UserLoginInfo.getInstances().getContactId();
    private String monthKey = "CurrentMonthKey_" + UserLoginInfo.getInstances().getContactId();

    /**
     * Stays empty until a month-list response arrives, so pressing back before that returns an
     * empty result string.
     */
    private String currentSignDays = "";
    private IntegralBusiness business = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.integral_sign);
        initView();
    }

    /**
     * Order matters: business and signButton must be assigned before initSignState runs, because
     * it uses both.
     */
    private void initView() {
        TitleBarView titleBarView = findViewById(R.id.titleBar);
        calendarView = findViewById(R.id.calendarView);
        signButton = findViewById(R.id.ivSign);
        signDaysView = findViewById(R.id.tvAlreadySign);
        tomorrowPointsView = findViewById(R.id.tv_tomorrowPoints);
        business = new IntegralBusiness(this);
        titleBarView.setTitle("我的签到");

        initSignState();

        try {
            // The cached sign result (TomorrowPoints and SignDays) is shown before the network
            // answer; an empty cached value only triggers the query.
            if(BusiUtil.sharedPreferencesContainsKey(IntegralSignActivity.this, signKey)){
                String jsonSign = BusiUtil.getSharedPreferencesValue(this, signKey);
                LogUtil.w(TAG, "setSignData:"+ BusiUtil.getSharedPreferencesValue(this, signKey));
                if(!TextUtils.isEmpty(jsonSign)){
                    business.queryPointCurrentMonthSignDaysList();
                    setSignData(jsonSign);
                }else{
                    business.queryPointCurrentMonthSignDaysList();
                }
            }
            // Marks cached days on the calendar now; handle() marks them again when the fresh list
            // arrives.
            if(BusiUtil.sharedPreferencesContainsKey(IntegralSignActivity.this, monthKey)){
                String monthSignDays = BusiUtil.getSharedPreferencesValue(this, monthKey);
                LogUtil.w(TAG, "jsonObject:"+ BusiUtil.getSharedPreferencesValue(this, monthKey));
                if(!monthSignDays.isEmpty()){
                    markSignDays(BusiUtil.getSharedPreferencesValue(this, monthKey));
                }else{
                    business.queryPointCurrentMonthSignDaysList();
                    LogUtil.i(TAG, "未获取签到信息需要掉接口查询");
                }
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.e(TAG, e.toString());
        }


        titleBarView.setBtnRightFour("签到规则", this::onRuleClick, "签到规则");

        business = new IntegralBusiness(this);

        RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)signButton.getLayoutParams();
        // Top margin is 63 px passed through px2dip and back through dip2px; the right margin is
        // 10 dip in pixels.
        int top = AndroidUtil.dip2px(this,AndroidUtil.px2dip(this,63));
        params.setMargins(0,top,AndroidUtil.dip2px(this,10),0);
        signButton.setLayoutParams(params);

        signButton.setOnClickListener(this::onSignClick);

        setImmersion();
        // Product type 51 replaces the top area's background drawable.
        if (BusiUtil.getProductType() == 51) {
            findViewById(R.id.ll_top).setBackground(getResources().getDrawable(R.drawable.config_bg));
        }
    }

    /**
     * 点击签到规则
     *
     * @param view
     */
    final void onRuleClick(View view) {
        showSignRule();
    }

    /**
     * 签到按钮点击事件
     *
     * @param v
     */
    final void onSignClick(View v) {
        try {
            // canOperatePoints returns 1 when signing is allowed, 2 when the trial has ended and 3
            // when the account has expired; any other value does nothing. The method is called
            // again for each branch tested.
            if (1 == BusiUtil.canOperatePoints()) {
                business.sign();
            } else if (2 == BusiUtil.canOperatePoints()) {
                AndroidUtil.showToastMessage(baseContext, "您的试用期已结束，积分功能暂时无法使用，请续费后继续该操作", 1);
            } else if (3 == BusiUtil.canOperatePoints()) {
                AndroidUtil.showToastMessage(baseContext, "您的账号已到期，积分功能暂时无法使用，请续费后继续该操作", 1);
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void initSignState() {
        try{
            if(BusiUtil.sharedPreferencesContainsKey(IntegralSignActivity.this, monthKey)){
                // The button is hidden when checkIsSign reports true for the cached day list. The
                // server is queried in both branches so the cache is always refreshed.
                checkIsSign(BusiUtil.getSharedPreferencesValue(this, monthKey));
                if (checkIsSign(BusiUtil.getSharedPreferencesValue(this, monthKey))) {
                    signButton.setVisibility(View.INVISIBLE);
                } else {
                    signButton.setVisibility(View.VISIBLE);
                }
                LogUtil.i(TAG, "已经获取到签到缓存数据");
                business.queryPointCurrentMonthSignDaysList();
            }else{
                business.queryPointCurrentMonthSignDaysList();
                LogUtil.w(TAG, "需要调接口获取签到数据");
            }
        }catch(Exception e){
            LogUtil.e(TAG, "initSign异常"+e.toString());
        }
    }

    public void showSignRule() {
        View contentView = getLayoutInflater().inflate(R.layout.sign_rule, null);
        Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        TextView tvSignRule = contentView.findViewById(R.id.tv_sign_rule);
        // Member type 1 sees the rule text with the larger bonuses (10 and 100 points); everyone
        // else sees 5 and 50.
        if(1 == UserLoginInfo.getInstances().getMemberType()){
            tvSignRule.setText("每天只可签到一次，根据等级获得相应积分。周末签到可得双倍积分。连续签到5天，加赠10分；每月签到超过20天，加赠100分。如果连续签到中断则重新开始。");
        }else{
            tvSignRule.setText("每天只可签到一次，根据等级获得相应积分。周末签到可得双倍积分。连续签到5天，加赠5分；每月签到超过20天，加赠50分。如果连续签到中断则重新开始。");
        }
        ImageView closeBtn = contentView.findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(v -> dialog.dismiss());
        Button confirmBtn = contentView.findViewById(R.id.confirm_btn);
        // Product type 2 colours the confirm text green.
        if (BusiUtil.getProductType() == 2) {
            confirmBtn.setTextColor(Color.GREEN);
        }
        confirmBtn.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }


    @Override
    public void handle(Object data, MessageType type) {
        try {
            if (data instanceof BusinessData) {
                BusinessData bData = (BusinessData) data;
                JSONObject bundle = bData.getData();
                // A failed reply shows the server's RP_Message in a dialog, whatever the action
                // was.
                if (bundle.getBoolean(BusinessData.RP_IsSuccess)) {
                    String actionName = bData.getActionName();
                    LogUtil.w(TAG, bundle.toString());
                    if (IntegralBusiness.ACT_PointSign.equals(actionName)) {
                        JSONObject jsonObject = bundle.getJSONObject(BusinessData.PARAM_DATA);
                        // Caching the sign result lets the next opening show tomorrow's points and
                        // the day count before any network reply.
                        BusiUtil.setSharedPreferencesValue(this, signKey, jsonObject.toString());
                        setSignData(jsonObject.toString());
                        LogUtil.w(TAG, "接口返回的签到数据：" + jsonObject.toString());
                        showSignSuccess2(jsonObject);
                        // Sticky, so subscribers that register after this post still receive the
                        // sign success.
                        EventBus.getDefault().postSticky(new SignEvent(TAG,"sign_success"));
                        // Re-queries the month list so the calendar marks today and the button
                        // state follows the server.
                        business.queryPointCurrentMonthSignDaysList();
                    } else if (IntegralBusiness.ACT_PointCurrentMonthSignDaysList.equals(actionName)) {
                        JSONObject jsonObject = bundle.getJSONObject(BusinessData.PARAM_DATA);
                        // Only the raw MonthSignDays string is cached; initSignState and initView
                        // read it back on the next opening.
                        BusiUtil.setSharedPreferencesValue(this, monthKey, jsonObject.getString("MonthSignDays"));
                        currentSignDays = jsonObject.getString("MonthSignDays");

                        if (checkIsSign(jsonObject.getString("MonthSignDays"))) {
                            signButton.setVisibility(View.INVISIBLE);
                        } else {
                            signButton.setVisibility(View.VISIBLE);
                        }
                        markSignDays(jsonObject.getString("MonthSignDays"));
                        // The whole month reply goes to setSignData. It must also contain
                        // TomorrowPoints and SignDays; otherwise the JSONException is caught
                        // below, after the calendar has already been marked.
                        setSignData(jsonObject.toString());
                    }
                } else {
                    sendMessageToActivity(bundle.getString(BusinessData.RP_Message),
                            MessageType.SHOW_DIALOG);
                }
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.e(TAG, "handle()异常" + e.toString());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 means only the first event of a held back key is acted on.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            Intent intent = new Intent();
            intent.putExtra("resultStr", currentSignDays);
            LogUtil.i(TAG, "resultStr" + currentSignDays);
            // The day list reaches the caller both as the "resultStr" extra and as a non-sticky
            // SignEvent.
            setResult(RESULT_OK, intent);
            EventBus.getDefault().post(new SignEvent("sign", currentSignDays));
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 设置签到数据（TomorrowPoints、SignDays）
     *
     * @param obj
     * @throws JSONException
     */
    private void setSignData(String obj) throws JSONException {
        JSONObject jsonObject = new JSONObject(obj);
        LogUtil.w(TAG, "setSignData:" + jsonObject.toString());
        tomorrowPointsView.setText(jsonObject.getString("TomorrowPoints"));
        signDaysView.setText(jsonObject.getString("SignDays"));
    }

    /**
     * Splits the comma list and marks each day. For example, "3,,12" with today being the 12th
     * marks 3 as a past sign-in and 12 through onSignInCurrent; the empty entry is skipped.
     */
    private void markSignDays(String signDays) {
        if (StringUtil.isStringNotEmpty(signDays)) {
            String[] days = signDays.split(",");

            for (String day : days) {
                if (StringUtil.isStringNotEmpty(day)) {
                    if(DateUtil.getNowDay() == StringUtil.StringToInt(day)) {
                        calendarView.onSignInCurrent(StringUtil.StringToInt(day));
                    }else{
                        calendarView.setSignInDay(StringUtil.StringToInt(day));
                    }
                }
            }
        }
    }

    private void showSignSuccess2(JSONObject jsonObject) {
        try {
            // The toast appends LastDatePoints as returned, e.g. "签到成功！积分+10". If the key is
            // missing the exception is logged and the button stays visible.
            AndroidUtil.showToast("签到成功！积分+"+jsonObject.getString("LastDatePoints"));
            signButton.setAnimation(AnimationUtil.moveToViewBottom());
            signButton.setVisibility(View.INVISIBLE);
        } catch (JSONException e) {
            LogUtil.e(TAG,"showSignSuccess()异常："+e.toString());
        }
    }

}
