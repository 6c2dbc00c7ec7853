/*
 * Binds each product row of a related-products list: the main product's image, name, price,
 * relation count and status badge, a checkbox in edit mode, and, when the row is expanded, up to
 * four related-product slots read from a JSONArray stored in the item map. The host must be a
 * ProductRelevanceActivity. The adapter reads that activity's selected-position list while
 * binding. It calls back into the activity to toggle a check, add a relation, or clear a relation
 * after a long-press confirm. The static isEdit flag and the item's HasShown and RelateProducts
 * entries decide which parts show, so callers change those values and redraw the list rather than
 * touching views. Text colors, the status badge and the four related slots are reset before being
 * set, so a recycled row doesn't keep a previous product's state.
 */
package com.obbedor.wise.seller.order.marketing;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.ProductUtils;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.BaseContainsSubViewListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：关联组合适配器
 */
public class ProductRelevanceAdapter extends BaseContainsSubViewListAdapter<Map<String, Object>> {
    /**
     * Keys of the product map entries, kept as public constants. The ProductImg key is also looked
     * up in each related product's JSON object.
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
    public static String PARAM_PropertyList = "PropertyList";
    public static String PARAM_ProductImg = "ProductImg";
    public static String PARAM_ProductRemark = "ProductRemark";
    public static String PARAM_BarCode = "BarCode";
    public static String PARAM_LowerStock = "LowerStock";
    public static String PARAM_HighStock = "HighStock";

    /**
     * Shared by every adapter instance and read on each bind. When true, the fold arrow is hidden
     * and the checkbox is shown with its click handler. Rows already on screen change only after
     * the list is redrawn.
     */
    public static boolean isEdit = false;
    public static boolean IsAllSelect = false;

    public ImageView arrow_icon = null;// 箭头图片

    public View rowView = null;

    /**
     * Holds the row's looked-up views so a recycled row skips findViewById. It also records the
     * layout's original text colors at inflation, so getView can restore them after a disabled
     * product turned them grey.
     */
    static class ViewHolder {
        View rootView;
        ImageView ivProductImage;
        TextView tvProductHot;
        TextView tvProductName;
        TextView tvPriceLabel;
        TextView tvPrice;
        LinearLayout llPrice;
        TextView tvRelativeProductCountLabel;
        TextView tvRelativeProductCount;
        LinearLayout llRelativeProductCount;
        View viewBottomLine;
        ImageView ivFold;
        ImageView ivCheck;
        RelativeLayout rlProductBaseInfo;
        ImageView ivRelativeProductImage1;
        TextView tvRelativeProductName1;
        ImageView ivRelativeProductTopRight1;
        RelativeLayout rlRelativeProduct1;
        ImageView ivRelativeProductImage2;
        TextView tvRelativeProductName2;
        ImageView ivRelativeProductTopRight2;
        RelativeLayout rlRelativeProduct2;
        ImageView ivRelativeProductImage3;
        TextView tvRelativeProductName3;
        ImageView ivRelativeProductTopRight3;
        RelativeLayout rlRelativeProduct3;
        ImageView ivRelativeProductImage4;
        TextView tvRelativeProductName4;
        ImageView ivRelativeProductTopRight4;
        RelativeLayout rlRelativeProduct4;
        ImageView ivRelativeProductImage5;
        TextView tvRelativeProductName5;
        ImageView ivRelativeProductTopRight5;
        RelativeLayout rlRelativeProduct5;
        ImageView ivRelativeProductImage6;
        TextView tvRelativeProductName6;
        ImageView ivRelativeProductTopRight6;
        RelativeLayout rlRelativeProduct6;
        ImageView ivRelativeProductImage7;
        TextView tvRelativeProductName7;
        ImageView ivRelativeProductTopRight7;
        RelativeLayout rlRelativeProduct7;
        ImageView ivRelativeProductImage8;
        TextView tvRelativeProductName8;
        ImageView ivRelativeProductTopRight8;
        RelativeLayout rlRelativeProduct8;
        LinearLayout llAddRelative;
        LinearLayout llRelativeList;
        ImageView ivTopRightLabel;
        RelativeLayout rlProduct;
        ColorStateList defaultNameColors;
        ColorStateList defaultPriceColors;
        ColorStateList defaultCountColors;

