/*
 * Lets the user pick one customer or, when the launching intent passes is_custom as false, one
 * supplier from a paged list, and hands the choice back to the caller. The is_custom flag read in
 * initView decides which business object query() calls, which adapter and item keys the list uses,
 * and which fields onItemClick copies into the result. query() reads the code and name filters and
 * the branch from the sliding menu and sends the request. handle() then receives the reply: it
 * appends rows through addData, shows messages, or offers a retry on timeout. Tapping the menu's
 * finish button closes the menu and reloads with the new filters.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.views.SearchDropDownView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.CustomListDataAdapter;
import com.obbedor.wise.seller.adapter.SupplierListDataAdapter;
import com.obbedor.wise.seller.business.CustomBusiness;
import com.obbedor.wise.seller.business.SupplierBusiness;

import java.util.Map;

import org.json.JSONException;

public class CustomSupplierSelectListActivity extends BaseListActivity {

    private String TAG = "CustomSupplierSelectListActivity";
    CustomBusiness customBusiness = null;
    SupplierBusiness supplierBusiness = null;

    private EditText codeEdit;
    private EditText nameEdit;

    private View menuView = null;
    /**
     * Defaults to customer mode but is overwritten in initView before the first query, so every
     * later branch follows the intent value.
     */
    boolean isCustom = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // query() must run after initView, because it reads codeEdit, nameEdit and menuView, which
        // are still null before then.
        query();
    }

    private void initView(){
        // The menu layout holds the code and name fields, the branch drop-down and the finish
        // button, so later lookups go through menuView rather than the activity.
        slidingMenu = initSlidingMenu(R.layout.custom_supplier_list_menu);

        menuView = slidingMenu.getMenu();

        supplierBusiness = new SupplierBusiness(this);
        customBusiness = new CustomBusiness(this);

        LinearLayout header = (LinearLayout) findViewById(R.id.header);
        header.setVisibility(View.GONE);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("往来单位");

        codeEdit = (EditText)menuView.findViewById(R.id.code);
        nameEdit = (EditText)menuView.findViewById(R.id.name);

        // Read before the title-bar buttons are set so their labels match the mode; a missing
        // extra opens the customer list.
        isCustom = getIntent().getBooleanExtra("is_custom", true);

        if(!isCustom)
            initBaseList();

        titleBar.setBtnRightFirst(R.drawable.title_add_btn,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddPage(v);
            }
        }, isCustom ? "新增客户" : "新增供应商");

        titleBar.setBtnRightSecond(R.drawable.title_filter_btn,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(v);
            }
        }, isCustom ? "搜索客户" : "搜索供应商");


        // The finish layout and its image share one listener, so tapping either closes the menu
        // and reloads; setAddStatesFromChildren lets the layout show the pressed state of its
        // child.
        LinearLayout finishBtn = (LinearLayout)menuView.findViewById(R.id.finish_btn);
        finishBtn.setOnClickListener(clickListener);
        finishBtn.setAddStatesFromChildren(true);
        ((ImageButton)menuView.findViewById(R.id.finish_img)).setOnClickListener(clickListener);
    }

    final void openAddPage(View v){
        Intent intent = new Intent(this, CustomSupplierDetailActivity.class);
        // Passes the mode on so the detail page adds the same kind of record as this list shows.
        intent.putExtra("is_custom", isCustom);
        startActivity(intent);
    }

    final void showMenu(View v){
        slidingMenu.showMenu();
    }

    /**
     * Toggle closes the open menu, then reLoad reruns the query with whatever filters are now in
     * the menu.
     */
    final void toggleMenuAndReload(View v){
        slidingMenu.toggle();
        reLoad();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleMenuAndReload(v);
        }
    };

    @Override
    public void query() {
        try
        {
            /**
             code,name,
             用户信息
             客户，供应商信息
             */
            String code = codeEdit.getText().toString();
            String name = nameEdit.getText().toString();
            String contactId = UserLoginInfo.getInstances().getContactId();
            String sobId = UserLoginInfo.getInstances().getSobId();

            String branchId = ((SearchDropDownView)menuView.findViewById(R.id.branch)).getSelectValue();

            // Admins and system-branch users get an empty value, so no branch restriction is sent;
            // any other user is limited to their own branch.
            String userBranchId = "";
            if (!UserLoginInfo.getInstances().getIsAdmin() && !UserLoginInfo.getInstances().getIsSysBranch())
            {
                userBranchId = UserLoginInfo.getInstances().getBranchId();
            }
            // Only the code, name, branch, user branch, contact, set-of-books and paging arguments
            // vary here; every other positional argument is a fixed literal, and the order must
            // match the business method's signature.
            if (isCustom) {
                customBusiness.queryCustom("", branchId, userBranchId,
                        "", "", "", "", "",
                        "", "", code, name,"", "",
                        "", "", contactId,sobId,
                        curPageIndex, APPConstants.PageMiddleSize, "", "", "0", "", "", "", "", "","", true);
            } else {
                supplierBusiness.querySupplier(branchId, userBranchId,
                        "", "", "","", "", "",
                        "", code, name,"","",
                        contactId, sobId, curPageIndex,
                        APPConstants.PageMiddleSize, "", "", "", "", "");
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }


        // The base query runs after the request is sent, even when building the request threw a
        // JSONException.
        super.query();
    }

    @Override
    public int getLayout() {
        return R.layout.custom_supplier_select_list;
    }

    @Override
    public void handle(Object data, MessageType msgState) {
        try
        {
            // Messages that are not BusinessData are ignored.
            if (data instanceof BusinessData)
            {
                BusinessData busData = (BusinessData) data;

                if (busData.getData().getBoolean(BusinessData.RP_IsSuccess))
                {
                    if ("CustomBusiness.QueryCustom".equals(busData.getActionName()))
                    {
                        addData(busData, "");

                        // After a customer query, the filter menu is closed if it is still open.
                        // The supplier branch only appends rows.
                        if(slidingMenu.isMenuShowing())
                            slidingMenu.toggle();
                    }
                    else if (SupplierBusiness.ACT_QuerySupplier.equals(busData
                            .getActionName()))
                    {
                        addData(busData, "");
                    }
                    else if ("CustomBusiness.removeCustom".equals(busData.getActionName()))
                    {
                        // After a successful removal, the server message is shown and the list is
                        // reloaded so the removed row disappears.
                        sendMessageToActivity(busData.getData().getString(BusinessData.RP_Message),MessageType.SHOW_DIALOG);
                        reLoad();
                    }
                    else if (SupplierBusiness.ACT_RemoveSupplier.equals(busData
                            .getActionName()))
                    {
                        sendMessageToActivity(busData.getData().getString(BusinessData.RP_Message),MessageType.SHOW_DIALOG);
                        reLoad();
                    }
                }
                else if (("CustomBusiness.QueryCustom".equals(busData.getActionName())||SupplierBusiness.ACT_QuerySupplier.equals(busData
                        .getActionName())) && BusinessData.TimeOutCode.equals(busData.getData().getString(BusinessData.RequstState)))
                {
                    confirm(getResources().getString(R.string.time_out_tip),"确定", "取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Shows the list and hides the empty placeholder again before
                                    // refreshing, since setNoData may have swapped them after the
                                    // failed load.
                                    mPullDownView.setVisibility(View.VISIBLE);
                                    llNoDataRoot.setVisibility(View.GONE);
                                    onRefresh();
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                // Cancel leaves the list as it is.
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                }
                else
                {
                    sendMessageToActivity(busData.getData().getString(BusinessData.RP_Message),MessageType.SHOW_DIALOG);
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
        // Both adapters wrap the same listData, so the rows filled by addData appear in whichever
        // adapter the mode selects.
        return isCustom ?
                new CustomListDataAdapter(this, listData) :
                new SupplierListDataAdapter(this, listData);
    }

    @Override
    public void initListItemKey() {
        // Cleared first so repeated calls do not duplicate keys. Each mode's keys include the id,
        // name and balance fields that onItemClick later reads from each row.
        listItemKey.clear();

        if (isCustom)
        {
            listItemKey.add(CustomListDataAdapter.PARAM_CustomName);
            listItemKey.add(CustomListDataAdapter.PARAM_CustomId);
            listItemKey.add(CustomListDataAdapter.PARAM_CustomCode);
            listItemKey.add(CustomListDataAdapter.PARAM_ClientLink);
            listItemKey.add(CustomListDataAdapter.PARAM_ClassName);
            listItemKey.add(CustomListDataAdapter.PARAM_InitReceAmt);
            listItemKey.add(CustomListDataAdapter.PARAM_ClientTel);
            listItemKey.add(CustomListDataAdapter.PARAM_ClientEmail);
            listItemKey.add(CustomListDataAdapter.PARAM_AreaName);
            listItemKey.add(CustomListDataAdapter.PARAM_ReceivablesStr);
        }
        else
        {
            listItemKey.add(SupplierListDataAdapter.PARAM_SupplierName);
            listItemKey.add(SupplierListDataAdapter.PARAM_SupplierId);
            listItemKey.add(SupplierListDataAdapter.PARAM_InitPayAmt);
            listItemKey.add(SupplierListDataAdapter.PARAM_SupplierCode);
            listItemKey.add(SupplierListDataAdapter.PARAM_ClassName);
            listItemKey.add(SupplierListDataAdapter.PARAM_SupplierLink);
            listItemKey.add(SupplierListDataAdapter.PARAM_SupplierTel);
            listItemKey.add(SupplierListDataAdapter.PARAM_SupplierFax);
            listItemKey.add(SupplierListDataAdapter.PARAM_SupplierEmail);
            listItemKey.add(SupplierListDataAdapter.PARAM_PayablesStr);
        }
    }

    @Instrumented
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // Taps while refreshing are ignored, and so are taps at a position at or beyond the loaded
        // rows, such as position 5 when 5 rows are loaded.
        if (getIsRefreshing() || position >= listData.size())
            return;

        clearSearchFocus();

        String customId;
        String customName;
        String money;

        // Customer rows supply the receivables string and supplier rows the payables string. Both
        // go into the same extras, so the caller reads id, name and money the same way in either
        // mode.
        if (isCustom)
        {
            customId = listData.get(position)
                    .get(CustomListDataAdapter.PARAM_CustomId).toString();

            customName = listData.get(position)
                    .get(CustomListDataAdapter.PARAM_CustomName).toString();

            money = listData.get(position)
                    .get(CustomListDataAdapter.PARAM_ReceivablesStr).toString();
        }
        else
        {
            customId = listData.get(position)
                    .get(SupplierListDataAdapter.PARAM_SupplierId).toString();

            customName = listData.get(position)
                    .get(SupplierListDataAdapter.PARAM_SupplierName).toString();

            money = listData.get(position)
                    .get(SupplierListDataAdapter.PARAM_PayablesStr).toString();
        }

        Intent intent = new Intent();// 创建Intent对象

        intent.putExtra("id", customId);// 将查到信息放到intent中
        intent.putExtra("name", customName);// 将查到信息放到intent中
        intent.putExtra("money", money);

        // RESULT_OK carries the picked row back to the caller, and finish then returns to it.
        setResult(RESULT_OK, intent);// 代表成功

        finish();// 结束本页面
    }

    private void clearSearchFocus() {

        codeEdit.clearFocus();
        nameEdit.clearFocus();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back first closes an open filter menu and consumes the key; only when the menu is closed
        // does it leave the page.
        if(keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()){
            slidingMenu.toggle();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setNoData(boolean noData){
        // Shows either the list or the no-data placeholder, never both.
        if(noData){
            mPullDownView.setVisibility(View.GONE);
            llNoDataRoot.setVisibility(View.VISIBLE);
        }else{
            mPullDownView.setVisibility(View.VISIBLE);
            llNoDataRoot.setVisibility(View.GONE);
        }
    }
}
