/*
 * Lists the products of one stock-in/out bill or purchase bill, lets the user pick products and a
 * label count for each, and passes the picks to LabelPrintConfirmActivity for printing. onCreate
 * runs initView and then initData, which asks for the bill details. handle then stores the detail
 * array, requests sale prices, loads the rows into the list through query and clicks select-all in
 * code. Selection, per-product counts and empty-input flags are kept in maps keyed by ProductId
 * joined directly to UnitId. The inner adapter reads and writes these maps through the activity's
 * public methods, and the print button turns the selected rows into LabelPrintModel objects.
 */
package com.obbedor.wise.seller.labelprint;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.PreferenceUtils;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.NumberAddMinusInputView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.IOBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.printer.sdk.PrinterInstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bill and price results come back through handle, which picks a branch by action name; the class
 * also handles clicks on the two bottom buttons.
 */
public class MultiLabelPrintForBuyActivity extends BaseListActivity implements View.OnClickListener
{

    /**
     * 是否是出入库单据
     */
    private boolean isIO;

    /**
     * 出入库单或者进货单数据
     */
    private JSONArray billDetails;

    /**
     * 销售和出入库业务类
     */
    private SaleAndStorageBusiness saleAndStorageBusiness = new SaleAndStorageBusiness(this);

    /**
     * 出入库业务类
     */
    private IOBusiness ioBusiness = new IOBusiness(this);

    //商品对应的销售价格
    private HashMap<String, String> salePriceMap = new HashMap<>();

    /**
     * 商品对应的打印份数，缓存的是所有勾选过的商品
     */
    private Map<String, Integer> selectedPrintCountMap = new HashMap<String, Integer>();

    //当前页面选中的商品
    private Map<String, Map<String, Object>> selectedProductMap = new HashMap<String, Map<String, Object>>();

    //各商品的打印份数输入框是否为空
    private Map<String, Boolean> editTextEmptyMap = new HashMap<String, Boolean>();

    //打印份数应用于所有商品
    private int defaultPrintCount = PreferenceUtils.getInt(BaseActivity.suffix + "LABEL_COUNT_SETTING", 0);

    private TextView printButton, selectAllButton;

    //单据id，用于查询关联的商品
    private String busiId;
    //单据类型，如出入库单和进货单
    private String selectBillStr;

    //总共打印的个数
    private int totalPrintCount;

    //修改份数后的打印总份数，用于判断是否超出打印上限
    private int currentPrintCount;

    /**
     * Upper bound on the total label count; onClickSelect blocks printing when currentPrintCount
     * is greater than this, so exactly 1000 is still allowed.
     */
    final private int maxPrintCount = 1000;

    /**
     * Scratch fields that onPrintClick resets and refills for each product; no value carries over
     * from one product to the next.
     */
    private String property1 = "", property2 = "", property3 = "", property4 = "", property5 = "";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setImmersion();

