/*
 * Builds an on-screen print preview by inflating one row view per data map into layout containers,
 * taking the rows from static list fields and the group totals from a JSON object.
 * fillProductAreas shows up to four product groups. Each group is filled by addProductItems and
 * gets its count and amount from the keys ending in that group's number. fillIoItems fills the
 * first container with rows carrying IOCount and IONCount, and fillTranItems fills it with rows
 * carrying TranCount, both using a second row layout. The paper-width, barcode, property, batch,
 * production-date and tax fields decide which parts of each row appear, so they and the containers
 * must be set before any fill method runs.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.ImageUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.adapter.SaleModifyDataAdapter;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 预览打印
 */
public class PrintPreviewActivity extends BaseActivity implements View.OnClickListener {

    double amount = 0.0;
    /**
     * Width code checked against 58, 80 and 808: 58 switches each sale row to its narrow variant,
     * 80 and 808 are the only widths that can show the tax rate, and any of the three allows
     * barcode images.
     */
    int paperWidth = 58;
    boolean isIO = false;
    // 产品类型1、2时是否显示条码图片
    String barcodeEnabled;
    // 产品类型51时是否显示条码图片
    String barcodeEnabledForType51;

    String header = "";
    String footer = "";
    String fontSizeEnlarge = "0";

    /**
     * Static, so these four lists belong to the class rather than to one activity instance;
     * fillProductAreas renders each non-empty list as its own group.
     */
    public static List<Map<String, Object>> listData = null;
    //
    public static List<Map<String, Object>> listDataTwo = null;
    //
    public static List<Map<String, Object>> listDataThree = null;
    //
    public static List<Map<String, Object>> listDataFour = null;

    /**
     * Compared with "IONotOutDetailActivity" in fillIoItems; the empty default keeps the IONCount
     * column hidden.
     */
    private String sourceActivity = "";

    /**
     * Holds the per-group totals under ProductCount1 to ProductCount4 and BusiAmt1 to BusiAmt4.
     */
    private JSONObject busiData2 = null;


    /**
     * Receives the rows of group 1 and also every row added by fillIoItems and fillTranItems.
     */
    private LinearLayout itemContainer = null;

    private LinearLayout productListTwo = null;

    private LinearLayout productListThree = null;

    private LinearLayout productListFour = null;

    /**
     * Lets the tax-rate column appear, but only when paperWidth is 80 or 808.
     */
    private boolean hasTax = false;

    /**
     * Only the value "9" changes anything here, making showBranchName act on the branch label.
     */
    private String printType = "1";

    // 产品特征
    private boolean isPrintEnabled = true;
    // 商品名前是否加条码
    private boolean printBarCode = false;
    // 是否打印批次
    private boolean printPC = false;
    // 是否打印生产日期
    private boolean printProductionDate = false;

