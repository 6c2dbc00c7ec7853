/*
 * Builds one list row per product map for ProductLabelMainActivity. Each row shows the product
 * name combined with its form and property list, a retail price and either a wholesale or a
 * purchase price (each gated by a permission), an image or a badge, and, while a search key is
 * set, the code, barcode and remark. In remove mode each row shows a check icon, and tapping the
 * row adds or removes its product id in the activity's selection set, which the adapter changes in
 * place. The static flags on BaseActivity are read again on every getView call, except the
 * hide-picture flag given to the image loader, which is fixed when the adapter is constructed.
 */
package com.welsavel.qsm.wise.seller.marketing.label;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.ProductUtils;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.basedata.R;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each item is a map keyed by the PARAM_ strings below. getView reads values with toString, so a
 * missing key throws and that row is left partly filled.
 */
public class ProductLabelMainAdapter extends ArrayAdapter<Map<String, Object>> {

    /**
     * Keys into the item maps. getView uses only ProductId, ProductCode, ProductName, ProductForm,
     * PropertyList, SNManage, ProductSalePrice, ProductCostPrice, PFPrice, BarCode, ProductRemark,
     * ProductState, ProductImg and IsShelf; the other keys are declared but not read here.
     */
    public static String PARAM_ProductId = "ProductId"; //商品ID
    public static String PARAM_ProductCode = "ProductCode"; //编号
    public static String PARAM_ProductName = "ProductName"; //名称
    public static String PARAM_ProductUnit = "ProductUnit"; //单位
    public static String PARAM_ProductUnitName = "ProductUnitName"; //单位
    public static String PARAM_ProductForm = "ProductForm"; //规格型号
    public static String PARAM_SNManage = "SNManage"; //SN管理
    public static String PARAM_IsSys = "IsSys"; //是否系統生成
    public static String PARAM_ProductLabel = "ProductLabel"; //标签
    public static String PARAM_ProductSalePrice = "ProductSalePrice"; //零售价
    public static String PARAM_ProductCostPrice = "ProductCostPrice"; //成本价
    public static String PARAM_LowStockCount = "LowStockCount"; //库存下限
    public static String PARAM_HighStockCount = "HighStockCount"; //库存上限
    public static String PARAM_BarCode = "BarCode"; //条形码
    public static String PARAM_ProductRemark = "ProductRemark"; //备注
    public static String PARAM_ProductAttribute = "ProductAttibute"; //商品属性
    public static String PARAM_ProductState = "ProductState";//状态
    public static String PARAM_ProductImg = "ProductImg";//商品图片
    public static String PARAM_CurCount = "CurCount";//商品库存数量
    public static String PARAM_CurStoreCount = "CurStoreCount";//商品总库存数量
    public static String PARAM_AvgCostPriceStr = "AvgCostPriceStr";//商品成本价
    public static String PARAM_InitStockCount = "InitStockCount";//期初库存数量
    public static String PARAM_InitStockAmt = "InitStockAmt";//期初成本金额
    public static String PARAM_StoreWarnning = "StoreWarnning";//库存预警
    public static String PARAM_Ext1 = "Ext1";
    public static String PARAM_PFPrice = "PFPrice";
    public static String PARAM_StrPropertyValue = "StrPropertyValue";
    public static String PARAM_PropertyList = "PropertyList";
    public static String PARAM_PropertyList1 = "Property1";
    public static String PARAM_IsShelf = "IsShelf";

    public static String PARAM_ClassName = "ClassName";//类别名称
    public static String PARAM_CurCountMobile = "CurCountMobile";



    /**
     * Owning screen, queried on each getView for the search key, the remove-mode flag and the
     * selection set, and used to resolve colors.
     */
    ProductLabelMainActivity activity = null;
    AsyncImageLoader imageLoader = null;

