/*
 * Binds rows of a related-products list. Each row shows a product's image, name, price,
 * related-product count and state badge, and can expand into eight fixed slots of related
 * products. getView reads each row's item map and uses the static isEdit flag to show either a
 * fold arrow or a selection checkbox, whose drawn state comes from the hosting
 * ProductRelevanceActivity. Selection taps, add taps and confirmed long-press removals are all
 * handed back to that activity, which owns the selection list and the relation data. A ViewHolder
 * caches each row's views and original text colors so recycled rows can be reset.
 */
package com.welsavel.qsm.wise.seller.marketing.relate;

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

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.ProductUtils;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.adapter.BaseContainsSubViewListAdapter;
import com.welsavel.qsm.wise.seller.basedata.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductRelevanceAdapter extends BaseContainsSubViewListAdapter<Map<String, Object>> {
    public ImageView arrow_icon = null;
    /**
     * Public key names for the item maps; of these, getView reads only PARAM_ProductImg and
     * PARAM_ProductId, and reads other fields through literal keys such as "MaxPFPrice" and
     * "RelateProducts".
     */
    public static String PARAM_ProductId = "ProductId";
    public static String PARAM_ProductCode = "ProductCode";
    public static String PARAM_ProductName = "ProductName";
    public static String PARAM_ProductImg = "ProductImg";
    public static String PARAM_ProductUnit = "ProductUnit";
    public static String PARAM_ProductUnitName = "ProductUnitName";
    public static String PARAM_ProductSalePrice = "ProductSalePrice";
    public static String PARAM_ProductCostPrice = "ProductCostPrice";
    public static String PARAM_ProductRemark = "ProductRemark";
    public static String PARAM_ProductForm = "ProductForm";
    public static String PARAM_ClassName = "ClassName";
    public static String PARAM_BarCode = "BarCode";
    public static String PARAM_StoreWarnning = "StoreWarnning";
    public static boolean IsAllSelect = false;
    /**
     * Static, so the edit mode is shared by every instance of this adapter; getView reads it on
     * each bind, so a change shows only after the list redraws.
     */
    public static boolean isEdit = false;
    public static String PARAM_IsDecimal = "IsDecimal";
    public static String PARAM_HighStock = "HighStock";
    public static String PARAM_LowerStock = "LowerStock";
    public static String PARAM_PropertyList = "PropertyList";
    public static String PARAM_StrPropertyValue = "StrPropertyValue";
    public static String PARAM_SN_MANAGE = "SNManage";
    public static String PARAM_InitStockCount = "InitStockCount";
    public static String PARAM_InitStockAmt = "InitStockAmt";
    public static String PARAM_AvgCostPriceStr = "AvgCostPriceStr";
    public static String PARAM_CurStoreCount = "CurStoreCount";
    public static String PARAM_HighStockCount = "HighStockCount";
    public static String PARAM_LowStockCount = "LowStockCount";
    public static String PARAM_LowSalePrice = "LowSalePrice";
    public View rowView = null;

    /**
     * Set by the constructor's cast, so the constructor must be given a ProductRelevanceActivity
     * or it throws ClassCastException.
     */
    ProductRelevanceActivity activity = null;
    private boolean selectMode = false;
    private AsyncImageLoader imageLoader = null;
    public ProductRelevanceAdapter(Activity activity, List<Map<String, Object>> itemList, boolean selectMode){
        super(activity, 0, itemList);
        this.activity = (ProductRelevanceActivity) activity;
        this.selectMode = selectMode;
        // The hide-pictures flag is read once here, at construction; getView separately rechecks
        // BaseActivity.isHidePicture on every bind.
        this.imageLoader = new AsyncImageLoader(activity, BaseActivity.isHidePicture);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Standard view recycling: a new row is inflated only when no convertView is offered, and
        // its holder rides on the view's tag so later binds skip all findViewById lookups.
        ViewHolder holder;
        if(convertView == null){
            convertView = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.item_product_relevance, null);
            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        final Map map = this.getItem(position);
        ImageView imageView = holder.productImage;
        if (BaseActivity.isHidePicture)
        {
            //不加载商品图片
            imageView.setVisibility(View.GONE);
        }
        else{
            // When pictures are shown, each item map must hold a ProductImg entry; a missing key
            // makes get return null and toString throw NullPointerException.
            final String imagePath = map.get(PARAM_ProductImg).toString();
            if (StringUtil.isStringNotEmpty(imagePath))
            {
                imageLoader.loadDrawableByPicasso(imageView,imagePath,R.drawable.no_photo);
            } else
            {
                imageView.setImageResource(R.drawable.no_photo);
            }
            // The path is captured per bind, so a recycled view previews the current row's image;
            // the preview is requested even when the path is empty.
            imageView.setOnClickListener(v -> previewProductImage(imagePath,v));

            TextView tv_product_hot = holder.productHot;
            // Labels are applied only inside the picture branch, so with pictures hidden the label
            // view keeps whatever it showed before.
            String productLabels = BusiUtil.getValueFromMap(map, "ProductLabel");
            ProductUtils.setLabelDataToView(tv_product_hot, productLabels);
        }

        map.get(PARAM_ProductId).toString();
        TextView productName = holder.productName;
        productName.setText(ProductUtils.getProductNameWithSpecificationProperty(map));
        TextView price = holder.price;
        // Without the price permission the row shows "-"; with it, the map must contain
        // MaxPFPrice, which is formatted to BaseActivity.MoneyDecimalDigits places.
        if(BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)){
            price.setText(StringUtil.parseMoneyView(map.get("MaxPFPrice").toString(),
                    BaseActivity.MoneyDecimalDigits));
        } else {
            price.setText("-");
        }
        TextView relativeCount = holder.relativeCount;
        // A missing RelationProductCount falls back to 0, so such a row shows "0".
        relativeCount.setText(Integer.toString(BusiUtil.getValueFromMap(map, "RelationProductCount", 0)));
        // 底部线不显示
        View bottomLine = holder.bottomLine;
        bottomLine.setVisibility( View.GONE);
        ImageView topRightLabel = holder.topRightLabel;
        String ProductState=BusiUtil.getValueFromMap(map, "ProductState");
        // A ProductState of "0" wins over IsShelf: the row gets the disabled badge and greyed
        // text, and the shelf state is not checked.
        if(ProductState.equals("0")){
            topRightLabel.setVisibility(View.VISIBLE);
            topRightLabel.setImageResource(R.drawable.disabled_icon);
            productName.setTextColor(activity.getResources().getColor(R.color.text_color_three));
            price.setTextColor(activity.getResources().getColor(R.color.text_color_three));
            relativeCount.setTextColor(activity.getResources().getColor(R.color.text_color_three));
        }else {
            // Restoring the colors captured when the view was inflated undoes the grey a recycled
            // view may carry from a disabled product bound earlier.
            productName.setTextColor(holder.defaultNameColor);
            price.setTextColor(holder.defaultPriceColor);
            relativeCount.setTextColor(holder.defaultCountColor);
            String IsShelf = BusiUtil.getValueFromMap(map, "IsShelf");
            if(IsShelf.equals("0")){
                topRightLabel.setVisibility(View.VISIBLE);
                topRightLabel.setImageResource(R.drawable.bg_not_shelf);
            }else {
                topRightLabel.setVisibility(View.GONE);
            }

        }
        LinearLayout relativeListLayout = holder.relativeListLayout;
        ImageView foldIcon = holder.foldIcon;
        final View checkIcon = holder.checkIcon;
        // The check drawable is set on every bind, in both modes, so a recycled view never shows
        // another row's selection and the state is already right when edit mode is turned on.
        if(activity.getPositionList().contains(position)){
            checkIcon.setBackground(activity.getResources().getDrawable(R.drawable.class_check));
        }else{
            checkIcon.setBackground(activity.getResources().getDrawable(R.drawable.class_uncheck));
        }
        if (isEdit){
            foldIcon.setVisibility(View.GONE);
            checkIcon.setVisibility(View.VISIBLE);
            // The listener is attached only in edit mode; the lambda captures this bind's position
            // and holder, so each rebind replaces the previous target.
            checkIcon.setOnClickListener((v) -> {
                toggleSelection(position, holder, v);
            });
        }else {
            foldIcon.setVisibility(View.VISIBLE);
            checkIcon.setVisibility(View.GONE);
        }
        // A row expands only when HasShown is true (missing means false) and the map has
        // RelateProducts, which must be a JSONArray because of the cast below.
        if(BusiUtil.getValueFromMap(map, "HasShown", false)
                && map.containsKey("RelateProducts")){
            relativeListLayout.setVisibility(View.VISIBLE);
            foldIcon.setImageResource(R.drawable.arrow_up);

            final JSONArray rpList = (JSONArray)map.get("RelateProducts");
            // Eight is the number of slots in the layout; for example, 7 related products with
            // edit permission show the add button, while 8 hide it.
            if(rpList.length() < 8
                    && BusiUtil.getPermByMenuId("140101", BusiUtil.PERM_ADD_EDIT)){
                holder.addRelativeButton.setVisibility(View.VISIBLE);
                holder.addRelativeButton.setOnClickListener((v)->{
                     onAddRelateClick(position,v);
                });
            }else{
                // 关联商品已达8个或没有编辑权限，则不允许继续添加关联商品
                holder.addRelativeButton.setVisibility(View.GONE);
            }
            // 设置关联商品
            for (View slot : new View[]{holder.relativeLayout1, holder.relativeLayout2, holder.relativeLayout3, holder.relativeLayout4,
                    holder.relativeLayout5, holder.relativeLayout6, holder.relativeLayout7, holder.relativeLayout8}) {
                // Every slot is hidden first so a recycled row cannot keep stale slots: a view
                // that last showed five related products, rebound to an item with three, would
                // otherwise still show slots 4 and 5.
                slot.setVisibility(View.GONE);
            }
            if(rpList.length() > 0) {
                try {
                    // The four lists are filled in slot order 1 to 8, so index i in each one
                    // addresses the layout, name, image and badge of the same slot.
                    List<RelativeLayout> relativeItemLayoutList = new ArrayList<>();
                    relativeItemLayoutList.add(holder.relativeLayout1);
                    relativeItemLayoutList.add(holder.relativeLayout2);
                    relativeItemLayoutList.add(holder.relativeLayout3);
                    relativeItemLayoutList.add(holder.relativeLayout4);
                    relativeItemLayoutList.add(holder.relativeLayout5);
                    relativeItemLayoutList.add(holder.relativeLayout6);
                    relativeItemLayoutList.add(holder.relativeLayout7);
                    relativeItemLayoutList.add(holder.relativeLayout8);

                    List<TextView> relativeNameList = new ArrayList<>();
                    relativeNameList.add(holder.relativeName1);
                    relativeNameList.add(holder.relativeName2);
                    relativeNameList.add(holder.relativeName3);
                    relativeNameList.add(holder.relativeName4);
                    relativeNameList.add(holder.relativeName5);
                    relativeNameList.add(holder.relativeName6);
                    relativeNameList.add(holder.relativeName7);
                    relativeNameList.add(holder.relativeName8);

                    List<ImageView> relativeImageList = new ArrayList<>();
                    relativeImageList.add(holder.relativeImage1);
                    relativeImageList.add(holder.relativeImage2);
                    relativeImageList.add(holder.relativeImage3);
                    relativeImageList.add(holder.relativeImage4);
                    relativeImageList.add(holder.relativeImage5);
                    relativeImageList.add(holder.relativeImage6);
                    relativeImageList.add(holder.relativeImage7);
                    relativeImageList.add(holder.relativeImage8);

                    List<ImageView> relativeTopRightImageList = new ArrayList<>();
                    relativeTopRightImageList.add(holder.relativeTopRight1);
                    relativeTopRightImageList.add(holder.relativeTopRight2);
                    relativeTopRightImageList.add(holder.relativeTopRight3);
                    relativeTopRightImageList.add(holder.relativeTopRight4);
                    relativeTopRightImageList.add(holder.relativeTopRight5);
                    relativeTopRightImageList.add(holder.relativeTopRight6);
                    relativeTopRightImageList.add(holder.relativeTopRight7);
                    relativeTopRightImageList.add(holder.relativeTopRight8);

                    // Entry i of RelateProducts fills slot i+1, and a slot is made visible only
                    // once that entry's id and image were read.
                    for (int i = 0; i < rpList.length(); i++) {
                        JSONObject relateProduct = rpList.getJSONObject(i);
                        // getString throws JSONException when RelateId or ProductImg is missing.
                        // The catch below then stops filling, and later slots stay hidden.
                        String relateId = relateProduct.getString("RelateId");
                        String relativeName = ProductUtils.getProductNameWithSpecificationProperty(relateProduct);
                        String relativeImage = relateProduct.getString("ProductImg");
                        //展现出布局
                        relativeItemLayoutList.get(i).setVisibility(View.VISIBLE);
                        if(BusiUtil.getPermByMenuId("140101", BusiUtil.PERM_ADD_EDIT)){
                            // The lambda captures this entry's relateId and the row map, so a
                            // long-press removes exactly the relation shown in that slot.
                            relativeItemLayoutList.get(i).setOnLongClickListener((v)->{
                                onRelatedProductLongClick(map,relateId,v);
                                // Returning false leaves the long click unconsumed, so the view's
                                // normal click handling still runs after the confirmation dialog
                                // is shown.
                                return false;
                            });
                        }

                        relativeNameList.get(i).setText(relativeName);
                        // Only a ProductState of "1" gets the darker name color; any other value,
                        // including a missing one, gets the lighter grey.
                        if (BusiUtil.getValue(relateProduct, "ProductState").equals("1")) {
                            relativeNameList.get(i).setTextColor(Color.parseColor("#797988"));
                        } else {
                            relativeNameList.get(i).setTextColor(Color.parseColor("#aaaaaa"));
                        }
                        // Related images go through the static loader with the activity as context
                        // and no_photo as the placeholder, rather than through this adapter's
                        // imageLoader instance.
                        AsyncImageLoader.loadImageByPicasso(relativeImageList.get(i),
                                relativeImage,R.drawable.no_photo, activity);

                        ImageView relativeTopImage = relativeTopRightImageList.get(i);
                        // The slot's top-right badge is chosen by ProductUtils from the related
                        // product's own fields.
                        ProductUtils.setProductItemTopRight(relativeTopImage,relateProduct);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else{
            // Collapsed rows hide the whole related list and show the plain arrow, so the slot and
            // add-button state set during an earlier expanded bind stays out of sight.
            relativeListLayout.setVisibility(View.GONE);
            foldIcon.setImageResource(R.drawable.list_item_arrow);
        }

        return convertView;
    }

    /**
     * Goes through the global BaseActivity.baseAct, not the adapter's activity field, so it stays
     * static; the clicked view is not used.
     */
    private static void previewProductImage(String imagePath, View v) {
        BaseActivity.baseAct.showProductImage(imagePath);
    }

    /**
     * Holds the row's views, looked up once per inflated view, plus the text colors the layout
     * gave them, so that getView can restore those colors after greying out a row.
     */
    static class ViewHolder {
        View itemView;
        ImageView productImage;
        TextView productHot;
        TextView productName;
        TextView priceLabel;
        TextView price;
        LinearLayout priceLayout;
        TextView relativeCountLabel;
        TextView relativeCount;
        LinearLayout relativeCountLayout;
        View bottomLine;
        ImageView foldIcon;
        ImageView checkIcon;
        RelativeLayout baseInfoLayout;
        ImageView relativeImage1;
        TextView relativeName1;
        RelativeLayout relativeLayout1;
        ImageView relativeImage2;
        TextView relativeName2;
        RelativeLayout relativeLayout2;
        ImageView relativeImage3;
        TextView relativeName3;
        RelativeLayout relativeLayout3;
        ImageView relativeImage4;
        TextView relativeName4;
        RelativeLayout relativeLayout4;
        ImageView relativeImage5;
        TextView relativeName5;
        RelativeLayout relativeLayout5;
        ImageView relativeImage6;
        TextView relativeName6;
        RelativeLayout relativeLayout6;
        ImageView relativeImage7;
        TextView relativeName7;
        RelativeLayout relativeLayout7;
        ImageView relativeImage8;
        TextView relativeName8;
        RelativeLayout relativeLayout8;
        LinearLayout addRelativeButton;
        LinearLayout relativeListLayout;//  关联商品列表
        ImageView topRightLabel;
        RelativeLayout productLayout;
        ImageView relativeTopRight1;
        ImageView relativeTopRight2;
        ImageView relativeTopRight3;
        ImageView relativeTopRight4;
        ImageView relativeTopRight5;
        ImageView relativeTopRight6;
        ImageView relativeTopRight7;
        ImageView relativeTopRight8;
        ColorStateList defaultNameColor;
        ColorStateList defaultPriceColor;
        ColorStateList defaultCountColor;

        /**
         * The default colors are read right after inflation, before any bind has recolored the
         * text, so they always reflect the layout's own colors.
         */
        ViewHolder(View itemView) {
            this.itemView = itemView;
            productImage = (ImageView) itemView.findViewById(R.id.iv_product_image);
            productHot = (TextView) itemView.findViewById(R.id.tv_product_hot);
            productName = (TextView) itemView.findViewById(R.id.tv_product_name);
            priceLabel = (TextView) itemView.findViewById(R.id.tv_price_label);
            price = (TextView) itemView.findViewById(R.id.tv_price);
            priceLayout = (LinearLayout) itemView.findViewById(R.id.ll_price);
            relativeCountLabel = (TextView) itemView.findViewById(R.id.tv_relative_product_count_label);
            relativeCount = (TextView) itemView.findViewById(R.id.tv_relative_product_count);
            relativeCountLayout = (LinearLayout) itemView.findViewById(R.id.ll_relative_product_count);
            bottomLine = itemView.findViewById(R.id.view_bottom_line);
            foldIcon = (ImageView) itemView.findViewById(R.id.iv_fold);
            checkIcon = (ImageView) itemView.findViewById(R.id.iv_check);
            baseInfoLayout = (RelativeLayout) itemView.findViewById(R.id.rl_product_base_info);
            relativeImage1 = (ImageView) itemView.findViewById(R.id.iv_relative_product_image_1);
            relativeName1 = (TextView) itemView.findViewById(R.id.tv_relative_product_name_1);
            relativeTopRight1 = (ImageView) itemView.findViewById(R.id.iv_relative_product_top_right_1);
            relativeLayout1 = (RelativeLayout) itemView.findViewById(R.id.rl_relative_product_1);
            relativeImage2 = (ImageView) itemView.findViewById(R.id.iv_relative_product_image_2);
            relativeName2 = (TextView) itemView.findViewById(R.id.tv_relative_product_name_2);
            relativeTopRight2 = (ImageView) itemView.findViewById(R.id.iv_relative_product_top_right_2);
            relativeLayout2 = (RelativeLayout) itemView.findViewById(R.id.rl_relative_product_2);
            relativeImage3 = (ImageView) itemView.findViewById(R.id.iv_relative_product_image_3);
            relativeName3 = (TextView) itemView.findViewById(R.id.tv_relative_product_name_3);
            relativeTopRight3 = (ImageView) itemView.findViewById(R.id.iv_relative_product_top_right_3);
            relativeLayout3 = (RelativeLayout) itemView.findViewById(R.id.rl_relative_product_3);
            relativeImage4 = (ImageView) itemView.findViewById(R.id.iv_relative_product_image_4);
            relativeName4 = (TextView) itemView.findViewById(R.id.tv_relative_product_name_4);
            relativeTopRight4 = (ImageView) itemView.findViewById(R.id.iv_relative_product_top_right_4);
            relativeLayout4 = (RelativeLayout) itemView.findViewById(R.id.rl_relative_product_4);
            relativeImage5 = (ImageView) itemView.findViewById(R.id.iv_relative_product_image_5);
            relativeName5 = (TextView) itemView.findViewById(R.id.tv_relative_product_name_5);
            relativeTopRight5 = (ImageView) itemView.findViewById(R.id.iv_relative_product_top_right_5);
            relativeLayout5 = (RelativeLayout) itemView.findViewById(R.id.rl_relative_product_5);
            relativeImage6 = (ImageView) itemView.findViewById(R.id.iv_relative_product_image_6);
            relativeName6 = (TextView) itemView.findViewById(R.id.tv_relative_product_name_6);
            relativeTopRight6 = (ImageView) itemView.findViewById(R.id.iv_relative_product_top_right_6);
            relativeLayout6 = (RelativeLayout) itemView.findViewById(R.id.rl_relative_product_6);
            relativeImage7 = (ImageView) itemView.findViewById(R.id.iv_relative_product_image_7);
            relativeName7 = (TextView) itemView.findViewById(R.id.tv_relative_product_name_7);
            relativeTopRight7 = (ImageView) itemView.findViewById(R.id.iv_relative_product_top_right_7);
            relativeLayout7 = (RelativeLayout) itemView.findViewById(R.id.rl_relative_product_7);
            relativeImage8 = (ImageView) itemView.findViewById(R.id.iv_relative_product_image_8);
            relativeName8 = (TextView) itemView.findViewById(R.id.tv_relative_product_name_8);
            relativeTopRight8 = (ImageView) itemView.findViewById(R.id.iv_relative_product_top_right_8);
            relativeLayout8 = (RelativeLayout) itemView.findViewById(R.id.rl_relative_product_8);
            addRelativeButton = (LinearLayout) itemView.findViewById(R.id.ll_add_relative);
            relativeListLayout = (LinearLayout) itemView.findViewById(R.id.ll_relative_list);
            topRightLabel = (ImageView) itemView.findViewById(R.id.iv_top_right_label);
            productLayout = (RelativeLayout) itemView.findViewById(R.id.rl_product);
            defaultNameColor = productName.getTextColors();
            defaultPriceColor = price.getTextColors();
            defaultCountColor = relativeCount.getTextColors();
        }
    }
    /**
     * Scans the activity's selectedPositions by value; on a match it draws the unchecked icon and
     * passes the match's index, not the position. For example, with [2, 5] selected, tapping row 5
     * passes index 1. With no match it draws the check and adds the position.
     */
    private void toggleSelection(int position, ViewHolder holder,View v){
        for(int i=0;i<activity.selectedPositions.size();i++){
            // equals compares the stored Integer with the boxed position, so matching goes by
            // numeric value rather than by object identity.
            if (activity.selectedPositions.get(i).equals(position)){
                holder.checkIcon.setBackground(activity.getResources().getDrawable(R.drawable.class_uncheck));
                activity.removeRelatePosition(i);
                return;
            }
        }
        holder.checkIcon.setBackground(activity.getResources().getDrawable(R.drawable.class_check));
        activity.addRelatePosition(position);
    }
    /**
     * Passes only the row position; the activity decides which product the new relation is added
     * to.
     */
    private void onAddRelateClick(int position,View v){
        activity.addRelateProduct(position);
    }
    /**
     * Nothing is removed until the user confirms the dialog; dismissing it leaves the relation in
     * place.
     */
    private boolean onRelatedProductLongClick(Map map,String relateId, View v) {
        activity.confirm("确认取消关联吗？", (di,i)->{
            onConfirmCancelRelation(map, relateId, di, i);
        });
        return false;
    }
    /**
     * The dialog and button arguments are ignored; the row map and the captured relateId are all
     * the activity needs to clear this one relation.
     */
    private void onConfirmCancelRelation(Map map, String relateId,DialogInterface di,int i){
        activity.clearProductRelation(map,relateId);
    }
}
