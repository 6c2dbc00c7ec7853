/*
 * Builds each row of a product list from a map of string keys to values, where the public PARAM_
 * constants name the keys that are read. getView inflates init_product_list_item and fills in the
 * name, form, properties, sale price, initial stock count and initial stock amount. It then sets
 * colours, icons and optional rows from global settings in BaseActivity and BusiUtil, from the
 * product state, and from the owning activity's current search key. Images go through one
 * AsyncImageLoader per adapter, and tapping an image passes its path to BaseActivity.baseAct. Any
 * exception while filling a row is printed, and the view is returned as filled so far.
 */
package com.welsavel.qsm.wise.seller.init;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.basedata.R;

import java.util.List;
import java.util.Map;

public class InitProductListAdapter extends ArrayAdapter<Map<String, Object>> {

    /**
     * Keys looked up in each row map by getView and, for the customer list, by the activity that
     * lists its row keys.
     */
    public static String PARAM_ProductName       = "ProductName";
    public static String PARAM_ProductUnit      = "ProductUnit";
    public static String PARAM_ProductSalePrice = "ProductSalePrice";
    public static String PARAM_PropertyList     = "PropertyList";
    public static String PARAM_InitStockCount   = "InitStockCount";
    public static String PARAM_InitStockAmt     = "InitStockAmt";
    public static String PARAM_ProductState     = "ProductState";
    public static String PARAM_CurStoreCount    = "CurStoreCount";
    public static String PARAM_ProductUnitName  = "ProductUnitName";
    public static String PARAM_ProductId        = "ProductId";
    public static String PARAM_ProductForm      = "ProductForm";
    public static String PARAM_ProductCode      = "ProductCode";
    public static String PARAM_BarCode          = "BarCode";
    public static String PARAM_ProductRemark    = "ProductRemark";
    public static String PARAM_ProductCostPrice = "ProductCostPrice";
    public static String PARAM_AvgCostPriceStr  = "AvgCostPriceStr";
    public static String PARAM_StrPropertyValue = "StrPropertyValue";
    public static String PARAM_SNManage         = "SNManage";
    public static String PARAM_ClassName        = "ClassName";

    public static String PARAM_StoreWarnning    = "StoreWarnning";
    public static String PARAM_LowStockCount    = "LowStockCount";
    public static String PARAM_HighStockCount   = "HighStockCount";

    /**
     * Kept as the concrete activity type because getView calls its getSearchKey and takes colours
     * from its resources.
     */
    InitProductListActivity activity = null;
    AsyncImageLoader imageLoader     = null;

    public InitProductListAdapter(InitProductListActivity activity,List<Map<String, Object>> data) {
        super(activity, 0, data);
        this.activity = activity;
        // Built once per adapter with the picture-hiding flag as it stands at this moment, and
        // shared by every row.
        imageLoader = new AsyncImageLoader(activity, BaseActivity.isHidePicture);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 获取找到你定义的xml布局，并把布局生成view对象
        View view = null;
        try {
            // A fresh row is inflated on every call and convertView is not used, so each row's
            // visibility and colours start from the layout's defaults.
            view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.init_product_list_item, null);
            // 查找里面的组件对象
            // 获取当前显示的数据
            Map<String, Object> map = getItem(position);
            // Product type 2 means products have no properties, so the property row is removed.
            int productType = BusiUtil.getProductType();
            // 显示属性
            if (2 == productType) // 没有产品属性
            {
                view.findViewById(R.id.property_line).setVisibility(View.GONE);
            }

            TextView product_name = (TextView) view.findViewById(R.id.product_name);
            // map.get(...).toString() throws if the key is absent or its value is null, and the
            // catch below then stops filling the row. Fields built with "" + value instead turn a
            // null into the text "null" before replaceNullStr sees it.
            product_name.setText(StringUtil.replaceNullStr(map.get(PARAM_ProductName).toString()));
            TextView product_form = (TextView) view.findViewById(R.id.product_form);
            product_form.setText(StringUtil.replaceNullStr("" + map.get(PARAM_ProductForm)));
            TextView attribute = (TextView) view.findViewById(R.id.attribute);
            attribute.setText(StringUtil.replaceNullStr(BusiUtil.formatPropertyList("" + map.get(PARAM_PropertyList))));
            TextView refer_price = (TextView) view.findViewById(R.id.refer_price);
            TextView refer_price_label = (TextView) view.findViewById(R.id.refer_price_label);
            // The sale price and its label appear only with the Perm_LSPrice permission. Without
            // it both are GONE and take no space.
            if (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
                refer_price_label.setVisibility(TextView.VISIBLE);
                refer_price.setVisibility(TextView.VISIBLE);
                refer_price.setText(StringUtil.parseMoneySplitView("" + map.get(PARAM_ProductSalePrice), BaseActivity.MoneyDecimalDigits));
            } else {
                refer_price_label.setVisibility(TextView.GONE);
                refer_price.setVisibility(TextView.GONE);
            }

            // 显示产品图片
            if (BaseActivity.isHidePicture) {
                view.findViewById(R.id.product_image_ll).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.product_image_ll).setVisibility(View.VISIBLE);
                ImageView product_image = (ImageView) view.findViewById(R.id.product_image);
                // ProductImg has no PARAM_ constant. The click listener is attached even for an
                // empty path, but loading only happens for a non-empty path, with no_photo as the
                // placeholder.
                final String productImg = map.get("ProductImg").toString();
                product_image.setOnClickListener(view_ -> showProductImage(productImg, view_));
                // 显示图片
                if (StringUtil.isStringNotEmpty(productImg)) {
                    imageLoader.loadDrawableByPicasso(product_image, productImg, R.drawable.no_photo);
                }
            }

