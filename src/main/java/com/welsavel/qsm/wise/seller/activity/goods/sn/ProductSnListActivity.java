/*
 * Searches serial numbers for the product, warehouse and branch passed in as extras, by a keyword
 * that is typed or scanned. The keyword field drives the flow: a keyboard search or a scan result
 * sets keyword and reloads, and emptying the field resets keyword and reloads the unfiltered list.
 * query sends the trimmed keyword to SaleAndStorageBusiness.queryAllSn one page at a time, and
 * handle appends the returned rows. isSearching blocks a second keyboard search until a reply
 * arrives, and canClickScan does the same for the scanner.
 */
package com.welsavel.qsm.wise.seller.activity.goods.sn;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseListActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.adapter.ProductSNListAdapter;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;

import java.util.Map;

import org.json.JSONException;

/**
 * 序列号查询
 */
public class ProductSnListActivity extends BaseListActivity implements View.OnClickListener {
    /**
     * The search text shown to the user. query sends keyword rather than this text, so a typed
     * change takes effect only after keyword is copied from it.
     */
    public EditText et_key;
    /**
     * Stops a second scanner from being launched. It is set false on launch and true again when the
     * scanner's result comes back.
     */
    public boolean canClickScan = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupViews();
    }

    @Override
    public void reLoad() {
        super.reLoad();
    }

    /**
     * Created in setupViews before the first reLoad, because query uses it.
     */
    SaleAndStorageBusiness business = null;

    private void setupViews() {

        TitleBarView titleBarView = (TitleBarView) this.findViewById(R.id.titleBar);
        titleBarView.setTitle("查看序列号");

        business = new SaleAndStorageBusiness(this);

        LinearLayout layout = (LinearLayout) findViewById(R.id.ll_search);
        // Lets the search row show the states of its children, such as focus on the field.
        layout.setAddStatesFromChildren(true);

        this.et_key = (EditText) findViewById(R.id.search_key);
        et_key.setHint("请输入商品序列号");
        // Switches between the scan button and the clear button as the field fills or empties.
        et_key.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the field, whether by hand or through the clear button, resets keyword
                // and reloads the full list at once.
                if (StringUtil.isStringEmpty(et_key.getText().toString())) {
                    findViewById(R.id.btn_bar).setVisibility(View.VISIBLE);
                    findViewById(R.id.btn_clear).setVisibility(View.GONE);
                    keyword = "";
                    reLoad();
                } else {
                    findViewById(R.id.btn_bar).setVisibility(View.GONE);
                    findViewById(R.id.btn_clear).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_key.setOnEditorActionListener(this::onEditorAction);

        this.findViewById(R.id.btn_bar).setOnClickListener(this);
        this.findViewById(R.id.btn_clear).setOnClickListener(this::onClearClick);

        // First load, with an empty keyword.
        reLoad();
    }

    /**
     * The keyword that query sends. It changes only on a search action, on a scan result, or when
     * the field is emptied, not on every keystroke.
     */
    private String keyword = "";

    /**
     * et_key的监听事件
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Search, Go, or an Enter key (IME_NULL) starts a search unless one is still running.
        // handle sets isSearching back to false on a queryAllSn success and on any failure.
        if ((actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_GO)
                && !isSearching) {

            keyword = et_key.getText().toString();

            isSearching = true;
            reLoad();

        }

        // Returning false leaves the editor's default handling of the action in place.
        return false;
    }

    /**
     * 清除按钮
     */
    private void onClearClick(View v) {
        // The text watcher sees the empty field and reloads the full list.
        et_key.setText("");
    }

    @Override
    public int getLayout() {
        return R.layout.sn_query_list;
    }

    @Override
    public void query() {
        // The filters are read from the launching intent on every query.
        String productId = getIntent().getStringExtra("ProductId");
        String warehouseId = getIntent().getStringExtra("WarehouseId");
        String branchHeadId = getIntent().getStringExtra("BranchId");

        try {
            // Only here is the keyword trimmed; pages use PageMiddleSize.
            business.queryAllSn("", productId, keyword.trim(), "3", "", "", "", "",
                    "", "", "", "", "", warehouseId, branchHeadId, curPageIndex,
                    APPConstants.PageMiddleSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.query();
    }

    @Override
    public void initListItemKey() {
        listItemKey.add(ProductSNListAdapter.PARAM_SerialNo);
        listItemKey.add(ProductSNListAdapter.PARAM_SerialRemark);
        listItemKey.add(ProductSNListAdapter.PARAM_WarehouseName);
        listItemKey.add(ProductSNListAdapter.PARAM_BranchName);
    }

    @Override
    public void handle(Object msg, MessageType type) {
        try {
            if (msg instanceof BusinessData) {
                BusinessData result = (BusinessData) msg;

                if (result.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if ("SaleAndStorageBusiness.queryAllSn"
                            .equals(result.getActionName())) {
                        addData(result, "");
                        // On success, isSearching is cleared only for the queryAllSn reply.
                        isSearching = false;
                    }
                } else {

                    // Cleared on any failure, so the user can search again.
                    isSearching = false;
                    if (("SaleAndStorageBusiness.queryAllSn")
                            .equals(result.getActionName()) && BusinessData.TimeOutCode.equals(
                                    result.getData().getString(BusinessData.RequstState))) {
                        confirm(getResources().getString(R.string.time_out_tip), "确定",
                                "取消", this::onRetryConfirm, ProductSnListActivity::onTimeoutCancel);
                    } else {
                        sendMessageToActivity(
                                result.getData().getString(BusinessData.RP_Message),
                                MessageType.SHOW_DIALOG);
                    }
                }
            }

        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    private void onRetryConfirm(DialogInterface dialog, int whichButton) {
        // Brings the list back before the refresh, in case the no-data view was showing.
        mPullDownView.setVisibility(View.VISIBLE);
        llNoDataRoot.setVisibility(View.GONE);
        onRefresh();
    }

    private static void onTimeoutCancel(DialogInterface dialog, int whichButton) {

    }

    @Override
    public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
        return new ProductSNListAdapter(this, listData);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for the scanner request turns the scan button back on, even a result with no
        // data.
        if (requestCode == 10) {
            canClickScan = true;
        }
        if (data != null) {
            // Result code 222 carries the code in Barcode and is accepted whatever the request
            // code is. A scanner result (request 10) is used only on RESULT_OK and reads
            // SCAN_RESULT. Setting the text fires the text watcher before keyword is set and the
            // list reloads.
            if (resultCode == 222) {
                canClickScan = true;
                String barcode = data.getStringExtra("Barcode");
                et_key.setText(barcode);
                keyword = et_key.getText().toString();
                reLoad();
            } else if (requestCode == 10) {
                canClickScan = true;
                if (resultCode == RESULT_OK) {
                    String scanResult = data.getStringExtra("SCAN_RESULT");
                    et_key.setText(scanResult);
                    keyword = et_key.getText().toString();
                    reLoad();
                }
            }
        }
    }

    @Override
    public void setNoData(boolean isCurPageEmpty) {

        if (isCurPageEmpty) {
            mPullDownView.setVisibility(View.GONE);
            llNoDataRoot.setVisibility(View.VISIBLE);

        } else {
            mPullDownView.setVisibility(View.VISIBLE);
            llNoDataRoot.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bar:
                if (canClickScan) {
                    //权限先判断
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // On Android 6.0 and later, a missing camera or storage permission sends a
                        // permission request with code 200, and this tap ends without opening the
                        // scanner.
                        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                                || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(
                                    new String[]{Manifest.permission.CAMERA,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    200);
                            return;
                        }
                    }

                    Intent intent = new Intent(WiseActions.Scan_Action);
                    intent.putExtra("ScanHint", "请扫描商品 序列号");
                    intent.putExtra("Searchkey", true);
                    // onActivityResult matches request code 10; canClickScan stays false until
                    // that result comes back.
                    startActivityForResult(intent, 10);
                    canClickScan = false;
                }
                break;
            default:
                break;
        }
    }
}
