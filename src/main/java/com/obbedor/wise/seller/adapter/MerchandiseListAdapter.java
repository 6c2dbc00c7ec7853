/*
 * Fills the rows of a product list from maps keyed by the PARAM_ constants. getView either reuses
 * a recycled row through the ViewHolder stored as its tag, or inflates a new row and caches its
 * lookups. It then binds the name, prices, image, status mark and search-only fields from that
 * position's map. What appears depends on static state read at bind time: BusiUtil permissions and
 * product type, BaseActivity.isHidePicture and isOpenSn, and MerchandiseListActivity.SearchKey.
 * Any exception during binding is printed, and the row is returned as far as it got.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.ProductUtils;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.HollowBackgroundColorSpan;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.basedata.MerchandiseListActivity;

import java.util.List;
import java.util.Map;

/**
 * 商品列表控件类
 */
public class MerchandiseListAdapter extends ArrayAdapter<Map<String, Object>> {
    /**
     * Keys into each row map; getView reads a subset of them to fill a row.
     */
    public static String PARAM_CurCount = "CurCount";			//商品序号
    public static String PARAM_ProductId = "ProductId";	//商品id
    public static String PARAM_ProductState = "ProductState"; //商品状态
    public static String PARAM_ProductCode = "ProductCode";	//商品编号
    public static String PARAM_ProductName = "ProductName";		//商品名称
    public static String PARAM_ProductUnit = "ProductUnit";	//商品计量单位id
    public static String PARAM_ProductUnitName = "ProductUnitName";	//商品计量单位名称
    public static String PARAM_CurStoreCount = "CurStoreCount";		//商品当前库存数量
    public static String PARAM_CurCountMobile = "CurCountMobile";	//商品当前库存数量
    public static String PARAM_ProductCostPrice = "ProductCostPrice";	//进货价
    public static String PARAM_ProductSalePrice = "ProductSalePrice";	//参考售价
    public static String PARAM_StoreWarnning = "StoreWarnning";		//商品预警值
    public static String PARAM_ProductForm = "ProductForm";			//规格信息
    public static String PARAM_ProductAttribute = "ProductAttibute";	// 商品属性
    public static String PARAM_ClassName = "ClassName";				//商品分类
    public static String PARAM_StrPropertyValue = "StrPropertyValue";	//商品属性信息
    public static String PARAM_AvgCostPriceStr = "AvgCostPriceStr";	//平均成本价格格式化字符串
    public static String PARAM_InitStockCount = "InitStockCount";	//期初数量
    public static String PARAM_InitStockAmt = "InitStockAmt";		//期初成本
    public static String PARAM_LowStockCount = "LowStockCount";		//商品预警库存消息
    public static String PARAM_HighStockCount = "HighStockCount";	//商品预警库存消息
    public static String PARAM_PropertyList = "PropertyList";		//商品属性信息
    /**
     * Holds the same key string as PARAM_PropertyText1, so both name the same map entry.
     */
    public static String PARAM_PropertyList1 = "Property1";			//商品属性1
    public static String PARAM_BarCode = "BarCode";					//商品条码
    public static String PARAM_ProductRemark = "ProductRemark";		//商品备注
    public static String PARAM_ProductImg = "ProductImg";
    public static String PARAM_SNManage = "SNManage";
    public static String PARAM_IsSys = "IsSys";
    public static String PARAM_Ext1 = "Ext1";              //商品置顶用

    public static String PARAM_PFPrice = "PFPrice";			//批发价
    public static String PARAM_IsShelf = "IsShelf";		    //是否架上
    public static String PARAM_ProductLabel = "ProductLabel";		    //商品标签

    public static String PARAM_PropertyText1 = "Property1";
    public static String PARAM_PropertyText2 = "Property2";
    public static String PARAM_PropertyText3 = "Property3";
    public static String PARAM_PropertyText4 = "Property4";
    public static String PARAM_PropertyText5 = "Property5";

    /**
     * Kept to look up color resources when a row is tinted for its product state.
     */
    Activity activity = null;
    /**
     * Built once per adapter; the hide-picture flag it receives is the value at construction,
     * while getView re-reads BaseActivity.isHidePicture for every row.
     */
    AsyncImageLoader imageLoader = null;

