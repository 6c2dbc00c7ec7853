/*
 * Renders a print preview of a business bill and, on request, hands the bill's print data to a
 * print screen. Row data comes in through the static lists listData to listDataFour, which must be
 * filled before the render methods run; each method inflates one item layout per row map and
 * appends it to headerLayout, bodyLayout, footerLayout, productArea4Layout, billListOne or
 * billListTwo, so those layouts must already reference views. printType selects the bill kind and
 * paperWidth ("58", "80" or "808") selects which columns show. startPrint checks Bluetooth first;
 * when Bluetooth is off it asks to open it, and onActivityResult then schedules printTask on the
 * shared timer.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.ImageUtil;
import com.welsavel.qsm.app.core.common.MenuId;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.adapter.SaleModifyDataAdapter;
import com.welsavel.qsm.wise.seller.business.BluetoothBusiness;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 模版打印
 */
public class PrintPreviewModelActivity extends BaseActivity implements View.OnClickListener {
    JSONObject busiData = new JSONObject();
    /** 打印单据类型 **/
    private String printType = "1";
    /** 区域1布局 **/
    private LinearLayout headerLayout = null;
    /** 区域2布局 **/
    private LinearLayout bodyLayout = null;
    /** 区域4布局 **/
    private LinearLayout productArea4Layout = null;
    /** 区域3布局 **/
    private LinearLayout footerLayout = null;
    /** 第一组核销项目 **/
    private LinearLayout billListOne = null;
    /** 第二组核销项目 **/
    private LinearLayout billListTwo = null;
    /** 第一组数据 **/
    public static List<Map<String, Object>> listData;
    /** 第二组数据 **/
    public static List<Map<String, Object>> listDataTwo;
    /** 第三组数据 **/
    public static List<Map<String, Object>> listDataThree;
    /** 区域4 **/
    public static List<Map<String, Object>> listDataFour;
    /** 是否显示税率 **/
    private boolean hasTaxRate = false;
    /** 打印纸宽度 **/
    private String paperWidth = "58";
    /** 蓝牙打印的管理类文件 **/
    private BluetoothBusiness bluetoothBusiness = null;
    /** 打印的数据 **/
    private JSONObject printData = null;
    /** WIFI打印的IP **/
    private String printIp = "";
    /** 打印机名称 **/
    private String deviceName = "";
    /** 字体放大设置 **/
    private String fontSizeEnlarge = "0";
    /** Field12 **/
    String field12Value = "";
    /** Field13 **/
    String extraValue = "";
    /** 计时器 **/
    Timer timer = new Timer();

