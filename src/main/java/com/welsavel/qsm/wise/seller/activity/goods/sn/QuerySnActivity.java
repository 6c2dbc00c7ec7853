/*
 * Shows a paged list of product serial numbers that can be searched by a typed or scanned keyword
 * and narrowed by a slide-out filter menu. onCreate builds the menu, title bar and search box and
 * then runs a first query. Each later search goes through reLoad, which checks the in and out date
 * ranges, closes the menu and hands over to the base list reload. query reads every filter view
 * and sends one request through SaleAndStorageBusiness, and handle receives the reply, passes rows
 * to addData or shows an error or retry dialog. The fields searchKey, searchType and isSearching
 * are shared by the input handlers and these steps, picker and scanner results come back through
 * onActivityResult, and a shake opens a help page.
 */
package com.welsavel.qsm.wise.seller.activity.goods.sn;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.activity.BaseListActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.HelpCenterModuleIdConstant;
import com.welsavel.qsm.app.core.common.JoyinWiseSensorEventListener;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.views.SearchDropDownView;
import com.welsavel.qsm.app.core.views.SearchRemarkEditText;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.help.HelpPageActivity;
import com.welsavel.qsm.wise.seller.adapter.QuerySnAdapter;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;

import java.util.Map;

import org.json.JSONException;