        ViewHolder(View view) {
            rootView = view;
            ivProductImage = (ImageView) view.findViewById(R.id.iv_product_image);
            tvProductHot = (TextView) view.findViewById(R.id.tv_product_hot);
            tvProductName = (TextView) view.findViewById(R.id.tv_product_name);
            tvPriceLabel = (TextView) view.findViewById(R.id.tv_price_label);
            tvPrice = (TextView) view.findViewById(R.id.tv_price);
            llPrice = (LinearLayout) view.findViewById(R.id.ll_price);
            tvRelativeProductCountLabel = (TextView) view.findViewById(R.id.tv_relative_product_count_label);
            tvRelativeProductCount = (TextView) view.findViewById(R.id.tv_relative_product_count);
            llRelativeProductCount = (LinearLayout) view.findViewById(R.id.ll_relative_product_count);
            viewBottomLine = view.findViewById(R.id.view_bottom_line);
            ivFold = (ImageView) view.findViewById(R.id.iv_fold);
            ivCheck = (ImageView) view.findViewById(R.id.iv_check);
            rlProductBaseInfo = (RelativeLayout) view.findViewById(R.id.rl_product_base_info);
            ivRelativeProductImage1 = (ImageView) view.findViewById(R.id.iv_relative_product_image_1);
            tvRelativeProductName1 = (TextView) view.findViewById(R.id.tv_relative_product_name_1);
            ivRelativeProductTopRight1 = (ImageView) view.findViewById(R.id.iv_relative_product_top_right_1);
            rlRelativeProduct1 = (RelativeLayout) view.findViewById(R.id.rl_relative_product_1);
            ivRelativeProductImage2 = (ImageView) view.findViewById(R.id.iv_relative_product_image_2);
            tvRelativeProductName2 = (TextView) view.findViewById(R.id.tv_relative_product_name_2);
            ivRelativeProductTopRight2 = (ImageView) view.findViewById(R.id.iv_relative_product_top_right_2);
            rlRelativeProduct2 = (RelativeLayout) view.findViewById(R.id.rl_relative_product_2);
            ivRelativeProductImage3 = (ImageView) view.findViewById(R.id.iv_relative_product_image_3);
            tvRelativeProductName3 = (TextView) view.findViewById(R.id.tv_relative_product_name_3);
            ivRelativeProductTopRight3 = (ImageView) view.findViewById(R.id.iv_relative_product_top_right_3);
            rlRelativeProduct3 = (RelativeLayout) view.findViewById(R.id.rl_relative_product_3);
            ivRelativeProductImage4 = (ImageView) view.findViewById(R.id.iv_relative_product_image_4);
            tvRelativeProductName4 = (TextView) view.findViewById(R.id.tv_relative_product_name_4);
            ivRelativeProductTopRight4 = (ImageView) view.findViewById(R.id.iv_relative_product_top_right_4);
            rlRelativeProduct4 = (RelativeLayout) view.findViewById(R.id.rl_relative_product_4);
            ivRelativeProductImage5 = (ImageView) view.findViewById(R.id.iv_relative_product_image_5);
            tvRelativeProductName5 = (TextView) view.findViewById(R.id.tv_relative_product_name_5);
            ivRelativeProductTopRight5 = (ImageView) view.findViewById(R.id.iv_relative_product_top_right_5);
            rlRelativeProduct5 = (RelativeLayout) view.findViewById(R.id.rl_relative_product_5);
            ivRelativeProductImage6 = (ImageView) view.findViewById(R.id.iv_relative_product_image_6);
            tvRelativeProductName6 = (TextView) view.findViewById(R.id.tv_relative_product_name_6);
            ivRelativeProductTopRight6 = (ImageView) view.findViewById(R.id.iv_relative_product_top_right_6);
            rlRelativeProduct6 = (RelativeLayout) view.findViewById(R.id.rl_relative_product_6);
            ivRelativeProductImage7 = (ImageView) view.findViewById(R.id.iv_relative_product_image_7);
            tvRelativeProductName7 = (TextView) view.findViewById(R.id.tv_relative_product_name_7);
            ivRelativeProductTopRight7 = (ImageView) view.findViewById(R.id.iv_relative_product_top_right_7);
            rlRelativeProduct7 = (RelativeLayout) view.findViewById(R.id.rl_relative_product_7);
            ivRelativeProductImage8 = (ImageView) view.findViewById(R.id.iv_relative_product_image_8);
            tvRelativeProductName8 = (TextView) view.findViewById(R.id.tv_relative_product_name_8);
            ivRelativeProductTopRight8 = (ImageView) view.findViewById(R.id.iv_relative_product_top_right_8);
            rlRelativeProduct8 = (RelativeLayout) view.findViewById(R.id.rl_relative_product_8);
            llAddRelative = (LinearLayout) view.findViewById(R.id.ll_add_relative);
            llRelativeList = (LinearLayout) view.findViewById(R.id.ll_relative_list);
            ivTopRightLabel = (ImageView) view.findViewById(R.id.iv_top_right_label);
            rlProduct = (RelativeLayout) view.findViewById(R.id.rl_product);
            // Read before any bind changes them, so these are the colors defined by the freshly
            // inflated layout.
            defaultNameColors = tvProductName.getTextColors();
            defaultPriceColors = tvPrice.getTextColors();
            defaultCountColors = tvRelativeProductCount.getTextColors();
        }
    }

