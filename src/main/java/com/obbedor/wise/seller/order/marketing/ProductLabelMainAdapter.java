/*
 * Renders a list of product rows, one per map, showing several parts: the name with form and
 * specification properties, prices gated by permission, the image and serial-number marker, a
 * disabled or off-shelf overlay, and code, bar code and remark fields only while a search key is
 * set. Removal selection lives in the hosting ProductLabelMainActivity. Each bind reads
 * isRemoveState and the set from getSelectedToRemoveProductSet to draw check icons, and a row
 * click toggles the product id in that same set. Every bind inflates a fresh view inside a
 * catch-all, so a malformed row only logs a stack trace and yields a partly filled view.
 */
package com.obbedor.wise.seller.order.marketing;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.ProductUtils;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.basedata.MerchandiseListActivity;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProductLabelMainAdapter extends ArrayAdapter<Map<String, Object>> {
    /**
     * 商品表中对应的列
     */
    public static String PARAM_CurCount = "CurCount";
    /**
     * Column keys into the row maps; getView reads most values through these, with a few literal
     * keys such as "ProductImg" and "ProductId".
     */
    public static String PARAM_ProductId = "ProductId";
    public static String PARAM_ProductState = "ProductState";
    public static String PARAM_ProductCode = "ProductCode";
    public static String PARAM_ProductName = "ProductName";
    public static String PARAM_ProductUnit = "ProductUnit";
    public static String PARAM_ProductUnitName = "ProductUnitName";
    public static String PARAM_CurStoreCount = "CurStoreCount";
    public static String PARAM_CurCountMobile = "CurCountMobile";
    public static String PARAM_ProductCostPrice = "ProductCostPrice";
    public static String PARAM_ProductSalePrice = "ProductSalePrice";
    public static String PARAM_StoreWarnning = "StoreWarnning";
    public static String PARAM_ProductForm = "ProductForm";
    public static String PARAM_ProductAttribute = "ProductAttibute";
    public static String PARAM_ClassName = "ClassName";
    public static String PARAM_StrPropertyValue = "StrPropertyValue";
    public static String PARAM_AvgCostPriceStr = "AvgCostPriceStr";
    public static String PARAM_InitStockCount = "InitStockCount";
    public static String PARAM_InitStockAmt = "InitStockAmt";
    public static String PARAM_LowStockCount = "LowStockCount";
    public static String PARAM_HighStockCount = "HighStockCount";
    public static String PARAM_PropertyList = "PropertyList";
    public static String PARAM_PropertyList1 = "Property1";
    public static String PARAM_BarCode = "BarCode";
    public static String PARAM_ProductRemark = "ProductRemark";
    public static String PARAM_ProductImg = "ProductImg";
    public static String PARAM_SNManage = "SNManage";
    public static String PARAM_IsSys = "IsSys";
    public static String PARAM_Ext1 = "Ext1";
    public static String PARAM_PFPrice = "PFPrice";
    public static String PARAM_IsShelf = "IsShelf";//是否上架
    public static String PARAM_ProductLabel = "ProductLabel";

    /**
     * Host activity: supplies colors, the remove-mode flag and the shared selection set.
     */
    ProductLabelMainActivity activity = null;
    AsyncImageLoader imageLoader = null;

    public ProductLabelMainAdapter(ProductLabelMainActivity activity,
                                   List<Map<String, Object>> list) {
        super(activity, 0, list);
        this.activity = activity;
        // The hide-picture flag is read once for the loader; getView checks it again on every bind
        // to decide whether the image block shows.
        imageLoader = new AsyncImageLoader(activity, BaseActivity.isHidePicture);
    }

    public View getView(int position, View convertView, final ViewGroup parent) {
        View rowView = null;
        try {
            // convertView is ignored and a new row is inflated each time, so every bind redraws
            // from the map and the activity's selection state.
            rowView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.item_product_label_main, null);
            final Map row = this.getItem(position);

            TextView productNameView = (TextView) rowView.findViewById(R.id.product_name);
            // The plain name set here is replaced a few lines below by the composed name built
            // from name, form and property list.
            productNameView.setText(row.get(PARAM_ProductName).toString());

            //获取商品名称+商品形态+规格属性
            String productName = ProductUtils.getProductNameWithSpecificationProperty(
                    BusiUtil.getValueFromMap(row, PARAM_ProductName),
                    BusiUtil.getValueFromMap(row, PARAM_ProductForm),
                    BusiUtil.getValueFromMap(row, PARAM_PropertyList)
            );


            productNameView.setText(productName);

            ProductUtils.getProductNameWithSpecificationProperty(
                    BusiUtil.getValueFromMap(row, ProductLabelMainAdapter.PARAM_ProductName),
                    BusiUtil.getValueFromMap(row, ProductLabelMainAdapter.PARAM_ProductForm),
                    BusiUtil.getValueFromMap(row, ProductLabelMainAdapter.PARAM_PropertyList)
            );
            //参考售价
            TextView refer_price_label_tv = (TextView) rowView.findViewById(R.id.refer_price_label);
            TextView refer_price_tv = (TextView) rowView.findViewById(R.id.refer_price);
            if (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {//权限控制是否可查看零售价
                refer_price_label_tv.setVisibility(View.VISIBLE);
                refer_price_tv.setVisibility(View.VISIBLE);
                // Concatenating with "" turns a missing price into the text "null" before
                // formatting instead of throwing.
                refer_price_tv.setText(StringUtil.parseMoneySplitView(row.get(PARAM_ProductSalePrice) + "", BaseActivity.MoneyDecimalDigits));
            } else {
                refer_price_label_tv.setVisibility(View.GONE);
                refer_price_tv.setVisibility(View.GONE);
            }

            //采购价/批发价
            if (BusiUtil.getProductType() == 51) {
                //通用进销存显示批发价
                TextView buy_price_tv = (TextView) rowView.findViewById(R.id.buy_price);
                if (BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {//权限控制是否可查看批发价
                    rowView.findViewById(R.id.buy_price_ll).setVisibility(View.VISIBLE);
                    TextView tvPFPrice = (TextView) rowView.findViewById(R.id.tv_buy_price_label);
                    tvPFPrice.setText("批发价：");
                    buy_price_tv.setText(StringUtil.parseMoneySplitView(row.get(PARAM_PFPrice) + "", BaseActivity.MoneyDecimalDigits));
                } else {
                    rowView.findViewById(R.id.buy_price_ll).setVisibility(View.GONE);
                }
            } else {
                //其他版本显示进货价
                TextView buy_price_tv = (TextView) rowView.findViewById(R.id.buy_price);
                if (BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)) {//权限控制是否可查看进货价
                    rowView.findViewById(R.id.buy_price_ll).setVisibility(View.VISIBLE);
                    buy_price_tv.setText(StringUtil.parseMoneySplitView(row.get(PARAM_ProductCostPrice) + "", BaseActivity.MoneyDecimalDigits));
                } else {
                    rowView.findViewById(R.id.buy_price_ll).setVisibility(View.GONE);
                }

            }
            //图片
            ImageView disable = (ImageView) rowView.findViewById(R.id.disable_img);
            // Parsed before the picture branch because it drives two places: sn_icon next to the
            // image when pictures show, and the disable overlay when they are hidden.
            int snManage = StringUtil.StringToInt(row.get(PARAM_SNManage).toString());
            if (BaseActivity.isHidePicture) {
                rowView.findViewById(R.id.product_image_ll).setVisibility(View.GONE);
            } else {
                rowView.findViewById(R.id.product_image_ll).setVisibility(View.VISIBLE);

                ImageView productImage = (ImageView) rowView.findViewById(R.id.product_image);
                String imgUrl = row.get("ProductImg").toString();

                // The tap handler is attached even for an empty URL; in that case only the image
                // load is skipped, and the view stays as inflated.
                productImage.setOnClickListener(v -> showProductImage(imgUrl, v));
                if (StringUtil.isStringNotEmpty(imgUrl))
                    imageLoader.loadDrawableByPicasso(productImage, imgUrl, R.drawable.no_photo);
                ImageView sn_icon = (ImageView) rowView.findViewById(R.id.sn_icon);
                if (BaseActivity.isOpenSn && snManage != 0) {
                    sn_icon.setVisibility(View.VISIBLE);
                } else {
                    sn_icon.setVisibility(View.GONE);
                }
            }
            // A missing or non-numeric ProductState makes parseInt throw, since a missing value
            // becomes "null". The catch below then returns the row with name, prices and image
            // bound, but without state colors, search fields or the click handler.
            int productState = Integer.parseInt(row.get(PARAM_ProductState) + "");

            //商品编码，条码，备注
            TextView productCode = (TextView) rowView.findViewById(R.id.product_no);
            TextView barCode = (TextView) rowView.findViewById(R.id.bar_code);
            TextView remark = (TextView) rowView.findViewById(R.id.remark);

            TextView no = (TextView) rowView.findViewById(R.id.product_no_label);
            TextView bar = (TextView) rowView.findViewById(R.id.bar_code_label);
            TextView rem = (TextView) rowView.findViewById(R.id.remark_label);

            // State 0 marks a disabled product: the overlay shows the disabled icon and all text
            // turns text_color_eight. The SN and off-shelf markers are set only in the other
            // branch, so a disabled product never shows them.
            if (productState == 0) {
                disable.setImageResource(R.drawable.disabled_icon);
                disable.setVisibility(View.VISIBLE);
                refer_price_label_tv.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                refer_price_tv.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                productNameView.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                productCode.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                barCode.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                remark.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                no.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                bar.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                rem.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
            } else {
                // INVISIBLE rather than GONE keeps the overlay's space in the layout when no
                // marker is shown.
                disable.setVisibility(View.INVISIBLE);
                productNameView.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                refer_price_label_tv.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                refer_price_tv.setTextColor(activity.getResources().getColor(R.color.green));
                productCode.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                barCode.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                remark.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                no.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                bar.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                rem.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                // With pictures hidden there is no sn_icon, so an SN-managed product shows its
                // marker through the disable overlay instead.
                if (BaseActivity.isHidePicture) {
                    if (BaseActivity.isOpenSn && snManage != 0) {
                        disable.setVisibility(View.VISIBLE);
                        disable.setImageResource(R.drawable.product_sn_icon);
                    } else {
                        disable.setVisibility(View.INVISIBLE);
                    }
                }
                //通用进销存版本处理商品的上下架
                String isShelf = row.get(PARAM_IsShelf).toString();

                // An empty IsShelf, or any value other than "1", counts as off the shelf. For type
                // 51 this replaces whatever the overlay held. For example, with pictures hidden,
                // SN on, snManage 1 and IsShelf "0", the row shows bg_not_shelf rather than the SN
                // icon.
                if (!StringUtil.isStringNotEmpty(isShelf) || !isShelf.equals("1")) { //1表示上架
                    if (BusiUtil.getProductType() == 51) {
                        disable.setVisibility(View.VISIBLE);
                        disable.setImageResource(R.drawable.bg_not_shelf);
                    }
                }

            }
            // The static SearchKey of MerchandiseListActivity decides whether the code, bar code
            // and remark rows appear; with no search they are hidden and their text is never set.
            if (StringUtil.isStringNotEmpty(MerchandiseListActivity.SearchKey)) {
                rowView.findViewById(R.id.product_no_ll).setVisibility(View.VISIBLE);
                rowView.findViewById(R.id.bar_code_ll).setVisibility(View.VISIBLE);
                rowView.findViewById(R.id.remark_ll).setVisibility(View.VISIBLE);
                productCode.setText(StringUtil.replaceNullStr(row.get(PARAM_ProductCode).toString()));
                barCode.setText(StringUtil.replaceNullStr(row.get(PARAM_BarCode).toString()));
                remark.setText(StringUtil.replaceNullStr(row.get(PARAM_ProductRemark).toString()));
            } else {
                rowView.findViewById(R.id.product_no_ll).setVisibility(View.GONE);
                rowView.findViewById(R.id.bar_code_ll).setVisibility(View.GONE);
                rowView.findViewById(R.id.remark_ll).setVisibility(View.GONE);
            }
            //设置选中状态
            ImageView ivSelectState = (ImageView) rowView.findViewById(R.id.iv_select_state);
            String productId = row.get("ProductId").toString();
            // The click handler captures the set returned here, so toggles change the activity's
            // selection directly, and later binds read them back from it.
            Set<String> selectedSet = activity.getSelectedToRemoveProductSet();
            // Check icons appear only in remove state; outside it the icon is hidden whatever the
            // set holds.
            if (activity.isRemoveState()) {
                ivSelectState.setVisibility(View.VISIBLE);
                if (selectedSet.contains(productId)) {
                    ivSelectState.setImageResource(R.drawable.class_check);
                } else {
                    ivSelectState.setImageResource(R.drawable.class_uncheck);
                }
            } else {
                ivSelectState.setVisibility(View.GONE);
            }

            // The listener is attached in every state; toggleRemoveSelection checks the remove
            // state at click time, so a click outside remove mode changes nothing.
            rowView.findViewById(R.id.rl_main).setOnClickListener(v -> toggleRemoveSelection(selectedSet, productId, ivSelectState, v));

        } catch (Exception e) {
            // A failure while binding is only logged: rowView stays null if inflation itself
            // failed, and otherwise holds a partly bound row.
            e.printStackTrace();
        }
        return rowView;
    }

    static final void showProductImage(String img, View rootView) {
        // Only the URL is passed on, to the shared BaseActivity.baseAct instance.
        BaseActivity.baseAct.showProductImage(img);
    }

    /**
     * Adds productId when absent, removes it when present, and redraws only this row's icon.
     * Example: with the set {"3"}, clicking "3" empties it and shows class_uncheck; clicking "8"
     * then gives {"8"} with class_check.
     */
    final void toggleRemoveSelection(Set set, String productId, ImageView ivSelectState, View rootView) {
        if (activity.isRemoveState()) {
            if (set.contains(productId)) {
                set.remove(productId);
                ivSelectState.setImageResource(R.drawable.class_uncheck);
            } else {
                set.add(productId);
                ivSelectState.setImageResource(R.drawable.class_check);
            }
        }
    }

}