    /**
     * 列表控件构造函数
     *
     * @param act  上下文环境
     * @param list 需要进行展示的值
     */
    public MerchandiseListAdapter(Activity act, List<Map<String, Object>> list) {
        // Passes 0 as the layout resource; getView is overridden and inflates
        // merchandise_list_item itself, so ArrayAdapter never inflates that resource.
        super(act, 0, list);
        activity = act;
        imageLoader = new AsyncImageLoader(act, BaseActivity.isHidePicture);
    }

    /**
     * Caches the findViewById results of one inflated row so a recycled row can be rebound without
     * searching its view tree again; stored as the row view's tag.
     */
    static class ViewHolder {
        View itemView;
        TextView productName;
        TextView productNoLabel;
        TextView productNo;
        TextView labelText;
        LinearLayout productNoLayout;
        TextView barCodeLabel;
        TextView barCode;
        LinearLayout barCodeLayout;
        TextView remarkLabel;
        TextView remark;
        LinearLayout remarkLayout;
        TextView referPriceLabel;
        TextView referPrice;
        TextView buyPriceLabel;
        TextView buyPrice;
        LinearLayout buyPriceLayout;
        TextView pfPrice;
        LinearLayout pfPriceLayout;
        ImageView disableImage;
        LinearLayout productImageLayout;
        ImageView productImage;
        ImageView snIcon;
        RelativeLayout itemLayout;

