/*
 * Completes settlement of an existing sale that arrives as the "SaleDetail" JSON extra. It fills
 * the form, lets the user pick a settlement account and validates the received amount. It then
 * checks the customer's credit limit and overdue status, saves the sale and, for account types 1
 * and 2, runs a mobile payment through child activities. Server replies come back through
 * handle(), keyed by action name, and child results through onActivityResult() with request code 2
 * for account selection and 9 for payment. A timer starts a network check every 2 seconds, and
 * shared preferences remember the chosen payment method between sales.
 */
package com.welsavel.qsm.wise.seller.salemodule.sale;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.activity.BaseListActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.task.CheckNetTask;
import com.welsavel.qsm.app.core.validator.Validator;
import com.welsavel.qsm.app.core.views.DropDownView;
import com.welsavel.qsm.app.core.views.FormEditText;
import com.welsavel.qsm.app.core.views.SelectPaymentPopup;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.JoyinWiseApplication;
import com.welsavel.qsm.wise.seller.activity.h5.H5WebActivity;
import com.welsavel.qsm.wise.seller.adapter.SaleModifyDataAdapter;
import com.welsavel.qsm.wise.seller.bill.R;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;
import com.welsavel.qsm.wise.seller.business.SalePayBusiness;
import com.welsavel.qsm.wise.seller.business.SettingBusiness;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the click listener for the account drop-down; onClick reacts only to that view's
 * id.
 */
public class ContinuePayActivity extends BaseActivity implements View.OnClickListener {

