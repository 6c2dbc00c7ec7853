/*
 * Lets the seller pick the warehouses that ship online-store goods, and returns lower-cased
 * warehouse ids with their names as the activity result. onCreate reads the caller's ids, and
 * every onResume queries the warehouse list again. handle reverses that list, adds a default when
 * nothing is selected and renders one row per warehouse. Tapping a row toggles it. Picking a
 * second warehouse while the multi-warehouse feature is off asks first: agreeing saves that
 * setting and parks the row in checkedItemViews until the save reply ticks it, while declining
 * keeps only the tapped warehouse. The title back button and the back key both return the
 * selection.
 */
package com.welsavel.qsm.wise.seller.order.setting.onlinestore;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.business.SettingBusiness;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网店出库仓库的选择页面
 */
public class SelectWarehouseActivity extends BaseActivity {

    // 选中仓库的 Id
    private Set<String> selectedWarehouseIds = new HashSet<>();
    // 选中仓库的名称
    private Set<String> selectedWarehouseNames = new HashSet<>();

    private LinearLayout warehouseListLayout;
    /**
     * Set to true when a rendered list is empty.
     */
    private boolean noWarehouses = false;

    /**
     * Holds the rows waiting on the multi-warehouse save. Each row's tag holds "id，name", joined
     * by a full-width comma. The set is recreated on each render.
     */
    private Set<View> checkedItemViews;

    /**
     * Starts empty, so before the list arrives the back key may close the page with nothing
     * selected.
     */
    private JSONArray warehouseList = new JSONArray();

    /**
     * 使用 Intent 启动页面
     * @param activity 当前的 Activity
     * @param requestCode 请求码
     * @param selectedIds 已选中仓库 Id 集合
     */
    public static void launchActivityForResult(Activity activity, int requestCode, @Nullable HashSet<String> selectedIds) {
        Intent intent = new Intent(activity, SelectWarehouseActivity.class);
        intent.putExtra("SelectedWarehouseSet", selectedIds);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_online_store_select_warehouse);

