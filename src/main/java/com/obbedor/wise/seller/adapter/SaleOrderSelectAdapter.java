/*
 * Builds each row of the sale-order product picker from a product map. Each row reflects whether
 * the product is already in MerchandiseSaleOrderSelectList's selected set. Each row also gets
 * listeners that read and update that set. The listeners capture the row's views, map and
 * position. updateShortButton is shared with them to keep the minus button and its hidden "1"/"0"
 * flag text in step with the quantity. Much of the display depends on static fields of the list
 * activity and BaseActivity, such as the sale type, search key, serial and picture switches, and
 * feature flags.
 */
package com.obbedor.wise.seller.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.order.MerchandiseSaleOrderSelectList;

import java.util.List;
import java.util.Map;

public class SaleOrderSelectAdapter extends SelectedItemAdapter {
    /**
     * When present in a product map, this key's value is shown as the unit name and passed to the
     * stock formatter as the old unit.
     */
    public static String oldUnitNameKey = "OldSaleUnitName";

    /**
     * Set by casting the constructor's context, so creating the adapter from any other Activity
     * throws ClassCastException.
     */
    MerchandiseSaleOrderSelectList listActivity = null;
    public ImageView productImage = null;
    private AsyncImageLoader imageLoader = null;
    /**
     * Set by PriceTextWatcher3 after each price edit.
     */
    boolean amountEdited = false;
    /**
     * Customer name forwarded to the price-type screen and to the recent price and unit query.
     */
    String contactName = "";
    public SaleOrderSelectAdapter(Activity context, List objs,String contactName) {
        super(context, 0, objs);
        this.listActivity = (MerchandiseSaleOrderSelectList)context;
        this.imageLoader = new AsyncImageLoader(context);
        this.contactName = contactName;
    }

    /**
     * 更新短按钮的状态
     *
     * @param amountText
     * @param short_button
     */
    final boolean updateShortButton(EditText amountText, ImageView short_button) {

        // A value of 1 or less, such as "1" or "0.5", shows the disabled image and returns false;
        // "1.01" enables the button and returns true.
        double doubleAmount = FormatUtil.parseDoubleSafe(amountText.getText().toString());
        if (doubleAmount <= 1) {
            short_button.setImageResource(R.drawable.short_btn_false);
            return false;
        } else {
            short_button.setImageResource(R.drawable.short_btn_true);
            return true;
        }
    }

