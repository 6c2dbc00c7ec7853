/*
 * Paged report listing salespeople with their client counts and order amounts, filtered by date
 * range and search text and sortable by either figure. A shared set of fields holds the date type,
 * custom start and end dates, search key and sort state. Taps on the sliding filter menu, the rank
 * control and the search box change those fields, and reLoad is then called. query reads the same
 * fields and asks ReportBusiness for the current page; handle appends successful results and
 * closes the menu. An accelerometer listener posts to the handler, which opens this report's help
 * page.
 */
package com.welsavel.qsm.wise.seller.order.more;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.activity.BaseListActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.HelpCenterModuleIdConstantForOrderPlus;
import com.welsavel.qsm.app.core.common.JoyinWiseSensorEventListener;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.ChooseTimeItem;
import com.welsavel.qsm.app.core.views.SearchDropDownView;
import com.welsavel.qsm.app.core.views.SelectRank;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.help.HelpPageActivity;
import com.welsavel.qsm.wise.seller.adapter.BusiuserDevelopCustomDetailAdapter;
import com.welsavel.qsm.wise.seller.business.ReportBusiness;

import java.util.Map;

/**
 * <p>业务员发展客户详情</p>
 */
public class BusiuserDevelopCustomDetail extends BaseListActivity implements View.OnClickListener{

    /**
     * Message code 10 from the sensor listener opens help, unless BaseActivity.IsOpenHelpPage
     * shows a help page is already open; other codes do nothing.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 10 && !BaseActivity.IsOpenHelpPage)
            {
                sharkAction();
            }
        }
    };

    private ReportBusiness reportBusiness;
    public EditText et_key;
    /**
     * Filter state read by query on every load. sortOrder starts as "desc", so the first load
     * sorts by ClientCount; sortField starts null.
     */
    private String dateType = "", startDate = "", endDate = "", searchKey = "",sortOrder = "desc", sortField;
    /**
     * Two entries from SelectRank: index 0 becomes sortOrder and index 1 becomes sortField.
     */
    private String[] rankState;
    /**
     * Shared by the menu's finish row and finish button, so both reload with whatever filter is
     * currently set.
     */
    private View.OnClickListener reloadListener = view -> {
        onReloadClick(view);
    };

    private void onReloadClick(View view) {
        reLoad();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // slidingMenu and menuroot must be set before setTimeChoice or any menu field lookup
        // below.
        sensorEventListener = new JoyinWiseSensorEventListener(handler);
        slidingMenu = initSlidingMenu(R.layout.busiuser_develop_custom_list_menu);
        menuroot = slidingMenu.getMenu();

        reportBusiness = new ReportBusiness(this);

        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBar);
        titleBarView.setTitle("业务员发展客户详细");
        titleBarView.setBtnRightFirst(R.drawable.title_filter_btn, view -> {
            onFilterClick((View) view);
        }, "筛选");

        if(getIntent().hasExtra("SelectDateType")){
            dateType = getIntent().getStringExtra("SelectDateType");
        }
        if(getIntent().hasExtra("StartDate")){
            startDate = getIntent().getStringExtra("StartDate");
        }
        if(getIntent().hasExtra("EndDate")){
            endDate = getIntent().getStringExtra("EndDate");
        }

        // Marks the preset chosen by the caller. Any other value, including empty when
        // "SelectDateType" is missing, counts as a custom range: the custom-date row is shown and
        // the passed dates are prefilled.
        if(dateType.equals("1")){
            setTimeChoice(true, false, false, false,false);
        }else if(dateType.equals("2")){
            setTimeChoice(false, true, false, false,false);
        }else if(dateType.equals("3")){
            setTimeChoice(false, false, true, false,false);
        }else if(dateType.equals("4")){
            setTimeChoice(false, false, false, true,false);
        }else if(dateType.equals("5")){
            setTimeChoice(false, false, false, false,true);
        }else{
            setTimeChoice(false, false, false, false,false);
            findViewById(R.id.selfdateLL).setVisibility(View.VISIBLE);
            ((SearchDropDownView)menuroot.findViewById(R.id.createStartDate)).setText(startDate);
            ((SearchDropDownView)menuroot.findViewById(R.id.createEndDate)).setText(endDate);
        }

        LinearLayout llFinish = (LinearLayout)menuroot.findViewById(R.id.ll_finish_btn);
        llFinish.setOnClickListener(reloadListener);
        // Lets the row show its children's pressed state.
        llFinish.setAddStatesFromChildren(true);

        Button btn_finish = (Button)menuroot.findViewById(R.id.finish_btn);
        btn_finish.setOnClickListener(reloadListener);

        // onClick maps these ids to date types; "four" gets no listener, and both "four" and
        // "five" are hidden.
        findViewById(R.id.one).setOnClickListener(this);
        findViewById(R.id.two).setOnClickListener(this);
        findViewById(R.id.three).setOnClickListener(this);
        findViewById(R.id.five).setOnClickListener(this);
        findViewById(R.id.six).setOnClickListener(this);
        findViewById(R.id.four).setVisibility(View.GONE);
        findViewById(R.id.five).setVisibility(View.GONE);

