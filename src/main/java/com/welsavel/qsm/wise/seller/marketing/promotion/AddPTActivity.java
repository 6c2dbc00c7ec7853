/*
 * Lets a seller build, edit or view a package (套餐) made of component products, with each component
 * held as a map in listData. onCreate reads intent extras to pick one of three modes: add (a new
 * code is requested from the server), edit (a "position" extra is present) or read-only detail
 * ("showDetail"). Components come from a product selection screen, from a barcode scan confirmed
 * in a continue-scan dialog, or from a serial-number scan. Every add, merge, edit or delete goes
 * through listData and is then redrawn by refreshProductList, which also resets the package price
 * to the sum of price times count. saveActivity packs the form and the components into one map and
 * returns it to the caller, while the static TcNo and OneNo carry package numbering from one
 * instance to the next.
 */
package com.welsavel.qsm.wise.seller.marketing.promotion;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.validator.Validator;
import com.welsavel.qsm.app.core.views.BusiContinueScanProductDialog;
import com.welsavel.qsm.app.core.views.CrossImageView;
import com.welsavel.qsm.app.core.views.FormEditText;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.adapter.SaleModifyDataAdapter;
import com.welsavel.qsm.wise.seller.basedata.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on the add-product and scan rows itself; the ImageCallback method is empty
 * because row images are loaded through loadDrawableByPicasso instead.
 */
public class AddPTActivity extends BaseActivity implements View.OnClickListener, AsyncImageLoader.ImageCallback {

    /**
     * Component products, one map per product and unit and price, holding keys such as ProductId,
     * ProductUnit, SalePrice, SaleCount and PTCount. The "list" extra can replace it, and in plain
     * add mode it is cleared at the end of onCreate.
     */
    public List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();

    /**
     * 标题栏View
     */
    private TitleBarView titleBar;

    /**
     * 名称FormEditText
     */
    private FormEditText nameInput;

    /**
     * 编號FormEditText
     */
    private FormEditText numberInput;

    /**
     * 价格FormEditText
     */
    private FormEditText priceInput;

    /**
     * 名称TextView
     */
    private TextView nameDetailText;

    /**
     * 编號TextView
     */
    private TextView numberDetailText;

    /**
     * 价格TextView
     */
    private TextView priceDetailText;

    /**
     * 商品列表点击位置
     */
    private int position;

    /**
     * 图片异步加载器
     */
    private AsyncImageLoader asyncImageLoader;

    /**
     * 详情線性佈局
     */
    private LinearLayout detailLayout;

    /**
     * 添加線性佈局
     */
    private LinearLayout addLayout;

    /**
     * 业务公共
     */
    private CommonBusiness commonBusiness;

    /*
     * 是否是编辑
     */
    private boolean isEdit = false;

    /*
     * 创建套餐map集合
     */
    private Map<String, Object> packageMap = new HashMap<String, Object>();

    /**
     * Scanned product JSON waiting for the continue-scan dialog's buttons; it is set to null after
     * each commit, so a second press adds nothing.
     */
    private JSONObject proObject = null;

    /**
     * Created on the first scan result and reused after that; a result for request 123 writes the
     * chosen price id and price into it, so it must already exist by then.
     */
    private BusiContinueScanProductDialog dialog = null;

    /**
     * True when launched with "showDetail"; in that mode long-press delete is ignored and a tap
     * opens the product in a read-only detail action.
     */
    private boolean IsShowDetail = false;

    /**
     * Only set in detail mode, from the "PTId" extra; otherwise it stays empty and is passed as-is
     * to the sale list.
     */
    private String PTId = "";

    /**
     * True only when the "IsRef" extra is the string "1"; it blocks adding, scanning and deleting
     * components and is forwarded to the product editor.
     */
    private boolean IsRef = false;

    /**
     * 是否来自订单明细
     */
    private boolean isFromOrderLine = false;

    // 套餐编号自增长起始数
    public static int TcNo = 0;
    /**
     * Last bill number received from the server, kept as a template into which TcNo is spliced at
     * characters 10 to 12. Like TcNo, it is static, so it outlives this screen within the process.
     */
    public static String OneNo = "";

    /**
     * 添加商品
     *
     * @param prodInfoMap
     */
    public void addProductInforToListData(Map<String, Object> prodInfoMap) {
        // The "list" extra can set listData to a deserialized null, so the list is recreated
        // before use.
        if (this.listData == null) {
            this.listData = new ArrayList<Map<String, Object>>();
        }
        // The incoming map must contain ProductId, ProductUnit, SalePrice and SaleCount; a missing
        // key makes toString throw a NullPointerException.
        String productId = prodInfoMap.get("ProductId").toString();
        String productUnit = prodInfoMap.get("ProductUnit").toString();
        String productSalePrice = prodInfoMap.get("SalePrice").toString();
        // A product counts as already present only when id, unit and formatted price all match, so
        // the same product at two prices stays as two rows.
        int pos = findProductIndex(productId, productUnit, productSalePrice);
        if (pos != -1) {
            Map<String, Object> oldMap = this.listData.get(pos);
            // Counts are merged into the existing row: an old SaleCount of "2" plus an incoming
            // "3" gives 5, and at a SalePrice of 10 SaleAmt becomes 50, formatted to
            // MoneyDecimalDigits.
            double addedCount = StringUtil.add(StringUtil.strToDouble(oldMap.get("SaleCount").toString()),
                    StringUtil.strToDouble(prodInfoMap.get("SaleCount").toString()));
            oldMap.put("SaleCount", StringUtil.doubleToStringForCount(addedCount, UserLoginInfo.getInstances().getCountDecimalDigits()));

            // PTCount is kept equal to SaleCount so the package's count for this component follows
            // the merged quantity.
            oldMap.put("PTCount", StringUtil.doubleToStringForCount(addedCount, UserLoginInfo.getInstances().getCountDecimalDigits()));

            oldMap.put("SaleAmt", StringUtil.parseMoneyEdit(StringUtil.mul(addedCount, StringUtil.strToDouble(productSalePrice)) + "", MoneyDecimalDigits));

        } else {
            // A new product is added as the map that was passed in, with PTCount derived from its
            // SaleCount and rounded to the user's count digits.
            prodInfoMap.put("PTCount", StringUtil.doubleToStringForCount(StringUtil.strToDouble(prodInfoMap.get("SaleCount").toString()),
                    UserLoginInfo.getInstances().getCountDecimalDigits()));
            this.listData.add(prodInfoMap);
        }
    }