public class QuerySnActivity extends BaseListActivity implements View.OnClickListener {
    public EditText et_key;
    /**
     * Guards the scan button: onClick sets it false after starting the scanner with request code
     * 10, and onActivityResult sets it back, so repeated taps cannot stack scanner screens.
     */
    public boolean canClickScan = true;
    SaleAndStorageBusiness saleBusiness = null;
    CommonBusiness commonBusiness = null;
    // 摇一摇时打开帮助页面
    Handler sharkHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only messages whose what is 10 act, and only while BaseActivity.IsOpenHelpPage is
            // false, so a shake does not open a second help page over an open one.
            if (msg.what == 10 && !BaseActivity.IsOpenHelpPage) {
                sharkAction();
            }
        }
    };

    /**
     * Runs when the filter menu's finish button or the layout around it is tapped: it drops the
     * keyword, switches searchType to "2" and reloads with the menu's current filters, while the
     * text in the search box is left as it is.
     */
    private View.OnClickListener finishClickListener = v -> {
        searchKey = "";
        searchType = "2";
        reLoad();
    };
    private String searchKey = "";
    /**
     * Menu id checked against the user's view permission in loadNextPage.
     */
    private String menuId = "100306";
    private View menuView = null;
    /**
     * Sent with every queryAllSn request; the keyword, clear and scan paths set "1" and the menu's
     * finish button sets "2".
     */
    private String searchType = "1";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is given sharkHandler so a shake detected by the sensor reaches
        // handleMessage above; the listener is registered in onResume.
        sensorEventListener = new JoyinWiseSensorEventListener(sharkHandler);
        // loadNextPage has to run before query, because query and reLoad read their filter values
        // from menuView, which is only assigned there.
        loadNextPage();
        query();// 第一次初始化，查询数据

    }

    @Override
    public void reLoad() {
        String inBeginDate = ((SearchDropDownView) menuView.findViewById(R.id.inStartDate)).getText();
        String inEndDate = ((SearchDropDownView) menuView.findViewById(R.id.inEndDate)).getText();
        if (StringUtil.isStringNotEmpty(inBeginDate) && StringUtil.isStringNotEmpty(inEndDate)) {
            // The two texts are compared character by character, so the order follows the text
            // format the date picker writes; a positive result means the start sorts after the
            // end, while equal texts give 0 and pass, which allows a single-day range.
            if (inBeginDate.compareTo(inEndDate) >= 1) {
                alert(getString(R.string.ioin_date_tip));
                // isSearching is cleared because onEditorAction ignores the search key while it is
                // true; without this a rejected search would block every later keyword search.
                isSearching = false;
                return;
            }
        }
        String outBeginDate = ((SearchDropDownView) menuView.findViewById(R.id.outStartDate)).getText();
        String outEndDate = ((SearchDropDownView) menuView.findViewById(R.id.outEndDate)).getText();
        if (StringUtil.isStringNotEmpty(outBeginDate) && StringUtil.isStringNotEmpty(outEndDate)) {
            if (outBeginDate.compareTo(outEndDate) >= 1) {
                alert(getString(R.string.ioout_date_tip));
                isSearching = false;
                return;
            }
        }

        // Closes an open filter menu before handing over to the base class reload; handle closes
        // it again if it is still open when the reply arrives.
        if (slidingMenu.isMenuShowing()) {
            slidingMenu.toggle();
        }
        super.reLoad();
    }

    /**
     * 初始化筛选菜单、标题栏和搜索框
     */
    private void loadNextPage() {
        slidingMenu = initSlidingMenu(R.layout.sn_query_list_menu);
        menuView = slidingMenu.getMenu();

        // Without view permission the user sees a toast and the activity is finished; finish()
        // does not return, so the setup below still runs before the screen closes.
        if (!BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_VIEW)) {
            AndroidUtil.showToastMessage(this, getResources().getString(R.string.no_perm), 1);
            finish();
        }

        TitleBarView titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle("序列号查询");

        // 连锁版只有总店显示分店筛选
        if (BusiUtil.getProductType() == 2) {
            if (!UserLoginInfo.getInstances().getIsSysBranch()) {
                menuView.findViewById(R.id.branch).setVisibility(View.GONE);
                SearchDropDownView warehouse = menuView.findViewById(R.id.warehouse);
                warehouse.setBranchId(UserLoginInfo.getInstances().getBranchId());
            } else {
                menuView.findViewById(R.id.branch).setVisibility(View.VISIBLE);
            }
        } else {
            menuView.findViewById(R.id.branch).setVisibility(View.GONE);
        }

        // query sends its requests through saleBusiness, and handle picks out replies whose action
        // name is SaleAndStorageBusiness.queryAllSn.
        commonBusiness = new CommonBusiness(this);
        saleBusiness = new SaleAndStorageBusiness(this);

        // The second right button of the title bar opens the filter menu after hiding the
        // keyboard.
        titleBar.setBtnRightSecond(R.drawable.title_filter_btn, view -> showFilterMenu(view), "序列号搜索");

        LinearLayout finishLayout = menuView.findViewById(R.id.ll_finish_btn);
        finishLayout.setOnClickListener(finishClickListener);
        // addStatesFromChildren makes the layout show the pressed state of the finish button
        // inside it, so the whole row reacts as one control.
        finishLayout.setAddStatesFromChildren(true);
        Button finishBtn = menuView.findViewById(R.id.finish_btn);
        finishBtn.setOnClickListener(finishClickListener);

        LinearLayout searchLayout = findViewById(R.id.ll_search);
        searchLayout.setAddStatesFromChildren(true);
        et_key = findViewById(R.id.search_key);
        et_key.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the box, by typing or by the clear button's setText(""), resets to a
                // keyword search with no key and reloads at once; non-empty text only swaps the
                // scan button for the clear button, and the search itself waits for the editor
                // action or a scan result.
                if (StringUtil.isStringEmpty(et_key.getText().toString())) {
                    findViewById(R.id.btn_bar).setVisibility(View.VISIBLE);
                    findViewById(R.id.btn_clear).setVisibility(View.GONE);
                    searchKey = "";
                    searchType = "1";
                    reLoad();
                } else {
                    findViewById(R.id.btn_bar).setVisibility(View.GONE);
                    findViewById(R.id.btn_clear).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_key.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
        findViewById(R.id.btn_bar).setOnClickListener(this);
        findViewById(R.id.btn_clear).setOnClickListener(v -> clearKeyword(v));
        findViewById(R.id.clear_btn).setOnClickListener(this);
        SearchDropDownView serial_state = (SearchDropDownView) menuView.findViewById(R.id.serial_state);
        // The serial state filter starts with an empty id and the label 全部, the same pair
        // SNStateSelectActivity returns for its all row.
        serial_state.setText("", "全部");

    }

    /**
     * 点击菜单按钮，弹出菜单
     */
    private void showFilterMenu(View view) {
        et_key.clearFocus();
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // 关闭键盘
        imm.hideSoftInputFromWindow(et_key.getWindowToken(), 0);
        slidingMenu.showMenu();
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 回车键
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_GO) {
            if (!isSearching) {
                searchKey = et_key.getText().toString();
                searchType = "1";
                isSearching = true;
                reLoad();
            }
        }
        // Returning false leaves the event to the text view's default handling.
        return false;
    }

    // 清空条件文本
    private void clearKeyword(View v) {
        // The empty text fires the TextWatcher above, which does the reset and the reload.
        et_key.setText("");
    }

    // 清空筛选条件
    private void postLoadMoreMessage() {
        ((SearchDropDownView) menuView.findViewById(R.id.inStartDate)).setText("");
        ((SearchDropDownView) menuView.findViewById(R.id.inEndDate)).setText("");
        ((SearchDropDownView) menuView.findViewById(R.id.outStartDate)).setText("");
        ((SearchDropDownView) menuView.findViewById(R.id.outEndDate)).setText("");
        ((SearchDropDownView) menuView.findViewById(R.id.serial_state)).setText("", "全部");
        ((SearchDropDownView) menuView.findViewById(R.id.warehouse)).setText("");
        ((SearchDropDownView) menuView.findViewById(R.id.warehouse)).setBranchId("");
        ((SearchDropDownView) menuView.findViewById(R.id.branch)).setText("");

        ((EditText) menuView.findViewById(R.id.productCode)).setText("");
        ((EditText) menuView.findViewById(R.id.productName)).setText("");
        ((SearchRemarkEditText) menuView.findViewById(R.id.remark)).setText("");
    }

    // 处理扫码结果及筛选项的选择结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Placed ahead of the null check so that a cancelled scan, which may come back without
        // data, still frees the scan button.
        if (requestCode == 10) {
            canClickScan = true;
        }
        // With null data nothing else happens, including a back press from any picker.
        if (data != null) {
            // Result code 222 is tested before any request code, so a result carrying it fills the
            // box with the Barcode extra and reloads; searchType keeps its current value here,
            // unlike in the scanner branch.
            if(resultCode == 222) {
                String bDetailId = data.getStringExtra("Barcode");
                // Non-empty text only makes the TextWatcher swap buttons, so the reLoad below is
                // what runs the search.
                et_key.setText(bDetailId);
                searchKey = et_key.getText().toString();
                reLoad();
            } else if (requestCode == 10) {
                // canClickScan is set back to true whenever the scanner returns.
                if (resultCode == Activity.RESULT_OK) {
                    String bDetailId = data.getStringExtra("SCAN_RESULT");
                    et_key.setText(bDetailId);
                    searchKey = et_key.getText().toString();
                    searchType = "1";
                    reLoad();
                    canClickScan = true;
                }
            } else if (2 == requestCode) {
                if (data.hasExtra("Id")) {
                    ((SearchDropDownView) menuView.findViewById(R.id.branch)).setText(
                            data.getStringExtra("Id"), data.getStringExtra("Name"));
                }
            } else if (3 == requestCode) {
                if (data.hasExtra("Id")) {
                    ((SearchDropDownView) menuView.findViewById(R.id.warehouse)).setText(
                            data.getStringExtra("Id"), data.getStringExtra("Name"));
                }
            } else if (66 == requestCode) {
                // Reads the Id and Name extras, the pair SNStateSelectActivity puts in its result;
                // the Id later becomes the serialState filter in query.
                String serialState = data.getStringExtra("Name");
                SearchDropDownView serial_state = (SearchDropDownView) menuView.findViewById(R.id.serial_state);
                serial_state.setText(data.getStringExtra("Id"), serialState);
            }
        }

    }

    @Override
    public int getLayout() {
        return R.layout.sn_query_list;
    }

    @Override
    public void query() {
        // bizOrderId and the third argument stay empty on this screen; every other value comes
        // from the menu views or from searchKey and searchType.
        String bizOrderId = "";
        String inBeginDate = ((SearchDropDownView) menuView.findViewById(R.id.inStartDate)).getText();
        String inEndDate = ((SearchDropDownView) menuView.findViewById(R.id.inEndDate)).getText();
        String outBeginDate = ((SearchDropDownView) menuView.findViewById(R.id.outStartDate)).getText();
        String outEndDate = ((SearchDropDownView) menuView.findViewById(R.id.outEndDate)).getText();
        // Pickers contribute their selected id through getSelectValue, while the date views
        // contribute their displayed text, the same text reLoad compared.
        String serialState = ((SearchDropDownView) menuView.findViewById(R.id.serial_state)).getSelectValue();
        String warehouseId = ((SearchDropDownView) menuView.findViewById(R.id.warehouse)).getSelectValue();
        String branchId = ((SearchDropDownView) menuView.findViewById(R.id.branch)).getSelectValue();
        String productCode = ((EditText) menuView.findViewById(R.id.productCode)).getText().toString();
        String productName = ((EditText) menuView.findViewById(R.id.productName)).getText().toString();
        String remark = ((SearchRemarkEditText) menuView.findViewById(R.id.remark)).getText().toString();

        String contactId = "";
        // A user not logged in as the system branch always sends their own branch id as contactId,
        // whatever the branch filter holds.
        if (!UserLoginInfo.getInstances().getIsSysBranch()) {
            contactId = UserLoginInfo.getInstances().getBranchId();
        }
        try {
            // The keyword is trimmed only here, so searchKey keeps any spaces the user typed;
            // curPageIndex, kept by the base list class, and APPConstants.PageMiddleSize select
            // the page.
            saleBusiness.queryAllSn(contactId, bizOrderId, "", searchType, remark,
                    searchKey.trim(), productName, productCode, inBeginDate, inEndDate, outBeginDate, outEndDate,
                    serialState, warehouseId, branchId, curPageIndex, APPConstants.PageMiddleSize);
        } catch (JSONException e) {
            // A JSON error while building the request is only printed, and no dialog is shown.
            e.printStackTrace();
        }
    }

    // 接收返回过来的消息
    @Override
    public void handle(Object data, MessageType messageType) {
        try {
            if (data instanceof BusinessData) {
                BusinessData busiData = (BusinessData) data;
                // Only replies whose RP_IsSuccess flag is true reach the list; every failure
                // clears isSearching before choosing a dialog.
                if (busiData.getData().getBoolean(BusinessData.RP_IsSuccess)) {

                    // 获取序列号列表数据
                    if ("SaleAndStorageBusiness.queryAllSn".equals(busiData.getActionName())) {
                        // After addData, focus moves to the request_focus view, the menu closes if
                        // it is open and isSearching is cleared so the next keyword search can
                        // start.
                        addData(busiData, "");
                        findViewById(R.id.request_focus).requestFocus();

                        if (slidingMenu.isMenuShowing()) {
                            slidingMenu.toggle();
                        }
                        isSearching = false;
                    }

                } else {
                    isSearching = false;
                    if ("SaleAndStorageBusiness.queryAllSn".equals(busiData.getActionName())
                            && BusinessData.TimeOutCode.equals(busiData.getData().getString(BusinessData.RequstState))) {
                        confirm(getResources().getString(R.string.time_out_tip), "确定", "取消",
                                (dialog, which) -> {
                                    onTimeoutRetry(dialog, which);
                                }, (dialog, which) -> {
                                    onCancelDialog(dialog, which);
                                });
                    } else {
                        sendMessageToActivity(busiData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    /**
     * Has an empty body, so cancelling the timeout dialog leaves the list as the failed request
     * left it.
     */
    private static void onCancelDialog(DialogInterface dialog, int which) {
    }

    private void onTimeoutRetry(DialogInterface dialog, int which) {
        // Restores the list and hides the no-data view, the same state setNoData(false) sets, and
        // then starts a refresh.
        mPullDownView.setVisibility(View.VISIBLE);
        llNoDataRoot.setVisibility(View.GONE);
        onRefresh();
    }

    @Override
    public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
        // Wraps listData, the same list onItemClick reads its rows from.
        return new QuerySnAdapter(this, listData);
    }

    @Override
    public void initListItemKey() {
        // The keys kept for each row; onItemClick reads SerialId, SerialState, ProductId, SerialNo
        // and SerialRemark from them.
        listItemKey.add(QuerySnAdapter.PARAM_ContactId);
        listItemKey.add(QuerySnAdapter.PARAM_InDate);
        listItemKey.add(QuerySnAdapter.PARAM_ProductCode);
        listItemKey.add(QuerySnAdapter.PARAM_ProductName);
        listItemKey.add(QuerySnAdapter.PARAM_ProductUnit);
        listItemKey.add(QuerySnAdapter.PARAM_SerialId);
        listItemKey.add(QuerySnAdapter.PARAM_SerialNo);
        listItemKey.add(QuerySnAdapter.PARAM_SerialState);
        listItemKey.add(QuerySnAdapter.PARAM_SOBId);
        listItemKey.add(QuerySnAdapter.PARAM_WarehouseId);
        listItemKey.add(QuerySnAdapter.PARAM_WarehouseName);
        listItemKey.add(QuerySnAdapter.PARAM_BranchId);
        listItemKey.add(QuerySnAdapter.PARAM_BranchName);
        listItemKey.add(QuerySnAdapter.PARAM_SerialRemark);
        listItemKey.add(QuerySnAdapter.PARAM_ProductId);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored while a refresh runs, and positions at or past listData.size() are not
        // data rows: with 20 rows loaded, position 20 returns here.
        if (!getIsRefreshing()) {
            if (position >= listData.size()) { // 点击了非数据部分
                return;
            }

            // Each value is turned into a string with toString, so these five keys need a value in
            // every tapped row.
            String serialId = listData.get(position).get(QuerySnAdapter.PARAM_SerialId).toString();
            String serialState = listData.get(position).get(QuerySnAdapter.PARAM_SerialState).toString();
            String productId = listData.get(position).get(QuerySnAdapter.PARAM_ProductId).toString();
            String serialNo = listData.get(position).get(QuerySnAdapter.PARAM_SerialNo).toString();
            String serialRemark = listData.get(position).get(QuerySnAdapter.PARAM_SerialRemark).toString();

            Intent intent = new Intent();
            // Opens the serial tracking screen through the TrackSN action, with the tapped row's
            // values as extras.
            intent.setAction(WiseActions.TrackSN_Action);
            intent.putExtra("SerialId", serialId);
            intent.putExtra("ProductId", productId);
            intent.putExtra("SerialState", serialState);
            intent.putExtra("SerialNo", serialNo);
            intent.putExtra("SerialRemark", serialRemark);
            startActivity(intent);

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open filter menu and consumes the key; only with the menu closed
        // does the base class handle back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (slidingMenu.isMenuShowing()) {
                slidingMenu.toggle();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    // 显示没有数据
    @Override
    public void setNoData(boolean isNoData) {
        if (isNoData) {
            mPullDownView.setVisibility(View.GONE);
            llNoDataRoot.setVisibility(View.VISIBLE);
        } else {
            mPullDownView.setVisibility(View.VISIBLE);
            llNoDataRoot.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_bar) {
            // On API 23 and later both camera and storage permission have to be granted; otherwise
            // they are requested with code 200 and this tap ends without opening the scanner.
            if (canClickScan) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                            || checkSelfPermission(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                200);
                        return;
                    }
                }
                // The scanner starts with request code 10, which onActivityResult uses to read
                // SCAN_RESULT, and canClickScan stays false until that result comes back.
                Intent scanIntent = new Intent(WiseActions.Scan_Action);
                scanIntent.putExtra("ScanHint", "请扫描商品 序列号");
                scanIntent.putExtra("Searchkey", true);
                startActivityForResult(scanIntent, 10);
                canClickScan = false;
            }
        } else if (viewId == R.id.clear_btn) {
            // The menu's clear button empties every filter field, including the warehouse picker's
            // branch id, but does not reload; the finish button runs the search.
            postLoadMoreMessage();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The accelerometer listener is registered here and removed in onStop, so shakes are only
        // noticed while this screen is started; both steps are skipped when sensorManager is null.
        if (sensorManager != null) {
            // 为加速度传感器注册监听器
            sensorManager.registerListener(sensorEventListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (sensorManager != null) {
            // 取消传感器监听
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    /**
     * 打开帮助页面
     */
    public void sharkAction() {
        // Opens the help page for the serial number query module; handleMessage calls this only
        // while no help page is open.
        Intent intentHelp = new Intent();
        intentHelp.setClass(baseContext, HelpPageActivity.class);
        intentHelp.putExtra("ModuleId", HelpCenterModuleIdConstant.SnQuery_List);
        startActivity(intentHelp);
    }
}