        // Runs after the dates are prefilled, because query reads the start and end dates back
        // from the menu fields.
        query();

        //搜索
        LinearLayout ll_search = (LinearLayout) findViewById(R.id.ll_search);
        ll_search.setAddStatesFromChildren(true);
        SelectRank selectRank = (SelectRank) findViewById(R.id.select_rank);
        // Hides two rank columns, leaving the client-count and order-amount options labelled next.
        selectRank.setViewGone(2);
        selectRank.setViewGone(3);
        selectRank.setDataTxt("客户数");
        selectRank.setNumTxt("订货额");
        selectRank.setrank(() -> {
            onRankSelected(selectRank);
        });
        findViewById(R.id.ll_search_rank).setOnClickListener(view -> {
            showSearch(selectRank, ll_search, view);
        });
        findViewById(R.id.iv_rank).setOnClickListener(view -> {
            hideSearch(selectRank, ll_search, view);
        });
        et_key = (EditText)findViewById(R.id.search_key);
        // Clearing the text resets searchKey and reloads at once. Typing only swaps the bar and
        // clear buttons, and the search itself waits for the editor action.
        et_key.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if(StringUtil.isStringEmpty(BusiuserDevelopCustomDetail.this.et_key.getText().toString())){
                    findViewById(R.id.btn_clear).setVisibility(View.GONE);
                    searchKey = "";
                    reLoad();
                }else{
                    findViewById(R.id.btn_bar).setVisibility(View.GONE);
                    findViewById(R.id.btn_clear).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
        et_key.setOnEditorActionListener((textView, i, keyEvent) -> {
            return onSearchAction(textView, i, keyEvent);
        });
    }

    private void onFilterClick(View view) {
        slidingMenu.showMenu();
    }

    private void onRankSelected(SelectRank selectRank) {
        rankState = selectRank.getstate();
        sortOrder = rankState[0];
        sortField = rankState[1];
        reLoad();
    }

    private void showSearch(SelectRank selectRank, LinearLayout ll_search, View view) {
        selectRank.setVisibility(View.GONE);
        ll_search.setVisibility(View.VISIBLE);
        et_key.setFocusable(true);
        et_key.setFocusableInTouchMode(true);
        et_key.requestFocus();
        AndroidUtil.showSoftInputFromWindow(this);
    }

    private void hideSearch(SelectRank selectRank, LinearLayout ll_search, View view) {
        selectRank.setVisibility(View.VISIBLE);
        ll_search.setVisibility(View.GONE);
        AndroidUtil.hideSoftInputFromWindow(this);
    }