        // A null set from the caller leaves the selection empty. Names are not passed in;
        // renderWarehouseList rebuilds them from the list.
        this.readIntentWarehouses();
        // readIntentWarehouses must run before any list reply, because handle checks
        // selectedWarehouseIds to decide whether to add a default.
        this.initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Querying in onResume also refreshes the list after the user returns from the warehouse
        // manager opened by openWarehouseManager.
        this.queryWarehouses();
    }

    @Override
    public void handle(Object data, MessageType type) {
        try {
            if (data instanceof BusinessData) {
                BusinessData businessData = (BusinessData) data;
                if (businessData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if (businessData.getActionName().equals("SystemConfig.SaveSysConfig")) {
                        // The saved setting is mirrored locally, so later picks in toggleWarehouse
                        // skip the confirm prompt.
                        UserLoginInfo.getInstances().setIsOpenMultiWarehouse(true);
                        for (View view: checkedItemViews) {
                            ImageView itemIconImg = (ImageView) view.findViewById(R.id.select_check_icon);
                            itemIconImg.setImageResource(R.drawable.class_check);
                            String tag = (String) view.getTag();
                            // The tag is split at the full-width comma: the id comes before it and
                            // the name after. For example, "w1，Main" gives id "w1" and name
                            // "Main".
                            String selectedWhName = tag.substring(tag.indexOf("，") + 1);
                            this.selectedWarehouseIds.add(tag.substring(0, tag.indexOf("，")));
                            this.selectedWarehouseNames.add(selectedWhName);
                        }
                        AndroidUtil.showToast("已开启多仓功能");
                    } else if (businessData.getActionName().equals("ACT_WareHouse_QueryWareHouseDropDownList")) {
                        JSONArray responseList = businessData.getData().getJSONObject("Data").getJSONArray("List");
                        this.warehouseList = new JSONArray();
                        // The copy is reversed, so the last warehouse in the response is shown
                        // first and counts as the first row below.
                        for (int i = responseList.length() - 1; i >= 0; i--) {
                            warehouseList.put(responseList.getJSONObject(i));
                        }

                        if (warehouseList.length() > 0){
                            TextView tipView = (TextView) findViewById(R.id.tv_tip);
                            tipView.setText("请选择网店商品的出库仓库");
                        }

                        for (int i = 0; i < warehouseList.length(); i++) {
                            // A default is added only while the selection is empty. Only the first
                            // item with DefaultOption "1", in reversed order, gets in.
                            if (warehouseList.getJSONObject(i).getString("DefaultOption").equals("1") && this.selectedWarehouseIds.size() <= 0) {
                                this.selectedWarehouseIds.add(warehouseList.getJSONObject(i).getString("WarehouseId").toLowerCase());
                                this.selectedWarehouseNames.add(warehouseList.getJSONObject(i).getString("WarehouseName"));
                            }
                        }
                        // 当网店未选仓库，默认选第一行
                        if (this.selectedWarehouseIds.size() <= 0 && warehouseList.length() > 0) {
                            this.selectedWarehouseIds.add(warehouseList.getJSONObject(0).getString("WarehouseId").toLowerCase());
                            this.selectedWarehouseNames.add(warehouseList.getJSONObject(0).getString("WarehouseName"));
                        }
                        // Rendering also rebuilds the selection from this list, so ids that are
                        // not in the list are dropped.
                        this.renderWarehouseList(warehouseList);
                    }
                } else {
                    // A failed reply of any action shows its server message in a dialog.
                    sendMessageToActivity(businessData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取 Intent 中传递的选中仓库 Id
     */
    private void readIntentWarehouses() {
        // Replaces the field initializer with the intent's ids, lower-cased as every lookup here is.
        HashSet<String> passedIds = (HashSet<String>) getIntent().getSerializableExtra("SelectedWarehouseSet");
        // A null extra leaves an empty set, which lets handle add the default warehouse.
        this.selectedWarehouseIds = new HashSet<>();
        if (passedIds != null) {
            for (String selectedId : passedIds) {
                this.selectedWarehouseIds.add(selectedId.toLowerCase());
            }
        }
    }

    /**
     * 初始化 View
     */
    private void initViews() {
        this.initTitleBar();
        this.initListViews();
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        TitleBarView titleBarView = (TitleBarView) this.findViewById(R.id.titleBar);
        titleBarView.setTitle("出库仓库");

        titleBarView.setBtnLeftOnClickListener(v -> onBackClick(v));
    }

    /**
     * 响应返回点击事件
     */
    private void onBackClick(View view) {
        // Unlike onKeyDown, this button refuses to close with an empty selection even when the
        // list has no warehouses.
        if (this.selectedWarehouseIds.size() == 0) {
            AndroidUtil.showToastMessage(this, "请选择网店商品出库仓库", 0);
        } else {
            // 返回选中的仓库
            Intent intent = new Intent();
            // The casts hold because both fields are only ever assigned HashSet instances in this
            // class.
            intent.putExtra("SelectedWarehouseSet", (HashSet<String>) this.selectedWarehouseIds);
            intent.putExtra("SelectedWarehouseNameSet", (HashSet<String>) this.selectedWarehouseNames);
            this.setResult(1, intent);
            this.finish();
        }
    }

    /**
     * 初始化列表区的 View
     */
    private void initListViews() {
        this.warehouseListLayout = (LinearLayout) this.findViewById(R.id.ll_warehouse_list);

        // “管理仓库”按钮
        View manageBtn = this.findViewById(R.id.tv_manage_warehouse);
        manageBtn.setOnClickListener(v -> openWarehouseManager(v));
    }

    private void openWarehouseManager(View view) {
        // Opens the warehouse management screen by its intent action; changes made there are
        // picked up by the query in onResume.
        Intent intent = new Intent(WiseActions.AddWarehouse_Action);
        startActivity(intent);
    }

    /**
     * 请求仓库列表
     */
    private void queryWarehouses() {
        try {
            // Asks for the current user's warehouses with a page size of Integer.MAX_VALUE. The
            // reply comes to handle as "ACT_WareHouse_QueryWareHouseDropDownList".
            this.saleAndstorageBusiness.queryWareHouseDropDownList(
                    "",
                    1,
                    Integer.MAX_VALUE,
                    UserLoginInfo.getInstances().getUserId(),
                    "",
                    "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * render 仓库列表
     *
     * @param warehouses JSONArray 仓库列表
     */
    private void renderWarehouseList(JSONArray warehouses) {
        this.warehouseListLayout.removeAllViews();
        // Old rows are removed, so pending rows from an earlier render are dropped along with
        // them.
        this.checkedItemViews = new HashSet<>();

        // The selection is rebuilt from the rows and takes names from the list. For example,
        // incoming ids {a, b} with only a in the list leave {a}.
        Set<String> selectedWarehouses = new HashSet<>();
        Set<String> selectedWarehouseNames = new HashSet<>();

        if (warehouses.length() <= 0) {
            this.noWarehouses = true;
        }
        for (int i = 0; i < warehouses.length(); i++) {
            try {
                JSONObject warehouse = warehouses.getJSONObject(i);
                final String warehouseId = warehouse.getString("WarehouseId");
                final String warehouseName = warehouse.getString("WarehouseName");

                // The row is inflated without a parent and is added to the layout only after its
                // icon and listener are set.
                View warehouseLayoutView = this.getLayoutInflater().inflate(R.layout.item_select_account, null);
                TextView warehouseNameText = (TextView) warehouseLayoutView.findViewById(R.id.name);
                warehouseNameText.setText(warehouse.getString("WarehouseName"));
                // 点击响应
                warehouseLayoutView.setOnClickListener(v -> onWarehouseItemClick(warehouseLayoutView, warehouseId,
                         warehouseName, v));
                // List ids are lower-cased before the lookup, because every stored id is
                // lower-case.
                if (this.selectedWarehouseIds.contains(warehouseId.toLowerCase())) {
                    ImageView checkedIcon = (ImageView) warehouseLayoutView.findViewById(R.id.select_check_icon);
                    checkedIcon.setImageResource(R.drawable.class_check);
                    selectedWarehouses.add(warehouse.getString("WarehouseId").toLowerCase());
                    selectedWarehouseNames.add(warehouse.getString("WarehouseName"));
                }
                this.warehouseListLayout.addView(warehouseLayoutView);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        this.selectedWarehouseIds = selectedWarehouses;
        this.selectedWarehouseNames = selectedWarehouseNames;
    }

    /**
     * 响应列表项点击事件
     */
    private void onWarehouseItemClick(View view, String warehouseId, String warehouseName, View v) {
        this.toggleWarehouse(view, warehouseId, warehouseName);
    }

    private void toggleWarehouse(View view, String warehouseId, String warehouseName) {
        // Picking the first warehouse, or picking any warehouse while multi-warehouse is on, adds
        // it directly. Otherwise the user is asked first. Tapping a ticked row unticks it and
        // removes it.
        if (!this.selectedWarehouseIds.contains(warehouseId.toLowerCase())) {
            if (this.selectedWarehouseIds.size() > 0 && !UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
                // 提示是否开启多仓功能，未开启时只能选择一个网店商品出库仓库
                this.confirm("选择多个网店商品出库仓库需要开启多仓功能，是否立即开启多仓功能？",
                        "立即开启",
                        "暂不需要",
                        (dialog, which) -> enableMultiWarehouseAndSelect(view, warehouseId, warehouseName, dialog, which),
                        (dialog, which) -> selectOnlySingleWarehouse(view, warehouseId, warehouseName, dialog, which));
            } else {
                ImageView checkedIcon = (ImageView) view.findViewById(R.id.select_check_icon);
                checkedIcon.setImageResource(R.drawable.class_check);
                this.selectedWarehouseIds.add(warehouseId.toLowerCase());
                this.selectedWarehouseNames.add(warehouseName);
            }
        } else {
            ImageView checkedIcon = (ImageView) view.findViewById(R.id.select_check_icon);
            checkedIcon.setImageResource(R.drawable.class_uncheck);
            this.selectedWarehouseIds.remove(warehouseId.toLowerCase());
            this.selectedWarehouseNames.remove(warehouseName);
        }
    }

    /**
     * Agreeing only saves the setting and tags the row. The selection and the tick are added later
     * in handle, when the save reply arrives.
     */
    private void enableMultiWarehouseAndSelect(View view, String warehouseId, String warehouseName, DialogInterface dialog, int which) {
        SettingBusiness settingBusiness = new SettingBusiness(this);
        try {
            settingBusiness.saveSysConfigValue("IsOpenMultipleWarehouse", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 设置 View 以识别唯一的仓库
        view.setTag(warehouseId.toLowerCase() + "，" + warehouseName);
        this.checkedItemViews.add(view);
    }

    private void selectOnlySingleWarehouse(View view, String warehouseId, String warehouseName, DialogInterface dialog, int which) {
        // 选择仓库时，每次都先清除上次选中的仓库关系，未开启多仓时，只能选择一个仓库
        this.selectedWarehouseIds.clear();
        this.selectedWarehouseNames.clear();
        int childCount = this.warehouseListLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View itemView = this.warehouseListLayout.getChildAt(i);
            ImageView icon = (ImageView) itemView.findViewById(R.id.select_check_icon);
            icon.setImageResource(R.drawable.class_uncheck);
        }
        ImageView checkedIcon = (ImageView) view.findViewById(R.id.select_check_icon);
        checkedIcon.setImageResource(R.drawable.class_check);
        this.selectedWarehouseIds.add(warehouseId.toLowerCase());
        this.selectedWarehouseNames.add(warehouseName);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The page closes with an empty selection only when the list has no warehouses. Either
            // way returning true consumes the key, so the default back handling does not run.
            if (this.warehouseList.length() > 0 && this.selectedWarehouseIds.size() == 0) {
                AndroidUtil.showToastMessage(this, "请选择网店商品出库仓库", 0);
                return true;
            } else {
                Intent intent = new Intent();
                intent.putExtra("SelectedWarehouseSet", (HashSet<String>) this.selectedWarehouseIds);
                intent.putExtra("SelectedWarehouseNameSet", (HashSet<String>) this.selectedWarehouseNames);
                this.setResult(1, intent);
                this.finish();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

}
