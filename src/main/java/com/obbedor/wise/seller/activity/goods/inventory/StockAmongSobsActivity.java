/*
 * Shows a paged list of in-transit stock movements for one product in one warehouse. On creation
 * it reads the product, warehouse, branch, running total, unit name and decimal flag from the
 * launching intent and sets the title. It then asks SaleAndStorageBusiness for the first page.
 * Replies reach handle: successful query results are appended through addData with the date-string
 * key, and a timeout offers a retry that refreshes the list. The inner adapter renders each row
 * map either as a date header or as a bill line showing in-transit quantities, followed by the
 * unit name.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class StockAmongSobsActivity extends BaseListActivity {

    private TitleBarView titleBar;
    /**
     * Sends the page queries. Only replies carrying the ACT_StoreReserve_QueryStockAmongSobs
     * action name are acted on in handle.
     */
    private SaleAndStorageBusiness saleBusiness = new SaleAndStorageBusiness(this);
    /**
     * Passed unchanged to StringUtil.getCountByUnit, together with the user's count decimal
     * digits, whenever a quantity is formatted.
     */
    private String isDecimal;

    /**
     * Keys of each row map, registered in initListItemKey and read by the adapter.
     * PARAM_BuinessType and PARAM_BusinessType are separate keys, and the adapter reads only
     * PARAM_BuinessType as the bill type.
     */
    public final static String PARAM_BusinessType = "BusinessType";
    public final static String PARAM_BusiDate = "BusiDate";
    public final static String PARAM_busiDateStr = "BusiDateStr";
    public final static String PARAM_Busino = "Busino";
    public final static String PARAM_BusiTypeStr = "BusiTypeStr";
    public final static String PARAM_IOType = "IOType";
    public final static String PARAM_OnInStock = "OnInStock";
    public final static String PARAM_OnOutStock = "OnOutStock";
    public final static String PARAM_BuinessType = "BuinessType";

    private String productId;
    private String warehouseId;
    private String branchId;
    /**
     * Defaults to 0.0 when the intent lacks the extra, and is forwarded unchanged with every page
     * query.
     */
    private double totalIoBalCount;
    private String unitName;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        initPage();
    }

    private void initPage() {
        // The order matters: initParams must fill the fields before query reads them.
        initTitleBar();
        initParams();
        query();
    }

    private void initParams() {
        productId = getIntent().getStringExtra("ProductId");
        warehouseId = getIntent().getStringExtra("WarehouseId");
        branchId = getIntent().getStringExtra("BranchId");
        totalIoBalCount = getIntent().getDoubleExtra("TotalIOBalCount",0.0);
        unitName = getIntent().getStringExtra("UnitName");
        isDecimal = getIntent().getStringExtra("IsDecimal");
    }

    private void initTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        // String concatenation turns a missing WarehouseName extra into the text "null" after the
        // prefix.
        titleBar.setTitle("在途库存-"+getIntent().getStringExtra("WarehouseName"));
    }

    @Override
    public int getLayout() {
        return R.layout.stock_running_list;
    }

    @Override
    public void reLoad() {
        super.reLoad();
    }

    @Override
    public void query() {
        try {
            // An empty branch falls back to the logged-in user's branch. Each request asks for
            // page curPageIndex with APPConstants.PageMinSize rows.
            saleBusiness.queryStockAmongSobs(productId,warehouseId,
                    StringUtil.isStringEmpty(branchId) ? UserLoginInfo.getInstances().getBranchId() : branchId,
                    curPageIndex,APPConstants.PageMinSize,totalIoBalCount);
        } catch (JSONException e) {
            // A JSONException while building the request is only printed, and super.query below
            // still runs.
            e.printStackTrace();
        }
        super.query();
    }

    @Override
    public void setNoData(boolean isfinish) {
        // A true value hides the list and shows the empty-data view; false does the reverse.
        if(isfinish)
        {
            mPullDownView.setVisibility(View.GONE);
            llNoDataRoot.setVisibility(View.VISIBLE);
        }
        else
        {
            mPullDownView.setVisibility(View.VISIBLE);
            llNoDataRoot.setVisibility(View.GONE);
        }
    }

    @Override
    public void handle(Object msgObj, MessageType msg) {
        try {
            if (msgObj instanceof BusinessData) {
                BusinessData busiData = (BusinessData) msgObj;
                // On success only the in-transit query action is handled; replies with other
                // action names are ignored.
                if (busiData.getData().getBoolean(BusinessData.RP_IsSuccess)) {

                    if ("ACT_StoreReserve_QueryStockAmongSobs".equals(busiData
                            .getActionName()))
                    {
                        addData(busiData, PARAM_busiDateStr);
                    }
                }
                else {
                    // Only a timeout reported for ACT_StoreReserve_QueryStockAmongSobs offers a retry; every
                    // other failure shows the returned message in a dialog.
                    if ("ACT_StoreReserve_QueryStockAmongSobs".equals(busiData.getActionName()) && BusinessData.TimeOutCode.equals(busiData.getData().getString(BusinessData.RequstState))) {
                        confirm(getResources().getString(R.string.time_out_tip),"确定","取消",this::onRetryClick,(dialog, which) -> { });
                    }else{
                        sendMessageToActivity(busiData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    final void onRetryClick(DialogInterface dialog, int which) {
        // Undoes the empty-data state that setNoData(true) may have set, so the refreshed rows are
        // visible.
        mPullDownView.setVisibility(View.VISIBLE);
        llNoDataRoot.setVisibility(View.GONE);
        onRefresh();
    }

    @Override
    public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
        return new StockAmongSobsAdapter(this,listData);
    }

    /**
     * 初始化显示列表项
     *
     * 库存明细之在途库存
     */
    @Override
    public void initListItemKey(){
        listItemKey.add(PARAM_BusinessType);
        listItemKey.add(PARAM_BusiDate);
        listItemKey.add(PARAM_busiDateStr);
        listItemKey.add(PARAM_Busino);
        listItemKey.add(PARAM_BusiTypeStr);
        listItemKey.add(PARAM_IOType);
        listItemKey.add(PARAM_OnInStock);
        listItemKey.add(PARAM_OnOutStock);
        listItemKey.add(PARAM_BuinessType);
    }

    /**
     * Does not reuse convertView: every getView call inflates a new layout.
     */
    private class StockAmongSobsAdapter extends ArrayAdapter<Map<String, Object>> {

        private final StockAmongSobsActivity activity;

        public StockAmongSobsAdapter(StockAmongSobsActivity act,
                                     List<Map<String, Object>> items) {
            super(act, 0, items);
            activity = act;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View layout = null;
            try {
                Map<String, Object> map = getItem(position);
                // Both kinds of row need this key, because headers display it and bill rows are
                // grouped under it.
                String busiDate = map.get(PARAM_busiDateStr).toString();
                // A map holding the ShowHead key becomes a header row that shows only the date
                // text.
                if (map.containsKey(BusinessData.PARAM_ShowHead))
                //如果是日期项，显示日期栏
                {
                    layout = ((Activity) this.getContext()).getLayoutInflater().inflate(R.layout.common_header, null);
                    TextView tvLabel = (TextView) layout.findViewById(R.id.Head_Name);
                    tvLabel.setText(busiDate);
                }
                else
                {
                    layout = ((Activity) this.getContext()).getLayoutInflater().inflate(R.layout.stock_among_sobs_list_item, null);
                    // The cast-and-unbox requires the stored value to be an Integer. Any exception
                    // during binding is caught below and printed.
                    int billType = (Integer) map.get(PARAM_BuinessType);

                    TextView tvBillNo = (TextView) layout.findViewById(R.id.tv_bill_no);
                    tvBillNo.setText(BusiUtil.getValueFromMap(map,PARAM_Busino));
                    TextView tvInStock = (TextView) layout.findViewById(R.id.tv_in_stock);
                    String onInStock = BusiUtil.getValueFromMap(map,PARAM_OnInStock);
                    TextView tvOutStock = (TextView) layout.findViewById(R.id.tv_out_stock);
                    String onOutStock = BusiUtil.getValueFromMap(map,PARAM_OnOutStock);

                    // For bill type -1, both quantity lines are always shown, and an empty value
                    // prints as "0". For example, with onInStock "" and onOutStock "5", the row
                    // shows 在途入库：0 and the formatted 5, each followed by the unit name.
                    if(billType == -1){
                        tvInStock.setVisibility(View.VISIBLE);
                        tvInStock.setText("在途入库："+(StringUtil.isStringEmpty(onInStock) ? "0" : StringUtil.getCountByUnit(onInStock, isDecimal, UserLoginInfo.getInstances().getCountDecimalDigits()))+activity.unitName);
                        tvOutStock.setVisibility(View.VISIBLE);
                        tvOutStock.setText("在途出库："+(StringUtil.isStringEmpty(onOutStock) ? "0" : StringUtil.getCountByUnit(onOutStock, isDecimal, UserLoginInfo.getInstances().getCountDecimalDigits()))+activity.unitName);
                    }else{
                        // For every other bill type, a line is shown only when its quantity is
                        // non-empty. Otherwise the view keeps whatever visibility the item layout
                        // gives it.
                        if(StringUtil.isStringNotEmpty(onInStock)){
                            tvInStock.setVisibility(View.VISIBLE);
                            tvInStock.setText("在途入库："+StringUtil.getCountByUnit(onInStock, isDecimal, UserLoginInfo.getInstances().getCountDecimalDigits())+activity.unitName);
                        }

                        if(StringUtil.isStringNotEmpty(onOutStock)){
                            tvOutStock.setVisibility(View.VISIBLE);
                            tvOutStock.setText("在途出库："+StringUtil.getCountByUnit(onOutStock, isDecimal, UserLoginInfo.getInstances().getCountDecimalDigits())+activity.unitName);
                        }

                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If an exception occurs before inflation, the returned value is still null.
            return layout;
        }
    }

}
