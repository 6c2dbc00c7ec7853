/*
 * Builds and caches the row views of the merchandise transfer selection list. Each position's view
 * is inflated once and filled from the product map: name, properties, stock with colour
 * thresholds, SN icon, image and search-only details. It is restored to its checked state from the
 * activity's selection and wired to click, quantity and serial listeners. Later calls return the
 * view cached in the superclass's selected list. The listeners share this adapter's activity, SN
 * flag and warehouse id, plus the row's hidden can_short view.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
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
import com.obbedor.app.core.config.LoginSession;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.transfer.MerchandiseTransferSelectListActivity;

import java.util.List;
import java.util.Map;

public class TransferListAdapter extends SelectedItemAdapter {
    /**
     * Keys into the product maps of the list; listeners in this package read them as mutable
     * statics.
     */
    public static String productIdKey = "ProductId";
    public static String productCodeKey = "ProductCode";
    public static String productNameKey = "ProductName";
    public static String productUnitKey = "ProductUnit";
    public static String productUnitNameKey = "ProductUnitName";
    public static String curStoreCountKey = "CurStoreCount";
    public static String productCostPriceKey = "ProductCostPrice";
    public static String productSalePriceKey = "ProductSalePrice";
    public static String storeWarningKey = "StoreWarnning";
    public static String productFormKey = "ProductForm";
    public static String classNameKey = "ClassName";
    public static String strPropertyValueKey = "StrPropertyValue";
    public static String avgCostPriceStrKey = "AvgCostPriceStr";
    public static String initStockCountKey = "InitStockCount";
    public static String initStockAmtKey = "InitStockAmt";
    public static String isDecimalKey = "IsDecimal";
    public static String lowSalePriceKey = "LowSalePrice";
    public static String lowStockCountKey = "LowStockCount";
    public static String highStockCountKey = "HighStockCount";
    public static String snManageKey = "SNManage";
    public static String propertyListKey = "PropertyList";
    public static String productImgKey = "ProductImg";
    public static String productRemarkKey = "ProductRemark";
    public static String barCodeKey = "BarCode";
    public static String lowerStockKey = "LowerStock";
    public static String highStockKey = "HighStock";

    /**
     * Set in the constructor; listeners use it for resources, toasts and starting the serial
     * picker.
     */
    MerchandiseTransferSelectListActivity transferActivity = null;

    public ImageView placeholderImage = null;
    public View placeholderView = null;

    /**
     * When false, rows hide the select-serial button and a row click never opens the serial
     * picker.
     */
    boolean snEnabled = false;
    String warehouseId = "";

    /**
     * One loader per adapter, used to load product images with the no-photo drawable as fallback.
     */
    AsyncImageLoader imageLoader = null;

    /**
     * The activity must be a MerchandiseTransferSelectListActivity or the cast throws
     * ClassCastException; the resource id given to the superclass is 0.
     */
    public TransferListAdapter(Activity activity, List items,
                               boolean isSnEnabled, String warehouseId) {
        super(activity, 0, items);
        transferActivity = (MerchandiseTransferSelectListActivity) activity;
        snEnabled = isSnEnabled;
        this.warehouseId = warehouseId;
        imageLoader = new AsyncImageLoader(activity);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        SnItemHolder holder = null;

        View view = null;
        // Views are cached per position in selected, and convertView is never used. A cached row
        // keeps its view, listeners and captured position for the adapter's lifetime: position 2
        // with three cached holders returns holder 2's view unchanged.
        if (position < selected.size()) {
            holder = (SnItemHolder) selected.get(position);
            view = holder.getView(); // 获取到当前Holder的View
        } else {
            view = ((Activity) getContext()).getLayoutInflater().inflate(
                    R.layout.merchandise_transfer_select_list_item, null);

            holder = new SnItemHolder();
            holder.setView(view);

            // Adding at index position succeeds only when position equals the list size. Asked for
            // position 5 with 3 cached, it throws, the exception is swallowed, and the row is
            // built but not cached, so it is rebuilt on each call.
            try {
                selected.add(position, holder);
            } catch (Exception e) {
            }

            final Map product = (Map) getItem(position);

            // Product type 2 hides the property line.
            if (2 == AppCommonHelper.getProductType()) {
                view.findViewById(R.id.property_line).setVisibility(View.GONE);
            }

            TextView name = (TextView) view.findViewById(R.id.product_name);
            name.setText(FormatUtil.orUnknown(product.get(productNameKey).toString()));

            TextView attribute = (TextView) view.findViewById(R.id.attribute);
            attribute.setText(FormatUtil.orUnknown(AppCommonHelper.filterEmptyItems("" + product.get(propertyListKey))));

            // 规格型号
            TextView product_form = (TextView) view.findViewById(R.id.product_form);
            product_form.setText(FormatUtil.orUnknown("" + product.get(productFormKey)));

            TextView stockCountLabel = (TextView) view.findViewById(R.id.stockCount_label);
            // With IsOpenIO 1 or multiple warehouses the stock is labelled as available stock
            // instead of stock quantity.
            if (BaseActivity.IsOpenIO == 1 || LoginSession.getInstance().isOpenMultiWarehouse()) {
                stockCountLabel.setText("可用库存：");
            } else {
                stockCountLabel.setText("库存数量：");
            }

            TextView stockCount = (TextView) view.findViewById(R.id.stockCount);
            TextView unitName = (TextView) view.findViewById(R.id.unit_name);
            unitName.setText(product.containsKey(productUnitNameKey) ? product.get(productUnitNameKey).toString() : "");


            // The numeric value drives the colour thresholds below. The display text defaults to
            // "0" and shows two decimals when IsDecimal is "1", otherwise integer formatting.
            double stockCountDouble = FormatUtil.parseDoubleSafe(AppCommonHelper.getMapString(
                    product, TransferListAdapter.curStoreCountKey));
            String stockCountText = FormatUtil.orDefault(AppCommonHelper.getMapString(product, TransferListAdapter.curStoreCountKey), "0");
            stockCount.setText(AppCommonHelper.getMapString(
                    product, TransferListAdapter.isDecimalKey).equals("1")
                    ? FormatUtil.formatTwoDecimals(FormatUtil.parseDoubleSafe(stockCountText)) : FormatUtil.formatIntegerString(stockCountText));
            // Stock below LowerStock turns red and above HighStock orange, so stock 3 with
            // LowerStock 5 is red; each check runs only when its key exists.
            if (product.containsKey(lowerStockKey) && stockCountDouble < FormatUtil.parseDoubleSafe(AppCommonHelper.getMapString(product, lowerStockKey)))
                stockCount
                        .setTextColor(transferActivity.getResources().getColor(R.color.red));
            if (product.containsKey(highStockKey) && stockCountDouble > FormatUtil.parseDoubleSafe(AppCommonHelper.getMapString(product, highStockKey)))
                stockCount
                        .setTextColor(transferActivity.getResources().getColor(R.color.orange));

            // The SN icon shows only when SNManage is present and parses to a non-zero value.
            if (product.containsKey(snManageKey)) {
                if (FormatUtil.parseIntSafe("" + product
                        .get(snManageKey)) != 0) {
                    view.findViewById(R.id.sn_icon)
                            .setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.sn_icon)
                            .setVisibility(View.GONE);
                }
            } else
                view.findViewById(R.id.sn_icon).setVisibility(View.GONE);

            if (BaseActivity.isHidePicture) {
                view.findViewById(R.id.product_image_ll).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.product_image_ll).setVisibility(View.VISIBLE);
                ImageView productImage = (ImageView) view
                        .findViewById(R.id.product_image);

                String picURL = "";
                if (product.containsKey(productImgKey)) {
                    picURL = product.get(productImgKey).toString();
                }

                // Without valid URL text, no click handler is set and no load runs, so the image
                // view stays as inflated.
                if (FormatUtil.isValidText(picURL)) {
                    productImage.setOnClickListener(new ProductImageClickListener9(this, product));

                    imageLoader.loadDrawableByPicasso(productImage, picURL, R.drawable.no_photo);

                }
            }

            // Code, bar code and remark rows appear only while the activity has a search key; the
            // product code is read without a key check, the other two fall back to "".
            if (FormatUtil.isValidText(MerchandiseTransferSelectListActivity.SearchKey)) {
                view.findViewById(R.id.product_no_ll).setVisibility(View.VISIBLE);
                view.findViewById(R.id.bar_code_ll).setVisibility(View.VISIBLE);
                view.findViewById(R.id.remark_ll).setVisibility(View.VISIBLE);
                TextView productNo = (TextView) view.findViewById(R.id.product_no);
                TextView barCode = (TextView) view.findViewById(R.id.bar_code);
                TextView remark = (TextView) view.findViewById(R.id.remark);
                productNo.setText(FormatUtil.orUnknown((product.get(productCodeKey).toString())));
                barCode.setText(FormatUtil.orUnknown((product.containsKey(barCodeKey) ? product.get(barCodeKey).toString() : "")));
                remark.setText(FormatUtil.orUnknown((product.containsKey("ProductRemark") ? product.get("ProductRemark").toString() : "")));
            } else {
                view.findViewById(R.id.product_no_ll).setVisibility(View.GONE);
                view.findViewById(R.id.bar_code_ll).setVisibility(View.GONE);
                view.findViewById(R.id.remark_ll).setVisibility(View.GONE);
            }

            final EditText tranCount = (EditText) view.findViewById(R.id.amount);
            final ImageView imageview = (ImageView) view
                    .findViewById(R.id.check_icon);
            final LinearLayout lila = (LinearLayout) view
                    .findViewById(R.id.more_info);

            // A product already in the activity's selection is shown expanded and checked, with
            // its stored TranCount restored. This runs before the text watcher is attached below,
            // so the restore does not reach the watcher.
            if (product != null) {
                Map item = MerchandiseTransferSelectListActivity
                        .isProductChecked(product.get(productIdKey).toString());
                if (item != null) {
                    lila.setVisibility(View.VISIBLE);
                    holder.setVisibility(View.VISIBLE);
                    imageview.setImageResource(R.drawable.class_check);

                    tranCount.setText(item.get("TranCount").toString());
                }
            }

            LinearLayout listMain = (LinearLayout) view
                    .findViewById(R.id.list_main);
            // The row click captures the quantity field and row view for validation and the serial
            // picker.
            listMain.setOnClickListener(new RowCheckClickListener(this, lila, imageview, holder, product, position, tranCount, view));

            final Button shortBtn = (Button) view.findViewById(R.id.short_btn);// 减号
            final Button plusBtn = (Button) view.findViewById(R.id.plus_btn);

            // SN序列号:如果是启用SN序列号的，设置为显示选择序列号按钮
            final Button selectSnBtn = ((Button) view
                    .findViewById(R.id.must_add_sn_btn));
            selectSnBtn.setText("选择序列号");
            // Without SN, only the select-serial button is hidden; plus, minus and the field's
            // focusability stay as inflated.
            if (!snEnabled) {
                // 未开启序列号
                selectSnBtn.setVisibility(View.GONE);

            } else {
                // 启用序列号的：按单个且IsOpenIO为0时显示选择序列号按钮，否则显示加减号和数量框
                int snType = FormatUtil.parseIntSafe(""
                        + product.get(snManageKey));
                // SN type 0 keeps the quantity controls. Type 1 with IsOpenIO 0 relies on the
                // picker, so the field becomes unfocusable and plus and minus disappear. Any other
                // case keeps the quantity controls.
                if (snType == 0) {
                    // 按数量的
                    selectSnBtn.setVisibility(View.GONE);

                    shortBtn.setVisibility(View.VISIBLE);
                    tranCount.setFocusable(true);
                    plusBtn.setVisibility(View.VISIBLE);

                } else if (snType == 1 && BaseActivity.IsOpenIO == 0) {
                    // 按单个的
                    selectSnBtn.setVisibility(View.VISIBLE);

                    tranCount.setFocusable(false);

                    shortBtn.setVisibility(View.GONE);
                    plusBtn.setVisibility(View.GONE);
                } else {
                    selectSnBtn.setVisibility(View.GONE);

                    shortBtn.setVisibility(View.VISIBLE);
                    tranCount.setFocusable(true);
                    plusBtn.setVisibility(View.VISIBLE);
                }
                // Attached in every SN-enabled case, even when the button is hidden.
                selectSnBtn.setOnClickListener(new SnSelectClickListener(this, product, position, tranCount, view));

            }

            // This hidden text view carries the "1"/"0" can-decrease state shared by the minus,
            // plus and watcher listeners.
            final TextView flag = (TextView) view.findViewById(R.id.can_short);

            // 可能减
            boolean flag2 = refreshShortButton(tranCount, shortBtn);
            // Seeded from the initial or restored quantity so the first minus click is gated
            // correctly.
            flag.setText(flag2 ? "1" : "0");// 是否可减号

            shortBtn.setOnClickListener(new QuantityMinusListener(this, flag, tranCount, product, position, view, shortBtn));

            plusBtn.setOnClickListener(new QuantityPlusListener(this, tranCount, product, position, view, flag, shortBtn));

            String isdecimal = AppCommonHelper.getMapString(product, TransferListAdapter.isDecimalKey);
            String unitNameIsAlone = AppCommonHelper.getMapString(product, TransferListAdapter.productUnitNameKey);
            // IsDecimal and the unit name are read from the map here and passed to the watcher as
            // strings.
            tranCount.addTextChangedListener(new QuantityTextWatcher6(this, tranCount, isdecimal, unitNameIsAlone, product, flag, shortBtn));


            // Focus changes go to QuantityFocusListener2 with the same product, position and row
            // view.
            tranCount.setOnFocusChangeListener(new QuantityFocusListener2(this, product, tranCount, position, view));
        }

        // Returns either the cached view or the new one; a row whose add was swallowed is rebuilt
        // on every call.
        return view;
    }

    /**
     * Returns false and sets the disabled drawable when the value is 1 or less, as with "1" or
     * "0.5". A value above 1, such as "1.5", gets the enabled drawable and true. Callers write the
     * result into the row's can_short view.
     */
    final boolean refreshShortButton(EditText tranCount, Button shortBtn) {
        boolean shownFlag;
        if (FormatUtil.parseDoubleSafe(tranCount.getText()
                .toString()) <= 1) {
            shortBtn
                    .setBackgroundResource(R.drawable.short_btn_false);
            shownFlag = false;
        } else {
            shownFlag = true;
            shortBtn
                    .setBackgroundResource(R.drawable.short_btn_true);
        }
        return shownFlag;
    }

}
