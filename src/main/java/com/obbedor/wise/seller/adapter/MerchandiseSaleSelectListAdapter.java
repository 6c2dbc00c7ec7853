/*
 * Drives a product picker list for sale-add, multi-warehouse sale-add and purchase-return screens.
 * Each row is a product map that can be checked, given a quantity, unit, price and optional
 * discount rate, and linked to serial numbers. getView fills a row from the item map and from the
 * selection held in static fields of MerchandiseSaleSelectListActivity, then attaches listeners.
 * Those listeners validate edits with submitDataCheck and push them back through
 * updatePerProductFor. The host activity's className picks the mode, and price and serial-number
 * pickers are started for a result after the row view and position are written to that activity's
 * static fields.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.DoubleUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.ProductUtils;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.buy.MerchandisePurchasedSelectListActivity;
import com.obbedor.wise.seller.activity.goods.buy.PurchasedReturnAddActivity;
import com.obbedor.wise.seller.activity.goods.sale.MerchandiseSaleSelectListActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleAddActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleAddForMultiWarehouseActivity;
import com.obbedor.wise.seller.activity.goods.sn.SNSelectListActivity;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each item is a product map keyed by the PARAM_ constants. Besides reading it, the adapter writes
 * unit, price, ratio and discount keys back into the same map, so state chosen in one draw
 * survives into later redraws of that position.
 */
