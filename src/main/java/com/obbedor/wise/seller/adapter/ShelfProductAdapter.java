/*
 * Binds rows of a product list on a shelf-selection screen to Maps of product fields, and keeps a
 * multi-selection in collections owned by the hosting ShelfProductActivity. getView inflates a new
 * item_shelf_product view per call, builds the displayed name and shows prices as the user's
 * permissions allow. It also sets the image, serial-number and state badges and greys out stopped
 * products. A tap on the row calls toggleSelection, which updates the activity's id, name and code
 * collections, asks it to refresh its button and redraws the list so the check icons follow.
 * Static flags on BaseActivity and MerchandiseListActivity decide which parts appear.
 */
package com.obbedor.wise.seller.adapter;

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
import com.obbedor.wise.seller.activity.basedata.ShelfProductActivity;

import java.util.List;
import java.util.Map;

/**
 * 商品列表适配器
 */

public class ShelfProductAdapter extends ArrayAdapter<Map<String, Object>> {

    /**
     * Map keys read from each product row. Keys read with toString must be present: a missing one
     * throws, stops binding at that point, and the catch returns the row with the rest left as
     * inflated.
     */
    public static String PARAM_CurCount = "CurCount";
    public static String PARAM_ProductId = "ProductId";
    public static String PARAM_ProductState = "ProductState";//对应是否启用字段
    public static String PARAM_ProductCode = "ProductCode";//对应商品编号
    public static String PARAM_ProductName = "ProductName";//对应商品名称
    public static String PARAM_ProductUnit = "ProductUnit";//对应商品单位
    public static String PARAM_ProductUnitName = "ProductUnitName";//对应商品单位名称
    public static String PARAM_CurStoreCount = "CurStoreCount";//对应库存数量
    public static String PARAM_CurCountMobile = "CurCountMobile";
    public static String PARAM_ProductCostPrice = "ProductCostPrice";//对应进货价
    public static String PARAM_ProductSalePrice = "ProductSalePrice";//对应零售价
    public static String PARAM_StoreWarnning = "StoreWarnning";//对应库存预警值
    public static String PARAM_ProductForm = "ProductForm";//对应型号/款号字段
    public static String PARAM_ProductAttribute = "ProductAttibute";//对应商品属性
    public static String PARAM_ClassName = "ClassName";//商品类别
    public static String PARAM_StrPropertyValue = "StrPropertyValue";//商品属性字段相关
    public static String PARAM_AvgCostPriceStr = "AvgCostPriceStr";
    public static String PARAM_InitStockCount = "InitStockCount";//初始库存
    public static String PARAM_InitStockAmt = "InitStockAmt";//初始库存金额
    public static String PARAM_LowStockCount = "LowStockCount";//库存预警下限
    public static String PARAM_HighStockCount = "HighStockCount";//库存预警上限
    public static String PARAM_PropertyList = "PropertyList";//对应商品属性字段相关
    public static String PARAM_PropertyList1 = "Property1";//对应商品属性字段相关
    public static String PARAM_BarCode = "BarCode";//对应条形码
    public static String PARAM_ProductRemark = "ProductRemark";//对应商品描述
    public static String PARAM_ProductImg = "ProductImg";//对应图片路径
    public static String PARAM_SNManage = "SNManage";//序列号管理
    public static String PARAM_IsSys = "IsSys";
    public static String PARAM_Ext1 = "Ext1";

    Activity activity = null;
    /**
     * Built with BaseActivity.isHidePicture as it stood at construction. getView checks that flag
     * again on each call to decide whether to show the image at all.
     */
    AsyncImageLoader imageLoader = null;