    public ProductLabelMainAdapter(ProductLabelMainActivity activity, List<Map<String, Object>> objects) {
        super(activity, 0, objects);
        this.activity = activity;
        // The loader takes BaseActivity.isHidePicture now, so a later change to that flag does not
        // reach this loader, although getView reads the flag again for visibility.
        this.imageLoader = new AsyncImageLoader(activity, (BaseActivity.isHidePicture));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        try {
            // A fresh row is inflated on every call and convertView is ignored, so no view state
            // carries over from a recycled row.
            view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.item_product_label_main, null);
            Map<String, Object> item = getItem(position);

            final TextView product_name_tv = (TextView) view.findViewById(R.id.product_name);
            // If the name key is absent, toString throws before anything else is set; the catch
            // below then returns this inflated but empty row.
            product_name_tv.setText(item.get(PARAM_ProductName).toString());

            // Replaces the plain name just set with the name combined with the form and property
            // list, read through BusiUtil.getValueFromMap.
            CharSequence str_product_name = ProductUtils.getProductNameWithSpecificationProperty(BusiUtil.getValueFromMap(item, ProductLabelMainAdapter.PARAM_ProductName), BusiUtil.getValueFromMap(item, ProductLabelMainAdapter.PARAM_ProductForm), BusiUtil.getValueFromMap(item, ProductLabelMainAdapter.PARAM_PropertyList));
            product_name_tv.setText(str_product_name);

            ProductUtils.getProductNameWithSpecificationProperty
                    (BusiUtil.getValueFromMap(item, ProductLabelMainAdapter.PARAM_ProductName),
                            BusiUtil.getValueFromMap(item, ProductLabelMainAdapter.PARAM_ProductForm),
                            BusiUtil.getValueFromMap(item, ProductLabelMainAdapter.PARAM_PropertyList));

            final TextView referPriceLabelTv = (TextView) view.findViewById(R.id.refer_price_label);
            final TextView referPriceTv = (TextView) view.findViewById(R.id.refer_price);
            // Without the retail-price permission, both the label and the value are hidden rather
            // than left blank.
            if (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
                referPriceLabelTv.setVisibility(View.VISIBLE);
                referPriceTv.setVisibility(View.VISIBLE);
                // The value is concatenated with an empty string, so an absent price reaches
                // parseMoneySplitView as the text "null".
                referPriceTv.setText(StringUtil.parseMoneySplitView("" + item.get(PARAM_ProductSalePrice), BaseActivity.MoneyDecimalDigits));
            } else {
                referPriceLabelTv.setVisibility(View.GONE);
                referPriceTv.setVisibility(View.GONE);
            }

            // 产品类型 51 显示批发价，其他显示购进价
            if (BusiUtil.getProductType() == 51) {
                // In this branch the label text is rewritten to the wholesale caption; the other
                // branch keeps whatever caption the layout defines.
                final TextView buyPricePriceTv = (TextView) view.findViewById(R.id.buy_price);
                if (BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
                    view.findViewById(R.id.buy_price_ll).setVisibility(View.VISIBLE);
                    TextView tvBuyPriceLabel = view.findViewById(R.id.tv_buy_price_label);
                    tvBuyPriceLabel.setText("批发价：");
                    buyPricePriceTv.setText(StringUtil.parseMoneySplitView("" + item.get(PARAM_PFPrice), BaseActivity.MoneyDecimalDigits));
                } else {
                    view.findViewById(R.id.buy_price_ll).setVisibility(View.GONE);
                }
            } else {
                final TextView buyPricePriceTv = (TextView) view.findViewById(R.id.buy_price);
                if (BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)) {
                    view.findViewById(R.id.buy_price_ll).setVisibility(View.VISIBLE);
                    buyPricePriceTv.setText(StringUtil.parseMoneySplitView("" + item.get(PARAM_ProductCostPrice), BaseActivity.MoneyDecimalDigits));
                } else {
                    view.findViewById(R.id.buy_price_ll).setVisibility(View.GONE);
                }
            }

