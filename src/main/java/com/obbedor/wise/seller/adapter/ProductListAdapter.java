/*
 * Builds the rows of the purchase product picker hosted by MerchandisePurchasedOrderSelectList,
 * one row per Map in the backing list, read through the static key names below. getView inflates a
 * fresh row on every call and fills the product text, reference price, serial and image widgets.
 * It then restores amount and price from the activity's static selection when the product is
 * already chosen. Listener objects that capture the row's views and map handle interaction.
 * Tapping the row toggles selection. The minus and plus buttons share a hidden "1"/"0" text saying
 * whether decrement is allowed.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.buy.order.MerchandisePurchasedOrderSelectList;
import com.obbedor.wise.seller.activity.goods.sale.SaleReturnAddActivity;

import java.util.List;
import java.util.Map;

public class ProductListAdapter extends SelectedItemAdapter {
    MerchandisePurchasedOrderSelectList selectActivity = null;
    /**
     * Keys of each row Map; ProductId identifies a product in the activity's selection.
     */
    public static String productIdKey = "ProductId";
    public static String productCodeKey = "ProductCode";
    public static String productNameKey = "ProductName";
    public static String unitKey = "ProductUnit";
    public static String unitNameKey = "ProductUnitName";

    public static String curStoreCountKey = "CurStoreCount";
    public static String costPriceKey = "ProductCostPrice";
    public static String salePriceKey = "ProductSalePrice";
    public static String storeWarningKey = "StoreWarnning";
    public static String productFormKey = "ProductForm";
    public static String classNameKey = "ClassName";
    public static String propertyValueKey = "StrPropertyValue";
    public static String avgCostPriceKey = "AvgCostPriceStr";
    public static String initStockCountKey = "InitStockCount";
    public static String initStockAmtKey = "InitStockAmt";
    public static String isDecimalKey = "IsDecimal";
    public static String lowSalePriceKey = "LowSalePrice";
    public static String lowerStockKey = "LowerStock";
    public static String highStockKey = "HighStock";
    public static String snManageKey = "SNManage";
    /**
     * Holds the same string as snManageKey, so both names read the same entry.
     */
    public static String snManageKeyAlt = "SNManage";
    public static String propertyListKey = "PropertyList";

    public static String saleOrBuyCountKey = "SaleOrBuyCount";
    public static String pfPriceKey = "PFPrice";
    public static String barCodeKey = "BarCode";
    public static String remarkKey = "ProductRemark";
    public static String imageKey = "ProductImg";

    public ImageView productImage = null;

    public View headerView = null;
    /**
     * Same list handed to the superclass; getItemMap reads positions from it.
     */
    List items = null;
    AsyncImageLoader imageLoader = null;
    private String mode = "";
    /**
     * When true, counts read from maps are reformatted with formatTwoDecimals.
     */
    private boolean decimalMode = false;

    /**
     * Returns the row Map itself, so callers cast the result to Map.
     */
    @Override
    public Object getItem(int position) {
        return getItemMap(position);
    }

    public ProductListAdapter(Activity act, List items, String mode) {
        super(act, 0, items);
        // The cast requires the host activity to be a MerchandisePurchasedOrderSelectList; any
        // other Activity throws ClassCastException here.
        selectActivity = (MerchandisePurchasedOrderSelectList) act;
        this.items = items;
        this.imageLoader = new AsyncImageLoader(act);
        this.mode = mode;
    }

    /**
     * ProductName must be present, since toString() on a missing entry throws
     * NullPointerException; form and property list go through "" + concatenation, which turns a
     * missing entry into the text "null" before orUnknown sees it.
     */
    private void bindProductInfo(View rowView, Map itemMap) {
        TextView productName = (TextView) rowView.findViewById(R.id.product_name);
        TextView productForm = (TextView) rowView.findViewById(R.id.product_form);
        TextView attribute = (TextView) rowView.findViewById(R.id.attribute);
        productForm.setText(FormatUtil.orUnknown("" + itemMap.get(productFormKey)));
        attribute.setText(FormatUtil.orUnknown(AppCommonHelper.filterEmptyItems("" + itemMap.get(propertyListKey))));
        productName.setText(FormatUtil.orUnknown(itemMap.get(productNameKey).toString()));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
        // convertView is ignored, so every call inflates a new row and attaches new listeners; no
        // state carries over from a recycled view.
        View rowView = inflater.inflate(R.layout.merchandise_purchased_order_select_list_item, null);
        final Map itemMap = getItemMap(position);

        bindProductInfo(rowView, itemMap);

        String curStoreCount = AppCommonHelper.getMapString(itemMap, curStoreCountKey);
        if (decimalMode) {
            curStoreCount = FormatUtil.formatTwoDecimals(FormatUtil.parseDoubleSafe(curStoreCount));
        }
        TextView refer_price_label = (TextView) rowView.findViewById(R.id.refer_price_label);
        TextView refer_price = (TextView) rowView.findViewById(R.id.refer_price);
        // The FLAG_3 feature controls both this reference purchase price line and whether the
        // price field is prefilled from the cost price below.
        if (AppCommonHelper.isInFeatureList(AppCommonHelper.FLAG_3)) {
            rowView.findViewById(R.id.refer_price_ll).setVisibility(View.VISIBLE);
            refer_price.setVisibility(View.VISIBLE);
            refer_price_label.setText("参考进货价：");
            refer_price.setText(FormatUtil.formatCurrency("" + itemMap.get(costPriceKey)));
        } else {
            rowView.findViewById(R.id.refer_price_ll).setVisibility(View.GONE);
            refer_price.setVisibility(View.GONE);
        }

        // The serial icon shows only when SNManage is present and parses to a non-zero int; for
        // example, "1" shows it and "0" hides it.
        if (itemMap.containsKey(snManageKeyAlt)) {
            if (FormatUtil.parseIntSafe("" + itemMap.get(snManageKeyAlt)) != 0) {
                rowView.findViewById(R.id.sn_icon).setVisibility(View.VISIBLE);
            } else {
                rowView.findViewById(R.id.sn_icon).setVisibility(View.GONE);
            }
        } else {
            rowView.findViewById(R.id.sn_icon).setVisibility(View.GONE);
        }

        // The global isHidePicture switch hides the image column for every row.
        if (BaseActivity.isHidePicture) {
            rowView.findViewById(R.id.product_image_ll).setVisibility(View.GONE);
        } else {
            rowView.findViewById(R.id.product_image_ll).setVisibility(View.VISIBLE);
            ImageView imageView = (ImageView) rowView.findViewById(R.id.product_image);

            String imgUrl = "";
            if (itemMap.containsKey("ProductImg")) {
                imgUrl = itemMap.get("ProductImg").toString();
            }

            // A click listener is attached only with a usable URL; without one the placeholder is
            // shown and taps do nothing.
            if (FormatUtil.isValidText(imgUrl)) {
                imageView.setOnClickListener(new ProductImageClickListener5(this, itemMap));
                imageLoader.loadDrawableByPicasso(imageView, imgUrl, R.drawable.no_photo);
            } else {
                imageView.setImageResource(R.drawable.no_photo);
            }
        }

        boolean isShowProductCode = false;

        // Code, bar code and remark are shown only while the activity's static SearchKey holds
        // valid text.
        if (FormatUtil.isValidText(MerchandisePurchasedOrderSelectList.SearchKey)) {
            rowView.findViewById(R.id.product_no_ll).setVisibility(View.VISIBLE);
            rowView.findViewById(R.id.bar_code_ll).setVisibility(View.VISIBLE);
            rowView.findViewById(R.id.remark_ll).setVisibility(View.VISIBLE);
            isShowProductCode = true;
        } else {
            rowView.findViewById(R.id.product_no_ll).setVisibility(View.GONE);
            rowView.findViewById(R.id.bar_code_ll).setVisibility(View.GONE);
            rowView.findViewById(R.id.remark_ll).setVisibility(View.GONE);
        }

        if (isShowProductCode) {
            TextView productNo = (TextView) rowView.findViewById(R.id.product_no);
            TextView bar_code = (TextView) rowView.findViewById(R.id.bar_code);
            TextView remark = (TextView) rowView.findViewById(R.id.remark);
            // ProductCode must be present here; bar code and remark fall back to an empty string
            // when their key is missing.
            productNo.setText(FormatUtil.orUnknown(itemMap.get(productCodeKey).toString()));

            String bar = "";
            if (itemMap.containsKey(barCodeKey)) {
                bar = itemMap.get(barCodeKey).toString();
            }
            bar_code.setText(FormatUtil.orUnknown(bar));

            bar = "";
            if (itemMap.containsKey("ProductRemark")) {
                bar = itemMap.get("ProductRemark").toString();
            }
            remark.setText(FormatUtil.orUnknown(bar));
        }

        final ImageView checkIcon = (ImageView) rowView.findViewById(R.id.check_icon);
        final LinearLayout more_info = (LinearLayout) rowView.findViewById(R.id.more_info);

        final EditText amountEdit = (EditText) rowView.findViewById(R.id.amount);
        final EditText priceEdit = (EditText) rowView.findViewById(R.id.price);
        // The price is prefilled only when the cost price key exists, is valid text, parses to a
        // non-zero number and FLAG_3 is on; a cost of "0" falls to the else branch.
        if (itemMap.containsKey(costPriceKey) && FormatUtil.isValidText(itemMap.get(costPriceKey) + "") && 0 != FormatUtil.parseDoubleSafe(itemMap.get(costPriceKey).toString()) && AppCommonHelper.isInFeatureList(AppCommonHelper.FLAG_3)) {
            priceEdit.setText(FormatUtil.formatAmountRaw(FormatUtil.parseDoubleSafe(itemMap.get(costPriceKey).toString()) + ""));
        } else {
            priceEdit.setText(FormatUtil.formatAmountRaw(""));
        }

        if (itemMap != null) {
            // isProductChecked returns the saved selection entry for this ProductId, or null; a
            // saved entry opens the row expanded, and its values replace the prefilled price.
            Map item = MerchandisePurchasedOrderSelectList.isProductChecked(itemMap.get(productIdKey).toString());
            if (item != null) {
                more_info.setVisibility(View.VISIBLE);
                checkIcon.setImageResource(R.drawable.class_check);
                // When the selection was started for SaleReturnAddActivity, the saved entry uses
                // ReturnCount and ReturnPrice, otherwise BuyCount and BuyPrice; the keys must
                // exist or toString() throws.
                if (MerchandisePurchasedOrderSelectList.className.equals(SaleReturnAddActivity.class.getName())) {
                    String returnCount = item.get("ReturnCount").toString();
                    if (decimalMode) {
                        returnCount = FormatUtil.formatTwoDecimals(FormatUtil.parseDoubleSafe(returnCount));
                    }
                    amountEdit.setText(returnCount);
                    priceEdit.setText(item.get("ReturnPrice").toString());
                } else {
                    String buyCount = item.get("BuyCount").toString();
                    if (decimalMode) {
                        buyCount = FormatUtil.formatTwoDecimals(FormatUtil.parseDoubleSafe(buyCount));
                    }
                    amountEdit.setText(buyCount);
                    priceEdit.setText(item.get("BuyPrice").toString());
                }
            }
        }

        LinearLayout ll = (LinearLayout) rowView.findViewById(R.id.list_main);
        // Tapping the main area toggles selection through ItemToggleListener, which also shows or
        // hides more_info.
        ll.setOnClickListener(new ItemToggleListener(this, more_info, checkIcon, itemMap, position, amountEdit, priceEdit));

        // 减法
        final Button shortButton = (Button) rowView.findViewById(R.id.short_btn);
        Button plusButton = (Button) rowView.findViewById(R.id.plus_btn);

        final TextView canShort = (TextView) rowView.findViewById(R.id.can_short);
        boolean iscanshort = refreshShortButton(amountEdit, shortButton);
        // can_short holds "1" when refreshShortButton reports an amount above 1 and "0" otherwise;
        // both button listeners receive it together with the minus button.
        canShort.setText(iscanshort ? "1" : "0");
        shortButton.setOnClickListener(new DecreaseClickListener2(this, canShort, amountEdit, itemMap, priceEdit, shortButton));
        plusButton.setOnClickListener(new IncreaseClickListener2(this, amountEdit, itemMap, priceEdit, canShort, shortButton));

        Button mustAddSnButton = (Button) rowView.findViewById(R.id.must_add_sn_btn);
        LinearLayout ll_code_btn = (LinearLayout) rowView.findViewById(R.id.ll_code_btn);

        // Serial-entry controls are always hidden in this list, while the minus and plus buttons
        // and an editable amount are always offered.
        mustAddSnButton.setVisibility(View.GONE);
        ll_code_btn.setVisibility(View.GONE);

        shortButton.setVisibility(View.VISIBLE);
        amountEdit.setFocusable(true);
        plusButton.setVisibility(View.VISIBLE);

        // getMapString supplies IsDecimal and the unit name to the amount watcher.
        String isDecimal = AppCommonHelper.getMapString(itemMap, isDecimalKey);
        String productUnitName = AppCommonHelper.getMapString(itemMap, unitNameKey);

        // The amount and price fields each get a text watcher and a focus listener, each holding
        // this row's map and its two edit fields.
        amountEdit.addTextChangedListener(new QuantityTextWatcher3(this, amountEdit, isDecimal, productUnitName, itemMap, priceEdit, canShort, shortButton));

        amountEdit.setOnFocusChangeListener(new SerialQuantityFocusListener(this, itemMap, amountEdit, position, rowView, priceEdit));

        priceEdit.addTextChangedListener(new DecimalInputWatcher(this, position, itemMap, priceEdit, rowView, amountEdit));

        priceEdit.setOnFocusChangeListener(new ItemQuantityFocusListener(this, itemMap, amountEdit, priceEdit, position, rowView));

        return rowView;
    }

    public Map getItemMap(int position) {
        // Throws ClassCastException if the element is not a Map and IndexOutOfBoundsException for
        // a position outside the list.
        return (Map) items.get(position);
    }

    /**
     * Decrement is offered only above 1: "1" or "0.5" give false and the disabled background,
     * while "2" or "1.5" give true.
     */
    boolean refreshShortButton(EditText edit, Button shortButton) {
        String amount = edit.getText().toString();
        if (FormatUtil.parseDoubleSafe(amount) <= 1) {
            shortButton.setBackgroundResource(R.drawable.short_btn_false);
            return false;
        } else {
            shortButton.setBackgroundResource(R.drawable.short_btn_true);
            return true;
        }
    }
}