    public ShelfProductAdapter(Activity activity, List<Map<String, Object>> objects) {
        super(activity, 0, objects);
        this.activity = activity;
        imageLoader = new AsyncImageLoader(activity, BaseActivity.isHidePicture);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View localView = null;

        try{
            localView = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.item_shelf_product,null);

            Map<String,Object> map = getItem(position);

            BusiUtil.getProductType();
            TextView prod_name = (TextView) localView.findViewById(R.id.product_name);
            prod_name.setText(map.get(PARAM_ProductName).toString());//商品名称
            prod_name.setText(StringUtil.replaceNullStr(map.get(PARAM_ProductName).toString()));//商品名称

            // The name is built up by later checks overriding earlier ones. With name "Tee", form
            // "A1" and a property list that formats to "Red", the result is "Tee/A1/Red". When
            // getProductType() is 2 the form is left out, giving "Tee/Red". With no properties the
            // result is "Tee/A1", and with neither it is "Tee".
            if(StringUtil.isStringNotEmpty(map.get(PARAM_ProductForm).toString())){//型号或款号
                prod_name.setText(map.get(PARAM_ProductName).toString() + (BusiUtil.getProductType() == 2 ? "" : "/" + map.get(PARAM_ProductForm).toString()));
            }

            if(StringUtil.isStringNotEmpty(BusiUtil.formatPropertyList(map.get(PARAM_PropertyList).toString()))){//多属性
                prod_name.setText(map.get(PARAM_ProductName).toString() + "/" + BusiUtil.formatPropertyList(map.get(PARAM_PropertyList).toString()));
            }

            if(StringUtil.isStringNotEmpty(BusiUtil.formatPropertyList(map.get(PARAM_PropertyList).toString()))
                    && StringUtil.isStringNotEmpty(map.get(PARAM_ProductForm).toString())){//型号（款号）和多属性都不为空时
                prod_name.setText(map.get(PARAM_ProductName).toString() + (BusiUtil.getProductType() == 2 ? "" : "/" + map.get(PARAM_ProductForm).toString())
                        + "/" + BusiUtil.formatPropertyList(map.get(PARAM_PropertyList).toString()));
            }

            TextView refer_price_label = (TextView) localView.findViewById(R.id.refer_price_label);
            TextView refer_price = (TextView) localView.findViewById(R.id.refer_price);

            // The sale price and its label show only when the user holds Perm_LSPrice. The price
            // is formatted to BaseActivity.MoneyDecimalDigits decimals.
            if(BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
                refer_price_label.setVisibility(View.VISIBLE);
                refer_price.setVisibility(View.VISIBLE);
                refer_price.setText(StringUtil.parseMoneySplitView("" + map.get(PARAM_ProductSalePrice), BaseActivity.MoneyDecimalDigits));
            } else {
                refer_price_label.setVisibility(View.GONE);
                refer_price.setVisibility(View.GONE);
            }

            // For product type 51, the second price slot shows the PFPrice value under
            // Perm_PFPrice, with the label text set here. For every other type it shows
            // ProductCostPrice under Perm_JHPrice, with the layout's own label.
            if (BusiUtil.getProductType() == 51) {
                TextView buy_price = (TextView) localView.findViewById(R.id.buy_price);
                if(BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
                    localView.findViewById(R.id.buy_price_ll).setVisibility(View.VISIBLE);
                    ((TextView) localView.findViewById(R.id.tv_buy_price_label)).setText("批发价：");
                    buy_price.setText(StringUtil.parseMoneySplitView("" + map.get("PFPrice"), BaseActivity.MoneyDecimalDigits));
                } else {
                    localView.findViewById(R.id.buy_price_ll).setVisibility(View.GONE);
                }
            } else {
                TextView buy_price = (TextView) localView.findViewById(R.id.buy_price);
                if(BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)) {
                    localView.findViewById(R.id.buy_price_ll).setVisibility(View.VISIBLE);
                    buy_price.setText(StringUtil.parseMoneySplitView("" + map.get(PARAM_ProductCostPrice), BaseActivity.MoneyDecimalDigits));
                } else {
                    localView.findViewById(R.id.buy_price_ll).setVisibility(View.GONE);
                }
            }

            ImageView disable_img = (ImageView) localView.findViewById(R.id.disable_img);