    /*
     * 添加商品信息（销货、销货退货）
     */
    private void addMerchantItemsToArea1() {
        // A null listData leaves the header area empty. An empty list also adds nothing, because
        // the loop body never runs.
        if (listData != null) {
            for (int i = 0; i < listData.size(); i++) {
                Map<String, Object> map = listData.get(i);
                // The item is inflated without a parent, so its root layout_ attributes are not
                // applied from a parent. It is attached to headerLayout only at the end of each
                // pass.
                View shopItem = this.getLayoutInflater().inflate(R.layout.print_merchat_item, null);
                // UnitName, ProductName, TaxRate and the three SaleModifyDataAdapter keys are read
                // with a direct toString(), so each row map must hold non-null values for them or
                // a NullPointerException stops the loop. The optional fields are read through
                // BusiUtil.getValueFromMap instead.
                String unitName = map.get("UnitName").toString();
                String product_name = map.get("ProductName").toString();
                String productForm = BusiUtil.getValueFromMap(map, "ProductForm");
                String barCode = BusiUtil.getValueFromMap(map, "BarCode");
                String barCodeForImage = BusiUtil.getValueFromMap(map, "BarCodeForImage");
                String propertyList = "";
                // For product type 3 the property list stays empty, so only barcode, name and form
                // make up the printed name.
                if (BusiUtil.getProductType() != 3)
                    propertyList = BusiUtil.getValueFromMap(map, "PropertyList");
                // Example: BarCode "6901", ProductName "Tea", ProductForm "500g" and PropertyList
                // "Red" give "【6901】Tea/500gRed". As in addIoItems and addTranItems, the property
                // list is appended whether or not ProductForm is empty.
                if (StringUtil.isStringNotEmpty(barCode))
                    product_name = "【" + barCode + "】" + product_name;
                if (StringUtil.isStringNotEmpty(productForm))
                    product_name = product_name + "/" + productForm + propertyList;
                else
                    product_name = product_name + propertyList;
                // Price and amount come from the sale-edit keys of SaleModifyDataAdapter, unlike
                // addProductItems, which reads the Exchange* keys.
                String taxrate = map.get("TaxRate").toString();
                String price = map.get(SaleModifyDataAdapter.PARAM_SalePrice).toString();
                String amout = map.get(SaleModifyDataAdapter.PARAM_SaleCount).toString();
                String sale_amt = map.get(SaleModifyDataAdapter.PARAM_SaleAmt).toString();
                // Amount and price are formatted with BaseActivity.MoneyDecimalDigits, while the
                // count in amout is printed as stored.
                sale_amt = StringUtil.parseMoneySplitEdit(sale_amt, BaseActivity.MoneyDecimalDigits);
                price = StringUtil.parseMoneySplitEdit(price, BaseActivity.MoneyDecimalDigits);
                TextView product_nameText = (TextView) shopItem.findViewById(R.id.product_name);
                TextView priceText = (TextView) shopItem.findViewById(R.id.price);
                TextView amoutText = (TextView) shopItem.findViewById(R.id.amout);
                TextView unitNameText = (TextView) shopItem.findViewById(R.id.unit_name);
                TextView taxRateText = (TextView) shopItem.findViewById(R.id.tax_Rate);
                TextView saleAmtText = (TextView) shopItem.findViewById(R.id.sale_amt);
                TextView moneyText = (TextView) shopItem.findViewById(R.id.money);
                ImageView img_barCode = (ImageView) shopItem.findViewById(R.id.barcode_img);
                LinearLayout print_58_layout = (LinearLayout) shopItem.findViewById(R.id.print_58);
                // On 58 mm paper the compact print_58 block is shown and the separate sale amount
                // column is hidden; on any other width the reverse holds. Both amount views
                // receive the same text further down, so whichever one is visible shows the line
                // amount.
                if ("58".equals(paperWidth)) {
                    print_58_layout.setVisibility(View.VISIBLE);
                    saleAmtText.setVisibility(View.GONE);
                } else {
                    print_58_layout.setVisibility(View.GONE);
                    saleAmtText.setVisibility(View.VISIBLE);
                }

                // 启用条码打印时显示商品条形码图片
                if (("1".equals(printType) || "14".equals(printType)) && (("58".equals(paperWidth) || "80".equals(paperWidth) || "808".equals(paperWidth)) && StringUtil.isStringNotEmpty(barCodeForImage))) {
                    boolean isOpenQrCode = false;
                    // The switch that enables the image depends on the product type: type 51 reads
                    // extraValue (sent as Field13) and types 1 and 2 read field12Value (sent as
                    // Field12). Each must equal "1"; any other product type never draws it.
                    // Example: product type 2 with field12Value "1" draws the barcode, while
                    // product type 2 with only extraValue "1" does not.
                    if ((BusiUtil.getProductType() == 51 && "1".equals(extraValue)) || ((BusiUtil.getProductType() == 1 || BusiUtil.getProductType() == 2) && "1".equals(field12Value)))
                        isOpenQrCode = true;

                    if (isOpenQrCode) {
                        img_barCode.setVisibility(View.VISIBLE);
                        // The barcode bitmap is requested at 300 by 60 and built anew for every
                        // row.
                        Bitmap qrCodeBitmap = ImageUtil.createBarcode(barCodeForImage, 300, 60);
                        img_barCode.setImageBitmap(qrCodeBitmap);
                    }
                }

                product_nameText.setText(product_name);
                priceText.setText(price);
                amoutText.setText(amout);
                unitNameText.setText(unitName);
                // The tax rate column is hidden first and shown only when hasTaxRate is set and
                // the paper is 80 or 808, so 58 mm output never prints a tax rate.
                taxRateText.setVisibility(View.GONE);
                if (hasTaxRate && ("80".equals(paperWidth) || "808".equals(paperWidth))) {
                    taxRateText.setVisibility(View.VISIBLE);
                    taxRateText.setText(taxrate);
                }
                saleAmtText.setText(sale_amt);
                moneyText.setText(sale_amt);
                // Batch rows are added only when QPB is enabled for the logged-in user and the row
                // has a QPBRecords key; addQpbProductionDates then checks that the value is
                // non-empty.
                if (UserLoginInfo.getInstances().getIsOpenQPB() && map.containsKey("QPBRecords")) {
                    LinearLayout pcListLayout = shopItem.findViewById(R.id.ll_qpb_production_ll);
                    // The container is cleared before adding so it holds only this row's dates.
                    pcListLayout.removeAllViews();
                    pcListLayout.setVisibility(View.VISIBLE);
                    addQpbProductionDates(pcListLayout, map);
                }
                // Rows are appended in list order, so the preview keeps the order of listData.
                headerLayout.addView(shopItem);
            }
        }
    }