        ViewHolder(View layout) {
            itemView = layout;
            productImage = (ImageView) itemView.findViewById(R.id.product_image);
            snIcon = (ImageView)itemView.findViewById(R.id.sn_icon);
            labelText = (TextView)itemView.findViewById(R.id.tv_label);
            productImageLayout = (LinearLayout) itemView.findViewById(R.id.product_image_ll);
            productName = (TextView) itemView.findViewById(R.id.product_name);
            productNoLabel = (TextView)itemView.findViewById(R.id.product_no_label);
            productNo = (TextView) itemView.findViewById(R.id.product_no);
            productNoLayout = (LinearLayout) itemView.findViewById(R.id.product_no_ll);
            barCodeLabel = (TextView)itemView.findViewById(R.id.bar_code_label);
            barCode = (TextView) itemView.findViewById(R.id.bar_code);
            barCodeLayout = (LinearLayout) itemView.findViewById(R.id.bar_code_ll);
            remarkLabel = (TextView)itemView.findViewById(R.id.remark_label);
            remark = (TextView) itemView.findViewById(R.id.remark);
            remarkLayout = (LinearLayout) itemView.findViewById(R.id.remark_ll);
            referPriceLabel = (TextView)itemView.findViewById(R.id.refer_price_label);
            referPrice = (TextView) itemView.findViewById(R.id.refer_price);
            buyPriceLabel = (TextView)itemView.findViewById(R.id.tv_buy_price_label);
            buyPrice = (TextView) itemView.findViewById(R.id.buy_price);
            buyPriceLayout = (LinearLayout) itemView.findViewById(R.id.buy_price_ll);
            pfPrice = (TextView) itemView.findViewById(R.id.pf_price);
            pfPriceLayout = (LinearLayout) itemView.findViewById(R.id.pf_price_ll);
            disableImage = (ImageView) itemView.findViewById(R.id.disable_img);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item_main);
        }
    }


    /**
     * 向列表中添加内容构造显示信息
     *
     * @param position    当前内容在列表中的位置
     * @param contentView 当前内容所在view
     * @param parent
     */
    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        View view = contentView; //当前内容view
        ViewHolder holder;

        try {
            // A recycled view came from this adapter's inflate branch, so its tag is the
            // ViewHolder set there.
            if (view != null) {
                holder = (ViewHolder) view.getTag();
            } else {
                // Inflated with a null parent and tagged with its holder, so later recycling of
                // this view takes the branch above.
                view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.merchandise_list_item, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            }

            Map<String, Object> detail = getItem(position);

            ImageView disableImage = holder.disableImage;

            TextView productName = holder.productName;
            // The displayed name combines the product name with its specification and property
            // list.
            String name = ProductUtils.getProductNameWithSpecificationProperty(BusiUtil
                    .getValueFromMap(detail,PARAM_ProductName), BusiUtil
                    .getValueFromMap(detail,PARAM_ProductForm),BusiUtil
                    .getValueFromMap(detail,PARAM_PropertyList));
            // A pinned row needs an Ext1 value that is present, not "0" and not empty. For
            // example, Ext1 "3" and name "Tea" give "置顶Tea". The span covers indices 0 to 2,
            // exactly the two prefix characters. A key mapped to null throws on toString and ends
            // binding through the catch.
            if(detail.containsKey(PARAM_Ext1)&&!"0".equals(detail.get(PARAM_Ext1).toString())
                    &&StringUtil.isStringNotEmpty(detail.get(PARAM_Ext1).toString())){
                SpannableString ss = new SpannableString("置顶"+name);
                ss.setSpan(new HollowBackgroundColorSpan(R.color.list_item_bottom),0,2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                productName.setText(ss);
            }else{
                productName.setText(name);
            }

            TextView referPriceLabel = holder.referPriceLabel;
            TextView referPrice = holder.referPrice;
            // Retail price and its label appear only with the Perm_LSPrice permission.
            // Concatenating with "" turns a null value into the text "null" rather than throwing.
            if(BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)){
                referPriceLabel.setVisibility(View.VISIBLE);
                referPrice.setVisibility(View.VISIBLE);
                referPrice.setText(StringUtil.parseMoneySplitView(""+detail.get(PARAM_ProductSalePrice),BaseActivity.MoneyDecimalDigits));
            }else{
                referPriceLabel.setVisibility(View.GONE);
                referPrice.setVisibility(View.GONE);
            }
            TextView pfPrice = holder.pfPrice;
            // Wholesale price is shown or hidden as a whole layout, gated by Perm_PFPrice.
            if(BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)){
                pfPrice.setText(StringUtil.parseMoneySplitView(""+detail.get(PARAM_PFPrice),BaseActivity.MoneyDecimalDigits));
                holder.pfPriceLayout.setVisibility(View.VISIBLE);
            }else{
                holder.pfPriceLayout.setVisibility(View.GONE);
            }
            // For product type 51 the buy-price layout is not touched here, so it keeps whatever
            // visibility the layout or an earlier binding of this recycled row left.
            if(BusiUtil.getProductType()!=51){
                TextView buyPrice = holder.buyPrice;
                if(BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)){
                    holder.buyPriceLayout.setVisibility(View.VISIBLE);
                    buyPrice.setText(StringUtil.parseMoneySplitView(""+detail.get(PARAM_ProductCostPrice),BaseActivity.MoneyDecimalDigits));
                }else{
                    holder.buyPriceLayout.setVisibility(View.GONE);
                }
            }
            // Read once because both the image branch and the status mark below depend on it. Any
            // non-zero value means the product is serial-managed.
            int isSNManage = StringUtil.StringToInt(detail.get(PARAM_SNManage).toString());
            // With pictures hidden, the image layout and its serial icon disappear. The serial
            // mark is then shown through disableImage in the normal-state branch instead.
            if(BaseActivity.isHidePicture){
                holder.productImageLayout.setVisibility(View.GONE);
            }else {
                holder.productImageLayout.setVisibility(View.VISIBLE);
                ImageView productImage = holder.productImage;
                String productImgUrl = detail.get(PARAM_ProductImg).toString();
                // The listener captures this row's URL; rebinding a recycled row replaces it, so a
                // tap always previews the current product.
                productImage.setOnClickListener(v -> previewProductImage(productImgUrl, v));
                // An empty URL gets the placeholder directly instead of a load request.
                if (StringUtil.isStringNotEmpty(productImgUrl)) {
                    imageLoader.loadDrawableByPicasso(productImage, productImgUrl, R.drawable.no_photo);
                } else {
                    productImage.setImageResource(R.drawable.no_photo);
                }
                ImageView snIcon = holder.snIcon;
                if (BaseActivity.isOpenSn&&isSNManage != 0) {
                    snIcon.setVisibility(View.VISIBLE);
                } else {
                    snIcon.setVisibility(View.GONE);
                }
            }

            // Must parse as an int. A missing or non-numeric value throws, and the catch leaves
            // the rest of the row holding values from its previous binding.
            int productState = Integer.parseInt(""+detail.get(PARAM_ProductState));
            TextView productNo = holder.productNo;
            TextView barCode = holder.barCode;
            TextView remark = holder.remark;
            TextView productNoLabel = holder.productNoLabel;
            TextView barCodeLabel = holder.barCodeLabel;
            TextView remarkLabel = holder.remarkLabel;
            // State 0 marks a disabled product: the disabled icon is shown and every text field
            // and label turns to the muted color.
            if(productState == 0 ){
                disableImage.setImageResource(R.drawable.disabled_icon);
                disableImage.setVisibility(View.VISIBLE);
                referPriceLabel.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                referPrice.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                productName.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                productNo.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                barCode.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                remark.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                productNoLabel.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                barCodeLabel.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                remarkLabel.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
            }else{      //商品正常状态
                // Each color is reset in this branch because a recycled row may still carry the
                // muted colors of a disabled product.
                disableImage.setVisibility(View.INVISIBLE);
                productName.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                referPriceLabel.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                referPrice.setTextColor(activity.getResources().getColor(R.color.green));
                productNo.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                barCode.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                remark.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                productNoLabel.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                barCodeLabel.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                remarkLabel.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                // Only when pictures are hidden does the serial mark use the disableImage slot,
                // since the picture area that normally holds snIcon is gone.
                if(BaseActivity.isHidePicture&&BaseActivity.isOpenSn&&isSNManage!=0){
                    disableImage.setVisibility(View.VISIBLE);
                    disableImage.setImageResource(R.drawable.product_sn_icon);
                }else{
                    disableImage.setVisibility(View.INVISIBLE);
                }

                // This check runs after the serial-number choice above. For shelved items, or any
                // type other than 51, the mark chosen above stays. For an unshelved type-51 item,
                // its image is replaced by the off-shelf mark.
                String isShelf = detail.get(PARAM_IsShelf).toString();
                // && binds tighter than ||, so the condition reads (isShelf is "1") or (type is
                // not 51). An empty isShelf with type 51 falls to the off-shelf branch.
                if(StringUtil.isStringNotEmpty(isShelf)&&isShelf.equals("1")
                        ||BusiUtil.getProductType()!=51){
                    // Keeps the serial mark set just above visible instead of clearing it.
                    if(!(BaseActivity.isHidePicture&&BaseActivity.isOpenSn&&isSNManage!=0))
                        disableImage.setVisibility(View.INVISIBLE);
                }else {
                    disableImage.setVisibility(View.VISIBLE);
                    disableImage.setImageResource(R.drawable.bg_not_shelf);
                }
            }
            // The static search key is shared with the list activity. While it is non-empty, code,
            // barcode and remark are shown, so a match on any of them can be seen.
            if(StringUtil.isStringNotEmpty(MerchandiseListActivity.SearchKey)){
                holder.productNoLayout.setVisibility(View.VISIBLE);
                holder.barCodeLayout.setVisibility(View.VISIBLE);
                holder.remarkLayout.setVisibility(View.VISIBLE);
                // Each field is passed through replaceNullStr before display; a key that is absent
                // from the map throws on toString here.
                productNo.setText( StringUtil.replaceNullStr(detail.get(PARAM_ProductCode).toString()));
                barCode.setText(StringUtil.replaceNullStr(detail.get(PARAM_BarCode).toString()));
                remark.setText(StringUtil.replaceNullStr(detail.get(PARAM_ProductRemark).toString()));
            }else{
                holder.productNoLayout.setVisibility(View.GONE);
                holder.barCodeLayout.setVisibility(View.GONE);
                holder.remarkLayout.setVisibility(View.GONE);
            }
            // Label text is drawn by ProductUtils into the row's label view.
            ProductUtils.setLabelDataToView(holder.labelText,detail.get(PARAM_ProductLabel).toString());
        } catch (Exception e) {
            // Binding failures are only printed; the partly bound view is still returned, so the
            // list keeps its row count.
            e.printStackTrace();
        }

        return view;
    }

    /**
     * The view argument is not read; the preview goes through the static BaseActivity.baseAct
     * reference.
     */
    static final void previewProductImage(String productImgUrl, View mainMenuView) {
        BaseActivity.baseAct.showProductImage(productImgUrl);
    }
}
