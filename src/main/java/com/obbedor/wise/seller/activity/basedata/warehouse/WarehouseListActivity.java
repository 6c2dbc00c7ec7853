/*
 * Shows the warehouses the logged-in user may operate, lets them toggle each warehouse's lock
 * flag, and then submits the new states. onCreate picks the locking delegate, builds its views and
 * asks WarehouseDataStore to query the server. The reply reaches handle, which routes it by action
 * name to parseWarehouses; that fills the list and calls delegate.refresh to attach the adapter.
 * The adapter holds the same list object, so lock toggles and inserted branch headers land in it
 * directly. The Finish button filters that list and sends it, and a successful save reply closes
 * the screen with result 1.
 */
package com.obbedor.wise.seller.activity.basedata.warehouse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WarehouseListActivity extends BaseActivity {//用于仓库选择界面启动页面

    class LockingViewDelegate extends ViewDelegate {//仓库加锁列表界面类
        private TitleBarView titleBar;
        private ListView listView;
        private ImageView emptyView;
        private WarehouseSelectForLockingAdapter adapter;

        /**
         * 是否显示分公司名称
         */
        private boolean showBranchHeaders = BusiUtil.getProductType() == 1 && UserLoginInfo.getInstances().getIsSysBranch();

        public void initView() {
            setContentView(R.layout.activity_warehouse_list);
            titleBar = (TitleBarView) findViewById(R.id.tbv_title);//标题栏
            listView = (ListView) findViewById(R.id.lv_data);//仓库列表
            emptyView = (ImageView) findViewById(R.id.iv_no_data);//无数据时界面

            setupTitleBar();
        }

        private void setupTitleBar() {//标题栏设置函数
            titleBar.setTitle("选择仓库");
            titleBar.setBtnRightFirst(R.drawable.title_finish_btn, new View.OnClickListener() {
                public void onClick(View v) {
                    onFinishClick(v);
                }
            }, "完成");//button点击侦听能监听到具体的控件事件，然后在new的onclick类中进行具体的处理
        }

        /**
         * Copies the shared list and drops every entry with an empty warehouse id. This removes
         * the trailing blank entry and any branch headers the adapter inserted, so only real
         * warehouses are submitted, while the displayed list stays untouched.
         */
        final void onFinishClick(View v) {//完成点击事件
            List<Warehouse> tmp = new ArrayList<>(dataStore.warehouses);

            for (Iterator<Warehouse> it = tmp.iterator(); it.hasNext(); ) {
                if (TextUtils.isEmpty(it.next().getWarehouseId())) {
                    it.remove();
                }
            }
            dataStore.saveLockState(tmp);//提交修改后的仓库锁定状态
        }

        @Override
        public void refresh() {
            // parseWarehouses always appends one blank entry, so a size of one means the server
            // returned no warehouses.
            if (dataStore.warehouses.size() <= 1) {//无数据则显示无数据界面
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                // The adapter receives the live list, not a copy, and may insert header rows into
                // it.
                adapter = new WarehouseSelectForLockingAdapter(WarehouseListActivity.this, dataStore.warehouses, showBranchHeaders);
                listView.setAdapter(adapter);
            }
        }
    }


    abstract class ViewDelegate {//界面抽象类
        public abstract void initView();
        public abstract void refresh();
    }

    class WarehouseDataStore {//仓库列表类
        private List<Warehouse> warehouses = new ArrayList<>();
        private SaleAndStorageBusiness business = new SaleAndStorageBusiness(WarehouseListActivity.this);


        /**
         * Users outside the system branch send the flag "1" with their own branch id, and
         * system-branch users send "0" with an empty branch id. The result arrives later through
         * handle, not as a return value.
         */
        public void loadWarehouses() {
            String branchId = "";
            String isSysBranch = "0";//是主分
            if (!UserLoginInfo.getInstances().getIsSysBranch()) {//是独立账套
                isSysBranch = "1";
                branchId = UserLoginInfo.getInstances().getBranchId();//获取独立账套id
            }
            try {
                business.queryWareHouseDropDownList(isSysBranch, branchId, 1, Integer.MAX_VALUE, UserLoginInfo.getInstances().getUserId());//通过上述逻辑获取该用户所能操作的仓库列表，通过该branchId
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Only the string "1" in IsLocked yields a locked warehouse, and any other value reads as
         * unlocked. Entries are appended to whatever the list already holds.
         */
        void parseWarehouses(BusinessData data) throws JSONException {//将数据载入内存中仓库列表中
            JSONArray array
                    = data.getData().getJSONArray("Data");
            Warehouse warehouse;
            JSONObject element;
            for (int i = 0; i < array.length(); i++) {//循环获取所有仓库数据
                element = array.getJSONObject(i);

                warehouse = new WarehouseBuilder()
                        .warehouseId(BusiUtil.getValue(element, "WarehouseId"))
                        .warehouseName(BusiUtil.getValue(element, "WarehouseName"))
                        .branchId(BusiUtil.getValue(element, "BranchId"))
                        .branchName(BusiUtil.getValue(element, "BranchName"))
                        .isLocked(BusiUtil.getValue(element, "IsLocked")
                                .equals("1")).createWarehouse();

                warehouses.add(warehouse);//加入仓库列表中
            }

            // This blank entry has no warehouse id. The adapter renders the last position as the
            // bottom tip row, and onFinishClick strips the entry out again before saving.
            warehouses.add(new WarehouseBuilder().createWarehouse());//添加空数据

            delegate.refresh();
        }

        void saveLockState(List<Warehouse> tmp) {//提交仓库锁定状态
            try {
                business.updateWarehouseLockState(tmp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private ViewDelegate delegate;
    private WarehouseDataStore dataStore = new WarehouseDataStore();

    /**
     * The delegate is chosen from the ForLocking extra that launchActivityForLocking sets to true.
     * initView runs before loadWarehouses because the reply path ends in refresh, which uses the
     * views initView looked up.
     */
    public void onCreate(Bundle savedInstanceState) {//将展示页面和信息一一对应展现到用户界面上，并且刷新列表信息
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent.getBooleanExtra("ForLocking", false)) {
            delegate = new LockingViewDelegate();
        }

        delegate.initView();
        dataStore.loadWarehouses();
    }

    /**
     * A successful save shows a toast, sets result 1 and closes the screen, while a successful
     * query feeds parseWarehouses. Any reply whose IsSuccess is false shows the server's message
     * in a dialog. Objects that are not BusinessData are ignored, and JSON errors are only
     * printed.
     */
    public void handle(Object resObj, MessageType msgType) {//从服务器获取到应答的信息处理
        try {
            if (resObj instanceof BusinessData) {
                BusinessData data = ((BusinessData) resObj);
                if (data.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if (data.getActionName().equals("ACT_WareHouse_UpdateWarehouseLockState")) {
                        AndroidUtil.showToastMessage(WarehouseListActivity.this, "保存成功", 1);
                        setResult(1);
                        finish();
                    } else if (data.getActionName().equals("ACT_WareHouse_QueryWareHouseDropDownList")) {
                        dataStore.parseWarehouses(data);
                    }
                } else {
                    sendMessageToActivity(data.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller gets result code 1 back for its requestCode after a successful save.
     */
    public static void launchActivityForLocking(Activity activity, int requestCode) {//界面跳转的具体实现事件，只需要调用该函数传入相应的界面及标志事件就能进行实现页面跳转
        Intent intent = new Intent(activity, WarehouseListActivity.class);
        intent.putExtra("ForLocking", true);
        activity.startActivityForResult(intent, requestCode);
    }

}
