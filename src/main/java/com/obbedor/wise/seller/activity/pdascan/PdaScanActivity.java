/*
 * Collects products scanned by a handheld barcode gun into a list that is later handed to
 * whichever bill screen opened it: sale, sale order, sale or purchase return, purchase, purchase
 * order, transfer and others. Text arriving in the scan box triggers a server query through
 * SaleAndStorageBusiness, and handle() receives the answer. handle() either raises the count of a
 * matching row or builds a new row map with toProductMap, sometimes holding it in pendingProduct
 * while continueScanDialog asks for count, price, unit or serial numbers. Rows live in the static
 * listData, and the static classNameforpda decides which count and price keys (SaleCount,
 * BuyCount, ReturnCount, TranCount or Count) every method reads and writes. onCreate sets
 * classNameforpda from the "class" extra before the first toProductMap call; onDoneClick computes
 * amounts, pushes each row into the caller's static list, clears listData and finishes.
 */
package com.obbedor.wise.seller.activity.pdascan;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.DoubleUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.ProductUtils;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.validator.Validator;
import com.obbedor.app.core.views.BusiContinueScanProductDialog;
import com.obbedor.app.core.views.SelectGoodsBySerialDialog;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.buy.PurchasedAddActivity;
import com.obbedor.wise.seller.activity.goods.buy.PurchasedReturnAddActivity;
import com.obbedor.wise.seller.activity.goods.buy.order.PurchasedOrderAdd;
import com.obbedor.wise.seller.activity.goods.inventory.InventoryCountsNewActivity;
import com.obbedor.wise.seller.activity.goods.inventory.InventoryProductDialog;
import com.obbedor.wise.seller.activity.goods.sale.SaleAddActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleAddForMultiWarehouseActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleReturnAddActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleReturnAddForMultiWarehouseActivity;
import com.obbedor.wise.seller.activity.goods.sale.order.SaleOrderAdd;
import com.obbedor.wise.seller.activity.goods.sale.order.SaleOrderAddForMultiWarehouseActivity;
import com.obbedor.wise.seller.activity.goods.transfer.TransferAddActivity;
import com.obbedor.wise.seller.adapter.MerchandiseListAdapter;
import com.obbedor.wise.seller.adapter.PdaScanAdapter;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PDA扫描的是扫描枪 就用这个类
 */

public class PdaScanActivity extends BaseActivity {
    /**
     * 是否验证销售金额(仅用于PDA扫描)：0-否，1-是
     */
    public static int IsCheckSalePriceForPda = 0;
    /**
     * Fully qualified class name of the calling bill screen, taken from the "class" extra. Because
     * it is static, a launch without that extra keeps the previous session's value. The static
     * helpers isSale, isSaleReturn and isPurReturn read it without needing an instance.
     */
    public static String classNameforpda = "";
    public static String isDecimal = "0";
    /**
     * Rows of the current scan session, one map per product line: the server's fields plus the
     * count, price and unit keys added here. The adapter wraps this same list, so in-place changes
     * only appear after refreshList calls notifyDataSetChanged. It is emptied on entry, on cancel,
     * on the back key and after onDoneClick hands the rows off. Most new rows go in at index 0, so
     * the latest scan sits on top.
     */
    public static List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();

    /**
     * Not assigned in this class. toProductMap stamps both values onto every new row, and
     * setupScanListeners gives them to the dialog for multi-warehouse sales.
     */
    public static String defaultWarehouseid = "";
    public static String defaultWarehouseName = "";

    /**
     * True selects the retail prices (SalePrice, LSPrice); false selects the wholesale prices
     * (PFPrice, NormalPFPrice). onCreate changes it only for SaleType 0 or 1, so any other extra
     * leaves the static value from before.
     */
    public static boolean saleTypeforpda = true;
    public static String priceMode = "";
    Button confirmButton;
    /**
     * Sends the scan queries. Their answers come back to handle(), which tells them apart by
     * action name.
     */
    SaleAndStorageBusiness scanBusiness = null;
    /**
     * Taken from the BillType extra, -1 when absent, and passed unchanged into every barcode
     * query.
     */
    int billType;// 业务类型

    private ListView listView;

    /**
     * A PdaScanAdapter over listData. dispatchTouchEvent casts it back to reach
     * resetLongPressFlag.
     */
    private ArrayAdapter adapter;
    EditText scanEdit;//主页面扫描框
    /**
     * Text of the latest scan. handle() shows it in the dialog for a new product, and reuses it
     * for the fallback barcode query when a serial lookup says the code is not a serial.
     */
    String lastBarCode;
    private SaleAndStorageBusiness businessHelper;
    private SelectGoodsBySerialDialog serialDialog;
    /**
     * Index into listData that dialog edits, unit switches, serial results and removals apply to.
     * A list tap sets it to the tapped row. handle() sets it to the matching serial-managed row,
     * or to 0 for a pending new product.
     */
    int selectedPosition = 0; // 选中的行
    /**
     * Shared edit dialog, created once in onCreate and refilled before every show.
     */
    BusiContinueScanProductDialog continueScanDialog = null;//继续扫描弹出框
    private InventoryProductDialog inventoryDialog = null;

    String warehouseId = "";//仓库id
    private String warehouseName = "";//仓库名称

    /**
     * ProductList array from the latest serial-number query. showSerialDialog lists it, and
     * setSelectProduct reads the chosen entry by the same index.
     */
    private JSONArray productList = null;// 序列号商品
    /**
     * A scanned product not yet placed in listData. While it is non-empty, unit switches and
     * serial-number results write into it instead of into listData.get(selectedPosition). Every
     * path that inserts it into the list replaces it with a fresh empty map, so the size check
     * keeps working.
     */
    Map<String, Object> pendingProduct = new HashMap<>();// 待确认的商品
    private boolean hasDialog = false;// 是否需要先弹出框

    /**
     * From the ContactName extra; passed to the dialog fillers and to the serial-code query.
     */
    private String contactName = "";// 单据往来单位

    /**
     * Reads the launch extras and builds the first row from the ProInfo JSON. For sale-type
     * callers it then checks stock and minimum price, and finally wires the list and listeners. A
     * stock failure with negative stock disallowed finishes the screen before the adapter is ever
     * set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pda_scan_list);
        // The list is static, so rows from an earlier session would otherwise reappear here.
        listData.clear();
        TitleBarView title = (TitleBarView) findViewById(R.id.titleBar);
        title.setTitle("PDA扫描");

        continueScanDialog = BusiContinueScanProductDialog.createDialog(this);
        inventoryDialog = InventoryProductDialog.createDialog(this);
        scanBusiness = new SaleAndStorageBusiness(this);
        // JSON of the product that opened the screen. The toProductMap call below turns it into
        // row 0; a parse failure is only printed, and the row keeps whatever keys were copied
        // before it.
        String ProInfo = getIntent().getStringExtra("ProInfo");// 传递过来的商品信息
        warehouseId = getIntent().getStringExtra("WarehouseId");// 传递过来的仓库id
        warehouseName = getIntent().getStringExtra("WarehouseName");// 传递过来的仓库名称
        confirmButton = (Button) findViewById(R.id.selectAllBtn);
        scanEdit = (EditText) findViewById(R.id.edit_for_pda);
        scanEdit.setFocusable(true);
        scanEdit.requestFocus();
        businessHelper = new SaleAndStorageBusiness(this);
        // Must run before toProductMap, which picks its default count and price keys from
        // classNameforpda.
        if (getIntent().hasExtra("class")) {
            classNameforpda = getIntent().getStringExtra("class");
        }
        if (getIntent().hasExtra("IsHasDialog")) {
            hasDialog = getIntent().getBooleanExtra("IsHasDialog", false);
        }
        if (InventoryCountsNewActivity.class.getName().equals(classNameforpda)) {
            confirmButton.setText("确认");

        }

        billType = getIntent().getIntExtra("BillType", -1);

        // SaleType 0 means retail and 1 wholesale. With the -1 default neither branch runs, and
        // the static flag keeps its old value.
        if (getIntent().getIntExtra("SaleType", -1) == 0) {

            saleTypeforpda = true;
        } else if (getIntent().getIntExtra("SaleType", -1) == 1) {
            saleTypeforpda = false;
        }

        if (getIntent().hasExtra("ContactName")) {
            contactName = getIntent().getStringExtra("ContactName");
        }

        if (listData == null) {
            listData = new ArrayList<Map<String, Object>>();
        }


        // Becomes row 0, which the stock and price checks below read directly as listData.get(0)
        // while selectedPosition is still 0.
        listData.add(toProductMap(ProInfo));


        title.setBtnLeftOnClickListener(new LeftBackClickListener(PdaScanActivity.this));

        // Sale-type callers check the opening product. When the IsSn extra is true, the product
        // came from a serial scan and only the price check in the else branch runs.
        if (isSale()) {
            if (!getIntent().getBooleanExtra("IsSn", false)) {
                // The requested quantity in base units is one of the current unit times its ratio,
                // with a ratio of "0" counted as 1. With curUnitRatio 12 the count is 12, and
                // stock of exactly 12 already fails because the test is less-than-or-equal. Sale
                // orders skip this stock test entirely.
                String countStr = listData.get(selectedPosition).get("curUnitRatio").toString();
                countStr = "0".equals(countStr) ? "1" : countStr;
                Double count = 1 * StringUtil.strToDouble(countStr);
                //判断是否开单时负库存开启
                //判断库存是否小于当前添加的数量
                if (StringUtil.strToDouble((listData.get(0).get("CurStoreCount").toString())) <= count && !SaleOrderAdd.class.getName().equals(classNameforpda)) {
                    // Without negative stock allowed, the toast names transfer or sale depending
                    // on the caller. The screen then closes without a result, and return stops the
                    // rest of onCreate.
                    if (!BaseActivity.isAllowNegativeInventory) {
                        AndroidUtil.showToastMessage(this, TransferAddActivity.class.getName().equals(classNameforpda) ? "库存不足，无法调拨" : "库存不足，无法销售", 0);
                        finish();
                        return;
                    } else {
                        AndroidUtil.showToastMessage(this, "库存不足，继续操作将会导致负库存", 0);
                    }
                } else {
                    //判断当前明细销售价是否低于商品管理中设置的“最低销售价”且要给提示
                    if (IsCheckSalePriceForPda == 1 && saleTypeforpda) {
                        if (StringUtil.strToDouble((listData.get(0).get("SalePrice").toString())).compareTo(
                                StringUtil.strToDouble((listData.get(0).get("LowerPrice").toString()))) < 0) {
                            AndroidUtil.showToastMessage(this, "当前售价低于最低售价", 0);
                        }
                    } else {
                        if (StringUtil.strToDouble((listData.get(0).get("PFPrice").toString())).compareTo(
                                StringUtil.strToDouble((listData.get(0).get("LowerPrice").toString()))) < 0) {
                            AndroidUtil.showToastMessage(this, "当前售价低于最低售价", 0);
                        }
                    }
                }
            } else {
                //判断当前明细销售价是否低于商品管理中设置的“最低销售价”且要给提示
                if (IsCheckSalePriceForPda == 1 && saleTypeforpda) {
                    if (StringUtil.strToDouble((listData.get(0).get("SalePrice").toString())).compareTo(
                            StringUtil.strToDouble((listData.get(0).get("LowerPrice").toString()))) < 0) {
                        AndroidUtil.showToastMessage(this, "当前售价低于最低售价", 0);
                    }
                } else {
                    if (StringUtil.strToDouble((listData.get(0).get("PFPrice").toString())).compareTo(
                            StringUtil.strToDouble((listData.get(0).get("LowerPrice").toString()))) < 0) {
                        AndroidUtil.showToastMessage(this, "当前售价低于最低售价", 0);
                    }
                }
            }
        }


        // Seeds lastBarCode so the first dialog has a barcode before any scan arrives.
        if (listData.get(0).containsKey("BarCode")) {
            lastBarCode = listData.get(0).get("BarCode").toString();
        }

        //设置显示内容
        listView = (ListView) this.findViewById(R.id.listview);
        // The adapter wraps the static list itself, so later inserts and removals show after
        // notifyDataSetChanged.
        adapter = new PdaScanAdapter(this, listData);
        listView.setAdapter(adapter);

        // Must come after listView is found, since it attaches the row click listener to it.
        setupScanListeners();
    }

    /**
     * Leaves without calling setResult and drops every scanned row.
     */
    final void onCancelClick(View v) {
        listData.clear();
        this.finish();
    }