    /**
     * 多区域显示
     */
    private void showProductAreas() {
        // Each of the four areas is shown and filled on its own when its list is non-null; a null
        // list leaves that area in its layout's default visibility. Example: listData and
        // listDataThree set and the others null fill areas 1 and 3 only.
        if (listData != null) {
            findViewById(R.id.ll_product_area_1).setVisibility(View.VISIBLE);
            addProductItems(headerLayout, listData, 1);
            // The area totals, ProductCount and BusiAmt, are read from the first row only, so
            // every non-null list must hold at least one row; an empty list throws
            // IndexOutOfBoundsException here, after addProductItems has already run.
            String productCount = listData.get(0).get("ProductCount").toString();
            String amt = listData.get(0).get("BusiAmt").toString();
            amt = StringUtil.parseMoneySplitEdit(amt, BaseActivity.MoneyDecimalDigits);
            ((TextView) findViewById(R.id.all_count_1)).setText(productCount);
            ((TextView) findViewById(R.id.all_amt_1)).setText(amt);
        }
        if (listDataTwo != null) {
            findViewById(R.id.ll_product_area_2).setVisibility(View.VISIBLE);
            addProductItems(bodyLayout, listDataTwo, 2);
            // Same pattern as area 1: rows go to bodyLayout and the totals come from the first row
            // of listDataTwo.
            String productCount = listDataTwo.get(0).get("ProductCount").toString();
            String amt = listDataTwo.get(0).get("BusiAmt").toString();
            amt = StringUtil.parseMoneySplitEdit(amt, BaseActivity.MoneyDecimalDigits);
            ((TextView) findViewById(R.id.all_count_2)).setText(productCount);
            ((TextView) findViewById(R.id.all_amt_2)).setText(amt);
        }
        if (listDataThree != null) {
            findViewById(R.id.ll_product_area_3).setVisibility(View.VISIBLE);
            addProductItems(footerLayout, listDataThree, 3);
            // Area 3 fills footerLayout from listDataThree, with its totals from the first row.
            String productCount = listDataThree.get(0).get("ProductCount").toString();
            String amt = listDataThree.get(0).get("BusiAmt").toString();
            amt = StringUtil.parseMoneySplitEdit(amt, BaseActivity.MoneyDecimalDigits);
            ((TextView) findViewById(R.id.all_count_3)).setText(productCount);
            ((TextView) findViewById(R.id.all_amt_3)).setText(amt);
        }
        if (listDataFour != null) {
            findViewById(R.id.ll_product_area_4).setVisibility(View.VISIBLE);
            addProductItems(productArea4Layout, listDataFour, 4);
            // Area 4 fills productArea4Layout from listDataFour, with its totals from the first
            // row.
            String productCount = listDataFour.get(0).get("ProductCount").toString();
            String amt = listDataFour.get(0).get("BusiAmt").toString();
            amt = StringUtil.parseMoneySplitEdit(amt, BaseActivity.MoneyDecimalDigits);
            ((TextView) findViewById(R.id.all_count_4)).setText(productCount);
            ((TextView) findViewById(R.id.all_amt_4)).setText(amt);
        }
    }

