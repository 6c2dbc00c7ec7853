/*
 * Shows a bottom-anchored list dialog where the user picks an account, a warehouse or a branch
 * from rows of a JSON payload, and reports the pick through ICallBack. The constructor records the
 * static selection type and a whitelist of row keys, then loadData turns each JSON row into a map,
 * binds the list adapter and sizes the window. A click on a row is mapped back to the row's map,
 * and the static ActionType chooses which ids and names go to the callback. The static selectId
 * and ActionType are shared by every instance.
 */
package com.welsavel.qsm.wise.seller.activity.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.adapter.CommonHasHeadSelectListAdapter;
import com.welsavel.qsm.wise.seller.adapter.SaleModifyDataAdapter;
import com.welsavel.qsm.wise.seller.adapter.SaleSelectAccountAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户、仓库、分店选择框
 */
public class CommonSelectDialog extends Dialog {
    private Context context;
    private String selectedId, selectedName;
    private String accountType, isLocked;
    private View contentView;
    /**
     * Static, so a value set through setSelectId on one dialog is what getAccountId returns on
     * every other.
     */
    public static String selectId = "";
    /**
     * Static and overwritten by each constructor; handleItemClick reads it, so when two dialogs
     * exist, the last one built decides how clicks on both are read.
     */
    public static int ActionType = 1;
    /**
     * One map per JSON row, holding only the keys in listItemKey that the row actually has.
     */
    public List<Map<String, Object>> listData = new ArrayList<>();
    public List<String> listItemKey = new ArrayList<>();
    private String filterText = "";
    private ListView listView;
    private ICallBack callBack;
    /**
     * Index of the last clicked row; stays 0 until a click is handled.
     */
    private int recPosition = 0;
    private int mode = 0;

    public ListView getListView() {
        return listView;
    }

    public void setSelectId(String accountId) {
        CommonSelectDialog.selectId = accountId;
    }

    public String getAccountId() {
        return CommonSelectDialog.selectId;
    }

    public int getRecPosition() {
        return recPosition;
    }

    public List<Map<String, Object>> getListData() {
        return listData;
    }

    /**
     * @param context
     * @param mode
     * @param actionType 1账户、2仓库、3分店
     * @param data
     */
    public CommonSelectDialog(@NonNull Context context, int mode, int actionType, String filterText, JSONObject data, ICallBack callBack) {
        super(context, R.style.BottomPopupWindowDialogStyle);
        contentView = LayoutInflater.from(context).inflate(R.layout.sale_select_account, null);
        this.context = context;
        // 1 selects an account, 2 a warehouse and 3 a branch.
        CommonSelectDialog.ActionType = actionType;
        this.mode = mode;
        // Whitelist of row fields copied by loadData; a field not named here never reaches
        // listData or the adapter.
        listItemKey.add(CommonHasHeadSelectListAdapter.PARAM_BranchId);
        listItemKey.add(CommonHasHeadSelectListAdapter.PARAM_BranchName);
        listItemKey.add(CommonHasHeadSelectListAdapter.PARAM_WarehouseId);
        listItemKey.add(CommonHasHeadSelectListAdapter.PARAM_WarehouseName);
        listItemKey.add(CommonHasHeadSelectListAdapter.PARAM_DefaultOption);
        listItemKey.add(CommonHasHeadSelectListAdapter.PARAM_UserId);
        listItemKey.add(CommonHasHeadSelectListAdapter.PARAM_UserName);
        listItemKey.add(CommonHasHeadSelectListAdapter.PARAM_AccountId);
        listItemKey.add(CommonHasHeadSelectListAdapter.PARAM_AccountName);
        listItemKey.add(SaleModifyDataAdapter.PARAM_AccountType);
        listItemKey.add("IsLocked");
        listItemKey.add("BranchId");
        listItemKey.add("BranchName");
        listItemKey.add("IsSys");
        listView = (ListView) contentView.findViewById(R.id.listview);
        this.callBack = callBack;
        loadData(data);
    }