            // SNManage is read before the picture check because the badge logic for enabled
            // products below also uses it when pictures are hidden.
            String SNManageStr = map.get(PARAM_SNManage).toString();
            int SNManage = StringUtil.StringToInt(SNManageStr);

            // Hiding pictures removes the whole image block, SN tag included. The SN state then
            // moves to the disable_img badge below.
            if(BaseActivity.isHidePicture){
                localView.findViewById(R.id.product_image_ll).setVisibility(View.GONE);
            }else{
                localView.findViewById(R.id.product_image_ll).setVisibility(View.VISIBLE);
                ImageView product_image = (ImageView) localView.findViewById(R.id.product_image);

                String url = map.get(PARAM_ProductImg).toString();

                product_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showProductImage(url, v);
                    }
                });

                // Only a non-empty url is loaded through Picasso, with no_photo as the
                // placeholder. Otherwise the image keeps the layout's drawable.
                if(StringUtil.isStringNotEmpty(url)) {
                    imageLoader.loadDrawableByPicasso(product_image, url, R.drawable.no_photo);
                }

                ImageView sn_icon = (ImageView) localView.findViewById(R.id.sn_icon);//序列号标签

                // The small SN tag on the image shows only when serial numbers are switched on
                // app-wide and this product's SNManage is non-zero.
                if(BaseActivity.isOpenSn&&SNManage != 0){
                    sn_icon.setVisibility(View.VISIBLE);
                }else{
                    sn_icon.setVisibility(View.GONE);
                }
            }

            // ProductState is parsed as an int, and 0 marks a stopped product. A missing value
            // becomes the text "null", which parseInt rejects, and that ends binding for this row.
            int iEnabled = Integer.parseInt(map.get(PARAM_ProductState) + "");//商品是否停用

            TextView product_no = (TextView) localView.findViewById(R.id.product_no);//商品编号
            TextView bar_code = (TextView) localView.findViewById(R.id.bar_code);//条形码
            TextView remark = (TextView) localView.findViewById(R.id.remark);//商品描述
            TextView product_no_label = (TextView) localView.findViewById(R.id.product_no_label);//商品编号文字提示
            TextView bar_code_label = (TextView) localView.findViewById(R.id.bar_code_label);//条形码文字提示
            TextView remark_label = (TextView) localView.findViewById(R.id.remark_label);//商品描述文字提示

            // Stopped products get the disabled badge and text_color_eight on every text view. The
            // enabled branch sets each of those views back to its normal colour, then works out
            // which badge, if any, to show.
            if(iEnabled == 0){
                disable_img.setImageResource(R.drawable.disabled_icon);
                disable_img.setVisibility(View.VISIBLE);

                refer_price_label.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                refer_price.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                prod_name.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                product_no.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                bar_code.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                remark.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                product_no_label.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                bar_code_label.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                remark_label.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
            } else {//启用的商品，重置文字颜色
                prod_name.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                refer_price_label.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                refer_price.setTextColor(activity.getResources().getColor(R.color.green));
                product_no.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                bar_code.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                remark.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                product_no_label.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                bar_code_label.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                remark_label.setTextColor(activity.getResources().getColor(R.color.text_color_three));

                // The shelf check that follows replaces this badge with the off-shelf badge when
                // the product is off the shelf.
                if(BaseActivity.isHidePicture && (BaseActivity.isOpenSn && SNManage != 0)){//隐藏图片
                    disable_img.setVisibility(View.VISIBLE);
                    disable_img.setImageResource(R.drawable.product_sn_icon);
                }else{
                    disable_img.setVisibility(View.INVISIBLE);
                }

                // IsShelf must be present. "0" shows the off-shelf badge, and any other value
                // keeps the SN badge set above, or hides the badge.
                if(map.get("IsShelf").toString().equals("0")){//下架
                    disable_img.setVisibility(View.VISIBLE);
                    disable_img.setImageResource(R.drawable.bg_not_shelf);
                }else if(!(BaseActivity.isHidePicture && (BaseActivity.isOpenSn && SNManage != 0))){
                    disable_img.setVisibility(View.INVISIBLE);
                }
            }

            // The product code, bar code and remark rows appear only while MerchandiseListActivity
            // holds a non-empty static SearchKey, so a search on that screen changes how this list
            // draws.
            if(StringUtil.isStringNotEmpty(MerchandiseListActivity.SearchKey)){
                localView.findViewById(R.id.product_no_ll).setVisibility(View.VISIBLE);
                localView.findViewById(R.id.bar_code_ll).setVisibility(View.VISIBLE);
                localView.findViewById(R.id.remark_ll).setVisibility(View.VISIBLE);

                product_no.setText(StringUtil.replaceNullStr(map.get(PARAM_ProductCode).toString()));
                bar_code.setText(StringUtil.replaceNullStr(map.get(PARAM_BarCode).toString()));
                remark.setText(StringUtil.replaceNullStr(map.get(PARAM_ProductRemark).toString()));
            }else{
                localView.findViewById(R.id.product_no_ll).setVisibility(View.GONE);
                localView.findViewById(R.id.bar_code_ll).setVisibility(View.GONE);
                localView.findViewById(R.id.remark_ll).setVisibility(View.GONE);
            }

            // These three values are captured for the click listener. They must match what was
            // added to the activity's collections, so that toggling off removes the same entries.
            final String busiid = map.get("ProductId").toString();
            final String busiNo = map.get("ProductName").toString();
            final String busiCode = map.get("ProductCode").toString();

            // The check icon is set on both branches from the activity's selected id set, which is
            // the only record of selection; the Map rows carry none.
            if(((ShelfProductActivity)activity).getSelectedSet().contains(busiid))//已选项
                ((ImageView) localView.findViewById(R.id.check_icon)).setImageResource(R.drawable.class_check);
            else
                ((ImageView) localView.findViewById(R.id.check_icon)).setImageResource(R.drawable.class_uncheck);

            localView.findViewById(R.id.rl_main).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v){
                    ShelfProductAdapter.this.toggleSelection(busiid,busiNo,busiCode,v);
                }
            });


            // ProductLabel must be present. A non-empty label is drawn into tv_label by
            // ProductUtils.setLabelDataToView, and an empty one leaves tv_label as the layout
            // defines it.
            String ItemLabel = map.get("ProductLabel").toString();
            if(StringUtil.isStringNotEmpty(ItemLabel)){
                TextView ItemLabelView = (TextView) localView.findViewById(R.id.tv_label);
                ProductUtils.setLabelDataToView(ItemLabelView,ItemLabel);
            }

        }catch(Exception e){
            e.printStackTrace();
        }

        return localView;
    }

    /**
     * Keeps three parallel collections in the host activity in step. The id decides whether this
     * is a select or a deselect, and the name and code are added or removed alongside it. The
     * adapter must have been built with a ShelfProductActivity, or each cast here throws.
     */
    final void toggleSelection(String busiid,String buisiNo,String busiCode,View view){

        if(((ShelfProductActivity)activity).getSelectedSet().contains(busiid)){//已选项
            ((ShelfProductActivity)activity).getSelectedSet().remove(busiid);
            ((ShelfProductActivity)activity).getSelectedName().remove(buisiNo);
            ((ShelfProductActivity)activity).getSelectedCode().remove(busiCode);
        }
        else
        {
            ((ShelfProductActivity)activity).getSelectedSet().add(busiid);
            ((ShelfProductActivity)activity).getSelectedName().add(buisiNo);
            ((ShelfProductActivity)activity).getSelectedCode().add(busiCode);
        }

        ((ShelfProductActivity)activity).updateBtn();
        // Redraws every row so getView rereads the selected set and flips this row's check icon.
        notifyDataSetChanged();

    }

    /**
     * Static and callable from the click listener. It shows the image through the activity held in
     * the static BaseActivity.baseAct, not through this adapter's activity.
     */
    static final void showProductImage(String url,View view){
        BaseActivity.baseAct.showProductImage(url);
    }
}
