/*
 * Shows one stock-in bill with its product rows and lets the user print it, page through rows,
 * open a row and void the bill. initViews issues the SOB-state and bill-detail requests, and
 * handle receives every reply and dispatches it by action name. initFormData therefore runs only
 * after the detail arrives; it fills the header, stores rows in listData and calls loadNextPage,
 * which inflates up to 15 rows per call into itemContainer. Tapping a row opens a product or
 * package detail screen, and the void button runs several permission checks before a confirmed
 * write-back whose reply hides it. While the screen is resumed, shaking the device opens a help
 * page.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseTabListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.FormEditCanRunText;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.print.PrintPreviewActivity;
import com.obbedor.wise.seller.adapter.IOInListDataAdapter;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.business.IOBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IOInDetailActivity extends BaseActivity implements View.OnClickListener {
    private String tag = "IOInDetailActivity";
    SaleAndStorageBusiness saleStorageBusiness = null;
    IOBusiness ioBusiness = null;
    /**
     * Holds one map per detail row, filled completely by initFormData; loadNextPage builds views
     * from it one page at a time.
     */
    public List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
    private TitleBarView titleBar = null;
    /**
     * Number of rows added per load; pageIndex counts the pages already shown and is 0 before the
     * first load.
     */
    public static final int Page_Size = 15;
    List<View> itemViews = null;
    String ioId = "";
    /**
     * The bill's Data object, which stays null until the detail reply arrives; print preview does
     * nothing while it is null.
     */
    JSONObject ioData = null;
    /**
     * When set, the next SOB-state reply goes to getSOBState, which may open the edit screen;
     * otherwise the reply only updates state.
     */
    private boolean pendingSobCheck = false;
    public boolean hasNext= false;
    LinearLayout itemContainer = null;
    int pageIndex = 0;
    String pendingText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // sharkHandler is a field initializer, so it already exists when it is passed here. The
        // listener posts shake messages to it and is registered in onResume.
        sensorEventListener = new JoyinWiseSensorEventListener(sharkHandler);
        setContentView(R.layout.io_in_detail);
        initViews();
    }

    private void initViews() {
        saleStorageBusiness = new SaleAndStorageBusiness(this);
        ioBusiness = new IOBusiness(this);
        itemContainer = (LinearLayout)findViewById(R.id.listView);
        itemViews = new ArrayList<View>();
        itemContainer.removeAllViews();
        findViewById(R.id.load_more).setOnClickListener(this);

        // The reply reaches handle, and while pendingSobCheck is false it is only recorded in
        // state.
        querySOBState();

        titleBar = ((TitleBarView) findViewById(R.id.titleBar));
        titleBar.setTitle("入库单详细");


        // CanOperate defaults to true. A caller passing false hides print preview here and, once
        // the detail loads, the void button.
        boolean isCanEdit = true;
        if(getIntent().hasExtra("CanOperate"))
            isCanEdit = getIntent().getBooleanExtra("CanOperate", true);

        if (isCanEdit) {
          if (BusiUtil.getPermByMenuId(
                                  inMenuId, BusiUtil.PERM_PRINT))
                titleBar.setBtnRightFirst(R.drawable.title_preview_btn,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                onPrintClick(v);
                            }

                        }, "打印预览");
        }

        ioId = getIntent().getStringExtra("IOId");
        try {
            // The reply is matched in handle by the literal action name
            // "IOBusiness.QueryIOINDetail".
            ioBusiness.queryIOInDetail("1", ioId);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // The first gate for the void button is the menu's write-back permission; initFormData can
        // still hide the button later.
        if(BusiUtil.getPermByMenuId(inMenuId, BusiUtil.PERM_WB))
            findViewById(R.id.delete_io).setOnClickListener(this);
        else
            findViewById(R.id.delete_io).setVisibility(View.GONE);
    }

    void onPrintClick(View view) {
        // The whole bill JSON is passed as a string, together with Type "5" and IsIO.
        if(ioData!=null){
            Intent intent = new Intent(this,PrintPreviewActivity.class);
            intent.putExtra("classType",IOInDetailActivity.class.getName());
            intent.putExtra("PrintData",ioData.toString());
            intent.putExtra("IsIO",true);
            intent.putExtra("Type","5");
            startActivity(intent);
        }
    }

    public void initFormData(BusinessData result) throws JSONException {
        ioData = result.getData().getJSONObject(
                BusinessData.PARAM_DATA);
        JSONArray ioDetail = ioData.getJSONArray(IOInListDataAdapter.PARAM_DetailList);
        // Every key of each detail row is copied after its value passes through
        // StringUtil.objectToDoubleString, and the rows are appended to listData.
        for (int i = 0; i < ioDetail.length(); i++) {
            JSONObject json = ioDetail
                    .getJSONObject(i);
            Map<String, Object> item = new HashMap<String, Object>();
            Iterator<String> keyIter = json.keys();
            while (keyIter.hasNext()) {
                String key = (String) keyIter.next();
                item.put(key, StringUtil.objectToDoubleString(json.get(key)));
            }
            listData.add(item);
        }
        ((FormEditText) findViewById(R.id.ioNo)).setText(ioData
                .getString(IOInListDataAdapter.PARAM_IONo));
        ((FormEditText) findViewById(R.id.busiNo)).setText(ioData
                .getString(IOInListDataAdapter.PARAM_BusiNo));
        // With an empty business number, the field is replaced by a tappable row whose only action
        // is an explanatory alert.
        if(StringUtil.isStringEmpty(ioData.getString(IOInListDataAdapter.PARAM_BusiNo)))
        {
            ((FormEditText) findViewById(R.id.busiNo)).setVisibility(View.GONE);
            findViewById(R.id.busiNo_l).setVisibility(View.VISIBLE);

            findViewById(R.id.line1).setVisibility(View.VISIBLE);

            findViewById(R.id.busiNo_l).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLinkedBillAlert(v);
                }
            });
        }

        String warehouseName = ioData.getString(IOInListDataAdapter.PARAM_WarehouseName);
        String writeBack = ioData.getString(IOInListDataAdapter.PARAM_WriteBack);
        ((FormEditCanRunText) findViewById(R.id.warehouse)).setText(BusiUtil.getNowVersionStr(ioData.getString(IOInListDataAdapter.PARAM_BranchName), warehouseName));

        // The counterparty row appears only when CRName exists and is non-empty. CRType "1" labels
        // it as a customer, and any other value labels it as a supplier.
        if(ioData.has(IOInListDataAdapter.PARAM_CRName) && StringUtil.isStringNotEmpty(ioData.getString(IOInListDataAdapter.PARAM_CRName))) {
            ((FormEditText) findViewById(R.id.supplier)).setText(ioData.getString(IOInListDataAdapter.PARAM_CRName));
            if("1".equals(ioData.getString(IOInListDataAdapter.PARAM_CRType)))
                ((FormEditText) findViewById(R.id.supplier)).setLabel("客户");
            else
                ((FormEditText) findViewById(R.id.supplier)).setLabel("供应商");
        }
        else
            findViewById(R.id.supplier).setVisibility(View.GONE);

        ((FormEditText) findViewById(R.id.operUser)).setText(ioData
                .getString(IOInListDataAdapter.PARAM_IOUserName));
        ((FormEditText) findViewById(R.id.busiDate)).setText(ioData
                .getString(IOInListDataAdapter.PARAM_BusiDate));
        ((FormEditText) findViewById(R.id.createUser)).setText(ioData
                .getString(IOInListDataAdapter.PARAM_CreateUserName));
        ((FormEditText) findViewById(R.id.createDate)).setText(ioData
                .getString(IOInListDataAdapter.PARAM_CreateDate));
        ((EditText) findViewById(R.id.remark)).setText(StringUtil.replaceNullStr(ioData.getString(IOInListDataAdapter.PARAM_IORemark)));

        boolean isCanEdit = true;
        if(getIntent().hasExtra("CanOperate"))
            isCanEdit = getIntent().getBooleanExtra("CanOperate", true);


        // The void button stays only for a bill whose WriteBack is "0" on a screen that may
        // operate. A bill already written back hides the button even when initViews allowed it.
        if("0".equals(writeBack) && isCanEdit)
            findViewById(R.id.delete_io).setOnClickListener(this);
        else
            findViewById(R.id.delete_io).setVisibility(View.GONE);

        // Shows the first page once every row is in listData.
        loadNextPage();

        // Both values are kept for the write-off permission check in onClick.
        createUserId = BusiUtil.getValue(ioData,"CreateUserId");
        ioUser = BusiUtil.getValue(ioData,"IOUser");
    }

    /**
     * Reached from the business-number row that replaces an empty BusiNo; it only shows the
     * message.
     */
    void showLinkedBillAlert(View v) {
        String str = "该单据有关联单据，但本地未同步该单据，无法查看（您可以切换至在线模式下查看）";
        alert(str);
    }

    private String createUserId;
    private String ioUser;

    @Override
    public void handle(Object result, MessageType messageType) {
        try {
            if (result instanceof BusinessData) {
                BusinessData data = (BusinessData) result;

                // Successful replies are routed by action name. The detail reply fills the form,
                // the SOB-state reply either opens editing or records state, and the write-back
                // reply shows its message, hides the void button and sets the static
                // BaseTabListActivity.isRunReloadOnce flag.
                if (data.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if ("IOBusiness.QueryIOINDetail".equals(data
                            .getActionName())) {
                        initFormData(data);
                    } else if(SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.equals(data.getActionName())) {
                        if (pendingSobCheck) {
                            getSOBState(data);
                            pendingSobCheck = false;
                        } else {
                            state = data.getData().getInt(
                                    BusinessData.PARAM_DATA);
                        }
                    }else if("IOBusiness.IOINWriteBack".equals(data.getActionName())) {
                        sendMessageToActivity(data.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                        findViewById(R.id.delete_io).setVisibility(View.GONE);
                        BaseTabListActivity.isRunReloadOnce = true;
                    }
                } else {
                    String errMsg = data.getData().getString(BusinessData.RP_Message);
                    // A failed write-back whose message contains 锁 returns early, so
                    // pendingSobCheck keeps its value; any other failure shows a dialog and clears
                    // the flag.
                    if("IOBusiness.IOINWriteBack".equals(data.getActionName())
                            && errMsg.contains("锁")){//锁被占用时改为提示
                        AndroidUtil.showToastMessage(this,errMsg,Toast.LENGTH_LONG);
                        return;
                    }
                    sendMessageToActivity(errMsg, MessageType.SHOW_DIALOG);
                    pendingSobCheck = false;
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the reply's state and, when canChangeStore(this, false) allows it, opens the stock-in
     * edit screen for the same ioId.
     */
    public void getSOBState(BusinessData result) throws JSONException {
        state = result.getData().getInt(BusinessData.PARAM_DATA);
        if(canChangeStore(this,false)) {
            Intent intent = new Intent();
            intent.setAction(WiseActions.IOInAdd_Action);
            intent.putExtra("IOId", ioId);
            startActivity(intent);
        }
    }

    private void updateLoadMoreVisibility() {
        if (hasNext) {
            findViewById(R.id.load_more).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.load_more).setVisibility(View.GONE);
        }
    }

    /**
     * Adds rows from (pageIndex-1)*15 up to the smaller of pageIndex*15 and the list size; hasNext
     * is true only when rows remain after this page. With 40 rows, the first call adds rows 0–14
     * with hasNext true, the second adds 15–29, and the third adds 30–39 with hasNext false, which
     * hides load more. An empty list adds nothing and hides the button.
     */
    private void loadNextPage() {
        pageIndex += 1;
        int start = (pageIndex - 1) * Page_Size;
        int end = listData.size();

        if (listData.size() <= pageIndex * Page_Size) {
            hasNext = false;
            end = listData.size();
        } else {
            hasNext = true;
            end = pageIndex * Page_Size;
        }
        updateLoadMoreVisibility();

            for (int i = start; i < end; i++) {
                View v = getLayoutInflater().inflate(R.layout.io_in_detail_product_list_item,null);
                itemViews.add(v);

                Map<String, Object> item = listData.get(i);

                // Only the very first row hides its top separator, so rows appended on later pages
                // keep theirs.
                if(i==0) {
                    v.findViewById(R.id.top_line).setVisibility(View.GONE);
                } else {
                    v.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
                }

                TextView productNameView = ((TextView) v.findViewById(R.id.productName));
                String productForm = "";
                if (item.containsKey("ProductForm")) {
                    productForm = item.get("ProductForm").toString();
                }

                String propertyList = "";
                if (item.containsKey("PropertyList")) {
                    propertyList = BusiUtil.formatPropertyList(item.get("PropertyList").toString());
                }

                // Product type 2 drops properties from the title. Otherwise the title joins
                // name/form/properties and skips empty parts, so name "A" with form "B" and no
                // properties gives "A/B".
                if(BusiUtil.getProductType()==2)
                {
                    propertyList = "";
                }
                productNameView.setText(item.get(IOInListDataAdapter.PARAM_ProductName).toString()
                        + (StringUtil.isStringEmpty(productForm) ? "" : "/" + productForm)
                        + (StringUtil.isStringEmpty(propertyList) ? "" : "/" + propertyList));

                // The remark marker is shown for a non-empty remark. Each view is freshly
                // inflated, so nothing needs to hide it here.
                String remarkTxt = BusiUtil.getValueFromMap(item, "IORemark");
                if(StringUtil.isStringNotEmpty(remarkTxt))
                    v.findViewById(R.id.productRemark).setVisibility(View.VISIBLE);


                TextView productId = ((TextView) v.findViewById(R.id.product_id));
                String productIdString = item.get(IOInListDataAdapter.PARAM_ProductId)
                        .toString();
                productId.setText(productIdString);

                // The count is formatted from the row's decimal flag and the user's count decimal
                // digits, followed by the unit name with null replaced.
                String count = item.get(IOInListDataAdapter.PARAM_IOCount).toString();
                double dCount = StringUtil.strToDouble(count);

                String isDecimal = item.get(IOInListDataAdapter.PARAM_IsDecimal).toString();
                ((TextView) v.findViewById(R.id.iocount)).setText(StringUtil.getCountByUnit(dCount,isDecimal,UserLoginInfo.getInstances().getCountDecimalDigits()) + StringUtil.replaceNullStr((String) item.get(IOInListDataAdapter.PARAM_UnitName)));

                // A non-empty PTId marks a package row. It shows the package marker here and, in
                // the click handler, selects the package screen.
                String packageTypeId = BusiUtil.getValueFromMap(item, "PTId");
                if(StringUtil.isStringNotEmpty(packageTypeId))
                    v.findViewById(R.id.is_package_state).setVisibility(View.VISIBLE);
                else
                    v.findViewById(R.id.is_package_state).setVisibility(View.GONE);

                // The listener captures this row's map, id and PTId, so each row opens its own
                // details.
                v.findViewById(R.id.item_main).setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                openProductDetail(packageTypeId,item,productIdString,v);
                                                            }
                                                        });
                itemContainer.addView(v);
            }
    }

    /**
     * Plain rows open the IODetailProduct action with Type "1", the stock-in value, plus the bill
     * id, detail row id, product id and remark. Package rows open the package edit screen in
     * detail mode with the package id, both counts, the name and the package detail.
     */
    void openProductDetail(String packageTypeId,Map<String, Object> item,String productIdString,View v)
    {
        Intent intent = new Intent();

        if(StringUtil.isStringEmpty(packageTypeId)){
            intent.putExtra("BillId", ioId);
            intent.putExtra("Type", "1");
            intent.putExtra("BusiDetailId", item.get(IOInListDataAdapter.PARAM_Id).toString());
            intent.putExtra("ProductId", productIdString);
            intent.putExtra("IORemark", item.get("IORemark").toString());

            intent.setAction(WiseActions.IODetailProduct_Action);
        }else{
            intent.setAction(WiseActions.OutProductPackageEdit_Action);

            intent.putExtra("PTId",packageTypeId);
            intent.putExtra(IOInListDataAdapter.PARAM_IONCount,item.get(IOInListDataAdapter.PARAM_IONCount).toString());
            intent.putExtra(IOInListDataAdapter.PARAM_IOCount,item.get(IOInListDataAdapter.PARAM_IOCount).toString());
            intent.putExtra("Position",0);
            intent.putExtra("IORemark", item.get("IORemark").toString());
            intent.putExtra("ProductName", item.get(SaleModifyDataAdapter.PARAM_ProductName).toString());
            intent.putExtra("PackageDetail", BusiUtil.getValueFromMap(item, "PackageDetail"));
            intent.putExtra("IsDetail",true);
        }

        baseAct.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.load_more:
                loadNextPage();
                break;
            case R.id.delete_io:
                // Voiding needs, in order: editing allowed by LoginActivity.IsCanEditData,
                // write-off rights over this creator's and operator's bill plus the menu's
                // write-back permission, a passing canChangeStore check, and then the user's
                // confirmation. A failed permission check shows a toast and stops, while a failed
                // canChangeStore check just skips the dialog.
                if(!LoginActivity.IsCanEditData){
                    AndroidUtil.showToastMessage(this, getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
                    return;
                }
                if(!BusiUtil.getWriteOffOtherBillPerm(createUserId,ioUser)
                        || !BusiUtil.getPermByMenuId(inMenuId, BusiUtil.PERM_WB)){
                    AndroidUtil.showToastMessage(this, "您没有作废该单据的权限", Toast.LENGTH_SHORT);
                    return;
                }
                if(canChangeStore()) {
                    confirm("确定要作废这条单据么？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // The result returns to handle under the write-back action.
                                ioBusiness.iOInWriteBack(ioId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The accelerometer listener is registered only from onResume until onStop. sensorManager
        // comes from the base class, and when it is null shaking does nothing.
        if (sensorManager != null) {
            sensorManager.registerListener(sensorEventListener,sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
    }


    /**
     * Created on the main thread with the default constructor, so it handles shake messages there.
     * A shake opens help only while the base class's IsOpenHelpPage flag is false.
     */
    Handler sharkHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case BaseActivity.SENSOR_SHAKE://摇一摇
                    if(!IsOpenHelpPage)
                        sharkAction();
                    break;
            }
        }
    };

    /**
     * Opens the help page for the stock-in detail module.
     */
    public void sharkAction(){
        Intent it = new Intent();
        it.setClass(baseContext, HelpPageActivity.class);
        it.putExtra("ModuleId", HelpCenterModuleIdConstant.In_Detail);
        startActivity(it);
    }


}