            final ImageView imgDisabled = (ImageView) view.findViewById(R.id.disable_img);
            // Parsed before the picture branch because both the SN icon inside the image area and
            // the SN badge used when pictures are hidden need it.
            final int snManage = StringUtil.StringToInt(item.get(PARAM_SNManage).toString());
            // With pictures hidden, the whole image block is removed, and the SN marker moves to
            // the disabled badge further down.
            if (BaseActivity.isHidePicture) {
                view.findViewById(R.id.product_image_ll).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.product_image_ll).setVisibility(View.VISIBLE);
                final ImageView product_iamge = (ImageView) view.findViewById(R.id.product_image);
                final String productImg = item.get(ProductLabelMainAdapter.PARAM_ProductImg).toString();
                // The click listener is attached even when the image string is empty, so tapping
                // still calls showProductImage with that empty value.
                product_iamge.setOnClickListener(v -> showProductImage(productImg, v));
                // With no image string, nothing is loaded and the view keeps its layout default.
                if (StringUtil.isStringNotEmpty(productImg)) {
                    this.imageLoader.loadDrawableByPicasso(product_iamge, productImg, R.drawable.no_photo);
                }
                final ImageView snIcon = (ImageView) view.findViewById(R.id.sn_icon);
                if (BaseActivity.isOpenSn && snManage != 0) {
                    snIcon.setVisibility(View.VISIBLE);
                } else {
                    snIcon.setVisibility(View.GONE);
                }
            }

            // Integer.parseInt throws on a missing or non-numeric state, which the catch absorbs,
            // leaving the row with no colors or state badge applied.
            final int productState = Integer.parseInt("" + item.get(PARAM_ProductState));

            final TextView product_no_tv = (TextView) view.findViewById(R.id.product_no);

            final TextView bar_code_tv = (TextView) view.findViewById(R.id.bar_code);

            final TextView remark_tv = (TextView) view.findViewById(R.id.remark);

            final TextView product_no_label = (TextView) view.findViewById(R.id.product_no_label);

            final TextView bar_code_label = (TextView) view.findViewById(R.id.bar_code_label);

            final TextView remark_label = (TextView) view.findViewById(R.id.remark_label);

            // State 0 marks a disabled product: the disabled badge is shown and every text and
            // label is dimmed to text_color_eight. Any other value restores the normal palette.
            if (productState == 0) {
                imgDisabled.setImageResource(R.drawable.disabled_icon);
                imgDisabled.setVisibility(View.VISIBLE);
                referPriceLabelTv.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                referPriceTv.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                product_name_tv.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                product_no_tv.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                bar_code_tv.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                remark_tv.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                product_no_label.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                bar_code_label.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                remark_label.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
            } else {
                imgDisabled.setVisibility(View.INVISIBLE);
                product_name_tv.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                referPriceLabelTv.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                referPriceTv.setTextColor(activity.getResources().getColor(R.color.green));
                product_no_tv.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                bar_code_tv.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                remark_tv.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                product_no_label.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                bar_code_label.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                remark_label.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                // Badge order in the enabled branch: first the SN badge, which appears only when
                // pictures are hidden, SN is on and SNManage is non-zero. Then the not-shelved
                // badge overrides it for product type 51. Example: type 51 with IsShelf "0" shows
                // bg_not_shelf even if the SN badge was just set.
                if (BaseActivity.isHidePicture && BaseActivity.isOpenSn && snManage != 0) {
                    imgDisabled.setVisibility(View.VISIBLE);
                    imgDisabled.setImageResource(R.drawable.product_sn_icon);
                } else {
                    imgDisabled.setVisibility(View.INVISIBLE);
                }
                String IsShelf = item.get(PARAM_IsShelf).toString();
                // Only the exact string "1" counts as shelved; an empty string or any other value
                // is treated as not on the shelf.
                if (!(StringUtil.isStringNotEmpty(IsShelf) && IsShelf.equals("1"))) {
                    if (BusiUtil.getProductType() == 51) {
                        imgDisabled.setVisibility(View.VISIBLE);
                        imgDisabled.setImageResource(R.drawable.bg_not_shelf);
                    }
                }
            }
            // The code, barcode and remark rows appear only while the activity has a non-empty
            // search key; otherwise they are removed, not just cleared.
            if (StringUtil.isStringNotEmpty(activity.getSearchKey())) {
                view.findViewById(R.id.product_no_ll).setVisibility(View.VISIBLE);
                view.findViewById(R.id.bar_code_ll).setVisibility(View.VISIBLE);
                view.findViewById(R.id.remark_ll).setVisibility(View.VISIBLE);
                product_no_tv.setText(StringUtil.replaceNullStr(item.get(PARAM_ProductCode).toString()));
                bar_code_tv.setText(StringUtil.replaceNullStr(item.get(PARAM_BarCode).toString()));
                remark_tv.setText(StringUtil.replaceNullStr(item.get(PARAM_ProductRemark).toString()));
            } else {
                view.findViewById(R.id.product_no_ll).setVisibility(View.GONE);
                view.findViewById(R.id.bar_code_ll).setVisibility(View.GONE);
                view.findViewById(R.id.remark_ll).setVisibility(View.GONE);
            }

            final ImageView iv_select_state = (ImageView) view.findViewById(R.id.iv_select_state);

            final String productId = item.get(PARAM_ProductId).toString();

            // This is the activity's own set, so adds and removes made below are visible to the
            // activity without any callback.
            final Set<String> selectedSet = activity.getSelectedToRemoveProductSet();
            if (activity.isRemoveState()) {
                iv_select_state.setVisibility(View.VISIBLE);
                if (selectedSet.contains(productId)) {
                    iv_select_state.setImageResource(R.drawable.class_check);
                } else {
                    iv_select_state.setImageResource(R.drawable.class_uncheck);
                }
            } else {
                iv_select_state.setVisibility(View.GONE);
            }
            // Remove mode is checked again at click time, so a row rendered in remove mode ignores
            // taps once the mode is off. Example: tapping a row whose id is in the set removes it
            // and shows class_uncheck, and tapping again adds it back and shows class_check.
            view.findViewById(R.id.rl_main).setOnClickListener(v -> {
                if (activity.isRemoveState()) {
                    if (selectedSet.contains(productId)) {
                        selectedSet.remove(productId);
                        iv_select_state.setImageResource(R.drawable.class_uncheck);
                    } else {
                        selectedSet.add(productId);
                        iv_select_state.setImageResource(R.drawable.class_check);
                    }
                }
            });
        } catch (Exception e) {
            // Errors are only printed. The returned view is null if inflation failed, or partly
            // populated if a later step threw.
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Shows the image through the static BaseActivity.baseAct rather than through the adapter's
     * activity; the clicked view is not used.
     */
    private static void showProductImage(String productImageUrl, View v) {
        BaseActivity.baseAct.showProductImage(productImageUrl);
    }
}
