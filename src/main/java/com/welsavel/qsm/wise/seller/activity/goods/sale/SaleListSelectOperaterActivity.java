/*
 * Shows a picker with two lists, employees and shop guides, loaded together through
 * SaleAndStorageBusiness; each list's answer arrives in handle. Intent extras pick the mode:
 * relating one client or a batch of clients to a salesperson, linking a salesperson, or choosing a
 * handler. The mode sets the title, the "all" and "none" rows, the query filters and what a tap
 * returns. Every choice ends in submitSelection. For a batch it posts the selection to the server
 * and finishes with result 3; otherwise it finishes at once with result 2 and the Id and Name
 * extras. selectId and selectName hold the current choice between these steps.
 */
package com.welsavel.qsm.wise.seller.activity.goods.sale;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.views.CustomListView;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.adapter.CommonSearchUserSelectListAdapter;
import com.welsavel.qsm.wise.seller.adapter.SaleListSelectOperaterAdapter;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleListSelectOperaterActivity extends BaseActivity implements View.OnClickListener {
    private TitleBarView titleBar;
    /**
     * Because the field is static, one value is shared by every instance and stays after finish;
     * initView overwrites it from the "Id" extra on each launch.
     */
    public static String selectId = "";
    String selectName = "";
    /**
     * These arrays are only ever appended to, and each list's tap positions index straight into
     * its array.
     */
    JSONArray employeeArray = new JSONArray();
    JSONArray shopGuideArray = new JSONArray();
    private boolean isBatchRelateClient = false;
    private boolean isRelateClient = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sale_list_select_operater);
        initView();
    }

    private void initView() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        selectId = getIntent().getStringExtra("Id");
        isBatchRelateClient = getIntent().getBooleanExtra("IsBatchRelateClient", false);
        // A batch relate always counts as relate mode, so every isRelateClient branch below also
        // applies to it.
        isRelateClient = getIntent().getBooleanExtra("IsRelateClient", false) || isBatchRelateClient;
        if (isRelateClient) {
            titleBar.setTitle("请选择业务员");
            TextView tvTip = (TextView) findViewById(R.id.tv_tip);
            tvTip.setVisibility(View.VISIBLE);
            if (!isBatchRelateClient) {
                if (BusiUtil.getProductType() == 0) {
                    tvTip.setText("选择了客户关联的业务员后，业务员仅可查看关联自己的和未关联任何业务员的客户信息。");
                } else {
                    tvTip.setText("选择了客户关联的业务员后，业务员仅可查看关联自己的和未关联任何业务员的客户信息，客户仅可关联对应的员工且共享的客户不可关联业务员。");
                }
            }
            findViewById(R.id.select_all).setVisibility(View.GONE);
            findViewById(R.id.top_line).setVisibility(View.GONE);
            findViewById(R.id.ll_no).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_no).setOnClickListener(this);
            // For a single client with no salesperson yet, the "none" row is pre-marked; a batch
            // never pre-marks it.
            if (!isBatchRelateClient && StringUtil.isStringEmpty(selectId)) {
                findViewById(R.id.iv_no).setVisibility(View.VISIBLE);
            }
        } else if (getIntent().getBooleanExtra("IsSelectBusiUser", false)) {
            titleBar.setTitle("关联业务员");
            findViewById(R.id.ll_no).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_no).setOnClickListener(this);
        } else {
            titleBar.setTitle("选择经手人");
        }
        // An empty id marks the "all" row and "0" marks the "none" row. In relate mode "none" is
        // the empty id, which was marked above instead.
        if (StringUtil.isStringEmpty(selectId)) {
            findViewById(R.id.select_all_img).setVisibility(View.VISIBLE);
        } else if (selectId.equals("0")) {
            findViewById(R.id.iv_no).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.select_all).setOnClickListener(this);
        query();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.select_all) {
            selectId = "";
            selectName = "全部";
            submitSelection();
        } else if (id == R.id.ll_no) {
            // The "none" row returns an empty id in relate mode and "0" otherwise, so callers tell
            // the two cases apart by mode.
            if (isRelateClient) {
                selectId = "";
            } else {
                selectId = "0";
            }
            selectName = "无";
            submitSelection();
        }
    }

    /**
     * Both requests go out together, and handle processes their answers independently in whichever
     * order they arrive.
     */
    public void query() {
        SaleAndStorageBusiness business = new SaleAndStorageBusiness(this);
        try {
            boolean verifyWarehousePerm = getIntent().getBooleanExtra("VerifyWarehousePerm", false);
            String branchId = "";
            // Under product type 2, a user outside the system branch is limited to their own
            // branch. In relate mode a ClientBranchId extra overrides this with the client's
            // branch.
            if (2 == BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsSysBranch()) {
                branchId = UserLoginInfo.getInstances().getBranchId();
            }
            if (isRelateClient && getIntent().hasExtra("ClientBranchId")) {
                branchId = getIntent().getStringExtra("ClientBranchId");
            }
            // Requests page 1 with size 10000. The last flag here and the "1"/"0" sent to
            // queryShopGuide both come from the same IsSelectBusiUser-or-ShowLock test.
            business.queryEmployee("", 1, 10000, branchId, "0", verifyWarehousePerm, "1", getIntent().getBooleanExtra("IsSelectBusiUser", false) || getIntent().getBooleanExtra("ShowLock", false));
            business.queryShopGuide(branchId, getIntent().getBooleanExtra("IsSelectBusiUser", false) || getIntent().getBooleanExtra("ShowLock", false) ? "1" : "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * hand message from business
     */
    @Override
    public void handle(Object obj, MessageType messageType) {
        // Each successful answer hides its list's spinner and hides the whole section when the
        // list is empty. A failed answer shows the server message as a dialog and leaves the
        // spinners as they are.
        try {
            if (obj instanceof BusinessData) {
                BusinessData b = (BusinessData) obj;
                if (b.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    JSONArray array = b.getData().getJSONArray(BusinessData.PARAM_DATA);
                    if (SaleAndStorageBusiness.ACT_QueryEmployee.equals(b.getActionName())) {
                        findViewById(R.id.pb_yg_loading).setVisibility(View.GONE);
                        if (array != null && array.length() > 0) {
                            findViewById(R.id.employee_ll).setVisibility(View.VISIBLE);
                            loadEmployees(array);
                        } else {
                            findViewById(R.id.employee_ll).setVisibility(View.GONE);
                        }
                    } else if (SaleAndStorageBusiness.ACT_QueryShopGuide.equals(b.getActionName())) {
                        findViewById(R.id.pb_dgy_loading).setVisibility(View.GONE);
                        if (array != null && array.length() > 0) {
                            findViewById(R.id.shopguide_ll).setVisibility(View.VISIBLE);
                            loadShopGuides(array);
                        } else {
                            findViewById(R.id.shopguide_ll).setVisibility(View.GONE);
                        }
                    }
                } else {
                    sendMessageToActivity(b.getData().getString(BusinessData.RP_Message),
                            MessageType.SHOW_DIALOG);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void loadEmployees(JSONArray array) {
        try {
            JSONObject all = new JSONObject();
            // The "all employees" pseudo-row uses UserId "0" and is added only outside salesperson
            // selection and relate mode. When present, it moves every real employee down one
            // position.
            if (!getIntent().getBooleanExtra("IsSelectBusiUser", false) && !isRelateClient) {//选择业务员则无“全部员工”
                all.put("UserName", "全部员工");
                all.put("BranchName", "");
                all.put("BranchId", "");
                all.put("UserId", "0");
                employeeArray.put(all);
            }
            for (int i = 0; i < array.length(); i++) {
                employeeArray.put(array.getJSONObject(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CustomListView listView = (CustomListView) findViewById(R.id.employee_list);
        ListAdapter adapter = new SaleListSelectOperaterAdapter(SaleListSelectOperaterActivity.this, employeeArray, isRelateClient);
        listView.setAdapter(adapter);
        // The position is used directly as an index into employeeArray, the same array passed to
        // the adapter.
        listView.setOnItemClickListener((parent, view, position, id) -> onEmployeeItemClick(parent, view, position, id));
    }

    private void onEmployeeItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // In relate mode, tapping a row whose UserStatus or IsDel is "1" does nothing, so a
            // locked or deleted user cannot be linked. Other modes accept any row.
            if (isRelateClient) {
                String userStatus = BusiUtil.getValue(employeeArray.getJSONObject(position), "UserStatus");
                String isDel = BusiUtil.getValue(employeeArray.getJSONObject(position), "IsDel");
                if (userStatus.equals("1") || isDel.equals("1")) {
                    return;
                }
            }
            selectName = BusiUtil.getValue(employeeArray.getJSONObject(position), CommonSearchUserSelectListAdapter.PARAM_UserName);
            selectId = BusiUtil.getValue(employeeArray.getJSONObject(position), CommonSearchUserSelectListAdapter.PARAM_UserId);
            submitSelection();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void loadShopGuides(JSONArray array) {
        try {
            JSONObject all = new JSONObject();
            // This pseudo-row mirrors the employee one but carries UserId "1".
            if (!getIntent().getBooleanExtra("IsSelectBusiUser", false) && !isRelateClient) {//选择业务员则无“全部导购员”
                all.put("UserName", "全部导购员");
                all.put("BranchName", "");
                all.put("BranchId", "");
                all.put("UserId", "1");
                shopGuideArray.put(all);
            }
            for (int i = 0; i < array.length(); i++) {
                shopGuideArray.put(array.getJSONObject(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CustomListView listView = (CustomListView) findViewById(R.id.shopguide_list);
        ListAdapter adapter = new SaleListSelectOperaterAdapter(SaleListSelectOperaterActivity.this, shopGuideArray, isRelateClient);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onShopGuideItemClick(parent, view, position, id));
    }

    private void onShopGuideItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            if (isRelateClient) {
                String userStatus = BusiUtil.getValue(shopGuideArray.getJSONObject(position), "UserStatus");
                String isDel = BusiUtil.getValue(shopGuideArray.getJSONObject(position), "IsDel");
                if (userStatus.equals("1") || isDel.equals("1")) {
                    return;
                }
            }
            selectName = BusiUtil.getValue(shopGuideArray.getJSONObject(position), CommonSearchUserSelectListAdapter.PARAM_UserName);
            selectId = BusiUtil.getValue(shopGuideArray.getJSONObject(position), CommonSearchUserSelectListAdapter.PARAM_UserId);
            submitSelection();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void submitSelection() {
        // For a batch, the raw ClientIds extra and the chosen id are posted, and the activity
        // stays open until the reply arrives.
        if (isBatchRelateClient) {
            JSONObject param = new JSONObject();
            try {
                param.put("ClientIds", getIntent().getStringExtra("ClientIds"));
                param.put("SelectSalesmanId", selectId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AsyncRequestUtil.getInstance(this).request(jsonObject -> onBatchRelateDone(jsonObject), param, "User/Client/BatchUpdateRelationSalesman");
        } else {
            Intent intent = new Intent();
            intent.putExtra("Id", selectId);
            intent.putExtra("Name", selectName);
            // Result code 2 carries the "Id" and "Name" extras back to the caller.
            setResult(2, intent);
            this.finish();
        }
    }

    /**
     * Shows the server's Message text and finishes with result code 3, which carries no data,
     * unlike the result-2 path.
     */
    private void onBatchRelateDone(JSONObject jsonObject) throws JSONException {
        showToastMessage(jsonObject.getString("Message"));
        setResult(3);
        this.finish();
    }
}