    @Override
    @SuppressLint("ResourceAsColor")
	@SuppressWarnings({"unused", "unchecked" })
    public View getView(final int position, final View convertView, ViewGroup parent) {
        View listItem = null;
        LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();

        // A new row is inflated on every call and convertView is not reused, so no listener from
        // an earlier row stays attached to this row's fields.
        listItem = inflater.inflate(R.layout.merchandise_sale_order_select_list_item, null);
        // Product type 2 hides the property line.
        if(2 == AppCommonHelper.getProductType()){
            listItem.findViewById(R.id.property_line).setVisibility(View.GONE);
        }

        final Map map = (Map) getItem(position);

        ((TextView)listItem.findViewById(R.id.product_name)).setText(FormatUtil.orUnknown(map.get("ProductName").toString()));
        ((TextView)listItem.findViewById(R.id.attribute)).setText(FormatUtil.orUnknown(AppCommonHelper.filterEmptyItems(""+map.get("PropertyList"))));
        ((TextView)listItem.findViewById(R.id.product_form)).setText(FormatUtil.orUnknown("" + map.get("ProductForm")));
        TextView refer_price = (TextView)listItem.findViewById(R.id.refer_price);
        TextView refer_price_label = (TextView)listItem.findViewById(R.id.refer_price_label);
        EditText price = (EditText)listItem.findViewById(R.id.price);
        // Sale mode prefills the price with ProductSalePrice under the retail flag; the other mode
        // uses PFPrice under the wholesale flag. With the flag off, the reference price and its
        // label are hidden and the price field keeps its layout text.
        if(MerchandiseSaleOrderSelectList.isSaleType){
            if(AppCommonHelper.isInFeatureList(AppCommonHelper.RETAIL_PRICE_FLAG)){//零售价
                refer_price.setVisibility(View.VISIBLE);
                refer_price.setText(FormatUtil.formatCurrency("" + map.get("ProductSalePrice")));
                price.setText(FormatUtil.formatAmountRaw("" + map.get("ProductSalePrice")));
                refer_price_label.setText("零售价：");
            }else{
                refer_price_label.setVisibility(View.GONE);
                refer_price.setVisibility(View.GONE);
            }
        }else{
            if(AppCommonHelper.isInFeatureList(AppCommonHelper.WHOLESALE_PRICE_FLAG)){//批发价
                refer_price.setText(FormatUtil.formatCurrency("" + map.get("PFPrice")));
                price.setText(FormatUtil.formatAmountRaw("" + map.get("PFPrice")));
                refer_price_label.setText("批发价：");
            }else{
                refer_price_label.setVisibility(View.GONE);
                refer_price.setVisibility(View.GONE);
            }
        }

        //判断是否显示sn
        String SNManage = AppCommonHelper.getMapString(map, "SNManage");
        // The serial icon shows only when serials are on globally and SNManage is anything other
        // than "0".
        if(BaseActivity.isOpenSn && !"0".equals(SNManage)){
            listItem.findViewById(R.id.sn_icon).setVisibility(View.VISIBLE);
        }else{
            listItem.findViewById(R.id.sn_icon).setVisibility(View.GONE);
        }

        //判断是否显示商品图片
        if(BaseActivity.isHidePicture){
            listItem.findViewById(R.id.product_image_ll).setVisibility(View.GONE);
        }else{
            listItem.findViewById(R.id.product_image_ll).setVisibility(View.VISIBLE);
            ImageView product_image = (ImageView)listItem.findViewById(R.id.product_image);
            String img_path = "";
            // The click handler and image load are attached only for a usable path; otherwise the
            // image view stays as inflated.
            if(map.containsKey("ProductImg")) img_path = map.get("ProductImg").toString();
            if(FormatUtil.isValidText(img_path)) {
                product_image.setOnClickListener(new ProductImageClickListener7(this, map));
                imageLoader.loadDrawableByPicasso(product_image, img_path, R.drawable.no_photo);
            }
        }

        // While a search key is set, the code, bar code and remark lines are filled; a missing
        // BarCode or ProductRemark is passed to orUnknown as an empty string.
        if(FormatUtil.isValidText(MerchandiseSaleOrderSelectList.searchKey)){
            listItem.findViewById(R.id.bar_code_ll).setVisibility(View.VISIBLE);
            listItem.findViewById(R.id.product_no_ll).setVisibility(View.VISIBLE);
            listItem.findViewById(R.id.remark_ll).setVisibility(View.VISIBLE);

            TextView product_no = (TextView)listItem.findViewById(R.id.product_no);
            TextView bar_code = (TextView)listItem.findViewById(R.id.bar_code);
            TextView remark = (TextView)listItem.findViewById(R.id.remark);
            product_no.setText(FormatUtil.orUnknown(map.get("ProductCode").toString()));
            bar_code.setText(FormatUtil.orUnknown(map.containsKey("BarCode") ? map.get("BarCode").toString() : ""));
            remark.setText(FormatUtil.orUnknown(map.containsKey("ProductRemark") ? map.get("ProductRemark").toString() : ""));
        }else{
            listItem.findViewById(R.id.bar_code_ll).setVisibility(View.GONE);
            listItem.findViewById(R.id.product_no_ll).setVisibility(View.GONE);
            listItem.findViewById(R.id.remark_ll).setVisibility(View.GONE);
        }

        //单位选择展示
        if(MerchandiseSaleOrderSelectList.productHasMoreUnit.containsKey(map.get("ProductId").toString())
                && MerchandiseSaleOrderSelectList.productHasMoreUnit.get(map.get("ProductId").toString())){
            // Shown only when productHasMoreUnit maps this id to true; the containsKey check keeps
            // a missing entry from unboxing null.
            listItem.findViewById(R.id.unit_ll).setVisibility(View.VISIBLE);
        }

        //展示单位的问题
        if(map.containsKey(SaleOrderSelectAdapter.oldUnitNameKey))
            ((TextView)listItem.findViewById(R.id.unitName)).setText(map.get(SaleOrderSelectAdapter.oldUnitNameKey).toString());
        else
            ((TextView)listItem.findViewById(R.id.unitName)).setText(map.get("ProductUnitName").toString());

        final EditText amount = (EditText) listItem.findViewById(R.id.amount);
        final ImageView check_icon = (ImageView) listItem.findViewById(R.id.check_icon);

        final LinearLayout more_info = (LinearLayout) listItem.findViewById(R.id.more_info);
        if (map != null) {
            // A product already in the selected set gets its saved count, price and unit,
            // overriding the prefills above; otherwise the row starts collapsed with a quantity of
            // "1".
            Map selectedProduct = MerchandiseSaleOrderSelectList.isProductChecked(map.get("ProductId").toString());
            if (selectedProduct != null) {
                more_info.setVisibility(View.VISIBLE);
                check_icon.setImageResource(R.drawable.class_check);

                amount.setText(selectedProduct.get("SaleCount").toString());

                price.setText(selectedProduct.get("SalePrice").toString());
                if(selectedProduct.containsKey("ProductUnitName"))
                    ((TextView)listItem.findViewById(R.id.unitName)).setText(selectedProduct.get("ProductUnitName").toString());
            } else {
                more_info.setVisibility(View.GONE);
                check_icon.setImageResource(R.drawable.class_uncheck);
                amount.setText("1");
            }
        }

        ImageButton btn = (ImageButton) listItem.findViewById(R.id.btn);
        btn.setVisibility(View.VISIBLE);
        // The price-type picker reports back to the list activity under request code 101, and the
        // unit picker under 111.
        btn.setOnClickListener(new SelectPriceTypeClickListener(this, map, listItem, position));

        listItem.findViewById(R.id.select_unit_btn).setOnClickListener(new SelectUnitClickListener(this, map, listItem, position));
        LinearLayout list_main = (LinearLayout) listItem.findViewById(R.id.list_main);
        list_main.setOnClickListener(new ToggleItemClickListener(this, more_info, check_icon, map, position, amount, price));

        //减少数量按钮
        final ImageView short_button = (ImageView) listItem.findViewById(R.id.short_btn);
        ImageView plus_button = (ImageView) listItem.findViewById(R.id.plus_btn);

        TextView can_short = (TextView) listItem.findViewById(R.id.can_short);

        // Must run after the quantity is filled in, because it reads that field to set the initial
        // flag text.
        boolean canShort = updateShortButton(amount, short_button);
        can_short.setText(canShort ? "1" : "0");
        short_button.setOnClickListener(new DecreaseQuantityClickListener(this, can_short, amount, map, position, price, listItem, short_button));
        plus_button.setOnClickListener(new QuantityIncrementListener(this, amount, map, position, price, listItem, can_short, short_button));
        final String isDecimal = AppCommonHelper.getMapString(map, "IsDecimal");
        final String unitName = AppCommonHelper.getMapString(map, "ProductUnitName");
        // Watchers are added after the initial quantity and price texts are set, so those settings
        // do not fire them.
        amount.addTextChangedListener(new QuantityTextWatcher5(this, amount, isDecimal, unitName, map, price, can_short, short_button));
        amount.setOnFocusChangeListener(new QuantityFocusListener(this, map, amount, position, price, listItem));

        //商品价格失去焦点事件
        price.setOnFocusChangeListener(new PriceFocusListener3(this, map, price, position, amount, listItem));
        price.addTextChangedListener(new PriceTextWatcher3(this, price, map, amount));
        // Stock shows only when the map holds a single-warehouse count, formatted with UnitRatio
        // (default "1") between the current and old unit names.
        if(map.containsKey("SingleWarehouseStoreCount")){
            listItem.findViewById(R.id.stock_line).setVisibility(View.VISIBLE);
            TextView tv_stock = (TextView)listItem.findViewById(R.id.tv_stock);
            String SingleWarehouseStoreCount = AppCommonHelper.getMapString(map, "SingleWarehouseStoreCount");
            String oldUnitName = AppCommonHelper.getMapString(map, oldUnitNameKey);
            String ProductUnitName = AppCommonHelper.getMapString(map, "ProductUnitName");

            String unitRatio = "1";
            if(map.containsKey("UnitRatio")) unitRatio = AppCommonHelper.getMapString(map, "UnitRatio");
            tv_stock.setText(AppCommonHelper.formatQuantityPrice(unitRatio, ProductUnitName, oldUnitName, SingleWarehouseStoreCount, isDecimal));
        }else{
            listItem.findViewById(R.id.stock_line).setVisibility(View.GONE);
        }

        if(map.containsKey("UpdateAmount") && (boolean)map.get("UpdateAmount")){
            // Setting the same text again fires QuantityTextWatcher5 once for this row; the flag
            // is then cleared, so later rebuilds skip it.
            amount.setText(amount.getText().toString());
            map.put("UpdateAmount", false);
        }
        return listItem;
    }
}
