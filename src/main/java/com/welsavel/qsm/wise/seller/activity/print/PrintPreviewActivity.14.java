/*
 * Builds a print preview for a business bill and collects the shown text into two JSON objects,
 * printData and printData2, for printing. fillPurchaseInfo fills the header, totals, settlement
 * account and supplier views from the values passed in. fillWriteOffList renders the two write-off
 * bill lists from the static listData and listDataTwo. fillItemList turns each listData row into a
 * product row and writes the formatted values back into that row. The fields paperWidth,
 * printType, hasTax, sourceActivity and the flags must be set before these methods run, and
 * printData must be assigned before fillPurchaseInfo runs.
 */
package com.welsavel.qsm.wise.seller.activity.print;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.ImageUtil;
import com.welsavel.qsm.app.core.common.PrintUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.adapter.PurchasedModifyDataAdapter;
import com.welsavel.qsm.wise.seller.adapter.ReturnedPurchasedDetailDataAdapter;
import com.welsavel.qsm.wise.seller.adapter.SaleModifyDataAdapter;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrintPreviewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * For product types 1 and 2, "1" turns on barcode images in item rows; the next field does the
     * same for product type 51.
     */
    String barcodeEnabled;
    String barcodeEnabledForType51;
    /**
     * Static rows shared by all instances: fillWriteOffList draws them into billListOne, and
     * fillItemList draws them as product rows and rewrites their price, count and amount entries.
     * They must be filled before those methods run.
     */
    public static List<Map<String, Object>> listData;
    /**
     * Rows for the second write-off list; only fillWriteOffList reads them, and it adds them to
     * billListLayout.
     */
    public static List<Map<String, Object>> listDataTwo;
    /**
     * Summed item count, shown in all_count and formatted with the login's count decimal digits.
     */
    double totalCount = 0f;
    double notOutCount = 0f;
    /**
     * Paper width in millimetres. 58 picks the narrow layouts; 80 and 808 enable the tax rate
     * column. All three allow barcode images.
     */
    int paperWidth = 58;
    boolean isIO = false;

    JSONObject busiData = null;
    /**
     * Holds the secondary print fields: the account list or account name, real pay, tax,
     * warehouse, remark, other fee and red packet.
     */
    JSONObject printData2 = new JSONObject();
    String header = "";
    String footer = "";
    /**
     * When "1", ClientName in printData is the bare supplier name instead of the labelled "供应商: "
     * text.
     */
    String fontSizeEnlarge = "0";

    /**
     * 查询数据来源页面，根据数据来源页面进行不同数据拼装
     */
    private String sourceActivity = "";

    /**
     * Bill data read for DeductDeposit in fillPurchaseInfo and for wotype in fillWriteOffList.
     * Both methods call it without a null check.
     */
    private JSONObject busiData2 = null;

    /**
     * Receives one inflated product row per listData entry.
     */
    private LinearLayout itemContainer = null;
    private LinearLayout billListOne = null;
    private LinearLayout billListLayout = null;
    /**
     * Turns on the tax amount line in the summary and the per-item tax rate column.
     */
    private boolean hasTax = false;

    /**
     * Starts null and is written without a check, so it must be assigned before fillPurchaseInfo
     * runs or the first put throws NullPointerException.
     */
    private JSONObject printData = null;

    /**
     * Passed to PrintUtil.getPrintKey for labels. "1" also allows barcode images, and "13" hides
     * the tax rate column.
     */
    private String printType = "1";

    /**
     * When true, the spec and properties are appended to each product name.
     */
    private boolean isPrintEnabled = true;

    /**
     * When true, each product name gets its barcode in 【】 as a prefix.
     */
    private boolean printBarCode = false;

    /**
     * Together with the login's IsOpenQPB setting, this shows production date and shelf-life rows
     * under each item.
     */
    private boolean printProductionDate = false;

    /**
     * 填充进货单据信息
     *
     * @throws JSONException
     */
    private void fillPurchaseInfo(String taxAmt, String warehouseNameAlt, String warehouseName, String operatorName,
            String busiName, String accountName, String supplierName, String busiId, String busiNo, String busiNoStr,
            String busiDate, String allAmt, String otherFee, String shouldPayAmt, String realPayAmt, String remark,
            String deductAmt, String redPacket, JSONArray accountList) throws JSONException {
        TextView tvHeader = (TextView) findViewById(R.id.header);
        TextView tvBusiName = (TextView) findViewById(R.id.busi_name);
        TextView tvContact = (TextView) findViewById(R.id.contact);
        TextView tvBusiNo = (TextView) findViewById(R.id.busi_no);
        TextView tvBusiDate = (TextView) findViewById(R.id.busi_date);
        TextView tvAllCount = (TextView) findViewById(R.id.all_count);
        TextView tvAllAmt = (TextView) findViewById(R.id.all_amt);
        TextView tvRateAmt = (TextView) findViewById(R.id.rate_amt);
        TextView tvOtherFee = (TextView) findViewById(R.id.other_fee);
        TextView tvShouldPayAmt = (TextView) findViewById(R.id.should_pay_amt);
        TextView tvRemark = (TextView) findViewById(R.id.remark);
        TextView tvFooter = (TextView) findViewById(R.id.footer);
        TextView tvDeductAmt = (TextView) findViewById(R.id.deductAmt);
        TextView tvWarehouse = (TextView) findViewById(R.id.warehouse);
        // An empty header hides the view and leaves the "Header" key out of printData.
        if (StringUtil.isStringEmpty(header)) {
            tvHeader.setVisibility(View.GONE);
        } else {
            tvHeader.setVisibility(View.VISIBLE);
            tvHeader.setText(header);
            printData.put("Header", header);
        }
        tvBusiName.setText(busiName);
        tvBusiNo.setText(busiNo);
        // Reading the text back from the view makes the printed value match exactly what the
        // preview shows.
        String busiNoText = tvBusiNo.getText().toString();
        tvBusiDate.setText(busiDate);
        String busiDateText = tvBusiDate.getText().toString();
        tvAllCount.setText("" + StringUtil.formatCount(totalCount, UserLoginInfo.getInstances().getCountDecimalDigits()));
        String allCountText = tvAllCount.getText().toString();
        tvAllAmt.setText("" + allAmt);
        String allAmtText = tvAllAmt.getText().toString();
        // Labels come from PrintUtil.getPrintKey, keyed by paper width and print type, so the
        // wording can differ between 58 and 80 layouts.
        tvOtherFee.setText(PrintUtil.getPrintKey("其他费用", "" + paperWidth, printType) + ": " + otherFee);
        String otherFeeText = tvOtherFee.getText().toString();
        // The deduction line is shown only for product types 1 or 51, with a non-empty deductAmt
        // and a non-zero DeductDeposit. Otherwise the view is left as it is, and its current text
        // is still stored as DeductAmt.
        if ((1 == BusiUtil.getProductType() || 51 == BusiUtil.getProductType()) && StringUtil.isStringNotEmpty(deductAmt)
                && StringUtil.strToDouble(BusiUtil.getValue(busiData2, "DeductDeposit")).doubleValue() != 0.0) {
            tvDeductAmt.setVisibility(View.VISIBLE);
            tvDeductAmt.setText(PrintUtil.getPrintKey("扣除订金", "" + paperWidth, printType) + "：" + deductAmt);
        }
        // This text is replaced further down by the "应付金额" label, so that later text is what goes
        // into ShouldPayAmt.
        tvShouldPayAmt.setText(PrintUtil.getPrintKey("总计金额", "" + paperWidth, printType) + ": " + shouldPayAmt);
        TextView tvRealPayAmt = (TextView) findViewById(R.id.real_pay_amt);
        String realPayAmtText;
        // With several accounts, each one becomes a name entry and an amount entry. For example,
        // two accounts give four single-line rows on 58 paper, or two title/content rows on other
        // widths. The total then comes from tv_total_amt instead of real_pay_amt.
        if (accountList != null && accountList.length() != 0) {   //多账户结算
            LinearLayout llAccountArea = (LinearLayout) findViewById(R.id.ll_muti_account_area);
            // Uses the inflater of the static BaseActivity.baseAct rather than this activity's
            // inflater.
            LayoutInflater layoutInflater = BaseActivity.baseAct.getLayoutInflater();
            JSONArray printAccountList = new JSONArray();
            int length = accountList.length();
            for (int i = 0; i < length; i++) {
                JSONObject printAccount = new JSONObject();
                JSONObject account = accountList.getJSONObject(i);
                String accountNameText = PrintUtil.getPrintKey("结算账户", "" + paperWidth, printType) + ": "
                        + account.getString("AccountName");
                // Each account amount is formatted to BaseActivity.MoneyDecimalDigits before
                // display and printing.
                String accountAmtText = PrintUtil.getPrintKey("实付金额", "" + paperWidth, printType) + ": "
                        + StringUtil.parseMoneySplitEdit(account.getString("AccountAmt"),
                        BaseActivity.MoneyDecimalDigits);
                printAccount.put("AccountName", accountNameText);
                printAccount.put("AccountAmt", accountAmtText);
                printAccountList.put(printAccount);
                if (58 == paperWidth) {
                    View nameItem = layoutInflater.inflate(R.layout.account_item_58, null);
                    ((TextView) nameItem.findViewById(R.id.tv_title)).setText(accountNameText);
                    llAccountArea.addView(nameItem);
                    View amtItem = layoutInflater.inflate(R.layout.account_item_58, null);
                    ((TextView) amtItem.findViewById(R.id.tv_title)).setText(accountAmtText);
                    llAccountArea.addView(amtItem);
                } else {
                    View accountItem = layoutInflater.inflate(R.layout.account_item_80, null);
                    ((TextView) accountItem.findViewById(R.id.tv_title)).setText(accountNameText);
                    ((TextView) accountItem.findViewById(R.id.tv_content)).setText(accountAmtText);
                    llAccountArea.addView(accountItem);
                }
            }
            TextView tvTotalAmt = (TextView) findViewById(R.id.tv_total_amt);
            tvTotalAmt.setText(PrintUtil.getPrintKey("合计实付", "" + paperWidth, printType) + ": " + realPayAmt);
            realPayAmtText = tvTotalAmt.getText().toString();
            // The printer gets the structured list under AccountList. The single-account branch
            // stores AccountName instead, so only one of the two keys is set.
            printData2.put("AccountList", printAccountList);
        } else {
            TextView tvAccount = (TextView) findViewById(R.id.account);
            tvRealPayAmt.setText(PrintUtil.getPrintKey("实付金额", "" + paperWidth, printType) + ": " + realPayAmt);
            realPayAmtText = tvRealPayAmt.getText().toString();
            tvAccount.setText(PrintUtil.getPrintKey("结算账户", "" + paperWidth, printType) + ": " + accountName);
            printData2.put("AccountName", tvAccount.getText().toString().trim());
        }
        // The real-pay text goes into printData2 untrimmed here and into printData trimmed further
        // down.
        printData2.put("RealPayAmt", realPayAmtText);
        ((TextView) findViewById(R.id.operate_user))
                .setText(PrintUtil.getPrintKey("经手人", "" + paperWidth, printType) + ": " + operatorName);
        // The tax line is hidden by default and shown only when hasTax is set.
        tvRateAmt.setVisibility(View.GONE);
        // The raw supplier name is kept for the enlarged-font case, where the "供应商: " prefix is
        // left out.
        String supplier = supplierName;
        tvContact.setText("供应商: " + supplierName);
        String contactText = tvContact.getText().toString();
        if (hasTax) {
            tvRateAmt.setVisibility(View.VISIBLE);
            tvRateAmt.setText("税额: " + taxAmt);
            printData2.put("TaxAmt", tvRateAmt.getText().toString());
        }
        // Overwrites the earlier "总计金额" text, so the preview and ShouldPayAmt both show the "应付金额"
        // wording.
        tvShouldPayAmt.setText("应付金额: " + shouldPayAmt);
        // BusiUtil.getNowVersionStr chooses between warehouseName and warehouseNameAlt for
        // display.
        tvWarehouse.setText("入库仓库：" + BusiUtil.getNowVersionStr(warehouseName, warehouseNameAlt));
        String deductAmtText = tvDeductAmt.getText().toString();
        // Stores the view's CharSequence itself rather than a String.
        printData2.put("WarehouseName", tvWarehouse.getText());
        printData.put("RealPayAmt", realPayAmtText.trim());
        String shouldPayAmtText = tvShouldPayAmt.getText().toString();
        tvFooter.setText(this.footer);
        printData.put("Footer", this.footer);
        tvRemark.setText(remark);
        printData2.put("Remark", remark);
        printData.put("BusiName", busiName.trim());
        printData.put("BusiNo", busiNoText.trim());
        printData.put("BusiNoStr", busiNoStr.trim());
        printData.put("BusiId", busiId.trim());
        printData.put("BusiDate", busiDateText.trim());
        printData.put("AllCount", allCountText.trim());
        printData.put("AllAmt", allAmtText.trim());
        printData2.put("OtherFee", otherFeeText.trim());
        printData.put("ShouldPayAmt", shouldPayAmtText.trim());
        // Example: for supplier "ABC", fontSizeEnlarge "1" stores "ABC"; any other value stores
        // "供应商: ABC".
        printData.put("ClientName", fontSizeEnlarge.equals("1") ? supplier : contactText.trim());
        printData.put("OperateUserName", operatorName.trim());
        printData.put("DeductAmt", deductAmtText.trim());
        // OderAmt and AccountName in printData are always empty here; the account details go into
        // printData2 instead.
        printData.put("OderAmt", "".trim());
        printData.put("AccountName", "");
        // The red packet is printed only when it parses to a value greater than zero.
        if (StringUtil.strToDouble(redPacket) > 0.0) {
            printData2.put("RedPacket", redPacket.trim());
        }
        // Stored as a boolean, so the printer receives true or false rather than text.
        printData.put("IsOpenTax", hasTax);
    }

    /**
     * 增货核销
     *
     * @throws JSONException
     */
    private void fillWriteOffList() throws JSONException {
        // getString throws JSONException when wotype is missing, and this method passes that
        // exception to its caller.
        String wotype = busiData2.getString("wotype");
        String name = "原单欠款";  //自定义
        // "1" titles the first list 原单收款, "2" titles it 原单付款, and anything else titles it 原单欠款.
        // The second list is always titled 原单欠款.
        if ("1".equals(wotype)) {
            name = "原单收款";
        } else if ("2".equals(wotype)) {
            name = "原单付款";
        } else {
            name = "原单欠款";
        }
        ((TextView) findViewById(R.id.tv_list_title_one)).setText(name);
        ((TextView) findViewById(R.id.tv_list_title_two)).setText("原单欠款");

        // Each row needs non-null busino, busitypestr, woamt and thiswoamt, or toString throws. If
        // a list is null, its title is still set but no rows are added.
        if (listData != null) {
            for (int i = 0; i < listData.size(); i++) {
                Map<String, Object> map = listData.get(i);
                View view = getLayoutInflater().inflate(R.layout.print_writeoff_item, null);
                String busino = map.get("busino").toString();
                String busitypestr = map.get("busitypestr").toString();
                String woamt = map.get("woamt").toString();  // 单据金额
                String thiswoamt = map.get("thiswoamt").toString();   //本次核销

                TextView tvbillNo = (TextView) view.findViewById(R.id.billNo);
                TextView tvbusitypestr = (TextView) view.findViewById(R.id.busitypestr);
                TextView tvwoamt = (TextView) view.findViewById(R.id.woamt);
                TextView tvthiswoamt = (TextView) view.findViewById(R.id.thiswoamt);
                tvbillNo.setText(busino);
                tvbusitypestr.setText(busitypestr);
                tvwoamt.setText(woamt);
                tvthiswoamt.setText(thiswoamt);
                billListOne.addView(view);
            }
        }
        // The second list uses the same row layout and keys but is added to billListLayout.
        if (listDataTwo != null) {
            for (int i = 0; i < listDataTwo.size(); i++) {
                Map<String, Object> map = listDataTwo.get(i);
                View view = getLayoutInflater().inflate(R.layout.print_writeoff_item, null);
                String busino = map.get("busino").toString();
                String busitypestr = map.get("busitypestr").toString();
                String woamt = map.get("woamt").toString();  // 单据金额
                String thiswoamt = map.get("thiswoamt").toString();   //本次核销

                TextView billNoView = (TextView) view.findViewById(R.id.billNo);
                TextView busitypestrView = (TextView) view.findViewById(R.id.busitypestr);
                TextView woamtView = (TextView) view.findViewById(R.id.woamt);
                TextView thiswoamtView = (TextView) view.findViewById(R.id.thiswoamt);
                billNoView.setText(busino);
                busitypestrView.setText(busitypestr);
                woamtView.setText(woamt);
                thiswoamtView.setText(thiswoamt);
                billListLayout.addView(view);
            }
        }
    }

    /**
     * 填充商品信息
     */
    private void fillItemList() {
        // A null listData leaves itemContainer empty. Otherwise each row produces one inflated
        // product view in list order.
        if (listData != null) {
            for (int i = 0; i < listData.size(); i++) {
                Map<String, Object> map = listData.get(i);

                View view = getLayoutInflater().inflate(R.layout.print_merchat_item, null);

                // The unit name is ProductUnitName when present and non-empty, else UnitName, else
                // empty.
                String unitName = ""; // unitCode
                if (map.containsKey("ProductUnitName") && StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(map, "ProductUnitName"))) {
                    unitName = map.get("ProductUnitName").toString();
                } else {
                    if (map.containsKey("UnitName")) {
                        unitName = map.get("UnitName").toString();
                    }
                }
                // TaxRate must be present in every row, whatever the source, or toString throws.
                String taxRate = map.get("TaxRate").toString();   //税率
                String price = "";
                String count = "";
                String money = "";
                //按数据来源页面取价格、数量、金额，未匹配的来源保持为空
                if (sourceActivity.equals("SaleDetailActivity") || sourceActivity.equals("SaleOrderDetail")) {   //销售出库、销售订单
                    if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()) {
                        price = map.get(SaleModifyDataAdapter.PARAM_DiscountPrice).toString();
                    } else {
                        price = map.get(SaleModifyDataAdapter.PARAM_SalePrice).toString();
                    }
                    count = map.get(SaleModifyDataAdapter.PARAM_SaleCount).toString();
                    money = map.get(SaleModifyDataAdapter.PARAM_SaleAmt).toString();
                } else if (sourceActivity.equals("OrderOnlineSaleDetailActivity")) {  //在线购货
                    if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()) {
                        price = map.get(SaleModifyDataAdapter.PARAM_DiscountPrice).toString();
                    } else {
                        if (map.containsKey("PTId") && map.get("PTId") != null
                                && StringUtil.isStringNotEmpty(map.get("PTId").toString())
                                && map.containsKey("PTPrice")) {
                            price = map.get("PTPrice").toString();
                        } else {
                            price = map.get("SalePrice").toString();
                        }
                    }
                    count = map.get(SaleModifyDataAdapter.PARAM_SaleCount).toString();
                    money = map.get(SaleModifyDataAdapter.PARAM_SaleAmt).toString();
                } else if (sourceActivity.equals("SaleReturnDetailActivity")) {  //销售退货单
                    price = map.get(ReturnedPurchasedDetailDataAdapter.PARAM_DiscountPrice).toString();
                    count = map.get(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnCount).toString();
                    money = map.get(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnAmt).toString();
                    map.remove(ReturnedPurchasedDetailDataAdapter.PARAM_DiscountPrice);
                    map.remove(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnCount);
                    map.remove(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnAmt);
                } else if (sourceActivity.equals("PurchasedDetailActivity") || sourceActivity.equals("PurchasedOrderDetail")) {   //采购入库、采购订单
                    price = map.get(PurchasedModifyDataAdapter.PARAM_BuyPrice).toString();
                    count = map.get(PurchasedModifyDataAdapter.PARAM_BuyCount).toString();
                    money = map.get(PurchasedModifyDataAdapter.PARAM_BuyAmt).toString();
                    map.remove(PurchasedModifyDataAdapter.PARAM_BuyPrice);
                    map.remove(PurchasedModifyDataAdapter.PARAM_BuyCount);
                    map.remove(PurchasedModifyDataAdapter.PARAM_BuyAmt);
                } else if (sourceActivity.equals("PurchasedReturnDetailActivity")) {  //采购退货单
                    price = map.get(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnPrice).toString();
                    count = map.get(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnCount).toString();
                    money = map.get(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnAmt).toString();
                    map.remove(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnPrice);
                    map.remove(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnCount);
                    map.remove(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnAmt);
                }
                // Any source not matched above leaves price, count and money empty, and they are
                // formatted from empty strings.
                String productName = map.get(SaleModifyDataAdapter.PARAM_ProductName).toString();
                String productform = BusiUtil.getValueFromMap(map, "ProductForm");  //规格型号
                String barCode = BusiUtil.getValueFromMap(map, "BarCode");
                String barCodeForImage;
                // The barcode image uses BarCodeForImage when that key exists and falls back to
                // BarCode.
                if (map.containsKey("BarCodeForImage")) {
                    barCodeForImage = map.get("BarCodeForImage").toString();
                } else {
                    barCodeForImage = barCode;
                }
                ImageView imageViewBarcode = (ImageView) view.findViewById(R.id.barcode_img);
                // A barcode image needs print type "1", a width of 58, 80 or 808, and non-empty
                // content. Product type 51 also needs barcodeEnabledForType51 to be "1", and types
                // 1 and 2 need barcodeEnabled to be "1". Other types never get one.
                if ("1".equals(printType) && (58 == paperWidth || 80 == paperWidth || 808 == paperWidth) && StringUtil.isStringNotEmpty(barCodeForImage)) {   // 58、80、808 且有条码内容
                    boolean flag = false;
                    if (51 == BusiUtil.getProductType() && "1".equals(barcodeEnabledForType51)) {
                        flag = true;
                    } else if (1 == BusiUtil.getProductType() || 2 == BusiUtil.getProductType()) {
                        if ("1".equals(barcodeEnabled)) flag = true;
                    }
                    if (flag) {
                        imageViewBarcode.setVisibility(View.VISIBLE);
                        imageViewBarcode.setImageBitmap(ImageUtil.createBarcode(barCodeForImage, 300, 60));//生成条形码
                    }
                }
                String properts = BusiUtil.formatPropertyList(BusiUtil.getValueFromMap(map, "PropertyList"));  //商品属性
                // Product type 3 drops the properties from the name.
                if (BusiUtil.getProductType() == 3)
                    properts = "";                            //产品类型为3时不显示属性
                // Example: barcode "690123", name "Tea", form "500g" and formatted properties
                // "red", with isPrintEnabled, give "【690123】Tea/500g/red". Empty parts add no
                // slash.
                if (printBarCode && StringUtil.isStringNotEmpty(barCode)) {
                    productName = "【" + barCode + "】" + productName;
                }
                if (isPrintEnabled) {
                    productName += (StringUtil.isStringEmpty(productform) ? "" : "/" + productform)  //拼接规格型号到商品名后
                            + (StringUtil.isStringEmpty(properts) ? "" : "/" + properts);    //拼接属性到商品名后
                }
                //金额按设置的小数位数格式化
                money = StringUtil.parseMoneySplitEdit(money, MoneyDecimalDigits);

                price = StringUtil.parseMoneySplitEdit(price, MoneyDecimalDigits);//价格显示限制位数

                // Writing back under the sale keys gives every source the same key set in listData
                // after this pass. The count here is formatted from the string, while the
                // displayed count goes through strToDouble first.
                map.put(SaleModifyDataAdapter.PARAM_SalePrice, price);
                //商品数量根据单位是否是小数进行格式化
                map.put(SaleModifyDataAdapter.PARAM_SaleCount, StringUtil.getCountByUnit(count, BusiUtil.getValueFromMap(map, "IsDecimal"),
                        UserLoginInfo.getInstances().getCountDecimalDigits()));
                map.put(SaleModifyDataAdapter.PARAM_SaleAmt, money);

                TextView tvproduct_name = (TextView) view.findViewById(R.id.product_name);
                TextView tvprice = (TextView) view.findViewById(R.id.price);
                TextView tvamout = (TextView) view.findViewById(R.id.amout);
                TextView tvunit_name = (TextView) view.findViewById(R.id.unit_name);
                TextView tvtaxRate = (TextView) view.findViewById(R.id.tax_Rate);
                TextView tvsale_amt = (TextView) view.findViewById(R.id.sale_amt);
                TextView tvmoney = (TextView) view.findViewById(R.id.money);
                LinearLayout ll_print_58 = (LinearLayout) view.findViewById(R.id.print_58);

                // 58 paper shows the print_58 block and hides sale_amt; other widths do the
                // reverse.
                if (paperWidth == 58) {
                    ll_print_58.setVisibility(View.VISIBLE);
                    tvsale_amt.setVisibility(View.GONE);
                } else {
                    ll_print_58.setVisibility(View.GONE);
                    tvsale_amt.setVisibility(View.VISIBLE);
                }
                tvproduct_name.setText(productName);
                tvprice.setText(price);
                tvamout.setText(StringUtil.getCountByUnit(StringUtil.strToDouble(count).doubleValue(), BusiUtil.getValueFromMap(map, "IsDecimal"),
                        UserLoginInfo.getInstances().getCountDecimalDigits()));
                tvunit_name.setText(unitName);
                // The tax rate column stays hidden unless hasTax is set, printType is not "13" and
                // the width is 80 or 808. A TaxRate of "13" then shows "13%".
                tvtaxRate.setVisibility(View.GONE);
                if (hasTax && !"13".equals(printType)) {
                    if (paperWidth == 80 || paperWidth == 808) {
                        tvtaxRate.setVisibility(View.VISIBLE);
                        tvtaxRate.setText(taxRate + "%");
                    }

                }
                tvsale_amt.setText(money);
                tvmoney.setText(money);
                // Rows are cleared before QPB records are added, so the container only holds this
                // row's records.
                if (printProductionDate && UserLoginInfo.getInstances().getIsOpenQPB() && printProductionDate) {
                    if (map.containsKey("QPBRecords")) {
                        LinearLayout ll_pc_ll = (LinearLayout) view.findViewById(R.id.ll_qpb_production_ll);
                        ll_pc_ll.removeAllViews();
                        ll_pc_ll.setVisibility(View.VISIBLE);
                        addQpbItems(ll_pc_ll, map);
                    }
                }
                itemContainer.addView(view);
            }
        }
    }

    /**
     * Adds one production-date and shelf-life row per QPB record. It returns early when QPBRecords
     * is missing, null or an empty string.
     */
    private void addQpbItems(LinearLayout ll_pc_ll, Map<String, Object> map2) {
        if (!map2.containsKey("QPBRecords")) return;
        if (map2.get("QPBRecords") == null || StringUtil.isStringEmpty(map2.get("QPBRecords").toString()))
            return;
        // The value must be a JSONArray; any other type throws ClassCastException here.
        JSONArray lists = (JSONArray) map2.get("QPBRecords");
        for (int j = 0; j < lists.length(); j++) {
            JSONObject jsonObject;
            // A record that fails to read is logged and skipped, and the remaining records are
            // still added.
            try {
                jsonObject = lists.getJSONObject(j);
                View view2 = getLayoutInflater().inflate(R.layout.print_qpb_production_date_item, null);
                // 生产日期
                String production_date = BusiUtil.getValue(jsonObject, "ProductionDate");
                // 效期
                String qpbDays = BusiUtil.getValue(jsonObject, "QPBDays");

                TextView tvpc = view2.findViewById(R.id.tv_pc_production_date);
                TextView tvqpb = view2.findViewById(R.id.tv_pc_qpb_days);
                tvpc.setText(production_date);
                tvqpb.setText(qpbDays);
                ll_pc_ll.addView(view2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