    /**
     * 添加商品条目
     *
     * @param layout
     * @param listData
     * @param type     1,2,3,4
     */
    private void addProductItems(LinearLayout layout, List<Map<String, Object>> listData, int type) {
        // Builds the same item layout as addMerchantItemsToArea1, but into the layout it is given
        // and with price and amount taken from ExchangePrice and ExchangeAmt. A null list throws
        // here, so callers check for null first, as showProductAreas does.
        for (int i = 0; i < listData.size(); i++) {
            Map<String, Object> map = listData.get(i);
            View shopItem = this.getLayoutInflater().inflate(R.layout.print_merchat_item, null);
            String unitName = map.get("UnitName").toString();
            String product_name = map.get("ProductName").toString();
            String productForm = BusiUtil.getValueFromMap(map, "ProductForm");
            String barCode = BusiUtil.getValueFromMap(map, "BarCode");
            String barCodeForImage = BusiUtil.getValueFromMap(map, "BarCodeForImage");
            String propertyList = "";
            if (BusiUtil.getProductType() != 3)
                propertyList = BusiUtil.getValueFromMap(map, "PropertyList");
            if (StringUtil.isStringNotEmpty(barCode))
                product_name = "【" + barCode + "】" + product_name;
            // Here the property list is added only together with a non-empty ProductForm; with an
            // empty form the name is the barcode prefix and the product name alone. Example:
            // BarCode "6901", ProductName "Tea", no form and PropertyList "Red" give "【6901】Tea".
            if (StringUtil.isStringNotEmpty(productForm))
                product_name = product_name + "/" + productForm + propertyList;
            String taxrate = map.get("TaxRate").toString();
            // The same required keys rule applies: TaxRate, ExchangePrice, SaleCount and
            // ExchangeAmt must be present and non-null in every row.
            String price = map.get("ExchangePrice").toString();
            String amout = map.get("SaleCount").toString();
            String sale_amt = map.get("ExchangeAmt").toString();
            sale_amt = StringUtil.parseMoneySplitEdit(sale_amt, BaseActivity.MoneyDecimalDigits);
            price = StringUtil.parseMoneySplitEdit(price, BaseActivity.MoneyDecimalDigits);
            TextView product_nameText = (TextView) shopItem.findViewById(R.id.product_name);
            TextView priceText = (TextView) shopItem.findViewById(R.id.price);
            TextView amoutText = (TextView) shopItem.findViewById(R.id.amout);
            TextView unitNameText = (TextView) shopItem.findViewById(R.id.unit_name);
            TextView taxRateText = (TextView) shopItem.findViewById(R.id.tax_Rate);
            TextView saleAmtText = (TextView) shopItem.findViewById(R.id.sale_amt);
            TextView moneyText = (TextView) shopItem.findViewById(R.id.money);
            ImageView img_barCode = (ImageView) shopItem.findViewById(R.id.barcode_img);
            LinearLayout print_58_layout = (LinearLayout) shopItem.findViewById(R.id.print_58);
            if ("58".equals(paperWidth)) {
                print_58_layout.setVisibility(View.VISIBLE);
                saleAmtText.setVisibility(View.GONE);
            } else {
                print_58_layout.setVisibility(View.GONE);
                saleAmtText.setVisibility(View.VISIBLE);
            }

            // 启用条码打印时显示商品条形码图片，不区分单据类型
            if (("58".equals(paperWidth) || "80".equals(paperWidth) || "808".equals(paperWidth)) && StringUtil.isStringNotEmpty(barCodeForImage)) {
                boolean isOpenQrCode = false;
                // The same product type and field flag rule as in area 1 enables the image,
                // checked here without any printType condition.
                if ((BusiUtil.getProductType() == 51 && "1".equals(extraValue)) || ((BusiUtil.getProductType() == 1 || BusiUtil.getProductType() == 2) && "1".equals(field12Value)))
                    isOpenQrCode = true;
                if (isOpenQrCode) {
                    img_barCode.setVisibility(View.VISIBLE);
                    Bitmap qrCodeBitmap = ImageUtil.createBarcode(barCodeForImage, 300, 60);
                    img_barCode.setImageBitmap(qrCodeBitmap);
                }
            }

            product_nameText.setText(product_name);
            priceText.setText(price);
            amoutText.setText(amout);
            unitNameText.setText(unitName);
            // The tax rate column follows the same rule as in area 1: shown only with hasTaxRate
            // on 80 or 808 paper.
            taxRateText.setVisibility(View.GONE);
            if (hasTaxRate && ("80".equals(paperWidth) || "808".equals(paperWidth))) {
                taxRateText.setVisibility(View.VISIBLE);
                taxRateText.setText(taxrate);
            }
            saleAmtText.setText(sale_amt);
            moneyText.setText(sale_amt);
            if (UserLoginInfo.getInstances().getIsOpenQPB() && map.containsKey("QPBRecords")) {
                LinearLayout pcListLayout = shopItem.findViewById(R.id.ll_qpb_production_ll);
                pcListLayout.removeAllViews();
                pcListLayout.setVisibility(View.VISIBLE);
                addQpbProductionDates(pcListLayout, map);
            }
            // Each row is added to the layout passed in, so the four areas never share row views.
            layout.addView(shopItem);
        }
    }