    /**
     * Linear scan that returns the first matching index, or -1 when nothing matches or the list is
     * empty. Id and unit are compared ignoring case, and both prices pass through the same
     * parseMoneyEdit call before comparison.
     */
    private int findProductIndex(String productId, String productUnit, String productSalePrice) {
        for (int i = 0; i < this.listData.size(); i++) {
            Map<String, Object> oldMap = this.listData.get(i);
            String compareProductId = oldMap.get("ProductId").toString().toLowerCase();
            String compareProductUnit = BusiUtil.getValueFromMap(oldMap, "ProductUnit").toLowerCase();
            String compareProductSalePrice = BusiUtil.getValueFromMap(oldMap, "SalePrice");
            // Rows that carry a PTId are matched on that id instead of ProductId, and their unit
            // is set to the caller's own unit, so for them the unit check always passes.
            if (oldMap.containsKey("PTId")) {
                compareProductId = oldMap.get("PTId").toString().toLowerCase();
                compareProductUnit = productUnit.toLowerCase();
            }
            if (productId.toLowerCase().equals(compareProductId) && productUnit.toLowerCase().equals(compareProductUnit) && StringUtil.parseMoneyEdit(productSalePrice, MoneyDecimalDigits)
                    .equals(StringUtil.parseMoneyEdit(compareProductSalePrice, MoneyDecimalDigits))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Extras are read in a set order: PtCode and IsRef first, then the list and cover images, then
     * edit mode, then the bill-number request for new packages, then detail mode. The final clear
     * comes last so add mode starts with no components.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.add_pt);

        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("添加套餐");

        nameInput = (FormEditText) findViewById(R.id.name);

        numberInput = (FormEditText) findViewById(R.id.number);

        priceInput = (FormEditText) findViewById(R.id.price);
        // Marks the price field as a money input; its value is later overwritten by
        // refreshProductList with the computed total.
        priceInput.setIsInputMoney(true);

        detailLayout = (LinearLayout) findViewById(R.id.detail_ll);
        addLayout = (LinearLayout) findViewById(R.id.add_ll);

        nameDetailText = (TextView) findViewById(R.id.pt_name_d);

        numberDetailText = (TextView) findViewById(R.id.pt_no_d);

        priceDetailText = (TextView) findViewById(R.id.pt_price_d);

        // Only the initial loader; refreshProductList creates a fresh loader for each row that has
        // an image.
        asyncImageLoader = new AsyncImageLoader(this, isHidePicture);

        commonBusiness = new CommonBusiness(this);

        // A PtCode extra seeds the static running number. When it is not zero, handle splices it
        // into the bill number instead of reading the number from the bill number.
        if (getIntent().hasExtra("PtCode")) {
            TcNo = getIntent().getIntExtra("PtCode", 0);
        }

        if (getIntent().hasExtra("IsRef")) {
            // The extra is compared as a string, so only "1" marks the package as referenced by a
            // business document.
            IsRef = getIntent().getStringExtra("IsRef").equals("1");
        }

        // Replaces the whole list with the serialized one from the caller; its maps are edited in
        // place afterwards.
        if (getIntent().hasExtra("list")) {
            listData = (List<Map<String, Object>>) getIntent().getSerializableExtra("list");
        }

        CrossImageView imageView = (CrossImageView) findViewById(R.id.civ_img);

        List<String> list = new ArrayList<String>();

        // The cover shows the images of at most the first four components, in order: six
        // components give four images and one gives one. Each of those maps needs a ProductImg
        // key.
        if (listData.size() >= 4) {
            list.add(listData.get(0).get("ProductImg").toString());
            list.add(listData.get(1).get("ProductImg").toString());
            list.add(listData.get(2).get("ProductImg").toString());
            list.add(listData.get(3).get("ProductImg").toString());
        } else if (listData.size() == 3) {
            list.add(listData.get(0).get("ProductImg").toString());
            list.add(listData.get(1).get("ProductImg").toString());
            list.add(listData.get(2).get("ProductImg").toString());
        } else if (listData.size() == 2) {
            list.add(listData.get(0).get("ProductImg").toString());
            list.add(listData.get(1).get("ProductImg").toString());
        } else if (listData.size() == 1) {
            list.add(listData.get(0).get("ProductImg").toString());
        }

        imageView.setImages(list);

        ((LinearLayout) this.findViewById(R.id.add_product)).setOnClickListener(this);
        ((LinearLayout) this.findViewById(R.id.code_btn)).setOnClickListener(this);

        // The first right title button saves; detail mode hides it again further down.
        this.titleBar.setBtnRightFirst(R.drawable.title_finish_btn, (view) -> onSaveClick(view), "新增套餐");

        // Edit mode: the code field is locked with setState(false, false). refreshProductList then
        // replaces the passed ptprice with the sum of the component amounts.
        if (getIntent().hasExtra("position")) {
            this.position = getIntent().getIntExtra("position", 0);
            isEdit = true;
            titleBar.setTitle("编辑套餐");
            String name = getIntent().getStringExtra("ptname");
            String no = getIntent().getStringExtra("ptno");
            String price = getIntent().getStringExtra("ptprice");
            nameInput.setText(name);
            numberInput.setText(no);
            numberInput.setState(false, false);
            priceInput.setText(price);
            refreshProductList();
        }

        // Only a new package asks for a bill number; the reply arrives asynchronously in handle,
        // which fills the code field.
        if (!isEdit) {
            try {
                commonBusiness.queryBillNoByType(CommonBusiness.setType_PT, UserLoginInfo.getInstances().getContactId(), UserLoginInfo.getInstances().getSobId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // Detail mode can also be combined with a "position" extra, in which case both the edit
        // and the detail set-up run.
        if (getIntent().hasExtra("showDetail")) {
            IsShowDetail = true;
        }
        if (IsShowDetail) {
            titleBar.setTitle("套餐详情");

            if (getIntent().hasExtra("IsFromOrderLine")) {
                // When opened from an order line, list rows lose their arrow and taps on them do
                // nothing (see openProductEditor).
                isFromOrderLine = getIntent().getBooleanExtra("IsFromOrderLine", false);
                // 从订单明细跳转来查看套餐详情时隐藏右侧第三个按钮
                titleBar.setBtnRightThird(false);
            }

            // Only a notice; the screen is already read-only in detail mode whatever this flag
            // says.
            if (getIntent().hasExtra("ActivityIsRef") && getIntent().getStringExtra("ActivityIsRef").equals("1")) {
                AndroidUtil.showToastMessage(this, "该套餐已被业务单据引用，不可编辑", 0);
            }

            // Shows the text detail block and hides the editable form block.
            detailLayout.setVisibility(LinearLayout.VISIBLE);
            addLayout.setVisibility(LinearLayout.GONE);
            String name = getIntent().getStringExtra("ptname");
            String no = getIntent().getStringExtra("ptno");
            String price = getIntent().getStringExtra("ptprice");

            nameInput.setText(name);
            numberInput.setText(no);
            priceInput.setText(price);

            // Detail mode needs a PTState extra; if it is absent, getStringExtra returns null and
            // equals throws. A state of "0" shows the stop icon.
            if (getIntent().getStringExtra("PTState").equals("0")) {
                this.findViewById(R.id.stop_icon).setVisibility(View.VISIBLE);
            }

            nameDetailText.setText(name);
            numberDetailText.setText(no);
            // The price is shown per unit, so "35" is displayed as "35/个".
            priceDetailText.setText(price + "/个");
            PTId = getIntent().getStringExtra("PTId");
            priceInput.setVisibility(View.GONE);
            this.findViewById(R.id.detail_about).setVisibility(View.VISIBLE);
            // Hides the save button so a package in detail view cannot be returned as a result.
            titleBar.setBtnRightFirst(false);
            refreshProductList();
            // The sales-detail button is only offered when the screen was not opened from a bill.
            if (!getIntent().hasExtra("isFromBill"))
                titleBar.setBtnRightThird(R.drawable.order_sale_detail_btn, (view) -> openSaleDetail(view), "销售明细");

        }

        // Plain add mode drops any list passed in. The cover images above were already built from
        // that list, so they can show products that the component list no longer holds.
        if (!IsShowDetail && !getIntent().hasExtra("position")) {
            this.listData.clear();
        }


    }


    /**
     * 点击完成按钮
     *
     * @param view
     */
    private void onSaveClick(View view) {

        // Thin wrapper so the title-bar lambda can pass its View.
        saveActivity();

    }

    /**
     * 销售明细
     *
     * @param view
     */
    private void openSaleDetail(View view) {
        // Opens the list of sales for this package, keyed by PTId.
        Intent intent = new Intent();
        intent.putExtra("PTId", PTId);
        intent.setClass(this, PtSaleListActivity.class);
        startActivity(intent);
    }

    /**
     * 保存当前添加的活动
     */
    private void saveActivity() {
        // 数据合法性校验
        JSONArray validationData = new JSONArray();
        // Name, code and price are all required; the price entry also carries type 4 for the
        // Validator.
        try {
            validationData.put(new JSONObject().put(Validator.Param_Tip, "套餐名称").put(Validator.Param_MustInput, true).put(Validator.Param_Value, nameInput.getText()));

            validationData.put(new JSONObject().put(Validator.Param_Tip, "套餐编号").put(Validator.Param_MustInput, true).put(Validator.Param_Value, numberInput.getText()));

            validationData.put(new JSONObject().put(Validator.Param_Tip, "套餐价格").put(Validator.Param_MustInput, true).put(Validator.Param_Value, priceInput.getText())
                    .put(Validator.Param_Type, 4));

            JSONObject validationResult = Validator.validatorData(validationData);
            // On the first validation failure the Validator's error message is shown and nothing
            // is saved.
            if (validationResult.getBoolean(Validator.Param_CanExecute) == false) {
                AndroidUtil.showToastMessage(this, validationResult.getString(Validator.Param_ErrorMsg), 0);
                return;
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // A package must contain at least one component.
        if (listData.size() <= 0) {
            AndroidUtil.showToastMessage(this, "请选择商品", 0);
            return;
        }

        Intent intent = new Intent();
        if (isEdit) {
            // Edit mode updates the package map the caller passed as "map" and sends it back with
            // the same position, so the caller can replace its entry.
            Map<String, Object> editPackage = (Map<String, Object>) getIntent().getSerializableExtra("map");

            editPackage.put("PTName", nameInput.getText());
            editPackage.put("PTCode", numberInput.getText());
            editPackage.put("PTPrice", priceInput.getText());
            editPackage.put("SalePrice", priceInput.getText());
            // Both branches clear PTId and set PTType and PTState to "1" before returning the map.
            editPackage.put("PTId", "");
            editPackage.put("PTType", "1");
            editPackage.put("PTState", "1");
            // Components travel as one JSON array string built from listData.
            editPackage.put("PTDetailList", StringUtil.mapListToJsonArray(listData).toString());
            intent.putExtra("selectedMap", (HashMap<String, Object>) editPackage);
            intent.putExtra("position", position);

        } else {
            packageMap.put("PTName", nameInput.getText());
            packageMap.put("PTCode", numberInput.getText());
            packageMap.put("PTPrice", priceInput.getText());
            packageMap.put("SalePrice", priceInput.getText());
            packageMap.put("PTId", "");
            packageMap.put("PTType", "1");
            packageMap.put("PTState", "1");
            packageMap.put("PTDetailList", StringUtil.mapListToJsonArray(listData).toString());
            intent.putExtra("selectedMap", (HashMap<String, Object>) packageMap);
            // Only new packages advance the running number. For example, after handle reads "007"
            // from a bill number TcNo is 7, saving makes it 8, and the next add screen shows a
            // code with "008" at characters 10 to 12.
            TcNo++;
        }
        // Result code 11 with the package map in "selectedMap" and, when editing, its "position".
        setResult(11, intent);

        finish();
    }

    /**
     * 刷新商品列表，逐项填充列表视图
     */
    private void refreshProductList() {
        // Rebuilds every row from scratch, so indexes captured by the row listeners always match
        // listData after each call.
        LinearLayout listView = (LinearLayout) findViewById(R.id.listView);
        listView.removeAllViews();
        // Running package total: the sum of SalePrice times SaleCount over all rows.
        double mulAmt = 0;
        for (int i = 0, len = listData.size(); i < len; ++i) {
            View listItem = this.getLayoutInflater().inflate(R.layout.promotion_product_list_item, null);
            Map<String, Object> dataMap = listData.get(i);

            // A component whose ProductState is "0" gets the stop image.
            if (dataMap.containsKey("ProductState") && dataMap.get("ProductState").toString().equals("0")) {
                listItem.findViewById(R.id.stop_img).setVisibility(View.VISIBLE);
            }

            // The divider above the first row is hidden and shown on every other row.
            if (i == 0) {
                listItem.findViewById(R.id.top_line).setVisibility(View.GONE);
            } else {
                listItem.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
            }

            /** 设置商品名称 */
            TextView productName = (TextView) listItem.findViewById(R.id.product_name);
            // Caps the name at 75% of the screen width so the price and count columns stay
            // visible.
            productName.setMaxWidth((int) (AndroidUtil.getScreenWidth(this) * 0.75));

            /** 设置商品图片 */
            ImageView productImg = (ImageView) listItem.findViewById(R.id.product_img);

            // Rows with a ProductImg load it with no_photo as the placeholder; rows without one
            // show no_photo directly.
            if (StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(dataMap, "ProductImg"))) {
                asyncImageLoader = new AsyncImageLoader(this, isHidePicture);
                asyncImageLoader.loadDrawableByPicasso(productImg, dataMap.get("ProductImg").toString(), R.drawable.no_photo);
            } else {
                productImg.setImageResource(R.drawable.no_photo);
            }

            /** 商品名称/型号/规格/特征 */
            String model = "";
            String property = "";

            // Model and property are added to the name only when present. For example, name "Tea"
            // with model "500g" and no property shows "Tea/500g".
            if (dataMap.containsKey(SaleModifyDataAdapter.PARAM_ProductForm)) {
                model = String.valueOf(dataMap.get(SaleModifyDataAdapter.PARAM_ProductForm));
            }

            if (dataMap.containsKey("PropertyList")) {
                property = String.valueOf(BusiUtil.formatPropertyList(dataMap.get("PropertyList").toString()));
            }

            // When BusiUtil.getProductType() returns 2, properties are left out of the displayed
            // name.
            if (BusiUtil.getProductType() == 2) {
                property = "";
            }

            String productNameStr = String.valueOf(dataMap.get(SaleModifyDataAdapter.PARAM_ProductName))
                    + (StringUtil.isStringEmpty(model) ? "" : "/" + model) + (StringUtil.isStringEmpty(property) ? "" : "/" + property);

            productName.setText(productNameStr);

            /** 设置商品特价 */
            TextView barginPrice = (TextView) listItem.findViewById(R.id.bargin_price);
            // The displayed price uses the same MoneyDecimalDigits as the stored amounts.
            barginPrice.setText(StringUtil.parseMoneySplitView(dataMap.get(SaleModifyDataAdapter.PARAM_SalePrice).toString(), MoneyDecimalDigits));

            /** 获取数量 */
            double ptCount = StringUtil.strToDouble(dataMap.get(SaleModifyDataAdapter.PARAM_SaleCount).toString());

            // For example, a row priced 12.5 with count 2 adds 25 to the total.
            mulAmt = mulAmt + StringUtil.mul(StringUtil.strToDouble(dataMap.get(SaleModifyDataAdapter.PARAM_SalePrice).toString()), ptCount);
            /** 设置商品数量 */
            String amtProductStr = StringUtil.getCountByUnit(ptCount, dataMap.get(SaleModifyDataAdapter.PARAM_IsDecimal).toString(),
                    UserLoginInfo.getInstances().getCountDecimalDigits());
            // The unit name may be missing; replaceNullStr is applied before it is appended to the
            // count.
            String priceProductUnitStr = BusiUtil.getValueFromMap(dataMap, SaleModifyDataAdapter.PARAM_ProductUnitName);

            TextView productCount = (TextView) listItem.findViewById(R.id.product_count);
            // Count formatted according to the row's IsDecimal flag, followed by the unit name.
            productCount.setText(amtProductStr + StringUtil.replaceNullStr(priceProductUnitStr));

            // Order-line views hide the arrow because taps on a row are ignored there.
            if (isFromOrderLine) {
                listItem.findViewById(R.id.list_item_arrow).setVisibility(View.GONE);
            }

            /** 给每个ListItem加上点击和长按事件 */
            final int index = i;
            /** 点击事件-编辑商品详细属性 */
            listItem.findViewById(R.id.item_main).setOnClickListener((view) -> openProductEditor(dataMap, index, view));
            // 长点事件-删除商品
            listItem.findViewById(R.id.item_main).setOnLongClickListener((view) -> confirmDeleteProduct(index, view));
            // Rows are plain children of a LinearLayout, not adapter items, so every change needs
            // a full rebuild.
            listView.addView(listItem);
        }

        // Overwrites the price field with the computed total, replacing any value typed or passed
        // in. For example, rows of 25 and 10 set it to 35 as formatted by doubleToString.
        priceInput.setText(StringUtil.doubleToString(mulAmt));

        TextView txt_product_tip = (TextView) findViewById(R.id.txt_product_tip);
        // Shows the number of distinct rows, not the total quantity.
        txt_product_tip.setText("共选择了" + listData.size() + "种商品");
    }

    /**
     * 打开商品编辑界面
     *
     * @param dataMap
     * @param index
     * @param view
     */
    private void openProductEditor(Map<String, Object> dataMap, final int index, View view) {

        // The intent is built before the order-line check, but nothing is started in that case.
        Intent intent = new Intent();

        // Components of a package viewed from an order line cannot be opened.
        if (isFromOrderLine) {
            return;
        }

        // Detail mode opens the read-only product detail action; otherwise the editable product
        // action opens.
        if (IsShowDetail) {
            intent.putExtra("IsShowDetail", true);
            intent.setAction(WiseActions.SaleOrderDetailProduct_Action);
        } else {
            intent.setAction(WiseActions.SaleOrderProductEdit_Action);
        }

        intent.putExtra("IsRef", IsRef);

        // Every key read here must exist in the row map, ProductForm and PropertyList included, or
        // toString throws; rows built by addProductFromJson always set both.
        intent.putExtra("SaleCount", dataMap.get(SaleModifyDataAdapter.PARAM_SaleCount).toString());
        intent.putExtra("SalePrice", dataMap.get(SaleModifyDataAdapter.PARAM_SalePrice).toString());
        intent.putExtra("SalePrice", dataMap.get(SaleModifyDataAdapter.PARAM_SalePrice).toString());
        intent.putExtra("ActionType", WiseActions.SaleOrderAdd_Action);
        intent.putExtra("ProductId", dataMap.get(SaleModifyDataAdapter.PARAM_ProductId).toString());
        // The row index is sent as "Position" and comes back with the result for request 151,
        // which picks the row to replace or remove.
        intent.putExtra("Position", index);
        intent.putExtra("SaleType", 3);
        intent.putExtra("ProductForm", dataMap.get("ProductForm").toString());
        intent.putExtra("UnitId", dataMap.get(SaleModifyDataAdapter.PARAM_ProductUnit).toString());
        intent.putExtra("UnitName", dataMap.get(SaleModifyDataAdapter.PARAM_ProductUnitName).toString());
        intent.putExtra("ProductUnitName", dataMap.get(SaleModifyDataAdapter.PARAM_ProductUnitName).toString());
        intent.putExtra("classname", WiseActions.AddPT_Action);
        intent.putExtra("IsDecimal", dataMap.get(SaleModifyDataAdapter.PARAM_IsDecimal).toString());
        intent.putExtra("ProductName", dataMap.get(SaleModifyDataAdapter.PARAM_ProductName).toString());
        intent.putExtra("PropertyList", dataMap.get("PropertyList").toString());

        intent.putExtra("IsAddPT", true);

        intent.putExtra("map", (HashMap<String, Object>) dataMap);

        // Request 151 is handled in onActivityResult: result 2 deletes the row and result 1
        // replaces it.
        this.startActivityForResult(intent, 151);
    }

    /**
     * 长按事件-确认删除商品
     *
     * @param index
     * @param view
     * @return
     */
    private boolean confirmDeleteProduct(final int index, View view) {
        // Every path returns true so the long press is consumed and no click follows; detail mode
        // ignores it.
        if (IsShowDetail) {
            return true;
        }
        if (IsRef) {
            AndroidUtil.showToastMessage(this, "该商品套餐已经被业务单据引用，不能新增或删除成分商品", 0);
            return true;
        }
        this.listData.size();

        String message = "确定要删除该商品么？";
        // The row is removed only from inside the confirm callback.
        confirm(message, (di, which) -> removeProductAt(index, di, which));
        return true;
    }

    /**
     * 删除商品
     *
     * @param index
     * @param dialog
     * @param which
     */
    private void removeProductAt(int index, DialogInterface dialog, int which) {
        // The index is valid because the rows are rebuilt after every removal; the list shrinks by
        // one and is redrawn.
        listData.remove(index);
        refreshProductList();
    }

    /**
     * 根据商品详细信息快捷添加商品到列表中
     *
     * @param prodObj JSON格式的商品原始数据
     * @param proNum
     * @param nowPrice
     * @param salePriceAmt
     * @param priceType
     */
    private void addProductFromJson(JSONObject prodObj, double proNum, String nowPrice, double salePriceAmt, String priceType) {

        // Same guard as in addProductInforToListData: listData can be null after a deserialized
        // "list" extra.
        if (this.listData == null) {
            this.listData = new ArrayList<Map<String, Object>>();
        }

        try {

            // An empty price is set to "0.00" before the duplicate lookup, so the price comparison
            // has a number to format.
            if (StringUtil.isStringEmpty(nowPrice)) {
                nowPrice = "0.00";
            }

            String productId = prodObj.getString("ProductId");
            // An IsMain of "0" means the current (non-main) unit was scanned, so curUnitId is used
            // both for the lookup and for a new row.
            String productUnit = "0".equals(BusiUtil.getValue(prodObj, "IsMain")) ? prodObj.getString("curUnitId") : prodObj.getString("UnitId");

            // 先判断是否该商品已经在集合中存在，存在就数量相加，并刷新集合中该条数据的数量金额
            int pos = findProductIndex(productId, productUnit, nowPrice);

            // Merge path: for example, an existing SaleCount of "1" plus proNum 2 gives 3, and
            // SaleAmt becomes 3 times nowPrice.
            if (pos != -1) {

                Map<String, Object> oldMap = this.listData.get(pos);
                double addedCount = StringUtil.add(StringUtil.strToDouble((String) oldMap.get("SaleCount")), proNum);

                oldMap.put("SaleCount", StringUtil.doubleToStringForCount(addedCount, UserLoginInfo.getInstances().getCountDecimalDigits()));

                oldMap.put("PTCount", StringUtil.doubleToStringForCount(addedCount, UserLoginInfo.getInstances().getCountDecimalDigits()));

                oldMap.put("SaleAmt", StringUtil.parseMoneyEdit(StringUtil.mul(addedCount, StringUtil.strToDouble(nowPrice)) + "", MoneyDecimalDigits));

                // For a serial-managed row that already holds an SNList array, the newly scanned
                // serials are appended to that same array in place.
                if (oldMap.get("SNManage").equals("1") && oldMap.containsKey("SNList")) {
                    JSONArray proSNJsonArray = prodObj.getJSONArray("SNList");
                    JSONArray oldProSNJsonArray = (JSONArray) oldMap.get("SNList");
                    for (int i = 0; i < proSNJsonArray.length(); i++) {
                        oldProSNJsonArray.put(proSNJsonArray.get(i));
                    }
                }

            } else {

                // 商品必要选填项 Start
                Map<String, Object> tempMap = new HashMap<String, Object>();
                // Any missing key throws a JSONException, which is caught at the end, so a partly
                // built map is never added to the list.
                int SNManage = prodObj.getInt("SNManage");
                String proCode = prodObj.getString("ProductCode");
                String proName = prodObj.getString("ProductName");
                String offPrice = prodObj.getString("LowerPrice");
                StringUtil.strToDouble(offPrice);
                String pfPrice = prodObj.getString("PFPrice");
                String proForm = prodObj.getString("ProductForm");
                String proUnitRatio;
                String proUnitName;
                String proBarCode;
                // When IsMain is "0", the current unit's bar code, name, ratio and id are stored.
                // The duplicate lookup above used the same unit id.
                if ("0".equals(BusiUtil.getValue(prodObj, "IsMain"))) {
                    proBarCode = prodObj.getString("curBarCode");
                    proUnitName = prodObj.getString("curUnitName");
                    proUnitRatio = prodObj.getString("curUnitRatio");
                    productUnit = prodObj.getString("curUnitId");
                } else {
                    proBarCode = prodObj.getString("BarCode");
                    proUnitName = prodObj.getString("UnitName");
                    proUnitRatio = prodObj.getString("UnitRatio");
                }
                if (StringUtil.isStringEmpty(nowPrice)) {
                    nowPrice = "0.00";
                }
                String isDecimal = prodObj.getString("IsDecimal");
                String ContactId = UserLoginInfo.getInstances().getContactId();
                String SOBId = UserLoginInfo.getInstances().getSobId();
                String curStoreCount = prodObj.getString("CurStoreCount");
                StringUtil.strToDouble(nowPrice);
                tempMap.put("SNManage", SNManage);
                tempMap.put("ProductCode", proCode);
                tempMap.put("ProductUnit", productUnit);
                tempMap.put("BarCode", proBarCode);
                tempMap.put("PFPrice", pfPrice);
                tempMap.put("ProductName", proName);
                tempMap.put("ProductForm", proForm);
                tempMap.put("ProductUnitName", proUnitName);
                /** 单位简称 */
                tempMap.put("UnitName", proUnitName);
                tempMap.put("UnitRatio", proUnitRatio);
                tempMap.put("ProductId", productId);
                if (StringUtil.isStringNotEmpty(priceType)) {
                    tempMap.put("PriceType", priceType);
                }
                // SaleAmt and PTAmt use the caller's salePriceAmt rather than recomputing count
                // times price.
                tempMap.put("SaleAmt", StringUtil.parseMoneyEdit(salePriceAmt + "", MoneyDecimalDigits));
                tempMap.put("SalePrice", StringUtil.parseMoneyEdit(nowPrice, MoneyDecimalDigits));
                tempMap.put("SaleCount", StringUtil.doubleToStringForCount(proNum, UserLoginInfo.getInstances().getCountDecimalDigits()));
                tempMap.put("ContactId", ContactId);
                tempMap.put("IsDecimal", isDecimal);
                tempMap.put("CurStoreCount", curStoreCount);
                tempMap.put("LowSalePrice", offPrice);
                tempMap.put("SOBId", SOBId);
                // RefPrice and PTPrice both record the unit price at which the product was added.
                tempMap.put("RefPrice", nowPrice);
                tempMap.put("PTPrice", nowPrice);
                // 套餐子 装配数目和当成装配的数目相同
                tempMap.put("PTCount", StringUtil.doubleToStringForCount(proNum, UserLoginInfo.getInstances().getCountDecimalDigits()));
                // 套餐子 装配金额
                tempMap.put("PTAmt", StringUtil.parseMoneyEdit(salePriceAmt + "", MoneyDecimalDigits));
                tempMap.put("PropertyList", prodObj.getString("PropertyList"));
                // IsShelf is copied when present and otherwise defaults to "1".
                tempMap.put("IsShelf", prodObj.has("IsShelf") ? prodObj.get("IsShelf") : "1");
                // 添加到list集合中 End
                this.listData.add(tempMap);
            }
        } catch (JSONException e) {
            // Only logged; the list is left unchanged because the add is the last step of the try
            // block.
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // Both rows are blocked for referenced packages before anything is launched.
        int viewId = v.getId();
        // 添加商品
        if (viewId == R.id.add_product) {
            if (IsRef) {
                AndroidUtil.showToastMessage(this, "该商品套餐已经被业务单据引用，不能新增或删除成分商品", 0);
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("IsSaleType", true);
            intent.putExtra("IsAddPT", true);
            intent.setAction(WiseActions.MerchandiseSaleOrderSelectList_Action);
            // Request 4 comes back to onActivityResult with result 1 and a "selectedDataList".
            this.startActivityForResult(intent, 4);
        } else if (viewId == R.id.code_btn) {
            if (IsRef) {
                AndroidUtil.showToastMessage(this, "该商品套餐已经被业务单据引用，不能新增或删除成分商品", 0);
                return;
            }
            // Opens the scanner; its result returns as request 12.
            startScanActivity();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 标准添加的返回值
        if (requestCode == 4 && resultCode == 1) {
            // Guards against a null list before merging the selection.
            if (this.listData == null) {
                this.listData = new ArrayList<Map<String, Object>>();
            }

            // Each selected map is merged through addProductInforToListData, so repeated picks add
            // up instead of making duplicate rows.
            if (data != null) {
                /** 标准商品的多选 */
                List<Map<String, Object>> selectedList = (List<Map<String, Object>>) data.getSerializableExtra("selectedDataList");
                for (int i = 0; i < selectedList.size(); ++i) {
                    addProductInforToListData(selectedList.get(i));
                }
            }
            // Redrawn even when no data came back.
            this.refreshProductList();
        } else if (requestCode == 151) {
            // The editor returns "Position"; if it is missing, row 0 is used.
            if (data != null) {
                if (resultCode == 2) {
                    this.listData.remove(data.getIntExtra("Position", 0));
                } else if (resultCode == 1) {
                    this.listData.set(data.getIntExtra("Position", 0), (Map<String, Object>) data.getSerializableExtra("MapData"));
                }
            }
            this.refreshProductList();
        } else {
            // Scan result 20 opens the confirm dialog for one product, while result 21 delivers a
            // JSON list of serial-numbered products.
            if (requestCode == 12 && resultCode == 20) {
                this.showContinueScanDialog(data);
            } else if (requestCode == 12 && resultCode == 21) {
                try {
                    String proSNJsonStr = data.getStringExtra("HasSelectedProductBySerialList");
                    if (StringUtil.isStringNotEmpty(proSNJsonStr)) {
                        addSerialProducts(new JSONArray(proSNJsonStr));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 123 && resultCode == 3) {
                // Request 123 only updates the dialog's selected price id and price; the dialog
                // must already have been created by a scan.
                if (data.hasExtra("Price")) {
                    dialog.setSelectId(data.getStringExtra("SelectedId"));
                    dialog.setOldPrice(data.getStringExtra("Price"));
                }
            }
        }
    }

    /**
     * 接收通知结果，并处理
     *
     * @param obj
     * @param type
     */
    @Override
    public void handle(Object obj, MessageType type) {
        // The reply to queryBillNoByType from onCreate arrives here; other actions and failed
        // replies are ignored.
        try {
            if (obj instanceof BusinessData) {
                BusinessData data = (BusinessData) obj;
                if (data.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if (CommonBusiness.ACT_QueryBillNoByType.equals(data.getActionName())) {
                        String numbex = data.getData().getJSONObject("Data").getString("BillNo");
                        OneNo = numbex;
                        if (TcNo == 0) {
                            numberInput.setText(numbex);
                            numberInput.setState(false, false);
                            // The three characters at indexes 10 to 12 of the bill number are read
                            // as the running package number, the one shown here; saving advances
                            // it: if those characters are 007, TcNo becomes 7. A bill number
                            // shorter than 13 characters throws here and is only logged by the
                            // catch below.
                            String PTNo = numbex.substring(10, 13);
                            int TcNo1 = StringUtil.StringToInt(PTNo);
                            TcNo = TcNo1;
                        } else {
                            // A non-zero running number is zero-padded to three digits and
                            // replaces characters 10 to 12 of the last bill number. For example,
                            // TcNo 8 gives "008"; a value of 1000 or more produces a longer code.
                            String newTcNo = String.format("%03d", TcNo);
                            StringBuffer stfb = new StringBuffer(OneNo);
                            stfb.replace(10, 13, newTcNo);
                            String newOneNo = stfb.toString();
                            numberInput.setText(newOneNo);
                            numberInput.setState(false, false);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception here, including a short bill number, is only logged.
            LogUtil.d("123456", e + "");
        }

    }

    /**
     * 提交扫描的结果
     */
    private void commitScannedProduct() {
        // proObject is null when nothing is pending, so a second press on a dialog button adds
        // nothing.
        if (proObject != null) {
            // Price, count, total and price type are read from what the user confirmed in the
            // dialog.
            String price = dialog.getPrice();
            double proNum = StringUtil.strToDouble(dialog.getCount());
            double salePriceAmt = StringUtil.strToDouble(dialog.getTotalAmt());
            String priceType = dialog.getPriceType();
            addProductFromJson(proObject, proNum, price, salePriceAmt, priceType);
            refreshProductList();
            proObject = null;
        }
    }

    /**
     * 提交串号商品扫描
     */
    private void addSerialProducts(JSONArray proSNArray) throws JSONException {
        // Each array element becomes a product whose quantity is its SNList length. For example, 3
        // serials at a SalePrice of 20 give a count of 3 and an amount of 60.
        for (int i = 0, len = proSNArray.length(); i < len; ++i) {

            proObject = proSNArray.getJSONObject(i);
            double proNum = proObject.getJSONArray("SNList").length();
            String salePrice = proObject.getString("SalePrice");
            double salePriceAmt = StringUtil.mul(StringUtil.strToDouble(salePrice), proNum);
            String priceType = "";

            addProductFromJson(proObject, proNum, salePrice, salePriceAmt, priceType);
            // The list is redrawn after each element, not once at the end.
            refreshProductList();

            proObject = null;
        }
    }

    /**
     * 显示连续扫描弹窗
     *
     * @param data
     */
    private void showContinueScanDialog(Intent data) {
        String proInfo = data.getStringExtra("ProInfo");
        String barCode = data.getStringExtra("BarCode");
        // The dialog is created once and then reused, with the stock view hidden.
        if (dialog == null) {
            dialog = BusiContinueScanProductDialog.createDialog(this, "AddPTActivity");
            dialog.initAllViews(0, false, true);
            dialog.hideStockView();
            dialog.setOrder(true);
        }

        if (StringUtil.isStringNotEmpty(proInfo)) {
            try {
                proObject = new JSONObject(proInfo);
                // Products with IsOpenQPB of "1" are refused with a toast and the dialog is not
                // shown.
                if (proObject.has("IsOpenQPB") && proObject.getString("IsOpenQPB") != null && "1".equals(proObject.getString("IsOpenQPB"))) {
                    AndroidUtil.showToast("商品套餐暂不支持批次商品");
                    return;
                }
                // Fills the dialog from the scanned JSON and barcode; serial-managed products also
                // get the serial image.
                dialog.setAllText(proObject, true, barCode, "1", "", "");
                if (proObject.getInt("SNManage") == 1) {
                    dialog.showProductSNImage();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ((Button) dialog.findViewById(R.id.btn_continue_scan)).setOnClickListener(m_onContinueScanListener);
        ((Button) dialog.findViewById(R.id.btn_done)).setOnClickListener(m_onDoneListener);

        // Listeners are attached again on every show, pointing to the continue and done handlers.
        dialog.show();
    }

    /**
     * 连续扫描
     */
    private View.OnClickListener m_onContinueScanListener = (view) -> onContinueScanClick(view);

    /**
     * Commits the pending product before dismissing, then starts another scan under request 12 so
     * the next result comes back here.
     */
    private void onContinueScanClick(View view) {
        commitScannedProduct();
        dialog.dismiss();

        // A non-zero IsOpenIO selects the warehouse scan action; otherwise the no-warehouse scan
        // screen opens with a hint.
        if (IsOpenIO != 0) {
            Intent intent = new Intent(WiseActions.Scan_Action);
            intent.putExtra("IsBusiContinuousScan", true);
            intent.putExtra("WarehouseId", "");
            intent.putExtra("BillType", 3);
            startActivityForResult(intent, 12);
        } else {
            Intent intent = new Intent(WiseActions.NOT_OPEN_WAREHOUSE_SALE_SCAN_ACTION);
            intent.putExtra("ScanHint", "请扫描商品 条形码/商品编号");
            intent.putExtra("IsBusiContinuousScan", true);
            intent.putExtra("IsNoWarehouseScan", true);
            intent.putExtra("WarehouseId", "");
            intent.putExtra("BillType", 3);
            startActivityForResult(intent, 12);
        }
    }

    /**
     * 完成扫描
     */
    private View.OnClickListener m_onDoneListener = (view) -> onScanDoneClick(view);

    /**
     * Commits the pending product and closes the dialog without scanning again.
     */
    private void onScanDoneClick(View view) {
        commitScannedProduct();
        dialog.dismiss();
    }

    /**
     * 启动扫描
     */
    private void startScanActivity() {
        // Same warehouse split as the continue scan, but the first scan also sends
        // "isAddPTActivity" to tell the scanner which screen is calling.
        if (IsOpenIO != 0) {
            Intent intent = new Intent(WiseActions.Scan_Action);
            intent.putExtra("IsBusiContinuousScan", true);
            intent.putExtra("BillType", 3);
            intent.putExtra("class", "SaleOrderAdd");
            intent.putExtra("isAddPTActivity", true);
            startActivityForResult(intent, 12);
        } else {
            // 未开启库房
            Intent intent = new Intent(WiseActions.NOT_OPEN_WAREHOUSE_SALE_SCAN_ACTION);
            intent.putExtra("IsBusiContinuousScan", true);
            intent.putExtra("ScanHint", "请扫描商品 条形码/商品编号");
            intent.putExtra("IsNoWarehouseScan", true);
            intent.putExtra("WarehouseId", "");
            intent.putExtra("BillType", 3);
            intent.putExtra("isAddPTActivity", true);
            startActivityForResult(intent, 12);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen without setting a result, so unsaved changes are discarded.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Left empty; row images are set by the loader without this callback.
     */
    @Override
    public void imageLoaded(ImageView imageView, Drawable imageDrawable, String imageUrl) {
    }

}