    /**
     * Each of the four blocks runs only when its list is non-null and non-empty, so an area stays
     * in its layout-defined visibility when it has no rows.
     */
    private void fillProductAreas() {
        //
        if (listData != null && listData.size() > 0) {
            findViewById(R.id.ll_product_area_1).setVisibility(View.VISIBLE);
            // Rows are added before the totals are read, so a missing total key still leaves the
            // rows on screen.
            addProductItems(itemContainer, listData, 1);

            try {
                // getString throws when the key is absent, which skips both setText calls for this
                // group, so count and amount are set together or not at all.
                String productCount = busiData2.getString("ProductCount1");
                String amnt = busiData2.getString("BusiAmt1");
                // The amount is reformatted with MoneyDecimalDigits so the group total matches the
                // per-row amounts built in addProductItems.
                amnt = StringUtil.parseMoneySplitEdit(amnt, MoneyDecimalDigits);

                ((TextView) findViewById(R.id.all_count_1)).setText(productCount);
                ((TextView) findViewById(R.id.all_amt_1)).setText(amnt);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 产品分组2
        if (listDataTwo != null && listDataTwo.size() > 0) {
            findViewById(R.id.ll_product_area_2).setVisibility(View.VISIBLE);
            addProductItems(productListTwo, listDataTwo, 2);

            try {
                String productCount = busiData2.getString("ProductCount2");
                String amnt = busiData2.getString("BusiAmt2");
                amnt = StringUtil.parseMoneySplitEdit(amnt, MoneyDecimalDigits);

                ((TextView) findViewById(R.id.all_count_2)).setText(productCount);
                ((TextView) findViewById(R.id.all_amt_2)).setText(amnt);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 产品分组3
        if (listDataThree != null && listDataThree.size() > 0) {
            findViewById(R.id.ll_product_area_3).setVisibility(View.VISIBLE);
            addProductItems(productListThree, listDataThree, 3);

            try {
                String productCount = busiData2.getString("ProductCount3");
                String amnt = busiData2.getString("BusiAmt3");
                amnt = StringUtil.parseMoneySplitEdit(amnt, MoneyDecimalDigits);

                ((TextView) findViewById(R.id.all_count_3)).setText(productCount);
                ((TextView) findViewById(R.id.all_amt_3)).setText(amnt);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 产品分组4
        if (listDataFour != null && listDataFour.size() > 0) {
            findViewById(R.id.ll_product_area_4).setVisibility(View.VISIBLE);
            addProductItems(productListFour, listDataFour, 4);

            try {
                String productCount = busiData2.getString("ProductCount4");
                String amnt = busiData2.getString("BusiAmt4");
                amnt = StringUtil.parseMoneySplitEdit(amnt, MoneyDecimalDigits);

                ((TextView) findViewById(R.id.all_count_4)).setText(productCount);
                ((TextView) findViewById(R.id.all_amt_4)).setText(amnt);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inflates one row per map and appends it to container in list order; the index argument is
     * not read here.
     */
    private void addProductItems(LinearLayout container, List<Map<String, Object>> listData, int index) {

        for (int i = 0; i < listData.size(); i++) {
            final Map<String, Object> map = listData.get(i);
            // Inflating with a null parent means the row root's layout_ attributes are not
            // applied, so container.addView lays the row out with default parameters.
            View itemView = getLayoutInflater().inflate(R.layout.print_merchat_item, null);

            String productUnitName = "";

            // A non-empty ProductUnitName wins over UnitName; with neither key present the unit
            // text stays empty.
            if (map.containsKey("ProductUnitName") && StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(map, "ProductUnitName"))) {
                productUnitName = map.get("ProductUnitName").toString();
            }
            else if (map.containsKey("UnitName")) {
                productUnitName = map.get("UnitName").toString();
            }

            // TaxRate, SaleCount, ExchangeAmt and the product name key must map to non-null
            // values, because toString is called on them directly.
            String taxRate = map.get("TaxRate").toString();
            String price = "";
            // With per-line discount switched on, the discounted price is shown instead of
            // ExchangePrice.
            if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()) {
                price = map.get(SaleModifyDataAdapter.PARAM_DiscountPrice).toString();
            }
            else {
                price = map.get("ExchangePrice").toString();
            }
            String saleCount = map.get("SaleCount").toString();

            String exchangeAmt = map.get("ExchangeAmt").toString();
            String productName = map.get(SaleModifyDataAdapter.PARAM_ProductName).toString();

            String productForm = BusiUtil.getValueFromMap(map, "ProductForm");
            String barCode = BusiUtil.getValueFromMap(map, "BarCode");
            // The barcode image uses BarCodeForImage when that key exists and falls back to the
            // plain barcode otherwise.
            String barCodeImg = barCode;
            if (map.containsKey("BarCodeForImage")) {
                barCodeImg = map.get("BarCodeForImage").toString();
            }

            ImageView barcodeImg = (ImageView) itemView.findViewById(R.id.barcode_img);
            // The image needs one of the three known widths, a non-empty code and a switch that
            // depends on product type: type 51 reads barcodeEnabledForType51, types 1 and 2 read
            // barcodeEnabled, and any other type never shows it.
            if (((58 == paperWidth) || (80 == paperWidth) || (808 == paperWidth)) && StringUtil.isStringNotEmpty(barCodeImg)) {

                int enabled = 0;
                if (51 == BusiUtil.getProductType()) {
                    if ("1".equals(barcodeEnabledForType51)) {
                        enabled = 1;
                    }
                }
                else if (BusiUtil.getProductType() == 1 || BusiUtil.getProductType() == 2) {
                    if ("1".equals(barcodeEnabled)) {
                        enabled = 1;
                    }
                }
                if (enabled != 0) {
                    barcodeImg.setVisibility(View.VISIBLE);

                    // The bitmap is generated at 300 by 60 pixels from the chosen code string.
                    barcodeImg.setImageBitmap(ImageUtil.createBarcode(barCodeImg, 300, 60));
                }
            }

            String propertyList = BusiUtil.getValueFromMap(map, "PropertyList");

            propertyList = BusiUtil.formatPropertyList(propertyList);

            // For product type 3, properties are dropped even when printing of properties is
            // enabled.
            if (BusiUtil.getProductType() == 3) {
                propertyList = "";
            }

            // The name ends up as 【barcode】name/form/properties, and each empty part leaves out
            // its slash, e.g. name "Tea" with form "500g" and no properties gives "Tea/500g".
            if (printBarCode && StringUtil.isStringNotEmpty(barCode)) {
                productName = "【" + barCode + "】" + productName;
            }

            if (!isPrintEnabled) {
                productForm = "";
                propertyList = "";
            }
            else {
                productForm = StringUtil.isStringEmpty(productForm) ? "" : "/" + productForm;
                propertyList = StringUtil.isStringEmpty(propertyList) ? "" : "/" + propertyList;

            }
            // 排除空的属性
            productName = productName + productForm + propertyList;

            String amnt = StringUtil.parseMoneySplitEdit(exchangeAmt, MoneyDecimalDigits);

            // Formatted price, count and amount are written back into the row map under the
            // adapter's sale keys, so the shared list rows change as a side effect of building the
            // preview.
            price = StringUtil.parseMoneySplitEdit(price, MoneyDecimalDigits);
            // 销售价格
            map.put(SaleModifyDataAdapter.PARAM_SalePrice, price);
            // 销售数量
            String saleCount1 = StringUtil.getCountByUnit(saleCount, BusiUtil.getValueFromMap(map, "IsDecimal"), UserLoginInfo.getInstances().getCountDecimalDigits());
            map.put(SaleModifyDataAdapter.PARAM_SaleCount, saleCount1);
            // 销售金额
            map.put(SaleModifyDataAdapter.PARAM_SaleAmt, amnt);

            TextView tv_product_name = (TextView) itemView.findViewById(R.id.product_name);
            TextView tv_price = (TextView) itemView.findViewById(R.id.price);
            TextView tv_amout = (TextView) itemView.findViewById(R.id.amout);
            TextView tv_uinit_name = (TextView) itemView.findViewById(R.id.unit_name);
            TextView tv_tax = (TextView) itemView.findViewById(R.id.tax_Rate);

            TextView tv_sale_amt = (TextView) itemView.findViewById(R.id.sale_amt);
            TextView tv_money = (TextView) itemView.findViewById(R.id.money);
            LinearLayout print58 = (LinearLayout) itemView.findViewById(R.id.print_58);

            // Both amount views receive the same text later; paper width only decides which one is
            // visible.
            if (paperWidth == 58) {
                print58.setVisibility(View.VISIBLE);
                tv_sale_amt.setVisibility(View.GONE);
            }
            else {
                print58.setVisibility(View.GONE);
                tv_sale_amt.setVisibility(View.VISIBLE);
            }

            tv_product_name.setText(productName);
            tv_price.setText(price);
            // The displayed count is parsed to a double first, while the value stored in the map
            // is built from the raw string.
            tv_amout.setText(StringUtil.getCountByUnit(StringUtil.strToDouble(saleCount).doubleValue(), BusiUtil.getValueFromMap(map, "IsDecimal"), UserLoginInfo.getInstances().getCountDecimalDigits()));
            tv_uinit_name.setText(productUnitName);
            // Tax is hidden by default and shown as the rate followed by "%", so a TaxRate of "13"
            // prints "13%".
            tv_tax.setVisibility(View.GONE);
            // 税率只在80、808纸宽时显示
            if (hasTax) {
                if (80 == paperWidth || 808 == paperWidth) {
                    tv_tax.setVisibility(View.VISIBLE);
                    tv_tax.setText(taxRate + "%");
                }

            }

            tv_sale_amt.setText(amnt);
            tv_money.setText(amnt);

            // 生产日期
            if (printProductionDate && UserLoginInfo.getInstances().getIsOpenQPB()) {
                if (printProductionDate && map.containsKey("QPBRecords")) {
                    LinearLayout ll_qpb_production_ll = (LinearLayout) itemView.findViewById(R.id.ll_qpb_production_ll);
                    // Clearing first makes the block hold only the entries that addQpbItems adds
                    // for this row.
                    ll_qpb_production_ll.removeAllViews();
                    ll_qpb_production_ll.setVisibility(View.VISIBLE);
                    addQpbItems(ll_qpb_production_ll, map);

                }

            }
            container.addView(itemView);

        }

    }

    /**
     * Rows are added to itemContainer in list order; a null list adds nothing, and an empty list
     * loops zero times.
     */
    private void fillIoItems() {
        if (listData != null) {
            for (int i = 0; i < listData.size(); i++) {
                Map<String, Object> map = listData.get(i);

                View itemView = getLayoutInflater().inflate(R.layout.print_merchat_io_item, null);

                String productName = map.get("ProductName").toString();

                String productForm = BusiUtil.getValueFromMap(map, "ProductForm");
                String barCode = BusiUtil.getValueFromMap(map, "BarCode");
                String propertyList = BusiUtil.getValueFromMap(map, "PropertyList");

                propertyList = BusiUtil.formatPropertyList(propertyList);
                if (BusiUtil.getProductType() == 3) {
                    propertyList = "";
                }
                if (!isPrintEnabled) {
                    productForm = "";
                    propertyList = "";
                }
                else {
                    productForm = StringUtil.isStringEmpty(productForm) ? "" : "/" + productForm;
                    propertyList = StringUtil.isStringEmpty(propertyList) ? "" : "/" + propertyList;

                }
                // 排除空的属性

                productName = productName + productForm + propertyList;
                if (printBarCode && StringUtil.isStringNotEmpty(barCode)) {
                    productName = "【" + barCode + "】" + productName;
                }

                // UnitName, IsDecimal, IOCount and IONCount must map to non-null values, because
                // toString is called on them directly.
                String productUnitName = map.get("UnitName").toString();

                String isDecimalStr = map.get("IsDecimal").toString();

                String ioCount = map.get("IOCount").toString();
                String ionCount = map.get("IONCount").toString();

                TextView tv_product_name = (TextView) itemView.findViewById(R.id.product_name);
                TextView tv_amout = (TextView) itemView.findViewById(R.id.amout);
                TextView tv_uinit_name = (TextView) itemView.findViewById(R.id.unit_name);
                tv_product_name.setText(productName);

                // The not-yet-done count column exists only for that source screen; for other
                // sources it keeps its layout-defined visibility.
                if (sourceActivity.equals("IONotOutDetailActivity")) {
                    itemView.findViewById(R.id.io_not_amout).setVisibility(View.VISIBLE);
                    if ("1".equals(isDecimalStr)) {
                        ((TextView) itemView.findViewById(R.id.io_not_amout)).setText(StringUtil.doubleToStringForCount(StringUtil.strToDouble(ionCount), UserLoginInfo.getInstances().getCountDecimalDigits()));

                    }
                    else {
                        ((TextView) itemView.findViewById(R.id.io_not_amout)).setText(ionCount);
                    }

                }

                // Only IsDecimal "1" reformats the count with the account's count decimal digits;
                // any other value shows the stored string unchanged, e.g. "3" stays "3".
                if ("1".equals(isDecimalStr)) {
                    tv_amout.setText(StringUtil.doubleToStringForCount(StringUtil.strToDouble(ioCount), UserLoginInfo.getInstances().getCountDecimalDigits()));
                }
                else {
                    tv_amout.setText(ioCount);
                }

                tv_uinit_name.setText(productUnitName);
                // The batch block appears only when PCCode is present, non-null and non-empty, and
                // an empty PCEndDate leaves the end-date text blank instead of printing the "到期"
                // suffix alone.
                if (printPC) {
                    if (map.containsKey("PCCode") && map.get("PCCode") != null && StringUtil.isStringNotEmpty(map.get("PCCode").toString())) {
                        itemView.findViewById(R.id.ll_qpb_info).setVisibility(View.VISIBLE);
                        TextView tv_pc = (TextView) itemView.findViewById(R.id.tv_pc);
                        TextView tv_end_date = (TextView) itemView.findViewById(R.id.tv_end_date);

                        tv_pc.setText(map.get("PCCode").toString());
                        tv_end_date.setText(StringUtil.isStringEmpty(BusiUtil.getValueFromMap(map, "PCEndDate")) ? "" : BusiUtil.getValueFromMap(map, "PCEndDate") + "到期");
                    }
                }
                // 生产日期
                if (printProductionDate) {
                    // Unlike addProductItems, production date here comes straight from
                    // ProductionDate and QPBDays, and the account's QPB option is not checked.
                    if (map.containsKey("ProductionDate") && map.get("ProductionDate") != null && StringUtil.isStringNotEmpty(map.get("ProductionDate").toString())) {
                        itemView.findViewById(R.id.ll_qpb_production_ll).setVisibility(View.VISIBLE);
                        TextView tv_pc_production_date = (TextView) itemView.findViewById(R.id.tv_pc_production_date);
                        TextView tv_pc_qpb_days = (TextView) itemView.findViewById(R.id.tv_pc_qpb_days);

                        tv_pc_production_date.setText(map.get("ProductionDate").toString());
                        tv_pc_qpb_days.setText(BusiUtil.getValueFromMap(map, "QPBDays"));
                    }
                }

                itemContainer.addView(itemView);

            }

        }
    }

    /**
     * Reuses the row layout of fillIoItems but fills only the name, the TranCount quantity and the
     * unit, so batch and production-date blocks stay in their layout default.
     */
    private void fillTranItems() {
        if (listData != null) {
            for (int i = 0; i < listData.size(); i++) {
                Map<String, Object> map = listData.get(i);

                View itemView = getLayoutInflater().inflate(R.layout.print_merchat_io_item, null);

                String productName = map.get("ProductName").toString();
                String productForm = BusiUtil.getValueFromMap(map, "ProductForm");
                String propertyList = BusiUtil.getValueFromMap(map, "PropertyList");

                propertyList = BusiUtil.formatPropertyList(propertyList);

                if (BusiUtil.getProductType() == 3) {
                    propertyList = "";
                }
                String barCode = BusiUtil.getValueFromMap(map, "BarCode");
                if (printBarCode && StringUtil.isStringNotEmpty(barCode)) {
                    productName = "【" + barCode + "】" + productName;
                }
                if (!isPrintEnabled) {
                    productForm = "";
                    propertyList = "";
                }
                else {
                    productForm = StringUtil.isStringEmpty(productForm) ? "" : "/" + productForm;
                    propertyList = StringUtil.isStringEmpty(propertyList) ? "" : "/" + propertyList;

                }
                // 排除空的属性
                productName = productName + productForm + propertyList;

                String productUnitName = map.get("UnitName").toString();

                String isDecimalStr = map.get("IsDecimal").toString();

                String transCount = map.get("TranCount").toString();

                TextView tv_product_name = (TextView) itemView.findViewById(R.id.product_name);

                TextView tv_amout = (TextView) itemView.findViewById(R.id.amout);
                TextView tv_uinit_name = (TextView) itemView.findViewById(R.id.unit_name);
                tv_product_name.setText(productName);

                // The count is formatted through getCountByUnit with the row's IsDecimal flag, the
                // same helper used for stored sale counts.
                String tranCount1 = StringUtil.getCountByUnit(transCount, isDecimalStr, UserLoginInfo.getInstances().getCountDecimalDigits());
                tv_amout.setText(tranCount1);
                tv_uinit_name.setText(productUnitName);

                itemContainer.addView(itemView);

            }

        }
    }

    /**
     * 打印类型为9时按产品类型显示门店
     */
    private void showBranchName() {
        // For any print type other than "9", the branch label keeps whatever visibility the layout
        // gives it.
        if ("9".equals(printType)) {
            TextView branch_name = (TextView) findViewById(R.id.branch_name);
            // Head-office wording is shown only for product type 2 on a system-branch account; in
            // every other case under type 9 the label is hidden.
            if (BusiUtil.getProductType() == 2 && UserLoginInfo.getInstances().getIsSysBranch()) {
                branch_name.setVisibility(View.VISIBLE);
                branch_name.setText("门店：总部");
            }
            else {
                branch_name.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // The id is read and discarded, so a click delivered here changes nothing on screen.
        v.getId();
    }

    @Override
    public void onDestroy() {
        // Only BaseActivity's teardown runs; the static row lists are not cleared, so their maps
        // stay reachable after this activity is gone.
        super.onDestroy();
    }
}