public class MerchandiseSaleSelectListAdapter extends
        BaseContainsSubViewListAdapter<Map<String, Object>> {
    /**
     * Keys looked up in each item map. getView calls toString() directly on ProductForm,
     * PropertyList, IsDecimal and ProductId, and on ProductUnitName when no unit has been chosen,
     * so items must carry them or drawing the row throws NullPointerException.
     */
    public static String PARAM_ProductId = "ProductId";
    public static String PARAM_ProductCode = "ProductCode";
    public static String PARAM_ProductName = "ProductName";
    public static String PARAM_ProductUnit = "ProductUnit";
    public static String PARAM_ProductUnitName = "ProductUnitName";
    public static String PARAM_CurStoreCount = "CurStoreCount";
    public static String PARAM_ProductCostPrice = "ProductCostPrice";
    public static String PARAM_ProductSalePrice = "ProductSalePrice";
    public static String PARAM_StoreWarnning = "StoreWarnning";
    public static String PARAM_ProductForm = "ProductForm";
    public static String PARAM_ClassName = "ClassName";
    public static String PARAM_StrPropertyValue = "StrPropertyValue";
    public static String PARAM_AvgCostPriceStr = "AvgCostPriceStr";
    public static String PARAM_InitStockCount = "InitStockCount";
    public static String PARAM_InitStockAmt = "InitStockAmt";
    public static String PARAM_IsDecimal = "IsDecimal";
    public static String PARAM_LowSalePrice = "LowSalePrice";
    public static String PARAM_LowStockCount = "LowStockCount";
    public static String PARAM_HighStockCount = "HighStockCount";
    public static String PARAM_SN_MANAGE = "SNManage";
    /**
     * PARAM_SALE_DETAIL_ID and PARAM_BUY_DETAIL_ID both hold "Id", so either constant reads the
     * same map entry.
     */
    public static String PARAM_SALE_DETAIL_ID = "Id";
    public static String PARAM_BUY_DETAIL_ID = "Id";
    public static String PARAM_SN_BusiDetailId = "BusiDetailId";
    public static String PARAM_PropertyList = "PropertyList";
    public static String PARAM_BarCode = "BarCode";
    public static String PARAM_ProductRemark = "ProductRemark";
    public static String PARAM_ProductImg = "ProductImg";
    public static String PARAM_PFPrice = "PFPrice";
    public static String PARAM_LowerStock = "LowerStock";
    public static String PARAM_HighStock = "HighStock";
    /**
     * Number of base units in the currently chosen unit, kept as a string. It is "1" for the main
     * unit and is parsed with strToDouble wherever stock is converted into the chosen unit, for
     * example stock 24 with ratio 12 gives 2.
     */
    public static String PARAM_UnitRatio = "UnitRatio";
    /**
     * Name of the unit chosen for the row. Its presence switches the stock text to the multi-unit
     * form and the unit label to this name instead of ProductUnitName.
     */
    public static String PARAM_OldSaleUnitName = "OldSaleUnitName";
    public static String PARAM_IsSpecial = "IsSpecial";


    public static String snTag = "";

    public ImageView arrow_icon = null;

    /**
     * Host activity, cast in the constructor. Handlers read its className and isSaleType, write
     * selectedPriceId and use saleAndStorageBusiness, so the adapter works only inside
     * MerchandiseSaleSelectListActivity.
     */
    MerchandiseSaleSelectListActivity activity = null;
    AsyncImageLoader imageLoader = null;
    /**
     * Raised by every price edit in afterTextChanged and cleared when a price field loses focus
     * and is checked. It is a single field for the whole adapter, not one per row.
     */
    boolean priceChanged = false;
    boolean unitSelected = false;

    /**
     * When false, serial-number buttons are hidden on every row whatever each product's SNManage
     * says, and toggleProductChecked skips its serial-number step.
     */
    private boolean manageSn = false;
    /**
     * Warehouse id sent to both serial-number pickers. It is read when the intent is built, so
     * setWarehouseId affects only pickers opened afterwards.
     */
    private String warehouseId = "";

    /**
     * Counterparty name sent to the price picker and to the near-price queries. clientRank selects
     * the tier price in applySelectedUnit: "1", "2" and "3" map to PFPrice1, PFPrice2 and
     * PFPrice3, and any other non-empty, non-"0" rank maps to PFPrice.
     */
    private String contactName = "";
    private String clientRank = "";

    /**
     * Percentage seeded into a row's DiscountRate when the map has none. Under the formula in
     * bindDiscountFields, a rate of 100 keeps the discounted price equal to the reference price,
     * for example 100 × 200 / 100 = 200.
     */
    private double defaultDiscountRate = 100; //默认折扣率
    private boolean showDiscount = false; //是否显示折扣信息
    /**
     * Guards shared by the two watchers in bindDiscountFields. Each is raised while one field's
     * change is being copied into the partner field and lowered in afterTextChanged, so the
     * partner's setText does not write back and start a loop.
     */
    private boolean discountRateUpdating = false; //折扣率是否正在更新
    private boolean discountPriceUpdating = false; //折后单价是否正在更新

    /**
     * When "1", stock is shown in multi-unit form using ProductMainName as the main unit. The
     * value is also passed to the unit and near-price query when a product is checked.
     */
    private String onlySpecial = "";

    /**
     * getView reads this on every call, so set it before the list is drawn or refresh the list
     * after changing it.
     */
    public void setOnlySpecial(String onlySpecial) {
        this.onlySpecial = onlySpecial;
    }

    /**
     * Holds every child view of one row. The constructor looks each one up once, and getView
     * stores the holder on the row with setTag. Handlers receive the holder so they can reach the
     * sibling fields of the same row.
     */
    static class ViewHolder {
        View rootView;
        TextView canShort;
        ImageView productImage;
        ImageView snIcon;
        LinearLayout productImageLayout;
        TextView productName;
        TextView stockCountLabel;
        TextView stockCount;
        TextView unitNameText;
        LinearLayout stockCountLayout;
        TextView productNoText;
        LinearLayout productNoLayout;
        TextView barCodeText;
        LinearLayout barCodeLayout;
        TextView remarkText;
        LinearLayout remarkLayout;
        TextView referPriceLabel;
        TextView referPriceText;
        LinearLayout referPriceLayout;
        ImageView checkIcon;
        LinearLayout listMainLayout;
        Button shortButton;
        EditText amountEdit;
        Button plusButton;
        TextView unitNameView;
        ImageButton selectUnitButton;
        LinearLayout unitLayout;
        Button mustAddSnButton;
        LinearLayout codeButtonLayout;
        TextView discountLabel;
        EditText discountEdit;
        TextView priceLabel;
        EditText priceEdit;
        ImageButton actionButton;
        LinearLayout priceLayout;
        LinearLayout moreInfoLayout;
        TextView productTipText;

        ViewHolder(View view) {
            this.rootView = view;
            canShort = (TextView) (view.findViewById(R.id.can_short));
            productImage = (ImageView) (view.findViewById(R.id.product_image));
            snIcon = (ImageView) (view.findViewById(R.id.sn_icon));
            productImageLayout = (LinearLayout) (view
                    .findViewById(R.id.product_image_ll));
            productName = (TextView) (view.findViewById(R.id.product_name));
            stockCountLabel = (TextView) (view
                    .findViewById(R.id.stockCount_label));
            stockCount = (TextView) (view.findViewById(R.id.stockCount));
            unitNameText = (TextView) (view.findViewById(R.id.unit_name));
            stockCountLayout = (LinearLayout) (view
                    .findViewById(R.id.stock_count_ll));
            productNoText = (TextView) (view.findViewById(R.id.product_no));
            productNoLayout = (LinearLayout) (view
                    .findViewById(R.id.product_no_ll));
            barCodeText = (TextView) (view.findViewById(R.id.bar_code));
            barCodeLayout = (LinearLayout) (view
                    .findViewById(R.id.bar_code_ll));
            remarkText = (TextView) (view.findViewById(R.id.remark));
            remarkLayout = (LinearLayout) (view.findViewById(R.id.remark_ll));
            referPriceLabel = (TextView) (view
                    .findViewById(R.id.refer_price_label));
            referPriceText = (TextView) (view.findViewById(R.id.refer_price));
            referPriceLayout = (LinearLayout) (view
                    .findViewById(R.id.refer_price_ll));
            checkIcon = (ImageView) (view.findViewById(R.id.check_icon));
            listMainLayout = (LinearLayout) (view.findViewById(R.id.list_main));
            shortButton = (Button) (view.findViewById(R.id.short_btn));
            amountEdit = (EditText) (view.findViewById(R.id.amount));
            plusButton = (Button) (view.findViewById(R.id.plus_btn));
            unitNameView = (TextView) (view.findViewById(R.id.unitName));
            selectUnitButton = (ImageButton) (view.findViewById(R.id.select_unit_btn));
            unitLayout = (LinearLayout) view.findViewById(R.id.unit_ll);
            mustAddSnButton = (Button) (view.findViewById(R.id.must_add_sn_btn));
            codeButtonLayout = (LinearLayout) view.findViewById(R.id.ll_code_btn);
            discountLabel = (TextView) (view.findViewById(R.id.tv_discount_label));
            discountEdit = (EditText) (view.findViewById(R.id.et_discount));
            priceLabel = (TextView) (view.findViewById(R.id.tv_price_label));
            priceEdit = (EditText) (view.findViewById(R.id.price));
            actionButton = (ImageButton) (view.findViewById(R.id.btn));
            priceLayout = (LinearLayout) view.findViewById(R.id.ll_price);
            moreInfoLayout = (LinearLayout) view.findViewById(R.id.more_info);
            productTipText = (TextView) view.findViewById(R.id.tv_product_tip);
        }
    }

    /**
     * Passes resource id 0 to the base class because getView inflates its own layout. The context
     * must be a MerchandiseSaleSelectListActivity or the cast throws ClassCastException. The image
     * loader takes the hide-picture setting as it stands when the adapter is created.
     */
    public MerchandiseSaleSelectListAdapter(Activity context,
                                            List<Map<String, Object>> objects, boolean manageSn, String warehouseId,
                                            String contactName, String clientRank, double defaultDiscountRate, boolean showDiscount) {
        super(context, 0, objects);
        this.activity = (MerchandiseSaleSelectListActivity) context;
        this.manageSn = manageSn;
        this.warehouseId = warehouseId;
        imageLoader = new AsyncImageLoader(context, BaseActivity.isHidePicture);
        this.contactName = contactName;
        this.clientRank = clientRank;
        this.defaultDiscountRate = defaultDiscountRate;
        this.showDiscount = showDiscount;
    }

    public void setWarehouseId(String warehouseId) {
        this.warehouseId = warehouseId;
    }

    /**
     * Fills one row in a fixed order: name and stock, reference and edit price by mode, discount
     * fields, image, unit, saved selection, mode buttons, serial-number controls, then the
     * quantity and price watchers. Texts set before a watcher is attached do not trigger that
     * watcher, so the initial values are not validated or pushed to the activity.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View v;

        // Both branches inflate a new row, so every call gets fresh EditTexts. The watchers added
        // below therefore never pile up on a reused field, and the holder stored with setTag
        // always matches the view returned.
        if (convertView == null) {
            v = activity.getLayoutInflater().inflate(
                    R.layout.merchandise_purchased_select_list_item, parent,
                    false);
            viewHolder = new ViewHolder(v);
            v.setTag(viewHolder);
            LogUtil.d("ViewHolder", "获取新的layout");
        } else {
            LogUtil.d("ViewHolder", "从ViewHolder加载");
            v = activity.getLayoutInflater().inflate(
                    R.layout.merchandise_purchased_select_list_item, parent,
                    false);
            viewHolder = new ViewHolder(v);
            v.setTag(viewHolder);
        }

        final Map<String, Object> map = getItem(position);

        TextView productName = viewHolder.productName;
        // ProductForm and PropertyList are read with toString(), so a missing key throws here.
        String productForm = map.get(PARAM_ProductForm).toString();

        String productProperty = "";
        productProperty = BusiUtil.formatPropertyList(map.get(PARAM_PropertyList).toString());
        // Product type 2 drops the property suffix from the row title.
        if (BusiUtil.getProductType() == 2) {
            productProperty = "";
        }

        // Name, form and property are joined with slashes, skipping empty parts. For example, name
        // "Cup", form "500ml" and no properties gives "Cup/500ml".
        productName
                .setText((StringUtil.replaceNullStr(map.get(PARAM_ProductName)
                        .toString()))
                        + (StringUtil.isStringEmpty(productForm) ? "" : "/"
                        + productForm)
                        + (StringUtil.isStringEmpty(productProperty) ? ""
                        : "/" + productProperty));

        TextView stockCountLabel = viewHolder.stockCountLabel;
        // With multiple warehouses or IsOpenIO non-zero, the label reads "available stock";
        // otherwise it reads "stock quantity".
        if (UserLoginInfo.getInstances().getIsOpenMultiWarehouse() || BaseActivity.IsOpenIO != 0)
            stockCountLabel.setText("可用库存：");
        else
            stockCountLabel.setText("库存数量：");

        TextView unitName = viewHolder.unitNameText;
        final String isDecimal = map.get(PARAM_IsDecimal).toString();
        unitName.setText(map.containsKey(PARAM_ProductUnitName) ? map.get(
                PARAM_ProductUnitName).toString() : "");

        // The special-price tip shows only outside purchase returns and only when IsSpecial is
        // "1". It is never hidden here; it starts from the layout's visibility because every row
        // is freshly inflated.
        if (!activity.className.equals(PurchasedReturnAddActivity.class
                .getName())) {
            if (BusiUtil.getValueFromMap(map, PARAM_IsSpecial).equals("1")) {
                viewHolder.productTipText.setVisibility(View.VISIBLE);
            }
        }

        // Numeric stock used for the colour thresholds, the fractional-stock prefill below and the
        // starting quantity set in toggleProductChecked.
        double curStoreCount = StringUtil.strToDouble(BusiUtil
                .getValueFromMap(map, PARAM_CurStoreCount));

        TextView stockCount = viewHolder.stockCount;
        // With a chosen sale unit, the stock text is built by getMultiUnitCount from the ratio,
        // the main and chosen unit names, the raw stock and the decimal flag, and the separate
        // unit label is hidden.
        if (map.containsKey(PARAM_OldSaleUnitName)) {
            String curCount = BusiUtil.getValueFromMap(map, PARAM_CurStoreCount);
            String productUnitName = BusiUtil.getValueFromMap(map, PARAM_OldSaleUnitName);
            String productMainName = BusiUtil.getValueFromMap(map, PARAM_ProductUnitName);
            String unitRatio = map.containsKey("UnitRatio") ? BusiUtil.getValueFromMap(map, "UnitRatio") : "1";

            String amt = StringUtil.getMultiUnitCount(unitRatio, productMainName, productUnitName, curCount, isDecimal, UserLoginInfo.getInstances().getCountDecimalDigits());
            stockCount.setText(amt);
            unitName.setVisibility(View.GONE);
        } else {
            // Special-only listings use the same multi-unit form with ProductMainName as the main
            // unit, and treat an empty stock as "0" before formatting.
            if (onlySpecial.equals("1")) {
                String productUnitName = BusiUtil.getValueFromMap(map, "ProductUnitName");
                String productMainName = BusiUtil.getValueFromMap(map, "ProductMainName");
                String unitRatio = map.containsKey("UnitRatio") ? BusiUtil.getValueFromMap(map, "UnitRatio") : "1";
                String curCount = BusiUtil.getValueFromMap(map, PARAM_CurStoreCount);
                if (StringUtil.isStringEmpty(curCount))
                    curCount = "0";
                String amt = StringUtil.getMultiUnitCount(unitRatio, productMainName, productUnitName, curCount, isDecimal, UserLoginInfo.getInstances().getCountDecimalDigits());
                stockCount.setText(amt);
                unitName.setVisibility(View.GONE);
            } else {
                unitName.setVisibility(View.VISIBLE);
                stockCount.setText(StringUtil.getCountByUnit(curStoreCount, map
                        .get(PARAM_IsDecimal).toString(), UserLoginInfo.getInstances().getCountDecimalDigits()));
                // Stock below LowerStock turns red and stock above HighStock turns orange. Empty
                // bounds are skipped. Both tests run, so if both match, orange wins because it is
                // applied last. Example: LowerStock 5, HighStock 50 and stock 3 gives red.
                if (map.containsKey(PARAM_LowerStock) && StringUtil.isStringNotEmpty(map.get(PARAM_LowerStock).toString()) && curStoreCount < StringUtil.strToDouble(BusiUtil.getValueFromMap(map, PARAM_LowerStock))) {
                    stockCount.setTextColor(activity.getResources().getColor(R.color.red));
                }
                if (map.containsKey(PARAM_HighStock) && StringUtil.isStringNotEmpty(map.get(PARAM_HighStock).toString()) && curStoreCount > StringUtil.strToDouble(BusiUtil.getValueFromMap(map, PARAM_HighStock))) {
                    stockCount.setTextColor(activity.getResources().getColor(R.color.orange));
                }
            }
        }
        // Default reference price is zero, formatted with the price-digit setting. It stays zero
        // when the user lacks the price permission for the mode, and it is the value put into the
        // discount field's tag below.
        String productSalePrice = DoubleUtil.getPriceStr(0, UserLoginInfo.getInstances().getPriceDecimalDigits());
        TextView referPrice = viewHolder.referPriceText;
        TextView referPriceLabel = viewHolder.referPriceLabel;

        EditText priceEdit = viewHolder.priceEdit;
        // Purchase returns show the cost price as "reference purchase price" and prefill the price
        // with it when the purchase-price permission is held. Without that permission the
        // reference row is hidden and the price starts at "0".
        if (activity.className.equals(PurchasedReturnAddActivity.class
                .getName())) {
            // 进货退货
            if (BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)) {
                referPrice.setVisibility(View.VISIBLE);
                if (map.containsKey(PARAM_ProductCostPrice)) {
                    productSalePrice = map.get(PARAM_ProductCostPrice)
                            .toString();
                }
                referPrice.setText(StringUtil.parseMoneySplitView(
                        productSalePrice, BaseActivity.MoneyDecimalDigits));
                priceEdit.setText(StringUtil.parseMoneyEdit(productSalePrice,
                        BaseActivity.MoneyDecimalDigits));
                referPriceLabel.setText("参考进货价：");
            } else {
                referPriceLabel.setVisibility(View.GONE);
                referPrice.setVisibility(View.GONE);
                priceEdit.setText("0");
            }
        } else {
            // Sales split on isSaleType. Retail uses ProductSalePrice under the retail permission,
            // and the other type uses PFPrice under the wholesale permission. The "" +
            // concatenation turns a missing key into the text "null" instead of throwing.
            if (activity.isSaleType) {
                if (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
                    productSalePrice = "" + map.get(PARAM_ProductSalePrice);
                    referPrice.setVisibility(View.VISIBLE);
                    referPrice.setText(StringUtil.parseMoneySplitView(
                            productSalePrice, BaseActivity.MoneyDecimalDigits));
                    priceEdit.setText(productSalePrice);
                    referPriceLabel.setText("零售价：");
                } else {
                    referPriceLabel.setVisibility(View.GONE);
                    referPrice.setVisibility(View.GONE);
                }
            } else {
                if (BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
                    productSalePrice = "" + map.get(PARAM_PFPrice);
                    referPrice.setText(StringUtil.parseMoneySplitView(
                            productSalePrice, BaseActivity.MoneyDecimalDigits));
                    priceEdit.setText(productSalePrice);
                    referPriceLabel.setText("批发价：");
                } else {
                    referPriceLabel.setVisibility(View.GONE);
                    referPrice.setVisibility(View.GONE);
                }
            }
        }

        EditText discountEdit = viewHolder.discountEdit;
        // When discounts are shown, a missing DiscountRate is seeded with the default and kept in
        // the item map, so later redraws start from the stored rate. The reference price goes into
        // discountEdit's tag because both discount watchers compute from that tag.
        if (showDiscount) {
            String productId = map.get(PARAM_ProductId).toString();
            if (!map.containsKey("DiscountRate")) {
                map.put("DiscountRate", defaultDiscountRate);
            }
            discountEdit.setTag(productSalePrice);
            bindDiscountFields(viewHolder.rootView, discountEdit, priceEdit, productId, StringUtil.doubleStrToStr(map.get("DiscountRate").toString()));
        }

        // A non-zero SNManage shows the serial-number badge. A missing key or zero hides it.
        if (map.containsKey(PARAM_SN_MANAGE)) {
            if (StringUtil.StringToInt("" + map.get(PARAM_SN_MANAGE)) != 0)
                viewHolder.snIcon.setVisibility(View.VISIBLE);
            else
                viewHolder.snIcon.setVisibility(View.GONE);
        } else
            viewHolder.snIcon.setVisibility(View.GONE);

        // The image loads only when pictures are not hidden and ProductImg is non-empty, with
        // no_photo as the placeholder. The click listener that opens the full picture is attached
        // only in that case, which is what showProductImage relies on.
        if (BaseActivity.isHidePicture) {
            viewHolder.productImageLayout.setVisibility(View.GONE);
        } else {
            viewHolder.productImageLayout.setVisibility(View.VISIBLE);
            ImageView imageView = viewHolder.productImage;
            String imgUrl = "";
            if (map.containsKey(PARAM_ProductImg))
                imgUrl = map.get(PARAM_ProductImg).toString();

            if (map.containsKey(PARAM_ProductImg)
                    && StringUtil.isStringNotEmpty(imgUrl)) {
                imageView.setOnClickListener(clickedView -> showProductImage(map, clickedView));

                imageLoader.loadDrawableByPicasso(imageView,
                        imgUrl, R.drawable.no_photo);
            }
        }

        // Product number, barcode and remark rows are hidden on every draw of this list.
        viewHolder.productNoLayout.setVisibility(View.GONE);
        viewHolder.barCodeLayout.setVisibility(View.GONE);
        viewHolder.remarkLayout.setVisibility(View.GONE);
        EditText amountEdit = viewHolder.amountEdit;

        final String isDecimalFlag = map.get(PARAM_IsDecimal).toString();

        // Stock strictly between 0 and 1 prefills the quantity with that stock, for example stock
        // 0.4 gives 0.4. Stock of 0, or 1 and above, leaves the layout's value.
        // toggleProductChecked applies the same rule when a decimal product is checked.
        if (curStoreCount > 0 && curStoreCount < 1) {
            amountEdit.setText(StringUtil.getCountByUnit(curStoreCount,
                    isDecimalFlag, UserLoginInfo.getInstances().getCountDecimalDigits()));
        }

        // productHasMoreUnit maps a product id to whether it has several units. Only a true entry
        // reveals the unit switcher, and toggleProductChecked removes the entry when the product
        // is unchecked.
        if (MerchandiseSaleSelectListActivity.productHasMoreUnit
                .containsKey(map.get(PARAM_ProductId).toString())
                && MerchandiseSaleSelectListActivity.productHasMoreUnit.get(
                map.get(PARAM_ProductId).toString()).booleanValue()) {
            viewHolder.unitLayout.setVisibility(View.VISIBLE);
        }

        TextView unitNameTextview = viewHolder.unitNameView;


        // With a chosen unit, the fractional-stock prefill is redone in that unit by dividing by
        // the ratio. For example, stock 0.6 with UnitRatio 2 gives 0.3.
        if (map.containsKey(PARAM_OldSaleUnitName)) {
            unitNameTextview.setText(map.get(PARAM_OldSaleUnitName).toString());
            double unitRatio = 1;
            if (map.containsKey(PARAM_UnitRatio)) unitRatio = StringUtil.strToDouble(map.get(PARAM_UnitRatio).toString());
            if (curStoreCount > 0 && curStoreCount < 1) {
                amountEdit.setText(StringUtil.getCountByUnit(curStoreCount / unitRatio,
                        isDecimalFlag, UserLoginInfo.getInstances().getCountDecimalDigits()));
            }
        } else {
            unitNameTextview.setText(map.get(PARAM_ProductUnitName).toString());
        }

        ImageView checkIcon = viewHolder.checkIcon;
        final LinearLayout moreInfo = viewHolder.moreInfoLayout;
        // isProductChecked returns this product's selection entry, or null when it is not
        // selected. A selected product reopens its detail area, and its saved values override the
        // defaults set above.
        if (map != null) {
            Map<String, Object> selectData = MerchandiseSaleSelectListActivity
                    .isProductChecked(map.get(PARAM_ProductId).toString());

            if (selectData != null) {
                moreInfo.setVisibility(View.VISIBLE);
                checkIcon.setImageResource(R.drawable.class_check);

                // Purchase returns restore ReturnPrice and ReturnCount, then search the saved
                // UnitList for the saved ProductUnit (case-insensitive) and show that unit's
                // BuyPrice as the reference. A malformed UnitList or entry is only logged, and the
                // earlier reference stays.
                if (activity.className
                        .equals(PurchasedReturnAddActivity.class.getName())) {
                    priceEdit
                            .setText(StringUtil.parseMoneyEdit(selectData.get(
                                            "ReturnPrice").toString(),
                                    UserLoginInfo.getInstances().getPriceDecimalDigits()));
                    amountEdit.setText(StringUtil.getCountByUnit(
                            selectData.get("ReturnCount").toString(),
                            isDecimalFlag, UserLoginInfo.getInstances().getCountDecimalDigits()));
                    if (selectData.containsKey("ProductUnitName"))
                        unitNameTextview.setText(selectData.get(
                                "ProductUnitName").toString());

                    JSONArray unitList = null;
                    try {
                        if (selectData.containsKey("UnitList")) {
                            unitList = new JSONArray(selectData.get("UnitList")
                                    .toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (unitList != null) {
                        for (int k = 0; k < unitList.length(); k++) {
                            try {
                                if (unitList.getJSONObject(k).get("UnitId")
                                        .toString().toLowerCase()
                                        .equals(selectData.get("ProductUnit").toString().toLowerCase())) {
                                    referPrice
                                            .setText(StringUtil
                                                    .parseMoneySplitView(unitList.getJSONObject(k)
                                                                    .get("BuyPrice").toString(),
                                                            BaseActivity.MoneyDecimalDigits));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    // The saved RefPrice becomes the discount base before SalePrice is written.
                    // With discounts shown, that setText runs the price-to-rate watcher, which
                    // reads the tag. For example, RefPrice 200 and SalePrice 170 give a rate of
                    // 85.
                    discountEdit.setTag(selectData.get("RefPrice").toString());

                    priceEdit.setText(StringUtil.parseMoneyEdit(selectData
                                    .get("SalePrice").toString(),
                            UserLoginInfo.getInstances().getPriceDecimalDigits()));
                    // SaleCount is shown with the row's decimal flag and count-digit setting, and
                    // a saved unit name replaces the default one.
                    amountEdit.setText(StringUtil.getCountByUnit(
                            selectData.get("SaleCount").toString(),
                            isDecimalFlag, UserLoginInfo.getInstances().getCountDecimalDigits()));
                    if (selectData.containsKey("ProductUnitName"))
                        unitNameTextview.setText(selectData.get(
                                "ProductUnitName").toString());

                    referPrice
                            .setText(StringUtil.parseMoneyView(selectData.get(
                                    "RefPrice").toString(), UserLoginInfo.getInstances().getPriceDecimalDigits()));
                }
            }
        }

        ImageButton btnImg = viewHolder.actionButton;
        // Only sale-add and purchase-return modes wire the price picker and unit switching. In
        // other modes the action button keeps the layout's visibility and the unit button gets no
        // listener.
        if (activity.className.equals(SaleAddActivity.class.getName())) {
            btnImg.setVisibility(View.VISIBLE);
            btnImg.setOnClickListener(clickedView -> startSalePriceSelect(
                    map, priceEdit, viewHolder, position, clickedView));
            ImageButton selectUnitBtn = viewHolder.selectUnitButton;
            selectUnitBtn
                    .setOnClickListener(clickedView -> applySelectedUnit(
                            position, map, viewHolder, referPrice, discountEdit, priceEdit, clickedView));
        } else if (activity.className.equals(PurchasedReturnAddActivity.class
                .getName())) {
            btnImg.setVisibility(View.VISIBLE);
            btnImg.setOnClickListener(clickedView -> startBuyPriceSelect(
                    map, priceEdit, viewHolder, position, clickedView));
            ImageButton selectUnitBtn = viewHolder.selectUnitButton;
            selectUnitBtn
                    .setOnClickListener(clickedView -> applyBuyUnitSelection(position, map, viewHolder, stockCount, clickedView));
        }

        // Tapping the row body toggles selection. The lambda captures this row's views, stock and
        // decimal flag so the handler can set the starting quantity.
        viewHolder.listMainLayout.setOnClickListener(clickedView -> toggleProductChecked(
                moreInfo, checkIcon, map, position, priceEdit,
                amountEdit, viewHolder, curStoreCount, isDecimalFlag, clickedView));

        Button shortBtn = viewHolder.shortButton;
        Button plusBtn = viewHolder.plusButton;
        final Button mustAddSnBtn = viewHolder.mustAddSnButton;
        final LinearLayout llCodeBtn = viewHolder.codeButtonLayout;
        // Serial-number controls depend on manageSn, the product's SNManage (1 tracked, 0 not) and
        // the mode. Tracked products with IsOpenIO 0 make the quantity unfocusable and hide the
        // +/- buttons. Purchase returns then get only the select button, and sale-add gets select
        // plus the scan area.
        mustAddSnBtn.setText("选择序列号");

        if (!manageSn) {
            mustAddSnBtn.setVisibility(View.GONE);
            llCodeBtn.setVisibility(View.GONE);
        } else {

            int snManage = StringUtil.StringToInt(""
                    + map.get(PARAM_SN_MANAGE));
            // 1有序列号 ;0 无序列号
            if (snManage == 0) {
                mustAddSnBtn.setVisibility(View.GONE);
                llCodeBtn.setVisibility(View.GONE);

                shortBtn.setVisibility(View.VISIBLE);
                amountEdit.setFocusable(true);
                plusBtn.setVisibility(View.VISIBLE);
            } else if (snManage == 1 && BaseActivity.IsOpenIO == 0
                    && activity.className.equals(PurchasedReturnAddActivity.class
                    .getName())) {
                mustAddSnBtn.setVisibility(View.VISIBLE);
                llCodeBtn.setVisibility(View.GONE);

                amountEdit.setFocusable(false);
                shortBtn.setVisibility(View.GONE);
                plusBtn.setVisibility(View.GONE);
            } else if (snManage == 1 && BaseActivity.IsOpenIO == 0
                    && activity.className.equals(SaleAddActivity.class
                    .getName())) {
                mustAddSnBtn.setVisibility(View.VISIBLE);
                llCodeBtn.setVisibility(View.VISIBLE);

                amountEdit.setFocusable(false);
                shortBtn.setVisibility(View.GONE);
                plusBtn.setVisibility(View.GONE);
            } else {
                mustAddSnBtn.setVisibility(View.GONE);
                llCodeBtn.setVisibility(View.GONE);

                shortBtn.setVisibility(View.VISIBLE);
                amountEdit.setFocusable(true);
                plusBtn.setVisibility(View.VISIBLE);
            }
            // Both launchers are attached whenever manageSn is on, even when hidden. This lets
            // toggleProductChecked open the picker with performClick.
            mustAddSnBtn.setOnClickListener(clickedView -> openSnSelect(
                    map, position, amountEdit, viewHolder, clickedView));
            llCodeBtn.setOnClickListener(clickedView -> openSnScan(
                    map, position, amountEdit, viewHolder, clickedView));
        }


        // canShort is a hidden text holding the decrease state: "1" lets decreaseCount act and "0"
        // blocks it. It is recomputed after every count change.
        final TextView canShort = viewHolder.canShort;
        boolean canShortBoolean = updateShortButtonState(amountEdit, shortBtn);
        canShort.setText(canShortBoolean ? "1" : "0");

        shortBtn.setOnClickListener(clickedView -> decreaseCount(
                canShort, amountEdit, map, position,
                priceEdit, viewHolder, shortBtn, clickedView));

        plusBtn.setOnClickListener(clickedView -> increaseCount(
                amountEdit, map, position, priceEdit,
                viewHolder, canShort, shortBtn, clickedView));

        // Unit name captured once for the decimal warning. A later unit switch does not update
        // this string.
        final String unitNameStr = unitNameTextview.getText().toString();
        amountEdit.addTextChangedListener(new TextWatcher() {
            String mText = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // mText keeps the text from before each edit, so a typed decimal point can be
                // rolled back for integer-only products.
                mText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // When IsDecimal is "0", any decimal point is refused: the text reverts to the
                // previous value and the cursor moves to the end, or the field is cleared when
                // only the point was typed. For decimal products, digits beyond the count-digit
                // setting are cut after an alert. Each setText re-enters this watcher
                // synchronously, so the rewritten text goes through the same checks.
                if (amountEdit.getText().toString().contains(".")) {
                    if ("0".equals(isDecimal)) {
                        AndroidUtil.showToastMessage(BaseActivity.baseAct, "单位为 "
                                + unitNameStr + " 时，商品数量不能为小数", 0);

                        if (amountEdit.getText().toString().length() > 1) {
                            amountEdit.setText(StringUtil.formatCount(mText, UserLoginInfo.getInstances().getCountDecimalDigits()));
                            CharSequence text = amountEdit.getText();
                            int pos = text.length();
                            if (pos > 0) {
                                Spannable spanText = (Spannable) amountEdit.getText();
                                Selection.setSelection(spanText, pos);
                            }
                        } else {
                            amountEdit.setText("");
                        }
                    } else {
                        String countStr = amountEdit.getText().toString();
                        if (StringUtil.isCountDecimalDigitsOverSetting(countStr, UserLoginInfo.getInstances().getCountDecimalDigits())) {
                            activity.alertForCountDecimalDigits("抱歉，系统设置数量小数位为" + UserLoginInfo.getInstances().getCountDecimalDigits() + "位，无法输入更多位数，请在设置-功能设置中设置支持更多小数位。");
                            amountEdit.setText(StringUtil.formatCountWhichDecimalDigitsOverSetting(countStr, UserLoginInfo.getInstances().getCountDecimalDigits()));
                            Spannable spanText = (Spannable) amountEdit.getText();
                            Selection.setSelection(spanText, amountEdit.getText().toString().length());
                        }
                    }
                }
                // Non-empty text that fails the number pattern becomes a red "0". Per the toast,
                // accepted input looks like 2 or 2.00 and is below one billion. Both paths push
                // price and quantity with the flag 1 that every quantity update passes, while
                // price updates pass 0.
                String countStr = amountEdit.getText().toString();
                if (StringUtil.isStringNotEmpty(countStr) && !StringUtil.isInputNumberAllowZeroTwoDecimal(countStr)) {
                    amountEdit.setText("0");
                    amountEdit.setTextColor(activity.getResources().getColor(R.color.red));
                    AndroidUtil.showToastMessage(activity, "请输入正确的数量，如2.00或2，必须小于10亿（不含）", Toast.LENGTH_LONG);
                    Spannable spanText = (Spannable) amountEdit.getText();
                    Selection.setSelection(spanText, amountEdit.getText().toString().length());
                    MerchandiseSaleSelectListActivity.updatePerProductFor(
                            map.get(PARAM_ProductId).toString(),
                            priceEdit.getText().toString(),
                            amountEdit.getText().toString(), "", 1, false, "");
                } else {
                    amountEdit.setTextColor(activity.getResources().getColor(R.color.detail_content));
                    MerchandiseSaleSelectListActivity.updatePerProductFor(
                            map.get(PARAM_ProductId).toString(),
                            priceEdit.getText().toString(),
                            amountEdit.getText().toString(), "", 1, false, "");
                    // The decrease button tracks each accepted edit, so typing "1" disables it at
                    // once.
                    boolean updateFlagBoolean = updateShortButtonState(amountEdit, shortBtn);
                    canShort.setText(updateFlagBoolean ? "1" : "0");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        final ViewHolder viewHolderF = viewHolder;

        // When focus is lost and the quantity is not "0", the full check runs with the serial
        // count from the item's SNList and the unit ratio. The result is "true" or a message. Two
        // messages carry a correction: the serial-count message ("serial number count cannot
        // exceed product quantity") and the insufficient-stock message.
        amountEdit.setOnFocusChangeListener((focusView, hasFocus) -> {
            if (!focusView.hasFocus() && !(map == null || getCount() == 0)) {
                if (!amountEdit.getText().toString().equals("0")) {
                    String sn_type = getItem(position).get(PARAM_SN_MANAGE).toString();
                    int snCount = 0;
                    if (getItem(position).containsKey("SNList")) {
                        JSONArray curSnArray = (JSONArray) getItem(position).get("SNList");
                        if (curSnArray != null) {
                            snCount = curSnArray.length();
                        }
                    }

                    double unitRatio = 1;
                    if (map.containsKey(PARAM_UnitRatio)) {
                        unitRatio = StringUtil.strToDouble(map.get(PARAM_UnitRatio).toString());
                    }

                    String checkResult = MerchandiseSaleSelectListActivity.submitDataCheck(map.get(PARAM_ProductId).toString(), position,
                            priceEdit.getText().toString(), amountEdit.getText().toString(), 1, viewHolderF.rootView, StringUtil.StringToInt(sn_type), map, snCount, unitRatio);
                    if (checkResult.equals("true")) {
                        amountEdit.setTextColor(activity.getResources().getColor(R.color.detail_content));
                        MerchandiseSaleSelectListActivity.updatePerProductFor(
                                map.get(PARAM_ProductId).toString(),
                                priceEdit.getText().toString(),
                                amountEdit.getText().toString(), "", 1, false, "");
                    } else {
                        // The text after the colon is the count the check allows. It replaces the
                        // quantity, and only the part before the colon is shown in the toast.
                        if (checkResult.contains("序列号数量不能超过商品数量")) {
                            String[] resultArray = checkResult.split(":");
                            checkResult = resultArray[0];
                            String countStr = resultArray[1];
                            amountEdit.setText(countStr);
                        } else if (checkResult.equals("库存不足，无法继续销售")) {
                            String countStr = StringUtil.objectToDoubleString(map.get(PARAM_CurStoreCount));
                            // A ratio other than 1 converts base-unit stock into the chosen unit,
                            // for example stock 24 with ratio 12 gives "2.0". This is a raw double
                            // string, not formatted with the count-digit setting.
                            if (1 != unitRatio) {
                                double count = Double.parseDouble(countStr) / unitRatio;
                                amountEdit.setText("" + count);
                            } else {
                                amountEdit.setText(countStr);
                            }
                        } else {
                            amountEdit.setTextColor(activity.getResources().getColor(R.color.red));
                        }
                        AndroidUtil.showToastMessage(activity, checkResult, Toast.LENGTH_LONG);
                        // Every failing result ends with a red quantity and the corrected text
                        // pushed to the activity.
                        amountEdit.setTextColor(activity.getResources().getColor(R.color.red));
                        MerchandiseSaleSelectListActivity.updatePerProductFor(
                                map.get(PARAM_ProductId).toString(),
                                priceEdit.getText().toString(),
                                amountEdit.getText().toString(), "", 1, false, "");
                    }
                } else if (!focusView.hasFocus() && amountEdit.getText().toString().equals("0")) {
                    MerchandiseSaleSelectListActivity.updatePerProductFor(
                            map.get(PARAM_ProductId).toString(),
                            priceEdit.getText().toString(),
                            amountEdit.getText().toString(), "", 1, false, "");
                }
            }
        });

        // priceChanged gates this check, so a focus change with no edit does nothing. A result
        // saying the price is below the minimum sale price only raises the activity's alert and
        // keeps the price. Any other failure replaces the price with a red "0".
        priceEdit.setOnFocusChangeListener((focusView, hasFocus) -> {
            if (priceChanged && !hasFocus) {
                if (map == null || getCount() == 0) {
                    return;
                }

                priceChanged = false;
                if (!priceEdit.getText().toString().equals("0")) {
                    // Serial count and ratio are gathered the same way as in the quantity check.
                    // The check then runs with the price flag 0.
                    String sn_type = getItem(position).get(PARAM_SN_MANAGE).toString();
                    int snCount = 0;
                    if (getItem(position).containsKey("SNList")) {
                        JSONArray curSnArray = (JSONArray) getItem(position).get("SNList");
                        if (curSnArray != null) {
                            snCount = curSnArray.length();
                        }
                    }
                    double unitRatio = 1;
                    if (map.containsKey(PARAM_UnitRatio)) {
                        unitRatio = StringUtil.strToDouble(map.get(PARAM_UnitRatio).toString());
                    }

                    String checkResult = MerchandiseSaleSelectListActivity.submitDataCheck(map.get(PARAM_ProductId).toString(), position,
                            priceEdit.getText().toString(), amountEdit.getText().toString(), 0, viewHolderF.rootView, StringUtil.StringToInt(sn_type), map, snCount, unitRatio);
                    if (checkResult.equals("true")) {
                        priceEdit.setTextColor(activity.getResources().getColor(R.color.detail_content));
                        MerchandiseSaleSelectListActivity.updatePerProductFor(
                                map.get(PARAM_ProductId).toString(),
                                priceEdit.getText().toString(),
                                amountEdit.getText().toString(), "", 0, false, "");
                    } else if ("当前售价低于最低销售价".equals(checkResult)) {
                        MerchandiseSaleSelectListActivity.showAlert();
                        priceEdit.setTextColor(activity.getResources().getColor(R.color.detail_content));
                        MerchandiseSaleSelectListActivity.updatePerProductFor(
                                map.get(PARAM_ProductId).toString(),
                                priceEdit.getText().toString(),
                                amountEdit.getText().toString(), "", 0, false, "");
                    } else {
                        priceEdit.setText("0");
                        priceEdit.setTextColor(activity.getResources().getColor(R.color.red));
                        AndroidUtil.showToastMessage(activity, checkResult, Toast.LENGTH_LONG);
                        MerchandiseSaleSelectListActivity.updatePerProductFor(
                                map.get(PARAM_ProductId).toString(),
                                priceEdit.getText().toString(),
                                amountEdit.getText().toString(), "", 0, false, "");
                    }
                } else if (!focusView.hasFocus() && priceEdit.getText().toString().equals("0")) {
                    MerchandiseSaleSelectListActivity.updatePerProductFor(
                            map.get(PARAM_ProductId).toString(),
                            priceEdit.getText().toString(),
                            amountEdit.getText().toString(), "", 0, false, "");
                }
            }
        });
        // When isCheckForPriceChange is 1, the same price check runs on every keystroke instead of
        // waiting for focus loss.
        priceEdit.addTextChangedListener(new TextWatcher() {
            String mText = "";

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                if (MerchandiseSaleSelectListActivity.isCheckForPriceChange == 1) {
                    String sn_type = getItem(position).get(PARAM_SN_MANAGE).toString();
                    int snCount = 0;
                    if (getItem(position).containsKey("SNList")) {
                        JSONArray curSnArray = (JSONArray) getItem(position).get("SNList");
                        if (curSnArray != null) {
                            snCount = curSnArray.length();
                        }
                    }
                    double unitRatio = 1;
                    if (map.containsKey(PARAM_UnitRatio)) {
                        unitRatio = StringUtil.strToDouble(map.get(PARAM_UnitRatio).toString());
                    }

                    String checkResult = MerchandiseSaleSelectListActivity.submitDataCheck(map.get(PARAM_ProductId).toString(), position,
                            priceEdit.getText().toString(), amountEdit.getText().toString(), 0, viewHolderF.rootView, StringUtil.StringToInt(sn_type), map, snCount, unitRatio);
                    if (checkResult.equals("true")) {
                        priceEdit.setTextColor(activity.getResources().getColor(R.color.detail_content));
                        MerchandiseSaleSelectListActivity.updatePerProductFor(
                                map.get(PARAM_ProductId).toString(),
                                priceEdit.getText().toString(),
                                amountEdit.getText().toString(), "", 0, false, "");
                    } else if ("当前售价低于最低销售价".equals(checkResult)) {
                        MerchandiseSaleSelectListActivity.showAlert();
                        priceEdit.setTextColor(activity.getResources().getColor(R.color.detail_content));
                        MerchandiseSaleSelectListActivity.updatePerProductFor(
                                map.get(PARAM_ProductId).toString(),
                                priceEdit.getText().toString(),
                                amountEdit.getText().toString(), "", 0, false, "");
                    } else {
                        priceEdit.setText("0");
                        priceEdit.setTextColor(activity.getResources().getColor(R.color.red));
                        AndroidUtil.showToastMessage(activity, checkResult, Toast.LENGTH_LONG);
                        MerchandiseSaleSelectListActivity.updatePerProductFor(
                                map.get(PARAM_ProductId).toString(),
                                priceEdit.getText().toString(),
                                amountEdit.getText().toString(), "", 0, false, "");
                    }
                }

                String priceEditStr = priceEdit.getText().toString();

                LogUtil.e("MerchandiseSaleSelectListAdapter", priceEditStr);
                // Invalid input reverts to mText, the last accepted price, and turns red. setText
                // re-enters this watcher with that earlier text, which passes and restores the
                // normal colour.
                if (StringUtil.isStringNotEmpty(priceEditStr) && !StringUtil.isInputNumberAllowZero(priceEditStr)) {
                    priceEdit.setTextColor(activity.getResources().getColor(R.color.red));
                    priceEdit.setText(mText);
                    AndroidUtil.showToastMessage(activity, "请输入正确的单价，如2.00或2，必须小于10亿（不含）", Toast.LENGTH_LONG);
                    Spannable spanText = (Spannable) priceEdit.getText();
                    Selection.setSelection(spanText, priceEdit.getText().toString().length());
                    MerchandiseSaleSelectListActivity.updatePerProductFor(
                            map.get(PARAM_ProductId).toString(),
                            priceEdit.getText().toString(),
                            amountEdit.getText().toString(), "", 0, false, "");
                } else {
                    priceEdit.setTextColor(activity.getResources().getColor(R.color.detail_content));

                    // Valid input is cut to MoneyDecimalDigits. With 2 digits, "3.456" has three
                    // digits after the point, so substring(0, 1 + 1 + 2) keeps "3.45".
                    if (priceEdit.getText().toString().indexOf(".") > -1) {
                        String curStr = priceEdit.getText().toString();

                        if (curStr.length() - (curStr.indexOf(".") + 1) > BaseActivity.MoneyDecimalDigits) {
                            curStr = curStr.substring(0, curStr.indexOf(".") + 1 + BaseActivity.MoneyDecimalDigits);
                            priceEdit.setText(curStr);
                        }
                    }

                    // The cursor moves to the end only for decimal text, after the possible
                    // truncation.
                    if (priceEdit.getText().toString().indexOf(".") > -1) {
                        CharSequence text = priceEdit.getText();
                        int pos = text.length();
                        if (pos > 0) {
                            Spannable spanText = (Spannable) priceEdit.getText();
                            Selection.setSelection(spanText, pos);
                        }
                    }

                    // Only accepted text updates mText, so a rollback always returns to the last
                    // valid price.
                    if (map != null && getCount() != 0) {
                        MerchandiseSaleSelectListActivity.updatePerProductFor(
                                map.get(PARAM_ProductId).toString(),
                                priceEdit.getText().toString(),
                                amountEdit.getText().toString(), "", 0, false, "");
                    }

                    mText = priceEdit.getText().toString();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            // Any text change arms the focus-loss check, including programmatic setText calls on
            // this field.
            @Override
            public void afterTextChanged(Editable s) {
                priceChanged = true;
            }
        });

        // AmountIsRed is read once: it paints the quantity red on this draw and is then cleared in
        // the map, so the next redraw shows the normal colour.
        if (map.containsKey("AmountIsRed")) {
            boolean amountRed = (boolean) map.get("AmountIsRed");
            if (amountRed) {
                amountEdit.setTextColor(activity.getResources().getColor(R.color.red));
                map.put("AmountIsRed", false);
            }
        }

        return v;
    }

    /**
     * Needs a non-empty ProductImg, which holds because getView attaches this listener only in
     * that case.
     */
    static final void showProductImage(Map<String, Object> map, View v) {
        BaseActivity.baseAct.showProductImage(map.get(PARAM_ProductImg).toString());
    }

    /**
     * Opens the price picker with Type "1" and request code 101. It adds IsOrder for both sale-add
     * activities, although getView wires this only in SaleAddActivity mode. If the product is
     * already selected, its PriceType and the current price text are sent. The row view and
     * position are written to the activity's static fields before launch.
     */
    final void startSalePriceSelect(Map<String, Object> map, EditText priceEdit, ViewHolder viewHolder, int position, View v) {
        Intent priceIntent = new Intent();
        priceIntent.setAction(WiseActions.PriceSelect_Action);
        priceIntent.putExtra("Type", "1");
        priceIntent.putExtra("ContactName", contactName);
        priceIntent.putExtra("BranchId", MerchandiseSaleSelectListActivity.branchId);
        priceIntent.putExtra("ProductUnit", BusiUtil.getValueFromMap(map, "ProductUnit"));
        priceIntent.putExtra("ProductId", BusiUtil.getValueFromMap(map, "ProductId"));
        if (activity.className.equals(SaleAddActivity.class.getName()) || activity.className.equals(SaleAddForMultiWarehouseActivity.class.getName())) {
            priceIntent.putExtra("IsOrder", true);
        }
        for (int i = 0, len = MerchandiseSaleSelectListActivity.selectedDataList.size(); i < len; ++i) {
            Map<String, Object> item = MerchandiseSaleSelectListActivity.selectedDataList.get(i);
            if (item.get("ProductId").toString().equals(map.get(PARAM_ProductId).toString())) {
                priceIntent.putExtra("SelectedId", item.get("PriceType").toString());
                priceIntent.putExtra("Price", priceEdit.getText().toString());
                break;
            }
        }
        MerchandiseSaleSelectListActivity.priceEditingView = viewHolder.rootView;
        MerchandiseSaleSelectListActivity.position = position;
        activity.startActivityForResult(priceIntent, 101);
    }

    /**
     * Moves the product to the next unit in its selection's saved UnitList, matching UnitId
     * case-insensitively. With units box, piece, dozen and piece current (k = 1), dozen is chosen;
     * from dozen (k = 2, the last) it wraps to box. If the product is not in selectedDataList, or
     * its unit is not in the list, only the static position is recorded.
     */
    final void applySelectedUnit(int position, Map<String, Object> map, ViewHolder viewHolder, TextView referPriceText, EditText discountEdit, EditText priceEdit, View previousView) {
        MerchandiseSaleSelectListActivity.position = position;

        int i = 0, size = MerchandiseSaleSelectListActivity.selectedDataList.size();
        for (; i < size; ++i) {
            Map<String, Object> hasSelected = MerchandiseSaleSelectListActivity.selectedDataList.get(i);
            if (hasSelected.get("ProductId").toString().toLowerCase().equals(map.get(PARAM_ProductId).toString().toLowerCase())) {
                MerchandiseSaleSelectListActivity.position = position;
                try {
                    JSONArray unitList = new JSONArray(hasSelected.get("UnitList").toString());

                    for (int k = 0; k < unitList.length(); ++k) {
                        if (map.get(PARAM_ProductUnit).toString().toLowerCase().equals(unitList.getJSONObject(k).get("UnitId").toString().toLowerCase())) {
                            unitSelected = true;
                            // 切换到列表中的下一个单位
                            JSONObject selectData = new JSONObject();
                            if (k < unitList.length() - 1)
                                selectData = unitList.getJSONObject(k + 1);
                            else if (k == unitList.length() - 1)
                                selectData = unitList.getJSONObject(0);
                            else
                                selectData = unitList.getJSONObject(k - 1);
                            String unitId = selectData.getString("UnitId");
                            String unitName = selectData.getString("UnitName");
                            String isDecimal = selectData.getString("IsDecimal");
                            String lowerPrice = selectData.getString("LowerPrice");
                            // Main units get ratio "1", and other units read UnitRatio from their
                            // entry. A missing field in the unit entry throws JSONException, which
                            // is logged and stops the switch.
                            String isMainUnit = selectData.getString("IsMainUnit");
                            String unitRatio = "1";
                            if (!"1".equals(isMainUnit))
                                unitRatio = selectData.getString("UnitRatio");
                            // The new unit is written into the item map so later checks, scans and
                            // redraws use it. LowSalePrice takes the unit's LowerPrice.
                            map.put(PARAM_OldSaleUnitName, unitName);
                            map.put(PARAM_ProductUnit, unitId);
                            map.put(PARAM_IsDecimal, isDecimal);
                            map.put(PARAM_LowSalePrice, lowerPrice);
                            map.put(PARAM_UnitRatio, unitRatio);

                            // Price source priority: SpecialPrice (id 7, also copied into the
                            // selection), then NearPrice (id 3), then the mode's list price, where
                            // retail keeps id 1 and wholesale uses 2. When client-rank pricing is
                            // enabled and permitted, and the rank is non-empty and not "0", the
                            // tier price replaces the list price and the id becomes 99. Without
                            // the needed permission the price stays empty.
                            String priceStr = "";
                            String priceId = "1";

                            if (selectData.has("SpecialPrice")) {
                                priceStr = selectData.getString("SpecialPrice");
                                MerchandiseSaleSelectListActivity.selectedDataList.get(i).put("SpecialPrice", priceStr);
                                priceId = "7";
                            } else if (selectData.has("NearPrice")) {
                                priceStr = selectData.getString("NearPrice");
                                priceId = "3";
                            } else {
                                if (activity.isSaleType) {
                                    // 普销售单取零售价
                                    if (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
                                        priceStr = selectData.getString("SalePrice");
                                    }
                                } else {
                                    // 批发单取批发价
                                    if (BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
                                        priceStr = selectData.getString("PFPrice");
                                        priceId = "2";
                                    }
                                }
                                if (UserLoginInfo.getInstances().isOpenClientRankPrice() &&
                                        BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice) &&
                                        StringUtil.isStringNotEmpty(clientRank) && !clientRank.equals("0")) {
                                    switch (clientRank) {
                                        case "1":
                                            priceStr = selectData.get("PFPrice1").toString();
                                            break;
                                        case "2":
                                            priceStr = selectData.getString("PFPrice2");
                                            break;
                                        case "3":
                                            priceStr = selectData.get("PFPrice3").toString();
                                            break;
                                        default:
                                            priceStr = selectData.get(PARAM_PFPrice).toString();
                                            break;
                                    }

                                    // 客户类型价
                                    priceId = "99";
                                }
                            }

                            // The reference is always the unit's list price for the mode, whatever
                            // source set the edit price. It is stored in the item map, in the
                            // selection entry and in the discount tag.
                            String refPrice = "";
                            if (activity.isSaleType) {
                                refPrice = selectData.getString("SalePrice");
                                map.put(PARAM_ProductSalePrice, refPrice);
                            } else {
                                refPrice = selectData.getString("PFPrice");
                                map.put(PARAM_PFPrice, refPrice);
                            }
                            activity.selectedPriceId = priceId;

                            MerchandiseSaleSelectListActivity.selectedDataList.get(i).put("ProductUnit", unitId);
                            MerchandiseSaleSelectListActivity.selectedDataList.get(i).put("ProductUnitName", unitName);
                            MerchandiseSaleSelectListActivity.selectedDataList.get(i).put("RefPrice", refPrice);
                            MerchandiseSaleSelectListActivity.selectedDataList.get(i).put("IsDecimal", isDecimal);

                            hasSelected.get("SaleCount").toString();

                            viewHolder.unitNameView.setText(unitName);
                            referPriceText.setText(StringUtil.parseMoneyView(refPrice,
                                    UserLoginInfo.getInstances().getPriceDecimalDigits()));
                            discountEdit.setTag(refPrice);
                            // Writing priceEdit runs its watchers, which push the price and, with
                            // discounts shown, recompute the rate against the new tag.
                            // DefaultPrice keeps the chosen price for the scan picker.
                            priceEdit.setText(StringUtil.parseMoneyEdit(priceStr, BaseActivity.MoneyDecimalDigits));
                            map.put("DefaultPrice", priceStr);

                            // The stock line switches to multi-unit form for the new unit, and the
                            // separate unit label is hidden, as getView does for a chosen unit.
                            viewHolder.stockCount.setText(StringUtil.getMultiUnitCount(unitRatio, BusiUtil.getValueFromMap(map, PARAM_ProductUnitName), unitName,
                                    BusiUtil.getValueFromMap(map, PARAM_CurStoreCount), isDecimal, UserLoginInfo.getInstances().getCountDecimalDigits()));
                            viewHolder.unitNameText.setVisibility(View.GONE);

                            // This update passes a null count, the ratio string, flag 0, true and
                            // the new reference price, a different call shape from the per-edit
                            // updates.
                            MerchandiseSaleSelectListActivity.updatePerProductFor(
                                    map.get(PARAM_ProductId).toString(),
                                    StringUtil.parseMoneyEdit(priceStr, BaseActivity.MoneyDecimalDigits),
                                    null, unitRatio, 0, true, refPrice);
                            break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Purchase-return version of startSalePriceSelect: Type "3", with no branch id or IsOrder. It
     * uses the same request code 101 and the same static row hand-off.
     */
    final void startBuyPriceSelect(Map<String, Object> map, EditText priceEdit, ViewHolder viewHolder, int position, View v) {
        Intent priceIntent = new Intent();
        priceIntent.setAction(WiseActions.PriceSelect_Action);
        priceIntent.putExtra("Type", "3");
        priceIntent.putExtra("ContactName", contactName);
        priceIntent.putExtra("ProductUnit", BusiUtil.getValueFromMap(map, "ProductUnit"));
        priceIntent.putExtra("ProductId", BusiUtil.getValueFromMap(map, "ProductId"));
        for (int i = 0, len = MerchandiseSaleSelectListActivity.selectedDataList.size(); i < len; ++i) {
            Map<String, Object> item = MerchandiseSaleSelectListActivity.selectedDataList.get(i);
            if (item.get("ProductId").toString().equals(map.get(PARAM_ProductId).toString())) {
                priceIntent.putExtra("SelectedId", item.get("PriceType").toString());
                priceIntent.putExtra("Price", priceEdit.getText().toString());
                break;
            }
        }
        MerchandiseSaleSelectListActivity.priceEditingView = viewHolder.rootView;
        MerchandiseSaleSelectListActivity.position = position;
        activity.startActivityForResult(priceIntent, 101);
    }

    /**
     * Same next-unit cycling as applySelectedUnit, for purchase returns. The price is the unit's
     * NearPrice (type 3) when present, otherwise its BuyPrice (type 1), and BuyPrice is always
     * shown as the reference. Unit, ratio, price and type go into the selection entry. The update
     * goes to MerchandisePurchasedSelectListActivity rather than the sale list.
     */
    static final void applyBuyUnitSelection(int position, Map<String, Object> map, ViewHolder viewHolder, TextView stockCount, View v) {
        MerchandiseSaleSelectListActivity.position = position;

        int i = 0, size = MerchandiseSaleSelectListActivity.selectedDataList.size();
        for (; i < size; ++i) {
            Map<String, Object> hasSelected = MerchandiseSaleSelectListActivity.selectedDataList.get(i);
            if (hasSelected.get("ProductId").toString().equals(map.get(PARAM_ProductId).toString())) {
                try {

                    JSONArray unitList = new JSONArray(hasSelected.get("UnitList").toString());

                    for (int k = 0; k < unitList.length(); ++k) {
                        if (map.get(PARAM_ProductUnit)
                                .toString()
                                .toLowerCase()
                                .equals(unitList.getJSONObject(k)
                                        .get("UnitId").toString()
                                        .toLowerCase())) {
                            // 切换到列表中的下一个单位
                            JSONObject selectData = new JSONObject();
                            if (k < unitList.length() - 1)
                                selectData = unitList.getJSONObject(k + 1);
                            else if (k == unitList.length() - 1)
                                selectData = unitList.getJSONObject(0);
                            else
                                selectData = unitList.getJSONObject(k - 1);
                            String unitId = selectData.getString("UnitId");
                            String unitName = selectData.getString("UnitName");
                            String isDecimal = selectData.getString("IsDecimal");
                            String buyPrice = selectData.getString("BuyPrice");
                            String isMainUnit = selectData.getString("IsMainUnit");
                            String unitRatio = "1";
                            String price;
                            String priceId;

                            if (selectData.has("NearPrice")) {
                                price = selectData.getString("NearPrice");
                                priceId = "3";
                            } else {
                                priceId = "1";
                                price = buyPrice;
                            }
                            if (!"1".equals(isMainUnit))
                                unitRatio = selectData.getString("UnitRatio");

                            // The unit name is stored under
                            // MerchandiseSaleOrderSelectListAdapter's PARAM_OldSaleUnitName.
                            // getView reads this adapter's constant, so both must hold the same
                            // key for a redraw to show the chosen unit.
                            map.put(MerchandiseSaleOrderSelectListAdapter.PARAM_OldSaleUnitName, unitName);
                            map.put("ProductUnit", unitId);
                            map.put("IsDecimal", isDecimal);
                            map.put(PARAM_UnitRatio, unitRatio);

                            MerchandiseSaleSelectListActivity.selectedDataList.get(i).put("ProductUnit", unitId);
                            MerchandiseSaleSelectListActivity.selectedDataList.get(i).put("ProductUnitName", unitName);
                            MerchandiseSaleSelectListActivity.selectedDataList.get(i).put("UnitRatio", unitRatio);
                            MerchandiseSaleSelectListActivity.selectedDataList.get(i).put("IsDecimal", isDecimal);
                            MerchandiseSaleSelectListActivity.selectedDataList.get(i).put("BuyPrice", price);
                            MerchandiseSaleSelectListActivity.selectedDataList.get(i).put("PriceType", priceId);

                            EditText priceEdit = viewHolder.priceEdit;
                            TextView referPrice = viewHolder.referPriceText;

                            priceEdit.setText(StringUtil.parseMoneyEdit(price, BaseActivity.MoneyDecimalDigits));
                            referPrice.setText(StringUtil.parseMoneyEdit(buyPrice, BaseActivity.MoneyDecimalDigits));

                            EditText amountEdit = viewHolder.amountEdit;

                            viewHolder.unitNameView.setText(unitName);
                            stockCount.setText(StringUtil.getMultiUnitCount(unitRatio, BusiUtil.getValueFromMap(map, PARAM_ProductUnitName), unitName,
                                    BusiUtil.getValueFromMap(map, PARAM_CurStoreCount), isDecimal, UserLoginInfo.getInstances().getCountDecimalDigits()));

                            // Arguments here are id, count, price, then 0 and false, unlike the
                            // sale-side updatePerProductFor, which takes price before count.
                            MerchandisePurchasedSelectListActivity.updatePerProductFor(
                                    map.get(PARAM_ProductId).toString(),
                                    amountEdit.getText().toString(), price, 0, false);
                            break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }

        }
    }

    /**
     * The detail area's visibility is the checked state. Unchecking removes the product from the
     * selection, refreshes the save-button count and drops its multi-unit flag. Checking runs
     * stock check, add to selection, count refresh, starting quantity, expand, then unit and
     * near-price query. The stock check applies to sale-add only, and insufficient stock aborts
     * before anything is added.
     */
    final void toggleProductChecked(LinearLayout moreInfo, ImageView checkIcon, Map<String, Object> map, int position, EditText priceEdit, EditText amountEdit, ViewHolder viewHolder, double curStoreCount, final String isDecimalFlag, View v) {
        if (moreInfo.getVisibility() == View.VISIBLE) {
            moreInfo.setVisibility(View.GONE);
            checkIcon.setImageResource(R.drawable.class_uncheck);
            if (map != null) {
                MerchandiseSaleSelectListActivity.removePerProductFor(map.get(
                        PARAM_ProductId).toString());
                // A null list counts as 0. The button reads "confirm selection (n kinds)".
                int count = MerchandiseSaleSelectListActivity.selectedDataList == null ? 0
                        : MerchandiseSaleSelectListActivity.selectedDataList
                        .size();
                MerchandiseSaleSelectListActivity.saveBtn.setText("确认选择("
                        + count + "种)");
            }
            MerchandiseSaleSelectListActivity.productHasMoreUnit
                    .remove(map.get(PARAM_ProductId).toString());

        } else {

            if (map != null) {
                MerchandiseSaleSelectListActivity.productId = map.get(PARAM_ProductId)
                        .toString();

                // The ratio stays 1 outside sale-add. The stock check passes serial count 0
                // because nothing has been picked for a product being checked.
                double unitRatio = 1;
                // 判断库存
                if (activity.className.equals(SaleAddActivity.class.getName())) {
                    String sn_type = getItem(position).get(PARAM_SN_MANAGE).toString();

                    if (map.containsKey(PARAM_UnitRatio)) {
                        unitRatio = StringUtil.strToDouble(map.get(PARAM_UnitRatio).toString());
                    }
                    String checkResult = MerchandiseSaleSelectListActivity.submitDataCheck(map.get(PARAM_ProductId).toString(), position,
                            priceEdit.getText().toString(), amountEdit.getText().toString(), 1, viewHolder.rootView, StringUtil.StringToInt(sn_type), map, 0, unitRatio);

                    if (checkResult.equals("库存不足，无法继续销售")) {
                        AndroidUtil.showToastMessage(activity, checkResult, Toast.LENGTH_LONG);
                        return;
                    }
                }


                // The ratio is sent as a double string, so ratio 12 arrives as "12.0" and the
                // default as "1.0".
                MerchandiseSaleSelectListActivity.submitDataPerProduct(
                        position, amountEdit.getText().toString(),
                        priceEdit.getText().toString(), unitRatio + "", map);

                int count = MerchandiseSaleSelectListActivity.selectedDataList == null ? 0
                        : MerchandiseSaleSelectListActivity.selectedDataList
                        .size();
                MerchandiseSaleSelectListActivity.saveBtn.setText("确认选择("
                        + count + "种)");

                // For tracked products with serial management on and IsOpenIO 0, purchase returns
                // open the serial picker at once through performClick. Sale-add sets the quantity
                // to 0 and asks for serial numbers. Untracked decimal products start at 1, or at
                // the stock when it lies between 0 and 1, for example stock 0.25 gives 0.25.
                int snManage = StringUtil.StringToInt(""
                        + getItem(position)
                        .get(PARAM_SN_MANAGE));
                MerchandiseSaleSelectListActivity.position = position;

                if (snManage != 0 && manageSn) {
                    if (BaseActivity.IsOpenIO == 0
                            && activity.className.equals(PurchasedReturnAddActivity.class.getName()))
                        viewHolder.mustAddSnButton.performClick();
                    else if (BaseActivity.IsOpenIO == 0
                            && activity.className.equals(SaleAddActivity.class.getName())) {
                        amountEdit.setText("0");
                        AndroidUtil.showToastMessage(activity, "请选择商品序列号", Toast.LENGTH_LONG);
                    }
                } else {
                    if ("1".equals(map.get(PARAM_IsDecimal))) {
                        // 是小数库存小于1的显示库存
                        if (curStoreCount > 0 && curStoreCount < 1) {
                            amountEdit.setText(StringUtil.getCountByUnit(curStoreCount, isDecimalFlag, UserLoginInfo.getInstances().getCountDecimalDigits()));
                        } else {
                            amountEdit.setText(StringUtil.getCountByUnit(1, isDecimalFlag, UserLoginInfo.getInstances().getCountDecimalDigits()));
                        }
                    }
                }
            }
            moreInfo.setVisibility(View.VISIBLE);
            checkIcon.setImageResource(R.drawable.class_check);

            // 查询单位与最近价格
            if (activity.className.equals(SaleAddActivity.class.getName())
                    || activity.className.equals(SaleAddForMultiWarehouseActivity.class.getName())) {
                try {
                    activity.saleAndStorageBusiness.queryProductNearPriceAndUnitByClient("1", position, BusiUtil.getValueFromMap(map, "ProductId"), contactName,
                            activity.isSaleType ? "0" : "1", MerchandiseSaleSelectListActivity.branchId, onlySpecial);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (activity.className.equals(PurchasedReturnAddActivity.class.getName())) {
                try {
                    activity.saleAndStorageBusiness.queryProductNearPriceBuySupplier(
                            "3",
                            position,
                            BusiUtil.getValueFromMap(map, "ProductId"),
                            contactName, "", MerchandiseSaleSelectListActivity.branchId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes product id, position and the typed quantity into the activity's static fields. It
     * then opens the serial list with this product's current serial numbers and, separately, those
     * chosen for other products as returned by SaleAddActivity.filterSn. editingView is set to
     * this row and the request code is 1.
     */
    final void openSnSelect(Map<String, Object> hasSelected, int position, EditText amountEdit, ViewHolder viewHolder, View v) {
        String productId = hasSelected.get(PARAM_ProductId).toString();
        MerchandiseSaleSelectListActivity.productId = productId;
        MerchandiseSaleSelectListActivity.position = position;
        MerchandiseSaleSelectListActivity.buyCount = amountEdit.getText().toString();

        Intent intent = new Intent(activity, SNSelectListActivity.class);

        JSONArray snArray = MerchandiseSaleSelectListActivity.getCurSelectedProductSn();
        if (snArray != null) {
            intent.putExtra("SNList", snArray.toString());
        }

        // 过滤取其他产品选择sn
        JSONArray snOtherArray = SaleAddActivity.filterSn(productId, snArray);
        if (snOtherArray != null) {
            intent.putExtra("OtherSelectedSn",
                    snOtherArray.toString());
            LogUtil.e("OtherSelectedSn",
                    snOtherArray.toString());
        }

        intent.putExtra("ProductId", productId);
        intent.putExtra("classType", "addSale");
        intent.putExtra("WarehouseId", warehouseId);
        MerchandiseSaleSelectListActivity.editingView = viewHolder.rootView;
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Scanner version of openSnSelect with the same static bookkeeping, serial lists and request
     * code 1. It also sends the whole item map as JSON, the DefaultPrice set by applySelectedUnit
     * as the sale price, and flags for continuous scanning of sale serial numbers.
     */
    final void openSnScan(Map<String, Object> hasSelected, int position, EditText amountEdit, ViewHolder viewHolder, View v) {
        String productId = hasSelected.get(PARAM_ProductId).toString();
        JSONObject productObject = new JSONObject(hasSelected);
        MerchandiseSaleSelectListActivity.productId = productId;
        MerchandiseSaleSelectListActivity.position = position;
        MerchandiseSaleSelectListActivity.buyCount = amountEdit.getText().toString();

        Intent intent = new Intent(
                WiseActions.SaleAddandIOoutScanSNCapture_Action);
        intent.putExtra("ScanHint", "请扫描商品 条形码/商品编号");

        intent.putExtra("ClassType", "addSale");

        JSONArray snArray = MerchandiseSaleSelectListActivity.getCurSelectedProductSn();
        if (snArray != null) {
            intent.putExtra("SNList", snArray.toString());
        }

        // 过滤取其他产品选择sn
        JSONArray snOtherArray = SaleAddActivity.filterSn(productId, snArray);
        if (snOtherArray != null) {
            intent.putExtra("OtherSelectedSn",
                    snOtherArray.toString());
            LogUtil.e("OtherSelectedSn",
                    snOtherArray.toString());
        }

        intent.putExtra("ProductObj", productObject.toString());
        intent.putExtra("ProductId", productId);
        intent.putExtra("SalePrice",
                BusiUtil.getValueFromMap(hasSelected, "DefaultPrice"));
        intent.putExtra("WarehouseId", warehouseId);
        intent.putExtra("IsBusiContinuousScan", true);
        intent.putExtra("IsScanSaleSN", true);
        MerchandiseSaleSelectListActivity.editingView = viewHolder.rootView;
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Lowers the quantity by one only while canShort is "1" and the value is above 1. For example,
     * "3" becomes "2" and "2.5" becomes 1.5 formatted with count digits, so a decimal can drop
     * below 1. The new count is checked before it is shown, and a failing check only shows a
     * toast. Any exception resets the quantity to "0". Every path pushes the result and refreshes
     * the button state.
     */
    final void decreaseCount(TextView canShort, EditText amountEdit, Map<String, Object> map, int position, EditText priceEdit, ViewHolder viewHolder, Button shortBtn, View v) {
        if ("1".equals(canShort.getText().toString())) {
            String curCount = amountEdit.getText().toString();

            try {
                if (StringUtil.isStringEmpty(curCount)) {
                    amountEdit.setText("0");
                } else {
                    if (StringUtil.strToDouble(curCount) > 1 && map != null) {
                        double unitRatio = 1;

                        String sn_type = getItem(position).get(PARAM_SN_MANAGE).toString();
                        int snCount = 0;
                        if (getItem(position).containsKey("SNList")) {
                            JSONArray curSnArray = (JSONArray) getItem(position).get("SNList");
                            if (curSnArray != null) {
                                snCount = curSnArray.length();
                            }
                        }
                        if (map.containsKey(PARAM_UnitRatio)) {
                            unitRatio = StringUtil.strToDouble(map.get(PARAM_UnitRatio).toString());
                        }
                        // Text without a point goes through Integer.parseInt, so a value the
                        // parser rejects lands in the catch and resets the quantity to "0".
                        String checkResult = MerchandiseSaleSelectListActivity.submitDataCheck(map.get(PARAM_ProductId).toString(), position,
                                priceEdit.getText().toString(), curCount.indexOf(".") > -1 ? StringUtil.doubleToStringForCount(Double.parseDouble(curCount) - 1, UserLoginInfo.getInstances().getCountDecimalDigits()) : "" + (Integer.parseInt(curCount) - 1), 1, viewHolder.rootView, StringUtil.StringToInt(sn_type), map, snCount, unitRatio);
                        if (checkResult.equals("true")) {
                            amountEdit.setTextColor(activity.getResources().getColor(R.color.detail_content));
                            if (curCount.indexOf(".") > -1) {
                                amountEdit.setText(StringUtil.doubleToStringForCount(Double.parseDouble(curCount) - 1, UserLoginInfo.getInstances().getCountDecimalDigits()));
                            } else {
                                amountEdit.setText("" + (Integer.parseInt(curCount) - 1));
                            }
                        } else {
                            AndroidUtil.showToastMessage(activity, checkResult, Toast.LENGTH_LONG);
                        }
                    }
                }
                MerchandiseSaleSelectListActivity.updatePerProductFor(
                        map.get(PARAM_ProductId).toString(),
                        priceEdit.getText().toString(),
                        amountEdit.getText().toString(), "", 1, false, "");
            } catch (Exception e) {
                amountEdit.setText("0");
                MerchandiseSaleSelectListActivity.updatePerProductFor(
                        map.get(PARAM_ProductId).toString(),
                        priceEdit.getText().toString(),
                        amountEdit.getText().toString(), "", 1, false, "");
            }
            boolean updateFlagButtonBoolean = updateShortButtonState(amountEdit, shortBtn);
            canShort.setText(updateFlagButtonBoolean ? "1" : "0");
        }
    }

    /**
     * Same as decreaseCount but upward, with no canShort gate and no fixed upper bound.
     * submitDataCheck alone decides whether +1 is allowed, for example against stock. Empty text
     * becomes "0", not 1.
     */
    final void increaseCount(EditText amountEdit, Map<String, Object> map, int position, EditText priceEdit, ViewHolder viewHolder, TextView canShort, Button shortBtn, View v) {
        String curCount = amountEdit.getText().toString();

        try {
            if (StringUtil.isStringEmpty(curCount)) {
                amountEdit.setText("0");
            } else {
                if (map != null) {
                    double unitRatio = 1;
                    String sn_type = getItem(position).get(PARAM_SN_MANAGE).toString();
                    int snCount = 0;
                    if (getItem(position).containsKey("SNList")) {
                        JSONArray curSnArray = (JSONArray) getItem(position).get("SNList");
                        if (curSnArray != null) {
                            snCount = curSnArray.length();
                        }
                    }
                    if (map.containsKey(PARAM_UnitRatio)) {
                        unitRatio = StringUtil.strToDouble(map.get(PARAM_UnitRatio).toString());
                    }
                    String checkResult = MerchandiseSaleSelectListActivity.submitDataCheck(map.get(PARAM_ProductId).toString(), position,
                            priceEdit.getText().toString(), curCount.indexOf(".") > -1 ? StringUtil.doubleToStringForCount(Double.parseDouble(curCount) + 1, UserLoginInfo.getInstances().getCountDecimalDigits()) : "" + (Integer.parseInt(curCount) + 1), 1, viewHolder.rootView, StringUtil.StringToInt(sn_type), map, snCount, unitRatio);
                    if (checkResult.equals("true")) {
                        amountEdit.setTextColor(activity.getResources().getColor(R.color.detail_content));
                        if (curCount.indexOf(".") > -1) {
                            amountEdit.setText(StringUtil.doubleToStringForCount(Double.parseDouble(curCount) + 1, UserLoginInfo.getInstances().getCountDecimalDigits()));
                        } else {
                            amountEdit.setText("" + (Integer.parseInt(curCount) + 1));
                        }
                    } else {
                        AndroidUtil.showToastMessage(activity, checkResult, Toast.LENGTH_LONG);
                    }
                }
            }
            MerchandiseSaleSelectListActivity.updatePerProductFor(
                    map.get(PARAM_ProductId).toString(),
                    priceEdit.getText().toString(),
                    amountEdit.getText().toString(), "", 1, false, "");
        } catch (Exception e) {
            amountEdit.setText("0");
            MerchandiseSaleSelectListActivity.updatePerProductFor(
                    map.get(PARAM_ProductId).toString(),
                    priceEdit.getText().toString(),
                    amountEdit.getText().toString(), "", 1, false, "");
        }
        boolean updateFlagButtonBoolean = updateShortButtonState(amountEdit, shortBtn);
        canShort.setText(updateFlagButtonBoolean ? "1" : "0");
    }

    /**
     * Returns false and shows the disabled background when the quantity is 1 or less, and true
     * otherwise. For example, "1" gives false and "1.5" gives true.
     */
    private boolean updateShortButtonState(EditText amountEdit, Button shortBtn) {
        boolean result = true;
        // 数量不大于1时，减少按钮不可用
        if (StringUtil.strToDouble(amountEdit.getText().toString()) <= 1) {
            shortBtn.setBackgroundResource(R.drawable.short_btn_false);
            result = false;
        } else {
            result = true;
            shortBtn.setBackgroundResource(R.drawable.short_btn_true);
        }
        return result;
    }


    /**
     * Shows the discount section, relabels the price as "discounted unit price (yuan)" and links
     * rate and price through the reference price in discountEdit's tag: price = rate × ref / 100
     * and rate = 100 × price / ref. It runs on each draw with discounts shown. Rows are fresh
     * views, so each pair of watchers is attached once per view.
     */
    private void bindDiscountFields(View view, EditText discountEdit, EditText priceEdit, String productId, String discount) {
        view.findViewById(R.id.include_discount).setVisibility(View.VISIBLE);
        TextView labelPrice = view.findViewById(R.id.tv_price_label);
        labelPrice.setText("折后单价(元)");


        // The rate is set before its watcher is attached, so the initial value does not recompute
        // the price.
        discountEdit.setText(discount);
        discountEdit.addTextChangedListener(new TextWatcher() {
            String mText = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String s1 = s.toString();
                /**
                 * 校验折扣率
                 */
                boolean checkResult = ProductUtils.validateAndAmendDiscountRate(discountEdit, s1, mText);
                if (checkResult) {
                    String refPrice = (String) discountEdit.getTag();
                    // With a zero reference price no price can be derived, so only the rate is
                    // stored.
                    if (StringUtil.strToDouble(refPrice) == 0) {
                        activity.updateDiscountDate(productId, s1);
                    } else {
                        /**
                         * 计算对应折后单价 并获取价格小数设置改变取值位数
                         * 更新折后单价
                         */
                        if (!discountRateUpdating) {
                            discountRateUpdating = true;
                            if (StringUtil.isStringNotEmpty(s1)) {
                                double priceAfterDiscount = DoubleUtil.div(DoubleUtil.mul(s1, refPrice), 100);
                                String strPrice = DoubleUtil.getPriceStr(priceAfterDiscount, UserLoginInfo.getInstances().getPriceDecimalDigits());
                                if ((activity.getWindow().getCurrentFocus() != priceEdit)
                                        && !discountPriceUpdating) {
                                    priceEdit.setText(strPrice);
                                }
                            } else {
                                priceEdit.setText(DoubleUtil.getPriceStr(0, UserLoginInfo.getInstances().getPriceDecimalDigits()));
                            }
                        }
                        mText = s1;

                        /**
                         * 更新折扣率
                         */
                        activity.updateDiscountDate(productId, s1);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Lowered only after the change has finished, including any nested setText it
                // triggered on the price field.
                discountRateUpdating = false;
            }
        });
        priceEdit.addTextChangedListener(new TextWatcher() {
            String mText = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String s1 = s.toString();
                String refPrice = (String) discountEdit.getTag();
                // Reverse direction: price 170 over reference 200 gives 100 × 0.85 = 85. It is
                // skipped when the reference is zero, when the rate field has focus, or while a
                // rate change is being applied.
                if (StringUtil.strToDouble(refPrice) != 0) {
                    if (!discountPriceUpdating) {
                        discountPriceUpdating = true;
                        if (StringUtil.isStringNotEmpty(s1)) {
                            String strDiscount = StringUtil.doubleToString(DoubleUtil.mul(100, DoubleUtil.div(s1, refPrice)));
                            if (activity.getWindow().getCurrentFocus() != discountEdit
                                    && !discountRateUpdating) {
                                discountEdit.setText(strDiscount);
                            }
                        }
                    }
                    mText = s1;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Lowered after the change so the next user edit of the price can update the rate
                // again.
                discountPriceUpdating = false;
            }
        });
    }
}
