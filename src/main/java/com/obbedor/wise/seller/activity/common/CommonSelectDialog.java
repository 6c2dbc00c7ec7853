/*
 * Shows a bottom-anchored pick list built from a JSON response and hands the tapped row back to
 * the activity that opened it. The constructor fixes which keys to copy and calls loadData, which
 * fills listData, attaches the adapter and listeners, caps the list height and sizes the window.
 * handleItemClick reads the id and name fields chosen by ActionType and casts the context to the
 * activity chosen by callerType to deliver them. ActionType and selectId are static, so every
 * instance shares them.
 */
package com.obbedor.wise.seller.activity.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.buy.PurchasedAddActivity;
import com.obbedor.wise.seller.activity.goods.buy.PurchasedReturnAddActivity;
import com.obbedor.wise.seller.activity.goods.buy.order.PurchasedOrderAdd;
import com.obbedor.wise.seller.activity.goods.sale.SaleAddActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleReturnAddActivity;
import com.obbedor.wise.seller.activity.goods.sale.order.SaleOrderAdd;
import com.obbedor.wise.seller.adapter.BranchListAdapter;
import com.obbedor.wise.seller.adapter.CommonHasHeadSelectListAdapter;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.adapter.SaleSelectAccountAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonSelectDialog extends Dialog {

    private String selectedId;
    private String selectedName;
    private View contentView;
    private Context context;
    /**
     * Static, yet the constructor assigns it through this, so the most recently built dialog
     * decides the mode for every instance: 1 account, 2 warehouse, 3 branch, as handleItemClick
     * reads it.
     */
    public static int ActionType = 1;
    private String warehouseLocked;
    private ListView listView;
    private String defaultValue="";
    private int selectedPosition = 0;
    /**
     * handleItemClick also uses 4, 5 and 6, which route to PurchasedAddActivity, PurchasedOrderAdd
     * and PurchasedReturnAddActivity.
     */
    private int callerType = 0; //0:未初始化；1：销售；2：销售单；3：销售退货；
    /**
     * One map per JSON element, holding only those listItemKey entries the element actually has.
     */
    public List<Map<String, Object>> listData = new ArrayList<Map<String,Object>>();
    /**
     * Union of the keys needed by all three modes; a key absent from an element is skipped rather
     * than stored.
     */
    public List<String> listItemKey = new ArrayList<String>();
    /**
     * Static and separate from selectedId; only setSelectId writes it and getAccountId reads it.
     */
    public static String selectId = "";
    private String accountType;

    /**
     * context must be an Activity, since it is cast for the adapter and screen width, and for taps
     * it must be the activity type matching caller.
     */
    public CommonSelectDialog(@NonNull Context context,int caller,int ActionType,String defaultVal,JSONObject jsonObject) {
        super(context,R.style.BottomPopupWindowDialogStyle);
        // Inflated without a parent; loadData attaches it with setContentView once the list is
        // configured.
        contentView = LayoutInflater.from(context).inflate(R.layout.sale_select_account, null);
        this.context = context;
        this.ActionType = ActionType;
        this.callerType = caller;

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
        // Read through BusiUtil.getValueFromMap for warehouse rows rather than with toString.
        listItemKey.add("IsLocked");
        listItemKey.add(BranchListAdapter.PARAM_BranchId);
        listItemKey.add(BranchListAdapter.PARAM_BranchName);
        listItemKey.add(BranchListAdapter.PARAM_IsSys);

        // Must be found before loadData, which sets its adapter and height.
        listView = (ListView) contentView.findViewById(R.id.listview);
        loadData(jsonObject);
    }

    private void loadData(JSONObject jsonObject){


        try{
            // A missing data array throws JSONException, caught below, so the content view, cancel
            // button and window size are never set up; an empty array gives an empty list with no
            // height cap.
            JSONArray jsonArray  = jsonObject.getJSONArray(BusinessData.PARAM_DATA);
            for(int i = 0; i < jsonArray.length(); i++){

                Map<String, Object> map = new HashMap<String, Object>();
                for (String key : listItemKey) {
                    if (!jsonArray.getJSONObject(i).has(key))
                        continue;
                    Object obj = jsonArray.getJSONObject(i).get(key);
                    // JSON null, whose toString is "null", and the literal string "null" are both
                    // stored as "".
                    if(obj==null || "null".equals(obj.toString()))
                        map.put(key, "");
                    else
                        map.put(key, obj);
                }
                listData.add(map);
            }


            this.listView.setAdapter(createAdapter());
            this.listView.setOnItemClickListener(new SelectItemClickListener(this));

            // 超过5项时将列表高度限制为5行
            if(listView.getCount()>5){
                // Measures one row from a fresh adapter and assumes every row is that tall; e.g.
                // 48 px rows with 1 px dividers give 5*(48+1) = 245 px.
                View tempView = createAdapter().getView(0, null, listView);
                tempView.measure(0,0);
                int h  =  5*(tempView.getMeasuredHeight()+listView.getDividerHeight());
                listView.getLayoutParams().height=h;
            }

            // Has to come before findViewById, which looks up the cancel button inside this
            // layout.
            setContentView(contentView);

            findViewById(R.id.cancel_btn).setOnClickListener(new CancelClickListener(this) );

            Window dialogWindow = this.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();

            // Stretches the bottom-gravity window to the full screen width.
            lp.width = AndroidUtil.getScreenWidth((Activity) context); // 宽度
            dialogWindow.setAttributes(lp);
        }catch(JSONException jex){

            jex.printStackTrace();
        }

    }


    /**
     * Positions at or past listData's size are ignored. In each mode the row must carry the id and
     * name keys read here, since get returns null for an absent key and toString then throws. A
     * callerType with no matching branch delivers nothing but still changes selectedId,
     * selectedName and selectedPosition.
     */
    final void  handleItemClick(AdapterView<?> parent, View view, int position, long id){

        if(position<listData.size()){
            selectedPosition = position;

            if(ActionType==1){
                // Account mode also needs the account type key on every row.
                selectedId = listData.get(position).get(CommonHasHeadSelectListAdapter.PARAM_AccountId).toString();
                selectedName = listData.get(position).get(CommonHasHeadSelectListAdapter.PARAM_AccountName).toString();
                accountType = listData.get(position).get(SaleModifyDataAdapter.PARAM_AccountType).toString();
                if(callerType==1){
                    ((SaleAddActivity)context).setAccount(selectedId,selectedName,accountType);
                }else if(callerType==2){
                    ((SaleOrderAdd)context).setAccount(selectedId,selectedName,accountType);
                }else if(callerType==3){
                    ((SaleReturnAddActivity)context).setAccount(selectedId,selectedName,accountType);
                }else if(callerType==4){
                    ((PurchasedAddActivity)context).setAccount(selectedId,selectedName,accountType);
                }else if(callerType==6){
                    ((PurchasedReturnAddActivity)context).setAccount(selectedId,selectedName,accountType);
                }
                // Closes only after the caller has received the values.
                this.dismiss();
            }else if(ActionType==2){
                //仓库
                selectedId = listData.get(position).get(CommonHasHeadSelectListAdapter.PARAM_WarehouseId).toString();
                // Warehouse mode leaves the dialog open after delivering.
                selectedName = listData.get(position).get(CommonHasHeadSelectListAdapter.PARAM_WarehouseName).toString();
                warehouseLocked = BusiUtil.getValueFromMap(listData.get(position),"IsLocked");
                if(callerType==1){
                    ((SaleAddActivity)context).setWarehouse(selectedId,selectedName,warehouseLocked);
                }else if(callerType==3){
                    ((SaleReturnAddActivity)context).setWarehouse(selectedId,selectedName,warehouseLocked);
                }else if(callerType==4){
                    ((PurchasedAddActivity)context).setWarehouse(selectedId,selectedName,warehouseLocked);
                }else if(callerType==6){
                    ((PurchasedReturnAddActivity)context).setWarehouse(selectedId,selectedName,warehouseLocked);
                }

            }else if(ActionType==3){
                // Branch ids and names come from BranchListAdapter's keys, not
                // CommonHasHeadSelectListAdapter's.
                selectedId = listData.get(position).get(BranchListAdapter.PARAM_BranchId).toString();
                selectedName = listData.get(position).get(BranchListAdapter.PARAM_BranchName).toString();
                if(callerType==1){
                    ((SaleAddActivity)context).setBranch(selectedId,selectedName);
                }else if(callerType==2){
                    ((SaleOrderAdd)context).setBranch(selectedId,selectedName);
                }else if(callerType==3){
                    ((SaleReturnAddActivity)context).setBranch(selectedId,selectedName);
                }else if(callerType==4){
                    ((PurchasedAddActivity)context).setBranch(selectedId,selectedName);
                }else if(callerType==5){
                    ((PurchasedOrderAdd)context).setBranch(selectedId,selectedName);
                }else if(callerType==6){
                    ((PurchasedReturnAddActivity)context).setBranch(selectedId,selectedName);
                }
                this.dismiss();
            }

        }
    }

    /**
     * Cancelling only dismisses; no caller method is invoked.
     */
    final void  handleCancel(View view){
        this.dismiss();
    }

    /**
     * Builds a new adapter on each call; loadData calls it twice, once for the list and once to
     * measure a sample row.
     */
    private ArrayAdapter<Map<String, Object>> createAdapter() {
        return new SaleSelectAccountAdapter((Activity) context, listData);
    }


    public ListView getListView() {
        return listView;
    }

    /**
     * Writes the static field, so the value is visible to every CommonSelectDialog.
     */
    public void setSelectId(String fId) {
        selectId = fId;
    }

    /**
     * Returns the static selectId set through setSelectId, not the id of the tapped row.
     */
    public String getAccountId() {
        return selectId;
    }

    /**
     * Index of the last handled tap, or 0 if none has happened.
     */
    public int getRecPosition() {
        return selectedPosition;
    }

    /**
     * Returns the live list, so changes made by callers affect the rows the adapter shows.
     */
    public List<Map<String, Object>> getListData() {
        return listData;
    }
}
