/*
 * Lets the user pick serial numbers for one product and returns the picked set to the calling
 * screen. Intent extras set the mode (classType), which backend query fills the paged list, and
 * which count limits apply. A JSON list of serials picked earlier seeds the adapter's checked
 * state. Searching and clearing both go through reLoad, which resets paging and calls query.
 * Responses arrive in handle, which appends rows and, for the product serial query, drops checked
 * serials that are no longer listed. Saving validates the checked count, builds a JSON array from
 * the adapter's parallel lists, sets a per-mode Intent result, posts a ShowSelectedSNEvent and
 * finishes.
 */
package com.welsavel.qsm.wise.seller.billcommon;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.activity.goods.select.event.ShowSelectedSNEvent;
import com.welsavel.qsm.wise.seller.adapter.BaseContainsSubViewListAdapter;
import com.welsavel.qsm.wise.seller.bill.R;
import com.welsavel.qsm.wise.seller.business.IOBusiness;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SNSelectListActivity extends BaseListActivity implements
        View.OnClickListener {
    /**
     * Static, so every instance shares it and it outlives a single screen; initData resets it to
     * empty on each start. query trims it before sending, and setNoData reads it to decide whether
     * the search bar may hide.
     */
    public static String searchKey = "";
    public EditText et_key;
    List<String> pendingSns = new ArrayList<String>();

    private TitleBarView titleBar = null;

    private String productId = "";

    private SaleAndStorageBusiness saleBusiness = null;
    private IOBusiness ioBusiness = null;// 出入库

    private LinearLayout searchLayout = null;

    private String classType = "";
    private String warehouseId = "";
    /**
     * Built fresh by saveData from the checked rows; both back paths set it to null.
     */
    private JSONArray selectedSnArray = null;
    /**
     * Parsed from the SNList extra. Each of the four list getters parses it again, and a failed
     * parse keeps the earlier value, which is null at first.
     */
    private JSONArray snListArray = null;// 选择过的序列号数据

    /**
     * Stays -1 when the BusiType extra is absent; query sends it as text, so the IO query then
     * receives "-1".
     */
    private int busiType = -1;
    private boolean isBuyReturn = false;
    private String busiDetailId = "";

    /**
     * initUI must run first, because initData sets the title on titleBar and wires its left
     * button.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
        initData();
    }

    public void initUI() {
        titleBar = this.findViewById(R.id.titleBar);
        titleBar.setBtnRightFirst(R.drawable.title_finish_btn, (v) -> {
            onSaveClick();
        }, "保存数据");
        searchLayout = this.findViewById(R.id.ll_search);
    }

    private void onSaveClick() {
        saveData();
    }

    public void initData() {
        searchKey = "";
        // classType selects the branch in query, validateCheckedCount and finishWithResult; it is
        // compared with equals on the field itself.
        classType = getIntent().getStringExtra("classType");

        titleBar.setTitle("选择序列号");

        productId = getIntent().getStringExtra("ProductId");
        warehouseId = getIntent().getStringExtra("WarehouseId");

        if (getIntent().hasExtra("BusiType"))
            busiType = StringUtil.StringToInt(getIntent().getStringExtra(
                    "BusiType"));
        if (getIntent().hasExtra("IsBuyReturn"))
            this.isBuyReturn = getIntent().getBooleanExtra("IsBuyReturn", false);
        if (getIntent().hasExtra("BusiDetailId"))
            busiDetailId = getIntent().getStringExtra("BusiDetailId");

        // Both business objects must exist before reLoad, because the first query call uses them.
        saleBusiness = new SaleAndStorageBusiness(this);
        ioBusiness = new IOBusiness(baseAct);

        // Loads page one before the search widgets are wired. reLoad calls
        // adapter.notifyDataSetChanged, so the list adapter must already be set when initData
        // runs.
        reLoad();

        titleBar.btnLeft.setOnClickListener((v) -> {
            onBackClick();
        });

        et_key = findViewById(R.id.search_key);

        et_key.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Emptying the box only hides the clear button and resets searchKey; it does not
                // reload, so the shown rows keep the old filter until the next search or a clear.
                if (StringUtil.isStringEmpty(et_key.getText().toString())) {
                    findViewById(R.id.btn_clear_search).setVisibility(View.GONE);
                    searchKey = "";
                } else {
                    findViewById(R.id.btn_clear_search).setVisibility(
                            View.VISIBLE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
            }

        });

        this.et_key.setOnEditorActionListener((v, actionId, event) -> {
            return onSearchAction(v, actionId, event);
        });

        this.findViewById(R.id.btn_clear_search).setOnClickListener(this);
    }

    /**
     * Closes without setting a result, and drops any built selection.
     */
    private void onBackClick() {
        selectedSnArray = null;
        this.finish();
    }

    /**
     * A hardware Enter key arrives as IME_ACTION_UNSPECIFIED, so it searches too. isSearching
     * drops repeat submits until a response clears it. Returns false so the editor
     * still handles the action itself.
     */
    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        boolean action = false;
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
            case EditorInfo.IME_ACTION_UNSPECIFIED:
            case EditorInfo.IME_ACTION_GO:
                if (isSearching) {
                    break;
                }
                isSearching = true;
                // The key is stored untrimmed here; query trims it when sending.
                searchKey = this.et_key.getText().toString();
                reLoad();
                break;
            default:
                break;
        }
        return action;
    }

    @Override
    public void handle(Object data, MessageType handlerMessageType) {
        try {
            if (data instanceof BusinessData) {
                BusinessData obj = (BusinessData) data;
                // Successful and failed responses both clear isSearching. The clear button and the
                // timeout retry reload without checking it.
                if (obj.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    // Only product serial responses prune the checked set; IO serial select
                    // responses are appended as they come.
                    if ("ACT_Product_QuerySnList".equals(obj.getActionName())) {
                        addData(obj, "");
                        removeUnlistedSns();
                        isSearching = false;
                    } else if (IOBusiness.ACT_IO_SN_Select
                            .equals(obj.getActionName())) {
                        addData(obj, "");
                        isSearching = false;
                    }
                } else {
                    isSearching = false;
                    // Only a timed-out product serial query offers the retry dialog; any other
                    // failure shows the server message.
                    if ("ACT_Product_QuerySnList".equals(obj.getActionName()) && BusinessData.TimeOutCode.equals(obj.getData().getString(BusinessData.RequstState))) {
                        this.confirm(getResources().getString(R.string.time_out_tip), "确定", "取消", (dialog, id) -> {
                            onTimeoutConfirm(dialog, id);
                        }, (dialog, id) -> {
                            onTimeoutCancel(dialog, id);
                        });
                    } else
                        sendMessageToActivity(obj.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private static void onTimeoutCancel(DialogInterface dialog, int id) {
    }

    /**
     * Shows the list and hides the no-data view before onRefresh, so the retried page is visible
     * even if an empty result had swapped them.
     */
    private void onTimeoutConfirm(DialogInterface dialog, int id) {
        mPullDownView.setVisibility(View.VISIBLE);
        llNoDataRoot.setVisibility(View.GONE);
        onRefresh();
    }

    /**
     * Keeps only checked serials whose SerialId appears in listData. Example: checked [A, B, C]
     * with rows for A and C removes B, and its number, remark, type and delete flag are removed at
     * the same index, leaving C at index 1 in all five lists.
     */
    private void removeUnlistedSns() {
        Iterator<String> checkedSnsIter = ((SNSelectListAdapter) adapter)
                .getCheckedSns().iterator();

        Iterator<String> SNNoIter = ((SNSelectListAdapter) adapter).getSNNo()
                .iterator();
        Iterator<String> SNRemarkIter = ((SNSelectListAdapter) adapter)
                .getSNRemark().iterator();
        Iterator<String> SNTypeIter = ((SNSelectListAdapter) adapter)
                .getSNtype().iterator();
        Iterator<String> SNIsdelIter = ((SNSelectListAdapter) adapter)
                .getSNIsdel().iterator();
        while (checkedSnsIter.hasNext()) {
            String sn = checkedSnsIter.next();
            // The other four iterators advance in lockstep, so a removal hits the same index in
            // every list. Each list must therefore be at least as long as the checked list.
            SNNoIter.next();
            SNRemarkIter.next();
            SNTypeIter.next();
            SNIsdelIter.next();

            boolean isExist = false;
            // Linear scan, so the cost is checked count times loaded row count.
            for (Map<String, Object> item : listData) {
                if (sn.equals(item.get("SerialId")
                        .toString())) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                checkedSnsIter.remove();
                SNNoIter.remove();
                SNRemarkIter.remove();
                SNTypeIter.remove();
                SNIsdelIter.remove();
            }
        }
    }

    @Override
    public int getLayout() {
        return R.layout.sn_select_list;
    }

    @Override
    public void onMore() {
        super.onMore();
    }

    @Override
    public void query() {
        try {
            if (classType.equals("addSale")
                    || classType.equals("addSaleScanProduct")
                    || classType.equals("SaleProductEdit")) {
                // OtherSelectedSn is JSON array text passed to querySnList, and null when absent.
                // If parsing throws, the catch skips the business call, but super.query still
                // runs.
                JSONArray selectedSns = null;
                if (getIntent().hasExtra("OtherSelectedSn")) {
                    String s = getIntent().getStringExtra("OtherSelectedSn");
                    selectedSns = new JSONArray(s);
                }
                saleBusiness.querySnList(selectedSns, searchKey.trim(),
                        productId, warehouseId, curPageIndex,
                        APPConstants.PageBigSize);

            } else if (classType.equals("IOOut") || classType.equals("IOOutEdit")
                    || "OnlineOrder".equals(classType)) {
                JSONArray selectedSns = null;
                if (getIntent().hasExtra("OtherSelectedSn")) {
                    String s = getIntent().getStringExtra("OtherSelectedSn");
                    selectedSns = new JSONArray(s);
                }
                // 有关联单的不用调这个接口。按照关联单的序列号处理。
                if (isBuyReturn && 2 == busiType) {
                    this.ioBusiness.queryIOSNList(searchKey.trim(),
                            busiDetailId, busiType + "", curPageIndex,
                            APPConstants.PageBigSize);
                } else {
                    saleBusiness.querySnList(selectedSns, searchKey.trim(),
                            productId, warehouseId, curPageIndex,
                            APPConstants.PageBigSize);
                }
            } else if (classType.equals("IOIn") || classType.equals("IOInEdit")) {// 选择入库序列号
                this.ioBusiness.queryIOSNList(searchKey.trim(), busiDetailId,
                        busiType + "", curPageIndex, APPConstants.PageBigSize);
            } else if ("addBuyReturn".equals(classType)
                    || "addBuyReturnforM".equals(classType)
                    || "addSaleReturn".equals(classType)
                    || classType.equals("addSaleReturnForM")) {
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs in every mode, including the return modes that send no request and after a parse
        // failure.
        super.query();
    }

    @Override
    public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
        List<String> sList = getSerialIds();
        List<String> sType = getSerialTypes();
        List<String> sIsDel = getIsDelFlags();

        List<String> SNNo = getSnFieldList("SerialNo");
        List<String> SNRemark = getSnFieldList("SerialRemark");

        SNSelectListAdapter adapter = new SNSelectListAdapter(this, listData,
                sList, sType, sIsDel, SNNo, SNRemark);

        return adapter;
    }

    /**
     * Reads SerialId with getString, while the other getters use BusiUtil.getValue.
     */
    private List<String> getSerialIds() {
        if (getIntent().hasExtra("SNList")) {
            String list = getIntent().getStringExtra("SNList");
            try {
                snListArray = new JSONArray(list);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        List<String> sList = new ArrayList<String>();
        if (snListArray != null && snListArray.length() != 0) {
            for (int i = 0; i < snListArray.length(); i++) {
                try {
                    sList.add(snListArray.getJSONObject(i).getString(
                            "SerialId"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return sList;
    }

    /**
     * Shared reader for any field; getListDataAdapter uses it for SerialNo and SerialRemark.
     */
    private List<String> getSnFieldList(String fieldName) {

        if (getIntent().hasExtra("SNList")) {
            String list = getIntent().getStringExtra("SNList");
            try {
                snListArray = new JSONArray(list);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        List<String> snFields = new ArrayList<String>();
        if (snListArray != null && snListArray.length() != 0) {
            for (int i = 0; i < snListArray.length(); i++) {
                try {
                    JSONObject obj = snListArray.getJSONObject(i);
                    String val = BusiUtil.getValue(obj, fieldName);
                    snFields.add(val);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return snFields;
    }

    /**
     * Same parse-and-read pattern as getSnFieldList, with the SerialType key.
     */
    private List<String> getSerialTypes() {
        if (getIntent().hasExtra("SNList")) {
            String list = getIntent().getStringExtra("SNList");
            try {
                snListArray = new JSONArray(list);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        List<String> sTypes = new ArrayList<String>();
        if (snListArray != null && snListArray.length() != 0) {
            for (int i = 0; i < snListArray.length(); i++) {
                try {
                    JSONObject obj = snListArray.getJSONObject(i);
                    String val = BusiUtil.getValue(obj, "SerialType");
                    sTypes.add(val);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return sTypes;
    }

    /**
     * Same pattern again with the IsDel key; the returned list keeps SNList order.
     */
    private List<String> getIsDelFlags() {
        if (getIntent().hasExtra("SNList")) {
            String list = getIntent().getStringExtra("SNList");
            try {
                snListArray = new JSONArray(list);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        List<String> sType = new ArrayList<String>();
        if (snListArray != null && snListArray.length() != 0) {
            for (int i = 0; i < snListArray.length(); i++) {
                try {
                    JSONObject obj = snListArray.getJSONObject(i);
                    String val = BusiUtil.getValue(obj, "IsDel");
                    sType.add(val);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return sType;
    }

    /**
     * The static sub-view list of BaseContainsSubViewListAdapter is shared across its users, so it
     * is cleared only when this adapter is one. Paging restarts at 1, and the rows are cleared
     * before query so the response fills an empty list.
     */
    public void reLoad() {
        if (adapter instanceof BaseContainsSubViewListAdapter)
            BaseContainsSubViewListAdapter.snSubViewList.clear();
        curPageIndex = 1;
        listData.clear();
        adapter.notifyDataSetChanged();
        query();
        AndroidUtil.hideSoftInputFromWindow(this);
    }

    @Override
    public void initListItemKey() {
        listItemKey.add(SNSelectListAdapter.PARAM_SerialId);
        listItemKey.add(SNSelectListAdapter.PARAM_SerialNo);
        listItemKey.add(SNSelectListAdapter.PARAM_SerialRemark);
        listItemKey.add(SNSelectListAdapter.PARAM_WarehouseId);
        listItemKey.add(SNSelectListAdapter.PARAM_SerialType);
        listItemKey.add(SNSelectListAdapter.PARAM_IsDel);
    }

    @Override
    public void setNoData(boolean isNoData) {
        if (isNoData) {
            mPullDownView.setVisibility(View.GONE);
            llNoDataRoot.setVisibility(View.VISIBLE);
            if (searchKey.equals("")) {
                searchLayout.setVisibility(View.GONE);
            }
        } else {
            mPullDownView.setVisibility(View.VISIBLE);
            llNoDataRoot.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_clear_search) {
            et_key.setText("");
            searchKey = "";
            reLoad();
        }
    }

    /**
     * Returns false after showing a message, which stops saveData. Example: maxSnCount "3" with 4
     * checked gives 3.0 < 4, so a toast appears and the save stops.
     */
    private boolean validateCheckedCount(List<String> checkedSns) {
        // 首先验证选择序列号数量，不可超过最大数量
        if (getIntent().hasExtra("maxSnCount")) {
            double dblMaxCount = StringUtil.strToDouble(getIntent()
                    .getStringExtra("maxSnCount"));

            if (dblMaxCount < checkedSns.size()) {
                AndroidUtil.showToast("序列号数量不可超过"
                        + getIntent().getStringExtra("maxSnCount"));
                return false;
            }
        }

        // For these modes, an empty selection is rejected; any other mode is checked only against
        // maxSnCount.
        if (classType.equals("addSale")
                || classType.equals("addSaleScanProduct")
                || classType.equals("SaleProductEdit")
                || "addBuyReturn".equals(classType)
                || "addSaleReturn".equals(classType) || "IOOut".equals(classType)
                || "IOIn".equals(classType) || "IOOutEdit".equals(classType)
                || "IOInEdit".equals(classType)
                || "addSaleReturnForM".equals(classType)
                || "addBuyReturnforM".equals(classType)
                || "OnlineOrder".equals(classType)) {
            if (checkedSns.size() == 0) {
                alert("该商品已启用序列号，序列号数量不能小于1");
                return false;
            }

            if ("addSaleReturn".equals(classType)
                    || "addSaleReturnForM".equals(classType)) {
                if (getIntent().hasExtra("NeedReturnCount")) {
                    // NeedReturnCount is read as a double extra, while IONCount is string text
                    // parsed to int. Example: NeedReturnCount 2.0 with 3 checked fails.
                    double dblNeedReturnCount = getIntent().getDoubleExtra(
                            "NeedReturnCount", 0);
                    if (dblNeedReturnCount < checkedSns.size()) {
                        alert("商品最大退货数量为" + dblNeedReturnCount);
                        return false;
                    }
                }
            } else if ("IOOut".equals(classType)
                    || "IOOutEdit".equals(classType)
                    || "OnlineOrder".equals(classType)) {
                // Example: IONCount "2" with 3 checked fails with the outbound limit message.
                if (getIntent().hasExtra("IONCount")) {
                    int iMaxOutPutCount = StringUtil.StringToInt(getIntent()
                            .getStringExtra("IONCount"));

                    if (iMaxOutPutCount < checkedSns.size()) {
                        alert("商品最大出库数量为" + iMaxOutPutCount);
                        return false;
                    }
                }
            } else if ("IOIn".equals(classType) || "IOInEdit".equals(classType)) {
                if (getIntent().hasExtra("IONCount")) {
                    int iMaxOutPutCount = StringUtil.StringToInt(getIntent()
                            .getStringExtra("IONCount"));
                    if (iMaxOutPutCount < checkedSns.size()) {
                        alert("商品最大入库数量为" + iMaxOutPutCount);
                        return false;
                    }
                }
            }

        }
        return true;
    }

    /**
     * The adapter's five lists are parallel: index i of each describes the i-th checked serial.
     * The empty lists created here are replaced by the adapter's returned lists.
     */
    public void saveData() {
        List<String> checkedSns = new ArrayList<String>();// 勾选
        List<String> SNNo = new ArrayList<String>();
        List<String> SNRemark = new ArrayList<String>();
        List<String> SNtype = new ArrayList<String>();
        List<String> SNIsdel = new ArrayList<String>();

        SNNo = ((SNSelectListAdapter) adapter).getSNNo();
        SNRemark = ((SNSelectListAdapter) adapter).getSNRemark();
        checkedSns = ((SNSelectListAdapter) adapter).getCheckedSns();
        SNtype = ((SNSelectListAdapter) adapter).getSNtype();
        SNIsdel = ((SNSelectListAdapter) adapter).getSNIsdel();

        if (!validateCheckedCount(checkedSns)) {
            return;
        }

        // A new array on every save, so a cancelled validation leaves the earlier value untouched.
        selectedSnArray = new JSONArray();
        for (int i = 0; i < checkedSns.size(); i++) {
            JSONObject jobj = new JSONObject();

            try {
                jobj.put("SerialNo", SNNo.get(i));
                jobj.put("SerialRemark", SNRemark.get(i));
                // ProductId comes from this screen's extra and is the same for every entry.
                jobj.put("ProductId", productId);
                jobj.put("SerialId", checkedSns.get(i));
                jobj.put("SerialType", SNtype.get(i));
                jobj.put("IsDel", SNIsdel.get(i));
            } catch (JSONException e) {
                // A failed put still appends the partly filled object.
                e.printStackTrace();
            }
            selectedSnArray.put(jobj);
        }
        finishWithResult();

    }

    /**
     * Mode picks the result code and action: RESULT_FIRST_USER for addSale, OnlineOrder,
     * addSaleScanProduct and the two IO edit modes, and code 2 for the product edit and return
     * modes.
     */
    private void finishWithResult() {
        if (classType.equals("addSale") || "OnlineOrder".equals(classType)) {
            Intent i = new Intent();
            i.putExtra("SNList", selectedSnArray.toString());
            setResult(Activity.RESULT_FIRST_USER, i);
        } else if (classType.equals("addSaleScanProduct")) {
            Intent i = new Intent();
            i.setAction(WiseActions.SaleAdd_Action);
            i.putExtra("SNList", selectedSnArray.toString());
            setResult(Activity.RESULT_FIRST_USER, i);
        } else if (classType.equals("SaleProductEdit")) {
            Intent i = new Intent();
            i.setAction(WiseActions.SaleProductEdit_Action);
            i.putExtra("SNList", selectedSnArray.toString());
            setResult(2, i);
        } else if ("addBuyReturn".equals(classType)) {
            Intent i = new Intent();
            i.setAction(WiseActions.BuyReturnProductEdit_Action);
            i.putExtra("SNList", selectedSnArray.toString());
            setResult(2, i);
        } else if ("addSaleReturn".equals(classType)) {
            Intent i = new Intent();
            i.setAction(WiseActions.SaleSelectProduct_Action);
            i.putExtra("SNList", selectedSnArray.toString());
            setResult(2, i);
        } else if ("addSaleReturnForM".equals(classType)) {
            Intent i = new Intent();
            i.setAction(WiseActions.BuyReturnAdd_Action);
            i.putExtra("SNList", selectedSnArray.toString());
            setResult(2, i);
        } else if ("addBuyReturnforM".equals(classType)) {
            Intent i = new Intent();
            i.setAction(WiseActions.SaleReturnAddForWarehouse_Action);
            i.putExtra("SNList", selectedSnArray.toString());
            setResult(2, i);
        } else if (classType.equals("IOOutEdit")) {
            Intent i = new Intent();
            i.putExtra("snList", selectedSnArray.toString());
            setResult(Activity.RESULT_FIRST_USER, i);
        } else if (classType.equals("IOInEdit")) {
            Intent i = new Intent();
            i.putExtra("snList", selectedSnArray.toString());
            setResult(Activity.RESULT_FIRST_USER, i);
        }
        // Posted in every mode, including IOOut and IOIn, which set no result Intent here. The Id
        // extra, when present, tags the event.
        ShowSelectedSNEvent event = new ShowSelectedSNEvent(selectedSnArray.toString());
        if (getIntent().hasExtra("Id")) {
            event.setId(getIntent().getStringExtra("Id"));
        }
        EventBus.getDefault().post(event);

        // finish comes last, so the result and the event are in place before the screen closes.
        finish();
    }

    /**
     * Clears the selection on back but returns the base result, so default back handling still
     * runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            selectedSnArray = null;
        }
        return super.onKeyDown(keyCode, event);
    }

}