        // initView runs before initData so that printButton and selectAllButton are assigned
        // before handle calls performClick on selectAllButton.
        initTitle();
        initView();
        initData();
    }

    private void initView()
    {

        printButton = (TextView) findViewById(R.id.tvSelect);
        selectAllButton = (TextView) findViewById(R.id.tvSelectAll);
        printButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
    }

    private void initData() {
        // The whole detail array is added in a single call from query, so the page size is set to
        // the int maximum instead of a real page size.
        nowPageSize = Integer.MAX_VALUE;
        // The IsIO extra defaults to true, so the stock-in/out query runs when the caller sends no
        // extra.
        isIO = getIntent().getBooleanExtra("IsIO", true);
        busiId = getIntent().getStringExtra("BusiId");
        selectBillStr = getIntent().getStringExtra("selectBillStr");

        try {
            // The two bill types use different queries, and their results reach handle under
            // different action names and with different array fields.
            if (isIO) {
                //出入库单
                ioBusiness.queryIOInDetail("1", busiId);
            } else {
                //进货单
                saleAndStorageBusiness.queryBuyByIdHasCurStoreCount(busiId, "");
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void initTitle() {
        ((TitleBarView) findViewById(R.id.titleBar)).setTitle("单据商品");
    }

    @Override
    public int getLayout() {
        return R.layout.activity_label_print_for_buy;
    }

    @Override
    public void handle(Object data, MessageType messageType) {

        try {
            if (data instanceof BusinessData) {

                BusinessData bData = (BusinessData) data;

                // Purchase-bill detail result: the rows are found under Data.BuyDetails.
                if ("SaleAndStorageBusiness.queryBuyById".equals(bData.getActionName())) {
                    billDetails = bData.getData().getJSONObject("Data").getJSONArray("BuyDetails");
                    LogUtil.w("MultiLabelPrintForBuyActivity", "billData: BuyDetails：" + billDetails.toString());


                    JSONArray productIds = new JSONArray();
                    // Builds one {ProductId, UnitId} entry per row for the price query; purchase
                    // rows carry their unit in ProductUnit.
                    for (int index = 0; index < billDetails.length(); index++) {

                        JSONObject item = new JSONObject();
                        item.put("ProductId", billDetails.getJSONObject(index).getString("ProductId"));
                        item.put("UnitId", BusiUtil.getValue(billDetails.getJSONObject(index),"ProductUnit"));

                        //为明细补充UnitId，与ProductId组成商品键
                        billDetails.getJSONObject(index).put("UnitId",  BusiUtil.getValue(billDetails.getJSONObject(index),"ProductUnit"));
                        productIds.put(item);
                    }

                    LogUtil.w("MultiLabelPrintForBuyActivity", " productIds=" + productIds.toString());
                    // Prices come back later as ACT_querySalePriceByProductIds; until they do,
                    // salePriceMap has no entry for the key and onPrintClick passes a null price
                    // on.
                    saleAndStorageBusiness.querySalePriceByProductId(productIds);

                    // query is called before the simulated click because onClickSelectAll works
                    // from listData and compares its size with the selection size.
                    query();
                    selectAllButton.performClick(); //默认全选
                } else if ("IOBusiness.QueryIOINDetail".equals(bData.getActionName())) {
                    // Stock-in/out detail result: the rows are under Data.DetailList and already
                    // carry UnitId, so no field is copied onto them.
                    billDetails = bData.getData().getJSONObject("Data").getJSONArray("DetailList");
                    LogUtil.d("MultiLabelPrintForBuyActivity", "billData:DetailList：" + billDetails.toString());

                    JSONArray productIds = new JSONArray();
                    for (int index = 0; index < billDetails.length(); index++) {
                        JSONObject item = new JSONObject();
                        item.put("ProductId", billDetails.getJSONObject(index).getString("ProductId"));
                        item.put("UnitId",BusiUtil.getValue(billDetails.getJSONObject(index),"UnitId"));
                        productIds.put(item);
                    }

                    LogUtil.d("MultiLabelPrintForBuyActivity", " productIds=" + productIds.toString());

                    saleAndStorageBusiness.querySalePriceByProductId(productIds);

                    query();
                    selectAllButton.performClick(); //默认全选
                } else if ("ACT_querySalePriceByProductIds".equals(bData.getActionName())) {
                    LogUtil.i("MultiLabelPrintForBuyActivity", "ACT_querySalePriceByProductIds:" + bData.getData().toString());
                    // Each price row is stored under ProductId + UnitId with no separator; if two
                    // rows share a key, the later one replaces the earlier.
                    JSONArray salePriceData = bData.getData().getJSONArray("Data");
                    for (int index = 0; index < salePriceData.length(); index++) {
                        String key = salePriceData.getJSONObject(index).getString("ProductId");
                        String value = salePriceData.getJSONObject(index).getString("SalePrice");
                        String unitId = salePriceData.getJSONObject(index).getString("UnitId");
                        salePriceMap.put(key + unitId, value);
                    }
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }


    @Override
    public void query() {
        //单据明细已加载时才添加到列表，防止空指针
        if (null != billDetails) {
            try {
                // Wraps the detail array in a reply-shaped object {Data, IsSuccess: true} so that
                // addData can take it like a server reply.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("Data", billDetails);
                jsonObject.put("IsSuccess", true);

                BusinessData businessData = new BusinessData();
                businessData.setData(jsonObject);

                addData(businessData, "");

                LogUtil.d("MultiLabelPrintForBuyActivity", businessData.getData().toString());
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        // super.query runs whether or not any details were added.
        super.query();
    }

    @Override
    public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
        // The adapter is built over listData, the list that addData fills with the bill rows.
        return new MerchandiseAdapter(this, listData);
    }

    @Override
    public void initListItemKey() {
        // Row field names for the list items; the adapter and onPrintClick read ProductId, UnitId,
        // IOCount or BuyCount, PropertyList, BarCode, ProductCode, ProductForm, UnitName,
        // CurStoreCount, ProductUnitName, SNManage and ProductImg from the item maps.
        listItemKey.add("UnitName");
        listItemKey.add("PTId");
        listItemKey.add("IONCount");
        listItemKey.add("BusiDetailId");
        listItemKey.add("ProductCode");
        listItemKey.add("CurStoreCount");
        listItemKey.add("ProductImg");
        listItemKey.add("RelateHasDetailIOId");
        listItemKey.add("ProductForm");
        listItemKey.add("IOId");
        listItemKey.add("BarCode");
        listItemKey.add("RelateDetailIOId");
        listItemKey.add("ProductId");
        listItemKey.add("BusiType");
        listItemKey.add("IOCount");
        listItemKey.add("BusiId");
        listItemKey.add("WriteBack");
        listItemKey.add("SNManage");
        listItemKey.add("IORemark");
        listItemKey.add("SNList");
        listItemKey.add("Id");
        listItemKey.add("ProductName");
        listItemKey.add("UnitId");
        listItemKey.add("IOYCount");
        listItemKey.add("PropertyList");
        listItemKey.add("IsDecimal");
        listItemKey.add("BuyCount");
        listItemKey.add("ProductUnitName");
        listItemKey.add("ProductSalePrice");
        listItemKey.add("CurCountMobile");
        listItemKey.add("Property1");
        listItemKey.add("Property2");
        listItemKey.add("Property3");
        listItemKey.add("Property4");
        listItemKey.add("Property5");
    }

    @Override
    @Instrumented
    public void onClick(View v)
    {
        // Passes the click to the VdsAgent analytics hook before acting on it.
        VdsAgent.onClick(this, v);
        switch (v.getId())
        {
            case R.id.tvSelectAll:
                onClickSelectAll();
                break;
            case R.id.tvSelect:
                onClickSelect();
                break;
        }
    }

    /**
     * 全选事件
     */
    private void onClickSelectAll()
    {
        // Everything counts as selected when the selection map has as many entries as listData. In
        // that case the map is replaced, while selectedPrintCountMap is kept, so a later
        // single-item click reuses the earlier count.
        if (listData.size() == selectedProductMap.size())
        {//全不选
            selectedProductMap = new HashMap<String, Map<String, Object>>();
            currentPrintCount = 0;
            printButton.setText("打印（0）");
            selectAllButton.setText("全选");
            printButton.setClickable(false);
            printButton.setTextColor(ContextCompat.getColor(this, R.color.bottom_bar_top_line));
        }
        else
        {//全选
            selectAllButton.setText("全不选");
            for (Map<String, Object> item : listData)
            {
                String id = item.get(MultiPrintByMerchandiseListAdapter.PARAM_ProductId).toString();
                String unitId = BusiUtil.getValueFromMap(item, "UnitId").toString();
                // Only products not yet selected get a count here, so counts the user edited on
                // already-selected rows are kept.
                if (!selectedProductMap.containsKey(id+unitId))
                {
                    selectedProductMap.put(id+unitId, item);
                    // A custom count setting above 0 takes priority over the bill quantity.
                    if(defaultPrintCount > 0) {
                        selectedPrintCountMap.put(id + unitId, defaultPrintCount);
                    }else{
                        double count;
                        if(isIO){
                            LogUtil.i("MultiLabelPrintForBuyActivity","IOCount:" + item.get("IOCount").toString());
                            count = Double.parseDouble(item.get("IOCount").toString());
                        }else {
                            LogUtil.w("MultiLabelPrintForBuyActivity","BuyCount:" + item.get("BuyCount").toString());
                            count = Double.parseDouble(item.get("BuyCount").toString());
                        }
                        // The bill quantity is cut to an int and raised to at least 1: IOCount
                        // "2.7" gives 2, and "0.5" gives 0, which becomes 1.
                        selectedPrintCountMap.put(id+unitId, Math.max(1,(int) count));
                    }
                }
            }

            printButton.setTextColor(ContextCompat.getColor(this, R.color.form_button_text));

            int total = 0;
            // Sums the counts of the selected keys only, e.g. three rows with 2, 1 and 5 give the
            // label "打印（8）".
            for (String key : selectedProductMap.keySet())
            {
                total += selectedPrintCountMap.get(key);
            }
            totalPrintCount = total;

            printButton.setText("打印（" + total + "）");

            if (total > 0)
            {
                printButton.setClickable(true);
                printButton.setTextColor(ContextCompat.getColor(this, R.color.form_button_text));
            }
            else
            {
                printButton.setClickable(false);
                printButton.setTextColor(ContextCompat.getColor(this, R.color.bottom_bar_top_line));
            }
        }

        // Redraws the rows so the check icons and count inputs match the new selection.
        adapter.notifyDataSetChanged();
    }

    private void onClickSelect()
    {
        // Printing is refused with a toast while currentPrintCount is greater than maxPrintCount.
        if (currentPrintCount > maxPrintCount)
        {
            AndroidUtil.showToast(getResources().getString(R.string.outOfRange));
        }
        else
            onPrintClick();
    }


    /**
     * 点击"打印"事件，跳转下一个界面
     */
    private void onPrintClick()
    {

        ArrayList<LabelPrintModel> printModelArrayList = new ArrayList<LabelPrintModel>();

        for (String key : selectedProductMap.keySet())
        {

            // A selected product is included only when editTextEmptyMap has an entry of false for
            // its key. These entries are written only by the adapter's count-input listener, so a
            // key without an entry is skipped.
            if(selectedProductMap.containsKey(key) && editTextEmptyMap.containsKey(key) && !editTextEmptyMap.get(key)){

                Map<String, Object> productObj = selectedProductMap.get(key);
                LabelPrintModel labelPrintModel = new LabelPrintModel();
                labelPrintModel.setProductName(productObj.get("ProductName").toString());
                labelPrintModel.setProductCode(productObj.get("ProductCode").toString());

                // PropertyList is read as one comma-separated string. The whole string becomes the
                // attribute text, and its parts go to the five property fields.
                String property = productObj.get("PropertyList").toString();
                labelPrintModel.setProductAttr(BusiUtil.formatPropertyList(property,","));

                //清空上一个商品的属性
                property1 = "";
                property2 = "";
                property3 = "";
                property4 = "";
                property5 = "";

                //取出属性列表
                String productPropertyList[] = property.split(",");
                //取出特有的属性，适用于需要用到特有属性的地方,已取前5个属性
                if(productPropertyList.length>=1){
                    property1 = productPropertyList[0];
                    if(productPropertyList.length>=2){
                        property2 = productPropertyList[1];
                        if(productPropertyList.length>=3){
                            property3 = productPropertyList[2];
                            if(productPropertyList.length>=4){
                                property4 = productPropertyList[3];
                                if(productPropertyList.length>=5){
                                    property5 = productPropertyList[4];
                                }
                            }
                        }
                    }
                }
                labelPrintModel.setProductProperty1(property1);
                labelPrintModel.setProductProperty2(property2);
                labelPrintModel.setProductProperty3(property3);
                labelPrintModel.setProductProperty4(property4);
                labelPrintModel.setProductProperty5(property5);

                try {
                    // When BarCode is absent the map returns null, and toString throws; the
                    // exception is logged and the model keeps no barcode.
                    labelPrintModel.setBarCodeStr(productObj.get("BarCode").toString());
                }catch (Exception e){

                    LogUtil.e("MultiLabelPrintForBuyActivity",e.toString());
                }

                // The LABEL_PRINT_FIRST preference defaults to 1, which means barcode first; the
                // adapter uses the same setting to show the barcode in place of the product code.
                if (PreferenceUtils.getInt(BaseActivity.suffix + "LABEL_PRINT_FIRST", 1) == 1)
                {
                    labelPrintModel.setPrintBarCodeFirst(true);
                }
                else
                {
                    labelPrintModel.setPrintBarCodeFirst(false);
                }

                labelPrintModel.setProductForm(productObj.get("ProductForm").toString());

                LogUtil.d("MultiLabelPrintForBuyActivity","attr:"+property);
                String salePrice = null;

                try {
                    // Linear scan that compares keys without regard to case; when nothing matches,
                    // salePrice stays null for parseMoneyView.
                    for (Map.Entry<String, String> entry : salePriceMap.entrySet()) {
                        if (entry.getKey().toLowerCase().equals(key.toLowerCase())) {
                            salePrice = entry.getValue();
                            break;
                        }
                    }
                }catch (Exception e){
                    salePrice = "0.00";
                    LogUtil.e("MultiLabelPrintForBuyActivity","salePrice异常:"+e.toString());
                }

                LogUtil.d("MultiLabelPrintForBuyActivity","setSalePrice:"+salePrice);
                labelPrintModel.setSalePrice(StringUtil.parseMoneyView(salePrice,MoneyDecimalDigits));

                // If UnitName or CurStoreCount is missing, the unit name falls back to
                // ProductUnitName and the product count is left unset. A UnitName already set is
                // then replaced by that fallback.
                try{
                    labelPrintModel.setProductUnitName(productObj.get("UnitName").toString());
                    labelPrintModel.setProductCount(productObj.get("CurStoreCount").toString());
                }catch (Exception e){
                    LogUtil.e("MultiLabelPrintForBuyActivity","无UnitName字段或者无CurStoreCount字段");
                    try{
                        labelPrintModel.setProductUnitName(productObj.get("ProductUnitName").toString());
                    }catch (Exception me){
                        LogUtil.e("MultiLabelPrintForBuyActivity","无ProductUnitName字段");
                    }
                }
                //临时存储要打印的商品应当打印的份数
                labelPrintModel.setPrintCount(selectedPrintCountMap.get(key));
                printModelArrayList.add(labelPrintModel);
            }
        }

        Intent intent = new Intent();
        intent.setClass(this, LabelPrintConfirmActivity.class);
        Bundle bundle = new Bundle();

        // printType 1 goes on the intent, and the model list goes in a Bundle under
        // BUNDLE_LABEL_PRINT for LabelPrintConfirmActivity to read.
        intent.putExtra("printType", 1);

        // 传递标签打印数据，让后续的activity打印
        bundle.putSerializable("printModelArrayList", printModelArrayList);

        intent.putExtra("BUNDLE_LABEL_PRINT", bundle);
        startActivity(intent);

    }

    @Override
    public void setNoData(boolean isNoData)
    {
        // Shows the empty-state view in place of the list when there are no rows.
        if (isNoData)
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



    /**
     * 获取各商品打印份数输入框是否为空的map
     *
     * @return 商品对应的输入框是否为空
     */
    public Map<String, Boolean> getIsSelectedProductEditTextEmptyMap()
    {
        return editTextEmptyMap;
    }


    /**
     * id is the combined ProductId + UnitId key.
     */
    public boolean hasSelectedProduct(String id)
    {
        return selectedProductMap.containsKey(id);
    }

    public int getSelectedProductCount(String id)
    {
        // A key with no stored count falls back to the LABEL_COUNT_SETTING preference, with 1 as
        // the default here, unlike the 0 default of defaultPrintCount.
        return selectedPrintCountMap.containsKey(id) ? selectedPrintCountMap.get(id) :
                PreferenceUtils.getInt(BaseActivity.suffix + "LABEL_COUNT_SETTING", 1);
    }

    public void setSelectedProductCount(String id, int count)
    {
        // Called from the adapter's text listener with 0 for an empty input. The count is stored
        // even for unselected keys, but only selected keys are summed into currentPrintCount,
        // which is the value onClickSelect checks.
        selectedPrintCountMap.put(id, count);

        int total = 0;
        for (String key : selectedProductMap.keySet())
        {
            total += selectedPrintCountMap.get(key);
        }
        currentPrintCount = total;

        printButton.setText("打印（" + total + "）");

        if (total > 0)
        {
            printButton.setClickable(true);
            printButton.setTextColor(ContextCompat.getColor(this, R.color.form_button_text));
        }
        else
        {
            printButton.setClickable(false);
            printButton.setTextColor(ContextCompat.getColor(this, R.color.bottom_bar_top_line));
        }
    }

    /**
     * 处理商品点击事件，切换商品的选中状态
     *
     * @param position 列表项的位置
     */
    public void onProductItemClick(int position)
    {
        // Clicks are ignored while getIsRefreshing reports true.
        if (getIsRefreshing()) return;

        if (position < listData.size())
        {
            Map<String, Object> item = listData.get(position);

            String id = item.get(MultiPrintByMerchandiseListAdapter.PARAM_ProductId).toString();
            String unitId = BusiUtil.getValueFromMap(item,"UnitId");
            if (selectedProductMap.keySet().contains(id+unitId))
            {
                selectedProductMap.remove(id+unitId);
            }
            else
            {

                // On first selection the count comes from the bill quantity and is cut to an int
                // with a minimum of 1, e.g. 3.6 gives 3 and 0.4 gives 1. defaultPrintCount is not
                // applied here.
                if (!selectedPrintCountMap.containsKey(id+unitId))
                {//选中打印份数最小为1
                    double count = StringUtil.strToDouble(item.get(isIO ? "IOCount" : "BuyCount").toString());
                    if (count < 1)
                    {
                        count = 1;
                    }
                    selectedPrintCountMap.put(id+unitId, (int) count);
                }
                selectedProductMap.put(id+unitId, item);
            }

            adapter.notifyDataSetChanged();

            // The button reads "反选" when every row is selected; its next press goes to the
            // deselect branch of onClickSelectAll because the sizes match.
            if (listData.size() == selectedProductMap.size())
            {
                selectAllButton.setText("反选");
            }
            else
            {
                selectAllButton.setText("全选");
            }

            // Same sum as in select-all, stored in totalPrintCount rather than currentPrintCount.
            int total = 0;
            for (String key : selectedProductMap.keySet())
            {
                total += selectedPrintCountMap.get(key);
            }
            totalPrintCount = total;

            printButton.setText("打印（" + total + "）");

            if (total > 0)
            {
                printButton.setClickable(true);
                printButton.setTextColor(ContextCompat.getColor(this, R.color.form_button_text));
            }
            else
            {
                printButton.setClickable(false);
                printButton.setTextColor(ContextCompat.getColor(this, R.color.bottom_bar_top_line));
            }
        }
    }

    /**
     * Builds each row from the activity's maps: whether it is selected, its count and its
     * empty-input state.
     */
    class MerchandiseAdapter extends ArrayAdapter<Map<String, Object>>
    {

        public ImageView productImage = null;
        AsyncImageLoader imageLoader = null;
        Activity activity = null;
        MultiLabelPrintForBuyActivity printActivity = null;
        private boolean loading = false;
        private String emptyHint = "";

        public MerchandiseAdapter(Activity a, List<Map<String, Object>> items)
        {
            super(a, 0, items);
            activity = a;
            printActivity = (MultiLabelPrintForBuyActivity) activity;
            imageLoader = new AsyncImageLoader(activity, BaseActivity.isHidePicture);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {

            // A new row view is inflated on every call, and the passed convertView is not reused.
            convertView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.item_merchandise_select_list, null);

            Map<String, Object> item = getItem(position);

            String productId = item.get("ProductId").toString();
            String unitId = BusiUtil.getValueFromMap(item,"UnitId");
            //数量输入框
            NumberAddMinusInputView addMinusView = (NumberAddMinusInputView) convertView.findViewById(R.id.NumberAddMinusInputView);

            //设置了自定义份数时限制最大份数
            if(PreferenceUtils.getInt(BaseActivity.suffix + "LABEL_COUNT_SETTING", 0) > 0){

                addMinusView.setMaxNumber(1000);
                LogUtil.w("MultiLabelPrintForBuyActivity","当前用户设置为自定义份数，需要加份数限制");
            } else{
                LogUtil.d("MultiLabelPrintForBuyActivity","不能限制最大份数");
            }


            // An empty input marks the key as empty and stores count 0, which lowers the total and
            // makes onPrintClick skip the product. Any other text clears the flag and stores the
            // parsed count.
            addMinusView.setOnTextChangedListener((s, start, before, count) -> {

                //无数据情况
                if(StringUtil.isStringEmpty(s.toString())){
                    printActivity.getIsSelectedProductEditTextEmptyMap().put(productId+unitId,true);
                    printActivity.setSelectedProductCount(productId+unitId,0);

                }else {
                    printActivity.getIsSelectedProductEditTextEmptyMap().put(productId+unitId,false);
                    printActivity.setSelectedProductCount(productId + unitId,
                            Integer.valueOf(addMinusView.getCount()));
                }
            });

            LinearLayout selectedLayout = (LinearLayout) convertView.findViewById(R.id.reSelectPrint);

            //打勾图标
            ImageView checkIc = (ImageView) convertView.findViewById(R.id.check_icon);

            //商品列表项点击事件
            convertView.findViewById(R.id.list_main).setOnClickListener(v -> printActivity.onProductItemClick(position));

            //当前选中商品
            if (printActivity.hasSelectedProduct(productId+unitId))
            {

                selectedLayout.setVisibility(View.VISIBLE);
                checkIc.setImageResource(R.drawable.class_check);

            }
            else
            {
                selectedLayout.setVisibility(View.GONE);
                checkIc.setImageResource(R.drawable.class_uncheck);
            }

            //商品名称显示，带商品属性和规格
            TextView productNameTV = (TextView) convertView.findViewById(R.id.productName);
            productNameTV.setText(BusiUtil.formatProductNameWithPropertyAndForm(BusiUtil.getValueFromMap(item, "ProductName"),BusiUtil.getValueFromMap(item, "ProductForm"),BusiUtil.getValueFromMap(item, "PropertyList")));

            TextView tvIoCount = (TextView) convertView.findViewById(R.id.tvIoCount);
            TextView refer_price_label = (TextView) convertView.findViewById(R.id.refer_price_label);

            String strIoCount = "";
            // With IsOpenIO equal to 1, a "进货入库单" bill shows the inbound quantity with UnitName,
            // and other bills show the purchase quantity with ProductUnitName. Otherwise no unit
            // suffix is added.
            if(BaseActivity.IsOpenIO == 1){
                strIoCount = BusiUtil.getValueFromMap(item,"UnitName");

                LogUtil.d("MultiLabelPrintForBuyActivity","selectBillStr:"+selectBillStr);
                if ("进货入库单".equals(selectBillStr))
                    refer_price_label.setText("入库量：");
                else {
                    refer_price_label.setText("进货量：");
                    strIoCount = BusiUtil.getValueFromMap(item,"ProductUnitName");
                }
            }else{
                refer_price_label.setText("进货量：");
            }

            //商品上有单位显示
            if (StringUtil.isStringNotEmpty(strIoCount))
            {

                if (isIO)
                {

                    LogUtil.d("MultiLabelPrintForBuyActivity","IOCount:"+item.get("IOCount").toString());
                    if ("进货入库单".equals(selectBillStr)) {
                        tvIoCount.setText(StringUtil.formatCount(item.get("IOCount").toString(),UserLoginInfo.getInstances().getCountDecimalDigits()) + strIoCount);
                        if(!StringUtil.formatCount(item.get("IOCount").toString(),UserLoginInfo.getInstances().getCountDecimalDigits()).equals(printActivity.getSelectedProductCount(productId+unitId)))
                            addMinusView.setCount(printActivity.getSelectedProductCount(productId+unitId));
                        else
                            addMinusView.setCount(StringUtil.formatCount(item.get("IOCount").toString(),UserLoginInfo.getInstances().getCountDecimalDigits()));
                    }
                    else {
                        tvIoCount.setText(StringUtil.formatCount(item.get("BuyCount").toString(),UserLoginInfo.getInstances().getCountDecimalDigits()) + strIoCount);
                        if(!StringUtil.formatCount(item.get("BuyCount").toString(),UserLoginInfo.getInstances().getCountDecimalDigits()).equals(printActivity.getSelectedProductCount(productId+unitId)))
                            addMinusView.setCount(printActivity.getSelectedProductCount(productId+unitId));
                        else
                            addMinusView.setCount(StringUtil.formatCount(item.get("BuyCount").toString(),UserLoginInfo.getInstances().getCountDecimalDigits()));
                    }
                    LogUtil.i("MultiLabelPrintForBuyActivity","tvIoCount.setText(IOCount)");
                }
                else
                {
                    tvIoCount.setText(StringUtil.formatCount(item.get("BuyCount").toString(),UserLoginInfo.getInstances().getCountDecimalDigits()) + strIoCount);
                    if(!StringUtil.formatCount(item.get("BuyCount").toString(),UserLoginInfo.getInstances().getCountDecimalDigits()).equals(printActivity.getSelectedProductCount(productId+unitId)))
                        addMinusView.setCount(printActivity.getSelectedProductCount(productId+unitId));
                    else
                        addMinusView.setCount(StringUtil.formatCount(item.get("BuyCount").toString(),UserLoginInfo.getInstances().getCountDecimalDigits()));
                    LogUtil.w("MultiLabelPrintForBuyActivity","tvIoCount.setText(BuyCount)");
                }

            }
            else
            {

                if (isIO)
                {
                    tvIoCount.setText(StringUtil.formatCount(item.get(isIO ? "IOCount" : "BuyCount").toString(),UserLoginInfo.getInstances().getCountDecimalDigits()));
                    if(!StringUtil.formatCount(item.get("IOCount").toString(),UserLoginInfo.getInstances().getCountDecimalDigits()).equals(printActivity.getSelectedProductCount(productId+unitId)))
                        addMinusView.setCount(printActivity.getSelectedProductCount(productId+unitId));
                    else
                        addMinusView.setCount(StringUtil.formatCount(item.get("IOCount").toString(),UserLoginInfo.getInstances().getCountDecimalDigits()));
                    LogUtil.i("MultiLabelPrintForBuyActivity","tvIoCount.setText(IOCount)");
                }
                else
                {
                    tvIoCount.setText(StringUtil.formatCount(item.get("BuyCount").toString(),UserLoginInfo.getInstances().getCountDecimalDigits()));
                    if(!StringUtil.formatCount(item.get("BuyCount").toString(),UserLoginInfo.getInstances().getCountDecimalDigits()).equals(printActivity.getSelectedProductCount(productId+unitId)))
                        addMinusView.setCount(printActivity.getSelectedProductCount(productId+unitId));
                    else
                        addMinusView.setCount(StringUtil.formatCount(item.get("BuyCount").toString(),UserLoginInfo.getInstances().getCountDecimalDigits()));
                    LogUtil.w("MultiLabelPrintForBuyActivity","tvIoCount.setText(BuyCount)");
                }
            }
            // Both values set here are overridden below, where the stored count wins or an empty
            // input is shown when that count is 0, e.g. after the user cleared the field.
            if (defaultPrintCount > 0)
            {
                addMinusView.setCount(defaultPrintCount);
            }
            if (printActivity.getSelectedProductCount(productId+unitId) == 0)
            {
                addMinusView.setCountEmpty();
            }
            else
            {
                addMinusView.setCount(printActivity.getSelectedProductCount(productId+unitId));
                addMinusView.getCount();
            }

            //商品编号显示(有条形码显示条形码，若无条形码显示商品编号)
            TextView productCodeTV = (TextView) convertView.findViewById(R.id.tvProductCode);

            String  barCode = null;
            try {
                barCode = item.get("BarCode").toString();
                LogUtil.d("MultiLabelPrintForBuyActivity","MultiLabelPrintForBuyActivity:BarCode:"+barCode);
            } catch (Exception e) {

                LogUtil.e("MultiLabelPrintForBuyActivity","BarCode获取异常"+e.toString());
            }

            // The barcode is shown only when it is non-empty and barcode-first is set; otherwise
            // the product code is shown.
            if(StringUtil.isStringNotEmpty(barCode) && PreferenceUtils.getInt(BaseActivity.suffix + "LABEL_PRINT_FIRST", 1) == 1){
                productCodeTV.setText(barCode);
                LogUtil.w("MultiLabelPrintForBuyActivity","显示条形码");

            }else{
                productCodeTV.setText(item.get("ProductCode").toString());
                LogUtil.w("MultiLabelPrintForBuyActivity","显示商品编号");
            }


            // SNManage is parsed here, and a non-zero value, together with isOpenSn, shows the SN
            // icon.
            int snManage = StringUtil.StringToInt(item.get("SNManage").toString());

            // When pictures are hidden, the whole image block is hidden and the SN icon visibility
            // is left unset.
            if(BaseActivity.isHidePicture){
                convertView.findViewById(R.id.product_image_ll).setVisibility(View.GONE);
            }else {
                convertView.findViewById(R.id.product_image_ll).setVisibility(View.VISIBLE);
                ImageView productImageView = (ImageView) convertView.findViewById(R.id.product_image);
                String productImgStr = BusiUtil.getValueFromMap(item, "ProductImg");
                // Tapping the image opens the product image through BaseActivity.baseAct.
                productImageView.setOnClickListener(v -> BaseActivity.baseAct.showProductImage(productImgStr));
                //显示商品图片
                if (StringUtil.isStringNotEmpty(productImgStr))
                {

                    imageLoader.loadDrawableByPicasso(productImageView, productImgStr,
                            R.drawable.no_photo);
                }

                ImageView snIcon = (ImageView) convertView.findViewById(R.id.sn_icon);
                if (BaseActivity.isOpenSn && snManage != 0) {
                    snIcon.setVisibility(View.VISIBLE);
                }else {
                    snIcon.setVisibility(View.GONE);
                }
            }

            return convertView;
        }
    }


    @Override
    public void onDestroy()
    {
        // Closes the printer connection held in the static PrinterInstance.mPrinter, clears
        // LabelPrintConfirmActivity.isConnected and sets the static to null.
        if(PrinterInstance.mPrinter != null){
            PrinterInstance.mPrinter.closeConnection();

            LabelPrintConfirmActivity.isConnected = false;
            PrinterInstance.mPrinter = null;
            LogUtil.d("MultiLabelPrintForBuyActivity","蓝牙已断开连接");
        }
        super.onDestroy();
    }
}
