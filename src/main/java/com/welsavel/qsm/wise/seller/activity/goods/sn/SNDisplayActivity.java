/*
 * Shows the serial numbers for the product and business ids passed in the intent, in an inventory
 * mode or a bill mode chosen by the isInvertory extra. onCreate sets the layout, initUI looks up
 * the views, and initData reads the extras, creates SaleAndStorageBusiness and sends one query.
 * The reply arrives in handle, which either fills the list through SNDisplayListAdapter or shows
 * the no-data image. initUI has to run before initData, because initData writes the product name
 * into a view that initUI looks up.
 */
package com.welsavel.qsm.wise.seller.activity.goods.sn;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.adapter.SNDisplayListAdapter;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;

import org.json.JSONArray;
import org.json.JSONException;

public class SNDisplayActivity extends BaseActivity {

    SaleAndStorageBusiness saleBusiness = null;
    SNDisplayListAdapter adapter = null;
    JSONArray dataArray = new JSONArray();
    ImageView noDataView = null;

    private TitleBarView titleBar = null;
    private TextView productNameView = null;
    private ListView listView = null;
    private String productId = "";
    private String busiDetailId = "";
    private String busiId = "";
    private String productName = "";
    /**
     * Read from the extra named isInvertory; it picks queryInvertorySn over querySn and is passed
     * on to the adapter.
     */
    private boolean isInventory = false;
    private boolean isIO = false;
    /**
     * Comes from the BillIsOpenIO extra, 0 when absent, and goes to querySn together with isIO.
     */
    private int billIsOpenIO = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sn_display_list);
        initUI();
        initData();
    }

    public void initUI() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        productNameView = (TextView) findViewById(R.id.productName);
        listView = (ListView) findViewById(R.id.list_view);
        this.noDataView = (ImageView) findViewById(R.id.llNoDataRoot);
    }

    public void initData() {
        titleBar.setTitle("序列号");
        isIO = getIntent().getBooleanExtra("IsIO", false);
        billIsOpenIO = getIntent().getIntExtra("BillIsOpenIO", 0);
        isInventory = this.getIntent().getBooleanExtra("isInvertory", false);
        // Missing string extras come back as null and are passed to the query as null.
        productId = this.getIntent().getStringExtra("ProductId");
        busiDetailId = this.getIntent().getStringExtra("BusiDetailId");
        busiId = this.getIntent().getStringExtra("BusiId");
        productName = this.getIntent().getStringExtra("ProductName");
        productNameView.setText(productName);
        saleBusiness = new SaleAndStorageBusiness(this);
        query();
    }

    @Override
    public void handle(Object data, MessageType messageType) {
        try {
            if (data instanceof BusinessData) {
                BusinessData busiData = (BusinessData) data;
                if (busiData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if (SaleAndStorageBusiness.ACT_Query_Sn_Detail.equals(busiData
                            .getActionName())) {
                        dataArray = busiData.getData().getJSONArray("Data");
                        // A null array or one with no entries shows the no-data image; otherwise a
                        // new adapter replaces the previous one.
                        if (dataArray == null) {
                            this.setNoData(true);
                        } else {
                            if (dataArray.length() == 0) {
                                this.setNoData(true);
                            } else {
                                this.setNoData(false);

                                adapter = new SNDisplayListAdapter(this, dataArray, isInventory);
                                listView.setAdapter(adapter);

                            }
                        }

                    }
                } else {
                    // A failed reply shows its RP_Message in a dialog, and the list keeps whatever
                    // it showed before.
                    sendMessageToActivity(
                            busiData.getData().getString(BusinessData.RP_Message),
                            MessageType.SHOW_DIALOG);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void query() {
        try {
            if (isInventory) {
                // WarehouseId is read only in inventory mode and is sent along with the product,
                // business and detail ids.
                String warehouseId = this.getIntent().getStringExtra("WarehouseId");
                saleBusiness.queryInvertorySn(warehouseId, productId, busiId, busiDetailId);
            } else {
                saleBusiness.querySn(productId, busiId, busiDetailId, isIO, billIsOpenIO);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * After each call exactly one of the list and the no-data image is visible.
     */
    public void setNoData(boolean isNoData) {
        if (isNoData) {
            this.listView.setVisibility(View.GONE);
            this.noDataView.setVisibility(View.VISIBLE);
        } else {
            this.listView.setVisibility(View.VISIBLE);
            this.noDataView.setVisibility(View.GONE);
        }
    }

}
