/*
 * Edits one row of the transfer list that TransferAddActivity keeps in its static listData, picked
 * by the Position extra, starting from the unit, count, remark and serial values passed in the
 * intent. It asks SaleAndStorageBusiness for the product's details, and the reply comes back
 * through handle to onQueryProductResult, which sets the serial mode, stock text and unit ratio
 * and then wires the count controls. While the screen is open, a text watcher keeps tranCount in
 * step with the count box, and the unit and serial pickers report back through onActivityResult.
 * Saving validates the count against stock and writes unit, count, ratio, remark and serials into
 * the row, then updates TransferAddActivity.allSnMap; deleting removes the row. Both paths set
 * result 1 and finish.
 */
package com.welsavel.qsm.wise.seller.transfer;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.validator.Validator;
import com.welsavel.qsm.app.core.views.DropDownView;
import com.welsavel.qsm.app.core.views.FormEditText;
import com.welsavel.qsm.app.core.views.FormRemarkEditText;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.adapter.PurchasedModifyDataAdapter;
import com.welsavel.qsm.wise.seller.bill.R;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferProductEditActivity extends BaseActivity {

    SaleAndStorageBusiness business = null;
    String productId = "";
    /**
     * Raw "CurStoreCount" value from the query reply, in main-unit terms; it stays empty until the
     * reply arrives and is compared with count times unitRatio.
     */
    String stockCount = ""; // 可用库存
    boolean hasChanged = false;
    /**
     * Read from the "OweState" extra; 0 blocks saving when stock is short and also makes
     * refreshButtons limit the plus button, while any other value only warns.
     */
    int oweState = 0;
    String productImage = ""; // 商品图片
    private TitleBarView titleBar = null;
    /**
     * Count in the currently chosen unit, kept as text; seeded from the intent, then replaced by
     * the text watcher whenever the box holds an accepted number, and saved into the row.
     */
    private String tranCount = ""; // 调拨数量
    /**
     * Serial list now attached to the row; it stays null when no "SNList" extra or picker result
     * has set it, and a picker result replaces the whole array.
     */
    private JSONArray snList = null;
    /**
     * Index into TransferAddActivity.listData; save and delete both use it directly, so the row
     * must still sit at this index.
     */
    private int position = 0;
    private DropDownView unitNameView = null;// 单位
    private EditText countView = null; // 单据数量
    private boolean isTextUpdating = false; // 标记，为了解决textwatch中多次调用onTextChanged方法时重复更新
    /**
     * Set from the query reply; serial mode, which hides plus/minus and locks the count box, needs
     * this to be nonzero together with isOpenSn set and IsOpenIO equal to 0.
     */
    private int snManageType = 0; // 商品是否开启序列号

    private Button minusButton = null;
    private Button plusButton = null;
    private Button addSnButton = null;
    private String unitId = "";
    private String unitName = "";
    private String isDecimal = ""; // 商品单位是否支持小数
    private String mainUnitName = "";
    private String warehouseId = ""; // 仓库ID
    private String warehouseName = "";
    private String branchName = "";
    /**
     * Filled once in initView with the elements of snList as they were on open; picker results
     * replace snList, not this array, so it keeps the open-time serials for removal from allSnMap.
     */
    private JSONArray selectedSnList = null; // 该商品已选择的所有序列号
    private TextView stockCountView = null; // 库存数量
    /**
     * Multiplier from the chosen unit to the main unit; stays "1" for the main unit and is what
     * turns tranCount into main-unit terms for the stock checks.
     */
    private String unitRatio = "1"; // 单位换算值
    private String tranRemark = "";//备注
    private FormRemarkEditText remarkView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.purchased_product_edit);

        initView();
    }

    /**
     * Reads the row's values from the intent, starts the product query, looks up the views and
     * shows the count and unit; product-dependent controls are wired only later, in
     * onQueryProductResult.
     */
    private void initView() {
        // 调拨类型：0-只能调拨不能欠库存，1-可以调拨欠库存
        oweState = getIntent().getIntExtra("OweState", 0);
        business = new SaleAndStorageBusiness(this);
        warehouseId = getIntent().getStringExtra("WarehouseId");
        productId = getIntent().getStringExtra("ProductId");
        findViewById(R.id.spilt_line).setVisibility(View.VISIBLE);
        // The query starts before the views below are looked up, and onQueryProductResult uses
        // them, so the reply has to be handled after this method returns.
        try {
            // 查询商品详细信息
            business.queryMerchandiseById(warehouseId, productId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        tranCount = getIntent().getStringExtra("TranCount");
        position = getIntent().getIntExtra("Position", 0);
        unitId = getIntent().getStringExtra("UnitId");
        unitName = getIntent().getStringExtra("UnitName");
        isDecimal = getIntent().getStringExtra("IsDecimal");
        warehouseName = getIntent().getStringExtra("WarehouseName");
        branchName = getIntent().getStringExtra("BranchName");

        // Without the extra, tranRemark keeps its empty default, which onQueryProductResult then
        // puts into the remark box.
        if (getIntent().hasExtra("TranRemark")) {
            tranRemark = getIntent().getStringExtra("TranRemark");
        }
        remarkView = (FormRemarkEditText)findViewById(R.id.remark);
        remarkView.setMaxLength(100);
        if (BusiUtil.getProductType() == 2) {
            remarkView.setVisibility(View.GONE); // 隐藏备注框
        }

        // An empty "SNList" string leaves both snList and selectedSnList null, which every later
        // serial loop treats as no serials.
        if (getIntent().hasExtra("SNList")) {
            try {
                String snListString = getIntent().getStringExtra("SNList");
                if (StringUtil.isStringNotEmpty(snListString)){
                    snList = new JSONArray(snListString);
                    if (snList != null) {
                        selectedSnList = new JSONArray();
                        for (int i = 0; i < snList.length(); i++) {
                            selectedSnList.put(snList.get(i));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        unitNameView = (DropDownView) findViewById(R.id.unitName);
        countView = (EditText) findViewById(R.id.count);
        minusButton = (Button) findViewById(R.id.short_btn);
        plusButton = (Button) findViewById(R.id.plus_btn);
        addSnButton = (Button) findViewById(R.id.must_add_sn_btn);

        titleBar.setTitle("调拨商品");
        addSnButton.setText("选择序列号");
        ((TextView) findViewById(R.id.title)).setText("调拨信息");
        titleBar.setBtnRightFirst(R.drawable.title_finish_btn,
                (v) -> onSaveClick(v),
                "保存");
        // Formats the incoming count for the unit's decimal setting and the configured count
        // digits before showing it; setting this text does not reach tranCount because the watcher
        // is bound later.
        countView.setText(StringUtil.getCountByUnit(tranCount, isDecimal, UserLoginInfo.getInstances()
                .getCountDecimalDigits()));
        unitNameView.setText(unitName);
        findViewById(R.id.delete_product).setOnClickListener(v -> onDeleteClick(v)); // 删除按钮
        findViewById(R.id.product_image).setOnClickListener(v-> onImageClick(v)); // 查看明细
    }

    private void onSaveClick(View v) {
        saveProduct();
    }

    private void onDeleteClick(View v) {
        confirm("确定删除该调拨商品吗?", (dialog, which) -> onDeleteConfirmed(dialog, which));
    }

    /**
     * Removes the row first, then, in serial mode, runs both removal passes so that every
     * open-time serial leaves allSnMap before the screen closes with result 1.
     */
    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        TransferAddActivity.listData.remove(position);
        // 从序列号集合中移除这些商品
        if (isOpenSn && snManageType != 0 && IsOpenIO == 0) {
            // 移除被选中的序列号
            removeSelectedSn();
            removeUnselectedSn();
        }
        setResult(1);
        finish();
    }

    private void onImageClick(View v) {
        showProductImage(productImage);
    }


    /**
     * Checks run in order: required count format, nonzero count, whole number for a non-decimal
     * unit, serials present in serial mode, then stock; the first failure shows an alert and
     * leaves the row unchanged.
     */
    private void saveProduct() {
        try {
            JSONArray arrayValidator = new JSONArray();
            tranRemark = remarkView.getText().toString();
            // 数量值验证
            arrayValidator.put(new JSONObject().put(Validator.Param_Tip, "数量")
                    .put(Validator.Param_MustInput, true)
                    .put(Validator.Param_Value, countView.getText().toString())
                    .put(Validator.Param_Type, 16));
            // The required-input check must pass before the number is parsed below; its message is
            // shown as it comes.
            JSONObject ret2 = Validator.validatorData(arrayValidator);
            if (!ret2.getBoolean(Validator.Param_CanExecute)) {
                alert(ret2.getString(Validator.Param_ErrorMsg));
                return;
            }

            BigDecimal decimal = new BigDecimal(0.0);

            // The box text is parsed again here, separately from tranCount; a count that parses to
            // 0 stops the save.
            Double count = StringUtil.strToDouble(countView.getText().toString());
            BigDecimal countDecimal = new BigDecimal(count);

            if (countDecimal.equals(decimal)) {
                alert("数量不允许为0");
                return;
            }

            // 判断单位所填数量是否为整数及单位是否为小数
            if ("0".equals(isDecimal) && !CommonUtil.checkInt(tranCount)) {
                // Reached when the unit is marked "0" for decimals and tranCount is not a whole
                // number, e.g. "2.5".
                alert("单位为 " + unitName + " 时，商品数量不能为小数。");
                return;
            }

            // In serial mode, the count comes from the serial list, so an empty or missing list
            // blocks saving.
            if (isOpenSn && snManageType != 0 && IsOpenIO == 0
                    && (snList == null || snList.length() == 0)) {
                alert("商品开启序列号，则商品数量和序列号数量需一致");
                return;
            }
            // 判断是否欠库存
            Double count1 = StringUtil.strToDouble(tranCount);
            // Converts the count to main-unit terms, e.g. tranCount "3" in a unit with ratio "12"
            // gives 36.
            Double ratio = StringUtil.strToDouble(unitRatio);
            count1 = count1 * ratio;
            // With 36 needed and stockCount "30", oweState 0 stops with an alert, while any other
            // value shows a long toast and goes on to save.
            if (StringUtil.strToDouble(stockCount) < count1) {
                if (oweState == 0) { // 不可欠库存时
                    alert("库存不足，无法继续调拨");
                    return;
                } else { // 可欠库存
                    AndroidUtil.showToastMessage(this,
                            "库存不足，继续调拨将会导致负库存", Toast.LENGTH_LONG);
                }
            }

            // 调拨商品设置数量
            Map<String, Object> item = TransferAddActivity.listData
                    .get(position);

            // 单位名称
            item.put("ProductUnitName", unitName);
            // 单位Id
            item.put("ProductUnit", unitId);
            // 能否输入小数
            item.put("IsDecimal", isDecimal);
            // 调拨数量
            item.put("TranCount", tranCount);
            // The ratio is stored with the row so that later readers of listData can convert
            // TranCount without querying again.
            item.put("UnitRatio", unitRatio);

            item.put("TranRemark", tranRemark);

            // Serials that were on the row when it opened, chosen or not, are taken out
            // of the shared map before the current list is added to it. Serial handling applies
            // only when snManageType is nonzero, isOpenSn is set and IsOpenIO is 0.
            if (isOpenSn && snManageType != 0 && IsOpenIO == 0) {
                // The row keeps the same JSONArray object as snList, not a copy.
                item.put("SNList", snList);
                removeUnselectedSn();
                removeSelectedSn();
                // 更新allSnMap
                addSnToAllSnMap(snList);
            }

            // Result 1 is the same code the delete path returns.
            setResult(1);
            finish();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops from the shared map each open-time serial whose SerialId no longer appears in snList;
     * a null snList counts as containing nothing, so every open-time serial is dropped.
     */
    private void removeUnselectedSn() {
        if (selectedSnList != null) {
            for (int i = 0; i < selectedSnList.length(); i++) {
                try {
                    String serialId = selectedSnList.getJSONObject(i).getString(
                            "SerialId");
                    boolean select = false;
                    if (snList != null) {
                        for (int j = 0; j < snList.length(); j++) {
                            if (snList.getJSONObject(j).getString("SerialId")
                                    .equals(serialId)) {
                                select = true;
                                break;
                            }
                        }
                    }
                    if (!select) {
                        TransferAddActivity.removeSnFromAllSnMap(productId, serialId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Used on delete and save. It drops from the shared map each serial present both in the open-time list
     * and in snList, matched by SerialId.
     */
    private void removeSelectedSn() {
        if (selectedSnList != null) {
            for (int i = 0; i < selectedSnList.length(); i++) {
                try {
                    String serialId = selectedSnList.getJSONObject(i).getString(
                            "SerialId");
                    boolean select = false;
                    if (snList != null) {
                        for (int j = 0; j < snList.length(); j++) {
                            if (snList.getJSONObject(j).getString("SerialId")
                                    .equals(serialId)) {
                                select = true;
                                break;
                            }
                        }
                    }
                    if (select) {
                        TransferAddActivity.removeSnFromAllSnMap(productId, serialId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only a successful "ACT_QueryMerchandiseById" reply is acted on; any failed reply has its
     * message shown as a dialog, and a reply that is not BusinessData is ignored.
     */
    @Override
    public void handle(Object param, MessageType msgType) {
        if (param instanceof BusinessData) {
            BusinessData busiData;
            try {
                busiData = (BusinessData) param;
                boolean isSuccess = busiData.getData().getBoolean(BusinessData.RP_IsSuccess);
                if (isSuccess) {
                    String actionName = busiData.getActionName();
                    if ("ACT_QueryMerchandiseById".equals(actionName)) {
                        onQueryProductResult(busiData);
                    }
                } else {
                    String msg = busiData.getData().getString(BusinessData.RP_Message);
                    sendMessageToActivity(msg, MessageType.SHOW_DIALOG);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Applies the product details: serial mode, image, remark, name, model, attributes, stock text
     * and unit ratio; then it binds the count watcher and refreshes the buttons, so count edits
     * reach tranCount only after this runs.
     */
    private void onQueryProductResult(BusinessData busiData) {
        try {
            JSONObject product = busiData.getData().getJSONObject("Data");

            // 是否开启序列号管理 0 不开启 1 开启
            if (product.has(PurchasedModifyDataAdapter.PARAM_SNManage)) {
                snManageType = product.getInt(PurchasedModifyDataAdapter.PARAM_SNManage);
            }
            if (snManageType != 0 && isOpenSn) {
                findViewById(R.id.sn_icon).setVisibility(View.VISIBLE);
            }

            // In serial mode, the count can change only through the serial picker, whose result
            // sets the count box; otherwise plus, minus and typing are allowed.
            if (snManageType != 0 && isOpenSn && IsOpenIO == 0) {
                minusButton.setVisibility(View.GONE);
                plusButton.setVisibility(View.GONE);
                addSnButton.setVisibility(View.VISIBLE);

                countView.setEnabled(false);

                addSnButton.setOnClickListener(v -> onSelectSnClick(v));
            } else {
                countView.setEnabled(true);

                minusButton.setOnClickListener(v->onMinusClick(v));

                plusButton.setOnClickListener(v->onPlusClick(v));
            }

            // 商品图片
            productImage = BusiUtil.getValue(product, PurchasedModifyDataAdapter.PARAM_ProductImg);
            ImageView imageView = (ImageView) findViewById(R.id.product_image);
            // With an empty image value, no loader runs and the image view keeps whatever the
            // layout shows.
            if (StringUtil.isStringNotEmpty(productImage)){
                AsyncImageLoader imageLoader = new AsyncImageLoader(this, isHidePicture);
                imageLoader.loadDrawableByPicasso(imageView, productImage, R.drawable.no_photo);
            }

            // 备注
            remarkView.setText(tranRemark);

            // 商品名称
            String productName = BusiUtil.getValue(product, PurchasedModifyDataAdapter.PARAM_ProductName);
            ((TextView) findViewById(R.id.product_name)).setText(productName);

            // 型号
            String productForm = BusiUtil.getValue(product, PurchasedModifyDataAdapter.PARAM_ProductForm);
            ((TextView) findViewById(R.id.product_form))
                    .setText(StringUtil.replaceNullStr(productForm));

            // 属性
            String property = BusiUtil.getValue(product, PurchasedModifyDataAdapter.PARAM_PropertyList);
            ((TextView) findViewById(R.id.attribute))
                    .setText(StringUtil.replaceNullStr(BusiUtil.formatPropertyList(property)));

            // 可用库存
            stockCountView = (TextView) findViewById(R.id.product_stockCount);
            // The stock value stays in main-unit terms; it is only converted for display, below.
            stockCount = BusiUtil.getValue(product, "CurStoreCount");
            // The label changes to the available-stock wording when IsOpenIO is 1 or the user has
            // multiple warehouses on.
            if (IsOpenIO == 1 || UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
                ((TextView) findViewById(R.id.tv_stock_label)).setText("可用库存：");
            }
            String count = StringUtil.getCountByUnit(stockCount, isDecimal, UserLoginInfo.getInstances()
                    .getCountDecimalDigits());

            // 查找主单位
            String mainUnitId = "";
            // The first unit with IsMainUnit 1 gives the main name and id; if none has it,
            // mainUnitId stays empty.
            JSONArray unitList = product
                    .getJSONArray("UnitList");

            int count1 = unitList.length();

            for (int i = 0; i < count1; i++) {
                if (unitList.getJSONObject(i).getInt("IsMainUnit") == 1) {
                    mainUnitName = unitList.getJSONObject(i).getString(
                            "UnitName");
                    mainUnitId = unitList.getJSONObject(i)
                            .getString("UnitId");
                    break;
                }
            }

            // 单位区别
            if (!mainUnitId.toLowerCase().equals((unitId.toLowerCase()))) {
                // Ids are compared ignoring case; a matching unit sets unitRatio and shows stock
                // through getMultiUnitCount, while no match leaves the ratio at "1" and the stock
                // text unset.
                int count2 = unitList.length();
                for (int i = 0; i < count2; i++) {
                    String unitId1 = unitList.getJSONObject(i)
                            .getString("UnitId");
                    if (unitId1.toLowerCase().equals((unitId.toLowerCase()))) {
                        // 计算换算值
                        unitRatio = BusiUtil.getValue(unitList
                                        .getJSONObject(i),
                                "UnitRatio");
                        stockCountView.setText(StringUtil.getMultiUnitCount(
                                unitRatio, mainUnitName, unitName, count, isDecimal
                                , UserLoginInfo.getInstances().getCountDecimalDigits()));
                        break;
                    }

                }
            } else {
                // When the row's unit is the main unit, the stock shows as the formatted count
                // followed by the main unit name.
                stockCountView.setText(count + mainUnitName);
            }

            // With one unit there is nothing to choose, so no click listener is set; otherwise a
            // tap opens the unit picker with the full list.
            if (unitList.length() == 1) {
                unitNameView.setDisable(false);
            } else {
                unitNameView.setOnClickListener(v-> onUnitClick(unitList, v));
            }

            // 调拨不需要价格和折扣栏目
            findViewById(R.id.price_ll).setVisibility(View.GONE);
            findViewById(R.id.ll_rate).setVisibility(View.GONE);
            findViewById(R.id.totalAmt).setVisibility(View.GONE);

            // The watcher is bound only here, so the count text set in initView never fires it.
            bindCountWatcher();

            refreshButtons();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the serial picker for this product and warehouse with the current list; the result
     * comes back under request code 2.
     */
    private void onSelectSnClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("classType", "SaleProductEdit");
        intent.putExtra("ProductId", productId);// 商品编号
        intent.putExtra("WarehouseId", warehouseId);// 仓库编号
        intent.putExtra("WarehouseName", warehouseName);
        intent.putExtra("BranchName", branchName);
        if (snList != null) {
            intent.putExtra("SNList", snList.toString());
        }
        // The "OtherSelectedSn" extra is added only when filterSn returns a non-null array for
        // this product and list.
        JSONArray otherSelectedSn = TransferAddActivity.filterSn(productId, snList);
        if (otherSelectedSn != null) {
            intent.putExtra("OtherSelectedSn", otherSelectedSn.toString());
        }
        intent.setAction(WiseActions.SelectSn_Action);
        startActivityForResult(intent, 2);

    }

    /**
     * Lowers the count by 1 only when it is above 1, e.g. "2.5" becomes 1.5 formatted for the
     * unit; "1" or below stays, while empty or unparsable text becomes "0".
     */
    private void onMinusClick(View v) {
        String sCount = countView.getText().toString();
        try {
            if (StringUtil.isStringEmpty(sCount)) {
                countView.setText("0");
            } else {
                Double dCount = StringUtil.strToDouble(sCount);

                // 商品数量最少存在1个
                if (dCount > 1) {
                    dCount = dCount - 1;
                    countView.setText(StringUtil.getCountByUnit(dCount,
                            isDecimal, UserLoginInfo.getInstances()
                                    .getCountDecimalDigits()));
                }
            }
        } catch (Exception ex) {
            countView.setText("0");
        }
        refreshButtons();
    }

    /**
     * Raises the count by 1 with the same formatting, e.g. "3" becomes 4; empty or unparsable text
     * becomes "1"; no stock limit is checked here beyond refreshButtons.
     */
    private void onPlusClick(View v) {
        String sCount = countView.getText().toString();
        try {
            if (StringUtil.isStringEmpty(sCount)) {
                countView.setText("1");
            } else {
                Double dCount = StringUtil.strToDouble(sCount);
                dCount = dCount + 1;
                countView
                        .setText(StringUtil.getCountByUnit(dCount, isDecimal,
                                UserLoginInfo.getInstances()
                                        .getCountDecimalDigits()));
            }
        } catch (Exception ex) {
            countView.setText("1");
        }
        refreshButtons();
    }

    /**
     * Request code 1 ties the unit picker's result to the unit branch of onActivityResult.
     */
    private void onUnitClick(JSONArray unitList, View v) {
        Intent intent = new Intent();
        intent.setAction(WiseActions.BillProductUnitSelect_Action);
        intent.putExtra("UnitList", unitList.toString());
        intent.putExtra("UnitId", unitId);
        startActivityForResult(intent, 1);
    }
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Results with no data are ignored whatever the code; request 1 carries a unit choice, request
     * 2 a serial list, and request 102 with result 3 a price.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            if (1 == requestCode) {
                unitId = data.getStringExtra("UnitId");
                unitName = data.getStringExtra("UnitName");
                isDecimal = data.getStringExtra("IsDecimal");
                unitNameView.setText(unitName, true);

                String isMainUnit = data.getStringExtra("IsMainUnit");
                String curStoreCount = stockCount;
                // For a decimal unit, the stock is reformatted to the configured count digits
                // before display; tranCount is not converted to the new unit.
                if (isDecimal.equals("1")) {
                    curStoreCount = StringUtil.doubleToStringForCount(
                            StringUtil.strToDouble(curStoreCount)
                            , UserLoginInfo.getInstances().getCountDecimalDigits());
                }
                // A main unit resets the ratio to "1"; any other unit takes "UnitRatio" from the
                // picker, which the stock checks then multiply by.
                if ("1".equals(isMainUnit)) {
                    unitRatio = "1";
                    stockCountView.setText(curStoreCount
                            + unitName);
                } else {
                    unitRatio = data.getStringExtra("UnitRatio");
                    stockCountView.setText(StringUtil.getMultiUnitCount(unitRatio, mainUnitName, unitName, curStoreCount, isDecimal,
                            UserLoginInfo.getInstances().getCountDecimalDigits()));
                }

            }else if (requestCode == 2) {
                if (data != null && data.hasExtra("SNList")) {
                    String selectSnList = data.getStringExtra("SNList");
                    try {
                        // A parse failure keeps the previous snList, which the null check below
                        // then still uses.
                        snList = new JSONArray(selectSnList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (snList != null) {
                        // Setting the count to the serial count also runs the text watcher, which
                        // stores it in tranCount and refreshes the buttons.
                        countView.setText(snList.length() + "");
                    }
                }

            } else if (requestCode == 102 && resultCode == 3) { // 设置价格
                // Writes the returned price into the price field, whose section
                // onQueryProductResult hides.
                String price = data.getStringExtra("Price");
                ((FormEditText) findViewById(R.id.price)).setText(price);
            }
        }
    }

    /**
     * Appends every entry of the list under productId in TransferAddActivity.allSnMap, creating
     * the map or the entry if needed; nothing is checked for duplicates, which is why save removes
     * the open-time serials first.
     */
    private void addSnToAllSnMap(JSONArray snList) {

        if (snList != null && snList.length() != 0) {
            if (TransferAddActivity.allSnMap == null) {
                TransferAddActivity.allSnMap = new HashMap<>();
            }
            // The stored list is extended in place, so entries already there for this product
            // stay.
            if (TransferAddActivity.allSnMap.containsKey(productId)) {
                List<JSONObject> snList1 = TransferAddActivity.allSnMap.get(productId);
                for (int i = 0; i < snList.length(); i++) {
                    try {
                        snList1.add(snList.getJSONObject(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                TransferAddActivity.allSnMap.put(productId, snList1);
            } else {
                List<JSONObject> snList1 = new ArrayList<>();
                for (int i = 0; i < snList.length(); i++) {
                    try {
                        snList1.add(snList.getJSONObject(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                TransferAddActivity.allSnMap.put(productId, snList1);
            }

        }
    }

    /**
     * Keeps tranCount in step with the count box and rejects input the unit or digit setting does
     * not allow.
     */
    private void bindCountWatcher() {
        // 数量框增加事件监听
        countView.addTextChangedListener(new TextWatcher() {
            String previousText = "";
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // Captured before each change so that a rejected decimal point can be undone.
                previousText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The setText calls below fire this method again; the flag makes those nested
                // calls do nothing, and every exit path clears it.
                if (!isTextUpdating) {
                    isTextUpdating = true;
                    // For a non-decimal unit, typing "12." puts back "12", moves the cursor to the
                    // end and shows a toast.
                    if (isDecimal.equals("0") && s.toString().contains(".")) {
                        countView.setText(previousText);
                        Selection.setSelection(countView.getText(), countView
                                .getText().toString().length()); // 将光标移到EditText文本的末尾
                        AndroidUtil.showToastMessage(baseAct, "单位为 " + unitName
                                + " 时，不允许输入小数", Toast.LENGTH_LONG);
                        isTextUpdating = false;
                        return;

                    }
                    // An empty box leaves tranCount at its last accepted value, and the buttons
                    // are not refreshed.
                    if (StringUtil.isStringEmpty(countView.getText().toString())) {
                        isTextUpdating = false;
                        return;
                    }

                    // Too many decimal places: the text is cut down to the allowed digits and
                    // stored. A number that fails the format check only gets a toast and leaves
                    // tranCount at its last accepted value.
                    if (StringUtil.isCountDecimalDigitsOverSetting(countView.getText().toString()
                            , UserLoginInfo.getInstances().getCountDecimalDigits())) {
                        String toTextString = countView.getText().toString();
                        alertForCountDecimalDigits("抱歉，系统设置数量小数位为"
                                + UserLoginInfo.getInstances().getCountDecimalDigits()
                                + "位，无法输入更多位数，请在设置-功能设置中设置支持更多小数位。");
                        countView.setText(StringUtil.formatCountWhichDecimalDigitsOverSetting(toTextString
                                , UserLoginInfo.getInstances().getCountDecimalDigits()));
                        tranCount = countView.getText().toString();
                        Selection.setSelection(countView.getText(), countView
                                .getText().toString().length()); // 将光标移到EditText文本的末尾
                    } else if (!StringUtil.isInputNumberAllowNegativeTwoDecimal(countView.getText().toString())) {
                        AndroidUtil.showToastMessage(TransferProductEditActivity.this
                                , "请输入正确的数量，如2.00或2，必须小于10亿（不含）", Toast.LENGTH_LONG);
                    } else {
                        tranCount = countView.getText().toString();
                    }
                    // The flag is cleared before refreshButtons, which only reads the text and
                    // does not set it.
                    isTextUpdating = false;
                    refreshButtons();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Greys the minus button at counts of 1 or less; when oweState is 0, it also disables plus
     * once the count in main-unit terms reaches stock, while otherwise plus is left as it is.
     */
    private void refreshButtons() {
        // 减
        if (StringUtil.strToDouble(countView.getText().toString()) <= 1) {
            // Only the background changes here; minus stays clickable, and onMinusClick itself
            // ignores counts of 1 or less.
            minusButton.setBackgroundResource(R.drawable.short_btn_false);
        } else {
            minusButton.setBackgroundResource(R.drawable.short_btn_true);
        }

        // 加
        // 欠库存时，不判断数量
        if (oweState == 0) {
            // 数量乘以换算值后与库存比较
            Double count = StringUtil.strToDouble(countView.getText().toString());
            // Example: a count of 2 with ratio "12" gives 24; with stockCount "24", the equality
            // branch disables plus, and 25 or more would too.
            Double ratio = StringUtil.strToDouble(unitRatio);
            count = count * ratio;
            if (StringUtil.strToDouble(stockCount).equals(count)) {
                plusButton.setBackgroundResource(R.drawable.plus_btn_false);
                plusButton.setEnabled(false);
            } else if (StringUtil.strToDouble(stockCount) < count) {
                plusButton.setBackgroundResource(R.drawable.plus_btn_false);
                plusButton.setEnabled(false);
            } else {
                plusButton.setBackgroundResource(R.drawable.plus_btn_true);
                plusButton.setEnabled(true);
            }
        }

    }

}