    ProductRelevanceActivity activity = null;

    private boolean editable = false;

    private AsyncImageLoader imageLoader = null;

    /**
     * The activity must be a ProductRelevanceActivity, or the cast throws ClassCastException. 0 is
     * passed as the resource id, and getView inflates item_product_relevance itself. The image
     * loader receives the hide-picture flag as it is at construction time.
     */
    public ProductRelevanceAdapter(Activity activity, List<Map<String, Object>> listItems, boolean editable) {
        super(activity, 0, listItems);
        this.activity = (ProductRelevanceActivity) activity;
        this.editable = editable;
        this.imageLoader = new AsyncImageLoader(activity, BaseActivity.isHidePicture);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Standard view recycling: inflate and attach a ViewHolder once, then reuse the holder
        // stored in the tag.
        if (convertView == null) {
            convertView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.item_product_relevance, null);
            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> item = getItem(position);

        // 商品主体部分
        ImageView ivProductImage = holder.ivProductImage;
        // When pictures are hidden, both the image load and the hot-label setup are skipped.
        if (BaseActivity.isHidePicture) {
            ivProductImage.setVisibility(View.GONE);
        } else {
            // toString() requires the ProductImg entry to be present, or it throws
            // NullPointerException. An empty path shows the placeholder without starting a load.
            String picPath = item.get(PARAM_ProductImg).toString();
            if (StringUtil.isStringNotEmpty(picPath)) {
                this.imageLoader.loadDrawableByPicasso(ivProductImage, picPath, R.drawable.no_photo);
            } else {
                ivProductImage.setImageResource(R.drawable.no_photo);
            }
            // The tap preview uses the same path, whether or not it is empty.
            ivProductImage.setOnClickListener(v -> previewProductImage(picPath, v));
            ProductUtils.setLabelDataToView(holder.tvProductHot, BusiUtil.getValueFromMap(item, "ProductLabel"));
        }

        item.get(PARAM_ProductId).toString();
        TextView tvProductName = holder.tvProductName;
        tvProductName.setText(ProductUtils.getProductNameWithSpecificationProperty(item));
        
        TextView tvProductPrice = holder.tvPrice;
        // When the permission is granted, MaxPFPrice must be present; it is formatted to
        // MoneyDecimalDigits places. Without the permission a dash is shown instead.
        if (BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice))// 判断有无权限查看
        {
            tvProductPrice.setText(StringUtil.parseMoneyView(item.get("MaxPFPrice").toString(), BaseActivity.MoneyDecimalDigits));
        } else {
            tvProductPrice.setText("-");
        }
        TextView tvProductRelationCount = holder.tvRelativeProductCount;
        // A missing count falls back to 0 and is shown as "0".
        int relevanceCount = BusiUtil.getValueFromMap(item, "RelationProductCount", 0);
        tvProductRelationCount.setText(Integer.toString(relevanceCount));

        View viewBottomLine = holder.viewBottomLine;
        viewBottomLine.setVisibility(View.GONE);

        // 商品右上角标识
        ImageView ivTopRight = holder.ivTopRightLabel;
        // Restores the layout colors first. Without this, a recycled row that last showed a
        // disabled product would keep grey text for an active one.
        tvProductName.setTextColor(holder.defaultNameColors);
        tvProductPrice.setTextColor(holder.defaultPriceColors);
        tvProductRelationCount.setTextColor(holder.defaultCountColors);
        // The disabled check runs first, so a product with both ProductState 0 and IsShelf 0 shows
        // only the disabled badge with grey text. A product that is only off the shelf gets the
        // shelf badge and keeps normal colors.
        if (BusiUtil.getValueFromMap(item, "ProductState").equals("0")) {
            // 被停用的商品
            ivTopRight.setVisibility(View.VISIBLE);
            ivTopRight.setImageResource(R.drawable.disabled_icon);
            tvProductName.setTextColor(activity.getResources().getColor(R.color.text_color_three));
            tvProductPrice.setTextColor(activity.getResources().getColor(R.color.text_color_three));
            tvProductRelationCount.setTextColor(activity.getResources().getColor(R.color.text_color_three));
        } else if (BusiUtil.getValueFromMap(item, "IsShelf").equals("0")) {
            // 已下架商品
            ivTopRight.setVisibility(View.VISIBLE);
            ivTopRight.setImageResource(R.drawable.bg_not_shelf);
        } else {
            // 正常商品
            ivTopRight.setVisibility(View.GONE);
        }