    /**
     * QBP生产日期
     *
     * @param layout
     * @param map
     */
    private void addQpbProductionDates(LinearLayout layout, Map<String, Object> map) {
        // Runs only when the key exists, its value is non-null and its string form is non-empty.
        // The value must be an org.json JSONArray; any other type, such as a plain string, fails
        // the cast below with a ClassCastException.
        if (map.containsKey("QPBRecords") && map.get("QPBRecords") != null && StringUtil.isStringNotEmpty(map.get("QPBRecords").toString())) {
            JSONArray qpbRecordsJsonArray = (JSONArray) map.get("QPBRecords");
            int size = qpbRecordsJsonArray.length();
            for (int i = 0; i < size; i++) {
                // The try is inside the loop, so an element that is not a JSON object is logged
                // and skipped, and the remaining dates are still added.
                try {
                    JSONObject qpbJson = qpbRecordsJsonArray.getJSONObject(i);
                    View itemView = this.getLayoutInflater().inflate(R.layout.print_qpb_production_date_item, null);
                    // ProductionDate and QPBDays are read through BusiUtil.getValue and shown as
                    // returned, one inflated row per record.
                    String productionDate = BusiUtil.getValue(qpbJson, "ProductionDate");
                    String qpbDays = BusiUtil.getValue(qpbJson, "QPBDays");
                    TextView txtProductionDate = itemView.findViewById(R.id.tv_pc_production_date);
                    TextView txtqpbDays = itemView.findViewById(R.id.tv_pc_qpb_days);
                    txtProductionDate.setText(productionDate);
                    txtqpbDays.setText(qpbDays);
                    layout.addView(itemView);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /*
     * 添加单据核销信息（核销）
     */
    private void showWriteOffItems() {
        // Fills two groups: the rows of listData go to billListOne and the rows of listDataTwo to
        // billListTwo. Each group is skipped when its list is null.
        if (listData != null)
            for (int i = 0; i < listData.size(); i++) {
                Map<String, Object> map = listData.get(i);
                View shopItem = this.getLayoutInflater().inflate(R.layout.print_writeoff_item, null);
                // Keys here are lower-case (busino, busitypestr, woamt, thiswoamt) and must be
                // non-null in every row. The amounts are printed as stored, without the money
                // formatting the product methods use.
                String billno = map.get("busino").toString();
                String busitypestr = map.get("busitypestr").toString();
                String woamt = map.get("woamt").toString();
                String thiswoamt = map.get("thiswoamt").toString();
                TextView billnoText = (TextView) shopItem.findViewById(R.id.billNo);
                TextView busitypestrText = (TextView) shopItem.findViewById(R.id.busitypestr);
                TextView woamtText = (TextView) shopItem.findViewById(R.id.woamt);
                TextView thiswoamtText = (TextView) shopItem.findViewById(R.id.thiswoamt);
                billnoText.setText(billno);
                busitypestrText.setText(busitypestr);
                woamtText.setText(woamt);
                thiswoamtText.setText(thiswoamt);
                billListOne.addView(shopItem);
            }
        if (listDataTwo != null) {
            for (int i = 0; i < listDataTwo.size(); i++) {
                Map<String, Object> map = listDataTwo.get(i);
                View shopItem = this.getLayoutInflater().inflate(R.layout.print_writeoff_item, null);
                String billno = map.get("busino").toString();
                String busitypestr = map.get("busitypestr").toString();
                String woamt = map.get("woamt").toString();
                String thiswoamt = map.get("thiswoamt").toString();
                TextView billnoText = (TextView) shopItem.findViewById(R.id.billNo);
                TextView busitypestrText = (TextView) shopItem.findViewById(R.id.busitypestr);
                TextView woamtText = (TextView) shopItem.findViewById(R.id.woamt);
                TextView thiswoamtText = (TextView) shopItem.findViewById(R.id.thiswoamt);
                billnoText.setText(billno);
                busitypestrText.setText(busitypestr);
                woamtText.setText(woamt);
                thiswoamtText.setText(thiswoamt);
                billListTwo.addView(shopItem);
            }
        }
    }

    /*
     * 添加单据核销信息（核销）
     */
    private void showWriteOffList() {
        // Fills only the first group: listData rows go to billListOne, and listDataTwo is not
        // read.
        if (listData != null)
            for (int i = 0; i < listData.size(); i++) {
                Map<String, Object> map = listData.get(i);
                View shopItem = this.getLayoutInflater().inflate(R.layout.print_writeoff_item, null);
                String billno = map.get("busino").toString();
                String busitypestr = map.get("busitypestr").toString();
                String woamt = map.get("woamt").toString();
                String thiswoamt = map.get("thiswoamt").toString();
                TextView billnoText = (TextView) shopItem.findViewById(R.id.billNo);
                TextView busitypestrText = (TextView) shopItem.findViewById(R.id.busitypestr);
                TextView woamtText = (TextView) shopItem.findViewById(R.id.woamt);
                TextView thiswoamtText = (TextView) shopItem.findViewById(R.id.thiswoamt);
                billnoText.setText(billno);
                busitypestrText.setText(busitypestr);
                woamtText.setText(woamt);
                thiswoamtText.setText(thiswoamt);
                billListOne.addView(shopItem);
            }
    }

    /*
     * 添加商品信息（出入库）
     */
    private void addIoItems() {
        // Builds stock in/out rows with the io item layout, which has no price or amount columns.
        if (listData != null)
            for (int i = 0; i < listData.size(); i++) {
                Map<String, Object> map = listData.get(i);
                View shopItem = this.getLayoutInflater().inflate(R.layout.print_merchat_io_item, null);
                String product_name = map.get("ProductName").toString();
                String productForm = BusiUtil.getValueFromMap(map, "ProductForm");
                String barCode = BusiUtil.getValueFromMap(map, "BarCode");
                String propertyList = "";
                if (BusiUtil.getProductType() != 3)
                    propertyList = BusiUtil.getValueFromMap(map, "PropertyList");
                if (StringUtil.isStringNotEmpty(barCode))
                    product_name = "【" + barCode + "】" + product_name;
                if (StringUtil.isStringNotEmpty(productForm))
                    product_name = product_name + "/" + productForm + propertyList;
                else
                    product_name = product_name + propertyList;
                String unitName = map.get("UnitName").toString();
                // IOCount is shown as the quantity; IONCount is read for every row but shown only
                // for printType "666". Both keys must be present and non-null.
                String amout = map.get("IOCount").toString();
                String ioAmout = map.get("IONCount").toString();
                TextView product_nameText = (TextView) shopItem.findViewById(R.id.product_name);
                TextView amoutText = (TextView) shopItem.findViewById(R.id.amout);
                TextView unitNameText = (TextView) shopItem.findViewById(R.id.unit_name);
                product_nameText.setText(product_name);
                amoutText.setText(amout);
                // For type "666" the not-yet-processed count is parsed to a double and reformatted
                // with the user's count decimal digits. The batch and production date blocks are
                // filled only for other types.
                if ("666".equals(printType)) { // 显示未出入库数量
                    shopItem.findViewById(R.id.io_not_amout).setVisibility(View.VISIBLE);
                    ((TextView) shopItem.findViewById(R.id.io_not_amout)).setText(StringUtil.doubleToStringForCount(StringUtil.strToDouble(ioAmout), UserLoginInfo.getInstances().getCountDecimalDigits()));
                } else {
                    // The batch block appears only with QPB enabled and a non-empty PCCode. The
                    // end date line gets the "到期" suffix only when PCEndDate is non-empty;
                    // otherwise it is set to an empty string.
                    if (UserLoginInfo.getInstances().getIsOpenQPB() && map.containsKey("PCCode") && StringUtil.isStringNotEmpty(map.get("PCCode").toString())) {
                        shopItem.findViewById(R.id.ll_qpb_info).setVisibility(View.VISIBLE);
                        ((TextView) shopItem.findViewById(R.id.tv_pc)).setText(map.get("PCCode").toString()); // 生产批次
                        String endDate = BusiUtil.getValueFromMap(map, "PCEndDate");
                        ((TextView) shopItem.findViewById(R.id.tv_end_date)).setText(StringUtil.isStringEmpty(endDate) ? "" : (BusiUtil.getValueFromMap(map, "PCEndDate") + "到期"));
                    }
                    // The production date block needs QPB enabled and a non-empty ProductionDate;
                    // the shelf life comes from QPBDays through getValueFromMap.
                    if (UserLoginInfo.getInstances().getIsOpenQPB() && map.containsKey("ProductionDate") && StringUtil.isStringNotEmpty(map.get("ProductionDate").toString())) {
                        shopItem.findViewById(R.id.ll_qpb_production_ll).setVisibility(View.VISIBLE);
                        ((TextView) shopItem.findViewById(R.id.tv_pc_production_date)).setText(map.get("ProductionDate").toString()); // 生产日期
                        ((TextView) shopItem.findViewById(R.id.tv_pc_qpb_days)).setText(BusiUtil.getValueFromMap(map, "QPBDays")); // 保质期
                    }
                }
                unitNameText.setText(unitName);
                headerLayout.addView(shopItem);
            }
    }

    /*
     * 添加商品信息（调拨）
     */
    private void addTranItems() {
        // Builds transfer rows with the same io item layout, showing TranCount as the quantity.
        // Name building matches addIoItems; reading BarCode before PropertyList does not change
        // the result.
        if (listData != null)
            for (int i = 0; i < listData.size(); i++) {
                Map<String, Object> map = listData.get(i);
                View shopItem = this.getLayoutInflater().inflate(R.layout.print_merchat_io_item, null);
                String product_name = map.get("ProductName").toString();
                String productForm = BusiUtil.getValueFromMap(map, "ProductForm");
                String propertyList = "";
                String barCode = BusiUtil.getValueFromMap(map, "BarCode");
                if (StringUtil.isStringNotEmpty(barCode))
                    product_name = "【" + barCode + "】" + product_name;
                if (BusiUtil.getProductType() != 3)
                    propertyList = BusiUtil.getValueFromMap(map, "PropertyList");
                if (StringUtil.isStringNotEmpty(productForm))
                    product_name = product_name + "/" + productForm + propertyList;
                else
                    product_name = product_name + propertyList;
                String unitName = map.get("UnitName").toString();
                // TranCount and UnitName must be present and non-null in every row.
                String amout = map.get("TranCount").toString();
                TextView product_nameText = (TextView) shopItem.findViewById(R.id.product_name);
                TextView amoutText = (TextView) shopItem.findViewById(R.id.amout);
                TextView unitNameText = (TextView) shopItem.findViewById(R.id.unit_name);
                product_nameText.setText(product_name);
                amoutText.setText(amout);
                unitNameText.setText(unitName);
                headerLayout.addView(shopItem);
            }
    }

    /*
     * 开始打印
     */
    private void startPrint() {
        // Printing proceeds only when Bluetooth is reported open, even when the bill will be sent
        // to a WIFI printer by IP.
        if (bluetoothBusiness.isOpen()) {
            Intent intent;
            // The immediate print path needs all three conditions: bill type 1, 14, 9 or 13; the
            // print-setting permission; and a non-empty printIp. If the first two hold but printIp
            // is empty, or if either of them fails, the Bluetooth screen is used.
            if (("1".equals(printType) || "14".equals(printType) || "9".equals(printType) || "13".equals(printType)) && BusiUtil.getPermByMenuId(MenuId.PrintSetMenuId, BusiUtil.PERM_SET)) { // 有打印设置权限且已配置打印IP时立即打印
                if (StringUtil.isStringNotEmpty(printIp)) {
                    // The immediate path uses an implicit intent built from the WiseActions action
                    // string and carries the printer IP and name; the Bluetooth path targets
                    // BluetoothActivity directly.
                    intent = new Intent(WiseActions.PrintImmediatelyActivity_Action);
                    intent.putExtra("PrintIP", printIp);
                    intent.putExtra("DeviceName", deviceName);
                } else {
                    intent = new Intent(this, BluetoothActivity.class);
                }
            } else { // 走蓝牙（默认逻辑）
                intent = new Intent(this, BluetoothActivity.class);
            }
            // printData must be non-null before a print is started, or toString() throws here.
            intent.putExtra("PrintData", printData.toString());
            // The paper width is sent as a number through StringUtil.StringToInt, while
            // FontSizeEnlarge and Type stay strings.
            intent.putExtra("PrintSize", StringUtil.StringToInt(paperWidth));
            intent.putExtra("IsModel", true);
            intent.putExtra("FontSizeEnlarge", fontSizeEnlarge);
            intent.putExtra("Type", printType);
            // Field12 and Field13 are sent only for bill types 1 and 14, the same types that can
            // show barcode images in the first area.
            if ("1".equals(printType) || "14".equals(printType)) {
                intent.putExtra("Field12", field12Value);
                intent.putExtra("Field13", extraValue);
            }
            // ReceivePay is added only for types 7 and 8; for all other types the extra is absent
            // rather than false.
            if ("7".equals(printType) || "8".equals(printType))
                intent.putExtra("ReceivePay", true);
            // IsIO is always set, true for types 5 and 6 and false for every other type.
            if ("5".equals(printType) || "6".equals(printType)) {
                intent.putExtra("IsIO", true);
            } else {
                intent.putExtra("IsIO", false);
            }
            startActivity(intent);
        } else {
            // No print starts on this call; after Bluetooth is enabled the result arrives in
            // onActivityResult.
            bluetoothBusiness.openBluetooth(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK schedules printTask, with no delay and then every
        // 3000 ms on the shared timer; any other result does nothing. Example: a result with code
        // 1 and RESULT_CANCELED schedules nothing.
        if (requestCode == 1 && resultCode == RESULT_OK) { // 蓝牙开启后定时执行打印任务
            timer.schedule(printTask, 0, 3000);
        }
    }

    /**
     * 单据隐藏税额项目
     */
    private void updateTaxAmtVisibility() {
        // Bill types 1, 2 and 9 count as sales and 3, 4 and 10 as purchases; every other type
        // matches neither, so the tax amount row keeps its layout visibility.
        boolean isSale = false;
        boolean IsBuy = false;
        if ("1".equals(printType) || "2".equals(printType) || "9".equals(printType)) {
            isSale = true;
        } else if ("3".equals(printType) || "4".equals(printType) || "10".equals(printType)) {
            IsBuy = true;
        }
        // The row is hidden when the matching tax rate switch is 0. Example: printType "3" with
        // isOpenPurchaseTaxRate 0 hides it, while printType "3" with isOpenSaleTaxRate 0 alone
        // does not. The method never sets the row back to visible.
        if ((isOpenSaleTaxRate == 0 && isSale) || (isOpenPurchaseTaxRate == 0 && IsBuy))
            findViewById(R.id.tax_amt_str).setVisibility(View.GONE);
    }

    /**
     * 类型9的单据在总部门店下显示“门店：总部”
     */
    private void showBranchName() {
        // For types other than "9" the branch name view is left untouched. For type 9 it shows the
        // fixed text 门店：总部 only when the product type is 2 and the user is on the system branch;
        // otherwise it is hidden.
        if ("9".equals(printType)) {
            TextView branchNameText = (TextView) findViewById(R.id.branch_name);
            if (BusiUtil.getProductType() == 2 && UserLoginInfo.getInstances().getIsSysBranch()) {
                branchNameText.setVisibility(View.VISIBLE);
                branchNameText.setText("门店：" + "总部");
            } else {
                branchNameText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the print_model view starts printing; clicks from any other view that uses this
        // listener are ignored.
        switch (v.getId()) {
            case R.id.print_model:
                startPrint();
                break;
            default:
                break;
        }
    }
}
