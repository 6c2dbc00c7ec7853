/*
 * Shows the product lines of an online sale order, read-only in Mode 1 or editable in Mode 2, and
 * in edit mode lets the user give each line a warehouse and serial numbers before the edited list
 * is returned. The list arrives as a JSON intent extra, and the adapter's items are the same
 * JSONObject instances held in productList, so edits made through productList appear on the next
 * redraw. Picking a warehouse or serials opens another screen: the row index is kept in the shared
 * position field, and onActivityResult writes the reply into that line. A warehouse change starts
 * a stock query, and handle uses the reply to mark short lines red. Saving checks warehouse,
 * serial counts and stock before calling setResult(1) with the list as JSON.
 */
package com.obbedor.wise.seller.order.sale;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.ProductUtils;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.CrossImageView;
import com.obbedor.app.core.views.SelectView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.SaleOrderBusiness;
import com.obbedor.wise.seller.order.promotion.AddPTActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：订购单从线上，选择商品 <br/>
 */
public class OrderOnlineSaleProductActivity extends BaseActivity {

    /**
     * True when the order uses warehouse management. It turns on the per-line warehouse display,
     * the permission check in initData and the stock comparison in checkStockEnough.
     */
    private boolean isMultiWarehouse;
    /**
     * 1 means view only and 2 means edit. Only 2 adds the save button, and checkAndSubmit does
     * nothing in any other mode.
     */
    private int mode;
    /**
     * Holds the list that is returned on save. It is parsed from the ProductList extra, and its
     * element objects are also the adapter's items.
     */
    private JSONArray productList;
    /**
     * When set, lines whose ProductState is "0" get a red name.
     */
    private boolean redStopProduct = false;
    //当前选择仓库或序列号的商品位置
    private int position;
    /**
     * Stock per product-and-warehouse key, filled by the stock query reply. While it is null,
     * checkStockEnough reports enough stock.
     */
    private Map<String, Double> stockMap;
    /**
     * Read only in view mode, where a pending order hides the serial block for lines that have no
     * SNList.
     */
    private boolean isWaitForConfirm;
    private ProductAdapter adapter;
    /**
     * Order id, passed only to the serial detail screen.
     */
    private String saleId;
    //已清空过仓库的锁定商品
    private final Set<JSONObject> clearedLockedProducts = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_online_sale_product);
        // initData looks up views by id, so it must run after setContentView.
        initData();
    }

    private void initData() {
        isMultiWarehouse = getIntent().getBooleanExtra("IsMultiWarehouse", false);//默认仓库管理没有开启
        mode = getIntent().getIntExtra("Mode", 1);//默认查看状态
        redStopProduct = getIntent().getBooleanExtra("RedStopProduct", false);

        saleId = getIntent().getStringExtra("SaleId");
        isWaitForConfirm = getIntent().getBooleanExtra("IsWaitForConfirm", false);//在线订单是否待确定，默认不是待确定订单

        TitleBarView titleBarView = findViewById(R.id.title);
        titleBarView.setTitle("订购商品");
        // The save button exists only in edit mode.
        if (mode == 2) {
            titleBarView.setBtnRightFour("保存", v -> onSaveClick(v), "保存");
        }

        try {
            productList = new JSONArray(getIntent().getStringExtra("ProductList"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The total amount is shown as the caller passed it, while the total count on the next
        // line is computed from the lines themselves.
        String saleAmt = getIntent().getStringExtra("SaleAmt");

        double totalCount = ProductUtils.getProductTotalCount(productList);
        TextView productTotalNumTv = findViewById(R.id.tv_product_total_num);
        productTotalNumTv.setText(StringUtil.formatCount(totalCount, UserLoginInfo.getInstances().getCountDecimalDigits()));
        TextView productTotalValueTv = findViewById(R.id.tv_product_total_value);
        productTotalValueTv.setText(StringUtil.parseMoneyView(saleAmt, MoneyDecimalDigits));

        // The adapter list holds the same objects as productList, not copies. A line that fails to
        // parse as an object is skipped after its error is printed.
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < productList.length(); i++) {
            try {
                list.add(productList.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        adapter = new ProductAdapter(list);
        ListView productLv = findViewById(R.id.lv_product_list);
        productLv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The permission check runs only when warehouses can be edited, and its reply is handled
        // in handle.
        if (isMultiWarehouse && mode == 2) {
            String userId = UserLoginInfo.getInstances().getUserId();
            checkWarehousePermission(userId);
        }
    }

    /**
     * Row adapter. Each row's listeners capture that row's JSONObject and its index.
     */
    class ProductAdapter extends ArrayAdapter<JSONObject> {

        List<JSONObject> items = new ArrayList<>();

        ProductAdapter(List<JSONObject> list) {
            // Resource id 0 is passed because getView inflates its own layout rather than the one
            // the base class would use.
            super(OrderOnlineSaleProductActivity.this, 0, list);
            items = list;
        }

        @NonNull
        @Override
        public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // Every call builds a new view, so colors and visibility start from the layout
            // defaults. A red name set from ShowRed therefore goes away on a later redraw once
            // ShowRed is false.
            View view = getLayoutInflater().inflate(R.layout.item_order_online_sale_product, null);
            final JSONObject product = items.get(position);
            try {
                TextView productNameTv = view.findViewById(R.id.tv_product_name);
                productNameTv.setText(ProductUtils.getProductNameWithSpecificationProperty(product));
                if (redStopProduct &&
                        BusiUtil.getValue(product, "ProductState").equals("0")) {
                    TextView productNameTV1 = view.findViewById(R.id.tv_product_name);
                    productNameTV1.setTextColor(getResources().getColor(R.color.red));
                }
                // The serial block is shown only for SNManage "1". It is hidden while editing with
                // IO open, and in that case checkAndSubmit also skips the serial count check.
                if (BusiUtil.getValue(product, "SNManage").equals("1")) {
                    if (mode == 2 && UserLoginInfo.getInstances().getIsOpenIO()) {
                        View ll = view.findViewById(R.id.ll_sn_info);
                        ll.setVisibility(View.GONE);
                    } else {
                        View ll = view.findViewById(R.id.ll_sn_info);
                        ll.setVisibility(View.VISIBLE);
                    }
                }
                Button must_add_sn_btn = (Button) view.findViewById(R.id.must_add_sn_btn);
                LinearLayout manual_add_sn_view = view.findViewById(R.id.io_in_detail_ll_code_btn);

                EditText amount = view.findViewById(R.id.amount);
                // The count box only displays a number; serials are added through the buttons.
                amount.setEnabled(false);
                // Display rule, checked in order. A stored SNList shows its length, so three
                // serials show "3". Otherwise a pending order in view mode hides the serial block,
                // a non-pending order in view mode shows SaleCount, and edit mode shows "0".
                if (StringUtil.isStringNotEmpty(BusiUtil.getValue(product, "SNList"))) {
                    JSONArray snJsonArray = null;
                    try {
                        snJsonArray = new JSONArray(BusiUtil.getValue(product, "SNList"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    amount.setText(StringUtil.intToString(snJsonArray.length()));
                } else if (mode == 1 && isWaitForConfirm) {//待确定订单处于查看状态
                    View ll = view.findViewById(R.id.ll_sn_info);
                    ll.setVisibility(View.GONE);
                } else if (mode == 1 && !isWaitForConfirm) {
                    amount.setText(BusiUtil.getValue(product, "SaleCount"));
                } else if (mode == 2) {
                    amount.setText("0");
                }

                // Both buttons launch screens with request code 12, so applySnResult handles the
                // reply from either one.
                must_add_sn_btn.setOnClickListener(v -> startSnSelect(product, position, v));
                manual_add_sn_view.setOnClickListener(v -> startScanSn(amount, product, position, v));
                if (mode == 1) {//查看状态隐藏
                    must_add_sn_btn.setVisibility(View.GONE);
                    manual_add_sn_view.setVisibility(View.GONE);
                    // In view mode the detail link takes the place of the two add buttons.
                    view.findViewById(R.id.sn_detail).setVisibility(View.VISIBLE);
                }
                view.findViewById(R.id.sn_detail).setOnClickListener(v -> showSnDetail(product, v));

                // ShowRed is written by checkStockEnough after a stock reply.
                if (BusiUtil.getValue(product, "ShowRed", false)) {
                    TextView productNameTV1 = view.findViewById(R.id.tv_product_name);
                    productNameTV1.setTextColor(getResources().getColor(R.color.red));
                }

                TextView price = view.findViewById(R.id.tv_price);
                // Shows "price*count unit". With SalePrice 12.5, SaleCount "2" and unit "box", the
                // text is the price formatted with MoneyDecimalDigits followed by "*2box".
                price.setText(StringUtil.parseMoneyView(StringUtil.parseMoneyEdit(product.getString("SalePrice"),
                        MoneyDecimalDigits), MoneyDecimalDigits) + "*" + product.getString("SaleCount") + product.getString("ProductUnitName"));

                //显示商品自定义标签
                TextView tvProduct = view.findViewById(R.id.tv_product);
                ProductUtils.setLabelDataToView(tvProduct, BusiUtil.getValue(product, "ProductLabel"));

                if (isMultiWarehouse) {//显示仓库名称或选择仓库按钮
                    String warehouseName = product.getString("WarehouseName");
                    // View mode shows the warehouse name as plain text, and edit mode shows a
                    // selectable field.
                    if (mode == 1) {
                        TextView warehouseTv = view.findViewById(R.id.tv_warehouse);
                        warehouseTv.setText(warehouseName);
                        warehouseTv.setVisibility(View.VISIBLE);
                    } else {
                        String warehouseId = product.getString("WarehouseId");
                        SelectView warehouseSv = view.findViewById(R.id.sv_warehouse);
                        warehouseSv.setText(warehouseName);
                        warehouseSv.setVisibility(View.VISIBLE);
                        // A locked line loses its warehouse both on screen and in productList. The
                        // empty WarehouseId then blocks saving in checkAndSubmit until a new
                        // warehouse is picked. This runs only on the first draw of the row.
                        if (BusiUtil.getValue(product, "IsLocked").equals("1") && clearedLockedProducts.add(product)) {//已锁定，清空仓库
                            // Writing through productList reaches the same object as product, so
                            // checkAndSubmit and the returned list both see the cleared values.
                            warehouseSv.setText("");
                            warehouseId = "";
                            productList.getJSONObject(position).put("WarehouseId", "");
                            productList.getJSONObject(position).put("WarehouseName", "");
                        }

                        warehouseSv.setViewState(true);
                        // The lambda needs an effectively final copy. The copy is taken after the
                        // clearing, so a cleared locked line opens the picker with no warehouse
                        // preselected.
                        final String selectedWarehouseId = warehouseId;
                        warehouseSv.setOnClickListener(v -> selectWarehouseAt(position, selectedWarehouseId, v));
                    }
                } else {//仓库管理不开启，'价格'显示在最左侧
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) price.getLayoutParams();
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    price.setLayoutParams(params);
                }

                ImageView extraIv = view.findViewById(R.id.iv_extra);
                CrossImageView pictureMiv = view.findViewById(R.id.miv_package);
                if (product.has("PackageDetail")) {//套餐
                    extraIv.setImageResource(R.drawable.order_product_tc);
                    extraIv.setVisibility(View.VISIBLE);
                    if (mode == 1) {//查看状态才显示套餐明细
                        view.findViewById(R.id.rl_product).setOnClickListener(v -> openPackage(product, v));
                    }
                    // A package thumbnail is built from its component list, while a single product
                    // uses ProductImg.
                    JSONArray packageDetail = product.getJSONArray("PackageDetail");
                    pictureMiv.setImages(packageDetail);
                } else {
                    pictureMiv.setSingleImage(product.getString("ProductImg"));
                    // The has() check keeps lines without Ext3 from throwing. Ext3 "1" adds the
                    // other badge.
                    if (product.has("Ext3") && product.getString("Ext3").equals("1")) {
                        extraIv.setImageResource(R.drawable.order_product_tj);
                        extraIv.setVisibility(View.VISIBLE);
                    }
                }
            } catch (JSONException e) {
                // A JSONException, such as a missing SalePrice or WarehouseName, stops the rest of
                // the row from being filled, and the partly filled view is still returned.
                e.printStackTrace();
            }
            return view;
        }

        /**
         * The row index is stored in the activity field before launching, because onActivityResult
         * uses that field to find the line. NeedReturnCount is sent as the count, and the current
         * SNList goes along when present.
         */
        void startSnSelect(final JSONObject product, int position, final View v) {
            OrderOnlineSaleProductActivity.this.position = position;
            Intent intent = new Intent();
            intent.setAction(WiseActions.SelectSn_Action);
            intent.putExtra("classType", "OnlineOrder");
            intent.putExtra("ProductId", BusiUtil.getValue(product, "ProductId"));
            intent.putExtra("WarehouseId", BusiUtil.getValue(product, "WarehouseId"));
            intent.putExtra("BranchName", UserLoginInfo.getInstances().getBranchName());
            intent.putExtra("WarehouseName", BusiUtil.getValue(product, "WarehouseName"));
            intent.putExtra("Position", position);
            intent.putExtra("IONCount", BusiUtil.getValue(product, "NeedReturnCount"));//出入库数量
            if (StringUtil.isStringNotEmpty(BusiUtil.getValue(product, "SNList")))
                intent.putExtra("SNList", BusiUtil.getValue(product, "SNList").toString());
            startActivityForResult(intent, 12);
        }

        /**
         * Refuses to open the scanner when the count in the row already equals NeedReturnCount.
         * For example, NeedReturnCount "2" with the box showing "2" gives the alert, while "1"
         * lets scanning go ahead. Both values are compared as doubles, so "2" and "2.0" match.
         */
        void startScanSn(EditText amount, JSONObject product, int position, final View v) {
            String amountSale = amount.getText().toString();
            if (StringUtil.strToDouble(BusiUtil.getValue(product, "NeedReturnCount")) == StringUtil.strToDouble(amountSale)) {
                alert("序列号数量已满");
                return;
            }
            OrderOnlineSaleProductActivity.this.position = position;
            Intent intent = new Intent(WiseActions.SaleAddandIOoutScanSNCapture_Action);
            intent.putExtra("ClassType", "OnlineOrder");
            intent.putExtra("ScanHint", "请扫描商品 序列号");
            intent.putExtra("IsBusiContinuousScan", true);
            intent.putExtra("IsScanSaleSN", true);
            intent.putExtra("Position", position);
            intent.putExtra("ProductObj", product.toString());
            intent.putExtra("IONCount", BusiUtil.getValue(product, "NeedReturnCount"));//出入库数量
            intent.putExtra("ProductId", BusiUtil.getValue(product, "ProductId"));
            intent.putExtra("WarehouseId", BusiUtil.getValue(product, "WarehouseId"));
            if (StringUtil.isStringNotEmpty(BusiUtil.getValue(product, "SNList")))
                intent.putExtra("SNList", BusiUtil.getValue(product, "SNList").toString());
            startActivityForResult(intent, 12);
        }

        //查看商品的序列号明细
        void showSnDetail(JSONObject product, final View v) {
            // Started with plain startActivity through BaseActivity.baseAct, so no result comes
            // back. The line is identified by the order id and RelateSaleDetailId.
            Intent intent = new Intent();
            intent.setAction(WiseActions.SNDisplayActivity_Action);
            intent.putExtra("ProductId", BusiUtil.getValue(product, "ProductId"));
            intent.putExtra("BusiDetailId", BusiUtil.getValue(product, "RelateSaleDetailId"));
            intent.putExtra("BusiId", saleId);
            intent.putExtra("IsIO", false);
            intent.putExtra("ProductName", BusiUtil.getValue(product, "ProductName"));
            BaseActivity.baseAct.startActivity(intent);
        }

        void openPackage(JSONObject product, final View v) {
            openPackageDetail(product);
        }
    }

    /**
     * Turns each package component into a map. PTCount is renamed to SaleCount, PTPrice to
     * SalePrice and IsDecimal1 to IsDecimal, and UnitName is copied into both unit keys. The list
     * is passed through the static AddPTActivity.listData, which is set before startActivity.
     */
    private void openPackageDetail(JSONObject product) {
        try {
            Intent intent = new Intent();
            intent.setClass(OrderOnlineSaleProductActivity.this, AddPTActivity.class);
            intent.putExtra("IsFromOrderLine", true);
            intent.putExtra("ptname", product.getString("ProductName"));
            intent.putExtra("ptprice", product.getString("SalePrice"));
            intent.putExtra("showDetail", true);
            intent.putExtra("PTId", product.getString("PTId"));
            JSONArray ptdetail = product.getJSONArray("PackageDetail");
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = 0; i < ptdetail.length(); i++) {
                Map<String, Object> map = new HashMap<>();
                map.put("UnitName", BusiUtil.getValue(ptdetail.getJSONObject(i), "UnitName"));
                map.put("ProductUnitName", BusiUtil.getValue(ptdetail.getJSONObject(i), "UnitName"));
                map.put("ProductCode", BusiUtil.getValue(ptdetail.getJSONObject(i), "ProductCode"));
                map.put("ProductForm", BusiUtil.getValue(ptdetail.getJSONObject(i), "ProductForm"));
                map.put("ProductId", BusiUtil.getValue(ptdetail.getJSONObject(i), "ProductId"));
                map.put("SaleCount", BusiUtil.getValue(ptdetail.getJSONObject(i), "PTCount"));
                map.put("SalePrice", BusiUtil.getValue(ptdetail.getJSONObject(i), "PTPrice"));
                map.put("PropertyList", BusiUtil.getValue(ptdetail.getJSONObject(i), "PropertyList"));
                map.put("ProductName", BusiUtil.getValue(ptdetail.getJSONObject(i), "ProductName"));
                map.put("ProductUnit", BusiUtil.getValue(ptdetail.getJSONObject(i), "ProductUnit"));
                map.put("ProductImg", BusiUtil.getValue(ptdetail.getJSONObject(i), "ProductImg"));
                map.put("IsDecimal", BusiUtil.getValue(ptdetail.getJSONObject(i), "IsDecimal1"));
                map.put("ProductState", BusiUtil.getValue(ptdetail.getJSONObject(i), "ProductState"));
                list.add(map);
            }
            AddPTActivity.listData = list;
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the row index for applyWarehouseResult, then opens the picker.
     */
    void selectWarehouseAt(int position, String warehouseId, View v) {
        this.position = position;
        startWarehouseSelect(warehouseId);
    }

    /**
     * Request code 2 sends the reply to applyWarehouseResult. SelectedId carries the line's
     * current warehouse, which is empty for a cleared locked line.
     */
    void startWarehouseSelect(String warehouseId) {
        Intent intent = new Intent();
        intent.putExtra("SelectedId", warehouseId);
        intent.putExtra("ActionType", "1");
        intent.putExtra("ClassType", WiseActions.SaleAdd_Action);
        intent.setAction(WiseActions.CommonHasHeadSelect_Action);
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A reply with no data intent changes nothing.
        if (intent == null) return;
        if (requestCode == 2) {
            applyWarehouseResult(intent);
        } else if (requestCode == 12) {//选择sn序列号
            applySnResult(intent);
        }
    }

    /**
     * Writes the picked Id and Name into the line at the stored position. For a package line,
     * every component also gets the warehouse id, because buildProductDetailArray sends the
     * components rather than the package to the stock query.
     */
    private void applyWarehouseResult(Intent intent) {
        try {
            JSONObject product = productList.getJSONObject(position);
            product.put("WarehouseId", intent.getStringExtra("Id"));
            product.put("WarehouseName", intent.getStringExtra("Name"));
            if (StringUtil.isStringNotEmpty(BusiUtil.getValue(product, "PTId"))) {
                JSONArray detailArray = product.getJSONArray("PackageDetail");
                for (int j = 0; j < detailArray.length(); j++) {
                    JSONObject detailObject = detailArray.getJSONObject(j);
                    detailObject.put("WarehouseId", intent.getStringExtra("Id"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This redraw shows the new warehouse name, and the stock reply redraws again with the red
        // marks.
        adapter.notifyDataSetChanged();
        refreshStock();//修改订购仓库后，要判断库存是否充足
    }

    /**
     * Stores the returned SNList string without parsing it; getView and checkAndSubmit parse it
     * when they need it.
     */
    private void applySnResult(Intent intent) {
        try {
            productList.getJSONObject(position).put("SNList", intent.getStringExtra("SNList"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
    }

    private void refreshStock() {
        try {
            // The reply is handled in handle under the action ACT_queryProductStock.
            saleAndstorageBusiness.queryProductListStock(buildProductDetailArray());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //构建订购商品的参数:根据仓库ID和商品ID
    private JSONArray buildProductDetailArray() throws JSONException {
        // Flattens the order. A package line with a non-empty PTId adds each of its component
        // objects, and a plain line adds itself. One plain line plus a package of three components
        // gives four entries, all live objects rather than copies.
        JSONArray detailArray = new JSONArray();
        for (int i = 0; i < productList.length(); i++) {
            JSONObject productObject = productList.getJSONObject(i);
            if (StringUtil.isStringNotEmpty(BusiUtil.getValue(productObject, "PTId"))) {//包含套餐明细
                try {
                    JSONArray ptdetail = productObject.getJSONArray("PackageDetail");
                    for (int j = 0; j < ptdetail.length(); j++) {
                        JSONObject detailObject = ptdetail.getJSONObject(j);
                        detailObject.put("WarehouseId", BusiUtil.getValue(detailObject, "WarehouseId"));
                        detailArray.put(detailObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                detailArray.put(productObject);
            }
        }
        return detailArray;
    }

    @Override
    public void handle(Object data, MessageType messageType) {
        try {
            // Only BusinessData replies are handled. A failed reply shows its RP_Message in a
            // dialog, whatever the action was.
            if (data instanceof BusinessData) {
                BusinessData bd = (BusinessData) data;
                if (bd.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    // Reply to the request sent by checkWarehousePermission.
                    if ("ACT_SaleOder_isUserHasWarehousePerm".equals(bd.getActionName())) {
                        if (bd.getData().get("Data") instanceof JSONArray) {
                            JSONArray result = bd.getData().getJSONArray("Data");
                            if (0 < result.length() && !result.getJSONObject(0).getBoolean("Perm")) {//没有仓库权限
                                JSONObject product = adapter.items.get(0);
                                product.put("WarehouseId", "");
                                product.put("WarehouseName", "");
                                if (StringUtil.isStringNotEmpty(BusiUtil.getValue(product, "PTId"))) {
                                    JSONArray detailArray = product.getJSONArray("PackageDetail");
                                    for (int j = 0; j < detailArray.length(); j++) {
                                        JSONObject detailObject = detailArray.getJSONObject(j);
                                        detailObject.put("WarehouseId", "");
                                    }
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } else if ("ACT_queryProductStock".equals(bd.getActionName())) {
                        JSONArray array = bd.getData().getJSONArray(BusinessData.PARAM_DATA);
                        // The LockStockMap extra from the caller is included when the stock map is
                        // built. checkStockEnough then compares its keys with
                        // product-and-warehouse keys built from the lines.
                        stockMap = ProductUtils.constructProductStockMapForMultiWarehouse(array, (Map) getIntent().getSerializableExtra("LockStockMap"));
                        // Here the shortage only triggers a toast; whether saving may go ahead is
                        // decided again in checkAndSubmit.
                        if (!checkStockEnough()) {//库存不足
                            if (UserLoginInfo.getInstances().getIsAllowNegativeInventory()) {
                                showToastMessage("标红商品（数量）库存不足，继续将导致负库存");
                            } else {
                                showToastMessage("标红商品（数量）库存不足，无法销售");
                            }
                        }
                        // The redraw picks up the ShowRed values just written.
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    String message = bd.getData().getString(BusinessData.RP_Message);
                    sendMessageToActivity(message, MessageType.SHOW_DIALOG);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true without checking when warehouses are off or no stock reply has arrived yet.
     * Otherwise each stockMap key is compared with the ordered count for the same key: stock 5
     * against a count of 8 is short, while 8 against 8 is enough. If any key is short, each line's
     * ShowRed is set from its own state and false is returned. If none is short, all ShowRed flags
     * are cleared.
     */
    private boolean checkStockEnough() {
        if (isMultiWarehouse) {
            if (stockMap != null) {
                try {
                    Map<String, Double> productCountMap = ProductUtils.constructProductCountMapForMultiWarehouse(productList);
                    Map<String, Boolean> productStates = new HashMap<>();
                    boolean hasStrangeProduct = false;
                    for (String productId : stockMap.keySet()) {
                        boolean enough = stockMap.get(productId) >= productCountMap.get(productId);
                        if (!enough) {
                            hasStrangeProduct = true;
                        }
                        productStates.put(productId, enough);
                    }
                    if (hasStrangeProduct) {
                        for (int i = 0; i < productList.length(); i++) {
                            JSONObject product = productList.getJSONObject(i);
                            if (StringUtil.isStringNotEmpty(BusiUtil.getValue(product, "PTId"))) {
                                JSONArray packageDetails = product.getJSONArray("PackageDetail");
                                boolean packageShort = false;
                                for (int j = 0; j < packageDetails.length(); j++) {
                                    JSONObject productDetail = packageDetails.getJSONObject(j);
                                    // Components are keyed with the package line's warehouse, the
                                    // same one applyWarehouseResult copies into them.
                                    String productKey = productDetail.getString("ProductId") + product.getString("WarehouseId");
                                    // The first short component marks its package red and ends the
                                    // scan of this package. Later rows are still checked.
                                    if (productStates.containsKey(productKey) && !productStates.get(productKey)) {
                                        packageShort = true;
                                        break;
                                    }
                                }
                                // Red exactly when some component of this package is short.
                                product.put("ShowRed", packageShort);//显示红色商品名称
                            } else {
                                // A plain line's key is ProductId followed by WarehouseId, so "P1"
                                // and "W2" give "P1W2".
                                String key = product.getString("ProductId") + product.getString("WarehouseId");
                                if (!productStates.get(key)) {
                                    product.put("ShowRed", true);//显示红色商品名称
                                } else {
                                    product.put("ShowRed", false);
                                }
                            }
                        }
                        return false;
                    } else {
                        for (int i = 0; i < productList.length(); i++) {
                            JSONObject product = productList.getJSONObject(i);
                            product.put("ShowRed", false);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Bound to the title bar save button, which only edit mode shows.
     */
    final void onSaveClick(final View v) {
        checkAndSubmit();
    }

    /**
     * Checks run line by line and stop at the first problem. First comes an empty WarehouseId.
     * Then, for SNManage "1" lines when IO is off, a missing SNList or one whose length differs
     * from SaleCount fails; SaleCount "3" with two serials fails. Stock is checked only after
     * every line passes.
     */
    private void checkAndSubmit() {
        if (mode == 2) {
            for (int i = 0; i < productList.length(); i++) {
                try {
                    JSONObject product = productList.getJSONObject(i);
                    if (StringUtil.isStringEmpty(product.getString("WarehouseId"))) {
                        showToastMessage("请选择仓库");
                        return;
                    }
                    if (product.get("SNManage").toString().equals("1")) {//判断序列号
                        if (!UserLoginInfo.getInstances().getIsOpenIO()) {
                            if (!StringUtil.isStringNotEmpty(BusiUtil.getValue(product, "SNList"))) {
                                alert("序列号商品数量和序列号数量不一致，请选择序列号");
                                return;
                            }
                            JSONArray SNJsonArray = null;
                            try {
                                SNJsonArray = new JSONArray(BusiUtil.getValue(product, "SNList"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (SNJsonArray.length() != StringUtil.StringToInt(BusiUtil.getValue(product, "SaleCount"))) {
                                alert("序列号商品数量和序列号数量不一致，请选择序列号");
                                return;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // On a shortage, if negative stock is allowed, the user confirms and submitAndFinish
            // returns the list. Otherwise a toast blocks the save and the screen stays open.
            if (!checkStockEnough()) {//库存不足
                if (UserLoginInfo.getInstances().getIsAllowNegativeInventory()) {
                    confirm("标红商品（数量）库存不足，继续将导致负库存", (dialogInterface, which) -> submitAndFinish(dialogInterface, which));
                } else {
                    showToastMessage("标红商品（数量）库存不足，无法销售");
                }
            } else {
                Intent intent = new Intent();
                intent.putExtra("ProductList", productList.toString());
                // The caller receives result code 1 with the edited list as JSON.
                setResult(1, intent);
                finish();
            }
        }
    }

    /**
     * Called from the confirm dialog's listener. It returns the list the same way the direct save
     * path does.
     */
    final void submitAndFinish(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent();
        intent.putExtra("ProductList", productList.toString());
        setResult(1, intent);
        finish();
    }

    /**
     * Collects the distinct non-empty warehouse ids of the lines, so lines in W1, W1 and W2 send
     * two entries. Nothing is sent when no line has a warehouse. The reply is handled in handle.
     */
    private void checkWarehousePermission(String userId) {
        try {
            Set<String> warehouseSet = new HashSet<>();
            for (int i = 0; i < productList.length(); i++) {
                JSONObject jo = productList.getJSONObject(i);
                String warehouseId = jo.getString("WarehouseId");
                if (StringUtil.isStringNotEmpty(warehouseId)) {
                    warehouseSet.add(warehouseId);
                }
            }
            Iterator<String> warehouseIt = warehouseSet.iterator();
            JSONArray paramsArray = new JSONArray();
            while (warehouseIt.hasNext()) {
                JSONObject warehouseJo = new JSONObject();
                String warehouseId = warehouseIt.next();
                warehouseJo.put("WarehouseId", warehouseId);
                paramsArray.put(warehouseJo);
            }
            if (paramsArray.length() > 0) {
                new SaleOrderBusiness(this).isUserHasWarehousePerm(userId, paramsArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