    SaleAndStorageBusiness saleBusiness = null;
    /**
     * Filled from the sale JSON in initFormData and sent with every update, sign and payment
     * request.
     */
    String saleId = "";
    /**
     * Parsed once in initViews and read by almost every later step, including the text watcher and
     * onActivityResult.
     */
    JSONObject saleDetail = null;
    /**
     * Each finishing path cancels this timer, and onDestroy cancels it again; a cancelled
     * java.util.Timer cannot be scheduled again.
     */
    Timer timer = new Timer();
    Dialog reminderDialog = null;
    /**
     * Scheduled in onCreate; a fresh CheckNetTask is built on each tick rather than reused.
     */
    TimerTask timerTask = new TimerTask() {
        public void run() {
            // TimerTask.run executes on the timer's own background thread, so the check is posted
            // to the UI thread.
            runOnUiThread(() -> checkNetwork());
        }

        private void checkNetwork() {
            CheckNetTask task = new CheckNetTask();
            task.execute("");
        }

    };
    private TitleBarView titleBar = null;
    /**
     * Starts true and is overwritten by the config reply in handle. It is read only when a
     * non-mobile account is picked in onActivityResult.
     */
    private boolean autoCompleteReceAmt = true;
    private DropDownView accountView = null;
    private SalePayBusiness salePayBusiness = null;
    private SettingBusiness settingBusiness = null;
    private CommonBusiness commonBusiness = null;
    private SharedPreferences sharedPrefs = null;
    private SelectPaymentPopup payPopup;
    /**
     * Types 1 and 2 are treated as mobile payment accounts everywhere in this class. initFormData
     * falls back to 0 when the alert about expired mobile payment is shown.
     */
    private int accountType = 0;
    /**
     * True selects the MobilePayAction flow and false the SalePayCode_Action flow. It is also
     * stored as PayRecordType, 2 for true and 1 for false.
     */
    private boolean isBarCodePay = false;
    private boolean hasOverdue = false;
    /**
     * This field and the three below keep their defaults until the overdue query reply arrives. An
     * empty period date or credit limit makes saveSaleInfo skip the matching reminder.
     */
    private String accountPeriodDate = "";
    private String creditLimit = "";
    private String receiveAmt = "0";
    private String lastAccountPeriodAmt = "0";
    /**
     * True from the moment a scanned code is sent for signing until its reply arrives; while set,
     * onKeyDown asks before leaving.
     */
    private boolean isWaitingPayState = false;
    /**
     * Both flags are set by the reminder dialog's toggle and written to shared preferences only
     * after the save succeeds in handle.
     */
    private boolean noRemindThisPeriod = false;
    private boolean noRemindOverdue = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.continue_pay);
        // A delay of 0 runs the first network check at once, then one every 2000 ms.
        timer.schedule(timerTask, 0, 2000);
        // Must run before initFormData, which reads saleDetail and accountView that initViews sets
        // up.
        initViews();
        try {
            initFormData();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        saleBusiness = new SaleAndStorageBusiness(this);
        salePayBusiness = new SalePayBusiness(this);
        settingBusiness = new SettingBusiness(this);
        commonBusiness = new CommonBusiness(this);
        // Static flag shared with the list screens; it is set again after a successful save in
        // handle.
        BaseListActivity.isRunReloadOnce = true;
        try {
            // Only sends the request; the value is applied in handle when the reply with the
            // matching action name arrives.
            settingBusiness.querySysConfigValueForAutoCompleteSaleReceAmt("AutoCompleteSaleReceAmt");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Holds the "HasPayRecore" and "PayRecordType" keys that startPay and handle use to skip
        // the payment chooser.
        sharedPrefs = getSharedPreferences(APPConstants.SharedPreferences_URL, MODE_PRIVATE);
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("继续支付");
        accountView = (DropDownView) findViewById(R.id.account);
        accountView.setOnClickListener(this);
        try {
            // If the extra is absent or not valid JSON, the exception is only printed and
            // saleDetail stays null.
            saleDetail = new JSONObject(getIntent().getStringExtra("SaleDetail"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The right title button acts as the submit button.
        titleBar.setBtnRightFirst(R.drawable.title_finish_btn, view -> onSubmitClick(view), "完成");
    }

    /**
     * Blocks submission for account types 1 and 2 while the application-wide connection flag is
     * false; other account types go straight to validation.
     */
    private void onSubmitClick(View view) {
        if (((2 == accountType) || (1 == accountType)) && !JoyinWiseApplication.isServer_can_connection()) {
            alert("网络出现异常，无法使用移动支付,请使用其它支付方式或检查网络.");
        } else {
            try {
                checkAndPay();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Validates the account as required with field type 2 and the received amount as required with
     * type 10. For types 1 and 2 it also rejects an amount of zero or less. An amount above the
     * total needs confirmation: with a total of 100, entering 120 opens the confirm dialog, while
     * 80 saves at once.
     */
    private void checkAndPay() throws JSONException {
        JSONArray usesArray = new JSONArray();
        usesArray.put(new JSONObject()
                .put(Validator.Param_Tip, "结算账户")
                .put(Validator.Param_MustInput, true)
                .put(Validator.Param_Value, accountView.getSelectValue())
                .put(Validator.Param_FieldType, 2));

        usesArray.put(new JSONObject().put(Validator.Param_Tip, "实收金额")
                .put(Validator.Param_MustInput, true)
                .put(Validator.Param_Value, ((FormEditText) findViewById(R.id.realAmt)).getText())
                .put(Validator.Param_Type, 10));

        JSONObject jsonObj = Validator.validatorData(usesArray);
        if (!jsonObj.getBoolean(Validator.Param_CanExecute)) {
            AndroidUtil.showToastMessage(this, jsonObj.getString(Validator.Param_ErrorMsg), Toast.LENGTH_LONG);
            return;
        } else if ((StringUtil.strToDouble(((FormEditText) findViewById(R.id.realAmt)).getText()) <= 0)
                && ((2 == accountType) || (1 == accountType))) {
            AndroidUtil.showToastMessage(baseContext, "微信/支付宝支付时，实收金额应大于0", Toast.LENGTH_LONG);
            return;
        }
        // The total is read from the fareceAmt field, which initFormData fills from FAReceAmt and
        // nothing later edits.
        Double fareAmt = StringUtil.strToDouble(((FormEditText) findViewById(R.id.fareceAmt)).getText().toString());
        if (StringUtil.strToDouble(((FormEditText) findViewById(R.id.realAmt)).getText()) > fareAmt) {
            confirm("实收金额已大于总计金额,确认保存?", (dialog, whichButton) -> onConfirmSave(dialog, whichButton));
        } else {
            saveSaleInfo();
        }
    }

    /**
     * Callback for the over-total confirm dialog; it ignores its arguments and runs the normal
     * save path.
     */
    private void onConfirmSave(DialogInterface dialog, int whichButton) {
        saveSaleInfo();
    }

    /**
     * Projects the customer's debt as last period amount plus this total minus the amount
     * received. Example: 500 + 300 − 100 = 700. With a credit limit of 600 the credit reminder
     * opens. Without it, a positive debt and an overdue customer open the overdue reminder. If
     * neither applies, the sale is saved at once.
     */
    private void saveSaleInfo() {
        try {
            // Cleared on every attempt, so a toggle from an earlier dialog is not stored unless
            // the user toggles it again.
            noRemindThisPeriod = false;
            noRemindOverdue = false;
            String realAmt = ((FormEditText) findViewById(R.id.realAmt)).getText();
            String clientName = saleDetail.getString(SaleModifyDataAdapter.PARAM_ClientName);
            double fAReceAmt = StringUtil.strToDouble(((FormEditText) findViewById(R.id.fareceAmt)).getText().toString());


            double totalCreditLimitDue = StringUtil.strToDouble(lastAccountPeriodAmt) + fAReceAmt - StringUtil.strToDouble(realAmt);
            // The credit reminder is suppressed per account set, client and period through the
            // preference key sobId + client name + period date. The overdue check below uses the
            // same key with "_HasOverdue" appended.
            if (StringUtil.isStringNotEmpty(creditLimit)
                    && StringUtil.isStringNotEmpty(accountPeriodDate)
                    && UserLoginInfo.getInstances().getIsOpenAccountPeriod()
                    && !BusiUtil.getSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getSobId() + clientName + accountPeriodDate, false)
                    && totalCreditLimitDue > 0
                    && totalCreditLimitDue > StringUtil.strToDouble(creditLimit)) {

                // The three listeners dismiss the dialog, save and dismiss it, and flip the
                // don't-remind flag for the current period.
                reminderDialog = initDialogLocation("友情提醒",
                        "客户\"" + clientName + "\"欠款已超出其信用额度，是否继续开单？",
                        "当前账期不再提醒", "取消", "继续开单",
                        false,
                        view -> dismissCreditReminder(view),
                        view -> saveAndDismissCredit(view),
                        view -> toggleNoRemindPeriod(view));
                reminderDialog.show();

            } else if (totalCreditLimitDue > 0
                    && hasOverdue
                    && UserLoginInfo.getInstances().getIsOpenAccountPeriod()
                    && StringUtil.isStringNotEmpty(accountPeriodDate)
                    && !BusiUtil.getSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getSobId() + clientName + accountPeriodDate + "_HasOverdue", false)) {

                reminderDialog = initDialogLocation("友情提醒",
                        "客户\"" + clientName + "\"往期欠款逾期未还，是否继续开单？？",
                        "当前账期不再提醒", "取消", "继续开单",
                        false,
                        view -> dismissOverdueReminder(view),
                        view -> saveAndDismissOverdue(view),
                        view -> toggleNoRemindOverdue(view));
                reminderDialog.show();

            } else {
                // Sends sale id, selected account id, received amount, account type and deducted
                // deposit. The result comes back in handle under the update action name.
                saleBusiness.updateSaleInfo(saleId, accountView.getSelectValue(), ((FormEditText) findViewById(R.id.realAmt)).getText(),
                        accountType,((FormEditText) findViewById(R.id.deductAmt)).getText());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancel button of the credit reminder; nothing is saved.
     */
    private void dismissCreditReminder(View view) {
        reminderDialog.dismiss();
    }

    /**
     * Saves exactly as the direct path does, then closes the dialog. Any don't-remind choice is
     * stored later, in handle, once the save succeeds.
     */
    private void saveAndDismissCredit(View view) {
        try {
            saleBusiness.updateSaleInfo(saleId, accountView.getSelectValue(), ((FormEditText) findViewById(R.id.realAmt)).getText(),
                    accountType,((FormEditText) findViewById(R.id.deductAmt)).getText());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        reminderDialog.dismiss();
    }

    /**
     * Flips on every tap; the value held when the save reply succeeds is the one stored.
     */
    private void toggleNoRemindPeriod(View view) {
        noRemindThisPeriod = !noRemindThisPeriod;
    }

    /**
     * Cancel button of the overdue reminder; nothing is saved.
     */
    private void dismissOverdueReminder(View view) {
        reminderDialog.dismiss();
    }

    /**
     * Same save as the credit reminder's continue button. handle stores noRemindOverdue under the
     * "_HasOverdue" key.
     */
    private void saveAndDismissOverdue(View view) {
        try {
            saleBusiness.updateSaleInfo(saleId, accountView.getSelectValue(), ((FormEditText) findViewById(R.id.realAmt)).getText(),
                    accountType,((FormEditText) findViewById(R.id.deductAmt)).getText());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        reminderDialog.dismiss();
    }

    /**
     * Flips on every tap, like toggleNoRemindPeriod, but for the overdue reminder's key.
     */
    private void toggleNoRemindOverdue(View view) {
        noRemindOverdue = !noRemindOverdue;
    }

    /**
     * Fills the form from saleDetail and starts the client's overdue query. It attaches the
     * deposit watcher last, so the setText calls in this method do not trigger it.
     */
    public void initFormData() throws JSONException {
        accountType = StringUtil.StringToInt(getStringOrEmpty(saleDetail, SaleModifyDataAdapter.PARAM_AccountType));
        // When the product type is 2 and the inherited payEndState is 3, the alert is shown,
        // accountType drops to 0 and the account field is left empty. Otherwise the sale's account
        // is prefilled only when "AccountIsStop" is "0".
        if((BusiUtil.getProductType() == 2) && (3 == payEndState)) {
            alert("您的移动支付功能已经到期，不能继续使用。请选择其它结算方式进行结算。");
            accountType = 0;
        } else if ("0".equals(getStringOrEmpty(saleDetail, "AccountIsStop"))) {
            String accountId = getStringOrEmpty(saleDetail, SaleModifyDataAdapter.PARAM_AccountId);
            String accountName = getStringOrEmpty(saleDetail, SaleModifyDataAdapter.PARAM_AccountName);
            accountView.setText(accountId, accountName);
        }
        // The reply is handled asynchronously in handle. A submit before it arrives sees the
        // default empty period date and credit limit, so both reminders are skipped.
        commonBusiness.queryIsOverdueByClientName(saleDetail.getString(SaleModifyDataAdapter.PARAM_ClientName));
        // getJSONArray throws if the details key is missing, and the rest of the form is then not
        // filled; its length is the item count shown below.
        JSONArray jsonArray = saleDetail.getJSONArray(SaleModifyDataAdapter.PARAM_SaleDetails);
        ((TextView) findViewById(R.id.tv_sale_no)).setText(getStringOrEmpty(saleDetail, SaleModifyDataAdapter.PARAM_SaleNo));
        saleId = getStringOrEmpty(saleDetail, SaleModifyDataAdapter.PARAM_SaleId);
        ((TextView) findViewById(R.id.tv_sale_total)).setText("共计" + jsonArray.length() + "件商品    合计"
                + StringUtil.parseMoneyEdit(getStringOrEmpty(saleDetail, SaleModifyDataAdapter.PARAM_SaleAmt), MoneyDecimalDigits) + "元");

        // Stays empty when the sale has no other-amount key.
        String otherAmt = "";
        if (saleDetail.has(SaleModifyDataAdapter.PARAM_OtherAmt)) {
            otherAmt = saleDetail.getString(SaleModifyDataAdapter.PARAM_OtherAmt);
        }
        // With a nonzero remaining deposit, the deduction is the smaller of total and deposit, and
        // received = total − deduction. Example: total 100 with deposit 30 gives deduction 30 and
        // received 70. Total 20 with deposit 30 gives deduction 20 and received 0. The deduction
        // field is made visible only in this branch.
        if (saleDetail.has(SaleModifyDataAdapter.PARAM_SurplusDeposit) && (StringUtil.strToDouble(getStringOrEmpty(saleDetail,
                SaleModifyDataAdapter.PARAM_SurplusDeposit)) != 0)) {
            if (StringUtil.strToDouble(getStringOrEmpty(saleDetail, SaleModifyDataAdapter.PARAM_FAReceAmt)) > StringUtil
                    .strToDouble(getStringOrEmpty(saleDetail, SaleModifyDataAdapter.PARAM_SurplusDeposit))) {
                ((FormEditText) findViewById(R.id.deductAmt)).setText(getStringOrEmpty(saleDetail, SaleModifyDataAdapter.PARAM_SurplusDeposit));
            } else {
                ((FormEditText) findViewById(R.id.deductAmt)).setText(getStringOrEmpty(saleDetail, SaleModifyDataAdapter.PARAM_FAReceAmt));
            }
            ((FormEditText) findViewById(R.id.deductAmt)).setVisibility(View.VISIBLE);
            ((FormEditText) findViewById(R.id.realAmt)).setText(StringUtil.doubleToString(StringUtil.strToDouble(getStringOrEmpty(saleDetail,
                    SaleModifyDataAdapter.PARAM_FAReceAmt))
                    - StringUtil.strToDouble(((FormEditText) findViewById(R.id.deductAmt)).getText())));
        } else {
            ((FormEditText) findViewById(R.id.realAmt)).setText(getStringOrEmpty(saleDetail, SaleModifyDataAdapter.PARAM_FAReceAmt));
        }

        ((FormEditText) findViewById(R.id.otherFee)).setText(otherAmt);
        ((FormEditText) findViewById(R.id.fareceAmt)).setText(getStringOrEmpty(saleDetail, SaleModifyDataAdapter.PARAM_FAReceAmt));

        // Types 1 and 2 call setState(false, true) and all others setState(true, true);
        // onActivityResult repeats this whenever the account changes.
        if ((1 == accountType) || (2 == accountType)) {
            ((FormEditText) findViewById(R.id.realAmt)).setState(false, true);
        } else {
            ((FormEditText) findViewById(R.id.realAmt)).setState(true, true);
        }

        FormEditText discount = (FormEditText) findViewById(R.id.discount);
        // A missing discount type counts as 0, which shows the rate with a percent sign; any other
        // value shows the formatted discount amount.
        int discountType = saleDetail.has(SaleModifyDataAdapter.PARAM_DiscountType) ? saleDetail.getInt(SaleModifyDataAdapter.PARAM_DiscountType) : 0;
        if (discountType == 0) {
            discount.setLabel("折扣率");
            discount.setText(getStringOrEmpty(saleDetail, SaleModifyDataAdapter.PARAM_DiscountRate) + "%");
        } else {
            discount.setLabel("折扣额");
            discount.setText(StringUtil.parseMoneySplitView(getStringOrEmpty(saleDetail, SaleModifyDataAdapter.PARAM_DisAmt), MoneyDecimalDigits));
        }

        FormEditText deductAmtView = (FormEditText) findViewById(R.id.deductAmt);
        // Added after the initial setText calls above, so filling the form does not run the
        // clamping below.
        deductAmtView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For types 1 and 2 the deduction is capped at the smaller of total and remaining
                // deposit, and the received amount is recomputed. For other types it is only
                // capped at the deposit, and the received amount is left as it is. Example: type
                // 1, total 100, deposit 30, typing 50 resets the field to "30.0" and sets received
                // to 70.
                Double deductAmt = StringUtil.strToDouble(deductAmtView.getText());
                StringUtil.strToDouble(((FormEditText) findViewById(R.id.realAmt)).getText());
                Double fareAmt = StringUtil.strToDouble(((FormEditText) findViewById(R.id.fareceAmt)).getText());
                Double surplusDeposit = StringUtil.strToDouble(getStringOrEmpty(saleDetail, SaleModifyDataAdapter.PARAM_SurplusDeposit));
                if ((1 == accountType) || (2 == accountType)) {
                    if (fareAmt > surplusDeposit) {
                        if (deductAmt > surplusDeposit) {
                            // Setting text here fires onTextChanged again with the clamped value,
                            // which then passes the check; Double.toString renders 30 as "30.0".
                            deductAmtView.setText(surplusDeposit.toString());
                            AndroidUtil.showToastMessage(ContinuePayActivity.this, "扣除订金不能大于原单剩余订金", Toast.LENGTH_SHORT);
                        }
                    } else {
                        if (deductAmt > fareAmt) {
                            deductAmtView.setText(fareAmt.toString());
                            AndroidUtil.showToastMessage(ContinuePayActivity.this, "扣除订金不能大于总计金额", Toast.LENGTH_SHORT);
                        }
                    }
                    ((FormEditText) findViewById(R.id.realAmt)).setText(StringUtil.doubleToString(StringUtil.strToDouble(getStringOrEmpty(saleDetail,
                            SaleModifyDataAdapter.PARAM_FAReceAmt)) - StringUtil.strToDouble(deductAmtView.getText())));
                } else {
                    if (deductAmt > surplusDeposit) {
                        deductAmtView.setText(surplusDeposit.toString());
                        AndroidUtil.showToastMessage(ContinuePayActivity.this, "扣除订金不能大于原单剩余订金", Toast.LENGTH_SHORT);
                    }
                }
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
     * Returns the empty string for a missing key, and also when getString throws, so callers never
     * see a JSONException from this helper.
     */
    private String getStringOrEmpty(JSONObject jsonObj, String key) {
        String ret = "";
        if (jsonObj.has(key)) {
            try {
                ret = jsonObj.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Dispatches server replies by action name; objects other than BusinessData are ignored. Each
     * branch changes state, starts a payment or finishes the activity, depending on which request
     * the reply answers.
     */
    @Override
    public void handle(Object obj, MessageType type) {
        try {
            if (obj instanceof BusinessData) {
                BusinessData data = (BusinessData) obj;
                JSONObject dataObj = data.getData();
                boolean isSuccess = dataObj.getBoolean(BusinessData.RP_IsSuccess);
                if (isSuccess) {
                    // Compared against a literal string rather than a constant, so the business
                    // layer's action name must match it exactly.
                    if (data.getActionName().equals("SaleAndStorageBusiness.ACT_Sale_UpdateSaleInfo")) {
                        AndroidUtil.showToastMessage(baseContext, "保存销售单信息成功", Toast.LENGTH_LONG);
                        BaseListActivity.isRunReloadOnce = true;
                        if ((2 == accountType) || (1 == accountType)) {
                            // Same amount rule as checkAndPay. When it fails here, the sale stays
                            // saved, no payment starts and the activity stays open.
                            if (StringUtil.strToDouble(((FormEditText) findViewById(R.id.realAmt)).getText()) <= 0) {
                                AndroidUtil.showToastMessage(baseContext, "结算账户为微信/支付宝时,实收金额必须大于零.", Toast.LENGTH_LONG);
                            } else {
                                // The don't-remind choices are stored only here, after the server
                                // confirms the save, so a failed save keeps the reminders active.
                                if (noRemindThisPeriod) {
                                    BusiUtil.setSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getSobId()
                                            + saleDetail.getString(SaleModifyDataAdapter.PARAM_ClientName) + accountPeriodDate, true);
                                }
                                if (noRemindOverdue) {
                                    BusiUtil.setSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getSobId()
                                            + saleDetail.getString(SaleModifyDataAdapter.PARAM_ClientName) + accountPeriodDate + "_HasOverdue", true);
                                }
                                // A remembered choice goes straight to startPay(true), which reads
                                // PayRecordType; otherwise the chooser popup is shown.
                                if (sharedPrefs.getBoolean("HasPayRecore", false)) {
                                    startPay(true);
                                } else {
                                    try {
                                        payPopup = new SelectPaymentPopup(this, view -> onPayOptionClick(view), accountType + ""
                                                , ((FormEditText) findViewById(R.id.realAmt)).getText());
                                        payPopup.showAtLocation(findViewById(R.id.rl_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, -10, -10);
                                        // Dims the window behind the popup; each close path in
                                        // onPayOptionClick and onKeyDown restores the alpha to 1.
                                        setBackgroundAlpha(0.5f);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {
                            if (noRemindThisPeriod) {
                                BusiUtil.setSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getSobId()
                                        + saleDetail.getString(SaleModifyDataAdapter.PARAM_ClientName) + accountPeriodDate, true);
                            }
                            if (noRemindOverdue) {
                                BusiUtil.setSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getSobId()
                                        + saleDetail.getString(SaleModifyDataAdapter.PARAM_ClientName) + accountPeriodDate + "_HasOverdue", true);
                            }
                            // Non-mobile accounts need no payment step, so the result is returned
                            // with IsPaySuccess true and the activity ends.
                            Intent intent = new Intent();
                            intent.putExtra("AccountType", accountType);
                            intent.putExtra("IsPaySuccess", true);
                            intent.putExtra("AccountName", accountView.getText());
                            intent.putExtra("AccountId", accountView.getSelectValue());
                            intent.putExtra("RealPayAmt", ((FormEditText) findViewById(R.id.realAmt)).getText());
                            // Result code 100 is shared by every path that ends a save or payment.
                            setResult(100, intent);
                            finish();
                            timer.cancel();
                        }
                    } else if (SalePayBusiness.ACT_BarCodeSalePay.equals(data.getActionName())) {
                        JSONObject payDataObj = data.getData().getJSONObject("Data");
                        // The wait page is hidden before the status is examined, whatever that
                        // status turns out to be.
                        isWaitingPayState = false;
                        findViewById(R.id.rl_wating_page).setVisibility(View.GONE);
                        // A present status other than 2 is final: -1 counts as failure and any
                        // other value as success. A missing status or 2 falls through to the wait
                        // screen below.
                        if (payDataObj.has("TradeStatus") && (2 != payDataObj.getInt("TradeStatus"))) {
                            if (-1 != payDataObj.getInt("TradeStatus")) {
                                // Records the trade number and time against the sale; the reply to
                                // this request is not handled by any branch here.
                                saleBusiness.updateSalePayState(saleId, payDataObj.getString("TradeNo"), payDataObj.getString("TradeTime"));
                                AndroidUtil.showToastMessage(baseContext, "支付成功", Toast.LENGTH_LONG);

                                // True when the popup was never shown, because a remembered choice
                                // was used, or when its remember box is ticked. The method is then
                                // stored as type 2.
                                if ((null != payPopup && payPopup.getIsRemember()) || null == payPopup) {
                                    sharedPrefs.edit().putBoolean("HasPayRecore", true).commit();
                                    sharedPrefs.edit().putInt("PayRecordType", 2).commit();
                                }
                            } else {
                                AndroidUtil.showToastMessage(baseContext, "支付失败", Toast.LENGTH_LONG);
                            }
                            Intent intent = new Intent();
                            intent.putExtra("AccountType", accountType);
                            intent.putExtra("AccountName", accountView.getText());
                            intent.putExtra("AccountId", accountView.getSelectValue());
                            intent.putExtra("RealPayAmt", ((FormEditText) findViewById(R.id.realAmt)).getText());
                            // The caller gets the same success test used above: any status except
                            // -1.
                            intent.putExtra("IsPaySuccess", -1 != payDataObj.getInt("TradeStatus"));

                            // Static flag on H5WebActivity, set on both payment outcomes before
                            // returning.
                            H5WebActivity.shouldReload = true;
                            setResult(100, intent);
                            finish();
                            timer.cancel();

                        } else {
                            // Opens the pay-code screen on the wait URL under request code 9; its
                            // outcome returns through onActivityResult.
                            String waitBackUrl = payDataObj.getString("WaitUrl");
                            Intent intent = new Intent();
                            intent.setAction(WiseActions.SalePayCode_Action);
                            intent.putExtra("WaitUrl", waitBackUrl);
                            startActivityForResult(intent, 9);
                        }
                    } else if ("SystemConfig.SysConfigValueAutoCompleteSaleReceAmt".equals(data.getActionName())) {
                        // A config value of 1 enables auto-fill of the received amount; any other
                        // value disables it.
                        autoCompleteReceAmt = 1 == data.getData().getJSONObject("Data").getInt("ConfigValue") ? true : false;
                    } else if (CommonBusiness.ACT_AccountPeriod_QueryIsOverdueByClient.equals(data.getActionName())) {
                        // Each field is overwritten only when its key is present, so absent keys
                        // keep their defaults or earlier values.
                        JSONObject dataArray = data.getData().getJSONObject("Data");
                        if (dataArray.has("ReceiveAmt")) {
                            receiveAmt = dataArray.getString("ReceiveAmt");
                        }
                        if (dataArray.has("AccountPeriodDate")) {
                            accountPeriodDate = dataArray.getString("AccountPeriodDate");
                        }
                        if (dataArray.has("LastAccountPeriodAmt")) {
                            lastAccountPeriodAmt = dataArray.getString("LastAccountPeriodAmt");
                        }
                        if (dataArray.has("HasOverdue")) {
                            hasOverdue = dataArray.getBoolean("HasOverdue");
                        }
                        if (dataArray.has("CreditLimit")) {
                            creditLimit = dataArray.getString("CreditLimit");
                        }
                    }
                } else {
                    // A failed barcode payment hides the wait page and shows the message; its
                    // callback returns to the caller with IsPaySuccess false.
                    if (SalePayBusiness.ACT_BarCodeSalePay.equals(data.getActionName())) {
                        findViewById(R.id.rl_wating_page).setVisibility(View.GONE);
                        isWaitingPayState = false;
                        alert(data.getData().getString(BusinessData.RP_Message), (dialog, whichButton) -> finishWithoutPay(dialog, whichButton));
                    } else {
                        // Failures of every other action are shown as a dialog through the base
                        // class; the activity stays open.
                        sendMessageToActivity(data.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the chooser popup's views. Both pay options start the payment before dismissing, and
     * when remember is ticked they store PayRecordType 1 for the QR option and 2 for the barcode
     * option.
     */
    private void onPayOptionClick(View v) {
        if (v.getId() == R.id.ll_qr) {
            if (!JoyinWiseApplication.isServer_can_connection()) {
                alert("网络出现异常，无法使用移动支付,请使用其它支付方式或检查网络.");
            } else {
                // Set before startPay(false), which reads it to pick the pay-code screen.
                isBarCodePay = false;
                startPay(false);
                payPopup.dismiss();
                setBackgroundAlpha(1f);
                if (payPopup.getIsRemember()) {
                    sharedPrefs.edit().putBoolean("HasPayRecore", true).commit();
                    sharedPrefs.edit().putInt("PayRecordType", isBarCodePay ? 2 : 1).commit();
                }
            }
        } else if (v.getId() == R.id.ll_bar) {
            if (!JoyinWiseApplication.isServer_can_connection()) {
                alert("网络出现异常，无法使用移动支付,请使用其它支付方式或检查网络.");
            } else {
                // True makes startPay(false) open the MobilePayAction screen.
                isBarCodePay = true;
                startPay(false);
                payPopup.dismiss();
                setBackgroundAlpha(1f);
                if (payPopup.getIsRemember()) {
                    sharedPrefs.edit().putBoolean("HasPayRecore", true).commit();
                    sharedPrefs.edit().putInt("PayRecordType", isBarCodePay ? 2 : 1).commit();
                }
            }
        } else if (v.getId() == R.id.iv_close) {
            // Closing the popup only restores the window alpha; the saved sale stays unpaid and
            // the activity stays open.
            payPopup.dismiss();
            setBackgroundAlpha(1f);
        } else if (v.getId() == R.id.ll_remember) {
            // The popup keeps the remember state itself; it is read later through getIsRemember.
            payPopup.rememberToggle();
        }
    }

    /**
     * Returns IsPaySuccess false after a failed barcode payment. Unlike the other result intents,
     * it puts no AccountId extra.
     */
    private void finishWithoutPay(DialogInterface dialog, int whichButton) {
        Intent intent = new Intent();
        intent.putExtra("AccountType", accountType);
        intent.putExtra("AccountName", accountView.getText());
        intent.putExtra("RealPayAmt", ((FormEditText) findViewById(R.id.realAmt)).getText());
        intent.putExtra("IsPaySuccess", false);
        setResult(100, intent);
        finish();
        timer.cancel();
    }

    /**
     * With a remembered record, the stored PayRecordType decides the screen, defaulting to 1. Type
     * 1 opens the pay-code screen with sale id, account type, business type "1" and amount; any
     * other type opens MobilePayAction. Without a record, isBarCodePay decides the same way. Every
     * launch uses request code 9.
     */
    private void startPay(boolean hasRecord) {
        if (hasRecord) {
            int type = sharedPrefs.getInt("PayRecordType", 1);
            if (1 == type) {
                Intent intent = new Intent();
                intent.setAction(WiseActions.SalePayCode_Action);
                intent.putExtra("SaleId", saleId);
                intent.putExtra("AccountType", accountType + "");
                intent.putExtra("BusinessType", "1");
                intent.putExtra("Amount", ((FormEditText) findViewById(R.id.realAmt)).getText());
                startActivityForResult(intent, 9);
            } else {
                Intent intent = new Intent(WiseActions.MobilePayAction);
                intent.putExtra("AccountType", accountType + "");
                intent.putExtra("SaleId", saleId);
                startActivityForResult(intent, 9);
            }
        } else {
            if (isBarCodePay) {
                Intent intent = new Intent(WiseActions.MobilePayAction);
                intent.putExtra("AccountType", accountType + "");
                intent.putExtra("SaleId", saleId);
                startActivityForResult(intent, 9);
            } else {
                Intent intent = new Intent();
                intent.setAction(WiseActions.SalePayCode_Action);
                intent.putExtra("SaleId", saleId);
                intent.putExtra("AccountType", accountType + "");
                intent.putExtra("BusinessType", "1");
                intent.putExtra("Amount", ((FormEditText) findViewById(R.id.realAmt)).getText());
                startActivityForResult(intent, 9);
            }
        }
    }

    /**
     * A null data intent is ignored entirely, whatever the request or result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != data) {
            // Result from the account selector started in onClick. It updates the account type and
            // view, then repeats initFormData's deposit and received-amount logic for types 1 and
            // 2.
            if (2 == requestCode) {
                String id = data.getStringExtra("Id");
                // The new type can differ from the sale's original one, and every later payment
                // decision uses this value.
                accountType = StringUtil.StringToInt(data.getStringExtra("AccountType"));
                accountView.setText(id, data.getStringExtra("Name"));
                if ((1 == accountType) || (2 == accountType)) {
                    if (saleDetail.has(SaleModifyDataAdapter.PARAM_SurplusDeposit) && (StringUtil.strToDouble(getStringOrEmpty(saleDetail,
                            SaleModifyDataAdapter.PARAM_SurplusDeposit)) != 0)) {
                        if (StringUtil.strToDouble(getStringOrEmpty(saleDetail, SaleModifyDataAdapter.PARAM_FAReceAmt)) > StringUtil
                                .strToDouble(getStringOrEmpty(saleDetail, SaleModifyDataAdapter.PARAM_SurplusDeposit))) {
                            ((FormEditText) findViewById(R.id.deductAmt)).setText(getStringOrEmpty(saleDetail, SaleModifyDataAdapter.PARAM_SurplusDeposit));
                        } else {
                            ((FormEditText) findViewById(R.id.deductAmt)).setText(getStringOrEmpty(saleDetail, SaleModifyDataAdapter.PARAM_FAReceAmt));
                        }
                        ((FormEditText) findViewById(R.id.deductAmt)).setVisibility(View.VISIBLE);
                        ((FormEditText) findViewById(R.id.realAmt)).setText(StringUtil.doubleToString(StringUtil.strToDouble(getStringOrEmpty(saleDetail,
                                SaleModifyDataAdapter.PARAM_FAReceAmt))
                                - StringUtil.strToDouble(((FormEditText) findViewById(R.id.deductAmt)).getText())));
                    } else {
                        ((FormEditText) findViewById(R.id.realAmt)).setText(((FormEditText) findViewById(R.id.fareceAmt)).getText());
                    }
                    ((FormEditText) findViewById(R.id.realAmt)).setState(false, true);
                } else {
                    ((FormEditText) findViewById(R.id.realAmt)).setState(true, true);
                    // For non-mobile accounts the received amount is either filled as FAReceAmt
                    // minus the current deduction (100 − 30 gives 70) or cleared, depending on the
                    // config flag.
                    if (autoCompleteReceAmt) {
                        ((FormEditText) findViewById(R.id.realAmt)).setText(StringUtil.doubleToString2Or3Or4(StringUtil.strToDouble(getStringOrEmpty(
                                saleDetail, SaleModifyDataAdapter.PARAM_FAReceAmt))
                                - StringUtil.strToDouble(((FormEditText) findViewById(R.id.deductAmt)).getText())));
                    } else {
                        ((FormEditText) findViewById(R.id.realAmt)).setText("");
                    }
                }
            } else if ((requestCode == 9) && (resultCode == 999)) {
                // Scanned code returned by the MobilePayAction screen with result code 999; an
                // empty code does nothing.
                String barCode = data.getStringExtra("SCAN_RESULT");
                if (StringUtil.isStringNotEmpty(barCode)) {
                    try {
                        // Entering the waiting state here makes onKeyDown ask before leaving until
                        // handle receives the sign reply.
                        isWaitingPayState = true;
                        findViewById(R.id.rl_wating_page).setVisibility(View.VISIBLE);
                        String money = StringUtil.parsePayAmountToIntStr(((FormEditText) findViewById(R.id.realAmt)).getText());
                        // Type 1 maps to one pay-type string and every other type to the other, so
                        // this assumes accountType is 1 or 2 here.
                        String payType = (1 == accountType) ? "alipay" : "wxpay";
                        // The reply arrives in handle under ACT_BarCodeSalePay.
                        salePayBusiness.barCodeSign(JoyinWiseApplication.sale_pay_url, money, saleId, payType, "1", barCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if ((9 == requestCode) && (99 == resultCode)) {
                // Result code 99 either switches the payment screen (CodeType 2 or 1) or, for any
                // other CodeType, carries the final outcome.
                int codeType = data.getIntExtra("CodeType", 0);
                if (2 == codeType) {
                    isBarCodePay = true;
                    Intent intent = new Intent(WiseActions.MobilePayAction);
                    intent.putExtra("AccountType", accountType + "");
                    intent.putExtra("SaleId", saleId);
                    startActivityForResult(intent, 9);
                } else if (1 == codeType) {
                    Intent intent = new Intent();
                    isBarCodePay = false;
                    intent.setAction(WiseActions.SalePayCode_Action);
                    intent.putExtra("SaleId", saleId);
                    intent.putExtra("AccountType", accountType + "");
                    intent.putExtra("BusinessType", "1");
                    intent.putExtra("Amount", ((FormEditText) findViewById(R.id.realAmt)).getText());
                    startActivityForResult(intent, 9);
                } else {
                    // Without an IsPaySuccess extra the payment is treated as failed.
                    boolean result = false;
                    if (data.hasExtra("IsPaySuccess")) {
                        result = data.getBooleanExtra("IsPaySuccess", false);
                    }

                    if (result) {
                        try {
                            saleBusiness.updateSalePayState(saleId, data.getStringExtra("TradeNo"), data.getStringExtra("TradeTime"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AndroidUtil.showToastMessage(baseContext, "支付成功", Toast.LENGTH_LONG);
                        // Same remember rule as the barcode branch in handle, but the stored type
                        // follows isBarCodePay.
                        if ((null != payPopup && payPopup.getIsRemember()) || null == payPopup) {
                            sharedPrefs.edit().putBoolean("HasPayRecore", true).commit();
                            sharedPrefs.edit().putInt("PayRecordType", isBarCodePay ? 2 : 1).commit();
                        }
                    } else {
                        AndroidUtil.showToastMessage(baseContext, "支付失败", Toast.LENGTH_LONG);
                    }
                    Intent intent = new Intent();
                    intent.putExtra("AccountType", accountType);
                    intent.putExtra("AccountName", accountView.getText());
                    intent.putExtra("AccountId", accountView.getSelectValue());
                    intent.putExtra("RealPayAmt", ((FormEditText) findViewById(R.id.realAmt)).getText());
                    intent.putExtra("IsPaySuccess", result);

                    H5WebActivity.shouldReload = true;
                    setResult(100, intent);
                    finish();
                    timer.cancel();
                }
            }
        }
    }

    /**
     * The back key first closes an open chooser popup and consumes the event.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if ((null != payPopup) && payPopup.isShowing()) {
                payPopup.dismiss();
                setBackgroundAlpha(1f);
                return true;
            }
        }
        // This check runs for every key code, not only back, and consumes the key while a barcode
        // payment is pending.
        if (isWaitingPayState) {
            confirm("尚未获取到支付状态，返回后您可在销售历史中查询。确定返回？", (dialog, whichButton) -> finishActivity(dialog, whichButton));
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Ends the activity without a result; the timer is then cancelled in onDestroy.
     */
    private void finishActivity(DialogInterface dialog, int whichButton) {
        finish();
    }

    /**
     * Opens the account selector under request code 2. IsPayEndDate is true only when the
     * inherited payEndState is 3.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        if (v.getId() == R.id.account) {
            intent = new Intent();
            intent.putExtra("SelectedId", accountView.getSelectValue());
            intent.putExtra("SelectType", "1");
            intent.putExtra("BranchId", UserLoginInfo.getInstances().getBranchId());
            intent.putExtra("ActionType", "2");
            intent.putExtra("ClassType", WiseActions.SaleAdd_Action);
            intent.putExtra("IsSale", true);
            intent.setAction(WiseActions.CommonHasHeadSelect_Action);
            intent.putExtra("IsPayEndDate", payEndState == 3);
            startActivityForResult(intent, 2);
        }
    }

    @Override
    public void onDestroy() {
        // Ending through finish paths that already cancelled the timer makes this second cancel
        // have no effect.
        super.onDestroy();
        timer.cancel();
    }
}