    private boolean onSearchAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Accepts search, go, or IME_NULL (a hardware Enter). isSearching blocks a second trigger
        // and is not reset in this class. Returning false leaves the default editor handling in
        // place.
        if ((actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_GO) && !isSearching) {
            searchKey = et_key.getText().toString();
            isSearching = true;
            reLoad();
        }
        return false;
    }

    @Override
    public void query() {
        String orderFeild = "";
        String orderType = "";

        // ClientCount wins whenever sortOrder is non-empty; sortField is used as the direction
        // only when sortOrder is empty. Example: rank state {"", "asc"} gives orderFeild "SaleAmt"
        // and orderType "asc".
        if(StringUtil.isStringNotEmpty(sortOrder)){
            orderFeild = "ClientCount";
            orderType = sortOrder;
        }else if(StringUtil.isStringNotEmpty(sortField)){
            orderFeild = "SaleAmt";
            orderType = sortField;
        }
        // Re-reads the dates from the menu each time, replacing the intent values; after a preset
        // is chosen in onClick they come back empty.
        startDate = ((SearchDropDownView)menuroot.findViewById(R.id.createStartDate)).getText();
        endDate = ((SearchDropDownView)menuroot.findViewById(R.id.createEndDate)).getText();

        // curPageIndex comes from the base list class. The reply is matched in handle by the
        // action name "ACT_QueryInvClientDetail".
        reportBusiness.queryInvClientDetail(dateType, startDate, endDate, searchKey, orderFeild, orderType, curPageIndex, APPConstants.PageMiddleSize);
        super.query();
    }

    @Override
    public void onClick(View v) {
        // Presets clear the custom dates, so only dateType is sent. "six" empties dateType and
        // shows the custom row so the typed dates apply. None of these reload; that waits for the
        // finish button.
        int id = v.getId();
        if (id == R.id.one) {
            setTimeChoice(true, false, false, false,false);
            findViewById(R.id.selfdateLL).setVisibility(View.GONE);
            ((SearchDropDownView)menuroot.findViewById(R.id.createStartDate)).setText("");
            ((SearchDropDownView)menuroot.findViewById(R.id.createEndDate)).setText("");
            dateType = "1";
        } else if (id == R.id.two) {
            setTimeChoice(false, true, false, false,false);
            findViewById(R.id.selfdateLL).setVisibility(View.GONE);
            ((SearchDropDownView)menuroot.findViewById(R.id.createStartDate)).setText("");
            ((SearchDropDownView)menuroot.findViewById(R.id.createEndDate)).setText("");
            dateType = "2";
        } else if (id == R.id.three) {
            setTimeChoice(false, false, true, false,false);
            findViewById(R.id.selfdateLL).setVisibility(View.GONE);
            ((SearchDropDownView)menuroot.findViewById(R.id.createStartDate)).setText("");
            ((SearchDropDownView)menuroot.findViewById(R.id.createEndDate)).setText("");
            dateType = "3";
        } else if (id == R.id.five) {
            setTimeChoice(false, false, false, false,true);
            findViewById(R.id.selfdateLL).setVisibility(View.GONE);
            ((SearchDropDownView)menuroot.findViewById(R.id.createStartDate)).setText("");
            ((SearchDropDownView)menuroot.findViewById(R.id.createEndDate)).setText("");
            dateType = "4";
        } else if (id == R.id.six) {
            //自定义开始
            findViewById(R.id.selfdateLL).setVisibility(View.VISIBLE);
            dateType = "";
            setTimeChoice(false, false, false, false,false);
        }
    }

    /**
     * Each lookup goes through menuroot, so the sliding menu must already be built.
     */
    private void setTimeChoice(boolean one_boolean, boolean two_boolean, boolean three_boolean, boolean four_boolean, boolean five_boolean) {
        ((ChooseTimeItem) menuroot.findViewById(R.id.one)).setChoose(one_boolean);
        ((ChooseTimeItem) menuroot.findViewById(R.id.two)).setChoose(two_boolean);
        ((ChooseTimeItem) menuroot.findViewById(R.id.three)).setChoose(three_boolean);
        ((ChooseTimeItem) menuroot.findViewById(R.id.five)).setChoose(five_boolean);
    }

    @Override
    public int getLayout() {
        return R.layout.busiuser_develop_custom_list;
    }

    @Override
    public void reLoad() {
        //edit check
        String start = ((SearchDropDownView)menuroot.findViewById(R.id.createStartDate)).getText();
        String end = ((SearchDropDownView)menuroot.findViewById(R.id.createEndDate)).getText();
        // A plain lexicographic string comparison ("compareTo >= 1" means start sorts after end).
        // It orders dates correctly only when both fields use the same zero-padded, year-first
        // format. The check is skipped if either field is empty, and a failed check alerts and
        // skips the reload.
        if(StringUtil.isStringNotEmpty(start) && StringUtil.isStringNotEmpty(end)){
            if(start.compareTo(end) >= 1){
                alert("开始日期不能大于结束日期");
                return ;
            }
        }

        super.reLoad();
    }

    @Override
    public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
        return new BusiuserDevelopCustomDetailAdapter(this, listData);
    }

    @Override
    public void initListItemKey() {
        // Result field names registered with the base list class; the adapter below gets the
        // collected listData.
        listItemKey.add("BusiUserName");
        listItemKey.add("UserLoginName");
        listItemKey.add("SaleAmt");
        listItemKey.add("ClientCount");
        listItemKey.add("IsDel");
        listItemKey.add("UserStatus");
    }

    @Override
    public void handle(Object obj, MessageType msgType) {
        try {
            if(obj instanceof BusinessData){
                BusinessData data = (BusinessData) obj;
                // Only successful "ACT_QueryInvClientDetail" replies are appended. The filter menu
                // is closed once data arrives, and any exception is printed and dropped.
                if(data.getData().getBoolean(BusinessData.RP_IsSuccess)){
                    String an = data.getActionName();
                    if ("ACT_QueryInvClientDetail".equals(an)) {
                        addData(data, "");
                        if(slidingMenu.isMenuShowing()){
                            slidingMenu.toggle();// 隐藏菜单
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // sensorManager may be null, so shake detection is optional. The listener stays registered
        // from onResume until onStop.
        if(sensorManager != null)
        {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorManager.registerListener(sensorEventListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if(sensorManager != null)
        {
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    /**
     * Called from the handler on a shake; it passes this report's help module id to the help page.
     */
    public void sharkAction() {
        Intent intent = new Intent();
        intent.setClass(baseContext, HelpPageActivity.class);
        intent.putExtra("ModuleId",HelpCenterModuleIdConstantForOrderPlus.Report_Online_InvClient_Detail);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open filter menu. Only when the menu is hidden does the key reach
        // the base handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
            slidingMenu.toggle();// 菜单显示时，返回键隐藏菜单
            return true; // 返回true将不会执行finish方法
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setNoData(boolean noData) {
        // Shows either the pull-down list or the empty view, never both.
        if(noData){
            mPullDownView.setVisibility(View.GONE);
            llNoDataRoot.setVisibility(View.VISIBLE);
        }else{
            mPullDownView.setVisibility(View.VISIBLE);
            llNoDataRoot.setVisibility(View.GONE);
        }
    }
}
