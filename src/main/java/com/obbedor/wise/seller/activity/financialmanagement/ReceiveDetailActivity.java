/*
 * Shows the arrears detail of one customer or, when the "is_pay" extra is true, one supplier, and
 * lets the user filter it by date, open the underlying lists, record a new receipt or payment,
 * share the bill and see overdue arrears. The first figures come from the "DetailInfo" JSON extra
 * through setFormData; query() later re-requests them, and every server reply arrives in handle(),
 * which branches on the action name and writes the totals back into the views and into totalAmt.
 * The overdue panel is filled by a chain of requests: the customer-detail reply either starts an
 * overdue-date request, whose reply computes the overdue days before asking for the current
 * arrears, or asks for the arrears straight away. Returning from any screen started for a result
 * runs query() again. A shake, reported through the handler to the sensor listener registered in
 * onResume, opens the help page.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.task.CheckNetTask;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.MenuView;
import com.obbedor.app.core.views.SearchDropDownView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.clearance.ClearanceListActivity;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.share.SendBillTimeActivity;
import com.obbedor.wise.seller.business.CustomBusiness;
import com.obbedor.wise.seller.business.FinanacialManagementBusiness;
import com.obbedor.wise.seller.business.SalesProfitBusiness;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One screen serves both modes; isPay, read once in initView, picks labels, permission menu ids,
 * JSON keys and the type code sent with each query.
 */
public class ReceiveDetailActivity extends BaseActivity implements View.OnClickListener
{