        LinearLayout llRelevanceList = holder.llRelativeList;
        ImageView ivFold = holder.ivFold;
        // The checkbox state comes from the activity's position list on every bind, not from the
        // view. A recycled row therefore shows the selection of the position it now displays.
        List<Integer> positionList = activity.getPositionList();
        ImageView ivCheck = holder.ivCheck;
        if (positionList.contains(position)) {
            ivCheck.setBackground(activity.getResources().getDrawable(R.drawable.class_check));
        } else {
            ivCheck.setBackground(activity.getResources().getDrawable(R.drawable.class_uncheck));
        }
        if (isEdit) {
            ivFold.setVisibility(View.GONE);
            ivCheck.setVisibility(View.VISIBLE);
            // The lambda captures this position and holder. The listener is attached only in edit
            // mode, where the checkbox is visible.
            ivCheck.setOnClickListener(v -> toggleRelateCheck(position, holder, v));
        } else {
            ivFold.setVisibility(View.VISIBLE);
            ivCheck.setVisibility(View.GONE);
        }
        // A row expands only if HasShown is true (a missing entry counts as false) and
        // RelateProducts exists. Otherwise the list is hidden and the collapsed arrow is shown.
        if (BusiUtil.getValueFromMap(item, "HasShown", false) && item.containsKey("RelateProducts")) {
            llRelevanceList.setVisibility(View.VISIBLE);
            // RelateProducts must hold an org.json JSONArray, or the cast below fails.
            ivFold.setImageResource(R.drawable.arrow_up);

            // 关联商品列表
            JSONArray jsonArray = (JSONArray) item.get("RelateProducts");
            // 关联商品达到8个或无权限时 隐藏添加按钮
            if (jsonArray.length() < 8 && BusiUtil.getPermByMenuId("140101", BusiUtil.PERM_ADD_EDIT)) {
                // The add button needs fewer than 8 related products and add/edit permission on
                // menu 140101. For example, 7 related products with permission shows it; 8 hides
                // it.
                holder.llAddRelative.setVisibility(View.VISIBLE);
                holder.llAddRelative.setOnClickListener(v -> onAddRelateClick(position, v));
            } else {
                holder.llAddRelative.setVisibility(View.GONE);
            }
            // 关联商品列表
            holder.rlRelativeProduct1.setVisibility(View.GONE);
            // All four slots are hidden first so a recycled row keeps none from a previous
            // product. The loop re-shows only the slots it fills, and an empty array leaves all
            // four hidden.
            holder.rlRelativeProduct2.setVisibility(View.GONE);
            holder.rlRelativeProduct3.setVisibility(View.GONE);
            holder.rlRelativeProduct4.setVisibility(View.GONE);
            if (jsonArray.length() > 0) {
                try {
                    // Parallel lists: index i in each list belongs to the same slot, so the loop
                    // fills slots by position.
                    List<View> relateProductLayouts = new ArrayList<>();// 关联商品布局列表
                    relateProductLayouts.add(holder.rlRelativeProduct1);
                    relateProductLayouts.add(holder.rlRelativeProduct2);
                    relateProductLayouts.add(holder.rlRelativeProduct3);
                    relateProductLayouts.add(holder.rlRelativeProduct4);

                    List<TextView> relateProductNames = new ArrayList<>();// 关联商品名称列表
                    relateProductNames.add(holder.tvRelativeProductName1);
                    relateProductNames.add(holder.tvRelativeProductName2);
                    relateProductNames.add(holder.tvRelativeProductName3);
                    relateProductNames.add(holder.tvRelativeProductName4);

                    List<ImageView> relateProductImages = new ArrayList<>();// 关联商品图片列表
                    relateProductImages.add(holder.ivRelativeProductImage1);
                    relateProductImages.add(holder.ivRelativeProductImage2);
                    relateProductImages.add(holder.ivRelativeProductImage3);
                    relateProductImages.add(holder.ivRelativeProductImage4);

                    List<ImageView> relateProductTopRight = new ArrayList<>();// 关联商品右上角标识列表
                    relateProductTopRight.add(holder.ivRelativeProductTopRight1);
                    relateProductTopRight.add(holder.ivRelativeProductTopRight2);
                    relateProductTopRight.add(holder.ivRelativeProductTopRight3);
                    relateProductTopRight.add(holder.ivRelativeProductTopRight4);

                    // Fills min(array length, 4) slots in array order. With 6 related products,
                    // only the first four appear, while the add-button check above still counts
                    // all 6.
                    for (int i = 0; i < jsonArray.length() && i < relateProductLayouts.size(); i++) {
                        JSONObject relevanceProduct = jsonArray.getJSONObject(i);
                        // getString throws JSONException if RelateId or ProductImg is missing. The
                        // catch below then ends the loop, leaving earlier slots filled and later
                        // ones hidden.
                        String relateId = relevanceProduct.getString("RelateId");

                        String productName = ProductUtils.getProductNameWithSpecificationProperty(relevanceProduct);

                        String productImg = relevanceProduct.getString(ProductRelevanceAdapter.PARAM_ProductImg);
                        relateProductLayouts.get(i).setVisibility(View.VISIBLE);


                        if (BusiUtil.getPermByMenuId("140101", BusiUtil.PERM_ADD_EDIT)) {
                            // Each listener captures its own relateId and the row's item, so
                            // confirming clears that exact relation. Returning false reports the
                            // long press as not consumed.
                            relateProductLayouts.get(i).setOnLongClickListener(v -> {
                                activity.confirm("确认取消关联吗？",
                                        (dialog, which) -> onClearRelationConfirm(item, relateId, dialog, which));

                                return false;
                            });
                        }

                        relateProductNames.get(i).setText(productName);
                        // 根据商品状态 设置关联商品样式
                        if (BusiUtil.getValue(relevanceProduct, "ProductState").equals("1")) {
                            relateProductNames.get(i).setTextColor(Color.parseColor("#797988"));
                        } else {
                            relateProductNames.get(i).setTextColor(Color.parseColor("#aaaaaa"));
                        }
                        // Related images go through the static loader with the activity as
                        // context, not through this adapter's loader instance.
                        AsyncImageLoader.loadImageByPicasso(relateProductImages.get(i), productImg, R.drawable.no_photo, activity);
                        ProductUtils.setProductItemTopRight(relateProductTopRight.get(i), relevanceProduct);
                    }
                } catch (JSONException e) {
                    // A parsing failure is only logged, and getView still returns the row.
                    e.printStackTrace();
                }
            }

        } else {
            llRelevanceList.setVisibility(View.GONE);
            ivFold.setImageResource(R.drawable.list_item_arrow);
        }
        return convertView;
    }

    /**
     * Opens the preview through the static BaseActivity.baseAct reference, which must be set. The
     * clicked view is not used.
     */
    final static void previewProductImage(String imgPath, View view) {
        BaseActivity.baseAct.showProductImage(imgPath);
    }

    /**
     * Searches the activity's selected positions linearly. On a match it unticks the box and
     * passes the found index, not the value, to removeRelatePosition; otherwise it ticks the box
     * and adds the position. For example, with [3, 5] selected, tapping row 5 finds index 1 and
     * removes it, while tapping row 4 adds 4.
     */
    final void toggleRelateCheck(int position, ViewHolder holder, View v) {
        for (int i = 0; i < activity.selectedPositions.size(); i++) {
            // 如果当前条目已经被选中，则移除
            if (activity.selectedPositions.get(i).equals(position)) {
                holder.ivCheck.setBackground(activity.getResources().getDrawable(R.drawable.class_uncheck));
                activity.removeRelatePosition(i);
                return;
            }
        }
        holder.ivCheck.setBackground(activity.getResources().getDrawable(R.drawable.class_check));
        activity.addRelatePosition(position);
    }

    /**
     * Hands the row position to the activity, which adds a relation for that product.
     */
    final void onAddRelateClick(int position, View v) {
        activity.addRelateProduct(position);
    }

    /**
     * The dialog and button arguments are ignored; only the item and relateId reach the activity.
     */
    final void onClearRelationConfirm(Map item, String relateId, DialogInterface dialog, int which) {
        activity.clearProductRelation(item, relateId);
    }

}
