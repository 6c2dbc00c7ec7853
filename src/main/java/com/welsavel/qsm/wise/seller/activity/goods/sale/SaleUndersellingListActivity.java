/*
 * Shows a paged list of low-price sale records that only users with view permission on the sale
 * menu can open. onCreate hands all setup to loadNextPage, which checks the permission, handles
 * entry from a push, wires the search box, the clear button and the scan button, and then sends
 * the first page request. A search submit or a scan result goes through reLoad, which resets to
 * page one and calls query, which calls postLoadMoreMessage. That method sends the static
 * SearchKey and curPageIndex through SaleUndersellingBusiness. handle appends rows only from
 * successful "Warning/QueryLowSaleList" responses, and setNoData switches between the list and the
 * empty view.
 */
package com.welsavel.qsm.wise.seller.activity.goods.sale;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseListActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.MenuId;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.adapter.SaleUnderListDataAdapter;
import com.welsavel.qsm.wise.seller.business.SaleUndersellingBusiness;
import com.welsavel.qsm.wise.seller.event.ShowRedDotEvent;
import com.welsavel.qsm.wise.seller.h5.PageUtils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class SaleUndersellingListActivity extends BaseListActivity {
    public EditText et_key;
    private ImageButton clearButton;
    /**
     * The search text sent with every page request; it is static, so all instances share it, and
     * onDestroy resets it to an empty string.
     */
    public static String SearchKey = "";
    private SaleUndersellingBusiness business;
    /**
     * Set in loadNextPage and cleared by setNoData after its toast has shown once.
     */
    private boolean pushTipShown = false; //从推送进入时，列表为空需提示消息已被处理

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Despite its name, this call does all view setup and ends by sending the first page
        // request.
        loadNextPage();
    }

    private void loadNextPage() {
        //验证权限
        if (!BusiUtil.getPermByMenuId(MenuId.saleMenuId, BusiUtil.PERM_VIEW)) {
            AndroidUtil.showToastMessage(this, getResources().getString(R.string.no_perm), Toast.LENGTH_LONG);
            finish();
            return;
        }

        // The "PushType" extra marks an entry from a push. When data cannot be edited, an alert is
        // shown and the empty-list toast is not armed.
        if (this.getIntent().hasExtra("PushType")) {

            //不能编辑数据时弹窗提醒
            if (!LoginActivity.IsCanEditData) {
                alert(getString(R.string.not_online_data_tip1), getString(R.string.change_new_sob), "友情提醒", "确认", null, 1);
                pushTipShown = false;
            } else {
                pushTipShown = true;
            }
        }

        //此页面显示后如果有红点事件 立即将其隐藏 消除提示
        EventBus.getDefault().post(new ShowRedDotEvent(ShowRedDotEvent.EventType.EVENT_TYPE_HIDE_RED_DOT, "SaleUndersellingListActivity"));
        // Matches the page size that postLoadMoreMessage passes with each request.
        nowPageSize = APPConstants.PageMinSize;
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBar);
        titleBarView.setTitle("低价销售");
        et_key = (EditText) findViewById(R.id.search_key);
        clearButton = (ImageButton) findViewById(R.id.ib_clear);

        // Product type 2 leaves attributes out of the search hint; every other type mentions them.
        if (2 != BusiUtil.getProductType()) {
            et_key.setHint("请输入商品名称、编号、规格、属性");
        } else {
            et_key.setHint("请输入商品名称、编号、规格");
        }

        et_key.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            // The clear button is visible only while the field holds at least one character.
            public void afterTextChanged(Editable s) {
                if (SaleUndersellingListActivity.this.et_key.getText().toString().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                   clearButton.setVisibility(View.GONE);
                }
            }
        });

        et_key.setOnEditorActionListener((v, actionId, event) -> onSearchAction(v, actionId, event));
        clearButton.setOnClickListener(v -> onClearClick(v));
        findViewById(R.id.btn_bar).setOnClickListener(view -> onScanClick(view));
        // Sends the first request with the current curPageIndex and SearchKey.
        postLoadMoreMessage();

    }

    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is handled; returning false for any other action leaves it to
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {

            InputMethodManager imm = (InputMethodManager) et_key.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            // SearchKey changes only on submit, so typing alone never changes the active query.
            SearchKey = et_key.getText().toString();
            reLoad();

            return true;
        }
        return false;
    }

    private void onClearClick(View v) {
        et_key.setText("");
    }

    private void onScanClick(View view) {

        // On API 23 and above, camera and storage must both be granted. Otherwise both are
        // requested with code 200 and the scanner is not opened.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                        || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
            return;
        }

        //请求扫描界面
        Intent intent = new Intent(WiseActions.Scan_Action);
        // The scan screen is started with request code 0, which onActivityResult checks for a
        // RESULT_OK scan.
        intent.putExtra("Searchkey", true);
        intent.putExtra("ScanHint", "请扫描 商品编号");
        startActivityForResult(intent, 0);
    }

    @Override
    public int getLayout() {
        return R.layout.saleunder_list;
    }

    @Override
    public void handle(Object message, MessageType type) {
        // Base handling runs first; this override then looks only at BusinessData messages.
        super.handle(message, type);
        BusinessData bd;
        try {
            if (message instanceof BusinessData) {
                bd = (BusinessData) message;
                // Only successful responses for the low-sale action add rows and clear
                // isSearching; other actions and failed responses are ignored here.
                if (bd.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if (bd.getActionName().equals("Warning/QueryLowSaleList")) {
                        addData(bd, SaleUnderListDataAdapter.PARAM_BusinessDate);
                        isSearching = false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void query() {
        // The base query runs first, then the request for the current curPageIndex is sent.
        super.query();
        postLoadMoreMessage();
    }

    /**
     * 重新载入数据
     */
    @Override
    public void reLoad() {
        // 设置当前页为第一页
        curPageIndex = 1;
        // A new adapter is bound and listData is cleared before querying, so rows from the old
        // search never mix with page one of the new one.
        adapter = getListDataAdapter();
        listView.setAdapter(adapter);
        // 清空已有数据
        listData.clear();
        AndroidUtil.hideSoftInputFromWindow(this);
        query();
    }

    private void postLoadMoreMessage() {
        // A new business object is created for every request, constructed with this activity.
        business = new SaleUndersellingBusiness(this);
        try {
            // For product type 1, a user outside the system branch is limited to their own branch
            // id; in every other case the branch argument is empty. For example, type 1 with a
            // non-system branch sends that user's branch id, while type 2 sends "".
            if(1==BusiUtil.getProductType()&&!UserLoginInfo.getInstances().getIsSysBranch()){
                business.queryUnderSellingList(UserLoginInfo.getInstances().getPermFlag(),
                        UserLoginInfo.getInstances().getIsAdmin(),
                        UserLoginInfo.getInstances().getBranchId(),
                        "",
                        SearchKey,
                        curPageIndex,
                        APPConstants.PageMinSize);
            }else{
                business.queryUnderSellingList(UserLoginInfo.getInstances().getPermFlag(),
                        UserLoginInfo.getInstances().getIsAdmin(),
                        "",
                        "",
                        SearchKey,
                        curPageIndex,
                        APPConstants.PageMinSize);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void setNoData(boolean noData) {
        // An empty result hides the list and shows the empty view; the "already handled" toast
        // appears at most once per push entry.
        if (noData) {
            mPullDownView.setVisibility(View.GONE);
            llNoDataRoot.setVisibility(View.VISIBLE);

            if (pushTipShown) {
                AndroidUtil.showToast("您来晚一步，消息已被处理过了");
                pushTipShown = false; //显示过后 置否
            }

        } else {
            mPullDownView.setVisibility(View.VISIBLE);
            llNoDataRoot.setVisibility(View.GONE);
        }
    }
    @Override
    public void onDestroy() {

        super.onDestroy();
        // Clearing the shared key means the next time this screen opens it starts with no search
        // filter.
        SearchKey = "";
    }
    @Override
    public void initListItemKey() {
        // These keys name the fields each row map carries for SaleUnderListDataAdapter.
        listItemKey.add(SaleUnderListDataAdapter.PARAM_UnitName);
        listItemKey.add(SaleUnderListDataAdapter.PARAM_ReallySalePrice);
        listItemKey.add(SaleUnderListDataAdapter.PARAM_ProductCode);
        listItemKey.add(SaleUnderListDataAdapter.PARAM_LowestSalePrice);
        listItemKey.add(SaleUnderListDataAdapter.PARAM_OperateUserName);
        listItemKey.add(SaleUnderListDataAdapter.PARAM_ProductImg);
        listItemKey.add(SaleUnderListDataAdapter.PARAM_BusinessDate);
        listItemKey.add(SaleUnderListDataAdapter.PARAM_ProductName);
        listItemKey.add(SaleUnderListDataAdapter.PARAM_BusinessId);
        // These two keys are plain strings rather than adapter constants.
        listItemKey.add("ProductForm");
        listItemKey.add("PropertyText");
    }
    @Override
    public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
        return new SaleUnderListDataAdapter(this, listData);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
        // Taps are ignored while the list refreshes and for any index past the data, such as an
        // extra row below the items.
        if (getIsRefreshing()) {
            return;
        }
        if (index >= listData.size()) {
            return;
        }
        Object itemId = listData.get(index).get(SaleUnderListDataAdapter.PARAM_BusinessId);
        new Intent();
        // Opens the sale detail page for the row's business id; the id must be present, because
        // toString is called on it.
        PageUtils.toSaleDetail(itemId.toString());
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 222 is checked before the request code, so any screen returning 222 fills
        // the search box from "Barcode". Otherwise only request 0 with RESULT_OK takes
        // "SCAN_RESULT". Both paths set SearchKey and call reLoad.
        if (resultCode == 222) {
            String barcode = data.getStringExtra("Barcode");
            et_key.setText(barcode);
            SearchKey = et_key.getText().toString();
            reLoad();
        } else {
            if (requestCode == 0) {
                if (resultCode == RESULT_OK) {
                    SearchKey = data.getStringExtra("SCAN_RESULT");
                    et_key.setText(SearchKey);
                    reLoad();
                }
            }
        }
    }
}