    /**
     * Adjusts the dialog for the caller's bill type, then hooks up the scan box, the confirm
     * button and row clicks.
     */
    private void setupScanListeners() {
        //多仓库销售单时设置弹出框中的默认仓库
        if (SaleAddForMultiWarehouseActivity.class.getName().equals(classNameforpda)) {
            // Preselects the static default warehouse in the dialog for multi-warehouse sales.
            continueScanDialog.setWarehouseName(defaultWarehouseName, defaultWarehouseid, false);
        }
        if (PurchasedOrderAdd.class.getName().equals(classNameforpda)
                || SaleOrderAdd.class.getName().equals(classNameforpda)) {
            // Marks sale and purchase orders as orders in the dialog.
            continueScanDialog.setOrder(true);
        }

        if (TransferAddActivity.class.getName().equals(classNameforpda)) {
            // Transfers carry no price, so the price and total fields are hidden.
            continueScanDialog.findViewById(R.id.price).setVisibility(View.GONE);
            continueScanDialog.findViewById(R.id.totalAmt).setVisibility(View.GONE);
        }
        // Minimum-price checking stays on only for SaleOrderAdd and SaleAddActivity. For any other
        // caller the static flag is set to 0 here, and it stays 0 in later sessions until other
        // code sets it again. This also turns off the LowerPrice confirmation in
        // validateScanInput.
        if (!SaleOrderAdd.class.getName().equals(classNameforpda) && !SaleAddActivity.class.getName().equals(classNameforpda)) {
            PdaScanActivity.IsCheckSalePriceForPda = 0;
        }

        // Runs after the reset above, so the dialog receives the final flag value.
        continueScanDialog.initAllViews(PdaScanActivity.IsCheckSalePriceForPda, false, false);
        continueScanDialog.setContinueScanTextForPda();
        continueScanDialog.setSureScanTextForPda();
        Button continueBtn = (Button) continueScanDialog.findViewById(R.id.btn_continue_scan);
        Button doneBtn = (Button) continueScanDialog.findViewById(R.id.btn_done);

        continueBtn.setOnClickListener(new ContinueScanClickListener(this));

        doneBtn.setOnClickListener(new RemoveClickListener(this));

        // Each non-empty change sends a query and then empties the box. setText("") re-enters
        // onTextChanged with empty text, which the emptiness test skips. Each query therefore sees
        // only the text that arrived in a single change.
        scanEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (StringUtil.isStringNotEmpty(scanEdit.getText().toString())) {
                    // Reads the extra again instead of the field; both come from the same
                    // WarehouseId extra.
                    String warehouseId = getIntent().getStringExtra("WarehouseId");
                    int isAgentSale = getIntent().getIntExtra("SaleType", -1);

                    String businessCode = "";
                    // BranchId becomes "" when absent for the serial-code query. The barcode query
                    // below passes the raw extra instead.
                    if (getIntent().hasExtra("BranchId")) {
                        businessCode = getIntent().getStringExtra("BranchId");
                    }
                    try {
                        // With IsOpenIO 0 and a plain sale caller, the code is first looked up as
                        // a serial number. If that answer says IsSn is false, handle() falls back
                        // to the barcode query using lastBarCode.
                        if (BaseActivity.IsOpenIO == 0 && SaleAddActivity.class.getName().equals(classNameforpda)) {
                            // The last argument is "1" when multi-warehouse is on and "0"
                            // otherwise.
                            scanBusiness.queryProductByCode(scanEdit.getText().toString(), warehouseId, billType, isAgentSale, contactName,
                                    businessCode, UserLoginInfo.getInstances().getIsOpenMultiWarehouse() ? "1" : "0");
                        } else {
                            // The literals "1", "", "1", "1" are passed positionally as they
                            // stand, along with the raw SaleType, ContactName and BranchId extras.
                            scanBusiness.queryMerchandiseByBarCode(scanEdit.getText().toString(),
                                    warehouseId, "1", "", "1", "1", billType,
                                    getIntent().getIntExtra("SaleType", -1),
                                    getIntent().getStringExtra("ContactName"),
                                    getIntent().getStringExtra("BranchId"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Saved before clearing the box so handle() can still show and requery the
                    // scanned code.
                    lastBarCode = scanEdit.getText().toString();
                    scanEdit.setText("");
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });

        confirmButton.setOnClickListener(new ConfirmButtonClickListener(this));

        // Tapping a row opens the edit dialog for that row through onListItemClick's flow.
        listView.setOnItemClickListener(new ListItemClickListener(this));
    }

    /**
     * Discards the dialog's product. A pending product is first inserted at selectedPosition and
     * then removed again. For example, list [A, B] with pending P at position 0 goes to [P, A, B]
     * and back to [A, B]. With nothing pending, the row at selectedPosition itself is deleted.
     */
    final void onRemoveClick(View v) {
        if (pendingProduct.size() != 0) {
            listData.add(selectedPosition, pendingProduct);
            pendingProduct = new HashMap<String, Object>();
        }
        listData.remove(selectedPosition);
        continueScanDialog.dismiss();
        scanEdit.setFocusable(true);
        refreshList();
    }

    /**
     * Commits the dialog. A pending product first becomes row 0, the row the validators read,
     * since handle() set selectedPosition to 0 for it. Transfers only check count and stock
     * through checkStockForCount; other bills run the full validateScanInput. On success
     * applyScanCount writes the values. A failed check leaves the inserted row in the list with
     * its defaults.
     */
    final void onContinueScanClick(View v) {
        // 当前产品不存在list中，把当前产品放到list
        if (pendingProduct.size() != 0) {
            listData.add(0, pendingProduct);
            pendingProduct = new HashMap<String, Object>();
        }
        boolean flag = false;
        if (TransferAddActivity.class.getName().equals(classNameforpda)) {//单独判断调拨
            flag = checkStockForCount(StringUtil.strToDouble(continueScanDialog.getCount()));
        } else {//其他继续走原来逻辑
            flag = validateScanInput(false);
        }
        if (flag) {
            applyScanCount();
        }
    }

    /**
     * Finishes the session. The productInfo extra is the list's Map.toString form, captured before
     * the loops below add unit names, amounts and taxes. Each branch completes every row for its
     * caller and passes it to that caller's static add method. Callers without a branch receive
     * only the extra.
     */
    final void onDoneClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("productInfo", listData.toString());
        if (SaleAddActivity.class.getName().equals(classNameforpda)) {
            for (int i = 0; i < listData.size(); i++) {
                Map<String, Object> map = listData.get(i);

                // Serials of this row are appended to SaleAddActivity.allSnMap under the product
                // id.
                if (map.containsKey("SNList")) {
                    JSONArray arr = (JSONArray) map.get("SNList");
                    String productId = map.get("ProductId").toString();

                    cacheSnList(productId, arr);

                }
                String salePriceStr = "";
                // Retail takes SalePrice with LSPrice as the reference price; wholesale takes
                // PFPrice with NormalPFPrice. The chosen price is written back into SalePrice, so
                // downstream code sees a single price key.
                if (saleTypeforpda) {
                    salePriceStr = map.get("SalePrice").toString();
                    map.put("RefPrice", map.get("LSPrice").toString());
                } else {
                    salePriceStr = map.get("PFPrice").toString();
                    map.put("RefPrice", map.get("NormalPFPrice").toString());
                }
                map.put("SalePrice", salePriceStr);
                // The line amount is count times price; for example, SaleCount 3 at 12.5 gives
                // 37.5.
                map.put("SaleAmt", StringUtil.strToDouble(map.get("SaleCount").toString()) * StringUtil.strToDouble(salePriceStr));
                // Tax is amount times rate divided by 100, so 37.5 at rate 13 yields 37.5 × 13 /
                // 100 computed through DoubleUtil.
                if (UserLoginInfo.getInstances().getIsOpenSaleTaxRate()) {
                    map.put("TaxRate", UserLoginInfo.getInstances().getSaleTaxRate());
                    map.put("TaxAmt", DoubleUtil.div(DoubleUtil.mul(StringUtil.strToDouble(map.get("SaleAmt").toString()), UserLoginInfo.getInstances().getSaleTaxRate()), 100));
                }
                // IsMain is written only by unit switches and wins over the server's IsMainUnit. A
                // non-main unit takes the current unit name; a main unit takes the base unit name.
                if (map.containsKey("IsMain")) {//获取基本单位
                    if (!map.get("IsMain").equals("1")) {
                        map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_CurUnit).toString());
                    } else {
                        map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_Unit).toString());
                    }
                } else {
                    if (!map.get("IsMainUnit").equals("1")) {
                        map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_CurUnit).toString());
                    } else {
                        map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_Unit).toString());
                    }
                }
                // With detail discounts on, the discount rate is derived from the reference and
                // chosen prices by ProductUtils.computeDiscountRate. RefPrice is then set again to
                // the same reference.
                if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()) {
                    if (saleTypeforpda) {
                        map.put("DiscountRate", ProductUtils.computeDiscountRate(map.get("LSPrice").toString(), salePriceStr));
                        map.put("RefPrice", map.get("LSPrice").toString());
                    } else {
                        map.put("DiscountRate", ProductUtils.computeDiscountRate(map.get("NormalPFPrice").toString(), salePriceStr));
                        map.put("RefPrice", map.get("NormalPFPrice").toString());
                    }
                }
                SaleAddActivity.addProductInforToListData(map);
            }
        } else if (SaleOrderAdd.class.getName().equals(classNameforpda)) {
            // Creates the sale order's static list if that screen has none yet.
            if (SaleOrderAdd.listData == null) {
                SaleOrderAdd.listData = new ArrayList<Map<String, Object>>();
            }
            for (int i = 0; i < listData.size(); i++) {
                Map<String, Object> map = listData.get(i);
                if (map.containsKey("IsMain")) {//获取基本单位
                    if (!map.get("IsMain").equals("1")) {
                        map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_CurUnit).toString());
                    } else {
                        map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_Unit).toString());
                    }
                } else {
                    if (!map.get("IsMainUnit").equals("1")) {
                        map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_CurUnit).toString());
                    } else {
                        map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_Unit).toString());
                    }
                }
                // Same price choice as for sales. Here the discount is computed before the amount;
                // neither reads the other, so the order does not change the result.
                String salePriceStr = "";
                if (saleTypeforpda) {
                    salePriceStr = map.get("SalePrice").toString();
                    map.put("RefPrice", map.get("LSPrice").toString());
                } else {
                    salePriceStr = map.get("PFPrice").toString();
                    map.put("RefPrice", map.get("NormalPFPrice").toString());
                }
                map.put("SalePrice", salePriceStr);

                if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()) {
                    if (saleTypeforpda) {
                        map.put("DiscountRate", ProductUtils.computeDiscountRate(map.get("LSPrice").toString(), salePriceStr));
                        map.put("RefPrice", map.get("LSPrice").toString());
                    } else {
                        map.put("DiscountRate", ProductUtils.computeDiscountRate(map.get("NormalPFPrice").toString(), salePriceStr));
                        map.put("RefPrice", map.get("NormalPFPrice").toString());
                    }
                }
                map.put("SaleAmt", StringUtil.strToDouble(map.get("SaleCount").toString()) * StringUtil.strToDouble(salePriceStr));
                if (UserLoginInfo.getInstances().getIsOpenSaleTaxRate()) {
                    map.put("TaxRate", UserLoginInfo.getInstances().getSaleTaxRate());
                    map.put("TaxAmt", DoubleUtil.div(DoubleUtil.mul(StringUtil.strToDouble(map.get("SaleAmt").toString()), UserLoginInfo.getInstances().getSaleTaxRate()), 100));
                }
                SaleOrderAdd.addProductInfoToListData(map);
            }

        } else if (SaleReturnAddActivity.class.getName().equals(classNameforpda)) {
            if (SaleReturnAddActivity.listData == null) {
                SaleReturnAddActivity.listData = new ArrayList<Map<String, Object>>();
            }
            for (int i = 0; i < listData.size(); i++) {
                Map<String, Object> map = listData.get(i);
                if (map.containsKey("IsMain")) {//获取基本单位
                    if (!map.get("IsMain").equals("1")) {
                        map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_CurUnit).toString());
                    } else {
                        map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_Unit).toString());
                    }
                } else {
                    if (!map.get("IsMainUnit").equals("1")) {
                        map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_CurUnit).toString());
                    } else {
                        map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_Unit).toString());
                    }
                }
                // The sale return's reference price follows the sale type. The amount uses
                // ReturnCount and ReturnPrice, e.g. 2 × 15 = 30.
                if (saleTypeforpda) {
                    map.put("RefPrice", map.get("LSPrice").toString());
                } else {
                    map.put("RefPrice", map.get("NormalPFPrice").toString());
                }
                if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()) {
                    if (saleTypeforpda) {
                        // The discount compares the row's sale or wholesale price with its
                        // ReturnPrice.
                        map.put("DiscountRate", ProductUtils.computeDiscountRate(map.get("SalePrice").toString(), map.get("ReturnPrice").toString()));
                        map.put("RefPrice", map.get("LSPrice").toString());
                    } else {
                        map.put("DiscountRate", ProductUtils.computeDiscountRate(map.get("PFPrice").toString(), map.get("ReturnPrice").toString()));
                        map.put("RefPrice", map.get("NormalPFPrice").toString());
                    }
                }
                map.put("ReturnAmt", StringUtil.strToDouble(map.get("ReturnCount").toString()) * StringUtil.strToDouble(map.get("ReturnPrice").toString()));
                if (UserLoginInfo.getInstances().getIsOpenSaleTaxRate()) {
                    map.put("TaxRate", UserLoginInfo.getInstances().getSaleTaxRate());
                    map.put("TaxAmt", DoubleUtil.div(DoubleUtil.mul(StringUtil.strToDouble(map.get("ReturnAmt").toString()), UserLoginInfo.getInstances().getSaleTaxRate()), 100));
                }
                SaleReturnAddActivity.addProductInforToListData(map);
            }
        } else if (PurchasedOrderAdd.class.getName().equals(classNameforpda)) {
            if (PurchasedOrderAdd.listData == null) {
                PurchasedOrderAdd.listData = new ArrayList<Map<String, Object>>();
            }
            for (int i = 0; i < listData.size(); i++) {
                Map<String, Object> map = listData.get(i);
                if (map.containsKey("IsMain")) {//获取基本单位
                    if (!map.get("IsMain").equals("1")) {
                        map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_CurUnit).toString());
                    } else {
                        map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_Unit).toString());
                    }
                } else {
                    if (!map.get("IsMainUnit").equals("1")) {
                        map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_CurUnit).toString());
                    } else {
                        map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_Unit).toString());
                    }
                }

                // Purchase orders use buy count, buy price and the buy tax settings, e.g. 10 × 4.2
                // = 42 before tax.
                map.put("BuyAmt", StringUtil.strToDouble(map.get("BuyCount").toString()) * StringUtil.strToDouble(map.get("BuyPrice").toString()));
                if (UserLoginInfo.getInstances().getIsOpenBuyTaxRate()) {
                    map.put("TaxRate", UserLoginInfo.getInstances().getBuyTaxRate());
                    map.put("TaxAmt", DoubleUtil.div(DoubleUtil.mul(StringUtil.strToDouble(map.get("BuyAmt").toString()), UserLoginInfo.getInstances().getBuyTaxRate()), 100));
                }
                PurchasedOrderAdd.addProductInforToListData(map);
            }
        } else if (PurchasedAddActivity.class.getName().equals(classNameforpda)) {
            if (PurchasedAddActivity.listData == null) {
                PurchasedAddActivity.listData = new ArrayList<Map<String, Object>>();
            }
            for (int i = 0; i < listData.size(); i++) {
                Map<String, Object> map = listData.get(i);
                if (map.containsKey("IsMain")) {//获取基本单位
                    if (!map.get("IsMain").equals("1")) {
                        map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_CurUnit).toString());
                    } else {
                        map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_Unit).toString());
                    }
                } else {
                    if (!map.get("IsMainUnit").equals("1")) {
                        map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_CurUnit).toString());
                    } else {
                        map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_Unit).toString());
                    }
                }
                // Same purchase amount and buy-tax rule as the order branch above.
                map.put("BuyAmt", StringUtil.strToDouble(map.get("BuyCount").toString()) * StringUtil.strToDouble(map.get("BuyPrice").toString()));
                if (UserLoginInfo.getInstances().getIsOpenBuyTaxRate()) {
                    map.put("TaxRate", UserLoginInfo.getInstances().getBuyTaxRate());
                    map.put("TaxAmt", DoubleUtil.div(DoubleUtil.mul(StringUtil.strToDouble(map.get("BuyAmt").toString()), UserLoginInfo.getInstances().getBuyTaxRate()), 100));
                }
                PurchasedAddActivity.addProductInforToListData(map);
            }
        } else if (PurchasedReturnAddActivity.class.getName().equals(classNameforpda)) {
            for (int i = 0; i < listData.size(); i++) {
                Map<String, Object> map = listData.get(i);
                if (map.containsKey("IsMain")) {//获取基本单位
                    if (!map.get("IsMain").equals("1")) {
                        map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_CurUnit).toString());
                    } else {
                        map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_Unit).toString());
                    }
                } else {
                    if (!map.get("IsMainUnit").equals("1")) {
                        map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_CurUnit).toString());
                    } else {
                        map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_Unit).toString());
                    }
                }
                // Purchase returns use ReturnCount × ReturnPrice with the buy tax rate.
                map.put("ReturnAmt", StringUtil.strToDouble(map.get("ReturnCount").toString()) * StringUtil.strToDouble(map.get("ReturnPrice").toString()));
                if (UserLoginInfo.getInstances().getIsOpenBuyTaxRate()) {
                    map.put("TaxRate", UserLoginInfo.getInstances().getBuyTaxRate());
                    map.put("TaxAmt", DoubleUtil.div(DoubleUtil.mul(StringUtil.strToDouble(map.get("ReturnAmt").toString()), UserLoginInfo.getInstances().getBuyTaxRate()), 100));
                }
                PurchasedReturnAddActivity.addProductInforToListData(map);
            }
        } else if (TransferAddActivity.class.getName().equals(classNameforpda)) {
            if (TransferAddActivity.listData == null) {
                TransferAddActivity.listData = new ArrayList<Map<String, Object>>();
            }
            for (int i = 0; i < listData.size(); i++) {
                Map<String, Object> map = listData.get(i);
                // Serial rows of a transfer are also cached in SaleAddActivity.allSnMap. The
                // unit-name choice is the same in both branches.
                if (map.containsKey("SNList")) {
                    String productId = map.get("ProductId").toString();
                    if (map.containsKey("IsMain")) {//获取基本单位
                        if (!map.get("IsMain").equals("1")) {
                            map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_CurUnit).toString());
                        } else {
                            map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_Unit).toString());
                        }
                    } else {
                        if (!map.get("IsMainUnit").equals("1")) {
                            map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_CurUnit).toString());
                        } else {
                            map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_Unit).toString());
                        }
                    }
                    cacheSnList(productId, (JSONArray) map.get("SNList"));
                } else {
                    if (map.containsKey("IsMain")) {//获取基本单位
                        if (!map.get("IsMain").equals("1")) {
                            map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_CurUnit).toString());
                        } else {
                            map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_Unit).toString());
                        }
                    } else {
                        if (!map.get("IsMainUnit").equals("1")) {
                            map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_CurUnit).toString());
                        } else {
                            map.put("ProductUnitName", map.get(PdaScanAdapter.PARAM_Unit).toString());
                        }
                    }
                }
                TransferAddActivity.addProductInforToListData(map);
            }
        }
        // Emptied after the hand-off so the next session starts with no rows.
        listData.clear();
        this.setResult(221, intent);
        this.finish();
    }

    /**
     * Opens the edit dialog for the tapped row using a JSON copy of its map. An empty BarCode
     * falls back to ProductCode. A missing BarCode key makes getString throw, so barcodeStr stays
     * "" and ProductCode is not tried.
     */
    final void onListItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {
        EditText mScanEdit = (EditText) findViewById(R.id.edit_for_pda);
        selectedPosition = arg2;
        JSONObject item = new JSONObject(listData.get(arg2));
        LogUtil.e("789456123", item + "");
        String barcodeStr = "";
        try {
            barcodeStr = item.getString("BarCode").toString();
            barcodeStr = StringUtil.isStringEmpty(barcodeStr) ? item.getString("ProductCode").toString() : barcodeStr;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String countStr = "";// 数量
        String priceStr = "";// 售价
        // Count and price keys follow the caller's bill family. Transfers have no price, and
        // callers outside these families leave both strings empty.
        if (SaleOrderAdd.class.getName().equals(classNameforpda)
                || SaleOrderAddForMultiWarehouseActivity.class.getName().equals(classNameforpda)
                || SaleAddActivity.class.getName().equals(classNameforpda)
                || SaleAddForMultiWarehouseActivity.class.getName().equals(classNameforpda)) {
            try {
                countStr = item.get("SaleCount").toString();
                priceStr = saleTypeforpda ? item.get("SalePrice").toString() : item.get("PFPrice").toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (PurchasedAddActivity.class.getName().equals(classNameforpda)
                || PurchasedOrderAdd.class.getName().equals(classNameforpda)) {

            try {
                countStr = item.get("BuyCount").toString();
                priceStr = item.get("BuyPrice").toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (SaleReturnAddForMultiWarehouseActivity.class.getName().equals(classNameforpda)
                || SaleReturnAddActivity.class.getName().equals(classNameforpda)
                || PurchasedReturnAddActivity.class.getName().equals(classNameforpda)) {
            try {
                countStr = item.get("ReturnCount").toString();
                priceStr = item.get("ReturnPrice").toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (TransferAddActivity.class.getName().equals(classNameforpda)) {
            try {
                countStr = item.get("TranCount").toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Purchase callers use the buy filler with the count and price found above. Every other
        // caller uses setAllText with client rank and contact name, where no price string is
        // passed.
        if (PurchasedAddActivity.class.getName().equals(classNameforpda)
                || PurchasedOrderAdd.class.getName().equals(classNameforpda)) {
            continueScanDialog.setAllTextForBuy(item, barcodeStr, countStr, priceStr,
                    getIntent().getIntExtra("SaleType", -1) == 0);
        } else {
            continueScanDialog.setAllText(item, getIntent().getIntExtra("SaleType", -1) == 0, barcodeStr,
                    countStr, getIntent().getStringExtra("ClientRank"),
                    contactName);
        }
        // 启用序列号
        if (SaleReturnAddActivity.class.getName().equals(classNameforpda)
                || PurchasedAddActivity.class.getName().equals(classNameforpda)) {
            // Sale returns and purchases show the serial-entry text on the dialog.
            continueScanDialog.setSnText();
        }

        // 采购下单或销售下单 隐藏库存信息
        if (PurchasedOrderAdd.class.getName().equals(classNameforpda) || SaleOrderAdd.class.getName().equals(classNameforpda)) {
            // Sale and purchase orders do not show stock.
            continueScanDialog.hideStockView();
        }

        // Shown first; the buttons inside are then looked up and rebound.
        continueScanDialog.show();

        // 点击开启序列号
        Button snBtn = (Button) continueScanDialog.findViewById(R.id.sn_btn);
        // Rebound on every tap, so the serial button works on this row's JSON snapshot.
        snBtn.setOnClickListener(new SnClickListener(this, item));
        // 进行单位切换
        ImageView btn_select_unit = (ImageView) continueScanDialog.findViewById(R.id.btn_select_unit);
        // The unit button rotates the dialog to the next unit through switchUnit.
        btn_select_unit.setOnClickListener(new SwitchUnitClickListener(PdaScanActivity.this));
    }

    /**
     * Opens the serial screen for a listed row with request code 23, whose result replaces the
     * row's SNList in onActivityResult. Purchases and sale returns use the add action; everyone
     * else uses the select action.
     */
    final void startSelectSn(JSONObject item, View v) {
        Intent intent = new Intent();
        if (PurchasedAddActivity.class.getName().equals(classNameforpda)
                || SaleReturnAddActivity.class.getName().equals(classNameforpda)) {
            intent.putExtra("ClassType", "addPurchaseMerchandise");
            intent.setAction(WiseActions.AddSn_Action);//添加序列号
        } else {
            intent.setAction(WiseActions.SelectSn_Action);//选择序列号
        }

        // Stock, product id and unit name are read from the row JSON using the adapters' key
        // names.
        String curStoreCount = BusiUtil.getValue(item, MerchandiseListAdapter.PARAM_CurStoreCount);
        String productId = BusiUtil.getValue(item, MerchandiseListAdapter.PARAM_ProductId);

        intent.putExtra("CurStoreCount", curStoreCount);
        intent.putExtra("ProductId", productId);

        intent.putExtra("UnitName", BusiUtil.getValue(item, SaleModifyDataAdapter.PARAM_UnitName));

        // classType tells the serial screen which bill is asking; other callers send none.
        if (SaleAddActivity.class.getName().equals(classNameforpda)
                || SaleAddForMultiWarehouseActivity.class.getName().equals(classNameforpda)
                || TransferAddActivity.class.getName().equals(classNameforpda)) {
            intent.putExtra("classType", "addSaleScanProduct");

        } else if (PurchasedReturnAddActivity.class.getName().equals(classNameforpda)) {
            intent.putExtra("classType", "addBuyReturn");

        } else if (SaleReturnAddActivity.class.getName().equals(classNameforpda)) {
            intent.putExtra("classType", "addSaleReturn");
        }

        // Warehouse and branch come straight from the launch extras here, whereas startAddSn uses
        // the fields set in onCreate.
        intent.putExtra("WarehouseId", getIntent().getStringExtra("WarehouseId"));
        intent.putExtra("WarehouseName", getIntent().getStringExtra("WarehouseName"));
        intent.putExtra("BranchName", getIntent().getStringExtra("BranchName"));
        // 找出该商品全部的序列号
        JSONArray otherSn = SaleAddActivity.filterSn(productId, null);
        // Serials already chosen elsewhere for this product are passed along when
        // SaleAddActivity.filterSn returns an array.
        if (otherSn != null) {
            intent.putExtra("OtherSelectedSn", otherSn.toString());

        }
        // The current serials come from listData at selectedPosition, the row whose tap created
        // this listener.
        if (item.has("SNList")) {
            JSONArray sn = (JSONArray) listData.get(selectedPosition).get("SNList");
            if (sn != null) {
                intent.putExtra("SNList", sn.toString());
            }
        }
        startActivityForResult(intent, 23);
    }

    /**
     * Switches the dialog to the unit after the current one in getUnitList, wrapping from last to
     * first. With units [box, piece, pack] and piece current, pack is picked; with pack current,
     * box is picked. The dialog and either the pending product or the selected row receive the new
     * unit and its price.
     */
    final void switchUnit(View v) {

        JSONArray unitInfo = continueScanDialog.getUnitList();
        String mainUnitName = "";
        // The loop returns at the matching unit, so the IsMainUnit search only sees entries up to
        // and including the current unit. A mainUnitName key on the chosen unit overrides it.
        for (int i = 0; i < unitInfo.length(); i++) {
            try {
                if (unitInfo.getJSONObject(i).has("IsMainUnit")) {
                    if (unitInfo.getJSONObject(i).getString("IsMainUnit").equals("1")) {
                        mainUnitName = unitInfo.getJSONObject(i).getString("UnitName");
                    }
                }
                // Unit ids are matched case-insensitively.
                if (continueScanDialog.getUnitId().toLowerCase().equals(
                        unitInfo.getJSONObject(i).get("UnitId").toString()
                                .toLowerCase())) {
                    JSONObject otherUnit = new JSONObject();
                    if (i < unitInfo.length() - 1) {
                        otherUnit = unitInfo.getJSONObject(i + 1);
                    } else if (i == unitInfo.length() - 1) {
                        otherUnit = unitInfo.getJSONObject(0);
                    } else {
                        otherUnit = unitInfo.getJSONObject(i - 1);
                    }
                    String unitId = "";
                    String unitname = "";
                    String isDecimal = "";
                    String unitPrice = "";
                    String isMainUnit = "";
                    String specialPrice = BusiUtil.getValue(otherUnit,
                            "SpecialPrice");
                    if (otherUnit.has("UnitId"))
                        unitId = otherUnit.getString("UnitId");
                    //UnitName
                    if (otherUnit.has("UnitName"))
                        unitname = otherUnit.getString("UnitName");
                    if (otherUnit.has("IsDecimal"))
                        isDecimal = otherUnit.getString("IsDecimal");
                    // Price source per bill family: sales use SalePrice, or PFPrice falling back
                    // to NormalPFPrice. Sale returns prefer ReturnPrice, purchase returns prefer
                    // ReturnPrice then BuyPrice, and the rest use BuyPrice.
                    if (isSale()) {
                        if (saleTypeforpda) {
                            if (otherUnit.has("SalePrice"))
                                unitPrice = otherUnit.getString("SalePrice");
                        } else {
                            if (otherUnit.has("PFPrice"))
                                unitPrice = otherUnit.getString("PFPrice");
                            else if (otherUnit.has("NormalPFPrice"))
                                unitPrice = otherUnit.getString("NormalPFPrice");
                        }
                    } else if (isSaleReturn()) {
                        if (otherUnit.has("ReturnPrice")) {
                            unitPrice = otherUnit.getString("ReturnPrice");
                        } else {
                            if (saleTypeforpda) {
                                if (otherUnit.has("SalePrice"))
                                    unitPrice = otherUnit.getString("SalePrice");
                            } else {
                                if (otherUnit.has("PFPrice"))
                                    unitPrice = otherUnit.getString("PFPrice");
                                else if (otherUnit.has("NormalPFPrice"))
                                    unitPrice = otherUnit.getString("NormalPFPrice");
                            }
                        }
                    } else if (PurchasedReturnAddActivity.class.getName().equals(classNameforpda)) {
                        if (otherUnit.has("ReturnPrice"))
                            unitPrice = otherUnit.getString("ReturnPrice");
                        else {
                            if (otherUnit.has("BuyPrice"))
                                unitPrice = otherUnit.getString("BuyPrice");
                        }
                    } else {
                        if (otherUnit.has("BuyPrice"))
                            unitPrice = otherUnit.getString("BuyPrice");
                    }

                    if (otherUnit.has("IsMainUnit"))
                        isMainUnit = otherUnit.getString("IsMainUnit");
                    //mainUnitName
                    if (otherUnit.has("mainUnitName"))
                        mainUnitName = otherUnit.getString("mainUnitName");
                    // For sales, a non-empty special price wins over the near price and sets price
                    // type "7"; other bills prefer the near price. When neither applies, the
                    // unit's own PriceType is passed to the dialog.
                    if (isSale()) {
                        if (StringUtil.isStringNotEmpty(specialPrice)) {
                            unitPrice = specialPrice;
                            //设置pricetag
                            continueScanDialog.setPriceType("7");
                        } else if (otherUnit.has("NearPrice") && StringUtil.isStringNotEmpty(otherUnit.getString("NearPrice"))) {
                            unitPrice = otherUnit.getString("NearPrice");
                            String priceType = BusiUtil.getValue(otherUnit, "PriceType");
                            continueScanDialog.setPriceType(priceType);
                        } else {
                            //设置pricetag
                            String priceType = BusiUtil.getValue(otherUnit, "PriceType");
                            continueScanDialog.setPriceType(priceType);
                        }
                    } else {
                        if (otherUnit.has("NearPrice") && StringUtil.isStringNotEmpty(otherUnit.getString("NearPrice"))) {
                            unitPrice = otherUnit.getString("NearPrice");
                            String priceType = BusiUtil.getValue(otherUnit, "PriceType");
                            continueScanDialog.setPriceType(priceType);
                        } else if (StringUtil.isStringNotEmpty(specialPrice)) {
                            unitPrice = specialPrice;
                            //设置pricetag
                            continueScanDialog.setPriceType("7");
                        } else {
                            String priceType = BusiUtil.getValue(otherUnit, "PriceType");
                            continueScanDialog.setPriceType(priceType);
                        }
                    }
                    // Reference prices of the new unit, stored on the row and used by onDoneClick
                    // for RefPrice and the discount rate.
                    String pfPrice = "";
                    if (otherUnit.has("NormalPFPrice")) {
                        pfPrice = otherUnit.getString("NormalPFPrice");
                    }
                    String lsPrice = "";
                    if (otherUnit.has("LSPrice")) {
                        lsPrice = otherUnit.getString("LSPrice");
                    }
                    // A main unit has ratio 1. Any other unit must carry UnitRatio; otherwise
                    // getString throws, the catch prints it and the loop moves on.
                    String unitRatio = "1";
                    if (!"1".equals(isMainUnit))
                        unitRatio = otherUnit.getString("UnitRatio");

                    String barcode = BusiUtil.getValue(otherUnit, "BarCode");


                    // The dialog is shown, then refilled with the new unit, its price and its
                    // barcode.
                    continueScanDialog.show();
                    continueScanDialog.setSelectUnit(unitId, isMainUnit, isDecimal,
                            unitRatio, unitname, mainUnitName);
                    continueScanDialog.setPrice(unitPrice);
                    continueScanDialog.setbarcode(barcode);
                    // 如果unitname不是该商品的主辅单位,则按照辅单位来设置,否则是主单位
                    if (!"1".equals(isMainUnit)) {
                        // Non-main units fill the cur* keys that validateScanInput and
                        // checkStockForCount read; main units fill ProductUnitName and UnitRatio.
                        // Both set IsMain, which onDoneClick reads ahead of IsMainUnit.
                        if (pendingProduct.size() != 0) {
                            pendingProduct.put("curUnitName", unitname);
                            pendingProduct.put("curUnitId", unitId);
                            pendingProduct.put("IsDecimal", isDecimal);
                            pendingProduct.put("curUnitRatio", unitRatio);
                            pendingProduct.put("IsMain", isMainUnit);
                            pendingProduct.put("UnitId", unitId);
                            pendingProduct.put("ProductUnit", unitId);
                            pendingProduct.put("LSPrice", lsPrice);
                            pendingProduct.put("NormalPFPrice", pfPrice);
                        } else {
                            listData.get(selectedPosition).put("curUnitName", unitname);
                            listData.get(selectedPosition).put("curUnitId", unitId);
                            listData.get(selectedPosition).put("IsDecimal", isDecimal);
                            listData.get(selectedPosition).put("curUnitRatio", unitRatio);
                            listData.get(selectedPosition).put("IsMain", isMainUnit);
                            listData.get(selectedPosition).put("UnitId", unitId);
                            listData.get(selectedPosition).put("ProductUnit", unitId);
                            listData.get(selectedPosition).put("LSPrice", lsPrice);
                            listData.get(selectedPosition).put("NormalPFPrice", pfPrice);
                        }

                    } else {
                        if (pendingProduct.size() != 0) {
                            pendingProduct.put("ProductUnitName", unitname);
                            pendingProduct.put("UnitId", unitId);
                            pendingProduct.put("IsDecimal", isDecimal);
                            pendingProduct.put("UnitRatio", unitRatio);
                            pendingProduct.put("IsMain", isMainUnit);
                            pendingProduct.put("ProductUnit", unitId);
                            pendingProduct.put("LSPrice", lsPrice);
                            pendingProduct.put("NormalPFPrice", pfPrice);
                        } else {
                            listData.get(selectedPosition).put("ProductUnitName", unitname);
                            listData.get(selectedPosition).put("UnitId", unitId);
                            listData.get(selectedPosition).put("IsDecimal", isDecimal);
                            listData.get(selectedPosition).put("UnitRatio", unitRatio);
                            listData.get(selectedPosition).put("IsMain", isMainUnit);
                            listData.get(selectedPosition).put("ProductUnit", unitId);
                            listData.get(selectedPosition).put("LSPrice", lsPrice);
                            listData.get(selectedPosition).put("NormalPFPrice", pfPrice);
                        }
                    }
                    // Only the first matching unit is processed.
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True for single- and multi-warehouse sale returns.
     */
    public static boolean isSaleReturn() {
        return SaleReturnAddActivity.class.getName().equals(classNameforpda)
                || SaleReturnAddForMultiWarehouseActivity.class.getName().equals(classNameforpda);
    }

    /**
     * True for sales and sale orders, single- or multi-warehouse.
     */
    public static boolean isSale() {
        return SaleAddActivity.class.getName().equals(classNameforpda)
                || SaleOrderAdd.class.getName().equals(classNameforpda)
                || SaleAddForMultiWarehouseActivity.class.getName().equals(classNameforpda)
                || SaleOrderAddForMultiWarehouseActivity.class.getName().equals(classNameforpda);
    }

    /**
     * True only for purchase returns.
     */
    public static boolean isPurReturn() {
        return PurchasedReturnAddActivity.class.getName().equals(classNameforpda);
    }


    /**
     * Every touch event other than ACTION_DOWN clears the adapter's long-press flag before normal
     * dispatch; a down event leaves it as it is.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 非按下动作时，重置所有长按标志
        if (ev.getAction() != MotionEvent.ACTION_DOWN && adapter != null) {
            PdaScanAdapter pdaAdapter = (PdaScanAdapter) adapter;
            if (pdaAdapter != null) {
                pdaAdapter.resetLongPressFlag();
            }
        }

        return super.dispatchTouchEvent(ev);
    }


    /**
     * Handles server answers. A failed call shows the server message in a dialog. A barcode answer
     * is merged into listData or becomes a pending product. A serial answer adds the serial to a
     * matching row, adds a new row, opens the serial picker, or falls back to a barcode query.
     */
    @Override
    public void handle(Object info, MessageType msgType) {
        try {
            if (info instanceof BusinessData) {
                BusinessData data = (BusinessData) info;
                // Cleared on every BusinessData answer, successful or not.
                isSearching = false;
                if (data.getData().getBoolean(BusinessData.RP_IsSuccess)) {

                    if ("ACT_QueryMerchandiseByBarCode".equals(data.getActionName())) {
                        JSONObject objData = data.getData().getJSONObject("Data");
                        // HasData false ends with the not-found toast.
                        boolean hasData = objData.getBoolean("HasData");
                        if (hasData) {

                            Button btn_sn = (Button) continueScanDialog.findViewById(R.id.sn_btn);

                            if (PurchasedAddActivity.class.getName().equals(classNameforpda)
                                    || PurchasedOrderAdd.class.getName().equals(classNameforpda)
                                    || SaleReturnAddActivity.class.getName().equals(classNameforpda)) {
                                continueScanDialog.setAllTextForBuy(objData, lastBarCode, "0", "", getIntent().getIntExtra("SaleType", -1) == 0);
                            } else {
                                continueScanDialog.setAllText(objData, getIntent().getIntExtra("SaleType", -1) == 0, lastBarCode, "0", "", contactName);

                            }
                            if (PurchasedAddActivity.class.getName().equals(classNameforpda)
                                    || SaleReturnAddActivity.class.getName().equals(classNameforpda)) {
                                continueScanDialog.setSnText();
                            }
                            // The serial button is bound to the response object, not to a list
                            // row.
                            btn_sn.setOnClickListener(new ScanSnClickListener(this, objData));
                            //如果是销售单或者是调拨单就要判断库存并判断售价是否低于最低售价
                            if (SaleOrderAddForMultiWarehouseActivity.class.getName().equals(classNameforpda)
                                    || SaleAddForMultiWarehouseActivity.class.getName().equals(classNameforpda)
                                    || SaleAddActivity.class.getName().equals(classNameforpda)
                                    || TransferAddActivity.class.getName().equals(classNameforpda)) {
                                // Stock check for sales and transfers, excluding orders. The
                                // quantity is one current unit times curUnitRatio, with "0"
                                // counted as 1, and stock at or below it is short. When negatives
                                // are disallowed, the method returns before anything is added, so
                                // pendingProduct and listData are untouched.
                                String countStr = objData.getString("curUnitRatio").toString();
                                countStr = "0".equals(countStr) ? "1" : countStr;
                                Double count = 1 * StringUtil.strToDouble(countStr);//默认数量为1
                                //判断是否开单时负库存开启
                                //判断库存是否小于当前添加的数量
                                if (StringUtil.strToDouble(objData.getString("CurStoreCount")) <= count) {
                                    if (!BaseActivity.isAllowNegativeInventory) {
                                        AndroidUtil.showToastMessage(this,
                                                SaleAddActivity.class.getName().equals(classNameforpda) ? "库存不足，无法销售" : "库存不足，无法调拨", 0);
                                        return;
                                    } else {
                                        AndroidUtil.showToastMessage(this,
                                                "库存不足，继续操作将会导致负库存", 0);
                                    }
                                } else {
                                    //判断当前明细销售价是否低于商品管理中设置的“最低销售价”且要给提示
                                    if (IsCheckSalePriceForPda == 1 && !TransferAddActivity.class.getName().equals(classNameforpda) && saleTypeforpda) {
                                        // With the flag on and retail prices, non-transfer bills
                                        // compare SalePrice. Every other case, transfers included,
                                        // compares PFPrice with LowerPrice.
                                        if (StringUtil.strToDouble((objData.getString("SalePrice").toString())).compareTo(
                                                StringUtil.strToDouble((objData.getString("LowerPrice").toString()))) < 0) {
                                            AndroidUtil.showToastMessage(this, "当前售价低于最低售价", 0);
                                        }
                                    } else {
                                        if (StringUtil.strToDouble((objData.getString("PFPrice").toString())).compareTo(
                                                StringUtil.strToDouble((objData.getString("LowerPrice").toString()))) < 0) {
                                            AndroidUtil.showToastMessage(this, "当前售价低于最低售价", 0);
                                        }
                                    }
                                }
                            }

                            // 序列号扫描商品没有相同的商品则添加到list
                            if (listData.size() > 0) { // 找出全部相同的商品
                                // Looks for a row with the same ProductId and UnitId, compared
                                // case-insensitively. The index outlives the loop, so i ==
                                // listData.size() afterwards means no row absorbed the scan.
                                int i;
                                // listData中ProductId是否已存在
                                for (i = 0; i < listData.size(); i++) {
                                    String barcodeStr = "";
                                    if (StringUtil.isStringNotEmpty(objData.getString("BarCode"))) {
                                        barcodeStr = objData.getString("BarCode");
                                    } else {
                                        barcodeStr = objData.getString("BarCode");
                                    }
                                    if (listData.get(i).get("ProductId").toString()
                                            .toLowerCase()
                                            .equals(objData.getString("ProductId")
                                                    .toLowerCase())
                                            && listData.get(i).get("UnitId").toString().toLowerCase()
                                            .equals(objData.getString("UnitId").toLowerCase())) {
                                        // 商品开启序列号管理
                                        if (listData.get(i).get("SNManage").toString().equals("1") && IsOpenIO == 0 &&
                                                !PurchasedOrderAdd.class.getName().equals(classNameforpda)
                                                && !SaleOrderAdd.class.getName().equals(classNameforpda)) {
                                            // A serial-managed product with IsOpenIO 0 on a
                                            // non-order bill is not incremented. Instead the
                                            // matching row is selected and the dialog opened so
                                            // serials can be picked, and handling stops there.
                                            selectedPosition = i;
                                            // 弹出continueScanDialog让用户确认，因为要显示对应的序列号
                                            if (PurchasedAddActivity.class.getName().equals(classNameforpda)
                                                    || PurchasedOrderAdd.class.getName().equals(classNameforpda)
                                                    || SaleReturnAddActivity.class.getName().equals(classNameforpda)) {
                                                // Purchases, purchase orders and sale returns use
                                                // the buy filler; everyone else uses setAllText.
                                                continueScanDialog.setAllTextForBuy(new JSONObject(listData.get(i)), lastBarCode, "0", "", getIntent().getIntExtra("SaleType", -1) == 0);

                                            } else {
                                                continueScanDialog.setAllText(new JSONObject(listData.get(i)), getIntent().getIntExtra("SaleType", -1) == 0, lastBarCode, "0", "", contactName);

                                            }
                                            continueScanDialog.show();
                                            return;
                                        } else if (SaleOrderAdd.class.getName().equals(classNameforpda)
                                                || SaleOrderAddForMultiWarehouseActivity.class.getName().equals(classNameforpda)
                                                || SaleAddActivity.class.getName().equals(classNameforpda)
                                                || SaleAddForMultiWarehouseActivity.class.getName().equals(classNameforpda)) {
                                            //判断库存是否小于当前添加的数量
                                            if (StringUtil.strToDouble(listData.get(i).get("SaleCount").toString()).compareTo(StringUtil.strToDouble(objData.getString("CurStoreCount"))) >= 0) {
                                                // Sales first compare the row's existing SaleCount
                                                // with stock, without the unit ratio, so SaleCount 5
                                                // against stock 5 already counts as short. Sale
                                                // orders skip the block.
                                                if (!SaleOrderAdd.class.getName().equals(classNameforpda)) {
                                                    if (!BaseActivity.isAllowNegativeInventory) {
                                                        AndroidUtil.showToastMessage(this,
                                                                "库存不足，无法销售", 0);
                                                        return;
                                                    } else {
                                                        AndroidUtil.showToastMessage(this,
                                                                "库存不足，继续操作将会导致负库存", 0);
                                                    }
                                                }
                                            }
                                            // 单价一样 ,则数量加1
                                            if (saleTypeforpda) {
                                                if (StringUtil.strToDouble((listData.get(i).get("SalePrice").toString())).compareTo(
                                                        StringUtil.strToDouble((objData.getString("SalePrice").toString()))) == 0) {
                                                    listData.get(i).put("SaleCount",
                                                            StringUtil.strToDouble(listData.get(i).get("SaleCount").toString()) + 1);
                                                    break;
                                                }
                                            } else {
                                                if (StringUtil.strToDouble((listData.get(i).get("PFPrice").toString())).compareTo(
                                                        StringUtil.strToDouble((objData.getString("PFPrice").toString()))) == 0) {
                                                    listData.get(i).put("SaleCount",
                                                            StringUtil.strToDouble(listData.get(i).get("SaleCount").toString()) + 1);
                                                    break;
                                                }
                                            }
                                        } else {
                                            // Non-sale bills: purchases match on BuyPrice, sale
                                            // returns match ReturnPrice against the scan's
                                            // SalePrice or PFPrice, and purchase returns match
                                            // ReturnPrice against BuyPrice.
                                            if (PurchasedAddActivity.class.getName().equals(classNameforpda)
                                                    || PurchasedOrderAdd.class.getName().equals(classNameforpda)) {
                                                // 单价一样 ,则数量加1
                                                if (StringUtil.strToDouble((listData.get(i).get("BuyPrice").toString())).compareTo(
                                                        StringUtil.strToDouble((objData.getString("BuyPrice").toString()))) == 0) {
                                                    listData.get(i).put("BuyCount",
                                                            StringUtil.strToDouble(listData.get(i).get("BuyCount").toString()) + 1);
                                                    break;
                                                }
                                            } else if (SaleReturnAddForMultiWarehouseActivity.class.getName().equals(classNameforpda)
                                                    || SaleReturnAddActivity.class.getName().equals(classNameforpda)) {

                                                if (StringUtil.strToDouble((listData.get(i).get("ReturnPrice").toString())).compareTo(
                                                        StringUtil.strToDouble(saleTypeforpda ? (objData.getString("SalePrice").toString()) : (objData.getString("PFPrice").toString()))) == 0) {
                                                    listData.get(i).put("ReturnCount",
                                                            StringUtil.strToDouble(listData.get(i).get("ReturnCount").toString()) + 1);
                                                    break;
                                                }

                                            } else if (PurchasedReturnAddActivity.class.getName().equals(classNameforpda)) {
                                                if (StringUtil.strToDouble((listData.get(i).get("ReturnPrice").toString())).compareTo(
                                                        StringUtil.strToDouble((objData.getString("BuyPrice").toString()))) == 0) {
                                                    listData.get(i).put("ReturnCount",
                                                            StringUtil.strToDouble(listData.get(i).get("ReturnCount").toString()) + 1);
                                                    break;
                                                }
                                            } else if (TransferAddActivity.class.getName().equals(classNameforpda)) {
                                                // Transfers increment the first matching row
                                                // whatever its price, after testing TranCount
                                                // against stock.
                                                if (StringUtil.strToDouble((listData.get(i).get("TranCount").toString())).compareTo(
                                                        StringUtil.strToDouble((objData.getString("CurStoreCount").toString()))) >= 0) {
                                                    if (!BaseActivity.isAllowNegativeInventory) {
                                                        AndroidUtil.showToastMessage(this,
                                                                "库存不足，无法销售", 0);
                                                        return;
                                                    } else {
                                                        AndroidUtil.showToastMessage(this,
                                                                "库存不足，继续操作将会导致负库存", 0);
                                                    }
                                                }
                                                // Raised by one, so a transfer row at TranCount 4
                                                // becomes 5.0 as a double.
                                                listData.get(i).put("TranCount",
                                                        StringUtil.strToDouble(listData.get(i).get("TranCount").toString()) + 1);
                                                break;
                                            } else {
                                                // Any other caller increments Count on the first
                                                // matching row.
                                                listData.get(i).put("Count",
                                                        StringUtil.strToDouble(listData.get(i).get("Count").toString()) + 1);
                                                break;
                                            }
                                        }
                                    }

                                }
                                // listData中找不到ProductId 相同 UnitId相同 单价相同的商品，则在列表中加一行新商品
                                if (i == listData.size()) {
                                    // No row matched, so the response becomes a pending product.
                                    // Serial-managed products open the dialog with
                                    // selectedPosition 0 and wait. Other products fall through and
                                    // are inserted below.
                                    pendingProduct = toProductMap(objData.toString());
                                    if (objData.getString("SNManage").equals("1") && IsOpenIO == 0 &&
                                            !PurchasedOrderAdd.class.getName().equals(classNameforpda)
                                            && !SaleOrderAdd.class.getName().equals(classNameforpda)) {
                                        // 弹出continueScanDialog让用户确认，因为要显示对应的序列号
                                        selectedPosition = 0;
                                        continueScanDialog.show();


                                        return;
                                    }
                                }
                            } else {
                                // An empty list is handled the same way as a scan with no match.
                                pendingProduct = toProductMap(objData.toString());

                                if (objData.getString("SNManage")
                                        .equals("1") && BaseActivity.IsOpenIO == 0 &&
                                        !PurchasedOrderAdd.class.getName().equals(classNameforpda)
                                        && !SaleOrderAdd.class.getName().equals(classNameforpda)) {
                                    // 弹出continueScanDialog让用户确认，因为要显示对应的序列号
                                    selectedPosition = 0;
                                    continueScanDialog.show();


                                    return;
                                }
                            }
                            // Inserted at selectedPosition, which is 0 unless an earlier list tap
                            // or serial match changed it.
                            if (pendingProduct.size() != 0) {
                                listData.add(selectedPosition, pendingProduct);
                                pendingProduct = new HashMap<String, Object>();
                            }
                            // lastBarCode takes the server's barcode from now on.
                            lastBarCode = objData.getString("BarCode");
                            refreshList();
                        } else {
                            AndroidUtil.showToastMessage(this, "未扫描到商品", 1);
                        }
                    } else if ("ACT_Sn_QueryProductByCode".equals(data.getActionName())) {

                        // Answer to the serial-code query. productList is kept for
                        // showSerialDialog and setSelectProduct.
                        if ((data.getData().getJSONObject("Data")
                                .getBoolean("HasData"))) {
                            // 不能重复扫描序列号
                            productList = (data.getData()).getJSONObject(
                                    "Data").getJSONArray("ProductList");

                            // Only the first product's stock is tested; stock at or below 0 blocks
                            // single- or multi-warehouse sales when negatives are disallowed.
                            if ((SaleOrderAddForMultiWarehouseActivity.class.getName().equals(classNameforpda)
                                    || SaleAddForMultiWarehouseActivity.class.getName().equals(classNameforpda)
                                    || SaleAddActivity.class.getName().equals(classNameforpda))
                                    && (StringUtil.strToDouble((productList.getJSONObject(0).getString("CurStoreCount")))) <= 0) {
                                if (!BaseActivity.isAllowNegativeInventory) {
                                    AndroidUtil.showToastMessage(this,
                                            "库存不足，无法销售", 0);
                                    return;
                                } else {
                                    AndroidUtil.showToastMessage(this,
                                            "库存不足，继续操作将会导致负库存", 0);

                                }
                            }
                            //判断当前明细销售价是否低于商品管理中设置的“最低销售价”且要给提示
                            if (IsCheckSalePriceForPda == 1 && saleTypeforpda) {
                                // The price warning runs for every caller and uses the first
                                // product. As elsewhere, PFPrice is compared unless the flag is on
                                // with retail prices.
                                if (StringUtil.strToDouble((productList.getJSONObject(0).getString("SalePrice").toString())).compareTo(
                                        StringUtil.strToDouble((productList.getJSONObject(0).getString("LowerPrice").toString()))) < 0) {
                                    AndroidUtil.showToastMessage(this, "当前售价低于最低售价", 0);
                                }
                            } else {
                                if (StringUtil.strToDouble((productList.getJSONObject(0).getString("PFPrice").toString())).compareTo(
                                        StringUtil.strToDouble((productList.getJSONObject(0).getString("LowerPrice").toString()))) < 0) {
                                    AndroidUtil.showToastMessage(this, "当前售价低于最低售价", 0);
                                }
                            }
                            // IsSn true means the code matched a serial. False means it did not,
                            // and the code is queried again as a barcode.
                            if ((data.getData().getJSONObject("Data")
                                    .getBoolean("IsSn"))) {

                                // 只返回一个商品id，且listData存在相同的商品id，则将商品加入listData的SNList中
                                if (productList.length() == 1) {
                                    // listData不为空时先查找相同的商品
                                    if (listData.size() > 0) {
                                        // listData存在相同的ProductId
                                        int i;
                                        // With one product, try to add its serial to a row with
                                        // the same ProductId and UnitId.
                                        for (i = 0; i < listData.size(); i++) {
                                            if (productList
                                                    .getJSONObject(0)
                                                    .getString("ProductId")
                                                    .toLowerCase()
                                                    .equals(listData.get(i)
                                                            .get("ProductId")
                                                            .toString()
                                                            .toLowerCase())
                                                    && productList.getJSONObject(0).getString("UnitId").toLowerCase()
                                                    .equals(listData.get(i).get("UnitId").toString().toLowerCase())) {
                                                // A matching row must already hold an SNList array,
                                                // which is cast directly.
                                                JSONArray SnList = (JSONArray) listData
                                                        .get(i).get("SNList");// listData已存在的SNList列表

                                                // Only the first incoming serial is considered.
                                                JSONArray TempSnList = (JSONArray) productList
                                                        .getJSONObject(0)
                                                        .get("SNList");// 需要加入的SNList


                                                int j;// listData已存在的SNList中是否有需要加入的序列号
                                                // Each serial on the row is compared by SerialId
                                                // with the incoming one. A repeat shows a toast and
                                                // the outer loop stops too, so i stays below size
                                                // and no new row is created.
                                                for (j = 0; j < SnList.length(); j++) {
                                                    JSONObject snTemp = SnList
                                                            .getJSONObject(j);
                                                    JSONObject snItem = TempSnList
                                                            .getJSONObject(0);
                                                    if (snTemp
                                                            .getString("SerialId")
                                                            .equals(snItem
                                                                    .getString("SerialId"))) {
                                                        AndroidUtil
                                                                .showToastMessage(
                                                                        this,
                                                                        "请勿扫描重复的序列号",
                                                                        0);

                                                        break;
                                                    }
                                                }
                                                if (j != SnList.length()) {
                                                    break;
                                                } else {
                                                    // 无相同的序列号 则把序列号加入SnList,单价相同，则数量加1
                                                    SnList.put(TempSnList.get(0));
                                                    // The serial is appended, and the count rises by one
                                                    // when prices match: a row with two serials and
                                                    // SaleCount 2 becomes three serials and 3. Every
                                                    // branch breaks, so only the first matching row is
                                                    // touched.
                                                    listData.get(i).put("SNList", SnList);
                                                    if (StringUtil.strToDouble((listData.get(i).get("SalePrice").toString())).compareTo(
                                                            StringUtil.strToDouble((productList.getJSONObject(0).getString("SalePrice").toString()))) == 0) {
                                                        listData.get(i).put("SaleCount",
                                                                StringUtil.strToDouble(listData.get(i).get("SaleCount").toString()) + 1);
                                                        break;
                                                    } else {
                                                        // Price mismatch is handled by bill family.
                                                        // Purchases compare BuyPrice, and both return types
                                                        // compare ReturnPrice with the product's SalePrice,
                                                        // incrementing only on a match. Transfers, sales and
                                                        // other callers increment regardless of price.
                                                        if (PurchasedAddActivity.class.getName().equals(classNameforpda)
                                                                || PurchasedOrderAdd.class.getName().equals(classNameforpda)) {
                                                            // 单价一样 ,则数量加1
                                                            if (StringUtil.strToDouble((listData.get(i).get("BuyPrice").toString())).compareTo(
                                                                    StringUtil.strToDouble((productList.getJSONObject(0).getString("BuyPrice").toString()))) == 0) {
                                                                listData.get(i).put("BuyCount",
                                                                        StringUtil.strToDouble(listData.get(i).get("BuyCount").toString()) + 1);
                                                            }
                                                            break;
                                                        } else if (SaleReturnAddForMultiWarehouseActivity.class.getName().equals(classNameforpda)
                                                                || SaleReturnAddActivity.class.getName().equals(classNameforpda)) {

                                                            if (StringUtil.strToDouble((listData.get(i).get("ReturnPrice").toString())).compareTo(
                                                                    StringUtil.strToDouble((productList.getJSONObject(0).getString("SalePrice").toString()))) == 0) {
                                                                listData.get(i).put("ReturnCount",
                                                                        StringUtil.strToDouble(listData.get(i).get("ReturnCount").toString()) + 1);
                                                            }
                                                            break;

                                                        } else if (PurchasedReturnAddActivity.class.getName().equals(classNameforpda)) {
                                                            if (StringUtil.strToDouble((listData.get(i).get("ReturnPrice").toString())).compareTo(
                                                                    StringUtil.strToDouble((productList.getJSONObject(0).getString("SalePrice").toString()))) == 0) {
                                                                listData.get(i).put("ReturnCount",
                                                                        StringUtil.strToDouble(listData.get(i).get("ReturnCount").toString()) + 1);
                                                            }
                                                            break;
                                                        } else if (TransferAddActivity.class.getName().equals(classNameforpda)) {
                                                            listData.get(i).put("TranCount",
                                                                    StringUtil.strToDouble(listData.get(i).get("TranCount").toString()) + 1);
                                                            break;
                                                        } else if (isSale()) {
                                                            listData.get(i).put("SaleCount",
                                                                    StringUtil.strToDouble(listData.get(i).get("SaleCount").toString()) + 1);
                                                            break;
                                                        } else {
                                                            listData.get(i).put("Count",
                                                                    StringUtil.strToDouble(listData.get(i).get("Count").toString()) + 1);
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // listData中找不到ProductId 相同 UnitId相同的商品，则在列表中加一行新商品
                                        if (i == listData.size()) {
                                            // No row matched the product and unit, so the product
                                            // becomes a new top row.
                                            if (productList.length() != 1) {
                                                showSerialDialog();
                                                return;
                                            } else {
                                                // 不存在，加新行
                                                listData.add(0, toProductMap(productList.getJSONObject(0).toString()));

                                            }
                                        }
                                        refreshList();
                                    } else {
                                        // With an empty list, a single product becomes row 0, and
                                        // several products go to the picker.
                                        if (productList.length() == 1) {
                                            listData.add(0, toProductMap(productList.getJSONObject(0).toString()));
                                            refreshList();
                                        } else {

                                            showSerialDialog();
                                        }

                                    }
                                } else {
                                    // Several products share this serial, so the user picks one.
                                    showSerialDialog();
                                }

                            } else {
                                // Requeries the original scanned code as a barcode.
                                scanBusiness.queryMerchandiseByBarCode(lastBarCode,
                                        warehouseId, "1", "", "1", "1", billType,
                                        getIntent().getIntExtra("SaleType", -1),
                                        getIntent().getStringExtra("ContactName"),
                                        getIntent().getStringExtra("BranchId"));
                            }
                        } else {
                            AndroidUtil.showToastMessage(this, "未扫描到匹配的商品", 1);
                        }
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
     * Builds a new picker over productList each time. If getSelectCount equals the number of
     * products, a toast asks for another choice instead of showing the picker.
     */
    private void showSerialDialog() {
        // 多个序列号需要让用户选择
        serialDialog = SelectGoodsBySerialDialog
                .createDialog(this);
        // The picker gets the retail or wholesale mode so it can show the matching price.
        serialDialog.setGoodsList(productList);
        serialDialog.setSaleType(saleTypeforpda);
        if (productList.length() == serialDialog
                .getSelectCount()) {
            AndroidUtil.showToastMessage(this, "该序列号已被选中，请重选", 1);

        } else {
            serialDialog.show();
        }
    }

    /**
     * 打开序列号页面，并带上已扫描的序列号
     */
    final void startAddSn(JSONObject item, View v) {
        // Purchases and sale returns go to the add-serial screen with request 24, whose result is
        // merged in onActivityResult. Other bills select with request 23, which replaces the list.
        // The current SNList is copied into the intent and then reset to an empty array on the
        // pending product or selected row, so the returned list becomes the full set.
        Intent intent = new Intent();
        if (PurchasedAddActivity.class.getName().equals(classNameforpda)
                || SaleReturnAddActivity.class.getName().equals(classNameforpda)) {
            intent.setAction(WiseActions.AddSn_Action);//添加序列号
            // The ClassType value tells the serial screen whether a purchase or a sale return is
            // editing.
            intent.putExtra("ClassType", (PurchasedAddActivity.class.getName().equals(classNameforpda)) ? "addPurchaseMerchandise" : "addSaleReturnProductEdit");//点击商品进入
        } else {
            intent.setAction(WiseActions.SelectSn_Action);//选择序列号
        }
        String curStoreCount = BusiUtil.getValue(item, MerchandiseListAdapter.PARAM_CurStoreCount);
        String productId = BusiUtil.getValue(item, MerchandiseListAdapter.PARAM_ProductId);

        intent.putExtra("CurStoreCount", curStoreCount);
        intent.putExtra("ProductId", productId);

        intent.putExtra("UnitName", BusiUtil.getValue(item, SaleModifyDataAdapter.PARAM_UnitName));
        if (SaleAddActivity.class.getName().equals(classNameforpda)
                || SaleAddForMultiWarehouseActivity.class.getName().equals(classNameforpda)
                || TransferAddActivity.class.getName().equals(classNameforpda)) {
            intent.putExtra("classType", "addSaleScanProduct");

        } else if (PurchasedReturnAddActivity.class.getName().equals(classNameforpda)) {
            intent.putExtra("classType", "addBuyReturn");

        } else if (SaleReturnAddActivity.class.getName().equals(classNameforpda)) {
            intent.putExtra("classType", "addSaleReturn");
        }
        // Warehouse comes from the fields set in onCreate.
        intent.putExtra("WarehouseId", warehouseId);
        intent.putExtra("WarehouseName", warehouseName);
        intent.putExtra("BranchName", getIntent().getStringExtra("BranchName"));
        // 找出该商品全部的序列号
        JSONArray otherSn = SaleAddActivity.filterSn(productId,
                null);
        if (otherSn != null) {
            intent.putExtra("OtherSelectedSn", otherSn.toString());
        }

        //如果是扫描进去
        if (pendingProduct.size() != 0) {
            // 把已扫描的SNList加入Intent 以及reset已扫描的SNList为空
            JSONArray sn = (JSONArray) pendingProduct.get("SNList");
            if (sn != null) {
                intent.putExtra("SNList", sn.toString());
            }
            // Reset after copying, so request 24's merge starts from an empty list.
            pendingProduct.put("SNList", new JSONArray());
        } else if (listData.get(selectedPosition).containsKey("SNList")) {
            JSONArray sn = (JSONArray) listData.get(selectedPosition).get("SNList");
            if (sn != null) {
                intent.putExtra("SNList", sn.toString());
            }
            listData.get(selectedPosition).put("SNList", new JSONArray());
        }
        if (PurchasedAddActivity.class.getName().equals(classNameforpda)
                || SaleReturnAddActivity.class.getName().equals(classNameforpda)) {
            startActivityForResult(intent, 24);
        } else {
            startActivityForResult(intent, 23);
        }
    }

    /**
     * Validates the dialog for the row at selectedPosition. Price, count and total must be present
     * and pass Validator with the type codes given; the count must be positive, and whole when
     * IsDecimal is "0". Purchases stop there; other bills compare stock with count × ratio and may
     * ask to adjust the count or to confirm a low price. Returns false when an alert or dialog is
     * shown; a JSONException is printed and the method returns true.
     */
    boolean validateScanInput(final boolean continueScan) {
        try {
            JSONArray validArr = new JSONArray();
            validArr.put(new JSONObject().put(Validator.Param_Tip, "单价")
                    .put(Validator.Param_MustInput, true)
                    .put(Validator.Param_Value,
                            continueScanDialog.getPrice()).put(
                            Validator.Param_Type, 4));
            validArr.put(new JSONObject().put(Validator.Param_Tip, "数量")
                    .put(Validator.Param_MustInput, true)
                    .put(Validator.Param_Value,
                            continueScanDialog.getCount()).put(
                            Validator.Param_Type, 16));
            validArr.put(new JSONObject().put(Validator.Param_Tip, "总价")
                    .put(Validator.Param_MustInput, true)
                    .put(Validator.Param_Value,
                            continueScanDialog.getTotalAmt()).put(
                            Validator.Param_Type, 4));
            JSONObject validResult = Validator.validatorData(validArr);
            if (!validResult.getBoolean(Validator.Param_CanExecute)) {
                alert(validResult.getString(Validator.Param_ErrorMsg));
                return false;
            } else {


                // The count must be positive, so "0" fails even when the validator accepts it.
                if (StringUtil.strToDouble(continueScanDialog.getCount()) <= 0) {
                    alert("数量必须大于0。");
                    return false;
                }
                // 根据数量是否是整数
                String decimal = listData.get(selectedPosition).get("IsDecimal").toString();
                // IsDecimal "0" means whole numbers only, so "2.5" fails and the alert names the
                // unit.
                String unitName = listData.get(selectedPosition).get("UnitName").toString();
                if ("0".equals(decimal)
                        && !CommonUtil.checkInt(continueScanDialog.getCount())) {
                    alert("单位为 " + unitName + " 时，商品数量不能为小数。");
                    return false;
                }
                // 采购、采购订单和采购退货不需要校验库存
                if (PurchasedAddActivity.class.getName().equals(classNameforpda)
                        || PurchasedOrderAdd.class.getName().equals(classNameforpda)
                        || PurchasedReturnAddActivity.class.getName().equals(classNameforpda)) {

                    // Purchase, purchase order and purchase return skip the stock and
                    // minimum-price checks.
                    return true;
                }



                // 已有库存
                String storeCountStr = listData.get(selectedPosition).get(MerchandiseListAdapter.PARAM_CurStoreCount).toString();
                // The ratio comes from UnitRatio for a main unit and from curUnitRatio otherwise,
                // with "0" counted as 1. Count 3 in a unit of 12 needs 36, so stock 30 is short.
                String countStr = "";
                if (listData.get(selectedPosition).get("IsMainUnit").equals("1"))
                    countStr = listData.get(selectedPosition).get("UnitRatio").toString();
                else
                    countStr = listData.get(selectedPosition).get("curUnitRatio").toString();

                countStr = "0".equals(countStr) ? "1" : countStr;

                Double count = StringUtil.strToDouble(continueScanDialog.getCount())
                        * StringUtil.strToDouble(countStr);

                // Sale orders and sale returns are not stock-checked.
                if (StringUtil.strToDouble(storeCountStr).compareTo(count) < 0 && !SaleOrderAdd.class.getName().equals(classNameforpda)
                        && !SaleReturnAddActivity.class.getName().equals(classNameforpda)) {
                    if (!BaseActivity.isAllowNegativeInventory) {
                        // Without negative stock, the user chooses between adjusting the count and
                        // dropping the scan. Both listeners get this instance, and the second also
                        // gets the continueScan flag.
                        confirm("当前库存不足，请调整销售数量",
                                "调整数量",
                                "取消添加",
                                new FocusCountDialogListener(
                                        PdaScanActivity.this),
                                new ContinueConfirmListener(PdaScanActivity.this, continueScan));
                        return false;

                    } else {
                        AndroidUtil.showToastMessage(this,
                                "库存不足，继续销售将会导致负库存", 1);
                    }

                }
                //判断当前销售价格是否低于最低销售价
                String LowerPrice = listData.get(selectedPosition).get("LowerPrice")
                        .toString();
                // With the flag on, a price below LowerPrice (for example 8 under 9) opens a
                // confirmation and returns false, so the caller does not write the values.
                if (IsCheckSalePriceForPda == 1) {

                    if (StringUtil.strToDouble(continueScanDialog.getPrice()) < StringUtil.strToDouble(LowerPrice)) {
                        confirm("当前商品单价低于最低销售价",
                                "确定",
                                "取消",
                                new LowerPriceConfirmListener(PdaScanActivity.this),
                                new LowerPriceCancelListener(PdaScanActivity.this));
                        return false;
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Moves focus to the count field; requestFocusFromTouch lets it take focus in touch mode as
     * well.
     */
    final void focusCountField(DialogInterface arg0, int arg1) {
        continueScanDialog.findViewById(R.id.count)
                .requestFocusFromTouch();
        continueScanDialog.findViewById(R.id.count)
                .requestFocus();
    }

    /**
     * Closes the dialog: dismiss above API 18, hide otherwise. When continueScan is set, it also
     * starts the scan action with request 12, BillType 1 and a SaleType derived from
     * saleTypeforpda.
     */
    final void onContinueDialogClick(boolean continueScan, DialogInterface arg0, int arg1) {
        if (Build.VERSION.SDK_INT > 18) {
            continueScanDialog.dismiss();
        } else {
            continueScanDialog.hide();
        }

        if (continueScan) {
            Intent intent = new Intent(
                    WiseActions.Scan_Action);
            intent.putExtra("IsBusiContinuousScan", true);
            intent.putExtra("WarehouseId", warehouseId);
            intent.putExtra("BillType", 1);
            intent.putExtra("SaleType", saleTypeforpda ? 0 : 1);
            startActivityForResult(intent, 12);
        }
    }

    /**
     * Writes the dialog values without any further checks.
     */
    final void onConfirmDialogClick(DialogInterface arg0, int arg1) {
        applyScanCount();
    }

    /**
     * Same focus move, for the price field.
     */
    final void focusPriceField(DialogInterface arg0, int arg1) {
        continueScanDialog.findViewById(R.id.price)
                .requestFocusFromTouch();
        continueScanDialog.findViewById(R.id.price)
                .requestFocus();
    }

    /**
     * Writes the dialog's count and price strings into the selected row under the bill family's
     * keys; transfers and other callers get only a count. It then stores the chosen warehouse for
     * multi-warehouse sales and returns, closes the dialog and refreshes the total.
     */
    void applyScanCount() {
        if (SaleOrderAdd.class.getName().equals(classNameforpda)
                || SaleOrderAddForMultiWarehouseActivity.class.getName().equals(classNameforpda)
                || SaleAddActivity.class.getName().equals(classNameforpda)
                || SaleAddForMultiWarehouseActivity.class.getName().equals(classNameforpda)) {
            listData.get(selectedPosition).put("SaleCount",
                    continueScanDialog.getCount());
            listData.get(selectedPosition).put(saleTypeforpda ? "SalePrice" : "PFPrice",
                    continueScanDialog.getPrice());
        } else if (PurchasedAddActivity.class.getName().equals(classNameforpda)
                || PurchasedOrderAdd.class.getName().equals(classNameforpda)) {

            listData.get(selectedPosition).put("BuyCount",
                    continueScanDialog.getCount());
            listData.get(selectedPosition).put("BuyPrice",
                    continueScanDialog.getPrice());
        } else if (SaleReturnAddForMultiWarehouseActivity.class.getName().equals(classNameforpda)
                || SaleReturnAddActivity.class.getName().equals(classNameforpda)
                || PurchasedReturnAddActivity.class.getName().equals(classNameforpda)) {

            listData.get(selectedPosition).put("ReturnCount",
                    continueScanDialog.getCount());
            listData.get(selectedPosition).put("ReturnPrice",
                    continueScanDialog.getPrice());
        } else {
            if (TransferAddActivity.class.getName().equals(classNameforpda)) {
                listData.get(selectedPosition).put("TranCount",
                        continueScanDialog.getCount());
            } else
                listData.get(selectedPosition).put("Count",
                        continueScanDialog.getCount());
        }

        // Only the multi-warehouse sale and sale-return screens store a per-row warehouse from the
        // dialog.
        if (SaleAddForMultiWarehouseActivity.class.getName().equals(classNameforpda)
                || SaleReturnAddForMultiWarehouseActivity.class.getName().equals(classNameforpda)) {

            listData.get(selectedPosition).put("WarehouseId", continueScanDialog.getSelectedWarehouseId());
            listData.get(selectedPosition).put("WarehouseName", continueScanDialog.getSelectedWarehouseName());

        }
        scanEdit.setFocusable(true);
        if (Build.VERSION.SDK_INT > 18) {
            continueScanDialog.dismiss();
        } else {
            continueScanDialog.hide();
        }
        refreshList();
    }

    /**
     * 验证调拨数量是否超出库存
     */
    boolean checkStockForCount(double inputCount) {
        // Reads stock and curUnitRatio before validating, then compares stock with count × ratio.
        // Four of a unit with ratio 6 needs 24, so stock 20 alerts and returns false unless
        // negative stock is allowed, in which case only a toast shows. A JSONException is printed
        // and the stock test still runs.
        String storeCountStr = listData.get(selectedPosition).get(MerchandiseListAdapter.PARAM_CurStoreCount).toString();
        String countStr = listData.get(selectedPosition).get("curUnitRatio").toString();

        try {

            JSONArray validArr = new JSONArray();
            validArr.put(new JSONObject().put(Validator.Param_Tip, "数量")
                    .put(Validator.Param_MustInput, true)
                    .put(Validator.Param_Value,
                            continueScanDialog.getCount()).put(
                            Validator.Param_Type, 16));
            JSONObject validResult = Validator.validatorData(validArr);
            if (!validResult.getBoolean(Validator.Param_CanExecute)) {
                alert(validResult.getString(Validator.Param_ErrorMsg));
                return false;
            } else {
                if (StringUtil.strToDouble(continueScanDialog.getCount()) <= 0) {
                    alert("数量必须大于0。");
                    return false;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A ratio of "0" counts as 1, so the input count is used as-is.
        countStr = "0".equals(countStr) ? "1" : countStr;

        Double count = inputCount
                * StringUtil.strToDouble(countStr);
        //判断是否开单时负库存开启
        if (StringUtil.strToDouble(storeCountStr).compareTo(count) < 0) {
            if (!BaseActivity.isAllowNegativeInventory) {
                alert(("库存不足，无法添加扫描商品"));
                return false;
            }
            AndroidUtil.showToastMessage(this,
                    "库存不足，继续调拨将会导致负库存", 1);
        }
        return true;
    }

    /**
     * 根据商品id缓存序列号
     */
    void cacheSnList(String productId, JSONArray snList) {
        // Appends the serials to SaleAddActivity.allSnMap under productId, creating the list on
        // first use. An empty array adds no entry, and serials already listed are not filtered
        // out.
        if (SaleAddActivity.allSnMap == null) {
            SaleAddActivity.allSnMap = new HashMap<String, List<JSONObject>>();
        }

        if (snList.length() != 0) {
            // 该商品加过其它序列号,则把新序列号加入现有列表
            if (SaleAddActivity.allSnMap.containsKey(productId)) {
                List<JSONObject> tempList = SaleAddActivity.allSnMap.get(productId);
                // Elements are appended one by one; an element that is not an object is printed
                // and skipped.
                for (int j = 0; j < snList.length(); j++) {
                    try {
                        tempList.add(snList.getJSONObject(j));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                SaleAddActivity.allSnMap.put(productId, tempList);
            } else {// 未加过序列号商品，对应的 序列号列表为新建
                List<JSONObject> tempList = new ArrayList<JSONObject>();
                for (int j = 0; j < snList.length(); j++) {
                    try {
                        tempList.add(snList.getJSONObject(j));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                SaleAddActivity.allSnMap.put(productId, tempList);
            }
        }
    }

    /**
     * Handles the serial screens and a unit picker. Request 24 merges returned serials into the
     * existing list by SerialNo, request 23 replaces the list, and request 29 with result 1
     * applies a chosen unit. For 23 and 24, a non-empty list also sets the dialog's count to its
     * size, so three serials set the count to "3".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String tempSnList = "[]";
        JSONArray snList = new JSONArray();
        if (requestCode == 24) {
            if (data != null && data.hasExtra("SNList")) {
                String returnSNList = data.getStringExtra("SNList");
                if (StringUtil.isStringNotEmpty(returnSNList)) {
                    try {
                        JSONArray returnSNArr = new JSONArray(returnSNList);
                        // Without a pending product, the row's list is reset first so the merge
                        // starts empty. Request 24 is started only by startAddSn, which already
                        // emptied the pending product's list.
                        if (pendingProduct.size() == 0) {
                            listData.get(selectedPosition).put("SNList", new JSONArray());
                        }
                        if (pendingProduct.size() != 0) {
                            snList = (JSONArray) pendingProduct.get("SNList");
                        } else {
                            snList = (JSONArray) listData.get(selectedPosition).get("SNList");
                        }
                        for (int i = 0; i < returnSNArr.length(); i++) {
                            int j;// snlist中是否存在SerialNo相同的序列号
                            for (j = 0; j < snList.length(); j++) {
                                // A returned serial whose SerialNo is already present ends the
                                // method at once, skipping the write-back below and the count
                                // update.
                                if (returnSNArr.getJSONObject(i)
                                        .getString("SerialNo")
                                        .equals(snList.getJSONObject(j)
                                                .getString("SerialNo"))) {
                                    // 如果存在序列号相同的
                                    return;
                                }
                            }
                            if (j == snList.length()) {

                                // 如果不存在序列号相同的
                                snList.put(returnSNArr.get(i));
                            }
                        }
                        if (pendingProduct.size() != 0) {
                            pendingProduct.put("SNList", snList);
                        } else {
                            listData.get(selectedPosition)
                                    .put("SNList", snList);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The count follows the number of serials held.
                if (snList != null && snList.length() != 0) {
                    tempSnList = snList.length() + "";
                    continueScanDialog.setCount(tempSnList);
                }
            }
        } else if (requestCode == 29 && resultCode == 1) {

            // Reads the chosen unit's fields from the extras. A NearPrice extra overrides
            // BuyPrice, and a non-main unit takes the UnitRatio extra.
            String unitId = "";
            String unitname = "";
            String isDecimal = "";
            String price = "";
            String isMainUnit = "";
            String mainUnitName = "";

            if (data.hasExtra("UnitId"))
                unitId = data.getStringExtra("UnitId");

            if (data.hasExtra("UnitName"))
                unitname = data.getStringExtra("UnitName");

            if (data.hasExtra("IsDecimal"))
                isDecimal = data.getStringExtra("IsDecimal");

            if (data.hasExtra("BuyPrice"))
                price = data.getStringExtra("BuyPrice");

            if (data.hasExtra("IsMainUnit"))
                isMainUnit = data.getStringExtra("IsMainUnit");
            //mainUnitName
            if (data.hasExtra("mainUnitName"))
                mainUnitName = data.getStringExtra("mainUnitName");

            if (data.hasExtra("NearPrice"))
                price = data.getStringExtra("NearPrice");

            String unitRatio = "1";
            if (!"1".equals(isMainUnit))//主单位换辅助单位
                unitRatio = data.getStringExtra("UnitRatio");

            continueScanDialog.show();


            continueScanDialog.setSelectUnit(unitId, isMainUnit, isDecimal,
                    unitRatio, unitname, mainUnitName);
            // The dialog gets the unit and price. The keys written below mirror switchUnit,
            // without the LSPrice, NormalPFPrice and ProductUnit keys.
            continueScanDialog.setPrice(price);

            // 如果unitname不是该商品的主辅单位,则按照辅单位来设置,否则是主单位
            if (!"1".equals(isMainUnit)) {
                if (pendingProduct.size() != 0) {//扫描进行的对主单位和辅单位控制
                    pendingProduct.put("curUnitName", unitname);
                    pendingProduct.put("curUnitId", unitId);
                    pendingProduct.put("IsDecimal", isDecimal);
                    pendingProduct.put("curUnitRatio", unitRatio);
                    pendingProduct.put("IsMain", isMainUnit);
                    pendingProduct.put("UnitId", unitId);

                } else {
                    listData.get(selectedPosition).put("curUnitName", unitname);
                    listData.get(selectedPosition).put("curUnitId", unitId);
                    listData.get(selectedPosition).put("IsDecimal", isDecimal);
                    listData.get(selectedPosition).put("curUnitRatio", unitRatio);
                    listData.get(selectedPosition).put("IsMain", isMainUnit);
                    listData.get(selectedPosition).put("UnitId", unitId);
                }
            } else {
                if (pendingProduct.size() != 0) {
                    pendingProduct.put("ProductUnitName", unitname);
                    pendingProduct.put("UnitId", unitId);
                    pendingProduct.put("IsDecimal", isDecimal);
                    pendingProduct.put("UnitRatio", unitRatio);
                    pendingProduct.put("IsMain", isMainUnit);
                } else {
                    listData.get(selectedPosition).put("ProductUnitName", unitname);
                    listData.get(selectedPosition).put("UnitId", unitId);
                    listData.get(selectedPosition).put("IsDecimal", isDecimal);
                    listData.get(selectedPosition).put("UnitRatio", unitRatio);
                    listData.get(selectedPosition).put("IsMain", isMainUnit);
                }
            }
        } else if (requestCode == 23) {
            // Request 23 replaces SNList with the returned array on the pending product or the
            // selected row.
            if (data != null && data.hasExtra("SNList")) {
                String returnSNList = data.getStringExtra("SNList");

                if (StringUtil.isStringNotEmpty(returnSNList)) {
                    try {
                        JSONArray returnSNArr = new JSONArray(returnSNList);

                        if (pendingProduct.size() != 0) {
                            pendingProduct.put("SNList", returnSNArr);
                        } else {
                            listData.get(selectedPosition).put("SNList", returnSNArr);
                        }

                        snList = returnSNArr;

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (snList != null && snList.length() != 0) {
                    tempSnList = snList.length() + "";
                    continueScanDialog.setCount(tempSnList);
                }
            }
        }
    }

    /**
     * Adds productList[position] as a new top row unless its first serial already appears, by
     * SerialId, in some row's SNList. A toast shows once for each row holding that serial. The
     * list is refreshed either way.
     */
    public void setSelectProduct(int position) {
        try {
            new JSONArray();
            boolean sameSnFlag = false;//是否有相同sn
            //遍历列表中所有商品
            for (int p = 0; p < listData.size(); p++) {
                // 跟没有添加过序列号的商品比对
                if (listData.get(p).containsKey("SNList")) {
                    JSONArray SnList = (JSONArray) listData
                            .get(p).get("SNList");// listData已存在的SNList列表
                    //遍历所有的sn
                    for (int j = 0; j < SnList.length(); j++) {
                        JSONObject snTemp = SnList
                                .getJSONObject(j);
                        JSONObject snItem = ((JSONArray) productList
                                .getJSONObject(position)
                                .get("SNList")).getJSONObject(0);

                        if (snTemp.getString("SerialId")
                                .equals(snItem.getString("SerialId"))) {
                            AndroidUtil
                                    .showToastMessage(
                                            this,
                                            "请勿扫描重复的序列号",
                                            0);
                            sameSnFlag = true;
                            break;
                        }
                    }
                }
            }
            if (!sameSnFlag) {
                listData.add(0, toProductMap(productList.getJSONObject(
                        position).toString()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        refreshList();
    }

    /**
     * Converts a JSON array string into a list of maps, one per object, copying top-level values
     * as they are. A parse failure returns the maps built so far.
     */
    public List<Map<String, Object>> jsonStrToList(String strResult) {
        List<Map<String, Object>> tempMap = new ArrayList<Map<String, Object>>();

        try {
            JSONArray jsonArray = new JSONArray(strResult);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                Iterator iterator = json.keys();
                String key;
                Map<String, Object> dataMap = new HashMap<String, Object>();
                while (iterator.hasNext()) {
                    key = (String) iterator.next();
                    dataMap.put(key, json.get(key));
                }

                tempMap.add(dataMap);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tempMap;
    }

    /**
     * Copies every key of a JSON product into a new map and adds bill-specific defaults. Counts
     * default to the number of serials, else "1". The shown price is chosen from the special, near
     * or list price, and every row ends with the default warehouse.
     */
    private Map<String, Object> toProductMap(String json) {
        Map<String, Object> map = new HashMap<String, Object>();

        try {
            JSONObject jData = new JSONObject(json);

            Iterator it = jData.keys();

            String key = "";
            while (it.hasNext()) {
                key = (String) it.next();
                map.put(key, jData.get(key));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONArray snList = new JSONArray();
        if (map.containsKey("SNList")) {
            snList = (JSONArray) map.get("SNList");
        }
        // For sales, two serials give SaleCount "2". A special price wins and sets PriceType "7".
        // Otherwise a non-empty NearPrice is written into SalePrice, or else SalePrice for retail
        // or PFPrice for wholesale.
        if (SaleOrderAdd.class.getName().equals(classNameforpda)
                || SaleOrderAddForMultiWarehouseActivity.class.getName().equals(classNameforpda)
                || SaleAddActivity.class.getName().equals(classNameforpda)
                || SaleAddForMultiWarehouseActivity.class.getName().equals(classNameforpda)) {
            // 多个序列号 默认选择个数为序列号数
            if (snList.length() > 0) {
                map.put("SaleCount", StringUtil.intToString(snList.length()));
            } else {
                map.put("SaleCount", "1");// 设置默认数量为1
            }
            //        SpecialPrice
            String specialPrice = BusiUtil.getValueFromMap(map, "SpecialPrice").toString();
            if (StringUtil.isStringNotEmpty(specialPrice)) {
                map.put("SalePrice", specialPrice);
                map.put("PriceType", "7");
            } else {


                if (saleTypeforpda) {

                    // NearPrice 近期售价
                    if (map.containsKey("NearPrice") && StringUtil.isStringNotEmpty((map.get("NearPrice").toString()))) {
                        map.put("SalePrice", map.get("NearPrice").toString());
                    } else {
                        map.put("SalePrice", map.get("SalePrice").toString());
                    }
                } else {
                    if (map.containsKey("NearPrice") && StringUtil.isStringNotEmpty((map.get("NearPrice").toString()))) {
                        map.put("SalePrice", map.get("NearPrice").toString());
                    } else {
                        map.put("SalePrice", map.get("PFPrice").toString());
                    }
                }
            }
        } else if (PurchasedAddActivity.class.getName().equals(classNameforpda)
                || PurchasedOrderAdd.class.getName().equals(classNameforpda)) {
            // Purchases keep a positive BuyCount from the server; otherwise the count is "1".
            if (snList.length() > 0) {
                map.put("BuyCount", StringUtil.intToString(snList.length()));
            } else {
                if (map.containsKey("BuyCount")) {
                    if (StringUtil.strToDouble(map.get("BuyCount").toString()) > 0) {
                        map.put("BuyCount", map.get("BuyCount").toString());
                    } else {
                        map.put("BuyCount", "1");// 设置默认数量为1
                    }
                } else {
                    map.put("BuyCount", "1");// 设置默认数量为1
                }
            }


            // RefPrice keeps the list BuyPrice before BuyPrice is replaced by a non-empty
            // NearBuyPrice.
            map.put("RefPrice", map.get("BuyPrice"));
            //显示的单价=if（NearBuyPrice！=""&&NearBuyPrice!=null，NearBuyPrice，BuyPrice）
            map.put("BuyPrice", map.containsKey("NearBuyPrice") && StringUtil.isStringNotEmpty((map.get("NearBuyPrice").toString())) ? map
                    .get("NearBuyPrice").toString() : map.get("BuyPrice").toString());

        } else if (SaleReturnAddActivity.class.getName().equals(classNameforpda)) {
            // 多个序列号 默认选择个数为序列号数
            if (snList.length() > 0) {
                map.put("ReturnCount", StringUtil.intToString(snList.length()));
            } else {
                map.put("ReturnCount", "1");// 设置默认数量为1
            }
            // Sale returns read NearPrice directly, so the response must carry it. A special price
            // sets SalePrice and PriceType "7", but a non-empty NearPrice then overrides both
            // SalePrice and ReturnPrice. Otherwise ReturnPrice copies SalePrice or PFPrice.
            String nearPrice = map.get("NearPrice").toString();
            //        SpecialPrice
            String specialPrice = BusiUtil.getValueFromMap(map, "SpecialPrice").toString();
            if (StringUtil.isStringNotEmpty(specialPrice)) {
                map.put("SalePrice", specialPrice);
                map.put("PriceType", "7");
            }


            if (StringUtil.isStringNotEmpty(nearPrice)) {
                map.put("ReturnPrice", nearPrice);
                map.put("SalePrice", nearPrice);
            } else {
                map.put("ReturnPrice", saleTypeforpda ? map.get("SalePrice").toString() : map.get("PFPrice").toString());
            }

        } else if (PurchasedReturnAddActivity.class.getName().equals(classNameforpda)) {
            // 多个序列号 默认选择个数为序列号数
            if (snList.length() > 0) {
                map.put("ReturnCount", StringUtil.intToString(snList.length()));
            } else {
                map.put("ReturnCount", "1");// 设置默认数量为1
            }
            // For purchase returns, RefPrice is the list BuyPrice, NearPrice mirrors NearBuyPrice,
            // and ReturnPrice prefers a non-empty NearBuyPrice.
            map.put("RefPrice", map.get("BuyPrice"));
            // NearBuyPrice 近期进价
            map.put("NearPrice", BusiUtil.getValueFromMap(map, "NearBuyPrice"));
            //显示的单价=if（NearBuyPrice！=""&&NearBuyPrice!=null，NearBuyPrice，BuyPrice）
            map.put("ReturnPrice", (map
                    .containsKey("NearBuyPrice") && StringUtil.isStringNotEmpty((map
                    .get("NearBuyPrice").toString()))) ? map.get(
                    "NearBuyPrice").toString() : map.get("BuyPrice").toString());
        } else if (TransferAddActivity.class.getName().equals(classNameforpda)) {// 调拨
            // 多个序列号 默认选择个数为序列号数
            if (snList.length() > 0) {
                // Transfers count in TranCount, defaulting to the serial count or "1".
                map.put("TranCount", StringUtil.intToString(snList.length()));
            } else {
                map.put("TranCount", "1");// 设置默认数量为1
            }
        } else {// 其它单据 默认数量为1
            // Any other caller counts in Count.
            map.put("Count", "1");
        }
        //加上默认的仓库
        map.put("WarehouseId", defaultWarehouseid);
        // Both warehouse fields are overwritten with the static defaults, replacing any the server
        // sent.
        map.put("WarehouseName", defaultWarehouseName);
        return map;
    }

    /**
     * Copies the given keys over the row at index in place and updates the button total. The
     * adapter is not notified here.
     */
    public void updateListData(int index, Map<String, Object> map) {
        Map<String, Object> step = listData.get(index);
        for (String key : map.keySet()) {
            step.put(key, map.get(key));
        }
        notifyConfirmButtonCount();
    }

    /**
     * Redraws the list, recomputes the total and returns focus to the scan box so the next scan
     * lands there.
     */
    void refreshList() {
        LogUtil.d("123456456", listData + "");
        adapter.notifyDataSetChanged();
        LogUtil.d("123456456", adapter.getCount() + "");

        notifyConfirmButtonCount();
        scanEdit.setFocusable(true);
        scanEdit.requestFocus();
    }


    /**
     * Back discards the session like the cancel path, with no result set. Other keys go to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;

        switch (keyCode) {
            // 扫描列表页，点击系统返回键关闭本页面
            case KeyEvent.KEYCODE_BACK:
                flag = true;
                listData.clear();
                this.finish();
                break;

            default:
                break;
        }

        if (flag) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Sums the bill family's count key over all rows into the button label. Rows with 2 and 3.5
     * give "确认（5.5）", and whole sums print with ".0" because the total is a double.
     */
    public void notifyConfirmButtonCount() {
        double allCount = 0;
        for (Map<String, Object> map : listData) {
            if (SaleOrderAdd.class.getName().equals(classNameforpda)
                    || SaleOrderAddForMultiWarehouseActivity.class.getName().equals(classNameforpda)
                    || SaleAddActivity.class.getName().equals(classNameforpda)
                    || SaleAddForMultiWarehouseActivity.class.getName().equals(classNameforpda)) {
                allCount += StringUtil.strToDouble(map.get("SaleCount").toString());
            } else if (PurchasedAddActivity.class.getName().equals(classNameforpda)
                    || PurchasedOrderAdd.class.getName().equals(classNameforpda)) {
                allCount += StringUtil.strToDouble(map.get("BuyCount").toString());
            } else if (SaleReturnAddForMultiWarehouseActivity.class.getName().equals(classNameforpda)
                    || SaleReturnAddActivity.class.getName().equals(classNameforpda)
                    || PurchasedReturnAddActivity.class.getName().equals(classNameforpda)) {
                allCount += StringUtil.strToDouble(map.get("ReturnCount").toString());
            } else {
                //调拨
                if (TransferAddActivity.class.getName().equals(classNameforpda)) {
                    allCount += StringUtil.strToDouble(map.get("TranCount").toString());
                } else
                    allCount += StringUtil.strToDouble(map.get("Count").toString());
            }
        }
        confirmButton.setText("确认（" + allCount + "）");
    }

}