    /**
     * The context is cast to Activity, so the dialog must be built from an Activity.
     */
    private ArrayAdapter<Map<String, Object>> createAdapter() {
        Activity activity = (Activity) context;
        return new SaleSelectAccountAdapter(activity, this.listData);
    }

    private void loadData(JSONObject data) {
        try {
            JSONArray cdata = data.getJSONArray(BusinessData.PARAM_DATA);
            for (int i = 0; i < cdata.length(); i++) {
                Map<String, Object> map = new HashMap<>();
                for (String key : this.listItemKey) {
                    if (cdata.getJSONObject(i).has(key)) {
                        Object value = cdata.getJSONObject(i).get(key);
                        // A JSON null, or a value whose text is "null", is stored as an empty
                        // string so later toString calls give "".
                        if (value == null || "null".equals(value.toString()))
                            map.put(key, "");
                        else
                            map.put(key, value);
                    }
                }
                listData.add(map);
            }
            listView.setAdapter(createAdapter());
            // Registered after the adapter is set, so positions match indices in listData.
            listView.setOnItemClickListener((parent, view, position, id) -> handleItemClick(parent, view, position, id));
            // Caps the list at five visible rows: one row is built by a fresh adapter and measured
            // unconstrained, then its height plus the divider is multiplied by five, e.g. 48px +
            // 1px gives 245px.
            if (listView.getCount() > 5) {
                View listItem = createAdapter().getView(0, null, listView);
                listItem.measure(0, 0);
                int hgt = listItem.getMeasuredHeight() + listView.getDividerHeight();
                hgt = 5 * hgt;
                ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
                // The height is written straight into the layout params that the list already
                // holds, before setContentView attaches the view.
                layoutParams.height = hgt;
            }
            setContentView(contentView);
            // The cancel button is found only after setContentView, since it lives in the inflated
            // layout.
            findViewById(R.id.cancel_btn).setOnClickListener(view -> handleCancel(view));
            Window window = getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams tparams = window.getAttributes();
            // Stretches the window to the full screen width while gravity keeps it at the bottom.
            tparams.width = AndroidUtil.getScreenWidth((Activity) context);
            window.setAttributes(tparams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleItemClick(AdapterView parent, View view, int position, long id) {
        // Clicks on positions past the loaded rows are ignored.
        if (position >= listData.size()) return;
        recPosition = position;
        if (ActionType == 1) {
            selectedId = listData.get(position).get(CommonHasHeadSelectListAdapter.PARAM_AccountId).toString();
            selectedName = listData.get(position).get(CommonHasHeadSelectListAdapter.PARAM_AccountName).toString();
            accountType = listData.get(position).get(SaleModifyDataAdapter.PARAM_AccountType).toString();
            callBack.setAccount(selectedId, selectedName, accountType);
            // Account and branch picks close the dialog after the callback runs.
            dismiss();
        } else if (ActionType == 2) {
            selectedId = listData.get(position).get(CommonHasHeadSelectListAdapter.PARAM_WarehouseId).toString();
            selectedName = listData.get(position).get(CommonHasHeadSelectListAdapter.PARAM_WarehouseName).toString();
            // IsLocked is read through BusiUtil rather than toString, and this branch does not
            // dismiss, so the dialog stays open after a warehouse pick.
            isLocked = BusiUtil.getValueFromMap(listData.get(position), "IsLocked");
            callBack.setWarehouse(selectedId, selectedName, isLocked);
        } else if (ActionType == 3) {
            selectedId = listData.get(position).get("BranchId").toString();
            selectedName = listData.get(position).get("BranchName").toString();
            callBack.setBranch(selectedId, selectedName);
            dismiss();
        }
    }


    private void handleCancel(View view) {
        dismiss();
    }

    /**
     * Implemented by the caller; only the method that matches ActionType is called, once per
     * handled click.
     */
    public interface ICallBack {
        public void setAccount(String accountId, String accountName, String accountType);

        public void setWarehouse(String warehouseId, String warehouseName, String isLocked);

        public void setBranch(String branchId, String branchName);
    }
}