            ((TextView) view.findViewById(R.id.initStockCount)).setText(
                    StringUtil.formatCount(map.get(PARAM_InitStockCount).toString(), UserLoginInfo.getInstances().getCountDecimalDigits()) +
                    map.get(PARAM_ProductUnitName).toString());
            // The line above joins the initial count, formatted with the user's count decimal
            // digits, directly to the unit name with no separator. The stock amount needs the
            // Perm_CBPrice permission and shows a single dash without it.
            TextView initStockAmt = (TextView) view.findViewById(R.id.initStockAmt);
            if (BusiUtil.getBasePerm(BusiUtil.Perm_CBPrice)) {
                initStockAmt.setText(StringUtil.parseMoneySplitView(map.get(PARAM_InitStockAmt).toString(), BaseActivity.MoneyDecimalDigits));
            } else {
                initStockAmt.setText("-");
            }

            // 产品状态，0 为禁用
            int productState = Integer.parseInt("" + map.get(PARAM_ProductState));

            // productState was parsed from "" + value, so a missing state becomes "null" and
            // parseInt throws, which ends the fill before any text colours are set.
            TextView product_no = (TextView) view.findViewById(R.id.product_no);
            TextView bar_code = (TextView) view.findViewById(R.id.bar_code);
            TextView remark = (TextView) view.findViewById(R.id.remark);
            TextView product_no_label = (TextView) view.findViewById(R.id.product_no_label);
            TextView product_form_label = (TextView) view.findViewById(R.id.product_form_label);
            TextView bar_code_label = (TextView) view.findViewById(R.id.bar_code_label);
            TextView attribute_label = (TextView) view.findViewById(R.id.attribute_label);
            TextView remark_label = (TextView) view.findViewById(R.id.remark_label);
            // SN management counts as on for any non-zero value. It drives both disable_img (when
            // pictures are hidden) and sn_icon further down.
            final int snManage = StringUtil.StringToInt(map.get(PARAM_SNManage).toString());

            // 禁用的产品，显示禁用图标
            ImageView disable_img = (ImageView) view.findViewById(R.id.disable_img);
            // State 0 marks a disabled product: the disabled icon is shown (0 is View.VISIBLE) and
            // every text and label uses text_color_eight.
            if (productState == 0) {
                disable_img.setImageResource(R.drawable.disabled_icon);
                disable_img.setVisibility(0);

                refer_price_label.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                refer_price.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                product_name.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                product_form.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                attribute.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                product_no.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                bar_code.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                remark.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                product_form_label.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                attribute_label.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                product_no_label.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                bar_code_label.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                remark_label.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
            } else {
                // Enabled rows get the normal palette, with the sale price in green. 4 is
                // View.INVISIBLE, so the icon keeps its space in the layout.
                disable_img.setVisibility(4);
                product_name.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                refer_price_label.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                refer_price.setTextColor(activity.getResources().getColor(R.color.green));
                product_form.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                attribute.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                product_no.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                bar_code.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                remark.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                product_form_label.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                attribute_label.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                product_no_label.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                bar_code_label.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                remark_label.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                // With pictures hidden there is no image area, so disable_img is reused for the
                // serial-number icon. Example: isHidePicture true, isOpenSn true and snManage 1
                // show product_sn_icon, while snManage 0 leaves the icon invisible.
                if (BaseActivity.isHidePicture && BaseActivity.isOpenSn && snManage != 0) { // 序列号管理
                    disable_img.setVisibility(0);
                    disable_img.setImageResource(R.drawable.product_sn_icon);
                } else {
                    disable_img.setVisibility(4);
                }
            }


            // The code, barcode and remark rows appear only while the activity has a non-empty
            // search key. With an empty key they are GONE and their text is never set.
            if (StringUtil.isStringNotEmpty(activity.getSearchKey())) {
                // 编码、条码、备注显示
                view.findViewById(R.id.product_no_ll).setVisibility(View.VISIBLE);
                view.findViewById(R.id.bar_code_ll).setVisibility(View.VISIBLE);
                view.findViewById(R.id.remark_ll).setVisibility(View.VISIBLE);
                product_no.setText(StringUtil.replaceNullStr(map.get(PARAM_ProductCode).toString()));
                bar_code.setText(StringUtil.replaceNullStr(map.get(PARAM_BarCode).toString()));
                remark.setText(StringUtil.replaceNullStr(map.get(PARAM_ProductRemark).toString()));
            } else {
                view.findViewById(R.id.product_no_ll).setVisibility(View.GONE);
                view.findViewById(R.id.bar_code_ll).setVisibility(View.GONE);
                view.findViewById(R.id.remark_ll).setVisibility(View.GONE);
            }

            // 是否显示序列号图标
            ImageView sn_icon = (ImageView) view.findViewById(R.id.sn_icon);
            // sn_icon uses the same SN condition whether or not pictures are hidden, so with
            // hidden pictures an enabled SN product shows both icons.
            if (BaseActivity.isOpenSn && snManage != 0) {
                sn_icon.setVisibility(View.VISIBLE);
            } else {
                sn_icon.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Delegates to the static BaseActivity.baseAct, so that field must be set by the time an image
     * is tapped.
     */
    private static void showProductImage(String aImgUrl, View v) {
        BaseActivity.baseAct.showProductImage(aImgUrl);
    }
}