    /**
     * Created in initView before any query() call, so query() depends on initView having run
     * first.
     */
    FinanacialManagementBusiness business = null;
    /**
     * Total receivable or payable amount as a raw string, first from DetailInfo and replaced by
     * each QueryReceivePayables reply; passed on as "TotalAmt" when adding a receipt or payment.
     */
    String totalAmt = "";
    String branchId = "";
    /**
     * Raw "IsShared" value from DetailInfo; only the exact string "0" makes the "IsNotShare" extra
     * true.
     */
    String isShared = "";
    /**
     * Business date range from DetailInfo, used only by shareBill, which substitutes defaults when
     * either is empty.
     */
    String startBusiDate = "", endBusiDate = "";
    /**
     * Kept so addPay and addReceive can check its "IsStop" flag; stays null if the DetailInfo
     * extra fails to parse.
     */
    JSONObject detailInfo;
    boolean isPay = false;
    private TitleBarView titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The listener gets this handler so that a detected shake comes back as a SENSOR_SHAKE
        // message on the handler's thread.
        sensorEventListener = new JoyinWiseSensorEventListener(handler);
        setContentView(R.layout.receive_pay_detail_list);
        initView();
    }

    /**
     * Only SENSOR_SHAKE is acted on; every other message is ignored.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            switch (msg.what)
            {
                case BaseActivity.SENSOR_SHAKE:
                    // Skipped while a help page is already open, so repeated shakes don't stack
                    // help screens.
                    if(!BaseActivity.IsOpenHelpPage)
                    {
                        sharkAction();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void initView()
    {
        business = new FinanacialManagementBusiness(this);
        titleBar = (TitleBarView)findViewById(R.id.titleBar);

        // Defaults to false, so a caller that omits "is_pay" gets the customer (receivable) view.
        isPay = getIntent().getBooleanExtra("is_pay",false);

        if(isPay){
            // finish() only marks the activity to close; the rest of initView still runs for this
            // call.
            if (!BusiUtil.getPermByMenuId(payMenuId,BusiUtil.PERM_VIEW)) {
                AndroidUtil.showToastMessage(this, getResources().getString(R.string.no_perm), 1);
                this.finish();
            }
            MenuView addAmt = (MenuView) findViewById(R.id.added_amt);
            MenuView returnAmt = (MenuView) findViewById(R.id.returned_amt);
            returnAmt.setLabel("支付欠款");
            addAmt.setLabel("增加应付欠款");

            titleBar.setTitle("供应商欠款详细");
            FormEditText receivableAmt = ((FormEditText) findViewById(R.id.all_amt));
            receivableAmt.setLabel("应付欠款");
        }else{
            if (!BusiUtil.getPermByMenuId(receiveMenuId,BusiUtil.PERM_VIEW)) {
                AndroidUtil.showToastMessage(baseContext, getResources().getString(R.string.no_perm), 1);
                this.finish();
            }

            titleBar.setTitle("客户欠款详细");
        }

        // The add button appears only with the pay or receive permission for the current mode; the
        // share button below is offered in receivable mode only.
        if(isPay && BusiUtil.getPermByMenuId(payMenuId,BusiUtil.PERM_PAY))
            titleBar.setBtnRightFirst(R.drawable.title_add_btn,new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addPay(v);
                }
            },"新增付款");

        if(!isPay && BusiUtil.getPermByMenuId(receiveMenuId,BusiUtil.PERM_REC))
            titleBar.setBtnRightFirst(R.drawable.title_add_btn,new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addReceive(v);
                }
            },"新增收款");

        if(!isPay && BusiUtil.getPermByMenuId(receiveMenuId,BusiUtil.PERM_SEND_BILL))
            titleBar.setBtnRightSecond(R.drawable.title_share_btn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareBill(v);
                }
            }, "分享");

        // Read before setFormData and before any query, since every request and every extra sent
        // onward carries this id.
        contactId = getIntent().getStringExtra("ContactId");

        slidingMenu = initSlidingMenu(R.layout.client_receive_list_menu);

        menuroot = slidingMenu.getMenu();

        // Both buttons sit inside the sliding filter menu: finish validates and re-queries, clear
        // only empties the two date fields.
        menuroot.findViewById(R.id.finish_btn).setOnClickListener(new ApplyDateFilterClickListener(this));
        menuroot.findViewById(R.id.clear_btn).setOnClickListener(new ClearDateFilterClickListener(this));

        // The overdue row is shown only when the caller passes "HasOverdue", account periods are
        // switched on and data may be edited; its reply starts the overdue request chain in
        // handle().
        if(getIntent().hasExtra("HasOverdue") && UserLoginInfo.getInstances().getIsOpenAccountPeriod() && LoginActivity.IsCanEditData){
            RelativeLayout rl_overdue = (RelativeLayout)findViewById(R.id.rl_overdue);
            findViewById(R.id.ll_overdue).setVisibility(View.VISIBLE);
            rl_overdue.setOnClickListener(this);

            CustomBusiness cb = new CustomBusiness(this);
            try {
                // Asynchronous: the result arrives in handle() under the action
                // "CustomBusiness.QueryCustomDetail".
                cb.queryCustomDetail(contactId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The filter button, and so the date filter, is offered in receivable mode only.
        if(!isPay)
            titleBar.setBtnRightThird(R.drawable.title_filter_btn,new ShowFilterClickListener(this),"筛选");

        // Dates passed in by the caller preset the filter fields; this must happen before
        // setFormData, which reads filterStartDate to choose between "InitAmt" and "pastamt".
        if(getIntent().hasExtra("StartDate"))
        {
            filterStartDate = getIntent().getStringExtra("StartDate");
            SearchDropDownView start_date = (SearchDropDownView) menuroot.findViewById(R.id.start_date);
            start_date.setText(filterStartDate);
        }
        if(getIntent().hasExtra("EndDate"))
        {
            filterEndDate = getIntent().getStringExtra("EndDate");
            SearchDropDownView end_date = (SearchDropDownView) menuroot.findViewById(R.id.end_date);
            end_date.setText(filterEndDate);
        }

        // Sets the period label from the dates just read, e.g. only a start date gives that date
        // followed by "之后".
        refreshTimeLabel();

        try
        {
            // A missing or malformed DetailInfo extra ends up in the catch, leaving detailInfo
            // null and the form unfilled.
            detailInfo = new JSONObject(getIntent().getStringExtra("DetailInfo"));
            setFormData(detailInfo);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        MenuView offset_amt = (MenuView) findViewById(R.id.offset_amt);
        // Product type 51 gets an extra tip on the offset row.
        if(BusiUtil.getProductType() == 51){
            offset_amt.setTip("由于核销导致的欠款变动部分\n您可以在订货佳网页端查询核销明细");
        }

        // Without write-off the offset row is a tappable link, matching onClick, which only
        // navigates when write-off is off; with write-off its arrow is hidden.
        if(!UserLoginInfo.getInstances().getIsOpenWriteOff()){
            offset_amt.setLabel("抵消欠款");
            offset_amt.isShowArrow(true);
            offset_amt.setTipGone();
        }else{
            offset_amt.isShowArrow(false);
        }
    }

    /**
     * Opens the add screen in payment mode with request code 1, so onActivityResult refreshes the
     * totals when it returns.
     */
    final void addPay(View v) {
        if(!LoginActivity.IsCanEditData){
            AndroidUtil.showToastMessage(this,getString(R.string.balance_sob_no_edit),Toast.LENGTH_SHORT);
            return;
        }

        // getValue reads the flag from detailInfo; only an exact "1" blocks the payment.
        if(BusiUtil.getValue(detailInfo,"IsStop").equals("1")){
            AndroidUtil.showToastMessage(this, "当前供应商已停用，请启用该供应商后再进行付款。", 0);
            return;
        }

        Intent addIntent = new Intent(baseAct, ReceiveAddActivity.class);
        addIntent.putExtra("BranchId",branchId);
        addIntent.putExtra("is_pay",isPay);
        addIntent.putExtra("ContactId",contactId);
        addIntent.putExtra("TotalAmt",totalAmt);
        addIntent.putExtra("ContactName",contactName);
        addIntent.putExtra("IsNotShare",isShared.equals("0"));
        // Request code 1 matters only as a result request: onActivityResult ignores the code and
        // always re-queries.
        startActivityForResult(addIntent, 1);
    }

    /**
     * Receivable twin of addPay with the same edit and "IsStop" checks, differing only in the
     * message shown.
     */
    final void addReceive(View v) {
        if(!LoginActivity.IsCanEditData){
            AndroidUtil.showToastMessage(this,getString(R.string.balance_sob_no_edit),Toast.LENGTH_SHORT);
            return;
        }

        if(BusiUtil.getValue(detailInfo,"IsStop").equals("1")){
            AndroidUtil.showToastMessage(this, "当前客户已停用，请启用该客户后再进行收款。", 0);
            return;
        }

        Intent addIntent = new Intent(baseAct, ReceiveAddActivity.class);
        addIntent.putExtra("is_pay",isPay);
        addIntent.putExtra("ContactId",contactId);
        addIntent.putExtra("TotalAmt",totalAmt);
        addIntent.putExtra("ContactName",contactName);
        addIntent.putExtra("BranchId",branchId);
        addIntent.putExtra("IsNotShare",isShared.equals("0"));
        startActivityForResult(addIntent, 1);
    }

    /**
     * Sharing needs a real account; the demo login only gets a toast.
     */
    final void shareBill(View v)
    {
        if (LoginActivity.login_flag){
            AndroidUtil.showToastMessage(ReceiveDetailActivity.this,
                    "当前为演示帐号，不能分享账单",Toast.LENGTH_LONG);
        }else{
            Intent intent = new Intent(baseAct, SendBillTimeActivity.class);
            // An empty business start falls back to a fixed early date and an empty end to today's
            // date, so the shared bill spans the whole history.
            intent.putExtra("StartDate", StringUtil.isStringEmpty(startBusiDate) ? "1900-01-01" : startBusiDate);
            intent.putExtra("EndDate", StringUtil.isStringEmpty(endBusiDate) ? StringUtil.toDateStr(new Date()) : endBusiDate);
            intent.putExtra("ClientName",contactName);
            intent.putExtra("ClientId",contactId);
            intent.putExtra("ClientCode",clientCode);
            startActivity(intent);
        }
    }

    /**
     * Current filter dates as text from the menu fields; an empty string means no bound on that
     * side.
     */
    String filterStartDate = "";
    String filterEndDate = "";

    /**
     * Validates the dates read from the menu and closes the menu only when query() was reached, so
     * after an error the menu stays open for correction.
     */
    final void applyDateFilter(View v)
    {
        filterStartDate = ((SearchDropDownView) menuroot.findViewById(R.id.start_date)).getText();
        filterEndDate = ((SearchDropDownView) menuroot.findViewById(R.id.end_date)).getText();

        // The dates are compared as strings, which orders them correctly only when both share one
        // fixed-width year-month-day format; compareTo returns a positive value when the start
        // sorts after the end.
        if (StringUtil.isStringNotEmpty(filterStartDate)
                && StringUtil.isStringNotEmpty(filterEndDate)
                && filterStartDate.compareTo(filterEndDate) >= 1)
        {
            alert("开始日期不能大于结束日期");
        }else
        {
            query();
            slidingMenu.toggle();
        }
    }

    /**
     * Only empties the fields; filterStartDate, filterEndDate and the shown totals stay as they
     * were until the next apply or query reads the fields.
     */
    final void clearDateFilter(View v)
    {
        SearchDropDownView start_date = (SearchDropDownView) menuroot.findViewById(R.id.start_date);
        SearchDropDownView end_date = (SearchDropDownView) menuroot.findViewById(R.id.end_date);
        start_date.setText("");
        end_date.setText("");
    }

    final void showFilterMenu(View v)
    {
        slidingMenu.showMenu();
    }

    /**
     * Four cases by which bounds are set: none gives "全部", start only "之后", end only "之前", and
     * both a "至" range. In payable mode the initial-amount label is set only in the no-bound case.
     */
    private void refreshTimeLabel()
    {
        if(StringUtil.isStringEmpty(filterStartDate) && StringUtil.isStringEmpty(filterEndDate)){
            ((TextView)findViewById(R.id.tv_time)).setText("全部");
            ((MenuView)findViewById(R.id.init_amt)).setLabel("期初欠款");
        }else if(StringUtil.isStringNotEmpty(filterStartDate) && StringUtil.isStringEmpty(filterEndDate)){
            ((TextView)findViewById(R.id.tv_time)).setText(filterStartDate + "之后");
            // A start bound means the figure is the balance carried from before the start date,
            // hence "上期结余" rather than "期初欠款".
            if(!isPay)
                ((MenuView)findViewById(R.id.init_amt)).setLabel("上期结余");
        }else if(StringUtil.isStringEmpty(filterStartDate) && StringUtil.isStringNotEmpty(filterEndDate)){
            ((TextView)findViewById(R.id.tv_time)).setText(filterEndDate + "之前");
            if(!isPay)
                ((MenuView)findViewById(R.id.init_amt)).setLabel("期初欠款");
        }else{
            ((TextView)findViewById(R.id.tv_time)).setText(filterStartDate + "至" + filterEndDate);
            if(!isPay)
                ((MenuView)findViewById(R.id.init_amt)).setLabel("上期结余");
        }
    }

    /**
     * The three listener classes below only forward clicks to the activity methods they are named
     * after.
     */
    private class ShowFilterClickListener implements View.OnClickListener
    {
        ReceiveDetailActivity r;

        ShowFilterClickListener(ReceiveDetailActivity rd)
        {
            r = rd;
        }

        public void onClick(View v)
        {
            r.showFilterMenu(v);
        }
    }

    private class ApplyDateFilterClickListener implements View.OnClickListener
    {
        ReceiveDetailActivity r;

        ApplyDateFilterClickListener(ReceiveDetailActivity rd)
        {
            r = rd;
        }

        public void onClick(View v)
        {
            r.applyDateFilter(v);
        }
    }

    private class ClearDateFilterClickListener implements View.OnClickListener
    {
        ReceiveDetailActivity r;

        ClearDateFilterClickListener(ReceiveDetailActivity rd)
        {
            r = rd;
        }

        public void onClick(View v)
        {
            r.clearDateFilter(v);
        }
    }

    /**
     * Also called from onActivityResult, so it re-reads and re-checks the menu dates itself
     * instead of relying on applyDateFilter.
     */
    public void query()
    {

        // Re-read here so a result from another screen uses whatever the menu currently holds,
        // including fields emptied by clear.
        filterStartDate = ((SearchDropDownView) menuroot.findViewById(R.id.start_date)).getText();
        filterEndDate = ((SearchDropDownView) menuroot.findViewById(R.id.end_date)).getText();

        if (StringUtil.isStringNotEmpty(filterStartDate)
                && StringUtil.isStringNotEmpty(filterEndDate)
                && filterStartDate.compareTo(filterEndDate) >= 1)
        {
            alert("开始日期不能大于结束日期");
        }else
        {
            refreshTimeLabel();
            try
            {
                // The reply arrives in handle() as "tenementBusiness.QueryReceivePayables"; "2"
                // asks for payables and "1" for receivables.
                business.queryReceivePayables("1",branchId,"1",
                        "","",(isPay)?"2":"1","",1, APPConstants.PageMiddleSize, "",filterStartDate,filterEndDate,"",contactId,"1");
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

    }

    /**
     * Single callback for every async request started here; the action name picks which views to
     * update, and a reply with IsSuccess false shows its message in a dialog.
     */
    @Override
    public void handle(Object arg0, MessageType messageType)
    {
        try
        {
            if (arg0 instanceof BusinessData)
            {
                BusinessData data = (BusinessData) arg0;
                if (data.getData().getBoolean(BusinessData.RP_IsSuccess))
                {
                    // Reply to queryReceivePayAdd, the last request of the overdue chain: it fills
                    // the overdue amount.
                    if(SalesProfitBusiness.ACT_ReceiveAndPay_queryReceivePayAdd.equals(data.getActionName())){
                        JSONObject resultObj = data.getData().getJSONObject(BusinessData.PARAM_DATA);

                        // getString throws JSONException when "total" or "currentarrears" is
                        // missing, which skips every view update below.
                        double arrears = StringUtil.strToDouble(resultObj.getJSONObject("total").getString("currentarrears"));

                        double offsetArrears = 0;
                        // With a related contact, the supplier offset from the same reply is
                        // subtracted, e.g. arrears 500 and offset 120 show 380.
                        if(StringUtil.isStringNotEmpty(relateId))
                            offsetArrears = StringUtil.strToDouble(data.getData().getJSONObject(BusinessData.PARAM_DATA).getString("supplieroffset"));

                        ((TextView)findViewById(R.id.tv_overdue)).setText(StringUtil.parseMoneySplitView(StringUtil.doubleToString(StringUtil.sub(arrears, offsetArrears)),MoneyDecimalDigits));

                        // When the offset row already shows an amount, the overdue text is
                        // recomputed from that amount and replaces the value set just above.
                        if(StringUtil.isStringNotEmpty(((MenuView)findViewById(R.id.offset_amt)).getText())){
                            double offsetAmt = StringUtil.strToDouble(StringUtil.filterYJF(((MenuView)findViewById(R.id.offset_amt)).getText()));
                            ((TextView)findViewById(R.id.tv_overdue)).setText(StringUtil.parseMoneySplitView(StringUtil.doubleToString(StringUtil.sub(arrears, offsetAmt)),MoneyDecimalDigits));
                        }
                    }else if("tenementBusiness.QueryReceivePayables".equals(data.getActionName())){
                        // Only element 0 of "list" is read; an empty list throws JSONException and
                        // leaves the form as it was.
                        JSONObject resultObj = data.getData().getJSONObject(BusinessData.PARAM_DATA);
                        JSONObject total = resultObj.getJSONArray("list").getJSONObject(0);

                        ((MenuView)findViewById(R.id.init_amt)).setTips(StringUtil.parseMoneySplitView(BusiUtil.getValue(total,StringUtil.isStringEmpty(filterStartDate) ? "initamt" : "pastamt"),MoneyDecimalDigits),getResources().getColor(R.color.detail_content));
                        ((MenuView) findViewById(R.id.added_amt)).setTips(StringUtil.parseMoneySplitView(BusiUtil.getValue(total, isPay ? "totalpaymentamt" : "totalreceiveamt"), MoneyDecimalDigits),getResources().getColor(R.color.detail_content));
                        ((MenuView)findViewById(R.id.returned_amt)).setTips(StringUtil.parseMoneySplitView(BusiUtil.getValue(total,isPay ? "totalpaymentamted" : "totalreceiveamted"),MoneyDecimalDigits),getResources().getColor(R.color.detail_content));
                        ((MenuView)findViewById(R.id.preferential_amt)).setTips(StringUtil.parseMoneySplitView(BusiUtil.getValue(total,"totalfavamt"),MoneyDecimalDigits),getResources().getColor(R.color.detail_content));
                        ((MenuView)findViewById(R.id.offset_amt)).setTips(StringUtil.parseMoneySplitView(BusiUtil.getValue(total,"offsetArrears"),MoneyDecimalDigits),getResources().getColor(R.color.detail_content));
                        ((FormEditText)findViewById(R.id.all_amt)).setText(StringUtil.parseMoneySplitView(BusiUtil.getValue(total,isPay ? "payables" : "receivables"),MoneyDecimalDigits));

                        // Stored in receivableAmt and totalAmt so the next add screen receives the
                        // refreshed total, not the one from DetailInfo.
                        receivableAmt = BusiUtil.getValue(total,isPay ? "payables" : "receivables");
                        totalAmt = receivableAmt;
                    }else if(SalesProfitBusiness.ACT_ReceiveAndPay_GetOverDuePayDate.equals(data.getActionName())){
                        // Reply to getOverDuePayDate, issued only after the customer detail showed
                        // an active account period, so the three period fields are already set.
                        JSONObject resultObj = data.getData().getJSONObject(BusinessData.PARAM_DATA);
                        accountPeriodDate = resultObj.getString("accountperioddate");

                        Date curDate = new Date();
                        // Shifts the returned account-period date by the customer's period offset;
                        // see accumulateAccountDay.
                        overdueStartDate = accumulateAccountDay(periodStartDate, period, periodAccountDate, accountPeriodDate);
                        // Days from that shifted date up to now; the result is shown in the text
                        // below and passed on as "OverdueDay".
                        overdueDays = DateUtil.daysBetween(overdueStartDate, curDate);

                        ((TextView)findViewById(R.id.tv_date)).setText(accountPeriodDate + "之前，已逾期" + overdueDays + "天");
                        ((TextView)findViewById(R.id.tv_date1)).setText("一");

                        findViewById(R.id.tv_date).setVisibility(View.VISIBLE);
                        findViewById(R.id.tv_date1).setVisibility(View.INVISIBLE);
                        ((TextView)findViewById(R.id.tv_overdue_label)).setTextColor(getResources().getColor(R.color.detail_content));

                        // Asks for the arrears up to accountPeriodDate, passing relateId; its
                        // reply is handled in the first branch above.
                        new SalesProfitBusiness(this).queryReceivePayAdd("1", "", "", "1",contactId,
                                "","","","","" , "","","", 1, APPConstants.PageMiddleSize,"1",accountPeriodDate,relateId,"");
                        // Set once the arrears request is sent, which lets a tap on the overdue
                        // row open OverdueListActivity.
                        hasOverdueInfo = true;
                    }else if("CustomBusiness.QueryCustomDetail".equals(data.getActionName())){
                        JSONObject resultObj = data.getData().getJSONObject(BusinessData.PARAM_DATA);
                        // An account period counts only when "APId" exists and "IsDelAP" is "0";
                        // otherwise the arrears are requested without a period date.
                        if(resultObj.has("APId") && resultObj.getString("IsDelAP").equals("0")){
                            periodStartDate = resultObj.getString("StartDate");
                            periodAccountDate = resultObj.getString("AccountDate");
                            period = resultObj.getString("Period");
                            loadOverDuePayDate();
                        }else{
                            // Emptied so OverdueListActivity receives no period date in this case.
                            accountPeriodDate = "";
                            new SalesProfitBusiness(this).queryReceivePayAdd("1", "", "", "1",contactId,
                                    "","","","","" , "","","", 1, APPConstants.PageMiddleSize,"","");
                            hasOverdueInfo = true;
                        }
                    }
                } else
                {
                    // Replies flagged unsuccessful show the server message in a dialog, whatever
                    // the action.
                    sendMessageToActivity(data.getData().getString(
                            BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                }
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Set by setFormData and carried into every screen opened from here.
     */
    String contactName;
    String clientCode;
    String contactId;

    /**
     * Copies the DetailInfo fields into the views and into the state fields used by later
     * requests, then makes every amount row read-only.
     */
    public void setFormData(JSONObject formJson)
    {
        // The key depends on filterStartDate, so initView reads the "StartDate" extra before
        // calling this.
        String initAmt = BusiUtil.getValue(formJson, StringUtil.isStringEmpty(filterStartDate) ? "InitAmt" : "pastamt");
        String addAmt = BusiUtil.getValue(formJson, "AddAmt");
        String otherAmt = BusiUtil.getValue(formJson, "TotalAmted");
        String hdAmt = BusiUtil.getValue(formJson, "FavAmt");
        String dxAmt = BusiUtil.getValue(formJson, "CountAmt");
        // Also sets relateId, which decides below whether the offset row and the relate icon show,
        // and later feeds the overdue requests.
        totalAmt = BusiUtil.getValue(formJson, "totalAmt");
        relateId = BusiUtil.getValue(formJson, "RelateId");

        contactName = BusiUtil.getValue(formJson, "Name");
        clientCode = BusiUtil.getValue(formJson, "Code");
        String contactMan = BusiUtil.getValue(formJson, "LinkMan");
        String contactPhone = BusiUtil.getValue(formJson, "Tel");
        isShared = BusiUtil.getValue(formJson,"IsShared");

        startBusiDate = BusiUtil.getValue(formJson, "startBusiDate");
        endBusiDate = BusiUtil.getValue(formJson, "endBusiDate");

        branchId = BusiUtil.getValue(formJson, "BranchId");



        TextView name = (TextView) findViewById(R.id.name);
        TextView contact_name = (TextView) findViewById(R.id.link_man);
        TextView contact_phone = (TextView) findViewById(R.id.link_tel);
        MenuView init_amt = (MenuView) findViewById(R.id.init_amt);
        MenuView added_amt = (MenuView) findViewById(R.id.added_amt);
        MenuView returned_amt = (MenuView) findViewById(R.id.returned_amt);
        MenuView de_amt = (MenuView) findViewById(R.id.preferential_amt);
        MenuView offset_amt = (MenuView) findViewById(R.id.offset_amt);
        // The offset row appears with write-off on or with a related contact; otherwise it keeps
        // its layout visibility.
        if(UserLoginInfo.getInstances().getIsOpenWriteOff() || StringUtil.isStringNotEmpty(relateId)){
            offset_amt.setVisibility(View.VISIBLE);
        }

        // The relate icon shows only for a related contact while write-off is off.
        if(StringUtil.isStringNotEmpty(relateId) && !UserLoginInfo.getInstances().getIsOpenWriteOff()){
            findViewById(R.id.relate_icon).setVisibility(View.VISIBLE);
        }

        FormEditText receivableAmt = ((FormEditText) findViewById(R.id.all_amt));
        added_amt.setOnClickListener(this);
        de_amt.setOnClickListener(this);
        offset_amt.setOnClickListener(this);
        returned_amt.setOnClickListener(this);

        name.setText(contactName);
        contact_name.setText(StringUtil.replaceNullStr(contactMan));
        contact_phone.setText(StringUtil.replaceNullStr(contactPhone));
        init_amt.setTips(StringUtil.parseMoneySplitView(initAmt,MoneyDecimalDigits),getResources().getColor(R.color.detail_content));
        added_amt.setTips(StringUtil.parseMoneySplitView(addAmt,MoneyDecimalDigits),getResources().getColor(R.color.detail_content));
        returned_amt.setTips(StringUtil.parseMoneySplitView(otherAmt,MoneyDecimalDigits),getResources().getColor(R.color.detail_content));
        de_amt.setTips(StringUtil.parseMoneySplitView(hdAmt,MoneyDecimalDigits),getResources().getColor(R.color.detail_content));
        receivableAmt.setText(StringUtil.parseMoneySplitView(totalAmt,MoneyDecimalDigits));
        offset_amt.setTips(StringUtil.parseMoneySplitView(dxAmt, MoneyDecimalDigits), getResources().getColor(R.color.detail_content));

        // Every amount row is set read-only, and the initial-amount row also loses its arrow.
        init_amt.setState(false, false);
        init_amt.isShowArrow(false);
        added_amt.setState(false, false);
        returned_amt.setState(false, false);
        de_amt.setState(false, false);
        offset_amt.setState(false, false);
        receivableAmt.setState(false, false);
    }

    /**
     * Opens the list behind each amount row, passing the current filter dates so the list matches
     * the shown totals.
     */
    @Override
    @Instrumented
    public void onClick(View v)
    {
        VdsAgent.onClick(this,v);
        Intent intent = new Intent();
        // The "Type" extra tells ReceivePayAddedListActivity which list to show: "1" added, "2"
        // returned, "3" preferential.
        switch(v.getId()){
            case R.id.added_amt://增加欠款
                intent.putExtra("ContactId",contactId);
                intent.putExtra("is_pay",isPay);
                intent.putExtra("ContactName",contactName);
                intent.putExtra("Type", "1");
                intent.putExtra("StartDate", filterStartDate);
                intent.putExtra("EndDate", filterEndDate);
                intent.setClass(this, ReceivePayAddedListActivity.class);
                // Request code 2 makes onActivityResult re-query when the list closes; the
                // preferential list below uses startActivity and does not.
                startActivityForResult(intent,2);
                break;
            case R.id.returned_amt://已收款
                intent.putExtra("ContactId",contactId);
                intent.putExtra("is_pay",isPay);
                intent.putExtra("ContactName",contactName);
                intent.putExtra("StartDate", filterStartDate);
                intent.putExtra("EndDate", filterEndDate);
                intent.putExtra("Type", "2");
                intent.setClass(this, ReceivePayAddedListActivity.class);
                startActivityForResult(intent, 2);
                break;
            case R.id.preferential_amt://优惠金额
                intent.putExtra("ContactId", contactId);
                intent.putExtra("is_pay", isPay);
                intent.putExtra("Type", "3");
                intent.putExtra("ContactName", contactName);
                intent.putExtra("StartDate", filterStartDate);
                intent.putExtra("EndDate", filterEndDate);
                intent.setClass(this, ReceivePayAddedListActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_overdue:
                // Ignored until the overdue request chain has reached hasOverdueInfo = true.
                if(hasOverdueInfo){
                    intent.putExtra("ContactId", contactId);
                    intent.putExtra("ClientCode", clientCode);
                    intent.putExtra("ContactName", contactName);
                    intent.putExtra("BranchId", branchId);
                    intent.putExtra("AccountPeriodDate", accountPeriodDate);
                    intent.putExtra("OverdueDay", overdueDays);
                    intent.putExtra("StartDate", filterStartDate);
                    intent.putExtra("EndDate", filterEndDate);
                    intent.putExtra("IsNotShare", isShared.equals("0"));
                    intent.putExtra("RelatedId", relateId);
                    intent.putExtra("AllAmt", totalAmt);
                    intent.putExtra("currentarrears", ((TextView)findViewById(R.id.tv_overdue)).getText());
                    intent.setClass(this, OverdueListActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.offset_amt:
                // With write-off on, tapping the offset row does nothing.
                if(!UserLoginInfo.getInstances().getIsOpenWriteOff()){
                    intent = new Intent();
                    intent.putExtra("CSId", contactId);
                    intent.putExtra("ContactId", contactId);
                    intent.putExtra("is_pay", isPay);
                    intent.putExtra("ContactName", contactName);
                    intent.putExtra("StartDate", filterStartDate);
                    intent.putExtra("EndDate", filterEndDate);
                    // Inside this branch write-off is off, so the target is always
                    // OffsetAmtDetailActivity.
                    intent.setClass(this, (!UserLoginInfo.getInstances().getIsOpenWriteOff())
                            ? OffsetAmtDetailActivity.class : ClearanceListActivity.class);
                    // Offline, a toast is shown and CheckNetTask runs instead of opening the
                    // screen.
                    if(JoyinWiseApplication.isServer_can_connection()){
                        startActivity(intent);
                    }else{
                        AndroidUtil.showToastMessage(baseContext, "当前处于离线状态，请检查网络！", Toast.LENGTH_LONG);
                        CheckNetTask checknettask = new CheckNetTask();
                        checknettask.execute("");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs query() for every returning result, regardless of request or result code, so any change
     * on the opened screen is reflected.
     */
    @Override
    final public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        query();
    }

    private int overdueDays;
    private String accountPeriodDate = "";
    private Date overdueStartDate;
    private String periodStartDate;
    private String periodAccountDate;
    private String period;
    /**
     * Raw payable or receivable string from the latest QueryReceivePayables reply.
     */
    private String receivableAmt;
    /**
     * Becomes true when either path of the customer-detail reply has sent the arrears request.
     */
    private boolean hasOverdueInfo = false;
    private String  relateId = "";

    /**
     * The request runs asynchronously; its reply is handled in handle() under
     * ACT_ReceiveAndPay_GetOverDuePayDate.
     */
    private void loadOverDuePayDate(){
        SalesProfitBusiness spb = new SalesProfitBusiness(this);
        try {
            spb.getOverDuePayDate(contactId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 累计计算账期日
     */
    public Date accumulateAccountDay(String initialDateStr, String period, String accountDateStr, String ddPeriodStr){
        // All three date strings must be in the format DateUtil parses, and period must parse as
        // an int.
        Date initialDate = DateUtil.parseDateStrToDate(initialDateStr);
        Date accountDate = DateUtil.parseDateStrToDate(accountDateStr);
        Date orderPeriodDate = DateUtil.parseDateStrToDate(ddPeriodStr);

        // End of the first period: the start date moved forward by period months.
        Date periodDate = DateUtil.addMonth(initialDate, Integer.parseInt(period));
        // The gap from the day before that period end to the account date; e.g. if the account
        // date is 3 days after that day, the gap is 3.
        int dayBetweenDates = DateUtil.daysBetween(DateUtil.addDay(periodDate,-1), accountDate);
        // That gap is applied to the order-period date, so with a gap of 3 the result is 3 days
        // after ddPeriodStr.
        Date calculatedDate = DateUtil.addDay(orderPeriodDate, dayBetweenDates);
        return calculatedDate;
    }

    /**
     * Back closes an open filter menu first; only a second back press leaves the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean v;
        if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
            slidingMenu.toggle();
            v = true;
        } else {
            v = super.onKeyDown(keyCode, event);
        }

        return v;
    }

    @Override
    protected void onResume(){
        super.onResume();
        // The shake listener is registered on resume and unregistered on stop, so only a visible
        // screen reacts to shakes.
        if(sensorManager != null) {
            sensorManager.registerListener(sensorEventListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        if(sensorManager != null)
            sensorManager.unregisterListener(sensorEventListener);

    }

    /**
     * Opens the help page for the current mode; when that mode's module id constant is empty,
     * nothing is started.
     */
    public void sharkAction(){
        Intent intent = new Intent();
        intent.setClass(baseContext,HelpPageActivity.class);

        if(isPay)
        {
            if(!StringUtil.isStringEmpty(HelpCenterModuleIdConstant.Supplier_Pay_Detail))
                intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Supplier_Pay_Detail);
            else
                return;
        }
        else {
            if(!StringUtil.isStringEmpty(HelpCenterModuleIdConstant.Client_Receive_Detail))
                intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Client_Receive_Detail);
            else
                return;
        }


        startActivity(intent);
    }

}
