/*
 * Lets the user choose which warehouses online-store goods ship from, and returns the chosen ids
 * and names to the caller. The starting selection arrives in the intent as ids, which are
 * lower-cased. Each onResume asks for the warehouse list. handle stores that list in reversed
 * order and picks a default when nothing is selected, then showWarehouseList draws one row per
 * warehouse and trims both selection sets to the warehouses still listed. A second selection needs
 * the multi-warehouse setting, so that row waits in checkedItemViews until the save of the setting
 * succeeds. Both back paths return result code 1 with both sets.
 */
package com.obbedor.wise.seller.order.setting.onlinestore;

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
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.basedata.WarehouseSaveActivity;
import com.obbedor.wise.seller.business.SettingBusiness;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectWarehouseActivity extends BaseActivity {

    private LinearLayout warehouseListLayout;
    /**
     * Ids are always stored lower-cased so lookups match whatever case the server or the caller
     * uses. Every assignment to this field is a HashSet, which the casts in the result intents
     * rely on.
     */
    private Set<String> selectedWarehouseIds = new HashSet<>();
    /**
     * Kept in step with the ids. After the intent is read this set is empty until
     * showWarehouseList fills it from the list entries that match.
     */
    private Set<String> selectedWarehouseNames = new HashSet<>();
    // 标识是否没有任何仓库
    private boolean noWarehouses = false;
    /**
     * Stays empty until the first query answers. While it is empty, the back handlers let the user
     * leave with no selection.
     */
    private JSONArray warehouseList = new JSONArray();
    // 等待开启多仓功能后选中的item view列表
    private Set<View> checkedItemViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_store_select_warehouse);
        // Must run before any list arrives, because the default choice in handle only applies
        // while the id set is still empty.
        loadSelectedFromIntent();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Querying on every resume, not just once, refreshes the list after the user returns from
        // the warehouse management screen opened by onManageWarehouseClick.
        queryWarehouseList();
    }

    @Override
    public void handle(Object data, MessageType messageType) {
        try {
            if (data instanceof BusinessData) {
                BusinessData businessData = (BusinessData) data;

                JSONObject jsonObject = businessData.getData();
                boolean result = jsonObject.getBoolean(BusinessData.RP_IsSuccess);
                if (result) {
                    // The save was started by confirmEnableMultiWarehouse, and only now are the
                    // waiting rows checked. Each row's id and name are split from its tag at the
                    // first full-width comma and added to the selection. Example: tag "ab12，Main"
                    // gives id "ab12" and name "Main".
                    if (businessData.getActionName().equals("SystemConfig.SaveSysConfig")) {
                        // 开启多仓功能返回
                        UserLoginInfo.getInstances().setIsOpenMultiWarehouse(true);
                        for (View view : checkedItemViews) {
                            ImageView imgCheck = view.findViewById(R.id.select_check_icon);
                            imgCheck.setImageResource(R.drawable.class_check);

                            String tag = (String) view.getTag();
                            String warehouseName = tag.substring(tag.indexOf("，") + 1);

                            selectedWarehouseIds.add(tag.substring(0, tag.indexOf("，")));
                            selectedWarehouseNames.add(warehouseName);
                        }
                        AndroidUtil.showToast("已开启多仓功能");
                    } else if (businessData.getActionName().equals("ACT_WareHouse_QueryWareHouseDropDownList")) {
                        JSONArray dataJsonArray = jsonObject.getJSONArray("Data");
                        // A fresh array replaces the old one, so repeated queries never append
                        // duplicates. Example: server order A, B, C is stored as C, B, A, so index
                        // 0 below is the server's last entry.
                        warehouseList = new JSONArray();
                        // 倒序保存仓库列表
                        for (int i = dataJsonArray.length() - 1; i >= 0; i--) {
                            warehouseList.put(dataJsonArray.getJSONObject(i));
                        }

                        if (warehouseList.length() > 0) {
                            TextView tvTip = findViewById(R.id.tv_tip);
                            tvTip.setText("请选择网店商品的出库仓库");
                        }

                        // Only the first entry flagged DefaultOption "1" in reversed order is
                        // taken. After one add, the size check fails for every later entry.
                        for (int i = 0; i < warehouseList.length(); i++) {
                            if (warehouseList.getJSONObject(i).getString("DefaultOption").equals("1")
                                    && selectedWarehouseIds.size() <= 0) {
                                // 没有选中的出库仓时选中默认仓库
                                selectedWarehouseIds.add(warehouseList.getJSONObject(i).getString("WarehouseId")
                                        .toLowerCase());
                                selectedWarehouseNames.add(warehouseList.getJSONObject(i).getString("WarehouseName"));
                            }
                        }

                        // When no entry is a default, the first row shown is chosen, so a
                        // non-empty list always starts with one selection.
                        if (selectedWarehouseIds.size() <= 0 && warehouseList.length() > 0) {
                            // 默认选中第一个仓库
                            selectedWarehouseIds.add(warehouseList.getJSONObject(0).getString("WarehouseId")
                                    .toLowerCase());
                            selectedWarehouseNames.add(warehouseList.getJSONObject(0).getString("WarehouseName"));
                        }
                        showWarehouseList(warehouseList);
                    }
                } else {
                    // A failed reply for either action shows the server message in a dialog and
                    // leaves the selection unchanged.
                    String errorMessage = jsonObject.getString(BusinessData.RP_Message);
                    sendMessageToActivity(errorMessage, MessageType.SHOW_DIALOG);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void loadSelectedFromIntent() {
        // Only ids come from the intent. A null extra, which launchActivityForResult allows, keeps
        // the empty set, so handle's default choice takes over.
        Set<String> selectedFromIntent = (Set<String>) getIntent().getSerializableExtra("SelectedWarehouseSet");
        if (selectedFromIntent != null) {
            selectedWarehouseIds = new HashSet<>();
            for (String selectedId : selectedFromIntent) {
                selectedWarehouseIds.add(selectedId.toLowerCase());
            }
        }
    }

    private void initViews() {
        initTitleBar();
        initWarehouseList();
    }

    private void initTitleBar() {
        TitleBarView titleBarView = findViewById(R.id.titleBar);
        titleBarView.setTitle("出库仓库");
        titleBarView.setBtnLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTitleBackClick(view);
            }
        });
    }

    final void onTitleBackClick(View view) {
        // Leaving is blocked only while warehouses exist and none is picked. With an empty list,
        // the caller gets empty sets.
        if (warehouseList.length() > 0 && selectedWarehouseIds.size() == 0) {
            AndroidUtil.showToastMessage(this, "请选择网店商品出库仓库", Toast.LENGTH_SHORT);
        } else {
            Intent intent = new Intent();
            // The casts hold because both fields only ever hold HashSet instances, which can go
            // into the intent as Serializable extras.
            intent.putExtra("SelectedWarehouseSet", (HashSet) selectedWarehouseIds);
            intent.putExtra("SelectedWarehouseNameSet", (HashSet) selectedWarehouseNames);
            setResult(1, intent);
            finish();
        }
    }

    private void initWarehouseList() {
        warehouseListLayout = findViewById(R.id.ll_warehouse_list);
        findViewById(R.id.tv_manage_warehouse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onManageWarehouseClick(view);
            }
        });
    }

    final void onManageWarehouseClick(View view) {
        startActivity(new Intent(this, WarehouseSaveActivity.class));
    }

    private void queryWarehouseList() {
        try {
            // Only starts the request and prints any JSON error. The list itself is built in
            // handle when the drop-down list action replies.
            saleAndstorageBusiness.queryWareHouseDropDownList("", 1, Integer.MAX_VALUE,
                    UserLoginInfo.getInstances().getUserId(), "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showWarehouseList(JSONArray data) {
        warehouseListLayout.removeAllViews();
        // A new set on each redraw means rows from an earlier list are never checked by a later
        // setting save.
        checkedItemViews = new HashSet<>();
        Set<String> tempIds = new HashSet<>();
        Set<String> tempNames = new HashSet<>();
        if (data.length() <= 0) {
            noWarehouses = true;
        }

        for (int i = 0; i < data.length(); i++) {
            try {
                JSONObject object = data.getJSONObject(i);
                final String id = object.getString("WarehouseId");
                final String name = object.getString("WarehouseName");

                View itemView = getLayoutInflater().inflate(R.layout.item_select_account, null);
                TextView tvName = itemView.findViewById(R.id.name);
                tvName.setText(object.getString("WarehouseName"));

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onWarehouseItemClick(view, id, name, view);
                    }
                });

                // Rows are matched on the lower-cased id. Only matched ids and their names are
                // copied to the temporary sets, which then replace the selection, so ids of
                // warehouses no longer listed drop out and the names of intent ids get filled in.
                if (selectedWarehouseIds.contains(id.toLowerCase())) {
                    ImageView imgCheck = itemView.findViewById(R.id.select_check_icon);
                    imgCheck.setImageResource(R.drawable.class_check);
                    tempIds.add(object.getString("WarehouseId").toLowerCase());
                    tempNames.add(object.getString("WarehouseName"));
                }
                warehouseListLayout.addView(itemView);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Example: intent ids {a, x} against a list holding a and b leave ids {a} and only the
        // name of a.
        selectedWarehouseIds = tempIds;
        selectedWarehouseNames = tempNames;
    }

    final void onWarehouseItemClick(View view, String warehouseId, String warehouseName, View checkedItemView) {
        toggleWarehouseSelection(view, warehouseId, warehouseName);
    }

    private void toggleWarehouseSelection(View view, String warehouseId, String warehouseName) {
        // Deselecting is always allowed, even down to no selection; the back handlers then refuse
        // to leave while the list is non-empty.
        boolean selectedBefore = selectedWarehouseIds.contains(warehouseId.toLowerCase());

        if (selectedBefore) {
            ImageView imgCheck = view.findViewById(R.id.select_check_icon);
            imgCheck.setImageResource(R.drawable.class_uncheck);
            selectedWarehouseIds.remove(warehouseId.toLowerCase());
            selectedWarehouseNames.remove(warehouseName);
        } else {
            // 查看是否已开启多仓功能
            if (selectedWarehouseIds.size() <= 0 || UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
                ImageView imgCheck = view.findViewById(R.id.select_check_icon);
                imgCheck.setImageResource(R.drawable.class_check);
                selectedWarehouseIds.add(warehouseId.toLowerCase());
                selectedWarehouseNames.add(warehouseName);
            } else {
                // With one warehouse already picked and multi-warehouse off, tapping another asks
                // to turn the setting on. The dialog listener gets the row view, id and name so
                // the choice can be applied later.
                confirm("选择多个网店商品出库仓库需要开启多仓功能，是否立即开启多仓功能？",
                        "立即开启", "暂不需要",
                        new EnableMultiWarehouseListener(this, view, warehouseId, warehouseName),
                        null);
            }
        }
    }

    final void confirmEnableMultiWarehouse(View view, String warehouseId, String warehouseName,
                                           DialogInterface dialogInterface, int i) {
        // The save runs asynchronously, so the row only waits here. handle checks the row and adds
        // it to the selection once the SaveSysConfig reply succeeds; a failed save leaves it
        // unselected.
        SettingBusiness settingBusiness = new SettingBusiness(this);
        try {
            settingBusiness.saveSysConfigValue("IsOpenMultipleWarehouse", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Id and name are packed into the tag with a full-width comma, the separator that handle
        // splits on.
        view.setTag(warehouseId.toLowerCase() + "，" + warehouseName);
        checkedItemViews.add(view);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors onTitleBackClick: the hardware back key either returns the same result or is
        // swallowed with the same toast.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (warehouseList.length() > 0 && selectedWarehouseIds.size() == 0) {
                AndroidUtil.showToastMessage(SelectWarehouseActivity.this,
                        "请选择网店商品出库仓库", Toast.LENGTH_SHORT);
                return true;
            }

            Intent intent = new Intent();
            intent.putExtra("SelectedWarehouseSet", (HashSet) selectedWarehouseIds);
            intent.putExtra("SelectedWarehouseNameSet", (HashSet) selectedWarehouseNames);
            setResult(1, intent);
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public static void launchActivityForResult(Activity activity, int requestCode,
                                               @Nullable HashSet<String> selectedWarehouseSet) {
        // A null set is put as it is, and loadSelectedFromIntent then keeps its empty set.
        Intent intent = new Intent(activity, SelectWarehouseActivity.class);
        intent.putExtra("SelectedWarehouseSet", selectedWarehouseSet);
        activity.startActivityForResult(intent, requestCode);
    }
}
